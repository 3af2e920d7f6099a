package com.ximalaya.ting.android.xmlogmanager.uploadlog;

/**
 * Handed to LogUploader, which passes it on to Uploader.
 */
public interface GlobalProvider2 {
}

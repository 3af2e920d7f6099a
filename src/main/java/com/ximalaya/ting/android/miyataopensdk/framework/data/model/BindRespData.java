package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * Whether the third-party account is bound to an account of the site.
 */
public class BindRespData {
    public boolean bind;
}

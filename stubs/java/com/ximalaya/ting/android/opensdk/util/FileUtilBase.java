// Stand-in for the audio content SDK's file helper base (absent outside code); its subclasses bring their own members.
package com.ximalaya.ting.android.opensdk.util;

public class FileUtilBase {
}

// Stand-in for the audio content SDK's list of sound-patch ads (absent outside code).
package com.ximalaya.ting.android.opensdk.model.advertis;

public class AdvertisList {
}

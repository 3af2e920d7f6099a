// Stand-in for the audio content SDK's sound-patch ad (absent outside code); the stand-in player plays none.
package com.ximalaya.ting.android.opensdk.model.advertis;

public class Advertis {
}

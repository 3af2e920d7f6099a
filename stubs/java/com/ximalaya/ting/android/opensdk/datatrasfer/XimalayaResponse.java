// Stand-in for the audio content SDK's base response type (absent outside code).
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class XimalayaResponse {
}

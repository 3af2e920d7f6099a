// Stand-in for the audio content SDK's answer to a POST (absent outside code).
package com.ximalaya.ting.android.opensdk.model;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

public class PostResponse extends XimalayaResponse {
}

// Stand-in for the audio content SDK's logout callback (absent outside code).
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface ILoginOutCallBack {
    void onSuccess();

    void onFail(int code, String message);
}

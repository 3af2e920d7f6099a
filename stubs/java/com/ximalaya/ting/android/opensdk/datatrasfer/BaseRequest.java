// Stand-in for the audio content SDK's request base (absent outside code): the body parser type.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class BaseRequest {
    /** Turns a response body into the model the callback gets. */
    public interface IRequestCallBack<T> {
        T success(String body) throws Exception;
    }
}

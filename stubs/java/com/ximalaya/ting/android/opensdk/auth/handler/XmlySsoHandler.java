// Stand-in for the audio content SDK's sign-in flow (absent outside code). A sign-in service is not
// rebuilt: every authorization reports through the listener's error path that sign-in is not available.
package com.ximalaya.ting.android.opensdk.auth.handler;

import android.app.Activity;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.auth.call.IXmlyAuthListener;
import com.ximalaya.ting.android.opensdk.auth.exception.XmlyException;
import com.ximalaya.ting.android.opensdk.auth.model.XmlyAuthInfo;
import com.ximalaya.ting.android.opensdk.datatrasfer.Catalog;

public class XmlySsoHandler {
    public XmlySsoHandler(Activity activity, XmlyAuthInfo authInfo) {
    }

    public void authorizeWeb(IXmlyAuthListener listener) {
        unavailable(listener);
    }

    public void authorizeByThird(String openId, String name, IXmlyAuthListener listener) {
        unavailable(listener);
    }

    /** No authorization activity is ever started, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    private static void unavailable(IXmlyAuthListener listener) {
        if (listener != null) {
            Catalog.post(() -> listener.onXmlyException(new XmlyException("sign-in is not available")));
        }
    }
}

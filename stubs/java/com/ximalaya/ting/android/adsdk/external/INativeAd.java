// Stand-in for the audio ad SDK's native ad (an ad service, not rebuilt): the members the pages
// call on an ad; the stand-in SDK never hands one out.
package com.ximalaya.ting.android.adsdk.external;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public interface INativeAd {
    String getTitle();

    String getCover();

    /**
     * 3 is a video ad.
     */
    int getImageMode();

    View getAdView(Context context, XmVideoOption option);

    void bindAdToView(FrameLayout container, List<View> clickViews, FrameLayout.LayoutParams logoParams,
                      IAdInteractionListener listener);

    interface IAdInteractionListener {
        void onAdShow(INativeAd ad);

        void onAdClicked(View view, INativeAd ad, boolean jumped);

        void onADStatusChanged(INativeAd ad);
    }
}

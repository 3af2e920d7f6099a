package com.ximalaya.ting.android.miyataopensdk.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * LottieAnimationView that logs an animation it cannot load, instead of throwing as the
 * default failure listener does, so a bad asset leaves the view empty rather than crashing
 * the page.
 */
public class XmLottieAnimationView extends LottieAnimationView {

    public XmLottieAnimationView(Context context) {
        super(context);
        init();
    }

    public XmLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XmLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFailureListener(e -> Log.w("XmLottieAnimationView", "animation not loaded", e));
    }
}

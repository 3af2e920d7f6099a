// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: the standard controls, with a bottom progress bar.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    protected final ProgressBar bottomProgressBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar never advances, since this stub plays nothing.
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (drawable != null) {
            bottomProgressBar.setProgressDrawable(drawable);
        }
    }
}

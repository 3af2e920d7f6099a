/*
 * Round back icon that pulses. init sets a circular background and a centered icon, then starts a
 * breathing scale animation; the attach and detach callbacks start and cancel it along with the
 * view's window.
 */
package com.ximalaya.ting.android.miyataopensdk.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.ximalaya.ting.android.miyataopensdk.R;

public class BreathBackView extends AppCompatImageView {

    private AnimatorSet mBreathSet;

    public BreathBackView(Context context) {
        super(context);
        init();
    }

    private void init(){
        setBackgroundResource(R.drawable.framework_back_view_circle);
        setImageResource(R.drawable.framework_album_ropen_app_right_icon);
        setScaleType(ScaleType.CENTER);
        breath();
    }

    /**
     * Scales from 0.62 to 1.1 and back over each 3000ms cycle, replaying in reverse without end.
     * The set's duration applies to both children, so X and Y stay in step.
     */
    public void breath(){
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this,"scaleX",0.62f,1.1f,0.62f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this,"scaleY",0.62f,1.1f,0.62f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(3*1000);
        set.playTogether(scaleXAnimator,scaleYAnimator);
        set.start();
        mBreathSet = set;
    }

    /**
     * Restarts the pulse after a detach, because cancel leaves the set not started; the check
     * avoids restarting the run begun in the constructor.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBreathSet != null && !mBreathSet.isStarted()) {
            mBreathSet.start();
        }
    }

    /**
     * Cancels the endless animation so it does not keep running while the view is off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mBreathSet != null) {
            mBreathSet.cancel();
        }
        super.onDetachedFromWindow();
    }

    public BreathBackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreathBackView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}

// Stand-in for GSYVideoPlayer's player view. A video renderer is not rebuilt: this view keeps the url, title
// and state and shows its controls, but decodes and draws no video.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoPlayer extends FrameLayout {

    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;

    private static final List<GSYVideoPlayer> PLAYERS = new ArrayList<>();

    protected final ImageView backButton;
    protected final TextView titleTextView;
    protected final ImageView fullscreenButton;
    protected String url;
    protected boolean cacheWithPlay;
    protected int currentState = CURRENT_STATE_NORMAL;
    protected boolean needShowWifiTip = true;
    protected boolean isTouchWiget = true;
    protected StandardVideoAllCallBack videoAllCallBack;

    public GSYVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        titleTextView.setText(title);
        return true;
    }

    /**
     * Only records the view in PLAYERS and marks it playing; the library's player starts loading
     * and decoding the url here.
     */
    public void startPlayLogic() {
        if (!PLAYERS.contains(this)) {
            PLAYERS.add(this);
        }
        currentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        }
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * The flag is stored but read nowhere in this stub, while the library uses it to prompt before
     * playing on mobile data.
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        this.isTouchWiget = isTouchWiget;
    }

    /**
     * The callback is kept but never called here, whereas the library reports events such as
     * onPrepared and onAutoComplete to it.
     */
    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        videoAllCallBack = callBack;
    }

    /**
     * Empty in this stub; the library deletes the cached file of the current url.
     */
    public void clearCurrentCache() {
    }

    /** Stops and forgets every player. */
    public static void releaseAllVideos() {
        for (GSYVideoPlayer player : PLAYERS) {
            player.currentState = CURRENT_STATE_NORMAL;
        }
        PLAYERS.clear();
    }
}

/*
 * Plays the intent's video full screen: initView reads the TRANSITION extra, hides the system
 * bars, then builds and starts the player in initPlayer. The OrientationUtils instance is shared
 * by the fullscreen button, which toggles orientation through it, and by onBackPressed, which
 * first leaves landscape by clicking that same button and only on a later press releases the
 * player and closes. The TRANSITION flag decides whether a shared-element enter transition is set
 * up on the player. It also decides whether closing uses the system back transition or a delayed
 * fade.
 */
package com.bratenor.sgjt.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseActivity;
import com.bratenor.sgjt.utils.HttpUrl;
import com.bratenor.sgjt.utils.util.ToastUtils;
import com.bratenor.sgjt.video.CustomStandardGSYVideoPlayer;

/**
 * Full-screen player for the "videoUrl" extra, which is appended to HttpUrl.fileViewUrl, so
 * callers pass a path relative to that base. A missing or empty "title" extra falls back to
 * R.string.play_video_title.
 */
public class PlayVideoActivity extends BaseActivity {

    /**
     * Bound in initPlayer; onPause and onBackPressed dereference it without a check, so they rely
     * on initPlayer having run from initView.
     */
    CustomStandardGSYVideoPlayer player;
    /**
     * Created after the player is configured; onDestroy and onBackPressed null-check it, while the
     * fullscreen click listener uses it directly.
     */
    OrientationUtils orientationUtils;
    private String title = "";
    /**
     * Defaults to false when the extra is absent; a true value only changes behaviour on Lollipop
     * and later, for both the enter transition and how back closes the screen.
     */
    private boolean transition;

    @Override
    public int getContentView() {
        // The status bar is hidden as a side effect of supplying the layout id, so it is hidden
        // whenever this activity builds its view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
        return R.layout.activity_play_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Must be read before initPlayer, because setupSharedElementTransition inside it checks
        // this flag.
        transition = getIntent().getBooleanExtra("TRANSITION", false);
        hideSystemUi();
        initPlayer();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

    }

    @Override
    public void initEvents(Bundle savedInstanceState) {

    }

    @Override
    protected void onResume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses here; the players are released later, in onDestroy or when back closes the
        // screen.
        player.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The orientation listener is detached before the shared player state and default cache
        // are cleared.
        if (orientationUtils != null)
            orientationUtils.releaseListener();

        CustomStandardGSYVideoPlayer.releaseAllVideos();
        GSYVideoManager.clearAllDefaultCache(this);

    }

    private void initPlayer() {
        player = (CustomStandardGSYVideoPlayer) findViewById(R.id.player);

        // getStringExtra gives null for an absent extra, and TextUtils.isEmpty treats null and ""
        // alike, so both take the resource title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            title = getIntent().getStringExtra("title");
        } else {
            title = getString(R.string.play_video_title);
        }

        // An empty or missing path shows a toast and finishes the activity instead of giving the
        // player a source.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("videoUrl"))) {
            //设置播放url
            player.setUp(HttpUrl.fileViewUrl + getIntent().getStringExtra("videoUrl"), true, title);
        } else {
            ToastUtils.showShort(getString(R.string.play_path_empty));
            finish();
        }

        player.getBackButton().setVisibility(View.VISIBLE);
        player.getTitleTextView().setVisibility(View.VISIBLE);
        // COMPLEX_UNIT_PX makes 18 a raw pixel size, so it is not scaled by screen density or the
        // user's font scale.
        player.getTitleTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, 18f);
        player.getTitleTextView().setGravity(Gravity.CENTER_VERTICAL);
        // A 12 pixel right padding keeps the single-line, end-ellipsized title off the right edge.
        player.getTitleTextView().setPadding(0, 0, 12, 0);
        player.getTitleTextView().setSingleLine(true);
        player.getTitleTextView().setEllipsize(TextUtils.TruncateAt.END);

        //非wifi网络下不再提示
        player.setNeedShowWifiTip(false);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, player);

        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveByClick switches between portrait and landscape; onBackPressed reuses
                // this listener through performClick to leave landscape.
                orientationUtils.resolveByClick();
            }
        });

        player.setIsTouchWiget(true);

        player.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Runs after the player view exists, because the transition name is set on it, and before
        // playback starts.
        setupSharedElementTransition();

        player.startPlayLogic();

        // Every callback is empty, so no playback event reaches activity code; onBackPressed
        // detaches this callback before releasing the player.
        player.setStandardVideoAllCallBack(new StandardVideoAllCallBack() {
            @Override
            public void onPrepared(String s, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String s, Object... objects) {

            }

            @Override
            public void onClickStartError(String s, Object... objects) {

            }

            @Override
            public void onClickStop(String s, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickResume(String s, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String s, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String s, Object... objects) {

            }

            @Override
            public void onAutoComplete(String s, Object... objects) {

            }

            @Override
            public void onEnterFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitFullscreen(String s, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String s, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String s, Object... objects) {

            }

            @Override
            public void onPlayError(String s, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String s, Object... objects) {

            }

            @Override
            public void onClickBlank(String s, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String s, Object... objects) {

            }
        });

    }


    /**
     * Does not set TRANSITION, so screens opened through this helper get no shared-element enter
     * and always close with the delayed fade.
     */
    public static void start(Activity activity, String videoPath, String title) {
        Intent intent = new Intent(activity, PlayVideoActivity.class);
        intent.putExtra("videoUrl", videoPath);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press is routed to onBackPressed; repeats from a
        // held key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back returns to portrait through the fullscreen listener and keeps the
        // activity open. For example, after entering fullscreen, the first press calls
        // resolveByClick and the second runs the teardown below.
        if (orientationUtils != null && orientationUtils.getScreenType() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            player.getFullscreenButton().performClick();
            return;
        }

        // The callback is detached and the current cache cleared before the static release of all
        // players.
        player.setStandardVideoAllCallBack(null);
        player.clearCurrentCache();
        player.setBottomProgressBarDrawable(getResources().getDrawable(R.drawable.video_seek_progress));
        CustomStandardGSYVideoPlayer.releaseAllVideos();

        // With a transition on Lollipop or later, super.onBackPressed lets the system run the
        // return transition; otherwise finish is delayed by 500 ms and paired with a fade
        // animation.
        if (transition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onBackPressed();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                }
            }, 500);
        }
    }

    private void setupSharedElementTransition() {
        // Postpones the enter transition, names the player IMG_TRANSITION so it can pair with a
        // shared element of the same name, then resumes at once; below Lollipop or without the
        // flag nothing happens.
        if (transition && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            postponeEnterTransition();
            ViewCompat.setTransitionName(player, "IMG_TRANSITION");
            startPostponedEnterTransition();
        }
    }

    public void hideSystemUi() {

        // Starts from the decor view's current flags and toggles each one with XOR, so a flag that
        // is already set gets cleared. For example, if none of the three is set, all three end up
        // set, but if HIDE_NAVIGATION was already set it ends up cleared.
        View decorView = getWindow().getDecorView();
        int ui = decorView.getSystemUiVisibility();

        int flag = ui | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //视图将被隐藏
            ui ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //内容充满整个屏幕
            ui ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // IMMERSIVE_STICKY lets a swipe show the hidden bars briefly before they hide again on
        // their own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            ui ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getWindow().getDecorView().setSystemUiVisibility(ui);
    }

}

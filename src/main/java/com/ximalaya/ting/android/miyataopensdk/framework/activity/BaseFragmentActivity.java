/*
 * Base activity that styles the status bar, locks or frees screen orientation and sets the content
 * layout in onCreate, then marks itself current in ActivityStack on create and on each resume.
 * Subclasses supply a layout through getLayoutId and react through the empty hooks onAfterResume
 * and onPostPause, which onResume and onPause call after the framework callbacks. On tablets the
 * content gets a side margin in landscape, computed by getOrientationOffset from the screen size
 * read in onCreate and reapplied on each configuration change. The intent extras captured in
 * onCreate are written back into the saved state, so a recreated activity reads the same extras
 * from savedInstanceState.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.bridge.StatusBarUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ScreenUtil;

import unnamed.ActivityStack;

/**
 * FragmentActivity基类，做一些通用性需求
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; onCreate passes its negation to
     * StatusBarUtil.setLightStatusBar, so a change reaches only activities created afterwards.
     */
    public static boolean sLightStatusBar = false;
    public static boolean sDisableOrientationFix = false;
    /**
     * Wall-clock milliseconds taken at the start of onCreate; each startup log line in onCreate
     * reports the time elapsed since then.
     */
    public long startTime = 0;
    /**
     * Screen size is read once in onCreate and only on tablets; on other devices both fields stay
     * 0.
     */
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Last layout resource passed to setContentView, recorded by the override below.
     */
    int contentLayoutRes;
    /**
     * 为true时平板横屏不设置页面留边,默认false
     */
    public boolean keepOrientation = false;
    /**
     * 为true时非平板不强制竖屏,默认false
     */
    public boolean fullScreen = false;
    /**
     * Extras copied into every saved state: the intent extras on a fresh start, or the whole saved
     * bundle after recreation.
     */
    private Bundle intentExtras;
    /**
     * Turns true on the first window focus and never back, so the startup log in
     * onWindowFocusChanged is written once per instance.
     */
    private boolean hasWindowFocus = false;


    public abstract void onFragmentSelected(Fragment fragment);

    //检查ContentView是否存在
    private void checkContentView() {
        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            Object object = decorView.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits synchronously and still commits after state has been saved; a null transaction is
     * ignored.
     */
    private void commitTransaction(FragmentTransaction transaction) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Replaces whatever is in containerId with the fragment and commits at once, with no animation
     * and no back stack entry.
     */
    public void replaceFragment(int containerId, Fragment fragment) {
        commitTransaction(getSupportFragmentManager().beginTransaction().replace(containerId, fragment));
    }

    /**
     * Does nothing unless the fragment is added and still visible. Custom animations apply only
     * when both ids are non-zero, and the same pair serves enter, exit, pop enter and pop exit;
     * for example (0, some anim) hides with no animation.
     */
    protected void hideFragment(Fragment fragment, int animIn, int animOut) {
        if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animIn != 0 && animOut != 0) {
                transaction.setCustomAnimations(animIn, animOut, animIn, animOut);
            }
            transaction.hide(fragment);
            commitTransaction(transaction);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets get margins: landscape applies the offset unless keepOrientation is set,
        // portrait resets it to 0, and any other orientation leaves the margin as it was.
        if (ScreenUtil.isTablet(this)) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!keepOrientation) { //横屏，控制平板时的页面留边
                    ScreenUtil.setContentHorizontalMargin(this, getOrientationOffset());
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                ScreenUtil.setContentHorizontalMargin(this, 0);
            }
        }
        // After every change the DensityUtil checks reapply a fixed lock, landscape taking
        // priority over portrait.
        if (DensityUtil.isLandscapeOnly(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (DensityUtil.isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar styling and the API 26 orientation fix run before super.onCreate, ahead of
        // fragment restoration and the content view.
        startTime = System.currentTimeMillis();
        AppLog.info("BaseFragmentActivity", System.currentTimeMillis() - startTime + " time_consume0 ");
        StatusBarUtil.initStatusBarColor(getWindow());
        if (isStatusBarEnabled() && StatusBarUtil.statusBarSupported) {
            StatusBarUtil.applyStatusBar(this);
            StatusBarUtil.setLightStatusBar(getWindow(), !sLightStatusBar);
        }
        AppLog.info("BaseFragmentActivity", System.currentTimeMillis() - startTime + " time_consume1 ");

        // Applied only on API 26 to translucent or floating activities; setRequestedOrientation
        // below carries the matching guard.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && DensityUtil.isTranslucentOrFloating(this)) {
            DensityUtil.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        // Tablets follow the user's rotation setting and record the screen size for
        // getOrientationOffset; phones are locked to portrait unless fullScreen was set before
        // this runs.
        if (ScreenUtil.isTablet(this)) {
            //平板模式时，方向跟随用户设置
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            screenWidth = ScreenUtil.getScreenWidth(this);
            screenHeight = ScreenUtil.getScreenHeight(this);
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE && !keepOrientation) { //横屏，控制平板时的页面留边
                ScreenUtil.setContentHorizontalMargin(this, getOrientationOffset());
            }
        } else if (!fullScreen) {
            //非平板时竖屏显示
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ActivityStack.setCurrentActivity(this);

        AppLog.info("BaseFragmentActivity", System.currentTimeMillis() - startTime + " time_consume2 ");


        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        } else {
            setContentView(R.layout.framework_act_fragment);
        }
        AppLog.info("BaseFragmentActivity", System.currentTimeMillis() - startTime + " time_consume3 ");
        // On recreation the saved bundle, which onSaveInstanceState filled with the earlier
        // extras, takes the place of the intent extras.
        if (savedInstanceState == null) {
            intentExtras = getIntent().getExtras();
        } else {
            intentExtras = savedInstanceState;
        }
        AppLog.info("BaseFragmentActivity", System.currentTimeMillis() - startTime + " time_consume4 ");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPostPause();
    }

    public void onFullScreenChanged(boolean enabled) {

    }

    public void onOrientationLockChanged(boolean enabled) {

    }

    public void onAfterResume() {

    }

    public void onPostPause() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this activity current again each time it returns to the front, before the subclass
        // hook runs.
        ActivityStack.setCurrentActivity(this);
        onAfterResume();
        checkContentView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Exceptions from the framework save are swallowed so the steps below still run.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }

        // The key names the bundle the androidx saved-state registry writes; removing its fragment
        // entry means fragments are not restored when the activity is recreated.
        Bundle registryState = outState != null ? outState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key") : null;
        if (registryState != null) {
            // 不保存Fragment的状态
            registryState.remove("android:support:fragments");
        }

        // Copies the extras flat into outState, so onCreate reads them back as intentExtras after
        // recreation.
        if (intentExtras != null && outState != null) {
            outState.putAll(intentExtras);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasWindowFocus) {
            hasWindowFocus = true;
            AppLog.debug("startup", "first onWindowFocusChanged true");
        }
    }

    /**
     * Half the difference between the two sides; abs gives the same value whichever orientation
     * the size was read in. Example: 2560 by 1600 gives 960 / 2 = 480 on each side.
     */
    protected int getOrientationOffset() {
        return Math.abs(screenWidth - screenHeight) / 2;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        contentLayoutRes = layoutResID;
    }

    /**
     * 返回布局id，不大于0时使用默认布局
     */
    public int getLayoutId() {
        return -1;
    }

    /**
     * Subclasses return false to skip the status bar styling in onCreate.
     */
    protected boolean isStatusBarEnabled() {
        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent or floating activity drops the request entirely when fullScreen
        // is set; otherwise its background is set to white first and the request goes through.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (DensityUtil.isTranslucentOrFloating(this)) {
                if (fullScreen) {
                    return;
                } else {
                    DensityUtil.setActivityColor(this, getResources().getColor(R.color.framework_white_ffffff));
                }
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }
}

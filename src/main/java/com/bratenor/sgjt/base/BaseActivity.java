/*
 * Base for screens: the final onCreate fixes the start-up order, registering the activity with
 * ActivityManagerUtil, setting the layout from getContentView, binding views with ButterKnife,
 * then running the subclass hooks initView, toolbar setup, initEvents and loadData. An optional
 * status_view in the layout backs the show* helpers, which do nothing when the layout lacks it.
 * Touch dispatch hides the soft keyboard and clears focus when a press lands outside the excluded
 * areas while one of the listed EditTexts has focus; subclasses opt in by overriding
 * getExcludedIds or getExcludedViews. onDestroy cancels OkGo requests tagged with the activity and
 * unregisters it.
 */
package com.bratenor.sgjt.base;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.bratenor.common.MultipleStatusView;
import com.bratenor.sgjt.R;
import com.bratenor.sgjt.inter.InitListener;
import com.bratenor.sgjt.utils.status.Eyes;
import com.bratenor.sgjt.utils.util.ActivityManagerUtil;
import com.bratenor.sgjt.utils.util.KeyboardUtils;
import com.bratenor.sgjt.utils.util.StatusBarUtil;

/**
 * @Descrip  Activity baseclass
 */

public abstract class BaseActivity extends AppCompatActivity implements InitListener {
    /**
     * Set to this in onCreate and cleared in onDestroy, so it is null outside that span.
     */
    protected AppCompatActivity activity;
    protected boolean ready;
    /**
     * Holds the ButterKnife binding made in onCreate; released as the last step of onDestroy.
     */
    private Unbinder unbinder;

    /**
     * Null when the layout has no view with id status_view; every show* method and getViewStatus
     * check for that.
     */
    private MultipleStatusView statusView;

    /**
     * 沉浸状态栏
     *
     * @isDark true 深色字 false 白色字
     */
    private void setLightStatusBar(boolean isDark) {
        // The check is strictly greater than M, so on API 23 itself the decor flags are left
        // unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//如果当前版本大于23
            if (isDark) {
                // setSystemUiVisibility replaces the whole flag set rather than adding to it, so
                // any other system UI flags on the decor view are cleared too.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

        }
    }

    private void bindActivity(Bundle savedInstanceState) {
        activity = this;
    }

    private void initStatusView() {
        statusView = findViewById(R.id.status_view);
    }

    /**
     * Final so subclasses customise only through the hooks. The order matters: ButterKnife.bind,
     * initStatusView and setupToolbar all look up views that exist only after setContentView.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.添加Activity到堆栈
        ActivityManagerUtil.getInstance().addActivity(this);
        //2.绑定
        bindActivity(savedInstanceState);
        // Runs before any content view exists, so views cannot be looked up here.
        initBeforeLayout();
        setContentView(getContentView());
        // Gives every screen dark status-bar text first; setStatusBarWhite or setStatusBarColor
        // can recolour it later from the hooks.
        Eyes.setStatusBarLightMode(this, true);
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState);
        initStatusView();
        setupToolbar(getTitleText());
        initEvents(savedInstanceState);
        // Runs last, after views, status view, toolbar and listeners are all in place.
        loadData(savedInstanceState);
    }

    /**
     * Cancels every OkGo request tagged with this activity, then unregisters it; unbind runs after
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        //取消所有Tag请求.
        OkGo.getInstance().cancelTag(this);
        activity = null;
        ActivityManagerUtil.getInstance().removeActivity(this);
        super.onDestroy();
        unbinder.unbind();

    }

    /**
     * Only the first Back press (repeat count 0) is handled here: it requests a garbage
     * collection, finishes the activity and consumes the event. Held-down repeats and other keys
     * get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            System.gc();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);

    }

    /**
     * 设置状态栏为白色
     */
    protected void setStatusBarWhite() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorWhite), 0);
    }

    /**
     * 设置 StatusBar 颜色
     */
    protected void setStatusBarColor(@ColorRes int color) {
        // Takes a color resource id, not a color value; it is resolved through
        // getResources().getColor before use.
        StatusBarUtil.setColor(this, getResources().getColor(color), 10);
    }


    public final void showContent() {
        if (statusView != null) {
            statusView.showContent();
        }
    }

    public final void showEmpty() {
        if (statusView != null) {
            statusView.showEmpty();
        }
    }

    public final void showError() {
        if (statusView != null) {
            statusView.showError();
        }
    }

    public final void showLoading() {
        if (statusView != null) {
            statusView.showLoading();
        }
    }

    public final void showNetworkError() {
        if (statusView != null) {
            statusView.showNoNetwork();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void goBack(){
        finish();
    }

    /**
     * The default null turns off the keyboard-hiding touch handling. Subclasses return the ids of
     * views that keep the keyboard open when tapped, and the same list names the EditTexts whose
     * focus gets cleared.
     */
    public int[] getExcludedIds() {
        return null;
    }

    /**
     * Each of the three views is optional: a missing title view skips the text, and the back
     * layout gets its goBack listener only if the toolbar also exists. Clearing the native title
     * leaves toolber_title as the only visible title.
     */
    public void setupToolbar(String toobarTitle) {
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        TextView toolberTitle = (TextView) findViewById(R.id.toolber_title);
        LinearLayout mlayoutBack = (LinearLayout) findViewById(R.id.layout_back);
        if (toolberTitle != null) {
            toolberTitle.setText(toobarTitle);
        }
        if (toolbar != null) {
            //去掉原生title
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            //返回
            if (mlayoutBack != null) {
                mlayoutBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
        }
    }

    /**
     * Returns true for any Menu key event without dispatching it, so menu presses are swallowed;
     * all other keys follow normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 不允许使用菜单按钮
        return event.getKeyCode() == KeyEvent.KEYCODE_MENU || super.dispatchKeyEvent(event);
    }

    /**
     * 按下时若不在排除的控件范围内，且焦点在指定的输入框上，则隐藏软键盘并清除焦点
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is examined; moves and ups pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press on an excluded view or an excluded id leaves keyboard and focus as they are.
            if (isTouchInsideViews(getExcludedViews(), event)) {
                return super.dispatchTouchEvent(event);
            }

            if (isTouchInsideIds(getExcludedIds(), event)) {
                return super.dispatchTouchEvent(event);
            }

            // The focused view must be an EditText whose id is in the same list. Example: ids {A,
            // B}, EditText A focused, tap elsewhere: the keyboard hides, A loses focus, and the
            // event is still dispatched at the final return.
            if (getExcludedIds() != null && getExcludedIds().length != 0) {
                View v = getCurrentFocus();
                if (isEditTextWithId(v, getExcludedIds())) {
                    KeyboardUtils.hideSoftInput(this);
                    // 清除焦点
                    clearFocusIfMatched(v, getExcludedIds());
                }
            } else {
                return super.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears focus only when the view's id equals one of ids; a null view or null/empty ids do
     * nothing.
     */
    public void clearFocusIfMatched(View view, int... ids) {
        if (view != null && ids != null && ids.length > 0) {
            for (int id : ids) {
                if (view.getId() == id) {
                    view.clearFocus();
                    return;
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Hit-tests the event's x/y against each view's on-screen rectangle with exclusive edges, so a
     * touch exactly on the left or top border counts as outside. Null or empty input returns
     * false.
     */
    public boolean isTouchInsideViews(View[] views, MotionEvent ev) {

        if (views == null || views.length == 0) {
            return false;
        }

        boolean rn = false;

        // One buffer is reused for every getLocationOnScreen call.
        int[] l = new int[2];

        for (View v : views) {
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    right = left + v.getWidth(),
                    bottom = top + v.getHeight();

            // The assignment inside the condition keeps the result and stops at the first view
            // hit.
            if (rn = (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom)) {
                break;
            }
        }

        return rn;
    }

    /**
     * Same hit test as isTouchInsideViews, but each id is resolved with findViewById, and ids with
     * no view in the layout are skipped.
     */
    public boolean isTouchInsideIds(int[] ids, MotionEvent ev) {
        if (ids == null || ids.length == 0) {
            return false;
        }
        boolean rn = false;
        int[] l = new int[2];
        for (int id : ids) {
            View v = findViewById(id);
            if (v != null) {
                v.getLocationOnScreen(l);
                int left = l[0],
                        top = l[1],
                        right = left + v.getWidth(),
                        bottom = top + v.getHeight();
                if (rn = (ev.getX() > left && ev.getX() < right
                        && ev.getY() > top && ev.getY() < bottom)) {
                    break;
                }
            }
        }

        return rn;
    }

    /**
     * True only for an EditText whose id is among ids; any other view type, including null, gives
     * false.
     */
    public boolean isEditTextWithId(View view, int... ids) {
        if (view instanceof EditText) {
            EditText et = (EditText) view;

            for (int id : ids) {
                if (et.getId() == id) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The default null means no views are excluded by reference.
     */
    public View[] getExcludedViews() {
        return null;
    }

    /**
     * Called last in onCreate, once views and events are ready.
     */
    protected abstract void loadData(Bundle savedInstanceState);

    protected void initBeforeLayout() {
    }

    /**
     * 标题
     * @return
     */
    protected String getTitleText() {
        return null;
    }

    /**
     *获取状态
     * @return
     */
    public final int getViewStatus() {

        // Returns -1 when the layout has no status_view; otherwise whatever MultipleStatusView
        // reports.
        if (statusView != null) {
            return statusView.getViewStatus();
        }
        return -1;
    }

}

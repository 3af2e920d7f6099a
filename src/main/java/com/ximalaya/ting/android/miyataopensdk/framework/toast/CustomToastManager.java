/*
 * Shows text toasts one at a time and keeps only the newest pending request. enqueue drops empty
 * text, text equal to the toast on screen, and requests beyond 200 queued, then calls showNext.
 * showNext takes the last queued item, clears the list, marks the display busy, shows the item,
 * and posts a main-looper task. After 3500 ms for a positive duration or 2000 ms otherwise, that
 * task frees the slot and shows whatever arrived meanwhile. showToast shows the text either as a
 * CustomToast or as a FloatToast window on the current activity.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ActivityStack;
import unnamed.CustomToast;

class CustomToastManager {
    /**
     * Pending requests; showNext empties it each time it picks one, so only the latest request
     * survives.
     */
    private static final List<ToastItem> queue = new CopyOnWriteArrayList<>();
    /**
     * True from the moment a toast is shown until its timer fires; while it is set, showNext only
     * logs.
     */
    private static boolean showing = false;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Text now on screen, used by isDuplicate; cleared when the display timer fires.
     */
    private static WeakReference<CharSequence> toastTextRef;

    CustomToastManager() {
    }

    @Deprecated
    public static void reset() {
    }

    // 文本宽度超过参考宽度时返回参考宽度，否则返回0
    private static int clampWidth(CharSequence text, float textSize) {
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        // Widths are measured with the toast's own text size. For example, if the reference string
        // measures 280 px and the text 400 px, it returns 280 and the caller sets the box to 280
        // plus twice 20 dp of padding.
        int maxWidth = (int)textPaint.measureText("示例文字示例文字示例文字示例");
        int totalWidth = (int)textPaint.measureText(text, 0, text.length());
        return totalWidth > maxWidth ? maxWidth : 0;
    }

    public static void enqueue(int type, CharSequence text, int duration, ToastOptions options) {
        if (!TextUtils.isEmpty(text)) {
            if (isDuplicate(text)) {
                AppLog.debug("ToastCustomManager", "插入的数据和正在弹出的数据一致，忽略此条数据==" + text);
            } else if (queue.size() < 200) {
                ToastItem toastItem = new ToastItem();
                toastItem.duration = duration;
                toastItem.text = text;
                toastItem.type = type;
                toastItem.options = options;
                queue.add(toastItem);
                AppLog.debug("ToastCustomManager", "插入一条Toast" + text + " 记录的格=" + queue.size());
                showNext();
            }
        }
    }

    private static void showToast(CharSequence text, int duration, ToastOptions options) {
        synchronized(CustomToastManager.class) {
            if (TextUtils.isEmpty(text)) {
                return;
            }

            AppLog.debug("ToastCustomManager", "弹出Toast---" + text);
            Activity activity = ActivityStack.getCurrentActivity();
            Context context = null;
            if (activity != null && !activity.isFinishing()) {
                context = activity;
                AppLog.debug("ToastCustomManager", "使用当前Activity---");
            }

            if (context == null) {
                context = XmUISdk.getInstance().getAppContext();
                AppLog.debug("ToastCustomManager", "使用Application---");
            }

            if (context != null) {
                int toastDuration;
                // Any positive duration maps to 1, and zero or negative maps to 0.
                if (duration > 0) {
                    toastDuration = 1;
                } else {
                    toastDuration = 0;
                }

                View view = LayoutInflater.from(context).inflate(R.layout.framework_toast_custom, null);
                TextView textView = (TextView)view.findViewById(R.id.framework_tv_toast_custom);
                LinearLayout toastRvMessage = (LinearLayout)view.findViewById(R.id.framework_ll_toast_custom);
                int width = clampWidth(text, textView.getTextSize());
                if (width > 0) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)toastRvMessage.getLayoutParams();
                    params.width = width + DensityUtil.dpToPx(context, 20.0F) * 2;
                    toastRvMessage.setLayoutParams(params);
                }

                textView.setText(text);
                if (options != null) {
                    // options.duration is passed to setGravity here; -1 keeps the layout's own
                    // gravity.
                    int gravity = options.duration;
                    if (gravity != -1) {
                        textView.setGravity(gravity);
                    }
                }

                View.OnClickListener clickListener;
                if (options != null) {
                    clickListener = options.clickListener;
                    if (clickListener != null) {
                        view.setOnClickListener(clickListener);
                    }
                }

                // CustomToast is used when there is no activity, or when notifications are enabled
                // and no click listener is set. Otherwise a FloatToast goes into the activity's
                // window and is made touchable only when there is a listener. For example, an
                // activity with notifications off, or with a listener, takes the FloatToast path.
                if (activity == null || areNotificationsEnabled(context) && (options == null || options.clickListener == null)) {
                    CustomToast toast = CustomToast.make(context, text, toastDuration);
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    AppLog.debug("ToastCustomManager", "通知权限==true" + text);
                } else {
                    FloatToast floatToast = new FloatToast(activity);
                    floatToast.setView(view);
                    boolean touchable;
                    if (options != null && options.clickListener != null) {
                        touchable = true;
                    } else {
                        touchable = false;
                    }

                    floatToast.setTouchable(touchable);
                    floatToast.setPosition(17, 0, 0);
                    floatToast.show();
                    AppLog.debug("ToastCustomManager", "通知权限==false");
                }
            }

        }
    }

    /**
     * Before KitKat the check is not made and notifications count as enabled.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? NotificationManagerCompat.from(context).areNotificationsEnabled() : true;
    }

    /**
     * A missing or cleared reference means nothing is showing, so no text counts as a duplicate.
     */
    private static boolean isDuplicate(CharSequence text) {
        WeakReference<CharSequence> ref = toastTextRef;
        if (ref == null) {
            return false;
        }
        CharSequence current = ref.get();
        if (current == null) {
            return false;
        }
        return current.equals(text);
    }

    private static void showNext() {
        if (queue.size() != 0) {
            if (showing) {
                AppLog.debug("ToastCustomManager", "Toast正在展示，return," + "==" + queue.size());
            } else {
                // Only the newest item is shown. If three requests arrive while a toast is up, the
                // first two are discarded when the timer fires.
                ToastItem item = queue.get(queue.size() - 1);
                if (item == null) {
                    queue.clear();
                } else {
                    CharSequence text = item.text;
                    if (TextUtils.isEmpty(text)) {
                        queue.clear();
                    } else {
                        int duration = item.duration;
                        // Same delays as FloatToast.scheduleDismiss, so the slot frees about when
                        // a floating toast hides.
                        long delay = duration > 0 ? 3500L : 2000L;
                        queue.clear();
                        showing = true;
                        // The text is recorded before showing, so repeats of it are rejected for
                        // the whole display time.
                        toastTextRef = new WeakReference<>(text);
                        AppLog.debug("ToastCustomManager", "开始展示Toast" + text);
                        showToast(text, duration, item.options);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppLog.debug("ToastCustomManager", "Toast展示结束结束");
                                // The timer clears the busy flag and text first, so the following
                                // showNext can start the next toast.
                                CustomToastManager.showing = false;
                                if (CustomToastManager.toastTextRef != null) {
                                    CustomToastManager.toastTextRef.clear();
                                }

                                CustomToastManager.toastTextRef = null;
                                CustomToastManager.showNext();
                            }
                        }, delay);
                    }
                }
            }
        }
    }
}

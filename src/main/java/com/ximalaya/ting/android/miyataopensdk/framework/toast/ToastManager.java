/*
 * Schedules toasts on the main thread through a handler bound to the main looper, wrapping every
 * show in a try block that drops exceptions. The public entry points choose a numeric type. Ok
 * toasts go straight to the animated manager. Other toasts go through showToastWithOptions, where
 * a short string starting with a known success prefix is redirected to an animated toast. Timing
 * depends on the activity stack: tasks are posted immediately when the current and foreground
 * activities are the same class, and after a delay otherwise.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.toast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.miyataopensdk.framework.util.AppLog;

import unnamed.ActivityStack;

public class ToastManager {
    /**
     * Every task posted through this handler runs on the UI thread, whichever thread called the
     * public method.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The synchronized lock covers only scheduling. The toast itself shows later on the main
     * thread, outside the lock.
     */
    private static synchronized void showTypedToast(final int type, final CharSequence text) {
        postOnMainThread(new Runnable() {
            public void run() {
                try {
                    AnimatedToastManager.show(type, text);
                } catch (Exception e) {
                }
            }
        });
    }

    private static synchronized void showToastWithDuration(final int type, final CharSequence text, final int duration) {
        showToastWithOptions(type, text, duration, null);
    }

    private static synchronized void showToastWithOptions(final int type, final CharSequence text, final int duration, final ToastOptions options) {
        postOnMainThread(new Runnable() {
            public void run() {
                try {
                    // "关注成功" has length 4 and matches its own prefix, so it shows as animated type
                    // 1. "分享成功啦" has length 5, matches "分享成功", and only that prefix text is shown.
                    // Neither case reaches the custom queue.
                    String message = ToastManager.matchPrefixMessage(text);
                    if (!TextUtils.isEmpty(message)) {
                        AnimatedToastManager.show(1, message);
                        return;
                    }
                    CustomToastManager.enqueue(type, text, duration, options);
                } catch (Exception e) {
                }
            }
        });
    }
    /**
     * Every entry is four or five characters long, which matches the length filter in
     * matchPrefixMessage.
     */
    private static final String[] successMessages = {"关注成功", " 发布成功", "评论成功", "分享成功", "保存成功"};
    public static synchronized void showOkToast(CharSequence text) {
        showTypedToast(2, text);
    }

    public static synchronized void showPlainToast(CharSequence text, int duration) {
        showToastWithDuration(0, text, duration);
    }

    private static synchronized void postOnMainThread(final Runnable task) {
        if(task == null) return;

        Activity activity = ActivityStack.getCurrentActivity();
        final Activity fMainActivity = ActivityStack.getForegroundActivity();
        // Immediate posting needs both activities present and of the same class.
        if(activity != null && fMainActivity != null) {
            String nameA = activity.getClass().getName();
            String nameB = fMainActivity.getClass().getName();
            if(!TextUtils.isEmpty(nameA) && !TextUtils.isEmpty(nameB) && nameB.equals(nameA)) {
                // If that foreground activity is finishing, the task is dropped and never shown.
                if(fMainActivity.isFinishing()) return;
                AppLog.error("ToastManager", "是MainActivty");
                mainHandler.post(task);
                return;
            }
        }

        AppLog.error("ToastManager", "不是MainActivty");
        // Wait briefly, then longer if no usable activity is present yet
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The toast shows about 20 ms after the call if a live current activity exists at
                // that point, and about 170 ms after it otherwise.
                long delay = 0;
                Activity _activity = ActivityStack.getCurrentActivity();
                if(_activity == null || _activity.isFinishing()) {
                    delay = 150;
                }

                mainHandler.postDelayed(task, delay);
            }
        }, 20);
    }

    public static synchronized void showInfoToast(CharSequence text, int duration) {
        showToastWithDuration(1, text, duration);
    }

    // Returns the success prefix a short string message starts with, or "" if none
    private static synchronized String matchPrefixMessage(CharSequence message) {
        if(message == null) {
            return "";
        } else if(!(message instanceof String)) {
            return "";
        } else if(message.length() != 4 && message.length() != 5) {
            return "";
        } else {
            String msg = (String)message;
            String[] prefixes = successMessages;
            int count = prefixes.length;

            // Prefixes are tried in array order, and the first match is returned.
            for(int index = 0; index < count; ++index) {
                String key = prefixes[index];
                if(msg.startsWith(key)) {
                    return key;
                }
            }

            return "";
        }
    }

    public static synchronized void showFailToast(CharSequence text, int duration) {
        showToastWithDuration(2, text, duration);
    }
}

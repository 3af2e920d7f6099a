/*
 * Shows short toasts through ToastManager in plain, info and failure styles, each taking either a
 * message string or a string resource id. Resource ids are resolved through the activity that
 * ActivityStack reports as current. Every show method uses Toast.LENGTH_SHORT.
 */
package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ximalaya.ting.android.miyataopensdk.framework.toast.ToastManager;

import unnamed.ActivityStack;

public class ToastUtil {

    private final static int WHITE_COLOR = Color.parseColor("#ffffff");
    private final static int BLACK_COLOR = Color.parseColor("#000000");
    private final static int DARK_COLOR = Color.parseColor("#000000");
    private static int textColor = BLACK_COLOR;
    private static int backgroundColor = DARK_COLOR;
    private static int borderColor = WHITE_COLOR;

    private final static int LIGHT_COLOR = Color.parseColor("#ffffff");
    private final static int BLACK_TEXT_COLOR = Color.parseColor("#000000");
    private final static int DARK_TEXT_COLOR = Color.parseColor("#000000");
    private static int successTextColor = BLACK_TEXT_COLOR;
    private static int successBackgroundColor = DARK_TEXT_COLOR;
    private static int successIconColor = LIGHT_COLOR;

    private final static int RED_COLOR = Color.parseColor("#f43530");
    private final static int WHITE_TWO_COLOR = Color.parseColor("#ffffff");
    private final static int WHITE_THREE_COLOR = Color.parseColor("#ffffff");
    private static int warningTextColor = WHITE_TWO_COLOR;
    private static int warningBackgroundColor = WHITE_THREE_COLOR;
    private static int warningIconColor = RED_COLOR;

    private static int YELLOW_COLOR = Color.parseColor("#f8e71c");

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The resolved string may be empty, for example when no activity is current, and it is still
     * passed to ToastManager as is.
     */
    public static void showToastRes(int messageID) {
        String message = resolveString(messageID);
        ToastManager.showPlainToast(message, Toast.LENGTH_SHORT);
    }

    public static void showToast(String message) {
        ToastManager.showPlainToast(message, Toast.LENGTH_SHORT);
    }

    public static void showInfoRes(int messageID) {
        String message = resolveString(messageID);
        ToastManager.showInfoToast(message, Toast.LENGTH_SHORT);
    }

    public static void showError(String message) {
        ToastManager.showFailToast(message, Toast.LENGTH_SHORT);
    }

    public static void showErrorRes(int messageID) {
        String message = resolveString(messageID);
        ToastManager.showFailToast(message, Toast.LENGTH_SHORT);
    }


    public static void showInfo(String message) {
        ToastManager.showInfoToast(message, Toast.LENGTH_SHORT);
    }
    private static String resolveString(int messageID) {
        String message = "";
        // Ids 0 and -1 are treated as meaning no message and give an empty string without looking
        // up any activity.
        if (messageID == 0 || messageID == -1) {
            message = "";
        } else {
            // Resolving a resource id needs the current activity; with none available, the message
            // is empty.
            Activity activity = ActivityStack.getCurrentActivity();
            if (activity == null) {
                message = "";
            } else {
                // getString throws Resources.NotFoundException for an id that is not a string
                // resource, and nothing in this class catches it.
                message = activity.getString(messageID);
            }
        }
        return message;
    }
}

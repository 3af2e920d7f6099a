/*
 * Wraps one private SharedPreferences file. It holds the server address parts, user identity,
 * login state, a launch counter and the daily step count. Methods that take a Context open the
 * same file as the context-free ones, which go through the Application returned by Utils.getApp.
 * Every write uses apply, so the disk write is queued while reads in the same process see the new
 * value at once.
 */
package com.bratenor.sgjt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.sgjt.bean.LecturerDetailBean;
import com.bratenor.sgjt.utils.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 本地设置与用户信息（SharedPreferences）。不带 Context 的方法用 Application。
 */
public final class PrefUtils {

    /**
     * Renaming this points every method at a different, empty file.
     */
    private static final String PREF_NAME = "sgjt_pref";
    private static final String urlIpKey = "url_ip";
    private static final String urlPathKey = "url_path";

    private PrefUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(Utils.getApp());
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getOtherUrl() {
        return sp().getString(Const.otherUrlKey, "");
    }

    public static void setOtherUrl(String url) {
        sp().edit().putString(Const.otherUrlKey, url).apply();
    }

    public static String getUrlIp() {
        return sp().getString(urlIpKey, "");
    }

    public static String getUrlPath() {
        return sp().getString(urlPathKey, "");
    }

    /**
     * The ip and path are written in one edit, so a reader never sees one updated without the
     * other.
     */
    public static void setUrlIpAndPath(String ip, String path) {
        sp().edit().putString(urlIpKey, ip).putString(urlPathKey, path).apply();
    }

    public static String getWxCode() {
        return sp().getString(Const.wxCodeKey, "");
    }

    public static void setWxCode(String code) {
        sp().edit().putString(Const.wxCodeKey, code).apply();
    }

    public static int getAppStartCount() {
        return sp().getInt(Const.appStartCountKey, 0);
    }

    public static void setAppStartCount(int count) {
        sp().edit().putInt(Const.appStartCountKey, count).apply();
    }

    public static String getUserId() {
        return sp().getString(Const.userIdKey, "");
    }

    public static void setUserId(String userId) {
        sp().edit().putString(Const.userIdKey, userId).apply();
    }

    public static String getUserName() {
        return sp().getString(Const.userNameKey, "");
    }

    public static void setUserName(String userName) {
        sp().edit().putString(Const.userNameKey, userName).apply();
    }

    /** 今日步数（StepService 写入）；记录的日期不是今天时为 0 */
    public static int getStepCount() {
        // Dates are compared as yyyy-MM-dd text. A count stored on an earlier day therefore reads
        // as 0 without being cleared, and the stored value stays until setStepCount overwrites it.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return today.equals(sp().getString(Const.toDayStepTimeKey, "")) ? sp().getInt(Const.toDayStepCountKey, 0) : 0;
    }

    /**
     * The day must use the same yyyy-MM-dd form that getStepCount compares against, or the count
     * will read as 0.
     */
    public static void setStepCount(String day, int count) {
        sp().edit().putString(Const.toDayStepTimeKey, day).putInt(Const.toDayStepCountKey, count).apply();
    }

    /** 登录成功：保存用户 id、用户名和 token */
    public static void saveUser(LecturerDetailBean.RowsBean user, String token) {
        // The user must be non-null; its id, its name and the token are written in a single edit.
        sp().edit().putString(Const.userIdKey, user.getId())
                .putString(Const.userNameKey, user.getUserName())
                .putString(Const.accessTokenKey, token).apply();
    }

    /**
     * The state is stored as an int; what each value means is decided by the callers.
     */
    public static void setLoginState(Context context, int state) {
        sp(context).edit().putInt(Const.isLoginKey, state).apply();
    }

    /** 退出登录：清掉 id、token 和登录状态，用户名留作下次登录的默认值 */
    public static void clearLoginInfo(Context context) {
        // Keys written by the other setters, such as the server address and the wx code, are left
        // untouched.
        sp(context).edit().remove(Const.userIdKey).remove(Const.accessTokenKey).remove(Const.isLoginKey).apply();
    }
}

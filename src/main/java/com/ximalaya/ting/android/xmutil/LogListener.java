package com.ximalaya.ting.android.xmutil;

/**
 * 接收 XmLogger 的每条日志（level 为 android.util.Log 的级别）
 */
public interface LogListener {
    void log(int level, String tag, String msg);
}

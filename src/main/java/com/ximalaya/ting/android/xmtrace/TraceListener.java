package com.ximalaya.ting.android.xmtrace;

/**
 * 埋点数据事件监听
 */
public interface TraceListener {
}

/*
 * Callback that receives trace report content of a given type and subtype for upload.
 */
package com.ximalaya.ting.android.xmtrace;

/**
 * 埋点数据事件监听
 */
public interface TraceListener {
    void uploadX2ServerReport(String type, String subType, String content);
}

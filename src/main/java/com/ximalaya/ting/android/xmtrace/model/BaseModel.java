package com.ximalaya.ting.android.xmtrace.model;

/**
 * 埋点数据模型的基类（模型由 Gson 序列化）
 */
public class BaseModel {
}

/*
 * WebView from the Tencent X5 SDK, with only the XML inflation constructor passed through.
 */
package com.bratenor.sgjt.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯X5内核的WebView；X5内核未加载时由SDK退回系统WebView。
 */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Accumulates one trace event, made of an action, a metaId and string parameters, through chained
 * calls. send then validates the event, assigns a global sequence number and logs it as a
 * serialized UploadEvent under the trace tag. Each preset (pageview, pageExit, click, startUp)
 * overwrites action and metaId but only adds to params, so calling two presets on one builder
 * merges their parameters. propsList and resModels are passed to the event unchanged, even when
 * null.
 */
package com.ximalaya.ting.android.xmtrace;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.android.logging.LogHelper;
import com.ximalaya.ting.android.xmtrace.model.GResModel;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonHelper;

/**
 * builder
 */
public class TraceEventBuilder {
    public Map<String, String> params = new HashMap<>();
    public String action;
    public String currentPage;
    public int metaId;
    public List<UploadEvent.PropsM> propsList;
    public List<GResModel> resModels;

    /**
     * Starts with metaId -1 and no action, so send rejects the event unless a preset or a setter
     * supplies both.
     */
    public TraceEventBuilder() {
        this(-1, null);
    }

    public TraceEventBuilder(int metaId, String action) {
        this.metaId = metaId;
        this.action = action;
    }

    public TraceEventBuilder setMetaId(int metaId) {
        this.metaId = metaId;
        return this;
    }

    public TraceEventBuilder pageView(int metaId, String currentPage) {
        return pageViewWithParams(metaId, currentPage, null);
    }

    public TraceEventBuilder pageViewWithParams(int metaId, String currentPage, Map<String, String> params) {
        this.action = "pageview";
        this.metaId = metaId;
        this.currentPage = currentPage;
        // currPage is stored before the caller's map, so a currPage key in params overrides
        // currentPage.
        this.params.put("currPage", this.currentPage);
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    public TraceEventBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public TraceEventBuilder putParam(@NonNull String key, String value) {
        this.params.put(key, value);
        return this;
    }

    public TraceEventBuilder startUp(int intentType) {
        this.action = "startUp";
        // Every startUp event uses metaId 1050, and an intent type other than 6 or 7 adds no
        // fromBack parameter.
        this.metaId = 1050;

        switch (intentType) {
            case 6:
                params.put("fromBack", "0");
                break;
            case 7:
                params.put("fromBack", "1");
                break;
            default:
                break;
        }

        return this;
    }


    public TraceEventBuilder pageExit(int metaId, String currentPage) {
        return pageExitWithParams(metaId, currentPage, null);
    }

    public TraceEventBuilder pageExitWithParams(int metaId, String currentPage, Map<String, String> params) {
        this.action = "pageExit";
        this.metaId = metaId;
        // An empty page leaves any earlier currentPage and currPage value in place.
        if (!TextUtils.isEmpty(currentPage)) {
            this.currentPage = currentPage;
            this.params.put("currPage", this.currentPage);
        }
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /**
     * 点击事件
     */
    public TraceEventBuilder click(int metaId) {
        return clickWithParams(metaId, null, null);
    }

    /**
     * 点击事件
     */
    public TraceEventBuilder clickWithParams(int metaId, @Nullable String currentModule, @Nullable Map<String, String> params) {
        this.action = "click";
        this.metaId = metaId;
        if (params != null) {
            this.params.putAll(params);
        }
        // currModule is written after the caller's map, so the explicit module wins over a
        // currModule entry in params.
        if (currentModule != null) {
            this.params.put("currModule", currentModule);
        }

        return this;
    }

    public void send() {
        UploadEvent event = null;
        // An invalid event throws in debug builds and is dropped silently otherwise. The debug
        // check uses the context of the shared TraceManager.
        if (this.action == null || this.action.isEmpty()) {
            if (LogHelper.DeviceEnv.isDebug(TraceManager.InstanceHolder.instance.context)) {
                throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
            }
        } else if (this.metaId > 0) {
            // 事件序号，全局递增
            long sequenceId;
            synchronized (JsonHelper.class) {
                // The increment runs under the JsonHelper class lock, so concurrent sends get
                // distinct numbers, and only events that pass validation use up a number.
                sequenceId = JsonHelper.sequenceId++;
            }
            // Both branches build an identical event, so the page actions get no different
            // treatment.
            switch (this.action) {
                case "pageExit":
                case "pageview":
                    event = new UploadEvent(this.action, System.currentTimeMillis(), 0,
                            this.metaId, this.params, true, TraceManager.appStartTime, resModels, sequenceId, 0);
                    event.propsM = propsList;
                    break;
                default:
                    event = new UploadEvent(this.action, System.currentTimeMillis(), 0,
                            this.metaId, this.params, true, TraceManager.appStartTime, resModels, sequenceId, 0);
                    event.propsM = propsList;
            }
        } else {
            if (LogHelper.DeviceEnv.isDebug(TraceManager.InstanceHolder.instance.context)) {
                throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
            }
        }
        if (event != null) {
            // The serialized text is passed to LogHelper.logEvent under TRACE_TAG, with the action
            // as the event name.
            String uploadTxt = event.serialize();
            LogHelper.logEvent(TraceManager.TRACE_TAG, this.action, uploadTxt);
        }
    }

}

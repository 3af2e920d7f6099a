/*
 * Holds one trace event bound for upload: ids, timing, session, bundle data, props and optional
 * group entries. serialize turns the whole object into JSON with the shared Gson instance and
 * retries up to three times. If it fails, it reports the metaId and the cleaned error text through
 * the trace config listener. uploadAtOnce is transient, so it stays in memory and never reaches
 * the JSON. addProps and removeProps do nothing when props is null or the key is empty.
 */
package com.ximalaya.ting.android.xmtrace.model;

import android.text.TextUtils;

import com.ximalaya.ting.android.xmtrace.TraceConfig;
import com.ximalaya.ting.android.xmtrace.TraceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonHelper;
import unnamed.Logger;

public class UploadEvent extends BaseModel {

    public static final String MANUAL_TRACE_SERVICE_ID = "manualTrace";
    public int cid;
    public int metaId;
    public int mt;
    public int dataId;
    public long clientTime;
    public long seq;
    public String oriViewId;
    public String bundle;
    public String bundleVersion;
    public String serviceId;
    public long sessionId;
    public Map<String,String> props;
    public transient boolean uploadAtOnce;
    public int matchType = 0;
    public String key;
    public List<PropsM> propsM;
    public boolean isManual;
    public List<GResModel> gres;



    /**
     * Returns the JSON text, or null if all three tries threw. Success forces retry to 0 and ends
     * the loop at once; each empty result or exception uses up one try.
     */
    public String serialize() {
        String content = null;
        Exception exception = null;
        int retry = 3;
        while (retry > 0) {
            try {
                content = JsonHelper.gson.toJson(this);
                Logger.debug("TraceUtil", "xmtrace  content : " + content);
                if (!TextUtils.isEmpty(content)) {
                    retry = 0;
                } else {
                    retry--;
                }
            } catch (Exception e) {
                exception = e;
                retry--;
                Logger.debug("xmtrace", e.getMessage());
            }
        }
        // The report is sent only when no try produced text and at least one threw, so an
        // exception followed by empty output still triggers it.
        if (TextUtils.isEmpty(content) && exception != null) {
            TraceConfig traceConfig =TraceManager.InstanceHolder.instance.config;
            Map<String,Object> map = new HashMap<>();
            map.put("result","saveAndUploadData uploadEvent toJson fail metaid: " + metaId);
            String message = exception.getMessage();
            // Matches of JsonHelper.replacePattern become spaces before the message goes into the
            // report map; a null message ends up as the text "null".
            map.put("errMsg", "" + (message != null ? JsonHelper.replacePattern.matcher(message).replaceAll(" ") : message));
            map.put("localCid", 0);
            map.put("localCid", 0);
            traceConfig.listener.uploadX2ServerReport("download", "traceConfig", JsonHelper.gson.toJson(map));
        }
        return content;
    }
    public int getDataId() {
        return dataId;
    }

    /**
     * Sets every field except bundle, bundleVersion, oriViewId, key, propsM and uploadAtOnce;
     * matchType stays 0. The props reference is stored as passed, so addProps writes into the
     * caller's map.
     */
    public UploadEvent(String serviceId, long clientTime, int dataId,
                       int metaId, Map<String, String> props, boolean isManual,long sessionId,List<GResModel> gres,long seq,int cid) {
        this.serviceId = serviceId;
        this.clientTime = clientTime;
        this.dataId = dataId;
        this.metaId = metaId;
        this.props = props;
        this.isManual = isManual;
        this.sessionId = sessionId;
        this.gres = gres;
        this.seq = seq;
        this.cid = cid;
    }

    /**
     * Rejects empty values as well as empty keys; an existing key is overwritten.
     */
    public void addProps(String key, String value) {
        if (props != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            props.put(key, value);
        }
    }

    public boolean isManual() {
        return isManual;
    }

    public boolean isUploadAtOnce() {
        return uploadAtOnce;
    }

    public void removeProps(String key) {
        if (props != null && !TextUtils.isEmpty(key)) {
            props.remove(key);
        }
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setClientTime(long clientTime) {
        this.clientTime = clientTime;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

    public void setMetaId(int metaId) {
        this.metaId = metaId;
    }

    public void setProps(Map<String, String> props) {
        this.props = props;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setUploadAtOnce(boolean uploadAtOnce) {
        this.uploadAtOnce = uploadAtOnce;
    }
    /**
     * Wraps one props map for the propsM list, so each entry serializes as an object with a single
     * props field.
     */
    public static class PropsM {
        public Map<String, String> props;

        public PropsM(Map<String, String> props) {
            this.props = props;
        }
    }
}

/*
 * Holds the common parameters sent with uploaded logs. It keeps both named fields and a params map
 * keyed by the short codes in the static keyMap. Most setters store a field, some normalize or
 * validate it first (throwing only when UploadLogUtils.debuggable), then write params under the
 * code keyMap gives for that name, skipping the write when no code exists. The constructor fills
 * device values, plus config values when UploadLogManager has a config. getGlobal lazily builds
 * one shared instance, and getOriginGlobalMap returns params with the package name added to ext.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 负责业务层传过来的公共参数
 */
public class Global {
    /**
     * Maps field names to code strings and is shared by all instances. It is read at each setter
     * call, so a name missing here is never written to params, and changes apply only to later
     * setter calls.
     */
    public static HashMap<String, String> keyMap = new HashMap<>(30);

    static {
        keyMap.put("channel", "1");  // 渠道
        keyMap.put("os", "2");   // android版本号
        keyMap.put("version", "3");   // app版本号,例如5.6.1
        keyMap.put("deviceId", "4"); // 设备id,例如:72cf5e38-9076-3835-9570-62255ced47fe
        keyMap.put("deviceName", "5");    // 设备名称,例如:android
        keyMap.put("deviceType", "6");   // 设备类型
        keyMap.put("uid", "7");    // 用户id
        keyMap.put("appId", "8");   // appId
        keyMap.put("latitude", "9");      // 纬度
        keyMap.put("longitude", "10");     // 经度
        keyMap.put("manufacturer", "11");   // 设备的制造厂商
        keyMap.put("networkMode", "12");    // 网络类型
        keyMap.put("macAddress", "13");    // mac地址
        keyMap.put("carrierOperator", "14");   // 运营商
        keyMap.put("imei", "15");       // imei
        keyMap.put("userAgent", "16");     // userAgent
        keyMap.put("ext", "17");      // 扩展字段
        keyMap.put("clientAb", "18");
        keyMap.put("packageName", "19");   // 包名
        keyMap.put("androidId", "20");
        keyMap.put("xlogV", "21");
        keyMap.put("sendTime", "22");
    }

    /**
     * Note the argument order: value is the field name and logKeyStr is its code. Example:
     * addCommonEncode("23", "appPackage") lets setAppPackage write params under "23". It also
     * replaces an existing code for the same name.
     */
    public static void addCommonEncode(String logKeyStr, String value) {
        if (logKeyStr == null || value == null) {
            return;
        }
        keyMap.put(value, logKeyStr);
    }

    /**
     * Instance fields are initialized before the constructor body, so the setters called there can
     * fill this map. Values are Strings, boxed Integer or Long, or a Map for ext.
     */
    public final Map<String, Object> params = new HashMap<>(keyMap.size() + 5);

    /**
     * 包名
     */
    public String appPackage;

    // android版本号
    public String os;
    //  app 版本号,如5.6.1
    public String version;
    //  设备id,如72cf5e38-9076-3835-9570-62255ced47fe
    public String deviceId;
    // 设备名称,如android
    public String deviceName;
    // 设备型号
    public String deviceType;
    // uid,用户 id
    public String uid;
    // AppId
    public int appId;
    // 渠道
    public String channel;
    // 发送的时间戳，毫秒
    public long sendTime;
    // 纬度
    public String latitude;
    // 经度
    public String longitude;
    // 设备的制造厂商
    public String manufacturer;
    //  网络类型
    public String networkMode;
    //  mac 地址
    public String macAddress;
    // 运营商
    public String carrierOperator;
    // imei 标识
    public String imei;
    //  扩展字段
    public Map<String, String> ext;

    // 该值为全局值
    public static Global sGlobal;

    /**
     * Creates the instance on the first call. Being synchronized, concurrent first calls get the
     * same object. After setGlobal(null), the next call builds a new one.
     */
    public static synchronized Global getGlobal() {
        if (sGlobal == null) {
            sGlobal = new Global();
        }
        return sGlobal;
    }

    public static void setGlobal(Global global) {
        sGlobal = global;
    }

    /**
     * Setters run checks that throw only when UploadLogUtils.debuggable, so in debug a bad config
     * value can fail construction. Without a config, appId stays 0 and those fields stay null.
     */
    public Global() {
        setSendTime(System.currentTimeMillis());
        setDeviceName("android");
        setDeviceType(android.os.Build.MODEL);
        setManufacturer(Build.MANUFACTURER);
        setOs(android.os.Build.VERSION.RELEASE);
        // xlogV has no field and goes only into params.
        setXlogV("1.0.0");
        if (UploadLogManager.getInstance().getConfig() != null) {
            setAppId(UploadLogManager.getInstance().getConfig().getVersion());
            setVersion(UploadLogUtils.truncateVersion(UploadLogManager.getInstance().getConfig().getDeviceId()));
            setChannel(UploadLogManager.getInstance().getConfig().getChannel());
            setDeviceId(UploadLogManager.getInstance().getConfig().getLogDir());
            setUid(UploadLogManager.getInstance().getConfig().getUploadUrl());
        }
        // Overwrites the stamp made at the start, so sendTime reflects the end of construction.
        setSendTime(System.currentTimeMillis());
        setAppPackage(UploadLogUtils.getAppPackageName());
    }

    /**
     * Debug only. Otherwise an empty channel is kept as given.
     */
    public void checkChannel() {
        if (TextUtils.isEmpty(channel) && UploadLogUtils.debuggable) {
            throw new NullPointerException("渠道不能为空，请检查");
        }
    }

    /**
     * "a-b-c-d-e" passes unchanged even though its parts are not hex. "abc" is replaced by the
     * name-based UUID of its UTF-8 bytes, which has five dash-separated parts. split drops
     * trailing empty strings, so "a-b-c-d-" counts four parts and is replaced. Outside debug, an
     * empty id is kept.
     */
    public void checkDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            String[] split = deviceId.split("-");
            boolean right = split.length == 5;
            if (!right) {
                try {
                    deviceId = UUID.nameUUIDFromBytes(deviceId.getBytes("UTF-8")).toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                split = deviceId.split("-");
                right = split.length == 5;
                if (!right && UploadLogUtils.debuggable) {
                    throw new ParamException("deviceId 格式不对，请传正确的格式，如：72cf5e38-9076-3835-9570-62255ced47fe 五段式", 5);
                }
            }
        } else if (UploadLogUtils.debuggable) {
            throw new NullPointerException("deviceId 不能为空，请设置有效的deviceId");
        }
    }

    /**
     * 0 is the field's default, so an appId that was never set also fails here.
     */
    public void checkAppId() {
        if (appId == 0) {
            if (UploadLogUtils.debuggable) {
                throw new ParamException("appId 无效，请申请有效的appId", 5);
            }
        }
    }

    /**
     * Keeps the leading all-digit segments up to the first segment with any non-digit. Examples:
     * "1.2.3.test" becomes "1.2.3", and "5.6.1-beta" becomes "5.6". An empty segment counts as
     * numeric, so "1..2" stays unchanged. If the first segment is not numeric, as in "test.1",
     * debug throws; otherwise the original string is kept.
     */
    public void checkVersion() {
        if (TextUtils.isEmpty(version)) {
            if (UploadLogUtils.debuggable) {
                throw new NullPointerException("版本号不能为空");
            }
        } else {
            String[] vs = version.split("\\.");
            StringBuilder builder = null;
            for (int i = 0; i < vs.length; i++) {
                String v = vs[i];
                boolean isNumVersion = true;
                for (int j = 0; j < v.length(); j++) {
                    if (!Character.isDigit(v.charAt(j))) {
                        isNumVersion = false;
                        break;
                    }
                }
                if (!isNumVersion) {
                    break;
                }
                if (builder == null) {
                    builder = new StringBuilder();
                } else {
                    builder.append(".");
                }
                builder.append(v);
            }

            if (builder == null) {
                if (UploadLogUtils.debuggable) {
                    throw new NullPointerException("版本号不能全部为字符串，需要有数字字段，比如：1.2.3.test");
                }
            } else {
                version = builder.toString();
            }
        }
    }


    public void setVersion(String version) {
        this.version = version;
        checkVersion();
        String k = keyMap.get("version");
        if (k != null) {
            // Writes the normalized version, not the argument.
            params.put(k, this.version);
        }
    }

    public void setAppId(int appId) {
        this.appId = appId;
        checkAppId();
        String k = keyMap.get("appId");
        if (k != null) {
            // Stored as a boxed Integer.
            params.put(k, appId);
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
        checkChannel();
        String k = keyMap.get("channel");
        if (k != null) {
            params.put(k, channel);
        }
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        checkDeviceId();
        String k = keyMap.get("deviceId");
        if (k != null) {
            // Writes the possibly replaced id, not the argument.
            params.put(k, this.deviceId);
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        String k = keyMap.get("deviceName");
        if (k != null) {
            params.put(k, deviceName);
        }
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        String k = keyMap.get("deviceType");
        if (k != null) {
            params.put(k, deviceType);
        }
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        // The default keyMap has "packageName" but no "appPackage" entry, so params is written
        // only after addCommonEncode adds one.
        String k = keyMap.get("appPackage");
        if (k != null) {
            params.put(k, appPackage);
        }
    }

    public void setAndroidId(String androidId) {
        // androidId has no field or getter and exists only in params.
        String k = keyMap.get("androidId");
        if (k != null) {
            params.put(k, androidId);
        }
    }

    public void setXlogV(String xlogV) {
        String k = keyMap.get("xlogV");
        if (k != null) {
            params.put(k, xlogV);
        }
    }


    public void setUid(String uid) {
        this.uid = uid;
        String k = keyMap.get("uid");
        if (k != null) {
            params.put(k, uid);
        }
    }

    public void setOs(String os) {
        this.os = os;
        String k = keyMap.get("os");
        if (k != null) {
            params.put(k, os);
        }
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
        String k = keyMap.get("sendTime");
        if (k != null) {
            params.put(k, sendTime);
        }
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        String k = keyMap.get("latitude");
        if (k != null) {
            params.put(k, latitude);
        }
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        String k = keyMap.get("longitude");
        if (k != null) {
            params.put(k, longitude);
        }
    }

    public void setImei(String imei) {
        this.imei = imei;
        String k = keyMap.get("imei");
        if (k != null) {
            params.put(k, imei);
        }
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
        String k = keyMap.get("manufacturer");
        if (k != null) {
            params.put(k, manufacturer);
        }
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        String k = keyMap.get("macAddress");
        if (k != null) {
            params.put(k, macAddress);
        }
    }

    public void setCarrierOperator(String carrierOperator) {
        this.carrierOperator = carrierOperator;
        String k = keyMap.get("carrierOperator");
        if (k != null) {
            params.put(k, carrierOperator);
        }
    }


    public void setNetworkMode(String networkMode) {
        this.networkMode = networkMode;
        String k = keyMap.get("networkMode");
        if (k != null) {
            params.put(k, networkMode);
        }
    }

    // 限制可存入的ext的个数
    public void setExt(Map<String, String> ext) {
        // A null map becomes an empty one, stored in both the field and params. A non-null map is
        // stored by reference.
        if (ext == null) {
            ext = new HashMap<>();
        }
        // With 15 or more entries the field is reset to empty but params is left alone, so a
        // previously accepted ext stays in params. A map of 14 entries is accepted.
        if (ext.size() >= 15) {
            this.ext = new HashMap<>();
            return;
        }
        this.ext = ext;
        String k = keyMap.get("ext");
        if (k != null) {
            params.put(k, ext);
        }
    }

    public int getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getVersion() {
        return version;
    }

    public String getUid() {
        return uid;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getImei() {
        return imei;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNetworkMode() {
        return networkMode;
    }

    public String getCarrierOperator() {
        return carrierOperator;
    }

    public String getCarrierOperato() {
        return carrierOperator;
    }

    public String getOs() {
        return os;
    }

    /**
     * Gson serializes the instance fields, params included. Static fields such as keyMap and
     * sGlobal are skipped by Gson by default. Returns "" if serialization throws.
     */
    public String createJsonStr() {
        String jsonStr = "";
        try {
            Gson gson = new Gson();
            jsonStr = gson.toJson(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Each call builds a new ext map from the one in params, adds packageName from the manager's
     * context, and puts it back. Any non-Map value there is dropped. The live params map is
     * returned, so changes by the caller alter this instance.
     */
    public Map<String, Object> getOriginGlobalMap() {
        String key = keyMap.get("ext");
        if (key != null) {
            Object extObj = params.get(key);
            Map<String, String> ext = new HashMap<>();
            if (extObj != null) {
                if (extObj instanceof Map) {
                    Map<String, String> extObjMap = (Map<String, String>) extObj;
                    ext.putAll(extObjMap);
                }
            }
            ext.put("packageName", UploadLogManager.getInstance().getContext().getPackageName());
            params.put(key, ext);
        }
        return params;
    }
}

/*
 * Holds the fields of one event record and renders them as a single comma-separated line that
 * starts with a timestamp. The field values are fixed at construction, but the timestamp is taken
 * each time the text is built, so two toString calls can produce different lines.
 */
package unnamed;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogRecord {
    /**
     * 设备唯一id
     */
    private String deviceId;

    /**
     * 应用Id
     */
    private String appId;


    /**
     * 事件名称
     */
    private String eventName;


    /**
     * 用户id
     */
    private String userId;

    /**
     * 扩展字段1
     */
    private String extra1;

    /**
     * 扩展字段2
     */
    private String extra2;

    /**
     * 扩展字段3
     */
    private String extra3;

    public LogRecord(String deviceId, String appId, String eventName, String userId,
                     String extra1, String extra2, String extra3) {

        this.deviceId = deviceId;
        this.appId = appId;
        this.eventName = eventName;
        this.userId = userId;
        this.extra1 = extra1;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    @Override
    public final String toString() {
        // The pattern yyyyMMddHHmmssSSS gives 17 digits with no separators and millisecond
        // precision.
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");

        StringBuffer buffer = new StringBuffer();
        buffer.append(dateformat1.format(Calendar.getInstance().getTime()));
        // Fields are appended in constructor order, and a null value is written as the text null
        // because string concatenation converts it.
        buffer.append("," + deviceId);
        buffer.append("," + appId);
        buffer.append("," + eventName);
        buffer.append("," + userId);
        // Each extra field is cut to its first 20 characters, so a 25-character value keeps 20,
        // while empty, null or shorter values pass through unchanged.
        if (!TextUtils.isEmpty(extra1) && extra1.length() >= 20) {
            buffer.append("," + extra1.substring(0, 20));
        } else {
            buffer.append("," + extra1);
        }
        if (!TextUtils.isEmpty(extra2) && extra2.length() >= 20) {
            buffer.append("," + extra2.substring(0, 20));
        } else {
            buffer.append("," + extra2);
        }
        if (!TextUtils.isEmpty(extra3) && extra3.length() >= 20) {
            buffer.append("," + extra3.substring(0, 20));
        } else {
            buffer.append("," + extra3);
        }
        return buffer.toString();
    }


}

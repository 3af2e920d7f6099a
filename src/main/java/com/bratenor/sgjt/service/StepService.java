/*
 * Counts steps from a sensor and keeps today's total in three places: in memory, in a StepData row
 * and in PrefUtils. onCreate opens the database, loads or inserts today's row, and listens to the
 * step counter, or to the step detector when there is no counter. Each sensor event becomes an
 * increment. Before the increment is added, the row is reloaded if the date has changed; the
 * increment is then saved and the total published. From Android O on, onStartCommand runs the
 * service in the foreground.
 */
package com.bratenor.sgjt.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.bratenor.sgjt.step.StepData;
import com.bratenor.sgjt.step.utils.DbUtils;
import com.bratenor.sgjt.utils.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 计步服务：用计步传感器（没有时用步伐检测器）数步，当天步数存入数据库 NXJTStepCount 的 StepData（按日期一行）
 * 和 PrefUtils（网页的 stepCount()、getStepCount() 读取）；过了零点从 0 重新计。
 */
public class StepService extends Service implements SensorEventListener {

    public static final String DB_NAME = "NXJTStepCount";
    private static final String CHANNEL_ID = "step_counter";
    /**
     * startForeground needs a non-zero id; keeping it fixed means each start reuses the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 0x5354;

    private SensorManager sensorManager;
    private StepData stepData;
    /**
     * Date of the loaded row; it is compared with the current date on every sensor event to detect
     * a new day.
     */
    private String today;
    /**
     * Starts from the stored row, so a restarted service continues the day's count instead of
     * starting from 0.
     */
    private int todaySteps;
    /** 计步传感器上次的累计值（开机以来），-1 为还没有读数 */
    private float lastCounter = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        DbUtils.createDb(this, DB_NAME);
        loadToday();
        // With no sensor manager, or with neither sensor present, no listener is registered and
        // the count stays at its stored value.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            }
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "计步", NotificationManager.IMPORTANCE_LOW));
            // Uses a platform icon when the app has none, because a notification needs a small
            // icon.
            int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(icon).setContentTitle("今日步数").setContentText(String.valueOf(todaySteps)).build();
            startForeground(NOTIFICATION_ID, notification);
        }
        // START_STICKY asks the system to recreate the service after it has been killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    private static String date() {
        // A fixed pattern and locale keep the key format the same, so the rows written on a day
        // match the lookup in loadToday.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private void loadToday() {
        today = date();
        // Looks rows up by the today column; if several match, only the first is used.
        List<StepData> rows = DbUtils.queryByWhere(StepData.class, "today", new String[]{today});
        if (rows.isEmpty()) {
            stepData = new StepData(today, "0");
            DbUtils.insert(stepData);
        } else {
            stepData = rows.get(0);
        }
        // step is stored as text, so it is parsed back to an int here.
        todaySteps = Integer.parseInt(stepData.getStep());
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int steps;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            float counter = event.values[0];
            // 重启后累计值从 0 开始，此时以新读数为起点
            steps = lastCounter < 0 || counter < lastCounter ? 0 : (int) (counter - lastCounter);
            lastCounter = counter;
        } else {
            // A detector event adds values.length steps, which is one step per event for a
            // single-value array.
            steps = event.values.length;
        }
        // Checked before adding, so steps from the first event after midnight go to the new day's
        // row, which starts at 0 when newly inserted.
        if (!today.equals(date())) {
            loadToday();
        }
        // An increment of zero skips the database write but still publishes the total below.
        if (steps > 0) {
            todaySteps += steps;
            stepData.setStep(String.valueOf(todaySteps));
            DbUtils.update(stepData);
        }
        // Written on every event, so readers see the new date from the first event of a new day,
        // even when that event adds no steps.
        PrefUtils.setStepCount(today, todaySteps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            // Stops the sensor events before the service goes away.
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }
}

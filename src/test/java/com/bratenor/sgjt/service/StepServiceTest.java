/*
 * Feeds cumulative step-counter readings into StepService and checks the day's total it stores,
 * both in the database row for today and in preferences. The check covers a drop in the counter
 * and a service that is destroyed and recreated.
 */
package com.bratenor.sgjt.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bratenor.sgjt.step.StepData;
import com.bratenor.sgjt.step.utils.DbUtils;
import com.bratenor.sgjt.utils.PrefUtils;
import com.bratenor.sgjt.utils.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The step sensor's running total since boot becomes today's steps, kept where the page's stepCount()
 * (database row of the day) and getStepCount() (preferences) read it, across a reboot and a service restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StepServiceTest {

    /**
     * A shadow sensor of the step-counter type; adding it to the SensorManager shadow gives the
     * service a counter to find when it is created.
     */
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);

    /**
     * Each value is a running total since boot, delivered in order as a separate event, as the
     * sensor would report it.
     */
    private void walk(StepService service, float... totals) {
        for (float total : totals) {
            service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{total}).build());
        }
    }

    /**
     * Reads today's row by its yyyy-MM-dd date string; get(0) expects the service to have written
     * a row for today already.
     */
    private static int stepCountInDb() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        DbUtils.createDb(RuntimeEnvironment.getApplication(), "NXJTStepCount");
        return Integer.parseInt(DbUtils.queryByWhere(StepData.class, "today", new String[]{today}).get(0).getStep());
    }

    @Test
    public void countsTodaysStepsFromTheCounter() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(sensor);

        ServiceController<StepService> controller = Robolectric.buildService(StepService.class).create();
        // First reading is the baseline; then +5; a reboot restarts the total at 3 (new baseline); then +7.
        walk(controller.get(), 100, 105, 3, 10);
        // 100 gives 0, 105 adds 5, and 3 is below 105 so it sets a new baseline; 10 then adds 7,
        // for 5 + 7 = 12.
        assertEquals(12, stepCountInDb());
        assertEquals(12, PrefUtils.getStepCount());

        controller.destroy();
        // The new service's first reading, 50, is again only a baseline, and 52 adds 2 to the
        // stored 12 to give 14, so the day's count survives the restart.
        StepService restarted = Robolectric.buildService(StepService.class).create().get();
        walk(restarted, 50, 52);
        assertEquals(14, stepCountInDb());
        assertEquals(14, PrefUtils.getStepCount());
    }
}

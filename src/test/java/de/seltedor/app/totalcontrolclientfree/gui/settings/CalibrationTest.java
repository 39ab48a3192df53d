/*
 * Tests the gyroscope calibration screen with a shadow gyroscope. Ten events spaced more than a
 * second apart fill the ten-step progress bar, and the screen finishes with result code 123 and
 * the averaged drift per axis. Cancel or Back finish without a run. In each case the sensor
 * listener is unregistered.
 */
package de.seltedor.app.totalcontrolclientfree.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ProgressBar;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class CalibrationTest extends AppTest {

    private Sensor gyroscope;
    private SensorManager sensors;

    @Before
    public void addGyroscope() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
    }

    @Test
    public void tenOneSecondWindowsReturnTheDrift() throws Exception {
        GyroscopeCalibrationTest activity = Robolectric.buildActivity(GyroscopeCalibrationTest.class).setup().get();
        ProgressBar progress = activity.dialog.findViewById(R.id.progressBar_settings_control_gyro_calibration_progress);
        // One progress step per one-second window, ten in all.
        assertEquals(10, progress.getMax());
        for (int window = 1; window <= 10; window++) {
            // Just over a second between events, so each event closes a window.
            Thread.sleep(1010);
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(gyroscope, new float[] {0.4f, 0, 0.5f}).build());
            // Progress is updated during the sensor callback, so it can be checked at once.
            assertEquals(window, progress.getProgress());
        }
        waitFor(activity::isFinishing);
        assertEquals(123, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getBooleanExtra("mouseControlGyroCalibrationTestRun", false));
        // Each event after a gap over a second counts as 25 ms; the first window is skipped, so
        // nine windows of -0.4 * 0.025 and 0.5 * 0.96 * 0.025, divided by those 9 and by 100.
        assertEquals(-0.0001f, result.getFloatExtra("mouseControlGyroCalibratedX", 0), 1e-7);
        // Worked: x = -0.4 * 0.025 = -0.01 per window; the nine windows sum to -0.09, and -0.09 /
        // 9 / 100 = -0.0001. Likewise z = 0.5 * 0.96 * 0.025 = 0.012, and the same steps give
        // 0.00012.
        assertEquals(0.00012f, result.getFloatExtra("mouseControlGyroCalibratedZ", 0), 1e-7);
        // Finishing unregisters the listener.
        assertFalse(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void cancelAndBackReturnNotRun() {
        GyroscopeCalibrationTest activity = Robolectric.buildActivity(GyroscopeCalibrationTest.class).setup().get();
        // The dialog's button cancels: result code 123, but the test-run flag is false.
        activity.dialog.findViewById(R.id.button_gyro_calibration_dialog).performClick();
        waitFor(activity::isFinishing);
        assertEquals(123, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("mouseControlGyroCalibrationTestRun", true));

        GyroscopeCalibrationTest back = Robolectric.buildActivity(GyroscopeCalibrationTest.class).setup().get();
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // Back does not set result code 123, so the result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertFalse(shadowOf(sensors).hasListener(back));
    }
}

/*
 * Checks the settings tab end to end. Its seek bars and checkbox change their labels at once, the
 * values reach the shared preferences only when the tab is left, and the mouse tab acts on what
 * was stored. The calibration result is handed to the tab directly through onActivityResult,
 * between a pause and a resume that switching tabs produces. A later calibration from the mouse
 * tab then shows that visiting the settings tab again keeps the newer value. The test ends by
 * closing the connection through the mouse tab's back press.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;
import de.seltedor.app.totalcontrolclientfree.gui.settings.GyroscopeCalibrationTest;

import org.junit.Test;

public class SettingsTabTest extends AppTest {

    private static String text(Activity tab, int id) {
        // Reads the current text of a label in the tab's view tree.
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void barsShowLiveLabelsAreStoredOnLeaveAndReadByTheMouseTab() throws Exception {
        ControlOverviewActivity activity = connected();
        // Tab index 4 is the "Settings" activity; the four labels show its starting values.
        activity.getTabHost().setCurrentTab(4);
        SettingsControlTab tab = (SettingsControlTab) activity.getLocalActivityManager().getActivity("Settings");
        assertEquals("Sensitivity: 2.1", text(tab, R.id.text_settings_mouse_control_gyro_sensitivity));
        assertEquals("Sensitivity: 1", text(tab, R.id.text_settings_mouse_control_touch_sensitivity));
        assertEquals("Key send rate (ms): 50", text(tab, R.id.text_settings_keyboard_control_send_rate));
        // Max Fps is 1000 divided by the sample rate: 1000 / 50 = 20.0.
        assertEquals("Sample Rate 50ms Max Fps(20.0)", text(tab, R.id.text_settings_screen_control_update_rate));

        ((SeekBar) tab.findViewById(R.id.seekbar_settings_mouse_control_gyro_sensitivity)).setProgress(2);
        ((SeekBar) tab.findViewById(R.id.seekbar_settings_mouse_control_touch_sensitivity)).setProgress(2);
        ((SeekBar) tab.findViewById(R.id.seekbar_settings_keyboard_control_sendratebar)).setProgress(9);
        ((SeekBar) tab.findViewById(R.id.seekbar_settings_screen_control_samplerate)).setProgress(2);
        ((CheckBox) tab.findViewById(R.id.checkbox_screen_control_color_choose)).setChecked(true);
        // Each label follows its bar as soon as the progress changes, before anything is stored:
        // touch progress 2 shows 3, and send-rate progress 9 shows 10 ms.
        assertEquals("Sensitivity: 0.3", text(tab, R.id.text_settings_mouse_control_gyro_sensitivity));
        assertEquals("Sensitivity: 3", text(tab, R.id.text_settings_mouse_control_touch_sensitivity));
        assertEquals("Key send rate (ms): 10", text(tab, R.id.text_settings_keyboard_control_send_rate));
        // 1000 / 30 gives 33.33 at two decimals.
        assertEquals("Sample Rate 30ms Max Fps(33.33)", text(tab, R.id.text_settings_screen_control_update_rate));

        tab.findViewById(R.id.button_settings_control_gyro_calibration).performClick();
        // The calibration screen is started through the overview activity, so the intent is
        // recorded there.
        Intent started = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(GyroscopeCalibrationTest.class.getName(), started.getComponent().getClassName());
        // The calibration screen pauses the tab; its result comes before the tab resumes.
        activity.getTabHost().setCurrentTab(1);
        tab.onActivityResult(123, 123, new Intent().putExtra("mouseControlGyroCalibrationTestRun", true)
                .putExtra("mouseControlGyroCalibratedX", 0.003f).putExtra("mouseControlGyroCalibratedZ", 0.004f));
        // The order matters: the result arrives while the tab is paused, and then the tab resumes.
        activity.getTabHost().setCurrentTab(4);

        // Leaving the tab is what writes the preferences that are checked below.
        activity.getTabHost().setCurrentTab(1);
        SharedPreferences prefs = tab.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        assertEquals(true, prefs.getBoolean("mouseControlGyroCalibrationTestRun", false));
        // The stored values are the bar progresses, not the labels shown (2, 9 and 2), and the
        // checked colour box is stored as 1.
        assertEquals(2, prefs.getInt("mouseControlTouchSensitivity", -1));
        assertEquals(9, prefs.getInt("keyboardControlSendRate", -1));
        assertEquals(2, prefs.getInt("screenControlSampleRate", -1));
        assertEquals(1, prefs.getInt("screenControlColor", -1));
        assertEquals(0.003f, prefs.getFloat("mouseControlGyroCalibratedX", 0), 0);
        assertEquals(0.004f, prefs.getFloat("mouseControlGyroCalibratedZ", 0), 0);

        // A later calibration from the mouse tab outlives a visit to the settings tab.
        MouseControlTab mouse = (MouseControlTab) activity.getLocalActivityManager().getActivity("Mouse");
        mouse.onActivityResult(123, 123, new Intent().putExtra("mouseControlGyroCalibrationTestRun", true)
                .putExtra("mouseControlGyroCalibratedX", 0.005f).putExtra("mouseControlGyroCalibratedZ", 0.006f));
        activity.getTabHost().setCurrentTab(4);
        activity.getTabHost().setCurrentTab(1);
        // The settings tab resumed and paused in between without putting back the older 0.003.
        assertEquals(0.005f, prefs.getFloat("mouseControlGyroCalibratedX", 0), 0);

        // The mouse tab moves by the stored touch sensitivity plus one.
        mouse.findViewById(R.id.radio_mouse_control_sensor_touch).performClick();
        // The touch area must be laid out before touches are sent to it.
        waitFor(() -> mouse.touchArea.getWidth() > 0);
        View pad = mouse.touchArea;
        float x0 = server.pointerX;
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 10));
        // The first move, at the same spot as the down, adds nothing. The second move goes 10 px
        // right, and stored progress 2 gives a factor of 3, so the pointer gains 30.
        waitFor(() -> server.pointerX == x0 + 30);

        mouse.onBackPressed();
        // The back press on the mouse tab closes the connection, and the server counts the close.
        waitFor(() -> server.closedConnections == 1);
    }
}

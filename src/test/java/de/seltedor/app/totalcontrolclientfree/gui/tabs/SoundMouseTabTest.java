/*
 * Exercises the sound and mouse tabs against the server that the connected activity talks to. The
 * sound test moves a bar, changes a volume in the server's own list, and then uses the refresh
 * button to pull the list back. The touch test walks the pad through relative moves, a tap, a
 * tap-and-drag, the right button and a second finger on a button. After each step it checks the
 * server's pointer, held buttons and clicks. The two gyroscope tests configure Robolectric's
 * sensor manager: one makes listener registration fail, and the other adds a gyroscope, calibrates
 * through the dialog and sends a reading.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.SeekBar;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;
import de.seltedor.app.totalcontrolclientfree.gui.settings.GyroscopeCalibrationTest;

import android.view.View;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientlibrary.DrawableIds;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

public class SoundMouseTabTest extends AppTest {

    @Test
    public void soundBarsFollowTheServer() throws Exception {
        ControlOverviewActivity activity = connected();
        SoundControlTab tab = (SoundControlTab) activity.getLocalActivityManager().getActivity("Sound");
        // One entry for each program the server lists; index 1 is the server's second program, at
        // volume 0.5, shown as progress 50.
        assertEquals(3, tab.volumeEntries.size());
        SoundControlEntry music = (SoundControlEntry) tab.volumeEntries.get(1);
        assertEquals(50, music.getSeekBar().getProgress());

        music.getSeekBar().setProgress(30);
        // Bar progress maps to volume as progress / 100, so 30 becomes 0.3.
        waitFor(() -> server.programs.get(1).getVolume() == 0.3f);

        // Changes the server's list directly, without the app taking part.
        server.programs.get(0).setVolume(0.1f);
        tab.findViewById(de.seltedor.app.totalcontrolclientfree.R.id.button_sound_control_refresh).performClick();
        // These are read right after the click with no wait, so the refresh has updated the bars
        // by the time performClick returns: 0.1 shows as 10, and the bar moved earlier stays at
        // 30.
        SeekBar system = ((SoundControlEntry) tab.volumeEntries.get(0)).getSeekBar();
        assertEquals(10, system.getProgress());
        assertEquals(30, ((SoundControlEntry) tab.volumeEntries.get(1)).getSeekBar().getProgress());
    }

    @Test
    public void touchModeMovesClicksDragsAndButtons() throws Exception {
        ControlOverviewActivity activity = connected();
        // Tab index 1 is the "Mouse" activity; the radio button switches it to touch mode.
        activity.getTabHost().setCurrentTab(1);
        MouseControlTab tab = (MouseControlTab) activity.getLocalActivityManager().getActivity("Mouse");
        tab.findViewById(R.id.radio_mouse_control_sensor_touch).performClick();
        waitFor(() -> tab.touchArea.getWidth() > 0);
        View pad = tab.touchArea;
        float x0 = server.pointerX;
        float y0 = server.pointerY;
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // This first move, at the down point, moves nothing; the next one shifts the pointer by 30
        // and 20, multiplied by the default sensitivity of 1.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 10));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
        waitFor(() -> server.pointerX == x0 + 30 && server.pointerY == y0 + 20);
        // A touch that moved does not count as a click.
        assertTrue(server.clicks.isEmpty());

        // A tap clicks; a touch within 200 ms of it drags with the left button held.
        Thread.sleep(250);
        // The 250 ms sleep before this puts the previous release outside the 200 ms window, so
        // this down starts a tap rather than a drag.
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 30));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, 30));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 30));
        // The second down within 200 ms of the tap holds button 16, and the tap itself registers
        // as one click.
        waitFor(() -> server.clicks.size() == 1 && server.buttonsHeld.contains(16));
        assertEquals(Integer.valueOf(16), server.clicks.get(0));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 30));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 30));
        pad.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, 30));
        // The drag adds 10 to x, for x0 + 40 in all, and lifting the finger releases the held
        // button.
        waitFor(() -> server.buttonsHeld.isEmpty() && server.pointerX == x0 + 40);

        View right = tab.findViewById(R.id.button_mouse_control_click_right);
        right.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // Pressing switches the background to the pressed drawable, and releasing switches it
        // back.
        assertEquals(DrawableIds.buttonPressed, shadowOf(right.getBackground()).getCreatedFromResId());
        waitFor(() -> server.buttonsHeld.contains(4));
        right.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(DrawableIds.buttonNormal, shadowOf(right.getBackground()).getCreatedFromResId());
        // The server records a click when a held button is released, so pressing and releasing
        // button 4 shows up in both checks.
        waitFor(() -> server.clicks.contains(4) && server.buttonsHeld.isEmpty());

        // A second finger on a button moves the pointer; lifting it releases all buttons.
        View left = tab.findViewById(R.id.button_mouse_control_click_left);
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        // 261 is ACTION_POINTER_DOWN for pointer index 1: a second finger at 100,100 while the
        // first stays on the button.
        left.dispatchTouchEvent(touch(261, 5, 5, 100, 100));
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 5, 100, 100));
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 5, 5, 90, 105));
        // The second finger moves by -10 and +5, taking the pointer from x0 + 40, y0 + 20 to x0 +
        // 30, y0 + 25 while button 16 stays held.
        waitFor(() -> server.buttonsHeld.contains(16) && server.pointerX == x0 + 30 && server.pointerY == y0 + 25);
        // 262 is ACTION_POINTER_UP for pointer index 1.
        left.dispatchTouchEvent(touch(262, 5, 5, 90, 105));
        waitFor(() -> server.buttonsHeld.isEmpty());
    }

    private static SensorManager sensors() {
        // Robolectric's sensor manager; the gyroscope tests configure its shadow before the tab is
        // shown.
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    @Test
    public void gyroscopeModeWithoutGyroscopeSaysSo() throws Exception {
        // With this set, the shadow refuses every listener registration, and the tab reports that
        // as a missing gyroscope when it opens.
        shadowOf(sensors()).setForceListenersToFail(true);
        ControlOverviewActivity activity = connected();
        activity.getTabHost().setCurrentTab(1);
        // Opening the mouse tab is enough to raise the toast; no click is needed.
        assertEquals("Your device does not support gyroscope sensor!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gyroscopeModeAsksForCalibrationStoresItAndMovesThePointer() throws Exception {
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // The sensor is added before connecting so that it exists when the mouse tab registers for
        // it.
        shadowOf(sensors()).addSensor(gyroscope);
        ControlOverviewActivity activity = connected();
        activity.getTabHost().setCurrentTab(1);
        MouseControlTab tab = (MouseControlTab) activity.getLocalActivityManager().getActivity("Mouse");
        // With no calibration stored, the tab asks for one in a dialog, and the dialog's left
        // button starts the calibration screen.
        Dialog ask = ShadowDialog.getLatestDialog();
        Button calibrate = ask.findViewById(R.id.button_working_dialog_button_left);
        assertEquals("Calibrate", calibrate.getText().toString());
        calibrate.performClick();
        Intent started = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(GyroscopeCalibrationTest.class.getName(), started.getComponent().getClassName());

        // The result goes straight to the tab, which stores the values checked next.
        tab.onActivityResult(123, 123, new Intent().putExtra("mouseControlGyroCalibrationTestRun", true)
                .putExtra("mouseControlGyroCalibratedX", 0.002f).putExtra("mouseControlGyroCalibratedZ", 0.001f));
        SharedPreferences prefs = tab.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("mouseControlGyroCalibrationTestRun", false));
        assertEquals(0.002f, prefs.getFloat("mouseControlGyroCalibratedX", 0), 0);

        // Speed 2.1 (default), angle 0 plus drift: x = -0.001 * 2.1 * 500, y = 0.002 * 2.1 * 500.
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyroscope, new float[] {0, 0, 0}).build());
        // A reading of 0 adds only the calibration drift. The horizontal term uses the stored Z
        // value negated and the vertical term uses the stored X value, around a centre of 320,
        // 200, giving 318.95 and 202.1.
        waitFor(() -> Math.abs(server.pointerX - (320 - 1.05f)) < 0.01 && Math.abs(server.pointerY - (200 + 2.1f)) < 0.01);
    }
}

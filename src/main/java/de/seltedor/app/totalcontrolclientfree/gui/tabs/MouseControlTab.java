/*
 * Drives a remote mouse with either the gyroscope or a touch area; both controllers share the
 * IMouseControl taken from the intent, and the click buttons always use the touch handler.
 * onResume reloads sensitivities and drift from preferences. In gyro mode it either asks for
 * calibration through a dialog, whose result arrives in onActivityResult, or applies the mode; in
 * touch mode it attaches the touch area. onPause stops the gyroscope and detaches the touch area.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientlibrary.mouse.sensor.GyroscopeMouse;
import de.seltedor.app.totalcontrolclientlibrary.mouse.sensor.MotionSensor;
import de.seltedor.app.totalcontrolclientlibrary.mouse.touch.MouseTouchHandler;
import de.seltedor.app.totalcontrolclientlibrary.mouse.touch.MouseTouchListener;
import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;

import java.io.IOException;

public class MouseControlTab extends Activity {

	private MotionSensor gyroController;
	private MouseTouchListener touchController;
	private IMouseControl mouseControl;
	/**
	 * The activity starts in gyro mode.
	 */
	boolean gyroMode = true;
	View touchArea;
	/**
	 * In touch mode, applyControlMode attaches the touch area only while this is true; onResume
	 * sets it in touch mode.
	 */
	boolean touchPending = false;

	/**
	 * Gyro mode starts the gyroscope and detaches touch. Touch mode switches over only when
	 * touchPending is set; otherwise nothing changes.
	 */
	final void applyControlMode() {
		if (gyroMode) {
			// Even when the gyroscope cannot start, the touch area is still detached, so only the
			// click buttons remain active.
			if (!gyroController.start()) {
				Toast.makeText(this,
						"Your device does not support gyroscope sensor!",
						Toast.LENGTH_LONG).show();
			}
			touchArea.setOnTouchListener(null);
		} else {
			if (touchPending) {
				touchArea.setOnTouchListener(touchController);
				gyroController.stop();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 123; CalibrationDismissListener sets the result code, and the starter
		// must have used request code 123.
		if (resultCode == 123 && requestCode == 123) {
			// retrieve gyro settings and write them to prefs

			boolean calibrationTestRun = data.getBooleanExtra(
					"mouseControlGyroCalibrationTestRun",
					SettingsControlTab.defaultCalibrationTestRun);
			// Only a completed test changes the drift and the preferences; a cancelled one leaves
			// the stored values as they were.
			if (calibrationTestRun) {
				Float calibratedX = data.getFloatExtra(
						"mouseControlGyroCalibratedX",
						SettingsControlTab.defaultCalibratedX);
				Float calibratedZ = data.getFloatExtra(
						"mouseControlGyroCalibratedZ",
						SettingsControlTab.defaultCalibratedZ);

				gyroController.setDrift(calibratedX, calibratedZ);
				SharedPreferences preferences = getSharedPreferences(
						"totalControlClientPrefs",
						MODE_PRIVATE);
				SharedPreferences.Editor e = preferences.edit();
				e.putBoolean("mouseControlGyroCalibrationTestRun",
						calibrationTestRun);
				e.putFloat("mouseControlGyroCalibratedX", calibratedX);
				e.putFloat("mouseControlGyroCalibratedZ", calibratedZ);
				// commit writes synchronously, so the onResume that follows this callback reads
				// the new drift and sees the test as run, and then applies the mode instead of
				// showing the dialog.
				e.commit();
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// stop connection
		try {
			// Leaving by back closes the remote connection; an IOException is only printed.
			mouseControl.getConnectionHandler().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_mousecontrol);
		mouseControl = (IMouseControl) getIntent().getSerializableExtra(
				"mouseControl");

		gyroController = new GyroscopeMouse(this);
		gyroController.setMouseControl(mouseControl);

		touchArea = findViewById(R.id.view_mouse_control_touch);
		touchController = new MouseTouchHandler();
		touchController.setMouseControl(mouseControl);

		RadioButton gyroRadio = (RadioButton) findViewById(R.id.radio_mouse_control_sensor_gyro);
		SensorModeListener gyroModeChanger = new SensorModeListener(this);
		gyroRadio.setOnClickListener(gyroModeChanger);

		RadioButton touchRadio = (RadioButton) findViewById(R.id.radio_mouse_control_sensor_touch);
		touchRadio.setOnClickListener(new SensorModeListener(this));

		Button leftClickButton = (Button) findViewById(R.id.button_mouse_control_click_left);
		// The click buttons keep the touch handler in both modes; onPause detaches only the touch
		// area.
		leftClickButton.setOnTouchListener(touchController);

		Button rightClickButton = (Button) findViewById(R.id.button_mouse_control_click_right);
		rightClickButton.setOnTouchListener(touchController);

	}

	@Override
	protected void onPause() {
		super.onPause();
		gyroController.stop();
		touchArea.setOnTouchListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// retrieve gyro settings
		SharedPreferences preferences = getSharedPreferences(
				"totalControlClientPrefs", MODE_PRIVATE);
		int sensitivity = preferences.getInt("mouseControlGyroSensitivity",
				SettingsControlTab.defaultGyroSensitivity);
		int touchSensitivity = preferences.getInt(
				"mouseControlTouchSensitivity",
				SettingsControlTab.defaultTouchSensitivity);
		// The stored value is turned into a speed factor; for example, 4 gives (4 + 1) × 0.1 =
		// 0.5.
		Float sensitivityFloat = (sensitivity + 1) * 0.1f;
		gyroController.setSpeed(sensitivityFloat);
		// The touch scale is also shifted by one; for example, 4 gives 5.0.
		touchController.setScale(Float.valueOf(touchSensitivity + 1));

		Float calibratedX = preferences.getFloat(
				"mouseControlGyroCalibratedX",
				SettingsControlTab.defaultCalibratedX);
		Float calibratedZ = preferences.getFloat(
				"mouseControlGyroCalibratedZ",
				SettingsControlTab.defaultCalibratedZ);

		gyroController.setDrift(calibratedX, calibratedZ);

		Boolean calibrationTestRun = preferences.getBoolean(
				"mouseControlGyroCalibrationTestRun",
				SettingsControlTab.defaultCalibrationTestRun);

		// The dialog is built on every resume but shown only when the gyroscope starts and no
		// calibration has been recorded.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View calibrationOverlay = layoutInflater.inflate(
				R.layout.working_dialog_buttons, null);

		EditText editText = (EditText) calibrationOverlay
				.findViewById(R.id.editText_working_dialog_buttons);
		editText.setVisibility(View.GONE);

		TextView text = (TextView) calibrationOverlay
				.findViewById(R.id.text_working_dialog_buttons_title);
		text.setText("Your device needs to be calibrated in order to access the gyroscope correctly!");

		Button calibrateButton = (Button) calibrationOverlay
				.findViewById(R.id.button_working_dialog_button_left);
		calibrateButton.setText("Calibrate");
		Button cancelButton = (Button) calibrationOverlay
				.findViewById(R.id.button_working_dialog_button_right);
		cancelButton.setText("Cancel");

		builder.setView(calibrationOverlay);
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		calibrateButton.setOnClickListener(new CalibrationStartListener(this,
				dialog));
		cancelButton.setOnClickListener(new MouseDialogCancelListener(this,
				dialog));
		if (gyroMode) {
			if (!gyroController.start()) {
				Toast.makeText(this,
						"Your device does not support gyroscope sensor!",
						Toast.LENGTH_LONG).show();
			} else if (!calibrationTestRun) {
				// ask for calibration
				dialog.show();
				// calibration completed in onActivityResult event

			} else {
				applyControlMode();
			}
		} else {
			// Without touchPending, applyControlMode would leave touch detached in touch mode.
			touchPending = true;
			applyControlMode();
		}
	}

}

/*
 * Settings screen with four seek bars and a color check box, each bar's label computed from its
 * raw progress. The values are saved to the totalControlClientPrefs preferences in onPause and
 * read back in onResume. The gyro calibration flag, X and Z come in through onActivityResult from
 * the calibration activity and stay in fields until the next pause. calibrationDone links
 * onActivityResult to the following onResume so stored values do not replace a new calibration.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientlibrary.control.ISettingsControl;

import java.io.IOException;

/**
 * The Class SettingsControlTab.
 */
public class SettingsControlTab extends Activity {

    //---------- SETTINGS DEFAULTS ----------//

    private static Float defaultGyroAngle = 90f;

    /**
     * Fallbacks used when a preference key is missing. The seek-bar values are raw progress, so
     * the shown value differs: gyro 20 shows 2.1, send rate 49 shows 50 ms and sample rate 4 shows
     * 50 ms.
     */
    public final static Integer defaultGyroSensitivity = 20;
    public final static Integer defaultTouchSensitivity = 0;
    /**
     * Calibration fallbacks. In onActivityResult, X and Z are read only when the returned test-run
     * flag is true.
     */
    public final static Boolean defaultCalibrationTestRun = false;
    public final static Float defaultCalibratedX = 0f;
    public final static Float defaultCalibratedZ = 0f;
    public final static Integer defaultKeyboardSendRate = 49;
    public final static Integer defaultSampleRate = 4;
    public final static Integer defaultScreenColor = 0;

    public final static Boolean defaultFastConnectEnabled = false;
    public final static Boolean defaultFastConnectInitialized = false;

    //---------- ATTRIBUTES ----------//
    private boolean calibrationDone;

    /**
     * Read from the intent in onCreate and used here only to close its connection on back.
     */
    private ISettingsControl settingsControl;
    private SeekBar gyroSensitivityBar;
    private SeekBar touchSensitivityBar;
    private SeekBar keyboardSendRateBar;
    private SeekBar sampleRateBar;
    private TextView gyroSensitivityLabel;
    private TextView touchSensitivityLabel;
    private TextView keyboardSendRateLabel;
    private TextView sampleRateLabel;
    private CheckBox colorCheckBox;
    /**
     * Current calibration state, set from preferences or from a calibration result and written
     * back on every pause.
     */
    private Boolean calibrationTestRun = defaultCalibrationTestRun;
    private Float calibratedX = defaultCalibratedX;
    private Float calibratedZ = defaultCalibratedZ;

	/**
	 * Updates the gyro sensitivity label.
	 *
	 * @param change  the seek bar progress
	 */
	final void updateGyroSensitivityLabel(int change) {
		// Each progress step adds 0.1, starting at 0.1, and the label rounds to two decimals to
		// hide float error. For example, progress 20 gives 21 × 0.1 = 2.1.
		Float sensitivity = (change + 1) * .1f;
		gyroSensitivityLabel.setText("Sensitivity: " + Math.round((sensitivity * 100)) / 100.0);
	}

	final void updateSampleRateLabel(int change) {
        // Rates go in 10 ms steps starting at 10, and max fps is 1000/rate rounded to two
        // decimals. For example, progress 2 gives 30 ms and 33.33 fps.
        int rate = (change + 1) * 10;
        String text = "Sample Rate " + rate + "ms Max Fps(" + (float) (Math.round((1000 / (float) rate) * 100) / 100.0) + ")";
		sampleRateLabel.setText(text);
	}

	/**
	 * Updates the touch sensitivity label.
	 *
	 * @param change  the seek bar progress
	 */
	final void updateTouchSensitivityLabel(int change) {
		// Shows progress plus one, so progress 0 reads as 1.
		touchSensitivityLabel.setText("Sensitivity: " + (change + 1));
	}

	/**
	 * Updates the keyboard send rate label.
	 *
	 * @param change  the seek bar progress
	 */
	final void updateKeyboardSendRateLabel(int change) {
		// Progress 49 reads as 50 ms, while the stored value stays the raw progress.
		keyboardSendRateLabel.setText("Key send rate (ms): " + (change + 1));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 123. Any other result, such as a cancelled calibration, leaves the
		// current values in place.
		if (resultCode == 123 && requestCode == 123) {
			calibrationTestRun = data.getBooleanExtra("mouseControlGyroCalibrationTestRun", defaultCalibrationTestRun);
			if (calibrationTestRun) {
				// If the returned flag is false, X and Z keep their previous values, but the false
				// flag itself is still stored.
				calibratedX = data.getFloatExtra("mouseControlGyroCalibratedX", defaultCalibratedX);
				calibratedZ = data.getFloatExtra("mouseControlGyroCalibratedZ", defaultCalibratedZ);
			}
			// This tells the next onResume, which runs after onActivityResult, not to overwrite the
			// fresh calibration values with the stored ones.
			calibrationDone = true;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Runs after super.onBackPressed, and an IOException here is only printed.
			this.settingsControl.getConnectionHandler().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the activity is first created.
	 *
	 * @param savedInstanceState  the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_settingscontrol);

		this.settingsControl = (ISettingsControl) getIntent().getSerializableExtra("settingsControl");

		// One listener serves all four bars and picks the label to update by view id.
		SettingsSeekBarListener seekBarChangeListener = new SettingsSeekBarListener(this);

		this.gyroSensitivityBar = (SeekBar) findViewById(R.id.seekbar_settings_mouse_control_gyro_sensitivity);
		this.gyroSensitivityBar.setOnSeekBarChangeListener(seekBarChangeListener);
		this.touchSensitivityBar = (SeekBar) findViewById(R.id.seekbar_settings_mouse_control_touch_sensitivity);
		this.touchSensitivityBar.setOnSeekBarChangeListener(seekBarChangeListener);
		this.gyroSensitivityLabel = (TextView) findViewById(R.id.text_settings_mouse_control_gyro_sensitivity);
		this.touchSensitivityLabel = (TextView) findViewById(R.id.text_settings_mouse_control_touch_sensitivity);

		this.keyboardSendRateLabel = (TextView) findViewById(R.id.text_settings_keyboard_control_send_rate);
		this.keyboardSendRateBar = (SeekBar) findViewById(R.id.seekbar_settings_keyboard_control_sendratebar);
		this.keyboardSendRateBar.setOnSeekBarChangeListener(seekBarChangeListener);

		this.sampleRateBar = (SeekBar) findViewById(R.id.seekbar_settings_screen_control_samplerate);
		this.sampleRateBar.setOnSeekBarChangeListener(seekBarChangeListener);
		this.colorCheckBox = (CheckBox) findViewById(R.id.checkbox_screen_control_color_choose);
		this.sampleRateLabel = (TextView) findViewById(R.id.text_settings_screen_control_update_rate);

		Button calibrationButton = (Button) findViewById(R.id.button_settings_control_gyro_calibration);
		// Starts calibration with request code 123, which onActivityResult answers.
		calibrationButton.setOnClickListener(new CalibrationButtonListener(this));
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences prefs = getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);

		// Raw progress is saved rather than the label values, so onResume can restore the bars
		// directly.
		int gyroSensitivity = gyroSensitivityBar.getProgress();
		int touchSensitivity = touchSensitivityBar.getProgress();
		int keyboardSendRate = keyboardSendRateBar.getProgress();
		int sampleRate = sampleRateBar.getProgress();
		// The check box is stored as int 1 or 0 and restored as checked whenever the value is
		// nonzero.
		int useColor = colorCheckBox.isChecked() ? 1 : 0;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mouseControlGyroSensitivity", gyroSensitivity);
		editor.putInt("mouseControlTouchSensitivity", touchSensitivity);
		editor.putInt("keyboardControlSendRate", keyboardSendRate);
		editor.putInt("screenControlSampleRate", sampleRate);
		editor.putInt("screenControlColor", useColor);
		editor.putBoolean("mouseControlGyroCalibrationTestRun", calibrationTestRun);
		editor.putFloat("mouseControlGyroCalibratedX", calibratedX);
		editor.putFloat("mouseControlGyroCalibratedZ", calibratedZ);
		// commit writes synchronously before onPause returns.
		editor.commit();
	}

	/**
	 * On resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);

		int gyroSensitivity = prefs.getInt("mouseControlGyroSensitivity", defaultGyroSensitivity);
		int touchSensitivity = prefs.getInt("mouseControlTouchSensitivity", defaultTouchSensitivity);
		int keyboardSendRate = prefs.getInt("keyboardControlSendRate", defaultKeyboardSendRate);
		int sampleRate = prefs.getInt("screenControlSampleRate", defaultSampleRate);
		int useColor = prefs.getInt("screenControlColor", defaultScreenColor);
		// The test run flag, X and Z are reloaded only when no new calibration result arrived
		// since the last resume.
		if (!this.calibrationDone) {
			calibrationTestRun = prefs.getBoolean("mouseControlGyroCalibrationTestRun", defaultCalibrationTestRun);
			calibratedX = prefs.getFloat("mouseControlGyroCalibratedX", defaultCalibratedX);
			calibratedZ = prefs.getFloat("mouseControlGyroCalibratedZ", defaultCalibratedZ);
		}
		// Cleared here so that later resumes, such as after returning from another app, reload the
		// values from preferences.
		this.calibrationDone = false;

		// setProgress clamps to the bar's range, and it fires SettingsSeekBarListener only when
		// the progress actually changes.
		gyroSensitivityBar.setProgress(gyroSensitivity);
		touchSensitivityBar.setProgress(touchSensitivity);
		keyboardSendRateBar.setProgress(keyboardSendRate);
		sampleRateBar.setProgress(sampleRate);
		colorCheckBox.setChecked(useColor != 0);

		// Labels are set explicitly from the clamped progress because a bar whose progress is
		// unchanged fires no callback.
		updateGyroSensitivityLabel(gyroSensitivityBar.getProgress());
		updateTouchSensitivityLabel(touchSensitivityBar.getProgress());
		updateKeyboardSendRateLabel(keyboardSendRateBar.getProgress());
		updateSampleRateLabel(sampleRateBar.getProgress());
	}

}

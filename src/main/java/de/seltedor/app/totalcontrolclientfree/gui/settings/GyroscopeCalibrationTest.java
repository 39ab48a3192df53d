/*
 * Measures gyroscope drift while the device lies still, showing a dialog with a progress bar. Each
 * sensor event integrates the X rate and a damped Z rate into angles and adds the change to a
 * per-window step. About once a second a window closes: the first window is discarded and the rest
 * are summed. After ten windows the sums are scaled into calibratedX and calibratedZ, testRun is
 * set to true, and the dialog is cancelled. The cancel and dismiss listeners share testRun,
 * calibratedX, calibratedZ and dialog with this activity; the dismiss listener reports them back
 * to the caller.
 */
package de.seltedor.app.totalcontrolclientfree.gui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.seltedor.app.totalcontrolclientfree.R;

public class GyroscopeCalibrationTest extends Activity implements
		SensorEventListener {
	/**
	 * Stays null until the test either completes (true) or is cancelled through the button or back
	 * press (false).
	 */
	Boolean testRun;
	Float calibratedX;
	Float calibratedZ;
	private SensorManager sensorManager;
	private ProgressBar progressBar;
	AlertDialog dialog;

	/**
	 * Set when the object is built, so the first sensor interval also includes the dialog setup
	 * time; the clamp in onSensorChanged handles this.
	 */
	private long lastSensorTime = System.currentTimeMillis();
	/**
	 * Ten windows; because the first one is skipped, nine contribute to the totals.
	 */
	private int maxProgress = 10;
	private int progress = 0;
	private float integratedX = 0f;
	private float integratedZ = 0f;
	private float previousX;
	private float previousZ;
	private float stepX;
	private float stepZ;
	private float totalX;
	private float totalZ;
	private long lastProgressTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View calibrationOverlay = layoutInflater.inflate(
				R.layout.gyro_calibration_dialog, null);
		Button cancelButton = (Button) calibrationOverlay
				.findViewById(R.id.button_gyro_calibration_dialog);
		cancelButton.setOnClickListener(new CalibrationCancelListener(this));
		builder.setView(calibrationOverlay);
		dialog = builder.create();
		dialog.setOnDismissListener(new CalibrationDismissListener(this));
		dialog.show();
		progressBar = (ProgressBar) calibrationOverlay
				.findViewById(R.id.progressBar_settings_control_gyro_calibration_progress);
		progressBar.setMax(maxProgress);
		lastProgressTime = System.currentTimeMillis();
		Sensor sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		sensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_UI);
	}
	
	public final void stopSensorListening() {
		sensorManager.unregisterListener(this);
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			float gyrX = event.values[0];
			// damping for z axis
			float gyrZ = event.values[2] * 0.96f;
			long time = System.currentTimeMillis();
			// Elapsed time in seconds since the previous event; for example, 40 ms gives 0.04.
			float timeFactor = (time - lastSensorTime) / 1000f;
			lastSensorTime = time;
			// cut interval for first time, if it's too big
			if (timeFactor > 1f)
				timeFactor = 0.025f; // assume 40hz
			// Rate times interval gives the angle change, so integratedX and integratedZ
			// accumulate the drifted angle.
			integratedX += gyrX * timeFactor;
			integratedZ += gyrZ * timeFactor;
			// X uses previous minus current and Z uses current minus previous, so within a window
			// stepX telescopes to (start angle − end angle) and stepZ to (end angle − start
			// angle); calibratedX therefore carries the opposite sign to the measured X drift.
			stepX = stepX+((previousX-integratedX));
			stepZ = stepZ+(integratedZ-previousZ);
			
			long timeProgress = System.currentTimeMillis();
			// progress update every second
			if (timeProgress - lastProgressTime > 1000) {
				if(progress>0){
					// skip first second of sample
					totalX += stepX;
					totalZ += stepZ;
				}
				stepX = 0;
				stepZ = 0;
				lastProgressTime = timeProgress;
				++progress;
				progressBar.setProgress(progress);
				// After ten closed windows, progress − 1 = 9 windows have been summed.
				if (progress == maxProgress) {
					// calc deviation per second
					testRun=true;
					// Divides by the nine windows summed and then by 100; totalX = 0.9 gives
					// 0.9 / 9 / 100 = 0.001.
					calibratedX = totalX/(progress-1)/100;
					calibratedZ = totalZ/(progress-1)/100;
					Toast.makeText(this,
							"Calibration Test Finished!",
							Toast.LENGTH_SHORT).show();
					stopSensorListening();
					// Cancelling dismisses the dialog, so CalibrationDismissListener reports
					// testRun=true together with the values. The return skips updating previousX
					// and previousZ because no more samples follow.
					dialog.cancel();
					return;
				}
			}
			previousX = integratedX;
			previousZ = integratedZ;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener even when the activity goes away without the dialog ever being
		// dismissed.
		stopSensorListening();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A back press counts as an incomplete test.
		testRun=false;
		stopSensorListening();
		finish();
	}
	
	
}

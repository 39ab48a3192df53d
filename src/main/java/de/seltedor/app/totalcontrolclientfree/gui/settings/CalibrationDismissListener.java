/*
 * Runs whenever the calibration dialog is dismissed. It stops gyroscope updates, puts the run flag
 * and the two drift values into a result intent with result code 123, and finishes the calibration
 * activity.
 */
package de.seltedor.app.totalcontrolclientfree.gui.settings;

import android.content.DialogInterface;
import android.content.Intent;

final class CalibrationDismissListener implements DialogInterface.OnDismissListener{
	private GyroscopeCalibrationTest calibrationTest;
	
	CalibrationDismissListener(GyroscopeCalibrationTest t){
		calibrationTest=t;
	}

	public final void onDismiss(DialogInterface dialog) {
		calibrationTest.stopSensorListening();

		// return drift to calling activity

		Intent intent = new Intent();
		intent.putExtra("mouseControlGyroCalibrationTestRun", calibrationTest.testRun);
		intent.putExtra("mouseControlGyroCalibratedX", calibrationTest.calibratedX);
		intent.putExtra("mouseControlGyroCalibratedZ", calibrationTest.calibratedZ);

		// MouseControlTab.onActivityResult reads these extras only when both the result code and
		// the request code are 123.
		calibrationTest.setResult(123, intent);

		// destroy this activity

		calibrationTest.finish();
	}
	
}

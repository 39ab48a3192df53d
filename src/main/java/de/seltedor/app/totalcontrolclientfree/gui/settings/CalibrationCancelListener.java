/*
 * Handles the calibration dialog's cancel button by setting testRun to false and then cancelling
 * the dialog, which also dismisses it and so runs CalibrationDismissListener.
 */
package de.seltedor.app.totalcontrolclientfree.gui.settings;

import android.view.View;

final class CalibrationCancelListener implements View.OnClickListener{
	private GyroscopeCalibrationTest calibrationTest;
	
	CalibrationCancelListener(GyroscopeCalibrationTest t){
		calibrationTest=t;
	}

	public final void onClick(View v) {
		calibrationTest.testRun=false;
		calibrationTest.dialog.cancel();
	}
	
}

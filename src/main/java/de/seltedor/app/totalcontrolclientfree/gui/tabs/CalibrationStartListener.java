/*
 * Closes the mouse tab's dialog, then opens the gyroscope calibration activity from the mouse tab,
 * so the calibration result is delivered back to that tab.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.gui.settings.GyroscopeCalibrationTest;

final class CalibrationStartListener implements View.OnClickListener {

    //---------- ATTRIBUTES ----------//
    private MouseControlTab mouseTab;
    private final AlertDialog alertDialog;

    CalibrationStartListener(MouseControlTab mouseTab, AlertDialog alertDialog) {
		this.mouseTab = mouseTab;
		this.alertDialog = alertDialog;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		// The dialog is cancelled before the launch so it is no longer showing when the user
		// returns from calibration.
		this.alertDialog.cancel();
		Intent intent = new Intent(this.mouseTab, GyroscopeCalibrationTest.class);
		// Android delivers the result to MouseControlTab.onActivityResult with request code 123.
		this.mouseTab.startActivityForResult(intent, 123);
	}

}

/*
 * Opens the gyroscope calibration activity when the settings tab's calibration button is clicked,
 * so the result comes back to that tab's onActivityResult.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.content.Intent;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.gui.settings.GyroscopeCalibrationTest;

final class CalibrationButtonListener implements View.OnClickListener {

    //---------- ATTRIBUTES ----------//
    private SettingsControlTab settingsTab;

    CalibrationButtonListener(SettingsControlTab settingsTab) {
		this.settingsTab = settingsTab;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.settingsTab, GyroscopeCalibrationTest.class);
		// SettingsControlTab.onActivityResult checks both codes against 123, so a different
		// request code here would leave the calibration values unchanged.
		this.settingsTab.startActivityForResult(intent, 123);
	}

}

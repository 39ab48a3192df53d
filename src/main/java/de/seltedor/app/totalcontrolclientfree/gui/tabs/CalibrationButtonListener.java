package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.view.View;

/**
 * Attached to the gyro calibration button in SettingsControlTab.onCreate.
 */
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
	}

}

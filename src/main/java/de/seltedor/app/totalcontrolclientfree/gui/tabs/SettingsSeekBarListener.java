/*
 * Keeps the settings labels in step with their seek bars by routing each progress change to the
 * matching update method on SettingsControlTab.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.widget.SeekBar;

import de.seltedor.app.totalcontrolclientfree.R;

final class SettingsSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    //---------- CONSTRUCTORS ----------//
    private SettingsControlTab settingsTab;

    SettingsSeekBarListener(SettingsControlTab settingsTab) {
        this.settingsTab = settingsTab;
    }

	/**
	 * fromUser is not checked, so changes made by setProgress in onResume also refresh the labels.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Dispatch is by view id, and a bar with any other id is ignored.
		int id = seekBar.getId();
		if (id == R.id.seekbar_settings_mouse_control_gyro_sensitivity) {
			settingsTab.updateGyroSensitivityLabel(progress);
		} else if (id == R.id.seekbar_settings_mouse_control_touch_sensitivity) {
			settingsTab.updateTouchSensitivityLabel(progress);
		} else if (id == R.id.seekbar_settings_keyboard_control_sendratebar) {
			settingsTab.updateKeyboardSendRateLabel(progress);
		} else if (id == R.id.seekbar_settings_screen_control_samplerate) {
			settingsTab.updateSampleRateLabel(progress);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}

package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.view.View;

import de.seltedor.app.totalcontrolclientfree.R;

/**
 * Switches between gyro and touch input. touchPending is always set to the opposite of gyroMode.
 */
final class SensorModeListener implements View.OnClickListener {

    //---------- ATTRIBUTES ----------//
    private MouseControlTab mouseTab;

    SensorModeListener(MouseControlTab mouseTab) {
		this.mouseTab = mouseTab;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.radio_mouse_control_sensor_gyro) {
			this.mouseTab.touchArea.setVisibility(View.GONE);
			this.mouseTab.gyroMode = true;
			this.mouseTab.touchPending = false;
		} else if (id == R.id.radio_mouse_control_sensor_touch) {
			this.mouseTab.touchArea.setVisibility(View.VISIBLE);
			this.mouseTab.gyroMode = false;
			this.mouseTab.touchPending = true;
		}
		// Applied for every click, including ids that match neither radio button.
		this.mouseTab.applyControlMode();
	}

}

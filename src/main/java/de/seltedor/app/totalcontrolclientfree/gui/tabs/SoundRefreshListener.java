/*
 * Handles the refresh button by having the sound tab fetch a new list and rebuild its rows.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.view.View;

final class SoundRefreshListener implements View.OnClickListener {

    //---------- CONSTRUCTORS ----------//
    private SoundControlTab soundTab;

    SoundRefreshListener(SoundControlTab soundTab) {
        this.soundTab = soundTab;
    }

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		this.soundTab.refreshVolumeBars();
	}

}

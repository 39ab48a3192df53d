/*
 * Handles the delete button. It calls the devices provider's delete with no selection, then clears
 * the overview's list and rebuilds it from a fresh query.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.content.ContentResolver;
import android.net.Uri;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.db.SocketDevicesProvider;

final class DeleteDevicesClickListener implements View.OnClickListener {

	private SocketDeviceOverview overview;

	DeleteDevicesClickListener(SocketDeviceOverview o) {
		overview=o;
	}

	public final void onClick(View v) {

		ContentResolver cr = overview.getContentResolver();
		Uri deleteUri = SocketDevicesProvider.contentUri;
		String deleteWhere = null;
		String[] deleteArgs = null;
		cr.delete(deleteUri, deleteWhere, deleteArgs);
		// The list must be cleared first because populateDeviceList only appends rows.
		overview.deviceListLayout.removeAllViews();
		overview.populateDeviceList();
	}
}

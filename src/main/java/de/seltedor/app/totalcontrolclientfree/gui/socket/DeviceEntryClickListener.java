/*
 * Click handler for one saved-device row. It puts socket type, that row's address and port 1234 on
 * the row's intent and starts it from the overview.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.content.Intent;
import android.view.View;

final class DeviceEntryClickListener implements View.OnClickListener{
	private SocketDeviceOverview overview;

	/**
	 * populateDeviceList creates a separate Intent for each row, so the extras set by one row
	 * never reach another.
	 */
	private final Intent intent;
	private final String ipAddress;
	
	DeviceEntryClickListener(SocketDeviceOverview o, Intent intent, String ip){
		overview=o;
		this.intent=intent;
		ipAddress=ip;
	}

	public final void onClick(View v) {
		intent.putExtra("connectionType", "socket");
		intent.putExtra("ipAddress", ipAddress);
		intent.putExtra("port", 1234);
		overview.startActivity(intent);
	}
	
}

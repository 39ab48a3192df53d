/*
 * Handles the connect button. If the typed address is non-empty, it puts socket type, that address
 * and fixed port 1234 on the prepared intent and starts it; otherwise it shows a toast.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class ConnectClickListener implements View.OnClickListener{
	private SocketActivity activity;
	/**
	 * The same Intent object is reused on every click, and each click overwrites its three extras.
	 */
	private final Intent intent;
	
	ConnectClickListener(SocketActivity activity, Intent intent){
		this.activity=activity;
		this.intent=intent;
	}

	public final void onClick(View v) {

		String ipAddress = activity.ipAddressInput.getText().toString();

		// Only emptiness is checked here. IpAddressInputFilter allows partial addresses, so text
		// such as "192.168" passes this test.
		if (!ipAddress.equals("")) {
			intent.putExtra("connectionType", "socket");
			intent.putExtra("ipAddress", ipAddress);
			intent.putExtra("port", 1234);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity,
					"IP Address is empty", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
}

/*
 * Click handler that starts one prebuilt intent from SocketActivity, which uses it to open
 * SocketDeviceOverview.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.content.Intent;
import android.view.View;

final class StartIntentClickListener implements View.OnClickListener {
	private SocketActivity activity;
	private final Intent intent;

	StartIntentClickListener(SocketActivity activity, Intent intent) {
		this.activity=activity;
		this.intent = intent;
	}

	public final void onClick(View v) {
		activity.startActivity(intent);

	}

}

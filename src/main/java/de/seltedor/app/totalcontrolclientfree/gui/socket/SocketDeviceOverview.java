/*
 * Shows stored socket devices, newest id first, as numbered clickable text rows inside a scroll
 * view. Each row starts ControlOverviewActivity through DeviceEntryClickListener with its address.
 * The delete button's listener uses deviceListLayout and populateDeviceList to wipe the list and
 * rebuild it.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.db.SocketDevicesProvider;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;

public class SocketDeviceOverview extends Activity {

	LinearLayout deviceListLayout;

	/**
	 * Appends one row per cursor row to deviceListLayout, and adds nothing when the query returns
	 * null; callers that rebuild must clear the layout first.
	 */
	final void populateDeviceList() {
		ContentResolver cr = getContentResolver();
		Uri uri = SocketDevicesProvider.contentUri;
		String where = null;
		String[] selArgs = null;
		// Sorting by id descending lists the highest id first.
		String sortOrder = "id DESC";
		// A null projection returns every column, so index 1 depends on the provider's column
		// order.
		Cursor c = cr.query(uri, null, where, selArgs, sortOrder);
		
		if (c != null) {
			// Numbers the rows from 1 in display order, for example "1 IP: …", "2 IP: …".
			int count=1;
			while (c.moveToNext()) {
				Intent clickIntent = new Intent(this,
						ControlOverviewActivity.class);
				// column 1 holds the ip address
				final String ipAddress = c
						.getString(1);
				TextView deviceEntry = new TextView(this);
				deviceEntry.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				// Height is in pixels, and setTextSize(float) uses scaled pixels.
				deviceEntry.setHeight(60);
				deviceEntry.setTextSize(30);
				deviceEntry.setText(count+" IP: " + ipAddress);
				count++;
				deviceEntry.setOnClickListener(new DeviceEntryClickListener(
						this, clickIntent, ipAddress));
				deviceListLayout.addView(deviceEntry);
			}
			c.close();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_device_list);

		Button deleteListButton = (Button) findViewById(R.id.button_socket_delete_list);
		deleteListButton.setOnClickListener(new DeleteDevicesClickListener(this));

		ScrollView deviceListScroll = (ScrollView) findViewById(R.id.scroll_view_socket_device_list);
		deviceListLayout = new LinearLayout(this);
		deviceListLayout.setOrientation(LinearLayout.VERTICAL);

		populateDeviceList();
		// The layout is filled before it is attached; a ScrollView holds a single child, so it is
		// added only once, here.
		deviceListScroll.addView(deviceListLayout);

	}

}

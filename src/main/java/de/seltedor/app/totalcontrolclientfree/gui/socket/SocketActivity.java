/*
 * Entry screen for a socket connection. It wires one button that opens the saved-device list and a
 * connect button that starts ControlOverviewActivity with the typed address, and it restricts the
 * address field with IpAddressInputFilter.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.EditText;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;

public class SocketActivity extends Activity {

	EditText ipAddressInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.socket_main);
		Button showDeviceList = (Button) findViewById(R.id.button_socket_show_device_list);
		Intent intent = new Intent(this, SocketDeviceOverview.class);
		// The listener keeps this first Intent, so reassigning the local variable below does not
		// change its target.
		showDeviceList.setOnClickListener(new StartIntentClickListener(this,
				intent));

		Button connect = (Button) findViewById(R.id.button_socket_connect);
		intent = new Intent(this, ControlOverviewActivity.class);

		// ConnectClickListener reads ipAddressInput only when clicked, so assigning the field
		// afterwards is fine.
		connect.setOnClickListener(new ConnectClickListener(this, intent));

		ipAddressInput = (EditText) findViewById(R.id.edit_text_ipaddress);

		InputFilter ipInputFilter = new IpAddressInputFilter(this);
		InputFilter[] filters = { ipInputFilter };
		// setFilters replaces any filters the layout declared for this field.
		ipAddressInput.setFilters(filters);

	}

}

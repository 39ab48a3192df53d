/*
 * Start screen of the app: it wires three buttons to listeners that each hold a prepared intent.
 * The Bluetooth and socket buttons switch fast connect off, then open their chooser activities.
 * The fast connect button switches it on, then opens ControlOverviewActivity directly with no
 * extras, so that activity reads everything from the saved preferences.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.bluetooth.BluetoothMainActivity;
import de.seltedor.app.totalcontrolclientfree.gui.socket.SocketActivity;

public class Main extends Activity
{
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        final Button btChooserButton = (Button) findViewById(R.id.button_bluetooth_chooser);
        final Intent btIntent = new Intent(Main.this, BluetoothMainActivity.class);
        btChooserButton.setOnClickListener(new BluetoothChooserListener(this, btIntent));
        
        final Button socketChooserButton = (Button) findViewById(R.id.button_socket_chooser);
        final Intent socketIntent = new Intent(Main.this, SocketActivity.class);
        socketChooserButton.setOnClickListener(new SocketChooserListener(this, socketIntent));
        
        final Button fastConnectButton = (Button) findViewById(R.id.button_fast_connect);
        final Intent fastConnectIntent = new Intent(Main.this, ControlOverviewActivity.class);
        fastConnectButton.setOnClickListener(new FastConnectListener(this, fastConnectIntent));
    }
}

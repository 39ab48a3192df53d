package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import de.seltedor.app.totalcontrolclientfree.R;

/**
 * The main activity for bluetooth connection. It allows the user to search
 * for new Devices or to connect to already found (paired) devices.
 */
public class BluetoothMainActivity extends Activity {

  /**
   * Called when the activity is first started.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bluetooth_main);
    
    /*
     * Make both buttons react on click !
     */
    // first one redirects to BluetoothDeviceDiscovery in device discovery mode
    Button discoveryButton = (Button) findViewById(R.id.button_bluetooth_device_discovery);
    // Each button has its own intent; its listener writes the isDeviceDiscoveryMode extra on every
    // click.
    Intent discoveryIntent = new Intent(BluetoothMainActivity.this, BluetoothDeviceDiscovery.class);
    discoveryButton.setOnClickListener(new DiscoveryClickListener(this, discoveryIntent));
    
    // second one redirects to BluetoothDeviceDiscovery in choose mode
    Button pairedButton = (Button) findViewById(R.id.button_bluetooth_choose_paired_device);
    Intent pairedIntent = new Intent(BluetoothMainActivity.this, BluetoothDeviceDiscovery.class);
    // Choose mode lists only bonded devices instead of scanning.
    pairedButton.setOnClickListener(new PairedClickListener(this, pairedIntent));
  }
}

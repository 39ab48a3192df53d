package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver could be registered, along with required intent filters, to receive broadcasts
 * from the adapter, which could be done in discovery mode. The broadcast contains informations on
 * end of discovery, found devices and so forth which shall be displayed to the user.
 */
final class DiscoveryReceiver extends BroadcastReceiver {

  /**
   * The activity whose device list, list adapter and dialog this receiver updates directly through
   * its package-private fields.
   */
  private BluetoothDeviceDiscovery activity;

  
  
  
  /**
   * @param activity The activity needed to update the list of discovered devices.
   */
  DiscoveryReceiver(BluetoothDeviceDiscovery activity) {
    this.activity = activity;
  }

  
  
  
  /**
   * Will be called when a message from the bluetooth adapter is received.
   */
  @Override
  public final void onReceive(Context context, Intent intent) {
    String action = intent.getAction();

    /*
     * For each found Bluetooth device we get an intent with name BluetoothDevice.ACTION_FOUND,
     * which is the entry point for discovering devices.
     */
    if(BluetoothDevice.ACTION_FOUND.equals(action)) {
      // The device from EXTRA_DEVICE is appended as it is, once per device; the adapter may report
      // a device more than once.
      BluetoothDevice discoveredDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      
      // save the found devices and display them via the list adapter
      if (!this.activity.discoveredDevices.contains(discoveredDevice))
        this.activity.discoveredDevices.add(discoveredDevice);
      // Registered receivers run on the main thread, so updating the list adapter from here is on
      // the UI thread.
      this.activity.deviceAdapter.notifyDataSetChanged();
    }

    
    /*
     * At the end of the discovery an ACTION_DISCOVERY_FINISHED intent is sent.
     */
    else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
      // hide the searching dialog at the end of discovery
      this.activity.workingDialog.cancel();
    }
    
    
    else if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
      // nothing is done on scan mode changes
    }
  }
}

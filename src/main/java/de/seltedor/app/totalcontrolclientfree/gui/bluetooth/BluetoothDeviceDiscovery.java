package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Discovers bluetooth devices which can be used by the user to establish a new connection. */
public class BluetoothDeviceDiscovery extends Activity {

  /** Identification number for intents to enable Bluetooth programmatically. */
  private static final Integer REQUEST_CODE_ENABLE_BLUETOOTH = 1;

  /** The logs tag of this activity. */
  private final String logTag = getClass().getSimpleName();


  
  /** The system's bluetooth adapter. */
  private BluetoothAdapter bluetoothAdapter;
  /** Dialog box to display while searching for devices. */
  AlertDialog workingDialog;
  /** Indicates if this activity works in device discovery mode, or just in device choose mode. */
  private boolean discoveryMode;
  /** Receives the messages sent out by the bluetooth adapter. */
  private DiscoveryReceiver discoveryReceiver;
  
  /** The list of discovered devices. */
  List discoveredDevices;
  /** The adapter for displaying the list of devices. */
  DeviceListAdapter deviceAdapter;

  
  
  
  /**
   * Gets a list of already paired devices from the adapter and places them
   * on the list in this activiy's UI.
   */
  private void listPairedDevices() {
    // Only called once Bluetooth is on: after the isEnabled check in onCreate or after STATE_ON in
    // onActivityResult.
    Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
    if (pairedDevices.size() > 0) {
      for (BluetoothDevice device : pairedDevices) {
        discoveredDevices.add(device);
        deviceAdapter.notifyDataSetChanged();
      }
    }
  }
  
  
  
  
  /**
   * Stops the discovery of devices, if it is currently performed. 
   */
  private void stopDiscovery() {
    // there is no adapter on devices without bluetooth support
    if (bluetoothAdapter != null) {
      // Without an adapter there is no discovery to cancel, but the dialog is still closed below.
      bluetoothAdapter.cancelDiscovery();
    }
    // workingDialog is built in onCreate before any early return, so it exists here even without
    // Bluetooth.
    workingDialog.cancel();
  }

  
  
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    /*
     * If the bluetooth activation dialog got cancelled with error or not
     * pressed at all return to previous activity.
     */
    if (resultCode == RESULT_CANCELED) {
      // Any cancelled result leaves this activity, whatever the request code was.
      onBackPressed();
    }
    

    /*
     * If the bluetooth activation dialog got accepted and bluetooth is now active, check if
     * device discovery or choose mode has to be executed next.
     */
    else if(requestCode == REQUEST_CODE_ENABLE_BLUETOOTH && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
      // discovery mode
      if(discoveryMode) {
        // perform device discovery
        bluetoothAdapter.startDiscovery();
        // The dialog stays open until DiscoveryReceiver gets ACTION_DISCOVERY_FINISHED or
        // stopDiscovery runs.
        workingDialog.show();
      }
      // choose mode
      else {
        // just list all bonded devices on the activity UI  
        listPairedDevices();        
      }
    }
  }

  
  
  
  @Override
  public void onBackPressed() {
    // onPause also calls stopDiscovery, so leaving with the back button stops discovery twice.
    super.onBackPressed();
    // stop a running discovery on back button pressed
    stopDiscovery();
  }

  
  
  
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.i(logTag, "Conf changed in Device Discovery");
  }

  
  
  
  /**
   * Called when this activity is started.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bluetooth_device_discovery);
    
    // initialize the device list, as well as its adapter for the user interface
    discoveredDevices = new ArrayList();
    // The adapter shares this list object; DiscoveryReceiver and listPairedDevices add to it and
    // then call notifyDataSetChanged.
    deviceAdapter = new DeviceListAdapter(this, discoveredDevices);
    ListView deviceListView = (ListView) findViewById(R.id.list_bluetooth_discovered_devices);
    deviceListView.setAdapter(deviceAdapter);
    
    
    
    
    // and build the working dialog
    AlertDialog.Builder workingDialogBuilder = new AlertDialog.Builder(this);
    View workingView = LayoutInflater.from(this).inflate(R.layout.working_dialog, null);
    workingDialogBuilder.setView(workingView);
    workingDialogBuilder.setCancelable(true);
    workingDialog = workingDialogBuilder.create();
    ((TextView) workingView.findViewById(R.id.text_working_dialog_title)).setText("Info");
    ((TextView) workingView.findViewById(R.id.text_working_dialog_content)).setText("Searching. Please wait...");

    
    
    
    // obtain the default bluetooth adapter of the device
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    
    // bluetooth might be not available
    if(bluetoothAdapter == null) {
      // Without an adapter neither discovery nor listing runs, and the list stays empty.
      Log.w(logTag, "Bluetooth is not supported by this device!");
    }
    else {
      // determine if discovery or choose mode shall be executed later on (true OR false)
      discoveryMode = getIntent().getBooleanExtra("isDeviceDiscoveryMode", true);

      // bluetooth is not active?
      if(!bluetoothAdapter.isEnabled()) {
        // popup asks user to allow activation of bluetooth
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Execution continues in onActivityResult with this request code once the user has
        // answered the enable dialog.
        startActivityForResult(intent, REQUEST_CODE_ENABLE_BLUETOOTH);

        // exit this method here, rest needs to be executed in onActivityResult
        return;
      }

      // check if discovery or choose mode is needed
      // discovery mode
      if(discoveryMode) {
        // search for new devices
        bluetoothAdapter.startDiscovery();
        workingDialog.show();
      }
      // choose mode
      else {
        listPairedDevices();
      }
    }

  }

  
  
  
  @Override
  protected void onPause() {
    super.onPause();

    // release the receiver of broadcast messages from the adapter
    unregisterReceiver(discoveryReceiver);
    // Pairs with registerReceiver in onResume; onPause always follows onResume, so a receiver is
    // registered here.
    discoveryReceiver = null;
    
    // end a running discovery
    stopDiscovery();
  }
  

  
  
  @Override
  protected void onResume() {
    super.onResume();
    
    // register a receiver to get broadcast messages from the adapter
    discoveryReceiver = new DiscoveryReceiver(this);
    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
    // Registered in both modes, though only discovery mode starts a scan that sends ACTION_FOUND.
    registerReceiver(discoveryReceiver, filter);
  }

}

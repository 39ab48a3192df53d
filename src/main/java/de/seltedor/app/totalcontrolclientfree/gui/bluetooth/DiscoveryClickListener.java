package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.content.Intent;
import android.view.View;

/** Click listener redirecting to BluetoothDeviceDiscovery in device discovery mode. */
final class DiscoveryClickListener implements View.OnClickListener {

  /** The main bluetooth activity which started redirection to discovery mode. */
  private BluetoothMainActivity activity;
  /** The intend to start another activity. */
  private final Intent intent;

  
  
  
  /**
   * @param activity The bluetooth main activity which started redirection to discovery mode.
   * @param intent The intent to start another activity.
   */
  DiscoveryClickListener(BluetoothMainActivity activity, Intent intent) {
    // The activity is kept so the next activity is started from it.
    this.activity = activity;
    // The same intent is reused on every click; onClick rewrites the mode extra each time, so true
    // is always sent.
    this.intent = intent;
  }

  
  
  
  /**
   * Sets the extra parameter isDeviceDiscoveryMode to true, so that the D.D. activity knows which mode to
   * execute: device discovery mode vs. choose device mode. Afterwards calls the activity!
   * @param v The View that was clicked.
   */
  @Override
  public final void onClick(View v) {
    // put a parameter to the intent, stating this activity was redirected to by device discovery button
    intent.putExtra("isDeviceDiscoveryMode", true);

    // and start the activity
    activity.startActivity(intent);
  }
}

package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.widget.TextView;

/** Holds the views of a single row in the device list. */
public final class DeviceViewHolder {

  /** The textview displaying the name of the device. */
  public TextView nameView;

  /** The textview displaying the MAC address of the device. */
  public TextView addressView;
}

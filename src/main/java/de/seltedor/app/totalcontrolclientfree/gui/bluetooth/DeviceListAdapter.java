package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.R;

import java.util.List;

/**
 * The adapter for putting each bluetooth device into a row of the listview
 * to display many devices at once.
 */
public final class DeviceListAdapter extends BaseAdapter {

  /** The list of devices which shall be displayed by this adapter. */
  private List devices;
  /** Provides a layout file which shall be displayed for each device. */
  private LayoutInflater inflater;

  
  
  
  /**
   * @param activity The activity from whom its context is needed to display the device layout.
   * @param devices The list of devices which shall be displayed by this adapter.
   */
  public DeviceListAdapter(BluetoothDeviceDiscovery activity, List devices) {
    // The list is the activity's own list object, so additions show once notifyDataSetChanged is
    // called.
    this.devices = devices;
    inflater = LayoutInflater.from(activity);
  }

  
  
  
  /**
   * @return The number of items in the list.
   */
  @Override
  public final int getCount() {
    return devices.size();
  }

  
  
  
  /**
   * @param position The requested item at this position.
   * @return The position of the requested item.
   */
  @Override
  public final Object getItem(int position) {
    // Returns the position, not the device; callers needing the device must read the list
    // directly.
    return position;
  }

  
  
  
  /**
   * We just use the position as the item id.
   */
  @Override
  public final long getItemId(int position) {
    return position;
  }

  
  
  
  /**
   * @param position The position of the row which shall be replaced with another layout.
   * @param convertView The current layout that shall be replaced.
   * @param parent The parent of the listview, to which we want to change the row layout.
   * @return View The new row layout.
   */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    DeviceViewHolder holder;

    // if the layout for this item was not already created
    // inflate a new layout from the list_device_view xml layout
    if(convertView == null) {
      // Inflated without a parent, so the row layout's root layout parameters are not applied.
      convertView = this.inflater.inflate(R.layout.list_device_view, null);
  
      // and get the views for this item 
      holder = new DeviceViewHolder();
      // The holder caches both lookups so recycled rows skip findViewById.
      holder.addressView = (TextView) convertView.findViewById(R.id.deviceAddress);
      holder.nameView = (TextView) convertView.findViewById(R.id.deviceName);
      
      // and append them to the current view
      convertView.setTag(holder);
    }

    // otherwise get the views from the converted single row
    else {
      // Rows are only created above, so a recycled row's tag is always a DeviceViewHolder.
      holder = (DeviceViewHolder) convertView.getTag();
    }

    // get the appropriate bluetooth device for this position
    BluetoothDevice device = (BluetoothDevice) devices.get(position);

    // if the device is available, display its data
    if(device != null) {
      // A null entry leaves the recycled row's previous texts and touch listener as they were.
      holder.addressView.setText(device.getAddress());
      holder.nameView.setText(device.getName());
      // A new listener on each bind replaces the old one, so a recycled row always targets the
      // device now shown.
      convertView.setOnTouchListener(new DeviceItemListener(this, device));
    }

    // set background color = blue-ish
    convertView.setBackgroundColor(Color.parseColor("#0080C0"));
    // Reset on each bind to the same color DeviceItemListener restores after a touch.
    return convertView;
  }
}

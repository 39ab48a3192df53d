package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;

/** Listener for touch and click events, highlighting the item on touch and redirecing to control overview. */
final class DeviceItemListener implements View.OnClickListener, View.OnTouchListener {

  /** The adapter in which the item was changed. */
  private DeviceListAdapter adapter;
  /** The bluetooth device which needs to be redirected to control overview on click. */
  private BluetoothDevice device;
  /** The context of the touched view. */
  private Context context;

  
  
  
  /**
   * @param adapter The adapter in which the item was changed.
   * @param device The bluetooth device shown by the item.
   */
  public DeviceItemListener(DeviceListAdapter adapter, BluetoothDevice device) {
    this.adapter = adapter;
    this.device = device;
  }

  
  
  
  /**
   * Listener for clicking on an item in the list which starts the control overview activity.
   */
  @Override
  public final void onClick(View v) {
    // Builds the same intent as the ACTION_UP branch; both must send the connectionType and device
    // extras alike.
    context = v.getContext();
    Intent intent = new Intent(context, ControlOverviewActivity.class);
    intent.putExtra("connectionType", "bluetooth");
    intent.putExtra("device", device);
    context.startActivity(intent);
  }

  
  
  
  /**
   * Highlights the item when touched and redirects to ControlOverviewActivity when released.
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
      // if the item was touched, highlight it by setting blue-ish background color
      v.setBackgroundColor(Color.parseColor("#99D9EA"));
      break;

    // ACTION_UP reaches this view even if the finger was lifted outside it; only a release inside
    // the item opens the overview.
    case MotionEvent.ACTION_UP:
      // if the item is not any longer touched, remove the highlight
      v.setBackgroundColor(Color.parseColor("#0080C0"));
      if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight())
        break;
      // and redirect to ControlOverviewActivity
      context = v.getContext();
      Intent intent = new Intent(context, ControlOverviewActivity.class);
      intent.putExtra("connectionType", "bluetooth");
      intent.putExtra("device", device);
      context.startActivity(intent);
      break;

    // A cancelled gesture, e.g. the list taking over to scroll, only removes the highlight and
    // does not navigate.
    case MotionEvent.ACTION_CANCEL:
      // if the touch was cancelled, just remove the highlight
      v.setBackgroundColor(Color.parseColor("#0080C0"));
      break;
    }
    // Consuming every event keeps this gesture's later events coming here, and the view's own
    // click handling does not run.
    return true;
  }
}

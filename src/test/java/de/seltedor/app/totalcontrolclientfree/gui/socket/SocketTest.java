/*
 * Tests the socket connect screen and the list of stored addresses. The address field's filter
 * refuses keystrokes that would not fit an IPv4 address. Connect needs an address and always uses
 * port 1234. Each address that reaches the connect screen is stored, listed newest first, opened
 * by a tap and deleted through the content provider or the delete-list button.
 */
package de.seltedor.app.totalcontrolclientfree.gui.socket;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.db.SocketDevicesProvider;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SocketTest extends AppTest {

    @Test
    public void filterRefusesKeystrokesThatMakeNoIpv4Address() {
        SocketActivity activity = Robolectric.buildActivity(SocketActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.edit_text_ipaddress);
        // One character per keystroke. Traced: "a" is refused, "6" would make 2556, and the last
        // "." then "5" would start a fifth part, so both are refused.
        for (String key : "192.168.a1.2566.5".split("")) {
            input.getText().append(key);
        }
        assertEquals("192.168.1.255", input.getText().toString());
    }

    @Test
    public void connectNeedsAnAddressAndUsesPort1234() {
        SocketActivity activity = Robolectric.buildActivity(SocketActivity.class).setup().get();
        activity.findViewById(R.id.button_socket_connect).performClick();
        // An empty field shows a toast and starts nothing.
        assertEquals("IP Address is empty", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.edit_text_ipaddress)).setText("127.0.0.1");
        activity.findViewById(R.id.button_socket_connect).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControlOverviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("socket", intent.getStringExtra("connectionType"));
        assertEquals("127.0.0.1", intent.getStringExtra("ipAddress"));
        // Port 1234 is used although no port was entered.
        assertEquals(1234, intent.getIntExtra("port", 0));

        activity.findViewById(R.id.button_socket_show_device_list).performClick();
        assertEquals(SocketDeviceOverview.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedAddressesAreListedTappedAndDeleted() {
        // Opening the connect screen stores the address, even though nothing listens on port 1.
        connectScreen("10.0.0.7", 1).get();
        connectScreen("127.0.0.1", 1).get();
        SocketDeviceOverview overview = Robolectric.buildActivity(SocketDeviceOverview.class).setup().get();
        assertEquals(2, overview.deviceListLayout.getChildCount());
        // Newest first, so the last address opened is at index 0.
        TextView newest = (TextView) overview.deviceListLayout.getChildAt(0);
        assertEquals("1 IP: 127.0.0.1", newest.getText().toString());

        newest.performClick();
        Intent intent = shadowOf(overview).getNextStartedActivity();
        assertEquals("127.0.0.1", intent.getStringExtra("ipAddress"));
        // A tap reconnects on port 1234, not on the port 1 it was stored with.
        assertEquals(1234, intent.getIntExtra("port", 0));

        // The provider counts what it deletes: here the first stored address.
        assertEquals(1, overview.getContentResolver().delete(ContentUris.withAppendedId(SocketDevicesProvider.contentUri, 1), null, null));
        // The delete-list button removes the remaining entry, which empties the list.
        overview.findViewById(R.id.button_socket_delete_list).performClick();
        assertEquals(0, overview.deviceListLayout.getChildCount());
    }
}

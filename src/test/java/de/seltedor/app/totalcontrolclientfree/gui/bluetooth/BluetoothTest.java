/*
 * Tests the Bluetooth screens under Robolectric's Bluetooth shadows, with one bonded device named
 * "Office PC". The tests cover search versus paired-list modes, device-found and
 * discovery-finished broadcasts, and the prompt to turn Bluetooth on when it is off. They also
 * cover a tap on a paired device that connects over RFCOMM to a StandInServer, fast connect
 * reusing the stored address, and failing or refused sockets. serveOverRfcomm joins the shadow
 * socket's streams to the server on a thread of its own, so the app's reads and writes meet a live
 * session.
 */
package de.seltedor.app.totalcontrolclientfree.gui.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;
import de.seltedor.app.totalcontrolclientfree.gui.Main;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import pcserver.StandInServer;

public class BluetoothTest extends AppTest {

    private BluetoothAdapter adapter;
    private BluetoothDevice device;

    @Before
    public void pcInRange() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Office PC");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    /**
     * The boolean extra picks search mode (true) or the list of paired devices (false).
     */
    private static BluetoothDeviceDiscovery discovery(boolean discoveryMode) {
        Intent intent = new Intent().putExtra("isDeviceDiscoveryMode", discoveryMode);
        return Robolectric.buildActivity(BluetoothDeviceDiscovery.class, intent).setup().get();
    }

    private static View row(BluetoothDeviceDiscovery activity, int position) {
        // Builds the row the list would show at this position.
        View row = activity.deviceAdapter.getView(position, null, activity.findViewById(R.id.list_bluetooth_discovered_devices));
        // Gives the detached row a 300 x 60 size, so a touch at (1, 1) falls inside it.
        row.layout(0, 0, 300, 60);
        return row;
    }

    @Test
    public void mainAndBluetoothScreenOpenSearchAndPairedModes() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Fast connect is switched on first, so the assertion below shows that choosing Bluetooth
        // switched it off.
        main.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("fastConnectEnabled", true).commit();
        main.findViewById(R.id.button_bluetooth_chooser).performClick();
        assertFalse(main.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE)
                .getBoolean("fastConnectEnabled", true));

        BluetoothMainActivity bluetooth = Robolectric.buildActivity(BluetoothMainActivity.class).setup().get();
        bluetooth.findViewById(R.id.button_bluetooth_device_discovery).performClick();
        // The search button passes true; the paired-device button below passes false.
        assertTrue(shadowOf(bluetooth).getNextStartedActivity().getBooleanExtra("isDeviceDiscoveryMode", false));
        bluetooth.findViewById(R.id.button_bluetooth_choose_paired_device).performClick();
        Intent paired = shadowOf(bluetooth).getNextStartedActivity();
        assertEquals(BluetoothDeviceDiscovery.class.getName(), paired.getComponent().getClassName());
        assertFalse(paired.getBooleanExtra("isDeviceDiscoveryMode", true));
    }

    @Test
    public void searchListsFoundDevicesUntilFinishedAndStopsOnLeave() {
        var controller = Robolectric.buildActivity(BluetoothDeviceDiscovery.class,
                new Intent().putExtra("isDeviceDiscoveryMode", true)).setup();
        BluetoothDeviceDiscovery activity = controller.get();
        // Search mode starts discovery as soon as the screen is set up, and the list starts empty.
        assertTrue(adapter.isDiscovering());
        assertTrue(activity.workingDialog.isShowing());
        assertEquals(0, activity.deviceAdapter.getCount());

        Context app = RuntimeEnvironment.getApplication();
        // A found-device broadcast adds a row; it is delivered through the main looper, hence
        // waitFor.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        waitFor(() -> activity.deviceAdapter.getCount() == 1);
        View row = row(activity, 0);
        assertEquals("Office PC", ((TextView) row.findViewById(R.id.deviceName)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.deviceAddress)).getText().toString());

        // The finished broadcast closes the working dialog.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        waitFor(() -> !activity.workingDialog.isShowing());
        // Leaving the screen cancels discovery.
        controller.pause();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void bluetoothOffAsksToTurnItOnThenGoesOnOrLeaves() {
        // With Bluetooth off, the screen asks for it to be turned on and lists nothing until the
        // answer comes.
        shadowOf(adapter).setEnabled(false);
        BluetoothDeviceDiscovery accepted = discovery(false);
        ShadowActivity.IntentForResult ask = shadowOf(accepted).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        assertEquals(0, accepted.deviceAdapter.getCount());
        shadowOf(adapter).setEnabled(true);
        // After RESULT_OK the one bonded device is listed.
        shadowOf(accepted).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(1, accepted.deviceAdapter.getCount());

        shadowOf(adapter).setEnabled(false);
        BluetoothDeviceDiscovery cancelled = discovery(true);
        ask = shadowOf(cancelled).getNextStartedActivityForResult();
        // Refusing to turn Bluetooth on closes the screen.
        shadowOf(cancelled).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    /**
     * The host's part: joins the RFCOMM socket's streams to the server stand-in. Robolectric's pipe
     * says "Write end dead" whenever the app thread that wrote last has ended, which a radio link
     * knows nothing of, so the link waits for the next write instead.
     */
    private Thread serveOverRfcomm(StandInServer server) throws IOException {
        // The shadow socket's output sink carries what the app writes, and its input feeder
        // carries replies back to the app.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        PipedInputStream pipe = shadowOf(socket).getOutputStreamSink();
        InputStream link = new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                // The mask maps a byte to 0..255, so only end of stream returns -1.
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] bytes, int offset, int length) throws IOException {
                // On either of the two pipe messages, the read retries every 10 ms instead of
                // failing; any other IOException is passed on.
                while (true) {
                    try {
                        return pipe.read(bytes, offset, length);
                    } catch (IOException e) {
                        if (!"Write end dead".equals(e.getMessage()) && !"Pipe broken".equals(e.getMessage())) {
                            throw e;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException interrupted) {
                            // Turns the interrupt into an I/O error, so the server's read loop
                            // ends.
                            throw new InterruptedIOException();
                        }
                    }
                }
            }
        };
        // The server runs one session on its own thread and returns when the link ends.
        Thread thread = new Thread(() -> server.serve(link, shadowOf(socket).getInputStreamFeeder(), false));
        thread.start();
        return thread;
    }

    @Test
    public void pairedDeviceTapConnectsOverRfcommAndFastConnectReusesIt() throws Exception {
        BluetoothDeviceDiscovery activity = discovery(false);
        // A down and an up at the same point inside the row count as a tap on the first paired
        // device.
        row(activity, 0).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 1));
        row(activity, 0).dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1, 1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ControlOverviewActivity.class.getName(), intent.getComponent().getClassName());

        StandInServer server = new StandInServer(CODE);
        Thread served = serveOverRfcomm(server);
        ControlOverviewActivity overview = Robolectric.buildActivity(ControlOverviewActivity.class, intent).setup().get();
        submitCode(waitForPrompt(), CODE);
        waitFor(() -> overview.getTabHost().getTabWidget().getTabCount() == 5);
        // Three entries in the StandInServer's programs list show the session got past the
        // handshake and code.
        assertEquals(3, server.programs.size());
        overview.onBackPressed();
        // Waits up to 10 s for the session thread, which ends once Back has closed the link.
        served.join(10_000);
        assertEquals(1, server.closedConnections);

        SharedPreferences prefs = overview.getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE);
        // A successful Bluetooth connection stores the connection type and the device address for
        // fast connect.
        assertEquals("bluetooth", prefs.getString("fastConnectConnectionType", ""));
        assertEquals("00:11:22:33:44:55", prefs.getString("fastConnectBluetoothAddress", ""));

        // Resets Robolectric's Bluetooth device shadows before the second connection.
        ShadowBluetoothDevice.reset();
        prefs.edit().putBoolean("fastConnectEnabled", true).commit();
        // A new session on the same server, so its counters add up across both connections.
        serveOverRfcomm(server);
        ControlOverviewActivity fast = Robolectric.buildActivity(ControlOverviewActivity.class).setup().get();
        waitFor(() -> fast.getTabHost().getTabWidget().getTabCount() == 5);
        // A sum of two means the fast connect opened a second connection, with no prompt answered.
        assertEquals(2, server.openConnections + server.closedConnections);
        fast.onBackPressed();
    }

    @Test
    public void fastConnectWithBluetoothOffAsksToTurnItOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("fastConnectEnabled", true).putString("fastConnectConnectionType", "bluetooth")
                .putString("fastConnectBluetoothAddress", "00:11:22:33:44:55").commit();
        // With Bluetooth off, fast connect asks for it first.
        shadowOf(adapter).setEnabled(false);
        ControlOverviewActivity accepted = Robolectric.buildActivity(ControlOverviewActivity.class).setup().get();
        ShadowActivity shadow = shadowOf((Activity) accepted);
        ShadowActivity.IntentForResult ask = shadow.getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadow.receiveResult(ask.intent, Activity.RESULT_OK, null);
        // After RESULT_OK the activity starts ControlOverviewActivity again to continue the
        // connection.
        assertEquals(ControlOverviewActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        shadowOf(adapter).setEnabled(false);
        ControlOverviewActivity cancelled = Robolectric.buildActivity(ControlOverviewActivity.class).setup().get();
        shadow = shadowOf((Activity) cancelled);
        // Refusing finishes the activity.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void failingRfcommConnectShowsConnectError() throws Exception {
        // Closing the device's RFCOMM socket ahead of time makes the app's connect attempt fail.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        socket.close();
        ControlOverviewActivity overview = Robolectric.buildActivity(ControlOverviewActivity.class,
                new Intent().putExtra("connectionType", "bluetooth").putExtra("device", device)).setup().get();
        waitFor(overview::isFinishing);
        assertEquals("Error When trying to connect!", ShadowToast.getTextOfLatestToast());
        // After the failure the app shows an error and starts no other activity.
        assertNull(shadowOf((Activity) overview).getNextStartedActivity());
    }

    /** A device whose radio refuses the RFCOMM socket, as Android does when Bluetooth went off. */
    @Implements(BluetoothDevice.class)
    public static class RefusingDevice extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            // Fails every socket request the way the message says.
            throw new IOException("Bluetooth is off");
        }
    }

    @Test
    @Config(shadows = RefusingDevice.class)
    public void refusedRfcommSocketShowsConnectError() {
        ControlOverviewActivity overview = Robolectric.buildActivity(ControlOverviewActivity.class,
                new Intent().putExtra("connectionType", "bluetooth").putExtra("device", device)).setup().get();
        // No waitFor is needed: the refusal is handled while setup runs.
        assertTrue(overview.isFinishing());
        assertEquals("Error When trying to connect!", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the start screen. Its two chooser buttons open the Bluetooth and socket screens. Fast
 * connect does nothing until a connection has been accepted; after that it reconnects with the
 * stored address and code, without a code prompt and without blocking the main thread.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.bluetooth.BluetoothMainActivity;
import de.seltedor.app.totalcontrolclientfree.gui.socket.SocketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void choosersOpenBluetoothAndSocketScreens() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button_bluetooth_chooser).performClick();
        assertEquals(BluetoothMainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.button_socket_chooser).performClick();
        assertEquals(SocketActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fastConnectOnlyAfterAnAcceptedConnectionAndWithoutPrompt() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.button_fast_connect).performClick();
        // Nothing starts, because no connection has been accepted yet.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A full connect with the right code, then Back, so the connection is stored before fast
        // connect is tried again.
        connected().onBackPressed();
        waitFor(() -> server.closedConnections == 1);
        main.findViewById(R.id.button_fast_connect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ControlOverviewActivity.class.getName(), intent.getComponent().getClassName());

        // Clears the recorded dialogs, so the latest dialog checked below belongs to the new
        // activity.
        ShadowDialog.reset();
        ControlOverviewActivity fast = Robolectric.buildActivity(ControlOverviewActivity.class, intent).setup().get();
        waitFor(() -> fast.getTabHost().getTabWidget().getTabCount() == 5);
        // A sum of two shows that a second connection was made, whether or not it is still open.
        assertEquals(2, server.openConnections + server.closedConnections);
        // The latest dialog has no code field, so the stored code was sent without asking.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.editText_working_dialog_buttons));
        fast.onBackPressed();
    }

    @Test
    public void fastConnectChecksTheStoredCodeOffTheMainThreadAndLeavesWhenTheServerQuits() throws Exception {
        // Writes the fast-connect settings directly instead of making a first connection.
        RuntimeEnvironment.getApplication().getSharedPreferences("totalControlClientPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean("fastConnectEnabled", true).putString("fastConnectConnectionType", "socket")
                .putString("fastConnectSocketAddress", "127.0.0.1").putInt("fastConnectSocketPort", 1234)
                .putString("fastConnectAuthorizationCode", CODE).commit();
        startQuittingServer();
        ControlOverviewActivity fast = Robolectric.buildActivity(ControlOverviewActivity.class).setup().get();
        // The server is released only after the code has arrived, so the app's code check has to
        // wait for its answer.
        waitFor(() -> codeReceived);
        quit.countDown();
        waitFor(fast::isFinishing);
        // The main thread stayed free while the server held its answer.
        assertTrue(quitWhenReleased);
        assertEquals("Error When trying to connect!", ShadowToast.getTextOfLatestToast());
    }
}

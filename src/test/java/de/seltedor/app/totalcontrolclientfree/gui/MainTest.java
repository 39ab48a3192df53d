package de.seltedor.app.totalcontrolclientfree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.bluetooth.BluetoothMainActivity;
import de.seltedor.app.totalcontrolclientfree.gui.socket.SocketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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
        assertNull(shadowOf(main).getNextStartedActivity());

        connected().onBackPressed();
        waitFor(() -> server.closedConnections == 1);
        main.findViewById(R.id.button_fast_connect).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ControlOverviewActivity.class.getName(), intent.getComponent().getClassName());

        ShadowDialog.reset();
        ControlOverviewActivity fast = Robolectric.buildActivity(ControlOverviewActivity.class, intent).setup().get();
        waitFor(() -> fast.getTabHost().getTabWidget().getTabCount() == 5);
        assertEquals(2, server.openConnections + server.closedConnections);
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.editText_working_dialog_buttons));
        fast.onBackPressed();
    }
}

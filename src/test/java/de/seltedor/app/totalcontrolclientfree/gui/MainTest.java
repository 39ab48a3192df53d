package de.seltedor.app.totalcontrolclientfree.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.bluetooth.BluetoothMainActivity;
import de.seltedor.app.totalcontrolclientfree.gui.socket.SocketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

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
}

/*
 * Tests the connect screen over TCP with the AppTest helpers. The right code opens five tabs and
 * Back closes the connection. A wrong code, Cancel, no server, or a server that quits during the
 * code check each end the activity, and the error cases show a toast. The options menu's Help and
 * Pro dialogs and the wake lock's tie to the resumed state are tested as well.
 */
package de.seltedor.app.totalcontrolclientfree.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.tabs.SoundControlTab;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

public class ConnectTest extends AppTest {

    @Test
    public void rightCodeOpensFiveTabsAndBackClosesTheConnection() throws Exception {
        ControlOverviewActivity activity = connected();
        // The StandInServer counts connections, so exactly one socket was opened.
        assertEquals(1, server.openConnections);
        assertTrue(activity.getLocalActivityManager().getActivity("Sound") instanceof SoundControlTab);
        activity.onBackPressed();
        // The connection closes on another thread, so the test polls for the counter instead of
        // asserting at once.
        waitFor(() -> server.closedConnections == 1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongCodeShowsToastAndLeaves() throws Exception {
        startServer();
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        // "1234" differs from CODE, so the server refuses it.
        submitCode(waitForPrompt(), "1234");
        waitFor(activity::isFinishing);
        assertEquals("Error when trying to authorize! (Wrong code?)", ShadowToast.getTextOfLatestToast());
        waitFor(() -> server.closedConnections == 1);
    }

    @Test
    public void cancelLeaves() throws Exception {
        startServer();
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        // The right button is Cancel.
        waitForPrompt().findViewById(R.id.button_working_dialog_button_right).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> server.closedConnections == 1);
    }

    @Test
    public void noServerShowsConnectErrorAndLeaves() {
        // No server is started, so the connection to port 1234 is refused.
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        waitFor(activity::isFinishing);
        assertEquals("Error When trying to connect!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverQuittingDuringTheCodeCheckShowsConnectErrorAndLeaves() throws Exception {
        startQuittingServer();
        // Released before the app connects, so the server closes right after reading both frames
        // without waiting.
        quit.countDown();
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        submitCode(waitForPrompt(), CODE);
        waitFor(activity::isFinishing);
        // The working dialog must be dismissed even though the session ended with an error.
        assertFalse(activity.workingDialog.isShowing());
        assertEquals("Error When trying to connect!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuHelpAndProVersion() throws Exception {
        startServer();
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        // Menu item id 0 opens Help; id 1 opens the Pro dialog.
        activity.onOptionsItemSelected(new RoboMenuItem(0));
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        help.findViewById(R.id.button_help_dialog_ok).performClick();
        assertFalse(help.isShowing());

        activity.onOptionsItemSelected(new RoboMenuItem(1));
        AlertDialog pro = (AlertDialog) ShadowDialog.getLatestDialog();
        pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is already true, so this only idles the main looper once.
        waitFor(() -> true);
        Intent market = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's package name.
        assertEquals("market://details?id=de.seltedor.app.totalcontrolclientfree", market.getDataString());
        activity.onOptionsItemSelected(new RoboMenuItem(1));
        pro = (AlertDialog) ShadowDialog.getLatestDialog();
        pro.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        assertFalse(pro.isShowing());
    }

    @Test
    public void wakeLockHeldOnlyWhileResumed() throws Exception {
        startServer();
        var controller = connectScreen("127.0.0.1", 1234);
        // setup already ran onResume, so the lock is held; pause releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

/*
 * Base class for the app's Robolectric tests. It starts a StandInServer on loopback port 1234, or
 * a raw socket server that goes quiet after the code, then opens ControlOverviewActivity with
 * socket extras and answers the code prompt through its EditText and left button. Subclasses start
 * a server before connectScreen, then call waitFor, which runs the main looper while the app's own
 * threads talk over the socket. Subclasses read the server field's counters, and stopServer closes
 * it after every test. quit, codeReceived and quitWhenReleased pass state between the test thread
 * and the quitting server's thread.
 */
package de.seltedor.app.totalcontrolclientfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TabHost;

import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

import pcserver.StandInServer;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1. The pass-through
 * shadows let the TabHost start its tab activities for real, as a device does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTest.RealActivityGroup.class, AppTest.RealTabActivity.class,
        AppTest.RealTabHost.class, AppTest.RealTabSpec.class, AppTest.NoSdkSandbox.class})
public abstract class AppTest {

    // Has no members, so listing it in @Config puts ShadowActivity's behaviour in place of
    // Robolectric's default shadow for ActivityGroup.
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Declares no methods, so every TabSpec call runs the framework's own code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // The shadowed class is named as a string because it is not part of the public SDK.
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Reports every intent as an ordinary activity intent, so starting the tab activities
            // takes the normal path.
            return false;
        }
    }

    /** A touch event with one pointer per x, y pair. */
    public static MotionEvent touch(int action, float... xy) {
        // Pairs are read in order, so a trailing odd value is dropped. For example,
        // touch(ACTION_DOWN, 1, 1) gives one pointer with id 0 at (1, 1).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button state, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    // The code the StandInServer is built with. Tests submit it to pass, and any other string is
    // refused.
    public static final String CODE = "4711";
    protected StandInServer server;

    // Listens on the port that the tests pass to connectScreen.
    protected StandInServer startServer() throws Exception {
        server = new StandInServer(CODE);
        server.listen(1234);
        return server;
    }

    // Counted down by a test to release the quitting server's thread.
    protected final CountDownLatch quit = new CountDownLatch(1);
    // Volatile because the server thread writes these flags and the test thread polls them through
    // waitFor.
    protected volatile boolean codeReceived;
    // True only if quit was counted down within the 3 s wait.
    protected volatile boolean quitWhenReleased;

    /**
     * A PC server that quits while the app waits for its answer to the code: it takes the
     * handshake and the code (padded frames), holds until the test releases it (3 s at most), and
     * closes the connection.
     */
    protected void startQuittingServer() throws Exception {
        // Bound to loopback with a backlog of one, since only the app connects.
        ServerSocket listener = new ServerSocket(1234, 1, InetAddress.getLoopbackAddress());
        // accept gives up after 10 s, so the thread ends even if the app never connects.
        listener.setSoTimeout(10_000);
        new Thread(() -> {
            // Both sockets are closed when the block ends, and that close is what the app sees as
            // the server quitting.
            try (ServerSocket l = listener; Socket socket = l.accept()) {
                // Blocks until 3000 bytes, two padded 1500-byte frames, have arrived, or until end
                // of stream.
                socket.getInputStream().readNBytes(2 * 1500);
                codeReceived = true;
                // await returns false if the 3 s pass with no countdown.
                quitWhenReleased = quit.await(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @After
    public void stopServer() throws Exception {
        // Null in tests that never called startServer.
        if (server != null) {
            server.close();
        }
    }

    /** Runs the main looper until the condition holds, as the app's threads post to it. */
    public static void waitFor(BooleanSupplier condition) {
        // A 10-second deadline, measured with nanoTime so wall-clock changes don't affect it.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Runs the tasks that background threads have posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the app's socket threads time to make progress between
                // checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle, so tasks posted while the condition was last checked have run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The code prompt that the connect screen shows after the handshake. */
    protected static AlertDialog waitForPrompt() {
        // Requiring the code EditText tells the prompt apart from other dialogs, such as the
        // working dialog, that may be the latest one showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.editText_working_dialog_buttons) != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void submitCode(AlertDialog prompt, String code) {
        ((EditText) prompt.findViewById(R.id.editText_working_dialog_buttons)).setText(code);
        // The left button submits whatever text the EditText holds.
        prompt.findViewById(R.id.button_working_dialog_button_left).performClick();
    }

    protected static ActivityController<ControlOverviewActivity> connectScreen(String address, int port) {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("connectionType", "socket")
                .putExtra("ipAddress", address).putExtra("port", port);
        // setup drives the activity through create, start and resume, which starts the connection.
        return Robolectric.buildActivity(ControlOverviewActivity.class, intent).setup();
    }

    /** Connects over TCP, submits the right code and waits for the five tabs. */
    protected ControlOverviewActivity connected() throws Exception {
        // The server has to be listening before the activity is built, or the connection attempt
        // fails.
        startServer();
        ControlOverviewActivity activity = connectScreen("127.0.0.1", 1234).get();
        submitCode(waitForPrompt(), CODE);
        // Five tabs show that the code was accepted and the control screen has been built.
        waitFor(() -> activity.getTabHost().getTabWidget().getTabCount() == 5);
        return activity;
    }
}

/*
 * Drives the keyboard and screen tabs of a connected overview activity with real touch events and
 * checks what the server side records. The keyboard test finds keys on the view's own Keyboard
 * layout and presses them through onKey. It reads the server's key log through keyEvents(), which
 * copies the log under its lock. The screen test draws through the CanvasSurfaceView shadow, whose
 * holder paints onto one static bitmap, and flips the static gone flag to take the surface away
 * while frames are streaming. Both tests depend on timing: waitFor checks for events that arrive
 * on other threads, and fixed sleeps keep gestures apart or show that nothing more arrives.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import de.seltedor.app.totalcontrolclientfree.AppTest;
import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.ControlOverviewActivity;
import de.seltedor.app.totalcontrolclientfree.gui.keyboard.SimpleKeyboardView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric uses CanvasSurfaceView in place of the SurfaceView shadow for the tests of this
 * class.
 */
@Config(shadows = KeyboardScreenTabTest.CanvasSurfaceView.class)
public class KeyboardScreenTabTest extends AppTest {

    /** The host's part: a surface whose holder hands out a canvas on one bitmap, none while gone. */
    @Implements(SurfaceView.class)
    public static class CanvasSurfaceView extends ShadowSurfaceView {
        /**
         * Static, so every shadowed SurfaceView shares this one 320 by 200 bitmap, and its pixels
         * carry over from one test to the next unless erased.
         */
        static final Bitmap SCREEN = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        /**
         * Volatile because the test thread writes it while drawing runs on another thread; it is
         * static, so a test that sets it must set it back, as the screen test does.
         */
        static volatile boolean gone;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                // While gone is set the drawing code gets a null canvas; otherwise it gets a fresh
                // Canvas on SCREEN, so everything drawn lands in that bitmap.
                return gone ? null : new Canvas(SCREEN);
            }
        };

        /**
         * Each getHolder call on the view returns this shadow's single holder.
         */
        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private List<Integer> keyEvents() {
        // Copies the list under its own monitor, the same lock the server takes when it appends,
        // so a check never iterates the list while another thread is adding to it.
        synchronized (server.keyEvents) {
            return new ArrayList<>(server.keyEvents);
        }
    }

    private static MotionEvent onKey(Keyboard keyboard, int code, int action) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == code) {
                // Touches the centre of the key: a key at x 0 with width 32 is hit at x 16, so the
                // touch lands inside the key whatever its size. Only the first code of each key is
                // compared.
                return touch(action, key.x + key.width / 2f, key.y + key.height / 2f);
            }
        }
        // A code that no key carries as its first code fails the test here and names the code.
        throw new AssertionError("no key " + code);
    }

    @Test
    public void keysSendDownAndRepeatWhileHeldAndCapsLockSendsUp() throws Exception {
        ControlOverviewActivity activity = connected();
        // Tab index 2 holds the activity registered as "Keyboard".
        activity.getTabHost().setCurrentTab(2);
        KeyboardControlTab tab = (KeyboardControlTab) activity.getLocalActivityManager().getActivity("Keyboard");
        SimpleKeyboardView view = tab.findViewById(R.id.keyboard_view);
        Keyboard keyboard = view.getKeyboard();

        view.dispatchTouchEvent(onKey(keyboard, 65, MotionEvent.ACTION_DOWN));
        // The server logs each down as the key code and each up as its negative, so the first
        // entry, 65, is the press itself.
        waitFor(() -> keyEvents().size() == 1);
        assertEquals(Integer.valueOf(65), keyEvents().get(0));
        // Held longer than 500 ms: down/up pairs at the send rate.
        waitFor(() -> keyEvents().size() >= 5);
        view.dispatchTouchEvent(onKey(keyboard, 65, MotionEvent.ACTION_UP));
        // Index 2 is -65 because entry 0 is the initial press and each repeat pair that follows
        // starts with a down, giving 65, 65, -65.
        assertEquals(Integer.valueOf(-65), keyEvents().get(2));
        // The first sleep lets a pair that is already on its way arrive. The count taken after it
        // must then stay the same for another 200 ms, which shows the repeat stopped when the key
        // was released.
        Thread.sleep(200);
        int count = keyEvents().size();
        Thread.sleep(200);
        assertEquals(count, keyEvents().size());

        view.dispatchTouchEvent(onKey(keyboard, 20, MotionEvent.ACTION_DOWN));
        view.dispatchTouchEvent(onKey(keyboard, 20, MotionEvent.ACTION_UP));
        // A quick tap on key 20 is not held past the repeat delay, so it adds exactly two entries:
        // the down, then the up at index count + 1.
        waitFor(() -> keyEvents().size() == count + 2);
        assertEquals(Integer.valueOf(-20), keyEvents().get(count + 1));
        // That down toggles capsLock once, and an empty keysDown shows that the up for 65 also
        // reached the server.
        assertTrue(server.capsLock);
        assertTrue(server.keysDown.isEmpty());
    }

    @Test
    public void screenStreamsFramesPansZoomsClicksAndStops() throws Exception {
        ControlOverviewActivity activity = connected();
        // Tab index 3 holds the "Screen" activity.
        activity.getTabHost().setCurrentTab(3);
        ScreenControlTab tab = (ScreenControlTab) activity.getLocalActivityManager().getActivity("Screen");
        // A width above zero means the view has been laid out, and the capture size read below
        // depends on that.
        waitFor(() -> tab.screenshotView.getWidth() > 0);
        // The test delivers the surfaceCreated callback itself and hands over the shadow's holder.
        tab.screenshotView.surfaceCreated(tab.screenshotView.getHolder());
        int width = tab.screenshotView.getWidth();
        int height = tab.screenshotView.getHeight();
        waitFor(() -> server.framesSent > 2 && tab.screenRegion != null);
        // The view's size, offsets of -1, colour flag 0 and a 50 ms sample rate, which matches the
        // default the settings tab displays.
        assertArrayEquals(new int[] {width, height, -1, -1, 0, 50}, server.captureSettings);
        // The grey frame (colour flag off) of the server's screen, drawn on the surface.
        assertEquals(0xff4b4b4b, CanvasSurfaceView.SCREEN.getPixel(5, 100));
        // Passes that get no canvas draw nothing, and drawing goes on once the surface is back.
        CanvasSurfaceView.gone = true;
        // The sleep lets a drawing pass that locked the canvas before gone was set finish, so it
        // cannot repaint after the erase below; after that, the pixel can only come back from a
        // pass that runs once gone is cleared.
        Thread.sleep(100);
        CanvasSurfaceView.SCREEN.eraseColor(0);
        CanvasSurfaceView.gone = false;
        waitFor(() -> CanvasSurfaceView.SCREEN.getPixel(5, 100) == 0xff4b4b4b);

        SurfaceView view = tab.screenshotView;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 40));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 40));
        // The drag's new offsets must reach the server's settings and also come back in the frame
        // region the tab keeps, where index 2 is the x offset.
        waitFor(() -> server.captureSettings[2] == 30 && server.captureSettings[3] == 40 && tab.screenRegion[2] == 30);

        Thread.sleep(400);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        // Two pointers 200 px apart, then 100 px apart 60 ms later; this pinch leaves the zoom at
        // 1.1, and the requested capture width becomes (int) (width * 1.1).
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 200));
        Thread.sleep(60);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 100));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 0, 100));
        assertEquals(1.1f, tab.zoom, 0);
        waitFor(() -> server.captureSettings[0] == (int) (width * 1.1f));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));

        Thread.sleep(400);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 20));
        waitFor(() -> server.clicks.contains(16));
        // A tap maps to screen coordinates as view position times zoom plus offset: x = 10 * 1.1 +
        // 30 = 41 and y = 20 * 1.1 + 40 = 62, clicked with button 16.
        assertEquals(10 * 1.1f + 30, server.pointerX, 0.01);
        assertEquals(20 * 1.1f + 40, server.pointerY, 0.01);

        Thread.sleep(400);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
        // Held for 600 ms, the same touch gives a click with button 4 instead of 16.
        Thread.sleep(600);
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 20));
        waitFor(() -> server.clicks.contains(4));

        // Leaving the screen tab must stop the capture on the server.
        activity.getTabHost().setCurrentTab(0);
        waitFor(() -> !server.capturing);
    }
}

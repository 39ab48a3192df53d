/*
 * Shows the remote screen in a ScreenView and turns touch input into commands. onResume reads the
 * frame interval and overlay color, replaces the screen view with a new one that has a
 * ScreenTouchListener, passes that view to screenControl, and starts a ScreenCommandRunner thread.
 * Touch handling puts CommandAction objects on commandQueue, and pinch zoom changes zoom, which
 * getCaptureSettings folds into the requested capture size. onPause clears streaming and stops
 * both the view and the capture.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import de.seltedor.app.totalcontrolclientfree.R;
import de.seltedor.app.totalcontrolclientfree.gui.screen.ScreenView;
import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;
import de.seltedor.app.totalcontrolclientlibrary.control.IScreenControl;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ScreenControlTab extends Activity {
	IScreenControl screenControl;
	IMouseControl mouseControl;
	long lastSampleTime;
	static int doubleTapDelay = 350;
	static int longPressDelay = 500;
	/**
	 * Minimum milliseconds between pinch samples.
	 */
	static int sampleInterval = 50;
	/**
	 * Both offsets stay −1 until something assigns them.
	 */
	float offsetX = -1;
	float offsetY = -1;
	/** No offset until the first frame tells it. */
	int[] screenRegion = {0, 0, 0, 0};
	ScreenView screenshotView;
	private RelativeLayout screenContainer;
	int frameInterval;
	/**
	 * A non-blocking thread-safe queue that holds CommandAction items.
	 */
	Queue commandQueue = new ConcurrentLinkedQueue();
	/**
	 * volatile so that the false written in onPause is seen by the runner thread.
	 */
	volatile boolean streaming;
	int overlayColor = 0;

	/**
	 * The pinch distance must change by more than this many pixels before zoom changes.
	 */
	static int minPinchDistance = 2;
	/**
	 * Zoom change per pixel of pinch distance change.
	 */
	static float zoomStep = 0.001f;
	/**
	 * 0 means there is no baseline yet, so the next sample sets one.
	 */
	int previousPinchDistance;
	float zoom = 1F;

	/**
	 * Lets ScreenCommandRunner loop until onPause.
	 */
	final void start() {
		streaming = true;
	}

	/**
	 * Ends a pinch, so the next one starts without a baseline.
	 */
	final void stop() {
		previousPinchDistance = 0;
	}

	/**
	 * Wraps one mouse command in a CommandAction with action type 14 and queues it; x, y, button
	 * and state are passed unchanged.
	 */
	void queueMouseCommand(float x, float y, Integer button,
			Integer buttonState) {
		CommandAction commandAction = new CommandAction();
		MouseControlCommand command = new MouseControlCommand();
		command.setX(x);
		command.setY(y);
		command.setMouseButton(button);
		command.setMouseActionType(buttonState);
		commandAction.setActionCommands(new Command[] { command });
		commandAction.setActionType(14);
		commandQueue.add(commandAction);
	}

	void handlePinchZoom(MotionEvent event) {
		int firstPointerId = event.getPointerId(0);
		int secondPointerId = event.getPointerId(1);
		float x = event.getX(event.findPointerIndex(firstPointerId));
		float y = event.getY(event.findPointerIndex(firstPointerId));
		float x1 = event.getX(event.findPointerIndex(secondPointerId));
		float y1 = event.getY(event.findPointerIndex(secondPointerId));
		// Distance between the two fingers, truncated to an int; for example, (0,0) and (30,40)
		// give 50.
		int distance = (int) Math.sqrt(Math.pow(y1 - y, 2.0) + Math.pow(x1 - x, 2.0));
		if (System.currentTimeMillis() - lastSampleTime > sampleInterval) {
			// The first sample only sets the baseline, so its delta is 0 and nothing changes.
			if (previousPinchDistance == 0) {
				previousPinchDistance = distance;
			}
			int delta = Math.abs(previousPinchDistance - distance);
			if (delta > minPinchDistance) {
				float oldZoom = zoom;
				float newZoom;
				// Moving the fingers together raises zoom: 200 → 150 gives delta 50 and zoom 1 +
				// 0.05 = 1.05; moving them apart from 200 → 250 gives 0.95.
				if (distance < previousPinchDistance) {
					newZoom = delta * zoomStep + zoom;
				} else {
					newZoom = zoom - delta * zoomStep;
				}
				// Rounds to three decimal places.
				zoom = (float) (Math.round(newZoom * 1000.0F) / 1000.0);
				// keep the previous zoom if the new one gets too small
				if (zoom > 0.1) {
					CommandAction commandAction = new CommandAction();
					// The queued action carries no commands; the new size is in zoom, which
					// getCaptureSettings reads.
					commandAction.setActionType(44);
					commandQueue.add(commandAction);
				} else {
					zoom = oldZoom;
				}
			}
			lastSampleTime = System.currentTimeMillis();
			// The baseline moves on every sampled event, so movement that stays under 3 pixels per
			// 50 ms never changes zoom.
			previousPinchDistance = distance;
		}
	}

	int[] getCaptureSettings() {
		// Order: zoomed width, zoomed height, offsetX, offsetY, overlay color, frame interval; for
		// example, an 800×600 view at zoom 1.05 gives 840 and 630.
		return new int[] { (int) (screenshotView.getWidth() * zoom),
				(int) (screenshotView.getHeight() * zoom), (int) offsetX,
				(int) offsetY, overlayColor, frameInterval };
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// stop connection
		try {
			mouseControl.getConnectionHandler().close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_screencontrol);
		screenControl = (IScreenControl) getIntent().getSerializableExtra(
				"screenControl");
		mouseControl = (IMouseControl) getIntent().getSerializableExtra(
				"mouseControl");

		screenContainer = (RelativeLayout) findViewById(R.id.relativelayout_settings_screen_control_screenshot_view);

	}

	@Override
	protected void onPause() {
		super.onPause();
		streaming = false;
		// Streaming is stopped first, then the view, then the remote capture; an IOException is
		// only printed.
		screenshotView.setRunning(false);
		try {
			screenControl.stopScreenCapture();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences preferences = getSharedPreferences(
				"totalControlClientPrefs", MODE_PRIVATE);
		int sampleRate = preferences.getInt("screenControlSampleRate",
				SettingsControlTab.defaultSampleRate);
		overlayColor = preferences.getInt("screenControlColor",
				SettingsControlTab.defaultScreenColor);
		// For example, a sample rate of 4 gives (4 + 1) × 10 = 50.
		frameInterval = ((sampleRate + 1) * 10);

		// Removes the previous resume's ScreenView so that only the new one is shown.
		screenContainer.removeAllViews();
		screenshotView = new ScreenView(getApplicationContext(),
				new ScreenTouchListener(this));
		screenshotView.setRunning(true);
		screenControl.sendMessage(screenshotView);
		screenContainer.addView(screenshotView);

		new Thread(new ScreenCommandRunner(this)).start();

	}

}

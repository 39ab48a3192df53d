/*
 * Turns touches on the screenshot view into commands queued on the screen tab, and starts capture
 * once the surface is ready. A one-finger move pans and requests a new frame, and a two-finger
 * move zooms. A lift becomes a click, a right click or a repeated tap, depending on timing and on
 * the event that came before it. lastAction, lastTapTime and pressStartTime carry that state
 * between events.
 */
package de.seltedor.app.totalcontrolclientfree.gui.tabs;

import android.view.MotionEvent;
import android.view.View;

import de.seltedor.app.totalcontrolclientfree.gui.screen.ScreenListener;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;

import java.io.IOException;

final class ScreenTouchListener implements View.OnTouchListener, ScreenListener {

	//---------- ATTRIBUTES ----------//
	private long lastTapTime;
	private long pressStartTime;

	private ScreenControlTab screenTab;
    private int lastAction;

    //---------- CONSTRUCTORS ----------//
	ScreenTouchListener(ScreenControlTab screenTab) {
		this.screenTab = screenTab;
	}

	@Override
	public final void onSurfaceReady() {
		try {
			this.screenTab.screenControl.sendScreenData(this.screenTab.getCaptureSettings());
			this.screenTab.screenControl.startScreenCapture();
			// The touch listener is attached only after both calls succeed, so an IOException
			// leaves the view without touch input.
			this.screenTab.screenshotView.setOnTouchListener(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFrameInfoReceived(int[] screenRegion) {
		// The array is kept by reference, and ScreenCommandRunner reads it to offset each click.
		this.screenTab.screenRegion = screenRegion;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.pressStartTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				int pointerCount = event.getPointerCount();
				if (pointerCount == 1) {
					this.screenTab.offsetX = event.getX();
					this.screenTab.offsetY = event.getY();
                    CommandAction commandAction = new CommandAction();
					// screen update request
					commandAction.setActionType(44);
					// Every single-finger move event queues its own update request.
					this.screenTab.commandQueue.add(commandAction);
				} else if (pointerCount == 2) {
					this.screenTab.handlePinchZoom(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				this.screenTab.stop();
                // An up within doubleTapDelay ms of the previous up counts as a repeated tap
                // and sends a click straight away.
                if ((System.currentTimeMillis() - this.lastTapTime) < ScreenControlTab.doubleTapDelay) {
					this.screenTab.queueMouseCommand(event.getX(), event.getY(), MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_RELEASE);
					this.lastTapTime = System.currentTimeMillis();
				} else {
					this.lastTapTime = System.currentTimeMillis();
					// A click is sent only for a down followed directly by up, with no move
					// between. A press held longer than longPressDelay sends the right
					// button.
					if (this.lastAction == MotionEvent.ACTION_DOWN) {
                        if ((System.currentTimeMillis() - this.pressStartTime) > ScreenControlTab.longPressDelay)
							this.screenTab.queueMouseCommand(event.getX(), event.getY(), MouseControlCommand.MOUSE_BUTTON_RIGHT, MouseControlCommand.MOUSE_ACTION_RELEASE);
						else
							this.screenTab.queueMouseCommand(event.getX(), event.getY(), MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_RELEASE);
					}
				}
				break;
			// getAction is not masked, so a lift of a second pointer arrives as ACTION_POINTER_UP
			// for pointer index 0 or ACTION_POINTER_2_UP for index 1, and both cases stop.
			case MotionEvent.ACTION_POINTER_UP:
				this.screenTab.stop();
				break;
			case MotionEvent.ACTION_POINTER_2_UP:
				this.screenTab.stop();
				break;
		}
		// Set for every event, handled or not, so any move between down and up suppresses the
		// click.
		this.lastAction = action;
		// Returning true consumes the down event, which Android requires before it delivers the
		// rest of the gesture to this listener.
		return true;
	}
}

/*
 * Turns touch events into IMouseControl calls, branching on the view id. On button views it sends
 * a press on down and a release on up and swaps the background drawable. On those views it also
 * resets when a pointer lifts and, while a second finger is down, moves using that finger's
 * coordinates. On the touch pad it tells taps, drags and moves apart using lastAction and
 * lastTapTime, which persist between events. setMouseControl must come before events arrive,
 * because most paths call the control unguarded.
 */
package de.seltedor.app.totalcontrolclientlibrary.mouse.touch;

import android.view.MotionEvent;
import android.view.View;

import de.seltedor.app.totalcontrolclientlibrary.DrawableIds;
import de.seltedor.app.totalcontrolclientlibrary.ViewIds;
import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;

import java.io.IOException;

public final class MouseTouchHandler implements MouseTouchListener {
	
	private IMouseControl mouseControl;
	private int lastAction = -1;
	private long lastTapTime;
	private boolean dragging = false;
	private Float scale = 1.0f;
	private boolean secondFingerDown;
	
	@Override
	public final void setMouseControl(IMouseControl mouseControl) {
		this.mouseControl = mouseControl;
	}
	
	@Override
	public final void setScale(Float scale) {
		this.scale = scale;
	}

	/**
	 * <pre>
	 * Main mehtod of this class.
	 * 
	 *  If you touched:
	 *   - the left or right button, that command is handled here;
	 *   
	 *   - the touch pad, you can move the mouse pointer;
	 *   
	 * </pre>
	 * @param view
	 * @param event
	 * @return
	 */
	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		boolean result = false;
		
		if(view.getId() != ViewIds.touchPad) {
			// Views other than the two buttons keep -1 and still send it as the button.
			Integer button = -1;

			if (view.getId() == ViewIds.leftButton)
				button = MouseControlCommand.MOUSE_ACTION_WHEEL;
			else if (view.getId() == ViewIds.rightButton)
				button = MouseControlCommand.MOUSE_BUTTON_RIGHT;

			final int action = event.getAction();
			// getAction() keeps the pointer-index bits, so the pointer cases below match only
			// those exact combined values.
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					view.setBackgroundDrawable(view.getResources().getDrawable(DrawableIds.buttonPressed));
					try {
						// button down...
						mouseControl.sendMouseCoordinates(button, MouseControlCommand.MOUSE_ACTION_PRESS);
					}
					catch(IOException e) {
						e.printStackTrace();
					}

					result = true;
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundDrawable(view.getResources().getDrawable(DrawableIds.buttonNormal));
					try {
						// button up...
						mouseControl.sendMouseCoordinates(button, MouseControlCommand.MOUSE_ACTION_RELEASE);
					}
					catch(IOException e) {
						e.printStackTrace();
					}

					result = true;
					break;
					
				// With raw getAction values, this matches only when pointer index 0 lifts while
				// other pointers remain down.
				case MotionEvent.ACTION_POINTER_UP :
					try {
						// release all buttons
						mouseControl.sendMouseReset();
					}
					catch(IOException e) {
						e.printStackTrace();
					}
					secondFingerDown = false;
					result = true;
					break;

				// Matches pointer index 1 going down; the flag makes later moves follow that
				// finger.
				case MotionEvent.ACTION_POINTER_2_DOWN :
					// Second finger down...
					secondFingerDown = true;
					result = true;
					break;
				case MotionEvent.ACTION_POINTER_2_UP :
					// Second finger up...
					secondFingerDown = false;
					
					try {
						// release all buttons
						mouseControl.sendMouseReset();
					}
					catch(IOException e) {
						e.printStackTrace();
					}
					
					result = true;
					break;
				
				// getX(1) reads the second pointer; while the flag is false, moves are consumed
				// but nothing is sent.
				case MotionEvent.ACTION_MOVE : {
					// Move of the second finger ... 
					if(secondFingerDown) {
						
						final float eventX = event.getX(1);
						final float eventY = event.getY(1);
						
						try {
							// move the pointer
							mouseControl.sendMouseMove(eventX, eventY, scale);
						}
						catch(IOException e) {
							e.printStackTrace();
						}
					}
					
					result = true;
					break;
				}
					
				// Unhandled actions leave result false, so onTouch reports them as not consumed.
				default:
					break;
			}
		}
		else {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Measured from the last tap start, not the last release: a down at 1000 ms
					// sets lastTapTime, and a down at 1150 ms gives 150, under 200, so dragging
					// starts with a press.
					final long tapTime = System.currentTimeMillis() - lastTapTime;
					
					if(tapTime < 200l) {
						// dragging...
						
						dragging = true;
						try {
							mouseControl.sendMouseCoordinates(MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_PRESS);
						}
						catch(IOException e) {
							e.printStackTrace();
						}
						
						// A drag start leaves lastTapTime unchanged, so the next down is still
						// timed from the older tap.
						break;
					}
					
					dragging = false;
					lastTapTime = System.currentTimeMillis();
					break;
					
				case MotionEvent.ACTION_UP:
					try {
						// A touch that ends after a move sends a reset; any other last action
						// sends a press followed by a release.
						if(lastAction == MotionEvent.ACTION_MOVE)
							mouseControl.sendMouseReset();
						else {
							mouseControl.sendMouseCoordinates(MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_PRESS);
							mouseControl.sendMouseCoordinates(MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_RELEASE);
						}
					}
					catch(IOException e) {
						e.printStackTrace();
					}
					
					break;
					
				case MotionEvent.ACTION_MOVE:
					// first move after touch down without dragging: release left button
					if(lastAction == MotionEvent.ACTION_DOWN && !dragging) {
						try {
							mouseControl.sendMouseCoordinates(MouseControlCommand.MOUSE_ACTION_WHEEL, MouseControlCommand.MOUSE_ACTION_RELEASE);
						}
						catch(IOException e) {
							e.printStackTrace();
						}
					}
					
					final int width = view.getWidth();
					final int height = view.getHeight();

					final float eventX = event.getX();
					final float eventY = event.getY();
					
					// The bounds are strict: on a 500-wide pad, x = 0 and x = 500 are both
					// skipped, so points on or past the edge send no move.
					if(eventX > 0 && eventX < width && eventY > 0 && eventY < height) {
						try {
							mouseControl.sendMouseMove(eventX, eventY, scale);
						}
						catch(IOException e) {
							e.printStackTrace();
						}
					}
					break;
			}
			
			// Recorded for every touch-pad action, including ones no case handles; the pad always
			// consumes the event.
			lastAction = action;
			result = true;
		}
		
		return result;
	}
}

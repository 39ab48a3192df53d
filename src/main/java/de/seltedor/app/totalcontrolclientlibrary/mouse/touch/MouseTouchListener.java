package de.seltedor.app.totalcontrolclientlibrary.mouse.touch;

import android.view.View;

import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;

/**
 * <pre>
 * 
 * Interface for the implementation of the touch listener for the mouse;
 * 
 * </pre>
 *
 */
public interface MouseTouchListener extends View.OnTouchListener {

	/**
	 * Must be set before touches arrive, since onTouch sends every command through it.
	 */
	void setMouseControl(IMouseControl mouseControl);
	
	void setScale(Float scale);

}

/*
 * Holds view ids that MouseTouchHandler compares with View.getId to choose button or touch-pad
 * handling.
 */
package de.seltedor.app.totalcontrolclientlibrary;

public final class ViewIds {
	public static final int leftButton = 0x7f08001e;
	public static final int rightButton = 0x7f08001f;
	public static final int touchPad = 0x7f08001c;
}

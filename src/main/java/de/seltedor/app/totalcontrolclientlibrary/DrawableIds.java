/*
 * Holds resource ids that MouseTouchHandler loads as the pressed and normal button backgrounds.
 */
package de.seltedor.app.totalcontrolclientlibrary;

public final class DrawableIds {
	public static final int buttonNormal = 0x7f020001;
	public static final int buttonPressed = 0x7f020002;
}

/*
 * Holds an int coordinate array and raw image bytes; CommandCodec writes each with an int length
 * prefix, and types 41 and 44 use only the coordinates, leaving the image null.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Transports screen coordinates and captured image data for screen functions.
 */
public class ScreenControlCommand extends Command {

	private static final long serialVersionUID = 6100399282004663530L;
	
	private int[] screenCoords;
	private byte[] capturedImage;

	public final void setCapturedImage(byte[] capturedImage) {
		this.capturedImage = capturedImage;
	}

	public final void setScreenCoords(int[] screenCoords) {
		this.screenCoords = screenCoords;
	}
	
	public final byte[] getCapturedImage() {
		return capturedImage;
	}

	public final int[] getScreenCoords() {
		return screenCoords;
	}
}

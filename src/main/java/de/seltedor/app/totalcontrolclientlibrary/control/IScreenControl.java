package de.seltedor.app.totalcontrolclientlibrary.control;

import java.io.IOException;

/**
 * Diese Schnittstelle liefert Methoden um Informationen zu Bildschirmereignissen,
 * die dann über eine Verbindung verschickt werden, zurückzuliefern.
 */
public interface IScreenControl extends IControl {

	/**
	 * A null or empty array is passed on unchecked.
	 */
	void sendScreenData(int[] screenCoords) throws IOException;
	
	/**
	 * Start and stop carry no payload, only the action type.
	 */
	void startScreenCapture() throws IOException;

	void stopScreenCapture() throws IOException;
}

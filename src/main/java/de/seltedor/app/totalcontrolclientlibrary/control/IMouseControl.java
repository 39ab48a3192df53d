package de.seltedor.app.totalcontrolclientlibrary.control;

import java.io.IOException;

/**
 * Diese Schnittstelle liefert Methoden um Informationen zu Mausereignissen,
 * die dann über eine Verbindung verschickt werden, zurückzuliefern.
 */
public interface IMouseControl extends IControl {
	
	void sendMouseMove(Float x, Float y, Float sensitivity) throws IOException;

	void sendMouseScroll(Float x, Float y, Integer sampleRateInMs, Float sensitivity) throws IOException;

	/**
	 * Sends button and action type only; no position is included.
	 */
	void sendMouseCoordinates(Integer mouseButton, Integer mouseActionType) throws IOException;
	
	/**
	 * Integer coordinates are widened to float before sending.
	 */
	void sendMouseRegion(Integer x, Integer y, Integer button, Integer type) throws IOException;
	
	/**
	 * Sends an action with no command payload.
	 */
	void sendMouseReset() throws IOException;

}

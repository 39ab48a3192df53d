package de.seltedor.app.totalcontrolclientlibrary.control;

import java.io.IOException;

/**
 * Diese Schnittstelle liefert Methoden um Informationen zu Tastaturereignissen,
 * die dann über eine Verbindung verschickt werden, zurückzuliefern.
 */
public interface IKeyboardControl extends IControl {
	
	/**
	 * Both codes are boxed and passed on unchanged, with no range check.
	 */
	void sendKeyboardEvent(int keyCode, int actionType) throws IOException;
}

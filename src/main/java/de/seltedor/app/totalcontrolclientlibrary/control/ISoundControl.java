package de.seltedor.app.totalcontrolclientlibrary.control;

import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.IOException;
import java.util.List;

/**
 * Diese Schnittstelle liefert Methoden um Informationen zu Lautstärkeereignissen,
 * die dann über eine Verbindung verschickt werden, zurückzuliefern.
 */
public interface ISoundControl extends IControl {

	void sendSoundCommand(SoundControlCommand soundControlCommand) throws IOException;
	
	/**
	 * Returns a fixed-size list backed by the reply array, so add and remove throw.
	 */
	List getSoundCommands() throws IOException;
}

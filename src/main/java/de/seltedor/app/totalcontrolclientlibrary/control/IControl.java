package de.seltedor.app.totalcontrolclientlibrary.control;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;

import java.io.Serializable;

/**
 * Basis interface für jede Klasse welche eine Control 
 * Funktionalität bereitstellen will.
 */
public interface IControl extends Serializable {

	/**
	 * Shared by every control. The handler must be set before any send method is called.
	 */
	IConnectionHandler getConnectionHandler();
	
	/**
	 * Every implementation uses this handler without a null check, so calling a send method first
	 * throws NullPointerException.
	 */
	void setConnectionHandler(IConnectionHandler connection);
	
	void sendMessage(CommandHandler commandHandler);
}

/*
 * Connection contract: send writes a CommandAction, request sends one and blocks for its reply,
 * setStreamControl sets the receiver of streamed commands, and close releases the link.
 */
package de.seltedor.app.totalcontrolclientlibrary.connection;

import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;

import java.io.IOException;
import java.io.Serializable;

public interface IConnectionHandler extends Serializable {
	
	void close() throws IOException;
	
	void send(CommandAction action) throws IOException;
	
	void setStreamControl(CommandHandler streamControl);
	
	Object request(CommandAction action) throws IOException;
	
}

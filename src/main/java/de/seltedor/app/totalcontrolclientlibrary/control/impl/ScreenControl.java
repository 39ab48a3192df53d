/*
 * Sends screen-related actions over the connection handler. Coordinate data goes out as a
 * ScreenControlCommand under action type 44. Starting and stopping capture send bare actions of
 * types 42 and 43 with no command attached. Nothing is read back, and the handler must be set
 * before use.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.IScreenControl;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.ScreenControlCommand;

import java.io.IOException;

public class ScreenControl implements IScreenControl {
	
    private static final long serialVersionUID = 7666725671740717318L;
    
	private IConnectionHandler connectionHandler;

	@Override
	public final IConnectionHandler getConnectionHandler() {
		return this.connectionHandler;
	}

	@Override
	public final void setConnectionHandler(final IConnectionHandler connection) {
		this.connectionHandler = connection;
	}
	
	@Override
	public final void sendMessage(final CommandHandler commandHandler) {
		this.connectionHandler.setStreamControl(commandHandler);
	}

	@Override
	public final void sendScreenData(int[] screenCoords) throws IOException {
		
		final ScreenControlCommand scc = new ScreenControlCommand();
		// No length or null check is made on the array before it is set on the command.
		scc.setScreenCoords(screenCoords);
		final CommandAction ca = new CommandAction();
		ca.setActionType(44);
		ca.setActionCommands(new Command[]{scc});
		this.connectionHandler.send(ca);
	}
	
	@Override
	public final void startScreenCapture() throws IOException {
		
		final CommandAction ca = new CommandAction();
		// Start and stop differ only in their action type, so sending them in the wrong order is
		// not caught on this side.
		ca.setActionType(42);
		this.connectionHandler.send(ca);
	}
	
	@Override
	public final void stopScreenCapture() throws IOException {
		
		final CommandAction ca = new CommandAction();
		ca.setActionType(43);
		this.connectionHandler.send(ca);
	}
}

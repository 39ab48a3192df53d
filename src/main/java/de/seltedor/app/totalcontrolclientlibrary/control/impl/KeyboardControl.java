/*
 * Turns key events into commands for the connection. Each call builds one KeyboardControlCommand,
 * wraps it as the only entry of a CommandAction with action type 20 and passes it to the
 * connection handler's send. The handler must be set first, because the field starts out null.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.IKeyboardControl;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.KeyboardControlCommand;

import java.io.IOException;

public class KeyboardControl implements IKeyboardControl {
	
    private static final long serialVersionUID = -5875929203748148272L;
    
	private IConnectionHandler connectionHandler;

	@Override
	public final IConnectionHandler getConnectionHandler() {
		return this.connectionHandler;
	}
	
	@Override
	public final void sendKeyboardEvent(final int keyCode, final int actionType) throws IOException {
		
		final KeyboardControlCommand kcc = new KeyboardControlCommand();
		kcc.setKeyCode(keyCode);
		kcc.setActionType(actionType);
		final CommandAction ca = new CommandAction();
		ca.setActionCommands(new Command[]{kcc});
		ca.setActionType(20);
		// No reply is read here, unlike the request call used for authentication.
		this.connectionHandler.send(ca);
	}

	@Override
	public final void setConnectionHandler(IConnectionHandler connection) {
		this.connectionHandler = connection;
	}


	@Override
	public final void sendMessage(CommandHandler commandHandler) {
		this.connectionHandler.setStreamControl(commandHandler);
	}
}

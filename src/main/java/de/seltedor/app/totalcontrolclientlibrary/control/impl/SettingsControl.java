/*
 * Settings control that only holds a connection handler and forwards CommandHandlers to it through
 * setStreamControl; it builds no commands of its own.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.ISettingsControl;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;

public class SettingsControl implements ISettingsControl {
	
    private static final long serialVersionUID = 9170250237452188165L;
    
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
	public final void sendMessage(CommandHandler commandHandler) {
		// Calling this before setConnectionHandler throws NullPointerException, since the field
		// starts out null.
		this.connectionHandler.setStreamControl(commandHandler);
	}
}

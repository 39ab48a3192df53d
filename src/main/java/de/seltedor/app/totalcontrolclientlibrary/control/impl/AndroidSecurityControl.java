/*
 * Checks a password against the connected peer. The password is encrypted locally with a
 * DefaultSecurityCipher, wrapped in a single-command action and sent as a request whose reply
 * carries the authentication result. setConnectionHandler has to be called before checkSecurity or
 * sendMessage, since both use the stored handler.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.IAndroidSecurityControl;
import de.seltedor.app.totalcontrollib.security.DefaultSecurityCipher;
import de.seltedor.app.totalcontrollib.security.SecurityCipher;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.SecurityControlCommand;

import java.io.IOException;

public class AndroidSecurityControl implements IAndroidSecurityControl {

    private static final long serialVersionUID = -8315641846608188730L;
    private SecurityCipher securityCipher;
	private IConnectionHandler connectionHandler;

	{
		// Runs for every instance, so each control has its own cipher before any method can be
		// called.
		this.securityCipher = new DefaultSecurityCipher();
	}
	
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
	public final boolean checkSecurity(final String password) throws IOException {
		
		final String encryptedPassword = this.securityCipher.encrypt(password);
		final SecurityControlCommand mc = new SecurityControlCommand();
		mc.setEncryptedPassword(encryptedPassword);
		final CommandAction ca = new CommandAction();
		ca.setActionCommands(new Command[]{mc});
		ca.setActionType(30);
		// Unlike send, request yields a reply. The reply is cast to SecurityControlCommand, so any
		// other reply type throws ClassCastException instead of returning false.
		return ((SecurityControlCommand) this.connectionHandler.request(ca)).isAuthenticated();
	}
}

/*
 * Sound control over the connection handler. sendSoundCommand wraps a caller-built
 * SoundControlCommand into an action of type 1 and sends it. getSoundCommands sends an empty
 * action of type 2 as a request and turns the reply array into a List. The connection handler must
 * be set before either call.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.ISoundControl;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.SoundControlCommand;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class SoundControl implements ISoundControl {

    private static final long serialVersionUID = -5178722277237979379L;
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
	public final void sendSoundCommand(final SoundControlCommand soundControlCommand) throws IOException {
		
		final CommandAction ca = new CommandAction();
		ca.setActionType(1);
		ca.setActionCommands(new Command[]{soundControlCommand});
		
		// Direkte Sendung der SoundCommand
		this.connectionHandler.send(ca);
	}
	
	@Override
	public final void sendMessage(final CommandHandler commandHandler) {
		this.connectionHandler.setStreamControl(commandHandler);
	}
	
	@Override
	public final List getSoundCommands()
			throws IOException {
		
		final CommandAction ca = new CommandAction();
		ca.setActionType(2);
		
		// The reply must be a SoundControlCommand array or the cast throws. Arrays.asList returns
		// a fixed-size list backed by that array, so add or remove fails.
		return Arrays.asList((SoundControlCommand[]) this.connectionHandler.request(ca));
	}
}

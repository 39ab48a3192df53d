/*
 * Translates pointer actions into CommandActions for the connection handler. Every method builds a
 * fresh action, fills in a MouseControlCommand when the action needs data, and hands it to send
 * without waiting for a reply. All actions share the same command class, so the action type (10 to
 * 14) is what separates move, scroll, button, region and reset. The connection handler has to be
 * set before any send method is used.
 */
package de.seltedor.app.totalcontrolclientlibrary.control.impl;

import de.seltedor.app.totalcontrolclientlibrary.connection.IConnectionHandler;
import de.seltedor.app.totalcontrolclientlibrary.control.IMouseControl;
import de.seltedor.app.totalcontrollib.dto.Command;
import de.seltedor.app.totalcontrollib.dto.CommandAction;
import de.seltedor.app.totalcontrollib.dto.CommandHandler;
import de.seltedor.app.totalcontrollib.dto.MouseControlCommand;

import java.io.IOException;

public class MouseControl implements IMouseControl {

    private static final long serialVersionUID = 4225133980588492891L;
    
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
	public final void sendMouseMove(final Float x, final Float y, final Float sensitivity) throws IOException {
		
		final MouseControlCommand mc = new MouseControlCommand();
		mc.setX(x);
		mc.setY(y);
		mc.setSensitivity(sensitivity);
		final CommandAction ca = new CommandAction();
		ca.setActionCommands(new Command[]{mc});
		ca.setActionType(12);
		this.connectionHandler.send(ca);
	}
	
	@Override
	public final void sendMouseScroll(final Float x, final Float y, final Integer sampleRateInMs,  final Float sensitivity) throws IOException {
		
		final MouseControlCommand mc = new MouseControlCommand();
		mc.setX(x);
		mc.setY(y);
		// Scrolling is the only action that carries a sample rate; move sets the same fields apart
		// from it.
		mc.setSampleRateInMs(sampleRateInMs);
		mc.setSensitivity(sensitivity);
		final CommandAction ca = new CommandAction();
		ca.setActionCommands(new Command[]{mc});
		ca.setActionType(10);
		this.connectionHandler.send(ca);
	}

	@Override
	public final void sendMouseCoordinates(final Integer mouseButton, final Integer mouseActionType) throws IOException {
		
		final MouseControlCommand mc = new MouseControlCommand();
		// X and Y are left unset here, unlike move and region.
		mc.setMouseButton(mouseButton);
		mc.setMouseActionType(mouseActionType);
		final CommandAction ca = new CommandAction();
		ca.setActionType(11);
		ca.setActionCommands(new Command[]{mc});
		this.connectionHandler.send(ca);
	}
	
	@Override
	public final void sendMouseRegion(final Integer x, final Integer y, final Integer mouseButton, final Integer mouseActionType) throws IOException {
		
		final CommandAction ca = new CommandAction();
		final MouseControlCommand mc = new MouseControlCommand();
		// Region coordinates arrive as Integers and are widened to the command's Float fields. A
		// null x or y throws NullPointerException when it is unboxed.
		mc.setX(x.floatValue());
		mc.setY(y.floatValue());
		mc.setMouseButton(mouseButton);
		mc.setMouseActionType(mouseActionType);
		ca.setActionCommands(new Command[]{mc});
		ca.setActionType(14);
		this.connectionHandler.send(ca);
	}
	

	@Override
	public final void sendMouseReset() throws IOException {
		
		// Reset carries no command array at all, only action type 13.
		final CommandAction ca = new CommandAction();
		ca.setActionType(13);
		this.connectionHandler.send(ca);
	}
}

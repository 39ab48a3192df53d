/*
 * Pairs a numeric action type with the Command objects holding its data; CommandCodec uses the
 * type to pick the wire layout and reads fields from the array's elements.
 */
package de.seltedor.app.totalcontrollib.dto;

import java.io.Serializable;

/**
 * Transports sent or received commands API-agnostic.
 *
 */
public class CommandAction implements Serializable {

	private static final long serialVersionUID = -2351167000853812357L;
	
	private int actionType;
    private Command[] actionCommands;

    public final int getActionType() {
        return actionType;
    }

    public final void setActionType(int actionType) {
		this.actionType = actionType;
	}
    
    /**
     * The varargs array itself is stored, so passing a SoundControlCommand[] keeps that runtime
     * array type.
     */
    public final void setActionCommands(Command... commands) {
		this.actionCommands = commands;
	}
    
    public final Command[] getActionCommands() {
		return actionCommands;
	}
}

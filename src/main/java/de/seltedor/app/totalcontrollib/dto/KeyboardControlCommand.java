/*
 * Holds a key code and a key action, which CommandCodec writes in that order's reverse, action
 * first, after message type 20.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Contains keyboard specific values.
 *
 */
public class KeyboardControlCommand extends Command {

	private static final long serialVersionUID = 3495886683689893775L;
	
	/**
	 * Down is 0 and up is 1.
	 */
	public static final Integer KEY_ACTION_DOWN = 0;
	public static final Integer KEY_ACTION_UP = 1;
    
    /**
     * Both fields are boxed and start null; CommandCodec unboxes them when writing, so both must
     * be set first.
     */
    private Integer actionType;
    private Integer keyCode;

    public final Integer getKeyCode() {
        return keyCode;
    }

    public final void setKeyCode(Integer keyCode) {
        this.keyCode = keyCode;
    }

    public final Integer getActionType() {
        return actionType;
    }

    public final void setActionType(Integer actionType) {
        this.actionType = actionType;
    }
}

/*
 * Carries pointer data for CommandCodec's mouse message types: a position, sensitivity, an
 * optional sample rate, and an action type with a button. Each message type reads and writes only
 * some of these fields, and the rest stay null because all of them are boxed.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Contains mouse specific values.
 *
 */
public class MouseControlCommand extends Command {

	private static final long serialVersionUID = 530705068446969075L;

	/**
	 * The only button constant here; mouseButton holds whatever int the sender wrote.
	 */
	public static final Integer MOUSE_BUTTON_RIGHT = 4;
	
	/**
	 * The wheel value is 16 rather than the next number after release, so these values are not a
	 * contiguous range.
	 */
	public static final Integer MOUSE_ACTION_MOVE = 0;
	public static final Integer MOUSE_ACTION_PRESS = 1;
	public static final Integer MOUSE_ACTION_RELEASE = 2;
	public static final Integer MOUSE_ACTION_WHEEL = 16;
	
	/**
	 * CommandCodec always writes x before y, as floats, for types 10, 12 and 14.
	 */
	private Float x;
    private Float y;
    private Integer sampleRateInMs;
    private Float sensitivity;
    private Integer mouseActionType;
    private Integer mouseButton;

    public final Float getX() {
        return x;
    }

    public final void setX(Float x) {
        this.x = x;
    }

    public final Float getY() {
        return y;
    }

    public final void setY(Float y) {
        this.y = y;
    }

    public final Integer getSampleRateInMs() {
        return sampleRateInMs;
    }

    public final void setSampleRateInMs(Integer sampleRateInMs) {
        this.sampleRateInMs = sampleRateInMs;
    }

    public final Float getSensitivity() {
        return sensitivity;
    }

    public final void setSensitivity(Float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public final Integer getMouseActionType() {
        return mouseActionType;
    }

    public final void setMouseActionType(Integer mouseActionType) {
        this.mouseActionType = mouseActionType;
    }

    public final void setMouseButton(Integer mouseButton) {
        this.mouseButton = mouseButton;
    }
    
    public final Integer getMouseButton() {
        return mouseButton;
    }
}

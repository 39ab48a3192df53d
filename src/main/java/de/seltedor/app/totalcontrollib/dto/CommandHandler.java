package de.seltedor.app.totalcontrollib.dto;

/**
 * To be implemented by consumers of command activity.
 *
 */
public interface CommandHandler {

	/**
	 * actionCommands may be null when the action type carries no payload.
	 */
	public void handle(CommandAction commandAction);
}

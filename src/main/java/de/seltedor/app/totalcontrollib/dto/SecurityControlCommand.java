/*
 * Carries an authentication flag and a password string for message type 30 in CommandCodec. The
 * flag starts false, and the string stays null until set; writeUTF throws NullPointerException on
 * a null string.
 */
package de.seltedor.app.totalcontrollib.dto;

/**
 * Transports the sent credentials for authentication.
 *
 */
public class SecurityControlCommand extends Command {

	private static final long serialVersionUID = -2929120533447915376L;
	
	private boolean authenticated = false;
	private String encryptedPassword;
	
	public final void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}
	
	public final void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	
	public final boolean isAuthenticated() {
		return authenticated;
	}
	
	public final String getEncryptedPassword() {
		return encryptedPassword;
	}
}

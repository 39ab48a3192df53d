package de.seltedor.app.totalcontrollib.security;

/**
 * AndroidSecurityControl uses this to encode the password before sending it.
 */
public interface SecurityCipher {

	/**
	 * Methode um eine gegebene Nachricht zu verschlüsseln.
	 * 
	 * @param clearMessage Die zu verschlüsselnde Nachricht
	 * @return Die verschlüsselte Nachricht
	 */
	String encrypt(String clearMessage);
}

/*
 * Encrypts text for transmission by delegating to CipherUtil with the key CipherUtil itself
 * supplies; AndroidSecurityControl uses it for passwords.
 */
package de.seltedor.app.totalcontrollib.security;

import crypto.cipher.util.CipherUtil;

import java.util.logging.Logger;

public final class DefaultSecurityCipher implements SecurityCipher {
	
	private Logger logger;
	private String key;
	
	{
		this.logger = Logger.getLogger(this.getClass().getSimpleName());
		this.key = "";
	}

	@Override
	public final String encrypt(final String clearMessage) {
		
		return CipherUtil.encrypt(clearMessage, CipherUtil.getKey());
	}
}

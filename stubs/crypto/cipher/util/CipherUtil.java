/*
 * Stand-in for the cipher library that DefaultSecurityCipher calls; the library itself can't be
 * had. It encrypts for real and deterministically (AES with a key derived from getKey()), so the
 * server stand-in checks a code by encrypting its own the same way. The result is Base64 text.
 */
package crypto.cipher.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtil {

	private static final String KEY = "remote-control-security-code";

	public static String getKey() {
		return KEY;
	}

	public static String encrypt(String clearMessage, String key) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(clearMessage.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

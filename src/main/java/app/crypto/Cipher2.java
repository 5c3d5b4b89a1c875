/*
 * Wraps AES-GCM for one direction, fixed at construction, using keys derived by PBKDF2 from the
 * password and an int salt. The byte methods do the work; the String methods add UTF-8 and Base64
 * around them. encode puts a fresh random IV in front of each result, and decode splits it off
 * again. Keys are cached per salt, so only the first call with a given salt pays for the
 * derivation.
 */
package app.crypto;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts stored values with AES-GCM under a key derived from the master password and an int
 * salt. Mode 1 writes (encode), mode 2 reads (decode), as Cipher.ENCRYPT_MODE and DECRYPT_MODE.
 * Null in gives null out. A value written under another password or salt fails its tag check, so
 * decode throws.
 */
public class Cipher2 {

	/**
	 * 12 bytes, the usual GCM nonce size; decode reads exactly this many back off the front.
	 */
	private static final int IV_LENGTH = 12;
	private static final int ITERATIONS = 10000;

	private final int mode;
	private final String password;
	/**
	 * One derived key for each salt this instance has used.
	 */
	private final HashMap<Integer, SecretKeySpec> keys = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	public Cipher2(int mode, String password) {
		this.mode = mode;
		this.password = password;
	}

	public String encode(String value, int salt) {
		if (value == null) return null;
		// Example: a 5-byte string gives 12 + 5 + 16 = 33 bytes, which Base64 turns into 44
		// characters with no line breaks.
		return Base64.encodeToString(encode(value.getBytes(StandardCharsets.UTF_8), salt), Base64.NO_WRAP);
	}

	public String decode(String value, int salt) {
		if (value == null) return null;
		return new String(decode(Base64.decode(value, Base64.NO_WRAP), salt), StandardCharsets.UTF_8);
	}

	/**
	 * The result is the random IV followed by the cipher text and its tag.
	 */
	public byte[] encode(byte[] value, int salt) {
		if (value == null) return null;
		checkMode(Cipher.ENCRYPT_MODE);
		byte[] iv = new byte[IV_LENGTH];
		// A new random IV on each call, so encoding the same value twice gives two different
		// results. GCM must never reuse an IV with the same key.
		random.nextBytes(iv);
		byte[] sealed = run(Cipher.ENCRYPT_MODE, salt, iv, value, 0, value.length);
		return ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
	}

	public byte[] decode(byte[] value, int salt) {
		if (value == null) return null;
		checkMode(Cipher.DECRYPT_MODE);
		// Inputs of 12 bytes or more pass this check. One too short to hold the 16-byte tag then
		// fails in doFinal and surfaces as IllegalStateException.
		if (value.length < IV_LENGTH) throw new IllegalArgumentException("Value too short");
		byte[] iv = new byte[IV_LENGTH];
		System.arraycopy(value, 0, iv, 0, IV_LENGTH);
		return run(Cipher.DECRYPT_MODE, salt, iv, value, IV_LENGTH, value.length - IV_LENGTH);
	}

	private void checkMode(int wanted) {
		// Example: new Cipher2(1, pw).decode(...) throws here, before any key is derived.
		if (mode != wanted) throw new IllegalStateException("Cipher2 in mode " + mode + " cannot run mode " + wanted);
	}

	private byte[] run(int cipherMode, int salt, byte[] iv, byte[] data, int offset, int length) {
		try {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// A 128-bit tag: encode appends 16 bytes, and decode fails with AEADBadTagException if
			// the data or key does not match.
			cipher.init(cipherMode, key(salt), new GCMParameterSpec(128, iv));
			return cipher.doFinal(data, offset, length);
		} catch (GeneralSecurityException e) {
			// Checked failures, including a failed tag check, become unchecked, so callers see
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	private SecretKeySpec key(int salt) throws GeneralSecurityException {
		SecretKeySpec key = keys.get(salt);
		if (key == null) {
			// The salt becomes 4 big-endian bytes: salt 1 gives 00 00 00 01.
			byte[] saltBytes = ByteBuffer.allocate(4).putInt(salt).array();
			// A 256-bit output gives an AES-256 key.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, ITERATIONS, 256);
			byte[] raw = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
			key = new SecretKeySpec(raw, "AES");
			keys.put(salt, key);
		}
		return key;
	}
}

/*
 * Keeps a SHA-256 hash of a user-supplied string in private SharedPreferences and can also keep
 * the string itself, AES/CBC-encrypted with a key held in the Android Keystore. store writes the
 * hash, optionally encrypts and saves the string with its IV, then runs verify and wipes the
 * preferences if the read-back fails. verify and hasSecret consult only the hash, while getSecret
 * decrypts the stored ciphertext and yields null when it is absent or cannot be decrypted. The
 * public methods are synchronized because they share one MessageDigest, whose state is not
 * thread-safe.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import android.util.Base64;

public class PasswordVault {
	/**
	 * Preference keys for the Base64 hash, ciphertext and IV; encryptAndSave and decryptSecret
	 * must use the same keys for a saved value to be found again.
	 */
	private static final String KEY_PASSWORD_HASH = "hMubXlwYXNzdooyZHMmdjcn";
	private static final String KEY_ENCRYPTED_PASSWORD = "ikFJFRlLncmRVlfUEFTUwrv";
	private static final String KEY_PASSWORD_IV = "jpliUFJFRlLpdsaRVlfSVYt";

	/**
	 * Reused across calls, so hashValue resets it and is reached only from synchronized methods.
	 */
	private final MessageDigest digest;
	private final SharedPreferences prefs;

	public PasswordVault(Context context) {
		prefs = context.getSharedPreferences("yyytLmVyLmvLmFwcHMubXlw", Context.MODE_PRIVATE);
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Generates a new AES key in the Android Keystore under the alias that decryptSecret looks up;
	 * the key allows only CBC with PKCS7 padding, so the cipher transformation must match or init
	 * fails.
	 */
	private SecretKey createAesKey() {
		try {
			KeyGenParameterSpec cryptProperties = new KeyGenParameterSpec.Builder("MyPasswords_FP_key_2",
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes("CBC")
				.setEncryptionPaddings("PKCS7Padding").build();
			KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
			keyGenerator.init(cryptProperties);

			return keyGenerator.generateKey();
		} catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
			throw new RuntimeException(e);
		}
	}

	private Cipher createCipher() {
		try {
			return Cipher.getInstance("AES/CBC/PKCS7Padding");
		} catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
			throw new RuntimeException(e);
		}
	}

	private KeyStore loadKeyStore() {
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			// The Android Keystore has to be loaded, with a null parameter, before its entries can
			// be read.
			keyStore.load(null);
			return keyStore;
		} catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rebuilds the IV and ciphertext from their Base64 preferences and decrypts them with the
	 * keystore key; a missing preference or any of the caught key or cipher failures makes the
	 * method return null instead of throwing.
	 */
	private String decryptSecret() {
		try {
			byte[] ivBytes = Base64.decode(prefs.getString(KEY_PASSWORD_IV, null), Base64.DEFAULT);
			byte[] encryptedBytes = Base64.decode(prefs.getString(KEY_ENCRYPTED_PASSWORD, null), Base64.DEFAULT);
			KeyStore keyStore = loadKeyStore();
			SecretKey secretKey = (SecretKey) keyStore.getKey("MyPasswords_FP_key_2", null);
			Cipher cipher = createCipher();
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

			return new String(decryptedBytes, StandardCharsets.UTF_8);
		} catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException | InvalidKeyException |
			 InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException |
			 NullPointerException e) {
			return null;
		}
	}

	private String hashValue(String input) {
		// Puts the shared digest in a clean state before hashing; the 32-byte result is
		// Base64-encoded without line breaks so it can be compared as a plain string.
		digest.reset();
		byte[] hashBytes = digest.digest(input.getBytes(StandardCharsets.UTF_8));

		return Base64.encodeToString(hashBytes, Base64.NO_WRAP);
	}

	private void encryptAndSave(String input) {
		try {
			SecretKey secretKey = createAesKey();
			Cipher cipher = createCipher();
			// No IV is passed, so the provider picks one; it is read back and stored because
			// decryption needs that same IV.
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] iv = cipher.getIV();
			byte[] encryptedBytes = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));

			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(KEY_PASSWORD_IV, Base64.encodeToString(iv, Base64.DEFAULT));
			editor.putString(KEY_ENCRYPTED_PASSWORD, Base64.encodeToString(encryptedBytes, Base64.DEFAULT));
			// apply updates the in-memory preferences at once and writes to disk in the
			// background.
			editor.apply();
		} catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes every entry in this preferences file, so hasSecret turns false and getSecret returns
	 * null; the keystore key is left in place.
	 */
	public synchronized void clear() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
	}

	public synchronized String getSecret() {
		return decryptSecret();
	}

	/**
	 * Hashes the input and compares it with the stored hash; null or empty input throws, and with
	 * no stored hash the result is false.
	 */
	public synchronized boolean verify(String input) {
		if (input == null || input.isEmpty()) {
			throw new RuntimeException("Invalid input parameter");
		}

		String hash = hashValue(input);
		String storedHash = prefs.getString(KEY_PASSWORD_HASH, null);
		return storedHash != null && storedHash.equals(hash);
	}

	public synchronized boolean hasSecret() {
		return prefs.getString(KEY_PASSWORD_HASH, null) != null;
	}

	/**
	 * Overwrites any earlier hash; with storeSecret false, any ciphertext and IV saved by an
	 * earlier call stay as they are.
	 */
	public synchronized void store(String input, boolean storeSecret) {
		if (input == null || input.isEmpty()) {
			throw new RuntimeException("Invalid input parameter");
		}

		String hash = hashValue(input);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(KEY_PASSWORD_HASH, hash);
		editor.apply();

		if (storeSecret) {
			encryptAndSave(input);
		}

		// Reads the hash back through verify, which sees it because apply has already updated the
		// in-memory preferences; on a mismatch every entry is cleared before the exception is
		// thrown.
		if (!verify(input)) {
			clear();
			throw new PasswordStoreException("Cannot store!");
		}
	}
}

/*
 * Converts the watch data to and from bytes. toBytes and fromBytes do plain Java serialization.
 * When given a password, encodeDatabase draws a fresh salt and IV, derives the key through cipher
 * and prepends both to the sealed output. decodeDatabase splits them off again to rebuild the same
 * key. hashPassword gives the stored form of the watch password.
 */
package com.er.mo.apps.mypasswords.shared;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The format shared by the phone and the watch. Objects travel as Java serialization. With a
 * watch password the database bytes are AES-GCM encrypted under a PBKDF2 key of that password and
 * laid out as salt (16 bytes), IV (12 bytes), ciphertext; a wrong password fails the GCM tag.
 */
public final class WearUtils {
	private static final int SALT_LENGTH = 16;
	private static final int IV_LENGTH = 12;
	/**
	 * PBKDF2 rounds. Both sides must use the same count, or the derived keys differ and the tag
	 * check fails.
	 */
	private static final int ITERATIONS = 10000;

	private WearUtils() {
	}

	static byte[] toBytes(Serializable object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing flushes the object stream's buffered data into bytes before toByteArray is
			// read.
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns read and class errors into IllegalArgumentException, the same type decodeDatabase
	 * throws for a wrong password.
	 */
	static Object fromBytes(byte[] bytes) {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws GeneralSecurityException {
		// A 256-bit key; the same password, salt and iteration count always give the same key.
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// A 128-bit tag: a changed ciphertext or a wrong key makes doFinal throw
		// AEADBadTagException when decrypting.
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		return cipher;
	}

	/**
	 * The database as bytes; encrypted when password is not null.
	 */
	public static byte[] encodeDatabase(WearDatabase database, String password) {
		byte[] plain = toBytes(database);
		if (password == null) {
			return plain;
		}
		try {
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			// Salt and IV are new on every call, so encoding the same database twice gives
			// different bytes.
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
			byte[] sealed = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(plain);
			// For example, 484 plain bytes seal to 500 (16 of them the tag), giving 16 + 12 + 500
			// = 528 bytes in all.
			return ByteBuffer.allocate(salt.length + iv.length + sealed.length).put(salt).put(iv).put(sealed).array();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Reads what encodeDatabase wrote with the same password (null for none). A wrong password
	 * throws IllegalArgumentException.
	 */
	public static WearDatabase decodeDatabase(byte[] bytes, String password) {
		if (password == null) {
			return (WearDatabase) fromBytes(bytes);
		}
		try {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			byte[] salt = new byte[SALT_LENGTH];
			byte[] iv = new byte[IV_LENGTH];
			// For example, 528 input bytes leave 500 sealed bytes. Fewer than 28 bytes make the
			// size negative, and NegativeArraySizeException is thrown before any decryption.
			byte[] sealed = new byte[bytes.length - SALT_LENGTH - IV_LENGTH];
			buffer.get(salt).get(iv).get(sealed);
			return (WearDatabase) fromBytes(cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(sealed));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * SHA-256 of the password, Base64 without line breaks: the form kept as the watch password's
	 * hash.
	 */
	public static String hashPassword(String password) {
		try {
			byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}

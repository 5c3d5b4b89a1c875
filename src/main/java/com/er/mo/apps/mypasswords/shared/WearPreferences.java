/*
 * Serializable settings for the watch. serialize and deserialize wrap WearUtils' Java
 * serialization, which, unlike the database, is never encrypted.
 */
package com.er.mo.apps.mypasswords.shared;

import java.io.Serializable;

/**
 * The settings the watch follows. wearPasswordHash is WearUtils.hashPassword of the watch
 * password, so the watch can check an entered password before decoding the database.
 */
public class WearPreferences implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean showPasswords;
	public boolean isWearPasswordEnabled;
	public String wearPasswordHash;

	public static byte[] serialize(WearPreferences wearPreferences) {
		return WearUtils.toBytes(wearPreferences);
	}

	public static WearPreferences deserialize(byte[] bytes) {
		// Throws IllegalArgumentException for bytes that don't deserialize, and ClassCastException
		// if they hold another type.
		return (WearPreferences) WearUtils.fromBytes(bytes);
	}
}

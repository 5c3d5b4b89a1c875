/*
 * Pairs a numeric key and value with a name string; only the name ever goes through the cipher.
 * fromCursor yields a masked record, and unmask and mask use the dirty flag so that each runs at
 * most once per change of state.
 */
package app.model;

import android.database.Cursor;

import app.crypto.Cipher2;

public class KeyValueRecord extends BaseRecord {
	private long rowId = 0;
	private long key = 0;
	private long value = 0;
	private String name = null;

	private KeyValueRecord() {
	}

	/**
	 * Reads the columns in the order row id, key, value, name.
	 */
	public static KeyValueRecord fromCursor(Cursor cur) {
		KeyValueRecord ret = new KeyValueRecord();

		ret.dirty = true;
		ret.rowId = cur.getLong(0);
		ret.key = cur.getLong(1);
		ret.value = cur.getLong(2);
		ret.name = cur.getString(3);

		return ret;
	}

	public void unmask(Cipher2 cipher, int key) {
		if (this.dirty) {
			this.name = cipher.decode(this.name, key);
			this.dirty = false;
		}
	}

	public void mask(Cipher2 cipher, int key) {
		if (!this.dirty) {
			this.name = cipher.encode(this.name, key);
			this.dirty = true;
		}
	}

	public long getKey() {
		return this.key;
	}

	public String getName() {
		return this.name;
	}

	public long getValue() {
		return this.value;
	}

	/**
	 * Uses key 0, starts unmasked and leaves the row id at 0.
	 */
	public KeyValueRecord(long value, String name) {
		this(0, value, name, false);
	}

	public KeyValueRecord(long key, long value, String name, boolean dirty) {
		this.key = key;
		this.value = value;
		this.name = name;
		this.dirty = dirty;
	}
};

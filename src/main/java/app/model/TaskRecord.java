/*
 * Represents a task with a creation time, priority, title and body; title and body are the fields
 * the cipher masks. A record from fromCursor starts masked and must be unmasked with the matching
 * key before setBody is allowed. mask then re-encodes both fields once.
 */
package app.model;

import android.database.Cursor;

import app.crypto.Cipher2;

public class TaskRecord extends BaseRecord {
	private long rowId = 0;
	private long createdAt = 0;
	private int priority = 0;
	private String title = null;
	private String body = null;

	private TaskRecord() {
	}

	// values read from the cursor are still masked
	public static TaskRecord fromCursor(Cursor cur) {
		// Expects the columns in the order row id, creation time, priority, title, body.
		TaskRecord ret = new TaskRecord();
		ret.dirty = true;
		ret.rowId = cur.getLong(0);
		ret.createdAt = cur.getLong(1);
		ret.priority = (int) cur.getLong(2);
		ret.title = cur.getString(3);
		ret.body = cur.getString(4);
		return ret;
	}

	public void unmask(Cipher2 cipher, int key) {
		if (this.dirty) {
			this.title = cipher.decode(this.title, key);
			this.body = cipher.decode(this.body, key);

			this.dirty = false;
		}
	}

	public void mask(Cipher2 cipher, int key) {
		if (!this.dirty) {
			this.title = cipher.encode(this.title, key);
			this.body = cipher.encode(this.body, key);
			this.dirty = true;
		}
	}

	public long getRowId() {
		return this.rowId;
	}

	public long getCreatedAt() {
		return this.createdAt;
	}

	public String getTitle() {
		return this.title;
	}

	public int getPriority() {
		return this.priority;
	}

	public String getBody() {
		return this.body;
	}

	/**
	 * Only an unmasked record accepts a new body; on a masked one the call throws and the body is
	 * left as it was.
	 */
	public void setBody(String body) {
		if (this.dirty) {
			throw new IllegalStateException("Cannot update value");
		}

		this.body = body;
	}

	public TaskRecord(int priority, String title, String body) {
		this(0, priority, title, body, false);
	}

	public TaskRecord(long createdAt, int priority, String title, String body, boolean dirty) {
		this.createdAt = createdAt;
		this.priority = priority;
		this.title = title;
		this.body = body;
		this.dirty = dirty;
	}
};

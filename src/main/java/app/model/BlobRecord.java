/*
 * Holds one binary row, read from a database cursor or built in memory, whose payload is either
 * masked or plain. The inherited dirty flag records which: true means the bytes are encoded.
 * unmask decodes them once and mask encodes them once, so repeated calls change nothing.
 */
package app.model;

import android.database.Cursor;

import app.crypto.Cipher2;

public class BlobRecord extends BaseRecord {
    private long rowId = 0;
    private long timestamp = 0;

    private byte[] data = null;

    private BlobRecord() {
    }

    /**
     * Expects the columns in the order row id, timestamp, payload, and the result starts masked.
     */
    public static BlobRecord fromCursor(Cursor cur) {
        BlobRecord ret = new BlobRecord();
        ret.dirty = true;
        ret.rowId = cur.getLong(0);
        ret.timestamp = cur.getLong(1);
        ret.data = cur.getBlob(2);
        return ret;
    }

    public void unmask(Cipher2 cipher, int key) {
        if (dirty) {
            data = cipher.decode(data, key);
            dirty = false;
        }
    }

    public void mask(Cipher2 cipher, int key) {
        if (!dirty) {
            data = cipher.encode(data, key);
            dirty = true;
        }
    }

    public byte[] getData() {
        return data;
    }

    public BlobRecord(byte[] bytes, boolean isDirty) {
        this(0, bytes, isDirty);
    }

    public BlobRecord(long time, byte[] bytes, boolean isDirty) {
        timestamp = time;
        data = bytes;
        dirty = isDirty;
    }

    public long getRowId() {
        return rowId;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}

/*
 * Models a text item with rank, count, level and an optional extra, loaded from a cursor or
 * decoded from a packed string. parseItems and serializeItems convert between that packed string
 * and a list, Base64-encoding each item's UTF-8 text, and serializeItems requires every item to be
 * unmasked. mask and unmask run the cipher over text and extra, using the item's own level as the
 * key, and the dirty flag stops either from being applied twice.
 */
package app.model;

import android.database.Cursor;

import app.common.NameComparator;
import android.util.Base64;
import app.crypto.Cipher2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

public class SerializedItem extends BaseRecord {
    private long rowId = 0;
    /**
     * Default key for mask and unmask when the item is not read from a cursor.
     */
    private int level = 3;
    private int rank = 0;
    private int count = 0;

    private String text = null;
    private String extra = null;

    private int flags = 0;

    private SerializedItem() {
    }

    public static SerializedItem fromCursor(Cursor cur) {
        SerializedItem ret = new SerializedItem();
        ret.dirty = true;
        ret.rowId = cur.getLong(0);
        ret.level = (int) cur.getLong(1);
        ret.rank = (int) cur.getLong(2);
        ret.count = (int) cur.getLong(3);
        ret.text = cur.getString(4);

        // The extra column may be SQL NULL, in which case extra stays null.
        if (!cur.isNull(5)) {
            ret.extra = cur.getString(5);
        }

        return ret;
    }

    /**
     * Only the text is restored; rank, count, extra and flags keep their defaults.
     */
    private static SerializedItem parseItem(String line) {
        String text = new String(Base64.decode(line, Base64.NO_WRAP), StandardCharsets.UTF_8);
        return new SerializedItem(text);
    }

    // items are stored as base64 text separated by ']'
    static ArrayList<SerializedItem> parseItems(String serialized) {
        ArrayList<SerializedItem> ret = new ArrayList<SerializedItem>();

        // String.split drops trailing empty pieces, so the ']' after the last item adds nothing:
        // "x]y]" splits into two pieces. An empty list is stored as "", whose one empty piece
        // holds no item.
        for (String line : serialized.split("]")) {
            if (!line.isEmpty())
                ret.add(parseItem(line));
        }

        return ret;
    }

    static String serializeItems(ArrayList<SerializedItem> list) {

        // Sorts the caller's list in place, so the caller sees the new order too.
        Collections.sort(list, new NameComparator());

        StringBuilder sb = new StringBuilder();

        for (SerializedItem item : list) {
            // Masked items are refused, and the exception drops everything built so far, so the
            // caller gets no partial string.
            if (item.isDirty()) {
                throw new IllegalStateException("Not supported!");
            }

            // Each item is followed by ']', so two items give "E1]E2]" with a trailing separator.
            sb.append(encodeItem(item));
            sb.append("]");
        }

        return sb.toString();
    }

    /**
     * Joins item texts with ", " and no trailing separator: texts a, b, c give "a, b, c", and an
     * empty list gives an empty string.
     */
    public static String joinItems(ArrayList<SerializedItem> keys) {
        StringBuilder sb = new StringBuilder();
        int keyCount = keys.size();

        for (int i = 0; i < keyCount; ++i) {
            SerializedItem item = keys.get(i);
            String text = item.getText();

            sb.append(text);

            if (i + 1 < keyCount) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    private static String encodeItem(SerializedItem item) {
        String text = item.getText();
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Both text and extra go through the cipher, keyed by level.
     */
    public void unmask(Cipher2 cipher) {
        if (dirty) {
            text = cipher.decode(text, level);
            extra = cipher.decode(extra, level);
            dirty = false;
        }
    }

    public void mask(Cipher2 cipher) {
        if (!dirty) {
            text = cipher.encode(text, level);
            extra = cipher.encode(extra, level);
            dirty = true;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Equality compares text only, so two items that differ in rank or count still match.
        if (object instanceof SerializedItem) {
            String otherText = ((SerializedItem) object).getText();
            return otherText.equals(getText());
        }

        return false;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getExtra() {
        return extra;
    }

    public long getRowId() {
        return rowId;
    }

    public String getText() {
        return text;
    }

    public int getRank() {
        return rank;
    }

    public int getFlags() {
        return flags;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SerializedItem(String text) {
        this.text = text;
    }

    public SerializedItem(int rank, int count, String text, String extra) {
        this.rank = rank;
        this.count = count;
        this.text = text;
        this.extra = extra;
    }
}

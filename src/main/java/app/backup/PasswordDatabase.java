/*
 * Wraps an SQLite database of entries and their related rows, opened through a nested
 * SQLiteOpenHelper that creates the schema or upgrades it to version 10. Callers must call
 * openReadable or openWritable before any query, insert, update or delete, because each of these
 * uses the db field that those methods set and close clears. Inserts turn model objects into
 * ContentValues and refuse objects whose isDirty returns false. Deletes and updates of single rows
 * target them by _id and throw unless exactly one row is affected. Query methods return open
 * cursors that the caller must close.
 */
package app.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.BlobRecord;
import app.model.Contact;
import app.model.KeyValueRecord;
import app.model.SerializedItem;
import app.model.TaskRecord;

@SuppressWarnings("unused")
public class PasswordDatabase {
    /**
     * Message for the RuntimeException thrown by each insert method when the passed object's
     * isDirty returns false.
     */
    private static final String notEncryptedMessage = PasswordDatabase.class.getName() + ": Values are not encrypted";
    /**
     * Null until openReadable or openWritable is called, and null again after close; methods that
     * use it in that state throw NullPointerException.
     */
    private SQLiteDatabase db = null;
    /**
     * Set once by the constructor. Creating it does not open the file; that happens on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    private SchemaHelper helper = null;

    /**
     * SQLiteOpenHelper calls onCreate for a new file, or onUpgrade when the stored version is
     * lower than the one passed to the constructor.
     */
    private static class SchemaHelper extends SQLiteOpenHelper {
        public SchemaHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Uses IF NOT EXISTS with no drop, so any rows already in the table are kept. Its last
         * column allows NULL, unlike the matching column of the legacy table.
         */
        private static void createAttributeTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS dmlzwlvckisehnbtrehe (_id INTEGER PRIMARY KEY AUTOINCREMENT, avrtqyeuoodkcnff INTEGER NOT NULL, bgfhcburqosjxnhf INTEGER NOT NULL, cvgdteuhfnvfitoc TEXT NOT NULL, dfetqrwueirncbsc TEXT);");
        }

        /**
         * Drops the table before creating it, so calling this on an existing database discards
         * that table's rows.
         */
        private static void createFieldValueTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS 'pqwertfgrteywpqowiui'");
            db.execSQL("CREATE TABLE pqwertfgrteywpqowiui (_id INTEGER PRIMARY KEY AUTOINCREMENT, ue7fsr5gdjdfghjk INTEGER NOT NULL, sc1s01jpegngpngk LONG NOT NULL, kihn0psv3imncdoo TEXT NOT NULL);");
        }

        private static void createFileTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS 'oyuinvmdodnvutbwbnmc'");
            db.execSQL("CREATE TABLE oyuinvmdodnvutbwbnmc (_id INTEGER PRIMARY KEY AUTOINCREMENT, rmfe0scs1rwddsnd INTEGER NOT NULL, szvb5sc1s01rnrng BLOB NOT NULL);");
        }

        private static void createItemTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS 'lmnablelxsaavcdweips'");
            db.execSQL("CREATE TABLE lmnablelxsaavcdweips (_id INTEGER PRIMARY KEY AUTOINCREMENT, rvbdhdcmmdddbcjj INTEGER NOT NULL, qplazmnxbcvrfvbf INTEGER NOT NULL, oqlamznxbcyryrii INTEGER NOT NULL, utyrhbvbvdvtwver TEXT NOT NULL UNIQUE, egbdhkvntueunpwi TEXT);");
        }

        /**
         * Has neither an IF NOT EXISTS guard nor a drop, so it must only run against a database
         * that lacks the table, as in onCreate.
         */
        private static void createEntryTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE roawuenrcbzprinwuebr (_id INTEGER PRIMARY KEY AUTOINCREMENT, asuh2dnc3kfi8tnw LONG NOT NULL, bp3vmfjquyw6be5e LONG NOT NULL, cisn6nsew8odmccn LONG NOT NULL, dowjryb7rbwbw2hh LONG NOT NULL, erycxvgw4h7v3f6e LONG NOT NULL, fdxbxs6k8nsmxmeb TEXT, gbjjomm5cmbeebvs TEXT, h5v7v5d3eff4nsdv TEXT, idfty6fvmw2dsfvn TEXT, kihnkj0pskfv3cki TEXT, yscoflscsdsin34k TEXT, lgfe5scs0rwffsnf TEXT, mvnb4sc0s0rnrvns TEXT, nqd5fspfbswgdnvs TEXT, owq3aw4tnanvnvyw LONG NOT NULL, peqaxlm3zcmw4z7r LONG NOT NULL, qmdi3j8rrvsvhsfr LONG NOT NULL);");
        }

        /**
         * Has the same columns as the attribute table. On upgrade it is created at an earlier step
         * and later copied into the newer table.
         */
        private static void createLegacyAttributeTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS 'kiuviweiopslxsaavcdg'");
            db.execSQL("CREATE TABLE kiuviweiopslxsaavcdg (_id INTEGER PRIMARY KEY AUTOINCREMENT, avrtqyeuoodkcnff INTEGER NOT NULL, bgfhcburqosjxnhf INTEGER NOT NULL, cvgdteuhfnvfitoc TEXT NOT NULL, dfetqrwueirncbsc TEXT NOT NULL);");
        }

        /**
         * Copies every legacy row; _id is not listed, so AUTOINCREMENT assigns fresh ids in the
         * target table.
         */
        private static void migrateAttributeTable(SQLiteDatabase db) {
            db.execSQL("INSERT INTO dmlzwlvckisehnbtrehe (avrtqyeuoodkcnff, bgfhcburqosjxnhf, cvgdteuhfnvfitoc, dfetqrwueirncbsc) SELECT avrtqyeuoodkcnff, bgfhcburqosjxnhf, cvgdteuhfnvfitoc, dfetqrwueirncbsc FROM kiuviweiopslxsaavcdg;");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds every table, including the legacy one, so a fresh database ends up with the
            // same set of tables as one that went through every upgrade step.
            createEntryTable(db);
            createFieldValueTable(db);
            createFileTable(db);
            createLegacyAttributeTable(db);
            createItemTable(db);
            createAttributeTable(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * Each step advances oldVersion so the next if also runs, which makes upgrades cumulative.
         * Starting from 6, the steps for 6, 7, 8 and 9 all run, while starting from 9 only the
         * attribute table is created and filled. Versions 4 and 5 only fall through to the next
         * step.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion == 4) {
                oldVersion++;
            }
            if (oldVersion == 5) {
                oldVersion++;
            }
            if (oldVersion == 6) {
                createFieldValueTable(db);
                createFileTable(db);
                oldVersion++;
            }
            if (oldVersion == 7) {
                createLegacyAttributeTable(db);
                oldVersion++;
            }
            if (oldVersion == 8) {
                createItemTable(db);
                oldVersion++;
            }
            // Last step, so oldVersion is not advanced.
            if (oldVersion == 9) {
                createAttributeTable(db);
                migrateAttributeTable(db);
            }
        }
    }

    /**
     * The name is the database file name passed to SQLiteOpenHelper, and null selects the default
     * cursor factory.
     */
    public PasswordDatabase(Context context, String name) {
        // current schema version
        helper = new SchemaHelper(context, name, null,
                10);
    }

    /**
     * Only updates the main entry table, matched by _id. Any count other than one throws, for
     * example 0 for an unknown key.
     */
    private void updateRow(long key, ContentValues values) {
        String[] args = {Long.toString(key)};
        int count = db.update("roawuenrcbzprinwuebr", values, "_id=?", args);
        if (count != 1) {
            throw new RuntimeException("Unable to update column value");
        }
    }

    /**
     * Nulling db makes a second call do nothing, and later use fails until the database is
     * reopened.
     */
    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /**
     * Throws unless exactly one row with the item's row id was removed.
     */
    public void deleteItem(SerializedItem item) {
        String[] args = {Long.toString(item.getRowId())};
        int count = db.delete("lmnablelxsaavcdweips", "_id=?", args);
        if (count != 1) {
            throw new RuntimeException("Unable to delete row");
        }
    }

    /**
     * The entry row must exist. After it is removed, rows in the three related tables whose first
     * data column equals the same id are deleted, and those deletes may match zero rows without
     * error.
     */
    public void deleteEntry(Contact contact) {
        String[] args = {Long.toString(contact.getId())};
        int count = db.delete("roawuenrcbzprinwuebr", "_id=?", args);
        if (count != 1) {
            throw new RuntimeException("Unable to delete row");
        }
        db.delete("pqwertfgrteywpqowiui", "ue7fsr5gdjdfghjk=?", args);
        db.delete("oyuinvmdodnvutbwbnmc", "rmfe0scs1rwddsnd=?", args);
        db.delete("dmlzwlvckisehnbtrehe", "avrtqyeuoodkcnff=?", args);
    }

    /**
     * Deletes every field value row for the contact's id, whatever the count, including zero.
     */
    public void deleteEntryFieldValues(Contact contact) {
        String[] args = {Long.toString(contact.getId())};
        db.delete("pqwertfgrteywpqowiui", "ue7fsr5gdjdfghjk=?", args);
    }

    /**
     * A null contact returns every attribute row. Otherwise the id is written straight into the
     * selection, so id 42 filters the first data column on "= 42".
     */
    public Cursor queryEntryAttributes(Contact contact) {
        if (contact == null) {
            return db.rawQuery("SELECT * FROM 'dmlzwlvckisehnbtrehe'", null);
        }
        return db.query("dmlzwlvckisehnbtrehe", null,
                "avrtqyeuoodkcnff = " + Long.toString(contact.getId()), null, null, null, null);
    }

    /**
     * Follows the same null-means-all rule as queryEntryAttributes, against the field value table.
     */
    public Cursor queryEntryFieldValues(Contact contact) {
        if (contact == null) {
            return db.rawQuery("SELECT * FROM 'pqwertfgrteywpqowiui'", null);
        }
        return db.query("pqwertfgrteywpqowiui", null,
                "ue7fsr5gdjdfghjk = " + Long.toString(contact.getId()), null, null, null, null);
    }

    public Cursor queryAllEntries() {
        return db.rawQuery("SELECT * FROM EntryModel", null);
    }

    /**
     * Follows the same null-means-all rule, against the file table.
     */
    public Cursor queryEntryFiles(Contact contact) {
        if (contact == null) {
            return db.rawQuery("SELECT * FROM 'oyuinvmdodnvutbwbnmc'", null);
        }

        return db.query("oyuinvmdodnvutbwbnmc", null,
                "rmfe0scs1rwddsnd = " + Long.toString(contact.getId()), null, null, null, null);
    }

    public Cursor queryAllItems() {
        return db.rawQuery("SELECT * FROM 'lmnablelxsaavcdweips'", null);
    }

    public Cursor queryAllRecords() {
        return db.rawQuery("SELECT * FROM 'roawuenrcbzprinwuebr'", null);
    }

    /**
     * Requires isDirty to be true. Returns the new row id, or -1 if SQLite rejects the row,
     * because the result is returned unchecked.
     */
    public long insertAttribute(TaskRecord task) {
        if (!task.isDirty()) {
            throw new RuntimeException(notEncryptedMessage);
        }
        ContentValues values = new ContentValues();
        values.put("avrtqyeuoodkcnff", task.getCreatedAt());
        values.put("bgfhcburqosjxnhf", task.getPriority());
        values.put("cvgdteuhfnvfitoc", task.getTitle());
        values.put("dfetqrwueirncbsc", task.getBody());
        return db.insert("dmlzwlvckisehnbtrehe", null, values);
    }

    /**
     * Follows the same isDirty rule and unchecked return as insertAttribute, writing to the field
     * value table.
     */
    public long insertFieldValue(KeyValueRecord record) {
        if (!record.isDirty()) {
            throw new RuntimeException(notEncryptedMessage);
        }
        ContentValues values = new ContentValues();
        values.put("ue7fsr5gdjdfghjk", record.getKey());
        values.put("sc1s01jpegngpngk", record.getValue());
        values.put("kihn0psv3imncdoo", record.getName());
        return db.insert("pqwertfgrteywpqowiui", null, values);
    }

    /**
     * The blob column is NOT NULL, so a null getData makes insert return -1.
     */
    public long insertFile(BlobRecord record) {
        if (!record.isDirty()) {
            throw new RuntimeException(notEncryptedMessage);
        }
        ContentValues values = new ContentValues();
        values.put("rmfe0scs1rwddsnd", record.getTimestamp());
        values.put("szvb5sc1s01rnrng", record.getData());
        return db.insert("oyuinvmdodnvutbwbnmc", null, values);
    }

    /**
     * Unlike the inserts above, a -1 result becomes an exception. The text column is UNIQUE, so a
     * second item with the same text fails this way.
     */
    public long insertItem(SerializedItem item) {
        if (!item.isDirty()) {
            throw new RuntimeException(notEncryptedMessage);
        }
        ContentValues values = new ContentValues();
        values.put("rvbdhdcmmdddbcjj", item.getLevel());
        values.put("qplazmnxbcvrfvbf", item.getRank());
        values.put("oqlamznxbcyryrii", item.getCount());
        values.put("utyrhbvbvdvtwver", item.getText());
        values.put("egbdhkvntueunpwi", item.getExtra());
        long result = db.insert("lmnablelxsaavcdweips", null, values);
        if (result == -1) {
            throw new RuntimeException("Unable to insert new row");
        }
        return result;
    }

    /**
     * Copies seventeen contact fields into the entry table, and a -1 result from insert becomes an
     * exception.
     */
    public long insertEntry(Contact contact) {
        if (!contact.isDirty()) {
            throw new RuntimeException(notEncryptedMessage);
        }
        ContentValues values = new ContentValues();
        values.put("asuh2dnc3kfi8tnw", contact.getParentId());
        values.put("bp3vmfjquyw6be5e", contact.getType());
        values.put("cisn6nsew8odmccn", contact.getPriority());
        values.put("dowjryb7rbwbw2hh", contact.getCreatedAt());
        values.put("erycxvgw4h7v3f6e", contact.getModifiedAt());
        values.put("fdxbxs6k8nsmxmeb", contact.getDisplayName());
        values.put("gbjjomm5cmbeebvs", contact.getName());
        values.put("h5v7v5d3eff4nsdv", contact.getDepartment());
        values.put("idfty6fvmw2dsfvn", contact.getLocation());
        values.put("kihnkj0pskfv3cki", contact.getSubtitle());
        values.put("yscoflscsdsin34k", contact.getAvatarUri());
        values.put("lgfe5scs0rwffsnf", contact.getEmail());
        values.put("mvnb4sc0s0rnrvns", contact.getPhone());
        values.put("nqd5fspfbswgdnvs", contact.getNotes());
        values.put("owq3aw4tnanvnvyw", contact.getColorValue());
        values.put("peqaxlm3zcmw4z7r", contact.getFlags());
        values.put("qmdi3j8rrvsvhsfr", contact.getVersion());
        long result = db.insert("roawuenrcbzprinwuebr", null, values);
        if (result == -1) {
            throw new RuntimeException("Unable to insert new row");
        }
        return result;
    }

    /**
     * Returns this so the call can be chained, as in new PasswordDatabase(context,
     * name).openReadable().
     */
    public PasswordDatabase openReadable() {
        db = helper.getReadableDatabase();
        return this;
    }

    /**
     * Either open call can trigger onCreate or onUpgrade on first access.
     */
    public PasswordDatabase openWritable() {
        db = helper.getWritableDatabase();
        return this;
    }

    /**
     * fieldName must name a column of the entry table. The update goes through updateRow, so the
     * key must match exactly one row.
     */
    public void updateLongField(long key, String fieldName, long value) {
        ContentValues values = new ContentValues();
        values.put(fieldName, value);
        updateRow(key, values);
    }
    /**
     * A null text stores SQL NULL, which the entry table's TEXT columns allow but its NOT NULL
     * LONG columns reject.
     */
    public void updateStringField(long key, String fieldName, String text) {
        ContentValues values = new ContentValues();
        values.put(fieldName, text);
        updateRow(key, values);
    }
}

/*
 * Manages a local password database of entries with their linked field values, files and
 * attributes, plus group items, and handles backup, restore, CSV export and CSV import for it.
 * Every public method synchronizes on the one shared instance, opens its own PasswordDatabase on a
 * named file, works on it and closes it in a finally block; database errors mostly end in a toast
 * and a false, null or partial result, while file transfer errors become a StorageException.
 * Entries are written through saveWithLinks, which inserts the entry row and then its linked rows
 * under the new id, and are read back through loadLinks. Restore and import first rebuild a
 * temporary database file, check or fill it, and only then copy that file over the main database
 * file.
 */
package app.backup;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.er.mo.apps.mypasswords.App;
import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

import app.crypto.Cipher2;
import app.csv.CsvExporter;
import app.csv.CsvImporter;
import app.error.ImportException;
import app.model.BlobRecord;
import app.model.Contact;
import app.model.KeyValueRecord;
import app.model.SerializedItem;
import app.model.TaskRecord;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Implements methods and logic to interact with {@link PasswordDatabase}.
 */
public class PasswordStore {

    /**
     * Name of the main database file, used both to open PasswordDatabase and, through
     * getDatabasePath, for file-level copies, so both uses refer to the same file on disk.
     */
    private static final String DATABASE_NAME       = "maessostrdsworagessafe";
    /**
     * Staging file used by restoreDatabase and importBackup: data is checked or written there
     * first and copied over the main file only when that step succeeds.
     */
    private static final String TEMPORARY_DATABASE_NAME = "tsttvooieryskcndcisafe";

    /**
     * Created on first request and kept for the process; since every public method is synchronized
     * on it, database operations through this class run one at a time.
     */
    private static PasswordStore instance;

    private PasswordStore() {

    }

    /**
     * Synchronized so that two threads asking at once cannot each create an instance.
     */
    public static synchronized PasswordStore getInstance() {
        if (instance == null)
            instance = new PasswordStore();

        return instance;
    }


    /**
     * Loads the stored field values, files and attributes of one entry into it without decoding
     * anything, so the linked values stay in stored form; on error a toast is shown and the
     * contact keeps whatever was already set.
     */
    public synchronized void fillEntry(Activity activity, Contact contact) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openReadable();
            loadLinks(db, contact);

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Writes the item with insertItem and puts the returned row id back into it, so the caller's
     * object then refers to the row just written; returns false after a toast on error.
     */
    public synchronized boolean updateGroup(Activity activity, SerializedItem item) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            item.setRowId(db.insertItem(item));
            db.close();
            // Nulling db after the explicit close keeps the finally block from closing it a second
            // time.
            db = null;
            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Writes each contact's flags into the same long column of its row, one update per entry; an
     * exception skips the remaining entries and the broadcast and returns false.
     */
    public synchronized boolean updateFieldForEntries(Activity activity, ArrayList<Contact> entries) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();

            for (Contact contact : entries) {
                db.updateLongField(contact.getId(), "peqaxlm3zcmw4z7r", contact.getFlags());
            }

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Single-entry form of updateFieldForEntries: writes only the flags column of this contact's
     * row and broadcasts the refresh action on success.
     */
    public synchronized boolean updateEntryField(Activity activity, Contact contact) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            db.updateLongField(contact.getId(), "peqaxlm3zcmw4z7r", contact.getFlags());
            db.close();
            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Converts every entry and every group from decodeCipher form to encodeCipher form by reading
     * each row, decoding, encoding and writing it back as a new row. Entries are handled first,
     * with their linked rows loaded so they are rewritten too, then groups. No refresh broadcast
     * is sent here; on an exception the method returns false, and the loop does not undo rows it
     * has already rewritten.
     */
    public synchronized boolean reencryptAll(Activity activity, Cipher2 decodeCipher, Cipher2 encodeCipher) {
        PasswordDatabase db = null;
        Cursor cursor = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();

            cursor = db.queryAllRecords();
            // With zero rows the loop is skipped and the cursor is just closed.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Contact e = Contact.fromCursor(cursor);
                    loadLinks(db, e);

                    e.decode(decodeCipher);
                    e.encode(encodeCipher);
                    // The old row is removed before the re-encoded copy is inserted so the entry
                    // is not stored twice; saveWithLinks gives the copy a new id and writes its
                    // linked rows under it.
                    db.deleteEntry(e);
                    saveWithLinks(db, e);
                }
            }
            // Closed here before the variable is reused, because the finally block only closes the
            // cursor it last holds.
            cursor.close();

            cursor = db.queryAllItems();
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SerializedItem item = SerializedItem.fromCursor(cursor);
                    item.unmask(decodeCipher);
                    item.mask(encodeCipher);
                    // Same delete-then-insert order for groups; the new row id returned by
                    // insertItem is not stored on the item in this loop.
                    db.deleteItem(item);
                    db.insertItem(item);
                }
            }
            cursor.close();

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return false;
        }
        finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return true;
    }

    /**
     * Moves each given entry from collectionToRemove to collectionToAdd, then stores
     * collectionToAdd as a new group row and deletes the old group row. For each entry only the
     * stored notes column is rewritten, from an encoded Contact built with the id, priority and
     * updated group list. Removing from the group list depends on how SerializedItem compares for
     * equality.
     */
    public synchronized boolean replaceGroupLink(Activity activity, ArrayList<Contact> entriesToUpdate,
                                                 SerializedItem collectionToAdd, SerializedItem collectionToRemove) {

        PasswordDatabase db = null;

        try {
            // The write cipher encodes what is stored; the read cipher reverses the mask on
            // collectionToAdd after it is inserted.
            Cipher2 writeCipher = App.getInstance().newWriteCipher();
            Cipher2 readCipher = App.getInstance().newReadCipher();
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();

            for (Contact contact : entriesToUpdate) {
                ArrayList<SerializedItem> groups = contact.getGroups();
                groups.remove(collectionToRemove);
                groups.add(collectionToAdd);

                // Only id, priority and the group list are set, because only the notes column of
                // this encoded copy is written back.
                Contact changedEntry = new Contact.Builder()
                        .id(contact.getId())
                        .priority(contact.getPriority())
                        .notes(groups)
                        .build();
                changedEntry.encode(writeCipher);
                db.updateStringField(changedEntry.getId(), "nqd5fspfbswgdnvs", changedEntry.getNotes());
            }

            // Masked just for the insert and unmasked again afterwards, so the caller's object
            // ends up with the new row id but in readable form.
            collectionToAdd.mask(writeCipher);
            collectionToAdd.setRowId(db.insertItem(collectionToAdd));
            collectionToAdd.unmask(readCipher);

            db.deleteItem(collectionToRemove);
            db.close();
            db = null;

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return false;
        }
        finally {
            if (db != null)
                db.close();
        }

        return true;
    }

    /**
     * Gives every listed entry the same group list, writing only the encoded notes column of each
     * row; group rows themselves are neither added nor deleted here.
     */
    public synchronized boolean setGroupsForEntries(Activity activity, ArrayList<Contact> entriesToUpdate,
                                                    ArrayList<SerializedItem> groups) {

        PasswordDatabase db = null;

        try {
            Cipher2 writeCipher = App.getInstance().newWriteCipher();
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();

            for (Contact contact : entriesToUpdate) {
                Contact changedEntry = new Contact.Builder()
                        .id(contact.getId())
                        .priority(contact.getPriority())
                        .notes(groups)
                        .build();
                changedEntry.encode(writeCipher);
                db.updateStringField(changedEntry.getId(), "nqd5fspfbswgdnvs", changedEntry.getNotes());
            }

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return false;
        }
        finally {
            if (db != null)
                db.close();
        }

        return true;
    }

    /**
     * Returns true on success; the passed entry ends up carrying the new id set by saveWithLinks.
     */
    public synchronized boolean updateEntry(Activity activity, Contact entry) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            // As in addEntryAndSync, the old row goes first and the entry is inserted again with
            // its links, under a new id.
            db.deleteEntry(entry);
            saveWithLinks(db, entry);
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }


    /**
     * Inserts only the entry row; unlike saveEntry, linked field values, files and attributes are
     * not written and the returned id is not put back into the entry.
     */
    public synchronized boolean addEntry(Activity activity, Contact entry) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            db.insertEntry(entry);
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Deletes the entries one by one; an exception skips the rest and the broadcast and returns
     * false.
     */
    public synchronized boolean deleteEntries(Activity activity, ArrayList<Contact> entries) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            for (Contact entry : entries) {
                db.deleteEntry(entry);
            }
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Opens the main file by its literal name, which is the same string as DATABASE_NAME, then
     * deletes and re-inserts the entry with its links as updateEntry does.
     */
    public synchronized boolean addEntryAndSync(Activity activity, Contact entry) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, "maessostrdsworagessafe").openWritable();
            db.deleteEntry(entry);
            saveWithLinks(db, entry);
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Inserts the entry and its linked rows as new rows without deleting anything first; the entry
     * takes the id of the new row.
     */
    public synchronized boolean saveEntry(Activity activity, Contact entry) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            saveWithLinks(db, entry);
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Removes one entry through the database's deleteEntry and broadcasts the refresh action on
     * success.
     */
    public synchronized boolean deleteEntry(Activity activity, Contact contact) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            db.deleteEntry(contact);
            db.close();

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Removes only the group row; entries whose stored group lists name this group are not changed
     * here.
     */
    public synchronized boolean deleteGroup(Activity activity, SerializedItem item) {
        PasswordDatabase db = null;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME).openWritable();
            db.deleteItem(item);
            db.close();
            db = null;

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
            return true;

        } catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }

        return false;
    }

    /**
     * Copies the stored database file as it is, with values still in stored form. Only IOException
     * and SecurityException are turned into an StorageException, with the localized title prefixed.
     */
    public synchronized void exportDatabase(Activity activity, Uri outputSelected) {
        File inFile = null;
        OutputStream out = null;

        try {
            out = activity.getContentResolver().openOutputStream(outputSelected);
            // Resolves the file path from the same name PasswordDatabase uses, so the copy is the
            // live database file.
            inFile = activity.getDatabasePath(DATABASE_NAME);
            FileUtils.copyToStream(inFile, out);
        }
        catch (IOException | SecurityException e) {
            String msgTitle = activity.getResources().getString(R.string.dialog_msg_error_writing_file);
            throw new StorageException(msgTitle + " " + e.getMessage());
        }
    }

    /**
     * Writes a CSV of all entries, with linked rows and decoded values, and all decoded groups to
     * a temporary file, then copies it to the chosen Uri. loadEntries and loadGroups catch their
     * own database errors and return what they collected, so a database error shows a toast but
     * the CSV is still written. Only IOException is wrapped into a StorageException here; the
     * temporary file is deleted in finally whether or not the copy worked.
     */
    public synchronized void exportBackup(Activity activity, Uri outputSelected) {
        File tempFile = null;

        try {
            tempFile = FileUtils.createTempFile(activity);
            ArrayList<Contact> entries = loadEntries(activity, true, false, false);
            ArrayList<SerializedItem> groups = loadGroups(activity, true);
            new CsvExporter().exportCsv(tempFile, entries, groups);
            FileUtils.copyToStream(tempFile, activity.getContentResolver().openOutputStream(outputSelected));
        }
        catch (IOException e) {
            String msgTitle = activity.getResources().getString(R.string.dialog_msg_error_writing_file);
            throw new StorageException(msgTitle + " " + e.getMessage());
        }
        finally {
            if (tempFile != null)
                tempFile.delete();
        }
    }

    /**
     * Replaces the main database with a chosen database file after checking a staged copy of it.
     * The file is copied to the temporary path, checked for format and then for password, and
     * copied over the main file only if both checks pass. A file whose records query returns rows
     * gives format 1, and the password check then walks those rows; a row with priority 4 makes it
     * return 3, which raises the update message.
     */
    public synchronized void restoreDatabase(Activity activity, Uri inputSelected) {
        clearTempDatabase(activity);

        try {
            File dbFile = activity.getDatabasePath(DATABASE_NAME);
            File tempFile = activity.getDatabasePath(TEMPORARY_DATABASE_NAME);
            FileUtils.copyToFile(activity.getContentResolver().openInputStream(inputSelected), tempFile);

            // 0 means the temporary file had no rows in either query or could not be read, 2 means
            // it had rows only in the second query; each gets its own message.
            int formatCheck = checkTempFormat(activity);

            if (formatCheck == 0) {
                throw new StorageException(activity.getResources().getString(R.string.dialog_msg_db_not_valid));
            }
            else if (formatCheck == 2) {
                throw new StorageException(activity.getResources().getString(R.string.dialog_msg_db_created_on_ios));
            }

            // 0 means no record rows, or an exception while reading or decoding them; 3 means a
            // row's priority was above 3; 1 lets the restore go on.
            int passCheck = checkTempPassword(activity);

            if (passCheck == 0) {
                throw new StorageException(activity.getResources().getString(R.string.dialog_msg_db_different_pass));
            }
            else if (passCheck == 3) {
                throw new StorageException(activity.getResources().getString(R.string.dialog_msg_db_update_to_latest_version));
            }

            // Reached only with format status 1 and password status 1, the one combination that
            // raises no StorageException above.
            FileUtils.copyFile(tempFile, dbFile);
            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
        }
        catch (StorageException e) {
            // Rethrown unchanged so the specific check message reaches the caller without the
            // read-error prefix used below.
            throw e;
        }
        catch (IOException | SecurityException e) {
            String msgTitle = activity.getResources().getString(R.string.dialog_msg_error_reading_file);
            throw new StorageException(msgTitle + " " + e.getMessage());
        }
    }

    /**
     * Reads a CSV file into entries, writes them encoded into the freshly cleared temporary
     * database and then copies that file over the main database file. The main file therefore ends
     * up holding only what the CSV supplied. An ImportException becomes a StorageException
     * carrying just its localized message; the temporary CSV file is deleted in finally.
     */
    public synchronized void importBackup(Activity activity, Uri inputSelected) {
        clearTempDatabase(activity);
        ArrayList<Contact> entries;
        File tempFile = null;

        try {
            tempFile = FileUtils.createTempFile(activity);
            FileUtils.copyToFile(activity.getContentResolver().openInputStream(inputSelected), tempFile);
            entries = new CsvImporter().readEntries(activity, tempFile);

            mergeImportedEntries(activity, entries);
            FileUtils.copyFile(activity.getDatabasePath(TEMPORARY_DATABASE_NAME), activity.getDatabasePath(DATABASE_NAME));

            UiHelper.broadcastAction(activity, "com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR");
        }
        catch (ImportException e) {
            String msgTitle = activity.getResources().getString(e.getMessageResId());
            throw new StorageException(msgTitle);
        }
        catch (IOException | SecurityException e) {
            String msgTitle = activity.getResources().getString(R.string.dialog_msg_error_reading_file);
            throw new StorageException(msgTitle + " " + e.getMessage());
        }
        finally {
            if (tempFile != null)
                tempFile.delete();
        }
    }

    /**
     * Reads every record row, skips rows the two filters exclude, optionally loads linked rows,
     * decodes each entry with a new read cipher and returns the list. On an error a toast is shown
     * and the entries collected up to that point are returned, so callers cannot tell a partial
     * list from a complete one.
     */
    public synchronized ArrayList<Contact> loadEntries(Activity activity, boolean includeLinks,
                                                       boolean linksOnly, boolean bookmarkedOnly) {
        ArrayList<Contact> entries = new ArrayList<>();
        PasswordDatabase db = null;
        Cursor cursor = null;

        try {
            Cipher2 readCipher = App.getInstance().newReadCipher();
            db = new PasswordDatabase(activity, DATABASE_NAME);
            db.openReadable();
            cursor = db.queryAllRecords();

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Contact e = Contact.fromCursor(cursor);
                    // linksOnly keeps only pinned entries and bookmarkedOnly only bookmarked ones.
                    // With both flags false, as in the exports, every entry is kept.
                    if ((linksOnly && !e.isPinned()) || (bookmarkedOnly && !e.isBookmarked()))
                        continue;

                    if (includeLinks)
                        loadLinks(db, e);
                    // Decoding comes after loadLinks so it runs on the entry once its linked rows
                    // have been attached.
                    e.decode(readCipher);
                    entries.add(e);
                }
            }
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return entries;
    }

    /**
     * Loads the linked rows of each given entry and decodes it only when decrypt is true; with
     * decrypt false no cipher is created. An error stops the loop with a toast, leaving later
     * entries unfilled.
     */
    public synchronized void fillEntries(Activity activity, ArrayList<Contact> entries, boolean decrypt) {
        PasswordDatabase db = null;

        try {
            Cipher2 readCipher = decrypt? App.getInstance().newReadCipher() : null;
            db = new PasswordDatabase(activity, DATABASE_NAME).openReadable();

            for (Contact e : entries) {
                loadLinks(db, e);
                if (decrypt)
                    e.decode(readCipher);
            }
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (db != null)
                db.close();
        }
    }

    /**
     * Reads all group rows, unmasking each with a read cipher only when decryptValues is true; on
     * an error a toast is shown and the groups read so far are returned.
     */
    public synchronized ArrayList<SerializedItem> loadGroups(Activity activity, boolean decryptValues) {
        ArrayList<SerializedItem> entries = new ArrayList<>();
        PasswordDatabase db = null;
        Cursor cursor = null;

        try {
            Cipher2 readCipher = decryptValues? App.getInstance().newReadCipher() : null;
            db = new PasswordDatabase(activity, DATABASE_NAME);
            db.openReadable();
            cursor = db.queryAllItems();

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SerializedItem e = SerializedItem.fromCursor(cursor);
                    if (decryptValues)
                        e.unmask(readCipher);
                    entries.add(e);
                }
            }
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
        }
        finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return entries;
    }

    /**
     * Copies the main database file, values still in stored form, into a shareable file with a
     * fixed name; returns that file, or null after a toast on any failure.
     */
    public synchronized File backupDatabase(Activity activity) {
        File tempFile = null;

        try {
            tempFile = FileUtils.createShareableFile(activity, "MyPasswords.db");
            FileUtils.copyFile(activity.getDatabasePath(DATABASE_NAME), tempFile);
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return null;
        }

        return tempFile;
    }

    /**
     * Builds the same CSV as exportBackup but into a shareable file that is returned to the
     * caller; returns null after a toast on failure.
     */
    public synchronized File exportCsv(Activity activity) {
        File tempFile = null;

        try {
            ArrayList<Contact> entries = loadEntries(activity, true, false, false);
            ArrayList<SerializedItem> groups = loadGroups(activity, true);

            tempFile = FileUtils.createShareableFile(activity, "MyPasswords.csv");
            new CsvExporter().exportCsv(tempFile, entries, groups);
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return null;
        }

        return tempFile;
    }

    /**
     * Writes the caller's entries as they are, in the form they are passed, together with all
     * groups decoded; the entries are neither loaded nor decoded here.
     */
    public synchronized File exportCsvOfEntries(Activity activity, ArrayList<Contact> entries) {
        File tempFile = null;

        try {
            ArrayList<SerializedItem> groups = loadGroups(activity, true);
            tempFile = FileUtils.createShareableFile(activity, "MyPasswords.csv");
            new CsvExporter().exportCsv(tempFile, entries, groups);
        }
        catch (Exception e) {
            UiHelper.showToast(activity, R.string.toast_database_server_error);
            return null;
        }

        return tempFile;
    }

    /**
     * Returns true only when the record query yields at least one row. Any exception returns false
     * without a toast, and the finally block still runs before that return; errors while closing
     * are ignored.
     */
    public synchronized boolean hasData(Activity activity) {
        PasswordDatabase db = null;
        Cursor cursor = null;
        boolean hasData;

        try {
            db = new PasswordDatabase(activity, DATABASE_NAME);
            db.openReadable();
            cursor = db.queryAllRecords();
            hasData = cursor != null && cursor.getCount() > 0;
        }
        catch (Exception e) {
            return false;
        }
        finally {
            try {
                if (db != null)
                    db.close();
                if (cursor != null)
                    cursor.close();
            } catch (Exception ignore) {
            }
        }

        return hasData;
    }

    /**
     * Queries field values, files and attributes for the contact in turn, closing each cursor in
     * its own finally before the next query. A list is set only when its query returns rows, so
     * for an empty result the contact keeps the list it already had. Exceptions are not caught
     * here and reach the calling method's handler; being synchronized is harmless because callers
     * already hold the same lock.
     */
    private synchronized void loadLinks(PasswordDatabase db, Contact contact) {
        Cursor cursor = null;

        try {
            cursor = db.queryEntryFieldValues(contact);
            if (cursor.getCount() > 0) {
                ArrayList<KeyValueRecord> children = new ArrayList<>();
                while (cursor.moveToNext()) {
                    children.add(KeyValueRecord.fromCursor(cursor));
                }
                contact.setChildrenList(children);
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            cursor = db.queryEntryFiles(contact);
            if (cursor.getCount() > 0) {
                ArrayList<BlobRecord> subitems = new ArrayList<>();
                while (cursor.moveToNext()) {
                    subitems.add(BlobRecord.fromCursor(cursor));
                }
                contact.setSubItemsList(subitems);
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }

        try {
            cursor = db.queryEntryAttributes(contact);
            if (cursor.getCount() > 0) {
                ArrayList<TaskRecord> tags = new ArrayList<>();
                while (cursor.moveToNext()) {
                    tags.add(TaskRecord.fromCursor(cursor));
                }
                contact.setTagsList(tags);
            }
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The id returned by insertEntry must be set on the contact first, because copyLinkedItems
     * reads getId for the owner of each linked row; without it the linked rows would point at the
     * old id.
     */
    private void saveWithLinks(PasswordDatabase db, Contact contact) {
        contact.setIdValue(db.insertEntry(contact));
        copyLinkedItems(db, contact);
    }

    /**
     * Builds a fresh record for each linked item with the contact's current id as owner and the
     * same contents and dirty flag, and inserts it. A null list is skipped; an exception stops
     * copying and is left to the caller.
     */
    private synchronized void copyLinkedItems(PasswordDatabase db, Contact linkToCopyFrom) {
        ArrayList<KeyValueRecord> fieldsList = linkToCopyFrom.getChildren();
        if (fieldsList != null) {
            for (KeyValueRecord e : fieldsList) {
                db.insertFieldValue(new KeyValueRecord(linkToCopyFrom.getId(), e.getValue(), e.getName(), e.isDirty()));
            }
        }

        ArrayList<BlobRecord> filesList = linkToCopyFrom.getSubItems();
        if (filesList != null) {
            for (BlobRecord e : filesList) {
                db.insertFile(new BlobRecord(linkToCopyFrom.getId(), e.getData(), e.isDirty()));
            }
        }

        ArrayList<TaskRecord> tagsList = linkToCopyFrom.getTags();
        if (tagsList != null) {
            for (TaskRecord e : tagsList) {
                db.insertAttribute(new TaskRecord(linkToCopyFrom.getId(), e.getPriority(),
                        e.getTitle(), e.getBody(), e.isDirty()));
            }
        }
    }

    /**
     * Gathers the distinct group texts of all entries, encodes and saves each entry with its links
     * into the temporary database, then inserts one masked group row per distinct text. Texts are
     * collected before encoding, so the set holds the readable texts. For example, two entries in
     * one group and a third in another yield two group rows. Set order is unspecified, so group
     * rows are inserted in no fixed order; exceptions reach importBackup.
     */
    private void mergeImportedEntries(Activity activity, ArrayList<Contact> entries) {
        HashSet<String> groups = new HashSet<>();
        Cipher2 writeCipher = App.getInstance().newWriteCipher();
        PasswordDatabase db = new PasswordDatabase(activity, TEMPORARY_DATABASE_NAME);
        db.openWritable();

        try {
            for (Contact entry : entries) {
                ArrayList<SerializedItem> cols = entry.getGroups();
                if (cols != null) {
                    for (SerializedItem col : cols) {
                        groups.add(col.getText());
                    }
                }

                entry.encode(writeCipher);
                saveWithLinks(db, entry);
            }

            for (String group : groups) {
                SerializedItem col = new SerializedItem(group);
                col.mask(writeCipher);
                db.insertItem(col);
            }
        }
        finally {
            db.close();
        }
    }

    /**
     * Deletes the temporary database file and then opens it for writing and closes it again, so
     * later steps start from a newly opened file instead of leftovers of an earlier restore or
     * import. Errors in either step are ignored.
     */
    private static void clearTempDatabase(Activity activity) {
        try {
            File tempFile = activity.getDatabasePath(TEMPORARY_DATABASE_NAME);
            tempFile.delete();
        }
        catch (Exception ignored) {
        }

        try {
            PasswordDatabase tempDatabase = new PasswordDatabase(activity, TEMPORARY_DATABASE_NAME);
            tempDatabase.openWritable();
            tempDatabase.close();
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Returns 1 when the record query has rows, else 2 when the second query has rows, else 0. Any
     * exception while opening or querying leaves 0, and errors while closing are ignored.
     */
    private static int checkTempFormat(Activity activity) {
        PasswordDatabase db = null;
        Cursor recordsCursor = null;
        Cursor eventsCursor = null;
        int checkStatus = 0;

        try {
            db = new PasswordDatabase(activity, TEMPORARY_DATABASE_NAME);
            db.openReadable();
            recordsCursor = db.queryAllRecords();

            if (recordsCursor.getCount() > 0) {
                while (recordsCursor.moveToNext()) {
                    // only steps through every row
                }
                checkStatus = 1;
            }
            else {
                eventsCursor = db.queryAllEntries();
                checkStatus = eventsCursor.getCount() > 0? 2 : 0;
            }
        }
        catch (Exception ignored) {
        }
        finally {
            try {
                if (recordsCursor != null)
                    recordsCursor.close();
                if (eventsCursor != null)
                    eventsCursor.close();
                if (db != null)
                    db.close();
            }
            catch (Exception ignored) {
            }
        }

        return checkStatus;
    }

    /**
     * Returns 0 when there are no record rows or any exception occurs, including one thrown by
     * decode. Rows are read in order: a priority above 3 gives 3 and stops, otherwise the row is
     * decoded and the status becomes 1. With priorities 1 and 2 both decoding, the result is 1;
     * with 1 and 5 it is 3; if the second of two rows throws while decoding, the result stays 0.
     */
    private static int checkTempPassword(Activity activity) {
        PasswordDatabase db = null;
        Cursor cursor = null;
        int checkStatus = 0;

        try {
            Cipher2 readCipher = App.getInstance().newReadCipher();
            db = new PasswordDatabase(activity, TEMPORARY_DATABASE_NAME);
            db.openReadable();
            cursor = db.queryAllRecords();

            if (cursor.getCount() > 0) {
                // the result is only taken over once every row has been checked
                int decodedStatus = 0;
                while (cursor.moveToNext()) {
                    Contact contact = Contact.fromCursor(cursor);
                    if (contact.getPriority() > 3L) {
                        decodedStatus = 3;
                        break;
                    }
                    contact.decode(readCipher);
                    decodedStatus = 1;
                }
                checkStatus = decodedStatus;
            }
        }
        catch (Exception ignored) {
        }
        finally {
            try {
                if (cursor != null)
                    cursor.close();
                if (db != null)
                    db.close();
            }
            catch (Exception ignored) {
            }
        }

        return checkStatus;
    }

}

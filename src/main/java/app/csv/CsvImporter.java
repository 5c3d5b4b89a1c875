/*
 * Turns a CSV file in one of several password-list layouts into a list of Contact objects.
 * readEntries drives FileUtils, which feeds each row to onRow. While state is 0, onRow compares
 * rows with the known header layouts and, on a match, stores a layout number in state; every later
 * row then goes to that layout's parser and, through addEntry, into entries. Each parser maps
 * cells by position onto Contact.Builder and skips empty cells. If no header matched but a
 * one-cell row looked semicolon-separated, the file is read again with ';'.
 */
package app.csv;

import android.app.Activity;
import android.graphics.Color;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

import app.model.Contact;
import app.model.SerializedItem;
import app.model.TaskRecord;

import csvio.FileUtils;
import app.error.ImportException;
import csvio.RowReader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class CsvImporter implements RowReader {
    /**
     * Stays 0 until a header row is recognized, then holds the layout number 1 to 11 that onRow's
     * switch uses to pick a parser. Nothing resets it, and entries is never cleared, so a second
     * readEntries on the same instance would keep the first file's layout and contacts.
     */
    private int state = 0;
    /**
     * Contacts in file order; readEntries returns this same list.
     */
    private ArrayList entries = new ArrayList();
    /**
     * Set by onRow when a one-cell row splits on ';' into four or more parts; readEntries then
     * reads the file again with ';'.
     */
    private boolean useSemicolon = false;
    /**
     * Localized one-time-password label, set by readEntries before reading; parseFieldsEntry
     * compares field names with it.
     */
    private String oneTimeLabel = null;

    /**
     * Keeps only contacts whose getDisplayName is not null. A null entity, which
     * parseArchivedEntry returns for trashed rows, is dropped here too.
     */
    private void addEntry(Contact entity) {
        if(entity != null
                && entity.getDisplayName() != null)
            entries.add(entity);
    }

    /**
     * Layout 1 (title, account, password, website, notes or description, username): cells 0 to 5
     * go to displayName, name, department, location, subtitle and avatarUri. Cell 6, past the
     * header, holds an optional color.
     */
    private Contact parseStandardEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            // Missing or empty cells are skipped, so the builder keeps its own default for that
            // field.
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 1:
                    builder.name(cols[1]);
                    break;
                case 2:
                    builder.department(cols[2]);
                    break;
                case 3:
                    builder.location(cols[3]);
                    break;
                case 4:
                    builder.subtitle(cols[4]);
                    break;
                case 5:
                    builder.avatarUri(cols[5]);
                    break;
                case 6:
                    // hex color
                    try {
                        // A value starting with # goes through Color.parseColor, e.g. #ff112233 as
                        // CsvExporter writes it. Any parsing exception is swallowed and leaves the
                        // color unset.
                        if(cols[i].startsWith("#"))
                            builder.color(Color.parseColor(cols[i]));
                        else if(cols[i].startsWith("") || cols[i].startsWith(""))
                            builder.color((int) Long.valueOf(cols[i].substring(2), 16).longValue());
                        else
                            builder.color(Integer.parseInt(cols[i]));
                    }
                    catch(Exception e) {}
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 2 (title, account, username, password, website, extra, notes): username goes to
     * avatarUri, password to department and website to location, the same getters CsvExporter
     * writes under those names. Cell 5 becomes tags and cell 7 is an optional color.
     */
    private Contact parseExtraEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 1:
                    builder.name(cols[1]);
                    break;
                case 2:
                    builder.avatarUri(cols[2]);
                    break;
                case 3:
                    builder.department(cols[3]);
                    break;
                case 4:
                    builder.location(cols[4]);
                    break;
                case 5:
                    ArrayList fields = new ArrayList();
                    String[] nameValue, extras = cols[5].split("");
                    for(String extra : extras) {
                        if(extra == null || extra.length() <= 0)
                            continue;
                        // Splits at the first colon only, so PIN:12:34 gives name PIN and value
                        // 12:34. A piece with no colon is dropped. Type 0 marks a plain field, as
                        // in parseFieldsEntry.
                        nameValue = extra.split(":", 2);
                        if(nameValue.length >= 2)
                            fields.add(new TaskRecord(0, nameValue[0], nameValue[1]));
                    }
                    builder.tags(fields);
                    break;
                case 6:
                    builder.subtitle(cols[6]);
                    break;
                case 7:
                    // hex color
                    try {
                        // Same color handling as in parseStandardEntry, one cell later.
                        if(cols[i].startsWith("#"))
                            builder.color(Color.parseColor(cols[i]));
                        else if(cols[i].startsWith("") || cols[i].startsWith(""))
                            builder.color((int) Long.valueOf(cols[i].substring(2), 16).longValue());
                        else
                            builder.color(Integer.parseInt(cols[i]));
                    }
                    catch(Exception e) {}
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 3, the one CsvExporter writes: cells 0 to 4 and 6 map as in parseExtraEntry. Cell 5
     * holds {{name}{value}} groups, cell 7 holds {label} groups and cell 8 holds the color.
     * parseArchivedEntry reuses this method after dropping its two extra columns.
     */
    private Contact parseFieldsEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 1:
                    builder.name(cols[1]);
                    break;
                case 2:
                    builder.avatarUri(cols[2]);
                    break;
                case 3:
                    builder.department(cols[3]);
                    break;
                case 4:
                    builder.location(cols[4]);
                    break;
                case 5:
                    ArrayList<TaskRecord> fields = new ArrayList<>();
                    StringBuilder currName = new StringBuilder();
                    StringBuilder currValue = new StringBuilder();
                    char[] fieldChars = cols[5].toCharArray();
                    // 0: outside, 1: in field, 2: in name, 3: in value
                    int level = 0;
                    // Trace for {{PIN}{12}}: the first two braces take level from 0 to 1 to 2, and
                    // PIN collects into the name. The } after it is ignored, since only level 3
                    // closes a field, and the next { moves to level 3. 12 collects into the value,
                    // and the } at level 3 stores the field and returns to 0; the last } is
                    // ignored at level 0.
                    for(int pos = 0; pos < fieldChars.length; pos++) {
                        // A backslash before a brace steps past itself, so the brace is appended
                        // below as text at level 2 or 3 instead of changing the level. Any other
                        // backslash is appended as it is.
                        if(fieldChars[pos] == '\\') {
                            // an escaped brace is taken literally
                            if(pos + 1 < fieldChars.length
                                    && (fieldChars[pos + 1] == '{' || fieldChars[pos + 1] == '}')) {
                                pos++;
                            }
                        }
                        else if(fieldChars[pos] == '{') {
                            if(level == 0) {
                                currName.setLength(0);
                                currValue.setLength(0);
                                level = 1;
                            }
                            else if(level == 1) {
                                level = 2;
                            }
                            else if(level == 2) {
                                level = 3;
                            }
                            // A { already at level 3 is dropped without changing the level.
                            continue;
                        }
                        else if(fieldChars[pos] == '}') {
                            if(level == 3) {
                                // A field with an empty name is dropped. A field is type 1 only
                                // when its name equals oneTimeLabel and UiHelper.isValidSecret
                                // accepts its value; otherwise it is type 0.
                                if(currName.length() > 0) {
                                    String name = null;
                                    String value = null;
                                    boolean isTotp = false;

                                    name = currName.toString();
                                    value = currValue.toString();
                                    if(name.equals(oneTimeLabel) && UiHelper.isValidSecret(value))
                                        isTotp = true;

                                    fields.add(new TaskRecord(isTotp ? 1 : 0, name, value));
                                }
                                level = 0;
                            }
                            continue;
                        }

                        // Characters at level 0 or 1, such as those between two field groups, are
                        // discarded. Characters between the name's } and the value's { stay at
                        // level 2 and join the name.
                        if(level == 2) {
                            currName.append(fieldChars[pos]);
                        }
                        else if(level == 3) {
                            currValue.append(fieldChars[pos]);
                        }
                    }
                    builder.tags(fields);
                    break;
                case 6:
                    builder.subtitle(cols[6]);
                    break;
                case 7:
                    ArrayList<SerializedItem> groups = new ArrayList<>();
                    StringBuilder currGroup = new StringBuilder();
                    char[] labelChars = cols[7].toCharArray();
                    // Each { starts a new label and each } stores the text gathered since then,
                    // e.g. {Work}{Home} yields Work and Home, and {} yields an empty label. Text
                    // after the last } is lost. Escaped braces work as in the fields cell.
                    for(int pos = 0; pos < labelChars.length; pos++) {
                        if(labelChars[pos] == '\\') {
                            // an escaped brace is taken literally
                            if(pos + 1 < labelChars.length
                                    && (labelChars[pos + 1] == '{' || labelChars[pos + 1] == '}')) {
                                pos++;
                            }
                        }
                        else if(labelChars[pos] == '{') {
                            currGroup.setLength(0);
                            continue;
                        }
                        else if(labelChars[pos] == '}') {
                            groups.add(new SerializedItem(currGroup.toString()));
                            continue;
                        }

                        currGroup.append(labelChars[pos]);
                    }
                    builder.notes(groups);
                    break;
                case 8:
                    // hex color
                    try {
                        if(cols[i].startsWith("#"))
                            builder.color(Color.parseColor(cols[i]));
                        else if(cols[i].startsWith("") || cols[i].startsWith(""))
                            builder.color((int) Long.valueOf(cols[i].substring(2), 16).longValue());
                        else
                            builder.color(Integer.parseInt(cols[i]));
                    }
                    catch(Exception e) {}
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 4 (title, account, username, password, website, fields, archive, trash, notes,
     * labels): rows marked trash return null. Other rows are reshaped to layout 3, and marked
     * pinned when archive is true.
     */
    private Contact parseArchivedEntry(String[] cols) {
        Contact e = null;
        // a short row lacks the cells at its end; they are read as empty
        if(cols.length < 8)
            cols = Arrays.copyOf(cols, 8);
        if("true".equalsIgnoreCase(cols[7]))  // is trashed
            return e;

        // remove extra cols
        String[] newCols = new String[cols.length - 2];
        System.arraycopy(cols, 0, newCols, 0, 6);
        System.arraycopy(cols, 8, newCols, 6, cols.length - 8);
        e = parseFieldsEntry(newCols);
        if(e != null && "true".equalsIgnoreCase(cols[6]))  // archive column
            e.setPinned(true);

        return e;
    }

    /**
     * Layouts 9 and 10 (name, url, username, password, then note in layout 9): cells 0 to 4 go to
     * displayName, location, name, department and subtitle.
     */
    private Contact parseNameUrlEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 1:
                    builder.location(cols[1]);
                    break;
                case 2:
                    builder.name(cols[2]);
                    break;
                case 3:
                    builder.department(cols[3]);
                    break;
                case 4:
                    builder.subtitle(cols[4]);
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 5 (account, login name, password, web site, comments): cells 0 to 4 go to
     * displayName, name, department, location and subtitle.
     */
    private Contact parseLoginEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 1:
                    builder.name(cols[1]);
                    break;
                case 2:
                    builder.department(cols[2]);
                    break;
                case 3:
                    builder.location(cols[3]);
                    break;
                case 4:
                    builder.subtitle(cols[4]);
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 8 (url, username, password, totp, extra, name, grouping): url goes to location,
     * username to name, password to department, extra to subtitle and name to displayName. The
     * totp cell 3 and the grouping cell are not read.
     */
    private Contact parseUrlTotpEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            String cleanVal = cols[i].replaceAll("", "");
            if(cleanVal == null || cleanVal.length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.location(cleanVal);
                    break;
                case 1:
                    builder.name(cleanVal);
                    break;
                case 2:
                    builder.department(cleanVal);
                    break;
                case 4:
                    builder.subtitle(cleanVal);
                    break;
                case 5:
                    builder.displayName(cleanVal);
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 7 (url, username, password, extra, name, grouping): the cells go to the same targets
     * as in parseUrlTotpEntry, but one cell earlier from extra on. Grouping is not read.
     */
    private Contact parseUrlGroupEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();

        for(int i = 0; i < cols.length; i++) {
            String cleanVal = cols[i].replaceAll("", "");
            if(cleanVal == null || cleanVal.length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.location(cleanVal);
                    break;
                case 1:
                    builder.name(cleanVal);
                    break;
                case 2:
                    builder.department(cleanVal);
                    break;
                case 3:
                    builder.subtitle(cleanVal);
                    break;
                case 4:
                    builder.displayName(cleanVal);
                    break;
            }
        }

        return builder.build();
    }

    /**
     * Layout 6 (title, category, username, password, website, comments): category, cell 1, is not
     * read. The other cells go to displayName, name, department, location and subtitle.
     */
    private Contact parseCategoryEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();
        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 0:
                    builder.displayName(cols[0]);
                    break;
                case 2:
                    builder.name(cols[2]);
                    break;
                case 3:
                    builder.department(cols[3]);
                    break;
                case 4:
                    builder.location(cols[4]);
                    break;
                case 5:
                    builder.subtitle(cols[5]);
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Layout 11: type and the totp, createTime and modifyTime cells are not read. Name, url,
     * email, username, password and note go to displayName, location, name, avatarUri, department
     * and subtitle. The vault cell becomes a single label passed to builder.notes.
     */
    private Contact parseTypedEntry(String[] cols) {
        Contact.Builder builder = new Contact.Builder();
        for(int i = 0; i < cols.length; i++) {
            if(cols[i] == null || cols[i].length() <= 0)
                continue;

            switch(i) {
                case 1:
                    builder.displayName(cols[1]);
                    break;
                case 2:
                    builder.location(cols[2]);
                    break;
                case 3:
                    builder.name(cols[3]);
                    break;
                case 4:
                    builder.avatarUri(cols[4]);
                    break;
                case 5:
                    builder.department(cols[5]);
                    break;
                case 6:
                    builder.subtitle(cols[6]);
                    break;
                case 10:
                    ArrayList<SerializedItem> groups = new ArrayList<>();
                    groups.add(new SerializedItem(cols[10]));
                    builder.notes(groups);
                    break;
            }
        }
        return builder.build();
    }

    /**
     * Called by FileUtils for each row. While state is 0, every row is tested against the headers,
     * not only the first, so rows before a header fall through the switch and add nothing. A
     * matched header returns at once, so it is never parsed as data.
     */
    @Override
    public void onRow(int lineNumber, String... cells) {
        // first line: determine format and intercept
        if(state == 0) {
            // a single column may mean the file is separated by semicolons
            if(cells.length == 1) {
                // One cell that splits into four or more parts at ';', e.g.
                // title;account;username;password, hints at a semicolon file. state stays 0, so
                // this row adds nothing.
                if(cells[0].split(";").length >= 4) {
                    useSemicolon = true;
                }
            }
            else if(cells.length >= 6
                    && "title".equalsIgnoreCase(cells[0])
                    && "account".equalsIgnoreCase(cells[1])
                    && "password".equalsIgnoreCase(cells[2])
                    && "website".equalsIgnoreCase(cells[3])
                    && ("notes".equalsIgnoreCase(cells[4]) || "description".equalsIgnoreCase(cells[4]))
                    && "username".equalsIgnoreCase(cells[5])) {
                state = 1;
                return;
            }
            else if(cells.length >= 7
                    && "title".equalsIgnoreCase(cells[0])
                    && "account".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])
                    && "website".equalsIgnoreCase(cells[4])
                    && "extra".equalsIgnoreCase(cells[5])
                    && "notes".equalsIgnoreCase(cells[6])) {
                state = 2;
                return;
            }
            else if(cells.length >= 8
                    && "title".equalsIgnoreCase(cells[0])
                    && "account".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])
                    && "website".equalsIgnoreCase(cells[4])
                    && "fields".equalsIgnoreCase(cells[5])
                    && "notes".equalsIgnoreCase(cells[6])
                    && "labels".equalsIgnoreCase(cells[7])) {
                state = 3;
                return;
            }
            // fields & archive & trash
            else if(cells.length >= 10
                    && "title".equalsIgnoreCase(cells[0])
                    && "account".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])
                    && "website".equalsIgnoreCase(cells[4])
                    && "fields".equalsIgnoreCase(cells[5])
                    && "archive".equalsIgnoreCase(cells[6])
                    && "trash".equalsIgnoreCase(cells[7])
                    && "notes".equalsIgnoreCase(cells[8])
                    && "labels".equalsIgnoreCase(cells[9])) {
                state = 4;
                return;
            }
            else if(cells.length >= 5
                    && "account".equalsIgnoreCase(cells[0])
                    && "login name".equalsIgnoreCase(cells[1])
                    && "password".equalsIgnoreCase(cells[2])
                    && "web site".equalsIgnoreCase(cells[3])
                    && "comments".equalsIgnoreCase(cells[4])) {
                state = 5;
                return;
            }
            else if(cells.length >= 6
                    && "title".equalsIgnoreCase(cells[0])
                    && "category".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])
                    && "website".equalsIgnoreCase(cells[4])
                    && "comments".equalsIgnoreCase(cells[5])) {
                state = 6;
                return;
            }
            else if(cells.length >= 7
                    && "url".equalsIgnoreCase(cells[0])
                    && "username".equalsIgnoreCase(cells[1])
                    && "password".equalsIgnoreCase(cells[2])
                    && "extra".equalsIgnoreCase(cells[3])
                    && "name".equalsIgnoreCase(cells[4])
                    && "grouping".equalsIgnoreCase(cells[5])
                    && "".equalsIgnoreCase(cells[6])) {
                state = 7;
                return;
            }
            else if(cells.length >= 8
                    && "url".equalsIgnoreCase(cells[0])
                    && "username".equalsIgnoreCase(cells[1])
                    && "password".equalsIgnoreCase(cells[2])
                    && "totp".equalsIgnoreCase(cells[3])
                    && "extra".equalsIgnoreCase(cells[4])
                    && "name".equalsIgnoreCase(cells[5])
                    && "grouping".equalsIgnoreCase(cells[6])
                    && "".equalsIgnoreCase(cells[7])) {
                state = 8;
                return;
            }
            else if(cells.length >= 5
                    && "name".equalsIgnoreCase(cells[0])
                    && "url".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])
                    && "note".equalsIgnoreCase(cells[4])) {
                state = 9;
                return;
            }
            else if(cells.length >= 4
                    && "name".equalsIgnoreCase(cells[0])
                    && "url".equalsIgnoreCase(cells[1])
                    && "username".equalsIgnoreCase(cells[2])
                    && "password".equalsIgnoreCase(cells[3])) {
                // Tested after layout 9, whose header starts with the same four names; both
                // layouts use parseNameUrlEntry.
                state = 10;
                return;
            }
            else if(cells.length >= 11
                    && "type".equalsIgnoreCase(cells[0])
                    && "name".equalsIgnoreCase(cells[1])
                    && "url".equalsIgnoreCase(cells[2])
                    && "email".equalsIgnoreCase(cells[3])
                    && "username".equalsIgnoreCase(cells[4])
                    && "password".equalsIgnoreCase(cells[5])
                    && "note".equalsIgnoreCase(cells[6])
                    && "totp".equalsIgnoreCase(cells[7])
                    && "createTime".equalsIgnoreCase(cells[8])
                    && "modifyTime".equalsIgnoreCase(cells[9])
                    && "vault".equalsIgnoreCase(cells[10])) {
                state = 11;
                return;
            }
        }

        // next lines: parse normal data
        switch(state) {
            case 1:
                addEntry(parseStandardEntry(cells));
                break;
            case 2:
                addEntry(parseExtraEntry(cells));
                break;
            case 3:
                addEntry(parseFieldsEntry(cells));
                break;
            case 4:
                addEntry(parseArchivedEntry(cells));
                break;
            case 5:
                addEntry(parseLoginEntry(cells));
                break;
            case 6:
                addEntry(parseCategoryEntry(cells));
                break;
            case 7:
                addEntry(parseUrlGroupEntry(cells));
                break;
            case 8:
                addEntry(parseUrlTotpEntry(cells));
                break;
            case 11:
                addEntry(parseTypedEntry(cells));
                break;
            // A layout 10 row has no note cell, so its subtitle stays unset.
            case 9:
            case 10:
                addEntry(parseNameUrlEntry(cells));
                break;
        }
    }

    /**
     * Sets oneTimeLabel first, because parseFieldsEntry reads it while readRows runs. Throws
     * ImportException with a resource message when no layout was recognized or no row produced a
     * contact; otherwise returns entries itself.
     */
    public ArrayList readEntries(Activity activity, File file) {
        oneTimeLabel = activity.getString(R.string.one_time_password);

        FileUtils.separator(',')
                .encoding("UTF-8")
                .trimValues()
                .readRows(file, this);

        // state still being 0 means the comma pass added no entries, so the semicolon pass starts
        // from an empty list.
        if(state == 0 && useSemicolon) {
            FileUtils.separator(';')
                    .encoding("UTF-8")
                    .trimValues()
                    .readRows(file, this);
        }

        if(state == 0) {
            throw new ImportException(R.string.dialog_msg_csv_format_invalid);
        }
        if(entries.size() == 0) {
            throw new ImportException(R.string.dialog_msg_csv_no_data);
        }

        return entries;
    }
}

/*
 * Writes a list of Contact objects as a comma-separated UTF-8 file with trimmed values, in a
 * nine-column layout whose first eight header names CsvImporter recognizes. exportCsv stores the
 * list and the label filter, then hands this object to FileUtils, which calls back write. write
 * emits the header and one row per contact, packing tags and labels into single brace-delimited
 * cells.
 */
package app.csv;

import app.model.Contact;
import app.model.SerializedItem;
import app.model.TaskRecord;

import csvio.FileUtils;
import csvio.RowSink;
import csvio.RowWriter;

import java.io.File;
import java.util.ArrayList;

public class CsvExporter implements RowWriter {
    /**
     * Contacts to write, set by exportCsv and read by write, so write depends on exportCsv running
     * first.
     */
    private ArrayList entries;
    /**
     * Labels allowed into the labels column; null or empty leaves that column empty on every row.
     */
    private ArrayList filterLabels;

    /**
     * Puts a backslash before each brace, so a value cannot open or close a group; e.g. a{b
     * becomes a\{b, which CsvImporter reads back as a{b.
     */
    private void appendEscaped(StringBuilder sb, char[] value) {
        for(int i = 0; i < value.length; i++) {
            switch(value[i]) {
                case '{':
                case '}':
                    sb.append('\\');
                    sb.append(value[i]);
                    break;
                case '\\':
                    sb.append('\\');
                    // A trailing backslash gets a space after it, so with the closing brace that
                    // follows it is not read back as an escaped \}.
                    if(i + 1 == value.length)
                        sb.append(' ');
                    break;
                default:
                    sb.append(value[i]);
                    break;
            }
        }
    }

    /**
     * Each tag becomes {{title}{body}}, e.g. PIN and 12 give {{PIN}{12}}, and a null body gives
     * {}. Returns null, an empty cell, when there are no tags.
     */
    private String buildFieldsString(Contact e) {
        StringBuilder sb = null;
        ArrayList fields = e.getTags();
        if(fields != null && fields.size() != 0) {
            sb = new StringBuilder();
            for(Object obj : fields) {
                TaskRecord field = (TaskRecord) obj;
                sb.append('{');
                sb.append('{');
                appendEscaped(sb, field.getTitle().toCharArray());
                sb.append('}');
                sb.append('{');
                appendEscaped(sb, (field.getBody() != null ? field.getBody() : "").toCharArray());
                sb.append('}');
                sb.append('}');
            }
        }

        return (sb != null ? sb.toString() : null);
    }

    /**
     * Returns the contact's groups that are in filterLabels as {text} groups, e.g. {Work}{Home}.
     * Returns null when no filter is set or no group passes.
     */
    private String buildLabelsString(Contact e) {
        StringBuilder sb = null;
        if(filterLabels != null && filterLabels.size() != 0) {
            ArrayList labels = e.getGroups();
            if(labels != null && labels.size() != 0) {
                for(int i = 0, s = labels.size(); i < s; i++) {
                    // Removes from the list getGroups returned, in place; stepping i and s back
                    // keeps the element that slides into slot i from being skipped.
                    if(!filterLabels.contains(labels.get(i))) {
                        labels.remove(i);
                        i--;
                        s--;
                    }
                }

                if(labels.size() != 0) {
                    sb = new StringBuilder();
                    for(Object obj : labels) {
                        SerializedItem label = (SerializedItem) obj;
                        sb.append('{');
                        appendEscaped(sb, label.getText().toCharArray());
                        sb.append('}');
                    }
                }
            }
        }

        return (sb != null ? sb.toString() : null);
    }

    @Override
    public void write(RowSink writer) {
        // CsvImporter maps cells by position, so each data row must keep this order; e.g. the
        // username column carries getAvatarUri.
        writer.writeRow(
                "title",
                "account",
                "username",
                "password",
                "website",
                "fields",
                "notes",
                "labels",
                "color"
        );


        for(Object obj : entries) {
            Contact e = (Contact) obj;

            writer.writeRow(
                    e.getDisplayName(),
                    e.getName(),
                    e.getAvatarUri(),
                    e.getDepartment(),
                    e.getLocation(),
                    buildFieldsString(e),
                    e.getSubtitle(),
                    buildLabelsString(e),
                    "#" + Integer.toHexString(e.getColorInt())
            );
        }
    }

    public void exportCsv(File outFile, ArrayList list, ArrayList labels) {
        entries = list;
        filterLabels = labels;
        FileUtils.separator(',').encoding("UTF-8").trimValues().writeRows(outFile, this);
    }
}

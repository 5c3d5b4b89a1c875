// Stand-in for the CSV file library the app was written against, which is not served by any
// registry. The reading and writing is handed on to Apache Commons CSV.
package csvio;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVPrinter;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * The settings of one read or write: FileUtils.separator(',').encoding("UTF-8").trimValues()
 * then readRows or writeRows. A file that cannot be opened or written throws UncheckedIOException;
 * a read ends quietly where the file can't be parsed further.
 */
public class FileUtils {
    private final char separator;
    private String encoding = "UTF-8";
    private boolean trim = false;

    private FileUtils(char separator) {
        this.separator = separator;
    }

    public static FileUtils separator(char separator) {
        return new FileUtils(separator);
    }

    public FileUtils encoding(String charsetName) {
        this.encoding = charsetName;
        return this;
    }

    /**
     * Leading and trailing blanks of each value are dropped.
     */
    public FileUtils trimValues() {
        this.trim = true;
        return this;
    }

    private CSVFormat format() {
        // Text after a closing quote is kept, so that a file read with the wrong separator
        // still comes through as rows.
        return CSVFormat.DEFAULT.builder()
                .setDelimiter(separator)
                .setTrim(trim)
                .setTrailingData(true)
                .get();
    }

    public void readRows(File file, RowReader reader) {
        try (Reader in = new InputStreamReader(new FileInputStream(file), encoding);
             CSVParser parser = format().parse(in)) {
            for (CSVRecord record : parser) {
                reader.onRow((int) record.getRecordNumber(), record.values());
            }
        } catch (UncheckedIOException e) {
            // Commons CSV can't parse further (a quote that never closes, say): the reading ends
            // there and the rows read so far stand, as with the library the callers were written for.
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeRows(File file, RowWriter writer) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding);
             CSVPrinter printer = format().print(out)) {
            writer.write(cells -> {
                try {
                    printer.printRecord((Object[]) cells);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

// Part of the stand-in for the CSV file library the app was written against, which is not served
// by any registry; the reading and writing is handed on to Apache Commons CSV (see FileUtils).
package csvio;

/**
 * Writes the rows of a file into the sink it is given.
 */
public interface RowWriter {
    void write(RowSink sink);
}

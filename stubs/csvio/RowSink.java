// Part of the stand-in for the CSV file library the app was written against, which is not served
// by any registry; the reading and writing is handed on to Apache Commons CSV (see FileUtils).
package csvio;

/**
 * Takes the rows of a file being written.
 */
public interface RowSink {
    /**
     * @param cells the values of the row; a null value is written as an empty cell
     */
    void writeRow(String... cells);
}

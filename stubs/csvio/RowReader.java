// Part of the stand-in for the CSV file library the app was written against, which is not served
// by any registry; the reading and writing is handed on to Apache Commons CSV (see FileUtils).
package csvio;

/**
 * Receives the rows of a file, one call a row, in file order.
 */
public interface RowReader {
    /**
     * @param lineNumber the number of the row, 1 for the first
     */
    void onRow(int lineNumber, String... cells);
}

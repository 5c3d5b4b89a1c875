/*
 * Runs PdfPrintAdapter.onWrite into a file descriptor and checks two outcomes. A PDF saved in the
 * shareable cache dir is copied out byte for byte, with onWriteFinished called. With no saved PDF,
 * onWriteFailed is called instead. The result array records which callback ran.
 */
package app.print;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;

import app.backup.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfPrintAdapterTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * A one-element array so the anonymous callback can set it; it stays null until a callback
     * runs.
     */
    private final String[] result = new String[1];

    private byte[] print() throws Exception {
        // Each call writes to the same file; MODE_TRUNCATE empties it first.
        File out = new File(activity.getCacheDir(), "printed.pdf");
        // The adapter closes what it writes to; the print framework would close the descriptor.
        ParcelFileDescriptor pfd = ParcelFileDescriptor.open(out,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
        new PdfPrintAdapter(activity).onWrite(new PageRange[]{PageRange.ALL_PAGES}, pfd, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        result[0] = "finished";
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        result[0] = "failed";
                    }
                });
        // The file is read as soon as onWrite returns.
        return Files.readAllBytes(out.toPath());
    }

    @Test
    public void writesTheSavedPdfOutWhole() throws Exception {
        byte[] pdf = new byte[20000];
        // Bytes 0 to 255 repeat over 20000 bytes, so any dropped, repeated or reordered chunk
        // changes the comparison.
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) i;
        Files.write(new File(FileUtils.getShareableCacheDir(activity), "MyPasswords.pdf").toPath(), pdf);

        assertArrayEquals(pdf, print());
        assertEquals("finished", result[0]);
    }

    @Test
    public void failsWhenNoPdfWasSaved() throws Exception {
        // The output file exists, so reading it does not throw, but failure is what gets reported.
        assertNotNull(print());
        assertEquals("failed", result[0]);
    }
}

/*
 * Serves a PDF file that is already made to the Android print framework. onLayout reports a
 * document with an unknown page count, and onWrite copies the file's bytes to the destination the
 * framework supplies. onFinish ends the service that kept the process running. Both steps honour
 * cancellation, the requested page range is not used, and the whole file is always sent.
 */
package app.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import app.backup.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands the PDF that UiHelper.exportPdf saved (MyPasswords.pdf in the shareable cache directory)
 * to the print framework as it is.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    private static final String FILE_NAME = "MyPasswords.pdf";

    private final Activity activity;

    public PdfPrintAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                         Bundle extras) {
        // A cancel before layout must be answered with onLayoutCancelled instead of a result.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The pages are already laid out in the file, so a change of attributes changes nothing.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(FILE_NAME)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();
        // false tells the framework the content did not change, so an earlier write stays valid
        // after a new layout pass.
        callback.onLayoutFinished(info, false);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // A missing file throws FileNotFoundException, an IOException, which ends in
        // onWriteFailed.
        File file = new File(FileUtils.getShareableCacheDir(activity), FILE_NAME);
        try (InputStream in = new FileInputStream(file);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            // Copied in 8 KB chunks, so the file is never held whole in memory.
            byte[] buffer = new byte[8192];
            int bytesRead;
            // read returns -1 at the end of the file; 0 cannot occur with a non-empty buffer.
            while ((bytesRead = in.read(buffer)) > 0) {
                // Cancellation is checked between chunks. The early return still closes both
                // streams through try-with-resources.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, bytesRead);
            }
            // Reports all pages whatever range was requested, since the file is sent whole.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
        }
    }

    @Override
    public void onFinish() {
        // Printing is over: the service exportPdf started to keep the app alive can end.
        activity.stopService(new Intent(activity, PdfPrintService.class));
    }
}

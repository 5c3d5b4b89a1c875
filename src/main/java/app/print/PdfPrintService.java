/*
 * An idle started service whose only role is to exist while printing runs.
 */
package app.print;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by UiHelper.exportPdf before printing and stopped by PdfPrintAdapter when printing is
 * over, so the app keeps running while the print framework reads the PDF from it.
 */
public class PdfPrintService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the service, it is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service can be started but not bound.
        return null;
    }
}

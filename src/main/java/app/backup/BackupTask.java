/*
 * Runs one backup-related storage operation on a background thread and reports the outcome on the
 * UI thread. A caller sets an operation number and a uri, optionally a listener, then executes the
 * task. doInBackground validates those fields, delegates to the shared PasswordStore, and records
 * a result code and any error message in fields. onPostExecute reads those fields to notify the
 * listener and show a toast or message dialog.
 */
package app.backup;

import android.net.Uri;
import android.os.AsyncTask;

import app.common.BaseActivity;
import app.common.DialogHelper;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

@SuppressWarnings("unused")
public class BackupTask extends AsyncTask<Void, Void, Void> {
    /**
     * Unset sentinel; validateArguments rejects -1, so setOperation must be called before the task
     * is executed.
     */
    private int operation = -1;
    private Uri uri = null;
    private BackupListener listener = null;
    /**
     * Written by runOperation on the worker thread and read by handleResult on the UI thread.
     * Codes 101 to 105 mark success of operations 1 to 5, and 106 marks a caught StorageException,
     * with errorMessage set alongside it.
     */
    private int resultCode = -100;
    private String errorMessage = null;
    private final BaseActivity baseActivity;

    /**
     * Both callbacks run on the UI thread: onTaskStarted from onPreExecute before the work begins,
     * and onTaskFinished from handleResult once the work has finished.
     */
    public interface BackupListener {
        void onTaskStarted();

        void onTaskFinished();
    }

    public BackupTask(BaseActivity activity) {
        baseActivity = activity;
    }

    private void validateArguments() {
        if (baseActivity == null) {
            throw new IllegalStateException("Invalid baseActivity");
        }

        // Only 0 to 5 pass this check, and the switch in runOperation has cases for 1 to 5.
        if (operation <= -1 || operation >= 6) {
            throw new IllegalStateException("Invalid operation specified: " + operation);
        }

        if (uri == null) {
            throw new IllegalStateException("No uri specified");
        }
    }

    /**
     * Passing false lets an operation already in progress run to completion instead of
     * interrupting the worker thread. Once the task is cancelled, AsyncTask does not deliver
     * onPostExecute, so no listener call or message follows.
     */
    public void cancelTask() {
        cancel(false);
    }

    /**
     * Runs on the worker thread. Each case catches only StorageException and stores code 106 with
     * its message; any other exception propagates out of doInBackground.
     */
    protected Void runOperation(Void... voids) {
        validateArguments();

        switch (operation) {
            case 1: // database backup
                try {
                    PasswordStore.getInstance().exportDatabase(baseActivity, uri);
                    resultCode = 101;
                } catch (StorageException e) {
                    resultCode = 106;
                    errorMessage = e.getMessage();
                }
                break;
            case 2: // database restore
                try {
                    PasswordStore.getInstance().restoreDatabase(baseActivity, uri);
                    resultCode = 102;
                } catch (StorageException e) {
                    resultCode = 106;
                    errorMessage = e.getMessage();
                }
                break;
            case 3: // CSV export
                try {
                    PasswordStore.getInstance().exportBackup(baseActivity, uri);
                    resultCode = 103;
                } catch (StorageException e) {
                    resultCode = 106;
                    errorMessage = e.getMessage();
                }
                break;
            case 4: // CSV import
                try {
                    PasswordStore.getInstance().importBackup(baseActivity, uri);
                    resultCode = 104;
                } catch (StorageException e) {
                    resultCode = 106;
                    errorMessage = e.getMessage();
                }
                break;
            case 5: // Auto backup
                try {
                    Uri autoBackupUri;
                    // A file-scheme uri is used as a directory path directly. Any other scheme
                    // goes through DocumentFile.
                    if (!"file".equals(uri.getScheme())) {
                        // A non-file uri is treated as a document tree, and an existing
                        // MyPasswords.db inside it is reused.
                        DocumentFile tree = DocumentFile.fromTreeUri(baseActivity, uri);
                        DocumentFile file = tree.findFile("MyPasswords.db");
                        // A match that is not a file or cannot be written counts as absent, so a
                        // new file is created instead.
                        if (file == null || !file.isFile() || !file.canWrite()) {
                            file = tree.createFile("application/octet-stream", "MyPasswords.db");
                            if (file == null) { // creation failed, disable auto backup
                                // Turns off the auto-backup setting and clears its stored path
                                // before throwing, so the failure is reported through the same 106
                                // path as other errors.
                                AppPreferences settings = new AppPreferences(baseActivity);
                                settings.setDatabaseAutoBackup(false);
                                settings.setDatabaseAutoBackupPath(null);
                                throw new StorageException(baseActivity.getResources()
                                        .getString(R.string.dialog_msg_auto_backup_error));
                            }
                        }
                        autoBackupUri = file.getUri();
                    } else {
                        // The uri's path is taken as a directory and the backup file is placed
                        // inside it, so the path /x/backups gives /x/backups/MyPasswords.db.
                        autoBackupUri = Uri.fromFile(new File(uri.getPath(), "MyPasswords.db"));
                    }
                    PasswordStore.getInstance().exportDatabase(baseActivity, autoBackupUri);
                    resultCode = 105;
                } catch (StorageException e) {
                    resultCode = 106;
                    errorMessage = e.getMessage();
                }
                break;
            default:
                throw new RuntimeException("Invalid operation specified: " + operation);
        }

        return null;
    }

    /**
     * Runs on the UI thread. Code 101 to 104 shows a success toast, and 105 shows nothing. For
     * 106, a toast is used when the activity is finishing and a dialog otherwise.
     */
    protected void handleResult(Void result) {
        if (isCancelled()) {
            return;
        }

        // The listener is notified before any message is shown.
        if (listener != null) {
            listener.onTaskFinished();
        }

        int resourceId;
        switch (resultCode) {
            case 101:
                resourceId = R.string.toast_successful_backup;
                UiHelper.showToast(baseActivity, resourceId);
                break;
            case 102:
                resourceId = R.string.toast_successful_restore;
                UiHelper.showToast(baseActivity, resourceId);
                break;
            case 103:
                resourceId = R.string.toast_successful_csv_export;
                UiHelper.showToast(baseActivity, resourceId);
                break;
            case 104:
                resourceId = R.string.toast_successful_csv_import;
                UiHelper.showToast(baseActivity, resourceId);
                break;
            case 105: // auto backup finishes without a message
                break;
            case 106:
                if (baseActivity.isFinishing()) {
                    UiHelper.showToastText(baseActivity, errorMessage);
                } else {
                    DialogHelper.showMessageOnUiThread(baseActivity, errorMessage);
                }
                break;
            default:
                throw new RuntimeException("Invalid result specified: " + resultCode);
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runOperation(voids);
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        handleResult(nothing);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the listener must be set before execute
        // to receive onTaskStarted.
        if (listener != null) {
            listener.onTaskStarted();
        }
    }
}

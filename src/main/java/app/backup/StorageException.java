/*
 * Unchecked exception whose message falls back to the class name when it is given a null or empty
 * one.
 */
package app.backup;

import android.text.TextUtils;

public class StorageException extends RuntimeException {
    private String message;

    public StorageException(String msg) {
        super(msg);
        message = TextUtils.isEmpty(msg) ? StorageException.class.getName() : msg;
    }

    @Override
    public String getMessage() {
        return message;
    }
}

package app.apiclient;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    protected final Status status;

    public ApiException(Status status) {
        // Joins status.h() and status.i() with ": ", using an empty string when i() is null.
        super(status.h() + ": " + (status.i() != null ? status.i() : ""));
        this.status = status;
    }

    public Status getStatus() {
        return this.status;
    }
}

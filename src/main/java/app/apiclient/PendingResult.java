package app.apiclient;

import com.google.android.gms.common.api.Status;

import com.google.android.gms.common.api.Result;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {

    public static interface ResultCallback {
        void onResult(Status result);
    }

    /**
     * The wait bound is time in unit, for example 5 with TimeUnit.SECONDS.
     */
    public abstract Result await(long time, TimeUnit unit);

    public abstract void setResultCallback(ResultCallback callback);
}

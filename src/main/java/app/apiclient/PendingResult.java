package app.apiclient;

import com.google.android.gms.common.api.Status;

import app.apiclient.i_2;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult {

    public static interface ResultCallback {
        void onResult(Status result);
    }

    /**
     * The wait bound is l in unit, for example 5 with TimeUnit.SECONDS.
     */
    public abstract i_2 await(long l, TimeUnit unit);

    public abstract void setResultCallback(ResultCallback callback);
}

package app.apiclient;

import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Subclasses supply execute and getLooper. execute returns the same type A as the request it
 * receives.
 */
public abstract class ApiClient {
    private static final Set<ApiClient> liveClients =
            Collections.newSetFromMap(new WeakHashMap<ApiClient, Boolean>());

    /**
     * Keeps callbacks assignable to j5.d_2 under this class's name.
     */
    public interface ConnectionCallbacks extends j5.d_2 {}

    public interface FailureListener extends j5.i_2 {}

    public abstract <A extends com.google.android.gms.common.api.internal.b_2> A execute(A request);

    public abstract Looper getLooper();
}

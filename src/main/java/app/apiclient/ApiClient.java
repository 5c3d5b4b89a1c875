/*
 * Declares the base type for API clients. Subclasses supply execute, which takes a Play services
 * ApiMethodImpl request and returns a value of the same type, and the Looper the client works on.
 * The nested interfaces extend the Play services connection and failure listener interfaces.
 */
package app.apiclient;

import android.os.Looper;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ApiClient {
    /**
     * The set is backed by a WeakHashMap, so membership alone never keeps a client from being
     * garbage collected.
     */
    private static final Set<ApiClient> liveClients =
            Collections.newSetFromMap(new WeakHashMap<ApiClient, Boolean>());

    /**
     * Keeps callbacks assignable to the Play services ConnectionCallbacks under this class's name.
     */
    public interface ConnectionCallbacks extends com.google.android.gms.common.api.internal.ConnectionCallbacks {}

    public interface FailureListener extends com.google.android.gms.common.api.internal.OnConnectionFailedListener {}

    public abstract <A extends com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl> A execute(A request);

    public abstract Looper getLooper();
}

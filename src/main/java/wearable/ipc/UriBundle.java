/*
 * A Parcelable that holds a uri, a bundle and a byte array, written in the safe-parcel layout.
 * CREATOR reads it back.
 */
package wearable.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * A uri with a bundle and a byte array. Writes them under ids 2, 4 and 5, which UriBundleCreator
 * reads back.
 */
public final class UriBundle extends AbstractSafeParcelable {
    /**
     * Parcel looks for a public static field named CREATOR to rebuild the object.
     */
    public static final Parcelable.Creator<UriBundle> CREATOR = new UriBundleCreator();

    public final Uri uri;

    public final Bundle bundle;

    public final byte[] data;

    public UriBundle(Uri uri, Bundle bundle, byte[] data) {
        this.uri = uri;
        this.bundle = bundle;
        this.data = data;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Returns where the header sits. finishObjectHeader must receive this same value to write
        // the object's length there, so every field write has to happen between the two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // The false flag means a null value is left out of the parcel rather than written as a
        // null field, so the reader's default stands. The same holds for the bundle and the array
        // below.
        SafeParcelWriter.writeParcelable(parcel, 2, this.uri, flags, false);
        SafeParcelWriter.writeBundle(parcel, 4, this.bundle, false);
        SafeParcelWriter.writeByteArray(parcel, 5, this.data, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}

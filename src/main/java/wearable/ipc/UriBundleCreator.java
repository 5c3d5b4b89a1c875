/*
 * Walks the fields of one safe-parcel object up to the end position from its header, filling a
 * Uri, a Bundle and a byte array as their ids appear, then passes all three to the UriBundle
 * constructor. The Uri is built through Uri.CREATOR, and the other two come from
 * SafeParcelReader's own readers. Id 3 has no case, so a field with that id is skipped like any
 * unknown one.
 */
package wearable.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import wearable.ipc.UriBundle;

/**
 * Rebuilds a UriBundle from field ids 2, 4 and 5.
 */
public final class UriBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel leaves its local null, so UriBundle may be given null for
        // any of its three arguments.
        Uri uri = null;
        Bundle bundle = null;
        byte[] data = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (id != 2) {
                if (id != 4) {
                    if (id != 5) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        data = SafeParcelReader.createByteArray(parcel, header);
                    }
                } else {
                    bundle = SafeParcelReader.createBundle(parcel, header);
                }
            } else {
                uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UriBundle(uri, bundle, data);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new UriBundle[size];
    }
}

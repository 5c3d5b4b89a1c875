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
        // u is the end position that bounds the loop below.
        int u = SafeParcelReader.validateObjectHeader(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] bArr = null;
        while (parcel.dataPosition() < u) {
            int n = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(n);
            if (k != 2) {
                if (k != 4) {
                    if (k != 5) {
                        // Ids other than 2, 4 and 5 go here and set nothing. Id 3 is not read
                        // either.
                        SafeParcelReader.skipUnknownField(parcel, n);
                    } else {
                        bArr = SafeParcelReader.createByteArray(parcel, n);
                    }
                } else {
                    bundle = SafeParcelReader.createBundle(parcel, n);
                }
            } else {
                uri = (Uri) SafeParcelReader.createParcelable(parcel, n, Uri.CREATOR);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, u);
        // Any field that never appeared stays null. If an id repeats, the last value read wins.
        return new UriBundle(uri, bundle, bArr);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new UriBundle[i];
    }
}

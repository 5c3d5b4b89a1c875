package wearable.ipc;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import wearable.ipc.x_2;

/**
 * Rebuilds an x_2 from field ids 2, 4 and 5.
 */
public final class UriBundleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // u is the end position that bounds the loop below.
        int u = m5.b_2.u(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] bArr = null;
        while (parcel.dataPosition() < u) {
            int n = m5.b_2.n(parcel);
            int k = m5.b_2.k(n);
            if (k != 2) {
                if (k != 4) {
                    if (k != 5) {
                        // Ids other than 2, 4 and 5 go here and set nothing. Id 3 is not read
                        // either.
                        m5.b_2.t(parcel, n);
                    } else {
                        bArr = m5.b_2.b(parcel, n);
                    }
                } else {
                    bundle = m5.b_2.a(parcel, n);
                }
            } else {
                uri = (Uri) m5.b_2.d(parcel, n, Uri.CREATOR);
            }
        }
        m5.b_2.j(parcel, u);
        // Any field that never appeared stays null. If an id repeats, the last value read wins.
        return new x_2(uri, bundle, bArr);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new x_2[i];
    }
}

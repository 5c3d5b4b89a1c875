package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

public final class ProtocolVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads fields until it reaches the end position u.
        int u = m5.b_2.u(parcel);
        // major and minor start at 0, so a missing field gives 0.
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < u) {
            int n = m5.b_2.n(parcel);
            int k = m5.b_2.k(n);
            // Id 2 goes to major and id 3 to minor, matching ProtocolVersion.writeToParcel. If an
            // id repeats, the last value wins.
            if (k != 2) {
                if (k != 3) {
                    m5.b_2.t(parcel, n);
                } else {
                    i2 = m5.b_2.p(parcel, n);
                }
            } else {
                i = m5.b_2.p(parcel, n);
            }
        }
        m5.b_2.j(parcel, u);
        return new ProtocolVersion(i, i2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProtocolVersion[size];
    }
}

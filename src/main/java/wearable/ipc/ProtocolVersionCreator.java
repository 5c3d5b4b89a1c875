package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProtocolVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The loop reads fields until it reaches the end position u.
        int u = SafeParcelReader.validateObjectHeader(parcel);
        // major and minor start at 0, so a missing field gives 0.
        int i = 0;
        int i2 = 0;
        while (parcel.dataPosition() < u) {
            int n = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(n);
            // Id 2 goes to major and id 3 to minor, matching ProtocolVersion.writeToParcel. If an
            // id repeats, the last value wins.
            if (k != 2) {
                if (k != 3) {
                    SafeParcelReader.skipUnknownField(parcel, n);
                } else {
                    i2 = SafeParcelReader.readInt(parcel, n);
                }
            } else {
                i = SafeParcelReader.readInt(parcel, n);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, u);
        return new ProtocolVersion(i, i2);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProtocolVersion[size];
    }
}

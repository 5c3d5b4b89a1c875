/*
 * Reads one safe-parcel object back into a ProtocolVersion. It loops over field headers until the
 * end position that the object header gave, takes id 2 as major and id 3 as minor, and skips any
 * other id.
 */
package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ProtocolVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel stays 0. If an id repeats, its last value wins, because
        // each read overwrites the local.
        int major = 0;
        int minor = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (id != 2) {
                if (id != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    minor = SafeParcelReader.readInt(parcel, header);
                }
            } else {
                major = SafeParcelReader.readInt(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ProtocolVersion(major, minor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ProtocolVersion[size];
    }
}

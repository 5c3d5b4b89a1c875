/*
 * Rebuilds a ServerVersion from a safe-parcel object: the header gives the end position, and
 * tagged int fields are read until that end.
 */
package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * ServerVersion's creator: reads id 2 as major and id 3 as minor, as ServerVersion writes them.
 */
public final class ServerVersionCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Both numbers stay 0 when the parcel leaves their field out.
        int major = 0;
        int minor = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            // Each id sets only its own value, so a repeated id keeps the last value read.
            if (id == 2) {
                major = SafeParcelReader.readInt(parcel, header);
            } else if (id == 3) {
                minor = SafeParcelReader.readInt(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails unless the reader ends exactly at the header's end position.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ServerVersion(major, minor);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ServerVersion[size];
    }
}

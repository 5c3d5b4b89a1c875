package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a major and minor version pair. The field ids written here must match the ones
 * ProtocolVersionCreator reads.
 */
public final class ProtocolVersion extends m5.a_2 {
    public static final Parcelable.Creator<ProtocolVersion> CREATOR = new ProtocolVersionCreator();

    public final int major;

    public final int minor;

    public ProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int a = m5.c_2.a(parcel);
        // Id 2 is major and id 3 is minor. ProtocolVersionCreator maps them back in the same way.
        m5.c_2.h(parcel, 2, this.major);
        m5.c_2.h(parcel, 3, this.minor);
        m5.c_2.b(parcel, a);
    }
}

/*
 * Holds a major and a minor version number as a safe-parcelable value, writing them under field
 * ids 2 and 3, which ProtocolVersionCreator reads back, so the two files must change together.
 */
package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ProtocolVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ProtocolVersion> CREATOR = new ProtocolVersionCreator();

    public final int major;

    public final int minor;

    public ProtocolVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned start lets finishObjectHeader go back and record the object's size once
        // both fields are written.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.major);
        SafeParcelWriter.writeInt(parcel, 3, this.minor);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}

package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import wearable.ipc.ServerVersionCreator;

/**
 * Has the same field layout as ProtocolVersion but a separate type and creator,
 * ServerVersionCreator, which must read ids 2 and 3.
 */
public final class ServerVersion extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ServerVersion> CREATOR = new ServerVersionCreator();

    public final int major;

    public final int minor;

    public ServerVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Id 2 is major and id 3 is minor. Changing either id also requires changing ServerVersionCreator.
        SafeParcelWriter.writeInt(parcel, 2, this.major);
        SafeParcelWriter.writeInt(parcel, 3, this.minor);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}

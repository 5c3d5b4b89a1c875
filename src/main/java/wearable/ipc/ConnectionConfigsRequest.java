package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.wearable.ConnectionConfiguration;

import wearable.ipc.ConnectionConfigsRequestCreator;

/**
 * Carries a version number and an array of ConnectionConfiguration. Its creator,
 * ConnectionConfigsRequestCreator, must read the same field ids.
 */
public final class ConnectionConfigsRequest extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigsRequest> CREATOR = new ConnectionConfigsRequestCreator();

    public final int configVersion;

    public final ConnectionConfiguration[] connectionConfigurations;

    public ConnectionConfigsRequest(int configVersion, ConnectionConfiguration[] connectionConfigurations) {
        this.configVersion = configVersion;
        this.connectionConfigurations = connectionConfigurations;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // Id 2 is configVersion and id 3 is the configuration array. The caller's flags are
        // passed on for the array elements.
        SafeParcelWriter.writeInt(parcel, 2, this.configVersion);
        SafeParcelWriter.writeTypedArray(parcel, 3, this.connectionConfigurations, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}

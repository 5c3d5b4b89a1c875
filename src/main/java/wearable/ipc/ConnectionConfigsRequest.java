package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

import wearable.ipc.a1_2;

/**
 * Carries a version number and an array of ConnectionConfiguration. Its creator, a1_2, must read
 * the same field ids.
 */
public final class ConnectionConfigsRequest extends m5.a_2 {
    public static final Parcelable.Creator<ConnectionConfigsRequest> CREATOR = new a1_2();

    public final int configVersion;

    public final ConnectionConfiguration[] connectionConfigurations;

    public ConnectionConfigsRequest(int configVersion, ConnectionConfiguration[] connectionConfigurations) {
        this.configVersion = configVersion;
        this.connectionConfigurations = connectionConfigurations;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int a = m5.c_2.a(parcel);
        // Id 2 is configVersion and id 3 is the configuration array. The caller's flags i are
        // passed on for the array elements.
        m5.c_2.h(parcel, 2, this.configVersion);
        m5.c_2.p(parcel, 3, this.connectionConfigurations, i, false);
        m5.c_2.b(parcel, a);
    }
}

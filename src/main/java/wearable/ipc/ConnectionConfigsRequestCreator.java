/*
 * Rebuilds a ConnectionConfigsRequest from a parcel written in the safe-parcel layout. The layout
 * is an object header that gives the end position, followed by tagged fields that are read until
 * that end. Fields may arrive in any order, and each id sets only its own local.
 */
package wearable.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.ConnectionConfiguration;

/**
 * ConnectionConfigsRequest's creator: reads id 2 as configVersion and id 3 as the configuration
 * array, as ConnectionConfigsRequest writes them.
 */
public final class ConnectionConfigsRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the position where this object's data ends, which bounds the loop.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int configVersion = 0;
        // These defaults stand when a field is absent: version 0 and a null array.
        ConnectionConfiguration[] configurations = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int id = SafeParcelReader.getFieldId(header);
            if (id == 2) {
                configVersion = SafeParcelReader.readInt(parcel, header);
            } else if (id == 3) {
                configurations = SafeParcelReader.createTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
            } else {
                // Unknown ids are skipped by their stored length, so data from a writer with extra
                // fields can still be read.
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        // Fails if the reader did not stop exactly at the end, which catches a wrong length in the
        // data.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionConfigsRequest(configVersion, configurations);
    }

    @Override
    public final Object[] newArray(int size) {
        // Parcel uses this to make typed arrays of ServerVersion's sibling type,
        // ConnectionConfigsRequest.
        return new ConnectionConfigsRequest[size];
    }
}

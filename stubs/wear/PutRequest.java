/*
 * Stand-in for the Wear OS PutDataRequest: what one put carried, as the watch would receive it.
 */
package wear;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wearable.Asset;

import java.util.Map;

public class PutRequest {
	private final String path;
	private final Map<String, Asset> assets;
	private final boolean urgent;

	PutRequest(String path, Map<String, Asset> assets, boolean urgent) {
		this.path = path;
		this.assets = assets;
		this.urgent = urgent;
	}

	public String getPath() {
		return path;
	}

	public boolean isUrgent() {
		return urgent;
	}

	/**
	 * The bytes of the asset under key, read from its parcel (field 2) as the data layer carries
	 * it; null when no such asset was put.
	 */
	public byte[] getAssetData(String key) {
		Asset asset = assets.get(key);
		if (asset == null) {
			return null;
		}
		Parcel parcel = Parcel.obtain();
		try {
			asset.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			int end = SafeParcelReader.validateObjectHeader(parcel);
			byte[] data = null;
			while (parcel.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(parcel);
				if (SafeParcelReader.getFieldId(header) == 2) {
					data = SafeParcelReader.createByteArray(parcel, header);
				} else {
					SafeParcelReader.skipUnknownField(parcel, header);
				}
			}
			return data;
		} finally {
			parcel.recycle();
		}
	}
}

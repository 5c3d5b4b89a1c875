/*
 * Stand-in for the Wear OS DataMap of a put request: keeps the assets by key.
 */
package wear;

import com.google.android.gms.wearable.Asset;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only assets, unlike DataMap.
 */
public class DataMapBuilder {
	private final Map<String, Asset> assets = new LinkedHashMap<>();

	public void putAsset(String key, Asset asset) {
		assets.put(key, asset);
	}

	Map<String, Asset> assets() {
		return new LinkedHashMap<>(assets);
	}
}

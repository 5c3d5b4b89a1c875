/*
 * Stand-in for the Wear OS data layer (what Wearable.getDataClient hands out). The watch is a
 * device and is not rebuilt: this plain client keeps what was put, so a run or a test can read it.
 */
package wear;

import android.content.Context;

public final class WearClientFactory {
	private static final DataClient client = new DataClient();

	private WearClientFactory() {
	}

	/**
	 * Ignores the context, unlike Wearable.getDataClient.
	 */
	public static DataClient getDataClient(Context context) {
		return client;
	}
}

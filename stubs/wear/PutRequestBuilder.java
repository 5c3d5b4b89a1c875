/*
 * Stand-in for the Wear OS PutDataMapRequest: a path with a data map, built into a PutRequest.
 */
package wear;

public class PutRequestBuilder {
	private final String path;
	private final DataMapBuilder dataMap = new DataMapBuilder();
	private boolean urgent = false;

	private PutRequestBuilder(String path) {
		this.path = path;
	}

	public static PutRequestBuilder create(String path) {
		return new PutRequestBuilder(path);
	}

	public DataMapBuilder getDataMap() {
		return dataMap;
	}

	public PutRequestBuilder setUrgent() {
		urgent = true;
		return this;
	}

	public PutRequest asPutDataRequest() {
		return new PutRequest(path, dataMap.assets(), urgent);
	}
}

/*
 * Stand-in for the Wear OS DataClient (a device's data layer): putDataItem keeps each request in
 * order instead of syncing it to a watch, and answers with a completed play-services Task.
 */
package wear;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DataClient {
	private final List<PutRequest> puts = new ArrayList<>();

	/**
	 * Only recorded, not synced; the library's Task yields a DataItem.
	 */
	public Task<PutRequest> putDataItem(PutRequest request) {
		synchronized (puts) {
			puts.add(request);
		}
		return Tasks.forResult(request);
	}

	/** Every request put so far, oldest first. */
	public List<PutRequest> getPutRequests() {
		synchronized (puts) {
			return new ArrayList<>(puts);
		}
	}
}

/*
 * Packages app settings and, when asked, the selected stored entries into one data item and hands
 * it to the Wear data client. sendToWear queues the work on a single background thread, so
 * successive calls run one at a time in the order they were made. Each run builds a
 * WearPreferences asset and, optionally, a WearDatabase asset encoded with the Wear password. It
 * then marks the request urgent and logs the outcome once the put completes.
 */
package app.common;

import android.util.Log;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.settings.WearOSPassword;
import com.er.mo.apps.mypasswords.shared.WearDatabase;
import com.er.mo.apps.mypasswords.shared.WearModel;
import com.er.mo.apps.mypasswords.shared.WearModelField;
import com.er.mo.apps.mypasswords.shared.WearPreferences;
import com.er.mo.apps.mypasswords.shared.WearUtils;
import com.google.android.gms.wearable.Asset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.backup.AppPreferences;
import app.backup.PasswordStore;
import app.model.Contact;
import app.model.TaskRecord;

import wear.DataClient;
import wear.DataMapBuilder;
import wear.PutRequestBuilder;
import wear.WearClientFactory;

public abstract class WearSyncSender {
	private static final String TAG = "t0";
	/**
	 * A single worker thread keeps sends in submission order.
	 */
	private static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Looks up the five field labels once per send from the activity's resources, so the labels
	 * follow the resource configuration in effect at that moment.
	 */
	private static class LabelStrings {
		String accountLabel, usernameLabel, passwordLabel, websiteLabel, notesLabel;

		public LabelStrings(BaseActivity activity) {
			accountLabel = activity.getResources().getString(R.string.account);
			usernameLabel = activity.getResources().getString(R.string.username);
			passwordLabel = activity.getResources().getString(R.string.password);
			websiteLabel = activity.getResources().getString(R.string.website);
			notesLabel = activity.getResources().getString(R.string.notes);
		}
	}

	private static void addField(WearModel wearModel, int type, String name, String value) {
		WearModelField wearModelField = new WearModelField();
		wearModelField.type = type;
		wearModelField.name = name;
		wearModelField.value = value;
		wearModel.wearModelFields.add(wearModelField);
	}

	/**
	 * Maps one entry to a WearModel in which each non-null field becomes a labelled field, in the
	 * order account, username, password, website, then tags, then notes. The type codes are 1 for
	 * the name, 2 for the department, 3 for a tag whose priority is 1, and 0 for everything else;
	 * for example, a tag with priority 2 gets type 0.
	 */
	private static WearModel buildWearModel(Contact item, LabelStrings labels) {
		WearModel wearModel = new WearModel();
		wearModel.title = item.getDisplayName();
		wearModel.color = item.getColorInt();

		if (item.getName() != null) {
			addField(wearModel, 1, labels.accountLabel, item.getName());
		}
		if (item.getAvatarUri() != null) {
			addField(wearModel, 0, labels.usernameLabel, item.getAvatarUri());
		}
		if (item.getDepartment() != null) {
			addField(wearModel, 2, labels.passwordLabel, item.getDepartment());
		}
		if (item.getLocation() != null) {
			addField(wearModel, 0, labels.websiteLabel, item.getLocation());
		}

		// Only the list itself is null-checked, so a tag is added even when its title or body is
		// null.
		ArrayList<TaskRecord> tasks = item.getTags();
		if (tasks != null) {
			for (TaskRecord task : tasks) {
				addField(wearModel, task.getPriority() == 1 ? 3 : 0,
					task.getTitle(), task.getBody());
			}
		}
		if (item.getSubtitle() != null) {
			addField(wearModel, 0, labels.notesLabel, item.getSubtitle());
		}

		return wearModel;
	}

	private static Asset encodeDatabaseAsset(WearDatabase wearDatabase, String password) {
		return Asset.createFromBytes(WearUtils.encodeDatabase(wearDatabase, password));
	}

	private static Asset preferencesAsset(WearPreferences wearPreferences) {
		return Asset.createFromBytes(WearPreferences.serialize(wearPreferences));
	}

	/**
	 * Returns at once; reading the Wear password, loading entries and building the request all
	 * happen on the executor thread.
	 */
	public static void sendToWear(BaseActivity activity, boolean includeDb) {
		executor.execute(() -> {
			String wearPassword = WearOSPassword.getPassword(activity);

			AppPreferences appPreferences = new AppPreferences(activity);
			LabelStrings labels = new LabelStrings(activity);

			WearPreferences wearPreferences = new WearPreferences();
			wearPreferences.showPasswords = appPreferences.isAppearanceShowPasswords();
			wearPreferences.isWearPasswordEnabled = appPreferences.isWearOsPasswordEnabled();
			wearPreferences.wearPasswordHash = appPreferences.getWearSss();

			DataClient client = WearClientFactory.getDataClient(activity);
			PutRequestBuilder putRequest = PutRequestBuilder.create("/wearable3");
			DataMapBuilder dataMap = putRequest.getDataMap();
			// The preferences asset is attached on every call, so a call with includeDb false
			// still sends the settings.
			dataMap.putAsset("preference_asset", preferencesAsset(wearPreferences));

			if (includeDb) {
				PasswordStore passwordStore = PasswordStore.getInstance();
				// Entries are sorted with ItemComparator before filtering, so the database keeps
				// that order, and unselected entries are skipped.
				ArrayList<Contact> items = passwordStore.loadEntries(activity, true, false, false);
				Collections.sort(items, new ItemComparator());

				WearDatabase wearDatabase = new WearDatabase();
				for (Contact item : items) {
					if (!item.isSelected()) {
						continue;
					}
					wearDatabase.wearModels.add(buildWearModel(item, labels));
				}

				// The collected models and the Wear password go to WearUtils.encodeDatabase, and
				// the resulting bytes become the asset.
				dataMap.putAsset("database_asset", encodeDatabaseAsset(wearDatabase, wearPassword));
			}
			putRequest.setUrgent();

			// The listener only logs, so a failed put is neither retried nor reported to the
			// caller.
			client.putDataItem(putRequest.asPutDataRequest()).addOnCompleteListener(result -> {
				if (result.isSuccessful()) {
					Log.d(TAG, "Data item sent successfully");
				} else {
					Log.e(TAG, "Failed to send data item", result.getException());
				}
			});
		});
	}
}

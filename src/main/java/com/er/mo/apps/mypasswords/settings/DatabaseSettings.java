package com.er.mo.apps.mypasswords.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;
import androidx.preference.Preference;

import app.backup.BackupTask;
import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.settings.DatabaseSettingsFragment;

import com.er.mo.apps.mypasswords.R;

import java.io.File;

/**
 * Hosts DatabaseSettingsFragment and handles its preferences: share, backup and restore of the
 * database file, and the auto backup with its folder.
 */
public class DatabaseSettings extends BaseActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener, BackupTask.BackupListener {

	/**
	 * Registered along with the instance, as the launchers must exist before the activity starts.
	 * A cancelled picker hands back null and nothing runs.
	 */
	private final ActivityResultLauncher<String> backupLauncher = registerForActivityResult(
			new ActivityResultContracts.CreateDocument(), uri -> runTask(1, uri));

	private final ActivityResultLauncher<String[]> restoreLauncher = registerForActivityResult(
			new ActivityResultContracts.OpenDocument(), uri -> runTask(2, uri));

	private final ActivityResultLauncher<Uri> folderLauncher = registerForActivityResult(
			new ActivityResultContracts.OpenDocumentTree(), uri -> setBackupFolder(uri));

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(DatabaseSettings.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setActionBarTitleRes(R.string.settings_title_database);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new DatabaseSettingsFragment()).commit();
		}
	}

	private DatabaseSettingsFragment getFragment() {
		return (DatabaseSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private void runTask(int operation, Uri uri) {

		if (uri != null) {
			BackupTask task = new BackupTask(this);
			task.setOperation(operation);
			task.setUri(uri);
			task.setListener(this);
			task.execute();
		}
	}

	/**
	 * The folder is kept with a lasting permission, so the auto backup can still write to it after
	 * a restart. Choosing one turns the auto backup on.
	 */
	private void setBackupFolder(Uri uri) {

		if (uri != null) {
			if ("content".equals(uri.getScheme())) {
				getContentResolver().takePersistableUriPermission(uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			settings.setDatabaseAutoBackupPath(uri.toString());
			getFragment().updateBackupFolderSummary(uri);
			getFragment().setAutoBackupEnabled(true);
		}
	}

	private void shareBackup() {

		File file = PasswordStore.getInstance().backupDatabase(this);
		// backupDatabase has already shown a toast when it returns null.
		if (file != null) {
			Uri uri = FileProvider.getUriForFile(this, "com.er.mo.apps.mypasswords.fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();

		if ("database_backup_share".equals(key)) {
			shareBackup();
		} else if ("database_backup".equals(key)) {
			backupLauncher.launch("MyPasswords.db");
		} else if ("database_restore".equals(key)) {
			restoreLauncher.launch(new String[]{"*/*"});
		} else if ("database_auto_backup_folder".equals(key)) {
			folderLauncher.launch(null);
		}

		return true;
	}

	/**
	 * Turning the auto backup on without a folder asks for one first, and the switch stays off
	 * until one is chosen.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		String path = settings.getDatabaseAutoBackupPath();

		if ((Boolean) newValue && (path == null || path.length() == 0)) {
			folderLauncher.launch(null);
			return false;
		}

		return true;
	}

	@Override
	public void onTaskStarted() {
		showProgressNotification();
	}

	@Override
	public void onTaskFinished() {
		cancelNotification();
	}
}

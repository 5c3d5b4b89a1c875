/*
 * Settings screen for the database file. Preference clicks arrive in onPreferenceClick, which
 * either shares a copy made by PasswordStore or opens a system document picker. Each picker's
 * result returns to its launcher, which passes the URI to runTask with that launcher's operation
 * number or, for the folder picker, to setBackupFolder. onPreferenceChange lets the auto-backup
 * switch turn on only once a folder path is stored.
 */
package com.er.mo.apps.mypasswords.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;

import app.backup.PasswordStore;
import app.settings.DatabaseSettingsFragment;

import com.er.mo.apps.mypasswords.R;

/**
 * Hosts DatabaseSettingsFragment and handles its preferences: share, backup and restore of the
 * database file, and the auto backup with its folder.
 */
public class DatabaseSettings extends BackupTaskActivity implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener {

	/**
	 * Registered along with the instance, as the launchers must exist before the activity starts.
	 * A cancelled picker hands back null and nothing runs.
	 */
	private final ActivityResultLauncher<String> backupLauncher = registerForActivityResult(
			new ActivityResultContracts.CreateDocument(), uri -> runTask(1, uri));

	/**
	 * Passes operation 2 with the opened document, where the create launcher passes 1.
	 */
	private final ActivityResultLauncher<String[]> restoreLauncher = registerForActivityResult(
			new ActivityResultContracts.OpenDocument(), uri -> runTask(2, uri));

	private final ActivityResultLauncher<Uri> folderLauncher = registerForActivityResult(
			new ActivityResultContracts.OpenDocumentTree(), uri -> setBackupFolder(uri));

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(DatabaseSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_database, new DatabaseSettingsFragment());
	}

	private DatabaseSettingsFragment getFragment() {
		// Finds the fragment that showFragment placed in R.id.container; the cast assumes it is a
		// DatabaseSettingsFragment.
		return (DatabaseSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * The folder is kept with a lasting permission, so the auto backup can still write to it after
	 * a restart. Choosing one turns the auto backup on.
	 */
	private void setBackupFolder(Uri uri) {

		if (uri != null) {
			// Persistable grants apply to content URIs; a URI with any other scheme is stored
			// without one.
			if ("content".equals(uri.getScheme())) {
				getContentResolver().takePersistableUriPermission(uri,
						Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
			settings.setDatabaseAutoBackupPath(uri.toString());
			getFragment().updateBackupFolderSummary(uri);
			getFragment().setAutoBackupEnabled(true);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();

		if ("database_backup_share".equals(key)) {
			shareFile(PasswordStore.getInstance().backupDatabase(this), "application/octet-stream");
		} else if ("database_backup".equals(key)) {
			backupLauncher.launch("MyPasswords.db");
		} else if ("database_restore".equals(key)) {
			restoreLauncher.launch(new String[]{"*/*"});
		} else if ("database_auto_backup_folder".equals(key)) {
			// OpenDocumentTree takes an optional starting location; null leaves the starting
			// folder to the picker.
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

		// Only switching on is checked. A false newValue, or true with a stored path, passes; true
		// with a null or empty path opens the folder picker instead.
		if ((Boolean) newValue && (path == null || path.length() == 0)) {
			folderLauncher.launch(null);
			// Returning false rejects the change, so the switch stays off; setBackupFolder turns
			// it on once a folder comes back.
			return false;
		}

		return true;
	}
}

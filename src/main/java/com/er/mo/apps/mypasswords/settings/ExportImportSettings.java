/*
 * Settings screen for CSV and PDF transfer of the entries. Share builds the CSV with PasswordStore
 * and hands it to shareFile. Export and import open document pickers whose URIs go to runTask with
 * operations 3 and 4. The PDF export loads the entries and passes them to UiHelper.exportPdf, and
 * a click on any other key is still reported as handled.
 */
package com.er.mo.apps.mypasswords.settings;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.Preference;

import app.backup.PasswordStore;
import app.settings.ExportImportSettingsFragment;

import com.er.mo.apps.mypasswords.R;
import com.er.mo.apps.mypasswords.UiHelper;

/**
 * Hosts ExportImportSettingsFragment and handles its preferences: share and export the entries as
 * CSV, import them from a CSV file, and export them as PDF.
 */
public class ExportImportSettings extends BackupTaskActivity implements Preference.OnPreferenceClickListener {

	/**
	 * A cancelled picker hands back null and nothing runs.
	 */
	private final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(
			new ActivityResultContracts.CreateDocument(), uri -> runTask(3, uri));

	/**
	 * Passes operation 4, where export passes 3; both reach BackupTask through runTask.
	 */
	private final ActivityResultLauncher<String[]> importLauncher = registerForActivityResult(
			new ActivityResultContracts.OpenDocument(), uri -> runTask(4, uri));

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(ExportImportSettings.class);

		super.onCreate(savedInstanceState);

		showFragment(savedInstanceState, R.string.settings_title_export_import, new ExportImportSettingsFragment());
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		String key = preference.getKey();

		if ("export_import_share_csv".equals(key)) {
			// A null result from exportCsv shares nothing, since shareFile checks for it.
			shareFile(PasswordStore.getInstance().exportCsv(this), "text/csv");
		} else if ("export_import_export_csv".equals(key)) {
			// A suggested file name, which the user can change in the picker.
			exportLauncher.launch("MyPasswords.csv");
		} else if ("export_import_import_csv".equals(key)) {
			importLauncher.launch(new String[]{"*/*"});
		} else if ("export_import_export_pdf".equals(key)) {
			// The entries with their fields, decoded, as the list's PDF export hands them on.
			UiHelper.exportPdf(this, PasswordStore.getInstance().loadEntries(this, true, false, false));
		}

		return true;
	}
}

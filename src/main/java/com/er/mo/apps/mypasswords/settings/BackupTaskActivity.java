/*
 * Shared base for the settings screens that run backup tasks. A subclass passes a chosen URI and
 * an operation number to runTask, which starts a BackupTask with this activity as its listener.
 * The task's start and finish callbacks then show and cancel the progress notification. shareFile
 * offers a ready file to other apps through the FileProvider authority.
 */
package com.er.mo.apps.mypasswords.settings;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.backup.BackupTask;

import com.er.mo.apps.mypasswords.R;

import java.io.File;

/**
 * Base of the settings screens that run BackupTask and share files: shows the progress
 * notification while a task runs.
 */
abstract class BackupTaskActivity extends SettingsHost implements BackupTask.BackupListener {

	/**
	 * A cancelled picker hands back null and nothing runs.
	 */
	protected void runTask(int operation, Uri uri) {

		if (uri != null) {
			BackupTask task = new BackupTask(this);
			task.setOperation(operation);
			task.setUri(uri);
			task.setListener(this);
			task.execute();
		}
	}

	/**
	 * A null file (its maker has already shown a toast) shares nothing.
	 */
	protected void shareFile(File file, String type) {

		if (file != null) {
			Uri uri = FileProvider.getUriForFile(this, "com.er.mo.apps.mypasswords.fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType(type);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			// Lets the receiving app read the content URI without holding any storage permission
			// of its own.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(intent, getString(R.string.menu_share)));
		}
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

/*
 * Hosts LabelFragment and acts as its listener, loading entries and labels through LoadEntriesTask
 * and applying label edits, deletes and moves through PasswordStore. The task reports back through
 * showEntries, which caches the contact list, and showLabels, which forwards the labels to the
 * fragment. Edits encrypt an item with a fresh write cipher before it is stored, then decrypt it
 * afterwards.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.backup.PasswordStore;
import app.common.BaseActivity;
import app.model.Contact;
import app.model.SerializedItem;

import java.util.ArrayList;

public class LabelActivity extends BaseActivity implements LabelFragment.LabelFragmentListener, LoadEntriesTask.LoadCallback {

	private LabelFragment labelFragment = null;
	private LoadEntriesTask loadTask = null;

	private ArrayList entries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setActivityClass(LabelActivity.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_label);

		// A fresh start adds a new fragment. After recreation the fragment manager already holds
		// it, so only the reference saved in onSaveInstanceState is looked up again.
		if (savedInstanceState == null) {
			this.labelFragment = LabelFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.container, this.labelFragment).commit();
		} else {
			this.labelFragment = (LabelFragment) getSupportFragmentManager().getFragment(savedInstanceState, "LabelFragment");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getSupportFragmentManager().putFragment(outState, "LabelFragment", this.labelFragment);
	}

	@Override
	protected void onDestroy() {
		// loadTask stays null if loadLabels never ran.
		if (loadTask != null) {
			this.loadTask.cancelLoading();
		}
		super.onDestroy();
	}

	/**
	 * Returns the contacts whose group list contains the given item, compared with equals;
	 * contacts with no group list are skipped. showEntries must have set entries first, otherwise
	 * entries is null here.
	 */
	private ArrayList filterEntriesByLabel(SerializedItem label) {

		final int count = entries.size();
		final ArrayList result = new ArrayList(count);

		for (int i = 0; i < count; ++i) {

			Contact contact = (Contact) entries.get(i);
			ArrayList groups = contact.getGroups();

			if (groups != null && groups.contains(label)) {
				result.add(contact);
			}
		}

		return result;
	}

	@Override
	public boolean moveEntryToLabel(SerializedItem label, SerializedItem entry) {

		// The filter is run with entry, so the list holds the contacts linked to entry. The list
		// and both items are then handed to replaceGroupLink.
		final ArrayList filteredEntries = filterEntriesByLabel(entry);

		PasswordStore passwordStore = PasswordStore.getInstance();
		return passwordStore.replaceGroupLink(this, filteredEntries, label, entry);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void showKeyboard(EditText editText) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void hideKeyboard(EditText editText) {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mgr != null) {
			mgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void loadLabels() {
		// Each call replaces loadTask, so onDestroy cancels only the most recent task.
		this.loadTask = new LoadEntriesTask(this, 17);
		this.loadTask.execute(new Void[0]);
	}

	@Override
	public boolean isAuthorized() {
		return this.isModeTwo();
	}

	@Override
	public boolean hasPendingAuth() {
		return this.ensureAuthenticated(false);
	}

	@Override
	public void showEntries(ArrayList entries) {
		this.entries = entries;
	}

	@Override
	public boolean deleteEntry(SerializedItem group) {
		return PasswordStore.getInstance().deleteGroup(this, group);
	}

	@Override
	public void showLabels(ArrayList labels) {
		this.labelFragment.updateLabels(labels);
	}

	@Override
	public void onDataReady() {
	}

	@Override
	public boolean editEntry(SerializedItem entry) {
		// entry is masked in place for storage and unmasked again so the caller keeps a readable
		// item. Both ciphers are built from the current session token.
		entry.mask(App.getInstance().newWriteCipher());
		boolean success = PasswordStore.getInstance().updateGroup(this, entry);
		entry.unmask(App.getInstance().newReadCipher());
		return success;
	}
}

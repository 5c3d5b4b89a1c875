/*
 * The main entry list screen. onCreate sets up the toolbar, drawer and list, binds LocalService
 * and starts a LoadEntriesTask. The task reports back through LoadCallback with entries, then
 * labels, then onDataReady, which rebuilds the drawer. Drawer choices and the search text change
 * the adapter's filters. LocalService broadcasts trigger a reload, a re-sort or a new view mode.
 * The labels list is shared state: showLabels sets it, and both the drawer and the label filter
 * index into it.
 */
package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.common.BaseActivity;
import app.common.ItemComparator;
import app.common.WearSyncSender;
import app.model.SerializedItem;

import com.er.mo.apps.mypasswords.settings.MainSettings;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

/**
 * The entry list: a drawer of filters (all, archive, trash, each label) and screens, a search field
 * in the toolbar, and multi-selection through ActionModeCallback. The list follows the changes that
 * LocalService hands on from the local broadcasts.
 */
public class NavigationActivity extends BaseActivity implements LoadEntriesTask.LoadCallback,
		LocalService.ActionCallback, NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

	// All the entries (1), the archive and the trash among them, and the labels (0x10) with their
	// counts
	private static final int LOAD_FLAGS = 0x11;

	/**
	 * Drops repeated taps on the drawer items that open other screens.
	 */
	private final ClickDebouncer clickDebouncer = new ClickDebouncer();

	private EntryListAdapter entryAdapter = null;
	private ListView entryListView = null;
	private DrawerLayout drawerLayout = null;
	private NavigationView navigationView = null;
	private LoadEntriesTask loadTask = null;

	/**
	 * Replaced by showLabels; the label menu ids index into it.
	 */
	private ArrayList labels = new ArrayList();

	/**
	 * Once bound, registers this activity as the service's callback so that onAction receives its
	 * broadcasts; a disconnect leaves nothing to undo here.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			((LocalService.LocalBinder) service).getService().setCallback(NavigationActivity.this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Set before super.onCreate, so the base class has it during its own onCreate.
		this.setActivityClass(NavigationActivity.class);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_navigation);

		Toolbar toolbar = findViewById(R.id.id_toolbar_activity_navigation);
		setSupportActionBar(toolbar);

		this.drawerLayout = findViewById(R.id.id_drawer_layout_activity_navigation);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		this.drawerLayout.addDrawerListener(toggle);
		toggle.syncState();

		this.navigationView = findViewById(R.id.id_navigation_view_activity_navigation);
		this.navigationView.setNavigationItemSelectedListener(this);

		this.entryAdapter = new EntryListAdapter(this, settings);
		this.entryListView = findViewById(R.id.id_listview_activity_navigation);
		this.entryListView.setAdapter(this.entryAdapter);
		// A long press enters multi-selection, which ActionModeCallback handles.
		this.entryListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		this.entryListView.setMultiChoiceModeListener(new ActionModeCallback(this));

		if (settings.isAppearanceOpenLabelList()) {
			this.drawerLayout.openDrawer(GravityCompat.START);
		}

		// BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
		bindService(new Intent(this, LocalService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);

		// The list starts empty and fills when the task calls back.
		loadEntries();

		UiHelper.showMasterPasswordReminder(this, settings, this.entryListView);
	}

	@Override
	protected void onDestroy() {
		if (this.loadTask != null) {
			this.loadTask.cancelLoading();
		}
		unbindService(this.serviceConnection);
		super.onDestroy();
	}

	private void loadEntries() {
		// Each reload starts a new task, and loadTask keeps only the newest, which is the one
		// onDestroy cancels.
		this.loadTask = new LoadEntriesTask(this, LOAD_FLAGS);
		this.loadTask.execute(new Void[0]);
	}

	private void sortEntries() {
		// Uses the sort order set in settings at the time of the call, so a settings change takes
		// effect at the next sort.
		this.entryAdapter.sort(new ItemComparator(settings.getAppearanceSorting()));
	}

	private String withCount(int textResId, int count) {
		// Formats a text and a number through the navigation_count string resource.
		return getString(R.string.navigation_count, getString(textResId), count);
	}

	/**
	 * Shows the counts of the filters and lists the labels, each with the number of its entries.
	 */
	private void updateDrawer() {
		Menu menu = this.navigationView.getMenu();
		EntryListAdapter.EntryCounts counts = this.entryAdapter.getCounts();
		menu.findItem(R.id.id_menu_navigation_drawer_all).setTitle(
				withCount(R.string.navigation_all_entries, counts.getRegularCount()));
		menu.findItem(R.id.id_menu_navigation_drawer_archive).setTitle(
				withCount(R.string.navigation_archive, counts.getFavoriteCount()));
		menu.findItem(R.id.id_menu_navigation_drawer_trash).setTitle(
				withCount(R.string.navigation_trash, counts.getArchivedCount()));

		// Label items carry their index in this.labels as item id
		menu.removeGroup(R.id.id_menu_navigation_drawer_group_labels);
		// Labels are removed and re-added on every call, so repeated loads never duplicate them.
		// Example: the third label, i = 2, gets id Menu.FIRST + 2, and a tap on it maps back to
		// index 2.
		for (int i = 0; i < this.labels.size(); i++) {
			SerializedItem label = (SerializedItem) this.labels.get(i);
			menu.add(R.id.id_menu_navigation_drawer_group_labels, Menu.FIRST + i, 100,
					getString(R.string.navigation_count, label.getText(), label.getCount()));
		}
		// Checkable as an exclusive group, so at most one label shows as selected.
		menu.setGroupCheckable(R.id.id_menu_navigation_drawer_group_labels, true, true);
	}

	@Override
	public boolean onNavigationItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();

		// These two items open screens instead of filtering.
		if (id == R.id.id_menu_navigation_drawer_labels || id == R.id.id_menu_navigation_drawer_settings) {
			// A repeated tap opens the screen only once
			if (!this.clickDebouncer.isRepeatedClick(id)) {
				startActivity(new Intent(this, id == R.id.id_menu_navigation_drawer_labels ?
						LabelActivity.class : MainSettings.class));
			}
			// false keeps the tapped item from showing as selected and leaves the drawer open.
			return false;
		}

		if (item.getGroupId() == R.id.id_menu_navigation_drawer_group_labels) {
			// Undoes the id offset from updateDrawer to find the label. The index holds only while
			// labels has not been replaced since the menu was built.
			this.entryAdapter.setFilterLabel((SerializedItem) this.labels.get(id - Menu.FIRST));
		} else if (id == R.id.id_menu_navigation_drawer_archive) {
			// Flag values: 2 for the archive, 4 for the trash, and 1, below, for all entries and
			// any other item.
			this.entryAdapter.setFilterFlags(2L);
		} else if (id == R.id.id_menu_navigation_drawer_trash) {
			this.entryAdapter.setFilterFlags(4L);
		} else {
			this.entryAdapter.setFilterFlags(1L);
		}

		// Closed only after a filter choice; the items that open screens have already returned
		// above.
		this.drawerLayout.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu_navigation, menu);

		SearchView searchView = (SearchView) menu.findItem(R.id.id_menu_navigation_action_search).getActionView();
		// Each keystroke goes to onQueryTextChange.
		searchView.setOnQueryTextListener(this);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Filters as the user types, with no separate submit step.
		this.entryAdapter.setSearchQuery(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// false leaves submit handling to the SearchView's default.
		return false;
	}

	/**
	 * {@link LocalService.ActionCallback}: the local broadcasts that LocalService does not handle
	 * itself.
	 */
	@Override
	public void onAction(Context context, Intent intent) {
		// The extras are checked in this order, and only the first true one acts.
		if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_REFUQUJBUVVVBEQVR", false)) {
			// the data changed: show it, back it up and send it to the watch
			loadEntries();
			UiHelper.scheduleBackup(this);
			WearSyncSender.sendToWear(this, true);
		} else if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_USVEORVUERBVEU", false)) {
			// Re-sorts the current entries without reloading them.
			sortEntries();
		} else if (intent.getBooleanExtra("com.er.mo.apps.mypasswords.EXTRA_TEVF9TVUJUSVRMRVVVBEQVR", false)) {
			// Applies the subtitle setting to the list display.
			this.entryAdapter.setViewMode(settings.getAppearanceListSubtitles());
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean hasPendingAuth() {
		return this.ensureAuthenticated(false);
	}

	@Override
	public void showLoading() {
	}

	@Override
	public void showEntries(ArrayList entries) {
		// Replaces the whole list, then sorts it, so the shown order follows the chosen sort and
		// not the order the task delivered.
		this.entryAdapter.clear();
		this.entryAdapter.addAll(entries);
		sortEntries();
	}

	@Override
	public void showLabels(ArrayList labels) {
		// Kept by reference and read when onDataReady rebuilds the drawer.
		this.labels = labels;
	}

	@Override
	public void onDataReady() {
		// Rebuilds the drawer from the adapter's counts and the current labels.
		updateDrawer();
	}

	EntryListAdapter getEntryAdapter() {
		return this.entryAdapter;
	}

	ListView getEntryListView() {
		return this.entryListView;
	}

	boolean isProVersion() {
		return this.isModeTwo();
	}

	void showToast(int textResId) {
		UiHelper.showToast(this, textResId);
	}
}

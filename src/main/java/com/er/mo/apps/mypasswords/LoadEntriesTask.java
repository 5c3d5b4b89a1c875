package com.er.mo.apps.mypasswords;

import android.app.Activity;
import android.os.AsyncTask;

import app.backup.PasswordStore;
import app.common.ItemComparator;
import app.common.NameComparator;
import app.model.Contact;
import app.model.SerializedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads entries and/or labels off the UI thread and hands them to the callback on the UI thread.
 * The constructor's flag mask picks which parts load.
 */
public class LoadEntriesTask extends AsyncTask {
  private final LoadCallback callback;
  private final boolean loadEntries;
  private final boolean includeArchived;
  private final boolean includeTrashed;
  private final boolean includeFavourites;
  private final boolean loadLabels;

  private ArrayList selectedEntries = null;
  private ArrayList allLabels = null;

  /**
   * Flag bits: 1 entries, 2 archived, 4 trashed, 8 favourites, 0x10 labels. For example 0x11 loads
   * entries and labels only, and other bits are ignored.
   */
  public LoadEntriesTask(LoadCallback paramLoadCallback, int paramInt) {
    this.callback = paramLoadCallback;
    // Each bit of the flags enables one part of the load
    this.loadEntries = ((paramInt & 1) == 1);
    this.includeArchived = ((paramInt & 2) == 2);
    this.includeTrashed = ((paramInt & 4) == 4);
    this.includeFavourites = ((paramInt & 8) == 8);
    this.loadLabels = ((paramInt & 0x10) == 16);
  }

  /**
   * Sets on each label how many listed entries carry it, skipping pinned and marked entries, and
   * labels no entry uses get 0. Labels are matched by text, so two labels with equal text share
   * one count. If either list is null nothing is counted and labels keep their previous counts.
   */
  private void countLabelUsage(ArrayList paramArrayList1, ArrayList paramArrayList2) {
    HashMap localHashMap;
    Iterator localIterator1;
    if ((paramArrayList1 != null) && (paramArrayList2 != null)) {
      localHashMap = new HashMap();
      Iterator localIterator2 = paramArrayList1.iterator();
      while (localIterator2.hasNext()) {
        Contact localContact = (Contact) localIterator2.next();
        if (!localContact.isPinned() && !localContact.isBookmarked()) {
          ArrayList localArrayList = localContact.getGroups();
          if ((localArrayList != null)) {
            Iterator localIterator3 = localArrayList.iterator();
            while (localIterator3.hasNext()) {
              String str = ((SerializedItem) localIterator3.next()).getText();
              Integer localInteger2 = (Integer) localHashMap.get(str);
              int i1 = 1;
              if (localInteger2 != null) {
                int i = localInteger2.intValue();
                i1 = i + 1;
              }
              localHashMap.put(str, Integer.valueOf(i1));
            }
          }
        }
      }
      localIterator1 = paramArrayList2.iterator();
      while (localIterator1.hasNext()) {
        SerializedItem localSerializedItem = (SerializedItem) localIterator1.next();
        Integer localInteger1 = (Integer) localHashMap.get(localSerializedItem.getText());
        int k;
        if (localInteger1 == null) {
          k = 0;
        } else {
          k = localInteger1.intValue();
        }
        localSerializedItem.setCount(k);
      }
    }
  }

  /**
   * Runs on the UI thread. onDataReady is always called last, even when nothing was loaded.
   */
  protected void applyResults(Void paramVoid) {
    if ((selectedEntries != null)) {
      callback.showEntries(selectedEntries);
    }
    if (allLabels != null) {
      callback.showLabels(allLabels);
    }
    callback.onDataReady();
  }

  public void cancelLoading() {
    cancel(true);
  }

  protected Void loadInBackground(Void... paramVarArgs) {
    // Without pending auth nothing loads, both results stay null, and only onDataReady reaches the
    // callback.
    if (callback.hasPendingAuth()) {
      if (loadEntries) {
        selectedEntries = PasswordStore.getInstance().loadEntries(
          this.callback.getActivity(),
          this.includeArchived,
          this.includeTrashed,
          this.includeFavourites);
        Collections.sort(selectedEntries, new ItemComparator());
      }

      if (this.loadLabels) {
        allLabels = PasswordStore.getInstance().loadGroups(
          this.callback.getActivity(),
          true);
        // Counting must run before the sort and uses the entries loaded just above. Without the
        // entries flag, selectedEntries is still null here and counts stay unchanged.
        countLabelUsage(selectedEntries, allLabels);
        Collections.sort(allLabels, new NameComparator());
      }
    }

    return null;
  }

  @Override
  protected void onPreExecute() {
    this.callback.showLoading();
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject) {
    return loadInBackground();
  }

  @Override
  protected void onPostExecute(Object paramObject) {
    applyResults((Void) paramObject);
  }

  public interface LoadCallback {
    Activity getActivity();

    boolean hasPendingAuth();

    void onDataReady();

    void showEntries(ArrayList paramArrayList);

    void showLabels(ArrayList paramArrayList);

    void showLoading();
  }
}

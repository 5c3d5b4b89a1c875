/*
 * Loads entries and labels off the main thread for a LoadCallback, with the constructor's flag
 * bits choosing what is loaded. onPreExecute shows the loading state, and doInBackground fills
 * selectedEntries and allLabels. onPostExecute then passes each non-null result to the callback
 * and calls onDataReady on the main thread. Nothing is loaded unless callback.hasPendingAuth()
 * returns true, but onDataReady still follows unless the task was cancelled.
 */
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

public class LoadEntriesTask extends AsyncTask {
  private final LoadCallback callback;
  private final boolean loadEntries;
  private final boolean includeArchived;
  private final boolean includeTrashed;
  private final boolean includeFavourites;
  private final boolean loadLabels;

  /**
   * Written in doInBackground and read in onPostExecute; AsyncTask makes the background writes
   * visible to the main thread.
   */
  private ArrayList selectedEntries = null;
  private ArrayList allLabels = null;

  /**
   * For example flags 0x13 (1 | 2 | 0x10) loads entries including archived ones plus the labels,
   * without trashed or favourite entries.
   */
  public LoadEntriesTask(LoadCallback callback, int flags) {
    this.callback = callback;
    // Each bit of the flags enables one part of the load
    this.loadEntries = ((flags & 1) == 1);
    this.includeArchived = ((flags & 2) == 2);
    this.includeTrashed = ((flags & 4) == 4);
    this.includeFavourites = ((flags & 8) == 8);
    this.loadLabels = ((flags & 0x10) == 0x10);
  }

  /**
   * Counts, per label text, the entries that are neither pinned nor bookmarked and carry that
   * label, then writes each count onto the label with the same text, using 0 for labels no such
   * entry uses. Two entries tagged "Work" and "Work, Home" give Work 2 and Home 1. If either list
   * is null nothing is changed.
   */
  private void countLabelUsage(ArrayList entries, ArrayList labels) {
    HashMap counts;
    Iterator labelIterator;
    if ((entries != null) && (labels != null)) {
      counts = new HashMap();
      Iterator entryIterator = entries.iterator();
      while (entryIterator.hasNext()) {
        Contact entry = (Contact) entryIterator.next();
        if (!entry.isPinned() && !entry.isBookmarked()) {
          ArrayList groups = entry.getGroups();
          if ((groups != null)) {
            Iterator groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
              String text = ((SerializedItem) groupIterator.next()).getText();
              Integer count = (Integer) counts.get(text);
              int newCount = 1;
              if (count != null) {
                newCount = count.intValue() + 1;
              }
              counts.put(text, Integer.valueOf(newCount));
            }
          }
        }
      }
      labelIterator = labels.iterator();
      while (labelIterator.hasNext()) {
        SerializedItem label = (SerializedItem) labelIterator.next();
        Integer count = (Integer) counts.get(label.getText());
        int labelCount;
        if (count == null) {
          labelCount = 0;
        } else {
          labelCount = count.intValue();
        }
        label.setCount(labelCount);
      }
    }
  }

  /**
   * Null results are skipped, so a run that loaded only labels leaves the shown entries as they
   * were.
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

  /**
   * After cancel(true) AsyncTask calls onCancelled rather than onPostExecute, so a cancelled load
   * delivers no results and no onDataReady.
   */
  public void cancelLoading() {
    cancel(true);
  }

  /**
   * Entries load first because the label counts are taken from selectedEntries; when the entries
   * bit is off that list is null and the counts are left as loadGroups returned them.
   */
  protected Void loadInBackground(Void... paramVarArgs) {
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

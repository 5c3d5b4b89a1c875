/*
 * Holds the current search selections: accounts, tags and labels. The account and tag lists are
 * null when nothing is selected, while the label list is never null. The equality methods let a
 * caller check whether a given selection differs from the stored one. All three comparisons are
 * order-sensitive.
 */
package com.er.mo.apps.mypasswords;

import android.text.TextUtils;

import app.model.BlobRecord;
import app.model.SerializedItem;
import app.model.TaskRecord;

import java.util.ArrayList;

class SearchFilter {

    /**
     * Null means no account filter. removeAccountFilter returns it to null once the last account
     * is removed.
     */
    private ArrayList accountFilters = null;

    private ArrayList tagFilters = null;

    private ArrayList labels = new ArrayList();

    public void addAccountFilter(TaskRecord selectedAccount) {
        if (accountFilters == null) {
            accountFilters = new ArrayList();
        }
        accountFilters.add(selectedAccount);
    }

    /**
     * Copies into a new list, so later changes to the argument do not affect this filter. A null
     * argument throws from addAll.
     */
    public void setAccountFilters(ArrayList selectedAccounts) {
        accountFilters = new ArrayList();
        accountFilters.addAll(selectedAccounts);
    }

    public void addTagFilter(BlobRecord selectedTag) {
        if (tagFilters == null) {
            tagFilters = new ArrayList();
        }
        tagFilters.add(selectedTag);
    }

    public void setTagFilters(ArrayList selectedTags) {
        tagFilters = new ArrayList();
        tagFilters.addAll(selectedTags);
    }

    void addLabel(String labelName) {
        // Null or empty names are skipped, so labels never holds a blank entry.
        if (!TextUtils.isEmpty(labelName)) {
            labels.add(new SerializedItem(labelName));
        }
    }

    void setLabels(ArrayList labels) {
        this.labels.clear();
        this.labels.addAll(labels);
    }

    public ArrayList getAccountFilters() {
        return accountFilters;
    }

    public ArrayList getTagFilters() {
        return tagFilters;
    }

    ArrayList getLabels() {
        return labels;
    }

    public boolean isAccountFilterEmpty() {
        return accountFilters == null || accountFilters.size() == 0;
    }

    /**
     * Null and empty count as equal. Otherwise accounts are compared pairwise by row id, in order.
     * For example, ids [3, 5] against [5, 3] is unequal.
     */
    public boolean accountFiltersEqual(ArrayList filters) {
        if (filters == null && isAccountFilterEmpty()) { return true; }
        if (filters != null && isAccountFilterEmpty() ||
            filters == null && !isAccountFilterEmpty()) { return false; }

        if (filters.size() != accountFilters.size()) {
            return false;
        }

        for (int i = 0; i < filters.size(); i++) {
            if (((TaskRecord) filters.get(i)).getRowId() !=
                    ((TaskRecord) accountFilters.get(i)).getRowId()) {
                return false;
            }
        }

        return true;
    }

    public boolean isTagFilterEmpty() {
        return tagFilters == null || tagFilters.size() == 0;
    }

    /**
     * Same rules as accountFiltersEqual, comparing tags by row id.
     */
    public boolean tagFiltersEqual(ArrayList filters) {
        if (filters == null && isTagFilterEmpty()) { return true; }
        if (filters != null && isTagFilterEmpty() ||
            filters == null && !isTagFilterEmpty()) { return false; }

        if (filters.size() != tagFilters.size()) {
            return false;
        }

        for (int i = 0; i < filters.size(); i++) {
            if (((BlobRecord) filters.get(i)).getRowId() !=
                    ((BlobRecord) tagFilters.get(i)).getRowId()) {
                return false;
            }
        }

        return true;
    }

    boolean isLabelsEmpty() {
        return labels.size() == 0;
    }

    /**
     * Null and empty are treated alike. Otherwise labels are compared pairwise with
     * SerializedItem.equals, in order.
     */
    boolean labelsEqual(ArrayList toCompare) {
        if (toCompare == null || toCompare.size() == 0) {
            if (!isLabelsEmpty()) { return false; }
        } else {
            if (isLabelsEmpty()) { return false; }
            if (toCompare.size() != labels.size()) { return false; }
            for (int i = 0; i < toCompare.size(); i++) {
                if (!((SerializedItem) toCompare.get(i)).equals(labels.get(i)))
                    return false;
            }
        }
        return true;
    }

    /**
     * Requires a non-null list. Removes the first element equal to t, and resets the list to null
     * when it becomes empty, so isAccountFilterEmpty and the equality check keep working.
     */
    public void removeAccountFilter(TaskRecord t) {
        accountFilters.remove(t);
        if (accountFilters.size() == 0) {
            accountFilters = null;
        }
    }

    /**
     * Same contract as removeAccountFilter, applied to tags.
     */
    public void removeTagFilter(BlobRecord b) {
        tagFilters.remove(b);
        if (tagFilters.size() == 0) {
            tagFilters = null;
        }
    }
}

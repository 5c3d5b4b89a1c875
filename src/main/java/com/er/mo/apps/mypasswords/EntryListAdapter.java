/*
 * Android list adapter for password entries. It keeps every added entry in masterList and shows a
 * filtered copy in data. Each change to the search query, the label filter or the visibility flags
 * rebuilds data through buildFilteredList, then notifies the list. getView draws rows from data: a
 * letter icon, or a check icon for a selected position, the title, a short date, and a subtitle
 * that is either the account name or the joined labels, depending on subtitleMode. Matches of the
 * current query are highlighted in the title and subtitle. It also provides section indexing for
 * fast scrolling, per-category counts and the set of selected rows.
 */
package com.er.mo.apps.mypasswords;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import app.backup.AppPreferences;
import app.common.BaseActivity;
import app.common.HashUtils;
import app.common.SectionIndex;
import app.common.ToStringHelper;
import app.icon.LetterIcon.LetterIconFactory;
import app.model.Contact;
import app.model.SerializedItem;
import app.record.RecordBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class EntryListAdapter extends ArrayAdapter
        implements Filterable, SectionIndexer {

    /**
     * Immutable value holding how many entries fall into each visibility category. equals and
     * hashCode both use all three counts, so two instances with the same numbers are
     * interchangeable.
     */
    public static final class EntryCounts extends RecordBase {
        public EntryCounts(int regular,
                           int favorites,
                           int archived) {
            this.regularCount = regular;
            this.favoriteCount = favorites;
            this.archivedCount = archived;
        }

        private final int favoriteCount;
        private final int regularCount;
        private final int archivedCount;

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public int getRegularCount() {
            return regularCount;
        }

        public int getArchivedCount() {
            return archivedCount;
        }

        /**
         * The instanceof test returns false for null and for any other type before the cast.
         */
        private boolean equalsCounts(Object obj) {
            if (!(obj instanceof EntryCounts)) {
                return false;
            }
            EntryCounts c = (EntryCounts) obj;
            return this.regularCount == c.regularCount &&
                    this.favoriteCount == c.favoriteCount &&
                    this.archivedCount == c.archivedCount;
        }

        private Object[] toValueArray() {
            return new Object[]{this.regularCount,
                    this.favoriteCount,
                    this.archivedCount};
        }

        @Override
        public final boolean equals(Object obj) {
            return equalsCounts(obj);
        }

        @Override
        public final int hashCode() {
            return HashUtils.combineInts(this.regularCount,
                    this.favoriteCount, this.archivedCount);
        }

        @Override
        public final String toString() {
            // Values are passed in the order regular, favorites, archived.
            return ToStringHelper.format(toValueArray(),
                    EntryCounts.class, "a;b;c");
        }
    }

    /**
     * Held whenever masterList or data is read, changed or replaced, because getCount and getItem
     * may be called while a rebuild swaps data.
     */
    private final Object modelLock = new Object();
    /**
     * Maps adapter positions in data to true. setChecked deletes entries that become false, so the
     * array's size equals the number of checked rows.
     */
    private final SparseBooleanArray selectionItems = new SparseBooleanArray();
    private final SectionIndex sectionIndexHelper = new SectionIndex();
    /**
     * The unfiltered set of entries. Filters always start from a copy of this list, so they never
     * remove anything from it.
     */
    private final ArrayList masterList = new ArrayList();
    /**
     * Yellow background and black text spans reused by highlightMatch for every highlighted row.
     */
    private final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(0xFFFFEB3B);
    private final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(0xFF000000);
    /**
     * Mutable Date reused by formatDate to avoid an allocation per row.
     */
    private final Date date = new Date();
    /**
     * Captured once when the adapter is created, so entry ages are measured against that moment,
     * not against the time each row is drawn.
     */
    private final long currentTimestamp = new Date().getTime();

    /**
     * The filtered view that positions, counts and getItem refer to. It is replaced, not mutated,
     * on each rebuild, except by clear and sort.
     */
    private ArrayList data = new ArrayList();

    private LayoutInflater inflater = null;
    private LetterIconFactory iconFactory = null;
    // 1 shows the account name as subtitle, 2 the labels
    private int subtitleMode = 1;

    /**
     * Null means no search. Otherwise it holds the lowercased query set by setSearchQuery.
     */
    private String queryString = null;
    private SerializedItem labelFilter = null;
    // Bit flags: 1 regular entries, 2 favorites, 4 archived
    private long visibilityFilter = 1L;

    /**
     * formatDate chooses between these three patterns by the entry's age.
     */
    private final SimpleDateFormat lastModifiedFormatTime =
            new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final SimpleDateFormat lastModifiedFormatDate =
            new SimpleDateFormat("MMM d", Locale.getDefault());
    private final SimpleDateFormat lastModifiedFormatDateNoYear =
            new SimpleDateFormat("MMM yyyy", Locale.getDefault());

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        ImageView checkIcon;
        TextView titleText;
        TextView accountText;
        TextView dateText;
    }

    /**
     * Reads the layout inflater, the icon factory and the initial subtitle mode from the activity
     * and preferences before any row is drawn.
     */
    EntryListAdapter(BaseActivity context, AppPreferences prefs) {
        super(context, R.layout.activity_list_view_row);
        configure(context, prefs);
    }

    /**
     * Passing 0 as the subject removes CENTER_IN_PARENT from the view. Passing RelativeLayout.TRUE
     * turns it on.
     */
    private void setCenterRule(TextView textView, int rule) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, rule);
        textView.setLayoutParams(params);
    }

    /**
     * Choosing the filter: with no query and no label filter, only the visibility flags apply,
     * whatever their value. A label filter with a query applies the label first, then the query. A
     * query alone applies the query, which checks the flags itself, and a label filter alone
     * applies the label. The first and last branches both apply the flags, so the first branch
     * only shortcuts the non-default flag case.
     */
    private ArrayList buildFilteredList() {
        ArrayList finalList = new ArrayList(masterList);

        if (visibilityFilter != 1L
                && queryString == null && labelFilter == null) {
            finalList = filterByFlags(finalList);

        } else if ((queryString != null && labelFilter != null)) {
            finalList = filterByLabel(finalList);
            finalList = filterByQuery(finalList);

        } else if (queryString != null) {
            finalList = filterByQuery(finalList);

        } else if (labelFilter != null) {
            finalList = filterByLabel(finalList);

        } else {
            finalList = filterByFlags(finalList);
        }

        return finalList;
    }

    /**
     * Only one flag bit takes effect, checked in the order favorites (2), archived (4), regular
     * (1). For flags 6 only pinned entries are kept. A pinned entry that is also bookmarked still
     * counts as a favorite. With flags 0 the result is empty.
     */
    private ArrayList filterByFlags(ArrayList sourceList) {
        int count = sourceList.size();
        ArrayList filteredList = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            Contact item = (Contact) sourceList.get(i);

            if ((visibilityFilter & 2L) == 2L) {
                if (item.isPinned()) {
                    filteredList.add(item);
                }

            } else if ((visibilityFilter & 4L) == 4L) {
                if (item.isBookmarked()) {
                    filteredList.add(item);
                }

            } else if ((visibilityFilter & 1L) == 1L) {
                if (!item.isPinned() &&
                        !item.isBookmarked()) {
                    filteredList.add(item);
                }
            }
        }

        return filteredList;
    }

    /**
     * Keeps only entries that are neither pinned nor bookmarked and whose groups contain
     * labelFilter. Favorites and archived entries never appear under a label.
     */
    private ArrayList filterByLabel(ArrayList sourceList) {
        int count = sourceList.size();
        ArrayList filteredList = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            Contact item = (Contact) sourceList.get(i);

            if (!item.isPinned() &&
                    !item.isBookmarked()) {

                ArrayList groupsList = item.getGroups();
                if (groupsList != null && groupsList.contains(labelFilter)) {
                    filteredList.add(item);
                }
            }
        }

        return filteredList;
    }

    /**
     * Each flag bit must match the entry's state exactly. With flags 1 (bits 2 and 4 clear), a
     * pinned or bookmarked entry is skipped. With flags 2, an entry must be pinned and not
     * bookmarked.
     */
    private ArrayList filterByQuery(ArrayList sourceList) {
        int count = sourceList.size();
        ArrayList filteredList = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            Contact item = (Contact) sourceList.get(i);

            if ((visibilityFilter & 2L) == 2L != item.isPinned()) {
                continue;
            }

            if ((visibilityFilter & 4L) == 4L != item.isBookmarked()) {
                continue;
            }

            // queryString is already lowercase, so lowering the entry text makes the match
            // case-insensitive. The display name and subtitle are always searched.
            if (item.getDisplayName().toLowerCase().contains(queryString) ||
                    (item.getSubtitle() != null &&
                            item.getSubtitle().toLowerCase().contains(queryString))) {
                filteredList.add(item);
            } else {
                // The extra field searched follows subtitleMode: the account name in mode 1, or
                // all labels joined into one string in mode 2.
                if (subtitleMode == 1) {
                    if (item.getName() != null &&
                            item.getName().toLowerCase().contains(queryString)) {
                        filteredList.add(item);
                    }
                } else if (subtitleMode == 2) {
                    ArrayList groupsList = item.getGroups();
                    if (groupsList != null) {
                        String groupString = SerializedItem.joinItems(groupsList);
                        if (groupString.toLowerCase().contains(queryString)) {
                            filteredList.add(item);
                        }
                    }
                }
            }
        }

        return filteredList;
    }

    @Override
    public int getCount() {
        synchronized (modelLock) {
            return data.size();
        }
    }

    @Override
    public Contact getItem(int position) {
        synchronized (modelLock) {
            return (Contact) data.get(position);
        }
    }

    @Override
    public Object[] getSections() {
        synchronized (modelLock) {
            // Rebuilds the index from the current filtered list under the lock. The two position
            // lookups below read the index built by the most recent call here.
            sectionIndexHelper.buildIndex(data);
        }
        return sectionIndexHelper.getSectionTitles();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexHelper.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexHelper.getSectionForPosition(position);
    }

    private void configure(BaseActivity context, AppPreferences prefs) {
        inflater = context.getLayoutInflater();
        iconFactory = UiHelper.buildOptions(context);
        subtitleMode = prefs.getAppearanceListSubtitles();
    }

    /**
     * Highlights only the first occurrence of the query. When there is no query or no match, the
     * plain text the caller already set is left unchanged.
     */
    private void highlightMatch(TextView textView, String itemText) {
        if (queryString != null) {
            // Start and end offsets are taken from the lowercased text and applied to the original
            // string.
            int start = itemText.toLowerCase().indexOf(queryString);
            if (start >= 0) {
                int end = start + queryString.length();
                Spannable str = new SpannableString(itemText);
                str.setSpan(highlightSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(textColorSpan, start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(str, TextView.BufferType.SPANNABLE);
            }
        }
    }

    // Older than about ten months: month and year; older than twelve hours: month and day; else the time.
    private String formatDate(long millis) {
        date.setTime(millis);
        // An entry created after the adapter was built gives a negative diff and falls through to
        // the HH:mm format. For example, an entry 13 hours old exceeds 43200000 (12 h) and shows
        // month and day.
        long diff = currentTimestamp - millis;
        if (diff > 26297460000L) {
            return lastModifiedFormatDateNoYear.format(date);

        } else if (diff > 43200000L) {
            return lastModifiedFormatDate.format(date);
        }

        return lastModifiedFormatTime.format(date);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String subtitleText = null;
        ViewHolder holder;
        // Only a fresh row is inflated and wired to a new ViewHolder. A recycled convertView
        // already carries its holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_list_view_row, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.id_imageview_activity_list_view_row_icon);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.id_imageview_activity_list_view_row_check_icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.id_textview_activity_list_view_row_title);
            holder.accountText = (TextView) convertView.findViewById(R.id.id_textview_activity_list_view_row_account);
            holder.dateText = (TextView) convertView.findViewById(R.id.id_textview_activity_list_view_row_date);
            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        Contact item = getItem(position);

        if (holder != null && item != null) {
            // A selected position shows a grey blank letter icon plus the check mark in place of
            // the entry's initials and colour.
            if (selectionItems.get(position)) {
                holder.icon.setImageDrawable(iconFactory.createIcon(" ", 0xFF616161));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setImageDrawable(iconFactory.createIcon(item.getInitials(),
                        item.getColorInt()));
                holder.checkIcon.setVisibility(View.GONE);
            }

            // The plain title is set first, so a highlight left on a recycled row is cleared
            // whenever the new entry does not match.
            holder.titleText.setText(item.getDisplayName());
            highlightMatch(holder.titleText, item.getDisplayName());

            // The date column shows the entry's creation time, not a modification time.
            holder.dateText.setText(formatDate(item.getCreatedAt()));

            if (subtitleMode == 1) {
                subtitleText = item.getName();
            } else if (subtitleMode == 2) {
                ArrayList itemGroups = item.getGroups();
                if (itemGroups != null) {
                    subtitleText = SerializedItem.joinItems(itemGroups);
                }
            }

            // A subtitle makes the title and date move off-centre to make room. With no subtitle,
            // the account text is blanked so a recycled row shows nothing stale, and both views
            // are centred in the row.
            if (subtitleText != null) {
                holder.accountText.setText(subtitleText);
                highlightMatch(holder.accountText, subtitleText);
                setCenterRule(holder.titleText, 0);
                setCenterRule(holder.dateText, 0);
            } else {
                holder.accountText.setText(null);
                setCenterRule(holder.titleText, RelativeLayout.TRUE);
                setCenterRule(holder.dateText, RelativeLayout.TRUE);
            }
        }

        return convertView;
    }

    /**
     * Adds to the master list and re-filters under one lock, then notifies outside the lock.
     */
    @Override
    public void addAll(Collection items) {
        synchronized (modelLock) {
            masterList.addAll(items);
            data = buildFilteredList();
        }
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        synchronized (modelLock) {
            masterList.clear();
            data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Both lists are sorted so the visible order changes without re-filtering. Later rebuilds copy
     * masterList and keep the same order.
     */
    @Override
    public void sort(Comparator comparator) {
        synchronized (modelLock) {
            Collections.sort(masterList, comparator);
            Collections.sort(data, comparator);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets the visibility flags to regular but keeps any search query, so the next rebuild
     * combines label and query.
     */
    void setFilterLabel(SerializedItem group) {
        labelFilter = group;
        visibilityFilter = 1L;
        synchronized (modelLock) {
            data = buildFilteredList();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the label filter so that the flags decide visibility.
     */
    void setFilterFlags(long flags) {
        labelFilter = null;
        visibilityFilter = flags;
        synchronized (modelLock) {
            data = buildFilteredList();
        }
        notifyDataSetChanged();
    }

    /**
     * Only triggers a redraw. Entries already filtered by query are not re-matched against the new
     * subtitle field until the next rebuild.
     */
    void setViewMode(int mode) {
        subtitleMode = mode;
        notifyDataSetChanged();
    }

    /**
     * The query must be non-null. An empty string turns the search off, and any other value is
     * stored lowercased for the case-insensitive matching above.
     */
    void setSearchQuery(String query) {
        queryString = query.isEmpty() ? null : query.toLowerCase();
        synchronized (modelLock) {
            data = buildFilteredList();
        }
        notifyDataSetChanged();
    }

    /**
     * Storing false and then deleting keeps only checked positions in the array, which
     * getCheckedCount relies on.
     */
    void setChecked(int position, boolean checked) {
        selectionItems.put(position, checked);
        if (!checked) {
            selectionItems.delete(position);
        }
        notifyDataSetChanged();
    }

    void clearChecked() {
        selectionItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Counts over every entry, not just the visible ones. An entry that is both pinned and
     * bookmarked is counted only as a favorite, matching filterByFlags.
     */
    public EntryCounts getCounts() {
        synchronized (modelLock) {
            int regularCount = 0;
            int favoriteCount = 0;
            int archivedCount = 0;

            for (Object obj : masterList) {
                Contact item = (Contact) obj;
                if (item.isPinned()) {
                    favoriteCount++;
                } else if (item.isBookmarked()) {
                    archivedCount++;
                } else {
                    regularCount++;
                }
            }

            return new EntryCounts(regularCount, favoriteCount, archivedCount);
        }
    }

    /**
     * Selected positions index the current filtered list, so each one is resolved through getItem
     * against data as it is now.
     */
    ArrayList getCheckedItems() {
        ArrayList recordList = new ArrayList();
        for (int i = 0; i < selectionItems.size(); i++) {
            if (selectionItems.valueAt(i)) {
                recordList.add(getItem(selectionItems.keyAt(i)));
            }
        }

        return recordList;
    }

    int getCheckedCount() {
        return selectionItems.size();
    }

    /**
     * A search query alone does not count as an active filter here.
     */
    boolean hasActiveFilter() {
        return labelFilter != null || visibilityFilter != 1L;
    }

    boolean isFavoritesFilter() {
        return (visibilityFilter & 2L) == 2L;
    }

    boolean isArchivedFilter() {
        return (visibilityFilter & 4L) == 4L;
    }
}

/*
 * RecyclerView adapter for the label editor. Position 0 is a header row holding an add field; each
 * later position shows one label, so list indexes and adapter positions differ by one throughout.
 * Adding, renaming and deleting first ask the listener to persist the change, and the local list
 * and notification change only when the listener returns true. A click or long click on a label
 * opens a two-item menu, which leads to a rename dialog or a delete confirmation. modelLock guards
 * the labels list.
 */
package com.er.mo.apps.mypasswords;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DialogHelper;
import app.model.SerializedItem;

import java.util.ArrayList;

public class LabelListAdapter extends RecyclerView.Adapter {

    private final LabelFragment.LabelFragmentListener listener;
    private final ArrayList labels = new ArrayList();
    /**
     * Guards every read and change of labels. Notifications are sent after the lock is released.
     */
    private final Object modelLock = new Object();

    LabelListAdapter(LabelFragment.LabelFragmentListener listener) {
        this.listener = listener;
    }

    private void insertLabel(SerializedItem label, int index) {
        synchronized (modelLock) {
            labels.add(index, label);
        }
        // index + 1 converts a list index to an adapter position past the header.
        notifyItemInserted(index + 1);
    }

    // Position 0 is the header row, labels start at position 1.
    private SerializedItem getLabelAt(int position) {
        synchronized (modelLock) {
            return (SerializedItem) labels.get(position - 1);
        }
    }

    private boolean containsLabel(SerializedItem label) {
        synchronized (modelLock) {
            return labels.contains(label);
        }
    }

    private void onHeaderEditClick(HeaderViewHolder holder, View v) {
        holder.saveIcon.setVisibility(View.VISIBLE);
        holder.editText.requestFocus();
        listener.showKeyboard(holder.editText);
    }

    private void onSaveNewLabel(HeaderViewHolder holder, View v) {
        listener.hideKeyboard(holder.editText);

        // getItemCount includes the header, so a count of 4 means three labels already exist.
        // Adding a fourth needs authorization.
        if (getItemCount() >= 4 && !listener.isAuthorized()) {
            UiHelper.showSnackbar(v, R.string.toast_pro_feature_unlimited_labels);
            return;
        }

        String text = holder.editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // A name-only item is built for the duplicate check and the save. containsLabel
            // therefore depends on how SerializedItem defines equality.
            SerializedItem item = new SerializedItem(0, 0, text, null);

            if (containsLabel(item)) {
                UiHelper.showSnackbar(v, R.string.toast_label_exists);
                return;
            } else {
                if (listener.editEntry(item)) {
                    // The new label goes to the top of the list, adapter position 1.
                    insertLabel(item, 0);
                }
            }
        }

        // Reached after a save attempt or an empty entry. The early returns above (limit reached,
        // duplicate name) leave the typed text in place so the user can correct it.
        holder.editText.clearFocus();
        holder.editText.setText("");
    }

    private void onLabelClick(SerializedItem label, View anchor) {
        showLabelMenu(anchor, label);
    }

    private boolean onLabelLongClick(SerializedItem label, View anchor) {
        showLabelMenu(anchor, label);
        return true;
    }

    private void onDeleteConfirmed(SerializedItem label, DialogInterface dialog, int which) {
        if (listener.deleteEntry(label)) {
            removeLabel(label);
        }
    }

    private void onLabelRenamed(SerializedItem label, View anchor, String newValue) {
        // A blank or unchanged name is ignored without calling the listener.
        if (TextUtils.isEmpty(newValue) || newValue.equals(label.getText())) {
            return;
        }

        SerializedItem item = new SerializedItem(0, 0, newValue, null);
        if (containsLabel(item)) {
            UiHelper.showSnackbar(anchor, R.string.toast_label_exists);
        } else {
            // The listener moves the entries from the old label to the new one. Only on success is
            // the old label replaced in place, at the same position.
            if (listener.moveEntryToLabel(item, label)) {
                replaceLabel(item, label);
            }
        }
    }

    private void onLabelMenuItemSelected(View anchor, SerializedItem label, DialogInterface dialog, int which) {
        // Indexes follow the menu order built in showLabelMenu: 0 edit, 1 delete. Any other value
        // does nothing.
        switch (which) {
            case 0:
                showEditLabelDialog(anchor, label);
                break;

            case 1:
                confirmDeleteLabel(anchor, label);
                break;
        }
    }

    private void bindHeaderListeners(HeaderViewHolder holder) {
        holder.addIcon.setOnClickListener(v -> onHeaderEditClick(holder, v));
        // After 150 ms the save icon follows the field's focus. INVISIBLE keeps its layout space,
        // so the header does not shift.
        holder.editText.setOnFocusChangeListener((v, hasFocus) ->
                v.postDelayed(() -> holder.saveIcon.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE), 150)
        );
        holder.saveIcon.setOnClickListener(v -> onSaveNewLabel(holder, v));
    }

    private void bindLabelItem(LabelViewHolder holder, int position) {
        // getLabelAt subtracts the header offset. This method is only reached for positions 1 and
        // above, because position 0 is the header type.
        final SerializedItem label = getLabelAt(position);
        holder.label = label;
        holder.nameText.setText(label.getText());
        holder.moreIcon.setOnClickListener(v -> onLabelClick(label, v));
        holder.itemView.setOnLongClickListener(v -> onLabelLongClick(label, v));
    }

    private void removeLabel(SerializedItem item) {
        int position;
        synchronized (modelLock) {
            // The item must be present. Otherwise indexOf returns -1 and remove(-1) throws.
            position = labels.indexOf(item);
            labels.remove(position);
        }
        notifyItemRemoved(position + 1);
    }

    private void confirmDeleteLabel(View anchor, SerializedItem label) {
        DialogInterface.OnClickListener deleteListener =
                (dialog, which) -> onDeleteConfirmed(label, dialog, which);

        DialogHelper.showDeleteDialog(anchor.getContext(), R.string.dialog_msg_delete_label,
                deleteListener, null);
    }

    private void showEditLabelDialog(View anchor, SerializedItem label) {
        TextInputDialog dialog = new TextInputDialog(anchor.getContext());
        dialog.showTextInputDialog(anchor.getContext().getString(R.string.menu_edit),
                label.getText(),
                null,
                text -> onLabelRenamed(label, anchor, text));
    }

    private void showLabelMenu(View anchor, SerializedItem label) {
        DialogInterface.OnClickListener listener = (dialog, which) ->
                onLabelMenuItemSelected(anchor, label, dialog, which);

        String[] menuItems = new String[]{
                anchor.getContext().getString(R.string.menu_edit),
                anchor.getContext().getString(R.string.menu_delete)
        };

        DialogHelper.showListDialogWithoutTitle(anchor.getContext(), menuItems, listener);
    }

    private void replaceLabel(SerializedItem newItem, SerializedItem oldItem) {
        int position;
        synchronized (modelLock) {
            // As in removeLabel, oldItem must be in the list, or remove(-1) throws.
            position = labels.indexOf(oldItem);
            labels.remove(position);
            labels.add(position, newItem);
        }
        notifyItemChanged(position + 1);
    }

    /**
     * Replaces the contents of the existing list, not the list itself, so the adapter keeps its
     * own instance.
     */
    void setLabelList(ArrayList newList) {
        synchronized (modelLock) {
            labels.clear();
            labels.addAll(newList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        synchronized (modelLock) {
            // One extra row for the header, so an empty label list still shows the add row.
            return labels.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 a label row. onCreateViewHolder relies on the same two
        // values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeaderListeners((HeaderViewHolder) holder);
        } else if (holder instanceof LabelViewHolder) {
            bindLabelItem(((LabelViewHolder) holder), position);
        } else {
            throw new RuntimeException("Unsupported type " + holder.getClass().getSimpleName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_label_row_header, parent, false);
            return new HeaderViewHolder(view);

        } else if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_label_row_item, parent, false);
            return new LabelViewHolder(itemView);

        } else {
            throw new RuntimeException("Unsupported view type " + viewType);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView addIcon;
        final EditText editText;
        final ImageView saveIcon;

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            addIcon = itemView.findViewById(R.id.fragment_label_row_header_add_new_label_image);
            editText = itemView.findViewById(R.id.fragment_label_row_header_add_new_label_edit_text);
            saveIcon = itemView.findViewById(R.id.fragment_label_row_header_save_new_label_image);
        }
    }

    /**
     * label is set on every bind, so it always names the label the row currently shows.
     */
    public class LabelViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final ImageView icon;
        final TextView nameText;
        final ImageView moreIcon;
        SerializedItem label;

        LabelViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            icon = itemView.findViewById(R.id.fragment_label_row_item_label_image);
            nameText = itemView.findViewById(R.id.fragment_label_row_item_label_name);
            moreIcon = itemView.findViewById(R.id.fragment_label_row_item_more_image);
        }
    }
}

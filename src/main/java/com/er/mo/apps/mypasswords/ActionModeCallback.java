/*
 * Drives the contextual action bar for multi-selecting entries in NavigationActivity's list.
 * onCreateActionMode picks a menu from the adapter's current filter and keeps the mode, so
 * finishActionMode can end it from outside. onItemCheckedStateChanged copies every check into the
 * entry adapter, and the actions later read the selection from there. Several actions change one
 * flag on each checked Contact, save it through PasswordStore.updateFieldForEntries and finish the
 * mode. Finishing runs onDestroyActionMode, which clears the adapter's checks, so the checked
 * items have to be read before finish() is called.
 */
package com.er.mo.apps.mypasswords;

import android.content.DialogInterface;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import app.backup.PasswordStore;
import app.common.DialogHelper;
import app.model.Contact;

import java.util.ArrayList;

public class ActionModeCallback
  implements AbsListView.MultiChoiceModeListener
{
  private final NavigationActivity activity;
  /**
   * Set in onCreateActionMode and reset to null in onDestroyActionMode, so it is non-null only
   * while a mode is open.
   */
  private ActionMode actionMode = null;

  ActionModeCallback(NavigationActivity paramNavigationActivity)
  {
    this.activity = paramNavigationActivity;
  }

  /**
   * Runs when the delete dialog is confirmed; the dialog and button arguments are not used. The
   * checked items are fetched at that moment and before finish(), since finishing clears the
   * adapter's checks.
   */
  private void deleteSelectedEntries(ActionMode paramActionMode, DialogInterface paramDialogInterface, int paramInt)
  {
    ArrayList localArrayList = this.activity.getEntryAdapter().getCheckedItems();
    PasswordStore.getInstance().deleteEntries(this.activity, localArrayList);
    paramActionMode.finish();
  }

  /**
   * Does nothing when no mode is open, so callers need not check first.
   */
  void finishActionMode()
  {
    if (this.actionMode != null) {
      this.actionMode.finish();
    }
  }

  @Override
  public boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
  {
    // Everything except selecting and deleting needs the pro version
    if ((paramMenuItem.getItemId() == R.id.id_menu_navigation_cab_action_select_all) || (paramMenuItem.getItemId() == R.id.id_menu_navigation_cab_action_delete) || (paramMenuItem
            .getItemId() == R.id.id_menu_navigation_cab_action_delete_permanently) || (this.activity.isProVersion()))
      switch (paramMenuItem.getItemId()) {
        // Archive sets the pinned flag on every checked entry and unarchive clears it; the same
        // list that was changed is then saved.
        case R.id.id_menu_navigation_cab_action_archive:
        case R.id.id_menu_navigation_cab_action_unarchive:
        {
          ArrayList checkedEntries = this.activity.getEntryAdapter().getCheckedItems();
          for (Object localObject : checkedEntries) {
            ((Contact) localObject).setPinned(
                    paramMenuItem.getItemId() == R.id.id_menu_navigation_cab_action_archive);
          }
          PasswordStore.getInstance().updateFieldForEntries(this.activity, checkedEntries);
          paramActionMode.finish();
          return true;
        }
        // Add-to-watch sets the selected flag on each checked entry and remove-from-watch clears
        // it.
        case R.id.id_menu_navigation_cab_action_add_to_watch:
        case R.id.id_menu_navigation_cab_action_remove_from_watch:
        {
          ArrayList checkedEntries = this.activity.getEntryAdapter().getCheckedItems();
          for (Object localObject : checkedEntries) {
            ((Contact) localObject).setSelected(paramMenuItem.getItemId() == R.id.id_menu_navigation_cab_action_add_to_watch);
          }
          PasswordStore.getInstance().updateFieldForEntries(this.activity, checkedEntries);
          paramActionMode.finish();
          return true;
        }
        // Deletion waits for the dialog, so this case breaks out and returns true with the mode
        // still open. Confirming deletes and finishes; cancelling only finishes.
        case R.id.id_menu_navigation_cab_action_delete_permanently:
        {
          DialogInterface.OnClickListener onClickListener =
                  (paramDialogInterface, paramInt) -> this.deleteSelectedEntries(paramActionMode,
                          paramDialogInterface, paramInt);

          DialogInterface.OnClickListener localOnCancelClickListener =
                  (paramDialogInterface, paramInt) -> paramActionMode.finish();

          DialogHelper.showDeleteDialog(this.activity,
                  R.string.dialog_msg_delete_selected_entries,
                  onClickListener,
                  localOnCancelClickListener);
          break;
        }
        // Leaves the mode open. clearChoices resets the list's own check state, then each
        // setItemChecked call is reported back through onItemCheckedStateChanged, which updates
        // the adapter and the title count.
        case R.id.id_menu_navigation_cab_action_select_all:
        {
          ListView localListView = this.activity.getEntryListView();
          int count = localListView.getCount();
          localListView.clearChoices();
          for (int position = 0; position < count; position++) {
            localListView.setItemChecked(position, true);
          }
          return true;
        }
        // Delete sets the marked flag and restore clears it; entries are only flagged here, unlike
        // the dialog-confirmed permanent delete above.
        case R.id.id_menu_navigation_cab_action_restore:
        case R.id.id_menu_navigation_cab_action_delete:
        {
          ArrayList checkedEntries = this.activity.getEntryAdapter().getCheckedItems();
          for (Object localObject : checkedEntries) {
            ((Contact) localObject).setMarked(
                    paramMenuItem.getItemId() == R.id.id_menu_navigation_cab_action_delete);
          }
          PasswordStore.getInstance().updateFieldForEntries(this.activity, checkedEntries);
          paramActionMode.finish();
          return true;
        }
        // PasswordStore.fillEntries runs over the checked list first, and that same list is then
        // handed to the exporter.
        case R.id.id_menu_navigation_cab_action_export_to_csv:
        {
          ArrayList checkedEntries = this.activity.getEntryAdapter().getCheckedItems();
          PasswordStore.getInstance().fillEntries(this.activity, checkedEntries, true);
          UiHelper.exportCsv(this.activity, checkedEntries);
          paramActionMode.finish();
          return true;
        }
        case R.id.id_menu_navigation_cab_action_export_to_pdf:
        {
          ArrayList checkedEntries = this.activity.getEntryAdapter().getCheckedItems();
          PasswordStore.getInstance().fillEntries(this.activity, checkedEntries, true);
          UiHelper.exportPdf(this.activity, checkedEntries);
          paramActionMode.finish();
          return true;
        }
        // The picker opens with no preselected labels. Choosing applies the labels to the entries
        // checked at that time and finishes; dismissing finishes; with no labels only a toast is
        // shown and the mode stays open.
        case R.id.id_menu_navigation_cab_action_set_labels:
        {
          UiHelper.showLabelPicker(this.activity, null, new UiHelper.LabelPickerCallback() {
            @Override
            public void onCheckedItems(ArrayList paramArrayList) {
              ArrayList localArrayList = ActionModeCallback.this.activity.getEntryAdapter().getCheckedItems();
              PasswordStore.getInstance().setGroupsForEntries(ActionModeCallback.this.activity, localArrayList, paramArrayList);
              paramActionMode.finish();
            }

            @Override
            public void onDismiss() {
              paramActionMode.finish();
            }

            @Override
            public void onNoLabels() {
              ActionModeCallback.this.activity.showToast(R.string.toast_no_labels);
            }
          });
          break;
        }
        // Menu ids not listed above are reported as not handled.
        default:
          return false;
      }
    else {
      // Gated items still reach return true, so the tap counts as handled and the mode stays open.
      this.activity.showToast(R.string.toast_pro_feature);
    }
    return true;
  }

  @Override
  public boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
  {
    // The menu follows the adapter's filter when the mode starts: the favorites filter gets the
    // archived menu, the archived filter gets the trash menu, and any other state gets the full
    // menu.
    if (this.activity.getEntryAdapter().isFavoritesFilter()) {
      this.activity.getMenuInflater().inflate(R.menu.menu_navigation_cab_archived, paramMenu);
    } else if (this.activity.getEntryAdapter().isArchivedFilter()) {
      this.activity.getMenuInflater().inflate(R.menu.menu_navigation_cab_trash, paramMenu);
    } else {
      this.activity.getMenuInflater().inflate(R.menu.menu_navigation_cab, paramMenu);
    }
    this.actionMode = paramActionMode;
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode paramActionMode) {
    // Every finish() ends here, which is why each action reads its checked items before finishing.
    this.activity.getEntryAdapter().clearChecked();
    this.actionMode = null;
  }

  @Override
  public void onItemCheckedStateChanged(ActionMode paramActionMode, int paramInt, long paramLong, boolean paramBoolean)
  {
    this.activity.getEntryAdapter().setChecked(paramInt, paramBoolean);
    // The title is just the number of checked entries, e.g. "3" after three checks.
    paramActionMode.setTitle(String.valueOf(this.activity.getEntryAdapter().getCheckedCount()));
  }

  @Override
  public boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu) {
    // Returning false tells the framework the menu was not changed, so the menu chosen at creation
    // stays for the whole mode.
    return false;
  }
}

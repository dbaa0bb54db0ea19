/*
 * Shows an account's contact folders and contacts in a tree list, with search, click navigation
 * and a long-press action sheet for adding, renaming or deleting folders. Loader 1, run by
 * FolderLoaderCallbacks, produces a FolderLoadResult. Its folders fill the ContactFolderAdapter,
 * and its accounts are kept for the action sheet. A long press stores the pressed position and
 * item id in selectedPosition, selectedPosition2 and pendingSelectedId, then opens the context
 * menu, which reads selectedPosition back. After each reload, updateFolders uses the stored
 * position and id to report the selected folder again.
 */
package com.pelvaro.email.activity;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.common.ui.ActionSheet;
import com.pelvaro.common.widget.FolderTree;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class ContactSubfoldersFragment extends MailboxListFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks2;
  /**
   * Id of the item that was long-pressed last, or -1. updateFolders compares it with the item now
   * at selectedPosition2 to find that folder again after a reload.
   */
  private long pendingSelectedId = -1;
  /**
   * Adapter position of the selected row, or -1 when there is none.
   */
  protected int selectedPosition2;

  public static ContactSubfoldersFragment newInstance(long accountId, boolean contextMenuEnabled) {
    final ContactSubfoldersFragment fragment = new ContactSubfoldersFragment();
    Bundle args = new Bundle();
    // These keys must match the ones read back in loadArguments.
    args.putLong("accountId", accountId);
    args.putBoolean("enableContextMenu", contextMenuEnabled);
    fragment.setArguments(args);
    return fragment;
  }

  public ContactSubfoldersFragment() {
    selectedPosition2 = -1;
    loaderCallbacks2 = new FolderLoaderCallbacks();
  }

  @Override
  protected void loadArguments() {
    // If the arguments are missing, the account falls back to -1 and the context menu is disabled.
    accountId = getArguments().getLong("accountId", -1);
    contextMenuEnabled = getArguments().getBoolean("enableContextMenu", false);

    adapter = new ContactFolderAdapter(activity);
  }

  @Override
  public void onMAMCreate(Bundle savedInstanceState) {
    super.onMAMCreate(savedInstanceState);
  }

  @Override
  public View onMAMCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onMAMCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onMAMActivityCreated(Bundle savedInstanceState) {
    super.onMAMActivityCreated(savedInstanceState);
  }

  @Override
  public void onMAMDestroyView() {
    super.onMAMDestroyView();
  }

  @Override
  public void onMAMSaveInstanceState(Bundle outState) {
    super.onMAMSaveInstanceState(outState);
  }

  @Override
  protected void initLoader() {
    // Loader id 1 is shared with onQueryChanged, which restarts this same loader for each new
    // search.
    loaderManager.initLoader(1, null, loaderCallbacks2);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
    // The raw position counts the list's header views, which the adapter does not hold. With one
    // header, raw position 3 is adapter row 2.
    final int position = rawPosition - listView.getHeaderViewsCount();
    selectedPosition2 = -1;
    // Rows whose view type is 0 are ignored, and the selection stays cleared.
    if (adapter.getItemViewType(position) != 0) {
      final FolderTree.FolderTreeItem item = ((ContactFolderAdapter)adapter).getTreeItem(position);
      if (item != null && item.getNode().getData() != null) {
        FolderSelection folder = new FolderSelection();
        selectedPosition2 = position;
        // A folder row reports its account key, id and name. A contact row goes to one of two
        // listener calls, depending on its id.
        if (item.getNode().getData() instanceof ContactFolderAdapter.FolderRow) {
          ContactFolderAdapter.FolderRow folderRow = (ContactFolderAdapter.FolderRow)item.getNode().getData();

          folder.setId(folderRow.id);
          folder.setType(folderRow.folderType);
          folder.setName(folderRow.displayName);
          listener.onAccountUpdated(String.valueOf(folderRow.accountKey), folderRow.id, folderRow.displayName);
        } else if (item.getNode().getData() instanceof ContactFolderAdapter.ContactRow) {
          ContactFolderAdapter.ContactRow contactRow = (ContactFolderAdapter.ContactRow)item.getNode().getData();
          // The row with this fixed id is sent to onFolderRenamed; every other contact row goes to
          // onSyncStateChanged with its mailbox id.
          if (contactRow.id == 1125899906842624L) {
            listener.onFolderRenamed(contactRow.id, contactRow.displayName);
          } else {
            listener.onSyncStateChanged(String.valueOf(contactRow.accountKey), contactRow.displayName, contactRow.mailboxId);
          }
        }
      }
    }

  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int rawPosition, long id) {
    final int position = rawPosition - listView.getHeaderViewsCount();
    final FolderTree.FolderTreeItem item = ((ContactFolderAdapter)adapter).getTreeItem(position);
    selectedPosition = -1;
    selectedPosition2 = -1;

    // Only adapter items whose id matches neither fixed constant get a menu. For any other row the
    // method returns false, which leaves the long press to default handling.
    if (item != null && item.getNode().getData() != null
        && item.getNode().getData() instanceof ContactListItem.AdapterItem
        && ((ContactListItem.AdapterItem)item.getNode().getData()).id != 1125899906842624L
        && ((ContactListItem.AdapterItem)item.getNode().getData()).id != 1152921504606846976L) {
      selectedPosition = position;
      selectedPosition2 = position;
      pendingSelectedId = ((ContactListItem.AdapterItem)item.getNode().getData()).id;
      // Opening the context menu leads to onMAMCreateContextMenu, which reads the selectedPosition
      // set just above.
      activity.openContextMenu(listView);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onMAMCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    // Runs only after a long press has stored a position, and only when the menu was enabled
    // through the arguments.
    if (contextMenuEnabled && selectedPosition > -1) {
      final FolderTree.FolderTreeItem item = ((ContactFolderAdapter)adapter).getTreeItem(selectedPosition);
      if (item != null && item.getNode().getData() instanceof ContactListItem.AdapterItem) {
        long mailboxId = -1;
        long mailboxType = -1;
        long accountId = -1;
        if (item.getNode().getData() instanceof ContactFolderAdapter.FolderRow) {
          ContactFolderAdapter.FolderRow folderRow = (ContactFolderAdapter.FolderRow)item.getNode().getData();
          mailboxId = folderRow.id;
          mailboxType = folderRow.folderType;
          accountId = folderRow.accountKey;
        } else if (item.getNode().getData() instanceof ContactFolderAdapter.ContactRow) {
          // A contact row has no folder type, so mailboxType stays -1, and the row's own id is
          // passed as the account id.
          ContactFolderAdapter.ContactRow contactRow = (ContactFolderAdapter.ContactRow)item.getNode().getData();

          mailboxId = contactRow.mailboxId;
          accountId = contactRow.id;
        }
        showContextMenu(mailboxId, mailboxType, accountId, (ContactListItem.AdapterItem)item.getNode().getData());
      }
    }
  }

  private void showContextMenu(final long mailboxId, final long mailboxType, final long accountId,
      final ContactListItem.AdapterItem adapterItem) {

    // No sheet is shown for a negative mailbox id, an account id of zero or less, the fixed
    // account id constant, or mailbox type 66.
    if (mailboxId < 0 || accountId <= 0 || accountId == 1152921504606846976L
        || mailboxType == 66) {
      return;
    }
    Account account = null;
    // The account must be in the list stored by the last load; if it is not there, no sheet is
    // shown.
    for (int i = 0; i < accounts.size(); i++) {
      if (accounts.get(i) != null && accounts.get(i).getId() == accountId) {
        account = accounts.get(i);
        break;
      }
    }

    if (account != null) {
      actionSheet = ViewUtils
          .createPopup(activity, R.menu.contact_mailbox_context_menu, adapterItem.displayName, null, new ActionSheet.ActionSheetListener() {

            @Override
            public void onDismiss() {
              menu = null;
              actionSheet = null;
            }

            @Override
            public void onPrepareActionSheetView(Menu m) {
              // Items are removed before the sheet is shown. Folder rows lose add_folder, and type
              // 66 folders also lose delete and rename; contact rows lose delete and rename.
              menu = m;
              if (adapterItem instanceof ContactFolderAdapter.FolderRow
                  || adapterItem instanceof ContactFolderAdapter.ContactRow) {
                if (adapterItem instanceof ContactFolderAdapter.FolderRow) {
                  m.removeItem(R.id.add_folder);
                  if (((ContactFolderAdapter.FolderRow)adapterItem).folderType == 66) {
                    m.removeItem(R.id.delete_folder);
                    m.removeItem(R.id.rename_folder);
                  }

                } else {
                  m.removeItem(R.id.delete_folder);
                  m.removeItem(R.id.rename_folder);
                }
              }
            }

            @Override
            public void onActionSheetOptionClick(MenuItem item) {
              UserActionTracker.trackMenuItem(item);
              switch (item.getItemId()) {
                case R.id.add_folder:
                  AnalyticsReporter.sendEvent("ContactSubfolders", "UserTappedOnAddFolder", null, -1, activity);
                  // Add and rename both use FolderNameDialog; the last argument is true only for
                  // rename.
                  FolderNameDialog.show(getFragmentManager(), mailboxId, accountId, false);
                  break;
                case R.id.rename_folder:
                  AnalyticsReporter.sendEvent("ContactSubfolders", "UserTappedOnRenamedFolder", null, -1, activity);
                  FolderNameDialog.show(getFragmentManager(), mailboxId, accountId, true);
                  break;
                case R.id.delete_folder:
                  AnalyticsReporter.sendEvent("ContactSubfolders", "UserTappedOnDeleteFolder", null, -1, activity);
                  DeleteFolderDialog.show(getFragmentManager(), mailboxId);
                  break;
                default:
                  break;
              }
            }
          });
    }
  }

  @Override
  void onQueryChanged(String query) {
    if (hasView()) {
      // Stored as typed; % and _ are escaped with ';' when the loader is created, so they match
      // literally in the search, presumably a LIKE pattern using ';' as its escape.
      searchQuery = query;
      // A started loader is forced to reload, then restartLoader replaces it so that
      // onCreateLoader runs again with the new searchQuery.
      Loader lookupLoader = loaderManager.getLoader(1);
      if (lookupLoader != null && citrix.android.content.Loader.isStarted(lookupLoader)) {
        citrix.android.content.Loader.forceLoad(lookupLoader);
      }
      loaderManager.restartLoader(1, null, loaderCallbacks2);
    }
  }

  @Override
  void exitSearchMode() {
    ViewUtils.setViewVisibility(searchView, View.GONE);
    // The listener is told that the search ended; the query itself is not cleared here.
    listener.onSearchClosed(true);

  }

  private class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    @Override
    public void onLoadFinished(Loader loader, Object cursor) {
      updateFolders(loader, (Cursor)cursor);
    };

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // searchQuery is escaped each time a loader is created, so a query changed through
      // onQueryChanged takes effect on the restart.
      return ContactFolderAdapter.createLoader(activity, accountId, escapeLikeWildcards(searchQuery));
    }

    public void updateFolders(Loader<Cursor> loader, Cursor cursor) {
      // The loader delivers a FolderLoadResult typed as a Cursor; this cast depends on
      // createLoader producing that type.
      final ContactListItem.FolderLoadResult result = (ContactListItem.FolderLoadResult)cursor;
      // Kept for showContextMenu, which looks up the pressed row's account in this list.
      accounts = result.accounts;
      ((ContactFolderAdapter)adapter).setFolders(result.folders);
      ((ContactFolderAdapter)adapter).setMultipleAccounts(result.accounts.size() > 1);
      // After a reload the earlier selection is reported again. If the row at the saved position
      // still has the pending id, it is reported directly; otherwise the list is scanned for a
      // folder with that id. The pending id is cleared in both cases.
      if (selectedPosition2 > -1 && ((ContactFolderAdapter)adapter).items.size() > selectedPosition2) {

        final FolderTree.FolderTreeItem item = ((ContactFolderAdapter)adapter).getTreeItem(selectedPosition2);
        if (item.getNode().getData() instanceof ContactListItem.FolderItem) {
          if (((ContactListItem.FolderItem)item.getNode().getData()).id != pendingSelectedId) {
            // The item at the saved position changed; look the folder up by its id.
            for (FolderTree.FolderTreeItem folderTree : ((ContactFolderAdapter)adapter).items) {
              if (folderTree.getNode().getData() instanceof ContactListItem.FolderItem
                  && ((ContactListItem.AdapterItem)folderTree.getNode().getData()).id == pendingSelectedId) {
                ContactFolderAdapter.FolderRow folder = (ContactFolderAdapter.FolderRow)folderTree.getNode().getData();
                listener.onAccountUpdated(String.valueOf(folder.accountKey), folder.id, folder.displayName);
                break;
              }
            }
          } else {
            ContactFolderAdapter.FolderRow folder = (ContactFolderAdapter.FolderRow)item.getNode().getData();
            listener.onAccountUpdated(String.valueOf(folder.accountKey), folder.id, folder.displayName);

          }
        }
        pendingSelectedId = -1;
      }
      // Marks that at least one load has finished.
      loaded = true;

    }

    @Override
    public void onLoaderReset(Loader loader) {
      ((ContactFolderAdapter)adapter).setFolders((ArrayList) null);
    }

  }
}

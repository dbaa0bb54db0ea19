/*
 * Builds and saves the Feeds screen configuration for one account, where each card is identified
 * by a long id: positive ids are mail folders and the others are smart mailboxes.
 * getFeedsCardListJson gathers the available smart cards, the account's visible folders as a
 * flattened tree and the currently selected cards, then serializes them with Gson.
 * saveSelectedCards parses the same structure back and stores the new card order in
 * AccountPreferences. The remaining static helpers read or edit that stored order and classify
 * card ids, always passing CARD_IDS as the default order.
 */
package com.pelvaro.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.common.widget.FolderTree;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.MailboxDisplayHelper;
import com.pelvaro.emailcommon.provider.AccountFeedsConfig;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.mail.droid.cigna.R;
import com.pelvaro.reactnative.ReactNativeFeedsActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FeedsCardHelper {

  /**
   * Default card order passed whenever the saved order is read: unread, calendar invites, upcoming
   * meetings, then manager mails.
   */
  static final long[] CARD_IDS = new long[]{-3L, -12L, -13L, -14L};

  /**
   * Column order matters, because getAllFolders reads the id, name and parent key by index 0, 1
   * and 2.
   */
  private static final String[] FOLDER_PROJECTION = new String[] {"_id", "displayName", "parentKey"};

  public static Intent createFeedsIntent(Activity activity, long accountId) {
    // Opening the feeds screen also clears the feeds hint preference for the account.
    AccountPreferences.getInstance(activity).setShowFeedsHint(false);
    return ReactNativeFeedsActivity.createIntent(activity, accountId);
  }

  @VisibleForTesting
  static ArrayList<FeedsCardMap> getAvailableCards(Context context, long accountId) {
    LogHelper.info("Feeds", "Starting creating available cards");
    // The list order is the order offered to the user: three fixed cards, then up to three cards
    // that depend on the account's feeds config, then VIP and starred.
    ArrayList<FeedsCardMap> availableCards = new ArrayList<>();
    availableCards.add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.upcoming_meetings),
        String.valueOf(-13L)));
    availableCards.add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_calendar_invites),
        String.valueOf(-12L)));
    availableCards.add(
        new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_unread), String.valueOf(-3L)));

    AccountFeedsConfig feedsConfig = AccountFeedsConfig.loadForAccount(context, accountId);
    // Without a feeds config, only the five fixed cards are offered.
    if (feedsConfig != null) {
      if (feedsConfig.hasLabelValue()) {
        availableCards.add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_manager_mails),
            String.valueOf(-14L)));
      }
      if (feedsConfig.hasSecondaryValues()) {
        availableCards.add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_peers_mails),
            String.valueOf(-16L)));
      }
      if (feedsConfig.hasTertiaryValues()) {
        availableCards.add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_reports_mails),
            String.valueOf(-15L)));
      }
    }

    availableCards
        .add(new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_vip), String.valueOf(-7L)));
    availableCards.add(
        new FeedsCardMap(citrix.android.content.Context.getString(context, R.string.account_folder_list_summary_starred), String.valueOf(-4L)));
    LogHelper.info("Feeds", "Created available cards");
    return availableCards;
  }

  @VisibleForTesting
  static ArrayList<FeedsCardMap> getSelectedCards2(Context context, long accountId, ArrayList<FeedsAllFoldersMap> allFolders) {
    LogHelper.info("Feeds", "Started creating selected cards");
    ArrayList<FeedsCardMap> selectedCards = new ArrayList<>();

    final HashMap<String, String> allFoldersMap = buildNameMap(allFolders);

    long[] selectedCardIds = AccountPreferences.getInstance(context).getFeedsOrder(accountId, CARD_IDS);

    for (long cardId : selectedCardIds) {
      FeedsCardMap feedsCard = new FeedsCardMap();
      feedsCard.setId(String.valueOf(cardId));
      // Positive ids are real folders, the others are smart mailboxes.
      if (cardId > 0) {
        // A saved folder id that is no longer among the visible folders gets a null name, because
        // the map has no entry for it.
        feedsCard.setName(allFoldersMap.get(String.valueOf(cardId)));
      } else {
        feedsCard.setName(MailboxDisplayHelper.getMailboxName(context, cardId));
      }
      selectedCards.add(feedsCard);
    }

    LogHelper.info("Feeds", "Created selected cards");
    return selectedCards;
  }

  private static HashMap<String, String> buildNameMap(ArrayList<FeedsAllFoldersMap> allFolders) {
    HashMap<String, String> result = new HashMap<>();
    // A null folder list, which getAllFolders returns when there are no matching folders, gives an
    // empty map. When ids repeat, the later folder wins.
    if (allFolders != null) {
      for (FeedsAllFoldersMap e : allFolders) {
        result.put(e.getId(), e.getName());
      }
    }
    return result;
  }

  @VisibleForTesting
  static ArrayList<FeedsAllFoldersMap> getAllFolders(Context context, long accountId) {
    final String[] args = { String.valueOf(accountId) };

    LogHelper.info("Feeds", "Started creating all folders");
    // The try-with-resources block closes the cursor on every path, including both returns.
    try (final Cursor c = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
        com.pelvaro.emailcommon.provider.Mailbox.CONTENT_URI, FOLDER_PROJECTION,
        "accountKey=? AND type<64 AND flagVisible=1 AND type != 4 AND type != 3", args,
        "CASE type WHEN 0 THEN 0 WHEN 3 THEN 1 WHEN 5 THEN 2 WHEN 4 THEN 3 WHEN 6 THEN 4 WHEN 7 THEN 5 WHEN 66 THEN 6 ELSE 10 END ,displayName COLLATE LOCALIZED ASC")) {
      if (c != null) {
        if (c.moveToFirst()) {
          ArrayList<FolderTree.FolderNode> folders = new ArrayList<>();

          do {
            String parent = c.getString(2);
            // The parent key is parsed even for top-level folders, because FolderInfo needs the
            // numeric parent while FolderNode needs null for a root.
            long parentLong = Long.parseLong(parent);
            // -1 marks a top level folder
            if (-1L == parentLong) {
              parent = null;
            }
            String id = c.getString(0);
            String name = c.getString(1);
            // Only the id, name and parent are known here, so the remaining FolderInfo fields are
            // set to -1.
            FolderSorter.FolderInfo fi = new FolderSorter.FolderInfo(Long.parseLong(id), name, parentLong, -1L, -1,
                -1, -1, -1);

            FolderTree.FolderNode fn = new FolderTree.FolderNode(fi, id, parent);
            fn.setExpanded(true);

            folders.add(fn);

          } while (c.moveToNext());

          // Builds the folder hierarchy from parent ids, then flattens it into resultArr, which
          // toFolderMaps turns into name, id and depth entries.
          ArrayList<FolderTree.FolderTreeItem> folderTreeItems = FolderTree.buildTree(folders);
          ArrayList<FolderTree.FolderTreeItem> resultArr = new ArrayList<>();
          FolderSorter.flattenTree(folderTreeItems, null, null, resultArr, true);
          LogHelper.info("Feeds", "Created all folders");
          return toFolderMaps(resultArr);
        }
      }
      LogHelper.info("Feeds", "Created all folders");
      // Returns null, not an empty list, when the cursor is null or has no rows.
      return null;
    }
  }

  public static String getFeedsCardListJson(Context context, long accountId) {
    LogHelper.info("Feeds", "Starting creating FeedsCardListMap");
    // Folders are loaded once and shared: they go into the JSON and also supply the names of the
    // selected folder cards.
    ArrayList<FeedsAllFoldersMap> allFolders = getAllFolders(context, accountId);

    FeedsCardListMap feedsCardsDetails = new FeedsCardListMap(
        getAvailableCards(context, accountId),
        allFolders,
        getSelectedCards2(context, accountId, allFolders));
    LogHelper.info("Feeds", "Created FeedsCardListMap");

    LogHelper.info("Feeds", "Starting creating JSON");
    Gson gson = new GsonBuilder().create();
    return gson.toJson(feedsCardsDetails);
  }

  private static ArrayList<FeedsAllFoldersMap> toFolderMaps(ArrayList<FolderTree.FolderTreeItem> resultArr) {
    ArrayList<FeedsAllFoldersMap> folderMaps = new ArrayList<>();
    for (FolderTree.FolderTreeItem folderTreeItem : resultArr) {
      // Nodes whose data is not a FolderInfo are skipped, and the depth is taken from the tree
      // node and sent as a string.
      if (folderTreeItem.getNode().getData() instanceof FolderSorter.FolderInfo) {
        FolderSorter.FolderInfo info = (FolderSorter.FolderInfo) folderTreeItem.getNode().getData();
        folderMaps.add(new FeedsAllFoldersMap(info.displayName, String.valueOf(info.mailboxId), String.valueOf(folderTreeItem.getNode().getDepth())));
      }
    }
    return folderMaps;
  }


  /**
   * Removes every occurrence of cardId from the saved order, and writes the order back only if
   * something was removed. For example, [-3, -12, -13, -14] with cardId -12 saves and returns [-3,
   * -13, -14]. The filtered array is returned either way.
   */
  static long[] dropCard(Context context, long accountId, long cardId) {
    AccountPreferences accountPreferences = AccountPreferences.getInstance(context);
    long[] cardIds = accountPreferences.getFeedsOrder(accountId, CARD_IDS);
    ArrayList<Long> newIds = new ArrayList<>(cardIds.length);
    boolean modified = false;
    for (long id : cardIds) {
      if (id != cardId) {
        newIds.add(id);
      } else {
        modified = true;
      }
    }
    if (modified) {
      accountPreferences.setFeedsOrder(accountId, CommonUtils.toLongArray(newIds));
    }
    return CommonUtils.toLongArray(newIds);
  }

  public static Pair<Integer, Integer> saveSelectedCards(final Context context, String json, final long accountId) {
    Gson gson = new GsonBuilder().create();
    // Only the selectedCards part of the parsed structure is used.
    FeedsCardListMap result = gson.fromJson(json, FeedsCardListMap.class);
    long[] ids = result.getSelectedCards();
    final ArrayList<Long> autoSyncedMailboxes = new ArrayList<>();
    int selectedNumbers = 0;
    int smartFoldersNumber = 0;
    // With no selected ids, nothing is saved and both counts stay zero, but the analytics
    // dimensions are still sent.
    if (null != ids) {
      for (long mailboxId : ids) {
        // For [-3, 42, -12, 57], this counts two smart cards and two folders, and queues folders
        // 42 and 57 for auto-sync.
        if (mailboxId > 0) {
          selectedNumbers++;
          autoSyncedMailboxes.add(mailboxId);
        } else {
          smartFoldersNumber++;
        }
      }

      if (!autoSyncedMailboxes.isEmpty()) {
        // Auto-sync is enabled on the IO scheduler, and the order below is saved without waiting
        // for it.
        io.reactivex.Completable.fromAction(
            () -> Mailbox.enableAutoSync(context, autoSyncedMailboxes)
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe();
      }

      AccountPreferences.getInstance(context).setFeedsOrder(accountId, ids);

      if (ids.length > 0) {
        // The first id of the new order is reported by its smart mailbox name.
        AnalyticsReporter.sendEvent("Feeds", "First Feeds Card on change",
            AnalyticsReporter.getSmartMailboxName(ids[0]), -1, context);
      }
    }

    AnalyticsReporter.sendCustomDimension(context, 86, String.valueOf(smartFoldersNumber));
    AnalyticsReporter.sendCustomDimension(context, 87, String.valueOf(selectedNumbers));

    // The first element is the smart card count and the second is the folder count, the same order
    // that getCardCounts uses.
    return new Pair<>(smartFoldersNumber, selectedNumbers);
  }

  /**
   * The -14, -16 and -15 cards pass only when the managerEnabled, peersEnabled and reportsEnabled
   * flags are set, and every other id passes. For example, [-3, -14, -16] with only peers enabled
   * gives [-3, -16].
   */
  static long[] filterByEnabled(CardFlags filterSettings, long[] visibleCardIds) {
    ArrayList<Long> enabledCardIds = new ArrayList<>();
    for (Long id : visibleCardIds) {
      if (id == -14L) {
        if (filterSettings.managerEnabled) {
          enabledCardIds.add(id);
        }
      } else if (id == -16L) {
        if (filterSettings.peersEnabled) {
          enabledCardIds.add(id);
        }
      } else if (id == -15L) {
        if (filterSettings.reportsEnabled) {
          enabledCardIds.add(id);
        }
      } else {
        enabledCardIds.add(id);
      }
    }
    return CommonUtils.toLongArray(enabledCardIds);
  }

  /**
   * Returns the ids of newCardIds that are missing from oldCardIds, in newCardIds order. An id is
   * added once the inner loop reaches the last old id without a match. For example, new [-3, 5, 7]
   * and old [5] gives [-3, 7]. A null or empty new array gives null, a null or empty old array
   * gives all of new, and a repeated new id is added each time.
   */
  static List<Long> difference(long[] newCardIds, long[] oldCardIds) {
    if (newCardIds == null || newCardIds.length == 0) {
      return null;
    }
    if (oldCardIds == null || oldCardIds.length == 0) {
      return com.google.common.primitives.Longs.asList(newCardIds);
    }
    List<Long> diff = new ArrayList<>();
    for (long id : newCardIds) {
      for (int i = 0; i < oldCardIds.length; i++) {
        if (id == oldCardIds[i]) {
          break;
        }
        if (i == oldCardIds.length - 1) {
          diff.add(id);
        }
      }
    }

    return diff;
  }

  static String getEmptyCardText(Context context, long mailboxId) {
    if (mailboxId == -3L) {
      return citrix.android.content.Context.getString(context, R.string.feeds_empty_unread_card_text);
    }
    if (mailboxId == -12L) {
      return citrix.android.content.Context.getString(context, R.string.feeds_empty_calendar_invite_text);
    }
    if (mailboxId == -13L) {
      return citrix.android.content.Context.getString(context, R.string.feeds_empty_upcoming_meetings_text);
    }
    // Every other id, including folders and the other smart cards, uses the generic empty text.
    return citrix.android.content.Context.getString(context, R.string.feeds_empty_mailbox_card_text);
  }

  /**
   * Counts the ids of the saved order as special (zero or negative) or folders (positive). When
   * safeMode is false, it skips the read and returns -1 for both.
   */
  public static Pair<Integer, Integer> getCardCounts(Context context, long accountId, boolean safeMode) {
    if (safeMode) {
      long[] oldCards = AccountPreferences.getInstance(context).getFeedsOrder(accountId, CARD_IDS);
      int specialCards = 0;
      int otherFolders = 0;
      for (long id : oldCards) {
        if (id > 0) {
          otherFolders++;
        } else {
          specialCards++;
        }
      }
      return new Pair<>(specialCards, otherFolders);
    } else {
      return new Pair<>(-1, -1);
    }
  }

  static int mapFeedType(int feedType) {
    switch (feedType) {
      case 0:
        return 5;
      case 1:
        return 2;
      case 2:
        return 5;
      default:
        throw new IllegalArgumentException("Type not supported : " + feedType);
    }
  }

  static long[] removeValue(long[] values, long value) {
    if (values == null || values.length == 0) {
      return values;
    }
    // Every element equal to value is removed, so the result can be shorter by more than one. A
    // null or empty input is returned as it is.
    List<Long> list = new ArrayList<>(values.length - 1);
    for (long v : values) {
      if (v != value) {
        list.add(v);
      }
    }
    return CommonUtils.toLongArray(list);
  }

  /**
   * -13 and -12 get their own kinds, folders and isSpecialCard ids share kind 0, and
   * Long.MIN_VALUE and Long.MIN_VALUE + 1 get kinds 3 and 4. Any other id, such as -5, throws.
   */
  static int getCardKind(long id) {
    if (id == -13L) {
      return 2;
    } else if (id == -12L) {
      return 1;
    }
    if (id > 0 || isSpecialCard(id)) {
      return 0;
    } else if (id == Long.MIN_VALUE) {
      return 3;
    } else if (id == -9223372036854775807L) {
      return 4;
    } else {
      throw new IllegalArgumentException("Invalid mailbox is : " + id);
    }
  }

  /**
   * -12 and -13 are not included, so getCardKind checks them before calling this.
   */
  static boolean isSpecialCard(long v) {
    return v == -3L
        || v == -14L
        || v == -16L
        || v == -15L
        || v == -7L
        || v == -4L;
  }
}

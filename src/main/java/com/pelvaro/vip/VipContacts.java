/*
 * Reads and maintains VIP membership, stored as group-membership data rows whose group has source
 * id VIP. It works through the contacts content resolver, and during upgrade directly on the
 * SQLite database. Lookups go through queryVipContacts, which either defers to the static provider
 * when one is set, or queries the Data URI for membership rows and then runs a second query per
 * match for that raw contact's email. getEmailAddresses and getVipContacts first turn an account
 * id into an account name filter. ensureAccountGroups and upgradeDatabase create per-account VIP
 * groups, and the latter also repoints memberships whose group belongs to another account.
 */
package com.pelvaro.vip;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import citrix.android.content.ContentResolver;

import com.pelvaro.LogHelper;
import com.pelvaro.contacts.ContactSaveService;
import com.pelvaro.contacts.providers.ContactsContract;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class VipContacts {
    /**
     * Projection for VIP queries, read by position in queryVipContacts: index 0 is contact id, 1
     * lookup key, 2 display name and 3 raw contact id, so reordering breaks those reads.
     */
    private static final String[] CONTACT_COLUMNS = {
            "contact_id", "lookup",
            "display_name", "raw_contact_id",};
    /**
     * Projection for the group summary query in ensureAccountGroups, which reads index 0 as the
     * account name and index 3 as the group id.
     */
    private static final String[] ACCOUNT_COLUMNS = {
            "account_name",
            "account_type", "data_set", "_id"};

    /**
     * When non-null, queryVipContacts returns provider.load() and ignores its raw contact id and
     * account name, so every lookup routed through it sees the same list.
     */
    public static VipProvider provider;

    // resolve VIP email address by raw contact id and account id
    public static ArrayList<String> getEmailAddresses(Context context, long rawContactId, long accountId) {
        // A null name leaves the query without an account filter; queryVipContacts applies the
        // name only when rawContactId is -1.
        String accountName = null;
        // no account filter for the two special account ids
        if (accountId != -1L && accountId != 1152921504606846976L) {
            accountName = Account.getEmailAddressFromAccountId(context, accountId);
        }

        return getEmailAddressesByAccount(context, rawContactId, accountName);
    }

    // resolve VIP email address by raw contact id and account name
    public static ArrayList<String> getEmailAddressesByAccount(Context context, long rawContactId,
                                                               String accountName) {
        // When the provider hook is set, rawContactId and accountName have no effect on this list.
        List<VipContact> vipContactList = queryVipContacts(context, rawContactId, accountName);

        ArrayList<String> emailList = new ArrayList<>();
        // queryVipContacts builds a non-null list itself, but provider.load() may return null,
        // which yields an empty result here.
        if (vipContactList != null) {
            for (VipContact vipContact : vipContactList) {
                // One entry per VIP row in query order; duplicate addresses are kept as they come.
                emailList.add(vipContact.getEmail());
            }
        }

        return emailList;
    }


    /**
     * Matches a group-membership row in the VIP group for this exact contact id and lookup key, so
     * a stale lookup key gives false; a null cursor also gives false.
     */
    public static boolean isContactInVip(Context context, long contactId, String lookupKey) {
        boolean isVip = false;
        String selection = "mimetype=? AND group_sourceid=? AND contact_id=? AND lookup=?";
        String[] selectionArgs = {"vnd.android.cursor.item/group_membership",
                "VIP", Long.toString(contactId), lookupKey};
        String order = null;

        Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                getVipContactsUri(), CONTACT_COLUMNS, selection, selectionArgs, order);

        if (cursor != null) {
            try {
                // Any number of matching rows counts, so memberships from several raw contacts of
                // one contact still yield true.
                isVip = cursor.getCount() > 0;
            } finally {
                cursor.close();
            }
        }

        return isVip;
    }

    /**
     * Same account id handling as getEmailAddresses, but returns the full VipContact objects
     * instead of only their emails.
     */
    public static List<VipContact> getVipContacts(Context context, long rawContactId, long accountId) {
        String accountName = null;
        // no account filter for the two special account ids
        if (accountId != -1L && accountId != 1152921504606846976L) {
            accountName = Account.getEmailAddressFromAccountId(context, accountId);
        }

        return queryVipContacts(context, rawContactId, accountName);
    }


    /**
     * Moves VIP memberships so each points at the VIP group of its own raw contact's account. It
     * collects memberships whose VIP group belongs to a different account, finds or inserts the
     * target group per account, then rewrites data1 on those data rows, one UPDATE per old/new
     * group pair. It runs on the raw tables, not through the provider.
     */
    public static void upgradeDatabase(SQLiteDatabase database) {
        Long mimeTypeCol = -1L;
        Cursor mimeTypeCursor = null;
        Cursor groups = null;
        Cursor groupMembers = null;
        HashMap<String, Long> map = new HashMap<String, Long>();
        // "oldGroupId:newGroupId" -> raw contact ids
        ListMultimap multiMap = ArrayListMultimap.create();
        try {
            // Counts accounts rows that have a name; with fewer than two, no membership can point
            // at another account's group, so the method returns before any query.
            long count = DatabaseUtils.queryNumEntries(database, "accounts",
                    "account_name NOT NULL",
                    null);

            if (count < 2) {
                LogHelper.debug("VIP", "Multiple accounts not configured. Skipping upgrade logic"); // migration is not required if less than 2 account
                return;
            }

            // Data rows store a numeric mimetype_id rather than the mimetype string, so that id is
            // looked up first and used in both the join and the UPDATE.
            mimeTypeCursor = database.query("mimetypes", new String[]{"_id"},
                    "mimetype=?",
                    new String[]{"vnd.android.cursor.item/group_membership"},
                    null, null, null);

            if (mimeTypeCursor != null && mimeTypeCursor.moveToFirst()) {
                mimeTypeCol = mimeTypeCursor.getLong(0);
            } else {
                LogHelper.debug("VIP", "Could not find the mime-type. Skipping upgrade logic");
                return;
            }
            // Each row is a membership whose VIP group, held in data1, belongs to a different
            // account than its raw contact; that contact's account name becomes the target.
            String query = "select groups._id,groups.account_name,data.raw_contact_id,raw_contacts.account_name"
                    + " from groups"
                    + " INNER JOIN data"
                    + " ON data.data1 = groups._id"
                    + " INNER JOIN raw_contacts"
                    + " ON raw_contacts._id = data.raw_contact_id"
                    + " WHERE groups.sourceid =?"
                    + " AND groups.account_name != raw_contacts.account_name"
                    + " AND mimetype_id =?";

            groups = database.rawQuery(query, new String[]{"VIP", String.valueOf(mimeTypeCol)});
            // Column indexes into the select list above: 0 group id, 2 raw contact id, 3 raw
            // contact's account name; column 1 is never read.
            int rawContactCol = 2;
            int groupIdCol = 0;
            int groupAccountCol = 3;
            if (null != groups && groups.moveToFirst()) {
                do {
                    String accountNameCol = groups.getString(groupAccountCol);
                    Long rawContactIdCol = groups.getLong(rawContactCol);
                    long groupId = groups.getLong(groupIdCol);
                    long newGroupId;
                    // map caches account name to target group id, so the groups table is queried
                    // or written at most once per account.
                    if (!map.containsKey(accountNameCol)) {
                        // The cursor opened here is reassigned on each new account; the previous
                        // one is closed first and only the last one reaches the finally block.
                        if (groupMembers != null) {
                            groupMembers.close();
                        }
                        groupMembers = database.query("groups", new String[]{
                                "_id"}, "account_name=? AND sourceid=?",
                                new String[]{accountNameCol, "VIP"},
                                null, null, null);
                        if (null != groupMembers && groupMembers.moveToFirst()) {
                            newGroupId = groupMembers.getLong(0);
                        } else {
                            // No VIP group exists for this account yet, so one is inserted with
                            // the same fields ensureAccountGroups uses; the returned row id
                            // becomes the target.
                            ContentValues groupsContentValues = new ContentValues();
                            groupsContentValues.put("account_type", "com.pelvaro.exchange");
                            groupsContentValues.put("account_name", accountNameCol);
                            groupsContentValues.putNull("data_set");
                            groupsContentValues.put("title", "VIP");
                            groupsContentValues.put("sourceid", "VIP");
                            newGroupId = database.insert("groups", null, groupsContentValues);
                            LogHelper.info("VIP", " Created new VIP group with id : " + newGroupId);
                        }
                        map.put(accountNameCol, newGroupId);
                    } else {
                        newGroupId = map.get(accountNameCol);
                    }

                    // Example: a membership in group 5 for a contact whose account's VIP group is
                    // 9 gives key "5:9", and every raw contact under that key is updated together.
                    String key = groupId + ":" + newGroupId;
                    multiMap.put(key, rawContactIdCol);

                } while (groups.moveToNext());

                for (String key : (Set<String>) multiMap.keySet()) {
                    // Filtering on mimetype_id and the old group id in data1 limits the change to
                    // the collected membership rows, leaving other data rows of those raw contacts
                    // alone.
                    String selectionString = "raw_contact_id IN " + CommonUtils.toSqlLongListIn(new ArrayList<Long>(multiMap.get(key))) + " AND mimetype_id=? AND data1=?";
                    // Group ids are numeric, so splitting on the colon gives back exactly the old
                    // and new ids.
                    String[] argsArray = key.split(":");
                    String oldGroupId = argsArray[0];
                    String newGroupId = argsArray[1];

                    ContentValues dataContentValues = new ContentValues();
                    dataContentValues.put("data1", newGroupId);

                    database.update("data", dataContentValues,
                            selectionString, new String[]{String.valueOf(mimeTypeCol), oldGroupId});
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // Only IndexOutOfBoundsException is caught; any other exception propagates to the
            // caller after the finally block closes the cursors.
            LogHelper.debug("VIP", "Exception during upgrade : " + e.getMessage());
        } finally {
            // Runs on every path, including both early returns; groupMembers holds only the last
            // cursor opened, earlier ones were closed in the loop.
            if (groups != null) {
                groups.close();
            }

            if (mimeTypeCursor != null) {
                mimeTypeCursor.close();
            }

            if (groupMembers != null) {
                groupMembers.close();
            }
        }
    }


    // get VIP contact id and email address by accountName and raw contact id
    public static List<VipContact> queryVipContacts(Context context, long rawContactId, String accountName) {
        // The provider hook replaces the whole query below.
        if (null != provider) {
            return provider.load();
        }

        List<VipContact> list = new LinkedList<VipContact>();

        String selection;
        String[] selectionArgs;
        // Three filters: rawContactId -1 with an account name limits rows to that account, -1
        // without one returns VIP rows of all accounts, and any other id filters by that raw
        // contact alone, ignoring accountName.
        if (rawContactId == -1) {
            if (accountName != null) {
                selection = "mimetype=? AND group_sourceid=? AND account_name=?";
                String[] tempSelectionArgs = {"vnd.android.cursor.item/group_membership",
                        "VIP", accountName};
                selectionArgs = tempSelectionArgs;
            } else {
                selection = "mimetype=? AND group_sourceid=?";
                String[] tempSelectionArgs = {"vnd.android.cursor.item/group_membership",
                        "VIP"};
                selectionArgs = tempSelectionArgs;
            }
        } else {
            selection = "mimetype=? AND group_sourceid=? AND raw_contact_id=?";
            String[] tempSelectionArgs = {"vnd.android.cursor.item/group_membership",
                    "VIP", Long.toString(rawContactId)};
            selectionArgs = tempSelectionArgs;
        }

        Cursor cursor = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                getVipContactsUri(), CONTACT_COLUMNS, selection, selectionArgs, null);

        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst fails; the getCount check below then skips every
                // read, and moveToNext ends the loop.
                cursor.moveToFirst();

                do {
                    if (cursor.getCount() > 0) {
                        long id = cursor.getLong(0);
                        String lookupKey = cursor.getString(1);
                        String displayName = cursor.getString(2);
                        long raw_contact_id = cursor.getLong(3);

                        // Second query on the same Data URI for email rows of this raw contact,
                        // run once per VIP row.
                        Cursor cursorData = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                                getVipContactsUri(),
                                new String[]{"data1"}, "mimetype=? AND raw_contact_id=?",
                                new String[]{"vnd.android.cursor.item/email_v2", Long.toString(raw_contact_id)},
                                null);

                        if (cursorData != null) {
                            try {
                                cursorData.moveToFirst();
                                // Only the first email row is used, so a contact with several
                                // addresses gives one entry and a raw contact with no email is
                                // left out.
                                if (cursorData.getCount() > 0) {
                                    String email = cursorData.getString(0);
                                    list.add(new VipContact(id, lookupKey, displayName, email, raw_contact_id));
                                }
                            } finally {
                                cursorData.close();
                            }
                        }
                    }
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Builds a new URI on each call; this class uses it for both membership and email queries.
     */
    public static Uri getVipContactsUri() {
        final Uri.Builder builder =
                ContactsContract.Data.CONTENT_URI.buildUpon();
        // default directory
        builder.appendQueryParameter("directory",
                String.valueOf(0L));
        return builder.build();
    }

    /**
     * Returns account name to VIP group id for every name in accountSet, plus any other account
     * that already has a VIP group. Existing groups are read from the group summary URI, and
     * missing ones are inserted through the resolver.
     */
    public static HashMap<String, Long> ensureAccountGroups(Context context, HashSet<String> accountSet) {
        HashMap<String, Long> accountList = new HashMap<>();

        // Only groups that are not deleted, not auto-add and not favorites count as existing, so a
        // deleted VIP group does not stop a new one being created.
        final String selection = "account_type NOT NULL AND "
                + "account_name NOT NULL AND "
                + "auto_add=0 AND "
                + "favorites=0 AND "
                + "deleted=0 AND "
                + "sourceid=?";


        final String[] selectionArgs = {"VIP"};


        final String sortOrder = "account_type, "
                + "account_name, "
                + "data_set, "
                + "title COLLATE LOCALIZED ASC";

        try (Cursor accounts = ContentResolver.query(citrix.android.content.Context.getContentResolver(context),
                ContactsContract.Groups.CONTENT_SUMMARY_URI,
                ACCOUNT_COLUMNS, selection, selectionArgs, sortOrder)) {
            if (accounts != null && accounts.moveToFirst()) {
                do {
                    // If one account name has several matching groups, the one sorted last
                    // overwrites the earlier ones in the map.
                    accountList.put(accounts.getString(0), accounts.getLong(3));
                } while (accounts.moveToNext());
            }
        }

        for (String account : accountSet) {
            if (!accountList.containsKey(account)) {
                ContentValues values = new ContentValues();

                values.put(
                        "account_type",
                        "com.pelvaro.exchange");
                values.put("account_name", account);
                values.putNull("data_set");
                values.put("title", "VIP");
                values.put("sourceid", "VIP");

                Uri groupUri = ContentResolver.insert(citrix.android.content.Context.getContentResolver(context),
                        ContactsContract.Groups.CONTENT_URI, values);
                // parseId reads the numeric last segment of the returned URI, so the map holds an
                // id for every requested account.
                long groupId = ContentUris.parseId(groupUri);
                accountList.put(account, groupId);
            }
        }

        return accountList;
    }

    /**
     * Takes the contact id from the last path segment of the intent's data URI and saves it as a
     * one-element array; a non-numeric segment throws NumberFormatException.
     */
    public static void handleSaveIntent(Context context, Intent saveIntent) {
        long id = Long.parseLong(citrix.android.content.Intent.getData(saveIntent).getLastPathSegment());
        long[] contactIds = {id};
        ContactSaveService.saveContacts(context, contactIds);
    }

    /**
     * Returns the entries of a that have no match in b, matching on contact id and raw contact id
     * only, not name or email. A null a gives a new empty list, and a null b returns a itself
     * rather than a copy; otherwise a new list is built and a is unchanged. Example: a holds
     * (1,10),(1,10),(1,11) and b holds (1,10): both (1,10) entries go, leaving [(1,11)].
     */
    public static List<VipContact> subtractContacts(List<VipContact> a, List<VipContact> b) {
        List<VipContact> list = new ArrayList<>();

        if (a == null) {
            return list;
        }

        if (b == null) {
            return a;
        }

        list.addAll(a);

        for (VipContact bContact : b) {
            for (Iterator<VipContact> it = list.iterator(); it.hasNext(); ) {
                VipContact aContact = it.next();
                if (bContact.getId() == aContact.getId() && bContact.getRawContactId() == aContact.getRawContactId()) {
                    it.remove();
                }
            }
        }

        return list;
    }

    /**
     * Value for one VIP membership row plus its first email; fields are set only by the
     * constructors.
     */
    public static class VipContact implements Parcelable {

        private long id;
        private long rawContactId;
        private Uri lookUpUri;
        private String displayName;
        private String email;

        public VipContact(long id, String lookupKey, String displayName, String email, long rawContactId) {
            this.id = id;
            // Stores the lookup URI built from id and lookup key, not the key itself.
            this.lookUpUri = ContactsContract.Contacts.getLookupUri(this.id, lookupKey);
            this.displayName = displayName;
            this.rawContactId = rawContactId;
            this.email = email;
        }

        /**
         * Reads fields in the same order writeToParcel writes them; changing either order alone
         * scrambles unparcelled objects.
         */
        public VipContact(Parcel source) {
            id = source.readLong();
            rawContactId = source.readLong();
            lookUpUri = Uri.parse(source.readString());
            displayName = source.readString();
            email = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getId() {
            return id;
        }

        public long getRawContactId() {
            return rawContactId;
        }

        public Uri getLookUpUri() {
            return lookUpUri;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof VipContact)) {
                return false;
            }

            VipContact c = (VipContact) o;

            // Compares all five fields, with null-tolerant checks for the objects, whereas
            // subtractContacts matches on the two ids only.
            return id == c.id
                    && rawContactId == c.rawContactId
                    && com.google.common.base.Objects.equal(lookUpUri, c.lookUpUri)
                    && com.google.common.base.Objects.equal(displayName, c.displayName)
                    && com.google.common.base.Objects.equal(email, c.email);
        }

        @Override
        public int hashCode() {
            // Folds each long into an int by XOR of its high and low halves and covers the same
            // fields as equals, so equal objects hash alike.
            int result = 17;
            result = 31 * result + (int) (id ^ (id >>> 32));
            result = 31 * result + (int) (rawContactId ^ (rawContactId >>> 32));
            result = 31 * result + (lookUpUri == null ? 0 : lookUpUri.hashCode());
            result = 31 * result + (displayName == null ? 0 : displayName.hashCode());
            result = 31 * result + (email == null ? 0 : email.hashCode());
            return result;
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            destination.writeLong(id);
            destination.writeLong(rawContactId);
            // lookUpUri must be non-null here, since toString is called on it.
            destination.writeString(lookUpUri.toString());
            destination.writeString(displayName);
            destination.writeString(email);
        }

        /**
         * createFromParcel and newArray delegate to the named helpers, which use the Parcel
         * constructor and a plain array.
         */
        public static final Creator<VipContact> CREATOR =
                new Creator<VipContact>() {
                    public VipContact readVipContact(Parcel source) {
                        return new VipContact(source);
                    }

                    public VipContact[] newVipContactArray(int size) {
                        return new VipContact[size];
                    }

                    @Override
                    public VipContact createFromParcel(Parcel source) {
                        return readVipContact(source);
                    }

                    @Override
                    public VipContact[] newArray(int size) {
                        return newVipContactArray(size);
                    }
                };
    }

    /**
     * Optional source assigned to provider; when set, its load() replaces the resolver query in
     * queryVipContacts.
     */
    public interface VipProvider {
        public List<VipContact> load();
    }
}

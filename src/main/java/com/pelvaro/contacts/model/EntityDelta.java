package com.pelvaro.contacts.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Entity;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.pelvaro.contacts.providers.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;

/**
 * The change from one state of a raw contact (its row and data rows) in the app's contacts store to
 * another, as operations on that store: a raw contact that was not there is inserted with its data
 * rows; otherwise changed values are updated, new data rows inserted and missing ones deleted.
 */
public class EntityDelta {
    private final Entity before;
    private final Entity after;

    private EntityDelta(Entity before, Entity after) {
        this.before = before;
        this.after = after;
    }

    /** before: the stored state (null when the raw contact is new); after: the state wanted. */
    public static EntityDelta from(Entity before, Entity after) {
        return new EntityDelta(before, after);
    }

    private Long beforeId() {
        return before == null ? null : before.getEntityValues().getAsLong(RawContacts._ID);
    }

    /** An assertion that the stored raw contact is still at the version read, so a change made meanwhile fails the batch. */
    public void buildAssert(ArrayList<ContentProviderOperation> ops) {
        Long id = beforeId();
        Integer version = before == null ? null : before.getEntityValues().getAsInteger(RawContacts.VERSION);
        if (id == null || version == null) {
            return;
        }
        ops.add(ContentProviderOperation.newAssertQuery(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(RawContacts._ID + "=?", new String[] {String.valueOf(id)})
                .withValue(RawContacts.VERSION, version)
                .build());
    }

    /** The operations turning the stored state into the wanted one. */
    public void buildDiff(ArrayList<ContentProviderOperation> ops) {
        Long rawContactId = beforeId();
        int rawContactInsert = -1;
        if (rawContactId == null) {
            ContentValues values = new ContentValues(after.getEntityValues());
            values.remove(RawContacts._ID);
            values.remove(RawContacts.CONTACT_ID);
            rawContactInsert = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValues(values).build());
        } else {
            ContentValues changed = changes(before.getEntityValues(), after.getEntityValues());
            changed.remove(RawContacts._ID);
            if (changed.size() > 0) {
                ops.add(ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection(RawContacts._ID + "=?", new String[] {String.valueOf(rawContactId)})
                        .withValues(changed).build());
            }
        }

        Map<Long, ContentValues> stored = new HashMap<>();
        if (before != null) {
            for (Entity.NamedContentValues row : before.getSubValues()) {
                Long id = row.values.getAsLong(Data._ID);
                if (id != null) {
                    stored.put(id, row.values);
                }
            }
        }
        HashSet<Long> kept = new HashSet<>();
        for (Entity.NamedContentValues row : after.getSubValues()) {
            Long id = row.values.getAsLong(Data._ID);
            ContentValues old = id == null ? null : stored.get(id);
            if (old != null) {
                kept.add(id);
                ContentValues changed = changes(old, row.values);
                changed.remove(Data._ID);
                if (changed.size() > 0) {
                    ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection(Data._ID + "=?", new String[] {String.valueOf(id)})
                            .withValues(changed).build());
                }
                continue;
            }
            ContentValues values = new ContentValues(row.values);
            values.remove(Data._ID);
            ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            if (rawContactInsert >= 0) {
                values.remove(Data.RAW_CONTACT_ID);
                insert.withValues(values).withValueBackReference(Data.RAW_CONTACT_ID, rawContactInsert);
            } else {
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                insert.withValues(values);
            }
            ops.add(insert.build());
        }
        for (Long id : stored.keySet()) {
            if (!kept.contains(id)) {
                ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection(Data._ID + "=?", new String[] {String.valueOf(id)}).build());
            }
        }
    }

    /** The values of to that differ from those of from. */
    private static ContentValues changes(ContentValues from, ContentValues to) {
        ContentValues changed = new ContentValues();
        for (String key : to.keySet()) {
            if (!from.containsKey(key) || !Objects.equals(from.get(key), to.get(key))) {
                changed.putObject(key, to.get(key));
            }
        }
        return changed;
    }
}

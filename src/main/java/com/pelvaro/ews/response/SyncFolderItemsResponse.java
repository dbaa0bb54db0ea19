/*
 * Reads a SyncFolderItems response into a list of SyncItemChange entries, together with the sync
 * state and the IncludesLastItemInRange flag. parse opens a new entry at each Create, Update or
 * Delete start tag and records that kind in the entry's changeKey. A Contact start tag removes the
 * most recent entry. An ItemId fills the entry only while isDelete is set, which a Delete or
 * DistributionList start tag sets and a Contact start tag clears. Call parse before reading the
 * getters.
 */
package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pelvaro.ews.model.ResponseCode;

/**
 * Response to Sync Folder Items Request
 *
 */
public class SyncFolderItemsResponse extends ResponseParser {
    public SyncFolderItemsResponse(InputStream in) {
        super(in);
    }

    /**
     * Sync change object. Contains the operation, object id and change key
     */
    public static class SyncItemChange {
        String id;
        String changeKey;
        String operation;
        long timestamp;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setOperation(String operation) {
            this.operation = operation;
        }

        public String getChangeKey() {
            return changeKey;
        }

        public void setChangeKey(String changeKey) {
            this.changeKey = changeKey;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }
    }

    private List<SyncItemChange> changes = new ArrayList<>();
    /**
     * Defaults to true, so a response without this element counts as containing the last item.
     */
    private boolean includesLastItemInRange = true;
    private String syncState;

    /**
     * @return the includesLastItemInRange
     */
    public boolean isIncludesLastItemInRange() {
        return includesLastItemInRange;
    }

    /**
     * Get the sync state
     *
     * @return the sync state
     */
    public String getSyncState() {
        return syncState;
    }

    /**
     * Parse the sync folder items response
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parse() throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String strValue = null;
        SyncItemChange syncItem = null;
        // Decides whether an ItemId's attributes are copied into the current entry.
        boolean isDelete = false;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;

                case XmlPullParser.START_TAG:
                    if ("SyncFolderItemsResponseMessage".equals(name)) {
                        setResponseClass(parser.getAttributeValue(0));
                    } else if ("Create".equals(name)) {
                        syncItem = new SyncItemChange();
                        // The entry is added to changes before any of its data is read, so later
                        // start tags fill it in place.
                        changes.add(syncItem);
                        syncItem.setChangeKey("Create");
                    } else if ("Update".equals(name)) {
                        syncItem = new SyncItemChange();
                        changes.add(syncItem);
                        syncItem.setChangeKey("Update");
                    } else if ("Delete".equals(name)) {
                        syncItem = new SyncItemChange();
                        changes.add(syncItem);
                        isDelete = true;
                        syncItem.setChangeKey("Delete");
                    } else if ("Contact".equals(name)) {
                        // Removes the entry opened by the enclosing change element, so contact
                        // changes never reach the result; clearing isDelete keeps the contact's
                        // ItemId from being read.
                        changes.remove(syncItem);
                        isDelete = false;
                    } else if ("DistributionList".equals(name)) {
                        // Setting the flag here lets a distribution list's ItemId be recorded even
                        // inside Create or Update.
                        isDelete = true;
                    } else if ("ItemId".equals(name)) {
                        // Attributes are read by position: the first is used only if it is named
                        // Id, and the second only if it is named ChangeKey.
                        if (parser.getAttributeName(0).equals("Id") && isDelete) {
                            syncItem.setId(parser.getAttributeValue(0));
                        }
                        if (parser.getAttributeName(1).equals("ChangeKey") && isDelete) {
                            syncItem.setOperation(parser.getAttributeValue(1));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("ResponseCode".equals(name)) {
                        setResponseCode(ResponseCode.valueOf(strValue));
                    } else if ("IncludesLastItemInRange".equals(name)) {
                        // Only the exact text false gives false; true, False or any other text
                        // gives true.
                        includesLastItemInRange = !strValue.equals("false");
                    } else if ("SyncState".equals(name)) {
                        syncState = strValue;
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns the list of item changes
     *
     * @return changes
     */
    public ArrayList<SyncItemChange> getChanges() {
        // The cast holds because changes is created as an ArrayList and never reassigned; the
        // caller gets the live list.
        return (ArrayList<SyncItemChange>) changes;
    }
}

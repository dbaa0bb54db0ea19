/*
 * Collects the folder changes in a SyncFolderHierarchy response into lists of created, updated and
 * deleted folders. parse keeps one running list per Create, Update or Delete block and one current
 * folder object. Start tags create the folder and read the FolderId and ParentFolderId attributes,
 * and end tags copy element text into the folder. The closing folder element adds the folder to
 * the running list, and the closing block element copies that list into the matching field. For
 * example, a Create holding a Folder with FolderId Id A and DisplayName Inbox ends as one created
 * folder with id A and name Inbox.
 */
package com.pelvaro.ews.response;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.request.ExtendedResponseData;

/**
 *  Response to Sync Folder Hierarchy Request
 */
public class SyncFolderHierarchyResponse extends ResponseParser {

    public SyncFolderHierarchyResponse(InputStream in) {
        super(in);
    }

    /**
     * Filled only by parse, with one entry per folder in each block of this kind; the other two
     * lists work the same way for their blocks.
     */
    private ArrayList<ExtendedResponseData> createdFolders = new ArrayList<ExtendedResponseData>();
    private ArrayList<ExtendedResponseData> deletedFolders = new ArrayList<ExtendedResponseData>();
    private ArrayList<ExtendedResponseData> updatedFolders = new ArrayList<ExtendedResponseData>();

    /**
     * Parse SyncFolderHierarchyResponse
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public void parse() throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        String strValue = null;
        // Reset at each block start, so folders from one block never reach another block's list.
        ArrayList<ExtendedResponseData> allFolders = null;
        ExtendedResponseData folder = null;

        while (eventType != XmlPullParser.END_DOCUMENT) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.TEXT:
                    strValue = parser.getText();
                    break;

                case XmlPullParser.START_TAG:
                    if ("SyncFolderHierarchyResponseMessage".equals(name)) {
                        // Takes the first attribute as the response class; an Error class makes
                        // setResponseClass read the rest of the document, so no folders are
                        // collected after it.
                        setResponseClass(parser.getAttributeValue(0));
                    } else if ("Create".equals(name) || "Update".equals(name)
                            || "Delete".equals(name)) {
                        allFolders = new ArrayList<ExtendedResponseData>();
                        // Nulling the folder here lets a block whose first FolderId comes before
                        // any folder element still get its own object.
                        folder = null;
                    }

                    else if ("Folder".equals(name) || "ContactsFolder".equals(name)
                            || "CalendarFolder".equals(name) || "TasksFolder".equals(name)
                            || "SearchFolder".equals(name)) {
                        // These five element names are the folder kinds recognised; any other kind
                        // gets no object, and its FolderId or DisplayName goes to the previous
                        // folder or to null.
                        folder = new ExtendedResponseData();
                    }

                    else if ("FolderId".equals(name)) {
                        // The new object is added here only when there is no current folder; a
                        // folder made by a folder start tag is added later, at its end tag, so it
                        // is not listed twice.
                        if (folder == null) {
                            folder = new ExtendedResponseData();
                            allFolders.add(folder);
                        }
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("Id")) {
                                folder.setFolderId(parser.getAttributeValue(i));
                            } else if (parser.getAttributeName(i).equals("ChangeKey")) {
                                folder.setFolderChangeKey(parser.getAttributeValue(i));
                            }
                        }
                    }

                    else if ("ParentFolderId".equals(name)) {
                        // Writes into the current folder, so a ParentFolderId must come after a
                        // folder start tag or a FolderId has set one.
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if (parser.getAttributeName(i).equals("Id")) {
                                // The ParentFolderId's ChangeKey is stored through setChangeKey,
                                // alongside the folder's own key.
                                folder.setParentId(parser.getAttributeValue(i));
                            } else if (parser.getAttributeName(i).equals("ChangeKey")) {
                                folder.setChangeKey(parser.getAttributeValue(i));
                            }
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("ResponseCode".equals(name)) {
                        setResponseCode(ResponseCode.valueOf(strValue));
                    } else if ("DisplayName".equals(name)) {
                        folder.setDisplayName(strValue);
                    } else if ("FolderClass".equals(name)) {
                        folder.setFolderClass(strValue);
                    } else if ("TotalCount".equals(name)) {
                        // The counts are stored as the raw element text, not converted to numbers.
                        folder.setTotalCount(strValue);
                    } else if ("ChildFolderCount".equals(name)) {
                        folder.setChildFolderCount(strValue);
                    } else if ("UnreadCount".equals(name)) {
                        folder.setUnreadCount(strValue);
                    } else if ("Folder".equals(name) || "ContactsFolder".equals(name)
                            || "CalendarFolder".equals(name) || "TasksFolder".equals(name)
                            || "SearchFolder".equals(name)) {
                        // The folder joins the running list only when its element closes, after
                        // all its child values have been set.
                        allFolders.add(folder);
                    } else if ("Create".equals(name)) {
                        // addAll copies the block's folders into the result; allFolders itself is
                        // replaced at the next block start.
                        createdFolders.addAll(allFolders);
                    } else if ("Delete".equals(name)) {
                        deletedFolders.addAll(allFolders);
                    } else if ("Update".equals(name)) {
                        updatedFolders.addAll(allFolders);
                    }
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * @return the createdFolders
     */
    public ArrayList<ExtendedResponseData> getCreatedFolders() {
        // Returns the live list, not a copy.
        return createdFolders;
    }
}

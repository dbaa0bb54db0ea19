/*
 * Synchronizes one mailbox folder of notes with a server in both directions. sendLocalChanges
 * reads new, changed and deleted notes from the local provider under one shared budget and writes
 * them into the request. It records which local tracking rows applyDeletions removes later, and
 * queues notes that changed folder on the service instead of sending them. The inner NotesParser
 * reads the reply: server commands fill newNotes, updatedNotes and deletedIds until commitChanges
 * writes them as one batch, while replies to our own sends become operations in commitResponses.
 * Each of the three batches is applied while holding the service's sync lock and is skipped if the
 * service is cancelled.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import citrix.android.content.ContentResolver;

import com.pelvaro.notes.SyncAdapterUris;
import com.pelvaro.emailcommon.provider.ProviderRuntimeException;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.CompositeKey;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.note.provider.NoteProviderRecord.CategoryCache;
import com.pelvaro.note.provider.NoteProviderRecord.Note;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sync adapter for Notes.
 */
public class NotesSyncAdapter extends SyncAdapterBase {

    /**
     * Column order matters: collectDeletedIds reads the local id from index 0 and, only for its
     * debug log, the subject from index 1.
     */
    private static final String[] PROJECTION = new String[] { "_id", "subject" };

    /**
     * Cache of note categories.
     */
    CategoryCache noteFolder = null;
    /**
     * These lists are filled by NotesParser.parseCommands from a server reply and are consumed and
     * then cleared by commitChanges. newNotes and updatedNotes hold built notes, and deletedIds
     * holds local row ids that collectDeletedIds found through querySyncedNote.
     */
    List<Note> newNotes = new ArrayList<Note>();
    List<Note> updatedNotes = new ArrayList<Note>();
    List<Long> deletedIds = new ArrayList<Long>();

    /**
     * Filled by sendLocalChanges while it writes the request and read by applyDeletions. That
     * method deletes deleted-table rows by these server ids and updated-table rows by the local
     * ids below.
     */
    List<String> serverDeleteIds = new ArrayList<String>();
    List<Long> localDeleteIds = new ArrayList<Long>();

    /**
     * Constructor Initializes the category cache for the account of the Notes sync adapter.
     */
    public NotesSyncAdapter(ExchangeService service) {
        super(service);
        // The cache is keyed by the account id that the base class holds once super has run. The
        // parser passes it to every note it builds, and commitChanges turns its contents into
        // batch operations before clearing it.
        noteFolder = new CategoryCache(account.getId());
    }

    /**
     * Marshalling entry point.
     */
    @Override
    public boolean sendLocalChanges(WbxmlWriter writer) throws IOException {
        boolean FirstOpen = getSyncKey().equals("0");
        if (FirstOpen) {
            // Nothing to send before the first sync of this mailbox
            return false;
        }
        boolean moreFlag = false;
        List<Note> addedNotes = new ArrayList<Note>();
        // One budget of 200 notes is shared by three sections in order: new notes, changed notes,
        // then deletions. Each loader returns what is left. For example, 150 new notes leave 50,
        // so at most 50 changed notes follow. If all 50 are used, the budget is 0,
        // loadDeletedServerIds returns at once and the method returns true.
        int limit = 200;

        limit = loadNewNotes(addedNotes, limit);
        boolean newOps = false;

        // The element opened with tag 22 is started lazily by whichever section first has
        // something to send, tracked by newOps, and it is closed once at the end. With nothing to
        // send, no element is written at all.
        if (!addedNotes.isEmpty()) {
            newOps = true;
            writer.start(22);
            log("Sending Notes changes to the server");
            for (Note note : addedNotes) {
                String clientId = note.getClientId();
                log("Creating new contact with clientId: ", clientId);
                // A new note has no server id yet, so it is sent under its client id.
                // addServerIdUpdate later matches the server's reply back to the local row by that
                // same client id.
                writer.start(7).data(12, clientId);
                note.writeTo(writer);
                writer.end();
            }
        }

        // If we reach the limit with added messages, we won't process any
        // changed messages in this pass
        if (limit == 0)
            moreFlag = true;

        List<Note> noteUpdatedMessages = new ArrayList<Note>();
        List<Note> movedNotes = new ArrayList<Note>();
        // Notes whose current folder is no longer this mailbox come back in movedNotes. They take
        // none of the budget and are not written into this request.
        limit = loadChangedNotes(noteUpdatedMessages, movedNotes, limit);
        if (!noteUpdatedMessages.isEmpty()) {
            if (!newOps) {
                writer.start(22);
                log("Sending Notes changes to the server");
                newOps = true;
            }

            // Add all the "changed" commands to the request
            for (Note note : noteUpdatedMessages) {
                // This id is recorded before the server id check. As a result, applyDeletions
                // removes the updated-table row of every note in this list, including one with an
                // empty server id that is not written.
                localDeleteIds.add(note.mId);
                String serverId = note.getServerId();
                if (!TextUtils.isEmpty(serverId)) {
                    log("Upsync change to contact with serverId: " + serverId);
                    writer.start(8).data(13, serverId);
                    note.writeTo(writer);
                    writer.end();
                }
            }
        }

        // Once moreFlag is raised it stays set. A budget of exactly 0 after the changed notes also
        // raises it.
        if (limit == 0 || moreFlag) {
            moreFlag = true;
        }

        if (!movedNotes.isEmpty()) {
            log("Sending Move note requests to the server");
            for (Note note : movedNotes) {
                // Moves are handed to the service as a queued operation keyed by the note's local
                // id and its new folder id, not written into this sync request.
                service.queueOperation(new CompositeKey(note.mId, note.getFolderId()));
            }
        }

        List<String> deletedNotes = new ArrayList<String>();
        limit = loadDeletedServerIds(deletedNotes, limit);
        if (!deletedNotes.isEmpty()) {
            if (!newOps) {
                writer.start(22);
                log("Sending Notes changes to the server");
                newOps = true;
            }

            for (String serverId : deletedNotes) {
                log("Deleting note with serverId: ", serverId);
                // Only non-empty ids are written and recorded in serverDeleteIds for
                // applyDeletions. An empty id is logged only.
                if (!TextUtils.isEmpty(serverId)) {
                    serverDeleteIds.add(serverId);
                    writer.start(9).data(13, serverId).end();
                }
            }
        }

        if (limit == 0 || moreFlag) {
            moreFlag = true;
        }
        if (newOps) {
            writer.end();
        }
        // Returns true when the budget reached 0 in any section.
        return moreFlag;
    }

    /**
     * Returns the budget left after adding up to limit locally created notes of this folder and
     * account, recognised by a null or empty server id. With limit 200 and 3 such rows it returns
     * 197. A limit of 0 or less is returned unchanged, with no query.
     */
    private int loadNewNotes(List<Note> addedNotes, int limit) {
        if (limit <= 0) {
            return limit;
        }

        Cursor c = ContentResolver.query(resolver, Note.NOTE_URI, new String[] { "_id" },
            "( serverId IS null OR serverId = ? ) AND folderId = ? AND accountId = ?",
            new String[] { "", String.valueOf(mailbox.getId()),
                String.valueOf(mailbox.getAccountKey()) }, null);
        if (c != null) {
            try {
                while (c.moveToNext() && (limit > 0)) {
                    Note.Builder b = new Note.Builder();
                    // The query returns only _id, so each note is loaded in full through the
                    // builder by that id before it is built.
                    b.loadById(context, c.getLong(0));
                    addedNotes.add(b.buildFromDatabase(context));
                    --limit;
                }
            } finally {
                c.close();
            }
        }

        return limit;
    }

    /**
     * Splits the updated notes of this folder into changedNotes, which cost one unit of budget
     * each, and movedNotes, which cost nothing. The updated table is selected by this mailbox's
     * folder id, but the decision uses the folder id now stored for the note in the main table. A
     * note whose main row names another folder is therefore treated as moved.
     */
    private int loadChangedNotes(List<Note> changedNotes, List<Note> movedNotes, int limit) {
        if (limit <= 0) {
            return limit;
        }
        Cursor updatesCursor = ContentResolver.query(resolver, Note.NOTE_UPDATED_URI,
            new String[] { "_id" }, "folderId = ? AND accountId = ?",
                new String[] { String.valueOf(mailbox.getId()),
            String.valueOf(mailbox.getAccountKey()) }, null);
        if (updatesCursor != null) {
            try {
                while (updatesCursor.moveToNext() && (limit > 0)) {
                    Note.Builder b = new Note.Builder();

                    b.loadById(context, updatesCursor.getLong(0));
                    Note updatedNote = b.buildFromDatabase(context);

                    // A note that cannot be built, or whose main row is not found by id and
                    // account, goes into neither list and uses no budget.
                    if (updatedNote != null) {

                        Cursor getFolderIdcursor =
                                ContentResolver.query(resolver, Note.NOTE_URI, new String[] { "_id", "folderId" },
                                    "_id = ? AND accountId = ?",
                                        new String[] { String.valueOf(updatedNote.mId),
                                    String.valueOf(updatedNote.getAccountId()) }, null);
                        if (getFolderIdcursor != null) {
                            try {
                                if (getFolderIdcursor.moveToFirst()) {
                                    int colNum = getFolderIdcursor.getColumnIndex("folderId");
                                    if (getFolderIdcursor.getLong(colNum) == mailbox.getId()) {
                                        changedNotes.add(updatedNote);
                                        --limit;
                                    } else {
                                        movedNotes.add(updatedNote);
                                    }
                                }
                            } finally {
                                getFolderIdcursor.close();
                            }
                        }
                    }
                }
            } finally {
                updatesCursor.close();
            }
        }

        return limit;
    }

    /**
     * Collects the server ids of locally deleted notes in this folder and account, one budget unit
     * per row. Rows whose id is empty also count; the sending loop skips those.
     */
    private int loadDeletedServerIds(List<String> deletedNotes, int limit) {
        if (limit <= 0) {
            return limit;
        }

        Cursor deleteCursor = ContentResolver.query(resolver, Note.NOTE_DELETED_URI,
            new String[] { "serverId" }, "folderId = ? AND accountId = ?",
                new String[] { String.valueOf(mailbox.getId()),
            String.valueOf(mailbox.getAccountKey()) }, null);

        if (deleteCursor != null) {
            try {
                while (deleteCursor.moveToNext() && (limit > 0)) {
                    deletedNotes.add(deleteCursor.getString(0));
                    --limit;
                }
            } finally {
                deleteCursor.close();
            }
        }
        return limit;
    }

    /**
     * Unmarshalling entry point.
     */
    @Override
    public boolean parse(InputStream is) throws IOException, SyncException {
        // A fresh parser is created for each response stream, and the result of its parse is
        // returned as is.
        return new NotesParser(is, this).parse();
    }

    /**
     * Parses the Notes part of a sync response.
     */
    public class NotesParser extends ResponseParserBase {

        /**
         * Fixed when the parser is constructed, from the mailbox id at that time. querySyncedNote
         * uses it to restrict lookups to this folder.
         */
        private final String folderIdString = Long.toString(mailbox.getId());

        public NotesParser(InputStream in, SyncAdapterBase baseAdapter) throws IOException {
            super(in, baseAdapter);
        }

        @Override
        public void parseCommands() throws IOException, SyncException {
            log("commandsParser",
                "Starting parsing for Mailbox ID: " + NotesSyncAdapter.this.mailbox.getId() + " with name: " +
                    mailbox.getDisplayName() + " SyncKey: " + mailbox.getSyncKey());
            // Each loop reads child tags until nextTag returns 3, the end of the element opened by
            // tag 22. Tags 7, 8 and 9 go to the add, change and delete readers. A SyncException
            // thrown by a reader ends the loop, and notes parsed before it stay in the lists.
            while (nextTag(22) != 3) {
                if (tag == 7) {
                    newNotes.add(parseAddedNote());
                } else if (tag == 8) {
                    updatedNotes.add(parseChangedNote());
                } else if (tag == 9) {
                    collectDeletedIds(deletedIds, tag);
                }
            }
        }

        private Note parseAddedNote() throws IOException, SyncException {
            Note.Builder b = new Note.Builder();
            // Added notes are pinned to this mailbox's folder and account before any child element
            // is read.
            b.setFolderId(NotesSyncAdapter.this.mailbox.getId());
            b.setAccountId(NotesSyncAdapter.this.mailbox.getAccountKey());

            int status = 1;
            String servID = null;
            while (nextTag(7) != 3) {
                switch (tag) {
                    case 29:
                        // parse note data
                        parseNoteData(b, tag);
                        break;
                    case 13:
                        servID = getValue();
                        // The builder receives the server id together with the account key, not
                        // the folder, as soon as the id is read.
                        b.loadByServerId(context, servID, NotesSyncAdapter.this.mailbox.getAccountKey());
                        break;
                    case 14:
                        status = getValueInt();
                        break;
                    default:
                        skipTag();
                }
            }

            // Any status other than 1 aborts with a SyncException carrying the status and the
            // server id, so no note is returned for this element.
            if (status != 1) {
                throw new SyncException(status,servID);
            }

            return b.build(context, noteFolder);
        }

        private Note parseChangedNote() throws IOException, SyncException {

            // Unlike parseAddedNote, this sets no folder or account id on the builder before
            // parsing.
            Note.Builder b = new Note.Builder();
            String changedServerId = null;
            int status = 1;
            while (nextTag(8) != 3) {
                switch (tag) {
                    case 29:
                        parseNoteData(b, tag);
                        break;
                    case 13:
                        changedServerId = getValue();
                        b.loadByServerId(context, changedServerId, NotesSyncAdapter.this.mailbox.getAccountKey());
                        break;
                    case 14:
                        status = getValueInt();
                        break;
                    default:
                        skipTag();
                }
            }

            if (status != 1) {
                throw new SyncException(status,changedServerId);
            }

            return b.build(context, noteFolder);
        }

        /**
         * Collects the local ids of notes deleted at the server.
         */
        private void collectDeletedIds(List<Long> deletedNotesList, int startTag) throws IOException {
            // Only tag 13 values are used. Each server id is looked up within this folder and
            // account, and only the first matching row's local id is collected. An id with no
            // local note adds nothing.
            while (nextTag(startTag) != 3) {
                if (tag != 13) {
                    skipTag();
                    continue;
                }
                String svrId = getValue();

                // Finds the note with given server ID that needs to be deleted.
                Cursor cCSR = querySyncedNote(svrId, PROJECTION);
                try {
                    if (cCSR.moveToFirst()) {
                        deletedNotesList.add(cCSR.getLong(0));
                        if (ExchangeConfig.DEBUG) {
                            log("Deleting ", svrId + ", " + cCSR.getString(1));
                        }
                    }
                } finally {
                    cCSR.close();
                }
            }
        }

        /**
         * Parsing Note data from Server Response.
         */
        private void parseNoteData(Note.Builder b, int endTag) throws IOException {
            // endTag is the tag that opened the data block (29 from both callers), so the loop
            // stops at that element's end.
            while (nextTag(endTag) != 3) {
                switch (tag) {
                    case 1477:
                        b.setSubject(getValue());
                        break;
                    case 1478:
                        String temp = getValue();
                        b.setClassName(temp);
                        break;
                    case 1479:
                        // The date text is converted to milliseconds before it is stored on the
                        // builder.
                        b.setLastModifiedDate(CommonUtils.parseIsoDateMillis(getValue()));
                        break;
                    case 1480:
                        parseNoteAttributes(b, tag);
                        break;
                    case 1098:
                        parseNoteProperties(b, tag);
                        break;
                    default:
                        skipTag();
                }
            }
        }

        /**
         * Parsing Note Attributes from Server response.
         */
        private void parseNoteAttributes(Note.Builder b, int endTag) throws IOException {
            while (nextTag(endTag) != 3) {
                switch (tag) {
                    case 1481:
                        // Each category tag adds one more name, so repeated tags give a note
                        // several categories.
                        b.addCategoryName(getValue());
                        break;
                    default:
                        skipTag();
                }
            }
        }

        /**
         * Parsing Note Properties (the body's type and text) from Server response.
         */
        private void parseNoteProperties(Note.Builder b, int endTag) throws IOException {
            // Reads until the end of the element given by endTag.
            while (nextTag(endTag) != 3) {
                switch (tag) {
                    case 1094:
                        b.setBodyType(getValueInt());
                        break;
                    case 1099:
                        b.setBodyText(getValue());
                        break;
                    default:
                        skipTag();
                }
            }
        }

        private Cursor queryNoteByClientId(String clientId) {
            Cursor cCSR = ContentResolver.query(resolver, Note.NOTE_URI, new String[] { "_id" },
                "clientId= ?", new String[] { clientId }, null);
            return cCSR;
        }

        /**
         * Links the reply to a sent new note with its local row by client id. When the status is
         * 1, it queues an update that stores the returned server id through the sync-adapter URI.
         * After that, loadNewNotes no longer selects the note, because it only picks rows with a
         * null or empty server id.
         */
        public void addServerIdUpdate(List<ContentProviderOperation> ops) throws IOException {
            ContentValues cv = new ContentValues();
            String newServerId = null;
            String clientId = null;
            // Starting at 16 rather than 1 means a reply without a status element takes the
            // failure branch and is only logged.
            int status = 16;
            while (nextTag(7) != 3) {
                switch (tag) {
                    case 12:
                        clientId = getValue();
                        break;
                    case 13:
                        newServerId = getValue();
                        break;
                    case 14:
                        status = getValueInt();
                        break;
                    default:
                        skipTag();
                }
            }
            // Without both ids the reply cannot be linked to a row, so it is dropped without a
            // log.
            if (clientId == null || newServerId == null) {
                return;
            } else if (status == 1) {
                // Find the local record by its client id.
                Cursor c = queryNoteByClientId(clientId);
                try {
                    if (c.moveToFirst()) {
                        cv.put("serverId", newServerId);
                        ops.add(ContentProviderOperation.newUpdate(
                            ContentUris.withAppendedId(SyncAdapterUris.asSyncAdapter(Note.NOTE_URI), c.getLong(0))).withValues(cv)
                                .build());
                        log("New note " + clientId + " was given serverId: " + newServerId);
                    }
                } finally {
                    c.close();
                }
            } else {
                log("Note addition with client ID: " + clientId + " failed with status " + status);
            }

        }

        /**
         * Handles the reply to a sent change. Status 1 and 7 are only logged. Status 8 queues
         * deletion of the local note with that server id in this folder and account. Any other
         * status, including the default 16 when none is present, is logged as a failure.
         */
        public void addChangedNoteOps(List<ContentProviderOperation> ops) throws IOException {
            String serverId = null;
            int status = 16;
            while (nextTag(8) != 3) {
                switch (tag) {
                    case 13:
                        serverId = getValue();
                        break;
                    case 14:
                        status = getValueInt();
                        break;
                    default:
                        skipTag();
                }
            }
            if (serverId == null) {
                return;
            }
            if (status == 1) {
                log("Changed note with " + serverId);
            } else if (status == 7) {
                log("Conflict for note with " + serverId + ". Will retain server content.");
            } else if (status == 8) {
                ops.add(ContentProviderOperation.newDelete(Note.NOTE_URI)
                    .withSelection("serverId=? and folderId = ? AND accountId = ?",
                        new String[] { serverId, String.valueOf(mailbox.getId()),
                    String.valueOf(mailbox.getAccountKey()) }).build());
            } else {
                log("Update of note with server ID: " + serverId + " failed.");
            }
        }

        /**
         * Adds no operation to ops. Status 1 is logged, and status 8 ends quietly. Any other
         * status, including the default 16, is logged and sets the service's retry flag.
         */
        public void addDeletedNoteOps(List<ContentProviderOperation> ops) throws IOException {
            String serverId = null;
            int status = 16;
            // This reads until the end of tag 9, the element that started the delete reply.
            while (nextTag(9) != 3) {
                switch (tag) {
                    case 13:
                        serverId = getValue();
                        break;
                    case 14:
                        status = getValueInt();
                        break;
                    default:
                        skipTag();
                }
            }
            if (serverId == null) {
                return;
            }
            if (status == 1) {
                log("Deleted note with server ID: " + serverId);
            } else if (status != 8) {
                log("Deleting note with server ID: " + serverId + " failed. Will retry.");
                service.setRetry(true);
            }
        }

        /**
         * Iterate through scanning all tags and call corresponding callback procedure.
         */
        @Override
        public void commitResponses() throws IOException {
            // Every reply element inside the element opened by tag 6 feeds one shared batch, and
            // tags other than 7, 8 and 9 are skipped.
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            while (nextTag(6) != 3) {
                if (tag == 7) {
                    addServerIdUpdate(operationList);
                } else if (tag == 8) {
                    addChangedNoteOps(operationList);
                } else if (tag == 9) {
                    addDeletedNoteOps(operationList);
                } else
                    skipTag();
            }

            // An empty batch is never applied.
            if (operationList.size() > 0) {


                // The batch runs under the service's sync lock and is dropped if the service was
                // cancelled. Provider failures are only logged, so the method still returns
                // normally.
                synchronized (service.getSyncLock()) {
                    if (service.isCancelled()) return;
                    try {
                        resolver.applyBatch("com.pelvaro.note.provider", operationList);
                        
                        log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
                    } catch (RemoteException e) {
                        service.logError("RemoteException while commiting applying batch content provider operation in responsesParser of NotesSyncAdapter"
                        + e.getLocalizedMessage());
                    } catch (OperationApplicationException e) {
                        service.logError("OperationApplicationException while commiting applying batch content provider operation in responsesParser of NotesSyncAdapter"
                        + e.getLocalizedMessage());
                    }
                   

                }

            }
        }

        /**
         * Writes the parsed server changes to the local provider.
         */
        @Override
        public void commitChanges() throws IOException {
            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

            // Category operations are added first, so they sit before all note operations in the
            // batch. The map they return is passed to each note's addOperations.
            HashMap<String, Integer> catsToIds = noteFolder.addOperations(operationList);
            if (!newNotes.isEmpty()) {
                for (Note b : newNotes) {
                    log("New note: ", b.getServerId());
                    b.addOperations(operationList, true, catsToIds);
                }
            }

            if (!updatedNotes.isEmpty()) {
                for (Note b : updatedNotes) {
                    log("Update note: ", b.getServerId());
                    b.addOperations(operationList, true, catsToIds);
                }
            }

            if (!deletedIds.isEmpty()) {
                for (long synckey : deletedIds) {
                    log("Note deleted: " + synckey);
                    // Each delete targets the sync-adapter form of the note URI by the local id
                    // that collectDeletedIds found.
                    operationList.add(ContentProviderOperation.newDelete(
                        ContentUris.withAppendedId(SyncAdapterUris.asSyncAdapter(Note.NOTE_URI), synckey)).build());
                }
            }

            // apply all of the batch operations if we are not cancelled

            synchronized (service.getSyncLock()) {
                // When cancelled, the method returns here before the lists below are cleared, so
                // they still hold this response's notes.
                if (service.isCancelled()) return;
                try {
                    resolver.applyBatch("com.pelvaro.note.provider", operationList);
                    log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
                } catch (RemoteException re) {
                    service.logError("RemoteException while commiting applying batch content provider operation in NotesSyncAdapter"
                    + re.getLocalizedMessage());
                } catch (OperationApplicationException oae) {
                    service.logError("OperationApplicationException while commiting applying batch content provider operation in NotesSyncAdapter"
                    + oae.getLocalizedMessage());
                }
            }

            // Now we can clear these tables
            newNotes.clear();
            // The lists are cleared after every apply attempt, including one whose failure was
            // only logged.
            updatedNotes.clear();
            deletedIds.clear();
            noteFolder.clear();
        }

        /**
         * Queries the Operation Provider with Keys as Server ID and Folder Id.
         */
        private Cursor querySyncedNote(String serverId, String[] projection) {
            // Returns a cursor that the caller must close. A null cursor raises
            // ProviderRuntimeException instead of returning null. More than one match is logged
            // but still returned, and collectDeletedIds reads only the first row.
            String selection;
            String[] selectionArgs;

            selection = "serverId=? and folderId = ? AND accountId = ?";
            selectionArgs = new String[] { serverId, folderIdString, String.valueOf(NotesSyncAdapter.this.mailbox.getAccountKey()) };

            Cursor c = ContentResolver.query(resolver, Note.NOTE_URI, projection, selection, selectionArgs,
                null);
            if (c == null) {
                throw new ProviderRuntimeException();
            }

            if (c.getCount() > 1) {
                log("Multiple messages with the same serverId/mailbox: " + serverId);
            }
            return c;
        }

    }

    /**
     * Removes the updated and deleted note records that were sent to the server.
     */
    @Override
    public void applyDeletions() {
        // Uses the ids that sendLocalChanges recorded. Updated-table rows are deleted by local id,
        // and deleted-table rows by server id within the account, with no folder condition.
        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        for (long synckey : localDeleteIds) {
            operationList.add(ContentProviderOperation.newDelete(
                ContentUris.withAppendedId(SyncAdapterUris.asSyncAdapter(Note.NOTE_UPDATED_URI), synckey)).build());
        }

        for (String serverId : serverDeleteIds) {
            operationList.add(ContentProviderOperation.newDelete(SyncAdapterUris.asSyncAdapter(Note.NOTE_DELETED_URI))
                .withSelection("serverId = ? AND accountId = ?", new String[] { serverId, String.valueOf(mailbox.getAccountKey()) }).build());
        }

        // apply all of the batch operations if we are not cancelled
        
        synchronized (service.getSyncLock()) {
            // As in the commit methods, cancellation skips the batch and provider errors are only
            // logged.
            if (service.isCancelled()) return;
            try {
                resolver.applyBatch("com.pelvaro.note.provider", operationList);
                
                log(mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey());
            } catch (RemoteException e) {
                service.logError("RemoteException while commiting applying batch content provider operation in cleanup of NotesSyncAdapter" + e.getLocalizedMessage());
            } catch (OperationApplicationException e) {
                service.logError("OperationApplicationException while commiting applying batch content provider operation in cleanup of NotesSyncAdapter" + e.getLocalizedMessage());
            }
        }  

    }

    /**
     * Generating Request for Organizing all Commands together.
     */
    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter wr, boolean initialSync, boolean firstTry)
        throws IOException {
        // An initial sync writes no collection options at all.
        if (!initialSync) {
            // The first try asks for 5 items and later tries ask for 100, as getSyncLimit decides.
            writeRequestBody(protocolVersion, wr, getSyncLimit(firstTry));
        }
    }

    /**
     * Generating Request for Organizing all Command tags together.
     */
    protected void writeRequestBody(Double protcolVersion, WbxmlWriter wr, String syncLimit) throws IOException {
        // Writes tag 30, tag 19 with "1", tag 21 with the limit, then element 23. From protocol
        // 12.0 on, element 23 holds element 1093 with tag 1094 set to "2"; 1094 is the tag that
        // parseNoteProperties reads as the body type.
        wr.tag(30);
        wr.data(19, "1");
        wr.data(21, syncLimit);
        wr.start(23);
        if (protcolVersion >= 12.0) {
            wr.start(1093);
            wr.data(1094, "2");
            wr.end();
        }
        wr.end();
    }

    /**
     * Create Sync Limit.
     */
    private String getSyncLimit(boolean first) {
        return first ? "5" : "100";
    }

    /**
     * Getting Adapter name for Notes.
     */
    @Override
    public String getCollectionName() {
        return "Notes";
    }

    /**
     * If Notes sync adapter is enabled or not.
     */
    @Override
    public boolean isSyncable() {
        // Always reports the collection as syncable, with no account or setting checked.
        return true;
    }

    @Override
    public void onSyncFinished() {
        // does nothing for notes
    }
}

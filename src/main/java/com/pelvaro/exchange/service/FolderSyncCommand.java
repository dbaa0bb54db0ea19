/*
 * Sends an ActiveSync folder-sync command for one account and parses the server's folder changes
 * into mailbox records. sendFolderSyncCommand posts the command through a per-account
 * ExchangeService and, on a 200 response for which isSuccess() is false, parses the stream with a
 * new instance. parseChanges marks the account inconsistent, reads add, delete and update entries,
 * saves new mailboxes and applies all queued operations. It then repairs the mailbox hierarchy and
 * updates the FCM state when folders changed.
 */
package com.pelvaro.exchange.service;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.exchange.provider.FolderProviderHelper;
import com.pelvaro.exchange.sync.SyncAdapterBase;
import com.pelvaro.exchange.sync.SyncParser;
import com.pelvaro.exchange.sync.SyncRequestSource;
import com.pelvaro.fcm.FCMMsgService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FolderSyncCommand extends SyncParser {
    /**
     * Create a folder parser for a server response
     *
     * @param resultStream The InputStream as returned by the server
     * @param service the adapter the parser works for
     * @throws IOException
     */
    public FolderSyncCommand(InputStream resultStream, SyncAdapterBase service, boolean isHmsSync)
            throws IOException {
        super(resultStream, service,isHmsSync);
    }

    /**
     * Returns the parsed command, or null when no service exists, the status is not 200, or
     * isSuccess() is true. IO, sync-block and parse failures are rethrown as RuntimeException.
     */
    public static FolderSyncCommand sendFolderSyncCommand(Context context, Account account, String cmd) {
        // Only logged; callers learn the outcome from the returned object.
        boolean ret = false;
        LogHelper.info(TAG,"!@ starting sendFolderSyncCommand for account " + account.getId() );
        FolderSyncCommand folderSyncCommand = null;

        ExchangeService service = ExchangeService.forAccount(context, account);
        if( service != null) {
            try {
                HttpResponseHelper resp = ExchangeService.sendCommand(cmd, service, account.getMaxServerSupportedASProtocolVersion());
                try {
                    if (resp.getStatusCode() == 200) {
                        if (!resp.isSuccess()) {
                            InputStream s = resp.getStream();
                            try {
                                folderSyncCommand = new FolderSyncCommand(s, new SyncRequestSource(service), false);
                                folderSyncCommand.parse();
                                ret = true;
                            } catch (SyncException e) {
                                LogHelper.error(TAG, "Folder sync failed with " + e.getLocalizedMessage());
                                throw new RuntimeException(e);
                            }
                        } else {
                            ret = true;
                        }
                    }
                }finally{
                    // The service is stopped and the response closed whether parsing succeeded or
                    // threw.
                    service.stop();
                    resp.close();
                }
            } catch (IOException e) {
                LogHelper.error(TAG, "!@  IOException in sendFolderSyncCommand: ", e);
                throw new RuntimeException(e);
            } catch(SyncBlockException e){
                LogHelper.error(TAG, "!@  SyncEngineBlockException in sendFolderSyncCommand: ", e);
                throw new RuntimeException(e);
            }
        }
        LogHelper.info(TAG,"!@ sendFolderSyncCommand returning ? " + ret );
        return  folderSyncCommand;
    }

    @Override
    public void parseChanges(ArrayList<ContentProviderOperation> ops, boolean riRequested)
            throws IOException {
        // Starts as true when riRequested is set, so the FCM state is updated even if the response
        // has no folder entries.
        boolean folderChanged = riRequested;
        ArrayList<Mailbox> mailboxes = new ArrayList<Mailbox>();
        // Marked before parsing and repaired by fixInconsistentMailboxes after the operations are
        // applied.
        FolderProviderHelper.markAccountInconsistent(context, account.getId());
        // Reads child tags until nextTag returns 3; unknown tags are skipped, and tag 471's value
        // is read and discarded.
        while (nextTag(462) != 3) {
            if (tag == 463) {
                Mailbox serverMailbox = parseAddedFolder();
                if (serverMailbox != null) {
                    // An added folder is queued for insert only if no stored mailbox has the same
                    // server id, type and account; it counts as a change either way.
                    long mailbox = Mailbox.findMailbox(context, serverMailbox.getServerId(), serverMailbox.getType(), account.getId());
                    if( mailbox == -1) {
                        mailboxes.add(serverMailbox);
                    }
                    // A type 80 folder records state 1 for this email address in
                    // FCMMsgService.mStateMap.
                    if (serverMailbox.getType() == 80) {
                        FCMMsgService.mStateMap.put(account.getEmailAddress(), 1);
                    }
                    folderChanged = true;
                }
            } else if (tag == 464) {
                parseDeletedFolder(ops);
                folderChanged = true;
            } else if (tag == 465) {
                parseUpdatedFolder(ops);
                folderChanged = true;
            } else if (tag == 471) {
                getValue();
            } else {
                skipTag();
            }
        }

        // Save runs before fixInconsistentMailboxes so the hierarchy fix sees the new mailboxes:
        // the queued inserts (and the folder changes read before them) are applied here, not after
        // parseChanges returns.
        saveMailboxes(mailboxes, riRequested, ops);
        applyOperations(ops);
        ops.clear();
        FolderProviderHelper.fixInconsistentMailboxes(context, account.getId());
        // updateFcmState runs only when something changed; the "failed" message is logged both
        // when nothing changed and when the update returns false.
        if (folderChanged && updateFcmState(context, account)) {
            LogHelper.debug(TAG, "changed fcm state");
        } else {
            LogHelper.debug(TAG, "change fcm state failed");
        }
    }

    @Override
    protected void cleanup() {

    }
}

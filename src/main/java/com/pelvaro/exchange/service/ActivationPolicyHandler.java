package com.pelvaro.exchange.service;

import android.content.ContentProviderOperation;

import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.exchange.sync.SyncAdapterBase;
import com.pelvaro.exchange.sync.SyncParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The folder sync of an account upgrade: reads a FolderSync reply into inserts of the account's
 * folders, each taking the sync interval its type had before the upgrade, and hands them back
 * (getFolders) instead of writing them, so the upgrade applies them with its other changes.
 */
public class ActivationPolicyHandler extends SyncParser {
    private final HashMap<Integer, Integer> syncIntervals;
    private final ArrayList<ContentProviderOperation> folders = new ArrayList<ContentProviderOperation>();
    private volatile boolean stopped;

    public ActivationPolicyHandler(InputStream in, SyncAdapterBase adapter, HashMap<Integer, Integer> syncIntervals)
            throws IOException {
        super(in, adapter, false);
        this.syncIntervals = syncIntervals;
    }

    public void execute() throws IOException {
        parse();
    }

    /** The upgrade was stopped: what is read from now on is not handed back. */
    public void stop() {
        stopped = true;
    }

    public ArrayList<ContentProviderOperation> getFolders() {
        return folders;
    }

    @Override
    public void parseChanges(ArrayList<ContentProviderOperation> ops, boolean fullSync) throws IOException {
        ArrayList<Mailbox> added = new ArrayList<Mailbox>();
        while (nextTag(CHANGES) != END) {
            if (tag == 463) {
                Mailbox mailbox = parseAddedFolder();
                if (mailbox != null) {
                    Integer interval = syncIntervals.get(mailbox.getType());
                    if (interval != null) {
                        mailbox.setSyncInterval(interval);
                    }
                    added.add(mailbox);
                }
            } else {
                skipTag();
            }
        }
        saveMailboxes(added, fullSync, ops);
    }

    @Override
    protected void applyOperations(ArrayList<ContentProviderOperation> ops) {
        if (!stopped) {
            folders.addAll(ops);
        }
    }

    @Override
    protected void cleanup() {
    }
}

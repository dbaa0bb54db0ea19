package com.pelvaro.exchange.sync;

import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.service.FolderSyncCommand;

import java.io.IOException;
import java.io.InputStream;

/**
 * The account's own side of account-level commands (FolderSync): it has no collection, so no
 * local changes or options; its replies are read as folder hierarchy changes.
 */
public class SyncRequestSource extends SyncAdapterBase {

    public SyncRequestSource(ExchangeService service) {
        super(service);
    }

    @Override
    public boolean sendLocalChanges(WbxmlWriter writer) {
        return false;
    }

    @Override
    public void sendSyncOptions(Double protocolVersion, WbxmlWriter writer, boolean initialSync, boolean firstTry) {
    }

    @Override
    public boolean parse(InputStream in) throws IOException {
        return new FolderSyncCommand(in, this, false).parse();
    }

    @Override
    public void applyDeletions() {
    }

    @Override
    public String getCollectionName() {
        return "FolderSync";
    }

    @Override
    public boolean isSyncable() {
        return true;
    }
}

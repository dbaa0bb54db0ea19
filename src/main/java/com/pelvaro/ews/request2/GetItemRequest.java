/*
 * Builds an EWS SyncFolderItems request for one folder and parses the reply into a
 * SyncFolderItemsResponse. Set the folder id, and the sync state when continuing, before calling
 * executeSyncFolderItems, which runs EwsRequest.execute. A 200 reply is parsed, a 500 fault is
 * read with readFault, and other statuses or an IOException yield null.
 */
package com.pelvaro.ews.request2;

import android.text.TextUtils;

import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.ResponseParser;
import com.pelvaro.ews.response.SyncFolderItemsResponse;

import java.io.IOException;
import java.io.InputStream;

public class GetItemRequest extends EwsRequest {

    /**
     * Written into SyncFolderId on every request without any check, unlike syncState.
     */
    private String folderId;
    private String syncState;

    public GetItemRequest(BaseEwsClient config) {
        super(config);
    }

    @Override
    public void writeRequestBody(XmlRequestWriter writer) throws IOException {
        writer.startTag("SyncFolderItems");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");

        // Items come back with ids only; no extra properties are requested.
        writer.startTag("ItemShape");
        writer.startPrefixedTag("t", "BaseShape");
        writer.writeText("IdOnly");
        writer.endPrefixedTag("t", "BaseShape");

        writer.endTag("ItemShape");

        writer.startTag("SyncFolderId");
        writer.startPrefixedTag("t", "FolderId");
        writer.writeAttribute("Id", folderId);
        writer.endPrefixedTag("t", "FolderId");
        writer.endTag("SyncFolderId");

        // A null or empty sync state leaves out the SyncState element.
        if (!TextUtils.isEmpty(syncState)) {
            writer.startTag("SyncState");
            writer.writeText(syncState);
            writer.endTag("SyncState");
        }

        // Each request asks for at most 15 changes; the limit is fixed, as is the NormalItems sync
        // scope below.
        writer.startTag("MaxChangesReturned");
        writer.writeText("15");
        writer.endTag("MaxChangesReturned");

        writer.startTag("SyncScope");
        writer.writeText("NormalItems");
        writer.endTag("SyncScope");

        writer.endTag("SyncFolderItems");
    }

    /**
     * Public here, like writeRequestBody and parseResult, which lets code outside the class call
     * it directly.
     */
    public SyncFolderItemsResponse parseSyncFolderItemsResponse(InputStream responseStream) throws Exception {
        SyncFolderItemsResponse response = new SyncFolderItemsResponse(responseStream);
        response.parse();
        return response;
    }

    protected SyncFolderItemsResponse parseSyncFolderItemsErrorResponse(InputStream responseStream) throws Exception {
        SyncFolderItemsResponse response = new SyncFolderItemsResponse(responseStream);
        response.readFault();

        return response;
    }

    @Override
    public ResponseParser parseResult(InputStream responseStream) throws Exception {
        return parseSyncFolderItemsResponse(responseStream);
    }

    @Override
    protected ResponseParser parseErrorBody(InputStream responseStream) throws Exception {
        return parseSyncFolderItemsErrorResponse(responseStream);
    }

    /**
     * The cast holds because both parse hooks build a SyncFolderItemsResponse and the other paths
     * return null.
     */
    public SyncFolderItemsResponse executeSyncFolderItems() throws Exception {
        return (SyncFolderItemsResponse) super.execute();
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}

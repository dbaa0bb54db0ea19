/*
 * Builds an EWS SyncFolderHierarchy request and parses its reply into a
 * SyncFolderHierarchyResponse. Call setSyncState first when continuing from an earlier sync, then
 * executeSyncFolderHierarchy, which runs EwsRequest.execute. A 200 reply goes to parse and a 500
 * fault to readFault; other statuses or an IOException give null through the base handlers.
 */
package com.pelvaro.ews.request2;

import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.ResponseParser;
import com.pelvaro.ews.response.SyncFolderHierarchyResponse;

import java.io.IOException;
import java.io.InputStream;

public class GetFolderRequest extends EwsRequest {

    /**
     * Only a null value leaves out the SyncState element; an empty string is still written as an
     * empty element, unlike GetItemRequest, which also skips empty values.
     */
    private String syncState;

    public GetFolderRequest(BaseEwsClient config) {
        super(config);
    }

    @Override
    protected void writeRequestBody(XmlRequestWriter writer) throws IOException {
        writer.startTag("SyncFolderHierarchy");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");

        // Asks for folder ids only, plus the ParentFolderId and DisplayName properties of each
        // folder.
        writer.startTag("FolderShape");
        writer.startPrefixedTag("t", "BaseShape");
        writer.writeText("IdOnly");
        writer.endPrefixedTag("t", "BaseShape");

        writer.startPrefixedTag("t", "AdditionalProperties");
        writer.startPrefixedTag("t", "FieldURI");
        writer.writeAttribute("FieldURI", "folder:ParentFolderId");
        writer.endPrefixedTag("t", "FieldURI");

        writer.startPrefixedTag("t", "FieldURI");
        writer.writeAttribute("FieldURI", "folder:DisplayName");
        writer.endPrefixedTag("t", "FieldURI");

        writer.endPrefixedTag("t", "AdditionalProperties");
        writer.endTag("FolderShape");

        if (syncState != null) {
            writer.startTag("SyncState");
            writer.writeText(syncState);
            writer.endTag("SyncState");
        }

        writer.endTag("SyncFolderHierarchy");
    }

    protected SyncFolderHierarchyResponse parseSyncFolderHierarchyResponse(InputStream responseStream)
            throws Exception {
        SyncFolderHierarchyResponse response = new SyncFolderHierarchyResponse(responseStream);
        response.parse();

        return response;
    }

    /**
     * Used for 500 replies; reads the SOAP fault instead of parsing a normal body.
     */
    protected SyncFolderHierarchyResponse parseSyncFolderHierarchyErrorResponse(InputStream responseStream)
            throws Exception {
        SyncFolderHierarchyResponse response = new SyncFolderHierarchyResponse(responseStream);
        response.readFault();

        return response;
    }

    @Override
    protected ResponseParser parseResult(InputStream responseStream) throws Exception {
        return parseSyncFolderHierarchyResponse(responseStream);
    }

    @Override
    protected ResponseParser parseErrorBody(InputStream responseStream) throws Exception {
        return parseSyncFolderHierarchyErrorResponse(responseStream);
    }

    /**
     * The cast holds because both parse hooks return a SyncFolderHierarchyResponse and every other
     * path yields null.
     */
    public SyncFolderHierarchyResponse executeSyncFolderHierarchy() throws Exception {
        return (SyncFolderHierarchyResponse) super.execute();
    }

    public void setSyncState(String syncState) {
        this.syncState = syncState;
    }

}

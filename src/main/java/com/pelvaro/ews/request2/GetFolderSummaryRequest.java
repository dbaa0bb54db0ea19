/*
 * Builds an EWS ResolveNames request for one search text and parses the reply into a
 * ResolveNamesResponse. executeResolveNames runs EwsRequest.execute, which sends the body from
 * writeRequestBody and hands a 200 reply to parse and a 500 fault to readFault. A network failure
 * yields a NetworkError response rather than null.
 */
package com.pelvaro.ews.request2;

import android.text.TextUtils;

import com.pelvaro.ews.model.ResponseCode;
import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.ResolveNamesResponse;
import com.pelvaro.ews.response.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

public class GetFolderSummaryRequest extends EwsRequest {

    private String unresolvedEntry;

    /**
     * Rejects a null or empty entry at construction, so every request carries a non-empty
     * UnresolvedEntry.
     */
    public GetFolderSummaryRequest(BaseEwsClient config, String unresolvedEntry) {
        super(config);
        if (TextUtils.isEmpty(unresolvedEntry)) {
            throw new IllegalArgumentException("Unresolved entry cannot be null or empty!");
        }
        this.unresolvedEntry = unresolvedEntry;
    }

    @Override
    protected void writeRequestBody(XmlRequestWriter writer) throws IOException {
        // Asks for full contact data with all contact properties, searching the ActiveDirectory
        // scope only.
        writer.startTag("ResolveNames");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");
        writer.writeAttribute("ReturnFullContactData", "true");
        writer.writeAttribute("SearchScope", "ActiveDirectory");
        writer.writeAttribute("ContactDataShape", "AllProperties");

        writer.startTag("UnresolvedEntry");
        writer.writeText(unresolvedEntry);
        writer.endTag("UnresolvedEntry");

        writer.endTag("ResolveNames");
    }

    protected ResolveNamesResponse parseResolveNamesResponse(InputStream responseStream) throws Exception {
        ResolveNamesResponse response = new ResolveNamesResponse(responseStream);
        response.parse();

        return response;
    }

    protected ResolveNamesResponse parseResolveNamesErrorResponse(InputStream responseStream) throws Exception {
        ResolveNamesResponse response = new ResolveNamesResponse(responseStream);
        response.readFault();

        return response;
    }

    @Override
    protected ResponseParser parseResult(InputStream responseStream) throws Exception {
        return parseResolveNamesResponse(responseStream);
    }

    @Override
    protected ResponseParser parseErrorBody(InputStream responseStream) throws Exception {
        return parseResolveNamesErrorResponse(responseStream);
    }

    public ResolveNamesResponse executeResolveNames() throws Exception {
        return (ResolveNamesResponse) super.execute();
    }


    protected ResolveNamesResponse networkErrorResult(IOException ex) {
        return new ResolveNamesResponse(ResponseCode.NetworkError);
    }

   /**
    * An IOException caught by execute becomes a ResolveNamesResponse with the NetworkError code,
    * so callers get a result carrying that code instead of null. Statuses other than 200 and 500,
    * and a skipped request, still return null.
    */
   @Override
   protected ResponseParser handleIOException(IOException ioex) {
      return networkErrorResult(ioex);
   }
}

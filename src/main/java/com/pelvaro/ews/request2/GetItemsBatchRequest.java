/*
 * Builds one EWS GetItem request for a batch of item ids and parses the reply as distribution
 * lists. Each item is asked for its id plus Body, the contact DisplayName and the distribution
 * list Members. A 200 reply is read by parseDistributionLists and a 500 fault by readFault, while
 * other statuses and IOExceptions give null through the EwsRequest defaults. executeGetItem runs
 * the whole cycle and casts the result.
 */
package com.pelvaro.ews.request2;

import com.pelvaro.ews.request.BaseEwsClient;
import com.pelvaro.ews.request.XmlRequestWriter;
import com.pelvaro.ews.response.DistributionListResponse;
import com.pelvaro.ews.response.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class GetItemsBatchRequest extends EwsRequest {

    /**
     * Kept by reference, not copied, and read whenever the body is written at execute time,
     * including again on a resend after a 401; changes made to the list after construction
     * therefore change the request.
     */
    public final List<String> itemIds;

    public GetItemsBatchRequest(BaseEwsClient config, List<String> itemIds) {
        super(config);
        // Null or empty lists are rejected, so at construction the list holds at least one id.
        if (itemIds == null || itemIds.isEmpty()) {
            throw new IllegalArgumentException("Item id list cannot be null or empty for GetItem request");
        }

        this.itemIds = itemIds;
    }

    @Override
    public void writeRequestBody(XmlRequestWriter writer) throws IOException {
        writer.startTag("GetItem");
        writer.writeAttribute("xmlns", "http://schemas.microsoft.com/exchange/services/2006/messages");

        writer.startTag("ItemShape");
        writer.startPrefixedTag("t", "BaseShape");
        writer.writeText("IdOnly");
        writer.endPrefixedTag("t", "BaseShape");

        writer.startPrefixedTag("t", "AdditionalProperties");

        writer.startPrefixedTag("t", "FieldURI");
        writer.writeAttribute("FieldURI", "item:Body");
        writer.endPrefixedTag("t", "FieldURI");

        writer.startPrefixedTag("t", "FieldURI");
        writer.writeAttribute("FieldURI", "contacts:DisplayName");
        writer.endPrefixedTag("t", "FieldURI");

        writer.startPrefixedTag("t", "FieldURI");
        writer.writeAttribute("FieldURI", "distributionlist:Members");
        writer.endPrefixedTag("t", "FieldURI");

        writer.endPrefixedTag("t", "AdditionalProperties");
        writer.endTag("ItemShape");

        writer.startTag("ItemIds");
        // Writes one t:ItemId element per entry, in list order; duplicate ids are written as
        // given.
        for (String itemId : itemIds) {
            writer.startPrefixedTag("t", "ItemId");
            writer.writeAttribute("Id", itemId);
            writer.endPrefixedTag("t", "ItemId");
        }

        writer.endTag("ItemIds");

        writer.endTag("GetItem");
    }

    /**
     * Uses parseDistributionLists rather than parse, so the reply is read as distribution list
     * items.
     */
    protected DistributionListResponse parseGetItemResponse(InputStream responseStream) throws Exception {
        DistributionListResponse response = new DistributionListResponse(responseStream);
        response.parseDistributionLists();
        return response;
    }

    protected DistributionListResponse parseGetItemErrorResponse(InputStream responseStream) throws Exception {
        DistributionListResponse response = new DistributionListResponse(responseStream);
        response.readFault();
        return response;
    }

    @Override
    protected ResponseParser parseResult(InputStream responseStream) throws Exception {
        return parseGetItemResponse(responseStream);
    }

    @Override
    protected ResponseParser parseErrorBody(InputStream responseStream) throws Exception {
        return parseGetItemErrorResponse(responseStream);
    }

    public DistributionListResponse executeGetItem() throws Exception {
        return (DistributionListResponse) super.execute();
    }
}

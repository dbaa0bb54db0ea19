/*
 * Exposes EWS operations on top of the base client's URL and request setup. Each method creates a
 * request object from the request2 package around a client, copies its arguments into it and
 * returns that object's typed response. The request classes pull connection details from the
 * client they are given.
 */
package com.pelvaro.ews.request;

import com.pelvaro.ews.model.EwsEventType;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.pelvaro.ews.request2.FindItemsRequest;
import com.pelvaro.ews.request2.GetFolderRequest;
import com.pelvaro.ews.request2.GetFolderSummaryRequest;
import com.pelvaro.ews.request2.GetItemRequest;
import com.pelvaro.ews.request2.GetItemsBatchRequest;
import com.pelvaro.ews.response.DistributionListResponse;
import com.pelvaro.ews.response.ResolveNamesResponse;
import com.pelvaro.ews.response.SubscribeResponse;
import com.pelvaro.ews.response.SyncFolderHierarchyResponse;
import com.pelvaro.ews.response.SyncFolderItemsResponse;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;

import java.net.URL;
import java.util.List;

/**
 * Client for the EWS API calls.
 */
public class EwsClient extends BaseEwsClient {

    public EwsClient(final Account account, final HostAuth hostAuth, final EwsExchangeVersion exchangeVersion) {
        super(account, hostAuth, exchangeVersion);
    }

    /**
     * Builds a FindItemsRequest, adds the event types and folder ids to its lists, sets the
     * callback URL, timeout and watermark, then runs executeSubscribe.
     */
    public SubscribeResponse subscribe(final List<String> folderIds, final URL callbackUrl, final int timeoutSeconds, final String watermark, final List<EwsEventType> eventTypes)  throws Exception {
        FindItemsRequest findItemsRequest = new FindItemsRequest(this);
        findItemsRequest.setCallbackUrl(callbackUrl);
        findItemsRequest.getEventTypes().addAll(eventTypes);
        findItemsRequest.getFolderIds().addAll(folderIds);
        findItemsRequest.setTimeoutSeconds(timeoutSeconds);
        findItemsRequest.setWatermark(watermark);
        return findItemsRequest.executeSubscribe();
    }

    /**
     * The sync state passed in picks up from an earlier hierarchy sync; the response comes from
     * executeSyncFolderHierarchy.
     */
    public SyncFolderHierarchyResponse syncFolderHierarchy(final String syncState) throws Exception {
        GetFolderRequest getFolderRequest = new GetFolderRequest(this);
        getFolderRequest.setSyncState(syncState);
        return getFolderRequest.executeSyncFolderHierarchy();
    }

    /**
     * Both the sync state and the folder id go into a GetItemRequest before executeSyncFolderItems
     * runs.
     */
    public SyncFolderItemsResponse syncFolderItems(final String syncState, final String folderId)  throws Exception {
        GetItemRequest getItemRequest = new GetItemRequest(this);
        getItemRequest.setSyncState(syncState);
        getItemRequest.setFolderId(folderId);
        return getItemRequest.executeSyncFolderItems();
    }

    /**
     * The batch request is built around the client argument, not this instance, so it uses that
     * client's URL and credentials.
     */
    public DistributionListResponse getItems(EwsClient client, final List<String> itemIds)  throws Exception {
        GetItemsBatchRequest getItemsBatchRequest = new GetItemsBatchRequest(client,itemIds);
        return getItemsBatchRequest.executeGetItem();
    }
    
    /**
     * The unresolved entry is given to the request's constructor and resolved by
     * executeResolveNames.
     */
    public ResolveNamesResponse resolveNames(final String unresolvedEntry) throws Exception{
        GetFolderSummaryRequest getNames = new GetFolderSummaryRequest(this,unresolvedEntry);
        return getNames.executeResolveNames();
    }
}

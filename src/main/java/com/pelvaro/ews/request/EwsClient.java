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

    public SubscribeResponse sendRequest(final List<String> folderId, final URL url, final int lifetime, final String eventMask, final List<EwsEventType> itemType)  throws Exception {
        FindItemsRequest findItemsRequest = new FindItemsRequest(this);
        findItemsRequest.setCallbackUrl(url);
        findItemsRequest.getEventTypes().addAll(itemType);
        findItemsRequest.getFolderIds().addAll(folderId);
        findItemsRequest.setTimeoutSeconds(lifetime);
        findItemsRequest.setWatermark(eventMask);
        SubscribeResponse subscribeResponse = findItemsRequest.executeSubscribe();
        return subscribeResponse;
    }

    public SyncFolderHierarchyResponse fetchItem(final String inputState) throws Exception {
        GetFolderRequest getFolderRequest = new GetFolderRequest(this);
        getFolderRequest.setSyncState(inputState);
        SyncFolderHierarchyResponse response = getFolderRequest.executeSyncFolderHierarchy();
        return response;
    }

    public SyncFolderItemsResponse fetchRecord(final String altStore, final String beforeId)  throws Exception {
        GetItemRequest getItemRequest = new GetItemRequest(this);
        getItemRequest.setSyncState(altStore);
        getItemRequest.setFolderId(beforeId);
        SyncFolderItemsResponse response = getItemRequest.executeSyncFolderItems();
        return response;
    }

    public DistributionListResponse fetchItems(EwsClient mEwsClient, final List<String> beforeId)  throws Exception {
        GetItemsBatchRequest getItemsBatchRequest = new GetItemsBatchRequest(mEwsClient,beforeId);
        DistributionListResponse distributionListResponse = getItemsBatchRequest.executeGetItem();
        return distributionListResponse;
    }
    
    public ResolveNamesResponse fetchFolder(final String paramId) throws Exception{
        GetFolderSummaryRequest getNames = new GetFolderSummaryRequest(this,paramId);
        ResolveNamesResponse response = getNames.executeResolveNames();
        return response;
    }
}

/*
 * Builds a social graph for an account's own address from up to two EWS ResolveNames calls.
 * resolveName resolves the address, takes the returned manager as sender and any direct reports as
 * To recipients. It then resolves the manager and adds the manager's direct reports, minus the
 * account itself, as Cc recipients. updateRelationships turns a successful result into an
 * AccountFeedsConfig and compares it with the stored one. Only when they differ does
 * storeRelationships rewrite the account's relationship rows in one batch.
 */
package com.pelvaro.ews;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pair;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.MeetingMessage;
import com.pelvaro.emailcommon.provider.AccountFeedsConfig;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Relationship;
import com.pelvaro.ews.request.EwsClient;
import com.pelvaro.ews.response.ResolveNamesResponse;
import com.pelvaro.ews.model.EwsExchangeVersion;
import com.pelvaro.ews.model.ResponseCode;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Resolves the manager and peers of an account through EWS ResolveNames requests
 * and stores them as relationships of the account.
 */
public class ResolveNameHelper {


    /**
     * A non-null manager mailbox becomes the sender, and a non-empty mailbox list is appended to
     * the list from getToRecipients. A null resolution leaves the message untouched.
     */
    public void mergeResolution(ResolveNamesResponse.Resolution resolution, MeetingMessage meetingMessage) {

        if (resolution != null) {

            if(resolution.getMailbox() != null) {
                meetingMessage.setSender(resolution.getMailbox());
            }

            if (resolution.getMailboxes() != null && !resolution.getMailboxes().isEmpty()) {
                meetingMessage.getToRecipients().addAll(resolution.getMailboxes());
            }


        }
    }

    public void mergeDirectReports(ResolveNamesResponse.Resolution resolution, MeetingMessage meetingMessage) {
        if (resolution != null
                && resolution.getMailboxes() != null
                && !resolution.getMailboxes().isEmpty()) {

            for (ResolveNamesResponse.Mailbox mb : resolution.getMailboxes()) {
                // A mailbox with no email address is skipped.
                if (mb.getEmailAddress() != null
                        && !mb.getEmailAddress().equalsIgnoreCase(meetingMessage.getDisplayName())) {
                    meetingMessage.getCcRecipients().add(mb);
                }
            }
        }
    }

    /* fetching manager address and list of peers from EWS */

    private Pair<ResolveNamesResponse.Resolution, ResponseCode> resolveAddress(String address, EwsClient ewsClient) throws Exception {

        // Reduces one call to a (resolution, code) pair. A null response gives (null,
        // NetworkError), and a code other than the two accepted ones gives (null, that code) and
        // is logged. An accepted code gives the first resolution with that code.
        ResolveNamesResponse response = ewsClient.resolveNames(address);
        ResolveNamesResponse.Resolution resolution = null;
        ResponseCode responseCode = null;

        if (response != null) {

            // ErrorNameResolutionMultipleResults counts as success, so an ambiguous name still
            // yields its first candidate.
            if (response.getResponseCode() == ResponseCode.NoError
                    || response.getResponseCode() == ResponseCode.ErrorNameResolutionMultipleResults) {

                resolution = response.getFirstResolution();
                responseCode = response.getResponseCode();
            } else {
                LogHelper.error("ResolveNameHelper", "Service error : " + response.getResponseCode());
                return new Pair(resolution, response.getResponseCode());
            }

        } else {
            return new Pair(resolution, ResponseCode.NetworkError);
        }
        return new Pair(resolution, responseCode);
    }

    private AccountFeedsConfig fetchRelationships(Context context, Account account, String emailAddress)
            throws Exception {

        // A null message, or one that isFailed reports as failed, gives null, which
        // updateRelationships treats as nothing to store.
        MeetingMessage message = resolveName(context, account, emailAddress);

        if (message != null && !message.isFailed()) {
            return new AccountFeedsConfig(message);
        }
        return null;
    }

    /**
     * The status recorded is the code of the last request made. Exceptions from the requests
     * propagate; otherwise a new message is returned.
     */
    public MeetingMessage resolveName(Context context, @NonNull Account account, @NonNull String emailAddress) throws Exception {
        MeetingMessage meetingMessage = new MeetingMessage();

        // An empty address makes no request and marks the message ErrorNameResolutionNoResults, as
        // does an account whose client lacks EWS support.
        if (TextUtils.isEmpty(emailAddress)) {
            LogHelper.error("ResolveNameHelper", "Null emailAddress received!");
            meetingMessage.updateStatus(ResponseCode.ErrorNameResolutionNoResults);

        } else {
            LogHelper.debug("ResolveNameHelper", "Getting social graph for email address : " + emailAddress);

            HostAuth hostAuth = HostAuth.restoreHostAuthWithId(context, account.getHostAuthKeyReceived());
            // With no host auth row, no request is made and the status is never updated.
            if (hostAuth != null) {
                EwsClient ewsClient = createEwsClient(account, hostAuth, EwsExchangeVersion.Exchange2010_SP1);

                if (!ewsClient.supportsEws()) {
                    LogHelper.info("ResolveNameHelper", "Skipping EWS request for this account as EWS is not enabled");
                    meetingMessage.updateStatus(ResponseCode.ErrorNameResolutionNoResults);

                } else {
                    // Trimmed and lowercased because mergeDirectReports compares each report's
                    // address with it to leave out the account itself.
                    meetingMessage.setDisplayName(emailAddress.trim().toLowerCase(Locale.ROOT));

                    Pair<ResolveNamesResponse.Resolution, ResponseCode> responseStatusPair = resolveAddress(emailAddress, ewsClient);

                    mergeResolution(responseStatusPair.first, meetingMessage);

                    if (meetingMessage.getSender() != null && !TextUtils.isEmpty(meetingMessage.getSender().getEmailAddress())) {
                        responseStatusPair = resolveAddress(meetingMessage.getSender().getEmailAddress(), ewsClient);
                        mergeDirectReports(responseStatusPair.first, meetingMessage);
                        // Only the second request's code is kept: NoError followed by NetworkError
                        // leaves the status at NetworkError.
                        meetingMessage.updateStatus(responseStatusPair.second);

                    } else {
                        LogHelper.info("ResolveNameHelper", "No manager found. Skipping peer retrieval");
                        // The first request's code is recorded here, including failures where no
                        // resolution came back.
                        meetingMessage.updateStatus(responseStatusPair.second);
                    }

                }
            }
        }

        return meetingMessage;
    }

    /**
     * Returns true only when a config could be fetched and it differs, by equals, from the stored
     * one; in that case it is written before returning.
     */
    public boolean updateRelationships(Context context, Account account) throws Exception {
        AccountFeedsConfig accountFeedsConfig =
                AccountFeedsConfig.loadForAccount(context, account.getId());

        AccountFeedsConfig fetchedAccountFeedsConfig =
                fetchRelationships(context, account, account.getEmailAddress());

        if (fetchedAccountFeedsConfig != null
                && !fetchedAccountFeedsConfig.equals(accountFeedsConfig)) {
            storeRelationships(context, fetchedAccountFeedsConfig, account.getId());
            return true;
        }
        return false;
    }

    /**
     * Rewrites all relationship rows of the account in one batch. Every row with this accountKey
     * is deleted, then one row is inserted per value: type 0 for the main value, 1 for the label
     * value, 2 for each secondary value and 3 for each tertiary value. Empty single values and
     * null or empty lists add no rows.
     */
    @VisibleForTesting
    public void storeRelationships(Context context, AccountFeedsConfig accountFeedsConfig, long accountId) {

        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        String[] selectionArgs = {String.valueOf(accountId)};

        // The delete comes first, and batch operations run in list order, so earlier rows are gone
        // before the inserts. The account id is passed as a selection argument.
        operations.add(
                ContentProviderOperation.newDelete(Relationship.RELATIONSHIP_CONTENT_URI)
                        .withSelection("accountKey= ?", selectionArgs)
                        .build());

        if(!TextUtils.isEmpty(accountFeedsConfig.getMainValue())){
            operations =
                    addRelationshipOp(
                            operations,
                            accountId,
                            accountFeedsConfig.getMainValue(),
                            0);
        }

        if(!TextUtils.isEmpty(accountFeedsConfig.getLabelValue())){
            operations =
                    addRelationshipOp(
                            operations,
                            accountId,
                            accountFeedsConfig.getLabelValue(),
                            1);
        }

        if(accountFeedsConfig.getSecondaryValues() != null && accountFeedsConfig.getSecondaryValues().size() != 0){
            for(String toAddress : accountFeedsConfig.getSecondaryValues()){
                operations =
                        addRelationshipOp(
                                operations,
                                accountId,
                                toAddress,
                                2);
            }
        }

        if(accountFeedsConfig.getTertiaryValues() != null && accountFeedsConfig.getTertiaryValues().size() != 0){
            for(String ccAddress : accountFeedsConfig.getTertiaryValues()){
                operations =
                        addRelationshipOp(
                                operations,
                                accountId,
                                ccAddress,
                                3);
            }
        }

        // Batch failures are only logged: the method returns normally, and updateRelationships
        // still returns true.
        try {
            citrix.android.content.Context.getContentResolver(context)
                    .applyBatch("com.pelvaro.email.provider", operations);
        } catch (RemoteException e) {
            LogHelper.error("ResolveNameHelper", "Remote exception caught during insertion of relationships");
        } catch (OperationApplicationException e) {
            LogHelper.error("ResolveNameHelper", "OperationApplicationException caught during insertion of relationships");
        }
    }

    private ArrayList<ContentProviderOperation> addRelationshipOp(
            ArrayList<ContentProviderOperation> operations,
            long accountId,
            String relationshipAddress,
            int relationshipType) {

        // Appends to the given list and returns that same list, so each caller's reassignment
        // keeps the same object.
        operations.add(
                ContentProviderOperation.newInsert(Relationship.RELATIONSHIP_CONTENT_URI)
                        .withValue("accountKey", accountId)
                        .withValue("targetEmailAddress", relationshipAddress)
                        .withValue("relationshipType", relationshipType)
                        .build());
        return operations;
    }

    @VisibleForTesting
    public EwsClient createEwsClient(Account account, HostAuth hostAuth, EwsExchangeVersion ewsExchangeVersion) {
        return new EwsClient(account, hostAuth, ewsExchangeVersion);
    }

}

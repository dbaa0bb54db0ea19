/*
 * Carries a non-success status of one sync item as an IOException whose message spells the status
 * out by name, and holds the status tables that go with it. Status.describe names the common
 * command codes, toSendStatus maps a compose status to the send status the outbox records, and
 * toAnalyticsEvent builds an event name from describe for a failed one. ResponseStatus.describe
 * names the separate Search reply codes, and the two tables name different codes (3 is ServerError
 * only in ResponseStatus), so the caller must pick the table that matches the reply it read.
 */
package com.pelvaro.exchange;

/**
 * A server status other than success for one item of a sync, with the item's server id.
 */
public class SyncException extends java.io.IOException {
    /**
     * Public and final, so callers may read it directly or through getStatus; both give the same
     * value.
     */
    public final int status;
    /**
     * The server id the status was reported for, as given to the constructor; a null id reads "for
     * item null" in the message.
     */
    public final String serverId;

    public SyncException(int status, String serverId) {
        // The message is built before the fields are set, since super must come first; e.g. status
        // 133 for item "7:12" reads "Status 133 (SyncStateLocked) for item 7:12".
        super("Status " + status + " (" + Status.describe(status) + ") for item " + serverId);
        this.status = status;
        this.serverId = serverId;
    }

    public int getStatus() {
        return status;
    }

    public String getServerId() {
        return serverId;
    }

    /** The ActiveSync common status codes (101 and up) of command replies. */
    public static final class Status {
        /**
         * Never instantiated: the class only groups static lookups.
         */
        private Status() {
        }

        /**
         * Exact-match lookup; 1 is named Success even though it is not one of the 101-and-up
         * codes, and a gap such as 157 or any code past 177 yields "Unknown status " followed by
         * the number.
         */
        public static String describe(int status) {
            switch (status) {
                case 1: return "Success";
                case 101: return "InvalidContent";
                case 102: return "InvalidWBXML";
                case 103: return "InvalidXML";
                case 104: return "InvalidDateTime";
                case 105: return "InvalidCombinationOfIDs";
                case 106: return "InvalidIDs";
                case 107: return "InvalidMIME";
                case 108: return "DeviceIdMissingOrInvalid";
                case 109: return "DeviceTypeMissingOrInvalid";
                case 110: return "ServerError";
                case 111: return "ServerErrorRetryLater";
                case 112: return "ActiveDirectoryAccessDenied";
                case 113: return "MailboxQuotaExceeded";
                case 114: return "MailboxServerOffline";
                case 115: return "SendQuotaExceeded";
                case 116: return "MessageRecipientUnresolved";
                case 117: return "MessageReplyNotAllowed";
                case 118: return "MessagePreviouslySent";
                case 119: return "MessageHasNoRecipient";
                case 120: return "MailSubmissionFailed";
                case 121: return "MessageReplyFailed";
                case 122: return "AttachmentIsTooLarge";
                case 123: return "UserHasNoMailbox";
                case 124: return "UserCannotBeAnonymous";
                case 125: return "UserPrincipalCouldNotBeFound";
                case 126: return "UserDisabledForSync";
                case 127: return "UserOnNewMailboxCannotSync";
                case 128: return "UserOnLegacyMailboxCannotSync";
                case 129: return "DeviceIsBlockedForThisUser";
                case 130: return "AccessDenied";
                case 131: return "AccountDisabled";
                case 132: return "SyncStateNotFound";
                case 133: return "SyncStateLocked";
                case 134: return "SyncStateCorrupt";
                case 135: return "SyncStateAlreadyExists";
                case 136: return "SyncStateVersionInvalid";
                case 137: return "CommandNotSupported";
                case 138: return "VersionNotSupported";
                case 139: return "DeviceNotFullyProvisionable";
                case 140: return "RemoteWipeRequested";
                case 141: return "LegacyDeviceOnStrictPolicy";
                case 142: return "DeviceNotProvisioned";
                case 143: return "PolicyRefresh";
                case 144: return "InvalidPolicyKey";
                case 145: return "ExternallyManagedDevicesNotAllowed";
                case 146: return "NoRecurrenceInCalendar";
                case 147: return "UnexpectedItemClass";
                case 148: return "RemoteServerHasNoSSL";
                case 149: return "InvalidStoredRequest";
                case 150: return "ItemNotFound";
                case 151: return "TooManyFolders";
                case 152: return "NoFoldersFound";
                case 153: return "ItemsLostAfterMove";
                case 154: return "FailureInMoveOperation";
                case 155: return "MoveCommandDisallowedForNonPersistentMoveAction";
                case 156: return "MoveCommandInvalidDestinationFolder";
                case 160: return "AvailabilityTooManyRecipients";
                case 161: return "AvailabilityDLLimitReached";
                case 162: return "AvailabilityTransientFailure";
                case 163: return "AvailabilityFailure";
                case 164: return "BodyPartPreferenceTypeNotSupported";
                case 165: return "DeviceInformationRequired";
                case 166: return "InvalidAccountId";
                case 167: return "AccountSendDisabled";
                case 168: return "IRMFeatureDisabled";
                case 169: return "IRMTransientError";
                case 170: return "IRMPermanentError";
                case 171: return "IRMInvalidTemplateID";
                case 172: return "IRMOperationNotPermitted";
                case 173: return "NoPicture";
                case 174: return "PictureTooLarge";
                case 175: return "PictureLimitReached";
                case 176: return "BodyPartConversationTooLarge";
                case 177: return "MaximumDevicesReached";
                default: return "Unknown status " + status;
            }
        }

        /**
         * The send status the outbox records for a compose status: 23 leaves the message in the
         * outbox for a later try (provisioning), 22 is an authentication failure, the others mark
         * it failed with the reason ErrorMessages shows (38 quota, 39 send quota, 41 submission,
         * 35 source item missing, 64 rights management, 66 too large, 31 other server errors).
         */
        public static int toSendStatus(int status) {
            // Several statuses share a send status through fall-through, e.g. 120 and 121 both
            // give 41; any code not listed, such as 110 or 177, takes the default 31.
            switch (status) {
                case 113: return 38;
                case 115: return 39;
                case 120:
                case 121: return 41;
                case 150: return 35;
                case 122:
                case 176: return 66;
                case 168:
                case 169:
                case 170:
                case 171:
                case 172: return 64;
                case 139:
                case 141:
                case 142:
                case 143:
                case 144: return 23;
                case 112:
                case 126:
                case 129:
                case 130:
                case 131:
                case 167: return 22;
                default: return 31;
            }
        }

        /** The analytics event of a failed compose status, or null for success. */
        public static String toAnalyticsEvent(int status) {
            // 118 counts as no failure together with 1, so a message the server reports as already
            // sent produces no event.
            if (status == 1 || status == 118) {
                return null;
            }
            // Names from describe have no spaces, so the replace only changes the unknown-status
            // text: 113 gives "SendMailStatusMailboxQuotaExceeded", while 999 gives
            // "SendMailStatusUnknownstatus999".
            return "SendMailStatus" + describe(status).replace(" ", "");
        }
    }

    /** The status codes of a Search reply. */
    public static final class ResponseStatus {
        /**
         * Never instantiated; only the static describe is used.
         */
        private ResponseStatus() {
        }

        /**
         * Search replies number their statuses on their own, so this must not be mixed with
         * Status.describe: 3 is ServerError here but unknown there, and 9 has no name here and
         * comes out as "Unknown status 9".
         */
        public static String describe(int status) {
            switch (status) {
                case 1: return "Success";
                case 2: return "InvalidRequest";
                case 3: return "ServerError";
                case 4: return "BadLink";
                case 5: return "AccessDenied";
                case 6: return "NotFound";
                case 7: return "ConnectionFailed";
                case 8: return "TooComplex";
                case 10: return "TimedOut";
                case 11: return "FolderSyncRequired";
                case 12: return "EndOfRetrievableRangeWarning";
                case 13: return "AccessBlocked";
                case 14: return "CredentialsRequired";
                default: return "Unknown status " + status;
            }
        }
    }
}

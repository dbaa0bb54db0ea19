/*
 * Part of the easserver stub (stand-in for an Exchange ActiveSync server in tests): the WBXML tags
 * the server reads and writes, as (code page << 6) | token of the ActiveSync code pages.
 */
package easserver;

public final class Tags {
    private Tags() {
    }

    static int t(int page, int token) {
        return (page << 6) | token;
    }

    // AirSync, page 0
    public static final int SYNC = t(0, 0x05), RESPONSES = t(0, 0x06), ADD = t(0, 0x07), CHANGE = t(0, 0x08),
            DELETE = t(0, 0x09), FETCH = t(0, 0x0A), SYNC_KEY = t(0, 0x0B), CLIENT_ID = t(0, 0x0C),
            SERVER_ID = t(0, 0x0D), STATUS = t(0, 0x0E), COLLECTION = t(0, 0x0F), CLASS = t(0, 0x10),
            COLLECTION_ID = t(0, 0x12), GET_CHANGES = t(0, 0x13), MORE_AVAILABLE = t(0, 0x14),
            WINDOW_SIZE = t(0, 0x15), COMMANDS = t(0, 0x16), COLLECTIONS = t(0, 0x1C),
            APPLICATION_DATA = t(0, 0x1D), DELETES_AS_MOVES = t(0, 0x1E);

    // Email, page 2
    public static final int EMAIL_DATE_RECEIVED = t(2, 0x0F), EMAIL_DISPLAY_TO = t(2, 0x11),
            EMAIL_IMPORTANCE = t(2, 0x12), EMAIL_MESSAGE_CLASS = t(2, 0x13), EMAIL_SUBJECT = t(2, 0x14),
            EMAIL_READ = t(2, 0x15), EMAIL_TO = t(2, 0x16), EMAIL_CC = t(2, 0x17), EMAIL_FROM = t(2, 0x18),
            EMAIL_REPLY_TO = t(2, 0x19);

    // Calendar, page 4
    public static final int CAL_START_TIME = t(4, 0x27), CAL_END_TIME = t(4, 0x12), CAL_BUSY_STATUS = t(4, 0x0D),
            CAL_SUBJECT = t(4, 0x26);

    // FolderHierarchy, page 7
    public static final int FH_DISPLAY_NAME = t(7, 0x07), FH_SERVER_ID = t(7, 0x08), FH_PARENT_ID = t(7, 0x09),
            FH_TYPE = t(7, 0x0A), FH_STATUS = t(7, 0x0C), FH_CHANGES = t(7, 0x0E), FH_ADD = t(7, 0x0F),
            FH_DELETE = t(7, 0x10), FH_UPDATE = t(7, 0x11), FH_SYNC_KEY = t(7, 0x12), FOLDER_CREATE = t(7, 0x13),
            FOLDER_DELETE = t(7, 0x14), FOLDER_UPDATE = t(7, 0x15), FOLDER_SYNC = t(7, 0x16), FH_COUNT = t(7, 0x17);

    // MeetingResponse, page 8
    public static final int MR_CALENDAR_ID = t(8, 0x05), MR_COLLECTION_ID = t(8, 0x06), MEETING_RESPONSE = t(8, 0x07),
            MR_REQUEST_ID = t(8, 0x08), MR_REQUEST = t(8, 0x09), MR_RESULT = t(8, 0x0A), MR_STATUS = t(8, 0x0B),
            MR_USER_RESPONSE = t(8, 0x0C);

    // ResolveRecipients, page 10
    public static final int RESOLVE_RECIPIENTS = t(10, 0x05), RR_RESPONSE = t(10, 0x06), RR_STATUS = t(10, 0x07),
            RR_TYPE = t(10, 0x08), RR_RECIPIENT = t(10, 0x09), RR_DISPLAY_NAME = t(10, 0x0A),
            RR_EMAIL_ADDRESS = t(10, 0x0B), RR_CERTIFICATES = t(10, 0x0C), RR_OPTIONS = t(10, 0x0F),
            RR_TO = t(10, 0x10), RR_CERTIFICATE_RETRIEVAL = t(10, 0x11), RR_RECIPIENT_COUNT = t(10, 0x12),
            RR_CERTIFICATE_COUNT = t(10, 0x15), RR_AVAILABILITY = t(10, 0x16), RR_START_TIME = t(10, 0x17),
            RR_END_TIME = t(10, 0x18), RR_MERGED_FREE_BUSY = t(10, 0x19);

    // Ping, page 13
    public static final int PING = t(13, 0x05), PING_STATUS = t(13, 0x07), PING_HEARTBEAT = t(13, 0x08),
            PING_FOLDERS = t(13, 0x09), PING_FOLDER = t(13, 0x0A), PING_ID = t(13, 0x0B);

    // Provision, page 14
    public static final int PROVISION = t(14, 0x05), POLICIES = t(14, 0x06), POLICY = t(14, 0x07),
            POLICY_TYPE = t(14, 0x08), POLICY_KEY = t(14, 0x09), POLICY_DATA = t(14, 0x0A),
            PROVISION_STATUS = t(14, 0x0B), EAS_PROVISION_DOC = t(14, 0x0D), DEVICE_PASSWORD_ENABLED = t(14, 0x0E);

    // AirSyncBase, page 17
    public static final int BASE_BODY = t(17, 0x0A), BASE_TYPE = t(17, 0x06), BASE_DATA = t(17, 0x0B),
            BASE_ESTIMATED_SIZE = t(17, 0x0C), BASE_ATTACHMENTS = t(17, 0x0E), BASE_ATTACHMENT = t(17, 0x0F),
            BASE_DISPLAY_NAME = t(17, 0x10), BASE_FILE_REFERENCE = t(17, 0x11), BASE_METHOD = t(17, 0x12),
            BASE_CONTENT_TYPE = t(17, 0x17);

    // Settings, page 18
    public static final int SETTINGS = t(18, 0x05), SETTINGS_STATUS = t(18, 0x06), SETTINGS_GET = t(18, 0x07),
            SETTINGS_SET = t(18, 0x08), OOF = t(18, 0x09), OOF_STATE = t(18, 0x0A), OOF_START = t(18, 0x0B),
            OOF_END = t(18, 0x0C), OOF_MESSAGE = t(18, 0x0D), DEVICE_INFORMATION = t(18, 0x16);

    // Search, page 15
    public static final int SEARCH = t(15, 0x05), SEARCH_STORE = t(15, 0x07), SEARCH_NAME = t(15, 0x08),
            SEARCH_QUERY = t(15, 0x09), SEARCH_OPTIONS = t(15, 0x0A), SEARCH_RANGE = t(15, 0x0B),
            SEARCH_STATUS = t(15, 0x0C), SEARCH_RESPONSE = t(15, 0x0D), SEARCH_RESULT = t(15, 0x0E),
            SEARCH_PROPERTIES = t(15, 0x0F), SEARCH_TOTAL = t(15, 0x10), SEARCH_AND = t(15, 0x13),
            SEARCH_FREE_TEXT = t(15, 0x15), SEARCH_LONG_ID = t(15, 0x18);

    // ItemOperations, page 20
    public static final int ITEM_OPERATIONS = t(20, 0x05), IO_FETCH = t(20, 0x06), IO_STORE = t(20, 0x07),
            IO_PROPERTIES = t(20, 0x0B), IO_DATA = t(20, 0x0C), IO_STATUS = t(20, 0x0D), IO_RESPONSE = t(20, 0x0E);

    // ComposeMail, page 21
    public static final int SEND_MAIL = t(21, 0x05), SMART_FORWARD = t(21, 0x06), SMART_REPLY = t(21, 0x07),
            SAVE_IN_SENT_ITEMS = t(21, 0x08), CM_SOURCE = t(21, 0x0B), CM_FOLDER_ID = t(21, 0x0C),
            CM_ITEM_ID = t(21, 0x0D), CM_MIME = t(21, 0x10), CM_CLIENT_ID = t(21, 0x11), CM_STATUS = t(21, 0x12);
}

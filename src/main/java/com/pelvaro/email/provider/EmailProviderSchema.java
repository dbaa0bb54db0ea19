/*
 * Builds and evolves the SQLite schema behind the email provider. Static create methods emit the
 * table, index and trigger statements for each table, and each takes a storeVersion that decides
 * which version-dependent columns and clauses appear. EmailDatabaseHelper uses them to create
 * everything at version 49 on a fresh install; on upgrade it walks a chain of one-version steps
 * from the stored version, adding columns, rebuilding triggers, rewriting rows and touching
 * preferences or background work. Three of those steps re-encrypt the credential tables (HostAuth,
 * STATicket, SmimeCredentials, IntegrationAuth), and the last two then rebuild each table through
 * its own create method at the target version. BodyDatabaseHelper does the same for the body
 * tables at version 4, while triggers keep Mailbox counters and dependent rows in step with
 * Message and Account.
 */
package com.pelvaro.email.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.text.SpannableString;
import android.text.TextUtils;

import draleVel.android.database.sqlite.SQLiteOpenHelper;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.AttachmentController;
import com.pelvaro.email.activity.setup.BaseSettingsFragment;
import com.pelvaro.email.crypto.CryptoFactory;
import com.pelvaro.email.service.workmanager.GraphTokenFetchWorker;
import com.pelvaro.email.service.workmanager.WorkManagerInitializer;
import com.pelvaro.email.service.workmanager.WorkerEnqueueKt;
import com.pelvaro.email.widget.richedittext.html.HtmlSpannedParser;
import com.pelvaro.emailcommon.account.SyncWindows.SyncWindow;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.AccountSignatureUpgrader;
import com.pelvaro.emailcommon.provider.AttachmentDownloader;
import com.pelvaro.emailcommon.provider.AttachmentMessageUpgrader;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.MessageAddressUpgrader;
import com.pelvaro.emailcommon.provider.ProviderUpgrade;
import com.pelvaro.emailcommon.provider.SyncLookbackUpgrader;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.CredentialMigrator;
import com.pelvaro.ews.PDLIntentService;
import com.pelvaro.ews.ResolveNameJobService;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Creates the schema for the Email Provider
 * 
 */
public final class EmailProviderSchema{
	
	private static final String [] accountIndexColumns = new String[] {
		"hostAuthKeyRecv",
		"emailAddress"
	};
	private static final String [] hostAuthSecretColumns = new String[] {
		"protocol",
		"password"
	};	

	/**
	 * Builds the account_delete trigger, which removes the rows an account owns before the Account
	 * row goes: its mailboxes, both HostAuth rows, its Policy, rights licenses and S/MIME
	 * credentials. Deleting those Mailbox rows in turn fires mailbox_delete, which removes their
	 * messages. storeVersion gates the later clauses: 23 gives only the six base deletes, 34 adds
	 * Attachment and IntegrationAuth, and 38 or more also adds Relationship. The statement has no
	 * 'if not exists', so callers drop the old trigger before issuing it.
	 */
	static String accountDeleteTrigger(final int storeVersion) {
		return "create trigger account_delete before delete on Account begin "
		+ "delete from Mailbox where accountKey=old._id; "
		+ "delete from HostAuth where _id=old.hostAuthKeyRecv; "
		+ "delete from HostAuth where _id=old.hostAuthKeySend; "
		+ "delete from Policy where _id=old.policyKey; "
                + "delete from RightsManagementLicense where accountKey=old._id; "
		+ "delete from SmimeCredentials where accountid=old._id"

		+ (storeVersion >= 34 ? "; delete from Attachment where accountKey=old._id": "")

		+ (storeVersion >= 34 ? "; delete from IntegrationAuth where account_key=old._id" : "")

		+ (storeVersion >= 38 ? "; delete from Relationship where accountKey=old._id" : "")

		+ "; end";
	}

	/**
	 * Names the index after the lower-cased table, an underscore and the column, so ("Message",
	 * "timeStamp") gives "create index message_timeStamp on Message (timeStamp);". Running it a
	 * second time on the same database raises SQLException because the name already exists.
	 */
	public static String createIndex(final String table, final String column){
		return "create index " + table.toLowerCase(Locale.getDefault()) + "_" + column +
			" on " + table + " (" + column + ");";
	}
	
	/**
	 * Same name and target as createIndex but with 'if not exists', so repeating it on a database
	 * that already has the index is a no-op instead of an error.
	 */
	public static String createIndexIfNotExists(final String table, final String column){
		return "create index if not exists " + table.toLowerCase(Locale.getDefault()) + "_" + column +
			" on " + table + " (" + column + ");";
	}

	/**
	 * Creates Message and the Message_Updates and Message_Deletes tables, which share one column
	 * list, then the Message indexes and every trigger attached to Message. Columns that later
	 * versions introduced are appended only once storeVersion reaches them, so the same method
	 * yields the layout of version 23 or 49. The triggers keep Mailbox.unreadCount and
	 * Mailbox.messageCount in step and clear or update Attachment, MessageCategories, Tasks and
	 * MessageCertificate rows. A column added to Message by an upgrade step belongs here too,
	 * behind the same version test, in all three tables.
	 */
	static void createMessageTables(final SQLiteDatabase db, final int storeVersion) {
			// Shared tail of all three Message definitions; it closes the column list itself, so
			// each caller supplies only the leading key and sync columns. At storeVersion 42 or
			// more it ends with sendFailCount, sourceServerId and dirty, in the order the upgrade
			// steps add them with alter table.
			final String messageColumns = "displayName text, timeStamp integer, subject text, "
			+ "flagRead integer, flagLoaded integer, importance integer, "
			+ "flagFavorite integer, flagAttachment integer, flags integer, clientId integer, "
			+ "messageId text, mailboxKey integer, accountKey integer, fromList text, "
			+ "toList text, ccList text, bccList text, replyToList text, "
			+ "meetingInfo text, snippet text, protocolSearchInfo text, threadTopic text, "
			+ "conversationId text, conversationIndex text, rightsManagementLiscenseKey integer, "
			+ "flaggedMailMetaData text, mimeState integer, emailClassification text, "
			+ "decryptionCredentialId integer, senderName text, certerr integer, "
			+ "softdelete integer DEFAULT 0 "
			+ (storeVersion >= 27 ? " , sendFailCount integer DEFAULT 0 " :"")
			+ (storeVersion >= 39 ? " , sourceServerId text " :"")
			+ (storeVersion >= 42 ? " , dirty integer DEFAULT 0 " : "")
			+ ");";

		// Only Message has an autoincrement key; its _id is the value the triggers below match as
		// messageKey in the other tables.
		db.execSQL("create table Message"
				+ " (_id integer primary key autoincrement, syncServerId text, syncServerTimeStamp integer, serverErrorCode integer, " + messageColumns);
		// In the two shadow tables _id is just a unique column, not a rowid alias, so nothing is
		// generated: rows carry the _id the inserter supplies and a second row with the same _id
		// is rejected.
		db.execSQL("create table Message_Updates"
				+ " (_id integer unique, syncServerId text, syncServerTimeStamp integer, serverErrorCode integer, " + messageColumns);
		db.execSQL("create table Message_Deletes"
                + " (_id integer unique, syncServerId text, syncServerTimeStamp integer, serverErrorCode integer, " + messageColumns);

		// Each column gets its own single-column index, named message_<column> by createIndex, for
		// example message_conversationId.
		final String[] messageIndexColumns = new String[] {
				"timeStamp",
				"flagRead",
				"flagLoaded",
				"mailboxKey",
				"syncServerId",
				"conversationId",
				"threadTopic"
		};
		for (final String column : messageIndexColumns) {
			db.execSQL(EmailProviderSchema.createIndex("Message", column));
		}
		
		// Delete associated attachments if there is an associated message
		db.execSQL("create trigger message_delete before delete on Message begin "
			+ "delete from Attachment  where messageKey=old._id AND isOffline != 1; "
			+ "update Attachment set messageKey = -1 where messageKey=old._id; end");
		
		// Runs before the insert and only when NEW.flagRead is 0; a row inserted already read
		// leaves unreadCount unchanged.
		db.execSQL("create trigger unread_message_insert before insert on Message when NEW.flagRead=0 "
			+ "begin update Mailbox set unreadCount=unreadCount+1  where _id=NEW.mailboxKey; end");
		
		// The delete and soft-delete unread triggers live in their own method so that the v22→v23
		// step can rebuild them alone after adding softdelete.
		createUnreadMessageTriggers(db);
		
		// An unread message moved between mailboxes takes one from the old mailbox's unreadCount
		// and adds one to the new mailbox's; a read message moves without touching either count.
		// An update that sets mailboxKey to its current value subtracts and adds one on the same
		// row, leaving the count unchanged.
		db.execSQL("create trigger unread_message_move before update of mailboxKey on Message when OLD.flagRead=0 "
			+ "begin update Mailbox set unreadCount=unreadCount-1  where _id=OLD.mailboxKey; "
			+ "update Mailbox set unreadCount=unreadCount+1 where _id=NEW.mailboxKey; end");
		
		// Fires only when flagRead really changes, and the case expression turns the old value
		// into the delta: 0→1 adds -1 and 1→0 adds +1. Any non-zero old value counts as read, so
		// 1→2 also adds +1.
		db.execSQL("create trigger unread_message_read before update of flagRead on Message "
			+ "when OLD.flagRead!=NEW.flagRead begin update Mailbox set unreadCount=unreadCount+ "
			+ "case OLD.flagRead when 0 then -1 else 1 end  where _id=OLD.mailboxKey; end");
				
		// messageCount counts every Message row of a mailbox, read or unread and soft-deleted or
		// not, since none of the three count triggers tests either flag.
		db.execSQL("create trigger message_count_message_insert after insert on Message "
			+ "begin update Mailbox set messageCount=messageCount+1  where _id=NEW.mailboxKey; end");
		
		// Runs once per deleted row, including rows removed by mailbox_delete, so a mailbox being
		// deleted is decremented for each of its messages.
		db.execSQL("create trigger message_count_message_delete after delete on Message "
			+ "begin update Mailbox set messageCount=messageCount-1  where _id=OLD.mailboxKey; end");
		
		// Together with unread_message_move this keeps both counters right when mailboxKey
		// changes: one message leaves the old mailbox's total and joins the new one's.
		db.execSQL("create trigger message_count_message_move after update of mailboxKey on Message "
			+ "begin update Mailbox set messageCount=messageCount-1  where _id=OLD.mailboxKey; "
			+ "update Mailbox set messageCount=messageCount+1 where _id=NEW.mailboxKey; end");

		// Message Categories Trigger
		db.execSQL("create trigger message_delete_calegory before delete on Message begin "
				+ "delete from MessageCategories  where messageKey=old._id ; end");
		
		// Tasks Trigger
		db.execSQL("create trigger flagged_mail_delete before delete on Message begin "
				+ "delete from Tasks  where messageKey=old._id; end");
		
		// When a message moves to another mailbox, every task linked to it by messageKey gets the
		// new mailboxKey as folderId; the when clause skips updates that leave mailboxKey as it
		// was, such as flag changes.
		db.execSQL(" create trigger flagged_mail_update after update on Message for each row "
				+ "when new.mailboxKey !=old.mailboxKey begin update Tasks set folderId = new.mailboxKey "
				+ "where messageKey= new._id ; end");
		//create trigger for smime messages
		db.execSQL("create trigger message_delete_resolve_recipient_certificate before delete on Message begin "
				+ "delete from MessageCertificate  where messageKey=old._id; end");
	}

	/**
	 * Drops and recreates view_message, so both a fresh database and upgrade steps that already
	 * built the view can call it; the view returns every Message column ordered by timeStamp,
	 * oldest first.
	 */
	static void createMessageView(final SQLiteDatabase db) {
                db.execSQL("DROP VIEW IF EXISTS view_message;");
                db.execSQL("CREATE VIEW view_message AS " +
                        "SELECT * FROM Message ORDER BY timeStamp ASC");
    }
	
	/**
	 * One row per message and category, indexed on messageKey; message_delete_calegory on Message
	 * removes a message's rows when it is deleted. The layout does not depend on storeVersion.
	 */
	static void createMessageCategoriesTable(final SQLiteDatabase db, final int storeVersion) {
		//Message Categories Table
		db.execSQL("create table MessageCategories (_id integer primary key autoincrement, messageKey integer, category text );");
	        db.execSQL(EmailProviderSchema.createIndex("MessageCategories", "messageKey"));
	}
	
	/**
	 * Creates Account with the columns for storeVersion and then its account_delete trigger built
	 * for the same version. Columns from calendarRingtoneUri on appear only from the version whose
	 * upgrade step adds them (24, 28, 29 and 33), so a fresh table matches an upgraded one; at 23
	 * the table ends at lastQueriedOptionsCommandTime. A fresh 49 database therefore gets every
	 * cleanup clause in the trigger as well.
	 */
	static void createAccountTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table Account ("
				+ "_id integer primary key autoincrement, " 
				+ "displayName text, " 
				+ "emailAddress text, " 
				+ "syncKey text, " 
				+ "syncLookback integer, " 
				+ "syncInterval text, " 
				+ "hostAuthKeyRecv integer, " 
				+ "hostAuthKeySend integer, " 
				+ "flags integer, "
				+ "isDefault integer, " 
				+ "compatibilityUuid text, " 
				+ "senderName text, " 
				+ "ringtoneUri text, "
				+ "protocolVersion text, " 
				+ "newMessageCount integer, " 
				+ "securityFlags integer, " 
				+ "securitySyncKey text, " 
				+ "signature text, " 
				+ "policyKey integer, " 
				+ "notifiedMessageId integer, " 
				+ "notifiedMessageCount integer, " 
				+ "serverType text, "
				+ "maxProtocolVersion text, "
                + "lastQueriedOptionsCommandTime integer "      
                    + (storeVersion >= 24 ? " , calendarRingtoneUri text" :"")
                    + (storeVersion >= 28 ? " , isExpanded integer default 0" :"")                                 
                    + (storeVersion >= 29 ? " , authToken text" :"")                                 
                    + (storeVersion >= 33 ? " , signatureHtmlContent text" :"")                                 
                + ");");
		db.execSQL(accountDeleteTrigger(storeVersion));
	}

	/**
	 * Policy has one fixed layout at every version; the five S/MIME columns at the end are the
	 * ones upgradeToV8 adds to older databases with alter table.
	 */
	static void createPolicyTable(final SQLiteDatabase db, final int storeVersion) {				
		db.execSQL("create table Policy ("
				+ "_id integer primary key autoincrement, " 
				+ "passwordMode integer, " 
				+ "passwordMinLength integer, " 
				+ "passwordExpirationDays integer, " 
				+ "passwordHistory integer, "
				+ "passwordComplexChars integer, " 
				+ "passwordMaxFails integer, " 
				+ "maxScreenLockTime integer, " 
				+ "requireRemoteWipe integer, " 
				+ "requireEncryption integer, " 
				+ "requireEncryptionExternal integer, " 
				+ "requireManualSyncRoaming integer, " 
				+ "dontAllowCamera integer, "
				+ "dontAllowAttachments integer, " 
				+ "dontAllowHtml integer, " 
				+ "maxAttachmentSize integer, " 
				+ "maxTextTruncationSize integer, " 
				+ "maxHTMLTruncationSize integer, " 
				+ "maxEmailLookback integer, " 
				+ "maxCalendarLookback integer, " 
				+ "passwordRecoveryEnabled integer, " 
				+ "protocolPoliciesEnforced text, " 
				+ "protocolPoliciesUnsupported text,"
				+ "requireEncryptedSMIMEMessages integer," 
				+ "requireEncryptionSMIMEAlgorithm integer,"
				+ "requireSignedSMIMEAlgorithm integer,"
				+ "requireSignedSMIMEMessages integer,"
				+ "allowSMIMESoftCerts integer"
				+ ");");
	}
		
	/**
	 * Builds HostAuth for a storeVersion, choosing among three generations of credential columns:
	 * below 47 each secret has an IvType integer, from 47 an IV blob replaces it, and from 49 the
	 * salt blobs are gone and aliasUuid is added. Example: 47 yields passwordSalt,
	 * accessTokenSalt, refreshTokenSalt and the three IV columns but no IvType column; 49 yields
	 * the three content blobs, the three IVs, graphAccessTokenContent, graphAccessTokenIV and
	 * aliasUuid. The v47 and v49 steps rebuild the table through this method, so its output at
	 * those versions must be exactly the columns they keep.
	 */
	static void createHostAuthTable(final SQLiteDatabase db, final int storeVersion) {
		// Each optional column below begins with its own comma, so the fixed list deliberately
		// ends at certAlias without one and any version mix still yields valid SQL.
		db.execSQL("create table HostAuth ("
				+ "_id integer primary key autoincrement, protocol"
				+ " text, address text, port"
				+ " integer, flags integer, "
				+ "login text, password blob, "

				+ (storeVersion < 47 ? "passwordIvType integer, " :"")
				
				+ "domain text, " 
				+ "accountKey integer,"
				+ "certAlias text "
				
				+ (storeVersion < 49 ? " , passwordSalt blob " :"")					
				+ (storeVersion >= 31 ? " , accessTokenContent blob " :"")
				+ (storeVersion >= 31 && storeVersion < 47 ? " , accessTokenIvType integer " :"")

				+ (storeVersion >= 31 && storeVersion < 49 ? " , accessTokenSalt blob " :"")					
				+ (storeVersion >= 31 ? " , refreshTokenContent blob " :"")
				+ (storeVersion >= 31 && storeVersion < 47 ? " , refreshTokenIvType integer " :"")
				+ (storeVersion >= 31 && storeVersion < 49 ? " , refreshTokenSalt blob " :"")					
				+ (storeVersion >= 31 ? " , oAuthRedirectAddress text " :"")

				+ (storeVersion >= 47 ? " , passwordIV blob " :"")	
				+ (storeVersion >= 47 ? " , accessTokenIV blob " :"")	
				+ (storeVersion >= 47 ? " , refreshTokenIV blob " :"")

				+ (storeVersion >= 48 ? " , graphAccessTokenContent blob " :"")
				+ (storeVersion >= 48 && storeVersion < 49 ? " , graphAccessTokenSalt blob " :"")
				+ (storeVersion >= 48 ? " , graphAccessTokenIV blob " :"")

				+ (storeVersion >= 49 ? " , aliasUuid text " :"")									
				+ ");");
	}
	
	/**
	 * Creates SmimeCredentials; isExchange true leaves out certificateUid. upgradeToV8 creates the
	 * table that way at 23 and upgradeToV9 adds the column with alter table, so both paths end
	 * with it, while every other caller passes false. passwordIvType exists only below 47,
	 * passwordSalt only below 49, passwordIV from 47 and uuidAlias from 49.
	 */
	static void createSmimeCredentialsTable(final SQLiteDatabase db, final boolean isExchange, final int storeVersion) {
		db.execSQL("create table SmimeCredentials"
				+ " (_id integer primary key autoincrement, accountid"
				+ " integer, certType integer, "
				+ "isCertInUse integer, "
				+ "password blob, " 
				
				+ (storeVersion < 47 ? "passwordIvType" +" integer, " :"")
				+ (storeVersion < 49 ? "passwordSalt blob, " :"")
				
				+ "importTimestamp integer, "
				+ "certificateFileName text"
				+ (isExchange ? "" : " ,certificateUid text") 

				+ (storeVersion >= 47 ? " , passwordIV blob " :"")
				+ (storeVersion >= 49 ? " , uuidAlias text " :"") 
				+ ");");
	}
	
	/**
	 * Creates Mailbox with its indexes and the mailbox_delete trigger. unreadCount and
	 * messageCount are written by the Message triggers rather than by callers. Columns from
	 * isExpanded onward are appended at 28, 29, 30 and 37, the versions whose upgrade steps add
	 * them.
	 */
	static void createMailboxTable(final SQLiteDatabase db, final int storeVersion) {		
		db.execSQL("create table Mailbox"
				+ " ("
				+ "_id integer primary key autoincrement, displayName"
				+ " text, serverId text, "
				+ "parentServerId text, "
				+ "parentKey integer, accountKey integer, "
				+ "type integer, delimiter integer, "
				+ "syncKey text, syncLookback integer, "
				+ "syncInterval integer, syncTime integer, "
				+ "unreadCount integer, flagVisible"
				+ " integer, flags integer, visibleLimit"
				+ " integer, syncStatus text, "
				+ "messageCount integer not null default 0, "
				+ "lastTouchedTime integer default 0, "
				+ "uiSyncStatus integer default 0, "
				+ "uiLastSyncResult integer default 0, "
				+ "lastNotifiedMessageKey"
				+ " integer not null default 0, "
				+ "lastNotifiedMessageCount"
				+ " integer not null default 0, " 
				+ "totalCount integer, " 
				+ "lastSeenMessageKey integer"
				
				+ (storeVersion >= 28 ? " , isExpanded integer default 0" : "")

				+ (storeVersion >= 29 ? " , ewsFolderId text" : "")
				+ (storeVersion >= 30 ? " , ewsSyncState text" : "")	
				+ (storeVersion >= 37 ? " , notifications"
						+ " integer default 0" : "") 

				+ ");");
		// These two indexes have fixed names; createMailboxIndexes adds the parent indexes, which
		// the v15→v16 step also creates on its own.
		db.execSQL("create index mailbox_serverId on Mailbox (serverId)");
		db.execSQL("create index mailbox_accountKey on Mailbox (accountKey)");
		createMailboxIndexes(db);
		// Deleting a mailbox deletes its rows in Message and both shadow tables; each Message
		// delete then fires the Message delete triggers, which clean up attachments, categories,
		// tasks and certificates and adjust the counters.
		db.execSQL("create trigger mailbox_delete before delete on Mailbox begin "
				+ "delete from Message  where mailboxKey=old._id; delete from Message_Updates"
				+ "  where mailboxKey=old._id; "
				+ "delete from Message_Deletes  where mailboxKey=old._id; end");
	}

	/**
	 * Creates mailbox_parentKey and mailbox_parentServerId through createIndex, without 'if not
	 * exists', so calling it twice on one database raises SQLException.
	 */
	static void createMailboxIndexes(final SQLiteDatabase db) {
		final String[] mailBoxIndexColumns = new String[] {
				"parentKey",
				"parentServerId"
		};

		for (final String column : mailBoxIndexColumns) {
			db.execSQL(EmailProviderSchema.createIndex("Mailbox", column));
		}
	}

	/**
	 * Creates Attachment, its messageKey index and a trigger attached to Message; SQLite needs the
	 * table a trigger is attached to, so Message must exist first, which is why createAllTables
	 * builds the Message tables before this. clientId appears from 46, the version
	 * addAttachmentClientIds adds it.
	 */
	static void createAttachmentTable(final SQLiteDatabase db, final int storeVersion) {	
		db.execSQL("create table Attachment"
				+ " (" 
				+ "_id integer primary key autoincrement, " 
				+ "fileName text, mimeType text, " 
				+ "size integer, contentId text, "
				+ "contentUri text, " 
				+ "messageKey integer, " 
				+ "location text, "
				+ "encoding text, content text, "
				+ "flags integer, "
				+ "content_bytes blob, " 
				+ "accountKey integer, " 
				+ "uiState integer, uiDestination"
				+ " integer, uiDownloadedSize integer, "
				+ "isOffline integer, messageFromList"
				+ " text, messageSubject text, "
				+ "messageTimestamp integer, "
				+ "mailboxKeyForAttachment integer, "
				+ "eventId integer, "
				+ "attachmentType integer default 0"
				+ (storeVersion >= 46 ? " , clientId TEXT": "")
				+ ");");
		db.execSQL(EmailProviderSchema.createIndex("Attachment", "messageKey"));
		
		// Keep the attachment's mailbox key in step with its message when the message moves
		db.execSQL("create trigger update_attachment_mailbox_key after update of mailboxKey on Message " +
				"begin update Attachment set mailboxKeyForAttachment= NEW.mailboxKey " +
				" where messageKey = old._id; end");		
	}
	
	/**
	 * One row per message and certificate, indexed by messageKey; the Message trigger
	 * message_delete_resolve_recipient_certificate removes a message's rows when it is deleted.
	 */
	static void createMessageCertificateTable(final SQLiteDatabase db, final int storeVersion) {				
		db.execSQL("create table MessageCertificate ("
			+ "_id integer primary key autoincrement, " 
			+ "messageKey integer, " 
			+ "emailId text, " 
			+ "type integer,"				 
			+ "accountKey integer"		 
	        + ");");
		db.execSQL(EmailProviderSchema.createIndex("MessageCertificate", "messageKey"));		
	}
	
        /**
         * One response text per row, tied to an account by accountKey; the layout does not depend
         * on storeVersion.
         */
        static void createQuickResponseTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table QuickResponse ("
			+ "_id integer primary key autoincrement, " 
			+ "quickResponse text, "
			+ "accountKey integer"
			+ ");");
	}
	
	/**
	 * Name, value and flags rows with one layout at every version. The v14→v15 step drops and
	 * recreates this table, which discards its rows.
	 */
	static void createFeatureTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table Feature ("
				+ "_id"
				+ " integer primary key autoincrement, "
				+ "feature_name text, "
				+ "value text, "
				+ "flags integer "
				+ ");");
	}
	
	/**
	 * Follows the HostAuth scheme for a single access token: access_token_iv_type below 47,
	 * access_token_salt below 49, access_token_iv from 47 and uuid_alias from 49.
	 * addIntegrationAuthSecureIv and migrateIntegrationAuthToKeyStore rebuild the table through
	 * this method at 47 and 49, and from 34 account_delete removes rows by account_key.
	 */
	static void createIntegrationAuthTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table IntegrationAuth ("
				+ "_id integer primary key autoincrement, " 
				
				+ "integration_type integer, "
				+ "account_key integer," 
				+ "access_token_content blob, "

				+ (storeVersion < 47 ? "access_token_iv_type integer, " :"")

				+ (storeVersion < 49 ? "access_token_salt blob, " :"") 
				
				+ "metadata1 text, "
				+ "metadata2 text, "
				+ "metadata3 text"

				+ (storeVersion >= 47 ? " , access_token_iv blob " :"")
				+ (storeVersion >= 49 ? " , uuid_alias text " :"")	
				
				+ ");");
	}
	
	/**
	 * Caches per-user fields tied to an IntegrationAuth row by auth_id, with the boolean-like
	 * fields stored as text. The email_address index and the cleanup trigger are created with the
	 * table. The trigger is attached to IntegrationAuth, so that table must already exist; both
	 * createAllTables and upgradeToV34 create it first.
	 */
	static void createSlackUserCacheTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table SlackUserCache ("
				+ "_id"
				+ " integer primary key autoincrement, "
				+ "auth_id"
				+ " integer not null default 0,"
				+ "email_address text, "
				+ "user_id text,"
				+ "team_id text,"
				+ "name text,"
				+ "deleted text,"
				+ "color text,"
				+ "real_name text,"
				+ "tz text,"
				+ "tz_label text,"
				+ "tz_offset integer,"
				+ "avatar_hash text,"
				+ "status_text text,"
				+ "status_emoji text,"
				+ "profile_real_name text,"
				+ "display_name text,"
				+ "real_name_normalized text,"
				+ "display_name_normalized text,"
				+ "image_24 text,"
				+ "image_32 text,"
				+ "image_48 text,"
				+ "image_72 text,"
				+ "image_192 text,"
				+ "image_512 text,"
				+ "team text,"

				+ "is_admin text,"
				+ "is_owner text,"
				+ "is_primary_owner text,"
				+ "is_restricted text,"
				+ "is_ultra_restricted text,"
				+ "is_bot text,"
				
				+ "updated integer,"
				
				+ "is_app_user text,"
				
				+ "has_2fa text"
				+");");
		db.execSQL("create index slack_user_cache_index on SlackUserCache (email_address)");
		
		// Before an IntegrationAuth row with integration_type 1 is deleted, its cached users with
		// that auth_id go too; deleting a row of any other type leaves the cache alone. 'if not
		// exists' lets the same statement be issued again without error.
		db.execSQL("create trigger if not exists slack_user_cache_delete" +
				" before delete on IntegrationAuth" +
				" when old.integration_type = 1" +
				" begin delete from SlackUserCache" +
				" where auth_id = old._id" +
				"; end");
	}
	
	/**
	 * Rows of accountKey, target address and integer type; from storeVersion 38 account_delete
	 * removes an account's rows by accountKey.
	 */
	static void createRelationshipTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table Relationship ("
				+ "_id"
				+ " integer primary key autoincrement, "
				+ "accountKey integer,"
				+ "targetEmailAddress text,"
				+ "relationshipType integer"
				+");");
	}	

	/**
	 * Creates the table holding message bodies.
	 */
	static void createBodyTable(final SQLiteDatabase db, final int storeVersion) {
		// Body rows point at Message rows by messageKey, which is indexed for lookups; mimeData is
		// appended only from storeVersion 4, the version whose BodyDatabaseHelper step adds it
		// with alter table.
		db.execSQL("create table Body"
				+ " (_id integer primary key autoincrement, messageKey"
				+ " integer, htmlContent text, textContent"
				+ " text, htmlReply text, textReply text, "
				+ "sourceMessageKey text, introText text, "
				+ "quotedTextStartPos integer, "
				+ "estimatedDataSize integer "
				
				+ (storeVersion >= 4 ? " ,  mimeData text " :"")
				+ ");");
		db.execSQL(EmailProviderSchema.createIndex("Body", "messageKey"));
	}
	
	/**
	 * Creates TaskBody and its index only when missing, so repeating it is a no-op instead of an
	 * error.
	 */
	private static void createTaskBodyTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table if not exists TaskBody"
				+ " (_id integer primary key autoincrement, "
				+ "taskId integer unique, "
				+ "bodyType integer, "
				+ "body text" 
				+ ");");
		// taskId is also declared unique, so each task has at most one body row and a second
		// insert for the same task is rejected.
		db.execSQL(EmailProviderSchema.createIndexIfNotExists("TaskBody", "taskId"));
	}	
	
	/**
	 * The ticket blob followed by its key columns: staTicketIvType below 47, staTicketSalt below
	 * 49, staTicketIV from 47 and staUuidAlias from 49. At 49 the table is _id, staTicket,
	 * staTicketIV and staUuidAlias.
	 */
	static void createSTATicketTable(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table STATicket (_id"
				+ " integer primary key autoincrement, " 
				+ "staTicket blob "
				
				+ (storeVersion < 47 ? " , staTicketIvType integer " :"") 

				+ (storeVersion < 49 ? " , staTicketSalt blob " :"")  

				+ (storeVersion >= 47 ? " , staTicketIV blob " :"")  
				
				+ (storeVersion >= 49 ? " , staUuidAlias text " :"")
				
				+ ");");
	}
		
    /**
     * Created only if missing, with one layout at every version; account_delete removes an
     * account's rows by accountKey.
     */
    static void createRightsManagementLicenseTable(final SQLiteDatabase db, final int storeVersion) {
                db.execSQL("create table if not exists RightsManagementLicense ("
                        + "_id integer primary key autoincrement, "
                        + "accountKey integer, "
                        + "ownerTemplate integer, "
                        + "templateId text, "
                        + "templateName text, "
                        + "templateDescription text, "
                        + "owner integer, "
                        + "contentOwner text, "
                        + "replyAllAllowed integer, "
                        + "editAllowed integer, "
                        + "replyAllowed integer, "
                        + "forwardAllowed integer, "
                        + "exportAllowed integer, "
                        + "modifyRecipientsAllowed integer, "
                        + "extractAllowed integer, "
                        + "contentExpiryDate integer, "
                        + "printAllowed integer, "
                        + "programmaticAccessAllowed integer"
                        + ");");
        }

	/**
	 * Creates Tasks with Tasks_Updated and Tasks_Deleted, which repeat the same column list except
	 * for the _id declaration, then the Tasks indexes, the task_delete trigger and the mail info
	 * trigger. A column added to one list needs to be added to all three to keep them alike.
	 */
	static void createTasksTables(final SQLiteDatabase db, final int storeVersion) {
		db.execSQL("create table Tasks"
				+ " (_id integer primary key autoincrement, " +
				"subject text, "  +
				"importance text, "+ 
				"completed text, "  +
				"completedDate integer, " +
				"folderId integer, " +
				"dueDate integer, " +
				"utcDueDate integer, "  +      
				"reminder text, "  +
				"reminderTime integer, "  +
				"sensitivity text, "  +
				"startDate integer, "  +
				"utcStartDate integer, "  +
				"serverId text, "  +
				"clientId text, "  +
				"bodySnippet text, "  +
				"accountId integer, "  +
				"recurrenceRule text, "  +							 
				"messageKey integer default 0, "  +
				"completedTime integer, "  +
				"flagStatus integer, "  +
				"flag_type text, "  +   
				"ordinalDate integer, "  +
				"subOrdinalDate integer "  +
				" ); ");

		// Here _id is only unique, not an autoincrement key, so rows carry the _id the inserter
		// supplies.
		db.execSQL("create table Tasks_Updated"
				+ " (_id integer unique, " +
				"subject text, "  +
				"importance text, "+
				"completed text, "  +
				"completedDate integer, " +
				"folderId integer, " +
				"dueDate integer, " +
				"utcDueDate integer, " +
				"reminder text, "  +
				"reminderTime integer, "  +
				"sensitivity text, "  +
				"startDate integer, "  +
				"utcStartDate integer, "  +
				"serverId text, "  +
				"clientId text, "  +
				"bodySnippet text, "  +
				"accountId integer, "  +
				"recurrenceRule text, "  +							 
				"messageKey integer default 0, "  +
				"completedTime integer, "  +
				"flagStatus integer, "  +
				"flag_type text, "  +
				"ordinalDate integer, "  +
				"subOrdinalDate integer "  +
				" ); ");

		// Same columns as Tasks_Updated, with _id again only unique.
		db.execSQL("create table Tasks_Deleted" + 
				" (_id integer unique, " +			  			 
				"subject text, "  +
				"importance text, "+ 
				"completed text, "  +
				"completedDate integer, " +
				"folderId integer, " +
				"dueDate integer, " +
				"utcDueDate integer, "  +
				"reminder text, "  +
				"reminderTime integer, "  +
				"sensitivity text, "  +
				"startDate integer, "  +
				"utcStartDate integer, "  +
				"serverId text, "  +
				"clientId text, "  +
				"bodySnippet text, "  +
				"accountId integer, "  +
				"recurrenceRule text, "  +							 
				"messageKey integer default 0, "  +
				"completedTime integer, "  +
				"flagStatus integer, "  +
				"flag_type text, "  + 
				"ordinalDate integer, "  +
				"subOrdinalDate integer "  +
				" ); ");

		  // Each column gets an index named tasks_<column>, for example tasks_dueDate.
		  final String[] taskIndexColumns = new String[] {
				  "serverId",
				  "folderId",
				  "dueDate",
				  "completed",
				  "messageKey"
		  };

		  for (final String column : taskIndexColumns) {
			  db.execSQL(EmailProviderSchema.createIndex("Tasks", column));
		  }

		  //Tasks Trigger
		  db.execSQL("create trigger task_delete " +
				  "before delete on Tasks" +
				  " begin delete from TaskCategories" +
				  "  where taskKey=old._id; end");
		  
		  // Created last, once Tasks exists, because the trigger is attached to Tasks inserts.
		  createUpdateMailInfoTrigger(db);
	}
	
	/**
	 * After a task is inserted with a positive messageKey, four updates copy the linked message's
	 * subject, importance, mailboxKey (as folderId) and snippet into it. Each update sets every
	 * task with that messageKey, not just the new row, so older tasks linked to the same message
	 * are refreshed too. The v6→v7 step drops and recreates this trigger by name.
	 */
	static void createUpdateMailInfoTrigger(SQLiteDatabase db){
		  // Copies subject, importance, mailbox and snippet of the linked mail into a newly inserted task
		  db.execSQL("create trigger update_mail_info_after_insert after insert on Tasks" +
				  " for each row when NEW.messageKey> 0 " +
				  "begin update Tasks set subject = " +
				  "( select Message.subject from Message inner join Tasks on Tasks.messageKey = Message._id" +
				  " where Tasks.messageKey = new.messageKey) where messageKey = new.messageKey" +
				  ";update Tasks set importance  = " +
				  "( select Message.importance from Message inner join Tasks on Tasks.messageKey = Message._id" +
				  " where Tasks.messageKey = new.messageKey) where messageKey = new.messageKey" +
				  ";update Tasks set folderId  = " +
				  "( select Message.mailboxKey from Message inner join Tasks on Tasks.messageKey = Message._id" +
				  " where Tasks.messageKey = new.messageKey) where messageKey = new.messageKey" +
				  ";update Tasks set bodySnippet = " +
				  "( select Message.snippet from Message inner join Tasks on Tasks.messageKey = Message._id" +
				  " where Tasks.messageKey = new.messageKey) where messageKey = new.messageKey" +
				  ";end ");
	}

	/**
	 * Creates the two unread triggers that honour softdelete. Example: deleting an unread message
	 * whose softdelete is 0 lowers unreadCount by one, while deleting an unread one already
	 * soft-deleted leaves the count, since the soft delete already took it off. Both triggers read
	 * softdelete, so the v22→v23 step calls this only after adding that column.
	 */
	static void createUnreadMessageTriggers(final SQLiteDatabase db) {
		// Unread counts do not count soft-deleted messages
		db.execSQL("create trigger unread_message_delete before delete on Message" +
			" when OLD.flagRead=0" +
			" begin update Mailbox" +
			" set unreadCount=unreadCount-1 " +
			" where _id=OLD.mailboxKey" +
			" AND OLD.softdelete=0" +
			"; end");
		
		// Fires only for unread messages whose softdelete changes: 0 to non-zero removes one from
		// unreadCount, non-zero back to 0 adds it back.
		db.execSQL("create trigger unread_message_soft_delete before update of softdelete" +
				" on Message" +
				" when OLD.softdelete!=NEW.softdelete" +
				" begin update Mailbox" +
				" set unreadCount=unreadCount+ case OLD.softdelete when 0 then -1 else 1 end " +
				" where _id=OLD.mailboxKey" + 
				" AND OLD.flagRead=0" +
				"; end");
	}
	
	// Creating Categories table
	static void createTaskCategoriesTable(final SQLiteDatabase db, final int storeVersion) {
		// One row per task and category, with an integer category and an index on taskKey;
		// task_delete removes a task's rows.
		db.execSQL("create table TaskCategories" +
				" (_id integer primary key autoincrement, " +
				"taskKey integer, " +
				"category integer" +
				");");
	        db.execSQL(EmailProviderSchema.createIndex("TaskCategories", "taskKey"));
	}
	
	/**
	 * Opens the main provider database: on a fresh install it creates every table at version 49,
	 * otherwise onUpgrade runs the steps from the stored version. The context is kept for steps
	 * that read preferences, clear caches, use system services or schedule background work.
	 */
	public static class EmailDatabaseHelper extends SQLiteOpenHelper {
		
		/**
		 * Set once by the constructor and read by the upgrade steps; it is not used for the schema
		 * itself.
		 */
		Context context;
		
		public EmailDatabaseHelper(final Context context, final String name) {
			// 49 is the version the helper reports; onCreate builds the same version, so a new
			// step means raising both numbers together and adding a branch at the end of
			// onUpgrade.
			super(context, name, null, 49);
			this.context = context;
		}
		
		@Override
		public void onCreate(final SQLiteDatabase db) {
			LogHelper.debug("EmailProvider","Creating EmailProvider database");
			// Builds the 49 layout directly rather than creating an old layout and upgrading it,
			// so each create method at 49 must produce what the upgrade chain would leave.
			createAllTables(db, 49);
		}

		/**
		 * Runs each create method once for storeVersion. Order matters where a method attaches a
		 * trigger to another table: createAttachmentTable attaches one to Message and
		 * createSlackUserCacheTable one to IntegrationAuth, so those tables come first.
		 * IntegrationAuth and SlackUserCache exist only from 34 and Relationship from 38, and
		 * lower versions skip them.
		 */
		public static void createAllTables(final SQLiteDatabase db, final int storeVersion) {
			// Create all tables (with their indices and triggers) for the given storeVersion
			createMessageTables(db, storeVersion);
			createMessageCategoriesTable(db, storeVersion);
			createAttachmentTable(db, storeVersion);
			createMailboxTable(db, storeVersion);
			createHostAuthTable(db, storeVersion);
			createAccountTable(db, storeVersion);
			createPolicyTable(db, storeVersion);
			createQuickResponseTable(db, storeVersion);
			createSTATicketTable(db, storeVersion);
                        createRightsManagementLicenseTable(db, storeVersion);
			createMessageView(db);
			createTasksTables(db, storeVersion);
			createTaskCategoriesTable(db, storeVersion);
			// false keeps certificateUid in the table, the layout every path reaches after
			// upgradeToV9.
			createSmimeCredentialsTable(db, false, storeVersion);
			createMessageCertificateTable(db, storeVersion);
			createFeatureTable(db, storeVersion);
			
			// IntegrationAuth is created before SlackUserCache because the latter's cleanup
			// trigger is attached to it.
			if(storeVersion >= 34) {
				createIntegrationAuthTable(db, storeVersion);
				createSlackUserCacheTable(db, storeVersion);
			}
			
			if(storeVersion >= 38) {
				createRelationshipTable(db, storeVersion);
			}
		}

		/**
		 * Counts Account rows by querying every column of every row and taking the cursor's count;
		 * returns 0 when no cursor comes back. The cursor is closed in finally even if getCount
		 * throws.
		 */
		private int countAccounts(SQLiteDatabase db) {
			int count = 0;
			Cursor cursor = null;
            try {
            	cursor = db.query("Account", null, null, null, null, null, null);
                if(null != cursor){
                	count = cursor.getCount();
                }
            } finally {
                if (null != cursor)
                    cursor.close();
            }
            return count;
		}

        /**
         * v47→v48: adds the three graph access token columns, which stay NULL in existing rows,
         * and then asks WorkManager to run GraphTokenFetchWorker. createHostAuthTable at 49 has no
         * graphAccessTokenSalt, so the v49 rebuild leaves that column out again.
         */
        private void addGraphTokenColumns(final SQLiteDatabase db) {
            db.execSQL("alter table HostAuth add column graphAccessTokenContent blob;");
            db.execSQL("alter table HostAuth add column graphAccessTokenSalt blob;");
            db.execSQL("alter table HostAuth add column graphAccessTokenIV blob;");
			scheduleGraphTokenFetch();
        }

		/**
		 * v48→v49: moves each credential table to KeyStore-based encryption under a random per-row
		 * alias, HostAuth first, then STATicket, SmimeCredentials and IntegrationAuth. oldVersion
		 * is the version onUpgrade started from, passed on so HostAuth migrates graph tokens only
		 * when they were stored before this run; starting from 47, the graph columns were added
		 * empty one step earlier.
		 */
		private void upgradeToV49(final SQLiteDatabase db, int oldVersion) {
			LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 49");
			migrateHostAuthToKeyStore(db, oldVersion);
			migrateStaTicketToKeyStore(db);
			migrateSmimeCredentialsToKeyStore(db);
			migrateIntegrationAuthToKeyStore(db);
		}

		/**
		 * v32→v33: adds signatureHtmlContent and fills it from each account's plain signature
		 * before any code reads it.
		 */
		private void upgradeToV33(final SQLiteDatabase db) {
			LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 33");
			db.execSQL("alter table Account add column signatureHtmlContent text;");
			// A null signature is treated as an empty one. Every account row
			// gets an HTML value written.
			backfillAccountSignatureHtml(db);
		}

		/**
		 * v33→v34: creates IntegrationAuth and SlackUserCache at 34 and rebuilds account_delete so
		 * it also removes an account's Attachment and IntegrationAuth rows. 'drop trigger' has no
		 * 'if exists', so it raises SQLException when account_delete is missing.
		 */
		private void upgradeToV34(final SQLiteDatabase db) {
			LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 34");
			
			createIntegrationAuthTable(db, 34);
			createSlackUserCacheTable(db, 34);
			
			db.execSQL("drop trigger account_delete;");
			db.execSQL(accountDeleteTrigger(34));
			
			// createSlackUserCacheTable has just created this trigger, and 'if not exists' makes
			// this statement leave it as it is.
			db.execSQL("create trigger if not exists slack_user_cache_delete" +
					" before delete on IntegrationAuth" +
					" when old.integration_type = 1" +
					" begin delete from SlackUserCache" +
					" where auth_id = old._id" +
					"; end");
		}

		/**
		 * v34→v35, run by onUpgrade only when more than one account exists: sets ewsSyncState to
		 * an empty string on every mailbox whose displayName is Contacts, across all accounts,
		 * then asks PDLIntentService to enqueue a sync for the accounts.
		 */
		private void upgradeToV35(final SQLiteDatabase db) {
			final ContentValues values = new ContentValues();

			values.put("ewsSyncState", "");
			db.update("Mailbox", values, "displayName=?", new String[]{"Contacts"});
			
			PDLIntentService.enqueueSyncForAccounts(context);
		}

		/**
		 * v35→v36: for each account, sets syncInterval -5 on its type-68 mailboxes, but only when
		 * the account already has some mailbox whose syncInterval is -5. The subquery counts the
		 * account's mailboxes passing that test, and a count of zero makes the outer condition
		 * false. Example: an account with one mailbox at -5 gets -5 on all its type-68 mailboxes;
		 * an account with none keeps its values.
		 */
		private void upgradeToV36(final SQLiteDatabase db) {
			LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 36");
			
			Cursor account = null;	
			try {
				// Only _id is read; the update's where clause does the rest, binding the same id
				// twice, once for the outer filter and once for the subquery.
				account = db.query("Account", new String[]{ BaseColumns._ID }, null, null, null, null, null);
				if (account != null && account.moveToFirst()) {
					do {

						final long id = account.getLong(0);

						final ContentValues values = new ContentValues();
						values.put("syncInterval", -5);
						db.update("Mailbox", values, 
								"accountKey=? AND type=68 AND "
										+ "(select count(syncInterval) from Mailbox where "
										+ "accountKey=? AND (syncInterval = -5) > 0)",
										new String[]{String.valueOf(id), String.valueOf(id)});
					} while (account.moveToNext());
				}
			} finally {
				if (null != account)
					account.close();
			}		
		}
		
		/**
		 * v36→v37: adds notifications with default 0, matching createMailboxTable from 37.
		 */
		private void upgradeToV37(final SQLiteDatabase db) {
			LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 37");
			db.execSQL("alter table Mailbox add column notifications integer default 0;");
		}
		
		/**
		 * v37→v38: creates Relationship, rebuilds account_delete at 38 so deleting an account also
		 * removes its Relationship rows, and schedules the periodic ResolveNameJobService job. The
		 * drop uses 'if exists', so this step does not depend on the old trigger being present.
		 */
		private void upgradeToV38(final SQLiteDatabase db) {
			db.execSQL("drop trigger if exists account_delete;");

		    createRelationshipTable(db, 38);
			
			db.execSQL(accountDeleteTrigger(38));

			ResolveNameJobService.schedulePeriodic(context);
		}

                /**
                 * v38→v39: adds sourceServerId to the three Message tables, then rewrites messages
                 * in type-4 mailboxes, collected as draftMailboxSet, whose flags share a bit with
                 * 3. For each such message the current messageId moves to sourceServerId and
                 * CommonUtils.generateMessageId supplies a new one. The mailbox cursor is closed
                 * before the message cursor opens.
                 */
                private void upgradeToV39(final SQLiteDatabase db) {
                        LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 39");

                        db.execSQL("alter table Message add column sourceServerId text;");
                        db.execSQL("alter table Message_Updates add column sourceServerId text;");
                        db.execSQL("alter table Message_Deletes add column sourceServerId text;");

                        // Collects the mailbox ids first and closes that cursor, so the message
                        // query never runs with the mailbox cursor still open.
                        HashSet<Long> draftMailboxSet = new HashSet<>();
                        Cursor mailboxCursor = null;
                        Cursor cursor = null;
                        try {
                                final String[] draftsProjection = { BaseColumns._ID };
                                final String draftsSelection = "type = ?";
                                final String[] draftsArgs = { String.valueOf(4)};
                                mailboxCursor = db.query("Mailbox", draftsProjection, draftsSelection, draftsArgs, null, null, null);
                                if (null != mailboxCursor && mailboxCursor.moveToFirst()) {
                                        do {
                                                long mailboxKey = mailboxCursor.getLong(0);
                                                draftMailboxSet.add(mailboxKey);
                                        } while(mailboxCursor.moveToNext());
                                }
                        } finally {
                                if (null != mailboxCursor) {
                                        mailboxCursor.close();
                                        mailboxCursor = null;
                                }
                        }

                        // Give reply/forward messages a new message id and keep the original one in sourceServerId
                        if (draftMailboxSet.size() > 0) {
                                final String projection[] = { BaseColumns._ID, "messageId" };
                                // The mailbox ids are inlined as an IN list by
                                // CommonUtils.toSqlLongSetIn and only the bit mask is bound; the
                                // whole pass is skipped when no such mailbox exists.
                                final String selection = "flags & ? != 0 AND mailboxKey IN " + CommonUtils.toSqlLongSetIn(draftMailboxSet);
                                final String args[] = { String.valueOf(3) };
                                try {
                                        cursor = db.query("Message", projection, selection, args, null, null, null);

                                        if (null != cursor && cursor.moveToFirst()) {
                                                do {
                                                        int id = cursor.getInt(0);
                                                        String origId = cursor.getString(1);
                                                        ContentValues cv = new ContentValues();
                                                        cv.put("sourceServerId", origId);
                                                        cv.put("messageId", CommonUtils.generateMessageId());
                                                        db.update("Message", cv, "_id = ?", new String[] { String.valueOf(id) });
                                                } while (cursor.moveToNext());
                                        }
                                } finally {
                                        if (null != cursor) {
                                                cursor.close();
                                                cursor = null;
                                        }
                                }
                        }
                }

                /**
                 * v39→v40: gives each message in a type-4 mailbox a clientId from
                 * CommonUtils.generateUuid when its clientId is NULL. Both cursors start with
                 * moveToNext, which on a fresh cursor lands on the first row just as moveToFirst
                 * does, and no selection arguments are bound because the ids are inlined.
                 */
                private void upgradeToV40(final SQLiteDatabase db) {
                        LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 40");

                        HashSet<Long> draftMailboxSet = new HashSet<>();
                        Cursor mailboxCursor = null;
                        Cursor cursor = null;
                        try {
                                final String[] draftsProjection = {BaseColumns._ID};
                                final String draftsSelection = "type = ?";
                                final String[] draftsArgs = {String.valueOf(4)};
                                mailboxCursor = db.query("Mailbox", draftsProjection, draftsSelection, draftsArgs, null, null, null);

                                if (null != mailboxCursor && mailboxCursor.moveToNext()) {
                                        do {
                                                long mailboxKey = mailboxCursor.getLong(0);
                                                draftMailboxSet.add(mailboxKey);
                                        } while (mailboxCursor.moveToNext());
                                }
                        } finally {
                                if (null != mailboxCursor) {
                                        mailboxCursor.close();
                                        mailboxCursor = null;
                                }
                        }

                        if (draftMailboxSet.size() > 0) {
                                // Add client ID to those messages that do not have one
                                final String projection[] = {BaseColumns._ID, "clientId" };
                                final String selection = "mailboxKey IN " +
                                        CommonUtils.toSqlLongSetIn(draftMailboxSet);
                                try {
                                        cursor = db.query("Message", projection, selection, null, null, null, null);

                                        if (null != cursor && cursor.moveToNext()) {
                                                do {
                                                        long id = cursor.getLong(0);
                                                        String clientId = cursor.getString(1);
                                                        // Only NULL is replaced here; an empty string counts
                                                        // as an existing clientId, unlike in
                                                        // addAttachmentClientIds, which also fills empty
                                                        // values.
                                                        if (clientId == null) {
                                                                ContentValues cv = new ContentValues();
                                                                cv.put("clientId", CommonUtils.generateUuid());
                                                                db.update("Message", cv, "_id = ?", new String[]{String.valueOf(id)});
                                                        }
                                                } while (cursor.moveToNext());
                                        }
                                } finally {
                                        if (null != cursor) {
                                                cursor.close();
                                                cursor = null;
                                        }
                                }
                        }
                }

                /**
                 * v40→v41: re-encrypts the secrets of all four credential tables. Each pass
                 * decrypts with the key CryptoFactory.newSha1DecryptorById builds from the stored
                 * key id and salt and re-encrypts with CryptoFactory.OldCredentialParams, writing
                 * ciphertext, key id and salt back into the same columns, so no table layout
                 * changes.
                 */
                private void upgradeToV41(final SQLiteDatabase db) {
                  LogHelper.debug("EmailProvider", "Upgrading EmailProvider.db to version 41");

                  migrateHostAuthCrypto(db);
                  migrateSTATicketCrypto(db);
                  migrateSmimeCredentialsCrypto(db);
                  migrateIntegrationAuthCrypto(db);
                }

                /**
                 * Re-encrypts each IntegrationAuth access token. A row is skipped when its key id
                 * is 0 or rejected by CommonUtils.isSupportedIvType, or when it has no content; a
                 * row whose decryption returns null keeps its old values. Column positions come
                 * from projectionList.indexOf rather than fixed numbers, so reordering the list
                 * keeps the reads correct.
                 */
                private void migrateIntegrationAuthCrypto(final SQLiteDatabase db){
                	LogHelper.info("EmailProvider", "Upgrading IntegrationAuth to SHA256 from SHA1");					

                	Cursor atChp = null;
                	try {			
                		final List<String> projectionList = new ArrayList<String>(Arrays.asList(BaseColumns._ID, 
                				"access_token_iv_type", "access_token_salt",
                				"access_token_content"));
                		final String[] projection = projectionList.toArray(new String[projectionList.size()]);
                		atChp = db.query("IntegrationAuth", projection, null, null, null, null, null);
                		if (atChp != null && atChp.moveToFirst()) {
                			do {
                				final long id = atChp.getLong(projectionList.indexOf(BaseColumns._ID));
                				final byte[] salt = atChp.getBlob(projectionList.indexOf("access_token_salt"));
                				final int ivType = atChp.getInt(projectionList.indexOf("access_token_iv_type"));
                				final byte[] cipherText = atChp.getBlob(projectionList.indexOf("access_token_content"));
                				// continue inside a do-while jumps to the moveToNext test, so a
                				// skipped row still advances the cursor instead of looping on it.
                				if(!CommonUtils.isSupportedIvType(ivType) || cipherText == null || ivType == 0){
                					continue;
                				}
                				final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, ivType, salt);
                				final byte[] plainText = decryptor.decrypt(cipherText);
                				if (plainText != null){							
                					final ContentValues values = new ContentValues();
                					// The decrypted bytes become a String in the platform default
                					// charset before re-encryption; getKeyId goes into the IvType
                					// column and the new salt replaces the old one.
                					final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                					values.put("access_token_content", credentialParams.getCipherText());
                					values.put("access_token_iv_type", credentialParams.getKeyId());
                					values.put("access_token_salt", credentialParams.getSalt());
                					db.update("IntegrationAuth", values, BaseColumns._ID + " = ? ", new String[] { String.valueOf(id) });													
                				}

                			} while (atChp.moveToNext());	    			
                		}
                	} finally {
                		if (null != atChp)
                			atChp.close();
                	}
                }

                /**
                 * Same pass as migrateIntegrationAuthCrypto for each SmimeCredentials password,
                 * with the same skip rules, rewriting password, passwordIvType and passwordSalt of
                 * that row.
                 */
                private void migrateSmimeCredentialsCrypto(final SQLiteDatabase db) {
                  LogHelper.info("EmailProvider", "Migrating SMIMECredentials to SHA256 from SHA1");
                  Cursor smimeChp = null;
                  try {
                    final List<String> projectionList = new ArrayList<String>(Arrays.asList
                        (
                          BaseColumns._ID,
                          "passwordIvType",
                          "passwordSalt",
                          "password"
                        ));
                    final String[] projection = projectionList.toArray(new String[projectionList.size()]);
                    smimeChp = db.query("SmimeCredentials", projection, null, null, null, null, null);
                    if (smimeChp != null && smimeChp.moveToFirst()) {
                      do {
                        final long id = smimeChp.getLong(projectionList.indexOf(BaseColumns._ID));
                        final int ivType = smimeChp.getInt(projectionList.indexOf("passwordIvType"));
                        final byte[] salt = smimeChp.getBlob(projectionList.indexOf("passwordSalt"));
                        final byte[] cipherText = smimeChp.getBlob(projectionList.indexOf("password"));
                        if(!CommonUtils.isSupportedIvType(ivType) || cipherText == null || ivType == 0) {
                          continue;
                        }
                        final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, ivType, salt);
                        final byte[] plainText = decryptor.decrypt(cipherText);
                        if (plainText != null) {
                          final ContentValues values = new ContentValues();
                          final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                          values.put("password", credentialParams.getCipherText());
                          values.put("passwordIvType", credentialParams.getKeyId());
                          values.put("passwordSalt", credentialParams.getSalt());
                          db.update("SmimeCredentials", values, BaseColumns._ID + "= ? ", new String[]{String.valueOf(id)});
                        }
                      } while (smimeChp.moveToNext());
                    }
                  } finally {
                    if (null != smimeChp)
                      smimeChp.close();
                  }
                }

                /**
                 * Same pass for each STATicket ticket, rewriting staTicket, staTicketSalt and
                 * staTicketIvType; rows that fail the checks or decrypt to null keep their values.
                 */
                private void migrateSTATicketCrypto(final SQLiteDatabase db) {
                  LogHelper.info("EmailProvider", "Migrating STATicket crypto to SHA256 from SHA1");
                  Cursor statChp = null;
                  try {
                    final List<String> projectionList = new ArrayList<>(Arrays.asList
                        (
                            BaseColumns._ID,
                            "staTicketIvType",
                            "staTicketSalt",
                            "staTicket"
                        ));
                    final String[] projection = projectionList.toArray(new String[projectionList.size()]);
                    statChp = db.query("STATicket", projection, null, null, null, null, null);
                    if(statChp != null && statChp.moveToFirst()){
                      do{
                        final long id = statChp.getLong(projectionList.indexOf(BaseColumns._ID));
                        final int ivType = statChp.getInt(projectionList.indexOf("staTicketIvType"));
                        final byte[] salt = statChp.getBlob(projectionList.indexOf("staTicketSalt"));
                        final byte[] cipherText = statChp.getBlob(projectionList.indexOf("staTicket"));
                        if(!CommonUtils.isSupportedIvType(ivType) || cipherText == null || ivType == 0) {
                          continue;
                        }
                        final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, ivType, salt);
                        final byte[] plainText = decryptor.decrypt(cipherText);
                        if (plainText != null) {
                          final ContentValues values = new ContentValues();
                          final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                          values.put("staTicket", credentialParams.getCipherText());
                          values.put("staTicketSalt", credentialParams.getSalt());
                          values.put("staTicketIvType", credentialParams.getKeyId());
                          db.update("STATicket", values, BaseColumns._ID + "= ? ", new String[]{String.valueOf(id)});
                        }
                      } while (statChp.moveToNext());
                    }
                  } finally {
                    if (null != statChp)
                      statChp.close();
                  }
                }

                /**
                 * Re-encrypts HostAuth secrets row by row, choosing by flags: bit 4 selects the
                 * password, otherwise bit 0x20 selects the access and refresh tokens. A row with
                 * both bits, such as flags 0x24, takes only the password path, and a row with
                 * neither is left alone. The two tokens are checked independently, so one can be
                 * rewritten while the other is skipped. All changes of a row go into one
                 * ContentValues and one update.
                 */
                private void migrateHostAuthCrypto(final SQLiteDatabase db) {
                  LogHelper.info("EmailProvider", "Migrating HostAuth crypto to SHA256 from SHA1");
                  Cursor cursor = null;
                  try {
                    final List<String> projectionList = new ArrayList<>(Arrays.asList
                        (
                            BaseColumns._ID,
                            "flags",
                            "password",
                            "passwordIvType",
                            "passwordSalt",
                            "accessTokenIvType",
                            "accessTokenSalt",
                            "refreshTokenIvType",
                            "refreshTokenSalt",
                            "accessTokenContent",
                            "refreshTokenContent"
                        ));
                    final String[] projection = projectionList.toArray(new String[projectionList.size()]);
                    cursor = db.query("HostAuth", projection, null, null, null, null, null);
                    if(cursor != null && cursor.moveToFirst()){
                      do{
                        final long id = cursor.getLong(projectionList.indexOf(BaseColumns._ID));
                        final int flags = cursor.getInt(projectionList.indexOf("flags"));
                        final ContentValues values = new ContentValues();
                        if ((flags & 4) != 0) {
                          //Its password
                          final byte[] password = cursor.getBlob(projectionList.indexOf("password"));
                          final int ivType = cursor.getInt(projectionList.indexOf("passwordIvType"));
                          final byte[] salt = cursor.getBlob(projectionList.indexOf("passwordSalt"));
                          // A password that fails the checks ends the row with continue, which
                          // also skips the update below; the do-while test still advances the
                          // cursor.
                          if(!CommonUtils.isSupportedIvType(ivType) || password == null || ivType == 0) {
                            continue;
                          }
                          final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, ivType, salt);
                          final byte[] plainText = decryptor.decrypt(password);
                          if (plainText != null) {
                            final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                            values.put("password", credentialParams.getCipherText());
                            values.put("passwordIvType", credentialParams.getKeyId());
                            values.put("passwordSalt", credentialParams.getSalt());
                          }
                        } else if ((flags & 0x20) != 0) {
                          // its OAuth Credentials
                          final int accessTokenIvType = cursor.getInt(projectionList.indexOf("accessTokenIvType"));
                          final byte[] accessTokenSalt = cursor.getBlob(projectionList.indexOf("accessTokenSalt"));

                          final int refreshTokenIvType = cursor.getInt(projectionList.indexOf("refreshTokenIvType"));
                          final byte[] refreshTokenSalt = cursor.getBlob(projectionList.indexOf("refreshTokenSalt"));

                          final byte[] accessToken = cursor.getBlob(projectionList.indexOf("accessTokenContent"));
                          // Unlike the password branch, a failed check here skips only this token,
                          // not the whole row, so the refresh token below is still tried.
                          if(CommonUtils.isSupportedIvType(accessTokenIvType) && accessToken != null && accessTokenIvType != 0) {
                            final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, accessTokenIvType, accessTokenSalt);
                            final byte[] plainText = decryptor.decrypt(accessToken);
                            if (plainText != null) {
                              final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                              values.put("accessTokenContent", credentialParams.getCipherText());
                              values.put("accessTokenSalt", credentialParams.getSalt());
                              values.put("accessTokenIvType", credentialParams.getKeyId());
                            }
                          }

                          final byte[] refreshToken = cursor.getBlob(projectionList.indexOf("refreshTokenContent"));
                          if(CommonUtils.isSupportedIvType(refreshTokenIvType) && refreshToken != null && refreshTokenIvType != 0) {
                            final CryptoFactory.Decryptor decryptor = CryptoFactory.newSha1DecryptorById(context, refreshTokenIvType, refreshTokenSalt);
                            final byte[] plainText = decryptor.decrypt(refreshToken);
                            if (plainText != null) {
                              final CryptoFactory.OldCredentialParams credentialParams = CryptoFactory.OldCredentialParams.encrypt(new String(plainText), null);
                              values.put("refreshTokenContent", credentialParams.getCipherText());
                              values.put("refreshTokenSalt", credentialParams.getSalt());
                              values.put("refreshTokenIvType", credentialParams.getKeyId());
                            }
                          }
                        }
                        // values stays empty when nothing was re-encrypted, and then no update is
                        // issued for the row.
                        if (values.size() > 0) {
                          db.update("HostAuth", values, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
                        }
                      }while (cursor.moveToNext());
                    }
                  } finally {
                    if (null != cursor) {
                      cursor.close();
                    }
                  }
                }
				
				/**
				 * For each account, wraps the plain signature in a SpannableString, converts it
				 * with HtmlSpannedParser.toHtml and stores the result in signatureHtmlContent by
				 * _id. The count in the log line is what db.update returned for that one account,
				 * normally 1. upgradeToV33 calls this only after adding the column.
				 */
				void backfillAccountSignatureHtml(final SQLiteDatabase db) {
					Cursor c = null;

					final String[] accountProjection = {
                        "_id",
                        "signature"
					};
					try {
						c = db.query("Account",
								accountProjection, null, null, null, null, null);
						if (c != null && c.moveToFirst()) {
							do {
								final long accountId = c.getLong(0);
								final String signaturePlainText = c.getString(1);

								// Update account signature html in table
								final ContentValues values = new ContentValues();
								values.put("signatureHtmlContent",
										HtmlSpannedParser.toHtml(new SpannableString(signaturePlainText == null ? "" : signaturePlainText)));
								LogHelper.debug("EmailProvider", "DB Upgrade: account signature updated for "
										+ db.update("Account", values, "_id = ?", new String[]{String.valueOf(accountId)})
										+ " account(s)");
							} while (c.moveToNext());
						}
					} finally {
						if (null != c)
							c.close();
					}
				}

                /**
                 * v41→v42: adds dirty, default 0, to the three Message tables, marks every message
                 * in a type-3 mailbox dirty, sets syncInterval -2 on those mailboxes and clears
                 * the AttachmentController cache. The alters come first because the following
                 * update writes the new column.
                 */
                private void upgradeToV42(final SQLiteDatabase db) {
                        LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 42");

                        db.execSQL("alter table Message add column dirty integer default 0;");
                        db.execSQL("alter table Message_Updates add column dirty integer default 0;");
                        db.execSQL("alter table Message_Deletes add column dirty integer default 0;");

                        // Messages are marked before their mailboxes change; both updates select
                        // mailboxes by the same type-3 test, so they cover the same mailboxes.
                        db.execSQL("update Message set dirty = 1 where mailboxKey in (select _id from Mailbox where type = 3);");

                        db.execSQL("update Mailbox set syncInterval = -2 where type = 3;");

                        AttachmentController.getInstance(this.context).clearCache();
                }

                /**
                 * v42→v43: removes three keys from AccountPreferences; the database is not
                 * touched.
                 */
                private void clearExchangePreferences() {
                        final AccountPreferences aPreferences = AccountPreferences.getInstance(this.context);
                        aPreferences.removeKey("exchange_service_new");
                        aPreferences.removeKey("exchange_job_service");
                        aPreferences.removeKey("calendar_broadcast_wakelock");
                }

                /**
                 * v43→v44: hands the reset to CommonUtils.resetState; the database is not touched.
                 */
                private void resetUtilityState() {
                        CommonUtils.resetState(this.context);
                }

                /**
                 * v44→v45: removes the two print intro keys from AccountPreferences; the database
                 * is not touched.
                 */
                private void removePrintIntroPreferences() {
                        final AccountPreferences aPreferences = AccountPreferences.getInstance(this.context);
                        aPreferences.removeKey("show_email_print_intro");
                        aPreferences.removeKey("show_event_print_intro");
                }

                /**
                 * v45→v46: adds Attachment.clientId, then walks the attachments whose
                 * mailboxKeyForAttachment points at a type-3 mailbox. Each one without a clientId,
                 * NULL or empty, gets a new UUID, and when its flags lack bit 0x2000 its message
                 * is marked dirty. The AttachmentController cache is cleared afterwards.
                 */
                private void addAttachmentClientIds(final SQLiteDatabase db) {
                        db.execSQL("alter table Attachment add column clientId TEXT;");

                        final List<String> columns = new ArrayList<>();
                        // Prefixing each projection column with 'Attachment.' keeps names that
                        // Mailbox also has, such as _id and flags, pointing at the Attachment side
                        // of the join, and keeps CONTENT_PROJECTION's order.
                        for (String attCol : EmailContent.Attachment.CONTENT_PROJECTION) {
                                columns.add("Attachment." + attCol);
                        }

                        final String query = "SELECT " + TextUtils.join(",", columns) +
                        " FROM Attachment INNER JOIN Mailbox ON Attachment.mailboxKeyForAttachment = Mailbox._id AND Mailbox.type = 3";

                        final Cursor cursor = db.rawQuery(query, null);
                        if (null != cursor) {
                                try {
                                        // Loops by count; the first moveToNext moves from before
                                        // the first row to row 0, so every joined row is visited
                                        // once.
                                        final int count = cursor.getCount();
                                        for (int i = 0; i < count; i++) {
                                                cursor.moveToNext();
                                                final EmailContent.Attachment attachment = new EmailContent.Attachment();
                                                // restore fills mClientId, mFlags and mMessageKey
                                                // from the joined row, which the two checks below
                                                // use.
                                                attachment.restore(cursor);

                                                if (attachment.mClientId == null || attachment.mClientId.length() == 0) {
                                                        db.execSQL("update Attachment set clientId = '" + CommonUtils.generateUuid() + "'" +
                                                                " where _id = " +
                                                                attachment.getId() + ";");
                                                }

                                                // When bit 0x2000 in the attachment flags is clear,
                                                // the owning message gets dirty = 1; when it is set,
                                                // the message is left as it is.
                                                if ((attachment.mFlags & 0x2000) == 0) {
                                                        db.execSQL("update Message set dirty = 1 where _id = " +
                                                                attachment.mMessageKey + ";");
                                                }
                                        }
                                } finally {
                                        cursor.close();
                                }
                        }

                        AttachmentController.getInstance(context).clearCache();
                }

                /**
                 * v46→v47: moves the four credential tables from a stored key id to a stored IV
                 * per secret. Each helper adds its IV column, re-encrypts the rows
                 * CommonUtils.needsSecureIvUpgrade selects with CryptoFactory.CredentialParams,
                 * and then rebuilds its table at version 47 without the IvType column.
                 */
                private void upgradeToV47(final SQLiteDatabase db) {
                    LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 47");
                    addHostAuthSecureIv(db);
                    addStaTicketSecureIv(db);
                    addSmimeSecureIv(db);
                    addIntegrationAuthSecureIv(db);
                }

                /**
                 * Adds access_token_iv before reading, because rewritten rows store getKeyMaterial
                 * there. Selected rows are decrypted with newDecryptorById and re-encrypted; here
                 * only a null plain text is skipped, whereas the other three helpers also skip an
                 * empty one. After the cursor closes, the table is rebuilt through
                 * createIntegrationAuthTable at 47, which has access_token_iv and no
                 * access_token_iv_type.
                 */
                private void addIntegrationAuthSecureIv(final SQLiteDatabase db){
                    db.execSQL("alter table IntegrationAuth add column access_token_iv blob;");
                    Cursor c = null;
                            try {
                    final List<String> optColumns = new ArrayList<>(
                            Arrays
                                    .asList(BaseColumns._ID, "access_token_iv_type",
                                            "access_token_salt", "access_token_content"));

                    c = db.query("IntegrationAuth", optColumns.toArray(new String[optColumns.size()]), null, null, null,
                            null, null);
                    if (c != null && c.moveToFirst()) {
                        do {
                            long id = c.getLong(optColumns.indexOf(BaseColumns._ID));
                            byte[] salt = c.getBlob(optColumns.indexOf("access_token_salt"));
                            int ivType = c.getInt(optColumns.indexOf("access_token_iv_type"));
                            byte[] content = c.getBlob(optColumns.indexOf("access_token_content"));
                            // needsSecureIvUpgrade decides from the key id and content whether the
                            // row is still on the old scheme; rows it rejects keep their values
                            // and their new IV column stays NULL.
                            if (CommonUtils.needsSecureIvUpgrade(ivType,content)) {
                                LogHelper.info("EmailProvider", "Upgrading IntegrationAuth to Secure IV");
                                final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, ivType, salt);
                                byte[] plainText = decryptor.decrypt(content);
                                if (plainText != null) {
                                    final ContentValues cv = new ContentValues();
                                    CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                    cv.put("access_token_content", credentialParams.getCipherText());
                                    cv.put("access_token_salt", credentialParams.getSalt());
                                    cv.put("access_token_iv", credentialParams.getKeyMaterial());
                                    db.update("IntegrationAuth", cv, BaseColumns._ID + " = ? ", new String[] { String.valueOf(id) });
                                }
                            }
                        } while (c.moveToNext());
                    }
                  } finally {
                    if (c != null) {
                      c.close();
                    }
                  }
                    // The dropped set must name exactly the column that createIntegrationAuthTable
                    // stops declaring at 47.
                    final Set<String> droppedColumns = new HashSet<>();
                    droppedColumns.add("access_token_iv_type");
                    CommonUtils.recreateTableWithoutColumns(db, "IntegrationAuth", (HashSet<String>) droppedColumns,
                            new CommonUtils.TableCreator() {
                                @Override
                                public void createTable(final SQLiteDatabase db) {
                                    createIntegrationAuthTable(db, 47);
                                }
                            });
                }

                /**
                 * Same pass for SmimeCredentials: adds passwordIV, rewrites password, passwordSalt
                 * and passwordIV of selected rows whose decrypted password is non-empty, then
                 * rebuilds at 47 without passwordIvType. The rebuild passes isExchange false, so
                 * certificateUid stays.
                 */
                private void addSmimeSecureIv(final SQLiteDatabase db) {
                    db.execSQL("alter table SmimeCredentials add column passwordIV blob;");
                    Cursor c = null;
                    try {
                          final List<String> optColumns = new ArrayList<>(
                              Arrays
                                  .asList(BaseColumns._ID, "passwordIvType",
                                      "passwordSalt", "password"));

                          c = db.query("SmimeCredentials", optColumns.toArray(new String[optColumns.size()]), null, null, null,
                              null, null);
                          if (c != null && c.moveToFirst()) {
                            do {
                              long id = c.getLong(optColumns.indexOf(BaseColumns._ID));
                              int ivType = c.getInt(optColumns.indexOf("passwordIvType"));
                              byte[] salt = c.getBlob(optColumns.indexOf("passwordSalt"));
                              byte[] content = c.getBlob(optColumns.indexOf("password"));
                              if (CommonUtils.needsSecureIvUpgrade(ivType,content)) {
                                LogHelper.info("EmailProvider", "Migrating SMIMECredentials with Secure IV");
                                final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, ivType, salt);
                                byte[] plainText = decryptor.decrypt(content);
                                if (plainText != null && plainText.length > 0) {
                                  final ContentValues cv = new ContentValues();
                                  CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                  cv.put("password", credentialParams.getCipherText());
                                  cv.put("passwordSalt", credentialParams.getSalt());
                                  cv.put("passwordIV", credentialParams.getKeyMaterial());
                                  db.update("SmimeCredentials", cv, BaseColumns._ID + "= ? ", new String[] { String.valueOf(id) });
                                }
                              }
                            } while (c.moveToNext());
                          }
                        } finally {
                          if (null != c)
                            c.close();
                        }
                        final Set<String> droppedColumns = new HashSet<>();
                        droppedColumns.add("passwordIvType");
                        CommonUtils.recreateTableWithoutColumns(db, "SmimeCredentials", (HashSet<String>) droppedColumns,
                            new CommonUtils.TableCreator() {
                                @Override
                                public void createTable(final SQLiteDatabase db) {
                                    createSmimeCredentialsTable(db, false, 47);
                                }
                            });
                }

                /**
                 * Same pass for STATicket: adds staTicketIV, rewrites ticket, salt and IV of
                 * selected rows with a non-empty plain text, then rebuilds at 47 without
                 * staTicketIvType.
                 */
                private void addStaTicketSecureIv(final SQLiteDatabase db) {
                    db.execSQL("alter table STATicket add column staTicketIV blob;");
                    Cursor c = null;
                    try {
                          final List<String> optColumns = new ArrayList<>(
                              Arrays
                                  .asList(BaseColumns._ID, "staTicketIvType",
                                  		"staTicketSalt", "staTicket"));
                          c = db.query("STATicket", optColumns.toArray(new String[optColumns.size()]), null, null, null,
                              null, null);
                          if (c != null && c.moveToFirst()) {
                            do {
                              long id = c.getLong(optColumns.indexOf(BaseColumns._ID));
                              int ivType = c.getInt(optColumns.indexOf("staTicketIvType"));
                              byte[] salt = c.getBlob(optColumns.indexOf("staTicketSalt"));
                              byte[] content = c.getBlob(optColumns.indexOf("staTicket"));
                              if (CommonUtils.needsSecureIvUpgrade(ivType,content)) {
                                LogHelper.info("EmailProvider", "Migrating STATicket with Secure IV");
                                final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, ivType, salt);								
                                byte[] plainText = decryptor.decrypt(content);
                                if (plainText != null && plainText.length > 0) {
                                  final ContentValues cv = new ContentValues();
                                  CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                  cv.put("staTicket", credentialParams.getCipherText());
                                  cv.put("staTicketSalt", credentialParams.getSalt());
                                  cv.put("staTicketIV", credentialParams.getKeyMaterial());
                                  db.update("STATicket", cv, BaseColumns._ID + "= ? ", new String[] { String.valueOf(id) });
                                }
                              }
                            } while (c.moveToNext());
                          }
                        } finally {
                          if (null != c)
                            c.close();
                        }
                        final Set<String> droppedColumns = new HashSet<>();
                        droppedColumns.add("staTicketIvType");
                        CommonUtils.recreateTableWithoutColumns(db, "STATicket", (HashSet<String>) droppedColumns,
                            new CommonUtils.TableCreator() {
                                @Override
                                public void createTable(final SQLiteDatabase db) {
                                    createSTATicketTable(db, 47);
                                }
                            });
                }

                /**
                 * HostAuth version of the pass: adds one IV column per secret and, per row,
                 * follows the flag choice of migrateHostAuthCrypto, the password when bit 4 is
                 * set, else both tokens when bit 0x20 is set. A secret is rewritten only if
                 * needsSecureIvUpgrade selects it and it decrypts to a non-empty value. Example:
                 * flags 0x20 with an upgradable access token and an unselected refresh token
                 * changes only accessTokenContent, accessTokenSalt and accessTokenIV. The table is
                 * then rebuilt at 47 without the IvType columns.
                 */
                private void addHostAuthSecureIv(final SQLiteDatabase db) {
                    db.execSQL("alter table HostAuth add column passwordIV blob;");
                    db.execSQL("alter table HostAuth add column accessTokenIV blob;");
                    db.execSQL("alter table HostAuth add column refreshTokenIV blob;");
                    Cursor c = null;
                    try {
                      final List<String> projectionList = new ArrayList<>(
                          Arrays.asList(BaseColumns._ID, "flags", "password",
                              "passwordIvType", "passwordSalt",
                              "accessTokenIvType", "accessTokenSalt",
                              "refreshTokenIvType", "refreshTokenSalt",
                              "accessTokenContent", "refreshTokenContent"));
                      c = db.query("HostAuth", projectionList.toArray(new String[projectionList.size()]), null, null, null,
                          null, null);
                      if (c != null && c.moveToFirst()) {
                        do {
                          long id = c.getLong(projectionList.indexOf(BaseColumns._ID));
                          int flags = c.getInt(projectionList.indexOf("flags"));
                          final ContentValues cv = new ContentValues();
                          if ((flags & 4) != 0) {
                            // its password
                            byte[] password = c.getBlob(projectionList.indexOf("password"));
                            int ivType = c.getInt(projectionList.indexOf("passwordIvType"));
                            byte[] salt = c.getBlob(projectionList.indexOf("passwordSalt"));
                            if (CommonUtils.needsSecureIvUpgrade(ivType,password)) {
                              LogHelper.info("EmailProvider", "Migrating Host Auth with Secure IV");

                              final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, ivType, salt);
                              byte[] plainText = decryptor.decrypt(password);
                              if (plainText != null && plainText.length > 0) {
                                CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                cv.put("password", credentialParams.getCipherText());
                                cv.put("passwordIV", credentialParams.getKeyMaterial());
                                cv.put("passwordSalt", credentialParams.getSalt());
                              }
                            }
                          } else if ((flags & 0x20) != 0) {
                            // its OAuth Credentials
                            int accessTokenIvType = c.getInt(projectionList.indexOf("accessTokenIvType"));
                            byte[] accessTokenSalt = c.getBlob(projectionList.indexOf("accessTokenSalt"));

                            int refreshTokenIvType = c.getInt(projectionList.indexOf("refreshTokenIvType"));
                            byte[] refreshTokenSalt = c.getBlob(projectionList.indexOf("refreshTokenSalt"));

                            byte[] accessToken = c.getBlob(projectionList.indexOf("accessTokenContent"));
                            if (CommonUtils.needsSecureIvUpgrade(accessTokenIvType,accessToken)) {

                              LogHelper.info("EmailProvider", "Migrating OAuth access with Secure IV");
                              final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, accessTokenIvType,
                                  accessTokenSalt);
                              byte[] plainText = decryptor.decrypt(accessToken);
                              if (plainText != null && plainText.length > 0) {
                                CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                cv.put("accessTokenContent", credentialParams.getCipherText());
                                cv.put("accessTokenSalt", credentialParams.getSalt());
                                cv.put("accessTokenIV", credentialParams.getKeyMaterial());
                              }
                            }

                            byte[] refreshToken = c.getBlob(projectionList.indexOf("refreshTokenContent"));
                            if (CommonUtils.needsSecureIvUpgrade(refreshTokenIvType,refreshToken)) {

                              LogHelper.info("EmailProvider", "Migrating OAuth refresh with Secure IV");
                              final CryptoFactory.Decryptor decryptor = CryptoFactory.newDecryptorById(context, refreshTokenIvType,
                                  refreshTokenSalt);
                              byte[] plainText = decryptor.decrypt(refreshToken);
                              if (plainText != null && plainText.length > 0) {
                                CryptoFactory.CredentialParams credentialParams = CryptoFactory.CredentialParams.encrypt(new String(plainText), null);
                                cv.put("refreshTokenContent", credentialParams.getCipherText());
                                cv.put("refreshTokenSalt", credentialParams.getSalt());
                                cv.put("refreshTokenIV", credentialParams.getKeyMaterial());
                              }
                            }
                          }

                          if (cv.size() > 0) {
                            db.update("HostAuth", cv, BaseColumns._ID + " = ? ", new String[] { String.valueOf(id) });
                          }
                        } while (c.moveToNext());
                      }
                    } finally {
                      if (null != c) {
                        c.close();
                      }
                    }
                    // These three names are exactly the IvType columns that createHostAuthTable
                    // leaves out from 47.
                    final Set<String> droppedColumns = new HashSet<>();
                    droppedColumns.add("passwordIvType");
                    droppedColumns.add("accessTokenIvType");
                    droppedColumns.add("refreshTokenIvType");
                    CommonUtils.recreateTableWithoutColumns(db, "HostAuth", (HashSet<String>) droppedColumns,
                        new CommonUtils.TableCreator() {
                          @Override
                          public void createTable(final SQLiteDatabase db) {
                            createHostAuthTable(db, 47);
                          }
                        });
                }

                /**
                 * v23→v24: adds calendarRingtoneUri first, because applyAccountPreferences writes
                 * it in every account row.
                 */
                private void upgradeToV24(final SQLiteDatabase db) {
                	db.execSQL("alter table Account add column calendarRingtoneUri text;");
                	applyAccountPreferences(context, db);
                }

				/**
				 * v24→v25: runs applyAccountPreferences again, so a database upgraded from 23
				 * passes through it twice; the second run finds the reminder already valid and
				 * writes the same ringtone and flag.
				 */
				private void upgradeToV25(final SQLiteDatabase db) {
					applyAccountPreferences(context, db);
				}				
				
				/**
				 * v28→v29: adds ewsFolderId to Mailbox and authToken to Account.
				 */
				private void upgradeToV29(final SQLiteDatabase db) {
					LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 29");
					
					db.execSQL("alter table Mailbox add column ewsFolderId text;");
					
					db.execSQL("alter table Account add column authToken text;");
				}
				
				/**
				 * v29→v30: adds ewsSyncState to Mailbox, the column upgradeToV35 later resets for
				 * Contacts mailboxes.
				 */
				private void upgradeToV30(final SQLiteDatabase db) {
					LogHelper.info("EmailProvider","Upgrading EmailProvider.db to version 30");
					
					db.execSQL("alter table Mailbox add column ewsSyncState text;");
				}
				
                /**
                 * Moves preferences into the database and one value back. It resets
                 * preferences_default_reminder to the non-translatable default when the stored
                 * value ("15" if absent) is not in the reminder values array. It writes the alerts
                 * ringtone, defaulting to the string resource, into calendarRingtoneUri of every
                 * account and sets or clears Account.FLAGS_CALENDAR_NOTIFY by preferences_alerts,
                 * default true. Finally it stores whether the first account's flags have bit 0x100
                 * as preferences_load_attachment_on_wifi.
                 */
                private void applyAccountPreferences(final Context context, final SQLiteDatabase db) {
                        final SharedPreferences sharedPreferences = BaseSettingsFragment.getSharedPrefs(context);
                        final boolean alertsEnabled = sharedPreferences.getBoolean("preferences_alerts", true);
                        final String notification = sharedPreferences.getString("preferences_alerts_ringtone",
                                        citrix.android.content.Context.getString(this.context, R.string.default_notification_sound));

                        // Reset the default reminder when the stored value is not one of the known options
                        String reminder = sharedPreferences.getString("preferences_default_reminder", "15");
                        Resources res = citrix.android.content.Context.getResources(context);
                        String[] reminderValuesArray = res.getStringArray(R.array.preferences_default_reminder_values);
                        boolean isValid = false;
                        for (String reminderOption : reminderValuesArray) {
                                if (reminderOption.equals(reminder)) {
                                        isValid = true;
                                        break;
                                }
                        }
                        if (isValid == false) {
                                CalendarUtils.setSharedPreference(context, "preferences_default_reminder", citrix.android.content.Context.getString(this.context, R.string.preferences_default_reminder_default_non_translatable));
                        }

                        // Account.FLAGS_CALENDAR_NOTIFY is set or cleared according to the alerts
                        // preference. It is passed as a bound argument, and every account gets the
                        // same ringtone.
                        final String[] args = new String[] {
                                notification,
                                String.valueOf(Account.FLAGS_CALENDAR_NOTIFY),
                        };
                        // Both statements rewrite calendarRingtoneUri in every account; they
                        // differ only in whether the flag is ORed in or masked out of flags.
                        if (alertsEnabled) {
                                db.execSQL("update Account set calendarRingtoneUri = ?, flags = flags | ?", args);
                        } else {
                                db.execSQL("update Account set calendarRingtoneUri = ?, flags = flags & ~(?)", args);
                        }

                        // Ordering by isDefault descending puts an account with isDefault 1 first;
                        // with no accounts moveToFirst fails and the wifi preference is left
                        // unchanged. Column index 1 of ACCOUNT_FLAGS_PROJECTION is the value
                        // tested against 0x100.
                        Cursor c = db.query("Account", Account.ACCOUNT_FLAGS_PROJECTION,
                                        null, null, null, null, "isDefault DESC");

                        if (c != null) {
                                try {
                                    if (c.moveToFirst()) {
                                                boolean loadOnWifi = (c.getInt(1) & 0x100) != 0;
                                                sharedPreferences.edit()
                                                .putBoolean("preferences_load_attachment_on_wifi", loadOnWifi).apply();
                                    }
                                } finally {
                                    c.close();
                                }
                        }
                }

                /**
                 * v27→v28: adds isExpanded, default 0, to both Account and Mailbox, matching the
                 * create methods from 28.
                 */
                private void upgradeToV28(final SQLiteDatabase db) {
                        db.execSQL("alter table Account add column isExpanded integer default 0;");

                        db.execSQL("alter table Mailbox add column isExpanded integer default 0;");
                }

                /**
                 * v25→v26: turns the vibrate preference into an Account flag for every account. A
                 * device without a vibrator, or with no stored value, counts as "never" and
                 * changes nothing; "always" ORs in 1048576 (1<<20) and "silent" ORs in 2097152
                 * (1<<21). Both updates only OR, so the other flag bits are kept.
                 */
                private void upgradeToV26(final SQLiteDatabase db) {
                        final Vibrator vibrator = (Vibrator) citrix.android.content.Context.getSystemService(context, Context.VIBRATOR_SERVICE);
                        String vibrateWhen = "never";
                        if (vibrator.hasVibrator()) {
                                final SharedPreferences sharedPreferences = BaseSettingsFragment.getSharedPrefs(context);
                                if (sharedPreferences.contains("preferences_alerts_vibrateWhen")) {
                                        vibrateWhen = sharedPreferences.getString("preferences_alerts_vibrateWhen", "never");
                                }
                        }

                        if ("always".equals(vibrateWhen)) {
                                db.execSQL("update Account set flags = flags | ?",
                                        new String[] { String.valueOf(1048576) });
                        } else if ("silent".equals(vibrateWhen)) {
                                db.execSQL("update Account set flags = flags | ?",
                                        new String[] { String.valueOf(2097152) });
                        }
                }

                /**
                 * v26→v27: adds sendFailCount, default 0, to the three Message tables, matching
                 * createMessageTables from 27.
                 */
                private void upgradeToV27(final SQLiteDatabase db) {
                        db.execSQL("alter table Message add column sendFailCount integer DEFAULT 0;");

                        db.execSQL("alter table Message_Updates add column sendFailCount integer DEFAULT 0;");

                        db.execSQL("alter table Message_Deletes add column sendFailCount integer DEFAULT 0;");
                }

                /**
                 * v30→v31: resets the analytics pending-sync state and adds the OAuth columns to
                 * HostAuth, content, IvType and salt for each token plus oAuthRedirectAddress.
                 * These IvType and salt columns are the ones the v47 and v49 rebuilds later drop.
                 */
                private void upgradeToV31(final SQLiteDatabase db) {
                  AnalyticsReporter.resetPendingSync(context);
                  db.execSQL("alter table HostAuth add column accessTokenContent blob;");
                  db.execSQL("alter table HostAuth add column accessTokenIvType integer;");
                  db.execSQL("alter table HostAuth add column accessTokenSalt blob;");
                  db.execSQL("alter table HostAuth add column refreshTokenContent blob;");
                  db.execSQL("alter table HostAuth add column refreshTokenIvType integer;");
                  db.execSQL("alter table HostAuth add column refreshTokenSalt blob;");
                  db.execSQL("alter table HostAuth add column oAuthRedirectAddress text;");
                }

                /**
                 * v31→v32: for mailboxes of types 1, 3, 4, 5, 6 and 7, replaces a syncLookback
                 * equal to SYNC_WINDOW_NONE's value with SYNC_WINDOW_ALL's. Arguments bind in
                 * statement order: the first, ALL, goes to "SET syncLookback = ?" and the second,
                 * NONE, to "WHERE syncLookback = ?". The type list is inlined by
                 * CommonUtils.toSqlIntListIn.
                 */
                private void upgradeToV32(final SQLiteDatabase db) {
                        LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 32");
                        ArrayList<Integer> executeList = new ArrayList<>();
                        executeList.add(1);
                        executeList.add(3);
                        executeList.add(4);
                        executeList.add(5);
                        executeList.add(6);
                        executeList.add(7);
                        String selection = "syncLookback = ?"
                                        + " AND type IN "
                                        + CommonUtils.toSqlIntListIn(executeList);
                        final String[] args = new String[] {
                                        String.valueOf(SyncWindow.SYNC_WINDOW_ALL.getValue()),
                                        String.valueOf(SyncWindow.SYNC_WINDOW_NONE.getValue())
                                        };
                        // Example: a type-4 mailbox holding NONE's value ends with ALL's; a type-2
                        // mailbox, or one with any other lookback, is left as it is.
                        db.execSQL("UPDATE Mailbox"
                                        + " SET syncLookback = ?"
                                        + " WHERE " + selection,args );
                }

                /**
                 * v7→v8: adds S/MIME support. It creates SmimeCredentials with isExchange true,
                 * leaving certificateUid to upgradeToV9, rebuilds account_delete at 23 so an
                 * account's credentials go with it, creates MessageCertificate and its Message
                 * delete trigger, and adds the S/MIME columns to the three Message tables and to
                 * Policy.
                 */
                void upgradeToV8(final SQLiteDatabase db) {
                        createSmimeCredentialsTable(db, true, 23);
                        db.execSQL("drop trigger if exists account_delete;");
                        db.execSQL(accountDeleteTrigger(23));
                        createMessageCertificateTable(db, 23);
                        db.execSQL("create trigger message_delete_resolve_recipient_certificate before delete on Message begin "
                                + "delete from MessageCertificate  where messageKey=old._id; end");
                        db.execSQL("alter table Message add column mimeState integer;");
                        db.execSQL("alter table Message add column emailClassification text;");
                        db.execSQL("alter table Message_Updates add column mimeState integer;");
                        db.execSQL("alter table Message_Updates add column emailClassification text;");
                        db.execSQL("alter table Message_Deletes add column mimeState integer;");
                        db.execSQL("alter table Message_Deletes add column emailClassification text;");
                        db.execSQL("alter table Policy add column requireEncryptedSMIMEMessages integer;");
                        db.execSQL("alter table Policy add column requireEncryptionSMIMEAlgorithm integer;");
                        db.execSQL("alter table Policy add column requireSignedSMIMEAlgorithm integer;");
                        db.execSQL("alter table Policy add column requireSignedSMIMEMessages integer;");
                        db.execSQL("alter table Policy add column allowSMIMESoftCerts integer;");
                }

                /**
                 * v8→v9: adds decryptionCredentialId to the three Message tables and
                 * certificateUid to SmimeCredentials, completing the table upgradeToV8 created
                 * without it.
                 */
                void upgradeToV9(final SQLiteDatabase db) {
                        db.execSQL("alter table Message add column decryptionCredentialId integer;");
                        db.execSQL("alter table Message_Updates add column decryptionCredentialId integer;");
                        db.execSQL("alter table Message_Deletes add column decryptionCredentialId integer;");
                        db.execSQL("alter table SmimeCredentials add column certificateUid text;");
                }

                /**
                 * v9→v10: adds senderName and certerr to the three Message tables.
                 */
                void upgradeToV10(final SQLiteDatabase db) {
                        db.execSQL("alter table Message add column senderName text;");
                        db.execSQL("alter table Message add column certerr integer;");
                        db.execSQL("alter table Message_Updates add column senderName text;");
                        db.execSQL("alter table Message_Updates add column certerr integer;");
                        db.execSQL("alter table Message_Deletes add column senderName text;");
                        db.execSQL("alter table Message_Deletes add column certerr integer;");
                }

                /**
                 * v10→v11: delegates the whole step to AttachmentDownloader.migrate.
                 */
                void upgradeToV11(final SQLiteDatabase db) {
                        AttachmentDownloader.migrate(db);
                }

                /**
                 * v11→v12: adds the offline and message summary columns to Attachment, rebuilds
                 * message_delete so offline attachments survive their message with messageKey -1,
                 * rebuilds account_delete at 23, runs AttachmentMessageUpgrader, and only then
                 * adds the trigger that makes mailboxKeyForAttachment follow message moves.
                 */
                void upgradeToV12(final SQLiteDatabase db) {
                        LogHelper.debug("EmailProvider", "upgrading dB to v12");
                        db.execSQL("alter table Attachment add column isOffline integer;");
                        db.execSQL("alter table Attachment add column messageFromList text;");
                        db.execSQL("alter table Attachment add column messageSubject text;");
                        db.execSQL("alter table Attachment add column messageTimestamp integer;");
                        db.execSQL("alter table Attachment add column mailboxKeyForAttachment integer;");
                        // Both triggers are dropped with 'if exists' before being created, so the
                        // new definitions replace any existing ones instead of colliding with
                        // them.
                        db.execSQL("drop trigger if exists message_delete;");
                        db.execSQL("create trigger message_delete before delete on Message begin "
                                + "delete from Attachment  where messageKey=old._id AND isOffline != 1; "
                                + "update Attachment set messageKey = -1 where messageKey=old._id; end");
                        db.execSQL("drop trigger if exists account_delete;");
                        db.execSQL(accountDeleteTrigger(23));
                        AttachmentMessageUpgrader.upgradeAttachmentMessageInfo(db);
                        db.execSQL("create trigger update_attachment_mailbox_key after update of mailboxKey on Message " +
                                "begin update Attachment set mailboxKeyForAttachment= NEW.mailboxKey " +
                                " where messageKey = old._id; end");
                }

                /**
                 * v16→v17: adds eventId to Attachment.
                 */
                void upgradeToV17(final SQLiteDatabase db) {
                        db.execSQL("alter table Attachment add column eventId integer;");
                }

                /**
                 * v17→v18: adds attachmentType, default 0, and sets it to 1 on attachments with no
                 * messageKey or a positive eventId; 'isnull' is SQLite's postfix null test.
                 */
                void upgradeToV18(final SQLiteDatabase db) {
                        db.execSQL("alter table Attachment add column attachmentType integer default 0;");
                        db.execSQL("UPDATE Attachment SET attachmentType = " + String.valueOf(1)
                                + " WHERE messageKey isnull OR eventId > 0 ");
                }

                /**
                 * Runs one branch per step, each guarded by upgradeFrom equal to its start
                 * version: the branch runs its step, sets upgradeFrom to the next version and
                 * returns if that equals newVersion, otherwise the next branch matches. Example:
                 * from 46 to 49 the 46, 47 and 48 branches run upgradeToV47, addGraphTokenColumns
                 * and upgradeToV49 with oldVersion 46. Up to the 38→39 branch a caught
                 * SQLException is logged and rethrown; from 39→40 on it is logged and the chain
                 * goes on. An oldVersion below 3 matches no branch.
                 */
                @Override
                public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
                  LogHelper.debug("EmailProvider", "Upgrading database from OldVersion : " + oldVersion + " to NewVersion : " + newVersion);
                  int upgradeFrom = oldVersion;
                  // v3→v4: removes account signatures through AccountSignatureUpgrader.
                  if (upgradeFrom == 3) {						
                    try {
                      AccountSignatureUpgrader.removeAccountSignatures(this.context, db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v3 to v4", e);
                      throw e;
                    }
                    // Every branch ends this way: advance upgradeFrom so the next if matches, and
                    // stop once the requested version is reached.
                    upgradeFrom = 4;
                    if (4 == newVersion)
                      return;
                  }
                  // v4→v5: adds serverType, then runs the ProviderUpgrade passes for thread
                  // topics, account flags, message addresses and the picture setting in that
                  // order, and recreates view_message.
                  if (upgradeFrom == 4){
                    try {
                      db.execSQL("alter table Account add column serverType text;");

                      ProviderUpgrade.upgradeMessageThreadTopics(db);
                      ProviderUpgrade.upgradeAccountFlags(db);
                      ProviderUpgrade.upgradeMessageAddresses(db);
                      ProviderUpgrade.migratePictureSetting(this.context);

                      createMessageView(db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v4 to v5", e);
                      throw e;
                    }
                    upgradeFrom = 5;
                    if (5 == newVersion)
                      return;
                  }
                  // v5→v6: adds serverErrorCode and flaggedMailMetaData to the three Message
                  // tables, upgrades addresses, recreates the view, and creates the category and
                  // task tables at layout 23 with their Message triggers.
                  if (upgradeFrom == 5){
                    try {
                      db.execSQL("alter table Message add column serverErrorCode integer;");
                      db.execSQL("alter table Message add column flaggedMailMetaData text ;");
                      db.execSQL("alter table Message_Updates add column serverErrorCode integer;");
                      db.execSQL("alter table Message_Updates add column flaggedMailMetaData text ;");
                      db.execSQL("alter table Message_Deletes add column serverErrorCode integer;");
                      db.execSQL("alter table Message_Deletes add column flaggedMailMetaData text ;");

                      MessageAddressUpgrader.upgradeMessageAddresses(db);
                      createMessageView(db);
                      createMessageCategoriesTable(db, 23);
                      // At layout 23 this also creates update_mail_info_after_insert, which the
                      // next branch drops by name.
                      createTasksTables(db, 23);
                      createTaskCategoriesTable(db, 23);
                      //Message Categories Trigger
                      db.execSQL("create trigger message_delete_calegory before delete on Message begin "
                          + "delete from MessageCategories  where messageKey=old._id ; end");
                      db.execSQL("create trigger flagged_mail_delete before delete on Message begin "
                          + "delete from Tasks  where messageKey=old._id; end");

                      db.execSQL(" create trigger flagged_mail_update after update on Message for each row "
                          + "when new.mailboxKey !=old.mailboxKey begin update Tasks set folderId = new.mailboxKey "
                          + "where messageKey= new._id ; end");
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v5 to v6", e);
                      throw e;
                    }
                    upgradeFrom = 6;
                    if (6 == newVersion)
                      return;
                  }
                  // v6→v7: drops and recreates update_mail_info_after_insert; the drop has no 'if
                  // exists', so the trigger must be present. Then SyncLookbackUpgrader adjusts the
                  // lookback values.
                  if (upgradeFrom == 6){
                    try {
                      db.execSQL(" drop trigger update_mail_info_after_insert ");
                      createUpdateMailInfoTrigger(db);
                      SyncLookbackUpgrader.updateSyncLookback(db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v6 to v7", e);
                      throw e;
                    }
                    upgradeFrom = 7;
                    if (7 == newVersion)
                      return;
                  }
                  if (upgradeFrom == 7){
                    try {
                      upgradeToV8(db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v7 to v8", e);
                      throw e;
                    }
                    upgradeFrom = 8;
                    if (8 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 8){
                    try{
                      upgradeToV9(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v8 to v9", e);
                      throw e;
                    }
                    upgradeFrom = 9;
                    if(9 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 9){
                    try{
                      upgradeToV10(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v9 to v10", e);
                      throw e;
                    }
                    upgradeFrom = 10;
                    if(10 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 10){
                    try{
                      upgradeToV11(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v10 to v11", e);
                      throw e;
                    }
                    upgradeFrom = 11;
                    if(11 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 11){
                    try{
                      upgradeToV12(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v11 to v12", e);
                      throw e;
                    }
                    upgradeFrom = 12;
                    if(12 == newVersion)
                      return;
                  }
                  // v12→v13: creates Feature at layout 23.
                  if(upgradeFrom == 12){
                    try{
                      createFeatureTable(db, 23);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v12 to v13", e);
                      throw e;
                    }
                    upgradeFrom = 13;
                    if(13 == newVersion)
                      return;
                  }
                  // v13→v14 changes nothing but the version number.
                  if(upgradeFrom == 13){
                    upgradeFrom = 14;
                    if(14 == newVersion)
                      return;
                  }
                  // v14→v15: replaces Feature with an empty table and sets the sync checkpoint in
                  // AccountPreferences to 0. There is no catch here, so an SQLException goes
                  // straight to the caller, and 'drop table' needs Feature to exist.
                  if(upgradeFrom == 14){
                    db.execSQL("drop table Feature");
                    createFeatureTable(db, 23);
                    final AccountPreferences aPreferences = AccountPreferences.getInstance(this.context);
                    aPreferences.setSyncCheckpoint(0L);
                    upgradeFrom = 15;
                    if(15 == newVersion)
                      return;
                  }
                  // v15→v16: creates the two Mailbox parent indexes, which fails if they already
                  // exist.
                  if(upgradeFrom == 15){
                    try{
                      LogHelper.debug("EmailProvider", "upgrading dB to v16");
                      createMailboxIndexes(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v14 to v15", e);
                      throw e;
                    }
                    upgradeFrom = 16;
                    if(16 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 16){
                    try{
                      upgradeToV17(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v16 to v17", e);
                      throw e;
                    }
                    upgradeFrom = 17;
                    if(17 == newVersion)
                      return;
                  }
                  if(upgradeFrom == 17){
                    try{
                      upgradeToV18(db);
                    }catch (final SQLException e){
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v16 to v17", e);
                      throw e;
                    }
                    upgradeFrom = 18;
                    if(18 == newVersion)
                      return;
                  }
                  // v18→v19: adds maxProtocolVersion to Account.
                  if(upgradeFrom == 18) {
                      try{
                          db.execSQL("alter table Account add column maxProtocolVersion text;");
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v18 to v19", e);
                          throw e;
                      }
                      upgradeFrom = 19;
                      if(19 == newVersion)
                          return;
                  }
                  // v19→v20 only resets the analytics pending-sync state.
                  if (upgradeFrom == 19) {
                    AnalyticsReporter.resetPendingSync(context);
                    upgradeFrom = 20;
                    if (20 == newVersion)
                      return;
                  }
                  // v20→v21: adds lastQueriedOptionsCommandTime to Account.
                  if(upgradeFrom == 20){
                      try{
                          db.execSQL("alter table Account add column lastQueriedOptionsCommandTime integer;");
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v20 to v21", e);
                          throw e;
                      }
                      upgradeFrom = 21;
                      if(21 == newVersion)
                          return;
                  }
                  // v21→v22 only sets the sync lookback checkpoint preference to -1.
                  if(upgradeFrom == 21) {
                      AccountPreferences.getInstance(context).setSyncLookbackCheckpoint(-1L);
                      upgradeFrom = 22;
                      if(22 == newVersion) {
                          return;
                      }
                  }
                  // v22→v23: adds softdelete, default 0, to the three Message tables, then
                  // replaces unread_message_delete and adds unread_message_soft_delete, both of
                  // which read the new column. unread_message_soft_delete is created without a
                  // drop, so it must not exist yet.
                  if(upgradeFrom == 22) {
                      db.execSQL("alter table Message add column softdelete integer DEFAULT 0;");

                      db.execSQL("alter table Message_Updates add column softdelete integer DEFAULT 0;");

                      db.execSQL("alter table Message_Deletes add column softdelete integer DEFAULT 0;");
                      db.execSQL("drop trigger if exists unread_message_delete;");
                      createUnreadMessageTriggers(db);
                      upgradeFrom = 23;
                      if(23 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 23) {
                      try {
                        upgradeToV24(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v23 to v24", e);
                          throw e;
                      }
                      upgradeFrom = 24;
                      if(24 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 24) {
                      try {
                        upgradeToV25(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v24 to v25", e);
                          throw e;
                      }
                      upgradeFrom = 25;
                      if(25 == newVersion) {
                          return;
                      }
                  }
                  if(upgradeFrom == 25) {
                      try {
                          upgradeToV26(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v25 to v26", e);
                          throw e;
                      }
                      upgradeFrom = 26;
                      if(26 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 26) {
                      try {
                          upgradeToV27(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v26 to v27", e);
                          throw e;
                      }
                      upgradeFrom = 27;
                      if(27 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 27) {
                      try {
                          upgradeToV28(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v27 to v28", e);
                          throw e;
                      }
                      upgradeFrom = 28;
                      if(28 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 28) {
            	      try {
                          upgradeToV29(db);
            	      } catch (final SQLException e) {
            		        LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v28 to v29", e);
            		        throw e;
            	      }
            	      upgradeFrom = 29;
            	      if(29 == newVersion) {
            		        return;
            	      }
                  }
				
                  if(upgradeFrom == 29) {
            	      try {
                          upgradeToV30(db);
            	      } catch (final SQLException e) {
            		        LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v29 to v30", e);
            		        throw e;
            	      }
                      upgradeFrom = 30;
                      if(30 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 30) {
                      try {
                          upgradeToV31(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v30 to v31", e);
                          throw e;
                      }
                      upgradeFrom = 31;
                      if(31 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 31) {
                      try {
                          upgradeToV32(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v31 to v32", e);
                          throw e;
                      }
                      upgradeFrom = 32;
                      if(32 == newVersion) {
                          return;
                      }
                  }

                  if(upgradeFrom == 32) {
                      try {
                          upgradeToV33(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v32 to v33", e);
                          throw e;
                      }
                      upgradeFrom = 33;
                      if(33 == newVersion) {
  	                      return;
                      }
                  }

                  if(upgradeFrom == 33) {
                      try {
						  upgradeToV34(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v33 to v34", e);
                          throw e;
                      }
                      upgradeFrom = 34;
                      if(34 == newVersion) {
  	                      return;
                      }
                  }

                  // upgradeToV35 runs only when countAccounts finds more than one account; with
                  // one or none the version still moves to 35 without changes.
                  if(upgradeFrom == 34) {
                      try {
                    	  if(countAccounts(db) > 1) {
                        	  LogHelper.info("EmailProvider", "Upgrading EmailProvider.db to version 35");
                              upgradeToV35(db);
                    	  }
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v34 to v35", e);
                          throw e;
                      }
                      upgradeFrom = 35;
                      if(35 == newVersion) {
  	                      return;
                      }
                  }

                  if(upgradeFrom == 35) {
                      try {
						  upgradeToV36(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v35 to v36", e);
                          throw e;
                      }
                      upgradeFrom = 36;
                      if(36 == newVersion) {
  	                      return;
                      }
                  }

                  if(upgradeFrom == 36) {
                      try {
						  upgradeToV37(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v36 to v37", e);
                          throw e;
                      }
                      upgradeFrom = 37;
                      if(37 == newVersion) {
  	                      return;
                      }
                  }
                  
                  if (upgradeFrom == 37) {
                      try {
                    	  upgradeToV38(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v37 to v38", e);
                          throw e;
                      }
                      upgradeFrom = 38;
                      if(38 == newVersion) {
  	                      return;
                      }
                  }
				  
                  if (upgradeFrom == 38) {
                      try {
                          upgradeToV39(db);
                      } catch (final SQLException e) {
                          LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v38 to v39", e);
                          throw e;
                      }
                      upgradeFrom = 39;
                      if(39 == newVersion) {
  	                      return;
                      }
                  }

                  // From here on each catch logs the SQLException without rethrowing, so a failed
                  // step still lets the version advance and the later steps run.
                  if (upgradeFrom == 39) {
                          try {
                                  upgradeToV40(db);
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v39 to v40", e);
                          }
                          upgradeFrom = 40;
                          if(40 == newVersion) {
                              return;
                          }
                  }

                  if (upgradeFrom == 40) {
                          try {
                                 upgradeToV41(db);
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v40 to v41", e);
                          }
                          upgradeFrom = 41;
                          if(41 == newVersion) {
                                  return;
                          }
                  }

                  if (upgradeFrom == 41) {
                          try {
                                 upgradeToV42(db);
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v41 to v42", e);
                          }
                          upgradeFrom = 42;
                          if(42 == newVersion) {
                                  return;
                          }
                  }

                  // The 42→43, 43→44 and 44→45 steps touch only preferences or utility state, but
                  // are wrapped like the schema steps.
                  if (upgradeFrom == 42) {
                          try {
                                  clearExchangePreferences();
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v42 to v43", e);
                          }
                          upgradeFrom = 43;
                          if(43 == newVersion) {
                                  return;
                          }
                  }

                  if (upgradeFrom == 43) {
                          try {
                                  resetUtilityState();
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v43 to v44", e);
                          }
                          upgradeFrom = 44;
                          if(44 == newVersion) {
                                  return;
                          }
                  }

                  if (upgradeFrom == 44) {
                          try {
                                  removePrintIntroPreferences();
                          } catch (final SQLException e) {
                                  LogHelper.warn("EmailProvider", "Exception upgrading database from v44 to v45", e);
                          }
                          upgradeFrom = 45;
                          if(45 == newVersion) {
                                  return;
                          }
                  }

                  if (upgradeFrom == 45) {
                          try {
                                  addAttachmentClientIds(db);
                          } catch (final SQLException e) {
                                  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v45 to v46", e);
                          }
                          upgradeFrom = 46;
                          if(46 == newVersion) {
                                  return;
                          }
                  }
                  if (upgradeFrom == 46) {
                    try {
                      upgradeToV47(db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v46 to v47", e);
                    }
                    upgradeFrom = 47;
                    if (47 == newVersion) {
                      return;
                    }
                  }
                  if(upgradeFrom == 47) {
                    try {
                      // Besides adding the columns this enqueues GraphTokenFetchWorker, which
                      // WorkManager runs outside this upgrade.
                      addGraphTokenColumns(db);
                    } catch (final SQLException e) {
                      LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v47 to v48", e);
                    }
                    upgradeFrom = 48;
                    if(48 == newVersion) {
                      return;
                    }
                  }

                  // Last step: passes the starting oldVersion rather than upgradeFrom, so
                  // upgradeToV49 can tell whether graph tokens were stored before this run. No
                  // newVersion check follows because there is no later branch.
                  if(upgradeFrom == 48 ) {
                	  try{
                		  upgradeToV49(db, oldVersion);
                	  } catch (final SQLException e ){
                		  LogHelper.error("EmailProvider", "Exception upgrading EmailProvider.db from v48 to v49", e);
                	  }
                  }
                }
                
                @Override
                public void onOpen(SQLiteDatabase db){
                }

				/**
				 * Schedules the graph token fetch; if WorkManager is not initialized yet, reports it once,
				 * initializes WorkManager and tries again.
				 */
				private void scheduleGraphTokenFetch() {
					try {
						WorkerEnqueueKt.enqueueDefault(context, GraphTokenFetchWorker.class);
					} catch (IllegalStateException exp) {
						// The analytics event is sent once across runs: the AccountPreferences
						// flag is checked before sending and set right after.
						final AccountPreferences aPreferences = AccountPreferences.getInstance(context);
						if (!aPreferences.isWorkmanagerCrashEventLogged()) {
							AnalyticsReporter.sendEvent("WorkManager", "GraphTokenFetchIllegalStateException", null, -1, context);
							//marking work manager initialization failure flag.
							aPreferences.setWorkmanagerCrashEventLogged(true);
						}
						// Initializes WorkManager and tries the enqueue one more time; a second
						// failure is logged there and does not reach the upgrade.
						WorkManagerInitializer.initialize(context);
						retryGraphTokenFetch();
					}
				}

				/**
				 * Second and last enqueue attempt; any Exception is logged with its message and
				 * swallowed, so the schema upgrade continues without the fetch.
				 */
				private void retryGraphTokenFetch() {
					try {
						WorkerEnqueueKt.enqueueDefault(context, GraphTokenFetchWorker.class);
					} catch (Exception exp) {
						LogHelper.error("EmailProvider", "Graph Token fetch work enqueue failed!! " + exp.getMessage());
					}
				}

                /** Migrates IntegrationAuth access tokens to KeyStore based encryption. */
				private void migrateIntegrationAuthToKeyStore(final SQLiteDatabase db) {
					// Adds uuid_alias before the pass, since rewritten rows store their alias
					// there.
					db.execSQL(CommonUtils.buildAddColumnSql("IntegrationAuth", "uuid_alias"));

					Cursor authAuthCursor = null;
					try {
						final List<String> optColumns = new ArrayList<>(
							Arrays.asList(BaseColumns._ID, "access_token_iv",
								"access_token_salt", "access_token_content"));

						authAuthCursor = db.query("IntegrationAuth", optColumns.toArray(new String[optColumns.size()]),
							null, null, null, null, null);

						if (authAuthCursor != null && authAuthCursor.moveToFirst()) {
							do {
								// Each row draws its own random alias, even one whose decryption
								// fails and is not updated.
								final String alias = UUID.randomUUID().toString();
								final long id = authAuthCursor.getLong(optColumns.indexOf(BaseColumns._ID));

								LogHelper.info("EmailProvider", "Upgrading IntegrationAuth to KeyStore");
								// CredentialMigrator reads the old token from the current cursor
								// row, using optColumns for positions; a null result leaves the
								// row as it was.
								byte[] plainText = CredentialMigrator.decryptLegacyAccessToken(context, authAuthCursor, optColumns);
								if (plainText != null) {
									// The values come back keyed by the three column names passed
									// in, holding the new ciphertext, IV and alias for this row.
									final ContentValues cv = CredentialMigrator.buildIntegrationAuthValues(context, alias, plainText,
										"IntegrationAuthAlias",
										"access_token_content", "access_token_iv",
										"uuid_alias");

									db.update("IntegrationAuth", cv, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
								}
							} while (authAuthCursor.moveToNext());
						}
					} finally {
						if (authAuthCursor != null) {
							authAuthCursor.close();
						}
					}

					// Rebuilt at 49, whose layout has no access_token_salt and keeps
					// access_token_iv and uuid_alias.
					final Set<String> droppedColumns = new HashSet<>();
					droppedColumns.add("access_token_salt");
					CommonUtils.recreateTableWithoutColumns(db, "IntegrationAuth", (HashSet<String>) droppedColumns,
						new CommonUtils.TableCreator() {
							@Override
							public void createTable(final SQLiteDatabase db) {
								createIntegrationAuthTable(db, 49);
							}
						});
				}

                /** Migrates Smime credentials to KeyStore based encryption. */
				private void migrateSmimeCredentialsToKeyStore(final SQLiteDatabase db) {
					// Adds uuidAlias before the pass, since rewritten rows store their alias
					// there.
					db.execSQL(CommonUtils.buildAddColumnSql("SmimeCredentials", "uuidAlias"));

					Cursor smimeChp = null;
					try {
						final List<String> projectionList = new ArrayList<>(Arrays.asList
							(
								BaseColumns._ID,
								"passwordIV",
								"passwordSalt",
								"password"
							));
						final String[] projection = projectionList.toArray(new String[projectionList.size()]);
						smimeChp = db.query("SmimeCredentials", projection, null, null, null, null, null);
						if (smimeChp != null && smimeChp.moveToFirst()) {
							do {
								final String alias = UUID.randomUUID().toString();
								final long id = smimeChp.getLong(projectionList.indexOf(BaseColumns._ID));

								LogHelper.info("EmailProvider", "Migrating SMIMECredentials with KeyStore");
								// buildPasswordValues does the decrypt and re-encrypt from the
								// current row; a null result leaves the row unchanged.
								ContentValues values = CredentialMigrator.buildPasswordValues(context, projectionList, smimeChp, alias);
								if (values != null) {
									db.update("SmimeCredentials", values, BaseColumns._ID + "= ? ",
										new String[]{String.valueOf(id)});
								}
							} while (smimeChp.moveToNext());
						}
					} finally {
						if (null != smimeChp) {
							smimeChp.close();
						}
					}

					// The rebuild at 49 drops passwordSalt and passes isExchange false, so
					// certificateUid stays.
					final Set<String> droppedColumns = new HashSet<>();
					droppedColumns.add("passwordSalt");
					CommonUtils.recreateTableWithoutColumns(db, "SmimeCredentials", (HashSet<String>) droppedColumns,
						new CommonUtils.TableCreator() {
							@Override
							public void createTable(final SQLiteDatabase db) {
								createSmimeCredentialsTable(db, false, 49);
							}
						});
				}

                /** Migrates sta ticket credentials to KeyStore based encryption. */
				private void migrateStaTicketToKeyStore(final SQLiteDatabase db) {
					// Adds staUuidAlias before the pass, since rewritten rows store their alias
					// there.
					db.execSQL(CommonUtils.buildAddColumnSql("STATicket", "staUuidAlias"));

					Cursor statChp = null;
					try {
						final List<String> projectionList = new ArrayList<>(Arrays.asList
							(
								BaseColumns._ID,
								"staTicketIV",
								"staTicketSalt",
								"staTicket"
							));
						final String[] projection = projectionList.toArray(new String[projectionList.size()]);
						statChp = db.query("STATicket", projection, null, null, null, null, null);
						if (statChp != null && statChp.moveToFirst()) {
							do {
								final String alias = UUID.randomUUID().toString();
								final long id = statChp.getLong(projectionList.indexOf(BaseColumns._ID));

								LogHelper.info("EmailProvider", "Migrating STATicket with KeyStore");
								// Only a non-empty decrypted ticket is rewritten, into staTicket,
								// staTicketIV and staUuidAlias.
								byte[] plainText = CredentialMigrator.decryptStaTicket(context, statChp, projectionList);
								if (plainText != null && plainText.length > 0) {
									final ContentValues values = CredentialMigrator.buildIntegrationAuthValues(context, alias, plainText,
										"StaTicketAlias",
										"staTicket", "staTicketIV",
										"staUuidAlias");
									db.update("STATicket", values, BaseColumns._ID + "= ? ", new String[]{String.valueOf(id)});
								}
							} while (statChp.moveToNext());
						}
					} finally {
						if (null != statChp) {
							statChp.close();
						}
					}

					// Rebuilt at 49 without staTicketSalt.
					final Set<String> droppedColumns = new HashSet<>();
					droppedColumns.add("staTicketSalt");
					CommonUtils.recreateTableWithoutColumns(db, "STATicket", (HashSet<String>) droppedColumns,
						new CommonUtils.TableCreator() {
							@Override
							public void createTable(final SQLiteDatabase db) {
								createSTATicketTable(db, 49);
							}
						});
				}

				/**
				 * Migrates HostAuth credentials to KeyStore based encryption.
				 */
				private void migrateHostAuthToKeyStore(final SQLiteDatabase db, int oldVersion){

					// Adds aliasUuid before the pass, since every migrated row stores its alias
					// there.
					db.execSQL(CommonUtils.buildAddColumnSql("HostAuth", "aliasUuid"));

					Cursor cursor = null;
					try{
						// The projection comes from CredentialMigrator and every read goes through
						// indexOf on it, so its order does not matter here.
						final List<String> projectionList = CredentialMigrator.getCredentialProjection();
						cursor = db.query("HostAuth", projectionList.toArray(new String[projectionList.size()]), null, null, null, null, null);
						if(cursor != null && cursor.moveToFirst()){
							do{
								final String alias = UUID.randomUUID().toString();
								final long id = cursor.getLong(projectionList.indexOf(BaseColumns._ID));
								final int flags = cursor.getInt(projectionList.indexOf("flags"));
								// The alias goes in first, so every row that reaches the update
								// below gets aliasUuid even if the credential calls add nothing.
								final ContentValues hostValues = new ContentValues();
								//update the alias value
								hostValues.put("aliasUuid", alias);
								// Same flag choice as the earlier passes: bit 4 takes the password
								// path, otherwise bit 0x20 takes the token path, and a row with
								// neither is skipped before the update and keeps a NULL aliasUuid.
								if ((flags & 4) != 0) {
									//Its password
									LogHelper.info("EmailProvider", "Migrating Host Auth To Keystore based Encryption");
									CredentialMigrator.migratePassword(context, cursor, projectionList, alias, hostValues);
								} else {
									// Rows with neither password nor OAuth credentials are left untouched
									if ((flags & 0x20) == 0) {
										continue;
									}
									// its OAuth Credentials
									LogHelper.info("EmailProvider", "Migrating OAuth access to KeyStore");
									CredentialMigrator.migrateOAuthTokens(context, cursor, projectionList, alias, hostValues);
									// Graph tokens are migrated only when the run began at 48 or
									// later; starting at 47, addGraphTokenColumns added those
									// columns empty in this same run.
									if(oldVersion >= 48){
										LogHelper.info("EmailProvider", "Migrating Graph access token to Android KeyStore\n");
										CredentialMigrator.migrateGraphAccessToken(context, cursor, projectionList, alias, hostValues);
									}
								}
								if (hostValues.size() > 0) {
									db.update("HostAuth", hostValues, BaseColumns._ID + " = ? ", new String[]{String.valueOf(id)});
								}
							}while (cursor.moveToNext());
						}
					}catch (Throwable thr){
						// Any Throwable while reading or rewriting rows is logged and the method
						// returns before the rebuild, so HostAuth keeps its salt columns, and rows
						// already updated keep their changes.
						LogHelper.error("EmailProvider", thr.getMessage());
						return;
					}
					finally{
						if(null != cursor){
							cursor.close();
						}
					}

					// The dropped set comes from CredentialMigrator.getSaltColumns and is cast to
					// HashSet, so it has to be one; the rebuild creates HostAuth at 49.
					final Set<String> droppedColumns = CredentialMigrator.getSaltColumns();
					CommonUtils.recreateTableWithoutColumns(db, "HostAuth", (HashSet<String>) droppedColumns,
							new CommonUtils.TableCreator() {
								@Override
								public void createTable(final SQLiteDatabase db) {
									createHostAuthTable(db, 49);
								}
							});
				}
		}

		/**
		 * Opens the body database at version 4: onCreate builds Body with mimeData plus TaskBody
		 * directly, and onUpgrade adds the same pieces step by step.
		 */
		protected static class BodyDatabaseHelper extends SQLiteOpenHelper {

			BodyDatabaseHelper(final Context context, final String name) {
				// 4 must match the version onCreate passes to createBodyTables, so a fresh
				// database and an upgraded one agree.
				super(context, name, null, 4);
			}

			@Override
			public void onCreate(final SQLiteDatabase db) {
				LogHelper.debug("EmailProvider","Creating EmailProviderBody database");
				createBodyTables(db, 4);
			}

			/**
			 * Body is always created; TaskBody only from storeVersion 3, the version whose upgrade
			 * step adds it.
			 */
			static void createBodyTables(final SQLiteDatabase db, final int storeVersion) {
				createBodyTable(db, storeVersion);

				if (storeVersion >= 3) {
					createTaskBodyTable(db, storeVersion);
				}
			}

			/**
			 * Runs consecutive steps from oldVersion: 1→2 adds estimatedDataSize, 2→3 creates
			 * TaskBody, 3→4 adds mimeData. Unlike the main helper there is no stop at newVersion,
			 * so every step above oldVersion runs; from 2, for example, TaskBody is created and
			 * then mimeData added. Each SQLException is logged as a warning and rethrown.
			 */
			@Override
			public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
				LogHelper.debug("EmailProvider","On onUpgrade() called with OldVersion = " + oldVersion + " and NewVersion = " + newVersion);
				int upgradeFrom = oldVersion;
				if(upgradeFrom == 1) {
					try {
						db.execSQL("alter table Body add column estimatedDataSize integer;");
						upgradeFrom = 2;
					} catch (final SQLException e) {
						LogHelper.warn("EmailProvider","Exception upgrading EmailProviderBody.db from v1 to v2", e);
						throw e;
					}

				}

				if (upgradeFrom == 2) {
					try {
						// createTaskBodyTable uses 'if not exists' for both table and index, so
						// this step also passes on a database that already has them.
						createTaskBodyTable(db, 2);
						upgradeFrom = 3;
					} catch (final SQLException e) {
						LogHelper.warn("EmailProvider","Exception upgrading EmailProviderBody.db from v2 to v3", e);
						throw e;
					}
				}

				// Last step; upgradeFrom is not advanced because no later step follows.
				if(upgradeFrom == 3) {
					try {
						db.execSQL("alter table Body add column mimeData text;");
					} catch (final SQLException e) {
						LogHelper.warn("EmailProvider","Exception upgrading EmailProviderBody.db from v3 to v4", e);
						throw e;
					}

				}
			}

			@Override
			public void onOpen(SQLiteDatabase db){
	
			}
		}
}

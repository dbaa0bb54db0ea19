/*
 * Synchronizes one mail folder with the server: sendSyncOptions and sendLocalChanges write the
 * request through a WbxmlWriter, parse hands the reply to the inner SyncResponseParser, and
 * applyDeletions clears the pending-change rows that went up. sendLocalChanges splits a budget of
 * 200 commands between changed flags and read states, deletions and dirty drafts. It records the
 * local ids it sent in id lists that applyDeletions later uses and that the parser's failure
 * handling trims. The parser gathers added, changed, deleted and draft messages in its own lists
 * while reading, and commitChanges writes them, with the folder's sync key, in one provider batch.
 * sentStates keeps the message state read while sending, so applyDeletions can tell whether a
 * message changed again in the meantime.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.util.Base64;

import citrix.android.content.ContentResolver;
import citrix.android.content.Context;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.calendar.CalendarUtils;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.contacts.providers.AutoSuggestContacts;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.account.SyncWindows;
import com.pelvaro.emailcommon.mail.EmailAddress;
import com.pelvaro.emailcommon.mail.KeyValueString;
import com.pelvaro.emailcommon.mail.KeyValueString.KeyValueStringBuilder;
import com.pelvaro.emailcommon.mail.MailHeaders;
import com.pelvaro.emailcommon.mail.MessageIdGenerator;
import com.pelvaro.emailcommon.mime.MimeBodyParser;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.MessageCertificate;
import com.pelvaro.emailcommon.provider.ProviderRuntimeException;
import com.pelvaro.emailcommon.provider.RightsManagementLicense;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.emailcommon.utility.ConversationUtils;
import com.pelvaro.emailcommon.utility.MessageErrorUtils;
import com.pelvaro.eventbus.model.AttachmentSyncResponse;
import com.pelvaro.eventbus.model.DraftDeleteRequest;
import com.pelvaro.eventbus.queue.EventDispatcher;
import com.pelvaro.eventbus.queue.EventType;
import com.pelvaro.exchange.CompositeKey;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.exchange.provider.FolderProviderHelper;
import com.pelvaro.exchange.utility.AccountUtils;
import com.pelvaro.task.provider.TaskContract;

import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ItemOperationsSession
	extends SyncAdapterBase
{
	/**
	 * Columns read by parseDeletes: the local id that goes into the deletion list and the subject
	 * for the debug log line.
	 */
	private static final java.lang.String[] MESSAGE_SUBJECT_PROJECTION =
	{ "_id", "subject" };
	private static final java.lang.String[] SERVER_ID_PROJECTION =
	{ "_id", "syncServerId" };
	/**
	 * Ids of deleted-table rows that the last sendDeletedItems wrote as delete commands;
	 * applyDeletions removes those rows once the response has been handled.
	 */
	List<java.lang.Long> deletedMessageIds;
	/**
	 * Filled by sendUpdatedItems with the ids whose pending-change rows it visited; applyDeletions
	 * then drops or rewrites those rows, and handleFailedUpdate removes an id here so that its
	 * change is sent again.
	 */
	List<java.lang.Long> deletedDraftIds;
	/**
	 * Local ids of drafts that already had a server id and were written as changes by
	 * sendDirtyDrafts; applyDeletions clears their dirty flag, and handleFailedUpdate removes ids
	 * whose update failed so they stay dirty.
	 */
	List<java.lang.Long> dirtyDraftIds;
	/**
	 * Every dirty draft row that sendDirtyDrafts visited in its last call, with or without a
	 * server id; getDuplicateIds exposes it.
	 */
	private java.util.List<java.lang.Long> duplicateIds;
	/**
	 * Entries that sendLocalChanges writes as tag 10 commands with their server ids;
	 * sendSyncOptions and wipe empty it.
	 */
	private final java.util.List<ServerIdHolder> changedItems;
	/** The messages whose changes sendUpdatedItems sent, as they were when it read them. */
	private final HashMap<Long, EmailContent.Message2> sentStates = new HashMap<Long, EmailContent.Message2>();
	/**
	 * Set by the parser when a body arrives truncated or as MIME that is not loaded; parse resets
	 * it before each response.
	 */
	private boolean partiallyLoaded;
	/**
	 * Copied from the parser after each response and returned by isMoreAvailable.
	 */
	private boolean moreAvailable;
	/**
	 * Copied from the parser's hasChanges after each response and returned by this session's
	 * hasChanges.
	 */
	private boolean syncKeyChanged;

	public ItemOperationsSession(ExchangeService service)
	{
		super(service);
		deletedMessageIds = new ArrayList<Long>();
		deletedDraftIds = new ArrayList<Long>();
		dirtyDraftIds = new ArrayList<Long>();
		duplicateIds = new ArrayList<Long>();
		changedItems = new ArrayList();
		partiallyLoaded = false;
		moreAvailable = false;
		syncKeyChanged = false;
	}

	/**
	 * Returns the field itself, so a later sendDirtyDrafts call changes what the caller holds.
	 */
	public List<java.lang.Long> getDuplicateIds()
	{
		return duplicateIds;
	}

	/**
	 * Removes everything held locally for this folder: message rows in the main, deleted and
	 * updated tables, attachment and certificate files, and the queued changedItems. It also
	 * resets the sync key through the service.
	 */
	@Override
	public void wipe()
	{
		ContentResolver.delete(resolver, EmailContent.Message2.CONTENT_URI, "mailboxKey=" + mailbox.getId(), null);
		ContentResolver.delete(resolver, EmailContent.Message2.DELETED_CONTENT_URI, "mailboxKey=" + mailbox.getId(), null);
		ContentResolver.delete(resolver, EmailContent.Message2.UPDATED_CONTENT_URI, "mailboxKey=" + mailbox.getId(), null);
		service.resetSyncKey();
		changedItems.clear();
		AttachmentUtilities.deleteMailboxAttachments(context, account.getId(), mailbox.getId());
		MessageCertificate.deleteFilesForMailbox(context, account.getId(), mailbox.getId());
	}

	/**
	 * Picks the folder's lookback, caps it by the account and policy limits, then maps it to a
	 * filter constant. A weeks value of 0 is treated as unbounded: with weeks 0 and a limit of 3,
	 * the limit replaces it, while a limit of 0 leaves weeks unchanged. A value matching none of
	 * the windows falls back to one week.
	 */
	private String getSyncWindowFilter()
	{
		int weeks = FolderProviderHelper.chooseSyncWindow(mailbox.getType(), mailbox.getSyncLookback(), account.getSyncLookBack());
		int accountLimit = ((Integer) EmailPolicyManager.getPolicyValue(context, "maxSyncInterval")).intValue();
		// When a policy is set, its own maximum lookback is combined with the account limit
		// through SyncWindows.limitLookback.
		if (policy != null)
			accountLimit = SyncWindows.limitLookback(accountLimit, policy.mMaxEmailLookback);
		if (accountLimit != 0 && (weeks > accountLimit || weeks == 0))
			weeks = accountLimit;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_1_DAY.getValue())
			return ExchangeConfig.FILTER_1_DAY;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_3_DAYS.getValue())
			return ExchangeConfig.FILTER_3_DAYS;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_1_WEEK.getValue())
			return ExchangeConfig.FILTER_1_WEEK;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_2_WEEKS.getValue())
			return ExchangeConfig.FILTER_2_WEEKS;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_1_MONTH.getValue())
			return ExchangeConfig.FILTER_1_MONTH;
		if (weeks == SyncWindows.SyncWindow.SYNC_WINDOW_ALL.getValue())
			return ExchangeConfig.FILTER_ALL;
		else
			return ExchangeConfig.FILTER_1_WEEK;
	}

	@Override
	public void sendSyncOptions(java.lang.Double protocol, WbxmlWriter s, boolean initialSync, boolean firstTry)
		throws IOException
	{
		// Nothing is written when initialSync is true.
		if (initialSync)
			return;
		changedItems.clear();
		if (changedItems.isEmpty())
		{
			boolean isTrash = mailbox.getType() == Mailbox.TYPE_TRASH;
			boolean isDrafts = mailbox.getType() == Mailbox.TYPE_DRAFTS;
			// From protocol 12 on, tag 30 always carries a value, "0" for trash and drafts and "1"
			// elsewhere; below 12 the empty tag is written only for other folders.
			if (protocol.doubleValue() >= 12D)
				s.data(30, isTrash || isDrafts ? "0" : "1");
			else
			if (!isTrash && !isDrafts)
				s.tag(30);
			s.tag(19);
			// The class code depends on whether this is the first try: "5" then, "100" on retries.
			s.data(21, getSyncClassCode(firstTry));
			s.start(23);
			// The rights management tag goes only from protocol 14.1 on, and only when the build
			// enables it.
			if (protocol.doubleValue() >= 14.1D && ExchangeConfig.isRightsManagementEnabled())
				s.data(1541, "1");
			s.data(24, getSyncWindowFilter());
			// A reduced body is requested only when the feature flag allows it and MessageLimits
			// permits HTML for this account; otherwise the plain type "1" is asked for in the
			// blocks below.
			boolean mayReduceBody = false;
			if (!FeatureFlags.isReducedBodyDisabled())
				mayReduceBody = MessageLimits.isHtmlAllowedForAccount(context, account.getId());
			if (protocol.doubleValue() >= 12D)
			{
				// The S/MIME tags go only when both the build and the account support S/MIME.
				if (ExchangeConfig.isSmimeSupported() && account.isSmimeEnabled())
				{
					s.data(34, "1");
					s.data(35, "8");
				}
				// First body preference block: type "2" when reduced bodies are allowed, else "1",
				// with the truncation limit from MessageLimits, to which "100000" is passed as
				// default.
				s.start(1093);
				s.data(1094, mayReduceBody ? "2" : "1");
				s.data(1095, MessageLimits.getTruncationLimit(context, account.getId(), mayReduceBody, "100000"));
				s.end();
				// For that server type below protocol 14, a second block asks for type "4", with
				// tag 1096 set to "1" when bodies may be reduced. For any other server, a bare
				// type "4" block is added only when S/MIME is supported.
				if (service.getServerType() == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER && service.getProtocolVersion().doubleValue() < 14D)
				{
					s.start(1093);
					s.data(1094, mayReduceBody ? "4" : "1");
					s.data(1096, mayReduceBody ? "1" : "0");
					s.data(1095, MessageLimits.getTruncationLimit(context, account.getId(), mayReduceBody, "100000"));
					s.end();
				} else
				if (ExchangeConfig.isSmimeSupported())
				{
					s.start(1093);
					s.data(1094, "4");
					s.end();
				}
			} else
			{
				// Below protocol 12 no body preference block is written; tags 34 and 35 carry the
				// type and a size code, with "7" passed as the default to getTruncationSizeCode.
				s.data(34, mayReduceBody ? "2" : "0");
				s.data(35, MessageLimits.getTruncationSizeCode(context, account.getId(), mayReduceBody, "7"));
			}
			// Closes tag 23, opened before the filter.
			s.end();
		} else
		{
			s.start(23);
			if (protocol.doubleValue() >= 14.1D && ExchangeConfig.isRightsManagementEnabled())
				s.data(1541, "1");
			s.data(34, "0");
			s.data(25, MessageLimits.getTruncationSizeCode(context, account.getId(), false, "7"));
			s.end();
		}
	}

	/**
	 * Creates a parser over the response, runs it, then copies its more-available and changes
	 * results into the fields that isMoreAvailable and hasChanges return. partiallyLoaded is reset
	 * first because parsing sets it for truncated bodies.
	 */
	@Override
	public boolean parse(java.io.InputStream inputstream)
		throws IOException, SyncException
	{
		SyncResponseParser parser = new SyncResponseParser(inputstream, this);
		partiallyLoaded = false;
		boolean ret = parser.parse();
		moreAvailable = parser.isMoreAvailable();
		syncKeyChanged = parser.hasChanges();
		if (shouldSkipSync())
			return true;
		else
			return ret;
	}

	@Override
	public boolean isMoreAvailable()
	{
		return moreAvailable;
	}

	@Override
	public boolean isSyncable()
	{
		// && binds before ||, so drafts are excluded only for that server type, while search
		// folders and type 258 are excluded for every server. All other folders follow the
		// platform's automatic-sync setting for the provider authority.
		if (ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER == service.getServerType() && mailbox.getType() == Mailbox.TYPE_DRAFTS || mailbox.getType() == Mailbox.TYPE_SEARCH || mailbox.getType() == 258)
			return false;
		else
			return android.content.ContentResolver.getSyncAutomatically(syncAccount, "com.pelvaro.email.provider");
	}

	private void addDeleteOperations(java.util.ArrayList<ContentProviderOperation> ops)
	{
		// Each deleted-table row whose delete went up is removed by id.
		for (Iterator iterator = deletedMessageIds.iterator(); iterator.hasNext();)
		{
			Long id = (Long) iterator.next();
			ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(EmailContent.Message2.DELETED_CONTENT_URI, id.longValue())).build());
		}

		// Each entry is taken out of sentStates as it is used. When no sent state exists, or it
		// was stored as null, the selection and its args are both null, so the pending row is
		// deleted unconditionally.
		for (Iterator it = deletedDraftIds.iterator(); it.hasNext();)
		{
			Long id = (Long) it.next();
			// restoreMessageWithId reads the message as it is now; a null result, because the
			// message is gone, also leads to the delete path below.
			EmailContent.Message2 sent = sentStates.remove(id), now = EmailContent.Message2.restoreMessageWithId(context, id.longValue());
			if (sent != null && now != null && (sent.isRead() != now.isRead() || sent.flagFavorite != now.flagFavorite || sent.mailboxKey != now.mailboxKey))
			{
				// Changed again after its change was read (while the sync ran): the server's copy
				// becomes the state sent, so the next sync sends the rest.
				ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(EmailContent.Message2.UPDATED_CONTENT_URI, id.longValue()))
						.withValue("flagRead", Integer.valueOf(sent.isRead() ? 1 : 0)).withValue("flagFavorite", Integer.valueOf(sent.flagFavorite ? 1 : 0)).build());
				continue;
			}
			// The copy goes only while the message is still as sent: a change made after the check
			// above, before this batch, found the copy there and made none of its own.
			ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(EmailContent.Message2.UPDATED_CONTENT_URI, id.longValue()))
					.withSelection(sent == null ? null : "NOT EXISTS (SELECT 1 FROM Message WHERE _id=? AND (flagRead<>? OR flagFavorite<>? OR mailboxKey<>?))",
							sent == null ? null : new String[] { id.toString(), sent.isRead() ? "1" : "0", sent.flagFavorite ? "1" : "0", Long.toString(sent.mailboxKey) }).build());
		}

	}

	/**
	 * Builds one batch that runs after the server has answered. It deletes this folder's messages
	 * that have bit 512 in flags, clears the pending rows that went up, and in the drafts folder
	 * clears the dirty flag of drafts sent with a server id. Remote and operation errors are only
	 * logged. deletedMessageIds and deletedDraftIds keep their contents until the next
	 * sendLocalChanges clears them.
	 */
	@Override
	public void applyDeletions()
	{
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String mailboxId = Long.toString(mailbox.getId());
		ops.add(ContentProviderOperation.newDelete(EmailContent.Message2.CONTENT_URI).withSelection("mailboxKey=? AND (flags&512)!=0", new String[]
		{ mailboxId }).build());
		if (!deletedMessageIds.isEmpty() || !deletedDraftIds.isEmpty())
			addDeleteOperations(ops);
		if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
		{
			// Only drafts that went up with a server id are in dirtyDraftIds; drafts sent without
			// one get dirty set to false when their response is parsed.
			String idstr = "_id IN " + CommonUtils.listToInClause((ArrayList) dirtyDraftIds);
			ContentValues values = new ContentValues();
			values.put("dirty", Integer.valueOf(0));
			ops.add(ContentProviderOperation.newUpdate(EmailContent.Message2.CONTENT_URI).withSelection(idstr, null).withValues(values).build());
			dirtyDraftIds.clear();
		}
		try
		{
			Context.getContentResolver(context).applyBatch("com.pelvaro.email.provider", ops);
		}
		catch (RemoteException e)
		{
			LogHelper.error("EmailSyncAdapter", "RemoteException  : " + e);
		}
		catch (OperationApplicationException e)
		{
			LogHelper.error("EmailSyncAdapter", "OperationApplicationException  : " + e);
		}
	}

	/**
	 * Returns true when any message body row names this message as its source message; the cursor
	 * is closed on both paths.
	 */
	private boolean hasSourceMessage(android.content.ContentResolver resolver, long id)
	{
		String selection = "sourceMessageKey=?";
		String selectionArgs[] =
		{ Long.toString(id) };
		Cursor c = ContentResolver.query(resolver, EmailContent.MessageBody.CONTENT_URI, EmailContent.MessageBody.ID_PROJECTION, selection, selectionArgs, null);
		boolean flag;
		try
		{
			if (c.moveToFirst())
				return true;
			flag = false;
		}
		finally
		{
			c.close();
		}
		return flag;
	}

	/**
	 * Writes the dirty drafts of the drafts folder, at most oplimit of them, and returns how many
	 * rows it wrote. The query leaves out rows that have a server error code, so a draft marked
	 * "413" here, or with an error status from a response, is not sent again while the code stays
	 * set. firstCommand tells whether tag 22 must still be opened.
	 */
	int sendDirtyDrafts(WbxmlWriter s, ArrayList<java.lang.Long> dirtyIdsAvailable, boolean firstCommand, int oplimit)
		throws IOException
	{
		android.content.ContentResolver resolver = Context.getContentResolver(context);
		if (mailbox.getType() != Mailbox.TYPE_DRAFTS)
			return 0;
		if (oplimit <= 0)
			return 0;
		Cursor c = ContentResolver.query(resolver, EmailContent.Message2.CONTENT_URI, EmailContent.Message2.CONTENT_PROJECTION, "mailboxKey = " + mailbox.getId() + " AND dirty = 1" + " AND serverErrorCode IS NULL", null, null);
		dirtyIdsAvailable.clear();
		duplicateIds.clear();
		int done = 0;
		try
		{
			// The loop stops after oplimit rows; the label lets the out-of-memory path below leave
			// from inside the attachment loop.
			rows:
			while (c != null && c.moveToNext() && done < oplimit)
			{
				long messageId = c.getLong(0);
				// Each visited row is recorded before anything is written, so duplicateIds also
				// lists a row that the out-of-memory path cuts short.
				duplicateIds.add(Long.valueOf(messageId));
				if (firstCommand)
				{
					s.start(22);
					firstCommand = false;
				}
				done++;
				// Writer depth before the row's first tag, used to close exactly this row's open
				// tags if an attachment cannot be read into memory.
				int rowDepth = s.depth();
				String serverId = c.getString(9);
				// With no server id the draft goes as tag 7 with column 10, or an empty string, in
				// tag 12. With a server id it goes as tag 8 with the id in tag 13, and only these
				// ids join dirtyIdsAvailable.
				if (serverId == null)
				{
					s.start(7);
					s.dataOrDefault(12, c.getString(10), "");
				} else
				{
					s.start(8).data(13, serverId);
					dirtyIdsAvailable.add(Long.valueOf(messageId));
				}
				s.start(29);
				String toAddresses = c.getString(15);
				// Stored address lists are separated by commas and go up separated by semicolons:
				// "a, b" is sent as "a; b". A null or empty list becomes an empty value.
				if (!TextUtils.isEmpty(toAddresses))
					toAddresses = toAddresses.replaceAll(",", ";");
				s.dataOrDefault(150, toAddresses, "");
				String ccAddress = c.getString(16);
				if (!TextUtils.isEmpty(ccAddress))
					ccAddress = ccAddress.replaceAll(",", ";");
				s.dataOrDefault(151, ccAddress, "");
				String bccAddress = c.getString(17);
				if (!TextUtils.isEmpty(bccAddress))
					bccAddress = bccAddress.replaceAll(",", ";");
				s.dataOrDefault(1430, bccAddress, "");
				String bodyTo = c.getString(18);
				if (!TextUtils.isEmpty(bodyTo))
					bodyTo = bodyTo.replaceAll(",", ";");
				s.dataOrDefault(153, bodyTo, "");
				String subject = c.getString(3);
				s.dataOrDefault(148, subject, "");
				// HTML content wins over text: type "2" with the HTML, else type "1" with the
				// text. A body with neither still gets an empty tag 1098.
				EmailContent.MessageBody common_body = EmailContent.MessageBody.restoreBodyWithMessageId(context, messageId);
				if (common_body != null)
				{
					s.start(1098);
					if (common_body.getHtmlContent() != null)
					{
						s.data(1094, "2");
						s.data(1099, common_body.getHtmlContent());
					} else
					if (common_body.getTextContent() != null)
					{
						s.data(1094, "1");
						s.data(1099, common_body.getTextContent());
					}
					s.end();
				}
				s.data(146, Integer.toString(c.getInt(24)));
				EmailContent.Attachment attachments[] = EmailContent.Attachment.restoreAttachmentsWithMessageId(context, messageId).toArray(new EmailContent.Attachment[0]);
				if (attachments != null && attachments.length > 0)
				{
					boolean addedAttachmentTag = false;
					boolean attachmentsTooLarge = false;
					// The running total counts only attachments without bit 4096 whose content
					// exists locally, and the policy is asked after every addition, so the check
					// stops at the first attachment that pushes the total over. Example: sizes of
					// 3 MB and 4 MB, against a policy that restricts totals above 5 MB, stop at
					// the second with a total of 7 MB.
					long totalSize = 0L;
					for (EmailContent.Attachment att : attachments)
					{
						if ((att.mFlags & 4096) == 0 && CommonUtils.attachmentExists(context, att))
							totalSize += att.mSize;
						if (policy != null && policy.isAttachmentDownloadRestricted(totalSize))
						{
							attachmentsTooLarge = true;
							break;
						}
					}

					// When the total is too large, the message is marked "413" and no attachment
					// tags are written, but the draft row itself still goes up and counts toward
					// done.
					if (attachmentsTooLarge)
					{
						ArrayList<Long> ids = new ArrayList<Long>();
						ids.add(Long.valueOf(messageId));
						MessageErrorUtils.setServerErrorCode(context, ids, "413");
					} else
					{
						for (EmailContent.Attachment att : attachments)
						{
							// Attachments with both bit 8192 and bit 4096 are sent only by
							// reference: tag 1117 with their stored location and no content.
							if ((att.mFlags & 8192) != 0 && (att.mFlags & 4096) != 0)
							{
								if (!addedAttachmentTag)
								{
									s.start(1102);
									addedAttachmentTag = true;
								}
								s.start(1117);
								s.data(1105, att.mLocation);
								s.end();
								continue;
							}
							// Other attachments with bit 8192, or whose content is missing, are
							// skipped.
							if ((att.mFlags & 8192) != 0 || !CommonUtils.attachmentExists(context, att))
								continue;
							InputStream input = null;
							boolean outOfMemory = false;
							try
							{
								// In-memory bytes win over the file. The file length goes through
								// Math.toIntExact, which throws ArithmeticException above
								// Integer.MAX_VALUE bytes; the generic catch below takes that, so
								// only this attachment is skipped.
								byte contentBytes[] = att.mContentBytes;
								int size;
								if (contentBytes != null)
								{
									input = new ByteArrayInputStream(att.mContentBytes);
									size = att.mContentBytes.length;
								} else
								{
									File att_file = new File(AttachmentUtilities.resolveContentPath(context, att.mContentUri));
									size = Math.toIntExact(att_file.length());
									input = new FileInputStream(att_file);
								}
								// Only attachments with a client id are written; for the rest the
								// stream is opened and closed without being sent. Content is
								// streamed as opaque data of the computed size in tag 1119, inside
								// tag 1116 with the client id, tag 1106 set to "1", the MIME type
								// and the file name. Inline attachments add their content id and
								// an empty tag 1109.
								if (att.mClientId != null)
								{
									if (!addedAttachmentTag)
									{
										s.start(1102);
										addedAttachmentTag = true;
									}
									s.start(1116);
									s.data(1118, att.mClientId);
									s.data(1106, "1");
									s.data(1111, att.mMimeType);
									if (att.isInline())
									{
										s.dataOrDefault(1107, att.mContentId, "");
										s.tag(1109);
									}
									s.data(1104, att.mFileName);
									s.start(1119);
									s.opaque(input, size);
									s.end();
									s.end();
									LogHelper.info("EmailSyncAdapter", "Sending Draft message up-sync request with attachments");
									AnalyticsReporter.sendEvent("100x Drafts Sync", "100x Drafts up-synced with attachment", null, -1, context);
								}
							}
							catch (FileNotFoundException e)
							{
								// a missing attachment file is skipped without logging
							}
							catch (IOException e)
							{
								String msg = "Invalid attachment: " + e.getMessage();
								LogHelper.error("EmailSyncAdapter", msg);
							}
							catch (java.lang.OutOfMemoryError e)
							{
								// Marking the draft "413" means the query above excludes it on
								// later calls.
								ArrayList<Long> ids = new ArrayList<Long>();
								ids.add(Long.valueOf(messageId));
								MessageErrorUtils.setServerErrorCode(context, ids, "413");
								AnalyticsReporter.sendEvent("100x Drafts Sync", "100x Drafts attachment sync outOfMemory error", null, -1, context);
								LogHelper.error("EmailSyncAdapter", "Large attachments: " + e.getMessage());
								outOfMemory = true;
							}
							catch (Exception e)
							{
								String msg = "Got exception: " + e.getMessage();
								LogHelper.error("EmailSyncAdapter", msg);
							}
							finally
							{
								if (input != null)
									try
									{
										input.close();
									}
									catch (IOException e)
									{
										String msg = "Failed to close stream: " + e.getMessage();
										LogHelper.error("EmailSyncAdapter", msg);
									}
							}
							// running out of memory stops the whole up-sync of drafts
							if (outOfMemory)
							{
								// Closing tags down to rowDepth leaves the writer balanced for
								// sendLocalChanges, which still closes tag 22; done already counts
								// this row.
								while (s.depth() > rowDepth)
									s.end();
								break rows;
							}
						}
					}
					// The attachment container is closed only if an attachment opened it.
					if (addedAttachmentTag)
						s.end();
				}
				// Closes tag 29 and the tag 7 or tag 8 entry.
				s.end().end();
			}
		}
		finally
		{
			if (c != null)
				c.close();
		}
		return done;
	}

	/**
	 * Writes a delete command, tag 9 with the server id, for each row of the deleted table in this
	 * folder, up to oplimit, and returns the count. Rows without a server id are skipped, as are
	 * messages still named as some body's source message; those rows stay in the table and are
	 * queried again on the next call. Only ids actually written go into deleteIdsAvailable.
	 */
	int sendDeletedItems(WbxmlWriter s, ArrayList<java.lang.Long> deleteIdsAvailable, boolean firstCommand, int oplimit)
		throws IOException
	{
		android.content.ContentResolver resolver = Context.getContentResolver(context);
		Cursor cursor = ContentResolver.query(resolver, EmailContent.Message2.DELETED_CONTENT_URI, EmailContent.Message2.LIST_PROJECTION, "mailboxKey=" + mailbox.getId(), null, null);
		deleteIdsAvailable.clear();
		int deletes = 0;
		try
		{
			while (cursor.moveToNext() && deletes < oplimit)
			{
				String serverId = cursor.getString(11);
				if (serverId == null) continue;
				if (hasSourceMessage(resolver, cursor.getLong(0)))
				{
					String log[] =
					{ "Postponing deletion of referenced message: ", serverId };
					userLog(log);
					continue;
				}
				if (firstCommand)
				{
					s.start(22);
					firstCommand = false;
				}
				deletes++;
				s.start(9).data(13, serverId).end();
				deleteIdsAvailable.add(Long.valueOf(cursor.getLong(0)));
			}
		}
		finally
		{
			cursor.close();
		}
		return deletes;
	}

	/**
	 * Compares each pending row of the updated table, the state the server last had, with the
	 * message as it is now, and writes a change command for what differs, up to oplimit commands.
	 * Every id visited before the limit goes into updateIdsAvailable and sentStates, even when
	 * nothing is written for it, so applyDeletions clears its pending row. Ids whose folder
	 * changed are taken out again and handed to the service as move requests.
	 */
	int sendUpdatedItems(WbxmlWriter s, ArrayList<java.lang.Long> updateIdsAvailable, boolean firstCommand, int oplimit)
		throws IOException
	{
		if (oplimit <= 0)
			return 0;
		HashMap<Long, org.apache.commons.lang3.tuple.MutablePair> updateMap = new HashMap<Long, org.apache.commons.lang3.tuple.MutablePair>();
		android.content.ContentResolver resolver = Context.getContentResolver(context);
		updateIdsAvailable.clear();
		try (Cursor c = ContentResolver.query(resolver, EmailContent.Message2.UPDATED_CONTENT_URI, EmailContent.Message2.CONTENT_PROJECTION, "mailboxKey=" + mailbox.getId(), null, null))
		{
			if (c == null)
				return 0;
			// First pass: one pair per pending row, with the stored copy on the left; the id list
			// built here also feeds the IN clause below.
			while (c.moveToNext())
			{
				long messageId = c.getLong(0);
				org.apache.commons.lang3.tuple.MutablePair pair = new org.apache.commons.lang3.tuple.MutablePair();
				pair.left = EmailContent.getContent(c, EmailContent.Message2.class);
				updateMap.put(Long.valueOf(messageId), pair);
				updateIdsAvailable.add(Long.valueOf(messageId));
			}
		}
		String updateIds = CommonUtils.listToInClause(updateIdsAvailable);
		if (updateIdsAvailable.isEmpty() || TextUtils.isEmpty(updateIds))
			return 0;
		String selection = "_id IN " + updateIds;
		ArrayList dirtyIds = new ArrayList();
		// Second pass: the current message goes on the right, and the ids found here are collected
		// so that missing ones can be worked out.
		try (Cursor c = ContentResolver.query(resolver, EmailContent.Message2.CONTENT_URI, EmailContent.Message2.CONTENT_PROJECTION, selection, null, null))
		{
			if (c != null)
				while (c.moveToNext())
				{
					long messageId = c.getLong(0);
					dirtyIds.add(Long.valueOf(messageId));
					org.apache.commons.lang3.tuple.MutablePair pair = updateMap.get(Long.valueOf(messageId));
					if (pair != null && pair.left != null)
						pair.right = EmailContent.getContent(c, EmailContent.Message2.class);
				}
		}
		// Ids that are pending but no longer in the message table are looked up in the deleted
		// table, so a change to a since-deleted message is still compared; the right side is
		// filled only if it is still empty.
		Set notFoundList = Sets.difference(new HashSet(updateIdsAvailable), new HashSet(dirtyIds));
		if (notFoundList != null && !notFoundList.isEmpty())
		{
			updateIds = "_id IN " + CommonUtils.setToInClause(notFoundList);
			try (Cursor c = ContentResolver.query(resolver, EmailContent.Message2.DELETED_CONTENT_URI, EmailContent.Message2.CONTENT_PROJECTION, updateIds, null, null))
			{
				if (c != null)
					while (c.moveToNext())
					{
						org.apache.commons.lang3.tuple.MutablePair pair = updateMap.get(Long.valueOf(c.getLong(0)));
						if (pair != null && pair.left != null && pair.right == null)
							pair.right = EmailContent.getContent(c, EmailContent.Message2.class);
					}
			}
		}
		// The list is rebuilt below with just the ids visited in this call.
		updateIdsAvailable.clear();
		if (updateMap.isEmpty())
			return 0;
		int updates = 0;
		// The HashMap's iteration order decides which ids come first when the limit cuts the loop
		// short.
		Iterator iterator = updateMap.keySet().iterator();
		while (iterator.hasNext())
		{
			if (updates >= oplimit)
			{
				LogHelper.info("SyncAdapter", "Limiting up-sync of sendUpdatedItems to: " + oplimit);
				break;
			}
			Long ID = (Long) iterator.next();
			if (ID == null || updateMap.get(ID) == null)
				continue;
			EmailContent.Message2 newMessage = (EmailContent.Message2) updateMap.get(ID).right;
			EmailContent.Message2 oldMessage = (EmailContent.Message2) updateMap.get(ID).left;
			updateIdsAvailable.add(ID);
			// sentStates gets the current state even for ids skipped just below, including null
			// when the message was found in neither table.
			sentStates.put(ID, newMessage);
			if (newMessage == null || oldMessage == null)
				continue;
			if (newMessage.serverId == null || oldMessage.serverId == null)
			{
				LogHelper.info("SyncAdapter", "serverId is null");
				continue;
			}
			// A changed folder is handed to the service as a move, and the id leaves
			// updateIdsAvailable so its pending row survives applyDeletions; read and flag changes
			// are still written below.
			if (newMessage.mailboxKey != oldMessage.mailboxKey)
			{
				service.addMoveRequest(new CompositeKey(ID.longValue(), newMessage.mailboxKey));
				updateIdsAvailable.remove(ID);
				LogHelper.info("SyncAdapter", oldMessage.mailboxKey + " mailbox didn't match " + newMessage.mailboxKey);
			}
			String updateCategoriesJson;
			boolean updateCategories;
			// From protocol 12 on, flag metadata decides whether a flag change is sent. When
			// neither copy has metadata, only a change in the flagged boolean counts. When the new
			// copy has metadata, any case-insensitive difference from the old counts. When only
			// the old copy had it, an empty tag 186 is written. Below protocol 12 no flag is sent.
			if (service.getProtocolVersion() >= 12D)
			{
				updateCategoriesJson = newMessage.flaggedMailMetaData;
				String oldCategoriesJson = oldMessage.flaggedMailMetaData;
				if (updateCategoriesJson == null && oldCategoriesJson == null)
				{
					boolean flagged = newMessage.flagged;
					if (flagged != oldMessage.flagged)
					{
						if (flagged)
						{
							KeyValueStringBuilder flagBuilder = new KeyValueStringBuilder();
							// Turning a flag on with no stored metadata sends status "2" and type
							// "for Follow Up".
							flagBuilder.put("flagStatus", "2").put("flag_type", "for Follow Up");
							updateCategoriesJson = flagBuilder.toString();
						} else
							updateCategoriesJson = MessageIdGenerator.generate();
						updateCategories = true;
					} else
					{
						updateCategories = false;
					}
				} else
				if (updateCategoriesJson != null)
					updateCategories = !updateCategoriesJson.equalsIgnoreCase(oldCategoriesJson);
				else
					updateCategories = true;
			} else
			{
				updateCategories = false;
				updateCategoriesJson = null;
			}
			// Example: old read state 0 and new 1 sends tag 149 with "1"; equal states send no tag
			// 149.
			int newRead = newMessage.isRead() ? 1 : 0;
			boolean updateReadUnread = newRead != (oldMessage.isRead() ? 1 : 0);
			// From protocol 14 on, every visited message is written even without a read or flag
			// change, because its categories are always sent.
			if (!updateCategories && !updateReadUnread && !(service.getProtocolVersion().doubleValue() >= 14D))
				continue;
			if (firstCommand)
			{
				s.start(22);
				firstCommand = false;
			}
			updates++;
			// The server id is taken from the stored copy.
			s.start(8).data(13, oldMessage.serverId).start(29);
			if (updateReadUnread)
				s.data(149, Integer.toString(newRead));
			if (updateCategories)
				if (updateCategoriesJson != null)
				{
					s.start(186);
					KeyValueString json = new KeyValueString(updateCategoriesJson);
					s.data(187, json.get("flagStatus"));
					s.data(189, json.get("flag_type"));
					// Completion times go only with status "1"; start, due and reminder values go
					// only when present, and the reminder time only when reminder is "1".
					if (json.get("flagStatus").equalsIgnoreCase(String.valueOf(1)))
					{
						s.data(190, json.get("completedTime"));
						s.data(587, json.get("completedDate"));
					}
					if (json.get("startDate") != null)
					{
						s.data(606, json.get("startDate"));
						s.data(607, json.get("utcStartDate"));
					}
					if (json.get("dueDate") != null)
					{
						s.data(588, json.get("dueDate"));
						s.data(589, json.get("utcDueDate"));
					}
					if (json.get("reminder") != null)
					{
						s.data(603, json.get("reminder"));
						if (json.get("reminder").equalsIgnoreCase("1"))
							s.data(604, json.get("reminderTime"));
					}
					s.end();
				} else
				{
					s.tag(186);
				}
			if (service.getProtocolVersion() >= 14D)
			{
				// The whole current category list is written, and an empty tag 155 when the
				// message has none.
				ArrayList categories = getCategories(ID.longValue());
				s.start(155);
				if (categories != null && categories.size() > 0)
				{
					String category;
					for (Iterator iterator1 = categories.iterator(); iterator1.hasNext(); s.data(156, category))
						category = (String)iterator1.next();

				}
				s.end();
			}
			s.end().end();
		}
		return updates;
	}

	/**
	 * Nothing goes up while the sync key is "0" or for the outbox. The budget of 200 commands is
	 * spent in order: read and flag changes first, then deletions, then dirty drafts, the last
	 * only when isAS16OrAboveAccount is true and draft sync is on. Each step opens tag 22 if no
	 * earlier step did. Returns true when a step used up the remaining budget: 150 changes and 50
	 * deletes leave 0, so drafts get an oplimit of 0 and pendingChanges is true.
	 */
	@Override
	public boolean sendLocalChanges(WbxmlWriter s)
		throws IOException
	{
		if (getSyncKey().equals("0"))
			return false;
		if (mailbox.getType() == Mailbox.TYPE_OUTBOX)
			return false;
		// The ids sendUpdatedItems visits land in deletedDraftIds, which applyDeletions uses for
		// the pending-change rows.
		int updates = sendUpdatedItems(s, (ArrayList<Long>) deletedDraftIds, true, 200);
		boolean firstCommand = updates == 0;
		int remaining = 200 - updates;
		boolean limitReached = remaining == 0;
		if (!changedItems.isEmpty())
		{
			if (firstCommand)
			{
				s.start(22);
				firstCommand = false;
			}
			// changedItems entries go out as tag 10 with their server id and do not count against
			// the budget.
			for (ServerIdHolder holder : changedItems)
				s.start(10).data(13, holder.serverId).end();
		}
		int deletes = sendDeletedItems(s, (ArrayList<Long>) deletedMessageIds, firstCommand, remaining);
		// noCommands stays true only while no step has opened tag 22, and tag 22 is closed below
		// only when it is false.
		boolean noCommands = firstCommand && deletes == 0;
		int remainingAfterDeletes = remaining - deletes;
		boolean pendingChanges = limitReached || remainingAfterDeletes == 0;
		if (account.isAS16OrAboveAccount() && FeatureFlags.isDraftSyncSupport())
		{
			int drafts = sendDirtyDrafts(s, (ArrayList<Long>) dirtyDraftIds, noCommands, remainingAfterDeletes);
			noCommands = noCommands && drafts == 0;
			// Drafts reaching the rest of the budget also count: with 120 changes, 30 deletes and
			// 50 drafts, 200 − 120 − 30 − 50 is 0.
			pendingChanges = pendingChanges || remainingAfterDeletes - drafts == 0;
		}
		userLog(new String[]
		{ "Mailbox : " + mailbox.getDisplayName() + " :: number Deleted = " + deletes + " :: number updated = " + updates + ", pending local changes = " + pendingChanges });
		if (!noCommands)
			s.end();
		return pendingChanges;
	}

	@Override
	public boolean hasChanges()
	{
		return syncKeyChanged;
	}

	/**
	 * Returns this message's category names from the category table in cursor order, or an empty
	 * list when it has none.
	 */
	public ArrayList<String> getCategories(long messageId)
	{
		ArrayList<String> categories = new ArrayList<String>();
		Cursor cursor = null;
		try
		{
			cursor = ContentResolver.query(Context.getContentResolver(context), EmailContent.MessageCategory.CONTENT_URI, new String[]
			{ "category" }, "messageKey= ?", new String[]
			{ String.valueOf(messageId) }, null);
			while (cursor.moveToNext())
				categories.add(cursor.getString(0));
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return categories;
	}

	private String getSyncClassCode(boolean firstTry)
	{
		return firstTry ? "5" : "100";
	}

	private boolean shouldSkipSync()
	{
		return false;
	}

	@Override
	public String getCollectionName()
	{
		return "Email";
	}

    /**
     * Holds the server id of one changedItems entry.
     */
    private static class ServerIdHolder
    {
    	String serverId;
    }
	
    /**
     * Reads a sync response for the enclosing session's folder; as an inner class it uses the
     * session's mailbox, account, policy and id lists directly. parseCommands and commitResponses
     * sort what arrives into the lists below, commitChanges writes them in one batch with the
     * folder's sync key, and hasChanges reports whether any list got entries. The two constructors
     * differ only in the source they read from.
     */
    public class SyncResponseParser extends ResponseParserBase
    {
		/**
		 * Messages from server add commands, inserted by commitChanges.
		 */
		private final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> addedMessages;
		/**
		 * Messages from tag 10 responses; their text body is written onto the matching local row.
		 */
		private final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> bodyFetchMessages;
		/**
		 * Local ids to delete: the server's deletions and extra rows sharing a server id found by
		 * commitChanges.
		 */
		private final ArrayList<java.lang.Long> deletedDuplicateIds;
		/**
		 * Stored messages changed by server commands outside the drafts folder.
		 */
		private final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> updatedMessages;
		/**
		 * Drafts from change commands and tag 8 responses in the drafts folder.
		 */
		final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> draftAdds;
		/**
		 * Local drafts whose tag 7 response carried their new server id.
		 */
		final ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> draftUpdates;
		/**
		 * Folder id as a string, bound into the lookup queries.
		 */
		private final String mailboxIdString;

	    public SyncResponseParser(WbxmlParser parser, ItemOperationsSession adapter)
	        throws IOException
	    {
	        super(parser, adapter);
	        addedMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        bodyFetchMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        deletedDuplicateIds = new ArrayList<Long>();
	        updatedMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        draftAdds = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        draftUpdates = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        mailboxIdString = Long.toString(mailbox.getId());
	    }
	
	    public SyncResponseParser(InputStream in, ItemOperationsSession adapter)
	        throws IOException
	    {
	        super(in, adapter);
	        addedMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        bodyFetchMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        deletedDuplicateIds = new ArrayList<Long>();
	        updatedMessages = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        draftAdds = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        draftUpdates = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2>();
	        mailboxIdString = Long.toString(mailbox.getId());
	    }
	
		/**
		 * Reads a message element's child tags into message until endingTag closes, then fills
		 * derived fields. Tags are handled in arrival order, so tag 183 must come before tag 182
		 * for its value 1 to take effect. empty ends true when the last body came as MIME, through
		 * tag 182 or a type "4" body, and then the separately listed attachments are not attached.
		 */
		public void parseMessage(com.pelvaro.emailcommon.provider.EmailContent.Message2 message, int endingTag)
			throws IOException
		{
			ArrayList<EmailContent.Attachment> tags = new ArrayList<EmailContent.Attachment>();
			boolean empty = false;
			boolean isMime = false;
			do
			{
				if (nextTag(endingTag) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 146:
					message.priority = getValueInt();
					break;

				case 147:
					String messageClass = getValue();
					// Message class strings set flag bits: the meeting request sets 4, the
					// cancellation 8, the negative, positive and tentative responses 0x2000000,
					// 0x1000000 and 0x4000000, and the template class 0x20000000.
					if (messageClass.equals("IPM.Schedule.Meeting.Request"))
						message.flags |= 4;
					else
					if (messageClass.equals("IPM.Schedule.Meeting.Canceled"))
						message.flags |= 8;
					else
					if (messageClass.equals("IPM.Schedule.Meeting.Resp.Neg"))
						message.flags |= 0x2000000;
					else
					if (messageClass.equals("IPM.Schedule.Meeting.Resp.Pos"))
						message.flags |= 0x1000000;
					else
					if (messageClass.equals("IPM.Schedule.Meeting.Resp.Tent"))
						message.flags |= 0x4000000;
					else
					if (messageClass.equals("IPM.Note.Rules.OofTemplate.Microsoft"))
						message.flags |= 0x20000000;
					break;

				case 182:
					// With tag 183 set to 1 earlier, the body value is read and dropped, and the
					// message is marked partly loaded with load state 2. Otherwise the body is
					// cleared and parsed as MIME, and the raw text is kept only for S/MIME
					// messages.
					if (isMime)
					{
						getValue();
						String tmpfile = "Partially loaded: ";
						String message_id = message.serverId;
						String params[] =
						{
							tmpfile, message_id
						};
						userLog(params);
						message.loadState = 2;
						partiallyLoaded = true;
					} else
					{
						String mime = getValue();
						message.clearBody();
						MimeBodyParser.parse(context, ItemOperationsSession.this.policy, account, message, mime);
						if (message.isSmime())
							message.mimeContent = mime;
					}
					empty = true;
					break;

				case 183:
					isMime = getValueInt() == 1;
					break;

				case 150:
					message.toList = EmailAddress.pack(EmailAddress.parse(getValue()));
					break;

				case 151:
					message.ccList = EmailAddress.pack(EmailAddress.parse(getValue()));
					break;

				case 153:
					message.replyToList = EmailAddress.pack(EmailAddress.parse(getValue()));
					break;

				case 140:
					message.hasBodyTag = true;
					message.textBody = getValue();
					break;

				case 1098:
					message.hasBodyTag = true;
					// A type "4" body counts as MIME for the attachment rule applied after the
					// loop.
					empty = "4".equals(parseBody(message));
					break;

				case 134:
				case 1102:
					parseAttachments(tags, message);
					break;

				case 148:
					message.setSubject(getValue());
					break;

				case 149:
					message.setRead(getValueInt() == 1);
					break;

				case 152:
					String addressString = getValue();
					// The display name comes from the friendly name of the first parsed address,
					// or failing that from the first RFC 822 token that has a name; fromList is
					// packed from the parsed addresses either way.
					EmailAddress addresses[] = EmailAddress.parse(addressString);
					if (addresses != null && addresses.length > 0)
					{
						message.setDisplayName(addresses[0].getFriendlyName());
					} else
					if (!TextUtils.isEmpty(addressString))
					{
						Rfc822Token tokens[] = CommonUtils.parseRfc822Addresses((CharSequence) addressString);
						if (tokens != null && tokens.length > 0 && !TextUtils.isEmpty(tokens[0].getName()))
							message.setDisplayName(tokens[0].getName());
					}
					message.fromList = EmailAddress.pack(addresses);
					break;

				case 1430:
					String bccAddress = getValue();
					// Bcc is kept only in the drafts folder.
					if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
						message.bccList = EmailAddress.pack(EmailAddress.parse(bccAddress));
					break;

				case 143:
					message.setTimeStamp(CommonUtils.parseIsoDateMillis(getValue()));
					break;

				case 162:
					parseCalendarEvent(message);
					break;

				case 1417:
					// Base64 flag 8 is URL_SAFE, so these ids use '-' and '_' where standard
					// Base64 uses '+' and '/'.
					message.conversationId = Base64.encodeToString(getValueBytes(), 8);
					break;

				case 1418:
					message.conversationIndex = Base64.encodeToString(getValueBytes(), 8);
					break;

				case 1419:
					int code = getValueInt();
					// Codes 1 and 2 set bit 0x40000 and code 3 sets 0x80000; other codes set
					// nothing.
					if (code == 1 || code == 2)
						message.flags |= 0x40000;
					else
					if (code == 3)
						message.flags |= 0x80000;
					break;

				case 1544:
					parseRightsManagement(message);
					break;

				case 181:
					message.threadTopic = getValue();
					break;

				case 186:
					KeyValueStringBuilder builder = parseFlag();
					// An empty flag element yields no builder and clears both fields; otherwise
					// flagged is true only for status 2.
					if (builder != null)
					{
						message.flaggedMailMetaData = builder.toString();
						String statusString = builder.get("flagStatus");
						message.flagged = statusString != null && Integer.parseInt(statusString) == 2;
					} else
					{
						message.flaggedMailMetaData = null;
						message.flagged = false;
					}
					break;

				case 155:
					message.categories = parseCategories();
					break;

				case 1422:
					message.senderName = getValue();
					break;
				}
			} while (true);
			// A message without its own thread topic uses its subject with reply prefixes
			// stripped.
			if (TextUtils.isEmpty(message.threadTopic))
				message.threadTopic = CommonUtils.stripReplyPrefixes(message.getSubject());
			if (!empty && tags.size() > 0)
				message.attachments = tags;
			// Mask 0x700000c is 0x4 | 0x8 | 0x1000000 | 0x2000000 | 0x4000000, the bits set from
			// the meeting classes above. For such a message with no readable body (the text, or
			// the HTML when text is null), a body is built from the meeting info that
			// parseCalendarEvent stored, as text and as HTML.
			if ((message.flags & 0x700000c) != 0 && TextUtils.isEmpty(CommonUtils.htmlToPlainText(context, message.textBody == null ? message.htmlBody : message.textBody)))
			{
				String calendarData = message.meetingInfo;
				if (!TextUtils.isEmpty(calendarData))
				{
					MailHeaders calendarHeader = new MailHeaders(calendarData);
					ContentValues values = new ContentValues();
					putIfNotEmpty(calendarHeader.location, values, "eventLocation");
					if (!TextUtils.isEmpty(calendarHeader.startTime))
						values.put("dtstart", Long.valueOf(CommonUtils.parseIsoDateMillis(calendarHeader.startTime)));
					if (!TextUtils.isEmpty(calendarHeader.endTime))
						values.put("dtend", Long.valueOf(CommonUtils.parseIsoDateMillis(calendarHeader.endTime)));
					putIfNotEmpty(calendarHeader.allDay, values, "allDay");
					putIfNotEmpty(calendarHeader.recurrenceRule, values, "rrule");
					message.textBody = AccountUtils.buildMeetingText(context, values, null);
					message.htmlBody = Html.toHtml(new SpannedString(message.textBody));
				}
			}
		}

		private void putIfNotEmpty(String value, ContentValues values, String key)
		{
			if (!TextUtils.isEmpty(value))
				values.put(key, value);
		}

		/**
		 * Collects the event into keyed values and stores their string form in meetingInfo. Times
		 * use -1 for absent. UID comes from tag 180 through AccountUtils or straight from tag 296,
		 * and the later tag wins. A time zone that cannot be parsed falls back to the zone
		 * CalendarUtils returns for this context.
		 */
		private void parseCalendarEvent(com.pelvaro.emailcommon.provider.EmailContent.Message2 msg)
			throws IOException
		{
			KeyValueStringBuilder sb = new KeyValueStringBuilder();
			String responseRequested = "1";
			java.util.TimeZone timezone = null;
			boolean allday = false;
			long startTime = -1L;
			long endTime = -1L;
			do
			{
				if (nextTag(162) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 180:
					sb.put("UID", AccountUtils.getUidFromGlobalObjId(getValue()));
					break;

				case 296: 
					sb.put("UID", getValue());
					break;

				case 158:
					endTime = CommonUtils.parseIsoDateMillis(getValue());
					break;

				case 177:
					startTime = CommonUtils.parseIsoDateMillis(getValue());
					break;

				case 161:
					sb.put("LOC", getValue());
					break;

				case 1120: 
					sb.put("LOC", parseLocation());
					break;

				case 157:
					sb.put("DTSTAMP", getValue());
					break;

				case 154:
					allday = getValueInt() == 1;
					break;

				case 166:
					responseRequested = getValue();
					break;

				case 179:
					timezone = AccountUtils.parseTimeZone(getValue());
					if (timezone == null)
						timezone = TimeZone.getTimeZone(CalendarUtils.getTimeZone(context, (Runnable) null));
					break;

				case 163:
					sb.put("ORGMAIL", getValue());
					break;

				case 178:
					sb.put("SENSITIVITY", getValue());
					break;

				case 167:
					parseRecurrence(sb);
					break;

				case 155:
					skipTag();
					break;
				}
			} while (true);
			// The protocol string is parsed as a double, so "12.1" gives 12.1 and RESPONSE is
			// forced to "1"; from 14 on the server's value, default "1", is kept.
			String str = Double.parseDouble(service.getProtocolVersionString()) < 14D ? "1" : responseRequested;
			sb.put("RESPONSE", str);
			if (msg.getSubject() != null)
				sb.put("TITLE", msg.getSubject());
			// For all-day events both times are converted with the event's time zone, and UTC is
			// then stored as the zone.
			if (allday)
			{
				sb.put("ALLDAY", "1");
				startTime = AccountUtils.toAllDayTime(startTime, timezone);
				endTime = AccountUtils.toAllDayTime(endTime, timezone);
				timezone = java.util.TimeZone.getTimeZone("UTC");
			}
			if (startTime != -1L)
				sb.put("DTSTART", AccountUtils.formatDateTime(startTime, false));
			if (endTime != -1L)
				sb.put("DTEND", AccountUtils.formatDateTime(endTime, false));
			if (timezone != null)
				sb.put("TIMEZONE", timezone.getID());
			msg.meetingInfo = sb.toString();
		}

		private void parseRecurrence(KeyValueStringBuilder builder)
			throws IOException
		{
			do
			{
				if (nextTag(167) == 3)
					break;
				switch (tag)
				{
				case 168:
					parseRecurrenceRule(builder);
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
		}

		/**
		 * Reads the rule fields, with -1 for any integer field that is absent, and stores the rule
		 * that AccountUtils.buildRecurrenceRule builds under RRULE.
		 */
		private void parseRecurrenceRule(KeyValueStringBuilder builder)
			throws IOException
		{
			int freq = -1;
			int interval = -1;
			int until = -1;
			int count = -1;
			int index = -1;
			int week = -1;
			int day = -1;
			String occurances = null;
			do
			{
				if (nextTag(168) == 3)
					break;
				switch (tag)
				{
				case 169:
					freq = getValueInt();
					break;

				case 171:
					interval = getValueInt();
					break;

				case 172:
					until = getValueInt();
					break;

				case 173:
					count = getValueInt();
					break;

				case 174:
					index = getValueInt();
					break;

				case 175:
					week = getValueInt();
					break;

				case 176:
					day = getValueInt();
					break;

				case 170:
					occurances = getValue();
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
			builder.put("RRULE", AccountUtils.buildRecurrenceRule(freq, interval, until, count, index, week, day, occurances));
		}

		/**
		 * Returns the value of tag 1104 inside the location element, the last one if it repeats,
		 * or null when it is absent.
		 */
		private String parseLocation()
			throws IOException
		{
			String location = null;
			do
			{
				if (nextTag(1120) == 3)
					break;
				switch (tag)
				{
				case 1104: 
					location = getValue();
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
			return location;
		}

		/**
		 * Builds a new message for this account and folder with load state 1. A missing status
		 * counts as 1; any other status throws SyncException carrying the server id, which
		 * commitResponses uses for status 8.
		 */
		private com.pelvaro.emailcommon.provider.EmailContent.Message2 parseNewMessage()
			throws IOException, SyncException
		{
			com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = new com.pelvaro.emailcommon.provider.EmailContent.Message2();
			msg.accountKey = account.getId();
			msg.mailboxKey = mailbox.getId();
			msg.loadState = 1;
			int status = 1;
			do
			{
				if (nextTag(7) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 13:
					msg.serverId = getValue();
					logIfEmpty(msg.serverId, "MessageParseServerIdAddNull");
					break;

				case 14:
					status = getValueInt();
					break;

				case 29:
					parseMessage(msg, tag);
					break;
				}
			} while (true);
			if (status != 1)
				throw new SyncException(status, msg.serverId);
			else
				return msg;
		}

		/**
		 * Sends an analytics event named by message when the id is null or empty; parsing goes on
		 * either way.
		 */
		private void logIfEmpty(String id, String message)
		{
			if (TextUtils.isEmpty(id))
				AnalyticsReporter.sendEvent("MessageParse", message, null, -1, context);
		}

		private ArrayList<String> parseCategories()
			throws IOException
		{
			ArrayList<String> categories = new ArrayList<String>();
			do
			{
				if (nextTag(155) == 3)
					break;
				switch (tag)
				{
				case 156:
					categories.add(getValue());
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
			return categories;
		}
		
		/**
		 * The builder is created on the first child tag, so an element with no children returns
		 * null. Each known child is stored under a fixed key, and unknown ones are skipped.
		 */
		private KeyValueStringBuilder parseFlag()
			throws IOException
		{
			KeyValueStringBuilder builder = null;
			do
			{
				if (nextTag(186) == 3)
					break;
				builder = builder != null ? builder : new KeyValueStringBuilder();
				switch (tag)
				{
				case 187:
					builder.put("flagStatus", getValue());
					break;

				case 189:
					builder.put("flag_type", getValue());
					break;

				case 190:
					builder.put("completedTime", getValue());
					break;

				case 587:
					builder.put("completedDate", getValue());
					break;

				case 606:
					builder.put("startDate", getValue());
					break;

				case 607:
					builder.put("utcStartDate", getValue());
					break;

				case 588:
					builder.put("dueDate", getValue());
					break;

				case 589:
					builder.put("utcDueDate", getValue());
					break;

				case 603:
					builder.put("reminder", getValue());
					break;

				case 604:
					builder.put("reminderTime", getValue());
					break;

				case 610:
					builder.put("ordinalDate", getValue());
					break;

				case 611:
					builder.put("subOrdinalDate", getValue());
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
			return builder;
		}

		/**
		 * Returns the body type, "1" when absent, and stores tag 1100 as estimatedDataSize, 0 when
		 * absent. Type "2" is HTML, passed through CommonUtils.cleanupHtml for that server type;
		 * type "4" is MIME, parsed into the message unless truncated; anything else is plain text.
		 * A truncated MIME body is only logged and leaves the message's body fields as they were.
		 */
		private String parseBody(com.pelvaro.emailcommon.provider.EmailContent.Message2 msg)
			throws IOException
		{
			String subject = "";
			String bodyType = "1";
			int truncationSize = 0;
			boolean truncated = false;
			do
			{
				if (nextTag(1098) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 1094: 
					bodyType = getValue();
					break;

				case 1100: 
					truncationSize = getValueInt();
					break;

				case 1101: 
					// Value 1 marks the body truncated: load state 2 and partiallyLoaded on the
					// session.
					if (getValueInt() == 1)
					{
						msg.loadState = 2;
						partiallyLoaded = true;
						truncated = true;
					}
					break;

				case 1099: 
					subject = getValue();
					break;
				}
			} while (true);
			msg.estimatedDataSize = truncationSize;
			if ("2".equals(bodyType))
			{
				msg.htmlBody = account.getEasServerType() == ExchangeConfig.EasServerType.LOTUS_NOTES_TRAVELER ? CommonUtils.cleanupHtml(subject) : subject;
			} else
			if ("4".equals(bodyType))
			{
				if (truncated)
				{
					String subject_id = msg.serverId;
					String params[] =
					{
						"Partially loaded: ", subject_id
					};
					userLog(params);
				} else
				{
					msg.clearBody();
					MimeBodyParser.parse(context, ItemOperationsSession.this.policy, account, msg, subject);
					if (msg.isSmime())
						msg.mimeContent = subject;
				}
			} else
			{
				msg.textBody = subject;
			}
			return bodyType;
		}

		/**
		 * Passes each attachment child to parseAttachment until the container closes; other tags
		 * are skipped.
		 */
		private void parseAttachments(ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> atts, com.pelvaro.emailcommon.provider.EmailContent.Message2 msg)
			throws IOException
		{
			do
			{
				if (nextTag(134) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 133:
				case 1103: 
					parseAttachment(atts, msg);
					break;
				}
			} while (true);
		}

		/**
		 * One element may add two entries to atts. With a client id and a file reference, the
		 * local attachment with that client id gets the reference and bit 8192. With a display
		 * name, size and reference, a new attachment is also built, its MIME type taken from the
		 * file name.
		 */
		private void parseAttachment(ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> atts, com.pelvaro.emailcommon.provider.EmailContent.Message2 msg)
			throws IOException
		{
			String fileReference = null;
			String contentId = null;
			String displayName = null;
			String estimatedDataSize = null;
			String clientId = null;
			boolean isInline = false;
			do
			{
				if (nextTag(133) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 135:
				case 1105: 
					fileReference = getValue();
					break;

				case 1109: 
					isInline = getValueInt() == 1;
					break;

				case 1107: 
					contentId = getValue();
					break;

				case 1118: 
					clientId = getValue();
					break;

				case 144:
				case 1104: 
					displayName = getValue();
					break;

				case 136:
				case 1100: 
					estimatedDataSize = getValue();
					break;
				}
			} while (true);
			if (clientId != null && fileReference != null)
			{
				com.pelvaro.emailcommon.provider.EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithClientId(context, clientId);
				if (att != null)
				{
					att.mLocation = fileReference;
					att.mFlags |= 8192;
					atts.add(att);
				}
			}
			if (displayName != null && estimatedDataSize != null && fileReference != null)
			{
				com.pelvaro.emailcommon.provider.EmailContent.Attachment att = new com.pelvaro.emailcommon.provider.EmailContent.Attachment();
				att.mSize = Long.parseLong(estimatedDataSize);
				att.mFileName = displayName;
				att.mLocation = fileReference;
				att.mMimeType = AttachmentUtilities.getMimeTypeFromFileName(displayName);
				att.mAccountKey = service.getAccount().getId();
				if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
					att.mFlags |= 8192;
				if (isInline && !TextUtils.isEmpty(contentId))
					att.mContentId = contentId;
				// A policy forbidding attachments sets flags to exactly 512 and a restricted size
				// sets exactly 2048, so bit 8192 from the drafts folder is replaced, not kept.
				if (ItemOperationsSession.this.policy != null)
				{
					if (ItemOperationsSession.this.policy.mDontAllowAttachments)
						att.mFlags = 512;
					else
					if (ItemOperationsSession.this.policy.isAttachmentDownloadRestricted(att.mSize))
						att.mFlags = 2048;
				}
				atts.add(att);
				// Inline attachments are listed but do not set hasAttachments.
				if (!isInline && msg != null)
					msg.hasAttachments = true;
			}
		}

		/**
		 * Fills a license for this account from the child tags, value 1 meaning allowed for the
		 * boolean ones, and attaches it to the message.
		 */
		private void parseRightsManagement(com.pelvaro.emailcommon.provider.EmailContent.Message2 message)
			throws IOException
		{
			RightsManagementLicense license = new RightsManagementLicense();
			license.setAccountKey(account.getId());
			do
			{
				if (nextTag(1544) == 3)
					break;
				switch (tag)
				{
				case 1545: 
					license.setEditAllowed(getValueInt() == 1);
					break;

				case 1546: 
					license.setReplyAllowed(getValueInt() == 1);
					break;

				case 1547: 
					license.setReplyAllAllowed(getValueInt() == 1);
					break;

				case 1548: 
					license.setForwardAllowed(getValueInt() == 1);
					break;

				case 1549: 
					license.setModifyRecipientsAllowed(getValueInt() == 1);
					break;

				case 1550: 
					license.setExtractAllowed(getValueInt() == 1);
					break;

				case 1551: 
					license.setPrintAllowed(getValueInt() == 1);
					break;

				case 1552: 
					license.setExportAllowed(getValueInt() == 1);
					break;

				case 1553: 
					license.setProgrammaticAccessAllowed(getValueInt() == 1);
					break;

				case 1554: 
					license.setOwner(getValueInt() == 1);
					break;

				case 1555: 
					String date = getValue();
					// The expiry date stays unset when it is empty or equals
					// "9999-12-30T23:59:59.999Z".
					if (!TextUtils.isEmpty(date) && !"9999-12-30T23:59:59.999Z".equals(date))
						license.setContentExpiryDate(CommonUtils.parseIsoDateMillis(date));
					break;

				case 1556: 
					license.mTemplateId = getValue();
					break;

				case 1557: 
					license.mTemplateName = getValue();
					break;

				case 1558: 
					license.mTemplateDescription = getValue();
					break;

				case 1559: 
					license.setContentOwner(getValue());
					break;

				default:
					break;
				}
			} while (true);
			message.rightsLicense = license;
		}

		/**
		 * Returns every row of this folder with the server id; callers use the first row and must
		 * close the cursor. A null cursor throws ProviderRuntimeException, and more than one row
		 * is only logged.
		 */
		private Cursor findByServerId(String serverId, String projection[])
		{
			String param[] =
			{
				serverId, mailboxIdString
			};
			Cursor c = ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, projection, "syncServerId=? and mailboxKey=?", param, null);
			if (c == null)
				throw new ProviderRuntimeException();
			if (c.getCount() > 1)
			{
				String str = "Multiple messages with the same serverId/mailbox: " + serverId;
				String params[] =
				{
					str
				};
				userLog(params);
			}
			return c;
		}

		/**
		 * The same lookup by client id.
		 */
		private Cursor findByClientId(String clientId, String projection[])
		{
			String param[] =
			{
				clientId, mailboxIdString
			};
			Cursor c = ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, projection, "clientId=? and mailboxKey=?", param, null);
			if (c == null)
				throw new ProviderRuntimeException();
			if (c.getCount() > 1)
			{
				String str = "Multiple messages with the same clientId/mailbox: " + clientId;
				String params[] =
				{
					str
				};
				userLog(params);
			}
			return c;
		}

		/**
		 * The same lookup with the account key as an extra condition.
		 */
		private Cursor findByAccountAndServerId(long accountKey, String serverId, String projection[])
		{
			String param[] =
			{
				Long.toString(accountKey), serverId, mailboxIdString
			};
			Cursor c = ContentResolver.query(resolver, com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, projection, "accountKey = ? and syncServerId=? and mailboxKey=?", param, null);
			if (c == null)
				throw new ProviderRuntimeException();
			if (c.getCount() > 1)
			{
				String str = "Multiple messages with the same account/serverId/mailbox: " + serverId;
				String params[] =
				{
					str
				};
				userLog(params);
			}
			return c;
		}

		/**
		 * For each server id in the element, the first local row of this folder goes into
		 * deletedIds, which parseCommands passes as deletedDuplicateIds, so commitChanges removes
		 * it with its files. In the drafts folder a DraftDeleteRequest is published for every
		 * server id, whether or not a local row was found.
		 */
		void parseDeletes(ArrayList<java.lang.Long> deletedIds, int entryTag)
			throws IOException
		{
			do
			{
				if (nextTag(entryTag) == 3)
					break;
				switch (tag)
				{
				case 13:
					String serverId = getValue();
					Cursor c = findByServerId(serverId, ItemOperationsSession.MESSAGE_SUBJECT_PROJECTION);
				try
				{
					if (c.moveToFirst())
					{
						deletedIds.add(Long.valueOf(c.getLong(0)));
						if (ExchangeConfig.DEBUG)
						{
							String subject = c.getString(1);
							String subject_message = serverId + ", " + subject;
							String params[] =
							{
								"Deleting ", subject_message
							};
							userLog(params);
						}
					}
				}
				finally
				{
					c.close();
				}
					if(mailbox.getType() == Mailbox.TYPE_DRAFTS)
					{
						EventDispatcher.getInstance().publish(EventType.draftDeleteQueue, new DraftDeleteRequest(mailbox.getId(), serverId));
					}
					logIfEmpty(serverId, "MessageParseServerIdDeleteNull");
					break;

				default:
					skipTag();
					break;
				}
			} while (true);
		}

		/**
		 * The local id found for the server id is kept across child tags, so tag 13 must come
		 * before tag 29; tag 29 then parses onto the stored message and queues it in
		 * changedMessages. A message that cannot be restored is skipped.
		 */
		void parseChanges(ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> changedMessages)
			throws IOException
		{
			long messageId;
			messageId = 0L;
	        do
	        {
	            if(nextTag(8) == 3)
	                break;
	            switch(tag)
	            {
	            default:
	                skipTag();
	                break;

	            case 13:
	                String serverId = getValue();
	                
	                Cursor cursor = findByAccountAndServerId(account.getId(), serverId, 
	                        com.pelvaro.emailcommon.provider.EmailContent.Message2.LIST_PROJECTION);
	                try
	                {
	                    if(cursor.moveToFirst())
	                    {
	            			String acsIdStr[] =
	            			{
	            					"Changing ", serverId
	            			};
	            			userLog(acsIdStr);
	            			messageId = cursor.getLong(0);
	                    }
	                }
	                finally
	                {
	                    cursor.close();
	                }
	                logIfEmpty(serverId, "MessageParseServerIdChangeNull");
	                break;

	            case 29:
	                com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = null;
	                if(messageId != -1L)
	                    msg = com.pelvaro.emailcommon.provider.EmailContent.Message2.restoreMessageWithId(context, messageId);
	                if(msg != null)
	                {
	                    parseMessage(msg, 29);
	                    changedMessages.add(msg);
	                }
	                break;
	            }
	        } while(true);
		}
		
		/**
		 * Handles a draft's change element: finds the stored draft by server id, then replaces its
		 * content with what the server sent, reset to a blank message's content before parsing.
		 * Status 0 (none sent), 1 or 7 queues the draft, with syncSucceeded set only for 1.
		 */
		void parseAdds(ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> addedMessages)
	        throws IOException
		{
			com.pelvaro.emailcommon.provider.EmailContent.Message2 draftB = new com.pelvaro.emailcommon.provider.EmailContent.Message2();
			com.pelvaro.emailcommon.provider.EmailContent.Message2 accurateDraftB = new com.pelvaro.emailcommon.provider.EmailContent.Message2();
	        int status = 0;
	        do
	        {
	            if(nextTag(8) == 3)
	                break;
	            switch(tag)
	            {
	            default:
	                skipTag();
	                break;

	            case 13:
	                String serverId = getValue();
	                
	                Cursor c = findByServerId(serverId, 
	                        com.pelvaro.emailcommon.provider.EmailContent.Message2.LIST_PROJECTION);
	                try
	                {
	                    if(c.moveToFirst())
	                    {
	            			String acsIdStr[] =
	            			{
	            					"Changing ", serverId
	            			};
	            			userLog(acsIdStr);
	                        long messageId = c.getLong(0);
	                        draftB = com.pelvaro.emailcommon.provider.EmailContent.Message2.restoreMessageWithId(context, messageId);
	                    }
	                }
	                finally
	                {
	                    c.close();
	                }
	                logIfEmpty(serverId, "MessageParseServerIdChangeNull");
	                break;

	            case 14:
	                status = getValueInt();
	                break;

	            case 29:
	            	// keep a copy so the stored draft can be restored when the server sends no body
	            	com.pelvaro.emailcommon.provider.EmailContent.Message2.copyContent(draftB, accurateDraftB);                
	                com.pelvaro.emailcommon.provider.EmailContent.Message2.copyContent(new com.pelvaro.emailcommon.provider.EmailContent.Message2(), draftB);                
	                parseMessage(draftB, tag);
	                draftB.dirty = false;
	                if(!draftB.hasBodyTag)
	                {
	                	com.pelvaro.emailcommon.provider.EmailContent.Message2.copyContent(accurateDraftB, draftB);
	                	AnalyticsReporter.sendEvent("100x Drafts Sync", 
	                            "100x Drafts down-synced without body tag", null, -1, context);
	                }
	                break;
	            }
	        } while(true);
	        // Example: status 6 stores "6" as serverErrorCode, sets dirty and leaves the draft
	        // unqueued; since sendDirtyDrafts selects only rows without an error code, it is not
	        // sent again while the code is set.
	        if(status != 0 && status != 1 && status != 7)
	        {
	        	if(draftB != null)
	            {
	                ContentValues values = new ContentValues();
	                values.put("serverErrorCode", (new StringBuilder()).append("").append(status).toString());
	                values.put("dirty", "1");
	                ContentResolver.update(resolver, ContentUris.withAppendedId(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, draftB.getId()), values, null, null);
	            }
	        	AnalyticsReporter.sendEvent("100x Drafts Sync", 
	        			"100x Drafts synced with error response status", (new StringBuilder()).append("").append(status).toString(), -1, context);
	            LogHelper.error("EmailSyncAdapter", (new StringBuilder()).append("Draft message could not up-sync successfully with status: ").append(status).toString());
	        } else
	        {
	            if(status == 1)
	                draftB.syncSucceeded = true;
	            addedMessages.add(draftB);
	        }
		}

	    /**
	     * Dispatches each command inside tag 22: tag 7 adds, tag 9 or 33 deletes, and tag 8
	     * becomes a draft change in the drafts folder or a message change elsewhere. The session's
	     * onItemParsed runs after each command; other tags are skipped.
	     */
	    @Override
	    public void parseCommands()
	        throws IOException, SyncException
	    {
			do
			{
				if (nextTag(22) == 3)
					break;
				if (tag == 7)
				{
					com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = parseNewMessage();
					addedMessages.add(msg);
					ItemOperationsSession.this.onItemParsed();
				} else
				if(tag == 9 || tag == 33)
				{
					parseDeletes(deletedDuplicateIds, tag);
					ItemOperationsSession.this.onItemParsed();
				} else
				if (tag == 8)
				{
					if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
						parseAdds(draftAdds);
					else
						parseChanges(updatedMessages);
					ItemOperationsSession.this.onItemParsed();
				} else
				{
					skipTag();
				}
			} while (true);
			if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
				LogHelper.info("EmailSyncAdapter", (new StringBuilder()).append("Draft message down synced count: ").append(addedMessages.size() + draftAdds.size()).toString());
	    }
				
		/**
		 * Reads one command's response; only status 7 after a server id counts as a failure, and a
		 * status that arrives before tag 13 is ignored. The local id is then removed from
		 * dirtyDraftIds in the drafts folder or from deletedDraftIds elsewhere, so applyDeletions
		 * leaves the dirty flag or pending row in place and the change goes up again, and the
		 * service is told to retry.
		 */
		public void handleFailedUpdate(int entryTag)
			throws IOException
		{
			String serverId = null;
			do
			{
				if (nextTag(entryTag) == 3)
					break;
				if (tag == 14)
				{
					int status = getValueInt();
					if (status == 7 && serverId != null)
					{
						Cursor c = findByServerId(serverId, EmailContent.Message2.ID_COLUMN_PROJECTION);
						try
						{
							if (c.moveToFirst())
							{
								Long holder = Long.valueOf(c.getLong(0));
								String failure[] =
								{
									"Update of " + serverId + " failed; will retry"
								};
								service.log(failure);
								if (mailbox.getType() == Mailbox.TYPE_DRAFTS)
									dirtyDraftIds.remove(holder);
								else
									deletedDraftIds.remove(holder);
								service.setRetry(true);
							}
						}
						finally
						{
							c.close();
						}
					}
					continue;
				}
				if (tag == 13)
				{
					serverId = getValue();
					logIfEmpty(serverId, "MessageParseServerIdFailedUpdateNull");
				} else
				{
					skipTag();
				}
			} while (true);
		}
		
	    /**
	     * Reads per-command responses. In the drafts folder, tag 7 responses carry new server ids
	     * and tag 8 responses update drafts; tag 9 anywhere, and tags 7 and 8 elsewhere, go to
	     * handleFailedUpdate. Tag 10 returns a fetched message, and status 8 for it deletes the
	     * local row with that server id.
	     */
	    @Override
	    public void commitResponses()
	        throws IOException
	    {
	        do
	        {
	            if(nextTag(6) == 3)
	                break;
	            if(tag == 7 || tag == 8 || tag == 9)
	            {
	            	if(mailbox.getType() == Mailbox.TYPE_DRAFTS && tag != 9)
	            	{
	            		if(tag == 7)
	            			parseDraftAddsOrUpdates(draftUpdates, tag);
	            		else
	            		if(tag == 8)
	            			parseAdds(draftAdds);
	            	}
	            	else
	            	 	handleFailedUpdate(tag);
	                continue;
	            }
	            if(tag == 10)
	                try
	                {
	                    com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = parseNewMessage();
	                    bodyFetchMessages.add(msg);
	                }
	                catch(SyncException ex)
	                {
	                    if(ex.status == 8)
	                    {
	                        String serverId = ex.serverId;
	                        String selectionArgs[] = {
	                            serverId, mailboxIdString
	                        };
	                        ContentResolver.delete(resolver, com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, "syncServerId=? and mailboxKey=?", selectionArgs);
	                    }
	                }
	        } while(true);
	    }

		/**
		 * Matches a response to its local draft through the client id and records the server id,
		 * conversation ids and returned attachments. Attachments parsed before the client id have
		 * no message on which to set hasAttachments. Status 0 or 1 with a found draft queues it as
		 * not dirty; any other status stores the code on the local row if one was found.
		 */
		void parseDraftAddsOrUpdates(ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Message2> list, int entryTag)
			throws IOException
		{
			ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment> attachments = new ArrayList<com.pelvaro.emailcommon.provider.EmailContent.Attachment>();
			int status = 0;
			com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = null;
			String serverId = null;
			String conversationId = null;
			String conversationIndex = null;
			do
			{
				if (nextTag(entryTag) == 3)
					break;
				switch (tag)
				{
				default:
					skipTag();
					break;

				case 12:
					Cursor c = findByClientId(getValue(), com.pelvaro.emailcommon.provider.EmailContent.Message2.LIST_PROJECTION);
					try
					{
						if (c.moveToFirst())
						{
							long messageId = c.getLong(0);
							msg = com.pelvaro.emailcommon.provider.EmailContent.Message2.restoreMessageWithId(context, messageId);
						}
					}
					finally
					{
						c.close();
					}
					break;

				case 13:
					serverId = getValue();
					break;

				case 14:
					status = getValueInt();
					break;

				// Inside tag 29 only attachments and conversation ids are read; everything else is
				// skipped.
				case 29:
					while (nextTag(29) != 3)
					{
						switch (tag)
						{
						case 1102:
							parseAttachments(attachments, msg);
							break;

						case 1417:
							conversationId = Base64.encodeToString(getValueBytes(), 8);
							break;

						case 1418:
							conversationIndex = Base64.encodeToString(getValueBytes(), 8);
							break;

						default:
							skipTag();
							break;
						}
					}
					break;
				}
			} while (true);
			if (msg != null && (status == 0 || status == 1))
			{
				msg.serverId = serverId;
				msg.conversationId = conversationId;
				msg.conversationIndex = conversationIndex;
				msg.dirty = false;
				if (!attachments.isEmpty())
					msg.attachments = attachments;
				list.add(msg);
				LogHelper.info("EmailSyncAdapter", "New Draft message up-synced successfully");
			} else
			if (status != 1)
			{
				if (msg != null)
				{
					ContentValues values = new ContentValues();
					values.put("serverErrorCode", "" + status);
					values.put("dirty", "1");
					ContentResolver.update(resolver, ContentUris.withAppendedId(com.pelvaro.emailcommon.provider.EmailContent.Message2.CONTENT_URI, msg.getId()), values, null, null);
				}
				AnalyticsReporter.sendEvent("100x Drafts Sync", "100x Drafts synced with error response status", "" + status, -1, context);
				LogHelper.error("EmailSyncAdapter", "New Draft message could not up-sync with status: " + status);
			}
		}

		/**
		 * Turns everything gathered into one provider batch that ends with the folder's sync key,
		 * so the messages and the key are written together. Fetched bodies update the text and
		 * loaded flag of the first matching row. Added messages bring task inserts and give their
		 * reply-to or sender lists to contact suggestions. The batch runs under the service's sync
		 * lock and is dropped if the service has stopped.
		 */
		@Override
		public void commitChanges()
		{
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			StringBuilder recipients = new StringBuilder();
			Iterator<com.pelvaro.emailcommon.provider.EmailContent.Message2> iterator = bodyFetchMessages.iterator();
			while (iterator.hasNext())
			{
				String id = null;
				com.pelvaro.emailcommon.provider.EmailContent.Message2 msg = iterator.next();
				Cursor c = findByServerId(msg.serverId, EmailContent.ID_PROJECTION);
				try
				{
					if (c.moveToFirst())
					{
						id = c.getString(0);
						while (c.moveToNext())
						{
							// Rows after the first with the same server id join
							// deletedDuplicateIds before that list is turned into deletes below.
							Long duplicateId = Long.parseLong(c.getString(0));
							userLog(new String[]
							{ "Delete duplicate with id: " + duplicateId });
							deletedDuplicateIds.add(duplicateId);
						}
					}
				}
				finally
				{
					c.close();
				}
				if (id != null)
				{
					userLog(new String[]
					{ "Fetched body successfully for ", id });
					String[] bindArgs =
					{ id };
					ops.add(ContentProviderOperation.newUpdate(EmailContent.MessageBody.CONTENT_URI).withSelection("messageKey=?", bindArgs).withValue("textContent", msg.textBody).build());
					ops.add(ContentProviderOperation.newUpdate(EmailContent.Message2.CONTENT_URI).withSelection("_id=?", bindArgs).withValue("flagLoaded", Integer.valueOf(1)).build());
				}
			}
			ArrayList<MessageCertificate> certificates = new ArrayList<MessageCertificate>();
			for (com.pelvaro.emailcommon.provider.EmailContent.Message2 msg : addedMessages)
			{
				// The returned index lets the task insert refer back to the message row the batch
				// creates.
				int messageOpIndex = msg.addSaveOperations(ops);
				if (!TextUtils.isEmpty(msg.flaggedMailMetaData))
				{
					TaskContract.Task.Builder taskBuilder = new TaskContract.Task.Builder();
					taskBuilder.setFlagJson(msg.flaggedMailMetaData);
					taskBuilder.build(context).addInsertOperations(ops, messageOpIndex);
				}
				// Reply-to wins over sender; each list is followed by a comma, giving "a,b," for
				// two messages.
				if (TextUtils.isEmpty(msg.replyToList))
				{
					recipients.append(msg.fromList);
					recipients.append(",");
				} else
				{
					recipients.append(msg.replyToList);
					recipients.append(",");
				}
				certificates.addAll(msg.certificates);
			}
			// Attachment and certificate files are removed at once, before the batch that deletes
			// the rows runs.
			for (Long id : deletedDuplicateIds)
			{
				ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(EmailContent.Message2.CONTENT_URI, id.longValue())).build());
				AttachmentUtilities.deleteMessageAttachments(context, account.getId(), id.longValue());
				MessageCertificate.deleteFilesForMessage(context, account.getId(), id.longValue());
			}
			if (!updatedMessages.isEmpty())
			{
				// A message whose flag metadata is empty has its tasks deleted; otherwise its task
				// is updated from the metadata.
				for (com.pelvaro.emailcommon.provider.EmailContent.Message2 msg : updatedMessages)
				{
					msg.addSaveOperations(ops);
					TaskContract.Task.Builder taskBuilder = new TaskContract.Task.Builder();
					if (!TextUtils.isEmpty(msg.flaggedMailMetaData))
					{
						taskBuilder.setMessageKey(msg.getId());
						taskBuilder.setFlagJson(msg.flaggedMailMetaData);
						taskBuilder.build(context).addUpdateOperations(ops);
						continue;
					}
					ops.add(ContentProviderOperation.newDelete(TaskContract.Task.CONTENT_URI).withSelection("messageKey = " + msg.getId(), null).build());
				}
			}
			for (com.pelvaro.emailcommon.provider.EmailContent.Message2 msg : draftUpdates)
				msg.addSaveOperations(ops);
			for (com.pelvaro.emailcommon.provider.EmailContent.Message2 msg : draftAdds)
			{
				// Attachments are reconciled only for saved drafts that came with a body; size
				// starts at the stored count and tracks how many remain.
				if (msg.hasBodyTag && msg.isSaved())
				{
					EmailContent.Attachment[] stored = EmailContent.Attachment.restoreAttachmentsWithMessageId(context, msg.getId()).toArray(new EmailContent.Attachment[0]);
					ArrayList<EmailContent.Attachment> remaining = new ArrayList<EmailContent.Attachment>(Arrays.asList(stored));
					int size = remaining.size();
					if (msg.attachments != null)
					{
						for (EmailContent.Attachment att : msg.attachments)
						{
							// Example: stored A and B, both with bit 8192; the server returns A,
							// restored by client id so it has an id, and a new C. C is saved and
							// announced as added (size 3), A leaves remaining, and B is deleted
							// and announced as removed (size 2). Matching uses the list's contains
							// and remove, that is Attachment.equals.
							if (att != null && att.getId() == -1L && !remaining.contains(att))
							{
								att.mMessageKey = msg.getId();
								att.save(context);
								size++;
								AttachmentSyncResponse response = new AttachmentSyncResponse(msg.mailboxKey, msg.getId(), null, att);
								EventDispatcher.getInstance().publish(EventType.draftAttachmentSyncResponseQueue, response);
								continue;
							}
							remaining.remove(att);
						}
					}
					for (EmailContent.Attachment att : remaining)
					{
						if ((att.mFlags & 8192) != 0)
						{
							AttachmentUtilities.deleteAttachment(context, msg.accountKey, att.getId());
							size--;
							AttachmentSyncResponse response = new AttachmentSyncResponse(msg.mailboxKey, msg.getId(), att, null);
							EventDispatcher.getInstance().publish(EventType.draftAttachmentSyncResponseQueue, response);
						}
					}
					if (size <= 0)
						msg.hasAttachments = false;
				}
				// Without a body tag, each stored attachment row is deleted and saved again with
				// id -1, and a response carries the old id and location together with the new
				// attachment.
				if (!msg.hasBodyTag && msg.attachments != null)
				{
					for (EmailContent.Attachment att : msg.attachments)
					{
						if (att != null && att.getId() != -1L)
						{
							EmailContent.Attachment.delete(context, EmailContent.Attachment.CONTENT_URI, att.getId());
							EmailContent.Attachment previous = new EmailContent.Attachment();
							previous.setId(att.getId());
							previous.mLocation = att.mLocation;
							att.setId(-1L);
							att.save(context);
							AttachmentSyncResponse response = new AttachmentSyncResponse(msg.mailboxKey, msg.getId(), previous, att);
							EventDispatcher.getInstance().publish(EventType.draftAttachmentSyncResponseQueue, response);
						}
					}
				}
				// After a status 1 response, the message's attachment files are deleted.
				if (msg.syncSucceeded)
					AttachmentUtilities.deleteMessageAttachmentFiles(context, account.getId(), msg.getId(), true);
				// Attachments were handled one by one above, so the list is cleared before the
				// save operations are built.
				msg.attachments = null;
				msg.addSaveOperations(ops);
			}
			ContentValues values = new ContentValues();
			values.put("syncKey", mailbox.getSyncKey());
			ops.add(ContentProviderOperation.newUpdate(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailbox.getId())).withValues(values).build());
			// isStopped is checked under the lock, so a stopped service writes nothing, not even
			// contact suggestions. Certificate back-references are applied only when applyBatch
			// returns; suggestions are added in either case.
			synchronized (service.getSyncLock())
			{
				if (service.isStopped())
					return;
				try
				{
					ContentProviderResult[] results = resolver.applyBatch("com.pelvaro.email.provider", ops);
					userLog(new String[]
					{ mailbox.getDisplayName(), " SyncKey saved as: ", mailbox.getSyncKey() });
					MessageCertificate.applyBackReferences(results, certificates);
				}
				catch (RemoteException | OperationApplicationException e)
				{
					// a failed batch is ignored here
				}
				AutoSuggestContacts.addRecipients(context, account.getId(), recipients.toString(), true);
			}
		}

		/**
		 * Returns true when the parser gathered adds, changes, draft adds or updates, or
		 * deletions; fetched bodies alone do not count.
		 */
		public boolean hasChanges()
		{
			return !addedMessages.isEmpty() || !updatedMessages.isEmpty() || !draftAdds.isEmpty() || !deletedDuplicateIds.isEmpty() || !draftUpdates.isEmpty();
		}
    }
}

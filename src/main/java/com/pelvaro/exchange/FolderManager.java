/*
 * Creates, renames or moves, and deletes server folders for an account, and mirrors each change in
 * the local mailbox provider. Each public operation holds ExchangeService.lock for its whole run.
 * It builds a WBXML request with WbxmlWriter, sends it through the account's ExchangeService and
 * parses the reply with one of the nested parsers. Only a reply status of 1 leads to local
 * changes: mailbox rows are inserted, updated or deleted, and child folder links are refreshed
 * through updateChildFolders and FolderProviderHelper. The new sync key from the server is saved
 * on the account as the last step. A failed precondition returns FAILURE without sending anything.
 */
package com.pelvaro.exchange;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.MessageCertificate;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.exchange.provider.FolderProviderHelper;
import com.pelvaro.exchange.sync.WbxmlParser;
import com.pelvaro.exchange.sync.WbxmlWriter;
import com.pelvaro.fcm.FCMMsgService;
import com.pelvaro.fcm.FCMUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;

public class FolderManager {
	/**
	 * Reads the reply to a delete or update request. The first tag must equal expectedType or
	 * parse throws IOException; status and sync key are then collected from the tags that follow.
	 */
	static class FolderDeleteParser extends WbxmlParser {
		/**
		 * Stays 0 when the reply has no status tag, and callers treat that as failure because only
		 * 1 counts as success.
		 */
		private int status = 0;
		private String syncKey;
		private int expectedType = -1;
		
		public FolderDeleteParser(InputStream in, int expectedType) throws IOException {
			super(in);
			this.expectedType = expectedType;
		}

		@Override
		public boolean parse() throws IOException {
			// Checking the first tag rejects a reply shaped for a different command. The
			// IOException reaches the caller's catch and becomes IO_ERROR.
			if (nextTag(0) != expectedType) {
				throw new IOException();
			}
			// 460: status, 466: sync key
			while (nextTag(0) != 3) {
				
				// Only these two tags are stored, and reading continues until nextTag returns 3.
				if (tag == 460) {
					status = getValueInt();
				} else if(tag == 466) {
					syncKey = getValue();
				}
			}
			// Neither caller uses this return value; results are read through the getters.
			return false;
		}

		public int getStatus() {
			return status;
		}
		
		public String getSyncKey() {
			return syncKey;
		}
	}

	/**
	 * Parses the create reply the same way, but requires 467, the tag the create request opens
	 * with. It also keeps the server id the server gave the new folder.
	 */
	static class FolderCreateParser extends WbxmlParser {
		
		private int status = 0;
		private String syncKey;
		/**
		 * Null if the reply lacks that tag; createFolder stores it as the new mailbox's server id
		 * as is.
		 */
		private String serverId;

		public FolderCreateParser(InputStream in) throws IOException {
			super(in);
		}
		
		@Override
		public boolean parse() throws IOException {
			if (nextTag(0) != 467) {
				throw new IOException();
			}
			// 460: status, 466: sync key, 456: server id
			while (nextTag(0) != 3) {
				if (tag == 460) {
					status = getValueInt();
				} else if(tag == 466) {
					syncKey = getValue();
				} else if(tag == 456) {
					serverId = getValue();
				}
			}
			return false;
		}
		
		public int getStatus() {
			return status;
		}

		public String getServerId() {
			return serverId;
		}
		
		public String getSyncKey() {
			return syncKey;
		}


	}
	/**
	 * Returned by createFolder. Status starts as FAILURE and uri stays null unless the folder was
	 * created and inserted locally; createFolder writes both private fields directly.
	 */
	public static class FolderOpResult {
		private SyncStatus status = SyncStatus.FAILURE;
		private Uri uri = null;
		public SyncStatus getStatus() {
			return status;
		}
		public Uri getUri() {
			return uri;
		}
	}
	
	/**
	 * Deletes a folder on the server and, after a status 1 reply, removes the local mailbox, its
	 * attachments and its certificate files. It then re-links the former parent's children and
	 * stores the new sync key. Returns FAILURE when mailboxId is -1, the mailbox or account is
	 * missing, the sync key is null or "0", no service exists or the status is not 1. Returns
	 * AUTH_FAILURE for an auth failure code and IO_ERROR on any IOException.
	 */
	public static SyncStatus deleteFolder(Context context, long mailboxId) {
		// Holding the shared lock across the request and the local update keeps this operation
		// from interleaving with any other code that takes the same lock.
		synchronized (ExchangeService.lock) {
			SyncStatus rc = SyncStatus.FAILURE;
			if(mailboxId != -1L) {
				Mailbox baseMailbox = Mailbox.restoreMailboxWithId(
						context,
						mailboxId);
				if (baseMailbox != null) {
					Account mAccount = Account.restoreAccountWithId(context,
							baseMailbox.getAccountKey());
					ExchangeService service = ExchangeService.forAccount(context, mAccount);
					if (mAccount != null
							&& mAccount.getSyncKey() != null
							&& !"0".equals(mAccount.getSyncKey())) {
						if (service != null) {
							service.account = mAccount;
							try {
								WbxmlWriter ewriter = new WbxmlWriter();
								ewriter.start(468);
								// The request carries the account's current sync key and the
								// folder's server id; the key in the reply replaces it only on
								// success.
								ewriter.data(466, mAccount.getSyncKey());
								ewriter.data(456, baseMailbox.getServerId());
								ewriter.end().done();

								HttpResponseHelper res = null;

								try {
									res = service.execute("FolderDelete",
											ewriter.toByteArray());
									int code = res.getStatusCode();
									if (code == 200) {
										InputStream in = res.getStream();
										FolderDeleteParser parser = new FolderDeleteParser(
												in, 468);
										parser.parse();
										// A missing status leaves 0, so anything but 1 is failure
										// and no local state changes.
										if (parser.getStatus() == 1) {
											rc = SyncStatus.SUCCESS;
										} else {
											rc = SyncStatus.FAILURE;
										}
										if (rc == SyncStatus.SUCCESS) {

											// Local deletes happen only after the server has
											// confirmed, so a failed request leaves the local
											// folder in place.
											Mailbox.delete(context,
													baseMailbox.getBaseUri(),
													mailboxId);

											// Delete the attachments for the
											// messages in this mailbox
											AttachmentUtilities
													.deleteMailboxAttachments(
															context,
															mAccount.getId(),
															mailboxId);

											MessageCertificate
													.deleteFilesForMailbox(
															context,
															mAccount.getId(),
															mailboxId);

											// Passing the deleted folder's parent server id
											// re-links that parent's remaining children. An empty
											// id or a top-level "0" makes updateChildFolders do
											// nothing.
											String parentServerId = baseMailbox.getParentServerId();
											updateChildFolders(context,
													mAccount.getId(),
													parentServerId);

											/*
											 * Update the sync key with the key
											 * aquired from Folder delete
											 * response
											 */
											ContentValues cv = new ContentValues();
											// The key is saved after the local steps, so if one of
											// them throws, the old key stays stored.
											cv.put("syncKey",
													parser.getSyncKey());
											mAccount.update(context, cv);

										}
									} else if (HttpResponseHelper.isAuthFailure(code, mAccount.getId())) {
										rc = SyncStatus.AUTH_FAILURE;
									}
									// Logged for every code other than 200, auth failures
									// included.
									if (code != 200) {
										LogHelper
												.error(
														"EasFolderHelper",
														"FolderDelete: Folder deletion failed with http status code "
																+ code);
									}
								} finally {
									// res stays null if execute throws, and this guard keeps
									// finally from throwing a second time.
									if (res != null) {
										res.close();
									}
								}

							} catch (IOException e) {
								LogHelper
										.info("EasFolderHelper",
												"FolderDelete: Exception occurred during folder deletion");
								LogHelper.debug("EasFolderHelper",
										"FolderDelete:" + e.getMessage());
								// Covers transport errors and also the parser's IOException for an
								// unexpected first tag.
								rc = SyncStatus.IO_ERROR;
							} catch (SyncBlockException e) {
								// Only logged; rc keeps the value it already had, normally
								// FAILURE.
								LogHelper
										.info("EasFolderHelper",
												"FolderDelete: SyncEngineBlockException occurred during folder deletion, "
														+ e);
							}

						}
					}
				}
			}
			return rc;
		}
	}

	
	/**
	 * Creates folderName under parentMailboxId on the server, or at top level when parentMailboxId
	 * is -1. It then inserts a matching visible mailbox row, rebuilds the account's hierarchy,
	 * saves the new sync key and updates the ping state. folderType is only sent to the server,
	 * while mailboxType is only used for the local row.
	 */
	public static FolderOpResult createFolder(Context context, long parentMailboxId, 
													long accountId, String folderName, int folderType, int mailboxType) {
		synchronized (ExchangeService.lock) {
			FolderOpResult result = new FolderOpResult();
			result.status = SyncStatus.FAILURE;
			Mailbox parentFolder = null;
			if(parentMailboxId != -1L) {
				parentFolder = Mailbox.restoreMailboxWithId(
						context,
						parentMailboxId);
			}
			else {
				// A parent that is built here with server id "0" represents the account root; it
				// is never stored.
				parentFolder = new Mailbox();
				parentFolder.setId(-1);
				parentFolder.setServerId("0");
			}
			// A parent id that does not resolve leaves parentFolder null, and the result stays
			// FAILURE. The same happens for accountId -1 or an empty name.
			if (accountId != -1L && parentFolder != null && !TextUtils.isEmpty(folderName)) {
				Account account = Account.restoreAccountWithId(context,
						accountId);
				ExchangeService service = ExchangeService.forAccount(context, account);
				if (account != null
						&& account.getSyncKey() != null
						&& !"0".equals(account.getSyncKey())) {
					if (service != null) {
						service.account = account;
						try {
							WbxmlWriter wbxmlWriter = new WbxmlWriter();
							wbxmlWriter.start(467);
							wbxmlWriter.data(466, account.getSyncKey());
							wbxmlWriter.data(457, parentFolder.getServerId());
							wbxmlWriter.data(455, folderName);
							// folderType goes out as its decimal string; for example, 12 becomes
							// "12".
							wbxmlWriter.data(458, String.valueOf(folderType));
							wbxmlWriter.end().done();

							HttpResponseHelper res = null;

							try {
								res = service.execute("FolderCreate",
										wbxmlWriter.toByteArray());
								int code = res.getStatusCode();
								if (code == 200) {
									InputStream in = res.getStream();
									FolderCreateParser parser = new FolderCreateParser(
											in);
									parser.parse();
									result.status = (parser.getStatus() == 1) ? SyncStatus.SUCCESS
											: SyncStatus.FAILURE;

									if (result.status == SyncStatus.SUCCESS) {
										Mailbox baseMailbox = new Mailbox();

										// set this as name and server id 
										baseMailbox.setDisplayName(folderName);
										baseMailbox.setServerId(parser.getServerId());

										baseMailbox
												.setAccountKey(account.getId());
										baseMailbox.setType(mailboxType);
										
										// Type 80 gets CHECK_INTERVAL_FCM, and every other type
										// gets CHECK_INTERVAL_NEVER.
										if(baseMailbox.getType() == 80) {
											baseMailbox.setSyncInterval(Mailbox.CHECK_INTERVAL_FCM);
										}
										else {
											baseMailbox.setSyncInterval(Mailbox.CHECK_INTERVAL_NEVER);
										}
										
										baseMailbox.setFlagVisible(true);

										// The child is linked by the parent's server id, which is
										// "0" for top-level folders.
										// FolderProviderHelper.resetMailboxHierarchy is then run for the
										// account, afterwards.
										baseMailbox.setParentServerId(parentFolder.getServerId());
										// The URI of the inserted row is what callers receive in
										// FolderOpResult.uri.
										Uri createdMailboxUri = citrix.android.content.ContentResolver.insert(citrix.android.content.Context.getContentResolver(context),
												Mailbox.CONTENT_URI,
												baseMailbox.toContentValues());
										result.uri = createdMailboxUri;
										
										// The selection limits the rebuild to this account's rows,
										// for example "accountKey=7".
										FolderProviderHelper
												.resetMailboxHierarchy(context,
														"accountKey="
																+ account.getId());
										/*
										 * Update the sync key with the key
										 * aquired from Folder create response
										 */
										ContentValues cv = new ContentValues();
										cv.put("syncKey",
												parser.getSyncKey());
										account.update(context, cv);

										HostAuth hostAuth = HostAuth
												.restoreHostAuthWithId(context,
														account
																.getHostAuthKeyReceived());
										if (hostAuth != null) {
											// The account's address is set to 1 in the shared
											// state map before changeStateSync gets the ping
											// state. That state is 4 when isFCMEnabled is true for
											// this host and account, otherwise 2.
											FCMMsgService.mStateMap.put(account
													.getEmailAddress(), 1);
											int pingStatus = FCMUtils
													.isFCMEnabled(hostAuth,
															account) ? 4
													: 2;
											FCMMsgService.changeStateSync(
													context, pingStatus,
													account, true);
										} else {
											// Without a HostAuth row the folder still counts as
											// created and the result stays SUCCESS; only the state
											// change is skipped.
											LogHelper
													.warn(
															"EasFolderHelper",
															"Unable to find HostAuth for account id: "
																	+ account
																			.getId()
																	+ ", skipping change state");
										}
									}
								} else if (HttpResponseHelper.isAuthFailure(code, account.getId())) {
									result.status = SyncStatus.AUTH_FAILURE;
								}
								if (code != 200) {
									LogHelper
											.error(
													"EasFolderHelper",
													"FolderCreate: Folder creation failed with http status code "
															+ code);
								}
							} finally {
								if(res != null) {
									res.close();
								}
							}
						} catch (IOException e) {
							LogHelper
									.info("EasFolderHelper",
											"FolderCreate: Exception occurred during folder creation");
							LogHelper.debug("EasFolderHelper",
									"FolderCreate:" + e.getMessage());
							// Any IOException, including one from the parser, turns the result
							// into IO_ERROR.
							result.status = SyncStatus.IO_ERROR;
						} catch (SyncBlockException e) {
							LogHelper
									.info("EasFolderHelper",
											"FolderCreate: exception occurred during folder creation, ",
											e);
						}
		
					}
				}
			}
			return result;
		}
	}
	
	/**
	 * Renames and/or moves folderId under parentFolderId, where -1 means top level, on the server,
	 * then updates the local row. Returns FAILURE when folderId is -1, a mailbox cannot be
	 * restored, the name is empty, the account check fails or the reply status is not 1.
	 */
	public static SyncStatus updateFolder(Context context, long folderId,
			long parentFolderId, String folderName) {
		synchronized (ExchangeService.lock) {
			SyncStatus rc = SyncStatus.FAILURE;
			Mailbox folderToBeUpdated = null;
			Mailbox oldParentFolder = null;
			if (folderId != -1L) {
				folderToBeUpdated = Mailbox.restoreMailboxWithId(
						context, folderId);
				// A folder whose parentKey is -1 sits at top level, so a root mailbox with server
				// id "0" is built as its old parent.
				if(folderToBeUpdated != null && folderToBeUpdated.getParentKey() != -1L) {
					oldParentFolder = Mailbox.restoreMailboxWithId(
							context,
							folderToBeUpdated.getParentKey());
				}
				else {
					oldParentFolder = new Mailbox();
					oldParentFolder.setId(-1);
					oldParentFolder.setServerId("0");
				}
			}
			
			Mailbox newParentFolder = null;
			if (parentFolderId != -1L) {
				newParentFolder = Mailbox.restoreMailboxWithId(
						context, parentFolderId);
			} else {
				newParentFolder = new Mailbox();
				newParentFolder.setId(-1);
				newParentFolder.setServerId("0");
			}
			if (folderToBeUpdated != null && newParentFolder != null && oldParentFolder != null && !TextUtils.isEmpty(folderName)) {
				// True when the parent does not change, which makes the call a pure rename; for
				// example, old and new parent id are both 5, or both -1 for top-level folders. In
				// that case no hierarchy rebuild runs.
				boolean isLocalChildCopyRequired = oldParentFolder.getId() == newParentFolder.getId();
				// When the name equals the stored display name, displayName is left out of the
				// local update.
				boolean isOnlyName = folderName.equals(folderToBeUpdated.getDisplayName());
				Account mAccount = Account.restoreAccountWithId(context,
						folderToBeUpdated.getAccountKey());
				ExchangeService service = ExchangeService.forAccount(context, mAccount);
				if (mAccount != null
						&& mAccount.getSyncKey() != null
						&& !"0".equals(mAccount.getSyncKey())) {
					if (service != null) {
						service.account = mAccount;
						try {
							WbxmlWriter ewriter = new WbxmlWriter();
							ewriter.start(469);
							ewriter.data(466, mAccount.getSyncKey());
							ewriter.data(456, folderToBeUpdated.getServerId());
							// The new parent's server id is always sent, so a rename resends the
							// current parent.
							ewriter.data(457, newParentFolder.getServerId());
							ewriter.data(455, folderName);
							ewriter.end().done();

							HttpResponseHelper res = null;

							try {
								res = service.execute("FolderUpdate",
										ewriter.toByteArray());
								int code = res.getStatusCode();
								if (code == 200) {
									InputStream in = res.getStream();
									// The update reply has the same status and sync key shape, so
									// the delete parser is reused with 469 as the required first
									// tag.
									FolderDeleteParser parser = new FolderDeleteParser(
											in, 469);
									parser.parse();
									if (parser.getStatus() == 1) {
										rc = SyncStatus.SUCCESS;
									} else {
										rc = SyncStatus.FAILURE;
									}
									if (rc == SyncStatus.SUCCESS) {

										String accountKeyAsStr = "accountKey="
												+ mAccount.getId();
										ContentValues cv = new ContentValues();
										if (!isOnlyName) {
											cv
													.put(
															"displayName",
															folderName);
										}
										// parentServerId is written even for a rename, where it
										// equals the stored value.
										cv.put("parentServerId",
												newParentFolder.getServerId());
										
										if ( !isLocalChildCopyRequired) {
											// Clearing parentKey to 0 forces resetMailboxHierarchy below
											// to re-resolve the moved folder's parent from
											// parentServerId.
											cv.put("parentKey", 0L);
										}

										folderToBeUpdated.update(context, cv);

										// After a move, the account's hierarchy is rebuilt first,
										// then the children of both the new and the old parent are
										// re-linked. A root parent ("0") is skipped inside
										// updateChildFolders.
										if (!isLocalChildCopyRequired) {
											FolderProviderHelper.resetMailboxHierarchy(context,
													accountKeyAsStr);
											
											updateChildFolders(context,mAccount.getId(),newParentFolder.getServerId());
											updateChildFolders(context,mAccount.getId(),oldParentFolder.getServerId());
										}
										/*
										 * Update the sync key with the key
										 * aquired from Folder update response
										 */
										ContentValues cv1 = new ContentValues();
										cv1.put("syncKey",
												parser.getSyncKey());
										mAccount.update(context, cv1);
									}
								} else if (HttpResponseHelper.isAuthFailure(code, mAccount.getId())) {
									rc = SyncStatus.AUTH_FAILURE;
								}
								if (code != 200) {
									LogHelper
											.error(
													"EasFolderHelper",
													"FolderUpdate: Folder updation failed with http status code "
															+ code);
								}
							} finally {
								if(res != null) {
									res.close();
								}
							}

						} catch (IOException e) {
							LogHelper
									.info("EasFolderHelper",
											"FolderUpdate: Exception occurred during folder updation");
							LogHelper.debug("EasFolderHelper",
									"FolderUpdate:" + e.getMessage());
							rc = SyncStatus.IO_ERROR;
						} catch (SyncBlockException e) {
							LogHelper
									.info("EasFolderHelper",
											"FolderUpdate: SyncEngineBlockException occurred during folder updation, "
													+ e);
						}

					}
				}
			}
			return rc;
		}
	}

	/**
	 * Re-links the mailboxes whose parentServerId equals the given id. Both FolderProviderHelper
	 * calls fill the same ops, pendingOps and updatedIds, and ops are applied as one batch whose
	 * results feed applyFlagUpdates. Nothing runs for an empty id or "0".
	 */
	private static void updateChildFolders(Context context, long accountId, String parentServerId) {
        
		if (!TextUtils.isEmpty(parentServerId) && !"0".equals(parentServerId)) {
        	
			// The cursor query below filters by parentServerId alone; this account filter is
			// handed to the helpers.
			String selectionOfParentFolder = "accountKey=" + accountId;
			/*
			 * Get all the child folders having the parent folder's parentserver
			 * id
			 */
			Cursor cc = citrix.android.content.ContentResolver.query(citrix.android.content.Context.getContentResolver(context), Mailbox.CONTENT_URI,
					Mailbox.CONTENT_PROJECTION, "parentServerId=?", new String[] { parentServerId }, null);

			HashSet<Long> updatedIds = new HashSet<Long>();
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ArrayList<FolderProviderHelper.PendingFolderOp> pendingOps = new ArrayList<FolderProviderHelper.PendingFolderOp>();
			try {
				// The helper is called only for a non-empty cursor, and the cursor is closed in
				// finally even if the helper throws.
				if (cc.moveToFirst()) {
					FolderProviderHelper.processMailboxCursor(context, cc, selectionOfParentFolder,
							ops,pendingOps, updatedIds);
				}
			} finally {
				cc.close();
			}
			// Runs even when the cursor was empty, adding its operations to the same lists.
			FolderProviderHelper.processMailboxByServerId(context, selectionOfParentFolder,
					parentServerId, ops,pendingOps,
					updatedIds);

			// An empty ops list skips both the batch and the flag updates.
			if (ops.size() > 0) {
				try {
					android.content.ContentResolver cr = citrix.android.content.Context.getContentResolver(context);
					// Applies all link changes as one batch. RemoteException and
					// OperationApplicationException are logged as errors. A failed batch leaves the
					// links stale.
					ContentProviderResult[] results = cr.applyBatch("com.pelvaro.email.provider",
							ops);
					
					// results line up with ops by index, because applyBatch returns one result per
					// operation.
					FolderProviderHelper.applyFlagUpdates(cr, pendingOps, results);
					
				} catch (RemoteException r) {
					LogHelper.error("EasFolderHelper",
							"updateChildFolders: failed to update child folders, " + r);
				} catch (OperationApplicationException ae) {
					LogHelper.error("EasFolderHelper",
							"updateChildFolders: failed to update child folders, " + ae);
				}
			}

		}
	}
}

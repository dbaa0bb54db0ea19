/*
 * Runs an ActiveSync server-side mail search and stores the hits as local messages.
 * performServerSearch loads the account, mailbox and inbox and works out the request options. It
 * has SearchRequestBuilder encode a WBXML Search command, sends it through the ExchangeService,
 * and hands the response stream to SearchResponseParser. The parser walks the Search, Response and
 * Store elements, records the server's total, and turns each Result into content provider
 * operations applied as one batch. The static pendingRequest is shared across calls, and the
 * mailbox's uiSyncStatus is 2 while a search runs and 0 afterwards.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.account.SearchParams;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.net.entity.WbxmlBody;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.utility.ConversationUtils;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;
import com.pelvaro.exchange.SyncException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Objects;

public class ServerSearchHelper {
	
	/**
	 * Request sent by the current search. It is cleared once sendRequest returns, so it stays set
	 * only if sending throws; the next search then calls executeAsync on it before creating its
	 * own.
	 */
	private static HttpRequest2 pendingRequest;

	/**
	 * Collects search options and encodes them as a WBXML Search request. setParams must be called
	 * before buildRequest, because validateParams reads params with no null check and a
	 * NullPointerException is not caught there.
	 */
	public static class SearchRequestBuilder {
		
		private String serverId;
		
		private SearchParams params;
				
		private String conversationFilter;
		
		private boolean includeSubfolders;
		
		private String mailboxServerId;
		
		private boolean fetchBodies;
		
		private boolean includeChildren;
		
		public SearchRequestBuilder(String serverId) {
			this.serverId = serverId;
		}
		
		public SearchRequestBuilder setParams(SearchParams params) {
			this.params = params;
			// The filter is captured at this call, and that captured value is the one validated
			// and sent.
			conversationFilter = params.getFilter();
			return this;
		}
		
		public SearchRequestBuilder setSubfolders(boolean includeSubfolders) {
			this.includeSubfolders = includeSubfolders;
			return this;
		}
		
		public SearchRequestBuilder setMailboxServerId(String mailboxServerId) {
			this.mailboxServerId = mailboxServerId;
			return this;
		}
		
		public SearchRequestBuilder setIncludeChildren(boolean includeChildren) {
			this.includeChildren = includeChildren;
			return this;
		}
		
		public SearchRequestBuilder setFetchBodies(boolean fetchBodies) {
			this.fetchBodies = fetchBodies;
			return this;
		}
		
		private void validateParams() {
			// Accepts a limit from 0 to 100, an offset of 0 or more and a non-empty filter.
			// Anything else throws, and buildRequest turns that into a null result.
			if(	params.getLimit() < 0 || params.getLimit() > 100 ||
				params.getOffset() < 0 ||
				conversationFilter == null || conversationFilter.length() < 1) {
				
				throw new IllegalArgumentException("Search Param arguments are incorrect");
			}
		}
		
		/**
		 * Returns the finished writer, or null when validation fails or writing throws
		 * IOException, so callers must check for null.
		 */
		public WbxmlWriter buildRequest() {
			WbxmlWriter writer = null; 
			try {
				validateParams();
				writer = new WbxmlWriter();
				// Search
				writer.start(965);

				// Store
				writer.start(967);
				// Mailbox
				writer.data(968, "Mailbox");
				// Query		
				writer.start(969);
			
				// And
				writer.start(979);
				
				// FreeText
				writer.data(981, conversationFilter);
				
				// Class
				writer.data(16, "Email");

				// ServerId
				writer.data(18, serverId);
				
				// Conversation Id
				if (!TextUtils.isEmpty(params.getConversationId())) {
					// The conversation id arrives as URL-safe Base64 and is sent as raw bytes in
					// an opaque element whose length is the decoded byte count.
					byte[] conversationId = Base64.decode(params.getConversationId(), Base64.URL_SAFE);
					ByteArrayInputStream mStream = new ByteArrayInputStream(conversationId);
					writer.start(992);
					writer.opaque(mStream, conversationId.length);
					writer.end();
				}
				
				if (params.getResultRangeGreaterThan() != null) {
					int tagType;
					// Only the GreaterThan type maps to tag 987; every other range type falls back
					// to 986.
					switch (params.getResultRangeGreaterThan().getType()) {
						case GreaterThan:
							tagType = 987;
							break;
						default:
							tagType = 986;
							break;
					}
				
					writer.start(tagType);
					// DateReceived
					writer.tag(143);
					// Value
					writer.data(978, params.getResultRangeGreaterThan().getValue());
					writer.end();
				}
				
				// End AND
				writer.end();
				// End Query
				writer.end();
	
				// Options
				writer.start(970);
				
				// The range end is inclusive. Offset 10 with limit 50 gives "10-59"; when
				// fetchBodies caps the count at 20 it gives "10-29".
				int rangeEnd = params.getLimit();
				
				if (fetchBodies) {
					// MIMESupport
					writer.data(34, "1");
					rangeEnd = params.getLimit() > 20 ? 20 : params.getLimit();
				}
				
				
				if (params.getOffset() == 0) {
					// RebuildResults
					writer.tag(985);
				}
				
				// DeepTraversal follows the params object's own flag, while the builder's
				// includeChildren field separately controls tag 1541 further down.
				if (params.isIncludeChildren()) {
					// DeepTraversal
					writer.tag(983);
				}

				// Range
				writer.data(971, params.getOffset() + "-" + (params.getOffset() + rangeEnd - 1));
				
				
					// BodyPreference: Type and TruncationSize
					writer.start(1093);
					// Tag 1094 gets "2" when includeSubfolders is set and "1" otherwise, and tag
					// 1095 carries mailboxServerId as given; performServerSearch passes its
					// truncation limit string into that field.
					writer.data(1094, includeSubfolders ? "2" : "1");
					writer.data(1095, mailboxServerId);
					writer.end();
				
				// Body fetch
				
				if (fetchBodies) {
					// A second BodyPreference block with type 4 is added only when fetchBodies is
					// set.
					writer.start(1093);
					writer.data(1094, "4");
					writer.end();
				}
				
				if (includeChildren) {
					writer.data(1541, "1");
				}
				
				// End Options
				writer.end();
				// End Store
				writer.end();
				// End Search
				writer.end();
	
				writer.done();
			} catch (IOException  | IllegalArgumentException ex) {
				writer = null;
				LogHelper.error("ServerSearch", "Search: Error occured while creating request body for search. " + ex.getLocalizedMessage());
			}
			return writer;
		}
	}
	
	/**
	 * Returns the server's reported total, or 0 when the account, a service, the mailbox or the
	 * inbox cannot be found, when the request cannot be built, when the HTTP status is not 200, or
	 * when the filter changed before the response arrived. A null service is looked up from the
	 * account.
	 */
	public static int performServerSearch(Context context, long accountId, SearchParams searchParams, long mailboxId, ExchangeService service) {
		String conversationFilter = searchParams.getFilter();
		
		Account account = Account.restoreAccountWithId(context, accountId);
		
		if (account == null) {
			return 0;
		}
		
		if (service == null) {
			service = ExchangeService.getServiceForAccount(context, account);
		}
		
		if (service == null) {
			return 0;
		}
		
		Mailbox mailbox;
		mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
		
		if (mailbox == null) {
			return 0;
		}		
		
		Mailbox mailboxToSearch = null;
		
		// mailbox type 0 is the inbox
		Mailbox inbox = Mailbox.restoreMailboxOfType(context, accountId, Mailbox.TYPE_INBOX);
		
		// The mailbox named in the search params is preferred as the target; when it does not
		// exist, the inbox's server id is used instead.
		mailboxToSearch = Mailbox.restoreMailboxWithId(context, searchParams.getMailboxId());
		
		if (inbox == null) {
			// unexpected error - Return zero search result 
			return 0;
		}

		boolean fetchBodies = MessageLimits.isHtmlAllowedForAccount(context, accountId);
		
		// The protocol version must parse as a number: "14.1" enables the option below, while
		// "12.1" does not. A non-numeric value throws NumberFormatException, which is not caught
		// here.
		double version = Double.parseDouble(account.getProtocolVersion());
		
		// only for EAS version 14.1 or above
		boolean subfolders = version >= 14.1 && ExchangeConfig.isSearchDecryptionSupported();
		String inboxServerId;

		if (mailboxToSearch != null) {
			inboxServerId =  mailboxToSearch.getServerId();
		} else {
			inboxServerId =  inbox.getServerId();
		}
		
		String filterType = MessageLimits.getTruncationLimit(context, accountId, fetchBodies, "20000");
		
		boolean isDecryptRequest = false;
		
		// Decryption is requested only when a certificate is missing and the account has S/MIME
		// enabled.
		if (ExchangeConfig.isCertMissing() && service.getAccount().isSmimeEnabled()) {
			isDecryptRequest = true;
		}
		
		if (!isDecryptRequest) {
			LogHelper.debug("ServerSearch", "Decryption disabled for server search due to " + (ExchangeConfig.isCertMissing() ? "Missing cert": "SMIME Policy"));
		}
		
		ContentValues cv = new ContentValues();
		int resultCount = 0;
		// status reported to the service callback once the search ends
		int syncStatus = 0;
		try {
			// The finally block always writes 0 back, even after an early break or an exception.
			cv.put("uiSyncStatus", 2);
			mailbox.update(context, cv);
			
			t: {
				
				// These must be set before parsing, because parseResultItem takes the new
				// messages' account and mailbox keys from the session.
				service.setMailbox(mailbox);
				service.setAccount(account);
				
				WbxmlWriter writer = new SearchRequestBuilder(inboxServerId)
												.setParams(searchParams)
												.setSubfolders(fetchBodies)
												.setMailboxServerId(filterType)
												.setIncludeChildren(subfolders)
												.setFetchBodies(isDecryptRequest)
												.buildRequest();

				if (writer == null) {
					// Leaving the labeled block skips sending but still runs the finally block, so
					// the UI status is reset and 0 is returned.
					break t;
				}	
								
				// Deal with a search request that is still pending before sending a new one.
				if (pendingRequest != null) {
					pendingRequest.executeAsync();	
				}
	
				pendingRequest = service.createRequest("Search", new WbxmlBody(writer.toByteArray()), 30000, service.getSecurityKey());
				HttpResponseHelper resp = service.sendRequest(pendingRequest);
				pendingRequest = null;
	
				try {
					int statusCode = resp.getStatusCode();
					if (statusCode != 200) {
						LogHelper.error("ServerSearch", "Search: Http request for search failed with http response code: " + statusCode);
					} else {
						InputStream is = resp.getStream();

						try {
							// conversationFilter was captured on entry. If the shared params now
							// hold a different filter, the response is not parsed and the count
							// stays 0.
							if (!TextUtils.isEmpty(conversationFilter) && conversationFilter.equals(searchParams.getFilter())) {
								SearchResponseParser parser = new SearchResponseParser(is, service, conversationFilter, searchParams);
								parser.parse();
								resultCount = parser.getResultCount();
								service.logMessages("Search: total search result count is " + resultCount);	
							}
						} finally {
							is.close();
						}
					}
				} finally {
					resp.close();
				}
			}
		} catch (IOException e) {
			// Only I/O failures report status 32 to the callback; a SyncBlockException is logged
			// and reported with status 0.
			syncStatus = 32;
			LogHelper.error("ServerSearch", "Search: Error occured while sending Search request. " + e.getMessage());
		} catch (SyncBlockException e) {
			LogHelper.info("ServerSearch", "Search: SyncEngineBlockException occurred while sending Search request. "+ e);
		} finally {
			// Tell UI that search is completed
			try {
				cv.put("uiSyncStatus", 0);
				mailbox.update(context, cv);
				// A RemoteException from the callback is ignored, so the result count is still
				// returned.
				ExchangeController.getServiceCallback().notifyStatus(mailboxId, syncStatus, 100);
			} catch (RemoteException e) {
			}
		}
		
		return resultCount;
	}

	/**
	 * Parses a Search response from the stream. parse must run before getResultCount, which
	 * otherwise returns 0.
	 */
	static class SearchResponseParser extends WbxmlParser {
		private final String filter;
		private final ExchangeService session;
		private int resultCount;
		private SearchParams searchParams;

		private SearchResponseParser(InputStream in,
				ExchangeService session, String filter, SearchParams searchParams) throws IOException {
			super(in);
			this.session = session;
			this.filter = filter;
			this.searchParams = searchParams;
		}

		protected int getResultCount() {
			return resultCount;
		}

		@Override
		public boolean parse() throws IOException {
			// Search
			if (nextTag(0) != 965) {
				throw new IOException();
			} else {
				boolean status = false;
				// The loop ends when nextTag returns 3, the end of the enclosing element, and
				// skipTag discards any child it does not handle.
				while (nextTag(0) != 3) {
					// Status
					if (tag == 972) {
						// In verbose mode the value is parsed as an integer for the log message,
						// so a non-numeric status would throw NumberFormatException.
						String serverStatus = getValue();
						if (ExchangeConfig.verboseLogging)
							LogHelper.debug("ServerSearch", "Search: Response status received from server " + SyncException.ResponseStatus.describe(Integer.parseInt(serverStatus)) +  ", status code: " + serverStatus);
					// Response
					} else if (tag == 973) {
						// With several Response or Store elements, the status of the last one
						// wins.
						status = parseResultStatus();
					} else {
						skipTag();
					}
				}
				
				return status;
			}
		}

		private boolean parseResultStatus() throws IOException {
			boolean status = false;
			while (nextTag(973) != 3) {
				// Store
				if (tag == 967) {
					status = parseStoreResponse();
				} else {
					skipTag();
				}
			}
			return status;
		}

		private boolean parseStoreResponse() throws IOException {
			// Message properties are decoded by ItemOperationsSession's parser, which reads
			// through this parser. All results of one Store share a single operation list that is
			// applied as one batch.
			ItemOperationsSession fetchSession = new ItemOperationsSession(this.session);
			ItemOperationsSession.SyncResponseParser parser = fetchSession.new SyncResponseParser(this, fetchSession);
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			boolean status = false;
			
			while (nextTag(967) != 3) {
				// Status
				if (tag == 972) {
					status = "1".equals(getValue());
				// Total
				} else if (tag == 976) {
					// The Total element, not the number of Result items seen, becomes resultCount.
					resultCount = getValueInt();
				// Result
				} else if (tag == 974) {
					parseResultItem(parser, ops);
				} else {
					skipTag();
				}
			}
			
			// Results are written only if the filter is unchanged; otherwise the operations are
			// dropped, while resultCount keeps the server total.
			if (Objects.equals(filter, searchParams.getFilter())) {
				try {
					fetchSession.resolver.applyBatch("com.pelvaro.email.provider", ops);
					if (ExchangeConfig.verboseLogging)
						session.logMessages("Saved " + ops.size() + " search results");
				} catch (RemoteException e) {
					// A RemoteException leaves status and count as parsed; only
					// OperationApplicationException clears them.
					LogHelper.debug("ServerSearch", "RemoteException while saving search results.");
				} catch (OperationApplicationException e) {
					LogHelper.error("ServerSearch", "OperationApplicationException while saving search results. " + e.getMessage());
					status = false;
					resultCount = 0;
				}
			} else {
				LogHelper.info("ServerSearch", "Not saving search results as the query changed from "
						+ filter + " to " + searchParams.getFilter());
			}
			return status;
		}

		private void parseResultItem(ItemOperationsSession.SyncResponseParser parser,
				ArrayList<ContentProviderOperation> ops) throws IOException {
			EmailContent.Message2 message = new EmailContent.Message2();
			while (nextTag(974) != 3) {
				// Class
				if (tag == 16) {
					// Class and CollectionId are read only to move past them.
					getValue();
				// CollectionId
				} else if (tag == 18) {
					getValue();
				// LongId
				} else if (tag == 984) {
					message.protocolSearchInfo = getValue();
				// Properties
				} else if (tag == 975) {
					// Keys come from the session set in performServerSearch, so results are filed
					// under the searched mailbox, with flags set to 1.
					message.accountKey = session.getAccount().getId();
					message.mailboxKey = session.getMailbox().getId();
					message.flags = 1;
					parser.handleUnknownTag(tag);
					parser.parseMessage(message, tag);
					if (message.conversationId != null) {
						// Conversation ids are normalized with the search filter before the
						// message's operations are appended.
						message.conversationId = ConversationUtils
								.normalizeConversationId(message.conversationId, filter);
					}
					
					message.addOperations(ops);

				} else {
					skipTag();
				}
			}
		}
	}
}

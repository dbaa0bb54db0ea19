/*
 * Fetches a single Exchange message again with an ItemOperations command and stores the result,
 * and turns a message's stored MIME data into text and HTML bodies. removeIrmProtection and
 * refetchMessage follow the same path. Each restores the message, its account and its mailbox,
 * then binds them to the account's ExchangeService and sends a WBXML request. A 200 response goes
 * to ItemOperationsParser, which writes the fetched item back under the same message id in one
 * provider batch. parseMessageBody needs no server; it works from mime data already held in a
 * MessageBody.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.common.FeatureFlags;
import com.pelvaro.emailcommon.MessageLimits;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.mime.MimeBodyParser;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.provider.EmailContent.MessageBody;
import com.pelvaro.emailcommon.provider.Mailbox;
import com.pelvaro.emailcommon.provider.MessageCertificate;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;

import com.pelvaro.emailcommon.provider.Account;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EasMessageHelper {

	/**
	 * Returns the parser's incomplete flag, not a server confirmation. It is false when the id is
	 * -1, the message or service is missing, the protocol is below 14.1, the response is not 200,
	 * or the request fails.
	 */
	public static boolean removeIrmProtection(Context context, long messageId)
	{
	    boolean irmHeaderRemoved = false;
	
	    if (messageId != -1L) {	
	    	Message2 message = Message2.restore(context, messageId);
	    	if (message != null) {
				final Account account = Account.restoreAccountWithId(context,message.accountKey);
				final Mailbox mailbox = Mailbox.restoreMailboxWithId(context, message.mailboxKey);
				final ExchangeService service = ExchangeService.forAccount(context, account);
	
				if (service != null) {
		    		// The parser later reads getAccount and getMailbox from this service to set
		    		// the keys of the saved message, so both must be bound before the command is
		    		// sent.
		    		service.setAccount(account);
		    		service.setMailbox(mailbox);
		    		
		            if (service.getProtocolVersion() >= 14.1) {
		                try {
		                    //send request to server to remove IRM Protection from this message
		                    final WbxmlWriter request = new WbxmlWriter();
		                    //Send ItemOperations request to server to download this message.
		                    request.start(1285).start(1286);
		                    request.data(1287, "Mailbox");
		                    // A clientId alone identifies the item. Without one, the mailbox
		                    // server id and the message server id are sent together.
		                    if (message.clientId != null) {
		                    	request.data(984, message.clientId);
		                    } else {
		                    	request.data(18, mailbox.getServerId());
		                    	request.data(13, message.serverId);
		                    }
		                    request.start(1288);
	
		                    // Despite its name, truncationEnabled holds whether HTML is allowed
		                    // for the account. It selects "2" or "1" below, and the truncation
		                    // limit falls back to "100000".
		                    boolean truncationEnabled = MessageLimits.isHtmlAllowedForAccount(context, account.getId());
	                        request.start(1093);
	                        request.data(1094, truncationEnabled ? "2" : "1");
	                        request.data(1095, MessageLimits.getTruncationLimit(context, account.getId(), truncationEnabled, "100000"));
	                        // The first end closes the 1093 element. The end after the optional
	                        // 1541 value closes 1288, so 1560 is written inside 1286, and the
	                        // final two ends close 1286 and then 1285.
	                        request.end();
	                        
	                        if(ExchangeConfig.isEnabled())
	                        {
	                          request.data(1541, "1");
	                        }
	                        request.end();
	                        
	                        request.tag(1560);
	                        request.end().end().done();
	                        
	                        HttpResponseHelper response = service.sendCommand("ItemOperations", request.toByteArray());
	
	                        try {                    	
	                            if (response.getStatusCode() == 200) {
	                                InputStream inputStream = response.getStream();
			    	                ItemOperationsParser ioParser = new ItemOperationsParser(inputStream, service, messageId);
			    	                ioParser.parse();
			    	                
			    	                // True only when some parsed item was left with null
			    	                // pendingAttachments. The flag stays false when the status
			    	                // code is not 200.
			    	                irmHeaderRemoved = ioParser.isIncomplete();
	                            } 
	                        } finally {
	                            // The response is closed even when parsing throws, including when
	                            // the provider batch fails inside parseFetch.
	                            response.close();
	                        }
	                    }  catch (IOException e) {    
	                    	// Failures are logged and not rethrown, so callers only see the
	                    	// boolean result.
	                    	LogHelper.error("EasMessageHelper", "Caught IO Exception in removeIrmProtectionForMessage " + e.getMessage());
	                    } catch (SyncBlockException e) {
	    					LogHelper.error("EasMessageHelper", "Caught SyncEngineBlockException in removeIrmProtectionForMessage, " + e);
	    				}
	                }
	            }     	
	        }
	    }
	
	    return irmHeaderRemoved;
	}
	
	/**
	 * Reports success only when the response is 200 and its top-level status value is 1. A parsed
	 * and saved item still counts as failure if the status element is missing, because status then
	 * stays 0.
	 */
	public static boolean refetchMessage(Context context, long messageId)
	{
	    boolean refetchMessageSuccess = false;
	
	    if (messageId != -1L) {	
	    	Message2 message = Message2.restore(context, messageId);
	    	if (message != null) {
				final Account account = Account.restoreAccountWithId(context,message.accountKey);
				final Mailbox mailbox = Mailbox.restoreMailboxWithId(context,message.mailboxKey);
				final ExchangeService service = ExchangeService.forAccount(context, account);
	
				if (service != null) {
		    		service.setAccount(account);
		    		service.setMailbox(mailbox);
		    		
	                try {
	                	// With isBodyHeader false, the body part of the request follows the
	                	// protocol version, HTML-allowed and message-size rules in
	                	// buildFetchRequest.
	                	WbxmlWriter request = buildFetchRequest(context, account, mailbox, message, false);
	               
	                    HttpResponseHelper response = service.sendCommand("ItemOperations", request.toByteArray());
	
	                    try {                    	
	                        if (response.getStatusCode() == 200) {
	                            InputStream inputStream = response.getStream();
	    	                    ItemOperationsParser ioParser = new ItemOperationsParser(inputStream, service, messageId);
	    	                    ioParser.parse();
	    	                    
	    	                    if(ioParser.getStatus() == 1)
	    	                    { 
	    	                    	refetchMessageSuccess = true;
	    	                    }
	                        } 
	                    } finally {
	                        response.close();
	                    }
	            	}  catch (IOException e) {    
	                	LogHelper.error("EasMessageHelper", "Caught IO Exception during Message refetch " , e);
	                } catch (SyncBlockException e) {
	    				LogHelper.error("EasMessageHelper", "Caught SyncEngineBlockException during Message refetch : " + e);
	    			}
		                
	            }     	
	        }
	    }
	    
	    return refetchMessageSuccess;
	}

	/**
	 * Returns true only after the parsed body and the message are saved in one batch. It returns
	 * false when the message already reports a parsed body, when the MIME data cannot be parsed,
	 * or when the batch fails.
	 */
	public static boolean parseMessageBody(Context context, Account account, Message2 message,
                                          AccountPolicy policy, MessageBody body) {
        try {
            // Inflate the message from the mime data
            message.prepare();

            // prepare must run first, because the parser fills textBody and htmlBody on this same
            // message object, and those values are saved below.
            MimeBodyParser.parse(context, policy, account, message, body.getMimeData());

            if (!message.isBodyParsed()) {
                // Save the parsed body
                body.setTextContent(message.textBody);
                body.setHtmlContent(message.htmlBody);
				// The message's existing attachment rows are deleted before the save operations
				// are built from the newly parsed message.
				AttachmentUtilities
						.deleteMessageAttachments(context, account.getId(), message.getId());

                // The body update matches rows by messageKey and sets mimeData to null, so a later
                // call has no MIME data left to parse for this body.
                ArrayList<ContentProviderOperation> ops = new ArrayList<>();

                // Save the parsed text and html in the message's body and clear its mimeData
                ops.add(ContentProviderOperation
						.newUpdate(EmailContent.MessageBody.CONTENT_URI)
                        .withSelection("messageKey=?", new String[] { String.valueOf(message.getId()) })
                        .withValue("textContent", message.textBody)
                        .withValue("htmlContent", message.htmlBody)
                        .withValue("mimeData", null)
						.build());

                // Save the message to db
                message.addSaveOperations(ops);
                try {
                    ContentProviderResult[] results = citrix.android.content.Context.getContentResolver(context)
                            .applyBatch("com.pelvaro.email.provider", ops);

                    // The results array is paired with the message's back references, so the batch
                    // must hold the body update first and the message's own operations after it,
                    // in that order.
                    MessageCertificate.applyBackReferences(results, message.backReferences);

                    return true;
                } catch (RemoteException e) {
                    LogHelper.error("EasMessageHelper",
                            "RemoteException while saving mime body parse results: "
                                    + e.getMessage());
                } catch (OperationApplicationException e) {
                    LogHelper.error("EasMessageHelper",
                            "OperationApplicationException while saving mime body parse results: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            // Can't parse the mimeData, bail
            LogHelper.error("EasMessageHelper", "Failed to parse message mimeData : " + e.getMessage());
        }

        return false;
    }
	
    // Numbers passed to the writer are WBXML tag codes
    public static WbxmlWriter buildFetchRequest(Context context, Account account, Mailbox mailbox, Message2 message, boolean isBodyHeader) {
        // Double.parseDouble throws NumberFormatException for a non-numeric version string, and
        // nothing in this method catches it.
        double protocolVersion = Double.parseDouble(account.getProtocolVersion());
        WbxmlWriter request = null;
        try {
            request = new WbxmlWriter();
            // Send ItemOperations request to server to download this message.
            request.start(1285).start(1286);
            request.data(1287, "Mailbox");
            if (message.clientId != null) {
                request.data(984, message.clientId);
            } else {
                request.data(18, mailbox.getServerId());
                request.data(13, message.serverId);
            }
            request.start(1288);
            // The header-only request always sends the fixed values "2" and "4", whatever the
            // protocol version or account settings.
            if(isBodyHeader)
            {
                request.data(34, "2");
                request.start(1093);
                request.data(1094, "4");
                request.end();
            }
            else
            {
                boolean truncationEnabled = MessageLimits.isHtmlAllowedForAccount(context, account.getId());
                // Example: at version 14.1, with the flag on, HTML allowed and a 500000-byte
                // message (at most 1048576), bodyType becomes "4", so 34 "2" and 1094 "4" are
                // written. If HTML is not allowed, bodyType stays "2", 34 is skipped, and 1094
                // gets "1".
                if (protocolVersion >= 12.0) {
                    String bodyType = "2";
                    if (FeatureFlags.isLargeMailBoxOptimisation() && truncationEnabled
                            && EmailContent.getEmailSize(context, message.getId())
                            <= 1048576) {
                        bodyType = "4";
                    }
                    if (bodyType.equals("4")) {
                        request.data(34, "2");
                    }
                    request.start(1093);
                    request.data(1094,
                            truncationEnabled ? bodyType : "1");
                    request.end();
                } else {
                    // Below 12.0 no 1093 element is written. Only tag 34 is sent, with "2" or "0".
                    request.data(34, (truncationEnabled
                            ? "2"
                            : "0"));
                }
            }

            if (protocolVersion >= 14.1) {
                if(ExchangeConfig.isEnabled()) {
                    request.data(1541, "1");
                }
            }

            // This end closes 1288. The chained ends then close 1286 and 1285 before done.
            request.end();
            request.end().end().done();
        } catch (IOException e) {
            LogHelper.error("EasMessageHelper", "IOException occurred while creating serializer : " + message.getId() + ", Exception : " + e);
        }
        // Null is returned only if the WbxmlWriter constructor throws. An IOException raised later
        // returns the partly written writer.
        return request;
    }

	/**
	 * Walks an ItemOperations response. parse saves fetched items and records the status, while
	 * parseImageId only reads one body value. Both read the same top-level status, so one parser
	 * instance should take only one of these paths.
	 */
	public static class ItemOperationsParser extends WbxmlParser {
		/**
		 * Holds 0 until a 1293 element is read. A later 1293 element overwrites an earlier one.
		 */
		private int status = 0;
	
	    private final ExchangeService service;
	    
	    private boolean incomplete = false;
	    
	    /**
	     * The row id given to every parsed item, so server data overwrites the existing local
	     * message instead of creating a new one.
	     */
	    private long messageId;
		
	    public ItemOperationsParser(InputStream inputStream, ExchangeService service, long messageId) throws IOException {
	        super(inputStream);
	        this.service = service;
	        this.messageId = messageId;
	    }

	    public int getStatus() {
	        return status;
	    }
	    
	    public boolean isIncomplete() {
	        return incomplete;
	    }

	    /**
	     * Save operations for every fetched item are collected first and applied in one batch
	     * after the loop. A failed batch is logged and rethrown as an IOException, so parse fails.
	     */
	    private void parseFetch() throws IOException {
	        final ItemOperationsSession session = new ItemOperationsSession(service);
	        final ItemOperationsSession.SyncResponseParser writer = session.new SyncResponseParser(this, session);
	        final ArrayList<ContentProviderOperation> ops = new ArrayList<>();
	        // One Message2 is reused for every 1291 element in this fetch. Each one adds another
	        // set of save operations for the same id.
	        Message2 message = new Message2();
	        message.setId(messageId);

	        while (nextTag(1286) != 3) {
	            if (tag == 13) {
	                message.serverId = getValue();
	            } else if (tag == 984) {
	                message.clientId = getValue();	            	
	            } else if (tag == 1291) {
	                // The keys come from the bound service, not from the response, which is why
	                // the callers set the account and mailbox before sending.
	                message.accountKey = service.getAccount().getId();
	                message.mailboxKey = service.getMailbox().getId();
	                message.flags = 1;
	                writer.parseMessage(message, tag);
	                // The incomplete flag is only ever set to true. Once any item leaves
	                // pendingAttachments null, the flag stays true for the whole parse.
	                if (message.pendingAttachments == null) {
	                    incomplete = true;
	                }
	                if (message.attachments != null && message.attachments.size() > 0) {
						AttachmentUtilities.deleteMessageAttachments(service.getContext(), message.accountKey, message.getId());
	                }
	                message.addSaveOperations(ops);
	            } else {
	                skipTag();
	            }
	        }
	        try {
	            // A batch is applied for each fetch element. An empty ops list still reaches
	            // applyBatch when the fetch held no 1291 element.
	            session.resolver.applyBatch("com.pelvaro.email.provider", ops);
	            if (ExchangeConfig.verboseLogging) {
	                service.log(new String[]{"Saved " + ops.size() + " item operations results"});
	            }
	        } catch (RemoteException e) {
	        	LogHelper.error("EasMessageHelper", "RemoteException while saving ItemOpertions results: " + e.getMessage());
	        	throw new IOException(e);
	        } catch (OperationApplicationException e) {
	        	LogHelper.error("EasMessageHelper", "OperationApplicationException while saving ItemOpertions results: " + e.getMessage());
	        	throw new IOException(e);
	        }
	    }
	
	    /**
	     * Sends each 1286 element inside the response to parseFetch and skips everything else, so
	     * several fetched items are saved in separate batches.
	     */
	    private void parseResponse() throws IOException {
	        while (nextTag(1294) != 3) {
	            if (tag == 1286) {
	                parseFetch();
	            } else {
	                skipTag();
	            }
	        }
	    }
	    
	    @Override
	    public boolean parse() throws IOException {
	        // A stream that does not open with 1285 is rejected with an IOException before any
	        // state changes.
	        if (nextTag(0) != 1285) {
	            throw new IOException();
	        }
	        
	        while (nextTag(0) != 3) {
	            if (tag == 1293) {
	                status = getValueInt();
	            } else if (tag == 1294) {
	                parseResponse();
	            } else {
	                skipTag();
	            }
	        }
	        // Returns false in every case. Callers read getStatus and isIncomplete instead.
	        return false;
	    }

	    /**
	     * Returns the value found in the 1099 element, or an empty string. It also records the
	     * status, but it never saves anything.
	     */
	    public String parseImageId() throws IOException {
	    	String imageId = "";
	        if (nextTag(0) != 1285) {
	            throw new IOException();
	        }
	        while (nextTag(0) != 3) {
	            if (tag == 1293) {
	                status = getValueInt();
	            } else if (tag == 1294) {
	            	imageId = readItemResult();
	            } else {
	                skipTag();
	            }
	        }
			return imageId;
	    }
	    

	    /**
	     * Later items overwrite earlier ones. Example: if the first item carries a 1099 value and
	     * the second has none, the result is an empty string.
	     */
	    private String readItemResult() throws IOException {
	    	String imageId = "";
	        while (nextTag(1294) != 3) {
	            if (tag == 1286) {
	            	imageId = readItem();
	            } else {
	                skipTag();
	            }
	        }
			return imageId;
	    }
	    

	    private String readItem() throws IOException {
	    	String imageId = "";
	        while (nextTag(1286) != 3) {
	            if (tag == 1291) {
	            	imageId = readItemProperty();
	            } else {
	                skipTag();
	            }
	        }
			return imageId;
	    }
	    

	    private String readItemProperty() throws IOException {
	    	String imageId = "";
	        // The loop ends at the close of the properties element it was entered from.
	        while (nextTag(1291) != 3) {
	            if (tag == 1098) {
	            	imageId = readBody();
	            } else {
	                skipTag();
	            }
	        }
			return imageId;
	    }

	    /**
	     * Keeps the last 1099 value inside this body element and skips any other child element.
	     */
	    private String readBody() throws IOException {
	    	String imageId = "";
	        while (nextTag(1098) != 3) {
	            if (tag == 1099) {
	            	imageId = getValue();
	            } else {
	                skipTag();
	            }
	        }
			return imageId;
	    }
	}

}

/*
 * Downloads one mail or calendar attachment into the app's attachment content URI. It reports
 * progress and a final status through the service callback and sends outcome events to analytics.
 * loadAttachment picks the request form by protocol version: a WBXML ItemOperations body at 14.0
 * and above, otherwise a GetAttachment command with the attachment name in the command string. The
 * body is copied either by copyStream or by a multipart or plain strategy that is given this
 * loader and the open streams. Static fields track the one in-flight request so the static
 * abortDownload can cancel it, and loadAttachment's finally block turns the cancel, interrupt and
 * success flags into one closing status.
 */
package com.pelvaro.exchange.sync;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.analytics2.AnalyticsReporter;
import com.pelvaro.emailcommon.exception.CertificateValidationException;
import com.pelvaro.emailcommon.exception.HostnameVerificationException;
import com.pelvaro.emailcommon.exception.SyncBlockException;
import com.pelvaro.emailcommon.http.HttpRequest2;
import com.pelvaro.emailcommon.provider.EmailContent.Attachment;
import com.pelvaro.emailcommon.provider.EmailContent.Message2;
import com.pelvaro.emailcommon.utility.AttachmentUtilities;
import com.pelvaro.exchange.AttachmentRequest;
import com.pelvaro.exchange.ExchangeConfig;
import com.pelvaro.exchange.ExchangeController;
import com.pelvaro.exchange.ExchangeService;
import com.pelvaro.exchange.HttpResponseHelper;
import com.pelvaro.exchange.SyncException;
import com.pelvaro.exchange.text.CharEscaper;
import com.pelvaro.emailcommon.exception.ClientCertificateException;
import com.pelvaro.socks.ProxyException;
import com.pelvaro.socks.ProxyReplyException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;

/**
 * The tracking state is static, so only one download is followed at a time: a second load
 * overwrites currentRequest and currentAttachmentId, and abortDownload can reach only the latest
 * one.
 */
public class AttachmentLoader {
    public static final String TAG = "d";

    /**
     * Underscore, colon, slash and period are marked safe so escapeName passes them through
     * unchanged; every other character is left to CharEscaper's own escaping.
     */
    private static class AttachmentNameEscaper
            extends CharEscaper {
        @Override
        protected boolean isSafe(char c) {
            return (c == '_') || (c == ':') || (c == '/') || (c == '.');
        }
    }

    private final ExchangeService exchangeService;
    private final Context context;
    private final ContentResolver contentResolver;
    private final Attachment attachment;
    private final long messageKey;
    private final long attachmentId;
    private final Message2 message;
    private final int attachmentSize;
    private final Uri attachmentUri;
    /**
     * Set just before executeRequest so abortDownload can cancel a request still waiting on the
     * network; cleared by abortDownload and by loadAttachment's finally block.
     */
    private static HttpRequest2 currentRequest;
    /**
     * Set back to -1 after a download finishes or is aborted; before the first load it keeps the
     * default 0.
     */
    private static long currentAttachmentId;
    /**
     * Volatile because abortDownload sets it while copyStream and loadAttachment poll it; it is
     * cleared again once loadAttachment's finally block has reported it.
     */
    private static volatile boolean cancelled;
    /**
     * Copied from abortDownload's fromHomeActivity; it makes the closing status 54 instead of 35
     * and suppresses the "Download aborted" analytics event.
     */
    private static boolean abortedInternally;

    public AttachmentLoader(ExchangeService exchangeService, AttachmentRequest attachmentRequest) {
        this.exchangeService = exchangeService;
        this.context = exchangeService.getContext();
        this.contentResolver = exchangeService.getContentResolver();
        this.attachment = attachmentRequest.attachment;
        this.attachmentId = this.attachment.getId();
        this.attachmentSize = ((int) this.attachment.mSize);
        this.messageKey = this.attachment.mMessageKey;
        // Null when no stored message has this key, as for calendar attachments identified only by
        // an event id; loadAttachment and isMailAttachment both depend on that.
        this.message = Message2.restoreWithId(this.context, this.messageKey);

        this.attachmentUri = AttachmentUtilities.getAttachmentUri(this.attachment.mAccountKey, this.attachmentId);
        // Resets the shared flag, so a cancel left over from an earlier download does not stop
        // this one.
        cancelled = false;
    }

    /**
     * A RemoteException from the callback is swallowed so a dead listener never aborts the
     * download; the progress argument is always 0 here.
     */
    private void sendStatus(int status) {
        try {
            ExchangeController.getServiceCallback().onAttachmentStatus(this.messageKey, this.attachmentId, status, 0);
        }
        catch (RemoteException localRemoteException) {
        }
    }

    /**
     * Reports status 1 with a percentage; copyStream throttles how often this is called.
     */
    private void sendProgress(int progress) {
        try {
            ExchangeController.getServiceCallback().onAttachmentStatus(this.messageKey, this.attachmentId, 1, progress);
        }
        catch (RemoteException localRemoteException) {
        }
    }

    /**
     * Skipped when cancelled so an aborted download is not recorded as available; otherwise it
     * stores the content URI, sets uiState 3 and reports status 0. Every success path in
     * loadAttachment calls it before setting attachmentDownloadSucceeded.
     */
    private void updateAttachmentRecord() {
        if (cancelled) {
            return;
        }
        ContentValues attachmentValues = new ContentValues();
        attachmentValues.put("contentUri", this.attachmentUri.toString());
        attachmentValues.put("uiState", Integer.valueOf(3));
        this.attachment.update(this.context, attachmentValues);
        sendStatus(0);
    }

    /**
     * Reads in chunks of up to 16384 bytes until end of stream, or until cancelled is seen at the
     * top of the loop, so after a cancel at most the chunk already being read is written.
     * expectedBytes only drives progress and the final log; a value of zero or less turns progress
     * reports off.
     */
    void copyStream(InputStream in, OutputStream out, int expectedBytes)
            throws IOException {
        byte[] bytes = new byte[16384];
        int lastCallbackPos = 0;

        int totalRead = 0; int lastPercent = -1;
        this.exchangeService.userLog("Expected attachment length: ", expectedBytes);
        for (;;) {
            if (cancelled) {
                break;
            }
            int read = in.read(bytes, 0, 16384);
            if (read < 0) {
                this.exchangeService.userLog("Attachment load reached EOF, totalRead: ", totalRead);
                break;
            }
            totalRead += read;
            out.write(bytes, 0, read);

            if (expectedBytes > 0) {
                // The product is computed as a long so it cannot overflow int on very large
                // files.
                int percent = (int) ((long) totalRead * 100 / expectedBytes);
                // Progress is sent only when the percentage rises and more than 16384 bytes have
                // arrived since the last report. With expectedBytes 100000 and full reads: after
                // the first read 16384 is not above 0 + 16384, so nothing is sent. The second read
                // (32768) sends 32, the third (49152) is skipped, and the fourth (65536) sends 65.
                if ((percent > lastPercent) && (totalRead > lastCallbackPos + 16384)) {
                    sendProgress(percent);
                    lastCallbackPos = totalRead;
                    lastPercent = percent;
                }
            }
        }

        // Only logged: the extra bytes have already been written to the output.
        if (totalRead > expectedBytes) {
            this.exchangeService.userLog("Read more than expected: ", totalRead);
        }
    }

    /**
     * A null str throws NullPointerException at str.length(); the extra 16 only gives the builder
     * room beyond the input length.
     */
    static String escapeName(String str) {
        CharEscaper ce = new AttachmentNameEscaper();
        StringBuilder sb = new StringBuilder(str.length() + 16);
        ce.escape(sb, str);
        return sb.toString();
    }

    /**
     * Only the missing-record and low-storage exits return before the try block, so they send
     * their own status and skip the finally. Every other path ends in the finally block, including
     * a thrown SyncBlockException. That block sends a closing status whenever the download was
     * cancelled or did not succeed. IOExceptions are classified for analytics and then rethrown.
     */
    public void loadAttachment()
            throws IOException, SyncBlockException {
        // Published before any network call so abortDownload can match this id while the request
        // runs.
        currentAttachmentId = this.attachmentId;
        LogHelper.debug(TAG, "AttachmentLoader.loadAttachment(), starting attachment download, id : " + this.attachmentId);

        String downloadType = "AttachmentDownloadPrefetch";
        // Bit 0x2 of mFlags selects the user-request label; otherwise the download is counted as a
        // prefetch. Every analytics event below uses this label.
        if ((this.attachment.mFlags & 0x2) != 0) {
            downloadType = "AttachmentDownloadUserRequest";
        }

        String downloadFailEvent = "AttachmentDownloadFailure";
        // A loader without a stored message uses the calendar names for its failure and success
        // events.
        if (!isMailAttachment()) {
            downloadFailEvent = "CalendarAttachmentDownloadFailure";
        }

        // With neither a message nor an event id, status 16 is sent and the method returns without
        // making a request.
        if ((this.message == null) && (this.attachment.mEventId == 0L)) {
            sendStatus(16);
            return;
        }

        // Sends 0% before the storage check and the request, so listeners see progress before any
        // network work.
        sendProgress(0);

        // Space is checked against the size stored on the attachment, not against the length of
        // the eventual response.
        if (!AttachmentUtilities.hasFreeSpace(this.context, this.attachmentSize)) {
            LogHelper.error(TAG, "Attachment couldn't be downloaded as there isn't enough space available in the device");
            sendStatus(37);
            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAbortedInsufficientStorage", -1, this.context);

            return;
        }
        HttpResponseHelper response = null;
        boolean attachmentDownloadSucceeded = false;
        // Set only when the download strategy reports an interruption; reported with its own status
        boolean downloadInterrupted = false;
        try {
            // The start and end calls must stay balanced: the two ends on the closing line close
            // the two elements opened on the first start line, in reverse order.
            if (this.exchangeService.getProtocolVersion() >= 14.0D) {
                boolean isHtml = isTextMimeType(this.attachment.mMimeType);
                WbxmlWriter writer = new WbxmlWriter();
                writer.start(1285).start(1286);
                    writer.data(1287, "Mailbox");
                    writer.data(1105, this.attachment.mLocation);
                // Only at 14.1 and above, and only with IRM enabled, is an extra element added; it
                // opens and closes inside the inner element.
                if (this.exchangeService.getProtocolVersion() >= 14.1) {
                    if (ExchangeConfig.isIrmEnabled()) {
                        writer.start(1288);
                        writer.data(1541, "1");
                        writer.end();
                    }
                }
                writer.end().end().done();
                // isHtml is true for any text/ MIME type; the request is published in
                // currentRequest before it executes so it can be cancelled mid-flight.
                currentRequest = this.exchangeService.createRequest("ItemOperations", HttpRequest2.HttpMethod.POST, isHtml, true);
                currentRequest.addHeader("MS-ASAcceptMultiPart", "T");
                currentRequest.setBody(writer.toByteArray());
                response = this.exchangeService.executeRequest(currentRequest);
            } else {
                boolean isHtml = isTextMimeType(this.attachment.mMimeType);
                String attachmentName = this.attachment.mLocation;
                // Below 12.0 the location goes through escapeName before it is appended to the
                // command string; from 12.0 up to 14.0 it is appended as is.
                if (this.exchangeService.getProtocolVersion() < 12.0D) {
                    attachmentName = escapeName(attachmentName);
                }
                String cmd = "GetAttachment&AttachmentName=" + attachmentName;
                currentRequest = this.exchangeService.createRequest(cmd, HttpRequest2.HttpMethod.POST, isHtml, false);
                currentRequest.addHeader("MS-ASAcceptMultiPart", "T");
                response = this.exchangeService.executeRequest(currentRequest);
            }

            int statusCode = response.getStatusCode();
            LogHelper.debug(TAG, "attachment download status code:" + statusCode);

            // Only a 200 can lead to stored data; any other code goes to analytics classification
            // and, unless cancelled, ends with status 17 from the finally block.
            if (statusCode == 200) {
                // When isSuccess reports true the body is not read. At 14.0 and above this is
                // logged and reported as an empty response, and the download is left unsucceeded.
                // Older versions update the record and count it as a success.
                if (response.isSuccess()) {
                    if (this.exchangeService.getProtocolVersion() >= 14.0D) {
                        this.exchangeService.errorLog("AttachmentLoader: Attachment download 200, with empty response, EAS version "
                                + this.exchangeService.getProtocolVersion());
                        if (!cancelled) {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusEmptyResponse", -1, this.context);
                        }
                    } else {
                        updateAttachmentRecord();
                        if (!cancelled) {
                            String eventType = "AttachmentDownloadSuccess";
                            if (!isMailAttachment()) eventType = "CalendarAttachmentDownloadSuccess";
                            AnalyticsReporter.sendEvent(downloadType, eventType, null, -1, this.context);
                        }
                        attachmentDownloadSucceeded = true;
                    }
                } else {
                    // Otherwise the body is streamed into the attachment's content URI, and the
                    // inner finally flushes and closes the output stream whether or not the copy
                    // succeeds.
                    InputStream is = response.getStream();
                    OutputStream os = null;
                    try {
                        os = citrix.android.content.ContentResolver.openOutputStream(this.contentResolver, this.attachmentUri);
                        // Below 14.0 the body is the raw file. A content length of 0 skips the
                        // copy but still marks the attachment as downloaded. A negative length
                        // falls back to the stored size: length -1 with a stored size of 50000
                        // makes copyStream report percentages against 50000.
                        if (this.exchangeService.getProtocolVersion() < 14.0D) {
                            int contentLength = response.getContentLength();
                            if (contentLength != 0) {
                                if (contentLength < 0) {
                                    contentLength = this.attachmentSize;
                                }
                                copyStream(is, os, contentLength);
                            }
                            updateAttachmentRecord();
                            if (!cancelled) {
                                String eventType = "AttachmentDownloadSuccess";
                                if (!isMailAttachment()) eventType = "CalendarAttachmentDownloadSuccess";
                                AnalyticsReporter.sendEvent(downloadType, eventType, null, -1, this.context);
                            }
                            attachmentDownloadSucceeded = true;
                        }
                        else {
                            // A multipart response goes to MultipartAttachmentStrategy, any other
                            // to PlainAttachmentStrategy with the stored size. Success updates the
                            // record; an interruption only sets downloadInterrupted, so the
                            // finally block sends status 36.
                            AttachmentStrategy attachmentStrategy = null;
                            if (response.isMultipartSync()) {
                                attachmentStrategy = new MultipartAttachmentStrategy(this, is, os);
                            } else {
                                attachmentStrategy = new PlainAttachmentStrategy(this, is, os, this.attachmentSize);
                            }
                            attachmentStrategy.process();

                            if (attachmentStrategy.isSuccess()) {
                                updateAttachmentRecord();
                                if (!cancelled) {
                                    String eventType = "AttachmentDownloadSuccess";
                                    if (!isMailAttachment()) eventType = "CalendarAttachmentDownloadSuccess";
                                    AnalyticsReporter.sendEvent(downloadType, eventType, null, -1, this.context);
                                }
                                attachmentDownloadSucceeded = true;
                            } else if (attachmentStrategy.isInterrupted()) {
                                downloadInterrupted = true;
                            }
                            // The strategy status is mapped to an analytics detail even after a
                            // success. Status 1 maps to null and sends nothing, and codes not
                            // listed here are described by SyncException.Status.describe.
                            String eventDetail = null;
                            switch (attachmentStrategy.getStatus()) {
                                case 8:
                                    eventDetail = "WBXMLStatusInvalidByteRange";
                                    break;
                                case 13:
                                    eventDetail = "WBXMLStatusItemConversionFailed";
                                    break;
                                case 15:
                                    eventDetail = "WBXMLStatusResourceAccessDenied";
                                    break;
                                case 6:
                                    eventDetail = "WBXMLStatusDocumentLibraryObjectNotFound";
                                    break;
                                case 5:
                                    eventDetail = "WBXMLStatusDocumentLibraryAccessDenied";
                                    break;
                                case 4:
                                    eventDetail = "WBXMLStatusDocumentLibraryBadURI";
                                    break;
                                case 7:
                                    eventDetail = "WBXMLStatusDocumentLibraryServerConnectError";
                                    break;
                                case 9:
                                    eventDetail = "WBXMLStatusUnknownStore";
                                    break;
                                case 11:
                                    eventDetail = "WBXMLStatusDataTooLarge";
                                    break;
                                case 10:
                                    eventDetail = "WBXMLStatusEmptyFile";
                                    break;
                                case 14:
                                    eventDetail = "WBXMLStatusInvalidAttachmentID";
                                    break;
                                case 17:
                                    eventDetail = "WBXMLStatusCredentialsRequired";
                                    break;
                                case 2:
                                    eventDetail = "WBXMLStatusProtocolError";
                                    break;
                                case 12:
                                    eventDetail = "WBXMLStatusIOError";
                                    break;
                                case 1:
                                    eventDetail = null;
                                    break;
                                case 16:
                                    eventDetail = "WBXMLStatusPartialSuccess";
                                    break;
                                case 3:
                                    eventDetail = "WBXMLStatusServerError";
                                    break;
                                default:
                                    {
                                        eventDetail = SyncException.Status.describe(attachmentStrategy.getStatus());
                                    }
                            }

                            // Nothing is sent when the download was cancelled or the detail is
                            // null or empty.
                            if (!cancelled && !TextUtils.isEmpty(eventDetail)) {
                                AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, eventDetail, -1, this.context);
                            }
                        }
                    } catch (FileNotFoundException e) {
                        // A missing output file is only logged and not rethrown, so the download
                        // ends unsucceeded and, unless cancelled, the finally block sends status
                        // 17.
                        this.exchangeService.errorLog("AttachmentLoader: Can't get attachment; write file not found?", e);
                    } finally {
                        // os stays null if openOutputStream threw, so only an opened stream is
                        // flushed and closed; a close failure is logged and does not change the
                        // result.
                        if (os != null) {
                            try {
                                os.flush();
                                os.close();
                            } catch (IOException e) {
                                LogHelper.error(TAG, "Error thrown while closing the stream");
                            }
                        }
                    }
                }
            } else {
                // The checks run in order and the first match names the failure, so a code already
                // caught by an earlier helper never reaches the explicit 503 or 400 tests.
                if (!cancelled) {
                    // message can be null here for calendar attachments, so the account key is
                    // taken from the attachment.
                    if (HttpResponseHelper.isAuthFailureWithCleanup(this.context, statusCode, this.attachment.mAccountKey)) {
                        AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAuthFailed", -1, this.context);
                    } else {
                        if (HttpResponseHelper.isProvisioningError(this.context, statusCode, this.attachment.mAccountKey))
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent,
                                    "AttachmentDownloadStatusProvisionError", -1, this.context);
                        else if (HttpResponseHelper.isServerError(statusCode)) {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusServerError", -1, this.context);
                        } else if (HttpResponseHelper.isNotFound(statusCode)) {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusResourceNotFound", -1, this.context);
                        } else if (503 == statusCode) {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusServiceUnavailable", -1, this.context);
                        } else if (400 == statusCode) {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusBadRequest", -1, this.context);
                        } else {
                            AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "Unknown error, error code: " + statusCode, -1, this.context);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // The exception is classified only when not cancelled and is always rethrown; branches
            // are tested in order and the first match wins.
            if (!cancelled) {
                Throwable cause = e.getCause();
                // Certificate and hostname failures are recognised only as the direct cause of the
                // IOException, not deeper in the cause chain.
                if ((cause != null) && ((cause instanceof CertificateValidationException) || (cause instanceof HostnameVerificationException))) {
                    if ((cause instanceof CertificateValidationException)) {
                        AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusCertificateInvalid", -1, this.context);
                    }
                    else {
                        AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAGHostNameMismatch", -1, this.context);
                    }
                }
                else if ((e instanceof ProxyReplyException)) {
                    AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusSTAValidationError", -1, this.context);
                }
                else if (isClientCertificateFailure(e)) {
                    AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAGClientCertError", -1, this.context);
                }
                else if ((e instanceof ProxyException)) {
                    // An UnknownHostException cause is reported as an unknown-host error; any
                    // other cause of a ProxyException is reported as a handshake error.
                    if (e.getCause() instanceof UnknownHostException) {
                        AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAGUnknownHostError", -1, this.context);
                    }
                    else {
                        AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusAGHandshakeError", -1, this.context);
                    }
                }
                else if ((e instanceof UnknownHostException)) {
                    AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusExchangeUnknownHostError", -1, this.context);
                }
                else {
                    AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "AttachmentDownloadStatusIOError", -1, this.context);
                }
            }
            throw e;
        } finally {
            // The response is closed on every path, including rethrown exceptions, before the
            // closing status is chosen.
            if (response != null) {
                response.close();
            }
            // Cancellation takes priority over interruption and failure. The flag is reset so the
            // next load starts clean. Status 54 is sent for an abort with fromHomeActivity set and
            // 35 otherwise, and only the second is counted in analytics.
            if (cancelled) {
                cancelled = false;
                if (abortedInternally) {
                    sendStatus(54);
                } else {
                    sendStatus(35);
                    AnalyticsReporter.sendEvent(downloadType, downloadFailEvent, "Download aborted", -1, this.context);
                }
                abortedInternally = false;
            } else if (downloadInterrupted) {
                sendStatus(36);
            } else if (!attachmentDownloadSucceeded) {
                // Covers non-200 codes, unsucceeded strategies and exceptions alike; a successful
                // download sends nothing more here.
                sendStatus(17);
            }

            // Clearing the shared tracking makes abortDownload return false for this id from now
            // on.
            currentRequest = null;
            currentAttachmentId = -1L;
        }
    }

    /**
     * Only the immediate cause is checked, so a ClientCertificateException wrapped one level
     * deeper gives false.
     */
    protected boolean isClientCertificateFailure(IOException e) {
        boolean isClientCertificateFailure = false;
        Throwable rootCause = e.getCause();
        if ((rootCause != null) && ((rootCause instanceof ClientCertificateException))) {
            isClientCertificateFailure = true;
        }

        return isClientCertificateFailure;
    }

    /**
     * String.matches needs the whole string to match, so "text/html" gives true while
     * "application/pdf" or "TEXT/html" give false; a null MIME type throws NullPointerException.
     */
    private boolean isTextMimeType(String mimeType)
    {
        return mimeType.matches("text/.*");
    }

    /**
     * Cancels and returns true only when the id equals currentAttachmentId and a request is in
     * flight; otherwise it changes nothing and returns false. currentRequest is read once into a
     * local, so the null check and cancel use the same object even if the finally block clears the
     * field in between.
     */
    public static boolean abortDownload(long attachmentId, boolean fromHomeActivity) {
        // This local shadows the static field, which is why the field is written through the class
        // name below.
        boolean cancelled = true;
        HttpRequest2 request = currentRequest;
        if ((attachmentId == currentAttachmentId) && (request != null)) {
            LogHelper.debug(TAG, "Aborting attachment download, id : " + attachmentId);
            request.cancel();
            AttachmentLoader.cancelled = true;
            abortedInternally = fromHomeActivity;
            // Clearing these here makes a repeated abort for the same id return false.
            currentAttachmentId = -1L;
            currentRequest = null;
        } else {
            cancelled = false;
        }
        return cancelled;
    }

    /**
     * True exactly when a message was found for the attachment's message key; false selects the
     * calendar event names.
     */
    private boolean isMailAttachment() {
        return this.message != null;
    }

    /**
     * Returns -1 between downloads, or 0 if no download has started since the class was loaded.
     */
    public static long getCurrentAttachmentId() {
        return currentAttachmentId;
    }
}

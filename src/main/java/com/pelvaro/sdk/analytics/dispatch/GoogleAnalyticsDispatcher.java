/*
 * Collects analytics hits in a static in-memory queue and posts them to the Google Analytics batch
 * endpoint from one background thread. queueHit adds a hit under queueLock and starts the thread
 * if none is running. The thread sets up the client id and language once. Then, every 60 seconds
 * while analytics is enabled, it swaps out the whole queue and encodes each hit as one URL-encoded
 * line. Lines are packed into a batch buffer that is posted early when it would pass 16384 bytes
 * or already holds 20 hits, and whatever remains is posted at the end of the pass. An interrupt
 * ends the loop after one last flush.
 */
package com.pelvaro.sdk.analytics.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import citrix.java.net.URL;

import com.pelvaro.sdk.analytics.state.AnalyticsState;
import com.pelvaro.sdk.googleanalytics.exception.GoogleAnalyticsException;
import com.pelvaro.sdk.logging.api.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * GoogleAnalyticsDispatcher queues analytics hits and posts them in batches to Google Analytics
 * from a background thread.
 */
@SuppressWarnings("SpellCheckingInspection")
class GoogleAnalyticsDispatcher {

    /**
     * Hits older than four hours at send time are dropped by encodeHit; appendHit only logs a
     * warning for this age.
     */
    private static final long maxHitAge = TimeUnit.HOURS.toMillis(4);

    /**
     * Refreshed from the default locale on each initialize and sent as the ul parameter of every
     * hit.
     */
    private static String userLanguage;

    private static Logger logger = Logger.getLogger("AnalyticsSvc");
    /**
     * Guards additions to the queue, the swap in drainQueue and the thread-start check in
     * queueHit.
     */
    private static final Object queueLock = new Object();
    /**
     * Sent as cid in every hit; initialize loads or creates it in the ctxmdx_analytics
     * preferences, and setClientId can replace it.
     */
    private static String clientId = null;

    /**
     * Replaced wholesale by drainQueue rather than cleared, so hits queued while a pass is sending
     * land in the new list.
     */
    private static ArrayList<QueuedHit> queue = new ArrayList<QueuedHit>();
    private static boolean initialized = false;

    /**
     * Set by startDispatchThread and cleared at the end of runDispatchThread; queueHit treats null
     * as the signal to start a new thread.
     */
    private static Thread dispatchThread = null;

    /**
     * Reads the field once into a local so it cannot become null between the check and the call;
     * the interrupt makes the thread's sleep throw, which triggers a final flush.
     */
    static void interruptDispatchThread() {
        Thread thread = dispatchThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static void initialize(Context ctx) {
        userLanguage = Locale.getDefault().toString();

        // Runs only while no id is held, so an id already set through setClientId is kept.
        if (clientId == null) {
            SharedPreferences prefs = citrix.android.content.Context.getSharedPreferences(ctx,
                    "ctxmdx_analytics",
                    Context.MODE_PRIVATE);

            String cid = prefs.getString("cid", null);
            // A missing or empty stored id is replaced by a random UUID and persisted, so later
            // process starts reuse the same id.
            if (TextUtils.isEmpty(cid)) {
                cid = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("cid", cid);
                editor.apply();
            }

            clientId = cid;
        }

        logger.info("GoogleAnalytics initialized for " + AnalyticsState.getAppLabel(ctx) + ":\n" +
                "                                                                                            version = " + AnalyticsState.getVersionName(ctx) + ",\n" +
                "                                                                                            pkgname = " + AnalyticsState.getPackageName(ctx) + ",\n" +
                "                                                                                            cid     = " + clientId);
    }

    static void setClientId(Context ctx, String cid) {
        // Empty ids and the id already in use are ignored, so nothing is written in those cases.
        if (!TextUtils.isEmpty(cid) && !cid.equals(clientId)) {
            SharedPreferences prefs = citrix.android.content.Context.getSharedPreferences(ctx,
                    "ctxmdx_analytics",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cid", cid);
            editor.apply();
            clientId = cid;
            logger.info("GoogleAnalytics cid set to " + clientId);
        }
    }

    static String getClientId() {
        return clientId;
    }

    private static void sendCache(Context ctx) {
        logger.enter("sendCacheImpl");
        // While not connected, the queue is left untouched and its hits wait for a later pass,
        // during which they may age past maxHitAge.
        if (!AnalyticsState.isNetworkConnected(ctx)) {
            logger.warning("Do not have Internet permissions to send to GoogleAnalytics");
        } else {
            ArrayList<QueuedHit> todoQueue = drainQueue();

            if (todoQueue.size() > 0) {
                sendQueuedHits(ctx, todoQueue);
            } else {
                logger.info("No analytics data to send");
            }
        }

        logger.exit("sendCacheImpl");
    }

    private static ArrayList<QueuedHit> drainQueue() {
        ArrayList<QueuedHit> drained;

        synchronized (queueLock) {
            drained = queue;
            queue = new ArrayList<QueuedHit>();
        }

        return drained;
    }

    /**
     * packetSendTime is read once so every hit in the pass is aged against the same instant;
     * tempBuffer holds one encoded hit and buffer holds the batch being built.
     */
    private static void sendQueuedHits(Context ctx, List<QueuedHit> todoQueue) {
        long packetSendTime = System.currentTimeMillis();

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ByteArrayOutputStream tempBuffer = new ByteArrayOutputStream();

        int dropped = 0;
        int hitsRead = 0;
        boolean readQueueEmpty = true;

        for (QueuedHit hit : todoQueue) {
            // encodeHit returns 1 for an encoded hit, 0 for a hit without params or a t value, -2
            // for an expired hit, -3 for an encoded hit over 8192 bytes, and -1 for an IO error.
            int result = encodeHit(ctx, hit, packetSendTime, tempBuffer);

            if (result == 0)
                continue;

            if (result == -2) {
                dropped++;
                continue;
            }
            if (result == -3) {
                logger.warning("Dropping Google Analytics entry (too large) = " + tempBuffer.toString());
                tempBuffer.reset();
                continue;
            }

            // Stops the pass; drained hits after this one are not processed and are not put back
            // on the queue.
            if (result == -1) {
                readQueueEmpty = false;
                break;
            }

            // May flush a full batch first. hitsRead only advances when the hit was appended and
            // any flush succeeded, and restarts at 1 when a flush emptied the batch.
            if (addHitToBatch(tempBuffer, buffer, hitsRead)) {
                // Example: with 20 hits batched, addHitToBatch flushes and appends the 21st, so
                // buffer.size equals tempBuffer.size and hitsRead becomes 1.
                hitsRead = (buffer.size() == tempBuffer.size()) ? 1 : hitsRead + 1;
            } else {
                readQueueEmpty = false;
                break;
            }
        }

        if (dropped > 0) {
            logger.info("Found " + dropped + " expired analytic entries that were dropped");
        }

        // An aborted pass leaves the remaining batch unsent
        if (readQueueEmpty && hitsRead > 0) {
            logger.info("Sending batch size of " + hitsRead + " data entries (" + buffer.size() + " bytes)");
            sendBatch(buffer);
        }
    }

    /**
     * Clears the caller's buffer before encoding into it, so after a return of 1 or -3 it holds
     * exactly one hit line.
     */
    private static int encodeHit(Context ctx, QueuedHit hit, long currentTime, ByteArrayOutputStream buffer) {
        int result;

        // Example: a hit queued 14,460,000 ms before the pass exceeds the 14,400,000 ms limit and
        // returns -2 without being encoded.
        if (currentTime - hit.timestamp > maxHitAge)
            result = -2;
        else {
            try {
                buffer.reset();
                if (!appendHit(buffer, hit, ctx)) {
                    result = 0;
                } else if (buffer.size() > 8192)
                    result = -3;
                else {
                    result = 1;
                }
            } catch (IOException ce) {
                logger.warning("IOException1: Abort sending remaining entries");
                result = -1;
            }
        }

        return result;
    }

    /**
     * Writes one line of the form v=1&tid=…&cid=…, with the fixed fields first and then the
     * bundle's extra keys, ended by a newline, since the batch endpoint takes one hit per line.
     */
    private static boolean appendHit(ByteArrayOutputStream baos, QueuedHit hit, Context ctx)
            throws IOException {
        Bundle bundle = hit.params;
        if (bundle == null || bundle.get("t") == null) {
            return false;
        }

        // The age becomes qt, the milliseconds from queueing to encoding; a negative age after a
        // clock change is clamped to 1.
        long hitAge = System.currentTimeMillis() - hit.timestamp;
        if (hitAge < 0L) {
            logger.warning("HitTime is in the future (clock change?)... setting to 1 from " + hitAge);
            hitAge = 1L;
        }

        if (hitAge > maxHitAge) {
            logger.warning("HitTime may be too old for GoogleAnalytics to accept it = " + hitAge);
        }

        // Only this parameter is written with firstParam true, so the line has no leading '&'.
        appendParam(baos, true, "v", String.valueOf(1));
        appendParam(baos, false, "tid", hit.trackingId);
        appendParam(baos, false, "cid", clientId);
        appendParam(baos, false, "t", String.valueOf(bundle.get("t")));
        appendParam(baos, false, "qt", String.valueOf(hitAge));
        appendParam(baos, false, "ds", "AnalyticsSvc");
        appendParam(baos, false, "an", AnalyticsState.getAppLabel(ctx));
        appendParam(baos, false, "aid", AnalyticsState.getPackageName(ctx));
        appendParam(baos, false, "av", AnalyticsState.getVersionName(ctx));
        appendParam(baos, false, "ul", userLanguage);

        for (String key : bundle.keySet()) {
            // t is already written above; level is never sent.
            if ((key.equals("t")) || (key.equals("level"))) {
                continue;
            }

            // Null-valued keys are omitted. Non-String values are sent as their string form.
            if (bundle.get(key) != null) {
                appendParam(baos, false, key, String.valueOf(bundle.get(key)));
            }
        }

        baos.write(10);  //add linefeed

        return true;
    }

    /**
     * Both key and value are URL-encoded as UTF-8, so spaces become '+' and reserved characters
     * become percent escapes, leaving only ASCII to write.
     */
    private static void appendParam(ByteArrayOutputStream baos, boolean firstParam, String key, String value)
            throws IOException {
        StringBuilder params = new StringBuilder();
        if (!firstParam) {
            params.append('&');
        }
        params.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value, "UTF-8"));

        baos.write(params.toString().getBytes());
    }

    /**
     * The buffer is reset whether or not the post succeeded, so the hits of a failed batch are
     * discarded.
     */
    private static boolean sendFullBatch(int hitsRead, ByteArrayOutputStream buffer) {
        boolean sendComplete = true;
        logger.info("Full batch: sending batch size of " + hitsRead + " data entries (" + buffer.size() + " bytes)");
        if (sendBatch(buffer) == false) {
            sendComplete = false;
            logger.warning("Abort sending remaining entries");
        }
        buffer.reset();
        return sendComplete;
    }

    /**
     * Posts the buffer as-is over HTTPS to the batch path on the Google Analytics host, and
     * returns true only for a 2xx response.
     */
    private static boolean sendBatch(ByteArrayOutputStream buffer) {
        logger.enter("sendBatch");

        boolean sendComplete = false;
        String uri = null;
        HttpURLConnection urlconnection = null;

        // Tag this thread's network traffic for traffic statistics
        TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());

        try {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https").authority("www.google-analytics.com")
                    .path("batch");
            uri = builder.toString();

            urlconnection = (HttpURLConnection) URL.openConnection(URL.createObject(uri));

            citrix.java.net.HttpURLConnection.setRequestMethod(urlconnection, "POST");
            citrix.java.net.HttpURLConnection.setDoInput(urlconnection, true);
            citrix.java.net.HttpURLConnection.setDoOutput(urlconnection, true);

            citrix.java.net.HttpURLConnection.connect(urlconnection);

            OutputStream os = citrix.java.net.HttpURLConnection.getOutputStream(urlconnection);
            BufferedOutputStream bos = new BufferedOutputStream(os);
            bos.write(buffer.toByteArray());   // POST to Google, not GET
            bos.close();
            int responseCode = citrix.java.net.HttpURLConnection.getResponseCode(urlconnection);

            // Codes 200 through 206 count as delivered; every other code, including redirects,
            // leaves sendComplete false.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                case HttpURLConnection.HTTP_NO_CONTENT:
                case HttpURLConnection.HTTP_RESET:
                case HttpURLConnection.HTTP_PARTIAL:
                    logger.info("GoogleAnalytics response = " + responseCode);
                    sendComplete = true;
                    break;
                default:
                    logger.warning("GoogleAnalytics response = " + responseCode);
                    break;
            }
        } catch (MalformedURLException e) {
            logger.error("Malformed URL for GoogleAnalytics = " + uri);
        } catch (IOException e) {
            logger.warning("IOException sending to GoogleAnalytics = " + uri);
        } finally {
            // The connection is disconnected on every path, including failures after it was
            // opened.
            if (urlconnection != null) {
                citrix.java.net.HttpURLConnection.disconnect(urlconnection);
            }
        }

        logger.exit("sendBatch", sendComplete);

        return sendComplete;
    }

    /**
     * Copies the single encoded hit onto the end of the batch, and returns false only if that copy
     * throws.
     */
    private static boolean appendToBatch(ByteArrayOutputStream tempBuffer, ByteArrayOutputStream buffer) {
        boolean readQueueEmpty = true;
        try {
            logger.debug1("Event = " + tempBuffer.toString());
            tempBuffer.writeTo(buffer);
        } catch (IOException ce) {
            logger.warning("IOException2: Abort sending remaining entries");
            readQueueEmpty = false;
        }
        return readQueueEmpty;
    }

    /**
     * Example: a batch of 16000 bytes plus a 500-byte hit gives 16500, which is over 16384, so the
     * batch is flushed first. The hit is appended even when the flush fails, but false is returned
     * then so the caller aborts.
     */
    private static boolean addHitToBatch(ByteArrayOutputStream tempBuffer, ByteArrayOutputStream buffer, int hitsRead) {
        boolean justSent = true;

        if (buffer.size() + tempBuffer.size() > 16384 || hitsRead == 20) {
            justSent = sendFullBatch(hitsRead, buffer);
        }

        return (appendToBatch(tempBuffer, buffer) && justSent);
    }

    /**
     * The hit's timestamp is taken here when QueuedHit is built, so its age and qt count from this
     * call; the bundle is stored by reference.
     */
    static void queueHit(Bundle params, String trackingId) {
        synchronized (queueLock) {
            queue.add(new QueuedHit(params, trackingId));

            // The check runs under queueLock, so two concurrent queueHit calls do not both start a
            // thread.
            if (dispatchThread == null) {
                startDispatchThread();
            }
        }
    }

    private static void runDispatchThread() {
        try {
            // initialized is set only after initialize returns, so a failed context lookup leaves
            // it false for the next thread.
            if (!initialized) {
                initialize(GoogleAnalyticsImpl.getInstance2().getContext());
                initialized = true;
            }

            // The flag is rechecked before each pass; once analytics is disabled, the thread ends
            // and the next queueHit starts a new one.
            while (AnalyticsState.isEnabled()) {
                sendCache(GoogleAnalyticsImpl.getInstance2().getContext());
                Thread.sleep(TimeUnit.SECONDS.toMillis(60));
            }

            logger.info("Analytics thread ending");
        } catch (GoogleAnalyticsException e) {
            logger.error("Failed to get app context " + e.getLocalizedMessage());
        } catch (InterruptedException ie) {
            logger.warning("Wait interrupted: " + ie.getLocalizedMessage());
            try {
                sendCache(GoogleAnalyticsImpl.getInstance2().getContext());
            } catch (GoogleAnalyticsException e) {
                logger.error("Failed to get app context " + e.getLocalizedMessage());
            }
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            logger.warning("Analytics thread caught exception", e);
        }
        logger.info("Analytics thread end");

        // Cleared on every exit path, so the next queueHit starts a fresh thread.
        dispatchThread = null;
    }

    private static void startDispatchThread() {
        if (dispatchThread == null) {
            logger.warning("Starting new Analytics thread");
            dispatchThread = new Thread() {
                @Override
                public void run() {
                    runDispatchThread();
                }
            };
            dispatchThread.setName("AnalyticsSvc");
            dispatchThread.start();
        }
    }

    /**
     * The timestamp is set at construction and is the basis for the expiry check and for qt.
     */
    public static class QueuedHit {
        long timestamp = System.currentTimeMillis();
        Bundle params;
        String trackingId;

        QueuedHit(Bundle params, String trackingId) {
            this.params = params;
            this.trackingId = trackingId;
        }
    }
}

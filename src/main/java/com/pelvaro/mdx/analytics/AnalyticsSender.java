package com.pelvaro.mdx.analytics;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.plugins.Analytics;
import com.pelvaro.mdx.plugins.AnalyticsPlugin;
import com.pelvaro.mdx.plugins.Logging;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AnalyticsSender {

    /**
     * A queued hit; the time stamp is used for the queue time field and to drop hits older than
     * maxHitAge.
     */
    public static class Hit {
        long timestamp;
        Bundle params;

        public Hit(Bundle params) {
            timestamp = System.currentTimeMillis();
            this.params = params;
        }
    }

    //
    // SETTINGS
    //

    protected static String clientId;
    /**
     * Compared with a hit's "level" when it is written, not when it is queued.
     */
    protected static int minLevel = Analytics.Level.APPLICATION.ordinal(); // hits with a higher level are skipped

    private static String trackingId = "UA-00000000-1"; // replaced in init
    private static String userLanguage;
    /**
     * Hits queued more than 4 hours before a send are dropped without being sent.
     */
    private static long maxHitAge = TimeUnit.HOURS.toMillis(4);

    //
    // STATIC VARIABLES
    //

    private static Logging logger = Logging.getPlugin();
    private static Object lock = new Object();
    private static ArrayList<Hit> pendingHits = new ArrayList<>();
    static boolean started = false;

    /**
     * Swaps in a new list under the lock, so hits added during a send go to the next round.
     */
    public static ArrayList<Hit> drainPendingHits() {
        synchronized (lock) {
            ArrayList<Hit> drain = pendingHits;
            pendingHits = new ArrayList<>();
            return drain;
        }
    }

    // Our thread starter simulates a daemon thread by starting a thread
    // that quits when the app is not in the foreground.
    static Thread sendThread = null;

    private static void startThread() {

        if (!AnalyticsPlugin.isAnalyticsEnabled()) {
            Logging.getPlugin().Warning("MDX-analytics", "Aborting Analytics thread startup since Analytics is not allowed by a policy or client property.");
            return;
        }
        if (sendThread == null) {
            Logging.getPlugin().Info("MDX-analytics", "Starting new Analytics thread");

            sendThread = new AnalyticsThread();
            sendThread.setName("MDXAnalytics");
            sendThread.start();
        }
    }

    /**
     * Called with the lock held, so only one thread is started for concurrent callers.
     */
    public static void addHit(Bundle params) {
        synchronized (lock) {
            pendingHits.add(new Hit(params));
            if (sendThread == null)
                startThread();
        }
    }

    /**
     * Treats permission as granted when the compat class or method cannot be found or called,
     * since every exception is ignored.
     */
    private static boolean hasInternetPermission(Context context) {
        int permissionResult = PackageManager.PERMISSION_GRANTED;

        // dynamically call compat lib without forcing it in. So if the legacy support lib is present, use it, otherwise default to permission granted
        try {
            Class cls = Class.forName("citrixrenamed.android.support.v4.content.ContextCompat");
            Method m = cls.getDeclaredMethod("checkSelfPermission", Context.class, String.class);
            permissionResult = (int) m.invoke(null, context, Manifest.permission.INTERNET);
        } catch (Exception e) {
        }

        return (permissionResult == PackageManager.PERMISSION_GRANTED);
    }
    static void sendPendingHits(Context context) {

        // Returns before draining, so hits stay queued and age out if permission is never granted.
        if (!hasInternetPermission(context)) {
            // unable to send hits because we do not have internet permission
            logger.Warning("MDX-analytics", "Do not have Internet permissions to send to GoogleAnalytics");
            return;
        }

        ArrayList<Hit> pending = drainPendingHits();
        long now = System.currentTimeMillis();

        if (pending.size() > 0) {

            ByteArrayOutputStream urlStream = new ByteArrayOutputStream();
            ByteArrayOutputStream scratchStream = new ByteArrayOutputStream();

            // Send pending hits to Google Analytics in batches
            // The loop may encounter an error saving a hit entry
            // (if a value is too long). In which case, we will skip
            // the entry and continue with others

            int skipped = 0;
            int size = 0; // this is total number of entries in the next batch
            boolean aborted = false; // the remaining batch is only sent if every entry was processed
            // A batch is sent early when it already holds 20 hits or the next hit would push it
            // past 16384 bytes. An 8193-byte hit is dropped, not sent alone.
            int MAX_BATCH = 20; // 20 is the max for batched GA hits
            int MAX_URL_LENGTH = 8192; // limit for a single entry
            int MAX_BATCH_LENGTH = 16384; // limit for a whole batch
            for (Hit hit: pending) {

                // Hits older than 4 hours are counted, logged and dropped.
                if ((now - hit.timestamp) > maxHitAge) {
                    skipped++; // too old, dropping on the floor
                    continue;
                }

                boolean success = false;

                try {
                    scratchStream.reset();
                    success = writeHit(scratchStream, hit);
                } catch (IOException e) {
                    logger.Warning("MDX-analytics", "IOException1: Abort sending remaining entries");
                    aborted = true;
                    break; // shouldn't happen, but could be an OOM on the scratch stream
                }

                // Null params or a level above minLevel are skipped without counting them as
                // expired.
                if (!success)
                    continue; // not a valid hit, skip to next one

                if (scratchStream.size() > MAX_URL_LENGTH) {
                    // entry is larger than the limit; log the info and skip it
                    logger.Warning("MDX-analytics", "Dropping Google Analytics entry (too large) = " + scratchStream.toString());
                    continue;
                }

                if ((urlStream.size() + scratchStream.size()) > MAX_BATCH_LENGTH || size == MAX_BATCH) {
                    // batch is full, send now, and start a new batch
                    logger.Detail("MDX-analytics", "Full batch: sending batch size of " + size + " data entries (" + urlStream.size() + " bytes)");
                    // On a failed post the current batch and all hits after it are lost; nothing
                    // is put back in the queue.
                    if (!postBatch(size, urlStream)) {
                        logger.Warning("MDX-analytics", "Abort sending remaining entries");
                        aborted = true;
                        break; // unable to send current batch, no need to continue
                    }
                    size = 0;
                    urlStream.reset();
                }

                try {
                    logger.Debug1("MDX-analytics", "Event = " + scratchStream.toString());
                    scratchStream.writeTo(urlStream);
                    size++; // count the event size
                } catch (IOException e) {
                    logger.Warning("MDX-analytics", "IOException2: Abort sending remaining entries");
                    aborted = true;
                    break; // other than OOM, this shouldn't happen
                }

                // one might think that the scratchStream should be reset here, but if the
                // maximum size of a batch exceeds the 8k entry size, it would never be included in the batch
                // so we must reset before each hit, and check for MAX_URL_LENGTH < scratchStream.size()

            }

            if (skipped > 0)
                logger.Detail("MDX-analytics", "Found " + skipped + " expired analytic entries that were dropped");

            // Send remaining data if any
            if (!aborted && size > 0) {
                logger.Detail("MDX-analytics", "Sending batch size of " + size + " data entries (" + urlStream.size() + " bytes)");
                postBatch(size, urlStream);
            }
        } else {
            logger.Detail("MDX-analytics", "No analytics data to send");
        }
    }

    //
    // INIT
    //

    public static void init(Context context, boolean isDevMode) {

        // create new google session

        userLanguage = Locale.getDefault().toString();
        
        if (isDevMode) {
            trackingId = "UA-00000000-2";
        } else {
            trackingId = "UA-00000000-3";
        }

        // Keeps a client ID already set through setClientId. Otherwise it uses the stored "cid",
        // or creates and stores a random UUID on first run.
        if (clientId == null) {
            final SharedPreferences cid_prefs = context.getSharedPreferences("ctxmdx_analytics", Context.MODE_PRIVATE);
            String storedCid = cid_prefs.getString("cid", null);
            if (TextUtils.isEmpty(storedCid)) {
                storedCid = UUID.randomUUID().toString();
                SharedPreferences.Editor prefEditor = cid_prefs.edit();
                prefEditor.putString("cid", storedCid);
                prefEditor.apply();
            }
            clientId = storedCid;
        }

        logger.Detail("MDX-analytics", "GoogleAnalytics initialized for " + HookSettings.appName + ", version=" + HookSettings.appVersion + ", pkgname=" + HookSettings.packageName + ", cid=" + clientId + ", tid=" + trackingId);
    }

    //
    // OPERATIONS
    //

    protected static void setClientId(Context context, String value) {
        // Empty or null values and the current ID are ignored. The new ID is stored under the same
        // "cid" key that init reads.
        if (!TextUtils.isEmpty(value)) {
            if (!value.equals(clientId)) {
                // Persist the new client id as the cid
                final SharedPreferences cid_prefs = context.getSharedPreferences("ctxmdx_analytics", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = cid_prefs.edit();
                prefEditor.putString("cid", value);
                prefEditor.apply();

                clientId = value; // update the sliding variable, so we can send multiple hits with this clientID this execution
                logger.Detail("MDX-analytics", "GoogleAnalytics cid set to " + clientId);
            }
        }
    }

    //
    // POSTING
    //

    private static void writeParam(ByteArrayOutputStream urlStream, boolean first, String param, String value) throws IOException {
        StringBuilder p = new StringBuilder();
        if (!first) {
            p.append('&');
        }
        // Encodes names and values as form URL encoding. A null value passed here throws.
        p.append(URLEncoder.encode(param, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        urlStream.write(p.toString().getBytes());
    }
    private static boolean writeHit(ByteArrayOutputStream urlStream, Hit hit) throws IOException {

        // error checking goes first!!

        Bundle params = hit.params;
        if (params == null) {
            // bad value, no params
            return false;
        }
        // Only hits at or below minLevel are written; the check uses the level in force at send
        // time.
        if (params.getInt("level") > minLevel) {
            // skipping any hit that is more detailed (verbose) than the current level
            return false;
        }

        // Elapsed Time = System.currentTimeMillis() - hitTime in ms

        long qt = 0;

        qt = System.currentTimeMillis() - hit.timestamp;
        // A negative queue time, for example after the clock moved back, is sent as 1.
        if (qt < 0) {
            // this should not occur; GA will not accept a negative time value,
            // so we force it to 1.
            logger.Warning("MDX-analytics", "HitTime is in the future (clock change?)... setting to 1 from " + qt);
            qt = 1;
        }

        if (qt > maxHitAge) {
            // warn against hit age too old to be accepted by GOOGLE
            logger.Warning("MDX-analytics", "HitTime may be too old for GoogleAnalytics to accept it = " + qt);
        }

        // common field and data strings
        // v - protocol version
        // tid - tracking id
        // cid - client id
        // t - hit type
        // qt - queue time
        // ds - data source
        // an - app name
        // aid - app id (package name)
        // av - app version
        // ul - user language

        writeParam(urlStream, true,  "v",     String.valueOf(1));
        writeParam(urlStream, false, "tid",   trackingId);
        writeParam(urlStream, false, "cid",   clientId);
        writeParam(urlStream, false, "t",     params.getString("t"));
        writeParam(urlStream, false, "qt",    String.valueOf(qt));
        writeParam(urlStream, false, "ds",    "MDX-analytics");
        writeParam(urlStream, false, "an",    HookSettings.appName);
        writeParam(urlStream, false, "aid",   HookSettings.packageName);
        writeParam(urlStream, false, "av",    HookSettings.appVersion);
        writeParam(urlStream, false, "ul",    userLanguage);

        // "t" and "level" are skipped because "t" was already written and "level" is internal.
        // Non-string values come back from getString as null.
        for (String key : params.keySet()) {
            // skip these base values:
            if (key.equals("t") || key.equals("level"))
                continue;
            // skip any null values
            if (params.get(key) == null)
                continue;
            // write the key/value pair
            writeParam(urlStream, false, key, params.getString(key));
        }

        // A newline ends each hit, one line per hit in a batch body.
        urlStream.write(10);

        return true;
    }
    private static boolean postBatch(int size, ByteArrayOutputStream urlStream) {
        URL url;
        HttpURLConnection connection = null;
        boolean success = false; // the result may be that some items were sent, but this function is here to
        // determine whether or not we can continue trying to send more hits. If the response was not 2xx,
        // we will drop the batch on the floor and not try again.

        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("https").authority("www.google-analytics.com").path("batch");
        String uriString = uriBuilder.toString();
        try {
            url = new URL(uriString);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.connect();

            BufferedOutputStream stream = new BufferedOutputStream(connection.getOutputStream());
            stream.write(urlStream.toByteArray());
            stream.close();

            int responseCode = connection.getResponseCode();

            // Any 2xx code listed here counts as success; every other code, and any exception,
            // makes the caller stop sending this round.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
                case HttpURLConnection.HTTP_NO_CONTENT:
                case HttpURLConnection.HTTP_RESET:
                case HttpURLConnection.HTTP_PARTIAL:
                    logger.Detail("MDX-analytics", "GoogleAnalytics response = " + responseCode);
                    success = true;
                    break;
                default:
                    logger.Warning("MDX-analytics", "GoogleAnalytics response = " + responseCode);
                    break;
            }
        } catch (MalformedURLException e) {
            logger.Error("MDX-analytics", "Malformed URL for GoogleAnalytics = " + uriString);
        } catch (IOException e) {
            logger.Warning("MDX-analytics", "IOException sending to GoogleAnalytics = " + uriString);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return success;
    }
}

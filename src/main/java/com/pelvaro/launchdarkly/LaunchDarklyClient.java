/*
 * Keeps the current LaunchDarkly flags for one user and refreshes them on demand. The constructor
 * builds the user and seeds the flags from the config's cache. refresh checks the cache TTL, then
 * fetchFlags asks the transport for a connection, parseResponse turns it into a FeatureMap or
 * ErrorResponse, and changed flags replace the stored map before a bulk event call. A Runnable
 * then reports added or changed flags and the UpdateResult through ClientConfig. It runs on a new
 * thread or on the main looper, while the fetch runs on the calling thread.
 */
package com.pelvaro.launchdarkly;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;

import citrix.java.net.URL;

import com.pelvaro.LogHelper;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class LaunchDarklyClient {

    private static final String logTag = "g";

    private ClientConfig config;

    /**
     * The last accepted flag set. It is seeded from the cache and replaced only when a fetch finds
     * a difference, and refresh reads it before and after fetchFlags to diff the two.
     */
    private FeatureMap flags = null;

    /**
     * Strategy for the flag request and the event upload; setTransport can swap it, for example in
     * tests.
     */
    private ServiceTransport transport;

    private LdUser user;

    /**
     * Bound to the main looper, so posted results reach ClientConfig on the UI thread.
     */
    private Handler handler;

    /**
     * FAIL covers no network, thrown exceptions, unparsable responses and non-200 error bodies.
     */
    public static enum UpdateResult {
        SUCCESS_NO_CHANGE, SUCCESS_CHANGE, FAIL
    }

    /**
     * LaunchDarklyClient constructor
     */
    public LaunchDarklyClient(Context context, ClientConfig config) {
        LogHelper.requireContext(context);

        this.config = config;
        this.handler = new Handler(Looper.getMainLooper());
        this.user = new LdUser(context, this.config);
        // toFeatureMap turns a null cache into an empty FeatureMap with no inner map, so the first
        // successful fetch always compares as changed.
        this.flags = toFeatureMap(this.config.loadCachedFlags(context));
        // The default transport routes both calls back into this client's buildFlagRequest and
        // sendEventBatch.
        this.setTransport(new DefaultTransport());
    }

    private class DefaultTransport implements ServiceTransport {
        @Override
        public HttpURLConnection openRequest() throws IOException {
            return buildFlagRequest();
        }

        @Override
        public void sendEvents(FeatureMap featureMap) throws IOException {
            sendEventBatch(featureMap);
        }
    }

    /**
     * Interface for all LaunchDarkly service implementation strategy
     */
    public interface ServiceTransport {

        /**
         * Implement this method to make LaunchDarkly API call
         */
        HttpURLConnection openRequest() throws IOException;

        /**
         * Implement this method to make LaunchDarkly events bulk API call
         */
        void sendEvents(FeatureMap featureMap) throws IOException;
    }

    /**
     * Interface for user input/handlers
     */
    public interface ClientConfig extends LdUser.UserProvider {

        /**
         * Implement this method to load cached Feature Map
         */
        HashMap<String, Object> loadCachedFlags(Context context);

        /**
         * Implement this method to cache Feature
         */
        void cacheFlags(Context context, FeatureMap flags);

        /**
         * Implement this method to save the fetched Feature Map
         * onto application data store
         */
        void saveFlags(Context context, FeatureMap flags);

        /**
         * Implement this method to save/update LaunchDarkly Feature to application
         * You may also update the corresponding UI
         *
         * @param isNew Whether this is new feature or exiting feature change
         */

        void saveFeature(Context context, String key, Object value, boolean isNew);

        /**
         * This will be called by LaunchDarkly implementation on success / failure
         */
        void onUpdateResult(UpdateResult result);

        /**
         * API Key provided by LaunchDarkly
         */
        String getApiKey();

        /**
         * Time in millisecond when features were last updated
         */
        long getLastUpdate();

        /**
         * Set time in millisecond indicating when feature update was
         * rolled out successfully
         */
        void setLastUpdate(long value);

        /**
         * Time to live in millisecond
         */
        long getCacheTtl();

        /**
         * @return whether to run feature update on background thread
         */
        boolean runOnBackgroundThread();

        /**
         * Returns the connectivity status
         */
        boolean isNetworkAvailable(Context context);
    }

    /**
     * Wraps each cached entry in a FeatureValue keyed by its map key, keeping values of any type.
     * A null input gives an empty FeatureMap, never null.
     */
    public static FeatureMap toFeatureMap(
            HashMap<String, Object> flagHashMap) {
        FeatureMap featureMap = new FeatureMap();
        if (flagHashMap != null) {
            for (String key : flagHashMap.keySet()) {
                FeatureValue featureValue = new FeatureValue();
                featureValue.setKey(key);

                Object value = flagHashMap.get(key);
                featureValue.setValue(value);
                featureMap.putFlag(key, featureValue);
            }

        }
        return featureMap;
    }

    /**
     * Method to check whether a refresh is required
     */
    private boolean shouldRefresh() {
        // lastUpdate 0 means flags were never fetched. Example: ttl 3600000 and an update 7200000
        // ms ago give elapse > ttl, so a refresh is needed; an elapse exactly equal to ttl does
        // not refresh.
        long lastUpdate = this.config.getLastUpdate();
        long elapse = System.currentTimeMillis() - lastUpdate;
        long ttl = this.config.getCacheTtl();
        boolean shouldRefresh = ((lastUpdate == 0) || (elapse > ttl));
        return shouldRefresh;
    }

    /**
     * Calls LaunchDarkly service and refresh the Feature Map
     */
    public void refresh(final Context context, boolean force) {

        // force skips the TTL check and always hits the network.
        if (force || this.shouldRefresh()) {

            // Captured before fetching because fetchFlags replaces this.flags when the flags
            // change, and the diff needs the earlier set.
            final FeatureMap oldFlags = this.flags;
            UpdateResult tmpResult = UpdateResult.FAIL;
            final UpdateResult finalResult;
            final boolean changed;

            if (this.config.isNetworkAvailable(context)) {
                long start = SystemClock.elapsedRealtime();
                // Any exception from fetchFlags is logged and leaves the result as FAIL, so the
                // Runnable still reports an outcome.
                try {
                    tmpResult = fetchFlags(context);
                } catch (Exception e) {
                    LogHelper.error(logTag,
                            "Exception thrown = " + e.getMessage(), e);
                }
                long end = SystemClock.elapsedRealtime();
                LogHelper.debug(logTag, "finished update, took = "
                        + (end - start));
            } else {
                LogHelper.debug(logTag, "Network not available");
                tmpResult = UpdateResult.FAIL;
            }

            changed = (tmpResult == UpdateResult.SUCCESS_CHANGE);
            finalResult = tmpResult;
            // Read right after fetchFlags, so it holds the new map when the flags changed; the
            // Runnable uses it only in that case.
            final FeatureMap fetchedFlags = this.flags;
            Runnable processNewFlags = new Runnable() {
                @Override
                public void run() {
                    if (changed) {
                        // Uses the map captured right after this call's fetchFlags stored it.
                        notifyChanges(context, fetchedFlags, oldFlags);
                    }

                    config.onUpdateResult(finalResult);
                }
            };

            // In both branches the callbacks run after refresh returns; the network work itself
            // has already finished on the caller's thread.
            if (this.config.runOnBackgroundThread()) {
                new Thread(processNewFlags).start();
            } else {
                this.handler.post(processNewFlags);
            }


        } else {
            LogHelper.debug(logTag, "Features refresh not required");
        }
    }

    /**
     * Runs synchronously on the calling thread. The new map is cached on every flag response, but
     * saved and swapped into this.flags only when compareFlags finds a difference. The last-update
     * time is stamped and events are sent on every flag response, changed or not. An IOException
     * from sendEvents is logged while the result already set is still returned.
     */
    public UpdateResult fetchFlags(Context context) {
        UpdateResult result = UpdateResult.FAIL;
        HttpURLConnection connection;
        try {

            connection = this.transport.openRequest();
            JsonModel response = parseResponse(connection);

            // parseResponse returns null on any exception, such as an unreadable body or a
            // top-level value that is not a JSON object.
            if (response == null) {
                LogHelper.error(logTag,
                        "Couldn't convert JSON response to java objects");
                return UpdateResult.FAIL;
            }

            if (response instanceof FeatureMap) {
                FeatureMap newFlags = (FeatureMap) response;
                // Caching happens before the comparison, so even unchanged flags are passed to
                // cacheFlags.
                this.config.cacheFlags(context, newFlags);
                int compareResult = FeatureMap.compareFlags(this.flags, newFlags);
                if (compareResult != 0) {
                    result = UpdateResult.SUCCESS_CHANGE;
                    LogHelper.info(logTag, "New LaunchDarkly features received : "
                            + "\n" + newFlags.describe());
                    this.flags = newFlags;
                    this.config.saveFlags(context, this.flags);
                } else {
                    result = UpdateResult.SUCCESS_NO_CHANGE;
                    LogHelper.info(logTag, "No change in the LaunchDarkly features");
                }

                // Set only after a flag response, so failures leave the TTL expired and the next
                // refresh retries.
                this.config.setLastUpdate(System.currentTimeMillis());
                this.transport.sendEvents(newFlags);

            } else if (response instanceof ErrorResponse) {
                result = UpdateResult.FAIL;
                ErrorResponse error = (ErrorResponse) response;
                LogHelper.error(logTag, "LaunchDarkly error = " + error);

            }
        } catch (MalformedURLException mux) {
            LogHelper.error(logTag, "Malformed URL for LaunchDarkly = ", mux);
        } catch (IOException iox) {
            LogHelper.error(logTag, "IOException sending to LaunchDarkly = ",
                    iox);
        }

        return result;
    }

    /**
     * Parses HttpUrlConnection response. It looks at HTTP response code,
     * parses the response string into JSON object and create java objects from
     * it.
     */
    public static JsonModel parseResponse(HttpURLConnection connection) {
        // A 200 response is read as UTF-8 text, and only its top-level String and Boolean values
        // become flags. Example: {"a":true,"b":3,"c":"x"} gives a map with a and c, and b is
        // logged and skipped. Any other code is parsed from the error stream into an
        // ErrorResponse. Every exception is logged and yields null, and the connection is
        // disconnected in every path.
        JsonModel object = null;
        try {
            // Read the response
            int responseCode = citrix.java.net.HttpURLConnection.getResponseCode(connection);
            Gson gson = new Gson();
            citrix.java.net.HttpURLConnection.getErrorStream(connection);
            LogHelper.debug(logTag, "LaunchDarkly response, code : "
                    + responseCode);

            InputStream inputStream;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = citrix.java.net.HttpURLConnection.getInputStream(connection);
            } else {
                inputStream = citrix.java.net.HttpURLConnection.getErrorStream(connection);
            }

            if (responseCode != HttpURLConnection.HTTP_OK) {
                LogHelper
                        .error(logTag,
                                "Error while executing LaunchDarkly response, Response Code : "
                                        + responseCode);
                object = gson.fromJson( new JsonReader( new InputStreamReader( inputStream ) ), ErrorResponse.class );
            } else {
                String response = IOUtils.toString(inputStream, "UTF-8");
                LogHelper.debug(logTag, "LaunchDarkly response : "
                        + responseCode + "\nResponse :\n" + response);
                // The body must be a JSON object; anything else throws and ends in the catch, so
                // the method returns null.
                JSONObject json = new JSONObject(response);

                // Flags are read manually, keeping only String and Boolean values
                Iterator<String> keys = json.keys();
                FeatureMap map = new FeatureMap();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);

                    // Numbers, nested objects, arrays and JSONObject.NULL are all dropped, so
                    // events built from this map only carry types FeatureEvent can serialise.
                    if (value instanceof String || value instanceof Boolean) {
                        FeatureValue featureValue = new FeatureValue();
                        featureValue.setKey(key);
                        featureValue.setValue(value);
                        map.putFlag(key, featureValue);
                    } else {
                        LogHelper.warn(logTag,
                                "LD feature value is neither Boolean nor String key : "
                                        + key + ", Skipping the feature");
                    }
                }
                object = map;
            }

        } catch (Exception e) {
            LogHelper
                    .error(logTag,
                            "Exception occurred while processing LaunchDarkly response : "
                                    + e);
        } finally {
            if (connection != null) {
                citrix.java.net.HttpURLConnection.disconnect(connection);
            }
        }
        return object;
    }

    /**
     * Finds difference (Newly added and Updated features) between current and
     * fetched features and calls ClientConfig.saveFeature with changed key values.
     */
    private void notifyChanges(Context context, FeatureMap newFlags,
                               FeatureMap oldFlags) {

        // Example: old {a:true, b:"x"} and new {a:false, c:"y"} give saveFeature(a, false, isNew
        // false) and saveFeature(c, "y", isNew true). b gets no call, because removed keys are
        // never reported, and unchanged keys get no call either.
        if (newFlags != null) {
            for (FeatureValue value : newFlags.toList()) {
                String key = value.getKey();

                if (oldFlags != null && oldFlags.hasFlag(key)) {
                    // Both values carry the same key here, so equals in effect compares the flag
                    // values.
                    if (!value.equals(oldFlags.getFlag(key))) {
                        this.config.saveFeature(context, value.getKey(), value.getValue(), false);
                    }
                } else {
                    this.config.saveFeature(context, value.getKey(), value.getValue(), true);
                }
            }

        }
    }

    /**
     * Builds a {@link HttpURLConnection} request for LaunchDarkly /msdk/eval/users/ endpoint
     *
     * @return {@link HttpURLConnection}
     */
    private HttpURLConnection buildFlagRequest() throws IOException {
        // The user's JSON string is Base64-encoded with URL-safe characters and no line breaks. It
        // is appended with appendEncodedPath so the builder does not percent-escape it again.
        byte[] data = Base64.encode(this.user.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        String base64 = new String(data, "UTF-8");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("app.launchdarkly.com").path("msdk/eval/users/").appendEncodedPath(base64);

        String uriString = builder.toString();
        LogHelper.debug(logTag, "Making LaunchDarkly msdk/eval/users/ request, Uri : " + uriString);
        HttpURLConnection connection = openConnection(uriString, "GET");
        // GET request with the user carried in the path; openConnection has already set the auth,
        // Accept and timeout headers.
        citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Content-Type", "application/json");

        return connection;
    }

    /**
     * Sends a feature event for every flag to the LaunchDarkly mobile/events/bulk endpoint
     */
    private void sendEventBatch(FeatureMap newFlags) throws IOException {
        LogHelper.debug(logTag, "Making call to mobile/events/bulk endpoint");
        // Nothing is sent for a null or empty map.
        if (newFlags == null || newFlags.size() <= 0)
            return;
        List<FeatureEvent> events = new ArrayList<>();
        List<FeatureValue> flags = newFlags.toList();
        // All events in one batch share a single timestamp.
        long now = System.currentTimeMillis();
        for (FeatureValue value : flags) {
            FeatureEvent event = new FeatureEvent();
            event.creationDate = now;
            event.key = value.getKey();
            // Values here must be String or Boolean, or FeatureEvent.toString throws when the
            // batch is serialised; maps from parseResponse only hold those two types.
            event.featureKeyValue = value.getValue();
            event.user = this.user;
            events.add(event);
        }

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("https").authority("app.launchdarkly.com").path("mobile/events/bulk");

        String uriString = builder.toString();
        HttpURLConnection connection = null;
        try {
            connection = openConnection(uriString, "POST");
            citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Content-Type",
                    "application/json");
            // List.toString joins each FeatureEvent's toString with ", " inside square brackets,
            // which yields a JSON array of event objects.
            String data = events.toString();
            OutputStream output = citrix.java.net.HttpURLConnection.getOutputStream(connection);
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(output, "UTF-8"));
            writer.write(data);
            writer.flush();
            writer.close();
            output.close();

            // Reading the response code completes the request; the code is only logged and does
            // not change the outcome.
            int responseCode = citrix.java.net.HttpURLConnection.getResponseCode(connection);
            LogHelper.debug(logTag, "mobile/events/bulk endpoint response : "
                    + responseCode);
        } catch (IOException iox) {
            LogHelper
                    .error(logTag,
                            "IOException occurred while making call to mobile/events/bulk endpoint \n"
                                    + iox);
        } finally {
            if (connection != null) {

                citrix.java.net.HttpURLConnection.disconnect(connection);
            }
        }
    }

    /**
     * Set ServiceTransport
     */
    public void setTransport(ServiceTransport transport) {
        this.transport = transport;
    }

    /**
     * Common method to open connection
     */
    private HttpURLConnection openConnection(String uriString, String methodName)
            throws IOException {
        // Every request carries "api_key " plus the configured key as its Authorization header,
        // and a 10000 ms read timeout (10 seconds).
        java.net.URL url = URL.createObject(uriString);
        HttpURLConnection connection = (HttpURLConnection) URL
                .openConnection(url);

        citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Authorization", "api_key "
                + this.config.getApiKey());
        citrix.java.net.HttpURLConnection.setRequestMethod(connection, methodName);
        citrix.java.net.HttpURLConnection.setRequestProperty(connection, "Accept", "*/*");
        citrix.java.net.HttpURLConnection.setReadTimeout(connection, 10000);

        return connection;
    }
}

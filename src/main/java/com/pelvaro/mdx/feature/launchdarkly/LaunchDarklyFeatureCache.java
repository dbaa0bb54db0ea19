/*
 * Keeps boolean feature flags fetched from LaunchDarkly in memory and persists them as one JSON
 * object in an app-private file. The constructor loads that file. isRefreshRequired decides
 * whether a fetch is due and claims it under the class lock. refresh then GETs the flags for a
 * Base64-encoded user, parses them with Gson loaded reflectively through the MDX class loader, and
 * swaps in and saves the new map when it differs. After every successful fetch, refresh posts one
 * event per known feature to the bulk events endpoint. getFeatures exposes the current map as
 * FeatureFlag objects. The fetchInProgress flag is static, so it is shared by all instances.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.JsonReader;
import android.util.JsonWriter;

import com.pelvaro.mdx.dex.MdxClassLoaders;
import com.pelvaro.mdx.feature.Feature;
import com.pelvaro.mdx.feature.FeatureNames;
import com.pelvaro.mdx.feature.FeatureProvider;
import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Management;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of a feature provider that supplies feature flags received from Launch Darkly
 */
public class LaunchDarklyFeatureCache extends FeatureProvider {

    private static final String TAG = "MDX-featureLD";

    private static Logging logger = Logging.getPlugin();

    /**
     * Reserved name for the save timestamp, written into the same JSON object as the flags.
     * loadFeatures reads any key equal to it as the time rather than as a flag.
     */
    private String FEATURE_CACHE_TIME = "  feature-cache-time";

    /**
     * Zero means no successful fetch and no stored timestamp, which makes isRefreshRequired ask
     * for a fetch. It is set from the file on load and from the clock after a 200 response.
     */
    private long lastFetchTime = 0;

    /**
     * Flag name to value. updateFeatures replaces the whole map rather than editing it, so the old
     * map is still intact while notifyChanges compares it against the new one.
     */
    private HashMap<String, Boolean> features = null;

    /**
     * One hour, that is 3,600,000 ms; a fetch older than this is due for a refresh.
     */
    private long cacheTimeoutMillis = TimeUnit.HOURS.toMillis(1);

    private static final String FEATURE_CACHE_FILE = "com.pelvaro.mdx.features2";

    /**
     * Read and written only while holding the LaunchDarklyFeatureCache class lock, because
     * instance locks would not cover a static field.
     */
    private static boolean fetchInProgress = false;

    public LaunchDarklyFeatureCache(Context context)            {
        // An empty map means a missing or unreadable file leaves no flags, and getFeatures and
        // refresh never see null after construction.
        features = new HashMap<>();

        loadFeatures(context);
    }

    private String encodeBase64(String payload) throws UnsupportedEncodingException {
        // URL_SAFE uses - and _ instead of + and /, NO_WRAP drops line breaks and NO_PADDING drops
        // trailing '=', so "ab" encodes to "YWI" and the result fits in one path segment.
        byte[] encodedValue = Base64.encode(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(encodedValue, StandardCharsets.UTF_8);
    }

    private String removeWhitespace(String json) {
        // Removes every whitespace run, including any inside JSON string values, so the payload is
        // compact before encoding or posting.
        return json.replaceAll("\\s+", "");
    }

    private void saveFeatures(Context context) {
        FileOutputStream out = null;

        try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any previous file contents.
            out = context.openFileOutput(FEATURE_CACHE_FILE, 0);
            JsonWriter writer = new JsonWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            writer.beginObject();
            // The timestamp is the save time, which is taken just after lastFetchTime is set.
            // loadFeatures restores it, so a restart within the hour does not force a fetch on
            // timeout alone.
            writer.name(FEATURE_CACHE_TIME).value(System.currentTimeMillis());
            for (Map.Entry<String, Boolean> entry : features.entrySet()) {
                writer.name(entry.getKey()).value(entry.getValue().booleanValue());
                logger.Debug10(TAG,"Storing feature flag: " + entry.getKey() + ":" + entry.getValue());
            }
            writer.endObject();
            // Closing the JsonWriter flushes its buffered text to the file; the later close of out
            // in finally only covers the failure path.
            writer.close();
        }
        catch (Exception e) {
            // Failures are only logged. The in-memory map is still updated, but the file may be
            // partial or left from the previous save.
            logger.Error(TAG, "Failed to store feature flags, error: " + e.getMessage());

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    logger.Debug10(TAG, "Failed to close writer.");
                }
            }
        }
    }

    @Override
    public List<Feature> getFeatures(Context context) {
        // Builds new FeatureFlag objects on each call, so changing a returned object does not
        // touch the cached map.
        ArrayList<Feature> result = new ArrayList<>();

        if (features != null) {
            for (String key : features.keySet()) {
                FeatureFlag feature = new FeatureFlag();
                feature.setKey(key);
                boolean value = false;
                Object v = features.get(key);
                // A null value in the map is reported as disabled.
                if (v != null) {
                    value = ((Boolean) v).booleanValue();
                }
                feature.setValue(value);
                result.add(feature);
            }
        }

        return result;
    }

    @Override
    public synchronized boolean isRefreshRequired(Context context) {
        // if there has been no fetch, or it is outside of the fetch window
        boolean fetchRequired;
        synchronized (LaunchDarklyFeatureCache.class) {
            // A fetch is due when nothing has been fetched, when the cache is older than the
            // timeout, or when Management.getLastUserInteraction() returns 0. It is never due
            // while another fetch holds the flag. Example: last fetch at 10:00 and now 11:30 gives
            // 5,400,000 > 3,600,000, so a fetch is due.
            fetchRequired  = !fetchInProgress && (lastFetchTime == 0 ||
                    System.currentTimeMillis() - lastFetchTime > cacheTimeoutMillis
                    || Management.getLastUserInteraction() == 0);

            if (fetchRequired) {
                // Claiming the fetch here makes the check and the claim one step under the class
                // lock, so two callers cannot both start a fetch; refresh always clears the flag in
                // its finally block.
                fetchInProgress = true;
            }
        }

        return fetchRequired;
    }

    public void loadFeatures(Context context) {
        BufferedReader reader = null;

        try {
            // On the first run the file does not exist. openFileInput throws, the catch below logs
            // a warning, and the map stays empty with lastFetchTime at 0.
            reader = new BufferedReader(new InputStreamReader(context.openFileInput(FEATURE_CACHE_FILE)));
            JsonReader jReader = new JsonReader(reader);

            jReader.beginObject();
            while (jReader.hasNext()) {
                String key = jReader.nextName();
                if (key.equals(FEATURE_CACHE_TIME)) {
                    lastFetchTime = jReader.nextLong();
                }
                else {
                    // nextBoolean throws on a non-boolean value and stops the load, but flags read
                    // before that point stay in the map.
                    Boolean value = jReader.nextBoolean();
                    // Entries are merged into the existing map instead of replacing it.
                    features.put(key, value);
                    logger.Debug10(TAG, "Retrieved cached feature flag from storage: " + key + ":" + value);
                }
            }
            jReader.endObject();
            jReader.close();
        }
        catch (Exception e) {
            logger.Warning(TAG, "Failed to retrieve stored features: " + e.getMessage());
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception e) {
                    logger.Debug10(TAG, "Failed to close reader.");
                }
            }
        }
    }

    /**
     * Refresh the features from Launch Darkly
     * @return true if the fetched values are different from those that were last cached
     */
    @Override
    public synchronized boolean refresh(Context context) {

        boolean hasChanged = false;
        // The same compact user JSON is later embedded in each posted event.
        String requestPayload = removeWhitespace(LaunchDarklyUser.getUserJson(context));

        HttpURLConnection conn = null;
        String uri = null;

        try {
            String encodedUser = encodeBase64(requestPayload);

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                   .authority("app.launchdarkly.com")
                   .path("msdk/eval/users/" + encodedUser);
            uri = builder.toString();

            logger.Debug1(TAG, "LD URI = " + uri);

            conn = (HttpURLConnection) new URL(uri).openConnection();

            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Authorization", "api_key <LAUNCHDARKLY_MOBILE_KEY>");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestMethod("GET");
            conn.setReadTimeout(10000);

            // getResponseCode sends the request and blocks until the status line arrives or the
            // read timeout expires.
            int responseCode = conn.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // getErrorStream can be null when the server sent no body. In that case nothing is
                // parsed and the log shows "null".
                InputStream errorStream = conn.getErrorStream();
                LaunchDarklyError error = errorStream == null ? null
                        : (LaunchDarklyError) parseWithGson(errorStream, LaunchDarklyError.class);
                logger.Warning(TAG, "LaunchDarkly response = " + responseCode + ", error = " + error);
            }
            else {
                // The body is read fully so it can be both logged and parsed from a fresh stream.
                byte[] responseBytes = readAll(conn.getInputStream());
                logger.Debug1(TAG, "LaunchDarkly response (" + responseCode + ") = " + new String(responseBytes));

                // The Type passed is the raw class of the current map, HashMap, so Gson builds a
                // HashMap from the top-level JSON object.
                HashMap<String, Boolean> newFeatures = (HashMap<String, Boolean>) parseWithGson(
                        new ByteArrayInputStream(responseBytes), features.getClass());

                // Updated only on a 200 response. After a failure the old time remains and, once
                // finally clears the flag, isRefreshRequired can allow another attempt.
                lastFetchTime = System.currentTimeMillis();

                // has anything changed
                if (!(hasChanged = !features.equals(newFeatures))) {
                    logger.Detail(TAG, "No change to features");
                } else {
                    logger.Detail(TAG, "New features received");
                    updateFeatures(context, newFeatures);
                }

                // Events are posted after every 200 response, changed or not, and use whichever
                // map is now current.
                postEvents(requestPayload);
            }

        } catch (MalformedURLException e) {
            logger.Error(TAG, "Malformed URL for LaunchDarkly = " + uri, e);

        } catch (IOException e) {
            logger.Warning(TAG, "IOException sending to LaunchDarkly = " + uri, e);

        } catch (IllegalAccessException | InstantiationException | NoSuchMethodException |
                ClassNotFoundException | InvocationTargetException e) {
            // These exceptions come from the reflective Gson lookup and call in parseWithGson,
            // including parse errors wrapped in InvocationTargetException.
            logger.Critical(TAG,"Failed to invoke Gson.fromJson().", e);

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Runs in finally so the claim made by isRefreshRequired is released even when an
            // unchecked exception escapes.
            synchronized (LaunchDarklyFeatureCache.class) {
                fetchInProgress = false;
            }
        }

        logger.Detail(TAG, "Features: " + features);
        return hasChanged;
    }

    /**
     * Builds the payload for Launch Darkly bulk post to events api
     * @return The string JSON payload
     */
    private String buildEventPayload(String userJson) throws JSONException {

        String payload;
        JSONArray list = new JSONArray();

        // Iterates the known names from FeatureNames rather than the map. Flags returned but not
        // listed are not reported, and listed names absent from the map are skipped.
        for (String key : FeatureNames.getFeatureNames()) {

            if (!features.containsKey(key))
                continue;

            boolean value = features.get(key);

            JSONObject item =  new JSONObject();
            item.put("kind", "feature");
            // userJson is parsed again for each item, so every event carries its own user object.
            item.put("user", new JSONObject(userJson));
            item.put("key", key);
            item.put("value", value);
            // The creation date is the last successful fetch time in epoch milliseconds, not the
            // time of posting.
            item.put("creationDate", lastFetchTime);

            list.put(item);
        }

        // The indented form is only for the log; the compact form below is what gets sent.
        logger.Debug1(TAG, "Events Request being sent = " + list.toString(2));

        payload = removeWhitespace(list.toString());

        return payload;
    }

    private static byte[] readAll(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        try {
            // read returns -1 at end of stream, which ends the loop. An IOException is swallowed
            // and the bytes read so far are returned.
            while ((len = inputStream.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
        } catch (IOException e) {}
        return outputStream.toByteArray();
    }

    private Object parseWithGson(InputStream input, Type type) throws
            ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException,
            InvocationTargetException {
        // Gson classes are resolved at run time through the MDX class loader instead of being
        // referenced directly, which is why the caller must handle reflection exceptions.
        ClassLoader mdxClassLoader = MdxClassLoaders.getMdxClassLoader();

        Class gsonClass = mdxClassLoader.loadClass("com.google.gson.Gson");
        Class gsonJsonReaderClass = mdxClassLoader.loadClass("com.google.gson.stream.JsonReader");

        Object gsonObj = gsonClass.newInstance();
        // Wraps the stream in Gson's own JsonReader, distinct from android.util.JsonReader used in
        // loadFeatures.
        Constructor<?> gsonJsonReaderConst = gsonJsonReaderClass.getConstructor(Reader.class);
        Object gsonJsonReader = gsonJsonReaderConst.newInstance(new InputStreamReader(input));

        // Selects the fromJson(JsonReader, Type) overload, so a generic Type can be passed.
        java.lang.reflect.Method reflMethod = gsonClass.getDeclaredMethod("fromJson", gsonJsonReaderClass, Type.class);
        return reflMethod.invoke(gsonObj, gsonJsonReader, type);
    }

    /**
     * Posts the feature states to the Launch Darkly events API.
     */
    private void postEvents(String userJson) {

        logger.Debug1(TAG, "Creating bulk request to Launch Darkly");

        HttpURLConnection urlConnection = null;
        String uri = null;

        try {

            Uri.Builder builder = new Uri.Builder();
            builder.scheme("https")
                    .authority("app.launchdarkly.com")
                    .path("mobile/events/bulk");
            uri = builder.toString();

            logger.Debug1(TAG, "LD Bulk URI = " + uri);
            urlConnection = (HttpURLConnection) new URL(uri).openConnection();
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("Authorization", "api_key <LAUNCHDARKLY_MOBILE_KEY>");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestMethod("POST");
            urlConnection.setReadTimeout(10000);

            byte[] postBytes = buildEventPayload(userJson).getBytes(StandardCharsets.UTF_8);

            // The body must be written before getResponseCode, which is what sends the request and
            // reads the reply.
            OutputStream outputStream = urlConnection.getOutputStream();
            outputStream.write(postBytes);
            outputStream.close();

            int responseCode = urlConnection.getResponseCode();

            // 200, 201 and 202 count as success. Any other status is only logged and nothing is
            // retried.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                    logger.Detail(TAG, "LaunchDarkly bulk successful response = " + responseCode);
                    break;
                default:
                    logger.Warning(TAG, "LaunchDarkly bulk response = " + responseCode);
            }

        } catch (MalformedURLException e) {
            logger.Error(TAG, "Malformed URL for bulk LaunchDarkly = " + uri, e);

        } catch (IOException e) {
            logger.Warning(TAG, "IOException sending bulk to LaunchDarkly = " + uri, e);

        } catch (JSONException e) {
            logger.Warning(TAG, "JSONException sending bulk to LaunchDarkly = " + uri, e);

        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
    }

    /**
     * Compares the current map with target before the swap, so it must run before features is
     * reassigned. With showNotifications false it only logs.
     */
    private void notifyChanges(Context context, HashMap<String, Boolean> target, boolean showNotifications) {
        // check if the old list has any values over that are not in the new list and hence now disabled
        if (features != null) {
            for (String key : features.keySet()) {
                Object oldValue = features.get(key);
                // Only flags that were true are checked here. A flag counts as disabled when
                // target is null or its value there is missing or false.
                if (oldValue != null && ((Boolean)oldValue).booleanValue()) {
                    if ((target == null || target.get(key) == null || !target.get(key))) {
                        if (showNotifications) {
                            // isRemoved true marks a disable; the enable branch below passes
                            // false.
                            notifyFeatureChanged(context, key, true);
                        }
                        logger.Detail(TAG, "Feature status for feature " + key + " has changed to disabled." );
                    }
                }
            }
        }

        // check if the new list has any values that are true that were different to the old list and hence now enabled
        if (target != null) {
            for (String key : target.keySet()) {
                Object newValue = target.get(key);
                if (newValue != null && ((Boolean)newValue).booleanValue()) {
                    // A true flag counts as newly enabled when its old value was false, null or
                    // absent.
                    if (!(features != null && features.get(key) != null && features.get(key))) {
                        if (showNotifications) {
                            notifyFeatureChanged(context, key, false);
                        }
                        logger.Detail(TAG, "Feature status for feature " + key + " has changed to enabled.");
                    }
                }
            }
        }
    }

    private void notifyFeatureChanged(Context context, String key, boolean isRemoved) {
        // Posting to the main looper runs FeatureToast on the main thread whatever thread refresh
        // runs on.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new FeatureToast(this, context, key, isRemoved);
        mainHandler.post(runnable);
    }

    private void updateFeatures(Context context, HashMap<String, Boolean> newFeatures) {
        logger.Debug10(TAG, "BuildConfig.IS_PRODUCTION_BUILD: true");
        notifyChanges(context, newFeatures, false);
        // Order matters: compare against the old map, swap it, then persist the new one.
        features = newFeatures;
        saveFeatures(context);
    }
}

/*
 * Keeps LaunchDarkly feature flags available to the rest of the app through a lazily created
 * singleton whose LaunchDarklyClient is driven by the inner ClientConfigImpl. init starts a
 * refresh on a background thread. The client loads stored flags through loadCachedFlags, and
 * fetched flags reach saveInternal through saveFlags, which merges them into the static
 * sFeatureMap and writes the changes to the email content provider in one batch. getFeatureValue
 * reads that map under sFeatureMapLock. Listeners registered per feature name in mListenerHashMap
 * hear about value changes, finished refreshes and initialisation. The user key, name and custom
 * attributes sent to the service come from identity values gathered once in the constructor.
 */
package com.pelvaro.feature;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvaro.LogHelper;
import com.pelvaro.ctxandroidsdk.CtxObfuscationHelper;
import com.pelvaro.email.AccountPreferences;
import com.pelvaro.email.Email;
import com.pelvaro.email.EmailPolicyManager;
import com.pelvaro.email.UserContext;
import com.pelvaro.push.utils.DeviceUtils;
import com.pelvaro.emailcommon.provider.EmailContent;
import com.pelvaro.emailcommon.utility.CommonUtils;
import com.pelvaro.launchdarkly.FeatureMap;
import com.pelvaro.launchdarkly.FeatureValue;
import com.pelvaro.launchdarkly.LaunchDarklyClient;
import com.pelvaro.mdx.common.MDXDictionary;
import com.pelvaro.mdx.sdk.MDXProvider;
import com.pelvaro.worx.sdk.MDXApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LaunchDarklyService {
    private static final String TAG = LaunchDarklyService.class.getSimpleName();
    public static final String LAUNCH_DARKLY_MOBILE_KEY_DEV = "DzDCOY\\b;ouuG$^^i5ou}Q~/c;ClyQWZ4>AAzRT+";

    public static final String LAUNCH_DARKLY_MOBILE_KEY_MAIN = "DzDCPZ]a<<pKG}-/g5ox}%~b5gmlzOR137os{N&_";

    public static final String LAUNCH_DARKLY_MOBILE_KEY_PRODUCTION = "DzDCy(Z]joFxGUW5:5oE#U~b6dClx&U,]6lut}X.";
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms; the public refresh time is set to this two-hour value and
     * ClientConfigImpl hands it to the client as the cache TTL.
     */
    private static final long LAUNCH_DARKLY_FEATURE_REFRESH_TIME_2_HRS = 2 * 60 * 60 * 1000;
    private static final long LAUNCH_DARKLY_FEATURE_REFRESH_TIME_5_MINS = 5 * 60 * 1000;
    public static final long LAUNCH_DARKLY_FEATURE_REFRESH_TIME = LAUNCH_DARKLY_FEATURE_REFRESH_TIME_2_HRS;

    private static final String TAG_CUSTOMER_ID = "CustomerID";
    private static final String DEPLOYMENT_TYPE_PLAYSTORE = "Playstore";
    private static final String DEPLOYMENT_TYPE_ENTERPRISE = "Enterprise";
    private static final String TAG_DEPLOYMENT_TYPE = "DeploymentType";

    private static final String TAG_APP_VERSION = "AppVersion";
    private static final String TAG_VERSION_CODE = "VersionCode";
    private static final String TAG_VERSION_SDK = "API Level";
    private static final String TAG_OS_VERSION = "OS Version";
    private static final String TAG_DEVICE_MANUFACTURER = "Manufacturer";
    private static final String TAG_DEVICE_MODEL = "Model";
    private static final String TAG_DEVICE_BRAND = "Brand";
    private static final String TAG_DEVICE_PRODUCT = "Product";
    private static final String TAG_DEVICE_BOARD = "Board";

    /**
     * Assigned only in the constructor: the device id becomes the user key, the user id the user
     * name, and the customer id a custom attribute.
     */
    private String mMDXUserDictionaryCustomerId;
    private String mMDXUserDictionaryDeviceId;
    private String mMDXUserDictionaryUserId;

    private AccountPreferences mPreference;
    private LaunchDarklyClient mLaunchDarklyProvider;

    /**
     * Zero means no update time has been set since this instance was built, so getLastUpdate falls
     * back to the value persisted in AccountPreferences.
     */
    private long mLastFeatureRefreshTime = 0;
    /**
     * Becomes true at the end of the constructor and is not cleared by reset(); getFeatureValue
     * returns null until it is true.
     */
    private static boolean sIsLDServiceInitialised;
    /**
     * volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile LaunchDarklyService sInstance;

    // Decoded lazily from LAUNCH_DARKLY_MOBILE_KEY_PRODUCTION
    private String launchDarklyMobileKey;

    // Used as the user key when no device id is available
    private static final String DEFAULT_UNIQUE_KEY = "SecureMailDefault";

    /**
     * Static flag cache keyed by name, shared across instances and replaced wholesale by
     * loadCachedFlags and saveFlags; read or replace it only while holding sFeatureMapLock.
     */
    static HashMap<String, EmailContent.FeatureFlag> sFeatureMap = new HashMap<>();
    private static final Object sFeatureMapLock = new Object();

    /**
     * Callbacks for one feature name: onChange carries a new value, onLaunchDarklyRefreshComplete
     * the result of a refresh, and onLaunchDarklyServiceInitialised the end of construction; each
     * is invoked while mListenerHashMap is locked.
     */
    public interface LaunchDarklyFeatureChangeListener {
        void onChange(Object newValue, String featureName);

        void onLaunchDarklyRefreshComplete(String featureName, LaunchDarklyClient.UpdateResult res);

        void onLaunchDarklyServiceInitialised(String featureName);
    }
    private static final HashMap<String, ArrayList<LaunchDarklyFeatureChangeListener>> mListenerHashMap = new HashMap<>();

    /**
     * Runs once per singleton, inside the class lock taken by getInstance.
     */
    private LaunchDarklyService(Context context) {
        LogHelper.debug(TAG, "Creating LaunchDarklyService instance");
        sIsLDServiceInitialised = false;

        // Identity depends on app state: managed apps read the MDX user dictionary, wrapped but
        // unmanaged apps get generated device and customer ids but no user id, and other apps get
        // nothing here.
        if (MDXApplication.isManaged(context)) {
            MDXDictionary mdxUserDictionary = MDXDictionary.find(context, "MDXUserDictionary");
            if (mdxUserDictionary != null) {
                // App is in a managed state containing a non empty
                // user dictionary so retrieve some useful information.
                mMDXUserDictionaryUserId = mdxUserDictionary.bundle.getString("userId");
                mMDXUserDictionaryDeviceId = mdxUserDictionary.bundle.getString("deviceId");
                mMDXUserDictionaryCustomerId = mdxUserDictionary.bundle.getString("customerId");
                LogHelper.debug(TAG, "MdxUserDictionary is non empty, " + "UserId : " + mMDXUserDictionaryUserId + ", " +
                        "DeviceId : " + mMDXUserDictionaryDeviceId + ", CustomerId : " + mMDXUserDictionaryCustomerId);
            } else {
                LogHelper.debug(TAG, "MdxUserDictionary is empty");
            }
        } else if (MDXProvider.isThisAppWrapped(context)) {
            LogHelper.debug(TAG, "Fetching LaunchDarkly deviceId and customerId using MDXApplication APIs as the app is " +
                    "wrapped but not managed.");
            mMDXUserDictionaryDeviceId = MDXApplication.getGeneratedDeviceId(context);
            mMDXUserDictionaryCustomerId = MDXApplication.getGeneratedCustomerId(context);
        } else {
            LogHelper.debug(TAG, "App is not wrapped. Not fetching LaunchDarkly attributes.");
        }

        // The device id is tried from the MDX user dictionary, then the generated MDX id, and
        // finally DeviceUtils. If all of them fail it stays empty, and getKey falls back to the
        // shared default key.
        if (TextUtils.isEmpty(mMDXUserDictionaryDeviceId)) {
            try {
                mMDXUserDictionaryDeviceId = DeviceUtils.getDeviceId(context);
            } catch (IOException e) {
                LogHelper.error(TAG, "IOException occurred while fetching DeviceId");
            }
        }

        // The client is built only after mPreference and the identity fields are set, because
        // ClientConfigImpl answers getKey, getName and getLastUpdate from them.
        mPreference = AccountPreferences.getInstance(context);
        ClientConfigImpl clientConfig = new ClientConfigImpl();
        mLaunchDarklyProvider = new LaunchDarklyClient(context, clientConfig);
        sIsLDServiceInitialised = true;
        // Only listeners registered before the first getInstance call receive this notice, once
        // for each feature name they registered under.
        notifyLDServiceInitialised();
    }


    private void notifyLDServiceInitialised() {
        synchronized (mListenerHashMap) {
            for (String featureName : mListenerHashMap.keySet()) {
                ArrayList<LaunchDarklyFeatureChangeListener> listeners = mListenerHashMap.get(featureName);
                if (listeners != null) {
                    for (LaunchDarklyFeatureChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onLaunchDarklyServiceInitialised(featureName);
                        }
                    }
                }
            }
        }
    }

    static boolean isLaunchDarklyServiceInitialised() {
        return sIsLDServiceInitialised;
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both passed the first check from building two clients.
     * Only the first caller's context is used.
     */
    public static LaunchDarklyService getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LaunchDarklyService.class) {
                if (sInstance == null) {
                    sInstance = new LaunchDarklyService(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Clears only the singleton; sFeatureMap, the listeners and the initialised flag remain, so
     * getFeatureValue keeps answering from the old map and logs a warning until getInstance builds
     * a new instance.
     */
    public static void reset() {

        synchronized (LaunchDarklyService.class) {
            sInstance = null;
        }
    }

    private class ClientConfigImpl implements LaunchDarklyClient.ClientConfig {

        @Override
        public boolean runOnBackgroundThread() {
            // Returns false; init already moves the refresh call off the caller's thread through
            // CommonUtils.runInBackground.
            return false;
        }

        @Override
        public long getCacheTtl() {
            return LAUNCH_DARKLY_FEATURE_REFRESH_TIME;
        }

        @Override
        public HashMap<String, Object> loadCachedFlags(Context context) {
            // Reloads every stored FeatureFlag row into sFeatureMap, then hands the client a plain
            // name-to-value map; null entries are skipped and a null restore yields an empty map.
            synchronized (sFeatureMapLock) {
                sFeatureMap = EmailContent.FeatureFlag.restoreAll(context);

                HashMap<String, Object> featureMap = new HashMap<>();
                if (sFeatureMap != null) {
                    for (String key : sFeatureMap.keySet()) {
                        EmailContent.FeatureFlag feature = sFeatureMap.get(key);
                        if (feature != null) {
                            featureMap.put(feature.name, feature.value);
                        }
                    }
                }

                return featureMap;
            }
        }

        @Override
        public String getApiKey() {
            // An empty or unset field means the key has not been produced yet, so the conversion
            // runs on first use and its result is reused afterwards.
            if (TextUtils.isEmpty(launchDarklyMobileKey)) {
                launchDarklyMobileKey = CtxObfuscationHelper.unobfuscateSecret(LAUNCH_DARKLY_MOBILE_KEY_PRODUCTION);
            }

            return launchDarklyMobileKey;
        }

        @Override
        public long getLastUpdate() {
            // The in-memory time wins once set; otherwise the persisted preference is read, which
            // setLastUpdate keeps in step.
            if (mLastFeatureRefreshTime > 0) {
                return mLastFeatureRefreshTime;
            }

            return mPreference.getLastFeatureUpdateTime();
        }

        @Override
        public void setLastUpdate(long lastUpdate) {
            // Both stores are written so a later instance still finds the time through the
            // preference fallback in getLastUpdate.
            mPreference.setLastFeatureUpdateTime(lastUpdate);
            mLastFeatureRefreshTime = lastUpdate;
        }

        @Override
        public void saveFeature(Context context, String feature, Object value, boolean isLive) {
            // Nothing is stored here; the value only goes to listeners registered under this exact
            // name, while persistence happens in saveFlags.
            synchronized (mListenerHashMap) {
                ArrayList<LaunchDarklyFeatureChangeListener> listeners = mListenerHashMap.get(feature);
                if (listeners != null) {
                    for (LaunchDarklyFeatureChangeListener listener : listeners) {
                        if (listener != null) {
                            listener.onChange(value, feature);
                        }
                    }
                }
            }

        }

        @Override
        public void onUpdateResult(LaunchDarklyClient.UpdateResult res) {
            synchronized (mListenerHashMap) {
                // Each listener is called once per feature name it registered under, with that
                // name and the same result, so a listener registered for two names gets two calls.
                for (String featureName : mListenerHashMap.keySet()) {
                    ArrayList<LaunchDarklyFeatureChangeListener> listeners = mListenerHashMap.get(featureName);
                    if (listeners != null) {
                        for (LaunchDarklyFeatureChangeListener listener : listeners) {
                            if (listener != null) {
                                listener.onLaunchDarklyRefreshComplete(featureName, res);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void saveFlags(Context context, FeatureMap featureMap) {
            synchronized (sFeatureMapLock) {
                // The merge runs under the lock, and the static map is replaced by the new map
                // that saveInternal returns.
                sFeatureMap = saveInternal(context, featureMap, sFeatureMap);
            }
        }

        @Override
        public String getKey() {
            // When every device id source failed, the shared default key is returned, so all such
            // devices present as the same LaunchDarkly user.
            if (TextUtils.isEmpty(mMDXUserDictionaryDeviceId)) {
                return DEFAULT_UNIQUE_KEY;
            }
            return mMDXUserDictionaryDeviceId;
        }

        @Override
        public String getName() {
            // Null unless the app is managed with a user dictionary, because only that dictionary
            // supplies a user id.
            return mMDXUserDictionaryUserId;
        }

        @Override
        public void cacheFlags(Context context, FeatureMap flags) {
            // Removes, in place, every flag whose key LaunchDarklyFeatures does not define; a null
            // map is ignored.
            if (flags != null) {
                List<FeatureValue> featureValues = flags.toList();
                for (FeatureValue featureValue : featureValues) {
                    if (!LaunchDarklyFeatures.getInstance().hasFeature(featureValue.getKey())) {
                        LogHelper.debug(TAG, "Filtering out feature as its not defined in the list, featureName : " + featureValue.getKey());
                        flags.removeFlag(featureValue.getKey());
                    }
                }
            }
        }

        @Override
        public boolean isNetworkAvailable(Context context) {
            return UserContext.isOnline(context);
        }

        @Override
        public void addCustomAttributes(Context context, Bundle attributes) {
            // Adds app version, OS level and hardware fields as targeting attributes; when
            // attributes is null, nothing is added.
            if (attributes != null) {
                attributes.putString(TAG_APP_VERSION, Email.versionName);
                attributes.putInt(TAG_VERSION_CODE, 26990434);

                attributes.putInt(TAG_VERSION_SDK, Build.VERSION.SDK_INT);
                attributes.putString(TAG_OS_VERSION, Build.VERSION.RELEASE);

                attributes.putString(TAG_DEVICE_MANUFACTURER, Build.MANUFACTURER);
                attributes.putString(TAG_DEVICE_MODEL, Build.MODEL);
                attributes.putString(TAG_DEVICE_BRAND, Build.BRAND);
                attributes.putString(TAG_DEVICE_PRODUCT , Build.PRODUCT);
                attributes.putString(TAG_DEVICE_BOARD, Build.BOARD);

                // The customer id is sent only when non-empty, so an app that is neither managed
                // nor wrapped sends none.
                String customerId = mMDXUserDictionaryCustomerId;
                if (!TextUtils.isEmpty(customerId)) {
                    attributes.putString(TAG_CUSTOMER_ID, customerId);
                }

                // Wrapped apps are labelled Playstore; otherwise deploymentType stays null and no
                // deployment attribute is added.
                String deploymentType = null;
                if (MDXProvider.isThisAppWrapped(context)) {
                    deploymentType = DEPLOYMENT_TYPE_PLAYSTORE;
                }
                if (!TextUtils.isEmpty(deploymentType)) {
                    attributes.putString(TAG_DEPLOYMENT_TYPE, deploymentType);
                }
            }
        }
    }

    /**
     * Returns the cached value, or null when initialisation has not finished, the map is null or
     * the name is absent. It never triggers a fetch: values appear only after loadCachedFlags or
     * saveFlags has filled sFeatureMap.
     */
    public static Object getFeatureValue(String featureName)
    {
        Object value = null;

        if (isLaunchDarklyServiceInitialised())
        {
            synchronized (sFeatureMapLock) {
                if (sFeatureMap != null) {
                    EmailContent.FeatureFlag featureVal = sFeatureMap.get(featureName);
                    if (featureVal != null) { value = featureVal.value; }
                }

                // After reset() the map still answers, but the warning records that no instance
                // currently exists.
                if(sInstance == null) {
                    LogHelper.warn(TAG, "LaunchDarklyService has not been initialized while getting feature, key :" + featureName + ", value : " + (value == null ? "null" : value));
                }
                return value;
            }
        }
        else
        {
            return  null;
        }
    }

    /**
     * Unless the customer is a US government customer, starts the refresh of the features
     * from the LD server on a background thread.
     *
     * @param context Context
     */
    public static void init(final Context context, final boolean canForceUpdate) {
        // For US government customers nothing runs here, so no refresh happens and no instance is
        // created by this call.
        if (!EmailPolicyManager.isUsGovtCustomer()) {
            CommonUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    LaunchDarklyService.getInstance(context).updateFeatures(context, canForceUpdate);
                }
            });
        }
    }

    /**
     * Synchronized on the instance so overlapping init calls run their refreshes one after
     * another.
     */
    private synchronized void updateFeatures(Context context, boolean canForceUpdate) {
        mLaunchDarklyProvider.refresh(context, canForceUpdate);
    }

    /**
     * Add feature change callback listener to listen to changes
     *
     * @param featureName Feature for which the changes are to be observed
     * @param listener    the callback listener
     */
    public static void addFeatureChangeCallback(String featureName, LaunchDarklyFeatureChangeListener listener) {
        // The list is created on first use; adding the same listener twice stores it twice, so it
        // receives each callback twice.
        synchronized (mListenerHashMap) {
            ArrayList<LaunchDarklyFeatureChangeListener> listeners = mListenerHashMap.get(featureName);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mListenerHashMap.put(featureName, listeners);
            }

            listeners.add(listener);
        }
    }

    /**
     * @param featureName Feature for which the changes are to be observed
     * @param listener    the callback listener
     */
    public static void removeFeatureChangeCallback(String featureName, LaunchDarklyFeatureChangeListener listener) {
        // ArrayList.remove drops only the first matching entry; once the list is empty the name is
        // removed, so the broadcast loops no longer visit it.
        synchronized (mListenerHashMap) {
            ArrayList<LaunchDarklyFeatureChangeListener> listeners = mListenerHashMap.get(featureName);
            if (listeners != null) {
                listeners.remove(listener);
                if (listeners.size() == 0) {
                    mListenerHashMap.remove(featureName);
                }
            }
        }
    }

    /**
     * Merges fetched flags into featureMap and persists them in one content provider batch,
     * returning a new map keyed by flag name. Known flags keep their FeatureFlag object and row
     * and are updated, new names get a fresh FeatureFlag, and stored names missing from the fetch
     * are deleted. Every fetched key is removed from the passed map along the way, so whatever
     * remains afterwards is exactly the set to delete. Null features returns featureMap untouched.
     */
    static HashMap<String, EmailContent.FeatureFlag> saveInternal(Context context, FeatureMap features, HashMap<String, EmailContent.FeatureFlag> featureMap) {
        if (features != null) {
            List<FeatureValue> fdset = features.toList();

            // Sized to the fetch count because each fetched flag gets exactly one entry.
            HashMap<String, EmailContent.FeatureFlag> newFeatureMap = new HashMap<>(fdset.size());

            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ContentResolver resolver = citrix.android.content.Context.getContentResolver(context);

            for (FeatureValue newFeature : fdset) {
                EmailContent.FeatureFlag newFlagValue;
                String key = newFeature.getKey();

                if (featureMap != null && featureMap.containsKey(key)) {
                    newFlagValue = featureMap.get(key);

                    Object newValue = newFeature.getValue();

                    boolean changed = true;
                    LaunchDarklyFeatures.Features feature = LaunchDarklyFeatures.getInstance().getFeatures(key);
                    if (feature == null) {
                        feature = LaunchDarklyFeatures.Features.UNKNOWN;
                    }

                    // This provides a mechanism for capturing feature flag switching from enabled to disabled
                    if (newFlagValue.value instanceof Boolean && newValue instanceof  Boolean) {
                        boolean oldValue = (Boolean) newFlagValue.value;
                        boolean flagValue = (Boolean) newValue;
                        if (oldValue && !flagValue) {
                            LogHelper.info(TAG, "Feature value changed from enabled to disabled, " + key);
                            newFlagValue.setDisabledRecently(true);
                        } else if (flagValue) {
                            newFlagValue.setDisabledRecently(false);
                        }
                    }

                    if (changed) {
                        newFlagValue.value = newValue;
                    }
                } else {
                    // A flag seen for the first time starts with disabledRecently false, since
                    // there is no earlier value it could have switched from.
                    newFlagValue = new EmailContent.FeatureFlag();
                    newFlagValue.name = key;
                    newFlagValue.value = newFeature.getValue();

                    boolean changed = false;
                    LaunchDarklyFeatures.Features feature = LaunchDarklyFeatures.getInstance().getFeatures(key);
                    if (feature == null) {
                        feature = LaunchDarklyFeatures.Features.UNKNOWN;
                    }

                    newFlagValue.setDisabledRecently(changed);
                }
                newFeatureMap.put(key, newFlagValue);

                // Removing the key here leaves only the names the server stopped returning. For
                // stored {A, B} and fetched {A, C}: A is updated, C is inserted, and B remains in
                // the map and is deleted below.
                if (featureMap != null) {
                    featureMap.remove(key);
                }
                // add updated db operation
                newFlagValue.addSaveOperation(ops, true);
            }

            // Features that are no longer returned are deleted from the database
            if (featureMap != null && featureMap.size() > 0) {
                Set<String> keyset = featureMap.keySet();
                for (String key : keyset) {
                    EmailContent.FeatureFlag flagValue = featureMap.get(key);
                    if (flagValue != null) {
                        // Each delete addresses the row by the flag's stored id appended to the
                        // FeatureFlag content URI.
                        ops.add(ContentProviderOperation.newDelete(ContentUris.withAppendedId(EmailContent.FeatureFlag.CONTENT_URI, flagValue.getId())).build());
                    }
                }
            }

            ContentProviderResult[] result = null;

            // Inserts, updates and deletes all go through one applyBatch call; if it throws,
            // result stays null, no row ids are read back, and the merged map is still returned.
            try {
                result = resolver.applyBatch("com.pelvaro.email.provider", ops);
                LogHelper.debug(TAG, "New features saved, count : " + result.length);
            } catch (RemoteException ignored) {
            } catch (OperationApplicationException ignored) {
            }

            // Reads back row ids: each flag's operationIndex selects its entry in the result
            // array, and the last path segment of that entry's URI is parsed as the id. Indexes
            // below zero or past the end of the array are skipped, and a non-numeric segment is
            // only logged.
            if (result != null && newFeatureMap.size() > 0) {
                Set<String> keyset = newFeatureMap.keySet();
                long id;
                for (String key : keyset) {
                    EmailContent.FeatureFlag flagValue = newFeatureMap.get(key);

                    if (result.length > flagValue.operationIndex) {
                        if (flagValue.operationIndex >= 0) {
                            Uri uri = result[flagValue.operationIndex].uri;
                            try {
                                id = Long.valueOf(uri.getLastPathSegment());
                                flagValue.setId(id);
                            } catch (NumberFormatException e) {
                                LogHelper.error(TAG, "NumberFormatException while converting to long");
                            }
                        }
                    }
                }
            }

            return newFeatureMap;
        }

        return featureMap;
    }
}

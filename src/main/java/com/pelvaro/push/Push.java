/*
 * Holds process-wide push configuration in a lazily created singleton whose state is rebuilt from
 * a Callback. setCallback calls init, which first clears every derived field through reset. If the
 * host URL, tenant ID, project number and app type are all present, init then stores them and
 * builds the listener URLs ahead of time. The delete and device-present URLs keep a %s placeholder
 * that their getters fill with an auth token. isPushConfigured gates those getters and the
 * forwarding of remote messages to the callback.
 */
package com.pelvaro.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.push.model.AppType;

public class Push
{
    private static Push sInstance = null;

    /**
     * Paths appended to the host URL. CURRENT_API_VERSION is qualified because it is declared
     * further down, and as a compile-time constant its value "v2" is inlined here.
     */
    private static final String LISTENER_REGISTER = "/tenant/%s/registration/?version=" + Push.CURRENT_API_VERSION;
    private static final String LISTENER_UPDATE = "/tenant/%s/update/?version=" + Push.CURRENT_API_VERSION;
    /**
     * The delete and device-present templates are identical; PushClient tells them apart only by
     * the HTTP method it uses, DELETE or GET.
     */
    private static final String LISTENER_DELETE = "/tenant/%s/%s/?version=" + Push.CURRENT_API_VERSION;
    private static final String DEVICE_PRESENT = "/tenant/%s/%s/?version=" + Push.CURRENT_API_VERSION;
    public static final String API_VERSION_1 = "v1";
    public static final String API_VERSION_2 = "v2";
    public static final String CURRENT_API_VERSION = API_VERSION_2;

    private AppType mAppType;
    private String mProjectNumber;
    private boolean mIsPushConfigured;
    private String mListenerBaseUrl;
    private String mListenerRegisterUrl;
    private String mListenerUpdateUrl;
    private String mListenerDeleteUrl;
    private String mDevicePresentUrl;
    /**
     * Taken from the callback whenever one is set, whether or not the other values pass the
     * configuration check.
     */
    private String mToken;
    private Callback mCallback;

    public interface Callback
    {
        public AppType getAppType();
        public String getProjectNumber();
        public String getToken();
        public String getListenerServiceHostUrl();
        public String getTenantID();
        public void onRemoteMessage(String from, Bundle data);
    }

    public static synchronized Push getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new Push();
        }
        return sInstance;
    }

    private Push()
    {
    }

    public AppType getAppType()
    {
        return mAppType;
    }

    public String getProjectNumber()
    {
        return mProjectNumber;
    }

    /**
     * Setting the callback rebuilds all state at once; passing null leaves everything cleared
     * except mToken.
     */
    public void setCallback(Callback callback)
    {
        mCallback = callback;
        init();
    }

    private void init()
    {
        reset();
        if (mCallback != null)
        {
            String listenerServiceHostUrl = mCallback.getListenerServiceHostUrl();
            String tenantId = mCallback.getTenantID();
            String projectNumber = mCallback.getProjectNumber();
            AppType appType = mCallback.getAppType();
            mToken = mCallback.getToken();
            // The token is not part of this check, so a configured Push can still have an empty
            // token; PushClient tests the token separately.
            mIsPushConfigured =
                    (!TextUtils.isEmpty(listenerServiceHostUrl) &&
                            !TextUtils.isEmpty(tenantId) &&
                            !TextUtils.isEmpty(projectNumber) &&
                            appType != null);

            if (isPushConfigured())
            {
                mAppType = appType;
                mProjectNumber = projectNumber;
                mListenerBaseUrl = listenerServiceHostUrl;
                mListenerRegisterUrl = mListenerBaseUrl + String.format(LISTENER_REGISTER, mCallback.getTenantID());
                mListenerUpdateUrl = mListenerBaseUrl + String.format(LISTENER_UPDATE, mCallback.getTenantID());
                // Formatting with "%s" as the second argument keeps a placeholder in the stored
                // string. With host H and tenant T this stores H/tenant/T/%s/?version=v2.
                mListenerDeleteUrl = mListenerBaseUrl + String.format(LISTENER_DELETE, mCallback.getTenantID(), "%s");
                mDevicePresentUrl = mListenerBaseUrl + String.format(DEVICE_PRESENT, mCallback.getTenantID(), "%s");
            }
        }
    }

    private void reset()
    {
        mIsPushConfigured = false;
        mAppType = null;
        mProjectNumber = null;
        mListenerBaseUrl = null;
        mListenerRegisterUrl = null;
        mListenerUpdateUrl = null;
        mListenerDeleteUrl = null;
        mDevicePresentUrl = null;
    }

    public String getListenerRegisterUrl()
    {
        return mListenerRegisterUrl;
    }

    public String getListenerUpdateUrl()
    {
        return mListenerUpdateUrl;
    }

    public String getListenerDeleteUrl(String authToken)
    {
        // Returns null when push is not configured. Otherwise the auth token fills the path
        // placeholder: token abc gives H/tenant/T/abc/?version=v2.
        return isPushConfigured() ? String.format(mListenerDeleteUrl, authToken) : null;
    }

    public String getDevicePresentUrl(String authToken)
    {
        return isPushConfigured() ? String.format(mDevicePresentUrl, authToken) : null;
    }

    public String getToken()
    {
        return mToken;
    }

    public void onRemoteMessage(String from, Bundle data)
    {
        // The flag is set true only inside init's non-null callback branch, so mCallback is
        // non-null whenever this check passes. Messages that arrive before configuration are
        // dropped.
        if (isPushConfigured())
        {
            mCallback.onRemoteMessage(from, data);
        }
    }

    public boolean isPushConfigured()
    {
        return mIsPushConfigured;
    }
}

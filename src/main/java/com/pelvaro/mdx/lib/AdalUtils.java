package com.pelvaro.mdx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvaro.mdx.policy.ActivityHost;

import com.pelvaro.mdx.dex.MdxClassLoaders;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Calls into the ADAL sign-in library, which the MDX framework loads with its own class loader,
 * so every call goes by reflection on the objects ADAL returns.
 */
public final class AdalUtils {

    private static final String AUTH_CONTEXT_CLASS = "com.microsoft.aad.adal.AuthenticationContext";
    private static final String AUTH_CALLBACK_CLASS = "com.microsoft.aad.adal.AuthenticationCallback";
    private static final String AUTH_SETTINGS_CLASS = "com.microsoft.aad.adal.AuthenticationSettings";

    /** True when the ADAL library can be loaded. */
    public static boolean bAdalFound = isAdalPresent();

    /** The hash code each callback proxy answers with. */
    static int callbackHashCode = 0;

    /** Receives the result of an interactive ADAL sign-in. */
    public interface AdalCallbacks {
        void onAdalSuccess(ActivityHost host, AdalInfo info);
        void onAdalError(ActivityHost host, Exception exception);
    }

    private AdalUtils() {
    }

    /** What a sign-in returned: the tokens and the user they are for. */
    public static class AdalInfo {
        public String accessToken;
        public String refreshToken;
        public String userId;
        public String displayableId;
        public String tenantId;
    }

    private static ClassLoader adalLoader() {
        ClassLoader loader = MdxClassLoaders.getAdalClassLoader();
        return loader != null ? loader : AdalUtils.class.getClassLoader();
    }

    /** A new ADAL AuthenticationContext for the authority. */
    public static Object obtainAuthContext(Context context, String authority, boolean validateAuthority) throws Exception {
        Class<?> contextClass = Class.forName(AUTH_CONTEXT_CLASS, true, adalLoader());
        return contextClass.getConstructor(Context.class, String.class, boolean.class)
                .newInstance(context, authority, validateAuthority);
    }

    private static boolean isAdalPresent() {
        try {
            Class.forName(AUTH_CONTEXT_CLASS, false, adalLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Reads an ADAL AuthenticationResult (and its UserInfo) into an AdalInfo; null for null. */
    static AdalInfo toAdalInfo(Object result) throws Exception {
        if (result == null) {
            return null;
        }
        AdalInfo info = new AdalInfo();
        info.accessToken = callString(result, "getAccessToken");
        info.refreshToken = callString(result, "getRefreshToken");
        info.tenantId = callString(result, "getTenantId");
        Object userInfo = result.getClass().getMethod("getUserInfo").invoke(result);
        info.userId = callString(userInfo, "getUserId");
        info.displayableId = callString(userInfo, "getDisplayableId");
        return info;
    }

    /** Tells ADAL whether to sign in through the broker app. */
    public static void invokeSetUseBroker(boolean useBroker) throws Exception {
        Class<?> settingsClass = Class.forName(AUTH_SETTINGS_CLASS, true, adalLoader());
        Object settings = settingsClass.getField("INSTANCE").get(null);
        settingsClass.getMethod("setUseBroker", boolean.class).invoke(settings, useBroker);
    }

    /**
     * Starts an interactive sign-in on the host's activity; the result reaches the callbacks. The
     * context is kept as the host's result so its activity result can be handed back to it. True
     * when the sign-in was started.
     */
    public static boolean getAdalInfo(ActivityHost host, Object authContext, String resourceId, String clientId,
                                      String redirectUri, String userId, AdalCallbacks callbacks) throws Exception {
        Activity activity = host.getActivity();
        if (activity == null || authContext == null) {
            return false;
        }
        Class<?> callbackClass = Class.forName(AUTH_CALLBACK_CLASS, true, adalLoader());
        Object callback = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[]{callbackClass},
                new AdalCallbackHandler(callbacks, host));
        host.setResult(authContext);
        authContext.getClass().getMethod("acquireToken", Activity.class, String.class, String.class, String.class,
                String.class, callbackClass).invoke(authContext, activity, resourceId, clientId, redirectUri, userId, callback);
        return true;
    }

    /** Signs in without a prompt from ADAL's token cache; null when no token could be had. */
    public static AdalInfo getAdalInfoSilently(Object authContext, String resourceId, String clientId, String userId) throws Exception {
        if (authContext == null) {
            return null;
        }
        Object result = authContext.getClass().getMethod("acquireTokenSilentSync", String.class, String.class, String.class)
                .invoke(authContext, resourceId, clientId, userId);
        return toAdalInfo(result);
    }

    /** Hands an activity result to the ADAL context that started the sign-in; false when there is none. */
    public static boolean invokeOnActivityResult(Object authContext, int requestCode, int resultCode, Intent data) {
        if (authContext == null) {
            return false;
        }
        try {
            authContext.getClass().getMethod("onActivityResult", int.class, int.class, Intent.class)
                    .invoke(authContext, requestCode, resultCode, data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String callString(Object target, String method) throws Exception {
        if (target == null) {
            return null;
        }
        try {
            Method m = target.getClass().getMethod(method);
            Object value = m.invoke(target);
            return value == null ? null : value.toString();
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /** The redirect URI ADAL uses with the broker app, or null when this ADAL has none. */
    public static String getRedirectUriForBroker(Object authContext) throws Exception {
        return callString(authContext, "getRedirectUriForBroker");
    }

    /** The user signed in to the broker app, or null. */
    public static String getBrokerUserId(Object authContext) throws Exception {
        return callString(authContext, "getBrokerUser");
    }
}

package com.pelvaro.mdx.lib;

import android.content.Context;

import com.pelvaro.mdx.dex.MdxClassLoaders;

import java.lang.reflect.Method;

/**
 * Calls into the ADAL sign-in library, which the MDX framework loads with its own class loader,
 * so every call goes by reflection on the objects ADAL returns.
 */
public final class AdalUtils {

    private static final String AUTH_CONTEXT_CLASS = "com.microsoft.aad.adal.AuthenticationContext";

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

/*
 * Bridges the app to the MAM SDK entirely through reflection, so the code runs whether or not the
 * SDK classes are present. A static initializer looks up the SDK classes, notification methods,
 * enum constants and default connection values once; if a lookup throws, the later lookups are
 * skipped and their handles stay null. Public helpers go through a few private invoke methods.
 * Each one checks its class handle, fetches and caches an SDK singleton from the component
 * registry where needed, and returns null instead of throwing. Callers read null as "SDK absent or
 * call failed", and version-dependent paths branch on whether the SDK major version is at least 4.
 */
package com.pelvaro.mdx.lib;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.pelvaro.mdx.plugins.Logging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

// This class accesses the Intune MAM SDK through reflection
@SuppressWarnings({"unused", "deprecation"})
public class IntuneUtils {

    // Connection details used for the multi-tenant ADAL app
    public static final String MULTI_TENANT_CLIENT_ID = "YOUR_MULTI_TENANT_CLIENT_ID";
    // Redirect URI and resource used only by getMultiTenantAppConnectionDetails; the broker
    // preference for that path is read separately from shared preferences.
    public static final String MULTI_TENANT_REDIRECT_URI = "http://localhost:34567";
    public static final String MULTI_TENANT_RESOURCE_ID =
        "https://mdx-tenant.example/YOUR_MULTI_TENANT_RESOURCE_ID";

    public static String gatewayURL;
    public static String gatewayHost;
    public static String authorityHost;
    public static String derivedAuthority;
    // Filled from public static fields of the SDK connection-details class in the static
    // initializer; they stay null or false if the SDK is missing or an earlier lookup failed.
    // Builder uses them as its starting values.
    public static String defaultAuthority;
    public static String defaultClientId;
    public static String defaultResourceId;
    public static String defaultNonBrokerRedirectUri;
    // Builder and registerADALConnectionDetails take the NoAppAdal variant as their broker
    // default.
    public static boolean defaultSkipBrokerAppAdal;
    public static boolean defaultSkipBrokerNoAppAdal;
    // Shared by every AdalConnectionDetails instance: getUserID fills it once with the primary
    // user on the skip-broker path and returns that cached value on later calls unless something
    // clears it.
    public static String userID;
    public static String resourceID;
    // Fallback broker preference for the multi-tenant path when no context is given or no
    // preference has been saved.
    public static final boolean MULTI_TENANT_SKIP_BROKER = true;

    // Set only when the enrollment-result enum constant was found, which means every class and
    // method lookup before that step succeeded.
    public static boolean bIntuneFound = false;
    // Chooses between account registration (4 and later) and the older refresh-token enrollment
    // API; stays false if the version lookup fails, because the version object then keeps major 0.
    private static boolean mamSdkVersion4orGreater = false;

    // These handles stay null when the SDK is absent or the static lookup stops early; the invoke
    // helpers check their handle and return null in that case.
    private static Class<?> policyManagerClass = null;
    private static Class<?> mamComponentsClass = null;
    private static Class<?> enrollmentManagerClass = null;
    private static Class<?> userInfoClass = null;
    private static Class<?> adalConnectionDetailsClass = null;
    private static Class<?> enrollmentResultClass = null;
    private static Class<?> notificationReceiverClass = null;
    private static Class<?> notificationRegistryClass = null;
    private static Class<?> authenticationCallbackClass = null;
    // Both are resolved with the notification-type enum class as the second parameter, so callers
    // must pass one of that enum's constants.
    private static Method registerReceiverMethod = null;
    private static Method unregisterReceiverMethod = null;
    private static Class<?> appConfigClass = null;
    private static Class<?> appConfigManagerClass = null;

    // Keys accepted by registerMAMNotificationReceiver and unregisterMAMNotificationReceiver; they
    // also match the SDK enum constant names looked up in the static initializer.
    public static final String MAM_ENROLLMENT_RESULT_ENUM = "MAM_ENROLLMENT_RESULT";
    public static final String MAM_REFRESH_APP_CONFIG_ENUM = "REFRESH_APP_CONFIG";

    // Cached instances of MAM SDK classes
    private static Object enrollmentManagerInstance = null;
    // Singletons fetched lazily from the component registry on first use and then reused; a failed
    // fetch leaves them null, so the next call tries again.
    private static Object userInfoInstance = null;
    private static Object notificationRegistryInstance = null;
    private static Object appConfigManagerInstance = null;

    // Boxed so that null means the preference has not been read yet; the multi-tenant skip-broker
    // methods set, clear and read it.
    private static Boolean multiTenantSkipBroker = null;

    // MAM notification type enum constants
    private static Object enrollmentResultConstant = null;
    // Resolved once in the static initializer and mapped from the string keys when receivers are
    // registered or removed.
    private static Object refreshAppConfigConstant = null;

    // Package-visible handle for the enrollment notification's getEnrollmentResult, resolved here
    // so code in this package can pull the result out of a notification.
    static Method enrollmentResultMethod = null;

    // Mirrors the SDK's enrollment result names. getEnrollmentResult maps an SDK result to the
    // constant with the same name, so a name missing here yields null.
    public enum Result {
        AUTHORIZATION_NEEDED,
        NOT_LICENSED,
        ENROLLMENT_SUCCEEDED,
        ENROLLMENT_FAILED,
        WRONG_USER,
        MDM_ENROLLED,
        UNENROLLMENT_SUCCEEDED,
        UNENROLLMENT_FAILED,
        PENDING,
        COMPANY_PORTAL_REQUIRED
    }

    public static final String COMPANY_PORTAL_PACKAGE_NAME = "com.microsoft.windowsintune.companyportal";

    // Looks up the SDK notification-type constant named by MAM_ENROLLMENT_RESULT_ENUM; it returns
    // null, after logging, when absent.
    private static Object findEnrollmentResultConstant(Class<?> notificationType) {
        return findEnumConstant(notificationType, MAM_ENROLLMENT_RESULT_ENUM);
    }

    private static Object findRefreshAppConfigConstant(Class<?> notificationType) {
        return findEnumConstant(notificationType, MAM_REFRESH_APP_CONFIG_ENUM);
    }

    static {
        // Order matters: each Class.forName or getMethod can throw, and the first failure jumps to
        // a catch, leaving every later handle, constant and default unset. For example, if the
        // app-config classes are missing, the enum constants, bIntuneFound, the defaults and the
        // version flag are never set either.
        try {
            policyManagerClass = Class.forName("com.microsoft.intune.mam.client.identity.MAMPolicyManager");
            mamComponentsClass = Class.forName("com.microsoft.intune.mam.client.app.MAMComponents");
            enrollmentManagerClass = Class.forName("com.microsoft.intune.mam.policy.MAMEnrollmentManager");
            userInfoClass = Class.forName("com.microsoft.intune.mam.policy.MAMUserInfo");
            adalConnectionDetailsClass = Class.forName("com.microsoft.intune.mam.client.app.startup.ADALConnectionDetails");
            enrollmentResultClass = Class.forName("com.microsoft.intune.mam.policy.MAMEnrollmentManager$Result");
            notificationReceiverClass = Class.forName("com.microsoft.intune.mam.client.notification.MAMNotificationReceiver");
            notificationRegistryClass = Class.forName("com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry");
            Class<?> enrollmentNotificationType =
                Class.forName("com.microsoft.intune.mam.policy.notification.MAMNotificationType");
            Class<?> mamEnrollmentNotification =
                Class.forName("com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification");

            registerReceiverMethod = notificationRegistryClass.getMethod(
                "registerReceiver", notificationReceiverClass, enrollmentNotificationType);
            unregisterReceiverMethod = notificationRegistryClass.getMethod(
                "unregisterReceiver", notificationReceiverClass, enrollmentNotificationType);
            enrollmentResultMethod = mamEnrollmentNotification.getMethod("getEnrollmentResult");
            appConfigManagerClass = Class.forName("com.microsoft.intune.mam.policy.appconfig.MAMAppConfigManager");
            appConfigClass = Class.forName("com.microsoft.intune.mam.policy.appconfig.MAMAppConfig");

            // findEnumConstant logs and returns null rather than throwing, so a missing constant
            // does not stop the defaults below.
            enrollmentResultConstant = findEnrollmentResultConstant(enrollmentNotificationType);
            refreshAppConfigConstant = findRefreshAppConfigConstant(enrollmentNotificationType);

            // bIntuneFound depends on the enrollment-result constant only; the refresh constant
            // may still be null.
            if (enrollmentResultConstant != null) {
                bIntuneFound = true;
            }
            // set default values
            derivedAuthority = null;
            // get(null) and getBoolean(null) read public static fields; a missing field throws
            // NoSuchFieldException and skips the rest of the block.
            defaultAuthority = (String) adalConnectionDetailsClass.getField("DEFAULT_AUTHORITY").get(null);
            defaultClientId = (String) adalConnectionDetailsClass.getField("DEFAULT_CLIENT_ID").get(null);
            defaultResourceId = (String) adalConnectionDetailsClass.getField("RESOURCE_ID").get(null);
            defaultNonBrokerRedirectUri =
                (String) adalConnectionDetailsClass.getField("DEFAULT_NON_BROKER_REDIRECT_URI").get(null);
            defaultSkipBrokerAppAdal = adalConnectionDetailsClass.getField("DEFAULT_SKIP_BROKER_APP_ADAL").getBoolean(null);
            defaultSkipBrokerNoAppAdal =
                adalConnectionDetailsClass.getField("DEFAULT_SKIP_BROKER_NO_APP_ADAL").getBoolean(null);

            // getMAMSDKVersion catches its own failures, so a missing version class leaves major
            // at 0 and the flag false.
            mamSdkVersion4orGreater = getMAMSDKVersion().major >= 4;
            if (mamSdkVersion4orGreater) {
                // The authentication callback interface is loaded only for SDK 4 or later;
                // registerAuthenticationCallback checks the same flag before using it.
                authenticationCallbackClass =
                    Class.forName("com.microsoft.intune.mam.policy.MAMServiceAuthenticationCallback");
            }
        } catch (ClassNotFoundException e) {
            // Each catch logs and leaves every handle not yet assigned as null, so the helpers
            // below fall back to null results.
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Did not find MAM SDK class - app is not Intune wrapped.");
        } catch (NoSuchMethodException e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to find Intune MAM SDK Method - app is not Intune wrapped." +
                    " Version mismatch or Class Obfuscation issue?", e);
        } catch (NoSuchFieldException e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to find Intune MAM SDK Class Field - app is not Intune wrapped." +
                    " Version mismatch or Class Obfuscation issue?", e);
        } catch (IllegalAccessException e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to access Intune MAM SDK Class Field - app is not Intune warpped." +
                    " Version mismatch or Class Obfuscation issue?", e);
        }
    }

    // Calls the static MAMComponents.checkSignatures(Context); a null result from a missing class
    // or a failed call reads as false.
    public static boolean checkSignatures(Context context) {
        Object result = invokeMamComponentsMethod("checkSignatures", new Class<?>[]{Context.class},
            new Object[]{context});
        boolean signatureCheckResult = false;
        if (result != null) {
            signatureCheckResult = (Boolean) result;
        }
        Logging.getPlugin().Detail("MDX-IntuneUtils", "Signatures match = " + signatureCheckResult);
        return signatureCheckResult;
    }

    // Calls a public static MAMPolicyManager method by name. Any exception is swallowed without
    // logging, so null covers an absent class, a missing method, a failed call or a real null
    // return. Null argTypes and argValues mean a no-argument method.
    private static Object invokePolicyManagerMethod(String methodName, Class<?>[] argTypes, Object[] argValues) {
        Object result = null;

        if (policyManagerClass != null) {
            try {
                Method method = policyManagerClass.getMethod(methodName, argTypes);
                result = method.invoke(null, argValues);
            } catch (Exception ex) {
                // Ignored; the result stays null
            }
        }

        return result;
    }

    // Enrollment by UPN alone for SDKs before 4; on SDK 4 or later it returns null without calling
    // the SDK, and the AdalInfo overload applies there.
    public static Result enrollApplication(String upn) {
        Result enrollmentResult = null;

        // UPN-only enrollment is not used with SDK 4 or later
        if (mamSdkVersion4orGreater) {
            return enrollmentResult;
        }

        Object response = invokeEnrollmentManagerMethod("enrollApplication", new Class<?>[]{String.class},
            new Object[]{upn});
        if (response != null) {
            enrollmentResult = getEnrollmentResult(response);
        }

        return enrollmentResult;
    }

    // Returns the SDK's app-config object for the user, or null; pass it to getFullAppConfigData
    // or hasConflictPolicyValues.
    public static Object getAppConfig(String upn) {
        return invokeMAMAppConfigManagerMethod("getAppConfig", new Class<?>[]{String.class}, new Object[]{upn});
    }

    // Starts from the SDK defaults in the Builder. When the SDK can read connection details from
    // this package's manifest, it overwrites authority, client ID, redirect URI and broker choice
    // with the manifest values; the resource ID always keeps the default. With a null context or
    // no manifest details, the defaults are returned unchanged.
    public static AdalConnectionDetails getAppManifestConnectionDetails(Context context) {
        AdalConnectionDetails.Builder adalDetailsBuilder = new AdalConnectionDetails.Builder();

        if (context != null) {
            PackageManager pm = null;
            String applicationId = null;

            pm = context.getPackageManager();
            applicationId = context.getPackageName();

            // This is a static SDK method, so the target object is null; the getters below pass
            // the returned details object instead.
            Object manifestAdalDetails =
                invokeAdalConnectionDetailsMethod(
                    "getAppManifestConnectionDetails", new Class<?>[]{String.class, PackageManager.class},
                    new Object[]{applicationId, pm}, null);
            if (manifestAdalDetails != null) {
                String authority = (String) invokeAdalConnectionDetailsMethod(
                    "getAuthority", null, null, manifestAdalDetails);
                adalDetailsBuilder.setAuthority(authority);

                String clientId = (String) invokeAdalConnectionDetailsMethod("getClientId", null, null,
                    manifestAdalDetails);
                adalDetailsBuilder.setClientID(clientId);

                String redirectUri = (String) invokeAdalConnectionDetailsMethod("getNonBrokerRedirectUri",
                    null, null, manifestAdalDetails);
                adalDetailsBuilder.setRedirectURI(redirectUri);

                boolean skipBroker = (Boolean) invokeAdalConnectionDetailsMethod(
                    "getSkipBroker", null, null, manifestAdalDetails);
                adalDetailsBuilder.setSkipBroker(skipBroker);
            }
        }

        return adalDetailsBuilder.build();
    }

    // Returns the SDK's identity for the calling thread, or null when the SDK is absent or the
    // call fails.
    public static String getCurrentThreadIdentity() {
        String result = null;

        Object currentThreadIdentityResult = invokePolicyManagerMethod("getCurrentThreadIdentity", null, null);
        if (currentThreadIdentityResult != null) {
            result = (String) currentThreadIdentityResult;
        }
        return result;
    }

    // Reads the SDK enum's name() through reflection and returns the local Result with the same
    // name. A failed name() call leaves the name null, which matches no constant, so the result is
    // null. For example, an SDK value named WRONG_USER maps to Result.WRONG_USER.
    public static Result getEnrollmentResult(Object result) {
        Result enrollmentResult = null;

        if (enrollmentResultClass != null) {
            String enrollmentMessage = null;

            try {
                // name is looked up on the SDK result enum class, so the argument must be one of
                // its values; any other object makes invoke throw, which is logged.
                Method nameMethod = enrollmentResultClass.getMethod("name");
                enrollmentMessage = (String) nameMethod.invoke(result);
            } catch (Exception ex) {
                Logging.getPlugin().Error("MDX-IntuneUtils", "Failed to get MAM enrollment result.", ex);
            }

            Result[] results = Result.values();
            for (Result res : results) {
                if (res.name().equals(enrollmentMessage)) {
                    enrollmentResult = res;
                    break;
                }
            }
        }

        return enrollmentResult;
    }

    // Unchecked cast of the SDK's getFullData result; null when the config object is null or the
    // call fails.
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> getFullAppConfigData(Object appConfigObj) {
        return (List<Map<String, String>>) invokeAppConfigMethod(appConfigObj, "getFullData", null, null);
    }

    // Null or empty identities are never passed to the SDK and read as unmanaged; a null SDK
    // result also reads as false.
    public static boolean getIsIdentityManaged(String identity) {
        boolean result = false;

        if (!TextUtils.isEmpty(identity)) {
            Object policyManagerResult = invokePolicyManagerMethod(
                "getIsIdentityManaged", new Class<?>[]{String.class}, new Object[]{identity});
            if (policyManagerResult != null) {
                result = (Boolean) policyManagerResult;
            }
        }

        return result;
    }

    // Reads the public static VER_MAJOR, VER_MINOR and VER_PATCH ints in that order. A missing
    // field leaves it and the later ones at 0; for example, a class with only VER_MAJOR set to 5
    // gives 5.0.0.
    public static MAMSDKVersion getMAMSDKVersion() {
        MAMSDKVersion version = new MAMSDKVersion();

        Class<?> mamSdkVersionClass = null;
        try {
            mamSdkVersionClass = Class.forName("com.microsoft.intune.mam.client.MAMSDKVersion");
            Field majorField = mamSdkVersionClass.getField("VER_MAJOR");
            version.major = majorField.getInt(null);
            Field minorField = mamSdkVersionClass.getField("VER_MINOR");
            version.minor = minorField.getInt(null);
            Field patchField = mamSdkVersionClass.getField("VER_PATCH");
            version.patch = patchField.getInt(null);
        } catch (Exception ex) {
            // Warns only if the class exists, so an app without the SDK gets 0.0.0 with nothing
            // logged.
            if (mamSdkVersionClass != null) {
                Logging.getPlugin().Warning("MDX-IntuneUtils", "Failed to get Intune SDK Version.", ex);
            }
        }

        return version;
    }

    // Formats as major.minor.patch, for example 0.0.0 when the SDK is absent.
    public static String getMAMSDKVersionString() {
        return "Intune SDK Version = " + getMAMSDKVersion().toString();
    }

    // Fixed client, redirect and resource values plus the stored broker preference; the authority
    // keeps the SDK default from the Builder.
    public static AdalConnectionDetails getMultiTenantAppConnectionDetails(Context context) {
        AdalConnectionDetails.Builder adalDetailsBuilder = new AdalConnectionDetails.Builder();

        adalDetailsBuilder.setClientID(MULTI_TENANT_CLIENT_ID);
        adalDetailsBuilder.setSkipBroker(getMultiTenantAppSkipBroker(context));
        adalDetailsBuilder.setRedirectURI(MULTI_TENANT_REDIRECT_URI);
        adalDetailsBuilder.setResourceID(MULTI_TENANT_RESOURCE_ID);

        return adalDetailsBuilder.build();
    }

    // Reads the preference once and caches it in multiTenantSkipBroker; later calls return the
    // cache until setMultiTenantAppSkipBroker or removeMultiTenantAppSkipBroker changes it. A null
    // context skips both the cache and storage and returns MULTI_TENANT_SKIP_BROKER.
    public static boolean getMultiTenantAppSkipBroker(Context context) {
        if (context != null) {
            if (multiTenantSkipBroker == null) {
                // These file and key names must match the ones used in the has, set and remove
                // methods below.
                String multiTenantAppPrefs = "MultiTenantAppSharedPref";
                String multiTenantAppSkipBroker = "MultiTenantAppSkipBroker";

                SharedPreferences preferences = context.getSharedPreferences(multiTenantAppPrefs, Context.MODE_PRIVATE);
                multiTenantSkipBroker = preferences.getBoolean(multiTenantAppSkipBroker, MULTI_TENANT_SKIP_BROKER);
            }
            return multiTenantSkipBroker;
        } else {
            return MULTI_TENANT_SKIP_BROKER;
        }
    }

    // Process-wide policy from the no-argument getPolicy; the overload below asks for the policy
    // that applies to a Context.
    public static Object getPolicy() {
        return invokePolicyManagerMethod("getPolicy", null, null);
    }

    public static Object getPolicy(Context context) {
        return invokePolicyManagerMethod("getPolicy", new Class<?>[]{Context.class}, new Object[]{context});
    }

    public static Object getPolicyForIdentity(String identity) {
        return invokePolicyManagerMethod("getPolicyForIdentity", new Class<?>[]{String.class}, new Object[]{identity});
    }

    // Primary user from the cached MAMUserInfo singleton, or null.
    public static String getPrimaryUser() {
        return (String) invokeUserInfoMethod("getPrimaryUser", null, null);
    }

    public static String getProcessIdentity() {
        String result = null;

        Object getProcessIdentityResult = invokePolicyManagerMethod("getProcessIdentity", null, null);
        if (getProcessIdentityResult != null) {
            result = (String) getProcessIdentityResult;
        }

        return result;
    }

    // Asks the SDK for the account's registration status and maps it to a Result; null when the
    // call fails or the name is unknown.
    public static Result getRegisteredAccountStatus(String upn) {
        Object response = invokeEnrollmentManagerMethod("getRegisteredAccountStatus", new Class<?>[]{String.class},
            new Object[]{upn});
        if (response != null) {
            return getEnrollmentResult(response);
        }

        return null;
    }

    // Identity whose policy governs the UI of the given Context; null on failure.
    public static String getUIPolicyIdentity(Context context) {
        String result = null;

        Object getUIPolicyIdentityResult = invokePolicyManagerMethod(
            "getUIPolicyIdentity", new Class<?>[]{Context.class}, new Object[]{context});
        if (getUIPolicyIdentityResult != null) {
            result = (String) getUIPolicyIdentityResult;
        }

        return result;
    }

    // Delegates to the SDK config object's hasConflict(String) with the user ID.
    public static boolean hasConflictPolicyValues(Object appConfigObj, String userId) {
        return (Boolean) invokeAppConfigMethod(appConfigObj, "hasConflict", new Class<?>[]{String.class},
            new Object[]{userId});
    }

    // Reports whether a broker preference has been stored at all, as opposed to the default being
    // used; unlike getMultiTenantAppSkipBroker it needs a non-null context and ignores the cache.
    public static boolean hasMultiTenantAppSkipBroker(Context context) {
        String multiTenantAppPrefs = "MultiTenantAppSharedPref";
        String multiTenantAppSkipBroker = "MultiTenantAppSkipBroker";

        SharedPreferences preferences = context.getSharedPreferences(multiTenantAppPrefs, Context.MODE_PRIVATE);
        return preferences.contains(multiTenantAppSkipBroker);
    }

    // Runs the SDK application class's attachBaseContext on this Application instance;
    // setAccessible allows a non-public declaration to be called. This works only when self is an
    // instance of that SDK class, and any failure, including a missing class, is ignored.
    public static void invokeAttachBaseContext(Application self, Context context) {
        try {
            Class<?> mamApplicationClass = Class.forName("com.microsoft.intune.mam.client.app.MAMApplication");
            Method attachBaseContextMethod = mamApplicationClass.getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContextMethod.setAccessible(true);
            attachBaseContextMethod.invoke(self, context);
        } catch (Exception ex) {
            // Ignored
        }
    }

    // Same lazy-singleton pattern as the enrollment manager helper, applied to the app config
    // manager; unlike the policy-manager helper, it logs its failures.
    public static Object invokeMAMAppConfigManagerMethod(String methodName, Class<?>[] argTypes,
                                                         Object[] argValues) {
        Object result = null;

        if (appConfigManagerClass != null) {
            if (appConfigManagerInstance == null) {
                Logging.getPlugin().Info("MDX-IntuneUtils", "Trying to get MAMAppConfigManager from IntuneSDK");
                appConfigManagerInstance = getMamComponentsInstance(appConfigManagerClass);
            }
            if (appConfigManagerInstance != null) {
                try {
                    Method method = appConfigManagerClass.getMethod(methodName, argTypes);
                    result = method.invoke(appConfigManagerInstance, argValues);
                } catch (Exception ex) {
                    Logging.getPlugin().Error("MDX-IntuneUtils",
                        "Failed to invoke MAMAppConfigManager." + methodName, ex);
                }
            } else {
                Logging.getPlugin().Error("MDX-IntuneUtils",
                    "Failed to get MAMAppConfigManager from IntuneSDK");
            }
        }

        return result;
    }

    // Null from a missing class or a failed call is treated as offline.
    public static boolean isAppOffline() {
        Object result = invokeMamComponentsMethod("isAppOffline", null, null);
        if (result != null) {
            return (Boolean) result;
        }

        // Assume the worst, that we are offline
        return true;
    }

    // Enrolled only if the SDK reports a primary user and that user passes isApplicationEnrolled;
    // no primary user gives false.
    public static boolean isMAMEnrolled() {
        boolean enrolled = false;

        String primaryUser = getPrimaryUser();
        if (primaryUser != null) {
            enrolled = isApplicationEnrolled(primaryUser);
        }

        return enrolled;
    }

    public static boolean isMAMSDKVersion4orGreater() {
        return mamSdkVersion4orGreater;
    }

    // Builds an SDK connection-details object from the default authority, client ID, non-broker
    // redirect URI and no-app-ADAL broker flag, then registers it for the UPN with the enrollment
    // manager. The class is looked up again locally, shadowing the static handle. Every failure is
    // logged and swallowed.
    public static void registerADALConnectionDetails(String upn) {
        try {
            Class<?> adalConnectionDetailsClass =
                Class.forName("com.microsoft.intune.mam.client.app.startup.ADALConnectionDetails");

            Constructor<?> constructor = adalConnectionDetailsClass.getConstructor(
                String.class, String.class, String.class, boolean.class);
            Object adalConnectionDetailsInstance =
                constructor.newInstance(defaultAuthority, defaultClientId, defaultNonBrokerRedirectUri,
                    defaultSkipBrokerNoAppAdal);
            invokeEnrollmentManagerMethod(
                "registerADALConnectionDetails", new Class<?>[]{String.class, adalConnectionDetailsClass},
                new Object[]{upn, adalConnectionDetailsInstance});
        } catch (ClassNotFoundException ex) {
            Logging.getPlugin().Warning("MDX-IntuneUtils",
                "Failed to get class ADALConnectionDetails", ex);
        } catch (InstantiationException ex) {
            Logging.getPlugin().Warning("MDX-IntuneUtils",
                "Failed to instantiate class ADALConnectionDetails", ex);
        } catch (IllegalAccessException ex) {
            Logging.getPlugin().Error("MDX-IntuneUtils", ex.getMessage(), ex);
        } catch (NoSuchMethodException ex) {
            Logging.getPlugin().Warning("MDX-IntuneUtils",
                "Failed to find method ADALConnectionDetails.registerADALConnectionDetails", ex);
        } catch (InvocationTargetException ex) {
            Logging.getPlugin().Error("MDX-IntuneUtils", ex.getMessage(), ex);
        }
    }

    // Works only on SDK 4 or later: wraps the app callback in a dynamic proxy that implements the
    // SDK authentication interface and registers it. The proxy sends each call to a
    // MamServiceAuthenticationHandler built from mamCallback and context. On older SDKs this is a
    // no-op.
    public static void registerAuthenticationCallback(final Context context,
                                                      final MamServiceAuthenticationCallback mamCallback) {
        if (mamSdkVersion4orGreater) {
            Object authenticationCallback = Proxy.newProxyInstance(
                authenticationCallbackClass.getClassLoader(),
                new Class[] {authenticationCallbackClass},
                new MamServiceAuthenticationHandler(mamCallback, context));
            invokeEnrollmentManagerMethod("registerAuthenticationCallback",
                new Class<?>[] {authenticationCallbackClass}, new Object[] {authenticationCallback});
        }
    }

    // Creates a proxy for the SDK receiver interface whose calls go to a MamNotificationHandler
    // for this type, then registers it with the cached registry under the matching enum constant.
    // A type string matching neither key leaves the constant null, and null is passed to the SDK
    // as is. Failures are logged as critical and not rethrown.
    public static void registerMAMNotificationReceiver(final MamNotificationResultCallback callback,
                                                       final Context context,
                                                       String enrollmentNotificationType) {
        Logging.getPlugin().Info("MDX-IntuneUtils",
            "registerReceiver() called for " + enrollmentNotificationType);

        Object observer = Proxy.newProxyInstance(notificationReceiverClass.getClassLoader(),
            new Class<?>[]{notificationReceiverClass}, new MamNotificationHandler(enrollmentNotificationType, callback, context));

        try {
            // The registry singleton is shared with unregisterMAMNotificationReceiver; a failed
            // fetch leaves it null, and the invoke below then throws into the catch.
            if (notificationRegistryInstance == null) {
                notificationRegistryInstance = getMamComponentsInstance(notificationRegistryClass);
            }
            // get the method parameter
            Object enrollmentNotificationTypeConstant = null;
            switch (enrollmentNotificationType) {
                case MAM_ENROLLMENT_RESULT_ENUM:
                    enrollmentNotificationTypeConstant = enrollmentResultConstant;
                    break;
                case MAM_REFRESH_APP_CONFIG_ENUM:
                    enrollmentNotificationTypeConstant = refreshAppConfigConstant;
                    break;
            }
            registerReceiverMethod.invoke(notificationRegistryInstance, observer, enrollmentNotificationTypeConstant);
        } catch (Exception e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                    "Failed to register Intune MAM notification receiver for " + enrollmentNotificationType, e);
        }
    }

    // Deletes the stored preference asynchronously with apply and clears the cache, so the next
    // read falls back to MULTI_TENANT_SKIP_BROKER.
    public static void removeMultiTenantAppSkipBroker(Context context) {
        String multiTenantAppPrefs = "MultiTenantAppSharedPref";
        String multiTenantAppSkipBroker = "MultiTenantAppSkipBroker";

        SharedPreferences preferences = context.getSharedPreferences(multiTenantAppPrefs, Context.MODE_PRIVATE);
        preferences.edit().remove(multiTenantAppSkipBroker).apply();

        multiTenantSkipBroker = null;
    }

    // Returns the raw SDK result, or null on failure.
    public static Object setCurrentThreadIdentity(String upn) {
        return invokePolicyManagerMethod("setCurrentThreadIdentity", new Class<?>[]{String.class}, new Object[]{upn});
    }

    // Stores synchronously with commit and updates the cache at once, so
    // getMultiTenantAppSkipBroker sees the new value without reading storage again.
    public static void setMultiTenantAppSkipBroker(Context context, boolean skipBroker) {
        String multiTenantAppPrefs = "MultiTenantAppSharedPref";
        String multiTenantAppSkipBroker = "MultiTenantAppSkipBroker";

        SharedPreferences preferences = context.getSharedPreferences(multiTenantAppPrefs, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(multiTenantAppSkipBroker, skipBroker).commit();

        multiTenantSkipBroker = skipBroker;
    }

    public static Object setProcessIdentity(String upn) {
        return invokePolicyManagerMethod("setProcessIdentity", new Class<?>[]{String.class}, new Object[]{upn});
    }

    // Resolves the same registry and enum constant as registration and asks the SDK to remove the
    // object passed in for that type; failures are logged, not thrown.
    public static void unregisterMAMNotificationReceiver(final MamNotificationResultCallback callback,
                                                         String enrollmentNotificationType) {
        Logging.getPlugin().Info("MDX-IntuneUtils",
            "unregisterReceiver() called for " + enrollmentNotificationType);

        try {
            if (notificationRegistryInstance == null) {
                notificationRegistryInstance = getMamComponentsInstance(notificationRegistryClass);
            }
            // get the method parameter
            Object enrollmentNotificationTypeConstant = null;
            switch (enrollmentNotificationType) {
                case MAM_ENROLLMENT_RESULT_ENUM:
                    enrollmentNotificationTypeConstant = enrollmentResultConstant;
                    break;
                case MAM_REFRESH_APP_CONFIG_ENUM:
                    enrollmentNotificationTypeConstant = refreshAppConfigConstant;
                    break;
            }
            unregisterReceiverMethod.invoke(notificationRegistryInstance, callback, enrollmentNotificationTypeConstant);
        } catch (Exception e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to unregister Intune MAM notification receiver for " + enrollmentNotificationType, e);
        }
    }

    // Passes a fresh access token and the two extra IDs to the enrollment manager; a no-op before
    // SDK 4.
    public static void updateToken(String primaryUser, String accessToken, String wipAccountId, String wipAppId) {
        if (mamSdkVersion4orGreater) {
            invokeEnrollmentManagerMethod("updateToken",
                    new Class[] {String.class, String.class, String.class, String.class},
                    new Object[] {primaryUser, accessToken, wipAccountId, wipAppId});
        }
    }

    // Compares each constant's name() with the wanted name and returns the first match. If none
    // matches, it logs and returns null. If enumClass is not an enum, getEnumConstants returns
    // null and the loop throws, which is also logged and gives null.
    private static Object findEnumConstant(Class<?> enumClass, String constantName) {
        try {
            Method nameMethod = enumClass.getMethod("name");
            for (Object constant : enumClass.getEnumConstants()) {
                if (constantName.equals(nameMethod.invoke(constant))) {
                    return constant;
                }
            }
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to find" + constantName
                    + " enum constant from com.microsoft.intune.mam.policy.notification.MAMNotificationType");
        } catch (Exception e) {
            Logging.getPlugin().Critical("MDX-IntuneUtils",
                "Failed to get" + constantName + " enum constant from type - version mismatch or Class Obfuscation issue?", e);
        }
        return null;
    }

    // Uses getDeclaredMethod plus setAccessible, unlike the policy-manager helper, so non-public
    // static methods of MAMComponents can be called but inherited ones are not found.
    private static Object invokeMamComponentsMethod(String methodName, Class<?>[] argTypes, Object[] argValues) {
        Object result = null;

        if (mamComponentsClass != null) {
            try {
                Method method = mamComponentsClass.getDeclaredMethod(methodName, argTypes);
                method.setAccessible(true);
                result = method.invoke(null, argValues);
            } catch (Exception ex) {
                Logging.getPlugin().Error("MDX-IntuneUtils", ex.getMessage(), ex);
            }
        }

        return result;
    }

    // Fetches and caches the MAMUserInfo singleton on first use, then calls the named instance
    // method; returns null on any failure.
    private static Object invokeUserInfoMethod(String methodName, Class<?>[] argTypes, Object[] argValues) {
        Object result = null;

        if (userInfoClass != null) {
            if (userInfoInstance == null) {
                Logging.getPlugin().Info("MDX-IntuneUtils", "Trying to get MAMUserInfo from IntuneSDK");
                userInfoInstance = getMamComponentsInstance(userInfoClass);
            }
            if (userInfoInstance != null) {
                try {
                    Method method = userInfoClass.getMethod(methodName, argTypes);
                    result = method.invoke(userInfoInstance, argValues);
                } catch (Exception ex) {
                    Logging.getPlugin().Error("MDX-IntuneUtils",
                        "Failed to invoke MAMUserInfo." + methodName, ex);
                }
            } else {
                Logging.getPlugin().Error("MDX-IntuneUtils",
                    "Failed to get MAMUserInfo from IntuneSDK");
            }
        }

        return result;
    }

    // Pass null as object for static methods and a details instance for getters. Only the three
    // reflection exceptions are caught; an SDK method that throws arrives wrapped in
    // InvocationTargetException and is logged the same way.
    private static Object invokeAdalConnectionDetailsMethod(String methodName, Class<?>[] argTypes,
                                                            Object[] argValues, Object object) {
        Object result = null;
        if (adalConnectionDetailsClass != null) {
            try {
                Method method = adalConnectionDetailsClass.getMethod(methodName, argTypes);
                result = method.invoke(object, argValues);
            } catch (NoSuchMethodException ex) {
                Logging.getPlugin().Critical("MDX-IntuneUtils",
                    "Failed to find AdalConnectionDetails Method " + methodName +
                        " - version mismatch or Class Obfuscation issue?", ex);
            } catch (InvocationTargetException ex) {
                Logging.getPlugin().Critical("MDX-IntuneUtils",
                    "Failed to find AdalConnectionDetails Method " + methodName +
                        " - version mismatch or Class Obfuscation issue?", ex);
            } catch (IllegalAccessException ex) {
                Logging.getPlugin().Critical("MDX-IntuneUtils",
                    "Failed to access AdalConnectionDetails Method " + methodName +
                        " - version mismatch or Class Obfuscation issue?", ex);
            }
        }

        return result;
    }

    // Asks the SDK component registry, through its static get(Class), for the implementation of
    // the given class; returns null if either class handle is missing or the lookup throws.
    private static Object getMamComponentsInstance(Class<?> clazz) {
        Object mamComponentsInstance = null;
        if (mamComponentsClass != null && clazz != null) {
            try {
                Method getMethod = mamComponentsClass.getMethod("get", Class.class);
                mamComponentsInstance = getMethod.invoke(null, (Object) clazz);
            } catch (Exception e) {
                Logging.getPlugin().Critical("MDX-IntuneUtils",
                    "Failed to get MAM class: " + clazz.getCanonicalName(), e);
            }
        }
        return mamComponentsInstance;
    }

    // Every enrollment-manager call goes through here. It fetches the singleton once and caches
    // it, then looks up the public method by name and parameter types on each call. A missing
    // method, wrong argument types or an SDK exception are logged and give null.
    private static Object invokeEnrollmentManagerMethod(String methodName, Class<?>[] argTypes, Object[] argValues) {
        Object result = null;

        if (enrollmentManagerClass != null) {
            if (enrollmentManagerInstance == null) {
                Logging.getPlugin().Info("MDX-IntuneUtils", "Trying to get MAMEnrollmentManager from IntuneSDK");
                enrollmentManagerInstance = getMamComponentsInstance(enrollmentManagerClass);
            }
            if (enrollmentManagerInstance != null) {
                try {
                    Method method = enrollmentManagerClass.getMethod(methodName, argTypes);
                    result = method.invoke(enrollmentManagerInstance, argValues);
                } catch (Exception ex) {
                    Logging.getPlugin().Error("MDX-IntuneUtils", "Failed to invoke method=" + methodName, ex);
                }
            } else {
                Logging.getPlugin().Error("MDX-IntuneUtils",
                    "Failed to get MAMEnrollmentManager from IntuneSDK");
            }
        }

        return result;
    }

    // SDK 4 or later registers the account; older SDKs enroll with the refresh token
    public static Result enrollApplication(AdalUtils.AdalInfo adalInfo) {
        Result result = null;
        if (mamSdkVersion4orGreater) {
            registerAccountForMam(adalInfo.displayableId, adalInfo.userId, adalInfo.tenantId);
            result = getRegisteredAccountStatus(adalInfo.displayableId);
        } else {
            result = enrollApplicationForAccount(adalInfo.displayableId, adalInfo.refreshToken);
        }
        return result;
    }

    // Two-string enrollApplication overload for SDKs before 4; null when the call fails or the
    // result name is unknown.
    private static Result enrollApplicationForAccount(String upn, String refreshToken) {
        Result result = null;
        Object response = invokeEnrollmentManagerMethod("enrollApplication",
                new Class<?>[]{String.class, String.class}, new Object[]{upn, refreshToken});
        if (response != null) {
            result = getEnrollmentResult(response);
        }
        return result;
    }

    // The return value is dropped; callers read the outcome separately through
    // getRegisteredAccountStatus.
    private static void registerAccountForMam(String displayableId, String userId, String tenantId) {
        invokeEnrollmentManagerMethod("registerAccountForMAM", new Class<?>[] {String.class, String.class,
                String.class}, new Object[] {displayableId, userId, tenantId});
    }

    // On SDK 4 or later only ENROLLMENT_SUCCEEDED counts as enrolled, so PENDING or a null status
    // gives false; older SDKs answer directly through their isApplicationEnrolled method.
    private static boolean isApplicationEnrolled(String upn) {
        boolean result = false;
        if (mamSdkVersion4orGreater) {
            Object response = invokeEnrollmentManagerMethod("getRegisteredAccountStatus",
                new Class<?>[] {String.class}, new Object[] {upn});
            Result enrollmentResult = null;
            if (response != null) {
                enrollmentResult = getEnrollmentResult(response);
            }
            if (enrollmentResult == Result.ENROLLMENT_SUCCEEDED) {
                result = true;
            }
        } else {
            result = (Boolean) invokeEnrollmentManagerMethod(
                "isApplicationEnrolled", new Class<?>[]{String.class}, new Object[]{upn});
        }
        return result;
    }

    // A null config object skips the call and returns null, so callers can pass getAppConfig's
    // result straight through.
    private static Object invokeAppConfigMethod(Object appConfigObj, String methodName,
                                                Class<?>[] argTypes,
                                                Object[] argValues) {
        Object result = null;

        if (appConfigClass != null && appConfigObj != null) {
            try {
                Method method = appConfigClass.getMethod(methodName, argTypes);
                result = method.invoke(appConfigObj, argValues);
            } catch (Exception ex) {
                Logging.getPlugin().Error("MDX-IntuneUtils",
                    "Failed to invoke MAMAppConfig." + methodName, ex);
            }
        }

        return result;
    }

    // Implemented by the app and used by MamNotificationHandler; there is one method per
    // notification key above.
    public interface MamNotificationResultCallback {
        void onReceiveMAMEnrollmentResult(final Result MAMEnrollmentResult, final Context context, final String identity);

        void onReceiveAppConfig(final Context context, final String identity);
    }

    // Implemented by the app; registerAuthenticationCallback wraps it for the SDK through a proxy.
    public interface MamServiceAuthenticationCallback {
        String acquireToken(final Context context, final String authority, final String resourceId, final String upn);
    }

    // Plain holder whose fields default to 0, which is what callers see when the SDK version
    // lookup fails.
    public static class MAMSDKVersion {
        public int major;
        public int minor;
        public int patch;

        @Override
        public String toString() {
            return major + "." + minor + "." + patch;
        }
    }

    // Connection settings created only through Builder, since the constructor is private; each
    // instance creates its auth context lazily and reuses it.
    public static class AdalConnectionDetails {
        public String clientID;
        public String redirectURI;
        public boolean skipBroker;
        public String authority;
        public String resourceID;
        private Object authContext;

        private AdalConnectionDetails(Builder builder) {
            this.authority = builder.authority;
            this.clientID = builder.clientId;
            this.redirectURI = builder.redirectUri;
            this.skipBroker = builder.skipBroker;
            this.resourceID = builder.resourceId;
        }

        /**
         * Creates the auth context for this authority on first call and caches it on the instance;
         * if AdalUtils throws, it stays null and the next call tries again.
         */
        public Object getAuthContext(Context context) throws Exception {
            if (authContext == null) {
                authContext = AdalUtils.obtainAuthContext(context, this.authority, false);
            }
            return authContext;
        }

        /**
         * Broker mode asks the auth context for the broker redirect URI; otherwise the stored
         * non-broker URI is returned.
         */
        public String getRedirectURI(Context context) throws Exception {
            return useBroker() ? AdalUtils.getRedirectUriForBroker(getAuthContext(context)) : redirectURI;
        }

        /**
         * Skip-broker mode uses the static userID cache and fills it from the SDK primary user the
         * first time; broker mode queries the broker through the auth context on every call.
         */
        public String getUserID(Context context) throws Exception {

            if (skipBroker) {
                if (userID == null) {
                    userID = getPrimaryUser();
                }
                return userID;
            } else {
                return AdalUtils.getBrokerUserId(getAuthContext(context));
            }
        }

        public boolean useBroker() {
            return !skipBroker;
        }

        /**
         * Starts from the SDK defaults read in the static initializer, so without the SDK it gives
         * null strings and a false skip-broker flag; each setter returns the builder for chaining.
         */
        public static class Builder {
            private String authority;
            private String clientId;
            private String redirectUri;
            private boolean skipBroker;
            private String resourceId;

            public Builder() {
                this.authority = defaultAuthority;
                this.clientId = defaultClientId;
                this.redirectUri = defaultNonBrokerRedirectUri;
                this.skipBroker = defaultSkipBrokerNoAppAdal;
                this.resourceId = defaultResourceId;
            }

            /**
             * Copies the current values into a new object, so later setter calls on the builder do
             * not change objects already built.
             */
            public AdalConnectionDetails build() {
                return new AdalConnectionDetails(this);
            }

            public Builder setAuthority(String authority) {
                this.authority = authority;
                return this;
            }

            public Builder setClientID(String clientId) {
                this.clientId = clientId;
                return this;
            }

            public Builder setRedirectURI(String redirectUri) {
                this.redirectUri = redirectUri;
                return this;
            }

            public Builder setResourceID(String resourceId) {
                this.resourceId = resourceId;
                return this;
            }

            public Builder setSkipBroker(boolean skipBroker) {
                this.skipBroker = skipBroker;
                return this;
            }
        }

    }
}

/*
 * Forwards package-manager queries and updates to a PackageManager passed in as the first
 * argument, so a call site can reach the platform through a static method instead of an instance
 * call. Nearly every method is a one-line pass-through: its return value and any checked
 * NameNotFoundException come straight from the platform. The exception is queryIntentActivities
 * with int flags. It first offers the query to the handler from IntentAspect, unless
 * HookSettings.disabled is set, and it can return the handler's list without calling the platform.
 * No state is kept here, and the handler and the disabled flag are read again on each call.
 */
package citrix.android.content.pm;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

/**
 * Static versions of android.content.pm.PackageManager calls: each takes the target object first, casts it to android.content.pm.PackageManager
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class PackageManager {
    /**
     * Returns the platform's grant result for permission a0 and package a1 unchanged. Comparing it
     * with the PackageManager grant constants is left to the caller.
     */
    @InterceptMethod
    public static int checkPermission(Object target, java.lang.String a0, java.lang.String a1) {
        return ((android.content.pm.PackageManager) target).checkPermission(a0, a1);
    }

    /**
     * Two getActivityInfo overloads differ only in how the flags arrive, as a typed
     * ComponentInfoFlags object or as a plain int bit mask. Both go straight through with no
     * conversion between the two forms.
     */
    @InterceptMethod
    public static android.content.pm.ActivityInfo getActivityInfo(Object target, android.content.ComponentName a0, android.content.pm.PackageManager.ComponentInfoFlags a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getActivityInfo(a0, a1);
    }

    /**
     * A component that is not found surfaces as the platform's NameNotFoundException, not as a
     * null return.
     */
    @InterceptMethod
    public static android.content.pm.ActivityInfo getActivityInfo(Object target, android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getActivityInfo(a0, a1);
    }

    /**
     * Here a0 is a package name, not a ComponentName. An unknown package throws rather than
     * returning null.
     */
    @InterceptMethod
    public static android.content.pm.ApplicationInfo getApplicationInfo(Object target, java.lang.String a0, android.content.pm.PackageManager.ApplicationInfoFlags a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getApplicationInfo(a0, a1);
    }

    /**
     * The int form takes the same flag bits as the typed form above.
     */
    @InterceptMethod
    public static android.content.pm.ApplicationInfo getApplicationInfo(Object target, java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getApplicationInfo(a0, a1);
    }

    /**
     * Reads the label from an ApplicationInfo the caller already holds, so no lookup by package
     * name takes place.
     */
    @InterceptMethod
    public static java.lang.CharSequence getApplicationLabel(Object target, android.content.pm.ApplicationInfo a0) {
        return ((android.content.pm.PackageManager) target).getApplicationLabel(a0);
    }

    /**
     * The result is one of the platform's enabled-state constants for component a0.
     */
    @InterceptMethod
    public static int getComponentEnabledSetting(Object target, android.content.ComponentName a0) {
        return ((android.content.pm.PackageManager) target).getComponentEnabledSetting(a0);
    }

    /**
     * The list comes back exactly as the platform builds it, with no filtering, unlike the
     * int-flag queryIntentActivities further down.
     */
    @InterceptMethod
    public static java.util.List<android.content.pm.PackageInfo> getInstalledPackages(Object target, android.content.pm.PackageManager.PackageInfoFlags a0) {
        return ((android.content.pm.PackageManager) target).getInstalledPackages(a0);
    }

    /**
     * The int-flag form of the same query.
     */
    @InterceptMethod
    public static java.util.List<android.content.pm.PackageInfo> getInstalledPackages(Object target, int a0) {
        return ((android.content.pm.PackageManager) target).getInstalledPackages(a0);
    }

    /**
     * The platform may return null here, for example when no installer is recorded, and that null
     * is passed through to the caller.
     */
    @InterceptMethod
    public static java.lang.String getInstallerPackageName(Object target, java.lang.String a0) {
        return ((android.content.pm.PackageManager) target).getInstallerPackageName(a0);
    }

    /**
     * Returns null when the package has no launchable activity, so callers must check before
     * starting the intent.
     */
    @InterceptMethod
    public static android.content.Intent getLaunchIntentForPackage(Object target, java.lang.String a0) {
        return ((android.content.pm.PackageManager) target).getLaunchIntentForPackage(a0);
    }

    /**
     * Returns null for a uid the platform does not know.
     */
    @InterceptMethod
    public static java.lang.String getNameForUid(Object target, int a0) {
        return ((android.content.pm.PackageManager) target).getNameForUid(a0);
    }

    /**
     * The four getPackageInfo overloads cover every mix of key and flags: a VersionedPackage or a
     * package name, each with typed or int flags.
     */
    @InterceptMethod
    public static android.content.pm.PackageInfo getPackageInfo(Object target, android.content.pm.VersionedPackage a0, android.content.pm.PackageManager.PackageInfoFlags a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getPackageInfo(a0, a1);
    }

    /**
     * VersionedPackage key with int flags.
     */
    @InterceptMethod
    public static android.content.pm.PackageInfo getPackageInfo(Object target, android.content.pm.VersionedPackage a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getPackageInfo(a0, a1);
    }

    /**
     * Package-name key with typed flags.
     */
    @InterceptMethod
    public static android.content.pm.PackageInfo getPackageInfo(Object target, java.lang.String a0, android.content.pm.PackageManager.PackageInfoFlags a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getPackageInfo(a0, a1);
    }

    /**
     * Package-name key with int flags. An unknown name throws NameNotFoundException.
     */
    @InterceptMethod
    public static android.content.pm.PackageInfo getPackageInfo(Object target, java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getPackageInfo(a0, a1);
    }

    @InterceptMethod
    public static android.content.pm.ProviderInfo getProviderInfo(Object target, android.content.ComponentName a0, android.content.pm.PackageManager.ComponentInfoFlags a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getProviderInfo(a0, a1);
    }

    @InterceptMethod
    public static android.content.pm.ProviderInfo getProviderInfo(Object target, android.content.ComponentName a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getProviderInfo(a0, a1);
    }

    /**
     * The Configuration a1 selects which resource configuration the returned Resources are built
     * for.
     */
    @InterceptMethod
    public static android.content.res.Resources getResourcesForApplication(Object target, android.content.pm.ApplicationInfo a0, android.content.res.Configuration a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getResourcesForApplication(a0, a1);
    }

    /**
     * Resources are looked up from an ApplicationInfo the caller already holds.
     */
    @InterceptMethod
    public static android.content.res.Resources getResourcesForApplication(Object target, android.content.pm.ApplicationInfo a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getResourcesForApplication(a0);
    }

    /**
     * Resources are looked up by package name, so this form can fail with NameNotFoundException
     * when the package is absent.
     */
    @InterceptMethod
    public static android.content.res.Resources getResourcesForApplication(Object target, java.lang.String a0) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.pm.PackageManager) target).getResourcesForApplication(a0);
    }

    /**
     * The typed-flag overload skips the intent hook entirely and always asks the platform.
     */
    @InterceptMethod
    public static java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(Object target, android.content.Intent a0, android.content.pm.PackageManager.ResolveInfoFlags a1) {
        return ((android.content.pm.PackageManager) target).queryIntentActivities(a0, a1);
    }

    /**
     * Queries at most one source per call: either the hook's value is returned, or the platform's
     * list is.
     */
    @InterceptMethod
    @SuppressWarnings("unchecked")
    public static java.util.List<android.content.pm.ResolveInfo> queryIntentActivities(Object target, android.content.Intent a0, int a1) {
        // The intent hook may answer the query itself (e.g. only managed apps); a result not handled is the list.
        PluginHook.HookResult result = null;
        // Both a registered handler and hooks not switched off are needed. Otherwise the result
        // stays null and only the platform answers.
        if (IntentAspect.getHandler() != null && !HookSettings.disabled) {
            // The handler receives its arguments in the order target, flags, intent, which differs
            // from this method's own parameter order.
            result = (PluginHook.HookResult) IntentAspect.getHandler().queryActivities(target, a1, a0);
        }
        // A null result, or one whose handled flag is true, falls through to the platform query
        // below.
        if (result != null && !result.handled) {
            // The cast checks only that the value is a List or null. Element types are unchecked,
            // so a wrong element type fails only when the caller reads that element, and a null
            // value is returned as null.
            return (java.util.List<android.content.pm.ResolveInfo>) result.value;
        }
        // Reached when there is no handler, when hooks are disabled, or when the hook result is
        // null or marked handled.
        return ((android.content.pm.PackageManager) target).queryIntentActivities(a0, a1);
    }

    /**
     * Returns null when no provider matches authority a0.
     */
    @InterceptMethod
    public static android.content.pm.ProviderInfo resolveContentProvider(Object target, java.lang.String a0, android.content.pm.PackageManager.ComponentInfoFlags a1) {
        return ((android.content.pm.PackageManager) target).resolveContentProvider(a0, a1);
    }

    /**
     * The int-flag form of the same lookup.
     */
    @InterceptMethod
    public static android.content.pm.ProviderInfo resolveContentProvider(Object target, java.lang.String a0, int a1) {
        return ((android.content.pm.PackageManager) target).resolveContentProvider(a0, a1);
    }

    /**
     * Argument a1 is the new enabled state and a2 holds the platform's flag bits, for example
     * whether to kill the app.
     */
    @InterceptMethod
    public static void setComponentEnabledSetting(Object target, android.content.ComponentName a0, int a1, int a2) {
        ((android.content.pm.PackageManager) target).setComponentEnabledSetting(a0, a1, a2);
    }
}

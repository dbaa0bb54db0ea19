/*
 * Gives untyped Context targets static access to android.content.Context calls, and most methods
 * cast the target and forward directly. Five methods differ: getSystemService(String) and both
 * overloads each of sendBroadcast and startActivity. They first test whether the target is an
 * android.content.ContextWrapper. If so, they hand it to the static methods of the same-named
 * wrapper class in this package; any other Context gets the direct call. Nothing is stored between
 * calls, and a target that is not a Context throws ClassCastException at the cast.
 */
package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Static versions of android.content.Context calls: each takes the target object first, casts it to android.content.Context
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class Context {
    /**
     * Returns the platform's permission-check int unchanged, with no redirection for wrapper
     * targets.
     */
    @InterceptMethod
    public static int checkSelfPermission(Object target, java.lang.String a0) {
        return ((android.content.Context) target).checkSelfPermission(a0);
    }

    @InterceptMethod
    public static android.content.Context createConfigurationContext(Object target, android.content.res.Configuration a0) {
        return ((android.content.Context) target).createConfigurationContext(a0);
    }

    @InterceptMethod
    public static android.content.Context createPackageContext(Object target, java.lang.String a0, int a1) throws android.content.pm.PackageManager.NameNotFoundException {
        return ((android.content.Context) target).createPackageContext(a0, a1);
    }

    /**
     * Forwards directly even when the target is a ContextWrapper; only the methods with an
     * instanceof test are redirected.
     */
    @InterceptMethod
    public static android.content.Context getApplicationContext(Object target) {
        return ((android.content.Context) target).getApplicationContext();
    }

    @InterceptMethod
    public static android.content.pm.ApplicationInfo getApplicationInfo(Object target) {
        return ((android.content.Context) target).getApplicationInfo();
    }

    @InterceptMethod
    public static android.content.res.AssetManager getAssets(Object target) {
        return ((android.content.Context) target).getAssets();
    }

    @InterceptMethod
    public static java.io.File getCacheDir(Object target) {
        return ((android.content.Context) target).getCacheDir();
    }

    @InterceptMethod
    public static java.lang.ClassLoader getClassLoader(Object target) {
        return ((android.content.Context) target).getClassLoader();
    }

    @InterceptMethod
    public static int getColor(Object target, int a0) {
        return ((android.content.Context) target).getColor(a0);
    }

    @InterceptMethod
    public static android.content.ContentResolver getContentResolver(Object target) {
        return ((android.content.Context) target).getContentResolver();
    }

    @InterceptMethod
    public static java.io.File getDatabasePath(Object target, java.lang.String a0) {
        return ((android.content.Context) target).getDatabasePath(a0);
    }

    @InterceptMethod
    public static java.io.File getDir(Object target, java.lang.String a0, int a1) {
        return ((android.content.Context) target).getDir(a0, a1);
    }

    @InterceptMethod
    public static android.graphics.drawable.Drawable getDrawable(Object target, int a0) {
        return ((android.content.Context) target).getDrawable(a0);
    }

    /**
     * The type argument, which may be null, is forwarded as is, and the platform's result, which
     * can be null when external storage is not available, is returned unchanged.
     */
    @InterceptMethod
    public static java.io.File getExternalFilesDir(Object target, java.lang.String a0) {
        return ((android.content.Context) target).getExternalFilesDir(a0);
    }

    @InterceptMethod
    public static java.io.File getFilesDir(Object target) {
        return ((android.content.Context) target).getFilesDir();
    }

    @InterceptMethod
    public static android.os.Looper getMainLooper(Object target) {
        return ((android.content.Context) target).getMainLooper();
    }

    @InterceptMethod
    public static android.content.pm.PackageManager getPackageManager(Object target) {
        return ((android.content.Context) target).getPackageManager();
    }

    @InterceptMethod
    public static java.lang.String getPackageName(Object target) {
        return ((android.content.Context) target).getPackageName();
    }

    @InterceptMethod
    public static android.content.res.Resources getResources(Object target) {
        return ((android.content.Context) target).getResources();
    }

    /**
     * The File overload here and the String overload below both forward the name or file and the
     * int mode untouched.
     */
    @InterceptMethod
    public static android.content.SharedPreferences getSharedPreferences(Object target, java.io.File a0, int a1) {
        return ((android.content.Context) target).getSharedPreferences(a0, a1);
    }

    @InterceptMethod
    public static android.content.SharedPreferences getSharedPreferences(Object target, java.lang.String a0, int a1) {
        return ((android.content.Context) target).getSharedPreferences(a0, a1);
    }

    /**
     * The varargs array is handed on as one array, so the platform formats with exactly the
     * caller's arguments. A call with only a resource id resolves to the non-varargs overload
     * below, because Java prefers a fixed-arity match.
     */
    @InterceptMethod
    public static java.lang.String getString(Object target, int a0, java.lang.Object... a1) {
        return ((android.content.Context) target).getString(a0, a1);
    }

    @InterceptMethod
    public static java.lang.String getString(Object target, int a0) {
        return ((android.content.Context) target).getString(a0);
    }

    /**
     * Unlike the String overload below, this Class overload never redirects a ContextWrapper; the
     * lookup goes straight to the target.
     */
    @InterceptMethod
    public static <T> T getSystemService(Object target, java.lang.Class<T> a0) {
        return ((android.content.Context) target).getSystemService(a0);
    }

    /**
     * Example: an Activity target passes the instanceof test, so its result comes from
     * ContextWrapper.getSystemService. A Context that is not a ContextWrapper skips the branch and
     * reaches the direct call.
     */
    @InterceptMethod
    public static java.lang.Object getSystemService(Object target, java.lang.String a0) {
        // A ContextWrapper (activity, service, application) goes through the MDX hook in ContextWrapper.
        if (target instanceof android.content.ContextWrapper) {
            // The delegate gets the original target and name and its result is returned as is, so
            // the direct lookup below never runs for wrappers.
            return ContextWrapper.getSystemService(target, a0);
        }
        return ((android.content.Context) target).getSystemService(a0);
    }

    @InterceptMethod
    public static java.lang.CharSequence getText(Object target, int a0) {
        return ((android.content.Context) target).getText(a0);
    }

    @InterceptMethod
    public static android.content.res.Resources.Theme getTheme(Object target) {
        return ((android.content.Context) target).getTheme();
    }

    @InterceptMethod
    public static void grantUriPermission(Object target, java.lang.String a0, android.net.Uri a1, int a2) {
        ((android.content.Context) target).grantUriPermission(a0, a1, a2);
    }

    /**
     * The four obtainStyledAttributes overloads forward to the platform's matching forms without
     * redirection. The TypedArray returned is the platform's own object, handed back unwrapped.
     */
    @InterceptMethod
    public static android.content.res.TypedArray obtainStyledAttributes(Object target, int[] a0) {
        return ((android.content.Context) target).obtainStyledAttributes(a0);
    }

    /**
     * Only this overload declares Resources.NotFoundException, which the platform raises for an
     * unknown style resource; it propagates uncaught.
     */
    @InterceptMethod
    public static android.content.res.TypedArray obtainStyledAttributes(Object target, int a0, int[] a1) throws android.content.res.Resources.NotFoundException {
        return ((android.content.Context) target).obtainStyledAttributes(a0, a1);
    }

    @InterceptMethod
    public static android.content.res.TypedArray obtainStyledAttributes(Object target, android.util.AttributeSet a0, int[] a1, int a2, int a3) {
        return ((android.content.Context) target).obtainStyledAttributes(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.content.res.TypedArray obtainStyledAttributes(Object target, android.util.AttributeSet a0, int[] a1) {
        return ((android.content.Context) target).obtainStyledAttributes(a0, a1);
    }

    /**
     * The four registerReceiver overloads are never redirected for ContextWrapper targets. Flags,
     * permission and handler go straight to the platform, and the returned Intent, possibly null,
     * is passed back.
     */
    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver a0, android.content.IntentFilter a1, java.lang.String a2, android.os.Handler a3, int a4) {
        return ((android.content.Context) target).registerReceiver(a0, a1, a2, a3, a4);
    }

    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver a0, android.content.IntentFilter a1, java.lang.String a2, android.os.Handler a3) {
        return ((android.content.Context) target).registerReceiver(a0, a1, a2, a3);
    }

    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver a0, android.content.IntentFilter a1, int a2) {
        return ((android.content.Context) target).registerReceiver(a0, a1, a2);
    }

    @InterceptMethod
    public static android.content.Intent registerReceiver(Object target, android.content.BroadcastReceiver a0, android.content.IntentFilter a1) {
        return ((android.content.Context) target).registerReceiver(a0, a1);
    }

    @InterceptMethod
    public static void sendBroadcast(Object target, android.content.Intent a0, java.lang.String a1) {
        // A ContextWrapper (activity, service, application) goes through the MDX hook in ContextWrapper.
        if (target instanceof android.content.ContextWrapper) {
            ContextWrapper.sendBroadcast(target, a0, a1);
            // Without this return the broadcast would be sent a second time by the direct call
            // below.
            return;
        }
        ((android.content.Context) target).sendBroadcast(a0, a1);
    }

    @InterceptMethod
    public static void sendBroadcast(Object target, android.content.Intent a0) {
        // A ContextWrapper (activity, service, application) goes through the MDX hook in ContextWrapper.
        if (target instanceof android.content.ContextWrapper) {
            // The two-argument form delegates to the matching two-argument wrapper method, so the
            // no-permission overload is kept through the redirect.
            ContextWrapper.sendBroadcast(target, a0);
            return;
        }
        ((android.content.Context) target).sendBroadcast(a0);
    }

    /**
     * Example: starting with a Bundle of options from an Activity goes to
     * ContextWrapper.startActivity(target, intent, options). The same call from a Context that is
     * not a ContextWrapper goes to the platform directly.
     */
    @InterceptMethod
    public static void startActivity(Object target, android.content.Intent a0, android.os.Bundle a1) {
        // A ContextWrapper (activity, service, application) goes through the MDX hook in ContextWrapper.
        if (target instanceof android.content.ContextWrapper) {
            ContextWrapper.startActivity(target, a0, a1);
            return;
        }
        ((android.content.Context) target).startActivity(a0, a1);
    }

    @InterceptMethod
    public static void startActivity(Object target, android.content.Intent a0) {
        // A ContextWrapper (activity, service, application) goes through the MDX hook in ContextWrapper.
        if (target instanceof android.content.ContextWrapper) {
            ContextWrapper.startActivity(target, a0);
            // Ends the call after delegation, so the platform startActivity below does not also
            // run for the same intent.
            return;
        }
        ((android.content.Context) target).startActivity(a0);
    }

    /**
     * startService and stopService forward directly for every Context target, wrappers included.
     * The returned ComponentName or boolean comes from the platform.
     */
    @InterceptMethod
    public static android.content.ComponentName startService(Object target, android.content.Intent a0) {
        return ((android.content.Context) target).startService(a0);
    }

    @InterceptMethod
    public static boolean stopService(Object target, android.content.Intent a0) {
        return ((android.content.Context) target).stopService(a0);
    }

    /**
     * Calls the target directly, like the registerReceiver methods above, so a receiver registered
     * through them is unregistered on the same object.
     */
    @InterceptMethod
    public static void unregisterReceiver(Object target, android.content.BroadcastReceiver a0) {
        ((android.content.Context) target).unregisterReceiver(a0);
    }
}

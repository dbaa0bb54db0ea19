/*
 * Gives untyped Intent targets static access to android.content.Intent. The createObject overloads
 * build new Intents, createChooser and parseUri forward to the platform's static methods, and
 * instance methods cast the target and forward. resolveActivity and resolveActivityInfo also
 * consult the handler from IntentAspect.getHandler() when one exists and HookSettings.disabled is
 * false. They return the handler's value when the PluginHook.HookResult is non-null with handled
 * false. Setters return the Intent the platform returns, so chained calls keep working on one
 * object, and nothing is stored here.
 */
package citrix.android.content;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

/**
 * Static versions of android.content.Intent calls: each takes the target object first, casts it to android.content.Intent
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class Intent {
    /**
     * Each createObject overload matches one public Intent constructor and returns the new object;
     * this one is built from an existing Intent a0.
     */
    @InterceptMethod
    public static android.content.Intent createObject(android.content.Intent a0) {
        return new android.content.Intent(a0);
    }

    @InterceptMethod
    public static android.content.Intent createObject(java.lang.String a0, android.net.Uri a1) {
        return new android.content.Intent(a0, a1);
    }

    /**
     * Action, data, package context and class all go into one constructor call; a null action or
     * data is passed on as given.
     */
    @InterceptMethod
    public static android.content.Intent createObject(java.lang.String a0, android.net.Uri a1, android.content.Context a2, java.lang.Class<?> a3) {
        return new android.content.Intent(a0, a1, a2, a3);
    }

    /**
     * Builds an explicit Intent naming class a1, with the package taken from context a0.
     */
    @InterceptMethod
    public static android.content.Intent createObject(android.content.Context a0, java.lang.Class<?> a1) {
        return new android.content.Intent(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent createObject(java.lang.String a0) {
        return new android.content.Intent(a0);
    }

    /**
     * The no-argument form yields an empty Intent, to be filled in with the setters below.
     */
    @InterceptMethod
    public static android.content.Intent createObject() {
        return new android.content.Intent();
    }

    /**
     * Returns the platform's result, which is the same Intent, so a caller can chain further calls
     * on it.
     */
    @InterceptMethod
    public static android.content.Intent addCategory(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).addCategory(a0);
    }

    /**
     * addFlags ORs the bits into the existing flags, while setFlags further down replaces them.
     * For example, flags 0x1 followed by addFlags 0x4 gives 0x5, whereas setFlags 0x4 gives 0x4.
     */
    @InterceptMethod
    public static android.content.Intent addFlags(Object target, int a0) {
        return ((android.content.Intent) target).addFlags(a0);
    }

    /**
     * This is static, so there is no target argument. The chooser wraps a0, and the IntentSender
     * in this overload lets the platform report the chosen component back.
     */
    @InterceptMethod
    public static android.content.Intent createChooser(android.content.Intent a0, java.lang.CharSequence a1, android.content.IntentSender a2) {
        return android.content.Intent.createChooser(a0, a1, a2);
    }

    @InterceptMethod
    public static android.content.Intent createChooser(android.content.Intent a0, java.lang.CharSequence a1) {
        return android.content.Intent.createChooser(a0, a1);
    }

    @InterceptMethod
    public static java.lang.String getAction(Object target) {
        return ((android.content.Intent) target).getAction();
    }

    /**
     * The default a1 comes back when the extra is absent; getIntExtra and getLongExtra below
     * follow the same rule.
     */
    @InterceptMethod
    public static boolean getBooleanExtra(Object target, java.lang.String a0, boolean a1) {
        return ((android.content.Intent) target).getBooleanExtra(a0, a1);
    }

    @InterceptMethod
    public static android.os.Bundle getBundleExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getBundleExtra(a0);
    }

    @InterceptMethod
    public static java.util.Set<java.lang.String> getCategories(Object target) {
        return ((android.content.Intent) target).getCategories();
    }

    @InterceptMethod
    public static java.lang.CharSequence getCharSequenceExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getCharSequenceExtra(a0);
    }

    @InterceptMethod
    public static android.content.ClipData getClipData(Object target) {
        return ((android.content.Intent) target).getClipData();
    }

    @InterceptMethod
    public static android.content.ComponentName getComponent(Object target) {
        return ((android.content.Intent) target).getComponent();
    }

    @InterceptMethod
    public static android.net.Uri getData(Object target) {
        return ((android.content.Intent) target).getData();
    }

    @InterceptMethod
    public static java.lang.String getDataString(Object target) {
        return ((android.content.Intent) target).getDataString();
    }

    /**
     * Returns the platform's Bundle unchanged, which is null when no extras were ever set.
     */
    @InterceptMethod
    public static android.os.Bundle getExtras(Object target) {
        return ((android.content.Intent) target).getExtras();
    }

    @InterceptMethod
    public static int[] getIntArrayExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getIntArrayExtra(a0);
    }

    @InterceptMethod
    public static int getIntExtra(Object target, java.lang.String a0, int a1) {
        return ((android.content.Intent) target).getIntExtra(a0, a1);
    }

    @InterceptMethod
    public static long[] getLongArrayExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getLongArrayExtra(a0);
    }

    @InterceptMethod
    public static long getLongExtra(Object target, java.lang.String a0, long a1) {
        return ((android.content.Intent) target).getLongExtra(a0, a1);
    }

    @InterceptMethod
    public static java.lang.String getPackage(Object target) {
        return ((android.content.Intent) target).getPackage();
    }

    /**
     * The Class-typed overloads pass the element class to the platform so it can check the values
     * it reads back. The untyped overloads return whatever type the caller's T infers to, with no
     * check here.
     */
    @InterceptMethod
    public static <T> T[] getParcelableArrayExtra(Object target, java.lang.String a0, java.lang.Class<T> a1) {
        return ((android.content.Intent) target).getParcelableArrayExtra(a0, a1);
    }

    @InterceptMethod
    public static android.os.Parcelable[] getParcelableArrayExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getParcelableArrayExtra(a0);
    }

    @InterceptMethod
    public static <T> java.util.ArrayList<T> getParcelableArrayListExtra(Object target, java.lang.String a0, java.lang.Class<? extends T> a1) {
        return ((android.content.Intent) target).getParcelableArrayListExtra(a0, a1);
    }

    @InterceptMethod
    public static <T extends android.os.Parcelable> java.util.ArrayList<T> getParcelableArrayListExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getParcelableArrayListExtra(a0);
    }

    @InterceptMethod
    public static <T> T getParcelableExtra(Object target, java.lang.String a0, java.lang.Class<T> a1) {
        return ((android.content.Intent) target).getParcelableExtra(a0, a1);
    }

    @InterceptMethod
    public static <T extends android.os.Parcelable> T getParcelableExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getParcelableExtra(a0);
    }

    @InterceptMethod
    public static java.lang.String getScheme(Object target) {
        return ((android.content.Intent) target).getScheme();
    }

    /**
     * As with the Parcelable getters, the Class form lets the platform check the stored type, and
     * the untyped form below returns a plain Serializable.
     */
    @InterceptMethod
    public static <T extends java.io.Serializable> T getSerializableExtra(Object target, java.lang.String a0, java.lang.Class<T> a1) {
        return ((android.content.Intent) target).getSerializableExtra(a0, a1);
    }

    @InterceptMethod
    public static java.io.Serializable getSerializableExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getSerializableExtra(a0);
    }

    @InterceptMethod
    public static java.lang.String[] getStringArrayExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getStringArrayExtra(a0);
    }

    @InterceptMethod
    public static java.util.ArrayList<java.lang.String> getStringArrayListExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getStringArrayListExtra(a0);
    }

    @InterceptMethod
    public static java.lang.String getStringExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).getStringExtra(a0);
    }

    @InterceptMethod
    public static java.lang.String getType(Object target) {
        return ((android.content.Intent) target).getType();
    }

    /**
     * Reports only whether the key is present, so a key stored with a null value still counts.
     */
    @InterceptMethod
    public static boolean hasExtra(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).hasExtra(a0);
    }

    /**
     * This is static, and a1 holds the parse flags. A URISyntaxException from a malformed string
     * reaches the caller uncaught.
     */
    @InterceptMethod
    public static android.content.Intent parseUri(java.lang.String a0, int a1) throws java.net.URISyntaxException {
        return android.content.Intent.parseUri(a0, a1);
    }

    /**
     * Each putExtra overload maps to the platform overload of the same value type, chosen at
     * compile time from the caller's static argument type. For example, an int argument picks the
     * int form, not the long one.
     */
    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, boolean a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, byte a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, char a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, byte[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, char[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, double[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, float[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, int[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, long[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, android.os.Parcelable[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, java.lang.CharSequence[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, java.lang.String[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, short[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, boolean[] a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, android.os.Bundle a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    /**
     * A String argument resolves to this overload rather than to CharSequence or Serializable,
     * because String is the most specific of the three.
     */
    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, java.lang.String a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, double a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, float a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, int a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, android.os.IBinder a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, android.os.Parcelable a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, java.io.Serializable a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, java.lang.CharSequence a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, long a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent putExtra(Object target, java.lang.String a0, short a1) {
        return ((android.content.Intent) target).putExtra(a0, a1);
    }

    /**
     * Takes the extras from another Intent; the Bundle overload below takes a Bundle instead.
     */
    @InterceptMethod
    public static android.content.Intent putExtras(Object target, android.content.Intent a0) {
        return ((android.content.Intent) target).putExtras(a0);
    }

    @InterceptMethod
    public static android.content.Intent putExtras(Object target, android.os.Bundle a0) {
        return ((android.content.Intent) target).putExtras(a0);
    }

    @InterceptMethod
    public static android.content.Intent putParcelableArrayListExtra(Object target, java.lang.String a0, java.util.ArrayList<? extends android.os.Parcelable> a1) {
        return ((android.content.Intent) target).putParcelableArrayListExtra(a0, a1);
    }

    /**
     * Removing a key that is not present changes nothing and does not throw.
     */
    @InterceptMethod
    public static void removeExtra(Object target, java.lang.String a0) {
        ((android.content.Intent) target).removeExtra(a0);
    }

    /**
     * The platform resolution runs first, so a non-Intent target throws ClassCastException before
     * any hook is consulted.
     */
    @InterceptMethod
    public static android.content.ComponentName resolveActivity(Object target, android.content.pm.PackageManager a0) {
        android.content.ComponentName component = ((android.content.Intent) target).resolveActivity(a0);
        // The intent hook sees the resolved component; a result not handled replaces it.
        PluginHook.HookResult result = null;
        // The handler is looked up once for the null test and again for the call. When it is null,
        // or HookSettings.disabled is true, result stays null.
        if (IntentAspect.getHandler() != null && !HookSettings.disabled) {
            result = (PluginHook.HookResult) IntentAspect.getHandler().resolveActivity(component);
        }
        // Example: a HookResult with handled false and value null makes this method return null,
        // even though the platform found a component. With handled true, control falls through to
        // the platform's component.
        if (result != null && !result.handled) {
            return (android.content.ComponentName) result.value;
        }
        // Reached with no hook result or with a handled one. Returns the component resolved above,
        // which may be null when nothing matches.
        return component;
    }

    /**
     * Here the hook runs before the platform call and receives the raw target, the PackageManager
     * and the flags. The platform lookup below runs only when no replacement value comes back.
     */
    @InterceptMethod
    public static android.content.pm.ActivityInfo resolveActivityInfo(Object target, android.content.pm.PackageManager a0, int a1) {
        PluginHook.HookResult result = null;
        if (IntentAspect.getHandler() != null && !HookSettings.disabled) {
            result = (PluginHook.HookResult) IntentAspect.getHandler().resolveActivityInfo(target, a0, a1);
        }
        // On this path the target is never cast, so a non-Intent target raises no error. If
        // result.value is not an ActivityInfo, the cast here throws ClassCastException.
        if (result != null && !result.handled) {
            return (android.content.pm.ActivityInfo) result.value;
        }
        // Reached only without a replacement value, and here a non-Intent target fails the cast.
        return ((android.content.Intent) target).resolveActivityInfo(a0, a1);
    }

    /**
     * Both resolveType overloads return the explicit MIME type if one is set. Otherwise the type
     * is worked out from the data URI through the given ContentResolver or Context.
     */
    @InterceptMethod
    public static java.lang.String resolveType(Object target, android.content.ContentResolver a0) {
        return ((android.content.Intent) target).resolveType(a0);
    }

    @InterceptMethod
    public static java.lang.String resolveType(Object target, android.content.Context a0) {
        return ((android.content.Intent) target).resolveType(a0);
    }

    @InterceptMethod
    public static android.content.Intent setAction(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).setAction(a0);
    }

    /**
     * setClass, both setClassName overloads and setComponent all set the explicit component. The
     * last call made wins.
     */
    @InterceptMethod
    public static android.content.Intent setClass(Object target, android.content.Context a0, java.lang.Class<?> a1) {
        return ((android.content.Intent) target).setClass(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent setClassName(Object target, android.content.Context a0, java.lang.String a1) {
        return ((android.content.Intent) target).setClassName(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent setClassName(Object target, java.lang.String a0, java.lang.String a1) {
        return ((android.content.Intent) target).setClassName(a0, a1);
    }

    @InterceptMethod
    public static android.content.Intent setComponent(Object target, android.content.ComponentName a0) {
        return ((android.content.Intent) target).setComponent(a0);
    }

    @InterceptMethod
    public static android.content.Intent setData(Object target, android.net.Uri a0) {
        return ((android.content.Intent) target).setData(a0);
    }

    /**
     * Calling setData and then setType would drop the data, since the platform's setType clears
     * data and setData clears type. This single call keeps both.
     */
    @InterceptMethod
    public static android.content.Intent setDataAndType(Object target, android.net.Uri a0, java.lang.String a1) {
        return ((android.content.Intent) target).setDataAndType(a0, a1);
    }

    /**
     * Replaces every flag bit with a0, unlike addFlags above.
     */
    @InterceptMethod
    public static android.content.Intent setFlags(Object target, int a0) {
        return ((android.content.Intent) target).setFlags(a0);
    }

    /**
     * A non-null package limits resolution to components in that package; null removes the limit.
     */
    @InterceptMethod
    public static android.content.Intent setPackage(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).setPackage(a0);
    }

    @InterceptMethod
    public static android.content.Intent setType(Object target, java.lang.String a0) {
        return ((android.content.Intent) target).setType(a0);
    }

    /**
     * The a0 flags select the URI format, and parseUri above takes the same flag values to read it
     * back.
     */
    @InterceptMethod
    public static java.lang.String toUri(Object target, int a0) {
        return ((android.content.Intent) target).toUri(a0);
    }
}

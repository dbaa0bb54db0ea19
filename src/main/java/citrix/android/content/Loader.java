package citrix.android.content;

import citrix.InterceptMethod;

/**
 * Static versions of android.content.Loader calls: each takes the target object first, casts it to android.content.Loader
 * and makes the call (a ClassCastException for any other type). Constructors are createObject.
 */
public class Loader {
    @InterceptMethod
    public static boolean cancelLoad(Object target) {
        return ((android.content.Loader) target).cancelLoad();
    }

    @InterceptMethod
    public static void forceLoad(Object target) {
        ((android.content.Loader) target).forceLoad();
    }

    @InterceptMethod
    public static int getId(Object target) {
        return ((android.content.Loader) target).getId();
    }

    @InterceptMethod
    public static boolean isStarted(Object target) {
        return ((android.content.Loader) target).isStarted();
    }

    @InterceptMethod
    public static void stopLoading(Object target) {
        ((android.content.Loader) target).stopLoading();
    }
}

/*
 * Gives SecureBrowseAspect's handler a chance to rewrite the user-agent string before it reaches
 * android.webkit.WebSettings. The public static method takes the settings object as its first
 * argument and delegates through the advice method, which ends in the cast-and-forward proceed
 * method.
 */
package citrix.android.webkit;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.SecureBrowseAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

public class WebSettings {
    /**
     * These are compile-time literals, so callers that compile against this class get the numbers
     * inlined instead of reading them from the platform class.
     */
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_CACHE_ONLY = 3;
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int MENU_ITEM_NONE = 0;
    public static final int MENU_ITEM_PROCESS_TEXT = 4;
    public static final int MENU_ITEM_SHARE = 1;
    public static final int MENU_ITEM_WEB_SEARCH = 2;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_COMPATIBILITY_MODE = 2;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;

    @Deprecated
    public static final int LOAD_NORMAL = 0;

    @InterceptMethod
    public static void setUserAgentString(java.lang.Object che, java.lang.String string) {
        setUserAgentString_secureAdvice(che, string, SecureBrowseAspect.aspectOf(), che, string, null);
    }

    private static final void setUserAgentString_proceed(java.lang.Object che, java.lang.String string) {
        ((android.webkit.WebSettings) che).setUserAgentString(string);
    }

    private static final java.lang.Object setUserAgentString_secureAdvice(final java.lang.Object che, final java.lang.String string, final SecureBrowseAspect aspect, java.lang.Object che2, java.lang.String string2, final AroundClosure closure) {
        java.lang.Object temp = null;

        PluginHook.HookResult res = null;

        // The handler is asked to override the header named "User-Agent" with the caller's string;
        // without a handler, or with HookSettings.disabled set, res stays null and the string
        // passes through unchanged.
        if ((SecureBrowseAspect.getInvocationHandler() != null) && !HookSettings.disabled) {
            res = SecureBrowseAspect.getInvocationHandler().overrideHeader("User-Agent", string2);
        }

        // Only an unhandled result changes behaviour: a null value skips the setter so the
        // previous user agent stays, while a non-null value is cast to String and set instead,
        // e.g. value "X" sets "X" in place of the caller's string.
        if (res != null && !res.handled) {

            temp = res.value;

            if (temp == null) {
                return null;
            } else {
                setUserAgentString_proceed(che2, (java.lang.String) temp);
                return null;
            }

        } else {
            setUserAgentString_proceed(che2, string2);
            // Every path returns null, and the public method discards it.
            return null;
        }

    }

}

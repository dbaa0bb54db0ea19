package com.pelvaro.MAM.Android.ManagedApp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.intercept.GalleryIntentFilter;
import com.pelvaro.mdx.intercept.OpenInAppChooser;

import java.lang.reflect.Method;

/**
 * The intent hook the containment plugin installs: an intent leaving the app goes through the
 * document exchange (open-in) and gallery policies of OpenInAppChooser; a media query through the
 * gallery policy. A null result lets the call go on unchanged; a result not handled blocks it,
 * with the intent to start instead (if any) as its value.
 */
public class IntentInvocationHandler extends IntentHooks {

    @Override
    public Object invoke(Enum<?> op, Object obj, Method method, Object[] arguments, Object result) {
        switch ((IntentOperation) op) {
            case INTENT_START_ACTIVITY:
                // obj is the intent, result the caller (the activity or context starting it).
                return filter(contextOf(result), null, (Intent) obj);
            case INTENT_START_ACTIVITY_FOR_RESULT:
                // The wrappers hand (intent, requestCode, caller): obj is the intent, result the caller.
                return filter(contextOf(result), null, (Intent) obj);
            case INTENT_START_ACTIVITY_FROM_FRAGMENT: {
                Fragment fragment = obj instanceof Fragment ? (Fragment) obj : null;
                Context context = fragment != null ? fragment.getActivity() : null;
                return filter(contextOf(context), fragment, (Intent) arguments[1]);
            }
            case INTENT_START_ACTIVITIES: {
                Context context = contextOf(result);
                Intent[] allowed = new Intent[arguments.length];
                boolean changed = false;
                for (int i = 0; i < arguments.length; i++) {
                    Intent intent = (Intent) arguments[i];
                    allowed[i] = OpenInAppChooser.wrapChooserIntent(context, null, intent);
                    if (allowed[i] != intent) {
                        changed = true;
                    }
                    if (allowed[i] == null) {
                        // One intent of the chain is refused: none of them starts.
                        return new HookResult(false, null);
                    }
                }
                return changed ? new HookResult(false, allowed) : null;
            }
            case INTENT_QUERY_URI:
                if (obj instanceof Uri
                        && Boolean.TRUE.equals(GalleryIntentFilter.isMediaQueryIntercepted((Uri) obj, (String) result))) {
                    return new HookResult(false, null);
                }
                return null;
            default:
                return null;
        }
    }

    /** Null when the policies let the intent go as it is; else blocked, with what may start instead. */
    private static Object filter(Context context, Fragment fragment, Intent intent) {
        if (intent == null || context == null) {
            return null;
        }
        Intent allowed = OpenInAppChooser.wrapChooserIntent(context, fragment, intent);
        if (allowed == intent) {
            return null;
        }
        return new HookResult(false, allowed);
    }

    private static Context contextOf(Object caller) {
        if (caller instanceof Context) {
            return (Context) caller;
        }
        return HookSettings.appContext;
    }
}

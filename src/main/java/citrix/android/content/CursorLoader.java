/*
 * Intercepts background loading for platform CursorLoader objects. loadInBackgroundHooked reads
 * the loader's URI and selection, lets the intent aspect's handler judge that query, and then
 * either runs the real load or returns no cursor. A shared flow counter is raised around the whole
 * check and raised again around the handler call. The createObject overloads and loadInBackground
 * forward straight to the platform.
 */
package citrix.android.content;

import android.database.Cursor;
import android.net.Uri;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.runtime.internal.AroundClosure;

@Deprecated
public class CursorLoader extends AsyncTaskLoader {

    @InterceptMethod
    public static Cursor loadInBackgroundHooked(Object obj) {
        return (Cursor) loadInBackgroundAdvice(obj, IntentAspect.getAspect(), obj, null );
    }

    private static final Cursor loadInBackgroundBody(Object obj) {
        return ((android.content.CursorLoader) obj).loadInBackground();
    }

    private static final Object loadInBackgroundAdvice(Object obj, IntentAspect a, Object ignore1, AroundClosure ignore2) {
        // Each inc is paired with a dec in a finally block, so the counter is restored on a return
        // or an exception. Starting from 0, it reads 2 during queryUri, 1 while the real load
        // runs, and 0 afterwards.
        IntentAspect.flowCounter.inc();
        try {
            PluginHook.HookResult result;
            IntentAspect.flowCounter.inc();
            try {
                // The URI and selection are read from the loader before any load, so the handler
                // judges the query as configured; the cast throws if obj is not a platform
                // CursorLoader.
                result = (IntentAspect.getHandler() != null && !HookSettings.disabled ? (PluginHook.HookResult) IntentAspect.getHandler().queryUri(((android.content.CursorLoader)obj).getUri(), ((android.content.CursorLoader)obj).getSelection()) : null);
            } finally {
                IntentAspect.flowCounter.dec();
            }
            if (result == null  || result.handled) {
                return loadInBackgroundBody(obj);
            } else {
                // a blocked query yields no cursor
                return null;
            }
        } finally {
            IntentAspect.flowCounter.dec();
        }
    }

    @InterceptMethod
    public static android.content.CursorLoader createObject(android.content.Context context) {
    	return new android.content.CursorLoader(context);
    }

    @InterceptMethod
    public static android.content.CursorLoader createObject(android.content.Context context, Uri uri, String[] projection,
			String selection, String[] selectionArgs,
			String sortOrder) {
    	return new android.content.CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder);
    }

    // assume loader is a CursorLoader object
    @InterceptMethod
    static public Object loadInBackground(final Object loader) {
        return ((android.content.CursorLoader)loader).loadInBackground();
    }

}

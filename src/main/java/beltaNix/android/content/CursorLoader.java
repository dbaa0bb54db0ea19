/*
 * Creates CursorLoader objects and runs their background load through the IntentAspect hook
 * handler. Both loadInBackground entry points share one advice method. When a handler exists and
 * hooks are enabled, that method reads the loader's URI and selection and passes them to queryUri.
 * A result with handled false makes the load return null; every other case falls through to the
 * JniStubHelper body. Each step is bracketed by flowCounter increments and decrements.
 */
package beltaNix.android.content;

import android.database.Cursor;
import android.net.Uri;

import citrix.InterceptMethod;
import citrix.android.content.AsyncTaskLoader;

import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.mdx.hooks.IntentHooks;
import com.pelvaro.mdx.hooks.HookSettings;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.util.JniStubHelper;

import org.aspectj.runtime.internal.AroundClosure;

@Deprecated
public class CursorLoader extends AsyncTaskLoader {
  @InterceptMethod
  public static android.content.CursorLoader createObject(android.content.Context context) {
    return (android.content.CursorLoader) JniStubHelper.newObject(new Object[] { context }, new boolean[0],
        new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  @InterceptMethod
  public static android.content.CursorLoader createObject(android.content.Context context, Uri uri,
      String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // The six constructor arguments go positionally in the Object array. Creation is not routed
    // through IntentAspect, so it is never hooked.
    return (android.content.CursorLoader) JniStubHelper.newObject(
        new Object[] { context, uri, projection, selection, selectionArgs, sortOrder }, new boolean[0], new byte[0],
        new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);

  }

  @InterceptMethod
  public static Object loadInBackground(Object _this) {
    // This overload goes through the same IntentAspect advice as the Cursor overload.
    IntentAspect aspectOf = IntentAspect.getAspect();
    return loadInBackground_aroundBody1$advice(_this, aspectOf, _this, null);
  }

  @InterceptMethod
  public static Cursor loadInBackground_2(Object _this) {
    IntentAspect aspectOf = IntentAspect.getAspect();
    // The cast is valid on both advice outcomes: null, or the Cursor from the body method.
    return (Cursor) loadInBackground_aroundBody1$advice(_this, aspectOf, _this, null);
  }

  private static final Cursor loadInBackground_aroundBody0(Object _this) {
    return (Cursor) JniStubHelper.callObjectMethod(new Object[0], new boolean[0], new byte[0], new char[0],
        new short[0], new int[0], new long[0], new float[0], new double[0]);
  }

  private static final Object loadInBackground_aroundBody1$advice(Object _this, IntentAspect aspectOf, Object _this2,
      AroundClosure ajc$aroundClosure) {
    // This increment is matched by the decrement in the outermost finally, so the counter returns
    // to its starting value on every return and on any exception.
    IntentAspect.flowCounter.inc();
    try {
      // Each inner inc/dec pair wraps a single call in try/finally. During that call the counter
      // stands one above the outer level, for example 2 when it started at 0.
      IntentAspect.flowCounter.inc();
      IntentHooks handler;
      try {
        handler = IntentAspect.getHandler();
      } finally {
        IntentAspect.flowCounter.dec();
      }
      PluginHook.HookResult result;
      if (handler != null) {
        IntentAspect.flowCounter.inc();
        boolean disabled;
        try {
          disabled = HookSettings.disabled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!disabled) {
          // The cast requires _this2 to be an android.content.CursorLoader; any other receiver
          // throws ClassCastException before queryUri is reached.
          android.content.CursorLoader instance = (android.content.CursorLoader) _this2;
          IntentAspect.flowCounter.inc();
          IntentHooks handler2;
          try {
            // The handler is read again instead of reusing the earlier value, so the handler
            // current at this point is the one queried.
            handler2 = IntentAspect.getHandler();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Uri uri;
          try {
            uri = instance.getUri();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          String selection;
          try {
            selection = instance.getSelection();
          } finally {
            IntentAspect.flowCounter.dec();
          }
          IntentAspect.flowCounter.inc();
          Object queried;
          try {
            queried = handler2.queryUri(uri, selection);
          } finally {
            IntentAspect.flowCounter.dec();
          }
          // A null return from queryUri takes the same path as having no handler.
          result = (PluginHook.HookResult) queried;
        } else {
          result = null;
        }
      } else {
        result = null;
      }
      if (result != null) {
        IntentAspect.flowCounter.inc();
        boolean handled;
        try {
          handled = result.handled;
        } finally {
          IntentAspect.flowCounter.dec();
        }
        if (!handled) {
          // an intercepted query yields no cursor
          return null;
        }
      }
      // Reached when there is no handler, hooks are disabled, the result is null, or handled is
      // true.
      return loadInBackground_aroundBody0(_this2);
    } finally {
      IntentAspect.flowCounter.dec();
    }
  }

}

package draleVel.android.app;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.ActionMode;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Every advice in this class reads its plugin name from this annotation and looks handlers up with
 * this instance as the HookContext. That lookup cast only works because the class implements
 * HookContext.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
  /**
   * Around advice for moveSharedPreferencesFrom. Here ajc$this is the activity and arg0 is the
   * Context argument, unlike the advices below, where arg0 is the activity itself. The steps are:
   * find the annotation, load the plugin, look up its handler, ask the handler in the BEFORE
   * phase, optionally run the original or a reflective call, then run AFTER only if bypassed was
   * set.
   */
  private static final Object moveSharedPreferencesFrom_aroundBody467$advice(TabActivity ajc$this, Context arg0, String arg1, JoinPoint arg2, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    // Starts false, so the AFTER phase is skipped unless a non-null BEFORE result turns it on.
    boolean ajc$bypassed=false;

    // The signature is fetched outside the try so the IncompatibleClassChangeError branch can log
    // it.
    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    // The same Method is handed to the handler and reused for the reflective call when the handler
    // supplies replacement arguments.
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    // The executing activity; it is the object passed to loadPlugin, the handler lookup and the
    // reflective call.
    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      // With no annotation on the signature, no plugin is involved and the original body runs
      // unhooked.
      if (ctxAnnotation == null)
      {
        return moveSharedPreferencesFrom_aroundBody466(ajc$this, arg0, arg1, arg2); //////////// regular code //////////////////////////
      }

      ajc$pluginName = ctxAnnotation.plugin();
      // The plugin is loaded for this target before its handler is looked up under the same name.
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      // A missing handler is logged and the call degrades to the original body, so the method
      // still behaves normally.
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        return moveSharedPreferencesFrom_aroundBody466(ajc$this, arg0, arg1, arg2); //////////// regular code //////////////////////////
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        // The rethrown error is new and carries no cause, so the logged signature is the only link
        // back to the failing join point.
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    // A null BEFORE result means the handler declined. A fresh result is built so the final return
    // has a value, and bypassed stays false.
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      ajc$result.value=moveSharedPreferencesFrom_aroundBody466(ajc$this,arg0,arg1,arg2); //////////// regular code //////////////////////////
    }
    else
    {
        // Taken from the BEFORE result whether or not handled is set.
        ajc$bypassed = ajc$result.bypassed;
        // When handled is false on a non-null result, neither the original body nor the reflective
        // call runs, and the caller gets whatever value the handler put in the result.
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    // Replacement arguments must match the hooked method's parameters in count and
                    // type. moveSharedPreferencesFrom needs a Context and a String, for example. A
                    // mismatch or an exception from the call is stored in error rather than
                    // thrown, and value keeps what the handler set.
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                ajc$result.value=moveSharedPreferencesFrom_aroundBody466(ajc$this,arg0,arg1,arg2); //////////// regular code //////////////////////////
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      // AFTER receives the result built so far and its return replaces it. It must return a
      // non-null result, because the return below dereferences it.
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    // Returned as Object; the woven caller converts it back to the method's declared type.
    return ajc$result.value;
  }

  /**
   * Runs the original moveTaskToBack body. Any Exception is reported to the plugin aspect and then
   * rethrown unchanged, so callers see the same failure. Errors pass through unreported.
   */
  private static final boolean moveTaskToBack_aroundBody356(TabActivity TabActivity, boolean nonRoot, JoinPoint thisJoinPoint) {
    try
    {
      return TabActivity.ctx_moveTaskToBack(nonRoot);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for moveTaskToBack; it follows the same sequence as the
   * moveSharedPreferencesFrom advice, with arg0 as the activity.
   */
  private static final Object moveTaskToBack_aroundBody357$advice(TabActivity arg0, boolean arg1, JoinPoint arg2, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        // No plugin annotation means the original body runs without any hook.
        return moveTaskToBack_aroundBody356(arg0, arg1, arg2); //////////// regular code //////////////////////////
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        return moveTaskToBack_aroundBody356(arg0, arg1, arg2); //////////// regular code //////////////////////////
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      // Handler declined, so the original result is wrapped for the uniform return below.
      ajc$result.value=moveTaskToBack_aroundBody356(arg0,arg1,arg2); //////////// regular code //////////////////////////
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    // Replacement arguments must be a one-element array holding a Boolean.
                    // Anything else fails in invoke and lands in error.
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                ajc$result.value=moveTaskToBack_aroundBody356(arg0,arg1,arg2); //////////// regular code //////////////////////////
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original navigateUpToFromChild body, reporting and rethrowing any Exception.
   */
  private static final boolean navigateUpToFromChild_aroundBody410(TabActivity TabActivity, android.app.Activity fromActivity, Intent upIntent, JoinPoint thisJoinPoint) {
    try
    {
      return TabActivity.ctx_navigateUpToFromChild(fromActivity, upIntent);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for navigateUpToFromChild. Arguments are the child activity and the up Intent,
   * and replacement arguments must keep that order.
   */
  private static final Object navigateUpToFromChild_aroundBody411$advice(TabActivity arg0, android.app.Activity arg1, Intent arg2, JoinPoint arg3, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        return navigateUpToFromChild_aroundBody410(arg0, arg1, arg2, arg3); //////////// regular code //////////////////////////
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        return navigateUpToFromChild_aroundBody410(arg0, arg1, arg2, arg3); //////////// regular code //////////////////////////
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      ajc$result.value=navigateUpToFromChild_aroundBody410(arg0,arg1,arg2,arg3); //////////// regular code //////////////////////////
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    // Exceptions thrown by the reflective call are recorded, not propagated; the
                    // caller still gets the result's value.
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                ajc$result.value=navigateUpToFromChild_aroundBody410(arg0,arg1,arg2,arg3); //////////// regular code //////////////////////////
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original navigateUpTo body, reporting and rethrowing any Exception.
   */
  private static final boolean navigateUpTo_aroundBody408(TabActivity TabActivity, Intent upIntent, JoinPoint thisJoinPoint) {
    try
    {
      return TabActivity.ctx_navigateUpTo(upIntent);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for navigateUpTo. It has the same sequence as the advices above, with a single
   * Intent argument.
   */
  private static final Object navigateUpTo_aroundBody409$advice(TabActivity arg0, Intent arg1, JoinPoint arg2, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        return navigateUpTo_aroundBody408(arg0, arg1, arg2); //////////// regular code //////////////////////////
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        return navigateUpTo_aroundBody408(arg0, arg1, arg2); //////////// regular code //////////////////////////
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      // Original body's boolean is boxed into the result so it can pass through the Object return.
      ajc$result.value=navigateUpTo_aroundBody408(arg0,arg1,arg2); //////////// regular code //////////////////////////
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                ajc$result.value=navigateUpTo_aroundBody408(arg0,arg1,arg2); //////////// regular code //////////////////////////
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original onActionModeFinished body. It has no return value; failures are reported,
   * then rethrown.
   */
  private static final void onActionModeFinished_aroundBody404(TabActivity TabActivity, ActionMode arg0, JoinPoint thisJoinPoint) {
    try
    {
      TabActivity.ctx_onActionModeFinished(arg0);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for a void method, so every path that runs the original body returns null
   * explicitly.
   */
  private static final Object onActionModeFinished_aroundBody405$advice(TabActivity arg0, ActionMode arg1, JoinPoint arg2, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        onActionModeFinished_aroundBody404(arg0, arg1, arg2);////////////// regular code /////////////////////
        // Void body: null stands in for the absent return value of the around advice.
        return null; 
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        onActionModeFinished_aroundBody404(arg0, arg1, arg2);////////////// regular code /////////////////////
        return null; 
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      onActionModeFinished_aroundBody404(arg0,arg1,arg2);//////////// regular code //////////////////////
      // Explicit null keeps the result consistent with the void return, whatever the handler might
      // have set.
      ajc$result.value=null;
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                onActionModeFinished_aroundBody404(arg0,arg1,arg2);//////////// regular code //////////////////////
                // Overwrites any value the handler set, because the original body was run instead.
                ajc$result.value=null;
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original onActionModeStarted body, reporting and rethrowing any Exception.
   */
  private static final void onActionModeStarted_aroundBody402(TabActivity TabActivity, ActionMode arg0, JoinPoint thisJoinPoint) {
    try
    {
      TabActivity.ctx_onActionModeStarted(arg0);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for onActionModeStarted, which is void; it uses the same null-returning pattern
   * as onActionModeFinished.
   */
  private static final Object onActionModeStarted_aroundBody403$advice(TabActivity arg0, ActionMode arg1, JoinPoint arg2, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        onActionModeStarted_aroundBody402(arg0, arg1, arg2);////////////// regular code /////////////////////
        return null; 
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        onActionModeStarted_aroundBody402(arg0, arg1, arg2);////////////// regular code /////////////////////
        return null; 
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      onActionModeStarted_aroundBody402(arg0,arg1,arg2);//////////// regular code //////////////////////
      ajc$result.value=null;
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    // For a void method the reflective call yields null, so value ends up null
                    // unless the call throws.
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                onActionModeStarted_aroundBody402(arg0,arg1,arg2);//////////// regular code //////////////////////
                ajc$result.value=null;
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original onActivityReenter body, reporting and rethrowing any Exception.
   */
  private static final void onActivityReenter_aroundBody344(TabActivity TabActivity, int resultCode, Intent data, JoinPoint thisJoinPoint) {
    try
    {
      TabActivity.ctx_onActivityReenter(resultCode, data);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for onActivityReenter, which is void. The replacement arguments must be an
   * Integer result code followed by an Intent.
   */
  private static final Object onActivityReenter_aroundBody345$advice(TabActivity arg0, int arg1, Intent arg2, JoinPoint arg3, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        onActivityReenter_aroundBody344(arg0, arg1, arg2, arg3);////////////// regular code /////////////////////
        return null; 
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        onActivityReenter_aroundBody344(arg0, arg1, arg2, arg3);////////////// regular code /////////////////////
        return null; 
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      onActivityReenter_aroundBody344(arg0,arg1,arg2,arg3);//////////// regular code //////////////////////
      ajc$result.value=null;
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                onActivityReenter_aroundBody344(arg0,arg1,arg2,arg3);//////////// regular code //////////////////////
                ajc$result.value=null;
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original onActivityResult body, reporting and rethrowing any Exception.
   */
  private static final void onActivityResult_aroundBody342(TabActivity TabActivity, int requestCode, int resultCode, Intent data, JoinPoint thisJoinPoint) {
    try
    {
      TabActivity.ctx_onActivityResult(requestCode, resultCode, data);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

  /**
   * Around advice for onActivityResult, which is void. getArgs yields three values in order:
   * requestCode, resultCode, data. Replacement arguments must keep that order, for example two
   * Integer codes followed by an Intent or null.
   */
  private static final Object onActivityResult_aroundBody343$advice(TabActivity arg0, int arg1, int arg2, Intent arg3, JoinPoint arg4, PluginAspect ajc$aspectInstance2, AroundClosure ajc$aroundClosure, JoinPoint ajc$advicePjp) {
    String ajc$pluginName=null;
    Method ajc$method=null;
    Object ajc$target=null;
    PluginHook ajc$handler=null;
    PluginHook.HookResult ajc$result=null;
    boolean ajc$bypassed=false;

    Signature ajc$signature = (Signature) ajc$advicePjp.getSignature();
    ajc$method = ajc$aspectInstance2.getMethod2(ajc$signature);

    ajc$target = ajc$advicePjp.getThis();

    try
    {
      CtxPluginAnnotation ctxAnnotation = ajc$aspectInstance2.getAnnotation2(ajc$signature);
      if (ctxAnnotation == null)
      {
        onActivityResult_aroundBody342(arg0, arg1, arg2, arg3, arg4);////////////// regular code /////////////////////
        return null; 
      }

      ajc$pluginName = ctxAnnotation.plugin();
      ajc$aspectInstance2.loadPlugin(ajc$pluginName, ajc$target, ctxAnnotation);
      ajc$handler = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) ajc$target, ajc$pluginName);
      if (ajc$handler == null)
      {
        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + ajc$target.getClass().getCanonicalName());
        onActivityResult_aroundBody342(arg0, arg1, arg2, arg3, arg4);////////////// regular code /////////////////////
        return null; 
      }
    }
    catch (java.lang.IncompatibleClassChangeError icce)
    {
        LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + ajc$signature);
        throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
    }

    // The first parameter to invoke is a phase variable which tells the handler which phase we are executing in.

    // The before phase checks to see if the hook will take over execution of the method.

    ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, ajc$target, ajc$method, ajc$advicePjp.getArgs(), null);
    if (ajc$result == null)
    {
      ajc$result = new PluginHook.HookResult();
      onActivityResult_aroundBody342(arg0,arg1,arg2,arg3,arg4);//////////// regular code //////////////////////
      ajc$result.value=null;
    }
    else
    {
        ajc$bypassed = ajc$result.bypassed;
        if (ajc$result.handled)
        {
            if (ajc$result.arguments != null)
            {
                try
                {
                    // An IllegalArgumentException from a wrong argument count or type is caught
                    // here and stored in error like any other failure.
                    ajc$result.value = ajc$method.invoke(ajc$target, ajc$result.arguments);
                } 
                catch(Exception e)
                {
                    Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                    ajc$result.error = e;
                }
            }
            else
            {
                // The user can set handled = true, but skip returning arguments.
                // Then the original body runs with the original arguments.
                onActivityResult_aroundBody342(arg0,arg1,arg2,arg3,arg4);//////////// regular code //////////////////////
                ajc$result.value=null;
            }
        }
    }

    // The after phase runs only when the before result set bypassed.
    if (ajc$bypassed){
      ajc$result = (PluginHook.HookResult) ajc$handler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, ajc$target, ajc$method, ajc$advicePjp.getArgs(), ajc$result);
    }

    return ajc$result.value;
  }

  /**
   * Runs the original onApplyThemeResource body with theme, resource id and first flag passed
   * straight through. Failures are reported, then rethrown.
   */
  private static final void onApplyThemeResource_aroundBody260(TabActivity TabActivity, Resources.Theme theme, int resid, boolean first, JoinPoint thisJoinPoint) {
    try
    {
      TabActivity.ctx_onApplyThemeResource(theme, resid, first);
    }
    catch (Exception ex)
    {
      PluginAspect.getAspect().onPluginError(ex);
      throw ex;
    }
  }

}

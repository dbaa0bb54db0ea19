/*
 * Routes key, voice-interaction, low-memory and menu callbacks of a tab activity through a plugin
 * hook before or instead of their real bodies. Each advice method reads a plugin annotation for
 * its join point's signature, loads that plugin, looks up a handler for this object and asks it in
 * a BEFORE phase how to proceed. The HookResult it returns decides whether the matching Body
 * method runs, whether the method is called reflectively with replacement arguments, or whether
 * the handler's own value is kept. An AFTER phase may then replace that result. Body methods call
 * the ctx_-prefixed method and report any exception to the shared PluginAspect before rethrowing
 * it.
 */
package draleVel.android.app;

import android.util.Log;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * The plugin name here uses the same annotation type that the advice methods read back through
 * getAnnotation2 and pass on to loadPlugin and lookupHandler.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements com.pelvaro.mdx.hooks.HookContext{
	/**
	 * Runs the real key-down logic through ctx_onKeyDown and returns its boolean unchanged. The
	 * join point parameter is accepted but not read.
	 */
	private static final boolean onKeyDownBody(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint jp) {
		try {
			return _this.ctx_onKeyDown(keyCode,event);
		} catch (Exception e) {
			// The error goes to the aspect first and is then rethrown as the same object, so
			// callers still see the original exception.
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for key-down. It returns an Object rather than a boolean, because the value
	 * may come from the body (boxed), from the handler, from a reflective call or from the AFTER
	 * phase. The per-this aspect supplies the method and annotation lookups and the plugin
	 * loading, and the join point supplies the signature, target and arguments.
	 */
	private static final Object onKeyDownAdvice(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		// One signature object drives the method lookup, the annotation lookup and the log text if
		// annotation access fails.
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		// _m2 is both what the handler is told about and what gets invoked reflectively when the
		// handler supplies replacement arguments.
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		// This target object is passed to loadPlugin, lookupHandler, both handler phases and the
		// reflective call.
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		// The annotation read, the plugin load and the handler lookup all sit inside this try, so
		// an IncompatibleClassChangeError from any of them lands in the catch below.
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			// Without an annotation no plugin is loaded and no handler is consulted, so the
			// callback behaves as if unhooked.
			if (ann == null)
				return Conversions.booleanObject(onKeyDownBody(_this,keyCode,event,_jh));
			String _pluginName = ann.plugin();
			// loadPlugin runs on every annotated call, before the handler lookup.
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			// The cast to HookContext succeeds because this class implements it. The handler comes
			// back typed as PluginInvocationHandler and is held as a PluginHook.
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			// A missing handler is logged with the target's canonical class name, and the real
			// body still runs, so key handling is never silently dropped.
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onKeyDownBody(_this,keyCode,event,_jh));
			}
		} catch (IncompatibleClassChangeError e) {
			// The rethrown error carries only the fixed message. The original error's stack is not
			// attached, so the logged signature is the main clue. Errors of other types pass
			// through uncaught.
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		// The BEFORE phase receives the original join-point arguments and null as the prior
		// result.
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		// A null result means the handler gave no instructions. A new HookResult holds the body's
		// boxed return, and shouldBypass stays false, so no AFTER phase follows.
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			result.value = Conversions.booleanObject(onKeyDownBody(_this,keyCode,event,_jh));
		}
		else
		{
			 // The bypassed flag is captured here and read only at the AFTER decision below.
			 shouldBypass = result.bypassed;
			 // When handled is false, neither the body nor a reflective call runs, and the value
			 // the handler put in the result is returned as is. Example: handled=false and
			 // value=Boolean.TRUE make this advice return TRUE without ctx_onKeyDown ever running.
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 // A non-null arguments array means the handler wants the method called with its
				 // own arguments instead of the originals.
				 if (args != null)
				 {
					 try
					 {
						 // The method's return, boxed by reflection, replaces value. Example:
						 // arguments {4, event} run the method with keyCode 4 whatever key was
						 // really pressed.
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 // Failures of the replacement call are logged and stored in result.error,
						 // not thrown. Value then keeps whatever the handler had set before.
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 result.value = Conversions.booleanObject(onKeyDownBody(_this,keyCode,event,_jh));
				 }
			 }
		}
		// The AFTER phase runs only when bypassed was true. It receives the original join-point
		// arguments, not any replacements, together with the current result, and its return
		// becomes the result. When bypassed is false the result is kept unchanged.
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs the real long-press logic through ctx_onKeyLongPress with the same report-then-rethrow
	 * handling as the key-down body.
	 */
	private static final boolean onKeyLongPressBody(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint jp) {
		try {
			return _this.ctx_onKeyLongPress(keyCode,event);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for long-press, following the key-down advice step for step. The boolean from
	 * onKeyLongPressBody is boxed on every path that runs the body.
	 */
	private static final Object onKeyLongPressAdvice(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			// With no annotation the long-press body runs straight away and no plugin is touched.
			if (ann == null)
				return Conversions.booleanObject(onKeyLongPressBody(_this,keyCode,event,_jh));
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				// The log names only the target class, not the callback, so a missing handler
				// looks the same in logs for every callback here.
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onKeyLongPressBody(_this,keyCode,event,_jh));
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		// A silent handler still lets the original long-press run with its real keyCode and event.
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			result.value = Conversions.booleanObject(onKeyLongPressBody(_this,keyCode,event,_jh));
		}
		else
		{
			 shouldBypass = result.bypassed;
			 // When handled is false, the handler alone decides the long-press outcome through
			 // result.value.
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 if (args != null)
				 {
					 try
					 {
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 result.value = Conversions.booleanObject(onKeyLongPressBody(_this,keyCode,event,_jh));
				 }
			 }
		}
		// AFTER is consulted only for bypassed results, and its return replaces the long-press
		// result wholesale.
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Forwards keyCode, repeatCount and event to ctx_onKeyMultiple and returns its boolean.
	 * Exceptions are reported to the aspect, then rethrown.
	 */
	private static final boolean onKeyMultipleBody(TabActivity _this,int keyCode,int repeatCount,android.view.KeyEvent event,JoinPoint jp) {
		try {
			return _this.ctx_onKeyMultiple(keyCode,repeatCount,event);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for multiple-key events. The join point's arguments carry all three
	 * parameters, so the handler's BEFORE and AFTER phases see repeatCount too.
	 */
	private static final Object onKeyMultipleAdvice(TabActivity _this,int keyCode,int repeatCount,android.view.KeyEvent event,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			if (ann == null)
				return Conversions.booleanObject(onKeyMultipleBody(_this,keyCode,repeatCount,event,_jh));
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onKeyMultipleBody(_this,keyCode,repeatCount,event,_jh));
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			result.value = Conversions.booleanObject(onKeyMultipleBody(_this,keyCode,repeatCount,event,_jh));
		}
		else
		{
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 // Replacement arguments must match the method's three parameters in count and
				 // type. Otherwise Method.invoke throws IllegalArgumentException, which is caught
				 // below and kept in result.error.
				 if (args != null)
				 {
					 try
					 {
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 result.value = Conversions.booleanObject(onKeyMultipleBody(_this,keyCode,repeatCount,event,_jh));
				 }
			 }
		}
		// The AFTER phase again receives the original three arguments, even when the call ran with
		// replacements.
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs ctx_onKeyShortcut for this instance and returns its boolean, reporting any exception to
	 * the aspect before rethrowing it.
	 */
	private static final boolean onKeyShortcutBody(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint jp) {
		try {
			return _this.ctx_onKeyShortcut(keyCode,event);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for key shortcuts, with the same annotation, plugin, handler and two-phase
	 * flow as the other key callbacks.
	 */
	private static final Object onKeyShortcutAdvice(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			if (ann == null)
				return Conversions.booleanObject(onKeyShortcutBody(_this,keyCode,event,_jh));
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onKeyShortcutBody(_this,keyCode,event,_jh));
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			result.value = Conversions.booleanObject(onKeyShortcutBody(_this,keyCode,event,_jh));
		}
		else
		{
			 // Shortcut results follow the same rule: bypassed picks AFTER, and handled picks
			 // between running the call and trusting the handler's value.
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 if (args != null)
				 {
					 try
					 {
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 // A failed replacement shortcut call leaves its error only in
						 // result.error. The advice still returns result.value.
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 result.value = Conversions.booleanObject(onKeyShortcutBody(_this,keyCode,event,_jh));
				 }
			 }
		}
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs ctx_onKeyUp and returns its boolean. A thrown exception is passed to onPluginError and
	 * then propagates.
	 */
	private static final boolean onKeyUpBody(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint jp) {
		try {
			return _this.ctx_onKeyUp(keyCode,event);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for key-up, built like the other key advices. Every path ends in an Object
	 * that the woven call site converts back to the callback's return.
	 */
	private static final Object onKeyUpAdvice(TabActivity _this,int keyCode,android.view.KeyEvent event,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			if (ann == null)
				return Conversions.booleanObject(onKeyUpBody(_this,keyCode,event,_jh));
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				return Conversions.booleanObject(onKeyUpBody(_this,keyCode,event,_jh));
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			result.value = Conversions.booleanObject(onKeyUpBody(_this,keyCode,event,_jh));
		}
		else
		{
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 if (args != null)
				 {
					 try
					 {
						 // The reflective key-up call goes through _m2 on the same target, so it
						 // is affected by the same weaving as the original call.
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 result.value = Conversions.booleanObject(onKeyUpBody(_this,keyCode,event,_jh));
				 }
			 }
		}
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs ctx_onLocalVoiceInteractionStarted. There is no return value, and exceptions are
	 * reported, then rethrown.
	 */
	private static final void onLocalVoiceInteractionStartedBody(TabActivity _this,JoinPoint jp) {
		try {
			_this.ctx_onLocalVoiceInteractionStarted();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for a void callback. Every path that runs the body returns or stores null. A
	 * non-null value can only come from the handler, from a reflective call, or from the AFTER
	 * phase.
	 */
	private static final Object onLocalVoiceInteractionStartedAdvice(TabActivity _this,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			// A block is needed here because a void body cannot be wrapped the way the boolean
			// bodies are. The body runs, then null is returned.
			if (ann == null) {
				onLocalVoiceInteractionStartedBody(_this,_jh);
				return null;
			}
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				onLocalVoiceInteractionStartedBody(_this,_jh);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			onLocalVoiceInteractionStartedBody(_this,_jh);
			// The voice-interaction body produces nothing, so the fresh result's value is set to
			// null explicitly.
			result.value = null;
		}
		else
		{
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 if (args != null)
				 {
					 try
					 {
						 // A reflective call of a void method returns null, so value ends up null
						 // here unless the call fails.
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 onLocalVoiceInteractionStartedBody(_this,_jh);
					 result.value = null;
				 }
			 }
		}
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs ctx_onLocalVoiceInteractionStopped with the same report-then-rethrow handling as the
	 * started callback.
	 */
	private static final void onLocalVoiceInteractionStoppedBody(TabActivity _this,JoinPoint jp) {
		try {
			_this.ctx_onLocalVoiceInteractionStopped();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for voice-interaction stop, mirroring the started advice, including its null
	 * returns on body paths.
	 */
	private static final Object onLocalVoiceInteractionStoppedAdvice(TabActivity _this,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			if (ann == null) {
				onLocalVoiceInteractionStoppedBody(_this,_jh);
				return null;
			}
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				onLocalVoiceInteractionStoppedBody(_this,_jh);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			onLocalVoiceInteractionStoppedBody(_this,_jh);
			result.value = null;
		}
		else
		{
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 if (args != null)
				 {
					 try
					 {
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 onLocalVoiceInteractionStoppedBody(_this,_jh);
					 result.value = null;
				 }
			 }
		}
		// For this void callback, AFTER can still put a non-null value into the result that is
		// returned.
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Runs ctx_onLowMemory for this instance. Its exceptions reach onPluginError before being
	 * rethrown.
	 */
	private static final void onLowMemoryBody(TabActivity _this,JoinPoint jp) {
		try {
			_this.ctx_onLowMemory();
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	/**
	 * Around-advice for low memory. The join point has no arguments, so the handler phases receive
	 * an empty argument array.
	 */
	private static final Object onLowMemoryAdvice(TabActivity _this,JoinPoint _jh,PluginAspect _ajc$perThisAspect,AroundClosure _ajcBody,JoinPoint _ajcThisJP) {
		
		org.aspectj.lang.Signature _sig = _ajcThisJP.getSignature();
		Method _m2 = _ajc$perThisAspect.getMethod2(_sig);
		Object _partContextObject = _ajcThisJP.getThis();
		PluginHook hook;
		try {
			CtxPluginAnnotation ann = null;
			ann = _ajc$perThisAspect.getAnnotation2(_sig);
			if (ann == null) {
				onLowMemoryBody(_this,_jh);
				return null;
			}
			String _pluginName = ann.plugin();
			_ajc$perThisAspect.loadPlugin(_pluginName, _partContextObject, ann);
			hook = (PluginInvocationHandler) PluginAspect.lookupHandler(((HookContext) _partContextObject), _pluginName);
			if (hook == null)
			{
				LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for "+_partContextObject.getClass().getCanonicalName());
				onLowMemoryBody(_this,_jh);
				return null;
			}
		} catch (IncompatibleClassChangeError e) {
			LoggingAspect.logCritical("MDX-JavaHooks","Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : "+_sig);
			throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
		}
		PluginHook.HookResult result = (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, _partContextObject, _m2, _ajcThisJP.getArgs(),null);
		boolean shouldBypass = false;
		if (result == null)
		{
			result = new PluginHook.HookResult();
			//No result from the handler: run the original body
			onLowMemoryBody(_this,_jh);
			result.value = null;
		}
		else
		{
			 shouldBypass = result.bypassed;
			 if (result.handled)
			 {
				 Object[] args = result.arguments;
				 // A non-null but empty replacement array still calls the no-argument method
				 // reflectively, instead of running the body directly.
				 if (args != null)
				 {
					 try
					 {
						 result.value = _m2.invoke(_partContextObject, args);
					 }
					 catch (Exception e)
					 {
						 Log.e("MDX-JavaHooks","Exception thrown with replacement args",e);
						 result.error = e;
					 }
				 }
				 else
				 {
					 //If args were not replaced, but hook was handled, execute the original args
					 onLowMemoryBody(_this,_jh);
					 // With handled set and no replacement arguments, the body runs and value is
					 // forced to null.
					 result.value = null;
				 }
			 }
		}
		result = (shouldBypass ? (PluginHook.HookResult)hook.invoke(PluginInvocationHandler.InvocationPhase.AFTER, _partContextObject, _m2, _ajcThisJP.getArgs(),result) : result);
		return result.value;
	}
	/**
	 * Forwards featureId and item to ctx_onMenuItemSelected and returns its boolean. Any exception
	 * is reported to the shared aspect, then rethrown to the caller.
	 */
	private static final boolean onMenuItemSelectedBody(TabActivity _this,int featureId,android.view.MenuItem item,JoinPoint jp) {
		try {
			return _this.ctx_onMenuItemSelected(featureId,item);
		} catch (Exception e) {
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
}

/*
 * Subclasses the support-library FragmentActivity so that fourteen lifecycle and input callbacks
 * pass through a plugin hook before they reach the superclass. Each public callback packs its
 * arguments into an AspectJ JoinPoint, built from a static part prepared once in the static
 * initializer, and hands it to a matching static advice method. The advice method reads the plugin
 * annotation for the signature and gets a PluginInvocationHandler through PluginAspect. It then
 * runs a BEFORE phase and possibly an AFTER phase around the real body, which is reached through a
 * callOnX helper and a ctx_X method that calls super. Per-instance handler and object-context
 * state lives in two public fields that PluginAspect reads and writes.
 */
package draleVel.android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/*
 * Class FragmentActivity is a plugin wrapper around toplevel Android Activity
 * class android.support.v4.app.FragmentActivity.
 */

@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class FragmentActivity  extends android.support.v4.app.FragmentActivity implements HookContext {

    /**
     * Static join point parts, all null until initJoinPoints fills them. They pair with callbacks
     * by what initJoinPoints assigns, not by suffix order: 0 onActivityResult, 1 onBackPressed, 2
     * onCreate, 3 onCreatePanelMenu, 4 onDestroy, 5 onKeyDown, 6 onPause, 7 onNewIntent, 8
     * onResume, 9 onPostResume, 10 onSaveInstanceState, 11 onStart, 12 onStop, 13
     * onAttachFragment.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	private static JoinPoint.StaticPart ajc$tjp_2 = null;

	private static JoinPoint.StaticPart ajc$tjp_3 = null;

	private static JoinPoint.StaticPart ajc$tjp_4 = null;

	private static JoinPoint.StaticPart ajc$tjp_5 = null;

	private static JoinPoint.StaticPart ajc$tjp_6 = null;

	private static JoinPoint.StaticPart ajc$tjp_7 = null;


	/**
	 * Declared ahead of ajc$tjp_8 and ajc$tjp_9. Declaration order has no effect, because every
	 * value is set in initJoinPoints.
	 */
	private static JoinPoint.StaticPart ajc$tjp_10 = null;

	private static JoinPoint.StaticPart ajc$tjp_8 = null;

	private static JoinPoint.StaticPart ajc$tjp_9 = null;

	private static JoinPoint.StaticPart ajc$tjp_11 = null;

	private static JoinPoint.StaticPart ajc$tjp_12 = null;

	private static JoinPoint.StaticPart ajc$tjp_13 = null;

	static {
        // Runs once when the class is initialized, before any constructor or callback. Every
        // wrapper therefore passes a filled static part to Factory.makeJP, and the advice methods
        // read joinPoint.getSignature() from it.
        initJoinPoints();
    }
    /**
     * Per-instance handler slot. It is read and written through the ajc$interField accessors
     * below, with no locking of its own.
     */
    public PluginHook handler;
    /**
     * Per-instance object slot, handled the same way as handler through its own accessor pair.
     */
    public Object obj;

	/**
	 * The four ajc$interField accessors implement the HookContext side of PluginAspect's
	 * ObjectContext fields. They map straight onto handler and obj and, unlike getHandler and the
	 * other context methods, do not synchronize.
	 */
	@Override
	public PluginHook ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler() {
		return this.handler;
	}

	@Override
	public Object ajc$interFieldGet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj() {
		return this.obj;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$handler(PluginHook handler) {
		this.handler = handler;
	}

	@Override
	public void ajc$interFieldSet$com_pelvaro_APIContainment_aspects_PluginAspect$com_pelvaro_mdx_hooks_ObjectContext$obj(Object obj) {
		this.obj = obj;
	}

	/**
	 * Delegates to PluginAspect.fetchHandler with this activity as the context. getHandler,
	 * setHandler, getObjectContext and setObjectContext are all synchronized on the instance, so
	 * no two of them run at once for one activity. The advice methods use
	 * PluginAspect.lookupHandler instead, outside this lock.
	 */
	@Override
	public synchronized PluginHook getHandler(String checkField) {
        return PluginAspect.fetchHandler(this, checkField);
    }

    @Override
    public synchronized Object getObjectContext() {
        // Returns whatever PluginAspect.getObject yields for this context. The obj field is not
        // read here directly.
        return PluginAspect.getObject(this);
    }

    /*
     * Registers this instance with PluginAspect.
     */
    public FragmentActivity() {
        // Java requires the superclass constructor to run first, so the superclass is fully built
        // before PluginAspect sees this instance.
        super();

        // onEntry and onExit are called back to back with the same instance and no work in
        // between. Registration with PluginAspect is therefore finished when the constructor
        // returns.
        PluginAspect.onEntry(this);
        PluginAspect.onExit(this);
    }

    /**
     * Boxes both ints with Conversions.intObject, so the JoinPoint's argument array holds three
     * elements in the order of the signature string "int:int:android.content.Intent". The same
     * JoinPoint is passed as both proceed and joinPoint, with a null closure, and the advice's
     * Object result is dropped.
     */
    @InterceptMethod(wrap=true)
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		JoinPoint thisJoinPoint_onActivityResultAdvice_1 = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{Conversions.intObject(requestCode), Conversions.intObject(resultCode), data});
		onActivityResultAdvice_0(this, requestCode, resultCode, data, thisJoinPoint_onActivityResultAdvice_1, PluginAspect.getAspect(), null ,thisJoinPoint_onActivityResultAdvice_1);
	}
	
	/**
	 * Body helper for onActivityResult. Any Exception from ctx_onActivityResult is reported to
	 * onPluginError and then rethrown unchanged. ctx_onActivityResult declares no checked
	 * exceptions, so only unchecked ones can reach this catch and the plain rethrow compiles.
	 * Errors pass through without being reported.
	 */
	private static final void callOnActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data, JoinPoint proceed){
		try{
			// Calls ctx_onActivityResult rather than super directly. A subclass that overrides
			// ctx_onActivityResult therefore changes the body on every path of the advice.
			activity.ctx_onActivityResult(requestCode, resultCode, data);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Uses ajc$tjp_11 and the argument-less form of makeJP, so joinPoint.getArgs() in the advice
	 * yields an empty array for the plugin phases.
	 */
	@InterceptMethod(wrap=true)
	public void onStart() {
		JoinPoint thisJoinPoint_onStartAdvice_6 = Factory.makeJP(ajc$tjp_11, this, this);
		onStartAdvice_4(this, thisJoinPoint_onStartAdvice_6, PluginAspect.getAspect(), null, thisJoinPoint_onStartAdvice_6);
	}
	
	/**
	 * Same report-then-rethrow pattern as callOnActivityResult, running ctx_onStart as the body.
	 */
	private static final void callOnStart(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onStart();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}	

	@Override
	public synchronized void setHandler(String checkField, PluginHook inst) {
		// Attaches inst under checkField through PluginAspect. The same monitor as getHandler
		// makes a concurrent read for this activity wait until the attach returns.
		PluginAspect.attachHandler(this, checkField, inst);
		
	}

	@Override
	public synchronized void setObjectContext(Object obj) {
		// Stores obj through PluginAspect.setObject rather than the obj field directly. It holds
		// the same instance monitor as the other context methods.
		PluginAspect.setObject(this, obj);
	}

	@InterceptMethod(wrap=true)
	public void onStop() {
		// Uses ajc$tjp_12. Like onStart it carries no arguments, so the plugin phases see an empty
		// argument array.
		JoinPoint thisJoinPoint_onStopAdvice_8 = Factory.makeJP(ajc$tjp_12, this, this);
		onStopAdvice_5(this, thisJoinPoint_onStopAdvice_8, PluginAspect.getAspect(), null, thisJoinPoint_onStopAdvice_8);
	}
	
	/**
	 * Runs ctx_onStop. Failures are reported to onPluginError before propagating to the platform.
	 */
	private static final void callOnStop(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onStop();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}	

	@InterceptMethod(wrap=true)
	public void onSaveInstanceState(Bundle outState) {
		// Uses ajc$tjp_10 with outState as the only argument. The BEFORE phase and any reflective
		// call with replacement arguments receive this same Bundle instance through getArgs.
		JoinPoint thisJoinPoint_onSaveInstanceStateAdvice_7 = Factory.makeJP(ajc$tjp_10, this, this, outState);
		onSaveInstanceStateAdvice_6(this, outState, thisJoinPoint_onSaveInstanceStateAdvice_7, PluginAspect.getAspect(), null, thisJoinPoint_onSaveInstanceStateAdvice_7);
	}

	/**
	 * Runs ctx_onSaveInstanceState with the caller's Bundle. Anything the superclass writes into
	 * it happens inside this call.
	 */
	private static final void callOnSaveInstanceState(FragmentActivity activity, Bundle outState, JoinPoint proceed){
		try{
			activity.ctx_onSaveInstanceState(outState);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	@InterceptMethod(wrap=true)
	public void onPause() {
		// Uses ajc$tjp_6 with no arguments.
		JoinPoint thisJoinPoint_onPauseAdvice_5 = Factory.makeJP(ajc$tjp_6, this, this);
		onPauseAdvice_3(this, thisJoinPoint_onPauseAdvice_5, PluginAspect.getAspect(), null, thisJoinPoint_onPauseAdvice_5);
	}
	
	/**
	 * Runs ctx_onPause, reporting any Exception before rethrowing it.
	 */
	private static final void callOnPause(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onPause();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	@InterceptMethod(wrap=true)
	public void onNewIntent(Intent intent) {
		// Uses ajc$tjp_7 and passes the new Intent as the single join point argument.
		JoinPoint thisJoinPoint_onNewIntentAdvice_4 = Factory.makeJP(ajc$tjp_7, this, this, intent);
		onNewIntentAdvice_2(this, intent, thisJoinPoint_onNewIntentAdvice_4, PluginAspect.getAspect(), null ,thisJoinPoint_onNewIntentAdvice_4);
	}
	
	/**
	 * Runs ctx_onNewIntent with the Intent unchanged. Replacement arguments, if any, take the
	 * reflective path in the advice instead of this helper.
	 */
	private static final void callOnNewIntent(FragmentActivity activity, Intent intent, JoinPoint proceed){
		try{
			activity.ctx_onNewIntent(intent);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	@InterceptMethod(wrap=true)
	public void onResume() {
		// Uses ajc$tjp_8 with no arguments.
		JoinPoint thisJoinPoint_onResumeAdvice_2 = Factory.makeJP(ajc$tjp_8, this, this);
		onResumeAdvice_1(this, thisJoinPoint_onResumeAdvice_2, PluginAspect.getAspect(), null, thisJoinPoint_onResumeAdvice_2);
	}
	
	/**
	 * Identical in shape to the other helpers; only the catch variable is named ex here.
	 */
	private static final void callOnResume(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onResume();
		} catch(Exception ex){
			PluginAspect.getAspect().onPluginError(ex);
			throw ex;
		}
	}
	
	@InterceptMethod(wrap=true)
	public void onCreate(Bundle savedInstanceState) {
		// Uses ajc$tjp_2. On a first launch the platform passes a null savedInstanceState, so the
		// argument array then holds one null element.
		JoinPoint thisJoinPoint_onCreateAdvice_3 = Factory.makeJP(ajc$tjp_2, this, this, savedInstanceState);
		onCreateAdvice_7(this, savedInstanceState, thisJoinPoint_onCreateAdvice_3, PluginAspect.getAspect(), null, thisJoinPoint_onCreateAdvice_3);
	}
	
	/**
	 * Runs ctx_onCreate, the only path in this helper that reaches super.onCreate.
	 */
	private static final void callOnCreate(FragmentActivity activity, Bundle savedInstanceState, JoinPoint proceed){
		try{
			activity.ctx_onCreate(savedInstanceState);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	@Override
	@InterceptMethod(wrap=true)
	public void onAttachFragment(android.support.v4.app.Fragment fragment) {
		JoinPoint thisJoinPoint_onAttachFragmentAdvice_9 = Factory.makeJP(ajc$tjp_13, this, this, fragment);
		onAttachFragmentAdvice_8(this, fragment, thisJoinPoint_onAttachFragmentAdvice_9, PluginAspect.getAspect(), null, thisJoinPoint_onAttachFragmentAdvice_9);
	}

	@InterceptMethod(wrap=true)
	public void onDestroy()
	{
			// Uses ajc$tjp_4 with no arguments.
			JoinPoint thisJoinPoint_onDestroyAdvice_10 = Factory.makeJP(ajc$tjp_4, this, this);
			onDestroyAdvice_9(this, thisJoinPoint_onDestroyAdvice_10, PluginAspect.getAspect(), null, thisJoinPoint_onDestroyAdvice_10);
	}

	@InterceptMethod(wrap=true)
	public void onPostResume()
	{
		// Uses ajc$tjp_9 with no arguments.
		JoinPoint thisJoinPoint_onPostResumeAdvice_11 = Factory.makeJP(ajc$tjp_9, this, this);
		onPostResumeAdvice_10(this, thisJoinPoint_onPostResumeAdvice_11, PluginAspect.getAspect(), null, thisJoinPoint_onPostResumeAdvice_11);
	}
	
	/**
	 * Runs ctx_onAttachFragment with the fragment passed in by the platform.
	 */
	private static final void callOnAttachFragment(FragmentActivity activity, android.support.v4.app.Fragment fragment, JoinPoint proceed){
		try{
			activity.ctx_onAttachFragment(fragment);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Runs ctx_onDestroy, reporting and rethrowing any Exception.
	 */
	private static final void callOnDestroy(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onDestroy();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}	
	
	/**
	 * Runs ctx_onPostResume, reporting and rethrowing any Exception.
	 */
	private static final void callOnPostResume(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onPostResume();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Uses ajc$tjp_5. The advice returns a boxed Object, and Conversions.booleanValue turns it
	 * back into the boolean the platform expects. For example, if the final HookResult value is
	 * Boolean.TRUE, the key counts as consumed.
	 */
	@InterceptMethod(wrap=true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		JoinPoint thisJoinPoint_onKeyDown_12 = Factory.makeJP(ajc$tjp_5, this, this, Conversions.intObject(keyCode), event);
		return Conversions.booleanValue(onKeyDownAdvice_11(this, keyCode, event, thisJoinPoint_onKeyDown_12, PluginAspect.getAspect(), null, thisJoinPoint_onKeyDown_12));
	}
	
	/**
	 * Returns ctx_onKeyDown's boolean unchanged on success. The advice boxes it with
	 * Conversions.booleanObject before storing or returning it.
	 */
	private static final boolean callOnKeyDown(FragmentActivity activity, int keyCode, KeyEvent event, JoinPoint proceed){
		try{
			return activity.ctx_onKeyDown(keyCode, event);
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}
	
	/**
	 * Uses ajc$tjp_3 with the boxed featureId and the menu. As in onKeyDown, the boolean result is
	 * unboxed from the advice's Object.
	 */
	@InterceptMethod(wrap=true)
	public boolean onCreatePanelMenu(int featureId, Menu menu){
		JoinPoint thisJoinPoint_onCreatePanelMenu_13 = Factory.makeJP(ajc$tjp_3, this, this, Conversions.intObject(featureId), menu);
		return Conversions.booleanValue(onCreatePanelMenuAdvice_12(this, featureId, menu, thisJoinPoint_onCreatePanelMenu_13, PluginAspect.getAspect(), null, thisJoinPoint_onCreatePanelMenu_13));
	}
	
	/**
	 * Returns ctx_onCreatePanelMenu's boolean. A false result from the superclass passes through
	 * as false.
	 */
	private static final boolean callOnCreatePanelMenu(FragmentActivity activity, int featureId, Menu menu, JoinPoint proceed){
		try{
			return activity.ctx_onCreatePanelMenu(featureId, menu);			
		}catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e; 
		}
	}
	
	@InterceptMethod(wrap=true)
	public void onBackPressed(){
		// Uses ajc$tjp_1 with no arguments.
		JoinPoint thisJoinPoint_onBackPressed_14 = Factory.makeJP(ajc$tjp_1, this, this);
		onBackPressedAdvice_13(this, thisJoinPoint_onBackPressed_14, PluginAspect.getAspect(), null, thisJoinPoint_onBackPressed_14);
	}
	
	/**
	 * Runs ctx_onBackPressed. Only through this helper does the superclass's default back handling
	 * take place on the advice paths.
	 */
	private static final void callOnBackPressed(FragmentActivity activity, JoinPoint proceed){
		try{
			activity.ctx_onBackPressed();
		} catch(Exception e){
			PluginAspect.getAspect().onPluginError(e);
			throw e;
		}
	}

	/**
	 * Builds one Factory for this class with "<Unknown>" as the source file name. Each makeSJP
	 * call creates a "method-execution" static part whose signature holds the following, in order:
	 * modifiers "1" (java.lang.reflect.Modifier.PUBLIC), method name, declaring type,
	 * colon-separated parameter types, matching parameter names, no exceptions, and the return
	 * type. The trailing 0 is the source line.
	 */
	private static void initJoinPoints()
	{

        Factory factory = new Factory("<Unknown>", FragmentActivity.class);


        // "int:int:android.content.Intent" with names "arg0:arg1:arg2" describes a three-parameter
        // void method, matching the three-element array the onActivityResult wrapper builds. If a
        // wrapper's parameters change, its string here must change with them, or the signature
        // will describe a different method.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "draleVel.android.support.v4.app.FragmentActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.support.v4.app.FragmentActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStop", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachFragment", "draleVel.android.support.v4.app.FragmentActivity", "android.support.v4.app.Fragment", "arg0", "", "void"), 0);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.support.v4.app.FragmentActivity", "android.os.Bundle", "arg0", "", "void"), 0);
		// The two boolean signatures, this one and onKeyDown's, are the only ones whose advice
		// results the wrappers unbox.
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelMenu", "draleVel.android.support.v4.app.FragmentActivity", "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyDown", "draleVel.android.support.v4.app.FragmentActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent", "draleVel.android.support.v4.app.FragmentActivity", "android.content.Intent", "arg0", "", "void"), 0);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostResume", "draleVel.android.support.v4.app.FragmentActivity", "", "", "", "void"), 0);

	}

		// Runs the plugin's BEFORE hook, then the original body (or a reflective call with
		// replacement arguments), then the AFTER hook when the BEFORE result asks for it.
		private static final java.lang.Object onActivityResultAdvice_0(FragmentActivity activity, int requestCode, int resultCode, Intent data, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint)
		{

			// hookResult is typed Object because pih.invoke returns Object. Each use casts it to
			// PluginHook.HookResult.
			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            // Starts false. Only a non-null BEFORE result can set it, by copying its bypassed
            // flag. Despite its name, it decides whether the AFTER phase runs, not whether super
            // runs.
            boolean callSuper = false;

			// jinTarget is this activity, because the wrapper passed this as both the this and
			// target of the join point.
			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			// The try covers only reading the annotation and loading and looking up the plugin.
			// Errors from the hook phases and the body are not caught here.
			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				// With no annotation for the signature, the body runs once and the method returns
				// null without any plugin phase.
				if( annotation == null) {
					callOnActivityResult(activity, requestCode, resultCode, data, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					// loadPlugin must run before lookupHandler with the same plugin name, or there
					// may be nothing registered for this context to find.
					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					// The registered handler must be a PluginInvocationHandler, or this cast
					// throws ClassCastException. The result is stored in the wider PluginHook
					// variable.
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					// A missing handler is logged as critical, but the body still runs, so the
					// callback reaches the superclass without plugin phases.
					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnActivityResult(activity, requestCode, resultCode, data, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				// The caught error is replaced by a new IncompatibleClassChangeError carrying only
				// a fixed message. The signature appears only in the log line.
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			// The BEFORE phase gets the argument array from the join point and a null previous
			// result.
			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			// A null BEFORE result means the body runs with the original arguments and value is
			// set to null. callSuper stays false, so the AFTER phase is skipped and null is
			// returned.
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnActivityResult(activity, requestCode, resultCode, data, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				// bypassed is read before handled, so whether AFTER runs does not depend on
				// whether the body ran.
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// If handled is false, neither the body nor the reflective call runs in this
				// method. The result is whatever the BEFORE phase put in its HookResult.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					// With replacement arguments, jinMethod is invoked reflectively on jinTarget.
					// Its return lands in value, and any exception is logged and stored in error
					// rather than thrown, so the callback returns normally.
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						// handled with no replacement arguments runs the body with the original
						// arguments and clears value to null.
						callOnActivityResult(activity, requestCode, resultCode, data, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			// The AFTER phase receives the HookResult built above, and its own returned HookResult
			// supplies the value. Example: BEFORE returns handled=true, arguments=null,
			// bypassed=true. The body runs, value becomes null, then AFTER is called and its value
			// is returned.
			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			// The onActivityResult wrapper ignores this value; it is returned so every advice
			// method shares one contract.
			return ret.value;
		}

		/**
		 * Same decision sequence as onActivityResultAdvice_0, with the fragment as the only
		 * argument and callOnAttachFragment as the body.
		 */
		private static final java.lang.Object onAttachFragmentAdvice_8(FragmentActivity activity, android.support.v4.app.Fragment fragment, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnAttachFragment(activity, fragment, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					// Handlers are looked up per activity and plugin name, so two activities can
					// hold different handlers for the same plugin.
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnAttachFragment(activity, fragment, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnAttachFragment(activity, fragment, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// If BEFORE marks the result as not handled, super.onAttachFragment is not reached
				// on this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnAttachFragment(activity, fragment, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnBackPressed as the body.
		 */
		private static final java.lang.Object onBackPressedAdvice_13(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf,
				AroundClosure aroundClosureState, JoinPoint joinPoint) {

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnBackPressed(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnBackPressed(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnBackPressed(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, neither the body nor the reflective call runs, so the
				// superclass's default back handling is skipped. Only the plugin phases act on the
				// key.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnBackPressed(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with savedInstanceState as the argument and callOnCreate as the
		 * body.
		 */
		private static final java.lang.Object onCreateAdvice_7(FragmentActivity activity, Bundle savedInstanceState, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnCreate(activity, savedInstanceState, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnCreate(activity, savedInstanceState, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnCreate(activity, savedInstanceState, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onCreate is not reached on this path. The platform
				// requires it during launch and reports a SuperNotCalledException when it is
				// missing, so a plugin that skips it must call it some other way.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnCreate(activity, savedInstanceState, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Boolean variant. Each path that runs the body boxes its result into value, or returns it
		 * directly, instead of storing null.
		 */
		private static final java.lang.Object onCreatePanelMenuAdvice_12(FragmentActivity activity, int featureId, Menu menu,
				JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint) {

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					// Without an annotation the boxed result of the body is returned directly,
					// unlike the void variants, which return null.
					return Conversions.booleanObject(callOnCreatePanelMenu(activity, featureId, menu, proceed));
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						return Conversions.booleanObject(callOnCreatePanelMenu(activity, featureId, menu, proceed));
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				// With a null BEFORE result the body's boolean becomes value. Example:
				// super.onCreatePanelMenu returns true, value becomes Boolean.TRUE, AFTER is
				// skipped, and the wrapper returns true.
				hookResult = new PluginHook.HookResult();
				((PluginHook.HookResult)hookResult).value = Conversions.booleanObject(callOnCreatePanelMenu(activity, featureId, menu, proceed));

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, value is whatever the plugin put in its HookResult, and the
				// wrapper unboxes that as the menu decision.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						((PluginHook.HookResult)hookResult).value = Conversions.booleanObject(callOnCreatePanelMenu(activity, featureId, menu, proceed));
					}
				}
			}
			PluginHook.HookResult ret = null;

			// When bypassed is set, the AFTER phase can overwrite the boolean by returning a
			// HookResult with a different value.
			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnDestroy as the body.
		 */
		private static final java.lang.Object onDestroyAdvice_9(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnDestroy(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnDestroy(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnDestroy(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onDestroy is not reached through this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnDestroy(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Boolean variant for key presses, with the same boxing rules as
		 * onCreatePanelMenuAdvice_12.
		 */
		private static final java.lang.Object onKeyDownAdvice_11(FragmentActivity activity, int keyCode, KeyEvent event,
				JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint) {

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					// Without an annotation the key result of the body is returned boxed, so the
					// wrapper's unboxing gets the superclass's answer.
					return Conversions.booleanObject(callOnKeyDown(activity, keyCode, event, proceed));
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						return Conversions.booleanObject(callOnKeyDown(activity, keyCode, event, proceed));
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				((PluginHook.HookResult)hookResult).value = Conversions.booleanObject(callOnKeyDown(activity, keyCode, event, proceed));

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						((PluginHook.HookResult)hookResult).value = Conversions.booleanObject(callOnKeyDown(activity, keyCode, event, proceed));
					}
				}
			}
			PluginHook.HookResult ret = null;

			// With bypassed true, the AFTER phase decides the final boolean for the key event.
			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with the new Intent as the argument and callOnNewIntent as the
		 * body.
		 */
		private static final java.lang.Object onNewIntentAdvice_2(FragmentActivity activity, Intent intent, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnNewIntent(activity, intent, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnNewIntent(activity, intent, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnNewIntent(activity, intent, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					// Replacement arguments let the plugin hand a different Intent to the
					// reflective call, while the body path always receives the original Intent.
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnNewIntent(activity, intent, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnPause as the body.
		 */
		private static final java.lang.Object onPauseAdvice_3(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnPause(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnPause(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnPause(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onPause is not reached on this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnPause(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnPostResume as the body.
		 */
		private static final java.lang.Object onPostResumeAdvice_10(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf,
				AroundClosure aroundClosureState, JoinPoint joinPoint) {

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnPostResume(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnPostResume(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnPostResume(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onPostResume is not reached on this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnPostResume(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnResume as the body.
		 */
		private static final java.lang.Object onResumeAdvice_1(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnResume(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnResume(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnResume(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onResume is not reached on this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnResume(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence. The argument is named bundle here but is the outState passed to
		 * the wrapper.
		 */
		private static final java.lang.Object onSaveInstanceStateAdvice_6(FragmentActivity activity, Bundle bundle, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnSaveInstanceState(activity, bundle, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnSaveInstanceState(activity, bundle, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnSaveInstanceState(activity, bundle, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, the superclass does not write its state into the Bundle on
				// this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnSaveInstanceState(activity, bundle, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

		/**
		 * Same decision sequence, with no arguments and callOnStart as the body.
		 */
		private static final java.lang.Object onStartAdvice_4(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

            java.lang.Object hookResult = null;
            Method jinMethod = null;
            Object jinTarget = null;
            PluginHook pih = null;
            boolean callSuper = false;

            jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
            jinTarget = joinPoint.getThis();

            try {
                CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
                if( annotation == null) {
                    callOnStart(activity, proceed);
                    return null;
                } else {
                    String pluginName = annotation.plugin();

                    aspectOf.loadPlugin(pluginName, jinTarget, annotation);
                    pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

                    if(pih == null) {
                        LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
                        callOnStart(activity, proceed);
                        return null;
                    }
                }
            } catch (IncompatibleClassChangeError e) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
                throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
            }

            hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
            if(hookResult == null) {
                hookResult = new PluginHook.HookResult();
                callOnStart(activity, proceed);
                ((PluginHook.HookResult)hookResult).value = null;

            }
            else
            {
                callSuper = ((PluginHook.HookResult)hookResult).bypassed;
                // With handled false, super.onStart is not reached on this path.
                if (((PluginHook.HookResult)hookResult).handled)
                {
                    Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
                    if (replArgs != null)
                    {
                        try
                        {
                            ((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
                        }
                        catch (Exception e)
                        {
                            Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                            ((PluginHook.HookResult)hookResult).error = e;
                        }
                    }
                    else
                    {
                        callOnStart(activity, proceed);
                        ((PluginHook.HookResult)hookResult).value = null;
                    }
                }
            }
            PluginHook.HookResult ret = null;

            if (callSuper)
            {
                ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
            }
            else
            {
                ret = (PluginHook.HookResult) hookResult;
            }


            return ret.value;
		}


		/**
		 * Same decision sequence, with no arguments and callOnStop as the body.
		 */
		private static final java.lang.Object onStopAdvice_5(FragmentActivity activity, JoinPoint proceed, PluginAspect aspectOf, AroundClosure aroundClosureState, JoinPoint joinPoint){

			java.lang.Object hookResult = null;
			Method jinMethod = null;
			Object jinTarget = null;
			PluginHook pih = null;
            boolean callSuper = false;

			jinMethod = aspectOf.getMethod2(joinPoint.getSignature());
			jinTarget = joinPoint.getThis();

			try {
				CtxPluginAnnotation annotation = aspectOf.getAnnotation2(joinPoint.getSignature());
				if( annotation == null) {
					callOnStop(activity, proceed);
					return null;
				} else {
					String pluginName = annotation.plugin();

					aspectOf.loadPlugin(pluginName, jinTarget, annotation);
					pih = (PluginInvocationHandler) PluginAspect.lookupHandler((HookContext) jinTarget, pluginName);

					if(pih == null) {
						LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + jinTarget.getClass().getCanonicalName());
						callOnStop(activity, proceed);
						return null;
					}
				}
			} catch (IncompatibleClassChangeError e) {
				LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + joinPoint.getSignature());
				throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
			}

			hookResult = pih.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, jinTarget, jinMethod, joinPoint.getArgs(), null);
			if(hookResult == null) {
				hookResult = new PluginHook.HookResult();
				callOnStop(activity, proceed);
				((PluginHook.HookResult)hookResult).value = null;

			}
			else
			{
				callSuper = ((PluginHook.HookResult)hookResult).bypassed;
				// With handled false, super.onStop is not reached on this path.
				if (((PluginHook.HookResult)hookResult).handled)
				{
					Object[] replArgs = ((PluginHook.HookResult)hookResult).arguments;
					if (replArgs != null)
					{
						try
						{
							((PluginHook.HookResult)hookResult).value = jinMethod.invoke(jinTarget, replArgs);
						}
						catch (Exception e)
						{
							Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
							((PluginHook.HookResult)hookResult).error = e;
						}
					}
					else
					{
						callOnStop(activity, proceed);
						((PluginHook.HookResult)hookResult).value = null;
					}
				}
			}
			PluginHook.HookResult ret = null;

			if (callSuper)
			{
				ret = ( (PluginHook.HookResult)pih.invoke(PluginInvocationHandler.InvocationPhase.AFTER, jinTarget, jinMethod, joinPoint.getArgs(), (PluginHook.HookResult)hookResult) );
			}
			else
			{
				ret = (PluginHook.HookResult) hookResult;
			}


			return ret.value;
		}

			/**
			 * The super_ctx methods are public and call the superclass directly. They skip the
			 * wrappers, the advice and the ctx_ bodies, so no plugin phase sees a call made
			 * through them.
			 */
			public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
			}

			/**
			 * Goes straight to the superclass's onAttachFragment, skipping the ajc$tjp_13 path.
			 */
			public void super_ctx_onAttachFragment(android.support.v4.app.Fragment fragment) {
				super.onAttachFragment(fragment);
			}

			public void super_ctx_onBackPressed() {
				super.onBackPressed();
			}
			public void super_ctx_onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}

			/**
			 * Returns the superclass's boolean unchanged, with no boxing and no hook result.
			 */
			public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
				return super.onCreatePanelMenu(featureId, menu);
			}

			public void super_ctx_onDestroy() {
				super.onDestroy();
			}

			/**
			 * Returns the superclass's key result directly, skipping the plugin phases.
			 */
			public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event){
				return super.onKeyDown(keyCode, event);
			}

			public void super_ctx_onNewIntent(Intent intent) {
				super.onNewIntent(intent);
			}
			public void super_ctx_onPause() {
				super.onPause();
			}
			public void super_ctx_onPostResume()
			{
				super.onPostResume();
			}
			public void super_ctx_onResume() {
				super.onResume();
			}

			public void super_ctx_onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
			}

			public void super_ctx_onStart() {
				super.onStart();
			}

			public void super_ctx_onStop() {
				super.onStop();
			}


			/**
			 * The ctx_ methods are the bodies the callOnX helpers run. Overriding one in a
			 * subclass changes what the advice executes on every body path, while the matching
			 * super_ctx method still reaches the superclass. Visibility is mixed: some are
			 * protected, others public.
			 */
			protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
			}

			/**
			 * Public, unlike most ctx_ bodies, so code outside the class can also call it.
			 */
			public void ctx_onAttachFragment(android.support.v4.app.Fragment fragment) {
				super.onAttachFragment(fragment);
			}

			public void ctx_onBackPressed() {
				super.onBackPressed();
			}
			protected void ctx_onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
			}

			public boolean ctx_onCreatePanelMenu(int featureId, Menu menu) {
				// The result is held in retval and returned unchanged, so an override can adjust
				// it before returning.
				boolean retval = super.onCreatePanelMenu(featureId, menu);
				return retval;
			}

			protected void ctx_onDestroy() {
				super.onDestroy();
			}

			/**
			 * Public body for key handling. Its boolean flows back through callOnKeyDown into the
			 * HookResult value.
			 */
			public boolean ctx_onKeyDown(int keyCode, KeyEvent event){
				return super.onKeyDown(keyCode, event);
			}

			protected void ctx_onNewIntent(Intent intent) {
				super.onNewIntent(intent);
			}
			protected void ctx_onPause() {
				super.onPause();
			}
			protected void ctx_onPostResume()
			{
				super.onPostResume();
			}
			protected void ctx_onResume() {
				super.onResume();
			}

			protected void ctx_onSaveInstanceState(Bundle outState) {
				super.onSaveInstanceState(outState);
			}

			/**
			 * Protected body run by callOnStart. A subclass override that does not call super here
			 * leaves the superclass's onStart unrun.
			 */
			protected void ctx_onStart() {
				super.onStart();
			}

			protected void ctx_onStop() {
				super.onStop();
			}

			@Override
			public void startActivityForResult(Intent intent, int requestCode){
				super.startActivityForResult(intent, requestCode);
			}

			/**
			 * Same plain delegation for starting an activity from a fragment without options.
			 */
			@Override
			public void startActivityFromFragment(android.support.v4.app.Fragment fragment, Intent intent, int requestCode){
				super.startActivityFromFragment(fragment, intent, requestCode);
			}

			/**
			 * Overload with an options Bundle, passed to the superclass unchanged without plugin
			 * phases.
			 */
			@Override
			public void startActivityFromFragment(android.support.v4.app.Fragment fragment, Intent intent, int requestCode, Bundle options){
				super.startActivityFromFragment(fragment, intent, requestCode, options);
			}
}

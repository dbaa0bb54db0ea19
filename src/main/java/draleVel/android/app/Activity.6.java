/*
 * Extends the platform Activity so that selected lifecycle callbacks, activity launches and
 * database opens pass through AspectJ join points before the platform behavior runs. Each
 * intercepting override builds a JoinPoint from a shared static part, this activity and the call's
 * arguments, then hands it to an advice routine with an aspect instance. Lifecycle, database and
 * startActivityForResult overrides use PluginAspect unconditionally, while the other launch
 * overrides use IntentAspect and first check its flow counter. The ctx_ and super_ctx_ delegates
 * and the private super helpers call the platform implementation through super, so a holder of
 * this activity can run the native behavior without passing through these overrides.
 */
package draleVel.android.app;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Subclass of the native Activity class whose lifecycle, launch and database calls
 * are routed through the plugin interceptors.
 */


@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class Activity extends android.app.Activity implements HookContext
{
	/**
	 * Because the call goes through super, it reaches the platform finish even if a subclass of
	 * this class overrides finish.
	 */
	public void ctx_finish()
	{
		super.finish();
	}



    /**
     * Returns the platform inflater through super, bypassing any subclass override of
     * getMenuInflater.
     */
    public android.view.MenuInflater ctx_getMenuInflater()
    {
        return super.getMenuInflater();
    }



    /**
     * Looks the service up through the platform implementation; a subclass override of
     * getSystemService is skipped.
     */
    public Object ctx_getSystemService(String name)
    {
        return super.getSystemService(name);
    }



    /**
     * Protected like the platform callback, so only subclasses and this package can call it;
     * super_ctx_onActivityResult makes the same call publicly.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Passes the fragment straight to the platform callback without building a join point.
     */
    public void ctx_onAttachFragment(android.app.Fragment fragment)
    {
    	super.onAttachFragment(fragment);
    }



    public void ctx_onAttachedToWindow()
    {
    	super.onAttachedToWindow();
    }



    public void ctx_onBackPressed()
    {
    	super.onBackPressed();
    }



    public void ctx_onContentChanged()
    {
    	super.onContentChanged();
    }



    /**
     * This class intercepts only the two-argument onCreate, so the one-argument form here goes to
     * the platform with no advice involved.
     */
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    }



    /**
     * onCreate with a PersistableBundle is overridden below to run through advice; calling super
     * here reaches the platform method directly, while calling onCreate on this object would enter
     * the advice path again.
     */
    public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
    	super.onCreate(savedInstanceState, persistentState);
    }



    /**
     * Returns the platform result unchanged, so the menu-shown decision is whatever the base
     * Activity decides.
     */
    public boolean ctx_onCreateOptionsMenu(android.view.Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }



    public boolean ctx_onCreatePanelMenu(int featureId, android.view.Menu menu)
    {
        return super.onCreatePanelMenu(featureId, menu);
    }



    public android.view.View ctx_onCreatePanelView(int featureId)
    {
        return super.onCreatePanelView(featureId);
    }



    /**
     * onDestroy is not intercepted in this class; the call reaches the platform through super and
     * skips subclass overrides.
     */
    protected void ctx_onDestroy()
    {
        super.onDestroy();
    }



    /**
     * The boolean result reports whether the platform handled the key, passed through untouched.
     */
    public boolean ctx_onKeyDown(int keyCode, android.view.KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }



    public boolean ctx_onKeyLongPress(int keyCode, android.view.KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }



    public boolean ctx_onKeyUp(int keyCode, android.view.KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }



    /**
     * Delivers the new intent to the platform handler through super.
     */
    protected void ctx_onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    }



    /**
     * onPause is not overridden here, so this delegate and a plain call differ only in skipping
     * subclass overrides.
     */
    protected void ctx_onPause()
    {
    	super.onPause();
    }



    /**
     * Only the two-argument onPostCreate is intercepted; this one-argument form goes straight to
     * the platform.
     */
    protected void ctx_onPostCreate(Bundle savedInstanceState)
    {
    	super.onPostCreate(savedInstanceState);
    }



    public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistenceState)
    {
    	super.onPostCreate(savedInstanceState, persistenceState);
    }



    /**
     * onPostResume is overridden below; super is what avoids the advice route here.
     */
    protected void ctx_onPostResume()
    {
    	super.onPostResume();
    }



    protected void ctx_onRestart()
    {
    	super.onRestart();
    }



    /**
     * Reaches the platform restore of the one-argument form without running the join point built
     * in the override below.
     */
    protected void ctx_onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }



    public void ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
	    super.onRestoreInstanceState(savedInstanceState, persistentState);
    }



    /**
     * Calling super here reaches the platform onResume; calling onResume on this object would go
     * through onResumeAdvice instead.
     */
    protected void ctx_onResume()
    {
        super.onResume();
    }



    /**
     * Saves into the given bundle through the platform method, bypassing the intercepting override
     * of the same signature.
     */
    protected void ctx_onSaveInstanceState(Bundle outState)
    {
	    super.onSaveInstanceState(outState);
    }



    public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle persistentState)
    {
	    super.onSaveInstanceState(outState, persistentState);
    }



    protected void ctx_onStart()
    {
	    super.onStart();
    }



    protected void ctx_onStop()
    {
	    super.onStop();
    }



    /**
     * onUserInteraction is overridden below to run advice; this delegate reaches the platform
     * version without it.
     */
    public void ctx_onUserInteraction()
    {
	    super.onUserInteraction();
    }



    /**
     * Opens or creates the database through the platform directly, so the intercepting
     * openOrCreateDatabase override is not entered.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
	    return super.openOrCreateDatabase(name, mode, factory);
    }



    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
	    return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }



    /**
     * Starts the activity through the platform method; the override below would route it through
     * PluginAspect advice first.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }



    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
    }



    /**
     * Static parts are shared by every instance of this class, one per intercepted signature, and
     * are the first argument to each Factory.makeJP call below.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    private static JoinPoint.StaticPart onPostCreateStaticPart;
    private static JoinPoint.StaticPart onRestoreInstanceStateStaticPart;
    /**
     * Kept apart from the one-argument restore part so the two overloads produce different join
     * points.
     */
    private static JoinPoint.StaticPart onRestoreInstanceStatePersistentStaticPart;
    private static JoinPoint.StaticPart onStartStaticPart;
    private static JoinPoint.StaticPart onRestartStaticPart;
    private static JoinPoint.StaticPart onResumeStaticPart;
    private static JoinPoint.StaticPart onPostResumeStaticPart;
    private static JoinPoint.StaticPart onSaveInstanceStateStaticPart;
    private static JoinPoint.StaticPart onSaveInstanceStatePersistentStaticPart;
    private static JoinPoint.StaticPart onStopStaticPart;
    private static JoinPoint.StaticPart onUserInteractionStaticPart;
    /**
     * Separate parts for each startActivityForResult overload, so advice can tell the with-options
     * call from the plain one.
     */
    private static JoinPoint.StaticPart startActivityForResultStaticPart;
    private static JoinPoint.StaticPart startActivityForResultWithOptionsStaticPart;
    private static JoinPoint.StaticPart startActivityStaticPart;
    private static JoinPoint.StaticPart startActivityWithOptionsStaticPart;
    private static JoinPoint.StaticPart startActivitiesStaticPart;
    private static JoinPoint.StaticPart startActivitiesWithOptionsStaticPart;
    private static JoinPoint.StaticPart startActivityIfNeededStaticPart;
    private static JoinPoint.StaticPart startActivityFromFragmentStaticPart;
    private static JoinPoint.StaticPart startActivityFromFragmentWithOptionsStaticPart;
    /**
     * One part per openOrCreateDatabase overload; the handler variant carries four arguments in
     * its join point.
     */
    private static JoinPoint.StaticPart openOrCreateDatabaseStaticPart;
    private static JoinPoint.StaticPart openOrCreateDatabaseWithHandlerStaticPart;
    @Override
    @InterceptMethod(wrap=true)
    public void onPostResume() {
        // A join point with no arguments; the advice receives this activity, the join point in two
        // positions, the PluginAspect instance and null, in the order its signature expects.
        JoinPoint jp = Factory.makeJP(onPostResumeStaticPart, this, (Activity) this);
        onPostResumeAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestart() {
        JoinPoint jp = Factory.makeJP(onRestartStaticPart, this, (Activity) this);
        onRestartAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved bundle is both stored in the join point and passed to the advice as its own
        // argument.
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStateStaticPart, this, (Activity) this, (Bundle) savedInstanceState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onResume() {
        // No flow-counter check: every onResume on this class goes through the PluginAspect
        // advice.
        JoinPoint jp = Factory.makeJP(onResumeStaticPart, this, (Activity) this);
        onResumeAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState) {
        // The output bundle is recorded in the join point so advice can inspect what is being
        // saved.
        JoinPoint jp = Factory.makeJP(onSaveInstanceStateStaticPart, this, (Activity) this, (Bundle) outState);
        onSaveInstanceStateAdvice(this, outState, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStart() {
        JoinPoint jp = Factory.makeJP(onStartStaticPart, this, (Activity) this);
        onStartAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onStop() {
        JoinPoint jp = Factory.makeJP(onStopStaticPart, this, (Activity) this);
        onStopAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public void onUserInteraction() {
        JoinPoint jp = Factory.makeJP(onUserInteractionStaticPart, this, (Activity) this);
        onUserInteractionAdvice(this, jp, PluginAspect.getAspect(), null, jp);
    }
    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // The int mode is boxed with Conversions.intObject because join point arguments are
        // Objects, so mode 0 becomes Integer 0; three arguments are packed into one Object array.
        JoinPoint jp = Factory.makeJP(openOrCreateDatabaseStaticPart, this, (Activity) this, new Object[]{(String) name, Conversions.intObject(mode), (SQLiteDatabase.CursorFactory) factory});
        // The advice result is cast to SQLiteDatabase; null passes the cast unchanged and any
        // other type would throw ClassCastException.
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, jp, PluginAspect.getAspect(), null, jp);
    }


	/**
	 * Synchronized on this activity, so it and setObjectContext never run at once on the same
	 * instance; the name and hook go to PluginAspect together with this activity.
	 */
	@Override
    public synchronized void setHandler(String handlerName, PluginHook hook)
    {
        PluginAspect.attachHandler(this, handlerName, hook);
    }



	/**
	 * Hands the context object to PluginAspect keyed with this activity, under the same lock as
	 * setHandler.
	 */
	@Override
    public synchronized void setObjectContext(Object objectContext)
    {
        PluginAspect.setObject(this, objectContext);
    }

    @Override
    public void startActivities(android.content.Intent[] intents) {
        // The intents array is cast to Object so makeJP records it as a single argument; without
        // the cast the Object[] overload would spread each intent into its own argument.
        JoinPoint jp = Factory.makeJP(startActivitiesStaticPart, (Object) this, (Object) this, (Object) intents);
        // When the IntentAspect flow counter is not valid the call runs through the advice; when
        // valid, the body routine runs directly with the same join point and no advice.
        if(!IntentAspect.flowCounter.isValid()) {
            startActivitiesAdvice(this, intents, jp, IntentAspect.getAspect(), intents, null, jp);
        } else {
            startActivitiesBody((Activity) this, (android.content.Intent[]) intents, jp);
        }
    }

    @Override
    public void startActivity(android.content.Intent intent) {
        // The join point is built before the flow check, so both paths receive it.
        JoinPoint jp = Factory.makeJP(startActivityStaticPart, (Object) this, (Activity) this, (Object) intent);
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityAdvice(this, intent, jp, IntentAspect.getAspect(), intent, null, jp);
        } else {
            startActivityBody((Activity) this, (android.content.Intent) intent, jp);
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        // Unlike startActivity, this override has no flow-counter check and always routes through
        // PluginAspect advice; requestCode is boxed for the join point, e.g. 7 becomes Integer 7.
        JoinPoint jp = Factory.makeJP(startActivityForResultStaticPart, (Object) this, (Activity) this, (Object) intent, Conversions.intObject(requestCode));
        startActivityForResultAdvice(this, intent, requestCode, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, android.content.Intent intent, int requestCode) {
        // Four values go into the join point: fragment, intent and boxed requestCode in one array.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentStaticPart, (Object) this, (Activity) this, new Object[]{(android.app.Fragment) fragment, (android.content.Intent) intent, Conversions.intObject(requestCode)});
        if(!IntentAspect.flowCounter.isValid()) {
            // The fragment, intent and requestCode are passed twice, once as the intercepted
            // call's arguments and once as the aspect's bound values.
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, jp, IntentAspect.getAspect(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentBody(this, (android.app.Fragment) fragment, (android.content.Intent) intent, requestCode, jp);
        }
    }

    @Override
    public boolean startActivityIfNeeded(android.content.Intent intent, int requestCode, Bundle options) {
        // The join point holds the intent, the boxed requestCode and the options bundle.
        JoinPoint jp = Factory.makeJP(startActivityIfNeededStaticPart, (Object) this, (Activity) this, new Object[]{(android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        if(!IntentAspect.flowCounter.isValid()) {
            // The advice yields an Object, which Conversions.booleanValue turns back into the
            // boolean the caller expects, e.g. Boolean.TRUE becomes true.
            return Conversions.booleanValue(startActivityIfNeededAdvice(this, intent, requestCode, options, jp, IntentAspect.getAspect(), intent, null, jp));
        } else {
            // On the direct path the body already returns a boolean, so no conversion is needed.
            return startActivityIfNeededBody((Activity) this, (android.content.Intent) intent, requestCode, (Bundle) options, jp);
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Both bundles are stored in the join point, either of them possibly null as the platform
        // may pass.
        JoinPoint jp = Factory.makeJP(onCreateStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onCreateAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Mirrors the two-argument onCreate: same argument shape, its own static part.
        JoinPoint jp = Factory.makeJP(onPostCreateStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onPostCreateAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        // Uses the persistent static part so this call is distinguishable from the one-argument
        // restore.
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStatePersistentStaticPart, (Object) this, (Activity) this, (Bundle) savedInstanceState, (PersistableBundle) persistentState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle persistentState) {
        // Both output bundles are passed to the advice, which receives them before the platform
        // save could run.
        JoinPoint jp = Factory.makeJP(onSaveInstanceStatePersistentStaticPart, (Object) this, (Activity) this, (Bundle) outState, (PersistableBundle) persistentState);
        onSaveInstanceStateAdvice(this, outState, persistentState, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    @InterceptMethod(wrap=true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Four values go into one Object array, with mode boxed; the result is cast as in the
        // three-argument form.
        JoinPoint jp = Factory.makeJP(openOrCreateDatabaseWithHandlerStaticPart, (Object) this, (Activity) this, new Object[]{(String) name, Conversions.intObject(mode), (SQLiteDatabase.CursorFactory) factory, (DatabaseErrorHandler) errorHandler});
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, errorHandler, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivities(android.content.Intent[] intents, Bundle options) {
        // With a second argument present, makeJP takes the two-argument form, so the intents array
        // stays one argument here even as Object[].
        JoinPoint jp = Factory.makeJP(startActivitiesWithOptionsStaticPart, (Object) this, (Activity) this, (Object[]) intents, (Bundle) options);
        if(!IntentAspect.flowCounter.isValid()) {
            startActivitiesAdvice(this, intents, options, jp, IntentAspect.getAspect(), intents, options, null, jp);
        } else {
            // The options bundle is passed on unchanged along the direct path.
            startActivitiesBody((Activity) this, (android.content.Intent[]) intents, (Bundle) options, jp);
        }
    }

    @Override
    public void startActivity(android.content.Intent intent, Bundle options) {
        // The intent is not cast, but with two arguments the two-argument makeJP form is chosen
        // anyway.
        JoinPoint jp = Factory.makeJP(startActivityWithOptionsStaticPart, (Object) this, (Activity) this, intent, (Bundle) options);
        if(!IntentAspect.flowCounter.isValid()) {
            // Only the intent is given to the advice as a bound value, while the options travel as
            // the call's own argument.
            startActivityAdvice(this, intent, options, jp, IntentAspect.getAspect(), intent, null, jp);
        } else {
            startActivityBody((Activity) this, intent, (Bundle) options, jp);
        }
    }

    @Override
    @InterceptMethod(wrap=true)
    public void startActivityForResult(android.content.Intent intent, int requestCode, Bundle options) {
        // Marked for wrapping like the two-argument form and likewise always goes through
        // PluginAspect.
        JoinPoint jp = Factory.makeJP(startActivityForResultWithOptionsStaticPart, (Object) this, (Activity) this, new Object[]{(android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        startActivityForResultAdvice(this, intent, requestCode, options, jp, PluginAspect.getAspect(), null, jp);
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, android.content.Intent intent, int requestCode, Bundle options) {
        // Five-part join point: fragment, intent, boxed requestCode and options packed in one
        // array.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentWithOptionsStaticPart, (Object) this, (Activity) this, new Object[]{(android.app.Fragment) fragment, (android.content.Intent) intent, Conversions.intObject(requestCode), (Bundle) options});
        if(!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, options, jp, IntentAspect.getAspect(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentBody((Activity) this, (android.app.Fragment) fragment, (android.content.Intent) intent, requestCode, (Bundle) options, jp);
        }
    }

    /**
     * No join point or advice: launches from a child activity go straight to the platform.
     */
    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode)
    {
        super.startActivityFromChild(child, intent, requestCode);
    }



    /**
     * The with-options child launch is likewise passed through without interception.
     */
    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options)
    {
        super.startActivityFromChild(child, intent, requestCode, options);
    }



    /**
     * Only the three-argument startActivityIfNeeded is intercepted; this form goes directly to the
     * platform.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode)
    {
        return super.startActivityIfNeeded(intent, requestCode);
    }



    /**
     * Public twin of ctx_finish, reaching the platform finish through super.
     */
    public void super_ctx_finish()
    {
        super.finish();
    }



    public MenuInflater super_ctx_getMenuInflater()
    {
        return super.getMenuInflater();
    }



    public Object super_ctx_getSystemService(String name)
    {
        return super.getSystemService(name);
    }



    /**
     * Public counterpart of the protected ctx_onActivityResult, so code outside subclasses can
     * reach the platform callback.
     */
    public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }



    public void super_ctx_onAttachFragment(android.app.Fragment fragment)
    {
        super.onAttachFragment(fragment);
    }



    public void super_ctx_onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }



    public void super_ctx_onBackPressed()
    {
        super.onBackPressed();
    }



    public void super_ctx_onContentChanged()
    {
        super.onContentChanged();
    }



    /**
     * Public where ctx_onCreate is protected; both call the platform one-argument onCreate.
     */
    public void super_ctx_onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }



    /**
     * Reaches the platform two-argument onCreate, skipping the intercepting override above.
     */
    public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onCreate(savedInstanceState, persistentState);
    }



    public boolean super_ctx_onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }



    public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu)
    {
        return super.onCreatePanelMenu(featureId, menu);
    }



    public View super_ctx_onCreatePanelView(int featureId)
    {
        return super.onCreatePanelView(featureId);
    }



    public void super_ctx_onDestroy()
    {
        super.onDestroy();
    }



    public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }



    public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }



    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event)
    {
        return super.onKeyUp(keyCode, event);
    }



    public void super_ctx_onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }



    public void super_ctx_onPause()
    {
        super.onPause();
    }



    public void super_ctx_onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }



    public void super_ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onPostCreate(savedInstanceState, persistentState);
    }



    /**
     * Runs the platform onPostResume without the onPostResumeAdvice route.
     */
    public void super_ctx_onPostResume()
    {
        super.onPostResume();
    }



    public void super_ctx_onRestart()
    {
        super.onRestart();
    }



    public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }



    public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
    {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }



    /**
     * Runs the platform onResume without re-entering the onResume override and its advice.
     */
    public void super_ctx_onResume()
    {
        super.onResume();
    }



    public void super_ctx_onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }



    public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle persistentState)
    {
        super.onSaveInstanceState(outState, persistentState);
    }



    public void super_ctx_onStart()
    {
        super.onStart();
    }



    public void super_ctx_onStop()
    {
        super.onStop();
    }



    public void super_ctx_onUserInteraction()
    {
        super.onUserInteraction();
    }



    /**
     * Opens the database through the platform, skipping both the advice and any subclass override.
     */
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory)
    {
        return super.openOrCreateDatabase(name, mode, factory);
    }



    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler)
    {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }



    /**
     * Starts the activity through the platform without going through startActivityForResultAdvice.
     */
    public void super_ctx_startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
    }



    public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
    }



    /**
     * Private, so it serves only code inside this class; it returns the platform application
     * context.
     */
    private Context superGetApplicationContext()
    {
        return super.getApplicationContext();
    }



    /**
     * Private route to the platform startActivities, skipping both the flow check and the advice.
     */
    private void superStartActivities(Intent[] intents)
    {
        super.startActivities(intents);
    }



    /**
     * Same direct route for the options form of startActivities.
     */
    private void superStartActivities(Intent[] intents, Bundle options)
    {
        super.startActivities(intents, options);
    }



    /**
     * Reaches the platform fragment launch without building a join point.
     */
    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode)
    {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }



    private void superStartActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options)
    {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }



    /**
     * Returns the platform result directly, bypassing the intercepting three-argument override.
     */
    private boolean superStartActivityIfNeeded(Intent intent, int requestCode, Bundle options)
    {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }



    /**
     * Calls the platform startActivity, not the override that consults the IntentAspect flow
     * counter.
     */
    private void superStartActivity(Intent intent)
    {
        super.startActivity(intent);
    }



    /**
     * Direct platform call for the options form, with no join point.
     */
    private void superStartActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
    }
}

/*
 * Wraps an AccountAuthenticatorActivity so that lifecycle, key, database and activity-launch calls
 * pass through AspectJ join points, where PluginAspect or IntentAspect can act on them. Each
 * intercepted override builds a JoinPoint from its own static part field, this activity and the
 * call's arguments, then gives it to an advice method along with the aspect instance from
 * aspectOf(). The launch overrides first check IntentAspect.cflowCounter and choose between the
 * advice and a plain body. Handlers and a context object are attached to the activity through the
 * HookContext methods, which delegate to PluginAspect. The ctx_, super_ctx_ and private super$
 * methods each call the superclass directly, so callers can reach framework behaviour without
 * passing back through these overrides.
 */
package draleVel.android.accounts;

import android.app.Activity;
import android.app.Fragment;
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
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The annotation ties the class to the plugin named in its string. Implementing HookContext
 * obliges it to provide setHandler and setObjectContext.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AccountAuthenticatorActivity extends android.accounts.AccountAuthenticatorActivity implements
HookContext 
{
    /**
     * Each static part is handed to Factory.makeJP by exactly one override and supplies the
     * signature the aspect sees for that call. The numbering has gaps, so pair a new override with
     * its own field rather than reusing a neighbour's.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;

	/**
	 * The override never calls super.onCreate itself. Framework creation happens only if the
	 * advice leads there, or through ctx_onCreate and super_ctx_onCreate. The join point is passed
	 * twice, with null between, to match the advice's parameter list.
	 */
	@InterceptMethod(wrap = true)
	@Override
	public void onCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, savedInstanceState, persistentState);
		onCreate_aroundBody5$advice(this, savedInstanceState, persistentState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // JoinPoint arguments are Objects, so keyCode is boxed with Conversions.intObject. The
        // advice returns an Object, which Conversions.booleanValue turns back into the handled
        // flag. For example, keyCode 25 travels as an Integer and comes back as true or false.
        JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyDown_aroundBody37$advice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same boxing and unboxing as onKeyDown. The static part ajc$tjp_19 marks this call as the
        // long-press handler.
        JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyLongPress_aroundBody39$advice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key release follows the same route as onKeyDown, with its own static part.
        JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyUp_aroundBody41$advice(this, keyCode, event, point,
                PluginAspect.aspectOf(), null, point));
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onNewIntent(Intent intent) {
		// The new intent is the only join point argument. super.onNewIntent is not called here,
		// and ctx_onNewIntent reaches it directly.
		JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this, intent);
		onNewIntent_aroundBody23$advice(this, intent, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPause() {
		// Carries no arguments, so the JoinPoint holds only this activity as both its this and
		// target.
		JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this);
		onPause_aroundBody29$advice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		// Single-bundle post-create, kept apart from the two-bundle overload by its own static
		// part, ajc$tjp_5.
		JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, savedInstanceState);
		onPostCreate_aroundBody11$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostCreate(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Both bundles go into the join point in the order the framework passes them.
		JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, savedInstanceState, persistentState);
		onPostCreate_aroundBody13$advice(this, savedInstanceState, persistentState, point, PluginAspect.aspectOf(),
				null, point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onPostResume() {
		// Post-resume has no arguments and runs through the PluginAspect advice.
		JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
		onPostResume_aroundBody21$advice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onRestart() {
        // Restart is routed like the other no-argument lifecycle calls.
        JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
        onRestart_aroundBody17$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// The restored bundle is handed to the advice; super_ctx_onRestoreInstanceState restores
		// it without interception.
		JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, savedInstanceState);
		onRestoreInstanceState_aroundBody7$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Two-bundle restore, routed like the single-bundle form but with ajc$tjp_4.
		JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, savedInstanceState, persistentState);
		onRestoreInstanceState_aroundBody9$advice(this, savedInstanceState, persistentState, point,
				PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onResume() {
        // Resume is routed through PluginAspect; ctx_onResume and super_ctx_onResume reach the
        // framework resume.
        JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
        onResume_aroundBody19$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The bundle the framework will persist is exposed to the advice before anything is
		// written into it here.
		JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, savedInstanceState);
		onSaveInstanceState_aroundBody25$advice(this, savedInstanceState, point, PluginAspect.aspectOf(), null,
				point);
	}
	
	@InterceptMethod(wrap = true)
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState,
			PersistableBundle persistentState) {
		// Two-bundle save, which also carries the persistent state into the join point.
		JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, savedInstanceState, persistentState);
		onSaveInstanceState_aroundBody27$advice(this, savedInstanceState, persistentState, point,
				PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public void onStart() {
        // Start is routed like the other no-argument lifecycle calls.
        JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this);
        onStart_aroundBody15$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public void onStop() {
        // Stop is routed through PluginAspect with ajc$tjp_15.
        JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
        onStop_aroundBody31$advice(this, point, PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
	@Override
	public void onUserInteraction() {
		JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
		// Called on user interaction, and routed through the advice rather than straight to super.
		onUserInteraction_aroundBody45$advice(this, point, PluginAspect.aspectOf(), null, point);
	}
	
	@InterceptMethod(wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory) {
        // With three arguments, makeJP takes an explicit Object[] and mode is boxed. The advice
        // result is cast to SQLiteDatabase, so a non-null value of another type would throw
        // ClassCastException here.
        JoinPoint point = Factory.makeJP(ajc$tjp_39, this, this,
                new Object[]{name, Conversions.intObject(mode), factory});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody85$advice(this, name, mode, factory, point,
                PluginAspect.aspectOf(), null, point);
    }
	
	@InterceptMethod(wrap = true)
    @Override
    public SQLiteDatabase openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        // The four-argument form adds the error handler to the array and uses its own advice and
        // static part, ajc$tjp_40.
        JoinPoint point = Factory.makeJP(ajc$tjp_40, this, this,
                new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody87$advice(this, name, mode, factory, errorHandler,
                point, PluginAspect.aspectOf(), null, point);
    }
	
	/**
     * To attach a handler to an event.
     *
     * @param method
     *            - The event.
     * @param handler
     *            - The ctx_handler which will be called in the event of a join
     *            point.
     */
    @Override
    public synchronized void setHandler(final String method,
            final PluginHook handler) {
        // Passes this activity as the first argument, so the handler is registered against this
        // instance. Because the method is synchronized, it cannot interleave with setObjectContext
        // on the same activity, which holds the same monitor.
        PluginAspect.attachHandler(this, method, handler);
    }

    /**
     * Set an object associated with the context.
     *
     * @param obj
     *            - The object associated to the context.
     */
    @Override
    public synchronized void setObjectContext(final Object obj) {
        // Synchronized on this activity, like setHandler, before handing the object to
        // PluginAspect.
        PluginAspect.setObject(this, obj);
    }
    
    @Override
    public void startActivities(Intent[] intents) {
		// Unlike the lifecycle overrides, this has no @InterceptMethod and goes to IntentAspect,
		// which also receives the intents array as a separate argument. The early return keeps the
		// advice path and the direct body from both running. A launch made while the counter is
		// already valid goes straight to startActivities_aroundBody70.
		JoinPoint point = Factory.makeJP(ajc$tjp_33, (Object) this, (Object) this, (Object) intents);
		// The intent advice runs only when not already inside its own control flow.
		if (!IntentAspect.cflowCounter.isValid()) {
			startActivities_aroundBody71$advice(this, intents, point, IntentAspect.aspectOf(), intents, null, point);
			return;
		}
		startActivities_aroundBody70(this, intents, point);
    }
    
    @Override
    public void startActivity(Intent intent) {
		// Uses the same cflow check as startActivities. The intent is passed to the advice both
		// inside the join point and as its own argument.
		JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this, intent);
		if (!IntentAspect.cflowCounter.isValid()) {
			startActivity_aroundBody67$advice(this, intent, point, IntentAspect.aspectOf(), intent, null, point);
			return;
		}
		startActivity_aroundBody66(this, intent, point);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
		// The options bundle is in the join point, but only the intent is passed to IntentAspect
		// as a separate argument.
		JoinPoint point = Factory.makeJP(ajc$tjp_32, this, this, intent, options);
		if (!IntentAspect.cflowCounter.isValid()) {
			startActivity_aroundBody69$advice(this, intent, options, point, IntentAspect.aspectOf(), intent, null,
					point);
			return;
		}
		startActivity_aroundBody68(this, intent, options, point);
    }

	@InterceptMethod(wrap = true)
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Launching for a result goes to PluginAspect rather than IntentAspect, and has no cflow
        // check, so the advice runs on every call.
        JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this, intent, Conversions.intObject(requestCode));
        startActivityForResult_aroundBody61$advice(this, intent, requestCode, point, PluginAspect.aspectOf(), null,
                point);
    }

	@InterceptMethod(wrap = true)
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // The three arguments are packed into an Object[] with requestCode boxed, and routed to
        // PluginAspect.
        JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this,
                new Object[]{intent, Conversions.intObject(requestCode), options});
        startActivityForResult_aroundBody65$advice(this, intent, requestCode, options, point,
                PluginAspect.aspectOf(), null, point);
    }
	
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
    		int requestCode) {
		// The IntentAspect advice gets fragment, intent and the raw int requestCode as separate
		// arguments, while the join point holds requestCode boxed.
		JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this,
				new Object[]{fragment, intent, Conversions.intObject(requestCode)});
		if (!IntentAspect.cflowCounter.isValid()) {
			startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, point,
					IntentAspect.aspectOf(), fragment, intent, requestCode, null, point);
			return;
		}
		startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, point);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent,
    		int requestCode, Bundle options) {
		// Same as the three-argument fragment launch, with options added to the join point only.
		JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this,
				new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
		if (!IntentAspect.cflowCounter.isValid()) {
			startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, point,
					IntentAspect.aspectOf(), fragment, intent, requestCode, null, point);
			return;
		}
		startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, point);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		// The two branches return differently. The advice result is unboxed with
		// Conversions.booleanValue, while startActivityIfNeeded_aroundBody72 already returns a
		// primitive boolean.
		JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this,
				new Object[]{intent, Conversions.intObject(requestCode), options});
		if (!IntentAspect.cflowCounter.isValid()) {
			return Conversions.booleanValue(startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode,
					options, point, IntentAspect.aspectOf(), intent, null, point));
		}
		return startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, point);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // The two-argument form builds no join point and goes directly to the framework.
        return super.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // With options, startActivities skips the IntentAspect branch that the single-argument
        // overload uses.
        super.startActivities(intents, options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // Child launches are passed straight through with no aspect involved.
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // A plain pass-through that keeps the framework's generic view lookup.
        return super.findViewById(id);
    }

    /**
     * Calls the superclass directly, so any subclass override of getSystemService is bypassed.
     */
    public Object ctx_getSystemService(final String name) {
        return super.getSystemService(name);
    }
    
    public void ctx_startActivityForResult(final Intent intent,
            final int requestCode) {
        // Reaches the framework launch for a result without the PluginAspect advice that
        // startActivityForResult goes through.
        super.startActivityForResult(intent, requestCode);
    }
    
    public View ctx_onCreatePanelView(final int featureId) {
        return super.onCreatePanelView(featureId);
    }
        
    /**
     * Protected, so only this package and subclasses can call it; super_ctx_onCreate is the public
     * equivalent.
     */
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    public void ctx_onCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        // Skips the onCreate override above, and with it the join point and the advice.
        super.onCreate(savedInstanceState, persistentState);
    }
    
    public void ctx_onPostCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }
    
    public void ctx_onRestoreInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }
        
    public void ctx_onSaveInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onSaveInstanceState(savedInstanceState, persistentState);
    }
    
    /**
     * Returns the framework's database directly, without the cast and advice of the
     * openOrCreateDatabase override.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }
    
    public SQLiteDatabase ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    
    public void ctx_startActivityForResult(final Intent intent,
            final int requestCode, final Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
    
    /**
     * finish is not overridden in this class, so this only matters when a subclass overrides it.
     */
    public void ctx_finish() {
        super.finish();
    }
    
    public void ctx_onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
    
    public void ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    public void ctx_onBackPressed() {
        super.onBackPressed();
    }
    
    public void ctx_onContentChanged() {
        super.onContentChanged();
    }
	
    /**
     * Protected; super_ctx_onActivityResult gives outside callers the same result delivery.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
    /**
     * Reaches the framework pause; the onPause override instead builds a join point.
     */
    protected void ctx_onPause() {
        super.onPause();
    }
    
    protected void ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
    
    protected void ctx_onPostResume() {
        super.onPostResume();
    }
    
    protected void ctx_onRestart() {
        super.onRestart();
    }
    
    protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    protected void ctx_onResume() {
        super.onResume();
    }
    
    protected void ctx_onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    
    protected void ctx_onStart() {
        super.onStart();
    }
    
    protected void ctx_onStop() {
        super.onStop();
    }
    
    public boolean ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }
    
    public MenuInflater ctx_getMenuInflater() {
        return super.getMenuInflater();
    }
    
    protected void ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    /**
     * onDestroy is not overridden here, so this matters only when a subclass overrides it.
     */
    protected void ctx_onDestroy() {
        super.onDestroy();
    }
    
    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
	/**
	 * Returns the framework's handled flag for the key. The onKeyDown override reaches the same
	 * result only through the advice.
	 */
	public boolean ctx_onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
    
    public boolean ctx_onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }
    
	public boolean ctx_onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
    
	/**
	 * Runs the framework's user-interaction hook without building a join point.
	 */
	public void ctx_onUserInteraction() {
		super.onUserInteraction();
	}
	
	/** Talk to super. **/
	
	public void super_ctx_finish() {
        super.finish();
    }
	
	public void super_ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
	
	/**
	 * Public route to the framework pause, bypassing the onPause override.
	 */
	public void super_ctx_onPause() {
        super.onPause();
    }
	
	public void super_ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
	
	/**
	 * The indentation is off, but the body matches ctx_onPostCreate with two bundles.
	 */
	public void super_ctx_onPostCreate(Bundle savedInstanceState,
            PersistableBundle persistentState) {
       super.onPostCreate(savedInstanceState, persistentState);
   }
	
	public void super_ctx_onPostResume() {
        super.onPostResume();
    }
	
	public void super_ctx_onRestart() {
        super.onRestart();
    }
	
	public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }
	
	public void super_ctx_onResume() {
        super.onResume();
    }
	
	public void super_ctx_onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
	
	/**
	 * Saves both bundles through the framework without the advice of onSaveInstanceState.
	 */
	public void super_ctx_onSaveInstanceState(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onSaveInstanceState(savedInstanceState, persistentState);
    }
	
	public void super_ctx_onStart() {
        super.onStart();
    }
	
	public void super_ctx_onStop() {
        super.onStop();
    }
	
	/**
	 * Public counterpart of the protected ctx_onDestroy.
	 */
	public void super_ctx_onDestroy() {
        super.onDestroy();
    }
	
	public MenuInflater super_ctx_getMenuInflater() {
        return super.getMenuInflater();
    }
	
	public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }
	
	public void super_ctx_onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

	public void super_ctx_onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }
	public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }
	/**
	 * Returns the framework's panel view for featureId unchanged.
	 */
	public View super_ctx_onCreatePanelView(final int featureId) {
        return super.onCreatePanelView(featureId);
    }
	public void super_ctx_onBackPressed() {
        super.onBackPressed();
    }
	public void super_ctx_onContentChanged() {
        super.onContentChanged();
    }
	public void super_ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	public void super_ctx_onCreate(final Bundle savedInstanceState,
            final PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
	/**
	 * Same as ctx_onKeyDown, available here under the super_ctx_ name.
	 */
	public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }
	public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	public void super_ctx_onUserInteraction() {
		super.onUserInteraction();
	}
	/**
	 * Identical to ctx_getSystemService; both go to the superclass.
	 */
	public Object super_ctx_getSystemService(final String name) {
        return super.getSystemService(name);
    }
	/**
	 * Returns the unwrapped framework database with the error handler attached, skipping the
	 * advice of the four-argument override.
	 */
	public SQLiteDatabase super_ctx_openOrCreateDatabase(final String name,
            final int mode, final SQLiteDatabase.CursorFactory factory,
            final DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
	public SQLiteDatabase super_ctx_openOrCreateDatabase(final String name,
            final int mode,
            final SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }
	public void super_ctx_startActivityForResult(Intent intent,
            int requestCode) {
        // Framework launch for a result, with no PluginAspect involvement.
        super.startActivityForResult(intent, requestCode);
    }
	
	public void super_ctx_startActivityForResult(Intent intent,
            int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Private, so only this class's own code can call it; it returns the superclass's application
     * context.
     */
    private Context super$getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * Reaches the framework startActivities with no cflow check or IntentAspect advice.
     */
    private void super$startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    /**
     * Framework fragment launch with no IntentAspect branch.
     */
    private void super$startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    private void super$startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Returns the framework's boolean directly, unlike the override, which may unbox an advice
     * result.
     */
    private boolean super$startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    /**
     * Private direct path to the framework startActivity.
     */
    private void super$startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Framework launch with options, bypassing the cflow check in startActivity(Intent, Bundle).
     */
    private void super$startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}

/*
 * Subclass of the platform LauncherActivity whose lifecycle, key, database and activity-start
 * overrides pack their arguments into an AspectJ JoinPoint with Factory.makeJP. Each then passes
 * that join point, the raw arguments and an aspect instance to an advice method, and does not run
 * the platform code itself. Overrides marked @InterceptMethod always go to PluginAspect advice.
 * The startActivity, startActivities and startActivityFromFragment overrides, and the
 * three-argument startActivityIfNeeded, check IntentAspect.flowCounter and choose between
 * IntentAspect advice and a plain body method. The ctx_, super_ctx_ and private super* methods
 * call the superclass versions directly.
 */
package draleVel.android.app;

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
 * The plugin attribute is a plain string naming a class; nothing in this class reads the
 * annotation itself.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class LauncherActivity extends android.app.LauncherActivity implements HookContext {
    /**
     * One static join point descriptor per intercepted signature, passed as the first argument of
     * Factory.makeJP. Overloads keep separate parts: onPostCreate(Bundle) uses
     * onPostCreateBundlePart, while onPostCreate(Bundle, PersistableBundle) uses
     * onPostCreatePersistentPart. Sharing one part between two signatures would make their join
     * points describe the same signature.
     */
    private static JoinPoint.StaticPart onKeyDownPart;
    private static JoinPoint.StaticPart onKeyLongPressPart;
    private static JoinPoint.StaticPart onKeyUpPart;
    private static JoinPoint.StaticPart onNewIntentPart;
    private static JoinPoint.StaticPart onPausePart;
    private static JoinPoint.StaticPart onPostCreatePersistentPart;
    private static JoinPoint.StaticPart onPostCreateBundlePart;
    private static JoinPoint.StaticPart onPostResumePart;
    private static JoinPoint.StaticPart onRestartPart;
    private static JoinPoint.StaticPart onRestoreInstanceStatePersistentPart;
    private static JoinPoint.StaticPart onRestoreInstanceStatePart;
    private static JoinPoint.StaticPart onResumePart;
    private static JoinPoint.StaticPart onSaveInstanceStatePart;
    private static JoinPoint.StaticPart onSaveInstanceStatePersistentPart;
    private static JoinPoint.StaticPart onStopPart;
    private static JoinPoint.StaticPart onStartPart;
    private static JoinPoint.StaticPart onUserInteractionPart;
    private static JoinPoint.StaticPart onCreatePersistentPart;
    private static JoinPoint.StaticPart openOrCreateDatabaseHandlerPart;

    /**
     * openOrCreateDatabasePart describes the three-argument openOrCreateDatabase. The
     * four-argument form that takes a DatabaseErrorHandler uses openOrCreateDatabaseHandlerPart,
     * declared above.
     */
    private static JoinPoint.StaticPart openOrCreateDatabasePart;
    private static JoinPoint.StaticPart startActivitiesBundlePart;
    private static JoinPoint.StaticPart startActivitiesPart;
    private static JoinPoint.StaticPart startActivityPart;
    private static JoinPoint.StaticPart startActivityForResultPart;
    private static JoinPoint.StaticPart startActivityForResultBundlePart;
    private static JoinPoint.StaticPart startActivityBundlePart;
    private static JoinPoint.StaticPart startActivityFromFragmentBundlePart;
    private static JoinPoint.StaticPart startActivityFromFragmentPart;
    private static JoinPoint.StaticPart startActivityIfNeededPart;

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Join point arguments are Objects, so keyCode is boxed with Conversions.intObject. One or
        // two arguments go to makeJP individually, while three or more need an array, as in
        // openOrCreateDatabase.
        JoinPoint jp = Factory.makeJP(onKeyDownPart, this, this, Conversions.intObject(keyCode), event);
        // The advice gets the activity, the raw arguments, the join point, the PluginAspect
        // instance from aspectOf and a null. It returns an Object, which Conversions.booleanValue
        // unboxes into the handled flag that the platform reads to decide whether the key was
        // consumed.
        return Conversions.booleanValue(onKeyDownAdvice(this, keyCode, event, jp, PluginAspect.aspectOf(), null, jp));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same shape as onKeyDown, but uses onKeyLongPressPart so the join point describes this
        // signature.
        JoinPoint jp = Factory.makeJP(onKeyLongPressPart, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyLongPressAdvice(this, keyCode, event, jp, PluginAspect.aspectOf(), null, jp));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same shape as onKeyDown, using onKeyUpPart; the boolean reported to the platform is
        // whatever the advice returns.
        JoinPoint jp = Factory.makeJP(onKeyUpPart, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyUpAdvice(this, keyCode, event, jp, PluginAspect.aspectOf(), null, jp));
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onNewIntent(Intent intent) {
        // Void callbacks discard nothing, because the advice result is not used. This override
        // never calls super.onNewIntent itself, so the platform code runs only if something else
        // calls through.
        JoinPoint jp = Factory.makeJP(onNewIntentPart, this, this, intent);
        onNewIntentAdvice(this, intent, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPause() {
        // No super call appears in this body. The platform requires super.onPause to run during
        // onPause, and ctx_onPause and super_ctx_onPause reach it without re-entering this
        // override and building a second join point.
        JoinPoint jp = Factory.makeJP(onPausePart, this, this);
        onPauseAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPostCreate(Bundle savedInstanceState) {
        // The one-argument onPostCreate uses onPostCreateBundlePart; the PersistableBundle
        // overload further down has its own part and advice method.
        JoinPoint jp = Factory.makeJP(onPostCreateBundlePart, this, this, savedInstanceState);
        onPostCreateAdvice(this, savedInstanceState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPostResume() {
        JoinPoint jp = Factory.makeJP(onPostResumePart, this, this);
        onPostResumeAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onRestart() {
        JoinPoint jp = Factory.makeJP(onRestartPart, this, this);
        onRestartAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring state follows the same route; the override itself reads nothing from
        // savedInstanceState.
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStatePart, this, this, savedInstanceState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onResume() {
        JoinPoint jp = Factory.makeJP(onResumePart, this, this);
        onResumeAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onSaveInstanceState(Bundle outState) {
        // The override itself writes nothing into outState, so anything saved there comes from
        // code reached through the advice.
        JoinPoint jp = Factory.makeJP(onSaveInstanceStatePart, this, this, outState);
        onSaveInstanceStateAdvice(this, outState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onStart() {
        JoinPoint jp = Factory.makeJP(onStartPart, this, this);
        onStartAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onStop() {
        JoinPoint jp = Factory.makeJP(onStopPart, this, this);
        onStopAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onUserInteraction() {
        JoinPoint jp = Factory.makeJP(onUserInteractionPart, this, this);
        onUserInteractionAdvice(this, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Three arguments exceed the individual-argument makeJP overloads, so they go in an
        // Object[], and mode is boxed to fit. For example, name "x", mode 0 and a null factory
        // become {"x", 0, null}.
        JoinPoint jp = Factory.makeJP(openOrCreateDatabasePart, this, this, new Object[]{name, Conversions.intObject(mode), factory});
        // The advice returns Object and the cast accepts a SQLiteDatabase or null. Any other
        // returned type fails here with ClassCastException before the caller sees it.
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    public synchronized void setHandler(String handlerName, PluginHook handler) {
        // The method is synchronized on the activity instance, like setObjectContext, so
        // concurrent registrations on the same activity run one at a time.
        PluginAspect.attachHandler(this, handlerName, handler);
    }

    @Override
    public synchronized void setObjectContext(Object object) {
        PluginAspect.setObject(this, object);
    }

    /**
     * This override is not annotated for PluginAspect; starts through it go to IntentAspect
     * instead.
     */
    @Override
    public void startActivities(Intent[] intents) {
        // The cast keeps the array as a single join point argument
        JoinPoint jp = Factory.makeJP(startActivitiesPart, this, this, (Object) intents);
        // The intent advice runs only when not already inside its control flow
        if (!IntentAspect.flowCounter.isValid()) {
            startActivitiesAdvice(this, intents, jp, IntentAspect.aspectOf(), intents, null, jp);
        } else {
            // Inside the flow, startActivitiesBody runs with the same join point and no advice
            // call, so a start issued while the advice is already active is not intercepted a
            // second time.
            startActivitiesBody(this, intents, jp);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // The join point is built before the flowCounter check, so both branches receive it.
        JoinPoint jp = Factory.makeJP(startActivityPart, this, this, intent);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityAdvice(this, intent, jp, IntentAspect.aspectOf(), intent, null, jp);
        } else {
            startActivityBody(this, intent, jp);
        }
    }

    /**
     * Unlike startActivity, this override goes to PluginAspect unconditionally and never consults
     * IntentAspect.flowCounter.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void startActivityForResult(Intent intent, int requestCode) {
        JoinPoint jp = Factory.makeJP(startActivityForResultPart, this, this, intent, Conversions.intObject(requestCode));
        startActivityForResultAdvice(this, intent, requestCode, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // Three arguments, so they travel in an Object[] with requestCode boxed.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentPart, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode)});
        if (!IntentAspect.flowCounter.isValid()) {
            // After the aspect instance, this call passes fragment, intent and requestCode again,
            // whereas the startActivity advice gets only the intent.
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, jp, IntentAspect.aspectOf(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentBody(this, fragment, intent, requestCode, jp);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // Only this three-argument startActivityIfNeeded takes the advice route; the two-argument
        // overload further down forwards straight to super.
        JoinPoint jp = Factory.makeJP(startActivityIfNeededPart, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
        if (!IntentAspect.flowCounter.isValid()) {
            // The advice result is unboxed to the boolean that tells the caller whether an
            // activity was started. The body path below already returns a primitive boolean and
            // needs no conversion.
            return Conversions.booleanValue(startActivityIfNeededAdvice(this, intent, requestCode, options, jp, IntentAspect.aspectOf(), intent, null, jp));
        }
        return startActivityIfNeededBody(this, intent, requestCode, options, jp);
    }

    /**
     * Only the two-argument onCreate is overridden. onCreate(Bundle) is inherited unchanged, and
     * ctx_onCreate(Bundle) reaches the same superclass code.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onCreatePersistentPart, this, this, savedInstanceState, persistentState);
        onCreatePersistentAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onPostCreatePersistentPart, this, this, savedInstanceState, persistentState);
        onPostCreatePersistentAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint jp = Factory.makeJP(onRestoreInstanceStatePersistentPart, this, this, savedInstanceState, persistentState);
        onRestoreInstanceStatePersistentAdvice(this, savedInstanceState, persistentState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        JoinPoint jp = Factory.makeJP(onSaveInstanceStatePersistentPart, this, this, outState, outPersistentState);
        onSaveInstanceStatePersistentAdvice(this, outState, outPersistentState, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // Four arguments, so an Object[] again; a null errorHandler is stored in the array as
        // null.
        JoinPoint jp = Factory.makeJP(openOrCreateDatabaseHandlerPart, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabaseWithHandlerAdvice(this, name, mode, factory, errorHandler, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Here intents is the first of two individually passed arguments, so makeJP takes the
        // array as one value without the cast the single-argument startActivities needs.
        JoinPoint jp = Factory.makeJP(startActivitiesBundlePart, this, this, intents, options);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivitiesWithOptionsAdvice(this, intents, options, jp, IntentAspect.aspectOf(), intents, options, null, jp);
        } else {
            startActivitiesWithOptionsBody(this, intents, options, jp);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        JoinPoint jp = Factory.makeJP(startActivityBundlePart, this, this, intent, options);
        if (!IntentAspect.flowCounter.isValid()) {
            // The extra aspect arguments carry the intent but not options, while
            // startActivitiesWithOptionsAdvice above also receives options.
            startActivityWithOptionsAdvice(this, intent, options, jp, IntentAspect.aspectOf(), intent, null, jp);
        } else {
            startActivityWithOptionsBody(this, intent, options, jp);
        }
    }

    @Override
    @InterceptMethod(wrap = true)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Three arguments in an Object[]. As with the two-argument form, PluginAspect is used and
        // flowCounter is not checked.
        JoinPoint jp = Factory.makeJP(startActivityForResultBundlePart, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
        startActivityForResultWithOptionsAdvice(this, intent, requestCode, options, jp, PluginAspect.aspectOf(), null, jp);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        // Four arguments in an Object[], with requestCode boxed; options may be null and is stored
        // as such.
        JoinPoint jp = Factory.makeJP(startActivityFromFragmentBundlePart, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentWithOptionsAdvice(this, fragment, intent, requestCode, options, jp, IntentAspect.aspectOf(), fragment, intent, requestCode, null, jp);
        } else {
            startActivityFromFragmentWithOptionsBody(this, fragment, intent, requestCode, options, jp);
        }
    }

    /**
     * Each ctx_ method calls the superclass implementation directly, which bypasses this class's
     * overrides and their join points. For a method this class does not override, such as finish,
     * the ctx_ form still binds to the superclass version even if a subclass overrides it.
     */
    public void ctx_finish() {
        super.finish();
    }

    public MenuInflater ctx_getMenuInflater() {
        return super.getMenuInflater();
    }

    public Object ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    /**
     * ctx_onActivityResult is protected, so outside this package and its subclasses the same super
     * call is reachable only through super_ctx_onActivityResult.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
     * The two ctx_onCreate overloads differ in visibility: the Bundle form is protected and the
     * PersistableBundle form public.
     */
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    public View ctx_onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    protected void ctx_onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the superclass's handled flag unchanged, which lets code reached from the onKeyDown
     * advice get the platform's default key handling.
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

    protected void ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void ctx_onPause() {
        super.onPause();
    }

    protected void ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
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

    public void ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    protected void ctx_onResume() {
        super.onResume();
    }

    protected void ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    protected void ctx_onStart() {
        super.onStart();
    }

    protected void ctx_onStop() {
        super.onStop();
    }

    public void ctx_onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Opens the database through the superclass without the join point built by the overridden
     * openOrCreateDatabase.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Calls the superclass start directly, so flowCounter and PluginAspect play no part in this
     * path.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // This only forwards to super. The generic return type is inferred at each call site, so
        // asking for the wrong View type fails with ClassCastException in the caller, not here.
        return super.findViewById(id);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // Both startActivityFromChild overloads forward to super and build no join point in this
        // class.
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        // Forwards to super without a join point, unlike the three-argument form above that checks
        // flowCounter.
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * The super_ctx_ methods make the same superclass calls as the ctx_ methods, but every one is
     * public. For example, ctx_onPause is protected while super_ctx_onPause is public.
     */
    public void super_ctx_finish() {
        super.finish();
    }

    public MenuInflater super_ctx_getMenuInflater() {
        return super.getMenuInflater();
    }

    public Object super_ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void super_ctx_onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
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

    public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    public View super_ctx_onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    public void super_ctx_onDestroy() {
        super.onDestroy();
    }

    public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void super_ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void super_ctx_onPause() {
        super.onPause();
    }

    public void super_ctx_onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void super_ctx_onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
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

    public void super_ctx_onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    public void super_ctx_onResume() {
        super.onResume();
    }

    public void super_ctx_onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void super_ctx_onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    public void super_ctx_onStart() {
        super.onStart();
    }

    public void super_ctx_onStop() {
        super.onStop();
    }

    public void super_ctx_onUserInteraction() {
        super.onUserInteraction();
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    public void super_ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Returns the superclass application context directly; being private, only code declared in
     * this class can call it.
     */
    private Context superGetApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * These private helpers call the platform start methods directly and skip the flowCounter
     * dispatch in the public overrides. Calling startActivities here instead would re-enter that
     * dispatch.
     */
    private void superStartActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    private void superStartActivitiesWithOptions(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    private void superStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    private void superStartActivityFromFragmentWithOptions(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Returns the superclass's started flag unchanged. Because the call targets super, it does not
     * re-enter the three-argument override above.
     */
    private boolean superStartActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    private void superStartActivity(Intent intent) {
        super.startActivity(intent);
    }

    private void superStartActivityWithOptions(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}

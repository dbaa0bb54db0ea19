/*
 * Routes this Android NativeActivity's lifecycle callbacks, key events, database opens and
 * activity launches to AspectJ advice methods rather than calling the superclass in the overrides
 * themselves. Each intercepted override builds a JoinPoint from its own static descriptor field
 * and hands it, with the PluginAspect or IntentAspect singleton, to a matching advice method.
 * Launch methods first check the IntentAspect control-flow counter and call a plain body method
 * when that flow is already active. The ctx_ and super_ctx_ methods call the superclass directly,
 * so platform behaviour can be reached without passing through the wrappers again.
 */
package draleVel.android.app;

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
 * The class both overrides the platform callbacks and implements HookContext, so one instance is
 * the join point target and also the object that handlers and a context are attached to.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class NativeActivity extends android.app.NativeActivity implements HookContext {
    /**
     * Each field is the first argument to Factory.makeJP in a single wrapper and describes that
     * join point. Overloads use different fields, for example staticPart4 for
     * onSaveInstanceState(Bundle) and staticPart15 for the two-bundle form, so their join points
     * stay distinct even where they share an advice method name.
     */
    private static JoinPoint.StaticPart staticPart10;
    private static JoinPoint.StaticPart staticPart11;
    private static JoinPoint.StaticPart staticPart12;
    private static JoinPoint.StaticPart staticPart13;
    private static JoinPoint.StaticPart staticPart14;
    private static JoinPoint.StaticPart staticPart15;
    private static JoinPoint.StaticPart staticPart17;
    private static JoinPoint.StaticPart staticPart18;
    private static JoinPoint.StaticPart staticPart19;
    private static JoinPoint.StaticPart staticPart2;
    private static JoinPoint.StaticPart staticPart21;
    private static JoinPoint.StaticPart staticPart28;
    private static JoinPoint.StaticPart staticPart29;
    private static JoinPoint.StaticPart staticPart3;
    private static JoinPoint.StaticPart staticPart30;
    private static JoinPoint.StaticPart staticPart31;
    private static JoinPoint.StaticPart staticPart32;
    private static JoinPoint.StaticPart staticPart33;
    private static JoinPoint.StaticPart staticPart34;
    private static JoinPoint.StaticPart staticPart35;
    private static JoinPoint.StaticPart staticPart36;
    private static JoinPoint.StaticPart staticPart4;
    private static JoinPoint.StaticPart staticPart40;
    private static JoinPoint.StaticPart staticPart41;
    private static JoinPoint.StaticPart staticPart5;
    private static JoinPoint.StaticPart staticPart6;
    private static JoinPoint.StaticPart staticPart7;
    private static JoinPoint.StaticPart staticPart8;
    private static JoinPoint.StaticPart staticPart9;

    /**
     * This override does not call super.onPause itself; it only builds the join point and passes
     * this activity, the join point and the PluginAspect instance to onPauseAdvice. ctx_onPause
     * and super_ctx_onPause are the direct routes to the platform method.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onPause() {
        // makeJP records this activity as both the executing object and the target, and the
        // argument-free overload fits because onPause takes no parameters.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart2, this, this);
        onPauseAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onResume() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart3, this, this);
        onResumeAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    /**
     * outState is placed in the join point's argument list and also passed as its own parameter;
     * both are the same Bundle reference, so a write made through one is visible through the
     * other.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onSaveInstanceState(Bundle outState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart4, this, this, outState);
        onSaveInstanceStateAdvice(this, outState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onStart() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart5, this, this);
        onStartAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onStop() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart6, this, this);
        onStopAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    /**
     * Only the two-bundle onCreate is wrapped here; the single-bundle onCreate is not overridden
     * in this class, and ctx_onCreate(Bundle) calls the superclass version directly.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart7, this, this, savedInstanceState, persistentState);
        onCreateAdvice(this, savedInstanceState, persistentState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The one-bundle and two-bundle restore overloads call advice methods with the same name,
        // told apart by their parameter lists and by staticPart8 versus staticPart9.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart8, this, this, savedInstanceState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart9, this, this, savedInstanceState, persistentState);
        onRestoreInstanceStateAdvice(this, savedInstanceState, persistentState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onPostCreate(Bundle savedInstanceState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart10, this, this, savedInstanceState);
        onPostCreateAdvice(this, savedInstanceState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart11, this, this, savedInstanceState, persistentState);
        onPostCreateAdvice(this, savedInstanceState, persistentState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    /**
     * onRestart and onPostResume follow the same pattern as onPause, each with its own descriptor
     * field and its own advice method.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onRestart() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart12, this, this);
        onRestartAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onPostResume() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart13, this, this);
        onPostResumeAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onNewIntent(Intent intent) {
        // The new intent only travels inside the join point and as an advice argument; this
        // override does not store it on the activity.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart14, this, this, intent);
        onNewIntentAdvice(this, intent, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart15, this, this, outState, outPersistentState);
        onSaveInstanceStateAdvice(this, outState, outPersistentState, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void startActivityForResult(Intent intent, int i) {
        // The request code is boxed with Conversions.intObject because join point arguments are
        // Objects, while the advice still receives the primitive i as a separate parameter.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart28, this, this, intent, Conversions.intObject(i));
        startActivityForResultAdvice(this, intent, i, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public void startActivityForResult(Intent intent, int i, Bundle bundle) {
        // With three arguments makeJP takes an explicit Object[], since the Factory overloads with
        // separate argument parameters stop at two.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart29, this, this, new Object[]{intent, Conversions.intObject(i), bundle});
        startActivityForResultAdvice(this, intent, i, bundle, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    /**
     * The advice result is an Object; Conversions.booleanValue unboxes it and turns a null result
     * into false, so the key is then reported as not handled.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart17, this, this, Conversions.intObject(i), keyEvent);
        return Conversions.booleanValue(onKeyDownAdvice(this, i, keyEvent, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart));
    }

    /**
     * Long presses use the same unboxing as onKeyDown, so a null advice result again yields false.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public boolean onKeyLongPress(int i, KeyEvent keyEvent) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart18, this, this, Conversions.intObject(i), keyEvent);
        return Conversions.booleanValue(onKeyLongPressAdvice(this, i, keyEvent, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart));
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart19, this, this, Conversions.intObject(i), keyEvent);
        return Conversions.booleanValue(onKeyUpAdvice(this, i, keyEvent, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart));
    }

    /**
     * No arguments and no result, so this wrapper only records the join point and calls
     * onUserInteractionAdvice.
     */
    @Override
    @InterceptMethod(
        wrap = true
  )
    public void onUserInteraction() {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart21, this, this);
        onUserInteractionAdvice(this, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart40, this, this, new Object[]{name, Conversions.intObject(mode), factory});
        // The advice returns Object; the cast throws ClassCastException if it returns anything
        // other than a SQLiteDatabase, while null passes through to the caller unchanged.
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    @Override
    @InterceptMethod(
        wrap = true
  )
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler joins name, mode and factory in a four-element argument array and is
        // passed on to the advice alongside them.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart41, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabaseAdvice(this, name, mode, factory, errorHandler, thisJoinPointStaticPart, PluginAspect.getAspect(), null, thisJoinPointStaticPart);
    }

    // Outside the intent aspect's control flow the call goes through its advice first.
    @Override
    public void startActivities(Intent[] intents) {
        // The casts to Object make the Intent[] a single join point argument; without them the
        // array would match makeJP's Object[] overload and each intent would be recorded as a
        // separate argument.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart32, (Object) this, (Object) this, (Object) intents);
        // isValid is true while the intent aspect's tracked flow is active on the current thread;
        // then startActivitiesBody runs without advice, so a launch issued from inside that flow
        // is not advised a second time.
        if (IntentAspect.flowCounter.isValid()) {
            startActivitiesBody(this, intents, thisJoinPointStaticPart);
        }
        else {
            // intents appears twice in this call: once among the original arguments and again
            // after the aspect instance.
            startActivitiesAdvice(this, intents, thisJoinPointStaticPart, IntentAspect.getAspect(), intents, null, thisJoinPointStaticPart);
        }
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart33, this, this, intents, options);
        if (IntentAspect.flowCounter.isValid()) {
            startActivitiesBody(this, intents, options, thisJoinPointStaticPart);
        }
        else {
            // Here both intents and options are repeated after the aspect instance, unlike the
            // single-intent startActivity with options below.
            startActivitiesAdvice(this, intents, options, thisJoinPointStaticPart, IntentAspect.getAspect(), intents, options, null, thisJoinPointStaticPart);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart30, this, this, intent);
        if (IntentAspect.flowCounter.isValid()) {
            // The same flow check as startActivities applies to a single launch, so nested
            // launches inside an active flow go straight to startActivityBody.
            startActivityBody(this, intent, thisJoinPointStaticPart);
        }
        else {
            startActivityAdvice(this, intent, thisJoinPointStaticPart, IntentAspect.getAspect(), intent, null, thisJoinPointStaticPart);
        }
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart31, this, this, intent, options);
        if (IntentAspect.flowCounter.isValid()) {
            startActivityBody(this, intent, options, thisJoinPointStaticPart);
        }
        else {
            // Only the intent is repeated after the aspect instance; options reach the advice just
            // through the leading argument group.
            startActivityAdvice(this, intent, options, thisJoinPointStaticPart, IntentAspect.getAspect(), intent, null, thisJoinPointStaticPart);
        }
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        // requestCode is boxed for the join point but reaches the body and advice methods as a
        // plain int.
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart35, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode)});
        if (IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentBody(this, fragment, intent, requestCode, thisJoinPointStaticPart);
        } else {
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, thisJoinPointStaticPart, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPointStaticPart);
        }
    }

    @Override
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart36, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
        if (IntentAspect.flowCounter.isValid()) {
            startActivityFromFragmentBody(this, fragment, intent, requestCode, options, thisJoinPointStaticPart);
        } else {
            // fragment, intent and requestCode are repeated after the aspect instance, but options
            // are not.
            startActivityFromFragmentAdvice(this, fragment, intent, requestCode, options, thisJoinPointStaticPart, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPointStaticPart);
        }
    }

    /**
     * The body path returns a boolean directly, while the advice path returns an Object that
     * Conversions.booleanValue unboxes, turning null into false.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        JoinPoint thisJoinPointStaticPart = Factory.makeJP(staticPart34, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
        if (IntentAspect.flowCounter.isValid()) {
            return startActivityIfNeededBody(this, intent, requestCode, options, thisJoinPointStaticPart);
        } else {
            return Conversions.booleanValue(startActivityIfNeededAdvice(this, intent, requestCode, options, thisJoinPointStaticPart, IntentAspect.getAspect(), intent, null, thisJoinPointStaticPart));
        }
    }

    /**
     * Both HookContext methods lock this activity, so a handler registration and a context change
     * on the same instance never run at the same time.
     */
    @Override
    public synchronized void setHandler(String hookName, PluginHook hObj) {
        PluginAspect.attachHandler(this, hookName, hObj);
    }

    @Override
    public synchronized void setObjectContext(Object context) {
        // The context object is stored through PluginAspect keyed by this activity rather than in
        // a field of this class.
        PluginAspect.setObject(this, context);
    }

    /**
     * Each ctx_ method calls the superclass implementation directly. Calling onPause() on this
     * from advice would re-enter onPauseAdvice, whereas ctx_onPause() runs the NativeActivity code
     * once.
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
     * onActivityResult has no wrapping override in this class, but the ctx_ form still gives a
     * fixed path to the platform method.
     */
    protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void ctx_onAttachFragment(android.app.Fragment fragment) {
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

    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This skips the wrapped onCreate override; calling onCreate with the same arguments instead
     * would build a new join point and run onCreateAdvice again.
     */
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
     * The platform's handled flag is returned unchanged, with none of the null-to-false unboxing
     * used by the wrapped onKeyDown.
     */
    public boolean ctx_onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    public boolean ctx_onKeyLongPress(int i, KeyEvent keyEvent) {
        return super.onKeyLongPress(i, keyEvent);
    }

    public boolean ctx_onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    protected void ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Protected, like the platform onPause it calls, so only code in this package or in subclasses
     * can invoke it.
     */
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
     * Opens or creates the database through the platform path, without the advice or the cast of
     * the overrides above; name, mode and factory are passed through unchanged.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Starts the activity through the superclass and skips both the join point and
     * startActivityForResultAdvice.
     */
    public void ctx_startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
    }

    public void ctx_startActivityForResult(Intent intent, int i, Bundle bundle) {
        super.startActivityForResult(intent, i, bundle);
    }

    /**
     * Only delegates to super, with no join point. T is inferred at the call site, so a view of
     * the wrong type fails with ClassCastException where the result is assigned.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * These child-launch overrides add no join point and no flow-counter check, so they go
     * straight to the platform method.
     */
    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode) {
        super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * Unlike the three-argument startActivityIfNeeded above, this form skips the IntentAspect flow
     * check and its advice.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * The super_ctx_ methods repeat the ctx_ calls one for one, each straight to the superclass.
     * All of them are public, including those whose ctx_ counterpart is protected, such as
     * super_ctx_onPause.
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

    public void super_ctx_onAttachFragment(android.app.Fragment fragment) {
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

    /**
     * Public access to the single-bundle platform onCreate, which ctx_onCreate(Bundle) offers only
     * as protected.
     */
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

    /**
     * Returns the platform's handled flag as is, the same result as ctx_onKeyDown.
     */
    public boolean super_ctx_onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    public boolean super_ctx_onKeyLongPress(int i, KeyEvent keyEvent) {
        return super.onKeyLongPress(i, keyEvent);
    }

    public boolean super_ctx_onKeyUp(int i, KeyEvent keyEvent) {
        return super.onKeyUp(i, keyEvent);
    }

    public void super_ctx_onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * A public route to the platform onPause that also bypasses onPauseAdvice.
     */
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

    /**
     * Gives the same result as ctx_openOrCreateDatabase, with no join point and no cast.
     */
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Same superclass call as ctx_startActivityForResult; neither form passes through
     * startActivityForResultAdvice.
     */
    public void super_ctx_startActivityForResult(Intent intent, int i) {
        super.startActivityForResult(intent, i);
    }

    public void super_ctx_startActivityForResult(Intent intent, int i, Bundle bundle) {
        super.startActivityForResult(intent, i, bundle);
    }
}

/*
 * Wraps the framework AliasActivity so that lifecycle callbacks, key handling, user interaction,
 * activity launches and database opening each build an AspectJ join point for the call and then
 * hand control to an advice method instead of calling super themselves. Lifecycle, key,
 * interaction, startActivityForResult and openOrCreateDatabase calls go to PluginAspect. The
 * startActivity, startActivities, three-argument startActivityIfNeeded and
 * startActivityFromFragment calls go to IntentAspect, unless its flow counter reports a call
 * already under way. Hook objects and handlers arrive through the HookContext methods, and the
 * ctx_ and super_ctx_ methods let hook code call the framework superclass directly.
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
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Managed wrapper of {@link android.app.AliasActivity}: the intercepted calls are routed through the
 * plugin aspects, and the ctx_ / super_ctx_ methods give the hooks access to the original implementations.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class AliasActivity extends android.app.AliasActivity implements HookContext {
    /**
     * Static join point descriptors, one per wrapped overload. Each wrapper passes its own
     * descriptor to Factory.makeJP together with this activity, as both the executing object and
     * the target, and the runtime arguments. Pairing a method with the wrong field would describe
     * the call under another signature.
     */
    private static JoinPoint.StaticPart joinPoint1 = onCreate1JoinPoint;
    private static JoinPoint.StaticPart joinPoint2 = onRestoreInstanceState0JoinPoint;
    private static JoinPoint.StaticPart joinPoint3 = onRestoreInstanceState1JoinPoint;
    private static JoinPoint.StaticPart joinPoint4 = onPostCreate0JoinPoint;
    private static JoinPoint.StaticPart joinPoint5 = onPostCreate1JoinPoint;
    private static JoinPoint.StaticPart joinPoint6 = onStart0JoinPoint;
    private static JoinPoint.StaticPart joinPoint7 = onReStart0JoinPoint;
    private static JoinPoint.StaticPart joinPoint8 = onResume0JoinPoint;
    private static JoinPoint.StaticPart joinPoint9 = onPostResume0JoinPoint;
    private static JoinPoint.StaticPart joinPoint10 = onNewIntent0JoinPoint;
    private static JoinPoint.StaticPart joinPoint11 = onSaveInstanceState0JoinPoint;
    private static JoinPoint.StaticPart joinPoint12 = onSaveInstanceState1JoinPoint;
    private static JoinPoint.StaticPart joinPoint13 = onPause0JoinPoint;
    private static JoinPoint.StaticPart joinPoint14 = onStop0JoinPoint;
    private static JoinPoint.StaticPart joinPoint17 = onKeyDown0JoinPoint;
    private static JoinPoint.StaticPart joinPoint18 = onKeyLongPress1JoinPoint;
    private static JoinPoint.StaticPart joinPoint19 = onKeyUp2JoinPoint;
    private static JoinPoint.StaticPart joinPoint21 = onUserInteraction0JoinPoint;
    private static JoinPoint.StaticPart joinPoint28 = startActivityForResult1JoinPoint;
    private static JoinPoint.StaticPart joinPoint29 = startActivityForResult2JoinPoint;
    private static JoinPoint.StaticPart joinPoint30 = startActivity0JoinPoint;
    private static JoinPoint.StaticPart joinPoint31 = startActivity1JoinPoint;
    private static JoinPoint.StaticPart joinPoint32 = startActivities0JoinPoint;
    private static JoinPoint.StaticPart joinPoint33 = startActivities1JoinPoint;
    private static JoinPoint.StaticPart joinPoint34 = startActivityIfNeeded0JoinPoint;
    private static JoinPoint.StaticPart joinPoint35 = startActivityFromFragment0JoinPoint;
    private static JoinPoint.StaticPart joinPoint36 = startActivityFromFragment1JoinPoint;
    private static JoinPoint.StaticPart joinPoint40 = openOrCreateDatabase2JoinPoint;
    private static JoinPoint.StaticPart joinPoint41 = openOrCreateDatabase3JoinPoint;

    /**
     * Implements HookContext by forwarding this activity and the supplied object to
     * PluginAspect.setObject. The method is synchronized on the activity, so it cannot interleave
     * with setHandler on the same instance.
     */
    @Override
    public synchronized void setObjectContext(Object object) {
        PluginAspect.setObject(this, object);
    }

    /**
     * Registers the handler under the given name for this activity through
     * PluginAspect.attachHandler. It shares the instance lock with setObjectContext, so
     * registrations from several threads run one at a time.
     */
    @Override
    public synchronized void setHandler(String name, PluginHook handler) {
        PluginAspect.attachHandler(this, name, handler);
    }

    /**
     * Each PluginAspect wrapper follows one pattern. It builds a join point from its static part,
     * this activity and the arguments. It then calls the matching advice method with the arguments
     * again, the join point, the aspect instance from getAspect(), null and the join point once
     * more.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint1, this, this, savedInstanceState, persistentState);
        onCreate_aroundBody3$advice(this, savedInstanceState, persistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The single-bundle and two-bundle restore overloads each have their own static part and
     * advice method, so advice sees them as distinct signatures.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint2, this, this, savedInstanceState);
        onRestoreInstanceState_aroundBody5$advice(this, savedInstanceState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint3, this, this, savedInstanceState, persistentState);
        onRestoreInstanceState_aroundBody7$advice(this, savedInstanceState, persistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The one-bundle and two-bundle forms of onPostCreate are separate join points, each with its
     * own advice method.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onPostCreate(Bundle savedInstanceState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint4, this, this, savedInstanceState);
        onPostCreate_aroundBody9$advice(this, savedInstanceState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint5, this, this, savedInstanceState, persistentState);
        onPostCreate_aroundBody11$advice(this, savedInstanceState, persistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * No-argument callbacks use the makeJP form that takes only the executing object and the
     * target, so the join point carries no arguments.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onStart() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint6, this, this);
        onStart_aroundBody13$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onRestart() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint7, this, this);
        onRestart_aroundBody15$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onResume() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint8, this, this);
        onResume_aroundBody17$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPostResume() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint9, this, this);
        onPostResume_aroundBody19$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The intent reaches the advice twice: inside the join point's argument list and as a direct
     * parameter.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onNewIntent(Intent intent) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint10, this, this, intent);
        onNewIntent_aroundBody21$advice(this, intent, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The outState bundle is handed over by reference, so the advice and the join point refer to
     * the same bundle object the framework passed in.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void onSaveInstanceState(Bundle outState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint11, this, this, outState);
        onSaveInstanceState_aroundBody23$advice(this, outState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint12, this, this, outState, outPersistentState);
        onSaveInstanceState_aroundBody25$advice(this, outState, outPersistentState, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onPause() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint13, this, this);
        onPause_aroundBody27$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onStop() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint14, this, this);
        onStop_aroundBody29$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The join point stores its arguments as objects, so the request code is boxed with
     * Conversions.intObject, while the advice call still receives the primitive. For example, a
     * request code of 7 is recorded as Integer 7 in the join point and passed as int 7.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void startActivityForResult(Intent intent, int requestCode) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint28, this, this, intent, Conversions.intObject(requestCode));
        startActivityForResult_aroundBody59$advice(this, intent, requestCode, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * With three arguments the Object[] form of makeJP is used. The array lists the arguments in
     * declaration order: intent, boxed request code, options.
     */
    @Override
    @InterceptMethod(wrap = true)
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint29, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
        startActivityForResult_aroundBody63$advice(this, intent, requestCode, options, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    // The intent advice only runs when the call does not already come from inside an advised call.
    @Override // android.app.Activity
    public void startActivity(Intent intent) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint30, this, this, intent);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivity_aroundBody65$advice(this, intent, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
        } else {
            // The other branch runs the body without advice, but it still receives the join point
            // built above.
            startActivity_aroundBody64(this, intent, thisJoinPoint);
        }
    }

    /**
     * This uses the same guard as the one-argument form. Both branches get the intent and the
     * options, and only the advice branch also gets the IntentAspect instance and the intent as a
     * separate value.
     */
    @Override // android.app.Activity
    public void startActivity(Intent intent, Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint31, this, this, intent, options);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivity_aroundBody67$advice(this, intent, options, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint);
        } else {
            startActivity_aroundBody66(this, intent, options, thisJoinPoint);
        }
    }

    /**
     * The casts to Object select the single-argument form of makeJP. Without them an Intent[]
     * would match the Object[] form and each intent would become its own join point argument. A
     * launch of three intents would then look like a three-argument call.
     */
    @Override // android.app.Activity
    public void startActivities(Intent[] intents) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint32, (Object) this, (Object) this, (Object) intents);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivities_aroundBody69$advice(this, intents, thisJoinPoint, IntentAspect.getAspect(), intents, null, thisJoinPoint);
        } else {
            startActivities_aroundBody68(this, intents, thisJoinPoint);
        }
    }

    /**
     * Unlike the single-intent startActivity forms, where only the intent is passed again, the
     * advice here also receives the options separately, after the intents array.
     */
    @Override // android.app.Activity
    public void startActivities(Intent[] intents, Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint33, this, this, intents, options);
        if (!IntentAspect.flowCounter.isValid()) {
            startActivities_aroundBody71$advice(this, intents, options, thisJoinPoint, IntentAspect.getAspect(), intents, options, null, thisJoinPoint);
        } else {
            startActivities_aroundBody70(this, intents, options, thisJoinPoint);
        }
    }

    /**
     * On the advice path the result comes back as an Object and Conversions.booleanValue turns it
     * back into the primitive. The guarded path returns the boolean directly. The two-argument
     * overload further down skips this method entirely.
     */
    @Override // android.app.Activity
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint34, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
        if (!IntentAspect.flowCounter.isValid()) {
            return Conversions.booleanValue(startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), intent, null, thisJoinPoint));
        }
        return startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, thisJoinPoint);
    }

    /**
     * After the aspect instance, the advice is given the fragment, the intent and the primitive
     * request code as separate values, besides the copies inside the join point.
     */
    @Override // android.app.Activity
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint35, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode)});
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
        } else {
            startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, thisJoinPoint);
        }
    }

    /**
     * The options appear in the join point and in the leading arguments. The separate values after
     * the aspect instance stop at the request code and leave the options out.
     */
    @Override // android.app.Activity
    public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint36, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
        if (!IntentAspect.flowCounter.isValid()) {
            startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, thisJoinPoint, IntentAspect.getAspect(), fragment, intent, requestCode, null, thisJoinPoint);
        } else {
            startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, thisJoinPoint);
        }
    }

    /**
     * The advice returns an Object that is cast to SQLiteDatabase, so whatever it yields must be a
     * SQLiteDatabase or null, or the cast throws ClassCastException. The mode is boxed like the
     * request codes above.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint40, this, this, new Object[]{name, Conversions.intObject(mode), factory});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody87$advice(this, name, mode, factory, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * This works like the three-argument form, with the error handler added to both the join point
     * array and the advice call.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint41, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
        return (SQLiteDatabase) openOrCreateDatabase_aroundBody89$advice(this, name, mode, factory, errorHandler, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The key code is boxed for the join point, and the advice's Object result is unboxed by
     * Conversions.booleanValue. A true return tells the framework that the key event was handled.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint17, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyDown_aroundBody35$advice(this, keyCode, event, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
    }

    /**
     * Long presses follow the same boxing and unboxing as onKeyDown, with their own static part
     * and advice method.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint18, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyLongPress_aroundBody37$advice(this, keyCode, event, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
    }

    /**
     * Key-up events follow the same boxing and unboxing as onKeyDown, with their own static part
     * and advice method.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint19, this, this, Conversions.intObject(keyCode), event);
        return Conversions.booleanValue(onKeyUp_aroundBody39$advice(this, keyCode, event, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint));
    }

    /**
     * Each user interaction callback passes through PluginAspect with an argument-free join point.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onUserInteraction() {
        JoinPoint thisJoinPoint = Factory.makeJP(joinPoint21, this, this);
        onUserInteraction_aroundBody43$advice(this, thisJoinPoint, PluginAspect.getAspect(), null, thisJoinPoint);
    }

    /**
     * The ctx_ methods call the framework superclass directly, with no join point and no advice.
     * The protected ones are the callbacks the framework itself declares protected.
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
     * This class does not override onActivityResult, so both this method and framework dispatch
     * reach the same superclass code.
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

    /**
     * This reaches the single-bundle onCreate, which this class does not wrap. The two-bundle
     * overload is the one routed through PluginAspect by the onCreate wrapper above.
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
     * Returns the framework's handled flag unchanged and skips the onKeyDown wrapper and its
     * advice.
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
     * Opens or creates the database with the framework implementation, so the result is not passed
     * through the openOrCreateDatabase advice or its cast.
     */
    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    /**
     * Calls the framework startActivityForResult rather than the wrapper in this class.
     */
    public void ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Plain delegation with no join point, so view lookups made through this method reach neither
     * aspect.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Delegates without building a join point, unlike most of the launch methods above.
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
     * This two-argument form goes straight to super with no flow-counter check. Among the
     * overloads shown here, only the three-argument form is handed to IntentAspect.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * The super_ctx_ methods make the same framework calls as the ctx_ methods, but every one of
     * them is public, including those whose ctx_ counterpart is protected.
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
     * This is a public route to the framework's protected single-bundle onCreate.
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

    /**
     * This is a public route to the framework's protected onDestroy, which this class does not
     * wrap.
     */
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

    /**
     * This calls the framework onNewIntent and skips the onNewIntent wrapper and its advice.
     */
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

    /**
     * This calls the framework database method directly, the same as ctx_openOrCreateDatabase.
     */
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(name, mode, factory);
    }

    public SQLiteDatabase super_ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }

    public void super_ctx_startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    public void super_ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Private pass-through to the framework getApplicationContext; being private, it can only be
     * called from within this class itself.
     */
    private Context super$getApplicationContext() {
        return super.getApplicationContext();
    }

    /**
     * These private pass-throughs match the seven IntentAspect-routed launch overloads above one
     * to one. Each gives a call into the superclass version of the corresponding method.
     */
    private void super$startActivities(Intent[] intents) {
        super.startActivities(intents);
    }

    private void super$startActivities(Intent[] intents, Bundle options) {
        super.startActivities(intents, options);
    }

    private void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    private void super$startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    /**
     * Returns the framework's boolean result unchanged for the three-argument
     * startActivityIfNeeded.
     */
    private boolean super$startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        return super.startActivityIfNeeded(intent, requestCode, options);
    }

    private void super$startActivity(Intent intent) {
        super.startActivity(intent);
    }

    private void super$startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }
}

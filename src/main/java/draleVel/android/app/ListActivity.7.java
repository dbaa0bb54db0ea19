/*
 * Wraps android.app.ListActivity so that lifecycle callbacks, key events, database opening and
 * activity launches pass through AspectJ around-advice before the base class is reached. Each
 * intercepted override builds a JoinPoint with Factory.makeJP from one of the static parts below,
 * then hands it, together with PluginAspect.getAspect() or IntentAspect.getAspect(), to a matching
 * advice method. Launch methods that use IntentAspect first check IntentAspect.flowCounter and
 * either go through the advice or call the aroundBody method directly. The ctx_, super_ctx_ and
 * super$ methods call the superclass directly, so they never re-enter these overrides. setHandler
 * and setObjectContext pass per-instance state to PluginAspect through the HookContext interface.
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
 * Subclassing android.app.ListActivity makes the platform call these overrides in place of the
 * base callbacks. Implementing HookContext gives PluginAspect a typed entry point for attaching
 * handlers and an object context to each instance.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class ListActivity extends android.app.ListActivity implements HookContext {
   /**
    * Static join-point descriptors that Factory.makeJP reads to build each call's JoinPoint. Each
    * intercepted signature uses its own field, as the methods below show: tjp_18 goes with
    * onKeyDown and tjp_19 with onKeyLongPress.
    */
   private static JoinPoint.StaticPart ajc$tjp_0;
   private static JoinPoint.StaticPart ajc$tjp_10;
   private static JoinPoint.StaticPart ajc$tjp_11;
   private static JoinPoint.StaticPart ajc$tjp_12;
   private static JoinPoint.StaticPart ajc$tjp_13;
   private static JoinPoint.StaticPart ajc$tjp_14;
   private static JoinPoint.StaticPart ajc$tjp_15;
   private static JoinPoint.StaticPart ajc$tjp_16;
   private static JoinPoint.StaticPart ajc$tjp_18;
   private static JoinPoint.StaticPart ajc$tjp_19;
   private static JoinPoint.StaticPart ajc$tjp_20;
   private static JoinPoint.StaticPart ajc$tjp_22;
   private static JoinPoint.StaticPart ajc$tjp_28;
   private static JoinPoint.StaticPart ajc$tjp_29;
   private static JoinPoint.StaticPart ajc$tjp_30;
   private static JoinPoint.StaticPart ajc$tjp_31;
   private static JoinPoint.StaticPart ajc$tjp_32;
   private static JoinPoint.StaticPart ajc$tjp_33;
   private static JoinPoint.StaticPart ajc$tjp_34;
   private static JoinPoint.StaticPart ajc$tjp_35;
   private static JoinPoint.StaticPart ajc$tjp_36;
   private static JoinPoint.StaticPart ajc$tjp_4;
   private static JoinPoint.StaticPart ajc$tjp_40;
   private static JoinPoint.StaticPart ajc$tjp_41;
   private static JoinPoint.StaticPart ajc$tjp_5;
   private static JoinPoint.StaticPart ajc$tjp_6;
   private static JoinPoint.StaticPart ajc$tjp_7;
   private static JoinPoint.StaticPart ajc$tjp_8;
   private static JoinPoint.StaticPart ajc$tjp_9;

   /**
    * Conversions.intObject boxes keyCode so that the join point holds only Objects, so a keyCode
    * of 4 becomes an Integer 4 in its argument list. The advice returns Object, and
    * Conversions.booleanValue turns it back into the boolean that tells the platform whether the
    * key was handled.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_18, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyDown_aroundBody37$advice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * Follows the same boxing and unboxing path as onKeyDown, but with its own static part, so the
    * join point carries the long-press signature.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyLongPress(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_19, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyLongPress_aroundBody39$advice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * Key-up follows the key-down path: keyCode is boxed for the join point and the advice's Object
    * result is unboxed into a boolean.
    */
   @Override
   @InterceptMethod(wrap = true)
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      JoinPoint point = Factory.makeJP(ajc$tjp_20, this, this, Conversions.intObject(keyCode), event);
      return Conversions.booleanValue(onKeyUp_aroundBody41$advice(this, keyCode, event, point, PluginAspect.getAspect(), null, point));
   }

   /**
    * The JoinPoint appears twice in the advice call, in both places the advice parameter list
    * takes it. Because the method is void, the advice result is not used.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onNewIntent(Intent intent) {
      JoinPoint point = Factory.makeJP(ajc$tjp_12, this, this, intent);
      onNewIntent_aroundBody25$advice(this, intent, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Lifecycle overrides without arguments give makeJP only this, as both the executing object and
    * the target, so the join point's argument list is empty.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPause() {
      JoinPoint point = Factory.makeJP(ajc$tjp_15, this, this);
      onPause_aroundBody31$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * savedInstanceState is null on a first launch and goes into the join point as it is; nothing
    * here checks it.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onPostCreate(Bundle savedInstanceState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, savedInstanceState);
      onPostCreate_aroundBody13$advice(this, savedInstanceState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onPostResume() {
      JoinPoint point = Factory.makeJP(ajc$tjp_11, this, this);
      onPostResume_aroundBody23$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onRestart() {
      JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this);
      onRestart_aroundBody19$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Uses static part tjp_0, which is separate from the two-argument restore form below, which
    * uses tjp_5.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onRestoreInstanceState(Bundle savedInstanceState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
      onRestoreInstanceState_aroundBody1$advice(this, savedInstanceState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onResume() {
      JoinPoint point = Factory.makeJP(ajc$tjp_10, this, this);
      onResume_aroundBody21$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * outState is the platform's bundle to be filled. It is handed by reference into the join
    * point, so anything the advice writes into it is what gets saved.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onSaveInstanceState(Bundle outState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_13, this, this, outState);
      onSaveInstanceState_aroundBody27$advice(this, outState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onStart() {
      JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this);
      onStart_aroundBody17$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onStop() {
      JoinPoint point = Factory.makeJP(ajc$tjp_16, this, this);
      onStop_aroundBody33$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onUserInteraction() {
      JoinPoint point = Factory.makeJP(ajc$tjp_22, this, this);
      onUserInteraction_aroundBody45$advice(this, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * With three or more arguments, makeJP takes an Object[] rather than separate parameters, so
    * mode is boxed inside the array. The cast of the advice result throws ClassCastException if
    * the advice returns anything other than a SQLiteDatabase or null.
    */
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      JoinPoint point = Factory.makeJP(ajc$tjp_40, this, this, new Object[]{name, Conversions.intObject(mode), factory});
      return (SQLiteDatabase) openOrCreateDatabase_aroundBody87$advice(this, name, mode, factory, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Synchronized on this activity, so concurrent registrations on one instance are serialized.
    * The method name and handler are passed to PluginAspect.attachHandler together with this
    * instance.
    */
   @Override
   public synchronized void setHandler(String method, PluginHook handler) {
      PluginAspect.attachHandler(this, method, handler);
   }

   /**
    * Uses the same lock as setHandler, so an object context and a handler are never registered on
    * one instance at the same moment.
    */
   @Override
   public synchronized void setObjectContext(Object obj) {
      PluginAspect.setObject(this, obj);
   }

   @Override
   public void startActivities(Intent[] intents) {
      // the array is passed as a single argument, not spread as the join point's argument list
      JoinPoint point = Factory.makeJP(ajc$tjp_32, (Object) this, (Object) this, (Object) intents);
      // outside the aspect's control flow the call goes through the intent advice
      if (!IntentAspect.flowCounter.isValid()) {
         startActivities_aroundBody69$advice(this, intents, point, IntentAspect.getAspect(), intents, null, point);
      } else {
         startActivities_aroundBody68(this, intents, point);
      }
   }

   /**
    * Makes the same two-way choice as startActivities. The intent is passed both inside the join
    * point and as the advice's own argument.
    */
   @Override
   public void startActivity(Intent intent) {
      JoinPoint point = Factory.makeJP(ajc$tjp_30, this, this, intent);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivity_aroundBody65$advice(this, intent, point, IntentAspect.getAspect(), intent, null, point);
      } else {
         startActivity_aroundBody64(this, intent, point);
      }
   }

   /**
    * Unlike the other launch methods, startActivityForResult is routed through PluginAspect with
    * no flowCounter check. Every call therefore goes through the plugin advice, whatever the
    * current control flow is.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void startActivityForResult(Intent intent, int requestCode) {
      JoinPoint point = Factory.makeJP(ajc$tjp_28, this, this, intent, Conversions.intObject(requestCode));
      startActivityForResult_aroundBody59$advice(this, intent, requestCode, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * fragment, intent and requestCode go to the advice twice: boxed inside the join point array,
    * and again as plain parameters where requestCode stays an int.
    */
   @Override
   public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode) {
      JoinPoint point = Factory.makeJP(ajc$tjp_35, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode)});
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityFromFragment_aroundBody75$advice(this, fragment, intent, requestCode, point, IntentAspect.getAspect(), fragment, intent,
            requestCode, null, point);
      } else {
         startActivityFromFragment_aroundBody74(this, fragment, intent, requestCode, point);
      }
   }

   @Override
   public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_34, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
      // Mirrors the void launch methods but must return a value. The advice branch unboxes its
      // Object result, while the direct branch already returns a boolean. Only intent is passed to
      // the advice on its own; requestCode and options reach it only through the join point array.
      return !IntentAspect.flowCounter.isValid()
         ? Conversions.booleanValue(startActivityIfNeeded_aroundBody73$advice(this, intent, requestCode, options, point, IntentAspect.getAspect(), intent,
         null, point))
         : startActivityIfNeeded_aroundBody72(this, intent, requestCode, options, point);
   }

   /**
    * The PersistableBundle variants pair each Bundle with the persistent state, and each gets its
    * own static part, separate from the single-Bundle forms.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, savedInstanceState, persistentState);
      onCreate_aroundBody9$advice(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, savedInstanceState, persistentState);
      onPostCreate_aroundBody15$advice(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, savedInstanceState, persistentState);
      onRestoreInstanceState_aroundBody11$advice(this, savedInstanceState, persistentState, point, PluginAspect.getAspect(), null, point);
   }

   @Override
   @InterceptMethod(wrap = true)
   public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
      JoinPoint point = Factory.makeJP(ajc$tjp_14, this, this, outState, outPersistentState);
      onSaveInstanceState_aroundBody29$advice(this, outState, outPersistentState, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * The error handler is added as a fourth element of the join point array, and the result is
    * cast back the same way as in the three-argument form.
    */
   @Override
   @InterceptMethod(wrap = true)
   public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      JoinPoint point = Factory.makeJP(ajc$tjp_41, this, this, new Object[]{name, Conversions.intObject(mode), factory, errorHandler});
      return (SQLiteDatabase) openOrCreateDatabase_aroundBody89$advice(this, name, mode, factory, errorHandler, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * With two arguments, makeJP takes them separately rather than as an array. Both intents and
    * options are also passed to the advice as their own arguments.
    */
   @Override
   public void startActivities(Intent[] intents, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_33, this, this, intents, options);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivities_aroundBody71$advice(this, intents, options, point, IntentAspect.getAspect(), intents, options, null, point);
      } else {
         startActivities_aroundBody70(this, intents, options, point);
      }
   }

   /**
    * Only intent is passed to the advice as its own argument; options reaches it only through the
    * join point.
    */
   @Override
   public void startActivity(Intent intent, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_31, this, this, intent, options);
      if (!IntentAspect.flowCounter.isValid()) {
         startActivity_aroundBody67$advice(this, intent, options, point, IntentAspect.getAspect(), intent, null, point);
      } else {
         startActivity_aroundBody66(this, intent, options, point);
      }
   }

   /**
    * Follows the same PluginAspect path as the two-argument form, with requestCode boxed inside
    * the array because there are three arguments.
    */
   @Override
   @InterceptMethod(wrap = true)
   public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_29, this, this, new Object[]{intent, Conversions.intObject(requestCode), options});
      startActivityForResult_aroundBody63$advice(this, intent, requestCode, options, point, PluginAspect.getAspect(), null, point);
   }

   /**
    * Follows the same flowCounter branch as the three-argument form, with options added to both
    * the join point array and the body call.
    */
   @Override
   public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
      JoinPoint point = Factory.makeJP(ajc$tjp_36, this, this, new Object[]{fragment, intent, Conversions.intObject(requestCode), options});
      if (!IntentAspect.flowCounter.isValid()) {
         startActivityFromFragment_aroundBody77$advice(this, fragment, intent, requestCode, options, point, IntentAspect.getAspect(), fragment,
            intent, requestCode, null, point);
      } else {
         startActivityFromFragment_aroundBody76(this, fragment, intent, requestCode, options, point);
      }
   }

   /**
    * The ctx_ methods use super to reach the ListActivity implementation, so a handler holding
    * this activity can run the base behaviour. Calling the public overrides above instead would go
    * through the advice again.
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
    * Some ctx_ methods keep the protected visibility of the platform callback while others are
    * public. The protected ones can be called only from this package or from subclasses.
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
    * Both onCreate overloads are exposed here, although only the PersistableBundle form is
    * intercepted in this class.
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
    * Returns the base class's handled flag unchanged. Calling onKeyDown here instead of
    * super.onKeyDown would run the join point and advice path again.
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
    * Returns whatever the base Context call returns, without the SQLiteDatabase cast applied in
    * the intercepted form.
    */
   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
      return super.openOrCreateDatabase(name, mode, factory);
   }

   public SQLiteDatabase ctx_openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
      return super.openOrCreateDatabase(name, mode, factory, errorHandler);
   }

   public void ctx_startActivityForResult(Intent intent, int requestCode) {
      super.startActivityForResult(intent, requestCode);
   }

   public void ctx_startActivityForResult(Intent intent, int requestCode, Bundle options) {
      super.startActivityForResult(intent, requestCode, options);
   }

   /**
    * A plain pass-through override. No join point is built, so calls reach the base class without
    * either aspect.
    */
   @Override
   public <T extends View> T findViewById(int id) {
      return super.findViewById(id);
   }

   /**
    * The startActivityFromChild overloads pass straight to the base class. Unlike the fragment
    * variants, they never consult IntentAspect.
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
    * Only the three-argument startActivityIfNeeded goes through IntentAspect; this two-argument
    * form calls the base class directly.
    */
   @Override
   public boolean startActivityIfNeeded(Intent intent, int requestCode) {
      return super.startActivityIfNeeded(intent, requestCode);
   }

   /**
    * The super_ctx_ methods repeat the ctx_ set, and all of them are public. Each calls the
    * superclass directly, so callers outside the package can reach methods such as onPause, which
    * ctx_ keeps protected.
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
    * Public counterpart of the protected ctx_onCreate(Bundle); it takes the same path into the
    * base onCreate.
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
    * Returns the base handled flag just as ctx_onKeyDown does, with no boxing because no join
    * point is involved.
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
    * Opens or creates the database through the base Context without building a join point.
    */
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
    * The private super$ methods can be called only from inside this class. Each calls the base
    * method directly, so a call made through them skips the flowCounter branch in the public
    * override of the same name.
    */
   private Context super$getApplicationContext() {
      return super.getApplicationContext();
   }

   /**
    * Hands the whole intents array to the base class in one call, just as the public override
    * would after its advice.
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
    * Returns the base result: true if a new activity was started, false if this activity should
    * handle the intent itself.
    */
   private boolean super$startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
      return super.startActivityIfNeeded(intent, requestCode, options);
   }

   /**
    * Reaches the base startActivity, which the public override of the same name calls only after
    * its flowCounter check.
    */
   private void super$startActivity(Intent intent) {
      super.startActivity(intent);
   }

   private void super$startActivity(Intent intent, Bundle options) {
      super.startActivity(intent, options);
   }
}

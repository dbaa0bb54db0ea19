/*
 * Wraps the platform tab activity so that a set of content-view, title, wallpaper, action-mode,
 * broadcast, receiver and activity-launch calls pass through AspectJ around advice, and adds
 * ctx_-prefixed methods that reach the inherited implementations directly. Each intercepting
 * override builds a JoinPoint from one of the static join-point fields, the activity itself and
 * the call's arguments, then hands it to a matching advice method together with either the plugin
 * aspect or the intent aspect. The three overrides for startActivities, startActivity and
 * startActivityFromFragment first ask the intent aspect's flow counter, and take the advice path
 * only when isValid() is false, otherwise calling their body method with no advice. Because the
 * ctx_ methods use super calls, they run the inherited version even if this class or a subclass
 * overrides the same method.
 */
package draleVel.android.app;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.VoiceInteractor;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.concurrent.Executor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
  /**
   * Static join-point descriptions, one per intercepted method, each passed as the first argument
   * of Factory.makeJP. The suffixes pair with overrides as follows: 66 and 67 with the two
   * setContentView overloads, 134 startActivityForResult, 137 startIntentSenderForResult, 139
   * startActivity, 141 startActivities, 143 startIntentSender, 146 startNextMatchingActivity, 148
   * startActivityFromFragment, 150 startIntentSenderFromChild, 181 setTitle, 196 startActionMode,
   * 261 setWallpaper, 266 sendOrderedBroadcast, 278 and 279 the two registerReceiver overloads.
   */
  private static JoinPoint.StaticPart ajc$tjp_134;
  private static JoinPoint.StaticPart ajc$tjp_137;
  private static JoinPoint.StaticPart ajc$tjp_139;
  private static JoinPoint.StaticPart ajc$tjp_141;
  private static JoinPoint.StaticPart ajc$tjp_143;
  private static JoinPoint.StaticPart ajc$tjp_146;
  private static JoinPoint.StaticPart ajc$tjp_148;
  private static JoinPoint.StaticPart ajc$tjp_150;
  private static JoinPoint.StaticPart ajc$tjp_181;
  private static JoinPoint.StaticPart ajc$tjp_196;
  private static JoinPoint.StaticPart ajc$tjp_261;
  private static JoinPoint.StaticPart ajc$tjp_266;
  private static JoinPoint.StaticPart ajc$tjp_278;
  private static JoinPoint.StaticPart ajc$tjp_279;
  private static JoinPoint.StaticPart ajc$tjp_66;
  private static JoinPoint.StaticPart ajc$tjp_67;

  /**
   * Seven parameters are more than the fixed-arity makeJP overloads take, so the arguments are
   * packed into an Object[] in signature order.
   */
  @Override
  @InterceptMethod(wrap = true)
  public void sendOrderedBroadcast(Intent intent, String receiverPermission,
      BroadcastReceiver resultReceiver, Handler scheduler, int initialCode,
      String initialData, Bundle initialExtras) {
      // initialCode is boxed with Conversions.intObject because the join point's argument array
      // holds only objects; the advice call below still receives the raw int.
      final JoinPoint point = Factory
              .makeJP(ajc$tjp_266, this, this, new Object[] {intent, receiverPermission, resultReceiver, scheduler, Conversions.intObject(initialCode), initialData, initialExtras});
      // The advice gets the typed arguments and the join point separately, so the aspect can read
      // the arguments either way; the method is void, so any value the advice returns is dropped.
      sendOrderedBroadcast_aroundBody539$advice(this, intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void setContentView(View view) {
      // With one argument, the single-argument makeJP overload is used and no array is built.
      final JoinPoint point = Factory.makeJP(ajc$tjp_66, this, this, view);
      setContentView_aroundBody133$advice(this, view, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void setTitle(CharSequence title) {
      // A null title is passed through as-is both into the join point and into the advice; nothing
      // here checks it.
      final JoinPoint point = Factory.makeJP(ajc$tjp_181, this, this, title);
      setTitle_aroundBody367$advice(this, title, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void setWallpaper(InputStream data) throws IOException {
      // The stream is handed on without being read or closed here, so its lifetime stays with the
      // caller.
      final JoinPoint point = Factory.makeJP(ajc$tjp_261, this, this, data);
      // The declared IOException lets a failure raised during the advised call reach the caller
      // unchanged.
      setWallpaper_aroundBody529$advice(this, data, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public ActionMode startActionMode(ActionMode.Callback callback, int type) {
      // type is boxed for the join point but reaches the advice as a plain int.
      final JoinPoint point = Factory.makeJP(ajc$tjp_196, this, this, callback, Conversions.intObject(type));
      // The advice returns Object, which is cast back to ActionMode; a null result passes the
      // cast, while a result of another type would throw ClassCastException at this line.
      return (ActionMode) startActionMode_aroundBody397$advice(this, callback, type, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  public void startActivities(Intent[] intents, Bundle options) {
      final JoinPoint point = Factory.makeJP(ajc$tjp_141, this, this, intents, options);
      // flowCounter.isValid() chooses the path: when false the call runs through IntentAspect's
      // advice, when true the body method runs without any advice.
      if (!IntentAspect.flowCounter.isValid()) {
          // Besides the join point, the advice is given intents and options a second time as its
          // own arguments.
          startActivities_aroundBody287$advice(this, intents, options, point, IntentAspect.getAspect(), intents, options, null, point);
      } else {
          // This branch still builds the join point above but passes it only to the body method.
          startActivities_aroundBody286(this, intents, options, point);
      }
  }

  @Override
  public void startActivity(Intent intent, Bundle options) {
      final JoinPoint point = Factory.makeJP(ajc$tjp_139, this, this, intent, options);
      if (!IntentAspect.flowCounter.isValid()) {
          // Unlike startActivities, the advice here gets only the intent as its extra argument,
          // not the options bundle.
          startActivity_aroundBody283$advice(this, intent, options, point, IntentAspect.getAspect(), intent, null, point);
      } else {
          startActivity_aroundBody282(this, intent, options, point);
      }
  }

  @Override
  @InterceptMethod(wrap = true)
  public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
      // Three arguments exceed the two-argument makeJP overload, so they go in an array, with
      // requestCode boxed in second position.
      final JoinPoint point = Factory
              .makeJP(ajc$tjp_134, this, this, new Object[] {intent, Conversions.intObject(requestCode), options});
      startActivityForResult_aroundBody273$advice(this, intent, requestCode, options, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int requestCode, Bundle options) {
      final JoinPoint point = Factory
              .makeJP(ajc$tjp_148, this, this, new Object[] {fragment, intent, Conversions.intObject(requestCode), options});
      // Same flow-counter gate as startActivity: advice only when isValid() is false.
      if (!IntentAspect.flowCounter.isValid()) {
          // The extra advice arguments are fragment, intent and requestCode; options is not among
          // them, though it is in the join point.
          startActivityFromFragment_aroundBody301$advice(this, fragment, intent, requestCode, options, point, IntentAspect.getAspect(), fragment, intent, requestCode, null, point);
      } else {
          startActivityFromFragment_aroundBody300(this, fragment, intent, requestCode, options, point);
      }
  }

  @Override
  @InterceptMethod(wrap=true)
  public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) throws android.content.IntentSender.SendIntentException {
      // The three flag ints are boxed one by one in parameter order, so position 2 is flagsMask, 3
      // flagsValues and 4 extraFlags as the aspect reads them.
      final JoinPoint point = Factory.makeJP(ajc$tjp_143, this, this, new Object[] {intent, fillInIntent, Conversions.intObject(flagsMask), Conversions.intObject(flagsValues), Conversions.intObject(extraFlags), options});
      // SendIntentException is declared so a failure in the advised send propagates to the caller.
      startIntentSender_aroundBody291$advice(this, intent, fillInIntent, flagsMask, flagsValues, extraFlags, options, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void startIntentSenderForResult(IntentSender intent, int requestCode,
                                         Intent fillInIntent, int flagsMask,
                                         int flagsValues, int extraFlags,
                                         Bundle options) throws android.content.IntentSender.SendIntentException {
      // The array mirrors the parameter list with requestCode second; changing the order on either
      // side would change what the aspect finds at each position.
      final JoinPoint point = Factory.makeJP(ajc$tjp_137, this, this, new Object[]{intent, Conversions.intObject(requestCode), fillInIntent, Conversions.intObject(flagsMask), Conversions.intObject(flagsValues), Conversions.intObject(extraFlags), options});
      startIntentSenderForResult_aroundBody279$advice(this, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void startIntentSenderFromChild(android.app.Activity child, IntentSender intent,
          int requestCode, Intent fillInIntent, int flagsMask, int flagsValues,
          int extraFlags, Bundle options) throws android.content.IntentSender.SendIntentException {
      // child comes first in the array, ahead of the sender, matching the signature.
      final JoinPoint point = Factory.makeJP(ajc$tjp_150, this, this, new Object[] {child, intent, Conversions.intObject(requestCode), fillInIntent, Conversions.intObject(flagsMask), Conversions.intObject(flagsValues), Conversions.intObject(extraFlags), options});
      startIntentSenderFromChild_aroundBody305$advice(this, child, intent, requestCode, fillInIntent,flagsMask, flagsValues, extraFlags, options, point, PluginAspect.getAspect(), null, point);

  }

  @Override
  @InterceptMethod(wrap=true)
  public boolean startNextMatchingActivity(Intent intent, Bundle options) {
      final JoinPoint point = Factory.makeJP(ajc$tjp_146, this, this, intent, options);
      // Conversions.booleanValue unboxes the advice's Object result into the boolean the platform
      // signature requires.
      return Conversions.booleanValue(startNextMatchingActivity_aroundBody297$advice(this, intent, options, point, PluginAspect.getAspect(), null, point));
  }


  @Override
  @InterceptMethod(wrap = true)
  public Intent registerReceiver(BroadcastReceiver  receiver, IntentFilter  filter, String  permission, Handler scheduler) {
      // Four arguments, none primitive, still go in an Object[] because makeJP has fixed overloads
      // only up to two arguments.
      final JoinPoint point = Factory.makeJP(ajc$tjp_278, this, this, new Object[]{receiver, filter, permission, scheduler});
      // The advice's Object result is cast back to Intent and returned as the method's result.
      return (Intent) registerReceiver_aroundBody563$advice(this, receiver, filter, permission, scheduler, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    // Two arguments fit the two-argument makeJP overload, so no array is built.
    final JoinPoint point = Factory.makeJP(ajc$tjp_67, this, this, view, params);
    setContentView_aroundBody135$advice(this, view, params, point, PluginAspect.getAspect(), null, point);
  }

  @Override
  @InterceptMethod(wrap=true)
  public Intent registerReceiver(BroadcastReceiver receiver,IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
    final JoinPoint point = Factory
          .makeJP(ajc$tjp_279, this, this, new Object[] {receiver, filter, broadcastPermission, scheduler, Conversions.intObject(flags)});
    return (Intent)registerReceiver_aroundBody565$advice(this, receiver, filter, broadcastPermission, scheduler, flags, point, PluginAspect.getAspect(), null, point);
  }

  /**
   * Each ctx_ method forwards straight to the inherited implementation with a super call, skipping
   * the interception done in this class and any override added by a subclass, and returns its
   * result unchanged.
   */
  public void ctx_addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
  }

  public void ctx_applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
  }

  /**
   * Kept protected like the inherited attachBaseContext, so only subclasses and code in the same
   * package can call it.
   */
  protected void ctx_attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
  }

  public boolean ctx_bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
  }

  /**
   * The check methods return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED and throw
   * nothing on denial.
   */
  public int ctx_checkCallingOrSelfPermission(String permission) {
        return super.checkCallingOrSelfPermission(permission);
  }

  public int ctx_checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return super.checkCallingOrSelfUriPermission(uri, modeFlags);
  }

  public int ctx_checkCallingPermission(String permission) {
        return super.checkCallingPermission(permission);
  }

  public int ctx_checkCallingUriPermission(Uri uri, int modeFlags) {
        return super.checkCallingUriPermission(uri, modeFlags);
  }

  public int ctx_checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
  }

  public int ctx_checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
  }

  /**
   * Two overloads: this one checks by pid and uid only; the next one also takes read and write
   * permission names.
   */
  public int ctx_checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return super.checkUriPermission(uri, pid, uid, modeFlags);
  }

  public int ctx_checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags) {
        return super.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
  }

  /**
   * IOException from clearing the wallpaper propagates to the caller.
   */
  public void ctx_clearWallpaper() throws IOException {
        super.clearWallpaper();
  }

  public void ctx_closeContextMenu() {
        super.closeContextMenu();
  }

  public void ctx_closeOptionsMenu() {
        super.closeOptionsMenu();
  }

  public Context ctx_createConfigurationContext(Configuration overrideConfiguration) {
        return super.createConfigurationContext(overrideConfiguration);
  }

  /**
   * NameNotFoundException from the inherited call is not caught and reaches the caller.
   */
  public Context ctx_createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        return super.createContextForSplit(splitName);
  }

  public Context ctx_createDeviceProtectedStorageContext() {
        return super.createDeviceProtectedStorageContext();
  }

  public Context ctx_createDisplayContext(Display display) {
        return super.createDisplayContext(display);
  }

  /**
   * Also throws NameNotFoundException when no package matches packageName.
   */
  public Context ctx_createPackageContext(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return super.createPackageContext(packageName, flags);
  }

  public PendingIntent ctx_createPendingResult(int requestCode, Intent data, int flags) {
        return super.createPendingResult(requestCode, data, flags);
  }

  public String[] ctx_databaseList() {
        return super.databaseList();
  }

  public boolean ctx_deleteDatabase(String name) {
        return super.deleteDatabase(name);
  }

  public boolean ctx_deleteFile(String name) {
        return super.deleteFile(name);
  }

  public boolean ctx_deleteSharedPreferences(String name) {
        return super.deleteSharedPreferences(name);
  }

  public boolean ctx_dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
  }

  public boolean ctx_dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
  }

  public boolean ctx_dispatchKeyShortcutEvent(KeyEvent event) {
        return super.dispatchKeyShortcutEvent(event);
  }

  public boolean ctx_dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return super.dispatchPopulateAccessibilityEvent(event);
  }

  public boolean ctx_dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
  }

  public boolean ctx_dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
  }

  public void ctx_dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
  }

  /**
   * The enforce methods return normally when the check passes and throw SecurityException,
   * carrying message, when it fails.
   */
  public void ctx_enforceCallingOrSelfPermission(String permission, String message) {
        super.enforceCallingOrSelfPermission(permission, message);
  }

  public void ctx_enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        super.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
  }

  public void ctx_enforceCallingPermission(String permission, String message) {
        super.enforceCallingPermission(permission, message);
  }

  public void ctx_enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        super.enforceCallingUriPermission(uri, modeFlags, message);
  }

  public void ctx_enforcePermission(String permission, int pid, int uid, String message) {
        super.enforcePermission(permission, pid, uid, message);
  }

  public void ctx_enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        super.enforceUriPermission(uri, pid, uid, modeFlags, message);
  }

  public void ctx_enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid, int modeFlags, String message) {
        super.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
  }

  /**
   * Two overloads: this one returns nothing, the one below reports through its boolean result
   * whether entry took place.
   */
  public void ctx_enterPictureInPictureMode() {
        super.enterPictureInPictureMode();
  }

  public boolean ctx_enterPictureInPictureMode(PictureInPictureParams params) {
        return super.enterPictureInPictureMode(params);
  }

  public String[] ctx_fileList() {
        return super.fileList();
  }

  public void ctx_finish() {
        super.finish();
  }

  public void ctx_finishActivity(int requestCode) {
        super.finishActivity(requestCode);
  }

  /**
   * Forwards the child activity and request code so the inherited activity group logic handles the
   * finish.
   */
  public void ctx_finishActivityFromChild(android.app.Activity child, int requestCode) {
        super.finishActivityFromChild(child, requestCode);
  }

  public void ctx_finishAffinity() {
        super.finishAffinity();
  }

  public void ctx_finishAfterTransition() {
        super.finishAfterTransition();
  }

  public void ctx_finishAndRemoveTask() {
        super.finishAndRemoveTask();
  }

  public void ctx_finishFromChild(android.app.Activity child) {
        super.finishFromChild(child);
  }

  public ActionBar ctx_getActionBar() {
        return super.getActionBar();
  }

  public ApplicationInfo ctx_getApplicationInfo() {
        return super.getApplicationInfo();
  }

  public AssetManager ctx_getAssets() {
        return super.getAssets();
  }

  public Context ctx_getBaseContext() {
        return super.getBaseContext();
  }

  public File ctx_getCacheDir() {
        return super.getCacheDir();
  }

  public ComponentName ctx_getCallingActivity() {
        return super.getCallingActivity();
  }

  public String ctx_getCallingPackage() {
        return super.getCallingPackage();
  }

  public int ctx_getChangingConfigurations() {
        return super.getChangingConfigurations();
  }

  public ClassLoader ctx_getClassLoader() {
        return super.getClassLoader();
  }

  public File ctx_getCodeCacheDir() {
        return super.getCodeCacheDir();
  }

  public ComponentName ctx_getComponentName() {
        return super.getComponentName();
  }

  public ContentResolver ctx_getContentResolver() {
        return super.getContentResolver();
  }

  public Scene ctx_getContentScene() {
        return super.getContentScene();
  }

  public TransitionManager ctx_getContentTransitionManager() {
        return super.getContentTransitionManager();
  }

  /**
   * Returns the child activity currently shown by the inherited activity group.
   */
  public android.app.Activity ctx_getCurrentActivity() {
        return super.getCurrentActivity();
  }

  public View ctx_getCurrentFocus() {
        return super.getCurrentFocus();
  }

  public File ctx_getDataDir() {
        return super.getDataDir();
  }

  public File ctx_getDatabasePath(String name) {
        return super.getDatabasePath(name);
  }

  public File ctx_getDir(String name, int mode) {
        return super.getDir(name, mode);
  }

  /**
   * The inherited call may return null when shared storage is not available, and that null is
   * passed straight back.
   */
  public File ctx_getExternalCacheDir() {
        return super.getExternalCacheDir();
  }

  public File[] ctx_getExternalCacheDirs() {
        return super.getExternalCacheDirs();
  }

  public File ctx_getExternalFilesDir(String type) {
        return super.getExternalFilesDir(type);
  }

  public File[] ctx_getExternalFilesDirs(String type) {
        return super.getExternalFilesDirs(type);
  }

  public File[] ctx_getExternalMediaDirs() {
        return super.getExternalMediaDirs();
  }

  public File ctx_getFileStreamPath(String name) {
        return super.getFileStreamPath(name);
  }

  public File ctx_getFilesDir() {
        return super.getFilesDir();
  }

  public FragmentManager ctx_getFragmentManager() {
        return super.getFragmentManager();
  }

  public Intent ctx_getIntent() {
        return super.getIntent();
  }

  /**
   * Returns whatever was retained across the last configuration change, or null if nothing was.
   */
  public Object ctx_getLastNonConfigurationInstance() {
        return super.getLastNonConfigurationInstance();
  }

  public LayoutInflater ctx_getLayoutInflater() {
        return super.getLayoutInflater();
  }

  public LoaderManager ctx_getLoaderManager() {
        return super.getLoaderManager();
  }

  public String ctx_getLocalClassName() {
        return super.getLocalClassName();
  }

  public Executor ctx_getMainExecutor() {
        return super.getMainExecutor();
  }

  public Looper ctx_getMainLooper() {
        return super.getMainLooper();
  }

  public int ctx_getMaxNumPictureInPictureActions() {
        return super.getMaxNumPictureInPictureActions();
  }

  public MenuInflater ctx_getMenuInflater() {
        return super.getMenuInflater();
  }

  public File ctx_getNoBackupFilesDir() {
        return super.getNoBackupFilesDir();
  }

  public File ctx_getObbDir() {
        return super.getObbDir();
  }

  public File[] ctx_getObbDirs() {
        return super.getObbDirs();
  }

  public String ctx_getPackageCodePath() {
        return super.getPackageCodePath();
  }

  public PackageManager ctx_getPackageManager() {
        return super.getPackageManager();
  }

  public String ctx_getPackageName() {
        return super.getPackageName();
  }

  public String ctx_getPackageResourcePath() {
        return super.getPackageResourcePath();
  }

  public Intent ctx_getParentActivityIntent() {
        return super.getParentActivityIntent();
  }

  /**
   * The preferences returned are the ones private to this activity, as opposed to
   * ctx_getSharedPreferences, which picks a file by name.
   */
  public SharedPreferences ctx_getPreferences(int mode) {
        return super.getPreferences(mode);
  }

  public Uri ctx_getReferrer() {
        return super.getReferrer();
  }

  public int ctx_getRequestedOrientation() {
        return super.getRequestedOrientation();
  }

  public Resources ctx_getResources() {
        return super.getResources();
  }

  public SharedPreferences ctx_getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
  }

  /**
   * Returns Object, so callers cast to the service type they asked for; an unknown name gives
   * null.
   */
  public Object ctx_getSystemService(String name) {
        return super.getSystemService(name);
  }

  public String ctx_getSystemServiceName(Class<?> serviceClass) {
        return super.getSystemServiceName(serviceClass);
  }

  public int ctx_getTaskId() {
        return super.getTaskId();
  }

  public Resources.Theme ctx_getTheme() {
        return super.getTheme();
  }

  public VoiceInteractor ctx_getVoiceInteractor() {
        return super.getVoiceInteractor();
  }

  public Drawable ctx_getWallpaper() {
        return super.getWallpaper();
  }

  public int ctx_getWallpaperDesiredMinimumHeight() {
        return super.getWallpaperDesiredMinimumHeight();
  }

  public int ctx_getWallpaperDesiredMinimumWidth() {
        return super.getWallpaperDesiredMinimumWidth();
  }

  public Window ctx_getWindow() {
        return super.getWindow();
  }

  public WindowManager ctx_getWindowManager() {
        return super.getWindowManager();
  }

  public void ctx_grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        super.grantUriPermission(toPackage, uri, modeFlags);
  }

  public boolean ctx_hasWindowFocus() {
        return super.hasWindowFocus();
  }

  public void ctx_invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
  }

  public boolean ctx_isActivityTransitionRunning() {
        return super.isActivityTransitionRunning();
  }

  public boolean ctx_isChangingConfigurations() {
        return super.isChangingConfigurations();
  }

  public boolean ctx_isDestroyed() {
        return super.isDestroyed();
  }

  public boolean ctx_isDeviceProtectedStorage() {
        return super.isDeviceProtectedStorage();
  }

  public boolean ctx_isFinishing() {
        return super.isFinishing();
  }

  public boolean ctx_isImmersive() {
        return super.isImmersive();
  }

  public boolean ctx_isInMultiWindowMode() {
        return super.isInMultiWindowMode();
  }

  public boolean ctx_isInPictureInPictureMode() {
        return super.isInPictureInPictureMode();
  }

  public boolean ctx_isLocalVoiceInteractionSupported() {
        return super.isLocalVoiceInteractionSupported();
  }

  public boolean ctx_isRestricted() {
        return super.isRestricted();
  }

  public boolean ctx_isTaskRoot() {
        return super.isTaskRoot();
  }

  public boolean ctx_isVoiceInteraction() {
        return super.isVoiceInteraction();
  }

  public boolean ctx_isVoiceInteractionRoot() {
        return super.isVoiceInteractionRoot();
  }

  /**
   * Both move methods return the inherited boolean success result without checking it.
   */
  public boolean ctx_moveDatabaseFrom(Context sourceContext, String name) {
        return super.moveDatabaseFrom(sourceContext, name);
  }

  public boolean ctx_moveSharedPreferencesFrom(Context sourceContext, String name) {
        return super.moveSharedPreferencesFrom(sourceContext, name);
  }
}

/*
 * Exposes the inherited framework implementations of many activity lifecycle, input, permission,
 * storage and context methods as public methods named with a ctx_ or super_ctx_ prefix. Each one
 * forwards its arguments unchanged to the superclass version through super and returns whatever
 * that returns. A caller therefore reaches the inherited behaviour even when a subclass overrides
 * the plain method of the same name. The class keeps no fields of its own, so all state lives in
 * the inherited activity and its base context. The four plain overrides also just forward to the
 * superclass.
 */
package draleVel.android.app;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.TaskStackBuilder;
import android.app.VoiceInteractor;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import citrix.CtxPluginAnnotation;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.Executor;

/**
 * Wraps {@link android.app.TabActivity}, exposing the superclass implementations
 * through ctx_ and super_ctx_ entry points for the managed-app plugin.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {

    /**
     * Under the framework's managed-cursor scheme the activity deactivates the cursor when it
     * stops and requeries it when it restarts, so the cursor's lifecycle then follows the
     * activity's.
     */
    public void ctx_startManagingCursor(Cursor c) {
        super.startManagingCursor(c);
    }

    /**
     * Returns false when no further activity after the current one matches the intent, and then
     * nothing is launched.
     */
    public boolean ctx_startNextMatchingActivity(Intent intent) {
        return super.startNextMatchingActivity(intent);
    }

    /**
     * Runs the same search as the one-argument form, adding launch options; options may be null.
     */
    public boolean ctx_startNextMatchingActivity(Intent intent, Bundle options) {
        return super.startNextMatchingActivity(intent, options);
    }

    /**
     * Pairs with postponeEnterTransition: the enter transition held back by that call does not
     * start until this one runs.
     */
    public void ctx_startPostponedEnterTransition() {
        super.startPostponedEnterTransition();
    }

    /**
     * With globalSearch false, the search is scoped to this application; appSearchData is handed
     * on to the search and may be null.
     */
    public void ctx_startSearch(String initialQuery, boolean selectInitialQuery, Bundle appSearchData,
            boolean globalSearch) {
        super.startSearch(initialQuery, selectInitialQuery, appSearchData, globalSearch);
    }

    /**
     * Returns the ComponentName of the service being started, or null when no such service exists;
     * a start that is not allowed raises an exception instead of returning.
     */
    public ComponentName ctx_startService(Intent service) {
        return super.startService(service);
    }

    /**
     * Ends a session begun with startLocalVoiceInteraction; onLocalVoiceInteractionStopped,
     * exposed further down, is the matching callback.
     */
    public void ctx_stopLocalVoiceInteraction() {
        super.stopLocalVoiceInteraction();
    }

    public void ctx_stopLockTask() {
        super.stopLockTask();
    }

    /**
     * The cursor is dropped from management but not closed, so the caller then owns closing it.
     */
    public void ctx_stopManagingCursor(Cursor c) {
        super.stopManagingCursor(c);
    }

    /**
     * Returns true when a matching running service was stopped; a matching service that is not
     * running is left as it is.
     */
    public boolean ctx_stopService(Intent name) {
        return super.stopService(name);
    }

    public void ctx_takeKeyEvents(boolean get) {
        super.takeKeyEvents(get);
    }

    /**
     * Unlike ctx_startSearch, this submits the query straight away instead of opening the search
     * UI for editing.
     */
    public void ctx_triggerSearch(String query, Bundle appSearchData) {
        super.triggerSearch(query, appSearchData);
    }

    /**
     * Throws IllegalArgumentException when the connection is not currently bound.
     */
    public void ctx_unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    /**
     * Removes a callback registered earlier through registerComponentCallbacks.
     */
    public void ctx_unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }

    /**
     * Clears the context-menu listener that registerForContextMenu set on the view.
     */
    public void ctx_unregisterForContextMenu(View view) {
        super.unregisterForContextMenu(view);
    }

    /**
     * Throws IllegalArgumentException when the receiver was never registered or has already been
     * unregistered.
     */
    public void ctx_unregisterReceiver(BroadcastReceiver receiver) {
        super.unregisterReceiver(receiver);
    }

    /**
     * The view type is inferred at the call site, so asking for the wrong view class fails there
     * with ClassCastException; an id that is not found returns null.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * A negative requestCode requests no result back.
     */
    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode) {
        super.startActivityFromChild(child, intent, requestCode);
    }

    /**
     * Same as the three-argument form with launch options added; options may be null.
     */
    @Override
    public void startActivityFromChild(android.app.Activity child, Intent intent, int requestCode, Bundle options) {
        super.startActivityFromChild(child, intent, requestCode, options);
    }

    /**
     * Returns true when a new activity was launched, and false when the intent resolves to this
     * same activity, which leaves the caller to handle it.
     */
    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        return super.startActivityIfNeeded(intent, requestCode);
    }

    /**
     * Adds the view next to the existing content instead of replacing it as setContentView would.
     */
    public void super_ctx_addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
    }

    /**
     * Must run before the resources are first created, for example from attachBaseContext; a call
     * after that, or a second call, throws IllegalStateException.
     */
    public void super_ctx_applyOverrideConfiguration(Configuration overrideConfiguration) {
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * The base context can be set once; a second call throws IllegalStateException.
     */
    public void super_ctx_attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }

    /**
     * Returns whether binding was started; flags such as Context.BIND_AUTO_CREATE decide whether
     * the service is created on demand.
     */
    public boolean super_ctx_bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1); outside an incoming
     * IPC it checks this process's own permission.
     */
    public int super_ctx_checkCallingOrSelfPermission(String permission) {
        return super.checkCallingOrSelfPermission(permission);
    }

    public int super_ctx_checkCallingOrSelfUriPermission(Uri uri, int modeFlags) {
        return super.checkCallingOrSelfUriPermission(uri, modeFlags);
    }

    /**
     * Outside an incoming IPC this returns PERMISSION_DENIED, unlike the CallingOrSelf variant
     * above.
     */
    public int super_ctx_checkCallingPermission(String permission) {
        return super.checkCallingPermission(permission);
    }

    public int super_ctx_checkCallingUriPermission(Uri uri, int modeFlags) {
        return super.checkCallingUriPermission(uri, modeFlags);
    }

    /**
     * Checks an explicit pid and uid instead of the current caller.
     */
    public int super_ctx_checkPermission(String permission, int pid, int uid) {
        return super.checkPermission(permission, pid, uid);
    }

    public int super_ctx_checkSelfPermission(String permission) {
        return super.checkSelfPermission(permission);
    }

    public int super_ctx_checkUriPermission(Uri uri, int pid, int uid, int modeFlags) {
        return super.checkUriPermission(uri, pid, uid, modeFlags);
    }

    public int super_ctx_checkUriPermission(Uri uri, String readPermission, String writePermission, int pid, int uid,
            int modeFlags) {
        return super.checkUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags);
    }

    /**
     * Declares IOException, which every caller has to handle or pass on.
     */
    public void super_ctx_clearWallpaper() throws IOException {
        super.clearWallpaper();
    }

    public void super_ctx_closeContextMenu() {
        super.closeContextMenu();
    }

    public void super_ctx_closeOptionsMenu() {
        super.closeOptionsMenu();
    }

    /**
     * Returns a new context; this activity's own configuration stays unchanged.
     */
    public Context super_ctx_createConfigurationContext(Configuration overrideConfiguration) {
        return super.createConfigurationContext(overrideConfiguration);
    }

    /**
     * Throws NameNotFoundException when the package has no split with that name.
     */
    public Context super_ctx_createContextForSplit(String splitName) throws PackageManager.NameNotFoundException {
        return super.createContextForSplit(splitName);
    }

    public Context super_ctx_createDeviceProtectedStorageContext() {
        return super.createDeviceProtectedStorageContext();
    }

    public Context super_ctx_createDisplayContext(Display display) {
        return super.createDisplayContext(display);
    }

    /**
     * Throws NameNotFoundException when no package with that name is installed.
     */
    public Context super_ctx_createPackageContext(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return super.createPackageContext(packageName, flags);
    }

    /**
     * When the returned PendingIntent is sent, the result arrives in onActivityResult with this
     * requestCode.
     */
    public PendingIntent super_ctx_createPendingResult(int requestCode, Intent data, int flags) {
        return super.createPendingResult(requestCode, data, flags);
    }

    public String[] super_ctx_databaseList() {
        return super.databaseList();
    }

    public boolean super_ctx_deleteDatabase(String name) {
        return super.deleteDatabase(name);
    }

    /**
     * A name containing a path separator throws IllegalArgumentException; the result is false when
     * the file was missing or could not be deleted.
     */
    public boolean super_ctx_deleteFile(String name) {
        return super.deleteFile(name);
    }

    public boolean super_ctx_deleteSharedPreferences(String name) {
        return super.deleteSharedPreferences(name);
    }

    public boolean super_ctx_dispatchGenericMotionEvent(MotionEvent ev) {
        return super.dispatchGenericMotionEvent(ev);
    }

    /**
     * Returns true when the activity or one of its views consumed the key; the other dispatch
     * methods here report consumption the same way.
     */
    public boolean super_ctx_dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean super_ctx_dispatchKeyShortcutEvent(KeyEvent ev) {
        return super.dispatchKeyShortcutEvent(ev);
    }

    public boolean super_ctx_dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    public boolean super_ctx_dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public boolean super_ctx_dispatchTrackballEvent(MotionEvent ev) {
        return super.dispatchTrackballEvent(ev);
    }

    public void super_ctx_dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
    }

    /**
     * Throws SecurityException, carrying message, when neither the caller nor this process holds
     * the permission, and returns normally otherwise.
     */
    public void super_ctx_enforceCallingOrSelfPermission(String permission, String message) {
        super.enforceCallingOrSelfPermission(permission, message);
    }

    public void super_ctx_enforceCallingOrSelfUriPermission(Uri uri, int modeFlags, String message) {
        super.enforceCallingOrSelfUriPermission(uri, modeFlags, message);
    }

    public void super_ctx_enforceCallingPermission(String permission, String message) {
        super.enforceCallingPermission(permission, message);
    }

    public void super_ctx_enforceCallingUriPermission(Uri uri, int modeFlags, String message) {
        super.enforceCallingUriPermission(uri, modeFlags, message);
    }

    /**
     * Returns normally when the pid and uid hold the permission and throws SecurityException
     * otherwise, like the other enforce methods.
     */
    public void super_ctx_enforcePermission(String permission, int pid, int uid, String message) {
        super.enforcePermission(permission, pid, uid, message);
    }

    public void super_ctx_enforceUriPermission(Uri uri, int pid, int uid, int modeFlags, String message) {
        super.enforceUriPermission(uri, pid, uid, modeFlags, message);
    }

    public void super_ctx_enforceUriPermission(Uri uri, String readPermission, String writePermission, int pid,
            int uid, int modeFlags, String message) {
        super.enforceUriPermission(uri, readPermission, writePermission, pid, uid, modeFlags, message);
    }

    /**
     * Gives no result; the overload taking PictureInPictureParams reports whether the mode was
     * entered.
     */
    public void super_ctx_enterPictureInPictureMode() {
        super.enterPictureInPictureMode();
    }

    public boolean super_ctx_enterPictureInPictureMode(PictureInPictureParams params) {
        return super.enterPictureInPictureMode(params);
    }

    public String[] super_ctx_fileList() {
        return super.fileList();
    }

    public void super_ctx_finish() {
        super.finish();
    }

    /**
     * Finishes every activity this one started with startActivityForResult under that requestCode.
     */
    public void super_ctx_finishActivity(int requestCode) {
        super.finishActivity(requestCode);
    }

    public void super_ctx_finishActivityFromChild(android.app.Activity child, int requestCode) {
        super.finishActivityFromChild(child, requestCode);
    }

    /**
     * Also finishes the activities directly below this one in the task that share its affinity.
     */
    public void super_ctx_finishAffinity() {
        super.finishAffinity();
    }

    /**
     * Runs the exit transition first and then finishes; without one, it finishes at once.
     */
    public void super_ctx_finishAfterTransition() {
        super.finishAfterTransition();
    }

    /**
     * Finishes the activity and also removes its whole task.
     */
    public void super_ctx_finishAndRemoveTask() {
        super.finishAndRemoveTask();
    }

    public void super_ctx_finishFromChild(android.app.Activity child) {
        super.finishFromChild(child);
    }

    public ActionBar super_ctx_getActionBar() {
        return super.getActionBar();
    }

    public ApplicationInfo super_ctx_getApplicationInfo() {
        return super.getApplicationInfo();
    }

    public AssetManager super_ctx_getAssets() {
        return super.getAssets();
    }

    public Context super_ctx_getBaseContext() {
        return super.getBaseContext();
    }

    public File super_ctx_getCacheDir() {
        return super.getCacheDir();
    }

    /**
     * Null unless this activity was started through startActivityForResult.
     */
    public ComponentName super_ctx_getCallingActivity() {
        return super.getCallingActivity();
    }

    /**
     * Likewise null when the activity was not started for a result.
     */
    public String super_ctx_getCallingPackage() {
        return super.getCallingPackage();
    }

    public int super_ctx_getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    public ClassLoader super_ctx_getClassLoader() {
        return super.getClassLoader();
    }

    public File super_ctx_getCodeCacheDir() {
        return super.getCodeCacheDir();
    }

    public ComponentName super_ctx_getComponentName() {
        return super.getComponentName();
    }

    public ContentResolver super_ctx_getContentResolver() {
        return super.getContentResolver();
    }

    public Scene super_ctx_getContentScene() {
        return super.getContentScene();
    }

    public TransitionManager super_ctx_getContentTransitionManager() {
        return super.getContentTransitionManager();
    }

    /**
     * Returns the child activity currently shown by the embedded activity manager, which can be
     * null before any tab is shown.
     */
    public android.app.Activity super_ctx_getCurrentActivity() {
        return super.getCurrentActivity();
    }

    /**
     * Null when nothing in the window has focus.
     */
    public View super_ctx_getCurrentFocus() {
        return super.getCurrentFocus();
    }

    public File super_ctx_getDataDir() {
        return super.getDataDir();
    }

    public File super_ctx_getDatabasePath(String name) {
        return super.getDatabasePath(name);
    }

    /**
     * Creates the directory when it is missing; the framework stores it under the name prefixed
     * with app_.
     */
    public File super_ctx_getDir(String name, int mode) {
        return super.getDir(name, mode);
    }

    /**
     * Null when shared external storage is not available.
     */
    public File super_ctx_getExternalCacheDir() {
        return super.getExternalCacheDir();
    }

    /**
     * Entries in the array can be null for storage volumes that are not mounted.
     */
    public File[] super_ctx_getExternalCacheDirs() {
        return super.getExternalCacheDirs();
    }

    /**
     * A null type gives the root of the app's external files directory.
     */
    public File super_ctx_getExternalFilesDir(String type) {
        return super.getExternalFilesDir(type);
    }

    public File[] super_ctx_getExternalFilesDirs(String type) {
        return super.getExternalFilesDirs(type);
    }

    public File[] super_ctx_getExternalMediaDirs() {
        return super.getExternalMediaDirs();
    }

    public File super_ctx_getFileStreamPath(String name) {
        return super.getFileStreamPath(name);
    }

    public File super_ctx_getFilesDir() {
        return super.getFilesDir();
    }

    public FragmentManager super_ctx_getFragmentManager() {
        return super.getFragmentManager();
    }

    public Intent super_ctx_getIntent() {
        return super.getIntent();
    }

    /**
     * Null unless the previous instance returned an object from onRetainNonConfigurationInstance
     * across a configuration change.
     */
    public Object super_ctx_getLastNonConfigurationInstance() {
        return super.getLastNonConfigurationInstance();
    }

    public LayoutInflater super_ctx_getLayoutInflater() {
        return super.getLayoutInflater();
    }

    public LoaderManager super_ctx_getLoaderManager() {
        return super.getLoaderManager();
    }

    public String super_ctx_getLocalClassName() {
        return super.getLocalClassName();
    }

    public Executor super_ctx_getMainExecutor() {
        return super.getMainExecutor();
    }

    public Looper super_ctx_getMainLooper() {
        return super.getMainLooper();
    }

    public int super_ctx_getMaxNumPictureInPictureActions() {
        return super.getMaxNumPictureInPictureActions();
    }

    public MenuInflater super_ctx_getMenuInflater() {
        return super.getMenuInflater();
    }

    public File super_ctx_getNoBackupFilesDir() {
        return super.getNoBackupFilesDir();
    }

    public File super_ctx_getObbDir() {
        return super.getObbDir();
    }

    public File[] super_ctx_getObbDirs() {
        return super.getObbDirs();
    }

    public String super_ctx_getPackageCodePath() {
        return super.getPackageCodePath();
    }

    public PackageManager super_ctx_getPackageManager() {
        return super.getPackageManager();
    }

    public String super_ctx_getPackageName() {
        return super.getPackageName();
    }

    public String super_ctx_getPackageResourcePath() {
        return super.getPackageResourcePath();
    }

    public Intent super_ctx_getParentActivityIntent() {
        return super.getParentActivityIntent();
    }

    /**
     * Backed by a preferences file named after getLocalClassName, so the preferences belong to
     * this activity class.
     */
    public SharedPreferences super_ctx_getPreferences(int mode) {
        return super.getPreferences(mode);
    }

    public Uri super_ctx_getReferrer() {
        return super.getReferrer();
    }

    public int super_ctx_getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    public Resources super_ctx_getResources() {
        return super.getResources();
    }

    public SharedPreferences super_ctx_getSharedPreferences(String name, int mode) {
        return super.getSharedPreferences(name, mode);
    }

    /**
     * Returns null for a name that is not a known system service.
     */
    public Object super_ctx_getSystemService(String name) {
        return super.getSystemService(name);
    }

    public String super_ctx_getSystemServiceName(Class<?> serviceClass) {
        return super.getSystemServiceName(serviceClass);
    }

    public int super_ctx_getTaskId() {
        return super.getTaskId();
    }

    public Resources.Theme super_ctx_getTheme() {
        return super.getTheme();
    }

    public VoiceInteractor super_ctx_getVoiceInteractor() {
        return super.getVoiceInteractor();
    }

    public Drawable super_ctx_getWallpaper() {
        return super.getWallpaper();
    }

    public int super_ctx_getWallpaperDesiredMinimumHeight() {
        return super.getWallpaperDesiredMinimumHeight();
    }

    public int super_ctx_getWallpaperDesiredMinimumWidth() {
        return super.getWallpaperDesiredMinimumWidth();
    }

    public Window super_ctx_getWindow() {
        return super.getWindow();
    }

    public WindowManager super_ctx_getWindowManager() {
        return super.getWindowManager();
    }

    public void super_ctx_grantUriPermission(String toPackage, Uri uri, int modeFlags) {
        super.grantUriPermission(toPackage, uri, modeFlags);
    }

    public boolean super_ctx_hasWindowFocus() {
        return super.hasWindowFocus();
    }

    public void super_ctx_invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
    }

    public boolean super_ctx_isActivityTransitionRunning() {
        return super.isActivityTransitionRunning();
    }

    /**
     * True while the activity is being destroyed because of a configuration change, so state that
     * will be needed again can be kept.
     */
    public boolean super_ctx_isChangingConfigurations() {
        return super.isChangingConfigurations();
    }

    public boolean super_ctx_isDestroyed() {
        return super.isDestroyed();
    }

    public boolean super_ctx_isDeviceProtectedStorage() {
        return super.isDeviceProtectedStorage();
    }

    /**
     * True once finish has been called or the activity is otherwise finishing.
     */
    public boolean super_ctx_isFinishing() {
        return super.isFinishing();
    }

    public boolean super_ctx_isImmersive() {
        return super.isImmersive();
    }

    public boolean super_ctx_isInMultiWindowMode() {
        return super.isInMultiWindowMode();
    }

    public boolean super_ctx_isInPictureInPictureMode() {
        return super.isInPictureInPictureMode();
    }

    public boolean super_ctx_isLocalVoiceInteractionSupported() {
        return super.isLocalVoiceInteractionSupported();
    }

    public boolean super_ctx_isRestricted() {
        return super.isRestricted();
    }

    public boolean super_ctx_isTaskRoot() {
        return super.isTaskRoot();
    }

    public boolean super_ctx_isVoiceInteraction() {
        return super.isVoiceInteraction();
    }

    public boolean super_ctx_isVoiceInteractionRoot() {
        return super.isVoiceInteractionRoot();
    }

    public boolean super_ctx_moveDatabaseFrom(Context sourceContext, String name) {
        return super.moveDatabaseFrom(sourceContext, name);
    }

    public boolean super_ctx_moveSharedPreferencesFrom(Context sourceContext, String name) {
        return super.moveSharedPreferencesFrom(sourceContext, name);
    }

    /**
     * With nonRoot false the move happens only when this activity is the root of its task; the
     * result says whether the task moved.
     */
    public boolean super_ctx_moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Returns false when up navigation could not reach an existing activity, leaving the caller to
     * fall back.
     */
    public boolean super_ctx_navigateUpTo(Intent upIntent) {
        return super.navigateUpTo(upIntent);
    }

    public boolean super_ctx_navigateUpToFromChild(android.app.Activity child, Intent upIntent) {
        return super.navigateUpToFromChild(child, upIntent);
    }

    public void super_ctx_onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    public void super_ctx_onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    public void super_ctx_onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * resultCode is normally Activity.RESULT_OK (-1) or RESULT_CANCELED (0), unless the started
     * activity set a custom code.
     */
    public void super_ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void super_ctx_onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    public void super_ctx_onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    public void super_ctx_onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The inherited behaviour finishes the activity when nothing else consumes the back press.
     */
    public void super_ctx_onBackPressed() {
        super.onBackPressed();
    }

    public void super_ctx_onChildTitleChanged(android.app.Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
    }

    public void super_ctx_onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void super_ctx_onContentChanged() {
        super.onContentChanged();
    }

    public boolean super_ctx_onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    public void super_ctx_onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    /**
     * Reaching Activity.onCreate through this method counts as calling through to super, which the
     * framework checks after onCreate returns.
     */
    public void super_ctx_onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void super_ctx_onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    public void super_ctx_onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    public CharSequence super_ctx_onCreateDescription() {
        return super.onCreateDescription();
    }

    /**
     * The inherited implementation returns null, so no dialog is created for the id.
     */
    public Dialog super_ctx_onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    public Dialog super_ctx_onCreateDialog(int id, Bundle args) {
        return super.onCreateDialog(id, args);
    }

    public void super_ctx_onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateNavigateUpTaskStack(builder);
    }

    /**
     * The menu is displayed only when this returns true.
     */
    public boolean super_ctx_onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean super_ctx_onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    public View super_ctx_onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    public boolean super_ctx_onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    /**
     * Returning null lets the LayoutInflater create the view by its own rules.
     */
    public View super_ctx_onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View super_ctx_onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * As with onCreate, the framework requires this call through to super; an override that skips
     * it gets SuperNotCalledException.
     */
    public void super_ctx_onDestroy() {
        super.onDestroy();
    }

    public void super_ctx_onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void super_ctx_onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
    }

    public boolean super_ctx_onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    /**
     * Returns true when the key was handled; for the back key the inherited code starts tracking
     * the event so that the key-up can act on release.
     */
    public boolean super_ctx_onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public boolean super_ctx_onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    public boolean super_ctx_onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    public boolean super_ctx_onKeyShortcut(int keyCode, KeyEvent event) {
        return super.onKeyShortcut(keyCode, event);
    }

    public boolean super_ctx_onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public void super_ctx_onLocalVoiceInteractionStarted() {
        super.onLocalVoiceInteractionStarted();
    }

    public void super_ctx_onLocalVoiceInteractionStopped() {
        super.onLocalVoiceInteractionStopped();
    }

    /**
     * Called when the system as a whole is low on memory; dropping caches here reduces the
     * process's footprint.
     */
    public void super_ctx_onLowMemory() {
        super.onLowMemory();
    }

}

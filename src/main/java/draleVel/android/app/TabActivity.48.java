/*
 * Lets callers reach the android.app.TabActivity implementations of many Activity and Context
 * methods, including those it inherits, through methods named with a super_ctx_ or super$ prefix
 * on the platform name. Each body is a single super call that passes its arguments through in the
 * same order and returns the superclass result, so any override of the same platform method in a
 * subclass is not run. The class holds no fields of its own, so every effect lands on the
 * activity's own state. Call order matters only as far as the platform requires it for the
 * underlying Activity method.
 */
package draleVel.android.app;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.app.SharedElementCallback;
import android.app.TaskStackBuilder;
import android.app.assist.AssistContent;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.transition.TransitionManager;
import android.view.ActionMode;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toolbar;

import citrix.CtxPluginAnnotation;
import com.pelvaro.mdx.hooks.HookContext;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/*
 * Forwarding wrappers that call the superclass implementations of activity
 * lifecycle, menu, window, broadcast, dialog and transition methods.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * The boolean comes straight from the superclass. For menu and panel callbacks, true means the
     * item or panel was handled and false lets dispatch continue to the next handler.
     */
    public boolean super_ctx_onMenuItemSelected(int arg0, MenuItem arg1) {return super.onMenuItemSelected(arg0, arg1);}
    public boolean super_ctx_onMenuOpened(int arg0, Menu arg1) {return super.onMenuOpened(arg0, arg1);}
    /**
     * Each of the two overloads goes to the superclass overload with the same parameter list, so
     * the caller picks which platform signature runs by the arguments it passes.
     */
    public void super_ctx_onMultiWindowModeChanged(boolean arg0) {super.onMultiWindowModeChanged(arg0);}
    public void super_ctx_onMultiWindowModeChanged(boolean arg0,Configuration arg1) {super.onMultiWindowModeChanged(arg0, arg1);}
    public boolean super_ctx_onNavigateUp() {return super.onNavigateUp();}
    public boolean super_ctx_onNavigateUpFromChild(android.app.Activity arg0) {return super.onNavigateUpFromChild(arg0);}
    /**
     * The superclass version does not replace the intent that getIntent returns; a caller that
     * wants the new intent to stick also has to go through super_ctx_setIntent.
     */
    public void super_ctx_onNewIntent(Intent arg0) {super.onNewIntent(arg0);}
    public boolean super_ctx_onOptionsItemSelected(android.view.MenuItem arg0) {return super.onOptionsItemSelected(arg0);}
    public void super_ctx_onOptionsMenuClosed(Menu arg0) {super.onOptionsMenuClosed(arg0);}
    public void super_ctx_onPanelClosed(int arg0, android.view.Menu arg1) {super.onPanelClosed(arg0, arg1);}
    /**
     * Activity's own lifecycle implementations record that they ran. An override of onPause,
     * onResume, onStart, onStop or onRestart that never reaches them, directly or through these
     * forwarders, makes the platform throw SuperNotCalledException.
     */
    public void super_ctx_onPause() {super.onPause();}
    public void super_ctx_onPictureInPictureModeChanged(boolean arg0) {super.onPictureInPictureModeChanged(arg0);}
    public void super_ctx_onPictureInPictureModeChanged(boolean arg0, Configuration arg1) {super.onPictureInPictureModeChanged(arg0, arg1);}
    /**
     * The PersistableBundle overload reaches the superclass version that takes persistent state,
     * which is a separate platform entry point from the Bundle-only one.
     */
    public void super_ctx_onPostCreate(Bundle arg0) {super.onPostCreate(arg0);}
    public void super_ctx_onPostCreate(Bundle arg0, PersistableBundle arg1) {super.onPostCreate(arg0, arg1);}
    public void super_ctx_onPostResume() {super.onPostResume();}
    /**
     * Both dialog overloads reach the superclass prepare step. The three-argument form also
     * carries the Bundle the dialog was requested with.
     */
    public void super_ctx_onPrepareDialog(int arg0, Dialog arg1) {super.onPrepareDialog(arg0, arg1);}
    public void super_ctx_onPrepareDialog(int arg0, Dialog arg1, Bundle arg2) {super.onPrepareDialog(arg0, arg1, arg2);}
    public void super_ctx_onPrepareNavigateUpTaskStack(TaskStackBuilder arg0) {super.onPrepareNavigateUpTaskStack(arg0);}
    /**
     * The result decides whether the options menu is shown; false from the superclass keeps it
     * hidden.
     */
    public boolean super_ctx_onPrepareOptionsMenu(Menu arg0) {return super.onPrepareOptionsMenu(arg0);}
    public boolean super_ctx_onPreparePanel(int arg0, View arg1, android.view.Menu arg2) {return super.onPreparePanel(arg0, arg1, arg2);}
    public void super_ctx_onProvideAssistContent(AssistContent arg0) {super.onProvideAssistContent(arg0);}
    public void super_ctx_onProvideAssistData(Bundle arg0) {super.onProvideAssistData(arg0);}
    public void super_ctx_onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> arg0, Menu arg1,int arg2) {super.onProvideKeyboardShortcuts(arg0, arg1, arg2);}
    /**
     * The Uri, which may be null, is returned exactly as the superclass produced it.
     */
    public Uri super_ctx_onProvideReferrer() {return super.onProvideReferrer();}
    /**
     * The request code and the two arrays reach the superclass unchanged; the permission names and
     * grant results are matched by index.
     */
    public void super_ctx_onRequestPermissionsResult(int arg0, String[] arg1,int[] arg2) {super.onRequestPermissionsResult(arg0, arg1, arg2);}
    public void super_ctx_onRestart() {super.onRestart();}
    /**
     * The superclass reads back the view hierarchy state that the save forwarders below wrote into
     * the same Bundle.
     */
    public void super_ctx_onRestoreInstanceState(Bundle arg0) {super.onRestoreInstanceState(arg0);}
    public void super_ctx_onRestoreInstanceState(Bundle arg0,PersistableBundle arg1) {super.onRestoreInstanceState(arg0, arg1);}
    public void super_ctx_onResume() {super.onResume();}
    /**
     * Whatever object the superclass retains, including null, is returned without being wrapped or
     * copied here.
     */
    public Object super_ctx_onRetainNonConfigurationInstance() {return super.onRetainNonConfigurationInstance();}
    /**
     * The superclass writes the window's view state into the Bundle given to it, so the caller's
     * Bundle is changed in place.
     */
    public void super_ctx_onSaveInstanceState(Bundle arg0) {super.onSaveInstanceState(arg0);}
    public void super_ctx_onSaveInstanceState(Bundle arg0,PersistableBundle arg1) {super.onSaveInstanceState(arg0, arg1);}
    /**
     * The no-argument and SearchEvent overloads each reach their own superclass version and return
     * its boolean.
     */
    public boolean super_ctx_onSearchRequested() {return super.onSearchRequested();}
    public boolean super_ctx_onSearchRequested(SearchEvent arg0) {return super.onSearchRequested(arg0);}
    public void super_ctx_onStart() {super.onStart();}
    public void super_ctx_onStateNotSaved() {super.onStateNotSaved();}
    public void super_ctx_onStop() {super.onStop();}
    public void super_ctx_onTitleChanged(CharSequence arg0, int arg1) {super.onTitleChanged(arg0, arg1);}
    /**
     * false from the superclass means the event was not consumed.
     */
    public boolean super_ctx_onTouchEvent(android.view.MotionEvent arg0) {return super.onTouchEvent(arg0);}
    public boolean super_ctx_onTrackballEvent(android.view.MotionEvent arg0) {return super.onTrackballEvent(arg0);}
    public void super_ctx_onTrimMemory(int arg0) {super.onTrimMemory(arg0);}
    public void super_ctx_onUserInteraction() {super.onUserInteraction();}
    public void super_ctx_onUserLeaveHint() {super.onUserLeaveHint();}
    public void super_ctx_onVisibleBehindCanceled() {super.onVisibleBehindCanceled();}
    /**
     * The LayoutParams object goes to the superclass as it is.
     */
    public void super_ctx_onWindowAttributesChanged(WindowManager.LayoutParams arg0) {super.onWindowAttributesChanged(arg0);}
    public void super_ctx_onWindowFocusChanged(boolean arg0) {super.onWindowFocusChanged(arg0);}
    /**
     * The superclass may return null when no action mode is started; that null reaches the caller.
     */
    public ActionMode super_ctx_onWindowStartingActionMode(ActionMode.Callback arg0, int arg1) {return super.onWindowStartingActionMode(arg0, arg1);}
    public ActionMode super_ctx_onWindowStartingActionMode(ActionMode.Callback arg0) {return super.onWindowStartingActionMode(arg0);}
    public void super_ctx_openContextMenu(View arg0) {super.openContextMenu(arg0);}
    /**
     * FileNotFoundException from the superclass is not caught here; it reaches the caller.
     */
    public FileInputStream super_ctx_openFileInput(String arg0) throws FileNotFoundException {return super.openFileInput(arg0);}
    public FileOutputStream super_ctx_openFileOutput(String arg0, int arg1) throws FileNotFoundException {return super.openFileOutput(arg0, arg1);}
    public void super_ctx_openOptionsMenu() {super.openOptionsMenu();}
    /**
     * The four-argument overload also passes the DatabaseErrorHandler; the three-argument one
     * leaves that choice to the superclass.
     */
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String arg0, int arg1,SQLiteDatabase.CursorFactory arg2, DatabaseErrorHandler arg3) {return super.openOrCreateDatabase(arg0, arg1, arg2, arg3);}
    public SQLiteDatabase super_ctx_openOrCreateDatabase(String arg0, int arg1,android.database.sqlite.SQLiteDatabase.CursorFactory arg2) {return super.openOrCreateDatabase(arg0, arg1, arg2);}
    /**
     * The two ints are the enter and exit animation resources, in that order, as the platform
     * method takes them.
     */
    public void super_ctx_overridePendingTransition(int arg0, int arg1) {super.overridePendingTransition(arg0, arg1);}
    public Drawable super_ctx_peekWallpaper() {return super.peekWallpaper();}
    public void super_ctx_postponeEnterTransition() {super.postponeEnterTransition();}
    /**
     * recreate on the superclass rebuilds the activity, so the lifecycle forwarders above may be
     * reached again on the new instance.
     */
    public void super_ctx_recreate() {super.recreate();}
    public void super_ctx_registerComponentCallbacks(ComponentCallbacks arg0) {super.registerComponentCallbacks(arg0);}
    public void super_ctx_registerForContextMenu(View arg0) {super.registerForContextMenu(arg0);}
    /**
     * The four overloads differ only in which of permission, Handler and flags they pass. Each
     * returns what the superclass returns, which is a matching sticky broadcast or null.
     */
    public Intent super_ctx_registerReceiver(BroadcastReceiver arg0, IntentFilter arg1,String arg2, Handler arg3) {return super.registerReceiver(arg0, arg1, arg2, arg3);}
    public Intent super_ctx_registerReceiver(BroadcastReceiver arg0, IntentFilter arg1,String arg2, Handler arg3, int arg4) {return super.registerReceiver(arg0, arg1, arg2, arg3, arg4);}
    public Intent super_ctx_registerReceiver(BroadcastReceiver arg0, IntentFilter arg1,int arg2) {return super.registerReceiver(arg0, arg1, arg2);}
    public Intent super_ctx_registerReceiver(BroadcastReceiver arg0, IntentFilter arg1) {return super.registerReceiver(arg0, arg1);}
    public boolean super_ctx_releaseInstance() {return super.releaseInstance();}
    /**
     * The sticky-broadcast removal forwarders hand the Intent, and for the AsUser form the
     * UserHandle, to the superclass unchanged.
     */
    public void super_ctx_removeStickyBroadcast(Intent arg0) {super.removeStickyBroadcast(arg0);}
    public void super_ctx_removeStickyBroadcastAsUser(Intent arg0, UserHandle arg1) {super.removeStickyBroadcastAsUser(arg0, arg1);}
    public void super_ctx_reportFullyDrawn() {super.reportFullyDrawn();}
    public DragAndDropPermissions super_ctx_requestDragAndDropPermissions(DragEvent arg0) {return super.requestDragAndDropPermissions(arg0);}
    public boolean super_ctx_requestVisibleBehind(boolean arg0) {return super.requestVisibleBehind(arg0);}
    public void super_ctx_revokeUriPermission(String arg0, Uri arg1,int arg2) {super.revokeUriPermission(arg0, arg1, arg2);}
    public void super_ctx_revokeUriPermission(Uri arg0, int arg1) {super.revokeUriPermission(arg0, arg1);}
    /**
     * The overload with a String passes it as the receiver permission; the one-argument form sends
     * without one.
     */
    public void super_ctx_sendBroadcast(Intent arg0, String arg1) {super.sendBroadcast(arg0, arg1);}
    public void super_ctx_sendBroadcast(Intent arg0) {super.sendBroadcast(arg0);}
    public void super_ctx_sendBroadcastAsUser(Intent arg0, UserHandle arg1,String arg2) {super.sendBroadcastAsUser(arg0, arg1, arg2);}
    public void super_ctx_sendBroadcastAsUser(Intent arg0, UserHandle arg1) {super.sendBroadcastAsUser(arg0, arg1);}
    /**
     * The last three arguments are the initial result code, data and extras the ordered broadcast
     * starts with, passed through in platform order.
     */
    public void super_ctx_sendOrderedBroadcast(Intent arg0,String arg1, BroadcastReceiver arg2, Handler arg3, int arg4,String arg5, Bundle arg6) {super.sendOrderedBroadcast(arg0, arg1, arg2, arg3, arg4, arg5, arg6);}
    public void super_ctx_sendOrderedBroadcast(Intent arg0, String arg1) {super.sendOrderedBroadcast(arg0, arg1);}
    /**
     * Same as the ordered broadcast above, with the UserHandle second, as the platform signature
     * has it.
     */
    public void super_ctx_sendOrderedBroadcastAsUser(Intent arg0,UserHandle arg1, String arg2, BroadcastReceiver arg3,Handler arg4, int arg5, String arg6, Bundle arg7) {super.sendOrderedBroadcastAsUser(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);}
    public void super_ctx_sendStickyBroadcast(Intent arg0) {super.sendStickyBroadcast(arg0);}
    public void super_ctx_sendStickyBroadcastAsUser(Intent arg0, UserHandle arg1) {super.sendStickyBroadcastAsUser(arg0, arg1);}
    /**
     * The sticky ordered forms carry no permission string, so their argument positions differ from
     * the ordered broadcasts above.
     */
    public void super_ctx_sendStickyOrderedBroadcast(Intent arg0,BroadcastReceiver arg1, Handler arg2, int arg3, String arg4,Bundle arg5) {super.sendStickyOrderedBroadcast(arg0, arg1, arg2, arg3, arg4, arg5);}
    public void super_ctx_sendStickyOrderedBroadcastAsUser(Intent arg0,UserHandle arg1, BroadcastReceiver arg2, Handler arg3,int arg4, String arg5, Bundle arg6) {super.sendStickyOrderedBroadcastAsUser(arg0, arg1, arg2, arg3, arg4, arg5, arg6);}
    public void super_ctx_setActionBar(Toolbar arg0) {super.setActionBar(arg0);}
    public void super_ctx_setContentTransitionManager(TransitionManager arg0) {super.setContentTransitionManager(arg0);}
    /**
     * The three overloads take a View with LayoutParams, a bare View, or a layout resource id.
     * Each reaches the matching superclass overload.
     */
    public void super_ctx_setContentView(View arg0, ViewGroup.LayoutParams arg1) {super.setContentView(arg0, arg1);}
    public void super_ctx_setContentView(View arg0) {super.setContentView(arg0);}
    public void super_ctx_setContentView(int arg0) {super.setContentView(arg0);}
    public void super_ctx_setEnterSharedElementCallback(SharedElementCallback arg0) {super.setEnterSharedElementCallback(arg0);}
    public void super_ctx_setExitSharedElementCallback(SharedElementCallback arg0) {super.setExitSharedElementCallback(arg0);}
    public void super_ctx_setFinishOnTouchOutside(boolean arg0) {super.setFinishOnTouchOutside(arg0);}
    public void super_ctx_setImmersive(boolean arg0) {super.setImmersive(arg0);}
    /**
     * The Intent given here is what getIntent returns from then on.
     */
    public void super_ctx_setIntent(Intent arg0) {super.setIntent(arg0);}
    public void super_ctx_setPictureInPictureParams(PictureInPictureParams arg0) {super.setPictureInPictureParams(arg0);}
    /**
     * The int is one of the platform orientation constants; it is not checked here.
     */
    public void super_ctx_setRequestedOrientation(int arg0) {super.setRequestedOrientation(arg0);}
    public void super_ctx_setShowWhenLocked(boolean arg0) {super.setShowWhenLocked(arg0);}
    public void super_ctx_setTaskDescription(ActivityManager.TaskDescription arg0) {super.setTaskDescription(arg0);}
    /**
     * The superclass theme is applied only to views inflated after this call.
     */
    public void super_ctx_setTheme(int arg0) {super.setTheme(arg0);}
    public void super_ctx_setTitle(CharSequence arg0) {super.setTitle(arg0);}
    public void super_ctx_setTitle(int arg0) {super.setTitle(arg0);}
    public void super_ctx_setTitleColor(int arg0) {super.setTitleColor(arg0);}
    public void super_ctx_setTurnScreenOn(boolean arg0) {super.setTurnScreenOn(arg0);}
    public void super_ctx_setVisible(boolean arg0) {super.setVisible(arg0);}
    /**
     * PackageManager.NameNotFoundException from the superclass propagates to the caller.
     */
    public void super_ctx_setVrModeEnabled(boolean arg0,ComponentName arg1) throws PackageManager.NameNotFoundException {super.setVrModeEnabled(arg0, arg1);}
    /**
     * Both wallpaper overloads let IOException from the superclass propagate.
     */
    public void super_ctx_setWallpaper(InputStream arg0) throws IOException {super.setWallpaper(arg0);}
    public void super_ctx_setWallpaper(Bitmap arg0) throws IOException {super.setWallpaper(arg0);}
    /**
     * The boolean comes straight from the superclass.
     */
    public boolean super_ctx_shouldShowRequestPermissionRationale(String arg0) {return super.shouldShowRequestPermissionRationale(arg0);}
    public boolean super_ctx_shouldUpRecreateTask(Intent arg0) {return super.shouldUpRecreateTask(arg0);}
    public boolean super_ctx_showAssist(Bundle arg0) {return super.showAssist(arg0);}
    public void super_ctx_showLockTaskEscapeMessage() {super.showLockTaskEscapeMessage();}
    /**
     * The overload with an int passes the action mode type; the superclass result, possibly null,
     * is returned.
     */
    public ActionMode super_ctx_startActionMode(ActionMode.Callback arg0, int arg1) {return super.startActionMode(arg0, arg1);}
    public ActionMode super_ctx_startActionMode(ActionMode.Callback arg0) {return super.startActionMode(arg0);}
    /**
     * The request code goes through unchanged; the platform sends no result back for a negative
     * code.
     */
    public void super_ctx_startActivityForResult(Intent arg0, int arg1, Bundle arg2) {super.startActivityForResult(arg0, arg1, arg2);}
    public void super_ctx_startActivityForResult(Intent arg0, int arg1) {super.startActivityForResult(arg0, arg1);}
    /**
     * The ComponentName, or null, comes straight from the superclass.
     */
    public ComponentName super_ctx_startForegroundService(Intent arg0) {return super.startForegroundService(arg0);}
    public boolean super_ctx_startInstrumentation(ComponentName arg0, String arg1, Bundle arg2) {return super.startInstrumentation(arg0, arg1, arg2);}
    /**
     * IntentSender.SendIntentException propagates from all six startIntentSender forwarders rather
     * than being handled here.
     */
    public void super_ctx_startIntentSender(IntentSender arg0, Intent arg1, int arg2,int arg3, int arg4, Bundle arg5) throws IntentSender.SendIntentException {super.startIntentSender(arg0, arg1, arg2, arg3, arg4, arg5);}
    public void super_ctx_startIntentSender(IntentSender arg0, Intent arg1, int arg2,int arg3, int arg4) throws IntentSender.SendIntentException {super.startIntentSender(arg0, arg1, arg2, arg3, arg4);}
    /**
     * The Bundle overload adds launch options; otherwise the arguments line up with the
     * six-argument form.
     */
    public void super_ctx_startIntentSenderForResult(IntentSender arg0, int arg1,Intent arg2, int arg3, int arg4, int arg5) throws IntentSender.SendIntentException {super.startIntentSenderForResult(arg0, arg1, arg2, arg3, arg4, arg5);}
    public void super_ctx_startIntentSenderForResult(IntentSender arg0, int arg1,Intent arg2, int arg3, int arg4, int arg5, Bundle arg6) throws IntentSender.SendIntentException {super.startIntentSenderForResult(arg0, arg1, arg2, arg3, arg4, arg5, arg6);}
    /**
     * The child Activity is passed first, followed by the same arguments as
     * startIntentSenderForResult.
     */
    public void super_ctx_startIntentSenderFromChild(android.app.Activity arg0, IntentSender arg1,int arg2, Intent arg3, int arg4, int arg5, int arg6, Bundle arg7) throws IntentSender.SendIntentException {super.startIntentSenderFromChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);}
    public void super_ctx_startIntentSenderFromChild(android.app.Activity arg0, IntentSender arg1,int arg2, Intent arg3, int arg4, int arg5, int arg6) throws IntentSender.SendIntentException {super.startIntentSenderFromChild(arg0, arg1, arg2, arg3, arg4, arg5, arg6);}
    public void super_ctx_startLocalVoiceInteraction(Bundle arg0) {super.startLocalVoiceInteraction(arg0);}
    /**
     * startLockTask and stopLockTask are separate forwarders; nothing here pairs or counts them.
     */
    public void super_ctx_startLockTask() {super.startLockTask();}
    /**
     * A Cursor handed to startManagingCursor stays tied to the activity's lifecycle until
     * stopManagingCursor is called with the same object.
     */
    public void super_ctx_startManagingCursor(Cursor arg0) {super.startManagingCursor(arg0);}
    /**
     * The superclass returns false when no further matching activity exists.
     */
    public boolean super_ctx_startNextMatchingActivity(Intent arg0, Bundle arg1) {return super.startNextMatchingActivity(arg0, arg1);}
    public boolean super_ctx_startNextMatchingActivity(Intent arg0) {return super.startNextMatchingActivity(arg0);}
    public void super_ctx_startPostponedEnterTransition() {super.startPostponedEnterTransition();}
    /**
     * The arguments keep the platform order: initial query, select-initial-query flag, app data
     * Bundle, global-search flag.
     */
    public void super_ctx_startSearch(String arg0, boolean arg1,Bundle arg2, boolean arg3) {super.startSearch(arg0, arg1, arg2, arg3);}
    /**
     * The ComponentName, or null, comes straight from the superclass.
     */
    public ComponentName super_ctx_startService(Intent arg0) {return super.startService(arg0);}
    public void super_ctx_stopLocalVoiceInteraction() {super.stopLocalVoiceInteraction();}
    public void super_ctx_stopLockTask() {super.stopLockTask();}
    public void super_ctx_stopManagingCursor(Cursor arg0) {super.stopManagingCursor(arg0);}
    /**
     * The boolean from the superclass is returned unchanged.
     */
    public boolean super_ctx_stopService(Intent arg0) {return super.stopService(arg0);}
    public void super_ctx_takeKeyEvents(boolean arg0) {super.takeKeyEvents(arg0);}
    public void super_ctx_triggerSearch(String arg0, Bundle arg1) {super.triggerSearch(arg0, arg1);}
    /**
     * The ServiceConnection has to be the same object that was bound earlier; it is passed through
     * as it is.
     */
    public void super_ctx_unbindService(ServiceConnection arg0) {super.unbindService(arg0);}
    public void super_ctx_unregisterComponentCallbacks(ComponentCallbacks arg0) {super.unregisterComponentCallbacks(arg0);}
    public void super_ctx_unregisterForContextMenu(View arg0) {super.unregisterForContextMenu(arg0);}
    /**
     * Pairs with the registerReceiver forwarders above. The same receiver object that was
     * registered must be passed here.
     */
    public void super_ctx_unregisterReceiver(BroadcastReceiver arg0) {super.unregisterReceiver(arg0);}
    /**
     * These super$ methods are private, so only code inside this class can call them; like the
     * public forwarders, each reaches the superclass implementation.
     */
    private Context super$getApplicationContext() {return super.getApplicationContext();}
    private void super$startActivities(Intent[] arg0) {super.startActivities(arg0);}
    private void super$startActivities(Intent[] arg0, Bundle arg1) {super.startActivities(arg0, arg1);}
    /**
     * The Fragment, request code and optional Bundle go to the superclass in platform order.
     */
    private void super$startActivityFromFragment(android.app.Fragment arg0, Intent arg1, int arg2) {super.startActivityFromFragment(arg0, arg1, arg2);}
    private void super$startActivityFromFragment(android.app.Fragment arg0, Intent arg1, int arg2, Bundle arg3) {super.startActivityFromFragment(arg0, arg1, arg2, arg3);}
    /**
     * The boolean from the superclass is returned unchanged.
     */
    private boolean super$startActivityIfNeeded(Intent arg0, int arg1, Bundle arg2) {return super.startActivityIfNeeded(arg0, arg1, arg2);}
    /**
     * The one- and two-argument forms reach the matching superclass overloads, the second adding a
     * Bundle of launch options.
     */
    private void super$startActivity(Intent arg0) {super.startActivity(arg0);}
    private void super$startActivity(Intent arg0, Bundle arg1) {super.startActivity(arg0, arg1);}
}

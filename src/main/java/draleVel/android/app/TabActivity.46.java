/*
 * Exposes the stock behavior of android.app.TabActivity and its Activity and Context ancestors
 * under ctx_-prefixed names, so a caller holding this object can reach the framework
 * implementation of a callback or service call. Each method is a single pass-through: its
 * arguments go unchanged to the matching super method, and the return value or checked exception
 * comes back unchanged. Because the call uses super, it lands on the framework code even when a
 * subclass of this class overrides the same method. The class declares no fields and keeps no
 * state of its own, so these calls follow only the ordering rules the framework itself imposes.
 */
package draleVel.android.app;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import citrix.CtxPluginAnnotation;
import com.pelvaro.mdx.hooks.HookContext;
import java.io.FileNotFoundException;
import java.io.IOException;

/*
  Extends android.app.TabActivity and implements com.pelvaro.mdx.hooks.HookContext.
  Each ctx_ method invokes the matching super class method directly, e.g.
  ctx_superClassMethod(param) calls super.superClassMethod(param).
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext{

       /**
        * A false result means the task was not moved, for example when nonRoot is false and this
        * activity is not the root of its task.
        */
       public boolean ctx_moveTaskToBack(boolean nonRoot){
                return super.moveTaskToBack(nonRoot);
       }
       /**
        * The framework's boolean is returned untouched, so a caller that ignores it cannot tell
        * whether up navigation actually happened.
        */
       public boolean ctx_navigateUpTo(final android.content.Intent upIntent){
                return super.navigateUpTo(upIntent);
       }
       /**
        * The child activity is handed over as-is, so the framework resolves up navigation on the
        * child's behalf rather than this activity's.
        */
       public boolean ctx_navigateUpToFromChild(final android.app.Activity child, final android.content.Intent upIntent){
                return super.navigateUpToFromChild(child, upIntent);
       }
       /**
        * Only the framework's own handling runs here; any onActionModeFinished override in a
        * subclass is skipped on this path.
        */
       public void ctx_onActionModeFinished(final android.view.ActionMode mode){
              super.onActionModeFinished(mode);
       }
       public void ctx_onActionModeStarted(final android.view.ActionMode mode){
              super.onActionModeStarted(mode);
       }
       /**
        * resultCode and data describe the activity being returned from during a shared element
        * transition and are passed on without inspection.
        */
       public void ctx_onActivityReenter(final int resultCode, final android.content.Intent data){
              super.onActivityReenter(resultCode, data);
       }
       /**
        * Stays protected like the framework callback, so only subclasses and classes in this
        * package can call it.
        */
       protected void ctx_onActivityResult(final int requestCode, final int resultCode, 
           final android.content.Intent data){
            super.onActivityResult(requestCode, resultCode, data);
       }
       /**
        * first tells the framework whether this is the first theme applied, which it uses when
        * applying resid to theme.
        */
       protected void ctx_onApplyThemeResource(final android.content.res.Resources.Theme theme, 
           final int resid, final boolean first){
           super.onApplyThemeResource(theme, resid, first);
       }
       public void ctx_onAttachFragment(final android.app.Fragment fragment){
            super.onAttachFragment(fragment);
       }
       public void ctx_onAttachedToWindow(){
           super.onAttachedToWindow(); 
       }
       /**
        * Runs the framework's back handling directly, bypassing any back-press override a subclass
        * adds.
        */
       public void ctx_onBackPressed(){
           super.onBackPressed();
       }
       protected void ctx_onChildTitleChanged(final android.app.Activity childActivity, final CharSequence title){
           super.onChildTitleChanged(childActivity, title);
       }
       /**
        * The new configuration goes straight to the framework; nothing here compares it with the
        * previous one.
        */
       public void ctx_onConfigurationChanged(final Configuration newConfiguration){
           super.onConfigurationChanged(newConfiguration);
       }
       /**
        * TabActivity's content-changed handling is where the TabHost with id android.R.id.tabhost
        * is looked up, and the framework throws a RuntimeException if the content view lacks one.
        */
       public void ctx_onContentChanged(){
           super.onContentChanged();
       }
       /**
        * Returns true when the framework consumed the selection, false to let normal processing
        * continue.
        */
       public boolean ctx_onContextItemSelected(final android.view.MenuItem item){
           return super.onContextItemSelected(item);
       }
       public void ctx_onContextMenuClosed(final android.view.Menu menu){
           super.onContextMenuClosed(menu);
       }
       /**
        * Lifecycle callbacks such as onCreate must reach the Activity implementation or the
        * framework throws SuperNotCalledException; this call reaches it directly.
        */
       protected void ctx_onCreate(final android.os.Bundle savedInstanceState){
           super.onCreate(savedInstanceState);
       }
       /**
        * The PersistableBundle is only meaningful for activities declared to persist across
        * reboots; for others the framework passes it as null.
        */
       public void ctx_onCreate(final android.os.Bundle savedInstanceState, final android.os.PersistableBundle persistentState){
           super.onCreate(savedInstanceState, persistentState);
       }
       public void ctx_onCreateContextMenu(final android.view.ContextMenu menu, final android.view.View v,
           final android.view.ContextMenu.ContextMenuInfo menuInfo){
           super.onCreateContextMenu(menu, v, menuInfo);
       }
       public CharSequence ctx_onCreateDescription(){
           return super.onCreateDescription();
       }
       /**
        * The framework's base implementation returns null for ids it does not know, so callers
        * must check the result before showing it.
        */
       protected android.app.Dialog ctx_onCreateDialog(final int id){
           return super.onCreateDialog(id);
       }
       protected android.app.Dialog ctx_onCreateDialog(final int id, final android.os.Bundle args){
           return super.onCreateDialog(id, args);
       }
       public void ctx_onCreateNavigateUpTaskStack(android.app.TaskStackBuilder builder){
           super.onCreateNavigateUpTaskStack(builder);
       }
       public boolean ctx_onCreateOptionsMenu(android.view.Menu menu){
             return super.onCreateOptionsMenu(menu);
       }
       public boolean ctx_onCreatePanelMenu(final int featureId, final android.view.Menu menu){
             return super.onCreatePanelMenu(featureId, menu);
       }
       /**
        * A null result leaves the framework to build its default panel view for featureId.
        */
       public android.view.View ctx_onCreatePanelView(final int featureId){
           return super.onCreatePanelView(featureId);
       }
       public boolean ctx_onCreateThumbnail(final android.graphics.Bitmap outBitmap, android.graphics.Canvas canvas){
           return super.onCreateThumbnail(outBitmap, canvas);
       }
       /**
        * A null result leaves creation of the named view to the layout inflater.
        */
       public android.view.View ctx_onCreateView(final android.view.View parent, final String name,
           final android.content.Context context, final android.util.AttributeSet attrs){
           return super.onCreateView(parent, name, context, attrs);
       }
       public android.view.View ctx_onCreateView(final String name, final android.content.Context context, final android.util.AttributeSet attrs){
           return super.onCreateView(name, context, attrs);
       }
       /**
        * Protected like the framework lifecycle method it reaches; the framework expects its
        * destroy handling to run exactly once.
        */
       protected void ctx_onDestroy(){
           super.onDestroy();
       }
       public void ctx_onDetachedFromWindow(){
           super.onDetachedFromWindow();
       }
       public void ctx_onEnterAnimationComplete(){
           super.onEnterAnimationComplete();
       }
       /**
        * Returns true when the event was consumed; false lets the event continue to other
        * handlers.
        */
       public boolean ctx_onGenericMotionEvent(final android.view.MotionEvent event){
           return super.onGenericMotionEvent(event);
       }
       /**
        * Key callbacks report consumption through the boolean; false lets the key event propagate
        * further.
        */
       public boolean ctx_onKeyDown(final int keyCode, final android.view.KeyEvent event){
           return super.onKeyDown(keyCode, event);
       }
       public boolean ctx_onKeyLongPress(final int keyCode, final android.view.KeyEvent event){
           return super.onKeyLongPress(keyCode, event);
       }
       /**
        * repeatCount is the number of repeated key events the framework batched into this one
        * call.
        */
       public boolean ctx_onKeyMultiple(final int keyCode, final int repeatCount, final android.view.KeyEvent event){
           return super.onKeyMultiple(keyCode, repeatCount, event);
       }
       public boolean ctx_onKeyShortcut(final int keyCode, final android.view.KeyEvent event){
           return super.onKeyShortcut(keyCode, event);
       }
       public boolean ctx_onKeyUp(final int keyCode, final android.view.KeyEvent event){
           return super.onKeyUp(keyCode, event);
       }
       public void ctx_onLocalVoiceInteractionStarted(){
           super.onLocalVoiceInteractionStarted();
       }
       public void ctx_onLocalVoiceInteractionStopped(){
           super.onLocalVoiceInteractionStopped();
       }
       /**
        * Shares the framework's low-memory path with the callbacks registered through
        * registerComponentCallbacks.
        */
       public void ctx_onLowMemory(){
           super.onLowMemory();
       }
       /**
        * featureId names the panel the item came from, so one method serves both the options and
        * context menu panels.
        */
       public boolean ctx_onMenuItemSelected(final int featureId, final android.view.MenuItem item){
           return super.onMenuItemSelected(featureId, item);
       }
       public boolean ctx_onMenuOpened(final int featureId, final android.view.Menu menu){
           return super.onMenuOpened(featureId, menu);
       }
       /**
        * The overload below also carries the configuration that accompanies the mode change.
        */
       public void ctx_onMultiWindowModeChanged(boolean isInMultiWindowMode){
           super.onMultiWindowModeChanged(isInMultiWindowMode);
       }
       public void ctx_onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig){
           super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
       }
       public boolean ctx_onNavigateUp(){
           return super.onNavigateUp();
       }
       public boolean ctx_onNavigateUpFromChild(android.app.Activity child){
           return super.onNavigateUpFromChild(child);
       }
       /**
        * The framework does not replace the intent returned by getIntent here; pair this with
        * ctx_setIntent if the new intent should become current.
        */
       protected void ctx_onNewIntent(final android.content.Intent intent){
           super.onNewIntent(intent);
       }
       /**
        * A false result tells the framework the item was not handled here, so it keeps looking for
        * a handler.
        */
       public boolean ctx_onOptionsItemSelected(final android.view.MenuItem item){
           return super.onOptionsItemSelected(item);
       }
       public void ctx_onOptionsMenuClosed(final android.view.Menu menu){
           super.onOptionsMenuClosed(menu);
       }
       public void ctx_onPanelClosed(final int featureId, final android.view.Menu menu){
           super.onPanelClosed(featureId, menu);
       }
       /**
        * Protected lifecycle pass-through; the framework requires its pause handling to run when
        * the activity leaves the foreground.
        */
       protected void ctx_onPause(){
           super.onPause();
       }
       public void ctx_onPictureInPictureModeChanged(boolean isInPictureInPictureMode){
           super.onPictureInPictureModeChanged(isInPictureInPictureMode);
       }
       public void ctx_onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig){
           super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
       }
       /**
        * The framework calls this after onStart and onRestoreInstanceState, once creation is
        * complete.
        */
       protected void ctx_onPostCreate(final android.os.Bundle savedInstanceState){
           super.onPostCreate(savedInstanceState);
       }
       public void ctx_onPostCreate(final android.os.Bundle savedInstanceState, final android.os.PersistableBundle persistentState){
           super.onPostCreate(savedInstanceState, persistentState);
       }
       protected void ctx_onPostResume(){
           super.onPostResume();
       }
       /**
        * Lets the framework reset a managed dialog before each time it is shown, unlike
        * onCreateDialog which runs once per id.
        */
       protected void ctx_onPrepareDialog(final int id, final android.app.Dialog dialog){
           super.onPrepareDialog(id, dialog);
       }
       protected void ctx_onPrepareDialog(final int id, final android.app.Dialog dialog, final android.os.Bundle args){
           super.onPrepareDialog(id, dialog, args);
       }
       public void ctx_onPrepareNavigateUpTaskStack(android.app.TaskStackBuilder builder){
           super.onPrepareNavigateUpTaskStack(builder);
       }
       /**
        * If the framework returns false the options menu is not shown.
        */
       public boolean ctx_onPrepareOptionsMenu(android.view.Menu menu){
           return super.onPrepareOptionsMenu(menu);
       }
       /**
        * featureId and view select the panel being prepared; a false result keeps the panel from
        * being displayed.
        */
       public boolean ctx_onPreparePanel(final int featureId, final android.view.View view, final android.view.Menu menu){
           return super.onPreparePanel(featureId, view, menu);
       }
       public void ctx_onProvideAssistContent(android.app.assist.AssistContent assist){
           super.onProvideAssistContent(assist);
       }
       public void ctx_onProvideAssistData(final android.os.Bundle data){
           super.onProvideAssistData(data);
       }
       /**
        * The framework adds its shortcut groups to data in place rather than returning a new list.
        */
       public void ctx_onProvideKeyboardShortcuts(final java.util.List<android.view.KeyboardShortcutGroup> data, final android.view.Menu menu, final int deviceId){
           super.onProvideKeyboardShortcuts(data, menu, deviceId);
       }
       /**
        * May return null, meaning no referrer is reported for this activity.
        */
       public android.net.Uri ctx_onProvideReferrer(){
           return super.onProvideReferrer();
       }
       /**
        * permissions and grantResults are parallel arrays, so grantResults at index i is the
        * outcome for permissions at index i; both arrays arrive empty when the request was
        * interrupted.
        */
       public void ctx_onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults){
           super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       }
       protected void ctx_onRestart(){
           super.onRestart();
       }
       /**
        * savedInstanceState is the bundle that was filled earlier through onSaveInstanceState.
        */
       protected void ctx_onRestoreInstanceState(final android.os.Bundle savedInstanceState){
           super.onRestoreInstanceState(savedInstanceState);
       }
       public void ctx_onRestoreInstanceState(final android.os.Bundle savedInstanceState, final android.os.PersistableBundle persistentState){
           super.onRestoreInstanceState(savedInstanceState, persistentState);
       }
       protected void ctx_onResume(){
           super.onResume();
       }
       public Object ctx_onRetainNonConfigurationInstance(){
           return super.onRetainNonConfigurationInstance();
       }
       /**
        * outState is filled in place; whatever is written comes back later through onCreate and
        * onRestoreInstanceState.
        */
       protected void ctx_onSaveInstanceState(final android.os.Bundle outState){
           super.onSaveInstanceState(outState);
       }
       public void ctx_onSaveInstanceState(final android.os.Bundle outState, final android.os.PersistableBundle outPersistentState){
           super.onSaveInstanceState(outState, outPersistentState);
       }
       /**
        * Returns false when the framework did not start a search.
        */
       public boolean ctx_onSearchRequested(){
           return super.onSearchRequested();
       }
       public boolean ctx_onSearchRequested(android.view.SearchEvent searchEvent){
           return super.onSearchRequested(searchEvent);
       }
       /**
        * Protected lifecycle pass-through that runs the framework's start handling after creation
        * or restart.
        */
       protected void ctx_onStart(){
           super.onStart();
       }
       public void ctx_onStateNotSaved(){
           super.onStateNotSaved();
       }
       protected void ctx_onStop(){
           super.onStop();
       }
       protected void ctx_onTitleChanged(CharSequence title, int color){
           super.onTitleChanged(title, color);
       }
       /**
        * Returns true only when the framework consumed the touch; otherwise the event is treated
        * as unhandled.
        */
       public boolean ctx_onTouchEvent(final android.view.MotionEvent event){
           return super.onTouchEvent(event);
       }
       public boolean ctx_onTrackballEvent(final android.view.MotionEvent event){
           return super.onTrackballEvent(event);
       }
       /**
        * level is one of the ComponentCallbacks2 TRIM_MEMORY constants and is passed unchanged.
        */
       public void ctx_onTrimMemory(int level){
           super.onTrimMemory(level);
       }
       public void ctx_onUserInteraction(){
           super.onUserInteraction();
       }
       /**
        * The framework calls this just before the activity goes to the background because of a
        * user choice such as pressing Home.
        */
       protected void ctx_onUserLeaveHint(){
           super.onUserLeaveHint();
       }
       public void ctx_onVisibleBehindCanceled(){
           super.onVisibleBehindCanceled();
       }
       public void ctx_onWindowAttributesChanged(final android.view.WindowManager.LayoutParams params){
           super.onWindowAttributesChanged(params);
       }
       public void ctx_onWindowFocusChanged(final boolean hasFocus){
           super.onWindowFocusChanged(hasFocus);
       }
       /**
        * A null result means the framework did not start an action mode for callback.
        */
       public android.view.ActionMode ctx_onWindowStartingActionMode(android.view.ActionMode.Callback callback){
           return super.onWindowStartingActionMode(callback);
       }
       /**
        * type distinguishes a primary action mode from a floating one, using the ActionMode TYPE
        * constants.
        */
       public android.view.ActionMode ctx_onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type){
           return super.onWindowStartingActionMode(callback, type);
       }
       public void ctx_openContextMenu(android.view.View view){
           super.openContextMenu(view);
       }
       /**
        * The name refers to a file in the app's private files directory; a name containing a path
        * separator is rejected by the framework, and a missing file surfaces as
        * FileNotFoundException.
        */
       public java.io.FileInputStream ctx_openFileInput(final String str) throws FileNotFoundException{
           return super.openFileInput(str);
       }
       /**
        * mode is a Context file mode such as MODE_PRIVATE or MODE_APPEND and is forwarded
        * unchanged.
        */
       public java.io.FileOutputStream ctx_openFileOutput(final String name, final int mode)throws FileNotFoundException{
           return super.openFileOutput(name, mode);
       }
       public void ctx_openOptionsMenu(){
           super.openOptionsMenu();
       }
       /**
        * The database file is created when it does not exist yet; a null factory selects the
        * default cursor factory.
        */
       public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase(final String name, final int mode, 
           final android.database.sqlite.SQLiteDatabase.CursorFactory factory){
           return super.openOrCreateDatabase(name, mode, factory);
       }
       /**
        * errorHandler is what the framework calls when it detects database corruption.
        */
       public android.database.sqlite.SQLiteDatabase ctx_openOrCreateDatabase(final String name, final int mode, final android.database.sqlite.SQLiteDatabase.CursorFactory factory, 
           final android.database.DatabaseErrorHandler errorHandler){
           return super.openOrCreateDatabase(name, mode, factory, errorHandler);
       }
       /**
        * Only takes effect when called right after startActivity or finish; an animation id of 0
        * means no animation.
        */
       public void ctx_overridePendingTransition(final int inAnim, final int outAnim){
           super.overridePendingTransition(inAnim, outAnim);
       }
       /**
        * May return null when no wallpaper is available to peek.
        */
       public android.graphics.drawable.Drawable ctx_peekWallpaper(){
           return super.peekWallpaper();
       }
       public void ctx_postponeEnterTransition(){
           super.postponeEnterTransition();
       }
       /**
        * The activity is destroyed and rebuilt through the normal lifecycle, so saved instance
        * state applies just as on a configuration change.
        */
       public void ctx_recreate(){
           super.recreate();
       }
       /**
        * The callback receives configuration and memory events alongside this activity's own
        * callbacks until it is unregistered.
        */
       public void ctx_registerComponentCallbacks(android.content.ComponentCallbacks callback){
           super.registerComponentCallbacks(callback);
       }
       public void ctx_registerForContextMenu(android.view.View view){
           super.registerForContextMenu(view);
       }
       /**
        * Returns the current sticky intent matching filter, or null when none exists; a null
        * receiver only reads that sticky value.
        */
       public android.content.Intent ctx_registerReceiver(final android.content.BroadcastReceiver receiver, 
           final android.content.IntentFilter filter){
           return super.registerReceiver(receiver, filter);
       }
       /**
        * flags carries receiver options such as RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED.
        */
       public android.content.Intent ctx_registerReceiver(final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final int flags){
            return super.registerReceiver(receiver, filter, flags);
       }
       /**
        * broadcastPermission limits which senders may reach the receiver, and a null scheduler
        * runs onReceive on the main thread.
        */
       public android.content.Intent ctx_registerReceiver(final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, 
           final String broadcastPermission, final android.os.Handler scheduler){
          return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
       }
       public android.content.Intent ctx_registerReceiver(final android.content.BroadcastReceiver receiver, final android.content.IntentFilter filter, final String broadcastPermission, final android.os.Handler scheduler, final int flags){
           return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
       }
       /**
        * Returns true only if the framework actually released this instance.
        */
       public boolean ctx_releaseInstance(){
           return super.releaseInstance();
       }
       public void ctx_removeStickyBroadcast(final android.content.Intent intent){
           super.removeStickyBroadcast(intent);
       }
       public void ctx_removeStickyBroadcastAsUser(final android.content.Intent intent, final android.os.UserHandle user){
           super.removeStickyBroadcastAsUser(intent, user);
       }
       public void ctx_reportFullyDrawn(){
           super.reportFullyDrawn();
       }
       /**
        * The returned permissions are tied to the content URIs carried by the drag event.
        */
       public android.view.DragAndDropPermissions ctx_requestDragAndDropPermissions(final android.view.DragEvent event){
           return super.requestDragAndDropPermissions(event);
       }
       public boolean ctx_requestVisibleBehind(final boolean requestVisibleBehind){
           return super.requestVisibleBehind(requestVisibleBehind);
       }
       /**
        * modeFlags selects which granted access, read or write, is taken back for uri.
        */
       public void ctx_revokeUriPermission(final android.net.Uri uri, final int modeFlags){
           super.revokeUriPermission(uri, modeFlags);
       }
       public void ctx_revokeUriPermission(final String toPackage, final android.net.Uri uri, final int modeFlags){
           super.revokeUriPermission(toPackage, uri, modeFlags);
       }
       public void ctx_sendBroadcast(final android.content.Intent intent){
           super.sendBroadcast(intent);
       }
       /**
        * receiverPermission restricts delivery to receivers that hold that permission; null means
        * no restriction.
        */
       public void ctx_sendBroadcast(final android.content.Intent intent, final String receiverPermission){
           super.sendBroadcast(intent, receiverPermission);
       }
       public void ctx_sendBroadcastAsUser(final android.content.Intent intent, final android.os.UserHandle user){
           super.sendBroadcastAsUser(intent, user);
       }
       public void ctx_sendBroadcastAsUser(final android.content.Intent intent, final android.os.UserHandle user, final String receiverPermission){
           super.sendBroadcastAsUser(intent, user, receiverPermission);
       }
       /**
        * Ordered delivery runs receivers one at a time in priority order, so each can see or abort
        * the result of the ones before it.
        */
       public void ctx_sendOrderedBroadcast(final android.content.Intent intent, final String receiverPermission){
            super.sendOrderedBroadcast(intent, receiverPermission);
       }
       /**
        * resultReceiver runs last, and initialCode, initialData and initialExtras are the starting
        * result values that earlier receivers may change.
        */
       public void ctx_sendOrderedBroadcast(final android.content.Intent intent, final String receiverPermission, final android.content.BroadcastReceiver resultReceiver, 
           final android.os.Handler scheduler, final int initialCode, final String initialData, final android.os.Bundle initialExtras){
            super.sendOrderedBroadcast(intent, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
       }
       public void ctx_sendOrderedBroadcastAsUser(final android.content.Intent intent, 
           final android.os.UserHandle user, final String receiverPermission, final android.content.BroadcastReceiver resultReceiver, 
           final android.os.Handler scheduler, final int initialCode, final String initialData, final android.os.Bundle initialExtras){
           super.sendOrderedBroadcastAsUser(intent, user, receiverPermission, resultReceiver, scheduler, initialCode, initialData, initialExtras);
       }
       /**
        * Sticky broadcasts stay after delivery, so later matching registerReceiver calls still
        * receive them; the framework requires the BROADCAST_STICKY permission for this.
        */
       public void ctx_sendStickyBroadcast(final android.content.Intent intent){
           super.sendStickyBroadcast(intent);
       }
       public void ctx_sendStickyBroadcastAsUser(final android.content.Intent intent, final android.os.UserHandle user){
           super.sendStickyBroadcastAsUser(intent, user);
       }
       public void ctx_sendStickyOrderedBroadcast(final android.content.Intent intent, final android.content.BroadcastReceiver resultReceiver, 
           final android.os.Handler scheduler, final int initialCode, final String initialData, final android.os.Bundle initialExtras){
           super.sendStickyOrderedBroadcast(intent, resultReceiver, scheduler, initialCode, initialData, initialExtras);
       }
       public void ctx_sendStickyOrderedBroadcastAsUser(final android.content.Intent intent, final android.os.UserHandle user, 
           final android.content.BroadcastReceiver resultReceiver, 
            final android.os.Handler scheduler, final int initialCode, final String initialData, final android.os.Bundle initialExtras){
           super.sendStickyOrderedBroadcastAsUser(intent, user, resultReceiver, scheduler, initialCode, initialData, initialExtras);
       }
       /**
        * The framework throws IllegalStateException when the window already supplies its own
        * action bar.
        */
       public void ctx_setActionBar(android.widget.Toolbar toolbar){
           super.setActionBar(toolbar);
       }
       public void ctx_setContentTransitionManager(android.transition.TransitionManager tm){
           super.setContentTransitionManager(tm);
       }
       /**
        * The layout replaces any current content; for a TabActivity it must contain the TabHost
        * the framework looks for when content changes.
        */
       public void ctx_setContentView(final int layoutResID){
           super.setContentView(layoutResID);
       }
       public void ctx_setContentView(final android.view.View view){
           super.setContentView(view);
       }
       public void ctx_setContentView(final android.view.View view, final android.view.ViewGroup.LayoutParams params){
           super.setContentView(view, params);
       }
       public void ctx_setEnterSharedElementCallback(android.app.SharedElementCallback callback){
           super.setEnterSharedElementCallback(callback);
       }
       public void ctx_setExitSharedElementCallback(android.app.SharedElementCallback callback){
           super.setExitSharedElementCallback(callback);
       }
       public void ctx_setFinishOnTouchOutside(boolean finish){
           super.setFinishOnTouchOutside(finish);
       }
       public void ctx_setImmersive(boolean i){
           super.setImmersive(i);
       }
       public void ctx_setIntent(final android.content.Intent newIntent){
           super.setIntent(newIntent);
       }
       public void ctx_setPictureInPictureParams(android.app.PictureInPictureParams params){
           super.setPictureInPictureParams(params);
       }
       /**
        * requestedOrientation takes an ActivityInfo SCREEN_ORIENTATION constant and may trigger a
        * configuration change.
        */
       public void ctx_setRequestedOrientation(final int requestedOrientation){
           super.setRequestedOrientation(requestedOrientation);
       }
       public void ctx_setShowWhenLocked(final boolean showWhenLocked){
           super.setShowWhenLocked(showWhenLocked);
       }
       public void ctx_setTaskDescription(android.app.ActivityManager.TaskDescription taskDescription){
           super.setTaskDescription(taskDescription);
       }
       /**
        * The theme only affects views created afterwards, so it must be set before setContentView.
        */
       public void ctx_setTheme(final int resid){
           super.setTheme(resid);
       }
       /**
        * titleId is a string resource id, resolved by the framework, not a literal title.
        */
       public void ctx_setTitle(final int titleId){
           super.setTitle(titleId);
       }
       public void ctx_setTitle(final CharSequence title){
           super.setTitle(title);
       }
       public void ctx_setTitleColor(final int textColor){
           super.setTitleColor(textColor);
       }
       public void ctx_setTurnScreenOn(final boolean turnScreenOn){
           super.setTurnScreenOn(turnScreenOn);
       }
       public void ctx_setVisible(final boolean visible){
           super.setVisible(visible);
       }
       /**
        * NameNotFoundException propagates when the given component is not installed.
        */
       public void ctx_setVrModeEnabled(final boolean enabled, final android.content.ComponentName packageName) throws  PackageManager.NameNotFoundException{
           super.setVrModeEnabled(enabled, packageName);
       }
       /**
        * Both wallpaper overloads let IOException from the framework propagate unchanged.
        */
       public void ctx_setWallpaper(final android.graphics.Bitmap bitmap) throws IOException{
           super.setWallpaper(bitmap);
       }
       public void ctx_setWallpaper(final java.io.InputStream data) throws IOException{
           super.setWallpaper(data);
       }
       /**
        * Returns true when the user previously denied permission without choosing not to be asked
        * again.
        */
       public boolean ctx_shouldShowRequestPermissionRationale(final String permission){
           return super.shouldShowRequestPermissionRationale(permission);
       }
       public boolean ctx_shouldUpRecreateTask(final android.content.Intent targetIntent){
           return super.shouldUpRecreateTask(targetIntent);
       }
       public boolean ctx_showAssist(android.os.Bundle args){
           return super.showAssist(args);
       }
       public void ctx_showLockTaskEscapeMessage(){
           super.showLockTaskEscapeMessage();
       }
       public android.view.ActionMode ctx_startActionMode(final android.view.ActionMode.Callback callback){
           return super.startActionMode(callback);
       }
       public android.view.ActionMode ctx_startActionMode(android.view.ActionMode.Callback callback, int type){
           return super.startActionMode(callback, type);
       }
       /**
        * A negative requestCode means no result is delivered back to onActivityResult.
        */
       public void ctx_startActivityForResult(final android.content.Intent intent, final int requestCode){
           super.startActivityForResult(intent, requestCode);
       }
       public void ctx_startActivityForResult(final android.content.Intent intent, final int requestCode, final android.os.Bundle options){
           super.startActivityForResult(intent, requestCode, options);
       }
       /**
        * The started service must call startForeground soon after, or the system stops the app.
        */
       public android.content.ComponentName ctx_startForegroundService(final android.content.Intent service){
           return super.startForegroundService(service);
       }
       public boolean ctx_startInstrumentation(final android.content.ComponentName className,
           final String profileFile, final android.os.Bundle arguments){
           return super.startInstrumentation(className, profileFile, arguments);
       }
       /**
        * Intent flags selected by flagsMask are replaced with the matching bits of flagsValues
        * before sending.
        */
       public void ctx_startIntentSender(final android.content.IntentSender intent, final android.content.Intent fillInIntent, final int flagsMask,
           final int flagsValues, final int extraFlags) throws IntentSender.SendIntentException{
           super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
       }
       public void ctx_startIntentSender(final android.content.IntentSender intent, final android.content.Intent fillInIntent, final int flagsMask,
            final int flagsValues, final int extraFlags, final android.os.Bundle options) throws IntentSender.SendIntentException{
            super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
       }
       /**
        * requestCode works as in startActivityForResult, so the outcome arrives in
        * onActivityResult.
        */
       public void ctx_startIntentSenderForResult(final android.content.IntentSender intent, final int requestCode, 
           final android.content.Intent fillInIntent, final int flagsMask, final int flagsValues, final int extraFlags) throws IntentSender.SendIntentException{
            super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
       }
       public void ctx_startIntentSenderForResult(final android.content.IntentSender intent, final int requestCode, 
           final android.content.Intent fillInIntent, final int flagsMask, final int flagsValues, final int extraFlags, final android.os.Bundle options) throws IntentSender.SendIntentException{
            super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
       }
       public void ctx_startIntentSenderFromChild(final android.app.Activity child, final android.content.IntentSender intent, final int requestCode, 
           final android.content.Intent fillInIntent, final int flagsMask, final int flagsValues, final int extraFlags) throws IntentSender.SendIntentException{
            super.startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
       }
       public void ctx_startIntentSenderFromChild(final android.app.Activity child, final android.content.IntentSender intent, final int requestCode, 
            final android.content.Intent fillInIntent, final int flagsMask, final int flagsValues, final int extraFlags, final android.os.Bundle options) throws IntentSender.SendIntentException{
            super.startIntentSenderFromChild(child, intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags, options);
       }
       /**
        * privateOptions goes to the voice interaction service as given.
        */
       public void ctx_startLocalVoiceInteraction(android.os.Bundle privateOptions){
            super.startLocalVoiceInteraction(privateOptions);
       }
       /**
        * Pins the activity's task; the user leaves lock task mode only as the framework allows.
        */
       public void ctx_startLockTask(){
            super.startLockTask();
       }
}

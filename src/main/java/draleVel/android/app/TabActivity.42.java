/*
 * Subclasses the platform tab-hosting activity so that a long list of activity callbacks each get
 * an override carrying the interception annotation, while every body only forwards its arguments
 * to the superclass and returns the superclass result unchanged. The class-level plugin annotation
 * names the handler that applies the wrapping. Because signatures and delegation match the parent
 * exactly, the platform's call order (create, start, resume, pause, stop, destroy) and the meaning
 * of each boolean or object result are kept, so app activities extending this class inherit the
 * wrapped callbacks without writing any themselves.
 */
package draleVel.android.app;

import android.app.Dialog;
import android.app.TaskStackBuilder;
import android.app.assist.AssistContent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.mdx.hooks.HookContext;
import java.util.List;

/**
 * Callbacks marked with {@link InterceptMethod} are wrapped by the managed-app plugin.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * @see android.app.Activity
     */
    
	@InterceptMethod(wrap=true)
    public void onRestoreInstanceState(Bundle savedInstanceState){
    	// The parent restores the view hierarchy state written by onSaveInstanceState; the
    	// platform calls this after onStart and only when a saved Bundle exists.
    	super.onRestoreInstanceState(savedInstanceState);
    }
    @InterceptMethod(wrap=true)
    public void onSaveInstanceState(Bundle savedInstanceState){
    	// The parent writes view state into the Bundle that later reaches onCreate and
    	// onRestoreInstanceState of a recreated instance.
    	super.onSaveInstanceState(savedInstanceState);
    }
	
    @InterceptMethod(wrap=true)
    public void onPause(){
    	// Lifecycle overrides must call through to the parent, or the platform throws
    	// SuperNotCalledException; the same holds for onResume, onStop, onDestroy, onStart and
    	// onRestart here.
    	super.onPause();
    }
    @InterceptMethod(wrap=true)
    public void onResume(){
    	super.onResume();
    }
    
    @InterceptMethod(wrap=true)
    public void onStop(){
    	super.onStop();
    }
    @InterceptMethod(wrap=true)
    public void onDestroy(){
    	super.onDestroy();
    }
    @InterceptMethod(wrap=true)
    public void onPostCreate(Bundle savedInstanceState){
    	super.onPostCreate(savedInstanceState);
    }
    @InterceptMethod(wrap=true)
    public void onNewIntent(Intent intent){
    	super.onNewIntent(intent);
    }
    @InterceptMethod(wrap=true)
    public void onLocalVoiceInteractionStarted(){
    	super.onLocalVoiceInteractionStarted();
    }
    @InterceptMethod(wrap=true)
    public void onLocalVoiceInteractionStopped(){
    	super.onLocalVoiceInteractionStopped();
    }
    @InterceptMethod(wrap=true)
    public void onStart(){
    	super.onStart();
    }
    @InterceptMethod(wrap=true)
    public void onRestart(){
    	super.onRestart();
    }
    @InterceptMethod(wrap=true)
    public void onPostResume(){
    	super.onPostResume();
    }
    @InterceptMethod(wrap=true)
    public void onStateNotSaved(){
    	super.onStateNotSaved();
    }
    
    @InterceptMethod(wrap=true)
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode){
    	super.onMultiWindowModeChanged(isInMultiWindowMode);
    }
    @InterceptMethod(wrap=true)
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode){
    	super.onPictureInPictureModeChanged(isInPictureInPictureMode);
    }
    @InterceptMethod(wrap=true)
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas){
        // The parent's boolean is returned as is; false tells the platform no custom thumbnail was
        // drawn into outBitmap.
        return super.onCreateThumbnail(outBitmap, canvas);
    }
    @InterceptMethod(wrap=true)
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }
    @InterceptMethod(wrap=true)
    public void onProvideAssistData(Bundle data) {
        super.onProvideAssistData(data);
    }
    @InterceptMethod(wrap=true)
    public void onProvideAssistContent(AssistContent outContent) {
        super.onProvideAssistContent(outContent);
    }
    @InterceptMethod(wrap=true)
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        // The parent adds its shortcut groups to the caller's list in place, so nothing is
        // returned.
        super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }
    
    @InterceptMethod(wrap=true)
    public View onCreatePanelView(int featureId){
    	return super.onCreatePanelView(featureId);
    }
    @InterceptMethod(wrap=true)
    public boolean onCreatePanelMenu(int featureId, Menu menu){
    	// Returning false keeps the panel from being shown; for the options panel feature the
    	// parent calls onCreateOptionsMenu, so creating an options menu passes through both
    	// wrapped overrides.
    	return super.onCreatePanelMenu(featureId, menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onPreparePanel(int featureId, View view, Menu menu){
    	return super.onPreparePanel(featureId, view, menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onMenuOpened(int featureId, Menu menu){
    	return super.onMenuOpened(featureId, menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onMenuItemSelected(int featureId, MenuItem item){
    	// For the options panel the parent dispatches to onOptionsItemSelected, so a single
    	// options-item tap runs through this override and the one below, each wrapped separately.
    	return super.onMenuItemSelected(featureId, item);
    }
    @InterceptMethod(wrap=true)	
    public void onPanelClosed(int featureId, Menu menu){
    	super.onPanelClosed(featureId, menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onCreateOptionsMenu(Menu menu){
    	return super.onCreateOptionsMenu(menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onPrepareOptionsMenu(Menu menu){
    	return super.onPrepareOptionsMenu(menu);
    }
    @InterceptMethod(wrap=true)	
    public boolean onOptionsItemSelected(MenuItem item){
    	return super.onOptionsItemSelected(item);
    }

    @InterceptMethod(wrap=true)	
    public boolean onNavigateUp(){
    	// When the parent must start a new task to go up, it calls onCreateNavigateUpTaskStack and
    	// then onPrepareNavigateUpTaskStack, both wrapped below, before launching the stack.
    	return super.onNavigateUp();
    }
    
    @InterceptMethod(wrap=true)	
    public boolean onNavigateUpFromChild(android.app.Activity child){
    	return super.onNavigateUpFromChild(child);
    }
    @InterceptMethod(wrap=true)	
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder){
    	super.onCreateNavigateUpTaskStack(builder);
    }
    @InterceptMethod(wrap=true)	
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder){
    	super.onPrepareNavigateUpTaskStack(builder);
    }
    @InterceptMethod(wrap=true)	
    public void onOptionsMenuClosed(Menu menu){
    	super.onOptionsMenuClosed(menu);
    }
    
    @InterceptMethod(wrap=true)	
    public void onLowMemory(){
    	super.onLowMemory();
    }
    @InterceptMethod(wrap=true)	
    public void onTitleChanged(CharSequence title, int color) {
    	super.onTitleChanged(title, color);
    }
	@InterceptMethod(wrap=true)	
	public void onDetachedFromWindow(){
		super.onDetachedFromWindow();
	}
	
	@InterceptMethod(wrap=true)	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The boolean goes back unchanged: true marks the key as consumed so dispatch stops, false
		// lets the event continue to other handlers.
		return super.onKeyDown(keyCode, event);
	}
	@InterceptMethod(wrap=true)	
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}
	@InterceptMethod(wrap=true)	
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	@InterceptMethod(wrap=true)	
	public boolean onKeyShortcut(int keyCode, KeyEvent event) {
		return super.onKeyShortcut(keyCode, event);
	}
	@InterceptMethod(wrap=true)	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	@InterceptMethod(wrap=true)	
	public void onCreate(Bundle savedInstanceState) {
		// The Bundle is null on a fresh launch and non-null when the activity is recreated from
		// saved state; the call to super is required here as well.
		super.onCreate(savedInstanceState);
	}
	@InterceptMethod(wrap=true)	
	public void onEnterAnimationComplete() {
		super.onEnterAnimationComplete();
	}
	@InterceptMethod(wrap=true)	
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	@InterceptMethod(wrap=true)	
	public boolean onGenericMotionEvent(
    		MotionEvent ev) {
    	return super.onGenericMotionEvent(ev);
    }
    @InterceptMethod(wrap=true)	
    public boolean onTouchEvent(MotionEvent ev){
    	// Reached only when no view in the window consumed the touch, so the parent's result tells
    	// the platform whether the activity handled it.
    	return super.onTouchEvent(ev);
    }
    @InterceptMethod(wrap=true)	
    public boolean onTrackballEvent(MotionEvent ev){
    	return super.onTrackballEvent(ev);
    }
    
    @InterceptMethod(wrap=true)	
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
    	super.onCreateContextMenu(menu, view, menuInfo);
    }
    @InterceptMethod(wrap=true)	
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(int id){
    	// The id selects which managed dialog to build; the deprecation warning is suppressed
    	// because this dialog API is deprecated.
    	return super.onCreateDialog(id);
    }
    @InterceptMethod(wrap=true)	
    @SuppressWarnings("deprecation")
    public void onPrepareDialog(int id, Dialog dialog){
    	// Called before each showing of a managed dialog, after onCreateDialog has built it once
    	// for that id.
    	super.onPrepareDialog(id, dialog);
    }
    @InterceptMethod(wrap=true)	
    public Uri onProvideReferrer(){
    	return super.onProvideReferrer();
    }
    @InterceptMethod(wrap=true)	
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	// Each grantResults entry matches the permissions entry at the same index, so a request
    	// for two permissions yields two results.
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @InterceptMethod(wrap=true)	
    @SuppressWarnings("deprecation")
    public Object onRetainNonConfigurationInstance(){
    	// Whatever object is returned here is handed to the next instance through
    	// getLastNonConfigurationInstance after a configuration change.
    	return super.onRetainNonConfigurationInstance();
    }
    @InterceptMethod(wrap=true)	
    public boolean onSearchRequested(){
    	return super.onSearchRequested();
    }
    @InterceptMethod(wrap=true)	
    public void onTrimMemory(int level){
    	// The level is passed on unchanged; higher levels signal more memory pressure, and the
    	// parent decides what to release.
    	super.onTrimMemory(level);
    }
    
}

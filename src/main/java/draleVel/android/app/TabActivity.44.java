/*
 * Subclass of the framework TabActivity in which each overridden Activity or Context method builds
 * an AspectJ JoinPoint from a static descriptor, this and its arguments, then passes control to an
 * advice method rather than running the call itself. Most overrides fetch PluginAspect.getAspect()
 * for that advice. The intent-launching ones first check IntentAspect.flowCounter and either go
 * through IntentAspect advice or call the plain body method directly. Primitive arguments are
 * boxed into the join point, and each advice result, returned as Object, is cast or unboxed back
 * to the method's declared return type.
 */
package draleVel.android.app;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.IntentAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The class has no instance fields, so each override works only from its arguments, its static
 * descriptor and the aspect instance fetched on that call; subclasses can extend it exactly as
 * they would extend the framework TabActivity.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
	/**
	 * Static join-point descriptors, one per overridden method; each field is read by exactly one
	 * override below (joinPoint18 only by onCreate, joinPoint138 only by startActivity). The
	 * numbers in the names do not follow declaration or method order, so match a field by where it
	 * is used, not by its position, when adding or moving an override.
	 */
	private static JoinPoint.StaticPart joinPoint113;
	private static JoinPoint.StaticPart joinPoint119;
	private static JoinPoint.StaticPart joinPoint121;
	private static JoinPoint.StaticPart joinPoint122;
	private static JoinPoint.StaticPart joinPoint124;
	private static JoinPoint.StaticPart joinPoint125;
	private static JoinPoint.StaticPart joinPoint126;
	private static JoinPoint.StaticPart joinPoint133;
	private static JoinPoint.StaticPart joinPoint136;
	private static JoinPoint.StaticPart joinPoint138;
	private static JoinPoint.StaticPart joinPoint140;
	private static JoinPoint.StaticPart joinPoint142;
	private static JoinPoint.StaticPart joinPoint144;
	private static JoinPoint.StaticPart joinPoint145;
	private static JoinPoint.StaticPart joinPoint147;
	private static JoinPoint.StaticPart joinPoint149;
	private static JoinPoint.StaticPart joinPoint18;
	private static JoinPoint.StaticPart joinPoint186;
	private static JoinPoint.StaticPart joinPoint19;
	private static JoinPoint.StaticPart joinPoint195;
	private static JoinPoint.StaticPart joinPoint198;
	private static JoinPoint.StaticPart joinPoint20;
	private static JoinPoint.StaticPart joinPoint208;
	private static JoinPoint.StaticPart joinPoint210;
	private static JoinPoint.StaticPart joinPoint211;
	private static JoinPoint.StaticPart joinPoint212;
	private static JoinPoint.StaticPart joinPoint251;
	private static JoinPoint.StaticPart joinPoint264;
	private static JoinPoint.StaticPart joinPoint268;
	private static JoinPoint.StaticPart joinPoint277;
	private static JoinPoint.StaticPart joinPoint280;
	private static JoinPoint.StaticPart joinPoint281;
	private static JoinPoint.StaticPart joinPoint282;
	private static JoinPoint.StaticPart joinPoint283;
	private static JoinPoint.StaticPart joinPoint285;
	private static JoinPoint.StaticPart joinPoint286;
	private static JoinPoint.StaticPart joinPoint29;
	private static JoinPoint.StaticPart joinPoint297;
	private static JoinPoint.StaticPart joinPoint301;
	private static JoinPoint.StaticPart joinPoint305;
	private static JoinPoint.StaticPart joinPoint314;
	private static JoinPoint.StaticPart joinPoint32;
	private static JoinPoint.StaticPart joinPoint34;
	private static JoinPoint.StaticPart joinPoint41;
	private static JoinPoint.StaticPart joinPoint43;
	private static JoinPoint.StaticPart joinPoint46;
	private static JoinPoint.StaticPart joinPoint50;
	private static JoinPoint.StaticPart joinPoint61;
	private static JoinPoint.StaticPart joinPoint62;

	@Override
	@InterceptMethod(wrap = true)
	public boolean showAssist(Bundle args) {
		// When makeJP gets this twice, the activity is both the executing object and the target.
		// The advice returns an Object, which Conversions.booleanValue unboxes back to the boolean
		// the framework signature requires.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint41, this, this, args);
		return Conversions.booleanValue(showAssist_aroundBody83$advice(this, args, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void showLockTaskEscapeMessage() {
		// No-argument overload of makeJP: the join point carries only this and the target, so the
		// advice sees an empty argument list.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint212, this, this);
		showLockTaskEscapeMessage_aroundBody429$advice(this, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public ActionMode startActionMode(ActionMode.Callback callback) {
		// The Object returned by the advice is cast back to ActionMode; a null result passes the
		// cast, but a value of any other type throws ClassCastException here, inside this
		// override.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint195, this, this, callback);
		return (ActionMode) startActionMode_aroundBody395$advice(this, callback, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	public void startActivities(Intent[] intentArr) {
		// the array is passed as a single argument, not as the argument list
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint140, (Object) this, (Object) this, (Object) intentArr);
		// The four intent-launching overrides (this one, startActivity, startActivityFromFragment
		// and startActivityIfNeeded) carry no InterceptMethod annotation and use IntentAspect
		// rather than PluginAspect. When flowCounter.isValid() is false the advice wraps the call;
		// when it is true the body method runs with the same join point and no advice.
		if (!IntentAspect.flowCounter.isValid()) {
			startActivities_aroundBody285$advice(this, intentArr, makeJP, IntentAspect.getAspect(), intentArr, null, makeJP);
		} else {
			startActivities_aroundBody284(this, intentArr, makeJP);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint138, this, this, intent);
		if (!IntentAspect.flowCounter.isValid()) {
			// Unlike the PluginAspect calls, the IntentAspect advice gets the intent twice: once
			// as the method argument and again right after the aspect instance.
			startActivity_aroundBody281$advice(this, intent, makeJP, IntentAspect.getAspect(), intent, null, makeJP);
		} else {
			startActivity_aroundBody280(this, intent, makeJP);
		}
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startActivityForResult(Intent intent, int i) {
		// The int request code is boxed with Conversions.intObject so the join point holds only
		// Objects; for example, i = 7 becomes Integer 7 at index 1, after the intent.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint133, this, this, intent, Conversions.intObject(i));
		startActivityForResult_aroundBody269$advice(this, intent, i, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	public void startActivityFromFragment(android.app.Fragment fragment, Intent intent, int i) {
		// Three arguments go into an explicit Object[] in parameter order: fragment, intent, boxed
		// request code.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint147, this, this, new Object[]{fragment, intent, Conversions.intObject(i)});
		if (!IntentAspect.flowCounter.isValid()) {
			// Here fragment, intent and i are all repeated after the aspect instance, whereas
			// startActivityIfNeeded repeats only the intent.
			startActivityFromFragment_aroundBody299$advice(this, fragment, intent, i, makeJP, IntentAspect.getAspect(), fragment, intent, i, null, makeJP);
		} else {
			startActivityFromFragment_aroundBody298(this, fragment, intent, i, makeJP);
		}
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int i, Bundle bundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint144, this, this, new Object[]{intent, Conversions.intObject(i), bundle});
		if (!IntentAspect.flowCounter.isValid()) {
			// The request code and options bundle reach this advice only as method arguments and
			// through the join point; just the intent is repeated. The advice's Object result must
			// be unboxed, whereas the direct path below already returns a primitive boolean.
			return Conversions.booleanValue(startActivityIfNeeded_aroundBody293$advice(this, intent, i, bundle, makeJP, IntentAspect.getAspect(), intent, null, makeJP));
		}
		// Reached only when flowCounter.isValid() is true, so no advice runs for this call.
		return startActivityIfNeeded_aroundBody292(this, intent, i, bundle, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public ComponentName startForegroundService(Intent intent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint282, this, this, intent);
		// The returned ComponentName is whatever the advice hands back, cast from Object; a null
		// from the advice reaches the caller as null.
		return (ComponentName) startForegroundService_aroundBody571$advice(this, intent, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean startInstrumentation(ComponentName componentName, String str, Bundle bundle) {
		// The array follows the framework parameter order: componentName, the String argument,
		// then the bundle.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint286, this, this, new Object[]{componentName, str, bundle});
		return Conversions.booleanValue(startInstrumentation_aroundBody579$advice(this, componentName, str, bundle, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startIntentSender(IntentSender intentSender, Intent intent, int i, int i2, int i3) throws IntentSender.SendIntentException {
		// Each int flag is boxed separately; with i = 0, i2 = 0 and i3 = 0 the join point array is
		// {intentSender, intent, 0, 0, 0}, five entries for five parameters. The throws clause
		// lets a SendIntentException raised by the advice propagate to the caller unchanged.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint142, this, this, new Object[]{intentSender, intent, Conversions.intObject(i), Conversions.intObject(i2), Conversions.intObject(i3)});
		startIntentSender_aroundBody289$advice(this, intentSender, intent, i, i2, i3, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startIntentSenderForResult(IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws IntentSender.SendIntentException {
		// The int at index 1 sits between intentSender and intent because the array copies the
		// framework parameter order instead of grouping values by type.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint136, this, this, new Object[]{intentSender, Conversions.intObject(i), intent, Conversions.intObject(i2), Conversions.intObject(i3), Conversions.intObject(i4)});
		startIntentSenderForResult_aroundBody277$advice(this, intentSender, i, intent, i2, i3, i4, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startIntentSenderFromChild(android.app.Activity activity, IntentSender intentSender, int i, Intent intent, int i2, int i3, int i4) throws IntentSender.SendIntentException {
		// Seven entries with the child activity first; the advice also receives every value again
		// as a separately typed parameter, so the array serves only the join point.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint149, this, this, new Object[]{activity, intentSender, Conversions.intObject(i), intent, Conversions.intObject(i2), Conversions.intObject(i3), Conversions.intObject(i4)});
		startIntentSenderFromChild_aroundBody303$advice(this, activity, intentSender, i, intent, i2, i3, i4, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startLocalVoiceInteraction(Bundle bundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint29, this, this, bundle);
		// A single Bundle fits the one-argument makeJP overload, so no Object[] is built.
		startLocalVoiceInteraction_aroundBody59$advice(this, bundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startLockTask() {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint210, this, this);
		// The lock-task overrides (start, stop and the escape message) share no state in this
		// class. Each builds a fresh join point per call, so the framework, not this class,
		// governs the order in which they are called.
		startLockTask_aroundBody425$advice(this, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startManagingCursor(Cursor cursor) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint61, this, this, cursor);
		// startManagingCursor and stopManagingCursor take the same Cursor type but use separate
		// descriptors (joinPoint61 and joinPoint62), so the join point distinguishes the two
		// calls.
		startManagingCursor_aroundBody123$advice(this, cursor, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean startNextMatchingActivity(Intent intent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint145, this, this, intent);
		// The boolean the caller receives comes from the advice's result, unboxed.
		return Conversions.booleanValue(startNextMatchingActivity_aroundBody295$advice(this, intent, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startPostponedEnterTransition() {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint208, this, this);
		startPostponedEnterTransition_aroundBody421$advice(this, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void startSearch(String str, boolean z, Bundle bundle, boolean z2) {
		// Both booleans are boxed with Conversions.booleanObject, so startSearch("q", false, null,
		// true) yields join point arguments {"q", FALSE, null, TRUE}.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint124, this, this, new Object[]{str, Conversions.booleanObject(z), bundle, Conversions.booleanObject(z2)});
		startSearch_aroundBody249$advice(this, str, z, bundle, z2, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public ComponentName startService(Intent intent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint281, this, this, intent);
		// startService and startForegroundService follow the same path but use separate
		// descriptors (joinPoint281 and joinPoint282).
		return (ComponentName) startService_aroundBody569$advice(this, intent, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void stopLocalVoiceInteraction() {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint32, this, this);
		stopLocalVoiceInteraction_aroundBody65$advice(this, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void stopLockTask() {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint211, this, this);
		stopLockTask_aroundBody427$advice(this, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void stopManagingCursor(Cursor cursor) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint62, this, this, cursor);
		stopManagingCursor_aroundBody125$advice(this, cursor, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean stopService(Intent intent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint283, this, this, intent);
		// The service-stop result is unboxed from the advice's Object with
		// Conversions.booleanValue.
		return Conversions.booleanValue(stopService_aroundBody573$advice(this, intent, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void takeKeyEvents(boolean z) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint126, this, this, Conversions.booleanObject(z));
		// One boxed boolean; takeKeyEvents(true) gives the join point arguments {TRUE}.
		takeKeyEvents_aroundBody253$advice(this, z, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void triggerSearch(String str, Bundle bundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint125, this, this, str, bundle);
		// Two arguments use the two-argument makeJP overload, so again no array is built.
		triggerSearch_aroundBody251$advice(this, str, bundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void unbindService(ServiceConnection serviceConnection) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint285, this, this, serviceConnection);
		unbindService_aroundBody577$advice(this, serviceConnection, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void unregisterComponentCallbacks(ComponentCallbacks componentCallbacks) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint314, this, this, componentCallbacks);
		unregisterComponentCallbacks_aroundBody635$advice(this, componentCallbacks, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void unregisterForContextMenu(View view) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint113, this, this, view);
		unregisterForContextMenu_aroundBody227$advice(this, view, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void unregisterReceiver(BroadcastReceiver broadcastReceiver) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint280, this, this, broadcastReceiver);
		// Pairs with registerReceiver below through separate descriptors (joinPoint280 here,
		// joinPoint277 there); each call builds its own join point and keeps nothing between them.
		unregisterReceiver_aroundBody567$advice(this, broadcastReceiver, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public int checkUriPermission(Uri uri, String str, String str2, int i, int i2, int i3) {
		// Three ints are boxed and the int result is unboxed with Conversions.intValue. For
		// example, pid 100, uid 10001 and mode flags 1 give {uri, str, str2, 100, 10001, 1}.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint301, this, this, new Object[]{uri, str, str2, Conversions.intObject(i), Conversions.intObject(i2), Conversions.intObject(i3)});
		return Conversions.intValue(checkUriPermission_aroundBody609$advice(this, uri, str, str2, i, i2, i3, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void enforceUriPermission(Uri uri, String str, String str2, int i, int i2, int i3, String str3) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint305, this, this, new Object[]{uri, str, str2, Conversions.intObject(i), Conversions.intObject(i2), Conversions.intObject(i3), str3});
		// Seven entries; the String message str3 comes last, after the three boxed ints.
		enforceUriPermission_aroundBody617$advice(this, uri, str, str2, i, i2, i3, str3, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean enterPictureInPictureMode(PictureInPictureParams params) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint50, this, this, params);
		// The picture-in-picture result is whatever boolean the advice returns.
		return Conversions.booleanValue(enterPictureInPictureMode_aroundBody101$advice(this, params, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onCreate(Bundle bundle, PersistableBundle persistableBundle) {
		// This is the two-argument onCreate that takes a PersistableBundle. Lifecycle callbacks
		// take the same path, so the advice runs each time the framework invokes them.
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint18, this, this, bundle, persistableBundle);
		onCreate_aroundBody37$advice(this, bundle, persistableBundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public Dialog onCreateDialog(int i, Bundle bundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint119, this, this, Conversions.intObject(i), bundle);
		// The dialog id is boxed as the first join point argument. The Dialog returned, or null,
		// comes from the advice through the cast.
		return (Dialog) onCreateDialog_aroundBody239$advice(this, i, bundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public View onCreateView(String str, Context context, AttributeSet attributeSet) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint186, this, this, new Object[]{str, context, attributeSet});
		// Three arguments go in an Object[]; a null View from the advice passes the cast and
		// returns as null.
		return (View) onCreateView_aroundBody377$advice(this, str, context, attributeSet, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onMultiWindowModeChanged(boolean z, Configuration configuration) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint43, this, this, Conversions.booleanObject(z), configuration);
		// The mode flag is boxed with Conversions.booleanObject before the Configuration;
		// onPictureInPictureModeChanged below does the same with its own descriptor.
		onMultiWindowModeChanged_aroundBody87$advice(this, z, configuration, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onPictureInPictureModeChanged(boolean z, Configuration configuration) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint46, this, this, Conversions.booleanObject(z), configuration);
		onPictureInPictureModeChanged_aroundBody93$advice(this, z, configuration, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onPostCreate(Bundle bundle, PersistableBundle persistableBundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint20, this, this, bundle, persistableBundle);
		// onPostCreate, onRestoreInstanceState and onSaveInstanceState all pass both bundles
		// through the two-argument makeJP overload.
		onPostCreate_aroundBody41$advice(this, bundle, persistableBundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onPrepareDialog(int i, Dialog dialog, Bundle bundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint121, this, this, new Object[]{Conversions.intObject(i), dialog, bundle});
		// Array order: boxed dialog id, the dialog, then the bundle.
		onPrepareDialog_aroundBody243$advice(this, i, dialog, bundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onRestoreInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint19, this, this, bundle, persistableBundle);
		onRestoreInstanceState_aroundBody39$advice(this, bundle, persistableBundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void onSaveInstanceState(Bundle bundle, PersistableBundle persistableBundle) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint34, this, this, bundle, persistableBundle);
		onSaveInstanceState_aroundBody69$advice(this, bundle, persistableBundle, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public boolean onSearchRequested(SearchEvent searchEvent) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint122, this, this, searchEvent);
		// The SearchEvent variant uses its own descriptor, joinPoint122; the result is unboxed
		// from the advice.
		return Conversions.booleanValue(onSearchRequested_aroundBody245$advice(this, searchEvent, makeJP, PluginAspect.getAspect(), null, makeJP));
	}

	@Override
	@InterceptMethod(wrap = true)
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint198, this, this, callback, Conversions.intObject(i));
		// The action-mode type int is boxed after the callback, and the advice's result is cast
		// back to ActionMode.
		return (ActionMode) onWindowStartingActionMode_aroundBody401$advice(this, callback, i, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public SQLiteDatabase openOrCreateDatabase(String str, int i, SQLiteDatabase.CursorFactory cursorFactory, DatabaseErrorHandler databaseErrorHandler) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint251, this, this, new Object[]{str, Conversions.intObject(i), cursorFactory, databaseErrorHandler});
		// The SQLiteDatabase returned is the advice's result cast from Object; the mode int is
		// boxed at index 1.
		return (SQLiteDatabase) openOrCreateDatabase_aroundBody509$advice(this, str, i, cursorFactory, databaseErrorHandler, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint277, this, this, new Object[]{broadcastReceiver, intentFilter, Conversions.intObject(i)});
		// The flags int is boxed last, and the sticky Intent, or null, is cast back from the
		// advice.
		return (Intent) registerReceiver_aroundBody561$advice(this, broadcastReceiver, intentFilter, i, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void revokeUriPermission(String str, Uri uri, int i) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint297, this, this, new Object[]{str, uri, Conversions.intObject(i)});
		// Array order: String, Uri, then the boxed mode flags.
		revokeUriPermission_aroundBody601$advice(this, str, uri, i, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void sendBroadcast(Intent intent, String str) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint264, this, this, intent, str);
		// The permission String is passed as the second join point argument.
		sendBroadcast_aroundBody535$advice(this, intent, str, makeJP, PluginAspect.getAspect(), null, makeJP);
	}

	@Override
	@InterceptMethod(wrap = true)
	public void sendBroadcastAsUser(Intent intent, UserHandle userHandle, String str) {
		JoinPoint makeJP = Factory.makeJP(TabActivity.joinPoint268, this, this, new Object[]{intent, userHandle, str});
		// Three arguments, so an Object[]: intent, user handle, then the permission String.
		sendBroadcastAsUser_aroundBody543$advice(this, intent, userHandle, str, makeJP, PluginAspect.getAspect(), null, makeJP);
	}
}

/*
 * Routes many framework calls on a tab activity (file and directory lookups, permission checks,
 * the finish variants, input event dispatch and context getters) through advice helpers instead of
 * calling the superclass directly. Each override marked for interception builds an AspectJ
 * JoinPoint from a shared static descriptor, this activity and the call's arguments. It then
 * passes the receiver, the arguments, the join point and the PluginAspect instance to a matching
 * Advice helper, and casts or unboxes the Object that comes back. getApplicationContext goes
 * through ApplicationAspect without a join point. getHandler exposes plugin hook lookup by name
 * for the HookContext interface.
 */
package draleVel.android.app;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Looper;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.ApplicationAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.Executor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The annotation carries a plugin identifier string for this class. Extending the framework
 * TabActivity lets this class stand wherever a tab activity is expected, while HookContext adds
 * the getHandler lookup.
 */
@CtxPluginAnnotation(plugin="com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext
{
    /**
     * These are static join-point descriptors shared by every instance. Each one is handed to
     * Factory.makeJP by the override of the same name, so the JoinPoint built on each call carries
     * the static part that identifies which method was intercepted.
     */
    private static JoinPoint.StaticPart getCurrentActivityJoinPoint;
    private static JoinPoint.StaticPart getIntentJoinPoint;
    private static JoinPoint.StaticPart getLayoutInflaterJoinPoint;
    private static JoinPoint.StaticPart getLoaderManagerJoinPoint;
    private static JoinPoint.StaticPart getCallingPackageJoinPoint;
    private static JoinPoint.StaticPart getCallingActivityJoinPoint;
    private static JoinPoint.StaticPart getCurrentFocusJoinPoint;
    private static JoinPoint.StaticPart finishJoinPoint;
    private static JoinPoint.StaticPart finishAffinityJoinPoint;
    private static JoinPoint.StaticPart finishFromChildJoinPoint;
    private static JoinPoint.StaticPart finishAfterTransitionJoinPoint;
    private static JoinPoint.StaticPart finishActivityJoinPoint;
    private static JoinPoint.StaticPart finishActivityFromChildJoinPoint;
    private static JoinPoint.StaticPart finishAndRemoveTaskJoinPoint;
    private static JoinPoint.StaticPart getLocalClassNameJoinPoint;
    private static JoinPoint.StaticPart getComponentNameJoinPoint;
    private static JoinPoint.StaticPart dumpJoinPoint;
    private static JoinPoint.StaticPart getAssetsJoinPoint;
    private static JoinPoint.StaticPart getBaseContextJoinPoint;
    private static JoinPoint.StaticPart getContentResolverJoinPoint;
    private static JoinPoint.StaticPart getMainLooperJoinPoint;
    private static JoinPoint.StaticPart getMainExecutorJoinPoint;
    private static JoinPoint.StaticPart getClassLoaderJoinPoint;
    private static JoinPoint.StaticPart getApplicationInfoJoinPoint;
    private static JoinPoint.StaticPart deleteSharedPreferencesJoinPoint;
    private static JoinPoint.StaticPart deleteFileJoinPoint;
    private static JoinPoint.StaticPart getFileStreamPathJoinPoint;
    private static JoinPoint.StaticPart fileListJoinPoint;
    private static JoinPoint.StaticPart getDataDirJoinPoint;
    private static JoinPoint.StaticPart getFilesDirJoinPoint;
    private static JoinPoint.StaticPart getExternalFilesDirJoinPoint;
    private static JoinPoint.StaticPart getExternalFilesDirsJoinPoint;
    private static JoinPoint.StaticPart getCacheDirJoinPoint;
    private static JoinPoint.StaticPart getCodeCacheDirJoinPoint;
    private static JoinPoint.StaticPart getExternalCacheDirJoinPoint;
    private static JoinPoint.StaticPart getExternalCacheDirsJoinPoint;
    private static JoinPoint.StaticPart getExternalMediaDirsJoinPoint;
    private static JoinPoint.StaticPart getDirJoinPoint;
    private static JoinPoint.StaticPart getDatabasePathJoinPoint;
    private static JoinPoint.StaticPart enforcePermissionJoinPoint;
    private static JoinPoint.StaticPart enforceCallingPermissionJoinPoint;
    private static JoinPoint.StaticPart enforceCallingOrSelfPermissionJoinPoint;
    private static JoinPoint.StaticPart enforceUriPermissionJoinPoint;
    private static JoinPoint.StaticPart enforceCallingUriPermissionJoinPoint;
    private static JoinPoint.StaticPart enforceCallingOrSelfUriPermissionJoinPoint;
    private static JoinPoint.StaticPart enterPictureInPictureModeJoinPoint;
    private static JoinPoint.StaticPart getChangingConfigurationsJoinPoint;
    private static JoinPoint.StaticPart getLastNonConfigurationInstanceJoinPoint;
    private static JoinPoint.StaticPart getFragmentManagerJoinPoint;
    private static JoinPoint.StaticPart getActionBarJoinPoint;
    private static JoinPoint.StaticPart getContentTransitionManagerJoinPoint;
    private static JoinPoint.StaticPart getContentSceneJoinPoint;
    private static JoinPoint.StaticPart dispatchKeyEventJoinPoint;
    private static JoinPoint.StaticPart dispatchKeyShortcutEventJoinPoint;
    private static JoinPoint.StaticPart dispatchTouchEventJoinPoint;
    private static JoinPoint.StaticPart dispatchTrackballEventJoinPoint;
    private static JoinPoint.StaticPart dispatchGenericMotionEventJoinPoint;
    private static JoinPoint.StaticPart dispatchPopulateAccessibilityEventJoinPoint;

    /**
     * Builds a join point with this activity as both this and target and the file name as its
     * single argument, then lets deleteFileAdvice produce the result. The superclass deleteFile is
     * not called here directly. Conversions.booleanValue unboxes the advice's Object result,
     * turning null into false.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean deleteFile(String name)
    {
    	JoinPoint jpoint = Factory.makeJP(deleteFileJoinPoint,this, this, name);
    	// obj and arg0 are only aliases of this and name, so the advice receives the same
    	// references that went into the join point.
    	TabActivity obj = this;
    	String arg0 = name;

		// The same jpoint goes in twice, as the join point argument and again as the last
		// argument, with PluginAspect.getAspect() and a null between them. Every intercepted
		// override in this class uses this argument order.
		return Conversions.booleanValue(deleteFileAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * Same shape as deleteFile, with the preferences name as the only join point argument. A null
     * advice result makes callers get false.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean deleteSharedPreferences(String name)
    {
    	JoinPoint jpoint = Factory.makeJP(deleteSharedPreferencesJoinPoint,this, this, name);
    	TabActivity obj = this;
    	String arg0 = name;

		return Conversions.booleanValue(deleteSharedPreferencesAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * The framework reads the returned boolean as whether the event was consumed. That answer
     * comes entirely from the advice, and a null result counts as not consumed.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchGenericMotionEvent(android.view.MotionEvent ev)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchGenericMotionEventJoinPoint,this, this, ev);
    	TabActivity obj = this;
    	MotionEvent arg0 = ev;

		return Conversions.booleanValue(dispatchGenericMotionEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * The KeyEvent is the only join point argument. A false result, including one from a null
     * advice return, tells the caller the key was not handled.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchKeyEventJoinPoint,this, this, event);
    	TabActivity obj = this;
    	KeyEvent arg0 = event;

		return Conversions.booleanValue(dispatchKeyEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * Shortcut key events follow the same path as dispatchKeyEvent, but use their own static
     * descriptor, so advice can tell the two apart through the join point.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchKeyShortcutEvent(android.view.KeyEvent event)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchKeyShortcutEventJoinPoint,this, this, event);
    	TabActivity obj = this;
    	KeyEvent arg0 = event;

		return Conversions.booleanValue(dispatchKeyShortcutEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * The AccessibilityEvent is passed by reference, so anything the advice writes into it is
     * visible to the caller once this returns.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchPopulateAccessibilityEvent(android.view.accessibility.AccessibilityEvent event)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchPopulateAccessibilityEventJoinPoint,this, this, event);
    	TabActivity obj = this;
    	AccessibilityEvent arg0 = event;

		return Conversions.booleanValue(dispatchPopulateAccessibilityEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * This is called for every touch, and each call allocates a fresh JoinPoint before the advice
     * runs. A null advice result reports the touch as not consumed.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchTouchEventJoinPoint,this, this, ev);
    	TabActivity obj = this;
    	MotionEvent arg0 = ev;

		return Conversions.booleanValue(dispatchTouchEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * Trackball events use the single-argument makeJP overload, with the MotionEvent as the sole
     * join point argument.
     */
    @InterceptMethod(wrap=true)
    @Override
	public boolean dispatchTrackballEvent(android.view.MotionEvent ev)
    {
    	JoinPoint jpoint = Factory.makeJP(dispatchTrackballEventJoinPoint,this, this, ev);
    	TabActivity obj = this;
    	MotionEvent arg0 = ev;

		return Conversions.booleanValue(dispatchTrackballEventAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * With four parameters the arguments are packed into an Object[]. The String[] args sits
     * inside that array as one element, so the join point reports four arguments rather than
     * spreading the individual strings.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void dump(String prefix, java.io.FileDescriptor fd, java.io.PrintWriter writer, String[] args)
    {
    	JoinPoint jpoint = Factory.makeJP(dumpJoinPoint,this, this, new Object[] {prefix, fd, writer, args});
    	TabActivity obj = this;
    	String arg0 = prefix;
		FileDescriptor arg1 = fd;
		PrintWriter arg2 = writer;
		String[] arg3 = args;

		// dump returns nothing, so whatever dumpAdvice returns is discarded.
		dumpAdvice(obj, arg0, arg1, arg2, arg3, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The two strings use the two-argument makeJP overload. Nothing is returned, so any outcome of
     * the check reaches the caller only as an exception or a side effect of the advice.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforceCallingOrSelfPermission(String permission, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforceCallingOrSelfPermissionJoinPoint,this,this, permission, message);
    	TabActivity obj = this;
    	String arg0 = permission;
    	String arg1 = message;

    	enforceCallingOrSelfPermissionAdvice(obj, arg0, arg1, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * modeFlags is an int, so putting it in the Object[] autoboxes it to an Integer for the join
     * point, while arg1 keeps the primitive for the advice call.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforceCallingOrSelfUriPermission(android.net.Uri uri, int modeFlags, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforceCallingOrSelfUriPermissionJoinPoint,this, this, new Object[] {uri, modeFlags, message});
    	TabActivity obj = this;
    	Uri arg0 = uri;
    	int arg1 = modeFlags;
    	String arg2 = message;

    	enforceCallingOrSelfUriPermissionAdvice(obj, arg0, arg1, arg2, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Same as enforceCallingOrSelfPermission but with its own descriptor, so the join point
     * distinguishes a calling-only check from a calling-or-self check.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforceCallingPermission(String permission, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforceCallingPermissionJoinPoint,this, this, permission,message);
    	TabActivity obj = this;
    	String arg0 = permission;
    	String arg1 = message;

    	enforceCallingPermissionAdvice(obj, arg0, arg1, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Three arguments force the Object[] form of makeJP, with modeFlags boxed in the middle
     * position: for example [uri, 1, "msg"].
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforceCallingUriPermission(android.net.Uri uri, int modeFlags, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforceCallingUriPermissionJoinPoint,this, this, new Object[] {uri, modeFlags, message});
    	TabActivity obj = this;
    	Uri arg0 = uri;
    	int arg1 = modeFlags;
    	String arg2 = message;

    	enforceCallingUriPermissionAdvice(obj, arg0, arg1, arg2, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * pid and uid are boxed into the array in declaration order, giving join point arguments
     * [permission, pid, uid, message], for example ["perm", 1234, 10001, "msg"].
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforcePermission(String permission, int pid, int uid, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforcePermissionJoinPoint,this, this, new Object[] {permission,pid,uid,message});
    	TabActivity obj = this;
    	String arg0 = permission;
    	int arg1 = pid;
    	int arg2 = uid;
    	String arg3 = message;

    	enforcePermissionAdvice(obj, arg0, arg1, arg2, arg3, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Five arguments in declaration order. The three ints are boxed in the join point but stay
     * primitives in the advice call, so both must be kept in the same order if a parameter is
     * added.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enforceUriPermission(android.net.Uri uri, int pid, int uid, int modeFlags, String message)
    {
    	JoinPoint jpoint = Factory.makeJP(enforceUriPermissionJoinPoint,this, this, new Object[] {uri,pid,uid,modeFlags,message});
    	TabActivity obj = this;
    	Uri arg0 = uri;
    	int arg1 = pid;
    	int arg2 = uid;
    	int arg3 = modeFlags;
    	String arg4 = message;

    	enforceUriPermissionAdvice(obj, arg0, arg1, arg2, arg3, arg4, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Uses the zero-argument makeJP overload, so the join point carries only this and the target.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void enterPictureInPictureMode()
    {
    	JoinPoint jpoint = Factory.makeJP(enterPictureInPictureModeJoinPoint,this, this);
    	TabActivity obj = this;

    	enterPictureInPictureModeAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The advice result is cast to String[]. A null result is returned as null, while a result of
     * any other type throws ClassCastException here.
     */
    @InterceptMethod(wrap=true)
    @Override
	public String[] fileList()
    {
    	JoinPoint jpoint = Factory.makeJP(fileListJoinPoint,this, this);
    	TabActivity obj = this;

		return (String[]) fileListAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * A subclass calling super.finish() reaches this wrapper rather than the framework method.
     * Whether the activity actually closes depends on what the advice does.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finish()
    {
    	JoinPoint jpoint = Factory.makeJP(finishJoinPoint,this, this);
    	TabActivity obj = this;

		finishAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The int requestCode is autoboxed by the single-argument makeJP overload, so the join point
     * sees an Integer.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishActivity(int requestCode)
    {
    	JoinPoint jpoint = Factory.makeJP(finishActivityJoinPoint,this, this,requestCode);
    	TabActivity obj = this;
    	int arg0 = requestCode;

		finishActivityAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The child activity and request code use the two-argument overload, in that order.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishActivityFromChild(android.app.Activity child, int requestCode)
    {
    	JoinPoint jpoint = Factory.makeJP(finishActivityFromChildJoinPoint,this, this, child, requestCode);
    	TabActivity obj = this;
    	android.app.Activity arg0 = child;
    	int arg1 = requestCode;

		finishActivityFromChildAdvice(obj, arg0, arg1, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * This has the same zero-argument shape as finish, but its own descriptor lets advice treat
     * closing the whole affinity group differently from closing one activity.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishAffinity()
    {
    	JoinPoint jpoint = Factory.makeJP(finishAffinityJoinPoint,this, this);
    	TabActivity obj = this;

		finishAffinityAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * This is a zero-argument wrapper, so any transition handling is left to the advice.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishAfterTransition()
    {
    	JoinPoint jpoint = Factory.makeJP(finishAfterTransitionJoinPoint,this, this);
    	TabActivity obj = this;

		finishAfterTransitionAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * This is a zero-argument wrapper. The task removal that the framework method implies happens
     * only if the advice carries it out.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishAndRemoveTask()
    {
    	JoinPoint jpoint = Factory.makeJP(finishAndRemoveTaskJoinPoint,this, this);
    	TabActivity obj = this;

		finishAndRemoveTaskAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The child activity is the only join point argument.
     */
    @InterceptMethod(wrap=true)
    @Override
	public void finishFromChild(android.app.Activity child)
    {
    	JoinPoint jpoint = Factory.makeJP(finishFromChildJoinPoint,this, this, child);
    	TabActivity obj = this;
    	android.app.Activity arg0 = child;

		finishFromChildAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to ActionBar, and null passes through unchanged.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ActionBar getActionBar()
    {
    	JoinPoint jpoint = Factory.makeJP(getActionBarJoinPoint,this, this);
    	TabActivity obj = this;

		return (ActionBar) getActionBarAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Unlike the intercepted getters, this one has no interception annotation and builds no join
     * point. It passes only this, the ApplicationAspect instance and a null to its helper, then
     * casts the result to Context.
     */
    @Override
	public Context getApplicationContext()
    {
    
		return (Context) getApplicationContextAdvice(this, ApplicationAspect.getAspect(), null);
    }

    /**
     * The ApplicationInfo is whatever object the advice returns, so callers may not receive the
     * superclass's instance.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ApplicationInfo getApplicationInfo()
    {
    	JoinPoint jpoint = Factory.makeJP(getApplicationInfoJoinPoint,this, this);
    	TabActivity obj = this;

		return (ApplicationInfo) getApplicationInfoAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The advice result is cast to AssetManager.
     */
    @InterceptMethod(wrap=true)
    @Override
	public AssetManager getAssets()
    {
    	JoinPoint jpoint = Factory.makeJP(getAssetsJoinPoint, this, this);
    	TabActivity obj = this;

		return (AssetManager) getAssetsAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to Context. It is kept separate from getApplicationContext, which uses a
     * different aspect and no join point.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Context getBaseContext()
    {
    	JoinPoint jpoint = Factory.makeJP(getBaseContextJoinPoint, this, this);
    	TabActivity obj = this;

		return (Context) getBaseContextAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Like the other directory getters here, the returned File comes from the advice and is cast
     * without further checks.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getCacheDir()
    {
    	JoinPoint jpoint = Factory.makeJP(getCacheDirJoinPoint, this, this);
    	TabActivity obj = this;

		return (File) getCacheDirAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to ComponentName, and null is returned unchanged.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ComponentName getCallingActivity()
    {
    	JoinPoint jpoint = Factory.makeJP(getCallingActivityJoinPoint, this, this);
    	TabActivity obj = this;

		return (ComponentName) getCallingActivityAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to String.
     */
    @InterceptMethod(wrap=true)
    @Override
	public String getCallingPackage()
    {
    	JoinPoint jpoint = Factory.makeJP(getCallingPackageJoinPoint, this, this);
    	TabActivity obj = this;

		return (String) getCallingPackageAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Conversions.intValue unboxes the advice result. A null becomes 0, meaning no
     * configuration-change bits are set.
     */
    @InterceptMethod(wrap=true)
    @Override
	public int getChangingConfigurations()
    {
    	JoinPoint jpoint = Factory.makeJP(getChangingConfigurationsJoinPoint, this, this);
    	TabActivity obj = this;

		return Conversions.intValue(getChangingConfigurationsAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint));
    }

    /**
     * The result is cast to ClassLoader, so class loading through this activity uses whatever
     * loader the advice supplies.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ClassLoader getClassLoader()
    {
    	JoinPoint jpoint = Factory.makeJP(getClassLoaderJoinPoint, this, this);
    	TabActivity obj = this;

		return (ClassLoader) getClassLoaderAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to File.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getCodeCacheDir()
    {
    	JoinPoint jpoint = Factory.makeJP(getCodeCacheDirJoinPoint, this, this);
    	TabActivity obj = this;

		return (File) getCodeCacheDirAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to ComponentName.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ComponentName getComponentName()
    {
    	JoinPoint jpoint = Factory.makeJP(getComponentNameJoinPoint, this, this);
    	TabActivity obj = this;

		return (ComponentName) getComponentNameAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * All content resolution started from this activity goes through the resolver the advice
     * returns.
     */
    @InterceptMethod(wrap=true)
    @Override
	public ContentResolver getContentResolver()
    {
    	JoinPoint jpoint = Factory.makeJP(getContentResolverJoinPoint, this, this);
    	TabActivity obj = this;

		return (ContentResolver) getContentResolverAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to Scene.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Scene getContentScene()
    {
    	JoinPoint jpoint = Factory.makeJP(getContentSceneJoinPoint, this, this);
    	TabActivity obj = this;

		return (Scene) getContentSceneAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to TransitionManager.
     */
    @InterceptMethod(wrap=true)
    @Override
	public TransitionManager getContentTransitionManager()
    {
    	JoinPoint jpoint = Factory.makeJP(getContentTransitionManagerJoinPoint, this, this);
    	TabActivity obj = this;

		return (TransitionManager) getContentTransitionManagerAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * This overrides the getter that TabActivity inherits from ActivityGroup, returning whichever
     * Activity the advice supplies as the current tab's activity.
     */
    @InterceptMethod(wrap=true)
    @Override
	public android.app.Activity getCurrentActivity()
    {
    	JoinPoint jpoint = Factory.makeJP(getCurrentActivityJoinPoint, this, this);
    	TabActivity obj = this;

		return (android.app.Activity) getCurrentActivityAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to View. A null result means no focused view is reported.
     */
    @InterceptMethod(wrap=true)
    @Override
	public View getCurrentFocus()
    {
    	JoinPoint jpoint = Factory.makeJP(getCurrentFocusJoinPoint, this, this);
    	TabActivity obj = this;

		return (View) getCurrentFocusAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to File.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getDataDir()
    {
    	JoinPoint jpoint = Factory.makeJP(getDataDirJoinPoint, this, this);
    	TabActivity obj = this;

		return (File) getDataDirAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The database name is both the join point's single argument and arg0 for the advice.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getDatabasePath(String name)
    {
    	JoinPoint jpoint = Factory.makeJP(getDatabasePathJoinPoint, this, this, name);
    	TabActivity obj = this;
    	String arg0 = name;

		return (File) getDatabasePathAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The int mode is autoboxed by the two-argument makeJP overload, so the join point arguments
     * are [name, Integer mode], for example ["cache", 0].
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getDir(String name, int mode)
    {
    	JoinPoint jpoint = Factory.makeJP(getDirJoinPoint, this, this, name, mode);
    	TabActivity obj = this;
    	String arg0 = name;
    	int arg1 = mode;

		return (File) getDirAdvice(obj, arg0, arg1, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to File.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getExternalCacheDir()
    {
    	JoinPoint jpoint = Factory.makeJP(getExternalCacheDirJoinPoint, this, this);
    	TabActivity obj = this;

		return (File) getExternalCacheDirAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The advice result is cast to File[], and null is returned as null.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File[] getExternalCacheDirs()
    {
    	JoinPoint jpoint = Factory.makeJP(getExternalCacheDirsJoinPoint, this, this);
    	TabActivity obj = this;

		return (File[]) getExternalCacheDirsAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * type may be null, as the framework allows, and it is placed in the join point as is.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getExternalFilesDir(String type)
    {
    	JoinPoint jpoint = Factory.makeJP(getExternalFilesDirJoinPoint, this, this, type);
    	TabActivity obj = this;
    	String arg0 = type;

		return (File) getExternalFilesDirAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Same argument as getExternalFilesDir, but the result is cast to an array.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File[] getExternalFilesDirs(String type)
    {
    	JoinPoint jpoint = Factory.makeJP(getExternalFilesDirsJoinPoint, this, this, type);
    	TabActivity obj = this;
    	String arg0 = type;

		return (File[]) getExternalFilesDirsAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to File[].
     */
    @InterceptMethod(wrap=true)
    @Override
	public File[] getExternalMediaDirs()
    {
    	JoinPoint jpoint = Factory.makeJP(getExternalMediaDirsJoinPoint, this, this);
    	TabActivity obj = this;

		return (File[]) getExternalMediaDirsAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The file name is the only join point argument.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getFileStreamPath(String name)
    {
    	JoinPoint jpoint = Factory.makeJP(getFileStreamPathJoinPoint, this, this, name);
    	TabActivity obj = this;
    	String arg0 = name;

		return (File) getFileStreamPathAdvice(obj, arg0, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to File.
     */
    @InterceptMethod(wrap=true)
    @Override
	public File getFilesDir()
    {
    	JoinPoint jpoint = Factory.makeJP(getFilesDirJoinPoint, this, this);
    	TabActivity obj = this;

		return (File) getFilesDirAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to the framework FragmentManager type.
     */
    @InterceptMethod(wrap=true)
    @Override
	public FragmentManager getFragmentManager()
    {
    	JoinPoint jpoint = Factory.makeJP(getFragmentManagerJoinPoint, this, this);
    	TabActivity obj = this;

		return (FragmentManager) getFragmentManagerAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * Implements the HookContext lookup by delegating to PluginAspect.fetchHandler with this
     * activity and the name. It is synchronized on this instance, so concurrent lookups on one
     * activity run one at a time.
     */
    @Override
    public synchronized  PluginHook getHandler(String name)
    {
		return  PluginAspect.fetchHandler(this, name);
    }

    /**
     * Every getIntent call, including the framework's own calls made through this object, receives
     * the Intent chosen by the advice.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Intent getIntent()
    {
    	JoinPoint jpoint = Factory.makeJP(getIntentJoinPoint, this, this);
    	TabActivity obj = this;

		return (Intent) getIntentAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * No cast is needed, because the advice result is already an Object. It is returned as is,
     * null included.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Object getLastNonConfigurationInstance()
    {
    	JoinPoint jpoint = Factory.makeJP(getLastNonConfigurationInstanceJoinPoint, this, this);
    	TabActivity obj = this;

		return getLastNonConfigurationInstanceAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to LayoutInflater, so views inflated through it use what the advice
     * supplies.
     */
    @InterceptMethod(wrap=true)
    @Override
	public LayoutInflater getLayoutInflater()
    {
    	JoinPoint jpoint = Factory.makeJP(getLayoutInflaterJoinPoint, this, this);
    	TabActivity obj = this;

		return (LayoutInflater) getLayoutInflaterAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to LoaderManager.
     */
    @InterceptMethod(wrap=true)
    @Override
	public LoaderManager getLoaderManager()
    {
    	JoinPoint jpoint = Factory.makeJP(getLoaderManagerJoinPoint, this, this);
    	TabActivity obj = this;

		return (LoaderManager) getLoaderManagerAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to String.
     */
    @InterceptMethod(wrap=true)
    @Override
	public String getLocalClassName()
    {
    	JoinPoint jpoint = Factory.makeJP(getLocalClassNameJoinPoint, this, this);
    	TabActivity obj = this;

		return (String) getLocalClassNameAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to Executor.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Executor getMainExecutor()
    {
    	JoinPoint jpoint = Factory.makeJP(getMainExecutorJoinPoint, this, this);
    	TabActivity obj = this;

		return (Executor) getMainExecutorAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

    /**
     * The result is cast to Looper, and null passes through unchanged.
     */
    @InterceptMethod(wrap=true)
    @Override
	public Looper getMainLooper()
    {
    	JoinPoint jpoint = Factory.makeJP(getMainLooperJoinPoint, this, this);
    	TabActivity obj = this;

		return (Looper) getMainLooperAdvice(obj, jpoint, PluginAspect.getAspect(), null, jpoint);
    }

}

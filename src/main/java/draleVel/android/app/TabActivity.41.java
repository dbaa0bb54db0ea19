/*
 * Routes many Activity and Context calls on a tab-hosting activity through aspect advice instead
 * of running the inherited behaviour directly. Each override reads its own static join-point
 * descriptor. It builds a runtime JoinPoint whose this and target are the activity and whose
 * arguments are the call's parameters, then hands that join point and the instance from aspectOf()
 * to a matching advice helper. PluginAspect serves every wrapper except getSystemService, which
 * uses ClipboardAspect. Results come back as Object and are cast or unboxed to the declared return
 * type, while getObjectContext exposes the per-instance object the HookContext interface asks for.
 */
package draleVel.android.app;

import android.app.Activity;
import android.app.Fragment;
import android.app.VoiceInteractor;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import citrix.CtxPluginAnnotation;
import citrix.InterceptMethod;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Tab activity whose calls are routed through the containment aspects.
 */
@CtxPluginAnnotation(
plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity"
)
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * Static join-point descriptors, one per wrapped method and shared by every instance. They are
     * declared in lexical order of their suffixes, not in call order. Each field is read by one
     * method only, so pairing a field with the wrong wrapper would give the advice the wrong
     * descriptor.
     */
    private static JoinPoint.StaticPart ajc$tjp_100;
    private static JoinPoint.StaticPart ajc$tjp_116;
    private static JoinPoint.StaticPart ajc$tjp_117;
    private static JoinPoint.StaticPart ajc$tjp_128;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_130;
    private static JoinPoint.StaticPart ajc$tjp_135;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_152;
    private static JoinPoint.StaticPart ajc$tjp_157;
    private static JoinPoint.StaticPart ajc$tjp_158;
    private static JoinPoint.StaticPart ajc$tjp_159;
    private static JoinPoint.StaticPart ajc$tjp_169;
    private static JoinPoint.StaticPart ajc$tjp_170;
    private static JoinPoint.StaticPart ajc$tjp_173;
    private static JoinPoint.StaticPart ajc$tjp_174;
    private static JoinPoint.StaticPart ajc$tjp_175;
    private static JoinPoint.StaticPart ajc$tjp_176;
    private static JoinPoint.StaticPart ajc$tjp_179;
    private static JoinPoint.StaticPart ajc$tjp_180;
    private static JoinPoint.StaticPart ajc$tjp_189;
    private static JoinPoint.StaticPart ajc$tjp_199;
    private static JoinPoint.StaticPart ajc$tjp_200;
    private static JoinPoint.StaticPart ajc$tjp_202;
    private static JoinPoint.StaticPart ajc$tjp_203;
    private static JoinPoint.StaticPart ajc$tjp_204;
    private static JoinPoint.StaticPart ajc$tjp_217;
    private static JoinPoint.StaticPart ajc$tjp_218;
    private static JoinPoint.StaticPart ajc$tjp_220;
    private static JoinPoint.StaticPart ajc$tjp_225;
    private static JoinPoint.StaticPart ajc$tjp_227;
    private static JoinPoint.StaticPart ajc$tjp_228;
    private static JoinPoint.StaticPart ajc$tjp_229;
    private static JoinPoint.StaticPart ajc$tjp_230;
    private static JoinPoint.StaticPart ajc$tjp_239;
    private static JoinPoint.StaticPart ajc$tjp_242;
    private static JoinPoint.StaticPart ajc$tjp_243;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_252;
    private static JoinPoint.StaticPart ajc$tjp_256;
    private static JoinPoint.StaticPart ajc$tjp_258;
    private static JoinPoint.StaticPart ajc$tjp_259;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_287;
    private static JoinPoint.StaticPart ajc$tjp_295;
    private static JoinPoint.StaticPart ajc$tjp_310;
    private static JoinPoint.StaticPart ajc$tjp_312;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_45;
    private static JoinPoint.StaticPart ajc$tjp_48;
    private static JoinPoint.StaticPart ajc$tjp_52;
    private static JoinPoint.StaticPart ajc$tjp_53;
    private static JoinPoint.StaticPart ajc$tjp_60;
    private static JoinPoint.StaticPart ajc$tjp_77;
    private static JoinPoint.StaticPart ajc$tjp_85;
    private static JoinPoint.StaticPart ajc$tjp_87;

    /**
     * Integer results come back boxed as Object. Conversions.intValue turns a returned Integer 3
     * into 3 and a null result into 0 rather than throwing.
     */
    @Override
    @InterceptMethod(wrap = true)
    public int getMaxNumPictureInPictureActions() {
        JoinPoint.StaticPart staticPart = ajc$tjp_52;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.intValue(getMaxNumPictureInPictureActions_aroundBody105$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * A no-argument wrapper: makeJP gets only the static part, this and target, so the join
     * point's argument list is empty. A result that is not a MenuInflater fails at the cast with
     * ClassCastException.
     */
    @Override
    @InterceptMethod(wrap = true)
    public MenuInflater getMenuInflater() {
        JoinPoint.StaticPart staticPart = ajc$tjp_128;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (MenuInflater) getMenuInflater_aroundBody257$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * The advice result is cast to File. A null passes the cast unchanged and reaches the caller
     * as null.
     */
    @Override
    @InterceptMethod(wrap = true)
    public File getNoBackupFilesDir() {
        JoinPoint.StaticPart staticPart = ajc$tjp_239;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (File) getNoBackupFilesDir_aroundBody485$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Built like getNoBackupFilesDir but with ajc$tjp_242 and its own helper. Swapping the
     * descriptor fields between the two would give the advice the wrong one.
     */
    @Override
    @InterceptMethod(wrap = true)
    public File getObbDir() {
        JoinPoint.StaticPart staticPart = ajc$tjp_242;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (File) getObbDir_aroundBody491$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * The cast is to File[], so the advice must return an actual File[] instance. An Object[] that
     * merely holds File elements would fail this cast.
     */
    @Override
    @InterceptMethod(wrap = true)
    public File[] getObbDirs() {
        JoinPoint.StaticPart staticPart = ajc$tjp_243;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (File[]) getObbDirs_aroundBody493$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * The only member that builds no join point: it asks PluginAspect for the object tied to this
     * activity. Because it is synchronized, it locks on the activity instance, so concurrent
     * callers run it one at a time.
     */
    @Override // com.pelvaro.mdx.hooks.HookContext
    public synchronized Object getObjectContext() {
        return PluginAspect.objectContextOf(this);
    }

    /**
     * Nothing here caches the String, so every call runs the advice again.
     */
    @Override
    @InterceptMethod(wrap = true)
    public String getPackageCodePath() {
        JoinPoint.StaticPart staticPart = ajc$tjp_228;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (String) getPackageCodePath_aroundBody463$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * makeJP creates a new JoinPoint on every call. Only the StaticPart field is shared across
     * calls and instances.
     */
    @Override
    @InterceptMethod(wrap = true)
    public PackageManager getPackageManager() {
        JoinPoint.StaticPart staticPart = ajc$tjp_220;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (PackageManager) getPackageManager_aroundBody445$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Because this override replaces the inherited method, any call to getPackageName on this
     * instance dispatches here, inherited Activity code included, and so reaches the advice.
     */
    @Override
    @InterceptMethod(wrap = true)
    public String getPackageName() {
        JoinPoint.StaticPart staticPart = ajc$tjp_225;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (String) getPackageName_aroundBody457$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Mirrors getPackageCodePath; the two differ only in the descriptor read and the helper
     * called.
     */
    @Override
    @InterceptMethod(wrap = true)
    public String getPackageResourcePath() {
        JoinPoint.StaticPart staticPart = ajc$tjp_227;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (String) getPackageResourcePath_aroundBody461$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * The Intent cast accepts null, which the Activity API uses to mean no parent activity is
     * declared.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Intent getParentActivityIntent() {
        JoinPoint.StaticPart staticPart = ajc$tjp_204;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Intent) getParentActivityIntent_aroundBody413$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SharedPreferences getPreferences(int i) {
        JoinPoint.StaticPart staticPart = ajc$tjp_179;
        // The int mode is boxed with Conversions.intObject for the join point's argument list,
        // while the raw int also goes straight to the helper. A mode of 0 appears as Integer 0 in
        // the join point.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, Conversions.intObject(i));
        return (SharedPreferences) getPreferences_aroundBody363$advice(this, i, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Cast to Uri; a null from the advice is returned as null.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Uri getReferrer() {
        JoinPoint.StaticPart staticPart = ajc$tjp_152;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Uri) getReferrer_aroundBody309$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public int getRequestedOrientation() {
        JoinPoint.StaticPart staticPart = ajc$tjp_173;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        // Unboxing happens after the advice returns: an Integer 1 becomes 1. A non-Number result
        // makes Conversions.intValue throw ClassCastException.
        return Conversions.intValue(getRequestedOrientation_aroundBody351$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Every getResources call on this instance, including ones made by inherited Context and
     * Activity code, dispatches here and passes through the advice.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Resources getResources() {
        JoinPoint.StaticPart staticPart = ajc$tjp_217;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Resources) getResources_aroundBody439$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public SharedPreferences getSharedPreferences(String str, int i) {
        JoinPoint.StaticPart staticPart = ajc$tjp_229;
        // Two arguments fit the two-argument makeJP overload, so the name and the boxed mode go in
        // directly with no Object[]. A null name is stored in the join point unchanged.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, str, Conversions.intObject(i));
        return (SharedPreferences) getSharedPreferences_aroundBody465$advice(this, str, i, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Unlike its neighbours, this override has no InterceptMethod annotation and goes through
     * ClipboardAspect rather than PluginAspect. The service name is passed to the helper twice,
     * once as the call argument and once after the aspect instance. The result is returned uncast
     * as Object, so casting is left to the caller.
     */
    @Override // android.content.Context
    public Object getSystemService(String str) {
        JoinPoint.StaticPart staticPart = ajc$tjp_180;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, str);
        return getSystemService_aroundBody365$advice(this, str, joinPoint, ClipboardAspect.aspectOf(), str, null, joinPoint);
    }

    /**
     * The Class argument becomes the join point's single argument. The cast result is whatever
     * String the advice returns, null included.
     */
    @Override
    @InterceptMethod(wrap = true)
    public String getSystemServiceName(Class<?> cls) {
        JoinPoint.StaticPart staticPart = ajc$tjp_287;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, cls);
        return (String) getSystemServiceName_aroundBody581$advice(this, cls, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Unboxed like getRequestedOrientation: a null advice result surfaces as task id 0 rather than
     * an exception.
     */
    @Override
    @InterceptMethod(wrap = true)
    public int getTaskId() {
        JoinPoint.StaticPart staticPart = ajc$tjp_174;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.intValue(getTaskId_aroundBody353$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Theme lookups made by inherited code on this instance also land here. The advice result is
     * cast to Resources.Theme.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Resources.Theme getTheme() {
        JoinPoint.StaticPart staticPart = ajc$tjp_218;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Resources.Theme) getTheme_aroundBody441$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Null is a normal result for an activity not started through voice interaction, and it passes
     * the cast unchanged.
     */
    @Override
    @InterceptMethod(wrap = true)
    public VoiceInteractor getVoiceInteractor() {
        JoinPoint.StaticPart staticPart = ajc$tjp_27;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (VoiceInteractor) getVoiceInteractor_aroundBody55$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Cast to Drawable; which drawable, if any, reaches the caller is up to the advice.
     */
    @Override
    @InterceptMethod(wrap = true)
    public Drawable getWallpaper() {
        JoinPoint.StaticPart staticPart = ajc$tjp_256;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Drawable) getWallpaper_aroundBody519$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Height and width use separate descriptors, ajc$tjp_259 and ajc$tjp_258, and separate
     * helpers. Both unbox through Conversions.intValue, so Integer 0 and null both give 0.
     */
    @Override
    @InterceptMethod(wrap = true)
    public int getWallpaperDesiredMinimumHeight() {
        JoinPoint.StaticPart staticPart = ajc$tjp_259;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.intValue(getWallpaperDesiredMinimumHeight_aroundBody525$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Declared after the height wrapper but backed by the lower-numbered descriptor. Dispatch is
     * by method name, so declaration order does not affect which helper runs.
     */
    @Override
    @InterceptMethod(wrap = true)
    public int getWallpaperDesiredMinimumWidth() {
        JoinPoint.StaticPart staticPart = ajc$tjp_258;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.intValue(getWallpaperDesiredMinimumWidth_aroundBody523$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Every getWindow call on this instance, including those from inherited Activity code, passes
     * through the advice before a Window is returned.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public Window getWindow() {
        JoinPoint.StaticPart staticPart = ajc$tjp_14;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (Window) getWindow_aroundBody29$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Cast to the WindowManager interface, so any implementation returned by the advice passes.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public WindowManager getWindowManager() {
        JoinPoint.StaticPart staticPart = ajc$tjp_13;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return (WindowManager) getWindowManager_aroundBody27$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void grantUriPermission(String str, Uri uri, int i) {
        JoinPoint.StaticPart staticPart = ajc$tjp_295;
        // Three arguments exceed the fixed-arity makeJP overloads, so they are packed into an
        // Object[] in parameter order. For a mode of 1 the array is {str, uri, Integer 1}. The
        // void wrapper discards whatever the helper returns.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, new Object[]{str, uri, Conversions.intObject(i)});
        grantUriPermission_aroundBody597$advice(this, str, uri, i, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Conversions.booleanValue unboxes the advice result: Boolean.TRUE gives true and null gives
     * false.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean hasWindowFocus() {
        JoinPoint.StaticPart staticPart = ajc$tjp_87;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(hasWindowFocus_aroundBody175$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * A void wrapper, so whether the menu is actually invalidated depends entirely on what the
     * advice does.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void invalidateOptionsMenu() {
        JoinPoint.StaticPart staticPart = ajc$tjp_100;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        invalidateOptionsMenu_aroundBody201$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Unboxed like hasWindowFocus, using its own descriptor. A non-Boolean result makes the
     * unboxing throw ClassCastException.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean isActivityTransitionRunning() {
        JoinPoint.StaticPart staticPart = ajc$tjp_135;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isActivityTransitionRunning_aroundBody275$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Callers on this instance, inherited ones included, see the advice's answer rather than the
     * base class value directly.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isChangingConfigurations() {
        JoinPoint.StaticPart staticPart = ajc$tjp_159;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isChangingConfigurations_aroundBody323$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Uses ajc$tjp_158, next to isFinishing's ajc$tjp_157 and isChangingConfigurations's
     * ajc$tjp_159. These three lifecycle checks are otherwise identical wrappers.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isDestroyed() {
        JoinPoint.StaticPart staticPart = ajc$tjp_158;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isDestroyed_aroundBody321$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Storage query wrapped like the other boolean getters; a null advice result reads as false.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean isDeviceProtectedStorage() {
        JoinPoint.StaticPart staticPart = ajc$tjp_312;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isDeviceProtectedStorage_aroundBody631$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * No argument is captured, so the join point records only the activity as this and target.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isFinishing() {
        JoinPoint.StaticPart staticPart = ajc$tjp_157;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isFinishing_aroundBody319$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The immersive flag is read through the advice, not directly from the base class.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isImmersive() {
        JoinPoint.StaticPart staticPart = ajc$tjp_189;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isImmersive_aroundBody383$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The multi-window and picture-in-picture queries use descriptors ajc$tjp_45 and ajc$tjp_48
     * and the same boolean unboxing.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isInMultiWindowMode() {
        JoinPoint.StaticPart staticPart = ajc$tjp_45;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isInMultiWindowMode_aroundBody91$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean isInPictureInPictureMode() {
        JoinPoint.StaticPart staticPart = ajc$tjp_48;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isInPictureInPictureMode_aroundBody97$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * One of three voice-interaction queries, along with isVoiceInteraction and
     * isVoiceInteractionRoot. Each has its own descriptor and helper.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean isLocalVoiceInteractionSupported() {
        JoinPoint.StaticPart staticPart = ajc$tjp_28;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isLocalVoiceInteractionSupported_aroundBody57$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The answer is the advice result unboxed, so null from the advice reports not restricted.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean isRestricted() {
        JoinPoint.StaticPart staticPart = ajc$tjp_310;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isRestricted_aroundBody627$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Whether this activity counts as the task root is the advice's answer, unboxed.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean isTaskRoot() {
        JoinPoint.StaticPart staticPart = ajc$tjp_175;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isTaskRoot_aroundBody355$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean isVoiceInteraction() {
        JoinPoint.StaticPart staticPart = ajc$tjp_25;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isVoiceInteraction_aroundBody51$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    @Override
    @InterceptMethod(wrap = true)
    public boolean isVoiceInteractionRoot() {
        JoinPoint.StaticPart staticPart = ajc$tjp_26;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        return Conversions.booleanValue(isVoiceInteractionRoot_aroundBody53$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The source Context and the database name go into the join point through the two-argument
     * makeJP overload. The reported outcome of the move is the advice result, unboxed.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean moveDatabaseFrom(Context context, String str) {
        JoinPoint.StaticPart staticPart = ajc$tjp_252;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, context, str);
        return Conversions.booleanValue(moveDatabaseFrom_aroundBody511$advice(this, context, str, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Same shape as moveDatabaseFrom, with the preferences name as the second join point argument.
     */
    @Override
    @InterceptMethod(wrap = true)
    public boolean moveSharedPreferencesFrom(Context context, String str) {
        JoinPoint.StaticPart staticPart = ajc$tjp_230;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, context, str);
        return Conversions.booleanValue(moveSharedPreferencesFrom_aroundBody467$advice(this, context, str, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean moveTaskToBack(boolean z) {
        JoinPoint.StaticPart staticPart = ajc$tjp_176;
        // The flag is boxed with Conversions.booleanObject for the join point and passed raw to
        // the helper, so false appears as Boolean.FALSE in the argument list.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, Conversions.booleanObject(z));
        return Conversions.booleanValue(moveTaskToBack_aroundBody357$advice(this, z, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The Intent is the single join point argument; the boolean answer comes from the advice.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean navigateUpTo(Intent intent) {
        JoinPoint.StaticPart staticPart = ajc$tjp_202;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, intent);
        return Conversions.booleanValue(navigateUpTo_aroundBody409$advice(this, intent, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * The child activity and the Intent are recorded as the two join point arguments, in that
     * order.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean navigateUpToFromChild(Activity activity, Intent intent) {
        JoinPoint.StaticPart staticPart = ajc$tjp_203;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, activity, intent);
        return Conversions.booleanValue(navigateUpToFromChild_aroundBody411$advice(this, activity, intent, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    /**
     * Framework callbacks such as this one are invoked on this instance, so the advice sees each
     * action mode finish, with the ActionMode as the single argument.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onActionModeFinished(ActionMode actionMode) {
        JoinPoint.StaticPart staticPart = ajc$tjp_200;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, actionMode);
        onActionModeFinished_aroundBody405$advice(this, actionMode, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    /**
     * Counterpart of onActionModeFinished, using descriptor ajc$tjp_199 and its own helper.
     */
    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onActionModeStarted(ActionMode actionMode) {
        JoinPoint.StaticPart staticPart = ajc$tjp_199;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, actionMode);
        onActionModeStarted_aroundBody403$advice(this, actionMode, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onActivityReenter(int i, Intent intent) {
        JoinPoint.StaticPart staticPart = ajc$tjp_170;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, Conversions.intObject(i), intent);
        // The request code is boxed to Integer for the join point and passed as a raw int to the
        // helper. With two arguments, no Object[] is needed.
        onActivityReenter_aroundBody345$advice(this, i, intent, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onActivityResult(int i, int i2, Intent intent) {
        JoinPoint.StaticPart staticPart = ajc$tjp_169;
        // Three arguments force the Object[] form: request code 7 and result code -1 give {Integer
        // 7, Integer -1, intent}. A null intent is stored in the array as null.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, new Object[]{Conversions.intObject(i), Conversions.intObject(i2), intent});
        onActivityResult_aroundBody343$advice(this, i, i2, intent, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onApplyThemeResource(Resources.Theme theme, int i, boolean z) {
        JoinPoint.StaticPart staticPart = ajc$tjp_130;
        // Mixed primitives are boxed separately, the int with intObject and the boolean with
        // booleanObject, and placed after the theme in the argument array.
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, new Object[]{theme, Conversions.intObject(i), Conversions.booleanObject(z)});
        onApplyThemeResource_aroundBody261$advice(this, theme, i, z, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onAttachFragment(Fragment fragment) {
        JoinPoint.StaticPart staticPart = ajc$tjp_60;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, fragment);
        // The attached Fragment becomes the join point's only argument.
        onAttachFragment_aroundBody121$advice(this, fragment, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onAttachedToWindow() {
        JoinPoint.StaticPart staticPart = ajc$tjp_85;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        // Window attachment callback with no arguments, routed to the advice like the other void
        // callbacks.
        onAttachedToWindow_aroundBody171$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onBackPressed() {
        JoinPoint.StaticPart staticPart = ajc$tjp_77;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        // Back presses reach the advice instead of the inherited handler directly. Whether the
        // activity then finishes depends on what the advice does.
        onBackPressed_aroundBody155$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onChildTitleChanged(Activity activity, CharSequence charSequence) {
        JoinPoint.StaticPart staticPart = ajc$tjp_4;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, activity, charSequence);
        // The child activity and its new title become the two join point arguments.
        onChildTitleChanged_aroundBody9$advice(this, activity, charSequence, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onConfigurationChanged(Configuration configuration) {
        JoinPoint.StaticPart staticPart = ajc$tjp_53;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, configuration);
        // The new Configuration is the single join point argument; the void wrapper ignores any
        // helper result.
        onConfigurationChanged_aroundBody107$advice(this, configuration, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override
    @InterceptMethod(wrap = true)
    public void onContentChanged() {
        JoinPoint.StaticPart staticPart = ajc$tjp_3;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this);
        // Content-change notifications carry no arguments, so only the descriptor, this and target
        // describe the call.
        onContentChanged_aroundBody7$advice(this, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public boolean onContextItemSelected(MenuItem menuItem) {
        JoinPoint.StaticPart staticPart = ajc$tjp_116;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, menuItem);
        // The returned boolean tells the framework whether the item was handled. It is the advice
        // result unboxed, so null counts as not handled.
        return Conversions.booleanValue(onContextItemSelected_aroundBody233$advice(this, menuItem, joinPoint, PluginAspect.aspectOf(), null, joinPoint));
    }

    @Override // android.app.Activity
    @InterceptMethod(wrap = true)
    public void onContextMenuClosed(Menu menu) {
        JoinPoint.StaticPart staticPart = ajc$tjp_117;
        JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, menu);
        // The closed Menu is passed to the join point and the helper unchanged, null included.
        onContextMenuClosed_aroundBody235$advice(this, menu, joinPoint, PluginAspect.aspectOf(), null, joinPoint);
    }

}

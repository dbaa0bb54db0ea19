/*
 * Routes calls on a tab-hosting activity through plugin hooks, using AspectJ join-point objects to
 * describe each intercepted method. The class extends android.app.TabActivity under the same
 * simple name and implements HookContext, so an instance can be passed to
 * PluginAspect.lookupHandler as a hook context. A long set of static JoinPoint.StaticPart fields
 * describes public method executions and is filled in by ajc$preClinit from signature strings. The
 * one advice method shown handles addContentView: it finds the plugin annotation, loads the
 * plugin, looks up a handler, runs a BEFORE phase, then the original or a replacement call, then
 * an optional AFTER phase.
 */
package draleVel.android.app;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.LoggingAspect;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookContext;
import com.pelvaro.mdx.hooks.PluginHook;
import com.pelvaro.mdx.hooks.PluginInvocationHandler;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * The plugin string on this annotation has the same form the advice reads through
 * annotation2.plugin() and passes to both loadPlugin and lookupHandler. The superclass is written
 * with its full name because this class reuses the simple name TabActivity. Implementing
 * HookContext is required: the advice casts the object returned by joinPoint2.getThis() to
 * HookContext, and any other type there would throw ClassCastException before a handler could be
 * found.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookContext {
    /**
     * Each ajc$tjp_N field holds one static join-point descriptor: the kind of join point plus a
     * method signature, with the owning class, method name, parameter types and return type.
     * ajc$preClinit assigns them, and they stay null until it runs. The number suffix only tells
     * the fields apart. For example, ajc$tjp_68 is the descriptor for addContentView(View,
     * ViewGroup.LayoutParams), which is the method the advice below intercepts.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    /**
     * The fields are ordered by the text of their suffix, not by its numeric value, so ajc$tjp_10
     * comes right after ajc$tjp_1 and is followed by ajc$tjp_100 through ajc$tjp_109 before
     * ajc$tjp_11. The assignments in ajc$preClinit use the same order, so look a field up by its
     * exact name rather than by where it sits in the list.
     */
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_100;
    private static JoinPoint.StaticPart ajc$tjp_101;
    private static JoinPoint.StaticPart ajc$tjp_102;
    private static JoinPoint.StaticPart ajc$tjp_103;
    private static JoinPoint.StaticPart ajc$tjp_104;
    private static JoinPoint.StaticPart ajc$tjp_105;
    private static JoinPoint.StaticPart ajc$tjp_106;
    private static JoinPoint.StaticPart ajc$tjp_107;
    private static JoinPoint.StaticPart ajc$tjp_108;
    private static JoinPoint.StaticPart ajc$tjp_109;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_110;
    private static JoinPoint.StaticPart ajc$tjp_111;
    private static JoinPoint.StaticPart ajc$tjp_112;
    private static JoinPoint.StaticPart ajc$tjp_113;
    private static JoinPoint.StaticPart ajc$tjp_114;
    private static JoinPoint.StaticPart ajc$tjp_115;
    private static JoinPoint.StaticPart ajc$tjp_116;
    private static JoinPoint.StaticPart ajc$tjp_117;
    private static JoinPoint.StaticPart ajc$tjp_118;
    private static JoinPoint.StaticPart ajc$tjp_119;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_120;
    private static JoinPoint.StaticPart ajc$tjp_121;
    private static JoinPoint.StaticPart ajc$tjp_122;
    private static JoinPoint.StaticPart ajc$tjp_123;
    private static JoinPoint.StaticPart ajc$tjp_124;
    private static JoinPoint.StaticPart ajc$tjp_125;
    private static JoinPoint.StaticPart ajc$tjp_126;
    private static JoinPoint.StaticPart ajc$tjp_127;
    private static JoinPoint.StaticPart ajc$tjp_128;
    private static JoinPoint.StaticPart ajc$tjp_129;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_130;
    private static JoinPoint.StaticPart ajc$tjp_131;
    private static JoinPoint.StaticPart ajc$tjp_132;
    private static JoinPoint.StaticPart ajc$tjp_133;
    private static JoinPoint.StaticPart ajc$tjp_134;
    private static JoinPoint.StaticPart ajc$tjp_135;
    private static JoinPoint.StaticPart ajc$tjp_136;
    private static JoinPoint.StaticPart ajc$tjp_137;
    private static JoinPoint.StaticPart ajc$tjp_138;
    private static JoinPoint.StaticPart ajc$tjp_139;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_140;
    private static JoinPoint.StaticPart ajc$tjp_141;
    private static JoinPoint.StaticPart ajc$tjp_142;
    private static JoinPoint.StaticPart ajc$tjp_143;
    private static JoinPoint.StaticPart ajc$tjp_144;
    private static JoinPoint.StaticPart ajc$tjp_145;
    private static JoinPoint.StaticPart ajc$tjp_146;
    private static JoinPoint.StaticPart ajc$tjp_147;
    private static JoinPoint.StaticPart ajc$tjp_148;
    private static JoinPoint.StaticPart ajc$tjp_149;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_150;
    private static JoinPoint.StaticPart ajc$tjp_151;
    private static JoinPoint.StaticPart ajc$tjp_152;
    private static JoinPoint.StaticPart ajc$tjp_153;
    private static JoinPoint.StaticPart ajc$tjp_154;
    private static JoinPoint.StaticPart ajc$tjp_155;
    private static JoinPoint.StaticPart ajc$tjp_156;
    private static JoinPoint.StaticPart ajc$tjp_157;
    private static JoinPoint.StaticPart ajc$tjp_158;
    private static JoinPoint.StaticPart ajc$tjp_159;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_160;
    private static JoinPoint.StaticPart ajc$tjp_161;
    private static JoinPoint.StaticPart ajc$tjp_162;
    private static JoinPoint.StaticPart ajc$tjp_163;
    private static JoinPoint.StaticPart ajc$tjp_164;
    private static JoinPoint.StaticPart ajc$tjp_165;
    private static JoinPoint.StaticPart ajc$tjp_166;
    /**
     * From here on, several fields share one declaration statement. This only changes how they are
     * grouped. Each name is still its own private static field of type JoinPoint.StaticPart, and
     * each is assigned separately in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_167, ajc$tjp_168, ajc$tjp_169;
    private static JoinPoint.StaticPart ajc$tjp_17, ajc$tjp_170, ajc$tjp_171, ajc$tjp_172, ajc$tjp_173, ajc$tjp_174, ajc$tjp_175, ajc$tjp_176, ajc$tjp_177, ajc$tjp_178, ajc$tjp_179;
    private static JoinPoint.StaticPart ajc$tjp_18, ajc$tjp_180, ajc$tjp_181, ajc$tjp_182, ajc$tjp_183, ajc$tjp_184, ajc$tjp_185, ajc$tjp_186, ajc$tjp_187, ajc$tjp_188, ajc$tjp_189;
    private static JoinPoint.StaticPart ajc$tjp_19, ajc$tjp_190, ajc$tjp_191, ajc$tjp_192, ajc$tjp_193, ajc$tjp_194, ajc$tjp_195, ajc$tjp_196, ajc$tjp_197, ajc$tjp_198, ajc$tjp_199;
    /**
     * This statement shows the text-order grouping again: ajc$tjp_2 sits next to ajc$tjp_20 and
     * then ajc$tjp_200 through ajc$tjp_209, because all of these suffixes start with the digit 2.
     * When adding a descriptor, put its field and its assignment where its suffix sorts, or
     * readers will not find it.
     */
    private static JoinPoint.StaticPart ajc$tjp_2, ajc$tjp_20, ajc$tjp_200, ajc$tjp_201, ajc$tjp_202, ajc$tjp_203, ajc$tjp_204, ajc$tjp_205, ajc$tjp_206, ajc$tjp_207, ajc$tjp_208, ajc$tjp_209;
    private static JoinPoint.StaticPart ajc$tjp_21, ajc$tjp_210, ajc$tjp_211, ajc$tjp_212, ajc$tjp_213, ajc$tjp_214, ajc$tjp_215, ajc$tjp_216, ajc$tjp_217, ajc$tjp_218, ajc$tjp_219;
    private static JoinPoint.StaticPart ajc$tjp_22, ajc$tjp_220, ajc$tjp_221, ajc$tjp_222, ajc$tjp_223, ajc$tjp_224, ajc$tjp_225, ajc$tjp_226, ajc$tjp_227, ajc$tjp_228, ajc$tjp_229;
    private static JoinPoint.StaticPart ajc$tjp_23, ajc$tjp_230, ajc$tjp_231, ajc$tjp_232, ajc$tjp_233, ajc$tjp_234, ajc$tjp_235, ajc$tjp_236, ajc$tjp_237, ajc$tjp_238, ajc$tjp_239;
    private static JoinPoint.StaticPart ajc$tjp_24, ajc$tjp_240, ajc$tjp_241, ajc$tjp_242, ajc$tjp_243, ajc$tjp_244, ajc$tjp_245, ajc$tjp_246, ajc$tjp_247, ajc$tjp_248, ajc$tjp_249;
    private static JoinPoint.StaticPart ajc$tjp_25, ajc$tjp_250, ajc$tjp_251, ajc$tjp_252, ajc$tjp_253, ajc$tjp_254, ajc$tjp_255, ajc$tjp_256, ajc$tjp_257, ajc$tjp_258, ajc$tjp_259;
    private static JoinPoint.StaticPart ajc$tjp_26, ajc$tjp_260, ajc$tjp_261, ajc$tjp_262, ajc$tjp_263, ajc$tjp_264, ajc$tjp_265, ajc$tjp_266, ajc$tjp_267, ajc$tjp_268, ajc$tjp_269;
    private static JoinPoint.StaticPart ajc$tjp_27, ajc$tjp_270, ajc$tjp_271, ajc$tjp_272, ajc$tjp_273, ajc$tjp_274, ajc$tjp_275, ajc$tjp_276, ajc$tjp_277, ajc$tjp_278, ajc$tjp_279;
    private static JoinPoint.StaticPart ajc$tjp_28, ajc$tjp_280, ajc$tjp_281, ajc$tjp_282, ajc$tjp_283, ajc$tjp_284, ajc$tjp_285, ajc$tjp_286, ajc$tjp_287, ajc$tjp_288, ajc$tjp_289;
    private static JoinPoint.StaticPart ajc$tjp_29, ajc$tjp_290, ajc$tjp_291, ajc$tjp_292, ajc$tjp_293, ajc$tjp_294, ajc$tjp_295, ajc$tjp_296, ajc$tjp_297, ajc$tjp_298, ajc$tjp_299;
    private static JoinPoint.StaticPart ajc$tjp_3, ajc$tjp_30, ajc$tjp_300, ajc$tjp_301, ajc$tjp_302, ajc$tjp_303, ajc$tjp_304, ajc$tjp_305, ajc$tjp_306, ajc$tjp_307, ajc$tjp_308, ajc$tjp_309;
    /**
     * ajc$tjp_314 is the highest suffix declared, so the fields run from ajc$tjp_0 to ajc$tjp_314,
     * which is 315 descriptors. This matches the 315 assignments in ajc$preClinit. A new
     * descriptor needs both a declaration here and a matching assignment there.
     */
    private static JoinPoint.StaticPart ajc$tjp_31, ajc$tjp_310, ajc$tjp_311, ajc$tjp_312, ajc$tjp_313, ajc$tjp_314;
    private static JoinPoint.StaticPart ajc$tjp_32, ajc$tjp_33, ajc$tjp_34, ajc$tjp_35, ajc$tjp_36, ajc$tjp_37, ajc$tjp_38, ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_4, ajc$tjp_40, ajc$tjp_41, ajc$tjp_42, ajc$tjp_43, ajc$tjp_44, ajc$tjp_45, ajc$tjp_46, ajc$tjp_47, ajc$tjp_48, ajc$tjp_49;
    private static JoinPoint.StaticPart ajc$tjp_5, ajc$tjp_50, ajc$tjp_51, ajc$tjp_52, ajc$tjp_53, ajc$tjp_54, ajc$tjp_55, ajc$tjp_56, ajc$tjp_57, ajc$tjp_58, ajc$tjp_59;
    private static JoinPoint.StaticPart ajc$tjp_6, ajc$tjp_60, ajc$tjp_61, ajc$tjp_62, ajc$tjp_63, ajc$tjp_64, ajc$tjp_65, ajc$tjp_66, ajc$tjp_67, ajc$tjp_68, ajc$tjp_69;
    private static JoinPoint.StaticPart ajc$tjp_7, ajc$tjp_70, ajc$tjp_71, ajc$tjp_72, ajc$tjp_73, ajc$tjp_74, ajc$tjp_75, ajc$tjp_76, ajc$tjp_77, ajc$tjp_78, ajc$tjp_79;
    private static JoinPoint.StaticPart ajc$tjp_8, ajc$tjp_80, ajc$tjp_81, ajc$tjp_82, ajc$tjp_83, ajc$tjp_84, ajc$tjp_85, ajc$tjp_86, ajc$tjp_87, ajc$tjp_88, ajc$tjp_89;
    private static JoinPoint.StaticPart ajc$tjp_9, ajc$tjp_90, ajc$tjp_91, ajc$tjp_92, ajc$tjp_93, ajc$tjp_94, ajc$tjp_95, ajc$tjp_96, ajc$tjp_97, ajc$tjp_98, ajc$tjp_99;

    // Runs addContentView through the plugin handler registered for this activity, if there is one.
    private static final Object addContentView_aroundBody137$advice(TabActivity targetClass, View view,
                                                                    ViewGroup.LayoutParams layoutParams,
                                                                    JoinPoint joinPoint,
                                                                    PluginAspect aspectOf,
                                                                    AroundClosure aroundClosure,
                                                                    JoinPoint joinPoint2) {
        // Signature, target object and arguments all come from joinPoint2. The first joinPoint is
        // used only when it is forwarded to addContentView_aroundBody136, so the hook logic
        // depends entirely on the second join point describing this same addContentView execution.
        Signature signature = joinPoint2.getSignature();
        // The Method resolved from the signature is used in two places: it is given to the handler
        // in both phases, and it is the target of the reflective call when the handler supplies
        // replacement arguments.
        Method method = aspectOf.getMethod(signature);
        // mThis is the activity whose addContentView is running. The code uses it as the
        // HookContext for handler lookup, as the receiver of the reflective call, and it is the
        // object passed to the handler. Its class name also appears in the missing-handler log
        // line.
        Object mThis = joinPoint2.getThis();
        // lookupHandler starts as null so that it is definitely assigned outside the try block.
        // Each path that reaches the BEFORE call has a non-null handler, because both null cases
        // inside the try return early.
        PluginHook lookupHandler = null;
        try {
            // The annotation lookup, plugin load and handler lookup all sit inside the try, so an
            // IncompatibleClassChangeError from any of them, including the call to
            // annotation2.plugin(), goes to the catch block below.
            CtxPluginAnnotation annotation2 = aspectOf.getAnnotation(signature);
            // With no annotation on the signature, the hook machinery is skipped completely. The
            // body runs through addContentView_aroundBody136 with the caller's view and layout
            // params, and null is returned, which is all a void method can give back.
            if (annotation2 == null) {
                addContentView_aroundBody136(targetClass, view, layoutParams, joinPoint);
                return null;
            }
            // The plugin string is the only key shared by the next two calls. loadPlugin runs
            // first and receives the activity and the annotation itself; the handler lookup then
            // follows under the same key. Changing this order means the lookup runs before the
            // plugin has been loaded.
            String plugin = annotation2.plugin();
            aspectOf.loadPlugin(plugin, mThis, annotation2);
            // lookupHandler returns a plain object, so it is cast to PluginHook here. mThis is
            // cast to HookContext, which holds for this class because it implements that
            // interface.
            lookupHandler = (PluginHook) PluginAspect.lookupHandler((HookContext) mThis, plugin);
            // A missing handler is logged at critical level with the activity's canonical class
            // name. After that, the call falls back exactly as in the missing-annotation case: the
            // body runs with the original arguments and null is returned, so the activity keeps
            // working without its hook.
            if (lookupHandler == null) {
                LoggingAspect.logCritical("MDX-JavaHooks", "Missing handler for " + mThis.getClass().getCanonicalName());
                addContentView_aroundBody136(targetClass, view, layoutParams, joinPoint);
                return null;
            }
        } catch (IncompatibleClassChangeError e) {
            LoggingAspect.logCritical("MDX-JavaHooks", "Samsung 5.X bug?  IncompatibleClassChangeError thrown trying to access CtxPluginAnnotation : " + signature);
            throw new IncompatibleClassChangeError("IncompatibleClassChangeError on CtxPluginAnnotation.plugin().  Samsung bug?");
        }
        // invokeAfter is the only thing that decides whether the AFTER phase runs. It stays false
        // unless a non-null BEFORE result sets it from its bypassed flag.
        boolean invokeAfter = false;
        // The BEFORE phase gets the activity, the resolved Method, the arguments of joinPoint2 as
        // an Object array (for this method, the view and the layout params), and null in place of
        // a prior result. Whatever HookResult it returns drives every later step.
        PluginHook.HookResult invoke = (PluginHook.HookResult) lookupHandler.invoke(PluginInvocationHandler.InvocationPhase.BEFORE, mThis, method, joinPoint2.getArgs(), null);
        // A null BEFORE result means the handler made no decision. A fresh HookResult is created,
        // the body runs with the original arguments, and value is set to null. invokeAfter stays
        // false here, so the handler is not called again for the AFTER phase.
        if (invoke == null) {
            invoke = new PluginHook.HookResult();
            addContentView_aroundBody136(targetClass, view, layoutParams, joinPoint);
            invoke.value = null;
        } else {
            // bypassed is read before handled and separately from it, so a handler can ask for the
            // AFTER phase whether or not anything is run. For example, handled=false with
            // bypassed=true skips the call entirely but still calls the handler again with its own
            // BEFORE result.
            invokeAfter = invoke.bypassed;
            // When handled is false, neither the body nor a reflective call runs. The method then
            // returns whatever the handler put in value, changed by the AFTER phase if bypassed is
            // set. For example, handled=false, bypassed=false and value=null means addContentView
            // does nothing and returns null.
            if (invoke.handled) {
                // A non-null arguments array asks for a replacement call. method.invoke calls
                // addContentView by reflection on the same activity, for example with [otherView,
                // otherParams], and stores the result in value, which is null for this void
                // method. The array must match the two declared parameter types in count and type.
                Object[] objArr = invoke.arguments;
                if (objArr != null) {
                    try {
                        invoke.value = method.invoke(mThis, objArr);
                    } catch (Exception e) {
                        Log.e("MDX-JavaHooks", "Exception thrown with replacement args", e);
                        invoke.error = e;
                    }
                } else {
                    addContentView_aroundBody136(targetClass, view, layoutParams, joinPoint);
                    invoke.value = null;
                }
            }
        }
        // The AFTER phase gets the same original arguments from joinPoint2, not any replacement
        // array, plus the HookResult built so far. Its return value replaces that result
        // completely, so only the AFTER handler's value is returned.
        if (invokeAfter) {
            invoke = (PluginHook.HookResult) lookupHandler.invoke(PluginInvocationHandler.InvocationPhase.AFTER, mThis, method, joinPoint2.getArgs(), invoke);
        }
        // The result is taken from value of whichever HookResult came last. Example: the BEFORE
        // phase returns handled=true, arguments=[v2, lp2], bypassed=true. addContentView runs by
        // reflection with v2 and lp2, value becomes null, the AFTER phase receives that result,
        // and the value in the AFTER result is returned.
        Object value = invoke.value;
        return value;
    }

    /**
     * Builds every descriptor from text: one Factory creates a method signature and a static join
     * part for each field. All 315 ajc$tjp fields are assigned here, one statement each, in the
     * same text order as their declarations. Until this method runs, any code that reads one of
     * these fields gets null.
     */
    private static void ajc$preClinit() {
        // The Factory is tied to TabActivity.class, which becomes the declaring context of every
        // descriptor it makes. "<Unknown>" is passed in place of a source file name, so
        // descriptors made here carry no real file name.
        Factory factory = new Factory("<Unknown>", TabActivity.class);
        // Every entry uses the "method-execution" kind and the same argument layout for
        // makeMethodSig: the modifiers as text ("1", the value java.lang.reflect.Modifier uses for
        // public), the method name, the declaring class, the parameter types joined by colons, the
        // parameter names in the same order, an empty exception list, and the return type. The
        // trailing 0 passed to makeSJP is the recorded source line.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        // A method with no parameters is written with empty strings for both the parameter types
        // and the parameter names, as here for getCurrentActivity, which returns
        // android.app.Activity.
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCurrentActivity", "draleVel.android.app.TabActivity", "", "", "", "android.app.Activity"), 0);
        ajc$tjp_100 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "invalidateOptionsMenu", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        // The options-menu entries share a shape: one parameter named arg0 of type
        // android.view.Menu or android.view.MenuItem, and a return type of "boolean". Primitive
        // types are written by their plain Java keyword.
        ajc$tjp_101 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateOptionsMenu", "draleVel.android.app.TabActivity", "android.view.Menu", "arg0", "", "boolean"), 0);
        ajc$tjp_102 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPrepareOptionsMenu", "draleVel.android.app.TabActivity", "android.view.Menu", "arg0", "", "boolean"), 0);
        ajc$tjp_103 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsItemSelected", "draleVel.android.app.TabActivity", "android.view.MenuItem", "arg0", "", "boolean"), 0);
        ajc$tjp_104 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNavigateUp", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_105 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNavigateUpFromChild", "draleVel.android.app.TabActivity", "android.app.Activity", "arg0", "", "boolean"), 0);
        // The two TaskStackBuilder callbacks have the same parameter type and return type and
        // differ only in the method name, so the name alone tells these two descriptors apart.
        ajc$tjp_106 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateNavigateUpTaskStack", "draleVel.android.app.TabActivity", "android.app.TaskStackBuilder", "arg0", "", "void"), 0);
        ajc$tjp_107 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPrepareNavigateUpTaskStack", "draleVel.android.app.TabActivity", "android.app.TaskStackBuilder", "arg0", "", "void"), 0);
        ajc$tjp_108 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onOptionsMenuClosed", "draleVel.android.app.TabActivity", "android.view.Menu", "arg0", "", "void"), 0);
        ajc$tjp_109 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOptionsMenu", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getIntent", "draleVel.android.app.TabActivity", "", "", "", "android.content.Intent"), 0);
        ajc$tjp_110 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "closeOptionsMenu", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        // With several parameters, the type list and the name list must have the same number of
        // colon-separated items in the same order, here three each. A nested type is written by
        // its binary name with a dollar sign, as in android.view.ContextMenu$ContextMenuInfo.
        ajc$tjp_111 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateContextMenu", "draleVel.android.app.TabActivity", "android.view.ContextMenu:android.view.View:android.view.ContextMenu$ContextMenuInfo", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_112 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerForContextMenu", "draleVel.android.app.TabActivity", "android.view.View", "arg0", "", "void"), 0);
        ajc$tjp_113 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unregisterForContextMenu", "draleVel.android.app.TabActivity", "android.view.View", "arg0", "", "void"), 0);
        ajc$tjp_114 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openContextMenu", "draleVel.android.app.TabActivity", "android.view.View", "arg0", "", "void"), 0);
        ajc$tjp_115 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "closeContextMenu", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_116 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onContextItemSelected", "draleVel.android.app.TabActivity", "android.view.MenuItem", "arg0", "", "boolean"), 0);
        ajc$tjp_117 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onContextMenuClosed", "draleVel.android.app.TabActivity", "android.view.Menu", "arg0", "", "void"), 0);
        // Overloads get separate fields and differ only in their parameter strings. ajc$tjp_118 is
        // onCreateDialog(int) and ajc$tjp_119 is onCreateDialog(int, Bundle), and both return
        // android.app.Dialog. A mismatched parameter list would describe a different overload.
        ajc$tjp_118 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateDialog", "draleVel.android.app.TabActivity", "int", "arg0", "", "android.app.Dialog"), 0);
        ajc$tjp_119 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateDialog", "draleVel.android.app.TabActivity", "int:android.os.Bundle", "arg0:arg1", "", "android.app.Dialog"), 0);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setIntent", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_120 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPrepareDialog", "draleVel.android.app.TabActivity", "int:android.app.Dialog", "arg0:arg1", "", "void"), 0);
        ajc$tjp_121 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPrepareDialog", "draleVel.android.app.TabActivity", "int:android.app.Dialog:android.os.Bundle", "arg0:arg1:arg2", "", "void"), 0);
        // onSearchRequested appears twice: ajc$tjp_122 with a SearchEvent parameter and
        // ajc$tjp_123 with none. Both return boolean, so the empty parameter strings are the only
        // difference.
        ajc$tjp_122 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSearchRequested", "draleVel.android.app.TabActivity", "android.view.SearchEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_123 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSearchRequested", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_124 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startSearch", "draleVel.android.app.TabActivity", "java.lang.String:boolean:android.os.Bundle:boolean", "arg0:arg1:arg2:arg3", "", "void"), 0);
        ajc$tjp_125 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "triggerSearch", "draleVel.android.app.TabActivity", "java.lang.String:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_126 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "takeKeyEvents", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_127 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLayoutInflater", "draleVel.android.app.TabActivity", "", "", "", "android.view.LayoutInflater"), 0);
        ajc$tjp_128 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMenuInflater", "draleVel.android.app.TabActivity", "", "", "", "android.view.MenuInflater"), 0);
        ajc$tjp_129 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTheme", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWindowManager", "draleVel.android.app.TabActivity", "", "", "", "android.view.WindowManager"), 0);
        ajc$tjp_130 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onApplyThemeResource", "draleVel.android.app.TabActivity", "android.content.res.Resources$Theme:int:boolean", "arg0:arg1:arg2", "", "void"), 0);
        // Array parameters use JVM descriptor form rather than source syntax:
        // "[Ljava.lang.String;" for String[] and "[I" for int[]. The whole list is still joined by
        // colons, so this entry has three types: int, String[] and int[].
        ajc$tjp_131 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRequestPermissionsResult", "draleVel.android.app.TabActivity", "int:[Ljava.lang.String;:[I", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_132 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "shouldShowRequestPermissionRationale", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "boolean"), 0);
        // The two startActivityForResult descriptors differ by a trailing android.os.Bundle. The
        // parameter names grow to match, arg0:arg1 versus arg0:arg1:arg2.
        ajc$tjp_133 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.TabActivity", "android.content.Intent:int", "arg0:arg1", "", "void"), 0);
        ajc$tjp_134 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityForResult", "draleVel.android.app.TabActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_135 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isActivityTransitionRunning", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        // startIntentSenderForResult shows a long parameter list: six types for ajc$tjp_136 and
        // seven for ajc$tjp_137, with parameter names from arg0 up to arg5 or arg6. The two
        // strings must stay the same length when edited.
        ajc$tjp_136 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSenderForResult", "draleVel.android.app.TabActivity", "android.content.IntentSender:int:android.content.Intent:int:int:int", "arg0:arg1:arg2:arg3:arg4:arg5", "", "void"), 0);
        ajc$tjp_137 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSenderForResult", "draleVel.android.app.TabActivity", "android.content.IntentSender:int:android.content.Intent:int:int:int:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "", "void"), 0);
        ajc$tjp_138 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_139 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivity", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWindow", "draleVel.android.app.TabActivity", "", "", "", "android.view.Window"), 0);
        // An array of a library type follows the same descriptor form, so Intent[] is written
        // "[Landroid.content.Intent;". The Bundle overload adds it after a colon separator.
        ajc$tjp_140 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.TabActivity", "[Landroid.content.Intent;", "arg0", "", "void"), 0);
        ajc$tjp_141 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivities", "draleVel.android.app.TabActivity", "[Landroid.content.Intent;:android.os.Bundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_142 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSender", "draleVel.android.app.TabActivity", "android.content.IntentSender:android.content.Intent:int:int:int", "arg0:arg1:arg2:arg3:arg4", "", "void"), 0);
        ajc$tjp_143 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSender", "draleVel.android.app.TabActivity", "android.content.IntentSender:android.content.Intent:int:int:int:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5", "", "void"), 0);
        ajc$tjp_144 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityIfNeeded", "draleVel.android.app.TabActivity", "android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
        ajc$tjp_145 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startNextMatchingActivity", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "boolean"), 0);
        ajc$tjp_146 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startNextMatchingActivity", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.Bundle", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_147 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.TabActivity", "android.app.Fragment:android.content.Intent:int", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_148 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActivityFromFragment", "draleVel.android.app.TabActivity", "android.app.Fragment:android.content.Intent:int:android.os.Bundle", "arg0:arg1:arg2:arg3", "", "void"), 0);
        // startIntentSenderFromChild takes the child Activity first, and its two overloads have
        // seven and eight parameters. The names run from arg0 to arg6 and to arg7, in step with
        // the types.
        ajc$tjp_149 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSenderFromChild", "draleVel.android.app.TabActivity", "android.app.Activity:android.content.IntentSender:int:android.content.Intent:int:int:int", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "", "void"), 0);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLoaderManager", "draleVel.android.app.TabActivity", "", "", "", "android.app.LoaderManager"), 0);
        ajc$tjp_150 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startIntentSenderFromChild", "draleVel.android.app.TabActivity", "android.app.Activity:android.content.IntentSender:int:android.content.Intent:int:int:int:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5:arg6:arg7", "", "void"), 0);
        ajc$tjp_151 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "overridePendingTransition", "draleVel.android.app.TabActivity", "int:int", "arg0:arg1", "", "void"), 0);
        ajc$tjp_152 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getReferrer", "draleVel.android.app.TabActivity", "", "", "", "android.net.Uri"), 0);
        ajc$tjp_153 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProvideReferrer", "draleVel.android.app.TabActivity", "", "", "", "android.net.Uri"), 0);
        ajc$tjp_154 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCallingPackage", "draleVel.android.app.TabActivity", "", "", "", "java.lang.String"), 0);
        ajc$tjp_155 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCallingActivity", "draleVel.android.app.TabActivity", "", "", "", "android.content.ComponentName"), 0);
        ajc$tjp_156 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVisible", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_157 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isFinishing", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_158 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isDestroyed", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_159 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isChangingConfigurations", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCurrentFocus", "draleVel.android.app.TabActivity", "", "", "", "android.view.View"), 0);
        ajc$tjp_160 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recreate", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        // The finishing entries (finish, finishAffinity, finishAfterTransition,
        // finishAndRemoveTask) mostly take no parameters and return void. finishFromChild,
        // finishActivity and finishActivityFromChild take an Activity, an int, or both.
        ajc$tjp_161 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finish", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_162 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishAffinity", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_163 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishFromChild", "draleVel.android.app.TabActivity", "android.app.Activity", "arg0", "", "void"), 0);
        ajc$tjp_164 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishAfterTransition", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_165 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishActivity", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_166 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishActivityFromChild", "draleVel.android.app.TabActivity", "android.app.Activity:int", "arg0:arg1", "", "void"), 0);
        ajc$tjp_167 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "finishAndRemoveTask", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_168 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "releaseInstance", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_169 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityResult", "draleVel.android.app.TabActivity", "int:int:android.content.Intent", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "attachBaseContext", "draleVel.android.app.TabActivity", "android.content.Context", "arg0", "", "void"), 0);
        ajc$tjp_170 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActivityReenter", "draleVel.android.app.TabActivity", "int:android.content.Intent", "arg0:arg1", "", "void"), 0);
        // createPendingResult shows a library return type: android.app.PendingIntent, given by its
        // fully qualified name like the other return types.
        ajc$tjp_171 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createPendingResult", "draleVel.android.app.TabActivity", "int:android.content.Intent:int", "arg0:arg1:arg2", "", "android.app.PendingIntent"), 0);
        ajc$tjp_172 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setRequestedOrientation", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_173 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getRequestedOrientation", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_174 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTaskId", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_175 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isTaskRoot", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_176 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "moveTaskToBack", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "boolean"), 0);
        ajc$tjp_177 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLocalClassName", "draleVel.android.app.TabActivity", "", "", "", "java.lang.String"), 0);
        ajc$tjp_178 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getComponentName", "draleVel.android.app.TabActivity", "", "", "", "android.content.ComponentName"), 0);
        ajc$tjp_179 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPreferences", "draleVel.android.app.TabActivity", "int", "arg0", "", "android.content.SharedPreferences"), 0);
        // onCreate appears twice: ajc$tjp_5 takes only a Bundle, while ajc$tjp_18 also takes an
        // android.os.PersistableBundle. The same Bundle/PersistableBundle pairing appears for
        // onRestoreInstanceState, onPostCreate and onSaveInstanceState.
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.TabActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        // getSystemService is recorded with a plain java.lang.Object return type; the signature
        // text carries no generic or cast information.
        ajc$tjp_180 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemService", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "java.lang.Object"), 0);
        ajc$tjp_181 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTitle", "draleVel.android.app.TabActivity", "java.lang.CharSequence", "arg0", "", "void"), 0);
        ajc$tjp_182 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTitle", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_183 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTitleColor", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_184 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTitleChanged", "draleVel.android.app.TabActivity", "java.lang.CharSequence:int", "arg0:arg1", "", "void"), 0);
        // setTaskDescription takes the nested ActivityManager$TaskDescription, again written with
        // a dollar sign rather than a dot between outer and inner class.
        ajc$tjp_185 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTaskDescription", "draleVel.android.app.TabActivity", "android.app.ActivityManager$TaskDescription", "arg0", "", "void"), 0);
        // onCreateView has a three-parameter and a four-parameter form; the four-parameter one
        // starts with a parent android.view.View. Both return a View.
        ajc$tjp_186 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "draleVel.android.app.TabActivity", "java.lang.String:android.content.Context:android.util.AttributeSet", "arg0:arg1:arg2", "", "android.view.View"), 0);
        ajc$tjp_187 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "draleVel.android.app.TabActivity", "android.view.View:java.lang.String:android.content.Context:android.util.AttributeSet", "arg0:arg1:arg2:arg3", "", "android.view.View"), 0);
        // dump combines ordinary and array types in one list: a String, a java.io.FileDescriptor,
        // a java.io.PrintWriter, and a String[] written "[Ljava.lang.String;", so four types
        // against four names.
        ajc$tjp_188 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dump", "draleVel.android.app.TabActivity", "java.lang.String:java.io.FileDescriptor:java.io.PrintWriter:[Ljava.lang.String;", "arg0:arg1:arg2:arg3", "", "void"), 0);
        ajc$tjp_189 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isImmersive", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestoreInstanceState", "draleVel.android.app.TabActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_190 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestVisibleBehind", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "boolean"), 0);
        ajc$tjp_191 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onVisibleBehindCanceled", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_192 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onEnterAnimationComplete", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_193 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setImmersive", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_194 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVrModeEnabled", "draleVel.android.app.TabActivity", "boolean:android.content.ComponentName", "arg0:arg1", "", "void"), 0);
        // startActionMode and onWindowStartingActionMode each have a one-parameter form with
        // ActionMode$Callback and a two-parameter form that adds an int. All four descriptors
        // return android.view.ActionMode.
        ajc$tjp_195 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActionMode", "draleVel.android.app.TabActivity", "android.view.ActionMode$Callback", "arg0", "", "android.view.ActionMode"), 0);
        ajc$tjp_196 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startActionMode", "draleVel.android.app.TabActivity", "android.view.ActionMode$Callback:int", "arg0:arg1", "", "android.view.ActionMode"), 0);
        ajc$tjp_197 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onWindowStartingActionMode", "draleVel.android.app.TabActivity", "android.view.ActionMode$Callback", "arg0", "", "android.view.ActionMode"), 0);
        ajc$tjp_198 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onWindowStartingActionMode", "draleVel.android.app.TabActivity", "android.view.ActionMode$Callback:int", "arg0:arg1", "", "android.view.ActionMode"), 0);
        ajc$tjp_199 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActionModeStarted", "draleVel.android.app.TabActivity", "android.view.ActionMode", "arg0", "", "void"), 0);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostCreate", "draleVel.android.app.TabActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_200 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onActionModeFinished", "draleVel.android.app.TabActivity", "android.view.ActionMode", "arg0", "", "void"), 0);
        ajc$tjp_201 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "shouldUpRecreateTask", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "boolean"), 0);
        ajc$tjp_202 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "navigateUpTo", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "boolean"), 0);
        ajc$tjp_203 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "navigateUpToFromChild", "draleVel.android.app.TabActivity", "android.app.Activity:android.content.Intent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_204 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getParentActivityIntent", "draleVel.android.app.TabActivity", "", "", "", "android.content.Intent"), 0);
        ajc$tjp_205 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setEnterSharedElementCallback", "draleVel.android.app.TabActivity", "android.app.SharedElementCallback", "arg0", "", "void"), 0);
        ajc$tjp_206 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setExitSharedElementCallback", "draleVel.android.app.TabActivity", "android.app.SharedElementCallback", "arg0", "", "void"), 0);
        ajc$tjp_207 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "postponeEnterTransition", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_208 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startPostponedEnterTransition", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_209 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "requestDragAndDropPermissions", "draleVel.android.app.TabActivity", "android.view.DragEvent", "arg0", "", "android.view.DragAndDropPermissions"), 0);
        // Statements follow field-name order, not lifecycle order. onStart (ajc$tjp_21) is
        // assigned between requestDragAndDropPermissions and startLockTask, and onRestart,
        // onStateNotSaved and onPostResume appear further down. Search by field name when changing
        // a lifecycle entry.
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStart", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_210 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startLockTask", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_211 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopLockTask", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_212 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showLockTaskEscapeMessage", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_213 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setShowWhenLocked", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_214 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setTurnScreenOn", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_215 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "applyOverrideConfiguration", "draleVel.android.app.TabActivity", "android.content.res.Configuration", "arg0", "", "void"), 0);
        // The resource and context getters from getAssets to getBaseContext take no parameters.
        // They differ in their return types, such as android.content.res.Resources$Theme for
        // getTheme.
        ajc$tjp_216 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getAssets", "draleVel.android.app.TabActivity", "", "", "", "android.content.res.AssetManager"), 0);
        ajc$tjp_217 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getResources", "draleVel.android.app.TabActivity", "", "", "", "android.content.res.Resources"), 0);
        ajc$tjp_218 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getTheme", "draleVel.android.app.TabActivity", "", "", "", "android.content.res.Resources$Theme"), 0);
        ajc$tjp_219 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getBaseContext", "draleVel.android.app.TabActivity", "", "", "", "android.content.Context"), 0);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRestart", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_220 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPackageManager", "draleVel.android.app.TabActivity", "", "", "", "android.content.pm.PackageManager"), 0);
        ajc$tjp_221 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContentResolver", "draleVel.android.app.TabActivity", "", "", "", "android.content.ContentResolver"), 0);
        ajc$tjp_222 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMainLooper", "draleVel.android.app.TabActivity", "", "", "", "android.os.Looper"), 0);
        ajc$tjp_223 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMainExecutor", "draleVel.android.app.TabActivity", "", "", "", "java.util.concurrent.Executor"), 0);
        ajc$tjp_224 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getClassLoader", "draleVel.android.app.TabActivity", "", "", "", "java.lang.ClassLoader"), 0);
        ajc$tjp_225 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPackageName", "draleVel.android.app.TabActivity", "", "", "", "java.lang.String"), 0);
        ajc$tjp_226 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getApplicationInfo", "draleVel.android.app.TabActivity", "", "", "", "android.content.pm.ApplicationInfo"), 0);
        ajc$tjp_227 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPackageResourcePath", "draleVel.android.app.TabActivity", "", "", "", "java.lang.String"), 0);
        ajc$tjp_228 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPackageCodePath", "draleVel.android.app.TabActivity", "", "", "", "java.lang.String"), 0);
        // getSharedPreferences takes a String and an int, which the type string lists as
        // "java.lang.String:int", with names arg0:arg1 in the same order.
        ajc$tjp_229 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSharedPreferences", "draleVel.android.app.TabActivity", "java.lang.String:int", "arg0:arg1", "", "android.content.SharedPreferences"), 0);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStateNotSaved", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_230 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "moveSharedPreferencesFrom", "draleVel.android.app.TabActivity", "android.content.Context:java.lang.String", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_231 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSharedPreferences", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "boolean"), 0);
        // The file entries pair a String name with return types from java.io: FileInputStream for
        // openFileInput, FileOutputStream for openFileOutput, boolean for deleteFile and File for
        // getFileStreamPath.
        ajc$tjp_232 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openFileInput", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "java.io.FileInputStream"), 0);
        ajc$tjp_233 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openFileOutput", "draleVel.android.app.TabActivity", "java.lang.String:int", "arg0:arg1", "", "java.io.FileOutputStream"), 0);
        ajc$tjp_234 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFile", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "boolean"), 0);
        ajc$tjp_235 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFileStreamPath", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "java.io.File"), 0);
        // Array return types use descriptor form too, so fileList is recorded as returning
        // "[Ljava.lang.String;" and the directory-array getters below as returning
        // "[Ljava.io.File;".
        ajc$tjp_236 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fileList", "draleVel.android.app.TabActivity", "", "", "", "[Ljava.lang.String;"), 0);
        ajc$tjp_237 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDataDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_238 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFilesDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_239 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getNoBackupFilesDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPostResume", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_240 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExternalFilesDir", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "java.io.File"), 0);
        ajc$tjp_241 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExternalFilesDirs", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "[Ljava.io.File;"), 0);
        ajc$tjp_242 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getObbDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_243 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getObbDirs", "draleVel.android.app.TabActivity", "", "", "", "[Ljava.io.File;"), 0);
        ajc$tjp_244 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCacheDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_245 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getCodeCacheDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_246 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExternalCacheDir", "draleVel.android.app.TabActivity", "", "", "", "java.io.File"), 0);
        ajc$tjp_247 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExternalCacheDirs", "draleVel.android.app.TabActivity", "", "", "", "[Ljava.io.File;"), 0);
        ajc$tjp_248 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getExternalMediaDirs", "draleVel.android.app.TabActivity", "", "", "", "[Ljava.io.File;"), 0);
        ajc$tjp_249 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDir", "draleVel.android.app.TabActivity", "java.lang.String:int", "arg0:arg1", "", "java.io.File"), 0);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isVoiceInteraction", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        // The two openOrCreateDatabase overloads share a String, an int and
        // SQLiteDatabase$CursorFactory. ajc$tjp_251 adds android.database.DatabaseErrorHandler as
        // a fourth parameter. Both return SQLiteDatabase.
        ajc$tjp_250 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.TabActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory", "arg0:arg1:arg2", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_251 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "openOrCreateDatabase", "draleVel.android.app.TabActivity", "java.lang.String:int:android.database.sqlite.SQLiteDatabase$CursorFactory:android.database.DatabaseErrorHandler", "arg0:arg1:arg2:arg3", "", "android.database.sqlite.SQLiteDatabase"), 0);
        ajc$tjp_252 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "moveDatabaseFrom", "draleVel.android.app.TabActivity", "android.content.Context:java.lang.String", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_253 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteDatabase", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "boolean"), 0);
        ajc$tjp_254 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDatabasePath", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "java.io.File"), 0);
        ajc$tjp_255 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "databaseList", "draleVel.android.app.TabActivity", "", "", "", "[Ljava.lang.String;"), 0);
        ajc$tjp_256 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWallpaper", "draleVel.android.app.TabActivity", "", "", "", "android.graphics.drawable.Drawable"), 0);
        ajc$tjp_257 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "peekWallpaper", "draleVel.android.app.TabActivity", "", "", "", "android.graphics.drawable.Drawable"), 0);
        ajc$tjp_258 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWallpaperDesiredMinimumWidth", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_259 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getWallpaperDesiredMinimumHeight", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isVoiceInteractionRoot", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        // setWallpaper has two overloads, one taking android.graphics.Bitmap and one taking
        // java.io.InputStream, so ajc$tjp_260 and ajc$tjp_261 differ only in that parameter type.
        ajc$tjp_260 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setWallpaper", "draleVel.android.app.TabActivity", "android.graphics.Bitmap", "arg0", "", "void"), 0);
        ajc$tjp_261 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setWallpaper", "draleVel.android.app.TabActivity", "java.io.InputStream", "arg0", "", "void"), 0);
        ajc$tjp_262 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "clearWallpaper", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_263 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_264 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent:java.lang.String", "arg0:arg1", "", "void"), 0);
        // The ordered-broadcast entries carry the longest lists in this group. ajc$tjp_266 has
        // seven parameters: Intent, String, BroadcastReceiver, Handler, int, String and Bundle.
        // The as-user form in ajc$tjp_269 adds a UserHandle and reaches eight.
        ajc$tjp_265 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendOrderedBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent:java.lang.String", "arg0:arg1", "", "void"), 0);
        ajc$tjp_266 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendOrderedBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent:java.lang.String:android.content.BroadcastReceiver:android.os.Handler:int:java.lang.String:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "", "void"), 0);
        ajc$tjp_267 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_268 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_269 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendOrderedBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle:java.lang.String:android.content.BroadcastReceiver:android.os.Handler:int:java.lang.String:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5:arg6:arg7", "", "void"), 0);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getVoiceInteractor", "draleVel.android.app.TabActivity", "", "", "", "android.app.VoiceInteractor"), 0);
        ajc$tjp_270 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendStickyBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_271 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendStickyOrderedBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent:android.content.BroadcastReceiver:android.os.Handler:int:java.lang.String:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5", "", "void"), 0);
        ajc$tjp_272 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeStickyBroadcast", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_273 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendStickyBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_274 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "sendStickyOrderedBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle:android.content.BroadcastReceiver:android.os.Handler:int:java.lang.String:android.os.Bundle", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "", "void"), 0);
        ajc$tjp_275 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removeStickyBroadcastAsUser", "draleVel.android.app.TabActivity", "android.content.Intent:android.os.UserHandle", "arg0:arg1", "", "void"), 0);
        // registerReceiver is recorded four times: with receiver and filter; with an extra int;
        // with a String and a Handler; and with all of those. Each returns android.content.Intent,
        // so the parameter strings are all that tells them apart.
        ajc$tjp_276 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerReceiver", "draleVel.android.app.TabActivity", "android.content.BroadcastReceiver:android.content.IntentFilter", "arg0:arg1", "", "android.content.Intent"), 0);
        ajc$tjp_277 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerReceiver", "draleVel.android.app.TabActivity", "android.content.BroadcastReceiver:android.content.IntentFilter:int", "arg0:arg1:arg2", "", "android.content.Intent"), 0);
        ajc$tjp_278 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerReceiver", "draleVel.android.app.TabActivity", "android.content.BroadcastReceiver:android.content.IntentFilter:java.lang.String:android.os.Handler", "arg0:arg1:arg2:arg3", "", "android.content.Intent"), 0);
        ajc$tjp_279 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerReceiver", "draleVel.android.app.TabActivity", "android.content.BroadcastReceiver:android.content.IntentFilter:java.lang.String:android.os.Handler:int", "arg0:arg1:arg2:arg3:arg4", "", "android.content.Intent"), 0);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isLocalVoiceInteractionSupported", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_280 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unregisterReceiver", "draleVel.android.app.TabActivity", "android.content.BroadcastReceiver", "arg0", "", "void"), 0);
        // The service entries take an Intent or a ServiceConnection. startService and
        // startForegroundService return ComponentName, stopService and bindService return boolean,
        // and unbindService returns void.
        ajc$tjp_281 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startService", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "android.content.ComponentName"), 0);
        ajc$tjp_282 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startForegroundService", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "android.content.ComponentName"), 0);
        ajc$tjp_283 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopService", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "boolean"), 0);
        ajc$tjp_284 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bindService", "draleVel.android.app.TabActivity", "android.content.Intent:android.content.ServiceConnection:int", "arg0:arg1:arg2", "", "boolean"), 0);
        ajc$tjp_285 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbindService", "draleVel.android.app.TabActivity", "android.content.ServiceConnection", "arg0", "", "void"), 0);
        ajc$tjp_286 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startInstrumentation", "draleVel.android.app.TabActivity", "android.content.ComponentName:java.lang.String:android.os.Bundle", "arg0:arg1:arg2", "", "boolean"), 0);
        // getSystemServiceName takes java.lang.Class written as a raw type name; the signature
        // text has no way to express a type argument.
        ajc$tjp_287 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSystemServiceName", "draleVel.android.app.TabActivity", "java.lang.Class", "arg0", "", "java.lang.String"), 0);
        // The permission checks return int and the enforce methods return void. The enforce forms
        // take an extra String after the values they share with the matching check.
        ajc$tjp_288 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkPermission", "draleVel.android.app.TabActivity", "java.lang.String:int:int", "arg0:arg1:arg2", "", "int"), 0);
        ajc$tjp_289 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkCallingPermission", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "int"), 0);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startLocalVoiceInteraction", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_290 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkCallingOrSelfPermission", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "int"), 0);
        ajc$tjp_291 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkSelfPermission", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "int"), 0);
        ajc$tjp_292 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforcePermission", "draleVel.android.app.TabActivity", "java.lang.String:int:int:java.lang.String", "arg0:arg1:arg2:arg3", "", "void"), 0);
        ajc$tjp_293 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceCallingPermission", "draleVel.android.app.TabActivity", "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 0);
        ajc$tjp_294 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceCallingOrSelfPermission", "draleVel.android.app.TabActivity", "java.lang.String:java.lang.String", "arg0:arg1", "", "void"), 0);
        ajc$tjp_295 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "grantUriPermission", "draleVel.android.app.TabActivity", "java.lang.String:android.net.Uri:int", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_296 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "revokeUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int", "arg0:arg1", "", "void"), 0);
        ajc$tjp_297 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "revokeUriPermission", "draleVel.android.app.TabActivity", "java.lang.String:android.net.Uri:int", "arg0:arg1:arg2", "", "void"), 0);
        // checkUriPermission has two overloads: ajc$tjp_298 with a Uri and three ints, and
        // ajc$tjp_301 with a Uri, two Strings and three ints. The same split holds for
        // enforceUriPermission in ajc$tjp_302 and ajc$tjp_305.
        ajc$tjp_298 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int:int:int", "arg0:arg1:arg2:arg3", "", "int"), 0);
        ajc$tjp_299 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkCallingUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int", "arg0:arg1", "", "int"), 0);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onContentChanged", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLocalVoiceInteractionStarted", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_300 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkCallingOrSelfUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int", "arg0:arg1", "", "int"), 0);
        ajc$tjp_301 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:java.lang.String:java.lang.String:int:int:int", "arg0:arg1:arg2:arg3:arg4:arg5", "", "int"), 0);
        ajc$tjp_302 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int:int:int:java.lang.String", "arg0:arg1:arg2:arg3:arg4", "", "void"), 0);
        ajc$tjp_303 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceCallingUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_304 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceCallingOrSelfUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:int:java.lang.String", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_305 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enforceUriPermission", "draleVel.android.app.TabActivity", "android.net.Uri:java.lang.String:java.lang.String:int:int:int:java.lang.String", "arg0:arg1:arg2:arg3:arg4:arg5:arg6", "", "void"), 0);
        // The context factories (createPackageContext, createContextForSplit,
        // createConfigurationContext, createDisplayContext) each return android.content.Context.
        // They differ in their parameters: a String and an int, a String, a Configuration, or a
        // Display.
        ajc$tjp_306 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createPackageContext", "draleVel.android.app.TabActivity", "java.lang.String:int", "arg0:arg1", "", "android.content.Context"), 0);
        ajc$tjp_307 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createContextForSplit", "draleVel.android.app.TabActivity", "java.lang.String", "arg0", "", "android.content.Context"), 0);
        ajc$tjp_308 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createConfigurationContext", "draleVel.android.app.TabActivity", "android.content.res.Configuration", "arg0", "", "android.content.Context"), 0);
        ajc$tjp_309 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDisplayContext", "draleVel.android.app.TabActivity", "android.view.Display", "arg0", "", "android.content.Context"), 0);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLocalVoiceInteractionStopped", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_310 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isRestricted", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_311 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createDeviceProtectedStorageContext", "draleVel.android.app.TabActivity", "", "", "", "android.content.Context"), 0);
        ajc$tjp_312 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isDeviceProtectedStorage", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        // registerComponentCallbacks and unregisterComponentCallbacks use the two highest
        // suffixes, 313 and 314. Each takes one android.content.ComponentCallbacks and returns
        // void.
        ajc$tjp_313 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "registerComponentCallbacks", "draleVel.android.app.TabActivity", "android.content.ComponentCallbacks", "arg0", "", "void"), 0);
        ajc$tjp_314 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unregisterComponentCallbacks", "draleVel.android.app.TabActivity", "android.content.ComponentCallbacks", "arg0", "", "void"), 0);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopLocalVoiceInteraction", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onNewIntent", "draleVel.android.app.TabActivity", "android.content.Intent", "arg0", "", "void"), 0);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onSaveInstanceState", "draleVel.android.app.TabActivity", "android.os.Bundle:android.os.PersistableBundle", "arg0:arg1", "", "void"), 0);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUserLeaveHint", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateThumbnail", "draleVel.android.app.TabActivity", "android.graphics.Bitmap:android.graphics.Canvas", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateDescription", "draleVel.android.app.TabActivity", "", "", "", "java.lang.CharSequence"), 0);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProvideAssistData", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProvideAssistContent", "draleVel.android.app.TabActivity", "android.app.assist.AssistContent", "arg0", "", "void"), 0);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onChildTitleChanged", "draleVel.android.app.TabActivity", "android.app.Activity:java.lang.CharSequence", "arg0:arg1", "", "void"), 0);
        // onProvideKeyboardShortcuts lists java.util.List with no element type, followed by a Menu
        // and an int.
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onProvideKeyboardShortcuts", "draleVel.android.app.TabActivity", "java.util.List:android.view.Menu:int", "arg0:arg1:arg2", "", "void"), 0);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "showAssist", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "boolean"), 0);
        ajc$tjp_42 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "reportFullyDrawn", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        // The multi-window and picture-in-picture callbacks each come in two forms: boolean plus
        // Configuration, and boolean alone. These are ajc$tjp_43 and 44 for multi-window and
        // ajc$tjp_46 and 47 for picture-in-picture.
        ajc$tjp_43 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMultiWindowModeChanged", "draleVel.android.app.TabActivity", "boolean:android.content.res.Configuration", "arg0:arg1", "", "void"), 0);
        ajc$tjp_44 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMultiWindowModeChanged", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_45 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isInMultiWindowMode", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_46 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPictureInPictureModeChanged", "draleVel.android.app.TabActivity", "boolean:android.content.res.Configuration", "arg0:arg1", "", "void"), 0);
        ajc$tjp_47 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPictureInPictureModeChanged", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_48 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "isInPictureInPictureMode", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        ajc$tjp_49 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enterPictureInPictureMode", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        // ajc$tjp_5 is the single-Bundle onCreate; ajc$tjp_18 holds the Bundle plus
        // PersistableBundle form.
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreate", "draleVel.android.app.TabActivity", "android.os.Bundle", "arg0", "", "void"), 0);
        ajc$tjp_50 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "enterPictureInPictureMode", "draleVel.android.app.TabActivity", "android.app.PictureInPictureParams", "arg0", "", "boolean"), 0);
        ajc$tjp_51 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setPictureInPictureParams", "draleVel.android.app.TabActivity", "android.app.PictureInPictureParams", "arg0", "", "void"), 0);
        ajc$tjp_52 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMaxNumPictureInPictureActions", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_53 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onConfigurationChanged", "draleVel.android.app.TabActivity", "android.content.res.Configuration", "arg0", "", "void"), 0);
        // getChangingConfigurations returns int, while getLastNonConfigurationInstance and
        // onRetainNonConfigurationInstance both return java.lang.Object.
        ajc$tjp_54 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getChangingConfigurations", "draleVel.android.app.TabActivity", "", "", "", "int"), 0);
        ajc$tjp_55 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLastNonConfigurationInstance", "draleVel.android.app.TabActivity", "", "", "", "java.lang.Object"), 0);
        ajc$tjp_56 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onRetainNonConfigurationInstance", "draleVel.android.app.TabActivity", "", "", "", "java.lang.Object"), 0);
        ajc$tjp_57 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onLowMemory", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_58 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTrimMemory", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_59 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getFragmentManager", "draleVel.android.app.TabActivity", "", "", "", "android.app.FragmentManager"), 0);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_60 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachFragment", "draleVel.android.app.TabActivity", "android.app.Fragment", "arg0", "", "void"), 0);
        ajc$tjp_61 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startManagingCursor", "draleVel.android.app.TabActivity", "android.database.Cursor", "arg0", "", "void"), 0);
        ajc$tjp_62 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopManagingCursor", "draleVel.android.app.TabActivity", "android.database.Cursor", "arg0", "", "void"), 0);
        ajc$tjp_63 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getActionBar", "draleVel.android.app.TabActivity", "", "", "", "android.app.ActionBar"), 0);
        ajc$tjp_64 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setActionBar", "draleVel.android.app.TabActivity", "android.widget.Toolbar", "arg0", "", "void"), 0);
        // setContentView has three descriptors: by layout int, by View, and by View with
        // ViewGroup$LayoutParams. The last has the same parameter list as the addContentView entry
        // that follows.
        ajc$tjp_65 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContentView", "draleVel.android.app.TabActivity", "int", "arg0", "", "void"), 0);
        ajc$tjp_66 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContentView", "draleVel.android.app.TabActivity", "android.view.View", "arg0", "", "void"), 0);
        ajc$tjp_67 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContentView", "draleVel.android.app.TabActivity", "android.view.View:android.view.ViewGroup$LayoutParams", "arg0:arg1", "", "void"), 0);
        // This is the signature the advice above works with: addContentView taking a View and
        // ViewGroup$LayoutParams and returning void. That matches the two parameters the advice
        // forwards to addContentView_aroundBody136 and the two-element array it builds from
        // joinPoint2.getArgs().
        ajc$tjp_68 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addContentView", "draleVel.android.app.TabActivity", "android.view.View:android.view.ViewGroup$LayoutParams", "arg0:arg1", "", "void"), 0);
        ajc$tjp_69 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContentTransitionManager", "draleVel.android.app.TabActivity", "", "", "", "android.transition.TransitionManager"), 0);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_70 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setContentTransitionManager", "draleVel.android.app.TabActivity", "android.transition.TransitionManager", "arg0", "", "void"), 0);
        ajc$tjp_71 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getContentScene", "draleVel.android.app.TabActivity", "", "", "", "android.transition.Scene"), 0);
        ajc$tjp_72 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setFinishOnTouchOutside", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        // The key-event entries take an int key code and a KeyEvent and return boolean.
        // onKeyMultiple adds a second int before the event, so its names run to arg2.
        ajc$tjp_73 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyDown", "draleVel.android.app.TabActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_74 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyLongPress", "draleVel.android.app.TabActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_75 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyUp", "draleVel.android.app.TabActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_76 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyMultiple", "draleVel.android.app.TabActivity", "int:int:android.view.KeyEvent", "arg0:arg1:arg2", "", "boolean"), 0);
        ajc$tjp_77 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onBackPressed", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_78 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onKeyShortcut", "draleVel.android.app.TabActivity", "int:android.view.KeyEvent", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_79 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTouchEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onStop", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_80 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTrackballEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_81 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onGenericMotionEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_82 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onUserInteraction", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_83 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onWindowAttributesChanged", "draleVel.android.app.TabActivity", "android.view.WindowManager$LayoutParams", "arg0", "", "void"), 0);
        ajc$tjp_84 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onWindowFocusChanged", "draleVel.android.app.TabActivity", "boolean", "arg0", "", "void"), 0);
        ajc$tjp_85 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onAttachedToWindow", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_86 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDetachedFromWindow", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_87 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "hasWindowFocus", "draleVel.android.app.TabActivity", "", "", "", "boolean"), 0);
        // The dispatch entries each take a single event (KeyEvent, MotionEvent or
        // AccessibilityEvent) and return boolean.
        ajc$tjp_88 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchKeyEvent", "draleVel.android.app.TabActivity", "android.view.KeyEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_89 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchKeyShortcutEvent", "draleVel.android.app.TabActivity", "android.view.KeyEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "draleVel.android.app.TabActivity", "", "", "", "void"), 0);
        ajc$tjp_90 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchTouchEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_91 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchTrackballEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_92 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchGenericMotionEvent", "draleVel.android.app.TabActivity", "android.view.MotionEvent", "arg0", "", "boolean"), 0);
        ajc$tjp_93 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "dispatchPopulateAccessibilityEvent", "draleVel.android.app.TabActivity", "android.view.accessibility.AccessibilityEvent", "arg0", "", "boolean"), 0);
        // The panel and menu-callback entries start with an int feature id. The last statement
        // assigns ajc$tjp_99 because "99" sorts after every other suffix as text, not because it
        // is the highest number.
        ajc$tjp_94 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelView", "draleVel.android.app.TabActivity", "int", "arg0", "", "android.view.View"), 0);
        ajc$tjp_95 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreatePanelMenu", "draleVel.android.app.TabActivity", "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_96 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPreparePanel", "draleVel.android.app.TabActivity", "int:android.view.View:android.view.Menu", "arg0:arg1:arg2", "", "boolean"), 0);
        ajc$tjp_97 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMenuOpened", "draleVel.android.app.TabActivity", "int:android.view.Menu", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_98 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMenuItemSelected", "draleVel.android.app.TabActivity", "int:android.view.MenuItem", "arg0:arg1", "", "boolean"), 0);
        ajc$tjp_99 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPanelClosed", "draleVel.android.app.TabActivity", "int:android.view.Menu", "arg0:arg1", "", "void"), 0);
    }
}

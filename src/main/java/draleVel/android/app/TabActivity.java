package draleVel.android.app;

import android.view.View;
import android.view.ViewGroup;

import citrix.CtxPluginAnnotation;
import com.pelvaro.APIContainment.aspects.PluginAspect;
import com.pelvaro.mdx.hooks.HookTarget;
import com.pelvaro.mdx.hooks.PluginHook;

import org.aspectj.lang.JoinPoint;

/**
 * The plugin value is a fully qualified class name held in a string, so the compiler will not
 * catch it if that class is renamed or moved.
 */
@CtxPluginAnnotation(plugin = "com.pelvaro.MAM.Android.ManagedApp.CtxActivity")
public class TabActivity extends android.app.TabActivity implements HookTarget {

    /**
     * The StaticPart fields run from joinPoint0 to joinPoint314, each number once, for 315 fields.
     * They are sorted by the text of their names (0, 1, 10, 100, ...), not by number, so a new
     * field belongs at its string position. They are static but not final, so they can be assigned
     * after declaration rather than only here.
     */
    private static JoinPoint.StaticPart joinPoint0;

    private static JoinPoint.StaticPart joinPoint1;

    private static JoinPoint.StaticPart joinPoint10;

    private static JoinPoint.StaticPart joinPoint100;

    private static JoinPoint.StaticPart joinPoint101;

    private static JoinPoint.StaticPart joinPoint102;

    private static JoinPoint.StaticPart joinPoint103;

    private static JoinPoint.StaticPart joinPoint104;

    private static JoinPoint.StaticPart joinPoint105;

    private static JoinPoint.StaticPart joinPoint106;

    private static JoinPoint.StaticPart joinPoint107;

    private static JoinPoint.StaticPart joinPoint108;

    private static JoinPoint.StaticPart joinPoint109;

    private static JoinPoint.StaticPart joinPoint11;

    private static JoinPoint.StaticPart joinPoint110;

    private static JoinPoint.StaticPart joinPoint111;

    private static JoinPoint.StaticPart joinPoint112;

    private static JoinPoint.StaticPart joinPoint113;

    private static JoinPoint.StaticPart joinPoint114;

    private static JoinPoint.StaticPart joinPoint115;

    private static JoinPoint.StaticPart joinPoint116;

    private static JoinPoint.StaticPart joinPoint117;

    private static JoinPoint.StaticPart joinPoint118;

    private static JoinPoint.StaticPart joinPoint119;

    private static JoinPoint.StaticPart joinPoint12;

    private static JoinPoint.StaticPart joinPoint120;

    private static JoinPoint.StaticPart joinPoint121;

    private static JoinPoint.StaticPart joinPoint122;

    private static JoinPoint.StaticPart joinPoint123;

    private static JoinPoint.StaticPart joinPoint124;

    private static JoinPoint.StaticPart joinPoint125;

    private static JoinPoint.StaticPart joinPoint126;

    private static JoinPoint.StaticPart joinPoint127;

    private static JoinPoint.StaticPart joinPoint128;

    private static JoinPoint.StaticPart joinPoint129;

    private static JoinPoint.StaticPart joinPoint13;

    private static JoinPoint.StaticPart joinPoint130;

    private static JoinPoint.StaticPart joinPoint131;

    private static JoinPoint.StaticPart joinPoint132;

    private static JoinPoint.StaticPart joinPoint133;

    private static JoinPoint.StaticPart joinPoint134;

    private static JoinPoint.StaticPart joinPoint135;

    private static JoinPoint.StaticPart joinPoint136;

    private static JoinPoint.StaticPart joinPoint137;

    private static JoinPoint.StaticPart joinPoint138;

    private static JoinPoint.StaticPart joinPoint139;

    private static JoinPoint.StaticPart joinPoint14;

    private static JoinPoint.StaticPart joinPoint140;

    private static JoinPoint.StaticPart joinPoint141;

    private static JoinPoint.StaticPart joinPoint142;

    private static JoinPoint.StaticPart joinPoint143;

    private static JoinPoint.StaticPart joinPoint144;

    private static JoinPoint.StaticPart joinPoint145;

    private static JoinPoint.StaticPart joinPoint146;

    private static JoinPoint.StaticPart joinPoint147;

    private static JoinPoint.StaticPart joinPoint148;

    private static JoinPoint.StaticPart joinPoint149;

    private static JoinPoint.StaticPart joinPoint15;

    private static JoinPoint.StaticPart joinPoint150;

    private static JoinPoint.StaticPart joinPoint151;

    private static JoinPoint.StaticPart joinPoint152;

    private static JoinPoint.StaticPart joinPoint153;

    private static JoinPoint.StaticPart joinPoint154;

    private static JoinPoint.StaticPart joinPoint155;

    private static JoinPoint.StaticPart joinPoint156;

    private static JoinPoint.StaticPart joinPoint157;

    private static JoinPoint.StaticPart joinPoint158;

    private static JoinPoint.StaticPart joinPoint159;

    private static JoinPoint.StaticPart joinPoint16;

    private static JoinPoint.StaticPart joinPoint160;

    private static JoinPoint.StaticPart joinPoint161;

    private static JoinPoint.StaticPart joinPoint162;

    private static JoinPoint.StaticPart joinPoint163;

    private static JoinPoint.StaticPart joinPoint164;

    private static JoinPoint.StaticPart joinPoint165;

    private static JoinPoint.StaticPart joinPoint166;

    private static JoinPoint.StaticPart joinPoint167;

    private static JoinPoint.StaticPart joinPoint168;

    private static JoinPoint.StaticPart joinPoint169;

    private static JoinPoint.StaticPart joinPoint17;

    private static JoinPoint.StaticPart joinPoint170;

    private static JoinPoint.StaticPart joinPoint171;

    private static JoinPoint.StaticPart joinPoint172;

    private static JoinPoint.StaticPart joinPoint173;

    private static JoinPoint.StaticPart joinPoint174;

    private static JoinPoint.StaticPart joinPoint175;

    private static JoinPoint.StaticPart joinPoint176;

    private static JoinPoint.StaticPart joinPoint177;

    private static JoinPoint.StaticPart joinPoint178;

    private static JoinPoint.StaticPart joinPoint179;

    private static JoinPoint.StaticPart joinPoint18;

    private static JoinPoint.StaticPart joinPoint180;

    private static JoinPoint.StaticPart joinPoint181;

    private static JoinPoint.StaticPart joinPoint182;

    private static JoinPoint.StaticPart joinPoint183;

    private static JoinPoint.StaticPart joinPoint184;

    private static JoinPoint.StaticPart joinPoint185;

    private static JoinPoint.StaticPart joinPoint186;

    private static JoinPoint.StaticPart joinPoint187;

    private static JoinPoint.StaticPart joinPoint188;

    private static JoinPoint.StaticPart joinPoint189;

    private static JoinPoint.StaticPart joinPoint19;

    private static JoinPoint.StaticPart joinPoint190;

    private static JoinPoint.StaticPart joinPoint191;

    private static JoinPoint.StaticPart joinPoint192;

    private static JoinPoint.StaticPart joinPoint193;

    private static JoinPoint.StaticPart joinPoint194;

    private static JoinPoint.StaticPart joinPoint195;

    private static JoinPoint.StaticPart joinPoint196;

    private static JoinPoint.StaticPart joinPoint197;

    private static JoinPoint.StaticPart joinPoint198;

    private static JoinPoint.StaticPart joinPoint199;

    private static JoinPoint.StaticPart joinPoint2;

    private static JoinPoint.StaticPart joinPoint20;

    private static JoinPoint.StaticPart joinPoint200;

    private static JoinPoint.StaticPart joinPoint201;

    private static JoinPoint.StaticPart joinPoint202;

    private static JoinPoint.StaticPart joinPoint203;

    private static JoinPoint.StaticPart joinPoint204;

    private static JoinPoint.StaticPart joinPoint205;

    private static JoinPoint.StaticPart joinPoint206;

    private static JoinPoint.StaticPart joinPoint207;

    private static JoinPoint.StaticPart joinPoint208;

    private static JoinPoint.StaticPart joinPoint209;

    private static JoinPoint.StaticPart joinPoint21;

    private static JoinPoint.StaticPart joinPoint210;

    private static JoinPoint.StaticPart joinPoint211;

    private static JoinPoint.StaticPart joinPoint212;

    private static JoinPoint.StaticPart joinPoint213;

    private static JoinPoint.StaticPart joinPoint214;

    private static JoinPoint.StaticPart joinPoint215;

    private static JoinPoint.StaticPart joinPoint216;

    private static JoinPoint.StaticPart joinPoint217;

    private static JoinPoint.StaticPart joinPoint218;

    private static JoinPoint.StaticPart joinPoint219;

    private static JoinPoint.StaticPart joinPoint22;

    private static JoinPoint.StaticPart joinPoint220;

    private static JoinPoint.StaticPart joinPoint221;

    private static JoinPoint.StaticPart joinPoint222;

    private static JoinPoint.StaticPart joinPoint223;

    private static JoinPoint.StaticPart joinPoint224;

    private static JoinPoint.StaticPart joinPoint225;

    private static JoinPoint.StaticPart joinPoint226;

    private static JoinPoint.StaticPart joinPoint227;

    private static JoinPoint.StaticPart joinPoint228;

    private static JoinPoint.StaticPart joinPoint229;

    private static JoinPoint.StaticPart joinPoint23;

    private static JoinPoint.StaticPart joinPoint230;

    private static JoinPoint.StaticPart joinPoint231;

    private static JoinPoint.StaticPart joinPoint232;

    private static JoinPoint.StaticPart joinPoint233;

    private static JoinPoint.StaticPart joinPoint234;

    private static JoinPoint.StaticPart joinPoint235;

    private static JoinPoint.StaticPart joinPoint236;

    private static JoinPoint.StaticPart joinPoint237;

    private static JoinPoint.StaticPart joinPoint238;

    private static JoinPoint.StaticPart joinPoint239;

    private static JoinPoint.StaticPart joinPoint24;

    private static JoinPoint.StaticPart joinPoint240;

    private static JoinPoint.StaticPart joinPoint241;

    private static JoinPoint.StaticPart joinPoint242;

    private static JoinPoint.StaticPart joinPoint243;

    private static JoinPoint.StaticPart joinPoint244;

    private static JoinPoint.StaticPart joinPoint245;

    private static JoinPoint.StaticPart joinPoint246;

    private static JoinPoint.StaticPart joinPoint247;

    private static JoinPoint.StaticPart joinPoint248;

    private static JoinPoint.StaticPart joinPoint249;

    private static JoinPoint.StaticPart joinPoint25;

    private static JoinPoint.StaticPart joinPoint250;

    private static JoinPoint.StaticPart joinPoint251;

    private static JoinPoint.StaticPart joinPoint252;

    private static JoinPoint.StaticPart joinPoint253;

    private static JoinPoint.StaticPart joinPoint254;

    private static JoinPoint.StaticPart joinPoint255;

    private static JoinPoint.StaticPart joinPoint256;

    private static JoinPoint.StaticPart joinPoint257;

    private static JoinPoint.StaticPart joinPoint258;

    private static JoinPoint.StaticPart joinPoint259;

    private static JoinPoint.StaticPart joinPoint26;

    private static JoinPoint.StaticPart joinPoint260;

    private static JoinPoint.StaticPart joinPoint261;

    private static JoinPoint.StaticPart joinPoint262;

    private static JoinPoint.StaticPart joinPoint263;

    private static JoinPoint.StaticPart joinPoint264;

    private static JoinPoint.StaticPart joinPoint265;

    private static JoinPoint.StaticPart joinPoint266;

    private static JoinPoint.StaticPart joinPoint267;

    private static JoinPoint.StaticPart joinPoint268;

    private static JoinPoint.StaticPart joinPoint269;

    private static JoinPoint.StaticPart joinPoint27;

    private static JoinPoint.StaticPart joinPoint270;

    private static JoinPoint.StaticPart joinPoint271;

    private static JoinPoint.StaticPart joinPoint272;

    private static JoinPoint.StaticPart joinPoint273;

    private static JoinPoint.StaticPart joinPoint274;

    private static JoinPoint.StaticPart joinPoint275;

    private static JoinPoint.StaticPart joinPoint276;

    private static JoinPoint.StaticPart joinPoint277;

    private static JoinPoint.StaticPart joinPoint278;

    private static JoinPoint.StaticPart joinPoint279;

    private static JoinPoint.StaticPart joinPoint28;

    private static JoinPoint.StaticPart joinPoint280;

    private static JoinPoint.StaticPart joinPoint281;

    private static JoinPoint.StaticPart joinPoint282;

    private static JoinPoint.StaticPart joinPoint283;

    private static JoinPoint.StaticPart joinPoint284;

    private static JoinPoint.StaticPart joinPoint285;

    private static JoinPoint.StaticPart joinPoint286;

    private static JoinPoint.StaticPart joinPoint287;

    private static JoinPoint.StaticPart joinPoint288;

    private static JoinPoint.StaticPart joinPoint289;

    private static JoinPoint.StaticPart joinPoint29;

    private static JoinPoint.StaticPart joinPoint290;

    private static JoinPoint.StaticPart joinPoint291;

    private static JoinPoint.StaticPart joinPoint292;

    private static JoinPoint.StaticPart joinPoint293;

    private static JoinPoint.StaticPart joinPoint294;

    private static JoinPoint.StaticPart joinPoint295;

    private static JoinPoint.StaticPart joinPoint296;

    private static JoinPoint.StaticPart joinPoint297;

    private static JoinPoint.StaticPart joinPoint298;

    private static JoinPoint.StaticPart joinPoint299;

    private static JoinPoint.StaticPart joinPoint3;

    private static JoinPoint.StaticPart joinPoint30;

    private static JoinPoint.StaticPart joinPoint300;

    private static JoinPoint.StaticPart joinPoint301;

    private static JoinPoint.StaticPart joinPoint302;

    private static JoinPoint.StaticPart joinPoint303;

    private static JoinPoint.StaticPart joinPoint304;

    private static JoinPoint.StaticPart joinPoint305;

    private static JoinPoint.StaticPart joinPoint306;

    private static JoinPoint.StaticPart joinPoint307;

    private static JoinPoint.StaticPart joinPoint308;

    private static JoinPoint.StaticPart joinPoint309;

    private static JoinPoint.StaticPart joinPoint31;

    private static JoinPoint.StaticPart joinPoint310;

    private static JoinPoint.StaticPart joinPoint311;

    private static JoinPoint.StaticPart joinPoint312;

    private static JoinPoint.StaticPart joinPoint313;

    private static JoinPoint.StaticPart joinPoint314;

    private static JoinPoint.StaticPart joinPoint32;

    private static JoinPoint.StaticPart joinPoint33;

    private static JoinPoint.StaticPart joinPoint34;

    private static JoinPoint.StaticPart joinPoint35;

    private static JoinPoint.StaticPart joinPoint36;

    private static JoinPoint.StaticPart joinPoint37;

    private static JoinPoint.StaticPart joinPoint38;

    private static JoinPoint.StaticPart joinPoint39;

    private static JoinPoint.StaticPart joinPoint4;

    private static JoinPoint.StaticPart joinPoint40;

    private static JoinPoint.StaticPart joinPoint41;

    private static JoinPoint.StaticPart joinPoint42;

    private static JoinPoint.StaticPart joinPoint43;

    private static JoinPoint.StaticPart joinPoint44;

    private static JoinPoint.StaticPart joinPoint45;

    private static JoinPoint.StaticPart joinPoint46;

    private static JoinPoint.StaticPart joinPoint47;

    private static JoinPoint.StaticPart joinPoint48;

    private static JoinPoint.StaticPart joinPoint49;

    private static JoinPoint.StaticPart joinPoint5;

    private static JoinPoint.StaticPart joinPoint50;

    private static JoinPoint.StaticPart joinPoint51;

    private static JoinPoint.StaticPart joinPoint52;

    private static JoinPoint.StaticPart joinPoint53;

    private static JoinPoint.StaticPart joinPoint54;

    private static JoinPoint.StaticPart joinPoint55;

    private static JoinPoint.StaticPart joinPoint56;

    private static JoinPoint.StaticPart joinPoint57;

    private static JoinPoint.StaticPart joinPoint58;

    private static JoinPoint.StaticPart joinPoint59;

    private static JoinPoint.StaticPart joinPoint6;

    private static JoinPoint.StaticPart joinPoint60;

    private static JoinPoint.StaticPart joinPoint61;

    private static JoinPoint.StaticPart joinPoint62;

    private static JoinPoint.StaticPart joinPoint63;

    private static JoinPoint.StaticPart joinPoint64;

    private static JoinPoint.StaticPart joinPoint65;

    private static JoinPoint.StaticPart joinPoint66;

    private static JoinPoint.StaticPart joinPoint67;

    private static JoinPoint.StaticPart joinPoint68;

    private static JoinPoint.StaticPart joinPoint69;

    private static JoinPoint.StaticPart joinPoint7;

    private static JoinPoint.StaticPart joinPoint70;

    private static JoinPoint.StaticPart joinPoint71;

    private static JoinPoint.StaticPart joinPoint72;

    private static JoinPoint.StaticPart joinPoint73;

    private static JoinPoint.StaticPart joinPoint74;

    private static JoinPoint.StaticPart joinPoint75;

    private static JoinPoint.StaticPart joinPoint76;

    private static JoinPoint.StaticPart joinPoint77;

    private static JoinPoint.StaticPart joinPoint78;

    private static JoinPoint.StaticPart joinPoint79;

    private static JoinPoint.StaticPart joinPoint8;

    private static JoinPoint.StaticPart joinPoint80;

    private static JoinPoint.StaticPart joinPoint81;

    private static JoinPoint.StaticPart joinPoint82;

    private static JoinPoint.StaticPart joinPoint83;

    private static JoinPoint.StaticPart joinPoint84;

    private static JoinPoint.StaticPart joinPoint85;

    private static JoinPoint.StaticPart joinPoint86;

    private static JoinPoint.StaticPart joinPoint87;

    private static JoinPoint.StaticPart joinPoint88;

    private static JoinPoint.StaticPart joinPoint89;

    private static JoinPoint.StaticPart joinPoint9;

    private static JoinPoint.StaticPart joinPoint90;

    private static JoinPoint.StaticPart joinPoint91;

    private static JoinPoint.StaticPart joinPoint92;

    private static JoinPoint.StaticPart joinPoint93;

    private static JoinPoint.StaticPart joinPoint94;

    private static JoinPoint.StaticPart joinPoint95;

    private static JoinPoint.StaticPart joinPoint96;

    private static JoinPoint.StaticPart joinPoint97;

    private static JoinPoint.StaticPart joinPoint98;

    private static JoinPoint.StaticPart joinPoint99;

    /**
     * This has no initializer, so it is still null while the constructor's onEntry and onExit
     * calls run. Code reached from those calls must not rely on it being set.
     */
    public PluginHook handler;

    /**
     * Like handler, this starts as null and nothing in the constructor assigns it.
     */
    public Object obj;
    static {
        // Being in the static initializer, this runs once per class load. It finishes before any
        // constructor or static method of this class can run, so it comes before the first
        // PluginAspect.onEntry call.
        initJoinPoints();
    }

    /**
     * The implicit super() call runs first, so android.app.TabActivity is fully constructed before
     * PluginAspect sees this object. No instance fields are assigned between that call and
     * onEntry.
     */
    public TabActivity() {
        // The instance is passed here before any field of this class is set, so onEntry sees
        // handler and obj as null.
        PluginAspect.onEntry(this);
        // onExit follows onEntry with no work between them. If onEntry throws, onExit is skipped
        // and construction fails with that exception.
        PluginAspect.onExit(this);
    }

    // Runs the original addContentView; any failure is reported to the aspect and rethrown.
    private static final void addContentViewAround(TabActivity activity, View view, ViewGroup.LayoutParams params, JoinPoint point) {
        // Only Exception and its subclasses are caught here. An Error thrown by ctx_addContentView
        // passes straight through without reaching onPluginError.
        try {
            activity.ctx_addContentView(view, params);
            // On success the method returns at once and the aspect gets no call, so onPluginError
            // is reached only on failure.
            return;
        } catch (Exception e) {
            // The error is reported before it is rethrown, so the aspect sees it before any caller
            // does. If onPluginError throws, that new exception propagates and e is lost.
            PluginAspect.getAspect().onPluginError(e);
            // The same exception object is rethrown, not wrapped, so callers get the original type
            // and stack trace. The method declares no checked exceptions, so this compiles only
            // while ctx_addContentView throws none.
            throw e;
        }
    }
}

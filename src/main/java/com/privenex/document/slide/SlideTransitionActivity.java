/*
 * Lets the user choose and preview the transition played when the current slide is entered. Effect
 * buttons set oEffectType and option buttons set oOptionType. onClicks, OptionClicks, onChecked
 * and the time-picker handler copy these fields and the advance settings into the engine's
 * TransitionInfo for mSlideShowStartPage, and most of them then read it back so the fields match
 * what the engine holds. playPage asks the engine to play the page and posts MSG_CHANGE_SET, so
 * mHandler rebuilds tabs, effect and option selection from the stored values. Two surfaces share
 * the preview area: the GL surface plays the effect, and the plain surface above it shows the
 * still page; setViewMode switches between them.
 */
package com.privenex.document.slide;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.DialogEditType;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself with the engine as draw listener and PPT editor listener. The engine uses these
 * to request bitmaps, push preview frames and report the end of an effect. Most PPT editor
 * callbacks further down are empty or return null or empty values; only the slide-show ones do
 * work. The action bar handler closes the screen for whatever event it receives.
 */
public class SlideTransitionActivity extends CommonActivity implements
        EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener,
        EngineListener.EngineDrawListener, EvListener.PptEditorListener {
    // [00] layer
    private static Object       mEvLock             = new Object();
    /**
     * Radio button for advancing on a click. Its checked state follows bAdvClick: setChecked sets
     * it from the flag, and onChecked toggles flag and button together rather than trusting the
     * radio button's own state.
     */
    private RadioButton         mClick              = null;
    /**
     * Radio button for advancing after a delay. It follows bAdvTime, and while it is on,
     * mTimeSetting is enabled so the time picker can be opened.
     */
    private RadioButton         mDelay              = null;
    /**
     * Apply-to-all button. onChecked stores the current page's settings under ALL_EFFECT when it
     * is clicked, and onLocaleChanged resets its label.
     */
    private Button              mAlleffct           = null;
    /**
     * Shows the delay as the text built by setTime, and opens the time picker through onChecked.
     * setChecked and onChecked enable it only while bAdvTime is 1.
     */
    private Button              mTimeSetting        = null;
    /**
     * Engine interface fetched in InitLayer. It is used to register this activity as listener, to
     * report new screen sizes from both surface listeners, to sync the GL screen and to read the
     * slide area. It stays null until InitLayer runs, which is why onWindowFocusChanged checks it.
     */
    private EvInterface         mEvInterface        = null;

    // slide effect
    private ImageButton         subtle_01           = null;
    /**
     * The effect buttons from here on are handled as a block. setEffect deselects every one and
     * then selects the button for oEffectType, and InitLayer binds each field to the layout.
     */
    private ImageButton         subtle_02           = null;
    private ImageButton         subtle_03           = null;
    private ImageButton         subtle_04           = null;
    private ImageButton         subtle_05           = null;
    private ImageButton         subtle_06           = null;
    private ImageButton         subtle_07           = null;
    private ImageButton         subtle_08           = null;
    private ImageButton         subtle_09           = null;
    private ImageButton         subtle_10           = null;
    private ImageButton         subtle_11           = null;
    private ImageButton         subtle_12           = null;
    /**
     * Like subtle_01 and dynamic_none, this button maps to NONE in setEffectType. setEffect
     * chooses which of the three none buttons to select from the open tab. When the effect is
     * NONE, setSelectFromEngine reads that selection back to decide which tab to open.
     */
    private ImageButton         exciting_none       = null;
    private ImageButton         exciting_01         = null;
    private ImageButton         exciting_02         = null;
    private ImageButton         exciting_03         = null;
    private ImageButton         exciting_04         = null;
    private ImageButton         exciting_05         = null;
    private ImageButton         exciting_06         = null;
    private ImageButton         exciting_07         = null;
    private ImageButton         exciting_08         = null;
    private ImageButton         exciting_09         = null;
    private ImageButton         exciting_10         = null;
    private ImageButton         exciting_11         = null;
    private ImageButton         exciting_12         = null;
    private ImageButton         exciting_13         = null;
    private ImageButton         exciting_14         = null;
    private ImageButton         exciting_15         = null;
    private ImageButton         exciting_16         = null;
    private ImageButton         exciting_17         = null;
    private ImageButton         exciting_18         = null;
    private ImageButton         exciting_19         = null;
    private ImageButton         exciting_20         = null;
    private ImageButton         exciting_21         = null;
    private ImageButton         exciting_22         = null;
    private ImageButton         exciting_23         = null;
    private ImageButton         exciting_24         = null;
    private ImageButton         exciting_25         = null;
    private ImageButton         exciting_26         = null;
    private ImageButton         exciting_27         = null;
    private ImageButton         dynamic_none        = null;
    private ImageButton         dynamic_01          = null;
    private ImageButton         dynamic_02          = null;
    private ImageButton         dynamic_03          = null;
    private ImageButton         dynamic_04          = null;
    private ImageButton         dynamic_05          = null;
    private ImageButton         dynamic_06          = null;
    private ImageButton         dynamic_07          = null;

    // subtle option
    private ImageButton         cut_01              = null;
    /**
     * The option buttons from here on are only deselected as a block by setOption. setOptionType
     * turns a clicked one into oOptionType, and setOptionFromEngine turns a stored effect and
     * option pair back into the button to select. A button added here needs an entry in all three,
     * plus a lookup in InitLayer.
     */
    private ImageButton         cut_02              = null;
    private ImageButton         fade_01             = null;
    private ImageButton         fade_02             = null;
    private ImageButton         push_01             = null;
    private ImageButton         push_02             = null;
    private ImageButton         push_03             = null;
    private ImageButton         push_04             = null;
    private ImageButton         wipe_01             = null;
    private ImageButton         wipe_02             = null;
    private ImageButton         wipe_03             = null;
    private ImageButton         wipe_04             = null;
    private ImageButton         wipe_05             = null;
    private ImageButton         wipe_06             = null;
    private ImageButton         wipe_07             = null;
    private ImageButton         wipe_08             = null;
    private ImageButton         spilt_01            = null;
    private ImageButton         spilt_02            = null;
    private ImageButton         spilt_03            = null;
    private ImageButton         spilt_04            = null;
    private ImageButton         reveal_01           = null;
    private ImageButton         reveal_02           = null;
    private ImageButton         reveal_03           = null;
    private ImageButton         reveal_04           = null;
    private ImageButton         randombar_01        = null;
    private ImageButton         randombar_02        = null;
    private ImageButton         shape_01            = null;
    private ImageButton         shape_02            = null;
    private ImageButton         shape_03            = null;
    private ImageButton         shape_04            = null;
    private ImageButton         shape_05            = null;
    private ImageButton         uncover_01          = null;
    private ImageButton         uncover_02          = null;
    private ImageButton         uncover_03          = null;
    private ImageButton         uncover_04          = null;
    private ImageButton         uncover_05          = null;
    private ImageButton         uncover_06          = null;
    private ImageButton         uncover_07          = null;
    private ImageButton         uncover_08          = null;
    private ImageButton         cover_01            = null;
    private ImageButton         cover_02            = null;
    private ImageButton         cover_03            = null;
    private ImageButton         cover_04            = null;
    private ImageButton         cover_05            = null;
    private ImageButton         cover_06            = null;
    private ImageButton         cover_07            = null;
    private ImageButton         cover_08            = null;

    // exciting option
    private ImageButton         checkerboard_01     = null;
    private ImageButton         checkerboard_02     = null;
    private ImageButton         blinds_01           = null;
    private ImageButton         blinds_02           = null;
    private ImageButton         clock_01            = null;
    private ImageButton         clock_02            = null;
    private ImageButton         clock_03            = null;
    private ImageButton         ripple_01           = null;
    private ImageButton         ripple_02           = null;
    private ImageButton         ripple_03           = null;
    private ImageButton         ripple_04           = null;
    private ImageButton         ripple_05           = null;
    private ImageButton         glitter_01          = null;
    private ImageButton         glitter_02          = null;
    private ImageButton         glitter_03          = null;
    private ImageButton         glitter_04          = null;
    private ImageButton         glitter_05          = null;
    private ImageButton         glitter_06          = null;
    private ImageButton         glitter_07          = null;
    private ImageButton         glitter_08          = null;
    private ImageButton         vortex_01           = null;
    private ImageButton         vortex_02           = null;
    private ImageButton         vortex_03           = null;
    private ImageButton         vortex_04           = null;
    private ImageButton         shred_01            = null;
    private ImageButton         shred_02            = null;
    private ImageButton         shred_03            = null;
    private ImageButton         shred_04            = null;
    private ImageButton         switch_01           = null;
    private ImageButton         switch_02           = null;
    private ImageButton         flip_01             = null;
    private ImageButton         flip_02             = null;
    private ImageButton         gallery_01          = null;
    private ImageButton         gallery_02          = null;
    private ImageButton         cube_01             = null;
    private ImageButton         cube_02             = null;
    private ImageButton         cube_03             = null;
    private ImageButton         cube_04             = null;
    private ImageButton         doors_01            = null;
    private ImageButton         doors_02            = null;
    private ImageButton         box_01              = null;
    private ImageButton         box_02              = null;
    private ImageButton         box_03              = null;
    private ImageButton         box_04              = null;
    private ImageButton         zoom_01             = null;
    private ImageButton         zoom_02             = null;

    // dynamic option
    private ImageButton         pan_01              = null;
    private ImageButton         pan_02              = null;
    private ImageButton         pan_03              = null;
    private ImageButton         pan_04              = null;
    private ImageButton         ferriswheel_01      = null;
    private ImageButton         ferriswheel_02      = null;
    private ImageButton         conveyor_01         = null;
    private ImageButton         conveyor_02         = null;
    private ImageButton         rotate_01           = null;
    private ImageButton         rotate_02           = null;
    private ImageButton         rotate_03           = null;
    private ImageButton         rotate_04           = null;
    private ImageButton         window_01           = null;
    private ImageButton         window_02           = null;
    private ImageButton         orbit_01            = null;
    private ImageButton         orbit_02            = null;
    private ImageButton         orbit_03            = null;
    private ImageButton         orbit_04            = null;
    private ImageButton         flythrough_01       = null;
    private ImageButton         flythrough_02       = null;
    private ImageButton         flythrough_03       = null;
    private ImageButton         flythrough_04       = null;
    private ImageButton         fall_01             = null;
    private ImageButton         fall_02             = null;
    private ImageButton         increased_01        = null;
    private ImageButton         increased_02        = null;
    private ImageButton         wind_01             = null;
    private ImageButton         wind_02             = null;

    // exciting
    private ImageButton         peel_01             = null;
    private ImageButton         peel_02             = null;
    private ImageButton         page_01             = null;
    private ImageButton         page_02             = null;
    private ImageButton         page_03             = null;
    private ImageButton         page_04             = null;
    private ImageButton         airplane01          = null;
    private ImageButton         airplane02          = null;
    private ImageButton         origami_01          = null;
    private ImageButton         origami_02          = null;

    // preview
    private ImageButton         mNextbtn            = null;
    private ImageButton         mPrebtn             = null;
    /**
     * Page number shown over the preview. It stays invisible until redrawPageNumText first makes
     * it visible; after that, MSG_PAGE_NEXT only updates its text.
     */
    protected TextView          mPageNum            = null;

    /**
     * Tab buttons for the three effect categories. setSelectFromEngine leaves exactly one
     * selected. setEffect reads which one is selected to decide which none button to highlight
     * when the effect is NONE.
     */
    private Button              mSubtle             = null;
    private Button              mExciting           = null;
    private Button              mDynamic            = null;

    /**
     * Panels holding each tab's effect buttons. onTabclck and setSelectFromEngine hide all three
     * and then show only the one for the selected tab.
     */
    private LinearLayout        mSubtlelayout       = null;
    private LinearLayout        mExcitinglayout     = null;
    private LinearLayout        mDynamiclayout      = null;
    /**
     * Container of all option groups. setOptionLayout shows it, or hides it when the current
     * effect has no option group. onTabclck hides it when the current effect belongs to a tab
     * other than the clicked one.
     */
    private LinearLayout        mOptionlaout        = null;

    /**
     * One group per effect that has options. setOptionLayout hides them all and shows only the
     * group for oEffectType. onClicks and setSelectFromEngine mark the first child of each group,
     * which makes that child the default option.
     */
    private LinearLayout        mCutlayout          = null;
    private LinearLayout        mFadelayout         = null;
    private LinearLayout        mPushlayout         = null;
    private LinearLayout        mWipelayout         = null;
    private LinearLayout        mSplitlayout        = null;
    private LinearLayout        mReveallayout       = null;
    private LinearLayout        mRandombarlayout    = null;
    private LinearLayout        mShapelayout        = null;
    private LinearLayout        mUncoverlayout      = null;
    private LinearLayout        mCoverlayout        = null;

    private LinearLayout        mCheckerboardlayout = null;
    private LinearLayout        mBlindsayout        = null;
    private LinearLayout        mClocklayout        = null;
    private LinearLayout        mRipplelayout       = null;
    private LinearLayout        mGlitterlayout      = null;
    private LinearLayout        mVortexlayout       = null;
    private LinearLayout        mShredlayout        = null;
    private LinearLayout        mSwitchlayout       = null;
    private LinearLayout        mFliplayout         = null;
    private LinearLayout        mGallerylayout      = null;
    private LinearLayout        mCubelayout         = null;
    private LinearLayout        mDoorslayout        = null;
    private LinearLayout        mBoxlayout          = null;
    private LinearLayout        mZoomlayout         = null;
    private LinearLayout        mFalllayout         = null;
    private LinearLayout        mIncreasedlayout    = null;
    private LinearLayout        mWindlayout         = null;
    private LinearLayout        mPeellayout         = null;
    private LinearLayout        mPagelayout         = null;
    private LinearLayout        mAirplanelayout     = null;
    private LinearLayout        mOrigamilayout      = null;

    private LinearLayout        mPanlayout          = null;
    private LinearLayout        mFerriswheellayout  = null;
    private LinearLayout        mConveyorlayout     = null;
    private LinearLayout        mRotatelayout       = null;
    private LinearLayout        mWindowlayout       = null;
    private LinearLayout        mOrbitlayout        = null;
    private LinearLayout        mFlythroughlayout   = null;

    /**
     * Effect and option for the current page, either as last read from the engine by
     * getTranstionInfo or as just clicked. The click handlers write them back into TransitionInfo.
     * ETC comes from setEffectType when it gets a button id it does not know.
     */
    private SlideAPI.TRANSITION_EFFECT_TYPE oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.NONE;
    private SlideAPI.TRANSITION_OPTION_TYPE oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.NONE;

    /**
     * Read from the engine by getTranstionInfo. Every write in this class stores 0 for the
     * duration instead of this value.
     */
    private int                 nDuration           = 0;
    /**
     * bAdvClick and bAdvTime are flags kept as 0 or 1, and setChecked treats only 1 as on.
     * nAdvTime is the advance delay in milliseconds; setTime shows it and the time picker sets it.
     */
    private int                 bAdvClick           = 0;
    private int                 bAdvTime            = 0;
    private int                 nAdvTime            = 0;

    /**
     * Page whose transition is edited and previewed. InitLayer seeds it from the engine's current
     * page, pageClicks moves it within 1..mTotalPages, and onDrawBitmap resyncs it to the engine's
     * page once the slide show has started.
     */
    private int                 mSlideShowStartPage = 0;
    private int                 mTotalPages         = 0;
    /**
     * Last page seen by onDrawBitmap. It starts at -1, so the first frame always counts as a
     * change of page.
     */
    private int                 mSlideShowOldPage   = -1;
    /**
     * The selected child of the visible option group, found by setOptionLayout; onClicks turns it
     * into oOptionType. It keeps its previous value when setOptionLayout shows no group or finds
     * no selected child.
     */
    private View                nCurrent            = null;
    protected LinearLayout      mRootView           = null;
    /**
     * Null until the renderer's first onStart. That null test is what tells the first start, which
     * sends MSG_PAGE_SET, from later ones, which send MSG_PAGE_NEXT.
     */
    private Rect                mSlideArea          = null;
    /**
     * Plain surface stacked above the GL surface. When it is visible the still page shows; when it
     * is invisible the GL preview underneath shows through.
     */
    protected SlideShowSurfaceView mSlideImage      = null;
    protected SlideShowGLSurfaceView mSlideGLImage  = null;

    /**
     * Set by the GL surface's onSurfaceChanged and cleared only by changeScreenForSlideShow(true).
     * Being volatile, a write made on one thread is seen by reads on another.
     */
    private volatile boolean    m_bChangeScreenForSlideShow = false;
    /**
     * Which surface is live. It starts true, matching InitLayer making the plain surface
     * invisible, and only setViewMode changes it.
     */
    private boolean             m_bIsUseGLES        = true;
    /**
     * Set when the renderer starts a slide show. Until then getBitmap returns null and
     * onDrawBitmap does nothing.
     */
    private boolean             mbSlideShow         = false;
    /**
     * Makes onFinish run only once. It also stops the renderer's onPlay from starting playback
     * once finishing has begun.
     */
    private boolean             mbFinish            = false;
    private boolean             mRestart            = false;

    /**
     * Page index that onChecked passes to setTransitionInfo for the apply-to-all button. Real
     * pages start at 1 in pageClicks, so 0 is not a page.
     */
    static final int            ALL_EFFECT          = 0;            // 전체 적용 버튼

    /**
     * Message codes handled by mHandler. MSG_CHANGE_SET falls into MSG_PAGE_SET, which falls into
     * MSG_PAGE_NEXT, so each of these runs its own step and every step after it.
     */
    public static final int     MSG_NORMAL_VIEW_MODE     = 1;
    public static final int     MSG_GL_VIEW_MODE    = 2;
    public static final int     MSG_START_SLIDE_SHOW = 3;
    public static final int     MSG_CHANGE_SET      = 5;

    public static final int     MSG_PAGE_SET        = 6;
    public static final int     MSG_PAGE_NEXT       = 7;
    public static final int     MSG_DISPLAY_BUTTON  = 8;

    private final String LOG_CAT                    = "SlideTransitionActivity";

    /**
     * Every option group container. onClicks and setSelectFromEngine mark the first child of each
     * as selected, so a newly chosen effect starts on its first option. Each listed layout must
     * exist and have at least one child: the loops cast and call getChildAt(0) with no null
     * checks.
     */
    static final int[] OPTION_LAYOUT = new int[] {
                                       R.id.ico_ani_option_fade_layout,
                                       R.id.ico_ani_option_push_layout,
                                       R.id.ico_ani_option_wipe_layout,
                                       R.id.ico_ani_option_split_layout,
                                       R.id.ico_ani_option_reveal_layout,
                                       R.id.ico_ani_option_randombar_layout,
                                       R.id.ico_ani_option_shape_layout,
                                       R.id.ico_ani_option_uncover_layout,
                                       R.id.ico_ani_option_cover_layout,

                                       R.id.ico_ani_option_checkerboard_layout,
                                       R.id.ico_ani_option_blinds_layout,
                                       R.id.ico_ani_option_clock_layout,
                                       R.id.ico_ani_option_ripple_layout,
                                       R.id.ico_ani_option_glitter_layout,
                                       R.id.ico_ani_option_vortex_layout,
                                       R.id.ico_ani_option_shred_layout,
                                       R.id.ico_ani_option_switch_layout,
                                       R.id.ico_ani_option_flip_layout,
                                       R.id.ico_ani_option_gallery_layout,
                                       R.id.ico_ani_option_cube_layout,
                                       R.id.ico_ani_option_cut_layout,
                                       R.id.ico_ani_option_doors_layout,
                                       R.id.ico_ani_option_box_layout,
                                       R.id.ico_ani_option_zoom_layout,

                                       R.id.ico_ani_option_pan_layout,
                                       R.id.ico_ani_option_ferriswheel_layout,
                                       R.id.ico_ani_option_conveyor_layout,
                                       R.id.ico_ani_option_rotate_layout,
                                       R.id.ico_ani_option_window_layout,
                                       R.id.ico_ani_option_orbit_layout,
                                       R.id.ico_ani_option_flythrough_layout,

                                       R.id.ico_ani_option_fall_layout,
                                       R.id.ico_ani_option_increased_layout,
                                       R.id.ico_ani_option_wind_layout,
                                       R.id.ico_ani_option_peel_layout,
                                       R.id.ico_ani_option_page_layout,
                                       R.id.ico_ani_option_airplane_layout,
                                       R.id.ico_ani_option_origami_layout,

            };

    /**
     * Indexed by TRANSITION_EFFECT_TYPE ordinal in setEffect and setOptionLayout, so the order of
     * entries must follow the declaration order of that enum; the trailing comments name the
     * effect at each position. An ordinal at or past the array length selects no button and shows
     * no option group.
     */
    static final int[] EFFECT_BUTTONS = new int[] {
                                R.id.ico_slide_subtle_01,       // NONE
                                R.id.ico_slide_subtle_02,       // CROP
                                R.id.ico_slide_subtle_03,       // FADE
                                R.id.ico_slide_subtle_04,       // PUSH
                                R.id.ico_slide_subtle_05,       // WIPE
                                R.id.ico_slide_subtle_06,       // BREAKS
                                R.id.ico_slide_subtle_07,       // APPEAR
                                R.id.ico_slide_subtle_08,       // RANDOMBARS
                                R.id.ico_slide_subtle_09,       // SHAPES
                                R.id.ico_slide_subtle_10,       // UNCOVER
                                R.id.ico_slide_subtle_11,       // COVER
                                R.id.ico_slide_subtle_12,       // BLINK

                                R.id.ico_slide_exciting_01,     // DISSOLVE
                                R.id.ico_slide_exciting_02,     // CHECKERBOARD
                                R.id.ico_slide_exciting_03,     // BLINDS
                                R.id.ico_slide_exciting_04,     // CLOCK
                                R.id.ico_slide_exciting_05,     // WATER
                                R.id.ico_slide_exciting_06,     // HONEYCOMB
                                R.id.ico_slide_exciting_07,     // GLITTER
                                R.id.ico_slide_exciting_08,     // MAIZE
                                R.id.ico_slide_exciting_09,     // SHRED
                                R.id.ico_slide_exciting_10,     // SWITCH
                                R.id.ico_slide_exciting_11,     // FLIP
                                R.id.ico_slide_exciting_12,     // GALLERY
                                R.id.ico_slide_exciting_13,     // CUBE
                                R.id.ico_slide_exciting_14,     // DOORS
                                R.id.ico_slide_exciting_15,     // BOX
                                R.id.ico_slide_exciting_16,     // ZOOM

                                R.id.ico_slide_dynamic_01,      // GOTO
                                R.id.ico_slide_dynamic_02,      // FERRISWHEEL
                                R.id.ico_slide_dynamic_03,      // CONVEYOR
                                R.id.ico_slide_dynamic_04,      // ROTATE
                                R.id.ico_slide_dynamic_05,      // WINDOW
                                R.id.ico_slide_dynamic_06,      // ORBIT
                                R.id.ico_slide_dynamic_07,      // FLYTHROUGH

                                R.id.ico_slide_exciting_17,     // FALLOVER
                                R.id.ico_slide_exciting_18,     // DRAPE
                                R.id.ico_slide_exciting_19,     // CURTAINS
                                R.id.ico_slide_exciting_20,     // WIND
                                R.id.ico_slide_exciting_21,     // PRESTIGE
                                R.id.ico_slide_exciting_22,     // FRACTURE
                                R.id.ico_slide_exciting_23,     // CRUSH
                                R.id.ico_slide_exciting_24,     // PEELOFF
                                R.id.ico_slide_exciting_25,     // PAGECURL
                                R.id.ico_slide_exciting_26,     // AIRPLANE
                                R.id.ico_slide_exciting_27,     // ORIGAMI
            };

    static final int[] OPTION_BUTTONS = new int[] {
                                    R.id.ico_ani_option_cut_01,                 // NONE
                                    R.id.ico_ani_option_cut_02,                 // THROUGH_BLACK
                                    R.id.ico_ani_option_fade_01,                // SOFTEN
                                    R.id.ico_ani_option_fade_02,
                                    R.id.ico_ani_option_push_01,                // FROM_BOTTOM
                                    R.id.ico_ani_option_push_02,                // FROM_LEFT
                                    R.id.ico_ani_option_push_03,                // FROM_RIGHT
                                    R.id.ico_ani_option_push_04,                // FROM_TOP
                                    R.id.ico_ani_option_wipe_01,
                                    R.id.ico_ani_option_wipe_02,
                                    R.id.ico_ani_option_wipe_03,
                                    R.id.ico_ani_option_wipe_04,
                                    R.id.ico_ani_option_wipe_05,
                                    R.id.ico_ani_option_wipe_06,
                                    R.id.ico_ani_option_wipe_07,
                                    R.id.ico_ani_option_wipe_08,
            //SPLIT
                                    R.id.ico_ani_option_spilt_01,               // VERTICAL_OUT
                                    R.id.ico_ani_option_spilt_02,               // HORIZONTAL_IN
                                    R.id.ico_ani_option_spilt_03,               // HORIZONTAL_OUT
                                    R.id.ico_ani_option_spilt_04,               // VERTICAL_IN
            //REVEAL
                                    R.id.ico_ani_option_reveal_01,
                                    R.id.ico_ani_option_reveal_02,
                                    R.id.ico_ani_option_reveal_03,
                                    R.id.ico_ani_option_reveal_04,
            //RANDOMBARS
                                    R.id.ico_ani_option_randombar_01,
                                    R.id.ico_ani_option_randombar_02,
            //SHAPES
                                    R.id.ico_ani_option_shape_01,
                                    R.id.ico_ani_option_shape_02,
                                    R.id.ico_ani_option_shape_03,
                                    R.id.ico_ani_option_shape_04,
                                    R.id.ico_ani_option_shape_05,
            //UNCOVER
                                    R.id.ico_ani_option_uncover_01,
                                    R.id.ico_ani_option_uncover_02,
                                    R.id.ico_ani_option_uncover_03,
                                    R.id.ico_ani_option_uncover_04,
                                    R.id.ico_ani_option_uncover_05,
                                    R.id.ico_ani_option_uncover_06,
                                    R.id.ico_ani_option_uncover_07,
                                    R.id.ico_ani_option_uncover_08,
            //COVER
                                    R.id.ico_ani_option_cover_01,
                                    R.id.ico_ani_option_cover_02,
                                    R.id.ico_ani_option_cover_03,
                                    R.id.ico_ani_option_cover_04,
                                    R.id.ico_ani_option_cover_05,
                                    R.id.ico_ani_option_cover_06,
                                    R.id.ico_ani_option_cover_07,
                                    R.id.ico_ani_option_cover_08,
            //CHECKERBOARD
                                    R.id.ico_ani_option_checkerboard_01,        // FROM_LEFT
                                    R.id.ico_ani_option_checkerboard_02,        // FROM_TOP
            //BLINDS
                                    R.id.ico_ani_option_blinds_01,              // VERTICAL
                                    R.id.ico_ani_option_blinds_02,              // HORIZONTAL

            //CLOCK
                                    R.id.ico_ani_option_clock_01,               // CLOCKWISE
                                    R.id.ico_ani_option_clock_02,               // COUNTER_CLOCKWISE
                                    R.id.ico_ani_option_clock_03,               // WEDGE
            //RIPPLE
                                    R.id.ico_ani_option_ripple_01,
                                    R.id.ico_ani_option_ripple_02,
                                    R.id.ico_ani_option_ripple_03,
                                    R.id.ico_ani_option_ripple_04,
                                    R.id.ico_ani_option_ripple_05,
            //GLITTER
                                    R.id.ico_ani_option_glitter_01,
                                    R.id.ico_ani_option_glitter_02,
                                    R.id.ico_ani_option_glitter_03,
                                    R.id.ico_ani_option_glitter_04,
                                    R.id.ico_ani_option_glitter_05,
                                    R.id.ico_ani_option_glitter_06,
                                    R.id.ico_ani_option_glitter_07,
                                    R.id.ico_ani_option_glitter_08,
            //VORTEX
                                    R.id.ico_ani_option_vortex_01,
                                    R.id.ico_ani_option_vortex_02,
                                    R.id.ico_ani_option_vortex_03,
                                    R.id.ico_ani_option_vortex_04,
            //SHRED
                                    R.id.ico_ani_option_shred_01,
                                    R.id.ico_ani_option_shred_02,
                                    R.id.ico_ani_option_shred_03,
                                    R.id.ico_ani_option_shred_04,
            //SWITCH
                                    R.id.ico_ani_option_switch_01,
                                    R.id.ico_ani_option_switch_02,
            //FLIP
                                    R.id.ico_ani_option_flip_01,
                                    R.id.ico_ani_option_flip_02,
            //GALLERY
                                    R.id.ico_ani_option_gallery_01,
                                    R.id.ico_ani_option_gallery_02,
            //CUBE
                                    R.id.ico_ani_option_cube_01,
                                    R.id.ico_ani_option_cube_02,
                                    R.id.ico_ani_option_cube_03,
                                    R.id.ico_ani_option_cube_04,
            //DOORS
                                    R.id.ico_ani_option_doors_01,
                                    R.id.ico_ani_option_doors_02,
            //BOX
                                    R.id.ico_ani_option_box_01,
                                    R.id.ico_ani_option_box_02,
                                    R.id.ico_ani_option_box_03,
                                    R.id.ico_ani_option_box_04,
            //ZOOM
                                    R.id.ico_ani_option_zoom_01,
                                    R.id.ico_ani_option_zoom_02,
            //PAN
                                    R.id.ico_ani_option_pan_01,
                                    R.id.ico_ani_option_pan_02,
                                    R.id.ico_ani_option_pan_03,
                                    R.id.ico_ani_option_pan_04,
            //FERRISWHEEL
                                    R.id.ico_ani_option_ferriswheel_01,
                                    R.id.ico_ani_option_ferriswheel_02,
            //CONVEYOR
                                    R.id.ico_ani_option_conveyor_01,
                                    R.id.ico_ani_option_conveyor_02,
            //ROTATE
                                    R.id.ico_ani_option_rotate_01,
                                    R.id.ico_ani_option_rotate_02,
                                    R.id.ico_ani_option_rotate_03,
                                    R.id.ico_ani_option_rotate_04,
            //WINDOW
                                    R.id.ico_ani_option_window_01,
                                    R.id.ico_ani_option_window_02,
            //ORBIT
                                    R.id.ico_ani_option_orbit_01,
                                    R.id.ico_ani_option_orbit_02,
                                    R.id.ico_ani_option_orbit_03,
                                    R.id.ico_ani_option_orbit_04,
            //FLYTHROUGH
                                    R.id.ico_ani_option_flythrough_01,
                                    R.id.ico_ani_option_flythrough_02,
                                    R.id.ico_ani_option_flythrough_03,
                                    R.id.ico_ani_option_flythrough_04,

                                    R.id.ico_ani_option_fall_01,
                                    R.id.ico_ani_option_fall_02,

                                    R.id.ico_ani_option_increased_01,
                                    R.id.ico_ani_option_increased_02,

                                    R.id.ico_ani_option_wind_01,
                                    R.id.ico_ani_option_wind_02,

                                    R.id.ico_ani_option_peel_01,
                                    R.id.ico_ani_option_peel_02,

                                    R.id.ico_ani_option_page_01,
                                    R.id.ico_ani_option_page_02,
                                    R.id.ico_ani_option_page_03,
                                    R.id.ico_ani_option_page_04,

                                    R.id.ico_ani_option_airplane_01,
                                    R.id.ico_ani_option_airplane_02,

                                    R.id.ico_ani_option_origami_01,
                                    R.id.ico_ani_option_origami_02,
            };

    /**
     * Label views relabelled by onLocaleChanged, paired by index with OPTION_TEXT_STR, so both
     * arrays must keep the same length and order. Each holds 47 entries: 12 subtle, 27 exciting, 7
     * dynamic and the time-picker title. Unlike EFFECT_BUTTONS, these follow the button numbering,
     * so the exciting labels are not split around the dynamic ones.
     */
    static final int[] OPTION_TEXT = new int[] {
                                    R.id.ico_slide_subtle_01_txt,
                                    R.id.ico_slide_subtle_02_txt,
                                    R.id.ico_slide_subtle_03_txt,
                                    R.id.ico_slide_subtle_04_txt,
                                    R.id.ico_slide_subtle_05_txt,
                                    R.id.ico_slide_subtle_06_txt,
                                    R.id.ico_slide_subtle_07_txt,
                                    R.id.ico_slide_subtle_08_txt,
                                    R.id.ico_slide_subtle_09_txt,
                                    R.id.ico_slide_subtle_10_txt,
                                    R.id.ico_slide_subtle_11_txt,
                                    R.id.ico_slide_subtle_12_txt,

                                    R.id.ico_slide_exciting_01_txt,
                                    R.id.ico_slide_exciting_02_txt,
                                    R.id.ico_slide_exciting_03_txt,
                                    R.id.ico_slide_exciting_04_txt,
                                    R.id.ico_slide_exciting_05_txt,
                                    R.id.ico_slide_exciting_06_txt,
                                    R.id.ico_slide_exciting_07_txt,
                                    R.id.ico_slide_exciting_08_txt,
                                    R.id.ico_slide_exciting_09_txt,
                                    R.id.ico_slide_exciting_10_txt,
                                    R.id.ico_slide_exciting_11_txt,
                                    R.id.ico_slide_exciting_12_txt,
                                    R.id.ico_slide_exciting_13_txt,
                                    R.id.ico_slide_exciting_14_txt,
                                    R.id.ico_slide_exciting_15_txt,
                                    R.id.ico_slide_exciting_16_txt,
                                    R.id.ico_slide_exciting_17_txt,
                                    R.id.ico_slide_exciting_18_txt,
                                    R.id.ico_slide_exciting_19_txt,
                                    R.id.ico_slide_exciting_20_txt,
                                    R.id.ico_slide_exciting_21_txt,
                                    R.id.ico_slide_exciting_22_txt,
                                    R.id.ico_slide_exciting_23_txt,
                                    R.id.ico_slide_exciting_24_txt,
                                    R.id.ico_slide_exciting_25_txt,
                                    R.id.ico_slide_exciting_26_txt,
                                    R.id.ico_slide_exciting_27_txt,

                                    R.id.ico_slide_dynamic_01_txt,
                                    R.id.ico_slide_dynamic_02_txt,
                                    R.id.ico_slide_dynamic_03_txt,
                                    R.id.ico_slide_dynamic_04_txt,
                                    R.id.ico_slide_dynamic_05_txt,
                                    R.id.ico_slide_dynamic_06_txt,
                                    R.id.ico_slide_dynamic_07_txt,
                                    R.id.ico_slide_transition_title_txt4,
            };

    /**
     * String resources in OPTION_TEXT order; the numbers in the trailing comments are the shared
     * index. Position 46 is the time-picker title, matching the last entry of OPTION_TEXT.
     */
    static final int[] OPTION_TEXT_STR = new int[] {
                                    R.string.dm_none,                               // 0
                                    R.string.dm_cut,                                // DISPLAY : CUT                1
                                    R.string.slide_ani_ico_entrance_02,             // DISPLAY : FADE               2
                                    R.string.slide_show_transition_subtle_txt4,     // DISPLAY : PUSH               3
                                    R.string.slide_ani_ico_entrance_06,             // DISPLAY : WIPE               4
                                    R.string.dm_word_pagelayout_dividing,           // DISPLAY : SPLIT              5
                                    R.string.slide_ani_ico_entrance_01,             // DISPLAY : REVEAL             6
                                    R.string.slide_ani_ico_entrance_09,             // DISPLAY : RANDOMBARS         7
                                    R.string.slide_ani_ico_entrance_07,             // DISPLAY : SHAPES             8
                                    R.string.slide_show_transition_subtle_txt10,    // DISPLAY : UNCOVER            9
                                    R.string.slide_show_transition_subtle_txt11,    // DISPLAY : COVER              10
                                    R.string.slide_show_transition_subtle_txt12,    // DISPLAY : BLINK              11

                                    R.string.slide_show_transition_exciting_txt1,   // DISPLAY : DISSOLVE           12
                                    R.string.slide_show_transition_exciting_txt2,   // DISPLAY : CHECKERBOARD       13
                                    R.string.slide_show_transition_exciting_txt3,   // DISPLAY : BLINDS             14
                                    R.string.slide_show_transition_exciting_txt4,   // DISPLAY : CLOCK              15
                                    R.string.slide_show_transition_exciting_txt5,   // DISPLAY : WATER              16
                                    R.string.slide_show_transition_exciting_txt6,   // DISPLAY : HONEYCOMB          17
                                    R.string.slide_show_transition_exciting_txt7,   // DISPLAY : GLITTER            18
                                    R.string.slide_show_transition_exciting_txt8,   // DISPLAY : MAIZE              19
                                    R.string.slide_show_transition_exciting_txt9,   // DISPLAY : SHRED              20
                                    R.string.slide_show_transition_exciting_txt10,  // DISPLAY : SWITCH             21
                                    R.string.slide_show_transition_exciting_txt11,  // DISPLAY : FLIP               22
                                    R.string.dm_insert_gallery,                     // DISPLAY : GALLERY            23
                                    R.string.slide_ani_frame_cube,                  // DISPLAY : CUBE               24
                                    R.string.slide_show_transition_exciting_txt14,  // DISPLAY : DOORS              25
                                    R.string.dm_box,                                // DISPLAY : BOX                26
                                    R.string.dm_zoom,                               // DISPLAY : ZOOM               27
                                    R.string.slide_show_transition_exciting_txt17,  // DISPLAY : FALLOVER           28
                                    R.string.slide_show_transition_exciting_txt18,  // DISPLAY : DRAPE              29
                                    R.string.slide_show_transition_exciting_txt19,  // DISPLAY : CURTAINS           30
                                    R.string.slide_show_transition_exciting_txt20,  // DISPLAY : WIND               31
                                    R.string.slide_show_transition_exciting_txt21,  // DISPLAY : PRESTIGE           32
                                    R.string.slide_show_transition_exciting_txt22,  // DISPLAY : FRACTURE           33
                                    R.string.slide_show_transition_exciting_txt23,  // DISPLAY : CRUSH              34
                                    R.string.slide_show_transition_exciting_txt24,  // DISPLAY : PEELOFF            35
                                    R.string.slide_show_transition_exciting_txt25,  // DISPLAY : PAGECURL           36
                                    R.string.slide_show_transition_exciting_txt26,  // DISPLAY : AIRPLANE           37
                                    R.string.slide_show_transition_exciting_txt27,  // DISPLAY : ORIGAMI            38

                                    R.string.slide_show_transition_dynamic_txt1,    // DISPLAY : GOTO               39
                                    R.string.slide_show_transition_dynamic_txt2,    // DISPLAY : FERRISWHEEL        40
                                    R.string.slide_show_transition_dynamic_txt3,    // DISPLAY : CONVEYOR           41
                                    R.string.dm_rotate,                             // DISPLAY : ROTATE             42
                                    R.string.slide_show_transition_dynamic_txt5,    // DISPLAY : WINDOW             43
                                    R.string.slide_show_transition_dynamic_txt6,    // DISPLAY : ORBIT              44
                                    R.string.slide_show_transition_dynamic_txt7,    // DISPLAY : FLYTHROUGH         45
                                    R.string.dm_slide_show_timepicker_title,        // DISPLAY : OPEN_TIME_PICKER   46
            };

    /**
     * Category codes returned by checkEffectType and compared in onTabclck. Their values matter
     * only for equality.
     */
    private final int TRANSITION_EFFECT_SUBTLE      = 1;
    private final int TRANSITION_EFFECT_EXCITING    = 2;
    private final int TRANSITION_EFFECT_DYNAMIC     = 3;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * Engine and renderer callbacks post message codes here, so view changes happen on that
     * thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage( Message msg )
        {
            switch ( msg.what )
            {
                // Posted by OnPptSlideShowEffectEnd for page 0. It brings back the still page once
                // an effect has ended or has been stopped on a configuration change.
                case SlideTransitionActivity.MSG_NORMAL_VIEW_MODE:
                {
                    setViewMode(false);
                    break;
                }
                case SlideTransitionActivity.MSG_GL_VIEW_MODE:
                {
                    setViewMode(true);
                    break;
                }

                // Sent with a 500 ms delay when the page has no effect. It only reveals the plain
                // surface and leaves m_bIsUseGLES unchanged.
                case SlideTransitionActivity.MSG_START_SLIDE_SHOW:
                {
                    mSlideImage.setVisibility(View.VISIBLE);
                    break;
                }

                // Reloads everything from the engine after playPage. The order matters:
                // setSelectFromEngine reads oEffectType and oOptionType, and setChecked reads the
                // advance fields, all of which getTranstionInfo fills first.
                case SlideTransitionActivity.MSG_CHANGE_SET:
                {
                    getTranstionInfo();
                    setSelectFromEngine();
                    setChecked();

                    // Only a page with an effect is replayed here. For a page without one, the
                    // current surface stays as it is.
                    if (false == SlideAPI.getInstance().isNoneEffect(SlideAPI.SLIDE_SHOW_PLAY_TYPE.PAGE, mSlideShowStartPage))
                    {
                        // Starts the current page on the GL renderer directly, switches to GL mode
                        // so the plain surface hides, and asks the GL surface for a frame.
                        mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
                        setViewMode(true);
                        mSlideGLImage.requestRender();
                    }
                }
                // falls through: the page number is refreshed as well
                case MSG_PAGE_SET:
                {
                    redrawPageNumText();
                }
                // falls through
                case MSG_PAGE_NEXT:
                {
                    // Sets the label text right away as well as through the posted runnable. This
                    // does not make the label visible; only redrawPageNumText does that.
                    mPageNum.setText(Integer.toString(mSlideShowStartPage));
                    break;
                }
                case SlideTransitionActivity.MSG_DISPLAY_BUTTON:
                {
                    // Posted by onDrawBitmap so the paging buttons are updated on the handler's
                    // thread.
                    displayButton();
                    break;
                }
            }
        }
    };

    /**
     * Builds the screen. setLayoutOrientation must run before InitLayer, because InitLayer looks
     * up views in the content view it sets. getTranstionInfo must come before setSelectFromEngine,
     * which reads oEffectType. restoreData runs after the engine read, so a retained bAdvTime wins
     * before setChecked shows it.
     */
    @Override
    public void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);

        // 1. layer init
        setLayoutOrientation();
        InitLayer();
        getTranstionInfo();
        setSelectFromEngine();

        // The zoom ratio is only carried through and handed back unchanged by setResultIntent. It
        // is 0 when the extra is missing.
        mZoomRatio = Intent.getIntExtra(getIntent(), "ZOOM_RATIO", 0);
        restoreData();

        setChecked();

        // Ends any slide show the engine still reports as running, passing zero sizes, start page
        // 0, nPreview 1 and bExternalGL set. onConfigurationChanged repeats this same block.
        if (SlideAPI.getInstance().isSlideShow(true))
        {
            SlideAPI.SlideShowData lSlideShowData = SlideAPI.getInstance().getEmptySlideShowData();
            lSlideShowData.nWidth = 0;
            lSlideShowData.nHeight = 0;
            lSlideShowData.nStartPage = 0;
            lSlideShowData.nDualViewWidth = 0;
            lSlideShowData.nDualViewHeight = 0;
            lSlideShowData.nPreview = 1;
            lSlideShowData.bExternalGL = true;

            SlideAPI.getInstance().slideShowEnd(lSlideShowData);
        }
    }

    /**
     * Reapplies every label after a language change. The OPTION_TEXT loop casts each found view to
     * TextView with no null check, so every listed id must exist in the current layout. The title
     * view is looked up with a null check and skipped if it is absent.
     */
    @Override
    protected void onLocaleChanged(int changedLocale)
    {
       for(int i = 0 ; i < OPTION_TEXT.length; ++i){
           TextView lTextView = (TextView) findViewById(OPTION_TEXT[i]);
           lTextView.setText(OPTION_TEXT_STR[i]);
       }

       mSubtle.setText(R.string.slide_show_transition_title);
       mExciting.setText(R.string.slide_show_transition_title2);
       mDynamic.setText(R.string.slide_show_transition_title3);

       mClick.setText(R.string.slide_ani_effect_01);
       mDelay.setText(R.string.slide_show_transition_effect_timing);
       mAlleffct.setText(R.string.slide_show_transition_effect_all );

       TextView lTextView = (TextView) findViewById(R.id.ico_slide_transition_title_txt);

       if(null != lTextView){
           lTextView.setText(R.string.dm_word_pagebackground_outline_applies_to_options);
       }

       super.onLocaleChanged(changedLocale);
    }

    /**
     * Tab click handler. It hides all three panels and deselects all tabs before showing the
     * clicked one. An id that matches none of the tabs leaves every panel hidden and no tab
     * selected.
     */
    public void onTabclck(View view)
    {
        mSubtlelayout.setVisibility(View.GONE);
        mExcitinglayout.setVisibility(View.GONE);
        mDynamiclayout.setVisibility(View.GONE);

        mSubtle.setSelected(false);
        mExciting.setSelected(false);
        mDynamic.setSelected(false);

        final int id = view.getId();

        if ( id == R.id.slide_transition_subtle )
        {
            // The option container stays visible only if the current effect belongs to the clicked
            // tab. Otherwise it is hidden, so options of an effect on another tab do not show
            // under this one.
            if(checkEffectType(oEffectType.ordinal()) != TRANSITION_EFFECT_SUBTLE)
                mOptionlaout.setVisibility(View.GONE);
            else
                setOptionLayout();

            mSubtlelayout.setVisibility(View.VISIBLE);
            mSubtle.setSelected(true);
        }
        else if ( id == R.id.slide_transition_exciting )
        {
            if(checkEffectType(oEffectType.ordinal()) != TRANSITION_EFFECT_EXCITING)
                mOptionlaout.setVisibility(View.GONE);
            else
                setOptionLayout();

            mExcitinglayout.setVisibility(View.VISIBLE);
            mExciting.setSelected(true);
        }
        else if ( id == R.id.slide_transition_dynamic )
        {
            if(checkEffectType(oEffectType.ordinal()) != TRANSITION_EFFECT_DYNAMIC)
                mOptionlaout.setVisibility(View.GONE);
            else
                setOptionLayout();

            mDynamiclayout.setVisibility(View.VISIBLE);
            mDynamic.setSelected(true);
        }
    }

    /**
     * Sorts an effect ordinal into a tab by range. Ordinals up to BLINK are subtle, GOTO through
     * FLYTHROUGH are dynamic, and any other value, including ones past FLYTHROUGH, counts as
     * exciting. The result is one of the TRANSITION_EFFECT_ constants and is never 0.
     */
    private int checkEffectType(int type)
    {
        int nReType = 0;

        if(type <= SlideAPI.TRANSITION_EFFECT_TYPE.BLINK.ordinal())
        {
            nReType = TRANSITION_EFFECT_SUBTLE;
        }
        else if(type >= SlideAPI.TRANSITION_EFFECT_TYPE.GOTO.ordinal() && type <= SlideAPI.TRANSITION_EFFECT_TYPE.FLYTHROUGH.ordinal())
        {
            nReType = TRANSITION_EFFECT_DYNAMIC;
        }
        else
        {
            nReType = TRANSITION_EFFECT_EXCITING;
        }

        return nReType;
    }

    /**
     * Effect button click handler. It records the new effect, clears the option buttons and marks
     * each group's first option. setOptionLayout then finds that default in the new effect's
     * group, and it becomes oOptionType. The pair and the cached advance settings are stored for
     * the current page and read back, and playPage previews the result.
     */
    public void onClicks(View view)
    {
        // A running effect is only stopped when the GL surface is showing and GL mode is on. The
        // stop ends with a switch to the plain surface.
        if(View.VISIBLE == mSlideGLImage.getVisibility() && m_bIsUseGLES)
        {
            SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
            setViewMode(false);
        }

        setEffectType(view);
        setEffect();
        setOption();

        // Marks each group's first option so the group setOptionLayout is about to show has a
        // selected child to record as nCurrent.
        for ( int i = 0; i < OPTION_LAYOUT.length; i++ )
        {
            LinearLayout layout = (LinearLayout) findViewById(OPTION_LAYOUT[i]);
            View child = layout.getChildAt(0);
            child.setSelected(true);
        }

        setOptionLayout();

        // nCurrent is null until setOptionLayout has found a selected option once; until then the
        // option type stays as it was.
        if(nCurrent!=null)
        {
            setOptionType(nCurrent);
            setOption();
            // Selects the clicked effect button again after setOption. The option buttons stay
            // cleared here; MSG_CHANGE_SET later selects the stored option through
            // setSelectFromEngine.
            ImageButton lOption = (ImageButton) findViewById(view.getId());
            lOption.setSelected(true);
        }


        // DISPLAY : change slide
        SlideAPI.TransitionInfo lInfo = SlideAPI.getInstance().getTransitionInfo(mSlideShowStartPage);
        // The other fields come from the cached values, so the advance settings stored for the
        // page are the ones last read or toggled, and the duration is written as 0.
        lInfo.oEffectType           = oEffectType;
        lInfo.oOptionType           = oOptionType;
        lInfo.bAdvClick             = bAdvClick;
        lInfo.nDuration             = 0;
        lInfo.nAdvTime              = nAdvTime;
        lInfo.bAdvTime              = bAdvTime;

        SlideAPI.getInstance().setTransitionInfo(mSlideShowStartPage, lInfo);

        //restore cur transition info
        getTranstionInfo();

        playPage();
    }

    /**
     * 효과 지정
     *
     * @param view
     */
    public void setEffectType(View view)
    {
        // Maps the clicked effect button to oEffectType, one branch per button. All three none
        // buttons give NONE, and any id not listed gives ETC. setEffect and setOptionLayout treat
        // ETC as having no button and no option group, and setSelectFromEngine opens the subtle
        // tab for it.
        final int viewId = view.getId();

        if ( viewId == R.id.ico_slide_subtle_01 || viewId == R.id.ico_slide_exciting_none || viewId == R.id.ico_slide_dynamic_none )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.NONE;
        }
        else if ( viewId == R.id.ico_slide_subtle_02 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CROP;
        }
        else if ( viewId == R.id.ico_slide_subtle_03 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FADE;
        }
        else if ( viewId == R.id.ico_slide_subtle_04 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.PUSH;
        }
        else if ( viewId == R.id.ico_slide_subtle_05 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.WIPE;
        }
        else if ( viewId == R.id.ico_slide_subtle_06 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.BREAKS;
        }
        else if ( viewId == R.id.ico_slide_subtle_07 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.APPEAR;
        }
        else if ( viewId == R.id.ico_slide_subtle_08 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.RANDOMBARS;
        }
        else if ( viewId == R.id.ico_slide_subtle_09 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.SHAPES;
        }
        else if ( viewId == R.id.ico_slide_subtle_10 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.UNCOVER;
        }
        else if ( viewId == R.id.ico_slide_subtle_11 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.COVER;
        }
        else if ( viewId == R.id.ico_slide_subtle_12 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.BLINK;
        }
        else if ( viewId == R.id.ico_slide_exciting_01 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.DISSOLVE;
        }
        else if ( viewId == R.id.ico_slide_exciting_02 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CHECKERBOARD;
        }
        else if ( viewId == R.id.ico_slide_exciting_03 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.BLINDS;
        }
        else if ( viewId == R.id.ico_slide_exciting_04 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CLOCK;
        }
        else if ( viewId == R.id.ico_slide_exciting_05 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.WATER;
        }
        else if ( viewId == R.id.ico_slide_exciting_06 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.HONEYCOMB;
        }
        else if ( viewId == R.id.ico_slide_exciting_07 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.GLITTER;
        }
        else if ( viewId == R.id.ico_slide_exciting_08 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.MAIZE;
        }
        else if ( viewId == R.id.ico_slide_exciting_09 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.SHRED;
        }
        else if ( viewId == R.id.ico_slide_exciting_10 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.SWITCH;
        }
        else if ( viewId == R.id.ico_slide_exciting_11 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FLIP;
        }
        else if ( viewId == R.id.ico_slide_exciting_12 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.GALLERY;
        }
        else if ( viewId == R.id.ico_slide_exciting_13 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CUBE;
        }
        else if ( viewId == R.id.ico_slide_exciting_14 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.DOORS;
        }
        else if ( viewId == R.id.ico_slide_exciting_15 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.BOX;
        }
        else if ( viewId == R.id.ico_slide_exciting_16 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.ZOOM;
        }
        else if ( viewId == R.id.ico_slide_exciting_17 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FALLOVER;
        }
        else if ( viewId == R.id.ico_slide_exciting_18 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.DRAPE;
        }
        else if ( viewId == R.id.ico_slide_exciting_19 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CURTAINS;
        }
        else if ( viewId == R.id.ico_slide_exciting_20 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.WIND;
        }
        else if ( viewId == R.id.ico_slide_exciting_21 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.PRESTIGE;
        }
        else if ( viewId == R.id.ico_slide_exciting_22 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FRACTURE;
        }
        else if ( viewId == R.id.ico_slide_exciting_23 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CRUSH;
        }
        else if ( viewId == R.id.ico_slide_exciting_24 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.PEELOFF;
        }
        else if ( viewId == R.id.ico_slide_exciting_25 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.PAGECURL;
        }
        else if ( viewId == R.id.ico_slide_exciting_26 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.AIRPLANE;
        }
        else if ( viewId == R.id.ico_slide_exciting_27 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.ORIGAMI;
        }
        else if ( viewId == R.id.ico_slide_dynamic_01 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.GOTO;
        }
        else if ( viewId == R.id.ico_slide_dynamic_02 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FERRISWHEEL;
        }
        else if ( viewId == R.id.ico_slide_dynamic_03 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.CONVEYOR;
        }
        else if ( viewId == R.id.ico_slide_dynamic_04 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.ROTATE;
        }
        else if ( viewId == R.id.ico_slide_dynamic_05 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.WINDOW;
        }
        else if ( viewId == R.id.ico_slide_dynamic_06 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.ORBIT;
        }
        else if ( viewId == R.id.ico_slide_dynamic_07 )
        {
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.FLYTHROUGH;
        }
        else
            oEffectType = SlideAPI.TRANSITION_EFFECT_TYPE.ETC;
    }

    /**
     * Clears every effect button and then selects the one for oEffectType. For effects other than
     * NONE and ETC, EFFECT_BUTTONS supplies the id by ordinal, and that button also takes focus.
     * ETC, and ordinals beyond the table, leave every effect button cleared.
     */
    public void setEffect()
    {
        subtle_01.setSelected(false);
        subtle_02.setSelected(false);
        subtle_03.setSelected(false);
        subtle_04.setSelected(false);
        subtle_05.setSelected(false);
        subtle_06.setSelected(false);
        subtle_07.setSelected(false);
        subtle_08.setSelected(false);
        subtle_09.setSelected(false);
        subtle_10.setSelected(false);
        subtle_11.setSelected(false);
        subtle_12.setSelected(false);

        exciting_none.setSelected(false);
        exciting_01.setSelected(false);
        exciting_02.setSelected(false);
        exciting_03.setSelected(false);
        exciting_04.setSelected(false);
        exciting_05.setSelected(false);
        exciting_06.setSelected(false);
        exciting_07.setSelected(false);
        exciting_08.setSelected(false);
        exciting_09.setSelected(false);
        exciting_10.setSelected(false);
        exciting_11.setSelected(false);
        exciting_12.setSelected(false);
        exciting_13.setSelected(false);
        exciting_14.setSelected(false);
        exciting_15.setSelected(false);
        exciting_16.setSelected(false);
        exciting_17.setSelected(false);
        exciting_18.setSelected(false);
        exciting_19.setSelected(false);
        exciting_20.setSelected(false);
        exciting_21.setSelected(false);
        exciting_22.setSelected(false);
        exciting_23.setSelected(false);
        exciting_24.setSelected(false);
        exciting_25.setSelected(false);
        exciting_26.setSelected(false);
        exciting_27.setSelected(false);

        dynamic_none.setSelected(false);
        dynamic_01.setSelected(false);
        dynamic_02.setSelected(false);
        dynamic_03.setSelected(false);
        dynamic_04.setSelected(false);
        dynamic_05.setSelected(false);
        dynamic_06.setSelected(false);
        dynamic_07.setSelected(false);

        if(oEffectType == SlideAPI.TRANSITION_EFFECT_TYPE.NONE)
        {
            // With no effect, the none button of the open tab is selected. When no tab is
            // selected, subtle_01 is the fallback.
            if(mSubtle.isSelected())
                subtle_01.setSelected(true);
            else if(mExciting.isSelected())
                exciting_none.setSelected(true);
            else if(mDynamic.isSelected())
                dynamic_none.setSelected(true);
            else
                subtle_01.setSelected(true);
        }
        else if(oEffectType != SlideAPI.TRANSITION_EFFECT_TYPE.ETC && EFFECT_BUTTONS.length > oEffectType.ordinal())
        {
            final int id = EFFECT_BUTTONS[oEffectType.ordinal()];
            ImageButton lEffect = (ImageButton) findViewById(id);
            lEffect.setSelected(true);
            lEffect.requestFocus();
        }
    }

    /**
     * Maps an option button id to oOptionType. Many buttons share a value; for example cut_02 and
     * fade_02 both give THROUGH_BLACK. The option alone therefore does not say which button was
     * clicked, and setOptionFromEngine uses the effect as well to pick it back out. An id that is
     * not listed leaves oOptionType unchanged.
     */
    public void setOptionType(View view)
    {
        final int viewId = view.getId();

        // SUBTLE***********************
        // CUT
        if ( viewId == R.id.ico_ani_option_cut_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.NONE;
        }
        else if ( viewId == R.id.ico_ani_option_cut_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.THROUGH_BLACK;
        }

        // FADE
        else if ( viewId == R.id.ico_ani_option_fade_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.SOFTEN;
        }
        else if ( viewId == R.id.ico_ani_option_fade_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.THROUGH_BLACK;
        }

        // PUSH
        else if ( viewId == R.id.ico_ani_option_push_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_push_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_push_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_push_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // WIPE
        else if ( viewId == R.id.ico_ani_option_wipe_01 )
        {
            // The wipe numbering differs from push: wipe_01 is FROM_RIGHT while push_01 is
            // FROM_BOTTOM. setOptionFromEngine follows the same numbering, so the two must be
            // changed together.
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_06 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_07 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPLEFT;
        }
        else if ( viewId == R.id.ico_ani_option_wipe_08 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMLEFT;
        }

        // SPLIT
        else if ( viewId == R.id.ico_ani_option_spilt_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL_OUT;
        }
        else if ( viewId == R.id.ico_ani_option_spilt_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL_IN;
        }
        else if ( viewId == R.id.ico_ani_option_spilt_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL_OUT;
        }
        else if ( viewId == R.id.ico_ani_option_spilt_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL_IN;
        }

        // REVEAL
        else if ( viewId == R.id.ico_ani_option_reveal_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.SMOOTHLY_FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_reveal_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.SMOOTHLY_FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_reveal_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.THROUGH_BLACK_FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_reveal_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.THROUGH_BLACK_FROM_LEFT;
        }

        // RANDOMBARS
        else if ( viewId == R.id.ico_ani_option_randombar_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL;
        }
        else if ( viewId == R.id.ico_ani_option_randombar_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL;
        }

        // SHAPES
        else if ( viewId == R.id.ico_ani_option_shape_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.CIRCLE;
        }
        else if ( viewId == R.id.ico_ani_option_shape_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.DIAMOND;
        }
        else if ( viewId == R.id.ico_ani_option_shape_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PLUS;
        }
        else if ( viewId == R.id.ico_ani_option_shape_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.IN;
        }
        else if ( viewId == R.id.ico_ani_option_shape_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.OUT;
        }

        // UNCOVER
        else if ( viewId == R.id.ico_ani_option_uncover_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_06 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_07 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPLEFT;
        }
        else if ( viewId == R.id.ico_ani_option_uncover_08 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMLEFT;
        }

        // COVER
        else if ( viewId == R.id.ico_ani_option_cover_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_cover_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_cover_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_cover_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_cover_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_cover_06 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_cover_07 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPLEFT;
        }
        else if ( viewId == R.id.ico_ani_option_cover_08 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMLEFT;
        }
        // EXCITING***********************
        // CHECKERBOARD
        else if ( viewId == R.id.ico_ani_option_checkerboard_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_checkerboard_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // BLINDS
        else if ( viewId == R.id.ico_ani_option_blinds_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL;
        }
        else if ( viewId == R.id.ico_ani_option_blinds_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL;
        }

        // CLOCK
        else if ( viewId == R.id.ico_ani_option_clock_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.CLOCKWISE;
        }
        else if ( viewId == R.id.ico_ani_option_clock_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.COUNTER_CLOCKWISE;
        }
        else if ( viewId == R.id.ico_ani_option_clock_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.WEDGE;
        }

        // RIPPLE
        else if ( viewId == R.id.ico_ani_option_ripple_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.CENTER;
        }
        else if ( viewId == R.id.ico_ani_option_ripple_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMLEFT;
        }
        else if ( viewId == R.id.ico_ani_option_ripple_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOMRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_ripple_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPRIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_ripple_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOPLEFT;
        }

        // GLITTER
        else if ( viewId == R.id.ico_ani_option_glitter_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HEXAGONS_FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HEXAGONS_FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HEXAGONS_FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HEXAGONS_FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_05 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.DIAMONDS_FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_06 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.DIAMONDS_FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_07 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.DIAMONDS_FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_glitter_08 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.DIAMONDS_FROM_BOTTOM;
        }

        // VORTEX
        else if ( viewId == R.id.ico_ani_option_vortex_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_vortex_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }
        else if ( viewId == R.id.ico_ani_option_vortex_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_vortex_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }

        // SHRED
        else if ( viewId == R.id.ico_ani_option_shred_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.STRIPS_IN;
        }
        else if ( viewId == R.id.ico_ani_option_shred_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.STRIPS_OUT;
        }
        else if ( viewId == R.id.ico_ani_option_shred_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PARTICLES_IN;
        }
        else if ( viewId == R.id.ico_ani_option_shred_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PARTICLES_OUT;
        }

        // SWITCH
        else if ( viewId == R.id.ico_ani_option_switch_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_switch_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }

        // FLIP
        else if ( viewId == R.id.ico_ani_option_flip_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_flip_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }

        // GALLERY
        else if ( viewId == R.id.ico_ani_option_gallery_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_gallery_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }

        // CUBE
        else if ( viewId == R.id.ico_ani_option_cube_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_cube_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_cube_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_cube_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // DOORS
        else if ( viewId == R.id.ico_ani_option_doors_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL;
        }
        else if ( viewId == R.id.ico_ani_option_doors_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL;
        }

        // BOX
        else if ( viewId == R.id.ico_ani_option_box_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_box_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_box_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_box_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // ZOOM
        else if ( viewId == R.id.ico_ani_option_zoom_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.IN;
        }
        else if ( viewId == R.id.ico_ani_option_zoom_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.OUT;
        }

        // DYNAMIC***********************
        else if ( viewId == R.id.ico_ani_option_pan_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_pan_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_pan_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_pan_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }
        // FERRISWHEEL
        else if ( viewId == R.id.ico_ani_option_ferriswheel_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_ferriswheel_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }

        // CONVEYOR
        else if ( viewId == R.id.ico_ani_option_conveyor_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_conveyor_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }

        // ROTATE
        else if ( viewId == R.id.ico_ani_option_rotate_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_rotate_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_rotate_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_rotate_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // WINDOW
        else if ( viewId == R.id.ico_ani_option_window_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.VERTICAL;
        }
        else if ( viewId == R.id.ico_ani_option_window_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.HORIZONTAL;
        }

        // ORBIT
        else if ( viewId == R.id.ico_ani_option_orbit_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_orbit_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_BOTTOM;
        }
        else if ( viewId == R.id.ico_ani_option_orbit_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_orbit_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.FROM_TOP;
        }

        // FLYTHROUGH
        else if ( viewId == R.id.ico_ani_option_flythrough_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.IN;
        }
        else if ( viewId == R.id.ico_ani_option_flythrough_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.OUT;
        }
        else if ( viewId == R.id.ico_ani_option_flythrough_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.IN_WITH_BOUNCE;
        }
        else if ( viewId == R.id.ico_ani_option_flythrough_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.OUT_WITH_BOUNCE;
        }
        else if ( viewId == R.id.ico_ani_option_fall_01 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_fall_02 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_increased_01 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_increased_02 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_wind_01 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_wind_02 )  {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_peel_01)
        {
            // Peel reverses the order used by switch, flip and the others: peel_01 is LEFT and
            // peel_02 is RIGHT. The PEELOFF case in setOptionFromEngine matches this.
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_peel_02)
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_page_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PAGECURLDOUBLE_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_page_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PAGECURLDOUBLE_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_page_03 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PAGECURLSINGLE_LEFT;
        }
        else if ( viewId == R.id.ico_ani_option_page_04 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.PAGECURLSINGLE_RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_airplane_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_airplane_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }

        else if ( viewId == R.id.ico_ani_option_origami_01 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.RIGHT;
        }
        else if ( viewId == R.id.ico_ani_option_origami_02 )
        {
            oOptionType = SlideAPI.TRANSITION_OPTION_TYPE.LEFT;
        }
    }

    /**
     * Deselects every option button and selects none. Callers select one afterwards: OptionClicks
     * selects the clicked button, and setSelectFromEngine selects one through setOptionFromEngine.
     * This also clears the first-child marks left by onClicks and setSelectFromEngine.
     */
    public void setOption()
    {
        cut_01.setSelected(false);
        cut_02.setSelected(false);
        fade_01.setSelected(false);
        fade_02.setSelected(false);
        push_01.setSelected(false);
        push_02.setSelected(false);
        push_03.setSelected(false);
        push_04.setSelected(false);
        wipe_01.setSelected(false);
        wipe_02.setSelected(false);
        wipe_03.setSelected(false);
        wipe_04.setSelected(false);
        wipe_05.setSelected(false);
        wipe_06.setSelected(false);
        wipe_07.setSelected(false);
        wipe_08.setSelected(false);
        spilt_01.setSelected(false);
        spilt_02.setSelected(false);
        spilt_03.setSelected(false);
        spilt_04.setSelected(false);
        reveal_01.setSelected(false);
        reveal_02.setSelected(false);
        reveal_03.setSelected(false);
        reveal_04.setSelected(false);
        randombar_01.setSelected(false);
        randombar_02.setSelected(false);
        shape_01.setSelected(false);
        shape_02.setSelected(false);
        shape_03.setSelected(false);
        shape_04.setSelected(false);
        shape_05.setSelected(false);
        uncover_01.setSelected(false);
        uncover_02.setSelected(false);
        uncover_03.setSelected(false);
        uncover_04.setSelected(false);
        uncover_05.setSelected(false);
        uncover_06.setSelected(false);
        uncover_07.setSelected(false);
        uncover_08.setSelected(false);
        cover_01.setSelected(false);
        cover_02.setSelected(false);
        cover_03.setSelected(false);
        cover_04.setSelected(false);
        cover_05.setSelected(false);
        cover_06.setSelected(false);
        cover_07.setSelected(false);
        cover_08.setSelected(false);
        checkerboard_01.setSelected(false);
        checkerboard_02.setSelected(false);
        blinds_01.setSelected(false);
        blinds_02.setSelected(false);
        clock_01.setSelected(false);
        clock_02.setSelected(false);
        clock_03.setSelected(false);
        ripple_01.setSelected(false);
        ripple_02.setSelected(false);
        ripple_03.setSelected(false);
        ripple_04.setSelected(false);
        ripple_05.setSelected(false);
        glitter_01.setSelected(false);
        glitter_02.setSelected(false);
        glitter_03.setSelected(false);
        glitter_04.setSelected(false);
        glitter_05.setSelected(false);
        glitter_06.setSelected(false);
        glitter_07.setSelected(false);
        glitter_08.setSelected(false);
        vortex_01.setSelected(false);
        vortex_02.setSelected(false);
        vortex_03.setSelected(false);
        vortex_04.setSelected(false);
        shred_01.setSelected(false);
        shred_02.setSelected(false);
        shred_03.setSelected(false);
        shred_04.setSelected(false);
        switch_01.setSelected(false);
        switch_02.setSelected(false);
        flip_01.setSelected(false);
        flip_02.setSelected(false);
        gallery_01.setSelected(false);
        gallery_02.setSelected(false);
        cube_01.setSelected(false);
        cube_02.setSelected(false);
        cube_03.setSelected(false);
        cube_04.setSelected(false);
        doors_01.setSelected(false);
        doors_02.setSelected(false);
        box_01.setSelected(false);
        box_02.setSelected(false);
        box_03.setSelected(false);
        box_04.setSelected(false);
        zoom_01.setSelected(false);
        zoom_02.setSelected(false);
        pan_01.setSelected(false);
        pan_02.setSelected(false);
        pan_03.setSelected(false);
        pan_04.setSelected(false);
        ferriswheel_01.setSelected(false);
        ferriswheel_02.setSelected(false);
        conveyor_01.setSelected(false);
        conveyor_02.setSelected(false);
        rotate_01.setSelected(false);
        rotate_02.setSelected(false);
        rotate_03.setSelected(false);
        rotate_04.setSelected(false);
        window_01.setSelected(false);
        window_02.setSelected(false);
        orbit_01.setSelected(false);
        orbit_02.setSelected(false);
        orbit_03.setSelected(false);
        orbit_04.setSelected(false);
        flythrough_01.setSelected(false);
        flythrough_02.setSelected(false);
        flythrough_03.setSelected(false);
        flythrough_04.setSelected(false);
        fall_01.setSelected(false);
        fall_02.setSelected(false);
        increased_01.setSelected(false);
        increased_02.setSelected(false);
        wind_01.setSelected(false);
        wind_02.setSelected(false);


        peel_01.setSelected(false);
        peel_02.setSelected(false);
        page_01.setSelected(false);
        page_02.setSelected(false);
        page_03.setSelected(false);
        page_04.setSelected(false);

        airplane01.setSelected(false);
        airplane02.setSelected(false);

        origami_01.setSelected(false);
        origami_02.setSelected(false);
    }

    /**
     * Preview paging handler. It moves mSlideShowStartPage by one while staying within
     * 1..mTotalPages; for example, with 5 pages, next on page 5 keeps page 5. It then refreshes
     * the paging buttons and previews the page. The preview also reloads that page's transition
     * settings through MSG_CHANGE_SET.
     */
    public void pageClicks( View v )
    {
        final int viewId = v.getId();

        if ( viewId == R.id.slide_previous_btn )
        {
            if ( mSlideShowStartPage != 1 )
            {
                --mSlideShowStartPage;
            }
        }
        else if ( viewId == R.id.slide_next_btn )
        {
            if ( mSlideShowStartPage != mTotalPages )
            {
                ++mSlideShowStartPage;
            }
        }


        displayButton();
        playPage();
    }

    /**
     * Shows or hides the paging buttons from the engine's current page rather than from
     * mSlideShowStartPage. Previous is hidden on page 1 and next on the last page, so a deck with
     * one page hides both.
     */
    private void displayButton()
    {
        int nPrebtnVisibility = View.VISIBLE;
        int nNextbtnVisibility = View.VISIBLE;

        if ( EvInterface.getInterface().IGetConfig().nCurPage == 1 )
        {
            nPrebtnVisibility = View.GONE;
        }

        if ( EvInterface.getInterface().IGetConfig().nCurPage == mTotalPages )
        {
            nNextbtnVisibility = View.GONE;
        }

        // Visibility is only set when it actually changes.
        if ( mNextbtn.getVisibility() != nNextbtnVisibility )
        {
            mNextbtn.setVisibility( nNextbtnVisibility );
        }

        if ( mPrebtn.getVisibility() != nPrebtnVisibility )
        {
            mPrebtn.setVisibility( nPrebtnVisibility );
        }
    }

    /**
     * Previews the current page. It passes a pending GL sync to the engine without clearing it,
     * asks the engine to play mSlideShowStartPage, and queues MSG_PAGE_NEXT and then
     * MSG_CHANGE_SET. The handler runs them in that order, updating the page label before
     * reloading the selection.
     */
    public void playPage()
    {
        changeScreenForSlideShow( false );

        SlideAPI.getInstance().playSlideShow( 5, mSlideShowStartPage, -1, false);
        mHandler.sendEmptyMessage( SlideTransitionActivity.MSG_PAGE_NEXT );
        mHandler.sendEmptyMessage(SlideTransitionActivity.MSG_CHANGE_SET);
    }

    /**
     * Forwards a pending screen change to the engine's GL sync only while
     * m_bChangeScreenForSlideShow is set. Only a call with bUpdate true, which comes from the
     * renderer's onPlay, clears the flag. playPage's call with false leaves the flag set, so the
     * next onPlay still syncs.
     */
    private void changeScreenForSlideShow( boolean bUpdate )
    {
        CMLog.d( LOG_CAT, "changeScreenForSlideShow" );
        if ( m_bChangeScreenForSlideShow )
        {
            mEvInterface.ISetPPTSlideGLSync( bUpdate );
            if ( bUpdate )
            {
                m_bChangeScreenForSlideShow = false;
            }
        }
    }

    /**
     * Option
     *
     * @param view
     */
    public void OptionClicks(View view)
    {

        // Option button click handler. It stops a running GL effect, records the option, clears
        // all option buttons and selects the clicked one. The effect is left unchanged. The pair
        // and the cached advance settings are stored for the current page and read back, and
        // playPage previews the result.
        if(View.VISIBLE == mSlideGLImage.getVisibility() && m_bIsUseGLES)
        {
            SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
            setViewMode(false);
        }

        setOptionType(view);
        setOption();

        final int id = view.getId();
        ImageButton lEffect = (ImageButton) findViewById(id);
        lEffect.setSelected(true);

        // DISPLAY : change slide
        SlideAPI.TransitionInfo lInfo = SlideAPI.getInstance().getTransitionInfo(mSlideShowStartPage);
        // The effect stored with the new option is the cached one, so an option always goes with
        // the effect whose group is on screen.
        lInfo.oEffectType           = oEffectType;
        lInfo.oOptionType           = oOptionType;
        lInfo.bAdvClick             = bAdvClick;
        lInfo.nDuration             = 0;
        lInfo.nAdvTime              = nAdvTime;
        lInfo.bAdvTime              = bAdvTime;

        SlideAPI.getInstance().setTransitionInfo(mSlideShowStartPage, lInfo);

        getTranstionInfo();

        playPage();
    }

    /**
     * Rebuilds tabs, effect and option selection from oEffectType and oOptionType, so
     * getTranstionInfo must run first. The tab is chosen by ordinal range: up to BLINK, or ETC,
     * opens the subtle tab; up to ZOOM, or FALLOVER through ORIGAMI, opens the exciting tab;
     * everything else opens the dynamic tab.
     */
    public void setSelectFromEngine()
    {
        mSubtlelayout.setVisibility(View.GONE);
        mExcitinglayout.setVisibility(View.GONE);
        mDynamiclayout.setVisibility(View.GONE);

        mSubtle.setSelected(false);
        mExciting.setSelected(false);
        mDynamic.setSelected(false);

        if(oEffectType == SlideAPI.TRANSITION_EFFECT_TYPE.NONE)
        {
            // For NONE, the tab follows whichever none button the last setEffect call selected,
            // defaulting to subtle, so the tab the user had open is kept.
            if(subtle_01.isSelected())
            {
                mSubtlelayout.setVisibility( View.VISIBLE );
                mSubtle.setSelected(true);
            }
            else if(exciting_none.isSelected())
            {
                mExcitinglayout.setVisibility( View.VISIBLE );
                mExciting.setSelected(true);
            }
            else if(dynamic_none.isSelected())
            {
                mDynamiclayout.setVisibility( View.VISIBLE );
                mDynamic.setSelected(true);
            }
            else
            {
                mSubtlelayout.setVisibility( View.VISIBLE );
                mSubtle.setSelected(true);
            }
        }
        else if(oEffectType.ordinal() <= SlideAPI.TRANSITION_EFFECT_TYPE.BLINK.ordinal() || oEffectType == SlideAPI.TRANSITION_EFFECT_TYPE.ETC)
        {
            mSubtlelayout.setVisibility( View.VISIBLE );
            mSubtle.setSelected(true);
        }
        else if(oEffectType.ordinal() <= SlideAPI.TRANSITION_EFFECT_TYPE.ZOOM.ordinal() ||
                (oEffectType.ordinal() >= SlideAPI.TRANSITION_EFFECT_TYPE.FALLOVER.ordinal() && oEffectType.ordinal() <= SlideAPI.TRANSITION_EFFECT_TYPE.ORIGAMI.ordinal()))
        {
            mExcitinglayout.setVisibility( View.VISIBLE );
            mExciting.setSelected(true);
        }
        else
        {
            mDynamiclayout.setVisibility( View.VISIBLE );
            mDynamic.setSelected(true);
        }

        setEffect();

        // Marks each group's default before setOptionLayout, so nCurrent picks up a default.
        // setOption then clears these marks, and setOptionFromEngine selects the stored option if
        // it maps to a button.
        for ( int i = 0; i < OPTION_LAYOUT.length; i++ )
        {
            LinearLayout layout = (LinearLayout) findViewById(OPTION_LAYOUT[i]);
            View child = layout.getChildAt(0);
            child.setSelected(true);
        }

        setOptionLayout();
        setOption();
        setOptionFromEngine();
    }
    /**
     * Shows only the option group for oEffectType. It looks up the effect's button in
     * EFFECT_BUTTONS and matches that id to a group. The subtle_01, subtle_12, exciting_01,
     * exciting_06, exciting_19 and exciting_21 to exciting_23 buttons have no group, and for them
     * the whole container is hidden. When a group is shown, its first selected child becomes
     * nCurrent.
     */
    public void setOptionLayout()
    {
        mOptionlaout.setVisibility( View.VISIBLE );

        mCutlayout.setVisibility( View.GONE );
        mFadelayout.setVisibility( View.GONE );
        mPushlayout.setVisibility( View.GONE );
        mWipelayout.setVisibility( View.GONE );
        mSplitlayout.setVisibility( View.GONE );
        mReveallayout.setVisibility( View.GONE );
        mRandombarlayout.setVisibility( View.GONE );
        mShapelayout.setVisibility( View.GONE );
        mUncoverlayout.setVisibility( View.GONE );
        mCoverlayout.setVisibility( View.GONE );

        mCheckerboardlayout.setVisibility( View.GONE );
        mBlindsayout.setVisibility( View.GONE );
        mClocklayout.setVisibility( View.GONE );
        mRipplelayout.setVisibility( View.GONE );
        mGlitterlayout.setVisibility( View.GONE );
        mVortexlayout.setVisibility( View.GONE );
        mShredlayout.setVisibility( View.GONE );
        mSwitchlayout.setVisibility( View.GONE );
        mFliplayout.setVisibility( View.GONE );
        mGallerylayout.setVisibility( View.GONE );
        mCubelayout.setVisibility( View.GONE );
        mDoorslayout.setVisibility( View.GONE );
        mBoxlayout.setVisibility( View.GONE );
        mZoomlayout.setVisibility( View.GONE );
        mFalllayout.setVisibility( View.GONE );
        mIncreasedlayout.setVisibility( View.GONE );
        mWindlayout.setVisibility( View.GONE );
        mPeellayout.setVisibility( View.GONE );
        mPagelayout.setVisibility( View.GONE );
        mAirplanelayout.setVisibility( View.GONE );
        mOrigamilayout.setVisibility( View.GONE );

        mPanlayout.setVisibility( View.GONE );                  // DISPLAY : GOTO
        mFerriswheellayout.setVisibility( View.GONE );          // DISPLAY : FERRISWHEEL
        mConveyorlayout.setVisibility( View.GONE );             // DISPLAY : CONVEYOR
        mRotatelayout.setVisibility( View.GONE );               // DISPLAY : ROTATE
        mWindowlayout.setVisibility( View.GONE );               // DISPLAY : WINDOW
        mOrbitlayout.setVisibility( View.GONE );                // DISPLAY : ORBIT
        mFlythroughlayout.setVisibility( View.GONE );           // DISPLAY : FLYTHROUGH

        if(oEffectType != SlideAPI.TRANSITION_EFFECT_TYPE.ETC)
        {
            int lViewID = 0;

            // lViewID stays 0 for an ordinal beyond the table. That falls through every branch to
            // the one that hides the container.
            if(EFFECT_BUTTONS.length > oEffectType.ordinal())
                lViewID = EFFECT_BUTTONS[oEffectType.ordinal()];

            LinearLayout lSelectLayout = null;

            boolean bNotIdentification = false;

            if(lViewID == R.id.ico_slide_subtle_02)             // CROP
            {
                mCutlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mCutlayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_03)        // FADE
            {
                mFadelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mFadelayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_04)        // PUSH
            {
                mPushlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mPushlayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_05)        // WIPE
            {
                mWipelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mWipelayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_06)        // BREAKS
            {
                mSplitlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mSplitlayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_07)        // APPEAR
            {
                mReveallayout.setVisibility( View.VISIBLE );
                lSelectLayout = mReveallayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_08)        // RANDOMBARS
            {
                mRandombarlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mRandombarlayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_09)        // SHAPES
            {
                mShapelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mShapelayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_10)        // UNCOVER
            {
                mUncoverlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mUncoverlayout;
            }
            else if(lViewID == R.id.ico_slide_subtle_11)        // COVER
            {
                mCoverlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mCoverlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_02)      // CHECKERBOARD
            {
                mCheckerboardlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mCheckerboardlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_03)      // BLINDS
            {
                mBlindsayout.setVisibility( View.VISIBLE );
                lSelectLayout = mBlindsayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_04)      // CLOCK
            {
                mClocklayout.setVisibility( View.VISIBLE );
                lSelectLayout = mClocklayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_05)      // WATER
            {
                mRipplelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mRipplelayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_07)      // GLITTER
            {
                mGlitterlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mGlitterlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_08)      // MAIZE
            {
                // The MAIZE button's options live in the vortex group, whose four buttons
                // setOptionType maps to the FROM_ directions.
                mVortexlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mVortexlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_09)      // SHRED
            {
                mShredlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mShredlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_10)      // SWITCH
            {
                mSwitchlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mSwitchlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_11)      // FLIP
            {
                mFliplayout.setVisibility( View.VISIBLE );
                lSelectLayout = mFliplayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_12)      // GALLERY
            {
                mGallerylayout.setVisibility( View.VISIBLE );
                lSelectLayout = mGallerylayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_13)      // CUBE
            {
                mCubelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mCubelayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_14)      // DOORS
            {
                mDoorslayout.setVisibility( View.VISIBLE );
                lSelectLayout = mDoorslayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_15)      // BOX
            {
                mBoxlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mBoxlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_16)      // ZOOM
            {
                mZoomlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mZoomlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_17)      // FALLOVER
            {
                mFalllayout.setVisibility( View.VISIBLE );
                lSelectLayout = mFalllayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_18)      // DRAPE
            {
                // The DRAPE button's options live in the group named increased.
                mIncreasedlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mIncreasedlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_20)      // WIND
            {
                mWindlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mWindlayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_24)      // PEELOFF
            {
                mPeellayout.setVisibility( View.VISIBLE );
                lSelectLayout = mPeellayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_25)      // PAGECURL
            {
                mPagelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mPagelayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_26)      // AIRPLANE
            {
                mAirplanelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mAirplanelayout;
            }
            else if(lViewID == R.id.ico_slide_exciting_27)      // ORIGAMI
            {
                mOrigamilayout.setVisibility( View.VISIBLE );
                lSelectLayout = mOrigamilayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_01)       // GOTO
            {
                mPanlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mPanlayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_02)       // FERRISWHEEL
            {
                mFerriswheellayout.setVisibility( View.VISIBLE );
                lSelectLayout = mFerriswheellayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_03)       // CONVEYOR
            {
                mConveyorlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mConveyorlayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_04)       // ROTATE
            {
                mRotatelayout.setVisibility( View.VISIBLE );
                lSelectLayout = mRotatelayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_05)       // WINDOW
            {
                mWindowlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mWindowlayout;

            }
            else if(lViewID == R.id.ico_slide_dynamic_06)      // ORBIT
            {
                mOrbitlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mOrbitlayout;
            }
            else if(lViewID == R.id.ico_slide_dynamic_07)       // FLYTHROUGH
            {
                mFlythroughlayout.setVisibility( View.VISIBLE );
                lSelectLayout = mFlythroughlayout;
            }
            else
            {
                // An effect with no options hides the whole container and leaves nCurrent as it
                // was.
                mOptionlaout.setVisibility( View.GONE );
                bNotIdentification = true;
            }

            // Only a shown group is searched: lSelectLayout is non-null exactly when
            // bNotIdentification is false. If no child is selected, nCurrent keeps its previous
            // value.
            if(!bNotIdentification){
                for ( int i = 0; i < lSelectLayout.getChildCount(); i++ )
                {
                    if(lSelectLayout.getChildAt(i).isSelected())
                    {
                        nCurrent = lSelectLayout.getChildAt(i);
                        break;
                    }
                }
            }
        }
        else
        {
            mOptionlaout.setVisibility( View.GONE );
        }
    }

    /**
     * Reverse of setOptionType. It picks the option button for the stored effect and option pair,
     * switching on the effect first, because one option value maps to different buttons per
     * effect: FROM_RIGHT is push_03, wipe_01 or cube_01, depending on the effect. id stays 0 for
     * effects without options and for options that match nothing, and then no option is selected.
     */
    private void setOptionFromEngine()
    {
        int id = 0;

        switch (oEffectType)
        {
            case CROP:
                switch (oOptionType)
                {
                    // CROP is the effect whose options are in the cut group. Its NONE option
                    // selects cut_01, the same button setOptionType maps to NONE.
                    case NONE:id = R.id.ico_ani_option_cut_01; break;
                    case THROUGH_BLACK:id = R.id.ico_ani_option_cut_02; break;
                    default:
                        break;
                }
                break;
            case FADE:
                switch (oOptionType)
                {
                    case THROUGH_BLACK: id = R.id.ico_ani_option_fade_02;break;
                    case SOFTEN: id = R.id.ico_ani_option_fade_01; break;
                    default: break;
                }break;
            case PUSH:
                switch (oOptionType)
                {
                    case FROM_BOTTOM: id = R.id.ico_ani_option_push_01; break;
                    case FROM_LEFT: id = R.id.ico_ani_option_push_02; break;
                    case FROM_RIGHT: id = R.id.ico_ani_option_push_03; break;
                    case FROM_TOP: id = R.id.ico_ani_option_push_04; break;
                    default: break;
                }break;
            case WIPE:
                switch (oOptionType)
                {
                    case FROM_BOTTOM: id = R.id.ico_ani_option_wipe_04; break;
                    case FROM_LEFT: id = R.id.ico_ani_option_wipe_03; break;
                    case FROM_RIGHT: id = R.id.ico_ani_option_wipe_01; break;
                    case FROM_TOP: id = R.id.ico_ani_option_wipe_02; break;
                    case FROM_TOPRIGHT: id = R.id.ico_ani_option_wipe_05; break;
                    case FROM_BOTTOMRIGHT: id = R.id.ico_ani_option_wipe_06; break;
                    case FROM_TOPLEFT: id = R.id.ico_ani_option_wipe_07; break;
                    case FROM_BOTTOMLEFT: id = R.id.ico_ani_option_wipe_08; break;
                    default: break;
                }break;
            case BREAKS:
                switch (oOptionType)
                {
                    case VERTICAL_OUT: id = R.id.ico_ani_option_spilt_01;break;
                    case HORIZONTAL_IN: id = R.id.ico_ani_option_spilt_02;break;
                    case HORIZONTAL_OUT: id = R.id.ico_ani_option_spilt_03;break;
                    case VERTICAL_IN: id = R.id.ico_ani_option_spilt_04;break;
                    default: break;
                }break;
            case APPEAR:
                switch (oOptionType)
                {
                    case SMOOTHLY_FROM_RIGHT: id = R.id.ico_ani_option_reveal_01; break;
                    case SMOOTHLY_FROM_LEFT: id = R.id.ico_ani_option_reveal_02; break;
                    case THROUGH_BLACK_FROM_RIGHT: id = R.id.ico_ani_option_reveal_03; break;
                    case THROUGH_BLACK_FROM_LEFT: id = R.id.ico_ani_option_reveal_04;break;
                    default: break;
                }break;
            case RANDOMBARS:
                switch (oOptionType)
                {
                    case VERTICAL: id = R.id.ico_ani_option_randombar_01;break;
                    case HORIZONTAL: id = R.id.ico_ani_option_randombar_02;break;
                    default: break;
                }break;
            case SHAPES:
                switch (oOptionType)
                {
                    case CIRCLE: id = R.id.ico_ani_option_shape_01;break;
                    case DIAMOND: id =R.id.ico_ani_option_shape_02;break;
                    case PLUS: id = R.id.ico_ani_option_shape_03;break;
                    case IN: id = R.id.ico_ani_option_shape_04;break;
                    case OUT: id = R.id.ico_ani_option_shape_05;break;
                    default: break;
                }break;
            case UNCOVER:
                switch (oOptionType)
                {
                    case FROM_BOTTOM: id = R.id.ico_ani_option_uncover_04;break;
                    case FROM_LEFT: id = R.id.ico_ani_option_uncover_03;break;
                    case FROM_RIGHT: id = R.id.ico_ani_option_uncover_01;break;
                    case FROM_TOP: id = R.id.ico_ani_option_uncover_02;break;
                    case FROM_TOPRIGHT: id = R.id.ico_ani_option_uncover_05;break;
                    case FROM_BOTTOMRIGHT: id = R.id.ico_ani_option_uncover_06;break;
                    case FROM_TOPLEFT: id = R.id.ico_ani_option_uncover_07;break;
                    case FROM_BOTTOMLEFT: id = R.id.ico_ani_option_uncover_08;break;
                    default: break;
                }break;
            case COVER:
                switch (oOptionType)
                {
                    case FROM_BOTTOM: id = R.id.ico_ani_option_cover_04;break;
                    case FROM_LEFT: id =  R.id.ico_ani_option_cover_03;break;
                    case FROM_RIGHT: id = R.id.ico_ani_option_cover_01;break;
                    case FROM_TOP: id = R.id.ico_ani_option_cover_02;break;
                    case FROM_TOPRIGHT: id = R.id.ico_ani_option_cover_05;break;
                    case FROM_BOTTOMRIGHT: id = R.id.ico_ani_option_cover_06;break;
                    case FROM_TOPLEFT: id = R.id.ico_ani_option_cover_07;break;
                    case FROM_BOTTOMLEFT: id = R.id.ico_ani_option_cover_08;break;
                    default: break;
                }break;
            case CHECKERBOARD:
                switch (oOptionType)
                {
                    case FROM_LEFT: id = R.id.ico_ani_option_checkerboard_01; break;
                    case FROM_TOP: id = R.id.ico_ani_option_checkerboard_02; break;
                    default: break;
                }break;
            case BLINDS:
                switch (oOptionType)
                {
                    case VERTICAL: id = R.id.ico_ani_option_blinds_01;break;
                    case HORIZONTAL: id = R.id.ico_ani_option_blinds_02;break;
                    default: break;
                }
                // falls through: the clock options are checked as well
            case CLOCK:
                switch (oOptionType)
                {
                    case CLOCKWISE: id = R.id.ico_ani_option_clock_01;break;
                    case COUNTER_CLOCKWISE: id = R.id.ico_ani_option_clock_02;break;
                    case WEDGE: id = R.id.ico_ani_option_clock_03;break;
                    default:break;
                }break;
            case WATER:
                // matched by option ordinal
                switch (oOptionType.ordinal())
                {
                    // These ordinals depend on the declaration order of TRANSITION_OPTION_TYPE.
                    // Reordering that enum would change which ripple button is selected, and
                    // setOptionType, which uses the named values, would no longer agree.
                    case 11: id = R.id.ico_ani_option_ripple_01;break;
                    case 9: id = R.id.ico_ani_option_ripple_02;break;
                    case 10: id = R.id.ico_ani_option_ripple_03;break;
                    case 7: id = R.id.ico_ani_option_ripple_04;break;
                    case 8: id = R.id.ico_ani_option_ripple_05;break;
                    default:break;
                }break;
            case GLITTER:
                switch (oOptionType)
                {
                    case HEXAGONS_FROM_LEFT: id = R.id.ico_ani_option_glitter_01;break;
                    case HEXAGONS_FROM_TOP: id = R.id.ico_ani_option_glitter_02;break;
                    case HEXAGONS_FROM_RIGHT: id = R.id.ico_ani_option_glitter_03;break;
                    case HEXAGONS_FROM_BOTTOM: id = R.id.ico_ani_option_glitter_04;break;
                    case DIAMONDS_FROM_LEFT: id = R.id.ico_ani_option_glitter_05;break;
                    case DIAMONDS_FROM_TOP: id = R.id.ico_ani_option_glitter_06;break;
                    case DIAMONDS_FROM_RIGHT: id = R.id.ico_ani_option_glitter_07;break;
                    case DIAMONDS_FROM_BOTTOM: id = R.id.ico_ani_option_glitter_08;break;
                    default:break;
                }break;
            case MAIZE:
                switch (oOptionType)
                {
                    case FROM_LEFT: id = R.id.ico_ani_option_vortex_01;break;
                    case FROM_TOP: id = R.id.ico_ani_option_vortex_02;break;
                    case FROM_RIGHT: id = R.id.ico_ani_option_vortex_03;break;
                    case FROM_BOTTOM: id = R.id.ico_ani_option_vortex_04;break;
                    default:break;
                }break;
            case SHRED:
                switch (oOptionType)
                {
                    case STRIPS_IN: id = R.id.ico_ani_option_shred_01;break;
                    case STRIPS_OUT: id = R.id.ico_ani_option_shred_02;break;
                    case PARTICLES_IN: id = R.id.ico_ani_option_shred_03;break;
                    case PARTICLES_OUT: id = R.id.ico_ani_option_shred_04;break;
                    default:break;
                }break;
            case SWITCH:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_switch_01;break;
                    case LEFT: id = R.id.ico_ani_option_switch_02;break;
                    default:break;
                }break;
            case FLIP:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_flip_01;break;
                    case LEFT: id = R.id.ico_ani_option_flip_02;break;
                    default:break;
                }break;
            case GALLERY:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id =R.id.ico_ani_option_gallery_01;break;
                    case FROM_LEFT: id = R.id.ico_ani_option_gallery_02;break;
                    default:break;
                }break;
            case CUBE:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id = R.id.ico_ani_option_cube_01;break;
                    case FROM_BOTTOM: id = R.id.ico_ani_option_cube_02;break;
                    case FROM_LEFT: id = R.id.ico_ani_option_cube_03;break;
                    case FROM_TOP: id = R.id.ico_ani_option_cube_04;break;
                    default:break;
                }break;
            case DOORS:
                switch (oOptionType)
                {
                    case VERTICAL: id = R.id.ico_ani_option_doors_01;break;
                    case HORIZONTAL: id = R.id.ico_ani_option_doors_02;break;
                    default:break;
                }break;
            case BOX:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id = R.id.ico_ani_option_box_01;break;
                    case FROM_BOTTOM: id =R.id.ico_ani_option_box_02;break;
                    case FROM_LEFT: id =R.id.ico_ani_option_box_03;break;
                    case FROM_TOP: id=R.id.ico_ani_option_box_04;break;
                    default:break;
                }break;
            case ZOOM:
                switch (oOptionType)
                {
                    case IN: id = R.id.ico_ani_option_zoom_01;break;
                    case OUT: id = R.id.ico_ani_option_zoom_02;break;
                    default:break;
                }break;
            case GOTO:
                switch (oOptionType)
                {
                    case FROM_BOTTOM: id =R.id.ico_ani_option_pan_01;break;
                    case FROM_LEFT: id =R.id.ico_ani_option_pan_02;break;
                    case FROM_RIGHT: id =R.id.ico_ani_option_pan_03;break;
                    case FROM_TOP: id = R.id.ico_ani_option_pan_04;break;
                    default:break;
                }break;
            case FERRISWHEEL:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id =R.id.ico_ani_option_ferriswheel_01;break;
                    case FROM_LEFT: id =R.id.ico_ani_option_ferriswheel_02;break;
                    default:break;
                }break;
            case CONVEYOR:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id =R.id.ico_ani_option_conveyor_01;break;
                    case FROM_LEFT: id =R.id.ico_ani_option_conveyor_02;break;
                    default:break;
                }break;
            case ROTATE:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id =R.id.ico_ani_option_rotate_01;break;
                    case FROM_BOTTOM: id =R.id.ico_ani_option_rotate_02;break;
                    case FROM_LEFT: id = R.id.ico_ani_option_rotate_03;break;
                    case FROM_TOP: id = R.id.ico_ani_option_rotate_04;break;
                    default:break;
                }break;
            case WINDOW:
                switch (oOptionType)
                {
                    case VERTICAL: id = R.id.ico_ani_option_window_01;break;
                    case HORIZONTAL: id = R.id.ico_ani_option_window_02;break;
                    default:break;
                }break;
            case ORBIT:
                switch (oOptionType)
                {
                    case FROM_RIGHT: id = R.id.ico_ani_option_orbit_01;break;
                    case FROM_BOTTOM: id = R.id.ico_ani_option_orbit_02;break;
                    case FROM_LEFT: id = R.id.ico_ani_option_orbit_03;break;
                    case FROM_TOP: id = R.id.ico_ani_option_orbit_04;break;
                    default:break;
                }break;
            case FLYTHROUGH:
                switch (oOptionType)
                {
                    case IN: id = R.id.ico_ani_option_flythrough_01;break;
                    case OUT: id =R.id.ico_ani_option_flythrough_02;break;
                    case IN_WITH_BOUNCE: id = R.id.ico_ani_option_flythrough_03;break;
                    case OUT_WITH_BOUNCE: id = R.id.ico_ani_option_flythrough_04;break;
                    default:break;
                }break;
            case FALLOVER:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_fall_01;break;
                    case LEFT: id = R.id.ico_ani_option_fall_02;break;
                    default:break;
                }break;
            case DRAPE:  //increased
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_increased_01;break;
                    case LEFT: id = R.id.ico_ani_option_increased_02;break;
                    default:break;
                }break;
            case WIND:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_wind_01;break;
                    case LEFT: id = R.id.ico_ani_option_wind_02;break;
                    default:break;
                }break;
            case PEELOFF:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_peel_02;break;
                    case LEFT: id = R.id.ico_ani_option_peel_01;break;
                    default:break;
                }break;
            case PAGECURL:
                switch (oOptionType)
                {
                    case PAGECURLDOUBLE_LEFT: id = R.id.ico_ani_option_page_01;break;
                    case PAGECURLDOUBLE_RIGHT: id = R.id.ico_ani_option_page_02;break;
                    case PAGECURLSINGLE_LEFT:  id = R.id.ico_ani_option_page_03;break;
                    case PAGECURLSINGLE_RIGHT: id = R.id.ico_ani_option_page_04;break;
                    default:break;
                }break;
            case AIRPLANE:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_airplane_01;break;
                    case LEFT: id = R.id.ico_ani_option_airplane_02;break;
                    default:break;
                }break;
            case ORIGAMI:
                switch (oOptionType)
                {
                    case RIGHT: id = R.id.ico_ani_option_origami_01;break;
                    case LEFT: id = R.id.ico_ani_option_origami_02;break;
                    default:break;
                }break;
            default:
                break;
        }

        // findViewById is only called for a real id. The cast requires every id listed above to be
        // an ImageButton in the current layout.
        if(id!=0)
        {
            ImageButton lOption = (ImageButton) findViewById(id);
            lOption.setSelected(true);
        }
    }

    /**
     * Sets up the action bar, registers this activity with the engine, reads the current page and
     * the page count, and binds every view field by id. onConfigurationChanged calls it again on
     * API 26 and above after setting a new content view, so the fields point at the views of the
     * new layout. Both surfaces and the GL renderer get their listeners here; the renderer
     * listener is where preview playback starts.
     */
    protected void InitLayer()
    {
        //[00] 액션바 설정
        mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SLIDE_TRANSITION, GUIStyleInfo.StyleType.eSlide);
        mActionBar.show();

        mEvInterface = EvInterface.getInterface();
        // The same registration is repeated on resume and on regaining focus, so engine callbacks
        // keep reaching this activity.
        mEvInterface.ISetEngineListener(null, this, null);
        mEvInterface.ISetListener(null, this, null);

        // Page values come from the engine config at setup; pageClicks later treats 1 as the first
        // page and mTotalPages as the last.
        mSlideShowStartPage = EvInterface.getInterface().IGetConfig().nCurPage;
        mTotalPages = EvInterface.getInterface().IGetConfig().nTotalPages;

        mRootView = (LinearLayout)findViewById(R.id.root_view);
        mSubtle                     = (Button)findViewById(R.id.slide_transition_subtle);
        mExciting                   = (Button)findViewById(R.id.slide_transition_exciting);
        mDynamic                    = (Button)findViewById(R.id.slide_transition_dynamic);
        subtle_01                   = (ImageButton)findViewById(R.id.ico_slide_subtle_01);
        subtle_02                   = (ImageButton)findViewById(R.id.ico_slide_subtle_02);
        subtle_03                   = (ImageButton)findViewById(R.id.ico_slide_subtle_03);
        subtle_04                   = (ImageButton)findViewById(R.id.ico_slide_subtle_04);
        subtle_05                   = (ImageButton)findViewById(R.id.ico_slide_subtle_05);
        subtle_06                   = (ImageButton)findViewById(R.id.ico_slide_subtle_06);
        subtle_07                   = (ImageButton)findViewById(R.id.ico_slide_subtle_07);
        subtle_08                   = (ImageButton)findViewById(R.id.ico_slide_subtle_08);
        subtle_09                   = (ImageButton)findViewById(R.id.ico_slide_subtle_09);
        subtle_10                   = (ImageButton)findViewById(R.id.ico_slide_subtle_10);
        subtle_11                   = (ImageButton)findViewById(R.id.ico_slide_subtle_11);
        subtle_12                   = (ImageButton)findViewById(R.id.ico_slide_subtle_12);
        exciting_none               = (ImageButton)findViewById(R.id.ico_slide_exciting_none);
        exciting_01                 = (ImageButton)findViewById(R.id.ico_slide_exciting_01);
        exciting_02                 = (ImageButton)findViewById(R.id.ico_slide_exciting_02);
        exciting_03                 = (ImageButton)findViewById(R.id.ico_slide_exciting_03);
        exciting_04                 = (ImageButton)findViewById(R.id.ico_slide_exciting_04);
        exciting_05                 = (ImageButton)findViewById(R.id.ico_slide_exciting_05);
        exciting_06                 = (ImageButton)findViewById(R.id.ico_slide_exciting_06);
        exciting_07                 = (ImageButton)findViewById(R.id.ico_slide_exciting_07);
        exciting_08                 = (ImageButton)findViewById(R.id.ico_slide_exciting_08);
        exciting_09                 = (ImageButton)findViewById(R.id.ico_slide_exciting_09);
        exciting_10                 = (ImageButton)findViewById(R.id.ico_slide_exciting_10);
        exciting_11                 = (ImageButton)findViewById(R.id.ico_slide_exciting_11);
        exciting_12                 = (ImageButton)findViewById(R.id.ico_slide_exciting_12);
        exciting_13                 = (ImageButton)findViewById(R.id.ico_slide_exciting_13);
        exciting_14                 = (ImageButton)findViewById(R.id.ico_slide_exciting_14);
        exciting_15                 = (ImageButton)findViewById(R.id.ico_slide_exciting_15);
        exciting_16                 = (ImageButton)findViewById(R.id.ico_slide_exciting_16);
        exciting_17                 = (ImageButton)findViewById(R.id.ico_slide_exciting_17);
        exciting_18                 = (ImageButton)findViewById(R.id.ico_slide_exciting_18);
        exciting_19                 = (ImageButton)findViewById(R.id.ico_slide_exciting_19);
        exciting_20                 = (ImageButton)findViewById(R.id.ico_slide_exciting_20);
        exciting_21                 = (ImageButton)findViewById(R.id.ico_slide_exciting_21);
        exciting_22                 = (ImageButton)findViewById(R.id.ico_slide_exciting_22);
        exciting_23                 = (ImageButton)findViewById(R.id.ico_slide_exciting_23);
        exciting_24                 = (ImageButton)findViewById(R.id.ico_slide_exciting_24);
        exciting_25                 = (ImageButton)findViewById(R.id.ico_slide_exciting_25);
        exciting_26                 = (ImageButton)findViewById(R.id.ico_slide_exciting_26);
        exciting_27                 = (ImageButton)findViewById(R.id.ico_slide_exciting_27);

        dynamic_none                = (ImageButton)findViewById(R.id.ico_slide_dynamic_none);
        dynamic_01                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_01);
        dynamic_02                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_02);
        dynamic_03                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_03);
        dynamic_04                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_04);
        dynamic_05                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_05);
        dynamic_06                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_06);
        dynamic_07                  = (ImageButton)findViewById(R.id.ico_slide_dynamic_07);
        cut_01                      = (ImageButton)findViewById(R.id.ico_ani_option_cut_01);
        cut_02                      = (ImageButton)findViewById(R.id.ico_ani_option_cut_02);
        fade_01                     = (ImageButton)findViewById(R.id.ico_ani_option_fade_01);
        fade_02                     = (ImageButton)findViewById(R.id.ico_ani_option_fade_02);
        push_01                     = (ImageButton)findViewById(R.id.ico_ani_option_push_01);
        push_02                     = (ImageButton)findViewById(R.id.ico_ani_option_push_02);
        push_03                     = (ImageButton)findViewById(R.id.ico_ani_option_push_03);
        push_04                     = (ImageButton)findViewById(R.id.ico_ani_option_push_04);
        wipe_01                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_01);
        wipe_02                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_02);
        wipe_03                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_03);
        wipe_04                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_04);
        wipe_05                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_05);

        wipe_06                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_06);
        wipe_07                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_07);
        wipe_08                     = (ImageButton)findViewById(R.id.ico_ani_option_wipe_08);
        spilt_01                    = (ImageButton)findViewById(R.id.ico_ani_option_spilt_01);
        spilt_02                    = (ImageButton)findViewById(R.id.ico_ani_option_spilt_02);
        spilt_03                    = (ImageButton)findViewById(R.id.ico_ani_option_spilt_03);
        spilt_04                    = (ImageButton)findViewById(R.id.ico_ani_option_spilt_04);
        reveal_01                   = (ImageButton)findViewById(R.id.ico_ani_option_reveal_01);
        reveal_02                   = (ImageButton)findViewById(R.id.ico_ani_option_reveal_02);
        reveal_03                   = (ImageButton)findViewById(R.id.ico_ani_option_reveal_03);
        reveal_04                   = (ImageButton)findViewById(R.id.ico_ani_option_reveal_04);
        randombar_01                = (ImageButton)findViewById(R.id.ico_ani_option_randombar_01);
        randombar_02                = (ImageButton)findViewById(R.id.ico_ani_option_randombar_02);
        shape_01                    = (ImageButton)findViewById(R.id.ico_ani_option_shape_01);
        shape_02                    = (ImageButton)findViewById(R.id.ico_ani_option_shape_02);
        shape_03                    = (ImageButton)findViewById(R.id.ico_ani_option_shape_03);
        shape_04                    = (ImageButton)findViewById(R.id.ico_ani_option_shape_04);

        shape_05                    = (ImageButton)findViewById(R.id.ico_ani_option_shape_05);
        uncover_01                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_01);
        uncover_02                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_02);
        uncover_03                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_03);
        uncover_04                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_04);
        uncover_05                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_05);
        uncover_06                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_06);
        uncover_07                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_07);
        uncover_08                  = (ImageButton)findViewById(R.id.ico_ani_option_uncover_08);
        cover_01                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_01);
        cover_02                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_02);
        cover_03                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_03);
        cover_04                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_04);
        cover_05                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_05);
        cover_06                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_06);
        cover_07                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_07);
        cover_08                    = (ImageButton)findViewById(R.id.ico_ani_option_cover_08);
        checkerboard_01             = (ImageButton)findViewById(R.id.ico_ani_option_checkerboard_01);
        checkerboard_02             = (ImageButton)findViewById(R.id.ico_ani_option_checkerboard_02);
        blinds_01                   = (ImageButton)findViewById(R.id.ico_ani_option_blinds_01);
        blinds_02                   = (ImageButton)findViewById(R.id.ico_ani_option_blinds_02);

        clock_01                    = (ImageButton)findViewById(R.id.ico_ani_option_clock_01);
        clock_02                    = (ImageButton)findViewById(R.id.ico_ani_option_clock_02);
        clock_03                    = (ImageButton)findViewById(R.id.ico_ani_option_clock_03);
        ripple_01                   = (ImageButton)findViewById(R.id.ico_ani_option_ripple_01);
        ripple_02                   = (ImageButton)findViewById(R.id.ico_ani_option_ripple_02);
        ripple_03                   = (ImageButton)findViewById(R.id.ico_ani_option_ripple_03);
        ripple_04                   = (ImageButton)findViewById(R.id.ico_ani_option_ripple_04);
        ripple_05                   = (ImageButton)findViewById(R.id.ico_ani_option_ripple_05);
        glitter_01                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_01);
        glitter_02                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_02);
        glitter_03                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_03);
        glitter_04                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_04);

        glitter_05                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_05);
        glitter_06                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_06);
        glitter_07                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_07);
        glitter_08                  = (ImageButton)findViewById(R.id.ico_ani_option_glitter_08);
        vortex_01                   = (ImageButton)findViewById(R.id.ico_ani_option_vortex_01);
        vortex_02                   = (ImageButton)findViewById(R.id.ico_ani_option_vortex_02);
        vortex_03                   = (ImageButton)findViewById(R.id.ico_ani_option_vortex_03);
        vortex_04                   = (ImageButton)findViewById(R.id.ico_ani_option_vortex_04);
        shred_01                    = (ImageButton)findViewById(R.id.ico_ani_option_shred_01);
        shred_02                    = (ImageButton)findViewById(R.id.ico_ani_option_shred_02);
        shred_03                    = (ImageButton)findViewById(R.id.ico_ani_option_shred_03);
        shred_04                    = (ImageButton)findViewById(R.id.ico_ani_option_shred_04);
        switch_01                   = (ImageButton)findViewById(R.id.ico_ani_option_switch_01);
        switch_02                   = (ImageButton)findViewById(R.id.ico_ani_option_switch_02);
        flip_01                     = (ImageButton)findViewById(R.id.ico_ani_option_flip_01);

        flip_02                     = (ImageButton)findViewById(R.id.ico_ani_option_flip_02);
        gallery_01                  = (ImageButton)findViewById(R.id.ico_ani_option_gallery_01);
        gallery_02                  = (ImageButton)findViewById(R.id.ico_ani_option_gallery_02);
        cube_01                     = (ImageButton)findViewById(R.id.ico_ani_option_cube_01);
        cube_02                     = (ImageButton)findViewById(R.id.ico_ani_option_cube_02);
        cube_03                     = (ImageButton)findViewById(R.id.ico_ani_option_cube_03);
        cube_04                     = (ImageButton)findViewById(R.id.ico_ani_option_cube_04);
        doors_01                    = (ImageButton)findViewById(R.id.ico_ani_option_doors_01);
        doors_02                    = (ImageButton)findViewById(R.id.ico_ani_option_doors_02);
        box_01                      = (ImageButton)findViewById(R.id.ico_ani_option_box_01);
        box_02                      = (ImageButton)findViewById(R.id.ico_ani_option_box_02);
        box_03                      = (ImageButton)findViewById(R.id.ico_ani_option_box_03);

        box_04                      = (ImageButton)findViewById(R.id.ico_ani_option_box_04);
        zoom_01                     = (ImageButton)findViewById(R.id.ico_ani_option_zoom_01);
        zoom_02                     = (ImageButton)findViewById(R.id.ico_ani_option_zoom_02);
        pan_01                      = (ImageButton)findViewById(R.id.ico_ani_option_pan_01);
        pan_02                      = (ImageButton)findViewById(R.id.ico_ani_option_pan_02);
        pan_03                      = (ImageButton)findViewById(R.id.ico_ani_option_pan_03);
        pan_04                      = (ImageButton)findViewById(R.id.ico_ani_option_pan_04);
        ferriswheel_01              = (ImageButton)findViewById(R.id.ico_ani_option_ferriswheel_01);
        ferriswheel_02              = (ImageButton)findViewById(R.id.ico_ani_option_ferriswheel_02);
        conveyor_01                 = (ImageButton)findViewById(R.id.ico_ani_option_conveyor_01);

        conveyor_02                 = (ImageButton)findViewById(R.id.ico_ani_option_conveyor_02);
        rotate_01                   = (ImageButton)findViewById(R.id.ico_ani_option_rotate_01);
        rotate_02                   = (ImageButton)findViewById(R.id.ico_ani_option_rotate_02);
        rotate_03                   = (ImageButton)findViewById(R.id.ico_ani_option_rotate_03);
        rotate_04                   = (ImageButton)findViewById(R.id.ico_ani_option_rotate_04);
        window_01                   = (ImageButton)findViewById(R.id.ico_ani_option_window_01);
        window_02                   = (ImageButton)findViewById(R.id.ico_ani_option_window_02);
        orbit_01                    = (ImageButton)findViewById(R.id.ico_ani_option_orbit_01);
        orbit_02                    = (ImageButton)findViewById(R.id.ico_ani_option_orbit_02);
        orbit_03                    = (ImageButton)findViewById(R.id.ico_ani_option_orbit_03);

        orbit_04                    = (ImageButton)findViewById(R.id.ico_ani_option_orbit_04);
        flythrough_01               = (ImageButton)findViewById(R.id.ico_ani_option_flythrough_01);
        flythrough_02               = (ImageButton)findViewById(R.id.ico_ani_option_flythrough_02);
        flythrough_03               = (ImageButton)findViewById(R.id.ico_ani_option_flythrough_03);
        flythrough_04               = (ImageButton)findViewById(R.id.ico_ani_option_flythrough_04);
        fall_01                     = (ImageButton)findViewById(R.id.ico_ani_option_fall_01);
        fall_02                     = (ImageButton)findViewById(R.id.ico_ani_option_fall_02);
        increased_01                = (ImageButton)findViewById(R.id.ico_ani_option_increased_01);
        increased_02                = (ImageButton)findViewById(R.id.ico_ani_option_increased_02);
        wind_01                     = (ImageButton)findViewById(R.id.ico_ani_option_wind_01);
        wind_02                     = (ImageButton)findViewById(R.id.ico_ani_option_wind_02);
        peel_01                     = (ImageButton)findViewById(R.id.ico_ani_option_peel_01);
        peel_02                     = (ImageButton)findViewById(R.id.ico_ani_option_peel_02);
        page_01                     = (ImageButton)findViewById(R.id.ico_ani_option_page_01);
        page_02                     = (ImageButton)findViewById(R.id.ico_ani_option_page_02);
        page_03                     = (ImageButton)findViewById(R.id.ico_ani_option_page_03);
        page_04                     = (ImageButton)findViewById(R.id.ico_ani_option_page_04);

        airplane01                  = (ImageButton)findViewById(R.id.ico_ani_option_airplane_01);
        airplane02                  = (ImageButton)findViewById(R.id.ico_ani_option_airplane_02);

        origami_01                  = (ImageButton)findViewById(R.id.ico_ani_option_origami_01);
        origami_02                  = (ImageButton)findViewById(R.id.ico_ani_option_origami_02);

        // preview
        mNextbtn                     = (ImageButton) findViewById(R.id.slide_next_btn);
        mPrebtn                      = (ImageButton) findViewById(R.id.slide_previous_btn);
        mPageNum                     = (TextView) findViewById(R.id.slide_preview_pagenum);
        mPrebtn.setVisibility(View.GONE);
        mNextbtn.setVisibility(View.GONE);

        mClick                      = (RadioButton) findViewById(R.id.slide_transition_effec1);
        mDelay                      = (RadioButton) findViewById(R.id.slide_transition_effec2);
        mAlleffct                   = (Button) findViewById(R.id.slide_transition_effec_all );
        mTimeSetting                = (Button)findViewById(R.id.slide_transition_effec2_button);

        mSubtle                     = (Button)findViewById(R.id.slide_transition_subtle);
        mExciting                   = (Button)findViewById(R.id.slide_transition_exciting);
        mDynamic                    = (Button)findViewById(R.id.slide_transition_dynamic);

        mSubtlelayout               = (LinearLayout)findViewById(R.id.slide_subtle_layout);
        mExcitinglayout             = (LinearLayout)findViewById(R.id.slide_exciting_layout);
        mDynamiclayout              = (LinearLayout)findViewById(R.id.slide_dynamic_layout);
        mOptionlaout                = (LinearLayout)findViewById(R.id.slide_transition_option_layout);

        mCutlayout                  = (LinearLayout)findViewById(R.id.ico_ani_option_cut_layout);
        mFadelayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_fade_layout);
        mPushlayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_push_layout);
        mWipelayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_wipe_layout);
        mSplitlayout                = (LinearLayout)findViewById(R.id.ico_ani_option_split_layout);
        mReveallayout               = (LinearLayout)findViewById(R.id.ico_ani_option_reveal_layout);
        mRandombarlayout            = (LinearLayout)findViewById(R.id.ico_ani_option_randombar_layout);
        mShapelayout                = (LinearLayout)findViewById(R.id.ico_ani_option_shape_layout);

        mUncoverlayout              = (LinearLayout)findViewById(R.id.ico_ani_option_uncover_layout);
        mCoverlayout                = (LinearLayout)findViewById(R.id.ico_ani_option_cover_layout);
        mCheckerboardlayout         = (LinearLayout)findViewById(R.id.ico_ani_option_checkerboard_layout);
        mBlindsayout                = (LinearLayout)findViewById(R.id.ico_ani_option_blinds_layout);
        mClocklayout                = (LinearLayout)findViewById(R.id.ico_ani_option_clock_layout);
        mRipplelayout               = (LinearLayout)findViewById(R.id.ico_ani_option_ripple_layout);
        mGlitterlayout              = (LinearLayout)findViewById(R.id.ico_ani_option_glitter_layout);
        mVortexlayout               = (LinearLayout)findViewById(R.id.ico_ani_option_vortex_layout);
        mShredlayout                = (LinearLayout)findViewById(R.id.ico_ani_option_shred_layout);

        mSwitchlayout               = (LinearLayout)findViewById(R.id.ico_ani_option_switch_layout);
        mFliplayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_flip_layout);
        mGallerylayout              = (LinearLayout)findViewById(R.id.ico_ani_option_gallery_layout);
        mCubelayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_cube_layout);
        mDoorslayout                = (LinearLayout)findViewById(R.id.ico_ani_option_doors_layout);
        mBoxlayout                  = (LinearLayout)findViewById(R.id.ico_ani_option_box_layout);
        mZoomlayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_zoom_layout);

        mFalllayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_fall_layout);
        mIncreasedlayout            = (LinearLayout)findViewById(R.id.ico_ani_option_increased_layout);

        mWindlayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_wind_layout);
        mPeellayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_peel_layout);
        mPagelayout                 = (LinearLayout)findViewById(R.id.ico_ani_option_page_layout);
        mAirplanelayout             = (LinearLayout)findViewById(R.id.ico_ani_option_airplane_layout);
        mOrigamilayout              = (LinearLayout)findViewById(R.id.ico_ani_option_origami_layout);

        mPanlayout                  = (LinearLayout)findViewById(R.id.ico_ani_option_pan_layout);
        mFerriswheellayout          = (LinearLayout)findViewById(R.id.ico_ani_option_ferriswheel_layout);
        mConveyorlayout             = (LinearLayout)findViewById(R.id.ico_ani_option_conveyor_layout);
        mRotatelayout               = (LinearLayout)findViewById(R.id.ico_ani_option_rotate_layout);
        mWindowlayout               = (LinearLayout)findViewById(R.id.ico_ani_option_window_layout);
        mOrbitlayout                = (LinearLayout)findViewById(R.id.ico_ani_option_orbit_layout);
        mFlythroughlayout           = (LinearLayout)findViewById(R.id.ico_ani_option_flythrough_layout);

        // GL Surface
        mSlideGLImage = (SlideShowGLSurfaceView)findViewById(R.id.slide_preview_gl_image);
        mSlideImage = (SlideShowSurfaceView)findViewById(R.id.slide_preview_image);
        // Media-overlay z-order places the plain surface above the GL surface in the window.
        // Hiding it is therefore what lets the GL preview show.
        mSlideImage.setZOrderMediaOverlay(true);
        // Starts hidden, which matches m_bIsUseGLES starting as true.
        mSlideImage.setVisibility(View.INVISIBLE);
        mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
        mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
        mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);

        mPageNum.setVisibility(View.INVISIBLE);
    }

    /**
     * 저장된 정보를 불러온다.
     */
    public int getTranstionInfo()
    {
        // Copies the engine's TransitionInfo for mSlideShowStartPage into the cached fields,
        // replacing any unsaved edits; the click handlers call it right after setTransitionInfo.
        // It returns the option's ordinal, which no caller here uses.
        SlideAPI.TransitionInfo lInfo = SlideAPI.getInstance().getTransitionInfo(mSlideShowStartPage);

        oEffectType  = lInfo.oEffectType;
        oOptionType  = lInfo.oOptionType;
        bAdvClick    = lInfo.bAdvClick;
        nDuration    = lInfo.nDuration;
        nAdvTime     = lInfo.nAdvTime;
        bAdvTime     = lInfo.bAdvTime;

        return oOptionType.ordinal();
    }

    /**
     * Receives the picked delay from the time dialog as a long under "millisecond", narrows it to
     * int and stores it as nAdvTime for the current page, along with the other cached settings. It
     * then reads the info back and redraws the time text. bAdvTime is left as it was, so picking a
     * time does not turn timed advance on.
     */
    private Handler mTimePickerHandler = new Handler(){

        @Override
        public void handleMessage( Message msg )
        {
            super.handleMessage( msg );
            Bundle b = msg.getData();
            long lUpdateTime = b.getLong("millisecond");

            SlideAPI.TransitionInfo lInfo = SlideAPI.getInstance().getTransitionInfo(mSlideShowStartPage);
            lInfo.oEffectType           = oEffectType;
            lInfo.oOptionType           = oOptionType;
            lInfo.bAdvClick             = bAdvClick;
            lInfo.nDuration             = 0;
            lInfo.nAdvTime              = (int)lUpdateTime;
            lInfo.bAdvTime              = bAdvTime;

            SlideAPI.getInstance().setTransitionInfo(mSlideShowStartPage, lInfo);

            getTranstionInfo();
            setTime();
        }
    };

    /**
     * A result for request code 45 closes this screen, handing back the zoom ratio; any other
     * request code is only passed to the superclass.
     */
    @Override
    protected void ctx_onActivityResult( int requestCode, int resultCode, android.content.Intent data )
    {
        super.ctx_onActivityResult( requestCode, resultCode, data );
        if ( requestCode == 45 )
        {
            setResultIntent();
            onFinish();
        }
    }

    /**
     * Sets the activity result with the zoom ratio.
     */
    private void setResultIntent()
    {
        // Hands back the zoom ratio received at creation, unchanged, with RESULT_OK. Back, the
        // action bar and the handled activity result all call it before onFinish.
        android.content.Intent mIntent = Intent.createObject();
        Intent.putExtra( mIntent, "ZOOM_RATIO", mZoomRatio );
        setResult( android.app.Activity.RESULT_OK, mIntent );
    }

    /**
     * Brings the two radio buttons and the time button in line with bAdvClick and bAdvTime.
     * Everything is cleared first, then only a value of 1 checks a button, and the time button is
     * enabled only with timed advance on. It ends by redrawing the time text.
     */
    public void setChecked()
    {
        mClick.setChecked( false );
        mDelay.setChecked( false );
        mTimeSetting.setEnabled(false);
        if(bAdvClick == 1)
        {
            mClick.setChecked( true );
        }
        if(bAdvTime == 1)
        {
            mDelay.setChecked( true );
            mTimeSetting.setEnabled(true);
        }

        setTime();
    }

    /**
     * Formats nAdvTime as minutes, seconds and hundredths, each taken as the remainder within the
     * next larger unit, so whole hours are dropped. For example, 83450 ms gives 1 minute, 23
     * seconds and 450 ms, shown as "01 : 23 : 45". 3700000 ms gives 61 minus 60 = 1 minute and 40
     * seconds, shown as "01 : 40 : 00".
     */
    private void setTime()
    {
        String timeText = String.format(Locale.getDefault(), "%02d : %02d : %02d",
                TimeUnit.MILLISECONDS.toMinutes(nAdvTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(nAdvTime)),
                TimeUnit.MILLISECONDS.toSeconds(nAdvTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(nAdvTime)),
                (TimeUnit.MILLISECONDS.toMillis(nAdvTime) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(nAdvTime))) / 10);
        mTimeSetting.setText(timeText);
    }

    private void converTimetoMilliSecond()
    {
        TimeUnit.HOURS.toMillis(1);
        TimeUnit.MINUTES.toMillis(1);
        TimeUnit.SECONDS.toMillis(1);
    }

    /**
     * Back stops a visible GL effect, hands back the result and tears down through onFinish, then
     * runs the superclass back handling. The mbFinish guard in onFinish keeps the teardown from
     * running twice.
     */
    @Override
    public void ctx_onBackPressed()
    {
        if(View.VISIBLE == mSlideGLImage.getVisibility())
        {
            SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
            setViewMode(false);
        }

        setResultIntent();
        onFinish();

        super.ctx_onBackPressed();
    }


    /**
     * Handles the advance-setting controls. lInfo is filled from the cached fields before any
     * toggle, so each branch copies the new flag into it before storing. The apply-all branch
     * stores lInfo as it is under ALL_EFFECT, and the time button only opens the picker. Unlike
     * the effect and option handlers, this one neither reads the info back nor starts a preview.
     */
    public void onChecked(View v)
    {
        if(View.VISIBLE == mSlideGLImage.getVisibility())
        {
            SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
            setViewMode(false);
        }

        SlideAPI.TransitionInfo lInfo = SlideAPI.getInstance().getTransitionInfo(mSlideShowStartPage);
        lInfo.oEffectType           = oEffectType;
        lInfo.oOptionType           = oOptionType;
        lInfo.bAdvClick             = bAdvClick;
        lInfo.nDuration             = 0;
        lInfo.nAdvTime              = nAdvTime;
        lInfo.bAdvTime              = bAdvTime;

        final int id = v.getId();

        if(id == R.id.slide_transition_effec1 )
        {
            // The cached flag, not the radio button's own state, decides the new state, and the
            // button is set to match. A checked button can therefore be turned off by clicking it
            // again.
            if(bAdvClick == 1)
            {
                mClick.setChecked( false );
                bAdvClick = 0;
            }
            else
            {
                mClick.setChecked( true );
                bAdvClick = 1;
            }
            lInfo.bAdvClick = bAdvClick;
            SlideAPI.getInstance().setTransitionInfo(mSlideShowStartPage, lInfo);
        }
        else if(id == R.id.slide_transition_effec2 )
        {
            if(bAdvTime == 1)
            {
                mDelay.setChecked( false );
                mTimeSetting.setEnabled(false);
                bAdvTime = 0;
            }
            else
            {
                // Turning timed advance on enables the time button and moves focus to it. The
                // stored delay is the current nAdvTime.
                mDelay.setChecked( true );
                mTimeSetting.setEnabled(true);
                mTimeSetting.requestFocus();
                bAdvTime = 1;
            }

            lInfo.nAdvTime = nAdvTime;
            lInfo.bAdvTime = bAdvTime;
            SlideAPI.getInstance().setTransitionInfo(mSlideShowStartPage, lInfo);
        }
        else if(id == R.id.slide_transition_effec_all )
        {
            // Stores the current page's settings under ALL_EFFECT instead of a page number. The
            // cached flags are stored as they are, with no toggle.
            SlideAPI.getInstance().setTransitionInfo(ALL_EFFECT, lInfo);
        }
        else if(id == R.id.slide_transition_effec2_button )
        {
            showTimepicker();
        }
    }

    /**
     * Opens the time dialog seeded with the current nAdvTime. The chosen value comes back through
     * mTimePickerHandler.
     */
    private void showTimepicker()
    {
        onDialog(DialogEditType.SLIDE_TRANSITION_TIME, nAdvTime, mTimePickerHandler);
    }

    /**
     * An open time dialog is dismissed before the state is saved, and a flag is saved so
     * ctx_onRestoreInstanceState can reopen it. The key must be spelled the same in both methods.
     */
    @Override
    protected void ctx_onSaveInstanceState( Bundle outState )
    {
        if ( mDialog != null && mDialog.getDialog() != null && mDialog.getDialog().isShowing() )
        {
            mDialog.dismiss();
            outState.putBoolean( "RESOTRE_TIME_DIALOG", true );
        }
        super.ctx_onSaveInstanceState( outState );
    }

    /**
     * Reopens the time picker when the saved flag is set; a missing key reads as false.
     */
    @Override
    protected void ctx_onRestoreInstanceState( Bundle savedInstanceState )
    {
        super.ctx_onRestoreInstanceState( savedInstanceState );
        if ( savedInstanceState.getBoolean( "RESOTRE_TIME_DIALOG" ) )
            showTimepicker();
    }

    /**
     * Stops the running effect, posts a switch to normal view, refreshes the page label and tells
     * the number input popup about the change. On API 26 and above it then repeats the onCreate
     * setup on a newly chosen layout and restarts the preview. If the plain surface is visible it
     * stays in normal mode; NONE reveals it after 500 ms; any other effect replays through
     * playPage.
     */
    @Override
    public void onConfigurationChanged( Configuration newConfig )
    {
        SlideAPI.getInstance().stopSlideEffect( SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING );
        // Calling the effect-end callback with page 0 posts MSG_NORMAL_VIEW_MODE, exactly as when
        // the engine reports the end of an effect.
        OnPptSlideShowEffectEnd(0);
        redrawPageNumText();
        CommonNumberInputPopupWindow.configurationChanged();
        super.onConfigurationChanged( newConfig );
        // on API 26 and above the layout is rebuilt here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setLayoutOrientation();
            InitLayer();
            getTranstionInfo();
            setSelectFromEngine();
            restoreData();
            setChecked();

            if (SlideAPI.getInstance().isSlideShow(true)) {
                SlideAPI.SlideShowData lSlideShowData = SlideAPI.getInstance().getEmptySlideShowData();
                lSlideShowData.nWidth = 0;
                lSlideShowData.nHeight = 0;
                lSlideShowData.nStartPage = 0;
                lSlideShowData.nDualViewWidth = 0;
                lSlideShowData.nDualViewHeight = 0;
                lSlideShowData.nPreview = 1;
                lSlideShowData.bExternalGL = true;

                SlideAPI.getInstance().slideShowEnd(lSlideShowData);
            }
            if (mSlideImage.getVisibility() == View.VISIBLE) {
                setViewMode(false);
            } else {
                if (oEffectType == SlideAPI.TRANSITION_EFFECT_TYPE.NONE ) {
                    mHandler.sendEmptyMessageDelayed(SlideTransitionActivity.MSG_START_SLIDE_SHOW, 500);
                } else {
                    playPage();
                }
            }
        }
    }

    /**
     * Switches the live surface and returns at once if the mode is unchanged, so drawAllContents
     * only runs on an actual switch to normal mode. GL mode only hides the plain surface; the GL
     * surface is not hidden here.
     */
    protected void setViewMode(boolean bUseGLES) {
        if (m_bIsUseGLES == bUseGLES) return;
        m_bIsUseGLES = bUseGLES;
        if (m_bIsUseGLES) {
            mSlideImage.setVisibility(View.INVISIBLE);
        } else {
            mSlideImage.setVisibility(View.VISIBLE);
            mSlideImage.drawAllContents();
        }
    }

    /**
     * Listener for the GL surface. On creation it tells the engine about the new screen and starts
     * the renderer. On a size change it marks a GL sync as pending and stops any effect while the
     * GL surface is the one showing.
     */
    private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
    {
        @Override
        public void onSurfaceCreated(int count, int scale)
        {
            mEvInterface.IChangeScreen( 0x01, count, scale, 0 );
            // The count and scale reported by the surface go both to the engine and to the
            // renderer's start call, and a frame is requested right after.
            mSlideGLImage.myRenderer.onStartSlideShow(count, scale);
            mSlideGLImage.requestRender();
        }

        @Override
        public void onSurfaceChanged(int w, int h)
        {
            m_bChangeScreenForSlideShow = true;
            // The renderer is told to sync as well; the engine side follows when
            // changeScreenForSlideShow next runs with the flag set.
            mSlideGLImage.myRenderer.setGlsync(true);

            if(mSlideImage.getVisibility() != View.VISIBLE)
                SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
        }

        @Override
        public void onSurfaceDestroyed()
        {
        }
    };

    /**
     * Listener for the plain surface. Only a size change does anything: it reports the new width
     * and height to the engine.
     */
    private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener()
    {
        @Override
        public void onSurfaceCreated( int width, int height )
        {

        }

        @Override
        public void onSurfaceChanged(int w, int h)
        {
            mEvInterface.IChangeScreen( 0x01, w, h, 0 );
        }

        @Override
        public void onWindowFocusChanged() {

        }
    };

    /**
     * Releases the drawables of the whole view tree before destruction. mSubtle is null only if
     * InitLayer never ran.
     */
    @Override
    protected void ctx_onDestroy()
    {
        if ( mSubtle != null )
        {
            Utils.unbindDrawables( mSubtle.getRootView() );
        }
        super.ctx_onDestroy();
    }

    /**
     * Registers this activity with the engine again on every resume, so engine callbacks are
     * routed here once it is back in front.
     */
    @Override
    protected void ctx_onResume()
    {
        super.ctx_onResume();
        mEvInterface.ISetListener( null, this, null );
    }
    /**
     * Same registration when window focus returns. mEvInterface is checked for null because only
     * InitLayer sets it.
     */
    @Override
    public void onWindowFocusChanged( boolean hasFocus )
    {
    	super.onWindowFocusChanged( hasFocus );
    	if( hasFocus )
    	{
    		if(mEvInterface != null)
    			mEvInterface.ISetListener( null, this, null );
    	}
    }

    /**
     * Stops any effect, then restores the preview. If the plain surface was showing it stays in
     * normal mode. For NONE it is revealed after 500 ms. Any other effect replays the current page
     * on the GL surface directly, without playPage, so no settings are reloaded.
     */
    @Override
    protected void ctx_onRestart()
    {
        SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);

        if(mSlideImage.getVisibility() == View.VISIBLE)
            setViewMode(false);
        else
        {
            if(oEffectType == SlideAPI.TRANSITION_EFFECT_TYPE.NONE)
            {
                mHandler.sendEmptyMessageDelayed( SlideTransitionActivity.MSG_START_SLIDE_SHOW, 500 );
            }
            else
            {
                mSlideGLImage.myRenderer.onPlaySlideShow(5, mSlideShowStartPage);
                setViewMode(true);
                mSlideGLImage.requestRender();
            }
        }
        super.ctx_onRestart();
    }

    // --------------------------------------------------------- Slide Show -------------------------

    private int mZoomRatio = 0;

    /**
     * Gives the engine a bitmap from the plain surface once the renderer has started a slide show,
     * and null before that; isLock is not used.
     */
    @Override
    public Bitmap getBitmap(int width, int height, boolean isLock)
    {
        if ( mbSlideShow )
        {
            return mSlideImage.getBitmap( width, height );
        }
        return null;
    }

    /**
     * Engine frame callback, active only after the renderer's onStart. It takes the engine's
     * current page as mSlideShowStartPage, posts a paging-button update, records the page, marks
     * the GL surface ready and redraws whichever surface is live. The pixel arguments are not read
     * here.
     */
    @Override
    public void onDrawBitmap(int width, int height, int pixelFormat, int reserved, int[] data)
    {
        if ( mbSlideShow )
        {
            mSlideShowStartPage = EvInterface.getInterface().IGetConfig().nCurPage;
            mHandler.sendEmptyMessage( SlideTransitionActivity.MSG_DISPLAY_BUTTON );

            if ( mSlideShowOldPage != mSlideShowStartPage )
            {
                mSlideShowOldPage = mSlideShowStartPage;
            }

            mSlideGLImage.setSlideShowReadyFromEngine();

            if ( m_bIsUseGLES )
            {
                mSlideGLImage.drawAllContents();
            }
            else
            {
                mSlideImage.drawAllContents();
            }
        }
    }

    /**
     * Only page 0 switches back to normal view, and the switch is posted to mHandler; any other
     * page value is ignored.
     */
    @Override
    public void OnPptSlideShowEffectEnd( int nPage )
    {
        if(nPage == 0)
            mHandler.sendEmptyMessage(SlideTransitionActivity.MSG_NORMAL_VIEW_MODE);
    }

    /**
     * Shows the page number text if hidden and sets it to the current page, on the UI thread.
     */
    private void redrawPageNumText()
    {
        mPageNum.post(new Runnable() {
            @Override
            public void run() {
                if(mPageNum.getVisibility() == View.INVISIBLE)
                    mPageNum.setVisibility(View.VISIBLE);
                mPageNum.setText(Integer.toString(mSlideShowStartPage));
            }
        });
    }

    /**
     * Every action bar event closes the screen the way back does: stop a visible GL effect, set
     * the result and finish. nEvent is not examined.
     */
    @Override
    public void onActionBarEvent( int nEvent )
    {
        if(View.VISIBLE == mSlideGLImage.getVisibility())
        {
            SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);
            setViewMode(false);
        }

        setResultIntent();
        onFinish();
    }

    /**
     * Only bAdvTime survives a configuration change this way, boxed in a map that restoreData
     * reads back.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
    {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put( "bAdvTime", bAdvTime );
        return map;
    }

    /**
     * Replaces bAdvTime with the retained value when there is one; all other settings come from
     * the engine. Both setup paths call it after getTranstionInfo, so the engine read does not
     * overwrite it.
     */
    @SuppressWarnings( "unchecked" )
    private void restoreData()
    {
        Object object = getLastNonConfigurationInstance();
        if ( object != null )
        {
            HashMap<String, Integer> map = (HashMap<String, Integer>) object;
            bAdvTime = (int) map.get( "bAdvTime" );
        }
    }

    /**
     * Finishes once: mbFinish blocks repeat calls and also stops renderer playback. It puts the
     * plain surface into end mode and ends the GL slide show before finishing the activity.
     * releaseSlideGL blocks the calling thread for 500 ms along the way.
     */
    private void onFinish()
    {
        if(mbFinish)
        {
            return;
        }
        mbFinish = true;

        // Requests a garbage collection before surfaces and the GL slide show are released.
        System.gc();

        mSlideImage.EnableEndMode();
        releaseSlideGL();
        super.ctx_finish();
    }

    /**
     * Queues the engine's slideShowEnd on the GL surface's event queue, using the surface width, a
     * height of 1024 and nPreview 1. It then sleeps the calling thread for half a second; an
     * interruption only ends the wait early. Nothing happens if the GL surface was never bound.
     */
    public void releaseSlideGL() {
        if(mSlideGLImage != null){
            mSlideGLImage.queueEvent(new Runnable() {
                @Override
                public void run() {
                    SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
                    data.nWidth = mSlideGLImage.getWidth();
                    data.nHeight = 1024;
                    data.nStartPage = 0;
                    data.nDualViewWidth = 0;
                    data.nDualViewHeight = 0;
                    data.nPreview = 1;
                    data.bExternalGL = true;

                    SlideAPI.getInstance().slideShowEnd(data);
                }
            });
            // give the GL thread time to end the slide show
            try {
                Thread.sleep(500);
            }
            catch (InterruptedException e){
            }
        }
    }

    /**
     * Renderer callbacks drive the preview: onStart begins the engine's slide show at the
     * renderer's size and the current page, onPlay plays a requested page, and onContinue resumes
     * playback.
     */
    private SlideShowGLRenderer.SlideShowGLRendererListener  mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener() {

        @Override
        public void onStart(int w, int h)
        {
            // From here on, getBitmap and onDrawBitmap start serving the engine.
            mbSlideShow = true;
            SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
            data.nWidth = w;
            data.nHeight = h;
            data.nStartPage = mSlideShowStartPage;
            data.nDualViewWidth = 0;
            data.nDualViewHeight = 0;
            data.nPreview = 1;
            data.bExternalGL = true;

            SlideAPI.getInstance().slideShowStart(data);

            // The slide area is fetched from the engine only on the first start. That start shows
            // the page label through MSG_PAGE_SET; later starts only update its text through
            // MSG_PAGE_NEXT.
            if(mSlideArea == null)
            {
                mSlideArea = new Rect();
                mEvInterface.IGetSlideAreaForSlideShow(mSlideArea);
                mHandler.sendEmptyMessage(SlideTransitionActivity.MSG_PAGE_SET);
            }
            else
                mHandler.sendEmptyMessage(SlideTransitionActivity.MSG_PAGE_NEXT);
        }

        // Plays the page the renderer asks for, not mSlideShowStartPage. It first sends any
        // pending GL sync with bUpdate true, which clears the pending flag. Nothing is started
        // once onFinish has begun.
        @Override
        public void onPlay(final int timeArea, final int pageNum)
        {
            if(timeArea == 5)
            {
                if(mbFinish)
                {
                    return;
                }

                changeScreenForSlideShow( true );
                SlideAPI.getInstance().playSlideShow( 5, pageNum, -1, false);
            }
        }

        @Override
        public void onContinue()
        {
            // Passes the renderer's request straight to the engine's continueSlideShow.
            SlideAPI.getInstance().continueSlideShow();
        }

        @Override
        public void onUpdateSeekBar() {}
    };

    /**
     * This screen shows no page list, so it reports an empty one with a count of 0.
     */
    @Override
    public int[] GetPageList()
    {
        return new int[0];
    }

    @Override
    public int GetPageListCount()
    {
        return 0;
    }

    /**
     * The remaining PPT editor callbacks have nothing to do on this screen; they are left empty or
     * return null.
     */
    @Override
    public void OnPPTMasterFuncEvent(int nType, boolean bShow)
    {

    }

    @Override
    public void OnPPTSlideHideCheck(boolean bEnable)
    {

    }

    @Override
    public void OnPptDrawMasterLayoutBitmap(int nDrawWidth, int nDrawHeight)
    {

    }

    @Override
    public Bitmap OnPptGetMasterLayoutBitmap(boolean bSlide, int slideIndex, int width, int height, int drawMode, int nLayoutType, boolean bUseLayout, String strFile)
    {
        return null;
    }

    @Override
    public void OnPptDrawSlidesBitmap(int nDrawWidth, int nDrawHeight)
    {

    }

    @Override
    public Bitmap OnPptGetSlidesBitmap(int nRequestWidth, int nRequestHeight, int nDrawMode, int nLayoutType, boolean bMasterVisible, String strFileName)
    {
        return null;
    }

    @Override
    public void OnPptOnDrawSlidenote(int height)
    {

    }

    @Override
    public Bitmap OnPptGetSlidenoteBitmap(int nWidth, int nHeight)
    {
        return null;
    }

    @Override
    public void OnPptSlidenoteStart()
    {

    }

    @Override
    public void OnPptSlideDelete()
    {

    }

    @Override
    public void OnPptSlideMovePrev()
    {

    }

    @Override
    public void OnPptSlideMoveNext()
    {

    }

    @Override
    public void OnPptSlideexInsert()
    {

    }

    @Override
    public void OnPptSlideAnimationPreview()
    {

    }

    @Override
    public void OnPptSlideShowDrawBitmap()
    {

    }

    @Override
    public Bitmap OnPptSlideShowGetBitmap(int nDrawWidth, int nDrawHeight)
    {
        return null;
    }

    @Override
    public void OnPptInsertchart(int nType)
    {

    }

    /**
     * Picks the portrait or landscape layout. On API 24 and above it compares width and height in
     * dp: portrait unless the width reaches 1.5 times the height. For example, 800x600 dp gives
     * 800 < 900 and the portrait layout, while 1000x600 gives landscape. Older versions use the
     * reported orientation. It must run before InitLayer, which finds views in this layout.
     */
    public void setLayoutOrientation(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            boolean bChk = Activity.getResources(this).getConfiguration().screenWidthDp < Activity.getResources(this).getConfiguration().screenHeightDp * 1.5;

            if(bChk){
                this.setContentView(R.layout.slide_show_transition);
            }else{
                this.setContentView(R.layout.slide_show_transition_landscape);
            }
        }else {
            if (Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setContentView(R.layout.slide_show_transition);
            } else {
                this.setContentView(R.layout.slide_show_transition_landscape);
            }
        }
    }

    @Deprecated
    public void onCloseDoc() {
    }

    /**
     * Colour picker and spell check callbacks are not used by this screen and do nothing.
     */
    @Override
    public void OnSpuitColor(int nColor, long nFeature) {
    }

    @Override
    public void OnSpellCheck(String strInputText, int textSize, int nIndex, int font, int color, int offsetType,
            int Type, int type, int CursorPos) {
    }
}

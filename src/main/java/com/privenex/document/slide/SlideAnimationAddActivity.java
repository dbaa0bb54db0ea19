/*
 * Lets the user pick one slide animation effect (entrance, emphasis, exit or path), tune its
 * options and trigger, preview it through the slide engine, and return the choice as an int array
 * extra named "animation_effect". Effect state lives in two parallel field sets: the extended
 * preset class, ID and sub type when CMModelDefine.B.USE_ANIMATION_COMPONENT() is true, and the
 * legacy animation, direction, shape, spokes and vanishing point fields otherwise. Effect clicks
 * go through onClicks and setOptionLayout, option clicks through findOptionValue, and each one
 * ends in setPreview, which hands an AnimationInfo to the engine. The engine answers with
 * OnPptSlideAnimationPreview, which renders on the GL surface. Edit mode loads the stored effect
 * with getTranstionInfo, then rebuilds the selection with setSelectFromEngine. setOptionLayout
 * must record the visible panel in mPrevOption[0] before setDefaultOptionValue or setOptionValue
 * run, because both branch on that panel.
 */
package com.privenex.document.slide;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.EngineListener;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_DIRECTION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_PRESET_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_ROTATE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SCALE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SHAPE_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_SPOKES_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRANSPARENT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TRIGGER_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_TYPE;
import com.privenex.engine.api.slide.SlideAPI.ANIMATION_VANISHING_POINT_TYPE;
import com.privenex.engine.api.slide.SlideAPI.AnimationInfo;
import com.privenex.engine.api.slide.SlideAPI.SlideShowData;
import com.privenex.util.Utils;
import android.graphics.Color;
import android.widget.RadioGroup.OnCheckedChangeListener;
import com.privenex.base.baseframe.EvBaseE.BaseActivityEventType;
import com.privenex.base.baseframe.EvBaseE.EV_ACTIONBAR_EVENT;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar.ActionItemListener;
import com.privenex.engine.EngineListener.EngineDrawListener;
import com.privenex.office.evengine.E.EV_SLIDESHOW_PLAY_TYPE;
import com.privenex.office.evengine.EvListener.PptEditorListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import android.content.res.Configuration;
import android.os.Build;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import citrix.android.app.Activity;
import com.privenex.common.LocaleChangeListener;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.ImageView;
import com.privenex.document.extension.actionbar.PopoverMenuItem;

/**
 * Full screen editor for one slide object animation. It listens to the trigger radio group and the
 * action bar, draws preview frames for the engine, and takes the presentation editor callbacks;
 * only the preview finished, effect end and bitmap callbacks do any work here.
 */
public class SlideAnimationAddActivity extends CommonActivity implements RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE, EvListener.PptEditorListener {

	final static int[] OPTION_LAYOUT = {
			R.id.ico_ani_option_8_fly_layout,
			R.id.ico_ani_option_2_fly_layout,
			R.id.ico_ani_option_4_fly_layout,
			R.id.ico_ani_option_split_layout,
			R.id.ico_ani_option_shape_layout,
			R.id.ico_ani_option_wheel_layout,
			R.id.ico_ani_option_randombar_layout,
			R.id.ico_ani_option_zoom_layout
	};
	
	final static int[] BUTTONS = {
			R.id.ico_ani_entrance_01,
			R.id.ico_ani_entrance_02,
			R.id.ico_ani_entrance_03,
			R.id.ico_ani_entrance_04,
			R.id.ico_ani_entrance_05,
			R.id.ico_ani_entrance_06,
			R.id.ico_ani_entrance_07,
			R.id.ico_ani_entrance_08,
			R.id.ico_ani_entrance_09,
			R.id.ico_ani_entrance_10,
			R.id.ico_ani_entrance_11,
			R.id.ico_ani_entrance_12,
			R.id.ico_ani_entrance_13,
			R.id.ico_ani_emphasis_01,
			R.id.ico_ani_emphasis_02,
			R.id.ico_ani_emphasis_03,
			R.id.ico_ani_emphasis_04,
			R.id.ico_ani_emphasis_05,
			R.id.ico_ani_emphasis_06,
			R.id.ico_ani_emphasis_07,
			R.id.ico_ani_emphasis_08,
			R.id.ico_ani_emphasis_09,
			R.id.ico_ani_emphasis_10,
			R.id.ico_ani_emphasis_11,
			R.id.ico_ani_emphasis_12,
			R.id.ico_ani_emphasis_13,
			R.id.ico_ani_exit_01,
			R.id.ico_ani_exit_02,
			R.id.ico_ani_exit_03,
			R.id.ico_ani_exit_04,
			R.id.ico_ani_exit_05,
			R.id.ico_ani_exit_06,
			R.id.ico_ani_exit_07,
			R.id.ico_ani_exit_08,
			R.id.ico_ani_exit_09,
			R.id.ico_ani_exit_10,
			R.id.ico_ani_exit_11,
			R.id.ico_ani_exit_12,
			R.id.ico_ani_exit_13,
			R.id.ico_ani_route_01,
			R.id.ico_ani_route_02,
			R.id.ico_ani_route_03,
			R.id.ico_ani_route_04,
			R.id.ico_ani_route_05
	};

	/**
	 * Ids of every option button, in the same order as mOptionButton, so index i of this array and
	 * of mOptionButton name the same view. The second-row rotate and scale ids are listed here
	 * too, so findOptionButtonIndex can still locate them.
	 */
	final static int[] OPTION_BUTTONS = {
			R.id.ico_ani_option_8_fly_01,
			R.id.ico_ani_option_8_fly_02,
			R.id.ico_ani_option_8_fly_03,
			R.id.ico_ani_option_8_fly_04,
			R.id.ico_ani_option_8_fly_05,
			R.id.ico_ani_option_8_fly_06,
			R.id.ico_ani_option_8_fly_07,
			R.id.ico_ani_option_8_fly_08,
			R.id.ico_ani_option_2_fly_01,
			R.id.ico_ani_option_2_fly_02,
			R.id.ico_ani_option_4_fly_01,
			R.id.ico_ani_option_4_fly_02,
			R.id.ico_ani_option_4_fly_03,
			R.id.ico_ani_option_4_fly_04,
			R.id.ico_ani_option_split_01,
			R.id.ico_ani_option_split_02,
			R.id.ico_ani_option_split_03,
			R.id.ico_ani_option_split_04,
			R.id.ico_ani_option_shape_01,
			R.id.ico_ani_option_shape_02,
			R.id.ico_ani_option_wheel_01,
			R.id.ico_ani_option_wheel_02,
			R.id.ico_ani_option_wheel_03,
			R.id.ico_ani_option_wheel_04,
			R.id.ico_ani_option_wheel_05,
			R.id.ico_ani_option_randombar_01,
			R.id.ico_ani_option_randombar_02,
			R.id.ico_ani_option_zoom_01,
			R.id.ico_ani_option_zoom_02,			
			R.id.ico_ani_option_rotate_01,
			R.id.ico_ani_option_rotate_02,
			R.id.ico_ani_option_rotate_03,
			R.id.ico_ani_option_rotate_04,
			R.id.ico_ani_option_rotate_05,
			R.id.ico_ani_option_rotate_06,
			R.id.ico_ani_option_scale_01,
			R.id.ico_ani_option_scale_02,
			R.id.ico_ani_option_scale_03,
			R.id.ico_ani_option_scale_04,
			R.id.ico_ani_option_scale_05,
			R.id.ico_ani_option_scale_06,
			R.id.ico_ani_option_scale_07,
			R.id.ico_ani_option_opacity_01,
			R.id.ico_ani_option_opacity_02,			
			R.id.ico_ani_option_opacity_03,	
			R.id.ico_ani_option_opacity_04,	
			R.id.ico_ani_option_sequence_01,	
			R.id.ico_ani_option_sequence_02,	
			R.id.ico_ani_option_sequence_03,
	};
	
	/**
	 * Ids of the second option row: four shape kinds, four rotation amounts and four scale sizes,
	 * in that order. The order matches mOptionButton2, so
	 * findOption2ButtonIndex(R.id.ico_ani_option_scale_04) returns 8.
	 */
	final static int[] OPTION2_BUTTONS = {
			R.id.ico_ani_option_shape_03,
			R.id.ico_ani_option_shape_04,
			R.id.ico_ani_option_shape_05,
			R.id.ico_ani_option_shape_06,
			R.id.ico_ani_option_rotate_03,
			R.id.ico_ani_option_rotate_04,
			R.id.ico_ani_option_rotate_05,
			R.id.ico_ani_option_rotate_06,			
			R.id.ico_ani_option_scale_04,
			R.id.ico_ani_option_scale_05,
			R.id.ico_ani_option_scale_06,
			R.id.ico_ani_option_scale_07		
	};
	
	final static int[] OPTION_TEXT = {
			R.id.ico_ani_entrance_01_txt,
			R.id.ico_ani_entrance_02_txt,
			R.id.ico_ani_entrance_03_txt,
			R.id.ico_ani_entrance_04_txt,
			R.id.ico_ani_entrance_05_txt,
			R.id.ico_ani_entrance_06_txt,
			R.id.ico_ani_entrance_07_txt,
			R.id.ico_ani_entrance_08_txt,
			R.id.ico_ani_entrance_09_txt,
			R.id.ico_ani_entrance_10_txt,
			R.id.ico_ani_entrance_11_txt,
			R.id.ico_ani_entrance_12_txt,
			R.id.ico_ani_entrance_13_txt,
			R.id.ico_ani_emphasis_01_txt,
			R.id.ico_ani_emphasis_02_txt,
			R.id.ico_ani_emphasis_03_txt,
			R.id.ico_ani_emphasis_04_txt,
			R.id.ico_ani_emphasis_05_txt,
			R.id.ico_ani_emphasis_06_txt,
			R.id.ico_ani_emphasis_07_txt,
			R.id.ico_ani_emphasis_08_txt,
			R.id.ico_ani_emphasis_09_txt,
			R.id.ico_ani_emphasis_10_txt,
			R.id.ico_ani_emphasis_11_txt,
			R.id.ico_ani_emphasis_12_txt,
			R.id.ico_ani_emphasis_13_txt,
			R.id.ico_ani_exit_01_txt,
			R.id.ico_ani_exit_02_txt,
			R.id.ico_ani_exit_03_txt,
			R.id.ico_ani_exit_04_txt,
			R.id.ico_ani_exit_05_txt,
			R.id.ico_ani_exit_06_txt,
			R.id.ico_ani_exit_07_txt,
			R.id.ico_ani_exit_08_txt,
			R.id.ico_ani_exit_09_txt,
			R.id.ico_ani_exit_10_txt,
			R.id.ico_ani_exit_11_txt,
			R.id.ico_ani_exit_12_txt,
			R.id.ico_ani_exit_13_txt,
			R.id.ico_ani_route_01_txt,
			R.id.ico_ani_route_02_txt,
			R.id.ico_ani_route_03_txt,
			R.id.ico_ani_route_04_txt,
			R.id.ico_ani_route_05_txt
	};

	final static int[] OPTION_TEXT_STR = {
			R.string.slide_ani_ico_entrance_01,	// R.id.ico_ani_entrance_01_txt
			R.string.slide_ani_ico_entrance_02,	// R.id.ico_ani_entrance_02_txt
			R.string.slide_ani_ico_entrance_03,	// R.id.ico_ani_entrance_03_txt
			R.string.slide_ani_ico_entrance_04,	// R.id.ico_ani_entrance_04_txt
			R.string.dm_word_pagelayout_dividing,	// R.id.ico_ani_entrance_05_txt
			R.string.slide_ani_ico_entrance_06,	// R.id.ico_ani_entrance_06_txt
			R.string.slide_ani_ico_entrance_07,	// R.id.ico_ani_entrance_07_txt
			R.string.slide_ani_ico_entrance_08,	// R.id.ico_ani_entrance_08_txt
			R.string.slide_ani_ico_entrance_09,	// R.id.ico_ani_entrance_09_txt
			R.string.slide_ani_ico_entrance_10,	// R.id.ico_ani_entrance_10_txt
			R.string.dm_zoom,				// R.id.ico_ani_entrance_11_txt
			R.string.dm_rotate,				// R.id.ico_ani_entrance_12_txt
			R.string.slide_ani_ico_entrance_13,	// R.id.ico_ani_entrance_13_txt
			R.string.slide_ani_ico_emphasis_01,
			R.string.slide_ani_ico_emphasis_02,
			R.string.slide_ani_ico_emphasis_03,
			R.string.dm_rotate,
			R.string.slide_ani_ico_emphasis_05,
			R.string.slide_ani_ico_emphasis_06,
			R.string.slide_ani_ico_emphasis_07,
			R.string.slide_ani_ico_emphasis_08,
			R.string.slide_ani_ico_emphasis_09,
			R.string.slide_ani_ico_emphasis_10,
			R.string.slide_ani_ico_emphasis_11,
			R.string.slide_ani_ico_emphasis_12,
			R.string.slide_ani_ico_emphasis_13,
			R.string.slide_ani_ico_emphasis_14,
			R.string.dm_font_color,
			R.string.dm_font_underline,
			R.string.slide_ani_ico_emphasis_17,
			R.string.slide_ani_ico_emphasis_18,
			R.string.slide_ani_frame_waves,
			R.string.slide_ani_ico_exit_01,
			R.string.slide_ani_ico_entrance_02,
			R.string.slide_ani_ico_exit_03,
			R.string.slide_ani_ico_exit_04,
			R.string.dm_word_pagelayout_dividing,
			R.string.slide_ani_ico_entrance_06,
			R.string.slide_ani_ico_entrance_07,
			R.string.slide_ani_ico_entrance_08,
			R.string.slide_ani_ico_entrance_09,
			R.string.slide_ani_ico_exit_10,
			R.string.dm_zoom,
			R.string.dm_rotate,
			R.string.slide_ani_ico_entrance_13,
	};
	
	/**
	 * Popup that lists the options of the current effect; its click listener writes the picked
	 * enum ordinal back into the effect fields.
	 */
	private TranSitionPopupMenu mMenubar;
	
	private int nPageNum;
	private int nFrameID;
	private int nFrameType;
	private int nIndex;
	private int nMoveIndex;
	private int nOrder;
	/**
	 * Page that is previewed and returned as the first result value in create mode; ctx_onCreate
	 * replaces the default 1 with the engine's current page.
	 */
	private int mSlideShowStartPage = 1;

	/**
	 * Engine interface cached in ctx_onCreate; the surface listeners use it to report size changes
	 * and to query the slide area.
	 */
	private EvInterface mEvInterface = null;
	/**
	 * True when a new animation is being added, false when an existing one is edited; read from
	 * the "CREATE_MODE" extra with true as the default. It picks the action bar type and decides
	 * whether the result starts with the page number or the animation index.
	 */
	private boolean mIsCreateMode = true;
	/**
	 * Index of the animation being edited, read from "ANIMATION_INDEX" with 1 as the default; only
	 * read when not in create mode, and then used both to load from the engine and as the first
	 * result value.
	 */
	private int mAnimationIndex = 0;
	
	protected LinearLayout mRootView = null;

	/**
	 * Effect buttons looked up in InitLayer; setEffectView picks one of them to highlight from the
	 * stored effect type, and ctx_onDestroy reaches the root view through the first one.
	 */
	private ImageButton ani_enterance_01 = null;
	private ImageButton ani_enterance_02 = null;
	private ImageButton ani_enterance_03 = null;
	private ImageButton ani_enterance_04 = null;
	private ImageButton ani_enterance_05 = null;
	private ImageButton ani_enterance_06 = null;
	private ImageButton ani_enterance_07 = null;
	private ImageButton ani_enterance_08 = null;
	private ImageButton ani_enterance_09 = null;
	private ImageButton ani_enterance_10 = null;
	private ImageButton ani_enterance_11 = null;
	private ImageButton ani_enterance_12 = null;
	private ImageButton ani_enterance_13 = null;
	private ImageButton ani_emphasis_01 = null;
	private ImageButton ani_emphasis_02 = null;
	private ImageButton ani_emphasis_03 = null;
	private ImageButton ani_emphasis_04 = null;
	private ImageButton ani_emphasis_05 = null;
	private ImageButton ani_emphasis_06 = null;
	private ImageButton ani_emphasis_07 = null;
	private ImageButton ani_emphasis_08 = null;
	private ImageButton ani_emphasis_09 = null;
	private ImageButton ani_emphasis_10 = null;
	private ImageButton ani_emphasis_11 = null;
	private ImageButton ani_emphasis_12 = null;
	private ImageButton ani_emphasis_13 = null;
	private ImageButton ani_emphasis_14 = null;
	private ImageButton ani_emphasis_15 = null;
	private ImageButton ani_emphasis_16 = null;
	private ImageButton ani_emphasis_17 = null;
	private ImageButton ani_emphasis_18 = null;
	private ImageButton ani_emphasis_19 = null;	
	private ImageButton ani_exit_01 = null;
	private ImageButton ani_exit_02 = null;
	private ImageButton ani_exit_03 = null;
	private ImageButton ani_exit_04 = null;
	private ImageButton ani_exit_05 = null;
	private ImageButton ani_exit_06 = null;
	private ImageButton ani_exit_07 = null;
	private ImageButton ani_exit_08 = null;
	private ImageButton ani_exit_09 = null;
	private ImageButton ani_exit_10 = null;
	private ImageButton ani_exit_11 = null;
	private ImageButton ani_exit_12 = null;
	private ImageButton ani_exit_13 = null;
	private ImageButton ani_route_01 = null;
	private ImageButton ani_route_02 = null;
	private ImageButton ani_route_03 = null;
	private ImageButton ani_route_04 = null;
	private ImageButton ani_route_05 = null;
	/**
	 * Effect button currently highlighted. hasOptionView and hasSubOptionView read its id, so it
	 * must be set before either is called.
	 */
	private ImageButton mPrevSelectedBtn = null;
	/**
	 * Highlighted button of the first option row. The rotate and scale amount buttons read its id
	 * to know which direction or axis goes with the amount.
	 */
	private ImageButton mPrevSelectedOptBtn = null;
	/**
	 * Highlighted button of the second option row; the first-row rotate and scale buttons read its
	 * id to combine with the chosen direction or axis.
	 */
	private ImageButton mPrevSelectedOptBtn2 = null;

	/**
	 * Views for OPTION_BUTTONS, filled in InitLayer at the same indexes.
	 */
	private ImageButton[] mOptionButton = new ImageButton[OPTION_BUTTONS.length];
	/**
	 * Views for OPTION2_BUTTONS, filled in InitLayer at the same indexes.
	 */
	private ImageButton[] mOptionButton2 = new ImageButton[OPTION2_BUTTONS.length];

	/**
	 * Content areas of the four tabs; at most one is visible at a time after onTabclick or
	 * setTabView.
	 */
	private LinearLayout mEntrance_layout = null;
	private LinearLayout mEmphasis_layout = null;
	private LinearLayout mExit_layout = null;
	private LinearLayout mRoute_layout = null;

	/**
	 * Tab headers; ctx_onSaveInstanceState reads their selected state to decide which tab to
	 * store.
	 */
	private Button mTabEntrance = null;
	private Button mTabEmphasis = null;
	private Button mTabExit = null;
	private Button mTabRoute = null;

	/**
	 * Option panels shown for the current effect. Only slot 0 is ever assigned here, and
	 * setPrevOptionVisibility skips null slots, so slot 1 stays unused by this class.
	 */
	private LinearLayout[] mPrevOption = new LinearLayout[2];
	
	/**
	 * Container of the option rows and their captions. It is hidden for color effects, which show
	 * mColorPaletLayout instead.
	 */
	private LinearLayout mOptionParentView = null;
	/**
	 * Captions above the first and second option rows, set by setOptionTvView from nTypeCheck.
	 */
	private TextView mOption1Tv = null;
	private TextView mOption2Tv = null;
	
	/**
	 * Option panels, one per option kind. setOptionLayout shows one and stores it in
	 * mPrevOption[0], and the option value methods compare against these references to decide
	 * which enum to read or write.
	 */
	private LinearLayout mOption_8_fly_layout = null;

	private LinearLayout mOption_2_fly_layout = null;

	private LinearLayout mOption_4_fly_layout = null;

	private LinearLayout mOption_split_layout = null;

	private LinearLayout mOption_shape_layout = null;

	private LinearLayout mOption_wheel_layout = null;

	private LinearLayout mOption_randombar_layout = null;

	private LinearLayout mOption_zoom_layout = null;

	private LinearLayout mOption_rotate_layout = null;

	private LinearLayout mOption_scale_layout = null;
	
	private LinearLayout mOption_opacity_layout = null;

	/**
	 * Holder of the color palette, shown in place of the option rows for color pulse, object, line
	 * and fill color effects.
	 */
	private LinearLayout	mColorPaletLayout = null;

	/**
	 * Palette whose change callback stores the picked color in nColor and restarts the preview.
	 */
	private SlideAnimationAddColorPalette mColorPalet = null;

	/**
	 * Trigger radio group and its three buttons: start on click, with the previous effect, or
	 * after it.
	 */
	private RadioGroup mGroup = null;
	private RadioButton	mSelect = null;
	private RadioButton	mNext_effect = null;
	private RadioButton	mBefre_effect = null;
	
	/**
	 * Legacy effect description used when the animation component is off; these fields go into the
	 * 15-value result array.
	 */
	private SlideAPI.ANIMATION_TYPE 					mAnimationType		= SlideAPI.ANIMATION_TYPE.NONE;
	private SlideAPI.ANIMATION_DIRECTION_TYPE 		mDirectionType		= SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
	private SlideAPI.ANIMATION_SHAPE_TYPE 			mShapesType			= SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
	private SlideAPI.ANIMATION_SPOKES_TYPE 			nSpokesType			= SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE 	nVanishingPointType	= SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
	private SlideAPI.ANIMATION_PRESET_TYPE 			nPresetType			= SlideAPI.ANIMATION_PRESET_TYPE.NONE;
	/**
	 * Extended effect description used when the animation component is on; for shape effects the
	 * ID type itself holds the shape, such as CIRCLE or BOX.
	 */
	private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE	mPresetClassType	= SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE	mPresetIDType		= SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE	mPresetSubType		= SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	/**
	 * Trigger returned in the result. Create mode replaces this default with CLICKEFFECT in
	 * setDefaultTriggerTypeView, and the preview ignores it.
	 */
	private SlideAPI.ANIMATION_TRIGGER_TYPE 			nTriggerType		= SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
	
	/**
	 * Option kind of the current effect as set by setOptionLayout: 1 direction, 2 direction plus
	 * shape, 3 spokes, 4 vanishing point, 5 color, 7 amount, 0 for the rest. setOptionTvView picks
	 * captions from it, and the popup listener reads it and then resets it to 0.
	 */
	private int		nTypeCheck					= 0;
	/**
	 * Duration and delay are only filled from the engine in edit mode and are passed back
	 * unchanged; in create mode both stay 0.
	 */
	private int 	nDuration 					= 0;
	private int 	nDelay 						= 0;
	/**
	 * Color chosen for color effects, taken from mColorPalet; setOptionLayout resets it to white
	 * whenever a color effect is newly picked.
	 */
	private int 	nColor 						= 0;
	/**
	 * Emphasis options: transparency amount, scale per axis and rotation angle. resetOptionValue
	 * sets all four back to NONE.
	 */
	private SlideAPI.ANIMATION_TRANSPARENT_TYPE	nTransparency	= SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
	private SlideAPI.ANIMATION_SCALE_TYPE		nScaleX			= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	private SlideAPI.ANIMATION_SCALE_TYPE		nScaleY			= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	private SlideAPI.ANIMATION_ROTATE_TYPE		nAngle			= SlideAPI.ANIMATION_ROTATE_TYPE.NONE;

	/**
	 * Set once the screen is being left, so a late onPlay callback does not start another play.
	 */
	private boolean mbFinish = false;
	
	private final String TAG = "SlideAnimationActivity";
	/**
	 * Two preview surfaces: the GL surface plays the animation, the software surface shows a still
	 * frame. setViewMode shows one or the other.
	 */
	protected SlideShowSurfaceView mSlideImage = null;
	protected SlideShowGLSurfaceView mSlideGLImage = null;
	/**
	 * Which surface is in use. It starts true, so the first setViewMode(true) returns at once and
	 * only a switch to false changes anything.
	 */
	private boolean m_bIsUseGLES = true;
	/**
	 * Turned on by the renderer's onStart; until then getBitmap returns null and onDrawBitmap
	 * draws nothing.
	 */
	private boolean mbSlideShow = false;

	private static Object mEvLock = new Object();

	/**
	 * Codes for mHandler. ctx_onRestart and onConfigurationChanged send the raw values 3 and 8,
	 * and OnPptSlideShowEffectEnd sends 1, which match MSG_START_SLIDE_SHOW, MSG_SET_PREVIEW and
	 * MSG_NORMAL_VIEW_MODE.
	 */
	public static final int MSG_NORMAL_VIEW_MODE	= 1;
	public static final int MSG_GL_VIEW_MODE		= 2;
	public static final int MSG_START_SLIDE_SHOW	= 3;
	public static final int MSG_PLAY_SLIDE_SHOW		= 4;

	// Switches view mode, starts or plays the preview slide show and rebuilds the preview
	private Handler mHandler = new Handler() 
	{
        // Runs on the thread that created the activity, so engine callbacks that post here get
        // their view changes done there.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Codes 1 and 2 only switch surfaces; setViewMode returns early when the requested
            // mode is already active.
            case MSG_NORMAL_VIEW_MODE : SlideAnimationAddActivity.this.setViewMode(false); break;
            case MSG_GL_VIEW_MODE : SlideAnimationAddActivity.this.setViewMode(true); break;
            // Showing the software surface leads to its onSurfaceChanged callback, which reports
            // the size to the engine.
            case MSG_START_SLIDE_SHOW : SlideAnimationAddActivity.this.mSlideImage.setVisibility(View.VISIBLE);	break;
			// Replays the preview of the start page: the renderer plays with type 2, the GL
			// surface becomes active, and a frame is requested.
			case MSG_PLAY_SLIDE_SHOW:   
				SlideAnimationAddActivity.this.mSlideGLImage.myRenderer.onPlaySlideShow(2, SlideAnimationAddActivity.this.mSlideShowStartPage);
				SlideAnimationAddActivity.this.setViewMode(true);
				SlideAnimationAddActivity.this.mSlideGLImage.requestRender();
				break;

			// Sent with a 500 ms delay after a configuration change, so the effect is previewed
			// again once the rebuilt layout exists.
			case MSG_SET_PREVIEW:
				setPreview();
				break;
				
            default : break;
            }
        }
    };
    
    /**
     * Listener of the GL preview surface; only creation does work.
     */
    private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated(int nWidth, int nHeight)
		{
			// Tells the engine the new surface size first, then starts the renderer's show and
			// asks for a frame, in that order.
			SlideAnimationAddActivity.this.mEvInterface.IChangeScreen(1, nWidth, nHeight, 0);

			SlideAnimationAddActivity.this.mSlideGLImage.myRenderer.onStartSlideShow(nWidth, nHeight);
			SlideAnimationAddActivity.this.mSlideGLImage.requestRender();
		}

		@Override
		public void onSurfaceChanged(int nWidth, int nHeight)
		{
			// nothing
		}

		@Override
		public void onSurfaceDestroyed()
		{
			// nothing
		}
	};
	
	/**
	 * Listener of the software preview surface; only size changes are forwarded to the engine.
	 */
	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated(int nWidth, int nHeight)
		{
			// nothing
		}
		
		@Override
		public void onSurfaceChanged(int nWidth, int nHeight)
		{
			// Keeps the engine's screen size in step with the software surface whenever it is
			// resized.
			SlideAnimationAddActivity.this.mEvInterface.IChangeScreen(1, nWidth, nHeight, 0);
		}

		@Override
		public void onWindowFocusChanged()
		{
			// nothing
		}
	};
	
	/**
	 * Slide area of the preview, queried from the engine on the first renderer start and kept
	 * afterwards.
	 */
	private Rect a_info = null;
	
	/**
	 * Renderer callbacks that drive the engine's preview slide show from the GL thread.
	 */
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onStart(int nWidth, int nHeight)
		{
			// Enables getBitmap and onDrawBitmap, which ignore the engine until the show has
			// started.
			SlideAnimationAddActivity.this.mbSlideShow = true;

			// Slide show parameters for the preview: the surface size, the page being edited, no
			// dual view, preview mode 2 and external GL drawing.
			SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
			data.nWidth				= nWidth;
			data.nHeight			= nHeight;
			data.nStartPage			= SlideAnimationAddActivity.this.mSlideShowStartPage;
			data.nDualViewWidth		= 0;
			data.nDualViewHeight	= 0;
			data.nPreview			= 2;
			data.bExternalGL		= true;
			
			// Starts the engine's show with these parameters before the slide area is read, so the
			// area reflects the started show.
			SlideAPI.getInstance().slideShowStart(data);
			
			// Slide area is queried once and cached
			if(SlideAnimationAddActivity.this.a_info == null)
			{
				SlideAnimationAddActivity.this.a_info = new Rect();
				// Fills the cached rectangle in place through the engine interface.
				SlideAnimationAddActivity.this.mEvInterface.IGetSlideAreaForSlideShow(SlideAnimationAddActivity.this.a_info);
			}
		}
		
		@Override
		public void onPlay(int nType, int nPage)
		{
			// Type 2 is the value this class passes to onPlaySlideShow, so other play requests are
			// ignored here.
			if(nType == 2)
			{
				if(SlideAnimationAddActivity.this.mbFinish)
					return;

				// Plays the given page in the engine. The -1 and false arguments are passed
				// unchanged, and a MSG_CHANGE_SET message follows.
				SlideAPI.getInstance().playSlideShow(2, nPage, -1, false);
				
				SlideAnimationAddActivity.this.mHandler.sendEmptyMessage(MSG_CHANGE_SET);
			}
		}

		@Override
		public void onContinue()
		{
			// Passes the renderer's continue request straight to the engine.
			SlideAPI.getInstance().continueSlideShow();
		}

		@Override
		public void onUpdateSeekBar()
		{
			// nothing
		}
	};

	/**
	 * Click listener of the option popup, built in InitLayer before mMenubar is created.
	 */
	private View.OnClickListener mPopoverListener = null;
	public static final int MSG_CHANGE_SET = 5;
	public static final int MSG_PAGE_SET = 6;
	public static final int MSG_PAGE_NEXT = 7;
	
	/**
	 * Code that makes mHandler call setPreview again.
	 */
	public static final int MSG_SET_PREVIEW = 8;
	
	/**
	 * Any message to this handler calls requestRendering; OnPptSlideAnimationPreview uses it so
	 * the rendering starts from the handler's thread.
	 */
	private Handler renderHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			requestRendering();
		}
	};

    /**
     * Fixed values used only by setPreview: the preview always plays with the previous effect, for
     * 1000 ms and with no delay, whatever the user chose.
     */
    interface SLIDEANIMATION_INTERFACE
    {
        public static final ANIMATION_TRIGGER_TYPE DEFALUT_TRRIGERTYPE_PREVIEW = ANIMATION_TRIGGER_TYPE.WITHEFFECT;
        public static final int DEFALUT_DURATION = 1000;
        public static final int DEFALUT_DELAY = 0;
    }
	/**
	 * Builds a preview request from the current selection. It takes the engine's AnimationInfo at
	 * index 0 as a template and overwrites the effect fields for the active model, then the page,
	 * trigger, timing and emphasis options. previewAnimationInfo returns before the animation
	 * runs; the engine later calls OnPptSlideAnimationPreview.
	 */
	private void setPreview()
	{
        ANIMATION_TRIGGER_TYPE	type		= SLIDEANIMATION_INTERFACE.DEFALUT_TRRIGERTYPE_PREVIEW;
        AnimationInfo preset = SlideAPI.getInstance().getAnimationInfo( 0 );

        // Only the fields of the active model are copied; the fields of the other model keep
        // whatever the template held.
        if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
        {
            preset.oPresetClassType = mPresetClassType;
            preset.oPresetIDType    = mPresetIDType;
            preset.oPresetSubType   = mPresetSubType;
        }
        else
        {
            preset.oAnimationType   = mAnimationType;
            preset.oDirection       = mDirectionType;
            preset.oShapeType       = mShapesType;
            preset.oSpokes          = nSpokesType;
            preset.oPointType       = nVanishingPointType;
            preset.oPreset          = nPresetType;
        }
        // Preview timing comes from SLIDEANIMATION_INTERFACE rather than nDuration and nDelay, so
        // edited durations do not change the preview.
        preset.nPage            = mSlideShowStartPage;
        preset.oTriggerType     = type;
        preset.nDuration        = SLIDEANIMATION_INTERFACE.DEFALUT_DURATION;
        preset.nDelay           = SLIDEANIMATION_INTERFACE.DEFALUT_DELAY;
        // Emphasis options are sent in both models; for effects that do not use them they are NONE
        // after resetOptionValue.
        preset.oTranparent      = nTransparency;
        preset.oScaleX          = nScaleX;
        preset.oScaleY          = nScaleY;
        preset.oAngle           = nAngle;
        preset.nColor           = nColor;
        SlideAPI.getInstance().previewAnimationInfo(preset);
    }
    /*****************************************
    **** Life Cycle Call Back
     *****************************************/
    @Override
    public void ctx_onCreate(Bundle savedInstanceState)
    {
        // Set up order matters: the layout is inflated before InitLayer looks up views, and the
        // engine listener is registered before anything can call back.
        super.ctx_onCreate(savedInstanceState);
        // Chooses the portrait or landscape layout from the screen size; see setLayoutOrientation.
        setLayoutOrientation();

        mEvInterface = EvInterface.getInterface();

        // Registers this activity for engine draw callbacks such as getBitmap and onDrawBitmap.
        EvInterface.getInterface().ISetEngineListener(null, this, null);

        // The preview and the create mode result both use the page the document is showing now.
        mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;

        // get animation params
        Intent intent = getIntent();
        // Create mode is the default when the caller sends no flag.
        mIsCreateMode = citrix.android.content.Intent.getBooleanExtra( intent, "CREATE_MODE", true );
        if( !mIsCreateMode )
        {
            // The index is only read for editing; in create mode mAnimationIndex keeps 0.
            mAnimationIndex = citrix.android.content.Intent.getIntExtra( intent, "ANIMATION_INDEX", 1 );
        }

        // Views must exist before the branch below touches tabs, buttons and radio buttons.
        InitLayer();

        if( !mIsCreateMode )
        {
            // Edit mode copies the stored animation into the fields, then highlights the matching
            // tab, effect, options, color and trigger.
            getTranstionInfo();
            setSelectFromEngine();
        }
        else
        {
            // Create mode starts on the entrance tab with the click trigger and nothing selected,
            // so the done button stays disabled until a choice is made.
            setDefaultTabView();
            setDefaultTriggerTypeView();
        }

        // If the engine still reports a slide show, it is ended with preview parameters, so the
        // preview here starts from a clean state.
        if( SlideAPI.getInstance().isSlideShow( true ) )
        {
            SlideShowData	mSlideShowData = SlideAPI.getInstance().getEmptySlideShowData();
            mSlideShowData.nWidth		= 0;
            mSlideShowData.nHeight		= 0;
            mSlideShowData.nStartPage	= 0;
            mSlideShowData.nDualViewWidth = 0;
            mSlideShowData.nDualViewHeight = 0;
            // All sizes and pages are zero because this request only ends the show.
            mSlideShowData.nPreview = 2;	// 2 for animation preview
            mSlideShowData.bExternalGL = true;
            SlideAPI.getInstance().slideShowEnd( mSlideShowData );
        }
    }

    @Override
    protected void ctx_onDestroy()
    {
        // Releases drawables of the whole view tree, reached through one known button, before the
        // base class tears down the activity.
        if ( ani_enterance_01 != null )
            Utils.unbindDrawables( ani_enterance_01.getRootView() );

    	super.ctx_onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);

		// Each time the window gets focus back, this activity registers itself again as the engine
		// listener.
		if(hasFocus)
        {
            if ( mEvInterface != null )
            {
                mEvInterface.ISetListener(null, this, null );
            }
        }
    }

    /**********************************************************************
    ** clear selection
    **********************************************************************/
    private void clearSelection()
    {
    	// Clears the previous effect choice: hides the option rows and color palette and removes
    	// the highlight. mPrevSelectedBtn keeps its old reference until the caller replaces it.
    	mOptionParentView.setVisibility(View.GONE);
	    mColorPaletLayout.setVisibility(View.GONE);

    	if( mPrevSelectedBtn != null )
    	{
    		mPrevSelectedBtn.setSelected(false);
    	}
    }

    /**********************************************************************
    **  Engine Call Back
    **********************************************************************/

    @Override
    public Bitmap getBitmap( int w, int h, boolean bFullScreen )
    {
        // The engine asks for a drawing bitmap of w by h; it is served from the software surface
        // only while the preview show is running.
        if( mbSlideShow )
        {
            return mSlideImage.getBitmap( w, h );
        }
        return null;
    }
    @Override
    public void onDrawBitmap( int x, int y, int w, int h, int[] buffer )
    {
        // Drawing is ignored until the renderer has started the show. The GL surface is told it is
        // ready either way, then whichever surface is active redraws everything.
        if( mbSlideShow )
        {
            mSlideGLImage.setSlideShowReadyFromEngine();
            if ( m_bIsUseGLES ) mSlideGLImage.drawAllContents();
            else                mSlideImage.drawAllContents();
        }
    }

    /**
     * Click handler of every effect button. It stops a running preview, clears the old option
     * values and selection, highlights the clicked button and sets the effect fields. Effects with
     * options go to setOptionLayout, which also picks default options. It ends by enabling the
     * done button and starting a preview.
     */
    public void onClicks(View view)
    {
    	// A visible GL surface means a preview may be running; it is stopped and the software
    	// surface shown before the selection changes.
    	if( mSlideGLImage.getVisibility() == View.VISIBLE )
    	{
    		SlideAPI.getInstance().stopSlideEffect( SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL );
    		setViewMode(false);
    	}

        // The full reset also clears the direction or sub type, so an option from the previous
        // effect cannot carry over.
        resetOptionValue(true);

        /*****************************************
        **  선택 초기화
         *****************************************/
        clearSelection();

        /*****************************************
         ** 그외 하단 처리.
         *****************************************/

        nTypeCheck = 0;
        // nTypeCheck is cleared before the id check, so effects without options keep kind 0 and
        // get the plain direction caption.
        int id = view.getId();


        // The clicked view is assumed to be an ImageButton; every effect button in BUTTONS is one.
        mPrevSelectedBtn = (ImageButton)view;
        mPrevSelectedBtn.setSelected(true);

        // Effects without an option panel set their class and ID directly here; every other id
        // goes to setOptionLayout.
        if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
        {
            if      ( id == R.id.ico_ani_entrance_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.APPEAR;
            }
            else if ( id == R.id.ico_ani_entrance_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_entrance_10 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.GROW_TURN;
            }
            else if ( id == R.id.ico_ani_entrance_12 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_entrance_13 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_emphasis_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.PULSE;
            }
            else if ( id == R.id.ico_ani_emphasis_03 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.TEETER;
            }
            else if ( id == R.id.ico_ani_emphasis_06 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DESATURATE;
            }
            else if ( id == R.id.ico_ani_emphasis_07 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DARKEN;
            }
            else if ( id == R.id.ico_ani_emphasis_08 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.LIGHTEN;
            }
            else if ( id == R.id.ico_ani_emphasis_11 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.COMPLEMENTARY_COLOR;
            }
            else if ( id == R.id.ico_ani_exit_01 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.DISAPPEAR;
            }
            else if ( id == R.id.ico_ani_exit_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_exit_10 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.SHRINK_TURN;
            }
            else if ( id == R.id.ico_ani_exit_12 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_exit_13 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_route_01 )
            {
                // Path effects exist only in the extended model; the legacy branch below has no
                // case for them.
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.LINEDOWN;
            }
            else if ( id == R.id.ico_ani_route_02 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.OVALDOWN;
            }
            else if ( id == R.id.ico_ani_route_03 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.ROTATEDOWN;
            }
            else if ( id == R.id.ico_ani_route_04 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.BUZZSAW;
            }
            else if ( id == R.id.ico_ani_route_05 )
            {
                mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.PATH;
                mPresetIDType    = ANIMATION_EXT_PRESET_ID_TYPE.REPEATHORIZONTALFIGU;
            }
            else
            {
                // Passing true makes setOptionLayout apply default options and highlight the first
                // option button.
                setOptionLayout(view.getId(), true);
            }
        }
        else
        {
            // Legacy model: the same mapping, written to the preset and animation type fields
            // instead.
            if      ( id == R.id.ico_ani_entrance_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.APPEAR;
            }
            else if ( id == R.id.ico_ani_entrance_02 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_entrance_10 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.GROW_TURN;
            }
            else if ( id == R.id.ico_ani_entrance_12 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_entrance_13 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
                mAnimationType = ANIMATION_TYPE.BOUNCE;
            }
            else if ( id == R.id.ico_ani_emphasis_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.PULSE;
            }
            else if ( id == R.id.ico_ani_emphasis_03 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.TEETER;
            }
            else if ( id == R.id.ico_ani_emphasis_06 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.DESATURATE;
            }
            else if ( id == R.id.ico_ani_emphasis_07 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.DARKEN;
            }
            else if ( id == R.id.ico_ani_emphasis_08 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.LIGHTEN;
            }
            else if ( id == R.id.ico_ani_emphasis_11 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EMPHASIS;
                mAnimationType = ANIMATION_TYPE.COMPLEMENTARY_COLOR;
            }
            else if ( id == R.id.ico_ani_exit_01 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.DISAPPEAR;
            }
            else if ( id == R.id.ico_ani_exit_02 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.FADE;
            }
            else if ( id == R.id.ico_ani_exit_10 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.SHRINK_TURN;
            }
            else if ( id == R.id.ico_ani_exit_12 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.ROTATE;
            }
            else if ( id == R.id.ico_ani_exit_13 )
            {
                nPresetType = ANIMATION_PRESET_TYPE.EXIT;
                mAnimationType = ANIMATION_TYPE.BOUNCE;
            }
            else
            {
                // As in the extended branch, setOptionLayout applies defaults for effects that
                // have options.
                setOptionLayout(view.getId(), true);
            }
        }

        // Enables the done button now that an effect is chosen.
        mActionBar.onCommand( ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE );
        // Previews at once with the defaults chosen above.
        setPreview();
    }

    /**********************************************************************
     ** Request Rendering
     **********************************************************************/
    private void requestRendering()
    {
        // Plays the previewed page on the GL renderer, requests a frame, then makes the GL surface
        // the active one.
        mSlideGLImage.myRenderer.onPlaySlideShow( 2, mSlideShowStartPage );
        mSlideGLImage.requestRender();
        setViewMode(true);
    }

    /**
     * Shows or hides the option container together with each stored panel. When no panel is
     * stored, the container's visibility is left as it was.
     */
    private void setPrevOptionVisibility(boolean visibility)
    {
    	// Iterates both slots; null slots are skipped.
    	for (LinearLayout layout : mPrevOption) {
			if (layout != null) {
				if (visibility) {
					mOptionParentView.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
				} else {
					mOptionParentView.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
				}
			}
		}
    }

    /**
     * Forgets the stored panels without hiding them; setOptionLayout hides them first through
     * setPrevOptionVisibility.
     */
    private void resetPrevOption()
    {
    	for (int i = 0; i < mPrevOption.length; i++) {
			mPrevOption[i] = null;
		}
    }

    /**********************************************************************
    **  Image Button listener용 global 메소드
    **********************************************************************/
    // Returns the index of the button id, or 0 when it is not found.
    private int findOptionButtonIndex( int nId ) {
        // Linear search over 49 ids; for R.id.ico_ani_option_2_fly_01 it returns 8, the first id
        // after the eight fly-in directions.
        for( int i=0; i<OPTION_BUTTONS.length; i++ ) {
            if( OPTION_BUTTONS[i] == nId )
                return i;
        }
        return 0;
    }

    /**
     * Same search over the second row. An id of 0, as passed when an effect has no second row,
     * returns index 0, the circle shape button.
     */
    private int findOption2ButtonIndex( int nId ) {
        for( int i=0; i<OPTION2_BUTTONS.length; i++ ) {
            if( OPTION2_BUTTONS[i] == nId )
                return i;
        }

        return 0;
    }
    /**
     * Removes both option highlights but keeps the references, so findOptionValue can still read
     * the last second-row choice.
     */
    private void optionButtonReset()
    {
    	if( mPrevSelectedOptBtn != null )
        	mPrevSelectedOptBtn.setSelected( false );

        if( mPrevSelectedOptBtn2 != null )
        	mPrevSelectedOptBtn2.setSelected( false );
    }
	

	/**
	 * Opens the option panel of an effect and records it in mPrevOption[0]. With bIsOptionViewRest
	 * true it applies defaults and highlights the first options; with false it highlights the
	 * options that match values already loaded from the engine. In both cases it also sets the
	 * effect's class or preset type, its ID or animation type, and nTypeCheck.
	 */
	private void setOptionLayout(int id, boolean bIsOptionViewRest) {
		// Ids of the default first and second option buttons. They stay 0 when a branch sets none,
		// and a 0 lookup resolves to index 0.
		int firstOpt = 0, secondOpt = 0;
		int nNewOptButtonIdx = -1;
		
		// The array is allocated with the activity, so this always hides the previous panel and
		// clears the slots.
		if(mPrevOption != null) {
			setPrevOptionVisibility(false);
			resetPrevOption();
		}

		// The container is shown first; the color branches hide it again in favour of the palette.
		mOptionParentView.setVisibility(View.VISIBLE);
		
		// Extended preset ids when the animation component is available, legacy animation types otherwise
		if(CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			
			// Extended model. Each branch shows one panel, remembers it, names the default first
			// option and sets the option kind.
			if(id == R.id.ico_ani_entrance_03) {
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				firstOpt = R.id.ico_ani_option_8_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				firstOpt = R.id.ico_ani_option_2_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				firstOpt = R.id.ico_ani_option_split_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				firstOpt = R.id.ico_ani_option_4_fly_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_07) {
				// Shapes set no ID here because in the extended model the ID is the shape itself;
				// setDefaultOptionValue or the stored value supplies CIRCLE, BOX, DIAMOND or PLUS.
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_entrance_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;					

				firstOpt = R.id.ico_ani_option_wheel_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_entrance_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				firstOpt = R.id.ico_ani_option_randombar_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				firstOpt = R.id.ico_ani_option_zoom_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
				nTypeCheck = 4;
			}
			
			else if(id == R.id.ico_ani_emphasis_02) {
				// Color effects use the palette instead of option buttons, so the panel slot holds
				// the palette layout and firstOpt stays 0.
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.COLOR_PULSE;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_04) {
				// Rotate and grow or shrink have a second row (amount or size) but option kind 0,
				// so only the direction caption is shown.
				mOption_rotate_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_rotate_layout;					

				firstOpt = R.id.ico_ani_option_rotate_01;
				secondOpt = R.id.ico_ani_option_rotate_03;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ROTATE;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_05) {
				mOption_scale_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_scale_layout;

				firstOpt = R.id.ico_ani_option_scale_01;
				secondOpt = R.id.ico_ani_option_scale_04;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.GROW_SHRINK;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_09) {
				// Transparency uses kind 7, which gives the amount caption.
				mOption_opacity_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_opacity_layout;

				firstOpt = R.id.ico_ani_option_opacity_01;
				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.TRANSPARENCY;
				nTypeCheck = 7;
			} else if(id == R.id.ico_ani_emphasis_10) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.OBJECT_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_12) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.LINE_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_13) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FILL_COLOR;
				nTypeCheck = 5;
			}
			
			else if(id == R.id.ico_ani_exit_03) {
				// Exit effects reuse the entrance panels; findOptionValue turns the same buttons
				// into mirrored directions.
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT;
				firstOpt = R.id.ico_ani_option_8_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT;
				firstOpt = R.id.ico_ani_option_2_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
				firstOpt = R.id.ico_ani_option_split_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
				firstOpt = R.id.ico_ani_option_4_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_07) {
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_exit_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
				firstOpt = R.id.ico_ani_option_wheel_01;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_exit_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
				firstOpt = R.id.ico_ani_option_randombar_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
				firstOpt = R.id.ico_ani_option_zoom_01;
				nTypeCheck = 4;
			}
			
		} else {
			// Legacy model: the same panels and kinds, written to the preset and animation type
			// fields.
			if(id == R.id.ico_ani_entrance_03) {
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				firstOpt = R.id.ico_ani_option_8_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLY_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				firstOpt = R.id.ico_ani_option_2_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_IN;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				firstOpt = R.id.ico_ani_option_split_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.BREAKS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				firstOpt = R.id.ico_ani_option_4_fly_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WIPE;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_07) {
				// Unlike the extended model, the legacy model has a SHAPES type, and the shape
				// goes into mShapesType.
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.SHAPES;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_entrance_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;					

				firstOpt = R.id.ico_ani_option_wheel_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WHEEL;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_entrance_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				firstOpt = R.id.ico_ani_option_randombar_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.RANDOM_BARS;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_entrance_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				firstOpt = R.id.ico_ani_option_zoom_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.ENTERANCE;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ZOOM;
				nTypeCheck = 4;
			}
			
			else if(id == R.id.ico_ani_emphasis_02) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.COLOR_PULSE;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_04) {
				mOption_rotate_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_rotate_layout;					

				firstOpt = R.id.ico_ani_option_rotate_01;
				secondOpt = R.id.ico_ani_option_rotate_03;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ROTATE;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_05) {
				mOption_scale_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_scale_layout;

				firstOpt = R.id.ico_ani_option_scale_01;
				secondOpt = R.id.ico_ani_option_scale_04;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.GROW_SHRINK;
				nTypeCheck = 0;
			} else if(id == R.id.ico_ani_emphasis_09) {
				mOption_opacity_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_opacity_layout;

				firstOpt = R.id.ico_ani_option_opacity_01;
				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.TRANSPARENCY;
				nTypeCheck = 7;
			} else if(id == R.id.ico_ani_emphasis_10) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.OBJECT_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_12) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.LINE_COLOR;
				nTypeCheck = 5;
			} else if(id == R.id.ico_ani_emphasis_13) {
				mOptionParentView.setVisibility(View.GONE);
				mColorPaletLayout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mColorPaletLayout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FILL_COLOR;
				nTypeCheck = 5;
			}
														
			else if(id == R.id.ico_ani_exit_03) {
				mOption_8_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_8_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLY_OUT;
				firstOpt = R.id.ico_ani_option_8_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_04) {
				mOption_2_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_2_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.FLOAT_OUT;
				firstOpt = R.id.ico_ani_option_2_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_05) {
				mOption_split_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_split_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.BREAKS;
				firstOpt = R.id.ico_ani_option_split_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_06) {
				mOption_4_fly_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_4_fly_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WIPE;
				firstOpt = R.id.ico_ani_option_4_fly_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_07) {
				mOption_shape_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_shape_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.SHAPES;
				firstOpt = R.id.ico_ani_option_shape_01;
				secondOpt = R.id.ico_ani_option_shape_03;
				nTypeCheck = 2;
			} else if(id == R.id.ico_ani_exit_08) {
				mOption_wheel_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_wheel_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.WHEEL;
				firstOpt = R.id.ico_ani_option_wheel_01;
				nTypeCheck = 3;
			} else if(id == R.id.ico_ani_exit_09) {
				mOption_randombar_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_randombar_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.RANDOM_BARS;
				firstOpt = R.id.ico_ani_option_randombar_01;
				nTypeCheck = 1;
			} else if(id == R.id.ico_ani_exit_11) {
				mOption_zoom_layout.setVisibility(View.VISIBLE);
				mPrevOption[0] = mOption_zoom_layout;

				nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.EXIT;
				mAnimationType = SlideAPI.ANIMATION_TYPE.ZOOM;
				firstOpt = R.id.ico_ani_option_zoom_01;
				nTypeCheck = 4;
			}
		}
		
		// New selection: defaults are applied and the first option of each row is highlighted.
		if(bIsOptionViewRest == true) {
			// Color effects start from white, and nColor is read back from the palette so both
			// agree.
			if(nTypeCheck == 5 || nTypeCheck == 6) {
				mColorPalet.setColor(Color.WHITE);
				nColor = mColorPalet.getColor();
			}
			
			// For a fly-in effect firstOpt is ico_ani_option_8_fly_01, which gives index 0.
			nNewOptButtonIdx = findOptionButtonIndex(firstOpt);
			// Defaults are written from the panel just stored in mPrevOption[0], which is why the
			// panel is recorded before this point.
			setDefaultOptionValue();
			
			optionButtonReset();
			mOptionButton[nNewOptButtonIdx].setSelected(true);
			mPrevSelectedOptBtn = mOptionButton[nNewOptButtonIdx];
			// Recomputes the option fields from the highlighted button, the same path a user click
			// takes.
			findOptionValue(mOptionButton[nNewOptButtonIdx].getId());

			// The effect button must already be in mPrevSelectedBtn, which onClicks sets before
			// calling here.
			if(hasSubOptionView()) {
				// For shapes secondOpt is the circle, for rotate the 90 degree amount, for scale
				// the first size.
				nNewOptButtonIdx = findOption2ButtonIndex(secondOpt);
				mOptionButton2[nNewOptButtonIdx].setSelected(true);
				mPrevSelectedOptBtn2 = mOptionButton2[nNewOptButtonIdx];
			}
		} else {
			// Restore path used by setEffectView: highlights the options that match the values
			// loaded from the engine.
			findOptionButtonIndex(firstOpt);
			optionButtonReset();
			
			// setOptionValue indexes button arrays; any exception it throws is dropped here, which
			// leaves the panel without a highlighted option.
			try {
				setOptionValue();
				
				// Color effects show the stored color on the palette.
				if(nTypeCheck == 5 || nTypeCheck == 6) {
					setColorPickerView();
				}
				
			} catch(Exception e) {
			}
		}

		// Captions are set last because they depend on the nTypeCheck value chosen above.
		setOptionTvView();
	}



    /**
     * Reverse of findOptionValue: turns stored option values into highlighted buttons and
     * remembers them as the current selections. The panel in mPrevOption[0] decides which enum is
     * read, so setOptionLayout must run first. Values with no matching button leave that row
     * without a highlight.
     */
    private void setOptionValue()
    {
        // Extended model reads the sub type for directions, spokes and vanishing points, and the
        // ID type for shapes.
        if( CMModelDefine.B.USE_ANIMATION_COMPONENT() ){
            if( mPrevOption[0] == mOption_8_fly_layout )
            {
                // Entrance and exit share this panel, so the "from" value and its mirrored "to"
                // value map to one button; FROM_BOTTOM and TO_TOP both give
                // ico_ani_option_8_fly_01.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_DOWNRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_05);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOMLEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_06);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_07);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT || mPresetSubType== ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPLEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_08);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_2_fly_layout )
            {
                // Float panel: up or down.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_4_fly_layout )
            {
                // Four-way panel; only "from" values are checked here.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_split_layout )
            {
                // Split panel: horizontal or vertical, inward or outward.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_shape_layout )
            {
                // Shape panel has two rows: in or out from the sub type, and the shape from the ID
                // type.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                // The second-row highlight for shapes is independent of the first row.
                if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_03);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_04);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_05);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_06);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
            }
            else if( mPrevOption[0] == mOption_wheel_layout )
            {
                // Wheel panel: the spoke count picks one of five buttons.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_05); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_randombar_layout )
            {
                // Random bars panel: horizontal or vertical.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_zoom_layout )
            {
                // Zoom panel: vanishing point at the object or slide center.
                if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( mPresetSubType == ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_rotate_layout )
            {
                // Rotation direction picks the first-row button (01 clockwise, 02
                // counterclockwise) and the amount picks the second row (03 to 06 for 90, 180,
                // 360, 720); COUNTERCLOCKWISE_180 gives 02 and 04.
                if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_scale_layout )
            {
                // Scale axis picks the first row (01 X only, 02 Y only, 03 both) and the size
                // picks the second row (04 to 07 for SNIPPETY, SMALL, LARGE, HUGE). NORMAL by
                // LARGE gives 02 and 06; pairs outside these twelve leave both rows unhighlighted.
                if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_opacity_layout )
            {
                // Opacity panel: quarter, half, three quarters or full.
                if( nTransparency == ANIMATION_TRANSPARENT_TYPE.QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.HALF) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.FULL) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
        }
        else{
            // Legacy model: same mapping, reading mDirectionType, mShapesType, nSpokesType and
            // nVanishingPointType.
            if( mPrevOption[0] == mOption_8_fly_layout )
            {
                // As in the extended model, a fly-in value and its mirrored fly-out value share
                // one button.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOM || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_LEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOP || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_05);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_06);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_RIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_07);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT || mDirectionType== ANIMATION_DIRECTION_TYPE.TO_TOPLEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_8_fly_08);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_2_fly_layout )
            {
                // Float panel: up or down.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FLOAT_UP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FLOAT_DOWN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_2_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_4_fly_layout )
            {
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_BOTTOM ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_LEFT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_RIGHT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.FROM_TOP ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_4_fly_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_split_layout )
            {
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL_IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_03);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL_OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_split_04);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_shape_layout )
            {
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.IN ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.OUT ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_shape_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                // Legacy shapes are stored in mShapesType rather than in the ID type.
                if( mShapesType == ANIMATION_SHAPE_TYPE.CIRCLE ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_03);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.BOX ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_04);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.DIAMOND ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_05);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
                else if( mShapesType == ANIMATION_SHAPE_TYPE.PLUS ){
                    int id = findOption2ButtonIndex(R.id.ico_ani_option_shape_06);
                    mOptionButton2[id].setSelected(true);
                    mPrevSelectedOptBtn2 = mOptionButton2[id];
                }
            }
            else if( mPrevOption[0] == mOption_wheel_layout )
            {
                // Spoke count lives in its own legacy field.
                if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_1) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_2) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_3) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_4) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nSpokesType == ANIMATION_SPOKES_TYPE.SPOKES_8) { int id = findOptionButtonIndex(R.id.ico_ani_option_wheel_05); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_randombar_layout )
            {
                // Random bars store their direction in mDirectionType in the legacy model.
                if( mDirectionType == ANIMATION_DIRECTION_TYPE.HORIZONTAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_01);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
                else if( mDirectionType == ANIMATION_DIRECTION_TYPE.VERTICAL ){
                    int id = findOptionButtonIndex(R.id.ico_ani_option_randombar_02);
                    mOptionButton[id].setSelected(true);
                    mPrevSelectedOptBtn = mOptionButton[id];
                }
            }
            else if( mPrevOption[0] == mOption_zoom_layout )
            {
                // Vanishing point lives in its own legacy field.
                if( nVanishingPointType == ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nVanishingPointType == ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER ) { int id = findOptionButtonIndex(R.id.ico_ani_option_zoom_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
            else if( mPrevOption[0] == mOption_rotate_layout )
            {
                // Rotation and scale use the same fields in both models, so these blocks repeat
                // the extended ones.
                if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.CLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_03); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
                else if( nAngle == ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720 ) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_rotate_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_rotate_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_scale_layout )
            {
                // Same twelve axis and size pairs as in the extended branch.
                if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.NORMAL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_01); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.NORMAL && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_02); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SNIPPETY && nScaleY == ANIMATION_SCALE_TYPE.SNIPPETY) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_04); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.SMALL && nScaleY == ANIMATION_SCALE_TYPE.SMALL) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_05); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.LARGE && nScaleY == ANIMATION_SCALE_TYPE.LARGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_06); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                } else if (nScaleX == ANIMATION_SCALE_TYPE.HUGE && nScaleY == ANIMATION_SCALE_TYPE.HUGE) {
                    int id1 = findOptionButtonIndex(R.id.ico_ani_option_scale_03); mOptionButton[id1].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id1];
                    int id2 = findOption2ButtonIndex(R.id.ico_ani_option_scale_07); mOptionButton2[id2].setSelected(true); mPrevSelectedOptBtn2 = mOptionButton2[id2];
                }
            }
            else if( mPrevOption[0] == mOption_opacity_layout )
            {
                // Same four opacity steps as in the extended branch.
                if( nTransparency == ANIMATION_TRANSPARENT_TYPE.QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_01); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.HALF) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_02); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_03); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
                else if( nTransparency == ANIMATION_TRANSPARENT_TYPE.FULL) { int id = findOptionButtonIndex(R.id.ico_ani_option_opacity_04); mOptionButton[id].setSelected(true); mPrevSelectedOptBtn = mOptionButton[id]; }
            }
        }
    } // animation
																		// rotation
																		// type

	// option TextView를 설정한다.
	private void setOptionTvView() {
		// Both captions are hidden first, so each branch only shows what it needs.
		mOption1Tv.setVisibility(View.GONE);
		mOption2Tv.setVisibility(View.GONE);
		// 옵션 2개 짜리
		if (nTypeCheck == 2 || nTypeCheck == 8 || nTypeCheck == 9) {
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption2Tv.setVisibility(View.VISIBLE);
			// Kind 2 (shapes) labels the rows direction and shape.
			if (nTypeCheck == 2) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.slide_ani_ico_entrance_07);
			} else if (nTypeCheck == 8) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.slide_ani_option_amount);
			} else if (nTypeCheck == 9) {
				mOption1Tv.setText(R.string.dm_sort_direction);
				mOption2Tv.setText(R.string.dm_size);
			}
		}

		// 옵션 1개짜리
		else if (nTypeCheck == 5 || nTypeCheck == 6) {
			// Color effects label the single row with the sequence string.
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.slide_ani_option_sequence);
		} else if (nTypeCheck == 7) {
			// Transparency labels its row as an amount.
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.slide_ani_option_amount);
		}
		// direction option only
		else {
			// Kinds 0, 1, 3 and 4 land here and show only the direction caption.
			mOption1Tv.setVisibility(View.VISIBLE);
			mOption1Tv.setText(R.string.dm_sort_direction);
		}
	}

	// 공통으로 쓰이는 option 값 셋팅.
	private void resetOptionValue(boolean bResetAll) {
		// The only call in this class passes true, clearing the direction and sub type along with
		// the rest.
		if (bResetAll) {
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
			mDirectionType = ANIMATION_DIRECTION_TYPE.NONE;
		}

		// Shape, spokes and vanishing point go back to NONE so an effect without that option sends
		// NONE.
		mShapesType = ANIMATION_SHAPE_TYPE.NONE;
		nSpokesType = ANIMATION_SPOKES_TYPE.NONE;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.NONE;

		// Emphasis options go back to NONE for the same reason.
		nTransparency = ANIMATION_TRANSPARENT_TYPE.NONE;
		nAngle = ANIMATION_ROTATE_TYPE.NONE;
		nScaleX = ANIMATION_SCALE_TYPE.NONE;
		nScaleY = ANIMATION_SCALE_TYPE.NONE;
	}

	// 기본 값 setting 소스.
	private void setDefaultOptionValue() {
		// Defaults for a newly picked effect, keyed by the panel stored in mPrevOption[0]; the
		// panel must be set before this is called.
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// 3) 옵션 값을 디폴트로 셋팅한다.
			if (mPrevOption[0] == mOption_8_fly_layout) {
				// The fly panel default depends on whether the legacy type is FLY_IN or FLY_OUT:
				// FROM_BOTTOM or TO_TOP.
				if (mAnimationType == ANIMATION_TYPE.FLY_IN)
					mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				else if (mAnimationType == ANIMATION_TYPE.FLY_OUT)
					mDirectionType = ANIMATION_DIRECTION_TYPE.TO_TOP;
			} else if (mPrevOption[0] == mOption_2_fly_layout) {
				// Each extended default is the first button of its panel; for float that is
				// FLOAT_UP.
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			} else if (mPrevOption[0] == mOption_4_fly_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			} else if (mPrevOption[0] == mOption_split_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			} else if (mPrevOption[0] == mOption_shape_layout) {
				// Shapes default to an inward circle, which sets both the sub type and the ID.
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
				mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			} else if (mPrevOption[0] == mOption_wheel_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			} else if (mPrevOption[0] == mOption_randombar_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			} else if (mPrevOption[0] == mOption_zoom_layout) {
				mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			} else if (mPrevOption[0] == mOption_rotate_layout) {
				// Emphasis defaults: clockwise 90 degrees, X only at SNIPPETY size, a quarter
				// transparency.
				nAngle = ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
			} else if (mPrevOption[0] == mOption_scale_layout) {
				nScaleX = ANIMATION_SCALE_TYPE.SNIPPETY;
				nScaleY = ANIMATION_SCALE_TYPE.NORMAL;
			} else if (mPrevOption[0] == mOption_opacity_layout) {
				nTransparency = ANIMATION_TRANSPARENT_TYPE.QUARTER;
			}
		} else {
			// 3) 옵션 값을 디폴트로 셋팅한다.
			if (mPrevOption[0] == mOption_8_fly_layout) {
				// Legacy defaults mirror the extended ones in the legacy fields.
				if (mAnimationType == ANIMATION_TYPE.FLY_IN)
					mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				else if (mAnimationType == ANIMATION_TYPE.FLY_OUT)
					mDirectionType = ANIMATION_DIRECTION_TYPE.TO_TOP;
			} else if (mPrevOption[0] == mOption_2_fly_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
			} else if (mPrevOption[0] == mOption_4_fly_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
			} else if (mPrevOption[0] == mOption_split_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
			} else if (mPrevOption[0] == mOption_shape_layout) {
				// Legacy shapes default to IN and CIRCLE in separate fields.
				mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
				mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
			} else if (mPrevOption[0] == mOption_wheel_layout) {
				nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
			} else if (mPrevOption[0] == mOption_randombar_layout) {
				mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
			} else if (mPrevOption[0] == mOption_zoom_layout) {
				nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
			} else if (mPrevOption[0] == mOption_rotate_layout) {
				nAngle = ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
			} else if (mPrevOption[0] == mOption_scale_layout) {
				nScaleX = ANIMATION_SCALE_TYPE.SNIPPETY;
				nScaleY = ANIMATION_SCALE_TYPE.NORMAL;
			} else if (mPrevOption[0] == mOption_opacity_layout) {
				nTransparency = ANIMATION_TRANSPARENT_TYPE.QUARTER;
			}
		}
	}

    protected void InitLayer() {
        // ActionBar
        // Edit mode 일때.
        if (mIsCreateMode == false) {
            // Edit and create modes use different action bar types; the bar then starts disabled
            // until something changes.
            mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SLIDE_ANIMATION_EDIT, GUIStyleInfo.StyleType.eSlide);
        } else {
            mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SLIDE_ANIMATION_ADD, GUIStyleInfo.StyleType.eSlide);
        }
        mActionBar.show();
        // The done button stays disabled until an effect, option or trigger is picked.
        mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);

        // TypeCheck를 전체 해주어야 한다.
        mPopoverListener = new View.OnClickListener() {

            // Handles a pick in the options popup. Item view ids are enum ordinals set by
            // TranSitionPopupMenu.show, so values()[id] maps the view back to its enum.
            @Override
            public void onClick(View v) {
                // 초기화.
                for (int i = 0; i < mMenubar.mLinearlayout.getChildCount(); i++) {
                    /* item별 setSelected() */
                    mMenubar.mLinearlayout.getChildAt(i).setSelected(false);
                }

                // The extended model stores every direction, spoke and vanishing point in the sub
                // type; the current option kind decides how the id is read.
                if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
                    switch (nTypeCheck) {
                        case 1:
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                        case 2:
                            // For shapes, the ordinals of IN and OUT are sub types and every other
                            // id is read as a shape ID.
                            if (v.getId() == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal() || v.getId() == SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal()) {
                                mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            } else
                                mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[v.getId()];
                            break;
                        case 3:
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                        case 4:
                            mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[v.getId()];
                            break;
                    }
                } else {
                    switch (nTypeCheck) {
                        case 1:
                            // Legacy model writes into the matching legacy field for each option
                            // kind.
                            mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[v.getId()];
                            break;
                        case 2:
                            // As in the extended branch, IN and OUT set the direction and anything
                            // else sets the shape.
                            if (v.getId() == SlideAPI.ANIMATION_DIRECTION_TYPE.IN.ordinal() || v.getId() == SlideAPI.ANIMATION_DIRECTION_TYPE.OUT.ordinal()) {
                                mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[v.getId()];
                            } else
                                mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.values()[v.getId()];
                            break;
                        case 3:
                            nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.values()[v.getId()];
                            break;
                        case 4:
                            nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[v.getId()];
                            break;
                    }
                }
                // The picked item is highlighted, the option kind goes back to 0, and the popup
                // closes.
                v.setSelected(true);
                SlideAnimationAddActivity.this.nTypeCheck = 0;
                mMenubar.dismiss();
            }
        };

        // Cached view references; InitLayer runs again after a configuration change on API 26 and
        // later, so these are refreshed from the new layout.
        mRootView = (LinearLayout) findViewById(R.id.root_view);
        ani_enterance_01 = (ImageButton) findViewById(R.id.ico_ani_entrance_01);
        ani_enterance_02 = (ImageButton) findViewById(R.id.ico_ani_entrance_02);
        ani_enterance_03 = (ImageButton) findViewById(R.id.ico_ani_entrance_03);
        ani_enterance_04 = (ImageButton) findViewById(R.id.ico_ani_entrance_04);
        ani_enterance_05 = (ImageButton) findViewById(R.id.ico_ani_entrance_05);
        ani_enterance_06 = (ImageButton) findViewById(R.id.ico_ani_entrance_06);
        ani_enterance_07 = (ImageButton) findViewById(R.id.ico_ani_entrance_07);
        ani_enterance_08 = (ImageButton) findViewById(R.id.ico_ani_entrance_08);
        ani_enterance_09 = (ImageButton) findViewById(R.id.ico_ani_entrance_09);
        ani_enterance_10 = (ImageButton) findViewById(R.id.ico_ani_entrance_10);
        ani_enterance_11 = (ImageButton) findViewById(R.id.ico_ani_entrance_11);
        ani_enterance_12 = (ImageButton) findViewById(R.id.ico_ani_entrance_12);
        ani_enterance_13 = (ImageButton) findViewById(R.id.ico_ani_entrance_13);

        // Emphasis Setting
        ani_emphasis_01 = (ImageButton) findViewById(R.id.ico_ani_emphasis_01);
        ani_emphasis_02 = (ImageButton) findViewById(R.id.ico_ani_emphasis_02);
        ani_emphasis_03 = (ImageButton) findViewById(R.id.ico_ani_emphasis_03);
        ani_emphasis_04 = (ImageButton) findViewById(R.id.ico_ani_emphasis_04);
        ani_emphasis_05 = (ImageButton) findViewById(R.id.ico_ani_emphasis_05);
        ani_emphasis_06 = (ImageButton) findViewById(R.id.ico_ani_emphasis_06);
        ani_emphasis_07 = (ImageButton) findViewById(R.id.ico_ani_emphasis_07);
        ani_emphasis_08 = (ImageButton) findViewById(R.id.ico_ani_emphasis_08);
        ani_emphasis_09 = (ImageButton) findViewById(R.id.ico_ani_emphasis_09);
        ani_emphasis_10 = (ImageButton) findViewById(R.id.ico_ani_emphasis_10);
        ani_emphasis_11 = (ImageButton) findViewById(R.id.ico_ani_emphasis_11);
        ani_emphasis_12 = (ImageButton) findViewById(R.id.ico_ani_emphasis_12);
        ani_emphasis_13 = (ImageButton) findViewById(R.id.ico_ani_emphasis_13);

        // Exit Setting
        ani_exit_01 = (ImageButton) findViewById(R.id.ico_ani_exit_01);
        ani_exit_02 = (ImageButton) findViewById(R.id.ico_ani_exit_02);
        ani_exit_03 = (ImageButton) findViewById(R.id.ico_ani_exit_03);
        ani_exit_04 = (ImageButton) findViewById(R.id.ico_ani_exit_04);
        ani_exit_05 = (ImageButton) findViewById(R.id.ico_ani_exit_05);
        ani_exit_06 = (ImageButton) findViewById(R.id.ico_ani_exit_06);
        ani_exit_07 = (ImageButton) findViewById(R.id.ico_ani_exit_07);
        ani_exit_08 = (ImageButton) findViewById(R.id.ico_ani_exit_08);
        ani_exit_09 = (ImageButton) findViewById(R.id.ico_ani_exit_09);
        ani_exit_10 = (ImageButton) findViewById(R.id.ico_ani_exit_10);
        ani_exit_11 = (ImageButton) findViewById(R.id.ico_ani_exit_11);
        ani_exit_12 = (ImageButton) findViewById(R.id.ico_ani_exit_12);
        ani_exit_13 = (ImageButton) findViewById(R.id.ico_ani_exit_13);

        ani_route_01 = (ImageButton) findViewById(R.id.ico_ani_route_01);
        ani_route_02 = (ImageButton) findViewById(R.id.ico_ani_route_02);
        ani_route_03 = (ImageButton) findViewById(R.id.ico_ani_route_03);
        ani_route_04 = (ImageButton) findViewById(R.id.ico_ani_route_04);
        ani_route_05 = (ImageButton) findViewById(R.id.ico_ani_route_05);

        // Tab content layouts and tab headers used by setTabView, onTabclick and the instance
        // state methods.
        mEntrance_layout = (LinearLayout) findViewById(R.id.slide_animation_appeal_layout);
        mEmphasis_layout = (LinearLayout) findViewById(R.id.slide_animation_emphasis_layout);
        mExit_layout = (LinearLayout) findViewById(R.id.slide_animation_exit_layout);
        mRoute_layout = (LinearLayout) findViewById(R.id.slide_animation_route_layout);

        mTabEntrance = (Button) findViewById(R.id.slide_animation_appeal);
        mTabEmphasis = (Button) findViewById(R.id.slide_animation_emphasis);
        mTabExit = (Button) findViewById(R.id.slide_animation_exit);
        mTabRoute = (Button) findViewById(R.id.slide_animation_route);

        // The palette gets this activity through setCommonInterface before its change handler is
        // set below.
        mColorPaletLayout = (LinearLayout) findViewById(R.id.ico_ani_option_colorpicker_layout);
        mColorPalet = (SlideAnimationAddColorPalette) findViewById(R.id.slide_animation_color_palette);
        mColorPalet.setCommonInterface(this);

        // Option container, panels and captions used by setOptionLayout and the option value
        // methods.
        mOptionParentView = (LinearLayout) findViewById(R.id.ico_ani_option_direction_layout);
        mOption_8_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_8_fly_layout);
        mOption_2_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_2_fly_layout);
        mOption_4_fly_layout = (LinearLayout) findViewById(R.id.ico_ani_option_4_fly_layout);
        mOption_split_layout = (LinearLayout) findViewById(R.id.ico_ani_option_split_layout);
        mOption_shape_layout = (LinearLayout) findViewById(R.id.ico_ani_option_shape_layout);
        mOption_wheel_layout = (LinearLayout) findViewById(R.id.ico_ani_option_wheel_layout);
        mOption_randombar_layout = (LinearLayout) findViewById(R.id.ico_ani_option_randombar_layout);
        mOption_zoom_layout = (LinearLayout) findViewById(R.id.ico_ani_option_zoom_layout);
        mOption_rotate_layout = (LinearLayout) findViewById(R.id.ico_ani_option_rotate_layout);
        mOption_scale_layout = (LinearLayout) findViewById(R.id.ico_ani_option_scale_layout);
        mOption_opacity_layout = (LinearLayout) findViewById(R.id.ico_ani_option_opacity_layout);
        // Captions filled by setOptionTvView.
        mOption1Tv = (TextView) findViewById(R.id.ico_slide_animation_option_direction_txt);
        mOption2Tv = (TextView) findViewById(R.id.ico_slide_animation_option_diagram_txt);

        // Trigger radio buttons; onCheckedChanged and onChecked both write nTriggerType from them.
        mSelect = (RadioButton) findViewById(R.id.slide_ani_effec1);
        mNext_effect = (RadioButton) findViewById(R.id.slide_ani_effec2);
        mBefre_effect = (RadioButton) findViewById(R.id.slide_ani_effec3);
        mGroup = (RadioGroup) findViewById(R.id.slide_ani_group);

        // Changes in the trigger group reach onCheckedChanged.
        mGroup.setOnCheckedChangeListener(this);

        // Fills the button arrays in the order of the id arrays, which the index lookups depend
        // on.
        for (int i = 0; i < OPTION_BUTTONS.length; ++i) {
            mOptionButton[i] = (ImageButton) findViewById(OPTION_BUTTONS[i]);
        }
        for (int i = 0; i < OPTION2_BUTTONS.length; ++i) {
            mOptionButton2[i] = (ImageButton) findViewById(OPTION2_BUTTONS[i]);
        }

        // Runs when the palette color changes: stores the color, stops the running effect and
        // previews again.
        mColorPalet.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                nColor = mColorPalet.getColor();
                // END_WAITING is used here, while button handlers use NORMAL.
                SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);

                // The palette stays disabled until OnPptSlideAnimationPreview enables it, so a
                // second pick cannot start another preview before the engine answers.
                mColorPalet.setEnabled(false);

                setPreview();

                return true;
            }

        });

        // default 값 설정
        mColorPalet.setColor(0xffffffff);
        // Popup created with menu type 0 and the option listener built above.
        mMenubar = new TranSitionPopupMenu(this, 0, mPopoverListener);
        // Both preview surfaces are found by id; the software one starts hidden and sits in the
        // media overlay layer above the GL one.
        mSlideGLImage = (SlideShowGLSurfaceView) findViewById(R.id.slide_preview_gl_image);
        mSlideImage = (SlideShowSurfaceView) findViewById(R.id.slide_preview_image);
        // setZOrderMediaOverlay(true) draws this surface above other surface views in the window,
        // so it can cover the GL preview when shown.
        mSlideImage.setZOrderMediaOverlay(true);
        mSlideImage.setVisibility(View.INVISIBLE);
        // Each surface gets its listener, and the GL renderer gets the listener that starts and
        // plays the engine's show.
        mSlideGLImage.setSlideShowSurfaceViewListener(mSlideShowGLSurfaceViewListener);
        mSlideImage.setSlideShowSurfaceViewListener(mSlideShowSurfaceViewListener);
        mSlideGLImage.myRenderer.setSlideShowGLRendererListener(mSlideShowGLRendererListener);
    }

    private void getTranstionInfo() {
        // Loads the stored animation at mAnimationIndex and copies both the extended and the
        // legacy fields, whichever model is active.
        SlideAPI.AnimationInfo animationInfo = SlideAPI.getInstance().getAnimationInfo(mAnimationIndex);

        mPresetClassType = animationInfo.oPresetClassType;
        mPresetIDType = animationInfo.oPresetIDType;
        mPresetSubType = animationInfo.oPresetSubType;
        mAnimationType = animationInfo.oAnimationType;
        mDirectionType = animationInfo.oDirection;
        mShapesType = animationInfo.oShapeType;
        nSpokesType = animationInfo.oSpokes;
        nVanishingPointType = animationInfo.oPointType;
        nPresetType = animationInfo.oPreset;
        nTriggerType = animationInfo.oTriggerType;
        // The engine value is cast to int, so only its low 32 bits are kept as the color.
        nColor = (int) animationInfo.nColor;
        nTransparency = animationInfo.oTranparent;
        nScaleX = animationInfo.oScaleX;
        nScaleY = animationInfo.oScaleY;
        // Duration and delay are kept so the result can pass them back unchanged.
        nDuration = animationInfo.nDuration;
        nDelay = animationInfo.nDelay;
        nAngle = animationInfo.oAngle;
    }

    private void setSelectFromEngine() {
        // Order matters: the tab first, then the effect, which may open its option panel, then the
        // color and the trigger.
        setTabView();
        setEffectView();
        setColorPickerView();
        setTriggerTypeView();
    }

    private void setDefaultTabView() {
        // Create mode opens on the entrance tab.
        mTabEntrance.setSelected(true);
        mEntrance_layout.setVisibility(View.VISIBLE);
    }

    private void setTabView() {
        // Hides every tab, then shows the one that holds the stored effect.
        mEntrance_layout.setVisibility(View.GONE);
        mEmphasis_layout.setVisibility(View.GONE);
        mExit_layout.setVisibility(View.GONE);
        mRoute_layout.setVisibility(View.GONE);
        // Extended model: emphasis, exit and path have their own tabs; anything else opens
        // entrance.
        if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
            if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS) {
                mTabEmphasis.setSelected(true);
                mEmphasis_layout.setVisibility(View.VISIBLE);
            } else if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT) {
                mTabExit.setSelected(true);
                mExit_layout.setVisibility(View.VISIBLE);
            } else if (mPresetClassType == SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.PATH) {
                mTabRoute.setSelected(true);
                mRoute_layout.setVisibility(View.VISIBLE);
            } else {
                mTabEntrance.setSelected(true);
                mEntrance_layout.setVisibility(View.VISIBLE);
            }
        } else {
            // Legacy model has no path case, so a stored path effect opens the entrance tab.
            if (nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EMPHASIS) {
                mTabEmphasis.setSelected(true);
                mEmphasis_layout.setVisibility(View.VISIBLE);
            } else if (nPresetType == SlideAPI.ANIMATION_PRESET_TYPE.EXIT) {
                mTabExit.setSelected(true);
                mExit_layout.setVisibility(View.VISIBLE);
            } else {
                mTabEntrance.setSelected(true);
                mEntrance_layout.setVisibility(View.VISIBLE);
            }
        }
    }

        ////////////////////////////////////////////////////////////////////////////////
        // Init View
        ////////////////////////////////////////////////////////////////////////////////

          
          // 애니메이션 팝업 <선택>
          private void setEffectView()
          {
              // Extended model: finds the button of the stored class and ID.
              if ( CMModelDefine.B.USE_ANIMATION_COMPONENT())
              {
            	   // Enterance
                   if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE )
                   {
                       // All four shape IDs map to the one shapes button, because the shape is
                       // chosen in its option panel.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.APPEAR )
                           mPrevSelectedBtn = ani_enterance_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FADE )
                           mPrevSelectedBtn = ani_enterance_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN )
                           mPrevSelectedBtn = ani_enterance_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN )
                           mPrevSelectedBtn = ani_enterance_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BREAKS )
                           mPrevSelectedBtn = ani_enterance_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WIPE )
                           mPrevSelectedBtn = ani_enterance_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS )
                           mPrevSelectedBtn = ani_enterance_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WHEEL )
                           mPrevSelectedBtn = ani_enterance_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS )
                           mPrevSelectedBtn = ani_enterance_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.GROW_TURN )
                           mPrevSelectedBtn = ani_enterance_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ZOOM )
                           mPrevSelectedBtn = ani_enterance_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_enterance_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE )
                           mPrevSelectedBtn = ani_enterance_13;
                   }
                   // Emphasis
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS )
                   {
                       // Emphasis IDs map one to one onto the emphasis buttons.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PULSE )
                           mPrevSelectedBtn = ani_emphasis_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.COLOR_PULSE )
                           mPrevSelectedBtn = ani_emphasis_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.TEETER )
                           mPrevSelectedBtn = ani_emphasis_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_emphasis_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.GROW_SHRINK )
                           mPrevSelectedBtn = ani_emphasis_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DESATURATE )
                           mPrevSelectedBtn = ani_emphasis_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DARKEN )
                           mPrevSelectedBtn = ani_emphasis_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LIGHTEN )
                           mPrevSelectedBtn = ani_emphasis_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.TRANSPARENCY )
                           mPrevSelectedBtn = ani_emphasis_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.OBJECT_COLOR )
                           mPrevSelectedBtn = ani_emphasis_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.COMPLEMENTARY_COLOR )
                           mPrevSelectedBtn = ani_emphasis_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LINE_COLOR )
                           mPrevSelectedBtn = ani_emphasis_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FILL_COLOR )
                           mPrevSelectedBtn = ani_emphasis_13;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BRUSH_COLOR )
                           mPrevSelectedBtn = ani_emphasis_14;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FONT_COLOR )
                           mPrevSelectedBtn = ani_emphasis_15;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.UNDERLINE )
                           mPrevSelectedBtn = ani_emphasis_16;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOLD_FLASH )
                           mPrevSelectedBtn = ani_emphasis_17;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOLD_REVEAL )
                           mPrevSelectedBtn = ani_emphasis_18;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WAVES )
                           mPrevSelectedBtn = ani_emphasis_19;
                   }
                   // Exit
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT )
                   {
                       // Exit IDs map like entrance, with the four shape IDs again sharing one
                       // button.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DISAPPEAR )
                           mPrevSelectedBtn = ani_exit_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FADE )
                           mPrevSelectedBtn = ani_exit_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT )
                           mPrevSelectedBtn = ani_exit_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT )
                           mPrevSelectedBtn = ani_exit_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BREAKS )
                           mPrevSelectedBtn = ani_exit_05;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WIPE )
                           mPrevSelectedBtn = ani_exit_06;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOX )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.PLUS )
                           mPrevSelectedBtn = ani_exit_07;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.WHEEL )
                           mPrevSelectedBtn = ani_exit_08;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS )
                           mPrevSelectedBtn = ani_exit_09;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.SHRINK_TURN )
                           mPrevSelectedBtn = ani_exit_10;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ZOOM )
                           mPrevSelectedBtn = ani_exit_11;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATE )
                           mPrevSelectedBtn = ani_exit_12;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BOUNCE )
                           mPrevSelectedBtn = ani_exit_13;
                   }
                   // Path
                   else if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.PATH )
                   {
                       // Path IDs map onto the five route buttons.
                       if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.LINEDOWN )
                           mPrevSelectedBtn = ani_route_01;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.OVALDOWN )
                           mPrevSelectedBtn = ani_route_02;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.ROTATEDOWN )
                           mPrevSelectedBtn = ani_route_03;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.BUZZSAW )
                           mPrevSelectedBtn = ani_route_04;
                       else if( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.REPEATHORIZONTALFIGU )
                           mPrevSelectedBtn = ani_route_05;
                   }
              }
            else
            {
                 // Legacy model: the same lookup from preset and animation type; SHAPES needs a
                 // single case here.
                 if(nPresetType==ANIMATION_PRESET_TYPE.ENTERANCE)
                 {
                     if( mAnimationType == ANIMATION_TYPE.APPEAR )
                         mPrevSelectedBtn = ani_enterance_01;
                     else if( mAnimationType == ANIMATION_TYPE.FADE )
                         mPrevSelectedBtn = ani_enterance_02;
                     else if( mAnimationType == ANIMATION_TYPE.FLY_IN )
                         mPrevSelectedBtn = ani_enterance_03;
                     else if( mAnimationType == ANIMATION_TYPE.FLOAT_IN )
                         mPrevSelectedBtn = ani_enterance_04;
                     else if( mAnimationType == ANIMATION_TYPE.BREAKS )
                         mPrevSelectedBtn = ani_enterance_05;
                     else if( mAnimationType == ANIMATION_TYPE.WIPE )
                         mPrevSelectedBtn = ani_enterance_06;
                     else if( mAnimationType == ANIMATION_TYPE.SHAPES )
                         mPrevSelectedBtn = ani_enterance_07;
                     else if( mAnimationType == ANIMATION_TYPE.WHEEL )
                         mPrevSelectedBtn = ani_enterance_08;
                     else if( mAnimationType == ANIMATION_TYPE.RANDOM_BARS )
                         mPrevSelectedBtn = ani_enterance_09;
                     else if( mAnimationType == ANIMATION_TYPE.GROW_TURN )
                         mPrevSelectedBtn = ani_enterance_10;
                     else if( mAnimationType == ANIMATION_TYPE.ZOOM )
                         mPrevSelectedBtn = ani_enterance_11;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_enterance_12;
                     else if( mAnimationType == ANIMATION_TYPE.BOUNCE )
                         mPrevSelectedBtn = ani_enterance_13;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.EMPHASIS)
                 {
                     if( mAnimationType == ANIMATION_TYPE.PULSE )
                         mPrevSelectedBtn = ani_emphasis_01;
                     else if( mAnimationType == ANIMATION_TYPE.COLOR_PULSE )
                         mPrevSelectedBtn = ani_emphasis_02;
                     else if( mAnimationType == ANIMATION_TYPE.TEETER )
                         mPrevSelectedBtn = ani_emphasis_03;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_emphasis_04;
                     else if( mAnimationType == ANIMATION_TYPE.GROW_SHRINK )
                         mPrevSelectedBtn = ani_emphasis_05;
                     else if( mAnimationType == ANIMATION_TYPE.DESATURATE )
                         mPrevSelectedBtn = ani_emphasis_06;
                     else if( mAnimationType == ANIMATION_TYPE.DARKEN )
                         mPrevSelectedBtn = ani_emphasis_07;
                     else if( mAnimationType == ANIMATION_TYPE.LIGHTEN )
                         mPrevSelectedBtn = ani_emphasis_08;
                     else if( mAnimationType == ANIMATION_TYPE.TRANSPARENCY )
                         mPrevSelectedBtn = ani_emphasis_09;
                     else if( mAnimationType == ANIMATION_TYPE.OBJECT_COLOR )
                         mPrevSelectedBtn = ani_emphasis_10;
                     else if( mAnimationType == ANIMATION_TYPE.COMPLEMENTARY_COLOR )
                         mPrevSelectedBtn = ani_emphasis_11;
                     else if( mAnimationType == ANIMATION_TYPE.LINE_COLOR )
                         mPrevSelectedBtn = ani_emphasis_12;
                     else if( mAnimationType == ANIMATION_TYPE.FILL_COLOR )
                         mPrevSelectedBtn = ani_emphasis_13;
                     else if( mAnimationType == ANIMATION_TYPE.BRUSH_COLOR )
                         mPrevSelectedBtn = ani_emphasis_14;
                     else if( mAnimationType == ANIMATION_TYPE.FONT_COLOR )
                         mPrevSelectedBtn = ani_emphasis_15;
                     else if( mAnimationType == ANIMATION_TYPE.UNDERLINE )
                         mPrevSelectedBtn = ani_emphasis_16;
                     else if( mAnimationType == ANIMATION_TYPE.BOLD_FLASH )
                         mPrevSelectedBtn = ani_emphasis_17;
                     else if( mAnimationType == ANIMATION_TYPE.BOLD_REVEAL )
                         mPrevSelectedBtn = ani_emphasis_18;
                     else if( mAnimationType == ANIMATION_TYPE.WAVES )
                         mPrevSelectedBtn = ani_emphasis_19;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.EXIT)
                 {
                     if( mAnimationType == ANIMATION_TYPE.DISAPPEAR )
                         mPrevSelectedBtn = ani_exit_01;
                     else if( mAnimationType == ANIMATION_TYPE.FADE )
                         mPrevSelectedBtn = ani_exit_02;
                     else if( mAnimationType == ANIMATION_TYPE.FLY_OUT )
                         mPrevSelectedBtn = ani_exit_03;
                     else if( mAnimationType == ANIMATION_TYPE.FLOAT_OUT )
                         mPrevSelectedBtn = ani_exit_04;
                     else if( mAnimationType == ANIMATION_TYPE.BREAKS )
                         mPrevSelectedBtn = ani_exit_05;
                     else if( mAnimationType == ANIMATION_TYPE.WIPE )
                         mPrevSelectedBtn = ani_exit_06;
                     else if( mAnimationType == ANIMATION_TYPE.SHAPES )
                         mPrevSelectedBtn = ani_exit_07;
                     else if( mAnimationType == ANIMATION_TYPE.WHEEL )
                         mPrevSelectedBtn = ani_exit_08;
                     else if( mAnimationType == ANIMATION_TYPE.RANDOM_BARS )
                         mPrevSelectedBtn = ani_exit_09;
                     else if( mAnimationType == ANIMATION_TYPE.SHRINK_TURN )
                         mPrevSelectedBtn = ani_exit_10;
                     else if( mAnimationType == ANIMATION_TYPE.ZOOM )
                         mPrevSelectedBtn = ani_exit_11;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATE )
                         mPrevSelectedBtn = ani_exit_12;
                     else if( mAnimationType == ANIMATION_TYPE.BOUNCE )
                         mPrevSelectedBtn = ani_exit_13;
                 }
                 else if(nPresetType==ANIMATION_PRESET_TYPE.PATH)
                 {
                     if( mAnimationType == ANIMATION_TYPE.LINEDOWN )
                         mPrevSelectedBtn = ani_route_01;
                     else if( mAnimationType == ANIMATION_TYPE.OVALDOWN )
                         mPrevSelectedBtn = ani_route_02;
                     else if( mAnimationType == ANIMATION_TYPE.ROTATEDOWN )
                         mPrevSelectedBtn = ani_route_03;
                     else if( mAnimationType == ANIMATION_TYPE.BUZZSAW )
                         mPrevSelectedBtn = ani_route_04;
                     else if( mAnimationType == ANIMATION_TYPE.REPEATHORIZONTALFIGU )
                         mPrevSelectedBtn = ani_route_05;
                 }
             }



                // When no button matches the stored effect, nothing is highlighted and no option
                // panel opens.
                if ( mPrevSelectedBtn == null )
                {
                    return;
                }

                mPrevSelectedBtn.setSelected( true );
		    // Effects with options reopen their panel in restore mode, so stored option values are
		    // highlighted instead of defaults.
		    if ( hasOptionView() ) {
			    int nAni = mPrevSelectedBtn.getId();
			    setOptionLayout(nAni, false);
		    }
	    }

    private void setColorPickerView() {
        // Shows the stored or current color on the palette.
        mColorPalet.setColor( nColor );
    }

    // Effects listed here have no option view.
    private boolean hasOptionView() {
        // Reads the highlighted effect button, which must not be null.
        int viewId = mPrevSelectedBtn.getId();

        switch ( viewId ) {
        case R.id.ico_ani_entrance_01 :
        case R.id.ico_ani_entrance_02 :
        case R.id.ico_ani_entrance_10 :
        case R.id.ico_ani_entrance_12 :
        case R.id.ico_ani_entrance_13 :

        case R.id.ico_ani_emphasis_01 :
        case R.id.ico_ani_emphasis_03 :
        case R.id.ico_ani_emphasis_06 :
        case R.id.ico_ani_emphasis_07 :
        case R.id.ico_ani_emphasis_08 :
        case R.id.ico_ani_emphasis_11 :

        case R.id.ico_ani_exit_01 :
        case R.id.ico_ani_exit_02 :
        case R.id.ico_ani_exit_10 :
        case R.id.ico_ani_exit_12 :
        case R.id.ico_ani_exit_13 :

            // The listed effects have no options; every other button, route buttons included,
            // returns true.
            return false;
        }
        return true;
    }
    private boolean hasSubOptionView() {
        // True for shapes, rotate and grow or shrink, the four effects with a second option row.
        int viewId = mPrevSelectedBtn.getId();

        switch ( viewId ) {
            case R.id.ico_ani_entrance_07 :
            case R.id.ico_ani_emphasis_04 :
            case R.id.ico_ani_emphasis_05 :
            case R.id.ico_ani_exit_07 :
                return true;
        }
        return false;
    }

    private void setDefaultTriggerTypeView()
    {
        // New animations default to starting on click, with the first radio button checked.
        nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
        mSelect.setChecked(true);

    }

    private void setTriggerTypeView()
    {
        // Any trigger other than "with" or "after", including CLICKEFFECT, checks the first
        // button.
        if( nTriggerType == SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT )
            mNext_effect.setChecked(true);
        else if( nTriggerType == SlideAPI.ANIMATION_TRIGGER_TYPE.AFTETEFFECT )
            mBefre_effect.setChecked(true);
        else
            mSelect.setChecked(true);
    }
    protected void setViewMode(boolean bIsUseGLES)
    {
        // Returns early when the mode is unchanged, so repeated messages cost nothing.
        if(m_bIsUseGLES == bIsUseGLES )
            return;

        m_bIsUseGLES = bIsUseGLES;
        if(m_bIsUseGLES == true)
        {
            // Before the first GL draw the caller's thread pauses 200 ms after clearing the
            // first-draw flag.
            if(mSlideGLImage.isFistDraw() == true)
            {
                try {
                    mSlideGLImage.setFirstDraw(false);
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            // In GL mode the software surface is hidden so the GL preview shows through.
            mSlideImage.setVisibility(View.INVISIBLE);
        }
        else
        {
            // In software mode the still surface is shown and fully redrawn.
            mSlideImage.setVisibility(View.VISIBLE);
            mSlideImage.drawAllContents();
        }
    }
	
	private void setPopoverItemInsert(int nMenuID){
	// Refills the options popup for a popup-style effect and sets that effect's fields and default
	// option. Each item id is an enum ordinal and each type tells the label lookup which enum to
	// use: 0 direction, 1 shape, 2 spokes, 3 vanishing point.
	mMenubar.deleteallMenu();
	
	// Extended model builds items from sub type and ID ordinals; the legacy chain after this block
	// uses the legacy enums.
	if(CMModelDefine.B.USE_ANIMATION_COMPONENT()){
		if(nMenuID == R.id.ico_ani_entrance_03){ // Fly In
			// Eight fly-in directions, each with its direction icon.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
			
			// Defaults match the first item, and nTypeCheck tells the popup listener how to read a
			// pick.
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_04){ // Float In
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_IN;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_05){ // Split
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN.ordinal(),	R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_06){ // WIPE
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_07){ // Shapes
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			// Shape items use type 1 so their labels come from the shape table.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(),			R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.BOX.ordinal(),				R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND.ordinal(),			R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.PLUS.ordinal(),				R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
			
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 2;
		}else if(nMenuID == R.id.ico_ani_entrance_08){ // Wheel
			// Spoke items use type 2.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1.ordinal(),			R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2.ordinal(),			R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3.ordinal(),			R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4.ordinal(),			R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8.ordinal(),			R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 3;
		}else if(nMenuID == R.id.ico_ani_entrance_09){ // Random Bars
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_entrance_11){ // Zoom
			// Vanishing point items use type 3.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER.ordinal(),		R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE;
			nTypeCheck = 4;
		}else if(nMenuID == R.id.ico_ani_exit_03){ // Fly Out
			// Fly-out items pair "to" directions with the icon pointing the same way, so TO_BOTTOM
			// uses the fifth fly icon.
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.LEFT.ordinal(),				R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.RIGHT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.TO_DOWNRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLY_OUT;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.TO_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_04){ // Float Out
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.FLOAT_OUT;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_05){ // Split
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN.ordinal(),	R.drawable.ico_ani_option_animation_split_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.BREAKS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_06){ // WIPE
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WIPE;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_07){ // Shapes
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(),			R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.BOX.ordinal(),				R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND.ordinal(),			R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_ID_TYPE.PLUS.ordinal(),				R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
			
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			nTypeCheck = 2;
		}else if(nMenuID == R.id.ico_ani_exit_08){ // Wheel
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1.ordinal(),			R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2.ordinal(),			R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3.ordinal(),			R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4.ordinal(),			R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8.ordinal(),			R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.WHEEL;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 3;
		}else if(nMenuID == R.id.ico_ani_exit_09){ // Random Bars
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.RANDOM_BARS;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 1;
		}else if(nMenuID == R.id.ico_ani_exit_11){ // Zoom
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
			mMenubar.addMenu(ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER.ordinal(),		R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
			
			mPresetIDType = ANIMATION_EXT_PRESET_ID_TYPE.ZOOM;
			mPresetSubType = ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			mPresetClassType = ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT;
			nTypeCheck = 4;
		}
	}else if(nMenuID == R.id.ico_ani_entrance_03){ // Fly In
		// Legacy fly in: direction ordinals with the same icons as the extended list.
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT.ordinal(),	R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT.ordinal(),	R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLY_IN;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_04){ // Float In
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLOAT_IN;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_05){ // Split
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.BREAKS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_06){ // WIPE
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mAnimationType = ANIMATION_TYPE.WIPE;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_07){ // Shapes
		// Legacy shapes: IN and OUT from the direction enum, then shapes from the shape enum.
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(),				R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.BOX.ordinal(),					R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.DIAMOND.ordinal(),				R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.PLUS.ordinal(),					R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
		mAnimationType = ANIMATION_TYPE.SHAPES;
		mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
		mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 2;
	}else if(nMenuID == R.id.ico_ani_entrance_08){ // Wheel
		// Legacy wheel: spoke ordinals with type 2.
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_1.ordinal(),				R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_2.ordinal(),				R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_3.ordinal(),				R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_4.ordinal(),				R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_8.ordinal(),				R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
		mAnimationType = ANIMATION_TYPE.WHEEL;
		nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 3;
	}else if(nMenuID == R.id.ico_ani_entrance_09){ // Random Bars
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
		mAnimationType = ANIMATION_TYPE.RANDOM_BARS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_entrance_11){ // Zoom
		// Legacy zoom: vanishing point ordinals with type 3.
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
		mAnimationType = ANIMATION_TYPE.ZOOM;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
		nPresetType = ANIMATION_PRESET_TYPE.ENTERANCE;
		nTypeCheck = 4;
	}else if(nMenuID == R.id.ico_ani_exit_03){ // Fly Out
		// Legacy fly out: "to" directions plus LEFT and RIGHT.
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_BOTTOM.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_06, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.LEFT.ordinal(),				R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOPLEFT.ordinal(),		R.drawable.ico_ani_option_animation_fly_08, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.RIGHT.ordinal(),				R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLY_OUT;
		mDirectionType = ANIMATION_DIRECTION_TYPE.TO_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_04){ // Float Out
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_UP.ordinal(),			R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FLOAT_DOWN.ordinal(),		R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mAnimationType = ANIMATION_TYPE.FLOAT_OUT;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FLOAT_UP;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_05){ // Split
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT.ordinal(),	R.drawable.ico_ani_option_animation_split_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_IN.ordinal(),		R.drawable.ico_ani_option_animation_split_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL_OUT.ordinal(),		R.drawable.ico_ani_option_animation_split_04, 0, false, true);
		mAnimationType = ANIMATION_TYPE.BREAKS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_06){ // WIPE
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_BOTTOM.ordinal(),		R.drawable.ico_ani_option_animation_fly_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_LEFT.ordinal(),			R.drawable.ico_ani_option_animation_fly_03, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_TOP.ordinal(),			R.drawable.ico_ani_option_animation_fly_05, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.FROM_RIGHT.ordinal(),		R.drawable.ico_ani_option_animation_fly_07, 0, false, true);
		mAnimationType = ANIMATION_TYPE.WIPE;
		mDirectionType = ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_07){ // Shapes
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.IN.ordinal(),				R.drawable.ico_ani_option_animation_shape_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.OUT.ordinal(),				R.drawable.ico_ani_option_animation_shape_02, 0, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(),				R.drawable.ico_ani_option_animation_shape_03, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.BOX.ordinal(),					R.drawable.ico_ani_option_animation_shape_04, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.DIAMOND.ordinal(),				R.drawable.ico_ani_option_animation_shape_05, 1, false, true);
		mMenubar.addMenu(ANIMATION_SHAPE_TYPE.PLUS.ordinal(),					R.drawable.ico_ani_option_animation_shape_06, 1, false, true);
		mAnimationType = ANIMATION_TYPE.SHAPES;
		mDirectionType = ANIMATION_DIRECTION_TYPE.IN;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		mShapesType = ANIMATION_SHAPE_TYPE.CIRCLE;
		nTypeCheck = 2;
	}else if(nMenuID == R.id.ico_ani_exit_08){ // Wheel
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_1.ordinal(),				R.drawable.ico_ani_option_animation_wheel_01, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_2.ordinal(),				R.drawable.ico_ani_option_animation_wheel_02, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_3.ordinal(),				R.drawable.ico_ani_option_animation_wheel_03, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_4.ordinal(),				R.drawable.ico_ani_option_animation_wheel_04, 2, false, true);
		mMenubar.addMenu(ANIMATION_SPOKES_TYPE.SPOKES_8.ordinal(),				R.drawable.ico_ani_option_animation_wheel_05, 2, false, true);
		mAnimationType = ANIMATION_TYPE.WHEEL;
		nSpokesType = ANIMATION_SPOKES_TYPE.SPOKES_1;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 3;
	}else if(nMenuID == R.id.ico_ani_exit_09){ // Random Bars
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.HORIZONTAL.ordinal(),		R.drawable.ico_ani_option_animation_randombar_01, 0, false, true);
		mMenubar.addMenu(ANIMATION_DIRECTION_TYPE.VERTICAL.ordinal(),			R.drawable.ico_ani_option_animation_randombar_02, 0, false, true);
		mAnimationType = ANIMATION_TYPE.RANDOM_BARS;
		mDirectionType = ANIMATION_DIRECTION_TYPE.HORIZONTAL;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 1;
	}else if(nMenuID == R.id.ico_ani_exit_11){ // Zoom
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_01, 3, false, true);
		mMenubar.addMenu(ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER.ordinal(),	R.drawable.ico_ani_option_animation_zoom_02, 3, false, true);
		mAnimationType = ANIMATION_TYPE.ZOOM;
		nVanishingPointType = ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
		nPresetType = ANIMATION_PRESET_TYPE.EXIT;
		nTypeCheck = 4;
	}
}

	@Override
	public void onActionBarEvent(int nEventType)
	{
		// Any action bar event ends the screen; a running preview is stopped first.
		if (mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		// Blocks new plays from the renderer while the screen closes.
		mbFinish = true;

		// The result intent is created through the Intent helper this activity uses for extras.
		Intent intent = citrix.android.content.Intent.createObject();
		// Create mode starts the array with the page; edit mode starts it with the animation
		// index.
		if (mIsCreateMode)
		{
			if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
			{
				// Extended layout, 12 values: page, class, ID, sub type, trigger, duration, delay,
				// color, transparency, scale X, scale Y, angle. The receiver depends on this
				// order.
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mSlideShowStartPage,
					mPresetClassType.ordinal(),
					mPresetIDType.ordinal(),
					mPresetSubType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
			else
			{
				// Legacy layout, 15 values: page, animation, direction, shape, spokes, vanishing
				// point, preset, trigger, duration, delay, color, transparency, scale X, scale Y,
				// angle.
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mSlideShowStartPage,
					mAnimationType.ordinal(),
					mDirectionType.ordinal(),
					mShapesType.ordinal(),
					nSpokesType.ordinal(),
					nVanishingPointType.ordinal(),
					nPresetType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
		}
		else
		{
			if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
			{
				// Same 12 values as in create mode, led by mAnimationIndex.
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mAnimationIndex,
					mPresetClassType.ordinal(),
					mPresetIDType.ordinal(),
					mPresetSubType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
			else
			{
				// Same 15 values as in create mode, led by mAnimationIndex.
				citrix.android.content.Intent.putExtra(intent, "animation_effect", new int[] {
					mAnimationIndex,
					mAnimationType.ordinal(),
					mDirectionType.ordinal(),
					mShapesType.ordinal(),
					nSpokesType.ordinal(),
					nVanishingPointType.ordinal(),
					nPresetType.ordinal(),
					nTriggerType.ordinal(),
					nDuration,
					nDelay,
					nColor,
					nTransparency.ordinal(),
					nScaleX.ordinal(),
					nScaleY.ordinal(),
					nAngle.ordinal()
				});
			}
		}

		// The result is set before onFinish so it is delivered when finish runs.
		setResult(RESULT_OK, intent);

		onFinish();
	}

	@Override
	protected void ctx_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.ctx_onActivityResult(requestCode, resultCode, data);

		// A result for request code 45 closes this screen with RESULT_OK and no data.
		if ( requestCode == 45 )
		{
			setResult(RESULT_OK);

			onFinish();
		}
	}

	@Override
	public void ctx_onBackPressed()
	{
		// Back stops any preview, hides both surfaces, and finishes with an empty RESULT_OK
		// intent.
		if (mSlideGLImage.getVisibility() == View.VISIBLE)
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		mSlideImage.setVisibility(View.GONE);
		mSlideGLImage.setVisibility(View.GONE);

		// Blocks further renderer plays before the surfaces are released.
		mbFinish = true;

		setResult(RESULT_OK, citrix.android.content.Intent.createObject());

		onFinish();

		super.ctx_onBackPressed();
	}

	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();

		// Registers again as the engine listener each time the activity resumes.
		EvInterface.getInterface().ISetListener( null, this, null );
	}

	@Override
	protected void  ctx_onRestart()
	{
		// Coming back to the screen stops whatever effect was left running.
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.

		// If the still surface is visible, it switches to software mode and plays nothing.
		if ( mSlideImage.getVisibility() == View.VISIBLE )
		{
			setViewMode(false);
		}
		else
		{
			// With no effect chosen in the active model, message 3 shows the still surface after
			// 500 ms instead of playing.
			if ( ( CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.NONE ) ) ||
			     ( !CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mAnimationType == ANIMATION_TYPE.NONE ) ) )
			{
				mHandler.sendEmptyMessageDelayed(3, 500);
			} else {
				// With an effect chosen, the preview replays at once on the GL surface.
				mSlideGLImage.myRenderer.onPlaySlideShow(2, mSlideShowStartPage);

				setViewMode(true);

				mSlideGLImage.requestRender();
			}
		}

		super.ctx_onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		// Stops the effect and runs the effect-end path with result 0, which posts a switch to the
		// still surface.
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.END_WAITING);	// EFFECT중간에 멈춘다.
		OnPptSlideShowEffectEnd(0);
		// Lets number input popups react to the new configuration.
		CommonNumberInputPopupWindow.configurationChanged();

		super.onConfigurationChanged(configuration);

		// From API 26 on, the layout is inflated again and the create steps rerun, then the
		// selection is rebuilt from the fields. Earlier versions keep the current layout.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
		{
			setLayoutOrientation();

			mEvInterface = EvInterface.getInterface();

			EvInterface.getInterface().ISetEngineListener( null, this, null );

			mSlideShowStartPage = mEvInterface.IGetConfig().nCurPage;

			// InitLayer replaces every cached view, so setSelectFromEngine afterwards highlights
			// the current fields on the new views.
			InitLayer();

			setSelectFromEngine();

			// An engine show still running is ended the same way as in ctx_onCreate.
			if ( SlideAPI.getInstance().isSlideShow(true) )
			{
				SlideShowData emptySlideShowData = SlideAPI.getInstance().getEmptySlideShowData();

				emptySlideShowData.nWidth = 0;
				emptySlideShowData.nHeight = 0;
				emptySlideShowData.nStartPage = 0;
				emptySlideShowData.nDualViewWidth = 0;
				emptySlideShowData.nDualViewHeight = 0;
				emptySlideShowData.nPreview = 2;
				emptySlideShowData.bExternalGL = true;

				SlideAPI.getInstance().slideShowEnd(emptySlideShowData);
			}

			if ( mSlideImage.getVisibility() == View.VISIBLE )
			{
				setViewMode(false);
			}
			else
			{
				// With no effect chosen, message 3 shows the still surface; otherwise message 8
				// previews again, both after 500 ms.
				if ( ( CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mPresetIDType == ANIMATION_EXT_PRESET_ID_TYPE.NONE ) ) ||
					 ( !CMModelDefine.B.USE_ANIMATION_COMPONENT() && ( mAnimationType == ANIMATION_TYPE.NONE ) ) )
				{
					mHandler.sendEmptyMessageDelayed(3, 500);
				}
				else
				{
					mHandler.sendEmptyMessageDelayed(8, 500);
				}
			}
		}
	}

	// Trigger type radio group
	@Override
	public void  onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Maps the checked radio button to the trigger; checking an already checked button again
		// has no further effect.
		if ( group == mGroup )
		{
			if ( checkedId == R.id.slide_ani_effec1 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
				mSelect.setChecked( true );
			} else if ( checkedId == R.id.slide_ani_effec2 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.WITHEFFECT;
				mNext_effect.setChecked( true );
			} else if ( checkedId == R.id.slide_ani_effec3 )
			{
				nTriggerType = ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
				mBefre_effect.setChecked( true );
			}
		}
	}

	public void onTabclick( View v )
	{
		// Switching tabs stops the preview, hides every tab and panel, then shows the clicked tab.
		SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.

		mEntrance_layout.setVisibility(View.GONE);
		mEmphasis_layout.setVisibility(View.GONE);
		mExit_layout.setVisibility(View.GONE);
		mRoute_layout.setVisibility(View.GONE);

		mTabEntrance.setSelected( false );
		mTabEmphasis.setSelected( false );
		mTabExit.setSelected( false );
		mTabRoute.setSelected( false );

		setPrevOptionVisibility(false);

		switch (v.getId())
		{
			case R.id.slide_animation_appeal:
				// The option panel only comes back when the stored effect belongs to the tab just
				// opened.
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mEntrance_layout.setVisibility(View.VISIBLE);
					mTabEntrance.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.ENTERANCE )
						setPrevOptionVisibility(true);
				}
				else
				{
					mEntrance_layout.setVisibility(View.VISIBLE);
					mTabEntrance.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.ENTERANCE )
						setPrevOptionVisibility(true);
				}
				break;

			case R.id.slide_animation_emphasis:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mEmphasis_layout.setVisibility(View.VISIBLE);
					mTabEmphasis.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EMPHASIS )
						setPrevOptionVisibility(true);
				}
				else
				{
					mEmphasis_layout.setVisibility(View.VISIBLE);
					mTabEmphasis.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.EMPHASIS )
						setPrevOptionVisibility(true);
				}
				break;

			case R.id.slide_animation_exit:
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mExit_layout.setVisibility(View.VISIBLE);
					mTabExit.setSelected(true);
					if ( mPresetClassType == ANIMATION_EXT_PRESET_CLASS_TYPE.EXIT )
						setPrevOptionVisibility(true);
				}
				else
				{
					mExit_layout.setVisibility(View.VISIBLE);
					mTabExit.setSelected(true);
					if ( nPresetType == ANIMATION_PRESET_TYPE.EXIT )
						setPrevOptionVisibility(true);
				}
				break;

			case R.id.slide_animation_route:
				// The route tab only opens in the extended model; in the legacy model this click
				// leaves every tab hidden.
				if ( CMModelDefine.B.USE_ANIMATION_COMPONENT() )
				{
					mRoute_layout.setVisibility(View.VISIBLE);
					mTabRoute.setSelected(true);
				}
				break;
		}
	}

	public void OptionClicks( View v )
	{
		// First-row option click: stops a running preview before changing values.
		if ( mSlideGLImage.getVisibility() == View.VISIBLE )
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		if (mPrevSelectedOptBtn != null)
			mPrevSelectedOptBtn.setSelected(false);

		// The click is recorded before findOptionValue, which for rotate and scale amount buttons
		// reads this reference.
		v.setSelected(true);

		mPrevSelectedOptBtn = (ImageButton)v;

		findOptionValue(mPrevSelectedOptBtn.getId());

		// An option change enables the done button and previews the new value.
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);

		setPreview();
	}

	public void Option2Clicks( View v )
	{
		// Second-row option click; same steps as OptionClicks for the second row.
		if ( mSlideGLImage.getVisibility() == View.VISIBLE )
		{
			SlideAPI.getInstance().stopSlideEffect(SlideAPI.SLIDE_EFFECT_STOP_TYPE.NORMAL);		// EFFECT중간에 멈춘다.
			setViewMode(false);
		}

		if (mPrevSelectedOptBtn2 != null)
			mPrevSelectedOptBtn2.setSelected(false);

		v.setSelected(true);

		mPrevSelectedOptBtn2 = (ImageButton)v;

		// For rotate and scale, this combines with the first-row button still held in
		// mPrevSelectedOptBtn.
		findOptionValue(mPrevSelectedOptBtn2.getId());

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);

		setPreview();
	}

	// Rotate and scale options combine the chosen button with the one selected in the other option group
	private void findOptionValue(int radioId) {
		// Extended model: one branch per option button id; ids not listed change nothing.
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// Eight-way buttons give "from" sub types for FLY_IN and the opposite "from" for any
			// other ID: button 01 gives FROM_BOTTOM for fly in and FROM_TOP otherwise.
			if (radioId == R.id.ico_ani_option_8_fly_01) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_02) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT;
				}	
			} else if (radioId == R.id.ico_ani_option_8_fly_03) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_04) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_05) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_06) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPRIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_07) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_08) {
				if (mPresetIDType == SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.FLY_IN) {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOMRIGHT;
				} else {
					mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOPLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_2_fly_01) {
				// Float, four-way, split, shape, wheel, random bars and zoom buttons map one to
				// one onto a sub type, or for shapes onto an ID.
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_UP;
			} else if (radioId == R.id.ico_ani_option_2_fly_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FLOAT_DOWN;
			} else if (radioId == R.id.ico_ani_option_4_fly_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_BOTTOM;
			} else if (radioId == R.id.ico_ani_option_4_fly_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_LEFT;
			} else if (radioId == R.id.ico_ani_option_4_fly_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_RIGHT;
			} else if (radioId == R.id.ico_ani_option_4_fly_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.FROM_TOP;
			} else if (radioId == R.id.ico_ani_option_split_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL_OUT;
			} else if (radioId == R.id.ico_ani_option_split_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL_OUT;
			} else if (radioId == R.id.ico_ani_option_shape_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN;
			} else if (radioId == R.id.ico_ani_option_shape_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OUT;
			} else if (radioId == R.id.ico_ani_option_shape_03) {
				// Shape buttons overwrite the ID type, which carries the shape in this model.
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE;
			} else if (radioId == R.id.ico_ani_option_shape_04) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.BOX;
			} else if (radioId == R.id.ico_ani_option_shape_05) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.DIAMOND;
			} else if (radioId == R.id.ico_ani_option_shape_06) {
				mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.PLUS;
			} else if (radioId == R.id.ico_ani_option_wheel_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_1;
			} else if (radioId == R.id.ico_ani_option_wheel_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_2;
			} else if (radioId == R.id.ico_ani_option_wheel_03) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_3;
			} else if (radioId == R.id.ico_ani_option_wheel_04) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_4;
			} else if (radioId == R.id.ico_ani_option_wheel_05) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SPOKES_8;
			} else if (radioId == R.id.ico_ani_option_randombar_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.HORIZONTAL;
			} else if (radioId == R.id.ico_ani_option_randombar_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.VERTICAL;
			} else if (radioId == R.id.ico_ani_option_zoom_01) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.OBJECT_CENTER;
			} else if (radioId == R.id.ico_ani_option_zoom_02) {
				mPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.SLIDE_CENTER;
			} else if (radioId == R.id.ico_ani_option_rotate_01) {
				// Clockwise: the amount comes from the second-row button, and with none selected
				// it defaults to 90 degrees.
				if (mPrevSelectedOptBtn2 == null)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_02) {
				// Counterclockwise does nothing when no second-row button is selected.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_03) {
				// Amount buttons assume a direction button is already highlighted, which
				// setOptionLayout ensures by selecting rotate_01 first.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
			} else if (radioId == R.id.ico_ani_option_rotate_04) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
			} else if (radioId == R.id.ico_ani_option_rotate_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
			} else if (radioId == R.id.ico_ani_option_rotate_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_scale_01) {
				// Scale axis buttons: 01 scales X, 02 scales Y, 03 scales both to the size picked
				// in the second row. X only with size 06 gives X LARGE and Y NORMAL.
				if (mPrevSelectedOptBtn2 != null)
				{
					if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
						nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
						nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					}
				}
			} else if (radioId == R.id.ico_ani_option_scale_02) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_03) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_04) {
				// Size buttons read the highlighted axis button: with 03 selected, size 04 sets
				// both axes to SNIPPETY.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				}
			} else if (radioId == R.id.ico_ani_option_scale_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_07) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_opacity_01) {
				// Opacity buttons map to quarter, half, three quarters and full.
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_02) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.HALF;
			} else if (radioId == R.id.ico_ani_option_opacity_03) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_04) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.FULL;
			}
		} else {
			// Legacy model: the same buttons written to the legacy fields.
			if (radioId == R.id.ico_ani_option_8_fly_01) {
				// Fly-in buttons give "from" directions; otherwise the mirrored "to" direction, so
				// button 01 gives TO_TOP.
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOP;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_02) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMLEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPRIGHT;
				}	
			} else if (radioId == R.id.ico_ani_option_8_fly_03) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_LEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.RIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_04) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPLEFT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_DOWNRIGHT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_05) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOP;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_BOTTOM;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_06) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOPRIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_BOTTOMLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_07) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_RIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.LEFT;
				}
			} else if (radioId == R.id.ico_ani_option_8_fly_08) {
				if (mAnimationType == SlideAPI.ANIMATION_TYPE.FLY_IN) {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOMRIGHT;
				} else {
					mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.TO_TOPLEFT;
				}
			} else if (radioId == R.id.ico_ani_option_2_fly_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_UP;
			} else if (radioId == R.id.ico_ani_option_2_fly_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FLOAT_DOWN;
			} else if (radioId == R.id.ico_ani_option_4_fly_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_BOTTOM;
			} else if (radioId == R.id.ico_ani_option_4_fly_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_LEFT;
			} else if (radioId == R.id.ico_ani_option_4_fly_03) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_RIGHT;
			} else if (radioId == R.id.ico_ani_option_4_fly_04) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.FROM_TOP;
			} else if (radioId == R.id.ico_ani_option_split_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL_OUT;
			} else if (radioId == R.id.ico_ani_option_split_03) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_IN;
			} else if (radioId == R.id.ico_ani_option_split_04) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL_OUT;
			} else if (radioId == R.id.ico_ani_option_shape_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.IN;
			} else if (radioId == R.id.ico_ani_option_shape_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.OUT;
			} else if (radioId == R.id.ico_ani_option_shape_03) {
				// Legacy shape buttons write mShapesType instead of the ID type.
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.CIRCLE;
			} else if (radioId == R.id.ico_ani_option_shape_04) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.BOX;
			} else if (radioId == R.id.ico_ani_option_shape_05) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.DIAMOND;
			} else if (radioId == R.id.ico_ani_option_shape_06) {
				mShapesType = SlideAPI.ANIMATION_SHAPE_TYPE.PLUS;
			} else if (radioId == R.id.ico_ani_option_wheel_01) {
				// Spokes and vanishing points have their own legacy fields.
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_1;
			} else if (radioId == R.id.ico_ani_option_wheel_02) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_2;
			} else if (radioId == R.id.ico_ani_option_wheel_03) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_3;
			} else if (radioId == R.id.ico_ani_option_wheel_04) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_4;
			} else if (radioId == R.id.ico_ani_option_wheel_05) {
				nSpokesType = SlideAPI.ANIMATION_SPOKES_TYPE.SPOKES_8;
			} else if (radioId == R.id.ico_ani_option_randombar_01) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.HORIZONTAL;
			} else if (radioId == R.id.ico_ani_option_randombar_02) {
				mDirectionType = SlideAPI.ANIMATION_DIRECTION_TYPE.VERTICAL;
			} else if (radioId == R.id.ico_ani_option_zoom_01) {
				nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.OBJECT_CENTER;
			} else if (radioId == R.id.ico_ani_option_zoom_02) {
				nVanishingPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.SLIDE_CENTER;
			} else if (radioId == R.id.ico_ani_option_rotate_01) {
				// Unlike the extended model, clockwise here does nothing when no second-row button
				// is selected.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_02) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_03)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_04)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_05)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
				else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_rotate_06)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_rotate_03) {
				// Same amount logic as the extended branch; a direction button must already be
				// highlighted.
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_90;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_90;					
			} else if (radioId == R.id.ico_ani_option_rotate_04) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_180;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_180;
			} else if (radioId == R.id.ico_ani_option_rotate_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_360;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_360;
			} else if (radioId == R.id.ico_ani_option_rotate_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_01)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.CLOCKWISE_720;
				else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_rotate_02)
					nAngle = SlideAPI.ANIMATION_ROTATE_TYPE.COUNTERCLOCKWISE_720;
			} else if (radioId == R.id.ico_ani_option_scale_01) {
				// Same axis and size combinations as the extended branch.
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_02) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_03) {
				if (mPrevSelectedOptBtn2 != null)
				if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_04) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_05) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_06) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn2.getId() == R.id.ico_ani_option_scale_07) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_04) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SNIPPETY;
				}
			} else if (radioId == R.id.ico_ani_option_scale_05) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.SMALL;
				}
			} else if (radioId == R.id.ico_ani_option_scale_06) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.LARGE;
				}
			} else if (radioId == R.id.ico_ani_option_scale_07) {
				if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_01) {					
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;						
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_02) {
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.NORMAL;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				} else if (mPrevSelectedOptBtn.getId() == R.id.ico_ani_option_scale_03) {					
					nScaleX = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
					nScaleY = SlideAPI.ANIMATION_SCALE_TYPE.HUGE;
				}
			} else if (radioId == R.id.ico_ani_option_opacity_01) {
				// Same opacity steps as the extended branch.
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_02) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.HALF;
			} else if (radioId == R.id.ico_ani_option_opacity_03) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.THREE_QUARTER;
			} else if (radioId == R.id.ico_ani_option_opacity_04) {
				nTransparency = SlideAPI.ANIMATION_TRANSPARENT_TYPE.FULL;
			}
		}
	}

	public void onChecked(View view) {
		// Trigger radio click: sets the trigger, keeps the button checked and enables the done
		// button, which onCheckedChanged does not do.
		int id = view.getId();

		if(R.id.slide_ani_effec1 == id) {
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.CLICKEFFECT;
    	} else if(R.id.slide_ani_effec2 == id) {
    		nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
		} else if(R.id.slide_ani_effec3 == id) {
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.AFTETEFFECT;
		}
		((RadioButton)view).setChecked(true);
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
	}

	@Override
	public void OnPptSlideShowEffectEnd(int nResult) {
		// Only result 0 switches to the still surface, through mHandler so the view change runs on
		// its thread.
		if(nResult==0)
		{
			mHandler.sendEmptyMessage(1);
		}
	}
	
	@Override
	public void OnPptSlideAnimationPreview(){
		// The engine has the preview ready: the palette accepts picks again, rendering starts
		// through renderHandler, and the done button is enabled.
		mColorPalet.setEnabled(true);
		renderHandler.sendEmptyMessage(0);

		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap( final int nPage, final int bmpWidth, final int bmpHeight, int scale, boolean isDrawAnnotation, String strLink ) {
		// This screen draws no slide, layout or note bitmaps for the engine; these requests return
		// null and the draw callbacks do nothing.
		return null;
	}
	
	@Override
	public Bitmap OnPptGetMasterLayoutBitmap( boolean isDraw, final int nPage, final int bmpWidth, final int bmpHeight, int scale, int nOption, boolean bMasterLayout, String strLink ) { return null; }

	@Override
	public Bitmap OnPptGetSlidenoteBitmap( final int bmpWidth, final int bmpHeight ) { return null; }

	@Override
	public void OnPptDrawSlidesBitmap( final int bmpWidth, final int bmpHeight ) {}

	@Override
	public void OnPptDrawMasterLayoutBitmap( final int bmpWidth, final int bmpHeight ) {}

	@Override
	public void OnPptOnDrawSlidenote( int nPage ) {}
	
	@Override
	public void OnPPTSlideHideCheck( boolean bHideChange ) {}

	@Override
	public void OnPPTMasterFuncEvent( int function, boolean active ) {}

	@Override
	public void OnPptSlideShowDrawBitmap() {}
	
	@Override
	public Bitmap OnPptSlideShowGetBitmap( int bmpWidth, int bmpHeight) { return null; }

	/**
	 * Spell check results are ignored here.
	 */
	@Override
	public void OnSpellCheck( String strPath, int nKind, int nSig, int nInputPos, int nReplaceLen, int nServiceId, int nHighlightBgColor, int nMarkItType, int option ) {}
	
	public void releaseSlideGL(){
		// Ends the engine's preview show on the GL thread, with the current surface size and
		// preview mode 2.
		if(mSlideGLImage != null){
			// queueEvent runs the block on the GL rendering thread, where the external GL context
			// is current.
			mSlideGLImage.queueEvent(new Runnable(){
				
				@Override
				public void run() {
					SlideAPI.SlideShowData emptySlideData = SlideAPI.getInstance().getEmptySlideShowData();
					emptySlideData.nWidth           = mSlideGLImage.getWidth();
					emptySlideData.nHeight          = mSlideGLImage.getHeight();
					emptySlideData.nStartPage       = 0;
					// Dualview
					emptySlideData.nDualViewWidth   = 0;
					emptySlideData.nDualViewHeight  = 0;

					//2. preview
					emptySlideData.nPreview         = 2;
					
					emptySlideData.bExternalGL			=	true;
					
					// Ends the show; start page and dual view sizes are zero because nothing is
					// shown afterwards.
					SlideAPI.getInstance().slideShowEnd(emptySlideData);
				}
			});
			// The caller's thread then pauses 500 ms so the queued end can run before finishing
			// continues.
			try {
				Thread.sleep(500);	//thread sync
			} catch (InterruptedException e) {}
		}
	}
	
	private void onFinish(){
		// Puts the software surface into end mode, releases the GL show, then finishes, in that
		// order.
		mSlideImage.EnableEndMode();
		releaseSlideGL();

		finish();
	}

	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		
		// Restores the tab and three enum ordinals; a missing key reads 0, the first constant of
		// each enum.
		int nTempTab = savedInstanceState.getInt("CURRENT_TAB", 0);
		
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// Only class, ID and trigger are restored; option values keep whatever the new
			// instance holds.
			mPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.values()[savedInstanceState.getInt("CURRENT_PRESET_TYPE", 0)];
			mPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[savedInstanceState.getInt("CURRENT_ANIMATION_TYPE", 0)];
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[savedInstanceState.getInt("CURRENT_TRIGGER_TYPE", 0)];
		} else {
			nPresetType = SlideAPI.ANIMATION_PRESET_TYPE.values()[savedInstanceState.getInt("CURRENT_PRESET_TYPE", 0)];
			mAnimationType = SlideAPI.ANIMATION_TYPE.values()[savedInstanceState.getInt("CURRENT_ANIMATION_TYPE", 0)];
			nTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[savedInstanceState.getInt("CURRENT_TRIGGER_TYPE", 0)];
		}
		
		// Clears every tab before choosing which one to show.
		mTabEntrance.setSelected(false);
		mTabEmphasis.setSelected(false);
		mTabExit.setSelected(false);
		mTabRoute.setSelected(false);
		
		mEntrance_layout.setVisibility(View.GONE);
		mEmphasis_layout.setVisibility(View.GONE);
		mExit_layout.setVisibility(View.GONE);
		mRoute_layout.setVisibility(View.GONE);
		
		// saved tab: 1 emphasis, 3 exit, 5 route, anything else entrance
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			// A saved tab that differs from the class ordinal opens that tab without a selection;
			// a matching one rebuilds the selection through setSelectFromEngine.
			if (nTempTab != mPresetClassType.ordinal()) {
				if (nTempTab == 1) {
					mTabEmphasis.setSelected(true);
					mEmphasis_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 3) {
					mTabExit.setSelected(true);
					mExit_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 5) {
					mTabRoute.setSelected(true);
					mRoute_layout.setVisibility(View.VISIBLE);
				} else {
					mTabEntrance.setSelected(true);
					mEntrance_layout.setVisibility(View.VISIBLE);
				}
			} else {
				setSelectFromEngine();
			}
		} else {
			// The legacy model has no route case here, so any other saved tab opens entrance.
			if (nTempTab != nPresetType.ordinal()) {
				if (nTempTab == 1) {
					mTabEmphasis.setSelected(true);
					mEmphasis_layout.setVisibility(View.VISIBLE);
				} else if (nTempTab == 3) {
					mTabExit.setSelected(true);
					mExit_layout.setVisibility(View.VISIBLE);
				} else {
					mTabEntrance.setSelected(true);
					mEntrance_layout.setVisibility(View.VISIBLE);
				}
			} else {
				setSelectFromEngine();
			}
		}
		
		super.ctx_onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		// tab indices: 1 emphasis, 3 exit, 4 entrance, 5 route
		int nTempTab = 4;
		
		// Stores the visible tab and the three enum ordinals that ctx_onRestoreInstanceState reads
		// back.
		if (CMModelDefine.B.USE_ANIMATION_COMPONENT()) {
			if (mTabEmphasis.isSelected()) {
				nTempTab = 1;
			} else if (mTabExit.isSelected()) {
				nTempTab = 3;
			} else if (mTabRoute.isSelected()) {
				nTempTab = 5;
			}

			outState.putInt("CURRENT_TAB", nTempTab);
			outState.putInt("CURRENT_PRESET_TYPE", mPresetClassType.ordinal());
			outState.putInt("CURRENT_ANIMATION_TYPE", mPresetIDType.ordinal());
			outState.putInt("CURRENT_TRIGGER_TYPE", nTriggerType.ordinal());
		} else {
			if (mTabEmphasis.isSelected()) {
				nTempTab = 1;
			} else if (mTabExit.isSelected()) {
				nTempTab = 3;
			} else if (mTabRoute.isSelected()) {
				nTempTab = 5;
			}

			outState.putInt("CURRENT_TAB", nTempTab);
			// Legacy model stores the preset type and animation type under the same keys.
			outState.putInt("CURRENT_PRESET_TYPE", nPresetType.ordinal());
			outState.putInt("CURRENT_ANIMATION_TYPE", mAnimationType.ordinal());
			outState.putInt("CURRENT_TRIGGER_TYPE", nTriggerType.ordinal());
		}
		
		super.ctx_onSaveInstanceState(outState);
	}
	
	/**
	 * This screen has no document to close.
	 */
	@Deprecated
	public void onCloseDoc() {}
	
	/**
	 * This screen exposes no page list.
	 */
	@Override
	public int[] GetPageList() {
		return new int[0];
	}

	@Override
	public int GetPageListCount() {
		return 0;
	}
	
	@Override
	public void OnSpuitColor(int red, long green) {}
	
	public void setLayoutOrientation() {
		
		// Picks a layout from the screen shape: slide_show_animation_add when the width to height
		// ratio is below 1.5, the landscape layout otherwise.
		boolean determineLandscape = true;

		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
			// On API 24 and later the ratio is used; 800 by 1280 dp gives 0.625 and the first
			// layout, 1280 by 720 dp gives about 1.78 and the landscape one.
			determineLandscape = ( 1.5 > Activity.getResources(this).getConfiguration().screenWidthDp/(double)(Activity.getResources(this).getConfiguration().screenHeightDp) );
			
			if(determineLandscape) {
				setContentView( R.layout.slide_show_animation_add );
			} else {
				setContentView( R.layout.slide_show_animation_add_landscape);	
			}
		} else {
			// Before API 24 the configured orientation decides instead of the ratio.
			if ( Activity.getResources(this).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {
				setContentView( R.layout.slide_show_animation_add );
			} else {
				setContentView( R.layout.slide_show_animation_add_landscape);	
			}
		}
	}

	/**
	 * Slide deletion, moves, inserts, notes and charts do not apply to this screen.
	 */
	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnPptInsertchart( int nvalue ) {
	}
	
	/**
	 * Options popup with up to 20 items in parallel arrays. addMenu fills the arrays, and show
	 * builds one view per item with header rows for direction and shape groups, sizes itself, and
	 * anchors under a view. Each item's view id is its menu id, which the click listener turns
	 * back into an enum.
	 */
	public class TranSitionPopupMenu extends PopupWindow implements LocaleChangeListener
	{

		/**
		 * Anchor of the last show, used again when the locale changes.
		 */
		private View mParentView;
		private ScrollView mScrollView	= null;	// Top 구조.
		private android.app.Activity mActivity	= null;	// context 참조 값.
		private int mCount	= 0;			// popupMenu Item 갯수.
		/**
		 * Parallel item arrays: index i of each describes item i, up to mCount.
		 */
		private int[] mMenuIDs		= new int[20];		// 메뉴 ID 값.
		private int[] mType			= new int[20];		// 메뉴 Type 값.
		private int[] mResIDs		= new int[20];		// 메뉴 아이콘 id 값.
		private boolean[] mChecks	= new boolean[20];		// 메뉴 check 값.
		private boolean[] mEnables	= new boolean[20];		// 메뉴 enable 값.
		
		/**
		 * Holds item and separator views; the click listener clears the selection on all of its
		 * children.
		 */
		private LinearLayout mLinearlayout;
		
		/**
		 * Receives clicks from every item view.
		 */
		View.OnClickListener mClickListener;
		private int mMenuType = 0;
		private LinearLayout mRootLinearLayout = null;

		/**
		 * Builds the view tree root, scroll view and item column once; show only replaces the
		 * items.
		 */
		public TranSitionPopupMenu( android.app.Activity activity, int menutype, View.OnClickListener listener ) {
			super(activity);
			mActivity = activity;
			mMenuType = menutype;
			mScrollView = new ScrollView(mActivity);
			mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mLinearlayout = new LinearLayout(mActivity);
			setMenuType(mMenuType);
			
			mLinearlayout.setOrientation(LinearLayout.VERTICAL);
			mLinearlayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			mClickListener	= listener;

			mScrollView.addView(mLinearlayout);
			mRootLinearLayout = new LinearLayout(mActivity);
			mRootLinearLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
			mRootLinearLayout.addView(mScrollView);
			setContentView(mRootLinearLayout);
			
			// A touch outside the popup dismisses it; returning false lets the touch go on.
			mRootLinearLayout.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_OUTSIDE){
						dismiss();	
					}
					return false;
				}
			});
			// Outside touches are reported, and the popup takes no focus, so the activity keeps
			// key input.
			setOutsideTouchable(true);
			setFocusable(false);
		}

		public void setMenuType( int type ) {
			// Stores the type and applies the popup background to the scroll view instead of the
			// window.
			mMenuType = type;
			mScrollView.setBackgroundResource(R.drawable.popover_bg);
			setBackgroundDrawable(null);
		}
		
		public boolean PopSetSelect( int menuid ) {			
			// Marks the first item with this id as checked; the mark only shows on the next show.
			for( int i = 0; i < mCount; i++) {
				if( mMenuIDs[ i ] == menuid ) 
				{
					mChecks[ i ] = true;
					return true;
				}
			}
			return false;
		}
		
		public void addMenu( int menuid, int resid, int type, boolean check, boolean enable ) {
			// Items beyond 20 are dropped without notice.
			if( mCount < 20 )
			{
				mMenuIDs[ mCount ] = menuid;
				mChecks[ mCount ] = check;
				mEnables[ mCount ] = enable;
				mResIDs[ mCount ] = resid;
				mType[ mCount] = type;
				mCount++;				
			}
		}
		
		public void deleteMenu( int menuid ) {
			// Removes the first item with this id by shifting later items left; ids 3, 5, 7 with 5
			// removed become 3, 7 and a count of 2.
			int findidx = -1;
			
			for( int i = 0; i < mCount; ++i )
			{
				if( mMenuIDs[ i ] == menuid )
				{
					findidx = i;
					break;
				}
			}
			
			if( findidx > -1 ) {
				for( int i = findidx; i < mCount - 1; ++i )
				{
					mMenuIDs[ i ] = mMenuIDs[ i + 1 ];
					mChecks[ i ] = mChecks[ i + 1 ];
					mEnables[ i ] = mEnables[ i + 1 ];
					mResIDs[ i ] = mResIDs[ i + 1 ];
					mType[i] = mType[i+1];
				}
				
				mCount--;
			}
		}
		public void deleteallMenu() {
			// Clears the used slots and resets the count, so the next addMenu starts at index 0.
			for( int i = 0; i < mCount; ++i )
			{
					mMenuIDs[ i ] = 0;
					mChecks[ i ] = false;
					mEnables[ i ] = false;
					mResIDs[ i ] = 0;
					mType[i] = 0;
			}
			mCount =0;
			
		}

		
		public void show(View parent)
		{			
			// Any shown instance is closed first, so show can rebuild and reposition it.
			if ( isShowing() ){
				dismiss();
			}

			// An empty list shows nothing.
			if ( mCount == 0 )
				return;

			// Pixels per dp, used for separator size, margins and minimum width.
			float dip = Utils.dipToPixel(mActivity, 1.0f);
			mParentView = parent;
			
			// Items are rebuilt on each show from the arrays and the current effect fields.
			mLinearlayout.removeAllViews();

			for ( int i=0; i<mCount; i++ )
			{
				// A separator goes before every item except the first, 0.5 dp tall with 1 dp side
				// margins; at 3 pixels per dp it is 1 pixel tall.
				if (i > 0)
				{
					ImageView separator = new ImageView(mActivity);
					separator.setBackgroundColor(0xff373C44);
					LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
					separator_params.setMargins((int)dip, 0, (int)dip, 0);
					separator.setLayoutParams(separator_params);					
					mLinearlayout.addView(separator);
				}
				
				// Extended model: labels come from getResStringExt and the highlight from the
				// current sub type.
				if(CMModelDefine.B.USE_ANIMATION_COMPONENT())
				{
					final PopoverMenuItem v = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResStringExt(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
					v.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
					
					// The item matching the stored sub type ordinal starts highlighted.
					if (mMenuIDs[i] == mPresetSubType.ordinal()) {
						v.setSelected(true);
					}

					// The view id is the enum ordinal that the click listener turns back into a
					// value.
					v.setId(mMenuIDs[i]);
					v.setOnClickListener(mClickListener);
						
					// Before the item whose label equals the IN label, a direction header and a
					// separator are added, so the shape popup shows group titles.
					if (getResStringExt(mMenuIDs[i], mType[i]).equals(getResStringExt(SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.IN.ordinal(), 0)) )
					{
						final MenuList list = new MenuList(mActivity, R.string.dm_sort_direction);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					else if (getResStringExt(mMenuIDs[i], mType[i]).equals(getResStringExt(SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.CIRCLE.ordinal(), 1)) ) {
						// Before the item labelled like CIRCLE a shape header is added.
						final MenuList list = new MenuList(mActivity, R.string.slide_ani_ico_entrance_07);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					mLinearlayout.addView(v);
				}
				else
				{
					// Legacy model: labels from getResString, and the highlight checks all four
					// legacy option fields.
					final PopoverMenuItem v = new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i], mType[i]), mChecks[i], mEnables[i]);
					v.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
					
					// An item is highlighted if its ordinal equals the ordinal of any of the four
					// fields, since ids from different enums share one number range.
					if (mMenuIDs[i] == mDirectionType.ordinal() ||
						mMenuIDs[i] == mShapesType.ordinal() ||
						mMenuIDs[i] == nSpokesType.ordinal() ||
						mMenuIDs[i] == nVanishingPointType.ordinal() ) {
						v.setSelected(true);
					}

					v.setId(mMenuIDs[i]);
					v.setOnClickListener(mClickListener);
						
					if (getResString(mMenuIDs[i], mType[i]).equals(getResString(SlideAPI.ANIMATION_DIRECTION_TYPE.IN.ordinal(), 0)) )
					{
						final MenuList list = new MenuList(mActivity, R.string.dm_sort_direction);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					else if (getResString(mMenuIDs[i], mType[i]).equals(getResString(SlideAPI.ANIMATION_SHAPE_TYPE.CIRCLE.ordinal(), 1)) ) {
						final MenuList list = new MenuList(mActivity, R.string.slide_ani_ico_entrance_07);
						mLinearlayout.addView(list);
						
						ImageView separator = new ImageView(mActivity);
						separator.setBackgroundColor(0xff373C44);
						LinearLayout.LayoutParams separator_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5*dip));
						separator_params.setMargins((int)dip, 0, (int)dip, 0);
						separator.setLayoutParams(separator_params);					
						mLinearlayout.addView(separator);
					}
					mLinearlayout.addView(v);
				}
			}
			
			// Minimum width of 141.33 dp rounded; at 2 pixels per dp that is 283 pixels.
			mLinearlayout.setMinimumWidth((int) (141.33f * dip +0.5));
			// Passing 0 for both specs measures unconstrained, giving the content's natural size.
			mLinearlayout.measure(0, 0);
			// cell 크기.
			final int cellWidth = mLinearlayout.getMeasuredWidth();
			final int cellHeight = mLinearlayout.getMeasuredHeight();
			// scroll 의 padding 을 더한 팝업 크기.
			final int height = cellHeight+mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
			final int width = cellWidth+mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
			// Popup size is the measured column plus the scroll view padding.
			setWidth(width);
			setHeight(height);
			
			// 버튼의 왼쪽아래 끝을 팝업 시작점 기준으로 잡는다.
			final Rect rect = new Rect();
			mParentView.getGlobalVisibleRect(rect);
			
			// Default position is the anchor's bottom left corner.
			final int x = rect.left;
			final int y = rect.bottom;
			
			// Fallback x aligns the popup's right edge with the anchor's right edge.
			int x2 = rect.left + rect.width() - width; // 버튼과 메뉴의 X축 차이를 없앤다.
			int y2 = rect.top;
	
			Configuration c = Activity.getResources(mActivity).getConfiguration();
			
			// Screen size in pixels from the configuration's dp size.
			final int screenWidth = Utils.dipToPixel(mActivity, c.screenWidthDp);
			final int screenHeight = Utils.dipToPixel(mActivity, c.screenHeightDp);
			final int sceenCenterHeight = screenHeight/2;
			// Space left to the right of and below the anchor.
			int compareWidth =screenWidth- x;
			int compareHeight = screenHeight- y;
			
			// Too tall a popup is cut to one pixel less than the space below the anchor: with 400
			// pixels free, a 500 pixel popup becomes 399.
			if(height > compareHeight){						// 팝업 height이 사용가능한 height보다 크다면? 
				setHeight(compareHeight-1);
			}
		
		
			int point_x	= 0;
			int point_y	= 0;

			point_x = x;
		
			// Too wide a popup moves left: on a 1080 pixel screen with the anchor at x 900 and a
			// 300 pixel popup, only 180 pixels are free, so x becomes the anchor's right edge
			// minus 300.
			if(width > compareWidth)	// 팝업 width이 사용가능한 width보다 크다면?
			{
				point_x	= x2;								
			}
			
			point_y = y;

			// Placed in window coordinates from the top left corner, not as a drop-down.
			showAtLocation(mParentView, Gravity.LEFT|Gravity.TOP, point_x, point_y);
		}
		
		@Override
		public void onLocaleChanged()
		{
			// On locale change the popup closes and show runs again with the last anchor, which
			// reloads every label from resources.
			if ( isShowing() )
				dismiss();
			
			show( mParentView );
		}
		
		private String getResString(final int menuID, final int listType)
		{
			// Looks up the label of a legacy item: menuID is an ordinal of the enum chosen by
			// listType. A listType outside 0 to 3 leaves id at 0 and returns null.
			final Resources res = Activity.getResources(mActivity);
			int id = 0; 
			if ( listType == 0 )			// Direction Type.
			{
				// An ordinal outside the enum throws ArrayIndexOutOfBoundsException from values().
				switch (SlideAPI.ANIMATION_DIRECTION_TYPE.values()[menuID])
				{					
					case FROM_RIGHT:
						id = R.string.slide_ani_menu_from_right;
						break;

					case FROM_LEFT:
						id = R.string.slide_ani_menu_from_left;
						break;

					case FROM_BOTTOM:
						id = R.string.slide_ani_menu_from_down;
						break;

					case FROM_TOPLEFT:
						id = R.string.slide_ani_menu_from_left_up;
						break;

					case FROM_TOPRIGHT:
						id = R.string.slide_ani_menu_from_right_up;
						break;

					case FROM_BOTTOMLEFT:
						id = R.string.slide_ani_menu_from_left_down;
						break;

					case FROM_BOTTOMRIGHT:
						id = R.string.slide_ani_menu_from_right_down;
						break;

					case FROM_TOP:
						id = R.string.slide_ani_menu_from_up;
						break;

					case TO_BOTTOM:
						id = R.string.slide_ani_menu_down;
						break;

					case TO_BOTTOMLEFT:
						id = R.string.slide_ani_menu_left_down;
						break;

					case TO_DOWNRIGHT:
						id = R.string.slide_ani_menu_right_down;
						break;
						
					case TO_TOP:
						id = R.string.slide_ani_menu_up;
						break;
						
					case TO_TOPLEFT:
						id = R.string.slide_ani_menu_left_up;
						break;
						
					case TO_TOPRIGHT:
						id = R.string.slide_ani_menu_right_up;
						break;
						
					case LEFT:
						id = R.string.cm_action_bar_hori_left;
						break;
						
					case RIGHT:
						id = R.string.cm_action_bar_hori_right;
						break;
						
					case FLOAT_UP:
						id = R.string.slide_ani_menu_float_up;
						break;
						
					case FLOAT_DOWN:
						id = R.string.slide_ani_menu_float_down;
						break;
						
					case VERTICAL:
						id = R.string.dm_direction_vertical;
						break;
						
					case VERTICAL_IN:
						id = R.string.slide_ani_menu_vertical_in;
						break;
						
					case VERTICAL_OUT:
						id = R.string.slide_ani_menu_vertical_out;
						break;	
						
					case OUT:
						id = R.string.slide_ani_menu_out;
						break;	
						
					case IN:
						id = R.string.slide_ani_menu_in;
						break;	
						
					case HORIZONTAL:
						id = R.string.dm_direction_horizontal;
						break;	
					
					case HORIZONTAL_IN:
						id = R.string.slide_ani_menu_horizonal_in;
						break;	
				
					case HORIZONTAL_OUT:
						id = R.string.slide_ani_menu_horizonal_out;
						break;	
					
					// Direction values without a label of their own show the "none" string.
					default:
						id = R.string.dm_none;
						break;

				}
			}
			else if ( listType == 1 )		// Shape Type.
			{
				// Type 1 reads the ordinal as a legacy shape.
				switch (SlideAPI.ANIMATION_SHAPE_TYPE.values()[menuID])
				{
					case BOX:
						id = R.string.slide_show_transition_exciting_txt14;
						break;

					case CIRCLE:
						id = R.string.slide_ani_menu_round;
						break;

					case DIAMOND:
						id = R.string.slide_ani_frame_diamond;
						break;

					case PLUS:
						id = R.string.slide_ani_menu_shape_plus;
						break;
						
						default:
						id = R.string.dm_none;
						break;
				}
			}
			else if ( listType == 2 )		// Spokes Type.
			{
				// Type 2 reads it as a spoke count.
				switch (SlideAPI.ANIMATION_SPOKES_TYPE.values()[menuID])
				{
				case SPOKES_1:
					id = R.string.slide_ani_menu_spoke_1;
					break;
					
				case SPOKES_2:
					id = R.string.slide_ani_menu_spoke_2;
					break;
					
				case SPOKES_3:
					id = R.string.slide_ani_menu_spoke_3;
					break;
					
				case SPOKES_4:
					id = R.string.slide_ani_menu_spoke_4;
					break;
					
				case SPOKES_8:
					id = R.string.slide_ani_menu_spoke_8;
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			else if ( listType == 3 )		// VanishingPoint Type.
			{
				// Type 3 reads it as a vanishing point.
				switch (SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[menuID])
				{				
				case OBJECT_CENTER:
					id = R.string.slide_ani_menu_vashing_object;
					break;
					
				case SLIDE_CENTER:
					id = R.string.slide_ani_menu_vashing_slide;									
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			// Every branch sets a string id, so null only comes back for an unknown listType.
			if ( id != 0 )
				return res.getString(id);
			else
				return null;	
		}
		
		
		private String getResStringExt(final int menuID, final int listType)
		{
			// Extended labels: types 0, 2 and 3 read the ordinal as a sub type, type 1 as a preset
			// ID; otherwise the same strings as getResString.
			final Resources res = Activity.getResources(mActivity);
			int id = 0; 
			if ( listType == 0 )			// Direction Type.
			{
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{					
					case FROM_RIGHT:
						id = R.string.slide_ani_menu_from_right;
						break;

					case FROM_LEFT:
						id = R.string.slide_ani_menu_from_left;
						break;

					case FROM_BOTTOM:
						id = R.string.slide_ani_menu_from_down;
						break;

					case FROM_TOPLEFT:
						id = R.string.slide_ani_menu_from_left_up;
						break;

					case FROM_TOPRIGHT:
						id = R.string.slide_ani_menu_from_right_up;
						break;

					case FROM_BOTTOMLEFT:
						id = R.string.slide_ani_menu_from_left_down;
						break;

					case FROM_BOTTOMRIGHT:
						id = R.string.slide_ani_menu_from_right_down;
						break;

					case FROM_TOP:
						id = R.string.slide_ani_menu_from_up;
						break;

					case TO_BOTTOM:
						id = R.string.slide_ani_menu_down;
						break;

					case TO_BOTTOMLEFT:
						id = R.string.slide_ani_menu_left_down;
						break;

					case TO_DOWNRIGHT:
						id = R.string.slide_ani_menu_right_down;
						break;
						
					case TO_TOP:
						id = R.string.slide_ani_menu_up;
						break;
						
					case TO_TOPLEFT:
						id = R.string.slide_ani_menu_left_up;
						break;
						
					case TO_TOPRIGHT:
						id = R.string.slide_ani_menu_right_up;
						break;
						
					case LEFT:
						id = R.string.cm_action_bar_hori_left;
						break;
						
					case RIGHT:
						id = R.string.cm_action_bar_hori_right;
						break;
						
					case FLOAT_UP:
						id = R.string.slide_ani_menu_float_up;
						break;
						
					case FLOAT_DOWN:
						id = R.string.slide_ani_menu_float_down;
						break;
						
					case VERTICAL:
						id = R.string.dm_direction_vertical;
						break;
						
					case VERTICAL_IN:
						id = R.string.slide_ani_menu_vertical_in;
						break;
						
					case VERTICAL_OUT:
						id = R.string.slide_ani_menu_vertical_out;
						break;	
						
					case OUT:
						id = R.string.slide_ani_menu_out;
						break;	
						
					case IN:
						id = R.string.slide_ani_menu_in;
						break;	
						
					case HORIZONTAL:
						id = R.string.dm_direction_horizontal;
						break;	
					
					case HORIZONTAL_IN:
						id = R.string.slide_ani_menu_horizonal_in;
						break;	
				
					case HORIZONTAL_OUT:
						id = R.string.slide_ani_menu_horizonal_out;
						break;	
					
					default:
						id = R.string.dm_none;
						break;

				}
			}
			else if ( listType == 1 )		// Shape Type.
			{
				// Shape labels come from the preset ID enum, where the shapes live in this model.
				switch (SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[menuID])
				{
					case BOX:
						id = R.string.slide_show_transition_exciting_txt14;
						break;

					case CIRCLE:
						id = R.string.slide_ani_menu_round;
						break;

					case DIAMOND:
						id = R.string.slide_ani_frame_diamond;
						break;

					case PLUS:
						id = R.string.slide_ani_menu_shape_plus;
						break;
						
						default:
						id = R.string.dm_none;
						break;
				}
			}
			else if ( listType == 2 )		// Spokes Type.
			{
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{
				case SPOKES_1:
					id = R.string.slide_ani_menu_spoke_1;
					break;
					
				case SPOKES_2:
					id = R.string.slide_ani_menu_spoke_2;
					break;
					
				case SPOKES_3:
					id = R.string.slide_ani_menu_spoke_3;
					break;
					
				case SPOKES_4:
					id = R.string.slide_ani_menu_spoke_4;
					break;
					
				case SPOKES_8:
					id = R.string.slide_ani_menu_spoke_8;
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			else if ( listType == 3 )		// 소멸점 Type.
			{
				switch (SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[menuID])
				{
				
				case OBJECT_CENTER:
					id = R.string.slide_ani_menu_vashing_object;
					break;
					
				case SLIDE_CENTER:
					id = R.string.slide_ani_menu_vashing_slide;									
					break;
					
					default:
					id = R.string.dm_none;
					break;
				}
			}
			
			// Same null rule as getResString: only an unknown listType returns null.
			if ( id != 0 )
				return res.getString(id);
			else
				return null;	
		}
	}
	
	
	/**
	 * Header row in the options popup; it shows a title string and takes no clicks.
	 */
	public class MenuList extends LinearLayout{
		private TextView mMiddleText = null;
		
		public MenuList(android.app.Activity activity, int nTitleID) {
			super(activity);
			// Inflates the row layout into this view, then sets the title on its text view.
			activity.getLayoutInflater().inflate(R.layout.slide_show_animation_list_item, this ,true);
			mMiddleText = (TextView)findViewById(R.id.slide_middle_text_1);
			mMiddleText.setText(nTitleID);
			// Not clickable, so a tap on a header does not reach the item listener.
			setClickable(false);
		}

		
	}
}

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

public class SlideAnimationAddActivity extends CommonActivity implements
		RadioGroup.OnCheckedChangeListener, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT,
		PhTitleViewActionBar.ActionItemListener, EngineListener.EngineDrawListener, E.EV_SLIDESHOW_PLAY_TYPE,
		EvListener.PptEditorListener {

	/**
	 * Layout ids of the option panels, in the order used by the option layout fields below.
	 */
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
	
	/**
	 * Effect button ids grouped as 13 entrance, 13 emphasis, 13 exit and 5 route, in that order.
	 */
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
	 * Ids of every option button across all option panels, grouped by panel.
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
	 * A subset of OPTION_BUTTONS (the later shape, rotate and scale ids), tracked separately with
	 * its own previous selection in mPrevSelectedOptBtn2.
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
	
	/**
	 * Parallel to BUTTONS: entry i is the label view of button i, so the two arrays must keep the
	 * same order and length.
	 */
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

	/**
	 * Label strings for the views in OPTION_TEXT, in the same order; some entries reuse general
	 * strings such as zoom or rotate instead of animation-specific ones.
	 */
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
	
	private TranSitionPopupMenu mMenubar;
	
	private int nPageNum;
	private int nFrameID;
	private int nFrameType;
	private int nIndex;
	private int nMoveIndex;
	private int nOrder;
	/**
	 * One-based page number at which the preview slide show starts.
	 */
	private int mSlideShowStartPage = 1;

	private EvInterface mEvInterface = null;
	/**
	 * True when a new animation is being added rather than an existing one edited.
	 */
	private boolean mIsCreateMode = true;
	private int mAnimationIndex = 0;
	
	protected LinearLayout mRootView = null;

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
	 * Last selected effect button, kept so its selection can be cleared when another is picked.
	 */
	private ImageButton mPrevSelectedBtn = null;
	private ImageButton mPrevSelectedOptBtn = null;
	private ImageButton mPrevSelectedOptBtn2 = null;

	/**
	 * Sized from OPTION_BUTTONS so that index i of the views always matches index i of the ids.
	 */
	private ImageButton[] mOptionButton = new ImageButton[OPTION_BUTTONS.length];
	/**
	 * Sized from OPTION2_BUTTONS in the same way; ids in that array also appear in OPTION_BUTTONS,
	 * so one view can be held in both arrays.
	 */
	private ImageButton[] mOptionButton2 = new ImageButton[OPTION2_BUTTONS.length];

	private LinearLayout mEntrance_layout = null;
	private LinearLayout mEmphasis_layout = null;
	private LinearLayout mExit_layout = null;
	private LinearLayout mRoute_layout = null;

	private Button mTabEntrance = null;
	private Button mTabEmphasis = null;
	private Button mTabExit = null;
	private Button mTabRoute = null;

	/**
	 * Holds up to two option panels shown at once.
	 */
	private LinearLayout[] mPrevOption = new LinearLayout[2];
	
	private LinearLayout mOptionParentView = null;
	private TextView mOption1Tv = null;
	private TextView mOption2Tv = null;
	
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

	private LinearLayout	mColorPaletLayout = null;

	private SlideAnimationAddColorPalette mColorPalet = null;

	private RadioGroup mGroup = null;
	private RadioButton	mSelect = null;
	private RadioButton	mNext_effect = null;
	private RadioButton	mBefre_effect = null;
	
	private SlideAPI.ANIMATION_TYPE 					mAnimationType		= SlideAPI.ANIMATION_TYPE.NONE;
	private SlideAPI.ANIMATION_DIRECTION_TYPE 		mDirectionType		= SlideAPI.ANIMATION_DIRECTION_TYPE.NONE;
	private SlideAPI.ANIMATION_SHAPE_TYPE 			mShapesType			= SlideAPI.ANIMATION_SHAPE_TYPE.NONE;
	private SlideAPI.ANIMATION_SPOKES_TYPE 			nSpokesType			= SlideAPI.ANIMATION_SPOKES_TYPE.NONE;
	private SlideAPI.ANIMATION_VANISHING_POINT_TYPE 	nVanishingPointType	= SlideAPI.ANIMATION_VANISHING_POINT_TYPE.NONE;
	private SlideAPI.ANIMATION_PRESET_TYPE 			nPresetType			= SlideAPI.ANIMATION_PRESET_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE	mPresetClassType	= SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE	mPresetIDType		= SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.NONE;
	private SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE	mPresetSubType		= SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.NONE;
	/**
	 * Defaults to starting the animation together with the previous effect.
	 */
	private SlideAPI.ANIMATION_TRIGGER_TYPE 			nTriggerType		= SlideAPI.ANIMATION_TRIGGER_TYPE.WITHEFFECT;
	
	private int		nTypeCheck					= 0;
	private int 	nDuration 					= 0;
	private int 	nDelay 						= 0;
	private int 	nColor 						= 0;
	private SlideAPI.ANIMATION_TRANSPARENT_TYPE	nTransparency	= SlideAPI.ANIMATION_TRANSPARENT_TYPE.NONE;
	private SlideAPI.ANIMATION_SCALE_TYPE		nScaleX			= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	private SlideAPI.ANIMATION_SCALE_TYPE		nScaleY			= SlideAPI.ANIMATION_SCALE_TYPE.NONE;
	private SlideAPI.ANIMATION_ROTATE_TYPE		nAngle			= SlideAPI.ANIMATION_ROTATE_TYPE.NONE;

	private boolean mbFinish = false;
	
	private final String TAG = "SlideAnimationActivity";
	protected SlideShowSurfaceView mSlideImage = null;
	protected SlideShowGLSurfaceView mSlideGLImage = null;
	/**
	 * Chooses the GL surface over the plain surface for the preview.
	 */
	private boolean m_bIsUseGLES = true;
	private boolean mbSlideShow = false;

	/**
	 * Static, so one lock is shared by every instance of this activity.
	 */
	private static Object mEvLock = new Object();

	public static final int MSG_NORMAL_VIEW_MODE	= 1;
	public static final int MSG_GL_VIEW_MODE		= 2;
	public static final int MSG_START_SLIDE_SHOW	= 3;
	public static final int MSG_PLAY_SLIDE_SHOW		= 4;

	// Switches view mode, starts or plays the preview slide show and rebuilds the preview
	private Handler mHandler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case MSG_NORMAL_VIEW_MODE : SlideAnimationAddActivity.this.setViewMode(false); break;
            case MSG_GL_VIEW_MODE : SlideAnimationAddActivity.this.setViewMode(true); break;
            // A visibility of 0 is View.VISIBLE.
            case MSG_START_SLIDE_SHOW : SlideAnimationAddActivity.this.mSlideImage.setVisibility(0);	break;
			case MSG_PLAY_SLIDE_SHOW:   
				// Preview play mode 2 matches the nPreview value given to slideShowStart and the
				// nType checked in onPlay, so these three places must change together.
				SlideAnimationAddActivity.this.mSlideGLImage.myRenderer.onPlaySlideShow(2, SlideAnimationAddActivity.this.mSlideShowStartPage);
				SlideAnimationAddActivity.this.setViewMode(true);
				SlideAnimationAddActivity.this.mSlideGLImage.requestRender();
				break;

			case MSG_SET_PREVIEW:
				setPreview();
				break;
				
            default : break;
            }
        }
    };
    
    private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated(int nWidth, int nHeight)
		{
			// The engine screen is resized to the GL surface before the renderer starts, so the
			// first frame is laid out for the new width and height.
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
			// The non-GL surface sizes the engine only on change, since its create callback does
			// nothing.
			SlideAnimationAddActivity.this.mEvInterface.IChangeScreen(1, nWidth, nHeight, 0);
		}

		@Override
		public void onWindowFocusChanged()
		{
			// nothing
		}
	};
	
	/**
	 * Slide area within the slide show surface, filled by the engine the first time onStart runs.
	 */
	private Rect a_info = null;
	
	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onStart(int nWidth, int nHeight)
		{
			// Set before slideShowStart so that other code sees the slide show as running as soon
			// as the engine begins.
			SlideAnimationAddActivity.this.mbSlideShow = true;

			SlideAPI.SlideShowData data = SlideAPI.getInstance().getEmptySlideShowData();
			data.nWidth				= nWidth;
			data.nHeight			= nHeight;
			data.nStartPage			= SlideAnimationAddActivity.this.mSlideShowStartPage;
			data.nDualViewWidth		= 0;
			data.nDualViewHeight	= 0;
			// Mode 2 marks this as the in-editor preview; the same value is passed to
			// playSlideShow in onPlay and onPlaySlideShow.
			data.nPreview			= 2;
			// The engine draws into the GL context owned by the renderer instead of its own
			// surface.
			data.bExternalGL		= true;
			
			SlideAPI.getInstance().slideShowStart(data);
			
			// Slide area is queried once and cached
			if(SlideAnimationAddActivity.this.a_info == null)
			{
				SlideAnimationAddActivity.this.a_info = new Rect();
				SlideAnimationAddActivity.this.mEvInterface.IGetSlideAreaForSlideShow(SlideAnimationAddActivity.this.a_info);
			}
		}
		
		@Override
		public void onPlay(int nType, int nPage)
		{
			if(nType == 2)
			{
				// Once mbFinish is set, play requests from the renderer are dropped so the engine
				// is not driven after the activity starts closing.
				if(SlideAnimationAddActivity.this.mbFinish)
					return;

				// A page of -1 and false are passed unchanged to the engine together with the
				// preview mode and the requested page.
				SlideAPI.getInstance().playSlideShow(2, nPage, -1, false);
				
				SlideAnimationAddActivity.this.mHandler.sendEmptyMessage(MSG_CHANGE_SET);
			}
		}

		@Override
		public void onContinue()
		{
			SlideAPI.getInstance().continueSlideShow();
		}

		@Override
		public void onUpdateSeekBar()
		{
			// nothing
		}
	};

	private View.OnClickListener mPopoverListener = null;
	public static final int MSG_CHANGE_SET = 5;
	public static final int MSG_PAGE_SET = 6;
	public static final int MSG_PAGE_NEXT = 7;
	
	public static final int MSG_SET_PREVIEW = 8;
	
	/**
	 * Every message, whatever its code, triggers a render request.
	 */
	private Handler renderHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			requestRendering();
		}
	};
   
}

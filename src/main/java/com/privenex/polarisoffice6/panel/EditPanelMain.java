/*
 * Builds and drives a tabbed edit panel for the selected document object: five RadioButton heads
 * over a FrameLayout body that holds one content view per tab. On tablets it is shown in a popup;
 * elsewhere it slides in and out of the activity layout. showPanel labels the heads through
 * setTopTab, lazily creates content views into the mViews slots and hands off to
 * createPanelLayout. Head taps and focus moves then reach selectHead, which records the chosen tab
 * per panel type in mStateSave. A parallel insert-object path uses mInsertViews, color picker and
 * wheel events fan out to created views, and recent colors persist in a cache file.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;
import java.util.Arrays;
import android.os.Build;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.EvInterface;
import android.text.TextUtils;
import android.view.animation.Animation;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.EV;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.EvUtil;
import com.privenex.porting.B2BConfig;
import java.util.Locale;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.privenex.base.CMLog;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.util.FileUtils;
import java.io.FileNotFoundException;
import java.io.IOException;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.content.res.ColorStateList;

/**
 * Receives callbacks through its interfaces. onLocaleChanged relabels the heads and forwards to
 * content views, and onBTKey handles key presses on the heads. showProgress and hideProgress are
 * the EditPanelInflateListener hooks handed to content views through setInflateListener(this). The
 * type codes below are the values that showPanel, mOccl and moveRadiobutton switch on.
 */
public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener {

	/**
	 * Panel type codes. The switches in this class use the bare numbers, so case 1 is
	 * EDIT_PANEL_TYPE_WORDTEXT, case 5 is EDIT_PANEL_TYPE_CELL, case 18 is
	 * EDIT_PANEL_TYPE_INSERT_SHAPE, and so on; showPanel accepts 1 through 19 only.
	 */
	public static final int EDIT_PANEL_TYPE_WORDTEXT			=1;
	public static final int EDIT_PANEL_TYPE_IMAGE				=2;
	public static final int EDIT_PANEL_TYPE_TEXT_BOX			=3;
	public static final int EDIT_PANEL_TYPE_SHAPE				=4;
	public static final int EDIT_PANEL_TYPE_CELL				=5;
	public static final int EDIT_PANEL_TYPE_CELL_TABLE			=6;
	public static final int EDIT_PANEL_TYPE_TABLE				=7;
	public static final int EDIT_PANEL_TYPE_GROUP				=8;
	public static final int EDIT_PANEL_TYPE_LINE				=9;
	public static final int EDIT_PANEL_TYPE_FREE_FORM_LINE		=10;
	public static final int EDIT_PANEL_TYPE_CHART				=11;
	public static final int EDIT_PANEL_TYPE_TABLE_CELL_MARK	=12;
	public static final int EDIT_PANEL_TYPE_MULTI				=13;
	public static final int EDIT_PANEL_TYPE_MULTI_SHAPE		=14;
	public static final int EDIT_PANEL_TYPE_MULTI_LINE			=15;
	public static final int EDIT_PANEL_TYPE_VIDEO              =16;
	public static final int EDIT_PANEL_TYPE_INSERT_SYMBOL		=17;
	public static final int EDIT_PANEL_TYPE_INSERT_SHAPE		=18;
	public static final int EDIT_PANEL_TYPE_MULTI_IMAGE		=19;
	
	/**
	 * EDIT_PANEL_TYPE_COUNT equals the length of mStateSave and is the exclusive upper bound that
	 * showPanel checks. EDIT_PANEL_TYPE_REPLACE lies outside that range and is matched only by
	 * getPanel, which returns the shape replace view for it.
	 */
	public static final int EDIT_PANEL_TYPE_COUNT				=20;
	public static final int EDIT_PANEL_TYPE_REPLACE			=21;

	/**
	 * Panel type currently laid out. showPanel assigns it only after the tab views for the new
	 * type are in place, and mOccl, moveRadiobutton and checkPanelType switch on it to decide
	 * which content belongs in a slot. Its starting value 0 matches no case in those switches.
	 */
	int					mType 					= 0;
	/**
	 * Slot index of the selected head, -1 until createPanelLayout or createInsertPanelLayout first
	 * runs. requestFocus reads -1 as "no tab chosen yet", while refleshPanel and the show
	 * animation listeners use the value to index mViews or mInsertViews.
	 */
	int					mHeadIndex				= -1;
	/**
	 * Height of the phone panel measured at the start of hidePanel; the hide animation slides the
	 * panel down by exactly this many pixels.
	 */
	int					mPanelLayoutHeight		= -1;

	/**
	 * Number of visible heads from the last setTopTab call. It selects the tab background set and
	 * is the divisor for the per-tab width in checkTextTruncation.
	 */
	int					mHeadCount 				= 0;
	/**
	 * Last selected head per panel type, indexed by the type code (0-19). The constructor fills it
	 * with -1, which showPanel reads as "use the default head". selectHead, createPanelLayout and
	 * the insert layout methods overwrite the entry for mType, and showPanel resets an entry to 0
	 * when its stored head has no view.
	 */
	int [] mStateSave = new int[20];
    /**
     * Content view currently visible in mPanelBody. selectHead and selectInsertHead hide it before
     * showing the next view, so it has to follow whatever createPanelLayout last made current.
     */
    private View            mCurrentTabView     = null;
	/**
	 * Owning document fragment. Several paths cast it to EvBaseViewerFragment without a check, and
	 * document type 2 paths cast it to SheetEditorFragment.
	 */
	public DocumentFragment		mFragment 			= null;
	public Activity				mActivity 			= null;

	
	
	//----------------------------------------------------------------------------------
	//			소유 멤버
	//----------------------------------------------------------------------------------
	LinearLayout		mPanelDummy 				= null;
	/**
	 * Phone host layout into which panel_edit_main is inflated. It is null on tablets, which is
	 * why isShown, refleshPanel and the show paths test it for null first.
	 */
	LinearLayout		mPanelLayout				= null;
	LinearLayout		mPanelRoot 						= null;
	/**
	 * Popup host, created only when Utils.isTablet is true; it is null on phones and after
	 * finalizeEditPanelMain.
	 */
	EditPanelPopupWindow mPopupWindow 					= null;
	
	/**
	 * Radio group holding the heads; being a RadioGroup, checking one head unchecks the others,
	 * and that unchecking also fires the checked-change listeners.
	 */
	RadioGroup			mPanelHead 	  	    	= null;
	/**
	 * Heads in slot order: mPanelHeadItem0 is R.id.panel_head_item1 through mPanelHeadItem4 as
	 * panel_head_item5. The id-to-position chains in the listeners and in onBTKey rely on this 0-4
	 * mapping.
	 */
	RadioButton			mPanelHeadItem0 	    = null;
	RadioButton			mPanelHeadItem1 	    = null;
	RadioButton			mPanelHeadItem2 	    = null;
	RadioButton			mPanelHeadItem3 	    = null;
	RadioButton			mPanelHeadItem4 	    = null;

	/**
	 * String resource shown on each head by the last setTopTab call, replayed by onLocaleChanged;
	 * 0 means the head was never labelled. A head that setTopTab later hides keeps its old id
	 * here.
	 */
	private int			mRes_id0 				= 0;
	private int			mRes_id1 				= 0;
	private int			mRes_id2 				= 0;
	private int			mRes_id3 				= 0;
	private int			mRes_id4 				= 0;

	/**
	 * Tab content container. createPanelLayout and createInsertPanelLayout rebuild it as the
	 * progress bar followed by each non-null slot view, with only the selected view made visible.
	 */
	FrameLayout			mPanelBody 				= null;
	ProgressBar			mPanelProgress			= null;
	
	FrameLayout			mPanelUnitLayout 		= null;
	
	/**
	 * Command helper passed to the content views created here; showPanel, showInsertObjectPanel
	 * and hidePanel call Reset on it at their start.
	 */
	EditPanelCommand	mCmd					= null;

	/**
	 * Slide animations for the phone panel. showPanel, showInsertObjectPanel and hidePanel cancel
	 * and null the old instance before building a new one, so each show or hide runs with sizes
	 * taken at that moment.
	 */
	TranslateAnimation	mHideAnimation			= null;
	TranslateAnimation	mShowAnimation			= null;
	
	/**
	 * Content views, created lazily and kept until finalizeEditPanelMain. Some instances serve
	 * several panel types: mTextFont covers types 1, 5 and 6, mShapeFormat covers 3, 4 and 18,
	 * mLineFormat covers 9 and 18, and mTableFormat covers 5 and 6. The type argument such a view
	 * was constructed with is therefore that of whichever type created it first.
	 */
	EditPanelTextFont		mTextFont 			= null;
	EditPanelTextPara		mTextPara 			= null;
	EditPanelTextStyle		mTextStyle 			= null;
	
	EditPanelImageFormat	mImageFormat 		= null;
	EditPanelImageStyle		mImageStyle 		= null;
	
	EditPanelVideoPlay		mVideoPlay			= null;
	EditPanelImageFormat	mVideoFormat		= null;
	
	EditPanelChartChart		mChartType			= null;
	EditPanelChartLayout	mChartLayout		= null;
	EditPanelChartFormat	mChartFormat		= null;
	EditPanelChartNewStyle	mChartStyle			= null;
	
	EditPanelTextFont		mShapeFont 			= null;
	EditPanelTextPara		mShapePara 			= null;
	EditPanelShapeFormat	mShapeFormat 		= null;
	EditPanelShapeStyle		mShapeStyle 		= null;
	EditPanelShapeStyle2007	mShapeStyle2007 	= null;
	EditPanelShapeReplace	mShapeReplace 		= null;

	EditPanelCellAlign		mCellAlign 			= null;
	EditPanelCellNumber		mCellNumber 		= null;
	EditPanelCellStyle		mCellStyle 			= null;
	EditPanelCellStyleTable	mCellStyleTable		= null;
	
	EditPanelTextFont		mTableFont 			= null;
	EditPanelTextPara		mTablePara 			= null;
	EditPanelTableFormat	mTableCellFormat 	= null;
	EditPanelTableStyle		mTableCellStyle 	= null;
	EditPanelTableFormat    mTableFormat        = null;
    EditPanelTableStyle     mTableStyle         = null;

	EditPanelGroupArrange	mGroupArrange 		= null;
	EditPanelMultiArrange	mMultiArrange 		= null;
	
	EditPanelTextFont		mMultiShapeFont 	= null;
	EditPanelTextPara		mMultiShapePara 	= null;
	EditPanelShapeFormat	mMultiShapeFormat 	= null;
	EditPanelShapeStyle2007	mMultiShapeStyle 	= null;
	EditPanelShapeReplace	mMultiShapeReplace 	= null;

    EditPanelShapeFormat	mMultiLineFormat 	= null;
    EditPanelLineStyle	    mMultiLineStyle 	= null;

    EditPanelShapeFormat	mLineFormat 		= null;
    EditPanelLineStyle	    mLineStyle 			= null;

	/**
	 * Frame style views, created together with mLineStyle and mMultiLineStyle and receiving locale
	 * changes and finalization alongside them; no tab slot in this class is given them.
	 */
	EditPanelFrameStyle		mFrameLineStyle			= null;
	EditPanelFrameStyle		mMultiFrameLineStyle	= null;

    EditPanelShapeFormat	mFreeFormLineFormat	= null;
    EditPanelShapeStyle		mFreeFormLineStyle	= null;
    
	EditPanelInsertSymbol			mInsertSymbol		= null;
	EditPanelInsertShape			mInsertShape 		= null;
    /**
     * Style views for the insert-shape panel (type 18). Which one fills tab 2 depends on
     * isVMLCheck, and each is built with mInsertShape's style change listener when mInsertShape
     * exists.
     */
    EditPanelInsertShapeStyle		mInsertShapeStyle	= null;
    EditPanelInsertShapeStyle2007	mInsertShapeStyle2007	= null;
	
    /**
     * Slot array for the insert-object panel, parallel to mViews. insertObjectPanel fills slots
     * 0-2 with shape, chart and symbol views, and showInsertObjectPanel may swap in a new empty
     * array.
     */
    View[] mInsertViews		= new View[5];

    /**
     * Insert-object content views, created once by insertObjectPanel or showInsertObjectPanel;
     * onOrientationChanged replaces an existing mPanelInsertChart with a new instance.
     */
    PanelInsertGallery					mPanelInsertGallery						= null;
    PanelInsertShape					mPanelInsertShape						= null;
    PanelInsertChart					mPanelInsertChart						= null;
    PanelInsertSymbol					mPanelInsertSymbol						= null;
	
	// Panel MainItem
	View [] mViews = new View[5];
	
	//----------------------------------------------------------------------------------
	//			태블릿 여부
	//----------------------------------------------------------------------------------
    private boolean mIsTablet		 	= false;

	/**
	 * Layout direction of the locale at construction time. onLocaleChanged compares the new locale
	 * against it and re-shows the tablet popup when the direction flips.
	 */
	protected boolean mIsRTL = false;		// RTL 지원
    /**
     * Orientation sampled at each show and hide. The hide animation's end callback reads it to
     * decide whether to bring back the action bar and ruler.
     */
    private boolean mIsPortrait         = false;

	//----------------------------------------------------------------------------------
	//			핸들러
	//----------------------------------------------------------------------------------
	Handler mFocusHandler 	= new Handler() {
		
		// msg.what carries the head slot 0-4, and other values are ignored. Posting here on API 26
		// makes the focus request run in a later message-loop pass, after the calling method has
		// given focus to the screen view. The Handler is bound to the looper of the thread that
		// constructs this object.
		@Override
		public void handleMessage( Message msg ) {
			switch ( msg.what ) {
			case 0:
				mPanelHeadItem0.requestFocus();
				mPanelHeadItem0.requestFocusFromTouch();
				break;
			case 1:
				mPanelHeadItem1.requestFocus();
				mPanelHeadItem1.requestFocusFromTouch();
				break;
			case 2:
				mPanelHeadItem2.requestFocus();
				mPanelHeadItem2.requestFocusFromTouch();
				break;
			case 3:
				mPanelHeadItem3.requestFocus();
				mPanelHeadItem3.requestFocusFromTouch();
				break;
			case 4:
				mPanelHeadItem4.requestFocus();
				mPanelHeadItem4.requestFocusFromTouch();
				break;
			default:
			}
		}
	};

	private static final boolean mIsPreset		= false;

	/**
	 * Head listener for edit panels. createPanelLayout detaches it while checking a head from
	 * code, so that the check does not re-enter this listener and selectHead, and then reattaches
	 * it.
	 */
	CompoundButton.OnCheckedChangeListener mOccl;

    /**
     * Head listener for the insert-object panel; createInsertPanelLayout installs it on heads 0-2
     * only.
     */
    CompoundButton.OnCheckedChangeListener mInsertPanelChangeListener;
	
	//*************************************************************************
	//	Constructor
	//*************************************************************************
	
	public EditPanelMain(DocumentFragment fragment)
	{
		// Order matters here: the activity comes from the fragment, and EditPanelCommand needs the
		// fragment before any content view is created with it.
		mFragment = fragment;
		mActivity = mFragment.getActivity();
		mCmd = new EditPanelCommand(mFragment);
		
		// -1 marks every panel type as never opened, so the first showPanel for a type falls back
		// to that type's default head.
		Arrays.fill(mStateSave, -1);
		
		// The tablet flag fixes the host for the lifetime of this object: a popup window on
		// tablets, the activity's edit_panel_main layout otherwise.
		mIsTablet = Utils.isTablet(mActivity);
		
		if(mIsTablet)
		{
			// The popup inflates panel_edit_main itself, so the root is looked up in the popup's
			// content view rather than in the activity.
			mPopupWindow = EditPanelPopupWindow.createEditPanelPopupWindow(mActivity, mFragment);
			mPopupWindow.initializeShow(R.layout.panel_edit_main);
			mPanelRoot = (LinearLayout) citrix.android.view.View.findViewById(mPopupWindow.getContentView(), R.id.panel_main_root);
		}
		else
		{
			// Phone path: panel_edit_main is inflated into edit_panel_main, and the dummy
			// placeholder is found under docViewLayoutParent. changeHeight later gives both the
			// same height.
			mPanelLayout = (LinearLayout)mActivity.findViewById(R.id.edit_panel_main);
			mActivity.getLayoutInflater().inflate(R.layout.panel_edit_main, mPanelLayout);
			LinearLayout docViewParentLayout = (LinearLayout)mActivity.findViewById(R.id.docViewLayoutParent);
			mPanelDummy = (LinearLayout)docViewParentLayout.findViewById(R.id.edit_panel_main_dummy);
			mPanelRoot = (LinearLayout) mPanelLayout.findViewById(R.id.panel_main_root);
		}
		
		mPanelHead = (RadioGroup) mPanelRoot.findViewById(R.id.panel_main_head);
		mPanelHeadItem0 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item1);
		mPanelHeadItem1 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item2);
		mPanelHeadItem2 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item3);
		mPanelHeadItem3 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item4);
		mPanelHeadItem4 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item5);
		
		// The heads must be focusable for the key listener and the focus listener below to act on
		// them.
		mPanelHeadItem0.setFocusable(true);
		mPanelHeadItem1.setFocusable(true);
		mPanelHeadItem2.setFocusable(true);
		mPanelHeadItem3.setFocusable(true);
		mPanelHeadItem4.setFocusable(true);
		
		// The fragment's BT key helper wraps this object, so key events on a head end up in
		// onBTKey.
		View.OnKeyListener btKeyOnKeyListener = mFragment.getBTKeyEventListener().getBTKeyOnKeyListener(this);
		mPanelHeadItem0.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem1.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem2.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem3.setOnKeyListener(btKeyOnKeyListener);
		mPanelHeadItem4.setOnKeyListener(btKeyOnKeyListener);
		
		// Focus doubles as selection: when a head gains focus, for example through key navigation,
		// moveRadiobutton switches to its tab. Losing focus only clears it.
		View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() 
		{
            @Override
            public void onFocusChange(View v, boolean hasFocus) 
            {
                if (hasFocus == false)
                {
                    v.clearFocus();
                    return;
                }
                
                // Maps the view id to slot 0-4; a view with any other id is ignored.
                int id = v.getId();

                int pos = -1;
                if (id == R.id.panel_head_item1)
        			pos = 0;
        		else if (id == R.id.panel_head_item2)
        			pos = 1;
        		else if (id == R.id.panel_head_item3)
        			pos = 2;
        		else if (id == R.id.panel_head_item4)
        			pos = 3;
        		else if (id == R.id.panel_head_item5)
        			pos = 4;
                if (pos == -1)
                    return;

                moveRadiobutton(pos);
            }
        };
        mPanelHeadItem0.setOnFocusChangeListener(focusListener);
		mPanelHeadItem1.setOnFocusChangeListener(focusListener);
		mPanelHeadItem2.setOnFocusChangeListener(focusListener);
		mPanelHeadItem3.setOnFocusChangeListener(focusListener);
		mPanelHeadItem4.setOnFocusChangeListener(focusListener);
		
		// Runs when a head becomes checked. It first makes sure slot pos holds the content view
		// for the pair (pos, mType), creating that view once if needed, then switches to it
		// through selectHead. Outside the type 18 branches, a new view is only stored in the slot
		// here. It reaches mPanelBody with the next createPanelLayout, whereas the type 18
		// branches swap the body child themselves.
		mOccl = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked)
			{
				// Unchecking fires too when another head is checked; only the newly checked head
				// is processed.
				if (!checked)
					return;
				
				int id = btn.getId();
				int pos = -1;
				if (id == R.id.panel_head_item1)
					pos = 0;
				else if (id == R.id.panel_head_item2)
					pos = 1;
				else if (id == R.id.panel_head_item3)
					pos = 2;
				else if (id == R.id.panel_head_item4)
					pos = 3;
				else if (id == R.id.panel_head_item5)
					pos = 4;
				if (pos == -1)
					return;
				
				switch (pos)
				{
					case 0:
						switch (mType)
						{
							// Text, cell and cell-table panels (types 1, 5 and 6) share one font
							// view in slot 0.
							case 1:	case 5:	case 6:
								if (mTextFont == null)
									mTextFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mTextFont;
								break;
							// Image and image-object panels (types 2 and 19) share one format
							// view.
							case 2:	case 19:
								if (mImageFormat == null)
									mImageFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
								mViews[pos] = mImageFormat;
								break;
							// Both shape types (3 and 4) share the same font view, and the same
							// paragraph, format and replace views in later slots.
							case 3:	case 4:
								if (mShapeFont == null)
									mShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mShapeFont;
								break;
							case 7:
								if (mTableStyle == null)
									mTableStyle = new EditPanelTableStyle(mFragment, mCmd);
								mViews[pos] = mTableStyle;
								break;
							case 8:
								if (mGroupArrange == null)
									mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
								mViews[pos] = mGroupArrange;
								break;
							case 9:
								if (mLineFormat == null)
									mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mLineFormat;
								break;
							case 10:
								if (mFreeFormLineFormat == null)
									mFreeFormLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mFreeFormLineFormat;
								break;
							case 11:
								if (mChartType == null)
        						{
									// Document type 3 uses the panel_edit_chart_chart_ppt layout
									// for the chart tab, and other document types use
									// panel_edit_chart_chart. The choice is fixed when the view is
									// first created.
									if(mFragment.getDocInfo().getDocType() == 3)
									{
										mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
									}
									else
									{
										mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
									}
        						}
        						mViews[pos] = mChartType;
        						break;
							case 12:
								if (mTableFont == null)
									mTableFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mTableFont;
								break;
							case 13 :
								if (mMultiArrange == null)
									mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
								mViews[pos] = mMultiArrange;
								break;
							case 14 :
								if (mMultiShapeFont == null)
									mMultiShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapeFont;
								break;
							case 15 :
								if (mMultiLineFormat == null)
									mMultiLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mMultiLineFormat;
								break;
							case 16 :
								if (mVideoPlay == null)
									mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, mType);
								mViews[pos] = mVideoPlay;
								break;
							case 17 :
								if (mInsertSymbol == null)
									mInsertSymbol = new EditPanelInsertSymbol(mFragment, mCmd);
								mViews[pos] = mInsertSymbol;
								break;
							case 18:
								if (mInsertShape == null)
									mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
								mViews[pos] = mInsertShape;
								break;
						}
						break;
					case 1:
						switch (mType)
						{
							case 1 :
								if (mTextPara == null)
									mTextPara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mTextPara;
								break;
							case 2:	case 19:
								if (mImageStyle == null)
									mImageStyle = new EditPanelImageStyle(mFragment, mCmd);
								mViews[pos] = mImageStyle;
								break;
							case 3: case 4:
								if (mShapePara == null)
									mShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mShapePara;
								break;
							case 5:	case 6:
								if (mCellAlign == null)
									mCellAlign = new EditPanelCellAlign(mFragment);
								mViews[pos] = mCellAlign;
								break;
							// The line panel builds mFrameLineStyle alongside its line style, but
							// slot 1 holds mLineStyle.
							case 9:
								if (mLineStyle == null)
									mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
								if (mFrameLineStyle == null)
									mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
								mViews[pos] = mLineStyle;
								break;
							case 10:
								if (mFreeFormLineStyle == null)
									mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
								mViews[pos] = mFreeFormLineStyle;
								break;
							case 11:
								if (mChartLayout == null)
        						{
        							mChartLayout = new EditPanelChartLayout(mFragment, mCmd);
        						}
        						mViews[pos] = mChartLayout;
        						break;
							case 12 :
								if (mTablePara == null)
									mTablePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mTablePara;
								break;
							case 14 :
								if (mMultiShapePara == null)
									mMultiShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapePara;
								break;
							case 15:
								if (mMultiLineStyle == null)
									mMultiLineStyle = new EditPanelLineStyle(mFragment, mCmd);
								if (mMultiFrameLineStyle == null)
									mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
								mViews[pos] = mMultiLineStyle;
								break;
							case 16:
								if (mVideoFormat == null)
									mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
								mViews[pos] = mVideoFormat;
								break;
							case 18:
								// Insert shape, tab 1: the format view depends on whether the
								// selected control is a line (getEditPanelType returns 9) or
								// anything else (4). Since this can change while the panel stays
								// open, a different view replaces the old body child directly
								// instead of waiting for createPanelLayout. This relies on
								// showPanel having already filled the slot, because equals is
								// called on it.
								if(getEditPanelType() == 9)
								{
									if (mLineFormat == null)
										mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, 9);
									if (!mViews[pos].equals(mLineFormat) )
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mLineFormat;
										mPanelBody.addView(mViews[pos]);
									}
								}
								else
								{
									if (mShapeFormat == null)
										mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
									if (!mViews[pos].equals(mShapeFormat))
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mShapeFormat;
										mPanelBody.addView(mViews[pos]);
									}
								}
								break;
						}
						break;
					case 2:
						switch (mType)
						{
							case 1:
								if (mTextStyle == null)
									mTextStyle = new EditPanelTextStyle(mFragment, mCmd);
								mViews[pos] = mTextStyle;
								break;
							case 3: case 4:
								if (mShapeFormat == null)
									mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mShapeFormat;
								break;
							case 5: case 6:
								if (mCellNumber == null)
									mCellNumber = new EditPanelCellNumber(mFragment);
								mViews[pos] = mCellNumber;
								break;
							case 11:
								if (mChartFormat == null)
        						{
        							mChartFormat = new EditPanelChartFormat(mFragment, mCmd);
        						}
        						mViews[pos] = mChartFormat;
        						break;
							case 12 :
								if (mTableCellFormat == null)
									mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
								mViews[pos] = mTableCellFormat;
								break;
							case 14 :
								if (mMultiShapeFormat == null)
									mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
								mViews[pos] = mMultiShapeFormat;
								break;
							case 18:
							{
								// Insert shape, tab 2: lines get mLineStyle, and other shapes get
								// the 2007 or the plain insert-shape style view according to
								// isVMLCheck. Each view is wired to mInsertShape's style change
								// listener when mInsertShape exists, and is swapped into
								// mPanelBody in place if the slot held a different view.
								if (isLine())
								{
									if (mLineStyle == null)
									{
										EditPanelInsertShape.OnStyleChangeListener listener = null;
										if (mInsertShape != null)
											listener = mInsertShape.getStyleChangeListener();
										mLineStyle = new EditPanelLineStyle(mFragment, mCmd, listener);
									}
									else if (mInsertShape != null)
										mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
									if (mFrameLineStyle == null)
										mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
									if (!mViews[pos].equals(mLineStyle))
									{
										mPanelBody.removeView(mViews[pos]);
										mViews[pos] = mLineStyle;
										mPanelBody.addView(mViews[pos]);
									}
								}
								else
								{
									if (isVMLCheck())
									{
										if (mInsertShapeStyle2007 == null)
										{
											EditPanelInsertShape.OnStyleChangeListener listener = null;
											if (mInsertShape != null)
												listener = mInsertShape.getStyleChangeListener();
											mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, listener);
										}
										if (!mViews[pos].equals(mInsertShapeStyle2007))
										{
											mPanelBody.removeView(mViews[pos]);
											mViews[pos] = mInsertShapeStyle2007;
											mPanelBody.addView(mViews[pos]);
										}
									}
									else
									{
										if (mInsertShapeStyle == null)
										{
											EditPanelInsertShape.OnStyleChangeListener listener = null;
											if (mInsertShape != null)
												listener = mInsertShape.getStyleChangeListener();
											mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, listener);
										}
										if (!mViews[pos].equals(mInsertShapeStyle))
										{
											mPanelBody.removeView(mViews[pos]);
											mViews[pos] = mInsertShapeStyle;
											mPanelBody.addView(mViews[pos]);
										}
									}
								}
								break;
							}
						}
						break;
					case 3:
						switch (mType)
						{
							case 3:	case 4:
								// Shape panels pick the 2007 style view when isVMLCheck holds and
								// the plain style view otherwise. Both instances can exist at
								// once; the slot points at the current choice.
								if(isVMLCheck())
								{
									if (mShapeStyle2007 == null)
										mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
									mViews[pos] = mShapeStyle2007;
								}
								else
								{
									if (mShapeStyle == null)
										mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
									mViews[pos] = mShapeStyle;
								}
								break;
							case 11:
								if (mChartStyle == null)
        						{
        							mChartStyle = new EditPanelChartNewStyle(mFragment);
        						}
        						mViews[pos] = mChartStyle;
        						break;
							case 12:
								if (mTableCellStyle == null)
									mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
								mViews[pos] = mTableCellStyle;
								break;
							// For cell panels, slot 3 is the table format view built with the flag
							// false, the same instance that showPanel places there.
							case 5:	case 6:
								if (mTableFormat == null)
									mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
								mViews[pos] = mTableFormat;
								break;
							case 14 :
								if (mMultiShapeStyle == null)
									mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
								mViews[pos] = mMultiShapeStyle;
								break;
						}

						break;
					// Tab 4 is filled only for cell (5), cell table (6), shape (3, 4) and
					// multi-shape (14) panels.
					case 4:
						switch (mType)
						{
							case 5:
								if (mCellStyle == null)
									mCellStyle = new EditPanelCellStyle(mFragment);
								mViews[pos] = mCellStyle;
								break;
							case 6:
								if (mCellStyleTable == null)
									mCellStyleTable = new EditPanelCellStyleTable(mFragment, mCmd);
								mViews[pos] = mCellStyleTable;
								break;
							case 3: case 4:
								if (mShapeReplace == null)
									mShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
								mViews[pos] = mShapeReplace;
								break;
							case 14 :
								if (mMultiShapeReplace == null)
									mMultiShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
								mViews[pos] = mMultiShapeReplace;
								break;
						}
						break;
				}
				
				// Re-checking the current head still refreshes the slot above but skips
				// selectHead.
				if(mHeadIndex == pos)
				    return;

				selectHead(pos);
			}
		};
		
		// Insert-panel variant: it maps ids for heads 1-4 only (slots 0-3), creates no views, and
		// switches through selectInsertHead unless the head is already current.
		mInsertPanelChangeListener = new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton btn, boolean checked)
			{
				if (!checked)
					return;
				
				int id = btn.getId();
				int pos = -1;
				if (id == R.id.panel_head_item1)
					pos = 0;
				else if (id == R.id.panel_head_item2)
					pos = 1;
				else if (id == R.id.panel_head_item3)
					pos = 2;
				else if (id == R.id.panel_head_item4)
					pos = 3;
				if (pos == -1)
					return;
				
				if (mHeadIndex == pos)
				    return;
				
				selectInsertHead(pos);
			}
		};

		// The edit-panel listener is the default. createInsertPanelLayout swaps in
		// mInsertPanelChangeListener on heads 0-2, and createPanelLayout restores mOccl.
		mPanelHeadItem0.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem1.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem2.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem3.setOnCheckedChangeListener(mOccl);
		mPanelHeadItem4.setOnCheckedChangeListener(mOccl);
	 
		// The progress bar must be found before hideProgress runs, because hideProgress
		// dereferences it.
		mPanelBody = (FrameLayout)mPanelRoot.findViewById(R.id.panel_main_body);
		mPanelProgress = (ProgressBar)mPanelRoot.findViewById(R.id.panel_main_loading);
		hideProgress();

		// Both hosts start hidden; showPanel or showInsertObjectPanel reveals them.
		if(mIsTablet)
		{
			mPopupWindow.dismiss();
		}
		else
		{
			if(mPanelLayout!=null)
			{
				mPanelLayout.setVisibility(View.GONE);
			}			
		}

		// Stored so that onLocaleChanged can detect a change of layout direction.
		mIsRTL= Utils.isRtolLocaleType(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale);
	}


	/**
	 * Type code of the panel last laid out by showPanel, 0 before the first one.
	 */
	public int getPanelType() { return mType; }


    /**
     * Returns true for every document extension type except 2. For type 2 it asks the engine for
     * the compatibility mode: 14 or above gives true, so 12 gives false and 15 gives true. With no
     * engine interface it returns false. Callers take true as the cue to use the 2007 style views.
     */
    private boolean isVMLCheck()
    {
        int docExtType = mFragment.getDocInfo().getDocExtType();
        if( docExtType == 2 )
        {
            EvInterface interface_ = EvInterface.getInterface();
            if(interface_ != null)
            {
                int compatibilityMode = interface_.IGetCompatibilityModeVersion();
                return compatibilityMode >= 14;
            }
        }
        else
            return true;

        return false;
    }

    /**
     * Returns the content view registered for a panel type code: the symbol view for 17, the
     * insert-object shape view mPanelInsertShape (not mInsertShape) for 18, the shape replace view
     * for 21 and the chart layout view for 11. Any other code, or a view not yet created, yields
     * null.
     */
    public EditPanelContentBase getPanel(int type){
        switch(type)
        {
        case 17:
            return mInsertSymbol;

        case 18:
            return mPanelInsertShape;

        case 21:
            return mShapeReplace;

        case 11:
            return mChartLayout;
        }
        return null;
    }

    /**
     * Switches the visible tab. The head is checked, the other heads lose focus, and the checked
     * head gets focus either directly or, on API 26, through mFocusHandler. If the slot holds a
     * view, the old tab is hidden and the new one is registered for inflate callbacks, shown, and
     * recorded in mHeadIndex and mStateSave[mType]. An empty slot leaves the head checked but
     * mHeadIndex unchanged, and an index outside 0-4 does nothing.
     */
    protected void selectHead( int index){
        if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
        {
            ((EvBaseViewerFragment)mFragment).getScreenView().requestFocus();
            ((EvBaseViewerFragment)mFragment).getScreenView().requestFocusFromTouch();
        }
        // on API 26 the head item's focus is requested through mFocusHandler
        switch(index)
        {
        case 0:
            mPanelHeadItem0.setChecked(true);   mPanelHeadItem1.clearFocus();   mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        case 1:
            mPanelHeadItem1.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        case 2:
            mPanelHeadItem2.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        case 3:
            mPanelHeadItem3.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();   mPanelHeadItem4.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem3.requestFocus();
                mPanelHeadItem3.requestFocusFromTouch();
            }
            break;
        case 4:
            mPanelHeadItem4.setChecked(true);   mPanelHeadItem0.clearFocus();   mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();   mPanelHeadItem3.clearFocus();
            if( Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                mFocusHandler.sendEmptyMessage(index);
            else
            {
                mPanelHeadItem4.requestFocus();
                mPanelHeadItem4.requestFocusFromTouch();
            }
            break;
        }

        if(index > -1 && index < 5 && mViews != null && mViews[index] != null) {
            if(mCurrentTabView != null) {
                mCurrentTabView.setVisibility(View.GONE);
            }

            ((EditPanelContentBase) mViews[index]).setInflateListener(this);
            mViews[index].setVisibility(View.VISIBLE);
            mCurrentTabView = mViews[index];
            // The cell number view's adapter is refreshed each time its tab is selected here.
            if(mViews[index] instanceof EditPanelCellNumber) {
                ((EditPanelCellNumber)mViews[index]).refreshAdapter();
            }
            mHeadIndex = index;

            // Remembered per type, so the next showPanel for this type reopens the same tab.
            mStateSave[mType] = mHeadIndex;
        }
    }


    /**
     * Releases the content views held in fields through finalizeThis and nulls each field,
     * detaches the animation listeners, and drops the head and slot references. Afterwards mViews
     * and the head buttons are null, and the show, select and listener paths dereference them, so
     * this has to be the last call made on the object.
     */
    public void finalizeEditPanelMain() {
        if( mPopupWindow != null )
        {
            mPopupWindow.finalizeThis();
            mPopupWindow = null;
        }

        if( mTextFont != null )
        {
            mTextFont.finalizeThis();
            mTextFont = null;
        }
        if( mTextPara != null )
        {
            mTextPara.finalizeThis();
            mTextPara = null;
        }
        if( mTextStyle != null )
        {
            mTextStyle.finalizeThis();
            mTextStyle = null;
        }

        if( mImageFormat != null )
        {
            mImageFormat.finalizeThis();
            mImageFormat = null;
        }
        if( mImageStyle != null )
        {
            mImageStyle.finalizeThis();
            mImageStyle = null;
        }
        if( mVideoFormat != null )
        {
            mVideoFormat.finalizeThis();
            mVideoFormat = null;
        }
        if( mVideoPlay != null )
        {
            mVideoPlay.finalizeThis();
            mVideoPlay = null;
        }
        if( mChartType != null )
        {
            mChartType.finalizeThis();
            mChartType = null;
        }
        if( mChartLayout != null )
        {
            mChartLayout.finalizeThis();
            mChartLayout = null;
        }
        if( mChartFormat != null )
        {
            mChartFormat.finalizeThis();
            mChartFormat = null;
        }
        if( mChartStyle != null )
        {
            mChartStyle.finalizeThis();
            mChartStyle = null;
        }

        if( mShapeFont != null )
        {
            mShapeFont.finalizeThis();
            mShapeFont = null;
        }
        if( mShapePara != null )
        {
            mShapePara.finalizeThis();
            mShapePara = null;
        }
        if( mShapeFormat != null )
        {
            mShapeFormat.finalizeThis();
            mShapeFormat = null;
        }
        if( mShapeStyle != null )
        {
            mShapeStyle.finalizeThis();
            mShapeStyle = null;
        }
        if( mShapeStyle2007 != null )
        {
            mShapeStyle2007.finalizeThis();
            mShapeStyle2007 = null;
        }
        if( mShapeReplace != null )
        {
            mShapeReplace.finalizeThis();
            mShapeReplace = null;
        }
        if( mCellAlign != null )
        {
            mCellAlign.finalizeThis();
            mCellAlign = null;
        }
        if( mCellNumber != null )
        {
            mCellNumber.finalizeThis();
            mCellNumber = null;
        }
        if( mTableFont != null )
        {
            mTableFont.finalizeThis();
            mTableFont = null;
        }
        if( mTablePara != null )
        {
            mTablePara.finalizeThis();
            mTablePara = null;
        }
        if( mTableCellFormat != null )
        {
            mTableCellFormat.finalizeThis();
            mTableCellFormat = null;
        }
        if( mTableCellStyle != null )
        {
            mTableCellStyle.finalizeThis();
            mTableCellStyle = null;
        }
        if( mTableFormat != null )
        {
            mTableFormat.finalizeThis();
            mTableFormat = null;
        }
        if( mTableStyle != null )
        {
            mTableStyle.finalizeThis();
            mTableStyle = null;
        }
        if( mGroupArrange != null )
        {
            mGroupArrange.finalizeThis();
            mGroupArrange = null;
        }
        if( mMultiArrange != null )
        {
            mMultiArrange.finalizeThis();
            mMultiArrange = null;
        }
        if( mMultiShapeFont != null )
        {
            mMultiShapeFont.finalizeThis();
            mMultiShapeFont = null;
        }
        if( mMultiShapePara != null )
        {
            mMultiShapePara.finalizeThis();
            mMultiShapePara = null;
        }
        if( mMultiShapeFormat != null )
        {
            mMultiShapeFormat.finalizeThis();
            mMultiShapeFormat = null;
        }
        if( mMultiShapeStyle != null )
        {
            mMultiShapeStyle.finalizeThis();
            mMultiShapeStyle = null;
        }
        if( mMultiShapeReplace != null )
        {
            mMultiShapeReplace.finalizeThis();
            mMultiShapeReplace = null;
        }
        if( mMultiLineFormat != null )
        {
            mMultiLineFormat.finalizeThis();
            mMultiLineFormat = null;
        }
        if( mMultiLineStyle != null )
        {
            mMultiLineStyle.finalizeThis();
            mMultiLineStyle = null;
        }
        if( mLineFormat != null )
        {
            mLineFormat.finalizeThis();
            mLineFormat = null;
        }
        if( mLineStyle != null )
        {
            mLineStyle.finalizeThis();
            mLineStyle = null;
        }
        if( mFrameLineStyle != null )
        {
            mFrameLineStyle.finalizeThis();
            mFrameLineStyle= null;
        }
        if( mMultiFrameLineStyle != null )
        {
            mMultiFrameLineStyle.finalizeThis();
            mMultiFrameLineStyle= null;
        }
        if( mFreeFormLineFormat != null )
        {
            mFreeFormLineFormat.finalizeThis();
            mFreeFormLineFormat = null;
        }
        if( mFreeFormLineStyle != null )
        {
            mFreeFormLineStyle.finalizeThis();
            mFreeFormLineStyle = null;
        }
        if( mInsertSymbol != null )
        {
            mInsertSymbol.finalizeThis();
            mInsertSymbol = null;
        }
        if( mInsertShape != null )
        {
            mInsertShape.finalizeThis();
            mInsertShape = null;
        }
        if( mInsertShapeStyle != null )
        {
            mInsertShapeStyle.finalizeThis();
            mInsertShapeStyle = null;
        }
		if( mInsertShapeStyle2007 != null )
        {
            mInsertShapeStyle2007.finalizeThis();
            mInsertShapeStyle2007 = null;
        }

        if( mShowAnimation != null )
        {
            mShowAnimation.setAnimationListener(null);
            mShowAnimation = null;
        }
        if( mHideAnimation != null )
        {
            mHideAnimation.setAnimationListener(null);
            mHideAnimation = null;
        }

        mPanelProgress = null;
        mPanelHead      = null;
        mPanelHeadItem0 = null;
        mPanelHeadItem1 = null;
        mPanelHeadItem2 = null;
        mPanelHeadItem3 = null;
        mPanelHeadItem4 = null;
        mViews = null;
    }

    /**
     * Returns false for document extension types 1, 3, 5, 16 and 29, and true for the rest.
     * showPanel uses it to drop the style head and slot 1 for image panels (2, 19) and the style
     * head for table-cell panels (12).
     */
    public boolean isShowImageStyle(){
        boolean showImageStyle = true;
        switch(mFragment.getDocInfo().getDocExtType()){
        case 1:
        case 3:
        case 5:
        case 16:
        case 29:
            showImageStyle = false;
            break;
        default :
            showImageStyle = true;
        }

        return showImageStyle;
    }

    /**
     * Hides the replace head of shape panels (3, 4) for extension type 16 only.
     */
    public boolean isShowShapeReplace(){
        boolean showImageStyle = true;
        switch(mFragment.getDocInfo().getDocExtType()){
        case 16:
            showImageStyle = false;
            break;
        default :
            showImageStyle = true;
        }

        return showImageStyle;
    }

    /**
     * Uses the same exclusion list as isShowImageStyle, plus extension type 2 in compatibility
     * mode 0 or 12. If the engine interface is missing for type 2, the initial true stands. Shape,
     * multi-shape and insert-shape panels use the result to decide whether a style head is shown.
     */
    public boolean isShowShapeStyle(){
        boolean showStyle = true;

        EvInterface interface_;

        switch(mFragment.getDocInfo().getDocExtType()){
        case 1:
        case 3:
        case 5:
        case 29:
        case 16:
            showStyle = false;
            break;
        case 2:
            interface_  = EvInterface.getInterface();
            if(interface_ != null){
                int compatMode = interface_.IGetCompatibilityModeVersion();
                switch(compatMode){
                case 0: case 12:
                    showStyle = false;
                    break;
                default:
                    showStyle = true;
                }
            }

            break;
        default:
            showStyle = true;
        }

        return showStyle;
    }

    /**
     * showPanel passes its panel type here, so case 8 is EDIT_PANEL_TYPE_GROUP. Group editing is
     * refused only for extension type 2 in compatibility mode 0 or 12 when the gesture processor
     * reports that the selection is not DML. Every other combination returns true.
     */
    public boolean checkSupportEdit(int objectType)
    {
        if(mFragment.getDocInfo().getDocExtType() == 2)
        {
            switch(objectType)
            {
            case 8:
                int compatMode = EvInterface.getInterface().IGetCompatibilityModeVersion();
                switch(compatMode){
                case 0: case 12:
                    boolean isDML = ((EvEditGestureProc)((EvBaseViewerFragment) mFragment).getScreenView().getGestureProc()).isDML();
                    if(isDML == false){
                        return false;
                    }
                }
                break;
            }
        }

        return true;
    }

    /**
     * Lets callers preset the tab that showPanel reopens for a type. type must index mStateSave
     * (0-19), and headIndex should be a slot 0-4. A slot that the type's tab layout leaves empty
     * makes showPanel reset the entry to 0.
     */
    public void setHeadIndex(int type, int headIndex) {
        mStateSave[type] = headIndex;
    }
	
	/**
	 * Opens the edit panel for a panel type. It hides competing phone chrome, resets the shared
	 * command, picks the head, labels the heads and fills mViews for the type, and gives up if the
	 * chosen slot is empty. It then records mType, rebuilds the body with createPanelLayout and
	 * reveals the host. The headIndex argument counts only for type 18 once that type has been
	 * opened before; otherwise the saved or default head wins.
	 */
	public void showPanel(int type, int headIndex)
	{
		// Accepts 1 through 19. 0, negative values and the COUNT and REPLACE codes return without
		// showing anything.
		if(type < 1 || type >= 20)
			return;

		if( checkSupportEdit(type) == false )
			return;
		// Orientation 1 is Configuration.ORIENTATION_PORTRAIT. In landscape on phones the main
		// action bar is hidden and the ruler hide event is sent; the end of hidePanel's animation
		// shows the bar again and sends the ruler restore event.
		mIsPortrait = citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == 1;
		if(!mIsPortrait)
		{
			if(((EvBaseViewerFragment)mFragment).getMainActionBar() != null)
				if(Utils.isPhone(mActivity))
				{
					((EvBaseViewerFragment)mFragment).getMainActionBar().hide(false);
					mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_HIDE_RULER,0,0,0,0);
				}		
		}
		// Document type 2 on phones hides the sheet tab bar, which hidePanel shows again; the cast
		// here requires the fragment to be a SheetEditorFragment.
		if(mFragment.getDocInfo().getDocType()==2)
		{
			if(Utils.isPhone(mActivity))
				((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.HIDE);
		}
		
        //ppt type일 경우 슬라이드 매니저 hide
  		if(mFragment instanceof PPTMainFragment)
  		{
  			// A fragment orientation of 2 hides the landscape slide manager; any other orientation
  			// hides the portrait one.
  			if(Utils.isPhone(mActivity))
  			{
  				if(((PPTMainFragment)mFragment).getOrientation()== 2)
  					((PPTMainFragment)mFragment).onHideLSlideManage();
  				else
  					((PPTMainFragment)mFragment).onHidePSlideManage(false, false);
  			}
  		}
		
		// Cleared before any view is created or re-initialised for the new panel.
		mCmd.Reset();
		
		// First opening of this type: shape panels (3, 4) and multi-shape (14) open on slot 2, the
		// Format head, and all other types open on slot 0. For example, the first showPanel(3, x)
		// opens Format whatever x is, and later calls reopen the tab saved in mStateSave[3].
		if(mStateSave[type] == -1)
		{
			switch(type)
			{
				case 1:		headIndex = 0;	break;
				case 2:
				case 19:	headIndex = 0;	break;
				case 3:
				case 4:
				case 14:	headIndex = 2;	break;
				case 5:
				case 6:		headIndex = 0;	break;
				case 7:		headIndex = 0;	break;
				case 8:		headIndex = 0;	break;
				case 9:
				case 15:	headIndex = 0;	break;
				case 10:	headIndex = 0;	break;
				case 11:	headIndex = 0;	break;
				case 12:	headIndex = 0;	break;
				case 13:	headIndex = 0;	break;
				case 16:	headIndex = 0;	break;
				case 17:	headIndex = 0;	break;
				case 18:	headIndex = 0;	break;
				default:	headIndex = 0;	break;
			}
		}
		else
		{
			// Type 18 keeps the caller's head even when a saved one exists.
			if( type != 18 )
				headIndex	= mStateSave[type];
		}
		
		// type 에 따른 탭 구성과 content 생성
		switch( type )
		{
			// Each case calls setTopTab first, because setTopTab nulls the slots of hidden heads
			// and so clears views left over from the previous type. The case then fills the slots
			// it uses, creating a view only when its field is still null.
			case 1 :	// 텍스트
				{
					// Text panels in document type 3 or extension type 29 show only the Font and
					// Paragraph heads.
					if( mFragment.getDocInfo().getDocType() == 3 || mFragment.getDocInfo().getDocExtType() == 29)
						setTopTab(R.string.dm_font, R.string.dm_paragraph, 0, 0, 0);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_chart_style, 0, 0);
					
					if( mTextFont == null )
						mTextFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mTextFont;
					
					if( mTextPara == null )
						mTextPara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mTextPara;

					if( mTextStyle == null )
						mTextStyle	= new EditPanelTextStyle(mFragment, mCmd);
					mViews[2] = mTextStyle;
				}
				break;
				
			case 2:		// 이미지
			case 19:	// 이미지 오브젝트
				{
					// Image panels drop the style head and slot 1 where isShowImageStyle is false.
					// An existing format view is re-initialised with the current command and type
					// rather than recreated.
					int dm_chart_style = isShowImageStyle() ? R.string.dm_chart_style : 0;
					setTopTab(R.string.dm_format, dm_chart_style, 0, 0, 0);
	
					if( mImageFormat == null ) {
						mImageFormat = new EditPanelImageFormat(mFragment, mCmd, type);
					}
					else {
						mImageFormat.initUI(mCmd, type);
					}
					mViews[0] = mImageFormat;
					
					if (isShowImageStyle())
					{
						if ( mImageStyle == null )
							mImageStyle	= new EditPanelImageStyle(mFragment, mCmd);
						mViews[1] = mImageStyle;
					}
				}
				break;
			
			case 3 :	// 도형
			case 4 :	// 도형 2
				{
					// Shape panels: the style head becomes 0 when isShowShapeStyle is false, and
					// the replace head depends on isShowShapeReplace. The style slot holds the
					// plain or the 2007 view according to isVMLCheck.
					int dm_chart_style = isShowShapeStyle() ? R.string.dm_chart_style : 0;
					if( isShowShapeReplace() )
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, dm_chart_style, R.string.dm_replace);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, dm_chart_style, 0);
	
					if( mShapeFont == null )
						mShapeFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mShapeFont;
					
					if( mShapePara == null )
						mShapePara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mShapePara;
	
					if( mShapeFormat == null )
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
					mViews[2] = mShapeFormat;
					
					if (isShowShapeStyle())
					{
						if (!isVMLCheck())
						{
							if (mShapeStyle == null)
								mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
							mViews[3] = mShapeStyle;
						}
						else
						{
							if (mShapeStyle2007 == null)
								mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
							mViews[3] = mShapeStyle2007;
						}
					}
					
					if ( mShapeReplace == null )
						mShapeReplace = new EditPanelShapeReplace(mFragment,mCmd);
					mViews[4] = mShapeReplace;
				}
				break;
			
			case 5 : // 셀 
			case 6 : // 셀2
				{
					// In a Korean locale the third head is labelled dm_display_format instead of
					// dm_number; onLocaleChanged swaps between the two later.
					int dm_number = R.string.dm_number;
					Locale current = citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale;
					if(TextUtils.equals(current.getLanguage(),"ko"))
						dm_number = R.string.dm_display_format;
					
					// The cell panel (5) ends with a plain style head and the cell-table panel (6)
					// with a table style head; slot 4 follows the same split below.
					if ( type == 5 )
						setTopTab(R.string.dm_font, R.string.dm_align, dm_number, R.string.dm_cell, R.string.dm_chart_style );	   
					else if( type == 6 )
						setTopTab(R.string.dm_font, R.string.dm_align, dm_number, R.string.dm_cell, R.string.sheet_cell_style_table );
					
					if( mTextFont == null )
						mTextFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mTextFont;
					
					if( mCellAlign == null )
						mCellAlign	= new EditPanelCellAlign(mFragment);
					mViews[1] = mCellAlign;

					if( mCellNumber == null )
						mCellNumber	= new EditPanelCellNumber(mFragment);
					mViews[2] = mCellNumber;
					
					// The table format view is shared between both cell types and is built with
					// the flag false, like the table-cell format view.
					if ( mTableFormat == null )
						mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
					mViews[3] = mTableFormat;
					
					if ( type == 5 )
					{
						if( mCellStyle == null )
							mCellStyle	= new EditPanelCellStyle(mFragment);
						mViews[4] = mCellStyle;
					}
					else if( type == 6 )
					{
						if( mCellStyleTable == null )
							mCellStyleTable	= new EditPanelCellStyleTable(mFragment, mCmd);
						mViews[4] = mCellStyleTable;
					}

				}
				break;
			
			case 7 : // 표
				{
					setTopTab(R.string.dm_chart_style, 0, 0, 0, 0);
					
					if ( mTableStyle == null )
						mTableStyle = new EditPanelTableStyle(mFragment,mCmd);
					mViews[0] = mTableStyle;
				}
				break;
				
			case 8 : // 그룹
				{
					setTopTab(R.string.dm_arrange, 0, 0, 0, 0);

					if( mGroupArrange == null )
						mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
					mViews[0] = mGroupArrange;
				}
				break;

			case 9 : // 선
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if (mLineFormat == null)
					mLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mLineFormat;
				
				if ( mLineStyle == null )
					mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				
				if( mFrameLineStyle == null )
					mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				
				mViews[1] = mLineStyle;
				break;
				
			case 10: // 자유곡선 line
			{
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if ( mFreeFormLineFormat == null )
					mFreeFormLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mFreeFormLineFormat;				
				
				if ( mFreeFormLineStyle == null )
					mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
				mViews[1] = mFreeFormLineStyle;
			}
				break;

			case 11 :	// 차트
				{
					EV.CHART_DATA chartEmData;
					boolean bSetNotToDataTab = false;
					
					// In document type 2, a chart whose data range is -1 on all four bounds gets
					// no data head. Head 0 is hidden, and a request for slot 0 moves to slot 1,
					// the Layout head.
					if(mFragment.getDocInfo().getDocType() == 2)
					{
						// 차트 데이터 범위가 없으면 차트 탭을 숨기고 레이아웃 탭부터 보여준다
						chartEmData = EvInterface.getInterface().IGetChartInfo(false);
						bSetNotToDataTab = (
								chartEmData.tRange.nRow1 == -1 && chartEmData.tRange.nRow2 == -1 &&
								chartEmData.tRange.nCol1 == -1 && chartEmData.tRange.nCol2 == -1 )? true : false;

						if(!bSetNotToDataTab)
							setTopTab(R.string.dm_chart, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
						else
						{
							setTopTab(0, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
							if(headIndex == 0)
								headIndex = 1;
						}					
					}
					else
						setTopTab(R.string.dm_chart, R.string.dm_layout, R.string.dm_format, R.string.dm_chart_style, 0);
					
					// The chart type view picks its layout by document type once, as in mOccl and
					// moveRadiobutton.
					if( mChartType == null ) {
						if(mFragment.getDocInfo().getDocType() == 3)
						{
							mChartType	= new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
						}
						else
						{
							mChartType	= new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
						}
					}

					mViews[0] = mChartType;

					if( mChartLayout == null )
						mChartLayout	= new EditPanelChartLayout(mFragment , mCmd);
					mViews[1] = mChartLayout;
					
					if( mChartFormat == null )
						mChartFormat	= new EditPanelChartFormat(mFragment, mCmd);
					mViews[2] = mChartFormat;

					if( mChartStyle == null )
						mChartStyle = new EditPanelChartNewStyle(mFragment);
					mViews[3] = mChartStyle;
				}
				break;
				
			case 12: // 표가 선택된 셀 상태
				if (!isShowImageStyle())
					setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, 0, 0);
				else
					setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_chart_style, 0);
				
				if( mTableFont == null )
					mTableFont	= new EditPanelTextFont(mFragment, mCmd, type);
				mViews[0] = mTableFont;
				
				if( mTablePara == null )
					mTablePara	= new EditPanelTextPara(mFragment, mCmd, type);
				mViews[1] = mTablePara;
				
				if ( mTableCellFormat == null )
					mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[2] = mTableCellFormat;
				
				if ( mTableCellStyle == null )
					mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[3] = mTableCellStyle;
				
				break;

			case 13: //멀티 포인트
				{
					setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
					
					if ( mMultiArrange == null )
						mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
					mViews[0] = mMultiArrange;
				}
				break;

			case 14: // 멀티 도형
				{
					if (isShowShapeStyle())
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_chart_style, R.string.dm_replace);
					else
						setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, 0, R.string.dm_replace);
					
					if( mMultiShapeFont == null )
						mMultiShapeFont	= new EditPanelTextFont(mFragment, mCmd, type);
					mViews[0] = mMultiShapeFont;
					
					if( mMultiShapePara == null )
						mMultiShapePara	= new EditPanelTextPara(mFragment, mCmd, type);
					mViews[1] = mMultiShapePara;
					
					if( mMultiShapeFormat == null )
						mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
					mViews[2] = mMultiShapeFormat;
					
					if (isShowShapeStyle())
					{
						if( mMultiShapeStyle == null )
							mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
						mViews[3] = mMultiShapeStyle;
					}

					if ( mMultiShapeReplace == null )
						mMultiShapeReplace = new EditPanelShapeReplace(mFragment,mCmd);
					mViews[4] = mMultiShapeReplace;
				}
				break;
				
			case 15: // 멀티 라인
				setTopTab(R.string.dm_format, R.string.dm_chart_style, 0, 0, 0);
				
				if (mMultiLineFormat == null)
					mMultiLineFormat	= new EditPanelShapeFormat(mFragment, mCmd, type);
				mViews[0] = mMultiLineFormat;
				
				if ( mMultiLineStyle == null )
					mMultiLineStyle	= new EditPanelLineStyle(mFragment, mCmd);
				
				if( mMultiFrameLineStyle == null )
					mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);

				mViews[1] = mMultiLineStyle;
				break;
				
			case 16: // 동영상
				setTopTab(R.string.dm_play_video, R.string.dm_format, 0, 0, 0);
				
				if ( mVideoPlay == null ) {
					mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, type);
				}
				mViews[0] = mVideoPlay;
				
				if ( mVideoFormat == null ) {
					mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, type);
				}
				mViews[1] = mVideoFormat;
				break;
				
			case 17: // 기호
				setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
				
				if( mInsertSymbol == null )
					mInsertSymbol	= new EditPanelInsertSymbol(mFragment, mCmd);
				mViews[0] = mInsertSymbol;
				
				break;
				
			case 18:			//shape 삽입
				// Insert shape panel. Slot 0 is the shape picker, whose style is re-initialised if
				// it already exists, and slot 1 is the line or shape format view chosen by
				// getEditPanelType. Slot 2, when a style head is shown, is the line, plain or 2007
				// style view chosen by isLine and isVMLCheck, and the style views receive
				// mInsertShape's style change listener.
				int dm_chart_style = isShowShapeStyle() ? R.string.dm_chart_style : 0;
				setTopTab(R.string.dm_shape, R.string.dm_format, dm_chart_style, 0, 0);
				
				if( mInsertShape != null ) {
					mInsertShape.initStyle();
				}
				if( mInsertShape == null )
					mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
				mViews[0] = mInsertShape;
				
				if (getEditPanelType() == 9) {
					if (mLineFormat == null) {
						mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, 9);
					}
					mViews[1] = mLineFormat;
				}
				else {
					if (mShapeFormat == null) {
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
					}
					mViews[1] = mShapeFormat;
				}
				
				if (isShowShapeStyle()) {
					if (isLine()) {
						if (mLineStyle == null) {
							EditPanelInsertShape.OnStyleChangeListener listener = null;
							if (mInsertShape != null)
								listener = mInsertShape.getStyleChangeListener();
							
							mLineStyle	= new EditPanelLineStyle(mFragment, mCmd, listener);
						}
						else {
							if (mInsertShape != null)
								mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
						}
						
						if( mFrameLineStyle == null )
							mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
						
						mViews[2] = mLineStyle;
					}
					else {
						if (!isVMLCheck()) {
							if (mInsertShapeStyle == null) {
								EditPanelInsertShape.OnStyleChangeListener listener = null;
								if (mInsertShape != null)
									listener = mInsertShape.getStyleChangeListener();
								
								mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, listener);
							}
							mViews[2] = mInsertShapeStyle;
						}
						else {
							if (mInsertShapeStyle2007 == null) {
								EditPanelInsertShape.OnStyleChangeListener listener = null;
								if (mInsertShape != null)
									listener = mInsertShape.getStyleChangeListener();

								mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, listener);
							}
							mViews[2] = mInsertShapeStyle2007;
						}
					}
				}
				
				break;
			default:
				return;
		}
		
		// 에러 체크 
		if( mViews[headIndex] == null )
		{
			// The chosen slot can be empty, for example for an image panel saved on slot 1 after
			// isShowImageStyle has turned false, since setTopTab cleared that slot. The entry is
			// reset to 0 and nothing is shown, so the next showPanel for the type opens slot 0.
			mStateSave[type] = 0;
			return;
		}
		
		// For type 18 opened on tab 1, slot 1 is replaced: a line panel (type 9) gets the line
		// format view, any other gets the shape format view.
		if ( type == 18 
				&& 1 == headIndex ) {
			if (getEditPanelType() == 9) {
				if (mLineFormat == null) {
					mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, type);
				}
				mViews[headIndex] = mLineFormat;
			}
			else {
				if (mShapeFormat == null) {
					mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, 4);
				}
				mViews[headIndex] = mShapeFormat;
				
			}
		}
		
		// mType changes only here, after the new slots are ready, because createPanelLayout stores
		// the head into mStateSave[mType].
		mType = type;
		createPanelLayout(headIndex);
		
		// A running show animation is dropped, so that a fresh one is built with the current
		// orientation.
		if(mShowAnimation != null)
		{
			mShowAnimation.cancel();
			mShowAnimation = null;
		}	
		
		// 만일 IME 가 보이고 있는 상태인 경우에는 가리울 필요가 있다.
		int heiht = mFragment.getSurfaceView().getHeight();
		// If the soft keyboard counts as active for the current surface height, the screen view's
		// setChangekeyboradtoPanel flag is raised.
		if (EvUtil.isActiveKeyboard(mActivity, heiht)) 
		{
			((EvBaseViewerFragment)mFragment).getScreenView().setChangekeyboradtoPanel(true);
		}

		// Tablets show the selected view at once and refresh it through refleshPanel before
		// showing the popup; phones leave that to the show animation's end.
		if (mIsTablet)
		{
			((EditPanelContentBase)mViews[mHeadIndex]).setInflateListener(this);
			mViews[mHeadIndex].setVisibility(View.VISIBLE);
			refleshPanel();
			mPopupWindow.show();
		}
		else
		{
			if (mShowAnimation == null)
			{
				changeHeight(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation);
				// Start offset in pixels, 300 dp in portrait and 203 dp in landscape; the panel
				// slides from that far below back into place over 200 ms.
				float offset = 0.0f;
				if (mIsPortrait)
					offset = Utils.dipToPixel(mActivity, 300.0f);
				else
					offset = Utils.dipToPixel(mActivity, 203.0f);
				mShowAnimation = new TranslateAnimation(0, 0, offset, 0);
				
				mShowAnimation.setDuration(200);
				// Fill-before keeps the starting offset applied before the animation begins.
				mShowAnimation.setFillBefore(true);
				mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The dummy placeholder is hidden while the panel slides and shown again
						// at the end, when the current tab view is also registered for inflate
						// callbacks and made visible.
						mPanelDummy.setVisibility(View.GONE);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {					
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if( mPanelDummy != null )
							mPanelDummy.setVisibility(View.VISIBLE);
						((EditPanelContentBase)mViews[mHeadIndex]).setInflateListener(EditPanelMain.this);
						mViews[mHeadIndex].setVisibility(View.VISIBLE);
					}
				});
			}
			
			if( mPanelLayout != null )
			{
				mPanelLayout.setVisibility(View.VISIBLE);
				mPanelLayout.startAnimation(mShowAnimation);
			}
		}
		((EvBaseViewerFragment)mFragment).getScreenView().onShowIme(false);
		if(B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}
	
	/*
	 * public method
	 */
	
	/** hide panel */
	public void hidePanel() {
		// Hides whichever host is showing; when the panel is already hidden this returns at once,
		// so a second call does nothing.
		if(!isShown())
			return;

		// Resets the shared command and, if present, the insert-shape view's style before hiding.
		mCmd.Reset();
		
		if(mInsertShape != null) {
			mInsertShape.initStyle();
		}
		
		// A pending hide animation is cancelled and nulled, so the check below finds no animation
		// and a new one is built on each hide.
		if(mHideAnimation != null) {
			mHideAnimation.cancel();
			mHideAnimation = null;
		}
		
		// Orientation is sampled again here because the hide animation's end callback reads
		// mIsPortrait.
		Configuration cfg = citrix.android.app.Activity.getResources(mActivity).getConfiguration();
		mIsPortrait = cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
		// Tablets dismiss the popup at once and show the sheet tab bar again for document type 2;
		// there is no animation on this path.
		if (mIsTablet == true) {
			// 확장 패널
			mPopupWindow.dismiss();

			if(mFragment.getDocInfo().getDocType() == 2)
				((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.SHOW);
			
		} else {
			// 기본 패널
			if(mHideAnimation == null){
				// Slides the panel down by its current measured height over 200 ms. The end
				// callback hides the layout and restores what showPanel hid on phones.
				mPanelLayoutHeight = mPanelLayout.getHeight();
				mHideAnimation = new TranslateAnimation(0, 0, 0, mPanelLayoutHeight);
				mHideAnimation.setDuration(200);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						if(mPanelDummy != null) {
							mPanelDummy.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(mPanelLayout != null) {
							mPanelLayout.setVisibility(View.GONE);
						}
						
						if(mFragment.getDocInfo().getDocType() == 2)
							((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.SHOW);
						
						// The action bar and ruler come back only when the panel was hidden in
						// landscape, matching the landscape-only hide in showPanel.
						if (!mIsPortrait)
						{
							if (((EvBaseViewerFragment) mFragment).getMainActionBar() != null) {
								((EvBaseViewerFragment) mFragment).getMainActionBar().show();
								mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHOW_RULER_RESTORE, 0, 0, 0, 0);
							}
								
						}
						// The landscape slide manager is shown again for slide fragments in
						// orientation 2.
						if (mFragment instanceof PPTMainFragment && ((PPTMainFragment)mFragment).getOrientation()==2)
						{
							((PPTMainFragment)mFragment).onShowLSlideManage();

						}
						
					}
				});
			}
			// The layout stays VISIBLE while sliding out and turns GONE only in the end callback,
			// so isShown keeps returning true until then.
			mPanelLayout.startAnimation(mHideAnimation);
			mPanelLayout.clearFocus();
			
		}
		
		// Focus goes back to the document surface. SOFT_INPUT_STATE_ALWAYS_HIDDEN with
		// SOFT_INPUT_ADJUST_RESIZE keeps the keyboard hidden when the window gains focus and
		// resizes the window when the keyboard does appear.
		mFragment.getSurfaceView().requestFocus();
		
		// input mode reset
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		if(B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}
	
	/** refresh panel contents */
	public void refleshPanel() {

		// Skips the refresh while the phone panel is hidden. On tablets mPanelLayout is null, so
		// this check is passed. mHeadIndex must already point at a slot set by createPanelLayout.
		if (mPanelLayout != null && mPanelLayout.getVisibility() != View.VISIBLE)
			return;
		if (mViews[mHeadIndex] == null) {
			return;
		}
		// set Ui
		((EditPanelContentBase) mViews[mHeadIndex]).cmdUI();
	}

	/**
	 * True when the phone layout is VISIBLE or the tablet popup is showing.
	 */
	public boolean isShown() {
		if ((mPanelLayout != null && mPanelLayout.getVisibility() == View.VISIBLE)
				|| (mPopupWindow != null && mPopupWindow.isShowing())) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the phone panel and its dummy placeholder to the same height: 205 dp in landscape and
	 * 305 dp otherwise. Tablets are left untouched. The casts assume the panel sits in a
	 * RelativeLayout and the dummy in a LinearLayout.
	 */
	public void changeHeight(int currentOrientation) {
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(!mIsTablet) {
				int height = Utils.dipToPixel(mActivity, 205.0F);
				RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
				panelParam.height = height;
				mPanelLayout.setLayoutParams(panelParam);
				
				LinearLayout.LayoutParams dummyParam = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
				dummyParam.height = height;
				mPanelDummy.setLayoutParams(dummyParam);
			}
		} else {
			if(!mIsTablet) {
				int height = Utils.dipToPixel(mActivity, 305.0F);
				RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
				panelParam.height = height;
				mPanelLayout.setLayoutParams(panelParam);
				
				LinearLayout.LayoutParams dummyParam = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
				dummyParam.height = height;
				mPanelDummy.setLayoutParams(dummyParam);
			}
		}
	}

	/**
     * 패널의 내용을 업데이트 한다. ChartLayout의 정보가 변경된 경우 Inflate 되어있으면 패널의 내용을 업데이트 한다.
     */
    public void updatePanel(int id, String text) {
        
        // Chart label ids go to the chart layout view when it exists. anchor_chart_type refreshes
        // the chart type view, which must already have been created.
        if (id == R.id.slide_text_label || id == R.id.slide_text_label_x || id == R.id.slide_text_label_y) {
            if (mChartLayout != null) {
                mChartLayout.updateUI(id, text);
            }
        } else if(id == R.id.anchor_chart_type) {
        	mChartType.updateUI(0);
        }
    }
	
	/**
	 * Records a picked color and pushes it to the color-capable views. A color from
	 * edit_panel_color_list_default does not count as recent. Otherwise the color moves to the
	 * front of the eight-entry recent list, which is then saved; a color already at the front
	 * changes nothing and is passed on as not recent.
	 */
	public void onChangeColorPicker(int cpbutton, int color) {

		int[] defaultColorList = citrix.android.app.Activity.getResources(mActivity).getIntArray(R.array.edit_panel_color_list_default);
		boolean isRecentColor = true;
		for(int c: defaultColorList) {
			if(c == color) {
				isRecentColor = false;
				break;
			}
		}
		if(isRecentColor) {
			int[] recentColors = getRecentColor(mActivity);
			int index = -1;
			for(int i=0; i<recentColors.length; i++) {
				if(recentColors[i] == color) {
					index = i;
					break;
				}
			}
			
			// Index 0 means the color is already first, so nothing is saved and the views get
			// false.
			if(index == 0) {
				isRecentColor = false;
			} else if(index == -1) {
				// New color: every entry shifts one place right, the last one drops out, and the
				// color goes first. For example, [A,B,C,D,E,F,G,H] with X becomes
				// [X,A,B,C,D,E,F,G].
				for(int i=recentColors.length-1; i>=0; i--) {
					if(i == 0) {
						recentColors[0] = color;
					} else {
						recentColors[i] = recentColors[i-1];
					}
				}
				saveRecentColor(recentColors, mActivity);
			} else {
				// Known color at index i: entries 0..i-1 move right by one, overwriting its old
				// place, and it goes first. For example, C at index 2 in [A,B,C,D,...] gives
				// [C,A,B,D,...], and the entries after index 2 stay put.
				for(int i=index; i>=0; i--) {
					if(i == 0) {
						recentColors[0] = color;
					} else {
						recentColors[i] = recentColors[i-1];
					}
				}
				saveRecentColor(recentColors, mActivity);
			}
		}

		// Normal Content
		if(mTextFont != null)
		{
			// Only views whose layout has inflated receive the color, together with the recent
			// flag computed above.
			if(mTextFont.isReadyInfalted())
				mTextFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mShapeFont != null)
		{
			if(mShapeFont.isReadyInfalted())
				mShapeFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiShapeFont != null)
		{
			if(mMultiShapeFont.isReadyInfalted())
				mMultiShapeFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableFont != null)
		{
			if(mTableFont.isReadyInfalted())
				mTableFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mImageFormat != null)
		{
			if(mImageFormat.isReadyInfalted())
				mImageFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mShapeFormat != null)
		{
			if(mShapeFormat.isReadyInfalted())
				mShapeFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mLineFormat != null)
		{
			if(mLineFormat.isReadyInfalted())
				mLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiShapeFormat != null)
		{
			if(mMultiShapeFormat.isReadyInfalted())
				mMultiShapeFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiLineFormat != null)
		{
			if(mMultiLineFormat.isReadyInfalted())
				mMultiLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableFormat != null)
		{
			if(mTableFormat.isReadyInfalted())
				mTableFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableCellFormat != null)
		{
			if(mTableCellFormat.isReadyInfalted())
				mTableCellFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mFreeFormLineFormat != null)
		{
			if(mFreeFormLineFormat.isReadyInfalted())
				mFreeFormLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mVideoFormat != null)
		{
			if(mVideoFormat.isReadyInfalted())
				mVideoFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
	}
	
	/**
	 * Forwards a wheel button change to the views handling that button code: 7 goes to the font
	 * views and the chart format view, 8-13 to the paragraph views, 14-15 to the image format
	 * view, and 16-18 and 32 to the video, shape and image format views. Other codes are ignored,
	 * and a view is called whenever its field is non-null.
	 */
	public void onChangeWheelButton(int wbutton, int value) {
		// Normal Content
		switch (wbutton) {
		case 7:
			if(mTextFont != null)
				mTextFont.updateByWheelButton(wbutton, value);
			if(mShapeFont != null)
				mShapeFont.updateByWheelButton(wbutton, value);
			if(mMultiShapeFont != null)
				mMultiShapeFont.updateByWheelButton(wbutton, value);
			if(mTableFont != null)
				mTableFont.updateByWheelButton(wbutton, value);
			if(mChartFormat != null)
				mChartFormat.updateByWheelButton(wbutton, value);
			
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			if(mTextPara != null)
				mTextPara.updateByWheelButton(wbutton, value);
			if(mShapePara != null)
				mShapePara.updateByWheelButton(wbutton, value);
			if(mMultiShapePara != null)
				mMultiShapePara.updateByWheelButton(wbutton, value);
			if(mTablePara != null)
				mTablePara.updateByWheelButton(wbutton, value);
			break;
		case 14:
		case 15:
			if(mImageFormat != null)
				mImageFormat.updateByWheelButton(wbutton, value);
			break;
		case 16:
		case 17:
		case 18:
		case 32:
			if(mVideoFormat != null)
				mVideoFormat.updateByWheelButton(wbutton, value);
			if(mShapeFormat != null)
				mShapeFormat.updateByWheelButton(wbutton, value);
			if(mImageFormat != null)
				mImageFormat.updateByWheelButton(wbutton, value);
			break;
		}
	}
	
	/**
	 * Loads the eight recent colors from recent_color.dat. A missing or unopenable file gives the
	 * default array. Otherwise records are read in order, and a short read ends the loop, leaving
	 * the later entries at their default.
	 */
	public static int[] getRecentColor(Activity act) {
		PLFile file = new PLFile(citrix.android.app.Activity.getCacheDir(act).getAbsolutePath());
		// When the B2BConfig check here holds, the file lives under an office/cache directory
		// created through FileUtils instead of the app cache directory.
		if(B2BConfig.isBlackBerryApp()) {
			String dirPath = FileUtils.makeDirectory("office", true, citrix.android.app.Activity.getApplicationContext(act));
			if(!dirPath.endsWith("/")) {
				dirPath += "/";
			}
			dirPath += "cache";
			FileUtils.makeDirectory(dirPath, true, citrix.android.app.Activity.getApplicationContext(act));
			file = new PLFile(dirPath);
		}
		final java.lang.String CHUCK = "/recent_color.dat";
		String recentColorFile = file.getPath() + CHUCK;
		final int COLOR_COUNT = 8;
		int[] orignalColorArray = new int[COLOR_COUNT];
		// Every entry starts at the same default value, which a missing file or short read leaves
		// in place.
		Arrays.fill(orignalColorArray, 0x135780);
		PLFile f = new PLFile(recentColorFile);
		if(!f.exists()) {
			return orignalColorArray;
		}
		
		PLFileInputStream pi = null;
		try {
			pi= new PLFileInputStream(f);
		} catch (FileNotFoundException e1) {
			return orignalColorArray;
		}

		f.length();
	    byte[] b = new byte[Integer.valueOf(8)];
		int count = 8;
		int ret=0;
		// Each record is eight bytes of hex text; the loop reads at most COLOR_COUNT records.
		for (int i = 0; i < COLOR_COUNT; i++) {
			try {
				ret = pi.read(b);
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());
				ret = -1;
			}
			// A read returning anything but eight bytes, including -1 at end of file or after an
			// IOException, ends the loop.
			if (ret != count)
				break;
			// new String(b) decodes with the platform default charset; saveRecentColor writes the
			// digits with getBytes, which uses the same charset.
			String sValue = new String(b);
			orignalColorArray[i] = getColorFromHex(sValue);
		}
		
		// The stream is closed after the loop whether or not the loop ended early; a close failure
		// is only logged.
		try {
			pi.close();
		} catch (IOException e) {
			CMLog.trace(new Throwable().getStackTrace());
		}

		return orignalColorArray;
		
	}
	/**
	 * Parses an eight-character AARRGGBB hex string, two digits per channel, into Color.argb. For
	 * example, "ff102030" gives alpha 255, red 16, green 32 and blue 48. A string of any other
	 * length returns 0.
	 */
	private static int getColorFromHex(String hexColor) {
		if (hexColor.length() == 8) {
            return Color.argb(Integer.valueOf(hexColor.substring(0, 2), 16),
            		Integer.valueOf(hexColor.substring(2, 4), 16),
            		Integer.valueOf(hexColor.substring(4, 6), 16),
            		Integer.valueOf(hexColor.substring(6, 8), 16)
            		);
		}
		return 0;
	}
	/**
	 * Static counterpart of the instance method for callers without a panel. It returns false for
	 * a default color; otherwise it moves or inserts the color at the front of the recent list,
	 * saving only when the order changed. It returns true even when the color was already first.
	 */
	public static boolean onChangeColorPicker(Activity act, int cpbutton, int color) {
		
		int[] defaultColorList = citrix.android.app.Activity.getResources(act).getIntArray(R.array.edit_panel_color_list_default);
		// A match in the default palette returns before the recent file is read.
		for(int c: defaultColorList) {
			if(c == color) {
				return false;
			}
		}
		
		int[] recentColors = getRecentColor(act);
		int index = -1;
		for(int i=0; i<recentColors.length; i++) {
			if(recentColors[i] == color) {
				index = i;
				break;
			}
		}
		if(index == -1) {
			for(int i=recentColors.length-1; i>=0; i--) {
				if(i == 0) {
					recentColors[0] = color;
				} else {
					recentColors[i] = recentColors[i-1];
				}
			}
			saveRecentColor(recentColors, act);
		} else if(index != 0) {
			for(int i=index; i>=0; i--) {
				if(i == 0) {
					recentColors[0] = color;
				} else {
					recentColors[i] = recentColors[i-1];
				}
			}
			saveRecentColor(recentColors, act);
		}
		return true;
	}
	
	/**
	 * Writes the colors as consecutive eight-character lowercase hex records to recent_color.dat
	 * in the directory that getRecentColor reads, creating the file if needed. A failed create
	 * returns without writing, and errors during writing are logged.
	 */
	public static void saveRecentColor(int[] colors, Activity act) {
		PLFile file = new PLFile(citrix.android.app.Activity.getCacheDir(act).getAbsolutePath());
		if(B2BConfig.isBlackBerryApp()) {
			String dirPath = FileUtils.makeDirectory("office", true, citrix.android.app.Activity.getApplicationContext(act));
			if(!dirPath.endsWith("/")) {
				dirPath += "/";
			}
			dirPath += "cache";
			file = new PLFile(dirPath);
		}
		final java.lang.String CHUCK = "/recent_color.dat";
		String recentColorFile = file.getPath() + CHUCK;

		
		PLFile f = new PLFile(recentColorFile);
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());return;
			}
		}
		PLFileOutputStream po = null;
		try {
			po = new PLFileOutputStream(f);
			for(int c: colors) {
				// Integer.toHexString drops leading zeros, so a color with a small alpha yields
				// fewer than eight digits: 0x0012ab34 gives "12ab34", which is written as
				// "0012ab34". Values with the top bit set give exactly eight digits.
				byte[] data = Integer.toHexString(c).getBytes();
				if(data.length>8) {
					byte[] mod = new byte[9];
                    System.arraycopy(data, data.length-8, mod, 0, mod.length);
                    po.write(mod);
				} else if(data.length<8) {
					// left-pad with '0' to eight hex digits
					byte[] mod = new byte[8-data.length];
					Arrays.fill(mod, (byte) 0x30);
					po.write(mod);
					po.write(data);
				} else {
					po.write(data);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			// The stream is closed in finally even when a write failed.
			if(po != null) {
				try {po.close();} catch (IOException e) {CMLog.trace(e.getStackTrace());}
			}
		}
	}

	/**
	 * Labels and shows the heads whose argument is a string resource, and hides those given 0,
	 * nulling the matching mViews slot. It then counts the visible heads and styles them. One head
	 * gets the flat tab_bg background and the normal text color on all five buttons; two to five
	 * get applyTone colors and left, center and right backgrounds, so three heads are left, center
	 * and right. Finally checkTextTruncation sizes the labels.
	 */
	private void setTopTab(int index1, int index2, int index3, int index4, int index5)
	{
		int nTopItemCount = 0;
		
		if(index1 == 0)
		{
			mViews[0] = null;
			mPanelHeadItem0.setVisibility(View.GONE);
		}
		else
		{			
			mRes_id0 = index1;

			mPanelHeadItem0.setText( index1 );
			mPanelHeadItem0.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index2 == 0)
		{
			mViews[1] = null;
			mPanelHeadItem1.setVisibility(View.GONE);
		}
		else
		{
			mRes_id1 = index2;
			mPanelHeadItem1.setText( index2 );
			mPanelHeadItem1.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index3 == 0)
		{
			mViews[2] = null;
			mPanelHeadItem2.setVisibility(View.GONE);
		}
		else
		{
			mRes_id2 = index3;
			mPanelHeadItem2.setText( index3 );
			mPanelHeadItem2.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index4 == 0)
		{
			mViews[3] = null;
			mPanelHeadItem3.setVisibility(View.GONE);
		}
		else
		{
			mRes_id3 = index4;
			mPanelHeadItem3.setText( index4 );
			mPanelHeadItem3.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		if(index5 == 0)
		{
			mViews[4] = null;
			mPanelHeadItem4.setVisibility(View.GONE);
		}
		else
		{
			mRes_id4 = index5;
			mPanelHeadItem4.setText( index5 );
			mPanelHeadItem4.setVisibility(View.VISIBLE);
			nTopItemCount++;
		}
		// mHeadCount is the number of non-zero arguments, from 0 to 5.
		mHeadCount = nTopItemCount;
		
		Resources res =	citrix.android.app.Activity.getResources(mActivity);
		int nResIDFP = 0;
		int nResIDL = 0;
		int nResIDC = 0;
		int nResIDR = 0;
		
		nResIDFP = R.drawable.tab_bg;
		nResIDL = R.drawable.cm_tap_left_selector;
		nResIDC = R.drawable.cm_tap_center_selector;
		nResIDR = R.drawable.cm_tap_right_selector;

		// With one head, all five buttons get the same flat background and plain text color, so no
		// left/right edge styling appears.
		if(mHeadCount == 1)
		{
			mPanelHeadItem0.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem1.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem2.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem3.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem4.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_tab_tcolor_n));
			mPanelHeadItem0.setBackgroundResource(nResIDFP);
			mPanelHeadItem1.setBackgroundResource(nResIDFP);
			mPanelHeadItem2.setBackgroundResource(nResIDFP);
			mPanelHeadItem3.setBackgroundResource(nResIDFP);
			mPanelHeadItem4.setBackgroundResource(nResIDFP);
		}
		else
		{
			// The multi-head path uses the document-type color selector; the backgrounds are
			// assigned by position to the first mHeadCount buttons.
			applyTone(res);
			
			if(mHeadCount == 2)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 3)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 4)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDC);
				mPanelHeadItem3.setBackgroundResource(nResIDR);
			}
			else if(mHeadCount == 5)
			{
				mPanelHeadItem0.setBackgroundResource(nResIDL);
				mPanelHeadItem1.setBackgroundResource(nResIDC);
				mPanelHeadItem2.setBackgroundResource(nResIDC);
				mPanelHeadItem3.setBackgroundResource(nResIDC);
				mPanelHeadItem4.setBackgroundResource(nResIDR);
			}
		}
		
		// Sizing runs after the labels are set, because it measures their text.
		checkTextTruncation();
	}
	
	/**
	 * Picks a label size that fits the tab width. All heads are reset to 15 dp first, so that
	 * measurement uses the base size.
	 */
	private void checkTextTruncation()
	{
		// Shrink the tab text when it does not fit the tab width
		mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		int screenWidth = ((EvBaseViewerFragment) mFragment).getScreenView().getWidth();
		// Width per tab in pixels is (screen view width - 10 per head) / head count - 2. For
		// example, 1080 px and 4 heads give (1080 - 40) / 4 - 2 = 258.
		int textLength = (screenWidth - mHeadCount * 10) / mHeadCount - 2;		
            
        boolean bTextTruncation = false;
        if (mHeadCount > 4)
        	bTextTruncation = true;
        
        // More than four heads, or any label measuring at least that width (hidden heads included,
        // since they keep their text), shrinks all heads.
        if ( mPanelHeadItem0.getPaint().measureText(mPanelHeadItem0.getText().toString()) >= textLength
        	|| mPanelHeadItem1.getPaint().measureText(mPanelHeadItem1.getText().toString()) >= textLength
        	|| mPanelHeadItem2.getPaint().measureText(mPanelHeadItem2.getText().toString()) >= textLength
        	|| mPanelHeadItem3.getPaint().measureText(mPanelHeadItem3.getText().toString()) >= textLength
        	|| mPanelHeadItem4.getPaint().measureText(mPanelHeadItem4.getText().toString()) >= textLength )
        	bTextTruncation = true;
        
        if ( bTextTruncation ) {
			Locale locale = citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale;
			String key = locale.getLanguage();
			
        	mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			// For the sr language, head 1 goes down to 10 dp instead of 12.
			if( key.equalsIgnoreCase("sr") )
				mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        	mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        	mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        	
	}
	
	/**
	 * Reapplies the stored head labels in the new language, re-runs the truncation check if the
	 * panel is shown, and forwards onLocaleChanged to each created content view.
	 */
	@Override
	public void onLocaleChanged() {
		
		if ( mRes_id0 != 0 && mPanelHeadItem0 != null )
			mPanelHeadItem0.setText(mRes_id0);
		if ( mRes_id1 != 0 && mPanelHeadItem3 != null )
			mPanelHeadItem1.setText(mRes_id1);
		// Head 2 may hold the cell number label, so its id is switched between dm_number and
		// dm_display_format to match the new locale before it is reapplied.
		if ( mRes_id2 != 0 && mPanelHeadItem3 != null )
		{
			// 한국어에서는 dm_display_format, 그 외 언어에서는 dm_number 문자열을 사용
			if ( TextUtils.equals(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale.getLanguage(), "ko") == true )
			{
				if(mRes_id2 == R.string.dm_number)
					mRes_id2 = R.string.dm_display_format;
			}
			else
			{
				if(mRes_id2 == R.string.dm_display_format)
					mRes_id2 = R.string.dm_number;
			}
			
			mPanelHeadItem2.setText(mRes_id2);

		}
		if ( mRes_id3 != 0 && mPanelHeadItem3 != null )
			mPanelHeadItem3.setText(mRes_id3);
		if ( mRes_id4 != 0 && mPanelHeadItem4 != null )
			mPanelHeadItem4.setText(mRes_id4);
		
		if ( isShown() ) {
			checkTextTruncation();
		}
		
		if ( mTextFont != null )
			mTextFont.onLocaleChanged();
		if ( mTextPara != null )
			mTextPara.onLocaleChanged();
		if ( mTextStyle != null )
			mTextStyle.onLocaleChanged();
		if ( mImageFormat != null )
			mImageFormat.onLocaleChanged();
		if ( mImageStyle != null )
			mImageStyle.onLocaleChanged();
		if ( mVideoFormat != null )
			mVideoFormat.onLocaleChanged();
		if ( mVideoPlay != null )
			mVideoPlay.onLocaleChanged();
		if ( mChartType != null )
			mChartType.onLocaleChanged();
		if ( mChartLayout != null )
			mChartLayout.onLocaleChanged();
		if ( mChartFormat != null )
			mChartFormat.onLocaleChanged();
		if ( mChartStyle != null )
			mChartStyle.onLocaleChanged();
		if ( mShapeFont != null )
			mShapeFont.onLocaleChanged();
		if ( mShapePara != null )
			mShapePara.onLocaleChanged();
		if ( mShapeFormat != null )
			mShapeFormat.onLocaleChanged();
		if ( mShapeStyle != null )
			mShapeStyle.onLocaleChanged();
		if ( mShapeStyle2007 != null )
			mShapeStyle2007.onLocaleChanged();
		if ( mInsertShape != null )
			mInsertShape.onLocaleChanged();
		if ( mInsertShapeStyle != null )
			mInsertShapeStyle.onLocaleChanged();
		if ( mInsertShapeStyle2007 != null )
			mInsertShapeStyle2007.onLocaleChanged();
		if ( mInsertSymbol != null )
			mInsertSymbol.onLocaleChanged();
		if ( mTableFont != null )
			mTableFont.onLocaleChanged();
		if ( mTablePara != null )
			mTablePara.onLocaleChanged();
		if ( mTableFormat != null )
			mTableFormat.onLocaleChanged();
		if ( mTableStyle != null )
			mTableStyle.onLocaleChanged();
		if ( mTableCellFormat != null )
			mTableCellFormat.onLocaleChanged();
		if ( mTableCellStyle != null )
			mTableCellStyle.onLocaleChanged();
		if ( mMultiShapeFont != null )
			mMultiShapeFont.onLocaleChanged();
		if ( mMultiShapePara != null )
			mMultiShapePara.onLocaleChanged();
		if ( mMultiShapeFormat != null )
			mMultiShapeFormat.onLocaleChanged();
		if ( mMultiShapeStyle != null )
			mMultiShapeStyle.onLocaleChanged();
		if ( mMultiLineFormat != null )
			mMultiLineFormat.onLocaleChanged();
		if ( mMultiLineStyle != null )
			mMultiLineStyle.onLocaleChanged();
		if ( mGroupArrange != null )
			mGroupArrange.onLocaleChanged();
		if ( mMultiArrange != null )
			mMultiArrange.onLocaleChanged();
		if ( mLineFormat != null )
			mLineFormat.onLocaleChanged();
		if ( mLineStyle != null )
			mLineStyle.onLocaleChanged();
		if ( mFrameLineStyle != null )
			mFrameLineStyle.onLocaleChanged();
		if ( mMultiFrameLineStyle != null )
			mMultiFrameLineStyle.onLocaleChanged();
		if ( mCellAlign != null )
			mCellAlign.onLocaleChanged();
		if ( mCellNumber != null )
			mCellNumber.onLocaleChanged();
		if ( mInsertSymbol != null )
			mInsertSymbol.onLocaleChanged();
		if ( mInsertShape != null )
			mInsertShape.onLocaleChanged();

		// On a tablet, a showing popup is dismissed and shown again when the layout direction
		// flipped. mIsRTL is updated only while the popup is showing.
		if ( mPopupWindow != null && mPopupWindow.isShowing() ) {
			Activity activity = mActivity;
			if ( activity != null ) {
				Configuration config = citrix.android.app.Activity.getResources(activity).getConfiguration();
				boolean isRTL = Utils.isRtolLocaleType(config.locale);
				
				if ( mIsTablet == true && mIsRTL != isRTL ) {
					mPopupWindow.dismiss();
					mPopupWindow.show();
				}
						
				mIsRTL = isRTL;
			}
		}
	}
	
	public EditPanelCellNumber getCellNumber() {
		return mCellNumber;
	}
	
	/**
	 * Forwards only to the text font view; other content views are not told.
	 */
	public void hideComponent( boolean isHide ) {
		
		if ( mTextFont != null )
			mTextFont.hideComponent(isHide);
		
	}
	
	/**
	 * Makes head 0 focusable and focuses it only when no tab has been selected yet (mHeadIndex is
	 * -1).
	 */
	public void requestFocus() {
		mPanelHeadItem0.setFocusable(true);
		if ( mHeadIndex == -1 ) {
			mPanelHeadItem0.requestFocus();
			mPanelHeadItem0.requestFocusFromTouch();
		}
	}

	// creates (once) and selects the panel content for the given head index
	private void moveRadiobutton(int headIndex) {
		// Called from the head focus listener. It shares the (head, type) table with mOccl, but
		// here the type 18 cases only reassign the slot. The target view is refreshed with cmdUI
		// even when its head is already current, and selectHead runs only on a change.
		switch (headIndex) {
		case 0:
			switch (mType) {
			case 1:
			case 5:
			case 6:
				if (null == mTextFont)
					mTextFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mTextFont;
				break;
			case 2:
			case 19:
				if (null == mImageFormat)
					mImageFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mImageFormat;
				break;
			case 3:
			case 4:
				if (null == mShapeFont)
					mShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mShapeFont;
				break;
			case 7:
				if (null == mTableStyle)
					mTableStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[headIndex] = mTableStyle;
				break;
			case 8:
				if (null == mGroupArrange)
					mGroupArrange = new EditPanelGroupArrange(mFragment, mCmd);
				mViews[headIndex] = mGroupArrange;
				break;
			case 9:
				if (null == mLineFormat)
					mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mLineFormat;
				break;
			case 10:
				if (null == mFreeFormLineFormat)
					mFreeFormLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mFreeFormLineFormat;
				break;
			case 11:
				if (null == mChartType)	{
					if (3 == mFragment.getDocInfo().getDocType())
						mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart_ppt);
					else
						mChartType = new EditPanelChartChart(mFragment, R.layout.panel_edit_chart_chart);
				}
				mViews[headIndex] = mChartType;
				break;
			case 12:
				if (null == mTableFont)
					mTableFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mTableFont;
				break;
			case 13:
				if (null == mMultiArrange)
					mMultiArrange = new EditPanelMultiArrange(mFragment, mCmd);
				mViews[headIndex] = mMultiArrange;
				break;
			case 14:
				if (null == mMultiShapeFont)
					mMultiShapeFont = new EditPanelTextFont(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapeFont;
				break;
			case 15:
				if (null == mMultiLineFormat)
					mMultiLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiLineFormat;
				break;
			case 16:
				if (null == mVideoPlay)
					mVideoPlay = new EditPanelVideoPlay(mFragment, mCmd, mType);
				mViews[headIndex] = mVideoPlay;
				break;
			case 17:
				if (null == mInsertSymbol)
					mInsertSymbol = new EditPanelInsertSymbol(mFragment, mCmd);
				mViews[headIndex] = mInsertSymbol;
				break;
			case 18:
			    if (mInsertShape == null) {
			        mInsertShape = new EditPanelInsertShape(mFragment, mCmd);
                }
			    mViews[headIndex] = mInsertShape;
			    break;
			}
			break;

		case 1:
			switch (mType) {
			case 1:
				if (null == mTextPara)
					mTextPara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mTextPara;
				break;
			case 3:
			case 4:
				if (null == mShapePara)
					mShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mShapePara;
				break;
			case 5:
			case 6:
				if (null == mCellAlign)
					mCellAlign = new EditPanelCellAlign(mFragment);
				mViews[headIndex] = mCellAlign;
				break;
			case 9:
				if (null == mLineStyle) {
					mLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				}

				if (null == mFrameLineStyle) {
					mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				}

				mViews[headIndex] = mLineStyle;
				break;
			case 10:
				if(null == mFreeFormLineStyle)
					mFreeFormLineStyle = new EditPanelShapeStyle(mFragment, mCmd);
				mViews[headIndex] = mFreeFormLineStyle;
				break;
			case 11:
				if (null == mChartLayout) {
					mChartLayout = new EditPanelChartLayout(mFragment, mCmd);
				}
				mViews[headIndex] = mChartLayout;
				break;
			case 12:
				if (null == mTablePara)
					mTablePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mTablePara;
				break;
			case 14:
				if (null == mMultiShapePara)
					mMultiShapePara = new EditPanelTextPara(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapePara;
				break;
			case 15:
				if (null == mMultiLineStyle) {
					mMultiLineStyle = new EditPanelLineStyle(mFragment, mCmd);
				}
				if (null == mMultiFrameLineStyle) {
					mMultiFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
				}
				mViews[headIndex] = mMultiLineStyle;
				break;
			case 16:
				if (null == mVideoFormat)
					mVideoFormat = new EditPanelImageFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mVideoFormat;
				break;
			case 18:
				if(getEditPanelType() == 9){
					if (null == mLineFormat)
						mLineFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
					mViews[headIndex] = mLineFormat;
				}else{
					if (null == mShapeFormat)
						mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
					mViews[headIndex] = mShapeFormat;
				}
				break;
			}
			break;

		case 2:
			switch (mType) {
			case 1:
				if (null == mTextStyle)
					mTextStyle = new EditPanelTextStyle(mFragment, mCmd);
				mViews[headIndex] = mTextStyle;
				break;
			case 3:
			case 4:
				if (null == mShapeFormat)
					mShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mShapeFormat;
				break;
			case 5:
			case 6:
				if (null == mCellNumber)
					mCellNumber = new EditPanelCellNumber(mFragment);
				mViews[headIndex] = mCellNumber;
				break;
			case 11:
				if (null == mChartFormat)
					mChartFormat = new EditPanelChartFormat(mFragment, mCmd);
				mViews[headIndex] = mChartFormat;
				break;
			case 12:
				if (null == mTableCellFormat)
					mTableCellFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[headIndex] = mTableCellFormat;
				break;
			case 14:
				if (null == mMultiShapeFormat)
					mMultiShapeFormat = new EditPanelShapeFormat(mFragment, mCmd, mType);
				mViews[headIndex] = mMultiShapeFormat;
				break;
			case 18:
				if (isLine()) {
                	if (null == mLineStyle) {
                		mLineStyle = new EditPanelLineStyle(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
                    } else {
                    	if (null != mInsertShape)
                    		mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
                    }

					if (null == mFrameLineStyle) {
						mFrameLineStyle = new EditPanelFrameStyle(mFragment, mCmd, 5);
					}
                	
                    mViews[headIndex] = mLineStyle;
				} else {
				    if (isVMLCheck()) {
				        if (null == mInsertShapeStyle2007)
				            mInsertShapeStyle2007 = new EditPanelInsertShapeStyle2007(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
				        mViews[headIndex] = mInsertShapeStyle2007;
				    } else {
				        if (null == mInsertShapeStyle)
				            mInsertShapeStyle = new EditPanelInsertShapeStyle(mFragment, mCmd, mInsertShape != null ? mInsertShape.getStyleChangeListener() : null);
				        mViews[headIndex] = mInsertShapeStyle;
				    }
				}
			break;
			}
			break;

		case 3:
			switch (mType) {
			case 3:
			case 4:
				if (isVMLCheck()) {
					if (null == mShapeStyle2007)
						mShapeStyle2007 = new EditPanelShapeStyle2007(mFragment, mCmd);
					mViews[headIndex] = mShapeStyle2007;
				} else {
					if (null == mShapeStyle)
						mShapeStyle = new EditPanelShapeStyle(mFragment, mCmd);
					mViews[headIndex] = mShapeStyle;
				}
				break;
			case 5:
			case 6:
				if (null == mTableFormat)
					mTableFormat = new EditPanelTableFormat(mFragment, mCmd, false);
				mViews[headIndex] = mTableFormat;
				break;
			case 11:
				if (null == mChartStyle)
					mChartStyle = new EditPanelChartNewStyle(mFragment);
				mViews[headIndex] = mChartStyle;
				break;
			case 12:
				if (null == mTableCellStyle)
					mTableCellStyle = new EditPanelTableStyle(mFragment, mCmd);
				mViews[headIndex] = mTableCellStyle;
				break;
			case 14:
				if (null == mMultiShapeStyle)
					mMultiShapeStyle = new EditPanelShapeStyle2007(mFragment, mCmd);
				mViews[headIndex] = mMultiShapeStyle;
				break;
			}
			break;

		case 4:
			switch (mType) {
			case 3:
			case 4:
				if (null == mShapeReplace)
					mShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
				mViews[headIndex] = mShapeReplace;
				break;
			case 5:
				if (null == mCellStyle)
					mCellStyle = new EditPanelCellStyle(mFragment);
				mViews[headIndex] = mCellStyle;
				break;
			case 6:
				if (null == mCellStyleTable)
					mCellStyleTable = new EditPanelCellStyleTable(mFragment, mCmd);
				mViews[headIndex] = mCellStyleTable;
				break;
			case 14:
				if (null == mMultiShapeReplace)
					mMultiShapeReplace = new EditPanelShapeReplace(mFragment, mCmd);
				mViews[headIndex] = mMultiShapeReplace;
				break;
			}
			break;
		}

		// command update
		if (null != mViews[headIndex])
			((EditPanelContentBase) mViews[headIndex]).cmdUI();

		// 変わらないなら終了する
		if (mHeadIndex == headIndex)
			return;

		// selectHead records the new head and shows its view; the interaction notice follows only
		// on a change.
		selectHead(headIndex);

		// notification
		if (B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}

	// ---------------------------------------------------------------------------
	// util / callback method
	// ---------------------------------------------------------------------------
	public boolean checkPanelType() {
		// While the panel is shown, checks that the selected object's type from the screen view
		// still matches the panel type: 2 and 19 expect 5, 3 and 4 expect 6, 5 and 6 expect 1, 9
		// accepts 9 or 96, 10 expects 96, 11 expects 8, 12 expects 2, 13-15 expect 113, 17 accepts
		// 1 or 6, and 18 expects 1. A mismatch returns false; other panel types, and a hidden
		// panel, return true.
		if (isShown() == true) {
			int objectType = ((EvBaseViewerFragment) mFragment).getScreenView().GetObjectInfo().mObjectType;
			switch (mType) {
			case 2:
			case 19:
				if (objectType != 5) {
					return false;
				}
				break;
			case 3:
				if (objectType != 6) {
					return false;
				}
				break;
			case 4:
				if (objectType != 6) {
					return false;
				}
				break;
			case 5:
			case 6:
				if (objectType != 1) {
					return false;
				}
				break;
			case 9:
				if (objectType != 9 && objectType != 96) {
					return false;
				}
				break;
			case 10:
				if (objectType != 96) {
					return false;
				}
				break;
			case 11:
				if (objectType != 8) {
					return false;
				}
				break;
			case 12:
				if (objectType != 2) {
					return false;
				}
				break;
			case 13:
			case 14:
			case 15:
				if (objectType != 113) {
					return false;
				}
				break;
			case 17:
				if (objectType != 1 && objectType != 6) {
					return false;
				}
				break;
			case 18:
				if (objectType != 1) {
					return false;
				}
				break;
			}
		}
		return true;
	}
	
	public EditPanelCommand getEditPanelCmd() {
	    return mCmd;
	}
	
	public EditPanelCellStyle getCellStylePanel() {
	    return mCellStyle;
	}
	// ---------------------------------------------------------------------------
	// etc
	// ---------------------------------------------------------------------------

	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {
		// Handles key-down events on the heads only; key-up and other actions return false.
		int action = event.getAction();

		if (action != KeyEvent.ACTION_DOWN)
			return false;

		int id = v.getId();

		int index = -1;

		// Same id-to-slot mapping as the listeners; a view that is not a head gets index -1 and
		// its key is consumed.
		if (id == R.id.panel_head_item1)
			index = 0;
		else if (id == R.id.panel_head_item2)
			index = 1;
		else if (id == R.id.panel_head_item3)
			index = 2;
		else if (id == R.id.panel_head_item4)
			index = 3;
		else if (id == R.id.panel_head_item5)
			index = 4;

		// 以外
		if (index == -1)
			return true;

		// 各タイプ別にキーで動作に応じて処理する
		switch (keyCode) {
		// Up is consumed so that it does not move focus off the heads.
		case KeyEvent.KEYCODE_DPAD_UP:
			return true;
		// Down on head slot 2 moves focus into the panel body when the text style view exists. Any
		// other down press returns false, so default handling applies.
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (index == 2 && mTextStyle != null) {
				mPanelBody.requestFocus();
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Treats the insert-shape target as a line when the controlled object maps to panel type 9, or
	 * when the fragment is in freeform-insert mode or ready to insert a freeform shape.
	 */
	private boolean isLine() {
		return getEditPanelType() == 9
				|| getEditPanelType() == 96
				|| mFragment.getActionMode() == PhBaseDefine.PhActionMode.INSERT_FREEFORM_SHAPES
				|| ((EvBaseViewerFragment) mFragment).isInsertFreeformShapeReady();
	}
	
	/**
	 * Collapses the screen view's control type to a panel type: 9 or 96 give 9
	 * (EDIT_PANEL_TYPE_LINE), and anything else gives 4 (EDIT_PANEL_TYPE_SHAPE).
	 */
	private int getEditPanelType() {
	    int type = ((EvBaseViewerFragment) mFragment).getScreenView().GetObjCtrlType();
	    if(type != 9 && type != 96){
	        type = 4;
	    }else{
	    	type = 9;
	    }
		return type;
	}
	
	
	
	/**
	 * Selects head index without triggering mOccl and rebuilds the body from mViews. The listeners
	 * are detached first; otherwise checking the head would run mOccl and selectHead before the
	 * body holds the new views. Finally mCurrentTabView, mHeadIndex and mStateSave[mType] are set.
	 */
	private void createPanelLayout(int index) {
		 
		 mPanelHeadItem0.setOnCheckedChangeListener(null);
		 mPanelHeadItem1.setOnCheckedChangeListener(null);
		 mPanelHeadItem2.setOnCheckedChangeListener(null);
		 mPanelHeadItem3.setOnCheckedChangeListener(null);
		 mPanelHeadItem4.setOnCheckedChangeListener(null);
		 // On API 26 the screen view takes focus first, and the head's own focus request is posted
		 // through mFocusHandler below.
		 if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			 ((EvBaseViewerFragment)mFragment).getScreenView().requestFocus();
			 ((EvBaseViewerFragment)mFragment).getScreenView().requestFocusFromTouch();
		 }
		 
		 
		 switch (index) {
		 case 0 :
			 mPanelHeadItem0.setChecked(true);
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
			     mPanelHeadItem0.requestFocus();
			     mPanelHeadItem0.requestFocusFromTouch();
			 }
			 break;
		 case 1 : 
			 mPanelHeadItem1.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem1.requestFocus();
				 mPanelHeadItem1.requestFocusFromTouch();
			 }
			 break;
		 case 2 :
			 mPanelHeadItem2.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem2.requestFocus();
				 mPanelHeadItem2.requestFocusFromTouch();
			 }
			 break;
		 case 3 : 
			 mPanelHeadItem3.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem3.requestFocus();
				 mPanelHeadItem3.requestFocusFromTouch();
			 }
			 break;
		 case 4 :
			 mPanelHeadItem4.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem4.requestFocus();
				 mPanelHeadItem4.requestFocusFromTouch();
			 }
			 break;
		 }
		 
		 // mOccl is restored only after the head is checked, so user taps from here on go through
		 // it.
		 mPanelHeadItem0.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem1.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem2.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem3.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem4.setOnCheckedChangeListener(mOccl);
		 // An index outside 0-4 leaves the heads updated but the body untouched.
		 if(index < 0 || index >= 5 || mViews == null) return;
		
		 // The body becomes the progress bar followed by each non-null slot view, all hidden, so
		 // switching tabs later only flips visibility.
		 mPanelBody.removeAllViews();
		 mPanelBody.addView(mPanelProgress);
		 for(View v : mViews)
		 {
			 if(v != null)
			 {
				 mPanelBody.addView(v);
				 v.setVisibility(View.GONE);
			 }
		 }
		
		 // The cell number adapter is refreshed before its view can become visible.
		 if(mViews[index] instanceof EditPanelCellNumber)
			 ((EditPanelCellNumber)mViews[index]).refreshAdapter();
		 
		 // The selected view is shown here only if it has already post-inflated; otherwise the
		 // tablet path or the show animation's end makes it visible. The cast requires the slot to
		 // hold an EditPanelContentBase.
		 if(((EditPanelContentBase)mViews[index]).alreadyPostInflated)
		 {
			 mViews[index].setVisibility(View.VISIBLE);
		 }
		 mCurrentTabView = mViews[index];
		 mHeadIndex = index;
		 mStateSave[mType] = mHeadIndex;
	 }
	 
	/**
	 * EditPanelInflateListener hooks that toggle the loading bar; each changes visibility only
	 * when it differs from the current state.
	 */
	@Override
	public void showProgress() {
		if (mPanelProgress.getVisibility() != View.VISIBLE)
			mPanelProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Also called by the constructor, so the bar starts hidden.
	 */
	@Override
	public void hideProgress() {
		if (mPanelProgress.getVisibility() != View.GONE)
			mPanelProgress.setVisibility(View.GONE);
		
	}
	
	/**
	 * Fills mInsertViews and sets up the heads for the insert-object panel. Two edit modes
	 * reported by the action bar get the symbol tab alone. Otherwise the shape, chart and symbol
	 * views fill slots 0-2, and head visibility follows the document type and the engine's caret
	 * type.
	 */
	public void insertObjectPanel()
	{
		// In these two edit modes only the symbol tab is offered. Its view sits in slot 0 under
		// head 0, and heads 1 and 2 are hidden.
		if(((EvBaseViewerFragment) mFragment).getMainActionBar().getOnEdit() == 67108864 || ((EvBaseViewerFragment) mFragment).getMainActionBar().getOnEdit() == 134217728)
		{
			setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
			if( mPanelInsertSymbol == null) mPanelInsertSymbol = new PanelInsertSymbol(mFragment,mCmd);
			mInsertViews[0] = mPanelInsertSymbol;
			mInsertViews[1] = null;
			mInsertViews[2] = null;
			mPanelHeadItem1.setVisibility(View.GONE);
			mPanelHeadItem2.setVisibility(View.GONE);
			
		}else{
			// Three heads are labelled, and the two checks below then override the visibility of
			// heads 1 and 2 that setTopTab set.
			setTopTab(R.string.dm_shape, R.string.dm_chart, R.string.dm_symbol, 0, 0);
			if(mPanelInsertShape == null) mPanelInsertShape = new PanelInsertShape(mFragment,mCmd);
			if( mPanelInsertChart == null)mPanelInsertChart = new PanelInsertChart(mFragment,mCmd);
			if(mPanelInsertSymbol == null) mPanelInsertSymbol = new PanelInsertSymbol(mFragment,mCmd);
			mInsertViews[0] = mPanelInsertShape;
			mInsertViews[1] = mPanelInsertChart;
			mInsertViews[2] = mPanelInsertSymbol;
			
			int caretType = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
			
			// For document type 6 the chart head is hidden, and the symbol head shows only for
			// caret types 1 and 2. For other documents the chart head shows, and the symbol head
			// shows for caret types 1 and 2, or for caret type 0 in document type 2.
			if(mFragment.getDocInfo().getDocType() == 6) {
				mPanelHeadItem1.setVisibility(View.GONE);
				if(caretType == 1 || caretType == 2) {
					mPanelHeadItem2.setVisibility(View.VISIBLE);
				}
				else {
					mPanelHeadItem2.setVisibility(View.GONE);
				}
			}
			else {
				mPanelHeadItem1.setVisibility(View.VISIBLE);
				if(caretType == 1 || caretType == 2) {
					mPanelHeadItem2.setVisibility(View.VISIBLE);
				}
				else {
					if(caretType == 0 && mFragment.getDocInfo().getDocType() == 2) {
						mPanelHeadItem2.setVisibility(View.VISIBLE);
					}
					else {
						mPanelHeadItem2.setVisibility(View.GONE);
					}
					
				}
			}
			
		}
	}
	
	/**
	 * Opens the insert-object panel. It applies the same phone chrome handling and command reset
	 * as showPanel, then fills the insert slots and selects the head through
	 * createInsertPanelLayout, and reveals the host as showPanel does. mType is not changed, so
	 * the head is recorded under the last edit panel type.
	 */
	public void showInsertObjectPanel(int panelType, int index) {
		 mIsPortrait = citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		 if( !mIsPortrait && ((EvBaseViewerFragment)mFragment).getMainActionBar() != null && Utils.isPhone(mActivity)) {
			 ((EvBaseViewerFragment)mFragment).getMainActionBar().hide(false);
			 mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_HIDE_RULER, 0, 0, 0, 0);
		}
		// SHEET에서 하단 시트탭바 Hide
		if( mFragment.getDocInfo().getDocType() == 2 && Utils.isPhone(mActivity)) {
			((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.HIDE);
		}
		if(mFragment instanceof PPTMainFragment && Utils.isPhone(mActivity)) {
			if(((PPTMainFragment)mFragment).getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				((PPTMainFragment)mFragment).onHideLSlideManage();
			else
				((PPTMainFragment)mFragment).onHidePSlideManage(false, false);
		}
		
		// Cleared before the insert views are set up.
		mCmd.Reset();
		// Panel 으로 Insert type 전달
		if( ((EvBaseViewerFragment)mFragment).getScreenView().GetObjectInfo().mObjectType == 18 && panelType != 0) {
		    // For object type 18 with a non-zero panelType, a fresh slot array gets a single-tab
		    // layout. panelType is compared against ActivityMsg ordinals: a blank table gets only
		    // the table label, and a blank chart gets the chart label with the chart view in slot
		    // 0.
		    if (mInsertViews != null) {
		        mInsertViews = new View[5];
		    }
		    if (panelType == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_TABLE.ordinal()) {
		        setTopTab(R.string.dm_table, 0, 0, 0, 0);
		    } else if (panelType == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_CHART.ordinal()) {
		        setTopTab(R.string.dm_chart, 0, 0, 0, 0);
		        if (mPanelInsertChart == null) {
		            mPanelInsertChart = new PanelInsertChart(mFragment, mCmd);
		        }
		        mInsertViews[0] = mPanelInsertChart;
		    }
		} else {
		    insertObjectPanel();
		    // In the symbol-only modes the symbol view sits in slot 0, the only head shown.
		    if (mInsertViews[index] == null)
		        index = 0;
		}
		
		// The index has been adjusted above, so it names a slot the chosen layout uses.
		createInsertPanelLayout(index);
		 
		 // A running show animation is dropped, as in showPanel, so that a new one is built.
		 if(mShowAnimation != null) {
			 mShowAnimation.cancel();
			 mShowAnimation = null;
		 }
		// Same keyboard check as showPanel.
		if(EvUtil.isActiveKeyboard(mActivity,mFragment.getSurfaceView().getHeight()))
			((EvBaseViewerFragment)mFragment).getScreenView().setChangekeyboradtoPanel(true);
	 
		// Tablets show the selected insert view at once and then the popup, without the
		// refleshPanel call that showPanel makes.
		if (mIsTablet) {
			((EditPanelContentBase) mInsertViews[mHeadIndex]).setInflateListener(this);
			mInsertViews[mHeadIndex].setVisibility(View.VISIBLE);
			mPopupWindow.show();
		} else {
			// The phone slide-in mirrors showPanel, with the same start offsets and duration; its
			// end callback reveals mInsertViews[mHeadIndex] instead of an mViews entry.
			if (mShowAnimation == null) {
				changeHeight(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation);
				int panelHeight = 0;
				if (mIsPortrait)
					panelHeight = Utils.dipToPixel(mActivity, 300.0F);
				else
					panelHeight = Utils.dipToPixel(mActivity, 203.0F);
				mShowAnimation = new TranslateAnimation(0, 0, panelHeight, 0);
				mShowAnimation.setDuration(200);
				mShowAnimation.setFillBefore(true);
				mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						if (mPanelDummy != null)
							mPanelDummy.setVisibility(View.VISIBLE);
						((EditPanelContentBase) mInsertViews[mHeadIndex]).setInflateListener(EditPanelMain.this);
						mInsertViews[mHeadIndex].setVisibility(View.VISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationStart(Animation animation) {
						mPanelDummy.setVisibility(View.GONE);
					}
				});

			}
			
			// The layout becomes VISIBLE before the animation starts, so isShown reports true
			// right away.
			if (mPanelLayout != null) {

				mPanelLayout.setVisibility(View.VISIBLE);
				mPanelLayout.startAnimation(mShowAnimation);
			}

		}
	}
	
	/**
	 * Insert-panel counterpart of createPanelLayout. It checks head 0-2 with the listeners
	 * detached, then installs mInsertPanelChangeListener on heads 0-2 only, leaving heads 3 and 4
	 * with no checked-change listener. The body is then rebuilt from mInsertViews.
	 */
	private void createInsertPanelLayout(int index) {
		
	    mPanelHeadItem0.setOnCheckedChangeListener(null);
	    mPanelHeadItem1.setOnCheckedChangeListener(null);
	    mPanelHeadItem2.setOnCheckedChangeListener(null);
	    mPanelHeadItem3.setOnCheckedChangeListener(null);
	    mPanelHeadItem4.setOnCheckedChangeListener(null);
	    
	    // On API 26 the screen view takes focus first, and the head's focus is posted through
	    // mFocusHandler below.
	    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
	        ((EvBaseViewerFragment) mFragment).getScreenView().requestFocus();
	        ((EvBaseViewerFragment) mFragment).getScreenView().requestFocusFromTouch();
	    }
	    
        switch (index) {
        case 0: {
            mPanelHeadItem0.setChecked(true);
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        }

        case 1: {
            mPanelHeadItem1.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        }

        case 2: {
            mPanelHeadItem2.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        }

        }

	    mPanelHeadItem0.setOnCheckedChangeListener(mInsertPanelChangeListener);
	    mPanelHeadItem1.setOnCheckedChangeListener(mInsertPanelChangeListener);
	    mPanelHeadItem2.setOnCheckedChangeListener(mInsertPanelChangeListener);
        // An index outside 0-4 leaves the heads updated but the body untouched.
        if (index < 0 || index >= 5 || mInsertViews == null)
			return;	
        
		// As in createPanelLayout, the progress bar comes first and each non-null insert view is
		// added hidden.
		mPanelBody.removeAllViews();
		mPanelBody.addView(mPanelProgress);
		for (View v : mInsertViews) {
			if (v != null) {
				mPanelBody.addView(v);
				v.setVisibility(View.GONE);
			}
		}
	
		if ( mInsertViews[index] instanceof EditPanelCellNumber)
			((EditPanelCellNumber) mInsertViews[index]).refreshAdapter();

		// The selected insert view is shown now only if it has already post-inflated; the tablet
		// path or the animation's end shows it otherwise.
		if ( ((EditPanelContentBase)mInsertViews[index]).alreadyPostInflated) {
		    mInsertViews[index].setVisibility(View.VISIBLE);
		}
		
		// The head is stored under mType, the type of the last edit panel.
		mCurrentTabView =  mInsertViews[index];
		mHeadIndex = index;
		mStateSave[mType] = mHeadIndex;
	}
	
	
    /**
     * Insert-panel counterpart of selectHead for slots 0-3. It checks and focuses the head; then,
     * if the slot holds a view, it hides the previous tab, shows this one with inflate callbacks
     * routed here, and records the index.
     */
    protected void selectInsertHead(int index) {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ((EvBaseViewerFragment) mFragment).getScreenView().requestFocus();
            ((EvBaseViewerFragment) mFragment).getScreenView().requestFocusFromTouch();
        }

        switch (index) {
        case 0:
            mPanelHeadItem0.setChecked(true);
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        case 1:
            mPanelHeadItem1.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        case 2:
            mPanelHeadItem2.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        case 3:
            mPanelHeadItem3.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem3.requestFocus();
                mPanelHeadItem3.requestFocusFromTouch();
            }
            break;
        }

        // An out-of-range index or a missing slot array leaves only the head checked.
        if (index < 0 || index >= 5 || mInsertViews == null) {
            return;
        }

        // An empty slot leaves the current tab showing and mHeadIndex unchanged.
        if ( mInsertViews[index] == null ) {
            return;
        }

        if ( mCurrentTabView != null ) {
            mCurrentTabView.setVisibility(View.GONE);
        }

        ((EditPanelContentBase) mInsertViews[index]).setInflateListener(this);
        mInsertViews[index].setVisibility(View.VISIBLE);
        mCurrentTabView = mInsertViews[index];

        if ( mInsertViews[index] instanceof EditPanelCellNumber) {
            ((EditPanelCellNumber) mInsertViews[index]).refreshAdapter();
        }

        // Recorded under mType, as in createInsertPanelLayout.
        mHeadIndex = index;
        mStateSave[mType] = mHeadIndex;
    }
	

	/**
	 * Chooses the head text color selector by document type (sheet for 2, slide for 3, common
	 * otherwise) and applies it to all five heads. Returns whether a selector was loaded.
	 */
	private boolean applyTone(Resources res) {
	
		ColorStateList csl = null;
		switch(mFragment.getDocInfo().getDocType())
		{
		case 2:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_sheet);
			break;
		case 3:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_slide);
			break;
		default:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_common);
			break;
		}
		
		
		if(csl != null) {
			mPanelHeadItem0.setTextColor(csl);
			mPanelHeadItem1.setTextColor(csl);
			mPanelHeadItem2.setTextColor(csl);
			mPanelHeadItem3.setTextColor(csl);
			mPanelHeadItem4.setTextColor(csl);
			
			return true;
		}
		
		return false;
	}

	
	/**
	 * Forwards orientation changes to the tablet popup, but only while it is showing.
	 */
	public void onOrientationChanged(int ori) {
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.onOrientationChanged(ori);
		}
			
		// 회전전환시 갱신해서 항상 새로운 객체 사용함.
		if(mPanelInsertChart != null)
			mPanelInsertChart = new PanelInsertChart(mFragment,mCmd);
		
	}

	public void RequestPanelResourceReady() {
	}
	
	public void cmdUI() {
	}
}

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

public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener{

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
	 * This is a size, not a panel type. Adding a type means raising it, or mStateSave indexing
	 * will overflow.
	 */
	public static final int EDIT_PANEL_TYPE_COUNT				=20;
	/**
	 * This lies outside the mStateSave range, so it cannot be used as an index into that array.
	 */
	public static final int EDIT_PANEL_TYPE_REPLACE			=21;

	int					mType 					= 0;
	/**
	 * This is -1 until a head tab is chosen.
	 */
	int					mHeadIndex				= -1;
	/**
	 * This is -1 until a height is assigned.
	 */
	int					mPanelLayoutHeight		= -1;

	int					mHeadCount 				= 0;
	/**
	 * One slot per panel type, indexed by the type value itself. Index 0 is never a type, so types
	 * 1 to 19 fit, and EDIT_PANEL_TYPE_COUNT is one past the last regular type.
	 */
	int[]				mStateSave				= new int[EDIT_PANEL_TYPE_COUNT];

	
	private View				mCurrentTabView;
	public DocumentFragment		mFragment 			= null;
	public Activity				mActivity 			= null;

	
	
	//----------------------------------------------------------------------------------
	//			소유 멤버
	//----------------------------------------------------------------------------------
	LinearLayout		mPanelDummy 				= null;
	LinearLayout		mPanelLayout				= null;
	LinearLayout		mPanelRoot 						= null;
	EditPanelPopupWindow mPopupWindow 					= null;
	
	RadioGroup			mPanelHead 	  	    	= null;
	RadioButton			mPanelHeadItem0 	    = null;
	RadioButton			mPanelHeadItem1 	    = null;
	RadioButton			mPanelHeadItem2 	    = null;
	RadioButton			mPanelHeadItem3 	    = null;
	RadioButton			mPanelHeadItem4 	    = null;

	/**
	 * Resource ids paired with mPanelHeadItem0 to 4 by suffix. They stay 0 until assigned.
	 */
	private int			mRes_id0 				= 0;
	private int			mRes_id1 				= 0;
	private int			mRes_id2 				= 0;
	private int			mRes_id3 				= 0;
	private int			mRes_id4 				= 0;

	FrameLayout			mPanelBody 				= null;
	ProgressBar			mPanelProgress			= null;
	
	FrameLayout			mPanelUnitLayout 		= null;
	
	EditPanelCommand	mCmd					= null;

	TranslateAnimation	mHideAnimation			= null;
	TranslateAnimation	mShowAnimation			= null;
	
	EditPanelTextFont		mTextFont 			= null;
	EditPanelTextPara		mTextPara 			= null;
	EditPanelTextStyle		mTextStyle 			= null;
	
	EditPanelImageFormat	mImageFormat 		= null;
	EditPanelImageStyle		mImageStyle 		= null;
	
	EditPanelVideoPlay		mVideoPlay			= null;
	/**
	 * This reuses the image format panel class for video, but as a separate instance from
	 * mImageFormat.
	 */
	EditPanelImageFormat	mVideoFormat		= null;
	
	EditPanelChartChart		mChartType			= null;
	EditPanelChartLayout	mChartLayout		= null;
	EditPanelChartFormat	mChartFormat		= null;
	EditPanelChartNewStyle	mChartStyle			= null;
	
	/**
	 * Shape, table and multi-shape panels each hold their own font and paragraph instances, so
	 * state set in one type does not leak into another.
	 */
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

	EditPanelFrameStyle		mFrameLineStyle			= null;
	EditPanelFrameStyle		mMultiFrameLineStyle	= null;

    EditPanelShapeFormat	mFreeFormLineFormat	= null;
    EditPanelShapeStyle		mFreeFormLineStyle	= null;
    
	EditPanelInsertSymbol			mInsertSymbol		= null;
	EditPanelInsertShape			mInsertShape 		= null;
    EditPanelInsertShapeStyle		mInsertShapeStyle	= null;
    EditPanelInsertShapeStyle2007	mInsertShapeStyle2007	= null;
	
    /**
     * Five entries, one per head radio button (items 0 to 4).
     */
    View[] mInsertViews		= new View[5];

    PanelInsertGallery					mPanelInsertGallery						= null;
    PanelInsertShape					mPanelInsertShape						= null;
    PanelInsertChart					mPanelInsertChart						= null;
    PanelInsertSymbol					mPanelInsertSymbol						= null;
    
    /**
     * Five entries, matching the five head radio buttons and the five resource ids.
     */
    View[] mViews		= new View[5];
	
	//----------------------------------------------------------------------------------
	//			태블릿 여부
	//----------------------------------------------------------------------------------
    private boolean mIsTablet		 	= false;

	protected boolean mIsRTL = false;		// RTL 지원
    private boolean mIsPortrait         = false;

	//----------------------------------------------------------------------------------
	//			핸들러
	//----------------------------------------------------------------------------------
	Handler mFocusHandler 	= new Handler() {
		
		@Override
		public void handleMessage( Message msg ) {
			// msg.what selects head item 0 to 4, and any other value is ignored. The chosen button
			// must already be non-null when the message arrives.
			switch ( msg.what ) {
			case 0:
				mPanelHeadItem0.requestFocus();
				// Calling requestFocus alone does not take focus while the view is in touch mode.
				// This second call also makes the button take focus in that case.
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

	/**
	 * This is a compile-time constant false, so any branch guarded by it is never taken.
	 */
	private static final boolean mIsPreset		= false;

	/**
	 * Listener for the head radio buttons.
	 */
	CompoundButton.OnCheckedChangeListener mOccl;

    /**
     * Listener for the insert panel's buttons, kept separate from mOccl.
     */
    CompoundButton.OnCheckedChangeListener mInsertPanelChangeListener;
}

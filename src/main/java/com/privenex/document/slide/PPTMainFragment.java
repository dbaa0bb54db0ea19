/*
 * Runs the slide editor screen. It builds a horizontal thumbnail strip for portrait and a vertical
 * thumbnail list for landscape, both fed by the one SlideDragNDropAdapter, and keeps them, a
 * slide-note editor and a memo panel in step with the engine reached through mEvInterface. Engine
 * callbacks such as onDrawBitmap, OnPptGetSlidesBitmap and OnPptDrawSlidesBitmap drive two
 * Handler-based requesters, ThumbnailHandler for slides and MasterThumbnailHandler for
 * slide-master pages. Each requester asks the engine for one thumbnail and waits for its callback
 * before it asks for the next. Thumbnail actions (select, drag, cut, copy, paste, delete,
 * duplicate, hide, layout change) update the zero-based adapter first and then call the engine
 * with one-based page numbers. Slide-master mode swaps the list contents for master and layout
 * rows built from m_oSlideMasterItems, and child activities report back through onActivityResult,
 * which restores the screen mode saved in mbeforeSlideShowForScreenMode.
 */
package com.privenex.document.slide;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.panel.TextContentPanel;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.document.slide.functions.SlideMemoManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.polarisoffice6.common.marker.ColorPaletteLinearLayout;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.porting.B2BConfig;
import com.privenex.util.PhImmUtil;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;
import android.app.Activity;
import android.content.res.Configuration;
import com.privenex.document.baseframe.gesture.PhGestureEditCtrl;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.engine.api.slide.SlideAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhBaseDefine.ActivityMsg;
import com.privenex.office.PhBaseDefine.CmdFunction;
import com.privenex.office.PhBaseDefine.CmdType;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.evengine.EvInterface;
import android.os.Message;
import android.widget.Button;
import android.widget.ListAdapter;
import com.privenex.common.toast.ToastManager;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap.Config;
import android.graphics.Point;
import android.view.Display;
import android.widget.Toast;
import com.privenex.common.dialog.DialogViewType;
import com.privenex.document.slide.dualview.SlideShowExternalDisplayActivity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import com.privenex.common.dialog.InsertOnlineVideoDialog;
import com.privenex.util.ImmManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.document.slide.dualview.SlideShowSettingsAdapter;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.common.DlgFactory;
import com.privenex.polarisoffice6.common.VideoFrameLayout;
import com.privenex.polarisoffice6.common.ViewSettEventDlg;
import com.privenex.sdk.InterfaceManager;
import android.content.Context;
import android.view.Gravity;
import com.privenex.office.docview.gesture.CommonGesture;
import com.privenex.polarisoffice6.common.SymbolGridView;
import com.privenex.component.colorpicker.ColorPickerActivity;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SlideEditorMainInlineMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.BaseAdapter;
import com.privenex.polarisoffice6.common.SpellCheckManager;
import java.lang.ref.WeakReference;

public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener {
	private final String LOG_CAT = "PPTMainFragment";
	
	/**
	 * Created in onActivityCreated. Its listener is registered there and again in onResume and
	 * removed in onPause. hasExternalDisplay() decides whether starting a slide show goes through
	 * the settings dialog.
	 */
	protected ExternalDisplayManager mExternalDisplayManager = null;
	protected ImageButton mSlideManageOpenCloseBtn = null;
	/**
	 * Remembers whether the portrait strip should be open, which is separate from whether it is
	 * visible. onHidePSlideManage(false, ...) hides the strip but keeps this flag, so later
	 * orientation or surface changes can reopen it. Only a hide with ResetOpen true, or message 5,
	 * changes it.
	 */
	protected boolean mbPSlideMangeOpen = true;
    /**
     * Maintained only under one B2BConfig.COMPANY setting. Showing either strip sets it true, and
     * hiding the portrait strip in portrait clears it. onHideLSlideManage copies it into
     * mbPSlideMangeOpen under that same setting.
     */
    public boolean mbPSlideMangeOpenOption = false;
    /**
     * Set by onSurfaceChanged before its 300 ms delayed show. onHidePSlideManage and
     * onHideSlideManageOpenButton clear it, so a hide that lands during the wait cancels the
     * pending show.
     */
    protected boolean mbWaitingPSlideManageShow = false;

	/**
	 * Changed only through setSlideMasterMode. It selects which rows the adapter holds, which
	 * popup menus open, which thumbnail requester runs and how drops are checked.
	 */
	private boolean mIsSlideMasterMode = false;
	
	/**
	 * Portrait strip view. It is inflated in onActivityCreated and added to the slide_manage
	 * layout, whose visibility serves as the portrait strip state.
	 */
	private View mPSlideManage = null;
    private LinearLayout mPSlideManageLayout = null;
    
    private LinearLayout mPSlideManageBtnLayout = null;
    private LinearLayout mLSlideManageBtnLayout = null;
    
    /**
     * Landscape list panel. It is inserted at index 0 of docViewLayoutLeft, and its visibility is
     * what getVisibleSlideList and onUpdateSlideListForMovePage check.
     */
    private View mLSlideManage = null;
    /**
     * Portrait list. It is cast to SlideDragNDropHorizontalListView in many places, so the layout
     * has to supply that subclass.
     */
    private HorizontalListView mPSlideList = null;
    /**
     * Landscape list. It is cast to SlideDragNDropListView in several places.
     */
    private ListView mLSlideList = null;
    
    /**
     * One adapter shared by both lists. Row index is page number minus one, so every engine call
     * adds 1 to the selected position.
     */
    private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
    
    /**
     * Single slot for whichever thumbnail popup is open: the menu, the "more" menu, the color
     * palette or the change-layout grid. Dismiss listeners set it to null, and onCreatePopupMenu
     * refuses to open while it is non-null.
     */
    private PopupWindow mPopupMenu = null;
    /**
     * Add-slide layout popup opened by onClickAdd. Its dismiss listener sets it back to null.
     */
    private PopupWindow mPopupLayout = null;
    /**
     * The thumbnail view and position that opened the first popup. Follow-up popups (more,
     * background, layout) read them to anchor at the same place, and tempVariableInit resets them.
     */
    private View mTempItemView = null;
    private int mTempItemPosition = -1;
    private int mItemViewX = 0;
    private int mItemViewY = 0;
    
    private boolean mbAddSlideAndChangeLayout = true;
    /**
     * Last callId seen by onDrawBitmap, except 46. It starts at 0xffff, which matches no case, and
     * canRequestThumbnail switches on it.
     */
    private int mCallPPTBackID = 0xffff;

    /**
     * Slide-note panel. Its visibility is used throughout as the note-open state; for example,
     * edits are saved whenever it is VISIBLE and focus, page or lifecycle changes.
     */
    private View mSlideNote = null;
    /**
     * Root of the last "more" menu popup. onLocaleChanged relabels its buttons if it is still set.
     */
    private View mPopupView = null;
    
    private FrameLayout mSlideNoteLayout = null;
    private ExEditText mSlideNoteEditText = null;
    private TextView mSlideNoteTextView = null;
    
    private TranslateAnimation mLManageShowAnimation = null;
    
    private Bitmap mMasterSlideImage = null;
    /**
     * Note text as last read from the engine, possibly cut to 3000 characters. setSlideNoteString
     * compares the editor text against it to decide whether to write back.
     */
    private String mSlideNoteString = null;
    
    /**
     * Thumbnail size in pixels, set by setThumbnailSize after load. It is passed to
     * ISlideObjStartEx, to the master page requests and to the slide-show intent.
     */
    private int mSlideImageWidth = 0;
    private int mSlideImageHeight = 0;

    /**
     * Recomputed on every onDrawBitmap call. While either flag is true, canRequestThumbnail
     * returns false, so thumbnail rendering waits until scrolling or flicking stops.
     */
    private boolean mbScrolling = false;
    private boolean mbFlicking = false;
    
    /**
     * Index where getHaveToDrawingPageCount resumes its scan, so repeated calls do not restart at
     * row 0. The scan resets it to 0 when no row needs work.
     */
    private int mLatestModifyCheckPageIndex = 0;
    
    private int mMasterSlideImageLeft = 0;
    private int mMasterSlideImageTop = 0;
    private int mMasterSlideImageWidth = 0;
    private int mMasterSlideImageHeight = 0;
    
    /**
     * Last list scroll state. A non-idle state blocks thumbnail requests unless a layout popup is
     * showing, and becoming idle starts a new request.
     */
    private int mListScrollState = 0;
    
    /**
     * Pen and marker settings for the slide show. makeSlideShowPenOptions sends them as intent
     * extras, and onActivityResult case 11 reads them back.
     */
    protected int mPointerColor = 0;
    protected int mMarkerType = 0;
    protected int mMarkerThickness = 5;
    protected int mMarkerColor = 0;
    private int mPencilThickness = 5;
    private int mHighlighterThickness = 31;
    private int mRulerThickness = 5;
    /**
     * A non-zero value chooses which display flag onSlideShowExternalDisplayActivity puts in its
     * intent. HDMI is checked first.
     */
    protected int mHDMIResolution = 0;
    protected int mWIFIDisplayResolution = 0;
    /**
     * Start page last handed to onSlideShowActivity through onSlideShowStart.
     */
    private int mStartFromCurrentPage = 1;
    
    private boolean mbMasterSlideImage = false;

    /**
     * True between the drag list's onStartAnimation and onEndAnimation. While it is set,
     * OnPptDrawSlidesBitmap only flags the requester instead of refreshing rows during the drop
     * animation.
     */
    private boolean mbStartAnimation = false;

    /**
     * Read by dispatchTouchEvent. An ACTION_DOWN that arrives while this is true and mPopupMenu is
     * showing is consumed and clears it. The slide-show and layout dismiss listeners set it true,
     * and most other dismiss paths set it false.
     */
    private boolean mbDismissPopup = false;
    
    /**
     * Continuous-page mode, toggled only in portrait by onChangeScreenMode. getContinuMode reports
     * false in landscape whatever this holds.
     */
    private boolean mbContinueMode = false;
    
    /**
     * Asks for the screen mode to be applied again on the next portrait surface change. Message 5
     * in onActivityMsgProc and prepareChangeScreen consume it.
     */
    private boolean mbScreenModeUpdate = false;
    
    /**
     * Loaded from "preferences_smartguide" (default true) after load and saved on each toggle.
     */
    private boolean mbSmartGuides = true;
    
    /**
     * Loaded from "preferences_slide_path" (default false). The engine takes the opposite value as
     * a hide flag.
     */
    private boolean mbSlideAniPath = false;
    
    private ImageView mSlideShowBtn_portrait = null;
    private ImageView mAddSlideBtn_portrait = null;
    private ImageView mSlideShowBtn_landscape = null;
    private ImageView mAddSlideBtn_landscape = null;
    
    /**
     * Slide-show settings dialog. Message 3 dismisses it with a toast if it is showing.
     */
    private AlertDialog m_SlideShowSettingsDialog = null;
    
    /**
     * Exactly one of the two is true after setMasterCopyState, matching what was last copied or
     * cut. onCreatePopupMenu hides Paste unless mbPaste is true.
     */
    private boolean mbPaste = false;
    private boolean mbMasterPaste = false;
    
    /**
     * Engine continuous-view state saved before a child activity or master mode changes the view.
     * When it is restored afterwards it is reset to 0.
     */
    protected int mbeforeSlideShowForScreenMode = 0;
    /**
     * Slide-show range written by setSlideShowRange and sent as START_PAGE_NUM and LAST_PAGE_NUM.
     * Both stay -1 until a range is set.
     */
    private int m_nStartPage = -1;
    private int m_nEndPage = -1;
    /**
     * Range stored in the engine. The phone allocate-page activity receives it as its initial
     * values.
     */
    private int m_nPreSettedStartPage = -1;
    private int m_nPreSettedEndPage = -1;
    
    /**
     * Layout template views whose enabled state setEnabledLayout sets all together. Each one is
     * null-checked before use.
     */
    private SlideLayoutImageView templete_1 = null;
    private SlideLayoutImageView templete_2 = null;
    private SlideLayoutImageView templete_3 = null;
    private SlideLayoutImageView templete_4 = null;
    private SlideLayoutImageView templete_5 = null;
    private SlideLayoutImageView templete_6 = null;
    private SlideLayoutImageView templete_7 = null;
    private SlideLayoutImageView templete_8 = null;
    private SlideLayoutImageView templete_9 = null;
    private SlideLayoutImageView templete_10 = null;
    private SlideLayoutImageView templete_11 = null;
    
    ///////////////////////////////////////////////////////////////////////////
    // 
    // MANAGER
    // 
    ///////////////////////////////////////////////////////////////////////////
    private ExSlideInterface exEvInterface = new ExSlideInterface();
    
    
    /**
     * Memo panel controller, created in onActivityCreated. It is told about orientation changes
     * and shown or hidden by onShowMemoView and onHideMemoView.
     */
    public SlideMemoManager mMemoManager = null;
    private TextContentPanel mTextContentPanel = null;
    
    /**
     * True while the range chosen in the allocate-page activity is waiting in the external-display
     * dialog. The dialog then keeps that range instead of resetting to the full range.
     */
    private boolean mIsSlideShowAllocatePage = false;
    
	/** 현재 액티비티의 타입을 나타낸다. */
	private final int ACTIVITY_TYPE_PPTMAIN		= 0;
	
	/** SlideNote comment 개제 허용 문자열 */
	private final int MAX_SLIDENOTE_TEXT_LENGTH 	= 3000;
    
    /**
     * 하드웨어 키보드 이벤트를 처리하기 위한 리스너 
     */
    private View.OnKeyListener mBTkeyListener = null;


    /**
     * Slide Note Panel 애니메이션 Listener
     */
    private Animation.AnimationListener mSlideNoteHideListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {}
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        // The hide animation does not leave the view gone, so the view is set to GONE when the
        // animation ends. mPanelHideAnimation is shared, so each hide installs its own listener
        // before starting it.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mSlideNote != null) {
                mSlideNote.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Slide Manage Panel 애니메이션 Listener
     */
    private Animation.AnimationListener mSlidePManageHideListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {}
        
        @Override
        public void onAnimationRepeat(Animation animation) {}
        
        // Same as the note listener, but for the portrait strip hidden by onHidePSlideManage with
        // animation.
        @Override
        public void onAnimationEnd(Animation animation) {
            if (mPSlideManageLayout != null) {
                mPSlideManageLayout.setVisibility(View.GONE);
            }
        }
    };
    
    
    /**
     * 슬라이드 썸네일 delay로 요청하기 위한 핸들러
     */
    private WeakRefDelayHandler mDelayHandler = new WeakRefDelayHandler(this);
    /**
     * Master thumbnail requester. It walks master and layout rows in order, one engine request at
     * a time.
     */
    private MasterThumbnailHandler mMasterThumbnailRequester = new MasterThumbnailHandler();
    /**
     * Slide thumbnail requester. It asks for one page per message and is paced by engine callbacks
     * and a 5 s timer.
     */
    private ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();
    
	/**
     * Main Handler
     */
    private WeakRefPPTMainHandler mHandler = new WeakRefPPTMainHandler(this);
    /**
     * Names for the what codes 4, 5 and 6 that pptMainHandleMessage handles. The sending code uses
     * the literal numbers.
     */
    private final int MSG_SHOW_SLIDE_NOTE	= 4;
    private final int MSG_SHOW_SLIDE_PORT_MANAGE	= 5;
    private final int MSG_ShOW_SLIDE_LAND_MANAGE	= 6;
    
    /**
     * Attached to the note editor. Its isKeyboardInput flag is switched off while code sets text,
     * so programmatic text is neither cut nor toasted.
     */
    SlideNoteTextWatcher mSlideNoteTextWatcher = new SlideNoteTextWatcher();
    
    /**
     * Set when onBeforeSurfaceChanged closes an open portrait strip because the height changed.
     * onSurfaceChanged uses it to mark the strip open again.
     */
    protected boolean surfaceBackUp = false;
    
    /**
     * Receives the view-settings dialog result as message 48. The weak reference lets the fragment
     * be collected while a dialog holds the handler.
     */
    private WeakRefPPTDlgHandler mDlgHandler = new WeakRefPPTDlgHandler(this);
    /**
     * Memo id read from MemoAPI when the memo panel opens. A value of -1 means there is no memo to
     * show.
     */
    private int mMemoId = -1;
    
    /**
     * Receives the row index from the object-insert dialog and turns it into a placeholder insert.
     */
    protected WeakRefMasterHandler mMasterHandler = new WeakRefMasterHandler(this);
    
    /** Drag and Drop을 제어하기 위한 리스너 (이벤트 콜백) */
    private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener() {
        
        // Drag callbacks come from whichever list is visible. Thumbnail refreshes are held back
        // from here until onEndAnimation.
        @Override
        public void onStartAnimation() {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onStartAnimation");            
            mbStartAnimation = true;
        }
        
        // from is the row to select after the drop, or -1 when no selection change is needed. In
        // the -1 case a refresh that was deferred during the animation is applied now.
        @Override
        public void onEndAnimation(int from) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onEndAnimation");
            
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                // Selects the dropped row and moves the engine to it. The page is one-based, so
                // row 3 becomes page 4.
                if (from != -1){
                    mSlideDragNDropAdapter.setSelectedPosition(from, true);
                    if ( mEvInterface != null )
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, from + 1);
                }
                else {
                    // OnPptDrawSlidesBitmap sets this flag instead of refreshing while the
                    // animation runs.
                    if ( mThumbnailRequester.getUpdateThumbnail() ) {
                        mSlideDragNDropAdapter.notifyDataSetChanged();
                        CMLog.d("PPTMainFragment", "notifyDataSetChanged");
                    }
                }
                
            }
            
            mbStartAnimation = false;
            
            // Cleared on every end of animation, so a deferred refresh is applied at most once.
            mThumbnailRequester.setUpdateThumbnail(false);
        }
        
        // The adapter row is moved first, then the engine. The engine gets one ISlideManage call
        // per step: opcode 3 when moving toward the end, 4 toward the start. For example, from 1
        // to 4 sends opcode 3 for pages 2, 3 and 4.
        @Override
        public void onDrop(int from, int to) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onDrop from:"+from+", to:"+to);
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {

                // Refuses the drop entirely, so neither the adapter nor the engine changes.
                if (!isDropable(to)) {
                    return;
                }

                // Keeps m_oSlideMasterItems in the same order as the adapter rows, so
                // getMasterIndex and getMasterLayoutIndex keep matching row positions after the
                // move.
                if (mIsSlideMasterMode) {
                	moveMasterData(from, to);
                }

                // The adapter reorders its rows before the engine calls below.
                mSlideDragNDropAdapter.onDrop(from, to);
                
                // The page list is fetched again for every step because each ISlideManage call
                // changes it.
                if ( to < from ) {
                    for (int nPageIndex = from + 1 ; nPageIndex > (to + 1) ; nPageIndex--)  { 
                        if ( mEvInterface != null ) {
                            EV.PPTSLIDE_PAGE_LIST list = mEvInterface.EV().getPptslidePageList();
                            mEvInterface.ISlideManage( 4 , nPageIndex , 7 , 0 , 0 ,list );
                        }
                    }
                } else if ( to > from ) {
                    for (int nPageIndex = from + 1 ; nPageIndex < (to + 1) ; nPageIndex++) {
                        if ( mEvInterface != null ) {
                            EV.PPTSLIDE_PAGE_LIST list = mEvInterface.EV().getPptslidePageList();
                            mEvInterface.ISlideManage( 3 , nPageIndex , 7 , 0 , 0 ,list );
                        }
                    }
                }
            }
        }
        
        // Tapping the row that is already selected opens its popup menu. Tapping another row
        // selects it and moves the engine there.
        @Override
        public void onSelect(View view, int index) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onSelect index:"+index);
            
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                // Saves the note before the page changes, so the edit is written while the engine
                // is still on the page it was typed for.
                if ( mSlideNote.getVisibility() == View.VISIBLE)
                    setSlideNoteString();
                
                // Password-protected documents get no menu. Master mode uses its own menu.
                if ( mSlideDragNDropAdapter.getSelectedPosition() == index ) {
                    if (!mDocInfo.isPassword()) {                        
                        if (mIsSlideMasterMode) {                            
                            onCreateMasterPopupMenu(view, index);
                        } else {  
                            onCreatePopupMenu(view, index);
                        }
                    }
                } else {
                    // Moves the highlight without opening a menu. The engine page is one-based.
                    mSlideDragNDropAdapter.setSelectedPosition(index, true);
                    if ( mEvInterface != null ) {
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, index + 1);
                        hideIme();
                    }
                }
            }            
        }

        // Keyboard move to the next thumbnail. On the last row there is no next thumbnail, so
        // focus goes to the landscape slide-show button.
        @Override
        public void onMoveNext() {
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {   
                if ( mSlideDragNDropAdapter.getCount() - 1 > mSlideDragNDropAdapter.getSelectedPosition() ) {
                    mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() + 1, true);
                    AdapterView selectedSlideListItemView = getVisibleSlideList();
                    if (selectedSlideListItemView != null) {
                        selectedSlideListItemView.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                    }
                    if ( mEvInterface != null ) {
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                        hideIme();
                    }
                } else if (mSlideDragNDropAdapter.getCount() - 1 == mSlideDragNDropAdapter.getSelectedPosition()) {
                    // Only the landscape button is focused here, whatever the orientation.
                    mSlideShowBtn_landscape.requestFocus();
                }
            }
        }

        // Keyboard move to the previous thumbnail. From row 0, focus goes to the action bar
        // through moveToActionbar.
        @Override
        public void onMovePrevious() {
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                if ( mSlideDragNDropAdapter.getCount() > 0 && mSlideDragNDropAdapter.getSelectedPosition() > 0) {
                    mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition() - 1, true);
                    AdapterView selectedSlideListItemView = getVisibleSlideList();
                    if (selectedSlideListItemView != null) {
                        selectedSlideListItemView.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
                    }
                    if ( mEvInterface != null ) {
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                        hideIme();
                    }
                } else if (mSlideDragNDropAdapter.getSelectedPosition() == 0) {
                    // Reached when row 0 is selected.
                    moveToActionbar();
                }
            }
        } 

        @Override
        public boolean isMasterMode() {
            return mIsSlideMasterMode;
        }

        // Any exception while reading the selected row, such as an empty adapter, is printed and
        // treated as "not a master view".
        @Override
        public boolean isMasterView() {
            try {
                if (mIsSlideMasterMode) {
                    return mSlideDragNDropAdapter.getItem(mSlideDragNDropAdapter.getSelectedPosition()).isMasterSlide();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        // In master mode only a master slide may be dropped at the first position
        private boolean isDropable(int to) {
            // For example, in master mode with a layout row selected, a drop at 0 is refused,
            // while a drop at 1 or a master row at 0 is allowed.
            return !isMasterMode() || mSlideDragNDropAdapter.getItem(mSlideDragNDropAdapter.getSelectedPosition()).isMasterSlide() || to != 0;
        }
    };
    
    /**
     * Scroll container of the newest layout popup. A post scrolls it back to the top after the
     * popup is shown.
     */
    private ScrollView scrollview = null;
    
    /**
     * On press, every template view is disabled and then the touched one is enabled again. On
     * release outside the touched view, all are enabled again. It returns false, so normal click
     * handling still runs.
     */
    private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setEnabledLayout(false);
                    v.setEnabled(true);
                    break;
                case MotionEvent.ACTION_UP:
                    Rect rect = new Rect();
                    v.getDrawingRect(rect);
                    if (!rect.contains((int)event.getX(), (int)event.getY()))
                        setEnabledLayout(true);
                    break;
            }
            return false;
        }
    };
    
    /*----------------------------------------------------------------------------------
    *
    *     Member Variable - PopUpMenu
    *
    * ---------------------------------------------------------------------------------*/
 // ColorPalette Variable.------------------------------------------------------------
    private ColorPaletteLinearLayout.OnClickListener mOnClickColorPalette = new ColorPaletteLinearLayout.OnClickListener() {
        // Type 11 opens the full color picker preloaded with the slide's color. The result comes
        // back as request 21 with color_type 101. Any other type applies the tapped color
        // directly. Either way the palette popup is closed.
        @Override
        public void onClick(int type, int color) {
            // The background color is read for the selected slide, which is one-based.
            if (type == 11) {
                int nColor = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1);
                onStartColorPickerActivity(101, nColor);
            } else {
                mEvInterface.ISetSlideBackgroundColor(color);
            }

            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = false;
        }

    };
    
/**
 * Slide Manage PopUp Button의 클릭 이벤트 리스너
 */
private View.OnClickListener slideSelectListener = new View.OnClickListener() {
        // Every branch updates the adapter first and then the engine with one-based pages.
        // Background, layout and the two "more" entries open a follow-up popup and return early,
        // because those methods dismiss mPopupMenu themselves.
        @Override
        public void onClick(View v) {
            int position = -1;
            
            int id = v.getId();
            if ( id == R.id.slide_manage_popup_background ) {
                onCreatePopupBackgroundColor();
                return;
            } else if ( id == R.id.slide_manage_popup_cut ) {
                CMLog.d(LOG_CAT, "Copy : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                // onDelete returns the removed row. The adapter's selection has already moved on
                // by then, which is why delete passes both positions.
                position = mSlideDragNDropAdapter.onDelete();
                SlideManagerAPI.getInstance().slideCut(position + 1);
                setMasterCopyState(false);
            } else if ( id == R.id.slide_manage_popup_copy ) {
                CMLog.d(LOG_CAT, "Copy : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                SlideManagerAPI.getInstance().slideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
                setMasterCopyState(false);
            } else if ( id == R.id.slide_manage_popup_paste ) {
                CMLog.d(LOG_CAT, "Paste : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                // onInsert adds the row and moves the selection to it, so the paste goes to the
                // new selected position.
                mSlideDragNDropAdapter.onInsert();
                SlideManagerAPI.getInstance().slidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1);
            } else if ( id == R.id.slide_manage_popup_delete )  {
                position = mSlideDragNDropAdapter.onDelete();
                SlideManagerAPI.getInstance().slideDelete(position + 1, mSlideDragNDropAdapter.getSelectedPosition() + 1);
            } else if ( id == R.id.slide_manage_popup_duplication ) {
                // Duplicate adds a row after the source. Thumbnails are requested at once so the
                // new row gets its image.
                position = mSlideDragNDropAdapter.onDuplicate();
                SlideManagerAPI.getInstance().slideDuplication(position + 1, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                mThumbnailRequester.setDrawAllThumbnail(false);
                mThumbnailRequester.request(0);
            } else if ( id == R.id.slide_manage_popup_hide ) {
                // onHide toggles the row's hidden flag, and the engine is then given the new state
                // read back from the row.
                position = mSlideDragNDropAdapter.onHide();
                boolean isHide = mSlideDragNDropAdapter.getItem(position).isHideSlide();
                SlideManagerAPI.getInstance().slideHide(position + 1, isHide);
                 ((PhEditActionBar)mActionBar).onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR);
                mThumbnailRequester.request(0);
                mThumbnailRequester.setDrawAllThumbnail(false);
            } else if ( id == R.id.slide_manage_popup_layout ) {
                // Marks that the layout popup opened from the thumbnail menu, not from the add
                // button.
                mbAddSlideAndChangeLayout = false;
                onCreatePopupLayout();
                return;
            } else if ( id == R.id.slide_manage_popup_more ) {
                onCreatePopupMoreMenu();
                return;
            } else if ( id == R.id.slide_master_popup_cut ) {
            	// Cutting a master or layout shifts the rows that follow, so the master table and
            	// list are rebuilt and master thumbnails start again from page 0.
            	position = mSlideDragNDropAdapter.onDelete();
				SlideManagerAPI.getInstance().masterSlideCut(position + 1,  getMasterIndex(position), getMasterLayoutIndex(position));
                setMasterCopyState(true);
                getSlideMasterPreData();
				onCreateSlideMasterList();
				updateSlideMasterList();
            } else if ( id == R.id.slide_master_popup_copy ) {
            	// Master copy leaves the rows unchanged, so nothing is rebuilt.
            	SlideManagerAPI.getInstance().masterSlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1, getMasterIndex(mSlideDragNDropAdapter.getSelectedPosition()), getMasterLayoutIndex(mSlideDragNDropAdapter.getSelectedPosition()));
                setMasterCopyState(true);
            } else if ( id == R.id.slide_master_popup_paste ) {
            	mSlideDragNDropAdapter.onInsert();
            	SlideManagerAPI.getInstance().masterSlidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1, getMasterIndex(mSlideDragNDropAdapter.getSelectedPosition()), getMasterLayoutIndex(mSlideDragNDropAdapter.getSelectedPosition()));
				getSlideMasterPreData();
				onCreateSlideMasterList();
				updateSlideMasterList();
            } else if ( id == R.id.slide_master_popup_delete ) {
            	// The master delete call takes no position; the engine's current selection decides
            	// what is removed.
            	mSlideDragNDropAdapter.onDelete();
            	SlideManagerAPI.getInstance().masterSlideDelete();
            } else if ( id == R.id.slide_master_popup_master_layout ) {
            	showMasterLayoutDialog();
            } else if ( id == R.id.slide_master_popup_object_insert ) {
            	showObjectInsertDialog();
            } else if ( id == R.id.slide_master_popup_more ) {
            	onCreateMasterMoreMenu();
            	return;
            }

            // Reached for every action that did not return early.
            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = false;
            
            // Only these slide actions clear the anchor state, because their rows may have moved
            // or vanished. Paste and the master actions keep it.
            id = v.getId();
            if ( id == R.id.slide_manage_popup_cut 
                    || id == R.id.slide_manage_popup_copy 
                    || id == R.id.slide_manage_popup_delete 
                    || id == R.id.slide_manage_popup_duplication 
                    || id == R.id.slide_manage_popup_hide ) {
                tempVariableInit();
            }
        }
    };

    
    /**
     * One ImageAdapter per slide master for the layout-grid popups, indexed by master. findAdapter
     * maps a tapped grid back to its master index by identity.
     */
    private List<ImageAdapter> mMasterViewAdapterList = new ArrayList<ImageAdapter>();
    
    /**
     * Starts in landscape-paper mode; getPaperDirection replaces this from the engine after load.
     */
    public PPTMainFragment() {
        mChangedInMasterMode = false;
        mPaperLandMode = true;
    }

	/**
	 * Bookmark notification shown after full load. onDestroy dismisses it.
	 */
	private CommonNotificationPopupWindow mNotifiacationPopup;
	
	/**
	 * Provides the key listener placed on the landscape slide-show button.
	 */
	private BTKeypadEventController mBTController;

	/**
	 * The root must be an OfficeRootFrameLayout because touch dispatch is routed through it to
	 * this fragment. Any other root fails with an exception rather than leaving touches unrouted.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mStyleType = GUIStyleInfo.StyleType.eSlide;
		LayoutInflater factory = FragmentInflatorFactory.inflatorFor(inflater, this);
		View ppt_main_view = factory.inflate(R.layout.main_slide_view, container, false);
		// The inflater comes from FragmentInflatorFactory for this fragment.
		if (ppt_main_view instanceof OfficeRootFrameLayout) {
			OfficeRootFrameLayout officeRootFrameLayout = (OfficeRootFrameLayout) ppt_main_view;
			officeRootFrameLayout.setOnDispatchTouchEvent(this);
		} else {
			throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
		}
		return ppt_main_view;
	}

	/**
	 * Builds both strips, the note editor and the button rows, then applies the current
	 * orientation. The adapter is attached only after onOrientationChanged runs, so that first
	 * pass finds a null adapter and its instanceof checks do nothing.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// An InitException from the base class ends the screen before anything below is built.
		try {
			super.onActivityCreated(savedInstanceState);
		} catch (DocumentFragment.InitException ie) {
			finish();
			return;
		}
		// The 0 passed here is an argument whose meaning is not shown.
		mExternalDisplayManager = new ExternalDisplayManager(this, 0 );
		mExternalDisplayManager.registerListener();
		LayoutInflater factory = FragmentInflatorFactory.inflatorFor(LayoutInflater.from(getActivity()), this);
		// The portrait strip is inflated with no parent and added to slide_manage further down.
		mPSlideManage = factory.inflate(R.layout.slide_manage_portrait, null);
		mPSlideList = (HorizontalListView) citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manage_port_list);
		
		// The drag listener and scroll listener are attached only when the layout supplies the
		// drag-and-drop subclass.
		if(mPSlideList instanceof SlideDragNDropHorizontalListView) { 
			mPSlideList.setOnScrollListener(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setParent(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideIndicatorView(citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manage_indicator));
		}
		
		// The container whose visibility stands for the portrait strip state.
		mPSlideManageLayout = (LinearLayout) findViewById(R.id.slide_manage);
		mPSlideManageLayout.addView(mPSlideManage);
		
		mPSlideManageBtnLayout = (LinearLayout) citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manager_btn_layout_portrait);

		// 100 dp strip height. The same 100 dp appears in the surface-change checks and in
		// onSurfaceChanged's early return.
		LinearLayout.LayoutParams pslideLayoutParams = (LinearLayout.LayoutParams) mPSlideManage.getLayoutParams();
		pslideLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		pslideLayoutParams.height = Utils.dipToPixel( getActivity(), 100.0f );
		mPSlideManage.setLayoutParams(pslideLayoutParams);

		// The landscape panel is inflated the same way. It is 130 dp wide unless setListViewSize
		// later switches to portrait-paper sizes.
		mLSlideManage = factory.inflate(R.layout.slide_manage_landscape, null);

		mLSlideList = (ListView) citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manage_land_list);
		mLSlideManageBtnLayout = (LinearLayout) citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manager_btn_layout_landscape);
		
		if( mLSlideList instanceof SlideDragNDropListView ) {
			mLSlideList.setOnScrollListener(this);
			((SlideDragNDropListView) mLSlideList).setParent(this);
			((SlideDragNDropListView) mLSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropListView) mLSlideList).setSlideIndicatorView( citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manage_indicator_landscape) );
		}
		
		// Index 0 puts the panel first among its siblings.
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.docViewLayoutLeft);
		rLayout.addView(mLSlideManage, 0);

		// Portrait-paper documents have these sizes changed by setListViewSize after load.
		RelativeLayout.LayoutParams lslideLayoutParams = (RelativeLayout.LayoutParams) mLSlideManage.getLayoutParams();
		lslideLayoutParams.width = Utils.dipToPixel(this, 130.0f);
		lslideLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mLSlideManage.setLayoutParams(lslideLayoutParams);
		
		// manage open close btn
		mLManageShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// The slide-in starts a full parent width to the left and lasts 300 ms. Message 6 plays
		// it.
		mLManageShowAnimation.setDuration(300);

		// The button starts visible. Orientation and surface changes hide or show it later.
		mSlideManageOpenCloseBtn = (ImageButton) findViewById(R.id.slide_manage_open_close_btn);
		mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
        mSlideManageOpenCloseBtn.setOnLongClickListener(this);
		mSlideManageOpenCloseBtn.setOnClickListener(this);
		
		//	Note Layout(Portrait Only)
		mSlideNoteLayout = (FrameLayout)findViewById(R.id.slide_note_layout);

		// The note panel is only shown in portrait, as the layout name suggests.
		mSlideNote = findViewById(R.id.slide_note);
		mSlideNoteEditText = (ExEditText) findViewById(R.id.slide_note_edittext);
		// Disables suggestions on the note field.
		mSlideNoteEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mSlideNoteTextView = (TextView) findViewById(R.id.slide_note_text);
		mSlideNoteEditText.addTextChangedListener(mSlideNoteTextWatcher);
		// Losing focus saves the note, but only while the panel is open, then hides the keyboard.
		mSlideNoteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only the focus-loss case is handled.
				if(hasFocus == false) {
					if(mSlideNote.getVisibility() == View.VISIBLE) {
						setSlideNoteString();
					}
					PhImmUtil.hideIme(PPTMainFragment.this, getSurfaceView().getWindowToken());
				}
			}
		});
		
		// Back pressed while the keyboard is up saves the note first. Returning false lets the
		// editor and the keyboard still handle the key.
		mSlideNoteEditText.setOnKeyPreImeListener(new ExEditText.OnKeyPreImeListener() {
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				// Only the back key is handled here.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(mSlideNote.getVisibility() == View.VISIBLE) {
						setSlideNoteString();
					}
				}
				// Never consumes the key.
				return false;
			}
		});
		
		// Keeps the note editor inline instead of a full-screen extract view in landscape.
		mSlideNoteEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// make master slide item
		mMasterSlideImageLeft = Utils.dipToPixel(this, 0.f);
		mMasterSlideImageTop = Utils.dipToPixel(this, 0.f);
		// Master thumbnail box of 86 by 65 dp at the origin.
		mMasterSlideImageWidth = Utils.dipToPixel(this, 86.f);
		mMasterSlideImageHeight = Utils.dipToPixel(this, 65.f);

		// Default pointer and marker colors for the slide show. The result of request 11 replaces
		// them.
		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);		// pen option
		mMarkerColor = getResources().getColor(R.color.marker_color01);					// pen option
		
		mSlideShowBtn_portrait = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_portrait);
		mSlideShowBtn_portrait.setOnLongClickListener(this);
		mSlideShowBtn_portrait.setOnClickListener(this);
		mAddSlideBtn_portrait = (ImageView) findViewById(R.id.slide_manage_add_btn_portrait);
		mAddSlideBtn_portrait.setOnLongClickListener(this);
		mAddSlideBtn_portrait.setOnClickListener(this);
		
		mSlideShowBtn_landscape = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_landscape);
		// Only the landscape slide-show button gets the key listener, so its DPAD keys reach
		// onKey.
		mBTController =  new BTKeypadEventController(this);
		mBTkeyListener = mBTController.getBTKeyOnKeyListener();
		mSlideShowBtn_landscape.setOnKeyListener(mBTkeyListener );
		mSlideShowBtn_landscape.setOnLongClickListener(this);
		mSlideShowBtn_landscape.setOnClickListener(this);
		
		mAddSlideBtn_landscape = (ImageView) findViewById(R.id.slide_manage_add_btn_landscape);
		mAddSlideBtn_landscape.setOnLongClickListener(this);
		mAddSlideBtn_landscape.setOnClickListener(this);
		
		// In view mode the add and slide-show rows start hidden. setViewMode keeps them in step
		// later.
		if(isViewMode()) {
			mPSlideManageBtnLayout.setVisibility(View.GONE);
			mLSlideManageBtnLayout.setVisibility(View.GONE);
		}

		// update landscape
		onOrientationChanged(getResources().getConfiguration().orientation);
		
		// init memo view.
        if( mMainLinearLayout != null )
        	mMainLinearLayout.setMemoView( getActivity(), null );

        // Gives the document view focus before the lists take it.
        mView.requestFocus();
		
		// Adapter Allocation
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(getActivity());
		
		// Memo text panel, handed to the main layout and finalized in onDestroy.
		mTextContentPanel = (TextContentPanel) findViewById(R.id.text_content_view);
        mMemoManager =  new SlideMemoManager(this);
        // Low-density screens use the smaller memo panel.
        if( Utils.isBelowHdpiDensity(this) )
        	mMemoManager.setSmallPanel();
        
        if( mMainLinearLayout != null ) {
        	mMainLinearLayout.setMemoView( getActivity(), mTextContentPanel );
        	if( Utils.isBelowHdpiDensity(this) )
        		mMainLinearLayout.setSmallPanel();
        }
        
        // Open type 1 marks full load as done at once, which lets orientation handling show the
        // strips without waiting for onTotalLoadComplete.
        if(((PhDocEditInfo)mDocInfo).getOpenType() == 1)
    		mIsTotalLoadComplete = true;
        
    	// Sizes the memo panel for the current orientation.
    	mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);
		// PenOption 초기화
		initPenOption();
		// Under one B2BConfig.COMPANY setting the portrait strip starts hidden and marked closed.
		if(B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
			onHidePSlideManage(true, false);
		}
	}

	/**
	 * 펜 설정값 초기화
	 */
	private void initPenOption() {

		// default setting value
		mPencilThickness = 5; 		// 펜설정 두께 Progress 값  
		// Same defaults as the field initializers. A slide-show result overwrites them.
		mHighlighterThickness = 31; // 형광펜 설정 두께 Progress 값   
		mRulerThickness = 5; 		// 펜 설정 두께 Progress 값   
	}
	
	/**
	 * Long press shows a tooltip and consumes the event for the five strip buttons; any other view
	 * returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		int id = v.getId();
		if(id == R.id.slide_manage_slideshow_btn_landscape) {
			TooltipUtil.slideManagerShowToolTip(getActivity(), v, R.string.dm_slide_show);
			return true;
		}else if(id == R.id.slide_manage_add_btn_landscape) {
			TooltipUtil.slideManagerShowToolTip(getActivity(), v, R.string.dm_slide_insert);
			return true;
		}else if(id == R.id.slide_manage_add_btn_portrait) {
			TooltipUtil.slideManagerShowToolTip(getActivity(), v, R.string.dm_slide_insert);
			return true;
		}else if(id == R.id.slide_manage_slideshow_btn_portrait){
			TooltipUtil.slideManagerShowToolTip(getActivity(), v, R.string.dm_slide_show);
			return true;
		}else if(id == R.id.slide_manage_open_close_btn) {
			// The open/close tooltip names the action a tap would take: hide while open, show
			// while closed.
			if(mbPSlideMangeOpen){
				TooltipUtil.slideManagerHideShowBtnToolTip(getActivity(), v, getString(R.string.popup_str_slide_hide));
			}else {
				TooltipUtil.slideManagerHideShowBtnToolTip(getActivity(), v, getString(R.string.slide_ani_menu_out));
				
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Looks for a change in the native engine handle while paused. The handle from mDocFunction is
	 * preferred, then the one from mEvInterface. If it no longer matches the JNI handle, the slide
	 * list is rebuilt after super.onResume.
	 */
	@Override
	public void onResume() {
        long nativeHandle = 0;
        // A value of 0 means the handle is not available from that source.
        if(mDocFunction.getEngineHandle() != 0)
        	nativeHandle = mDocFunction.getEngineHandle();
        else if( mEvInterface != null && mEvInterface.getNativeInterfaceHandle() != 0)
        	nativeHandle = mEvInterface.getNativeInterfaceHandle();
        
		// The comparison is made before super.onResume runs.
		boolean isChanged = false;
		if( nativeHandle != 0 &&  nativeHandle != mEvInterface.getJNIInterfaceHandleValue()){
			isChanged = true;
		}	
		
		// The external-display listener is registered again because onPause removed it.
		super.onResume();
		if( mExternalDisplayManager != null )
			mExternalDisplayManager.registerListener();

		// Rows are rebuilt only when the handle changed.
		if(  isChanged )
			onCreateSlideList();
		// Resume starts with no pending touch-swallow from an older popup.
		mbDismissPopup = false;
	}


	/**
	 * Unregisters the display listener, closes the thumbnail popup and saves the note before the
	 * base pause.
	 */
	@Override
	public void onPause() {
		if(mExternalDisplayManager != null)
			mExternalDisplayManager.unRegisterListener();
		
		if( mPopupMenu != null && mPopupMenu.isShowing() ) {
			mPopupMenu.dismiss(); 
		}
		// Saving here keeps an open note's edits when the screen leaves.
		if(mSlideNote.getVisibility() == View.VISIBLE) {
			setSlideNoteString();
		}
		super.onPause();
	}

	/**
	 * The adapter is a shared instance (getInstance, keepInstance), so its rows are cleared after
	 * the base finish.
	 */
	@Override
	public void finish() {
		super.finish();
		
		// Null when init failed before the adapter was created.
		if (mSlideDragNDropAdapter != null) {
			mSlideDragNDropAdapter.onClear();
		}
	}
	
	/**
	 * When doc info never initialized, none of this state exists, so only the base teardown runs.
	 */
	@Override
	public void onDestroy() {
		// Nothing else was built in that case.
		if(mIsNotDocInfoInit){
			super.onDestroy();
			return ;
		}
		
		// remove handler's msg
		mHandler.removeMessages(1);
        // Cancels queued thumbnail requests.
        mThumbnailRequester.removeAllMessage();
		// mHandler is cleared here; onUpdateSlideListForShow returns early when it is null.
		mHandler = null;
		
		if(mVideoFrameLayout != null){
			onStopVideo();
			mVideoFrameLayout.onDestroy();
			mVideoFrameLayout = null;
		}
		
        // Listener and view release runs only when memory-leak checking is enabled.
        if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() )
	        finalizePPTMainActivity();

		if (mTextContentPanel != null) {
			mTextContentPanel.finallizeView();
			mTextContentPanel = null;
		}
		
		if(mNotifiacationPopup != null) {
			mNotifiacationPopup.dismiss();
			mNotifiacationPopup = null;
		}
		
		super.onDestroy();
	}

	
	/**
	 * The extra keys match the ones read back in onActivityResult case 11.
	 */
	protected void makeSlideShowPenOptions(Intent intent) {
		citrix.android.content.Intent.putExtra(intent, "POINTER_COLOR", mPointerColor );
		citrix.android.content.Intent.putExtra(intent, "MARKER_TYPE", mMarkerType);
		citrix.android.content.Intent.putExtra(intent, "MARKER_THICKNESS", mMarkerThickness);
		citrix.android.content.Intent.putExtra(intent, "MARKER_COLOR", mMarkerColor);
		citrix.android.content.Intent.putExtra(intent, "PEN_THICKNESS", mPencilThickness);
		citrix.android.content.Intent.putExtra(intent, "HIGHLIGHT_THICKNESS", mHighlighterThickness);
		citrix.android.content.Intent.putExtra(intent, "RULER_THICKNESS", mRulerThickness);
	}

	/**
	 * A cancelled result returns early. The exception is request 11 with need_terminate set, which
	 * closes the editor.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		CMLog.d(PPTMainFragment.class.getSimpleName(), "[onActivityResult] requestCode : " + requestCode + ", resultCode : " + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		// Anything but RESULT_OK stops here.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == 11) {
				if (data != null && citrix.android.content.Intent.getBooleanExtra(data, "need_terminate", false)) {
					finish();
				}
			}
			return;
		}

		// These request codes are handled by the edit function object.
		switch (requestCode) {
		case 5:
		case 17:
		case 18:
		case 23:
		case 26:
		case 29:
		case 37:
		case 38:
		case 63:
			mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
			break;
		// Returning from the slide show: this fragment is registered as the engine listener again,
		// and the pen settings the show may have changed are read back.
		case 11: // slide show
			// Done before any engine call below, so engine callbacks come back here.
			mEvInterface.ISetListener(null, this, null);
			
			// A missing key falls back to the default given in each call.
			if( data != null ) {
				Bundle param = citrix.android.content.Intent.getExtras(data);
				int nDefaultColor = getResources().getColor(R.color.slideshow_pointer_color01);
				mPointerColor = param.getInt("POINTER_COLOR", nDefaultColor);
				mMarkerType = param.getInt("MARKER_TYPE", 0);
				mMarkerThickness = param.getInt("MARKER_THICKNESS", 10);
				mMarkerColor = param.getInt("MARKER_COLOR", nDefaultColor);
				
				mPencilThickness = param.getInt("PEN_THICKNESS", 10);
				mHighlighterThickness = param.getInt("HIGHLIGHT_THICKNESS", 31);
				mRulerThickness = param.getInt("RULER_THICKNESS", 5);
			}

			
			// Logs the view size after the child activity.
			CMLog.d(PPTMainFragment.class.getSimpleName(), "PPTMaintActivity  mView.getWidth() =" + mView.getWidth() + "mView.getHeight() = " + mView.getHeight());
			// restore the screen mode that was in use before the slide show
			if(mbeforeSlideShowForScreenMode != 0) {
				// A non-zero saved mode with an engine now reporting 0 in portrait restores 292. A
				// zero saved mode with an engine reporting 1 sets 293. Other combinations leave
				// the mode alone.
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				// This branch is reached when the saved mode is 0.
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}

			// View mode 4 is set again, the saved mode is cleared and the list is synced to the
			// engine page.
			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;
			onUpdateSlideListForMovePage();
			
			mActionBar.hideChild();
			break;
		// The color picker result. Type 101 comes from the palette's type-11 entry and is applied
		// as the slide background.
		case 21: // color chosen
			mDocFunction.onCommand(CmdType.ACTIVITY_RESULT, requestCode, resultCode, data);
			int nColorValue = -1;
			int nAppType = -1;
			if (data != null) {
				nColorValue = citrix.android.content.Intent.getIntExtra(data, "color_value", -1);
				nAppType = citrix.android.content.Intent.getIntExtra(data, "color_type", -1);
			}
			
			// A result without data keeps -1 for both values and sets nothing.
			if (nAppType == 101) {
				mEvInterface.ISetSlideBackgroundColor(nColorValue);
			}
			break;
		// Request 40 resets the video layout status to 0.
		case 40: // online video finished
			mVideoFrameLayout.setVideoStatus(0);
			break;
		// Request 65 returns an online video address, which is inserted with a placeholder
		// thumbnail.
		case 65: // online video
			String onlineVideoPath = citrix.android.content.Intent.getStringExtra(data, "hyperlink_string_url");
			insertOnlineVideoToSlide(onlineVideoPath);
			break;
		// Request 41 is the transition screen. It restores the screen mode the same way as case
		// 11. When data is present, its ZOOM_RATIO is applied back; without data, view mode 4 is
		// set instead.
		case 41: // single slide layout
			mEvInterface.ISetListener(null, this, null);

			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}

			// ZOOM_RATIO was sent out by onSlideTransitionActivity.
			if( data != null ) {
				int nZoom = citrix.android.content.Intent.getIntExtra(data, "ZOOM_RATIO", 0);
				EvInterface.getInterface().ISetZoom(0, nZoom, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			} else {
				mEvInterface.ISetViewMode(4);
			}
			mbeforeSlideShowForScreenMode = 0;
			onUpdateSlideListForMovePage();
			mSlideDragNDropAdapter.notifyDataSetChanged();
			break;
		// Request 42 restores the screen mode and view mode, then calls IChangeScreen for codes 0
		// and 1 with width and height swapped between the two calls.
		case 42: // single slide layout change
			mEvInterface.ISetListener(null, this, null);
			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}
			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;
			// The second call passes height and width in the other order.
			mEvInterface.IChangeScreen(0, mView.getWidth(), mView.getHeight(), 0);
			mEvInterface.IChangeScreen(1, mView.getHeight(), mView.getWidth(), 0);
			onUpdateSlideListForMovePage();
			break;
	
		// Request 43 is the animation editor. The returned int array is decoded by position, and
		// each entry after the page is an ordinal into the matching enum.
		case 43: // single slide animation

			mEvInterface.ISetListener(null, this, null);
			
			// The array may be null; the length checks below then fail and nothing is added.
			int[] RetAniffects = citrix.android.content.Intent.getIntArrayExtra(data, "animation_effect");
			// The expected length depends on the build: 12 entries with the animation component,
			// 15 without.
			if( CMModelDefine.B.USE_ANIMATION_COMPONENT() ) {
				if( RetAniffects != null && RetAniffects.length == 12 ) {
					SlideAPI.AnimationInfo info = SlideAPI.getInstance().getAnimationInfo(0);
					info.nPage = RetAniffects[0];
					// values()[n] turns a returned ordinal back into its enum constant.
					info.oPresetClassType = SlideAPI.ANIMATION_EXT_PRESET_CLASS_TYPE.values()[RetAniffects[1]];
					info.oPresetIDType = SlideAPI.ANIMATION_EXT_PRESET_ID_TYPE.values()[RetAniffects[2]];
					info.oPresetSubType = SlideAPI.ANIMATION_EXT_PRESET_SUB_TYPE.values()[RetAniffects[3]];
					info.oTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[RetAniffects[4]];
					info.nDuration = RetAniffects[5];
					info.nDelay = RetAniffects[6];
					info.nColor = RetAniffects[7];
					info.oTranparent = SlideAPI.ANIMATION_TRANSPARENT_TYPE.values()[RetAniffects[8]];
					info.oScaleX = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[9]];
					info.oScaleY = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[10]];
					info.oAngle = SlideAPI.ANIMATION_ROTATE_TYPE.values()[RetAniffects[11]];
					SlideAPI.getInstance().addAnimationInfo(info, true);
				}
			} else {
				// The older 15-entry layout has separate type, direction, shape, spokes, point and
				// preset fields.
				if( RetAniffects != null && RetAniffects.length == 15 ) {
					SlideAPI.AnimationInfo info = SlideAPI.getInstance().getAnimationInfo(0);
					info.nPage = RetAniffects[0];
					info.oAnimationType = SlideAPI.ANIMATION_TYPE.values()[RetAniffects[1]];
					info.oDirection = SlideAPI.ANIMATION_DIRECTION_TYPE.values()[RetAniffects[2]];
					info.oShapeType = SlideAPI.ANIMATION_SHAPE_TYPE.values()[RetAniffects[3]];
					info.oSpokes = SlideAPI.ANIMATION_SPOKES_TYPE.values()[RetAniffects[4]];
					info.oPointType = SlideAPI.ANIMATION_VANISHING_POINT_TYPE.values()[RetAniffects[5]];
					info.oPreset = SlideAPI.ANIMATION_PRESET_TYPE.values()[RetAniffects[6]];
					info.oTriggerType = SlideAPI.ANIMATION_TRIGGER_TYPE.values()[RetAniffects[7]];
					info.nDuration = RetAniffects[8];
					info.nDelay = RetAniffects[9];
					info.nColor = RetAniffects[10];
					info.oTranparent = SlideAPI.ANIMATION_TRANSPARENT_TYPE.values()[RetAniffects[11]];
					info.oScaleX = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[12]];
					info.oScaleY = SlideAPI.ANIMATION_SCALE_TYPE.values()[RetAniffects[13]];
					info.oAngle = SlideAPI.ANIMATION_ROTATE_TYPE.values()[RetAniffects[14]];
					SlideAPI.getInstance().addAnimationInfo(info, true);
				}
			}

			// The same screen-mode restore as case 11.
			if (mbeforeSlideShowForScreenMode != 0) {
				if (mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
			} else {
				if (mEvInterface.IIsContinuePageView_Editor() == 1)
					mEvInterface.ISetScreenMode(293);
			}
			mbeforeSlideShowForScreenMode = 0;
			mSlideDragNDropAdapter.notifyDataSetChanged();
			break;
			
		// Request 66 is the phone allocate-page result. With an external display, the range is
		// stored and the output dialog is shown, and mIsSlideShowAllocatePage stops the dialog
		// from resetting the range. Without one, the show starts after 300 ms.
		case 66: // slide show set option
			final int nStartPage = citrix.android.content.Intent.getIntExtra(data, "START_PAGE_NUM", 0);
			final int nEndPage = citrix.android.content.Intent.getIntExtra(data, "LAST_PAGE_NUM", 0);
			
			// Missing extras read as 0 for both pages.
			if (mExternalDisplayManager.hasExternalDisplay()) {
				mIsSlideShowAllocatePage = true;
				setSlideShowRange(nStartPage, nEndPage);
				showSlideShowSettingsDialog(nStartPage);
			} else {
				// The 300 ms post runs after the returning activity has finished its transition.
				getView().postDelayed(new Runnable() {
					@Override
					public void run() {
						setSlideShowRange(nStartPage, nEndPage);
						onSlideShowStart(nStartPage);
					}
				}, 300);
			}
			
			break;
		}
	}

	/**
	 * Maps the engine's numeric string ids to localized strings. Unknown ids go to the base class.
	 */
	@Override
	public String onGetResId(final int nResId) {

		// Ids 1 to 3 are placeholder texts, 16 to 47 are slide and master names, and 350 to 353
		// are chart labels.
		switch(nResId){
		case 1:
			return getResources().getString(R.string.po_new_ppt_add_title);
		case 2:
			return getResources().getString(R.string.po_new_ppt_add_subtitle);
		case 3:
			return getResources().getString(R.string.po_new_ppt_add_text);
		case 16:
			return getResources().getString(R.string.string_slide_type_chart);
		case 17:
			return getResources().getString(R.string.string_slide_type_table);
		case 18:
			return getResources().getString(R.string.string_slide_type_media);
		case 19:
			return getResources().getString(R.string.string_slide_type_picture);
		case 20:
			return getResources().getString(R.string.string_slide_type_camera);
		case 21:
			return getResources().getString(R.string.string_slide_master_type_master_title);
		case 22:
			return getResources().getString(R.string.string_slide_master_type_master_subtitle);
		case 23:
			return getResources().getString(R.string.dm_chart);
		case 24:
			return getResources().getString(R.string.dm_table);
		case 25:
			return getResources().getString(R.string.string_slide_master_type_media);
		case 26:
			return getResources().getString(R.string.slide_ani_frame_picture);
		case 27:
			return getResources().getString(R.string.string_slide_master_type_camera);
		case 28:
			return getResources().getString(R.string.dm_page_footer);
		case 29:
			return getResources().getString(R.string.string_slide_master_name_office_theme);
		case 30:
			return getResources().getString(R.string.string_slide_master_name_title);
		case 31:
			return getResources().getString(R.string.string_slide_master_name_obj);
		case 32:
			return getResources().getString(R.string.string_slide_master_name_sechead);
		case 33:
			return getResources().getString(R.string.string_slide_master_name_twoobj);
		case 34:
			return getResources().getString(R.string.string_slide_master_name_twotext_twoobj);
		case 35:
			return getResources().getString(R.string.string_slide_master_name_titleonly);
		case 36:
			return getResources().getString(R.string.fm_msg_blank);
		case 37:
			return getResources().getString(R.string.string_slide_master_name_objtx);
		case 38:
			return getResources().getString(R.string.string_slide_master_name_pictx);
		case 39:
			return getResources().getString(R.string.string_slide_master_name_vertx);
		case 40:
			return getResources().getString(R.string.string_slide_master_name_vertitle_and_tx);
		case 42:
			return getResources().getString(R.string.string_slide_master_object_1_depth);
		case 43:
			return getResources().getString(R.string.string_slide_master_object_2_depth);
		case 44:
			return getResources().getString(R.string.string_slide_master_object_3_depth);
		case 45:
			return getResources().getString(R.string.string_slide_master_object_4_depth);
		case 46:
			return getResources().getString(R.string.string_slide_master_object_5_depth);
		case 47:
			return getResources().getString(R.string.string_slide_master_name_user_design);
		case 350:
			return getResources().getString(R.string.dm_chart_layout_title);
		case 351:
			return getResources().getString(R.string.dm_chart_layout_axis_title);
		case 352:
			return getResources().getString(R.string.string_chart_data_ver_column);
		case 353:
			return getResources().getString(R.string.dm_etc);
		}

		// 41 and other unlisted ids are handled by the base class.
		return super.onGetResId( nResId );
	}

	/**
	 * Binds the surface view first; the edit function, gesture controller and print helper are
	 * then created with this fragment.
	 */
	@Override
	protected void onCreateBase() {
		mSurfaceView = (EvBaseView)findViewById( R.id.EvBaseView );
		mView = (EvBaseView)mSurfaceView;

		// Hook that runs between binding the view and creating the edit helpers.
		onCreateBaseExt();
		
		mDocFunction = new PhDocEditFunction(this);
		mGestureCtrl = new PhGestureEditCtrl(this);
		mPrintHelper = new PrintHelper(this);
	}
	
	/**
	 * The action bar needs the open path, and the edit panel is taken from the edit function
	 * created in onCreateBase.
	 */
	@Override
	protected void onCreateExtension() {
		mActionBar = new PhEditActionBar(this, mDocInfo.getOpenPath());
		mPanelEditMain = ((PhDocEditFunction)mDocFunction).getPanelMain();
	}

	/**
	 * Registers this fragment for engine events and for the PPT editor callbacks.
	 */
	@Override
	public void setEngineListener() {
		EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
		EvInterface.getInterface().ISetListener(null, this, null);
	}
	
	/**
	 * Removes all three engine listeners.
	 */
	@Override
	protected void setEngineClearListener() {
		EvInterface.getInterface().ISetEngineListener(null, null, null);
	}

	/**
	 * In master mode the seven insert-blank messages are dropped before the switch; other messages
	 * pass through.
	 */
	@Override
	public void onActivityEvent(final ActivityMsg msg, final int nParam1, int nParam2, int nParam3, int nParam4, final Object... param){
		// inserting blank objects is ignored in slide master mode
		if((msg == ActivityMsg.ON_INSERT_BLANK_IMAGE
				|| msg == ActivityMsg.ON_INSERT_BLANK_MOVIE
				|| msg == ActivityMsg.ON_INSERT_BLANK_GALLERY
				|| msg == ActivityMsg.ON_INSERT_BLANK_CAMERA
				|| msg == ActivityMsg.ON_INSERT_BLANK_CHART
				|| msg == ActivityMsg.ON_INSERT_BLANK_TABLE
				|| msg == ActivityMsg.ON_INSERT_BLANK_VIDEO )
				&& (mIsSlideMasterMode))
		{
			// Ignored, so nothing is inserted.
			return;
		}

		switch(msg){
		case ON_INITIALIZED:
			break;
		case ON_NEW_DOCUMENT:
			onLoadComplete(nParam1);
			break;
		case ON_LOAD_COMPLETE:
			onLoadComplete(nParam1);
            getViewSettingPreference();
            setViewSettingPreferenceToEngine();
			break;
		case ON_INSERT_BLANK_IMAGE:
			// param[0] may be missing or not a Boolean. The exception is swallowed and insert mode
			// stays false.
			boolean isInsertMode = false;
			// Unboxing param[0] throws when the array is empty or the value has another type.
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			mDocFunction.onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode);
			break;
		case ON_INSERT_BLANK_MOVIE:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}

			// Movies are handled only for document extension type 6.
			if (mDocInfo.getDocExtType() == 6) {
				((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, false);
			}
			break;
		case ON_INSERT_BLANK_GALLERY:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, false);
			break;
		case ON_INSERT_BLANK_CAMERA:
		case ON_INSERT_BLANK_CHART:
		case ON_INSERT_BLANK_TABLE:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {
				
			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode);
			break;
		case ON_INSERT_BLANK_VIDEO:
			isInsertMode = false;
			try {
				isInsertMode = (Boolean)param[0];
			} catch (Exception e) {

			}
			((PhDocEditFunction)mDocFunction).onCommand(CmdType.ACTIVITY_EVENT, msg, isInsertMode, true);
			break;
		// Both messages set the device resolution.
		case eOnTemplateDocument:
		case eOnNewDocument:
			setDeviceResolution();
			break;
			
		// Both branches enable buttons and none disables them. nParam1 1 enables only the two
		// slide-show buttons, any other value all four.
		case eOnInfraPenDrawing:
			// The action bar sends 1 for events 132 and 292.
			if(nParam1 == 1) {
				mSlideShowBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
			} else {
				
				mSlideShowBtn_portrait.setEnabled(true);
				mAddSlideBtn_portrait.setEnabled(true);
				mSlideShowBtn_landscape.setEnabled(true);
				mAddSlideBtn_landscape.setEnabled(true);

			}
			break;
		// The panel messages are passed to the edit function with their parameters.
		case eOnHideEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE, nParam1);
			break;
		case eOnHideComponentEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_COMPONENT, nParam1);
			break;
		case eOnShowEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SHOW, nParam1);
			break;
		case eOnLocaleChangedEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_ONOCALECHANGED);
			break;
		case eOnSetFontStyleEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSTYLE, nParam1, nParam2);
			break;
		case eOnSetFontSizeEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETFONTSIZE, nParam1);
			break;
		case eOnSetPAlignEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_SETPALIGN, nParam1);
			break;
		case eOnHidePPTCheckEditPanel:
			mDocFunction.onCommand(CmdFunction.DOC_PANEL_HIDE_PPT_CHECK, nParam1);
			break;
		// Everything else goes to the base class.
		default:
			super.onActivityEvent(msg, nParam1, nParam2, nParam3, nParam4, param);
			break;
		}
	}

	/**
	 * Opening the action bar menu cancels thumbnail work, closes the note, memo and video
	 * controls, hides the edit panel when the menu itself was opened, and leaves crop mode.
	 */
	@Override
	public void onClickActionBarMenu( boolean fromMenu ) {
		
		super.onClickActionBarMenu(fromMenu);
		// Slide thumbnail requests only. The master requester keeps running.
		mThumbnailRequester.removeAllMessage();
		
		onHideSlideNote();
		
		onHideMemoView();
		
		onStopVideoWithOutRemoveCtrl();
		
		// fromMenu separates a real menu open from other callers.
		if( fromMenu && ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
			((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
		
		// Crop mode is left, and the engine crop is reset with the same arguments as in
		// onChangeEditMode.
		if (getActionMode() == PhBaseDefine.PhActionMode.CROP) {
			setActionMode(PhBaseDefine.PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
    }
	
	/**
	 * Undo and redo change pages, so both thumbnail queues are emptied before the base class runs.
	 */
	@Override
	public void onClickActionBarUndoRedo() {
		super.onClickActionBarUndoRedo();
		mThumbnailRequester.removeAllMessage();
		// Master requests are also dropped here.
		mMasterThumbnailRequester.removeAllMessage();
		
		onHideMemoView();
		
		if( ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
			((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
	}

	/**
	 * Routes action-bar ids to local handlers. Unknown ids go to the base class.
	 */
	@Override
	public void onActionBarEvent( int eventId ) {
		switch ( eventId ) {
		case 48: 			// screen mode
			onChangeScreenMode();
			break;
		case 49:			// slide note
			onShowSlideNote();
			break;
		case 8: 				// memo
			onSetMemoSetting();
			break;
		case 18:
		case 19:
			mDocFunction.onCommand(PhBaseDefine.CmdType.ACTIONBAR_EVENT, eventId, false);
			break;
		case 295:			// online video
			onInsertOnlineVideo();
			break;
		case 117: 			// slide transitions
			onSlideTransitionActivity();
			break;
		case 121: 					// view settings
			onOpenViewDlg();
			break;
		// Id 41 toggles the portrait strip with animation, and closing it also clears the open
		// preference.
		case 41:				// slide manage
			if( mbPSlideMangeOpen ) {
				onHidePSlideManage( true, true );
			} else {
				onShowPSlideManage();
			}
			break;	
		// 132 disables text input; 292 below enables it again. Both then enable the slide-show
		// buttons.
		case 132:
			mInputProc.setDisableTextInput(true);
			
			onActivityEvent(PhBaseDefine.ActivityMsg.eOnInfraPenDrawing, 1, 0, 0, 0, 0);
			
			break;
		// The same 292 value is passed to ISetScreenMode elsewhere, but here it is an action-bar
		// event id.
		case 292:			
			mInputProc.setDisableTextInput(false);
			
			onActivityEvent(PhBaseDefine.ActivityMsg.eOnInfraPenDrawing, 1, 0, 0, 0, 0);
			
			break;
		// Toggles the pen drawing frame in the engine and marks every thumbnail as needing a new
		// image so the change shows.
		case 337 :			// toggle infra pen drawing frame
			if( EvInterface.getInterface().IsPenDrawFrameShow() )
				EvInterface.getInterface().ISetInfraPenShow(0, 1);
			else EvInterface.getInterface().ISetInfraPenShow(1, 1);
			
			invalidateThumbnail();
			
			break;
		// Enters master mode; HIDE_SLIDEMASTER from onBackPressed leaves it.
		case 338: 	// slide master
			setSlideMasterMode( true );
			break;
		default:
			super.onActionBarEvent(eventId);
		}
	}

	/**
	 * Clears the adapter's has-image flags, so the thumbnail scans treat every row as needing an
	 * image.
	 */
	private void setThumbnailNone(){
		mSlideDragNDropAdapter.clearImageExist();
	}
	
	/**
	 * Drops every image flag and starts the requester at once, so all thumbnails are drawn again.
	 */
	public void invalidateThumbnail(){
		setThumbnailNone();
		updateSlideThumbList();
	}
	
	/**
	 * Waits 200 ms; the message comes back through pptDelayHandleMessage.
	 */
	public void invalidateThumbnailDelayed(){
		mDelayHandler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Handles any message from mDelayHandler the same way.
	 */
	public void pptDelayHandleMessage( Message msg ) {
		invalidateThumbnail();
	}

	/**
	 * Ids 4 and 33 are forwarded as given. 23 and 24 also send the object type, the value 3 and
	 * the document extension type. Other ids go to the base class.
	 */
	@Override
	public void onInlineMenuEvent( int eventId ) {
		switch( eventId )
		{
		case 4:
		case 33:
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, eventId);
			break;
		// 23 and 24 pass the same extra arguments.
		case 23:
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, 23, getScreenView().GetObjCtrlType(), 3, mDocInfo.getDocExtType());
			break;
		case 24:
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, 24, getScreenView().GetObjCtrlType(), 3, mDocInfo.getDocExtType());
			break;
		default:
		    super.onInlineMenuEvent(eventId);
		}
	}
	
	/**
	 * Engine redraw callback. It records scroll and flick state and the last callId, keeps the
	 * strip selection in step with the engine page, refreshes undo/redo, and restarts thumbnails
	 * after callId 11.
	 */
	@Override
	public void onDrawBitmap(int callId, int pageNo, int mode, int bmpId, int[] info) {
	    // callId 1034 is logged and ignored before any state changes.
	    if( callId == 1034 )
	    {
	        CMLog.d("PPTMainFragment", "Invalid call : onDrawBitmap");
	        return;
	    }
		
	    // callId 323 stops a playing video but keeps its controls.
	    if( 323 == callId )
	    	onStopVideoWithOutRemoveCtrl();

        // With open type 1 in landscape, each redraw except callId 46 asks for the landscape
        // panel. onShowLSlideManage does nothing if it is already visible.
        if( mDocInfo.getOpenType() == 1 && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 46 != callId )
            onShowLSlideManage();
        
		// Records the first draw time once.
		if( 2 == callId ) {
			if(mSurfaceView.getFPS().m_bIsFirstOnDraw) {
				mSurfaceView.getFPS().setFirstOnDrawTime(System.currentTimeMillis());
			}
		}
		// Reset on every call, so only callId 26 and 61 block thumbnail requests.
		mbScrolling = (26 == callId)?true:false; 
		mbFlicking = (61 == callId)?true:false;
		
		// 46 is left out so a later canRequestThumbnail still sees the callId before it.
		if( callId != 46 )
			mCallPPTBackID = callId;
		
		// 262, 292 and 293 skip the list sync and cancel every pending thumbnail and note-reload
		// message.
		if( callId != 262 && callId != 292 && callId != 293 ){
			onUpdateSlideListForMovePage();	
		} else {
			mHandler.removeMessages(1);
			mThumbnailRequester.removeAllMessage();
			mMasterThumbnailRequester.removeAllMessage();
		}
		
		// The base draw runs after the list state is updated.
		super.onDrawBitmap(callId, pageNo, mode, bmpId, info);

		// refresh the undo/redo buttons when any of these edit status bits is set
		long nStatus = EditAPI.getInstance().getEditStauts();
		// For example, a status of 0x12 has bit 0x10 set and refreshes the buttons; 0x4 alone does
		// not.
		if( ((nStatus&2L) == 2L) || 
			((nStatus&1L) == 1L) || ((nStatus&0x10L) !=0)){
					
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO );
		
		}
		
		// After callId 11, any thumbnail in progress is given up and a new request is sent at
		// once.
		if(callId == 11) {
			mThumbnailRequester.onFinalizeTimer();
			mThumbnailRequester.setMakingThumbnail(false);
			mThumbnailRequester.request(0);
		}
	}
	

	/**
	 * Block redraws also sync the selection and thumbnails before the base draw.
	 */
	@Override
	public void onDrawBlockBitmap( int page ) {
		onUpdateSlideListForMovePage();
		super.onDrawBlockBitmap(page);
	}

	/**
	 * Document extension types 11 and 12 always open read-only in the base class. The strip
	 * buttons and note editor follow bViewMode as passed.
	 */
	@Override
	public void setViewMode( boolean bViewMode ) {
		// Forces view mode for those two types.
		if( mDocInfo.getDocExtType() == 11 || mDocInfo.getDocExtType() == 12 )
			super.setViewMode( true );
        else
			super.setViewMode( bViewMode );
		
		// An open note is saved, then reloaded through message 1, which also resets its
		// editability for the new mode.
		if( mSlideNote.getVisibility() == View.VISIBLE ) {

			setSlideNoteString();
	    	mHandler.sendEmptyMessage( 1 );		//Note text fetch from engine 
	    	
		}

		// The button rows are hidden in view mode.
		mPSlideManageBtnLayout.setVisibility( bViewMode?View.GONE:View.VISIBLE );
		mLSlideManageBtnLayout.setVisibility( bViewMode?View.GONE:View.VISIBLE );
		
		mSlideNoteEditText.setEnabled( !bViewMode );
	}
	
	
	/**
	 * After the first engine bitmap sync: open type 1 sets view mode 4, page thumbnails are
	 * fetched, and for writable documents the action bar navigates to the screen. A posted
	 * runnable then sends CHANGE_SCREEN_FIRST.
	 */
	@Override
	protected void onSyncEngineBitmap() {
		super.onSyncEngineBitmap();
		// Matches the open type 1 handling in onDrawBitmap.
		if( ((PhDocEditInfo)mDocInfo).getOpenType() == 1 )
			EvInterface.getInterface().ISetViewMode( 4 );

		// Asks the edit function for the page thumbnail.
		mDocFunction.onCommand( PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL );
		
		// Only documents that are not kept read-only and have no password.
		if( ((PhDocEditInfo)mDocInfo).isOriginalKeep() == false && mDocInfo.isPassword() == false ) {
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.NAVI_SCREEN );
		}
		
		// Posted so it runs after the current sync finishes.
		mDocHandler.post( new Runnable() {

			@Override
			public void run() {
				mActionBar.onCommand( ActionBarDefine.ActionBarCmd.CHANGE_SCREEN_FIRST );
			}
		} );
	}

    /**
     * After the whole document loads: a content search hides the portrait strip, landscape shows
     * the side panel except under one B2BConfig.COMPANY setting, and a saved bookmark page shows a
     * notification.
     */
    @Override
    protected void onTotalLoadComplete() {
    	super.onTotalLoadComplete();
    	
    	// Hides the strip without clearing the open preference.
    	if(mIsContentSearch) {
    		if( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
    			onHidePSlideManage(false, false);
    		}
    	}
    	
        // That company setting shows the panel only from mbPSlideMangeOpenOption.
        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE 
        		&& B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER )
        	onShowLSlideManage();
        
        // A page number above 0 means a reading position was saved.
        mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
        if(mLastOpenPageNuminfo > 0) {
        	String m_strFileName = citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename");
            // The popup's y offset is status bar height plus action bar height plus a margin.
            int mpixbyPos = Utils.getStatusBarHeight(getWindow()) + mActionBar.getHeight() +  getResources().getDimensionPixelSize(R.dimen.common_notification_top_margin);
        	mNotifiacationPopup = new CommonNotificationPopupWindow(getActivity(), m_strFileName, mpixbyPos, getDocInfo().getDocType());
        	mNotifiacationPopup.show();
        }
        
    	// Posted so the engine call runs after load handling returns.
    	mHandler.post( new Runnable() {
			
			@Override
			public void run() {
				mEvInterface.ISelectAnimationMode(true);
			}
		} );
    }
    
	/**
	 * Returns false without doing anything while the edit panel is shown. Otherwise it leaves crop
	 * mode, hides the memo, stops the video and allows the mode change.
	 */
	@Override
	public boolean onChangeEditMode( boolean editable ) {
		// The panel may be null if the extension was not created.
		if(mPanelEditMain != null){
			if ( mPanelEditMain.isShown()) {
				return false;
			}
		}
		// Same crop reset as onClickActionBarMenu.
		if ( getActionMode() == PhBaseDefine.PhActionMode.CROP ) {
			setActionMode( PhBaseDefine.PhActionMode.NORMAL );
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
		onHideMemoView();
		onStopVideo();
		return true;
	}

	/**
	 * Both clipboard checks are answered by the edit function.
	 */
	public boolean hasClipboardData() {
		return ((PhDocEditFunction)mDocFunction).hasClipboardData();
	}
	
	public boolean hasNativeClipboardData()
	{
		return ((PhDocEditFunction)mDocFunction).hasNativeClipboardData();
	}
	
	/**
	 * Releases listeners and views when memory leak checking is enabled.
	 */
	protected void finalizePPTMainActivity() {
		// Drops listener and view references so a leak check does not see them held by this
		// fragment.
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()) {
			mSlideLayoutTouchListener = null;
			mSlideDragNDropListener = null;
			
			if(mSlideShowBtn_portrait != null) {
				mSlideShowBtn_portrait.setOnLongClickListener(null);
				mSlideShowBtn_portrait = null;
			}
			if(mAddSlideBtn_portrait != null) {
				mAddSlideBtn_portrait.setOnLongClickListener(null);
				mAddSlideBtn_portrait = null;
			}
			if(mSlideShowBtn_landscape != null) {
				mSlideShowBtn_landscape.setOnLongClickListener(null);
				mSlideShowBtn_landscape = null;
			}
			if(mAddSlideBtn_landscape != null) {
				mAddSlideBtn_landscape.setOnLongClickListener(null);
				mAddSlideBtn_landscape = null;
			}
			
			// Detaches the strip from this fragment before dropping it.
			if ( mPSlideList != null ) {
				((SlideDragNDropHorizontalListView)mPSlideList).finalizeSlideDragNDropHorizontalListView();
				mPSlideList.setOnScrollListener(null);
				((SlideDragNDropHorizontalListView)mPSlideList).setParent((EvBaseViewerFragment)null);
				mPSlideList = null;
			}
			if ( mSlideDragNDropAdapter != null ) {
				mSlideDragNDropAdapter = null;
			}
	
			if ( mSlideNoteEditText != null )
			{
				mSlideNoteEditText.setOnFocusChangeListener(null);
				mSlideNoteEditText = null;
				
			}
			
			// Drawables are unbound from the root view of the landscape list.
			if ( mLSlideList != null ) {
				mLSlideList.setOnScrollListener(null);
				View viewRoot = mLSlideList.getRootView();
				mLSlideList = null;
				Utils.unbindDrawables(viewRoot);
			}
			
			mSlideManageOpenCloseBtn = null;
			mLSlideManageBtnLayout = null;
			mPSlideManageBtnLayout = null;
			mSlideNoteTextView = null;
		}
	}
	

	/**
	 * Main handler messages: 1 reloads the note, 2 closes the thumbnail popup, 3 closes the
	 * external-display dialog, 4 to 6 show the note and the strips with their animations. Nothing
	 * runs while finishing.
	 */
	public void pptMainHandleMessage( Message msg ) {
		// Stops messages queued before finish from touching views.
		if ( isFinishing() )
		{
			return;
		}
		switch ( msg.what ) {
		// Reloads the note text from the engine and sets editability.
		case 1:
			getSlideNoteString();
			decideSlideNoteEditable();
			break;
		// onCreatePopupMenu's popup is closed; getPopupInstance removes any pending 2 when a new
		// popup opens.
		case 2:
			if( mPopupMenu != null )
				mPopupMenu.dismiss();
			break;
		// Sent when the external display goes away during the dialog.
		case 3:
			if(m_SlideShowSettingsDialog != null && m_SlideShowSettingsDialog.isShowing())
			{
				ToastManager.INSTANCE.onMessage(getActivity(), R.string.external_display_disconnect );
				m_SlideShowSettingsDialog.dismiss();
			}
			break;
		// Shows the note panel with the shared show animation.
		case 4:
			if( mSlideNote != null ) {
				mSlideNote.startAnimation( mPanelShowAnimation );
				mSlideNote.setVisibility(View.VISIBLE);
			}
			break;
		// Shows the portrait strip, marks it open and updates the button image and description to
		// "hide". It then syncs the list to the engine page.
		case 5:
			if( mPSlideManageLayout != null ) {
				mPSlideManageLayout.startAnimation( mPanelShowAnimation );
				mPSlideManageLayout.setVisibility(View.VISIBLE);
				resetSlideManageButtonEnable();
				
				// Only this path and the KB-only hide paths set the open flag without a user tap.
				mbPSlideMangeOpen = true;
				mSlideManageOpenCloseBtn.setImageDrawable( getResources().getDrawable(R.drawable.slidemanage_close_btn_image) );
				mSlideManageOpenCloseBtn.setContentDescription( getString( R.string.popup_str_slide_hide ) );
				
				mPSlideManage.getParent().requestLayout();
				onUpdateSlideListForShow(mPSlideList);
			}
			break;
		// Slides the landscape panel in from the left and syncs its list to the engine page.
		case 6:
			if( mLSlideManage != null ) {
				mLSlideManage.startAnimation( mLManageShowAnimation );
				mLSlideManage.setVisibility(View.VISIBLE);
				resetSlideManageButtonEnable();
				
				if ( mLSlideManage.getParent() != null )
					mLSlideManage.getParent().requestLayout();
				onUpdateSlideListForShow(mLSlideList);
			}
			break;
		}
	}

	/**
	 * The parameter holds the new orientation despite its name. It stops video, refreshes list
	 * resources, cancels drags, closes popups and saves the note, then shows the strip that fits
	 * the orientation.
	 */
	@Override
	protected void onOrientationChanged( int locale ) {
		// A playing video is stopped before views move.
		onStopVideo();
		
		// Read before the refresh so the drag that was running in the old list can be stopped.
		final AdapterView<ListAdapter> list = getVisibleSlideList();
		if ( mIsSlideMasterMode == false )
			onUpdateSlideList();
		else
			onUpdateSlideMasterList();
		// Either list type may have a drag running.
		if(list instanceof SlideDragNDropListView){
			SlideDragNDropListView slideList = (SlideDragNDropListView)list;
			if( slideList != null ) slideList.onStopDrag();
		}else if(list instanceof SlideDragNDropHorizontalListView){
			SlideDragNDropHorizontalListView slideList = (SlideDragNDropHorizontalListView)list;
			if( slideList != null ) slideList.onStopDrag();
		}
		
		// Open popups are anchored to views that are about to move.
		if( mPopupMenu != null )
		{
			mPopupMenu.dismiss();
			mbDismissPopup = false;
		}
		if( mPopupLayout != null )
		{
			mPopupLayout.dismiss();
			mbDismissPopup = false;
		}
		
		// Saves note edits before the panels change.
		if( mSlideNote.getVisibility() == View.VISIBLE ) setSlideNoteString();

		// Portrait: the side panel is hidden, and unless the note is open the open button returns.
		// The strip is shown again if it was marked open after load; on phones, only when the edit
		// panel is not shown.
		if( locale == Configuration.ORIENTATION_PORTRAIT ) {
			onHideLSlideManage();
			
			// The note and the strip are never shown together.
			if( mSlideNote.getVisibility() != View.VISIBLE ) {
			
				onShowSlideManageOpenButton();
				
				// Tablets show the strip even with the edit panel up.
				if( Utils.isTablet(getActivity()) ) {
					if( mIsTotalLoadComplete && mbPSlideMangeOpen )
						onShowPSlideManage();
				}
				else if( mIsTotalLoadComplete && mbPSlideMangeOpen ) {
					if( !mPanelEditMain.isShown() ) {
						onShowPSlideManage();
					}
				}
			}
		} else {
		    // Landscape: the open button and the portrait strip are hidden without clearing their
		    // open preference, scrolling counts as idle again, and the side panel is shown after
		    // load unless the edit panel is up.
		    if(  mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                onShowLSlideManage();
			
            // Slide Manage
            mListScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			// The portrait-only button is hidden in landscape.
			onHideSlideManageOpenButton();
			CMLog.i("PPTMainFragment", "***onChangeScreen: " + locale);
			
			// false keeps mbPSlideMangeOpen, so returning to portrait reopens it.
			onHidePSlideManage( false, false );
			
			   // The company setting handled above shows it only when its option is set.
			   if( mIsTotalLoadComplete && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER ) {
                   onShowLSlideManage();
               }
			
			// The edit panel and the side panel are not shown together.
			if ( mPanelEditMain.isShown() ) {
				onHideLSlideManage();
			}
		}
		
		// The base class handles its part after the panels are set.
		super.onOrientationChanged(locale);
	}

	/**
	 * Sets the note hint and label again in the new language. On tablets the label is hidden. It
	 * resends the screen size to the engine and relabels the "more" popup buttons if one was
	 * built.
	 */
	@Override
	protected void onLocaleChanged( int locale ) {
		mSlideNoteEditText.setHint( R.string.dm_view_slide_note );

		// Only phones show the note label.
		if( Utils.isPhone(getActivity()) ) {
			mSlideNoteTextView.setText( R.string.dm_view_slide_note );
		} else {
			mSlideNoteTextView.setVisibility( View.GONE );
		}
		
		// landscape is passed to the engine as 1, portrait as 0
		int eEvOrientation  =  (mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?
	       1: 0 ;

		// The trailing 0 is the same value every IChangeScreen call here passes.
		mEvInterface.IChangeScreen(eEvOrientation, 
				mView.getWidth(),
				mView.getHeight(), 
				0);
	
		
		// The last "more" popup may still be showing in the old language.
		if( mPopupView != null ) {
			Button btn = (Button)citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_hide);
			if( btn != null )
				btn.setText( R.string.popup_str_slide_hide );
			btn = (Button)citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_layout);
			if( btn != null )
				btn.setText( R.string.dm_layout );
			btn = (Button)citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_background);
			if( btn != null )
				btn.setText( R.string.dm_word_page_background );
		}
		// Only a visible memo panel is relabeled.
		if( mMemoManager != null && mMemoManager.isShown() ) {
			mMemoManager.onLocaleChanged();
		}
		
		super.onLocaleChanged(locale);
	}
    /**
     * Flat table of master rows, each followed by its layout rows, built by getSlideMasterPreData.
     * m_nIndex equals the position in the list, and adapter rows line up with it in master mode.
     */
    private ArrayList<MasterPageItem>   m_oSlideMasterItems;
    /**
     * Set by successful master edits. onClickAdd and onCreatePopupLayout then rebuild their layout
     * grids before showing them.
     */
    private boolean 					mChangedInMasterMode;

    /**
     * Called with the new and old content sizes before a surface change. Only portrait is handled.
     * A large height jump with the same width hides the strip and its button; a width change with
     * little hidden height shows them.
     */
    protected void onBeforeSurfaceChanged(int nWidth, int nHeight, int nOldW, int nOldH)
    {
        // Cleared first so a later onSurfaceChanged sees only this call's close.
        surfaceBackUp = false;
        // Compares with the ActivityInfo constant; its value 1 equals
        // Configuration.ORIENTATION_PORTRAIT.
        if( getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
        {
            /* 키보드가 올라올 때는 content view의 높이가 변한다. 이럴 때는 slide manage open button도 같이 숨겨줘야 한다. */
            if( nOldW == nWidth && nOldH < nHeight && nHeight - nOldH > ( mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel( this, 100.0f ) ) )
            {
                // For example, with the width unchanged, a button 144 px tall and 100 dp = 300 px,
                // a height change from 1200 to 1700 px exceeds 444 px and hides the strip.
                onHideSlideManageOpenButton();

                CMLog.i( "PPTMainFragment", "***onBeforeSurfaceChanged calling onShowPSlideManage(false)" );

                // surfaceBackUp records that this call closed an open strip.
                if( mbPSlideMangeOpen == true )
                {
                    surfaceBackUp = true;
                    onHidePSlideManage( true, false );
                }
                // One B2BConfig.COMPANY setting keeps its strip shown instead.
                if ( mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                {
                    onShowPSlideManage();
                }
                
            }

            /* 화면 회전에 의해 content view의 높이가 변할 수 있다. 이럴 때는 slide manage open button을 보여줘야 한다. */
            if( nOldW != nWidth )
            {
                // A width change means rotation. The hidden height is the screen height minus the
                // old content height.
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize( size );
                // For example, with a 1920 px screen and a 1600 px old height, 320 px are hidden,
                // below a 444 px limit, so the strip comes back.
                int nHiddenHeight = ( size.y - nOldH );
                int nHiddenMax = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel( this, 100.0f );
                // A small hidden area means no keyboard covers the content.
                if( nHiddenHeight < nHiddenMax )
                {
                    onShowSlideManageOpenButton();
                    if( mbPSlideMangeOpen == true )
                    {
                    	CMLog.i( "PPTMainFragment", "***onBeforeSurfaceChanged calling onShowPSlideManage()" );
                    	onShowPSlideManage();
                    }
                }
            }
        }
    }

    /**
     * Called after the surface changes. In portrait with the same width and little of the view
     * hidden by the window, the open button and strip come back after 300 ms unless a hide cancels
     * them first.
     */
    protected void onSurfaceChanged(int nWidth, int nHeight, int nOldW, int nOldH)
    {
        // A height loss of exactly 100 dp is taken to be the strip's own height, and nothing is
        // done.
        if ((nOldH - nHeight) == Utils.dipToPixel(this, 100.0f))
        {
            return;
        }

        // The window height is compared with the view's bottom edge.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // For example, 1920 - 1800 = 120 px hidden, below 444 px, so a show is scheduled.
        int nWindowHeight = size.y;
        int nContentViewBottom = mView.getBottom();
        int nMinHiddenHeight = mSlideManageOpenCloseBtn.getHeight() + Utils.dipToPixel(this, 100.0f);

        /* portrait 모드에서 너비가 그대로이고 화면 아래에 가려진 부분이 작으면 slide manage를 다시 보여준다. */
        if( getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && 
                   nOldW == nWidth && nWindowHeight - nContentViewBottom < nMinHiddenHeight ){
            // Cleared by onHidePSlideManage or onHideSlideManageOpenButton during the wait.
            mbWaitingPSlideManageShow = true;
            // Gives the layout time to settle.
            final long WAIT_DELAY = 300;
            /* 잠시 뒤에 보여준다. 그 사이 mbWaitingPSlideManageShow가 false가 되면 보여주지 않는다. */
            mSlideManageOpenCloseBtn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A hide arrived during the wait.
                    if( mbWaitingPSlideManageShow == false )    return;

                    onShowSlideManageOpenButton();
                    // That company setting stops here unless its open option is set.
                    if(!mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                        return;

                    // onBeforeSurfaceChanged()에서 닫았던 사이드메뉴를 다시 열린 상태로 되돌린다.
                    if( surfaceBackUp && !mbPSlideMangeOpen )
                    {
                        mbPSlideMangeOpen = true;
                        surfaceBackUp = false;
                    }

                    // The strip is shown only if the edit panel is hidden, and the landscape panel
                    // is hidden in either case.
                    if( mbPSlideMangeOpen == true )
                    {
                        CMLog.i( "PPTMainFragment", "***onSurfaceChanged calling onShowPSlideManage()" );
                        // The strip is not shown over the edit panel.
                        if(!mPanelEditMain.isShown()) {
                            onShowPSlideManage();
                        }
                        onHideLSlideManage();
                    }

                }
            }, WAIT_DELAY );
        }
    }

    /**
     * Gives other classes the current popup slot, which may be null.
     */
    public PopupWindow getPopupmenu()
    {
        return mPopupMenu;
    }

    /**
     * Dialog 39 is removed after preparing, so the next request builds it fresh.
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        // Other dialog ids are left to the base class.
        if (id == 39)
        {
            removeDialog(id);
        }
    }

    /**
     * Engine asks for a bitmap to draw page nPageNum's thumbnail into. nImgColor and nImgType are
     * used as width and height. The bitmap is stored on the adapter row and returned to the
     * engine.
     */
    @Override
    public Bitmap OnPptGetSlidesBitmap(int nScreenWidth, int nPageNum, int nImgColor, int nImgType, boolean nOpaque, String strFmt)
    {
        // A zero width or height gives the engine null.
        if (nImgColor == 0 || nImgType == 0)
        {
            CMLog.d( "PPTMainFragment", "OnPptGetSlidesBitmap 1" + nPageNum );
            return null;
        }
        CMLog.d( "PPTMainFragment", "OnPptGetSlidesBitmap pageNum:" + nPageNum );

        // 기존 비트맵 재사용처리
        Bitmap bitmap = mSlideDragNDropAdapter.getItemImage(nPageNum - 1);
        // A cached bitmap of a different size is recycled. For example, after a change from 120x90
        // to 75x90 a new one is made.
        if (bitmap != null && (bitmap.getWidth() != nImgColor || bitmap.getHeight() != nImgType)) // 생성된 사이즈와 썸네일 사이즈가 변경되면 새로 생성한다.(화면 크기 변화)
        {
            bitmap.recycle();
            bitmap = null;
        }
        
        // RGB_565 uses 2 bytes per pixel.
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(nImgColor, nImgType, Config.RGB_565);
        
        // A non-zero nScreenWidth is passed to the row as a true flag.
        mSlideDragNDropAdapter.changeListItems(nPageNum - 1, nScreenWidth != 0, bitmap, nOpaque);
        return bitmap;
    }

    /**
     * Engine callback after it has drawn a thumbnail. nDrawLayoutItem 1 ends a normal request and
     * refreshes the list. Any other value names a changed page, which is sent as
     * MSG_UPDATE_SLIDE_LIST so the requester draws that page next.
     */
    @Override
    public void OnPptDrawSlidesBitmap(int nnPageNum, int nDrawLayoutItem)
    {        
        // Layout-item draws end the page request.
        if( nDrawLayoutItem == 1 )
        {
            mThumbnailRequester.setThumbnailPage(0);    // 初期化
            // During a drop animation the refresh waits for onEndAnimation.
            if( mbStartAnimation == true )
            {
                // 애니메이션 중에는 바로 notify하지 않고 썸네일 갱신 플래그만 설정한다.
                mThumbnailRequester.setUpdateThumbnail(true);
                CMLog.d( "PPTMainFragment", "OnPptDrawSlidesBitmap animation page " + nnPageNum );
            }
            else
            {
                mSlideDragNDropAdapter.notifyDataSetChanged();
                CMLog.d( "PPTMainFragment", "OnPptDrawSlidesBitmap notifyDataSetChanged = " + nnPageNum );
            }
            
            // Page 0 means the engine cancelled the request.
            if (nnPageNum == 0)
                CMLog.d("ThumbnailRequester", "OnPptDrawSlidesBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
            
            // The watchdog is stopped and the busy flag cleared before the next request, or the
            // handler would drop it.
            mThumbnailRequester.onFinalizeTimer();
            mThumbnailRequester.setMakingThumbnail(false);
            mThumbnailRequester.request(0);
        }
        else    // 변경된 썸네일을 수신해서 처리.
        {            
            // A non-zero mRequestPage makes the handler pick this page over its own scan.
            mThumbnailRequester.setThumbnailPage(nnPageNum);
            mThumbnailRequester.onFinalizeTimer();
            mThumbnailRequester.setMakingThumbnail(false);
            // Sent at once without clearing older messages.
            mThumbnailRequester.sendEmptyMessage(2);
        }
        
        CMLog.d( "ThumbnailRequester", "ISlideObjStartEx() Callback : " + nnPageNum );
    }
    
    /**
     * Any success marks master content changed. Codes 1, 6 and 8 also rebuild the master table and
     * list and restart master thumbnails. Any failure shows a short toast.
     */
    @Override
    public void OnPPTMasterFuncEvent(int nCode, boolean bSuccess ) {
    	if( bSuccess == true )
            mChangedInMasterMode = true;
        
        // The list is rebuilt only for those three codes.
        if( nCode == 1 || nCode == 6 || nCode == 8 )
        {
            // 리스트를 업데이트 한다.
            if( bSuccess == true )
            {
                // 슬라이드 Master 관련 설정
            	getSlideMasterPreData();
            	onCreateSlideMasterList();
            	updateSlideMasterList();
            }
        }

        // The toast text is the fixed word "failure".
        if( bSuccess == false ) 	// Currently, show toast message only fail action.
        	Toast.makeText( getActivity(), "failure" ,Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Engine callback after a master or layout thumbnail is drawn. Master mode refreshes the list.
     * Otherwise an open layout popup refreshes the grid at index nWidth. The requester then moves
     * on to the next page.
     */
    @Override
    public void OnPptDrawMasterLayoutBitmap(int nWidth, int nnPageNum) {
        // Only master mode shows master rows in the adapter.
        if (mIsSlideMasterMode)
        {
            mSlideDragNDropAdapter.notifyDataSetChanged();
            CMLog.d("PPTMainFragment", "OnPptDrawMasterLayoutBitmap notifyDataSetChanged = " + nnPageNum);
        }
        else if (isSlideLayoutPopupVisible())
        {
            // nWidth is used as the grid index.
            updateSlideLayoutList(nWidth);
        }
        
        if (nnPageNum == 0)
            CMLog.d("MasterThumbnailRequester", "OnPptDrawMasterLayoutBitmap: ISlideObjStartEx() Event canceled (make thumbnail fail)");
        
        // Clears the busy flag before requesting the next page.
        mMasterThumbnailRequester.setMakingThumbnail(false);
        mMasterThumbnailRequester.request( 0 );
        CMLog.d("MasterThumbnailRequester", "ISlideObjStartEx() Callback : " + nnPageNum);
    }
    
    /**
     * Engine asks for a bitmap for a master page. nLayoutLineColor and nLayoutLineType are used as
     * master index and layout number to find the row. The bitmap is cached on the adapter row in
     * master mode, otherwise on m_oSlideMasterItems for the layout popups.
     */
    @Override
    public Bitmap OnPptGetMasterLayoutBitmap(boolean bSelected, int nLayoutWidth, int nLayoutHeight, int nLayoutLineColor, int nLayoutLineType, int nDefaultPageNum, boolean nLayoutOpaque, String strFmt)
    {
        // Zero size gives null.
        if( nLayoutWidth == 0 || nLayoutHeight == 0 )   return null;

        // 기존 비트맵 재사용처리
        int indexNum = getMasterPositionInArray( nLayoutLineColor, nLayoutLineType );
        
        // getMasterPositionInArray returns -1 for an unknown master.
        Bitmap bitmap = null;
        // The cache source depends on the mode: adapter items in master mode, m_oSlideMasterItems
        // otherwise. The size check guards both the read and the write at the end.
        if (mIsSlideMasterMode)
            bitmap = mSlideDragNDropAdapter.getItemImage(indexNum);
        else
        {
            if (m_oSlideMasterItems.size() > indexNum)
                bitmap = m_oSlideMasterItems.get(indexNum).getThumbnailBitmap();
        }
            
        // Same reuse rule as slide thumbnails: a size mismatch means recycle and allocate again.
        if (bitmap != null && (bitmap.getWidth() != nLayoutWidth || bitmap.getHeight() != nLayoutHeight)) // 생성된 사이즈와 썸네일 사이즈가 변경되면 새로 생성한다.(화면 크기 변화)
        {
            bitmap.recycle();
            bitmap = null;
        }
        
        if (bitmap == null)
            bitmap = Bitmap.createBitmap(nLayoutWidth, nLayoutHeight, Config.RGB_565);
        
        // In master mode the row also learns whether it is a default page and its page number.
        if (mIsSlideMasterMode)
        {
            mSlideDragNDropAdapter.changeListItems(indexNum, bSelected, bitmap);
            // For example, master index 0 marked default is shown as page 1.
            if (nDefaultPageNum == 1)
                mSlideDragNDropAdapter.setMasterPage(indexNum, true, nLayoutLineColor + 1);     // change page
            else
                mSlideDragNDropAdapter.setMasterPage(indexNum, false, 0);
        } else if (m_oSlideMasterItems.size() > indexNum) {
            // Outside master mode the bitmap is kept on the item for the layout grids.
            m_oSlideMasterItems.get(indexNum).setThumbnailBitmap(bitmap);
        }
        return bitmap;
    }
    
    /**
     * Starts the external-display slide show with request code 11, the same result path as the
     * normal show.
     */
    protected void onSlideShowExternalDisplayActivity(int nStartPage)
    {
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideShowExternalDisplayActivity.class);
        // HDMI takes priority when both resolutions are set.
        if( mHDMIResolution != 0 )
        {
            citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", true);
            citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", false);
        }
        else if( mWIFIDisplayResolution != 0 )
        {
            citrix.android.content.Intent.putExtra(intent, "HDMI_RESOLUTION", false);
            citrix.android.content.Intent.putExtra(intent, "WIFIDISPLAY_RESOLUTION", true);

            Intent aIntent = citrix.android.content.Intent.createObject("android.intent.action.WIFI_DISPLAY_REQ");
            citrix.android.content.Intent.putExtra( aIntent, "res", mExternalDisplayManager.getExternalDisplayResolution() );
        }
        // Size comes from the external display manager.
        citrix.android.content.Intent.putExtra(intent, "WIDTH", mExternalDisplayManager.getExternalDisplayWidth());
        citrix.android.content.Intent.putExtra(intent, "HEIGHT", mExternalDisplayManager.getExternalDisplayHeight());
        citrix.android.content.Intent.putExtra(intent, "START_PAGE_NUM", nStartPage);
        citrix.android.content.Intent.putExtra(intent, "PEN_SHOW", mEvInterface.IsPenDrawFrameShow());
        makeSlideShowPenOptions(intent);
        // Open type lets the show repeat the open mode.
        citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        
        // The result is handled as case 11 in onActivityResult.
        startActivityForResult(intent, 11);
    }
    
    /**
     * Sets the engine's slide-show range and the local range. -1,-1 or 1..total count as the full
     * range: the engine is written only if it held a partial range, and the local range becomes
     * 1..total. For a partial range, the engine is written only when it differs.
     */
    public void setSlideShowRange(int npageFrom, int npageLast)
    {
        // The engine's stored setting.
        EV.SLIDE_SHOW_SETTING settings = mEvInterface.IGetSlideShowSetting();

        int nStartPage = settings.nStartPage;
        int nEndPage = settings.nEndpage;

        // For example, with 10 pages, (-1,-1) and (1,10) both count as full.
        if ((npageFrom == -1 && npageLast == -1) || (npageFrom == 1 && npageLast == mEvInterface.IGetConfig().nTotalPages))
        { // 전체 범위
            // Engine ranges of -1,-1 or 1..total already mean full and are not rewritten.
            if (((nStartPage == -1 && nEndPage == -1) || (nStartPage == 1 && nEndPage == mEvInterface.IGetConfig().nTotalPages)) == false)
            {
                settings.nStartPage = npageFrom;
                settings.nEndpage = npageLast;
                mEvInterface.ISetSlideShowSetting(settings);
            }

            // The local range is always explicit here.
            m_nStartPage = 1;
            m_nEndPage = mEvInterface.IGetConfig().nTotalPages;
        }
        else
        {
            // For a partial range, settings are updated only on change; the local range is always
            // stored, and the preset values always mirror what the engine now holds.
            if (settings.nStartPage != npageFrom || settings.nEndpage != npageLast)
            {
                settings.nStartPage = npageFrom;
                settings.nEndpage = npageLast;
                mEvInterface.ISetSlideShowSetting(settings);
            }

            // The preset fields copy the engine values just written, so the allocate page reopens
            // with them.
            m_nStartPage = npageFrom;
            m_nEndPage = npageLast;

            // For example, (3,5) leaves engine, local and preset ranges all at 3..5.
            m_nPreSettedStartPage = settings.nStartPage;
            m_nPreSettedEndPage = settings.nEndpage;
        }
    }
    
    /**
     * Launches the slide show with request code 11. It stops flicking, cancels note reloads and
     * thumbnail requests, saves the screen mode and passes the range, thumbnail size and engine
     * handle.
     */
    private void onSlideShowActivity( int nPage )
    {
        // Stops any fling before leaving the editor.
        mEvInterface.IStopFlicking();

        mHandler.removeMessages( 1 );

        // Both queues are emptied so no request reaches the engine during the show.
        mThumbnailRequester.removeAllMessage();
        mMasterThumbnailRequester.removeAllMessage();

        // Range set earlier by setSlideShowRange.
        int nStartPage = m_nStartPage;
        int nEndPage = m_nEndPage;

        
        Intent intent = getSlideShowIntent();
        makeSlideShowPenOptions(intent);
        citrix.android.content.Intent.putExtra( intent, "PPT_FILEPATH", mDocInfo.getOpenPath());
        citrix.android.content.Intent.putExtra( intent, "InterfaceHandleAddress", getInterfaceHandle());
        citrix.android.content.Intent.putExtra( intent, "START_PAGE_NUM", nStartPage );
        citrix.android.content.Intent.putExtra( intent, "LAST_PAGE_NUM", nEndPage );
        citrix.android.content.Intent.putExtra( intent, "START_CURRENT_PAGE", nPage );
        citrix.android.content.Intent.putExtra( intent, "SLIDE_THUMBNAIL_IMAGE_WIDTH", mSlideImageWidth);
        citrix.android.content.Intent.putExtra( intent, "SLIDE_THUMBNAIL_IMAGE_HEIGHT", mSlideImageHeight);
        citrix.android.content.Intent.putExtra( intent, "ORIENTATION", getOrientation() );
        citrix.android.content.Intent.putExtra( intent, "INTERFACE_HANDLE", getInterfaceHandle());
        citrix.android.content.Intent.putExtra( intent, "PASSWORD_DOCUMENT", mDocInfo.isPassword() );
        citrix.android.content.Intent.putExtra( intent, "PEN_SHOW", mEvInterface.IsPenDrawFrameShow());
        // Saved so case 11 can restore the view mode.
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        // Keeps the adapter instance for the show's use.
        SlideDragNDropAdapter.keepInstance(mSlideDragNDropAdapter);
        citrix.android.content.Intent.putExtra( intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        // The result comes back as case 11.
        startActivityForResult(intent, 11);
    }
    
    /**
     * Retrieve a intent for slideshow function
     * @return Intent
     */
    protected Intent getSlideShowIntent()
    {
    	// Hook that a subclass can override to start another slide-show activity.
    	return citrix.android.content.Intent.createObject(getActivity(), SlideShowActivity.class);
    }

    /* Slide Transition Activity */
    protected void onSlideTransitionActivity()
    {
        // The current zoom is sent out and comes back in case 41.
        EV.CONFIG_INFO localInfo = EvInterface.getInterface().IGetConfig();
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideTransitionActivity.class);
        // Saved before leaving.
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        citrix.android.content.Intent.putExtra(intent, "INTCMD", ((PhDocEditInfo)mDocInfo).getOpenType() );
        citrix.android.content.Intent.putExtra( intent, "ZOOM_RATIO", localInfo.nZoomRatio );
        // The result comes back as case 41.
        startActivityForResult(intent, 41);
    }

    /**
     * The animation list is started without a result, though the screen mode is still saved.
     */
    protected void onSlideAnimationActivity()
    {
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        // No request code, so onActivityResult is not called.
        startActivity(citrix.android.content.Intent.createObject(getActivity(), SlideAnimationListActivity.class));        
    }

    /**
     * The new-animation screen returns its settings array through request 43.
     */
    protected void onSlideAnimationAddActivity()
    {
        mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
        Intent intent = citrix.android.content.Intent.createObject(getActivity(), SlideAnimationAddActivity.class);
        citrix.android.content.Intent.putExtra( intent, "CREATE_MODE", true );
        // CREATE_MODE asks for a new entry.
        startActivityForResult(intent, 43);        
    }
    
    /**
     * Shows the portrait strip only when it is GONE. It syncs its list and posts message 5, which
     * animates it in and marks it open.
     */
    protected void onShowPSlideManage()
    {
        // A strip that is already visible or animating is left alone.
        if (mPSlideManageLayout.getVisibility() == View.GONE) {

            // Lets the base class resize the surface background.
            onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);

            onUpdateSlideListForShow(mPSlideList);

            // Cancels a pending landscape show so only one strip appears.
            mHandler.removeMessages(6);
            mHandler.sendEmptyMessage(5);

            // One B2BConfig.COMPANY setting records the strip as open.
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                mbPSlideMangeOpenOption = true;
        }
    }
    
    /**
     * Shows the landscape panel only when it is GONE, after 250 ms through message 6.
     */
    public void onShowLSlideManage()
    {
        if( mLSlideManage.getVisibility() == View.GONE )
        {
            onActivityEvent( PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0 );
            
            onUpdateSlideListForShow(mLSlideList);
            
            // A pending 5 is not removed here.
            mHandler.sendEmptyMessageDelayed( 6, 250 );
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
                mbPSlideMangeOpenOption = true;
        }
    }
    
    /**
     * Hides the portrait strip. It returns true only if the strip was visible. Thumbnail requests
     * and any delayed show are cancelled even when it was already hidden.
     */
    public boolean onHidePSlideManage(boolean ResetOpen, boolean aAnimation)
    {
        // Cancels a show scheduled in onSurfaceChanged.
        mbWaitingPSlideManageShow = false;
        
        // PSlideManage가 숨겨지면 ThumbnailRequester도 중지시킨다.
        mThumbnailRequester.removeAllMessage();
        mMasterThumbnailRequester.removeAllMessage();
        
        // Already hidden: nothing more to do.
        if( mPSlideManageLayout.getVisibility() == View.VISIBLE )
        {
            // With animation, the listener sets GONE after it ends.
            if( aAnimation == true )
            {
                mPanelHideAnimation.setAnimationListener( mSlidePManageHideListener );
                mPSlideManageLayout.startAnimation( mPanelHideAnimation );
            }
            else
            {
                mPSlideManageLayout.setVisibility( View.GONE );
            }

            // false keeps the open preference, so the strip can come back.
            if( ResetOpen == true )
            {
                mbPSlideMangeOpen = false;
            }
            
            // Under one B2BConfig.COMPANY setting, hiding in portrait also clears its open option.
            if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER && getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT )
            {
                mbPSlideMangeOpenOption = false;
            }
            
            mSlideManageOpenCloseBtn.setImageDrawable( this.getResources().getDrawable( R.drawable.slidemanage_open_btn_image ) );
            mSlideManageOpenCloseBtn.setContentDescription(getString(R.string.slide_ani_menu_out));
            // Nothing in the button state changes when the method returns false.
            return true;
        }
        return false;
    }

    /**
     * hide slide manage
     */
    public void onHidePSlideManage()
    {
        // Closes and clears the preference only when marked open.
        if( mbPSlideMangeOpen == true )
        {
            onHidePSlideManage( true, false );
        }
        // That company setting calls again; after the first hide the strip is GONE, so the second
        // call returns false.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
        {
            onHidePSlideManage( true, false );
        }

    }

    /**
     * Phones pick a range in AllocatePageActivity (request 66) starting from the engine's stored
     * range; other devices use the ALLOCATE_PAGE dialog.
     */
    public void onPageAllocateActivity()
    {
        // 폰에서는 Activity로, 그 외에는 다이얼로그로 슬라이드 쇼 범위를 설정한다.
        if( Utils.isPhone(getApplicationContext()) )
        {
            // The engine range becomes the preset values.
            EV.SLIDE_SHOW_SETTING settings = mEvInterface.IGetSlideShowSetting();
            m_nPreSettedEndPage = settings.nEndpage;
            m_nPreSettedStartPage = settings.nStartPage;
            Intent intent = citrix.android.content.Intent.createObject(getActivity(), AllocatePageActivity.class);
            citrix.android.content.Intent.putExtra( intent, "START_PAGE", m_nPreSettedStartPage );
            citrix.android.content.Intent.putExtra( intent, "LAST_PAGE", m_nPreSettedEndPage );
            startActivityForResult(intent, 66);
        }
        else
        {
            // The dialog type selects the allocate-page view.
            onDialog(DialogViewType.ALLOCATE_PAGE, "");
        }
    }
    
	// paper orientation of the slides
	private boolean mPaperLandMode;
    
    
    
    // slide manage buttons are disabled while the find bar is open
    public void resetSlideManageButtonEnable()
    {
        // While the find bar is open (FIND mode), the add and slide-show buttons are disabled.
        boolean bEnable = getActionMode() != PhBaseDefine.PhActionMode.FIND;
        
        // Only the current orientation's visible buttons change.
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
        {
            if( mSlideShowBtn_portrait != null && mSlideShowBtn_portrait.getVisibility() == View.VISIBLE )
                mSlideShowBtn_portrait.setEnabled(bEnable);
            if( mAddSlideBtn_portrait != null && mAddSlideBtn_portrait.getVisibility() == View.VISIBLE )
                mAddSlideBtn_portrait.setEnabled(bEnable);
        }
        else
        {
            if( mSlideShowBtn_landscape != null && mSlideShowBtn_landscape.getVisibility() == View.VISIBLE )
                mSlideShowBtn_landscape.setEnabled(bEnable);
            if( mAddSlideBtn_landscape != null && mAddSlideBtn_landscape.getVisibility() == View.VISIBLE )
                mAddSlideBtn_landscape.setEnabled(bEnable);
        }
    }
    
    /**
     * Hides the landscape panel at once, without animation, and cancels thumbnail work.
     */
    public void onHideLSlideManage()
    {
        mThumbnailRequester.removeAllMessage();
        mMasterThumbnailRequester.removeAllMessage();
        // The parent re-layout gives the freed width back.
        mLSlideManage.setVisibility(View.GONE);
        mLSlideManage.getParent().requestLayout();
        
        // That company setting carries its option into the portrait open flag.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER )
            mbPSlideMangeOpen = mbPSlideMangeOpenOption;
    }
    
    /**
     * Returns true only if it actually hid the button. It always cancels a pending delayed show.
     */
    public boolean onHideSlideManageOpenButton()
    {
        mbWaitingPSlideManageShow = false;
        if( mSlideManageOpenCloseBtn != null && mSlideManageOpenCloseBtn.getVisibility() == View.VISIBLE )
        {
            mSlideManageOpenCloseBtn.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
    
    /**
     * Returns true only if the button was hidden before.
     */
    public boolean onShowSlideManageOpenButton()
    {
        if( mSlideManageOpenCloseBtn != null && mSlideManageOpenCloseBtn.getVisibility() != View.VISIBLE )
        {
            mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }
    
    /**
     * Clears the adapter and adds one empty row per engine page. Thumbnails are filled in later by
     * the requester, and the list for the current orientation is attached.
     */
    private void onCreateSlideList()
    {
    	// create slide list
        
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		// Also switches the adapter to slide rows.
    		mSlideDragNDropAdapter.onListClear();
    		mSlideDragNDropAdapter.setSlideView(true);   // true : slide PPT type
            
    		// item layout resources
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

    		// The id array is passed to initResources in this fixed order.
    		int layoutItemId[] = new int[] {R.id.slide_listitem_view, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage};

            // The item layout depends on both screen orientation and paper orientation, so there
            // are four combinations.
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land_paper_port, layoutItemId);
            }
    		
    		// one empty item per page
    		for(int i=0; i<mEvInterface.IGetConfig().nTotalPages; i++)
    			mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
    
    		
            // Sets the adapter, selection and thumbnail requests on the visible list.
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
                onUpdateSlideListForShow(mLSlideList);
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
                onUpdateSlideListForShow(mPSlideList);
        }	
    }
    
    /**
     * Unlike onCreateSlideList, it keeps the rows and only switches item layouts for the current
     * orientation. The adapter is attached to a list that has none.
     */
    private void onUpdateSlideList()
    {
    	
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

            int layoutItemId[] = new int[] {R.id.slide_listitem_view, R.id.slide_listitem_image, R.id.slide_listitem_pagenum, R.id.slide_listitem_ishidepage};
            
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slide_listitem_land_paper_port, layoutItemId);
            }
            
            // Rows are drawn again with the new item layout.
            mSlideDragNDropAdapter.notifyDataSetChanged();

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                if( mLSlideList instanceof SlideDragNDropListView )
                {
                    // The adapter is attached only if the list has none yet.
                    if(mLSlideList.getAdapter() == null)
                        mLSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPSlideList instanceof HorizontalListView )
                {
                    if(mPSlideList.mAdapter == null)
                        mPSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
        }
    }
    
    
    /**
     * Master-mode version of onUpdateSlideList. It uses the five master item ids and the
     * slidemaster layouts.
     */
    private void onUpdateSlideMasterList()
    {
    	
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
    		long jniHandle = 0;
    		if( mEvInterface != null )
    			jniHandle = mEvInterface.getJNIInterfaceHandleValue();

            // Master rows have separate master and layout views.
            int layoutItemId[] = new int[] {R.id.slide_listitem_master_view, R.id.slide_listitem_master_layout_view,
                                            R.id.slide_listitem_image, R.id.slide_listitem_layoutimage, R.id.slide_listitem_pagenum };
            
            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_paper_port, layoutItemId);
            }
            else
            {
                if( mPaperLandMode )
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_land, layoutItemId);
                else
                    mSlideDragNDropAdapter.initResources(jniHandle, R.layout.slidemaster_listitem_land_paper_port, layoutItemId);
            }
            
            mSlideDragNDropAdapter.notifyDataSetChanged();

            if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
            {
                if( mLSlideList instanceof SlideDragNDropListView )
                {
                    if(mLSlideList.getAdapter() == null)
                        mLSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
            else if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
            {
                if( mPSlideList instanceof HorizontalListView )
                {
                    if(mPSlideList.mAdapter == null)
                        mPSlideList.setAdapter(mSlideDragNDropAdapter);
                    ((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
                }
            }
        }
    }
    
    /**
     * Attaches the adapter to listView, selects the engine's current page (zero-based) and
     * requests thumbnails after 250 ms. It does nothing while any required object is null, as
     * during destroy.
     */
    private void onUpdateSlideListForShow(AdapterView<ListAdapter> listView)
    {
    	// mHandler is null after onDestroy.
    	if( listView == null ||  mSlideDragNDropAdapter == null || mEvInterface == null || mHandler == null )
    		return;
    	
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
           // The engine page is one-based, so page 1 becomes row 0.
           mSlideDragNDropAdapter.setSelectedPosition(mEvInterface.IGetConfig().nCurPage-1, false);
           
           
           // Requests again in 250 ms, cancelling older requests.
           mThumbnailRequester.setDrawAllThumbnail(false);
           mThumbnailRequester.request(250);
           
           // The adapter is set again even if already set.
           listView.setAdapter(mSlideDragNDropAdapter);
           
           if( listView instanceof SlideDragNDropListView )
                ((SlideDragNDropListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
           else if( listView instanceof HorizontalListView )
                ((SlideDragNDropHorizontalListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
        }
    }
    
    // attaches the slide master list to the given view
    private void onUpdateSlideMasterList(AdapterView<ListAdapter> listView)
    {
        // Master version: keeps the current selection and requests no thumbnails; master
        // thumbnails are driven by updateSlideMasterList.
        if( listView == null ||  mSlideDragNDropAdapter == null || mEvInterface == null || mHandler == null )
            return;
        
        if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
        {
           // Passes false, the same flag onUpdateSlideListForShow uses.
           mSlideDragNDropAdapter.setSelectedPosition(mSlideDragNDropAdapter.getSelectedPosition(), false);

           listView.setAdapter(mSlideDragNDropAdapter);
           
           if( listView instanceof SlideDragNDropListView )
                ((SlideDragNDropListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
           else if( listView instanceof HorizontalListView )
                ((SlideDragNDropHorizontalListView)listView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
        }
    }
    
    
    // for slide manage
    private void onUpdateSlideListForMovePage()
    {
    	// refresh the slide note text
    	if( mSlideNote.getVisibility() == View.VISIBLE )
    		getSlideNoteString();
    	
    	// When selection and engine page match and the page is unchanged, it returns at once.
    	// Otherwise the selection follows the engine, both lists scroll to it, and a modified page
    	// gets a new thumbnail (master or slide).
    	if( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter )
    	{
    		// Adapter row plus one, to compare with the one-based engine page.
    		int nSeletedPosition = mSlideDragNDropAdapter.getSelectedPosition() + 1;
    		int nCurPageIndex = mEvInterface.IGetConfig().nCurPage;
    		
    		// Same page: only a modified page needs work.
    		if( nSeletedPosition == nCurPageIndex )
    		{
    			if( mIsSlideMasterMode )
    			{
    				// nothing to update when the page is unchanged
    				if( !mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(nCurPageIndex -1), getMasterLayoutIndex(nCurPageIndex-1)) )
    					return;
    			}
    			else
    				if( !mEvInterface.IPageModified_Editor(nCurPageIndex))
    					return;
    		}
    		
    		// Follows the engine page; for example, engine page 5 selects row 4.
    		mSlideDragNDropAdapter.setSelectedPosition(nCurPageIndex -1, true);
    		if( mLSlideManage.getVisibility() == View.VISIBLE )
    			((SlideDragNDropListView)mLSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
    		if( mPSlideManageLayout.getVisibility() == View.VISIBLE )
    		{
    			// Posted so the strip scrolls after its layout pass.
    			mPSlideList.post(new Runnable() {
					
					@Override
					public void run() {
						((SlideDragNDropHorizontalListView)mPSlideList).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
					}
				});
    		}
    		
    		// In master mode only modified master or layout pages restart master thumbnails.
    		if( mIsSlideMasterMode )
    		{
    			// refresh only when the page was modified
    			if( mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(nCurPageIndex -1), getMasterLayoutIndex(nCurPageIndex-1)) )
    			{
    				mChangedInMasterMode = true;
    				updateSlideMasterList();
    			}
    		}
    		else
    		{
		    	// The slide version requests a thumbnail for the modified page at once.
		    	if( mEvInterface.IPageModified_Editor(nCurPageIndex))
		    	{
			    	mThumbnailRequester.setDrawAllThumbnail(false);
			    	mThumbnailRequester.request(0);
		    	}
    		}
    	}
    }
    
    // for slide note 
    private void getSlideNoteString()
    {
        // Reads the current page's note from the engine. Text over 3000 characters is cut, with
        // "..." added in view mode, then shown with the cursor at the end.
        mSlideNoteString = SlideAPI.getInstance().getSlideNoteString(0);

        // Keeps multi-line text input on the field.
        int nInputType = mSlideNoteEditText.getInputType();
        mSlideNoteEditText.setInputType(nInputType | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE );
        // Turned off so the watcher does not cut or toast text set by code.
        mSlideNoteTextWatcher.isKeyboardInput = false;
        
        // For example, 3500 characters become 3000, or 3003 with the view-mode "...".
        if(mSlideNoteString != null && mSlideNoteString.length() > 3000)
        {
            mSlideNoteString = mSlideNoteString.substring(0, 3000);
            if(isViewMode())
            	mSlideNoteString += "...";
        }
        
        // The watcher ignores this setText.
        mSlideNoteEditText.setText(mSlideNoteString);
        // Switched back on so typing is checked again.
        mSlideNoteTextWatcher.isKeyboardInput = true;
        // move the cursor to the end
        if( !TextUtils.isEmpty(mSlideNoteString))
        	mSlideNoteEditText.setSelection(mSlideNoteEditText.getText().length());
    } 
    
    // passes the note to the engine when it was changed
    private void setSlideNoteString()
    {
    	// Writes the editor text to the engine only when it differs from the text last read. A
    	// null baseline counts as "", so an empty editor writes nothing.
    	String str = mSlideNoteEditText.getText().toString();
    	// A null baseline happens when the engine returned null.
    	if( mSlideNoteString == null )
    		mSlideNoteString = "";
    	
    	// modify check
    	if(mSlideNoteString.compareTo(str) != 0)
    	     SlideAPI.getInstance().setSlideNoteString(str);
    	
    	// move the cursor to the end
    	if( !TextUtils.isEmpty(str))
            mSlideNoteEditText.setSelection(str.length());
    }
    
    
    
    /**
     * Edit mode keeps the note editable with only the emoji filter, because setFilters replaces
     * the 3001 limit set just before. View mode applies a length limit and the emoji filter and
     * removes the key listener.
     */
    private void decideSlideNoteEditable()
    {
        if(!this.isViewMode())
        {
            // Applied only while the text is set again below.
            mSlideNoteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3001)});
            if(mSlideNoteString != null)
            	mSlideNoteEditText.setText(mSlideNoteString);
            
            int inputType = mSlideNoteEditText.getInputType();
            mSlideNoteEditText.setInputType(inputType | EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
            // Replaces the filter list. From here on the watcher enforces the 3000 limit.
            mSlideNoteEditText.setFilters(new InputFilter[]{Utils.getEmojiFilter()});
            	
        } 
        
        else
        {
        	// For example, a 3003-character view-mode note raises the limit to 3003, so the "..."
        	// is kept.
        	int nMaxInput = 3000;
            if(mSlideNoteString != null && mSlideNoteString.length() > 3000)
                nMaxInput = mSlideNoteString.length(); 
            // The length filter and the emoji filter apply together.
            mSlideNoteEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(nMaxInput),Utils.getEmojiFilter() });
        	// no key listener: read only
            mSlideNoteEditText.setKeyListener(null);
            mSlideNoteEditText.setText(mSlideNoteString);
        }
    }
    
    /**
     * Opens the note: hides the label on tablets, hides the edit panel, popups, strip and its
     * button, applies the screen mode, sizes the panel, shows it with animation and loads its
     * text.
     */
    private void onShowSlideNote()
    {
        // memo view on tablet 
        if(Utils.isTablet(getActivity()))
            mSlideNoteTextView.setVisibility(View.GONE);
        
    	// hide edit panel
    	mPanelEditMain.hidePanel();
        // close popup menu
        if(mActionBar != null && getScreenView().getGestureProc().getPopupMenuWindow().isShowing())
           getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
        
        // -- close slide manage
        CMLog.i("PPTMainFragment", "***eOnShowIme calling onShowPSlideManage(false)");
        // Hidden without clearing the open preference, so closing the note can bring the strip
        // back.
        onHidePSlideManage(false, false);
        onHideSlideManageOpenButton();

        // Portrait applies 293 now; landscape applies it on the next surface change.
        Configuration nOri = getResources().getConfiguration();
        if( nOri.orientation == Configuration.ORIENTATION_PORTRAIT )
            mEvInterface.ISetScreenMode(293);
        else
            mbScreenModeUpdate = true;
        
        // modify background view size
        onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
        
        // main body slide note height. 
        setSlideNoteBodyHeight(nOri.orientation);
        
        // Message 4 shows the panel with animation.
        mHandler.sendEmptyMessage(4);
        
        // Text and editability are loaded after the panel starts showing.
        getSlideNoteString();

        decideSlideNoteEditable();
    }    
    /**
     * Phones use an activity and tablets a dialog hosted by the document fragment; both return
     * request 65.
     */
    private void onInsertOnlineVideo()
    {
 	   // The check uses the application context.
 	   if(Utils.isPhone(getApplicationContext())){
 	    Intent intent = citrix.android.content.Intent.createObject(getActivity(), InsertOnlineVideoActivity.class);
 	    startActivityForResult(intent, 65);
 	   }
 	   else  
 	   {
 	    //Launching Tablet Popup
 	    Intent intent = citrix.android.content.Intent.createObject(getActivity(), InsertOnlineVideoDialog.class);
 	    // The document fragment is looked up by its container id.
 	    DocumentFragment docFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
 	 
 	    docFragment.onDialogWithIntent(DialogViewType.INSERT_ONLINEVIDEO, intent, 65, "insert_online_video");
 	   } 
  }
    /**
     * Inserts a video object for the address, with the stock video thumbnail as its picture.
     */
    private void insertOnlineVideoToSlide(final String strFullPath)
  {
   Drawable viewResource = getResources().getDrawable(R.drawable.video_thumbnail);
   
   Bitmap bmpImage = (((BitmapDrawable)viewResource).getBitmap());
   
   // The media path is the online address.
   mEvInterface.IMediaInsert(null, bmpImage, 0, 0, false, strFullPath, true, false);
  }
    
    /**
     * Hands the address to any app that can view a video URI.
     */
    private void onPlayOnlineVideo(final String strFullPath)
  { 
   Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW);
   
   citrix.android.content.Intent.setDataAndType(intent, Uri.parse(strFullPath), "video/*");
   
   startActivity(intent);
  }
    
    /**
     * Closes an open note with animation, saves its text and hides the keyboard. It returns
     * whether it was open; onBackPressed uses that.
     */
    private boolean onHideSlideNote()
    {
        if(mSlideNote.getVisibility() == View.VISIBLE )
        {
            // To Fit Screen
            mbScreenModeUpdate = true;
            
            // The listener sets GONE after the animation ends.
            mPanelHideAnimation.setAnimationListener(mSlideNoteHideListener);
            mSlideNote.startAnimation(mPanelHideAnimation);
            
            // set slide note 
            setSlideNoteString();
            hideIme();
            // Tells the caller a note was closed.
            return true;
        }
        
        return false;
    }

    /**
     * Forces the keyboard closed through ImmManager.
     */
    private void hideIme()
    {
        ImmManager imm = new ImmManager(getActivity());
        imm.hideForcedIme();
    }
    // ------------------------------------------------------------------------
    // PPTMainFunction
    // ------------------------------------------------------------------------


    @Override
    public boolean getContinuMode()
    {
        // Continuous mode is reported only in portrait.
        return getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? false : mbContinueMode;
    }
    
    /**
     * Focuses the slide-show button of the current orientation.
     */
    @Override
    public void getSlideshowFocus()
    {
        if(getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            mSlideShowBtn_portrait.requestFocus();
        else
            mSlideShowBtn_landscape.requestFocus();
        
    }

    /**
     * True when the adapter's last row is selected.
     */
    @Override
    public boolean getLastThumbnail()
    {
        return  mSlideDragNDropAdapter instanceof SlideDragNDropAdapter && 
                ( (mSlideDragNDropAdapter.getCount() - 1) == mSlideDragNDropAdapter.getSelectedPosition());
    }
    
    
    /**
     * Only in portrait: toggles between 292 (continuous) and 293 and records the choice. Landscape
     * is ignored.
     */
    private void onChangeScreenMode()
    {
        // Landscape calls change nothing.
        if( getOrientation() == Configuration.ORIENTATION_PORTRAIT )
        {
            if(mbContinueMode)
            {
                mEvInterface.ISetScreenMode(293);
                mbContinueMode = false;
            }
            else
            {
                mEvInterface.ISetScreenMode(292);
                mbContinueMode =  true;
            }
        }
    }
    
    /**
     * Toggles smart guides in the engine and saves the new value.
     */
    private void onSmartGuides()
    {
        mbSmartGuides = !mbSmartGuides;
        mEvInterface.ISetGuides(mbSmartGuides);
        
        // update smart guides preference
        setSmartGuidesPreference();
    }
    
    /**
     * The engine takes a hide flag, so showing paths passes false.
     */
    private void onAnimationPath()
    {
        mbSlideAniPath = !mbSlideAniPath;
        // For example, mbSlideAniPath true sends hide false.
        mEvInterface.ISetPathAnimationHide(!mbSlideAniPath, 0);
        
        // set animation path preference
        setAnimationPathPreference();
    }
    
    /**
     * Applies the loaded smart-guide value.
     */
    private void setSmartGuides()
    {
        mEvInterface.ISetGuides(mbSmartGuides);
    }


    /**
     * Called after load: both values are read from preferences.
     */
    private void getViewSettingPreference() {
        getSmartGuidesPreference();
        getAnimationPathPreference();
    }

    /**
     * Only smart guides are sent to the engine here.
     */
    private void setViewSettingPreferenceToEngine() {
        setSmartGuides();            // Smart Guides
    }

    /**
     * Default true.
     */
    private void getSmartGuidesPreference() {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        mbSmartGuides = pref.getBoolean("preferences_smartguide", true);
    }

    /**
     * Writes asynchronously with apply().
     */
    private void setSmartGuidesPreference() {
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("preferences_smartguide", mbSmartGuides);
        // apply() saves in the background.
        edit.apply();
    }

    /**
     * Default false.
     */
    private void getAnimationPathPreference() {
        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        mbSlideAniPath = pref.getBoolean("preferences_slide_path", false);
    }

    /**
     * Same file as the smart-guide setting.
     */
    private void setAnimationPathPreference() {

        SharedPreferences pref = getSharedPreferences("viewsetting_preferences", 0);
        SharedPreferences.Editor edit = pref.edit();

        edit.putBoolean("preferences_slide_path", mbSlideAniPath);
        edit.apply();
    }

    /**
     * Applies the path setting after 500 ms; it checks mEvInterface first.
     */
    private void setAnimationPath() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mEvInterface != null)
                    mEvInterface.ISetPathAnimationHide(!mbSlideAniPath, 0);
            }
        }, 500);
    }

    /**
     * Memo settings are handled by MemoAPI.
     */
    private void onSetMemoSetting() {
        MemoAPI.getInstance().setMemoSetting();
    }


    /**
     * Opens view settings with the current memo, smart-guide, spell-check and path states checked.
     * The result returns through mDlgHandler as message 48.
     */
    private void onOpenViewDlg() {
        // 48 is the dialog id and also the message code checked in pptDlgHandleMessage.
        ViewSettEventDlg settingDlg = DlgFactory.getInstance().createViewSettDlg(this, 48);
        settingDlg.setDefaultChecked("MEMO", MemoAPI.getInstance().isShowMemo());
        settingDlg.setDefaultChecked("SMART_GUIDE", mbSmartGuides);
        settingDlg.setDefaultChecked("SPELL_CHECK", mbSpellCheck);
        settingDlg.setDefaultChecked("ANI_PATH", mbSlideAniPath);

        // Dialog results come back as messages.
        settingDlg.setEventHandler(this.mDlgHandler);

        settingDlg.show();
    }

    /**
     * Applies view-settings changes. Each setting is toggled only when the dialog value differs
     * from the current state.
     */
    public void pptDlgHandleMessage(final Message msg) {

        if (msg.what == 48) {
            Bundle bundle = msg.getData();

            // Bundle.getBoolean gives false for a missing key, and autoboxing never yields null,
            // so every Boolean here is non-null.
            Boolean bSingleSlideView = bundle.getBoolean("SINGLE_SLIDE_VIEW");
            boolean bIsContinueMode = false;
            // Continuous mode is the opposite of single-slide view. For example, SINGLE_SLIDE_VIEW
            // false gives continuous true, which toggles when mbContinueMode is false.
            if (bundle.containsKey("SINGLE_SLIDE_VIEW")) {
                bIsContinueMode = !bSingleSlideView;
            }

            // A missing key reads as false, which can switch a setting off.
            Boolean bSmartGuideMode = bundle.getBoolean("SMART_GUIDE");
            Boolean bSpellCheckMode = bundle.getBoolean("SPELL_CHECK");
            Boolean bMemoVisible = bundle.getBoolean("MEMO");
            Boolean bAniPathMode = bundle.getBoolean("ANI_PATH");

            // Event 8 toggles memo display.
            if(bMemoVisible != null && MemoAPI.getInstance().isShowMemo() != bMemoVisible) {
                onActionBarEvent(8);
            }

            // onChangeScreenMode does nothing in landscape.
            if(null != bSingleSlideView && this.mbContinueMode != bIsContinueMode) {
                this.onChangeScreenMode();
            }

            if(null != bSmartGuideMode && this.mbSmartGuides != bSmartGuideMode) {
                this.onSmartGuides();
            }

            if(null != bSpellCheckMode && this.mbSpellCheck != bSpellCheckMode) {
                this.onSpellCheck();
            }

            if(null != bAniPathMode && this.mbSlideAniPath != bAniPathMode) {
                onAnimationPath();
            }
        }
    }

    /**
     * Handles fragment message ids. Handled ones return 1. Id 45 returns 0 when the adapter has
     * not changed, 67 returns video status or 0, and 68 returns 1 or 0 from the play result.
     */
    @Override
    public int onActivityMsgProc(int msgId, int param1, int param2, int param3, int param4, Object obj) {
        switch (msgId) {
            // 5 is the surface change. In portrait it also applies a pending screen mode: 293
            // while the note is open, otherwise 292 or 293 from continuous mode.
            case 5:
                onSurfaceChanged(param1, param2, param3, param4);
                // The same logic as prepareChangeScreen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && mbScreenModeUpdate) {
                    mbScreenModeUpdate = false;
                    if (mSlideNote.getVisibility() == View.VISIBLE) {
                        mEvInterface.ISetScreenMode(293);
                    } else {
                        mEvInterface.ISetScreenMode(mbContinueMode ? 292 : 293);
                    }
                }
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                // The strip is laid out again after this message is handled.
                if (mPSlideManageLayout.getVisibility() == View.VISIBLE) {
                    mPSlideManageLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mPSlideManageLayout.requestLayout();
                        }
                    });
                }
                break;

            // Hides the note, memo edit panel and popup menu. Builds without fragments also hide
            // the strip and its button.
            case 9:
                onHideSlideNote();
                // Fragment builds keep the strip.
                if (!CMModelDefine.B.USE_FRAGMENT()) {
                    onHideSlideManageOnShowIme();
                }
                this.mPanelEditMain.hidePanel();

                if (this.mActionBar != null) {
                    this.getScreenView().setChangekeyboradtoPanel(true);

                    if (this.getScreenView().getGestureProc().getPopupMenuWindow().isShowing()) {
                        this.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
                    }
                }
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                break;

            // 12 runs onBeforeSurfaceChanged, then the base class.
            case 12:
                onBeforeSurfaceChanged(param1, param2, param3, param4);
                super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                break;

            // 15 closes the note and shows the memo type given in obj.
            case 15:
                onHideSlideNote();
                onShowMemoView((Integer) obj);
                break;

            // param1 0 disables drag, select, move and the strip buttons on both lists, then calls
            // the base class. Any other value enables them again without calling it.
            // PreOnCoreNotify 7 enables them the same way.
            case 41:
                if (param1 == 0) {
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setDragNDropEnable(false);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideSelectEnable(false);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideMoveEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setDragNDropEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideSelectEnable(false);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideMoveEnable(false);
                    mSlideShowBtn_portrait.setEnabled(false);
                    mAddSlideBtn_portrait.setEnabled(false);
                    mSlideShowBtn_landscape.setEnabled(false);
                    mAddSlideBtn_landscape.setEnabled(false);
                    // Only the disable path goes to the base class.
                    super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);
                } else {
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setDragNDropEnable(true);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideSelectEnable(true);
                    ((SlideDragNDropHorizontalListView) this.mPSlideList).setSlideMoveEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setDragNDropEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideSelectEnable(true);
                    ((SlideDragNDropListView) this.mLSlideList).setSlideMoveEnable(true);
                    mSlideShowBtn_portrait.setEnabled(true);
                    mAddSlideBtn_portrait.setEnabled(true);
                    mSlideShowBtn_landscape.setEnabled(true);
                    mAddSlideBtn_landscape.setEnabled(true);
                }
                break;

            // For 45, 0 means nothing to redraw; otherwise it falls through to return 1.
            case 45:
                if (this.mSlideDragNDropAdapter instanceof SlideDragNDropAdapter) {
                    if (!this.mSlideDragNDropAdapter.isChangedDataSet()) {
                        return 0;
                    }
                }
                break;

            // Portrait only: with a pen mode active, the view is laid out again and loses focus.
            // Without one, this happens only when not in find mode and the action bar exists.
            case 49:
                if (this.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
                    // The three pen modes skip the find check.
                    if (this.getActionMode() != PhBaseDefine.PhActionMode.PEN_DRAW
                            && this.getActionMode() != PhBaseDefine.PhActionMode.PEN_HIGHLIGHT
                            && this.getActionMode() != PhBaseDefine.PhActionMode.PEN_RULER) {
                        if (this.getActionMode() != PhBaseDefine.PhActionMode.FIND && mActionBar != null) {
                            mView.requestLayout();
                            mView.clearFocus();
                        }
                    } else {
                        mView.requestLayout();
                        mView.clearFocus();
                    }
                }
                break;

            case 53:
                onSlideAnimationAddActivity();
                break;

            case 54:
                this.onHideMemoView();
                break;

            case 61:
                onSlideAnimationActivity();
                break;

            // 67 reads video status, or 0 without a video manager.
            case 67:
                if (getVideoManager() != null) {
                    return getVideoManager().getVideoStatus();
                }
                return 0;

            // 68 plays page param1, object param2.
            case 68: {
                return onPlayVideo(param1, param2) ? 1 : 0;
            }

            // 69 sets the video status from obj.
            case 69:
                if (getVideoManager() != null) {
                    getVideoManager().setVideoStatus((Integer) obj);
                }
                break;
            default:
                return super.onActivityMsgProc(msgId, param1, param2, param3, param4, obj);

        }

        // Handled ids break here and return 1.
        return 1;
    }

    /**
     * Hides the open button and the strip without clearing the open preference.
     */
    protected void onHideSlideManageOnShowIme() {
        this.onHideSlideManageOpenButton();              // SLIDE MANAGE 열기 Button 처리
        CMLog.i("PPTMainFragment", "***eOnShowIme calling onShowPSlideManage(false)");
        this.onHidePSlideManage(false, false);
    }

    /**
     * Shows the active memo. In landscape it first hides the keyboard and waits 300 ms. The text
     * field is editable, with the keyboard shown, only outside view mode.
     */
    private void onShowMemoView(final int memoType) {
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.onHidePSlideManage(false, false);
        }
        this.onClearTextContentPanel();
        // -1 means no memo is selected, so nothing is shown.
        this.mMemoId = MemoAPI.getInstance().getMemoId();
        if (this.mMemoId != -1) {

            // The delay gives the keyboard time to close.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                EvUtil.hideIme(getActivity(), mView.getWindowToken());
                // Runs on the main thread's Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMemoManager.show();
                        mMemoManager.setActiveMemoId(mMemoId, memoType);
                        mMemoManager.setTextEnabled(!isViewMode());
                        if(!isViewMode())EvUtil.showIme(mTextContentPanel, getScreenView());
                    }
                }, 300);
            } else {
                this.mMemoManager.show();
                this.mMemoManager.setActiveMemoId(this.mMemoId, memoType);
                this.mMemoManager.setTextEnabled(!isViewMode());
                if(!isViewMode())EvUtil.showIme(mTextContentPanel, getScreenView());
            }
        }
    }


    /**
     * Returns true if a visible memo was hidden.
     */
    private boolean onHideMemoView() {
        if (this.mMemoManager != null && this.mMemoManager.isShown()) {
            this.mMemoManager.hide();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Memo panel hiding is the only text panel cleared here.
     */
    private boolean onClearTextContentPanel() {
        return onHideMemoView();
    }

    /**
     * Back closes the first open thing in order: master mode without edit panel, video, thumbnail
     * popup, gesture popup, layout popup, note, memo. Only if none applies does the base handle
     * it.
     */
    @Override
    public void onBackPressed() {
        // Leaves master mode through the action bar.
        if(mIsSlideMasterMode && !mPanelEditMain.isShown()) {
            this.mActionBar.onCommand(ActionBarDefine.ActionBarCmd.HIDE_SLIDEMASTER);
        } else if (this.onVideoBackPressed()) {

        } else if (this.mPopupMenu != null) {
            this.mPopupMenu.dismiss();
            this.mbDismissPopup = false;
        } else if (this.getScreenView().getGestureProc().getPopupMenuWindow().isShowing() == true) {
            this.getScreenView().getGestureProc().getPopupMenuWindow().dismissAll();
        } else if (this.mPopupLayout != null) {
            this.mPopupLayout.dismiss();
            this.mbDismissPopup = false;
        } else if (this.onHideSlideNote()) {
            // close slide NOTE
            if (CMModelDefine.B.USE_FRAGMENT() && this.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                // Closing the note brings back the strip in fragment builds in portrait when it is
                // marked open.
                if (this.mbPSlideMangeOpen == true) {
                    this.onShowPSlideManage();
                }
            }
        } else if (this.onClearTextContentPanel()) {

        } else {
            // Nothing else was open.
            super.onBackPressed();
        }

    }


    /**
     * Lets the user choose where the show plays: row 0 starts the normal show and row 1 the
     * external one. Unless an allocate-page range is pending, the range is reset to full first.
     */
    public void showSlideShowSettingsDialog(final int nPage) {
        final SlideShowSettingsAdapter mAdapter = new SlideShowSettingsAdapter(getActivity());
        PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_show);
        // No row is preselected.
        mAlertDialog_Main.setSingleChoiceItems(mAdapter, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // A pending allocated range is kept once and then cleared.
                    if(!mIsSlideShowAllocatePage)
                        setSlideShowRange(-1, -1);
                    mIsSlideShowAllocatePage = false;
                    onSlideShowStart(nPage);
                } else {
                    if(!mIsSlideShowAllocatePage)
                        setSlideShowRange(-1, -1);
                    mIsSlideShowAllocatePage = false;
                    // The external show starts only if the display is still attached.
                    if (mExternalDisplayManager.hasExternalDisplay()) {
                        onSlideShowExternalDisplayActivity(nPage);
                    }
                }
                m_SlideShowSettingsDialog.dismiss();
            }
        });

        mAlertDialog_Main.setNegativeButton(R.string.cm_btn_cancel, null);
        // Kept so message 3 can close it.
        m_SlideShowSettingsDialog = mAlertDialog_Main.show();
        m_SlideShowSettingsDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Master layout elements as five checkboxes. The engine value is a bit mask, one bit per row:
     * 1 title, 2 text, 4 date, 8 slide number, 0x10 footer. Each click sends the whole new mask at
     * once.
     */
    private void showMasterLayoutDialog() {
        final CharSequence[] items =
                {getString(R.string.fm_property_item_title),
                        getString(R.string.dm_text),
                        getString(R.string.po_menu_item_sort_date),
                        getString(R.string.dm_slide_number),
                        getString(R.string.dm_page_footer)};

        // For example, 0x15 checks rows 0, 2 and 4.
        final int nPPTMasterPageElement = mEvInterface.IGetPPTMasterPageElement();
        final boolean checkedItems[] = new boolean[5];

        // one bit per master element, in the order of items
        if ((nPPTMasterPageElement & 1) == 1)
            checkedItems[0] = true;

        // Bit 2 is row 1.
        if ((nPPTMasterPageElement & 2) == 2) checkedItems[1] = true;

        if ((nPPTMasterPageElement & 4) == 4)
            checkedItems[2] = true;

        if ((nPPTMasterPageElement & 8) == 8)
            checkedItems[3] = true;

        if ((nPPTMasterPageElement & 0x10) == 0x10)
            checkedItems[4] = true;

        final PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_master_layout);
        // Every toggle is applied at once, so OK and Cancel, which have no listener, do not undo
        // it.
        mAlertDialog_Main.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                checkedItems[which] = isChecked;

                // Rebuilt from all five checkboxes, not just the clicked one.
                int nPPTMasterPageElement = 0;

                if (checkedItems[0])
                    nPPTMasterPageElement = nPPTMasterPageElement | 1;
                if (checkedItems[1]) nPPTMasterPageElement = nPPTMasterPageElement | 2;
                if (checkedItems[2]) nPPTMasterPageElement = nPPTMasterPageElement | 4;
                if (checkedItems[3])
                    nPPTMasterPageElement = nPPTMasterPageElement | 8;
                if (checkedItems[4]) nPPTMasterPageElement = nPPTMasterPageElement | 0x10;
                // For example, title and footer checked gives 1 | 0x10 = 17.
                SlideManagerAPI.getInstance().masterSlideElementInsert(nPPTMasterPageElement);
            }
        });

        // Both buttons only close the dialog.
        mAlertDialog_Main.setPositiveButton(R.string.cm_btn_ok, null);
        mAlertDialog_Main.setNegativeButton(R.string.cm_btn_cancel, null);
        mAlertDialog_Main.show();
    }

    /**
     * The row picked is sent as the message code to mMasterHandler, which inserts that placeholder
     * type.
     */
    private void showObjectInsertDialog() {
        final CharSequence[] items =
                {
                        getString(R.string.dm_content),
                        getString(R.string.dm_content_port),
                        getString(R.string.dm_text),
                        getString(R.string.dm_text_port),
                        getString(R.string.slide_ani_frame_picture)
                };

        final PhAlertDialog.Builder mAlertDialog_Main = new PhAlertDialog.Builder(getActivity(), PhAlertDialog.getAlertDialogTheme());

        mAlertDialog_Main.setTitle(R.string.dm_slide_master_object_insert);
        mAlertDialog_Main.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Row index 0 to 4 matches the first five MASTER_LAYOUT_FRAME values.
                mMasterHandler.sendEmptyMessage(which);
            }
        });

        mAlertDialog_Main.show();
    }

    /**
     * Codes 0 to 4 become placeholder types of the same number; others are ignored.
     */
    public void pptMasterHandleMessage(Message msg) {
        int type;

        switch (msg.what) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            default:
                return;
        }

        // A 200x200 box centered horizontally with its top 200 above the middle. For example,
        // 1080x1920 gives x 440 and y 760.
        mEvInterface.ISetInsertPlaceHolderType(type, mView.getWidth()/2 - 100, mView.getHeight()/2 - 200, 200, 200);
    }

    /**
     * Plays a video object. Online videos go to an external viewer and report true. Local videos
     * play in the video frame only when it is idle (status 0), and report whether playback
     * started.
     */
    public boolean onPlayVideo(int nPage, int nObjectId) {
        // Under one B2BConfig.COMPANY setting, a memory-opened document shows a toast and reports
        // true without playing.
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.FASOO &&
                InterfaceManager.getInstance().isMemoryOpen()) {
            ToastManager.INSTANCE.onMessage(getActivity(), getString(R.string.string_not_support_playing_video));
            return true;
        }

        // The engine gives the online address.
        if (exEvInterface.isOnlineVideoContent()) {
            boolean isUserWebVideo = B2BConfig.USE_VideoPlayInMemoryOpen();
            onPlayOnlineVideo(mEvInterface.IGetVideoPath(isUserWebVideo));
        } else {
            // The frame is looked up the first time it is needed.
            if(mVideoFrameLayout == null){
                mVideoFrameLayout = (VideoFrameLayout) findViewById(R.id.video_framelayout);
            }
            mVideoFrameLayout.setFragment(this);
            boolean bRet = false;
            // A status other than 0 means a video is already active, and false is returned.
            if (mVideoFrameLayout.getVideoStatus() == 0) {
                mVideoFrameLayout.setRepeatition(exEvInterface.getVideoRepeatValue());
                bRet = mVideoFrameLayout.onPlayVideo(nPage, nObjectId);
            }

            // Local play reports its own result.
            return bRet;
        }

        return true;
    }

    /**
     * Statuses 0 and 1 count as not playing. It returns true only when it stopped something.
     */
    @Override
    public boolean onStopVideo() {
        if(mVideoFrameLayout == null){
            return false;
        }
        CMLog.e("PPTMainFragment", "mVideoFrameLayout.getVideoStatus() " + mVideoFrameLayout.getVideoStatus() );
        // Any other status stops playback.
        if (mVideoFrameLayout.getVideoStatus() != 0 && mVideoFrameLayout.getVideoStatus() != 1) {
            mVideoFrameLayout.onStopVideo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Like onStopVideo, but the frame keeps its controls.
     */
    public boolean onStopVideoWithOutRemoveCtrl(){
        if(mVideoFrameLayout == null){
            return false;
        }
        CMLog.e("PPTMainFragment", "mVideoFrameLayout.getVideoStatus() " + mVideoFrameLayout.getVideoStatus() );
        if (mVideoFrameLayout.getVideoStatus() != 0 && mVideoFrameLayout.getVideoStatus() != 1) {
            mVideoFrameLayout.onStopVideoWithOutRemoveCtrl();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stopping the video on back restores the document-modified flag the frame saved before
     * playback.
     */
    public boolean onVideoBackPressed() {
        if (this.onStopVideo()) {
            // Keeps playback from marking the document changed.
            mEvInterface.ISetForceDocumentModified(mVideoFrameLayout.m_bBackupDocModifiedFlag);
            return true;
        } else {
            return false;
        }
    }


    /**
     * Consumes one ACTION_DOWN while mbDismissPopup is set and the thumbnail popup is showing, and
     * clears the flag. Other events pass to the base class.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only press events are checked.
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.mbDismissPopup) {
            if (this.mPopupMenu != null && this.mPopupMenu.isShowing() == true) {
                this.mbDismissPopup = false;
                return true;
            }
        }

        return super.dispatchTouchEvent(event);
    }
    /**
     * Quality value passed to every ISlideObjStartEx call.
     */
    public static float THUMBNAIL_QUALITY = 0.4f;

    /**
     * Buttons of the newest slide-show start popup.
     */
    protected Button startFirstPage;
    protected Button startCurrentPage;
    protected Button startAllocatePage;
    
    /*************************************************************************
    *
    *   TODO: overridden/implemented functions..
    *   
    *************************************************************************/  
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) 
    {
        // On idle, the requester for the current mode is restarted: master at once, slides after
        // 250 ms.
        CMLog.d("PPTMainFragment", "onScrollStateChanged scrollState:" + scrollState);
        
        mListScrollState = scrollState;
        
        // Thumbnail requests resume only on idle.
        if(mListScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            // Master mode uses the master requester.
            if(isMasterMode())
            {
                mMasterThumbnailRequester.removeAllMessage();
                mMasterThumbnailRequester.request();
            }
            else
            {
                mThumbnailRequester.removeAllMessage();
                mThumbnailRequester.request(250);
            }
        }
    }

    /**
     * Returns the portrait strip if visible, else the landscape list if visible and of the drag
     * type, else null.
     */
    private AdapterView<ListAdapter> getVisibleSlideList()
    {
        AdapterView<ListAdapter> slideList = null;
        // Portrait is checked first.
        if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
        {
            slideList = mPSlideList;
        }
        else if(mLSlideManage.getVisibility() == View.VISIBLE)
        {
            if(mLSlideList instanceof SlideDragNDropListView)
                slideList = mLSlideList;
        }
        
        return slideList;
    }
    
    /**
     * Scans every row of the visible list from mLatestModifyCheckPageIndex. It returns the
     * one-based page of the first row without an image or with a modified page, or 0 when all are
     * done, resetting the scan.
     */
    private int getHaveToDrawingPageCount()
    {
        AdapterView<ListAdapter> slideList = getVisibleSlideList();
        
        if(slideList != null)
        {
            // Resumes where the last hit was.
            int i = mLatestModifyCheckPageIndex;
            while(i < slideList.getCount())
            {
                SlideDragNDropListItem listItem = (SlideDragNDropListItem)slideList.getItemAtPosition(i);
                if(listItem != null)
                {
                    // For example, rows 0 to 2 have images and row 3 has none: 4 is returned and
                    // the next scan starts at 3.
                    if(listItem.getExistImage() == false)
                    {
                        mLatestModifyCheckPageIndex = i;
                        return i + 1;
                    }
                    
                    // The engine page is one-based.
                    if(mEvInterface.IPageModified_Editor(i + 1))
                    {
                        mLatestModifyCheckPageIndex = i;
                        return i + 1;
                    }                
                }
                ++i;
            }
        }        
        // A full pass found nothing, so the next scan starts at row 0.
        mLatestModifyCheckPageIndex = 0;
        return 0;
    }
    
    /**
     * Like getHaveToDrawingPageCount, but only over visible rows, from the first each time. In
     * master mode a row also qualifies if its master layout page is modified.
     */
    private int getHaveToDrawingPageCountInViewRect()
    {
        AdapterView<ListAdapter> slideList = getVisibleSlideList();
        if(slideList != null)
        {
            // Visible rows only; for example, rows 5 to 9 give pages 6 to 10.
            int listStartIndex = slideList.getFirstVisiblePosition();
            int listEndIndex = slideList.getLastVisiblePosition();
                
            for(int i = listStartIndex; i <= listEndIndex; ++i)
            {
                SlideDragNDropListItem listItem = (SlideDragNDropListItem)slideList.getItemAtPosition(i);
                // The master check is outside the null test, so it also runs for a null row.
                if((listItem != null && ((listItem.getExistImage() == false) 
                        || (mIsSlideMasterMode == false && mEvInterface.IPageModified_Editor(i + 1))))
                        || (mIsSlideMasterMode == true && mEvInterface.IIsMasterLayoutPageModified(getMasterIndex(i),getMasterLayoutIndex(i)) == true))
                    
                {
                    return i + 1;
                }
            }
        }
        return 0;        
    }
    
    /**
     * Decides whether a thumbnail request may go to the engine now. It refuses during crop,
     * gestures, scrolling, flicking, list scrolling without a layout popup, callIds 276 to 279,
     * and content search.
     */
    public boolean canRequestThumbnail()
    {        
        // No adapter or crop mode means no request.
        if(mSlideDragNDropAdapter == null || getActionMode() == PhBaseDefine.PhActionMode.CROP)
            return false;
        
        // An active gesture or fling also blocks it.
        if(mView.getGestureProc().getGestureEvent() != CommonGesture.GestureEvent.NONE || mbScrolling || mbFlicking)
            return false;        
        
        // A list still scrolling blocks it, unless a layout popup needs its images.
        if(mListScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
        {
            if(isSlideLayoutPopupVisible() == false)
                return false;
        }
        //16進数
        CMLog.d("SLIDE_THUMB", "mView.mCallBackID " + mCallPPTBackID + " HexString = " + Integer.toHexString(mCallPPTBackID));
        // The last draw callId decides the rest.
        switch(mCallPPTBackID)            
        {
        // These four always wait.
        case 276:           
        case 277:
        case 278:
        case 279:
            
            return false;
            
        // 538 and 542 ask the engine for the current page directly and return false, so the
        // handler retries 100 ms later.
        case 538:
        case 542:
            
            if(mEvInterface != null)
                mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY, mEvInterface.IGetConfig().nCurPage);
            return false;
            
        // Any other callId is allowed unless a content search is running.
        default:
            return !mIsContentSearch;
        }
    }
    
    /**
     * Visible-row scan, only when the adapter's data changed; otherwise 0.
     */
    public int getVisibleSlideImage()
    {
        if(mSlideDragNDropAdapter.isChangedDataSet())
        {
            return getHaveToDrawingPageCountInViewRect();            
        }
        return 0;
    }
    
    /**
     * Whole-list scan, only when data changed.
     */
    public int getInvisibleSlideImage()
    {
        if(mSlideDragNDropAdapter.isChangedDataSet())
        {
            return getHaveToDrawingPageCount();
        }
        return 0;        
    }  
    
    /**
     * Stops video, then toggles the portrait strip. Hiding tells the engine it gets the strip's
     * height back. Showing puts a copy of the current page over the view until the strip is shown
     * on the next loop, so the resize does not blank it.
     */
    public void onClickSlideManageOpenCloseBtn(View v)
    {
        onStopVideo();
        // Visible strip: hide with animation.
        if(mPSlideManageLayout.getVisibility() == View.VISIBLE)
        {
            CMLog.i("PPTMainFragment", "***onClickSlideManageOpenCloseBtn calling onShowPSlideManage(true)");
            
            // Landscape sends 1, portrait 0.
            int config = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
            int mLastScreenViewWidth = getScreenView().getBitmapWidth();
            // For example, a 1500 px bitmap plus a 300 px strip sends 1800.
            int mLastScreenViewHeight = getScreenView().getBitmapHeight() + mPSlideManageLayout.getHeight();
            mEvInterface.IChangeScreen( config, mLastScreenViewWidth, mLastScreenViewHeight,0);
            onHidePSlideManage(true, true);
        }
        else
        {
            CMLog.i("PPTMainFragment", "***OnActionBarEvent calling onShowPSlideManage()");
            // The strip and the edit panel are not both shown.
            if ( mPanelEditMain.isShown() == true) {
                mPanelEditMain.hidePanel();
            }
			// Image view that holds the snapshot while the layout changes.
			ImageView dummyImg = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
			
			Bitmap postBitmap = null;
			Bitmap tempBitmap = null;
			// The view's bitmap is read under mView.mSyncObject and copied.
			synchronized(mView.mSyncObject)
			{
				tempBitmap = mView.getPrivateBitmap();
				if(tempBitmap != null && !tempBitmap.isRecycled())
				{
					postBitmap = Bitmap.createBitmap(tempBitmap);
				}
			}
			
			// A recycled or missing bitmap means no snapshot.
			if(postBitmap != null)
			{
				dummyImg.setImageBitmap(postBitmap);
				dummyImg.setScaleType(ImageView.ScaleType.MATRIX);
				dummyImg.setVisibility(View.VISIBLE);
			}
			
			// Final copy for the posted runnable.
			final Bitmap postBitmap2 = postBitmap;
            // Runs after the current layout: the strip is shown, the snapshot hidden and its copy
            // recycled.
            mHandler.post(new Runnable()
            {                
                @Override
                public void run()
                {
					onShowPSlideManage();
					
					ImageView dummyImg = (ImageView)findViewById(R.id.EvBaseView_dummy_imgview);
					if(dummyImg != null)
						dummyImg.setVisibility(View.GONE);
					
					if(postBitmap2 != null)
						postBitmap2.recycle();
                }
            });
        }
    }

    /**
     * Toggles the start-page popup: first page, current page or range. The popup sits above the
     * portrait button, right-aligned, or right of the landscape button, bottom-aligned.
     */
    public void onClickSlideShow(View v)
    {
        if(mActionBar.isChildShowing())
            mActionBar.hideChild();
        
        onStopVideo();
        
        // A second tap closes it and arms the touch-swallow flag.
        if ( mPopupMenu != null && mPopupMenu.isShowing() )
        {
            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = true;
        }
        else
        {
            // New popup each time.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
            View popupView = inflater.inflate( R.layout.slide_show_start_page_popup, null );
            mPopupMenu =  new PopupWindow( popupView );
            mPopupMenu.setBackgroundDrawable( getResources().getDrawable(R.drawable.popover_bg) );
            mPopupMenu.setOutsideTouchable(true);
            // Clears both buttons' selected look and the slot.
            mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mSlideShowBtn_landscape.setSelected(false);
                    mSlideShowBtn_portrait.setSelected(false);

                    mPopupMenu = null;
                    mbDismissPopup = true;
                }
            });

            startFirstPage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_first_page);
            startCurrentPage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_current_page);
            startAllocatePage = (Button)citrix.android.view.View.findViewById(popupView, R.id.slide_show_start_allocate_page);
            startFirstPage.setSingleLine();
            startCurrentPage.setSingleLine();
            startAllocatePage.setSingleLine();
            
            // Measured unconstrained, so its own size decides the popup size.
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = popupView.getMeasuredWidth();
            int h = popupView.getMeasuredHeight();
            
            // The popup size adds the background's padding.
            Rect padding = new Rect();
            mPopupMenu.getBackground().getPadding(padding);
            
            // For example, 300 px content with 12 px padding each side is 324 px wide.
            final int xOffset = padding.left + w + padding.right;
            final int yOffset = padding.top + h + padding.bottom;
            
            mPopupMenu.setWidth(xOffset);
            mPopupMenu.setHeight(yOffset);

            // First page: the full range and page 0, with the external dialog if one is attached.
            startFirstPage.setOnClickListener(new View.OnClickListener() {                
                @Override
                public void onClick(View v)
                {
                    mPopupMenu.dismiss();
                    
                    // The external path asks where to play.
                    if(mExternalDisplayManager.hasExternalDisplay())
                    {                        
                        setSlideShowRange(-1, -1);
                        showSlideShowSettingsDialog(0);
                    }
                    else
                    {
                        setSlideShowRange(-1, -1);
                        onSlideShowStart(0);
                    }
                }
            });
            
            // Current page: the full range, starting at the engine's one-based page.
            startCurrentPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mPopupMenu.dismiss();
                    
                    if(mExternalDisplayManager.hasExternalDisplay())
                    {
                        setSlideShowRange(-1, -1);
                        showSlideShowSettingsDialog(mEvInterface.IGetConfig().nCurPage);
                    }
                    else
                    {
                        setSlideShowRange(-1, -1);
                        onSlideShowStart(mEvInterface.IGetConfig().nCurPage);
                    }      
                }
            });
            
            // Range: allocate page, then request 66.
            startAllocatePage.setOnClickListener( new View.OnClickListener()
            {
                
                @Override
                public void onClick( View v )
                {
                    mPopupMenu.dismiss();
                    onPageAllocateActivity();
                }
            } );
            
            // Button position in the window.
            int[] location = new int[2];
            v.getLocationInWindow(location);
            
            // Portrait: x = button x + width - popup width, y = button y - popup height - 10 dp.
            if(this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
            {                
                mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, 
                        location[0] + v.getWidth() - w, location[1] - h - Utils.dipToPixel(PPTMainFragment.this, 10.0f));    
                mSlideShowBtn_portrait.setSelected(true);
            }
            else
            {                
                // Landscape: just right of the button, bottom-aligned with it.
                mPopupMenu.showAtLocation(popupView, Gravity.TOP|Gravity.LEFT, 
                        location[0] + v.getWidth(), location[1] + v.getHeight() - h);
                mSlideShowBtn_landscape.setSelected(true);
            }
            
            // isHoveringOn always returns true here, so the hook runs after each show.
            if(isHoveringOn())
                setOnHover();
        }
    }   
    
    /**
     * Opens the add-slide popup: one titled layout grid per slide master. Tapping a layout adds a
     * slide after the selected one. A second tap closes it. Only extension types 5 and 6 without a
     * password are handled.
     */
    public void onClickAdd()
    {        
        ImmManager.hideDisposableIme(getActivity());
        
        onStopVideo();
        
        // A second tap closes.
        if ( mPopupLayout != null && mPopupLayout.isShowing() )
        {
            mPopupLayout.dismiss();
            mPopupLayout = null;
            mbDismissPopup = true;
            return;
        }
        
        // A popup that exists but is not showing blocks a new one.
        if(mPopupLayout != null)
            return;           
        
        // Only these two types continue.
        boolean pptFile = (mDocInfo.getDocExtType() == 6);
        boolean ppsFile = (mDocInfo.getDocExtType() == 5);

        if(pptFile == false && ppsFile == false)
            return;

        // Password documents only get a toast.
        if(mDocInfo.isPassword() == true)
        {
            Toast.makeText(getActivity(), getString(R.string.pn_protect_document_information), Toast.LENGTH_SHORT).show();
            return ;
        }
        // After the loop it holds the last master's items, and their count decides the popup
        // height.
        ArrayList<MasterPageItem> layoutIcon = new ArrayList<MasterPageItem>();;
        
        // Builds without slide masters show no popup.
        if(CMModelDefine.B.USE_SLIDE_MASTER())
        {
            mThumbnailRequester.removeAllMessage();
            // The layout list is rebuilt the first time and after master changes.
            if(!isInitializedMasterLayoutList() || mChangedInMasterMode)
            {
                getSlideMasterPreData();
                updateSlideMasterList();
                mChangedInMasterMode = false;
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate( R.layout.slide_layout_popup, null );
            LinearLayout view_attach = (LinearLayout) citrix.android.view.View.findViewById(popupView,R.id.view_attach_layout);
            scrollview   = (ScrollView) citrix.android.view.View.findViewById(popupView,R.id.scrollview);

            // Counted once for the loop.
            final int iMasterCount = getPPTMasterCount();

            for(int i = 0; i < iMasterCount; i++){
                View masterpopupView = inflater.inflate( R.layout.slide_layout_popup_gridview_item, null );
                SymbolGridView gridview = (SymbolGridView) citrix.android.view.View.findViewById(masterpopupView,R.id.gridview);
                TextView tv_title = (TextView)citrix.android.view.View.findViewById(masterpopupView,R.id.layout_title);

                gridview.setHorizontalSpacing(Utils.dipToPixel(this, 1.33f));
                gridview.setVerticalSpacing(Utils.dipToPixel(this, 1.33f));
                gridview.setExpanded(true);

                // Master 0 is the office theme; others are "user design" plus their number, for
                // example "user design 2".
                tv_title.setText(i == 0 ? getString(R.string.string_slide_master_name_office_theme) : (getString(R.string.string_slide_master_name_user_design) + " " + i));
                tv_title.setPadding(Utils.dipToPixel(getApplicationContext(), 6.67f), 0, 0, 0);
                layoutIcon = new ArrayList<MasterPageItem>();
                getLayoutItems(i, layoutIcon);
                // Replaces this master's adapter in place so findAdapter keeps index = master.
                if (i < mMasterViewAdapterList.size())
                    mMasterViewAdapterList.remove(i);
                mMasterViewAdapterList.add(i, new ImageAdapter(this.getActivity(), layoutIcon));

                gridview.setAdapter(mMasterViewAdapterList.get(i));
                // The tap finds which master's grid it came from by adapter identity.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                    {
                        ImageAdapter source = (ImageAdapter)parent.getAdapter();
                        int curSelectedIndex = findAdapter(source);
                        if(curSelectedIndex > -1){
                            addLayout(curSelectedIndex, position);
                        }
                    }
                });
                view_attach.addView(masterpopupView);
            }

            // Every branch is 290 dp wide, and more than 10 items caps the height at 309.33 dp.
            // Short portrait screens with few layouts use the view's height instead of wrap.
            if ( this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ) {

                if ( mDocInfo.getDocExtType() == 5 ) {

                    mPopupLayout = new PopupWindow
                    (
                        popupView,
                        Utils.dipToPixel(this, 290.0f),
                        layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                } else {
                    mPopupLayout = new PopupWindow
                            (
                                    popupView,
                                    Utils.dipToPixel(this, 290.0f),
                                    layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                }

            } else {
                if ( mDocInfo.getDocExtType() == 5 ) {
                    mPopupLayout = new PopupWindow
                    (
                        popupView,
                        Utils.dipToPixel(this, 290.0f),
                        layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                }
                else
                {
                    // 406.67 dp is the view-height limit for wrap sizing.
                    if( getScreenView().getHeight() > Utils.dipToPixel(this, 406.67f) )
                    {
                        mPopupLayout = new PopupWindow
                        (
                            popupView,
                            Utils.dipToPixel(this, 290.0f),
                            layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                    }
                    else
                    {
                        mPopupLayout = new PopupWindow
                        (
                            popupView,
                            Utils.dipToPixel(this, 290.0f),
                            layoutIcon.size() > 10 ? Utils.dipToPixel(this, 309.33f) : getScreenView().getHeight()
                        );
                    }
                }
            }
            // The empty background makes outside touches dismiss the popup.
            mPopupLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));
            mPopupLayout.setOutsideTouchable(true);
            mPopupLayout.setFocusable(true);
            // Clears button selection and the slot, and arms the touch-swallow flag.
            mPopupLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mAddSlideBtn_landscape.setSelected(false);
                    mAddSlideBtn_portrait.setSelected(false);

                    mPopupLayout = null;
                    mbDismissPopup = true;
                }
            });

            // Landscape sits 64 dp from the left at the bottom; portrait sits bottom-right, 100 dp
            // up.
            if(this.getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
            {
                mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM | Gravity.LEFT, Utils.dipToPixel(this, 64.0f), Utils.dipToPixel(this, 0.0F) );
                mAddSlideBtn_landscape.setSelected(true);
            }
            else
            {
                mPopupLayout.showAtLocation(popupView, Gravity.BOTTOM | Gravity.RIGHT, Utils.dipToPixel(this, 0.0F),  Utils.dipToPixel(this, 100.0f));
                mAddSlideBtn_portrait.setSelected(true);
            }
            
            // Posted after layout so the scroll reaches the top.
            scrollview.post(new Runnable() {
                @Override
                public void run() {
                    scrollview.pageScroll(View.FOCUS_UP);
                }
            });

        }
    }
    
    /**
     * Adds a slide after the selected one using layout layoutIndex of master MasterIndex, then
     * refreshes thumbnails and closes popups.
     */
    private void addLayout(int MasterIndex, int layoutIndex){
        // onDuplicate adds the adapter row first and moves selection onto it.
        mSlideDragNDropAdapter.onDuplicate();

        // Grid index to engine layout number: +1 for type 5, +2 otherwise. For example, layout 0
        // becomes 2.
        int insertIndex = (mDocInfo.getDocExtType() == 5 ? layoutIndex+1 : layoutIndex+2);
        EV.PPTSLIDE_PAGE_LIST pptslidePageList = mEvInterface.EV().getPptslidePageList();
        mEvInterface.ISlideManage(1, mSlideDragNDropAdapter.getSelectedPosition()+1, 0, MasterIndex, insertIndex, pptslidePageList);          
        // Restarts thumbnails so the new row gets its image.
        updateSlideThumbList();

        dismissPopup();
    }

    /**
     * Null template fields are skipped.
     */
    private void setEnabledLayout(boolean isEnable) {
        if(templete_1 != null)
            templete_1.setEnable(isEnable);
        if(templete_2 != null)
            templete_2.setEnable(isEnable);
        if(templete_3 != null)
            templete_3.setEnable(isEnable);
        if(templete_4 != null)
            templete_4.setEnable(isEnable);
        if(templete_5 != null)
            templete_5.setEnable(isEnable);
        if(templete_6 != null)
            templete_6.setEnable(isEnable);
        if(templete_7 != null)
            templete_7.setEnable(isEnable);
        if(templete_8 != null)
            templete_8.setEnable(isEnable);
        if(templete_9 != null)
            templete_9.setEnable(isEnable);
        if(templete_10 != null)
            templete_10.setEnable(isEnable);
        if(templete_11 != null)
            templete_11.setEnable(isEnable);
    }


	//============================================================================//
	//	Component & Method.																	//
	//============================================================================//

	// Applies the chosen master layout to the selected slide.
	private void changeLayout(int masterPosition, int itemPos) {
		// Same index rule as addLayout: type 5 adds 1, others 2. For example, item 3 becomes
		// layout 5 in a type 6 document.
		int position = 2;
		if(mDocInfo.getDocExtType() == 5) {
            position = 1;
        }
		// The engine layout number for the tapped grid item.
		int master = itemPos + position;
		EV.PPTSLIDE_PAGE_LIST mSlideList = mEvInterface.EV().getPptslidePageList();

        // Opcode 6 changes the selected slide's layout.
        mEvInterface.ISlideManage(
                6,
                mSlideDragNDropAdapter.getSelectedPosition() + 1,
                0,
                masterPosition,
                master,
                mSlideList);
		dismissPopup();
	}

	/**
	 * Closes whichever popups are open and clears the touch-swallow flag.
	 */
	private void dismissPopup() {
		if (mPopupLayout != null && mPopupLayout.isShowing())
			mPopupLayout.dismiss();
		if (mPopupMenu != null && mPopupMenu.isShowing())
			mPopupMenu.dismiss();
		mbDismissPopup = false;
	}

	/**
	 * Exactly one of the two paste flags is true afterwards.
	 */
	private void setMasterCopyState(boolean bMaster) {
		mbPaste = !bMaster;
		mbMasterPaste = bMaster;
	}

	//============================================================================//
	//	Popup Menu Initialize.																//
	//============================================================================//

	public void onCreatePopupMenu(View v, int p) {
		// A second open while one exists, or no anchor, is ignored.
		if((v == null) || (mPopupMenu != null))
			return;
		// No menu for password documents or view mode.
		if(mDocInfo.isPassword() || isViewMode())
			return;
		
		// Kept for the follow-up popups, which reuse this anchor.
		mTempItemView = v;
		mTempItemPosition = p;
		
		int[] location = new int[2];
		mTempItemView.getLocationInWindow(location);
		
		mItemViewX = location[0];
		mItemViewY = location[1];
		
		// popup layout.
		int popupX = Utils.dipToPixel(this, 322.33002f);
		// Width starts at 322.33 dp and loses 55 dp per hidden button.
		int popupY = Utils.dipToPixel(this, 40);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.slide_manage_popup, null);
		
		// Adapter item count가 1개일때는 cut, delete 항목 숨김.
		if(mSlideDragNDropAdapter.getCount() == 1)
		{
			// A single slide cannot be cut or deleted. For example, with one slide and no paste,
			// 322.33 - 165 = 157.33 dp.
			View cut = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_cut);
			cut.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
			
			View delete = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_delete);
			delete.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
		}
		
		// Paste appears only after a slide copy or cut.
		if(!mbPaste) {
			View paste = citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_paste);
			paste.setVisibility(View.GONE);
			popupX = popupX - Utils.dipToPixel(this, 55);
		}
		
		// getPopupInstance wires dismiss and outside-touch handling.
		mPopupMenu = getPopupInstance(view, popupX, popupY);
		
		// Type 0 positions menus.
		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);
		
		// Listeners are set even on hidden buttons.
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_cut).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_copy).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_paste).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_delete).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_manage_popup_more).setOnClickListener(slideSelectListener);
	}
	
	/**
	 * The second-level menu (duplicate, hide, layout, background), anchored to the same thumbnail
	 * as the first menu.
	 */
	public void onCreatePopupMoreMenu() {
		// Saved by onCreatePopupMenu.
		View v = mTempItemView;
		int p = mTempItemPosition;

		// The first menu closes; its dismiss listener clears mPopupMenu.
		if(mPopupMenu != null)
			mPopupMenu.dismiss();
		
		// popup layout.
		int popupX = Utils.dipToPixel(this, 132.33f);
		// 174.01 dp plus 6.67 dp gives the height used for placement.
		int popupY = Utils.dipToPixel(this, 174.01f);

		// Extra spacing.
		popupY += Utils.dipToPixel(this, 6.67f);
		
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.slide_manage_more_popup, null);
		
		// A hidden slide shows "cancel hide" instead.
		if(mSlideDragNDropAdapter.getItem(p).isHideSlide())
		{
			Button bTmpHide = (Button) citrix.android.view.View.findViewById(mPopupView,R.id.slide_manage_popup_hide);
			bTmpHide.setText(getResources().getString(R.string.popup_str_slide_hide_cancel));
		}
		
		// mPopupView is kept for relabeling on locale change.
		mPopupMenu = getPopupInstance(mPopupView, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);

		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_duplication).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_hide).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_layout).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_manage_popup_background).setOnClickListener(slideSelectListener);
	}


	/**
	 * Master-mode menu. Copy, cut and paste are always hidden. Delete is hidden unless the row is
	 * a layout the engine allows deleting, or a master while at least two masters exist.
	 */
	public void onCreateMasterPopupMenu(View v, int p){
		if((v == null) || (mPopupMenu != null))
			return;
		if(mDocInfo.isPassword() || isViewMode())
			return;

		mTempItemView = v;
		mTempItemPosition = p;

		int[] location = new int[2];
		mTempItemView.getLocationInWindow(location);

		mItemViewX = location[0];
		mItemViewY = location[1];

		// popup layout.
		int popupX = Utils.dipToPixel(this, 322.33002f);
		int popupY = Utils.dipToPixel(this, 40);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.slide_master_popup, null);
		
		// Hide delete when the master or layout cannot be deleted; copy, cut and paste are always hidden.
        if(isMasterLayout(p) || getMasterDeletable()) {
            // A layout the engine refuses to delete loses Delete.
            if(isMasterLayout(p) && !SlideManagerAPI.getInstance().canMasterSlideDelete(getMasterIndex(p), getMasterLayoutIndex(p))){
                View del = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete);
                del.setVisibility(View.GONE);
                popupX = popupX - Utils.dipToPixel(this, 55);
            }
        } else {
            // A master with fewer than two masters loses Delete.
            View del = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete);
            del.setVisibility(View.GONE);
            popupX = popupX - Utils.dipToPixel(this, 55);
        }

		// For example, with Delete also hidden, 322.33 - 4 x 55 = 102.33 dp remain.
		View copy = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_copy);
		copy.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		View cut = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_cut);
		cut.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		View paste = citrix.android.view.View.findViewById(view, R.id.slide_master_popup_paste);
		paste.setVisibility(View.GONE);
		popupX = popupX - Utils.dipToPixel(this, 55);

		// Size and dismiss handling as for the slide menu.
		mPopupMenu = getPopupInstance(view, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		// Listeners are set even on hidden buttons.
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_cut).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_copy).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_paste).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_delete).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(view, R.id.slide_master_popup_more).setOnClickListener(slideSelectListener);
	}

	/**
	 * Master "more" menu: layout rows show Object Insert, master rows show Master Layout.
	 */
	public void onCreateMasterMoreMenu() {
		View v = mTempItemView;

		if(mPopupMenu != null)
			mPopupMenu.dismiss();

		// popup layout.
		int popupX = -2;
		// Width -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The height is 43.33 plus 6.67 dp.
		int popupY = Utils.dipToPixel(this, 43.33f);

		popupY += Utils.dipToPixel(this, 6.67f);

		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.slide_master_more_popup, null);
		Button bTmp = (Button) citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_master_layout);
		Button bTmpInsert = (Button) citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_object_insert);

		// Reads the selected row, not mTempItemPosition.
		if(isMasterLayout(mSlideDragNDropAdapter.getSelectedPosition())) {
			bTmp.setVisibility(View.GONE);
		} else {
			bTmpInsert.setVisibility(View.GONE);
		}
		// Wrap width, so positioning uses -2 as the width.
		mPopupMenu = getPopupInstance(mPopupView, popupX, popupY);

		int[] screenLocation = new int[2];
		getPopupLocationOnScreen(screenLocation, mTempItemView, popupX, popupY, 0);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);

		citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_master_layout).setOnClickListener(slideSelectListener);
		citrix.android.view.View.findViewById(mPopupView, R.id.slide_master_popup_object_insert).setOnClickListener(slideSelectListener);
	}

	/**
	 * Background color palette for the selected slide, with its current color marked. It is placed
	 * with type 2, which in portrait sits 7.5 dp above the item.
	 */
	public void onCreatePopupBackgroundColor() {
		View v = mTempItemView;
		int p = mTempItemPosition;

        if(mPopupMenu != null)
			mPopupMenu.dismiss();
		
		// Placement uses 274.67 x 103.33 dp even though the height is wrap.
		int popupX = Utils.dipToPixel(this, 274.67f);
		int popupY = Utils.dipToPixel(this, 103.33f);
		
		ColorPaletteLinearLayout vColorPaletee = new ColorPaletteLinearLayout(getActivity());
		vColorPaletee.setOnClickListener(mOnClickColorPalette);
		// The engine page is one-based.
		vColorPaletee.setSelectedColor(mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1));

		// The palette click handler closes this popup.
		mPopupMenu = getPopupInstance(vColorPaletee, popupX, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int[] screenLocation = new int[2];
		// Type 2 uses the larger top gap.
		getPopupLocationOnScreen(screenLocation, v, popupX, popupY, 2);
		mPopupMenu.showAtLocation(v, Gravity.TOP | Gravity.LEFT, screenLocation[0], screenLocation[1]);
	}

	// Refreshes the layout grid of the given master.
	private void updateSlideLayoutList(int masterIdx) {
		// An index past the list is ignored.
		if (mMasterViewAdapterList == null || mMasterViewAdapterList.size() <= masterIdx){
			return;
		}
		ImageAdapter atp = mMasterViewAdapterList.get(masterIdx);
		atp.notifyDataSetChanged();
	}

	/**
	 * True once any grid adapter exists.
	 */
	private boolean isInitializedMasterLayoutList() {
		return (mMasterViewAdapterList != null && mMasterViewAdapterList.size() > 0);
	}
	

	/**
	 * Whether the slide menu popup or the layout popup is showing.
	 */
	private boolean isSlideLayoutPopupVisible() {
		// Either popup counts.
		return ( (mPopupMenu != null && mPopupMenu.isShowing()) || (mPopupLayout != null && mPopupLayout.isShowing()) );
	}

	/**
	 * Change-layout popup for the selected slide, built like onClickAdd's grid but kept in
	 * mPopupMenu. Taps call changeLayout.
	 */
	public void onCreatePopupLayout() {
		// After the loop it holds the last master's items, which decide the height.
		ArrayList<MasterPageItem> mMasterPageData = new ArrayList<>();
		ImmManager.hideDisposableIme(getActivity());

		View v = mTempItemView;
		int p = mTempItemPosition;

		if (mPopupMenu != null)
			mPopupMenu.dismiss();

		// Only extension types 6 and 5 continue.
		int docType_PPT = (mDocInfo.getDocExtType() == 6) ?  1 : 0;
		int docType_PPTM = (mDocInfo.getDocExtType() == 5) ? 1 : 0;
		if  ((docType_PPT | docType_PPTM) == 0) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Asks the engine for the selected slide's layout before the grid is built.
		mEvInterface.IGetSlideLayout(mSlideDragNDropAdapter.getSelectedPosition() + 1);
		// Builds without slide masters show nothing.
		if(CMModelDefine.B.USE_SLIDE_MASTER()) {
			// stop pending thumbnail requests
			mThumbnailRequester.removeAllMessage();
			// Rebuilt on first use and after master changes.
			if (isInitializedMasterLayoutList() == false || mChangedInMasterMode) {
				getSlideMasterPreData();
				updateSlideMasterList();
				mChangedInMasterMode = false;
			}

			/** view popup root */
			View view = inflater.inflate(R.layout.slide_layout_popup, null);
			LinearLayout vAttachView = (LinearLayout) citrix.android.view.View.findViewById(view, R.id.view_attach_layout);
			scrollview = (ScrollView) citrix.android.view.View.findViewById(view, R.id.scrollview);

			// One titled grid per master, in master order.
			for (int i = 0; i < getPPTMasterCount(); i++) { // one title and layout grid per slide master
				View layoutItemView = inflater.inflate(R.layout.slide_layout_popup_gridview_item, null);
				SymbolGridView gridView = (SymbolGridView) citrix.android.view.View.findViewById(layoutItemView, R.id.gridview);
				TextView title = (TextView) citrix.android.view.View.findViewById(layoutItemView, R.id.layout_title);

				gridView.setHorizontalSpacing(Utils.dipToPixel(this, 1.33f));
				gridView.setVerticalSpacing(Utils.dipToPixel(this, 1.33f));
				gridView.setExpanded(true);

				if (i == 0) {
					title.setText(getString(R.string.string_slide_master_name_office_theme));
				} else {
					title.setText(getString(R.string.string_slide_master_name_user_design)+" "+Integer.toString(i));
				}

				title.setPadding(Utils.dipToPixel(getApplicationContext(), 6.67f), 0, 0, 0);
                // Fresh list per master.
                mMasterPageData = new ArrayList<>();
				getLayoutItems(i, mMasterPageData);
				// Replaced in place so index = master for findAdapter.
				if (i < mMasterViewAdapterList.size())
					mMasterViewAdapterList.remove(i);
				mMasterViewAdapterList.add(i,new ImageAdapter(getActivity(), mMasterPageData));

				gridView.setAdapter(mMasterViewAdapterList.get(i));
				// Maps the tap to a master and changes the layout.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int whichItem, long arg3) {
						ImageAdapter ia = (ImageAdapter)(adapterView.getAdapter());
						int masterIndex = findAdapter(ia);
						if (masterIndex > -1) {
							changeLayout( masterIndex, whichItem);
						}
					}
				});
				vAttachView.addView(layoutItemView);
			}
			/** view popup attached view */
			int popupX = Utils.dipToPixel(this, 292.0f);
			// Wrap height unless the last master has more than 10 layouts (type 6 only).
			int popupY = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Type 5 always wraps.
			if(mDocInfo.getDocExtType() == 5) {
				mPopupMenu = new PopupWindow(view, popupX, ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				// For example, 12 layouts cap the height at 309.33 dp.
				if(mMasterPageData.size() > 10) {
					popupY = Utils.dipToPixel(this, 309.33f);
				}
				mPopupMenu = new PopupWindow(view, popupX, popupY);
			}
			mPopupMenu.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
			mPopupMenu.setOutsideTouchable(true);
			mPopupMenu.setFocusable(true);
			// Clears the slot and arms the touch-swallow flag.
			mPopupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mPopupMenu = null;
					mbDismissPopup = true;
				}
			});

			// Same spots as the add popup.
			if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
				mPopupMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,
						Utils.dipToPixel(this, 64), Utils.dipToPixel(this, 0));
			} else { 
				mPopupMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT,
						Utils.dipToPixel(this, 0), Utils.dipToPixel(this, 100));
			}
			// Scrolls to the top after layout.
			scrollview.post(new Runnable() {
				@Override
				public void run() {
					scrollview.pageScroll(View.FOCUS_UP);
				}
			});
		}
	}

	/**
	 * Builds a non-focusable popup that dismisses on outside touch. Its dismiss clears mPopupMenu,
	 * and outside touch also resets the anchor state. Any pending close message 2 is removed.
	 */
	public PopupWindow getPopupInstance(View v, int w, int h) {
		PopupWindow pw = new PopupWindow(v, w, h);
		
		// 팝업 윈도우 설정 값.
		pw.setFocusable(false);
		// With focus off, outside touches also reach the views below.
		pw.setOutsideTouchable(true);
		
		// 팝업 닫힐시 리스너.
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
	        // Runs on every dismiss of a popup built here.
	        @Override
	        public void onDismiss() {
	        	mPopupMenu = null;
	        	// 팝업 윈도우가 닫힐시 터치 다운으로는 다시 열게 한다.(change layout은 제외)
	            mbDismissPopup = false;
	        }
	    });
		
		// ACTION_OUTSIDE also resets the anchor fields.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Outside the popup.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupMenu.dismiss();
					tempVariableInit();
				}
				return false;
			}
		});
		
		//popup change layout message remove
		mHandler.removeMessages(2);
		// Caller shows it.
		return pw;
	}
	
	/**
	 * Clears the anchor: no view, position -1, origin 0,0.
	 */
	public void tempVariableInit() {
		// 임시 저장 값들 초기화.
		mTempItemView = null;
		mTempItemPosition = -1;
		mItemViewX = 0;
		mItemViewY = 0;
	}
	
	/**
	 * Places a popup of size poW x poH near the stored thumbnail position. Portrait puts it above
	 * and clamps horizontally. Landscape puts it to the right of the item and clamps within the
	 * list. An unknown type leaves screenLocation as given.
	 */
	public void getPopupLocationOnScreen(int[] screenLocation, View v, int poW, int poH, int type) {
		if(v == null)
			return;
		
		// Uses the position saved when the menu first opened.
		int[] location = new int[2];
		location[0] = mItemViewX;
		location[1] = mItemViewY;

		// Screen size for clamping.
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);

		int screenW = point.x;
		int screenH = point.y;
		
		// type 0: menu popups, 2 or 3: other popups such as the background color palette
		if(type == 0) {
			// Portrait strip shown.
			if(mPSlideList.isShown()) { // 세로형
				int marginTop = Utils.dipToPixel(this, 5);
				int margin = Utils.dipToPixel(this, 2.5f);
				int maxScreenW = screenW - Utils.dipToPixel(this, 2.5f);
				
				// For example, an item at y 1700 with a 120 px popup and 15 px gap gives y 1565.
				screenLocation[0] = location[0];
				screenLocation[1] = location[1] - poH - marginTop;
				
				// x stays at least 2.5 dp in and at most 2.5 dp short of the right edge minus the
				// width.
				if(screenLocation[0] < margin)
					screenLocation[0] = margin;
				else if(screenLocation[0] + poW > maxScreenW)
					screenLocation[0] = maxScreenW - poW;
				
			} else if(mLSlideList.isShown()) { // 가로형.
				// Landscape list shown.
				int marginTop = Utils.dipToPixel(this, 5);
				int[] listLocation = new int[2];
				mLSlideList.getLocationOnScreen(listLocation);
				int minTopY = listLocation[1];
				int maxBottomY = listLocation[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
				
				// Right of the item plus a 5 dp gap.
				screenLocation[0] = location[0] + v.getWidth() + marginTop;
				screenLocation[1] = location[1];
				
				// Kept inside the list's top and bottom (minus 2.5 dp).
				if(screenLocation[1] + poH > maxBottomY)
					screenLocation[1] = maxBottomY - poH;
				else if(screenLocation[1] < minTopY)
					screenLocation[1] = minTopY;
			}
		} else if(type == 2 || type == 3) {
			// Types 2 and 3 are the same but with a 7.5 dp top gap in portrait.
			if(mPSlideList.isShown()) { // 세로형
				int marginTop = Utils.dipToPixel(this, 7.5f);
				int margin = Utils.dipToPixel(this, 2.5f);
				int maxScreenW = screenW - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0];
				screenLocation[1] = location[1] - poH - marginTop;
				
				if(screenLocation[0] < margin)
					screenLocation[0] = margin;
				else if(screenLocation[0] + poW > maxScreenW)
					screenLocation[0] = maxScreenW - poW;
				
			} else if(mLSlideList.isShown()) { // 가로형.
				int marginTop = Utils.dipToPixel(this, 5);
				int[] listLocation = new int[2];
				mLSlideList.getLocationOnScreen(listLocation);
				int minTopY = listLocation[1];
				int maxBottomY = listLocation[1] + mLSlideList.getHeight() - Utils.dipToPixel(this, 2.5f);
				
				screenLocation[0] = location[0] + v.getWidth() + marginTop;
				screenLocation[1] = location[1];
				
				if(screenLocation[1] < minTopY)
					screenLocation[1] = minTopY;
				else if(screenLocation[1] + poH > maxBottomY)
					screenLocation[1] = maxBottomY - poH;
			}
		}
	}
	
	/**
	 * Sizes the note panel again if open and tells the memo manager the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
				
		// Only an open note.
		if (mSlideNote.getVisibility() == View.VISIBLE) {
			setSlideNoteBodyHeight(newConfig.orientation);
		}
		
		// The orientation comes from the current resources.
		mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);		
	}	
	
	/**
	 * Sets the note height from memo_layout_height.
	 */
	private void setSlideNoteBodyHeight(int nOrientation)
	{
		LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams) mSlideNote.getLayoutParams();
		// Writes into the existing params object.
		oParams.height = this.getResources().getDimensionPixelSize(R.dimen.memo_layout_height);
	}
	
	/**
	 * Ctrl shortcuts: D duplicates the slide, M opens add-slide, F5 starts the show from page 1,
	 * or with Shift from the selected slide.
	 */
	@Override
	public void functionOfShortcuts(KeyEvent event)
	{
		// 0x1000 is KeyEvent.META_CTRL_ON.
		int nMetaState		= event.getMetaState()&0x1000;
		// 0x1 is META_SHIFT_ON.
		boolean bShiftOn	= (event.getMetaState()&0x1) != 0;
		
		switch(event.getKeyCode())
		{
		// D duplicates.
		case KeyEvent.KEYCODE_D:
			copyCurrentSlideByShortcut();
			break;

		case KeyEvent.KEYCODE_M:
			onClickAdd();
			break;

		// The range is reset to full before either start.
		case KeyEvent.KEYCODE_F5: /* F5 KeyCode */
			{
				setSlideShowRange(-1, -1);
				
				// For example, with row 4 selected, Shift+F5 starts at page 5.
				if(!bShiftOn)
					onSlideShowStart(1);
				else
					onSlideShowStart(mSlideDragNDropAdapter.getSelectedPosition()+1);
			}
			break;
		}
	}
	
	/**
	 * Duplicates the selected slide in adapter and engine, moves to the copy and requests
	 * thumbnails.
	 */
	public void copyCurrentSlideByShortcut()
	{
		// Returns the source row and selects the new copy.
		int nSelectedPosition = mSlideDragNDropAdapter.onDuplicate();

		final EV.PPTSLIDE_PAGE_LIST sPPTSlidePageList = mEvInterface.EV().getPptslidePageList();
		// Opcode 0 with the source page.
		mEvInterface.ISlideManage(0, nSelectedPosition+1, 7, 0, 0, sPPTSlidePageList);
		
		// move to copied
		EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mSlideDragNDropAdapter.getSelectedPosition()+1);
		// The copy gets an image right away.
		mThumbnailRequester.setDrawAllThumbnail(false);
		mThumbnailRequester.request(0);
	}

	/**
	 * Applies a pending portrait screen mode: 293 with the note open, else 292 or 293 from
	 * continuous mode.
	 */
	public void prepareChangeScreen()
	{
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
		{
			mbScreenModeUpdate = false;
			if(mSlideNote.getVisibility() == View.VISIBLE)
				mEvInterface.ISetScreenMode(293);
			else
				mEvInterface.ISetScreenMode(mbContinueMode ? 292 : 293);
		}
	}
	
	/**
	 * Called before the engine applies an undo or redo so the adapter rows match. nUndoPage is
	 * one-based.
	 */
	public void PreOnUndoOrRedo(boolean isUndo, int nUndoActionType, int nUndoPage, int nSubMidifyPage)
	{
		// Nothing to mirror without the adapter.
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter == false)
			return;

		switch(nUndoActionType)
		{
		// Undoing a delete adds the row back, reselects it in the visible list, requests
		// thumbnails and moves the engine to it.
		case 1:	// Undo Delete
			mSlideDragNDropAdapter.onInsertAtLocation(nUndoPage - 1);
			
			AdapterView<ListAdapter> objSlideListView = getVisibleSlideList();
			if(objSlideListView != null)
			{
				if(objSlideListView instanceof SlideDragNDropListView == true)
					((SlideDragNDropListView) objSlideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				
				if(objSlideListView instanceof SlideDragNDropHorizontalListView == true)
					((SlideDragNDropHorizontalListView) objSlideListView).setSelectedItem(mSlideDragNDropAdapter.getSelectedPosition());
				
				mThumbnailRequester.setDrawAllThumbnail(false);
				mThumbnailRequester.request(0);
				
				// Only when a list is visible.
				SlideManagerAPI.getInstance().slideMove(nUndoPage);
			}
			break;
		// Undoing an insert removes the row.
		case 2:	// Undo Insert
			mSlideDragNDropAdapter.onDeleteAtLocation(nUndoPage - 1);
			break;
		// Undoing a move, for example page 5 to 2, moves row 4 to row 1.
		case 3:		// Undo Move
			mSlideDragNDropAdapter.onDrop(nUndoPage - 1, nSubMidifyPage -1);
			break;
		// Hide and transition undo update only the row.
		case 6:	// Undo Hide/Show
			mSlideDragNDropAdapter.onUndoHide(nUndoPage - 1);
			break;
		case 12:	// Undo Transition
			mSlideDragNDropAdapter.onUndoTransition(nUndoPage - 1);
			break;
		}
	}
	
	/**
	 * Notify 7 enables again all list interaction and strip buttons.
	 */
	public void PreOnCoreNotify(int nNotifyType)
	{
		// Matches the enable branch of message 41.
		if(nNotifyType == 7)
		{
			((SlideDragNDropHorizontalListView) mPSlideList).setDragNDropEnable(true);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideSelectEnable(true);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideMoveEnable(true);
			((SlideDragNDropListView) mLSlideList).setDragNDropEnable(true);
			((SlideDragNDropListView) mLSlideList).setSlideSelectEnable(true);
			((SlideDragNDropListView) mLSlideList).setSlideMoveEnable(true);
			mSlideShowBtn_portrait.setEnabled(true);
			mAddSlideBtn_portrait.setEnabled(true);
			mSlideShowBtn_landscape.setEnabled(true);
			mAddSlideBtn_landscape.setEnabled(true);
		}
	}
	
	/**
	 * Request 21. The color type 101 comes back and marks a slide background color.
	 */
	private void onStartColorPickerActivity(int nColorType, int nRGB)
	{
		Intent oIntent = citrix.android.content.Intent.createObject(getActivity(), ColorPickerActivity.class);
		citrix.android.content.Intent.putExtra(oIntent, "color_type",	nColorType);
		citrix.android.content.Intent.putExtra(oIntent, "color_value",	nRGB);
		citrix.android.content.Intent.putExtra(oIntent, "style_type",	GUIStyleInfo.StyleType.eSlide.getInt());
		// Result in case 21.
		startActivityForResult(oIntent, 21);			
	}
	
	/**
	 * Built once, lazily, the first time it is asked for.
	 */
	@Override
	public MainInlineMenu getInlineMenu() {
		if(mEditorInlineMenu == null) {
			mEditorInlineMenu = new SlideEditorMainInlineMenu(this, mView);
		}
		return mEditorInlineMenu;
	}
	
	/**
	 * Clears the busy flag so the new request is not dropped.
	 */
	private void updateSlideThumbList()
	{
		mThumbnailRequester.removeAllMessage();
		// Otherwise a hung request would block this one.
		mThumbnailRequester.setMakingThumbnail(false);
		mThumbnailRequester.request(0);
	}

	/**
	 * Enters or leaves master mode. Entering saves the screen mode, switches the engine and builds
	 * master rows. Leaving restores the mode, sets view mode 4 and rebuilds slide rows.
	 */
	public void setSlideMasterMode(boolean isSlideMasterMode)
	{
		// Set first: the calls below read it.
		mIsSlideMasterMode = isSlideMasterMode;
		setSlideMasterManageView();
		((SlideEditorMainInlineMenu)mEditorInlineMenu).setMasterMode(mIsSlideMasterMode);
		
		// Slide thumbnail work stops on entry.
		if(isSlideMasterMode)	// SlideMaster 모드로 진입
		{
			mThumbnailRequester.removeAllMessage();
			mThumbnailRequester.setMakingThumbnail(false);

			// Saved for the restore on exit.
			mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
			// Engine enters master layout view.
			mEvInterface.ISetMasterLayoutMode();	//뷰 모드 변경.
			// Master item width.
			mPSlideList.setItemWidth(mIsSlideMasterMode, mPaperLandMode, false);
			onCreateSlideMasterList();
			updateSlideMasterList();
		}
		else
		{
			mMasterThumbnailRequester.removeAllMessage();
			// Saved non-zero with the engine at 0: 292 in portrait, 293 in landscape. Saved 0
			// always gives 293.
			if(mbeforeSlideShowForScreenMode != 0){
				if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
				else if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					mEvInterface.ISetScreenMode(293);
			}
			else
				mEvInterface.ISetScreenMode(293);

			// Cleared after the restore.
			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;
			
			mPSlideList.setItemWidth(mIsSlideMasterMode, mPaperLandMode, false);
			// Slide rows rebuilt.
			onCreateSlideList();
		}
	}

	/**
	 * master > thumbnail view > update master slide list.
	 */
	public void updateSlideMasterList()
	{
		// Restarts master thumbnails from row 0 after 250 ms.
		mMasterThumbnailRequester.removeAllMessage();
		mMasterThumbnailRequester.setMakingThumbnail(false);
		// Starts the walk over again.
		mMasterThumbnailRequester.setPage(0);
		mMasterThumbnailRequester.request(250);
	}
	
	/**
	 * master 모드를 선택 했을 때 출력할 아이콘을 변경해주기 위한 메소드.
	 */
	private void setSlideMasterManageView()
	{
		// Master mode hides both button rows.
		mPSlideManageBtnLayout.setVisibility(mIsSlideMasterMode ? View.GONE : View.VISIBLE);
		mLSlideManageBtnLayout.setVisibility(mIsSlideMasterMode ? View.GONE : View.VISIBLE);
	}

	/**
	 * insert master operation, allowed while fewer than five masters exist.
	 */
	public void insertMaster()
	{
		// For example, with five masters nothing is inserted.
		if(getMasterCount() < 5)
		{
			SlideManagerAPI.getInstance().masterSlideInsert();
		}	
	}
	
	/**
	 * insert layout operation.
	 */
	public void insertMasterLayout()
	{
		// Adds the adapter row first.
		mSlideDragNDropAdapter.onDuplicate();
		SlideManagerAPI.getInstance().masterSlideLayoutInsert();
	}
	
	/**
	 * get master slide, layout page count.
	 * @return master count + layout count
	 */
	private int getTotalMasterPage()
	{
		// Sums the layout counts per master; each count already includes its master row. For
		// example, counts 12 and 8 give 2 + 11 + 7 = 20.
		int nTotal = 0;
		int nMasterCount = mEvInterface.IGetPPTMasterCount();// 마스터 포함 개수
		nTotal += nMasterCount;							// 마스터 개수 추가
		
		// One master row plus count-1 layouts each.
		for(int i = 0 ; i < nMasterCount ; i++) {
			nTotal += (mEvInterface.IGetPPTLayoutCount(i) - 1);	// 마스터의 레이아웃 개수 추가
		}
		return nTotal;
	}

	/**
	 * create master slide list(list adapter add & update).
	 */
	private void onCreateSlideMasterList() {
		// Clears the adapter and adds empty master rows, one per master or layout page, then
		// attaches the visible list.
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter == false)
			return;
		
		((SlideDragNDropAdapter)mSlideDragNDropAdapter).onListClear();
		((SlideDragNDropAdapter)mSlideDragNDropAdapter).setSlideView(false);
		
		long nHandle = 0;
		if(mEvInterface != null)
			nHandle = mEvInterface.getJNIInterfaceHandleValue();
		
		// The five master item ids in fixed order.
		int lid[] = {R.id.slide_listitem_master_view, R.id.slide_listitem_master_layout_view, R.id.slide_listitem_image ,R.id.slide_listitem_layoutimage, R.id.slide_listitem_pagenum};
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			if(mPaperLandMode)
				mSlideDragNDropAdapter.initResources(nHandle, R.layout.slidemaster_listitem, lid);
			else
				mSlideDragNDropAdapter.initResources(nHandle, R.layout.slidemaster_listitem_paper_port, lid);
		}
		else
		{
			if(mPaperLandMode)
				mSlideDragNDropAdapter.initResources(nHandle, R.layout.slidemaster_listitem_land, lid);
			else
				mSlideDragNDropAdapter.initResources(nHandle, R.layout.slidemaster_listitem_land_paper_port, lid);
		}
				
		// Row count matches m_oSlideMasterItems when both use the same engine counts.
		int nSlideCount = getTotalMasterPage();
		for (int i = 0; i < nSlideCount; i++) {
			mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
		}
		
		// No thumbnail request here.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			onUpdateSlideMasterList(mLSlideList);
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			onUpdateSlideMasterList(mPSlideList);
	}
	
	/**
	 * After load or new doc: memo icon size, paper direction, thumbnail and list sizes, slide
	 * rows, master table. It clears a busy flag left from before and posts the animation mode.
	 */
	private void onLoadComplete(int nDocType)
	{
		// 35 is the icon size for that setting.
		if(B2BConfig.USE_SlideMemoIconSize())
		{
			mEvInterface.ISetMemoIconSize(35);
		}
		
		// Must come before the sizes and rows, which depend on mPaperLandMode.
		getPaperDirection();
		setThumbnailSize();
		setListViewSize();		
		// Builds rows at the new sizes.
		onCreateSlideList();
		
		// Master table for builds with slide masters.
		if(CMModelDefine.B.USE_SLIDE_MASTER())
		{
			getSlideMasterPreData();
		}
		
		// A flag left over from before load would drop new requests.
		if(mThumbnailRequester != null && mThumbnailRequester.mbMakingThumbnail)
			mThumbnailRequester.setMakingThumbnail(false);
		
		// Posted to run after load returns.
		mHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				mEvInterface.ISelectAnimationMode(true);
			}
		});

		CMLog.endTimeTrace("onLoadComplete", mStartTime);
	}
	/**
	 * Builds m_oSlideMasterItems: for each master, one master row with layout index 1, then layout
	 * rows numbered 2 up to its count.
	 */
	public void getSlideMasterPreData()
	{		
		// Replaced, not cleared, so old references keep their old list.
		m_oSlideMasterItems = new ArrayList<MasterPageItem>();	// 초기화
		for(int i=0; i<mEvInterface.IGetPPTMasterCount(); i++)	// 마스터 개수만큼 반복.
		{
			int nLayoutCount = 0;	// 레이아웃 개수 초기화

			// 마스터 데이터 세팅
			MasterPageItem oItem = new MasterPageItem(m_oSlideMasterItems.size(), i, false);
			// For example, counts 3 and 2 give rows m0L1, m0L2, m0L3, m1L1, m1L2 at positions 0 to
			// 4.
			oItem.m_nSlideLayoutIndex = ++nLayoutCount;
			m_oSlideMasterItems.add(oItem);

			// 레이아웃 데이터 세팅
			for(; nLayoutCount<mEvInterface.IGetPPTLayoutCount(i); )
			{
				// The position in the list becomes m_nIndex.
				oItem = new MasterPageItem(m_oSlideMasterItems.size(), i, true);
				oItem.m_nSlideLayoutIndex = ++nLayoutCount;
				m_oSlideMasterItems.add(oItem);
			}
		}
	}
	
	// 슬라이드 레이아웃/마스터에 변경사항이 있을 때 썸네일 업데이트
	public void updateMasterThumbnail()
	{
		// Rebuilds the table, rows and thumbnails.
		getSlideMasterPreData();
		onCreateSlideMasterList();
		updateSlideMasterList();
	}
	
	// 슬라이드 마스터 : masterIndex를 반환
	public int getMasterIndex(int position)
	{
		// 0 when there is no table or the position is out of range.
		if(m_oSlideMasterItems == null)
			return 0;
		
		// An out-of-range row reads as master 0.
		try{
			return m_oSlideMasterItems.get(position).getMasterIndex();
		}
		catch(IndexOutOfBoundsException e){
			return 0;
		}
	}
	
	// 슬라이드 마스터 : layoutIndex를 반환
	public int getMasterLayoutIndex(int position)
	{
		// The same fallback to 0 for the layout index.
		if(m_oSlideMasterItems == null)
			return 0;

		try{
			return m_oSlideMasterItems.get(position).getMasterLayoutIndex();
		}
		catch(IndexOutOfBoundsException e){
			return 0;
		}
	}
	
	// 슬라이드 마스터 : itemView에서 layout인지 master인지 구분하기 위한 메소드
	public boolean isMasterLayout(int position)
	{
		// No range guard here.
		if(m_oSlideMasterItems != null)
		{
			// Throws for an out-of-range position.
			return m_oSlideMasterItems.get(position).isMasterLayout();
		}
		return false;
	}
	
	// 슬라이드 마스터 : 배열에서의 위치.
	public int getMasterPositionInArray(int masterIndex, int layoutNum)
	{
		// Finds the master's first row, then offsets by layoutNum - 1.
		if(m_oSlideMasterItems != null)
		{
			for(MasterPageItem item : m_oSlideMasterItems)
			{
				// For example, master 1 first at row 3, layout 2: 3 + 1 = 4.
				if(item.getMasterIndex() == masterIndex)
					return item.m_nIndex + layoutNum -1;
			}
		}
		// -1 for an unknown master.
		return -1;
	}
	
	/**
	 * Row count of the master table.
	 */
	public int getMaterThumnailCount()
	{
		if(m_oSlideMasterItems != null)
			return m_oSlideMasterItems.size();
		
		return 0;
	}
	
	/**
	 * Counts master rows in the table.
	 */
	public int getMasterCount()
	{
		int moSlideMasterCount = 0;
		if(m_oSlideMasterItems != null)
		{
			for(MasterPageItem item : m_oSlideMasterItems)
			{
				if(!item.m_bMasterLayout)
					moSlideMasterCount++;
			}
		}
		
		return moSlideMasterCount;
	}
	
	/**
	 * Counts layout rows.
	 */
	public int getLayoutCount()
	{
		int moSlideLayoutCount = 0;
		if(m_oSlideMasterItems != null)
		{
			for(MasterPageItem item : m_oSlideMasterItems)
			{
				if(item.m_bMasterLayout)
					moSlideLayoutCount++;
			}
		}
		
		return moSlideLayoutCount;
	}
	
	/**
	 * Fills the list with one master's grid items: master rows for type 5 documents, layout rows
	 * for other types.
	 */
	private void getLayoutItems(int nMasterIndex, ArrayList<MasterPageItem> pmoSlideMasterLayoutItems)
	{
		if(m_oSlideMasterItems != null)
		{
			// Type 5 uses master rows.
			if(mDocInfo.getDocExtType() == 5)
			{
				for(MasterPageItem item : m_oSlideMasterItems)
				{
					if(item.m_nSlideMasterIndex == nMasterIndex && !item.m_bMasterLayout)
					{
						pmoSlideMasterLayoutItems.add(item);
					}
				}
			}
			else
			{
				for(MasterPageItem item : m_oSlideMasterItems)
				{
					if(item.m_nSlideMasterIndex == nMasterIndex && item.m_bMasterLayout)
					{
						pmoSlideMasterLayoutItems.add(item);
					}
				}
			}
		}
	}

	/**
	 * At least two masters are needed for a master delete.
	 */
	private boolean getMasterDeletable()
	{
		if(getMasterCount() < 2)
			return false;
		else
			return true;
	}
	
	/**
	 * Count from the engine.
	 */
	private int getPPTMasterCount()
	{
		return mEvInterface.IGetPPTMasterCount();
	}
	
	/**
	 * Identity comparison, so only this list's own adapters match; otherwise -1.
	 */
	private int findAdapter(ImageAdapter pMasterViewAdapter)
	{
		int nFind = -1;
		if(mMasterViewAdapterList != null)
		{
			for( int i = 0; i < mMasterViewAdapterList.size(); i++)
			{
				// Identity, not equals.
				if(mMasterViewAdapterList.get(i) == pMasterViewAdapter)
				{
					nFind = i;
					break;
				}
			}
		}
		
		return nFind;	
	}
	
	/**
	 * Moves a row in the table to match a drag.
	 */
	private void moveMasterData(int nFromIndex, int nToIndex)
	{
		if(m_oSlideMasterItems == null)
			return;
		
		MasterPageItem	oMasterOne;
		// Remove then add at nToIndex.
		oMasterOne = m_oSlideMasterItems.remove(nFromIndex);
		m_oSlideMasterItems.add(nToIndex, oMasterOne);
	}
	
	/**
	 * Same flag as mIsSlideMasterMode.
	 */
	public boolean isMasterMode() {
		return mIsSlideMasterMode;
	}
	
	/**
	 * Empties both thumbnail queues.
	 */
	public void onCancelThumnailrequest() {
		mThumbnailRequester.removeAllMessage();
		mMasterThumbnailRequester.removeAllMessage();
	}

	/**
	 * Records the start page and opens the show.
	 */
	public void onSlideShowStart(int nStartPage)
	{
		// Kept in a field.
		mStartFromCurrentPage = nStartPage;
		onSlideShowActivity(mStartFromCurrentPage);
	}
	
	/**
	 * Main handler; null after onDestroy.
	 */
	public Handler getHandler()
	{
		return mHandler;
	}

	/**
	 * After a resize, table objects redraw the page.
	 */
	@Override
	protected void OnResultResizeObjActivity(Intent intent)
	{
		super.OnResultResizeObjActivity(intent);
		// Only for the "table" type.
		if(citrix.android.content.Intent.getStringExtra(intent, "type").equals("table"))
			mEvInterface.IEditPageRedrawBitmap();
	}

	/**
	 * Paper is landscape when the engine direction is 1.
	 */
	private void getPaperDirection()
	{
		// Any other value means portrait paper.
		mPaperLandMode = EvInterface.getInterface().IGetPPTPaperInfo().nPageDirection == 1;
	}
	
	/**
	 * 120x90 dp for landscape paper, 75x90 dp for portrait.
	 */
	private void setThumbnailSize()
	{
		// Height 90 dp in both.
		mSlideImageWidth = Utils.dipToPixel(this, mPaperLandMode ? 120.0f : 75.0f);
		mSlideImageHeight = Utils.dipToPixel(this, 90.0f);
	}
	
	/**
	 * Sends paper direction to the adapter and lists; portrait paper enlarges the strip to 126.66
	 * dp and narrows the side panel to 106 dp.
	 */
	private void setListViewSize()
	{
		// The adapter and both lists all follow the paper direction.
		mSlideDragNDropAdapter.setPaperDirection(mPaperLandMode);
		((SlideDragNDropHorizontalListView) mPSlideList).setPaperDirection(mPaperLandMode);
		((SlideDragNDropListView) mLSlideList).setPaperDirection(mPaperLandMode);
		// Slide (not master) item width.
		mPSlideList.setItemWidth(false, mPaperLandMode, false);

		// Landscape paper keeps the sizes from onActivityCreated.
		if(!mPaperLandMode)
		{
			LinearLayout.LayoutParams oParams = ((LinearLayout.LayoutParams)mPSlideManage.getLayoutParams());
			oParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			oParams.height = Utils.dipToPixel(this, 126.66f);
			mPSlideManage.setLayoutParams(oParams);
			
			oParams = ((LinearLayout.LayoutParams)mPSlideManageBtnLayout.getLayoutParams());
			oParams.width = Utils.dipToPixel(this, 40.0f);
			oParams.height = Utils.dipToPixel(this, 126.66f);
			mPSlideManageBtnLayout.setLayoutParams(oParams);
			
			RelativeLayout.LayoutParams oRelativeParams = ((RelativeLayout.LayoutParams)mLSlideManage.getLayoutParams());
			oRelativeParams.width = Utils.dipToPixel(this, 106f);
			oRelativeParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mLSlideManage.setLayoutParams(oRelativeParams);
			
			oParams = ((LinearLayout.LayoutParams)mLSlideManageBtnLayout.getLayoutParams());
			oParams.width = Utils.dipToPixel(this, 106f);
			oParams.height = Utils.dipToPixel(this, 39.5f);
			mLSlideManageBtnLayout.setLayoutParams(oParams);
		}
	}

	/**
	 * Slide thumbnail requester. Each message picks one page, marks itself busy and asks the
	 * engine. OnPptDrawSlidesBitmap or the 5 s timer clears busy and sends the next request. When
	 * no page is left it sets its done flags.
	 */
	public class ThumbnailHandler extends Handler {
		/**
		 * What codes: 0 and 2 scan visible rows, 1 scans all rows.
		 */
		public static final int MSG_ADD_THUMBNAIL = 0;
		public static final int MSG_UPDATE_SLIDE_LIST = 2;
		public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		/**
		 * Retry delay in ms when requests are blocked.
		 */
		public static final int mUpdateDelay = 100;

		/**
		 * Page from an engine callback; non-zero is drawn first.
		 */
		private int mRequestPage = 0;
		/**
		 * Set when a scan finds nothing left.
		 */
		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		/**
		 * True from an engine request until its callback or the timer; messages that arrive
		 * meanwhile are dropped.
		 */
		private boolean mbMakingThumbnail = false;
		/**
		 * Watchdog that clears the busy flag if the engine never answers.
		 */
		private ThumbnailReqeustTimer mRequestTimer = new ThumbnailReqeustTimer();

		public void setDrawAllThumbnail(boolean bEnable) {
			mbDrawAllThumbnail = bEnable;
		}

		public boolean getDrawAllThumbnail() {
			return (mbDrawAllThumbnail);
		}

		public void setUpdateThumbnail(boolean bEnable) {
			mbUpdateThumbnail = bEnable;
		}

		public boolean getUpdateThumbnail() {
			return (mbUpdateThumbnail);
		}

		public void setMakingThumbnail(boolean bEnable) {
			mbMakingThumbnail = bEnable;

		}

		/**
		 * Starts the watchdog again.
		 */
		public void onRestTimer() {
			mRequestTimer.onReset();
		}

		public void onFinalizeTimer() {
			mRequestTimer.onFinalize();
		}

		/**
		 * Page to draw on the next message.
		 */
		public void setThumbnailPage(int nPage) {
			mRequestPage = nPage;
		}

		public int getThumbnailPage() {
			return (mRequestPage);
		}

		/**
		 * Dropped while finishing or busy, retried later while blocked, otherwise one page
		 * requested.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ADD_THUMBNAIL:
				case MSG_UPDATE_SLIDE_LIST:
				case MSG_ADD_THUMBNAIL_DELAYED: {

					// Nothing while finishing.
					if (isFinishing())
						return;

					// The callback sends the next request.
					if (mbMakingThumbnail)
						return;

					// Same code again in 100 ms.
					if (!canRequestThumbnail()) {
						Message reqMsg = obtainMessage();
						reqMsg.what = msg.what;
						sendMessageDelayed(reqMsg, mUpdateDelay);
						return;
					}

					// Priority: mRequestPage, then the visible scan for codes 0 and 2; code 1
					// always uses the full scan.
					int nPageNum = 0;
					if (mRequestPage != 0) {
						nPageNum = mRequestPage;
					} else if (msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_SLIDE_LIST)
						nPageNum = getVisibleSlideImage();

					// Code 1 replaces even mRequestPage.
					if (msg.what == MSG_ADD_THUMBNAIL_DELAYED)
						nPageNum = getInvisibleSlideImage();

					// Nothing left: done flags set, timer cancelled.
					if (nPageNum == 0) {
						CMLog.d("ThumbnailRequester", "mbDrawAllThumbnail : true,  mbUpdateThumbnail : true");
						onFinalizeTimer();
						mbDrawAllThumbnail = true;
						mbUpdateThumbnail = true;
						return;
					}

					if (nPageNum != 0) {
						// Busy until the callback arrives.
						mbMakingThumbnail = true;

						CMLog.d("PPTMainFragment", "ISlideObjStartEx() Call, page num:" + nPageNum);
						CMLog.d("PPTMainFragment",
								"ISlideObjStartEx() Call, Modified = " + mEvInterface.IPageModified_Editor(nPageNum));
						// Only slide mode starts the timer and asks the engine.
						if (!mIsSlideMasterMode) {
							onRestTimer();

							mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY,
									nPageNum);
						}
					}
				}
				break;
			}
		}

		/**
		 * Immediate request, replacing any pending one.
		 */
		public void request() {
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessage(msg);
		}

		/**
		 * Delayed request, replacing any pending one.
		 */
		public void request(int nDelay) {
			removeAllMessage();
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelay);
		}

		/**
		 * Removes all three message codes.
		 */
		public void removeAllMessage() {
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}

	/**
	 * 5 s watchdog for one engine thumbnail request; if it fires, the busy flag is cleared so
	 * requests can continue.
	 */
	private class ThumbnailReqeustTimer {
		/**
		 * In ms.
		 */
		private final int ENGINE_RESPONSE_WAITING_TIME = 5000;
		private Handler mTimerHandler;
		private Runnable mResponseDelayRunnable;

		/**
		 * The Handler binds to the looper of the thread that builds it.
		 */
		private ThumbnailReqeustTimer() {
			mTimerHandler = new Handler();
			mResponseDelayRunnable = new Runnable() {
				@Override
				public void run() {
					if (mThumbnailRequester != null)
						mThumbnailRequester.setMakingThumbnail(false);
				}
			};
		}

		/**
		 * Cancels the watchdog.
		 */
		public void onFinalize() {
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
		}

		/**
		 * Starts a new 5 s wait.
		 */
		public void onReset() {
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
			mTimerHandler.postDelayed(mResponseDelayRunnable, ENGINE_RESPONSE_WAITING_TIME);
		}
	}

	/**
	 * Key handling for the landscape buttons. Left on slide-show and right on add return false so
	 * the default focus move happens. Up focuses the list at the selected row. Every other key is
	 * consumed.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// Slide-show button.
		if (v.getId() == R.id.slide_manage_slideshow_btn_landscape) {
			// Not consumed, so focus can move.
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				// Focus goes back to the thumbnail list.
				AdapterView<ListAdapter> list = getVisibleSlideList();
				if (list != null) {
					list.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
					list.requestFocus();
				}
			}
			// All other keys are consumed.
			return true;
		} else if (v.getId() == R.id.slide_manage_add_btn_landscape) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				AdapterView<ListAdapter> list = getVisibleSlideList();
				if (list != null) {
					list.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
					list.requestFocus();
				}
			}
			return true;
		}

		// Other views are not handled.
		return false;

	}

	/**
	 * Focuses the action bar.
	 */
	public void moveToActionbar() {
		getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
	}

	/**
	 * The open preference, not the visibility.
	 */
	public boolean isPSlideMangeOpen() {
		return mbPSlideMangeOpen;
	}

	public void onChangeEditorMode() {

	}

	public void onChangeViewerMode() {

	}

	/**
	 * Empty hook after the start popup shows.
	 */
	protected void setOnHover() {
	}

	/**
	 * Passes the word to the spell checker only when spell check is on.
	 */
	@Override
	public void OnSpellCheck(String sWord, int nStartCellPos, int nStartCharPos, int nEndCellPos, int nEndCharPos,
			int bScreen, int nStartShapeId, int nStartTextPos, int nEndShapeId) {
		// Off means nothing is done.
		if (mbSpellCheck) {
			mSpellCheckMgr = SpellCheckManager.getInstance();
			mSpellCheckMgr.setActivity(getActivity());
			mSpellCheckMgr.setWord(sWord, nStartCellPos, nStartCharPos, nEndCellPos, nEndCharPos, bScreen,
					nStartShapeId, nStartTextPos, 0);
		}
	}

	/**
	 * Routes strip button taps.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_manage_open_close_btn:
			onClickSlideManageOpenCloseBtn(v);
			break;
		case R.id.slide_manage_add_btn_landscape:
		case R.id.slide_manage_add_btn_portrait:
			onClickAdd();
			break;
		case R.id.slide_manage_slideshow_btn_landscape:
		case R.id.slide_manage_slideshow_btn_portrait:
			onClickSlideShow(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Smart-guide state for the engine.
	 */
	@Override
	public boolean isDrawSmartGuides() {
		return mbSmartGuides;
	}

	/**
	 * Always true.
	 */
	private boolean isHoveringOn() {
		return true;
	}

	/**
	 * One row of the master table: a master or one of its layouts, with its thumbnail.
	 */
	public static class MasterPageItem {
		public Bitmap m_oThumbnail;
		/**
		 * Position in the table.
		 */
		public int m_nIndex;
		public boolean m_bSelected;
		public boolean m_bIndicatorSelected = false;
		/**
		 * True for layout rows.
		 */
		public boolean m_bMasterLayout = false;
		/**
		 * Which master the row belongs to.
		 */
		public int m_nSlideMasterIndex;
		/**
		 * 1 for the master, 2 and up for its layouts.
		 */
		public int m_nSlideLayoutIndex;

		public MasterPageItem(int index, int nMasterIndex, boolean bLayout) {
			m_nIndex = index;
			m_nSlideMasterIndex = nMasterIndex;
			m_bMasterLayout = bLayout;
		}

		public Bitmap getThumbnailBitmap() {
			return m_oThumbnail;
		}

		public void setThumbnailBitmap(Bitmap bmp) {
			m_oThumbnail = bmp;
		}

		public boolean getIndicatorSelected() {
			return m_bIndicatorSelected;
		}

		public void setIndicatorSelected(boolean selected) {
			m_bIndicatorSelected = selected;
		}

		public boolean isMasterLayout() {
			return m_bMasterLayout;
		}

		public int getMasterIndex() {
			return m_nSlideMasterIndex;
		}

		public int getMasterLayoutIndex() {
			return m_nSlideLayoutIndex;
		}
	}

	/**
	 * Placeholder types; the first five match the rows of showObjectInsertDialog.
	 */
	public interface MASTER_LAYOUT_FRAME {
		// Content Layout
		int INSERT_CONTENTS = 0;
		int INSERT_CONTENTS_VERTICAL = 1;

		// Text Layout
		int INSERT_TEXT = 2;
		int INSERT_TEXT_VERTICAL = 3;

		// Normal Layout
		int INSERT_IMAGE = 4;
		int INSERT_CHART = 5;
		int INSERT_TABLE = 6;

		// Media Layout
		int INSERT_MEDIA = 7;
		int INSERT_ONLINE_IMAGE = 8;
	};

	/**
	 * Grid adapter for one master's layout items.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<MasterPageItem> mList;

		public ImageAdapter(Context c, ArrayList<MasterPageItem> list) {
			mContext = c;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Always 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Square image per layout with padding, showing its thumbnail or nothing.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int mMasterLayoutitemSize;
			ImageView imageView;
			// A new view is sized only when none is recycled.
			if (convertView == null) { // if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(
						R.dimen.slidemaster_layout_item_width), getResources().getDimensionPixelSize(
						R.dimen.slidemaster_layout_item_height)));
				mMasterLayoutitemSize = getResources().getDimensionPixelSize(R.dimen.slidemaster_layout_item_padding);
				imageView.setPadding(mMasterLayoutitemSize, mMasterLayoutitemSize, mMasterLayoutitemSize,
						mMasterLayoutitemSize);
			} else {
				imageView = (ImageView) convertView;
			}
			// May be null before the engine draws it.
			Bitmap bitmap = mList.get(position).getThumbnailBitmap();
			// code for selecting list item
			imageView.setBackgroundResource(R.drawable.slide_layout_add_selector);

			// A null thumbnail clears any bitmap from the recycled view, so a not-yet-rendered
			// item shows no image.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageDrawable(null);

			imageView.setFocusable(false);
			// Tagged with its position.
			imageView.setTag(position);
			imageView.setFocusableInTouchMode(false);
			imageView.setClickable(false);

			return imageView;
		}
	}

	/**
	 * The slide-show callbacks below do nothing here.
	 */
	@Override
	public void OnPptSlideShowDrawBitmap() {
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int i, int j) {
		return null;
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnReadEmbedChart(int i, int j, int k, boolean flag) {
		CMLog.e("LOG_CAT", "OnReadEmbedChart(" + i + ", " + j + ", " + k + ", " + flag);
	}

	/**
	 * Only the selected page, one-based.
	 */
	@Override
	public int[] GetPageList() {
		return new int[] { mSlideDragNDropAdapter.getSelectedPosition() + 1 };
	}

	/**
	 * Always one page.
	 */
	@Override
	public int GetPageListCount() {
		return 1;
	}

	@Override
	public void OnSpuitColor(int i, long l) {
	}

	@Override
	public void OnPPTSlideHideCheck(boolean flag) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void OnPptOnDrawSlidenote(int i) {
	}

	@Override
	public void OnPptInsertchart(int i) {
	}

	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideShowEffectEnd(int i) {
	}

	@Override
	public void OnPptSlideAnimationPreview() {
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int i, int j) {
		return null;
	}

	/**
	 * Limits note input to 3000 characters in edit mode: afterTextChanged cuts extra text and
	 * onTextChanged shows a toast. Text set by code is skipped through isKeyboardInput.
	 */
	public class SlideNoteTextWatcher implements TextWatcher {
		/**
		 * Whether the text comes from keyboard input.
		 */
		public boolean isKeyboardInput = true;
		/**
		 * Not read here.
		 */
		boolean showToastOnce = false;

		/**
		 * Runs after each change.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			// Text set by code is not checked.
			if (!isKeyboardInput)
				return;

			String text = s.toString();

			// For example, pasting to 3010 cuts it to 3000 with the cursor at the end.
			if (text.length() > 3000 && !isViewMode()) {
				mSlideNoteEditText.setText(text.substring(0, 3000));
				mSlideNoteEditText.setSelection(3000);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * Warns on each change past the limit.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// View mode is not limited.
			if (s.length() > 3000 && !isViewMode()) {
				ToastManager.INSTANCE.onMessageCenter(getActivity(),
						String.format(getString(R.string.fm_err_limit_filelength), 3000));
			}
		}
	}

	/**
	 * Holds the fragment weakly so queued messages do not keep it alive; messages arriving after
	 * it is collected are dropped.
	 */
	private static class WeakRefMasterHandler extends Handler {

		private final WeakReference<PPTMainFragment> ref;

		private WeakRefMasterHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			// Null after collection.
			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptMasterHandleMessage(msg);
			}
		}
	}

	/**
	 * Same weak-reference pattern for dialog results.
	 */
	private static class WeakRefPPTDlgHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		private WeakRefPPTDlgHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptDlgHandleMessage(msg);
			}
		}
	}

	/**
	 * Same pattern for delayed invalidation.
	 */
	private static class WeakRefDelayHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		WeakRefDelayHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptDelayHandleMessage(msg);
			}
		}
	}

	/**
	 * Same pattern for the main handler.
	 */
	private static class WeakRefPPTMainHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		WeakRefPPTMainHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptMainHandleMessage(msg);
			}
		}
	}

	/**
	 * Master thumbnail requester. It walks rows 0 to count-1 one per message; the
	 * OnPptDrawMasterLayoutBitmap callback clears busy and requests the next. It has no watchdog
	 * timer.
	 */
	public class MasterThumbnailHandler extends Handler {
		public static final int MSG_ADD_THUMBNAIL = 0;
		public static final int MSG_UPDATE_SLIDE_LIST = 2;
		public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		public static final int mUpdateDelay = 100;

		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		private boolean mbMakingThumbnail = false;
		/**
		 * Next row to request.
		 */
		private int mCurrentPage = 0;

		public void setDrawAllThumbnail(boolean bEnable) {
			mbDrawAllThumbnail = bEnable;
		}

		public boolean getDrawAllThumbnail() {
			return (mbDrawAllThumbnail);
		}

		public void setUpdateThumbnail(boolean bEnable) {
			mbUpdateThumbnail = bEnable;
		}

		public boolean getUpdateThumbnail() {
			return (mbUpdateThumbnail);
		}

		public void setMakingThumbnail(boolean bEnable) {
			mbMakingThumbnail = bEnable;

		}

		/**
		 * Dropped while finishing or busy, retried while blocked, done past the last row.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_THUMBNAIL:
			case MSG_UPDATE_SLIDE_LIST:
			case MSG_ADD_THUMBNAIL_DELAYED: {

				if (isFinishing())
					return;

				// Busy until the callback arrives.
				if (mbMakingThumbnail)
					return;

				// 100 ms retry.
				if (!canRequestThumbnail()) {
					Message reqMsg = obtainMessage();
					reqMsg.what = msg.what;
					sendMessageDelayed(reqMsg, mUpdateDelay);
					return;
				}

				// if loaded thumbnail is last thumbnail, finish this
				if (mCurrentPage >= getMaterThumnailCount()) {
					// For example, 20 rows done when mCurrentPage reaches 20.
					mbDrawAllThumbnail = true;
					mbUpdateThumbnail = true;
					return;
				}

				// Busy from here until the callback.
				mbMakingThumbnail = true;

				CMLog.d("MasterThumbnailRequester", "ISlideObjStartEx() Call, page num:" + mCurrentPage);
				CMLog.d("MasterThumbnailRequester",
						"ISlideObjStartEx() Call, Modified = " + mEvInterface.IPageModified_Editor(mCurrentPage));

				// Master rows ask only for the master page.
				if (!isMasterLayout(mCurrentPage)) {
					mEvInterface.IGetPPTMasterPageInfo(getMasterIndex(mCurrentPage), mSlideImageWidth, mSlideImageHeight);
				} else {
					// A layout first asks for its master page; 0 returns with busy still set and
					// the row not advanced.
					if (mEvInterface.IGetPPTMasterPageInfo(getMasterIndex(mCurrentPage), mSlideImageWidth,
							mSlideImageHeight) == 0)
						return;
					mEvInterface.IGetPPTLayoutPageInfo(getMasterIndex(mCurrentPage), getMasterLayoutIndex(mCurrentPage),
							mSlideImageWidth, mSlideImageHeight);
				}
				// The next message takes the next row.
				++mCurrentPage;
			}
			break;
			}
		}

		/**
		 * 0 restarts the walk.
		 */
		public void setPage(int page) {
			mCurrentPage = page;
		}

		/**
		 * Immediate request, replacing any pending one.
		 */
		public void request() {
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessage(msg);
		}

		public void request(int nDelay) {
			removeAllMessage();
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelay);
		}

		/**
		 * Removes all three codes.
		 */
		public void removeAllMessage() {
			CMLog.d("MasterThumbnailRequester ", "cancel thumbnail request");
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}
}

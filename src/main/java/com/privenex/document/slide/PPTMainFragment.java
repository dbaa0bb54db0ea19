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

public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener,
                    AbsListView.OnScrollListener, BTKeypadEventController.onBTKeyListener,
                    PhCommonEditActionBar.onChangeEditListener,
                    PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener {
	private final String LOG_CAT = "PPTMainFragment";
	
	protected ExternalDisplayManager mExternalDisplayManager = null;
	protected ImageButton mSlideManageOpenCloseBtn = null;
	protected boolean mbPSlideMangeOpen = true;
    public boolean mbPSlideMangeOpenOption = false;
    protected boolean mbWaitingPSlideManageShow = false;

	private boolean mIsSlideMasterMode = false;
	
	private View mPSlideManage = null;
    private LinearLayout mPSlideManageLayout = null;
    
    private LinearLayout mPSlideManageBtnLayout = null;
    private LinearLayout mLSlideManageBtnLayout = null;
    
    private View mLSlideManage = null;
    private HorizontalListView mPSlideList = null;
    private ListView mLSlideList = null;
    
    private SlideDragNDropAdapter mSlideDragNDropAdapter = null;
    
    private PopupWindow mPopupMenu = null;
    private PopupWindow mPopupLayout = null;
    private View mTempItemView = null;
    private int mTempItemPosition = -1;
    private int mItemViewX = 0;
    private int mItemViewY = 0;
    
    private boolean mbAddSlideAndChangeLayout = true;
    /**
     * Initial value 0xffff for the return id.
     */
    private int mCallPPTBackID = 0xffff;

    private View mSlideNote = null;
    private View mPopupView = null;
    
    private FrameLayout mSlideNoteLayout = null;
    private ExEditText mSlideNoteEditText = null;
    private TextView mSlideNoteTextView = null;
    
    private TranslateAnimation mLManageShowAnimation = null;
    
    private Bitmap mMasterSlideImage = null;
    private String mSlideNoteString = null;
    
    private int mSlideImageWidth = 0;
    private int mSlideImageHeight = 0;

    private boolean mbScrolling = false;
    private boolean mbFlicking = false;
    
    private int mLatestModifyCheckPageIndex = 0;
    
    private int mMasterSlideImageLeft = 0;
    private int mMasterSlideImageTop = 0;
    private int mMasterSlideImageWidth = 0;
    private int mMasterSlideImageHeight = 0;
    
    private int mListScrollState = 0;
    
    protected int mPointerColor = 0;
    protected int mMarkerType = 0;
    protected int mMarkerThickness = 5;
    protected int mMarkerColor = 0;
    private int mPencilThickness = 5;
    /**
     * Highlighter starts thicker than pencil and ruler, 31 against 5.
     */
    private int mHighlighterThickness = 31;
    private int mRulerThickness = 5;
    protected int mHDMIResolution = 0;
    protected int mWIFIDisplayResolution = 0;
    private int mStartFromCurrentPage = 1;
    
    private boolean mbMasterSlideImage = false;

    private boolean mbStartAnimation = false;

    private boolean mbDismissPopup = false;
    
    private boolean mbContinueMode = false;
    
    private boolean mbScreenModeUpdate = false;
    
    private boolean mbSmartGuides = true;
    
    private boolean mbSlideAniPath = false;
    
    private ImageView mSlideShowBtn_portrait = null;
    private ImageView mAddSlideBtn_portrait = null;
    private ImageView mSlideShowBtn_landscape = null;
    private ImageView mAddSlideBtn_landscape = null;
    
    private AlertDialog m_SlideShowSettingsDialog = null;
    
    private boolean mbPaste = false;
    private boolean mbMasterPaste = false;
    
    protected int mbeforeSlideShowForScreenMode = 0;
    private int m_nStartPage = -1;
    private int m_nEndPage = -1;
    private int m_nPreSettedStartPage = -1;
    private int m_nPreSettedEndPage = -1;
    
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
    
    
    public SlideMemoManager mMemoManager = null;
    private TextContentPanel mTextContentPanel = null;
    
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
    private MasterThumbnailHandler mMasterThumbnailRequester = new MasterThumbnailHandler();
    private ThumbnailHandler mThumbnailRequester = new ThumbnailHandler();
    
	/**
     * Main Handler
     */
    private WeakRefPPTMainHandler mHandler = new WeakRefPPTMainHandler(this);
    /**
     * What the main handler uses for delayed showing of the note panel and the two slide manager
     * panels.
     */
    private final int MSG_SHOW_SLIDE_NOTE	= 4;
    private final int MSG_SHOW_SLIDE_PORT_MANAGE	= 5;
    private final int MSG_ShOW_SLIDE_LAND_MANAGE	= 6;
    
    SlideNoteTextWatcher mSlideNoteTextWatcher = new SlideNoteTextWatcher();
    
    protected boolean surfaceBackUp = false;
    
    private WeakRefPPTDlgHandler mDlgHandler = new WeakRefPPTDlgHandler(this);
    private int mMemoId = -1;
    
    protected WeakRefMasterHandler mMasterHandler = new WeakRefMasterHandler(this);
    
    /** Drag and Drop을 제어하기 위한 리스너 (이벤트 콜백) */
    private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener = new SlideDragNDropListView.SlideDragNDropListener() {
        
        @Override
        public void onStartAnimation() {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onStartAnimation");            
            mbStartAnimation = true;
        }
        
        @Override
        public void onEndAnimation(int from) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onEndAnimation");
            
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                // from is -1 when the animation ended without a drop to select; then the list is
                // refreshed only if a thumbnail update arrived during the animation.
                if (from != -1){
                    mSlideDragNDropAdapter.setSelectedPosition(from, true);
                    // Engine pages are 1-based while adapter positions are 0-based, hence the +1
                    // here and in every setMovePage call below.
                    if ( mEvInterface != null )
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, from + 1);
                }
                else {
                    if ( mThumbnailRequester.getUpdateThumbnail() ) {
                        mSlideDragNDropAdapter.notifyDataSetChanged();
                        CMLog.d("PPTMainFragment", "notifyDataSetChanged");
                    }
                }
                
            }
            
            // Both flags are cleared on every animation end, so a thumbnail update flagged during
            // one drag is not carried into the next.
            mbStartAnimation = false;
            
            mThumbnailRequester.setUpdateThumbnail(false);
        }
        
        @Override
        public void onDrop(int from, int to) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onDrop from:"+from+", to:"+to);
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {

                // A drop refused by isDropable leaves both the adapter and the engine untouched.
                if (!isDropable(to)) {
                    return;
                }

                // In master mode the master bookkeeping is moved before the adapter reorders,
                // while from and to still point at the pre-drop items.
                if (mIsSlideMasterMode) {
                	moveMasterData(from, to);
                }

                // The adapter is reordered before the engine calls, so the list shows the new
                // order even while the per-step engine moves run.
                mSlideDragNDropAdapter.onDrop(from, to);
                
                if ( to < from ) {
                    // Moving a slide earlier: the engine is asked once per step, pages are
                    // 1-based, so adapter index from maps to page from+1. Example: from=4, to=1
                    // gives pages 5, 4, 3, each moved one place up, which ends with the slide at
                    // page 2.
                    for (int nPageIndex = from + 1 ; nPageIndex > (to + 1) ; nPageIndex--)  { 
                        if ( mEvInterface != null ) {
                            EV.PPTSLIDE_PAGE_LIST list = mEvInterface.EV().getPptslidePageList();
                            mEvInterface.ISlideManage( 4 , nPageIndex , 7 , 0 , 0 ,list );
                        }
                    }
                } else if ( to > from ) {
                    // Moving a slide later: one engine call per step from page from+1 up to page
                    // to. Example: from=1, to=4 gives pages 2, 3, 4, each moved one place down,
                    // which ends with the slide at page 5.
                    for (int nPageIndex = from + 1 ; nPageIndex < (to + 1) ; nPageIndex++) {
                        if ( mEvInterface != null ) {
                            EV.PPTSLIDE_PAGE_LIST list = mEvInterface.EV().getPptslidePageList();
                            mEvInterface.ISlideManage( 3 , nPageIndex , 7 , 0 , 0 ,list );
                        }
                    }
                }
            }
        }
        
        @Override
        public void onSelect(View view, int index) {
            CMLog.d(LOG_CAT, "SlideDragNDropListener.onSelect index:"+index);
            
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                // Note text is saved before the selection changes, so it is stored against the
                // slide it was typed for.
                if ( mSlideNote.getVisibility() == View.VISIBLE)
                    setSlideNoteString();
                
                // A tap on the slide that is already selected opens its context menu; a tap on any
                // other slide only selects it and moves the engine to that page. Password
                // documents get no menu.
                if ( mSlideDragNDropAdapter.getSelectedPosition() == index ) {
                    if (!mDocInfo.isPassword()) {                        
                        if (mIsSlideMasterMode) {                            
                            onCreateMasterPopupMenu(view, index);
                        } else {  
                            onCreatePopupMenu(view, index);
                        }
                    }
                } else {
                    mSlideDragNDropAdapter.setSelectedPosition(index, true);
                    if ( mEvInterface != null ) {
                        EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, index + 1);
                        hideIme();
                    }
                }
            }            
        }

        @Override
        public void onMoveNext() {
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {   
                // Advances only while a slide follows the selection; on the last slide focus goes
                // to the landscape slide show button instead.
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
                    mSlideShowBtn_landscape.requestFocus();
                }
            }
        }

        @Override
        public void onMovePrevious() {
            if ( mSlideDragNDropAdapter instanceof SlideDragNDropAdapter ) {
                // Steps back only above position 0; at position 0 focus moves to the action bar.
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
                    moveToActionbar();
                }
            }
        } 

        @Override
        public boolean isMasterMode() {
            return mIsSlideMasterMode;
        }

        @Override
        public boolean isMasterView() {
            // Any exception while reading the selected item, such as an out-of-range position, is
            // logged and treated as not a master view.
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
            return !isMasterMode() || mSlideDragNDropAdapter.getItem(mSlideDragNDropAdapter.getSelectedPosition()).isMasterSlide() || to != 0;
        }
    };
    
    private ScrollView scrollview = null;
    
    private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press every layout but the touched one is disabled, so only one can be picked at
            // a time. On release outside the view all are re-enabled. Returning false lets the
            // view still handle the click.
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
        @Override
        public void onClick(int type, int color) {
            // Type 11 opens the color picker seeded with the current slide's background color,
            // request code 101; any other type applies the chosen color directly.
            if (type == 11) {
                int nColor = mEvInterface.IGetSlideBackgroundColor(mSlideDragNDropAdapter.getSelectedPosition() + 1);
                onStartColorPickerActivity(101, nColor);
            } else {
                mEvInterface.ISetSlideBackgroundColor(color);
            }

            // The popup is dismissed and dropped after either branch, so a later menu builds a new
            // one.
            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = false;
        }

    };
    
/**
 * Slide Manage PopUp Button의 클릭 이벤트 리스너
 */
private View.OnClickListener slideSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = -1;
            
            int id = v.getId();
            if ( id == R.id.slide_manage_popup_background ) {
                onCreatePopupBackgroundColor();
                return;
            } else if ( id == R.id.slide_manage_popup_cut ) {
                CMLog.d(LOG_CAT, "Copy : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                // onDelete returns the removed 0-based position; the engine gets it as a 1-based
                // page.
                position = mSlideDragNDropAdapter.onDelete();
                SlideManagerAPI.getInstance().slideCut(position + 1);
                // Setting the copy state to false marks the clipboard as holding a normal slide;
                // the master branches set it to true.
                setMasterCopyState(false);
            } else if ( id == R.id.slide_manage_popup_copy ) {
                CMLog.d(LOG_CAT, "Copy : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                SlideManagerAPI.getInstance().slideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1);
                setMasterCopyState(false);
            } else if ( id == R.id.slide_manage_popup_paste ) {
                CMLog.d(LOG_CAT, "Paste : " + ( mSlideDragNDropAdapter.getSelectedPosition() + 1 ));
                // The adapter inserts first so the paste target is the selection after insertion.
                mSlideDragNDropAdapter.onInsert();
                SlideManagerAPI.getInstance().slidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1);
            } else if ( id == R.id.slide_manage_popup_delete )  {
                position = mSlideDragNDropAdapter.onDelete();
                // Takes the deleted page and the page that is selected afterward, both 1-based.
                SlideManagerAPI.getInstance().slideDelete(position + 1, mSlideDragNDropAdapter.getSelectedPosition() + 1);
            } else if ( id == R.id.slide_manage_popup_duplication ) {
                position = mSlideDragNDropAdapter.onDuplicate();
                SlideManagerAPI.getInstance().slideDuplication(position + 1, mSlideDragNDropAdapter.getSelectedPosition() + 1);
                // After duplicating or hiding, thumbnails are requested again from index 0 without
                // redrawing all of them.
                mThumbnailRequester.setDrawAllThumbnail(false);
                mThumbnailRequester.request(0);
            } else if ( id == R.id.slide_manage_popup_hide ) {
                position = mSlideDragNDropAdapter.onHide();
                // onHide toggles the item, so isHideSlide reads the new state sent to the engine.
                boolean isHide = mSlideDragNDropAdapter.getItem(position).isHideSlide();
                SlideManagerAPI.getInstance().slideHide(position + 1, isHide);
                 ((PhEditActionBar)mActionBar).onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR);
                mThumbnailRequester.request(0);
                mThumbnailRequester.setDrawAllThumbnail(false);
            } else if ( id == R.id.slide_manage_popup_layout ) {
                // Marks the layout popup as changing the current slide's layout rather than adding
                // a slide.
                mbAddSlideAndChangeLayout = false;
                onCreatePopupLayout();
                // Branches that open another popup return early, so the current menu stays and the
                // cleanup below is skipped.
                return;
            } else if ( id == R.id.slide_manage_popup_more ) {
                onCreatePopupMoreMenu();
                return;
            } else if ( id == R.id.slide_master_popup_cut ) {
            	position = mSlideDragNDropAdapter.onDelete();
				SlideManagerAPI.getInstance().masterSlideCut(position + 1,  getMasterIndex(position), getMasterLayoutIndex(position));
                setMasterCopyState(true);
                // After a master cut or paste the master data is reread and the master list
                // rebuilt, since indexes shift.
                getSlideMasterPreData();
				onCreateSlideMasterList();
				updateSlideMasterList();
            } else if ( id == R.id.slide_master_popup_copy ) {
            	SlideManagerAPI.getInstance().masterSlideCopy(mSlideDragNDropAdapter.getSelectedPosition() + 1, getMasterIndex(mSlideDragNDropAdapter.getSelectedPosition()), getMasterLayoutIndex(mSlideDragNDropAdapter.getSelectedPosition()));
                setMasterCopyState(true);
            } else if ( id == R.id.slide_master_popup_paste ) {
            	mSlideDragNDropAdapter.onInsert();
            	SlideManagerAPI.getInstance().masterSlidePaste(mSlideDragNDropAdapter.getSelectedPosition() + 1, getMasterIndex(mSlideDragNDropAdapter.getSelectedPosition()), getMasterLayoutIndex(mSlideDragNDropAdapter.getSelectedPosition()));
				getSlideMasterPreData();
				onCreateSlideMasterList();
				updateSlideMasterList();
            } else if ( id == R.id.slide_master_popup_delete ) {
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

            mPopupMenu.dismiss();
            mPopupMenu = null;
            mbDismissPopup = false;
            
            // Temporary item state is reset only for actions that change or copy the slide list;
            // paste, layout and master actions keep it.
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

    
    private List<ImageAdapter> mMasterViewAdapterList = new ArrayList<ImageAdapter>();
    
    public PPTMainFragment() {
        // This fragment starts outside master change mode and with the paper in landscape mode.
        mChangedInMasterMode = false;
        mPaperLandMode = true;
    }
}

/*
 * Builds and runs the slide editor screen around a document engine view. onCreateView inflates the
 * root layout, and onActivityCreated then adds two slide manager panels: a horizontal thumbnail
 * strip for portrait and a vertical list for landscape. It also wires the slide note editor, the
 * add and slideshow buttons with their tooltips, the memo panel and the pen defaults. The
 * lifecycle methods share the views and helpers created there: onResume rebuilds the slide list
 * when the engine handle has changed, onPause saves a visible note, and onDestroy drops pending
 * messages, video and panels. makeSlideShowPenOptions copies the pen fields into an intent, so it
 * relies on initPenOption having run.
 */
package com.privenex.document.slide;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.common.panel.TextContentPanel;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.slide.dualview.ExternalDisplayManager;
import com.privenex.document.slide.functions.SlideMemoManager;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.porting.B2BConfig;
import com.privenex.util.PhImmUtil;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;

@SuppressWarnings("deprecation")
public class PPTMainFragment extends EvBaseEditorFragment implements View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener , BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener,
        PPTMainFunction, APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
	//----------------------------------------------------------------------------
	// [2] View
	//----------------------------------------------------------------------------
	private LinearLayout	mPSlideManageLayout;		// 포트레이트 매니저층을 포함한 레이아웃

	/**
	 * Open state of the portrait slide manager; onLongClick reads it to pick the hide or show
	 * tooltip for the open/close button.
	 */
	protected boolean		mbPSlideMangeOpen;
	protected ImageButton	mSlideManageOpenCloseBtn;
	private ExEditText		mSlideNoteEditText;			// 슬라이드 노트
	private FrameLayout		mSlideNoteLayout;			// 슬라이드 노트 레이아웃 (포트레이트)
	private LinearLayout	mPSlideManageBtnLayout;	
	private LinearLayout	mLSlideManageBtnLayout;		// 랜드스케이프의 Add와 Show가 담긴 레이아웃

	/**
	 * Panels inflated in onActivityCreated: the portrait one goes into the slide_manage layout and
	 * the landscape one into docViewLayoutLeft.
	 */
	private View			mPSlideManage;
	private View			mLSlideManage;
	private HorizontalListView	mPSlideList;
	private ListView		mLSlideList;
	private View			mSlideNote;
	private TextView		mSlideNoteTextView;
	/**
	 * Dismissed in onPause if it is showing, so it does not outlive the visible screen.
	 */
	private PopupWindow		mPopupMenu;
	private TranslateAnimation	mLManageShowAnimation;

	/**
	 * Listener registered in onActivityCreated and again in each onResume, and unregistered in
	 * each onPause.
	 */
	protected ExternalDisplayManager mExternalDisplayManager;

	/**
	 * Dismissed and cleared in onDestroy.
	 */
	private CommonNotificationPopupWindow mNotifiacationPopup;
	//----------------------------------------------------------------------------
	// [3] Data
	//----------------------------------------------------------------------------
	private int mMasterSlideImageLeft;
	/**
	 * Master slide thumbnail bounds in pixels, set in onActivityCreated from an 86 x 65 dp box
	 * placed at 0,0.
	 */
	private int mMasterSlideImageTop;
	private int mMasterSlideImageWidth;
	private int mMasterSlideImageHeight;
	
	// pen option variables.

	protected int mPointerColor;
	/**
	 * Pen settings handed to the slideshow through makeSlideShowPenOptions.
	 */
	protected int mMarkerType;
	protected int mMarkerThickness;
	protected int	mMarkerColor;
	private int	mPencilThickness;
	private int	mHighlighterThickness;
	private int	mRulerThickness;

	// common..
	private boolean mbDismissPopup = false;
	
	private ImageView mSlideShowBtn_portrait;
	private ImageView mAddSlideBtn_portrait;
	private ImageView mSlideShowBtn_landscape;
	private ImageView mAddSlideBtn_landscape;
	
	/**
	 * The controller's key listener is attached only to the landscape slideshow button.
	 */
	private BTKeypadEventController mBTController;
	private View.OnKeyListener mBTkeyListener;
	
	public SlideMemoManager mMemoManager;
	private TextContentPanel mTextContentPanel;
	
	/**
	 * Its queued messages are removed in onDestroy.
	 */
	private ThumbnailHandler mThumbnailRequester;
	
	/**
	 * onDestroy removes its messages with what == 1 and then drops the reference.
	 */
	private WeakRefPPTMainHandler mHandler;

	/**
	 * Attached to the slide note edit text in onActivityCreated.
	 */
	SlideNoteTextWatcher mSlideNoteTextWatcher;

	/**
	 * Obtained in onActivityCreated and cleared in finish.
	 */
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The style type is set before inflation so it is in place while the layout is built.
		mStyleType = GUIStyleInfo.StyleType.eSlide;
		LayoutInflater factory = FragmentInflatorFactory.inflatorFor(inflater, this);
		View ppt_main_view = factory.inflate(R.layout.main_slide_view, container, false);
		// The root must be an OfficeRootFrameLayout so its touch dispatch can be routed to this
		// fragment. Any other root type is rejected with an exception rather than leaving touches
		// unhandled.
		if (ppt_main_view instanceof OfficeRootFrameLayout) {
			OfficeRootFrameLayout officeRootFrameLayout = (OfficeRootFrameLayout) ppt_main_view;
			officeRootFrameLayout.setOnDispatchTouchEvent(this);
		} else {
			throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
		}
		return ppt_main_view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			// If base initialisation fails, the fragment finishes and returns at once, so none of
			// the slide views below are created.
			super.onActivityCreated(savedInstanceState);
		} catch (DocumentFragment.InitException ie) {
			finish();
			return;
		}
		mExternalDisplayManager = new ExternalDisplayManager(this, 0 );
		mExternalDisplayManager.registerListener();
		LayoutInflater factory = FragmentInflatorFactory.inflatorFor(LayoutInflater.from(getActivity()), this);
		mPSlideManage = factory.inflate(R.layout.slide_manage_portrait, null);
		// Only the list subclasses that support drag and drop get the scroll listener, parent,
		// drop listener and indicator view. A plain list is used without them.
		mPSlideList = (HorizontalListView) citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manage_port_list);
		
		if(mPSlideList instanceof SlideDragNDropHorizontalListView) { 
			mPSlideList.setOnScrollListener(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setParent(this);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropHorizontalListView) mPSlideList).setSlideIndicatorView(citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manage_indicator));
		}
		
		mPSlideManageLayout = (LinearLayout) findViewById(R.id.slide_manage);
		mPSlideManageLayout.addView(mPSlideManage);
		
		mPSlideManageBtnLayout = (LinearLayout) citrix.android.view.View.findViewById(mPSlideManage, R.id.slide_manager_btn_layout_portrait);

		LinearLayout.LayoutParams pslideLayoutParams = (LinearLayout.LayoutParams) mPSlideManage.getLayoutParams();
		pslideLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// The portrait strip fills the width at a fixed height of 100 dp, converted to pixels for
		// this screen.
		pslideLayoutParams.height = Utils.dipToPixel( getActivity(), 100.0f );
		mPSlideManage.setLayoutParams(pslideLayoutParams);

		mLSlideManage = factory.inflate(R.layout.slide_manage_landscape, null);

		mLSlideList = (ListView) citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manage_land_list);
		mLSlideManageBtnLayout = (LinearLayout) citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manager_btn_layout_landscape);
		
		if( mLSlideList instanceof SlideDragNDropListView ) {
			mLSlideList.setOnScrollListener(this);
			((SlideDragNDropListView) mLSlideList).setParent(this);
			((SlideDragNDropListView) mLSlideList).setSlideDragNDropListener(mSlideDragNDropListener);
			((SlideDragNDropListView) mLSlideList).setSlideIndicatorView( citrix.android.view.View.findViewById(mLSlideManage, R.id.slide_manage_indicator_landscape) );
		}
		
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.docViewLayoutLeft);
		// Inserted at index 0, so the landscape panel comes first in docViewLayoutLeft's child
		// order and is drawn beneath later siblings.
		rLayout.addView(mLSlideManage, 0);

		RelativeLayout.LayoutParams lslideLayoutParams = (RelativeLayout.LayoutParams) mLSlideManage.getLayoutParams();
		// The landscape panel is fixed at 130 dp wide and fills the height.
		lslideLayoutParams.width = Utils.dipToPixel(this, 130.0f);
		lslideLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mLSlideManage.setLayoutParams(lslideLayoutParams);
		
		// manage open close btn
		mLManageShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// The slide-in animation moves the panel from one parent width to the left back to its own
		// position, with no vertical motion, over 300 ms.
		mLManageShowAnimation.setDuration(300);

		mSlideManageOpenCloseBtn = (ImageButton) findViewById(R.id.slide_manage_open_close_btn);
		mSlideManageOpenCloseBtn.setVisibility(View.VISIBLE);
        mSlideManageOpenCloseBtn.setOnLongClickListener(this);
		mSlideManageOpenCloseBtn.setOnClickListener(this);
		
		//	Note Layout(Portrait Only)
		mSlideNoteLayout = (FrameLayout)findViewById(R.id.slide_note_layout);

		mSlideNote = findViewById(R.id.slide_note);
		mSlideNoteEditText = (ExEditText) findViewById(R.id.slide_note_edittext);
		// Turns off input suggestions for the note without replacing the field's key listener.
		mSlideNoteEditText.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		mSlideNoteTextView = (TextView) findViewById(R.id.slide_note_text);
		mSlideNoteEditText.addTextChangedListener(mSlideNoteTextWatcher);
		mSlideNoteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On losing focus, the note is written back only while the note view is visible;
				// the soft keyboard is then hidden using the surface view's window token.
				if(hasFocus == false) {
					if(mSlideNote.getVisibility() == View.VISIBLE) {
						setSlideNoteString();
					}
					PhImmUtil.hideIme(PPTMainFragment.this, getSurfaceView().getWindowToken());
				}
			}
		});
		
		mSlideNoteEditText.setOnKeyPreImeListener(new ExEditText.OnKeyPreImeListener() {
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {
				// Back is caught before the IME consumes it, so a visible note is saved before the
				// keyboard closes.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					if(mSlideNote.getVisibility() == View.VISIBLE) {
						setSlideNoteString();
					}
				}
				// Returning false lets the back key continue through normal handling.
				return false;
			}
		});
		
		// Keeps the IME from switching to its full-screen extract editor, so the slide stays
		// visible while the note is typed.
		mSlideNoteEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// make master slide item
		mMasterSlideImageLeft = Utils.dipToPixel(this, 0.f);
		mMasterSlideImageTop = Utils.dipToPixel(this, 0.f);
		mMasterSlideImageWidth = Utils.dipToPixel(this, 86.f);
		mMasterSlideImageHeight = Utils.dipToPixel(this, 65.f);

		mPointerColor = getResources().getColor(R.color.slideshow_pointer_color01);		// pen option
		mMarkerColor = getResources().getColor(R.color.marker_color01);					// pen option
		
		mSlideShowBtn_portrait = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_portrait);
		mSlideShowBtn_portrait.setOnLongClickListener(this);
		mSlideShowBtn_portrait.setOnClickListener(this);
		mAddSlideBtn_portrait = (ImageView) findViewById(R.id.slide_manage_add_btn_portrait);
		mAddSlideBtn_portrait.setOnLongClickListener(this);
		mAddSlideBtn_portrait.setOnClickListener(this);
		
		mSlideShowBtn_landscape = (ImageView) findViewById(R.id.slide_manage_slideshow_btn_landscape);
		mBTController =  new BTKeypadEventController(this);
		mBTkeyListener = mBTController.getBTKeyOnKeyListener();
		mSlideShowBtn_landscape.setOnKeyListener(mBTkeyListener );
		mSlideShowBtn_landscape.setOnLongClickListener(this);
		mSlideShowBtn_landscape.setOnClickListener(this);
		
		mAddSlideBtn_landscape = (ImageView) findViewById(R.id.slide_manage_add_btn_landscape);
		mAddSlideBtn_landscape.setOnLongClickListener(this);
		mAddSlideBtn_landscape.setOnClickListener(this);
		
		// In view mode the add and slideshow button rows are hidden in both orientations.
		if(isViewMode()) {
			mPSlideManageBtnLayout.setVisibility(View.GONE);
			mLSlideManageBtnLayout.setVisibility(View.GONE);
		}

		// update landscape
		onOrientationChanged(getResources().getConfiguration().orientation);
		
		// init memo view.
        if( mMainLinearLayout != null )
        	mMainLinearLayout.setMemoView( getActivity(), null );

        // Gives focus to the document view, so the note editor does not start focused.
        mView.requestFocus();
		
		// Adapter Allocation
		mSlideDragNDropAdapter = SlideDragNDropAdapter.getInstance(getActivity());
		
		// The text content panel is found first because both the memo manager and the main
		// layout's memo view refer to it.
		mTextContentPanel = (TextContentPanel) findViewById(R.id.text_content_view);
        mMemoManager =  new SlideMemoManager(this);
        // On screens below hdpi density, the memo panel and the main layout's memo view are
        // switched to their small variants.
        if( Utils.isBelowHdpiDensity(this) )
        	mMemoManager.setSmallPanel();
        
        if( mMainLinearLayout != null ) {
        	mMainLinearLayout.setMemoView( getActivity(), mTextContentPanel );
        	if( Utils.isBelowHdpiDensity(this) )
        		mMainLinearLayout.setSmallPanel();
        }
        
        // An open type of 1 marks the document as fully loaded right away.
        if(((PhDocEditInfo)mDocInfo).getOpenType() == 1)
    		mIsTotalLoadComplete = true;
        
    	// Passes the current orientation to the memo manager so its layout matches the screen at
    	// start.
    	mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);
		// PenOption 초기화
		initPenOption();
		// For one configured build variant, the portrait slide manager is hidden as soon as setup
		// ends.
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
		// In the shown code these three thickness fields are set only here, so they are the values
		// makeSlideShowPenOptions sends.
		mHighlighterThickness = 31; // 형광펜 설정 두께 Progress 값   
		mRulerThickness = 5; 		// 펜 설정 두께 Progress 값   
	}
	
	/**
	 * Long presses on the add and slideshow buttons show a tooltip and return true to consume the
	 * event. The open/close button shows the hide label while the manager is open and the show
	 * label otherwise. Any other view returns false.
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
			if(mbPSlideMangeOpen){
				TooltipUtil.slideManagerHideShowBtnToolTip(getActivity(), v, getString(R.string.popup_str_slide_hide));
			}else {
				TooltipUtil.slideManagerHideShowBtnToolTip(getActivity(), v, getString(R.string.slide_ani_menu_out));
				
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void onResume() {
        // The engine handle is taken from the document function first, falling back to the
        // interface handle. If both are 0, nativeHandle stays 0 and no rebuild happens.
        long nativeHandle = 0;
        if(mDocFunction.getEngineHandle() != 0)
        	nativeHandle = mDocFunction.getEngineHandle();
        else if( mEvInterface != null && mEvInterface.getNativeInterfaceHandle() != 0)
        	nativeHandle = mEvInterface.getNativeInterfaceHandle();
        
		boolean isChanged = false;
		// The check runs before super.onResume, so it compares the handle found on entry with the
		// interface's JNI handle value at that moment.
		if( nativeHandle != 0 &&  nativeHandle != mEvInterface.getJNIInterfaceHandleValue()){
			isChanged = true;
		}	
		
		super.onResume();
		if( mExternalDisplayManager != null )
			mExternalDisplayManager.registerListener();

		// A differing handle means the slide list must be rebuilt against the current engine.
		if(  isChanged )
			onCreateSlideList();
		// Reset on every resume.
		mbDismissPopup = false;
	}


	@Override
	public void onPause() {
		if(mExternalDisplayManager != null)
			mExternalDisplayManager.unRegisterListener();
		
		if( mPopupMenu != null && mPopupMenu.isShowing() ) {
			mPopupMenu.dismiss(); 
		}
		// A visible note is saved before super.onPause so the edit reaches the document before the
		// base pause work runs.
		if(mSlideNote.getVisibility() == View.VISIBLE) {
			setSlideNoteString();
		}
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
		
		// The adapter's contents are cleared after the base finish completes.
		if (mSlideDragNDropAdapter != null) {
			mSlideDragNDropAdapter.onClear();
		}
	}
	
	@Override
	public void onDestroy() {
		// When document info was never initialised, all local cleanup is skipped and only the base
		// destroy runs.
		if(mIsNotDocInfoInit){
			super.onDestroy();
			return ;
		}
		
		// remove handler's msg
		if (mHandler != null)
			mHandler.removeMessages(1);
        // Pending thumbnail requests are removed before the handler reference is dropped.
        if (mThumbnailRequester != null)
        	mThumbnailRequester.removeAllMessage();
		mHandler = null;
		
		if(mVideoFrameLayout != null){
			// Video playback is stopped before its layout is destroyed and released.
			onStopVideo();
			mVideoFrameLayout.onDestroy();
			mVideoFrameLayout = null;
		}
		
        // Extra teardown runs only when memory-leak checking is enabled.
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
	 * Writes seven pen settings as intent extras under fixed string keys; the receiving screen
	 * must read the same keys.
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
}

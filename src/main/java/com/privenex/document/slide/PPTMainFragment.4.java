/*
 * Runs the slide editor screen: it links the engine's draw callbacks to the slide thumbnail lists,
 * the slide note panel, the memo view and the portrait and landscape slide manage panels. Engine
 * callbacks such as onDrawBitmap, onSyncEngineBitmap and onTotalLoadComplete refresh thumbnails
 * and action bar state. Action bar and inline menu events go either to local panel methods or to
 * mDocFunction.onCommand, and unknown ids fall back to the superclass. pptMainHandleMessage
 * handles UI message codes 1 to 6, and code 1 is also what this class sends to mHandler. Pending
 * thumbnail requests are dropped whenever an action would make them stale.
 */
package com.privenex.document.slide;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Message;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNotificationPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.function.PhDocEditFunction;
import com.privenex.document.slide.functions.SlideMemoManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

public class PPTMainFragment extends EvBaseEditorFragment
implements
View.OnClickListener,
View.OnLongClickListener,
AbsListView.OnScrollListener,
BTKeypadEventController.onBTKeyListener,
PhCommonEditActionBar.onChangeEditListener,
PPTMainFunction,
APIDef.VIDEO_STATUS,
E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE,
EvListener.PptEditorListener
{
	/**
	 * Created and shown by onTotalLoadComplete only when the engine bookmark reports a last-opened
	 * page greater than zero.
	 */
	private CommonNotificationPopupWindow mNotifiacationPopup;

	/**
	 * When set, a landscape rotation also shows the landscape slide manage panel, but only for one
	 * specific B2B company configuration.
	 */
	public boolean mbPSlideMangeOpenOption;
	
	protected ImageButton mSlideManageOpenCloseBtn;
	/**
	 * True while the portrait slide manage panel is open. Message 5 sets it, event 41 reads it to
	 * toggle the panel, and it decides whether the portrait panel reopens after rotating back to
	 * portrait.
	 */
	protected boolean mbPSlideMangeOpen;

	/**
	 * Picks which thumbnail list onOrientationChanged rebuilds: the slide master list when true,
	 * the regular slide list otherwise.
	 */
	private boolean mIsSlideMasterMode;

	// PortraitSlideManage view
	private View mPSlideManage;
	private LinearLayout mPSlideManageLayout;
	
	private LinearLayout mPSlideManageBtnLayout;
	private LinearLayout mLSlideManageBtnLayout;
	
	// LandscapeSlideManage view
	private View mLSlideManage;
	
	// Slide thumbnail view
	private HorizontalListView mPSlideList;
	private ListView mLSlideList;
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	
	// Layout setting
	private PopupWindow mPopupMenu;
	private PopupWindow mPopupLayout;
	/**
	 * Holds the last draw call id passed to onDrawBitmap, except id 46, which never overwrites it.
	 */
	private int mCallPPTBackID;
	
	// Slide Note view
	 private  View   mSlideNote;
	 private  View   mPopupView;
	 private  ExEditText mSlideNoteEditText;
	 private  TextView   mSlideNoteTextView;	
	
	private TranslateAnimation mLManageShowAnimation;
	
	// List Control Scrolling
	private boolean mbScrolling;
	/**
	 * Both flags are rewritten on every onDrawBitmap call, so they describe only the latest call.
	 */
	private boolean mbFlicking;
	/**
	 * Reset to idle whenever the screen turns to landscape.
	 */
	private int mListScrollState;
	/**
	 * Cleared each time a popup is dismissed because of rotation.
	 */
	private boolean mbDismissPopup;

	// Portrait Slideshow, SlideOrder
	private ImageView mSlideShowBtn_portrait;
	private ImageView mAddSlideBtn_portrait;
	// Landscape Slideshow, SlideOrder
	private ImageView mSlideShowBtn_landscape;
	private ImageView mAddSlideBtn_landscape;
	
	// Dual mode
	private AlertDialog m_SlideShowSettingsDialog;
		
    public SlideMemoManager mMemoManager;
    
    private WeakRefDelayHandler mDelayHandler;
    
	/**
	 * Separate request queues for master thumbnails and slide thumbnails. Each is emptied when
	 * pending thumbnails would be stale.
	 */
	private MasterThumbnailHandler mMasterThumbnailRequester;
	private ThumbnailHandler mThumbnailRequester;
    
	private WeakRefPPTMainHandler mHandler;
	
	private SlideDragNDropListView.SlideDragNDropListener mSlideDragNDropListener;
	
	private View.OnTouchListener mSlideLayoutTouchListener;

	/**
	 * Before the menu opens, this drops pending slide thumbnail requests and closes the note, memo
	 * and video controls. The main panel is hidden only when the call came from the menu, and an
	 * active crop is ended by returning to normal mode.
	 */
	@Override
	public void onClickActionBarMenu( boolean fromMenu ) {
		
		super.onClickActionBarMenu(fromMenu);
		mThumbnailRequester.removeAllMessage();
		
		onHideSlideNote();
		
		onHideMemoView();
		
		onStopVideoWithOutRemoveCtrl();
		
		if( fromMenu && ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
			((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
		
		if (getActionMode() == PhBaseDefine.PhActionMode.CROP) {
			setActionMode(PhBaseDefine.PhActionMode.NORMAL);
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
    }
	
	@Override
	public void onClickActionBarUndoRedo() {
		// Undo or redo can change any slide, so both thumbnail queues are emptied, unlike the menu
		// path, which empties only the slide queue. The main panel is hidden no matter how the
		// call arrived.
		super.onClickActionBarUndoRedo();
		mThumbnailRequester.removeAllMessage();
		mMasterThumbnailRequester.removeAllMessage();
		
		onHideMemoView();
		
		if( ((PhDocEditFunction)mDocFunction).getPanelMain().isShown() )
			((PhDocEditFunction)mDocFunction).getPanelMain().hidePanel();
	}

	@Override
	public void onActionBarEvent( int eventId ) {
		// Ids not listed here go to the superclass handler unchanged.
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
			// Ids 18 and 19 are forwarded as they are to the document function, with the extra
			// flag false.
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
		case 41:				// slide manage
			// Id 41 toggles the portrait panel, and closing it passes true for both arguments.
			if( mbPSlideMangeOpen ) {
				onHidePSlideManage( true, true );
			} else {
				onShowPSlideManage();
			}
			break;	
		case 132:
			// Ids 132 and 292 differ only in whether text input is disabled. Both then report the
			// same pen-drawing activity event.
			mInputProc.setDisableTextInput(true);
			
			onActivityEvent(PhBaseDefine.ActivityMsg.eOnInfraPenDrawing, 1, 0, 0, 0, 0);
			
			break;
		case 292:			
			mInputProc.setDisableTextInput(false);
			
			onActivityEvent(PhBaseDefine.ActivityMsg.eOnInfraPenDrawing, 1, 0, 0, 0, 0);
			
			break;
		case 337 :			// toggle infra pen drawing frame
			if( EvInterface.getInterface().IsPenDrawFrameShow() )
				EvInterface.getInterface().ISetInfraPenShow(0, 1);
			else EvInterface.getInterface().ISetInfraPenShow(1, 1);
			
			// Thumbnails are rebuilt right after the frame visibility flips.
			invalidateThumbnail();
			
			break;
		case 338: 	// slide master
			setSlideMasterMode( true );
			break;
		default:
			super.onActionBarEvent(eventId);
		}
	}

	/**
	 * Clears the adapter's image-exist state so that every thumbnail counts as missing.
	 */
	private void setThumbnailNone(){
		mSlideDragNDropAdapter.clearImageExist();
	}
	
	public void invalidateThumbnail(){
		// Clearing has to come first, so that updateSlideThumbList requests every thumbnail again
		// instead of keeping the cached images.
		setThumbnailNone();
		updateSlideThumbList();
	}
	
	public void invalidateThumbnailDelayed(){
		// Each call queues its own message 0 with a 200 ms delay, so three quick calls cause three
		// invalidations, one per message.
		mDelayHandler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * The message content is ignored, and any delayed message triggers a full invalidation.
	 */
	public void pptDelayHandleMessage( Message msg ) {
		invalidateThumbnail();
	}

	@Override
	public void onInlineMenuEvent( int eventId ) {
		// Ids 4 and 33 are forwarded with the id only. Ids 23 and 24 also pass the selected
		// object's control type, the constant 3 and the document extension type.
		switch( eventId )
		{
		case 4:
		case 33:
			mDocFunction.onCommand(PhBaseDefine.CmdType.INLINEMENU_EVENT, eventId);
			break;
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
	
	@Override
	public void onDrawBitmap(int callId, int pageNo, int mode, int bmpId, int[] info) {
	    // Call 1034 is rejected before any state changes, so neither the flags nor the superclass
	    // drawing run.
	    if( callId == 1034 )
	    {
	        CMLog.d("PPTMainFragment", "Invalid call : onDrawBitmap");
	        return;
	    }
		
	    if( 323 == callId )
	    	onStopVideoWithOutRemoveCtrl();

        // For open type 1 in landscape, each draw except call 46 makes sure the landscape slide
        // manage panel is showing.
        if( mDocInfo.getOpenType() == 1 && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && 46 != callId )
            onShowLSlideManage();
        
		if( 2 == callId ) {
			if(mSurfaceView.getFPS().m_bIsFirstOnDraw) {
				mSurfaceView.getFPS().setFirstOnDrawTime(System.currentTimeMillis());
			}
		}
		// For example, a call 26 followed by a call 61 leaves mbScrolling false and mbFlicking
		// true.
		mbScrolling = (26 == callId)?true:false; 
		mbFlicking = (61 == callId)?true:false;
		
		if( callId != 46 )
			mCallPPTBackID = callId;
		
		// Calls 262, 292 and 293 skip the list update. Instead they cancel a pending note fetch
		// (message 1) and empty both thumbnail queues.
		if( callId != 262 && callId != 292 && callId != 293 ){
			onUpdateSlideListForMovePage();	
		} else {
			mHandler.removeMessages(1);
			mThumbnailRequester.removeAllMessage();
			mMasterThumbnailRequester.removeAllMessage();
		}
		
		// The superclass draws after the slide list has been updated.
		super.onDrawBitmap(callId, pageNo, mode, bmpId, info);

		// refresh the undo/redo buttons when any of these edit status bits is set
		long nStatus = EditAPI.getInstance().getEditStauts();
		// The status is read after the superclass draw. For example, a status of 0x12 passes both
		// the bit 2 test and the 0x10 test, and the buttons refresh once.
		if( ((nStatus&2L) == 2L) || 
			((nStatus&1L) == 1L) || ((nStatus&0x10L) !=0)){
					
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_UNDOREDO );
		
		}
		
		// Call 11 resets the thumbnail requester: its timer is finalized, the making flag is
		// cleared, and then request(0) is issued.
		if(callId == 11) {
			mThumbnailRequester.onFinalizeTimer();
			mThumbnailRequester.setMakingThumbnail(false);
			mThumbnailRequester.request(0);
		}
	}
	

	@Override
	public void onDrawBlockBitmap( int page ) {
		// The slide list is updated before the superclass handles the block bitmap.
		onUpdateSlideListForMovePage();
		super.onDrawBlockBitmap(page);
	}

	@Override
	public void setViewMode( boolean bViewMode ) {
		// Extension types 11 and 12 always force view mode on in the superclass. The slide manage
		// buttons and the note editor below still follow the bViewMode argument.
		if( mDocInfo.getDocExtType() == 11 || mDocInfo.getDocExtType() == 12 )
			super.setViewMode( true );
        else
			super.setViewMode( bViewMode );
		
		if( mSlideNote.getVisibility() == View.VISIBLE ) {

			// The note text is stored first, then message 1 fetches it again and decides whether
			// the note can be edited.
			setSlideNoteString();
	    	mHandler.sendEmptyMessage( 1 );		//Note text fetch from engine 
	    	
		}

		mPSlideManageBtnLayout.setVisibility( bViewMode?View.GONE:View.VISIBLE );
		mLSlideManageBtnLayout.setVisibility( bViewMode?View.GONE:View.VISIBLE );
		
		mSlideNoteEditText.setEnabled( !bViewMode );
	}
	
	
	@Override
	protected void onSyncEngineBitmap() {
		super.onSyncEngineBitmap();
		// Open type 1 switches the engine to view mode 4 after the superclass sync.
		if( ((PhDocEditInfo)mDocInfo).getOpenType() == 1 )
			EvInterface.getInterface().ISetViewMode( 4 );

		mDocFunction.onCommand( PhBaseDefine.CmdFunction.GET_PAGE_THUMBNAIL );
		
		// Navigation starts only for documents that are neither original-keep nor password
		// protected.
		if( ((PhDocEditInfo)mDocInfo).isOriginalKeep() == false && mDocInfo.isPassword() == false ) {
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.NAVI_SCREEN );
		}
		
		// Posted to the document handler so that it runs after the current callback returns,
		// behind the commands above.
		mDocHandler.post( new Runnable() {

			@Override
			public void run() {
				mActionBar.onCommand( ActionBarDefine.ActionBarCmd.CHANGE_SCREEN_FIRST );
			}
		} );
	}

    @Override
    protected void onTotalLoadComplete() {
    	super.onTotalLoadComplete();
    	
    	// A content search in portrait hides the portrait panel, with false passed for both
    	// arguments.
    	if(mIsContentSearch) {
    		if( getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
    			onHidePSlideManage(false, false);
    		}
    	}
    	
        if( getOrientation() == Configuration.ORIENTATION_LANDSCAPE 
        		&& B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER )
        	onShowLSlideManage();
        
        mLastOpenPageNuminfo = EvInterface.getInterface().IBookmarkInfo().nPage;
        if(mLastOpenPageNuminfo > 0) {
        	String m_strFileName = citrix.android.content.Intent.getStringExtra(getIntent(), "key_filename");
            // The popup's vertical position is the status bar height plus the action bar height
            // plus the notification top margin.
            int mpixbyPos = Utils.getStatusBarHeight(getWindow()) + mActionBar.getHeight() +  getResources().getDimensionPixelSize(R.dimen.common_notification_top_margin);
        	mNotifiacationPopup = new CommonNotificationPopupWindow(getActivity(), m_strFileName, mpixbyPos, getDocInfo().getDocType());
        	mNotifiacationPopup.show();
        }
        
    	// Posted so that animation selection mode turns on in a later pass of mHandler's queue,
    	// after load handling finishes.
    	mHandler.post( new Runnable() {
			
			@Override
			public void run() {
				mEvInterface.ISelectAnimationMode(true);
			}
		} );
    }
    
	@Override
	public boolean onChangeEditMode( boolean editable ) {
		// Refuses the mode change by returning false while the edit panel is shown. Otherwise it
		// leaves crop mode, hides the memo, stops video and accepts.
		if(mPanelEditMain != null){
			if ( mPanelEditMain.isShown()) {
				return false;
			}
		}
		if ( getActionMode() == PhBaseDefine.PhActionMode.CROP ) {
			setActionMode( PhBaseDefine.PhActionMode.NORMAL );
			ImageAPI.getInstance().setImgCropMode(0, 1);
		}
		onHideMemoView();
		onStopVideo();
		return true;
	}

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
		// When the leak-check flag is off, nothing is released here.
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
				mSlideNoteEditText = null;
				
			}
			
			if ( mLSlideList != null ) {
				mLSlideList.setOnScrollListener(null);
				// The root view is taken before the field is nulled so that its drawables can
				// still be unbound afterwards.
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
	

	public void pptMainHandleMessage( Message msg ) {
		// Messages that arrive after the screen starts finishing are dropped.
		if ( isFinishing() )
		{
			return;
		}
		switch ( msg.what ) {
		case 1:
			getSlideNoteString();
			decideSlideNoteEditable();
			break;
		case 2:
			if( mPopupMenu != null )
				mPopupMenu.dismiss();
			break;
		case 3:
			// The settings dialog is dismissed, with a disconnect toast, only if it is currently
			// showing.
			if(m_SlideShowSettingsDialog != null && m_SlideShowSettingsDialog.isShowing())
			{
				ToastManager.INSTANCE.onMessage(getActivity(), R.string.external_display_disconnect );
				m_SlideShowSettingsDialog.dismiss();
			}
			break;
		case 4:
			if( mSlideNote != null ) {
				mSlideNote.startAnimation( mPanelShowAnimation );
				mSlideNote.setVisibility(View.VISIBLE);
			}
			break;
		case 5:
			// Message 5 opens the portrait panel. It animates and shows the panel, marks it open,
			// turns the toggle button into a close button, requests layout and refreshes the
			// portrait list.
			if( mPSlideManageLayout != null ) {
				mPSlideManageLayout.startAnimation( mPanelShowAnimation );
				mPSlideManageLayout.setVisibility(View.VISIBLE);
				resetSlideManageButtonEnable();
				
				mbPSlideMangeOpen = true;
				mSlideManageOpenCloseBtn.setImageDrawable( getResources().getDrawable(R.drawable.slidemanage_close_btn_image) );
				mSlideManageOpenCloseBtn.setContentDescription( getString( R.string.popup_str_slide_hide ) );
				
				mPSlideManage.getParent().requestLayout();
				onUpdateSlideListForShow(mPSlideList);
			}
			break;
		case 6:
			if( mLSlideManage != null ) {
				mLSlideManage.startAnimation( mLManageShowAnimation );
				mLSlideManage.setVisibility(View.VISIBLE);
				resetSlideManageButtonEnable();
				
				// The landscape panel may have no parent yet, so layout is requested only when one
				// exists.
				if ( mLSlideManage.getParent() != null )
					mLSlideManage.getParent().requestLayout();
				onUpdateSlideListForShow(mLSlideList);
			}
			break;
		}
	}

	@Override
	protected void onOrientationChanged( int locale ) {
		onStopVideo();
		
		// The visible list is taken before the lists are rebuilt, so an active drag on either list
		// type can be stopped.
		final AdapterView<ListAdapter> list = getVisibleSlideList();
		if ( mIsSlideMasterMode == false )
			onUpdateSlideList();
		else
			onUpdateSlideMasterList();
		if(list instanceof SlideDragNDropListView){
			SlideDragNDropListView slideList = (SlideDragNDropListView)list;
			if( slideList != null ) slideList.onStopDrag();
		}else if(list instanceof SlideDragNDropHorizontalListView){
			SlideDragNDropHorizontalListView slideList = (SlideDragNDropHorizontalListView)list;
			if( slideList != null ) slideList.onStopDrag();
		}
		
		// Both popups are dismissed, and the dismiss flag is cleared for each.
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
		
		if( mSlideNote.getVisibility() == View.VISIBLE ) setSlideNoteString();

		// In portrait, the landscape panel is always hidden. The portrait panel reopens only after
		// load completes and only if it was open. On non-tablets it also needs the edit panel to
		// be hidden. All of this is skipped while the slide note is visible.
		if( locale == Configuration.ORIENTATION_PORTRAIT ) {
			onHideLSlideManage();
			
			if( mSlideNote.getVisibility() != View.VISIBLE ) {
			
				onShowSlideManageOpenButton();
				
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
		    if(  mbPSlideMangeOpenOption && B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER)
                onShowLSlideManage();
			
            // Slide Manage
            mListScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			onHideSlideManageOpenButton();
			CMLog.i("PPTMainFragment", "***onChangeScreen: " + locale);
			
			onHidePSlideManage( false, false );
			
			   // Outside that company configuration, a completed load shows the landscape panel.
			   // It is hidden again at once if the edit panel is open.
			   if( mIsTotalLoadComplete && B2BConfig.COMPANY != B2BConfig.COMPANY_LIST.KB_VIEWER ) {
                   onShowLSlideManage();
               }
			
			if ( mPanelEditMain.isShown() ) {
				onHideLSlideManage();
			}
		}
		
		// The superclass runs last, after both panels are in their final state.
		super.onOrientationChanged(locale);
	}

	@Override
	protected void onLocaleChanged( int locale ) {
		// Texts are reloaded from resources for the new locale. The label is shown with text on
		// phones and hidden on other devices.
		mSlideNoteEditText.setHint( R.string.dm_view_slide_note );

		if( Utils.isPhone(getActivity()) ) {
			mSlideNoteTextView.setText( R.string.dm_view_slide_note );
		} else {
			mSlideNoteTextView.setVisibility( View.GONE );
		}
		
		// landscape is passed to the engine as 1, portrait as 0
		int eEvOrientation  =  (mView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)?
	       1: 0 ;

		// The engine gets the current view size along with the orientation flag, so that its
		// layout matches the screen.
		mEvInterface.IChangeScreen(eEvOrientation, 
				mView.getWidth(),
				mView.getHeight(), 
				0);
	
		
		// Popup buttons are relabeled only if the popup view exists, and each button only if it is
		// found.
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
		// The memo is relabeled only while it is shown.
		if( mMemoManager != null && mMemoManager.isShown() ) {
			mMemoManager.onLocaleChanged();
		}
		
		super.onLocaleChanged(locale);
	}
}

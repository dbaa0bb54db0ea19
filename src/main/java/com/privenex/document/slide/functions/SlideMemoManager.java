/*
 * Runs memo viewing, navigation, editing and deletion for slides on top of the MemoAPI singleton.
 * The memo is shown in a content panel and, on tablets, also in a floating UiMemoDialog. An active
 * memo id of -1 means no memo is selected. Edits from the panel, and in most paths from the
 * dialog, are written back before switching memos or hiding. Stepping past the first or last memo
 * opens a confirmation dialog; on confirm, the view jumps to the first or last slide and loads a
 * memo there. Button and dialog events are routed through mInterface, which the constructor points
 * at this object.
 */
package com.privenex.document.slide.functions;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import citrix.android.app.Activity;

import com.privenex.common.dialog.DialogViewType;
import com.privenex.common.memo.MemoManager;
import com.privenex.common.memo.UiMemoDialog;
import com.privenex.document.word.functions.UiMemoListDialog;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SlideMemoManager extends MemoManager implements MemoManager.SlideMemoFunctions {	
	private EvBaseViewerFragment mFragment;
	/**
	 * Receives the next, previous and delete events. It is this object unless setInterface
	 * replaces it.
	 */
	private MemoManager.SlideMemoFunctions mInterface;
	
	private UiMemoListDialog mMemoListDialog;	
	private SlideMemoDeleteMoreMenuPopupWindow mDeletePopupWindow;  
	private UiMemoDialog mUiMemoDialog = null;
	
	public SlideMemoManager(EvBaseViewerFragment fragment) {
		super(fragment.getActivity());
		mFragment = fragment;
		setInterface(this);
		// Prev and next are forwarded to mInterface. On dismiss in delete mode, the dialog leaves
		// delete mode and opens a list of delete choices instead of hiding the memo.
		mUiMemoDialog = new UiMemoDialog(mFragment, new UiMemoDialog.onPanelHideListener() {
			
			@Override
			public void onMovePrev() {
				mInterface.MemoPrev();
			}
			
			@Override
			public void onMoveNext() {
				mInterface.MemoNext();
			}
			
			@Override
			public void onDismiss() {
				if( mUiMemoDialog.getDeleteMode() ) {
					mUiMemoDialog.setDeleteMode(false);
					String[] memoDeleteList = Activity.getResources(mActivity).getStringArray(R.array.slide_memo_delete_list);
					mMemoListDialog = new UiMemoListDialog(mFragment, R.string.dm_comment_edit, memoDeleteList);
					mMemoListDialog.show();
				} else {
					hide();
				}
			}
			
		});
	}
	
	public void setInterface(SlideMemoFunctions slideMemoFunctions) {
		mInterface = slideMemoFunctions;
	}
	
	/**
	 * The popup is built with a null listener and then given one through initButtonProcess. Each
	 * callback returns true, so every choice closes the popup. It needs mDeleteBtn as its anchor,
	 * so initListener looks the button up before calling this.
	 */
	@Override
	protected void initMemoDeleteMoreMenuPopupWindow() {	
		
		mDeletePopupWindow = new SlideMemoDeleteMoreMenuPopupWindow(mActivity,
				R.string.memo_delete_current,  
				R.string.memo_delete_current_slide,
				R.string.memo_delete_all, 
				null);
		
		mDeletePopupWindow.initButtonProcess(mDeleteBtn, new SlideMemoDeleteMoreMenuPopupWindow.onSlideDeleteBtnClickListener() {
			@Override
			public boolean onCurrentItemClick() {
				mInterface.MemoCurrentDelete();
				return true;
			}

			@Override
			public boolean onAllItemClick() {
				mInterface.MemoAllDelete();
				return true;
			}

			@Override
			public boolean onCurrentPageDeleteClick() {
				mInterface.MemoCurrentSlideDelete();
				return true;
			}
			
			@Override 
			public void onPopupShow() { }
			
		}, mContentPanel.getContentTextView());	
	    
		// Re-anchors the popup whenever the content panel's layout changes, so it follows the
		// panel when it moves or resizes.
		mContentPanel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				mDeletePopupWindow.updateAnchorView();
			}
		});
	}
	
	/**
	 * The panel is shown from a posted Runnable, so it appears after the current message has
	 * finished, and only on phones. The focus request below runs before that post.
	 */
	@Override
	public void show() {
		initLayout();
		
        mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SURFACE_VIEW_BACKGROUND_CHANGED, 0, 0, 0, 0);
		
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if( mContentPanel != null && Utils.isPhone(mActivity) )
					mContentPanel.show();
			}
		});
		mContentPanel.setContentRequestFocus();
	}

	/**
	 * The buttons are looked up first because initMemoDeleteMoreMenuPopupWindow uses mDeleteBtn as
	 * the popup anchor.
	 */
	@Override
	protected void initListener() {
		mNextBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.next_btn); 
		mPrevBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.prev_btn); 
		mDeleteBtn = (ImageButton) citrix.android.view.View.findViewById(mButtonView, R.id.delete_btn); 

		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.MemoNext();
			}
		});

		mPrevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mInterface.MemoPrev();
			}
		});
		
		initMemoDeleteMoreMenuPopupWindow();
	}
	
	/**
	 * Panel edits are saved only while a memo is active. Dialog edits are saved whenever the
	 * dialog reports a change. After that, the active id is set to MemoAPI's getMemoId value and
	 * the panel's modified flag is cleared. The engine's memo display is hidden only on phones.
	 */
	@Override
	public void hide() {
		mContentPanel.hide();	
		if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
			if( mContentPanel.isContentModified() ) {
				MemoAPI.getInstance().setMemo(mContentPanel.getText());
			}			
		}
		MemoAPI.getInstance().setActiveMemoId(MemoAPI.getInstance().getMemoId());
		
		if(mUiMemoDialog.isContentModified()){
			MemoAPI.getInstance().setMemo(mUiMemoDialog.getText());
		}
		mUiMemoDialog.hide();
		
		mContentPanel.clearContentModified();
		if(Utils.isPhone(mActivity) == true)
			MemoAPI.getInstance().hideMemo();
		

	}
 
	/**
	 * When a next memo exists and one is active, edits from both views are saved, the next memo is
	 * loaded, and the engine steps forward. With no memo active, nothing happens. When there is no
	 * next memo and the current one is the last, panel edits are saved and the MEMO_NEXT dialog
	 * asks whether to continue from the first slide.
	 */
	@Override
	public void MemoNext() { 
		int id = MemoAPI.getInstance().getNextMemoId();
		if( id != -1 ) {
			if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
				if( mContentPanel.isContentModified() ) {
					MemoAPI.getInstance().setMemo(mContentPanel.getText());
				}
				
				if(mUiMemoDialog.isContentModified()){
					MemoAPI.getInstance().setMemo(mUiMemoDialog.getText());
				}
				
				setActiveMemoId(id, 0);
				
				if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
					MemoAPI.getInstance().nextMemo();
				}				
			}
		} else
			if(MemoAPI.getInstance().getMemoId() == MemoAPI.getInstance().getLastMemoId()){
				saveMemo();
				mFragment.onDialog(DialogViewType.MEMO_NEXT, mMoveMemoNextListener);
			}
	}

	/**
	 * Mirrors MemoNext in the other direction. At the first memo, the MEMO_PREV dialog asks
	 * whether to continue from the last slide.
	 */
	@Override
	public void MemoPrev() {  
		int id = MemoAPI.getInstance().getPrevMemoId();
		if( id != -1 ) {
			if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {				
				if( mContentPanel.isContentModified() ) {
					MemoAPI.getInstance().setMemo(mContentPanel.getText());
				}
			
				if(mUiMemoDialog.isContentModified()){
					MemoAPI.getInstance().setMemo(mUiMemoDialog.getText());
				}
				
				setActiveMemoId(id, 0);
				
				if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
					MemoAPI.getInstance().prevMemo();
				}
			}
		}else
			if(MemoAPI.getInstance().getMemoId() == MemoAPI.getInstance().getFirstMemoId()){
				saveMemo();
				mFragment.onDialog(DialogViewType.MEMO_PREV, mMoveMemoPrevListener);
			}
	}
	
	
	
	/**
	 * Runs after a confirmed wrap to slide 1 and clearMemo. Unlike MemoNext, it does not require
	 * an active memo and saves only panel edits.
	 */
	private void moveToFirstMemo() {		
		int id = MemoAPI.getInstance().getNextMemoId();
		if( id != -1 ) {
			if( mContentPanel.isContentModified() ) {
				MemoAPI.getInstance().setMemo(mContentPanel.getText());
			}

			setActiveMemoId(id, 0);
			
			if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
				MemoAPI.getInstance().nextMemo();
			}
		}
	}
	
	/**
	 * Counterpart of moveToFirstMemo, run after a confirmed wrap to the last slide.
	 */
	private void moveToLastMemo() {		
		int id = MemoAPI.getInstance().getPrevMemoId();
		if( id != -1 ) {
			if( mContentPanel.isContentModified() ) {
				MemoAPI.getInstance().setMemo(mContentPanel.getText());
			}

			setActiveMemoId(id, 0);
			
			if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
				MemoAPI.getInstance().prevMemo();
			}
		}
	}	
 
	/**
	 * Deletes only when a memo is active. The modified flag is cleared before hide, so hide does
	 * not write the deleted memo's text back.
	 */
	@Override
	public void MemoCurrentDelete() {	
		if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
			MemoAPI.getInstance().deleteMemo();
			mContentPanel.clearContentModified();
			hide();
		}
	}
 
	/**
	 * Unlike MemoCurrentDelete, this runs even with no active memo. Clearing the flag keeps hide
	 * from saving stale panel text.
	 */
	@Override
	public void MemoAllDelete() {	
		MemoAPI.getInstance().deleteAllMemo();
		mContentPanel.clearContentModified();
		hide();
	}

	/**
	 * Loads memo id into the panel and, on tablets, opens the dialog at the memo object's start
	 * point with the nPointX offset. The dialog is read-only in view mode. The author line is set
	 * only for a non-empty author. The memo then becomes active, the slide moves to the memo's
	 * page, and the buttons are refreshed.
	 */
	@Override
	public void setActiveMemoId(int id, int nPointX) {		
		mContentPanel.setText(MemoAPI.getInstance().getActiveMemo(id));
		String strMemoAuthor = MemoAPI.getInstance().getMemoAuthor();
		String strMemoDate = MemoAPI.getInstance().getMemoDate();
		int nMemoPageNum = MemoAPI.getInstance().getMemoPageNum();
		
		String memoAuthor = strMemoAuthor + " " + getMemoTime(strMemoDate, "yyyy-MM-dd'T'HH:mm:ss.SSS");
			
		if( Utils.isTablet(mActivity) ) {
			PhObjectDefine.OBJECT_INFO sMemoObjInfo = mFragment.getScreenView().getGestureProc().getObjectProc().getObjectInfo();
			mUiMemoDialog.create(memoAuthor, MemoAPI.getInstance().getActiveMemo(id), sMemoObjInfo.startRangePoint.x, sMemoObjInfo.startRangePoint.y, 
					(int)Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_width), (int)Activity.getResources(mFragment.getActivity()).getDimension(R.dimen.dialog_memo_height),nPointX );			
			mUiMemoDialog.setTextEnabled(!mFragment.isViewMode());
		}
		if(strMemoAuthor != null && strMemoAuthor.length()>0) 
		{
			mContentPanel.setAuthorText(strMemoAuthor);
			mContentPanel.setSubText(getMemoTime(strMemoDate, "yyyy-MM-dd'T'HH:mm:ss.SSS"));
		}
		
		// Cleared after setText so that loading a memo does not count as an edit.
		mContentPanel.clearContentModified();
		MemoAPI.getInstance().setActiveMemoId(id);
		mFragment.getSurfaceView().setPageInfoMemoMove(true);
		SlideManagerAPI.getInstance().slideMove(nMemoPageNum);
		setButtonEnabled();
		
		if(mUiMemoDialog != null){
			mUiMemoDialog.setButtonEnabled();
		}
	}
	
	/**
	 * Acts only on the positive button. It moves to slide 1, clears the engine's memo state, and
	 * loads the first memo found from there.
	 */
	private DialogInterface.OnClickListener mMoveMemoNextListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				mFragment.getSurfaceView().setPageInfoMemoMove(true);
				SlideManagerAPI.getInstance().slideMove(1);
				MemoAPI.getInstance().clearMemo();			
				moveToFirstMemo();
			}
		}
	};
	
	/**
	 * Acts only on the positive button. It moves to the last slide, clears memo state, and loads
	 * the memo found going backward.
	 */
	private DialogInterface.OnClickListener mMoveMemoPrevListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE)
			{
				mFragment.getSurfaceView().setPageInfoMemoMove(true);
				SlideManagerAPI.getInstance().slideLastPageMove();
				MemoAPI.getInstance().clearMemo();	
				moveToLastMemo();
			}			
		}
	};

	/**
	 * As in the other deletes, the flag is cleared so hide does not write removed text back.
	 */
	@Override
	public void MemoCurrentSlideDelete() {
		MemoAPI.getInstance().deleteCurrentSlideMemo();
		mContentPanel.clearContentModified();
		hide();
	}
	/**
	 * Both the panel and the delete popup relabel themselves. The popup exists only after
	 * initListener has run.
	 */
	@Override
	public void onLocaleChanged(){
		mContentPanel.onLocaleChanged();
		mDeletePopupWindow.onLocaleChanged();
		
	}
	/**
	 * Saves only panel edits, and only while a memo is active. Dialog edits are not written here.
	 */
	private void saveMemo() {
		if( MemoAPI.getInstance().getActiveMemoId() != -1 ) {
			if( mContentPanel.isContentModified() ) {
				MemoAPI.getInstance().setMemo(mContentPanel.getText());
			}			
		}		
	}
}

/*
 * Runs the slide thumbnail list of the slide editor. The list is a horizontal strip in portrait
 * and a vertical sidebar in landscape, and both share one drag-and-drop adapter. Engine undo/redo
 * and core notifications are mirrored into that adapter. Keyboard shortcuts are handled here, and
 * the fragment switches between normal slide mode and a slide master mode. onLoadComplete sets the
 * order of setup: paper direction first, then thumbnail and list sizes, the slide list and the
 * master cache. The master methods read m_oSlideMasterItems, a flat cache in which each master is
 * followed by its layouts, and getSlideMasterPreData must rebuild it after any change to the
 * masters.
 */
package com.privenex.document.slide;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.privenex.base.CMLog;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.component.colorpicker.ColorPickerActivity;
import com.privenex.define.CMModelDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.document.slide.functions.SlideMemoManager;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.slide.SlideManagerAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;
import com.privenex.polarisoffice6.common.InlineMenu.SlideEditorMainInlineMenu;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the listener callbacks, it implements several engine constant interfaces so their
 * constants can be used without qualification.
 */
public class PPTMainFragment extends EvBaseEditorFragment implements
							View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener, 
							BTKeypadEventController.onBTKeyListener, PhCommonEditActionBar.onChangeEditListener, PPTMainFunction, 
							APIDef.VIDEO_STATUS, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE, E.EV_SLIDE_TEMPLATE_TYPE, EvListener.PptEditorListener
{
	private boolean mPaperLandMode;		///< 슬라이드용지 설정이 Landscape인가?
	private boolean mIsSlideMasterMode;	///< 슬라이드마스터 모드인가?
	/**
	 * One-based start page of the last slideshow request, stored by onSlideShowStart.
	 */
	private int		mStartFromCurrentPage;
	
	/**
	 * Fields with a P prefix belong to the portrait strip and fields with an L prefix to the
	 * landscape sidebar.
	 */
	private LinearLayout mLSlideManageBtnLayout;
	private LinearLayout mPSlideManageBtnLayout;
	private ListView	 mLSlideList;
	private HorizontalListView mPSlideList;
	private SlideDragNDropAdapter mSlideDragNDropAdapter;
	private View mLSlideManage;
	private View mPSlideManage;
	private View mSlideNote;
	
	/**
	 * Thumbnail pixel size in pixels, computed by setThumbnailSize from the paper direction.
	 */
	private int		mSlideImageWidth;
	private int		mSlideImageHeight;
	/**
	 * Read by prepareChangeScreen to choose the screen mode when the note is hidden.
	 */
	private boolean mbContinueMode;
	/**
	 * One-shot flag that prepareChangeScreen clears after applying a screen mode.
	 */
	private boolean mbScreenModeUpdate = false;

	private ImageView mSlideShowBtn_portrait;
	private ImageView mAddSlideBtn_portrait;
	private ImageView mSlideShowBtn_landscape;
	private ImageView mAddSlideBtn_landscape;	
	
	/**
	 * Holds the engine's continue-view value from when master mode was entered, and is reset to 0
	 * on exit.
	 */
	protected int mbeforeSlideShowForScreenMode;
	public SlideMemoManager mMemoManager;
	/**
	 * Searched by identity in findAdapter.
	 */
	private List<ImageAdapter> mMasterViewAdapterList;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
				
		// The note height is only adjusted while the note is shown.
		if (mSlideNote.getVisibility() == View.VISIBLE) {
			setSlideNoteBodyHeight(newConfig.orientation);
		}
		
		// The memo manager gets the orientation from the current resources, not from newConfig.
		mMemoManager.onConfigurationChanged(getResources().getConfiguration().orientation);		
	}	
	
	private void setSlideNoteBodyHeight(int nOrientation)
	{
		LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams) mSlideNote.getLayoutParams();
		// The height comes from a dimension resource, so the nOrientation argument does not change
		// the value, and the LayoutParams object is changed in place.
		oParams.height = this.getResources().getDimensionPixelSize(R.dimen.memo_layout_height);
	}
	
	@Override
	public void functionOfShortcuts(KeyEvent event)
	{
		int nMetaState		= event.getMetaState()&0x1000;
		// Bit 0x1 is KeyEvent.META_SHIFT_ON, so Shift decides where F5 starts the show.
		boolean bShiftOn	= (event.getMetaState()&0x1) != 0;
		
		switch(event.getKeyCode())
		{
		// D duplicates the current slide and M adds a slide.
		case KeyEvent.KEYCODE_D:
			copyCurrentSlideByShortcut();
			break;

		case KeyEvent.KEYCODE_M:
			onClickAdd();
			break;

		case KeyEvent.KEYCODE_F5: /* F5 KeyCode */
			{
				// Clears any stored show range so the whole deck plays.
				setSlideShowRange(-1, -1);
				
				// Adapter positions are zero-based, so with Shift held and the third thumbnail
				// selected (position 2) the show starts at page 3; without Shift it starts at page
				// 1.
				if(!bShiftOn)
					onSlideShowStart(1);
				else
					onSlideShowStart(mSlideDragNDropAdapter.getSelectedPosition()+1);
			}
			break;
		}
	}
	
	public void copyCurrentSlideByShortcut()
	{
		// onDuplicate returns a zero-based position, and the engine call is given that position
		// plus one.
		int nSelectedPosition = mSlideDragNDropAdapter.onDuplicate();

		final EV.PPTSLIDE_PAGE_LIST sPPTSlidePageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(0, nSelectedPosition+1, 7, 0, 0, sPPTSlidePageList);
		
		// move to copied
		EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, mSlideDragNDropAdapter.getSelectedPosition()+1);
		// After the page move, the thumbnails are requested again without redrawing all of them.
		mThumbnailRequester.setDrawAllThumbnail(false);
		mThumbnailRequester.request(0);
	}

	public void prepareChangeScreen()
	{
		// Runs only in portrait and only once per set of the flag. Mode 293 is used while the note
		// is visible; otherwise 292 is used in continue mode and 293 if not.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && mbScreenModeUpdate)
		{
			mbScreenModeUpdate = false;
			if(mSlideNote.getVisibility() == View.VISIBLE)
				mEvInterface.ISetScreenMode(293);
			else
				mEvInterface.ISetScreenMode(mbContinueMode ? 292 : 293);
		}
	}
	
	public void PreOnUndoOrRedo(boolean isUndo, int nUndoActionType, int nUndoPage, int nSubMidifyPage)
	{
		// The field is declared as SlideDragNDropAdapter, so this check fails only when the
		// adapter is null.
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter == false)
			return;

		switch(nUndoActionType)
		{
		// The engine gives one-based pages, so each case subtracts one for the adapter. For an
		// undone delete, the item is reinserted and the visible list's selection is synced.
		// Thumbnails are refreshed and the engine moves to the restored page, but only when a list
		// is visible.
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
				
				SlideManagerAPI.getInstance().slideMove(nUndoPage);
			}
			break;
		case 2:	// Undo Insert
			mSlideDragNDropAdapter.onDeleteAtLocation(nUndoPage - 1);
			break;
		case 3:		// Undo Move
			// The drop goes from the undo page to the secondary page, both converted to
			// zero-based.
			mSlideDragNDropAdapter.onDrop(nUndoPage - 1, nSubMidifyPage -1);
			break;
		case 6:	// Undo Hide/Show
			mSlideDragNDropAdapter.onUndoHide(nUndoPage - 1);
			break;
		case 12:	// Undo Transition
			mSlideDragNDropAdapter.onUndoTransition(nUndoPage - 1);
			break;
		}
	}
	
	public void PreOnCoreNotify(int nNotifyType)
	{
		// Notify type 7 turns drag, select and move back on for both lists and enables all four
		// buttons. The casts assume the fields hold the concrete drag-and-drop list classes.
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
	
	private void onStartColorPickerActivity(int nColorType, int nRGB)
	{
		Intent oIntent = citrix.android.content.Intent.createObject(getActivity(), ColorPickerActivity.class);
		citrix.android.content.Intent.putExtra(oIntent, "color_type",	nColorType);
		citrix.android.content.Intent.putExtra(oIntent, "color_value",	nRGB);
		citrix.android.content.Intent.putExtra(oIntent, "style_type",	GUIStyleInfo.StyleType.eSlide.getInt());
		// The picker result comes back with request code 21.
		startActivityForResult(oIntent, 21);			
	}
	
	@Override
	public MainInlineMenu getInlineMenu() {
		// Created lazily on first access and then reused.
		if(mEditorInlineMenu == null) {
			mEditorInlineMenu = new SlideEditorMainInlineMenu(this, mView);
		}
		return mEditorInlineMenu;
	}
	
	private void updateSlideThumbList()
	{
		// Pending thumbnail messages are dropped and the making flag is reset before a new
		// request, so no half-finished batch is left.
		mThumbnailRequester.removeAllMessage();
		mThumbnailRequester.setMakingThumbnail(false);
		mThumbnailRequester.request(0);
	}

	/**
	 * The cast below assumes mEditorInlineMenu has already been created by getInlineMenu.
	 */
	public void setSlideMasterMode(boolean isSlideMasterMode)
	{
		mIsSlideMasterMode = isSlideMasterMode;
		setSlideMasterManageView();
		((SlideEditorMainInlineMenu)mEditorInlineMenu).setMasterMode(mIsSlideMasterMode);
		
		if(isSlideMasterMode)	// SlideMaster 모드로 진입
		{
			// Normal thumbnail work is stopped before the view switches to master layout.
			mThumbnailRequester.removeAllMessage();
			mThumbnailRequester.setMakingThumbnail(false);

			// The continue-view state is saved before ISetMasterLayoutMode changes the view, so
			// leaving master mode can restore it.
			mbeforeSlideShowForScreenMode = mEvInterface.IIsContinuePageView_Editor();
			mEvInterface.ISetMasterLayoutMode();	//뷰 모드 변경.
			mPSlideList.setItemWidth(mIsSlideMasterMode, mPaperLandMode, false);
			onCreateSlideMasterList();
			updateSlideMasterList();
		}
		else
		{
			mMasterThumbnailRequester.removeAllMessage();
			// If the saved value was nonzero and the engine now reports 0, portrait gets 292 and
			// landscape gets 293. If the engine reports nonzero, no screen mode is set. A saved 0
			// always gives 293.
			if(mbeforeSlideShowForScreenMode != 0){
				if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_PORTRAIT)
					mEvInterface.ISetScreenMode(292);
				else if(mEvInterface.IIsContinuePageView_Editor() == 0 && getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
					mEvInterface.ISetScreenMode(293);
			}
			else
				mEvInterface.ISetScreenMode(293);

			mEvInterface.ISetViewMode(4);
			mbeforeSlideShowForScreenMode = 0;
			
			mPSlideList.setItemWidth(mIsSlideMasterMode, mPaperLandMode, false);
			onCreateSlideList();
		}
	}

	/**
	 * master > thumbnail view > update master slide list.
	 */
	public void updateSlideMasterList()
	{
		mMasterThumbnailRequester.removeAllMessage();
		mMasterThumbnailRequester.setMakingThumbnail(false);
		// Restarts master thumbnail generation from the first page, with request argument 250.
		mMasterThumbnailRequester.setPage(0);
		mMasterThumbnailRequester.request(250);
	}
	
	/**
	 * master 모드를 선택 했을 때 출력할 아이콘을 변경해주기 위한 메소드.
	 */
	private void setSlideMasterManageView()
	{
		// Slide show and add buttons are hidden in master mode and shown otherwise.
		mPSlideManageBtnLayout.setVisibility(mIsSlideMasterMode ? View.GONE : View.VISIBLE);
		mLSlideManageBtnLayout.setVisibility(mIsSlideMasterMode ? View.GONE : View.VISIBLE);
	}

	/**
	 * insert master operation, allowed while fewer than five masters exist.
	 */
	public void insertMaster()
	{
		// The count comes from the cached items rather than the engine, so the limit depends on
		// getSlideMasterPreData having run after the last change.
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
		// The adapter gets its duplicated item before the engine inserts the layout.
		mSlideDragNDropAdapter.onDuplicate();
		SlideManagerAPI.getInstance().masterSlideLayoutInsert();
	}
	
	/**
	 * get master slide, layout page count.
	 * @return master count + layout count
	 */
	private int getTotalMasterPage()
	{
		// IGetPPTLayoutCount counts the master itself, so each master adds its layout count. For
		// layout counts 3 and 4 the total is 2 + 2 + 3 = 7.
		int nTotal = 0;
		int nMasterCount = mEvInterface.IGetPPTMasterCount();// 마스터 포함 개수
		nTotal += nMasterCount;							// 마스터 개수 추가
		
		for(int i = 0 ; i < nMasterCount ; i++) {
			nTotal += (mEvInterface.IGetPPTLayoutCount(i) - 1);	// 마스터의 레이아웃 개수 추가
		}
		return nTotal;
	}

	/**
	 * create master slide list(list adapter add & update).
	 */
	private void onCreateSlideMasterList() {
		// The check fails only when the adapter is null.
		if(mSlideDragNDropAdapter instanceof SlideDragNDropAdapter == false)
			return;
		
		((SlideDragNDropAdapter)mSlideDragNDropAdapter).onListClear();
		((SlideDragNDropAdapter)mSlideDragNDropAdapter).setSlideView(false);
		
		// A handle of 0 is passed when there is no engine interface.
		long nHandle = 0;
		if(mEvInterface != null)
			nHandle = mEvInterface.getJNIInterfaceHandleValue();
		
		int lid[] = {R.id.slide_listitem_master_view, R.id.slide_listitem_master_layout_view, R.id.slide_listitem_image ,R.id.slide_listitem_layoutimage, R.id.slide_listitem_pagenum};
		// One of four item layouts is picked, by screen orientation and paper direction.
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
				
		// One empty placeholder item is added for each master or layout page.
		int nSlideCount = getTotalMasterPage();
		for (int i = 0; i < nSlideCount; i++) {
			mSlideDragNDropAdapter.onAdd(new SlideDragNDropListItem(false, null));
		}
		
		// Only the list for the current orientation is refreshed, and neither is refreshed for any
		// other orientation value.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			onUpdateSlideMasterList(mLSlideList);
		else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			onUpdateSlideMasterList(mPSlideList);
	}
	
	private void onLoadComplete(int nDocType)
	{
		if(B2BConfig.USE_SlideMemoIconSize())
		{
			mEvInterface.ISetMemoIconSize(35);
		}
		
		// Paper direction must be read first, because the thumbnail size and list sizes depend on
		// it.
		getPaperDirection();
		setThumbnailSize();
		setListViewSize();		
		onCreateSlideList();
		
		if(CMModelDefine.B.USE_SLIDE_MASTER())
		{
			getSlideMasterPreData();
		}
		
		if(mThumbnailRequester != null && mThumbnailRequester.mbMakingThumbnail)
			mThumbnailRequester.setMakingThumbnail(false);
		
		// Posted to the handler, so animation mode is selected after the current message finishes.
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
	
	// 슬라이드 마스터 데이터 세팅. 파일을 오픈 / 마스터에 변경사항이 생겼을 시 데이터를 세팅한다.
	private ArrayList<MasterPageItem> m_oSlideMasterItems;
	public void getSlideMasterPreData()
	{		
		// The list is rebuilt from scratch, and each item's first constructor argument is its
		// position in the list.
		m_oSlideMasterItems = new ArrayList<MasterPageItem>();	// 초기화
		for(int i=0; i<mEvInterface.IGetPPTMasterCount(); i++)	// 마스터 개수만큼 반복.
		{
			int nLayoutCount = 0;	// 레이아웃 개수 초기화

			// 마스터 데이터 세팅
			MasterPageItem oItem = new MasterPageItem(m_oSlideMasterItems.size(), i, false);
			// A master gets layout index 1, and its layouts follow as 2 up to the engine's layout
			// count. With a count of 3 the master is followed by layouts 2 and 3.
			oItem.m_nSlideLayoutIndex = ++nLayoutCount;
			m_oSlideMasterItems.add(oItem);

			// 레이아웃 데이터 세팅
			for(; nLayoutCount<mEvInterface.IGetPPTLayoutCount(i); )
			{
				oItem = new MasterPageItem(m_oSlideMasterItems.size(), i, true);
				oItem.m_nSlideLayoutIndex = ++nLayoutCount;
				m_oSlideMasterItems.add(oItem);
			}
		}
	}
	
	// 슬라이드 레이아웃/마스터에 변경사항이 있을 때 썸네일 업데이트
	public void updateMasterThumbnail()
	{
		getSlideMasterPreData();
		onCreateSlideMasterList();
		updateSlideMasterList();
	}
	
	// 슬라이드 마스터 : masterIndex를 반환
	public int getMasterIndex(int position)
	{
		// Returns 0 when there is no cache or the position is out of range; 0 is also a valid
		// index, so callers cannot tell the difference.
		if(m_oSlideMasterItems == null)
			return 0;
		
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
		// Unlike the two getters above, an out-of-range position here throws
		// IndexOutOfBoundsException.
		if(m_oSlideMasterItems != null)
		{
			return m_oSlideMasterItems.get(position).isMasterLayout();
		}
		return false;
	}
	
	// 슬라이드 마스터 : 배열에서의 위치.
	public int getMasterPositionInArray(int masterIndex, int layoutNum)
	{
		if(m_oSlideMasterItems != null)
		{
			// The first match for masterIndex is the master item itself, since it is added before
			// its layouts, so layoutNum 1 gives the master's position. With layout counts 3 and 4,
			// master 1 starts at 3 and layoutNum 2 gives 4. Returns -1 when there is no cache or
			// no match.
			for(MasterPageItem item : m_oSlideMasterItems)
			{
				if(item.getMasterIndex() == masterIndex)
					return item.m_nIndex + layoutNum -1;
			}
		}
		return -1;
	}
	
	public int getMaterThumnailCount()
	{
		if(m_oSlideMasterItems != null)
			return m_oSlideMasterItems.size();
		
		return 0;
	}
	
	/**
	 * With layout counts 3 and 4 this gives 2, getLayoutCount gives 5 and getMaterThumnailCount
	 * gives 7.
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
	
	private void getLayoutItems(int nMasterIndex, ArrayList<MasterPageItem> pmoSlideMasterLayoutItems)
	{
		if(m_oSlideMasterItems != null)
		{
			// For document extension type 5 the master items for the index are collected, and for
			// other types its layout items. Results are appended to the caller's list, which is
			// not cleared.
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

	private boolean getMasterDeletable()
	{
		// A master can only be deleted while at least two remain.
		if(getMasterCount() < 2)
			return false;
		else
			return true;
	}
	
	private int getPPTMasterCount()
	{
		return mEvInterface.IGetPPTMasterCount();
	}
	
	private int findAdapter(ImageAdapter pMasterViewAdapter)
	{
		int nFind = -1;
		if(mMasterViewAdapterList != null)
		{
			for( int i = 0; i < mMasterViewAdapterList.size(); i++)
			{
				// Compares references, not equality, and returns -1 when the list is null or has
				// no match.
				if(mMasterViewAdapterList.get(i) == pMasterViewAdapter)
				{
					nFind = i;
					break;
				}
			}
		}
		
		return nFind;	
	}
	
	private void moveMasterData(int nFromIndex, int nToIndex)
	{
		if(m_oSlideMasterItems == null)
			return;
		
		MasterPageItem	oMasterOne;
		// nToIndex counts after the removal, so moving 0 to 2 in [A,B,C,D] gives [B,C,A,D].
		oMasterOne = m_oSlideMasterItems.remove(nFromIndex);
		m_oSlideMasterItems.add(nToIndex, oMasterOne);
	}
	
	public boolean isMasterMode() {
		return mIsSlideMasterMode;
	}
	
	public void onCancelThumnailrequest() {
		// Cancels both the slide and the master thumbnail queues.
		mThumbnailRequester.removeAllMessage();
		mMasterThumbnailRequester.removeAllMessage();
	}

	public void onSlideShowStart(int nStartPage)
	{
		mStartFromCurrentPage = nStartPage;
		onSlideShowActivity(mStartFromCurrentPage);
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	private WeakRefPPTMainHandler mHandler;
	private ThumbnailHandler mThumbnailRequester;
	private MasterThumbnailHandler mMasterThumbnailRequester;

	@Override
	protected void OnResultResizeObjActivity(Intent intent)
	{
		super.OnResultResizeObjActivity(intent);
		// The bitmap is only redrawn after resizing a table.
		if(citrix.android.content.Intent.getStringExtra(intent, "type").equals("table"))
			mEvInterface.IEditPageRedrawBitmap();
	}

	private void getPaperDirection()
	{
		// A page direction of 1 marks landscape paper.
		mPaperLandMode = EvInterface.getInterface().IGetPPTPaperInfo().nPageDirection == 1;
	}
	
	private void setThumbnailSize()
	{
		// Landscape paper gets 120dp thumbnails and portrait paper 75dp, both 90dp high.
		mSlideImageWidth = Utils.dipToPixel(this, mPaperLandMode ? 120.0f : 75.0f);
		mSlideImageHeight = Utils.dipToPixel(this, 90.0f);
	}
	
	private void setListViewSize()
	{
		mSlideDragNDropAdapter.setPaperDirection(mPaperLandMode);
		((SlideDragNDropHorizontalListView) mPSlideList).setPaperDirection(mPaperLandMode);
		((SlideDragNDropListView) mLSlideList).setPaperDirection(mPaperLandMode);
		// The first argument is false, so the width is set for normal slide mode rather than
		// master mode.
		mPSlideList.setItemWidth(false, mPaperLandMode, false);

		// Only portrait paper overrides the layouts. The portrait strip becomes 126.66dp high with
		// a 40dp button column, and the landscape sidebar 106dp wide with a 39.5dp button row. The
		// sidebar uses RelativeLayout params.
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
}

/*
 * Shows a row of command buttons in a popup beside the selection or caret of a document view, with
 * mPopupMore as a second popup for extra commands. show() closes anything visible and posts
 * mWaitRunnable. The later showFromWaitRunnable clears old items, lets the abstract
 * setMainInlineMenuItem fill mCmdArray, gets the selection rect from updateSelectRect, and then
 * has doAction build, size and place the row. Placement picks a free band above, below or beside
 * the selection inside the parent's visible rect. Taps go to Excute, which runs the command and
 * dismisses; refresh re-places whichever popup is up.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.uistate.onUiStateListener;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.inlineMenu.BaseMainInlineMenuItem;
import com.privenex.office.docview.inlineMenu.MainInlineMenuInterface;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

/**
 * Subclasses supply isShowEnabled, setMainInlineMenuItem, updateSelectRect and
 * disableMultiSelectionMode; the implemented interfaces bring the engine's constant groups into
 * scope.
 */
abstract public class MainInlineMenu extends PopupWindow implements BaseMainInlineMenuItem.POPUP_CMDID, MainInlineMenuInterface, E.EV_DOCTYPE, E.EV_EDIT_CURSOR_MODE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_STATUS, E.EV_STATUS_EX {
	/************************************************
	 * Field
	 ************************************************/
	// Field
	// Inner Class
	class Size{
		/**
		 * Width and height pair that carries the more popup's size from morePopupPreprocess to
		 * doAction; both stay 0 when that popup is not prepared.
		 */
		int nHeight;
		int nWidth;
		
		//	Accesser
		int getWidth() {
			return nWidth;
		}
		int getHeight() {
			return nHeight;
		}
	}
	// Define
	static final int	POPUPMENU_MAX_ITEM_SIZE	= 	10;
	/**
	 * Values for mPopupType; InitItem resets it to GENERAL, and only CARET changes placement, by
	 * pushing the lower band down by the caret icon height.
	 */
	static final int	POPUPMENU_TYPE_GENERAL	=	0;
	static final int	POPUPMENU_TYPE_CARET	=	1;
	static final int	POPUPMENU_TYPE_ROTATE	=	2;	

	/**
	 * Slot codes used only inside the two placement methods; each per-slot variable there starts
	 * at -1 (NONE) and holds its code once chosen.
	 */
	private final int POPUPMENU_POSITION_NONE		= -1;
	private final int POPUPMENU_POSITION_TOP		=  0;
	private final int POPUPMENU_POSITION_Y_CENTER	=  1;
	private final int POPUPMENU_POSITION_BOTTOM		=  2;
	private final int POPUPMENU_POSITION_LEFT		=  3;
	private final int POPUPMENU_POSITION_X_CENTER	=  4;
	private final int POPUPMENU_POSITION_RIGHT		=  5;

	// Context
	Activity mActivity = null;
	EvBaseViewerFragment mFragment = null;
	/**
	 * Second popup for overflow commands; isEnalbeShowItems, morePopupPreprocess and doAction read
	 * it directly, so it must be set before the deferred build runs.
	 */
	MoreInlineMenu mPopupMore = null;
	// Object Data
	Rect mSelectRect = new Rect(0,0,0,0);
	// UI
	View mParentView = null;
	/**
	 * Visible rect of mParentView in global coordinates, set by setRect; the placement code treats
	 * it as the usable area, and mSelectRect above uses the same coordinates.
	 */
	Rect mParentRect = new Rect(0,0,0,0);
	/**
	 * Horizontal row that doAction fills with one ImageView per command; InitItem empties it.
	 */
	LinearLayout mLinearLayout = null;
	HorizontalScrollView mScrollView = null;
	FrameLayout mRootFrame = null;
	// Item Data
	int	mItemSize = 0;
	int	mPopupType = POPUPMENU_TYPE_GENERAL;
	/**
	 * Command ids in button order; only the first mItemSize entries count, and AddButton never
	 * writes past POPUPMENU_MAX_ITEM_SIZE.
	 */
	int[] mCmdArray = new int[POPUPMENU_MAX_ITEM_SIZE];
	// etc
	Handler mHandler = null;
	/**
	 * Created on the first show and reused; while posted it stands for a pending build, and
	 * removeCallbacks on it cancels that build.
	 */
	Runnable mWaitRunnable = null;
	
	/**
	 * Document type read once at construction; Excute, doAction and doSelectAll branch on it.
	 */
	int mDocType = 0;
	// instance
	protected BaseObjectProc mObjectProc = null;
	
	public Rect		mPopupRect = new Rect();
	/**
	 * Reset to 0 by InitItem; any nonzero value makes morePopupPreprocess prepare the more popup
	 * even when mIsShowMoreWindow is false.
	 */
	public int		mPdfAnnotType = 0;
	public boolean	mIsUpperExist;
	/**
	 * Written by each showFromWaitRunnable before doAction reads it.
	 */
	public Size		morePopupSize;

	/** 하이퍼링크 메뉴와 메모 메뉴가 같이 뜨는 경우의 플래그 */
	public boolean	mIsMemoAndHyperlink = false;
	/**
	 * Cleared at the start of every show and otherwise changed only through setTouchUpShowFlag.
	 */
	private boolean	mTouchUpShowFlag = false;
	/**
	 * Set by cancelShowFromWaitRunnable and cleared by InitItem; doAction checks it just before
	 * showing.
	 */
	private boolean mCancelEnable;
	
	/**
	 * InitItem sets this true on every build; when it is false and mPdfAnnotType is 0, the more
	 * popup is skipped and its size stays 0 by 0.
	 */
	protected boolean mIsShowMoreWindow;
	/************************************************
	 * Constructor & Initializer
	 ************************************************/
	public MainInlineMenu(EvBaseViewerFragment parent, View v) {
		// Builds the view tree of root frame, scroll view and horizontal row that doAction later
		// fills. This constructor leaves mObjectProc null, so show returns at once until
		// setObjectProc supplies one.
		super(parent.getActivity());
		
		mHandler = new Handler();
		
		mActivity = parent.getActivity();
		
		mFragment = parent;
		mDocType = mFragment.getDocInfo().getDocType();
		mParentView = v;
		// Not focusable, so the popup does not take input focus from the document view, while
		// touches outside it still reach the popup.
		setOutsideTouchable(true);
		setFocusable(false);
		
		mScrollView = new HorizontalScrollView(mActivity);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mLinearLayout.setGravity(Gravity.CENTER);
		
		mRootFrame = new FrameLayout(mActivity);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Touchable view에 touch event를 받고 dismiss 하기위한 코드
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_OUTSIDE reaches this listener only because the window is
				// outside-touchable; returning false leaves the event unconsumed.
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)	dismiss();
				return false;
			}
		});
		
		mScrollView.addView(mLinearLayout);
		mScrollView.setBackgroundResource( android.R.color.transparent );
		setOutsideTouchable(true);
		mRootFrame.addView(mScrollView);
		
		// No window background; each button carries its own selector background, set in doAction.
		setBackgroundDrawable(null);
		setContentView(mRootFrame);
		
		mRootFrame.setContentDescription(" ");		// 접근성 허용을 위함
		mScrollView.setContentDescription(" ");		// 접근성 허용을 위함
		mLinearLayout.setContentDescription(" ");	// 접근성 허용을 위함
	}
	
	@Override
	public void setTouchUpShowFlag(boolean flag) {
		mTouchUpShowFlag = flag;
	}
	
	@Override
	public void setObjectProc(BaseObjectProc objectProc)
	{
		mObjectProc = objectProc;
	}
	
	public MainInlineMenu(EvBaseViewerFragment parent, View v, BaseObjectProc objectProc)
	{
		// Same setup as the other constructor, but with the object proc given, so show can proceed
		// without a later setObjectProc.
		super(parent.getActivity());
		
		mHandler = new Handler();
		
		mFragment = parent;	
		mActivity = parent.getActivity();
		mDocType = mFragment.getDocInfo().getDocType();
		mObjectProc = objectProc;
		mParentView = v;
		setOutsideTouchable(true);
		setFocusable(false);

		mScrollView = new HorizontalScrollView(mActivity);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		mLinearLayout.setGravity(Gravity.CENTER);
		
		mRootFrame = new FrameLayout(mActivity);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		
		// Touchable view에 touch event를 받고 dismiss 하기위한 코드
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE)	dismiss();
				return false;
			}
		});
		
		mScrollView.addView(mLinearLayout);
		mScrollView.setBackgroundResource( android.R.color.transparent );
		setOutsideTouchable(true);
		mRootFrame.addView(mScrollView);
		
		setBackgroundDrawable(null);
		setContentView(mRootFrame);
		
		mRootFrame.setContentDescription(" ");		// 접근성 허용을 위함
		mScrollView.setContentDescription(" ");		// 접근성 허용을 위함
		mLinearLayout.setContentDescription(" ");	// 접근성 허용을 위함
	}
	
	/**
	 * Releases the menu for good: cancels a pending build, finalizes the more popup and drops
	 * views and references. Afterwards mHandler, mLinearLayout, mScrollView and mCmdArray are
	 * null, so show, doAction and AddButton must not run again. dismiss still works because it
	 * checks mHandler and InitItem checks mLinearLayout.
	 */
	public void finalizePopupMenuWindow() {
		if (mWaitRunnable != null) {
			mHandler.removeCallbacks(mWaitRunnable);
		}
		mWaitRunnable = null;
		mHandler = null;
		if(mPopupMore != null)
			mPopupMore.finalizePopupMoreWindow();
		mPopupMore = null;
		if(mScrollView != null) {
			mScrollView.removeAllViews();
		}
		if(mRootFrame != null) {
			mRootFrame.removeAllViews();
		}
		mActivity = null;
		mObjectProc = null;
		mParentView = null;
		mLinearLayout = null;
		mScrollView = null;
		mRootFrame = null;
		mParentRect = null;
		mCmdArray = null;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}	

	/*********************************************
	 * Show
	 *********************************************/
	@Override
	public void show() {
		// Cleared first so the flag is reset even when show returns early.
		mTouchUpShowFlag = false;

		// Without a parent view, an activity and an object proc nothing can be measured or placed.
		if(mParentView == null || mActivity == null || mObjectProc == null) {
			return;
		}
		// Closes both popups before rebuilding; dismiss also resets items and drops any queued
		// build.
		dismissAll();
		
		// Checked now and again when the runnable runs, since state can change in between.
		if(!isShowEnabled()) {
			return;
		}

		// Building later rather than now lets several show calls in one turn end in a single
		// build, because the else branch removes the queued runnable before posting it again.
		if(mWaitRunnable == null) {
			mWaitRunnable = new Runnable() {
				@Override
				public void run() {
					// Skips the build if the fragment's engine interface was cleared before the
					// runnable ran.
					if (mFragment.mEvInterface == null)
						return;
					
					showFromWaitRunnable();
				}
			};
			mHandler.post(mWaitRunnable);
		}
		else {
			mHandler.removeCallbacks(mWaitRunnable);
			mHandler.post(mWaitRunnable);
		}
	}

	abstract public boolean isShowEnabled();

	/**
	 * Removes a queued build and raises mCancelEnable. InitItem clears the flag again at the start
	 * of the next build and in every dismiss, so the flag only stops a build that is already past
	 * InitItem and not yet at the check in doAction.
	 */
	@Override
	public void cancelShowFromWaitRunnable() {
		if (mWaitRunnable != null)
			mHandler.removeCallbacks(mWaitRunnable);
		
		mCancelEnable = true;
	}

	//	Strategy pattern
	abstract protected void	setMainInlineMenuItem();
	/**
	 * Must set mSelectRect and mParentRect, as setRect does, and return false to stop the build;
	 * refresh also calls it before moving a visible popup.
	 */
	abstract protected boolean	updateSelectRect();
	/**
	 * Hook that Excute calls after a successful engine copy; empty here.
	 */
	protected void	doCopy() {};
	
	/**
	 * Appends the more button, id 5, as the last button when the more popup has items, then
	 * reports whether the row has any button. When ten commands are already in the array,
	 * AddButton drops the more button.
	 */
	public boolean isEnalbeShowItems() {
		if(mPopupMore.mItemSize != 0) AddButton(5);		// more 버튼
		if(mItemSize == 0)	return  false;
		
		return true;
	}
	
	/**
	 * The deferred build, whose order matters. InitItem clears the previous items and rect before
	 * setMainInlineMenuItem adds new ones. The more popup is prepared before its item count
	 * decides the more button. The rect must be current before doAction places anything. Any false
	 * check ends the build with nothing shown.
	 */
	public void showFromWaitRunnable() {
		if(!isShowEnabled()) {
			return;
		}
		
		InitItem();
		setMainInlineMenuItem();
		morePopupSize = morePopupPreprocess( mPdfAnnotType );
		
		if(!isEnalbeShowItems()) {
			return;
		}
		
		if(!updateSelectRect()) return;		// 위치값 업데이트
		doAction();
	}

	/**
	 * Returns a 0 by 0 size unless the more popup is wanted. In that case the popup is prepared
	 * for the current object proc and annotation type, and its width and height are copied.
	 */
	protected Size morePopupPreprocess(int annotType) {
		Size popupSize = new Size();
		
		if (mIsShowMoreWindow || annotType != 0 ) {
			mPopupMore.preProcess(mObjectProc, annotType);
			popupSize.nWidth = mPopupMore.getWidth();
			popupSize.nHeight = mPopupMore.getHeight();
		}
		
		return popupSize;
	}
	
	/**
	 * Creates the buttons, sizes the window to the measured row and shows it, or shows the more
	 * popup alone when the row is empty.
	 */
	public void doAction() {
		int morePopupWidth = 0;
		int morePopupHeight = 0;
		
		float gap = 6;
		float itemWidth = 44;
		float itemHeight = 40;
		float density = 0;

		// 0번은 left shape , 중간은 center shape ,  마지막은 right shape로 설정
		int laststate = 0;
		int resid = 0;

		int leftres = R.drawable.inlinepopup_bg_left_selector_common;
		int	centerres = R.drawable.inlinepopup_bg_center_selector_common;
		int rightres = R.drawable.inlinepopup_bg_right_selector_common;

		Context context = mParentView.getContext();

		ImageView view = null;
		// Each view's id is its command id, so this single listener routes every tap to Excute.
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Excute(v.getId());
			}
		};
		
		morePopupWidth = morePopupSize.getWidth();
		morePopupHeight = morePopupSize.getHeight();
		
		// gap/gap is 1, so density is the pixel count of one dp, used to scale the dp sizes below.
		density = Utils.dipToPx(context,gap/gap);

		int selectRectWidth = mParentRect.width();
		int selectRectHeight = mParentRect.height();

		// A parent rect with zero width and height stops the build before any button is added or
		// the window is sized.
		if(selectRectWidth != 0 || selectRectHeight != 0) {
			for(int i = 0; i < mItemSize; i++) {
				resid = getResId(mCmdArray[i]);
				view = new ImageView(context);
				view.setId(mCmdArray[i]);
				view.setImageResource(resid);
				view.setContentDescription(getString(mCmdArray[i]));
				view.setClickable(true);

				// Picks the background by position: three items get left, center and right. With
				// one item, the left choice is replaced by the plain selector below.
				if(i == 0)
					laststate = leftres;
				else if(i == mItemSize - 1)
					laststate = rightres;
				else
					laststate = centerres;
				// 첫번째가 마지막이면 Line 없는 bg 적용
				if(mItemSize == 1){
					laststate = R.drawable.inlinepopup_bg_selector_common;
				}
				view.setBackgroundResource(laststate);
				// Sizes are dp times density: the more button is 47.33 wide and the others 44
				// times 1.25, so 55, all 40 high. At density 2 a normal button is 110 by 80 px and
				// the more button 94 by 80 px.
				if (mCmdArray[i] == 5)
					view.setLayoutParams(new LinearLayout.LayoutParams((int)(47.33f * density), (int)(itemHeight * density)));
				else
					view.setLayoutParams(new LinearLayout.LayoutParams((int)(itemWidth * 1.25f * density), (int)(itemHeight * density)));

				view.setOnClickListener(click);
				mLinearLayout.addView(view);
			}
		}
		else {
			return;
		}

		// Zero specs are UNSPECIFIED, so the row reports its natural size; three 110 px buttons
		// and a 94 px more button measure 424 px wide before the scroll view padding is added.
		mLinearLayout.measure(0, 0);
		
		int mlwidth  = mLinearLayout.getMeasuredWidth();
		int mlheight = mLinearLayout.getMeasuredHeight();
		int msleft = mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();					// 좌우 여백
		int mstop = mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();					// 상하 여백
		int setwidth = mlwidth + msleft;
		int setheight = mlheight + mstop;

		setWidth(setwidth);
		setHeight(setheight);

		// 표시가 취소된 경우 띄우지 않는다.
		if(mCancelEnable) {
			// A cancelled build stops here, after sizing but before showing or notifying the UI
			// observer.
			return;
		}
		
		if(mItemSize > 0) {
			// The point uses the same global coordinates as mParentRect and mSelectRect.
			Point menu = getShowMenuPoint( setwidth, setheight );
			showAtLocation( mParentView, Gravity.NO_GRAVITY, menu.x, menu.y );
		} else {
	    	// Reached only with an empty row. Except for doc type 7, the more popup is made
	    	// non-focusable before it is shown at getShowMorePoint's point.
	    	if( mDocType != 7 )
	    		mPopupMore.setFocusable( false );
    		Point menu = getShowMorePoint(morePopupWidth,morePopupHeight);
    		mPopupMore.showAtLocation(mParentView, Gravity.NO_GRAVITY, menu.x, menu.y);
		}
		
		// Only builds that reach a show notify onShow; dismiss sends the matching onHide.
		mFragment.getUiObserver().onShow(onUiStateListener.UiType.inline);
	}
	
	/**
	 * Returns the top-left point for a pWidth by pHeight menu. It starts at the parent's center,
	 * clips mSelectRect into the parent and builds six bands inset by a 6 dp margin. Top, middle
	 * and bottom span the parent width; left, center and right span its height. It tries a
	 * vertical band before a side band and centers the popup on the selection along the other
	 * axis.
	 */
	private Point getShowMenuPoint(int pWidth, int pHeight) {
		Point popupRoot = new Point(0, 0);
		int windowMargin = Utils.dipToPixel(mActivity, 6);
		
		//	1. default point
		popupRoot.x	= ((mParentRect.left + mParentRect.right) - pWidth) / 2;
		popupRoot.y = ((mParentRect.top + mParentRect.bottom) - pHeight) / 2;
	
		//	2. 메뉴 위치가 화면 밖으로 나가는 경우 화면 안으로 수정
		if(mSelectRect.left < mParentRect.left) 			mSelectRect.left	= mParentRect.left	;
		// These clips write into mSelectRect itself, so it stays clipped until updateSelectRect
		// sets it again.
		if(mSelectRect.top < mParentRect.top) 			mSelectRect.top		= mParentRect.top	;	
		if(mSelectRect.right > mParentRect.right)		mSelectRect.right	= mParentRect.right	;
		if(mSelectRect.bottom > mParentRect.bottom) 	mSelectRect.bottom	= mParentRect.bottom;	
	
		//	3. 메뉴 위치를 선택한 객체와 비교해서 팝업 위치를 수정
		Rect topRect		= new Rect();
		Rect middleRect		= new Rect();
		Rect bottomRect		= new Rect();
		Rect leftRect		= new Rect();
		Rect centerRect		= new Rect();
		Rect rightRect		= new Rect();
		
		// For object type 3, the top and bottom bands also leave the height of the text mark image
		// between themselves and the selection.
		if(mObjectProc.getObjectType() == 3){
			int markHeight = mObjectProc.getTextMarkInfo_for_popup().startImageRect.height();
			topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
							mParentRect.right	- windowMargin, mSelectRect.top - markHeight - windowMargin);

			middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin, 
							mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin);

			bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + markHeight + windowMargin, 
							mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);
		
			leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
							mSelectRect.left - windowMargin, mParentRect.bottom - windowMargin);
	
			centerRect.set(	mSelectRect.left + windowMargin, mParentRect.top + windowMargin, 
							mSelectRect.right - windowMargin, mParentRect.bottom - windowMargin);
		
			rightRect.set(	mSelectRect.right + windowMargin, mParentRect.top + windowMargin, 
							mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
		}else{
			// In caret mode, only the lower band is pushed down, by the caret icon height.
			if( mPopupType == POPUPMENU_TYPE_CARET ) {
				int caretHeight = mObjectProc.getCaretInfo_for_popup().iconSize.y;

				topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.top - windowMargin);

				middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin);

				bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + caretHeight + windowMargin, 
								mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);

				leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.left - windowMargin, mParentRect.bottom - windowMargin);

				centerRect.set(	mSelectRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.right - windowMargin, mParentRect.bottom - windowMargin);

				rightRect.set(	mSelectRect.right + windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
			} else {
				int rotationHeight = 0;
				// With rotation enabled, the distance between control points 5 and 9 is reserved
				// above the selection. Points (100,50) and (100,20) give 30 px, which shortens the
				// top and left bands and moves the middle and center bands down. This branch also
				// uses a double margin toward the selection.
				if(mObjectProc.getRectInfo().bRotationEnabled != 0) {
					Point[] from = mObjectProc.getRectInfo().ptControls;
					rotationHeight = (int) Math.sqrt(	Math.pow(from[5].x - from[9].x, 2) +
														Math.pow(from[5].y - from[9].y, 2));
				}

				topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.top - windowMargin * 2 - rotationHeight);
	
				middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin * 2 + rotationHeight, 
								mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin * 2);
	
				bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + windowMargin * 2, 
								mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);
			
				leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.left - windowMargin * 2, mParentRect.bottom - windowMargin - rotationHeight);
		
				centerRect.set(	mSelectRect.left + windowMargin * 2, mParentRect.top + windowMargin + rotationHeight, 
								mSelectRect.right - windowMargin * 2, mParentRect.bottom - windowMargin);
			
				rightRect.set(	mSelectRect.right + windowMargin * 2, mParentRect.top + windowMargin, 
								mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
			}
		}

		// 변환한 객체rect 가 잘못된 경우 좌표 변경
		if(topRect.bottom < topRect.top) topRect.bottom = topRect.top;							// top
		// Inverted bands from a large selection collapse to zero size, and middle and center
		// collapse to their midpoint: a middle band from 300 down to 200 becomes 250 to 250. An
		// inverted bottom band keeps a negative height and so never fits.
		if(middleRect.bottom < middleRect.top) {												// middle
			middleRect.top = (middleRect.top + middleRect.bottom) / 2;
			middleRect.bottom = middleRect.top;
		}
		if(leftRect.right < leftRect.left)	leftRect.right = leftRect.left;						// left
		if(centerRect.right < centerRect.left) {												// center
			centerRect.left = (centerRect.left + centerRect.right) / 2;
			centerRect.right = centerRect.left;
		}
		if(rightRect.left > rightRect.right)	rightRect.left = rightRect.right;				// right
		
		int topnPos		= -1;
		int middlenPos	= -1;
		int bottomnPos	= -1;
		int leftnPos	= -1;
		int centernPos	= -1;
		int rightnPos	= -1;
		
		// Side bands are tried only when none of the three vertical bands is tall enough, and only
		// if all three side bands are. Left, right and center are then tried in that order by
		// width. If any side band is too short, no slot is chosen.
		if((topRect.height() < pHeight) && (middleRect.height() < pHeight) && (bottomRect.height() < pHeight)) {
			if((leftRect.height() < pHeight) || (centerRect.height() < pHeight) || (rightRect.height() < pHeight)) {
			} else {
				if(leftRect.width() >= pWidth && (leftRect.height() >= pHeight)) {
					leftnPos = POPUPMENU_POSITION_LEFT;
				} else if(rightRect.width() >= pWidth && (rightRect.height() >= pHeight)) {
					rightnPos = POPUPMENU_POSITION_RIGHT;
				} else if(centerRect.width() >= pWidth && (centerRect.height() >= pHeight)) {
					centernPos = POPUPMENU_POSITION_X_CENTER;
				}
			}
		} else {
			// Top is preferred, then bottom; the middle slot, inside the selection, is used when
			// only the middle band fits. With pHeight 80, a top band 50 high and a bottom band 120
			// high, bottom is chosen.
			if(topRect.height() >= pHeight) {
				topnPos	= POPUPMENU_POSITION_TOP;
			} else if(bottomRect.height() >= pHeight) {
				bottomnPos	= POPUPMENU_POSITION_BOTTOM;
			} else {
				middlenPos	= POPUPMENU_POSITION_Y_CENTER;
			}
		}
	
		if(topnPos != -1 || middlenPos != -1 || bottomnPos != -1) {
            // At most one slot variable is set, so this nested choice just selects it; TOP puts
            // the popup's bottom edge on the top band's bottom.
            switch(topnPos != -1 ? topnPos : middlenPos != -1 ? middlenPos : bottomnPos) {
			case POPUPMENU_POSITION_TOP		: popupRoot.y = topRect.bottom - pHeight;					break;
			case POPUPMENU_POSITION_Y_CENTER: popupRoot.y = (middleRect.top+middleRect.bottom-pHeight)/2;break;
			case POPUPMENU_POSITION_BOTTOM	: popupRoot.y = bottomRect.top;								break;
			default: break;
            }
			
			// Centers on the selection horizontally, then clamps x between windowMargin and the
			// parent's right edge less the margin. A selection spanning 0 to 40 with a 200 px menu
			// gives -80, which is raised to windowMargin.
			popupRoot.x	= ((mSelectRect.left + mSelectRect.right) / 2) - (pWidth / 2);
            // 좌표 재설정
            if(popupRoot.x < windowMargin) {
            	popupRoot.x = windowMargin;
            }
            if((popupRoot.x + pWidth) > (mParentRect.right - windowMargin)) {
            	popupRoot.x = (mParentRect.right - windowMargin) - pWidth;
            }
            
            // Object type 18 always goes to the top of the lower band, overriding the chosen slot,
            // while x keeps its clamp.
            if(mObjectProc.getObjectType() == 18){
            	popupRoot.y = bottomRect.top;
            }
            return popupRoot;
		} else if(leftnPos != -1 || centernPos != -1 || rightnPos != -1) {
			switch(leftnPos != -1 ? leftnPos : centernPos != -1 ? centernPos : rightnPos) {
			case POPUPMENU_POSITION_LEFT	: popupRoot.x = leftRect.right - pWidth;					break;
			case POPUPMENU_POSITION_X_CENTER: popupRoot.x = ((centerRect.left + centerRect.right)-pWidth)/2;break;
			case POPUPMENU_POSITION_RIGHT	: popupRoot.x = rightRect.left;								break;
			default: break;
            }
			
			// Side slots center vertically on the selection, clamped between windowMargin and the
			// parent's bottom less the margin.
			popupRoot.y = ((mSelectRect.top + mSelectRect.bottom) / 2) - (pHeight / 2);
            // 좌표 재설정
            if(popupRoot.y < windowMargin) {
            	popupRoot.y = windowMargin;
            }
            if((popupRoot.y + pHeight) > (mParentRect.bottom - windowMargin)) {
            	popupRoot.y = (mParentRect.bottom - windowMargin) - pHeight;
            }
			return popupRoot;
		} else {
			// With no slot chosen, the popup goes to the top of the lower band and keeps the x of
			// the parent's center.
			popupRoot.y = bottomRect.top;
		}
		
		return popupRoot;
	}

	/**
	 * Places the more popup with the same bands as getShowMenuPoint, but without the rotation
	 * allowance and with the bottom band normalized. When no vertical band fits, it always picks a
	 * side by band width. It can shrink the more popup's height to fit the display and clamps to
	 * the display bottom instead of the parent's.
	 */
	protected Point getShowMorePoint(int pWidth, int pHeight) {
		Point popupRoot = new Point(0, 0);
		int windowMargin = Utils.dipToPixel(mActivity, 6);
		//	1. default point
		popupRoot.x	= ((mParentRect.left + mParentRect.right) - pWidth) / 2;
		popupRoot.y = ((mParentRect.top + mParentRect.bottom) - pHeight) / 2;
	
		//	2. 메뉴 위치가 화면 밖으로 나가는 경우 화면 안으로 수정
		if(mSelectRect.left < mParentRect.left) 			mSelectRect.left	= mParentRect.left	;
		if(mSelectRect.top < mParentRect.top) 			mSelectRect.top		= mParentRect.top	;	
		if(mSelectRect.right > mParentRect.right)		mSelectRect.right	= mParentRect.right	;
		if(mSelectRect.bottom > mParentRect.bottom) 	mSelectRect.bottom	= mParentRect.bottom;	
	
		//	3. 메뉴 위치를 선택한 객체와 비교해서 팝업 위치를 수정
		Rect topRect		= new Rect();
		Rect middleRect		= new Rect();
		Rect bottomRect		= new Rect();
		Rect leftRect		= new Rect();
		Rect centerRect		= new Rect();
		Rect rightRect		= new Rect();
		
		if(mObjectProc.getObjectType() == 3){
			int markHeight = mObjectProc.getTextMarkInfo_for_popup().startImageRect.height();
			topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
							mParentRect.right	- windowMargin, mSelectRect.top - markHeight - windowMargin);

			middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin, 
							mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin);

			bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + markHeight + windowMargin, 
							mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);
		
			leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
							mSelectRect.left - windowMargin, mParentRect.bottom - windowMargin);
	
			centerRect.set(	mSelectRect.left + windowMargin, mParentRect.top + windowMargin, 
							mSelectRect.right - windowMargin, mParentRect.bottom - windowMargin);
		
			rightRect.set(	mSelectRect.right + windowMargin, mParentRect.top + windowMargin, 
							mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
		}else{
			if( mPopupType == POPUPMENU_TYPE_CARET ) {
				int caretHeight = mObjectProc.getCaretInfo_for_popup().iconSize.y;

				topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.top - windowMargin);

				middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin);

				bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + caretHeight + windowMargin, 
								mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);

				leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.left - windowMargin, mParentRect.bottom - windowMargin);

				centerRect.set(	mSelectRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.right - windowMargin, mParentRect.bottom - windowMargin);

				rightRect.set(	mSelectRect.right + windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
			} else {
				topRect.set(	mParentRect.left 	+ windowMargin, mParentRect.top + windowMargin, 
								mParentRect.right	- windowMargin, mSelectRect.top - windowMargin * 2);
	
				middleRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.top + windowMargin * 2, 
								mParentRect.right	- windowMargin, mSelectRect.bottom - windowMargin * 2);
	
				bottomRect.set(	mParentRect.left 	+ windowMargin, mSelectRect.bottom + windowMargin * 2, 
								mParentRect.right	- windowMargin, mParentRect.bottom - windowMargin);
			
				leftRect.set(	mParentRect.left + windowMargin, mParentRect.top + windowMargin, 
								mSelectRect.left - windowMargin * 2, mParentRect.bottom - windowMargin);
		
				centerRect.set(	mSelectRect.left + windowMargin * 2, mParentRect.top + windowMargin, 
								mSelectRect.right - windowMargin * 2, mParentRect.bottom - windowMargin);
			
				rightRect.set(	mSelectRect.right + windowMargin * 2, mParentRect.top + windowMargin, 
								mParentRect.right - windowMargin, mParentRect.bottom - windowMargin);
			}
		}

		// 변환한 객체rect 가 잘못된 경우 좌표 변경
		if(topRect.bottom < topRect.top) topRect.bottom = topRect.top;								// top
		if(middleRect.bottom < middleRect.top) {													// middle
			middleRect.top = (middleRect.top + middleRect.bottom) / 2;
			middleRect.bottom = middleRect.top;
		}
		if(bottomRect.top > bottomRect.bottom) bottomRect.top = bottomRect.bottom;					// bottom
		if(leftRect.right < leftRect.left)	leftRect.right = leftRect.left;							// left
		if(centerRect.right < centerRect.left) {													// center
			centerRect.left = (centerRect.left + centerRect.right) / 2;
			centerRect.right = centerRect.left;
		}
		if(rightRect.left > rightRect.right)	rightRect.left = rightRect.right;					// right
		
		int topnPos		= -1;
		int middlenPos	= -1;
		int bottomnPos	= -1;
		
		if((topRect.height() < pHeight) && (middleRect.height() < pHeight) && (bottomRect.height() < pHeight))  {
		} else {
			if( topRect.height() >= pHeight) {
				topnPos	= POPUPMENU_POSITION_TOP;
			} else if(bottomRect.height() >= pHeight) {
				bottomnPos	= POPUPMENU_POSITION_BOTTOM;
			} else {
				middlenPos	= POPUPMENU_POSITION_Y_CENTER;
			}
		}
	
		if(topnPos != -1 || middlenPos != -1 || bottomnPos != -1) {
			switch(topnPos != -1 ? topnPos : (middlenPos != -1 ? middlenPos : bottomnPos)) {
				case POPUPMENU_POSITION_TOP		: popupRoot.y = topRect.bottom - pHeight;					break;
				case POPUPMENU_POSITION_Y_CENTER: popupRoot.y = (middleRect.top+middleRect.bottom-pHeight)/2;break;
				case POPUPMENU_POSITION_BOTTOM	: popupRoot.y = bottomRect.top;								break;
				default: break;
            }
			
			popupRoot.x	= ((mSelectRect.left + mSelectRect.right) - pWidth) / 2;
            // 좌표 재설정           
			if(popupRoot.x < windowMargin) {
            	popupRoot.x = windowMargin;
            }
            if((popupRoot.x + pWidth) > (mParentRect.right - windowMargin)) {
            	popupRoot.x = (mParentRect.right - windowMargin) - pWidth;
            }            
            return popupRoot;
		} else {
			int cmpWidth = 0;
			// Prefers the widest side band, left on ties. Widths of left 100, center 300 and right
			// 200 with pWidth 150 give right; with pWidth 250 the same widths give center.
			if(leftRect.width() >= centerRect.width()) {
				if(leftRect.width() >= rightRect.width()){
					cmpWidth = POPUPMENU_POSITION_LEFT;
				}else{
					cmpWidth = POPUPMENU_POSITION_RIGHT;
				}
			}else if(rightRect.width() >= centerRect.width()){
				cmpWidth = POPUPMENU_POSITION_RIGHT;
			}else if(rightRect.width() >= leftRect.width()){
				if(rightRect.width() >= pWidth){
					cmpWidth = POPUPMENU_POSITION_RIGHT;
				}else{
					cmpWidth = POPUPMENU_POSITION_X_CENTER;
				}
			}else if(leftRect.width() >= pWidth){
				cmpWidth = POPUPMENU_POSITION_X_CENTER;
			}else{
				cmpWidth = POPUPMENU_POSITION_X_CENTER;
			}
			
			Point p = new Point();
			// The height limit uses the display size, not the parent rect. A 1920 px display, a
			// parent top of 200 and a 12 px margin give 1920 - 200 - 24 = 1696, and a taller more
			// popup is shrunk to that.
			mActivity.getWindowManager().getDefaultDisplay().getSize(p);
			int resHeight = p.y - mParentRect.top - (windowMargin * 2);
			if(pHeight > resHeight) {
				mPopupMore.setHeight(resHeight);
				pHeight = resHeight;
			}
			
			popupRoot.y	= ((mSelectRect.top + mSelectRect.bottom) - pHeight) / 2;
			// y centers on the selection, then clamps between the parent's top plus the margin and
			// the display's bottom minus the margin.
			if( popupRoot.y < (mParentRect.top + windowMargin) ) {
				popupRoot.y = mParentRect.top + windowMargin;
			}
			if( (popupRoot.y + pHeight) > (p.y - windowMargin) ) {
				popupRoot.y = (p.y - windowMargin) - pHeight;
			}
			
			// Each side keeps x inside the parent: left clamps only the left edge, right only the
			// right edge, and center both.
			switch(cmpWidth) {
			case POPUPMENU_POSITION_LEFT:
				popupRoot.x = leftRect.right - pWidth;
				if( popupRoot.x < (mParentRect.left + windowMargin) ) {
					popupRoot.x = mParentRect.left + windowMargin;
				}
				break;
			case POPUPMENU_POSITION_X_CENTER:
            	popupRoot.x = ((centerRect.left + centerRect.right)-pWidth)/2;
            	if( popupRoot.x < (mParentRect.left + windowMargin) ) {
            		popupRoot.x = mParentRect.left + windowMargin;
            	}
            	else if( (popupRoot.x + pWidth) > (mParentRect.right - windowMargin) ) {
            		popupRoot.x = (mParentRect.right - windowMargin) - pWidth;
            	}
				break;
			case POPUPMENU_POSITION_RIGHT:
				popupRoot.x = rightRect.left;
            	if( (popupRoot.x + pWidth) > (mParentRect.right - windowMargin) ) {
            		popupRoot.x = (mParentRect.right - windowMargin) - pWidth;
            	}
				break;
			default:
				break;
			}
		}
		
		return popupRoot;
	}
	
	/**
	 * Converts a view-local selection to global coordinates using the offset from
	 * getGlobalVisibleRect, and stores it along with the visible rect. An offset of (0,100), a
	 * visible rect of 0,100 to 1080,1800 and a selection of 10,20 to 60,40 give 10,120 to 60,140,
	 * which overlaps, so the result is true. Returns false, leaving both rects unchanged, when the
	 * view has no visible area.
	 */
	protected boolean setRect(int leftX, int topY, int rightX, int bottomY) {
		Rect globalRootRect = new Rect();
		Point resOffset = new Point();
		
		if(mParentView.getGlobalVisibleRect(globalRootRect, resOffset)) {
			mSelectRect.left	= leftX	 	+ resOffset.x;
			mSelectRect.top		= topY		+ resOffset.y;
			mSelectRect.right	= rightX	+ resOffset.x;
			mSelectRect.bottom	= bottomY	+ resOffset.y;
			mParentRect.set(globalRootRect);
			
			// The comparisons are strict, so a selection that only touches the visible rect's edge
			// counts as off screen, even though both rects are already updated.
			if( 	!((mSelectRect.right > globalRootRect.left) && (mSelectRect.left < globalRootRect.right) &&
					(mSelectRect.top < globalRootRect.bottom) && (mSelectRect.bottom > globalRootRect.top))		) {
				return false;
			}
			return true;
		}
		return false;
	}

	/*****************************************
	 * Function
	 *****************************************/
	protected void AddButton(int cmdid) {
		// AddButton filters by configuration before appending. In view mode, copy (id 1) is
		// dropped unless view-mode copy is allowed.
		if( isViewMode() && !B2BConfig.USE_ViewCopyCutPaste() && (cmdid == 1) ) {
			return;
		}
		
		// Read-only mode or disabled copy/paste removes ids 1, 2, 4 and 16, which getResId shows
		// as copy, cut, paste and select all.
		if( B2BConfig.USE_ReadOnly() || !B2BConfig.USE_CopyCutPaste() ) {
			if( cmdid == 1 || cmdid == 2 || cmdid == 4 || cmdid == 16 ) {
				return;
			}
		}
		
		// Ids 17, 19 and 21 depend on the memo menu option, 12 and 14 on annotation, and 20 on PDF
		// bookmarks.
		if( !B2BConfig.USE_MemoMenu() ) {
			if( 	cmdid == 17		||
					cmdid == 19		||
					cmdid == 21			) {
				return;
			}
		}

		if( !B2BConfig.USE_Annotation() ) {
			if(cmdid == 12 || cmdid == 14) {
				return;
			}
		}

		if( !B2BConfig.USE_PdfBookMark() ) {
			if(cmdid == 20) {		
				return;
			}
		}
		
		// Hyperlink (id 18) is dropped when running links is blocked, hyperlinks are off, or its
		// menu is disabled.
		if( (cmdid == 18) && CMModelDefine.B.BLOCK_RUN_HYPERLINK() ) {
			return;	
		}
		
		if( !CMModelDefine.B.USE_HYPERLINK() || B2BConfig.USE_DisableHyperLinkMenu() ) {
			if(cmdid == 18) {			
				return;
			}
		}
		
		// Password-protected documents lose ids 2, 3 and 4.
		if( mFragment.getDocInfo().isPassword() ) {
			switch( cmdid ) {
				case 2:
				case 3:
				case 4:{				
					return;
				}
				default:
					break;
			}
		}
		
		// A full array silently drops further ids, and duplicates are not checked.
		if(mItemSize == POPUPMENU_MAX_ITEM_SIZE)		return;
		mCmdArray[mItemSize++] = cmdid;
	}
	
	/**
	 * Resets per-build state; runs at the start of every build and in every dismiss. mParentRect
	 * and the old contents of mCmdArray are left alone, since an mItemSize of 0 hides old entries.
	 */
	public void InitItem() {
		mCancelEnable = false;
		mPopupType = POPUPMENU_TYPE_GENERAL;
		mSelectRect.bottom = 0;
		mSelectRect.top = 0;
		mSelectRect.right = 0;
		mSelectRect.left = 0;
		mItemSize = 0;
		if(mLinearLayout != null)
			mLinearLayout.removeAllViews();
		mPdfAnnotType = 0;
		mIsShowMoreWindow = true;
	}

	abstract protected void	disableMultiSelectionMode();

	/**
	 * Outside doc type 2, after the engine cut, asks the screen view's key input processor, when
	 * present, to update the caret position.
	 */
	protected void doCut() {
		if( mActivity != null && mFragment.getDocInfo().getDocType() != 2
				&& mFragment.getScreenView().getInputOnKeyProc() != null ) {
			mFragment.getScreenView().getInputOnKeyProc().updateCaretPos(true, true);
		}
	}

	// 메뉴 아이템 선택 처리
	protected void Excute(int cmdid) {
		// Runs a tapped command. Outside view mode, every id except the more button first leaves
		// multi-selection.
		if (mFragment.isViewMode() == false && cmdid != 5) {
			disableMultiSelectionMode();
		}
		
		switch(cmdid) {
		// Select all dismisses first and returns, skipping the dismiss at the end, because
		// doSelectAll may show the menu again and a trailing dismiss would close it.
		case 16:		// select all
			dismiss();
			doSelectAll();
			return;
			
		case 1: {		// copy
			// Smart Art Copy
			int eObjectType = EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor().eObjectType;
			if( !B2BConfig.USE_SmartArtCopyCut() ) {
				if( eObjectType == 197 || eObjectType == 198 || eObjectType == 199 ) {
					if( B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY ) {
						ToastManager.INSTANCE.onMessage(mActivity, "No copy/paste support for smart art");
					}
					break;
				}
			}						
			
			if( mDocType == 1) {
				// For doc type 1, a clear engine status bit means copying is not allowed; a toast
				// says so and nothing is copied.
				if ( (EditAPI.getInstance().getBwpOpInfo().nStatusOP & 0x400000) == 0 ) {
					ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.word_cannot_copy));
					break;
				}
			}

			// The engine copies first, then the doCopy hook runs.
			EditAPI.getInstance().copy();
			doCopy();
			break;
		}
			
		case 2: {		// cut
			// Smart Art Cut
			int eObjectType = EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor().eObjectType;
			if( !B2BConfig.USE_SmartArtCopyCut() ) {
				if( eObjectType == 197 || eObjectType == 198 || eObjectType == 199 ) {
					if( B2BConfig.COMPANY_LIST.AIRWATCH_OFFICE == B2BConfig.COMPANY ) {
						ToastManager.INSTANCE.onMessage(mActivity, "No copy/paste support for smart art");
					}
					break;
				}
			}

			// Same gate as for copy, using a different status bit for cut.
			if( mDocType == 1 ) {
				if ( (EditAPI.getInstance().getBwpOpInfo().nStatusOP & 0x800000) == 0 ) {
					ToastManager.INSTANCE.onMessage(mActivity, citrix.android.app.Activity.getString(mActivity, R.string.word_cannot_cut));
					break;
				}
			}			
			EditAPI.getInstance().cut();
			doCut();
			break;
		}
	
		case 3:			// delete
			EditAPI.getInstance().deleteObject();
			
			break;

		// Both memo ids send the same activity message to the fragment.
		case 17:
		case 21:
			mFragment.onActivityMsgProc(15, 0, 0, 0, 0, 0);
			break;
			
		// Hides the edit panel and the soft keyboard, then shows the more popup at
		// getShowMorePoint's point when it has items. The dismiss after the switch closes only
		// this row, since dismiss leaves the more popup alone.
		case 5: {		// Show More Popup
				mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnHideEditPanel, 0, 0, 0, 0, 0);
				if(mPopupMore != null && mPopupMore.mItemSize > 0) {
					// popup 위치 값 구하기
					Point popupwindow = getShowMorePoint(mPopupMore.getWidth(), mPopupMore.getHeight());
					
					View focusView = mActivity.getCurrentFocus();
					if( focusView != null )	EvUtil.hideIme(mActivity, focusView.getWindowToken());
					mPopupMore.showAtLocation(mParentView, Gravity.NO_GRAVITY, popupwindow.x, popupwindow.y);
				}
			}
			break;
		
		// The hyperlink option is checked again at tap time.
		case 18:		// run hyperlink
			if (CMModelDefine.B.USE_HYPERLINK())
				doRunHyperlink();
			break;
			
		// Any other id, such as paste, is handed to the fragment.
		default:
			mFragment.onInlineMenuEvent(cmdid);
			break;
		}
		dismiss();
	}
	
	/**
	 * After selecting all, rebuilds the menu for the new selection unless the doc type is 5; show
	 * posts a fresh build.
	 */
	protected void doSelectAll() {
		EditAPI.getInstance().selectAll();

		if(mDocType != 5)
			show();
	}
	
	protected void doRunHyperlink() {
		HyperLinkAPI.HyperLinkInfo linkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
		
		// Nothing runs when there is no link info or its used flag is off.
		if(linkInfo != null && linkInfo.bHLinkUsed != false) {
			String link = linkInfo.szHyperLink;
			
			// Lowercases an all-caps or capitalized scheme prefix, so 'HTTPS:' and 'Https:' become
			// 'https:', while other mixes such as 'hTtp' pass unchanged. replaceFirst hits the
			// prefix because startsWith has already matched it there.
			if(link.startsWith("HTTP") || link.startsWith("Http")) {
				link = link.replaceFirst("H(TTP|ttp)", "http");
			}
			HyperLinkAPI.getInstance().runHyperlink(mActivity, link);
		}
	}
	
	/**
	 * Cancels a pending build, resets items and closes the window, then reports onHide even if
	 * nothing was showing. The more popup is not closed here; dismissAll does both.
	 */
	@Override
	public void dismiss() {
		if(mHandler != null && mWaitRunnable != null) {
			mHandler.removeCallbacks(mWaitRunnable);
		}
		
		InitItem();
		super.dismiss();
		
		mFragment.getUiObserver().onHide(onUiStateListener.UiType.inline);
	}
	
	public void dismissMorePopup() {
		if( mPopupMore != null && mPopupMore.isShowing() ) {
			mPopupMore.dismiss();
		}
	}
	
	@Override
	public void dismissAll() {
		dismissMorePopup();
		dismiss();
	}


	/*****************************************
	 * Accessor
	 *****************************************/
	private int getResId(int cmdid) {
		// Maps a command id to its icon; unknown ids fall back to the copy icon.
		int ret = R.drawable.ico_inline_copy_selector;
		
		switch(cmdid) {
		case 1:			ret = R.drawable.ico_inline_copy_selector;
			break;
		case 2:			ret = R.drawable.ico_inline_cut_selector;
			break;
		case 3:			ret = R.drawable.ico_inline_delete_selector;
			break;	
		case 4:			ret = R.drawable.ico_inline_paste_selector;
			break;	
		case 5:			ret = R.drawable.ico_inline_more_selector;
			break;
		case 12:		ret = R.drawable.ico_inline_sticky_selector;
			break;
		case 14:		ret = R.drawable.ico_inline_delete_selector;
			break;
		case 16:		ret = R.drawable.ico_inline_allselect_selector;
			break;	
		case 17:		ret = R.drawable.ico_inline_editmemo_n;
			break;
		case 18:		ret = R.drawable.ico_inline_hyperlink_selector;
			break;
		case 19:		ret = R.drawable.ico_inline_memo_selector;
			break;
		case 20:		ret = R.drawable.ico_inline_add_bookmark_selector;
			break;
		case 21:		ret = R.drawable.ico_inline_memo_view_selector;
			break;
		case 100:		ret = R.drawable.ico_inline_slide_reproduce_n;
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Returns the accessibility label for a button; ids without a case, 17 through 21 among them,
	 * get an empty string.
	 */
	private String getString(int cmdid) {
		String ret = "";
		Resources resource = citrix.android.content.Context.getResources(mParentView.getContext());
		switch(cmdid) {
		
		case 1:			ret = resource.getString(R.string.cm_btn_copy);
			break;
		case 2:			ret = resource.getString(R.string.dm_cut);
			break;
		case 3:			ret = resource.getString(R.string.cm_btn_delete);
			break;	
		case 4:			ret = resource.getString(R.string.string_contextmenu_object_paste);
			break;	
		case 5:			ret = resource.getString(R.string.cm_action_bar_menu);										
			break;
		case 12:		ret = resource.getString(R.string.cm_action_bar_sticky_note);
			break;
		case 14:		ret = resource.getString(R.string.cm_btn_delete);
			break;
		case 16:		ret = resource.getString(R.string.dm_select_all);
			break;	
		case 100:		ret = resource.getString(R.string.dm_duplicate_slide);
			break;
		default:
			break;
		}
		
		return ret;
	}
	
	/**
	 * Reports true while the more popup alone is up, so after the more button closes the row,
	 * callers still see the menu as open.
	 */
	@Override
	public boolean isShowing() {
		if( mPopupMore != null && mPopupMore.isShowing() ) 
			return true;
		
		return super.isShowing();
	}

	@Override
	public boolean isTouchUpShowFlag() {
		return mTouchUpShowFlag;
	}

	/*
	 * 메뉴 위치 갱신
	 */
	@Override
	public void refresh() {
		// Re-places the more popup when it is up, and otherwise the row. If updateSelectRect
		// returns false, the popup stays where it was. Sizes are kept; only the position changes.
		if(mPopupMore != null && mPopupMore.isShowing()) {
			if(updateSelectRect()) {
				int morePopupWidth = mPopupMore.getWidth();
				int morePopupHeight = mPopupMore.getHeight();
				Point popupwindow = getShowMorePoint(morePopupWidth, morePopupHeight);
				mPopupMore.update(popupwindow.x, popupwindow.y, morePopupWidth, morePopupHeight);
			}
		} else if(super.isShowing()) {
			if(updateSelectRect()) {
				int menuWidth = getWidth();
				int menuHeight = getHeight();
				Point popupwindow = getShowMenuPoint(menuWidth, menuHeight);
				update(popupwindow.x, popupwindow.y, menuWidth, menuHeight);
			}
		}
	}

	protected boolean isViewMode() {
		return mFragment.isViewMode();
	}
	
	@Override
	public void setIsMemoAndHyper(boolean isMemoAndHyperlink) {
		mIsMemoAndHyperlink = isMemoAndHyperlink;
	}

}

/*
 * Popup that lists spelling suggestions beside a selected word. show stores the suggestions and
 * the word's rectangle, dismisses any popup already showing, and posts a 300 ms wait runnable.
 * When that runnable fires, showFromRunnable rebuilds the item list. doAction then creates buttons
 * with separators, measures the list to size the popup, places it through getShowPoint and arms a
 * 10 s auto-dismiss. Clicking a suggestion passes it and the stored wrong spelling to
 * IReplaceWrongSpell. Every dismiss clears the items, and spellMenuFinalize releases the
 * references, after which show returns early.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.view.EvGestureCallback;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SpellCheckPopupWindow extends PopupWindow implements E.EV_DOCTYPE,
		E.EV_EDIT_CURSOR_MODE, E.EV_EDIT_OBJECT_TYPE, E.EV_STATUS
{
	/**
	 * AddButton ignores suggestions past this count.
	 */
	static final int INLINEPOPUP_MAX_ITEM_SIZE	= 15;
	static final float INLINEPOPUP_BUTTON_HEIGHT	= 42.5f;
	/**
	 * Used as dp for button padding in doAction but as raw pixels in getShowPoint.
	 */
	static final int INLINEPOPUP_GAB	= 10;
	/**
	 * Both times are in milliseconds: auto-dismiss delay and the delay before showing.
	 */
	static final int INLINEPOPUP_SHOWING_TIME	= 10*1000;
	static final int INLINEPOPUP_WAIT_TIME	= 300;
	
	String[]		mStringArray	= new String[INLINEPOPUP_MAX_ITEM_SIZE];
	View[]		mViewArray	= new View[INLINEPOPUP_MAX_ITEM_SIZE];
	
	Activity			mActivity	= null;
	EvInterface			mInterface	= null;
	Rect				mSelectRect	= new Rect(0, 0, 0, 0);
	private int			mDocType;
	
	View				mParentView	= null;
	Rect				mParentRect	= new Rect(0, 0, 0, 0);	

	// contents layout
	LinearLayout		mRootLinear	= null;
	LinearLayout		mLinearLayout	= null;
	ScrollView			mScrollView	= null;

	protected EvGestureCallback			mCallbackListener	= null;
		
	int 				mItemSize		= 0;
			
	Handler	mHandler	= new Handler();

	Runnable mShowRunnable	= null;
	Runnable mWaitRunnable	= null;

	Context context = null;
	private String mWrongSpell;
	
	/**
	 * The content tree is mRootLinear holding mScrollView holding mLinearLayout, where the buttons
	 * go. Non-focusable, so the popup does not take focus from the parent view.
	 */
	public SpellCheckPopupWindow( Activity activity, PhDocViewInfo docInfo, View parent, EvGestureCallback callback ){
		super(activity);
		mDocType		= docInfo.getDocType();
		mActivity		= activity;
		mCallbackListener	= callback;
		mInterface		= EvInterface.getInterface();
		
		setOutsideTouchable(true);
		setFocusable(false);
		
		mParentView		= parent;
		context			= mParentView.getContext();
		
		mScrollView = new ScrollView(mActivity);
		mScrollView.setVerticalScrollBarEnabled(false);
		mScrollView.setLayoutParams (new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	
		mLinearLayout = new LinearLayout(mActivity);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		mRootLinear = new LinearLayout(mActivity);
		mRootLinear.setLayoutParams (new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		
		mRootLinear.setOnTouchListener( new View.OnTouchListener()
		{
			@Override
			public boolean onTouch( View v, MotionEvent event )
			{
				// A touch outside the popup dismisses it; the event is never consumed.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					dismiss();
					return false;
				}				
				return false;
			}
		});
		
		
		mScrollView.addView(mLinearLayout);
		mScrollView.setBackgroundResource( R.drawable.popover_bg );
		setOutsideTouchable( true );
		mRootLinear.addView(mScrollView);
		setContentView(mRootLinear);
		// With no window background, mScrollView's popover drawable supplies the visible frame.
		setBackgroundDrawable(null);
	}
	
	public void spellMenuFinalize() {

		// Pending runnables are removed before mHandler is nulled; in the other order they could
		// no longer be removed.
		if (null != mShowRunnable)
			mHandler.removeCallbacks(mShowRunnable);
		mShowRunnable = null;
		
		if (null != mWaitRunnable)
			mHandler.removeCallbacks(mWaitRunnable);
		mWaitRunnable = null;
		
		mHandler = null;
		
		mScrollView.removeAllViews();
		mRootLinear.removeAllViews();

		mActivity = null;
		mInterface = null;
		
		mParentView = null;		
		mLinearLayout = null;		
		mScrollView = null;		
		mRootLinear = null;		
		mParentRect = null;
		mStringArray = null;
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
	}

	private Rect mSaveSelectRect = new Rect();
	private String[] mTotalString = null;
	
	/**
	 * Calls within 300 ms of each other restart the wait, so only the last call's data is shown.
	 * The rect is copied, but the strings array is kept by reference and read when the runnable
	 * fires.
	 */
	public void show( Rect rect, String OriString, String[] strings ){
		
		if( mParentView == null || mActivity == null )
			return;
		
		mTotalString = strings;
		mWrongSpell = OriString;
		
		if( isShowing() == true ){
			if( mWaitRunnable != null ){
				mHandler.removeCallbacks(mWaitRunnable);
			}
			
			if( mShowRunnable != null ){
				mHandler.removeCallbacks(mShowRunnable);
			}
			
			dismiss();
		}
		
		// The wait runnable is created once and reposted on later calls.
		if( mWaitRunnable == null ){
			mWaitRunnable = new Runnable()
			{
				@Override
				public void run(){
					showFromRunnable();
				}
			};
			mHandler.postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);
		}
		else{
			mHandler.removeCallbacks(mWaitRunnable);
			if( mShowRunnable != null ){
				mHandler.removeCallbacks(mShowRunnable);
			}
			mHandler.postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);
		}
		
		mSaveSelectRect.set( rect );
	}
	
	void showFromRunnable(){
			
		// Clears the previous buttons and the count before the saved rect and new strings are
		// applied.
		InitItem();
		setSelectRect(mSaveSelectRect);
		
		if( mTotalString != null ){
			for(String string:mTotalString){
				AddButton( string );
			}
		}
		
		// Item Count가 0이면 return한다.
		if( mItemSize == 0 )
			return;
		
		doAction();
		mScrollView.setVisibility(View.VISIBLE);
	}
	
	private void setSelectRect(Rect rect){
		
		Rect rectf	= new Rect();
		Point offeset	= new Point();

		mSelectRect.set(rect);
		// Stores the parent's on-screen bounds for positioning; if the parent is not visible, a
		// fixed fallback rectangle is used.
		if(mParentView.getGlobalVisibleRect(rectf, offeset)) {
			mParentRect.set(rectf);
		}
		else {
			mParentRect.set(0, 0, 480, 800);
		}
	}
	
	private void doAction(){
		// Item Count가 0이면 return한다.
		if( mItemSize == 0 )
			return;
				
		Context c = mParentView.getContext();
		int mWidth	= (int)Utils.dipToPixel(c,137.5f);
		int mSeperatorWidth = (int)Utils.dipToPixel(c,0.5f);
		int mSpace = (int)Utils.dipToPixel(c,INLINEPOPUP_GAB);

		Button button;
		// A separator goes before every button but the first, so 3 suggestions give 5 children.
		for(int i=0;i<mItemSize;i++){
			if(i>0){
				View view = citrix.android.view.View.createObject(c);
				view.setBackgroundColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.officeview_speel_check_popup_background_color));
				view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, mSeperatorWidth));
				mLinearLayout.addView(view);
			}
			
			String text = mStringArray[i];
			Activity activity = mActivity;						
			button = new Button(activity);
			mViewArray[i]	= button;
			button.setText(text);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setEnabled(true);
			button.setBackgroundResource( R.drawable.cm_dialog_list_bg_selector );
			button.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.panel_list_gray_text_color_default));
			button.setSingleLine();
			button.setPadding(mSpace, 0, mSpace, 0);			
			button.setMinimumWidth(mWidth);
			int height = (int)Utils.dipToPixel(c,INLINEPOPUP_BUTTON_HEIGHT);
			button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height));
			button.setClickable(true);
			button.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The replacement is the button's own label, so no index lookup is needed.
					String text = ((Button)v).getText().toString();					
					Excute(text);
				}
			});			
			mLinearLayout.addView(button);
		}

		
		// Measured with no constraints; the popup size is the content size plus the scroll view's
		// padding on each side.
		mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int	w = mLinearLayout.getMeasuredWidth();
		int	h = (mLinearLayout.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom());
		w += mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
		setHeight(h);
		setWidth(w);
		
		Point showPoint = getShowPoint();
		showAtLocation(mParentView, Gravity.NO_GRAVITY, showPoint.x, showPoint.y);
		
		// auto-dismiss after the showing time
		if( mShowRunnable == null ){
			mShowRunnable = new Runnable()
			{
				@Override
				public void run(){
					dismiss();
				}
			};
			mHandler.postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
		}
		else{
			UpdateTimer();
		}			
	}

	/**
	 * get show point
	 * 
	 * @return x,y point
	 */
	private Point getShowPoint()
	{
		// Returns (0,0) when the parent rect has zero width and zero height.
		Point offset = new Point();

		int iWidth = mParentRect.width();
		int iHeight = mParentRect.height();

		int iParentTop = mParentRect.top;
		int	iParentBottom = mParentRect.bottom;

		if(iWidth == 0 && iHeight == 0){
			return offset;
		}

		int iPopupWidth = getWidth();
		int iPopupHeight = getHeight();

		// Caps the popup at the parent height minus 2 so it always fits vertically.
		if(iPopupHeight>iHeight) {
			iPopupHeight = (iHeight-2);
			setHeight(iPopupHeight);
		}

		// Vertical clamps use the parent's top and bottom, while horizontal clamps use 0 and the
		// parent width.
		if(mSelectRect.top<iParentTop) {
			mSelectRect.top=iParentTop;
		}
		if(mSelectRect.left<0) {
			mSelectRect.left=0;
		}
		if(mSelectRect.bottom>iParentBottom) {
			mSelectRect.bottom=iParentBottom;
		}
		if( mSelectRect.right > iWidth ) {
			mSelectRect.right = iWidth;
		}
		
		int		iPosX	= 0;
		int		iPosY	= 0;
		int		iMidX	= (mSelectRect.right + mSelectRect.left) / 2;

		// Placement is tried in order: right of the word, left of it, centered below, centered
		// above, then the fallback. Example: width 1080, word right 500, popup 300, gap 10 gives
		// 810 ≤ 1080, so x = 510.
		if( (mSelectRect.right + INLINEPOPUP_GAB + iPopupWidth) <= iWidth ) 
		{
			
			iPosX = mSelectRect.right + INLINEPOPUP_GAB;
			if((mSelectRect.top+iPopupHeight)<=iParentBottom) {				
				iPosY = mSelectRect.top;				
			}
			else {
				iPosY = iParentBottom - iPopupHeight;				
			}
		}
		else if( (iPopupWidth + INLINEPOPUP_GAB) <= mSelectRect.left ) {
			iPosX = (mSelectRect.left - INLINEPOPUP_GAB) - iPopupWidth;
			if((mSelectRect.top+iPopupHeight)<=iParentBottom) {				
				iPosY = mSelectRect.top;				
			}
			else {
				iPosY = iParentBottom - iPopupHeight;				
			}
		}
		else if( (mSelectRect.bottom + INLINEPOPUP_GAB +iPopupHeight)<=iParentBottom ) {
				
			iPosX = iMidX - iPopupWidth/2;
			iPosY = mSelectRect.bottom + INLINEPOPUP_GAB;	
		}
		
		else if( (mSelectRect.top - iPopupHeight - INLINEPOPUP_GAB)>=iParentTop ) {
				
			iPosX = iMidX - iPopupWidth/2;
			iPosY = (mSelectRect.top - INLINEPOPUP_GAB) - iPopupHeight;
		}
		
		else {
			// Nothing fits, so the popup is set at the parent top, or at the bottom
			// edge when that hides less of the word.
			iPosX = iMidX - iPopupWidth/2;
			iPosY = iParentTop;
			// Example: parent 0 to 800, popup 300, word 250 to 350 gives H1 = 50 and H2 = −150; H2
			// ≤ H1, so y = 500.
			int iHidePopH1	= (iPosY + iPopupHeight) - mSelectRect.top;
			int iHidePopH2	= mSelectRect.bottom - (iParentBottom - iPopupHeight);

			if(iHidePopH2 <= iHidePopH1)
			{
				iPosY	= iParentBottom - iPopupHeight;
			}			
		}
		
		// Final horizontal clamp keeps the popup within the parent's width.
		if(iPosX  < 0 ){
			iPosX = 0;
		}
		else if( (iPosX + iPopupWidth) > iWidth ){
			iPosX = iWidth - iPopupWidth;
		}

		offset.x = iPosX;
		offset.y = iPosY;
		return offset;
	}
	
	private void UpdateTimer(){
		
		// Restarts the countdown only when a dismiss runnable already exists.
		if( mShowRunnable != null ){
			mHandler.removeCallbacks(mShowRunnable);
			mHandler.postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
		}
	}
	
	public void AddButton( String str ){
		
		if( mItemSize == INLINEPOPUP_MAX_ITEM_SIZE )
			return;
			
		mStringArray[mItemSize] = str;
		mItemSize++;
	}

	public void InitItem(){
		
		mSelectRect.bottom = 0;
		mSelectRect.top = 0;
		mSelectRect.right = 0;
		mSelectRect.left = 0;
		mItemSize = 0;
		// Entries in mStringArray are not erased, but only the first mItemSize are read
		// afterwards.
		mLinearLayout.removeAllViews();
	}

	protected void Excute(String str)
	{
		// mWrongSpell is the word from the most recent show call.
		mInterface.IReplaceWrongSpell(mWrongSpell, str);
		InitItem();
		dismiss();
	}

	@Override
	public void dismiss()
	{
		// Runs on every dismiss, including outside touches and the timeout, so the next show
		// starts from an empty list.
		InitItem();
		super.dismiss();
	}
	
}

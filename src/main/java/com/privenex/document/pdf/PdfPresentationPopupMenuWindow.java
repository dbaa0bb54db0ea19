/*
 * Shows a small popup window holding a horizontal row of command buttons near a point on a parent
 * view; in this code the only command opens a hyperlink. A caller sets the point and link, then
 * calls show(), which starts a 300 ms delay. When the delay ends, the popup rebuilds its item
 * list, turns the point into screen coordinates, builds the buttons, measures them, picks an x and
 * y position and appears. A dismiss timer of 2500 ms starts or restarts each time the popup is
 * shown. A button click runs its command and then dismisses the popup, and every dismiss clears
 * the items so the next show starts empty.
 */
package com.privenex.document.pdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.Utils;

public class PdfPresentationPopupMenuWindow extends PopupWindow {

	public static final int	POPUPMENU_MSG_NONE		= 0;
	public static final int	POPUPMENU_MSG_STARTTIMER	= 1;
	public static final int	POPUPMENU_MSG_ENDTIMER	= 2;
	
	static final int	POPUPMENU_VERTICAL_GAP		= 25;	// Gap between selected Area and PopupMenu Bar
	static final int	POPUPMENU_ARROW_GAB			= 33;
	/**
	 * Delay in milliseconds between show() and the moment the popup is built and placed.
	 */
	static final int	POPUPMENU_WAIT_TIME			= 300;
	static final int	POPUPMENU_SHOWING_TIME		= 2500; // Showing time
	/**
	 * Size of mCmdArray; AddButton ignores commands once this many are stored.
	 */
	static final int	POPUPMENU_MAX_ITEM_SIZE		= 10;

	
	static final int        POPUPMENU_AROW_UPRIGHT          = 3;
	static final int        POPUPMENU_AROW_UPLEFT           = 1;
	static final int        POPUPMENU_AROW_UPCENTER         = 2;
	static final int        POPUPMENU_AROW_UNDERRIGHT       = 6;
	static final int        POPUPMENU_AROW_UNDERLEFT        = 4;
	static final int        POPUPMENU_AROW_UNDERCENTER      = 5;
	
	public static final int  POPUP_CMDID_RUNHYPERLINK =1;

	static final int	POPUPMENU_TYPE_GENERAL			= 0;
	static final int	POPUPMENU_TYPE_CARET		= 1;
	static final int	POPUPMENU_TYPE_ROTATE			= 2;


	Activity mActivity = null;
	EvInterface mInterface = null;
	/**
	 * Anchor rectangle in screen coordinates: setRect builds it, doAction clamps it to the window,
	 * and InitItem sets it to zero.
	 */
	Rect mSelectRect = new Rect(0,0,0,0);
	View mParentView = null;
	/**
	 * The parent view's visible rectangle on screen, as recorded by the last successful setRect;
	 * doAction uses it as the window bounds.
	 */
	Rect mParentRect = new Rect(0,0,0,0);
	
	LinearLayout				mLinearLayout	= null;
	HorizontalScrollView		mScrollView		= null;
	LinearLayout				mRootLinear		= null;
	
	/**
	 * Number of valid entries at the start of mCmdArray.
	 */
	int mItemSize=0;
	int mPopupType=POPUPMENU_TYPE_GENERAL;
	
	
	int mCmdArray[] = new int[POPUPMENU_MAX_ITEM_SIZE];
	
	Handler			mHandler        = null;
	Runnable		mShowRunnable	= null;
	Runnable		mWaitRunnable	= null;
	
	int		mDocType		= 0;

        /**
         * Link to open; cleared when a link is launched and replaced by setHyperlink.
         */
        String hyperlinkInfo = null;
    	int positionX = 0 ;
    	int positionY = 0 ;
    	int positionWidth = 0 ;
    	int positionHeight = 0 ;
    	
    		
	public PdfPresentationPopupMenuWindow(Activity acitivty, View parent) {
		super(acitivty);

		// A no-argument Handler uses the current thread's Looper, so the delayed show and dismiss
		// runnables run on the thread that created this popup.
		mHandler = new Handler();
		
		mActivity = acitivty;
		mParentView = parent;
		
		mScrollView		= new HorizontalScrollView(acitivty);
	    mScrollView.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	    mLinearLayout = new LinearLayout(acitivty);
	    mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
	    mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	    mLinearLayout.setGravity(Gravity.CENTER);
	          
	    mScrollView.addView(mLinearLayout);
	    
		mRootLinear = new LinearLayout(acitivty);
		mRootLinear.setLayoutParams(new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mRootLinear.addView(mScrollView);
		setContentView(mRootLinear);		
	    
		mScrollView.setBackgroundResource(R.drawable.popover_bg);
		setBackgroundDrawable(null);

		
		// ACTION_OUTSIDE events arrive here because the popup is made outside-touchable below;
		// returning false does not consume the event.
		mRootLinear.setOnTouchListener(new View.OnTouchListener() 
		{
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) 
                {
                	PdfPresentationPopupMenuWindow.this.dismiss();
                }
                return false;
            }
        });
        setOutsideTouchable(true);		
		setFocusable(false);
	}
	/**
	 * Cancels both pending runnables and drops the views and references; after this call show()
	 * returns at once because mParentView is null.
	 */
	public void PopupMenuFinalize() {
			
		if(mShowRunnable!=null)
		{
			mHandler.removeCallbacks(mShowRunnable);
		}
		mShowRunnable = null;
		
		if(mWaitRunnable!=null)
		{
			mHandler.removeCallbacks(mWaitRunnable);
		}
		mWaitRunnable = null;
		
		mHandler = null;
		mScrollView.removeAllViews();
		mRootLinear.removeAllViews();
		
		mActivity = null;
		mInterface = null;
		mParentView = null;
		mLinearLayout = null;
		mScrollView	 = null;
		mRootLinear	 = null;
		mParentRect = null;
		mCmdArray = null;
	}
	
	/**
	 * The same point is stored as the far corner too, so setRect receives an anchor with zero
	 * width and zero height.
	 */
	public void setPosition(int x, int y )
	{
		positionX = x;
		positionY = y;
		positionWidth = x;
		positionHeight = y;
	}
	
	public void setHyperlink(String pHyperlinkInfo)
	{
		hyperlinkInfo = pHyperlinkInfo;
	}
	/**
	 * Each call cancels any pending build, hides a visible popup and restarts the 300 ms delay, so
	 * several calls in quick succession produce one build for the last call; the wait runnable is
	 * created once and reused.
	 */
	public void show()
	{
		if( mParentView == null || mActivity == null ) return;
		
		if( isShowing() )
		{
			if( mWaitRunnable != null) 
				mHandler.removeCallbacks(mWaitRunnable);	
			if(mShowRunnable!=null)
				mHandler.removeCallbacks(mShowRunnable);
			dismiss();	
		}
		if(mWaitRunnable!=null)
		{
			mHandler.removeCallbacks(mWaitRunnable);	
			if(mShowRunnable!=null)
				mHandler.removeCallbacks(mShowRunnable);
		}
		else {
							mWaitRunnable = new Runnable() {
								public void run() { showFromRunnable(); }
							};
						}
		mHandler.postDelayed(mWaitRunnable, POPUPMENU_WAIT_TIME);
	}
	
	/**
	 * No button is added without a link, and doAction runs only when setRect finds the parent
	 * visible and the anchor inside its visible area.
	 */
	public  void showFromRunnable() 
	{
		InitItem();

		if(hyperlinkInfo != null)
		{
        	AddButton( POPUP_CMDID_RUNHYPERLINK );
        	if( setRect(positionX, positionY, positionWidth, positionHeight ) == true )
    			doAction();
		}
	}
	
	
	/**
	 * Linear scan over the stored entries only; entries past mItemSize are ignored.
	 */
	private boolean isExistCmd(int nCmd)
	{
		for(int i=0;i<mItemSize;i++)
		{
			if(mCmdArray[i]==nCmd)
				return true;
		}
		return false;
	}
	
	/**
	 * Builds the buttons from mCmdArray, sizes the window to fit them, chooses x and y from the
	 * anchor and window bounds, shows the popup and starts or restarts the dismiss timer.
	 */
	private void doAction()
	{
		if(mItemSize == 0) return;
		
		Context context = mParentView.getContext();
		// Pixels per dp; all sizes below are dp values multiplied by it, such as 7 dp padding,
		// 68.5 dp minimum width, 0.5 dp separators and 39 dp button height.
		float nDesity = Utils.dipToPx(context, 1);
		int nMargin = 0;
		
		// windows width & height
		nMargin = 0;
		int	nWinWidth = mParentRect.width() - nMargin;		
		int	nWinHeight = mParentRect.height() - nMargin;
		
		int nWinTop = mParentRect.top + nMargin;
		int nWinBottom = mParentRect.bottom - nMargin;

		// Stops only when both dimensions are zero, before any button views are created.
		if(nWinWidth==0 && nWinHeight==0) return;
		
		
		int nTextPadding = (int)(nDesity * 7);					// text pading
		int nButtonMinWidth = (int)(nDesity * 68.5f);

		int nSeperate = (int)(nDesity * 0.5f);
		
		View.OnClickListener Listener = new View.OnClickListener() {
			public void onClick(View v) {
				Excute(v.getId());
			}
		};
		// A separator goes before every button except the first; each button's id is its command
		// id, so the shared listener can pass v.getId() to Excute.
		for(int i=0;i<mItemSize;i++)
		{
			String sButtonText = getResString(mCmdArray[i]);

			if(i>0)
			{
				View seperate = citrix.android.view.View.createObject(context);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(nSeperate, LinearLayout.LayoutParams.MATCH_PARENT);
				seperate.setLayoutParams(p);
				seperate.setBackgroundColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.officeview_slideshow_popupmenu_color));
				mLinearLayout.addView(seperate);
			}
			
			TextView name = citrix.android.widget.TextView.createObject(context);
			name.setId(mCmdArray[i]);
			name.setText(sButtonText);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			name.setTextColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.custom_dialog_text_color_default));
			name.setClickable(true);
			name.setBackgroundResource(R.drawable.bg_pressed_selector);
			name.setPadding(nTextPadding, 0, nTextPadding, 0);
			name.setMinWidth(nButtonMinWidth);
			
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)(nDesity * 39));
			name.setLayoutParams(p);
			name.setGravity(Gravity.CENTER);
			name.setClickable(true);
			name.setOnClickListener(Listener);			
			mLinearLayout.addView(name);
		}
		
		// Measuring with an unspecified spec lets the row take its natural size, which becomes the
		// popup's content size.
		mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		
		int nPopupWidth = mLinearLayout.getMeasuredWidth();
		int nPopupHeight = mLinearLayout.getMeasuredHeight();
		
		// The scroll view's padding is added so that the popup window also covers the space around
		// the buttons.
		nPopupWidth += mScrollView.getPaddingLeft()+mScrollView.getPaddingRight();
		nPopupHeight += mScrollView.getPaddingTop()+mScrollView.getPaddingBottom();
		
		setHeight(nPopupHeight);
		setWidth(nPopupWidth);
		
		// Clamps the anchor to the window: top no higher than the window top, left not below 0,
		// bottom no lower than the window bottom and right no wider than the window width.
		if(mSelectRect.top<nWinTop)		mSelectRect.top = nWinTop;
		if(mSelectRect.left<0) 			mSelectRect.left = 0;		
		if(mSelectRect.bottom>nWinBottom) 	mSelectRect.bottom = nWinBottom;
		if(mSelectRect.right>nWinWidth)	mSelectRect.right = nWinWidth;

		nPopupWidth = getWidth();
		nPopupHeight = getHeight();
		
		int nSelectHeight = mSelectRect.bottom - mSelectRect.top;
		
		int nGap = POPUPMENU_VERTICAL_GAP;
		
		if(mPopupType==POPUPMENU_TYPE_CARET )
			nGap = 6;
		
		int nTopYPos = -1;
		int nBottomYPos = -1;
		
		// These are the two candidate y positions, below and above the anchor; for example, with
		// an anchor at y 500, a gap of 25 and a popup 100 high, the below position is 525 and the
		// above position is 375.
		nBottomYPos = mSelectRect.bottom + nGap;		
		nTopYPos = mSelectRect.top - nGap - nPopupHeight;
		
		int nSelectAreaCenterXPos = (mSelectRect.right+mSelectRect.left)/2;

		int nPopupMenuXPos = 0;
		int nPopupMenuYPos = 0;

		// Calculating start drawing point X
		nPopupMenuXPos = nSelectAreaCenterXPos-(nPopupWidth/2); // default

		// Keeps the popup inside the window horizontally; for example, a 300 px popup centred at x
		// 1000 in a 1080 px window starts at 850, overflows and moves to 780, while one centred at
		// x 50 starts at -100 and moves to 0.
		if(nPopupMenuXPos < 0)
			nPopupMenuXPos = 0;
		else if(nPopupMenuXPos+nPopupWidth > nWinWidth)
			nPopupMenuXPos = nWinWidth-nPopupWidth;
		

		// Three arrow candidates lie 33 px inside the left edge, at the centre and 33 px inside
		// the right edge; for each candidate strictly inside the anchor, the ratio of the larger
		// to the smaller distance to the anchor's edges is 1 at the exact middle, and the ratio
		// stays -1 when the candidate is outside.
		int nLeftX = nPopupMenuXPos + POPUPMENU_ARROW_GAB;
		int nCenterX = nPopupMenuXPos + nPopupWidth/2;
		int nRightX = nPopupMenuXPos + nPopupWidth - POPUPMENU_ARROW_GAB;
		
		float nLeftX_Percent=-1;
		float nCenterX_Percent=-1;
		float nRightX_Percent=-1;
		
		if(nLeftX > mSelectRect.left && nLeftX < mSelectRect.right )
		{
			if(nLeftX-mSelectRect.left>mSelectRect.right-nLeftX)
				nLeftX_Percent = (float)(nLeftX-mSelectRect.left)/(float)(mSelectRect.right-nLeftX);
			else
				nLeftX_Percent = (float)(mSelectRect.right-nLeftX)/(float)(nLeftX-mSelectRect.left);
		}
		if(nCenterX > mSelectRect.left && nCenterX < mSelectRect.right )
		{
			if(nCenterX-mSelectRect.left>mSelectRect.right-nCenterX)
				nCenterX_Percent = (float)(nCenterX-mSelectRect.left)/(float)(mSelectRect.right-nCenterX);
			else
				nCenterX_Percent = (float)(mSelectRect.right-nCenterX)/(float)(nCenterX-mSelectRect.left);
		}
		if(nRightX > mSelectRect.left && nRightX < mSelectRect.right )
		{
			if(nRightX-mSelectRect.left>mSelectRect.right-nRightX)
				nRightX_Percent = (float)(nRightX-mSelectRect.left)/(float)(mSelectRect.right-nRightX);
			else
				nRightX_Percent = (float)(mSelectRect.right-nRightX)/(float)(nRightX-mSelectRect.left);						
		}

		int nArrow=-1;

		// Chooses the candidate with the smallest positive ratio, meaning the one nearest the
		// anchor's middle; a zero-width anchor leaves all three at -1 and nArrow at -1.
		if(nLeftX_Percent>0)
		{
			if(nCenterX_Percent>0)
			{
				if(nRightX_Percent>0)
				{
					if(nLeftX_Percent<nRightX_Percent)
					{
						if(nLeftX_Percent<nCenterX_Percent)
							nArrow = POPUPMENU_AROW_UPLEFT;
						else
							nArrow = POPUPMENU_AROW_UPCENTER;
					}
					else if(nRightX_Percent<nCenterX_Percent)
						nArrow = POPUPMENU_AROW_UPRIGHT;
					else
						nArrow = POPUPMENU_AROW_UPCENTER;

				}
				else
				{
					if(nLeftX_Percent<nCenterX_Percent)
						nArrow = POPUPMENU_AROW_UPLEFT;
					else
						nArrow = POPUPMENU_AROW_UPCENTER;
				}
			}
			else
			{
				if(nRightX_Percent>0)
				{
					if(nLeftX_Percent<nRightX_Percent)
						nArrow = POPUPMENU_AROW_UPLEFT;
					else
						nArrow = POPUPMENU_AROW_UPRIGHT;
					
				}
				else nArrow = POPUPMENU_AROW_UPLEFT;
			}
		}
		else
		{
			if(nCenterX_Percent>0)
			{
				if(nRightX_Percent>0)
				{
					if(nRightX_Percent<nCenterX_Percent)
						nArrow = POPUPMENU_AROW_UPRIGHT;
					else
						nArrow = POPUPMENU_AROW_UPCENTER;
				}
				else
					nArrow = POPUPMENU_AROW_UPCENTER;
			}
			else
			{
				if(nRightX_Percent>0)
					nArrow = POPUPMENU_AROW_UPRIGHT;
			}
		}

		if(nArrow == -1)
		{
			int nGap1 = Math.abs(nLeftX-(mSelectRect.right+mSelectRect.left)/2);
			int nGap2 = Math.abs(nCenterX-(mSelectRect.right+mSelectRect.left)/2);
			int nGap3 = Math.abs(nRightX-(mSelectRect.right+mSelectRect.left)/2);
		}
		
		int nFlag = 0;
		
		if(mPopupType==POPUPMENU_TYPE_ROTATE )
		{
			// selection 높이가 크면 popupmenu를 selection 중간에
			if(nSelectHeight > 2.0f * nWinHeight / 3)		
				nFlag = 1;
			// 아래가 넘어가고 
			else if(nBottomYPos + nPopupHeight > nWinBottom )
			{
				// handled by case 0
			}
			else nFlag = 3;
		}
		else
		{
			// For a popup that is not of the rotate type, a selection taller than two thirds of
			// the window centres the popup on it; otherwise the popup goes above the selection
			// when that fits below the window top, and below it in the remaining cases.
			if(nSelectHeight > 2.0f * nWinHeight / 3)		
				nFlag = 1;
			// 위가 넘어가지 않는 경우
			else if(nTopYPos >= nWinTop )
				nFlag = 2;
			else
			{
				nFlag = 4;
				
				// The below position is recomputed with a fixed 27 px gap, plus 4 for the caret
				// type; if it would overflow the bottom, the popup is centred instead, so with a
				// window top of 50, a 100 px popup and an anchor at y 100 the above position is
				// -25, too high, and the popup goes below at 127.
				nBottomYPos = mSelectRect.bottom + 27;
				if(mPopupType==POPUPMENU_TYPE_CARET )
					nBottomYPos = nBottomYPos+4;
				if(nBottomYPos + nPopupHeight > nWinBottom)
				{
					nFlag = 1;
				}
			}
		
		}

		switch(nFlag)
		{
			case 0:
				// This case is reached only for the rotate type when the below position overflows;
				// it tries the centre, then just below the anchor top, then above it, and finally
				// the window top plus the gap.
				nPopupMenuYPos = mSelectRect.top + nSelectHeight/2 - nPopupHeight/2;
				if(nPopupMenuYPos+nPopupHeight > nWinBottom)
				{
					nPopupMenuYPos = mSelectRect.top + POPUPMENU_VERTICAL_GAP;
					if(nPopupMenuYPos+nPopupHeight > nWinBottom)
					{
					nPopupMenuYPos = mSelectRect.top - POPUPMENU_VERTICAL_GAP - nPopupHeight;
						if(nPopupMenuYPos < nWinTop)
						{
							nPopupMenuYPos = nWinTop + POPUPMENU_VERTICAL_GAP;
						}
					}
				}	
					break;
			case 1:
				// 전체 Rect의 중간에 seleciotn의 중간이 위치하게함..
				nPopupMenuYPos = mSelectRect.top + nSelectHeight/2 - nPopupHeight/2;
				break;
			case 2:
				// 위가 넘지 않는경우
				nPopupMenuYPos = nTopYPos;
				break;

			case 3:
				// 아래가 넘지 않는경우
				nPopupMenuYPos = nBottomYPos;				
				break;
			case 4:
				// 위가 넘어가고 아래가 넘지 않는경유
				nPopupMenuYPos = nBottomYPos;	
				break;
		}
		
		// The x and y are in the same global coordinate space as mSelectRect, because setRect
		// added the view's global offset.
		showAtLocation(mParentView, Gravity.NO_GRAVITY, nPopupMenuXPos, nPopupMenuYPos );
		
		// Only one dismiss runnable is ever created; later shows reuse it through UpdateTimer,
		// which reposts it even after show() has removed its callback.
		if(mShowRunnable==null)
		{
				mShowRunnable= new Runnable() {
				public void run() {
					dismiss();				
				}
			};									
			mHandler.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);			
		}
		else
		{
			UpdateTimer();			
		}
	}
	
	/**
	 * Removing the callback before posting again leaves a single pending dismissal, due 2500 ms
	 * from now.
	 */
	private void UpdateTimer()
	{
		if(mShowRunnable!=null) 
		{
			mHandler.removeCallbacks(mShowRunnable);
			mHandler.postDelayed(mShowRunnable, POPUPMENU_SHOWING_TIME);			
		}
	}
	
	/**
	 * Shifts the given view-local rectangle by the view's global offset; returns false when the
	 * view has no visible area or the anchor does not overlap it, and mParentRect is updated only
	 * when the view is visible.
	 */
	private boolean setRect(int nLeft, int nTop, int nRight, int nBottom)
	{
			Rect	rect = new Rect();
			Point	pt = new Point();

			boolean bGlobalVisible = mParentView.getGlobalVisibleRect(rect,pt);
			
			if(bGlobalVisible ==false)
				return false;
			
			mSelectRect.left = nLeft + pt.x;
			mSelectRect.top = nTop + pt.y;			
			mSelectRect.right = nRight + pt.x;
			mSelectRect.bottom = nBottom + pt.y;									
			
			mParentRect.set(rect);
			
			if(mSelectRect.right > rect.left &&
			   mSelectRect.left < rect.right &&
			   mSelectRect.top < rect.bottom &&
			   mSelectRect.bottom > rect.top)
				return true;

			return false;
	}
	
	
	// Add Te Button
	private void AddButton(int CMD_ID)
	{
		if(mItemSize==POPUPMENU_MAX_ITEM_SIZE) return; 

		if(isExistCmd(CMD_ID)==true)
		{
			return;	
		}
		mCmdArray[mItemSize] = CMD_ID;
		mItemSize++;
	}
	
	/**
	 * Called on every build and every dismiss, so the buttons are always recreated from scratch.
	 */
	public void InitItem()
	{
		mPopupType=POPUPMENU_TYPE_GENERAL;
		mSelectRect.bottom = mSelectRect.top = mSelectRect.right = mSelectRect.left = 0;
		mItemSize=0;
		
		mLinearLayout.removeAllViews();
	}

	/**
	 * With the hyperlink feature enabled, the link goes either to the SDK's hyperlink interface or
	 * to an activity: http and https are matched case-insensitively and opened with ACTION_VIEW,
	 * while mailto is matched on the original text and sent with ACTION_SENDTO; any other scheme
	 * launches nothing.
	 */
	protected void Excute(int nID)
	{
		switch(nID)
		{	
			case POPUP_CMDID_RUNHYPERLINK:
			{
				if (CMModelDefine.B.USE_HYPERLINK()) 
				{
					if(hyperlinkInfo == null) return;
					
					if (B2BConfig.USE_ExternalBrowser()) 
					{ 
						InterfaceManager.getInstance().getSdkInterface().mIUserHyperLink.setHyperlinkInfo(hyperlinkInfo);
					}
					else
					{
						final String _HTTP = "http://";
						final String _HTTPS = "https://";
						final String _MAILTO = "mailto:";

						String of = hyperlinkInfo.toLowerCase();
						if( of.startsWith(_HTTP) || of.startsWith(_HTTPS) )
						{
							Intent i = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW);
							citrix.android.content.Intent.setData(i, Uri.parse(hyperlinkInfo));
							hyperlinkInfo = null;
							citrix.android.app.Activity.startActivity( mActivity, i);
						}
						else if( hyperlinkInfo.startsWith(_MAILTO) )
						{
							Intent i = citrix.android.content.Intent.createObject(Intent.ACTION_SENDTO);
							citrix.android.content.Intent.setData(i, Uri.parse(hyperlinkInfo));
							hyperlinkInfo = null;
							try {
								citrix.android.app.Activity.startActivity( mActivity, i);
							} catch (ActivityNotFoundException e) {
								// No app handles the send-to action; the popup is just dismissed.
							}
						}
					}// end if - else
				}// end if
			}
			break;
		}
		// Dismisses for every id, including ids with no case and links that were not launched.
		dismiss();
	}
	
	/**
	 * Clears the items before hiding, so the dismiss timer, an outside touch and a button click
	 * all leave the popup empty.
	 */
	@Override
	public void dismiss()
	{
		InitItem();
		super.dismiss();
	}
	
	/**
	 * Returns an empty string for any id without a case, which gives a button with no label.
	 */
	private String getResString(int id)
	{
		Resources res = citrix.android.content.Context.getResources(mParentView.getContext());
		
		switch(id)
		{
		case POPUP_CMDID_RUNHYPERLINK:return res.getString(R.string.dm_run_hyperlink);
		}
		return "";
	}
}

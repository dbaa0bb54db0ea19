/*
 * A dropdown popup that lists up to MAX_ITEM_CNT action-bar entries under an anchor view. Callers
 * fill parallel per-item arrays through the addMenu overloads and then call show. show rebuilds
 * PopoverMenuItem rows with dividers inside a vertical LinearLayout, wrapped in a ScrollView and a
 * root FrameLayout, and sizes the window to the measured content clamped to the screen. It then
 * opens the window at the anchor's bottom-left corner and marks the anchor selected, except for
 * the two PDF annotation menu types. Outside touches, Back/Escape and Menu keys close it through
 * dismiss, which also clears the items and releases the views and activity.
 */
package com.privenex.document.extension.actionbar;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.base.CommonFragment;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.BaseAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

/**
 * The class is its own touch listener for the root frame, a locale listener, and the Bluetooth key
 * handler whose onBTKey is reached through mKeyListener.
 */
public class PhViewActionBarMenu extends PopupWindow implements View.OnTouchListener, LocaleChangeListener, BTKeyEventListener.onBTKeyListener {
	
	/**
	 * Capacity of every parallel array below; addMenu calls past it are ignored without error.
	 */
	protected final int MAX_ITEM_CNT = 20;
    /**
     * Number of filled slots; indexes 0 to mItemCount-1 of the arrays below form the menu in
     * display order.
     */
    protected int mItemCount;
    /**
     * Per-item id, set as each row's view id, matched by deleteMenu and isExistMenu, and used by
     * getResString to pick the label.
     */
    protected int mMenuIds[] = new int[MAX_ITEM_CNT];
    protected int mResIds[] = new int[MAX_ITEM_CNT];    
    protected boolean mChecks[] = new boolean[MAX_ITEM_CNT];
    protected boolean mEnables[] = new boolean[MAX_ITEM_CNT];
    /**
     * Per-item row background passed to PopoverMenuItem; the four-argument and String overloads of
     * addMenu store 0 here.
     */
    protected int mBackResIds[] = new int[MAX_ITEM_CNT];

    protected ActionBarDefine.ActionBarItem mMenuType;
    protected Activity mActivity;
    protected CommonFragment mFragment;
    protected ScrollView mScrollView;
    protected LinearLayout mLlScrollContainor;
    protected View mParentView;
    protected View.OnClickListener mClickListener;
    /**
     * Written only by the String overload of addMenu.
     */
    protected String[] mStrAccounts = new String[MAX_ITEM_CNT];
    /**
     * Wraps this object so key events from rows and from the container end up in onBTKey.
     */
    public View.OnKeyListener mKeyListener = null;
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    /**
     * Root content of the popup; its touch listener is this object, so taps outside its bounds
     * close the menu.
     */
    private FrameLayout mFlRoot;
    
    public PhViewActionBarMenu(CommonFragment fragment, View parentView, View.OnClickListener clickListener) {
    	super(fragment.getActivity());
    	
    	this.mFragment = fragment;
    	this.mActivity = fragment.getActivity();
        this.mParentView = parentView;
        this.mClickListener = clickListener;
        
        // The fragment supplies the key listener here, which the second constructor has to build
        // on its own.
        this.mKeyListener = fragment.getBTKeyEventListener().getBTKeyOnKeyListener( this );
    	
    	// Scroll을 위한 Container 생성
        mLlScrollContainor = new LinearLayout( this.mActivity );
        mLlScrollContainor.setOrientation( LinearLayout.VERTICAL );
        mLlScrollContainor.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        mLlScrollContainor.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        // In touch mode the container itself takes focus and keys, so a D-pad press lands on it
        // and onBTKey can move focus to the first row; in keypad mode it gives up focus so the
        // rows handle navigation directly.
        mLlScrollContainor.getViewTreeObserver().addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
			@Override
			public void onTouchModeChanged(boolean isInTouchMode) {
				if (isInTouchMode) {
					// 터치 모드
					mLlScrollContainor.setFocusable(true);
					mLlScrollContainor.setFocusableInTouchMode(true);
					mLlScrollContainor.setOnKeyListener(mKeyListener);
				} else {
					// 키패드 모드
					mLlScrollContainor.setFocusable(false);
					mLlScrollContainor.setFocusableInTouchMode(false);
					mLlScrollContainor.setOnKeyListener(null);
				}
			}
		});
        
        // One params object is shared by the scroll view and the root frame, so both fill the
        // popup window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        mScrollView = new ScrollView(this.mActivity);
        mScrollView.setLayoutParams(params);
        mScrollView.addView( mLlScrollContainor );
        mScrollView.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        
        mFlRoot = new FrameLayout(this.mActivity);
        mFlRoot.setLayoutParams( params );
        mFlRoot.setOnTouchListener( this );
        mFlRoot.addView( mScrollView );
        mFlRoot.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        
        setContentView( mFlRoot );
        // Outside-touchable lets the root frame receive ACTION_OUTSIDE, and focusable lets the
        // window receive key events for onBTKey.
        setOutsideTouchable( true );
        setFocusable(true);
    }
    
    /**
     * This constructor never assigns mFragment, so it builds its own key event listener. The
     * mFragment-dependent paths rely on the first constructor.
     */
    public PhViewActionBarMenu(Activity activity, View parentView, View.OnClickListener clickListener) {
    	super(activity);
    	
    	this.mActivity = activity;
        this.mParentView = parentView;
        this.mClickListener = clickListener;
        
        this.mKeyListener = new BTKeyEventListener().getBTKeyOnKeyListener( this );
    	
    	// Scroll을 위한 Container 생성
        mLlScrollContainor = new LinearLayout( this.mActivity );
        mLlScrollContainor.setOrientation( LinearLayout.VERTICAL );
        mLlScrollContainor.setLayoutParams( new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
        mLlScrollContainor.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        // Same touch-mode focus switch as in the fragment constructor.
        mLlScrollContainor.getViewTreeObserver().addOnTouchModeChangeListener(new ViewTreeObserver.OnTouchModeChangeListener() {
			@Override
			public void onTouchModeChanged(boolean isInTouchMode) {
				if (isInTouchMode) {
					// 터치 모드
					mLlScrollContainor.setFocusable(true);
					mLlScrollContainor.setFocusableInTouchMode(true);
					mLlScrollContainor.setOnKeyListener(mKeyListener);
				} else {
					// 키패드 모드
					mLlScrollContainor.setFocusable(false);
					mLlScrollContainor.setFocusableInTouchMode(false);
					mLlScrollContainor.setOnKeyListener(null);
				}
			}
		});
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
        mScrollView = new ScrollView(this.mActivity);
        mScrollView.setLayoutParams(params);
        mScrollView.addView( mLlScrollContainor );
        mScrollView.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        
        mFlRoot = new FrameLayout(this.mActivity);
        mFlRoot.setLayoutParams( params );
        mFlRoot.setOnTouchListener( this );
        mFlRoot.addView( mScrollView );
        mFlRoot.setContentDescription( citrix.android.app.Activity.getString( this.mActivity, R.string.base_blank) );
        
        setContentView( mFlRoot );
        setOutsideTouchable( true );
        setFocusable(true);
    }
    
    /**
     * Full teardown: unselects the anchor, empties the item arrays, detaches and nulls the scroll
     * view and root frame, and drops the activity before closing. show dereferences mActivity,
     * which is why the reopen path inside show calls super.dismiss instead of this method.
     */
    @Override
    public void dismiss() {
    	
    	if( mParentView != null ) {
			mParentView.setSelected(false);
		}
    	
    	removeAllItems();
    	
    	if( mScrollView != null ) {
    		mScrollView.removeAllViews();
    		mScrollView = null;
    	}
    	
    	if( mFlRoot != null ) {
    		mFlRoot.removeAllViews();
    		mFlRoot = null;
    	}
    	
    	mActivity = null;
    	
    	super.dismiss();
    }

    /** Closes only the window, keeping items, views and activity, so show() can rebuild it. */
    protected void dismissWindow() {
    	super.dismiss();
    }
    
    /**
     * ACTION_DOWN coordinates are relative to the root frame, so a point outside 0..width or
     * 0..height counts as outside. For example, with a window 300 px wide, a press at x = 310
     * dismisses. Returning false lets the touch continue to the rows.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            
            if ((x < 0) || (y < 0) || (x > getWidth()) || (y > getHeight())) {
                dismiss();
            }
        }
        else if( event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
        	dismiss();
        }        
        
        return false;
    }

    /**
     * After a locale change an open popup is closed and shown again so item labels are rebuilt from
     * resources.
     */
    @Override
	public void onLocaleChanged() {
    	
    	// show closes the open window itself before rebuilding the rows, so no dismiss is needed
    	// here.
    	if( isShowing() == true ) {
    		show();
    	}
		
	}

    
    /**
     * The anchor's selected flag stands in for the menu's open state: show sets it and dismiss
     * clears it.
     */
    public boolean isButtonSelected() {
    	if( mParentView != null && mParentView.isSelected() )
    		return true;
    	else 
    		return false;
    }
    
    /**
     * Clears only the anchor's selected look and leaves the popup open.
     */
    public void onButtonSelectDisable() {
    	
    	if( mParentView != null )
    		mParentView.setSelected( false );
    }
    
    /**
     * The scroll view takes its background from getBackGroundResource, and the window's own
     * background is cleared so only that drawable shows. This needs mScrollView, so it has to be
     * called before dismiss nulls it; mMenuType is read later by show.
     */
    public void setMenuType( ActionBarDefine.ActionBarItem menuType, View parentView ) {
    	mMenuType = menuType;
    	mParentView = parentView;
    	mScrollView.setBackgroundResource( getBackGroundResource( menuType ) );
    	setBackgroundDrawable( null );
    }
    
    // default
    protected int getBackGroundResource(ActionBarDefine.ActionBarItem menuType ) {
    	return R.drawable.popover_bg;
    }
    
    /**
     * Stores an explicit row background and applies none of the B2BConfig filtering done by the
     * four-argument overload.
     */
    public void addMenu( int id, int resId, boolean check, boolean enables, int BackGroundResId ) {
    	
    	if( mItemCount >= MAX_ITEM_CNT ) 
    		return;
        
        mMenuIds[mItemCount] = id;
        mResIds[mItemCount] = resId;
        mChecks[mItemCount] = check;
        mEnables[mItemCount] = enables;
        mBackResIds[mItemCount] = BackGroundResId;
        mItemCount++;
    }
    
    /**
     * Drops some ids based on B2BConfig flags before filling a slot. id 7 is dropped without
     * USE_TTSMenu, and id 281 in read-only mode or before total load when that check is enabled.
     * id 118 is dropped without USE_Media, id 54 only when both annotation flags are false, and
     * ids 112, 53 and 100 without their list-menu flags.
     */
    public void addMenu( int id, int resId, boolean check, boolean enables ) {
    	
    	if( B2BConfig.USE_TTSMenu() == false && id == 7 )
        	return;
    
    	// readonly 일경우 메뉴 추가시 리스트업해서 알아서 빼버림.
    	if( B2BConfig.USE_ReadOnly() == true && id == 281)
    		return;
    	
    	// mFragment is cast only after the config flag is true, because && short-circuits; the
    	// cast needs the fragment constructor with a DocumentFragment.
    	if (B2BConfig.USE_ChangeModeInTotalLoadComplete() == true && !((DocumentFragment) mFragment).isTotalLoadComplete() && id == 281) {
    		return;
    	}
    	
    	if (B2BConfig.USE_Media() == false && id == 118)
    		return;
    	
    	// id 54 survives if either USE_Annotation or USE_ShowAnnotation is true.
    	if (B2BConfig.USE_Annotation() == false && id == 54) {
    		if (!B2BConfig.USE_ShowAnnotation()) {
    			return;
    		}
    	}
    	
    	if (B2BConfig.USE_AnnotationlistMenu() == false && id == 112)
    		return;
    	
    	if (B2BConfig.USE_BookMarklistMenu() == false && id == 53)
    		return;
    	
    	if (B2BConfig.USE_PdfBookMarklistMenu() == false && id == 100)
    		return;
    	
    	if( mItemCount >= MAX_ITEM_CNT )
        	return;
    	
        mMenuIds[mItemCount] = id;
        mResIds[mItemCount] = resId;
        mChecks[mItemCount] = check;
        mEnables[mItemCount] = enables;
        mBackResIds[mItemCount] = 0;
        mItemCount++;
    }
    
    /**
     * Fills only the check and enable flags; the id, resource and background slots at this index
     * keep whatever they already hold.
     */
    public void addMenu( boolean check, boolean enables ) {
    
    	if( mItemCount >= MAX_ITEM_CNT )
        	return;
    	
        mChecks[mItemCount] = check;
        mEnables[mItemCount] = enables;
        mItemCount++;
    }
    
    /**
     * Same as the four-argument form without filtering, and it also records an account string for
     * the slot.
     */
    public void addMenu( int id, int resId, boolean check, boolean enables, String strAccount ) {
    	
    	if( mItemCount >= MAX_ITEM_CNT )
        	return;
    	
        mMenuIds[mItemCount] = id;
        mResIds[mItemCount] = resId; 
        mChecks[mItemCount] = check;
        mEnables[mItemCount] = enables;
        mStrAccounts[mItemCount] = strAccount;
        mBackResIds[mItemCount] = 0;
        mItemCount++;
    }
    
    /**
     * Removes the first item with this id by shifting later entries one slot left; an unknown id
     * changes nothing. Example: ids [3, 7, 9] with delete 7 become [3, 9] with count 2. An open
     * popup is not redrawn until show runs again.
     */
    public void deleteMenu(int id){
    	int index = -1;
    	
    	for( int i = 0; i < mItemCount; i++ ) {
    		if( mMenuIds[i] == id ) {
    			index = i;
    			break;
    		}
    	}
    	
    	if( index <= -1 )
    		return;
    	
    	// Stopping at mItemCount - 1 keeps i+1 inside the filled range.
    	for( int i = index; i < mItemCount -1; i++ ) {
    		
    		mMenuIds[i] = mMenuIds[i+1];
    		mChecks[i] = mChecks[i+1];
    		mEnables[i] = mEnables[i+1];
    		mResIds[i] = mResIds[i+1];
    		mBackResIds[i] = mBackResIds[i+1];
    	}
    	
    	mItemCount--;
    }
    
    /**
     * Linear scan over the filled slots only.
     */
    public boolean isExistMenu(int id ){
    	for( int i = 0; i < mItemCount; i++ ) {
    		if( mMenuIds[i] == id )
    			return true;
    	}
    	
    	return false;
    }
    
    /**
     * @brief 등록된 메뉴 아이템을 모두 초기화 시킴
     */
    public void removeAllItems() {
    	
    	// Zeroes only the filled slots, then resets the count so the next addMenu writes from
    	// index 0.
    	for( int i = 0; i < mItemCount; i++ ) {
    		mMenuIds[i] = 0;
    		mChecks[i] = false;
    		mEnables[i] = false;
    		mResIds[i] = 0;
    		mBackResIds[i] = 0;
    	}
    	
        mItemCount = 0;
    }
    
    /**
     * 화면에 나타남
     */
    public void show() {
    	
    	// With no items nothing happens, even if the window is already open.
    	if( mItemCount == 0 )
			return;
    	
    	// is already showing ? close.
    	if (isShowing()) {
    		// super.dismiss closes the window without the teardown in dismiss, so items, views and
    		// activity survive for the rebuild below.
    		mParentView.setSelected(false);
            super.dismiss();
        }

        // calc density factor & define divide height
        float densityFactor = Utils.dipToPixel(mActivity, 1.0F);
        // Half a dip, truncated. At density 3.0 the divider is 1 px; at density 1.0 it is 0 px, so
        // dividers take no height.
        int dividerHeight = (int)((1 * densityFactor) * 0.5);
        
        // remove old container
        mLlScrollContainor.removeAllViews();
        
        int nDocType = this.getDocType();
         
        int first = 0;
        int center = 0;
        int last = 0;
        
        // The engine's doc type picks the row selector: 2 gives the sheet drawable, 3 the slide
        // one, 5 the pdf one, and anything else the common one. Each case assigns a single
        // drawable to all three positions.
        switch( nDocType ) {
    	case 2:
    		first = R.drawable.popover_bg_selector_sheet;
    		center = R.drawable.popover_bg_selector_sheet;
    		last = R.drawable.popover_bg_selector_sheet;
    		break;
    	case 3:
    		first = R.drawable.popover_bg_selector_slide;
    		center = R.drawable.popover_bg_selector_slide;
    		last = R.drawable.popover_bg_selector_slide;
    		break;	
    	default:
    		first = R.drawable.popover_bg_selector_common;
    		center = R.drawable.popover_bg_selector_common;
    		last = R.drawable.popover_bg_selector_common;
    		break;
    	case 5:
    		first = R.drawable.popover_bg_selector_pdf;
    		center = R.drawable.popover_bg_selector_pdf;
    		last = R.drawable.popover_bg_selector_pdf;
    		break;	
    	}
        
        // With one item only the first position is used by the loop below.
        if( mItemCount == 1 ) {
        	
        	switch( nDocType ) {
        	case 2:
        		first = R.drawable.popover_bg_selector_sheet;
        		break;
        	case 3:
        		first = R.drawable.popover_bg_selector_slide;
        		break;	
        	default:
        		first = R.drawable.popover_bg_selector_common;
        		break;
        	case 5:
        		first = R.drawable.popover_bg_selector_pdf;
        		break;	
        	}
        }
        
        // 디바이더 사이즈 및 컬러 지정        
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight );
        // 아이템 갯수만큼 메뉴항목과 디바이더 추가
        for(int i = 0; i < mItemCount; i++)
        {
            // add divider (디바이더는 처음엔 뺀다.)
            int curResId = 0;
            
            // Row position decides the selector: index 0 uses first, the last index uses last, and
            // the rest use center.
            if( i == 0 )
            	curResId = first;	// first
        	else if( i == mItemCount - 1 )
        		curResId = last;	// last
        	else
        		curResId = center;	// center
            
        	// A divider goes before every row except the first, so n items give n rows and n-1
        	// dividers alternating in the container.
        	if( i > 0 ) {
        		ImageView divider = new ImageView(mActivity);
        		divider.setBackgroundColor(citrix.android.app.Activity.getResources(mActivity).getColor(R.color.cm_menu_list_divider));
        		divider.setLayoutParams(dividerLayoutParams);
        		mLlScrollContainor.addView(divider);
        	}
            setPopupMenu( i, curResId );

        } // end for
        
        // Minimum width of 141.33 dip, rounded. At density 2.0 this is 282.66 + 0.5 truncated to
        // 283 px.
        mLlScrollContainor.setMinimumWidth( (int)( ( ( densityFactor * 141.33F ) + 0.5 ) ) );
        
        // measure(0, 0) passes UNSPECIFIED in both directions, so the measured size is the
        // content's natural size, which the width and height below use.
        mLlScrollContainor.measure(0, 0);
        
        int nWidth = 0;
        
        if( mLlScrollContainor != null && mScrollView != null ){
        	// The window width is the content width plus the scroll view's horizontal padding.
        	nWidth = mLlScrollContainor.getMeasuredWidth() + mScrollView.getPaddingLeft() + mScrollView.getPaddingRight();
        }
        
        int nCurWidth = Utils.getScreenWidthPixels(mActivity);
        
        // Uses the content width when it fits the screen, otherwise the screen width minus 10 px;
        // on a 1080 px screen a 1200 px menu becomes 1070 px wide.
        if( nCurWidth > nWidth ){
        	setWidth( nWidth );
        } else {
        	nCurWidth -= 10;
        	setWidth( nCurWidth );
        }
        
        int nHeight = 0;
        if( mLlScrollContainor != null && mScrollView != null ){
        	nHeight = mLlScrollContainor.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
        }
        
        Rect popupWidgetRect = new Rect();
        
        // The anchor's visible rect in window coordinates; the popup opens at its left edge and
        // bottom.
        mParentView.getGlobalVisibleRect(popupWidgetRect);
        
        int nHorizontalOffset = popupWidgetRect.left;
        int nVerticalOffset = popupWidgetRect.bottom;
        
        View rootView = mActivity.getWindow().getDecorView();
        
        // Shifts the popup left so its right edge meets the decor view's. Example: left 900, width
        // 300 and decor right 1080 give an offset of 780.
        if( ( nHorizontalOffset + getWidth() ) > rootView.getRight() ){
        	nHorizontalOffset = rootView.getRight() - getWidth();
        }
        
        // Caps the height at the space below the anchor inside the decor view.
        if( nHeight >= rootView.getBottom() - nVerticalOffset ) {
        	nHeight = rootView.getBottom() - nVerticalOffset;
        }
        
        // Second cap from the screen height in dip converted to pixels, minus the anchor bottom
        // and one more pixel. Example: 640 dip at density 3.0 is 1920 px; with the anchor bottom
        // at 200, an 1800 px menu becomes 1719 px.
        int nDivideCount = citrix.android.app.Activity.getResources(mActivity).getConfiguration().screenHeightDp;
        int nCurrentHeight = (int) Utils.dipToPixel(mActivity, nDivideCount );
        
        nCurrentHeight -= nVerticalOffset;
        
        if( nHeight > nCurrentHeight )
        	nHeight = nCurrentHeight - 1;
        
        
        setHeight( nHeight );

        // With TOP|LEFT gravity the offsets are measured from the top-left of the window.
        showAtLocation( mParentView, Gravity.TOP | Gravity.LEFT, nHorizontalOffset, nVerticalOffset );
        
        // These two menu types also skip focusing the anchor.
        if (mMenuType == ActionBarDefine.ActionBarItem.PDF_ANNOT_SHAPE || mMenuType == ActionBarDefine.ActionBarItem.PDF_ANNOT_TEXT) {
        	// annotation 메뉴는 버튼 선택 상태를 바꾸지 않음
		}
        else {
        	// The selected flag set here is what isButtonSelected reads and what dismiss and
        	// onButtonSelectDisable clear.
        	mParentView.setSelected(true);    
            mParentView.requestFocus();
		}
        
    }
    

    /**
     * Recomputes only the height of an open popup from the last measurement made in show, using
     * the same two caps. Width, position and rows are left as they are.
     */
    public void refresh() {
    	
    	if( isShowing() == false )
    		return;
    	
        int height = mLlScrollContainor.getMeasuredHeight() + mScrollView.getPaddingTop() + mScrollView.getPaddingBottom();
        Rect popupWidgetRect = new Rect();
        mParentView.getGlobalVisibleRect(popupWidgetRect);
        int nVerticalOffset = popupWidgetRect.bottom;
        
        View rootView = mActivity.getWindow().getDecorView();
        
        if( height >= rootView.getBottom() - nVerticalOffset ) {
        	height = rootView.getBottom() - nVerticalOffset;
        }
        
        int nDivideCount = citrix.android.app.Activity.getResources( mActivity ).getConfiguration().screenHeightDp;
        int nCurrentHeight = (int)Utils.dipToPixel( mActivity, nDivideCount );
        
        nCurrentHeight -= nVerticalOffset;
        
        if( height > nCurrentHeight )
        	height = nCurrentHeight - 1;
        
        // Skips update when the height is unchanged.
        if( height == getHeight() )
        	return;
        
        update(getWidth(), height);
    }
    
    /**
     * The row's view id is the menu id, so the shared click listener can tell rows apart; the key
     * listener routes row key events to onBTKey.
     */
    protected void setPopupMenu( int index, int resId ) {
    	
    	PopoverMenuItem item = getPopoverMenuItem1( index );
    	item.setBackgroundResource( resId );
    	
    	item.setId(mMenuIds[index]);
    	
    	item.setOnClickListener(mClickListener);
    	item.setOnKeyListener(mKeyListener);
    
    	mLlScrollContainor.addView(item);
    }

    /**
     * Maps a menu id to its label text, or returns null for unmapped ids. ids 35 and 38 read live
     * sheet state, so their label flips: id 35 with bFreeze equal to 0 gives the freeze label and
     * any other value gives unfreeze. ids 53 and 100 share one label.
     */
    protected String getResString(int id){
    	
    	int resId = 0;
    	
        switch (id) {
            case 2:
                resId = R.string.dm_actionbar_export;
                break;
            case 4:
                resId = R.string.cm_action_bar_find_replace;
                break;
            case 7:
                resId = R.string.dm_tts_speech;
                break;
            case 35:
                if ( SheetAPI.getInstance().getSheetInfo().bFreeze == 0 )
                    resId = R.string.dm_freeze;
                else
                    resId = R.string.dm_unfreeze;
                break;
            case 38:
                if ( SheetAPI.getInstance().isRunningFilter() )
                    resId = R.string.dm_erase_filter;
                else
                    resId = R.string.dm_filter;
                break;
            case 48:
                resId = R.string.dm_single_slide_view_on;
                break;
            case 49:
                resId = R.string.dm_view_slide_note;
                break;
            case 53:
                resId = R.string.dm_bookmark;
                break;
            case 54:
                resId = R.string.dm_annotation_on;
                break;
            case 57:
                resId = R.string.dm_reflow_text;
                break;
            case 81:
                resId = R.string.dm_print;
                break;
            case 326:
            	resId = R.string.cm_btn_send;
            	break;
            case 112:
            	resId = R.string.dm_PDFAnnotList_title;
            	break;
            case 100:
            	resId = R.string.dm_bookmark;
            	break;
            case 87:
                resId = R.string.cm_information;
                break;
            case 152:
                resId = R.string.dm_PDFSinglePageLayout;
                break;
            case 121:
            	resId = R.string.dm_view_setting;
            	break;
            case 297:
            	resId = R.string.dm_page_move;
            	break;
            case 512:
            	resId = R.string.dm_manage_thumbnail;
            	break;
            default:
                break;
        }

        // Unmapped ids leave resId at 0 and fall through to null.
        if( resId > 0 ){
        	return citrix.android.app.Activity.getResources(mActivity).getString(resId);
        }
		return null;
    }

	/**
	 * Returns true when a key is handled so it goes no further. Back and Escape close on any
	 * action, and Menu closes only on key up while showing. D-pad up/down moves focus only when
	 * the event comes from the container, and other views keep their normal focus movement. Home
	 * and End focus the first or last child.
	 */
	@Override
	public boolean onBTKey(View v, int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			// 닫기
			dismiss();
			return true;
			
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
			// 팝업메뉴 닫기
			if (isShowing()) {
				dismiss();
				return true;
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// 눌러진 상태이면 포커스 설정
			if (event.getAction() == KeyEvent.ACTION_DOWN && v == mLlScrollContainor) {
				// Child 0 is always a row, since no divider precedes the first item.
				View rootView = mLlScrollContainor.getChildAt(0);
				if( rootView != null)
					rootView.requestFocus();
				return true;
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_MOVE_END) {// End Key
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				int nChildCount = mLlScrollContainor.getChildCount();
				// The last child is always a row because dividers only come before rows. With no
				// children the index is -1 and getChildAt gives null, hence the check.
				View rootView = mLlScrollContainor.getChildAt( nChildCount - 1 );
				if( rootView != null)
					rootView.requestFocus();
				return true;
			}
			
		} else if(keyCode == KeyEvent.KEYCODE_MOVE_HOME) {// HOME Key
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				View rootView = mLlScrollContainor.getChildAt( 0 );
				if( rootView != null)
					rootView.requestFocus();
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Builds a new row from slot index: id, icon resource, label from getResString, check and
	 * enable flags, current doc type and row background.
	 */
	protected PopoverMenuItem getPopoverMenuItem1( int index ) {
		
		PopoverMenuItem item = new PopoverMenuItem( mActivity, mMenuIds[index], 
                mResIds[index], getResString(mMenuIds[index]), mChecks[index], mEnables[index], getDocType(), mBackResIds[index] );
		
		return item;
	}
	
	/**
	 * Asked once per show for the selector choice and again for every row built.
	 */
	protected int getDocType(){
		
		return BaseAPI.getInstance().getDocType();
	}
	
	public void setStyleType( GUIStyleInfo.StyleType type ){
		mStyleType = type;
	}

}

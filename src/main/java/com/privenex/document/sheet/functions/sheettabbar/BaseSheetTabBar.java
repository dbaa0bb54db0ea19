/*
 * Builds and keeps a horizontal row of sheet tab buttons from the engine's sheet list.
 * constructSheetbar posts work to the surface view's queue, rebuilds mArrayListSheetItem and the
 * button area from scratch through addSheet, and then marks the current sheet with
 * setSelectedSheet. Subclasses supply the mode checks, each tab's click handling and the trailing
 * add-sheet button. The item list and the child views of mSheetTabButtonArea share one index
 * order, and setSelectedSheet and the tab tags rely on it. destroy drops every reference.
 */
package com.privenex.document.sheet.functions.sheettabbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

/**
*
* ShetTab Bar Manager
*
*/
public abstract class BaseSheetTabBar{
	// Sheet button animation mode
	protected 	ANIMATION_SHEET_TAB mAnimationMode = ANIMATION_SHEET_TAB.NONE ;	// for animate mode 
	
	/**
	 * True suppresses the trailing add-sheet button in constructSheetbar.
	 */
	protected abstract boolean isViewMode();
	/**
	 * True marks every tab as protected and also suppresses the add-sheet button.
	 */
	protected abstract boolean isPivotTableInDoc();
	/**
	 * Called once for each new tab before it is added, when the tab's tag already holds its
	 * zero-based sheet index.
	 */
	protected abstract void setSheetButtonListener(LinearLayout button);
	/**
	 * Called after all tabs are built, with the measured width of the last tab.
	 */
	protected abstract void addSheetButton(boolean animationMode, int animationDist);

	/**
	* ctor
	*/
	public BaseSheetTabBar(Activity activity , SurfaceView surfaceView) {
		// Views are looked up in the activity's current layout, so the tab bar ids must already be
		// inflated there; otherwise these fields are null.
		mActivity = activity;
		mSurfaceView = surfaceView;
		
		// sheet 정보 생성 or 초기화
		mArrayListSheetItem = new ArrayList<SheetItem>();

		//include되어있는 SheetBar를 가져온다.
		mSheetTabLayout = (LinearLayout) mActivity.findViewById(R.id.tabLayout);
		mSheetTabButtonArea = (LinearLayout) mActivity.findViewById(R.id.sheet_tab);
		mSheetTabScrollViewArea = (HorizontalScrollView) mActivity.findViewById(R.id.sheet_tab_scroll);
	}
	
	/**
	 * Takes the activity and the surface view from the fragment.
	 */
	public BaseSheetTabBar(SheetEditorFragment sheetEditorFragment) {
		this(sheetEditorFragment.getActivity(), sheetEditorFragment.getSurfaceView());
	}

	/**
	* show sheetbar
	* @param show : show/hide param
	*/
	public void show(boolean show) {
		if (show) {
			if( mSheetTabLayout.getVisibility() != View.VISIBLE )
				mSheetTabLayout.setVisibility(View.VISIBLE);
		} else {
			// Hiding uses GONE, so the bar gives up its layout space.
			if( mSheetTabLayout.getVisibility() != View.GONE )
				mSheetTabLayout.setVisibility(View.GONE);
		}
	}
	
	protected Activity mActivity;
	protected SurfaceView 	mSurfaceView;

	protected ArrayList<SheetItem> mArrayListSheetItem;	// 전체 Sheet아이템 정보

	protected LinearLayout mSheetTabLayout;
	protected LinearLayout mSheetTabButtonArea;
	protected HorizontalScrollView mSheetTabScrollViewArea;
	/**
	 * Zero-based index of the sheet to select, taken from the engine's one-based current page.
	 */
	protected int mCurrentSheetPosition;

	
	/**
	* 기본 생성
	*/
	public void constructSheetbar()
	{
		// View.post runs this later on the UI thread, so the rebuild does not happen during the
		// call itself.
		mSurfaceView.post(new Runnable() {
			public void run() {
				// Old items and views are removed first, so repeated calls rebuild the tabs rather
				// than append to them.
				if(mArrayListSheetItem != null)
					mArrayListSheetItem.clear();
				
				if(mSheetTabButtonArea != null)
					mSheetTabButtonArea.removeAllViews();
				
				int lastSheetButtonWidth = 0;
				
				String cSheetNames[] = SheetAPI.getInstance().getSheetNameList();
				// An empty array throws at index 0 and ends the same way as a null list or a null
				// first name: the bar is left empty.
				if (cSheetNames != null) {
					try {
						if( cSheetNames[0] == null ) return;
					} catch (ArrayIndexOutOfBoundsException e) {
						CMLog.trace( e.getStackTrace() );
						return;
					}
				} else {
					return;
				}
				
				// set current position
				mCurrentSheetPosition = EvInterface.getInterface().IGetConfig().nCurPage - 1;
				// For example, nCurPage 3 gives position 2, while nCurPage 0 gives -1 and stops
				// here with no tabs after the clear above.
				if(mCurrentSheetPosition == -1)
					return;
				
				// One SheetInfo object is reused and refilled for each index.
				SheetAPI.SheetInfo info = SheetAPI.getInstance().getSheetInfo();
				for( int i = 0; i < cSheetNames.length; i++ ) {
					SheetAPI.getInstance().getSheetInfo(i, info);				
					boolean isProtect = (info.bProtectSheet > 0) ? true : false;
					
					// With a pivot table in the document, every tab shows the lock.
					if (isPivotTableInDoc()) {
						isProtect = true;
					}
					
					lastSheetButtonWidth = addSheet(cSheetNames[i], i, isProtect);
				}
				
				if(!isViewMode() && !isPivotTableInDoc()) {
					addSheetButton( false, lastSheetButtonWidth);
				}
				
				// The position must fall inside the list just built.
				setSelectedSheet(mCurrentSheetPosition);
			}
		});
	}
	
	/**
	 * Deselects all tabs, then selects one. For protected tabs the name view's selected state is
	 * inverted: it is set on unselected tabs and cleared on the selected one.
	 * nSelectedSheetPosition must be a valid list index.
	 */
	public void setSelectedSheet(int nSelectedSheetPosition){
		if(mArrayListSheetItem == null || mArrayListSheetItem.isEmpty() == true)
			return;
		
		for( int i=0; i<mArrayListSheetItem.size(); i++ ) {
			mArrayListSheetItem.get(i).mSheetButton.setSelected(false);
	    	mArrayListSheetItem.get(i).mIsSelected = false;
	    	
	    	if(mArrayListSheetItem.get(i).mIsProtected == true) {
	    		mArrayListSheetItem.get(i).mProtectedButton.setSelected(true); 
	    	}
		}

		mArrayListSheetItem.get(nSelectedSheetPosition).mSheetButton.setSelected(true);
		mArrayListSheetItem.get(nSelectedSheetPosition).mIsSelected = true;
		
		if(mArrayListSheetItem.get(nSelectedSheetPosition).mIsProtected == true) {
    		mArrayListSheetItem.get(nSelectedSheetPosition).mProtectedButton.setSelected(false); 
    	}
	}
		
	/**
	 * Inflates one tab, adds it at position index in the button area, records a SheetItem and
	 * returns the tab's natural width. index must equal the current list size, because the item is
	 * read back with get(index).
	 */
	private int addSheet(String strName, int index,final boolean isProtect) {
        // 리소스 xml을 View형태로 변환한다
		final LinearLayout sheetButton = (LinearLayout)View.inflate( mActivity, R.layout.sheet_tab_button, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		int margin = 0;
		// Tabs after the first get a -8dp left margin so each overlaps the one before it; the
		// first keeps 0 and uses the behind background.
		if (index == 0) {
			margin = 0;
		} else {
			margin = (int) Utils.dipToPx(mActivity, -8.0f);
		}
		params.setMargins(margin, 0, 0, 0);		
		
		if(index == 0)
		{
		    sheetButton.setBackgroundResource(R.drawable.sheet_tab_btn_background_behind);
		}
		// The tag is the zero-based sheet index that click listeners read.
		sheetButton.setTag(index);

		setSheetButtonListener(sheetButton);
		
		final TextView textSheetName = (TextView)sheetButton.findViewById(R.id.text_sheet_name);
		textSheetName.setText(strName);
		
		// Protected tabs show the lock selector left of the name, with 3dp padding and start
		// alignment; other tabs have no drawable and centered text.
		if (isProtect == true) {
			textSheetName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sheet_lock_img_selector, 0, 0, 0);
			textSheetName.setCompoundDrawablePadding(Utils.dipToPixel(mActivity, 3.0f)); 
			textSheetName.setGravity(Gravity.START);
		}
		else {
			textSheetName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			textSheetName.setCompoundDrawablePadding(0); 
			textSheetName.setGravity(Gravity.CENTER);
		}
		
		mSheetTabButtonArea.addView(sheetButton, index, params);
		// Measuring with 0, 0 passes UNSPECIFIED specs, so getMeasuredWidth gives the tab's
		// wrap-content width before layout.
		sheetButton.measure(0, 0);
		
		LinearLayout indicatorFront = (LinearLayout)sheetButton.findViewById(R.id.sheet_tab_indicator_front);
		LinearLayout indicatorBack = (LinearLayout)sheetButton.findViewById(R.id.sheet_tab_indicator_back);
		
		/* Class Gathering. */
		SheetItem sheetItem = new SheetItem(strName, sheetButton, textSheetName, index, isProtect, indicatorFront, indicatorBack);
		mArrayListSheetItem.add(sheetItem);
			
		/////////////////////////////////////////////////////////////////////////
		// Animation에 따른 처리
		/////////////////////////////////////////////////////////////////////////
		if (mAnimationMode == ANIMATION_SHEET_TAB.TOUCH_INSERT_BUTTON
				|| mAnimationMode == ANIMATION_SHEET_TAB.TOUCH_DUPLICATE_BUTTON
				|| mAnimationMode == ANIMATION_SHEET_TAB.NOTIFY_INSERT_BUTTON
				|| mAnimationMode == ANIMATION_SHEET_TAB.NOTIFY_DUPLICATE_BUTTON) {
			// In insert or duplicate modes the tab at the current position stays invisible; all
			// other tabs, and all tabs in other modes, are visible.
			if(mCurrentSheetPosition == index)
				mArrayListSheetItem.get(index).mSheetButton.setVisibility(View.INVISIBLE);
			else
				mArrayListSheetItem.get(index).mSheetButton.setVisibility(View.VISIBLE);
		} else {
			mArrayListSheetItem.get(index).mSheetButton.setVisibility(View.VISIBLE);
		}

		sheetButton.clearAnimation();
		switch (mAnimationMode) {
		case TOUCH_ADD_BUTTON:
			SheetAPI.getInstance().getSheetCount();
			break;
		case TOUCH_DELETE_BUTTON:
			break;
		case TOUCH_INSERT_BUTTON:
			break;
		case TOUCH_DUPLICATE_BUTTON:
			break;			
		case NOTIFY_ADD_BUTTON:
			break;
		case NOTIFY_DELETE_BUTTON:
			break;
		case NOTIFY_INSERT_BUTTON:
			break;
		case NOTIFY_DUPLICATE_BUTTON:
			break;
		case NONE:
			break;
		default:
			break;
		}

		return sheetButton.getMeasuredWidth();
	}
	
	// Sheet버튼을 관리하기 위한 자료구조
	class SheetItem {
		String mSheetName; 				// 시트이름.
		LinearLayout mSheetButton;			// SheetButton View.
		/**
		 * Holds the tab's name TextView; setSelectedSheet toggles its selected state for protected
		 * tabs.
		 */
		TextView mProtectedButton;
		boolean mIsSelected;					// 선택된 Item
		/**
		 * Matches both the list position and the button tag.
		 */
		int mIndex;							// 시트버튼 인덱스
		boolean mIsProtected;          
		LinearLayout mIndicatorFront;
		LinearLayout mIndicatorBack;
		
		SheetItem(String strName, LinearLayout View, TextView ProtectedButton, int index, boolean isProtect, LinearLayout indicatorFront, LinearLayout indicatorBack  ) {
	    	mSheetName  = strName;
	    	mSheetButton = View;
	    	mProtectedButton = ProtectedButton;
	    	mIsSelected = false;
	    	mIndex		= index;
	    	mIsProtected = isProtect;
	    	mIndicatorFront = indicatorFront;
	    	mIndicatorBack = indicatorBack;
	    }
	}

	// 시트탭의 Animation Mode
	protected enum ANIMATION_SHEET_TAB {
		/**
		 * Default mode, in which addSheet makes every tab visible.
		 */
		NONE, 						// 기본 상태에서 사용
		TOUCH_ADD_BUTTON, 			// 좌측 Add Sheet 터치시,
		TOUCH_DELETE_BUTTON,		// 특정 버튼 터치하여 Delete Sheet 시작 (애니메이션 실행 전)
		TOUCH_INSERT_BUTTON, 		// 삽입하고자 하는 위치의 Sheet를 터치한 경우,
		TOUCH_DUPLICATE_BUTTON, 	// 복제하고자 하는 시트를 터치한 경우,
		NOTIFY_ADD_BUTTON, 			// Add Sheet 이벤트 수신시,
		NOTIFY_DELETE_BUTTON, 		// Delete Sheet 이벤트 수신시,
		NOTIFY_INSERT_BUTTON, 		// Insert Sheet 이벤트 수신시,
		NOTIFY_DUPLICATE_BUTTON		// Duplicate Sheet 이벤트 수신시,
	}
	
	/**
	* destroy for SheetBar
	*/
	public void destroy()
	{
		// sheetItem class items
		if(mArrayListSheetItem != null)
			if(mArrayListSheetItem.size() > 0){
				mArrayListSheetItem.clear();
			}
		// After this, setSelectedSheet returns early because the list is null.
		mArrayListSheetItem = null;
		  
		// sheetBar Layout Itmes
		if(mSheetTabLayout != null)
			mSheetTabLayout.destroyDrawingCache();
		// constructSheetbar and addSheet use these fields, so destroy should run only once the bar
		// is finished.
		mSheetTabLayout = null;
		if(mSheetTabScrollViewArea != null)
			mSheetTabScrollViewArea.destroyDrawingCache();
		mSheetTabScrollViewArea = null;
		if(mSheetTabButtonArea != null)
			mSheetTabButtonArea.destroyDrawingCache();
		mSheetTabButtonArea = null;
	}
}

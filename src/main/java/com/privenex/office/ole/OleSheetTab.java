/*
 * Builds and drives a bar of sheet tabs from the engine's sheet list, one inflated button per
 * sheet name. constructSheetBar reads the names and the current index from SheetAPI, calls
 * addSheet for each sheet with its own protection flag, and then marks the current tab.
 * mArrayListSheetItem and the children of the button area are kept in the same index order, so a
 * tab's tag, its list position and its sheet number agree. A click leaves multi-selection, asks
 * EditAPI to move to that sheet's page, and updates the selected and lock states. destroy releases
 * the lists and views, after which the instance must not be used again.
 */
package com.privenex.office.ole;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.engine.api.sheet.SheetAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class OleSheetTab implements E.EV_MOVE_TYPE, E.EV_SHEET_EDIT{
	private Activity mActivity;
	private DocumentFragment mDocumentFragment;
	
	/**
	 * Entry i describes sheet i and matches child i of mSheetTabButtonArea, because addSheet
	 * inserts at nIdx and appends in ascending order.
	 */
	private ArrayList<SheetItem> mArrayListSheetItem;
	private LinearLayout mSheetTabLayout;
	private LinearLayout mSheetTabButtonArea;
	private HorizontalScrollView mSheetTabScrollViewArea;
	
	/**
	 * Set only while a click on the already-selected tab is being handled; it is cleared before
	 * that handler returns.
	 */
	private boolean  mBooleanClick;
	
	/**
	 * The views are found on the fragment's activity, so its layout must already contain
	 * tabLayout, sheet_tab and sheet_tab_scroll; the bar is filled at once from the engine's
	 * current sheets.
	 */
	OleSheetTab(DocumentFragment documentFragment)
	{
		mDocumentFragment = documentFragment;
		mActivity = mDocumentFragment.getActivity();
		
		mArrayListSheetItem = new ArrayList<SheetItem>();
		
		mSheetTabLayout = (LinearLayout)mActivity.findViewById(R.id.tabLayout);
		mSheetTabButtonArea = (LinearLayout)mActivity.findViewById(R.id.sheet_tab);
		mSheetTabScrollViewArea = (HorizontalScrollView)mActivity.findViewById(R.id.sheet_tab_scroll);
		
		 
		constructSheetBar();
	}
	
	/**
	 * Visibility is written only when it changes; GONE also frees the bar's space in the layout.
	 */
	public void show(boolean bShow)
	{
		if(bShow) {
			if(mSheetTabLayout.getVisibility() != View.VISIBLE){
				mSheetTabLayout.setVisibility(View.VISIBLE);	
			}
		} else {
			if(mSheetTabLayout.getVisibility() != View.GONE){
				mSheetTabLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Rebuilds from scratch each time. It returns with an empty bar if the name list is null or
	 * empty, if its first name is null, or if the engine reports no current sheet.
	 */
	private void constructSheetBar()
	{
		// Remove all sheets.
		mArrayListSheetItem.clear();
		mSheetTabButtonArea.removeAllViews();

		// Does the current document has any sheets?
		String[] listSheetName = SheetAPI.getInstance().getSheetNameList();
		
		if ( null != listSheetName )
		{
			try
			{
				// Reading index 0 also tests for emptiness: a zero-length array throws here, and
				// the catch below treats that as no sheets.
				if ( null == listSheetName[0] ) return;
			}
			catch ( ArrayIndexOutOfBoundsException e )
			{
				// There is no sheets
				CMLog.trace( e.getStackTrace() );
				return;
			}
		}
		else
			return;
		
		// Load sheet information to the UI.
		int currSheetIndex = SheetAPI.getInstance().getCurrentSheetIndex();
		
		// A current index of -1 stops the build before any tab is added, so setSelectedSheet is
		// never reached with it.
		if ( -1 == currSheetIndex ) return;

		SheetAPI.SheetInfo	sheetInfo;
		// This object serves as a reusable buffer for the per-sheet queries in the loop.
		sheetInfo = SheetAPI.getInstance().getSheetInfo();
		
		int	protectedSheet = 0;

		// The one sheetInfo object is refilled each pass with sheet i's info, so each tab's lock
		// flag is that sheet's own.
		for ( int i = 0; i < listSheetName.length; ++i )
		{
			SheetAPI.getInstance().getSheetInfo( i, sheetInfo );
			if ( sheetInfo.bProtectSheet > 0 )
				protectedSheet = 1;
			else
				protectedSheet = 0;

			addSheet( listSheetName[i], i, protectedSheet > 0 );
		}
		
		// Set selected sheet
		setSelectedSheet(currSheetIndex);
	}
	
	
	/**
	 * Clears the selection on every tab, then selects the one at index, which must lie in
	 * 0..size-1 or get throws. The lock icon's state is inverted: on protected tabs the name view
	 * is selected while the tab is not, and unselected on the selected tab.
	 */
	private void setSelectedSheet(int index)
	{
		for(int i = 0; i < mArrayListSheetItem.size(); i++){
			mArrayListSheetItem.get(i).mSheetButton.setSelected(false);
			mArrayListSheetItem.get(i).mIsSelected = false;
			
			if(mArrayListSheetItem.get(i).mIsProtected){
				mArrayListSheetItem.get(i).mProtectedButton.setSelected(true);						// Lock icon state for tabs that are not selected
			}
		}
		mArrayListSheetItem.get(index).mSheetButton.setSelected(true);
		mArrayListSheetItem.get(index).mIsSelected = true;
		
		if(mArrayListSheetItem.get(index).mIsProtected){
			mArrayListSheetItem.get(index).mProtectedButton.setSelected(false);						// Lock icon state for the selected tab
		}
	}
	
	/**
	 * Inflates one tab, inserts it at position nIdx and records a SheetItem, returning the tab's
	 * natural measured width. Each tab after the first gets a left margin of -8dp so it overlaps
	 * its left neighbour; the first keeps a zero margin and the behind background.
	 */
	private int addSheet(String strSheetName, int nIdx, boolean bIsProtect)
	{
		LinearLayout sheetBtnLayout;
		LinearLayout.LayoutParams btnLayout;
		int margin = 0;
		
		// Inflate
		sheetBtnLayout = (LinearLayout) View.inflate(mActivity, R.layout.sheet_tab_button, null);
		btnLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.MATCH_PARENT);

		// Sheet Button edit
		margin = (int) Utils.dipToPx(mActivity, -8.0F);
		if (nIdx == 0){
			margin = 0;
			sheetBtnLayout.setBackgroundResource(R.drawable.sheet_tab_btn_background_behind);			// First tab uses the behind background
		}
		
		btnLayout.setMargins(margin, 0, 0, 0);
		// The index kept in the tag is read back by the click listener to find the SheetItem and
		// the target page.
		sheetBtnLayout.setTag(nIdx);
		setSheetButtonListener(sheetBtnLayout);

		
		TextView txtSheetName = (TextView)sheetBtnLayout.findViewById(R.id.text_sheet_name);
		txtSheetName.setText(strSheetName);
		// Protected sheets show the lock selector as a left drawable with 3dp padding and
		// start-aligned text; other sheets have no drawable and centred text.
		if(bIsProtect){

			txtSheetName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sheet_lock_img_selector, 0, 0, 0);
			txtSheetName.setCompoundDrawablePadding(Utils.dipToPixel(mActivity, 3));
			txtSheetName.setGravity(Gravity.START);
		}else
		{
			txtSheetName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			txtSheetName.setCompoundDrawablePadding(0);
			txtSheetName.setGravity(Gravity.CENTER);
		}
		
		mSheetTabButtonArea.addView(sheetBtnLayout, nIdx, btnLayout);
		
		// A MeasureSpec of 0 means UNSPECIFIED, so the tab is measured at the width its content
		// wants.
		sheetBtnLayout.measure(0, 0);
		
		
		LinearLayout viewIndFront =  (LinearLayout)sheetBtnLayout.findViewById(R.id.sheet_tab_indicator_front);
		LinearLayout viewIndBack =  (LinearLayout)sheetBtnLayout.findViewById(R.id.sheet_tab_indicator_back);
		
		// The name TextView is stored as the protection button because the lock drawable sits on
		// it; setSelectedSheet toggles its selected state.
		SheetItem sheetItem = new SheetItem(strSheetName, sheetBtnLayout, txtSheetName, nIdx, bIsProtect, viewIndFront, viewIndBack);
		mArrayListSheetItem.add(sheetItem);
		
		return sheetBtnLayout.getMeasuredWidth();
	}
	
	private void setSheetButtonListener(LinearLayout sheetBtnlayout)
	{
		sheetBtnlayout.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View paramView )
			{
				// Leave multi-selection mode before switching sheets
				if ( mDocumentFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT )
				{
					// Multi-selection is switched off in both the engine and the fragment, so the
					// new sheet opens in normal mode.
					ShapeAPI.getInstance().setMultiSelection( false ); 
					mDocumentFragment.setActionMode( PhBaseDefine.PhActionMode.NORMAL );
				}
								
				int nIndex = (Integer)paramView.getTag();	
				
				if(mArrayListSheetItem.get(nIndex).mIsSelected)
				{
					mBooleanClick = true;
				}
				
				// Engine pages count from 1 and tabs from 0, so tab 0 maps to page 1 and tab 2 to
				// page 3.
				EditAPI.getInstance().setMovePage(EditAPI.PAGE_MOVE_TYPE.SETPAGE, nIndex+1);
				
				
				boolean bIsProtected =  mArrayListSheetItem.get(nIndex).mIsProtected;
				// For a protected sheet the keypad is hidden and the action bar gets the
				// hide-child event, with the protection flag passed as its parameter.
				if(bIsProtected)
				{
					mDocumentFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHEET_HIDE_KEYPAD, 0, 0, 0, 0, 0);
					mDocumentFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_ACTIONBAR_HIDE_CHILD, 0, 0, 0, 0, bIsProtected);
				}
				// The tab states are updated straight after the move request, without checking
				// what the engine does with it.
				setSelectedSheet(nIndex);
				
				
				if(mBooleanClick)
				{
				mBooleanClick = false;					
				}
				
			}
		});
	}
	
	
	/**
	 * Holds one tab's views with its index, protection flag and selection flag, and the indicator
	 * layouts found in the inflated button.
	 */
	private class SheetItem
	{
		String mSheetName;
		TextView mProtectedButton;
		LinearLayout mSheetButton;
		
		boolean mIsSelected;
		boolean mIsProtected;
		int mIndex;
		LinearLayout mIndicatorFront;
		LinearLayout mIndicatorBack;

		SheetItem(String strSheetName, LinearLayout sheetButton, TextView protectionButton, int idx, boolean bIsProtected, LinearLayout indicatorFront, LinearLayout indicatorBack)
		{
			mSheetName = strSheetName;
			mSheetButton =  sheetButton;
			mProtectedButton = protectionButton;
			mIsSelected = false;
			mIndex = idx;
			mIsProtected = bIsProtected;
			mIndicatorFront = indicatorFront;
			mIndicatorBack = indicatorBack;
		}
	}
	
	/**
	 * Empties the item list, drops the drawing caches and nulls each reference. show and
	 * setSelectedSheet would dereference these fields, so the tab bar must not be reused after
	 * this call.
	 */
	void destroy()
	{
		
		if(mArrayListSheetItem != null && mArrayListSheetItem.size() > 0)
		{
			mArrayListSheetItem.clear();
		}
		mArrayListSheetItem = null;

		if(mSheetTabLayout != null){
			mSheetTabLayout.destroyDrawingCache();
		}
		mSheetTabLayout = null;

		if(mSheetTabScrollViewArea != null){
			mSheetTabScrollViewArea.destroyDrawingCache();
		}
		mSheetTabScrollViewArea = null;

		if(mSheetTabButtonArea != null){
			mSheetTabButtonArea.destroyDrawingCache();
		}
		mSheetTabButtonArea = null;
	}
	
}

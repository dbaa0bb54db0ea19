/*
 * Lets the user pick a date, time or fraction cell format from a list and applies it to the sheet.
 * ctx_onCreate takes a snapshot of the current cell format and the locale. layout then reads the
 * requested format type from the launching intent, fills the panel list and preselects the current
 * entry. Row messages reach mHandler, which only moves the highlight. An action bar event writes
 * the selected index through SheetCellAPI and returns the type to the caller.
 */
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelList;
import com.privenex.util.Utils;

public class SheetNumberListDate extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE, EvBaseE.PopupDialogEventType, PhTitleViewActionBar.ActionItemListener {

	private PanelList mNumberPanelList = null;												/**< 셀 포맷 리스트 뷰 */
	/**
	 * Current cell format, read once in ctx_onCreate; layout uses its nDate, nTime, nFraction and
	 * nFormat fields to choose the preselected row.
	 */
	private SheetCellAPI.SheetFormatInfo mSheetFormatInfo;
	/**
	 * Format type from the intent's number_type extra; it picks the list in layout and the setter
	 * in onActionBarEvent, and is sent back as the type extra.
	 */
	private int nFormatType = 0;
	/**
	 * Locale passed to the format setters; onLocaleChanged refreshes it, so a change made while
	 * this screen is open affects the format that gets saved.
	 */
	private int mLocaleCode = 0;
	
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.sheet_numbers_list_date);
		
		// Must run before layout, which reads this snapshot to preselect a row.
		mSheetFormatInfo = SheetCellAPI.getInstance().getSheetFormatInfo();
		
		mNumberPanelList = (PanelList) findViewById(R.id.sheetNumberList);
		mNumberPanelList.setStyleType(GUIStyleInfo.StyleType.eSheet);
        
        mLocaleCode = Utils.getCurrentLocaleType(Activity.getResources(this));
        
		// layout needs mNumberPanelList, which is assigned above.
		layout();
	}

	@Override
	protected void ctx_onDestroy() {
		
		// The title bar view is looked up only to reach the root view, whose drawables are unbound
		// before the base teardown.
		View view = findViewById(R.id.actiontitlebar_layout);
		if (view != null) {
			Utils.unbindDrawables(view.getRootView());
		}
		
		super.ctx_onDestroy();
	}

	@Override
	public void onLocaleChanged(int type) {
		
		mLocaleCode = Utils.getCurrentLocaleType(Activity.getResources(this));
		
		if ( mNumberPanelList != null )	mNumberPanelList.onLocaleChanged();
	}

	@Override
	public void onActionBarEvent(int nResourceID) {
		
		SheetCellAPI mSheetCellAPI = SheetCellAPI.getInstance();
		// nResourceID is not consulted, so any action bar event applies the selection for the
		// current type and closes the screen.
		SheetCellAPI.SheetCellFormatType sheetCellFormatType = SheetCellAPI.getInstance().getSheetCellFormatType(nFormatType);
		switch(sheetCellFormatType) {
			case SHEET_FORMAT_DATE:
				mSheetCellAPI.setCellDateFormat(mNumberPanelList.getSelection(), mLocaleCode);
				break;
			case SHEET_FORMAT_TIME:
				mSheetCellAPI.setCellTimeFormat(mNumberPanelList.getSelection(), mLocaleCode);
				break;
			case SHEET_FORMAT_FRACTION:
				mSheetCellAPI.setCellFractionFormat(mNumberPanelList.getSelection(), mLocaleCode);
				break;
		}
		
		// The launching intent is reused as the result, with the type echoed back; a type outside
		// the three cases still returns RESULT_OK without changing the cell.
		Intent resultIntent = getIntent();
		citrix.android.content.Intent.putExtra(resultIntent, "type", nFormatType);
		setResult( RESULT_OK, resultIntent );
		this.finish();

	}

	/**
	 * Zero-based row indices in the time list, so BUTTON_8 and BUTTON_9 are rows 7 and 8.
	 */
	private interface TIME {

		int BUTTON_1	= 0;
		int BUTTON_2	= 1;
		int BUTTON_3	= 2;
		int BUTTON_4	= 3;
		int BUTTON_5	= 4;
		int BUTTON_6	= 5;
		int BUTTON_7	= 6;
		int BUTTON_8	= 7;
		int BUTTON_9	= 8;
	}
	
	private void layout() {
		Intent getIntent = getIntent();
		Bundle extras = citrix.android.content.Intent.getExtras(getIntent);
		// Bundle.getInt yields 0 when the number_type key is absent.
		nFormatType = extras.getInt("number_type");
		
		mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SHEET_NUMBER_LIST_DATE, GUIStyleInfo.StyleType.eSheet);

		SheetCellAPI mSheetCellAPI = SheetCellAPI.getInstance();
		
		// Date
		if ( nFormatType == mSheetCellAPI.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_DATE) ) {
			// The entries and their count come from the engine for the locale read here, not from
			// mLocaleCode.
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.po_menu_item_sort_date);
			int localeType = Utils.getCurrentLocaleType(Activity.getResources(this));
			int nSize = mSheetCellAPI.getSheetDateFormatCodeCount(localeType, 0);
			String[] sSheetFormatArray = mSheetCellAPI.getSheetDateFormatCodeList(localeType, 0);
			
			mNumberPanelList.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_date, nSize, -1, sSheetFormatArray);
			// A stored nDate of 5 in a list where nSize is 4 is still set as the selection, but no
			// row gets highlighted.
			mNumberPanelList.setSelection(mSheetFormatInfo.nDate);
			if ( mSheetFormatInfo.nDate < nSize ) {
				LinearLayout layout = mNumberPanelList.getLinearBtnList().get(mSheetFormatInfo.nDate);
				layout.setSelected(true);
			}
			mNumberPanelList.addHandler(mHandler, nFormatType);
		// Time	
		} else if ( nFormatType == mSheetCellAPI.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_TIME) ) {
			// If the cell currently has the SHEET_DATE_12 or SHEET_DATE_13 date format, the time
			// list preselects its eighth or ninth row instead of using nTime. Any other date
			// format leaves the selection unset here.
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_format_time);
			
			int localeType = Utils.getCurrentLocaleType(Activity.getResources(this));
			int nSize = mSheetCellAPI.getSheetTimeFormatCodeCount(localeType);
			String[] sSheetFormatArray = mSheetCellAPI.getSheetTimeFormatCodeList(localeType);	
			
			mNumberPanelList.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_time, nSize, -2, sSheetFormatArray);
			if(mSheetFormatInfo.nFormat == mSheetCellAPI.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_DATE)) {
				if(mSheetFormatInfo.nDate == mSheetCellAPI.getDateFormatValue(SheetCellAPI.SheetDateFormatType.SHEET_DATE_12)) {
					mNumberPanelList.setSelection(TIME.BUTTON_8);
					LinearLayout layout = mNumberPanelList.getLinearBtnList().get(TIME.BUTTON_8);
					layout.setSelected(true);
				}else if(mSheetFormatInfo.nDate == mSheetCellAPI.getDateFormatValue(SheetCellAPI.SheetDateFormatType.SHEET_DATE_13)) {
					mNumberPanelList.setSelection(TIME.BUTTON_9);
					LinearLayout layout = mNumberPanelList.getLinearBtnList().get(TIME.BUTTON_9);
					layout.setSelected(true);
				}
			} else {
				// As in the date and fraction branches, only the highlight is range-checked
				// against the list size.
				mNumberPanelList.setSelection(mSheetFormatInfo.nTime);
				if ( mSheetFormatInfo.nTime < nSize ) {
					LinearLayout layout = mNumberPanelList.getLinearBtnList().get(mSheetFormatInfo.nTime);
					layout.setSelected(true);
				}
			}
			mNumberPanelList.addHandler(mHandler, nFormatType);
		// Fraction
		} else if ( nFormatType == mSheetCellAPI.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_FRACTION) ) {
			// Fraction uses a fixed list of nine entries from the fraction array resource, so only
			// nFraction values 0 to 8 get a highlight.
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_fraction);
			
			mNumberPanelList.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_fraction, 9, R.array.fraction);
			mNumberPanelList.setSelection(mSheetFormatInfo.nFraction);
			if ( mSheetFormatInfo.nFraction < 9 ) {
				LinearLayout layout = mNumberPanelList.getLinearBtnList().get(mSheetFormatInfo.nFraction);
				layout.setSelected(true);
			}
			mNumberPanelList.addHandler(mHandler, nFormatType);
		}
		
		mActionBar.show();
	}
	
	/**
	 * Handles messages delivered after the addHandler registration in layout. arg1 is a 1-based
	 * row: when arg1 is 3, every row is cleared and index 2 is highlighted. The value that gets
	 * applied comes from getSelection in onActionBarEvent.
	 */
	Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			
			for ( LinearLayout btn : mNumberPanelList.getLinearBtnList() ) {
				if ( btn != null ) {
					btn.setSelected(false);
				}
			}
			
			LinearLayout btn = mNumberPanelList.getLinearBtnList().get(msg.arg1 - 1);
			if ( btn != null ) {
				btn.setSelected(true);
			}
			super.handleMessage(msg);
		}
	};
	
}

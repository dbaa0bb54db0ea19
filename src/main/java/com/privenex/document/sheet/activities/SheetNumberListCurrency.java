/*
 * Lets the user set decimal places and a currency symbol for a currency or accounting cell format,
 * plus a negative-number style for currency only. ctx_onCreate fetches SheetFormatInfo before
 * layout(), which reads the "number_type" extra, titles the action bar, seeds the decimal wheel
 * and builds the symbol list and, for currency, the negative list. The wheel and each list report
 * picks through static Handler subclasses that hold the activity weakly and forward to the public
 * sheetNumber*HandleMessage methods. onActionBarEvent converts the symbol row back to the stored
 * code, calls the matching SheetCellAPI setter and returns the format code; saving instance state
 * runs it too, without finishing.
 */
package com.privenex.document.sheet.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelList;
import com.privenex.util.Utils;

import java.lang.ref.WeakReference;

public class SheetNumberListCurrency extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE, EvBaseE.PopupDialogEventType, PhTitleViewActionBar.ActionItemListener {

	/**
	 * IDs given to addHandler for the negative list and the symbol list respectively.
	 */
	static final int NEGATIVE_LIST			= 0;
	static final int SYMBOL_LIST			= 1;

	private PanelList mNumberPanelList						= null;
	private WheelButton mDecimalSpin						= null;
	private PanelList mSymbolPanelList						= null;

	int m_nDialogType										= 0;

	private int nFormatType									= 0;
	private SheetCellAPI.SheetFormatInfo mSheetFormatInfo	= null;

	/**
	 * Set by ctx_onSaveInstanceState so that the onActionBarEvent call it makes applies values
	 * without finish(); cleared at the end of that call.
	 */
	private boolean bIsSaveInstance = false;

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {

		super.ctx_onCreate( savedInstanceState );
		this.setContentView( R.layout.sheet_numbers_list_currency);
		mSheetFormatInfo	= SheetCellAPI.getInstance().getSheetFormatInfo();
		layout();
	}

	@Override
	protected void ctx_onDestroy() {
		View v = findViewById(R.id.actiontitlebar_layout);
		if ( v != null ) {
			Utils.unbindDrawables(v.getRootView());
		}

		super.ctx_onDestroy();
	}
	
	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		super.ctx_onSaveInstanceState(outState);
		
		// Apply the current values while the state is being saved, without finishing.
		bIsSaveInstance = true;
		// The event ID is not read, so 0 just runs the apply path.
		onActionBarEvent(0);
	}

	@Override
	protected void onLocaleChanged( int nLocale )
	{
		TextView decimalTextView = (TextView)findViewById(R.id.text_decimalplaces_currency);
		if ( decimalTextView != null )
		{
			decimalTextView.setText( R.string.dm_decimal_places );
		}

		TextView symbolTextView = (TextView)findViewById(R.id.txt_symbol);
		if ( symbolTextView != null )
		{
			symbolTextView.setText( R.string.dm_symbol );
		}

		TextView negativeTextView = (TextView)findViewById(R.id.txt_nagative_currency);
		if ( negativeTextView != null )
		{
			negativeTextView.setText( R.string.dm_number_negative_numbers );
		}
		
		// Both lists are null-checked because accounting never creates the negative list, and
		// layout builds them only for currency or accounting.
		if(mNumberPanelList != null)
		{
			mNumberPanelList.onLocaleChanged();
		}
		
		if(mSymbolPanelList != null)
		{
			mSymbolPanelList.onLocaleChanged();
		}
		
	}

	@Override
	public void onActionBarEvent( int eventID ) {
		SheetCellAPI CellApi = SheetCellAPI.getInstance();

		int decimalPlaces = mDecimalSpin.getIntData();
		if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_CURRENCY))  {

			// Symbol rows map to stored codes that skip 1: row 0 writes 0 and any higher row
			// writes row+1, so row 2 writes 3. The inverse mapping in addSymbolList turns a stored
			// 3 back into row 2.
			int symbol = mSymbolPanelList.getSelection();
			symbol = (symbol >= 1) ? (symbol + 1) : symbol;

			// Currency is the only setter that takes the negative style; mNumberPanelList exists
			// only for this type.
			CellApi.setCellCurrencyFormat(decimalPlaces, symbol, mNumberPanelList.getSelection() );
		} else if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_ACCOUNTING)) {
			int symbol = mSymbolPanelList.getSelection();
			symbol = (symbol >= 1) ? (symbol + 1) : symbol;

			// Accounting takes decimals and symbol only; its negative layer is hidden and its list
			// is never built.
			CellApi.setCellAccountFormat(decimalPlaces, symbol);
		}
		

		// Returns the caller's intent with the format code under "type"; a code that is neither
		// type still sets the result and finishes.
		Intent intent = getIntent();
		citrix.android.content.Intent.putExtra(intent, "type", nFormatType);
		setResult(RESULT_OK, intent);

		if(!bIsSaveInstance){
			finish();
		}
		
		// Reset so that a later user-triggered event finishes normally.
		bIsSaveInstance = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonNumberInputPopupWindow.configurationChanged();
	}
	
	private void layout() {
		Bundle bundle = citrix.android.content.Intent.getExtras(getIntent());
		// getInt yields 0 if the extra is missing.
		nFormatType = bundle.getInt("number_type");	

		mActionBar = new PhEditActionBar( this, this, ActionBarDefine.ActionBarType.SHEET_NUMBER_LIST_CURRENCY, GUIStyleInfo.StyleType.eSheet );

		SheetCellAPI.SheetCellFormatType eSheetCellFormatType	= SheetCellAPI.getInstance().getSheetCellFormatType(nFormatType);
		if( eSheetCellFormatType == SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_CURRENCY )
		{
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_symbol_currency );
		}
		else if(eSheetCellFormatType == SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_ACCOUNTING )
		{
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_format_accounting );
		}

		mActionBar.show();

		//각소수점
		mDecimalSpin		= (WheelButton)findViewById(R.id.spin_decimalplaces_currency);
		mDecimalSpin.setStyleType(GUIStyleInfo.StyleType.eSheet);
		mDecimalSpin.initLayout( this, 4, 6 );
		// Whole numbers 0 to 30 (31 entries, step 1), starting from the cell's current decimal
		// places.
		mDecimalSpin.addIntData(0, 30, 31, 1, mSheetFormatInfo.nDecimalPlaces, -1);
		mDecimalSpin.addHandler(mWheelHandler, 0);
		mDecimalSpin.postInflate();

		mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);

		LinearLayout negativeLayer =(LinearLayout)findViewById(R.id.linear_negative);

		// Only currency shows the negative layer and builds its list; accounting builds just the
		// symbol list, and any other type builds neither, leaving mSymbolPanelList null.
		if( eSheetCellFormatType == SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_CURRENCY ) {
			negativeLayer.setVisibility(LinearLayout.VISIBLE);
			addSymbolList();	
			addNumberList();
		} else if( eSheetCellFormatType == SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_ACCOUNTING ) {
			negativeLayer.setVisibility(LinearLayout.GONE);
			addSymbolList();

		}
	}

	/**
	 * The handler classes are static and reach the activity only through a WeakReference, so a
	 * message still queued after the activity is collected is dropped instead of keeping the
	 * activity reachable.
	 */
	WeakRefSheetNumberWheelHandler mWheelHandler		= new WeakRefSheetNumberWheelHandler(this);
	static class WeakRefSheetNumberWheelHandler extends Handler
	{
		final private WeakReference<SheetNumberListCurrency> ref;
		WeakRefSheetNumberWheelHandler(SheetNumberListCurrency handler)
		{
			super();
			ref = new WeakReference<SheetNumberListCurrency>(handler);
		}

		public void handleMessage(Message msg)
		{
			SheetNumberListCurrency _this = ref.get();
			if (_this != null){
				_this.sheetNumberWheelHandleMessage(msg);
			}
		}
	};

	public void sheetNumberWheelHandleMessage(Message msg)
	{
		// Re-applies the wheel's current value with the flag false each time the wheel posts a
		// message.
		mDecimalSpin.setData(mDecimalSpin.getIntData(), false);
	};

	private void addSymbolList(){

		mSymbolPanelList = (PanelList)findViewById(R.id.sheetNumberSymbolList);
		mSymbolPanelList.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_symbol, 8, R.array.symbol_str );
		mSymbolPanelList.addHandler(mSymHandler, SYMBOL_LIST );

		SheetCellAPI CellApi = SheetCellAPI.getInstance();
		if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_CURRENCY)) {
			int nCurrency = mSheetFormatInfo.nCurrency;
			// Stored codes of 2 and above shift down one row, so stored 2 shows row 1 and stored 5
			// shows row 4, while stored 0 and 1 stay rows 0 and 1. The resulting index is also
			// used directly to fetch and highlight the row.
			nCurrency = (nCurrency >= 2) ? (nCurrency - 1) : nCurrency;
			mSymbolPanelList.setSelection(nCurrency);
			LinearLayout selectedRow = (LinearLayout) mSymbolPanelList.getLinearBtnList().get(nCurrency);
			selectedRow.setSelected(true);


		} else if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_ACCOUNTING)) {
			int nAccouting = mSheetFormatInfo.nAccounting;
			// Applies the same one-row shift to the accounting code as to the currency code.
			nAccouting = (nAccouting >= 2) ? (nAccouting - 1) : nAccouting;

			mSymbolPanelList.setSelection(nAccouting);
			LinearLayout selectedRow = (LinearLayout) mSymbolPanelList.getLinearBtnList().get(nAccouting);
			selectedRow.setSelected(true);
		}
	}

	WeakRefSheetNumberSymHandler mSymHandler		= new WeakRefSheetNumberSymHandler(this);
	static class WeakRefSheetNumberSymHandler extends Handler
	{
		final private WeakReference<SheetNumberListCurrency> ref;
		WeakRefSheetNumberSymHandler(SheetNumberListCurrency handler)
		{
			super();
			ref = new WeakReference<SheetNumberListCurrency>(handler);
		}

		public void handleMessage(Message msg)
		{
			SheetNumberListCurrency _this = ref.get();
			if (_this != null){
				_this.sheetNumberSymHandleMessage(msg);
			}
		}
	};

	private void addNumberList(){
		mNumberPanelList = (PanelList)findViewById(R.id.sheetNumberList_currency);
		mNumberPanelList.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative );
		mNumberPanelList.addHandler(mNegHandler, NEGATIVE_LIST );

		// The stored negative style is a zero-based row index, while picks from the list arrive
		// one-based in msg.arg1.
		mNumberPanelList.setSelection(mSheetFormatInfo.nNegative);
		LinearLayout selectedRow = (LinearLayout) mNumberPanelList.getLinearBtnList().get(mSheetFormatInfo.nNegative);
		selectedRow.setSelected(true);
		
	}

	WeakRefSheetNumberNegHandler mNegHandler		= new WeakRefSheetNumberNegHandler(this);
	static class WeakRefSheetNumberNegHandler extends Handler
	{
		final private WeakReference<SheetNumberListCurrency> ref;
		WeakRefSheetNumberNegHandler(SheetNumberListCurrency handler)
		{
			super();
			ref = new WeakReference<SheetNumberListCurrency>(handler);
		}

		public void handleMessage(Message msg)
		{
			SheetNumberListCurrency _this = ref.get();
			if (_this != null){
				_this.sheetNumberNegHandleMessage(msg);
			}
		}
	};

	/**
	 * Clears every row, then highlights the picked one; arg1 is one-based, so arg1 1 highlights
	 * row 0.
	 */
	public void sheetNumberNegHandleMessage(Message msg)
	{
		for(LinearLayout item : mNumberPanelList.getLinearBtnList()) {
			if(item != null) {
				item.setSelected(false);
			}
		}

		LinearLayout selectedRow = (LinearLayout) mNumberPanelList.getLinearBtnList().get(msg.arg1 - 1);
		if(selectedRow != null) {
			selectedRow.setSelected(true);
		}
	};

	/**
	 * Uses the same single-highlight logic as the negative list, applied to the symbol rows.
	 */
	public void sheetNumberSymHandleMessage(Message msg)
	{
		for(LinearLayout item : mSymbolPanelList.getLinearBtnList()) {
			if(item != null) {
				item.setSelected(false);
			}
		}

		LinearLayout selectedRow = (LinearLayout) mSymbolPanelList.getLinearBtnList().get(msg.arg1 - 1);
		if(selectedRow != null) {
			selectedRow.setSelected(true);
		}
	};

	@Override
	public void ctx_onBackPressed() {
		super.ctx_onBackPressed();
	}

	@Override
	protected void ctx_onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.ctx_onActivityResult( requestCode, resultCode, data );
		if( resultCode != RESULT_OK )
			return;

		// Both extras default to 0; only wheel type 6 is acted on, copying the returned value into
		// the decimal wheel.
		int wheel_type	= citrix.android.content.Intent.getIntExtra( data, "key_wheel_type", 0 );
		int wheel_value	= citrix.android.content.Intent.getIntExtra( data, "key_value", 0 );
		CMLog.d( "#####", "SHEET NUM>onActivityResult: wheel_type: "+wheel_type + "wheel_value: " + wheel_value );
		switch( wheel_type )
		{
			case 6:
				mDecimalSpin.setData(wheel_value, false);
				break;
		}
	}
}

/*
 * Lets the user set decimal places for a cell format chosen by the caller, and for the plain
 * number format also a thousands separator and a negative-number style. ctx_onCreate loads the
 * current SheetFormatInfo from SheetCellAPI before layout() runs, because layout seeds the decimal
 * wheel, separator and negative list from it. The format code arrives in the "number_type" extra
 * and decides both which controls are shown and which SheetCellAPI setter onActionBarEvent calls.
 * The same onActionBarEvent path also runs when instance state is saved, guarded by
 * bIsSaveInstance, so the values are applied but the screen stays open.
 */
package com.privenex.document.sheet.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.content.Intent;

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

public class SheetNumberList extends CommonActivity implements EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE, EvBaseE.PopupDialogEventType, PhTitleViewActionBar.ActionItemListener {

	private PanelList mNumberPanelList						= null;
	private LinearLayout mSheetListLayer					= null;
	private WheelButton mDecimalSpin						= null;
	private CheckBox check_seperator						= null;

	/**
	 * Format code from the "number_type" extra; on apply it is compared against
	 * SheetCellAPI.getCellFormatValue results to choose the setter.
	 */
	private int nFormatType									= 0;
	private SheetCellAPI.SheetFormatInfo mSheetFormatInfo	= null;

	/**
	 * Set only by ctx_onSaveInstanceState so that the onActionBarEvent call it makes skips
	 * finish(); onActionBarEvent clears it again at its end.
	 */
	private boolean bIsSaveInstance = false;

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate( savedInstanceState );
		this.setContentView( R.layout.sheet_numbers_list);
		mSheetFormatInfo	= SheetCellAPI.getInstance().getSheetFormatInfo();
		layout();
	}

	@Override
	protected void ctx_onDestroy() {
		// Unbinds drawables from the whole view tree, reached through the root of the title bar
		// layout, before the base class tears the activity down; skipped if that layout is not
		// found.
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
		// onActionBarEvent does not read the event ID, so 0 only triggers the apply path.
		onActionBarEvent(0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonNumberInputPopupWindow.configurationChanged();
	}
	
	private void layout() {
		Bundle bundle = Intent.getExtras(getIntent());
		// getInt returns 0 when the key is absent from the bundle.
		nFormatType = bundle.getInt("number_type");	

		mSheetListLayer 	= (LinearLayout)findViewById(R.id.sheet_list_layer);

		// decimalSpin
		mDecimalSpin		= (WheelButton)findViewById(R.id.spin_decimalplaces);
		mDecimalSpin.setStyleType(GUIStyleInfo.StyleType.eSheet);
		mDecimalSpin.initLayout( this, 4, 6 );
		// The wheel offers whole numbers 0 through 30 (31 entries, step 1) and starts at the
		// cell's current decimal places.
		mDecimalSpin.addIntData(0, 30, 31, 1, mSheetFormatInfo.nDecimalPlaces, -1);
		mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);
		mDecimalSpin.addHandler(mWheelHandler, 0);
		mDecimalSpin.postInflate();

		mActionBar = new PhEditActionBar( this, this, ActionBarDefine.ActionBarType.SHEET_NUMBER_LIST, GUIStyleInfo.StyleType.eSheet );

		SheetCellAPI.SheetCellFormatType formatType = null;
		formatType = SheetCellAPI.getInstance().getSheetCellFormatType(nFormatType);

		// Only the number format builds the separator checkbox and the negative list; percentage
		// and scientific hide that whole layer and show just the decimal wheel.
		switch ( formatType ) {
		case SHEET_FORMAT_NUMBER :
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_number );
			mSheetListLayer.setVisibility(LinearLayout.VISIBLE);

			check_seperator = (CheckBox)findViewById(R.id.check_seperator);
			check_seperator.setChecked(false);
			check_seperator.setSelected(false);
			check_seperator.setPressed(false);
			check_seperator.setOnCheckedChangeListener(mCheckListner);

			mNumberPanelList	= (PanelList)findViewById(R.id.sheetNumberList);
			mNumberPanelList.setStyleType(GUIStyleInfo.StyleType.eSheet);
			mNumberPanelList.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative );
			mNumberPanelList.addHandler(mHandler, SheetCellAPI.getInstance().getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_FRACTION) );

			check_seperator.setNextFocusDownId( R.id.button_01 );

			// The stored negative style is used directly as a zero-based row index, so nNegative 2
			// selects the third row.
			int nNegative = mSheetFormatInfo.nNegative;
			mNumberPanelList.setSelection(nNegative);
			LinearLayout selectedRow = (LinearLayout) mNumberPanelList.getLinearBtnList().get(nNegative);
			selectedRow.setSelected(true);

			// Any positive nSeparate counts as separator on; this runs after the listener is
			// attached, so the checkbox's selected state follows it.
			check_seperator.setChecked( mSheetFormatInfo.nSeparate > 0 );
			break;

		case SHEET_FORMAT_PERCENTAGE:
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_format_percentage );
			mSheetListLayer.setVisibility(LinearLayout.GONE);
			break;

		case SHEET_FORMAT_SCIENTIFIC:
			mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, R.string.dm_format_scientific );
			mSheetListLayer.setVisibility(LinearLayout.GONE);
			break;
		}

		mActionBar.show();
	}

	/**
	 * Keeps the checkbox's selected state equal to its checked state on every toggle.
	 */
	CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton v, boolean isChecked) {
			if(isChecked) {
				check_seperator.setSelected(true);
			} else {
				check_seperator.setSelected(false);
			}
		}
	};

	@Override
	protected void onLocaleChanged( int nLocale )
	{
		// Reloads the three labels after a locale change; each view is looked up and skipped when
		// absent.
		TextView decimalTextView = (TextView)findViewById(R.id.text_decimalplaces);
		if ( decimalTextView != null )
		{
			decimalTextView.setText( R.string.dm_decimal_places );
		}

		TextView separatorTextView = (TextView)findViewById(R.id.text_seperator);
		if ( separatorTextView != null )
		{
			separatorTextView.setText( R.string.dm_number_1000_seperator );
		}

		TextView textView = (TextView)findViewById(R.id.txt_nagative);
		if ( textView != null )
		{
			textView.setText( R.string.dm_number_negative_numbers );
		}
	}

	/**
	 * Receives row picks from the negative list: clears every row's selected state, then marks the
	 * picked one so only that row stays highlighted.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			for(LinearLayout item : mNumberPanelList.getLinearBtnList()) {
				if(item != null) {
					item.setSelected(false);
				}
			}

			// arg1 is treated as one-based, so arg1 1 selects row 0, unlike nNegative in layout,
			// which is zero-based.
			LinearLayout selectedRow = (LinearLayout) mNumberPanelList.getLinearBtnList().get(msg.arg1 - 1);
			if(selectedRow != null) {
				selectedRow.setSelected(true);
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void ctx_onActivityResult( int requestCode, int resultCode, android.content.Intent data )
	{
		super.ctx_onActivityResult( requestCode, resultCode, data );
		if( resultCode != RESULT_OK )
			return;

		// Both extras default to 0 when missing; only wheel type 6 is handled, and it copies the
		// returned value into the decimal wheel.
		int wheel_type	= Intent.getIntExtra( data, "key_wheel_type", 0 );
		int wheel_value	= Intent.getIntExtra( data, "key_value", 0 );
		CMLog.d( "#####", "SHEET>onActivityResult: wheel_type: "+wheel_type + "wheel_value: " + wheel_value );
		switch( wheel_type )
		{
			case 6:
				mDecimalSpin.setData(wheel_value, false);
				break;
		}
	}

	@Override
	public void onActionBarEvent( int eventID ) {
		SheetCellAPI CellApi = SheetCellAPI.getInstance();

		int dicimalPlaces = mDecimalSpin.getIntData();
		// The format type decides which SheetCellAPI setter receives the wheel value; separator
		// and negative style apply only to the number format, the one case in which
		// check_seperator and mNumberPanelList are created. A code matching none of the three
		// still sets the result and finishes.
		if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_NUMBER))  {
			CellApi.setCellNumberFormat(dicimalPlaces, check_seperator.isChecked() ? 1 : 0, mNumberPanelList.getSelection() );
		} else if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_PERCENTAGE)) {
			CellApi.setCellPercentFormat(dicimalPlaces);
		} else if(nFormatType == CellApi.getCellFormatValue(SheetCellAPI.SheetCellFormatType.SHEET_FORMAT_SCIENTIFIC)) {
			CellApi.setCellScientificFormat(dicimalPlaces);
		}

		// The caller's own intent is returned with the format code added under "type".
		android.content.Intent intent = getIntent();
		Intent.putExtra(intent, "type", nFormatType);
		setResult(RESULT_OK, intent);

		if(!bIsSaveInstance){
			finish();
		}
		
		// Reset so that a later user-triggered event finishes normally.
		bIsSaveInstance = false;
	}

	Handler mWheelHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Whenever the wheel posts a message, re-applies the wheel's own current value with
			// the flag true.
			mDecimalSpin.setData(mDecimalSpin.getIntData(), true);
		};
	};
}

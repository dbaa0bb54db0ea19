/*
 * Collects one integer for a sheet conditional-format rule, using a sign toggle button and a
 * numeric keypad popup instead of free typing. The creation step reads the title, description,
 * field type and starting text from the intent. The title picks the allowed range, and that range
 * sets the text length limit and the keypad bounds. A TextWatcher corrects out-of-range or
 * unparsable entries and enables or disables the confirm button. On confirm, the toggle's tag is
 * put in front of the digits, parsed, and returned inside SheetCFData. The toggle's tag is saved
 * and restored across instance state.
 */
package com.privenex.document.sheet.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.engine.api.conditionalfomat.SheetCFData;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.util.Locale;

public class SheetCFOneInputActivity extends CommonActivity implements CommonNumberInputPopupWindow.PopupKeypad, PhTitleViewActionBar.ActionItemListener {
	
	private interface KEY_VALUE {
		static final String TOGGLE_BUTTON = "toggle_button";
	}
	/**
	 * Tag values for the sign button; onActionBarEvent puts the tag directly in front of the
	 * digits, so the minus tag makes the parsed value negative.
	 */
	protected interface TOGGLE {
		static final String MINUS = "-";
		static final String PLUS = "";
	}
	protected EditText mEditNumber;

	private CommonNumberInputPopupWindow keyPopup;
	private TextView mTvDescription;
	private int mTitle;
	private int mDescription;
	private int mValue;
	private String mStrValue;
	int mMaxNumber;
	private int mMinNumber;
	/**
	 * Character lengths of the bound values as decimal strings, set in setMinMaxLength and used by
	 * the watcher's length check.
	 */
	private int mMinLen;
	private int mMaxLen;
	/**
	 * Out-of-range clamping in the watcher runs only when this equals 35.
	 */
	private int mFieldType;
	
	@Override
	protected void ctx_onCreate( Bundle savedInstanceState )
	{
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.sheet_cf_one_input);
		mFieldType = Intent.getIntExtra(getIntent(), "key_filed_type", 0);
		mTitle = Intent.getIntExtra(getIntent(), "key_title_text", 0);
		mDescription = Intent.getIntExtra(getIntent(), "key_description_text", 0);
		mStrValue = Intent.getStringExtra(getIntent(), "key_filed_get_value");
		mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.SHEET_CF_ONE_INPUT, GUIStyleInfo.StyleType.eSheet);
		mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, mTitle);
		mActionBar.show();

		mTvDescription = (TextView) findViewById(R.id.edit_name);
		mTvDescription.setText(mDescription);
		mEditNumber = (EditText) findViewById(R.id.edit_num);
		ImageButton button = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
		// The sign is moved from the text onto the toggle button, so the edit field only ever
		// starts with digits.
		if(mStrValue.contains("-")) {
			mStrValue = mStrValue.replace("-", "");
			button.setImageResource(R.drawable.btn_minus);
			button.setTag(TOGGLE.MINUS);
		}
		mEditNumber.setText(mStrValue);
		// The watcher is attached after the initial setText, so the starting value is not
		// corrected or warned about.
		mEditNumber.addTextChangedListener(textwatcher);

		if (mEditNumber.getText().toString().length() == 0) {
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		} else {
			mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
		}
		
		// Top/bottom counts allow 0..1000 and percentages allow 0..100, both without the sign
		// button. Every other title allows -65565..65565 with the sign button shown.
		if (mTitle == R.string.dm_conditional_format_top_10 || mTitle == R.string.dm_conditional_format_bottom_10) {
			this.mMinNumber = 0;
			this.mMaxNumber = 1000;
			button.setVisibility(View.GONE);
		} else if (mTitle == R.string.dm_conditional_format_top_10_percent || mTitle == R.string.dm_conditional_format_bottom_10_percent) {
			this.mMinNumber = 0;
			this.mMaxNumber = 100;
			button.setVisibility(View.GONE);
			((TextView)findViewById(R.id.percent_textview)).setVisibility(View.VISIBLE);
		} else {
			this.mMinNumber = -65565;
			this.mMaxNumber = 65565;
		}
		
		// Must run after the range is chosen, because the lengths come from mMinNumber and
		// mMaxNumber.
		setMinMaxLength();
		
		keyPopup = CommonNumberInputPopupWindow.createInputNumberPopupWindow(this);
		keyPopup.setOnKeyListener(new CommonNumberInputPopupWindow.OnKeyListener() {
			
			@Override
			public void onKey(String key) {
				// When the text already equals the maximum, all of it is selected so the next key
				// replaces it instead of appending.
				if (mEditNumber.getText().toString().equals(String.valueOf(mMaxNumber)) ) {
					int textLength = mEditNumber.getText().toString().length();
					mEditNumber.setSelection(0, textLength);	
				}
				mEditNumber.requestFocus();
			}
		});
		keyPopup.setInputLayout(false);
		keyPopup.setDefaultValue(0)
		.setBlankButton(false)
		.setEditText(mEditNumber)
		.setMin(mMinNumber)
		.setMax(mMaxNumber)
		.setFieldType(CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER);
		
		mEditNumber.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEditNumber(v, event);
			}
		});
		
		// Posted so that focus, selection and the popup happen after the view is attached.
		mEditNumber.post(new Runnable() {
			
			@Override
			public void run() {
				postEditNumber();
			}
		});
		
	}
	
	private void setMinMaxLength() {
		InputFilter[] filter = new InputFilter[1];
		// For example, 1000 gives a limit of 4 characters and 65565 gives 5, while -65565 gives
		// mMinLen 6 and 0 gives 1.
		mMaxLen = String.format(Locale.getDefault(), "%d", mMaxNumber).length();
		mMinLen = String.format(Locale.getDefault(), "%d", mMinNumber).length();
		
		filter[0] = new InputFilter.LengthFilter(mMaxLen);
		mEditNumber.setFilters(filter);
	}
	
	@Override
	protected void ctx_onDestroy() {
		if (mEditNumber != null) {
			Utils.unbindDrawables(mEditNumber.getRootView());
		}
		
		super.ctx_onDestroy();
	}
	
	private void warning()
	{
		String strWarning = Activity.getResources(this).getString(R.string.dm_value_field_err);
		
		if (strWarning != null)
		{
			// The resource string takes the minimum and maximum as its two format arguments.
			ToastManager.INSTANCE.onMessageCenter(this, String.format(strWarning, mMinNumber, mMaxNumber));
		}
	}
	
	private TextWatcher textwatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			int cmpNumber = 0;
			boolean isFieldRange = false;
			if (s.length() != 0) {
				int len = mEditNumber.getText().toString().length();
				// The text passes if it is at least mMinLen long, or one shorter when the minimum
				// is negative. For -65565, mMinLen is 6 and the filter caps text at 5, so only
				// 5-character entries are checked; with a minimum of 0, any non-empty text passes.
				boolean lengthCheck= len >= mMinLen ? true : mMinNumber < 0 && len == mMinLen - 1 ? true : false;
				if (lengthCheck) {
					boolean isNumberFormatException = false;
					try {
						cmpNumber = Integer.valueOf(mEditNumber.getText().toString());
					} catch (NumberFormatException e) {
						isNumberFormatException = true;
						// Unparsable text containing a minus becomes |min| with the minus tag set
						// when negatives are allowed; any other unparsable text becomes the
						// maximum. Each setText re-enters this watcher with the new text.
						if (mEditNumber.getText().toString().contains(TOGGLE.MINUS)) {
							if (mMinNumber < 0) {
								ImageButton button = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
								button.setImageResource(R.drawable.btn_minus);
								button.setTag(TOGGLE.MINUS);
							}
							mEditNumber.setText(Math.abs(mMinNumber) + "");
						} else {
							mEditNumber.setText(mMaxNumber + "");
						}
						warning();
					}
					
					// For example, with the range 0..100 and type 35, "150" fits the 3-character
					// limit, parses, and is clamped to 100 with the cursor at the end.
					isFieldRange = !isNumberFormatException && mFieldType == 35 && 
							(cmpNumber < mMinNumber || cmpNumber > mMaxNumber);
					
					if (isFieldRange) {
						cmpNumber = Math.min(Math.max(cmpNumber, mMinNumber), mMaxNumber);
						mEditNumber.setText(String.format(Locale.getDefault(), "%d", cmpNumber));
						mEditNumber.setSelection(mEditNumber.getText().toString().length());
						warning();
					}
				}
			}
			
			String strPoint = mEditNumber.getText().toString();
			// Text is only empty here when s was empty, so cmpNumber is still 0. Writing "0"
			// re-enters the watcher, and that nested pass sees non-empty text and enables the
			// button again after the disable above.
			if (TextUtils.isEmpty(strPoint)) {
				mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
				
				
				mEditNumber.setText(String.format(Locale.getDefault(), "%d", cmpNumber));
				
				mEditNumber.setSelection(0, mEditNumber.getText().length());
				
				warning();
				
			} else {
				// Text made only of whitespace, dots or dashes cannot be confirmed.
				if (strPoint.matches("^\\s*$") || strPoint.matches("^\\.*$") || strPoint.matches("^-*$")) {
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
				} else {
					mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
				}
			}
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
	};
	
	@Override
	public void showPopKeyPad(final View v, final MotionEvent event) {
		v.requestFocus();
		// Once the keypad confirms, the cursor is moved to the text index under the touch that
		// opened it.
		keyPopup.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
			@Override
			public void onConfirmed(float value) {
				int index = EvUtil.getTextIndex((EditText)v, event, SheetCFOneInputActivity.this);
				((EditText)v).setSelection(index);
			}
		})
				.show();
	}
	
	public void onClickPlusMinusToggleButton(View v){
		// Flips the tag and image between plus and minus. The keypad reopens only if the number
		// field has focus and the popup is hidden.
		if(((String)v.getTag()).equals(TOGGLE.PLUS)){
			((ImageButton)v).setImageResource(R.drawable.btn_minus);
			v.setTag(TOGGLE.MINUS);
		}else{
			((ImageButton)v).setImageResource(R.drawable.btn_plus);
			v.setTag(TOGGLE.PLUS);
		}
		if (!keyPopup.isShowing() && mEditNumber.isFocused()) {
			keyPopup.show();
		}
	}
	
	@Override
	protected void ctx_onSaveInstanceState(Bundle outState) {
		ImageButton mPlusMinusToggleButton = (ImageButton)findViewById(R.id.plus_minus_toggle_image_button_1);
		// Only the sign tag is saved; the text itself is restored by the platform's own view state
		// handling.
		outState.putString(KEY_VALUE.TOGGLE_BUTTON, (String) mPlusMinusToggleButton.getTag());
		
		super.ctx_onSaveInstanceState(outState);
	}
	
	@Override
	protected void ctx_onRestoreInstanceState(Bundle savedInstanceState) {
		ImageButton mPlusMinusToggleButton = (ImageButton)findViewById(R.id.plus_minus_toggle_image_button_1);
		// Any saved value other than the plus tag restores the minus state.
		if(savedInstanceState.getString(KEY_VALUE.TOGGLE_BUTTON).equals(TOGGLE.PLUS)){
			mPlusMinusToggleButton.setImageResource(R.drawable.btn_plus);
			mPlusMinusToggleButton.setTag(TOGGLE.PLUS);
		}else{
			mPlusMinusToggleButton.setImageResource(R.drawable.btn_minus);
			mPlusMinusToggleButton.setTag(TOGGLE.MINUS);
		}
		super.ctx_onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onActionBarEvent(int actionType) {
		// With empty text the event is ignored and the activity stays open.
		if( !TextUtils.isEmpty( mEditNumber.getText().toString() ) )
		{
			// For example, the tag "-" with the text "250" parses to -250.
			mValue = Integer.parseInt(((String) findViewById(R.id.plus_minus_toggle_image_button_1).getTag()) + mEditNumber.getText().toString());
			
			SheetCFData data = new SheetCFData();
			data.setValue1(mValue);
			android.content.Intent sendEvent = Intent.createObject();
			Intent.putExtra(sendEvent, "key_sheet_cf_data", data);
			setResult(RESULT_OK, sendEvent);
			finish();
		}
	}
	
	/**
	 * Returns true to consume the touch, so the cursor is placed through EvUtil and the keypad
	 * popup is used instead of the default keyboard handling.
	 */
	protected boolean onTouchEditNumber(View v, MotionEvent event) {
		((EditText)v).setSelection(EvUtil.getTextIndex((EditText)v, event, this));
		if (!keyPopup.isShowing()) {
			keyPopup.show();
		}
		return true;
	}
	
	protected void postEditNumber() {
		mEditNumber.requestFocus();
		// mStrValue had its minus removed in ctx_onCreate, so its length matches the field text
		// and this selects the whole starting value.
		mEditNumber.setSelection(0, mStrValue.length());
		keyPopup.show();
	}
}

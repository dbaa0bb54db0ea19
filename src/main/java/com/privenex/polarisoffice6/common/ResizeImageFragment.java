/*
 * Lets the user enter a new width and height for a selected object in centimetres or inches, and
 * returns them as integers in tenths of a centimetre. initView reads the original size, object
 * type, ratio flag and document type from the activity's intent on phones, or from the intent
 * given to setIntent elsewhere. initLayer then binds the two fields, an optional in-layout keypad
 * and the keep-ratio checkbox. Every edit goes through resizeImageWatcher, which recomputes the
 * bounds with setLimitValue, clamps out-of-range input, derives the other side when the ratio is
 * kept and updates the confirm button. onActionBarEvent converts the text back and hands the
 * result to the activity, a DocumentFragment or the activity's dialog callback; initView needs
 * mUseInchUnit from onStart and, off phones, an earlier setIntent call.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The original size in mWidth and mHeight stays fixed once initView has set it, and every bound
 * and ratio is derived from it. The two EditTexts hold the user's working values as text in the
 * display unit, with a trailing quote in inch mode.
 */
public class ResizeImageFragment extends PLFragment implements View.OnClickListener, PhTitleViewActionBar.ActionItemListener {

	/**
	 * Largest allowed side in centimetres; setLimitValue divides it by 2.54 in inch mode, so 55.8
	 * becomes 21.9685, rounded to 21.97.
	 */
	private final static float MAX_OBJECTSIZE = 55.8f;

	/**
	 * Smallest allowed side in centimetres; in inch mode 0.2 / 2.54 = 0.0787 is rounded to 0.08 by
	 * setLimitValue.
	 */
	private final static float MIN_OBJECTSIZE = 0.2f;

	private EditText mEdit_Width;
	private EditText mEdit_Height;

	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button_del;
	private Button button_dot;

	private CheckBox checkBox;
	private LinearLayout checkBoxLayout;

	protected PhViewActionBar mActionBar;

	/**
	 * Original size in the display unit, or -1 until restored from saved state or read from the
	 * intent. initView reads the intent only when both are still -1, and the keep-ratio math
	 * divides by these values.
	 */
	private float mWidth = -1f;
	private float mHeight = -1f;

	/**
	 * Current bounds in the display unit, rewritten by setLimitValue on every text change and
	 * shown to the user by warning.
	 */
	private float mMinWidth;
	private float mMinHeight;
	private float mMaxWidth;
	private float mMaxHeight;

	/**
	 * Set by the delete key so that the insertion step after the switch in mClickListener is
	 * skipped for that click; it is cleared again on the next click.
	 */
	private boolean isDel = false;
	String mType = null;

	/**
	 * Set when a field was clamped to its maximum; the next keypad insertion into that field then
	 * moves the cursor to the end of the text and clears the flag.
	 */
	private boolean m_bWidthCeilinged = false;
	private boolean m_bHeightCeilinged = false;

	private Intent mIntent = null;

	private AlertDialog mBaseDialog = null;

	/**
	 * Minimum size of one table cell in centimetres, multiplied by the table counts in
	 * setLimitValue.
	 */
	private final float CELL_MIN_WIDTH 	= 0.4f;
	private final float CELL_MIN_HEIGHT = 0.4f;
	/**
	 * Request code sent back with the result when the fragment is not hosted by a phone activity.
	 */
	private int			mRequestCode;
	/**
	 * Stays -1 until initView reads doc_type, which defaults to 4 when the intent lacks it.
	 */
	private int			mDocType 		= -1;
	private GUIStyleInfo.StyleType	mStyleType		= GUIStyleInfo.StyleType.eCOMMON;
	/**
	 * True only on phones whose platform keypad is turned off; then the in-layout keypad is shown
	 * and touching a field only moves its cursor.
	 */
	private boolean		mIsUseCustomKeypad = false;

	/**
	 * When true, all sizes are shown and parsed in inches with a trailing quote; otherwise in
	 * centimetres with one decimal.
	 */
	private boolean mUseInchUnit = false;

	/**
	 * Keep-ratio state from saved state: -1 means none, 1 means checked and any other value means
	 * unchecked.
	 */
	private int		mSaveChecked 		= -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores size and ratio state under the keys width, height and checked; the -1 defaults
		// mean initView uses the intent values instead.
		if (savedInstanceState != null) {
			mWidth = savedInstanceState.getFloat("width",-1f);
			mHeight = savedInstanceState.getFloat("height",-1f);
			mSaveChecked = savedInstanceState.getInt("checked",-1);
		}
		return inflater.inflate(R.layout.resize_image_fragment, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Must be set before initView, which converts the intent size to inches using this flag.
		mUseInchUnit = CMModelDefine.B.USE_INCH_UNIT(getActivity());

		// On other devices initView is not called here; the host calls it after setIntent, since
		// the fragment then reads that intent.
		if (Utils.isPhone(getActivity())) {
			initView();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Reloads the unit labels and the keep-ratio label from resources so they follow the new
	 * locale.
	 */
	public void onLocaleChanged(){
		initText();
    	TextView textView = (TextView) citrix.android.view.View.findViewById(getView(), R.id.keep_ratio_text);
    	textView.setText(R.string.dm_keep_ratio);
	}

	private void initText(){
    	String width 	= getResources().getString(R.string.dm_width_unit);
    	String height 	= getResources().getString(R.string.dm_height_unit);

    	// The inch unit name is lowercased before it goes into the label format, while the
    	// centimetre abbreviation is used as it stands.
    	if (mUseInchUnit) {
    		((TextView) citrix.android.view.View.findViewById(getView(), R.id.resize_width_text)).setText(String.format(width, getResources().getString(R.string.str_unit_inch).toLowerCase()));
        	((TextView) citrix.android.view.View.findViewById(getView(), R.id.resize_height_text)).setText(String.format(height, getResources().getString(R.string.str_unit_inch).toLowerCase()));
    	} else {
    		((TextView) citrix.android.view.View.findViewById(getView(), R.id.resize_width_text)).setText(String.format(width, getResources().getString(R.string.str_unit_cm_ab)));
        	((TextView) citrix.android.view.View.findViewById(getView(), R.id.resize_height_text)).setText(String.format(height, getResources().getString(R.string.str_unit_cm_ab)));
    	}
	}

	public void initView() {
		// On a phone the hosting activity's intent carries the input; elsewhere the one passed to
		// setIntent does.
		Intent intent = null;
		if (Utils.isPhone(getActivity())) {
			intent = getActivity().getIntent();
		} else {
			intent = mIntent;
		}
		mType = citrix.android.content.Intent.getStringExtra(intent, "type");
		// Intent sizes are integers in tenths of a centimetre, so 100 gives 10.0 cm, or 10.0 /
		// 2.54, about 3.94, in inch mode. Restored values take priority when present.
		if (mWidth == -1f && mHeight == -1f) {
			mWidth = citrix.android.content.Intent.getIntExtra(intent, "width", 0) / 10f;
			mHeight = citrix.android.content.Intent.getIntExtra(intent, "height", 0) / 10f;
			if (mUseInchUnit) {
				mWidth = mWidth / 2.54f;
				mHeight = mHeight / 2.54f;
			}
		}
		mDocType = citrix.android.content.Intent.getIntExtra(intent, "doc_type", 4);
		// The document type chooses the style used by the action bar and by applyStyleType for the
		// field backgrounds.
		mStyleType = GUIStyleInfo.convertDocTypeToStyleType(mDocType);

		if (Utils.isPhone(getActivity())) {
			mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.RESIZE_IMAGE, mStyleType);
			mActionBar.show();
		}

		// The in-layout keypad is used only on phones and only when the platform keypad is
		// disabled.
		if (Utils.isPhone(getActivity())) {
			if (!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
				mIsUseCustomKeypad = true;
			}
		}

		// initLayer looks up checkBox, so it must run before the checkbox is set below.
		initLayer();

		// The intent flag and then any saved state override the checked state that initLayer chose
		// from the object type.
		boolean isNoChangeAspect = citrix.android.content.Intent.getBooleanExtra(intent, "isNoChangeAspect", false);
		checkBox.setChecked(isNoChangeAspect);

		if(mSaveChecked != -1) {
			boolean isChecked = (mSaveChecked == 1) ? true : false;
			checkBox.setChecked(isChecked);
		}

		applyStyleType();
	}

	private void initLayer() {
		// Without the custom keypad the key row is hidden and the platform input method is used.
		LinearLayout layout = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.keypadlayout);
		if (!mIsUseCustomKeypad) {
			layout.setVisibility(View.GONE);
		}

		initText();

		mEdit_Width = (EditText) citrix.android.view.View.findViewById(getView(), R.id.resize_width_edittext);
		mEdit_Height = (EditText) citrix.android.view.View.findViewById(getView(), R.id.resize_height_edittext);
		// Removing the watcher first keeps the initial setText calls from running afterTextChanged
		// and keeps repeated initView calls from registering it twice.
		mEdit_Width.removeTextChangedListener(resizeImageWatcher);
		mEdit_Height.removeTextChangedListener(resizeImageWatcher);
		if (mIsUseCustomKeypad) {
			// With the custom keypad a touch focuses the field and places the cursor at the
			// touched character; returning true consumes the event so the default touch handling
			// does not run.
			mEdit_Width.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.requestFocus();
					EditText pChartEdit = (EditText) v;
					pChartEdit.setSelection(EvUtil.getTextIndex(pChartEdit, event, getActivity()));
					return true;
				}
			});
		}

		// matches needs the whole type to be multi; a multi selection leaves both fields empty, so
		// the check below disables the confirm button. In inch mode 3.94 is shown with a trailing
		// quote and the cursor sits before the quote.
		if (!mType.matches("multi")) {
			if (mUseInchUnit) {
				mEdit_Width.setText(String.format(Locale.getDefault(), "%.2f%s", mWidth, "\""));
				mEdit_Width.setSelection(mEdit_Width.getText().toString().length() - 1);
			} else {
				mEdit_Width.setText(String.format(Locale.getDefault(), "%.1f", mWidth));
				mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
			}
		}
		mEdit_Width.addTextChangedListener(resizeImageWatcher);

		if (mIsUseCustomKeypad) {
			mEdit_Height.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.requestFocus();
					EditText pChartEdit = (EditText) v;
					pChartEdit.setSelection(EvUtil.getTextIndex(pChartEdit, event, getActivity()));
					return true;
				}
			});
		}

		if (!mType.matches("multi")) {
			if (mUseInchUnit) {
				mEdit_Height.setText(String.format(Locale.getDefault(), "%.2f%s", mHeight, "\""));
				mEdit_Height.setSelection(mEdit_Height.getText().toString().length() - 1);
			} else {
				mEdit_Height.setText(String.format(Locale.getDefault(), "%.1f", mHeight));
				mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
			}
		}
		mEdit_Height.addTextChangedListener(resizeImageWatcher);

		// button_dot is bound to R.id.button_empty and handled there as the decimal point key.
		button0 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key0);
		button1 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key1);
		button2 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key2);
		button3 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key3);
		button4 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key4);
		button5 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key5);
		button6 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key6);
		button7 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key7);
		button8 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key8);
		button9 = (Button) citrix.android.view.View.findViewById(getView(), R.id.key9);
		button_del = (Button) citrix.android.view.View.findViewById(getView(), R.id.button_del);
		button_dot = (Button) citrix.android.view.View.findViewById(getView(), R.id.button_empty);

		button0.setOnClickListener(mClickListener);
		button1.setOnClickListener(mClickListener);
		button2.setOnClickListener(mClickListener);
		button3.setOnClickListener(mClickListener);
		button4.setOnClickListener(mClickListener);
		button5.setOnClickListener(mClickListener);
		button6.setOnClickListener(mClickListener);
		button7.setOnClickListener(mClickListener);
		button8.setOnClickListener(mClickListener);
		button9.setOnClickListener(mClickListener);
		button_del.setOnClickListener(mClickListener);
		button_dot.setOnClickListener(mClickListener);

		// The confirm button starts enabled only when both fields have text.
		if (mEdit_Width.getText().toString().length() == 0 || mEdit_Height.getText().toString().length() == 0) {
			setResizeImageButtonEnable(false);
		} else {
			setResizeImageButtonEnable(true);
		}

		checkBoxLayout = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.keep_ratio_layout);
		checkBox = (CheckBox) citrix.android.view.View.findViewById(getView(), R.id.keep_ratio);
		GUIStyleInfo.applyCheckBox(checkBox, mDocType);
		checkBox.setOnClickListener(mCheckBoxClickListener);

		// The table type must match exactly and hides the checkbox row; a type containing image or
		// etc starts with the ratio kept, and one containing line starts with it off and disabled.
		if (mType.matches("table")) {
			checkBoxLayout.setVisibility(View.GONE);
		} else if (mType.contains("image") || mType.contains("etc")) {
			checkBox.setChecked(true);
		} else if (mType.contains("line")) {
			checkBox.setChecked(false);
			checkBox.setEnabled(false);
		}

		// Bounds are needed here to size the length filters below.
		setLimitValue();

		InputFilter[] filters = new InputFilter[1];

		int lengthLimit;

		// The limit is the length of the maximum formatted with two decimals, for example 55.80
		// gives 5 characters; inch mode adds one for the quote, so 21.97 with a quote allows 6.
		lengthLimit = String.format(Locale.getDefault(), "%.2f", mMaxWidth).length();
		int lengthLimitHeight;
		lengthLimitHeight = String.format(Locale.getDefault(), "%.2f", mMaxHeight).length();

		if (mUseInchUnit) {
			lengthLimit += 1;
			lengthLimitHeight += 1;
		}

		filters[0] = new InputFilter.LengthFilter(lengthLimit);

		mEdit_Width.setFilters(filters);
		filters[0] = new InputFilter.LengthFilter(lengthLimitHeight);
		mEdit_Height.setFilters(filters);
	}

	@Override
	public void onPause() {
		// Hides the input method for both fields before the fragment pauses.
		if (mEdit_Width != null) {
			EvUtil.hideIme(getActivity(), mEdit_Width.getWindowToken());
		}
		if (mEdit_Height != null) {
			EvUtil.hideIme(getActivity(), mEdit_Height.getWindowToken());
		}
		super.onPause();
	}

	/**
	 * When the ratio lock is turned on, the focused field's text is written back, with a quote
	 * added in inch mode, so resizeImageWatcher runs and recomputes the bounds and the other
	 * field. Unchecking changes nothing until the next edit.
	 */
	private View.OnClickListener mCheckBoxClickListener = new View.OnClickListener() {
		String widthValue = null;
		String heightValue = null;
		int selectionIndex = 0;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.keep_ratio:
				if (checkBox.isChecked()) {
					// isInputMethodTarget picks the field being edited; when neither field is the
					// target nothing is rewritten.
					if (mEdit_Width.isInputMethodTarget()) {
						widthValue = mEdit_Width.getText().toString();
						if (mUseInchUnit && !widthValue.endsWith("\"")) {
							widthValue = widthValue + "\"";
						}
						mEdit_Width.setText(widthValue);
						mEdit_Width.setSelection(mEdit_Width.getText().length());

						// In inch mode the cursor is put before the quote, or at 0 when the text
						// is empty or only a quote; in centimetres it goes to the end.
						if (mUseInchUnit) {
							if (TextUtils.isEmpty(widthValue) || TextUtils.equals(widthValue, "\"")) {
								selectionIndex = 0;
							} else {
								selectionIndex = mEdit_Width.getSelectionEnd() - 1;
							}
						} else {
							selectionIndex = mEdit_Width.getSelectionEnd();
						}

						mEdit_Width.setSelection(selectionIndex);
					} else if (mEdit_Height.isInputMethodTarget()) {
						heightValue = mEdit_Height.getText().toString();
						if (mUseInchUnit && !heightValue.endsWith("\"")) {
							heightValue = heightValue + "\"";
						}
						mEdit_Height.setText(heightValue);
						mEdit_Height.setSelection(mEdit_Height.getText().length());
						if (mUseInchUnit) {
							if (TextUtils.isEmpty(heightValue) || TextUtils.equals(heightValue, "\"")) {
								selectionIndex = 0;
							} else {
								selectionIndex = mEdit_Height.getSelectionEnd() - 1;
							}
						} else {
							selectionIndex = mEdit_Height.getSelectionEnd();
						}

						mEdit_Height.setSelection(selectionIndex);
					}
				}
				break;
			}
		}
	};

	/**
	 * Handles the custom keypad: each key sets value, which is then inserted at the cursor of the
	 * focused field, subject to the decimal limit. value is a field of the listener, so it keeps
	 * the string from the previous click.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		String value = "";

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.key0:
				value = "0";
				break;

			case R.id.key1:
				value = "1";
				break;

			case R.id.key2:
				value = "2";
				break;

			case R.id.key3:
				value = "3";
				break;

			case R.id.key4:
				value = "4";
				break;

			case R.id.key5:
				value = "5";
				break;

			case R.id.key6:
				value = "6";
				break;

			case R.id.key7:
				value = "7";
				break;

			case R.id.key8:
				value = "8";
				break;

			case R.id.key9:
				value = "9";
				break;

			case R.id.button_del:
				// A selection covering the whole text clears it; otherwise the character just
				// before the selection start is removed and the text from the start on is kept, so
				// 12.5 with the cursor at 3 becomes 125.
				if (mEdit_Width.isInputMethodTarget()) {
					boolean IsHighlight = false;
					if (mEdit_Width.getSelectionStart() < mEdit_Width.getSelectionEnd()) {
						IsHighlight = true;
					}
					value = mEdit_Width.getText().toString();

					if (mEdit_Width.getSelectionStart() == 0 && mEdit_Width.getSelectionEnd() == mEdit_Width.getText().toString().length()) {
						value = "";
					} else if (value.length() > 0 && mEdit_Width.getSelectionStart() > 0) {
						String ValueLast = value.substring(mEdit_Width.getSelectionStart(), mEdit_Width.getText().toString().length());
						value = value.substring(0, mEdit_Width.getSelectionStart() - 1);
						value = value + ValueLast;
					}

					// With a selection the cursor returns to the old selection start; otherwise it
					// moves one place left of the old end.
					if (IsHighlight) {
						int NowCursorAT = mEdit_Width.getSelectionStart();
						mEdit_Width.setText(value);
						mEdit_Width.setSelection(NowCursorAT);
					} else {
						int NowCursorAT = mEdit_Width.getSelectionEnd();
						mEdit_Width.setText(value);
						if (NowCursorAT > 0) {
							int cursor = mEdit_Width.getSelectionEnd();
							if (cursor == 1) {
								mEdit_Width.setSelection(cursor);
							} else {
								mEdit_Width.setSelection(NowCursorAT - 1);
							}
						}
					}
				} else if (mEdit_Height.isInputMethodTarget()) {
					boolean IsHighlight = false;
					value = mEdit_Height.getText().toString();

					if (mEdit_Height.getSelectionStart() < mEdit_Height.getSelectionEnd()) {
						IsHighlight = true;
					}
					if (mEdit_Height.getSelectionStart() == 0 && mEdit_Height.getSelectionEnd() == mEdit_Height.getText().toString().length()) {
						value = "";
					} else if (value.length() >= 1 && mEdit_Height.getSelectionStart() > 0) {
						String ValueLast = value.substring(mEdit_Height.getSelectionStart(), mEdit_Height.getText().toString().length());
						value = value.substring(0, mEdit_Height.getSelectionStart() - 1);
						value = value + ValueLast;
					}

					if (IsHighlight) {
						int NowCursorAT = mEdit_Height.getSelectionStart();
						mEdit_Height.setText(value);
						mEdit_Height.setSelection(NowCursorAT);
					} else {
						int NowCursorAT = mEdit_Height.getSelectionEnd();
						mEdit_Height.setText(value);
						if (NowCursorAT > 0)
							mEdit_Height.setSelection(NowCursorAT - 1);
					}
				}
				// Marks this click so the insertion step below is skipped.
				isDel = true;
				break;
			case R.id.button_empty:
				// An existing dot makes the insertion empty; otherwise value still holds the
				// previous click's string and becomes a dot only when that string is not empty.
				if (mEdit_Width.isInputMethodTarget()) {
					if (mEdit_Width.getText().toString().contains(".")) {
						value = "";
					} else if (value.length() > 0) {
						value = ".";
					}
				} else if (mEdit_Height.isInputMethodTarget()) {
					if (mEdit_Height.getText().toString().contains(".")) {
						value = "";
					} else if (value.length() >= 1) {
						value = ".";
					}
				}
				break;
			}
			if (!isDel) {
				if (mEdit_Width.isInputMethodTarget()) {
					// Insert the key value at the cursor, limiting the number of decimal digits
					int _decimalPoint = 2;
					// In inch mode the trailing quote is counted after the dot, so the limit rises
					// to 3; 1.25 with a quote already has 3 characters after the dot and accepts
					// no more.
					if (mUseInchUnit && mEdit_Width.getText().toString().contains("\"")) {
						_decimalPoint = 3;
					}
					// Without a dot digits are inserted freely; the length filter from initLayer
					// still caps the total length.
					if (!mEdit_Width.getText().toString().contains(".")) {
						mEdit_Width.getText().insert(mEdit_Width.getSelectionStart(), value);
						int NowCursorAT = mEdit_Width.getSelectionStart();
						 if (m_bWidthCeilinged) {
							 m_bWidthCeilinged = false;

							mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
						}
						else {
							mEdit_Width.setSelection(NowCursorAT);
						}
					} else {
						// Counts the characters after the first dot, for example 2 for 12.50, and
						// inserts only while this is below the limit.
						int _decimalDigits = mEdit_Width.getText().toString().substring(mEdit_Width.getText().toString().indexOf(".") + 1).length();
						if (_decimalDigits < _decimalPoint) {
							mEdit_Width.getText().insert(mEdit_Width.getSelectionStart(), value);
							int NowCursorAT = mEdit_Width.getSelectionStart();
							if (m_bWidthCeilinged) {
								m_bWidthCeilinged = false;

								mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
							}
							else {
								mEdit_Width.setSelection(NowCursorAT);
							}
						}
					}

				} else if (mEdit_Height.isInputMethodTarget()) {
					// Same insertion rules as for the width field, using the height text and its
					// ceiling flag.
					int _decimalPoint = 2;
					if (mUseInchUnit && mEdit_Height.getText().toString().contains("\"")) {
						_decimalPoint = 3;
					}
					if (!mEdit_Height.getText().toString().contains(".")) {
						mEdit_Height.getText().insert(mEdit_Height.getSelectionStart(), value);
						int NowCursorAT = mEdit_Height.getSelectionStart();
						if (m_bHeightCeilinged) {
							m_bHeightCeilinged = false;

							mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
						}
						else {
							mEdit_Height.setSelection(NowCursorAT);
						}
					}
					else {
						int _decimalDigits = (mEdit_Height.getText().toString().substring(mEdit_Height.getText().toString().indexOf(".") + 1)).length();
						if (_decimalDigits < _decimalPoint) {
							mEdit_Height.getText().insert(mEdit_Height.getSelectionStart(), value);
							int NowCursorAT = mEdit_Height.getSelectionStart();
							if (m_bHeightCeilinged) {
								m_bHeightCeilinged = false;

								mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
							}
							else {
								mEdit_Height.setSelection(NowCursorAT);
							}
						}
					}
				}
			} else {
				isDel = false;
			}
		}
	};

	/**
	 * On tablets beforeTextChanged and onTextChanged only set ignoreInputEvent, and
	 * afterTextChanged then puts back the saved text. On every device afterTextChanged parses both
	 * fields, warns about and clamps out-of-range input, keeps the ratio and updates the confirm
	 * button.
	 */
	TextWatcher resizeImageWatcher = new TextWatcher() {
		// Set when the current edit must be undone; reset at the start of each tablet edit.
		boolean ignoreInputEvent = false;
		String beforeText = "";

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A second dot after the first one marks the edit to be undone.
			if ( Utils.isTablet(getActivity()) ) {
				if ( s.toString().contains(".") ) {
					if ( s.toString().substring(s.toString().indexOf(".") + 1).contains(".")) {
						ignoreInputEvent = true;
					}
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {
			if ( Utils.isTablet(getActivity()) ) {
				ignoreInputEvent = false;

				beforeText = s.toString();

				// Only edits at the end of the text, or at the quote in inch mode, are checked; an
				// edit earlier in the text returns here without a decimal check.
				if (mUseInchUnit && beforeText.contains("\"")) {
					if (beforeText.length() - 1 > start)
						return;
				} else if (beforeText.length() > start)
					return;

				// The limit rises to 3 when the width text holds a quote, because the quote is
				// counted after the dot.
				int _decimalDigits = 2;
				if (mUseInchUnit && mEdit_Width.getText().toString().contains("\"")) {
					_decimalDigits = 3;
				}
				if (mEdit_Width.isInputMethodTarget()) {
					if (mEdit_Width.getText().toString().contains(".")) {
						if (mEdit_Width.getText().toString().substring(mEdit_Width.getText().toString().indexOf(".") + 1).length() >= _decimalDigits) {
							ignoreInputEvent = true;
						}
					}
				} else {
					if (mEdit_Height.getText().toString().contains(".")) {
						if (mEdit_Height.getText().toString().substring(mEdit_Height.getText().toString().indexOf(".") + 1).length() >= _decimalDigits) {
							ignoreInputEvent = true;
						}
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			float tempWidth = 0;
			float tempHeight = 0;
			boolean isWidth = false;

			// The field that is the input method target counts as edited; every other case is
			// handled as the height field.
			if (mEdit_Width.isInputMethodTarget()) {
				isWidth = true;
				// 현재 출력되는 EditText와 afterTextChanged에서 s로 들어온 값이 같은지를 체크
				if (!mEdit_Width.getEditableText().toString().equals(s.toString())){
					return;
				}
				// The listener is removed while beforeText is restored so that the restore does
				// not run this method again.
				if ( Utils.isTablet(getActivity()) ) {
					if (ignoreInputEvent) {
						mEdit_Width.removeTextChangedListener(resizeImageWatcher);
						mEdit_Width.setText(beforeText);

						if (mUseInchUnit && beforeText.contains("\"")) {
							mEdit_Width.setSelection(beforeText.length() - 1);
						} else {
							mEdit_Width.setSelection(beforeText.length());
						}

						mEdit_Width.addTextChangedListener(resizeImageWatcher);
						return;
					}
				}
			} else {
				if (!mEdit_Height.getEditableText().toString().equals(s.toString())){
					return;
				}
				if ( Utils.isTablet(getActivity()) ) {
					if (ignoreInputEvent) {
						mEdit_Height.removeTextChangedListener(resizeImageWatcher);
						mEdit_Height.setText(beforeText);

						if (mUseInchUnit && beforeText.contains("\"")) {
							mEdit_Height.setSelection(beforeText.length() - 1);
						} else {
							mEdit_Height.setSelection(beforeText.length());
						}

						mEdit_Height.addTextChangedListener(resizeImageWatcher);
						return;
					}
				}
			}

			// Bounds are recomputed first because the checkbox may have changed since the last
			// edit.
			setLimitValue();

			if (isWidth) {
				// Commas become dots because Locale.getDefault formatting may write a comma
				// decimal, and the inch quote is stripped. If the edited field does not parse, for
				// example when it is empty, a warning is shown, the button is disabled and
				// processing stops.
				try {
					if (mUseInchUnit) {
						String strW = mEdit_Width.getText().toString();
						if (!TextUtils.isEmpty(strW)){
							strW = strW.replace(",", ".");
							if (strW.endsWith("\"")) {
								strW = strW.substring(0, strW.length() - 1);
							}
						}

						tempWidth = Float.valueOf(strW);
					} else {
						String strW = mEdit_Width.getText().toString();
						if (!TextUtils.isEmpty(strW)) {
							strW = strW.replace(",", ".");
						}
						tempWidth = Float.valueOf(strW);
					}
				}
				catch (NumberFormatException e) {
					warning(isWidth);
					setResizeImageButtonEnable(false);
					return;
				}

				// A parse failure in the other field stops processing only when the ratio is off;
				// with the ratio kept its value stays 0 and is derived again below.
				try {
					if (mUseInchUnit) {
						String strH = mEdit_Height.getText().toString();
						if (!TextUtils.isEmpty(strH)){
							strH = strH.replace(",", ".");
							if (strH.endsWith("\"")) {
								strH = strH.substring(0, strH.length() - 1);
							}
						}
						tempHeight = Float.valueOf(strH);
					} else {
						String strH = mEdit_Height.getText().toString();
						if (!TextUtils.isEmpty(strH)) {
							strH = strH.replace(",", ".");
						}
						tempHeight = Float.valueOf(strH);
					}
				} catch (NumberFormatException e) {
					if (checkBox.isChecked() == false) {
						setResizeImageButtonEnable(false);
						return;
					}
				}
			} else {
				try {
					if (mUseInchUnit) {
						String strH = mEdit_Height.getText().toString();
						if (!TextUtils.isEmpty(strH)){
							strH = strH.replace(",", ".");
							if (strH.endsWith("\"")) {
								strH = strH.substring(0, strH.length() - 1);
							}
						}
						tempHeight = Float.valueOf(strH);
					} else {
						String strH = mEdit_Height.getText().toString();
						if (!TextUtils.isEmpty(strH)) {
							strH = strH.replace(",", ".");
						}
						tempHeight = Float.valueOf(strH);
					}
				} catch (NumberFormatException e) {
					warning(isWidth);
					setResizeImageButtonEnable(false);
					return;
				}

				try {
					if (mUseInchUnit) {
						String strW = mEdit_Width.getText().toString();
						if (!TextUtils.isEmpty(strW)){
							strW = strW.replace(",", ".");
							if (strW.endsWith("\"")) {
								strW = strW.substring(0, strW.length() - 1);
							}
						}

						tempWidth = Float.valueOf(strW);
					} else {
						String strW = mEdit_Width.getText().toString();
						if (!TextUtils.isEmpty(strW)) {
							strW = strW.replace(",", ".");
						}
						tempWidth = Float.valueOf(strW);
					}
				}
				catch (NumberFormatException e) {
					if (checkBox.isChecked() == false) {
						setResizeImageButtonEnable(false);
						return;
					}
				}
			}

			// Zero, as from 0 or 0., skips the range warning, so typing can go on.
			if (isWidth) {
				if (((tempWidth < mMinWidth) || (tempWidth > mMaxWidth)) && (tempWidth != 0)) {
					warning(true);
					setResizeImageButtonEnable(false);
					// Above the maximum the text is replaced by the maximum, for example 60
					// becomes 55.8, and the ceiling flag moves the next keypad insertion to the
					// end.
					if ( tempWidth  > mMaxWidth ) {
						tempWidth = mMaxWidth;
						mEdit_Width.removeTextChangedListener(resizeImageWatcher);
						if (mUseInchUnit) {
							mEdit_Width.setText(String.format(Locale.getDefault(), "%.2f%s", tempWidth, "\""));
							mEdit_Width.setSelection(mEdit_Width.getText().toString().length() - 1);
						} else {
							mEdit_Width.setText(String.format(Locale.getDefault(), "%.1f", tempWidth));
							mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
						}
						mEdit_Width.addTextChangedListener(resizeImageWatcher);
						m_bWidthCeilinged = true;
					}
					// A table keeps the typed text below its minimum. In inch mode tempWidth is
					// below mMinWidth inside this branch, so the text is replaced by the minimum;
					// in centimetres only when the minimum exceeds 10 or the text starts with 0,
					// so 0.1 becomes 0.2.
					if (tempWidth < mMinWidth && !mType.matches("table")) {
						mEdit_Width.removeTextChangedListener(resizeImageWatcher);

						if (mUseInchUnit) {
							if (mMinWidth > 3.937007874015748 || tempWidth < mMinWidth) {
								tempWidth = mMinWidth;
								mEdit_Width.setText(String.format(Locale.getDefault(), "%.2f%s", tempWidth, "\""));
							}
							int position = mEdit_Width.getText().toString().length();
							if (mEdit_Width.getText().toString().endsWith("\"")) {
								position = position - 1;
							}
							mEdit_Width.setSelection(position);
						} else {
							if (mMinWidth > 10 || mEdit_Width.getText().toString().startsWith("0")) {
								tempWidth = mMinWidth;
								mEdit_Width.setText(String.format(Locale.getDefault(), "%.1f", tempWidth));
							}
							mEdit_Width.setSelection(mEdit_Width.getText().toString().length());
						}

						mEdit_Width.addTextChangedListener(resizeImageWatcher);
					}
				}
				// The other side follows the original proportions, not its current text: for an
				// original 10 by 20 cm, typing 5 gives (int)(5 * 20 / 10) = 10, shown as 10.0.
				// Centimetre results are cut to whole numbers, inch results keep two decimals, and
				// both are clamped to the other side's bounds.
				if (checkBox.isChecked()) {
					float tempValue = 0;

					// Keep the original aspect ratio
					if (mUseInchUnit) {
						tempValue = (tempWidth * mHeight) / mWidth;
					} else {
						tempValue = (int) ((tempWidth * mHeight) / mWidth);
					}
					if (tempValue < mMinHeight)
						tempValue = mMinHeight;
					if (tempValue > mMaxHeight)
						tempValue = mMaxHeight;
					// The watcher is removed so that setting the derived height does not run
					// afterTextChanged for it.
					mEdit_Height.removeTextChangedListener(resizeImageWatcher);

					if (mUseInchUnit) {
						mEdit_Height.setText(String.format(Locale.getDefault(), "%.2f%s", tempValue, "\""));
					} else {
						mEdit_Height.setText(String.format(Locale.getDefault(), "%.1f", tempValue));
					}
					mEdit_Height.addTextChangedListener(resizeImageWatcher);
				}
			} else {
				// Same range handling as for the width, using the height bounds and the height
				// ceiling flag.
				if (((tempHeight < mMinHeight) || (tempHeight > mMaxHeight)) && (tempHeight != 0)) {
					warning(false);
					setResizeImageButtonEnable(false);
					if ( tempHeight > mMaxHeight ) {
						tempHeight = mMaxHeight;
						mEdit_Height.removeTextChangedListener(resizeImageWatcher);
						if (mUseInchUnit) {
							mEdit_Height.setText(String.format(Locale.getDefault(), "%.2f%s", tempHeight, "\""));
							mEdit_Height.setSelection(mEdit_Height.getText().toString().length() - 1);
						} else {
							mEdit_Height.setText(String.format(Locale.getDefault(), "%.1f", tempHeight));
							mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
						}

						mEdit_Height.addTextChangedListener(resizeImageWatcher);
						m_bHeightCeilinged = true;
					}
					if (tempHeight < mMinHeight && !mType.matches("table")) {
						mEdit_Height.removeTextChangedListener(resizeImageWatcher);
						if (mUseInchUnit) {
							if (mMinHeight > 3.937007874015748 || tempHeight < mMinHeight) {
								tempHeight = mMinHeight;
								mEdit_Height.setText(String.format(Locale.getDefault(), "%.2f%s", tempHeight, "\""));
							}
							int position = mEdit_Height.getText().toString().length();
							if (mEdit_Height.getText().toString().endsWith("\"")) {
								position = position - 1;
							}
							mEdit_Height.setSelection(position);
						} else {
							if (mMinHeight > 10 || mEdit_Height.getText().toString().startsWith("0")) {
								tempHeight = mMinHeight;
								mEdit_Height.setText(String.format(Locale.getDefault(), "%.1f", tempHeight));
							}
							mEdit_Height.setSelection(mEdit_Height.getText().toString().length());
						}
						mEdit_Height.addTextChangedListener(resizeImageWatcher);
					}
				}
				// The width is derived from the original proportions, for example 10 on an
				// original 10 by 20 cm gives (int)(10 * 10 / 20) = 5, shown as 5.0.
				if (checkBox.isChecked()) {
					float tempValue = 0;

					// Keep the original aspect ratio
					if (mUseInchUnit) {
						tempValue = tempHeight * mWidth / mHeight;
					} else {
						tempValue = (int) (tempHeight * mWidth / mHeight);
					}

					if (tempValue < mMinWidth)
						tempValue = mMinWidth;
					if (tempValue > mMaxWidth)
						tempValue = mMaxWidth;
					mEdit_Width.removeTextChangedListener(resizeImageWatcher);
					if (mUseInchUnit) {
						mEdit_Width.setText(String.format(Locale.getDefault(), "%.2f%s", tempValue, "\""));
					} else {
						mEdit_Width.setText(String.format(Locale.getDefault(), "%.1f", tempValue));
					}
					mEdit_Width.addTextChangedListener(resizeImageWatcher);
				}
			}
			// The final button state is decided from both fields after any clamping and
			// derivation.
			updateActionBarEnable();
		}
	};

	/**
	 * Converts both fields to integers in tenths of a centimetre, the unit initView reads: 3.94
	 * inches gives round(3.94 * 2.54 * 10) = 100 and 10.0 cm gives 100. typeId is not consulted.
	 */
	@Override
	public void onActionBarEvent(int typeId){
		boolean keepRatioField;
		int width = 0, height = 0;

		Intent intent = citrix.android.content.Intent.createObject();
		keepRatioField = checkBox.isChecked();

		try {
			if (mUseInchUnit) {
				String strW = mEdit_Width.getText().toString();
				String strH = mEdit_Height.getText().toString();
				if (!TextUtils.isEmpty(strW)){
					strW = strW.replace(",", ".");
					if (strW.endsWith("\"")) {
						strW = strW.substring(0, strW.length() - 1);
					}
				}

				if (!TextUtils.isEmpty(strH)){
					strH = strH.replace(",", ".");
					if (strH.endsWith("\"")) {
						strH = strH.substring(0, strH.length() - 1);
					}
				}
				width = Math.round((float) (Float.valueOf(strW) * 2.54 * 10));
				height = Math.round((float) (Float.valueOf(strH) * 2.54 * 10));
			} else {
				String strW = mEdit_Width.getText().toString();
				String strH = mEdit_Height.getText().toString();
				if (!TextUtils.isEmpty(strW)){
					strW = strW.replace(",", ".");
				}

				if (!TextUtils.isEmpty(strH)){
					strH = strH.replace(",", ".");
				}
				width = Math.round((float) (Float.valueOf(strW) * 10));
				height = Math.round((float) (Float.valueOf(strH) * 10));
			}
			citrix.android.content.Intent.putExtra(intent, "width", width);
			citrix.android.content.Intent.putExtra(intent, "height", height);
			citrix.android.content.Intent.putExtra(intent, "isNoChangeAspect", keepRatioField);
		}
		catch (NumberFormatException e) {
			// A result is still sent after the warning, with 0 for any size not yet converted; the
			// width is converted before the height.
			warning(true);

			citrix.android.content.Intent.putExtra(intent, "width", width);
			citrix.android.content.Intent.putExtra(intent, "height", height);
			citrix.android.content.Intent.putExtra(intent, "isNoChangeAspect", keepRatioField);
		}
		citrix.android.content.Intent.putExtra(intent, "type", mType);

		// On a phone the activity finishes with the result; otherwise the fragment stays open and
		// only delivers it.
		if (Utils.isPhone(getActivity())) {
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			// The result goes to the DocumentFragment in R.id.fragment with the stored request
			// code, or to the activity's dialog callback when that fragment is absent.
			DocumentFragment fragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
			if (fragment != null) {
				fragment.onActivityResult(getRequestCode(), Activity.RESULT_OK, intent);
			} else {
				((CommonActivity)getActivity()).onActivityResultByDialog(getRequestCode(), Activity.RESULT_OK, intent);
			}
		}
	}

	/**
	 * Enables the confirm button only when both values lie within their current bounds. When
	 * parsing fails, the button is disabled and the values not yet parsed stay 0; the range check
	 * below then sets the final state.
	 */
	private void updateActionBarEnable() {
		float tempWidth = 0;
		float tempHeight = 0;
		boolean errWidth, errHeight;

		try {
			if (mUseInchUnit) {
				String strW = mEdit_Width.getText().toString();
				String strH = mEdit_Height.getText().toString();
				if (!TextUtils.isEmpty(strW)){
					strW = strW.replace(",", ".");
					if (strW.endsWith("\"")) {
						strW = strW.substring(0, strW.length() - 1);
					}
				}

				if (!TextUtils.isEmpty(strH)){
					strH = strH.replace(",", ".");
					if (strH.endsWith("\"")) {
						strH = strH.substring(0, strH.length() - 1);
					}
				}
				tempWidth = Float.valueOf(strW);
				tempHeight = Float.valueOf(strH);
			} else {
				String strW = mEdit_Width.getText().toString();
				String strH = mEdit_Height.getText().toString();
				if (!TextUtils.isEmpty(strW)){
					strW = strW.replace(",", ".");
				}

				if (!TextUtils.isEmpty(strH)){
					strH = strH.replace(",", ".");
				}
				tempWidth = Float.valueOf(strW);
				tempHeight = Float.valueOf(strH);
			}
		}
		catch (NumberFormatException e) {
			setResizeImageButtonEnable(false);
		}

		// true when the value lies inside the allowed range
		errWidth = (tempWidth >= mMinWidth) && (tempWidth <= mMaxWidth);
		// A value of 0 passes only when the matching minimum is 0 as well.
		errHeight = (tempHeight >= mMinHeight) && (tempHeight <= mMaxHeight);

		if (errWidth && errHeight) {
			setResizeImageButtonEnable(true);
		}
		else {
			setResizeImageButtonEnable(false);
		}
	}

	/**
	 * Shows the allowed size range for the width or the height.
	 */
	private void warning(boolean isWidth){
		// The message is formatted with the minimum and maximum of the chosen side.
		// updateActionBarEnable runs afterwards, so callers that must end disabled call
		// setResizeImageButtonEnable(false) after this method.
		String message = getResources().getString(R.string.dm_value_field_err_float2);
		if (message != null) {
			if (isWidth)
				ToastManager.INSTANCE.onMessageCenter(getActivity(), String.format(message, mMinWidth, mMaxWidth));
			else
				ToastManager.INSTANCE.onMessageCenter(getActivity(), String.format(message, mMinHeight, mMaxHeight));
		}
		updateActionBarEnable();
	}

	/**
	 * Off phones this must be called before initView, which reads the type and sizes from this
	 * intent.
	 */
	public void setIntent(Intent intent){
		mIntent = intent;
	}

	public void setRequestCode(int requestCode) {
		mRequestCode = requestCode;
	}

	public int getRequestCode() {
		return mRequestCode;
	}

	public void setBaseDialog(AlertDialog polarisDialog){
		mBaseDialog = polarisDialog;
	}

	/**
	 * On phones the action bar button is toggled, so mActionBar must already exist from initView;
	 * elsewhere the positive button of the dialog is toggled, but only when a dialog was set.
	 */
	private void setResizeImageButtonEnable(boolean enable){
		if (Utils.isPhone(getActivity())) {
			mActionBar.onCommand(enable ? ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE : ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
		} else {
			if (mBaseDialog != null && mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
				mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enable);
		}
	}

	protected void applyStyleType() {
		// Both fields get the text field background of the current style.
		int res = GUIStyleInfo.getTextfieldBGRes(mStyleType);
		mEdit_Width.setBackgroundResource(res);
		mEdit_Height.setBackgroundResource(res);
	}

	/*
	 * Computes the allowed width and height range from the unit, the ratio lock and the object type.
	 */
	private void setLimitValue() {
		// With the ratio kept, the shorter original side's maximum and the longer side's minimum
		// are scaled by the original ratio. For 10 by 20 cm: width 0.2 to (int)(55.8 * 10 / 20) =
		// 27, height (int)(0.2 * 20 / 10) = 0 to 55.8. Equal sides take the second branch.
		if (checkBox.isChecked()) {
			if (mWidth < mHeight) {
				if (mUseInchUnit) {
					mMinWidth = (float) (MIN_OBJECTSIZE / 2.54);
					mMaxWidth = (float) (MAX_OBJECTSIZE * mWidth / mHeight / 2.54);
					mMinHeight = (float) (MIN_OBJECTSIZE * mHeight / mWidth / 2.54);
					mMaxHeight = (float) (MAX_OBJECTSIZE / 2.54);
				} else {
					mMinWidth = MIN_OBJECTSIZE;
					mMaxWidth = (int) (MAX_OBJECTSIZE * mWidth / mHeight);
					mMinHeight = (int) (MIN_OBJECTSIZE * mHeight / mWidth);
					mMaxHeight = MAX_OBJECTSIZE;
				}
			} else {
				if (mUseInchUnit) {
					mMinWidth = (float) (MIN_OBJECTSIZE * mWidth / mHeight / 2.54);
					mMaxWidth = (float) (MAX_OBJECTSIZE / 2.54);
					mMinHeight = (float) (MIN_OBJECTSIZE / 2.54);
					mMaxHeight = (float) (MAX_OBJECTSIZE * mHeight / mWidth / 2.54);
				} else {
					mMinWidth = (int) (MIN_OBJECTSIZE * mWidth / mHeight);
					mMaxWidth = MAX_OBJECTSIZE;
					mMinHeight = MIN_OBJECTSIZE;
					mMaxHeight = (int) (MAX_OBJECTSIZE * mHeight / mWidth);
				}
			}
		} else {
			// Without the ratio lock both sides share the same range, 0.2 to 55.8 cm or 0.08 to
			// 21.97 inches after rounding.
			if (mUseInchUnit) {
				mMinWidth = (float) (MIN_OBJECTSIZE / 2.54);
				mMaxWidth = (float) (MAX_OBJECTSIZE / 2.54);
				mMinHeight = (float) (MIN_OBJECTSIZE / 2.54);
				mMaxHeight = (float) (MAX_OBJECTSIZE / 2.54);
			} else {
				mMinWidth = MIN_OBJECTSIZE;
				mMaxWidth = MAX_OBJECTSIZE;
				mMinHeight = MIN_OBJECTSIZE;
				mMaxHeight = MAX_OBJECTSIZE;
			}
		}

		// For a table the minimum depends on the number of rows and columns
		if (mType.matches("table")) {
			// The editor fills matrixCel with two counts; the width minimum is matrixCel[1] times
			// 0.4 cm and the height minimum matrixCel[0] times 0.4 cm. Counts of 3 and 5 give 2.0
			// and 1.2 cm, or 0.79 and 0.47 inches; the maximums are kept.
			int[] matrixCel = new int[2];
			EvInterface.getInterface().IGetCurrentTableMaxRowColInfo_Editor( matrixCel );

			if (mUseInchUnit) {
				mMinWidth = (float) (matrixCel[1] * CELL_MIN_WIDTH / 2.54);
				mMinHeight = (float) (matrixCel[0] * CELL_MIN_HEIGHT / 2.54);
			} else {
				mMinWidth = matrixCel[1] * CELL_MIN_WIDTH;
				mMinHeight = matrixCel[0] * CELL_MIN_HEIGHT;
			}
		}

		if (mUseInchUnit) {
			// With inch units each bound is rounded to two decimals, keeping the width and height
			// ranges separate.
			mMinWidth = new BigDecimal(mMinWidth).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			mMinHeight = new BigDecimal(mMinHeight).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			// For example the maximum 55.8 / 2.54 = 21.9685 becomes 21.97, the same value the
			// length filter and the warning use.
			mMaxWidth = new BigDecimal(mMaxWidth).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			mMaxHeight = new BigDecimal(mMaxHeight).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		}
	}
}

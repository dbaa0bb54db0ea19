/*
 * Shows a bottom-anchored, full-width numeric keypad popup for entering an integer or a one- or
 * two-decimal value within a min/max range, keeping the value as a scaled int (tenths for FLOAT,
 * hundredths for FLOAT2). Callers get an instance from createInputNumberPopupWindow, chain the
 * setters, then call show(), which inflates the layout (onCreateView) and wires the title, length
 * filter, initial text and keys (initEvent). Each key press goes through mClickListener, which
 * edits the text field, clamps it to the range and syncs mValue through saveValue. The OK button
 * runs onConfirmClick, which parses the text once more, rejects out-of-range values and reports a
 * changed value to the InputNumberListener before dismissing. The static mPopup holds the latest
 * instance so configurationChanged and finalizeCommonNumberInputPopupWindow can reach it.
 */
package com.privenex.common.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import citrix.android.content.Context;

import com.privenex.base.CMLog;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

import java.util.Locale;

/**
 * No views exist until show(), and initEvent reads mMin, mMax, mInputType and the layout flags
 * once while building the keypad, so every setter must be called before show() to take effect.
 */
public class CommonNumberInputPopupWindow extends PopupWindow {

    private final static String LOG_TAG = "CommonNumberInputPopupWindow";

    /**
     * Selects the default keypad layout in onCreateView.
     */
    public static final int POPUP_TYPE_DEFAULT = 0;
    /**
     * Selects the spinner keypad layout in onCreateView.
     */
    public static final int POPUP_TYPE_SPINNER = 1;

    /**
     * The instance most recently made by createInputNumberPopupWindow; configurationChanged
     * rebuilds it and the finalize method clears it.
     */
    public static CommonNumberInputPopupWindow mPopup;

    public static interface PopupKeypad{
        public void showPopKeyPad(View anchor, MotionEvent event);
    }

    /**
     * Called after a key click with the field's current text, but not when a first keystroke into
     * an empty field takes the early return.
     */
    public static interface OnKeyListener {
        public void onKey(String text);
    }

    /**
     * Receives mValue in stored units, not the displayed text: a FLOAT entry of "2.5" arrives as
     * 25.0 and a FLOAT2 entry of "1.25" as 125.0.
     */
    public static interface InputNumberListener {
        void onConfirmed(float value);
    }

    // private member
    private int mValue;             // input value
    /**
     * Supplies the resources, the layout inflater and the decor view the popup is shown over; the
     * constructor rejects null.
     */
    private Activity mActivity = null;
    /**
     * Baseline for change detection: onConfirmClick calls the listener only when the confirmed
     * mValue differs from it.
     */
    private int mDefaultValue;      // default value
    private int mTitleRes;          // title
    /**
     * Range bounds are in stored units, so with FLOAT setMin(5) means 0.5 and with FLOAT2 it means
     * 0.05.
     */
    private int mMin;               // minimum value
    private int mMax;               // maximum value
    /**
     * Set in initEvent; used as the field's LengthFilter and, in the click listener, as the length
     * at which keys stop appending and the text is replaced by the maximum.
     */
    private int mMaxLen;            // max value length
    /**
     * Until the typed text reaches this length, the click listener skips the below-minimum check,
     * so a partial entry on its way to a larger minimum is not clamped early.
     */
    private int mMinLen;            // min value length
    private INPUT_TYPE mInputType;  // 정수, 실수
    private int mPopupType;         // 다이얼로그, 스피너
    private InputNumberListener mListener;  // input number listener
    /**
     * Looked up in onCreateView only when isSetInputLayout is true; otherwise it must come from
     * setEditText before show(), because initEvent and initializeShow dereference it.
     */
    private EditText mEditNumber;
    private ImageButton mBtnOk;

    boolean isDot 						= false;
    boolean isDel 						= false;
    boolean wasSecondnumberZero 		= false;
    /**
     * Set true by initEvent when the field starts empty; the blank key uses it as one of the
     * conditions for inserting "-".
     */
    boolean canMinus 					= false;//키보드 처음이 마이너스가 가능한 상태인가? .

    int savePos = 0;

    private boolean isConf = false;

    private OnKeyListener mOnKeyListener = null;

    private TextView mTitle;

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

    /**
     * When false, onCreateView hides the input area and does not look up mEditNumber.
     */
    private boolean isSetInputLayout = true;
    /**
     * Controls only the blank key's label and background; whether that key gets a listener is
     * decided separately in initEvent.
     */
    private boolean isSetBlankButton = true;

    // style type (apply theme)
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    /**
     * Only configures window behaviour through onCreate; layout inflation waits until show().
     */
    public CommonNumberInputPopupWindow(Activity activity) {
        super();
        mActivity = activity;
        if(mActivity == null) {
            throw new NullPointerException("CommonNumberInputPopupWindow create failed, activity is NULL");
        }
        onCreate();
    }

    /**
     * Dismisses the previous instance only if it is still showing, ignoring any exception; a
     * hidden previous instance is simply replaced in mPopup.
     */
    public static CommonNumberInputPopupWindow createInputNumberPopupWindow(Activity activity) {
        if (mPopup != null && mPopup.isShowing()) {
            try {
                mPopup.dismiss();
                mPopup = null;
            } catch (Exception e) { }
        }

        mPopup = new CommonNumberInputPopupWindow(activity);
        return mPopup;
    }

    /**
     * Defaults are an INTEGER field with range 0..0 and mTitleRes -1, which initEvent treats as
     * "leave the title unset".
     */
    private void onCreate() {
        mInputType = INPUT_TYPE.INTEGER;
        mMax = 0;
        mMin = 0;
        mDefaultValue = 0;
        mPopupType = POPUP_TYPE_DEFAULT;
        mTitleRes = -1;

        setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable(citrix.android.app.Activity.getResources(mActivity), (Bitmap) null));
        // The keypad supplies its own keys, so the soft input method is not requested for the
        // popup.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setTouchable(true);
        setOutsideTouchable(true);
        // Touches outside the popup dismiss it and are consumed; all other events return false so
        // the popup's own views handle them.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Can run more than once (configurationChanged calls it again); each call replaces the content
     * view and rebinds every view field to the new layout.
     */
    public void onCreateView() {
        LayoutInflater mInflater = (LayoutInflater)citrix.android.app.Activity.getSystemService(mActivity, android.content.Context.LAYOUT_INFLATER_SERVICE);
        View mLayout;
        if (mPopupType == POPUP_TYPE_SPINNER) {
            mLayout = mInflater.inflate(R.layout.common_input_number_popup_spinner, null);
        } else {
            mLayout = mInflater.inflate(R.layout.common_input_number_popup, null);
        }
        this.setContentView(mLayout);

        mTitle = (TextView) citrix.android.view.View.findViewById(mLayout, R.id.tvTitle);
        mBtnOk = (ImageButton) citrix.android.view.View.findViewById(mLayout, R.id.btnOk);

        // The popup becomes focusable only when it hosts its own edit field.
        if(isSetInputLayout){
            mEditNumber = (EditText) citrix.android.view.View.findViewById(mLayout, R.id.edit_num);
            this.setFocusable(true);
        }else{
            citrix.android.view.View.findViewById(mLayout, R.id.inputLayout).setVisibility(View.GONE);
        }

        button0 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key0);
        button1 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key1);
        button2 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key2);
        button3 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key3);
        button4 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key4);
        button5 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key5);
        button6 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key6);
        button7 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key7);
        button8 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key8);
        button9 = (Button) citrix.android.view.View.findViewById(mLayout, R.id.key9);
        button_del = (Button) citrix.android.view.View.findViewById(mLayout, R.id.button_del);
        // The blank key at R.id.button_empty doubles as the "." or "-" key, depending on
        // initEvent.
        button_dot = (Button) citrix.android.view.View.findViewById(mLayout, R.id.button_empty);
    }

    /**
     * Must run after onCreateView, since every view field it uses is assigned there.
     */
    public void initEvent() {
        if(mTitleRes != -1) {
			// These four title strings take a format argument, filled with the inch unit name or
			// the centimetre abbreviation, whichever the model setting selects.
			if(mTitleRes == R.string.dm_top || mTitleRes == R.string.dm_bottom
				|| mTitleRes == R.string.dm_left || mTitleRes == R.string.dm_right) {
				// 여백 항목은 단위(inch, cm)를 붙여서 표시
				if(CMModelDefine.B.USE_INCH_UNIT(citrix.android.app.Activity.getBaseContext(mActivity))) {
                    mTitle.setText(String.format(Context.getResources(citrix.android.app.Activity.getBaseContext(mActivity)).getString(mTitleRes),
                            Context.getResources(citrix.android.app.Activity.getBaseContext(mActivity)).getString(R.string.str_unit_inch).toLowerCase()));
				}
				else {
                    mTitle.setText(String.format(Context.getResources(citrix.android.app.Activity.getBaseContext(mActivity)).getString(mTitleRes),
                            Context.getResources(citrix.android.app.Activity.getBaseContext(mActivity)).getString(R.string.str_unit_cm_ab)));
				}
			}
			else {
                mTitle.setText(mTitleRes);
			}
		}

        // Adds the signed-number flag to the field's existing input type bits.
        int inputTypeFlags = mEditNumber.getInputType();
        inputTypeFlags |= EditorInfo.TYPE_NUMBER_FLAG_SIGNED;
        mEditNumber.setInputType(inputTypeFlags);
        InputFilter[] FilterArray = new InputFilter[1];

        // The length limit comes from the digit count of max, or of min when that is longer; for example, max 100 allows 3
        // characters and min -50 gives a min length of 3.
        mMaxLen = String.format(Locale.getDefault(), "%d", mMax).length();
        mMinLen = String.format(Locale.getDefault(), "%d", mMin).length();

        if(mMin < 0 || mInputType == INPUT_TYPE.FLOAT || mInputType == INPUT_TYPE.FLOAT2)// "-" 또는 "." 의 자리수를 포함해야 함
        {
            // One extra character for a "-" sign or a "." separator: a FLOAT max of 100 gives
            // "100" plus one, 4 characters, room for "10.0".
            mMaxLen++;
            mMinLen++;
        }
        // Integer fields take the min length less one because the increment above was already
        // counted inside "-": with min -50 and max 5, lengths 2 and 4 give max(2, 3) = 3, exactly
        // enough for "-50".
        mMaxLen = Math.max(mMaxLen, mInputType == INPUT_TYPE.INTEGER ? mMinLen - 1 : mMinLen);

        FilterArray[0] = new InputFilter.LengthFilter(mMaxLen);
        mEditNumber.setFilters(FilterArray);

        // A value below the minimum starts the field empty; float types are formatted with
        // Locale.US so the separator is "." to match the dot key and Float.valueOf, e.g. FLOAT 25
        // shows "2.5" and FLOAT2 125 shows "1.25".
        if (isSetInputLayout) {
            switch (mInputType) {
                case INTEGER: {
                    if (mValue < mMin) {
                        mEditNumber.setText("");
                    } else {
                        mEditNumber.setText(String.format(Locale.getDefault(), "%d", mValue));
                    }
                    break;
                }
                case FLOAT: {
                    if (mValue < mMin) {
                        mEditNumber.setText("");
                    } else {
                        mEditNumber.setText(String.format(Locale.US, "%.1f", mValue / 10.0f));
                    }
                    break;
                }
                case FLOAT2: {
                    if (mValue < mMin) {
                        mEditNumber.setText("");
                    } else {
                        mEditNumber.setText(String.format(Locale.US, "%.2f", mValue / 100.0f));
                    }
                    break;
                }
            }
        }

        // All digit keys and the delete key share one listener that switches on the view id.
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
        button0.setOnClickListener(mClickListener);
        button_del.setOnClickListener(mClickListener);

        Resources resource         = citrix.android.app.Activity.getResources(mActivity);

        // For float types the blank key becomes "."; if min is negative the block below then
        // relabels it "-".
        if((mInputType == INPUT_TYPE.FLOAT || mInputType == INPUT_TYPE.FLOAT2) && isSetBlankButton){
            button_dot.setText(".");
            button_dot.setBackgroundResource(R.drawable.sheet_keypad_btn_symbol_bg);

        }

        // When the type is float and min is below zero, this runs second, so the key shows "-"
        // and clicks insert "-".
        if(mMin < 0 && isSetBlankButton){
            button_dot.setText("-");
            button_dot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)26.33);
            button_dot.setBackgroundResource(R.drawable.sheet_keypad_btn_symbol_bg);
        }
        // The blank key starts inert and gets the listener only for float types or a negative
        // minimum, so it does nothing for a non-negative integer field.
        button_dot.setFocusable(false);
        button_dot.setClickable(false);
        if(mInputType == INPUT_TYPE.FLOAT  ||  mInputType == INPUT_TYPE.FLOAT2 || mMin < 0){
            button_dot.setOnClickListener(mClickListener);
            button_dot.setFocusable(true);
            button_dot.setClickable(true);
        }

        // An empty start leaves OK disabled, since onConfirmClick cannot parse an empty field.
        if(mEditNumber.getText().toString().length() == 0) {
            mBtnOk.setEnabled(false);
            canMinus = true;
        }
        else {
            mBtnOk.setEnabled(true);
            canMinus = false;
        }

        mBtnOk.setOnClickListener(mConfirmClickListener);
    }

    private View.OnClickListener mConfirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onConfirmClick();
        }
    };

    /**
     * Each click first computes value, the text the key contributes; then the append path runs
     * when the current text is non-empty and shorter than mMaxLen, and the replace path runs when
     * it is empty or already at mMaxLen.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        String value = null;

        public void onClick(View v) {
            // Preset to the whole current text so the blank-key branch can test whether the field
            // is empty; each key case then overwrites it.
            value = mEditNumber.getText().toString();

            switch (v.getId()) {
                // A "0" right after a leading "-" contributes nothing, so "-0" cannot be typed.
                case R.id.key0: {
                    // "-" 바로 뒤에는 0을 입력할 수 없다.
                    if (mEditNumber.getText().toString().startsWith("-")
                            && mEditNumber.getSelectionStart() == 1) {
                        value = "";
                    } else {
                        value = String.format(Locale.getDefault(), "%d", 0);
                    }
                    break;
                }
                case R.id.key1: {
                    value = String.format(Locale.getDefault(), "%d", 1);
                    break;
                }
                case R.id.key2: {
                    value = String.format(Locale.getDefault(), "%d", 2);
                    break;
                }
                case R.id.key3: {
                    value = String.format(Locale.getDefault(), "%d", 3);
                    break;
                }
                case R.id.key4: {
                    value = String.format(Locale.getDefault(), "%d", 4);
                    break;
                }
                case R.id.key5: {
                    value = String.format(Locale.getDefault(), "%d", 5);
                    break;
                }
                case R.id.key6: {
                    value = String.format(Locale.getDefault(), "%d", 6);
                    break;
                }
                case R.id.key7: {
                    value = String.format(Locale.getDefault(), "%d", 7);
                    break;
                }
                case R.id.key8: {
                    value = String.format(Locale.getDefault(), "%d", 8);
                    break;
                }
                case R.id.key9: {
                    value = String.format(Locale.getDefault(), "%d", 9);
                    break;
                }

                // Without a selection, delete removes the character before the cursor; with a
                // selection, the selection removal below does the deleting. Either way value
                // becomes "" so nothing is appended.
                case R.id.button_del: {
                    if (mEditNumber.getText().length() == 0) {
                        // do nothing
                    } else {
                        if((mEditNumber.getSelectionStart() > 0)
                                && mEditNumber.getSelectionStart() == mEditNumber.getSelectionEnd())
                            mEditNumber.getText().delete(mEditNumber.getSelectionStart()-1, mEditNumber.getSelectionStart());
                    }
                    value = "";
                    break;
                }

                // For a float field with a non-negative minimum the key contributes ".";
                // otherwise, with a negative minimum, it contributes "-".
                case R.id.button_empty: {
                    if ((mInputType == INPUT_TYPE.FLOAT || mInputType == INPUT_TYPE.FLOAT2) && mMin >= 0) {
                        // 이미 "."이 있으면 더 붙일 수 없다.
                        if (mEditNumber.getText().toString().contains(".")) {
                            value = "";
                            break;
                        }

                        // value still holds the whole current text here, so a length under 1 means
                        // the field is empty.
                        if(value.length() < 1) {
                            // 빈 상태에서는 "."을 입력할 수 없다.
                            value = "";
                            break;
                        }

                        value = ".";
                    } else {
                        // "-" 를 중간에 붙일 수 없다.
                        if (mMin < 0) {
                            // 이미 "-"가 붙어 있으면 더 붙일 수 없다.
                            if ((!canMinus || value.length() > 0) && (mEditNumber.getSelectionStart() != 0 || mEditNumber.getSelectionEnd() != mEditNumber.getText().length())) {
                                value = "";
                            } else {
                                value = "-";
                            }
                        }
                    }
                    break;
                }
            }

            // Length is read after any delete in the switch, so deleting the last character sends
            // control to the replace path.
            if ((mEditNumber.getText().toString().length() > 0) && (mEditNumber.getText().toString().length() < mMaxLen)) {

                // The selection is removed and the new value is then appended at the end, not at
                // the selection: "123" with "2" selected plus key 5 gives "13" then "135".
                if (mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd()) {
                    mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");
                }

                // A lone "0" is replaced by a typed digit ("0" then 7 gives "7"), but "." keeps
                // it, giving "0.".
                if (mEditNumber.getText().length() == 1 && mEditNumber.getText().charAt(0) == '0') {
                    // 숫자가 하나만 남았는데 그 숫자가 '0'인 경우, 0을 지우고 새로 입력한다.
                    if (!value.matches("") && Character.isDigit(value.charAt(0))) {
                        // value를 숫자로 입력한 경우는 에디트에 있던 기존 0을 지우고 새로 들어오는 값으로 보여준다.
                        mEditNumber.getText().clear();
                    }
                }

                // Appends at the end and moves the cursor to the end, whatever the cursor position
                // was.
                String setText = mEditNumber.getText().toString() + value;

                mEditNumber.setText(setText);
                mEditNumber.setSelection(setText.length());

                boolean maxCheck = false, minCheck = false;
                try {
                    // A lone "-" cannot be parsed, so both checks stay false and it is left as
                    // typed.
                    if (!mEditNumber.getText().toString().equalsIgnoreCase("-")) // "-"일 경우 예외.
                    {
                        int length = mEditNumber.getText().toString().length();
                        switch (mInputType) {
                            case INTEGER: {
                                // A negative integer is always min-checked; a positive one only
                                // once its length reaches mMinLen, e.g. with min 100 and max 999
                                // (mMinLen 3), "12" is not flagged while "12" is still being
                                // typed.
                                int intVal = Integer.valueOf(mEditNumber.getText().toString());
                                maxCheck = intVal > mMax;
                                if (mEditNumber.getText().toString().contains("-")) {
                                    minCheck = intVal < mMin;
                                } else if (length >= mMinLen) {
                                    minCheck = intVal < mMin;
                                }
                            }
                            break;
                            case FLOAT: {
                                float floatVal = Float.valueOf(mEditNumber.getText().toString());
                                // The typed decimal is compared against the bounds converted to
                                // display units, e.g. mMax 105 becomes 10.5.
                                maxCheck = floatVal > (mMax / 10.0f);

                                if (length >= mMinLen) {
                                    minCheck = floatVal < (mMin / 10.0f);
                                }
                            }
                            break;
                            case FLOAT2: {
                                float floatVal = Float.valueOf(mEditNumber.getText().toString());
                                maxCheck = floatVal > (mMax / 100.0f);
                                // The min check for FLOAT2 is skipped when the parsed value
                                // compares equal to 0.2f.
                                if (length >= mMinLen && (Float.compare(floatVal, 0.2f) != 0)) {
                                    minCheck = floatVal < (mMin / 100.0f);
                                }
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    maxCheck = true;
                }

                // Keeps mValue in step with the text after every append, before any clamping.
                saveValue();

                // An over-max entry is replaced by the integer part of the max (FLOAT mMax 105
                // gives "10"); an under-min entry by the min in display form (FLOAT mMin 5 gives
                // "0.5"). The text is fully selected so the next key replaces it, then mValue is
                // resynced and the range toast is shown.
                if (mEditNumber.getText().toString().length() > 0 && (maxCheck || minCheck)) {
                    // case1. max < input 경우(ex. min:1, max:10, input:11)
                    // case2. input < min 경우(ex. min:1, max:10, input:0)
                    if (maxCheck) {
                        switch (mInputType) {
                            case INTEGER:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax));
                                break;
                            case FLOAT:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax / 10));
                                break;
                            case FLOAT2:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax / 100));
                                break;
                        }
                        mEditNumber.setSelection(0, mEditNumber.getText().toString().length());
                    } else if (minCheck) {
                        switch (mInputType) {
                            case INTEGER:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMin));
                                break;
                            case FLOAT:
                                mEditNumber.setText(String.format(Locale.US, "%.1f", mMin / 10.0));
                                break;
                            case FLOAT2:
                                mEditNumber.setText(String.format(Locale.US, "%.2f", mMin / 100.0));
                                break;
                        }
                        mEditNumber.setSelection(0, mEditNumber.getText().toString().length());
                    }
                    saveValue();
                    warning();
                } else if (mEditNumber.getText().toString().length() == 0) {
                    mEditNumber.setText("0");
                    mEditNumber.setSelection(0, 1);
                }
            } else {

                // 커서 선택한 부분 키보드 입력값으로 변경
                if (mEditNumber.getSelectionStart() != mEditNumber.getSelectionEnd()) {
                    mEditNumber.getText().replace(mEditNumber.getSelectionStart(), mEditNumber.getSelectionEnd(), "");
                    mEditNumber.getText().insert(mEditNumber.getSelectionStart(), value);
                }
                else {
                    // Empty field: a non-empty value becomes the whole text, while an empty value
                    // (delete, or a rejected "." or "-") resets the field to a selected "0".
                    if (mEditNumber.getText().toString().length() == 0) {
                        if (!value.equals("")) {
                            mEditNumber.setText(value);
                            mEditNumber.setSelection(value.length());

                            // "-"만 입력된 경우는 숫자가 아니므로 범위 밖으로 본다.
                            boolean inRange;
                            // Both an INTEGER and a FLOAT first keystroke are parsed as an int and
                            // scaled to the stored units, and a lone "-" fails to parse and counts as out of range. This early
                            // return skips mOnKeyListener and the OK-button update at the end.
                            try {
                                int scale = (mInputType == INPUT_TYPE.FLOAT) ? 10 : (mInputType == INPUT_TYPE.FLOAT2) ? 100 : 1;
                                // For example, FLOAT with min 5 and max 50: a first key 7 gives 7
                                // * 10 = 70 > 50, so "7" is kept but OK stays disabled.
                                inRange = Integer.valueOf(mEditNumber.getText().toString()) * scale >= mMin && Integer.valueOf(mEditNumber.getText().toString()) * scale <= mMax;
                            } catch (NumberFormatException e) {
                                inRange = false;
                            }
                            if (inRange)
                                mBtnOk.setEnabled(true);
                            else
                                mBtnOk.setEnabled(false);
                            return;
                        }
                        else
                        {
                            mEditNumber.setText("0");
                            mEditNumber.setSelection(0, 1);
                        }
                    } else {
                        // 2. 최대 길이에 도달한 경우 max 값으로 설정
                        switch (mInputType) {
                            // With the field full and no selection, any key replaces the text by
                            // the max's integer part and selects it; this uses the same formatting
                            // as the over-max clamp.
                            case INTEGER:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax));
                                break;
                            case FLOAT:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax / 10));
                                break;
                            case FLOAT2:
                                mEditNumber.setText(String.format(Locale.getDefault(), "%d", mMax / 100));
                                break;
                        }
                        mEditNumber.setSelection(0, mEditNumber.getText().toString().length());
                    }
                    // Reached after a selection replacement, the "0" reset and the full-length
                    // clamp alike, so each of these shows the range toast and resets the text if
                    // mValue is outside the range.
                    warning();
                }
            }

            if (mOnKeyListener != null) {
                mOnKeyListener.onKey(mEditNumber.getText().toString());
            }

            // OK follows mValue, which saveValue or warning has just synced, rather than reparsing
            // the text; an empty field or a lone "-" always disables it.
            if (mEditNumber.getText().toString().length() == 0 || mEditNumber.getText().toString().equalsIgnoreCase("-")) {
                // 빈 값이거나 "-"만 입력된 경우
                mBtnOk.setEnabled(false);
            } else if (mValue >= mMin && mValue <= mMax) {
                mBtnOk.setEnabled(true);
            } else {
                mBtnOk.setEnabled(false);
            }
        }
    };


    /**
     * Parses the text into mValue in stored units; if parsing fails, mValue keeps its last synced
     * value. An out-of-range result shows the warning and keeps the popup open; otherwise it
     * notifies the listener only if the value changed, then dismisses.
     */
    private void onConfirmClick() {
        try {
            switch(mInputType) {
                case INTEGER: {
                    int intVal = Integer.valueOf(mEditNumber.getText().toString());
                    mValue = intVal; break;
                }
                case FLOAT: {
                    float floatVal   = Float.valueOf(mEditNumber.getText().toString()) * 10.0f;
                    // The scaled value is rounded to the nearest int, since floating-point error
                    // can leave it slightly below the intended unit.
                    mValue = Math.round(floatVal); break;
                }
                case FLOAT2: {
                    float floatVal   = Float.valueOf(mEditNumber.getText().toString()) * 100.0f;
                    // Rounding absorbs float error: "1.15" * 100 can come out as 114.99999 and
                    // still yields 115.
                    mValue = Math.round(floatVal); break;
                }
            }
        }
        catch (NumberFormatException e) {
            CMLog.trace(new Throwable().getStackTrace());
        }

        if(mValue < mMin || mValue > mMax) {
            warning();
            return;
        }

        // 값이 변경되었는지 비교
        if(mValue != mDefaultValue) {
            // An unchanged value dismisses without calling the listener.
            if(mListener != null) {
                mListener.onConfirmed(mValue);
            }
        }

        dismiss();
    }

    /**
     * Shows a toast with the range in display units, resets the text to the violated bound when
     * mValue is outside the range, selects all of it and resyncs mValue. FLOAT writes min 5 as
     * "0.5" but max 105 as "10" through integer division.
     */
    private void warning(){
        switch(mInputType) {
            case INTEGER: {
                String format = citrix.android.app.Activity.getResources(mActivity).getString(R.string.dm_value_field_err);
                // Only this branch checks the format string for null before formatting the toast.
                if (format != null) {
                    ToastManager.INSTANCE.onMessageCenter(citrix.android.app.Activity.getBaseContext(mActivity), String.format(format, mMin, mMax));
                }

                if(mValue < mMin) {
                    mEditNumber.setText(Integer.toString(mMin));
                }
                else if(mValue > mMax) {
                    mEditNumber.setText(Integer.toString(mMax));
                }
            }
            break;
            case FLOAT: {
                String format = citrix.android.app.Activity.getResources(mActivity).getString(R.string.dm_value_field_err_float);
                ToastManager.INSTANCE.onMessageCenter(citrix.android.app.Activity.getBaseContext(mActivity), String.format(format, mMin / 10.0f, mMax / 10.0f));

                if(mValue < mMin) {
                    mEditNumber.setText(Float.toString((float) mMin / 10.0f));
                }
                else if(mValue > mMax) {
                    mEditNumber.setText(Integer.toString(mMax / 10));
                }
            }
            break;
            case FLOAT2: {
                String format = citrix.android.app.Activity.getResources(mActivity).getString(R.string.dm_value_field_err_float2);
                ToastManager.INSTANCE.onMessageCenter(citrix.android.app.Activity.getBaseContext(mActivity), String.format(format, mMin / 100.0f, mMax / 100.0f));

                if(mValue < mMin) {
                    mEditNumber.setText(Float.toString((float)mMin / 100.0f));
                }
                else if(mValue >= mMax) {
                    mEditNumber.setText(Integer.toString(mMax / 100));
                }
            }
            break;
        }

        // Selecting the whole text makes the next key press replace it.
        mEditNumber.setSelection(0, mEditNumber.length());
        saveValue();
    }

    /**
     * Rebuilds the views on every call, so values set since the last show take effect. It then
     * shows at the bottom of the activity's decor view; a BadTokenException from an unusable
     * window is logged and the popup stays hidden.
     */
    public void show() {
        initializeShow();
        try {
            // Guard the showAtLocation method with try catch.
            showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (WindowManager.BadTokenException e) {
            CMLog.i("[devuser]", "BadTokenException.....");
        }
    }

    /**
     * Converts the text into mValue in stored units: INTEGER as is, FLOAT2 times 100, any other
     * type times 10, each rounded. Empty text leaves mValue unchanged, and a parse failure is
     * logged and also leaves it.
     */
    private void saveValue() {
        try {
            if(mEditNumber.getText().toString().length() > 0) {
                switch (mInputType) {
                    case INTEGER:
                        mValue = Integer.valueOf(mEditNumber.getText().toString()); break;
                    case FLOAT2:
                        mValue = Math.round(Float.valueOf(mEditNumber.getText().toString()) * 100.0f); break;
                    default:
                        mValue = Math.round(Float.valueOf(mEditNumber.getText().toString()) * 10.0f); break;
                }
            }
        }
        catch(Exception e) {
            CMLog.trace(e.getStackTrace());
        }
    }

    /**
     * Logs the configuration, then builds and wires the views. The themed background and padding
     * come last because they need mEditNumber from those steps.
     */
    private void initializeShow() {
        CMLog.i(LOG_TAG, "show input number popup");
        CMLog.i(LOG_TAG, "popup type : " + mPopupType
                + " , input type : " + mInputType
                + " , default value : " + mDefaultValue
                + " , min : " + mMin
                + " , mMax : " + mMax
                + " , title id : " + mTitleRes
        );

        onCreateView();
        initEvent();

        // create textfield bg for theme
        int textFieldBGResId = GUIStyleInfo.getTextfieldBGRes(mStyleType);
        mEditNumber.setBackgroundResource(textFieldBGResId);

        // set textfield padding
        int  Padding = citrix.android.app.Activity.getResources(mActivity).getDimensionPixelSize(R.dimen.common_text_left_padding);
        // Applies the same dimension to the left and right padding and keeps the existing top and
        // bottom.
        mEditNumber.setPadding(Padding, mEditNumber.getPaddingTop(), Padding, mEditNumber.getPaddingBottom());
    }

    /**
     * @brief Set default value
     * @param value
     * @return CommonNumberInputPopupWindow
     */
    public CommonNumberInputPopupWindow setDefaultValue(int value) {
        mDefaultValue = value;
        mValue = value;
        return this;
    }

    /** @brief Set dialog title id
     * @param id : title id
     * @return
     */
    public CommonNumberInputPopupWindow setTitle(int id) {
        mTitleRes = id;
        return this;
    }

    /** @brief Set value minimum
     * @param min : minimum value
     * @return
     */
    public CommonNumberInputPopupWindow setMin(int min) {
        mMin = min;
        return this;
    }

    /** @brief Set value maximum
     * @param max : maximum value
     * @return
     */
    public CommonNumberInputPopupWindow setMax(int max) {
        mMax = max;
        return this;
    }

    /** @brief Set value field type. integer, floating point
     * @param type : INPUT_TYPE
     * @return
     */
    public CommonNumberInputPopupWindow setFieldType(INPUT_TYPE type) {
        mInputType = type;
        return this;
    }

    /** @brief set popup type
     * @param type : normal, spinner
     * @return
     */
    public CommonNumberInputPopupWindow setPopupType(int type) {
        mPopupType = type;
        return this;
    }

    /**
     * @brief set style type
     * @param type
     * @return
     */
    public CommonNumberInputPopupWindow setStyleType(GUIStyleInfo.StyleType type) {
        mStyleType = type;
        return this;
    }

    /** @brief input number listener
     * @param listener
     * @return
     */
    public CommonNumberInputPopupWindow setInputNumberListener(InputNumberListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Meant for use with setInputLayout(false); when the input layout is shown, onCreateView
     * overwrites this with the layout's own field.
     */
    public CommonNumberInputPopupWindow setEditText(EditText edit) {
        mEditNumber = edit;
        return this;
    }

    /**
     * When false, the blank key keeps its layout label, though initEvent may still attach the
     * click listener.
     */
    public CommonNumberInputPopupWindow setBlankButton(boolean isSetBlankButton) {
        this.isSetBlankButton = isSetBlankButton;
        return this;
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mOnKeyListener = listener;

    }

    /**
     * PopupWindow를 완전히 닫기 위한 clear용도로 사용
     */
    public static void finalizeCommonNumberInputPopupWindow() {
        if(CMModelDefine.B.USE_CHECK_MEMORYLEAK() == true) {
            if(mPopup != null) {
                if(mPopup.mEditNumber != null) {
                    mPopup.mEditNumber.removeTextChangedListener(null);
                    mPopup.mEditNumber = null;
                }
                if(mPopup.mBtnOk != null) {
                    mPopup.mBtnOk.setOnClickListener(null);
                    mPopup.mBtnOk = null;
                }
                if(mPopup.mListener != null) {
                    mPopup.mListener = null;
                }
                mPopup.mOnKeyListener = null;
                mPopup.mClickListener = null;
                mPopup.mConfirmClickListener = null;
                mPopup = null;
            }
        }
    }

    /**
     * Read by onCreateView, so it must be set before show().
     */
    public void setInputLayout(boolean isSetLayout) {
        isSetInputLayout = isSetLayout;
    }

    /**
     * @brief Get default value
     */
    public int getDefaultValue() {
        return mDefaultValue;
    }

    /**
     * @brief Get title
     */
    public int getTitleRes() {
        return mTitleRes;
    }

    /**
     * @brief Get min value
     * @return
     */
    public int getMin() {
        return mMin;
    }

    /**
     * @brief Get max value
     * @return
     */
    public int getMax() {
        return mMax;
    }

    /**
     * @brief Get field type
     * @return
     */
    public INPUT_TYPE getFiledType() {
        return mInputType;
    }

    /**
     * @brief Get popup type
     * @return
     */
    public int getPopupType() {
        return mPopupType;
    }

    /**
     * @brief Get input number listener
     * @return
     */
    public InputNumberListener getInputNumberListener() {
        return mListener;
    }

    /**
     * @brief handle the screen size changed
     */
    public static void configurationChanged() {
        if(mPopup != null && mPopup.isShowing()) {
            mPopup.saveValue();
            mPopup.dismiss();
            mPopup.onCreateView();
            mPopup.initEvent();
            mPopup.update();
            mPopup.show();
        }
    }

    /**
     * Sets how mValue maps to the text: INTEGER as is, FLOAT in tenths, FLOAT2 in hundredths.
     */
    public enum INPUT_TYPE {
        INTEGER, FLOAT, FLOAT2
    }
}

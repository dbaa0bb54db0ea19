/*
 * Lets the user edit one parameter of a conditional-format rule and returns it to the caller. The
 * title resource in the launching intent picks one of four panels: two signed integer fields, a
 * free-text field, a list of date periods, or a list of duplicate options. On the integer panel,
 * two number-keypad popups and two text watchers parse each field and clamp it to
 * mMinNumber..mMaxNumber. The watchers enable the action bar button only while both fields hold
 * usable text. The text, date and duplicate panels leave their choice in mResultStringValue. When
 * the action bar fires onActionBarEvent, the values go into a SheetCFData under
 * "key_sheet_cf_data" and the activity finishes with RESULT_OK.
 */
package com.privenex.document.sheet.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.privenex.util.ImmManager;

import java.util.Locale;

public class SheetCFTextDateDuplicateActivity extends CommonActivity implements CommonNumberInputPopupWindow.PopupKeypad, PhTitleViewActionBar.ActionItemListener {
    /**
     * Result string for the non-between panels: the include text, the date period keyword, or the
     * tapped duplicate item's tag. It stays "" if the user picks nothing, and it is always sent as
     * the time period.
     */
    private String mResultStringValue = "";
    /**
     * Lower and upper bound of the between range. They are assigned only in onActionBarEvent on
     * the between panel, so every other panel returns 0 for both.
     */
    private int mResultValue1, mResultValue2 ;
    /**
     * Shared range for both between fields, used by the keypads, the text watchers and the warning
     * text. It is set only in the between branch of ctx_onCreate and is 0 on other panels.
     */
    private int mMinNumber;
    int mMaxNumber;
    /**
     * Title string resource ID from the intent. Every panel choice, lifecycle branch and result
     * path compares against it.
     */
    protected int mTitle;
    private int mDescription;
    private TextView description_text_view;
    /**
     * Initial field text from the intent. On the between panel its minus signs are stripped and
     * moved onto the toggle buttons.
     */
    private String mStrValue;
    protected EditText mEditText1;
    protected EditText mEditText2;
    private CommonNumberInputPopupWindow keyPopup1;
    private CommonNumberInputPopupWindow keyPopup2;
    /**
     * Last selected row in the date or duplicate list. It is cleared when another row is tapped,
     * so at most one row stays selected.
     */
    private View mPrevCheckedView;

    /**
     * Bundle keys under which the two sign-toggle tags survive recreation.
     */
    private interface KEY_VALUE {
        String TOGGLE_BUTTON_1 = "toggle_button_1";
        String TOGGLE_BUTTON_2 = "toggle_button_2";
    }

    /**
     * These tag values give the sign of the field text: MINUS negates the parsed value, PLUS (empty)
     * leaves it.
     */
    protected interface TOGGLE {
        String PLUS = "";
        String MINUS = "-";
    }

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        setContentView( R.layout.sheet_conditional_format_text_date_duplicate );
        // Both numeric extras default to 0 when absent, which matches none of the title resources
        // compared below, so no panel would be shown.
        mTitle = Intent.getIntExtra( getIntent(), "key_title_text", 0 );
        mDescription = Intent.getIntExtra( getIntent(), "key_description_text", 0 );
        mStrValue = Intent.getStringExtra(getIntent(), "key_filed_get_value");

        mActionBar = new PhEditActionBar(this, this, ActionBarDefine.ActionBarType.CF_TEXT_DATE_DUPLICATE, GUIStyleInfo.StyleType.eSheet);
        mActionBar.onCommand(ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, mTitle);
        mActionBar.show();

        // The date panel uses its own description view; every other title uses the shared one.
        if( mTitle == R.string.dm_conditional_format_date_of_occurrence)
            description_text_view = (TextView)findViewById(R.id.description_text_view_data_list);
        else
            description_text_view = (TextView)findViewById(R.id.description_text_view);

        description_text_view.setVisibility(View.VISIBLE);
        setDescription();

        if (mTitle == R.string.dm_conditional_format_between) {
            LinearLayout between = (LinearLayout) findViewById(R.id.Between);
            between.setVisibility(View.VISIBLE);

            mEditText1 = (EditText) findViewById(R.id.between_edit_text_1);
            mEditText2 = (EditText) findViewById(R.id.between_edit_text_2);

            ImageButton toggleBtn1 = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
            ImageButton toggleBtn2 = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_2);
            // Example: an incoming "-7" leaves "7" in both fields with both toggles showing minus,
            // so onActionBarEvent yields -7 for both values.
            if(mStrValue.contains("-")){
                mStrValue = mStrValue.replace("-", "");
                toggleBtn1.setImageResource(R.drawable.btn_minus);
                toggleBtn2.setImageResource(R.drawable.btn_minus);
                toggleBtn1.setTag(TOGGLE.MINUS);
                toggleBtn2.setTag(TOGGLE.MINUS);
            }
            // Both fields start from the same value, giving an initial range of one number.
            mEditText1.setText(mStrValue);
            mEditText2.setText(mStrValue);

            // The watchers are attached after the initial setText, so the prefilled text is
            // neither clamped nor checked for the button state until the first edit.
            mEditText1.addTextChangedListener(mTextWatcher1);
            mEditText2.addTextChangedListener(mTextWatcher2);

            // The keypads and both watchers share this range, and warning() quotes it in its
            // message.
            mMinNumber = -65565;
            mMaxNumber = 65565;
            keyPopup1 = CommonNumberInputPopupWindow.createInputNumberPopupWindow(this);
            // When the field already shows the maximum, its whole text is selected after each key
            // so the next key replaces it; focus is then returned to the field.
            keyPopup1.setOnKeyListener(new CommonNumberInputPopupWindow.OnKeyListener() {
                @Override
                public void onKey(String key) {
                    if (mEditText1.getText().toString().equals(String.valueOf(mMaxNumber))) {
                        int value = mEditText1.getText().toString().length();
                        mEditText1.setSelection(0, value);
                    }
                    mEditText1.requestFocus();
                }
            });
            // Configured as an integer keypad bound to field 1, limited to the same range the
            // watcher enforces.
            keyPopup1.setInputLayout(false);
            keyPopup1.setDefaultValue(0)
                    .setBlankButton(false)
                    .setEditText(mEditText1)
                    .setMin(mMinNumber)
                    .setMax(mMaxNumber)
                    .setFieldType(CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER);
            // Touches are routed to onTouchEditText1, which places the cursor and swaps which
            // keypad is open.
            mEditText1.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    return onTouchEditText1(v, event);
                }

            });
            keyPopup2 = CommonNumberInputPopupWindow.createInputNumberPopupWindow(this);
            keyPopup2.setOnKeyListener(new CommonNumberInputPopupWindow.OnKeyListener() {
                @Override
                public void onKey(String key) {
                    if (mEditText2.getText().toString().equals(String.valueOf(mMaxNumber))) {
                        int value = mEditText2.getText().toString().length();
                        mEditText2.setSelection(0, value);
                    }
                    mEditText2.requestFocus();
                }
            });
            keyPopup2.setInputLayout(false);
            keyPopup2.setDefaultValue(0)
                    .setBlankButton(false)
                    .setEditText(mEditText2)
                    .setMin(mMinNumber)
                    .setMax(mMaxNumber)
                    .setFieldType(CommonNumberInputPopupWindow.INPUT_TYPE.INTEGER);

            mEditText2.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    return onTouchEditText2(v, event);
                }

            });

            // The first keypad is opened through post, so it appears after onCreate has finished
            // and the field is attached to its window.
            mEditText1.post(new Runnable() {
                @Override
                public void run() {
                    postEditText1();
                }
            });
        } else if(mTitle == R.string.dm_conditional_format_include_text) {
            // The text panel uses the soft keyboard instead of a keypad popup. The keyboard is
            // re-shown in ctx_onResume and hidden in ctx_onPause.
            EditText include = (EditText)findViewById(R.id.include_text);
            include.setVisibility(View.VISIBLE);
            include.requestFocus();
            ImmManager.showDisposableIme(this);

            // Sets the button state from the field's current text; the watcher below keeps it in
            // sync, so an empty include text can never be confirmed.
            if (include.length() == 0) {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
            }else{
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
            }

            include.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
                    }else{
                        mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
                    }
                }
            });
        } else if(mTitle == R.string.dm_conditional_format_date_of_occurrence) {
            // The date panel has no input fields; onClickDate records the choice when a row is
            // tapped.
            ScrollView date_list = (ScrollView) findViewById(R.id.date_list);
            date_list.setVisibility(View.VISIBLE);
        } else if(mTitle == R.string.dm_conditional_format_duplicate_value) {
            // The duplicate panel works the same way, through onClickDuplicate.
            ScrollView duplicate_list = (ScrollView) findViewById(R.id.duplicate_list);
            duplicate_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from ctx_onCreate and again from onLocaleChanged, so the description follows the
     * current language.
     */
    private void setDescription(){
        description_text_view.setText(mDescription);
    }

    @Override
    protected void ctx_onPause() {
        // The keyboard is hidden only for the text panel, the only panel that opened it.
        if (mTitle == R.string.dm_conditional_format_include_text) {
            ImmManager.hideDisposableIme(this);
        }

        super.ctx_onPause();
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        // Refocuses the text field and reopens the keyboard when the screen returns to the
        // foreground.
        if (mTitle == R.string.dm_conditional_format_include_text) {
            ((EditText) findViewById(R.id.include_text)).requestFocus();
            ImmManager.showDisposableIme(this);
        }
    }

    /**
     * Flips a sign button between plus and minus. The tag, not the field text, carries the sign
     * that onActionBarEvent applies later.
     */
    public void onClickPlusMinusToggleButton(View v) {
        String tag = (String)v.getTag();
        if(tag.equals(TOGGLE.PLUS)) {
            ((ImageButton) v).setImageResource(R.drawable.btn_minus);
            // set tag
            v.setTag(TOGGLE.MINUS);
        }
        else {
            ((ImageButton) v).setImageResource(R.drawable.btn_plus);
            v.setTag(TOGGLE.PLUS);
        }

        // Reopens the keypad of whichever field has focus, but only while neither keypad is
        // showing, so two popups are never open at once.
        if(!keyPopup1.isShowing()&&mEditText1.isFocused()&&!keyPopup2.isShowing())
            keyPopup1.show();

        if(!keyPopup2.isShowing()&&mEditText2.isFocused()&&!keyPopup1.isShowing())
            keyPopup2.show();
    }

    /**
     * Single selection: clears the previous row, then selects the tapped row.
     */
    public void onClickDate(View v) {
        if(mPrevCheckedView != null)
            mPrevCheckedView.setSelected(false);

        v.setSelected(true);
        mPrevCheckedView = v;
        // The row tag holds an index 0–9, which getDateOfOccurrenceValue turns into a period
        // keyword; for example, tag "3" gives "last7Days".
        mResultStringValue = getDateOfOccurrenceValue(Integer.parseInt(v.getTag().toString()));

    }

    /**
     * Same single-selection rule as onClickDate. Here the row tag itself becomes the result string
     * with no mapping.
     */
    public void onClickDuplicate(View v) {
        if(mPrevCheckedView != null)
            mPrevCheckedView.setSelected(false);

        v.setSelected(true);
        mPrevCheckedView = v;

        mResultStringValue = v.getTag().toString();
    }

    @Override
    protected void onLocaleChanged(int currentLocale) {
        super.onLocaleChanged(currentLocale);
        mActionBar.onCommand( ActionBarDefine.ActionBarCmd.UPDATE_ACTIONBAR_TITLE, mTitle );
        setDescription();
    }

    @Override
    protected void ctx_onSaveInstanceState(Bundle gapToOutState) {
        ImageButton fromToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
        ImageButton toToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_2);

        String fromTag = (String) fromToggleButton.getTag();
        String toTag = (String) toToggleButton.getTag();
        gapToOutState.putString(KEY_VALUE.TOGGLE_BUTTON_1, fromTag);
        gapToOutState.putString(KEY_VALUE.TOGGLE_BUTTON_2, toTag);

        super.ctx_onSaveInstanceState(gapToOutState);
    }

    @Override
    protected void ctx_onRestoreInstanceState(Bundle gapToSavedState) {
        ImageButton fromToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
        ImageButton toToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_2);

        // Each tag is turned back into a matching image and tag. Any saved value other than PLUS
        // restores as minus.
        String fromTag = gapToSavedState.getString(KEY_VALUE.TOGGLE_BUTTON_1);
        String toTag = gapToSavedState.getString(KEY_VALUE.TOGGLE_BUTTON_2);

        if(fromTag.equals(TOGGLE.PLUS)) {
            fromToggleButton.setImageResource(R.drawable.btn_plus);
            fromToggleButton.setTag(TOGGLE.PLUS);
        }
        else {
            fromToggleButton.setImageResource(R.drawable.btn_minus);
            fromToggleButton.setTag(TOGGLE.MINUS);
        }
        if(toTag.equals(TOGGLE.PLUS)) {
            toToggleButton.setImageResource(R.drawable.btn_plus);
            toToggleButton.setTag(TOGGLE.PLUS);
        }
        else {
            toToggleButton.setImageResource(R.drawable.btn_minus);
            toToggleButton.setTag(TOGGLE.MINUS);
        }

        super.ctx_onRestoreInstanceState(gapToSavedState);
    }

    @Override
    public void showPopKeyPad(final View view, final MotionEvent event){
        if(view.getId() == R.id.between_edit_text_1){
            keyPopup1.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
                @Override
                public void onConfirmed(float value) {
                    int resultIndex = EvUtil.getTextIndex((EditText)view, event, SheetCFTextDateDuplicateActivity.this);
                    ((EditText) view).setSelection(resultIndex);
                }
            }).show();
        }
        else if(view.getId() == R.id.between_edit_text_2){
            keyPopup2.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
                @Override
                public void onConfirmed(float value) {
                    int resultIndex = EvUtil.getTextIndex((EditText)view, event, SheetCFTextDateDuplicateActivity.this);
                    ((EditText) view).setSelection(resultIndex);
                }
            }).show();
        }
    }

    @Override
    public void onActionBarEvent(int cmd) {
        if (mTitle == R.string.dm_conditional_format_between) {
            EditText from = (EditText) findViewById(R.id.between_edit_text_1);
            // Both fields must hold integer text here, or parseInt throws. The watchers keep the
            // button disabled while a field is empty, whitespace, all dots or all dashes.
            EditText to = (EditText) findViewById(R.id.between_edit_text_2);
            ImageButton fromToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_1);
            ImageButton toToggleButton = (ImageButton) findViewById(R.id.plus_minus_toggle_image_button_2);

            String fromTag = (String) fromToggleButton.getTag();
            String toTag = (String) toToggleButton.getTag();

            // The toggle tag applies the sign: MINUS negates the parsed field text, so a field
            // showing "12" gives 12 or -12.
            int value1 = Integer.parseInt(from.getText().toString());
            int value2 = Integer.parseInt(to.getText().toString());
            if (TOGGLE.MINUS.equals(fromTag)) value1 = -value1;
            if (TOGGLE.MINUS.equals(toTag)) value2 = -value2;

            // The pair is ordered so the lower bound comes first. Example: from "30" (plus) and to
            // "12" (minus) give 30 and -12, so the results are -12 and 30.
            mResultValue1 = Math.min(value1, value2);
            mResultValue2 = Math.max(value1, value2);
        } else if (mTitle == R.string.dm_conditional_format_include_text) {
            EditText include = (EditText) findViewById(R.id.include_text);
            mResultStringValue = include.getText().toString();
        }

        // Every panel returns all three values. On non-between panels both numbers are 0, and on
        // the between panel the string holds whatever earlier panel state left, normally "".
        SheetCFData data = new SheetCFData();
        data.setValue1(mResultValue1);
        data.setValue2(mResultValue2);
        data.setTimePeriod(mResultStringValue);

        // The intent is built through the Intent helper class, then returned as the activity
        // result.
        android.content.Intent intent = Intent.createObject();
        Intent.putExtra(intent, "key_sheet_cf_data", data);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Clamps field 1 after each edit, then recomputes the button state from both fields.
     */
    private TextWatcher mTextWatcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() != 0) {
                // val holds the text length, not its number. With mMinNumber at -65565, every
                // length passes this test, so the parse-and-clamp step below runs for any
                // non-empty text.
                int val = mEditText1.getText().toString().length();
                boolean isMin = false;

                if (val >= mMinNumber)
                    isMin = true;
                else if (mMinNumber < 0 && val == mMinNumber - 1)
                    isMin = true;

                if (isMin) {
                    boolean catchVal = false;
                    int getVal = 0;
                    try {
                        // Text that is not an int, such as a lone "-" or "99999999999", throws. It
                        // is replaced by the minimum if it contains "-", otherwise by the maximum,
                        // and a warning is shown.
                        getVal = Integer.valueOf(mEditText1.getText().toString());
                    }catch(NumberFormatException E){
                        catchVal = true;
                        if (mEditText1.getText().toString().contains("-"))
                            mEditText1.setText("" + mMinNumber);
                        else
                            mEditText1.setText("" + mMaxNumber);
                        warning();
                    }
                    // Example: typing "70000" parses to 70000, which is clamped to 65565, written
                    // back with the cursor at the end, and warned about. The setText call re-runs
                    // this watcher, but the new value is in range, so the recursion stops.
                    if (catchVal == false && (getVal < mMinNumber || getVal > mMaxNumber))
                    {
                        getVal = Math.max(getVal, mMinNumber);
                        getVal = Math.min(getVal, mMaxNumber);
                        mEditText1.setText(String.format(Locale.getDefault(),"%d", getVal));
                        mEditText1.setSelection(mEditText1.getText().toString().length());
                        warning();
                    }
                }
            }

            String strNum1 = mEditText1.getText().toString();
            String strNum2 = mEditText2.getText().toString();

            // The button stays disabled while either field is empty, only whitespace, only dots or
            // only dashes; otherwise it is enabled.
            if (strNum1.length() == 0 || strNum1.matches("^\\s*$") || strNum1.matches("^\\.*$") || strNum1.matches("^-*$") || strNum2.length() == 0 || strNum2.matches("^\\s*$") || strNum2.matches("^\\.*$") || strNum2.matches("^-*$")) {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
            } else {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
            }
        }
    };

    /**
     * Mirror of mTextWatcher1 for field 2. The button check still looks at both fields, because
     * either one can make the range unusable.
     */
    private TextWatcher mTextWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.length() != 0) {
                int val = mEditText2.getText().toString().length();
                boolean isMin = false;

                if (val >= mMinNumber)
                    isMin = true;
                else if (mMinNumber < 0 && val == mMinNumber - 1)
                    isMin = true;

                if (isMin) {
                    boolean catchVal = false;
                    int getVal = 0;
                    try {
                        getVal = Integer.valueOf(mEditText2.getText().toString());
                    }catch(NumberFormatException E){
                        catchVal = true;
                        if (mEditText2.getText().toString().contains("-"))
                            mEditText2.setText("" + mMinNumber);
                        else
                            mEditText2.setText("" + mMaxNumber);
                        warning();
                    }
                    if (catchVal == false && (getVal < mMinNumber || getVal > mMaxNumber))
                    {
                        getVal = Math.max(getVal, mMinNumber);
                        getVal = Math.min(getVal, mMaxNumber);
                        mEditText2.setText(String.format(Locale.getDefault(),"%d", getVal));
                        mEditText2.setSelection(mEditText2.getText().toString().length());
                        warning();
                    }
                }
            }
            String strNum1 = mEditText1.getText().toString();
            String strNum2 = mEditText2.getText().toString();
            if (strNum1.length() == 0 || strNum1.matches("^\\s*$") || strNum1.matches("^\\.*$") || strNum1.matches("^-*$") || strNum2.length() == 0 || strNum2.matches("^\\s*$") || strNum2.matches("^\\.*$") || strNum2.matches("^-*$")) {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
            } else {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
            }
        }
    };

    /**
     * Shows the range error with the current bounds filled into the resource's format string. The
     * toast is skipped if the string is null.
     */
    private void warning(){
        String szMsg = Activity.getResources(this).getString(R.string.dm_value_field_err);
        if (szMsg != null)
            ToastManager.INSTANCE.onMessageCenter(this, String.format(szMsg, mMinNumber,mMaxNumber));
    }

    protected boolean onTouchEditText1(View v, final MotionEvent event){
        // Puts the cursor where the finger landed, since consuming the touch stops the field from
        // doing it itself.
        int resultIndex = EvUtil.getTextIndex((EditText) v, event, SheetCFTextDateDuplicateActivity.this);
        ((EditText) v).setSelection(resultIndex);
        // Swaps keypads only when this one is hidden: closes the other keypad, takes its focus,
        // and opens this one.
        if (!keyPopup1.isShowing()) {
            keyPopup2.dismiss();
            mEditText2.clearFocus();
            keyPopup1.show();
            mEditText1.requestFocus();
        }
        // Returning true consumes the touch, so the EditText's own touch handling does not run
        // after this.
        return true;
    }

    protected boolean onTouchEditText2(View v, final MotionEvent event){
        int resultIndex = EvUtil.getTextIndex((EditText) v, event, SheetCFTextDateDuplicateActivity.this);
        ((EditText) v).setSelection(resultIndex);
        if (!keyPopup2.isShowing()) {
            keyPopup1.dismiss();
            mEditText1.clearFocus();
            keyPopup2.show();
            mEditText2.requestFocus();
        }
        return true;
    }

    /**
     * Runs once from the posted Runnable. It opens field 1's keypad with the whole text selected,
     * so the first key replaces it.
     */
    protected void postEditText1(){
        mEditText1.requestFocus();
        keyPopup1.show();
        mEditText1.setSelection(0, mEditText1.length());
    }

    private String getDateOfOccurrenceValue(int index) {
        // Maps the date row index to the period keyword stored in SheetCFData. Index 0 gives
        // "yesterday", 9 gives "nextMonth", and any index outside 0–9 gives "".
        switch(index) {
            case 0:
                return "yesterday";
            case 1:
                return "today";
            case 2:
                return "tomorrow";
            case 3:
                return "last7Days";
            case 4:
                return "lastWeek";
            case 5:
                return "thisWeek";
            case 6:
                return "nextWeek";
            case 7:
                return "lastMonth";
            case 8:
                return "thisMonth";
            case 9:
                return "nextMonth";
            default:
                return "";
        }
    }
}

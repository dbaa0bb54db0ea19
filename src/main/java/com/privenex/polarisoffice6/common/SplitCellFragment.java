/*
 * Lets the user choose how many rows and columns a cell is split into. Two edit fields share one
 * TextWatcher. The watcher clamps each typed value to 1–7 and enables the confirm control only
 * when both fields hold text. On a phone that control is an action bar, created by initView.
 * Otherwise it is the positive button of a dialog set through setBaseDialog. When the action bar
 * event fires, the values are sent back as strings in an intent, either as the activity result or
 * to the host's result handler. setStyleType must be called before initView, because initView
 * applies the style to the fields.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.GUIStyleInfo.StyleType;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.util.Locale;

public class SplitCellFragment extends PLFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener
{
    /**
     * Bounds used both for clamping the typed values and in the range shown by the warning toast.
     */
    static final int MIN_CELLSIZE = 1;
    static final int MAX_CELLSIZE = 7;

    /**
     * Default values that initLayer writes into the fields.
     */
    private int def_Raws = MIN_CELLSIZE;    //최소1*2
    private int def_Cols = 2;
    private PhViewActionBar mActionBar;
    /**
     * Only used when not on a phone; without it, setSplitCellButtonEnable has no button to toggle.
     */
    private AlertDialog mBaseDialog = null;

    private EditText         mEdit_Cols;
    private EditText         mEdit_Rows;

    private StyleType mStyleType = StyleType.eCOMMON;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.split_cell_fragment, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The view is initialised here only on a phone, and only once. In other cases initView
        // must be called by the host, otherwise the edit fields stay null.
        if( Utils.isPhone(getActivity()) == true && mActionBar == null )
        {
            initView();
        }
    }

    @Override
    public void onDestroy()
    {
        // The fields exist only after initLayer has run, so the drawables are unbound only in that
        // case; the root view covers the whole fragment tree.
        if (mEdit_Cols != null)
           Utils.unbindDrawables(mEdit_Cols.getRootView());
        super.onDestroy();
    }

    /**
     * 액션바 이벤트 처리
     * @param key
     */
    @Override
    public void onActionBarEvent(final int key) {
        // The key is not used; any action bar event confirms the current field values.
        String strRows = mEdit_Rows.getText().toString();
        String strCols = mEdit_Cols.getText().toString();
        // An empty field is sent as "0" rather than an empty string; for example, empty rows and
        // columns "3" give rows "0", cols "3".
        if(strRows.length() == 0) {
            strRows = "0";
        }
        if(strCols.length() == 0) {
            strCols = "0";
        }
        // The values are sent as strings, so the receiver must parse them.
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(intent, "rows", strRows);
        citrix.android.content.Intent.putExtra(intent, "cols", strCols);

        if (Utils.isPhone(getActivity())) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // Off the phone, the result goes to the document fragment with request code 25 if one
            // is found, and otherwise to the host activity's dialog result handler.
            DocumentFragment fragment = (DocumentFragment) getActivity().getFragmentManager().findFragmentById(R.id.fragment);
            if (fragment != null)
                fragment.onActivityResult(25, Activity.RESULT_OK, intent);
            else
                ((CommonActivity)getActivity()).onActivityResultByDialog(25, Activity.RESULT_OK, intent);
        }
    }

    /**
     * 레이아웃(버튼, 이미지, 텍스트 ...등) 초기화
     */
    public void initView()
    {
        if( Utils.isPhone(getActivity()) == true )
        {
            // Creating the action bar also makes mActionBar non-null, which stops onStart from
            // calling initView again.
            mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.SPLIT_CELL,mStyleType);
            mActionBar.show();
        }
        initLayer();
        applyStyleType();
    }

    private void initLayer()
    {
        // Each field gets its default text before the watcher is attached, so the defaults do not
        // trigger it; the watcher reads both fields, and mEdit_Rows would still be null when the
        // columns text is set.
        mEdit_Cols = (EditText)citrix.android.view.View.findViewById(getView(),R.id.split_cell_columns_edittext);
        mEdit_Cols.setText(String.format(Locale.getDefault(), "%d", def_Cols));
        mEdit_Cols.addTextChangedListener(splitWatcher);

        mEdit_Rows = (EditText)citrix.android.view.View.findViewById(getView(),R.id.split_cell_rows_edittext);
        mEdit_Rows.setText(String.format(Locale.getDefault(), "%d", def_Raws));
        mEdit_Rows.addTextChangedListener(splitWatcher);

        // Sets the initial state of the confirm control from the two fields.
        if (mEdit_Cols.getText().toString().length() != 0 && mEdit_Rows.getText().toString().length() != 0)
            setSplitCellButtonEnable(true);
        else
            setSplitCellButtonEnable(false);
    }

    /**
     * One watcher serves both fields; the Editable does not say which field changed, so
     * isInputMethodTarget is used to pick the field that has input focus.
     */
    TextWatcher splitWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {

            if (arg0.length() != 0) {
                if (mEdit_Cols.isInputMethodTarget()) {
                    // Example: typing "9" into columns gives 9 > 7, so the field is reset to "7"
                    // and a warning is shown, while "0" becomes "1".
                    int input = Integer.parseInt(arg0.toString());
                    if (input <= 0 || input > MAX_CELLSIZE) {
                        if (input < MIN_CELLSIZE)
                            input = MIN_CELLSIZE;
                        else if (input > MAX_CELLSIZE)
                            input = MAX_CELLSIZE;
                        // Calling setText runs the watcher again, but with a value inside the
                        // range, so it stops after one more pass.
                        mEdit_Cols.setText(String.format(Locale.getDefault(), "%d", input));
                        // Moves the cursor to the end of the replaced text, so typing continues
                        // after it.
                        mEdit_Cols.setSelection(mEdit_Cols.length());
                        warning();
                    }
                }
                if (mEdit_Rows.isInputMethodTarget()) {
                    int input = Integer.parseInt(arg0.toString());
                    if (input <= 0 || input > MAX_CELLSIZE) {
                        if (input < MIN_CELLSIZE)
                            input = MIN_CELLSIZE;
                        else if (input > MAX_CELLSIZE)
                            input = MAX_CELLSIZE;
                        mEdit_Rows.setText(String.format(Locale.getDefault(), "%d", input));
                        mEdit_Rows.setSelection(mEdit_Rows.length());
                        warning();
                    }
                }
            }

            // Runs after every change, including the cleared case, so deleting all text in either
            // field disables confirmation.
            if (mEdit_Cols.getText().toString().length() != 0 && mEdit_Rows.getText().toString().length() != 0)
                setSplitCellButtonEnable(true);
            else
                setSplitCellButtonEnable(false);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        }
    };

    private void warning() {
        // The message is formatted with the minimum and maximum, so it shows the allowed range
        // 1–7.
        String s = getResources().getString(R.string.dm_value_field_err);
        if (s != null) {
            ToastManager.INSTANCE.onMessageCenter(getActivity(), String.format(s, MIN_CELLSIZE, MAX_CELLSIZE));
        }
    }

    public void setBaseDialog(AlertDialog dialog) {
        mBaseDialog = dialog;
    }

    /**
     * Split Cell dialog 에서 사용하기 위해 버튼의 상태 처리
     * @param isEnable
     */
    private void setSplitCellButtonEnable(boolean isEnable) {
        // On a phone the state is sent to the action bar, which needs initView to have created it.
        if (isEnable) {
            if (Utils.isPhone(getActivity()))
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
            else if (mBaseDialog != null) {
                // getButton can return null, for example before the dialog is shown, so the button
                // is checked first.
                if (mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                    mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } else {
            if (Utils.isPhone(getActivity()))
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
            else if (mBaseDialog != null) {
                if (mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
                    mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
    }

    public void setStyleType(StyleType styleType) {
        mStyleType = styleType;
    }

    /**
     * 테마 적용
     */
    protected void applyStyleType() {
        // Needs initLayer to have created both fields; both get the same text-field background for
        // the current style.
        int bg = GUIStyleInfo.getTextfieldBGRes(mStyleType);
        mEdit_Cols.setBackgroundResource(bg);
        mEdit_Rows.setBackgroundResource(bg);
    }
}

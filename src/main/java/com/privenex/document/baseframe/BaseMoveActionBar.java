/*
 * Dialog with one single-line edit text whose positive button is disabled while the text is empty
 * and, when pressed, calls the subclass's clickNextButton and then dismisses. onCreateDialog keeps
 * the soft keyboard visible and removes background dimming. onStart attaches the edit text, wires
 * the button and the text watcher, and then runs the subclass hooks. The edit text is rebuilt only
 * when mDialog changes, so listeners are not stacked when the dialog restarts.
 */
package com.privenex.document.baseframe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.common.toast.ToastManager;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.util.Utils;

public abstract class BaseMoveActionBar extends PhBaseDialog {

    /**
     * Limits for subclasses; FIRST_PAGE_NUMBER has the same value as the lower bound 1 that
     * warning() puts into its message.
     */
    public interface PAGE_MOVE_RESTRICTIONS
    {
        int FIRST_PAGE_NUMBER 		    = 1;
        int EDIT_TEXT_MAX_LENGTH 		= 4;
    }

    private int mHintStringId;
    /**
     * Dialog the current mEditText was attached to; if mDialog differs from it in onStart, the
     * view must be rebuilt.
     */
    private Dialog mViewDialog;

    /**
     * Style for the custom title background in onStart; subclasses can change it before onStart
     * runs.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    protected ExEditText mEditText;
    protected Button mNextButton;
    /** Activity */
    protected Activity mActivity;
    /** Fragment */
    protected DocumentFragment mFragment;

    protected abstract void initEditTextSetting();
    protected abstract int getHintResourceId();
    protected abstract int getTitleId();
    protected abstract int getNextButtonDescriptionStringId();
    protected abstract void applyStyleType();
    protected abstract void clickNextButton();
    protected abstract void setDescription();
    protected void checkValue() {}

    public BaseMoveActionBar( DocumentFragment fragment ) {
        super();

        // Default button labels and title id; when a custom title exists, onStart replaces the
        // shown title text with getTitleId().
        mPositiveId = R.string.cm_btn_done;
        mNegativeId = R.string.cm_btn_cancel;
        mTitleId = R.string.dm_page_move;
        mFragment = fragment;
        // The activity is read once here, so the fragment must already be attached when this
        // dialog is built; warning() depends on it.
        mActivity = mFragment.getActivity();
    }

    @Override
    public void setDialog(PhDialogFactory.DialogType type, Object... params) {
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState ) {
        super.onCreateDialog( savedInstanceState );

        // Shows the keyboard together with the dialog and clears dimming, so the document behind
        // is not darkened.
        mDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
        mDialog.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );

        return mDialog;
    }

    /**
     * Hint string setting
     */
    private void setHint() {

        mHintStringId = getHintResourceId();
        mEditText.setHint( mHintStringId );
    }

    @Override
    public void onStart() {

        // True on the first start, or when the base class has built a new dialog since the last
        // start, because mViewDialog still points at the old one.
        boolean newView = mEditText == null || mViewDialog != mDialog;
        if( newView ) {
            mViewDialog = mDialog;

            // set widget/listener
            mEditText = new ExEditText( getActivity() );
            mEditText.setBackgroundResource( R.drawable.textfield_selector_pdf );
            mEditText.setTextColor( citrix.android.app.Activity.getResources( getActivity() ).getColor( R.color.cm_edit_text_normal ) );

            int inputType = mEditText.getInputType();
            mEditText.setInputType( inputType | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
            mEditText.setSingleLine();

            int start = Utils.dipToPixel( getActivity(), 10 );
            int top = Utils.dipToPixel( getActivity(), 20 );
            mDialog.setView( (View) mEditText, start, top, start, top );
            setHint();
        }

        // get focus of edittext
        mEditText.requestFocus();

        // The positive button is looked up only after super.onStart(), and its click listener is
        // set again on every start.
        super.onStart();

        mNextButton = mDialog.getButton(Dialog.BUTTON_POSITIVE);

        // Replaces the default positive click so the subclass handles the entry before the dialog
        // is dismissed.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick( View v ) {
                clickNextButton();
                if( mDialog != null ) {
                    mDialog.dismiss();
                }
            }
        });

        // Added only together with a new edit text; on later starts the old watcher is still
        // attached, and a second one would run btnStatus and checkValue twice per edit.
        if( newView ) {
            mEditText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    btnStatus();
                    checkValue();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
        }

        if( mCustomTitle != null ) {
            GUIStyleInfo.applyActionBarBackground( mCustomTitle, mStyleType );
            mCustomTitle.setTextColor( Color.WHITE );
            mCustomTitle.setText( getTitleId() );
        }

        // Syncs the button with any text kept from an earlier start; initEditTextSetting runs
        // last, so text it sets goes through the watcher with mNextButton already assigned.
        btnStatus();
        setDescription();
        applyStyleType();
        if( newView )
            initEditTextSetting();
    }

    public boolean hide() {
        if( mDialog != null )
            mDialog.dismiss();

        return true;
    }

    public boolean isShowing() {

        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Enables the positive button only for non-empty text: "" disables it, "3" enables it. Needs
     * mEditText and mNextButton, both of which onStart sets before any call.
     */
    private void btnStatus() {

        if( TextUtils.isEmpty( mEditText.getText().toString() ) )
            mNextButton.setEnabled( false );
        else
            mNextButton.setEnabled( true );
    }

    /**
     * Reapplies the stored hint id so it resolves in the new locale; requires onStart to have
     * created mEditText.
     */
    public void onLocaleChanged(int locale) {

        mEditText.setHint( mHintStringId );
    }

    /**
     * Shows a toast built from dm_value_field_err with the format arguments 1 and numSheets; for
     * example, numSheets 12 gives the arguments 1 and 12.
     */
    protected void warning(int numSheets) {

        String message = citrix.android.app.Activity.getResources(mActivity).getString( R.string.dm_value_field_err );
        message = String.format( message, 1, numSheets );

        ToastManager.INSTANCE.onMessageCenter( citrix.android.app.Activity.getBaseContext(mActivity), message );
    }

}

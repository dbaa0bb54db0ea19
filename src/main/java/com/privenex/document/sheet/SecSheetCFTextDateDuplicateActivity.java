/*
 * Changes the inherited two-field text/date input screen. The Done listener is attached to the
 * second field only when the title is the between string. The first field's text is selected with
 * the keyboard shown, the plus/minus button flips a sign tag, and touches on either field are
 * reported as not consumed.
 */
package com.privenex.document.sheet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetCFTextDateDuplicateActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

public class SecSheetCFTextDateDuplicateActivity extends SheetCFTextDateDuplicateActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		// For any other title, mEditText2 keeps whatever editor-action handling the base class set
		// up.
		if( mTitle == R.string.dm_conditional_format_between ) {
			mEditText2.setOnEditorActionListener( new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Masking with 0xFF compares only the IME action, ignoring flag bits;
					// returning false keeps the default Done behavior.
					if( (actionId & 0xFF) == EditorInfo.IME_ACTION_DONE )
						onActionBarEvent(0);
					return false;
				}
			});	
		}
	}
	
	@Override
	protected void postEditText1() {
		mEditText1.requestFocus();
		// Selecting all of the first field's text lets typing overwrite it; the keyboard appears
		// only when focus was obtained.
		mEditText1.setSelection(0, mEditText1.length());	
		if( mEditText1.isFocused() )
			ImmManager.showDisposableIme(this);
	}
	
	@Override
	public void onClickPlusMinusToggleButton(View v)
	{
		String tag = (String)v.getTag();
		// An empty tag means plus and "-" means minus; a click on "" sets "-" with the minus icon,
		// and the reverse.
		if( tag.equals("") )	{
			((ImageButton)v).setImageResource(R.drawable.btn_minus);
			v.setTag("-");
		} else	{
			((ImageButton)v).setImageResource(R.drawable.btn_plus);
			v.setTag("");
		}
		
		// The keyboard is shown again after the toggle only if either text field still holds
		// focus.
		if( mEditText1.isFocused() || mEditText2.isFocused() )
			 ImmManager.showDisposableIme(this);
    }

	@Override
	protected boolean onTouchEditText1(View v, MotionEvent event) 
	{
		return false;
    }
	
	@Override
	protected boolean onTouchEditText2(View v, MotionEvent event) 
	{
		return false;
    }	
}

/*
 * Changes the inherited single-number input screen in four ways. The keyboard's Done key fires
 * action-bar event 0, and the prefilled number is selected with the soft keyboard shown. The
 * plus/minus button flips a sign tag, and touches on the number field are reported as not
 * consumed.
 */
package com.privenex.document.sheet;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenex.document.sheet.activities.SheetCFOneInputActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

public class SecSheetCFOneInputActivity extends SheetCFOneInputActivity {

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		mEditNumber.setOnEditorActionListener( new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the low byte of actionId holds the IME action, so masking drops flag bits
				// that would otherwise stop Done from matching.
				if( (actionId & 0xFF) == EditorInfo.IME_ACTION_DONE ) {
					onActionBarEvent(0);
				}	
				// Returning false leaves the editor's default Done handling in place after the
				// action-bar event.
				return false;
			}
		});
	}
	
	@Override
	protected void postEditNumber() {
		mEditNumber.requestFocus();
		// Selecting the whole text lets the first keystroke replace it; the keyboard is shown only
		// if requestFocus actually gave the field focus.
		mEditNumber.setSelection(0, mEditNumber.length());
		if( mEditNumber.isFocused() )
			ImmManager.showDisposableIme(this);
	}	
	
	@Override
	public void onClickPlusMinusToggleButton(View v)
	{
		String tag = (String)v.getTag();
		// The tag holds the sign prefix, with "" for plus and "-" for minus. Each click flips it
		// and swaps the icon to match, so "" becomes "-" and shows btn_minus.
		if( tag.equals("") )	{
			((ImageButton)v).setImageResource(R.drawable.btn_minus);
			v.setTag("-");
		} else	{
			((ImageButton)v).setImageResource(R.drawable.btn_plus);
			v.setTag("");
		}
		
		if( mEditNumber.isFocused() )
			 ImmManager.showDisposableIme(this);
    }
	
	@Override
	protected boolean onTouchEditNumber(View v, MotionEvent event) 
	{
		// False reports the touch as not consumed, so the field's normal touch handling still
		// runs.
		return false;
    }	
}

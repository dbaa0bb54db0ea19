/*
 * Shows a print-range dialog where the user picks all pages, the current page or sheet, or a typed
 * page range, and passes the chosen start and end page to a PrintListener. setDialog must run
 * first to supply the title, the document type code and the listener. inflate() then builds the
 * views, labels them for the type through updateLanguage(), and wires the radio, text, focus and
 * touch listeners. The text watchers and input filters keep the range fields within 1..nTotalPages
 * from EvInterface and switch the OK button to match. Pressing OK posts a delayed task that works
 * out the range and calls onStartPrint.
 */
package com.privenex.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.common.toast.ToastManager;
import com.privenex.define.CMModelDefine;
import com.privenex.document.function.print.PrintListener;
import com.privenex.engine.api.APIDef;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.PhImmUtil;

/**
 * A dialog fragment that also handles clicks on its own three radio buttons. Its state is the view
 * fields set by inflate() and the two values passed to setDialog.
 */
public class PhPrintDialog extends PhBaseDialog implements View.OnClickListener, APIDef.UI_EDITOR_EXTENSION_TYPE
{
	private RadioButton mRbAll;
	private RadioButton mRbCurrent;
	private RadioButton mRbPage;
	private EditText mEtPrintStart;
	private EditText mEtPrintEnd;
	private LinearLayout mLlPrintEdit;
	
	/**
	 * The document type code from setDialog. It decides the labels, whether the range fields are
	 * visible, and how OK computes the range.
	 */
	private int			mDocExtType;
	private PrintListener mPrintListener;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// inflate() passes these ids to the builder's positive and negative buttons.
		mPositiveId = R.string.cm_btn_ok;
		mNegativeId = R.string.cm_btn_cancel;
		
		return super.onCreateDialog(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each radio button clears the other two by hand. The clicked button becomes checked
		// through its own click handling.
		switch(v.getId())
		{
			// Picking all pages or the current page empties both fields and enables OK again,
			// because no typed range is needed.
			case R.id.print_all:	
				mRbCurrent.setChecked(false);
				mRbPage.setChecked( false);
				mRbPage.setSelected(false);
				
				mEtPrintStart.setEnabled(true );
				mEtPrintStart.setFocusable(true);
				mEtPrintStart.setFocusableInTouchMode(true);
				
				mEtPrintEnd.setEnabled(true );
				mEtPrintEnd.setFocusable(true);
				mEtPrintEnd.setFocusableInTouchMode(true);
				
				mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
				
				// Clearing the fields fires both watchers with empty text. The page radio was just
				// unchecked, so the start watcher leaves OK enabled.
				mEtPrintStart.setText("");
				mEtPrintEnd.setText("");
				break;
			case R.id.print_current:
				mRbAll.setChecked(false);
				mRbPage.setChecked(false);
				mRbPage.setSelected(false);

				mEtPrintStart.setEnabled(true);
				mEtPrintStart.setFocusable(true);
				mEtPrintStart.setFocusableInTouchMode(true);
				
				mEtPrintEnd.setEnabled(true);
				mEtPrintEnd.setFocusable(true);
				mEtPrintEnd.setFocusableInTouchMode(true);
				
				mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
				
				mEtPrintStart.setText("");
				mEtPrintEnd.setText("");
				break;
			// Custom range moves focus and the keyboard to the start field. OK stays disabled
			// until a start page is typed.
			case R.id.print_page:
				mRbAll.setChecked(false);
				mRbPage.setSelected(true);
				mRbCurrent.setChecked(false);

				mEtPrintStart.setEnabled(true);
				mEtPrintStart.setFocusable(true);
				mEtPrintStart.setFocusableInTouchMode(true);
				mEtPrintStart.requestFocus();
				PhImmUtil.showIme(mEtPrintStart);
				// With exactly one page the end field is not re-enabled here. OK then ends the
				// range at nTotalPages, whatever the end field holds.
				boolean isOneSlide = false;
				if(EvInterface.getInterface().IGetConfig().nTotalPages==1){
					isOneSlide=true;
				}
				if(!isOneSlide){
					mEtPrintEnd.setEnabled(true);
					mEtPrintEnd.setFocusable(true);
					mEtPrintEnd.setFocusableInTouchMode(true);
				}
				if(mEtPrintStart.getText().length() == 0)
					mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks the start field on every change. It rewrites an out-of-range value and sets whether
	 * OK is enabled.
	 */
	private TextWatcher mStartTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String sStart = mEtPrintStart.getText().toString().trim();
			String sEnd = mEtPrintEnd.getText().toString().trim();
			
			// An empty start blocks OK only while the custom-range radio is checked, since the
			// other modes ignore the fields.
			if( sStart.length() == 0 )	
			{
				if(mRbPage.isChecked())
					mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(false);
				else
					mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
			} else {
				// Short-circuiting keeps Integer.valueOf from running on an empty end string.
				// InputValueFilter limits both strings to digits.
				if( Integer.valueOf (sStart).intValue() == 0 ||
					sEnd.length() == 0 ||
					Integer.valueOf (sEnd).intValue() == 0 	||
					Integer.valueOf (sStart).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages ||
					Integer.valueOf (sEnd).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages )
				{
					if( Integer.valueOf (sStart).intValue() == 0 || 
						Integer.valueOf (sStart).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages )
					{
						// Example with 10 pages: "15" is rewritten to "10" and "0" to "1". setText
						// fires this watcher again with the corrected value, which then passes the
						// range check.
						if (Integer.valueOf(sStart).intValue() == 0) {
				              mEtPrintStart.setText("1");
				          } else {
				              mEtPrintStart.setText(String.valueOf(EvInterface.getInterface().IGetConfig().nTotalPages));
				          }

						// Moves the cursor after the rewritten text so further typing appends to
						// it.
						mEtPrintStart.setSelection( mEtPrintStart.getText().length() );
						String str = String.format(getString(R.string.dm_err_page_value), EvInterface.getInterface().IGetConfig().nTotalPages);
						ToastManager.INSTANCE.onMessageCenter(getActivity(), str );						
					} else {
						// The start is valid here, so the end is what failed. A non-empty end that
						// is 0 or past the last page blocks OK, unless the document has a single
						// page. An empty end is allowed because OK then prints only the start
						// page.
						if( sEnd.length() != 0 ) {
							if(EvInterface.getInterface().IGetConfig().nTotalPages==1){
								mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
							} else {
							mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(false);
							}
						} else {
							mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
						}
					}
				} else
					mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Works like the start watcher, but for the end field. An empty end changes nothing and leaves
	 * OK as the start watcher set it.
	 */
	private TextWatcher mEndTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			String sStart	= mEtPrintStart.getText().toString().trim();
			String sEnd 	= mEtPrintEnd.getText().toString().trim();
			
			if( sEnd.length() != 0 ) {
				if( sStart.length() == 0 			||
					Integer.valueOf (sStart).intValue() == 0 	||
					Integer.valueOf (sEnd).intValue() == 0 		||
					Integer.valueOf (sStart).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages ||
					Integer.valueOf (sEnd).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages )
				{
					// Example with 5 pages: an end of "9" becomes "5" and "0" becomes "1", with a
					// toast. Otherwise the start is empty, 0 or past the last page, and OK is
					// disabled.
					if( Integer.valueOf (sEnd).intValue() == 0 || 
						Integer.valueOf (sEnd).intValue() > EvInterface.getInterface().IGetConfig().nTotalPages )
					{
						if (Integer.valueOf(sEnd).intValue() == 0) {
				              mEtPrintEnd.setText("1");
				          } else {
				              mEtPrintEnd.setText(String.valueOf(EvInterface.getInterface().IGetConfig().nTotalPages));
				          }
						mEtPrintEnd.setSelection( mEtPrintEnd.getText().length() );
						String str = String.format(getString(R.string.dm_err_page_value), EvInterface.getInterface().IGetConfig().nTotalPages);
						ToastManager.INSTANCE.onMessageCenter(getActivity(), str);
					} else {
						mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(false);
					}
				}
				else
					mDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setEnabled(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * When a range field gains focus, its cursor moves to the end of its text.
	 */
	private View.OnFocusChangeListener mPrintEditFocusChange = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus)	return;
			
			switch( v.getId() ) {
			
			case R.id.print_start_page:
				Selection.setSelection( mEtPrintStart.getText(), mEtPrintStart.length() ); 
				break;
			case R.id.print_end_page : 
				Selection.setSelection( mEtPrintEnd.getText(), mEtPrintEnd.length() );
				break;
			}
			
		}
	};
	
	/**
	 * Touching either range field switches the choice to custom range. It also disables OK if no
	 * start page has been entered yet.
	 */
	private View.OnTouchListener mPrintEditTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mRbAll.setChecked(false);
			mRbCurrent.setChecked(false);
			mRbPage.setChecked( true );
			if(mEtPrintStart.getText().length() == 0)
				mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

			return false;	// keyboard제어 등의 로직처리
		}
	};
	
	/**
	 * Handles both dialog buttons. Only the positive button computes a range and starts printing.
	 */
	private DialogInterface.OnClickListener mPrintClickListener = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, int whichButton) {
			switch(whichButton)
			{
			case DialogInterface.BUTTON_POSITIVE:
				// The keyboard is hidden first and the range is computed 300 ms later, so printing
				// starts after the keyboard has had time to close.
				PhImmUtil.hideIme(getActivity());
				new Handler().postDelayed(new Runnable() {
					public void run() {
						int startPage = 1;
						int endPage = 1;
						// Start stays 1 for all pages. For the sheet type codes the end comes from
						// ISheetGetPrintTotalPage; for other types it is nTotalPages.
						if(mRbAll.isChecked())
						{
							switch(mDocExtType)
							{
							case 3:
							case 4:
								endPage = EvInterface.getInterface().ISheetGetPrintTotalPage(10);
								break;
							case 17:
								endPage = EvInterface.getInterface().ISheetGetPrintTotalPage(10);
								break;
							default:
								endPage = EvInterface.getInterface().IGetConfig().nTotalPages;
								break;
							}
						}
						else if( mRbCurrent.isChecked() )
						{
							switch(mDocExtType)
							{
							case 3:
							case 4:
								endPage = EvInterface.getInterface().ISheetGetPrintTotalPage(9);
								break;
							case 17:
								endPage = EvInterface.getInterface().ISheetGetPrintTotalPage(9);
								break;
							default:
								startPage = EvInterface.getInterface().IGetConfig().nCurPage;
								endPage = EvInterface.getInterface().IGetConfig().nCurPage;
								break;
							}
						}
						else
						{
							String start = mEtPrintStart.getText().toString().trim();
							String end = mEtPrintEnd.getText().toString().trim();
							
							startPage = Integer.valueOf(start);
							if(EvInterface.getInterface().IGetConfig().nTotalPages > 1)
							{
								if( end.equals("") )
									endPage = Integer.valueOf(start);
								else
									endPage = Integer.valueOf(end);
							}
							else
							{
								endPage = EvInterface.getInterface().IGetConfig().nTotalPages;
							}
						}
						
						// Hands the computed range to the listener that setDialog stored.
						mPrintListener.onStartPrint(startPage, endPage);
					}
				}, 300);	break;
			// Any other button, here the negative one, closes the dialog.
			default:
				dialog.dismiss();break;
			}
		}
	};
	
	/**
	 * Builds the dialog content and returns an AlertDialog. It relies on setDialog having run,
	 * because updateLanguage() reads mDocExtType and the buttons use mTitleId.
	 */
	@Override
	protected AlertDialog inflate()
	{

	    LayoutInflater li = (LayoutInflater)Activity.getSystemService(getActivity(), Context.LAYOUT_INFLATER_SERVICE);
	    View v =li.inflate(R.layout.print_popup, null);

	    mRbAll = (RadioButton) citrix.android.view.View.findViewById(v, R.id.print_all);
	    mRbCurrent = (RadioButton)citrix.android.view.View.findViewById(v,  R.id.print_current);
	    mRbPage = (RadioButton)citrix.android.view.View.findViewById(v, R.id.print_page);
	    mLlPrintEdit = (LinearLayout)citrix.android.view.View.findViewById(v, R.id.print_edit_layout);
	    mEtPrintStart = (EditText)citrix.android.view.View.findViewById(v, R.id.print_start_page);
	    mEtPrintEnd = (EditText)citrix.android.view.View.findViewById(v, R.id.print_end_page);
	    
	    mRbAll.setOnClickListener(this);
	    mRbCurrent.setOnClickListener(this);
	    mRbPage.setOnClickListener(this);
	    
	    // Both fields start out editable. The radio handlers only enable them again.
	    mEtPrintStart.setRawInputType(Configuration.KEYBOARD_QWERTY);
	    mEtPrintStart.setFocusable(true);
	    mEtPrintStart.setEnabled(true);
	    mEtPrintStart.setFocusableInTouchMode(true);
	    
	    mEtPrintEnd.setRawInputType(Configuration.KEYBOARD_QWERTY);
	    mEtPrintEnd.setFocusable(true);
	    mEtPrintEnd.setEnabled(true);
	    mEtPrintEnd.setFocusableInTouchMode(true);

	    mEtPrintStart.addTextChangedListener(mStartTextWatcher);
	    mEtPrintEnd.addTextChangedListener(mEndTextWatcher );

	    // The length cap is one more than the number of digits in the page count, e.g. 12 pages
	    // gives "12".length()+1 = 3. Values above the page count are corrected by the watchers,
	    // not by the filters.
	    int maxLength = String.valueOf(EvInterface.getInterface().IGetConfig().nTotalPages).length() + 1;
        int maxValue = EvInterface.getInterface().IGetConfig(). nTotalPages;
        InputValueFilter inputFilter = new InputValueFilter(getActivity(), maxLength, maxValue);
	    
	    // Both fields share one filter array: the digits-only filter first, then the length cap.
	    mEtPrintStart.setFilters(inputFilter.getFilters());
	    mEtPrintEnd.setFilters(inputFilter.getFilters());

	    mEtPrintStart.setOnFocusChangeListener(mPrintEditFocusChange);
	    mEtPrintEnd.setOnFocusChangeListener(mPrintEditFocusChange);
	    
		mEtPrintStart.setOnTouchListener(mPrintEditTouchListener);
		mEtPrintEnd.setOnTouchListener(mPrintEditTouchListener);
		
		// Labels are set before the initial check, so the dialog opens in all-pages mode.
		updateLanguage();		
		mRbAll.setChecked(true);
		mRbCurrent.setChecked(false);
		mRbPage.setChecked( false );

		// The custom-dialog branch adds its own theme, colors, list-style radio backgrounds,
		// padding and a separate title view. The other branch uses the model's dialog theme with a
		// plain title.
		if( CMModelDefine.B.USE_CUSTOM_DIALOG() == true )
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.CustomAlertDialogStyle )
								.setTitle(mTitleId)
								.setPositiveButton(mPositiveId, mPrintClickListener)
								.setNegativeButton(mNegativeId, mPrintClickListener)
								.setView(v);

			v.setBackgroundResource(R.color.custom_dialog_content_bg_color);
			int btnTextColor = this.getResources().getColor(R.color.custom_dialog_text_color_default);
			int nBackgroundColor = this.getResources().getColor(R.color.custom_dialog_content_bg_color);
			
			mRbAll.setTextColor(btnTextColor);
			mRbCurrent.setTextColor(btnTextColor);
			mRbPage.setTextColor(btnTextColor);
			
			mRbAll.setBackgroundResource(R.drawable.cm_dialog_list_bg_selector);
			mRbCurrent.setBackgroundResource(R.drawable.cm_dialog_list_bg_selector);
			mRbPage.setBackgroundResource(R.drawable.cm_dialog_list_bg_selector);
			int gapPadding = (int)this.getResources().getDimension( R.dimen.pl_button_gap );
			mRbAll.setPadding(gapPadding, 0, gapPadding, 0);
			mRbCurrent.setPadding(gapPadding, 0, gapPadding, 0);
			mRbPage.setPadding(gapPadding, 0, gapPadding, 0);
			
			View divideline1 = citrix.android.view.View.findViewById(v, R.id.divideline1);
			View divideline2 = citrix.android.view.View.findViewById(v, R.id.divideline2);
			// Each divider is coloured only if the layout contains it.
			if(divideline1!=null)	divideline1.setBackgroundColor(nBackgroundColor);
			if(divideline2!=null)	divideline2.setBackgroundColor(nBackgroundColor);				

			View view = (View) li.inflate(R.layout.dialog_custom_title, null);
			mCustomTitle = (TextView)citrix.android.view.View.findViewById(view, R.id.myTitle);
			mCustomTitle.setText(mTitleId);
			builder.setCustomTitle(view);

			return builder.create();
		}
		else
		{
			return new AlertDialog.Builder(getActivity(), CMModelDefine.I.DIALOG_THEME())
					.setTitle(mTitleId)
					.setPositiveButton(mPositiveId, mPrintClickListener)
					.setNegativeButton(mNegativeId, mPrintClickListener)
					.setView(v)
					.create();
		}
	}

	/**
	 * args[0] must be an Integer type code and args[1] a PrintListener. Other types throw
	 * ClassCastException, and fewer arguments throw ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setDialog(PhDialogFactory.DialogType dialogType, Object... args)
	{
		mTitleId = R.string.dm_print_range;
		mDocExtType = (Integer) args[0];
		mPrintListener = (PrintListener) args[1];
	}
	
	/**
	 * Sets the radio labels and range-field visibility from mDocExtType. onLocaleChanged also
	 * calls it to reload the strings.
	 */
	private void updateLanguage()
	{
		switch(mDocExtType)
		{
		case 3:
		case 4:
		case 17:
			mRbAll.setText(R.string.dm_print_all_sheets);
			mRbCurrent.setText(R.string.dm_print_current_sheet);
			// Sheet types hide the range fields, leaving only the all and current choices.
			if(mLlPrintEdit.getVisibility() != View.GONE)	mLlPrintEdit.setVisibility(View.GONE);
			break;
		case 2:
		case 6:
			mRbAll.setText(R.string.dm_print_all_slides);
			mRbCurrent.setText(R.string.dm_print_current_slide);
			mRbPage.setText(R.string.dm_print_custom_range);
			if(mLlPrintEdit.getVisibility() != View.VISIBLE)mLlPrintEdit.setVisibility(View.VISIBLE);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
			// Type codes 20 to 28 skip the dialog. It is dismissed at once, and page 1 to 1 is
			// printed 100 ms later after the keyboard is hidden. This also happens on a locale
			// change.
			PhImmUtil.hideIme(getActivity());
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mPrintListener.onStartPrint(1,1);
				}
			}, 100);
			dismiss();
			
			break;
		// Any unlisted type gets the generic current and custom-range labels, with the range
		// fields shown.
		default:
			mRbCurrent.setText(R.string.dm_print_current);
			mRbPage.setText(R.string.dm_print_custom_range);
			if(mLlPrintEdit.getVisibility() != View.VISIBLE)mLlPrintEdit.setVisibility(View.VISIBLE);
			break;
		}
		
		// Types 2 and 6 keep the "all" label set above, as do the sheet types. Every other type is
		// relabelled as all pages.
		switch(mDocExtType) {
		case 3:
		case 4:
		case 17:
		case 2:
		case 6:
			break;
		default:
			mRbAll.setText(R.string.dm_all_pages);
			break;
		}
	}
	
	/**
	 * Applies the labels again after the base class has handled the locale change.
	 */
	@Override
	protected void onLocaleChanged()
	{
		super.onLocaleChanged();
		
		updateLanguage();
	}
	
	/**
	 * Holds the two input filters shared by the range fields. It shows the page-count toast
	 * whenever either filter changes the input.
	 */
	private class InputValueFilter
	{
        private InputFilter[] filters   = new InputFilter[2];
        private Context m_Context;
        private int m_nMaxLength        = 0;
        private int m_nMaxValue         = 0;

		public InputValueFilter(Context context, int a_nMaxLength, int a_nMaxValue) {

			m_Context = context;
			m_nMaxLength = a_nMaxLength;
			m_nMaxValue = a_nMaxValue;
			// Keeps only the digits of the inserted text, e.g. pasting "1a2" inserts "12" with a
			// toast. Input made only of digits returns null, which accepts it unchanged.
			filters[0] = new InputFilter() {

				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {

					StringBuilder builder = new StringBuilder();
					int nSourceLength = end - start;
					
					if(nSourceLength > 0)
					{
						for ( int nIndex = 0; nIndex < nSourceLength; nIndex++ ) {
				            
				            if ( isValidChar( source.charAt( nIndex ) ) )
				                builder.append( source.charAt( nIndex ) );
				        }
						
						if ( !builder.toString().equals( source.toString() ) ) {
		                    
		                    onToastMessage();
		                    return builder.toString();
		                }
					}
					
					return null;
				}
			};
			
            // Max Length filter
            filters[1] = new InputFilter () 
            {
                @Override
                public CharSequence filter ( CharSequence source, int start, 
                                                             int end, Spanned dest, int dstart, int dend ) {

                    int destLen = dest.length(); 
                    int sourceLen = source.length();
                    
                    // The field's length once the replaced span is removed. The remainder is how
                    // many new characters still fit.
                    int totalLen = destLen - ( dend - dstart ) ;
                    int nRemain_Length = 0;
                    
                    nRemain_Length = m_nMaxLength - totalLen; 
                    
                    if ( nRemain_Length < 0 )
                        return null;
                    
                    // Example with a cap of 3: the field holds "12" and "45" is typed. Only 1
                    // character fits, so "4" is inserted and the toast is shown.
                    if ( nRemain_Length < sourceLen ) {

                    	onToastMessage();
                    	
                        return source.subSequence( 0, nRemain_Length );
                    }
                    
                    return null;
                }
            };
		}
		
		public InputFilter[] getFilters() {
			
			return filters;
		}
		
		/**
		 * The message names m_nMaxValue, the page count, in the page-value error string.
		 */
		private void onToastMessage() {
			
			String str = String.format(citrix.android.content.Context.getString(m_Context, R.string.dm_err_page_value), m_nMaxValue);
			ToastManager.INSTANCE.onMessageCenter(m_Context, str);
		}
		
		/**
		 * Accepts only ASCII digits, so signs, spaces and other characters are dropped.
		 */
		private boolean isValidChar ( char p_Input ) {
			
			if( p_Input >= '0' && p_Input <= '9' )
			{
				return true;
			}
			
			return false;
		}
	}
}

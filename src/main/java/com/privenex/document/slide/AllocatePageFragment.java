/*
 * Shows a page range picker with start and last page fields, checks each edit against the
 * document's page count, and returns the chosen range. The page count comes from the engine
 * through getLastpage. On phones, onStart calls initView, which reads the default range from the
 * activity intent, adds the action bar and calls initLayer to bind the fields, watchers and
 * on-screen keypad. The splitWatcher and the keypad listener both edit the same two fields and
 * share the isDel flag. onActionBarEvent ends the activity with the range, while
 * onActionForDialogEvent passes it straight to the DocumentFragment hosted in R.id.fragment.
 */
package com.privenex.document.slide;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import citrix.android.content.Intent;

import com.privenex.base.baseframe.EvBaseE;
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
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.util.Locale;

/**
 * Phone screens use it full-screen with an action bar, and dialogs drive it through setBaseDialog
 * and onActionForDialogEvent.
 */
public class AllocatePageFragment extends PLFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener
{
	protected PhViewActionBar mActionBar;

	private EditText mEdit_Start, mEdit_Last;
	/**
	 * The pre-filled last page; initView resets it from the intent or the engine.
	 */
	private int mDefaultLastPage = 1;
	/**
	 * The pre-filled start page, also used as the lower bound when the watcher clamps the last
	 * page.
	 */
	private int mDefaultStartPage = 1;
	/**
	 * Set by the delete key so the same click skips the digit insert; it is cleared on the next
	 * click that doesn't delete.
	 */
	private boolean isDel = false;
	/**
	 * Optional host dialog whose positive button follows whether both fields have text; while it
	 * is null, the enable calls do nothing.
	 */
	private AlertDialog mBaseDialog = null;
	private GUIStyleInfo.StyleType mStyle = GUIStyleInfo.StyleType.eSlide;
	/**
	 * Must be set before initLayer runs, since initLayer reads it to choose between the on-screen
	 * keypad and the system one.
	 */
	private boolean mIsUseCustomKeypad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.slideshow_page_fragment, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Runs again when the start field found in the current view differs from the stored one,
		// so a recreated view gets its listeners rebound.
		if(Utils.isPhone(getActivity()) == true && (mEdit_Start == null || mEdit_Start != citrix.android.view.View.findViewById(getView(), R.id.split_cell_columns_edittext)))
			initView();
	}

	public void initView()
	{
		// -1 marks a missing extra; a missing start falls back to page 1.
		mDefaultStartPage = Intent.getIntExtra(getActivity().getIntent(), "START_PAGE", -1);
		if(mDefaultStartPage == -1)
			mDefaultStartPage = 1;

		mDefaultLastPage = Intent.getIntExtra(getActivity().getIntent(), "LAST_PAGE", -1);
		// A missing last page falls back to the document's total page count.
		if(mDefaultLastPage == -1)
			mDefaultLastPage = EvInterface.getInterface().IGetConfig().nTotalPages;

		if (Utils.isPhone(getActivity()))
		{
			mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.ALLOCATE_PAGE, mStyle);
			mActionBar.show();

			if (CMModelDefine.B.USE_ANDROID_KEYPAD() == false   )
				mIsUseCustomKeypad = true;
		}

		// Comes last because it reads mIsUseCustomKeypad, which is set just above.
		initLayer();
	}

	@Override
	public void onDestroy()
	{
		if (mEdit_Start != null)
			Utils.unbindDrawables(mEdit_Start.getRootView());
		super.onDestroy();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// ActionBar Item들에 대한 이벤트 처리 함수를 정의한다.
	///////////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		 public void onActionBarEvent(int nID)
		{
			// An empty or non-numeric start field is rejected with a warning. An empty or
			// non-numeric last field leaves its value at 0.
			int nStartPage = 0;
			int nLastPage = 0;

			try
			{
				nStartPage = Integer.parseInt(mEdit_Start.getText().toString());
			} catch(NumberFormatException e)
			{
				warning();
				return;
			}

			try
			{
				// An unparsable last page stays 0, so any valid start is greater and the range is
				// rejected below; for example start "3" with an empty last field either shows
				// warning3 or rewrites the start field to "0".
				nLastPage = Integer.parseInt(mEdit_Last.getText().toString());
			} catch(NumberFormatException e){}

			// For start 5 and last 3, the precheck option shows a warning; otherwise the start
			// field is set to "3" and the user must confirm again.
			if( nStartPage > nLastPage)
			{
				if (B2BConfig.USE_CustomRangePrecheck())
					warning3();
				else
					mEdit_Start.setText( ""+ nLastPage);
				return;
			}

			android.content.Intent intent = Intent.createObject();
			Intent.putExtra(intent,"START_PAGE_NUM", nStartPage);
			Intent.putExtra(intent,"LAST_PAGE_NUM", nLastPage);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}

		/**
		 * Unlike onActionBarEvent, an unparsable start also stays 0 here instead of warning, so
		 * two empty fields pass the check with 0 and 0.
		 */
		public void onActionForDialogEvent()
		{
		int nStartPage = 0;
		int nLastPage = 0;

			try
			{
				nStartPage = Integer.parseInt(mEdit_Start.getText().toString());
			} catch(NumberFormatException e){}

			try
			{
				nLastPage = Integer.parseInt(mEdit_Last.getText().toString());
			} catch(NumberFormatException e){}

			if( nStartPage > nLastPage)
			{
				if (B2BConfig.USE_CustomRangePrecheck())
					warning3();
				else
					mEdit_Start.setText( ""+ nLastPage);

				return;
			}

			// The activity stays open, and the range goes straight to the hosting
			// DocumentFragment's onActivityResult.
			android.content.Intent intent = Intent.createObject();
			Intent.putExtra(intent,"START_PAGE_NUM", nStartPage);
			Intent.putExtra(intent,"LAST_PAGE_NUM", nLastPage);
			((DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment)).onActivityResult(66, Activity.RESULT_OK, intent);
		}

		private void initLayer()
		{
			// The keypad row stays visible only when the custom keypad is in use, or is left alone
			// if the layout has none.
			LinearLayout layout = (LinearLayout) citrix.android.view.View.findViewById(getView(), R.id.keypadlayout);
			if (mIsUseCustomKeypad || layout == null)
			{
			}
			else
			{
				layout.setVisibility(LinearLayout.GONE);
			}

			mEdit_Start = (EditText) citrix.android.view.View.findViewById(getView(), R.id.split_cell_columns_edittext);
			// Leaves before mEdit_Last is looked up, so it stays null on this path.
			if (mEdit_Start == null)
			{
				return;
			}
			if(mIsUseCustomKeypad)
			{
				// Consumes the touch, so the field's own touch handling doesn't run; focus and the
				// cursor position, worked out from the touch point, are set here instead.
				mEdit_Start.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						v.requestFocus();
						EditText editText = (EditText)v;
						editText.setSelection(EvUtil.getTextIndex(editText, event, getActivity()));
						return true;
					}
				});
			}
			// Filled before the watcher is attached, so the defaults are not range-checked or
			// warned about.
			mEdit_Start.setText(String.format(Locale.getDefault(), "%d", mDefaultStartPage));
			mEdit_Start.addTextChangedListener(splitWatcher);

			mEdit_Last = (EditText) citrix.android.view.View.findViewById(getView(), R.id.split_cell_rows_edittext);
			if(mIsUseCustomKeypad)
			{
				mEdit_Last.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						v.requestFocus();
						EditText editText = (EditText)v;
						editText.setSelection(EvUtil.getTextIndex(editText, event, getActivity()));
						return true;
					}
				});
			}
			mEdit_Last.setText(String.format(Locale.getDefault(), "%d", mDefaultLastPage));
			mEdit_Last.addTextChangedListener(splitWatcher);

			// Sets the dialog button for the starting values, since no watcher callback has fired
			// yet.
			if (mEdit_Start.getText().toString().length() != 0 && mEdit_Last.getText().toString().length() != 0)
				setAllocatePageButtonEnable(true);
			else
				setAllocatePageButtonEnable(false);

			// Every digit and delete key shares one listener that edits whichever field is
			// focused.
			citrix.android.view.View.findViewById(getView(), R.id.key0).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key1).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key2).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key3).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key4).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key5).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key6).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key7).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key8).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.key9).setOnClickListener(mClickListener);
			citrix.android.view.View.findViewById(getView(), R.id.button_del).setOnClickListener(mClickListener);
		}

		private void warning()
		{
			// The message is formatted with 1 and the total page count as its two numbers.
			String msg = getResources().getString(R.string.dm_value_field_err);
			if(msg != null)
				ToastManager.INSTANCE.onMessageCenter(getActivity(), String.format( msg, 1,  getLastpage()));
		}

		private void warning2()
		{
			ToastManager.INSTANCE.onMessageCenter(getActivity(), R.string.dm_value_slidshowpage_field_err);
		}

		private void warning3()
		{
			ToastManager.INSTANCE.onMessageCenter(getActivity(), R.string.dm_value_slidshowpage_field_err2);
		}

		/**
		 * Asks the engine on each call, so it reflects the current page count.
		 */
		private int getLastpage()
		{
			return  EvInterface.getInterface().IGetConfig().nTotalPages;
		}

		private void setAllocatePageButtonEnable (boolean isEnabled) {
			if(isEnabled) {
				if (mBaseDialog != null && mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
					mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
			} else {
				if (mBaseDialog != null && mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null)
					mBaseDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
			}
		}

		public void setStyleType (GUIStyleInfo.StyleType type) {
			mStyle = type;
		}

		public void setBaseDialog (AlertDialog dialog){
			mBaseDialog = dialog;
		}

		/**
		 * Builds the new text for the focused field: a digit key selects one character to add, and
		 * delete removes text in place.
		 */
		private View.OnClickListener mClickListener = new View.OnClickListener()
		{
			// Hold the current start and last texts; they are read fresh at the top of each click.
			String Columns=null;
			String Rows=null;

			@Override
			public void onClick(View v)
			{

				Columns= mEdit_Start.getText().toString();
				Rows= mEdit_Last.getText().toString();

				switch (v.getId())
				{

				// Only the focused field's variable is replaced with the digit; the insert step
				// below adds it.
				case R.id.key0:
					if(mEdit_Start.isFocused())
						Columns="0";
					else
						Rows="0";
					break;
				case R.id.key1:
					if(mEdit_Start.isFocused())
						Columns="1";
					else
						Rows="1";
					break;
				case R.id.key2:
					if(mEdit_Start.isFocused())
						Columns="2";
					else
						Rows="2";
					break;
				case R.id.key3:
					if(mEdit_Start.isFocused())
						Columns="3";
					else
						Rows="3";
					break;
				case R.id.key4:
					if(mEdit_Start.isFocused())
						Columns="4";
					else
						Rows="4";
					break;
				case R.id.key5:
					if(mEdit_Start.isFocused())
						Columns="5";
					else
						Rows="5";
					break;
				case R.id.key6:
					if(mEdit_Start.isFocused())
						Columns="6";
					else
						Rows="6";
					break;
				case R.id.key7:
					if(mEdit_Start.isFocused())
						Columns="7";
					else
						Rows="7";
					break;
				case R.id.key8:
					if(mEdit_Start.isFocused())
						Columns="8";
					else
						Rows="8";
					break;
				case R.id.key9:
					if(mEdit_Start.isFocused())
						Columns="9";
					else
						Rows="9";
					break;
				case R.id.button_del:
					if(mEdit_Start.isFocused())
					{
						// If the whole text is selected, delete clears the variable and the
						// field, and isDel then skips the insert.
						if(mEdit_Start.getSelectionStart() == 0 && mEdit_Start.getSelectionEnd() == mEdit_Start.getText().toString().length()) {
							Columns= "";
							mEdit_Start.setText(Columns);
						} else {
							// Deletes the character just before the cursor; with "123" and the
							// cursor at 2, temp is "3", the head is "1", the field becomes "13"
							// and the cursor moves back to 1.
							if( Columns.length() > 0 && mEdit_Start.getSelectionStart() > 0 )
							{
								String temp  = Columns.substring(mEdit_Start.getSelectionStart(),mEdit_Start.getText().toString().length());
								Columns =  Columns.substring( 0, mEdit_Start.getSelectionStart() -1);
								Columns += temp;
								int pos = mEdit_Start.getSelectionEnd();
								mEdit_Start.setText(Columns);
								if( pos > 0 )
								{
									int selection = mEdit_Start.getSelectionEnd();
									if(selection == 1)
										mEdit_Start.setSelection(selection);
									else
										mEdit_Start.setSelection(pos-1);
								}
							}
						}
					}
					else
					{
						if(mEdit_Last.getSelectionStart() == 0 && mEdit_Last.getSelectionEnd() == mEdit_Last.getText().toString().length()) {
							Rows= "";
							mEdit_Last.setText(Rows);
						} else {
							if( Rows.length() > 0 && mEdit_Last.getSelectionStart() > 0 )
							{
								String temp  = Rows.substring(mEdit_Last.getSelectionStart(),mEdit_Last.getText().toString().length());

								Rows =  Rows.substring( 0, mEdit_Last.getSelectionStart() -1);
								Rows += temp;

								int pos = mEdit_Last.getSelectionEnd();
								mEdit_Last.setText(Rows);
								if( pos > 0 )
								{
									int selection = mEdit_Last.getSelectionEnd();
									if(selection == 1)
										mEdit_Last.setSelection(selection);
									else
										mEdit_Last.setSelection(pos-1);
								}
							}
						}
					}
					// Set for both fields, so the insert block below is skipped for this click.
					isDel = true;
					break;
				}

				if(!isDel)
				{
					// Picks the field by input-method target rather than focus, which is what the
					// digit choice above used.
					if(mEdit_Start.isInputMethodTarget())
					{
						// A field holding just "0" gets the digit in front; pressing 5 turns "0"
						// into "50".
						if(mEdit_Start.getText().toString().equals("0"))
							mEdit_Start.getText().insert(0, Columns);
						else
						{
							// A selected range is dropped first, so with "12" selected, pressing 4
							// leaves "4"; otherwise the digit is added at the end and the cursor
							// moves after it.
							if(mEdit_Start.getSelectionStart()!= mEdit_Start.getSelectionEnd())
								mEdit_Start.setText("");
							mEdit_Start.getText().insert(mEdit_Start.length(), Columns);
							mEdit_Start.setSelection(mEdit_Start.length());
						}

					}
					else
					{
						if(mEdit_Last.getText().toString().equals("0"))
							mEdit_Last.getText().insert(0, Rows);
						else
						{
							if(mEdit_Last.getSelectionStart()!= mEdit_Last.getSelectionEnd())
								mEdit_Last.setText("");
							mEdit_Last.getText().insert(mEdit_Last.length(), Rows);
							mEdit_Last.setSelection(mEdit_Last.length());
						}
					}
				}
				else
					isDel =false;
			}
		};

		// Keeps the entered page numbers within 1..total pages
		TextWatcher splitWatcher = new TextWatcher()
		{

			// The changed text is checked against whichever field is the input-method target;
			// setText calls here fire this watcher again, and the rewritten value then passes.
			@Override
			public void afterTextChanged(Editable s)
			{
				if(s.length()!=0)
				{
					if(mEdit_Start.isInputMethodTarget())
					{
						int num;
						try
						{
							num =Integer.parseInt(s.toString());
						} catch(NumberFormatException e)
						{
							// Text too long to parse is treated as far past the last page.
							num = Integer.MAX_VALUE;
						}
						// A start outside 1..total resets it to 1. A number too large to parse
						// counts as out of range.
						if( num <= 0 || num > getLastpage() )
						{
							mEdit_Start.setText(String.format(Locale.getDefault(), "%d",1));
							mEdit_Start.setSelection( mEdit_Start.length());
							warning();
						}
					}

					if(mEdit_Last.isInputMethodTarget())
					{
						int num;
						try
						{
							num =Integer.parseInt(s.toString());
						} catch(NumberFormatException e)
						{
							num = Integer.MAX_VALUE;
						}
						if( num <= 0 || num > getLastpage() )
						{
							// Clamps between the default start and the total; with start 3 and 12
							// pages, 0 becomes 3 and an unparsable number becomes 12.
							num = Math.max(num, mDefaultStartPage);
							num = Math.min(num, getLastpage());

							mEdit_Last.setText(String.format(Locale.getDefault(), "%d",num));
							mEdit_Last.setSelection( mEdit_Last.length());
							warning();
						}
					}
				}
				// Keeps the host dialog's positive button enabled only while neither field is
				// empty.
				if (mEdit_Start.getText().toString().length() != 0 && mEdit_Last.getText().toString().length() != 0)
					setAllocatePageButtonEnable(true);
				else
					setAllocatePageButtonEnable(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		};
}

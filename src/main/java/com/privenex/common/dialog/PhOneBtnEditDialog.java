/*
 * Maps editing and sheet error events to one-button OK dialogs. setDialog sets the OK label, picks
 * an inner dialog by DialogEditType and passes it the raw arguments, and each inner class fills
 * the inherited title, message and listener fields. Some messages are worked out from the
 * arguments, such as a string id read from a Bundle or a replacement count. Others are fixed
 * resource ids set in constructors.
 */
package com.privenex.common.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import citrix.android.app.Activity;

import com.privenex.polarisoffice6.R;

public class PhOneBtnEditDialog extends PhBaseDialog
{
	@Override
	public void setDialog(PhDialogFactory.DialogType viewType,
			Object... arg)
	{
		// All edit types share the OK button, so it is set before the switch.
		mPositiveId = R.string.cm_btn_ok;
		switch((DialogEditType)viewType)
		{
			case SEARCH_RESULT:
				mDialogable = new SearchResultDialog();
				break;
			case REPLACE_RESULT:
				mDialogable = new ReplaceResultDialog();
				break;
			case EDIT_PROTECT:
				mDialogable = new EditProtextDialog();
				break;
			case MODIFY_SHEET_TAP:
				mDialogable = new ModfiySheetTapDialog();
				break;
			case SHEET_INSERT_CELL_ERR:
				mDialogable = new SheetInsertCellErrDialog();
				break;
			case SHEET_INSERT_STOCK_ERR:
				// This constructor needs the error code at once, so it is parsed from the first
				// argument's string form: the Integer -3 becomes "-3" and then -3, while a
				// non-numeric value throws NumberFormatException. setParam still receives the same
				// array.
				mDialogable = new SheetInsertStockErrDialog(Integer.parseInt(arg[0].toString()));
				break;
			case SHEET_RESIZE_TABLE_ERR:
				mDialogable = new SheetResizeTableErrDialog();
				break;
			case SHEET_DELETE_ROW_ERR:
				mDialogable = new SheetDeleteRowErrDialog();
				break;
		}
		mDialogable.setParam(arg);
	}
	
	private class SearchResultDialog extends abstractDialog 
	{
		private Bundle mBundle;
		private String mSearchContent;
		
		@Override
		public void setParam(Object... args)
		{
			// Positional: Bundle, key, click listener, cancel listener, key listener.
			mBundle = (Bundle)args[0];
			mSearchContent = (String)args[1];
			mClickListener = (DialogInterface.OnClickListener)args[2];
			mCancelListener = (PhBaseDialog.DialogCancelListener)args[3];
			mKeyListener = (DialogInterface.OnKeyListener)args[4];
			setMessage();
		}
		
		private void setMessage()
		{
			// Reads an int string resource id from the Bundle under the given key, so the text is
			// resolved once, during setParam, in the current locale.
			mStrMsg = Activity.getResources(getActivity()).getString( mBundle.getInt( mSearchContent ) );
		}
	}
	
	private class ReplaceResultDialog extends abstractDialog 
	{
		private int mTotalCnt;

		@Override
		public void setParam(Object...args)
		{			
			mTotalCnt = (Integer)args[0];
			mClickListener = (DialogInterface.OnClickListener)args[1];
			mCancelListener = (PhBaseDialog.DialogCancelListener)args[3];
			mKeyListener = (DialogInterface.OnKeyListener)args[4];
			setMessage();
		}
		
		private void setMessage()
		{
			// A count of 100 or more shows the limit message without a number; below that the
			// count is formatted into the result string, so 7 gives the result with 7.
			if( mTotalCnt >= 100 )
				mStrMsg = Activity.getString( getActivity(), R.string.dm_replaceall_limit );
			else
				mStrMsg = String.format( Activity.getString( getActivity(), R.string.dm_result_allreplace), mTotalCnt );
		}
	}
	
	private class EditProtextDialog extends abstractDialog 
	{
		public EditProtextDialog()
		{
			super();
			mMessageId = R.string.dm_document_edit_protect;
		}
	}
	
	private class ModfiySheetTapDialog extends abstractDialog 
	{
		private int cnt;
		
		@Override
		public void setParam(Object...args)
		{			
			// Positional: count, click listener, cancel listener.
			cnt = (Integer)args[0];
			mClickListener = (DialogInterface.OnClickListener)args[1];
			mCancelListener = (PhBaseDialog.DialogCancelListener)args[2];
			mTitleId = R.string.sheet_change_tap_name;
			setMessage();
		}
		
		private void setMessage()
		{
			// A count of 0 asks for a name; any other value, negatives included, reports that the
			// name exists.
			if(cnt == 0)
				mMessageId = R.string.sheet_input_tap_name;
			else
				mMessageId = R.string.sheet_exist_tap_name;
		}
	}
	
	private class SheetInsertCellErrDialog extends abstractDialog 
	{
		public SheetInsertCellErrDialog()
		{
			super();
			mTitleId = R.string.dm_insert_cells;
			mMessageId = R.string.dm_cannot_insert_cell_including_filter;
		}
	}

	private class SheetInsertStockErrDialog extends abstractDialog
	{
		public SheetInsertStockErrDialog(int errType)
		{
			super();
			mTitleId = R.string.stock_chart;
			// Only -2, -3, -4 and -5 choose a message here; any other code sets only the title.
			switch( errType )
			{
				case -3:
					mMessageId = R.string.string_toast_error_mhle_stock_chart;
					break;
				
				case -5:
					mMessageId = R.string.string_toast_error_vmhle_stock_chart;
					break;
							
				case -2:
					mMessageId = R.string.string_toast_error_hle_stock_chart;
					break;
					
				case -4:
					mMessageId = R.string.string_toast_error_vhle_stock_chart;
					break;
			}			
		}
	}
		
	private class SheetResizeTableErrDialog extends abstractDialog 
	{
		public SheetResizeTableErrDialog()
		{
			super();
			mTitleId = R.string.sheet_more_popup_resize_table;
			mMessageId = R.string.sheet_resize_table_error;
		}
	}
	
	private class SheetDeleteRowErrDialog extends abstractDialog 
	{
		public SheetDeleteRowErrDialog()
		{
			super();
			mTitleId = R.string.dm_delete_cells;
			mMessageId = R.string.sheet_cant_delete_cell_empty_table;
		}
	}
}

/*
 * Provides two InputFilters for a sheet name field. The first drops characters that sheet names
 * cannot hold, rejects emoji and cuts input at a line break. The second caps the name at 31
 * characters. Only the first filter shows a toast, and only when it removes forbidden characters.
 * Callers attach the array from getFilters to an edit field.
 */
package com.privenex.document.sheet.functions;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class SheetNameFilter {
	
	private Context mContext;
	private InputFilter[] filters;
	private static final int INPUT_FILTER_LENGTH = 2;
	private static final int ERROR_INVALID_CHAR = 0;
	private static final int ERROR_LENGTH = 1;
	private static int MAX_SHEET_NAME_LENGTH = 31;

	public SheetNameFilter(Context context) {
		
		mContext = context;
		// set input filter
		
	    filters = new InputFilter[INPUT_FILTER_LENGTH];
	    
	    filters[0] = new InputFilter() {
	    	public CharSequence filter(CharSequence source, int start, int end
					 		          ,Spanned dest, int dstart, int dend) {                      
	    		// Room left after the edit: 31 minus the text that survives outside the replaced
	    		// span. With 29 characters present and nothing replaced, nKeep is 2, so typing abc
	    		// keeps ab.
	    		int nKeep = MAX_SHEET_NAME_LENGTH  - (dest.length() - (dend - dstart));
	    		if(nKeep  < 0){
	    			return null;
	    		} else if (source.length()==0){
	    			return source; 
	    		}
	    		
	    		//check emoji characters
	    		for(int i = start; i < end; i++) {
	    			// A single emoji character anywhere discards the whole inserted text.
	    			if (Utils.isEmojiChar(Character.UnicodeBlock.of(source.charAt(i)))) {
	    				return "";
	    			}
	    		}
	    		
	            int keep = end - start;
	                    
	            if(keep > 0) {
	            	
                    StringBuilder sb = new StringBuilder();

                    for(int j = 0; j < keep; j++) {
                    	// Forbidden characters are skipped. Copying stops once nKeep valid
                    	// characters are collected or at the first line break, and neither of
                    	// those two cases shows a toast.
                    	if(isValid(source.charAt(start + j)) && !isCarriageReturn(source.charAt(start + j))){
                            if(sb.length() >= nKeep){
                    			return sb.toString();
                    		}
                            sb.append(source.charAt(start + j));
                    	}
                            
                    	if(isCarriageReturn(source.charAt(start + j))){
                    		return sb.toString();
                    	}
                    }
                	// Reaching here, any difference comes from dropped forbidden characters, so
                	// the toast fires; returning null below keeps the source as typed.
                	if (!sb.toString().equals(source.subSequence(start, end).toString())) {
                		onToastMessage(ERROR_INVALID_CHAR);
                		return sb.toString();
                	}
                }	                    
                return null;            
            }
        };
          
        // Android runs filters in array order, so this applies after the first filter as a second
        // cap at the same 31 characters.
        filters[1] = new InputFilter.LengthFilter(MAX_SHEET_NAME_LENGTH);
	} 
	
	private void onToastMessage(int nErrorType) {
		String strToastMsg = null;
		switch (nErrorType){
		case ERROR_INVALID_CHAR:
			strToastMsg = citrix.android.content.Context.getResources(mContext).getString(R.string.err_special_character_name);
			break;
		case ERROR_LENGTH:
			strToastMsg = String.format(citrix.android.content.Context.getResources(mContext).getString(R.string.fm_err_invalid_filelength), MAX_SHEET_NAME_LENGTH);
			break;

		default :
			CMLog.w("","Invalid Error Type : " + nErrorType);
			strToastMsg = citrix.android.content.Context.getResources(mContext).getString(R.string.filemanager_file_fine_name_error);
			break;
		}
		
		ToastManager.INSTANCE.onMessageCenter(mContext, strToastMsg);
	}
	
	public InputFilter[] getFilters() {
		return filters;
	}
	
	private boolean isCarriageReturn(char c) {
		if (c == '\n' || c == '\r'){
			return true;
		}
		return false;
	}

	/**
	 * Rejects the eleven characters listed; every other character passes, including spaces.
	 */
	private boolean isValid(char c){
		switch (c) {
		case '[':
		case ']':
		case '*':
		case '?':
		case ':':
		case '/':
		case '\\':
		case '"':
		case '<':
		case '|':
		case '>':
			return false;
		}
		return true;
	}
	
}

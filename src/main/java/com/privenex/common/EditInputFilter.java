/*
 * Builds a single input filter for a file name field. It removes characters rejected by
 * Utils.getFilterString and caps the text at a character count, showing a toast when an insertion
 * is cut. The cap starts at FMDefine.MAX_FILENAME_LENGTH, and setMaxLength changes it for later
 * edits. The stored context is used only for that toast.
 */
package com.privenex.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.privenex.common.toast.ToastManager;
import com.privenex.define.FMDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * TextEdit에서 사용했던 InputFilter를 구성해주는 STructure.
 */
public class EditInputFilter
{
    private InputFilter[] filters;
    private int m_nMaxLength;
    private Context mContext;

    public EditInputFilter(Context cxt)
    {
        mContext = cxt;
        filters = new InputFilter[1];
        m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

        filters[0] = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // Deletions arrive as an empty source and pass through untouched.
                if(source.length() == 0)
                {
                    return source;
                }
                // 특수문자가 걸러진 경우 걸러진 문자열로 대체
                String strFilteredString = Utils.getFilterString(source, start, end);
                // Any removed special character replaces the whole insertion before the length
                // check for this edit.
                CharSequence strResult = source;
                if( !source.toString().equals(strFilteredString) )
                    strResult = strFilteredString;
                
                // Gives the characters still free after the untouched part of dest. E.g. with
                // limit 5 and dest "abcd", inserting "xyz" at the end gives 5 - 4 = 1, so "x" is
                // kept and a toast shows.
                int maxLength = m_nMaxLength - (dest.length() - (dend - dstart));
        
                if( maxLength < 0 )
                    return "";
        
                if( strResult.length() > maxLength )
                {
                    ToastManager.INSTANCE.onMessage(mContext, String.format(citrix.android.content.Context.getResources(mContext).getString(R.string.dm_edittext_maxlength), m_nMaxLength));
                    return strResult.subSequence(0, maxLength);
                }
        
                // Null keeps the original insertion when nothing was filtered or cut; otherwise
                // the filtered text replaces it.
                return strResult == source ? null : strResult;
            }
        };

    }

    public InputFilter[] getFilters()
    {
        return filters;
    }
    
    public void setMaxLength(int maxLength)
    {
        m_nMaxLength = maxLength;
    }
}

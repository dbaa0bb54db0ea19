/*
 * Builds the input filters for a file name field so the text stays within a UTF-8 byte budget.
 * filters[0] trims or rejects an insertion and shows a toast when it is cut, and filters[1] comes
 * from Utils.getEmojiFilter. The budget starts at FMDefine.MAX_FILENAME_LENGTH, and setMaxLength
 * changes it for later edits.
 */
package com.privenex.common;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.privenex.base.CMLog;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.FMDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

import java.nio.charset.StandardCharsets;

/**
 * TextEdit에서 사용했던 InputFilter를 구성해주는 STructure.
 */
public class EditInputByteFilter
{
    private InputFilter[] filters;
    private int m_nMaxLength;

    public EditInputByteFilter(final Context context)
    {
        filters = new InputFilter[2];
        m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;

        filters[0] = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                String strSet = dest.subSequence(0, dstart).toString() + source.subSequence(start, end);
                String strNext = strSet + dest.subSequence(dend, dest.length());
                // Gives the characters this insertion may add: the byte budget of the whole
                // resulting text minus the characters kept from dest. E.g. with limit 10 and an
                // empty field, inserting "가나다라" (4 chars, 12 bytes) gives 10 - (12 - 4) = 2, so
                // only "가나" is kept.
                int maxLength = calculateMaxLength(strNext) - (dest.length() - (dend - dstart));

                // An empty string rejects the whole insertion; null below keeps it unchanged.
                if( maxLength <= 0 )
                    return "";

                if( maxLength >= end - start )
                    return null;

                // 입력되면서 문자가 잘리는 부분 Text를 반환
                ToastManager.INSTANCE.onMessage(context, String.format(citrix.android.content.Context.getResources(context).getString(R.string.dm_edittext_maxlength), m_nMaxLength));
                return source.subSequence(start, start + maxLength);
            }
            };

			filters[1] = Utils.getEmojiFilter();


    }

    public InputFilter[] getFilters()
    {
        return filters;
    }

    public void setMaxLength(int maxLength)
    {
        m_nMaxLength = maxLength;
    }

    private int calculateMaxLength(String text)
    {
        // Each UTF-8 byte beyond one per character cuts one from the limit; if encoding fails,
        // getByteLength returns 0 and the limit grows by the text length.
        return m_nMaxLength - (getByteLength(text) - text.length());
    }

    private int getByteLength(String f)
    {
        try
        {
            return f.getBytes(StandardCharsets.UTF_8).length;
        }
        catch (Exception e)
        {
            CMLog.trace(e.getStackTrace());

            return 0;
        }
    }
}

package com.privenex.base.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.privenex.define.FMDefine;
import com.privenex.polarisoffice6.R;

/**
 * Builds two input filters for file name fields: the first strips forbidden characters and stops
 * at a line break, the second trims text to the remaining length.
 */
public class FileInputFilter {
	
	/**
	 * Both filters read m_nMaxLength when they run, so setMaxLength takes effect without
	 * rebuilding them.
	 */
	private InputFilter[] filters = new InputFilter[2];
	
	private Context context;
	private Toast m_ToastMsg = null;
	private boolean m_bSearchMode = false;
	private boolean m_bEditFolder = false;
	private int m_nMaxLength = FMDefine.MAX_FILENAME_LENGTH;
	public FileInputFilter(Context context) {
		
		this.context = context;
		
		/* SPEC */
		// 1. 파일명 입력 금지 Char : \ / : * ? " < > | ₩ 는 금지 
		// 2. 파일명 입력 허용 Char : 그 외 
		
		// 1. 입력 특수 문자 제어
		filters[0] = new InputFilter()		
		{
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				
				// 남은 입력 가능 글자수
				int nMaxLimit = m_nMaxLength - ( dest.length() - (dend-dstart));
				// Returning null accepts the input unchanged.
				if( nMaxLimit < 0 )
					return null;

				StringBuilder sb = new StringBuilder();
				int nRangeLength = end - start;
				if(nRangeLength > 0)
				{
					for(int i=0; i<nRangeLength; i++)
					{
						// 1. 금지문자는 입력을 막는다.
						if ( isValidChar(source.charAt(start + i)) == true && isCarriageReturn(source.charAt(start + i)) == false )
						{
							// 남은 입력 가능 글자수를 넘지 않으면 문자 추가.
							if ( sb.length() < nMaxLimit )
								sb.append(source.charAt(start + i));

							// 글자 제한수 초과 시 Toast 발생
							else   
							{
								onToastMessage(-10);
								// Once the limit is hit, the accepted prefix is returned and the
								// rest of the input is dropped.
								return sb.toString();
							}
						}
						
						// 개행문자를 입력하면 입력을 끝낸다.
						if ( isCarriageReturn(source.charAt(start + i)) == true )
						{
							// A carriage return or line feed ends the input, and the text after it
							// is discarded without a message.
							return sb.toString();
						}		
					}
					
					// 2. 입력 특수 문자 제한 
					if ( sb.toString().equals(source.subSequence(start, end).toString()) == false )
					{
						onToastMessage(-9);
						return sb.toString();
					}
				}
				
				return null;
			}
		};
		
		// 2. 입력 글자수 제어
		filters[1] = new InputFilter()		
		{
			// InputFilter.LengthFilter
			// Resulting text can't exceed the specified number of characters.
			
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				
				// 남은 입력 가능 글자수
				int nMaxLimit = m_nMaxLength - ( dest.length() - (dend-dstart));
				if( nMaxLimit < 0 )
					return null;
				
				// 원하는 글자수 이하면 그대로 입력
				if( source.length() <= nMaxLimit) {
					return null;
				}
				
				// 최대 글자수 초과시 Toast 띄우기
				onToastMessage(-10);
				 
				// 최대 글자수까지 자른 String 돌려줌.
				return source.subSequence(0, nMaxLimit);
			}
		};
	}
	
	public InputFilter[] getFilters() {
		return this.filters;
	}
	
	public void setMaxLength(int nMaxLen) {
		this.m_nMaxLength = nMaxLen;
	}
	
	public void setSearchMode( boolean bSearchMode ) { this.m_bSearchMode = bSearchMode; }
	public void setEditFolder( boolean bEditFolder ) { this.m_bEditFolder = bEditFolder; }
	
	/** 입력 금지 문자
	 * @param   ch   입력한 문자
	 * @return  입력 금지 문자의 경우 false 리턴
	 */
	private boolean isValidChar(char ch)
	{
       if ((ch == '\\') || (ch == '/') || (ch == ':') || (ch == '*')
                || (ch == '?') || (ch == '"') || (ch == '<') || (ch == '>')
                || (ch == '|') || (ch == '₩')) {
            return false;
        }

        return true;
	}

	/** Carriage Return 문자 확인(ASCII : 0x0d(\r), 0x0a(\n)).
	 * @param   ch   입력한 문자
	 * @return  개행문자일 경우는 true 리턴
	 */
	private boolean isCarriageReturn(char ch)
	{
		if( 0x0d == ch || 0x0a == ch )
		{
			return true;
		}
	
		return false;
	}
	
	/** 입력 오류가 발생시 Toast Message를 띄운다
	 * @param   nErrCode   오류 코드
	 */	
	private void onToastMessage(int nErrCode)
	{
		String strMsg;
		
		if ( nErrCode == -10 )
		{
			if( m_bSearchMode ) {
				strMsg = String.format(citrix.android.content.Context.getResources(context).getString(R.string.fm_err_limit_filelength),
									   m_nMaxLength);
			}
			else if( m_bEditFolder )
			{
				strMsg = String.format(citrix.android.content.Context.getResources(context).getString(R.string.fm_err_invalid_folder_length),
									   m_nMaxLength);
			}
			else {
				strMsg = String.format(citrix.android.content.Context.getResources(context).getString(R.string.fm_err_invalid_file_length),
									   m_nMaxLength);
			}
		}
		else
		{
			strMsg = FileError.getErrorMessage(context, nErrCode);			
		}
		
		// One Toast is reused so that repeated errors replace the text instead of stacking new
		// toasts.
		if(m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(strMsg);

		m_ToastMsg.show();
	}
}

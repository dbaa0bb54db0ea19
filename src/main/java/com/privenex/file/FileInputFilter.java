/*
 * Builds two Android input filters for a name field: the first rejects forbidden characters, stops
 * at a line break and trims the input to the room left, and the second caps the length again. Both
 * read mMaxLength and the mode flags each time an edit arrives, so the setters affect later edits
 * without reinstalling the filters. Each rejection shows a toast, and the length toast's text
 * depends on the search and folder flags.
 */
package com.privenex.file;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.privenex.base.file.FileError;
import com.privenex.common.toast.ToastManager;
import com.privenex.define.FMDefine;
import com.privenex.polarisoffice6.R;

public class FileInputFilter
{
	private Context 	mContext;
	/**
	 * getFilters returns this array as is. The framework runs the filters in array order and
	 * passes the first filter's output to the second.
	 */
	private InputFilter[] mFilters = new InputFilter[2];
	private int 		mMaxLength = FMDefine.MAX_FILENAME_LENGTH;
	private boolean 	mIsSearchMode;
	private boolean 	mIsEditFolder;

	public FileInputFilter(Context _context)
	{
		mContext = _context;

		mFilters[0] = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Room left after the edit: the limit minus the text kept outside the replaced
				// range. With a limit of 10, an 8-char dest and an insert that replaces nothing,
				// keep is 2.
				int keep = mMaxLength - (dest.length() - (dend - dstart));

				if ( keep < 0 )
					return null;

				int sourceLength = end - start;
				if (sourceLength > 0)
				{
					boolean invalideChar = false;
					String strRet = "";

					for (int nIndex = 0; nIndex < sourceLength; ++nIndex)
					{
						// The first forbidden character stops the scan, and only the characters
						// before it are returned.
						if( isValidChar(source.charAt(start + nIndex)) == false )
						{
							invalideChar = true;
							ToastManager.INSTANCE.onMessage(mContext, R.string.err_special_character_name);
							break;
						}

						// Once keep characters are collected, the next one brings up the length
						// toast and the rest is dropped. With keep 2, typing "abc" yields "ab".
						if ( strRet.length() < keep )
						{
							// A newline or carriage return ends the accepted text before it,
							// and no toast is shown.
							if( isCarriageReturn( source.charAt(start + nIndex) ) )
								return strRet;
							strRet += source.charAt(start + nIndex);
						}
						else
						{
							invalideChar = true;
							onToastMessage(-10);
							break;
						}
					}

					if( invalideChar )
					{
						return strRet;
					}

					// Covers a built string that differs from the source slice [start, end):
					// it is returned explicitly.
					if( !strRet.equals( source.subSequence(start, end).toString() ) )
					{
						onToastMessage(-9);
						return strRet;
					}
				}

				return null;
			}
		};

		mFilters[1] = new InputFilter()
		{
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
			{
				// Uses the same room formula as the first filter, but it compares against the
				// whole source length and cuts from index 0.
				int keep = mMaxLength - (dest.length() - (dend - dstart));

				if ( keep < 0 )
					return null;
				else if ( source.length() <= keep)
					return null;
				else
				{
					onToastMessage(-10);
					return source.subSequence(0, keep);
				}
			}
		};
	}

	public InputFilter[] getFilters()
	{
		return mFilters;
	}

	public void setMaxLength(int maxLength)
	{
		mMaxLength = maxLength;
	}

	public void setSearchMode(boolean searchMode)
	{
		mIsSearchMode = searchMode;
	}

	public void setEditFolder(boolean bEdit)
	{
		mIsEditFolder = bEdit;
	}

	/**
	 * For -10, picks a length message formatted with mMaxLength, and search mode wins over the
	 * folder flag. Any other code is looked up through FileError.
	 */
	private void onToastMessage( int errCode )
	{
		String toastMsg = "";

		// -10: 이름 길이 제한 초과
		if(errCode == -10)
		{
			if(mIsSearchMode)
			{
				toastMsg = String.format(
						citrix.android.content.Context.getResources(mContext) .getString(R.string.fm_err_limit_filelength), mMaxLength);
			}
			else if(mIsEditFolder)
			{
				toastMsg = String.format(
						citrix.android.content.Context.getResources(mContext) .getString(R.string.fm_err_invalid_folder_length), mMaxLength);
			}
			else
			{
				toastMsg = String.format(
						citrix.android.content.Context.getResources(mContext).getString(R.string.fm_err_invalid_file_length), mMaxLength);
			}
		}
		else
		{
			toastMsg = FileError.getErrorMessage( mContext, errCode );
		}

		ToastManager.INSTANCE.onMessage( mContext, toastMsg );
	}

	private boolean isCarriageReturn(char c)
	{
		return (c == '\n' || c == '\r');
	}

	/**
	 * Rejects backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
	 * vertical bar and the listed currency sign. Every other character passes here, and line
	 * breaks are handled by the filter itself.
	 */
	private boolean isValidChar(char c)
	{
		if( c == '\\'
				|| c == '/'
					|| c == ':'
						|| c == '*'
							|| c == '?'
								|| c == '"'
									|| c == '<'
										|| c == '>'
											|| c == '|'
												|| c == '₩')
		{
			return false;
		}

		return true;
	}
}

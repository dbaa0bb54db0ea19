/*
 * Stores up to five clipboard entries, each a format name with a byte array, in one data file
 * shared by copy and paste. A session starts with Open in "get" or "set" mode. In set mode,
 * SetData and Empty fill the slots in memory and Close writes them out; in get mode, the file is
 * parsed on the first GetCaller or GetData. The file holds a 16-byte caller name, then for each
 * entry a 10-byte format name, a 10-byte decimal length, the data and a 4-byte end marker, with
 * all padding made of zero bytes. The folder comes from the constructor unless the user config
 * supplies one, and the bytes may pass through a user store instead of a local file.
 */
package com.privenex.document.function.clipboard;

import com.privenex.base.CMLog;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BrClipboardManager 
{
	/**
	 * Session modes set by Open; the read and write methods check them before touching the file.
	 */
	public final static int			CLIPBOARDMANAGER_USE_NONE	=	0;
	public final static int			CLIPBOARDMANAGER_USE_GET	=	1;
	public final static int			CLIPBOARDMANAGER_USE_SET	=	2;
	
	public final static String		CLIPBOARDMANAGER_SET		=	"set";
	public final static String		CLIPBOARDMANAGER_GET		=	"get";
	
	public final static String		CLIPBOARDMANAGER_CF_HTML	=	"html";
	public final static String		CLIPBOARDMANAGER_CF_TEXT	=	"text";
	public final static String		CLIPBOARDMANAGER_CF_IMGPATH	=	"imgpath";
	
	
	public final static String		CLIPBOARDMANAGER_DATA	=	"_brclipboard.dat";
	/**
	 * m_pszCaller is the caller given to Open and written on save; m_pszSaveCaller is the caller
	 * read back from the file.
	 */
	String							m_pszCaller = "";
	String							m_pszSaveCaller = "";
	/**
	 * m_bReadFile marks the file as parsed in get mode; m_bSetData marks that slots were set or
	 * emptied, which makes Close save and makes GetData return null.
	 */
	boolean							m_bReadFile = false;
	boolean							m_bSetData = false;

	
	int								m_nUseType;
	/**
	 * mFormat[i] names the data in slot i; slots fill from 0 without gaps, and the first null data
	 * slot ends the list for every reader and writer here.
	 */
	String[]						mFormat	;
		
	byte[]							mData0	;
	byte[]							mData1	;
	byte[]							mData2	;
	byte[]							mData3	;
	byte[]							mData4	;
	
	protected String				mStrClipboardPath;
	
	public BrClipboardManager(String strClipboardPath)
	{
		mFormat = new String[5];
		mData0 = null;
		mData1 = null;
		mData2 = null;
		mData3 = null;
		mData4 = null;
		m_bSetData = false;
		m_bReadFile = false;
		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		mStrClipboardPath = strClipboardPath;
	}

	/**
	 * Clears all five slots and the caller read from the file, but leaves m_pszCaller and the mode
	 * untouched.
	 */
	void initData()
	{
		mFormat[0] = "";
		mFormat[1] = "";
		mFormat[2] = "";
		mFormat[3] = "";
		mFormat[4] = "";
		
		mData0 = null;
		mData1 = null;
		mData2 = null;
		mData3 = null;
		mData4 = null;
		
		m_pszSaveCaller = "";
	}
	
	/**
	 * Returns false outside get mode, when the file is missing or cannot be opened, or when it is
	 * shorter than the 16-byte header. Otherwise it returns true and marks the file read, keeping
	 * any entries parsed before the loop stops on a short length, a bad marker, a fifth entry or a
	 * read error.
	 */
	boolean readDataFile()
	{
		String strPathTmp = mStrClipboardPath;
		String strData;
		InputStream istream = null;

		if( m_nUseType != CLIPBOARDMANAGER_USE_GET ) 
		{
			return false;
		}
		
		initData();
		
		if( B2BConfig.USE_UserClipboardPath() )
		{
			strPathTmp = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCopyPasteTempPath;
		}
		
		strPathTmp += "/";

		strData = strPathTmp + CLIPBOARDMANAGER_DATA;
		// File Load한다.
		int nFileLen = 0;
		PLFile file = new PLFile(strData);
		
		if( B2BConfig.USE_UserStoreData() )
		{
			if( InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.fileExists(strData)==false )
				return false;

			istream = InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.readFile(strData);
			nFileLen = InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.getLength(strData);			
		}
		else
		{
			if( !file.exists() )
				return false;
			
			try {
				istream = (InputStream)new PLFileInputStream( file );   
				
			} catch (IOException e1) {
				CMLog.trace(e1.getStackTrace());
				istream = null;
			}
			
			if( istream == null ) 
			{
				return false;
			}
			
			nFileLen = (int) file.length();
		}

		if( nFileLen < 16 ) 
		{
			try {
				istream.close();
				
			} catch (IOException e) {
				CMLog.trace(e.getStackTrace());
			}
			return false;
		}
		

		byte[] byCaller = new byte[16];
		byte[] byBuff10 = new byte[10];
		byte[] byBuff4 = new byte[4];
		int nCount = 0;
		// nBufferIdx counts the bytes consumed so far, starting after the 16-byte caller, so each
		// bound check compares it with the file length before the next read.
		int nBufferIdx = 16;
		int nDataCount = 0;
		
		try 
		{		
			istream.read( byCaller );
			m_pszSaveCaller = null;
			m_pszSaveCaller = byteToString(byCaller);
			
			// Example: the header plus one entry "text" with 5 bytes gives a 45-byte file; the
			// index goes 16, then 26 after the name, 36 after the length, 41 after the data and 45
			// after the marker, and the next test 45 <= 35 ends the loop.
			while( nBufferIdx <= (nFileLen - 10) )
			{
				istream.read(byBuff10);
				
				String strTmp = byteToString(byBuff10);				
				nBufferIdx += 10;
				
				if( nBufferIdx > (nFileLen - 10) ) 
				{
					break;
				}
				
				try 
				{
					istream.read(byBuff10);				
					nDataCount = Integer.parseInt( byteToString(byBuff10) );
				}
				catch( Exception e)
				{
					CMLog.trace(e.getStackTrace());
				}				
				nBufferIdx += 10;

				// A length of zero or less, or one that runs past the end of the file, ends
				// parsing.
				if( nDataCount < 1 ) {
					break;
				}

				if( nBufferIdx + nDataCount > nFileLen ) {
					break;
				}
				
				byte[] byteData = new byte[nDataCount];
				istream.read(byteData);
				nBufferIdx += nDataCount;
				
				if( nBufferIdx > nFileLen - 4 ) {
					break;
				}
				
				istream.read(byBuff4);
				nBufferIdx += 4;
				
				// each entry ends with the marker bytes 0xFF 0xFE 0xFD 0xFC
				if( !(byBuff4[0] == -1 && byBuff4[1] == -2 && byBuff4[2] == -3 && byBuff4[3] == -4 ) ) {
					break;
				}
				
				// Entries go into slots in file order, so the first entry read becomes slot 0.
				switch( nCount )
				{
				case 0 : {
						mFormat[0] = strTmp;
						mData0 = byteData.clone();
					} break;
				case 1 : {
						mFormat[1] = strTmp;
						mData1 = byteData.clone();
					} break;
				case 2 : {
						mFormat[2] = strTmp;
						mData2 = byteData.clone();
					} break;
				case 3 : {
						mFormat[3] = strTmp;
						mData3 = byteData.clone();
					} break;
				case 4 : {
						mFormat[4] = strTmp;
						mData4 = byteData.clone();
					} break;
				}
				nCount++;
				if( nCount == 5 )
				{
					break;
				}
			}
		} 
		catch (IOException e) 
		{
			CMLog.trace(e.getStackTrace());
		}
		finally
		{
			if( istream != null )
			{
				try {
					istream.close();
					
				} catch (IOException e) {
					CMLog.trace(e.getStackTrace());
				}
			}
		}
		
		m_bReadFile = true;
		return true;
	}
	
	/**
	 * Returns false outside set mode or when the local file cannot be created or opened; with the
	 * user store enabled, that store supplies the output stream instead.
	 */
	boolean saveDataFile()
	{
		String strPathTmp = mStrClipboardPath;

		if( m_nUseType != CLIPBOARDMANAGER_USE_SET ) 
		{
			return false;
		}
		
		if( B2BConfig.USE_UserClipboardPath() )
		{
			strPathTmp = InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCopyPasteTempPath;
		}
		
		strPathTmp += "/";

		String strData = strPathTmp + CLIPBOARDMANAGER_DATA;
		OutputStream ostream = null;

		
		if( B2BConfig.USE_UserStoreData() )
		{
			boolean bExist = InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.fileExists(strData);
			
			// The second argument is true when the file does not yet exist in the user store.
			ostream = InterfaceManager.getInstance().getSdkInterface().mIUserStoreData.writeFile(strData, !bExist);
		}
		else
		{
			// File Save한다.
			PLFile file = new PLFile(strData);
			if(file.exists() == false)
			{
				try {
					file.createNewFile();
					
				} catch (IOException e) {
					CMLog.trace(e.getStackTrace());
					return false;
				}
			}
			FileUtils.changePermissions(file, true, true, true, false);
			try 
			{
				ostream = (OutputStream)new PLFileOutputStream(file);
			} 
			catch (FileNotFoundException e) 
			{
				CMLog.trace(e.getStackTrace());
				return false;
			}
		}

				
		int nCallerLength = 0;
		byte[] byTmp = null;

		// byCaller stays all zero and is the source of every padding run below.
		byte[] byCaller = new byte[16];
		nCallerLength = m_pszCaller.length() ;
		
		try
		{
			if( nCallerLength > 0 )
			{
				byTmp = m_pszCaller.getBytes();
				nCallerLength = byTmp.length;
				ostream.write(byTmp);
			}
			
			// Open cuts the caller to at most 16 bytes, so this pads the header to 16 bytes; an
			// empty caller writes 16 zero bytes.
			if( nCallerLength < 16 )
			{
				ostream.write(byCaller, 0, 16 - nCallerLength);
			}
			
			for( int i=0; i<5; i++ )
			{
				byTmp = null;
				switch( i )
				{
				case 0 : byTmp = mData0;
					break;
				case 1 : byTmp = mData1;
					break;
				case 2 : byTmp = mData2;
					break;
				case 3 : byTmp = mData3;
					break;							
				case 4 : byTmp = mData4;
					break;
				}
	
				// Writing stops at the first empty slot, just as readers treat a null slot as the
				// end of the list.
				if( byTmp == null ) 
				{
					break;
				}
	
				int nLength = mFormat[i].length();
				byte[] byTmpCopy = mFormat[i].getBytes();
				int byteOffset = byTmpCopy.length;
				ostream.write(byTmpCopy);
				
				
				if(byteOffset < 10)
				{
					ostream.write(byCaller, 0, 10 - byteOffset);
				}

				
				// The length is written as decimal text; for example, 1234 bytes gives "1234"
				// followed by six zero bytes.
				byte[] byTmpSize = Integer.toString(byTmp.length).getBytes();
				byteOffset = byTmpSize.length;
				ostream.write(byTmpSize);
				
				if( byteOffset < 10 )
				{
					ostream.write(byCaller, 0, 10 - byteOffset);				
				}				
	
				ostream.write(byTmp);
				
				// write(int) writes only the low byte, so these four calls produce the end marker
				// FF FE FD FC that readDataFile checks.
				ostream.write(255);
				ostream.write(254);
				ostream.write(253);
				ostream.write(252);				
			}
		}
		catch(IOException e)
		{
			CMLog.trace(e.getStackTrace());
			return false;
		}
		finally
		{
			if(ostream != null)
			{
				try
				{
					ostream.close();
				}
				catch(IOException e)
				{
					CMLog.trace(e.getStackTrace());
				}
			}
		}
			
		return true;
	}
		
	/**
	 * Decodes the bytes up to the first zero byte with the default charset, so the zero padding of
	 * fixed fields is dropped; a leading zero byte or empty input gives an empty string.
	 */
	private String byteToString(byte[] bByte)
	{
		String strTmp = "";
		if( bByte == null || bByte.length == 0 )
		{
			return strTmp;
		}

		int nLength = bByte.length;
		for( int i=0; i<nLength; i++ )
		{
			if( bByte[i]  == 0)
			{
				if( i != 0 )
				{
					return new String( bByte, 0, i);
				}		
				else
				{
					return strTmp;
				}
			}
		}
		return new String(bByte);
	}

	
	/**
	 * Starts a session: it clears the slots, stores the caller and picks the mode. Any type other
	 * than exactly "get" or "set", null included, leaves the mode at none, so every read and write
	 * is refused.
	 */
	public void Open(String strType, String strCaller)
	{
		initData();
		if( strCaller == null || strCaller.length() == 0 )
		{
			m_pszCaller = "";
		}
		else
		{
			byte[] byTmp = strCaller.getBytes();
			// A caller longer than 16 encoded bytes is cut to 16 bytes, then shortened further
			// until the cut string encodes to at most 16 bytes.
			if( byTmp.length > 16 )
			{
				int nLen = 16;
				while( new String( byTmp, 0, nLen ).getBytes().length > 16 )
				{
					nLen--;
				}
				m_pszCaller = new String( byTmp, 0, nLen );
			}
			else
			{
				m_pszCaller = strCaller;
			}
		}
		
		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		
		if( strType != null )
		{
			if( strType.compareTo(CLIPBOARDMANAGER_GET) == 0 )
			{
				m_nUseType = CLIPBOARDMANAGER_USE_GET;
			}
			else if( strType.compareTo(CLIPBOARDMANAGER_SET) == 0 )
			{
				m_nUseType = CLIPBOARDMANAGER_USE_SET;
			}
		}
		
		m_bReadFile = false;
		m_bSetData = false;
	}
	
	/**
	 * In get mode this reads the file on first use and returns the caller stored in it; otherwise
	 * it returns the caller passed to Open.
	 */
	String GetCaller()
	{
		if( m_nUseType == CLIPBOARDMANAGER_USE_GET )
		{
			if( !m_bReadFile ) 
			{
				readDataFile();
			}
			return m_pszSaveCaller;
		}
		else
		{
			return m_pszCaller;
		}
	}
	
	/**
	 * Returns true when the data is stored, either replacing the slot with the same format name or
	 * taking the first empty slot. It refuses outside set mode, on an empty format or empty data,
	 * and when all five slots hold other formats. The data is cloned, so later changes to the
	 * passed array do not reach the clipboard.
	 */
	boolean SetData(String strFormat, byte[] bByte)
	{
		if( m_nUseType != CLIPBOARDMANAGER_USE_SET ) 
		{ 
			return false;
		}
		
		if( strFormat == null || strFormat.length() == 0 ) 
		{
			return false;
		}
		
		if( bByte == null || bByte.length == 0 ) 
		{
			return false;
		}
	
		// The first SetData of a session clears the slots; after Empty the flag is already set, so
		// the slots are not cleared again.
		if( !m_bSetData ) 
		{
			initData();
			m_bSetData = true;
		}
	
		int nATCount = 0;
	
		byte[] byTmp = strFormat.getBytes();
		// Names are cut to 10 bytes so they fit the fixed field written by saveDataFile and match
		// names read back from it.
		if( byTmp.length > 10 )
		{
			strFormat = new String(byTmp, 0, 10);
		}
		
		byte[] byData = null;
	
		for( int i=0; i<5; i++ )
		{
			byData = null;
			
			switch( i )
			{
			case 0 : byData = mData0;
				break;
			case 1 : byData = mData1;
				break;
			case 2 : byData = mData2;
				break;
			case 3 : byData = mData3;
				break;							
			case 4 : byData = mData4;
											break;
			}

			if( byData == null )
			{
				break;
			}
			
			nATCount = i + 1;
			if( mFormat[i].compareTo(strFormat) == 0 )
			{
				// Replace
				switch( i )
				{
				case 0 : 
						mData0 = null;
						mData0 = bByte.clone();
					break;
				case 1 : 
						mData1 = null;
						mData1 = bByte.clone();
					break;
				case 2 : 
						mData2 = null;
						mData2 = bByte.clone();
					break;
				case 3 : 
						mData3 = null;
						mData3 = bByte.clone();
					break;							
				case 4 : 
						mData4 = null;
						mData4 = bByte.clone();
					break;
				}
				mFormat[i] = strFormat;
				return true;
			}
		}

		// With all five slots full there is no free slot, so the data is not stored.
		if( nATCount >= 5 )
		{
			return false;
		}
		mFormat[nATCount] = strFormat;
		switch( nATCount )
		{
		case 0 :
				mData0 = bByte.clone();
			break;
		case 1 :
				mData1 = bByte.clone();
			break;
		case 2 :
				mData2 = bByte.clone();
			break;
		case 3 :
				mData3 = bByte.clone();
			break;							
		case 4 :
				mData4 = bByte.clone();
			break;
		}

		return true;
	}
	
	/**
	 * Clears all slots and marks the session as set, so Close in set mode writes a file holding
	 * only the caller header.
	 */
	void Empty()
	{
		initData();
		m_bSetData = true;
	}
	
	/**
	 * Saves only in set mode after SetData or Empty, then resets the session to mode none; it
	 * returns true whatever the save returned.
	 */
	public boolean Close()
	{
		if( m_nUseType == CLIPBOARDMANAGER_USE_SET  &&  m_bSetData ) 
		{ 
			saveDataFile();
		}

		initData();
		m_pszCaller = "";
		m_bReadFile = false;
		m_bSetData = false;
		m_nUseType = CLIPBOARDMANAGER_USE_NONE;
		return true;
	}
	
	/**
	 * Returns null outside get mode, after Empty, for an empty format, or when no filled slot has
	 * that name. A match returns the stored array itself, not a copy.
	 */
	byte[] GetData(String strFormat)
	{
		if( m_nUseType != CLIPBOARDMANAGER_USE_GET  ||  m_bSetData ) 
		{
			return null;
		}
	
		if( !m_bReadFile ) 
		{
			readDataFile();
		}
		
		if( strFormat == null || strFormat.length() == 0 ) 
		{
			return null;
		}

		byte[] abyte = strFormat.getBytes();
		if( abyte.length > 10 )
		{
			strFormat = new String(abyte, 0, 10);
		}
		
		for( int i=0; i<5; i++ )
		{
			// stop at the first empty slot
			boolean isList = false;
			switch(i)
			{
			case 0 : if( mData0 == null ) isList = true; 
				break;
			case 1 : if( mData1 == null ) isList = true; 
				break;
			case 2 : if( mData2 == null ) isList = true; 
				break;
			case 3 : if( mData3 == null ) isList = true; 
				break;
			case 4 : if( mData4 == null ) isList = true; 
				break;
			}
			
			if(isList)
			{
				break;
			}
			if( mFormat[i].compareTo(strFormat) == 0 )
			{
				switch( i )
				{
				case 0 : return mData0;
				case 1 : return mData1;
				case 2 : return mData2;
				case 3 : return mData3;
				case 4 : return mData4;
				}
			}
		}
		return null;	
	}
}

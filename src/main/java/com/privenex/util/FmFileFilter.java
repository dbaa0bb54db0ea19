/*
 * Filters directory listings so that only folders or only files are kept, depending on the
 * constructor flag, and drops names that start with '.'. Each name is resolved against the path
 * given to setPath, not the dir argument, so setPath must be called with the listed folder first.
 */
package com.privenex.util;

import java.io.File;
import java.io.FilenameFilter;

public class FmFileFilter implements FilenameFilter {

	/***
	 * 현재 폴더경로
	 */
	String m_strPath = "";
	
	/***
	 * true : 폴더만 반환, false : 파일만 반환
	 */
	boolean m_bIsFolder = true;
	
	public FmFileFilter(boolean isFolder) {
		
		m_bIsFolder = isFolder;
	}


	@Override
	public boolean accept(File dir, String fName) {
		
		boolean bSort = false;
		
		//특수문자로 시작하면 표시안함 (.)
		if ( fName.charAt(0) == '.') {
			return false;
		}
		
		String strTemp;
		// With the default empty path this resolves to "/" plus the name.
		strTemp = m_strPath + "/" + fName;

		File f = new File ( strTemp );
		
		// Keeps the entry only when its directory status matches the flag; otherwise returns
		// false.
		if ( f.isDirectory() == m_bIsFolder ) {
			return true;
		}
		return bSort;
	}

	
	public void setPath(String strPath) {
		m_strPath = strPath;
	}
	
	public String getPath() {
		return m_strPath;
	}
	
}

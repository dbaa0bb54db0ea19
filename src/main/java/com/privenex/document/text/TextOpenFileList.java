package com.privenex.document.text;

import java.util.ArrayList;

/**
 * Process-wide list of text file paths currently open, so the same path is not opened twice.
 */
public class TextOpenFileList {
	protected static ArrayList<String> m_currentOpenPathList;
	
	/**
	 * Returns false when the path is already listed; the list is created lazily on the first add.
	 */
	public static synchronized boolean addTextOpenPath(String srcPath) {
		if (m_currentOpenPathList == null) {
			m_currentOpenPathList = new ArrayList<String>();
		}
		if (m_currentOpenPathList.contains(srcPath)) {
			return false;
		}
		m_currentOpenPathList.add(srcPath);
		return true;
	}
	
	/**
	 * Like add, this and update are synchronized, so calls racing an add on another thread
	 * are guarded by the class lock.
	 */
	public static synchronized boolean removeTextOpenPathList(String srcPath) {
		if (m_currentOpenPathList != null) {
			int index = m_currentOpenPathList.indexOf(srcPath);
			if (index != -1) {
				m_currentOpenPathList.remove(index);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Does nothing when orgPath is not listed; a moved path takes the end of the list.
	 */
	public static synchronized void updateTextOpenPathList(String orgPath, String movedPath) {
		if (m_currentOpenPathList != null) {
			if (m_currentOpenPathList.contains(orgPath)) {
				m_currentOpenPathList.remove(orgPath);
				m_currentOpenPathList.add(movedPath);
			}
		}
	}
}

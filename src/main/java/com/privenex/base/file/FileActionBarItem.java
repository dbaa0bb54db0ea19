/*
 * Holds one action bar entry's menu id, icon id and label; each new item starts enabled with
 * service type 1.
 */
package com.privenex.base.file;

public class FileActionBarItem {

	public int m_nMenuId;
	public int m_nIconId;
	public String m_strText;
	public boolean m_bEnable;
	public int m_nServiceType;

	public FileActionBarItem(int nMenuId, int nIconId, String strText) {
		m_nMenuId = nMenuId;
		m_nIconId = nIconId;
		m_strText = strText;
		m_bEnable= true;
		m_nServiceType = 1;
	}
}

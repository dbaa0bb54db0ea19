/*
 * Holds one menu entry: its id, its icon resource (-1 where no icon is shown) and its label.
 */
package com.privenex.filemanager.dialog;

public class FileManagerMenuItem
{
    public int  m_nMenuId;
    int         m_nIconId;
    String      m_strName;

    public FileManagerMenuItem(int nMenuId, int nIconId, String strName)
    {
        m_nMenuId   = nMenuId;
        m_nIconId   = nIconId;
        m_strName   = strName;
    }
}

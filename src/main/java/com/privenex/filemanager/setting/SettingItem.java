/*
 * Plain holder for one settings row, read and written directly by SettingAdapter; defaults
 * describe a disabled, non-header row without check box.
 */
package com.privenex.filemanager.setting;

import android.view.View;

public class SettingItem
{
    int m_nId           = -1;
    int m_nTitleId      = 0;
    int m_nSummary      = 0;
    int m_nCheckShow    = View.GONE;
    boolean m_bIsEnable = false;
    boolean m_IsTitle   = false;

    SettingItem() {}
}

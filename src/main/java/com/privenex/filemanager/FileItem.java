/*
 * Holds a file's name, path and modification time, and formats that time for display on first
 * request.
 */
package com.privenex.filemanager;

import android.content.Context;

import java.util.Date;

public class FileItem
{
	public String	m_strName;
	public String	m_strPath;
	// 수정 시각 (ms)
	public long		m_nUpdateTime;
	public String	m_strUpdateTime;

	public String getFullFileName()
	{
		return m_strName;
	}

	/**
	 * Caches the formatted text in m_strUpdateTime, so later changes to the time or locale are not
	 * picked up. A zero time returns a placeholder.
	 */
	public String getDateString(Context context)
	{
		if( m_strUpdateTime != null )
			return m_strUpdateTime;

		if( m_nUpdateTime == 0 )
		{
			return "----/--/--";
		}

		// 지역별 datetime format으로 치환
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat( context );
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);

		Date updateDate = new Date(m_nUpdateTime);
		m_strUpdateTime = dateFormat.format(updateDate) + "\n" + timeFormat.format(updateDate);
		return m_strUpdateTime;

	}
}

/*
 * Notification callback, optionally typed by NOTI_TYPE, carrying a boolean result and an untyped
 * parameter. CLIP_TYPE and CLIP_TIME describe clipboard events.
 */
package com.privenex.sdk;

public interface INotification
{
	public enum NOTI_TYPE
	{
		VIEWMODE_CHANGE,
		EDIT_CHECK,
		CLIPBOARD,
		BACKKEY,
		PRINT,
		ETC
	}
	
	public enum CLIP_TYPE
	{
		TEXT,
		IMGPATH
	}
	
	public enum CLIP_TIME
	{
		BEFORE,
		AFTER
	}

	public boolean onNotificationChange( boolean bRet, Object aParam );

	public boolean onNotificationChange( NOTI_TYPE eType, boolean bRet, Object aParam );	
}

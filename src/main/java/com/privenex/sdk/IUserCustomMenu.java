/*
 * Lets the host add items to a menu. getMenuList returns CustomMenuInfo entries, each with a name,
 * an icon resource, an optional background resource and the mode (all, view or edit) it appears
 * in. onClickMenu receives only the clicked entry's name, so names are the key linking the two
 * calls.
 */
package com.privenex.sdk;

import android.app.Activity;

import java.util.ArrayList;

public interface IUserCustomMenu
{
	
// 오른쪽 더보기 메뉴에 들어가는 커스텀 메뉴 항목
// ADD_TYPE으로 모드에 따라 리스트 리턴

	public enum ADD_TYPE
	{
		ALL, VIEW, EDIT
	}

	public class CustomMenuInfo
	{
		private String		mMenuName	= null;		/* 메뉴 Name	*/
		private int			mResId		= 0;		/* 메뉴 Resource Id	*/
		private int			mBackResId	= 0;		/* Resource Id  for round background*/
		private ADD_TYPE	eAddMode;					/* 메뉴가 추가되는 모드	*/

		/**
		 * This short form leaves the background resource at 0.
		 */
		public CustomMenuInfo( String pMenuName, int pResId, ADD_TYPE pAddType )
		{
			setMenuName( pMenuName );
			setResId( pResId );
			setAddMode( pAddType );
			setBackResId( 0 );
		}

		public CustomMenuInfo( String pMenuName, int pResId, ADD_TYPE pAddType, int pBackResId )
		{
			setMenuName( pMenuName );
			setResId( pResId );
			setAddMode( pAddType );
			setBackResId( pBackResId );
		}

		public String getMenuName()
		{
			return mMenuName;
		}

		public void setMenuName( String pMenuName )
		{
			mMenuName = pMenuName;
		}

		public int getResId()
		{
			return mResId;
		}

		public void setResId( int pResId )
		{
			mResId = pResId;
		}

		public ADD_TYPE getAddMode()
		{
			return eAddMode;
		}

		public void setAddMode( ADD_TYPE pAddMode )
		{
			eAddMode = pAddMode;
		}

		public int getBackResId()
		{
			return mBackResId;
		}

		public void setBackResId( int pResId )
		{
			mBackResId = pResId;
		}
	}

	/**
	 * Clicks come back by name alone, so two entries sharing a name cannot be told apart in
	 * onClickMenu.
	 */
	public ArrayList<CustomMenuInfo> getMenuList();

	public void onClickMenu( Activity aActivity, String mMenuName );
}

package com.privenex.sdk;

import android.graphics.drawable.Drawable;

/**
 * The drawable is requested for the given area size.
 */
public interface IUserWaterMark
{
// Office 문서 열때 적용되는 WaterMark
// 영역의 크기를 알려 주면 해당 Drawable을 만들어 주는 방식.

	public enum SCREEN_MODE
	{
		LAND, PORT
	}

	public Drawable getWaterMarkDrawable( int pAreaWidth, int pAreaHeight );
}

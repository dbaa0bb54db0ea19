/*
 * Sends each image request to one of four theme sets, chosen by the enum type of the key, and
 * keeps a lazily created shared instance. A key of any other type raises IllegalStateException.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class DocViewTheme 
{
	private static DocViewTheme instance;
	
	private AbsThemeSet touchTheme;
	private TextSelectionSet textSelectionTheme;
	private RectangleControlSet rectangleControlTheme;
	private SheetSet sheetTheme;
	
	public DocViewTheme()
	{
		touchTheme = new TouchScaleSet();
		textSelectionTheme = new TextSelectionSet();
		rectangleControlTheme = new RectangleControlSet();
		sheetTheme = new SheetSet();
	}
	
	public static DocViewTheme getInstance()
	{
		if(instance == null)
			instance = new DocViewTheme();
		
		return instance;
	}
	
	public <T extends ThemeDefine> Bitmap getImage(Resources res, T theme)
	{
		// Dispatch uses instanceof, so a null theme also falls through to the exception.
		if(theme instanceof TouchScaleSet.TABLE_THEME)
			return touchTheme.getImage(res, theme);
		else if(theme instanceof TextSelectionSet.TEXT_SELECTION_THEME)
			return textSelectionTheme.getImage(res, theme);
		else if(theme instanceof RectangleControlSet.RECTANGLE_CONTROL_THEME)
			return rectangleControlTheme.getImage(res, theme);
		else if(theme instanceof SheetSet.SHEET_THEME)
			return sheetTheme.getImage(res, theme);		
		else
			throw new IllegalStateException("THEME IS NULL");
	}
	
	/**
	 * Drops all four sets and the shared instance. The next getInstance builds fresh sets, whose
	 * bitmaps are decoded again on first request.
	 */
	public void clearInstance()
	{
		touchTheme = null;
		textSelectionTheme = null;
		rectangleControlTheme = null;
		sheetTheme = null;
		instance = null;
	}
}

/*
 * Supplies the two sheet error-more icon images, decoding both in init on the first getImage call
 * and caching them per key.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;

import com.privenex.polarisoffice6.R;

public class SheetSet extends AbsThemeSet
{
	protected void init(Resources res)
	{
		// super.init creates the map before putImage fills it.
		super.init(res);
		
		SHEET_THEME[] Themes = SHEET_THEME.values();
		for(SHEET_THEME theme : Themes)
			putImage(res, theme);
	}
	
	public static enum SHEET_THEME implements ThemeDefine
	{
		FUNCTION_ERROR_MORE_NORMAL(R.drawable.ico_error_more_n),
		FUNCTION_ERROR_MORE_PRESSED(R.drawable.ico_error_more_p);
		
		private int defaultId;
		private SHEET_THEME(int defaultId)
		{
			this.defaultId = defaultId;
		}
		
		@Override
		public int getDefaultId() {
			return defaultId;
		}
		
	}
}

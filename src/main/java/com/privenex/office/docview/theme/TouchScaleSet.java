/*
 * Supplies images for the TABLE_THEME keys, which DocViewTheme routes here. On the first getImage
 * call, init decodes all twelve constants and caches each one under its key.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;

import com.privenex.polarisoffice6.R;

public class TouchScaleSet extends AbsThemeSet
{
	protected void init(Resources res)
	{
		super.init(res);
		
		TABLE_THEME[] Themes = TABLE_THEME.values();
		for(TABLE_THEME theme : Themes)
			putImage(res, theme);
	}	
	
	public static enum TABLE_THEME implements ThemeDefine
	{
		/**
		 * SCALE_NORMAL and SCALE_VERTICAL_NORMAL both default to touch_scale_n, and their pressed
		 * keys both use touch_scale_p. They are separate keys, so each one is decoded and cached
		 * separately.
		 */
		SCALE_NORMAL(R.drawable.touch_scale_n),
		SCALE_PRESS(R.drawable.touch_scale_p),
		
		SCALE_VERTICAL_NORMAL(R.drawable.touch_scale_n),
		SCALE_VERTICAL_PRESSED(R.drawable.touch_scale_p),
		
		SELECTION_NORMAL(R.drawable.touch_selection_n),
		SELECTION_PRESSED(R.drawable.touch_selection_p),
		
		AUTOFILL_NORMAL(R.drawable.touch_autofill_n),
		AUTOFILL_PRESSED(R.drawable.touch_autofill_p),
		
		SHEET_WIDTH_NORMAL(R.drawable.sheet_width_n),
		SHEET_WIDTH_PRESSED(R.drawable.sheet_width_p),
		
		SHEET_HEIGHT_NORMAL(R.drawable.sheet_height_n),
		SHEET_HEIGHT_PRESSED(R.drawable.sheet_height_p);

		private int defaultId;
		private TABLE_THEME(int defaultId)
		{
			this.defaultId = defaultId;
		}
		
		@Override
		public int getDefaultId() {
			return defaultId;
		}
		
	}
}

/*
 * Supplies text selection handle images for the TEXT_SELECTION_THEME keys, which DocViewTheme
 * routes here. On the first getImage call, init decodes the image of every constant and caches
 * each one under its enum key.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;

import com.privenex.polarisoffice6.R;

public class TextSelectionSet extends AbsThemeSet 
{
	protected void init(Resources res)
	{
		super.init(res);
		
		// The loop also covers NONE, whose id is 0 rather than a drawable. putImage receives it
		// like any other key unless setCustomId registered a replacement.
		TEXT_SELECTION_THEME[] Themes = TEXT_SELECTION_THEME.values();
		for(TEXT_SELECTION_THEME theme : Themes)
			putImage(res, theme);
	}
	
	public static enum TEXT_SELECTION_THEME implements ThemeDefine {
		/**
		 * Keys come in NORMAL/PRESSED pairs for each handle position, and each key has its own
		 * drawable.
		 */
		END_TOP_NORMAL( R.drawable.txtselection_end_top_n ),
		END_TOP_PRESSED( R.drawable.txtselection_end_top_p ),
		END_BOTTOM_NORMAL( R.drawable.txtselection_end_bottom_n ),
		END_BOTTOM_PRESSED( R.drawable.txtselection_end_bottom_p ),
		
		CENTER_TOP_NORMAL( R.drawable.txtselection_center_top_n ),
		CENTER_TOP_PRESSED( R.drawable.txtselection_center_top_p ),
		CENTER_BOTTOM_NORMAL( R.drawable.txtselection_center_bottom_n ),
		CENTER_BOTTOM_PRESSED( R.drawable.txtselection_center_bottom_p ),
		CENTER_RIGHT_NORMAL( R.drawable.txtselection_center_right_n ),
		CENTER_RIGHT_PRESSED( R.drawable.txtselection_center_right_p ),
		CENTER_LEFT_NORMAL( R.drawable.txtselection_center_left_n ),
		CENTER_LEFT_PRESSED( R.drawable.txtselection_center_left_p ),
		
		LEFT_BOTTOM_NORMAL( R.drawable.txtselection_left_bottom_n ),
		LEFT_BOTTOM_PRESSED( R.drawable.txtselection_left_bottom_p ),
		LEFT_TOP_NORMAL( R.drawable.txtselection_left_top_n ),
		LEFT_TOP_PRESSED( R.drawable.txtselection_left_top_p ),
		
		RIGHT_BOTTOM_NORMAL( R.drawable.txtselection_right_bottom_n ),
		RIGHT_BOTTOM_PRESSED( R.drawable.txtselection_right_bottom_p ),
		RIGHT_TOP_NORMAL( R.drawable.txtselection_right_top_n ),
		RIGHT_TOP_PRESSED( R.drawable.txtselection_right_top_p ),
		
		START_BOTTOM_NORMAL( R.drawable.txtselection_start_bottom_n ),
		START_BOTTOM_PRESSED( R.drawable.txtselection_start_bottom_p ),
		START_TOP_NORMAL( R.drawable.txtselection_start_top_n ),
		START_TOP_PRESSED( R.drawable.txtselection_start_top_p ),
		
		/**
		 * SELECTION_BAR has a single image, with no NORMAL/PRESSED pair.
		 */
		SELECTION_BAR( R.drawable.touch_txtselection_bar ),	
		
		NONE( 0 );
		
		/**
		 * This field is package-private, while the other theme enums use a private one; the sets
		 * read it only through getDefaultId.
		 */
		int defaultResId;
		
		private TEXT_SELECTION_THEME( int id )
		{
			defaultResId = id;
		}
		
		public int getDefaultId() {
			return defaultResId;
		}
	}
}

/*
 * Supplies images for the RECTANGLE_CONTROL_THEME keys. On the first getImage call, init decodes
 * the image of every constant at once rather than one at a time. The class also has its own lazily
 * created static instance, which is a separate object from the set DocViewTheme constructs, so the
 * two keep separate caches and separate custom ids.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;

import com.privenex.polarisoffice6.R;

public class RectangleControlSet extends AbsThemeSet implements ThemeSet
{
	/**
	 * Shared instance returned by getInstance, created on the first call; it is public and static,
	 * so other code can also assign it directly.
	 */
	public static RectangleControlSet rectangleTheme;
	
	public static RectangleControlSet getInstance()
	{
		if( rectangleTheme == null )
			rectangleTheme = new RectangleControlSet();
		
		return rectangleTheme;
	}

	/**
	 * Runs once per set, from getImage while the cache map is still null. super.init has to come
	 * first because putImage writes into that map.
	 */
	protected void init(Resources res)
	{
		super.init(res);
		
		RECTANGLE_CONTROL_THEME[] Themes = RECTANGLE_CONTROL_THEME.values();
		for(RECTANGLE_CONTROL_THEME theme : Themes)
			putImage(res, theme);
	}
	
	public static enum RECTANGLE_CONTROL_THEME implements ThemeDefine {
		/**
		 * Several constants share one drawable: the four NORMAL scale keys (diagonal up, diagonal
		 * down, vertical, horizontal) all default to touch_scale_n. Each is still its own map key,
		 * so each gets its own decoded bitmap and can be given a custom id separately.
		 */
		SCALE_UP_DIAGONAL_NORMAL(R.drawable.touch_scale_n),
		SCALE_UP_DIAGONAL_PRESSED(R.drawable.touch_scale_p),
		SCALE_DOWN_DIAGONAL_NORMAL(R.drawable.touch_scale_n),
		SCALE_DOWN_DIAGONAL_PRESSED(R.drawable.touch_scale_p),	
	
		SCALE_VERTICAL_NORMAL(R.drawable.touch_scale_n),
		SCALE_VERTICAL_PRESSED(R.drawable.touch_scale_p),
		SCALE_HORIZONTAL_NORMAL(R.drawable.touch_scale_n),
		SCALE_HORIZONTAL_PRESSED(R.drawable.touch_scale_p),
		
		ROTATION_NORMAL(R.drawable.touch_rotation_n),
		ROTATION_PRESSED(R.drawable.touch_rotation_p),
		
		TRANSFORM_NORMAL(R.drawable.touch_transform_n),
		TRANSFORM_PRESSED(R.drawable.touch_transform_p),
		
		/*PP Animation관련*/
		ANIMATION_ORDER_NORMAL(R.drawable.ico_ani_sequence),
		ANIMATION_ORDER_ADD(R.drawable.ico_ani_sequence_last),
		
		/*가이드 자석*/
		GUIDE_MAGNETIC_NORMAL(R.drawable.guide_magnetic),
		GUIDE_MAGNETIC_PRESSED(R.drawable.guide_magnetic_pressed),
		
		/*이미지 크롭버튼*/
		CROP_LEFT_TOP_NORMAL(R.drawable.touch_crop_left_top_n),
		CROP_LEFT_TOP_PRESSED(R.drawable.touch_crop_left_top_p),
		
		CROP_RIGHT_TOP_NORMAL(R.drawable.touch_crop_right_top_n),
		CROP_RIGHT_TOP_PRESSED(R.drawable.touch_crop_right_top_p),
		
		CROP_RIGHT_BOTTOM_NORMAL(R.drawable.touch_crop_right_bottom_n),
		CROP_RIGHT_BOTTOM_PRESSED(R.drawable.touch_crop_right_bottom_p),
		
		CROP_LEFT_BOTTOM_NORMAL(R.drawable.touch_crop_left_bottom_n),
		CROP_LEFT_BOTTOM_PRESSED(R.drawable.touch_crop_left_bottom_p),
		
		CROP_MIDDLE_TOP_NORMAL(R.drawable.touch_crop_middle_top_n),
		CROP_MIDDLE_TOP_PRESSED(R.drawable.touch_crop_middle_top_p),
		
		CROP_RIGHT_MIDDLE_NORMAL(R.drawable.touch_crop_right_middle_n),
		CROP_RIGHT_MIDDLE_PRESSED(R.drawable.touch_crop_right_middle_p),
		
		CROP_MIDDLE_BOTTOM_NORMAL(R.drawable.touch_crop_middle_bottom_n),
		CROP_MIDDLE_BOTTOM_PRESSED(R.drawable.touch_crop_middle_bottom_p),
		
		CROP_LEFT_MIDDLE_NORMAL(R.drawable.touch_crop_left_middle_n),
		CROP_LEFT_MIDDLE_PRESSED(R.drawable.touch_crop_left_middle_p),
		
		/**
		 * This is the only constant here with no PRESSED partner.
		 */
		IMG_MAGNETIC_NORMAL(R.drawable.img_magnetic);
		
		private int defaultId;
		private RECTANGLE_CONTROL_THEME(int defaultId)
		{
			this.defaultId = defaultId;
		}
		
		@Override
		public int getDefaultId() {
			return defaultId;
		}
		
	}
}

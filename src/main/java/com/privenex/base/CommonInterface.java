/*
 * Declares getters for Bitmaps drawn as the pressed, outline and empty states of panels and
 * options, with separate portrait and landscape variants.
 */
package com.privenex.base;

import android.graphics.Bitmap;

public interface CommonInterface {
	public Bitmap getColorBitmapPressedPanel();
	public Bitmap getColorBitmapPressedOption();

	public Bitmap getColorBitmapNone_port();
	public Bitmap getColorBitmapNone_land();
	public Bitmap getColorBitmapLineNone_port();
	public Bitmap getColorBitmapLineNone_land();
	public Bitmap getColorBitmapOutlinePanel();
	public Bitmap getColorBitmapOutlineOption();
}

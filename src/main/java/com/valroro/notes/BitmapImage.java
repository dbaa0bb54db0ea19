package com.valroro.notes;

import android.graphics.Bitmap;

import com.valroro.o2.formula.GraphicsTypes.Image;

/**
 * An image type that wraps the basic Android Bitmap type.
 *
 */
class BitmapImage extends Image {
	/**
	 * These fields only record the createImage arguments; drawing uses bitmap alone.
	 */
	public int width;
	public int height;
	public int bitsPerPixel;
	public int dataFormat;
	public int flags;
	
	/**
	 * Null when decoding was skipped or the format was unsupported.
	 */
	public Bitmap bitmap;
}

/*
 * Plain record for one recent document row; by default it is portrait, not a favourite, with an
 * empty name and null thumbnails.
 */
package com.privenex.filemanager.home;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class OfficeHomeRecentItem
{
	public Drawable drawableThumbnail = null;
	public Bitmap bitmapThumbnail = null;
	public String name = "";
	public boolean isPort = true;
	public boolean isFavorite = false;
	public int typeImage = 0;
}

/*
 * Lazily builds and caches one bitmap per theme key. Each bitmap is decoded from a resource id
 * registered with setCustomId if there is one, otherwise from the key's default id. The first
 * getImage call runs init, and later calls decode again any entry that is missing or recycled.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public abstract class AbsThemeSet implements ThemeSet
{
	protected HashMap<Object, Bitmap> themeImages;
		
	protected HashMap<Object, Integer> customResources;
	
	protected AbsThemeSet()
	{
		customResources = new HashMap<Object, Integer>();
	}
	
	public <T extends ThemeDefine> Bitmap getImage(Resources res, T theme)
	{
		if(themeImages == null)
			init(res);
		
		Bitmap bitmap = themeImages.get(theme);
		if(bitmap == null || bitmap.isRecycled())
		{
			putImage(res, theme);
			bitmap = themeImages.get(theme);
		}
		
		return bitmap;
	}
	
	protected void init(Resources res)
	{
		themeImages = new HashMap<Object, Bitmap>();
	}
	
	protected <T extends ThemeDefine> void putImage(Resources res, T theme)
	{
		Integer id = customResources.get(theme);
		// A custom id only takes effect the next time this key is decoded; a bitmap already cached
		// is not replaced.
		if(id == null)
			id = theme.getDefaultId();
		
		Bitmap bitmap = BitmapFactory.decodeResource(res, id);
		themeImages.put(theme, bitmap);
	}
	
	public void setCustomId(Object type, int id)
	{
		customResources.put(type, id);
	}
}

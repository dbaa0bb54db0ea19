/*
 * Contract for looking up a bitmap for a theme key.
 */
package com.privenex.office.docview.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;

public interface ThemeSet {
	public <T extends ThemeDefine> Bitmap getImage(Resources res, T theme);
}

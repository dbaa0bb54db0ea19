/*
 * Theme keys implement this to supply a fallback drawable resource id.
 */
package com.privenex.office.docview.theme;

public interface ThemeDefine {
	public int getDefaultId();
}

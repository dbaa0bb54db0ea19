/*
 * Callback for UIMenu item clicks, returning a boolean result.
 */
package com.privenex.sdk;

public interface UIMenuClickListener
{
	public boolean onMenuClick( UIMenu _eMenu );
}

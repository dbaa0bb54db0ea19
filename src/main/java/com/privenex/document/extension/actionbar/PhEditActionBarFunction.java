/*
 * Gives callers the main action bar, typed as PhBaseActionBar.
 */
package com.privenex.document.extension.actionbar;

public interface PhEditActionBarFunction
{
	PhBaseActionBar getMainActionBar();	
}

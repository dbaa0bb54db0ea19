package com.privenex.office.viewer;

import com.privenex.office.PhBaseDefine.PhActionMode;

/**
 * What every document screen answers about its state: the action mode its surface is in,
 * whether it only views, and whether text is reflowed to the screen width.
 */
public interface DocumentFunction
{
	public PhActionMode getActionMode();
	public boolean isViewMode();
	public boolean isReflowText();
}

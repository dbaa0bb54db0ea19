/*
 * Holds a border pattern, shading text and top, bottom and inner border records as
 * reference-counted parts, and releases whatever it still holds when deallocated.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class CellBorderProps extends RefCounted
{
	//%%Variables:

	public PatternState borders = null;
	public TextString shading = null;
	public RunListRecord topBorder = null;
	public RunListRecord bottomBorder = null;
	public RunListRecord innerBorder = null;

	//%%Construction:

	public CellBorderProps()
	{
		// Only borders starts allocated; the other parts stay null until assigned.
		borders = new PatternState();
		shading = null;
		topBorder = null;
		bottomBorder = null;
		innerBorder = null;
	}

	//%%Base Class Overrides:

	@Override
	public void onDealloc()
	{
		// Each part is nulled after release, so a repeated dealloc releases nothing twice.
		if (borders!=null)
		{
			borders.release();
			borders = null;
		}
		if (shading!=null)
		{
			shading.release();
			shading = null;
		}
		if (topBorder!=null)
		{
			topBorder.release();
			topBorder = null;
		}
		if (bottomBorder!=null)
		{
			bottomBorder.release();
			bottomBorder = null;
		}
		if (innerBorder!=null)
		{
			innerBorder.release();
			innerBorder = null;
		}
	}
}

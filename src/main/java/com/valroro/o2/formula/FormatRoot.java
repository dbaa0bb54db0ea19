/*
 * Paragraph-property root bound to one cell. Its resolver is a FormatCursor over that cell's rules
 * and block copy.
 */
package com.valroro.o2.formula;

class FormatRoot extends PropertyNode
{
/** The cell.	 */
public TimedCell cell;

public FormatRoot(TimedCell cell)
{
	this.cell = cell;
}

@Override
public void onDealloc()
{
}

@Override
public Paragraph2 newInstance()
{
	// The new instance has no cell, so its resolver produces no results.
	return new FormatRoot(null);
}

@Override
public StyleResolver createResolver(boolean allowLocal)
{
	return new FormatCursor(this, allowLocal, cell);
}
}

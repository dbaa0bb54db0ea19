package com.valroro.o2.formula;

/**
 * Character-property root bound to one cell. Its parent iteration runs through a ConditionalCursor
 * over that cell.
 */
class ConditionalRoot extends CharacterProperties2
{
/** The cell.	 */
public TimedCell cell;

public ConditionalRoot(TimedCell cell)
{
	this.cell = cell;
}

/**
 * Does nothing on release; the cell reference is not released.
 */
@Override
public void onDealloc()
{
}

@Override
public HyperlinkFinder newParentIterator(boolean descend, boolean inherit)
{
	return new ConditionalCursor(this, cell, descend, inherit);
}
}

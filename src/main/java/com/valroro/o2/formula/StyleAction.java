/*
 * Base style change: applyTo ignores the cell and calls apply, which does nothing until a subclass
 * overrides it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

class StyleAction extends RefCounted 
{
	public StyleAction()
    {
    }

    public void apply(MutableCellStyle style)
    {
    }

    public void applyTo(Cell cell, MutableCellStyle style)
    {
       apply(style);
    }
	
	public @Override void onDealloc() 
	{
	}
}

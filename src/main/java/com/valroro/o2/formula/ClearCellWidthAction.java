/*
 * Undoable timing edit on a TimedCell. reset() records its hidden flag, minute of day and
 * fractional day, execute() passes those back through updateTiming(true, ...), and undo() calls
 * resetTiming().
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/** Clear cell width. */
class ClearCellWidthAction extends ObjectSwapAction
{
	public boolean widthFlag = false;
	public int widthCount = 0;
	public double widthValue = 0.0;
	
	public ClearCellWidthAction(TextDocument document, TimedCell cell)
	{
		super(document, cell, ByteArrays.textOrDefault(new TextString("Clear Cell Width"), null));
		
		/// Will be overwritten on reset.

		this.widthFlag = true;
		this.widthCount = 0;
		this.widthValue = 0;
	}

	public @Override void reset()
	{
		// Overwrites the constructor defaults of true, 0 and 0, which execute() would otherwise
		// pass on.
		widthFlag = cell.isHidden();
		widthCount = cell.getMinuteOfDay();
		widthValue = cell.getFractionalDay();
	}

	public @Override boolean execute(ObjectFormatHolder fill)
	{
		cell.updateTiming(true, widthFlag, widthCount, widthValue);
		
		return true;
	}

	public @Override boolean undo(ObjectFormatHolder fill)
	{
		cell.resetTiming();
		
		return true;
	}
	
	public @Override void onDealloc()
	{
	}
}

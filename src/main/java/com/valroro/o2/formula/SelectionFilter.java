/*
 * Decides whether a score item can be selected, by its type and, for some types, by its cell
 * position. The afterCell, onCell and onLevel hooks have empty bodies. The enabled flag starts
 * true and can be changed through setEnabled.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SelectionFilter extends RefCounted
{
	/**
	 * The field initializer is overridden by the constructor, so new filters start enabled.
	 */
	public boolean enabled = false;

	public SelectionFilter() {
		enabled = true;
	}

	public void afterCell(ScoreItem item, int cellPos, int cellIndex, int cellType)
	{
	}

	public boolean isSelectable(ScoreItem item, int cellPos, int cellIndex) 
	{
		// Paragraph and page layout items pass only below the last two positions. For example,
		// with cellIndex 5, positions 0 to 3 pass and 4 does not. The other listed types always
		// pass, and unlisted types never do.
		if(item instanceof TableRow3) return true;
		else if(item instanceof TimedCell) return true;
		else if((item instanceof Paragraph) && (cellPos < cellIndex - 1)) return true;
		else if((item instanceof PageLayout) && (cellPos < cellIndex - 1)) return true;
		else if(item instanceof DocumentEditor2) return true;
		else return false;
	}

	public void onCell(ScoreItem item, int cellPos, int cellIndex, int cellType) {
	}

	public void onLevel(OutlinedShape closing, int count) {
	}

	public void setEnabled(boolean flag) {
		enabled = flag;
	}
}

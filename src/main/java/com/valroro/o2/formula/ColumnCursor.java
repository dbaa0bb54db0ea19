/*
 * Yields CellSpacing values for one cell in priority order. The cell's own format spacing comes
 * first, on the first call only. Then comes the fill of each rule's border anchor, and then the
 * fill of each anchor from the inherited region iterator. A null result means every source is used
 * up.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class ColumnCursor extends AnchorIterator
{
public boolean started;

public CellFormat format;

public ObjectVector rules;

public int cursor;

public ColumnCursor(Table table, int row, int column)
{
	super(table.getRegion());
	started = false;
	// findCellAt must return a cell here, or the constructor throws. A null linked format is
	// allowed and is handled in nextSpacing.
	format =
		table.findCellAt(
			row, column).getLinkedData();
	rules = BinaryIo.createCleared();
	table.applyBorders(row, column, rules);
	cursor = 0;
}

@Override
public void onDealloc()
{
	BinaryIo.clearAll(rules);
	if (null != rules)
	{
		rules.release();
		rules = null;
	}
}

public CellSpacing nextSpacing()
{
	CellSpacing result = null;
	// The started flag makes sure the cell's own spacing is offered only once. If that spacing is
	// null, the same call goes on to the rules.
	if (!started)
	{
		started = true;
		if (null != format)
		{
			result = format.getSpacing();
		}
	}
	CellRule currentRule;
	// Rules with no border anchor, or whose anchor has a null fill, are skipped. The cursor still
	// moves past them.
	while (null == result && cursor <
		BinaryIo.sizeOf((ObjectList)rules))
	{
		currentRule =
		(CellRule)BinaryIo.itemAt2(rules, cursor++);
		DrawingAnchor p =
			currentRule.getRuleBorder();
		if (null != p)
		{
			result = p.getFill();
		}
	}
	// Anchors with a null fill are skipped until super.next() returns null.
	while (null == result)
	{
		DrawingAnchor anchor = super.next();
		if (null != anchor)
		{
			result = anchor.getFill();
		}
		else
		{
			break;
		}
	}
	return result;
}
}

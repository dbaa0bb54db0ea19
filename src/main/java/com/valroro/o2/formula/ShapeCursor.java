/*
 * Yields CellFormat values for one cell in priority order. The cell's own linked format comes
 * first, on the first call. Then come the formats from each rule, and then the section properties
 * of each anchor's right operand. A null result means every source is used up.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class ShapeCursor extends AnchorIterator
{
public boolean started;

public CellFormat format;

public ObjectVector rules;

public int cursor;

public ShapeCursor(Table table, int row, int column)
{
	super(table.getRegion());
	started = false;
	// findCellAt must return a cell here, or the constructor throws.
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

public CellFormat nextFormat()
{
	CellFormat result = null;
	// If the cell's own format is null, the first call continues straight on to the rules.
	if (!started)
	{
		started = true;
		result = format;
	}
	CellRule currentRule;
	while (null == result && cursor <
		BinaryIo.sizeOf((ObjectList)rules))
	{
		currentRule =
		(CellRule)BinaryIo.itemAt2(rules, cursor++);
		result = currentRule.getRuleFormat();
	}
	// Anchors with no right operand, or with null section properties, are skipped until
	// super.next() returns null.
	while (null == result)
	{
		DrawingAnchor anchor = super.next();
		if (null != anchor)
		{
			Style style = anchor.getRightOperand();
			if (null != style)
			{
				result = style.getSectionProps();
			}
		}
		else
		{
			break;
		}
	}
	return result;
}
}

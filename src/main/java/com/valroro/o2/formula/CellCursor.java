/*
 * Yields the shading values that apply to one table cell, one per call to nextBorder. It first
 * reads the CellRule items that Table.applyBorders puts into the rules list, in list order, then
 * reads anchors from the inherited region iterator. The cursor field and the iterator's state let
 * each call resume where the previous call stopped.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class CellCursor extends AnchorIterator
{
public ObjectVector rules;

public int cursor;

public CellCursor(Table table, int row, int column)
{
	super(table.getRegion());
	skippedSelf = true;
	rules = BinaryIo.createCleared();
	table.applyBorders(row, column, rules);
	cursor = 0;
}

@Override
public void onDealloc()
{
	// The list's items are cleared before the list itself is released, and the field is then
	// nulled.
	BinaryIo.clearAll(rules);
	if (null != rules)
	{
		rules.release();
		rules = null;
	}
}

public BorderPair nextBorder()
{
	BorderPair result = null;
	CellRule currentRule;
	// A rule with no format, or with a format that has no shading, is skipped. The cursor moves
	// past every rule it looks at, so a rule's shading is returned only once.
	while (cursor < BinaryIo.sizeOf((ObjectList)rules))
	{
		currentRule =
		(CellRule)BinaryIo.itemAt2(rules, cursor++);
		CellFormat props = 
			currentRule.getRuleFormat();
		if (null == props)
		{
			continue;
		}
		result = props.getShading();
		if (null == result)
		{
			continue;
		}
		break;
	}
	// This runs only after the rules are used up. An anchor's own border comes first; if it has
	// none, the shading from its right operand's section properties is used. Anchors that give
	// neither are skipped, and the call returns null once super.next() returns null.
	while (null == result)
	{
		DrawingAnchor anchor = super.next();
		if (null != anchor)
		{
			result = anchor.getBorder();
			if (null == result)
			{
				Style style = anchor.getRightOperand();
				if (null != style)
				{
					CellFormat props = 
						style.getSectionProps();
					if (null != props)
					{
						result = props.getShading();
					}
				}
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

/*
 * Parent iterator that ConditionalRoot creates for a cell. It yields each non-null rule style, in
 * list order, then the cell's text copy once, then null. The rules list is filled only when the
 * cell has a parent row and a sheet, so otherwise only the text copy is produced.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class ConditionalCursor extends HyperlinkFinder
{
public TimedCell cell;

public boolean fallbackUsed;

public ObjectVector rules;

public int cursor;

public ConditionalCursor(
	ConditionalRoot root, TimedCell cell,
	boolean descend, boolean inherit)
{
	super(root, descend, inherit);
	this.cell = cell;
	fallbackUsed = false;
	rules = BinaryIo.createCleared();
	cursor = 0;
	// The cell is dereferenced here, so the constructor needs a non-null cell.
	TableRow3 row =
		(TableRow3)cell.getParentLink();
	if (null != row)
	{
		Table sheet = cell.getSheet();
		if (null != sheet)
		{
			sheet.applyBorders(
				cell.getRowIndex(), cell.getColumnIndex(), rules);
		}
	}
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

@Override
public CharacterProperties2 findHyperlink(BooleanHolder reset)
{
	// This cursor never asks for a reset; it always reports false.
	if (null != reset)
	{
		if (null != reset)
		{
			reset.setValue(false);
		}
	}
	CharacterProperties2 result = null;
	CellRule currentRule;
	while (cursor < BinaryIo.sizeOf((ObjectList)rules))
	{
		currentRule =
		(CellRule)BinaryIo.itemAt2(rules, cursor++);
		result = currentRule.getRuleStyle();
		if (null == result)
		{
			continue;
		}
		break;
	}
	// Example: with rules [A with a style, B without, C with a style], the calls return A's style,
	// C's style, the text copy, and then null every time.
	if (null == result)
	{
		if (!fallbackUsed)
		{
			fallbackUsed = true;
			if (null != cell)
			{
				result =
					cell.getTextCopy();
			}
		}
	}
	return result;
}
}

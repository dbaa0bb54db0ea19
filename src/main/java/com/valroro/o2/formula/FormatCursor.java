/*
 * Resolver for FormatRoot that returns paragraph properties for one cell. It yields each rule's
 * shading in list order, then the cell's block copy once, then null. A null cell or a cell with no
 * sheet leaves the rule list empty, and a null cell also skips the fallback.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;

class FormatCursor extends StyleResolver
{
public TimedCell cell;

public boolean fallbackUsed;

public ObjectVector rules;

public int cursor;

public FormatCursor(FormatRoot root, boolean allowLocal, TimedCell cell)
{
	super(root, allowLocal);
	this.cell = cell;
	fallbackUsed = false;
	rules = BinaryIo.createCleared();
	cursor = 0;
	if (null != cell)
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
public Paragraph2 resolve()
{
	Paragraph2 result = null;
	CellRule currentRule;
	while (cursor < BinaryIo.sizeOf((ObjectList)rules))
	{
		currentRule =
		(CellRule)BinaryIo.itemAt2(rules, cursor++);
		// Rules whose shading is null are passed over. The cursor advances past every rule, so no
		// rule's value is returned twice.
		result = currentRule.getRuleShading();
		if (null == result)
		{
			continue;
		}
		break;
	}
	// The fallback is used at most once. After that, and once the rules are used up, every call
	// returns null.
	if (null == result)
	{
		if (!fallbackUsed)
		{
			fallbackUsed = true;
			if (null != cell)
			{
				result =
					cell.getBlockCopy();
			}
		}
	}
	return result;
}
}

/*
 * Walks the rules for one cell and returns the table border of each rule's format, one per call.
 * It records whether the rule behind the most recent border is row-based or column-based. Unlike
 * the other cursors it has no anchor fallback, so it returns null as soon as the rules are used
 * up.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

class RowCursor extends RefCounted
{
public ObjectVector rules;

public int cursor;

public boolean columnFlag;

public boolean rowFlag;

public RowCursor(Table table, int row, int column)
{
	rules = BinaryIo.createCleared();
	table.applyBorders(row, column, rules);
	cursor = 0;
	columnFlag = false;
	rowFlag = false;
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

public TableBorder nextTableBorder()
{
	TableBorder result = null;
	CellRule currentRule;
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
		result = props.getBorder();
		if (null == result)
		{
			continue;
		}
		// Both flags are reset for each border found, so they describe only the latest result.
		// When the method returns null, the flags keep the values from the last border.
		columnFlag = rowFlag = false;
		// First and last rows and the horizontal bands set rowFlag. First and last columns and the
		// vertical bands set columnFlag. Any other source leaves both flags false.
		switch (currentRule.getRuleSource())
		{
		default :
			break;
		case _dtcf_first_row :
		case _dtcf_last_row :
		case _dtcf_even_h_band :
		case _dtcf_odd_h_band :
			rowFlag = true;
			break;
		case _dtcf_first_col :
		case _dtcf_last_col :
		case _dtcf_even_v_band :
		case _dtcf_odd_v_band :
			columnFlag = true;
			break;
		}
		break;
	}
	return result;
}

/**
 * This flag is meaningful only after nextTableBorder has returned a non-null border.
 */
public boolean isColumnFlag()
{
	return columnFlag;
}

public boolean isRowFlag()
{
	return rowFlag;
}
}

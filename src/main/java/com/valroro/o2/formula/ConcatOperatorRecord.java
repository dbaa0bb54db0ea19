/*
 * A formula token whose evaluate ignores the sheet and both offsets, handing the context and the
 * text "+" to evaluateCall.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class ConcatOperatorRecord extends FormulaToken
{
	public ConcatOperatorRecord(int class_id)
	{
		super(class_id);
	}
	
	public TextString evaluate(ParseCursor context, Worksheet sheet, char seg, char row)
	{
		return(evaluateCall(context, new TextString("+")));
	}
	
	public void onDealloc()
	{
	}
}

package com.valroro.o2.formula;

class FormulaOperandRecord extends CStringAtom
{
	public FormulaOperandRecord()
	{
		super((byte)0, '\u0002');
	}
}

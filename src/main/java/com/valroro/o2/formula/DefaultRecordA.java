package com.valroro.o2.formula;

//-------------------------------------------------------------------------
class DefaultRecordA extends SizedCharRecord
{
	//---------------------------------------------------------------------
	public DefaultRecordA()
	{
		super((byte) 0, '\u0002');
	}

}

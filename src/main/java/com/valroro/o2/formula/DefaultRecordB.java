/*
 * Passes byte 0 and character '\0' to the SizedCharRecord constructor and adds nothing else.
 */
package com.valroro.o2.formula;

//-------------------------------------------------------------------------
class DefaultRecordB extends SizedCharRecord
{
	//---------------------------------------------------------------------
	public DefaultRecordB()
	{
		super((byte) 0, '\0');
	}

}

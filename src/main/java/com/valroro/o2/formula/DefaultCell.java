/*
 * A SizedCharRecord built with the arguments 0 and 8 and nothing else.
 */
package com.valroro.o2.formula;

class DefaultCell extends SizedCharRecord
{
	public DefaultCell()
	{
		super((byte)0, (char)8);
	}
}

/*
 * A string atom constructed with zero for both its byte and character arguments.
 */
package com.valroro.o2.formula;

class DefaultStyle extends CStringAtom
	{
	public DefaultStyle()
		{
		super( (byte)0, (char)0 );
		}
	}

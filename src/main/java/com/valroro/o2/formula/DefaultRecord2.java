/*
 * Passes zero for both CStringAtom constructor arguments and adds no behaviour.
 */
package com.valroro.o2.formula;

class DefaultRecord2 extends CStringAtom
{


	public DefaultRecord2()
  {
	super(((byte) (byte) 0), ((char) (byte) 0));

  }

}

/*
 * CriteriaState with one short field set to zero; dealloc frees nothing.
 */
package com.valroro.o2.formula;

class EmptyShortHolder extends CriteriaState {
	public short value3;
	
	public EmptyShortHolder ()
	{
		super();
		value3 = 0;
	}

	@Override
	public void onDealloc() {
		
	}

}

package com.valroro.o2.formula;

/**
 * Short-field table with no changes of its own.
 */
class ShortFieldRecordFactoryBase extends ShortFieldRecordFactory {

	// Default constructor.
	public ShortFieldRecordFactoryBase()
	{
		// Do nothing.
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}

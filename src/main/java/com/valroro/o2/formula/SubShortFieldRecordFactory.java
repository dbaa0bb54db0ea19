package com.valroro.o2.formula;

/**
 * Short-field table with no changes of its own.
 */
class SubShortFieldRecordFactory extends ShortFieldRecordFactory {

	// Default constructor.
	public SubShortFieldRecordFactory()
	{
		// Do nothing.
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}

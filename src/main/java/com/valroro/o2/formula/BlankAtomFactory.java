package com.valroro.o2.formula;

/**
 * Conditional-record table with no changes of its own.
 */
class BlankAtomFactory extends ConditionalRecordFactory {

	// Default constructor.
	public BlankAtomFactory()
	{
		// Do nothing.
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}

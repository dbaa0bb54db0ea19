package com.valroro.o2.formula;

/**
 * Conditional-record table with no changes of its own.
 */
class SubConditionalRecordFactory extends ConditionalRecordFactory {

	// Default constructor.
	public SubConditionalRecordFactory() {
		// Do nothing.
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}

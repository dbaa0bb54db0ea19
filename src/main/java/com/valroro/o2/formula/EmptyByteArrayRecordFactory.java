/*
 * Configures ByteArrayRecordFactory with constructor argument 0 and adds no cleanup on release.
 */
package com.valroro.o2.formula;

class EmptyByteArrayRecordFactory extends ByteArrayRecordFactory {

	// Default constructor.
	public EmptyByteArrayRecordFactory() {
		super(0);
	}

	@Override
	public void onDealloc() {
		// Do nothing.
	}

}

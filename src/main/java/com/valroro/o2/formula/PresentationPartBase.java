/*
 * Subclass of PresentationPart2 that only overrides onDealloc with an empty body.
 */
package com.valroro.o2.formula;

class PresentationPartBase extends PresentationPart2 {

	public PresentationPartBase(PresentationPart nIndex) {
		super(nIndex);
	}

	@Override
	public void onDealloc() {}
};

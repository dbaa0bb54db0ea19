/*
 * Presentation part type adding no state or cleanup of its own.
 */
package com.valroro.o2.formula;

class SlidePart extends PresentationPartBase {
	public SlidePart(PresentationPart presentationPart) {
		super(presentationPart);
	}

	@Override
	public void onDealloc() {
	}
}

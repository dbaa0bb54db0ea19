/*
 * Holds a reference-counted slide part for a container whose base path is /ppt/slides, loading the
 * slide lazily on first request and releasing it on deallocation. Its parent lookup answers with
 * the slide, while document relations come from the separately set parent field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

class SlideContainer extends PresentationPart2 {
	public SlideContainer(PresentationPart presentationPart) {
		super(presentationPart);
		this.slide = null;
		this.parent = null;
	}

	public SlidePart slide = null;
	public PresentationPart2 parent = null;

	@Override
	public PresentationPart2 parent() {
		return getSlide();
	}

	public void setSlide(SlidePart slidePart) {
		if (this.slide != slidePart) {
			if (this.slide != null) {
				this.slide.release();
				this.slide = null;
			}
			this.slide = slidePart != null ? (SlidePart) slidePart.retain() : null;
		}
	}

	public void setParent(PresentationPart2 parent) {
		this.parent = parent;
	}

	@Override
	public TextString basePath() {
		return new TextString("/ppt/slides");
	}

	public SlidePart getSlide() {
		if (this.slide == null) {
			this.slide = PresentationPartFactory.loadSlidePart(this, this.document);
		}
		// Each call hands back an extra retain, so the caller owns one reference and must release
		// it.
		return this.slide != null ? (SlidePart) this.slide.retain() : null;
	}

	public PresentationPart2 getParent() {
		return parent;
	}

	@Override
	public SlideRelations getDocumentRels() {
		return parent.getRels();
	}

	@Override
	public void onDealloc() {
		if (this.slide != null) {
			this.slide.release();
			this.slide = null;
		}
	}
}

/*
 * A placeholder shape that stores a slide layout type, starting at SL_LayoutNone, and takes its
 * text from its owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;

/**
 * The foreground and background text always come from the owner shape.
 */
public class LayoutNode4 extends PlaceholderShapeBase {
    public SlideConstants.SlideLayoutType layoutType;

	public LayoutNode4(TextBody4 presentation) {

		super(presentation);
		layoutType = SlideConstants.SlideLayoutType.SL_LayoutNone;
		layoutType = SlideConstants.SlideLayoutType.SL_LayoutNone;
	}

    public SlideConstants.SlideLayoutType getLayoutType() {

        return layoutType;
    }

	@Override
    public void onDealloc() {}

    public void setLayoutType(SlideConstants.SlideLayoutType value) {

        layoutType = value;
    }

	@Override
    public TextString getForeground() {
        // Nothing is stored here; each call asks getOwner, so the text always follows the owner's
        // current value.
        return getOwner().getForeground();
	}

	@Override
    public TextString getBackground() {
        return getOwner().getBackground();
	}
}

/*
 * The parse entry point constructs the node and runs the inherited parse; the RectBounds it may
 * hold carries l, t, r and b strings from InsetRect, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/**
 * Parses an element whose a:fillRect child is kept as a RectBounds. Any other child goes to
 * EffectBase.
 */
class FillRectStyle extends EffectBase {
    public RectBounds fillRect = null;

    public static FillRectStyle parse(XmlElement element, RefHolder parseContext) {
        FillRectStyle fillRectStyle = new FillRectStyle(element);
        fillRectStyle.parse(parseContext);

        return fillRectStyle;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result;

        // The assignment inside the test makes the return value true exactly when the name
        // matches, and otherwise the superclass's answer.
        if ((result = ((QualifiedName) element).equalsName("a:fillRect")) == true) {
            fillRect = RectBounds.parse(element, parseContext);
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public FillRectStyle(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        // Releases the RectBounds and clears the field, so a repeated onDealloc does nothing.
        if (fillRect != null) {
            fillRect.release();
            fillRect = null;
        }
    }
}

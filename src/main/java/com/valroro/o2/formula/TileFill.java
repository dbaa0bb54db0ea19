/*
 * Captures six attributes as raw strings: addAttribute maps algn, flip, sx, sy, tx and ty onto
 * align, flip, scaleX, scaleY, translateX and translateY, and anything else goes to EffectBase.
 * parse constructs the node and runs the inherited parse, and onDealloc releases whatever was
 * stored.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class TileFill extends EffectBase {
    /**
     * Each field is null until its attribute is seen, since no defaults are filled in.
     */
    public TextString align = null;

    public TextString flip = null;

    public TextString scaleX = null;

    public TextString scaleY = null;

    public TextString translateX = null;

    public TextString translateY = null;

    public static TileFill parse(XmlElement element, RefHolder parseContext) {
        TileFill tileFill = new TileFill(element);
        tileFill.parse(parseContext);

        return tileFill;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // Tests run in order and stop at the first hit; tx, for example, fails algn, flip, sx and
        // sy before translateX is set.
        if ((result = attributeVal.equalsName("algn")) == true) {
            align = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("flip")) == true) {
            flip = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("sx")) == true) {
            scaleX = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("sy")) == true) {
            scaleY = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("tx")) == true) {
            translateX = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("ty")) == true) {
            translateY = attributeVal.getValue(true);
        } else {
            // Returning the superclass's flag lets an unmatched attribute still count as handled
            // if EffectBase takes it.
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public TileFill(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        // Each non-null string is released and its field nulled, so repeating the call does
        // nothing.
        if (align != null) {
            align.release();
            align = null;
        }

        if (flip != null) {
            flip.release();
            flip = null;
        }

        if (scaleX != null) {
            scaleX.release();
            scaleX = null;
        }

        if (scaleY != null) {
            scaleY.release();
            scaleY = null;
        }

        if (translateX != null) {
            translateX.release();
            translateX = null;
        }

        if (translateY != null) {
            translateY.release();
            translateY = null;
        }
    }
}

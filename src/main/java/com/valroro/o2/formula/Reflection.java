/*
 * Captures fourteen attributes as unconverted strings. addAttribute compares the incoming name
 * against each supported name in turn, stores the value in the matching field and returns true, or
 * passes the attribute to EffectBase when none match. parse only constructs the node and runs the
 * inherited parse, and onDealloc releases each string that was set and nulls its field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Reflection extends EffectBase {
    /**
     * Fields stay null unless the matching attribute appears; no default values are filled in.
     */
    public TextString align = null;

    public TextString blurRadius = null;

    public TextString direction = null;

    public TextString distance = null;

    public TextString endAlpha = null;

    public TextString endPosition = null;

    public TextString fadeDirection = null;

    /**
     * skewX and skewY come from kx and ky, and scaleX and scaleY from sx and sy, so the field
     * names differ from the attribute names.
     */
    public TextString skewX = null;

    public TextString skewY = null;

    public TextString rotateWithShape = null;

    /**
     * startAlpha and startPosition come from stA and stPos, mirroring endA and endPos for endAlpha
     * and endPosition.
     */
    public TextString startAlpha = null;

    public TextString startPosition = null;

    public TextString scaleX = null;

    public TextString scaleY = null;

    /**
     * Callers get a fully parsed node; nothing here checks that any attribute was present.
     */
    public static Reflection parse(XmlElement element, RefHolder parseContext) {
        Reflection reflection = new Reflection(element);
        reflection.parse(parseContext);

        return reflection;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        // Tests run in order and stop at the first match: an attribute named dist fails algn,
        // blurRad and dir before distance is set, and rotWithShape fails nine tests first.
        if ((result = attributeVal.equalsName("algn")) == true) {
            align = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("blurRad")) == true) {
            blurRadius = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("dir")) == true) {
            direction = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("dist")) == true) {
            distance = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("endA")) == true) {
            endAlpha = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("endPos")) == true) {
            endPosition = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("fadeDir")) == true) {
            fadeDirection = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("kx")) == true) {
            skewX = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("ky")) == true) {
            skewY = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("rotWithShape")) == true) {
            rotateWithShape = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("stA")) == true) {
            startAlpha = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("stPos")) == true) {
            startPosition = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("sx")) == true) {
            scaleX = attributeVal.getValue(true);
        } else if ((result = attributeVal.equalsName("sy")) == true) {
            scaleY = attributeVal.getValue(true);
        } else {
            // Any name outside the fourteen reaches EffectBase, and its return value becomes this
            // method's.
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    public Reflection(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (align != null) {
            align.release();
            align = null;
        }

        if (blurRadius != null) {
            blurRadius.release();
            blurRadius = null;
        }

        if (direction != null) {
            direction.release();
            direction = null;
        }

        if (distance != null) {
            distance.release();
            distance = null;
        }

        if (endAlpha != null) {
            endAlpha.release();
            endAlpha = null;
        }

        if (endPosition != null) {
            endPosition.release();
            endPosition = null;
        }

        if (fadeDirection != null) {
            fadeDirection.release();
            fadeDirection = null;
        }

        if (skewX != null) {
            skewX.release();
            skewX = null;
        }

        if (skewY != null) {
            skewY.release();
            skewY = null;
        }

        if (rotateWithShape != null) {
            rotateWithShape.release();
            rotateWithShape = null;
        }

        if (startAlpha != null) {
            startAlpha.release();
            startAlpha = null;
        }

        if (startPosition != null) {
            startPosition.release();
            startPosition = null;
        }

        if (scaleX != null) {
            scaleX.release();
            scaleX = null;
        }

        if (scaleY != null) {
            scaleY.release();
            scaleY = null;
        }
    }
}

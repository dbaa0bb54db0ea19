/*
 * Stores four font attributes, charset, panose, pitchFamily and typeface, as raw text and leaves
 * child handling to ExtensibleElement. There is no static parse here, so callers construct it and
 * drive the parse themselves.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class FontDescriptor extends ExtensibleElement {

    public TextString charset = null;
    public TextString panose = null;
    public TextString pitchFamily = null;
    public TextString typeface = null;

    public FontDescriptor(final XmlElement elem) {
        super(elem);
        charset = null;
        panose = null;
        pitchFamily = null;
        typeface = null;
    }

    @Override
    public boolean addAttribute(final AttributeValue val, final RefHolder matcher) {
        if (val.equalsName("charset")) {
            // Values are kept as text with no conversion, so the caller has to interpret
            // pitchFamily or charset.
            charset = val.getValue(true);
        } else if (val.equalsName("panose")) {
            panose = val.getValue(true);
        } else if (val.equalsName("pitchFamily")) {
            pitchFamily = val.getValue(true);
        } else if (val.equalsName("typeface")) {
            typeface = val.getValue(true);
        } else {
            return super.addAttribute(val, matcher);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        if (charset != null) {
            charset.release();
            charset = null;
        }
        if (panose != null) {
            panose.release();
            panose = null;
        }
        if (pitchFamily != null) {
            pitchFamily.release();
            pitchFamily = null;
        }
        if (typeface != null) {
            typeface.release();
            typeface = null;
        }
    }
}

/*
 * Holds a body-level element's attributes as raw text, along with its fill, line and cell child
 * records. parse builds the record and then runs the inherited parse(refh) pass. addAttribute and
 * addChild each claim a fixed set of names, store the value and return true; any other name goes
 * to the ExtensibleElement chain, and its answer is returned. onDealloc releases every field that
 * was filled and sets it back to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class BodyProperties extends ExtensibleElement {

    /**
     * Attribute fields keep the TextString from getValue(true) exactly as read, with no number or
     * enum conversion, so callers must parse margins and the like themselves.
     */
    public TextString anchor = null;
    public TextString anchorCtr = null;
    public TextString horzOverflow = null;
    public TextString marB = null;
    public TextString marL = null;
    public TextString marR = null;
    public TextString marT = null;
    public TextString vert = null;
    /**
     * Each fill child has its own slot, and nothing clears the other slots, so several fill kinds
     * can be set at the same time if the XML has them.
     */
    public RecordWrapper3 blipFill = null;
    public TextStyleElement cell3D = null;
    public RecordWrapper3 gradFill = null;
    public RecordWrapper3 grpFill = null;
    public SpacingElement headers = null;
    /**
     * Each line field is typed to the class that parses its child name (for example a:lnL gives
     * LineJoinProperties), so changing one parser means changing the field type to match.
     */
    public OutlineProperties2 lnB = null;
    public LineEndProperties lnBlToTr = null;
    public LineJoinProperties lnL = null;
    public LineCapProperties lnR = null;
    public StrokeProperties lnT = null;
    public StrokeStyleProperties lnTlToBr = null;
    public RecordWrapper3 noFill = null;
    public RecordWrapper3 pattFill = null;
    public SolidFill solidFill = null;

    /**
     * The returned record owns every string and child record set during the inherited parse pass
     * and frees them in onDealloc.
     */
    public static BodyProperties parse(final XmlElement elem, final RefHolder refh) {
        final BodyProperties record = new BodyProperties(elem);
        record.parse(refh);
        return record;
    }

    /**
     * All fields start out null so that onDealloc can tell which ones the parse actually filled.
     */
    public BodyProperties(final XmlElement elem2) {
        super(elem2);
        anchor = null;
        anchorCtr = null;
        horzOverflow = null;
        marB = null;
        marL = null;
        marR = null;
        marT = null;
        vert = null;
        blipFill = null;
        cell3D = null;
        gradFill = null;
        grpFill = null;
        headers = null;
        lnB = null;
        lnBlToTr = null;
        lnL = null;
        lnR = null;
        lnT = null;
        lnTlToBr = null;
        noFill = null;
        pattFill = null;
        solidFill = null;
    }

    @Override
    public boolean addAttribute(final AttributeValue val, final RefHolder matcher) {
        // Names are compared exactly, without a prefix; a repeated attribute overwrites its field,
        // so the last value read is kept.
        if (val.equalsName("anchor")) {
            anchor = val.getValue(true);
        } else if (val.equalsName("anchorCtr")) {
            anchorCtr = val.getValue(true);
        } else if (val.equalsName("horzOverflow")) {
            horzOverflow = val.getValue(true);
        } else if (val.equalsName("marB")) {
            marB = val.getValue(true);
        } else if (val.equalsName("marL")) {
            marL = val.getValue(true);
        } else if (val.equalsName("marR")) {
            marR = val.getValue(true);
        } else if (val.equalsName("marT")) {
            marT = val.getValue(true);
        } else if (val.equalsName("vert")) {
            vert = val.getValue(true);
        } else {
            // Unclaimed attributes go to ExtensibleElement, and the superclass result is returned,
            // so false here means no level of the chain took the name.
            return super.addAttribute(val, matcher);
        }
        return true;
    }

    @Override
    public boolean addChild(final XmlElement item, final RefHolder matcher) {
        // Child names carry the a: prefix; the unprefixed extLst is not handled here and falls
        // through to ExtensibleElement.
        if ((((QualifiedName) item).equalsName("a:blipFill"))) {
            // blipFill is the only child built through a create factory rather than parse, and it
            // is stored under the general RecordWrapper3 type.
            blipFill = BlipFillProperties.create(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:cell3D"))) {
            cell3D = TextStyleElement.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:gradFill"))) {
            gradFill = GradientFill3.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:grpFill"))) {
            // grpFill and noFill use different parser classes, but both are stored as
            // RecordWrapper3, so callers cannot rely on a more specific type.
            grpFill = NoOpEffectD.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:headers"))) {
            headers = SpacingElement.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnB"))) {
            lnB = OutlineProperties2.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnBlToTr"))) {
            lnBlToTr = LineEndProperties.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnL"))) {
            lnL = LineJoinProperties.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnR"))) {
            lnR = LineCapProperties.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnT"))) {
            lnT = StrokeProperties.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:lnTlToBr"))) {
            lnTlToBr = StrokeStyleProperties.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:noFill"))) {
            noFill = NoOpEffectF.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:pattFill"))) {
            // pattFill, like the other fill slots, is independent of the rest; setting it does not
            // null out solidFill or gradFill.
            pattFill = PatternFill.parse(item, matcher);
        } else if ((((QualifiedName) item).equalsName("a:solidFill"))) {
            solidFill = SolidFill.parse(item, matcher);
        } else {
            // Unknown children are passed up the chain, and the superclass decides whether the
            // child counts as handled.
            return super.addChild(item, matcher);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        if (anchor != null) {
            anchor.release();
            anchor = null;
        }
        if (anchorCtr != null) {
            anchorCtr.release();
            anchorCtr = null;
        }
        if (horzOverflow != null) {
            horzOverflow.release();
            horzOverflow = null;
        }
        if (marB != null) {
            marB.release();
            marB = null;
        }
        if (marL != null) {
            marL.release();
            marL = null;
        }
        if (marR != null) {
            marR.release();
            marR = null;
        }
        if (marT != null) {
            marT.release();
            marT = null;
        }
        if (vert != null) {
            vert.release();
            vert = null;
        }
        if (blipFill != null) {
            blipFill.release();
            blipFill = null;
        }
        if (cell3D != null) {
            cell3D.release();
            cell3D = null;
        }
        if (gradFill != null) {
            gradFill.release();
            gradFill = null;
        }
        if (grpFill != null) {
            grpFill.release();
            grpFill = null;
        }
        if (headers != null) {
            headers.release();
            headers = null;
        }
        if (lnB != null) {
            lnB.release();
            lnB = null;
        }
        if (lnBlToTr != null) {
            lnBlToTr.release();
            lnBlToTr = null;
        }
        if (lnL != null) {
            lnL.release();
            lnL = null;
        }
        if (lnR != null) {
            lnR.release();
            lnR = null;
        }
        if (lnT != null) {
            lnT.release();
            lnT = null;
        }
        if (lnTlToBr != null) {
            lnTlToBr.release();
            lnTlToBr = null;
        }
        if (noFill != null) {
            noFill.release();
            noFill = null;
        }
        if (pattFill != null) {
            pattFill.release();
            pattFill = null;
        }
        if (solidFill != null) {
            solidFill.release();
            solidFill = null;
        }
    }
}

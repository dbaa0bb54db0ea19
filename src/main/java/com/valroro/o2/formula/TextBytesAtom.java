/*
 * A ByteStringRecord of type RT_TextBytesAtom. When acceptEmpty is given a renderer whose shape
 * exists, it takes the record's ASCII string and appends it as a single run in a new centred
 * paragraph of that shape's text body.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

class TextBytesAtom extends ByteStringRecord {

    public TextBytesAtom() {
        super((byte) 0, (char) 0, (char) TextEnums.RecordType.RT_TextBytesAtom.getValue());
    }

    @Override
    public void acceptEmpty(ShapeGroup2 g) {
        // The group must be a TextParagraphRenderer; any other type throws ClassCastException.
        TextParagraphRenderer ren = (TextParagraphRenderer) g;
        Shape shape = ren.getShape();
        if (shape != null) {
            PaddedNode body = shape.getTextBody(true);
            TextString text = getAsciiString();
            // The first child of the body's store is taken as the PageLayout that receives the new
            // paragraph.
            PageLayout para = (PageLayout) body.getNode().store.getChildAtIndex(0);
            // Integer.MAX_VALUE appends: a new paragraph of the first section, and later a new run of
            // it, take the text.
            Paragraph pFormat = para.addParagraphItem(Integer.MAX_VALUE);
            Paragraph2 pProps = pFormat.getPropsEnsured();
            pProps.setAlignment(PresentationTypes.TextAlignment._ta_center);

            TextBody6 tHelper = (TextBody6) pFormat.insertTextRun(Integer.MAX_VALUE);
            tHelper.setText(BinaryIo.wrapObjectOrNull(text, true));

            // The string and body references are released once the run's text has been set.
            if (text != null) {
                text.release();
            }
            if (body != null) {
                body.release();
            }
        }
    }

    @Override
    public void onDealloc() {
    }
}

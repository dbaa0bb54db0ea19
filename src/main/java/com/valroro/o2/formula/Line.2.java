/*
 * addChild keeps the a:pPr child as a Span2 and appends every a:r child, parsed as a Word, to the
 * runProps vector. The vector is created in the constructor, so it exists before parsing adds to
 * it. releaseChildren releases the Span2, empties the vector and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/*
        Line
        <a:pPr> ::=  Span2
        <a:r>   ::=  Word
 */
class Line extends ExtensibleElement {
    public Span2 paragraphProps = null;

    public ObjectVector runProps = null;

    public static Line parse(XmlElement element, RefHolder parseContext) {
        Line result = new Line(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result;

        if ((result = ((QualifiedName) element).equalsName("xxx:xxx")) == true) {
            // accepted without storing anything
        } else if ((result = ((QualifiedName) element).equalsName("a:pPr")) == true) {
            paragraphProps = Span2.parse(element, parseContext);
        } else if ((result = ((QualifiedName) element).equalsName("a:r")) == true) {
            Word word = Word.parse(element, parseContext);
            // Each a:r appends rather than replaces, so three a:r children give three Words in
            // runProps, in the order they are met.
            BinaryIo.insertItem(runProps, word, false);
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public Line(XmlElement element) {
        super(element);
        runProps = BinaryIo.createCleared();
    }

    @Override
    public void releaseChildren() {
        if (paragraphProps != null) {
            paragraphProps.release();
            paragraphProps = null;
        }

        // The vector is emptied before the container itself is released and nulled.
        BinaryIo.clearAll(runProps);

        if (runProps != null) {
            runProps.release();
            runProps = null;
        }
    }
}

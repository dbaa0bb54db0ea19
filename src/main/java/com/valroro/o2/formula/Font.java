/*
 * Builds a font node straight from the element rather than through the inherited parse. parse
 * reads the b and i flags and the sz integer, then walks the children once, keeping an a:solidFill
 * as a Fallback and an a:latin as an EmptyElement and skipping any other child. onDealloc releases
 * the two child nodes.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/*
        Font
        children:
            <a:solidFill>: Fallback
            <a:latin>: EmptyElement
 */
class Font extends SkippedElementThree {
    public boolean bold = false;

    public boolean italic = false;

    /**
     * The 1200 initializer never survives parse, which overwrites it with whatever
     * getIntAttributeDefault returns for sz.
     */
    public int size = 1200;

    public Fallback fill = null; /* child <a:solidFill> */

    public EmptyElement latinFont = null; /* child <a:latin> */

    public static Font parse(XmlElement element, RefHolder parseContext) {
        Font font = new Font(element);

        font.bold = DrawingUtils.hasTrueAttribute(element, "b");
        font.italic = DrawingUtils.hasTrueAttribute(element, "i");
        font.size = DrawingUtils.getIntAttributeDefault(element, "sz");
        ObjectVector children = element.getChildren();
        // Children are indexed 0 to count-1 through BinaryIo; with no children the loop body never
        // runs and both child fields stay null.
        int count = BinaryIo.countOf((ObjectList) children);

        XmlElement curEl;

        for (int i = 0; i < count; i++) {
            curEl = (XmlElement) BinaryIo.itemAt2(children, i);

            if (((QualifiedName) curEl).equalsName("a:solidFill")) {
                font.fill = Fallback.parse(curEl, parseContext);
            } else if (((QualifiedName) curEl).equalsName("a:latin")) {
                font.latinFont = EmptyElement.parse(curEl, parseContext);
            }
        }

        return font;
    }

    public Font(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        if (fill != null) {
            fill.release();
            fill = null;
        }

        if (latinFont != null) {
            latinFont.release();
            latinFont = null;
        }

    }
}

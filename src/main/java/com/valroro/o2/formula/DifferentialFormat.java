/*
 * Lazily parses a formatting element belonging to a style sheet. evaluate scans the children of
 * format and, for each of alignment, border, fill, font and numFmt, records a bit in flags and
 * builds the matching object. Getters call ensureEvaluated before reading a field. The five
 * objects are released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class DifferentialFormat extends LazyFieldState {
    public AlignmentSettings alignment;

    public ConditionalFormatBorder border;

    public CellFill fill;

    public FontRecord font;

    public NumberFormat2 numFmt;

    /**
     * Bit set of the parts present: 1 alignment, 2 border, 4 fill, 8 font, 16 numFmt.
     */
    public int flags;

    public DifferentialFormat(StyleSheet styleSheet) {
        super(styleSheet);
        alignment = null;
        border = null;
        fill = null;
        font = null;
        numFmt = null;
        flags = 0;
    }

    public ConditionalFormatBorder getAlignment() {
        ensureEvaluated();
        return border;
    }

    // clearing a flag keeps only the low 16 bits
    public void setFlag(int mask, boolean value) {
        // Setting ORs the mask in. Clearing mask 4 on flags 0x10005 gives ~4 & 0x10005 = 0x10001,
        // which the char cast turns into 0x0001.
        flags = value ? mask | flags : (int) (char) (~mask & flags);
    }

    public CellFill getBorder() {
        ensureEvaluated();
        return fill;
    }

    public FontRecord getFont() {
        ensureEvaluated();
        return font;
    }

    public NumberFormat2 getNumFmt() {
        ensureEvaluated();
        return numFmt;
    }

    @Override
    public void onDealloc() {
        if (alignment != null) {
            alignment.release();
            alignment = null;
        }

        if (border != null) {
            border.release();
            border = null;
        }

        if (fill != null) {
            fill.release();
            fill = null;
        }

        if (font != null) {
            font.release();
            font = null;
        }

        if (numFmt != null) {
            numFmt.release();
            numFmt = null;
        }
    }

    @Override
    public void evaluate() {
        // Children with other names are ignored; a repeated name replaces the field built for the
        // earlier child.
        ObjectVector children = format.getChildren();
        int total = BinaryIo.countOf(children);

        for (int i = 0; i < total; ++i) {
            XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

            if (child.equalsName("alignment")) {
                setFlag(1, true);
                // Alignment is built directly from the child. The other four are built with source
                // cast to StyleSheet, and the child is set as their format afterwards.
                alignment = new AlignmentSettings(child);
            } else if (child.equalsName("border")) {
                setFlag(2, true);
                border = new ConditionalFormatBorder((StyleSheet) (source));
                border.format = child;
            } else if (child.equalsName("fill")) {
                setFlag(4, true);
                fill = new CellFill((StyleSheet) (source));
                fill.format = child;
            } else if (child.equalsName("font")) {
                setFlag(8, true);
                font = new FontRecord((StyleSheet) (source));
                font.format = child;
            } else if (child.equalsName("numFmt")) {
                setFlag(16, true);
                numFmt = new NumberFormat2((StyleSheet) (source));
                numFmt.format = child;
            }
        }
    }
}

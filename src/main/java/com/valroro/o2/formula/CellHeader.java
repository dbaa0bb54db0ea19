/*
 * Stores the element's h attribute as raw text and collects its a:tc children as TableCell2
 * records in document order. parse runs the inherited parse pass, which reaches these overrides,
 * and each one defers unknown names to ExtensibleElement. onDealloc frees the height text, then
 * the cell records and the list.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class CellHeader extends ExtensibleElement {

    public TextString height = null;
    /**
     * Created in the constructor, so it is non-null and possibly empty until onDealloc.
     */
    public ObjectVector cells = null;

    public static CellHeader parse(final XmlElement elem, final RefHolder refh) {
        final CellHeader record = new CellHeader(elem);
        record.parse(refh);
        return record;
    }

    public CellHeader(final XmlElement elem2) {
        super(elem2);
        height = null;
        cells = BinaryIo.createCleared();
    }

    @Override
    public boolean addAttribute(final AttributeValue val, final RefHolder matcher) {
        if (val.equalsName("h")) {
            height = val.getValue(true);
        } else {
            return super.addAttribute(val, matcher);
        }
        return true;
    }

    @Override
    public boolean addChild(final XmlElement item, final RefHolder matcher) {
        if ((((QualifiedName) item).equalsName("a:tc"))) {
            TableCell2 obj = TableCell2.parse(item, matcher);
            // Cells are appended in the order they are read; for example, three a:tc children give
            // cells indexes 0, 1 and 2.
            BinaryIo.insertItem(cells, obj, false);
        } else {
            return super.addChild(item, matcher);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        if (height != null) {
            height.release();
            height = null;
        }
        // The items are cleared before the list itself is released, so the cell records are dealt
        // with before the container they sit in.
        BinaryIo.clearAll(cells);
        if (cells != null) {
            cells.release();
            cells = null;
        }
    }
}

/*
 * Builds a single data label from its direct children and frees it again. The constructor nulls
 * six fields. parse then maps c:idx, c:tx, c:dLblPos, c:delete, c:layout and c:separator to their
 * child types with the shared context, and onDealloc releases those six.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

// Data Label.
class DataLabel extends ChartElement {
    public DataLabel(XmlElement init) {
        super(init);
        index = null;
        text = null;
        position = null;
        delete = null;
        layout = null;
        separator = null;

    }

    @Override
    public void onDealloc() {
        if (index != null) {
            index.release();
            index = null;
        }
        if (text != null) {
            text.release();
            text = null;
        }
        if (position != null) {
            position.release();
            position = null;
        }
        if (delete != null) {
            delete.release();
            delete = null;
        }
        if (layout != null) {
            layout.release();
            layout = null;
        }
        if (separator != null) {
            separator.release();
            separator = null;
        }
    }

    public static DataLabel parse(XmlElement init, RefHolder context) {
        DataLabel obj = new DataLabel(init);
        ObjectVector cs = init.getChildren();
        int i = 0;
        int n = BinaryIo.countOf(cs);
        // Unlike the other parse methods here, this chain has no final else, so a child with any
        // other name is neither stored in a field nor passed to addChild.
        for (; i < n; i++) {
            XmlElement c = (XmlElement)BinaryIo.itemAt2(cs, i);
            if (c.equalsName("c:idx")) {
                // The index is parsed as a WidthValue; a repeated c:idx replaces the earlier field
                // value.
                obj.index = WidthValue.parse(c, context);
            }
            else if (c.equalsName("c:tx")) {
                obj.text = ChartText.parse(c, context);
            }
            else if (c.equalsName("c:dLblPos")) {
                obj.position = DataLabelPosition.parse(c, context);
            }
            else if (c.equalsName("c:delete")) {
                obj.delete = DeleteElement.parse(c, context);
            }
            else if (c.equalsName("c:layout")) {
                obj.layout = PlotLayout.parse(c, context);
            }
            else if (c.equalsName("c:separator")) {
                obj.separator = ParsedElement2.parse(c, context);
            }
        }
        return obj;
    }

    /**
     * The fields are declared in a different order from the constructor and onDealloc, but each of
     * the six fields is nulled and released exactly once.
     */
    public WidthValue index;
    public PlotLayout layout;
    public DeleteElement delete;
    public DataLabelPosition position;
    public ChartText text;
    public ParsedElement2 separator;
}

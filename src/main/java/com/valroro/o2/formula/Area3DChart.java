/*
 * Builds a 3-D area chart record by walking the element's direct children once, in document order.
 * Each known child name is parsed by its own record type and stored in a field or list inherited
 * from ChartTypeBase and its ancestors, or in the local gapDepth field. Any other child goes to
 * addChild, so the superclass chain decides what happens to it. onDealloc here releases only
 * gapDepth; the inherited fields belong to the superclasses.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class Area3DChart extends ChartTypeBase {

    /**
     * Holds the parsed c:gapDepth child, or stays null when the element has none; onDealloc
     * releases it and sets it back to null.
     */
    public ChartExtension gapDepth = null;

    public static Area3DChart parse(final XmlElement elem, final RefHolder refh) {
        final Area3DChart record = new Area3DChart(elem);
        final ObjectVector children = elem.getChildren();
        // The count is read once before the loop, which visits indexes 0 to childCount-1; an
        // element with no children returns a record left at its defaults.
        final int childCount = BinaryIo.countOf((ObjectList) children);
        for (int idx = 0; (idx < childCount); idx++) {
            final XmlElement item = ((XmlElement) BinaryIo.getItem(children, idx));
            if ((((QualifiedName) item).equalsName("c:axId"))) {
                IntValue obj = IntValue.parse(item, refh);
                // c:axId is the only repeatable child here besides c:ser: two axis ids give two
                // IntValue entries in items, in the order they appear.
                BinaryIo.insertItem(record.items, obj, false);
            } else if ((((QualifiedName) item).equalsName("c:dLbls"))) {
                // Single-valued children simply overwrite their field, so if a tag repeats, the
                // last one parsed is kept.
                record.shapeProperties = DataLabels.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:dropLines"))) {
                record.layout = ParsedElement.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:extLst"))) {
                record.extensionList = ExtensionList3.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:gapDepth"))) {
                record.gapDepth = ChartExtension.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:grouping"))) {
                record.grouping = GroupingFlags.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:ser"))) {
                AreaSeries obj = AreaSeries.parse(item, refh);
                BinaryIo.insertItem(record.entries, obj, false);
            } else if ((((QualifiedName) item).equalsName("c:varyColors"))) {
                record.dataTable = BooleanFlag.parse(item, refh);
            } else {
                // The return value of addChild is ignored, so an unclaimed child never stops the
                // loop.
                record.addChild(item, refh);
            }
        }
        return record;
    }

    public Area3DChart(final XmlElement item) {
        super(item);
        gapDepth = null;
    }

    @Override
    public void onDealloc() {
        if (gapDepth != null) {
            gapDepth.release();
            gapDepth = null;
        }
    }
}

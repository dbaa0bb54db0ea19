/*
 * Builds a flat area chart record from its XML element in a single pass over the direct children.
 * c:axId and c:ser children are appended to the inherited items and entries lists in document
 * order. c:dLbls, c:dropLines, c:extLst, c:grouping and c:varyColors each set one inherited field,
 * and any other child is passed to addChild. The dispatch matches Area3DChart's, apart from
 * c:gapDepth.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class AreaChart extends ChartTypeBase {

    public static AreaChart parse(final XmlElement elem, final RefHolder refh) {
        final AreaChart record = new AreaChart(elem);
        final ObjectVector children = elem.getChildren();
        final int childCount = BinaryIo.countOf((ObjectList) children);
        for (int idx = 0; (idx < childCount); idx++) {
            final XmlElement item = ((XmlElement) BinaryIo.getItem(children, idx));
            if ((((QualifiedName) item).equalsName("c:axId"))) {
                IntValue obj = IntValue.parse(item, refh);
                // Appending keeps the axis ids in document order; for example, ids 10 then 20 end
                // up as items[0] and items[1].
                BinaryIo.insertItem(record.items, obj, false);
            } else if ((((QualifiedName) item).equalsName("c:dLbls"))) {
                record.shapeProperties = DataLabels.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:dropLines"))) {
                record.layout = ParsedElement.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:extLst"))) {
                record.extensionList = ExtensionList3.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:grouping"))) {
                record.grouping = GroupingFlags.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:ser"))) {
                AreaSeries obj = AreaSeries.parse(item, refh);
                // Each series is parsed in full before it is appended, so entries holds one
                // finished AreaSeries per c:ser.
                BinaryIo.insertItem(record.entries, obj, false);
            } else if ((((QualifiedName) item).equalsName("c:varyColors"))) {
                record.dataTable = BooleanFlag.parse(item, refh);
            } else {
                // Unmatched children fall back to the inherited addChild chain, and its result is
                // not checked.
                record.addChild(item, refh);
            }
        }
        return record;
    }

    public AreaChart(final XmlElement item) {
        super(item);
    }

    @Override
    public void onDealloc() {
    }
}

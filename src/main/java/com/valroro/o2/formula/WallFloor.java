/*
 * Parses a wall or floor element by routing its direct children into fields inherited from
 * ChartHolder. c:extLst goes to extensions, c:pictureOptions to generic, c:spPr to properties, and
 * c:thickness to intValue, read by IntValueElementB2.read. Other children go to addChild.
 * onDealloc adds nothing here, so any cleanup of the inherited fields is left to ChartHolder.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class WallFloor extends ChartHolder {

    public static WallFloor parse(final XmlElement elem, final RefHolder refh) {
        final WallFloor record = new WallFloor(elem);
        final ObjectVector children = elem.getChildren();
        final int childCount = BinaryIo.countOf((ObjectList) children);
        for (int idx = 0; (idx < childCount); idx++) {
            final XmlElement item = ((XmlElement) BinaryIo.getItem(children, idx));
            if ((((QualifiedName) item).equalsName("c:extLst"))) {
                record.extensions = ExtensionList3.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:pictureOptions"))) {
                record.generic = GenericElement.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:spPr"))) {
                record.properties = ShapeProperties.parse(item, refh);
            } else if ((((QualifiedName) item).equalsName("c:thickness"))) {
                // Unlike the other children, thickness is built through a read method rather than
                // parse.
                record.intValue = IntValueElementB2.read(item, refh);
            } else {
                // If a known child repeats, the later one overwrites its field, while unknown
                // children are passed on without checking the result.
                record.addChild(item, refh);
            }
        }
        return record;
    }

    public WallFloor(final XmlElement item) {
        super(item);
    }

    @Override
    public void onDealloc() {
    }
}

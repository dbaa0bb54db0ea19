/*
 * Collects each c:bandFmt child as a BandFormat record, in document order, in a single pass over
 * the element's direct children. Any other child is passed to addChild, and its result is ignored.
 * The list is created in the constructor, and onDealloc clears it and then releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class SurfaceBandFormats extends ChartElement {

    /**
     * Never null from construction until onDealloc, so parse can append to it without checking.
     */
    public ObjectVector bandFormats = null;

    public static SurfaceBandFormats parse(final XmlElement elem, final RefHolder refh) {
        final SurfaceBandFormats record = new SurfaceBandFormats(elem);
        final ObjectVector children = elem.getChildren();
        final int childCount = BinaryIo.countOf((ObjectList) children);
        for (int idx = 0; (idx < childCount); idx++) {
            final XmlElement item = ((XmlElement) BinaryIo.getItem(children, idx));
            if ((((QualifiedName) item).equalsName("c:bandFmt"))) {
                BandFormat obj = BandFormat.parse(item, refh);
                // For example, three c:bandFmt children produce bandFormats entries 0 to 2, in the
                // order they appear.
                BinaryIo.insertItem(record.bandFormats, obj, false);
            } else {
                record.addChild(item, refh);
            }
        }
        return record;
    }

    public SurfaceBandFormats(final XmlElement item) {
        super(item);
        bandFormats = BinaryIo.createCleared();
    }

    @Override
    public void onDealloc() {
        // The entries are cleared first, then the list object is released and the field set to
        // null.
        BinaryIo.clearAll(bandFormats);
        if (bandFormats != null) {
            bandFormats.release();
            bandFormats = null;
        }
    }
}

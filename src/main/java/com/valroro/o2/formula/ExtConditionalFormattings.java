/*
 * An extension whose load scans its element's children for x14:conditionalFormattings and wraps
 * the match in a ConditionalFormattingList. load runs on the first load or
 * getConditionalFormattings call. The list's own contents are parsed by the list on its first use.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ExtConditionalFormattings extends Extension {
    public ConditionalFormattingList conditionalFormattings;

    public ExtConditionalFormattings(XmlElement element) {
        super(element);
        conditionalFormattings = null;
    }

    @Override
    public void load() {
        if (!loaded) {
            // super.load sets loaded before the scan, so a nested call skips it.
            super.load();

            ObjectVector children = getElement().getChildren();
            int total = BinaryIo.countOf(children);

            for (int i = 0; i < total; ++i) {
                XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

                if (child.equalsName("x14:conditionalFormattings")) {
                    // If several children match, the last one is kept and each earlier list is
                    // released.
                    if (conditionalFormattings != null) {
                        conditionalFormattings.release();
                        conditionalFormattings = null;
                    }

                    conditionalFormattings = new ConditionalFormattingList(child);
                }
            }
        }
    }

    public ConditionalFormattingList getConditionalFormattings() {
        load();
        return conditionalFormattings;
    }

    @Override
    public void onDealloc() {
        if (conditionalFormattings != null) {
            conditionalFormattings.release();
            conditionalFormattings = null;
        }
    }
}

/*
 * Wraps an x14:conditionalFormattings element. On the first getFormattings call it creates one
 * ConditionalFormatting3 per x14:conditionalFormatting child, in document order, and holds them in
 * formattings, which it empties and releases in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

class ConditionalFormattingList extends RefCounted {
    public boolean loaded;

    public ObjectVector formattings;

    protected XmlElement element;

    public ConditionalFormattingList(XmlElement element) {
        super();
        this.element = element;
        loaded = false;
        formattings = BinaryIo.createCleared();
    }

    public XmlElement getElement() {
        return element;
    }

    /**
     * Removes the given formatting from the list, but only once the list has been loaded. Before
     * that the call does nothing, and a later load still creates an entry for every matching XML
     * child.
     */
    public void applyTo(ConditionalFormatting3 formatting) {
        if (loaded) {
            BinaryIo.removeChild(formattings, formatting, true);
        }
    }

    public ObjectList getFormattings() {
        load();
        return formattings;
    }

    public void load() {
        if (!loaded) {
            // Marked loaded before the scan so a nested call to getFormattings does not parse a
            // second time.
            loaded = true;

            ObjectVector children = getElement().getChildren();
            int total = BinaryIo.countOf(children);

            for (int i = 0; i < total; ++i) {
                XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);

                // Children with any other name are skipped.
                if (child.equalsName("x14:conditionalFormatting")) {
                    ConditionalFormatting3 formatting = new ConditionalFormatting3(child);
                    BinaryIo.insertItem(formattings, formatting, false);
                }
            }
        }
    }

    @Override
    public void onDealloc() {
        BinaryIo.clearAll(formattings);

        if (formattings != null) {
            formattings.release();
            formattings = null;
        }
    }
}

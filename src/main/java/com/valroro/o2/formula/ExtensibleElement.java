/*
 * Adds handling for an unprefixed extLst child, kept as an OutlineExtensionList, on top of
 * RecordWrapper3. Subclasses pass every child name they don't claim to super.addChild, so the
 * check here runs after theirs.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ExtensibleElement extends RecordWrapper3 {

    public OutlineExtensionList extensionList = null;

    public ExtensibleElement(final XmlElement item) {
        super(item);
        extensionList = null;
    }

    @Override
    public boolean addChild(final XmlElement item, final RefHolder matcher) {
        // The match is on the bare name extLst, so a prefixed variant goes on to RecordWrapper3.
        if ((((QualifiedName) item).equalsName("extLst"))) {
            // A second extLst replaces the first in this field.
            extensionList = OutlineExtensionList.create(item, matcher);
        } else {
            return super.addChild(item, matcher);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
    }
}

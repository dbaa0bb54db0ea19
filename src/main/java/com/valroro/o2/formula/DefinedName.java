/*
 * Wraps a definedName element and reads its parts on demand. getRef takes the element text,
 * getName takes the name attribute and getLocalSheetId takes the localSheetId attribute. Each
 * value is cached in a field after the first read. getPivot builds formula fragments from the ref
 * once, and setRef replaces the cached ref and passes it to the element's setName.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class DefinedName extends RefCounted {
    public FormulaFragments pivot;

    public XmlElement element;

    public TextString ref;

    public int localSheetId;

    public boolean loaded;

    public TextString name;

    public DefinedName(XmlElement element) {
        super();
        pivot = null;
        ref = null;
        this.element = element;
        // -1 is what getLocalSheetId returns when the attribute is absent.
        localSheetId = -1;
        loaded = false;
        name = null;
    }

    public FormulaFragments getPivot() {
        // Reads the ref the same way getRef does, so the fragments come from the element text even
        // if getRef was never called.
        if (ref == null) {
            ref = element.getText(true);
        }

        // Built once; a later setRef does not rebuild these fragments.
        if (pivot == null) {
            pivot = new FormulaFragments(ref);
        }

        return pivot;
    }

    public void setRef(TextString value) {
        if (ref != null) {
            ref.release();
            ref = null;
        }

        // The new value is retained after the old one was released above. A null value empties the
        // cache, so the next getRef reads the element text again.
        ref = (TextString) (value != null ? value.retain() : null);
        element.setName(ref);
    }

    public TextString getRef() {
        if (ref == null) {
            ref = element.getText(true);
        }

        return ref;
    }

    public int getLocalSheetId() {
        if (!loaded) {
            // The attribute is read only once, on the first call; the attribute string is released
            // once its int value has been taken.
            loaded = true;

            TextString value = element.getAttributeValue("localSheetId");

            if (value != null) {
                localSheetId = value.intValue();

                if (value != null) {
                    value.release();
                }
            }
        }

        return localSheetId;
    }

    public TextString getName() {
        // When the attribute is absent, name stays null and each call looks it up again.
        if (name == null) {
            name = element.getAttributeValue("name");
        }

        return name;
    }

    public XmlElement getElement() {
        return element;
    }

    @Override
    public void onDealloc() {
        if (pivot != null) {
            pivot.release();
            pivot = null;
        }

        if (ref != null) {
            ref.release();
            ref = null;
        }

        if (name != null) {
            name.release();
            name = null;
        }
    }
}

/*
 * Parses a layout element's rev and type attributes, an optional dgm:extLst child, and any number
 * of dgm:param children kept as ParamNode objects. The static parse drives the inherited parse
 * through the overridden hooks, and onDealloc releases the parsed values.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class PresentationLayout extends ShapeStyleBuilder {
    public TextString revision;
    public TextString type;
    public ExtensionList extensionList;
    public ParamNode extra;
    public ObjectVector params;

    public PresentationLayout(XmlElement e) {
        super(e);
        revision = null;
        type = null;
        extensionList = null;
        params = BinaryIo.createCleared();
    }

    public static PresentationLayout parse(XmlElement e, RefHolder out) {
        PresentationLayout r = new PresentationLayout(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // The attribute named "rev" fills revision. Unknown names are deferred to the superclass,
        // and its result is returned.
        if (a.equalsName("rev"))
            revision = a.getValue(true);
        else if (a.equalsName("type"))
            type = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // Each dgm:param is appended, so params keeps every one in source order, while dgm:extLst
        // fills a single field.
        if (((QualifiedName) e).equalsName("dgm:extLst"))
            extensionList = ExtensionList.parse(e, out);
        else if (((QualifiedName) e).equalsName("dgm:param"))
            BinaryIo.insertItem(params, ParamNode.parse(e, out), false);
        else
            return super.addChild(e, out);

        return true;
    }

    @Override
    public void onDealloc() {
        // Text fields and the extension list are released only if set; the param items are cleared
        // before their vector is released.
        if (revision != null) {
            revision.release();
            revision = null;
        }

        if (type != null) {
            type.release();
            type = null;
        }

        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }

        BinaryIo.clearAll(params);
        if (params != null) {
            params.release();
            params = null;
        }
    }
}

/*
 * Parses an element that carries a useDef attribute and may contain one dgm:dataModel child,
 * keeping both as owned references. Construction goes through the static parse. The attribute and
 * child hooks fill the fields, and onDealloc releases them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class DataModelRef extends ShapeStyleBuilder {
    public TextString useDef;
    public DataModel dataModel;

    public DataModelRef(XmlElement e) {
        super(e);
        useDef = null;
        dataModel = null;
    }

    public static DataModelRef parse(XmlElement e, RefHolder out) {
        DataModelRef r = new DataModelRef(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // Any attribute other than useDef is deferred to the superclass.
        if (a.equalsName("useDef"))
            useDef = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // Unlike the other parse calls in this package, DataModel.parse takes an extra leading
        // argument, which is passed here as null.
        if (((QualifiedName) e).equalsName("dgm:dataModel"))
            dataModel = DataModel.parse(null, e, out);
        else
            return super.addChild(e, out);

        return true;
    }

    @Override
    public void onDealloc() {
        // Both references are optional, so each is released only when set.
        if (useDef != null) {
            useDef.release();
            useDef = null;
        }

        if (dataModel != null) {
            dataModel.release();
            dataModel = null;
        }
    }
}

/*
 * Holds the eleven text attributes of one dgm:constr element plus an optional dgm:extLst child.
 * The static parse runs the inherited parse. addAttribute routes each known attribute name to its
 * own field, addChild takes the extension list, and onDealloc releases every field that was set.
 * Anything unrecognised is handed to the superclass.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ConstraintDef extends ShapeStyleBuilder {
    public TextString fact;
    /**
     * Filled from the XML attribute named "for", since for is a reserved word in Java and cannot
     * name a field.
     */
    public TextString forAxis;
    public TextString forName;
    public TextString op;
    public TextString ptType;
    public TextString refFor;
    public TextString refForName;
    public TextString refPtType;
    public TextString refType;
    public TextString type;
    /**
     * Filled from the attribute named "val", not "value".
     */
    public TextString value;
    public ExtensionList extensionList;

    public ConstraintDef(XmlElement e) {
        super(e);
        fact = null;
        forAxis = null;
        forName = null;
        op = null;
        ptType = null;
        refFor = null;
        refForName = null;
        refPtType = null;
        refType = null;
        type = null;
        value = null;
        extensionList = null;
    }

    public static ConstraintDef parse(XmlElement e, RefHolder out) {
        ConstraintDef r = new ConstraintDef(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // Names are matched exactly and each maps to exactly one field; for example, refForName
        // never lands in forName because the two strings differ. An unmatched attribute returns
        // whatever the superclass returns.
        if (a.equalsName("fact"))
            fact = a.getValue(true);
        else if (a.equalsName("for"))
            forAxis = a.getValue(true);
        else if (a.equalsName("forName"))
            forName = a.getValue(true);
        else if (a.equalsName("op"))
            op = a.getValue(true);
        else if (a.equalsName("ptType"))
            ptType = a.getValue(true);
        else if (a.equalsName("refFor"))
            refFor = a.getValue(true);
        else if (a.equalsName("refForName"))
            refForName = a.getValue(true);
        else if (a.equalsName("refPtType"))
            refPtType = a.getValue(true);
        else if (a.equalsName("refType"))
            refType = a.getValue(true);
        else if (a.equalsName("type"))
            type = a.getValue(true);
        else if (a.equalsName("val"))
            value = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // Only dgm:extLst is handled here. A second one replaces the reference held in
        // extensionList.
        if (((QualifiedName) e).equalsName("dgm:extLst"))
            extensionList = ExtensionList.parse(e, out);
        else
            return super.addChild(e, out);

        return true;
    }

    @Override
    public void onDealloc() {
        // All twelve references are checked for null one by one, because any attribute may be
        // absent from the element; each one that was set is released and then nulled.
        if (fact != null) {
            fact.release();
            fact = null;
        }

        if (forAxis != null) {
            forAxis.release();
            forAxis = null;
        }

        if (forName != null) {
            forName.release();
            forName = null;
        }

        if (op != null) {
            op.release();
            op = null;
        }

        if (ptType != null) {
            ptType.release();
            ptType = null;
        }

        if (refFor != null) {
            refFor.release();
            refFor = null;
        }

        if (refForName != null) {
            refForName.release();
            refForName = null;
        }

        if (refPtType != null) {
            refPtType.release();
            refPtType = null;
        }

        if (refType != null) {
            refType.release();
            refType = null;
        }

        if (type != null) {
            type.release();
            type = null;
        }

        if (value != null) {
            value.release();
            value = null;
        }

        if (extensionList != null) {
            extensionList.release();
            extensionList = null;
        }
    }
}

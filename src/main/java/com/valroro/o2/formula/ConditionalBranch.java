/*
 * Builds one conditional node from an element: an optional name attribute, any number of dgm:if
 * branches kept in order, and at most one dgm:else branch. Construction goes through the static
 * parse. The overridden addAttribute and addChild hooks fill the three fields, and onDealloc
 * releases each of them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ConditionalBranch extends ShapeStyleBuilder {
    public TextString name;
    public ElseBranch elseBranch;
    public ObjectVector ifBranches;

    public ConditionalBranch(XmlElement e) {
        super(e);
        name = null;
        elseBranch = null;
        ifBranches = BinaryIo.createCleared();
    }

    public static ConditionalBranch parse(XmlElement e, RefHolder out) {
        ConditionalBranch r = new ConditionalBranch(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addAttribute(AttributeValue a, RefHolder out) {
        // Only the attribute named exactly "name" is kept here; every other attribute is passed to
        // the superclass, whose result is returned.
        if (a.equalsName("name"))
            name = a.getValue(true);
        else
            return super.addAttribute(a, out);

        return true;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // A second dgm:else releases and replaces the first; if branches are appended and
        // all kept.
        if (((QualifiedName) e).equalsName("dgm:else")) {
            if (elseBranch != null)
                elseBranch.release();
            elseBranch = ElseBranch.parse(e, out);
        } else if (((QualifiedName) e).equalsName("dgm:if")) {
            // Every dgm:if is kept, so three dgm:if children give a vector of three IfBranch
            // objects in source order.
            IfBranch branch = IfBranch.parse(e, out);
            BinaryIo.insertItem(ifBranches, branch, false);
        } else {
            return super.addChild(e, out);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        // Each owned reference is released and then nulled, so a second onDealloc finds nulls and
        // releases nothing twice.
        if (name != null) {
            name.release();
            name = null;
        }

        if (elseBranch != null) {
            elseBranch.release();
            elseBranch = null;
        }

        // The if-branch items are cleared before their container is released.
        BinaryIo.clearAll(ifBranches);
        if (ifBranches != null) {
            ifBranches.release();
            ifBranches = null;
        }
    }
}

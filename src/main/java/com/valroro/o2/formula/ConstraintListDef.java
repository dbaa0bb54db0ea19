/*
 * Gathers dgm:constr children into a vector of ConstraintDef objects. The static parse runs the
 * inherited parse, addChild appends each match, and onDealloc releases the vector with its items.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class ConstraintListDef extends ShapeStyleBuilder {
    public ObjectVector constraints;

    public ConstraintListDef(XmlElement e) {
        super(e);
        constraints = BinaryIo.createCleared();
    }

    public static ConstraintListDef parse(XmlElement e, RefHolder out) {
        ConstraintListDef r = new ConstraintListDef(e);
        r.parse(out);
        return r;
    }

    @Override
    public boolean addChild(XmlElement e, RefHolder out) {
        // Constraints are appended in source order and duplicates are all kept; non-matching
        // children fall through to the superclass result.
        if (((QualifiedName) e).equalsName("dgm:constr")) {
            ConstraintDef d = ConstraintDef.parse(e, out);
            BinaryIo.insertItem(constraints, d, false);
        } else {
            return super.addChild(e, out);
        }
        return true;
    }

    @Override
    public void onDealloc() {
        // Items are cleared first, then the container is released and nulled.
        BinaryIo.clearAll(constraints);
        if (constraints != null) {
            constraints.release();
            constraints = null;
        }
    }
}

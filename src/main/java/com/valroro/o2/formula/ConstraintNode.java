/*
 * Parses an element through the inherited value-node parse and adds no fields or cleanup of its
 * own.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ConstraintNode   extends ValueNode {
    public ConstraintNode(XmlElement xmlElement) {
        super(xmlElement);
        
    }

    /**
     * Constructs the node and parses it with the context; the result is never null.
     */
    public static ConstraintNode parse(XmlElement xmlElement, RefHolder parseContext) {
        ConstraintNode result = new ConstraintNode(xmlElement);
        
        result.parse(parseContext);
        
        return result;
    }

    @Override
    public void onDealloc() {
    }

}

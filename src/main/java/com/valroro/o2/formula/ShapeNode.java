/*
 * Parses an element through the inherited value-node parse, with no fields of its own and an empty
 * onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.XmlElement;

class ShapeNode    extends ValueNode {
    public ShapeNode(XmlElement xmlElement) {
        super(xmlElement);
    }

    /**
     * Constructs the node and parses it with the context; the result is never null.
     */
    public static ShapeNode parse(XmlElement xmlElement, RefHolder parseContext) {
        ShapeNode result = new ShapeNode(xmlElement);
        
        result.parse(parseContext);
        
        return result;
    }

    @Override
    public void onDealloc() {
    }
}

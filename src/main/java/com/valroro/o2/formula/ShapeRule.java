/*
 * Parses an element whose name attribute is kept as a text string and whose nine dgm child kinds
 * (alg, choose, constrLst, extLst, forEach, layoutNode, presOf, ruleLst, shape) are each parsed by
 * their own class and appended to a single mixed vector, children2, in document order.
 * Unrecognised children and attributes go to the base class. onDealloc releases the name and then
 * clears and releases the vector.
 */
package com.valroro.o2.formula;

class ShapeRule extends ShapeStyleBuilder {
    public ShapeRule(com.valroro.o2.xml.XmlElement element) {
        super(element);
        name = null;
        children2 = com.valroro.o2.xml.BinaryIo.createCleared();
    }

    @Override
    public boolean addAttribute(com.valroro.o2.xml.AttributeValue attribute, RefHolder refs) {
        if (attribute.equalsName("name")) {
            this.name = attribute.getValue(true);
            return true;
        } else
        return super.addAttribute(attribute, refs);
    }

    @Override
    public boolean addChild(com.valroro.o2.xml.XmlElement element, RefHolder refs) {
        // Each matching branch assigns child a parsed node; Java's definite-assignment rule
        // ensures it is set before the shared insertion below.
        ShapeStyleBuilder child;
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:alg")) {
            child = PresentationLayout.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:choose")) {
            child = ConditionalBranch.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:constrLst")) {
            child = ConstraintListDef.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:extLst")) {
            child = ExtensionList.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:forEach")) {
            child = ForEachNode.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:layoutNode")) {
            child = DiagramLayoutNode.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:presOf")) {
            child = IterationSettings.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:ruleLst")) {
            child = RuleList2.parse(element, refs);
        } else {
        if (((com.valroro.o2.xml.QualifiedName)element).equalsName("dgm:shape")) {
            child = DiagramPictureShape.parse(element, refs);
        } else
        return super.addChild(element, refs);
        }
        }
        }
        }
        }
        }
        }
        }
        // One vector for all kinds keeps their relative order across types, so alg, shape, alg
        // stays in that sequence; an item's kind is known only from its runtime type.
        com.valroro.o2.xml.BinaryIo.insertItem(this.children2, child, false);
        // Unmatched names have already returned the base result, so true here means the child was
        // stored.
        return true;
    }

    @Override
    public void onDealloc() {
        if (name != null) {
            name.release();
            name = null;
        }
        com.valroro.o2.xml.BinaryIo.clearAll(children2);
        if (children2 != null) {
            children2.release();
            children2 = null;
        }
    }

    public com.valroro.collect.TextString name = null;
    public com.valroro.collect.ObjectVector children2 = null;
}

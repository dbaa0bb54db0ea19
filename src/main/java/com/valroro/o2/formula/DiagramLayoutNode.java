/*
 * Parses a diagram layout node element. The chOrder, moveWith and styleLbl attributes are kept as
 * text fields. Each dgm:varLst child is parsed and appended to the inherited children2 list. Every
 * other attribute or child is handed to ShapeRule. parse creates the node and then runs the
 * inherited parse with the given context.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

/**
 * A layout node keeps its dgm:varLst entries in the inherited children2 list, not in the variables
 * field.
 */
class DiagramLayoutNode   extends ShapeRule {
    
    public DiagramLayoutNode(XmlElement xmlElement) {
        super(xmlElement);
        
        // All four fields start null; an attribute that never appears stays null, which onDealloc
        // checks for.
        this.chOrder = null;
        this.moveWith = null;
        this.styleLabel = null;
        this.variables = null;
    }

    public static DiagramLayoutNode parse(XmlElement xmlElement, RefHolder parseContext) {
        DiagramLayoutNode result = new DiagramLayoutNode(xmlElement);
        
        result.parse(parseContext);
        
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder parseContext) {
        boolean result = true;

        // Attribute names are matched exactly; only these three are kept here.
        if (attributeValue.equalsName("chOrder")) {
            this.chOrder = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("moveWith")) {
            this.moveWith = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("styleLbl")) {
            this.styleLabel = attributeValue.getValue(true);
        }
        else {
            // Unrecognised attributes go to the base class, and its result is returned unchanged.
            result = super.addAttribute(attributeValue, parseContext);
        }
        
        return result;
    }

    @Override
    public boolean addChild(XmlElement xmlElement, RefHolder parseContext) {
        boolean result = true;

        // The comparison includes the dgm: prefix, so the element must carry that exact name.
        if (xmlElement.equalsName("dgm:varLst")) {
            // Variable lists are kept in the inherited child list.
            LayoutNode3 _child = LayoutNode3.parse(xmlElement, parseContext);
            // Appended in document order, so several varLst children are all kept.
            BinaryIo.insertItem(children2, _child, false);
        }
        else {
            // Other children go to the base class, which decides whether they are accepted.
            result = super.addChild(xmlElement, parseContext);
        }
        
        return result;
    }

    @Override
    public void onDealloc() {
        // Each held field is released and nulled once, so a second deallocation does nothing.
        if (null != this.chOrder) {
            this.chOrder.release();
            this.chOrder = null;
        }

        if (null != this.moveWith) {
            this.moveWith.release();
            this.moveWith = null;
        }
        
        if (null != this.styleLabel) {
            this.styleLabel.release();
            this.styleLabel = null;
        }
        
        if (null != this.variables) {
            this.variables.release();
            this.variables = null;
        }

        // The base class is deallocated last, after this class's own fields are released.
        super.onDealloc();
    }
    
    /* Attributes */
    public TextString    chOrder;
    public TextString    moveWith;
    public TextString    styleLabel;
    
    /* Children */
    public LayoutNode3 variables;
}

/*
 * Holds the iteration attributes of a for-each element as raw strings: axis, count,
 * hide-last-transition flag, point type, reference, start and step. Known names are captured in
 * addAttribute, and all others go to the rule superclass. Deallocation releases each captured
 * string before the superclass cleans up its own state.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class ForEachNode  extends ShapeRule {
    public ForEachNode(XmlElement xmlElement) {
        super(xmlElement);
     
        this.axis = null;
        this.count = null;  
        this.hideLastTransition = null;
        this.pointType = null;
        this.reference = null;
        this.start = null;
        this.step = null;
    }

    /**
     * Constructs the node and parses it with the context; the result is never null.
     */
    public static ForEachNode parse(XmlElement xmlElement, RefHolder parseContext) {
        ForEachNode result = new ForEachNode(xmlElement);
        
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder parseContext) {
        boolean result = true;

        if (attributeValue.equalsName("axis")) {
            this.axis = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("cnt")) {
            this.count = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("hideLastTrans")) {
            this.hideLastTransition = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("ptType")) {
            this.pointType = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("ref")) {
            this.reference = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("st")) {
            this.start = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("step")) {
            this.step = attributeValue.getValue(true);
        }
        else {
            result = super.addAttribute(attributeValue, parseContext);
        }
        
        return result;
    }

    @Override
    public void onDealloc() {
        if (null != this.axis) {
            this.axis.release();
            this.axis = null;
        }
        
        if (null != this.count) {
            this.count.release();
            this.count = null;
        }
        
        if (null != this.hideLastTransition) {
            this.hideLastTransition.release();
            this.hideLastTransition = null;
        }

        if (null != this.pointType) {
            this.pointType.release();
            this.pointType = null;
        }

        if (null != this.reference) {
            this.reference.release();
            this.reference = null;
        }

        if (null != this.start) {
            this.start.release();
            this.start = null;
        }

        if (null != this.step) {
            this.step.release();
            this.step = null;
        }

        // The superclass cleanup runs last, after this node's own strings are released and nulled.
        super.onDealloc();
    }

    
    /* Attributes */
    public TextString    axis;
    /**
     * Each field is null unless its attribute was present. The captured text is neither checked
     * nor converted.
     */
    public TextString    count;
    public TextString    hideLastTransition;
    public TextString    pointType;
    public TextString    reference;
    public TextString    start;
    public TextString    step;
}

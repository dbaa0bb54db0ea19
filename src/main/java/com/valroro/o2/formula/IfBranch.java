/*
 * Captures the test attributes of an if-branch element as raw strings: argument, axis, count,
 * function, hide-last-transition, operator, point type, start, step and value. Unknown names go to
 * the rule superclass. The class also declares nine child slots matching those of ElseBranch, all
 * set to null by the constructor. Deallocation releases the ten captured strings and then calls
 * the superclass cleanup.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class IfBranch extends ShapeRule {
    public IfBranch(XmlElement xmlElement) {
        super(xmlElement);
         
        this.argument = null;
        this.axis = null;
        this.count = null;
        this.function = null;
        this.hideLastTransition = null;
        this.operator = null;
        this.pointType = null;  
        this.start = null;
        this.step = null;
        this.value = null;
        this.algorithm = null;
        this.shape = null;
        this.presentationOf = null;
        this.extensionList = null;
        this.forEach = null;
        this.layoutNode = null;
        this.constraints = null;
        this.rules = null;
        this.variables = null;
    }

    /**
     * Constructs the branch and parses it with the context; the result is never null.
     */
    public static IfBranch parse(XmlElement xmlElement, RefHolder parseContext) {
        IfBranch result = new IfBranch(xmlElement);

        result.parse(parseContext);
        
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder parseContext) {
        boolean result = true;

        if (attributeValue.equalsName("arg")) {
            this.argument = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("axis")) {
            this.axis = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("cnt")) {
            this.count = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("func")) {
            this.function = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("hideLastTrans")) {
            this.hideLastTransition = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("op")) {
            this.operator = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("ptType")) {
            this.pointType = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("st")) {
            this.start = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("step")) {
            this.step = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("val")) {
            this.value = attributeValue.getValue(true);
        }
        else {
            // For any unknown name, the superclass's return value becomes this method's result.
            result = super.addAttribute(attributeValue, parseContext);
        }
        
        return result;
    }

    @Override
    public void onDealloc() {
        if (null != this.argument) {
            this.argument.release();
            this.argument = null;
        }
        
        if (null != this.axis) {
            this.axis.release();
            this.axis = null;
        }

        if (null != this.count) {
            this.count.release();
            this.count = null;
        }

        if (null != this.function) {
            this.function.release();
            this.function = null;
        }

        if (null != this.hideLastTransition) {
            this.hideLastTransition.release();
            this.hideLastTransition = null;
        }
        
        if (null != this.operator) {
            this.operator.release();
            this.operator = null;
        }
        
        if (null != this.pointType) {
            this.pointType.release();
            this.pointType = null;
        }

        if (null != this.start) {
            this.start.release();
            this.start = null;
        }
        
        if (null != this.step) {
            this.step.release();
            this.step = null;
        }

        if (null != this.value) {
            this.value.release();
            this.value = null;
        }

        // Runs after this class's strings are released, so the superclass cleanup comes last.
        super.onDealloc();
    }
    
    
    /* Attributes */
    public TextString    argument;
    /**
     * These attribute strings stay null unless their name was seen by addAttribute.
     */
    public TextString    axis; 
    public TextString    count;
    public TextString    function;
    public TextString    hideLastTransition;
    public TextString    reservedValue;
    public TextString    operator;
    public TextString    pointType;
    public TextString    start;
    public TextString    step;
    public TextString    value;
    
    /* Children */
    public PresentationLayout algorithm;
    /**
     * The child slots start null in the constructor. This class has no addChild override, so it
     * does not fill them itself.
     */
    public ConditionalBranch shape;
    public ConstraintListDef presentationOf;
    public ExtensionList extensionList;
    public ForEachNode forEach;
    public DiagramLayoutNode layoutNode;
    public IterationSettings constraints;
    public RuleList2 rules;
    public DiagramPictureShape variables;
}

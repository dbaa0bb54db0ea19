/*
 * Parses a branch element through the inherited rule parsing. It declares a condition string and
 * nine child slots, all set to null by the constructor, and its cleanup is left entirely to the
 * superclass.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class ElseBranch   extends ShapeRule {
    public ElseBranch(XmlElement xmlElement) {
        super(xmlElement);
        
        this.condition = null;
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
    public static ElseBranch parse(XmlElement xmlElement, RefHolder parseContext) {
        ElseBranch result = new ElseBranch(xmlElement);
        
        result.parse(parseContext);

        return result;
    }

    /**
     * None of the declared fields are released by this record; the inherited ones are.
     */
    @Override
    public void onDealloc() {
        super.onDealloc();
    }
    
    /* Attributes */
    public TextString    condition;
    /**
     * The child slots use the same types and names as the matching fields of IfBranch. Each slot
     * stays null until something assigns it.
     */
    public PresentationLayout algorithm;
    public ConditionalBranch shape;
    public ConstraintListDef presentationOf;
    public ExtensionList extensionList;
    public ForEachNode forEach;
    public DiagramLayoutNode layoutNode;
    public IterationSettings constraints;
    public RuleList2 rules;
    public DiagramPictureShape variables;
}

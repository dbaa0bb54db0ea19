/*
 * Builds a node from an XML element through the inherited parse with a parse context. It carries a
 * label, a description and five property slots of the shared base type, and the constructor sets
 * all seven to null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class AlgorithmNode   extends HueColorTransform {
    public AlgorithmNode(XmlElement xmlElement) {
        super(xmlElement);
        
        this.label = null;
        this.description = null;
        this.fillProperties = null;
        this.lineProperties = null;
        this.effectProperties = null;
        this.textProperties = null;
        this.shapeProperties = null;
    }

    /**
     * Factory: constructs the node, then runs the inherited parse with the given context, so
     * callers always get a parsed, non-null node.
     */
    public static AlgorithmNode parse(XmlElement xmlElement, RefHolder parseContext) {
        AlgorithmNode result = new AlgorithmNode(xmlElement);
        
        result.parse(parseContext);
        
        return result;
    }

    @Override
    public void onDealloc() {
    }
    
    /* Attributes */
    public TextString label;
    public TextString description;
    public ShapeStyleBuilder fillProperties;
    public ShapeStyleBuilder lineProperties;
    public ShapeStyleBuilder effectProperties;
    public ShapeStyleBuilder textProperties;
    public ShapeStyleBuilder shapeProperties;
}

/*
 * Parses an element through the inherited transform parse and declares a name, a value and a
 * presentationPoint vector, all null after construction. Its own onDealloc does nothing and does
 * not call the superclass.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

class PresentationOfNode   extends HueColorTransform {
    public PresentationOfNode(XmlElement xmlElement) {
        super(xmlElement);
     
        this.name = null;
        this.value = null;
        this.presentationPoint = null;
    }

    /**
     * Constructs the node and parses it with the context; the result is never null.
     */
    public static PresentationOfNode parse(XmlElement xmlElement, RefHolder parseContext) {
        PresentationOfNode result = new PresentationOfNode(xmlElement);
        
        result.parse(parseContext);

        return result;
    }

    @Override
    public void onDealloc() {
    }
    
    /* Attributes */
    public TextString    name;
    public TextString    value;
    
    /* Children */
    public ObjectVector presentationPoint;
}

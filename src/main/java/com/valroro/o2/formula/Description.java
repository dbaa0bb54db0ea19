/*
 * Holds the lang and val attributes of a description element as text. Any other attribute name
 * goes to the superclass, and both strings are released on deallocation.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class Description   extends ShapeStyleBuilder {
    public Description(XmlElement xmlElement) {
        super(xmlElement);
        
        this.language = null;
        this.value = null;
    }

    /**
     * Constructs the description and parses it with the context; the result is never null.
     */
    public static Description parse(XmlElement xmlElement, RefHolder parseContext) {
        Description result = new Description(xmlElement);

        result.parse(parseContext);
        
        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeValue, RefHolder parseContext) {
        boolean result = true;

        if (attributeValue.equalsName("lang")) {
            this.language = attributeValue.getValue(true);
        }
        else if (attributeValue.equalsName("val")) {
            this.value = attributeValue.getValue(true);
        }
        else {
            result = super.addAttribute(attributeValue, parseContext);
        }
        
        return result;
    }

    
    @Override
    public void onDealloc() {
        if (null != this.language) {
            this.language.release();
            this.language = null;
        }
        
        if (null != this.value) {
            this.value.release();
            this.value = null;
        }
    }
    
    /* Attributes */
    public TextString language;
    /**
     * Both fields stay null when their attribute is missing.
     */
    public TextString value;
}

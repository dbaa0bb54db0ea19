/*
 * Wraps an element whose a:defRPr child becomes a Font stored in defaultRunProps. addAttribute and
 * addChild short-circuit the names xxx and xxx:xxx respectively, so those never reach
 * SkippedElementTwo, and hand all other names to it. Line keeps one Span2 as its a:pPr child.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/*
        <a:defRPr> ::=  Font
 */
class Span2 extends SkippedElementTwo {
    public Font defaultRunProps = null;

    public static Span2 parse(XmlElement element, RefHolder parseContext) {
        Span2 result = new Span2(element);
        result.parse(parseContext);

        return result;
    }

    @Override
    public boolean addAttribute(AttributeValue attributeVal, RefHolder parseContext) {
        boolean result;

        if ((result = attributeVal.equalsName("xxx")) == true) {
            // accepted without storing anything
        } else {
            result = super.addAttribute(attributeVal, parseContext);
        }

        return result;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder parseContext) {
        boolean result;

        if ((result = ((QualifiedName) element).equalsName("xxx:xxx")) == true) {
            // accepted without storing anything
        } else if ((result = ((QualifiedName) element).equalsName("a:defRPr")) == true) {
            // Font.parse reads this child's b, i and sz and walks its children itself.
            defaultRunProps = Font.parse(element, parseContext);
        } else {
            result = super.addChild(element, parseContext);
        }

        return result;
    }

    public Span2(XmlElement element) {
        super(element);
    }

    @Override
    public void onDealloc() {
        // Releases and nulls the Font built from a:defRPr.
        if (defaultRunProps != null) {
            defaultRunProps.release();
            defaultRunProps = null;
        }
    }
}

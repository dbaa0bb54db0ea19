/*
 * Builds a text body from one element's children using tags with the a: prefix. It reads a:bodyPr
 * into a RotatedFill, a:lstStyle into a ParagraphPropertiesElement and a:p into a Line.
 */
package com.valroro.o2.formula;

import static com.valroro.o2.xml.BinaryIo.countOf;
import static com.valroro.o2.xml.BinaryIo.itemAt2;

import com.valroro.collect.ObjectVector;
import com.valroro.o2.xml.XmlElement;

class TextBody7 extends ChartElement
{
    @Override
    public void onDealloc()
    {
        if (bodyProperties != null) { bodyProperties.release(); bodyProperties = null; }
        if (listStyle != null) { listStyle.release(); listStyle = null; }
        if (paragraph != null) { paragraph.release(); paragraph = null; }
    }
    

    public TextBody7(XmlElement element)
    {
        super(element);
        bodyProperties = null;
        listStyle = null;
        paragraph = null;
    }
    
    public static TextBody7 parse(XmlElement element, RefHolder ref)
    {
        TextBody7 textBody = new TextBody7(element);
        
        ObjectVector children = element.getChildren();
		int count = countOf(children);
		
		// Unlike the other parsers in this package, this loop has no else branch. Any other child
		// is skipped and never reaches addChild.
		for (int i = 0; i < count; i++)
		{
		    XmlElement child = (XmlElement) itemAt2(children, i);
		    		
			// Only one paragraph is kept: with two a:p children, the second Line is assigned over
			// the first, so paragraph holds the last one.
			if      (child.equalsName("a:bodyPr")) textBody.bodyProperties = RotatedFill.parse(child, ref);
			else if (child.equalsName("a:lstStyle")) textBody.listStyle = ParagraphPropertiesElement.parse(child, ref);
			else if (child.equalsName("a:p")) textBody.paragraph = Line.parse(child, ref);
		}
		
        return textBody;
    }
    
	public RotatedFill bodyProperties;
	public ParagraphPropertiesElement listStyle;
	public Line paragraph;
}

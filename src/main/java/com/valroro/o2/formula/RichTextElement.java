/*
 * Parses an element and keeps its a:t child as a TextRunProperties2, which reads the child's text
 * directly. A "xxx:xxx" child is accepted and dropped, and other children go to the base class.
 * onDealloc releases the stored text run.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class RichTextElement extends ExtensibleElement
{
    public RichTextElement(XmlElement element)
    {
        super(element);
        textRun = null;
    }

    public static RichTextElement parse(XmlElement element, RefHolder context)
    {
        RichTextElement richTextElement = new RichTextElement(element);
		richTextElement.parse(context);
		return richTextElement;
    }

    @Override
    public boolean addChild(XmlElement element, RefHolder context)
    {
        if(((QualifiedName) (element)).equalsName("xxx:xxx"))
			return true;
		// When there are several a:t children, each one replaces textRun, so only the last is
		// kept.
		if(((QualifiedName) (element)).equalsName("a:t"))
		{
            textRun = TextRunProperties2.parse(element, context);
			return true;
		} else
		{
			return super.addChild(element, context);
		}
	}

    @Override
    public void onDealloc()
    {
		if(textRun != null)
		{
			textRun.release();
			textRun = null;
		}
	}
	public TextRunProperties2 textRun;
}

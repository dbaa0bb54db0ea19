/*
 * Parses a rich-text element. The inherited parse feeds each child through addChild, where the
 * AxisModel in runs collects paragraphs. getText later walks the collected paragraphs and
 * concatenates the text of every t element inside every r element. The AxisModel is created in the
 * constructor so it exists before parsing begins, and onDealloc releases it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.collect.EditableString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/**
 * Text element whose children are routed into an AxisModel (the text body collector) through addChild.
 */
class RichTextElement2
  extends ChartElement
{
  public AxisModel runs = null;
  
  public RichTextElement2(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
    this.runs = new AxisModel();
  }
  
  @Override
  public void onDealloc()
  {
    if (this.runs != null)
    {
      this.runs.release();
      this.runs = ((AxisModel)null);
    }
  }
  
  public static RichTextElement2 parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    RichTextElement2 localRichTextElement2 = new RichTextElement2(paramXmlElement);
    localRichTextElement2.parse(paramRefHolder);
    return localRichTextElement2;
  }
  
  // Joins the text of all runs, with a carriage return between paragraphs
  public TextString getText()
  {
    // The builder comes from BinaryIo.newTextBuilder. The null checks below create an
    // EditableString only when that call gave null.
    Object localObject1 = BinaryIo.newTextBuilder();
    int i = BinaryIo.countOf(this.runs.paragraphs);
    for (int j = 0; j < i; j++)
    {
      Line localTextParagraph = (Line)BinaryIo.itemAt2(this.runs.paragraphs, j);
      // The prefix of each paragraph's source element is used to match r and t, so runs under that
      // same prefix are found. The prefix text is released at the end of each paragraph.
      Object localObject3 = localTextParagraph.source.getPrefix();
      Object localObject4 = localTextParagraph.source.getChildren();
      int k = BinaryIo.countOf((ObjectVector)localObject4);
      for (int m = 0; m < k; m++)
      {
        XmlElement localXmlElement = (XmlElement)BinaryIo.itemAt2((ObjectVector)localObject4, m);
        // Only r children of the paragraph are searched for t elements, and other children add
        // nothing.
        if (((QualifiedName)localXmlElement).matchesQualified((TextString)localObject3, "r"))
        {
          ObjectVector localObjectVector = localXmlElement.getChildren();
          int n = BinaryIo.countOf(localObjectVector);
          for (int i1 = 0; i1 < n; i1++)
          {
            XmlElement localXmlElement2 = (XmlElement)BinaryIo.itemAt2(localObjectVector, i1);
            if (((QualifiedName)localXmlElement2).matchesQualified((TextString)localObject3, "t"))
            {
              // The t text is appended when present and released once it has been copied into the
              // builder.
              TextString localTextString1 = localXmlElement2.getText(true);
              if (localObject1 == null) {
                localObject1 = new EditableString();
              }
              BinaryIo.appendIfPresent((EditableString)localObject1, localTextString1);
              if (localTextString1 != null)
              {
                TextString localTextString2 = localTextString1;
                localTextString2.release();
              }
            }
          }
        }
      }
      // A separator follows every paragraph except the last. For example, three paragraphs give
      // two separators: p1, CR, p2, CR, p3.
      if (j != i - 1)
      {
        if (localObject1 == null) {
          localObject1 = new EditableString();
        }
        BinaryIo.appendIfPresent((EditableString)localObject1, new TextString("\r"));
      }
      if (localObject3 != null)
      {
        Object localObject5 = localObject3;
        ((TextString)localObject5).release();
      }
    }
    Object localObject2 = localObject1;
    // The builder is returned as a TextString. With no paragraphs it holds nothing appended.
    return (TextString)localObject2;
  }
  
  @Override
  public boolean addChild(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    // The AxisModel gets the first chance to take a child, and the base class stores only what it
    // turns down.
    return this.runs.accepts(paramXmlElement, paramRefHolder) ? true : super.addChild(paramXmlElement, paramRefHolder);
  }
}

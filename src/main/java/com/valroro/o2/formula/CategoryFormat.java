/*
 * Parses a category format element. The formatCode attribute is kept as text, idx becomes an
 * integer index, and the first child is parsed into a DataNode. onDealloc releases the two owned
 * references and nulls them, so a second call does nothing.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class CategoryFormat
  extends ChartElement
{
  public TextString formatCode = null;
  
  public int index = 0;
  
  public DataNode sourceRef = null;
  
  public CategoryFormat(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc()
  {
    if (this.formatCode != null)
    {
      this.formatCode.release();
      this.formatCode = ((TextString)null);
    }
    if (this.sourceRef != null)
    {
      this.sourceRef.release();
      this.sourceRef = ((DataNode)null);
    }
  }
  
  public static CategoryFormat parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    CategoryFormat localCategoryFormat = new CategoryFormat(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("formatCode", localRecordRef);
    // detachText hands ownership of the text to formatCode, which onDealloc releases later. The
    // same RecordRef is then reused to read idx.
    localCategoryFormat.formatCode = localRecordRef.detachText();
    paramXmlElement.getAttribute("idx", localRecordRef);
    Object localObject = localRecordRef.detachText();
    // idx is optional; index keeps its default when it is absent.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localCategoryFormat.index = localTextString.intValue();
      localTextString.release();
    }
    // The RecordRef is released only after both attributes have been read through it.
    localRecordRef.release();
    // Only child 0 is parsed as the source. Any further children are not visited here.
    localCategoryFormat.sourceRef = DataNode.parse(paramXmlElement.getChild(0), paramRefHolder);
    return localCategoryFormat;
  }
}

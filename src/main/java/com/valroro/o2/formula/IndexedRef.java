/*
 * Parses an element that has an idx attribute and a data-node child. The index is read as an
 * integer, the first child becomes a DataNodeValue owned by ref, and onDealloc releases that
 * reference and nulls the field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class IndexedRef
  extends ChartElement
{
  public int index = 0;
  
  public DataNodeValue ref = null;
  
  public IndexedRef(XmlElement paramXmlElement)
  {
    super(paramXmlElement);
  }
  
  @Override
  public void onDealloc()
  {
    if (this.ref != null)
    {
      this.ref.release();
      this.ref = ((DataNodeValue)null);
    }
  }
  
  public static IndexedRef parse(XmlElement paramXmlElement, RefHolder paramRefHolder)
  {
    IndexedRef localIndexedRef = new IndexedRef(paramXmlElement);
    RecordRef localRecordRef = new RecordRef();
    paramXmlElement.getAttribute("idx", localRecordRef);
    // After takeRecord this method owns the attribute text, and it releases the text once the
    // number is read.
    Object localObject = (TextString)localRecordRef.takeRecord();
    // idx is optional; the index stays 0 when it is absent.
    if (localObject != null)
    {
      TextString localTextString = (TextString)localObject;
      localIndexedRef.index = localTextString.intValue();
      localTextString.release();
    }
    // Only the first child is parsed into ref, and any others are left alone.
    localIndexedRef.ref = DataNodeValue.parse(paramXmlElement.getChild(0), paramRefHolder);
    return localIndexedRef;
  }
}

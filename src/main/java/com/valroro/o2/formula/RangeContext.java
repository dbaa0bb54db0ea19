/*
 * A RangeOperand over a TextDocument, bounded by a source cursor and an optional target cursor.
 * getStart is the source's absolute position, and getCount and getLength give the distance from
 * source to target, or 0 while target is unset. setValue builds a DelegatingRecord that holds the
 * given text as one run. getArgument reads that text back and trims it when it is longer than the
 * requested count. setIndex records an index and replaces stream with a new DateTime, which
 * getSpanInfo returns.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

public class RangeContext extends RangeOperand
{
  public int index = 0;
  public DateTime stream = null;
  /**
   * A duplicate made by the constructor, owned by this object and released in onDealloc.
   */
  public TextCursor source = null;
  public TextCursor target = null;
  public DelegatingRecord items = null;
  public ContainerProxyRecord reader = null;
  public SkipState leftBound = null;
  public SkipState rightBound = null;
  public RunGroup cursor = null;
  public XmlElement result = null;
  
  
  @Override
  /*virtual*/ public RangeOperand getNext()
  {
    // The next operand shares the range and makes its own duplicate of source; its other fields
    // start reset, with index at -1.
    return new RangeContext (range, source);
  }
  
  
  public RangeContext (TextDocument range, TextCursor source)
  {
    super (range);

    // -1 marks that setIndex has not been called yet.
    index = -1;
    stream = null;
    this.source = ( source != null ?
      source.duplicateOnTerminal () : null );
    
    target = null;
    items = null;
    reader = null;
    leftBound = null;
    rightBound = null;
    cursor = null;
    result = null;
  }
  
  
  public void setIndex (int index)
  {
    this.index = index;
    
    // Each call releases the previous DateTime and creates a new one, so getSpanInfo reflects the
    // latest setIndex.
    if (stream != null) stream.release ();
    stream = new DateTime ();
  }


  public void setValue (TextString value)
  {
    // Any earlier record is released first, so setValue(null) simply clears the stored text.
    if (items != null)
    {
      items.release ();
      items = null;
    }
    
    if (value != null)
    {
      items = new DelegatingRecord ();
      // The record is bound to the document's store, then its first paragraph gets its mark turned
      // off and a text run at position 0 carrying value.
      items.attach (range.getStore ());

      Paragraph paragraph = items.getParagraph (0);
      paragraph.setParagraphMark (false);

      TextBody6 header = (TextBody6) paragraph.
        insertTextRun (0);
      header.setText (value);
    }
  }


  @Override
  /*virtual*/ public int getStart ()
  {
    return source.getAbsolutePosition ();
  }


  @Override
  /*virtual*/ public int getLength ()
  {
    return getCount ();
  }


  @Override
  /*virtual*/ public int getCount ()
  {
    // 0 until a target cursor is assigned.
    return ( target != null ?
      source.distanceTo (target) : 0 );
  }


  @Override
  /*virtual*/ public int getIndex ()
  {
    return index;
  }


  @Override
  /*virtual*/ public TextString getArgument (int index)
  {
    // Returns null when no value is set. Otherwise the output text is replaced by
    // BinaryIo.leftPart(property, index) when its length exceeds index; e.g. text of length 5 with
    // index 3 is cut, and text of length 3 is returned whole. The caller owns the result.
    TextString property = null;
    
    if (items != null)
    {
      property = items.createOutput (false);
     
      if (BinaryIo.lengthOf (property) > index)
      {
        TextString temp = BinaryIo.leftPart (property, index);
       
        if (property != null) property.release ();
        property = temp;
      }
    }
        
    return property;
  }


  @Override
  /*virtual*/ public DateTime getSpanInfo ()
  {
    return stream;
  }


  @Override
  /*virtual*/ public void onDealloc ()
  {
    if (stream != null)
    {
      stream.release ();
      stream = null;
    }

    if (source != null)
    {
      source.release ();
      source = null;
    }

    if (target != null)
    {
      target.release ();
      target = null;
    }

    if (items != null)
    {
      items.release ();
      items = null;
    }
  }
}

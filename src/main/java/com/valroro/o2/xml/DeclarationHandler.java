/*
 * Builds a tree of XmlElement objects from parser callbacks whose positions index into the
 * XmlDeclaration's char buffer, so names, attributes and text are stored as slices of that buffer.
 * output acts as a stack of open elements, and attributes tracks its top, the element that
 * attribute and text callbacks apply to. Each override reads its holder arguments before calling
 * the superclass method, because DefaultHandler2 resets them to zero or false.
 */
package com.valroro.o2.xml;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;

class DeclarationHandler
  extends DefaultHandler2
{
  public XmlDeclaration declaration;
  public ObjectVector output;
  public XmlElement attributes;
  
  public DeclarationHandler(XmlDeclaration paramXmlDeclaration)
  {
    declaration = null;
    output = null;
    attributes = null;
    
    declaration = paramXmlDeclaration;
    output = BinaryIo.createCleared();
    attributes = null;
  }
  
  /**
   * attributes must already point at an element set by onAttribute, or this call throws
   * NullPointerException.
   */
  @Override
  public AttributeValue addAttribute(IntHolder paramIntHolder1, IntHolder paramIntHolder2, IntHolder paramIntHolder3, IntHolder paramIntHolder4, boolean paramBoolean)
  {
    AttributeValue localAttributeValue = attributes.addAttributeFromBuffer(declaration.buffer, 
      paramIntHolder1.getValue(), paramIntHolder2.getValue(), 
      paramIntHolder3.getValue(), paramIntHolder4.getValue());
    
    super.addAttribute(paramIntHolder1, paramIntHolder2, paramIntHolder3, paramIntHolder4, paramBoolean);
    return localAttributeValue;
  }
  
  @Override
  public void startElement(BooleanHolder paramBooleanHolder1, BooleanHolder paramBooleanHolder2)
  {
    // Pops only when the first holder is true and the second is not; the new top, or null once the
    // stack is empty, becomes the current element.
    if ((paramBooleanHolder2 == null) || (!paramBooleanHolder2.getValue()))
    {
      if ((paramBooleanHolder1 != null) && 
        (paramBooleanHolder1.getValue()))
      {
        BinaryIo.removeLast(output, true);
        
        attributes = (BinaryIo.isEmptyCount((ObjectList)output) ? null : (XmlElement)BinaryIo.getLastElement(output));
      }
    }
    super.startElement(paramBooleanHolder1, paramBooleanHolder2);
  }
  
  @Override
  public void onText(IntHolder paramIntHolder1, IntHolder paramIntHolder2)
  {
    if (attributes != null) {
      attributes.setBuffer(declaration.buffer, paramIntHolder1.getValue(), paramIntHolder2.getValue());
    }
    super.onText(paramIntHolder1, paramIntHolder2);
  }
  
  /**
   * The second flag renames the versionInfo element without pushing it; a false first flag opens a
   * new element, encodingDecl when the stack is empty or else a child of the current one, and
   * pushes it; a true first flag leaves the stack as is, and with no current element returns false
   * without reaching the superclass.
   */
  @Override
  public boolean onAttribute(IntHolder paramIntHolder1, IntHolder paramIntHolder2, boolean paramBoolean1, boolean paramBoolean2)
  {
    boolean bool = true;
    if (paramBoolean2)
    {
      attributes = declaration.getVersionInfo();
      ((QualifiedName)attributes).setNameChars(declaration.buffer, 
        paramIntHolder1.getValue(), paramIntHolder2.getValue());
    }
    else if (!paramBoolean1)
    {
      if (BinaryIo.isEmptyCount((ObjectList)output))
      {
        attributes = declaration.getEncodingDecl();
        ((QualifiedName)attributes).setNameChars(declaration.buffer, 
          paramIntHolder1.getValue(), paramIntHolder2.getValue());
      }
      else
      {
        attributes = attributes.addChildFromBuffer(declaration.buffer, 
          paramIntHolder1.getValue(), paramIntHolder2.getValue(), false);
      }
      // Recreates the stack if onDealloc has already cleared it.
      ObjectVector localObjectVector = output == null ? new ObjectVector() : output;
      output = localObjectVector;
      BinaryIo.insertItem(localObjectVector, attributes, true);
    }
    else if (attributes != null)
    {
      ((QualifiedName)attributes).matchesChars(declaration.buffer, 
        paramIntHolder1.getValue(), paramIntHolder2.getValue());
    }
    else
    {
      bool = false;
    }
    return bool ? super.onAttribute(paramIntHolder1, paramIntHolder2, paramBoolean1, paramBoolean2) : bool;
  }
  
  @Override
  public void onDealloc()
  {
    BinaryIo.clearAll(output);
    if (output != null)
    {
      output.release();
      output = null;
    }
  }
}

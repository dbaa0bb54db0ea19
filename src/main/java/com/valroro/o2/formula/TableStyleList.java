/*
 * Holds a list of table styles read from a:tblStyle children, along with the def attribute as the
 * default style id. findStyleById finds a style by id with a linear scan. The list is built from
 * an XmlDeclaration: the declaration's encodingDecl goes to the base class, while the declaration
 * itself is kept. onDealloc releases the declaration, the id text and every listed style.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlDeclaration;
import com.valroro.o2.xml.XmlElement;

class TableStyleList extends EffectBase 
{
  public XmlDeclaration source3 = null;
  public TextString defaultStyleId = null;
  public ObjectVector styles = null;

  public TableStyleList(XmlDeclaration source)
  {
      super(source.encodingDecl);
      this.source3 = source;
      this.defaultStyleId = null;
      this.styles = BinaryIo.createCleared();
  }

  public static TableStyleList parse(XmlDeclaration source, RefHolder holder)
  {
      TableStyleList element = new TableStyleList(source);
      element.parse(holder);
      return element;
  }

  public TableStyle3 findStyleById(TextString value) 
  {
      // Scans in insertion order and returns the first style whose styleId equals value, or null
      // when none does. For example, with styles A, B and B, asking for B returns the second entry
      // after two comparisons, and the third is never reached.
      int styleCount = BinaryIo.countOf((ObjectList)this.styles);
      for (int tableStyleIndex = 0; tableStyleIndex < styleCount; tableStyleIndex++)
      {
          TableStyle3 tableStyle = (TableStyle3)BinaryIo.itemAt2(this.styles, tableStyleIndex);
          boolean equals = BinaryIo.isEqual(tableStyle.styleId, value);
          if (equals)
          {
              return tableStyle;
          }
      }
      return null;
  }

  @Override
  public boolean addAttribute(AttributeValue attribute, RefHolder resources)
  {
      boolean bln = true;
      boolean equals = attribute.equalsName("def");
      if (equals)
      {
          this.defaultStyleId = attribute.getValue(bln);
      }
      else
      {
          bln = super.addAttribute(attribute, resources);
      }
      return bln;
  }

  @Override
  public boolean addChild(XmlElement child, RefHolder resources) 
  { 
      // Each a:tblStyle child is appended, so duplicates are kept and list order matches arrival
      // order.
      boolean equals = ((QualifiedName)child).equalsName("a:tblStyle");
      boolean bln = true;
      if (equals)
      {
          TableStyle3 tableStyle = TableStyle3.parse(child, resources);
          BinaryIo.insertItem(this.styles, tableStyle, false);
      }
      else
      {
          bln = super.addChild(child, resources);
      }
      return bln;
  }

  @Override
  public void onDealloc() 
  {
      if (source3!= null) 
      {
          source3.release();
          source3 = null;
      }
      
      if (this.defaultStyleId != null) 
      {
          this.defaultStyleId.release();
          this.defaultStyleId = null;
      }

      // The list's entries are cleared before the list itself is released.
      BinaryIo.clearAll(styles);

      if (this.styles != null) 
      {
          this.styles.release();
          this.styles = null;
      }
  }
}

/*
 * Stores four optional child elements, a:cell3D, a:fill, a:fillRef and a:tcBdr, each parsed by its
 * field type's factory. Other children are forwarded to the base class. The a:tcBdr child becomes
 * a TableCellBorders, whose addChild handles the nested border names. onDealloc releases the four
 * fields.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

class TableCellProperties3 extends EffectBase 
{
  /**
   * Each stays null unless its child element appears.
   */
  public TextStyleElement cell3D = null;
  public ShapeProperties6 fill = null;
  public BlipReference fillRef = null;
  public TableCellBorders borders = null;
  
  public TableCellProperties3(XmlElement source)
  {
      super(source);
      this.cell3D = null;
      this.fill = null;
      this.fillRef = null;
      this.borders = null;
  }
  
  public static TableCellProperties3 parse(XmlElement source, RefHolder holder)
  {
      TableCellProperties3 element = new TableCellProperties3(source);
      element.parse(holder);
      return element;
  }
  
  @Override
  public boolean addChild(XmlElement child, RefHolder resources)
  {
      // Only the first matching name acts. A repeated name replaces the stored object. Handled
      // names return true, while others return the base class result.
      boolean equals = ((QualifiedName)child).equalsName("a:cell3D");
      boolean bln = true;
      if (equals)
      {
          this.cell3D = TextStyleElement.parse(child, resources);
      }
      else
      {
          equals = ((QualifiedName)child).equalsName("a:fill");
          if (equals)
          {
              this.fill = ShapeProperties6.parse(child, resources);
          }
          else
          {
              equals = ((QualifiedName)child).equalsName("a:fillRef");
              if (equals)
              {
                  this.fillRef = BlipReference.parse(child, resources);
              }
              else
              {
                  equals = ((QualifiedName)child).equalsName("a:tcBdr");
                  if (equals)
                  {
                      this.borders = TableCellBorders.parse(child, resources);
                  }
                  else
                  {
                      bln = super.addChild(child, resources);
                  }
              }
          }
      }
      return bln;
  }
  
  @Override
  public void onDealloc()
  {
      // Each non-null field is released and then nulled, so a repeat call skips it.
      if (this.cell3D != null)
      {
          this.cell3D.release();
          this.cell3D = null;
      }
      if (this.fill != null)
      {
          this.fill.release();
          this.fill = null;
      }
      if (this.fillRef != null)
      {
          this.fillRef.release();
          this.fillRef = null;
      }
      if (this.borders != null)
      {
          this.borders.release();
          this.borders = null;
      }
  }
}

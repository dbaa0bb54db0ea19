/*
 * Holds a rotation angle string and an XYBinding position for a ShapeGeometry2 owner, both read
 * from an XML element. loadFrom takes the "ang" attribute and the first "pos" child, and leaves a
 * field as it is when its source is absent. The constructor creates the position with this object
 * as its parent, and onDealloc releases the angle and the position.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.AttributeValue;
import com.valroro.o2.xml.XmlElement;

class PositionedRotation extends RefCounted
{
  /**
   * Stored without retain and not released in onDealloc.
   */
  public ShapeGeometry2 owner = null;
  public TextString angle = null;
  public XYBinding position = null;

  public void loadFrom(XmlElement element)
  {
    AttributeValue attr = element.findAttributeByName("ang");
    if (attr != null)
    {
      // The string returned by getValue(false) is stored as is and released in onDealloc.
      this.angle = attr.getValue(false);
    }

    // Index 0 selects the first "pos" child; the position's references are read from it.
    XmlElement posChild = element.findChild(new TextString("pos"), 0);

    if (posChild != null)
    {
      this.position.readRefs(posChild);
    }
  }

  public PositionedRotation(ShapeGeometry2 parent)
  {
    this.owner = parent;
    this.angle = null;
    this.position = new XYBinding(this);
  }

  @Override
  public void onDealloc()
  {
    if (this.angle != null)
    {
      this.angle.release();
      this.angle = null;
    }

    if (this.position != null)
    {
      this.position.release();
      this.position = null;
    }
  }
}

/*
 * Builds a chart marker node by iterating the XML element's children once and choosing a parser by
 * qualified name. The extension list, size, shape properties and symbol each go to their own
 * field, and any other child goes to the inherited addChild. onDealloc releases each of the four
 * fields that is non-null and clears it.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;

// internal
class Marker2 extends ChartElement
{
  // c:extLst
  public ExtensionList3 extensions = null;
  // c:size
  public SizeValue size = null;
  // c:spPr
  public ShapeProperties shapeProperties = null;
  // c:symbol
  public  MarkerSymbolElement symbol = null;
  
  public Marker2(XmlElement node)
  {
    super(node);
    this.extensions = null;
    this.size = null;
    this.shapeProperties = null;
    this.symbol = null;
  }
  
  /**
   * The symbol child is read through MarkerSymbolElement.read rather than a parse method. If a
   * child name repeats, the last parsed value stays in the field, and absent children leave their
   * fields null.
   */
  public static Marker2 parse(XmlElement node, RefHolder refHolder) {
    Marker2 marker = new Marker2(node);
    
    ObjectVector children = node.getChildren();
    int len = BinaryIo.countOf((ObjectList)children);
    int idx;
    for (idx = 0; idx < len; idx += 1)
    {
      XmlElement child = (XmlElement)BinaryIo.itemAt2(children, idx);
      if (((QualifiedName)child).equalsName("c:extLst"))
      {
        marker.extensions = ExtensionList3.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:size")) {
        marker.size = SizeValue.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:spPr")) {
        marker.shapeProperties = ShapeProperties.parse(child, refHolder);
      } else if (((QualifiedName)child).equalsName("c:symbol")) {
        marker.symbol = MarkerSymbolElement.read(child, refHolder);
      } else {
        marker.addChild(child, refHolder);
      }
    }
    return marker;
  }

  /**
   * Clearing each reference after release keeps a repeated call from releasing it again.
   */
  @Override
  public void onDealloc() {
    if(this.extensions != null) {
      this.extensions.release();
      this.extensions = null;
    }
    if(this.size != null) {
      this.size.release();
      this.size = null;
    }
    if(this.shapeProperties != null) {
      this.shapeProperties.release();
      this.shapeProperties = null;
    }
    if(this.symbol != null) {
      this.symbol.release();
      this.symbol = null;
    }
  }
}

/*
 * Represents a manual layout element whose recognized children are kept in typed fields. The
 * static parse only constructs the node and runs the inherited instance parse with the RefHolder.
 * The overridden addChild matches a child's qualified name against the known layout names, parses
 * it with the matching type and stores it. Names it does not know are passed to super.addChild.
 * onDealloc releases each declared field that is non-null.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

// internal
class ManualLayout extends ChartElement
{
  // c:extLst
  public ExtensionList3 extensions = null;
  // c:h
  public OptionalElement height = null;
  // c:hMode
  public EmptyNode2 hMode = null;
  // c:layoutTarget
  public EmptyHolder layoutTarget = null;
  // c:w
  public EmptyElementAlt width = null;
  // c:wMode
  public NullElement wMode = null;
  // c:x
  public EmptyNode x = null;
  // c:xMode
  public EmptyNodeWithFlag xMode = null;
  // c:y
  public EmptyNodeD y = null;
  // c:yMode
  public  EmptyNodeE yMode = null;
  
  /**
   * All ten references start null, and a field stays null when its child is absent from the XML.
   */
  public ManualLayout(XmlElement xmlElement) {
    super(xmlElement);
    this.extensions = null;
    this.height = null;
    this.hMode = null;
    this.layoutTarget = null;
    this.width = null;
    this.wMode = null;
    this.x = null;
    this.xMode = null;
    this.y = null;
    this.yMode = null;
  }
  
  public static ManualLayout parse(XmlElement xmlElement, RefHolder refHolder) {
    ManualLayout manualLayout = new ManualLayout(xmlElement);
    manualLayout.parse(refHolder);
    return manualLayout;
  }
  
  @Override
  public boolean addChild(XmlElement node, RefHolder refHolder) {
    boolean success = true;
    if (((QualifiedName)node).equalsName("c:extLst")) {
      this.extensions = ExtensionList3.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:h")) {
      this.height = OptionalElement.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:hMode")
        || ((QualifiedName)node).equalsName("c:layoutTarget")) {
      // accepted, but not stored
    } else if (((QualifiedName)node).equalsName("c:w")) {
      this.width = EmptyElementAlt.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:wMode")) {
      // accepted, but not stored
    } else if (((QualifiedName)node).equalsName("c:x")) {
      this.x = EmptyNode.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:xMode")) {
      this.xMode = EmptyNodeWithFlag.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:y")) {
      this.y = EmptyNodeD.parse(node, refHolder);
    } else if (((QualifiedName)node).equalsName("c:yMode")) {
      this.yMode = EmptyNodeE.parse(node, refHolder);
    } else {
      success = super.addChild(node, refHolder);
    }
    return success;
  }
  
  /**
   * Each non-null field is released and then set to null, so a second call releases nothing twice.
   */
  @Override
  public void onDealloc() {
    if(this.extensions != null) {
      this.extensions.release();
      this.extensions = null;
    }
    if(this.height != null) {
      this.height.release();
      this.height = null;
    }
    if(this.hMode != null) {
      this.hMode.release();
      this.hMode = null;
    }
    if(this.layoutTarget != null) {
      this.layoutTarget.release();
      this.layoutTarget = null;
    }
    if(this.width != null) {
      this.width.release();
      this.width = null;
    }
    if(this.wMode != null) {
      this.wMode.release();
      this.wMode = null;
    }
    if(this.x != null) {
      this.x.release();
      this.x = null;
    }
    if(this.xMode != null) {
      this.xMode.release();
      this.xMode = null;
    }
    if(this.y != null) {
      this.y.release();
      this.y = null;
    }
    if(this.yMode != null) {
      this.yMode.release();
      this.yMode = null;
    }
  }
  
}

/*
 * Models a shape node that always owns a child Group, created in the constructor, plus optional
 * reference-counted parts: a data model, two layout definitions, a diagram layout and an XML
 * declaration. Reading, writing, sizing, resizing and copying all pass straight to Shape, so none
 * of these parts is serialized here. The only extra copy step is in copyPropertiesMirrored, which
 * gives the target a fresh clone of the group. onDealloc releases every owned part and clears its
 * field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.XmlDeclaration;

public class ModelNode extends Shape {
  public Group group = null;
  public DataModel dataModel = null;
  public LayoutDefinition2 layout2 = null;
  public LayoutDefinition4 layout4 = null;
  public DiagramLayout diagramLayout = null;
  public XmlDeclaration xmlDeclaration = null;

  public ModelNode(RefCounted parent) {
    super(parent);
    // The group is parented to this node and counts as owned by it; copyPropertiesMirrored calls
    // cloneWithParent on it without a null check.
    this.group = new Group(this, true);
    this.dataModel = null;
    this.layout2 = null;
    this.layout4 = null;
    this.diagramLayout = null;
    this.xmlDeclaration = null;
  }

  @Override
  public ShapeNode3 createInstance() {
    // Builds an empty node under the same parent; none of this node's parts are carried over.
    return new ModelNode(parent);
  }

  @Override
  public void setSize(double domainWidth, double domainHeight) {
    super.setSize(domainWidth, domainHeight);
  }

  @Override
  public void copyFrom(Shape shape, int copyFlags) {
    super.copyFrom(shape, copyFlags);
    boolean isModel = shape instanceof ModelNode;
  }

  @Override
  public void copyTo(ShapeNode3 shape) {
    super.copyTo((ModelNode) shape);
  }

  @Override
  public boolean read(LittleEndianReader reader, DocumentState docState) {
    boolean result = true;
    result = super.read(reader, docState);
    return result;
  }

  @Override
  public boolean validate(PaddingWriter writer, DocumentState docState) {
    boolean result = true;
    result = super.validate(writer, docState);
    return result;
  }

  @Override
  public int getSerializedSize() {
    int result = super.getSerializedSize();
    return result;
  }

  @Override
  public void resizeTo(double newRight, double newBottom) {
    super.resizeTo(newRight, newBottom);
  }

  @Override
  public void copyPropertiesMirrored(ShapeNode3 shape3) {
    ModelNode other = (ModelNode) shape3;
    super.copyPropertiesMirrored(other);
    // The target's old group is released before it is replaced, so its reference is not left
    // dangling.
    if (other.group != null) {
      other.group.release();
      other.group = null;
    }

    // The clone is parented to the target, so each node keeps and later releases its own separate
    // group.
    other.group = (Group) group.cloneWithParent((RefCounted) other);
  }

  @Override
  public boolean isGroup() {
    // Always true, whatever parts are set.
    return true;
  }

  @Override
  public void onDealloc() {
    // Each field is set to null after its release, so a second onDealloc call releases nothing.
    if (group != null) {
      group.release();
      group = null;
    }
    if (dataModel != null) {
      dataModel.release();
      dataModel = null;
    }

    if (layout2 != null) {
      layout2.release();
      layout2 = null;
    }
    if (layout4 != null) {
      layout4.release();
      layout4 = null;
    }
    if (diagramLayout != null) {
      diagramLayout.release();
      diagramLayout = null;
    }
    if (xmlDeclaration != null) {
      xmlDeclaration.release();
      xmlDeclaration = null;
    }
  }

  /** The drawing element (w:drawing) the diagram was read from; the tree keeps ownership. */
  public com.valroro.o2.xml.XmlElement sourceNode = null;
}

/*
 * Holds the text padding for a parent Shape: an optional reference-counted ParagraphBulletFormat,
 * four insets and a vertical anchor. setNode and setState first pass the change to the parent's
 * text format writer, then store it and invalidate the parents, while the plain pad setters only
 * assign. read, validate and getSerializedSize share one binary layout: the superclass data, a
 * 4-byte node length, the node bytes, four doubles for the insets in left, right, top, bottom
 * order, and a 2-byte anchor code. The copy methods lock the source node while it is duplicated
 * and restore the lock afterwards.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;

public class PaddedNode extends ShapeNode3 {

  public ParagraphBulletFormat node = null;
  public double leftPad = 0.0d;
  public double rightPad = 0.0d;
  public double topPad = 0.0d;
  public double bottomPad = 0.0d;
  public VerticalAnchor state = VerticalAnchor._etat_top;

  public PaddedNode(Shape parent) {
    super(parent);

    this.node = null;
    // Default insets are 0.05 on the left and right and 0.1 on the top and bottom.
    leftPad = 0.05;
    rightPad = 0.05;
    topPad = 0.1;
    bottomPad = 0.1;
    this.state = VerticalAnchor._etat_top;
  }

  public void setLeftPad(double leftPad) {
    this.leftPad = leftPad;
  }

  @Override
  public void measure(DoubleHolder width, DoubleHolder height) {
  }

  @Override
  public void measureWithFlag(DoubleHolder width, DoubleHolder height, boolean flag) {
  }

  /**
   * Takes over the caller's reference: attachNode retains the node and the release at the end
   * drops the caller's count. Example: a new node at count 1 goes to 2, then back to 1, now held
   * only by this object.
   */
  public void setNode(ParagraphBulletFormat node) {
    RefCounted root = getRoot();
    ShapeWriter2 writer = ((Shape) parent).getTextFormat();
    if (writer != null && node != null) {
      writer.applyObjectProperty((Shape) parent, node, root);
    }
    attachNode(node);
    invalidateParents();
    if (node != null) {
      node.release();
    }
  }

  @Override
  public double getX() {
    // Parent X less the top and bottom pads, floored at zero. Example: 1.0 - 0.1 - 0.1 = 0.8,
    // while 0.15 gives -0.05 and so returns 0.
    double x = ((Shape) parent).getX() - topPad - bottomPad;
    return MathUtil.max(x, 0.0);
  }

  @Override
  public ShapeNode3 createInstance() {
    return new PaddedNode((Shape) parent);
  }

  public void setState(VerticalAnchor state) {
    ShapeWriter2 writer = ((Shape) parent).getTextFormat();
    if (writer != null) {
      writer.applyTextAnchor((Shape) parent, state);
    }
    applyState(state);
    invalidateParents();
  }

  @Override
  public void copyTo(ShapeNode3 shape) {
    PaddedNode paddedNode = (PaddedNode) shape;
    super.copyTo(paddedNode);
    boolean originalFlag = true;
    // The source node stays locked while it is duplicated; the flag it had before is restored at
    // the end.
    if (node != null) {
      originalFlag = node.setLocked(true);
    }
    ParagraphBulletFormat clonedNode = node != null ? (ParagraphBulletFormat) node.duplicate((CopyableFlags) null) : null;
    // No release follows, because setNode consumes the duplicate's reference. A null source node
    // detaches the target's node.
    paddedNode.setNode(clonedNode);
    paddedNode.setLeftPad(leftPad);
    paddedNode.setRightPad(rightPad);
    paddedNode.setTopPad(topPad);
    paddedNode.setBottomPad(bottomPad);
    paddedNode.setState(state);
    if (node != null) {
      node.setLocked(originalFlag);
    }
  }

  @Override
  public boolean read(LittleEndianReader reader, DocumentState docState) {
    boolean result = true;
    result = super.read(reader, docState);
    // Reads the node length that validate writes first; zero means no node follows.
    int size = BinaryIo.cursorPosition(reader);
    if (size > 0) {
      node = new ParagraphBulletFormat();
      byte[] buffer = new byte[size];
      BinaryIo.readBytes(reader, buffer, 0, size, true);
      IntHolder offset = new IntHolder(0);
      boolean originalFlag = node.setLocked(true);
      // A temporary DocumentState bound to the new node is used only for deserializing and is
      // released straight after.
      DocumentState nodeState = new DocumentState(node, true);
      node.store.deserialize(buffer, offset, nodeState);
      nodeState.release();
      node.setLocked(originalFlag);
    }

    leftPad = BinaryIo.cursorDouble(reader);
    rightPad = BinaryIo.cursorDouble(reader);
    topPad = BinaryIo.cursorDouble(reader);
    bottomPad = BinaryIo.cursorDouble(reader);
    state = VerticalAnchor.fromCode(BinaryIo.readShort(reader));
    return result;
  }

  @Override
  public boolean validate(PaddingWriter writer, DocumentState docState) {
    boolean result = true;
    result = super.validate(writer, docState);
    boolean originalFlag = true;
    if (node != null) {
      originalFlag = node.setLocked(true);
    }

    // With no node, the length is written as 0 and an empty buffer follows, so the insets always
    // land at the same position after the length.
    int size = 0;
    if (node != null) {
      size = node.store.getSerializedSize((DocumentState) null);
    }
    result = result && BinaryIo.writeInt(writer, size);

    byte[] buffer = new byte[size];
    IntHolder offset = new IntHolder(0);
    if (node != null) {
      node.store.serialize(buffer, offset, docState);
      node.setLocked(originalFlag);
    }
    result = result && BinaryIo.readFully(writer, buffer, 0, size);
    result = result && BinaryIo.writeDouble(writer, leftPad);
    result = result && BinaryIo.writeDouble(writer, rightPad);
    result = result && BinaryIo.writeDouble(writer, topPad);
    result = result && BinaryIo.writeDouble(writer, bottomPad);
    result = result && BinaryIo.writeShort(writer, (short) state.getCode());
    return result;
  }

  @Override
  public int getSerializedSize() {
    int result = super.getSerializedSize();
    ParagraphBulletFormat paragraphSparse = node;
    boolean sparse = paragraphSparse != null;
    int nodeLength = 0;
    if (sparse) {
      nodeLength = node.store.getSerializedSize((DocumentState) null);
    }
    // 4 bytes for the length, then the node's bytes, 8 per inset and 2 for the anchor. Example:
    // with no node the total is the superclass size plus 38.
    result += 4 + nodeLength;
    result += 8;
    result += 8;
    result += 8;
    result += 8;
    result += 2;
    return result;
  }

  public void setRightPad(double rightPad) {
    this.rightPad = rightPad;
  }

  public void applyState(VerticalAnchor state) {
    this.state = state;
  }

  public void attachNode(ParagraphBulletFormat paragraphBulletFormat) {
    // Passing the current node is a no-op, so it is never released before it is retained again.
    if (node != paragraphBulletFormat) {
      if (node != null) {
        node.release();
        node = null;
      }
      // Retains rather than consuming, so the caller still owns its own reference.
      node = paragraphBulletFormat != null ? (ParagraphBulletFormat) paragraphBulletFormat.retain() : null;
      if (paragraphBulletFormat != null)
        paragraphBulletFormat.setParent(this);
    }
  }

  @Override
  public void copyPropertiesMirrored(ShapeNode3 shape3) {
    PaddedNode other = (PaddedNode) shape3;
    super.copyPropertiesMirrored(other);
    boolean originalFlag = true;
    if (node != null) {
      originalFlag = node.setLocked(true);
    }
    // applyState is used rather than setState, so the target's text format writer is not told and
    // its parents are not invalidated.
    ParagraphBulletFormat copiedNode = node != null ? (ParagraphBulletFormat) node.copyWithParent(other) : null;
    other.attachNode(copiedNode);
    other.setLeftPad(leftPad);
    other.setRightPad(rightPad);
    other.setTopPad(topPad);
    other.setBottomPad(bottomPad);
    other.applyState(state);
    // attachNode retained the copy, so this local reference is dropped and the target stays the
    // sole owner.
    if (copiedNode != null) {
      copiedNode.release();
    }

    if (node != null) {
      node.setLocked(originalFlag);
    }
  }

  public void setTopPad(double topPad) {
    this.topPad = topPad;
  }

  public ParagraphBulletFormat getNode() {
    return node;
  }

  public void setBottomPad(double bottomPad) {
    this.bottomPad = bottomPad;
  }

  public ParagraphBulletFormat ensureNode() {
    // Created on first use; the reference from construction belongs to this object and is released
    // in onDealloc.
    if (node == null) {
      node = new ParagraphBulletFormat();
      node.setParent(this);
    }

    return node;
  }

  // Resolves the text body according to the kind of root object.
  public TextBodyShape findHost() {
    // Root types are tested in this order; a root matching none of them yields null.
    RefCounted local = getRoot();
    TextBodyShape result = null;

    if (local instanceof FloatingShape) {
      result = ((FloatingShape) local).getParent().getStaff();
    } else if (local instanceof ShapeObject) {
      result = ((ShapeObject) local).getStaff();
    } else if (local instanceof Shape3) {
      result = ((Shape3) local).context;
    } else if (local instanceof DrawingAnchor4) {
      result = ((CellGrid) ((DrawingAnchor4) local).owner).editSession;
    }

    return result;
  }

  public void refreshNode() {
    if (node != null && node.isDirty()) {
      // Balanced by the release at the end of setNode.
      if (node != null) {
        node.retain();
      }
      // setNode sees the same node, so attachNode leaves it in place and only the writer is told
      // again and the parents are invalidated.
      setNode(node);
      node.markDirty();
    }
  }

  @Override
  public double getY() {
    // Parent Y less the right and left pads, floored at zero, in the same way as getX.
    double x = ((Shape) parent).getY() - rightPad - leftPad;
    return MathUtil.max(x, 0.0);
  }

  public VerticalAnchor getState() {
    return state;
  }

  @Override
  public void onDealloc() {
    if (node != null) {
      node.release();
      node = null;
    }
  }
}

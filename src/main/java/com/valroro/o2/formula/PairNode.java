/*
 * Extends a QuadTreeNode with optional left and right Border objects that the node holds by
 * reference count. Nodes chain through their owner, and findRight walks up that chain, so a node
 * without its own right border uses the nearest ancestor's. Serialization appends, after the base
 * data, a presence byte and then the border's bytes, first for left and then for right. size,
 * writeChildren and readChildren must keep this same order and byte count.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

public class PairNode extends QuadTreeNode {
  protected Border left = null;
  protected Border right = null;

  public PairNode(RefCounted owner) {
    super(owner);
    left = null; right = null;
  }

  @Override
  public QuadTreeNode wrap(RefCounted owner) {
    return (QuadTreeNode)new PairNode(owner);
  }

/**
 * The border returned may belong to an ancestor rather than to this node.
 */
public Border getRightChild() {
    return findRight();  
  }

@Override
public void copyChildrenTo(QuadTreeNode obj) {
    // Base children are copied first. Each border is duplicated, so source and target do not share
    // a Border object. obj must be a PairNode, or the cast throws.
    super.copyChildrenTo(obj);
    PairNode target = (PairNode)obj;
    if (left != null) {
      target.left = left.duplicate();
    }
    if (right != null) {
      target.right = right.duplicate();
    }
  }

@Override
public void readChildren(byte [] data, IntHolder pos) {
    super.readChildren(data, pos);
    // A flag byte of 0 means the border is absent; any other value means a serialized Border
    // follows. For example, the bytes 01, then the left border's bytes, then 00 give a left border
    // and no right one.
    boolean hasLeft = data[pos.getValue()] != (byte)0;
    if (pos != null) {
      pos.setValue(pos.getValue()+1);
    }
    if (hasLeft) {
      ensureLeft().readFrom(data, pos);
    }
    boolean hasRight = data[pos.getValue()] != (byte)0;
    if (pos != null) {
      pos.setValue(pos.getValue()+1);
    }
    if (hasRight) {
      ensureRight().readFrom(data, pos);
    }
  }

  public void setLeft(/*in*/ Border value) {
    // Assigning the current border again is a no-op, so its count is not released and then
    // retained again.
    if (value != left) {
      Border oldValue = left;
      if (oldValue != null) {
        oldValue.release();
        left = null;
      }
      left = value != null ? (Border)value.retain() : null;
    }
  }

  public Border findRight() {
    Border result = right;
    // For example, if a root holds right border R and two nested descendants have none, findRight
    // on the deepest node returns R. It returns null if no node up the chain has a right border.
    if (result == null) {
      PairNode parent = getParent();
      if (parent != null) {
        result = parent.findRight();
      }
    }
    return result;
  }

  public void setRight(/*in*/ Border value) {
    if (value != right) {
      Border oldValue = right;
      if (oldValue != null) {
        oldValue.release();
        right = null;
      }
      right = value != null?(Border)value.retain():null;
    }
  }

  public Border ensureLeft() {
    if (left == null) {
      left = new Border(this);
    }
    return left;
  }

  public Border ensureRight() {
    if (right == null) {
      right = new Border(this);
    }
    return right;
  }

  public PairNode getParent() {
    // The owner must be a PairNode or null; any other owner makes the cast throw.
    return (PairNode)super.owner();
  }

  @Override
  public void writeChildren(/*out*/ byte [] data, IntHolder pos) {
    super.writeChildren(data, pos);
    data[pos.getValue()] = (byte)(left != null?(byte)1:(byte)0);
    if (pos != null) {
      pos.setValue(pos.getValue()+1);
    }
    if (left != null) {
      left.writeTo(data, pos);
    }
    data[pos.getValue()] = (byte)(right != null?(byte)1:(byte)0);
    if (pos != null) {
      pos.setValue(pos.getValue()+1);
    }
    if (right != null) {
      right.writeTo(data, pos);
    }
  }

  @Override
  public int size() {
    int result = super.size();
    // One presence byte is counted for each border, whether or not that border exists.
    result++;
    if (left != null) {
      result += left.getSerializedSize();
    }
    result++;
    if (right != null) {
      result += right.getSerializedSize();
    }
    return result;
  }

  @Override
public void onDealloc() {
    if (left != null) {
      left.release();
      left = null;
    }
    if (right != null) {
      right.release();
      right = null;
    }
  }
}

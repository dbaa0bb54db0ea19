/*
 * Holds up to four Border children for a target object and serializes them into a byte array at a
 * shared cursor. Each child slot is stored as a presence byte followed by the child's own bytes,
 * and size() gives the matching total so a caller can size the array before writeChildren. When
 * the target is a Paragraph2, the getters fall back through owner() to the node of the style the
 * paragraph resolves to, so an empty slot can return an inherited child. The link methods retain
 * new children and release replaced ones, and onDealloc releases all four.
 */
package com.valroro.o2.formula;

import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;

public class QuadTreeNode extends RefCounted {

    /**
     * Object whose style chain owner() follows; this node never retains or releases it.
     */
    protected RefCounted target;

    protected Border first;

    protected Border second;

    protected Border third;

    protected Border fourth;

    /**
     * Builds a new node for the given target with no children; this node's own state is not used.
     */
    public QuadTreeNode wrap(RefCounted target) {
        return new QuadTreeNode(target);
    }

    /**
     * Each slot that is non-null here is replaced in object by a duplicate; slots that are null
     * here leave object's existing child in place.
     */
    public void copyChildrenTo(QuadTreeNode object) {
        if (this.first != null) {
            object.first = this.first.duplicate();
        }
        if (this.second != null) {
            object.second = this.second.duplicate();
        }
        if (this.third != null) {
            object.third = this.third.duplicate();
        }
        if (this.fourth != null) {
            object.fourth = this.fourth.duplicate();
        }
    }

    // Each child is preceded by a presence byte.
    public void readChildren(byte[] data, IntHolder cursor) {
        // cursor must not be null, because it is read before the null checks. A zero flag leaves
        // that slot's existing child unchanged, while a nonzero flag creates the child if needed
        // and lets it read its bytes, advancing cursor. For example, bytes 1, <first>, 0, 0, 1,
        // <fourth> fill slots one and four.
        boolean exists = (data[cursor.getValue()]) != 0;
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (exists) {
            firstOrCreate();
            first.readFrom(data, cursor);
        }
        exists = (data[cursor.getValue()]) != 0;
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (exists) {
            secondOrCreate();
            second.readFrom(data, cursor);
        }
        exists = (data[cursor.getValue()]) != 0;
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (exists) {
            thirdOrCreate();
            third.readFrom(data, cursor);
        }
        exists = (data[cursor.getValue()]) != 0;
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (exists) {
            fourthOrCreate();
            fourth.readFrom(data, cursor);
        }
    }

    public void writeChildren(byte[] data, IntHolder cursor) {
        // data must hold at least size() bytes from cursor on; each slot gets a flag of 1 or 0,
        // followed by the child's bytes when it exists.
        data[cursor.getValue()] = ((byte) ((first != null) ? 1 : 0));
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (first != null) {
            first.writeTo(data, cursor);
        }
        data[cursor.getValue()] = ((byte) ((second != null) ? 1 : 0));
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (second != null) {
            second.writeTo(data, cursor);
        }
        data[cursor.getValue()] = ((byte) ((third != null) ? 1 : 0));
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (third != null) {
            third.writeTo(data, cursor);
        }
        data[cursor.getValue()] = ((byte) ((fourth != null) ? 1 : 0));
        if (cursor != null) {
            cursor.setValue(cursor.getValue() + 1);
        }
        if (fourth != null) {
            fourth.writeTo(data, cursor);
        }
    }

    public void setTarget(RefCounted obj) {
        target = obj;
    }

    public void setFirst(Border obj) {
        linkFirst(obj);
    }

    public void setSecond(Border obj) {
        linkSecond(obj);
    }

    public void setThird(Border obj) {
        linkThird(obj);
    }

    public void setFourth(Border obj) {
        linkFourth(obj);
    }

    /**
     * Four flag bytes plus the serialized size of each present child; for example, with only first
     * present and 5 bytes long: 1 + 5 + 1 + 1 + 1 = 9.
     */
    public int size() {
        int result = 0;
        result = ((first != null) ? 1 + (first.getSerializedSize()) : 1);
        result = (result + 1);
        result = ((second != null) ? result + (second.getSerializedSize()) : result);
        result = (result + 1);
        result = ((third != null) ? result + (third.getSerializedSize()) : result);
        result = (result + 1);
        result = ((fourth != null) ? result + (fourth.getSerializedSize()) : result);
        return result;
    }

    public void linkFirst(Border border) {
        // Passing the object already stored does nothing, so a child is never released just before
        // being retained again. Otherwise the old child is released and the new one, if any, is
        // retained.
        if (border != this.first) {
            if (this.first != null) {
                this.first.release();
                this.first = null;
            }
            this.first = (Border) ((border != null) ? border.retain() : null);
        }
    }

    /**
     * Can return an inherited child from an owner node; firstOrCreate gives this node's own child.
     */
    public Border getFirst() {
        return findFirst();
    }

    public void linkSecond(Border border) {
        if (border != this.second) {
            if (this.second != null) {
                this.second.release();
                this.second = null;
            }
            this.second = (Border) ((border != null) ? border.retain() : null);
        }
    }

    public Border getSecond() {
        return findSecond();
    }

    public void linkThird(Border border) {
        if (border != this.third) {
            if (this.third != null) {
                this.third.release();
                this.third = null;
            }
            this.third = (Border) ((border != null) ? border.retain() : null);
        }
    }

    public Border getThird() {
        return findThird();
    }

    public void linkFourth(Border border) {
        if (border != this.fourth) {
            if (this.fourth != null) {
                this.fourth.release();
                this.fourth = null;
            }
            this.fourth = (Border) ((border != null) ? border.retain() : null);
        }
    }

    public Border getFourth() {
        return findFourth();
    }

    /**
     * Follows owner() nodes until one has a first child, and returns null when the chain ends
     * without one. Each step builds and releases a StyleResolver.
     */
    public Border findFirst() {
        Border result = first;
        if (result == null) {
            QuadTreeNode node = owner();
            if (node != null) {
                result = node.findFirst();
            } else {
                result = null;
            }
        }
        return result;
    }

    public Border findSecond() {
        Border result = second;
        if (result == null) {
            QuadTreeNode node = owner();
            if (node != null) {
                result = node.findSecond();
            } else {
                result = null;
            }
        }
        return result;
    }

    public Border findThird() {
        Border result = third;
        if (result == null) {
            QuadTreeNode node = owner();
            if (node != null) {
                result = node.findThird();
            } else {
                result = null;
            }
        }
        return result;
    }

    public Border findFourth() {
        Border result = fourth;
        if (result == null) {
            QuadTreeNode node = owner();
            if (node != null) {
                result = node.findFourth();
            } else {
                result = null;
            }
        }
        return result;
    }

    /**
     * Creates a Border tied to this node only when the slot is empty, assigning it directly rather
     * than through linkFirst; readChildren calls this before the child reads its bytes.
     */
    public Border firstOrCreate() {
        if (first == null) {
            first = new Border(this);
        }
        return first;
    }

    public Border secondOrCreate() {
        if (second == null) {
            second = new Border(this);
        }
        return second;
    }

    public Border thirdOrCreate() {
        if (third == null) {
            third = new Border(this);
        }
        return third;
    }

    public Border fourthOrCreate() {
        if (fourth == null) {
            fourth = new Border(this);
        }
        return fourth;
    }

    /**
     * The copy has the same target and duplicates of the present children.
     */
    public QuadTreeNode copy() {
        QuadTreeNode result = wrap(target);
        copyChildrenTo(result);
        return result;
    }

    // Node of the style the target paragraph inherits from, used as fallback for missing children.
    public QuadTreeNode owner() {
        // Only Paragraph2 targets have an owner. The resolver is released before returning, and
        // the returned node is not retained here.
        if (target instanceof Paragraph2) {
            Paragraph2 text = (Paragraph2) target;
            StyleResolver resolver = new StyleResolver(text, true);
            Paragraph2 resolved = resolver.resolve();
            resolver.release();
            if (resolved != null) return resolved.getEffectiveShading();
        }
        return null;
    }

    @Override()
    public void onDealloc() {
        // Only the four children are released; target is left to whoever holds it.
        if (first != null) {
            first.release();
            first = null;
        }
        if (second != null) {
            second.release();
            second = null;
        }
        if (third != null) {
            third.release();
            third = null;
        }
        if (fourth != null) {
            fourth.release();
            fourth = null;
        }
    }

    public QuadTreeNode(RefCounted container) {
        super();
        target = null;
        first = null;
        second = null;
        third = null;
        fourth = null;
        // container becomes the target, and the node starts with no children.
        target = container;
        first = null;
        second = null;
        third = null;
        fourth = null;
    }
}

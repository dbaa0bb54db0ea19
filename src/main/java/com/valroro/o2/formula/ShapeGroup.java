/*
 * Adds to PlaceholderShapeBase a children4 list of LayoutNode4 items and two retained TextString
 * links, which getForeground and getBackground return. Children are reached either by raw position
 * or, through getShape, by counting placeholder children only.
 */
package com.valroro.o2.formula;


import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class ShapeGroup extends PlaceholderShapeBase
{
    protected ObjectVector children4 = null; // Slides
    protected TextString prevLink = null;
    protected TextString nextLink = null;

    public ShapeGroup(TextBody4 presentation) {
        super(presentation);
        children4 = BinaryIo.createCleared();
        prevLink = null;
        nextLink = null;
    }

    public LayoutNode4 addNewShape() {
        // The LayoutNode4 overload of addShape sets parent and inserts the node. The creation
        // reference is released afterwards, so the caller gets the node without owning a
        // reference.
        LayoutNode4 shape = new LayoutNode4(context);
        this.addShape(shape);
        shape.release();
        return shape;
    }

    public LayoutNode4 getShape(int index) {
        // Indexes placeholder children only, so it can return a different item from getChildAt for
        // the same index.
        return (LayoutNode4) PlaceholderShapeBase.getPlaceholder(children4, index);
    }

    public void setPrevLink(TextString link) {
        // Skipping the same instance avoids releasing the link before retaining it again.
        if (link != this.prevLink) {
            if (prevLink != null) {
                prevLink.release();
                prevLink = null;
            }
            // A non-null link is retained, giving this object its own reference until the next
            // change or onDealloc; null just clears the field.
            prevLink = link != null ? (TextString) link.retain() : null;
        }
    }

    public void addShape(LayoutNode4 shape) {
        shape.parent = this;
        BinaryIo.insertItem(children4, shape, true);
    }

    @Override
    public TextString getForeground() {
        return this.prevLink;
    }

    public LayoutNode4 getChildAt(int index) {
        return (LayoutNode4) BinaryIo.itemAt(children4, index);
    }

    public void setNextLink(TextString link) {
        if (link != this.nextLink) {
            if (nextLink != null) {
                nextLink.release();
                nextLink = null;
            }
            nextLink = link != null ? (TextString) link.retain() : null;
        }
    }

    @Override
    public TextString getBackground() {
        return this.nextLink;
    }

    public int countPlaceholderChildren() {
        return PlaceholderShapeBase.countPlaceholders(children4);
    }

    public int getChildCount() {
        return BinaryIo.sizeOf((ObjectList) children4);
    }

    @Override
    public void onDealloc() {
        // The list is emptied before the vector is released, and then both links are released.
        BinaryIo.clearAll(children4);
        if (children4 != null) {
            children4.release();
            children4 = null;
        }
        if (prevLink != null) {
            prevLink.release();
            prevLink = null;
        }
        if (nextLink != null) {
            nextLink.release();
            nextLink = null;
        }
    }

    /** The presentation this master's new slides go into when the deck is edited without an editor (TextBody4.insertItem). */
    public PresentationPart container = null;
}

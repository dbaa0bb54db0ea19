/*
 * Keeps an ordered list of RectShape children for a TableShape canvas, plus an offset and a cached
 * XmlElement. addChild creates each child with this group as its parent. redraw and getOwner both
 * defer to the canvas.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;

public class ElementGroup extends RefCounted {
    public TableShape canvas;
    public double offsetX;
    public double offsetY;
    public ObjectVector children;
    public XmlElement hitCache;

    public ElementGroup(TableShape canvas) {
        this.canvas = canvas;
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.children = BinaryIo.createCleared();
        this.hitCache = null;
    }

    public int getChildCount() {
        return BinaryIo.sizeOf((ObjectList) this.children);
    }

    public RectShape getChild(int index) {
        return (RectShape) BinaryIo.itemAt((ObjectList) this.children, index);
    }

    /**
     * The new region is parented to this group and stored in children before it is returned, so
     * the caller gets the same instance the list holds.
     */
    public RectShape addChild(int firstValue, boolean firstFlag, int secondValue, boolean secondFlag) {
        RectShape region = new RectShape(this);
        region.indexB = firstValue;
        region.flagC = firstFlag;
        region.indexD = secondValue;
        region.flagE = secondFlag;
        BinaryIo.insertItem(this.children, region, false);
        return region;
    }

    public void redraw() {
        this.canvas.invalidateParents();
    }

    public RefCounted getOwner() {
        return this.canvas.getRoot();
    }

    @Override
    public void onDealloc() {
        // Empties the list before releasing the vector itself, then nulls the field so the
        // released vector is no longer reachable.
        BinaryIo.clearAll(this.children);
        ObjectVector current = this.children;
        if (current != null) {
            current.release();
            this.children = null;
        }
    }
}

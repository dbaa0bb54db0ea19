/*
 * Links an owner to one retained ShapeNode3 child. setChild swaps the child while keeping
 * reference counts balanced, and detach removes a shape from the child and then releases this
 * link. onDealloc releases the child and clears the child's parent pointer when it refers back to
 * this link.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class OwnedChildLink
        extends RefCounted {


    public RefCounted owner = null;
    public ShapeNode3 child = null;

    public OwnedChildLink(RefCounted owner) {
        super();

        this.owner = owner;
        child = null;
    }

    public void detach(RefCounted shape) {
        if (shape == owner)
            owner = null;
        ShapeNode3 current = getChild();
        if (current != null) {
            // The extra retain keeps the child alive while removeChild runs, and the matching
            // release follows the call.
            if (current != null)
                current.retain();
            current.removeChild(shape);
            current.release();
        }
        // Releases this link itself, so a caller must hold its own reference to keep using it
        // after detach.
        release();
    }

    public void setChild(ShapeNode3 child) {
        // Comparing first keeps the current child from being released before the same object is
        // retained again.
        if (child != this.child) {
            if (this.child != null) {
                this.child.release();
                this.child = null;
            }
            this.child = (ShapeNode3) (child != null ? child.retain() : null);
        }

    }

    public ShapeNode3 getChild() {

        return this.child;
    }

    @Override
    public void onDealloc() {
        if (this.child != null) {
            if (this.child.parent == this)
                this.child.parent = null;
            if (this.child != null) {
                this.child.release();
                this.child = null;
            }
        }

    }
}

/*
 * Holds a retained reference to one floating shape and keeps it current. When handleEvent reports
 * a replacement whose contentIndex equals the shape's id, the old reference is released and the
 * new node retained. The label text goes to the base class, and onDealloc releases the target.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

class UpdateTargetCommand extends BaseAction {
    public FloatingShape target = null;

    public UpdateTargetCommand(TextDocument textDocument, FloatingShape target, TextString type) {
        super(textDocument, type);
        this.target = target != null ? (FloatingShape)target.retain() : null;
    }

    @Override
    public void handleEvent(int contentIndex, int count, RefCounted node, boolean addingRef) {
        // Matches the target by shape id against contentIndex. Nothing matches while target is null.
        if (this.target != null && contentIndex == this.target.getShapeId()) {
            FloatingShape shape_;
            if ((shape_ = this.target) != null) {
                shape_.release();
                this.target = null;
            }
            // The replacement node is cast to FloatingShape; a null node clears target.
            this.target = node != null ? (FloatingShape)node.retain() : null;
        }
    }

    @Override
    public void onDealloc() {
        FloatingShape shape_;
        if ((shape_ = this.target) != null) {
            shape_.release();
            this.target = null;
        }
    }
}

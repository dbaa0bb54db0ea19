/*
 * Base class for drawable property objects attached to a ref-counted target. Its default calls do
 * nothing useful: readFrom and writeTo report failure, copy returns null and getTypeId returns 0,
 * so subclasses override the ones they support.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class DrawObject extends RefCounted {
    public RefCounted target;

    public DrawObject(RefCounted target) {
        this.target = target;
    }

    public void copyTo(DrawObject other) {
    }

    public boolean readFrom(LittleEndianReader reader, DocumentState document) {
        return false;
    }

    public boolean writeTo(PaddingWriter writer, DocumentState document) {
        return false;
    }

    public void copyPropertiesTo(DrawObject other) {
    }

    /**
     * Returns the owner's answer for the three known owner kinds. Any other target, including
     * null, yields false without any effect.
     */
    public boolean setLocked(boolean locked) {
        RefCounted target = this.target;

        // Forwarded to whichever kind of owner holds this object
        if (target instanceof ShapeNode3) {
            return ((ShapeNode3) target).resolveFlag(locked);
        } else if (target instanceof ShapeGroup4) {
            return ((ShapeGroup4) target).enableUpdates(locked);
        } else if (target instanceof LayoutNode4) {
            return ((LayoutNode4) target).enableUpdates(locked);
        } else {
            return false;
        }
    }

    public DrawObject copy() {
        return null;
    }

    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
    }

    public RefCounted target() {
        return this.target;
    }
}

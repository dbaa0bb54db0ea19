/*
 * A ShapeGeometry variant with three boolean flags, whose binary read, validation and size all
 * come from the base class. copyPropertiesMirrored moves the three flags from this node into its
 * argument, while copyTo only checks the type and runs the base copy.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class ToggleNode extends ShapeGeometry {
    public boolean enabled;
    public boolean locked6;
    public boolean selected;

    public ToggleNode(RefCounted target) {
        super(target);
        this.enabled = false;
        this.locked6 = false;
        this.selected = false;
    }

    @Override
    public ShapeNode3 createInstance() {
        // The new node takes this node's parent and starts with all three flags false.
        return new ToggleNode(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int flags) {
        super.copyFrom(source, flags);
        boolean sameType = source instanceof ToggleNode;
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        ToggleNode node = (ToggleNode) target;
        super.copyTo(node);
    }

    @Override
    public boolean read(LittleEndianReader reader, DocumentState documentState) {
        return super.read(reader, documentState);
    }

    @Override
    public boolean validate(PaddingWriter writer, DocumentState state) {
        return super.validate(writer, state);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 source) {
        // Throws ClassCastException for a node that is not a ToggleNode.
        ToggleNode mirrored = (ToggleNode) source;
        super.copyPropertiesMirrored(mirrored);
        mirrored.enabled = this.enabled;
        mirrored.locked6 = this.locked6;
        mirrored.selected = this.selected;
    }

    @Override
    public void onDealloc() {
    }
}

/*
 * A ShapeGeometry variant that adds two boolean flags. Reading, validating and sizing all go to
 * the base class, so this class never puts the flags into the binary form.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class FlagNode extends ShapeGeometry {
    public boolean enabled;
    public boolean locked5;

    public FlagNode(RefCounted target) {
        super(target);
        this.enabled = false;
        this.locked5 = false;
    }

    @Override
    public ShapeNode3 createInstance() {
        // The new node shares this node's parent but starts with both flags false.
        return new FlagNode(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int flags) {
        super.copyFrom(source, flags);
        boolean sameType = source instanceof FlagNode;
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        FlagNode node = (FlagNode) target;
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
        // Values flow from this node into the argument, despite the parameter's name. The cast
        // throws ClassCastException if the argument is not a FlagNode.
        FlagNode mirrored = (FlagNode) source;
        super.copyPropertiesMirrored(mirrored);
        mirrored.enabled = this.enabled;
        mirrored.locked5 = this.locked5;
    }

    @Override
    public void onDealloc() {
    }
}

/*
 * A ShapeGeometry variant carrying two flags, a ratio and an extrusion flag. Its binary read,
 * validation and size all come unchanged from the base class. Both copy paths move all four fields
 * from this node into the argument.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class OptionNode extends ShapeGeometry {
    public boolean enabled;
    public boolean locked4;
    public double ratio;
    /**
     * Not set in the constructor, so it starts at Java's default of false.
     */
    public boolean extruded;

    public OptionNode(RefCounted target) {
        super(target);
        this.enabled = false;
        this.locked4 = false;
        this.ratio = 0.0D;
    }

    @Override
    public ShapeNode3 createInstance() {
        // The fresh node takes this node's parent and default field values.
        return new OptionNode(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int flags) {
        super.copyFrom(source, flags);
        boolean sameType = source instanceof OptionNode;
    }

    @Override
    public void copyTo(ShapeNode3 target) {
        OptionNode node = (OptionNode) target;
        super.copyTo(node);
        node.enabled = this.enabled;
        node.locked4 = this.locked4;
        node.ratio = this.ratio;
        node.extruded = this.extruded;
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
        // The argument is the destination here. An argument that is not an OptionNode fails the
        // cast with ClassCastException.
        OptionNode mirrored = (OptionNode) source;
        super.copyPropertiesMirrored(mirrored);
        mirrored.enabled = this.enabled;
        mirrored.locked4 = this.locked4;
        mirrored.ratio = this.ratio;
        mirrored.extruded = this.extruded;
    }

    @Override
    public void onDealloc() {
    }
}

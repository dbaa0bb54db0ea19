/*
 * Bar options for a shape geometry: whether the left and right sides show, whether the bar is
 * flipped, and which bar shape it uses. Reading, validation, size and copyTo all defer to the
 * superclass, and only copyPropertiesMirrored carries the four bar fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

class BarSettings extends ShapeGeometry {

    @Override
    public void onDealloc() {
    }

    @Override
    public ShapeNode3 createInstance() {
        // The new instance shares this parent but starts from constructor defaults, so no field
        // values are carried over.
        return new BarSettings(this.parent);
    }

    @Override
    public void copyFrom(Shape source, int level) {
        super.copyFrom(source, level);
        if (source instanceof BarSettings) {
        }
    }

    @Override
    public void copyTo(ShapeNode3 oTarget) {
        // The cast throws ClassCastException unless the target is a BarSettings.
        super.copyTo((ShapeNode3) (BarSettings) oTarget);
    }

    @Override
    public boolean read(LittleEndianReader in, DocumentState state) {
        return super.read(in, state);
    }

    @Override
    public boolean validate(PaddingWriter out, DocumentState state) {
        return super.validate(out, state);
    }

    @Override
    public int getSerializedSize() {
        return super.getSerializedSize();
    }

    @Override
    public void copyPropertiesMirrored(ShapeNode3 target) {
        // Superclass properties are copied first, then the four bar fields; the target must be a
        // BarSettings or the cast throws.
        BarSettings targetCasted = (BarSettings) target;
        super.copyPropertiesMirrored(targetCasted);
        targetCasted.showLeft = this.showLeft;
        targetCasted.showRight = this.showRight;
        targetCasted.flipped = this.flipped;
        targetCasted.barType = this.barType;
    }

    public BarSettings(RefCounted parent) {
        super(parent);
        // Defaults show both sides, unflipped, with the _bt_bar shape.
        this.showLeft = true;
        this.showRight = true;
        this.flipped = false;
        this.barType = PresentationTypes.ChartBarShape._bt_bar;
    }

    public boolean showLeft;
    public boolean showRight;
    public boolean flipped;
    public PresentationTypes.ChartBarShape barType;
}

/*
 * Holds a rotation preset plus yaw, pitch, roll, field of view, depth offset, flip and scale for a
 * drawing object whose target is a shape. setRotationByName maps a text preset name onto a
 * rotation type and stores it through setRotation. measureCenter finds the midpoint of the
 * target's bounding rectangle, or of its parent's rectangle when the shape is nested.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class RotationSettings extends DrawObject {

    public double getYaw() {
        return this.yaw;
    }

    public void setYaw(double n) {
        this.yaw = n;
    }

    public void setRotationByName(TextString value) {
        // A null name leaves the rotation untouched.
        if (value != null) {
            FormatConstants.RotationType rt;
            // Each name is compared in turn with isEmptyOrEqual, and the first match picks the
            // rotation type.
            if (BinaryIo.isEmptyOrEqual(value, "none")) {
                rt = FormatConstants.RotationType._rt_no_rotation;
            } else if (BinaryIo.isEmptyOrEqual(value, "orthographicFront")) {
                rt = FormatConstants.RotationType._rt_free_rotation_parallel;
            } else if (BinaryIo.isEmptyOrEqual(value, "perspectiveFront")) {
                rt = FormatConstants.RotationType._rt_free_rotation_perspective;
            } else if (BinaryIo.isEmptyOrEqual(value, "obliqueTopLeft")) {
                rt = FormatConstants.RotationType._rt_oblique_top_left;
            } else if (BinaryIo.isEmptyOrEqual(value, "obliqueTopRight")) {
                rt = FormatConstants.RotationType._rt_oblique_top_right;
            } else if (BinaryIo.isEmptyOrEqual(value, "obliqueBottomLeft")) {
                rt = FormatConstants.RotationType._rt_oblique_bottom_left;
            } else if (BinaryIo.isEmptyOrEqual(value, "obliqueBottomRight")) {
                rt = FormatConstants.RotationType._rt_oblique_bottom_right;
            } else if (BinaryIo.isEmptyOrEqual(value, "perspectiveHeroicExtremeRightFacing")) {
                rt = FormatConstants.RotationType._rt_heroic_extreme_right_facing_perspective;
            } else {
                // An unrecognised name returns here, so the current rotation is kept rather than
                // reset; for example "perspectiveRelaxed" sets _rt_perspective_relaxed, but an
                // unknown name changes nothing.
                if (!BinaryIo.isEmptyOrEqual(value, "perspectiveRelaxed")) {
                    return;
                }
                rt = FormatConstants.RotationType._rt_perspective_relaxed;
            }
            // Reached only for a recognised name.
            this.setRotation(rt);
        }
    }

    /**
     * The target must be a Shape, and a nested shape's parent must be a ModelNode, or the casts
     * throw ClassCastException; either holder may be null to skip that axis.
     */
    public void measureCenter(DoubleHolder oCenterX, DoubleHolder oCenterY) {
        Shape s = (Shape) this.target;
        // Four fresh holders receive the bounds from getBoundingRect; only their values are read
        // afterwards.
        DoubleHolder dminx = new DoubleHolder();
        DoubleHolder dminy = new DoubleHolder();
        DoubleHolder dmaxx = new DoubleHolder();
        DoubleHolder dmaxy = new DoubleHolder();
        // a nested shape is measured through its parent's bounds
        if (s.isNestedInShape()) {
            ((ModelNode) s.getParent()).getBoundingRect(dminx, dminy, dmaxx, dmaxy);
        } else {
            s.getBoundingRect(dminx, dminy, dmaxx, dmaxy);
        }
        if (oCenterX != null) {
            // Midpoint as min plus half the span: with minx 10 and maxx 30 this gives 10 + 20 / 2
            // = 20.
            oCenterX.setValue(dminx.getValue() + (dmaxx.getValue() - dminx.getValue()) / 2.0);
        }
        if (oCenterY != null) {
            oCenterY.setValue(dminy.getValue() + (dmaxy.getValue() - dminy.getValue()) / 2.0);
        }
    }

    public void setRotation(FormatConstants.RotationType value) {
        this.rotation = value;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean readFrom(LittleEndianReader in, DocumentState state) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter out, DocumentState state) {
        return true;
    }

    public RotationSettings(RefCounted parent) {
        super(parent);
        this.rotation = FormatConstants.RotationType._rt_no_rotation;
        this.yaw = 0.0;
        this.pitch = 0.0;
        this.roll = 0.0;
        // Field of view starts at 45 while every other angle and the scale start at zero.
        this.fieldOfView = 45.0;
        this.depthOffset = 0.0;
        this.flipped = false;
        this.scale = 0.0;
    }

    public double getPitch() {
        return this.pitch;
    }

    public void setPitch(double n) {
        this.pitch = n;
    }

    public void setRoll(double n) {
        this.roll = n;
    }

    public double getRoll() {
        return this.roll;
    }

    public void setFieldOfView(double n) {
        this.fieldOfView = n;
    }

    public double getFieldOfView() {
        return this.fieldOfView;
    }

    public void setScale(double n) {
        this.scale = n;
    }

    public FormatConstants.RotationType rotation;
    public double yaw;
    public double pitch;
    public double roll;
    public double fieldOfView;
    public double depthOffset;
    public boolean flipped;
    public double scale;
}

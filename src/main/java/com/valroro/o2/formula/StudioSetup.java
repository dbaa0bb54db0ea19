/*
 * Holds studio settings for a drawing object: a primary and a secondary bevel shape, a material, a
 * lighting preset, four light levels, shadow depth and softness, exposure, and two
 * reference-counted ColorValue images for backdrop and floor. Three by-name setters turn text
 * names into the bevel, material and lighting enums and store the result through the matching
 * plain setter. Each of them assigns on every call, so an unrecognised name resets its field to
 * the fallback rather than leaving it as it was. The backdrop and floor are retained by their
 * setters and released in onDealloc.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class StudioSetup extends DrawObject {

    /**
     * Returns the primary bevel; the secondary one is read through getSecondaryShape.
     */
    public FormatConstants.BevelType getShape() {
        return this.shape;
    }

    public void setKeyLevel(double n) {
        this.keyLevel = n;
    }

    public void setMaterialByName(TextString value) {
        // Starts at warm matte, so a name outside the list below still sets the material to warm
        // matte instead of keeping the old value.
        FormatConstants.MaterialType mt = FormatConstants.MaterialType._mt_warm_matte;
        if (BinaryIo.isEmptyOrEqual(value, "clear")) {
            mt = FormatConstants.MaterialType._mt_clear;
        }
        // Within this else-if chain names are checked in order and the first match wins; "flat"
        // here is a material and is unrelated to the "flat" lighting name.
        if (BinaryIo.isEmptyOrEqual(value, "dkEdge")) {
            mt = FormatConstants.MaterialType._mt_dark_edge;
        } else if (BinaryIo.isEmptyOrEqual(value, "flat")) {
            mt = FormatConstants.MaterialType._mt_flat;
        } else if (BinaryIo.isEmptyOrEqual(value, "matte")) {
            mt = FormatConstants.MaterialType._mt_matte;
        } else if (BinaryIo.isEmptyOrEqual(value, "metal")) {
            mt = FormatConstants.MaterialType._mt_metal;
        } else if (BinaryIo.isEmptyOrEqual(value, "plastic")) {
            mt = FormatConstants.MaterialType._mt_plastic;
        } else if (BinaryIo.isEmptyOrEqual(value, "powder")) {
            mt = FormatConstants.MaterialType._mt_powder;
        } else if (BinaryIo.isEmptyOrEqual(value, "softEdge")) {
            mt = FormatConstants.MaterialType._mt_soft_edge;
        } else if (BinaryIo.isEmptyOrEqual(value, "translucentPowder")) {
            mt = FormatConstants.MaterialType._mt_translucent_powder;
        } else if (BinaryIo.isEmptyOrEqual(value, "warmMatte")) {
            mt = FormatConstants.MaterialType._mt_warm_matte;
        }
        // Called on every path, matched or not.
        this.setMaterial(mt);
    }

    /**
     * mainShape picks the field written: true sets shape, false sets secondaryShape, and the other
     * field is left alone. For example ("circle", false) sets secondaryShape to _bs_circle, while
     * ("unknown", true) resets shape to _bs_none.
     */
    public void setShapeByName(TextString value, boolean mainShape) {
        // Fallback when no name matches; it still overwrites the chosen field.
        FormatConstants.BevelType bt = FormatConstants.BevelType._bs_none;
        // Names are tested one after another with isEmptyOrEqual; twelve names are recognised.
        if (BinaryIo.isEmptyOrEqual(value, "angle")) {
            bt = FormatConstants.BevelType._bs_angle;
        } else if (BinaryIo.isEmptyOrEqual(value, "artDeco")) {
            bt = FormatConstants.BevelType._bs_art_deco;
        } else if (BinaryIo.isEmptyOrEqual(value, "circle")) {
            bt = FormatConstants.BevelType._bs_circle;
        } else if (BinaryIo.isEmptyOrEqual(value, "convex")) {
            bt = FormatConstants.BevelType._bs_convex;
        } else if (BinaryIo.isEmptyOrEqual(value, "coolSlant")) {
            bt = FormatConstants.BevelType._bs_cool_slant;
        } else if (BinaryIo.isEmptyOrEqual(value, "cross")) {
            bt = FormatConstants.BevelType._bs_cross;
        } else if (BinaryIo.isEmptyOrEqual(value, "divot")) {
            bt = FormatConstants.BevelType._bs_divot;
        } else if (BinaryIo.isEmptyOrEqual(value, "hardEdge")) {
            bt = FormatConstants.BevelType._bs_hard_edge;
        } else if (BinaryIo.isEmptyOrEqual(value, "relaxedInset")) {
            bt = FormatConstants.BevelType._bs_relaxed_inset;
        } else if (BinaryIo.isEmptyOrEqual(value, "riblet")) {
            bt = FormatConstants.BevelType._bs_riblet;
        } else if (BinaryIo.isEmptyOrEqual(value, "slope")) {
            bt = FormatConstants.BevelType._bs_slope;
        } else if (BinaryIo.isEmptyOrEqual(value, "softRound")) {
            bt = FormatConstants.BevelType._bs_soft_round;
        }
        if (mainShape) {
            this.setShape(bt);
        } else {
            this.setSecondaryShape(bt);
        }
    }

    public void setLighting(FormatConstants.LightingType value) {
        this.lighting = value;
    }

    /**
     * Stores the value as given, with no check.
     */
    public void setMaterial(FormatConstants.MaterialType value) {
        this.material = value;
    }

    public void setShape(FormatConstants.BevelType value) {
        this.shape = value;
    }

    public void setBackdrop(ColorValue value) {
        // Passing the current backdrop is a no-op, which avoids releasing the object and then
        // retaining that same object; otherwise the old one is released, the new one retained, and
        // null clears it.
        if (value != this.backdrop) {
            ColorValue oldValue = this.backdrop;
            if (oldValue != null) {
                oldValue.release();
                this.backdrop = null;
            }
            this.backdrop = (ColorValue) (value != null ? value.retain() : null);
        }
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
        // Releases the references taken by setBackdrop and setFloor.
        if (this.backdrop != null) {
            this.backdrop.release();
            this.backdrop = null;
        }
        if (this.floor != null) {
            this.floor.release();
            this.floor = null;
        }
    }

    @Override
    public boolean readFrom(LittleEndianReader in, DocumentState state) {
        return true;
    }

    @Override
    public boolean writeTo(PaddingWriter out, DocumentState state) {
        return true;
    }

    public StudioSetup(RefCounted parent) {
        // Light levels, shadow values and exposure start at zero, both bevel shapes at none, with
        // warm matte material and three-point lighting; these match the fallbacks of the by-name
        // setters.
        super(parent);
        this.shape = FormatConstants.BevelType._bs_none;
        this.keyLevel = 0.0;
        this.fillLevel = 0.0;
        this.secondaryShape = FormatConstants.BevelType._bs_none;
        this.rimLevel = 0.0;
        this.backLevel = 0.0;
        this.backdrop = null;
        this.floor = null;
        this.shadowDepth = 0.0;
        this.shadowSoftness = 0.0;
        this.material = FormatConstants.MaterialType._mt_warm_matte;
        this.lighting = FormatConstants.LightingType._lt_three_point;
        this.exposure = 0.0;
    }

    public double getKeyLevel() {
        return this.keyLevel;
    }

    public void setFillLevel(double n) {
        this.fillLevel = n;
    }

    public void setLightingByName(TextString value) {
        // Three-point lighting is both the fallback and the value for "threePt", so the two cases
        // cannot be told apart afterwards.
        FormatConstants.LightingType lt = FormatConstants.LightingType._lt_three_point;
        // Fifteen names are recognised, tested in order with isEmptyOrEqual.
        if (BinaryIo.isEmptyOrEqual(value, "balanced")) {
            lt = FormatConstants.LightingType._lt_balance;
        } else if (BinaryIo.isEmptyOrEqual(value, "brightRoom")) {
            lt = FormatConstants.LightingType._lt_bright_room;
        } else if (BinaryIo.isEmptyOrEqual(value, "chilly")) {
            lt = FormatConstants.LightingType._lt_chilly;
        } else if (BinaryIo.isEmptyOrEqual(value, "contrasting")) {
            lt = FormatConstants.LightingType._lt_contrasting;
        } else if (BinaryIo.isEmptyOrEqual(value, "flat")) {
            lt = FormatConstants.LightingType._lt_flat;
        } else if (BinaryIo.isEmptyOrEqual(value, "flood")) {
            lt = FormatConstants.LightingType._lt_flood;
        } else if (BinaryIo.isEmptyOrEqual(value, "freezing")) {
            lt = FormatConstants.LightingType._lt_freezing;
        } else if (BinaryIo.isEmptyOrEqual(value, "glow")) {
            lt = FormatConstants.LightingType._lt_glow;
        } else if (BinaryIo.isEmptyOrEqual(value, "harsh")) {
            lt = FormatConstants.LightingType._lt_harsh;
        } else if (BinaryIo.isEmptyOrEqual(value, "morning")) {
            lt = FormatConstants.LightingType._lt_morning;
        } else if (BinaryIo.isEmptyOrEqual(value, "soft")) {
            lt = FormatConstants.LightingType._lt_soft;
        } else if (BinaryIo.isEmptyOrEqual(value, "sunrise")) {
            lt = FormatConstants.LightingType._lt_sunrise;
        } else if (BinaryIo.isEmptyOrEqual(value, "sunset")) {
            lt = FormatConstants.LightingType._lt_sunset;
        } else if (BinaryIo.isEmptyOrEqual(value, "threePt")) {
            lt = FormatConstants.LightingType._lt_three_point;
        } else if (BinaryIo.isEmptyOrEqual(value, "twoPt")) {
            lt = FormatConstants.LightingType._lt_two_point;
        }
        // Assigns on every call, replacing the previous lighting even for an unmatched name; for
        // example "sunset" gives _lt_sunset and "dusk" gives _lt_three_point.
        this.setLighting(lt);
    }

    /**
     * Written by setShapeByName when mainShape is false.
     */
    public void setSecondaryShape(FormatConstants.BevelType value) {
        this.secondaryShape = value;
    }

    public void setFloor(ColorValue value) {
        // Same identity check and release-then-retain order as setBackdrop.
        if (value != this.floor) {
            ColorValue oldValue = this.floor;
            if (oldValue != null) {
                oldValue.release();
                this.floor = null;
            }
            this.floor = (ColorValue) (value != null ? value.retain() : null);
        }
    }

    public void setRimLevel(double n) {
        this.rimLevel = n;
    }

    public double getFillLevel() {
        return this.fillLevel;
    }

    public void setBackLevel(double n) {
        this.backLevel = n;
    }

    public FormatConstants.BevelType getSecondaryShape() {
        return this.secondaryShape;
    }

    public void setShadowDepth(double n) {
        this.shadowDepth = n;
    }

    public void setShadowSoftness(double n) {
        this.shadowSoftness = n;
    }

    public void setExposure(double n) {
        this.exposure = n;
    }

    public double getRimLevel() {
        return this.rimLevel;
    }

    public double getBackLevel() {
        return this.backLevel;
    }

    public double getExposure() {
        return this.exposure;
    }

    public double keyLevel;
    public double fillLevel;
    public double rimLevel;
    public double backLevel;
    public double shadowDepth;
    public double shadowSoftness;
    public FormatConstants.BevelType shape;
    public FormatConstants.BevelType secondaryShape;
    public FormatConstants.MaterialType material;
    public FormatConstants.LightingType lighting;
    /**
     * Retained by setBackdrop and released in onDealloc; assigning this public field directly does
     * no retain or release.
     */
    public ColorValue backdrop;
    /**
     * Counted the same way as backdrop, through setFloor.
     */
    public ColorValue floor;
    public double exposure;
}

/*
 * Holds recolor settings for a drawing object: tone adjustments, intensity, colour temperature, an
 * enabled flag, a recolor mode and two reference-counted ColorValue images. The constructor starts
 * intensity at 100, temperature at 6500 and the mode at no recolor, with everything else zero,
 * false or null. writeSettingsTo pushes every value through the target's setters, and both copy
 * and duplicateInto rely on it. Each image setter releases the old image and retains the new one,
 * and onDealloc releases whatever is still held.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.ColorValue;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class RecolorSettings extends DrawObject {

    public void setBrightness(double n) {
        this.brightness = n;
    }

    public void setColorTemperature(int n) {
        this.colorTemperature = n;
    }

    public void setRecolorMode(FormatConstants.RecolorType value) {
        this.recolorMode = value;
    }

    public void setSourceImage(ColorValue value) {
        // The held image is released before the new one is retained; passing null just drops the
        // current image.
        if (this.sourceImage != null) {
            this.sourceImage.release();
            this.sourceImage = null;
        }
        this.sourceImage = (ColorValue) (value != null ? value.retain() : null);
    }

    public void duplicateInto(RecolorSettings oRS) {
        this.writeSettingsTo(oRS);
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public void onDealloc() {
        // Balances the retains taken by setSourceImage and setMaskImage.
        if (this.sourceImage != null) {
            this.sourceImage.release();
            this.sourceImage = null;
        }
        if (this.maskImage != null) {
            this.maskImage.release();
            this.maskImage = null;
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

    public RecolorSettings(RefCounted parent) {
        super(parent);
        this.brightness = 0.0;
        this.enabled = false;
        this.contrast = 0.0;
        this.saturation = 0.0;
        this.tint = 0.0;
        this.recolorMode = FormatConstants.RecolorType._rt_no_recolor;
        this.intensity = 100.0;
        this.colorTemperature = 6500;
        this.sourceImage = null;
        this.maskImage = null;
    }

    public double getContrast() {
        return this.contrast;
    }

    public void setContrast(double n) {
        this.contrast = n;
    }

    /**
     * Same release-then-retain rule as setSourceImage.
     */
    public void setMaskImage(ColorValue value) {
        if (this.maskImage != null) {
            this.maskImage.release();
            this.maskImage = null;
        }
        this.maskImage = (ColorValue) (value != null ? value.retain() : null);
    }

    public void setIntensity(double n) {
        this.intensity = n;
    }

    /**
     * Images go through the target's setters, so the target takes its own retained reference to
     * each and releases its previous ones; all other values are plain assignments.
     */
    public void writeSettingsTo(RecolorSettings oRS) {
        oRS.setBrightness(this.brightness);
        oRS.setEnabled(this.enabled);
        oRS.setContrast(this.contrast);
        oRS.setSaturation(this.saturation);
        oRS.setTint(this.tint);
        oRS.setRecolorMode(this.recolorMode);
        oRS.setIntensity(this.intensity);
        oRS.setColorTemperature(this.colorTemperature);
        oRS.setSourceImage(this.sourceImage);
        oRS.setMaskImage(this.maskImage);
    }

    public void setSaturation(double n) {
        this.saturation = n;
    }

    public double getSaturation() {
        return this.saturation;
    }

    public void setTint(double n) {
        this.tint = n;
    }

    public FormatConstants.RecolorType getRecolorMode() {
        return this.recolorMode;
    }

    @Override
    public DrawObject copy() {
        // The copy starts on the same target with constructor defaults, then duplicateInto
        // overwrites every value, leaving it with its own references to both images.
        RecolorSettings result = new RecolorSettings(this.target);
        this.duplicateInto(result);
        return result;
    }

    public void setEnabled(boolean n) {
        this.enabled = n;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public ColorValue getSourceImage() {
        return this.sourceImage;
    }

    public ColorValue getMaskImage() {
        return this.maskImage;
    }

    protected double brightness;
    protected boolean enabled;
    protected double contrast;
    protected double saturation;
    protected double tint;
    protected FormatConstants.RecolorType recolorMode;
    protected double intensity;
    protected int colorTemperature;
    protected ColorValue sourceImage;
    protected ColorValue maskImage;
}

/*
 * Undoable command on a FloatingShape's fill. prepare() records the fill color and retains the
 * shape's fill pattern and gradient objects. execute() restores the color through setColumn and
 * reapplies whichever retained objects were non-null, while undo() sets only the constructor's
 * color. The retained references are released in onDealloc().
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Fill Color of the Selected FloatingShape with a new Color.
 *
 */

class SetFillColorAction extends UpdateTargetCommand {
    public SetFillColorAction(TextDocument doc, FloatingShape target, int newColor) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Fill Color"), null));
        this.newColor = newColor;
        oldColor = -256;
        oldFillImage = null;
        oldFillPattern = null;
    }

    @Override
    public void onDealloc() {
        if (oldFillImage != null) {
            oldFillImage.release();
            oldFillImage = null;
        }
        if (oldFillPattern != null) {
            oldFillPattern.release();
            oldFillPattern = null;
        }
    }

    @Override
    public void prepare() {
        oldColor = target.getFillColor();
        // The getFillPattern() result is cast to GradientFill and kept as oldFillImage, and
        // getFillGradient() is cast to BrushStyle on the next line; each is retained so that it
        // stays valid after the shape's fill changes.
        oldFillImage = (GradientFill) (target.getFillPattern() != null ? target.getFillPattern().retain() : null);
        oldFillPattern = (BrushStyle) (target.getFillGradient() != null ? target.getFillGradient().retain() : null);
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setColumn(oldColor);
        if (oldFillImage != null) {
            target.getPropertyHolder().setTextStyle(oldFillImage);
        }
        if (oldFillPattern != null) {
            target.getPropertyHolder().setDecoration(oldFillPattern);
        }
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.getPropertyHolder().setColumn(newColor);
        return true;
    }

    public int newColor = 0;
    public int oldColor = 0;
    public GradientFill oldFillImage = null;
    public BrushStyle oldFillPattern = null;
}

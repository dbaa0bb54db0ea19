package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the background shading of the target with a new format.
 */

class SetBackgroundShadingAction extends ObjectSwapAction {
    /**
     * The new format is retained here and released in dispose(). A null format stays null.
     */
    public SetBackgroundShadingAction(TextDocument doc, TimedCell notifyTarget, BorderPair bgFormat) {
        super(doc, notifyTarget, ByteArrays.labelOf(new TextString("Set Background Shading"), null));
        newShading = (BorderPair) (bgFormat != null ? bgFormat.retain() : null);
        oldShading = null;
    }

    @Override
    public void onDealloc() {
        if (newShading != null) {
            newShading.release();
            newShading = null;
        }
        if (oldShading != null) {
            oldShading.release();
            oldShading = null;
        }
    }

    @Override
    public void prepare() {
        // The current format is retained so it outlives later changes to the cell. dispose()
        // releases it.
        oldShading = (BorderPair) (cell.getFormat() != null ? cell.getFormat().retain() : null);
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        // execute() writes back the format captured in prepare(); undo() applies the format given
        // to the constructor.
        cell.setFormatAndPropagate(oldShading, true);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder fomatHolder) {
        cell.setFormatAndPropagate(newShading, true);
        return true;
    }

    public BorderPair newShading = null;
    public BorderPair oldShading = null;
}

package com.valroro.o2.formula;

/**
 * Where an edit action leaves the selection: the text range it touched, or the floating shape it
 * changed. The action sets it; the caller reads it after the action has run.
 */
public class ObjectFormatHolder extends BaseTarget {
    public CursorRange fillFormat = null;
    public FloatingShape effects = null;

    public ObjectFormatHolder() {
        super();
    }

    /** Takes over the given range, releasing the one held before. */
    public void setFillFormat(CursorRange range) {
        if (fillFormat != null && fillFormat != range) {
            fillFormat.release();
        }
        fillFormat = range;
    }

    @Override
    public void onDealloc() {
        if (fillFormat != null) {
            fillFormat.release();
            fillFormat = null;
        }
        if (effects != null) {
            effects.release();
            effects = null;
        }
    }
}

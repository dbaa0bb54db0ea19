package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the X flip of the FloatingShape.
 */

class SetFlipXAction extends UpdateTargetCommand {
    /**
     * No prior state is captured. execute() passes the opposite of flipIt to setHorizontalFlip, and undo()
     * passes flipIt.
     */
    public SetFlipXAction(TextDocument doc, FloatingShape target, boolean flipIt) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Flip X"), null));
        newFlip = flipIt;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.setHorizontalFlip(!newFlip);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.setHorizontalFlip(newFlip);
        return true;
    }

    public boolean newFlip = false;
}

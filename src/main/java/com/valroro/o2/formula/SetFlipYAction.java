package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.ByteArrays;

/*
 * Set the Y flip of the FloatingShape.
 */

class SetFlipYAction extends UpdateTargetCommand {
    /**
     * No prior state is captured. execute() passes the opposite of flipIt to setVerticalFlip, and undo()
     * passes flipIt.
     */
    public SetFlipYAction(TextDocument doc, FloatingShape target, boolean flipIt) {
        super(doc, target, ByteArrays.labelOf(new TextString("Set Flip Y"), null));
        newFlip = flipIt;
    }

    @Override
    public void onDealloc() {
    }

    @Override
    public boolean execute(ObjectFormatHolder formatHolder) {
        target.setVerticalFlip(!newFlip);
        return true;
    }

    @Override
    public boolean undo(ObjectFormatHolder formatHolder) {
        target.setVerticalFlip(newFlip);
        return true;
    }

    public boolean newFlip = false;
}

/*
 * Zero-width inline object that carries a TabStopSpec; its left value comes from
 * ActivationPolicyHandler.inchesToPoints(0.01f), and its right and width are zero.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.InlineObject;

public class TabStopDrawable extends InlineObject {
    /**
     * Set once in the constructor and returned by getTabStop.
     */
    TabStopSpec tabStop;

    public TabStopDrawable(TabStopSpec pTabStop) {
        tabStop = pTabStop;
    }

    @Override
    public float getLeft() {
        return ActivationPolicyHandler.inchesToPoints(0.01f);
    }

    @Override
    public float getRight() {
        return 0;
    }

    @Override
    public float getWidth() {
        return 0;
    }

    public TabStopSpec getTabStop()
    {
        return tabStop;
    }


}

/*
 * Split-image transition with its own fixed default flags and a flag mask of 512.
 */
package com.valroro.presentation.animation;

public class PresentTransition extends SplitImageTransition {

    @Override
    public int getDefaultFlags()
    {
        return 48;
    }

    @Override
    public int getFlagMask()
    {
        return 512;
    }

}

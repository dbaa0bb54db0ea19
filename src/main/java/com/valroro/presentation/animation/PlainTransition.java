package com.valroro.presentation.animation;

/**
 * Transition with no direction or option flags of its own; all behavior comes from SplitAnimation.
 */
public class PlainTransition extends SplitAnimation
{
    /**
     * No flags apply to this transition.
     *
     * @return
     *      0
     */
    @Override
    public int getFlagMask() {
        return 0;
    }
}

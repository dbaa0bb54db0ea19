package com.valroro.presentation.animation;

/**
 * Plain transition with a fixed flag mask.
 */
public class FlagTransition extends PlainTransition2 {
    @Override
    public int getFlagMask() {
        // Fixed mask that replaces whatever the base class returns.
        return 576;
    }
}

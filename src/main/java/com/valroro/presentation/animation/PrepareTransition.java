package com.valroro.presentation.animation;

/**
 * A presentation transition that also acts as an effect callback.
 */
public class PrepareTransition extends PresentationTransition implements EffectCallback {
    /**
     * Called to prepare a transition; does nothing here.
     */
    public void prepareTransition(PresentationTransition presentation, boolean prevSlide) {
    }
}

/*
 * Picks the blinds effect for the inherited flash transition and supplies its own default flag
 * set.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class BlindsAnimation extends FlashTransition2 {
    public BlindsAnimation() {
    }

    @Override
    public int getDefaultFlags() {
        return 48;
    }

    @Override
    public TransitionEffect.EffectType getEffectType() {
        return TransitionEffect.EffectType.kBlindsEffect;
    }

}

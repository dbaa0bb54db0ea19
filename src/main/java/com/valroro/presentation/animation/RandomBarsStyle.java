/*
 * Keeps FlashTransition2's behavior but reports the random-bars effect type.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class RandomBarsStyle extends FlashTransition2 {

    @Override
    public TransitionEffect.EffectType getEffectType() {
        return TransitionEffect.EffectType.kRandomBarsEffect;
    }
}

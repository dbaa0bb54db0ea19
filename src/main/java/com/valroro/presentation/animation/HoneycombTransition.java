/*
 * Runs the flash-style effect pipeline with the honeycomb effect type instead.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect.EffectType;

public class HoneycombTransition extends FlashTransition2
{
    @Override
    public EffectType getEffectType()
    {
        return EffectType.kHoneycombEffect;
    }
}

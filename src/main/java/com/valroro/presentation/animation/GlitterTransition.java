/*
 * Runs the flash-style effect pipeline with the glitter effect type and its own fixed default
 * flags.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect.EffectType;

public class GlitterTransition extends FlashTransition2
{
    @Override
    public int getDefaultFlags()
    {
        return 0x0300000F;
    }

    @Override
    public EffectType getEffectType()
    {
        return EffectType.kGlitterEffect;
    }
}

/*
 * Flash-style transition that reports the shred effect type and supplies a fixed default flag
 * word.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class ShredEffectTransition extends FlashTransition2
{
        @Override
        public int getDefaultFlags()
        {
            return 192;
        }

        @Override
        public TransitionEffect.EffectType getEffectType()
        {
            return TransitionEffect.EffectType.kShredEffect;
        }
}

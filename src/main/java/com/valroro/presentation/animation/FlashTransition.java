/*
 * Reuses FlashTransition2 unchanged apart from reporting the flash effect type.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class FlashTransition extends FlashTransition2
{
	@Override
	public TransitionEffect.EffectType getEffectType()
	{
		return TransitionEffect.EffectType.kFlashEffect;
	}
}

/*
 * Gives the FlashTransition2 behaviour the dissolve effect type.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class DissolveTransition extends FlashTransition2
{
	
	@Override
	public TransitionEffect.EffectType getEffectType()
	{
		return TransitionEffect.EffectType.kDissolveEffect;
	}
	
}

/*
 * Reuses FlashTransition2, reporting the fade effect type with default flags of 512.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

public class FadeTransition extends FlashTransition2
{
	@Override
	public int getDefaultFlags()
	{
		return 512;
	}
	
	@Override
	public TransitionEffect.EffectType getEffectType()
	{
		return TransitionEffect.EffectType.kFadeEffect;
	}	
}

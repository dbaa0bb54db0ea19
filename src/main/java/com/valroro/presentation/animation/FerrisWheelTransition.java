package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect;

/**
 * Reuses FlashTransition2, reporting the Ferris wheel effect type with default flags of 5.
 */
public class FerrisWheelTransition extends FlashTransition2
{
	@Override
	public int getDefaultFlags()
	{
		return 5;
	}
	
	@Override
	public TransitionEffect.EffectType getEffectType()
	{
		return TransitionEffect.EffectType.kFerrisWheelEffect;
	}	
}

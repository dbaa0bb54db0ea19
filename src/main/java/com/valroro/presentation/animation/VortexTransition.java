/*
 * Vortex slide transition built on FlashTransition2, with default flags 15 and the vortex effect
 * type.
 */
package com.valroro.presentation.animation;

import com.valroro.presentation.transitions.TransitionEffect.EffectType;

public class VortexTransition extends FlashTransition2 {

	@Override
	public int getDefaultFlags() {
		return 15;
	}

	@Override
	public EffectType getEffectType() {
		return EffectType.kVortexEffect;
	}

}

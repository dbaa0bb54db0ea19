/*
 * An empty marker interface; setupEffect takes an instance as its callback.
 */
package com.valroro.presentation.animation;

public interface EffectCallback { }

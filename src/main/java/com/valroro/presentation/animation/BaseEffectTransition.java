/*
 * A zoom-fade transition that only replaces its default flags and flag mask with fixed values.
 */
package com.valroro.presentation.animation;

public class BaseEffectTransition extends ZoomFadeTransition
{
    @Override
    public int getDefaultFlags() 
    { 
        return 448; 
    }

    @Override
    public int getFlagMask() 
    { 
        return 0; 
    }
}

package com.valroro.presentation.animation;

/**
 * Inherits ShadeTransition's behaviour and changes only the flag mask, to 64.
 */
public class PlainTransition2 extends ShadeTransition
{
    @Override
    public int getFlagMask() { return 64; }    
}

/*
 * A FlipTransition whose flag mask keeps only bit 0x80.
 */
package com.valroro.presentation.animation;

public class ShadeTransition extends FlipTransition
{
    @Override
    public int getFlagMask() {
        return 0x80;
    }
}

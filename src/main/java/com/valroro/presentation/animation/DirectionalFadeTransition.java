/*
 * Gives the directional fade transition a fixed default flag word.
 */
package com.valroro.presentation.animation;

public class DirectionalFadeTransition extends DirectionalTransition {
    @Override
    public int getDefaultFlags() {
        return -1073741824;
    }
}

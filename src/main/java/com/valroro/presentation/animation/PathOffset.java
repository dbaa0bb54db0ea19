/*
 * Per-view record of a running PathAnimation and the final path offset in pixels.
 */
package com.valroro.presentation.animation;

public class PathOffset {
    PathAnimation animation;
    float offsetX;
    float offsetY;
}

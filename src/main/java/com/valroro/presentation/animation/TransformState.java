package com.valroro.presentation.animation;

/**
 * Class that represents a transformation state.
 */
public class TransformState {
    /**
     * Translation is relative to the view's layout position; scale is horizontal only.
     */
    float translationX;
    float translationY;
    float scaleX;
    float alpha;
    float rotation;
    PathMotionAnimation2 animation;
}

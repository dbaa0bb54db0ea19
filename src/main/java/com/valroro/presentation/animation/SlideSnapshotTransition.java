/*
 * Holds what a slide transition needs: the slide, its frame, its transition TextureView, and the
 * before and after bitmaps. startTransition fills these in through setup, which first passes the
 * callback and the velocity and duration limits to ViewEffect.init. stop drops the two view
 * references before ViewEffect stops. start and prepareTransition add no behaviour of their own.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.view.TextureView;
import android.view.View;

import com.valroro.iphone.FloatRectHelper;
import com.valroro.presentation.SingleSlideView;

/**
 * Transition of a slide that keeps bitmaps of the old and new content.
 */
public class SlideSnapshotTransition extends ViewEffect implements EffectCallback {
    SingleSlideView slide;
    protected FloatRectHelper frame;
    TextureView transitionTexture;
    View fromView;
    View toView;
    Bitmap fromBitmap;
    Bitmap toBitmap;

    @Override
    public void start() {
        super.start();
    }

    public void prepareTransition(ViewEffect effect, boolean prevSlide) {
    }

    /**
     * The slide must not be null, since its texture view and frame are read here. init runs first,
     * so the base effect is configured before the fields are set.
     */
    void setup(EffectCallback callback, SingleSlideView slide, Bitmap fromBitmap, Bitmap toBitmap, int direction, float minVelocity, float maxVelocity, float maxDuration) {
        super.init(callback, direction, minVelocity, maxVelocity, maxDuration);
        this.fromBitmap = fromBitmap;
        this.toBitmap = toBitmap;
        // Read once at setup, so later changes to the slide's texture view or frame are not picked
        // up.
        this.transitionTexture = slide.getTransitionTextureView();
        this.slide = slide;
        this.frame = slide.getFrame();
    }

    /**
     * Sets up the transition with the given slide and bitmaps.
     */
    public void startTransition(EffectCallback callback, SingleSlideView slide, Bitmap fromBitmap, Bitmap toBitmap, int direction, float minVelocity, float maxVelocity, float maxDuration) {
        setup(callback, slide, fromBitmap, toBitmap, direction, minVelocity, maxVelocity, maxDuration);
    }

    @Override
    public void stop() {
        // Only the view references are cleared; the bitmaps stay referenced.
        fromView = null;
        toView = null;
        super.stop();
    }
}

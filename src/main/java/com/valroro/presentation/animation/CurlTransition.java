/*
 * Animates a view along a vertical curved path while fading it, using a view-animation
 * AnimationSet instead of a ViewPropertyAnimator. createAnimator builds and starts the set and
 * records it per view in states. onNoteShown cancels that set. The path animation's end listener
 * calls onAnimationDone, which sets the final visibility and drops the record. The top flag bit
 * chooses the direction and also the end state: when it is set, the view fades out and ends
 * invisible; when it is clear, the view fades in and stays visible.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.valroro.iphone.FloatPair;
import com.valroro.iphone.Point2F;
import com.valroro.notes.FrameView;

import java.util.HashMap;

public class CurlTransition extends DirectionalFadeTransition
{
    /**
     * Holds the running set so onNoteShown can cancel it for that view.
     */
    private class CurlState {
        public AnimationSet set;
    }

    private HashMap<View, CurlState> states = new HashMap<View, CurlState>();

    @Override
    public int getDefaultFlags() {
        // Sets the two highest bits; with the top bit set, the methods below run the reverse curl
        // and leave the view invisible.
        return Integer.MIN_VALUE | 0x40000000;
    }

    /**
     * Creates and starts a curled animation for the view
     * @param view
     *      What view to animate.
     * @return
     *      Always null; the animation is started on the view directly.
     */
    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        boolean reverse = (getFlags() & 0x80000000) != 0;
        final View self = view;

        //
        // Configure animation for view
        //
        final PathAnimation anim1;

        // Curling effect
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        Point2F origin = new Point2F(view.getX(), view.getY());
        // Sizes are taken from the parent; a detached view falls back to its own size.
        View container = (View) view.getParent();

        if (container == null) {
            container = view;
        }

        FloatPair size = new FloatPair(container.getWidth(), container.getHeight());

        // Example: parent height 1000, view y 200, forward. dist is 300, the path starts at 800
        // and ends at 0, and the second control point at -300 makes the curve dip below 0 before
        // it settles. Reverse swaps start and end, running from 0 to 800.
        float dist = size.y * 0.3f;
        float curveSX = reverse ? 0.0f : size.y - origin.y;
        float curveSY = reverse ? size.y - origin.y : 0.0f;
        float fadeSX = reverse ? 1.0f : 0.0f;
        // Forward fades from 0 to 1, reverse from 1 to 0.
        float fadeSY = 1.0f - fadeSX;

        Path curve = new Path();
        curve.moveTo(0.0f, curveSX);
        curve.cubicTo(0.0f, curveSX, 0.0f, -dist, 0.0f, curveSY);

        anim1 = new PathAnimation(curve);
        // Keeps the last frame applied after the path ends, so the view does not snap back before
        // onAnimationDone sets its visibility.
        anim1.setFillAfter(true);
        anim1.setDuration((long) getDuration());
        final CurlTransition m_layout = this;
        // Completion of the whole effect is taken from the path animation's end.
        anim1.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation){}
            public void onAnimationEnd(Animation animation)
            {
                m_layout.onAnimationDone(self);
            }
            public void onAnimationRepeat(Animation animation) {}
        });

        // Fade in or out depending on direction
        final AlphaAnimation anim2 = new AlphaAnimation(fadeSX, fadeSY);
        anim2.setDuration((long) getDuration());
        anim2.setStartOffset((long) this.getDelay());

        // Create animation set
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(anim1);
        set.addAnimation(anim2);

        // Set up state object
        final CurlState state = new CurlState();
        state.set = set;
        // A second call for the same view replaces its earlier record.
        this.states.put(view, state);

        // Start translations
        view.startAnimation(set);
        return null;
    }

    /**
     * Sets view visibility
     *
     * @param view
     *      Target view.
     * @param visibility
     *      Visibility to set.
     */
    @Override
    public void setViewVisibility(View view, int visibility) {
        boolean hidePersistent = (this.getFlags() & 0x80000000) != 0;
        // With the top bit set, the view is made opaque, the state a reverse fade starts from;
        // otherwise it is made transparent, ready to fade in.
        view.setAlpha(hidePersistent ? 1.0f : 0.0f);
        super.setViewVisibility(view, visibility);
    }

    @Override
    void onNoteShown(FrameView noteView, boolean hidePersistentShapes, boolean forNavigation)
    {
        super.onNoteShown(noteView, hidePersistentShapes, forNavigation);
        noteView.clearAnimation();
        if (this.states.containsKey(noteView)) {
            CurlState state = this.states.get(noteView);
            if (state.set != null) {
                state.set.cancel();
            }
        }
    }

    /**
     * Corresponding callback with the animation finishes.
     *
     * @param view
     *      Target view.
     */
    @Override
    public void onAnimationDone(View view) {
        boolean hide = (this.getFlags() & 0x80000000) != 0;
        // With the top bit set, the view is hidden after the reverse fade; otherwise it stays
        // visible after fading in.
        view.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);

        super.onAnimationDone(view);

        if (this.states.containsKey(view)) {
            this.states.remove(view);
        }
    }
}

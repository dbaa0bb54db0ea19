/*
 * Curls each view out or in along a curved path while scaling it and fading its alpha, with the
 * 0x80000000 flag bit choosing the direction. It uses view Animations rather than a
 * ViewPropertyAnimator. createAnimator starts an AnimationSet itself and returns null. The set is
 * recorded per view so onNoteShown can cancel it. The path animation's end calls onAnimationDone,
 * which restores a hardware layer, sets the final visibility and drops the record.
 */
package com.valroro.presentation.animation;

import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.valroro.notes.FrameView;

import java.util.HashMap;

public class PageCurlTransition extends DirectionalTransition
{
    private HashMap<View, PageCurlHolder> animations = new HashMap<View, PageCurlHolder>();

    private class PageCurlHolder
    {
        public AnimationSet animationSet;
    }

    @Override
    public int getDefaultFlags()
    {
        // Includes the 0x80000000 bit, so by default the curl runs in the outgoing direction.
        return 0xC0000000;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(final View view)
    {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        final PageCurlTransition self = this;
        View parent = (View) view.getParent();

        // A detached view gets no animation and no completion call; the parent's size is needed
        // for the curl path.
        if (parent == null)
            return null;

        view.setVisibility(View.VISIBLE);
        view.setAlpha(1.0f);

        float curlAlphaTo = 0.0f;
        float scaleFrom = 1.0f;
        float scaleTo = 1.0f;

        Path curlPath = new Path();

        float parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();

        // The curl spans 40% of the parent: for a 1000 x 800 parent, curlWidth is 400, curlHeight
        // is 320 and the control point is (400, 160).
        float curlWidth = parentWidth * 0.4f;
        float curlHeight = parentHeight * 0.4f;

        boolean isDirectionForward = ((this.getFlags() & 0x80000000) != 0);

        // With the flag set, alpha goes 1 to 0 and scale 1 to 2. Otherwise alpha goes 0 to 1 and
        // scale 2 to 1.
        float curlAlphaFrom = (isDirectionForward ? 1.0f : 0.0f);
        curlAlphaTo = 1.0f - curlAlphaFrom;
        scaleFrom = (isDirectionForward ? 1.0f : 2.0f);
        scaleTo = (isDirectionForward ? 2.0f : 1.0f);

        PointF s, f, cp;

        // Both directions use the same quadratic curve bulging right from the left edge; forward
        // runs top to bottom, the other direction bottom to top.
        if (isDirectionForward)
        {
            s = new PointF(0.0f, 0.0f);
            f = new PointF(0.0f, curlHeight);
            cp = new PointF(curlWidth, curlHeight * 0.5f);
        }
        else
        {
            s = new PointF(0.0f, curlHeight);
            f = new PointF(0.0f, 0.0f);
            cp = new PointF(curlWidth, curlHeight * 0.5f);
        }

        curlPath.moveTo(s.x, s.y);
        curlPath.quadTo(cp.x, cp.y, f.x, f.y);

        final PathAnimation pathAnimation = new PathAnimation(curlPath);
        // Only the path animation gets fillAfter, the start offset and the end listener, so its
        // end marks the completion of the whole effect.
        pathAnimation.setFillAfter(true);
        pathAnimation.setDuration((long)getDuration());
        pathAnimation.setStartOffset((long)getDelay());

        pathAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                self.onAnimationDone(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        // The four-argument ScaleAnimation scales about the view's top-left corner.
        final ScaleAnimation scaleAnimation = new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo);
        scaleAnimation.setDuration((long)getDuration());

        final AlphaAnimation alphaAnimation = new AlphaAnimation(curlAlphaFrom, curlAlphaTo);
        alphaAnimation.setDuration((long)getDuration());

        // false lets each child keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(pathAnimation);

        PageCurlHolder pch = new PageCurlHolder();
        pch.animationSet = animationSet;
        animations.put(view, pch);

        view.startAnimation(animationSet);

        return null;
    }

    @Override
    public void setViewVisibility(View view, int vis)
    {
        // With the flag set the view is made opaque; otherwise it is transparent, ready for the
        // incoming curl to fade it in.
        view.setAlpha(((this.getFlags() & 0x80000000) != 0) ? 1.0f : 0.0f);
        super.setViewVisibility(view, vis);
    }

    @Override
    void onNoteShown(FrameView note, boolean forward, boolean layerTypeHardware)
    {
        super.onNoteShown(note, forward, layerTypeHardware);

        note.clearAnimation();

        // clearAnimation removes the view's current Animation; the recorded set is also cancelled
        // in case it is no longer attached.
        if (animations.containsKey(note))
        {
            PageCurlHolder holder = animations.get(note);
            if (holder.animationSet != null)
                holder.animationSet.cancel();
        }
    }

    @Override
    public void onAnimationDone(View view)
    {
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // With the flag set the curled-out view ends hidden; otherwise it stays visible.
        view.setVisibility((((this.getFlags() & 0x80000000) != 0)) ? View.INVISIBLE : View.VISIBLE);

        super.onAnimationDone(view);

        if (animations.containsKey(view))
            animations.remove(view);
    }
}

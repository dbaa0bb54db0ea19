/*
 * Splits a view into two halves that slide with soft edges. The view is drawn to a bitmap and
 * hidden, the snapshot is rotated by the view's rotation, two gradient masks are painted, and two
 * MaskedImageViews showing the snapshot are added over the view in its SingleSlideView parent. A
 * SplitMoveAnimation started on the first overlay moves both masks. When it ends it calls
 * onAnimationDone, which removes and releases the overlays and recycles the masks and snapshot
 * kept for that view. onNoteShown cancels a running split.
 */
package com.valroro.presentation.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.FrameView;
import com.valroro.presentation.SingleSlideView;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.MaskedImageView;

import java.util.HashMap;

public class SplitSlideTransition2 extends DirectionalTransition {
    /**
     * Per-view state; the bitmap fields below are overwritten on each call, so cleanup relies on
     * the copies kept here.
     */
    private HashMap<View,SplitState> stateMap = new HashMap<>();
    private Bitmap gradientMaskA;
    private Bitmap gradientMaskB;
    private Bitmap fullBitmap;


    @Override
    public int getDefaultFlags() {
        return -1073741584;
    }

    @Override
    protected ViewPropertyAnimator createAnimator(View view) {
        // The parent must be a SingleSlideView; with no parent there is nothing to add overlays
        // to, and no animation runs.
        SingleSlideView parentView = (SingleSlideView) view.getParent();
        if (parentView == null) {
            return null;
        }

        boolean toIn = ((getFlags() & 0x80000000) != 0);
        boolean toRight = ((getFlags() & 0x40) != 0);
        boolean toBottom = ((getFlags() & 0x80) != 0);
        boolean horizontal = ((getFlags() & 0x10) != 0);
        // The view is drawn before it is hidden, so the snapshot holds the view as currently
        // shown.
        fullBitmap = BitmapUtils.obtainBitmap(null, (int) view.getWidth(), (int) view.getHeight());
        Canvas cleanCanvas = new Canvas(fullBitmap);
        view.draw(cleanCanvas);
        view.setVisibility(View.INVISIBLE);

        float rotation = view.getRotation();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, 0, 0);
        // With a rotation matrix the result is sized to the rotated content, so width and height
        // can differ from the view's; a 400x300 view turned 90 degrees gives 300x400.
        Bitmap rotatedBitmap = Bitmap.createBitmap(fullBitmap, 0, 0, (int) view.getWidth(), (int) view.getHeight(), matrix, true);

        int width = rotatedBitmap.getWidth();
        int height = rotatedBitmap.getHeight();

        Point2F start1;
        Point2F end1;
        Point2F start2;
        Point2F end2;


        // Mask A's gradient band spans 0.4 to 0.5 of the width, or of the height when horizontal;
        // for a width of 1000 that is x 400 to 500.
        float topX = ((horizontal) ? 0.0f : 0.4f) * width;
        float bottomX = ((horizontal) ? 0.0f : 0.5f) * width;

        float topY = ((horizontal) ? 0.4f : 0.0f) * height;
        float bottomY = ((horizontal) ? 0.5f : 0.0f) * height;

        // With toBottom clear, the first mask starts at minus half the size and the second at plus
        // half, and both end at zero; with it set, both start at zero and end at minus and plus
        // half. horizontal moves them along y instead of x.
        float startTopX = (horizontal || toBottom ? 0.0f : -1 * 0.5f) * width;
        float startBottomX =(horizontal || !toBottom ? 0.0f: -1 * 0.5f) * width;
        float startTopY = (!horizontal || toBottom ? 0.0f : -1 * 0.5f) * height;
        float startBottomY = (!horizontal || !toBottom ? 0.0f : -1 * 0.5f) * height;
        start1 = new Point2F(startTopX, startTopY);
        end1 = new Point2F(startBottomX, startBottomY);

        float endTopX = (horizontal || toBottom ? 0.0f : 0.5f) * width;
        float endBottomX =(horizontal || !toBottom ? 0.0f: 0.5f) * width;
        float endTopY = (!horizontal || toBottom ? 0.0f : 0.5f) * height;
        float endBottomY = (!horizontal || !toBottom ? 0.0f : 0.5f) * height;
        start2 = new Point2F(endTopX, endTopY);
        end2 = new Point2F(endBottomX, endBottomY);

        Paint paint = ActivationPolicyHandler.obtainFillPaint();

        // reverse swaps the colour order of both gradients, which always run in opposite orders to
        // each other; CLAMP extends the end colours past each band.
        Boolean reverse = ((toBottom == true && toIn == true) || (toIn == false && toRight == true));

        gradientMaskA = BitmapUtils.obtainBitmap(null, width, height);
        LinearGradient gradient = new LinearGradient(topX, topY, bottomX, bottomY,
                new int[] {(reverse == true ? 0xFFFFFFFF : 0x00000000), (reverse == true ? 0x00000000: 0xFFFFFFFF)},
                null, Shader.TileMode.CLAMP
        );
        Canvas canvasA = new Canvas(gradientMaskA);
        paint.setShader(gradient);

        canvasA.drawRect(0, 0, width, height, paint);

        // Mask B's band is the next tenth, 0.5 to 0.6, so the two soft edges sit on either side of
        // the centre line.
        float topModX = ((horizontal) ? 0.0f : 0.5f) * width;
        float bottomModX = ((horizontal) ? 0.0f : 0.6f) * width;

        float topModY = ((horizontal) ? 0.5f : 0.0f) * height;
        float bottomModY = ((horizontal) ? 0.6f : 0.0f) * height;

        gradientMaskB = BitmapUtils.obtainBitmap(null, width, height);
        LinearGradient gradient2 = new LinearGradient(topModX, topModY, bottomModX, bottomModY,
                new int[]{(reverse == true ? 0x00000000 : 0xFFFFFFFF), (reverse != true ? 0x00000000 : 0xFFFFFFFF)},
                null, Shader.TileMode.CLAMP);

        Canvas canvasB = new Canvas(gradientMaskB);
        paint.setShader(gradient2);

        canvasB.drawRect(0, 0, width, height, paint);

        MaskedImageView viewA = new MaskedImageView(view.getContext());
        viewA.setBackgroundColor(Color.TRANSPARENT);
        viewA.setImageBitmap(rotatedBitmap);
        // rectA is the left half, or the top half when horizontal; bRect below is the other half.
        Rect rectA = new Rect(0, 0, (int) (horizontal ? width : width / 2), (int) (horizontal ? height / 2 : height));
        viewA.setMask(gradientMaskA, (int)start1.x, (int)start1.y, width, height, false, false, rectA);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        viewA.setLayoutParams(layoutParams);

        // The gaps centre a rotated snapshot on the view's box: for the 400x300 view turned 90
        // degrees, widthGap is 50 and heightGap is -50.
        int widthGap = (int) (view.getWidth() - width) / 2;
        int heightGap = (int) (view.getHeight() - height) / 2;

        int startLeft = view.getLeft() + widthGap;
        int startTop = view.getTop() + heightGap;

        int endRight = startLeft + width;

        int endBottom = startTop + height;

        parentView.addView(viewA);
        // The overlay is laid out directly at the centred box.
        viewA.layout(startLeft,startTop,endRight,endBottom);

        MaskedImageView viewC = new MaskedImageView(view.getContext());
        viewC.setBackgroundColor(Color.TRANSPARENT);
        viewC.setImageBitmap(rotatedBitmap);
        Rect bRect = new Rect((int) (horizontal ? 0 : width / 2), (int) (horizontal ? height / 2 : 0), (int) (horizontal ? width : width / 2 + width / 2), (int) (horizontal ? height / 2 + height / 2 : height));
        viewC.setMask(gradientMaskB, (int) start2.x, (int) start2.y, width, height, false, false, bRect);
        viewC.setLayoutParams(layoutParams);
        parentView.addView(viewC);
        viewC.layout(startLeft,startTop,endRight,endBottom);

        SplitMoveAnimation splitAnimation = new SplitMoveAnimation(viewA, viewC, start1.x, end1.x, start1.y, end1.y, start2.x, end2.x, start2.y, end2.y);
        // Duration has a floor of one second: 400 becomes 1000, and 1500 stays 1500.
        splitAnimation.setDuration((long) (getDuration() < 1000 ? 1000 : getDuration()));
        splitAnimation.setStartOffset((long) getDelay());

        splitAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                onAnimationDone(view);
            }
        });

        SplitState state = new SplitState();
        state.leftHalf = viewA;
        state.rightHalf = viewC;
        state.container = parentView;
        state.bitmapA = gradientMaskA;
        state.bitmapB = gradientMaskB;
        state.bitmapFull = fullBitmap;
        state.animation = splitAnimation;
        stateMap.put(view, state);

        // Only viewA runs the animation; SplitMoveAnimation moves viewC's mask as well.
        viewA.startAnimation(splitAnimation);


        return null;

    }

    @Override
    void onNoteShown(FrameView note, boolean isViewActive, boolean wasNoteShown)
    {
        super.onNoteShown(note,isViewActive,wasNoteShown);
        note.clearAnimation();

        if(stateMap.containsKey(note))
        {
            SplitState state = stateMap.get(note);
            if(state.animation != null)
            {
                state.animation.cancel();
            }
        }
    }

    @Override
    public int getFlagMask()
    {
        return 0;
    }

    @Override
    public void onAnimationDone(View view)
    {
        // Visibility is set before cleanup; without a state entry, only this and the base call
        // happen.
        boolean shouldHideIfInView = ((getFlags() & 0x80000000) != 0);
        view.setVisibility(shouldHideIfInView ? View.INVISIBLE : View.VISIBLE);

        SplitState state = stateMap.get(view);
        if(state != null)
        {
            if(state.container != null) {
                // The overlays are removed from the parent before they are released, and then the
                // masks and snapshot for this view are recycled.
                state.container.removeView(state.leftHalf);
                state.container.removeView(state.rightHalf);
            }

            state.leftHalf.release();
            state.rightHalf.release();
            state.leftHalf = null;
            state.rightHalf = null;


            BitmapUtils.recycle(state.bitmapA);
            BitmapUtils.recycle(state.bitmapB);
            BitmapUtils.recycle(state.bitmapFull);

            stateMap.remove(view);
        }

        super.onAnimationDone(view);
    }

    private class SplitState
    {
        public MaskedImageView leftHalf;
        public MaskedImageView rightHalf;
        public SingleSlideView container;
        public Bitmap bitmapA;
        public Bitmap bitmapB;
        public Bitmap bitmapFull;
        public SplitMoveAnimation animation;

    }

}

/*
 * Turns a view's position and a flag word into a displaced point, where a subclass moves the view
 * from or to; the two wrappers pass in the transition's own flags.
 */
package com.valroro.presentation.animation;

import android.view.View;

import com.valroro.iphone.FloatPair;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.Point2F;

public class DirectionalTransition extends PrepareTransition {
    /**
     * Offsets are a share of the parent's size, or of the view's own size when it has no parent.
     * For a 1000x600 parent with fullMove false the step is 100x60, so flag bit 1 moves x from 50
     * to 150, or to -50 with negate.
     */
    Point2F computeOffset(View view, int flags, boolean negate, boolean fullMove) {

        Point2F position = new Point2F(view.getX(), view.getY());
        View parentView = (View) view.getParent();
        if (parentView == null)
        {
            parentView = view;
        }
        float ratio = 1;
        if (fullMove != true)
        {
            ratio = 0.1f;
        }
        FloatPair offsetVec = new FloatPair((float) parentView.getWidth() * ratio, (float) parentView.getHeight() * ratio);

        float x = position.x;
        float y = position.y;

        if ((flags & 1) != 0) {
            x = negate ? position.x - offsetVec.x : position.x + offsetVec.x;
        }
        if ((flags & 2) != 0) {
            y = negate ? position.y - offsetVec.y : position.y + offsetVec.y;
        }
        // Bits 4 and 8 are tested after bits 1 and 2, so when both bits of an opposing pair are
        // set, the later one decides that axis.
        if ((flags & 4) != 0) {
            x = negate ? position.x + offsetVec.x : position.x - offsetVec.x;
        }
        if ((flags & 8) != 0) {
            y = negate ? position.y + offsetVec.y : position.y - offsetVec.y;
        }
        // centre bit overrides the directional offsets
        if ((flags & 0x8000) != 0) {
            x = offsetVec.x / 2;
            y = offsetVec.y / 2;
        }

        return new Point2F(x, y);
    }

    Point2F computeDefaultOffset(View view, boolean negate) {
        return computeOffset(view, getFlags(), negate, true);
    }

    Point2F computeOffsetWithFlags(View view, boolean negate, boolean fullMove) {
        return computeOffset(view, getFlags(), negate, fullMove);
    }
}

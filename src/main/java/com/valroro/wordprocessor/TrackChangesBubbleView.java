/*
 * Draws the column of track-change bubbles beside the page and handles its scrolling, taps and
 * action menu. layoutBubbles sorts the page's delete and comment bubbles by the caret height of
 * their text and stacks them so none starts above the previous one's end. It records bubbleTop,
 * bubbleHeight and contentHeight, which onDraw and findBubbleAt read, so layout has to run first.
 * Drawing subtracts scrollY, which onTouchEvent keeps within the content. A tap that starts and
 * ends on one bubble asks the host to select it. selectBubble then shows a menu whose choices go
 * to the host scroll view.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.collect.TextAttributes;
import com.valroro.iphone.FloatPoint;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.LayoutNode;
import com.valroro.o2.formula.RangeContext;
import com.valroro.o2.formula.TextCursor;
import com.valroro.o2.quickaction.ListQuickAction;
import com.valroro.o2.quickaction.QuickActionItem;
import com.valroro.o2.quickaction.QuickActionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TrackChangesBubbleView extends FrameLayout implements QuickActionListener {

    /**
     * Bottom of the last laid-out bubble, or 0 when there is none; it bounds both hit testing and
     * scrolling.
     */
    private float contentHeight = 0;
    private CoreTextPageView host;
    private TextAttributes layoutState;

    private float touchStartY = 0;
    private float bubbleOffset = 0;

    private ListQuickAction menu;

    /**
     * Pixels scrolled down; subtracted from bubbleTop whenever a bubble is drawn or the menu is
     * anchored.
     */
    private int scrollY = 0;
    private TrackChangeBubble selectedBubble = null;

    private int screenLayout;

    private boolean visible = false;

    /**
     * Set once a drag moves more than 5 pixels, so that the following ACTION_UP is not treated as
     * a tap.
     */
    private boolean moved = false;

    /**
     * With translate set, raw screen coordinates become view-local by subtracting the on-screen
     * origin. The lower bound is contentHeight, not the view height: with the view at screen y 200
     * and contentHeight 500, raw y 650 maps to 450 and is inside, while 720 maps to 520 and is
     * not.
     */
    private boolean containsPoint(float x, float y, boolean translate)
    {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int originx = loc[0];
        int originy = loc[1];
        int width = getWidth();
        int height = (int)contentHeight;

        float xx = x - (translate ? originx : 0);
        float yy = y - (translate ? originy : 0);
        return (xx >= 0) && (yy >= 0) && (xx < width) && (yy < height);
    }



    /**
     * Accept and reject apply only to non-comment changes, and delete only to comments; with no
     * selected bubble every item is disabled.
     */
    boolean isMenuItemEnabled(int tag)
    {
        boolean enabled = false;
        TrackChangeBubble ts = selectedBubble;

        if (tag == R.id.o2__menu_accept) {
            if (ts != null && ts.changeType != ChangeType._tc_comment) {
                enabled = true;
            }
        }
        if (tag == R.id.o2__menu_reject) {
            if (ts != null && ts.changeType != ChangeType._tc_comment) {
                enabled = true;
            }
        }
        if (tag == R.id.o2__menu_delete) {
            if (ts != null && ts.changeType == ChangeType._tc_comment) {
                enabled = true;
            }
        }

        return enabled;
    }


    public TrackChangesBubbleView(Context context, CoreTextPageView host) {
        super(context);
        // FrameLayout skips onDraw by default; without this call the bubbles would never be
        // painted.
        setWillNotDraw(false);

        this.host = host;
        this.layoutState = new TextAttributes();
        layoutState.setDepth(1);
        layoutState.setIndex(1);


        menu = new ListQuickAction(context, this);

        Configuration config = citrix.android.content.Context.getResources(context).getConfiguration();
        // Only the size-class bits are kept, since getZoom switches on them.
        screenLayout = config.screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    private boolean canScroll() {
        // Scrolling is possible only when the stacked bubbles are taller than the view.
        return contentHeight > getHeight();
    }

    /**
     * The menu is anchored at the horizontal centre of the view and the top of the selected
     * bubble, shifted by scrollY. It is shown only when that point lies in the content area; with
     * nothing selected or not visible, visible is cleared.
     */
    private void updateSelection() {
        if (visible && selectedBubble != null) {
            menu.dismissPopup();

            if (visible) {
                float x = getWidth() / 2;
                float y = selectedBubble.bubbleTop - scrollY;

                FloatPointFactory anchor = FloatPointFactory.create(x, y);

                if (containsPoint(anchor.x, anchor.y, false))
                    menu.showAt(anchor.toPoint());
            } else {
                menu.dismissPopup();
            }
        }
        else {
            visible = false;
        }
    }

    private void acceptChange() {
        if (selectedBubble != null)
            host.getScrollView().acceptChange();
    }

    private void rejectChange() {
        if (selectedBubble != null)
            host.getScrollView().rejectChange();
    }

    /**
     * The base factor depends on the screen size class: small 1, normal 0.75, xlarge 0.33, and 0.5
     * for large or undefined. The scroll view then rescales it, and the margins, radius, font
     * sizes and stroke width are all multiplied by the result.
     */
    private float getZoom()
    {
        //Adjust zoom depending on the screen size class:
        float zoom = 0.5f;
        switch (screenLayout){
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                zoom = 1; break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                zoom = 0.75f;
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                zoom = 0.33f;
                break;
        }
        return host.getScrollView().scaleZoom(zoom);
    }

    private void deleteComment()
    {
        // Only comments are removed here. The track change is cast to RangeContext and its range
        // to LayoutNode, the run is deleted, and the scroll view is told that the comments
        // changed.
        if (selectedBubble != null && selectedBubble.changeType == ChangeType._tc_comment) {
            RangeContext ts;
            ts= (RangeContext)(selectedBubble.trackChange);
            ((LayoutNode) ts.range).deleteRun(ts);
            host.getScrollView().commentsChanged();
        }
    }

    /**
     * Rebuilds the menu from scratch on each call so its items always match the current selection,
     * and returns whether any item was added.
     */
    @Override
    public boolean isEnabled2()
    {
        boolean enabled = false;

        menu.clearItems();

        if (isMenuItemEnabled(R.id.o2__menu_accept)) {
            QuickActionItem accept = new QuickActionItem(R.id.o2__menu_accept, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_accept));

            menu.addItem(accept);
            enabled = true;
        }
        if (isMenuItemEnabled(R.id.o2__menu_reject)) {
            QuickActionItem reject = new QuickActionItem(R.id.o2__menu_reject, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_reject));
            menu.addItem(reject);
            enabled = true;
        }

        if (isMenuItemEnabled(R.id.o2__menu_delete)) {
            QuickActionItem delete = new QuickActionItem(R.id.o2__menu_delete, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_delete));
            menu.addItem(delete);
            enabled = true;
        }
        return enabled;
    }

    float getLeftMargin() {
        float distMargin = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_bubble_left_margin);
        float zoom = getZoom();
        float m1 = distMargin * zoom;
        return m1;
    }

    /**
     * Height is the header text height plus the wrapped body height plus the corner diameter plus
     * the gap between bubbles. The body wraps to the width left after both margins and the
     * diameter: width 300, margins 20 and 10 and radius 8 give 254. When the view is no wider than
     * the margins plus the diameter, the body counts as 0.
     */
    float measureBubbleHeight(TrackChangeBubble b) {
        float zoom = getZoom();
        float radius = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_bubble_radius) * zoom;

        Paint headerPaint = createHeaderPaint(zoom);
        Paint bodyPaint = createBodyPaint(zoom);

        float headerHeight = headerPaint.descent() - headerPaint.ascent();

        String str = b.getLabel(getContext());

        float width = getWidth();
        float margins = getRightMargin() + getLeftMargin();
        float diameter = radius * 2;

        float textheight = 0;

        if (width > margins + diameter)
        {
            float layoutWidth = Math.max(0, width - getRightMargin() - getLeftMargin() - diameter);
            TextPaint tp = new TextPaint(bodyPaint);
            StaticLayout sl = new StaticLayout(str, tp, (int)layoutWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
            textheight = sl.getHeight();
        }

        float height = headerHeight + textheight + diameter + citrix.android.content.Context.getResources(getContext())
                .getDimension(R.dimen.o2__track_changes_gap_between_bubbles);

        return height;
    }

    Paint createHeaderPaint(float zoom) {
        Paint headerPaint = new Paint();
        headerPaint.setTypeface(Typeface.DEFAULT);
        float dist = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_header_font_size);
        headerPaint.setTextSize(dist * zoom);
        return headerPaint;
    }

    /**
     * Returns the square of side 2*radius centred on pt, used as the bounds for the corner arcs.
     */
    RectF boundsAround(PointF pt, float radius) {
        RectF rect = new RectF(pt.x - radius, pt.y - radius, pt.x + radius, pt.y + radius);
        return rect;
    }

    //Draw a bubble with name, date/time, and label, anchored at position pos.
    void drawBubble(TrackChangeBubble b, Point2F pos, Canvas context) {
        // pos.y is the header baseline and pos.x the centre of the left corner arcs, so the
        // bubble's left edge sits radius to the left of pos.
        float zoom = getZoom();
        float radius = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_bubble_radius) * zoom;

        String header = b.getAuthorLine(getContext(), layoutState);

        Paint headerPaint = createHeaderPaint(zoom);
        Paint bodyPaint = createBodyPaint(zoom);

        float headerHeight = headerPaint.descent() - headerPaint.ascent();

        //Now draw body
        String str = b.getLabel(getContext());

        float width = getWidth();

        if (width > 0) {
            TextPaint tp = new TextPaint(bodyPaint);
            // Body width runs from pos.x to the right margin, less the diameter, which matches
            // measureBubbleHeight when pos.x is the left margin.
            float layoutWidth = Math.max(0, width - getRightMargin() - pos.x - 2 * radius);
            StaticLayout sl = new StaticLayout(str, tp, (int)layoutWidth, Layout.Alignment.ALIGN_NORMAL, 1, 1, false);
            float textheight = sl.getHeight();

            headerPaint.setAntiAlias(true);
            float h = headerHeight;

            float rightx = getWidth() - getRightMargin();
            // y is the bottom of the header band. The bottom corners sit textheight below it, so
            // the rounded rectangle spans pos.y - radius to pos.y + headerHeight + textheight.
            float y = pos.y + h - radius;

            PointF topleft = new PointF(pos.x, pos.y);
            PointF topright = new PointF(rightx, pos.y);
            PointF botleft = new PointF(pos.x, y + textheight);
            PointF botright = new PointF(rightx, y + textheight);

            RectF tl, tr,  br;
            tl = boundsAround(topleft, radius);
            tr = boundsAround(topright, radius);
            boundsAround(botleft, radius);
            br = boundsAround(botright, radius);

            int border = b.getBorderColor();
            int fill = b.getFillColor();


            RectF bot = new RectF(tl.left, tl.top, tr.right, br.bottom);
            bodyPaint.setColor(fill);
            headerPaint.setStyle(Paint.Style.FILL);
            // The whole shape is filled first. The header band, header text, outline and body text
            // are then painted over it in that order, so reordering these steps would hide later
            // layers.
            context.drawRoundRect(bot, radius, radius, bodyPaint);


            // The header band path traces the top-left and top-right arcs and closes along the
            // line at y, giving rounded top corners and a flat bottom.
            Path path = new Path();
            path.moveTo(tl.left, tl.bottom); //Start top left
            path.arcTo(tl, 180, 90);

            path.lineTo(tr.left, tr.top);
            path.arcTo(tr, 270, 90);

            path.lineTo(tr.right, y);
            path.lineTo(tl.left, y);

            path.close();

            headerPaint.setStyle(Paint.Style.FILL);
            headerPaint.setColor(border);
            context.drawPath(path, headerPaint);


            //now redraw headers

            headerPaint.setColor(0xFFffffff);

            context.drawText(header, pos.x, pos.y, headerPaint); //anchored at baseline


            bodyPaint.setColor(0xFF000000);
            bodyPaint.setStrokeWidth(0);
            bodyPaint.setStyle(Paint.Style.STROKE);

            //Draw outline of whole shape
            context.drawRoundRect(bot, radius, radius, bodyPaint);

            tp.setColor(0xFF000000);

            context.save();
            // The body layout is drawn radius below the header baseline by moving the canvas
            // origin rather than the text positions.
            context.translate(topleft.x, topleft.y + radius);
            sl.draw(context);
            context.restore();
        }
    }

    public void setOffset(boolean b, int offset)
    {
        // The offset is kept only when b is true; otherwise it is reset to 0. Any change of offset
        // also hides the menu.
        int databit=0;
        if (b)
            databit=offset;
        bubbleOffset=databit;
        menu.dismissPopup();
        visible=false;
    }

    float getRightMargin()
    {
        float distMargin = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_bubble_right_margin);
        float zoom = getZoom();

        float m = distMargin* zoom;
        return m;
    }

    Paint createBodyPaint(float zoom)
    {
        Paint bodyPaint = new Paint();
        bodyPaint.setTypeface(Typeface.DEFAULT);
        float dist = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_body_font_size);
        bodyPaint.setTextSize(dist * zoom);
        return bodyPaint;
    }

    @Override
    public void onItemSelected(int tag)
    {
        if (tag == R.id.o2__menu_accept) {
            acceptChange();
        } else if (tag == R.id.o2__menu_reject) {
            rejectChange();
        } else if (tag == R.id.o2__menu_delete) {
            deleteComment();
        }
    }

    public void selectBubble(TrackChangeBubble b)
    {
        // visible must be set before updateSelection, which otherwise clears it and shows nothing.
        selectedBubble = b;
        visible = true;
        updateSelection();
    }

    /**
     * y is a raw screen coordinate that already includes scrollY; subtracting the view's screen
     * top gives a value comparable with bubbleTop. With the view at screen y 100, scrollY 40 and
     * raw y 300, y is 340 and ypos 240, which falls in a bubble with top 200 and height 60. The
     * top edge is excluded and the bottom included. The first match in page-list order wins.
     */
    TrackChangeBubble findBubbleAt(float y) {
        CoreTextPageView cell = host;

        if (cell == null)
            return null;

        PageSection pl=cell.pageModel;
        if (pl==null)
            return null;

        int[] loc = new int[2];
        getLocationOnScreen(loc);

        float ypos=y-loc[1];

        PageSection layout=pl;
        ArrayList<TrackChangeBubble> bubbles = layout.trackChanges;
        TrackChangeBubble bubble = null;

        boolean reviewingDoc = cell.getScrollView().isReviewing();


        for (TrackChangeBubble b : bubbles) {
            // Both branches test the same thing, so only delete-text and comment bubbles are
            // hit-tested, reviewing or not.
            if (!( reviewingDoc?
                    ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment) :
                    ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment))
            )
            {
                continue;
            }

            float y1 = b.bubbleTop;
            float h = measureBubbleHeight(b);


            if (ypos > y1 && ypos <= y1 + h) {
                bubble = b;
                break;
            }
        }
        return bubble;
    }

    void layoutBubbles() {

        float ypos = 0;
        float prevBubbleY = 0;

        PageSection layout = host.pageModel;

        if (layout != null) {
            //sort bubbles in order of their corresponding text.

            ArrayList<TrackChangeBubble> bubbles = (ArrayList<TrackChangeBubble>) layout.trackChanges.clone();

            Collections.sort(bubbles, new Comparator<TrackChangeBubble>() {
                @Override
                public int compare(TrackChangeBubble doc1, TrackChangeBubble doc2) {
                    TextCursor r1 = doc1.trackChange.getRangeRef().getStart();
                    TextCursor r2 = doc2.trackChange.getRangeRef().getStart();
                    FloatPoint cr1 = LayoutEngine.getCaretPoint(r1, host.pageModel, true);
                    FloatPoint cr2 = LayoutEngine.getCaretPoint(r2, host.pageModel, true);

                    // The difference is truncated to int, so starts less than one pixel apart
                    // compare as equal.
                    return (int) (cr1.y - cr2.y);
                }
            });


            boolean isFirst=true;

            boolean reviewingDoc = host.getScrollView().isReviewing();


            for (TrackChangeBubble b : bubbles) {
                // As in findBubbleAt, only delete-text and comment bubbles are laid out; the
                // others keep their old positions and layoutDirty value.
                if (!( reviewingDoc?
                        ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment) :
                        ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment))
                )
                {
                    continue;
                }

                TextCursor r = b.trackChange.getRangeRef().getStart();
                FloatPoint c_pos = LayoutEngine.getCaretPoint(r, host.pageModel, true);

                // Adding the line height anchors the bubble below the line of the change's first
                // character; the point is then converted to view coordinates.
                c_pos.y += LayoutEngine.getLineHeight(r, host.pageModel, true);

                ypos = host.getScrollView().toViewPoint(c_pos).y;

                if (isFirst) {
                    prevBubbleY = ypos;
                    isFirst = false;
                }

                float bubbleY = ypos;

                b.bubbleY = ypos;
                // The first bubble's previous bottom is its own anchor. Each later bubble gets its
                // top from maxOf on the previous bottom and its anchor, and its bottom becomes the
                // next previous bottom.
                b.bubbleTop = ActivationPolicyHandler.maxOf(prevBubbleY, bubbleY);
                b.bubbleHeight = measureBubbleHeight(b);

                b.layoutDirty=false;

                prevBubbleY = b.bubbleTop + b.bubbleHeight;

            }


        }

        // Left at 0 when there is no page model or when no bubble passes the filter.
        contentHeight = prevBubbleY;
    }

    @Override
    protected void onDraw(final Canvas context) {
        super.onDraw(context);
        context.save();

        Paint line = new Paint();

        PageSection layout = host.pageModel;
        ArrayList<TrackChangeBubble> t;

        t = layout.trackChanges;

        boolean reviewingDoc = host.getScrollView().isReviewing();

        float zoom = getZoom();
        Paint headerPaint = createHeaderPaint(zoom);
        float headerHeight = headerPaint.descent() - headerPaint.ascent();
        float radius = citrix.android.content.Context.getResources(getContext()).getDimension(R.dimen.o2__track_changes_bubble_radius) * zoom;

        // This loop walks the unsorted page list and recomputes each anchor instead of using
        // bubbleY.
        for (TrackChangeBubble b : t) {

            //not yet laid out; only skipped while reviewing
            if (b.layoutDirty && reviewingDoc)
                continue;

            if (!( reviewingDoc?
                    ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment) :
                    ( b.changeType == ChangeType._tc_delete_text || b.changeType == ChangeType._tc_comment))
            )
            {
                continue;
            }

            TextCursor r = b.trackChange.getRangeRef().getStart();
            FloatPoint c_pos = LayoutEngine.getCaretPoint(r, host.pageModel, true);
            c_pos.y += LayoutEngine.getLineHeight(r, host.pageModel, true);

            float ypos = host.getScrollView().toViewPoint(c_pos).y;

            float strokeWidth = 2.0f;

            Path path = new Path();
            // The dashed connector runs from the left edge at the anchor line to the bubble's left
            // corner bounds, at the bottom of its header text.
            float lineEndY = b.bubbleTop + headerHeight - scrollY;
            path.moveTo(0, ypos);
            path.lineTo(getLeftMargin() - radius, lineEndY);
            if (ActivationPolicyHandler.alwaysTrue())
                strokeWidth = 2.0f * zoom;

            float[] dashes = { strokeWidth, strokeWidth }; //dashed line
            line.setStrokeWidth(strokeWidth);
            line.setPathEffect(new DashPathEffect(dashes, 0.0f));

            line.setStyle(Paint.Style.STROKE);
            line.setColor(0xFF000000);
            context.drawPath(path, line);
            // The Paint is shared across iterations, so the dash effect is cleared after each
            // connector.
            line.setPathEffect(null);

            Point2F pt = Point2F.of(getLeftMargin(), b.bubbleTop - scrollY);

            drawBubble(b, pt, context);
        }

        context.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean result = true;
        float x = event.getRawX();
        // Adding scrollY puts the touch in the same scrolled space as touchStartY and bubbleTop;
        // every event first hides the menu.
        float y = event.getRawY() + scrollY;
        menu.dismissPopup();
        visible = false;
        if (containsPoint(x, y, true)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = y;
                moved = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && canScroll()) {
                menu.dismissPopup();
                visible = false;

                // dy is measured from the ACTION_DOWN position; a positive dy moves the bubbles
                // up.
                float dy = touchStartY - y;

                scrollY += dy;

                // The scroll is clamped to 0 and to contentHeight minus the view height; for
                // example, contentHeight 800 in a 500-pixel view allows scrollY up to 300.
                if (scrollY < 0) {
                    scrollY = 0;
                    result = false;
                }
                else if ((scrollY + getHeight()) > contentHeight) {
                    //We've scrolled as much as possible - allow other gestures to scroll content view:
                    scrollY = (int)contentHeight - getHeight();
                    result = false;
                }
                else {
                    if (Math.abs(dy) > 5) {
                        moved = true;
                    }
                }
                invalidate();
            } else if (event.getAction() == MotionEvent.ACTION_UP && !moved) {
                // Both lookups use scrolled coordinates, so the start and end points are compared
                // in the same space.
                TrackChangeBubble bubble = findBubbleAt(touchStartY);
                TrackChangeBubble bubble2 = findBubbleAt(event.getRawY() + scrollY);

                //Only select a bubble if the touch started and ended on it
                if (bubble != null && bubble.equals(bubble2)) {
                    host.selectTrackChange(bubble2);
                }
            }
            return result;
        }
        // Touches outside the content area fall through to the FrameLayout default.
        return super.onTouchEvent(event);
    }
}

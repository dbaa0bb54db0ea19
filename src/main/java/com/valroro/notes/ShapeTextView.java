/*
 * Text editor placed inside a shape. It extends the word processor's page scroll view but turns
 * off scrolling and gesture handling, and it reports layout, detach and editing state to a
 * ShapeTextViewDelegate. Several methods cast the delegate to BaseSelectionView to reach its
 * model, top-level view, fit flag and editor refresh, so the delegate is expected to be one. Every
 * formatting toggle, every font size change and endEditing mark the shape's text body dirty
 * through refreshShape. Outside edit mode, onTouchEvent only tracks taps on hyperlinks and passes
 * a finished tap to the parent holder's applyCharacterFormat.
 */
package com.valroro.notes;

import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.Point2F;
import com.valroro.o2.formula.ParagraphBulletFormat;
import com.valroro.o2.formula.PresentationTypes.TextAlignment;
import com.valroro.o2.formula.Shape;
import com.valroro.presentation.SingleSlideView;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.PageSection;

public class ShapeTextView extends com.valroro.wordprocessor.PageScrollView
{
    /**
     * Owning shape view. The touch, layout-change, editing and rotation overrides dereference it
     * without a null check, so it must be assigned before any of them run.
     */
    ShapeTextViewDelegate delegate;

    /**
     * Exposed only through the getters and setters; nothing in this class reads these values
     * itself.
     */
    private float textFrameCenterX = 0.0F, textFrameCenterY = 0.0F;

    /**
     * Returns the value just stored, so a call can be used as an expression.
     */
    public float setTextFrameCenterX(float textFrameCenterX)
    {
        return this.textFrameCenterX = textFrameCenterX;
    }

    public float setTextFrameCenterY(float textFrameCenterY)
    {
        return this.textFrameCenterY = textFrameCenterY;
    }

    public final com.valroro.notes.ShapeTextViewDelegate getShapeTextViewDelegate()
    {
        return delegate;
    }

    public float getTextFrameCenterX()
    {
        return textFrameCenterX;
    }

    public float getTextFrameCenterY()
    {
        return textFrameCenterY;
    }

    public ShapeTextView(
        android.content.Context paramContext, 
        ParagraphBulletFormat paramBulletFormat, 
        PageSection paramPageSection, 
        DocumentEditorCallback paramLayoutCallback)
    {
        super(
            paramContext, 
            paramBulletFormat, 
            paramPageSection, 
            paramLayoutCallback);
    }

	@Override
	protected void onTextLayoutChanged(
        boolean paramBoolean1, 
        boolean paramBoolean2,
        boolean paramBoolean3, 
        float paramFloat)
	{
		// The layout flags and the float are ignored; every layout change is forwarded the same
		// way.
		delegate.onTextChanged();
	}

    boolean isCenterAligned()
    {
        return getParagraphAlignment() == com.valroro.o2.formula.PresentationTypes.TextAlignment._ta_center;
    }

    boolean isRightAligned()
    {
        return getParagraphAlignment() == com.valroro.o2.formula.PresentationTypes.TextAlignment._ta_right;
    }

    @Override
    protected double getContentHeight()
    {
        // Example: a text height of 40 with a parent 120 high gives 120; without a parent the text
        // height alone is used. The content is therefore never shorter than the parent.
        double h = getTextHeight();
        View vParent = (View) getParent();
        double hParent = (vParent != null) ? vParent.getHeight() : 0;
        return Math.max(h, hParent);
    }

    @Override
    public int[] getScrollViewAbsoluteTopandBottom()
    {
        // The scroll view is found by the top-level view's type: a text page holds it in a field,
        // and a single slide sits directly inside it. Any other type leaves it null.
        FrameView fv = ((BaseSelectionView) delegate).getTopLevelView();

        FullScrollView sv = null;

        if (fv instanceof CoreTextPageView)
            sv = ((CoreTextPageView) fv).scrollView;
        else if (fv instanceof SingleSlideView)
            sv = (FullScrollView) fv.getParent();

        // getLocationOnScreen writes x into ret[0] and y into ret[1]; the y is then moved to index
        // 0 and the height is added. Example: screen y 200 and height 800 give {200, 1000}. With
        // no scroll view, both values stay 0.
        int[] ret = new int[2];// in the order top and bottom
        if (sv != null) {
            sv.getLocationOnScreen(ret);
            ret[0] = ret[1];
            ret[1] += sv.getHeight();
        }
        return ret;
    }

    private boolean touchTracking;

    private Point2F touchDownPoint;

    public boolean isEditable()
    {
        return !getDocument().isLocked();
    }

    @Override
    protected boolean isScrollable()
    {
        return false;
    }

    @Override
    protected boolean isTouchEnabled()
    {
        return delegate.canHandleTouch();
    }

    @Override
    public boolean isTextEditing()
    {
        return delegate.isEditing();
    }

    @Override
    public boolean isShapeSelected()
    {
        return delegate.isShapeSelected();
    }

    @Override
    public void refreshLayout()
    {
        super.refreshLayout();

        // With more than one page, the page height is set to this view's pixel height converted to
        // logical units.
        if (this.getPageCount() > 1)
            setPageHeight(pixelsToLogical((double) this.getHeight()));

        // A right inset of 60.0 is applied when there is no delegate or when fit is not enabled on
        // the shape view.
        if (delegate == null || !((BaseSelectionView) delegate).isFitEnabled()) {
            setRightInset(60.0);
        }
    }

    void refreshShape()
    {
        // The delegate's model must be a Shape; the text body obtained with getTextBody(true) has
        // its node marked dirty.
        Shape dr = (Shape) ((BaseSelectionView) delegate).getModel();
        dr.getTextBody(true).getNode().markDirty();
    }

    public void refreshIfEditable()
    {
        if (isEditable()) {
            refreshShape();
        }
    }

    @Override
    public void toggleItalic(Boolean currentlyInTableCell)
    {
        // Goes through toggleItalicWithoutRefresh, which calls super.toggleItalic, so this
        // override is not re-entered and the shape is marked dirty once.
        toggleItalicWithoutRefresh(currentlyInTableCell);
        refreshShape();
    }

    @Override
    protected void onLayoutFinished()
    {
        super.onLayoutFinished();
        if (delegate != null) {
            ((BaseSelectionView) delegate).refreshEditor();
        }
    }

    @Override
    public void toggleBold(Boolean updateLayout)
    {
        super.toggleBold(updateLayout);
        refreshShape();
    }

    @Override
    public void toggleUnderline(Boolean currentlyInTableCell)
    {
        super.toggleUnderline(currentlyInTableCell);
        refreshShape();
    }

    @Override
    public void toggleStrikethrough(Boolean currentlyInTableCell)
    {
        super.toggleStrikethrough(currentlyInTableCell);
        refreshShape();
    }

    @Override
    public boolean endEditing()
    {
        // The shape is marked dirty before super.endEditing. The delegate then reattaches this
        // view, focus is turned off, and the selection and menu are cleared, in that order.
        refreshIfEditable();
        boolean result = super.endEditing();
        delegate.attach(this);
        setUserInteractionEnabled(false);
        clearSelection();
        hideSelectionMenu();
        return result;
    }

    public void toggleItalicWithoutRefresh(Boolean updateLayout)
    {
        // Calls the base version directly and skips refreshShape; the boolean is passed through
        // unchanged.
        super.toggleItalic(updateLayout);
    }

    @Override
    public boolean beginEditing()
    {
        // Focus is enabled before the base call, so the view is focusable when editing begins.
        setUserInteractionEnabled(true);
        return super.beginEditing();
    }

    @Override
    public boolean canBeginEditing()
    {
        return super.canBeginEditing();
    }

    @Override
    protected float getAccumulatedRotation()
    {
        return delegate.getShapeRotation();
    }

    @Override
    protected void onTextDetached()
    {
        delegate.onDetached();
    }

    @Override
    protected boolean handleGesture(MotionEvent event)
    {
        return false;
    }

    @Override
    public void hideSelectionMenu()
    {
        super.hideSelectionMenu();
        // After the base hide, any menu still referenced here is dismissed and the reference is
        // dropped, so a second call does nothing extra.
        if (selectionMenu != null) {
            selectionMenu.dismiss();
            selectionMenu = null;
        }
    }

    @Override
    public void clearSelection()
    {
        super.clearSelection();
        // Also forgets the selection anchor.
        selectionAnchor = null;
    }

    public void setFontSize(float size)
    {
        // Outside editing, all text is selected temporarily so the size applies to the whole body,
        // and the earlier selection is restored afterwards; while editing, only the current
        // selection changes.
        if (!isTextEditing())
            selectAllTemporarily();

        super.setFontSize(size, false);

        if (!isTextEditing())
            restoreSelection();

        refreshShape();
    }

    public void setUserInteractionEnabled(boolean userInteractionEnabled)
    {
        this.setFocusable(userInteractionEnabled);
        this.setFocusableInTouchMode(userInteractionEnabled);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event)
    {
        // During editing the base class handles every touch; the code below runs only outside
        // editing.
        if (isTextEditing()) {
            return super.onTouchEvent(event);
        }

        if (!isTouchEnabled())
            return false;

        // Adds the scroll offset so the point is in content coordinates, the form findHyperlinkAt
        // is given.
        FloatPointFactory point = FloatPointFactory.create(event.getX()
            + this.getScrollX(), event.getY() + this.getScrollY());

        boolean ret = false;
        switch (event.getActionMasked())
        {
        // A touch is tracked, and consumed, only when it starts on a hyperlink.
        case MotionEvent.ACTION_DOWN:
            touchDownPoint = point;
            touchTracking = false;
            if (findHyperlinkAt(point) != null) {
                touchTracking = true;
                ret = true;
            }
            break;
        case MotionEvent.ACTION_MOVE: 
        {
            // reports the tracking state from before this move
            ret = touchTracking;
            Point2F pt = touchDownPoint;
            if (pt != null) {
                int dx = (int) (pt.x - point.x);
                int dy = (int) (pt.y - point.y);
                // Comparing squared distances avoids a square root; dx and dy are truncated to int
                // first. Example: with touchSlop 8 and a move of 6 and 6, 72 > 64, so tracking
                // stops.
                if ((dx * dx + dy * dy) > (touchSlop * touchSlop)) {
                    touchTracking = false;
                }
            }
        }
            break;
        case MotionEvent.ACTION_UP:
            // A release that is still tracked looks up the hyperlink under the release point,
            // which can be null if the finger ended off the link, and passes it to the parent
            // holder.
            if (touchTracking) {
                ((BaseSelectionView) delegate).parentHolder.applyCharacterFormat(findHyperlinkAt(point));
                ret = true;
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN: // 5
        case MotionEvent.ACTION_CANCEL:
            // A second finger or a cancel drops the tap; any action not listed returns false.
            touchTracking = false;
            touchDownPoint = null;
            break;
        }
        return ret;
    }

    /** Ids of the paragraphs that animation effects keep hidden; null while none are. */
    public java.util.List<Integer> animationIds;
}

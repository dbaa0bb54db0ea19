package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * A node which may hold a primary and a secondary list body, along with
 * references to a fill style and a line style.
 **/
 
public class OutlinedShape extends ScoreItem
{

    /** Secondary body, if any. */
    public ListLevelState secondaryBody = null;

    /** Primary body, if any; only used when this is a header/footer container. */
    public ListLevelState primaryBody = null;

    /** When we have a fill style, bind it here. */
    public DocNode2 fillRef = null;

    /** When we have a line style, bind it here. */
    public TextItem lineRef = null;

    public OutlinedShape()
    {
    }

    @Override
    public RefCounted getPlaceholder()
    {
        DocNode2 value = getFillRef();
        // Returns a new reference to the fill style, so the caller must release it; null when no
        // fill style is bound.
        return (value == null) ? null : value.retain();
    }

    @Override
    public ScoreItem newInstance()
    {
        // Yields no instance, so copying relies on copyTo being called with a target created
        // elsewhere.
        return null;
    }

    @Override
    public void renderRange(ObjectVector events, CursorRange range)
    {
        super.renderRange(events, range);
        //only act if we hold a body
        if ((this.primaryBody != null) || (this.secondaryBody != null)) {
            //then only interpret self if we intersect the range
            if (overlapsRange(range)) {
                //determine what body to add to the events
                TextDocument doc = (TextDocument) getStaffDef();
                AnimationSequence seq = null;
                // The primary body is chosen only for header/footer containers; every other shape
                // falls back to the secondary body even when a primary body is set.
                if ((this.primaryBody != null) && (this instanceof HeaderFooterTextBody))
                    seq = new AnimationSequence(doc, true, this.primaryBody, this);
                else if (this.secondaryBody != null)
                    seq = new AnimationSequence(doc, false, this.secondaryBody, this);
                if (seq != null)
                {
                    // The sequence is handed to the event list; unlike applyHighlight, it is not
                    // released here.
                    BinaryIo.insertItem(events, seq, false);
                }
            }
        }
    }

    @Override
    public void visitTree(int p, int s, int nDepth, SelectionFilter visitor)
    {
        visitor.onLevel(this, p);
    }

    @Override
    public void applyRecursive(TextDocument body, final boolean hover_out)
    {
        // Same body choice as render: primary only for header/footer containers, otherwise
        // secondary.
        if ((this.primaryBody != null) || (this.secondaryBody != null)) {
            AnimationSequence seq = null;
            if ((this.primaryBody != null) && (this instanceof HeaderFooterTextBody))
                seq = new AnimationSequence(body, true, this.primaryBody, this);
            else if (this.secondaryBody != null)
                seq = new AnimationSequence(body, false, this.secondaryBody, this);
            if (seq != null) {
                // hover_out true plays the sequence forward, false plays it in reverse.
                if (hover_out)
                    seq.playForward();
                else
                    seq.playReverse();
                // The sequence was created here, so this method releases its own reference once
                // playback has started.
                if (seq != null)
                    seq.release();
            }
        }
    }

    /**
     * Passing null for either argument drops that style. Passing the same instance again is a
     * no-op, so its count is never bumped twice.
     */
    public void setStyleRefs(DocNode2 fill_item, TextItem line_item)
    {
        //set fills
        if (this.fillRef != fill_item) {
            //release previous
            if (this.fillRef != null) {
                // Release the old reference before retaining the new one; the identity check above
                // stops this from freeing an object that is being re-set.
                this.fillRef.release();
                this.fillRef = null;
            }
            //acquire new
            this.fillRef = (fill_item == null) ? null : (DocNode2) fill_item.retain();
        }

        //set line
        if (this.lineRef != line_item) {
            //release previous
            if (this.lineRef != null) {
                this.lineRef.release();
                this.lineRef = null;
            }
            //acquire new
            this.lineRef = (line_item == null) ? null : (TextItem) line_item.retain();
        }
    }

    public DocNode2 getFillRef()
    {
        return this.fillRef;
    }

    public TextItem getLineRef()
    {
        return this.lineRef;
    }

    @Override
    public int computeLength()
    {
        return 1;
    }

    @Override
    public void copyTo(ScoreItem t, final CopyableFlags flags)
    {
        super.copyTo(t, flags);

        // The target must be an OutlinedShape, or the cast throws.
        OutlinedShape item = (OutlinedShape) t;

        //the bodies are shared by reference
        item.secondaryBody = (this.secondaryBody == null) ? null : (ListLevelState) this.secondaryBody.retain();
        // Each body gains a reference, so source and copy may be disposed in either order. Fill
        // and line refs are not copied here.
        item.primaryBody = (this.primaryBody == null) ? null : (ListLevelState) this.primaryBody.retain();
    }

    @Override
    public int childAtPosition(final int position)
    {
        // Positions are offsets from this item's start, e.g. start 10 and position 2 give 12.
        return getStart() + position;
    }

    public void ensureSecondaryBody()
    {
        // Lazily creates the body bound to this item's container; the container must be a
        // ShapeContainer.
        if (this.secondaryBody == null) {
            TextBodyShape tr_object = getStaffDef();
            this.secondaryBody = new ListLevelState();
            this.secondaryBody.bindSection((LayoutNode) tr_object);
        }
    }

    public void ensurePrimaryBody()
    {
        // Same lazy creation as ensureSecondaryBody, for the primary body.
        if (this.primaryBody == null) {
            TextBodyShape tr_object = getStaffDef();
            this.primaryBody = new ListLevelState();
            this.primaryBody.bindSection((LayoutNode) tr_object);
        }
    }

    @Override
    public int getHeight()
    {
        return 1;
    }

    @Override
    public void onDealloc()
    {
        //release bodies
        if (this.secondaryBody != null) {
            // Every held reference is released and nulled, so a second dispose does nothing.
            this.secondaryBody.release();
            this.secondaryBody = null;
        }

        if (this.primaryBody != null) {
            this.primaryBody.release();
            this.primaryBody = null;
        }

        //release any fill refs
        if (this.fillRef != null) {
            this.fillRef.release();
            this.fillRef = null;
        }

        //release any line refs
        if (this.lineRef != null) {
            this.lineRef.release();
            this.lineRef = null;
        }
    }

    /** The id this element is written under as a run; an element with no drawing of its own has none. */
    public RefCounted getCounter()
    {
        return null;
    }
}

package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

/**
 * Owns its two cursors and releases them on disposal.
 */
public class CursorRange extends RefCounted
{
    public TextCursor start = null;
    public TextCursor end = null;
    
    /*-----------------------------------------------------------------------------
       Constructor
       -----------------------------------------------------------------------------*/
    /* Initializes the range with copies of cursors cs, ce. */
    public CursorRange(TextCursor cs, TextCursor ce) 
    {
        // Duplicates do not copy caches, so the range never shares cached runs with the cursors
        // passed in.
        this.start = cs.duplicate();
        this.end = ce.duplicate();
    }

    /* Initializes the range with
      cursors at node+is, and node+ie. */
    public CursorRange(ScoreItem node, int is, int ie) 
    {
        this.start = new TextCursor(node, is);
        this.end = new TextCursor(node, ie);
    }
    
    /*-----------------------------------------------------------------------------
       getParagraphFormat
       -----------------------------------------------------------------------------*/
    /* Returns the TextDocument of the start cursor. */
    public TextDocument getParagraphFormat() 
    {
        return this.start.getParagraphFormat();
    }

    /*-------------------------------------------------------------------------------
       setStart
       -----------------------------------------------------------------------------*/
    /* Sets the start cursor of the range. */
    public void setStart(TextCursor start) 
    {
        // Copies into the existing cursor rather than storing the argument, so the caller keeps
        // ownership of start.
        this.start.copyFrom(start);
    }

    /*-----------------------------------------------------------------------------
       copyFrom
       -----------------------------------------------------------------------------*/
    /* Copies the cursors of range into this range. */
    public void copyFrom(CursorRange range) 
    {
        this.start.copyFrom(range.start);
        this.end.copyFrom(range.end);
    }

    /*-----------------------------------------------------------------------------
       toSpanRange
       -----------------------------------------------------------------------------*/
    /* Creates and returns a CursorRange on the start cursor's node spanning
      the same number of characters as this range. */
    public CursorRange toSpanRange() 
    {
        // Rebuilds both ends on the start node: start offset 4 with a span of 6 gives offsets 4
        // and 10.
        int len = this.start.distanceFrom(this.end);
        CursorRange result = new CursorRange(this.start.getNode(), this.start.getOffset(), this.start.getOffset() + len);
        return result;
    }

    /*-------------------------------------------------------------------------------
       setEnd
       -----------------------------------------------------------------------------*/
    /* Sets the end cursor of the range. */
    public void setEnd(TextCursor end) 
    {
        this.end.copyFrom(end);
    }

    /*-------------------------------------------------------------------------------
       getStart
       -----------------------------------------------------------------------------*/
    /* Returns the start cursor of the range. */
    public TextCursor getStart() 
    {
        return this.start;
    }

    /*-------------------------------------------------------------------------------
       getEnd
       -----------------------------------------------------------------------------*/
    /* Returns the end cursor of the range. */
    public TextCursor getEnd() 
    {
        return this.end;
    }

    /*-------------------------------------------------------------------------------
       isEmpty
       -----------------------------------------------------------------------------*/
    /* Returns whether this range covers no characters. */
    public boolean isEmpty() 
    {
        // Compares absolute positions, so ends on different nodes at the same position count as
        // empty.
        return this.start.distanceTo(this.end) == 0;
    }

    /*-------------------------------------------------------------------------------
       reset
       -----------------------------------------------------------------------------*/
    /* Clears the cached state of both cursors. */
    public void reset() 
    {
        this.start.releaseCaches();
        this.end.releaseCaches();
    }

    @Override
    public void onDealloc() 
    {
        if (this.start != null) 
        {
            this.start.release();
            this.start = null;
        }
        if (this.end != null) 
        {
            this.end.release();
            this.end = null;
        }
    }

    /* Moves both ends of the range by delta positions. */
    public void offset(int delta)
    {
        this.start.moveBy(delta);
        this.end.moveBy(delta);
    }
}

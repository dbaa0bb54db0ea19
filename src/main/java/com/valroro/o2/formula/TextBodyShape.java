package com.valroro.o2.formula;

import com.valroro.collect.DateTime;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;

/**
 * Base of the document models (text document, workbook, slide deck): the helper hung on the
 * document (listHolder), the lock that batches a group of edits, the changed mark with the time
 * of the last change (the auto-save waits on it), and the two theme fonts.
 */
public class TextBodyShape extends RefCounted
{
    public ShapeAnchor listHolder = null;
    protected boolean locked = false;
    protected boolean dirty = false;
    protected DateTime changedAt = null;
    protected TextString primaryFont = null;
    protected TextString secondaryFont = null;

    public TextBodyShape()
    {
        changedAt = DateTime.now();
    }

    /** Sets the lock and returns the one it replaces, so callers can put it back. */
    public boolean setLocked(boolean locked)
    {
        boolean previous = this.locked;
        this.locked = locked;
        return previous;
    }

    public boolean isLocked()
    {
        return locked;
    }

    /** Marks the document changed now. */
    public void markDirty()
    {
        dirty = true;
        changedAt = DateTime.now();
    }

    public boolean isDirty()
    {
        return dirty;
    }

    /** After a save: saved == true clears the changed mark. */
    public void reset(boolean saved)
    {
        dirty = !saved;
    }

    /** The time of the last change (of the creation while nothing changed). */
    public DateTime getCache()
    {
        return changedAt;
    }

    public double getScale()
    {
        return 1.0;
    }

    /** Creates the property holder of a child; the document kinds that have one override this. */
    public RefCounted findChild(RefCounted origin)
    {
        return null;
    }

    /** Creates the character properties of a run under parent; the document kinds that have them override this. */
    public RefCounted createProperties(RefCounted parent)
    {
        return null;
    }

    public int getAnchorIndex()
    {
        return 1;
    }

    public TextString getFont()
    {
        return primaryFont;
    }

    public TextString resolveSecondaryFont()
    {
        return secondaryFont;
    }

    public TextString resolveFontFor(RefCounted item)
    {
        return getFont();
    }

    public TextString resolveSecondaryFontFor(RefCounted item)
    {
        return resolveSecondaryFont();
    }

    public void setPrimaryFont(TextString font)
    {
        if (font != null)
        {
            font.retain();
        }
        if (primaryFont != null)
        {
            primaryFont.release();
        }
        primaryFont = font;
    }

    public void setSecondaryFont(TextString font)
    {
        if (font != null)
        {
            font.retain();
        }
        if (secondaryFont != null)
        {
            secondaryFont.release();
        }
        secondaryFont = font;
    }

    /** Copies what every document kind holds: the theme fonts. */
    public void copyInto(TextBodyShape copy)
    {
        copy.setPrimaryFont(primaryFont);
        copy.setSecondaryFont(secondaryFont);
    }

    /** Releases the document's own parts; the kinds override it for theirs. */
    public void dispose()
    {
    }

    @Override
    public void onDealloc()
    {
        dispose();
        if (listHolder != null)
        {
            listHolder.release();
            listHolder = null;
        }
        setPrimaryFont(null);
        setSecondaryFont(null);
    }
}

package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.BinaryIo;

/**
 * Renders a notes slide, remembering the last attached slide block and brush, and applying slide
 * settings to an owning ShapeGroup4.
 */
class NotesSlideNode extends TextParagraphRenderer
{
    public NotesSlideNode(final MasterSlideHandler brush)
    {
        super(brush);
    }

    @Override
    public EmptyRecord2 getOwner()
    {
        ShapeConverter2 base = new ShapeConverter2();

        base.parent = this;
        base.context = this;

        // The new state shares this node's records through the final true argument to
        // appendAllItems.
        BinaryIo.appendAllItems(base.items, sharedBuffer, true);

        return base;
    }

    @Override
    public void addChild(final RefCounted subordinate)
    {
        // The cached fields only change for these two types, and every subordinate still goes on
        // to the base class.
        if (subordinate instanceof SlideContainerBase)
        {
            SlideContainerBase block = (SlideContainerBase) subordinate;

            cachedBlock = block;
        }
        else
        {
            if (subordinate instanceof NotesContainer2)
            {
                NotesContainer2 brush = (NotesContainer2) subordinate;

                cachedBrush = brush;
            }
        }

        super.addChild(subordinate);
    }

    public void applyBlock(final SlideContainer2 block)
    {
        if (owner instanceof ShapeGroup4)
        {
            ShapeGroup4 grp = (ShapeGroup4) owner;

            // The master's shapes are hidden when the slide atom's follow-master-objects flag is
            // clear (the flag ShapeHelper2.setShapeHidden writes).
            grp.setHidden(!block.masterInfo.background.flagBit0);
            if (block.slideInfo != null)
            {
                grp.moveForward(block.slideInfo.shape);
            }
        }
    }

    public void applyAnchor(final SlideShowSlideInfoAtom anchor)
    {
        if (owner instanceof ShapeGroup4)
        {
            AnimationConverter.convertTransition(anchor, (ShapeGroup4) owner);
        }
    }

    @Override
    public void removeFirstChild(final RefCounted subordinate)
    {
        // Slide settings are applied before the base visit, and only when the owner is a
        // ShapeGroup4.
        if (subordinate instanceof SlideContainer2)
        {
            SlideContainer2 cont2 = (SlideContainer2) subordinate;

            applyBlock(cont2);
        }
        else
        {
            if (subordinate instanceof SlideShowSlideInfoAtom)
            {
                SlideShowSlideInfoAtom atom = (SlideShowSlideInfoAtom) subordinate;

                applyAnchor(atom);
            }
        }

        super.removeFirstChild(subordinate);
    }

    @Override
    public void onDealloc()
    {
    }

    /** The converter of the group record this node reads the text of (ShapeConverter2.convertGroup). */
    public ShapeConverter2 converter = null;
}

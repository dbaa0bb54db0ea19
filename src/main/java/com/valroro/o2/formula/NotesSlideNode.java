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
            // The slide's transition atom is applied as when it is visited on its own.
            if (block.slideInfo != null)
            {
                applyAnchor(block.slideInfo);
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

    /**
     * The converter this node reads a client text box for (ShapeConverter2.convertGroup); the
     * shape, slide and document it fills come from that converter's renderer.
     */
    public ShapeConverter2 converter = null;

    private TextParagraphRenderer converterRenderer()
    {
        return converter != null && converter.context instanceof TextParagraphRenderer
            ? (TextParagraphRenderer) converter.context : null;
    }

    @Override
    public Shape getShape()
    {
        Shape result = super.getShape();
        TextParagraphRenderer renderer = converterRenderer();
        return result == null && renderer != null ? renderer.getShape() : result;
    }

    @Override
    public Shape3 getOwnerSlide()
    {
        Shape3 result = super.getOwnerSlide();
        TextParagraphRenderer renderer = converterRenderer();
        return result == null && renderer != null ? renderer.getOwnerSlide() : result;
    }

    @Override
    public DocumentContainer getDocument()
    {
        DocumentContainer result = super.getDocument();
        TextParagraphRenderer renderer = converterRenderer();
        return result == null && renderer != null ? renderer.getDocument() : result;
    }

    /** The shape's property table is read into the shape being filled. */
    public void applyAnchor(final EndRecord table)
    {
        setAnchor(table);
    }

    /** Once the drawing is left, no shape or group is being filled. */
    public void clear()
    {
        shape = null;
        setGroup(null);
    }

    @Override
    public void onDealloc()
    {
        setGroup(null);
    }

}

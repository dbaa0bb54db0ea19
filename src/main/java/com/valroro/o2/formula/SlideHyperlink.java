/*
 * Models a hyperlink to a slide: a layout Guid used to find the target slide's index, plus a
 * target string and a tooltip string that this object holds and releases itself. Each setter
 * releases the string it already holds before storing a converted copy of the new one. copy
 * duplicates the target and, only for a specific-slide link, the layout Guid. onDealloc releases
 * all three references.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.Guid;

public class SlideHyperlink extends HyperlinkedShape
{
    protected Guid layout;
    protected TextString target;


    public SlideHyperlink()
    {
        this.layout = null;
        this.target = null;
    }

    @Override
    public int indexOf(TextBody4 shapeArgument)
    {
        // Asks the text body where the stored layout Guid sits; layout is still null until
        // fillLayout has run at least once.
        return shapeArgument.indexWhere(this.layout);
    }

    public void setTarget(TextString oneArgument)
    {

        // Releases the previous target before replacing it, so repeated calls never keep two
        // references.
        if (this.target != null)
        {
            this.target.release();
            this.target = null;
        }
        
        this.target = BinaryIo.toOperand(oneArgument, true, FormatConstants.TriState._invalid_bool);
    }

    public void fillLayout(Guid guidElementArgument)
    {

        // The Guid is allocated once and reused afterwards, so later calls overwrite the same Guid
        // in place.
        if (this.layout == null) this.layout = new Guid();
        guidElementArgument.copyTo(this.layout);
    }

    @Override
    public HyperlinkedShape copy()
    {
        SlideHyperlink link = new SlideHyperlink();

        this.copyTo(link);

        // The target is converted with a false flag here, while the setters pass true.
        if (this.target != null)
            link.target = BinaryIo.toOperand(this.target, false, FormatConstants.TriState._invalid_bool);

        switch (this.hyperlinkType)
        {
            case _hyperlink_specific_slide:

                // Only a specific-slide link has its layout Guid duplicated by this method; for
                // every other hyperlink type the copy keeps the null layout from its constructor.
                if (this.layout != null)
                {
                    link.layout = new Guid();
                    this.layout.copyTo(link.layout);
                }

            break;
            default:
            break;
        }

        return link;
    }

    public TextString getTarget()
    {

        return this.target;
    }
    
    @Override
    public void onDealloc()
    {
        if (this.layout!=null)
        {
            this.layout.release();
            this.layout = null;
        }
        
        if (this.target != null) 
        {
            this.target.release();
            this.target = null;
        }

        if (this.tooltip != null)
        {
            this.tooltip.release();
            this.tooltip = null;
        }
    }

    protected TextString tooltip = null;

    public void setTooltip(TextString tooltip)
    {
        if (this.tooltip != null)
        {
            this.tooltip.release();
            this.tooltip = null;
        }
        this.tooltip = BinaryIo.toOperand(tooltip, true, FormatConstants.TriState._invalid_bool);
    }

    public TextString getTooltip()
    {
        return this.tooltip;
    }
}

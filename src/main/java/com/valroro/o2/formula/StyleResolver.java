package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

//walks through the candidate sources of a paragraph's parent style.
class StyleResolver extends RefCounted
{

    //owner this node is bound within.
    protected Paragraph2 owner;

    //whether the document attributes of the parent node may be used as the last source.
    protected boolean allowParent;

    /**
     * Each flag marks a source as already tried, so repeated resolve calls move on to later
     * sources.
     */
    protected boolean triedDirect;

    protected boolean triedFirst;

    protected boolean triedSecond;

    protected boolean triedThird;

    protected boolean triedFallback;

    /**
     * allowParent controls only the last source, the document attributes.
     */
    public StyleResolver(Paragraph2 owner, boolean allowParent)
    {
        this.owner = owner;
        this.allowParent = allowParent;
        this.triedDirect = false;
        this.triedFirst = false;
        this.triedSecond = false;
        this.triedThird = false;
        this.triedFallback = false;
    }

    //resolve the parent style; each source is tried only once.
    public Paragraph2 resolve()
    {
        //search options
        //1.  list style
        //2.  direct style
        //3.  named style
        //4.  parent paragraph
        //5.  document attributes
        Paragraph2 out = null;
        if (!this.triedDirect) {
            // The list style is used only when the parent node is a Paragraph whose document is a
            // bullet format holding a StyleIndexList.
            this.triedDirect = true;

            //see if our parent node is a paragraph
            RefCounted object = this.owner.getParentParagraph();
            if (object instanceof Paragraph) {
                //first, extract the document
                TextDocument document = ((Paragraph)object).getStaff();

                //if it is a bullet format holding a style list, use the list
                if (document instanceof ParagraphBulletFormat) {
                    TextRunHolder pFormat = ((ParagraphBulletFormat)document).getListFormat();
                    if (pFormat instanceof StyleIndexList) {
                        //then extract the text list style for this active level
                        out = ((StyleIndexList)pFormat).getTextStyleAt(this.owner.getListLevel());
                    }
                    else
                        out = null;
                }
                else
                    out = null;
            }
            else
                out = null;
        }

        //now check the direct style.
        if (out == null && !this.triedFirst) {
            // Later sources run only while out is still null; the flags are set even when a source
            // yields nothing.
            this.triedFirst = true;

            //direct style
            Style list_object = this.owner.getRightOperand();
            out = (list_object == null) ? null : list_object.getParagraphProps();
        }

        //now check named style
        if (out == null && !this.triedSecond) {
            this.triedSecond = true;

            //named style
            Style clindex = this.owner.getLeftOperand();
            out = (clindex == null) ? null : clindex.getParagraphProps();
        }

        //check for the parent paragraph
        if (out == null && !this.triedThird) {
            this.triedThird = true;

            // The parent paragraph is the fourth source, tried after direct and named styles.
            out = this.owner.getParentParagraph();
        }

        //check for the document attributes
        if (out == null && !this.triedFallback) {
            // Once every flag is set, resolve returns null on every later call.
            this.triedFallback = true;

            //only if we are allowed
            if (this.allowParent) {
                RefCounted object = this.owner.getParentParagraph();
                TextDocument document = (object instanceof ScoreItem) ? ((ScoreItem)object).getStaff() : null;
                out = (document == null) ? null : document.getAttributes();
            }
        }

        //return resolved style
        return out;
    }

    @Override
    public void onDealloc()
    {
    }
}

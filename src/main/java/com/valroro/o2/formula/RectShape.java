/*
 * Holds a RoundRect together with six LineFormat2 handles and links them to an owning
 * ElementGroup. createRect builds the RoundRect named "rect", and each getHandle* lazily builds
 * its LineFormat2 from whatever `rect` holds at that moment. refresh and getShape simply forward
 * to the owner, and onDealloc releases the rect and whichever handles were created.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

public class RectShape extends RefCounted {
    /**
     * Parent group supplied by the constructor; refresh and getShape dereference it without a null
     * check.
     */
    public ElementGroup owner = null;

    public int indexB = 0;

    public boolean flagC = false;

    public int indexD = 0;

    public boolean flagE = false;

    /**
     * Set only by createRect; getRect returns null until that has been called.
     */
    public RoundRect rect = null;

    public XmlElement element = null;

    public LineFormat2 handleB = null;

    public LineFormat2 handleD = null;

    public LineFormat2 handleE = null;

    public LineFormat2 handleF = null;

    public LineFormat2 handleG = null;

    public LineFormat2 handleH = null;

    public RectShape(ElementGroup parent) {
        this.owner = parent;

        indexB = 0;
        flagC = false;
        indexD = 0;
        flagE = false;

        rect = null;
        element = null;
        handleB = null;
        handleD = null;
        handleE = null;
        handleF = null;
        handleG = null;
        handleH = null;
    }

    public RoundRect getRect() {
        return rect;
    }

    /**
     * The handle is bound to the current `rect` when it is first created and is not rebuilt later.
     * Call createRect first, or the handle will be built with a null rect.
     */
    public LineFormat2 getHandleB() {
        if (handleB == null) {
            handleB = new LineFormat2(rect);
        }

        return handleB;
    }

    public LineFormat2 getHandleD() {
        if (handleD == null) {
            handleD = new LineFormat2(rect);
        }

        return handleD;
    }

    public LineFormat2 getHandleE() {
        if (handleE == null) {
            handleE = new LineFormat2(rect);
        }

        return handleE;
    }

    public LineFormat2 getHandleF() {
        if (handleF == null) {
            handleF = new LineFormat2(rect);
        }

        return handleF;
    }

    public LineFormat2 getHandleG() {
        if (handleG == null) {
            handleG = new LineFormat2(rect);
        }

        return handleG;
    }

    public LineFormat2 getHandleH() {
        if (handleH == null) {
            handleH = new LineFormat2(rect);
        }

        return handleH;
    }

    /**
     * Replaces `rect` on every call. Handles created earlier keep the rect they were built with.
     */
    public RoundRect createRect() {
        rect = new RoundRect(this, new TextString("rect"));

        return rect;
    }

    public void refresh() {
        owner.redraw();
    }

    /**
     * Returns the owner's own owner, which is the shape one level above the group.
     */
    public RefCounted getShape() {
        return owner.getOwner();
    }

    @Override
    public void onDealloc() {
        if (rect != null) {
            rect.release();
            rect = null;
        }

        if (handleB != null) {
            handleB.release();
            handleB = null;
        }

        if (handleD != null) {
            handleD.release();
            handleD = null;
        }

        if (handleE != null) {
            handleE.release();
            handleE = null;
        }

        if (handleF != null) {
            handleF.release();
            handleF = null;
        }

        if (handleG != null) {
            handleG.release();
            handleG = null;
        }

        if (handleH != null) {
            handleH.release();
            handleH = null;
        }
    }
}

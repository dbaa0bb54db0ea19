/*
 * Wraps a margins element and exposes its first w:top, w:left, w:bottom and w:right children as
 * TableWidth objects. The children are looked up on the first call to parse or to any getter, and
 * the wrappers are cached; they are released when the object is deallocated. A side whose child is
 * absent stays null.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.xml.XmlElement;

public class CellMargins extends RefCounted {
    protected XmlElement element = null;
    protected boolean loaded = false;

    protected TableWidth top = null;
    protected TableWidth left = null;
    protected TableWidth bottom = null;
    protected TableWidth right = null;

    public CellMargins(XmlElement element) {
        this.element = element;
        this.loaded = false;
        this.top = null;
        this.left = null;
        this.bottom = null;
        this.right = null;
    }

    /**
     * Runs at most once, because loaded is set before the lookups, so later calls return at once
     * even if the element has changed since. Each wrapper only receives its element here, and
     * TableWidth reads the values itself.
     */
    public void parse() {
        if (this.loaded) {
            return;
        }

        this.loaded = true;

        XmlElement topElement = element.findChild("w:top", 0);
        if (topElement != null) {
            this.top = new TableWidth();
            this.top.element = topElement;

        }

        XmlElement leftElement = element.findChild("w:left", 0);
        if (leftElement != null) {
            this.left = new TableWidth();
            this.left.element = leftElement;
        }

        XmlElement bottomElement = element.findChild("w:bottom", 0);
        if (bottomElement != null) {
            this.bottom = new TableWidth();
            this.bottom.element = bottomElement;

        }

        XmlElement rightElement = element.findChild("w:right", 0);
        if (rightElement != null) {
            this.right = new TableWidth();
            this.right.element = rightElement;
        }
    }

    /**
     * Each getter parses on demand, so it returns null only when that side's child is missing.
     */
    public TableWidth getTop() {
        parse();
        return this.top;
    }

    public TableWidth getLeft() {
        parse();
        return this.left;
    }

    public TableWidth getBottom() {
        parse();
        return this.bottom;
    }

    public TableWidth getRight() {
        parse();
        return this.right;
    }

    @Override
    public void onDealloc() {
        if (this.top != null) {
            this.top.release();
            this.top = null;
        }

        if (this.left != null) {
            this.left.release();
            this.left = null;
        }

        if (this.bottom != null) {
            this.bottom.release();
            this.bottom = null;
        }

        if (this.right != null) {
            this.right.release();
            this.right = null;
        }
    }
}

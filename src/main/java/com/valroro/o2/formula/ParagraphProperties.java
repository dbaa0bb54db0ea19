/*
 * Holds a paragraph's indentation values (hanging, first line, left, right) and style name as
 * retained texts, and keeps a w:ind child and a pStyle child of the parent properties element in
 * step with them. Each setter retains the new value, releases the old one, calls onReset, then
 * creates or updates the XML child. Setting null removes the attribute. getText supplies the
 * namespace prefix from the owner's content type, falling back to "w". onDealloc releases every
 * held text.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.XmlElement;

public class ParagraphProperties extends BidiProperty {

    // data members
    public DocNode owner;
    public XmlElement indNode;
    public TextString hanging;
    public TextString firstLine;
    public TextString left;
    public TextString right;
    public XmlElement styleNode;
    public TextString styleName;
    public DocxStyle numbering;
    /**
     * Prefix used by getText when there is no owner.
     */
    private static final TextString DEFAULT_PREFIX = new TextString("w");

    // constructors/destructor
    public ParagraphProperties(DocNode owner) {
        // After both rounds of assignments only owner carries a value; every other field starts
        // null.
        this.owner = null;
        this.indNode = null;
        this.hanging = null;
        this.firstLine = null;
        this.left = null;
        this.right = null;
        this.styleNode = null;
        this.styleName = null;
        this.numbering = null;
        this.owner = owner;
        this.indNode = null;
        this.hanging = null;
        this.firstLine = null;
        this.left = null;
        this.right = null;
        this.styleNode = null;
        this.styleName = null;
        this.numbering = null;
    }

    @Override
    public void onDealloc() {
        if (this.hanging != null) {
            this.hanging.release();
            this.hanging = null;
        }
        if (this.firstLine != null) {
            this.firstLine.release();
            this.firstLine = null;
        }
        if (this.left != null) {
            this.left.release();
            this.left = null;
        }
        if (this.right != null) {
            this.right.release();
            this.right = null;
        }
        if (this.styleName != null) {
            this.styleName.release();
            this.styleName = null;
        }
    }

    // other member functions
    @Override
    public TextString getText() {
        // The prefix is used by setLeft, setRight and setStyle, while setHanging and setFirstLine
        // use fixed "w:" names.
        return this.owner != null ? this.owner.getContentType() : DEFAULT_PREFIX;
    }

    /**
     * Returns 0 and sets isValid to false when left is unset; isValid may be null. The short cast
     * wraps large values, so "40000" gives -25536.
     */
    public short getLeftTwips(final BooleanHolder isValid) {
        if (isValid != null) {
            isValid.setValue(false);
        }
        short ret = (short) 0;
        TextString val = this.getLeft();
        if (val != null) {
            ret = (short) val.intValue();
            if (isValid != null) {
                isValid.setValue(true);
            }
        }
        return ret;
    }

    /**
     * The new value is retained before the old one is released. Setting null removes the
     * attribute, and w:ind is removed too once it has no attributes left.
     */
    public void setHanging(TextString hanging) {
        final TextString oldHanging = this.hanging;
        this.hanging = (hanging == null ? null : (TextString) hanging.retain());
        if (oldHanging != null) {
            oldHanging.release();
        }

        if (hanging != null) {
            this.onReset();
            if (this.indNode == null) {
                // A missing w:ind is created as the first child of the properties element.
                this.indNode = this.parent.addChildAt("w:ind", false, 0);
            }
            this.indNode.setAttribute("w:hanging", hanging);
        } else {
            if (this.indNode != null) {
                this.indNode.removeAttribute("w:hanging");
                // Once its last attribute is gone, w:ind is removed from the XML and the cached
                // reference is cleared.
                if (this.indNode.getAttributeCount() == 0) {
                    this.parent.removeChild(this.indNode);
                    this.indNode = null;
                }
            }
        }
    }

    /**
     * Replaces the cached element without touching the XML; later indentation setters write into
     * this element.
     */
    public void setIndNode(XmlElement indNode) {
        this.indNode = indNode;
    }

    public void setOwner(DocNode owner) {
        this.owner = owner;
    }

    public DocNode getOwner() {
        return this.owner;
    }

    /**
     * Same rules as getLeftTwips, applied to the right indent.
     */
    public short getRightTwips(BooleanHolder isValid) {
        if (isValid != null) {
            isValid.setValue(false);
        }
        short ret = (short) 0;
        TextString val = this.getRight();
        if (val != null) {
            ret = (short) val.intValue();
            if (isValid != null) {
                isValid.setValue(true);
            }
        }
        return ret;
    }

    public void setFirstLine(TextString firstLine) {
        final TextString oldFirstLine = this.firstLine;
        this.firstLine = (firstLine == null ? null : (TextString) firstLine.retain());
        if (oldFirstLine != null) {
            oldFirstLine.release();
        }

        if (firstLine != null) {
            this.onReset();
            if (this.indNode == null) {
                this.indNode = this.parent.addChildAt("w:ind", false, 0);
            }
            this.indNode.setAttribute("w:firstLine", firstLine);
        } else {
            if (this.indNode != null) {
                this.indNode.removeAttribute("w:firstLine");
                if (this.indNode.getAttributeCount() == 0) {
                    this.parent.removeChild(this.indNode);
                    this.indNode = null;
                }
            }
        }
    }

    public void setStyleNode(XmlElement styleNode) {
        this.styleNode = styleNode;
    }

    public void setLeft(TextString left) {
        final TextString oldLeft = this.left;
        this.left = (left == null ? null : (TextString) left.retain());
        if (oldLeft != null) {
            oldLeft.release();
        }

        // The prefix is computed once and used for looking up or creating w:ind and for setting or
        // removing the attribute.
        final TextString myText = this.getText();

        if (left != null) {
            this.onReset();
            if (this.indNode == null) {
                this.indNode = this.parent.getOrAddChildAt(myText, "ind", false, 0);
            }
            this.indNode.setAttribute(myText, "left", left);
        } else {
            if (this.indNode != null) {

                this.indNode.removeAttribute(myText, "left");
                if (this.indNode.getAttributeCount() == 0) {
                    this.parent.removeChild(this.indNode);
                    this.indNode = null;
                }
            }
        }
    }

    public TextString getHanging() {
        return this.hanging;
    }

    public void setRight(TextString right) {
        final TextString oldRight = this.right;
        this.right = (right == null ? null : (TextString) right.retain());
        if (oldRight != null) {
            oldRight.release();
        }

        final TextString myText = this.getText();

        if (right != null) {
            this.onReset();
            if (this.indNode == null) {
                this.indNode = this.parent.getOrAddChildAt(myText, "ind", false, 0);
            }
            this.indNode.setAttribute(myText, "right", right);
        } else {
            if (this.indNode != null) {
                this.indNode.removeAttribute(myText, "right");
                if (this.indNode.getAttributeCount() == 0) {
                    this.parent.removeChild(this.indNode);
                    this.indNode = null;
                }
            }
        }
    }

    public TextString getFirstLine() {
        return this.firstLine;
    }

    /**
     * Updates the stored name first, then calls onReset even when val is null. A non-null value
     * writes val on a pStyle child, which is created if needed; null removes that child by name
     * and forgets the cached node.
     */
    public void setStyle(TextString val) {
        this.setStyleName(val);

        final TextString txt = this.getText();

        this.onReset();

        if (val != null) {
            if (this.styleNode == null) {
                this.styleNode = this.parent.getOrAddChildNs(txt, "pStyle", false);
            }
            this.styleNode.setAttribute(txt, "val", val);
        } else {
            if (this.styleNode != null) {
                this.parent.removeChildNamespaced(txt, "pStyle");
                this.styleNode = null;
            }
        }
    }

    public TextString getLeft() {
        return this.left;
    }

    /**
     * The identity check keeps the same object from being released before it would be retained
     * again.
     */
    public void setStyleName(TextString styleName) {
        if (styleName != this.styleName) {
            if (this.styleName != null) {
                this.styleName.release();
                this.styleName = null;
            }
            this.styleName = (TextString) (styleName != null ? styleName.retain() : null);
        }
    }

    public TextString getRight() {
        return this.right;
    }

    public TextString getStyleName() {
        return this.styleName;
    }

}

/*
 * Holds one style from a document's styles part and reads its XML element, kept in format, lazily.
 * parse, guarded by evaluated, maps the w:type attribute to a StyleType and walks the element's
 * children once. It keeps the val text of name, basedOn, next, link and uiPriority together with
 * the child each came from, and wraps pPr, rPr and tblPr children in property objects whose parent
 * is that child. Every getter calls parse first, so fields can be read in any order and before any
 * other call. The property getters also call initialize(false) on the property object when one
 * exists. onDealloc releases the held texts and property objects.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;
import com.valroro.collect.ObjectVector;

class DocxStyle extends LazyFieldState {
    /**
     * Paragraph is the default; parse keeps the current value when w:type is missing or is none of
     * the four names it checks.
     */
    public StyleEnums.StyleType type = StyleEnums.StyleType._docx_style_paragraph;
    /**
     * Each element field keeps the child that the matching text field was read from; onDealloc
     * releases only the text fields.
     */
    public XmlElement nameElement = null;
    public TextString name = null;
    public XmlElement basedOnElement = null;
    public TextString basedOn = null;
    public XmlElement nextElement = null;
    public TextString next = null;
    public XmlElement linkElement = null;
    public TextString link = null;
    public XmlElement priorityElement = null;
    public TextString uiPriority = null;
    /**
     * These are created by parse with only parent set, and the refresh methods call
     * initialize(false) on them later.
     */
    public ParagraphProperties2 paragraphProperties = null;
    public RunProperties runProperties = null;
    public TableProperties tableProperties = null;

    /**
     * evaluated starts false, so the first getter or refresh call runs parse.
     */
    public DocxStyle(StyleRegistry registry) {
        super(registry);
        this.evaluated = false;
        this.type = StyleEnums.StyleType._docx_style_paragraph;
        this.name = (TextString) null;
        this.nameElement = (XmlElement) null;
        this.basedOn = (TextString) null;
        this.basedOnElement = (XmlElement) null;
        this.next = (TextString) null;
        this.nextElement = (XmlElement) null;
        this.link = (TextString) null;
        this.linkElement = (XmlElement) null;
        this.uiPriority = (TextString) null;
        this.priorityElement = (XmlElement) null;
        this.paragraphProperties = (ParagraphProperties2) null;
        this.runProperties = (RunProperties) null;
        this.tableProperties = (TableProperties) null;
    }

    // Reads the style's type attribute and child elements once
    public void parse() {
        // evaluated is set only at the end, so the element is read at most once per object, and
        // later calls return at once.
        if(!evaluated) {
            // Both the type attribute and every child name are matched under the w prefix.
            TextString prefix = new TextString("w");
            TextString type = this.format.getAttributeValue(prefix, "type");
            // For example, w:type="numbering" sets _docx_style_list, while a value such as "foo"
            // leaves type as it was.
            if(BinaryIo.matchesText(type, "paragraph")) {
                this.type = StyleEnums.StyleType._docx_style_paragraph;
            } else {
                StyleEnums.StyleType styleType;
                if(BinaryIo.matchesText(type, "character")) {
                    styleType = StyleEnums.StyleType._docx_style_character;
                    this.type = styleType;
                } else if(BinaryIo.matchesText(type, "table")) {
                    styleType = StyleEnums.StyleType._docx_style_table;
                    this.type = styleType;
                } else if(BinaryIo.matchesText(type, "numbering")) {
                    styleType = StyleEnums.StyleType._docx_style_list;
                    this.type = styleType;
                }
            }

            // The attribute text is released once compared, because only the enum value is kept.
            if(type != null) {
                type.release();
            }

            ObjectVector children = this.format.getChildren();
            // One RecordRef serves every val read; detachText takes each value into its field, and
            // onDealloc later releases those fields.
            RecordRef attribute = new RecordRef();
            int count = BinaryIo.countOf((ObjectList)children);

            for(int i = 0; i < count; ++i) {
                XmlElement child = (XmlElement)BinaryIo.elementAt(children, i);
                // A later child with the same name replaces the field's text and element.
                if(((QualifiedName)child).matchesQualified(prefix, "name")) {
                    child.getAttribute(prefix, "val", attribute);
                    this.name = attribute.detachText();
                    this.nameElement = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "basedOn")) {
                    child.getAttribute(prefix, "val", attribute);
                    this.basedOn = attribute.detachText();
                    this.basedOnElement = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "next")) {
                    child.getAttribute(prefix, "val", attribute);
                    this.next = attribute.detachText();
                    this.nextElement = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "link")) {
                    child.getAttribute(prefix, "val", attribute);
                    this.link = attribute.detachText();
                    this.linkElement = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "uiPriority")) {
                    child.getAttribute(prefix, "val", attribute);
                    this.uiPriority = attribute.detachText();
                    this.priorityElement = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "pPr")) {
                    // Only the pPr element is recorded now; refreshParagraphProperties calls
                    // initialize(false) on it when asked.
                    this.paragraphProperties = new ParagraphProperties2(null);
                    this.paragraphProperties.parent = child;
                } else if(((QualifiedName)child).matchesQualified(prefix, "rPr")) {
                    this.runProperties = new RunProperties(null);
                    this.runProperties.parent = child;
                } else if(!((QualifiedName)child).matchesQualified(prefix, "qFormat") && !((QualifiedName)child).matchesQualified(prefix, "rsid") && !((QualifiedName)child).matchesQualified(prefix, "unhideWhenUsed") && !((QualifiedName)child).matchesQualified(prefix, "aliases") && !((QualifiedName)child).matchesQualified(prefix, "locked") && !((QualifiedName)child).matchesQualified(prefix, "autoRedefine") && !((QualifiedName)child).matchesQualified(prefix, "hidden") && !((QualifiedName)child).matchesQualified(prefix, "semiHidden")) {
                    if(((QualifiedName)child).matchesQualified(prefix, "tblPr")) {
                        this.tableProperties = new TableProperties(null);
                        this.tableProperties.parent = child;
                    } else if(!((QualifiedName)child).matchesQualified(prefix, "tblStylePr") && !((QualifiedName)child).matchesQualified(prefix, "trPr")) {
                        ((QualifiedName)child).matchesQualified(prefix, "tcPr");
                    }
                }
            }

            this.evaluated = true;
            // The shared RecordRef is released once after the loop, not after each child.
            attribute.release();
        }

    }

    /**
     * Like the other getters, this parses on demand and then returns the stored field, which stays
     * null when the element had no such value.
     */
    public StyleEnums.StyleType getType() {
        this.parse();
        return this.type;
    }

    public TextString getName() {
        this.parse();
        return this.name;
    }

    public TextString getBasedOn() {
        this.parse();
        return this.basedOn;
    }

    public TextString getNext() {
        this.parse();
        return this.next;
    }

    /**
     * Returns null when the style had no pPr child; otherwise the object has had initialize(false)
     * called before it is returned.
     */
    public ParagraphProperties2 getParagraphProperties() {
        this.refreshParagraphProperties();
        return this.paragraphProperties;
    }

    public RunProperties getRunProperties() {
        this.refreshRunProperties();
        return this.runProperties;
    }

    public TableProperties getTableProperties() {
        this.refreshTableProperties();
        return this.tableProperties;
    }

    /**
     * parse must run first because it is what creates the property object this refreshes.
     */
    public void refreshParagraphProperties() {
        this.parse();
        if(this.paragraphProperties != null) {
            this.paragraphProperties.initialize(false);
        }

    }

    public void refreshRunProperties() {
        this.parse();
        if(this.runProperties != null) {
            this.runProperties.initialize(false);
        }

    }

    /**
     * Each field is nulled after release, so a second call releases nothing more.
     */
    @Override
    public void onDealloc() {
        if(this.name != null) {
            this.name.release();
            this.name = null;
        }

        if(this.basedOn != null) {
            this.basedOn.release();
            this.basedOn = null;
        }

        if(this.next != null) {
            this.next.release();
            this.next = null;
        }

        if(this.link != null) {
            this.link.release();
            this.link = null;
        }

        if(this.uiPriority != null) {
            this.uiPriority.release();
            this.uiPriority = null;
        }

        if(this.paragraphProperties != null) {
            this.paragraphProperties.release();
            this.paragraphProperties = null;
        }

        if(this.runProperties != null) {
            this.runProperties.release();
            this.runProperties = null;
        }

        if(this.tableProperties != null) {
            this.tableProperties.release();
            this.tableProperties = null;
        }

    }

    /**
     * Does for the tblPr wrapper what refreshParagraphProperties does for pPr, and does nothing
     * when the style has no tblPr.
     */
    public void refreshTableProperties() {
        this.parse();
        if(this.tableProperties != null) {
            this.tableProperties.initialize(false);
        }

    }

    /** The style's description, when one is given (the style part's children give none: w:aliases is passed over). */
    public TextString description = null;
}

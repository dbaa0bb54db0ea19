/*
 * Keeps the styles of a document's styles part as DocxStyle objects and tracks the default style
 * of each type. addStyle wraps a w:style element, copying its type, default and styleId attributes
 * into the style's text, value and result fields. registerStyle then appends the style to styles
 * and, when value counts as true, records it as the default paragraph, character, table or
 * numbering style. addParagraphStyle and addCharacterStyle first write a new w:style element and
 * then pass it through addStyle, so new styles take the same path as parsed ones.
 */
package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class StyleRegistry extends StyleSheetBuilder {
    /**
     * onDealloc releases this field; the four default-style fields are not released there.
     */
    public StyleDefaults root = null;
    public DocxStyle defaultParagraphStyle = null;
    public DocxStyle characterStyle = null;
    public DocxStyle tableStyle = null;
    public DocxStyle numberingStyle = null;

    public StyleRegistry(DocumentEditor editor) {
        super(editor);
        this.root = null;
        this.defaultParagraphStyle = null;
        this.characterStyle = null;
        this.tableStyle = null;
        this.numberingStyle = null;
    }

    @Override
    public LazyFieldState newStyle() {
        // Each style created here points back to this registry.
        return new DocxStyle(this);
    }

    public void addStyle(XmlElement style) {
        // Attributes are read under the element's own prefix, which is released at the end.
        TextString prefix = style.getPrefix();
        DocxStyle docxStyle = (DocxStyle)this.newStyle();
        // One RecordRef serves all three reads; detachText takes out each value before the next
        // read.
        RecordRef attribute = new RecordRef();
        style.getAttribute(prefix, "type", attribute);
        docxStyle.text = attribute.detachText();
        style.getAttribute(prefix, "default", attribute);
        docxStyle.value = attribute.detachText();
        style.getAttribute(prefix, "styleId", attribute);
        docxStyle.result = attribute.detachText();
        docxStyle.format = style;
        this.registerStyle(docxStyle);
        attribute.release();
        if(prefix != null) {
            prefix.release();
        }

    }

    public void registerStyle(DocxStyle style) {
        // Every style is appended. A later default of the same type replaces the earlier one in
        // its field.
        BinaryIo.insertItem(this.styles, style, false);
        // For example, a w:style of type "table" whose default value isTrueValue accepts becomes
        // tableStyle; types other than the four leave every field unchanged.
        if(DrawingUtils.isTrueValue(style.value)) {
            if(BinaryIo.matchesText(style.text, "paragraph")) {
                this.defaultParagraphStyle = style;
            } else if(BinaryIo.matchesText(style.text, "character")) {
                this.characterStyle = style;
            } else if(BinaryIo.matchesText(style.text, "table")) {
                this.tableStyle = style;
            } else if(BinaryIo.matchesText(style.text, "numbering")) {
                this.numberingStyle = style;
            }
        }

    }

    @Override
    public void onDealloc() {
        if(this.root != null) {
            this.root.release();
            this.root = null;
        }

    }

    /**
     * Adds a paragraph style (w:style) to the styles part and registers it; the style is returned
     * held for the caller. basedOn and link may be null; a hidden style stays out of the style
     * gallery until it is used.
     */
    public DocxStyle addParagraphStyle(TextString styleId, TextString name, TextString basedOn, TextString link,
            boolean hidden) {
        // The new style gets type "paragraph" and otherwise follows addNewStyle.
        return addNewStyle("paragraph", styleId, name, basedOn, link, hidden);
    }

    /** Adds a character style, as addParagraphStyle does a paragraph style. */
    public DocxStyle addCharacterStyle(TextString styleId, TextString name, TextString basedOn, TextString link,
            boolean hidden) {
        return addNewStyle("character", styleId, name, basedOn, link, hidden);
    }

    /**
     * Appends the w:style under the styles part's encodingDecl with type, styleId and a w:name
     * child, then basedOn and link when given, then semiHidden and unhideWhenUsed when hidden is
     * true.
     */
    private DocxStyle addNewStyle(String type, TextString styleId, TextString name, TextString basedOn,
            TextString link, boolean hidden) {
        XmlElement style = this.stylesPart.encodingDecl.addChild("w:style", false);
        style.setAttribute("w:type", new TextString(type));
        style.setAttribute("w:styleId", styleId);
        style.addChildWithAttribute("w:name", "w:val", name);
        if (basedOn != null) {
            style.addChildWithAttribute("w:basedOn", "w:val", basedOn);
        }
        if (link != null) {
            style.addChildWithAttribute("w:link", "w:val", link);
        }
        if (hidden) {
            style.addChild("w:semiHidden", false);
            style.addChild("w:unhideWhenUsed", false);
        }
        this.addStyle(style);
        // addStyle appended the new style last, so the last item of styles is the new style;
        // retain gives the caller its own hold on it.
        DocxStyle added = (DocxStyle)BinaryIo.itemAt(this.styles, BinaryIo.countOf(this.styles) - 1);
        added.retain();
        return added;
    }
}

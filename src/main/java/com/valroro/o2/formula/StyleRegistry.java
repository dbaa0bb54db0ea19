package com.valroro.o2.formula;

import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds every style of a document and remembers the default style for each kind.
 */
class StyleRegistry extends StyleSheetBuilder {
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
        return new DocxStyle(this);
    }

    public void addStyle(XmlElement style) {
        TextString prefix = style.getPrefix();
        DocxStyle docxStyle = (DocxStyle)this.newStyle();
        RecordRef attribute = new RecordRef();
        style.getAttribute(prefix, "type", attribute);
        // The style's type, default and styleId attributes go into the inherited text, value and
        // result fields. registerStyle depends on this mapping.
        docxStyle.text = attribute.detachText();
        style.getAttribute(prefix, "default", attribute);
        docxStyle.value = attribute.detachText();
        style.getAttribute(prefix, "styleId", attribute);
        docxStyle.result = attribute.detachText();
        // format must be set before parse() can run on this style.
        docxStyle.format = style;
        this.registerStyle(docxStyle);
        attribute.release();
        // The prefix from getPrefix is released here, so it must not be used after this call.
        if(prefix != null) {
            prefix.release();
        }

    }

    public void registerStyle(DocxStyle style) {
        BinaryIo.insertItem(this.styles, style, false);
        // When several styles are marked default for the same type, the last one registered wins.
        // Other type strings are listed but not kept as defaults.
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
}

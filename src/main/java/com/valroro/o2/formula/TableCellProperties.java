/*
 * Holds a cell's w:tcPr element (parent) and turns it into a CellFormat. onInitialize finds the
 * w:cnfStyle, w:tcW, w:vAlign, w:shd, w:vMerge and w:tcMar children and keeps either wrappers or
 * the elements themselves. buildProperties reads those fields, plus the tcBorders child, and
 * assembles the format. setShading and clearShading edit the w:shd child in place and keep the
 * shading field in step, so a later buildProperties sees the change.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.XmlElement;

class TableCellProperties extends BidiProperty {
    public TableCell cell = null;
    /**
     * The w:shd element inside the tcPr tree. Like vMerge, it belongs to that tree and is not
     * released by onDealloc.
     */
    public XmlElement shading = null;
    public XmlElement vMerge = null;
    /**
     * Wrapper for w:tcW; TableCell.resetWidth releases and clears it directly.
     */
    protected TableWidth width = null;
    protected TextString vAlign = null;
    protected ConditionalFormatting conditionalFormatting = null;
    protected CellMargins margins = null;

    public TableCellProperties(TableCell cell) {
        this.cell = cell;
        this.width = null;
        this.shading = null;
        this.vMerge = null;
        this.vAlign = null;
        this.conditionalFormatting = null;
        this.margins = null;
    }

    public void setShading(int foreground, int background, boolean foregroundAuto, boolean backgroundAuto, FormatEnums.PatternType pattern) {
        // Reuses the first w:shd child or creates one, then writes the pattern code and both
        // colors. parent must already be set, or this call throws a NullPointerException.
        this.shading = this.parent.getOrAddChildAt("w:shd", false, 0);
        this.shading.setAttribute("w:val", ShapeFactory.patternCode(pattern));
        TextString foregroundText;
        // An automatic color is written as the text auto; otherwise colorToName turns the int
        // color into its name text. The local text is released once the attribute has been set.
        if (foregroundAuto) {
            foregroundText = BinaryIo.stringOrDefault("auto", false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
        } else {
            foregroundText = DrawingUtils.colorToName(foreground, TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
        }

        this.shading.setAttribute("w:color", foregroundText);

        if (foregroundText != null) foregroundText.release();

        TextString backgroundText;
        if (backgroundAuto) {
            backgroundText = BinaryIo.stringOrDefault("auto", false, com.valroro.o2.xml.FormatConstants.TriState._invalid_bool);
        } else {
            backgroundText = DrawingUtils.colorToName(background, TextBulletConstants.ColorSourceType._ncs_none, true, false, false);
        }

        this.shading.setAttribute("w:fill", backgroundText);

        if (backgroundText != null) backgroundText.release();
    }

    /**
     * Removes only the element tracked in shading; nothing happens when shading is null.
     */
    public void clearShading() {
        if (this.shading != null) {
            this.parent.removeChild(this.shading);
            this.shading = null;
        }
    }

    /**
     * Returns the w:val text of the first w:cnfStyle child, or null when there is no such child.
     * Unlike conditionalFormatting, it reads the XML on every call.
     */
    public TextString getCnfStyleValue() {
        XmlElement cnfStyleElement = this.parent.findChild("w:cnfStyle", 0);
        TextString value = null;

        if (cnfStyleElement != null) {
            RecordRef valueRef = new RecordRef();
            cnfStyleElement.getAttribute("w:val", valueRef);
            value = (TextString) valueRef.takeRecord();
        }

        return value;
    }

    /**
     * Calls initialize(false) first, then fills only those parts of CellFormat whose sources were
     * found: the conditional flags as footer, the tcW width as header, the margins as spacing, the
     * shading and the borders. The vertical alignment is set on every call, even when vAlign is
     * null.
     */
    public CellFormat buildProperties() {
        initialize(false);

        CellFormat cellFormat = new CellFormat();

        if (this.conditionalFormatting != null) {
            cellFormat.setFooter(this.conditionalFormatting.toStyleOptions());
        }

        if (this.width != null) {
            cellFormat.setHeader(this.width.toPrWidth());
        }

        cellFormat.setVerticalAlignment(TextAlignments.parseVerticalAlignment(this.vAlign));

        // The margin sides are read through the CellMargins getters, which parse on first use.
        // Missing sides are left unset in the spacing.
        if (this.margins != null) {
            CellSpacing spacing = new CellSpacing();
            TableWidth top = this.margins.getTop();
            if (top != null) {
                spacing.setTopSpacing(top.toPrWidth());
            }

            TableWidth left = this.margins.getLeft();
            if (left != null) {
                spacing.setLeftSpacing(left.toPrWidth());
            }

            TableWidth bottom = this.margins.getBottom();
            if (bottom != null) {
                spacing.setBottomSpacing(bottom.toPrWidth());
            }

            TableWidth right = this.margins.getRight();
            if (right != null) {
                spacing.setRightSpacing(right.toPrWidth());
            }

            cellFormat.setSpacing(spacing);
        }

        if (this.shading != null) {
            // The holders start at -256, auto true and the clear pattern. readColorFillFormats
            // fills them from the w:shd element, and the values they hold after the call form the
            // BorderPair.
            IntHolder foregroundColor = new IntHolder(-256);
            IntHolder backgroundColor = new IntHolder(-256);
            BooleanHolder foregroundAuto = new BooleanHolder(true);
            BooleanHolder backgroundAuto = new BooleanHolder(true);
            FormatEnums.PatternHolder pattern = new FormatEnums.PatternHolder(FormatEnums.PatternType._dspt_clear);

            DrawingUtils.readColorFillFormats(this.shading, foregroundColor, backgroundColor, foregroundAuto, backgroundAuto, pattern);

            cellFormat.setShading(new BorderPair(foregroundColor.getValue(), backgroundColor.getValue(),
                    foregroundAuto.getValue(), backgroundAuto.getValue(), pattern.getValue()));
        }

        // Border children are looked up under the tcPr element's own prefix, not the literal w:
        // prefix used for the other children. The prefix text is released at the end whether or
        // not borders were found.
        TextString namespace = this.parent.getPrefix();
        XmlElement bordersElement = this.parent.findChildNamespaced(namespace, "tcBorders", 0);

        TableBorder tableBorder;
        if (bordersElement != null) {
            tableBorder = new TableBorder();
            XmlElement element = bordersElement.findChildNamespaced(namespace, "top", 0);

            Border border;
            BorderProperties borderProperties;
            // Each side follows one pattern: load the BorderProperties for the child, create the
            // Border against tableBorder, store it, then release the local border and properties.
            // Top, left, bottom and right are each stored twice, once in the first to fourth slots
            // and once as the named side.
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setFirst(border);
                tableBorder.setTopBorder(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "left", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setSecond(border);
                tableBorder.setLeftBorder(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "bottom", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setThird(border);
                tableBorder.setBottomBorder(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "right", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setFourth(border);
                tableBorder.setRightBorder(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            // The diagonals go to the top and bottom links, and insideH and insideV go to the left
            // and right links. None of these four fills a numbered slot.
            element = bordersElement.findChildNamespaced(namespace, "tl2br", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setTopLink(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "tr2bl", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setBottomLink(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "insideH", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setLeftLink(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            element = bordersElement.findChildNamespaced(namespace, "insideV", 0);
            if (element != null) {
                borderProperties = new BorderProperties(namespace, element);
                borderProperties.load();
                border = DocumentConverterUtil.createBorder(tableBorder, borderProperties);
                tableBorder.setRightLink(border);
                if (border != null) border.release();

                borderProperties.release();
            }

            // tableBorder is attached whenever tcBorders exists, even if none of its eight
            // children was found.
            cellFormat.setBorder(tableBorder);
        }

        if (namespace != null) namespace.release();

        return cellFormat;
    }

    @Override
    public void onInitialize() {
        // Each child is optional and only its first match is used. An absent child leaves its
        // field unchanged, except vMerge, which is set straight from the lookup result.
        XmlElement cnfStyleElement = this.parent.findChild("w:cnfStyle", 0);

        if (cnfStyleElement != null) {
            this.conditionalFormatting = new ConditionalFormatting(cnfStyleElement);
        }

        XmlElement widthElement = this.parent.findChild("w:tcW", 0);
        if (widthElement != null) {
            this.width = new TableWidth();
            this.width.element = widthElement;
        }

        XmlElement vAlignElement = this.parent.findChild("w:vAlign", 0);
        if (vAlignElement != null) {
            // The vAlign text is taken from the RecordRef and kept here until onDealloc releases
            // it.
            RecordRef valueRef = new RecordRef();
            vAlignElement.getAttribute("w:val", valueRef);
            this.vAlign = (TextString) valueRef.takeRecord();
        }

        XmlElement shadingElement = this.parent.findChild("w:shd", 0);
        if (shadingElement != null) {
            this.shading = shadingElement;
        }

        this.vMerge = this.parent.findChild("w:vMerge", 0);

        XmlElement marginsElement = this.parent.findChild("w:tcMar", 0);
        if (marginsElement != null) {
            this.margins = new CellMargins(marginsElement);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onDealloc() {
        if (this.width != null) {
            this.width.release();
            this.width = null;
        }

        if (this.vAlign != null) {
            this.vAlign.release();
            this.vAlign = null;
        }

        if (this.conditionalFormatting != null) {
            this.conditionalFormatting.release();
            this.conditionalFormatting = null;
        }

        if (this.margins != null) {
            this.margins.release();
            this.margins = null;
        }
    }
}

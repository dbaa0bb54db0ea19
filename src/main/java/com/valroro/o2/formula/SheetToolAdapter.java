/*
 * Routes property edits on a drawing shape to its model object and then to the backing store the
 * owning document uses. Setters cast the inherited child to the shape type they need, store the
 * value on that model, push it through a matching apply or update method (or inline code), and end
 * with refresh, which redraws the owner or the owner's parent. When the document has a layout, the
 * push goes to the shape's extraData through ShapeConverter or ShapeUtil. Otherwise, if the list
 * holder carries a list format, it finds the block holding the owner's row and writes at that
 * block's page and relative offset. The document, row and redraw target are all resolved from the
 * inherited owner.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.FormatConstants.VerticalAnchor;

/**
 * The inherited owner locates document, row and redraw target; the inherited child is the shape
 * whose properties change.
 */
class SheetToolAdapter extends OwnedChildLink {
    /**
     * The owner given here is what getSheet, getRowIndex and refresh inspect, and they recognise
     * only FloatingShape and ShapeObject.
     */
    public SheetToolAdapter(RefCounted owner) {
        super(owner);
    }

    /**
     * A floating shape reaches the document through its parent, while a shape object holds it
     * directly; any other owner yields null. Callers read layout from the result at once, so they
     * need one of the two recognised owner kinds.
     */
    public TextDocument getSheet() {
        if (owner instanceof FloatingShape) {
            var f = (FloatingShape)owner;
            var p = f.getParent();
            return p.getStaff();
        } else if (owner instanceof ShapeObject) {
            var s = (ShapeObject)owner;
            return s.getStaff();
        }
        return null;
    }

    /**
     * Rotation is stored on the child first, then written out by applyScale, and the redraw comes
     * last so it sees both.
     */
    public void setRotation(double rotation) {
        child.applyRotation(rotation);
        applyScale(rotation);
        refresh();
    }
    
    /**
     * The value is stored as the fill format's color before applyIndex writes it as the line
     * color. The stored copy matters because applyPaint, updateSize, updateTint and updateSelected
     * read the color back from the fill format when they rebuild the stroke.
     */
    public void setLayerIndex(int layerIndex) {
        var shape = (Shape)child;
        var lineFormat = shape.getFillFormat();
        lineFormat.storeColor(layerIndex);
        applyIndex(layerIndex);
        refresh();
    }

    /**
     * Sets the start arrowhead type. With a layout it goes to extraData as the start arrowhead;
     * otherwise the list format receives all six arrowhead values: start type, length and width,
     * then end type, length and width. The new type takes the first slot, and the other five are
     * read back from the line.
     */
    public void setAnchor(ArrowheadType anchor) {
        var line = (LineShape)child;
        line.setArrowTypeC(anchor);
        var sheet = getSheet();
        // A layout takes precedence; the list format is consulted only when the document has no
        // layout.
        if (sheet.layout != null) {
            var c = line.extraData;
            // Without extraData nothing is written to the layout, but the model value still stands
            // and refresh still runs.
            if (c != null) {
                ShapeConverter.setStartArrowHead(line.extraData, anchor);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            // The owner's row becomes a position inside the block that covers it: row 57 in a
            // block starting at 50 writes to that block's page at offset 7.
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            // The remaining arrowhead values are re-read from the line so that setArrowheads
            // always gets a complete set.
            var sw = line.getArrowLengthC();
            var sl = line.getArrowWidthC();            
            var ew = line.getArrowTypeS();
            var el = line.getArrowLengthS();
            var ww = line.getArrowWidthS();
            ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, anchor, sw, sl, ew, el, ww);
        }
        refresh();
    }
    
    /**
     * The line style is stored on the fill format, where applyIndex, updateSize and the other
     * stroke writers read it back, and is then sent by applyPaint.
     */
    public void setPaint(LineStyle lineStyle) {
        var shape = (Shape)child;
        var lineFormat = shape.getFillFormat();
        lineFormat.storeLineStyle(lineStyle);
        applyPaint(lineStyle);
        refresh();
    }

    /**
     * The vertical anchor is applied to the text body returned by getTextBody(true), and that body
     * is released once used; applyStroke then writes the anchor to the backing store.
     */
    public void setStroke(VerticalAnchor anchor) {
        var shape = (Shape)child;
        var textBody = shape.getTextBody(true);
        textBody.applyState(anchor);
        if (textBody != null) {
            textBody.release();
        }
        applyStroke(anchor);
        refresh();
    }

    /**
     * setLocked returns the previous lock state, which is restored only after refresh. The
     * paragraph format is therefore locked while it is attached, written and redrawn, and a format
     * that was already locked stays locked.
     */
    public void setEffect(ParagraphBulletFormat paragraphFormat) {
        var suspended = paragraphFormat.setLocked(true);
        var shape = (Shape)child;
        var textBody = shape.getTextBody(true);
        textBody.attachNode(paragraphFormat);
        if (textBody != null) {
            textBody.release();
        }
        applyEffect(paragraphFormat);
        refresh();
        paragraphFormat.setLocked(suspended);
    }

    /**
     * The gradient fill goes on the shape model first, then applyTextStyle passes it on at the
     * owner's block offset.
     */
    public void setTextStyle(GradientFill fill) {
        var shape = (Shape)child;
        shape.setGradientFill(fill);
        applyTextStyle(fill);
        refresh();
    }

    /**
     * The pattern fill goes on the shape model, then applyDecoration passes it on at the owner's
     * block offset.
     */
    public void setDecoration(BrushStyle brush) {
        var shape = (Shape)child;
        shape.setPatternFill(brush);
        applyDecoration(brush);
        refresh();
    }

    /**
     * The flag is applied as the child's horizontal flip and written out by applyLocked.
     */
    public void setLocked(boolean locked) {
        child.setFlipHorizontal(locked);
        applyLocked(locked);
        refresh();
    }

    /**
     * The FillType is stored as the shape's fill type before applyLineStyle writes it.
     */
    public void setLineStyle(FillType lineStyle) {
        var shape = (Shape)child;
        shape.setFillType(lineStyle);
        applyLineStyle(lineStyle);
        refresh();
    }

    /**
     * Stores the connector type on the line, then writes it through ShapeUtil with the layout's
     * drawing group, or through ShapeWriter at the block offset when a list format is used.
     */
    public void setLineEnd(ConnectorType connectorType) {
        var connector = (LineShape)child;
        connector.applyConnectorType(connectorType);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = connector.extraData;
            if (c != null) {
                ShapeUtil.setConnectorShape(connector.extraData, connectorType, sheet.layout.drawingGroup);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ShapeWriter.applyTextStyle(((ListFormatHolder) sheet.listHolder).listFormat, payload, start, connectorType);
        }
        refresh();
    }

    /**
     * A floating shape uses its parent's start row and a shape object its own; any other owner
     * falls back to row 0. Every list-format write passes this value to findBlockAt.
     */
    public int getRowIndex() {
        if (owner instanceof FloatingShape) {
            var shape = (FloatingShape)owner;
            return shape.getParent().getStart();
        } else if (owner instanceof ShapeObject) {
            var shape = (ShapeObject)owner;
            return shape.getStart();
        } else {
            return 0;
        }
    }

    /**
     * Only Shape children are written out; for other children the rotation lives only on the model
     * set by setRotation.
     */
    public void applyScale(double rotationDegrees) {
        var drawing = child instanceof Shape;
        if (drawing) {
            var sheet = getSheet();
            if (sheet.layout != null) {
                var shape = (Shape)child;
                var c = shape.extraData;
                if (c != null) {
                    ShapeConverter.setRotation(shape.extraData, rotationDegrees);
                }
            } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                ((ListFormatHolder) sheet.listHolder).listFormat.setRotation(payload, start, rotationDegrees);
            }
        }
    }

    /**
     * On the list path the whole stroke is rewritten: setStrokeStyle takes color, transparency,
     * line style and width, so the new color goes in with the other three read from the fill
     * format. The write is skipped while isActive is false; updateSelected sends the stored values
     * once the outline is shown.
     */
    public void applyIndex(int layerIndex) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setLineColor(shape.extraData, layerIndex);
            }   
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null && isActive()) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            var shape = (Shape)child;
            var lineFormat = shape.getFillFormat();
            var tint = lineFormat.getTransparency();
            var paint = lineFormat.getLineStyle();
            var scale = lineFormat.getWidth();
            ((ListFormatHolder) sheet.listHolder).listFormat.setStrokeStyle(payload, start, layerIndex, tint, paint, scale);
        }
    }

    /**
     * End-arrowhead counterpart of setAnchor: the type goes into the fourth of the six arrowhead
     * slots, and the rest are re-read from the line. Unlike the other apply and update methods, it
     * stores on the model and calls refresh itself.
     */
    public void applyAnchor(ArrowheadType anchor) {
        var line = (LineShape)child;
        line.setArrowTypeS(anchor);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeConverter.setEndArrowHead(line.extraData, anchor);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            var sw = line.getArrowTypeC();
            var sl = line.getArrowLengthC();            
            var ew = line.getArrowWidthC();
            var el = line.getArrowLengthS();
            var ww = line.getArrowWidthS();            
            ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, sw, sl, ew, anchor, el, ww);
        }
        refresh();
    }

    /**
     * Sends the line style in the third stroke slot, with color, transparency and width from the
     * fill format, and like applyIndex writes nothing to the list format while the outline is
     * hidden.
     */
    public void applyPaint(LineStyle lineStyle) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setLineStyle(shape.extraData, lineStyle);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null && isActive()) {    
            if (isActive()) {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                var shape = (Shape)child;
                var lineFormat = shape.getFillFormat();
                var layerIndex = lineFormat.getColor();
                var tint = lineFormat.getTransparency();            
                var scale = lineFormat.getWidth();
                ((ListFormatHolder) sheet.listHolder).listFormat.setStrokeStyle(payload, start, layerIndex, tint, lineStyle, scale);
            }
        }
    }

    /**
     * Writes the vertical text anchor to extraData, or to the list format at the block offset.
     */
    public void applyStroke(VerticalAnchor anchor) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setTextAnchor(shape.extraData, anchor);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            // If no block covers the owner's row, the anchor is not written, and the caller still
            // refreshes.
            if (block != null) {
                var payload = block.getPage();
                var start = index - block.getStart();
                ((ListFormatHolder) sheet.listHolder).listFormat.setTextAnchor(payload, start, anchor);
            }
        }
    }

    /**
     * With a layout, the layout itself applies the paragraph format to extraData; otherwise
     * ShapeWriter.fillTextBoxes writes it at the block offset.
     */
    public void applyEffect(ParagraphBulletFormat paragraphFormat) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                sheet.layout.applySection(shape.extraData, paragraphFormat);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ShapeWriter.fillTextBoxes(((ListFormatHolder) sheet.listHolder).listFormat, payload, start, paragraphFormat);
        }
    }

    /**
     * Writes the gradient fill into the list format at the owner's block offset.
     */
    public void applyTextStyle(GradientFill fill) {
        var sheet = getSheet();
        if (sheet.layout != null) {

        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.applyGradientFill(payload, start, fill);
        }
    }

    /**
     * Writes the pattern fill into the list format at the owner's block offset.
     */
    public void applyDecoration(BrushStyle brush) {
        var sheet = getSheet();
        if (sheet.layout != null) {

        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.applyPatternFill(payload, start, brush);
        }
    }

    /**
     * Horizontal flip; the layout path also needs the layout's drawing group.
     */
    public void applyLocked(boolean locked) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setFlipH(shape.extraData, locked, sheet.layout.drawingGroup);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setFlipHorizontal(payload, start, locked);
        }
    }

    /**
     * With a layout, the fill type is written through ShapeUtil together with the drawing group.
     */
    public void applyLineStyle(FillType fillType) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeUtil.setFillType(shape.extraData, fillType, sheet.layout.drawingGroup);
            }
        } else {
            var listFormat = ((ListFormatHolder) sheet.listHolder).listFormat;
        }
    }

    /**
     * The flag becomes the child's vertical flip and is written out by updateVisibility.
     */
    public void setVisible(boolean visible) {
        child.setFlipVertical(visible);
        updateVisibility(visible);
        refresh();
    }

    /**
     * The value is stored with storeTransparency and travels in the transparency slot of
     * setStrokeStyle through updateSize, so later stroke writes read it back from getTransparency.
     */
    public void setWidth(double layerWidth) {
        var shape = (Shape)child;
        var lineFormat = shape.getFillFormat();
        lineFormat.storeTransparency(layerWidth);
        updateSize(layerWidth);
        refresh();
    }

    /**
     * The value becomes the shape's fill color, written out by updateIndex.
     */
    public void setColumn(int column) {
        var shape = (Shape)child;
        shape.setFillColor(column);
        updateIndex(column);
        refresh();
    }

    /**
     * Redraws the shape object or, for a floating shape, its parent, passing true for both flags;
     * other owners are not redrawn.
     */
    public void refresh() {
        if (owner instanceof FloatingShape) {
            var shape = (FloatingShape)owner;
            shape.getParent().refreshView(true, true);
        } else if (owner instanceof ShapeObject) {
            var shape = (ShapeObject)owner;
            shape.refreshView(true, true);
        }
    }

    /**
     * Vertical flip; the layout path also needs the drawing group.
     */
    public void updateVisibility(boolean visible) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setFlipV(shape.extraData, visible, sheet.layout.drawingGroup);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setFlipVertical(payload, start, visible);
        }
    }

    /**
     * The new value takes the second stroke slot, where applyIndex puts getTransparency, and
     * getWidth fills the last slot. Like the other stroke writers, it skips the list write while
     * the outline is hidden.
     */
    public void updateSize(double layerWidth) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setLineWidth(shape.extraData, layerWidth);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null && isActive()) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            var shape = (Shape)child;
            var lineFormat = shape.getFillFormat();
            var layerIndex = lineFormat.getColor();
            var paint = lineFormat.getLineStyle();
            var tint = lineFormat.getWidth();
            ((ListFormatHolder) sheet.listHolder).listFormat.setStrokeStyle(payload, start, layerIndex, layerWidth, paint, tint);
        }
    }

    /**
     * Writes the fill color to extraData or to the list format at the block offset.
     */
    public void updateIndex(int layerIndex) {
        var shape = (Shape)child;
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setFillColor(shape.extraData, layerIndex);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setFillColor(payload, start, layerIndex);
        }
    }

    /**
     * True only for a Shape child whose fill format reports visible. It gates the list-format
     * stroke writes in applyIndex, applyPaint, updateSize and updateTint.
     */
    public boolean isActive() {
        return (child instanceof Shape) ? ((Shape)child).getFillFormat().isVisible() : false;
    }

    /**
     * The flag is stored with storeVisible before updateSelected runs, so isActive already
     * reflects the new state.
     */
    public void setSelected(boolean selected) {
        var shape = (Shape)child;
        var lineFormat = shape.getFillFormat();
        lineFormat.storeVisible(selected);
        updateSelected(selected);
        refresh();
    }

    /**
     * The value is stored with storeWidth, so updateTint's value lands in the last stroke slot,
     * the one getWidth supplies in the other stroke writers.
     */
    public void setOpacity(double opacity) {
        var shape = (Shape)child;
        var lineFormat = shape.getFillFormat();
        lineFormat.storeWidth(opacity);
        updateTint(opacity);
        refresh();
    }

    /**
     * Writes line visibility to extraData, or on the list path either rewrites or resets the
     * outline.
     */
    public void updateSelected(boolean selected) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setLineVisible(shape.extraData, selected);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            // Showing the outline sends all four stored stroke values, which carries over changes
            // the isActive gate held back. For example, a color set with setColor while the
            // outline was hidden reaches the list format here; hiding calls resetOutline instead.
            if (selected) {
                var shape = (Shape)child;
                var lineFormat = shape.getFillFormat();
                var layerIndex = lineFormat.getColor();
                var tint = lineFormat.getTransparency();
                var paint = lineFormat.getLineStyle();
                var scale = lineFormat.getWidth();
                ((ListFormatHolder) sheet.listHolder).listFormat.setStrokeStyle(payload, start, layerIndex, tint, paint, scale);
            } else {
                ((ListFormatHolder) sheet.listHolder).listFormat.resetOutline(payload, start);
            }
        }
    }

    public void updateTint(double tint) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setLineOpacity(shape.extraData, tint);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null && isActive()) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            var shape = (Shape)child;
            var lineFormat = shape.getFillFormat();
            var layerIndex = lineFormat.getColor();
            var layerWidth = lineFormat.getTransparency();
            var paint = lineFormat.getLineStyle();
            ((ListFormatHolder) sheet.listHolder).listFormat.setStrokeStyle(payload, start, layerIndex, layerWidth, paint, tint);
        }
    }

    /**
     * Toggles rounded corners and keeps the current roundness, and the list format gets both the
     * flag and the radius. After setRadius(0.2) on an unrounded rectangle, 0.2 exists only on the
     * model; setItalic(true) then passes it to setRoundRect.
     */
    public void setItalic(boolean italic) {
        var shape = (RoundRect)child;
        var radius = shape.getRoundness();
        shape.setRounding(italic, radius);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setRoundRectangle(shape.extraData, italic);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setRoundRect(payload, start, italic, radius);
        }
        refresh();
    }

    /**
     * The value is set as the opacity of the fill returned by ensureFill, then written as fill
     * opacity by applyMargin.
     */
    public void setMargin(double margin) {
        var shape = (Shape)child;
        var marginFormat = shape.ensureFill();
        marginFormat.setOpacity(margin);
        applyMargin(margin);
        refresh();
    }

    /**
     * Sets the shadowed flag on the RoundRect model and redraws, with no layout or list-format
     * write.
     */
    public void setUnderline(boolean underline) {
        var shape = (RoundRect)child;
        shape.setShadowed(underline);
        refresh();
    }

    /**
     * Writes the fill opacity to extraData or to the list format at the block offset.
     */
    public void applyMargin(double margin) {
        var sheet = getSheet();
        if (sheet.layout != null) {
            var shape = (Shape)child;
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setFillOpacity(shape.extraData, margin);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setOpacity(payload, start, margin);
        }
    }
    
    /**
     * Sets the start arrow length. The list format is updated only while a start arrowhead exists;
     * with ArrowheadType._as_none the value stays on the line alone.
     */
    public void setX(double x) {
        var line = (LineShape)child;
        line.setLengthC(x);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeConverter.setStartArrowLength(line.extraData, x);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var t = line.getArrowTypeC();
            if (t != ArrowheadType._as_none)
            {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                var sl = line.getArrowWidthC();            
                var ew = line.getArrowTypeS();
                var el = line.getArrowLengthS();
                var ww = line.getArrowWidthS();
                ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, t, x, sl, ew, el, ww);
            }
        }
        refresh();
    }

    /**
     * Start arrow width, mirroring setX: the value goes in the third arrowhead slot, and nothing
     * is written to the list format while the start type is _as_none.
     */
    public void setY(double y) {
        var line = (LineShape)child;
        line.setWidthC(y);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeConverter.setStartArrowWidth(line.extraData, y);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var t = line.getArrowTypeC();
            if (t != ArrowheadType._as_none)
            {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                var sl = line.getArrowLengthC();            
                var ew = line.getArrowTypeS();
                var el = line.getArrowLengthS();
                var ww = line.getArrowWidthS();
                ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, t, sl, y, ew, el, ww);
            }
        }
        refresh();
    }

    /**
     * End arrow length in the fifth slot; the list write depends on the end arrowhead type, not
     * the start one.
     */
    public void setRight(double right) {
        var line = (LineShape)child;
        line.setLengthS(right);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeConverter.setEndArrowLength(line.extraData, right);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var t = line.getArrowTypeS();
            if (t != ArrowheadType._as_none)
            {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                var sw = line.getArrowTypeC();            
                var sl = line.getArrowLengthC();
                var ew = line.getArrowWidthC();
                var ww = line.getArrowWidthS();            
                ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, sw, sl, ew, t, right, ww);
            }
        }
        refresh();
    }

    /**
     * End arrow width in the sixth slot, with the same end-type condition as setRight.
     */
    public void setBottom(double bottom) {
        var line = (LineShape)child;
        line.setWidthS(bottom);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeConverter.setEndArrowWidth(line.extraData, bottom);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var t = line.getArrowTypeS();
            if (t != ArrowheadType._as_none)
            {
                var index = getRowIndex();
                var block = sheet.findBlockAt(index);
                var payload = block.getPage();
                var start = index - block.getStart();
                var sw = line.getArrowTypeC();            
                var sl = line.getArrowLengthC();
                var ew = line.getArrowWidthC();
                var el = line.getArrowLengthS();
                ((ListFormatHolder) sheet.listHolder).listFormat.setArrowheads(payload, start, sw, sl, ew, t, el, bottom);
            }
        }
        refresh();
    }

    /**
     * Stores an adjustment value on a LineShape, then writes it through ShapeUtil with the drawing
     * group, or through the list format's setAdjustment at the block offset.
     */
    public void setPadding(double padding) {
        var line = (LineShape)child;
        line.storeAdjustment(padding);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = line.extraData;
            if (c != null) {
                ShapeUtil.setAdjustment(line.extraData, padding, sheet.layout.drawingGroup);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setAdjustment(payload, start, padding);
        }
        refresh();
    }

    /**
     * Same list-format adjustment write as setPadding, but for a Triangle child, and the layout
     * path goes through ShapeConverter.setAdjustValue.
     */
    public void setLetterSpacing(double letterSpacing) {
        var triangle = (Triangle)child;
        triangle.applyAdjustment(letterSpacing);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = triangle.extraData;
            if (c != null) {
                ShapeConverter.setAdjustValue(triangle.extraData, letterSpacing);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setAdjustment(payload, start, letterSpacing);
        }
        refresh();
    }

    @Override
    public void release() {
       
    }

    /**
     * The current rounded flag is kept. The list format is written only while rounded, because
     * setItalic sends the stored radius when rounding is switched on.
     */
    public void setRadius(double radius) {
        var shape = (RoundRect)child;
        var rounded = shape.isRounded();
        shape.setRounding(rounded, radius);
        var sheet = getSheet();
        if (sheet.layout != null) {
            var c = shape.extraData;
            if (c != null) {
                ShapeConverter.setAdjustRatio(shape.extraData, radius);
            }
        } else if (((ListFormatHolder) sheet.listHolder).listFormat != null && rounded) {
            var index = getRowIndex();
            var block = sheet.findBlockAt(index);
            var payload = block.getPage();
            var start = index - block.getStart();
            ((ListFormatHolder) sheet.listHolder).listFormat.setRoundRect(payload, start, rounded, radius);
        }
        refresh();
    }

    // The names the shape edit actions call these setters by.

    public void setStartArrowLength(double length) {
        // setX handles the model, backing store and redraw for the start arrow length.
        setX(length);
    }

    public void setStartArrowWidth(double width) {
        setY(width);
    }

    public void setEndArrowLength(double length) {
        // setRight handles the end arrow length, including its end-type condition.
        setRight(length);
    }

    public void setEndArrowWidth(double width) {
        setBottom(width);
    }

    public void setLineOpacity(double opacity) {
        // Line opacity is stored through setOpacity's storeWidth path.
        setOpacity(opacity);
    }

    public void setColor(int lineColor) {
        // Line color goes through setLayerIndex, which stores it on the fill format.
        setLayerIndex(lineColor);
    }

    public void setRoundedCorners(boolean rounded) {
        // Rounded corners go through setItalic, which keeps the current radius.
        setItalic(rounded);
    }

    public void setCornerRadius(double radius) {
        setRadius(radius);
    }

    public void setApex(double apex) {
        // The apex goes through setLetterSpacing, so the child must be a Triangle.
        setLetterSpacing(apex);
    }
}

/*
 * Reference-counted holder that ties a slide sheet to an optional notes sheet and a
 * ParagraphBulletFormat. The notes sheet and shapes are retained when set and released when
 * replaced or in onDealloc. The sheet passed to the constructor is neither retained nor released
 * here. getSheetShapes and setSheetShapes work on the sheet through SlideTools, not on the shapes
 * field.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;

public class SlideHolder extends RefCounted {
    public Shape3 sheet = null;
    public Shape3 notesSheet = null;
    public ParagraphBulletFormat shapes = null;
    public SlideHolder(Shape3 sheet_) {
        sheet = sheet_;
        notesSheet = null;
        shapes = null;
    }
    public ParagraphBulletFormat getSheetShapes() {
        return SlideTools.findNotesText(sheet);
    }
    public void setSheetShapes(ParagraphBulletFormat shapes_) {
        SlideTools.setNotesText(sheet, shapes_);
    }
    /**
     * A picture on the sheet takes precedence over shape data, and with neither set the holder is
     * left untouched; writeToFactory follows the same rule.
     */
    public void writeTo(ShapeHolder holder) {
        if (sheet.picture != null) ObjectFactory.create(sheet.picture, holder, sheet.context.theme);
        else if (sheet.shapeData != null) holder.shapeData = SlideTextWriter.getSlideContainer((SlideContext2) sheet.shapeData);
    }
    public void writeToFactory(ShapeFactory2 holder) {
        if (sheet.picture != null) ObjectFactory.create(sheet.picture, holder, sheet.context.theme);
        else if (sheet.shapeData != null) holder.shapeData = SlideTextWriter.getSlideContainer((SlideContext2) sheet.shapeData);
    }
    public void setNotesSheet(Shape3 notesSheet_) {
        // The shapes are dropped on every call, even when the notes sheet is unchanged.
        if (shapes != null) { shapes.release(); shapes = null; }
        // The identity check keeps a repeated call from releasing the very object it is about to
        // keep; setShapes relies on the same guard.
        if (notesSheet_ != notesSheet) {
            if (notesSheet != null) { notesSheet.release(); notesSheet = null; }
            notesSheet = notesSheet_ != null ? (Shape3) notesSheet_.retain() : null;
        }
    }
    public Shape3 getNotesSheet() { return notesSheet; }
    public void setShapes(ParagraphBulletFormat shapes_) {
        if (shapes_ != shapes) {
            if (shapes != null) { shapes.release(); shapes = null; }
            shapes = shapes_ != null ? (ParagraphBulletFormat) shapes_.retain() : null;
        }
    }
    public ParagraphBulletFormat getShapes() { return shapes; }
    public Shape3 getSheet() { return sheet; }

    @Override
    public void onDealloc() {
        if (notesSheet != null) { notesSheet.release(); notesSheet = null; }
        if (shapes != null) { shapes.release(); shapes = null; }
    }
}

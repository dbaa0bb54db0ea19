/*
 * Plays back a list of metafile records onto a canvas, in record order. renderMetafile keeps all
 * drawing state in local variables: the window origin and extent, the viewport scale, the pen
 * position, the text alignment and colour, the selected font and brush, the fill mode and the last
 * bitmap handed back by drawDibBitmap. Records that create objects go into an index table, and
 * select and delete records later look them up by index. Shape records are built on the canvas's
 * current path. The other methods map the window onto the page, decode DIB pixels into canvas
 * images, apply pen and brush settings, and draw rotated text. A state record affects only the
 * drawing records that come after it.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.StringEncoding;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

/**
 * Every member is static, so each renderMetafile call starts from fresh local state and no two
 * calls share anything through this class.
 */
public class MetafileRenderer extends RefCounted {
  /**
   * Does nothing when the result has no header. The page size is truncated to int before it is
   * used for the window mapping. Record types with no case, and those whose case only breaks, are
   * skipped.
   */
  public static void renderMetafile(
      MetafileResult metafileResult,
      GraphicsTypes.Canvas2 canvas,
      GraphicsTypes.Size pageSize
  ) {
    if (metafileResult.header != null) {
      int pageWidth = (int) pageSize.getWidth();
      int pageHeight = (int) pageSize.getHeight();
      // Captured once before the loop; every mapping change goes back to this transform before it
      // applies a new window mapping.
      GraphicsTypes.Transform savedTransform = canvas.getTransform();
      // These starting values give a scale of 1 and no translation: for a page of 800 by 600, xMul
      // is 800 × 1 / 800 = 1.
      GraphicsTypes.Point2 windowOrg = new GraphicsTypes.Point2(0.0f, 0.0f);
      GraphicsTypes.Size windowExt = new GraphicsTypes.Size(pageWidth, pageHeight);
      GraphicsTypes.Size viewportExt = new GraphicsTypes.Size(1.0f, 1.0f);
      // The current position, used by moveto, lineto and by text drawn while the TA_UPDATECP bit
      // is set.
      GraphicsTypes.Point2 penPos = new GraphicsTypes.Point2(0.0f, 0.0f);

      // When the header is stored as the first record, it gives the object table size and is skipped
      RefCounted firstRecord = BinaryIo.itemAt2(metafileResult.records, 0);
      // A char holds the count as an unsigned 16-bit value, from 0 to 65535.
      char objectCount;
      int start;
      if (firstRecord instanceof BoxTypes.HeaderInfoBox) {
        objectCount = ((BoxTypes.HeaderInfoBox) firstRecord).numberOfObjects;
        start = 1;
      } else {
        // With no header record in the list, the header field must itself be a HeaderInfoBox;
        // otherwise this cast throws ClassCastException.
        objectCount = ((BoxTypes.HeaderInfoBox) metafileResult.header).numberOfObjects;
        start = 0;
      }

      // The object table. Create records add entries, selectobject, selectpalette and
      // selectclipregion read them by index, and deleteobject removes them.
      ItemList list = (ItemList) new ItemList(objectCount).asSelf();
      // Only savedc (advance) and restoredc (retreat) touch this cursor.
      CountingCursor cursor = (CountingCursor) new CountingCursor(canvas).asSelf();
      int size = BinaryIo.sizeOf((ObjectList) metafileResult.records);
      // Polygon, ellipse, rectangle, roundrect, patblt and pie fills use this mode until a
      // setpolyfillmode record changes it.
      CanvasConstants.PathDrawMode pathDrawMode = CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill_stroke;
      canvas.setFill(-1);

      // Text is drawn only once a font object has been selected, because drawTextRun draws nothing
      // for a null font.
      BoxTypes.CryptoBox fontBox = null;
      char textAlign = 0;
      GraphicsTypes.Color2 textColor = null;
      BoxTypes.ChildBoxH brushObj = null;
      // Set only by the three DIB cases, so it holds whatever the last DIB record returned, even
      // when other records come in between.
      BoxTypes.ImageDataBox previousDib = null;

      for (int i = start; i < size; i++) {
        BoxTypes.Box record = (BoxTypes.Box) BinaryIo.itemAt2(metafileResult.records, i);
        MetafileConstants.MetafileRecordType recordType = MetafileConstants.MetafileRecordType.fromValue(record.flags);
        switch (recordType) {
          case _meta_setmapperflags:
            break;
          case _meta_settextalign:
            textAlign = ((BoxTypes.CharFlagBox) record).align;
            break;
          case _meta_settextcolor: {
            BoxTypes.ChildBox colorBox = (BoxTypes.ChildBox) record;
            // The byte -1 is 0xFF, so the colour's alpha is always at its maximum.
            textColor = canvas.createColor(colorBox.child.red, colorBox.child.green, colorBox.child.blue, (byte) -1);
          }
          break;
          case _meta_settextjustification:
            break;
          case _meta_setwindoworg: {
            BoxTypes.ShortPairBox origin = (BoxTypes.ShortPairBox) record;
            // The origin is stored negated so that the translation moves it to the page corner: an
            // origin of (100, 50) is stored as (-100, -50).
            windowOrg.setX(-origin.x);
            windowOrg.setY(-origin.y);
            // The canvas first gets the inverse of its current transform, then the transform saved
            // before the loop, and only then the new mapping.
            canvas.setTransform(canvas.getTransform().invert());
            canvas.setTransform(savedTransform);
            applyWindowMapping(canvas, pageWidth, pageHeight, windowExt, windowOrg, viewportExt);
          }
          break;
          case _meta_setwindowext: {
            BoxTypes.ShortPairBoxB extent = (BoxTypes.ShortPairBoxB) record;
            // A zero extent is ignored, which keeps the divisions in applyWindowMapping from
            // dividing by zero.
            if (extent.x != 0 && extent.y != 0) {
              windowExt.setWidth(extent.x);
              windowExt.setHeight(extent.y);
              canvas.setTransform(canvas.getTransform().invert());
              canvas.setTransform(savedTransform);
              applyWindowMapping(canvas, pageWidth, pageHeight, windowExt, windowOrg, viewportExt);
            }
          }
          break;
          case _meta_setviewportorg:
            break;
          case _meta_setviewportext:
            break;
          case _meta_offsetwindoworg:
            break;
          case _meta_scalewindowext:
            break;
          case _meta_scaleviewportext: {
            BoxTypes.ShortQuadBoxB scale = (BoxTypes.ShortQuadBoxB) record;
            // This is float division, so a zero denominator gives an infinite or NaN scale rather
            // than an exception. Example: 3/2 sets the width factor to 1.5.
            viewportExt.setWidth((float) scale.xNum / scale.xDenom);
            viewportExt.setHeight((float) scale.yNum / scale.yDenom);
            canvas.setTransform(canvas.getTransform().invert());
            canvas.setTransform(savedTransform);
            applyWindowMapping(canvas, pageWidth, pageHeight, windowExt, windowOrg, viewportExt);
          }
          break;
          case _meta_selectobject: {
            // The selected object's type decides the effect. A ChildBoxF sets the fill through
            // applyPenObject. A ChildBoxH is kept for text and sets line width and stroke colour.
            // A ChildBoxG gives the font for later text.
            BoxTypes.Box recordc = list.get(((BoxTypes.CharBoxD) record).objectIndex);
            if (recordc instanceof BoxTypes.ChildBoxF) {
              applyPenObject(canvas, (BoxTypes.ChildBoxF) recordc);
            } else if (recordc instanceof BoxTypes.ChildBoxH) {
              brushObj = (BoxTypes.ChildBoxH) recordc;
              applyBrushObject(canvas, brushObj);
            } else if (recordc instanceof BoxTypes.ChildBoxG) {
              fontBox = ((BoxTypes.ChildBoxG) recordc).font;
            } else if (recordc instanceof BoxTypes.ChildBoxI) {
              // pattern brushes are not applied
            } else {
              // A DIB pattern brush is only type-tested here; the canvas is not changed.
              boolean isDibPatternBrush = recordc instanceof BoxTypes.CharPairChildBox;
            }
          }
          break;
          case _meta_deleteobject:
            // Removes by the index given in the record, using the same numbering that selectobject
            // uses.
            list.removeAt(((BoxTypes.CharBoxF) record).objectIndex);
            break;
          case _meta_createpenindirect:
            // Each create record is cast to the type that selectobject dispatches on. A record of
            // another type throws ClassCastException here.
            list.addItem((BoxTypes.ChildBoxH) record);
            break;
          case _meta_createbrushindirect:
            list.addItem((BoxTypes.ChildBoxF) record);
            break;
          case _meta_createfontindirect:
            list.addItem((BoxTypes.ChildBoxG) record);
            break;
          case _meta_createpatternbrush:
            list.addItem((BoxTypes.ChildBoxI) record);
            break;
          case _meta_createregion:
            list.addItem((BoxTypes.ChildBoxE) record);
            break;
          case _meta_textout: {
            BoxTypes.StringBox textOut = (BoxTypes.StringBox) record;
            byte[] stringBuffer = textOut.text;
            char count = (char) textOut.length;
            // TA_UPDATECP: draw at the current position
            boolean updateCp = (textAlign & 0b000000000001) != 0;
            // The float pen position is truncated to a short. A position of 12.7 draws at 12.
            short drawX = (short) (updateCp ? penPos.getX() : textOut.x);
            short drawY = (short) (updateCp ? penPos.getY() : textOut.y);
            // With no layout array the whole string is drawn in one call, and the returned cursor
            // value is ignored.
            drawTextRun(canvas, fontBox, stringBuffer, count, textColor, brushObj, drawX, drawY, textAlign,
                (char) 0, null, null);
          }
          break;
          case _meta_polygon: {
            BoxTypes.ArrayBox polygonBox = (BoxTypes.ArrayBox) record;
            // Points are added to the canvas's current path and filled or stroked once with the
            // current fill mode.
            GraphicsTypes.Path2 polygon = canvas.getCurrentPath();
            int num = BinaryIo.sizeOf((ObjectList) polygonBox.points);
            boolean first = true;
            // The first point starts the figure and each later point adds a straight segment.
            for (int j = 0; j < num; j++) {
              BoxTypes.ShortPairBoxJ point = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(polygonBox.points, j);
              float px = point.x;
              float py = point.y;
              if (first) {
                polygon.moveTo(px, py);
                first = false;
              } else {
                polygon.lineTo(px, py);
              }
            }
            // Closing joins the last point back to the first. A record with no points closes an
            // empty figure.
            polygon.close();
            canvas.setPathWith(polygon, pathDrawMode);
          }
          break;
          case _meta_polyline: {
            // A polyline stays open and is only stroked, so the fill mode does not apply to it.
            BoxTypes.ArrayBoxB polyline1 = (BoxTypes.ArrayBoxB) record;
            GraphicsTypes.Path2 polyline2 = canvas.getCurrentPath();
            int length = BinaryIo.sizeOf((ObjectList) polyline1.points);
            boolean first = true;
            for (int j = 0; j < length; j++) {
              BoxTypes.ShortPairBoxJ point = (BoxTypes.ShortPairBoxJ) BinaryIo.itemAt2(polyline1.points, j);
              float px = point.x;
              float py = point.y;
              if (first) {
                polyline2.moveTo(px, py);
                first = false;
              } else {
                polyline2.lineTo(px, py);
              }
            }
            canvas.strokePath(polyline2);
          }
          break;
          case _meta_createpalette:
            // Palettes take a table entry like any other object, but selectpalette only checks the
            // entry's type.
            list.addItem((BoxTypes.PaletteBox) record);
            break;
          case _meta_selectpalette: {
            // Selecting a palette leaves the canvas unchanged.
            boolean isLogicalPalette =
                list.get(((BoxTypes.CharBoxC) record).paletteIndex) instanceof BoxTypes.PaletteBox;
          }
          break;
          case _meta_resizepalette:
            break;
          case _meta_animatepalette:
            break;
          case _meta_setpixel:
            break;
          case _meta_moveto: {
            BoxTypes.ShortPairBoxH moveTo = (BoxTypes.ShortPairBoxH) record;
            // Moves the current position without drawing anything.
            penPos = new GraphicsTypes.Point2(moveTo.x, moveTo.y);
          }
          break;
          case _meta_lineto: {
            BoxTypes.LineToBox lineTo = (BoxTypes.LineToBox) record;
            float px = lineTo.x;
            float py = lineTo.y;
            // Draws from the current position to the new point, which then becomes the current
            // position.
            canvas.drawLine(penPos, new GraphicsTypes.Point2(px, py));
            penPos = new GraphicsTypes.Point2(px, py);
          }
          break;
          case _meta_excludecliprect:
            break;
          case _meta_intersectcliprect:
            break;
          case _meta_arc:
            break;
          case _meta_ellipse: {
            BoxTypes.ShortQuadBoxF ellipse2 = (BoxTypes.ShortQuadBoxF) record;
            // The box edges become an origin plus a size: left 10 and right 50 give a width of 40.
            GraphicsTypes.Rect2 rectangle = new GraphicsTypes.Rect2(
                ellipse2.left,
                ellipse2.top,
                ellipse2.right - ellipse2.left,
                ellipse2.bottom - ellipse2.top
            );
            GraphicsTypes.Path2 ellipsePath = canvas.getCurrentPath();
            ellipsePath.addRectOutline(rectangle, true);
            canvas.setPathWith(ellipsePath, pathDrawMode);
          }
          break;
          case _meta_escape:
            break;
          case _meta_restoredc: {
            BoxTypes.ShortBox restoreDc2 = (BoxTypes.ShortBox) record;
            // Moves the cursor back by the record's savedDc value.
            cursor.retreat(restoreDc2.savedDc);
          }
          break;
          case _meta_fillregion:
            break;
          case _meta_frameregion:
            break;
          case _meta_invertregion:
            break;
          case _meta_paintregion:
            break;
          case _meta_selectclipregion: {
            // The region is only type-tested; clipping is not changed.
            BoxTypes.Box createRegionC = list.get(((BoxTypes.CharBoxE) record).regionIndex);
            boolean isRegion = createRegionC instanceof BoxTypes.ChildBoxE;
          }
          break;
          case _meta_offsetviewportorg:
            break;
          case _meta_floodfill:
            break;
          case _meta_rectangle: {
            BoxTypes.ShortQuadBoxE rectBox = (BoxTypes.ShortQuadBoxE) record;
            // Same conversion from edges to size as the ellipse case, but the rectangle is added
            // with addRect.
            GraphicsTypes.Rect2 rect2 = new GraphicsTypes.Rect2(rectBox.left,
                rectBox.top,
                rectBox.right - rectBox.left,
                rectBox.bottom - rectBox.top
            );
            GraphicsTypes.Path2 rectPath2 = canvas.getCurrentPath();
            rectPath2.addRect(rect2, true);
            canvas.setPathWith(rectPath2, pathDrawMode);
          }
          break;
          case _meta_roundrect: {
            BoxTypes.ShortSextBox roundRectBox = (BoxTypes.ShortSextBox) record;
            GraphicsTypes.Path2 path3 = canvas.getCurrentPath();
            // Each corner is one curve whose control point is the rectangle's corner. Example:
            // left 0, top 0, right 100, cornerWidth 20, cornerHeight 10 starts at (0, 5), curves
            // to (10, 0), then runs along the top to (90, 0).
            path3.moveTo(roundRectBox.left, (float) (roundRectBox.top + roundRectBox.cornerHeight / 2.0));
            path3.curveTo(roundRectBox.left, roundRectBox.top,
                (float) (roundRectBox.left + roundRectBox.cornerWidth / 2.0), roundRectBox.top);
            path3.lineTo((float) (roundRectBox.right - roundRectBox.cornerWidth / 2.0), roundRectBox.top);
            path3.curveTo(roundRectBox.right, roundRectBox.top, roundRectBox.right,
                (float) (roundRectBox.top + roundRectBox.cornerHeight / 2.0));
            path3.lineTo(roundRectBox.right, (float) (roundRectBox.bottom - roundRectBox.cornerHeight / 2.0));
            path3.curveTo(roundRectBox.right, roundRectBox.bottom,
                (float) (roundRectBox.right - roundRectBox.cornerWidth / 2.0), roundRectBox.bottom);
            path3.lineTo((float) (roundRectBox.left + roundRectBox.cornerWidth / 2.0), roundRectBox.bottom);
            path3.curveTo(roundRectBox.left, roundRectBox.bottom, roundRectBox.left,
                (float) (roundRectBox.bottom - roundRectBox.cornerHeight / 2.0));
            path3.close();
            canvas.setPathWith(path3, pathDrawMode);
          }
          break;
          case _meta_patblt: {
            // Unlike the rectangle record, this record already stores width and height, so no
            // subtraction is needed.
            BoxTypes.IntShortQuadBox patBlt = (BoxTypes.IntShortQuadBox) record;
            // only PATCOPY is drawn
            if (patBlt.rop == 15728673) {
              GraphicsTypes.Rect2 rect = new GraphicsTypes.Rect2(
                  patBlt.left,
                  patBlt.top,
                  patBlt.width,
                  patBlt.height
              );
              GraphicsTypes.Path2 path = canvas.getCurrentPath();
              path.addRect(rect, true);
              canvas.setPathWith(path, pathDrawMode);
            }
          }
          break;
          case _meta_savedc:
            // Each savedc advances the cursor that restoredc later moves back.
            cursor.advance();
            break;
          case _meta_pie: {
            BoxTypes.ShortOctetBox pie2 = (BoxTypes.ShortOctetBox) record;
            // A zero width or height is skipped, which keeps the aspect division below from
            // dividing by zero.
            if ((pie2.right - pie2.left) != 0 && (pie2.bottom - pie2.top) != 0) {
              canvas.save();
              // draw a circle in a vertically scaled space
              float aspect = (float) (pie2.bottom - pie2.top) / (pie2.right - pie2.left);
              canvas.scaleXY(1.0f, aspect);
              float centerX = (float) ((pie2.left + pie2.right) / 2.0);
              float centerY = (float) ((pie2.top + pie2.bottom) / (aspect * 2.0));
              // The x difference goes into the helper's first parameter (named y), and the y
              // difference, divided by aspect, goes into the second.
              float startAngle = atan2(pie2.xRadial1 - centerX, pie2.yRadial1 / aspect - centerY);
              float endAngle = atan2(pie2.xRadial2 - centerX, pie2.yRadial2 / aspect - centerY);
              // The radius is the mean distance of the two radial points from the centre, measured
              // in the scaled space.
              float radius = (hypot(pie2.xRadial1 - centerX, pie2.yRadial1 / aspect - centerY)
                  + hypot(pie2.xRadial2 - centerX, pie2.yRadial2 / aspect - centerY)) / 2.0f;
              // Sweeps are always drawn negative or zero. Example: start 0.5 and end 2.0 give a
              // difference of 1.5, which becomes 1.5 − 2π ≈ −4.78.
              if (endAngle < 0.0f) {
                endAngle += 6.2831855f;
              }
              float angleDiff = endAngle - startAngle;
              if (angleDiff > 6.28318530717958) {
                angleDiff -= 6.2831855f;
              }
              if (angleDiff > 0.0f) {
                angleDiff -= 6.2831855f;
              }
              GraphicsTypes.Path2 pathPie = canvas.getCurrentPath();
              // The arc is drawn from the start angle, then lines run to the centre and back to
              // the arc's starting point on the circle.
              pathPie.arcTo(centerX, centerY, radius, startAngle, angleDiff);
              pathPie.lineTo(centerX, centerY);
              pathPie.lineTo((float) (centerX + MathUtil.cos(startAngle) * radius),
                  (float) (centerY + radius * MathUtil.sin(startAngle)));
              pathPie.close();
              canvas.setPathWith(pathPie, pathDrawMode);
              // Paired with the save above, around the aspect scaling.
              canvas.reset();
            }
          }
          break;
          case _meta_chord:
            break;
          case _meta_bitblt:
            break;
          case _meta_stretchblt:
            break;
          case _meta_dibbitblt: {
            BoxTypes.OptionalBoxC dib = (BoxTypes.OptionalBoxC) record;
            // This record has one size, so the source and destination sizes are the same and the
            // image is not stretched.
            previousDib = drawDibBitmap(
                canvas,
                dib.noBitmap,
                dib.rop,
                dib.height,
                dib.width,
                dib.height,
                dib.width,
                dib.destX,
                dib.destY,
                dib.bitmap,
                previousDib
            );
          }
          break;
          case _meta_dibstretchblt: {
            BoxTypes.OptionalBoxB dib = (BoxTypes.OptionalBoxB) record;
            // Source and destination sizes differ, so the image is decoded at source size and then
            // placed in the destination rectangle.
            previousDib = drawDibBitmap(
                canvas,
                dib.noBitmap,
                dib.rop,
                dib.srcHeight,
                dib.srcWidth,
                dib.destHeight,
                dib.destWidth,
                dib.destX,
                dib.destY,
                dib.bitmap,
                previousDib
            );
          }
          break;
          case _meta_stretchdib: {
            BoxTypes.ColorBox dib = (BoxTypes.ColorBox) record;
            // Called with noBitmap false, so the record's bitmap is always decoded.
            previousDib = drawDibBitmap(
                canvas,
                false,
                dib.rop,
                dib.srcHeight,
                dib.srcWidth,
                dib.destHeight,
                dib.destWidth,
                dib.destX,
                dib.destY,
                dib.bitmap,
                previousDib
            );
          }
          break;
          case _meta_extfloodfill:
            break;
          case _meta_exttextout: {
            BoxTypes.VariableStringBox extTextOut = (BoxTypes.VariableStringBox) record;
            byte[] stringBuffer = extTextOut.text;
            char count = (char) extTextOut.length;
            // TA_UPDATECP: draw at the current position
            boolean updateCp = (textAlign & 0b000000000001) != 0;
            short drawX = (short) (updateCp ? penPos.getX() : extTextOut.x);
            short drawY = (short) (updateCp ? penPos.getY() : extTextOut.y);
            // Returns the x position after the last character advance, in rotated text space, or 0
            // when there is no layout array.
            short offset = drawTextRun(canvas, fontBox, stringBuffer, count, textColor, brushObj, drawX, drawY, textAlign,
                extTextOut.options, extTextOut.rect, (char[]) extTextOut.dx);
            // The pen x is updated only when the current position is in use and per-character
            // advances were given.
            if (updateCp && extTextOut.dx != null) {
              penPos.setX(offset);
            }
          }
          break;
          case _meta_setdibtodev:
            break;
          case _meta_dibcreatepatternbrush:
            // Stored so that its index can be selected, but selecting it changes nothing.
            list.addItem((BoxTypes.CharPairChildBox) record);
            break;
          case _meta_setlayout: {
            // The layout value is read but has no effect on drawing.
            char layout = ((BoxTypes.CharShortValueBox) record).layout;
          }
          break;
          case _meta_settextcharextra:
            break;
          case _meta_setbkcolor:
            break;
          case _meta_setpolyfillmode: {
            // A mode of 1 selects even-odd fill-and-stroke; any other value selects the plain
            // fill-and-stroke mode.
            pathDrawMode = ((BoxTypes.CharShortPairBox) record).mode == 1 ?
                CanvasConstants.PathDrawMode._o2canvas_pdm_eo_fill_stroke :
                CanvasConstants.PathDrawMode._o2canvas_pdm_fill_stroke;
          }
          break;
          case _meta_setstretchbltmode:
            break;
          case _meta_polypolygon: {
            BoxTypes.PolyPolygonBox polyPolygon = (BoxTypes.PolyPolygonBox) record;
            GraphicsTypes.Path2 path = canvas.getCurrentPath();
            float pointX = 0;
            // coordinates hold x and y values alternately for all polygons in a row
            int k1 = 0;
            for (int k = 0; k < polyPolygon.polygons.count && k < polyPolygon.polygons.pointCounts.length; k++) {
              int end = Math.min(polyPolygon.polygons.pointCounts[k] * 2 + k1, polyPolygon.polygons.coordinates.length);
              boolean first = true;
              for (; k1 < end; k1++) {
                char c = polyPolygon.polygons.coordinates[k1];
                if (k1 % 2 == 0) {
                  // The cast to short restores the sign: char 65535 becomes -1.
                  pointX = (short) c;
                } else {
                  float pointY = (short) c;
                  if (first) {
                    path.moveTo(pointX, pointY);
                    first = false;
                  } else {
                    path.lineTo(pointX, pointY);
                  }
                }
              }
              // Each polygon is closed on its own, but all of them share one path and one
              // setPathWith call, so the fill mode decides how overlaps are filled.
              path.close();
            }
            canvas.setPathWith(path, pathDrawMode);
          }
          break;
          default:
            break;
        }
      }
    }
  }

  /**
   * The scale maps window units onto the page, and the translation is the window origin multiplied
   * by that scale. Example: page 800 by 600, window 1600 by 1200, viewport 1 by 1 give factors of
   * 0.5; origin (-100, -50) then becomes a translation of (-50, -25).
   */
  public static void applyWindowMapping(
      GraphicsTypes.Canvas2 canvas,
      int pageWidth,
      int pageHeight,
      GraphicsTypes.Size windowExt,
      GraphicsTypes.Point2 windowOrg,
      GraphicsTypes.Size viewportExt
  ) {
    float xMul = (pageWidth * viewportExt.getWidth()) / windowExt.getWidth();
    float yMul = (pageHeight * viewportExt.getHeight()) / windowExt.getHeight();
    canvas.setTransform(canvas.createTranslation(xMul * windowOrg.getX(), yMul * windowOrg.getY()));
    canvas.setTransform(canvas.createScale(
        (pageWidth * viewportExt.getWidth()) / windowExt.getWidth(),
        (pageHeight * viewportExt.getHeight()) / windowExt.getHeight()
    ));
  }

  /**
   * Decodes the bitmap into a canvas image and puts it into the destination rectangle with
   * setClipImage, but only for SRCCOPY or SRCAND. It returns null in every case except SRCPAINT,
   * where the bitmap itself is returned so the caller can pass it back in as previousDib.
   */
  public static BoxTypes.ImageDataBox drawDibBitmap(
      GraphicsTypes.Canvas2 canvas,
      boolean noBitmap,
      int rop,
      short srcHeight,
      short srcWidth,
      short destHeight,
      short destWidth,
      short destX,
      short destY,
      BoxTypes.ImageDataBox bitmap,
      BoxTypes.ImageDataBox previousDib
  ) {
    // SRCCOPY and SRCAND are drawn; a SRCPAINT bitmap is handed back so that it can serve as the next mask
    if (!noBitmap && (rop == 13369376 || rop == 8913094)) {
      // An empty or negative source size draws nothing.
      if (srcWidth <= 0 || srcHeight <= 0) {
        return null;
      }
      byte[] imagePixels;
      int bitsPerComponent;
      int bitsPerPixel;
      int bytesPerRow;
      int bitmapInfo;
      int dataLength;
      if (bitmap.header instanceof BoxTypes.InfoBox) {
        imagePixels = bitmap.pixels;
        BoxTypes.InfoBox info = (BoxTypes.InfoBox) bitmap.header;
        switch (info.bitCount) {
          case 1: {
            // The product is checked in long, so a size whose four-byte pixel buffer would
            // overflow int is rejected before allocation.
            if ((long) srcWidth * srcHeight * 4 > Integer.MAX_VALUE) {
              return null;
            }
            bytesPerRow = srcWidth * 4;
            dataLength = srcWidth * srcHeight * 4;
            imagePixels = new byte[dataLength];
            // Integer division: dataSize 8 with srcHeight 2 gives 4 source bytes per row.
            int bytesPerLine = bitmap.dataSize / srcHeight;
            int j = 0;
            for (int i = 0; i < srcHeight; i++) {
              int written = 0;
              for (int k = 0; k < bytesPerLine; k++) {
                int pixelIndex = i * bytesPerLine + k;
                if (pixelIndex >= bitmap.pixels.length) {
                  break;
                }
                int v = bitmap.pixels[pixelIndex] & 0xff;
                // Bits are read from the most significant bit down, and a row stops after srcWidth
                // pixels even if more bits are left in its bytes.
                for (int b = 0; b < 8 && written < srcWidth; b++) {
                  int pixelValue = (v & (1 << (7 - b))) > 0 ? 1 : 0;
                  // The output index j only advances for pixels whose palette index is in range.
                  if (pixelValue < bitmap.colorCount) {
                    int argb = EmfCanvasRenderer.colorToArgb(
                        (BoxTypes.OctetBox) BinaryIo.itemAt2(bitmap.palette, pixelValue)
                    );
                    // The colour's bytes are stored from the lowest byte to the highest, four
                    // bytes per pixel.
                    imagePixels[j] = (byte) (argb & 0xff);
                    imagePixels[j + 1] = (byte) ((argb & 0xff00) >>> 8);
                    imagePixels[j + 2] = (byte) ((argb & 0xff0000) >>> 16);
                    imagePixels[j + 3] = (byte) ((argb & 0xff000000) >>> 24);
                    j += 4;
                    written++;
                  }
                }
              }
            }
            // 32 bits per pixel with 8-bit components. The bitmapInfo value is passed to
            // createImage unchanged.
            bitmapInfo = 8194;
            bitsPerComponent = 8;
            bitsPerPixel = 32;
            break;
          }
          case 8: {
            // Guards the row-size division just below.
            if (info.height == 0) {
              return null;
            }
            // Only as many pixels as exist in both dataSize and the pixel array are read; a
            // negative dataSize gives zero pixels.
            int pixelCount = Math.max(0, Math.min(bitmap.dataSize, bitmap.pixels.length));
            bitmapInfo = 0;
            // Example: 300 pixels over a height of 10 give 900 bytes in total and 90 bytes per
            // row.
            bytesPerRow = pixelCount * 3 / info.height;
            imagePixels = new byte[pixelCount * 3];
            dataLength = pixelCount * 3;
            for (int i = 0; i < pixelCount; i++) {
              int index = bitmap.pixels[i] & 0xff;
              // An out-of-range palette index leaves that pixel's three bytes at zero.
              if (index < bitmap.colorCount) {
                BoxTypes.OctetBox entry = (BoxTypes.OctetBox) BinaryIo.itemAt2(bitmap.palette, index);
                imagePixels[i * 3] = entry.red;
                imagePixels[i * 3 + 1] = entry.green;
                imagePixels[i * 3 + 2] = entry.blue;
              }
            }
            bitsPerComponent = 8;
            bitsPerPixel = 24;
            break;
          }
          case 24: {
            // Rejects a non-positive height, and a height whose four-byte rows would overflow int;
            // srcWidth is already known to be positive here.
            if (info.height <= 0 || info.height > Integer.MAX_VALUE / (srcWidth * 4)) {
              return null;
            }
            if (rop == 8913094 && previousDib != null && previousDib.header instanceof BoxTypes.InfoBox
                && ((BoxTypes.InfoBox) previousDib.header).width == info.width
                && ((BoxTypes.InfoBox) previousDib.header).height == info.height
                && previousDib.colorCount == 2) {
              // the previous two-colour bitmap gives a fourth byte in front of each pixel
              int bytesPerLine = bitmap.dataSize / info.height;
              // Each output pixel takes four bytes: one mask byte followed by three colour bytes.
              bytesPerRow = srcWidth * 4;
              dataLength = info.height * bytesPerRow;
              imagePixels = new byte[dataLength];
              // The mask position runs on across rows without being reset, starting at the most
              // significant bit of the mask's first byte.
              int maskBit = 7;
              int maskByte = 0;
              for (int i = 0; i < srcHeight; i++) {
                int tmem = 0;
                for (int k = 0; k < bytesPerLine; k++) {
                  // Each source triple (b0, b1, b2) becomes (mask, b2, b1, b0) in the output. The
                  // mask byte is the red value of the mask palette entry chosen by the current
                  // mask bit.
                  int k2 = k % 3;
                  int dest = i * bytesPerRow + tmem;
                  if (k2 == 2) {
                    int src = i * bytesPerLine + k - 2;
                    if (dest < dataLength && src < bitmap.pixels.length) {
                      imagePixels[dest] = bitmap.pixels[src];
                    }
                  } else if (k2 == 1) {
                    int src = i * bytesPerLine + k;
                    if (dest < dataLength && src < bitmap.pixels.length) {
                      imagePixels[dest] = bitmap.pixels[src];
                    }
                  } else {
                    int source = i * bytesPerLine + k + 2;
                    if (source < bitmap.dataSize) {
                      if (dest < dataLength && maskByte < previousDib.pixels.length) {
                        imagePixels[dest] =
                            ((BoxTypes.OctetBox) previousDib.palette.get(previousDib.pixels[maskByte] >> maskBit & 1)).red;
                      }
                      // The mask bit moves on only for source triples that lie within dataSize.
                      maskBit--;
                      if (maskBit < 0) {
                        maskByte++;
                        maskBit = 7;
                      }
                      tmem++;
                      if (dest + 1 < dataLength && source < bitmap.pixels.length) {
                        imagePixels[dest + 1] = bitmap.pixels[source];
                      }
                    }
                  }
                  tmem++;
                }
              }
              bitsPerComponent = 8;
              bitmapInfo = 16388;
              bitsPerPixel = 32;
            } else {
              // Rows are read with the source stride, which can be longer than three bytes per
              // pixel, and written with a packed three-byte stride.
              int bytesPerLine = bitmap.dataSize / info.height;
              bytesPerRow = srcWidth * 3;
              dataLength = info.height * bytesPerRow;
              imagePixels = new byte[dataLength];
              for (int i = 0; i < srcHeight && i < info.height; i++) {
                for (int k = 0; k < bytesPerRow; k += 3) {
                  int m = i * bytesPerRow + k;
                  int p = i * bytesPerLine + k;
                  // Each in-range triple is reversed, so (10, 20, 30) becomes (30, 20, 10).
                  if (k + 2 < bytesPerLine && p + 2 < bitmap.pixels.length) {
                    imagePixels[m + 0] = bitmap.pixels[p + 2];
                    imagePixels[m + 1] = bitmap.pixels[p + 1];
                    imagePixels[m + 2] = bitmap.pixels[p + 0];
                  } else {
                    // Pixels with no source bytes come out as white (255, 255, 255).
                    imagePixels[m + 0] = (byte) 255;
                    imagePixels[m + 1] = (byte) 255;
                    imagePixels[m + 2] = (byte) 255;
                  }
                }
              }
              bitmapInfo = 0;
              bitsPerComponent = 8;
              bitsPerPixel = 24;
            }
            break;
          }
          default:
            // other bit depths are not decoded
            bitmapInfo = 0;
            dataLength = 0;
            bytesPerRow = 0;
            bitsPerComponent = 0;
            bitsPerPixel = 0;
            break;
        }
      } else {
        // Headers other than InfoBox are not decoded; the image gets null pixels and zero sizes.
        boolean isCoreHeader = bitmap.header instanceof BoxTypes.CoreInfoBox;
        bitsPerComponent = 0;
        bitsPerPixel = 0;
        bytesPerRow = 0;
        bitmapInfo = 0;
        dataLength = 0;
        imagePixels = null;
      }
      // The image is always built at source size; the destination rectangle gives its placement
      // and size on the canvas.
      GraphicsTypes.Image image = canvas.createImage(srcWidth, srcHeight, bitsPerComponent, bitsPerPixel, bytesPerRow,
          bitmapInfo, imagePixels, 0, dataLength);
      canvas.setClipImage(new GraphicsTypes.Rect2(destX, destY, destWidth, destHeight), image);
    } else if (!noBitmap && rop == 15597702) {
      // A SRCPAINT bitmap is not drawn; it is only returned for the next DIB record to use.
      return bitmap;
    }
    return null;
  }

  /**
   * Uses only the object's fill field.
   */
  public static void applyPenObject(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.ChildBoxF pen
  ) {
    applyFillColor(canvas, pen.fill);
  }

  public static void applyFillColor(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.TableBox pen
  ) {
    // Style 1 and style 0 set the fill in different ways; any other style leaves the fill
    // unchanged.
    switch (pen.style) {
      case '\1':
        canvas.setFill(-256);
        break;
      case '\0':
        // Takes the colour's red, green and blue values, with alpha byte 0xFF.
        canvas.setColor(pen.color.red, pen.color.green, pen.color.blue, (byte) -1);
        break;
      default:
        break;
    }
  }

  public static void applyBrushObject(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.ChildBoxH brush
  ) {
    applyBrush(canvas, brush.brush);
  }

  /**
   * Sets the stroke used for outlines and lines.
   */
  public static void applyBrush(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.PairBox brush
  ) {
    // A width of zero is drawn one unit wide.
    canvas.setLineWidth((float) (brush.width.x == 0 ? (short) 1 : brush.width.x));
    // Style 5 sets the stroke with a fixed value instead of the brush colour.
    if (brush.style == '\5') {
      canvas.setStroke(-256);
    } else {
      canvas.setPenColor(brush.color.red, brush.color.green, brush.color.blue, (byte) -1);
    }
  }

  /**
   * Rotates the drawing point into the text's rotated space and draws the string there. It returns
   * the final x position when per-character advances are given, and otherwise 0. Nothing is drawn
   * without a font.
   */
  public static short drawTextRun(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.CryptoBox font1,
      byte[] stringBytes,
      char length,
      GraphicsTypes.Color2 textColor,
      BoxTypes.ChildBoxH brushObj,
      short drawX,
      short drawY,
      char textAlign,
      char options,
      BoxTypes.ClipRectBox charLayoutData,
      char[] layout
  ) {
    short cursorX = 0;
    if (font1 != null) {
      canvas.save();
      // escapement is given in tenths of a degree
      float angle = (float) -(font1.escapement * 3.14159265358979 / 1800.0);
      // The point is rotated the opposite way so that canvas.rotate puts it back on the page.
      // Example: escapement 900 gives angle −π/2, and point (100, 0) becomes (0, 100).
      short x = (short) (int) (drawX * MathUtil.cos(angle) + MathUtil.sin(angle) * drawY);
      short y0 = (short) (int) (drawY * MathUtil.cos(angle) - drawX * MathUtil.sin(angle));
      GraphicsTypes.Transform savedTransform = canvas.getTransform();
      canvas.rotate(angle);
      // The vertical flip is done around the text point, so the glyphs are mirrored upright
      // without moving that point.
      if (!savedTransform.isFlipped()) {
        canvas.setOrigin(x, y0);
        canvas.scaleXY(1.0f, -1.0f);
        canvas.setOrigin(-x, -y0);
      }
      if (layout != null) {
        // Draws one byte at a time, adding layout[i] after each. Example: start x 10 with advances
        // 5, 6, 7 draws at 10, 15 and 21, and ends at 28.
        for (int i = 0; i < length && i < layout.length && i < stringBytes.length; i++) {
          drawText(canvas, font1, stringBytes, (char) i, (char) 1, textColor, brushObj, x, y0, textAlign);
          x += layout[i];
        }
        cursorX = x;
      } else {
        // The length is clamped to the byte array, so a record claiming more characters than it
        // holds draws only those it holds.
        drawText(canvas, font1, stringBytes, (char) 0, (char) Math.min(length, stringBytes.length), textColor, brushObj,
            x, y0, textAlign);
      }
      // Paired with the save at the start of the font branch.
      canvas.reset();
    }
    return cursorX;
  }

  /**
   * Decodes the bytes, builds font metrics and draws the string at the given point with the text
   * colour. A bottom or baseline alignment moves the point up by the metrics value first.
   */
  public static void drawText(
      GraphicsTypes.Canvas2 canvas,
      BoxTypes.CryptoBox font1,
      byte[] stringBytes,
      char offset,
      char length,
      GraphicsTypes.Color2 textColor,
      BoxTypes.ChildBoxH brushObj,
      short drawX,
      short drawY,
      char textAlign
  ) {
    // The face name comes from the font's iv bytes, decoded as UTF-8.
    TextString faceName = BinaryIo.decodeUtf8((byte[]) font1.iv, BinaryIo.byteLength(font1.iv));
    // Only the exact face name Symbol picks the symbol encoding; every other face decodes as
    // CP1253.
    StringEncoding stringEncoding = BinaryIo.matchesText(faceName, "Symbol") ? StringEncoding.NSSymbolStringEncoding : StringEncoding.NSWindowsCP1253StringEncoding;
    TextString str = BinaryIo.decodeBytes(stringBytes, offset, length, stringEncoding);
    // Weight 600 or more sets bit 0b10 and italic sets bit 0b01, so a bold italic font of weight
    // 700 gives 3.
    int style = 0;
    if (font1.weight >= 600) {
      style |= 0b0010;
    }
    if (font1.italic) {
      style |= 0b0001;
    }
    // The height is taken as an absolute value, so negative and positive heights give the same
    // size.
    GraphicsTypes.Dimensions fontSize = canvas.createFontMetrics(faceName, MathUtil.abs(font1.height), style);
    canvas.setPen(
        textColor
    );
    // This value is read from the metrics' width and used as the baseline distance.
    short baseline = (short) fontSize.getWidth();
    // bottom or baseline alignment
    short verticalAlign = (short) (textAlign & 0b011000);
    if (verticalAlign != 0) {
      // Any set bit in the mask moves the text up by the baseline value; with neither bit set the
      // text is drawn at drawY unchanged.
      drawY -= baseline;
    }
    GraphicsTypes.Point2 position = new GraphicsTypes.Point2(drawX, drawY);
    canvas.drawImage(str, position, fontSize);
    // setPen took the text colour, so the selected ChildBoxH's line width and stroke colour are
    // applied again afterwards.
    if (brushObj != null) {
      applyBrushObject(canvas, brushObj);
    }
  }

  /**
   * Square root of the sum of squares: (3, 4) gives 5.
   */
  public static float hypot(float x, float y) {
    return (float) MathUtil.sqrt(MathUtil.pow(x, 2.0) + MathUtil.pow(y, 2.0));
  }

  /**
   * Traces of the branches: atan2(0, 1) gives π/2, atan2(-1, 0) gives π, and atan2(-1, -1) gives
   * −3π/4.
   */
  public static float atan2(float y, float x) {
    float angle;
    // With y zero, no division takes place; the sign of x alone chooses +π/2 or −π/2.
    if (y == 0.0f) {
      angle = (float) (x > 0.0f ? 1.5707963267949 : -1.5707963267949);
    } else {
      angle = (float) MathUtil.atan(x / y);
      // For a negative y, the atan result is reflected about π/2.
      if (y < 0.0f) {
        angle = (float) (3.14159265358979 - angle);
      }
      // A negative x flips the sign of the angle, after the y adjustment above.
      if (x < 0.0f) {
        angle = -angle;
      }
    }
    return angle;
  }
}

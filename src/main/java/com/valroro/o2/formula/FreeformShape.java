/*
 * Models a shape whose outline comes either from a geometry text (bounds2) evaluated through
 * FormulaFunctions with per-channel adjustment values, or from binary vertex and segment tables
 * decoded into a Path2. The geometry text, its formula context (geometryCache) and the lazily
 * derived adjustment list move together: setGeometryBounds swaps the text and rebuilds the
 * context, and ensureAdjustments derives the list from the text whenever it is absent.
 * AxisAdjuster handles in childNodes mirror adjustment channels, and onHandleChanged,
 * buildMatchingGeometry and buildGeometryFrom keep the two in step. read, validate and
 * getSerializedSize walk the same field sequence after the superclass fields, so a new field must
 * be added to all three at the same position. Owned texts, tables and lists are reference counted:
 * setters release the old value and retain the new one, and onDealloc releases them all.
 */
package com.valroro.o2.formula;

import com.valroro.o2.formula.PresentationTypes.PathCommand;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;

public class FreeformShape extends Shape {
   /**
    * Geometry text held with one retained reference; geometryCache and, when missing, the
    * adjustment list are derived from it.
    */
   public TextString bounds2 = null;
   /**
    * Second retained text, replaced through setStyleType and serialized right after bounds2;
    * nothing in this class evaluates it.
    */
   public TextString clipBounds = null;
   /**
    * List of ThresholdFilter entries, each a channel number with a threshold value; null until
    * ensureAdjustments derives it from bounds2 or read loads it.
    */
   public ObjectVector adjustments = null;
   /**
    * left to bottom give the coordinate ranges that getVertexPoint divides raw vertex values by;
    * the fields start at zero but the constructor sets right and bottom to 21600.
    */
   public int left = 0;
   public int right = 0;
   public int top = 0;
   public int bottom = 0;
   public ShapeTypes.ShapeKind shapeType = ShapeTypes.ShapeKind.msoshapeLines;
   /**
    * Packed vertex table: width is the vertex count and data holds the coordinates decoded by
    * getVertexPoint.
    */
   public ArrayPropertyRecord vertices = null;
   /**
    * Packed segment table of two bytes per entry, decoded by getSegmentInfo.
    */
   public ArrayPropertyRecord segments = null;
   public ArrayPropertyRecord connectionSites = null;
   public ArrayPropertyRecord guideData = null;
   /**
    * Chooses where adjustment values come from: when true, getSubShapes builds groups and
    * buildGeometryFrom reads the handles' caches; when false, the stored adjustment list is used.
    */
   public boolean customPath = false;
   /**
    * Formula context built from bounds2; releasePathPoints and invalidateCache only empty it,
    * while setGeometryBounds releases and recreates it.
    */
   public DoubleList geometryCache = null;

   @Override
   public void onHandleChanged(AdjustorHandle handle) {
      // getSubShapes returns null unless customPath is set, so the rebuild below only runs for
      // custom paths; the returned vector is emptied and released at the end of this method.
      ObjectVector groups = this.getSubShapes();
      if (groups != null && BinaryIo.sizeOf(groups) > 0) {
         int childCount = BinaryIo.sizeOf(this.childNodes);

         // drop every adjuster handle except the given one
         for(int index = 0; childCount > index; ++index) {
            AdjustorHandle child = (AdjustorHandle)BinaryIo.itemAt2(this.childNodes, index);
            if (child instanceof AxisAdjuster && handle != child) {
               BinaryIo.removeAt(this.childNodes, index, true);
               --childCount;
               // Removal shifts later items down, so the count drops and index is set to -1, which
               // the loop increment turns into 0 to rescan from the start.
               index = -1;
            }
         }

         if (handle instanceof AxisAdjuster) {
            ObjectVector current = ((AxisAdjuster)handle).getCache();
            int groupCount = BinaryIo.countOf(groups);

            // skip the group whose channels are all covered by the kept handle
            for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
               ImageTileHolder group = (ImageTileHolder)BinaryIo.itemAt2(groups, groupIndex);
               // A group qualifies only with the same entry count as the kept handle's cache and
               // with every one of its channels found there; the first group that qualifies is
               // removed from groups, so no second adjuster is created for it.
               if (BinaryIo.sizeOf(group.image) == BinaryIo.sizeOf(current)) {
                  int groupSize = BinaryIo.sizeOf(group.image);
                  int currentSize = BinaryIo.sizeOf(current);
                  // matches ends true only if every group entry found its channel; an empty group
                  // leaves it false, so with sizes 0 and 0 nothing is removed.
                  boolean matches = false;

                  for(int valueIndex = 0; valueIndex < groupSize; ++valueIndex) {
                     ThresholdFilter value = (ThresholdFilter)BinaryIo.itemAt2(group.image, valueIndex);
                     matches = false;

                     for(int currentIndex = 0; currentIndex < currentSize; ++currentIndex) {
                        if (((ThresholdFilter)BinaryIo.itemAt2(current, currentIndex)).channel == value.channel) {
                           matches = true;
                           break;
                        }
                     }

                     if (!matches) {
                        break;
                     }
                  }

                  if (matches) {
                     BinaryIo.removeChild(groups, group, true);
                     break;
                  }
               }
            }
         }

         // Counted again because a group may have been removed above; each remaining group gets a
         // new AxisAdjuster appended to childNodes.
         int groupCount = BinaryIo.countOf(groups);

         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            ImageTileHolder group = (ImageTileHolder)BinaryIo.itemAt2(groups, groupIndex);
            AxisAdjuster adjuster = new AxisAdjuster(this, group);
            BinaryIo.insertItem(this.childNodes, adjuster, false);
         }
      }

      // The groups are owned here, so they are emptied and released once the adjusters have been
      // built from them.
      BinaryIo.clearAll(groups);
      if (groups != null) {
         groups.release();
      }

   }

   public void onShapeLoaded() {
   }

   /**
    * Retains the geometry and builds its formula context only for non-blank text; the edge ranges
    * start at 0 to 21600 on both axes and customPath starts true, overriding the field
    * initializers. A later read replaces all of these from the stream.
    */
   public FreeformShape(RefCounted owner, TextString geometry) {
      super(owner);
      this.bounds2 = (TextString)(geometry == null ? null : geometry.retain());
      this.clipBounds = null;
      this.adjustments = null;
      this.geometryCache = null;
      if (!BinaryIo.isBlank(geometry)) {
         this.geometryCache = FormulaFunctions.createContext(geometry);
      }

      this.left = 0;
      this.right = 21600;
      this.top = 0;
      this.bottom = 21600;
      this.shapeType = ShapeTypes.ShapeKind.msoshapeLines;
      this.vertices = null;
      this.segments = null;
      this.connectionSites = null;
      this.guideData = null;
      this.customPath = true;
   }

   /**
    * Derives the adjustment list from the geometry text only the first time it is needed; with no
    * geometry it stays null and counts as empty.
    */
   public void ensureAdjustments() {
      if (this.adjustments == null) {
         TextString geometry = this.bounds2;
         if (geometry != null) {
            this.adjustments = FormulaFunctions.getDependencies(geometry);
         }
      }

   }

   /**
    * Calls ensureAdjustments first, so the count includes entries derived from the geometry.
    */
   public int adjustmentCount() {
      this.ensureAdjustments();
      return BinaryIo.countOf(this.adjustments);
   }

   /**
    * Clearing the list and nulling the field makes the next ensureAdjustments derive it again from
    * bounds2; markDirty runs afterwards either way.
    */
   public void resetAdjustments() {
      BinaryIo.clearAll(this.adjustments);
      if (this.adjustments != null) {
         this.adjustments.release();
         this.adjustments = null;
      }

      this.markDirty();
   }

   @Override
   public void clearPathPoints() {
      // With no geometry text the existing pathList is kept as it is.
      if (this.bounds2 != null) {
         BinaryIo.clearAll(this.pathList);
         if (this.pathList != null) {
            this.pathList.release();
            this.pathList = null;
         }

      }
   }

   @Override
   public ObjectVector getSubShapes() {
      ObjectVector groups;
      // Groups are built from the geometry at the current position with the stored adjustments and
      // context; non-custom shapes return null.
      if (this.isCustomPath()) {
         double x = this.getX();
         double y = this.getY();
         groups = FormulaFunctions.buildShapeFor(this.bounds2, x, y, this.adjustments, this.geometryCache);
      } else {
         groups = null;
      }

      return groups;
   }

   public void onPathDirty() {
   }

   public TextString getBounds2() {
      return this.bounds2;
   }

   public boolean isPictureFilled() {
      // True only for a connected, non-mirrored picture placeholder whose parent group is also a
      // picture placeholder; getGraphic, getAbsoluteRotation and both flip queries then answer
      // from the parent group.
      return this.getStyleType() == PresentationTypes.PlaceholderType._st_picture && this.isConnected() && !this.isMirrored() && this.parentGroup != null && this.parentGroup.getStyleType() == PresentationTypes.PlaceholderType._st_picture;
   }

   @Override
   public ObjectList getGraphic() {
      return this.isPictureFilled() ? this.parentGroup.getPathPoints() : this.getPathPoints();
   }

   @Override
   public void releasePathPoints() {
      super.releasePathPoints();
      // The cache is emptied, not released, so the same context object stays tied to bounds2.
      DoubleList cache = this.geometryCache;
      if (cache != null) {
         cache.clear();
      }

   }

   @Override
   public void invalidateCache() {
      super.invalidateCache();
      DoubleList cache = this.geometryCache;
      if (cache != null) {
         cache.clear();
      }

   }

   /**
    * Scans the whole list without stopping, so with duplicate channels the last match wins; an
    * unknown channel, or no list at all, gives defaultValue.
    */
   public double getAdjustmentValue(int channel, double defaultValue) {
      this.ensureAdjustments();
      int count = BinaryIo.countOf(this.adjustments);
      ThresholdFilter found = null;

      for(int index = 0; index < count; ++index) {
         ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
         if (adjustment != null && adjustment.channel == channel) {
            found = adjustment;
         }
      }

      return found != null ? found.threshold : defaultValue;
   }

   @Override
   public ObjectVector render(TextString geometry, boolean matchHandles) {
      // Handles are matched to the geometry only when requested and none exist yet; otherwise
      // values are collected as buildGeometryFrom does.
      return matchHandles && BinaryIo.sizeOf(this.childNodes) == 0 ? this.buildMatchingGeometry(geometry) : this.buildGeometryFrom(geometry);
   }

   @Override
   public ShapeNode3 createInstance() {
      // Only the parent and geometry are passed on; vertices, edges, adjustments and the other
      // fields start from the constructor defaults.
      return new FreeformShape(this.parent, this.bounds2);
   }

   @Override
   public void adjustPoint(double x, double y, Line bounds) {
      double zero = 0.0D;
      DoubleHolder minX = new DoubleHolder(0.0D);
      DoubleHolder minY = new DoubleHolder(0.0D);
      DoubleHolder maxX = new DoubleHolder(0.0D);
      DoubleHolder maxY = new DoubleHolder(0.0D);
      // readValues fills the min and max extents for the given position; on success the box starts
      // at the minimum and its end holds width and height, e.g. min (10,20) and max (110,70) give
      // start (10,20) and end (100,50). A zero x or y forces that axis's values to 0.
      if (FormulaFunctions.readValues(this.bounds2, this.adjustments, this.geometryCache, minX, minY, maxX, maxY, x, y)) {
         boolean zeroX = BinaryIo.isZero(x);
         boolean zeroY = BinaryIo.isZero(y);
         bounds.setStart(zeroX ? 0.0D : minX.getValue(), zeroY ? 0.0D : minY.getValue());
         bounds.setEnd(zeroX ? 0.0D : maxX.getValue() - minX.getValue(), !zeroY ? maxY.getValue() - minY.getValue() : zero);
      } else {
         // On failure only the end is set, to 1 by 1; the start keeps whatever bounds already
         // held.
         bounds.setEnd(1.0D, 1.0D);
      }

   }

   /**
    * The writer from getTextFormat, if any, is told first, then the edge field is stored and
    * parents are invalidated.
    */
   public void setShapeProperty(int value, char edge) {
      ShapeWriter2 writer = this.getTextFormat();
      if (writer != null) {
         writer.applyIntChar(this, value, edge);
      }

      this.setBoundsEdge(value, edge);
      this.invalidateParents();
   }

   /**
    * Replaces clipBounds despite the method name; passing the same object is a no-op, otherwise
    * the old text is released and the new one retained.
    */
   public void setStyleType(TextString clip) {
      TextString current = this.clipBounds;
      if (current != clip) {
         if (current != null) {
            current.release();
            this.clipBounds = null;
         }

         this.clipBounds = (TextString)(clip != null ? clip.retain() : null);
      }

   }

   /**
    * The field is updated before the writer sees the new table, then parents are invalidated.
    */
   public void setVertices(ArrayPropertyRecord vertices) {
      this.assignVertices(vertices);
      ShapeWriter2 writer = this.getTextFormat();
      if (writer != null) {
         writer.applyAuxProperty(this, vertices);
      }

      this.invalidateParents();
   }

   /**
    * Raw setter first, then the writer, then invalidation, in the same order as setVertices.
    */
   public void setShapeType(ShapeTypes.ShapeKind type) {
      this.setShapeTypeRaw(type);
      ShapeWriter2 writer = this.getTextFormat();
      if (writer != null) {
         writer.applyShapeType(this, type);
      }

      this.invalidateParents();
   }

   /**
    * Goes through setAdjustmentValue, so the target's writer is notified and its parents
    * invalidated once per entry; only channels the target already holds change, since
    * updateAdjustment never adds entries.
    */
   public void copyAdjustmentsTo(FreeformShape target) {
      int count = BinaryIo.countOf(this.adjustments);

      for(int index = 0; index < count; ++index) {
         ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
         target.setAdjustmentValue(adjustment.channel, adjustment.threshold);
      }

   }

   @Override
   public void copyFrom(Shape source, int flags) {
      super.copyFrom(source, flags);
      if (source instanceof FreeformShape) {
         // Bit 134217728 (1 << 27) copies the geometry through the notifying setter and bit
         // 268435456 (1 << 28) copies the adjustments; each bit works on its own.
         if ((134217728 & flags) != 0) {
            this.setStyleTypeOnly(((FreeformShape)source).getBounds2());
         }

         if ((268435456 & flags) != 0) {
            ((FreeformShape)source).copyAdjustmentsTo(this);
         }
      }

   }

   @Override
   public void copyTo(ShapeNode3 target) {
      // Uses the notifying setters, so each copied property reaches the target's writer; geometry
      // is set before adjustments so a target without an adjustment list derives one from the
      // copied text, and rebuild runs once the values are in place.
      FreeformShape shape = (FreeformShape)target;
      super.copyTo(shape);
      shape.setGeometryBounds(this.bounds2);
      TextString clip = this.clipBounds;
      shape.clipBounds = (TextString)(clip == null ? null : clip.retain());
      shape.setVertices(this.vertices);
      this.copyAdjustmentsTo(shape);
      shape.rebuild(this.bounds2);
      shape.setShapeType(this.shapeType);
      // Each edge is passed with its code, which setBoundsEdge maps to left, right, top or bottom.
      shape.setShapeProperty(this.left, '\u0140');
      shape.setShapeProperty(this.right, '\u0142');
      shape.setShapeProperty(this.top, '\u0141');
      shape.setShapeProperty(this.bottom, '\u0143');
   }

   @Override
   public void onEnabledChanged(boolean replaceGeometry) {
      // With vertex data, a fresh pathList holding one Path2 is built from the tables; otherwise,
      // if geometry text exists, pathList comes from evaluating that text.
      int vertexCount = this.getVertexCount();
      if (vertexCount > 0) {
         this.pathList = BinaryIo.createCleared();
         Path2 path = new Path2();
         BinaryIo.insertItem(this.pathList, path, false);
         int segmentCount = this.getSegmentCount();
         if (segmentCount > 0) {
            DoubleHolder x1 = new DoubleHolder(0.0D);
            DoubleHolder y1 = new DoubleHolder(0.0D);
            DoubleHolder x2 = new DoubleHolder(0.0D);
            DoubleHolder y2 = new DoubleHolder(0.0D);
            DoubleHolder x3 = new DoubleHolder(0.0D);
            DoubleHolder y3 = new DoubleHolder(0.0D);
            int vertexIndex = 0;

            // vertexIndex advances by the number of vertices each segment consumes: one for a move
            // or a single line, three for a cubic; close and end leave it unchanged.
            for(int segmentIndex = 0; segmentCount > segmentIndex; ++segmentIndex) {
               ShapeTypes.PathCommandRef command = new ShapeTypes.PathCommandRef(ShapeTypes.PathCommand.msopathLineTo);
               ShapeTypes.PathEscapeRef escape = new ShapeTypes.PathEscapeRef(ShapeTypes.PathEscape.msopathEscapeExtension);
               IntHolder flags = new IntHolder(0);
               this.getSegmentInfo(segmentIndex, command, escape, flags);
               if (ShapeTypes.PathCommand.msopathLineTo != command.getValue() || 128 != flags.getValue()) {
                  // Stops once vertexIndex has passed vertexCount; a read at an index equal to
                  // vertexCount fails in getVertexPoint and leaves the holders with their previous
                  // values.
                  if (vertexCount < vertexIndex) {
                     break;
                  }

                  // A line-to with flag value 64 starts a new subpath instead of drawing a line.
                  if (ShapeTypes.PathCommand.msopathLineTo == command.getValue() && 64 == flags.getValue()) {
                     this.getVertexPoint(vertexIndex, x1, y1);
                     path.moveTo(x1.getValue(), y1.getValue());
                     ++vertexIndex;
                  } else if (ShapeTypes.PathCommand.msopathCurveTo == command.getValue() && 32 == flags.getValue()) {
                     this.getVertexPoint(vertexIndex, x1, y1);
                     ++vertexIndex;
                     this.getVertexPoint(vertexIndex, x2, y2);
                     int lastIndex = vertexIndex + 1;
                     this.getVertexPoint(lastIndex, x3, y3);
                     vertexIndex = lastIndex + 1;
                     path.cubicTo(x1.getValue(), y1.getValue(), x2.getValue(), y2.getValue(), x3.getValue(), y3.getValue());
                  } else if (ShapeTypes.PathCommand.msopathCurveTo == command.getValue() && flags.getValue() == 0) {
                     this.getVertexPoint(vertexIndex, x1, y1);
                     ++vertexIndex;
                     path.lineTo(x1.getValue(), y1.getValue());
                  } else if (ShapeTypes.PathCommand.msopathMoveTo == command.getValue()) {
                     this.getVertexPoint(vertexIndex, x1, y1);
                     ++vertexIndex;
                     path.moveTo(x1.getValue(), y1.getValue());
                  } else if (ShapeTypes.PathCommand.msopathClose == command.getValue() || ShapeTypes.PathCommand.msopathEnd == command.getValue()) {
                     path.close();
                  } else if (ShapeTypes.PathCommand.msopathEscape != command.getValue()) {
                     ShapeTypes.PathCommand clientEscape = ShapeTypes.PathCommand.msopathClientEscape;
                     command.getValue();
                  }
               }
            }
         } else {
            // no segment info: treat the vertices as a closed polygon
            for(int index = 0; index < vertexCount; ++index) {
               DoubleHolder x = new DoubleHolder(0.0D);
               DoubleHolder y = new DoubleHolder(0.0D);
               this.getVertexPoint(index, x, y);
               // The first vertex starts the path and each later one adds a line, e.g. three
               // vertices give moveTo, lineTo, lineTo, then close.
               if (index == 0) {
                  path.moveTo(x.getValue(), y.getValue());
               } else {
                  path.lineTo(x.getValue(), y.getValue());
               }
            }

            path.close();
         }

         // The decoded path replaces the geometry text: the old text is released, new text is
         // produced from pathList, and rebuild runs only when there are no child handles yet.
         if (replaceGeometry) {
            TextString geometry = this.bounds2;
            if (geometry != null) {
               geometry.release();
               this.bounds2 = null;
            }

            this.bounds2 = FormulaFunctions.emptyParam(this.pathList);
            if (BinaryIo.sizeOf(this.childNodes) == 0) {
               this.rebuild(this.bounds2);
            }
         }
      } else if (this.bounds2 != null) {
         // Without vertices the path list is rendered from the geometry text, with replaceGeometry
         // passed as the handle-matching flag; blank text yields null.
         this.pathList = this.buildPathFromBounds(replaceGeometry);
      }

   }

   /**
    * Decodes the vertex at index into coordinates divided by the edge ranges, and returns false
    * with the holders untouched when there is no table, the index is outside 0 to width-1, or the
    * data is too short.
    */
   public boolean getVertexPoint(int index, DoubleHolder xOut, DoubleHolder yOut) {
      ArrayPropertyRecord table = this.vertices;
      boolean found = true;
      // When rowCount equals 0xFFF0 each vertex takes 4 bytes, otherwise 8.
      if (table != null && index >= 0 && index < table.width && hasEntry(table, index, table.rowCount == '\ufff0' ? 4 : 8)) {
         int rawX;
         int rawY;
         if (this.vertices.rowCount == '\ufff0') {
            // two little-endian 16-bit coordinates per vertex
            int offset = index * 2 * 2;
            // Bytes are combined low first and cast to short so values sign-extend, e.g. 0x10 0x00
            // gives 16 and 0xFF 0xFF gives -1.
            rawX = (short)((this.vertices.data[offset] & 0xff) + ((this.vertices.data[offset + 1] & 0xff) << 8));
            int next = offset + 2;
            rawY = (short)((this.vertices.data[next] & 0xff) + ((this.vertices.data[next + 1] & 0xff) << 8));
         } else {
            // two little-endian 32-bit coordinates per vertex
            int offset = index * 2 * 4;
            // Four bytes combined low first fill all 32 bits, so the top byte sets the sign
            // without a cast.
            rawX = (this.vertices.data[offset] & 0xff) + ((this.vertices.data[offset + 1] & 0xff) << 8) + ((this.vertices.data[offset + 2] & 0xff) << 16)
                  + ((this.vertices.data[offset + 3] & 0xff) << 24);
            int next = offset + 4;
            int low = (this.vertices.data[next] & 0xff) + ((this.vertices.data[next + 1] & 0xff) << 8) + ((this.vertices.data[next + 2] & 0xff) << 16);
            rawY = ((this.vertices.data[next + 3] & 0xff) << 24) + low;
         }

         int right = this.right;
         int left = this.left;
         double scaledY = 0.0D;
         // Raw values are divided by the range width, right minus left, e.g. rawX 10800 with left
         // 0 and right 21600 gives 0.5; an empty range yields 0 instead of dividing by zero.
         double scaledX = right != left ? rawX * 1.0D / (right - left) : 0.0D;
         int bottom = this.bottom;
         int top = this.top;
         if (bottom != top) {
            scaledY = rawY * 1.0D / (bottom - top);
         }

         if (xOut != null) {
            xOut.setValue(scaledX);
         }

         if (yOut != null) {
            yOut.setValue(scaledY);
         }
      } else {
         found = false;
      }

      return found;
   }

   /**
    * Reads the two-byte entry at index and returns false, with the outputs untouched, when the
    * table, the index or the data length does not cover it.
    */
   public boolean getSegmentInfo(int index, ShapeTypes.PathCommandRef commandOut, ShapeTypes.PathEscapeRef escapeOut, IntHolder flagsOut) {
      ArrayPropertyRecord table = this.segments;
      boolean found = true;
      if (table != null && index >= 0 && index < table.width && hasEntry(table, index, 2)) {
         commandOut.getValue();
         escapeOut.getValue();
         flagsOut.getValue();
         // low 3 bits: command, upper bits: escape; the next byte holds the flags
         int offset = index * 2 * 1;
         byte header = this.segments.data[offset];
         // For example, a header byte of 11 gives command value 11 & 7 = 3 and escape value 11 >>
         // 3 = 1; the & 0xff keeps high header bits from sign-extending into the escape.
         ShapeTypes.PathCommand command = ShapeTypes.PathCommand.fromValue(header & 7);
         ShapeTypes.PathEscape escape = ShapeTypes.PathEscape.fromValue((header & 0xff) >> 3);
         byte flags = this.segments.data[offset + 1];
         if (commandOut != null) {
            commandOut.setValue(command);
         }

         if (escapeOut != null) {
            escapeOut.setValue(escape);
         }

         if (flagsOut != null) {
            flagsOut.setValue(flags);
         }
      } else {
         found = false;
      }

      return found;
   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      // Base fields come first; each text read is attempted only if everything before it
      // succeeded.
      boolean baseRead = super.read(reader, state);
      RecordRef record = new RecordRef();
      boolean geometryRead = baseRead && BinaryIo.readObject(reader, record, 1);
      // The old text is released and nulled first, so setGeometryBounds compares the new text
      // against null rather than the old text.
      TextString current = this.bounds2;
      if (current != null) {
         current.release();
         this.bounds2 = null;
      }

      // setGeometryBounds retains the text itself, so the reference taken from the record is
      // released here, leaving one reference held by the field.
      TextString geometry = record.detachText();
      this.setGeometryBounds(geometry);
      if (geometry != null) {
         geometry.release();
      }

      // The result covers only the base read and both texts; the fields after this point are read
      // whatever it holds.
      boolean result = geometryRead && BinaryIo.readObject(reader, record, 1);
      this.clipBounds = record.detachText();
      // A positive count creates a new list and reads each entry in turn; a count of zero leaves
      // adjustments as it was.
      int adjustmentCount = BinaryIo.readRemaining(reader);
      if (adjustmentCount > 0) {
         this.adjustments = BinaryIo.createCleared();

         for(int index = 0; index < adjustmentCount; ++index) {
            ThresholdFilter adjustment = new ThresholdFilter(0, 0.0D);
            adjustment.readSource(reader);
            BinaryIo.insertItem(this.adjustments, adjustment, false);
         }
      }

      // Edges and shape type follow in fixed order, matching validate.
      this.left = BinaryIo.readInt(reader);
      this.right = BinaryIo.readInt(reader);
      this.top = BinaryIo.readInt(reader);
      this.bottom = BinaryIo.readInt(reader);
      this.shapeType = ShapeTypes.ShapeKind.fromValue(BinaryIo.readLength(reader));
      // Each table is stored as a byte length followed by that many bytes, parsed by readRecord; a
      // length of 0 skips the block and leaves the field unchanged, and the same holds for the
      // three tables below.
      int vertexBytes = BinaryIo.readRemaining(reader);
      if (vertexBytes > 0) {
         this.vertices = new ArrayPropertyRecord();
         byte[] buffer = new byte[vertexBytes];
         BinaryIo.readBytes(reader, buffer, 0, vertexBytes, true);
         IntHolder offset = new IntHolder(0);
         this.vertices.readRecord(buffer, offset);
      }

      int segmentBytes = BinaryIo.readRemaining(reader);
      if (segmentBytes > 0) {
         this.segments = new ArrayPropertyRecord();
         byte[] buffer = new byte[segmentBytes];
         BinaryIo.readBytes(reader, buffer, 0, segmentBytes, true);
         IntHolder offset = new IntHolder(0);
         this.segments.readRecord(buffer, offset);
      }

      int connectionBytes = BinaryIo.readRemaining(reader);
      if (connectionBytes > 0) {
         this.connectionSites = new ArrayPropertyRecord();
         byte[] buffer = new byte[connectionBytes];
         BinaryIo.readBytes(reader, buffer, 0, connectionBytes, true);
         IntHolder offset = new IntHolder(0);
         this.connectionSites.readRecord(buffer, offset);
      }

      int guideBytes = BinaryIo.readRemaining(reader);
      if (guideBytes > 0) {
         this.guideData = new ArrayPropertyRecord();
         byte[] buffer = new byte[guideBytes];
         BinaryIo.readBytes(reader, buffer, 0, guideBytes, true);
         IntHolder offset = new IntHolder(0);
         this.guideData.readRecord(buffer, offset);
      }

      // The trailing flag sets customPath; the shared record is released once both texts have been
      // taken from it.
      this.customPath = BinaryIo.hasCursorData(reader);
      record.release();
      return result;
   }

   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      // Writes the same sequence that read consumes: base fields, both texts, adjustment count and
      // entries, four edges, shape type, four length-prefixed tables and the customPath flag. Once
      // ok is false, short-circuiting skips every later write.
      boolean baseWritten = super.validate(writer, state);
      boolean ok = baseWritten && BinaryIo.writeUnicodeString(writer, this.bounds2) && BinaryIo.writeUnicodeString(writer, this.clipBounds);
      int adjustmentCount = BinaryIo.countOf(this.adjustments);
      ok = ok && BinaryIo.writeInt2(writer, adjustmentCount);
      int count = BinaryIo.countOf(this.adjustments);

      for(int index = 0; index < count; ++index) {
         ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
         ok = ok && adjustment.matchesTarget(writer);
      }

      ok = ok && BinaryIo.writeIntAlt(writer, this.left) && BinaryIo.writeIntAlt(writer, this.right) && BinaryIo.writeIntAlt(writer, this.top)
            && BinaryIo.writeIntAlt(writer, this.bottom) && BinaryIo.writeInt(writer, this.shapeType.getValue());

      ArrayPropertyRecord vertices = this.vertices;
      // A null table is written as length 0 with no bytes, which read skips.
      int vertexBytes = vertices != null ? vertices.byteSize() : 0;
      ok = ok && BinaryIo.writeInt2(writer, vertexBytes);
      if (vertexBytes > 0) {
         // The table is serialized into a buffer of exactly byteSize bytes before it goes to the
         // writer.
         byte[] buffer = new byte[vertexBytes];
         IntHolder offset = new IntHolder(0);
         this.vertices.writeRecord(buffer, offset);
         ok = ok && BinaryIo.readFully(writer, buffer, 0, vertexBytes);
      }

      ArrayPropertyRecord segments = this.segments;
      int segmentBytes = segments != null ? segments.byteSize() : 0;
      ok = ok && BinaryIo.writeInt2(writer, segmentBytes);
      if (segmentBytes > 0) {
         byte[] buffer = new byte[segmentBytes];
         IntHolder offset = new IntHolder(0);
         this.segments.writeRecord(buffer, offset);
         ok = ok && BinaryIo.readFully(writer, buffer, 0, segmentBytes);
      }

      ArrayPropertyRecord connectionSites = this.connectionSites;
      int connectionBytes = connectionSites != null ? connectionSites.byteSize() : 0;
      ok = ok && BinaryIo.writeInt2(writer, connectionBytes);
      if (connectionBytes > 0) {
         byte[] buffer = new byte[connectionBytes];
         IntHolder offset = new IntHolder(0);
         this.connectionSites.writeRecord(buffer, offset);
         ok = ok && BinaryIo.readFully(writer, buffer, 0, connectionBytes);
      }

      ArrayPropertyRecord guideData = this.guideData;
      int guideBytes = guideData != null ? guideData.byteSize() : 0;
      ok = ok && BinaryIo.writeInt2(writer, guideBytes);
      if (guideBytes > 0) {
         byte[] buffer = new byte[guideBytes];
         IntHolder offset = new IntHolder(0);
         this.guideData.writeRecord(buffer, offset);
         ok = ok && BinaryIo.readFully(writer, buffer, 0, guideBytes);
      }

      return ok && BinaryIo.writeBoolean(writer, this.customPath);
   }

   @Override
   public int getSerializedSize() {
      // Must track validate byte for byte; the 4 here is the adjustment count.
      int size = super.getSerializedSize() + BinaryIo.byteLengthOf(this.bounds2) + BinaryIo.byteLengthOf(this.clipBounds) + 4;
      int count = BinaryIo.countOf(this.adjustments);

      for(int index = 0; index < count; ++index) {
         size += ((ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index)).getTypeCode();
      }

      // This 4 plus the five below cover the four edges, the shape type and the vertex length
      // prefix; with no adjustments and no tables the total is the base size plus both text
      // lengths plus 41.
      size += 4;
      size = size + 4 + 4 + 4 + 4 + 4;
      if (this.vertices != null) {
         size += this.vertices.byteSize();
      }

      size += 4;
      if (this.segments != null) {
         size += this.segments.byteSize();
      }

      size += 4;
      if (this.connectionSites != null) {
         size += this.connectionSites.byteSize();
      }

      size += 4;
      if (this.guideData != null) {
         size += this.guideData.byteSize();
      }

      // One byte for the customPath flag.
      size += 1;
      return size;
   }

   /**
    * Edge codes 0x140, 0x141, 0x142 and 0x143 select left, top, right and bottom; any other code
    * is ignored.
    */
   public void setBoundsEdge(int value, char edge) {
      switch(edge) {
      case '\u0140':
         this.left = value;
         break;
      case '\u0141':
         this.top = value;
         break;
      case '\u0142':
         this.right = value;
         break;
      case '\u0143':
         this.bottom = value;
         break;
      default:
         break;
      }

   }

   /**
    * The writer is notified first, then the stored value changes and parents are invalidated.
    */
   public void setAdjustmentValue(int channel, double value) {
      ShapeWriter2 writer = this.getTextFormat();
      if (writer != null) {
         writer.applyRotation(this, channel, value);
      }

      this.updateAdjustment(channel, value);
      this.invalidateParents();
   }

   /**
    * Evaluates the vertex at index from the geometry formulas at the current position and writes
    * the result into the holders.
    */
   public void computeVertexPoint(int index, DoubleHolder xOut, DoubleHolder yOut) {
      FormulaFunctions.updateValues(this.bounds2, this.adjustments, this.geometryCache, index, this.getX(), this.getY(), xOut, yOut);
   }

   /**
    * Sets bounds2 despite the name; the writer sees the text before the field changes.
    */
   public void setStyleTypeOnly(TextString geometry) {
      ShapeWriter2 writer = this.getTextFormat();
      if (writer != null) {
         writer.applyGeometry(this, geometry);
      }

      this.setGeometryBounds(geometry);
      this.invalidateParents();
   }

   /**
    * Releases the current table and retains the given one; null clears the field.
    */
   public void assignVertices(ArrayPropertyRecord vertices) {
      if (this.vertices != null) {
         this.vertices.release();
         this.vertices = null;
      }

      this.vertices = (ArrayPropertyRecord)(vertices != null ? vertices.retain() : null);
   }

   public void setShapeTypeRaw(ShapeTypes.ShapeKind type) {
      this.shapeType = type;
   }

   /**
    * Like copyAdjustmentsTo but through updateAdjustment, so there is no writer call and no parent
    * invalidation per entry.
    */
   public void copyAdjustmentsToRaw(FreeformShape target) {
      int count = BinaryIo.countOf(this.adjustments);

      for(int index = 0; index < count; ++index) {
         ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
         target.updateAdjustment(adjustment.channel, adjustment.threshold);
      }

   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      // Counterpart of copyTo using the raw setters, so these steps send nothing to the target's
      // writer and invalidate no parents.
      FreeformShape shape = (FreeformShape)target;
      super.copyPropertiesMirrored(shape);
      shape.setGeometryBounds(this.bounds2);
      TextString clip = this.clipBounds;
      shape.clipBounds = (TextString)(clip == null ? null : clip.retain());
      shape.assignVertices(this.vertices);
      this.copyAdjustmentsToRaw(shape);
      shape.rebuild(this.bounds2);
      shape.setShapeTypeRaw(this.shapeType);
      shape.setBoundsEdge(this.left, '\u0140');
      shape.setBoundsEdge(this.right, '\u0142');
      shape.setBoundsEdge(this.top, '\u0141');
      shape.setBoundsEdge(this.bottom, '\u0143');
   }

   /**
    * Unknown channels read as 0.
    */
   public double getAdjustment(int channel) {
      return this.getAdjustmentValue(channel, 0.0D);
   }

   /**
    * Updates only the first entry with the channel and stops; a channel that is not present is not
    * added. onAdjustmentsChanged runs either way.
    */
   public void updateAdjustment(int channel, double value) {
      this.ensureAdjustments();
      int count = BinaryIo.countOf(this.adjustments);

      for(int index = 0; index < count; ++index) {
         ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
         if (adjustment != null && adjustment.channel == channel) {
            adjustment.threshold = value;
            break;
         }
      }

      this.onAdjustmentsChanged();
   }

   public void setGeometryBounds(TextString geometry) {
      // No-op when the texts compare equal; otherwise the text is swapped, the old context is
      // released and a new one is built only if the new text is non-null.
      if (!BinaryIo.isEqual(this.bounds2, geometry)) {
         if (this.bounds2 != null) {
            this.bounds2.release();
            this.bounds2 = null;
         }

         this.bounds2 = (TextString)(geometry == null ? null : geometry.retain());
         if (this.geometryCache != null) {
            this.geometryCache.release();
            this.geometryCache = null;
         }

         if (this.bounds2 != null) {
            this.geometryCache = FormulaFunctions.createContext(geometry);
         }

      }
   }

   public void setSegments(ArrayPropertyRecord segments) {
      ArrayPropertyRecord current = this.segments;
      // The same object is a no-op; otherwise the old table is released and the new one retained.
      if (segments != current) {
         if (current != null) {
            current.release();
            this.segments = null;
         }

         this.segments = (ArrayPropertyRecord)(segments != null ? segments.retain() : null);
      }

   }

   public ObjectVector buildMatchingGeometry(TextString geometry) {
      double x = this.getX();
      double y = this.getY();
      // rebuild runs first, then ensureAdjustments supplies the list that evaluate reads.
      this.rebuild(geometry);
      this.ensureAdjustments();
      ObjectVector result = FormulaFunctions.evaluate(geometry, x, y, this.adjustments, this.geometryCache);
      // After evaluation each handle's cache entry takes the threshold of the first adjustment
      // with its channel; entries without a match keep their value.
      if (this.adjustments != null) {
         int childCount = BinaryIo.countOf(this.childNodes);

         // sync each handle's cached values with the current adjustments
         for(int childIndex = 0; childIndex < childCount; ++childIndex) {
            AdjustorHandle child = (AdjustorHandle)BinaryIo.itemAt2(this.childNodes, childIndex);
            if (child instanceof AxisAdjuster) {
               ObjectVector cache = ((AxisAdjuster)child).getCache();
               int cacheCount = BinaryIo.countOf(cache);

               for(int cacheIndex = 0; cacheIndex < cacheCount; ++cacheIndex) {
                  ThresholdFilter cached = (ThresholdFilter)BinaryIo.itemAt2(cache, cacheIndex);
                  int adjustmentCount = BinaryIo.countOf(this.adjustments);

                  for(int index = 0; index < adjustmentCount; ++index) {
                     ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
                     if (adjustment != null && cached.channel == adjustment.channel) {
                        cached.threshold = adjustment.threshold;
                        break;
                     }
                  }
               }
            }
         }
      }

      return result;
   }

   public void setCustomPath(boolean customPath) {
      this.customPath = customPath;
   }

   public ObjectVector buildGeometryFrom(TextString geometry) {
      double x = this.getX();
      double y = this.getY();
      // Temporary vector filled by channel number, from the handle caches for custom paths or from
      // the stored adjustments otherwise; it is emptied and released after evaluate.
      ObjectVector values = BinaryIo.createCleared();
      if (this.isCustomPath()) {
         int childCount = BinaryIo.countOf(this.childNodes);

         for(int childIndex = 0; childIndex < childCount; ++childIndex) {
            AdjustorHandle child = (AdjustorHandle)BinaryIo.itemAt2(this.childNodes, childIndex);
            if (child instanceof AxisAdjuster) {
               ObjectVector cache = ((AxisAdjuster)child).getCache();
               int cacheCount = BinaryIo.countOf(cache);

               for(int cacheIndex = 0; cacheIndex < cacheCount; ++cacheIndex) {
                  ThresholdFilter cached = (ThresholdFilter)BinaryIo.itemAt2(cache, cacheIndex);
                  BinaryIo.insertAt(values, cached.channel, cached);
               }
            }
         }
      } else {
         int count = BinaryIo.countOf(this.adjustments);

         for(int index = 0; index < count; ++index) {
            ThresholdFilter adjustment = (ThresholdFilter)BinaryIo.itemAt2(this.adjustments, index);
            BinaryIo.insertAt(values, adjustment.channel, adjustment);
         }
      }

      ObjectVector result = FormulaFunctions.evaluate(geometry, x, y, values, this.geometryCache);
      BinaryIo.clearAll(values);
      if (values != null) {
         values.release();
      }

      return result;
   }

   public ObjectVector buildPathFromBounds(boolean matchHandles) {
      // Blank or null geometry gives null instead of rendering.
      return !BinaryIo.isBlank(this.bounds2) ? this.render(this.bounds2, matchHandles) : null;
   }

   public void onAdjustmentsChanged() {
   }

   public boolean isCustomPath() {
      return this.customPath;
   }

   @Override
   public void onDealloc() {
      // Releases every owned reference and nulls each field, so none is released twice.
      if (this.clipBounds != null) {
         this.clipBounds.release();
         this.clipBounds = null;
      }

      if (this.vertices != null) {
         this.vertices.release();
         this.vertices = null;
      }

      if (this.segments != null) {
         this.segments.release();
         this.segments = null;
      }

      if (this.connectionSites != null) {
         this.connectionSites.release();
         this.connectionSites = null;
      }

      if (this.guideData != null) {
         this.guideData.release();
         this.guideData = null;
      }

      BinaryIo.clearAll(this.adjustments);
      if (this.adjustments != null) {
         this.adjustments.release();
         this.adjustments = null;
      }

      if (this.bounds2 != null) {
         this.bounds2.release();
         this.bounds2 = null;
      }

      if (this.geometryCache != null) {
         this.geometryCache.release();
         this.geometryCache = null;
      }

   }

   @Override
   public void onGeometryChanged() {
      // The bounds box is dropped only when geometry text exists; onLayoutChanged rebuilds it
      // lazily through adjustPoint at the current position.
      if (!BinaryIo.isBlank(this.bounds2) && this.boundsCache != null) {
         this.boundsCache.release();
         this.boundsCache = null;
      }

   }

   @Override
   public void onLayoutChanged() {
      if (this.boundsCache == null) {
         this.boundsCache = new Line();
         this.adjustPoint(this.getX(), this.getY(), this.boundsCache);
      }

   }

   @Override
   public ObjectList getChildrenList() {
      // Children are built on first access, while the list is empty.
      if (BinaryIo.isEmptyCount(this.childNodes)) {
         this.rebuild(this.bounds2);
      }

      return this.childNodes;
   }

   @Override
   public double getAbsoluteRotation() {
      return this.isPictureFilled() ? this.parentGroup.getAbsoluteRotation() : super.getAbsoluteRotation();
   }

   @Override
   public boolean isFlippedHorizontal() {
      return this.isPictureFilled() ? this.parentGroup.isFlippedHorizontal() : super.isFlippedHorizontal();
   }

   @Override
   public boolean isFlippedVertical() {
      return this.isPictureFilled() ? this.parentGroup.isFlippedVertical() : super.isFlippedVertical();
   }

   public int getVertexCount() {
      ArrayPropertyRecord table = this.vertices;
      // Counts come from the table width, not the data length; hasEntry checks separately that the
      // bytes exist.
      return table != null ? (int)table.width : 0;
   }

   public int getSegmentCount() {
      ArrayPropertyRecord table = this.segments;
      return table != null ? (int)table.width : 0;
   }

   private static boolean hasEntry(ArrayPropertyRecord table, int index, int entrySize) {
      // Widened to long so a large index cannot overflow; e.g. with 16 data bytes and 8-byte
      // entries, index 1 fits (16 <= 16) and index 2 does not (24 > 16).
      return table.data != null && (long)index * entrySize + entrySize <= table.data.length;
   }
}

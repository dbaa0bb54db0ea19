/*
 * A freeform shape with a side count, a fill flag and an adjustment value; the side count picks
 * which preset outline is rendered. The public setters store values through the apply* methods and
 * then invalidate the parents. copyFrom copies the side count and the adjustment only when their
 * flag bits are set. The binary record appends the fill flag, the side count as a two-byte char
 * and the adjustment double, in the same order in read, validate and getSerializedSize.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.XmlElement;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class RegularPolygon extends FreeformShape {
   public boolean filled = false;
   public int sides = 0;
   public double adjustment = 0.0;

   public RegularPolygon(RefCounted parent, int sides, TextString name) {
      super(parent, name);
      this.filled = false;
      this.sides = sides;
      this.adjustment = 0.0;
   }

   /**
    * Without an explicit count the polygon gets five sides, which renders as a pentagon.
    */
   public RegularPolygon(RefCounted parent, TextString name) {
      super(parent, name);
      this.filled = false;
      this.sides = 5;
      this.adjustment = 0.0;
   }

   public int getSides() {
      return this.sides;
   }

   @Override
   public ShapeNode3 createInstance() {
      // Passes the current side count so the copy renders the same outline; the fill flag and
      // adjustment start at their defaults.
      return new RegularPolygon(this.parent, this.sides, this.bounds2);
   }

   @Override
   public void onDealloc() {
   }

   public double getAdjustment() {
      return this.adjustment;
   }

   public void setAdjustment(double adjustment) {
      this.applyAdjustment(adjustment);
      this.invalidateParents();
   }

   public void applyAdjustment(double adjustment) {
      this.adjustment = adjustment;
   }

   public void setSides(int sides) {
      this.applySides(sides);
      if (this.extraData == null) {
         XmlElement fill = this.fillOverride;
      }

      this.invalidateParents();
   }

   public void applySides(int sides) {
      this.sides = sides;
   }

   @Override
   public void copyFrom(Shape source, int flags) {
      super.copyFrom(source, flags);
      if (source instanceof RegularPolygon) {
         // Bit 33554432 (1 << 25) gates the side count and bit 67108864 (1 << 26) gates the
         // adjustment. Each bit is tested on its own, so a caller can copy either one or both.
         if ((33554432 & flags) != 0) {
            this.setSides(((RegularPolygon)source).getSides());
         }

         if ((67108864 & flags) != 0) {
            this.setAdjustment(((RegularPolygon)source).getAdjustment());
         }
      }

   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      RegularPolygon copy = (RegularPolygon)target;
      super.copyPropertiesMirrored(copy);
      // Only sides and adjustment are copied here and in copyTo; the fill flag keeps the target's
      // value.
      copy.sides = this.sides;
      copy.adjustment = this.adjustment;
   }

   @Override
   public void copyTo(ShapeNode3 target) {
      RegularPolygon copy = (RegularPolygon)target;
      super.copyTo(copy);
      copy.sides = this.sides;
      copy.adjustment = this.adjustment;
   }

   @Override
   public void onEnabledChanged(boolean enabled) {
      // Only 4, 5 and 6 have their own preset names. Any other count, including 3, 7 or 0, falls
      // back to "octagon", so sides = 7 renders as an octagon.
      int sides = this.sides;
      TextString shapeName;
      if (sides == 4) {
         shapeName = new TextString("diamond");
      } else if (sides == 5) {
         shapeName = new TextString("pentagon");
      } else if (sides == 6) {
         shapeName = new TextString("hexagon");
      } else {
         shapeName = new TextString("octagon");
      }

      this.pathList = this.render(shapeName, enabled);
   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      boolean ok = super.read(reader, state);
      this.filled = BinaryIo.hasCursorData(reader);
      // The side count is read as a two-byte char and validate casts it to char, so only values
      // 0..65535 survive a round trip.
      this.sides = BinaryIo.readChar2(reader);
      this.adjustment = BinaryIo.cursorDouble(reader);
      return ok;
   }

   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      boolean ok = super.validate(writer, state) && BinaryIo.writeBoolean(writer, this.filled);
      ok = ok && BinaryIo.writeChar2(writer, (char)this.sides);
      ok = ok && BinaryIo.writeDouble(writer, this.adjustment);
      return ok;
   }

   @Override
   public int getSerializedSize() {
      // The 1 + 2 + 8 bytes count the fill flag, the two-byte side count and the adjustment
      // double.
      return super.getSerializedSize() + 1 + 2 + 8;
   }

   @Override
   public void adjustTopEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustTopEdge(delta, left, top, right, bottom, crossed);
   }

   @Override
   public void adjustBottomEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustBottomEdge(delta, left, top, right, bottom, crossed);
   }
}

/*
 * A freeform shape that adds a flip flag and a skew value to its base geometry, and is rendered
 * from the "parallelogram" preset name. Each of the four edge-drag overrides calls the base class
 * first. It inverts the flip flag whenever the base reports that the dragged edge crossed the
 * opposite one. Its binary record appends a boolean, a double and a boolean after the base fields.
 * read, validate and getSerializedSize use that same order, so the three must change together.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class Parallelogram extends FreeformShape {
   public boolean flipped = false;
   public double skew = 0.0;

   /**
    * New shapes start flipped, and read later overwrites the flag from the stream.
    */
   public Parallelogram(RefCounted parent, TextString name) {
      super(parent, name);
      this.flipped = true;
      this.skew = 0.0;
   }

   @Override
   public ShapeNode3 createInstance() {
      // The copy shares the parent and name but starts with the constructor defaults (flipped,
      // zero skew); copyTo or copyPropertiesMirrored carries the current values over.
      return new Parallelogram(this.parent, this.bounds2);
   }

   @Override
   public void onDealloc() {
   }

   @Override
   public void adjustLeftEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustLeftEdge(delta, left, top, right, bottom, crossed);
      // crossed is an optional out-flag. When the base resize reports a crossing, the flip is
      // inverted so the outline stays mirrored, and a second crossing flips it back.
      if (crossed != null && crossed.getValue()) {
         this.applyFlipped(!this.flipped);
      }

   }

   @Override
   public void copyFrom(Shape source, int flags) {
      super.copyFrom(source, flags);
      boolean isParallelogram = source instanceof Parallelogram;
   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      Parallelogram copy = (Parallelogram)target;
      super.copyPropertiesMirrored(copy);
      copy.flipped = this.flipped;
      copy.skew = this.skew;
   }

   @Override
   public void copyTo(ShapeNode3 target) {
      Parallelogram copy = (Parallelogram)target;
      super.copyTo(copy);
      copy.flipped = this.flipped;
      copy.skew = this.skew;
   }

   @Override
   public void onEnabledChanged(boolean enabled) {
      this.pathList = this.render(new TextString("parallelogram"), enabled);
   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      boolean ok = super.read(reader, state);
      // The fields are read in the order validate writes them: flip flag, skew, then autoFit.
      this.flipped = BinaryIo.hasCursorData(reader);
      this.skew = BinaryIo.cursorDouble(reader);
      this.autoFit = BinaryIo.hasCursorData(reader);
      return ok;
   }

   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      boolean ok = super.validate(writer, state) && BinaryIo.writeBoolean(writer, this.flipped);
      ok = ok && BinaryIo.writeDouble(writer, this.skew);
      ok = ok && BinaryIo.writeBoolean(writer, this.autoFit);
      return ok;
   }

   /**
    * Unlike setFlipped, which only stores the flag, this also invalidates the parents so they pick
    * up the change.
    */
   public void applyFlipped(boolean flipped) {
      this.setFlipped(flipped);
      this.invalidateParents();
   }

   @Override
   public int getSerializedSize() {
      // The 1 + 8 + 1 bytes count the flip flag, the skew double and the autoFit flag that
      // validate writes.
      return super.getSerializedSize() + 1 + 8 + 1;
   }

   @Override
   public void adjustRightEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustRightEdge(delta, left, top, right, bottom, crossed);
      if (crossed != null && crossed.getValue()) {
         this.applyFlipped(!this.flipped);
      }

   }

   @Override
   public void adjustTopEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustTopEdge(delta, left, top, right, bottom, crossed);
      if (crossed != null && crossed.getValue()) {
         this.applyFlipped(!this.flipped);
      }

   }

   public void setFlipped(boolean flipped) {
      this.flipped = flipped;
   }

   @Override
   public void adjustBottomEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustBottomEdge(delta, left, top, right, bottom, crossed);
      if (crossed != null && crossed.getValue()) {
         this.applyFlipped(!this.flipped);
      }

   }
}

/*
 * A freeform shape that renders as "triangle", or as "rtTriangle" when right-angled, with an
 * adjustment ratio. For the non-right-angled form the ratio is also kept in the adjustment list as
 * one ThresholdFilter scaled by 1e5. applyAdjustment and applyRightAngled rebuild that list only
 * on a real change, and onAdjustmentsChanged reads it back into the field. setAdjustment also
 * pushes the value into the text format object and invalidates the parents. The binary record
 * appends the adjustment double and the right-angle flag after the base fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;

public class Triangle extends FreeformShape {
   public double adjustment = 0.0;
   public boolean rightAngled = false;

   public Triangle(RefCounted parent, TextString name) {
      super(parent, name);
      this.adjustment = 0.0;
      this.rightAngled = false;
      // The name sets the starting form: "triangle" sets adjustment 0.5, "rtTriangle" sets 0 and
      // right-angled, and any other name keeps the defaults.
      this.onShapeLoaded();
   }

   @Override
   public void resetAdjustments() {
      super.resetAdjustments();
      // Right-angled triangles get no adjustment filter. Otherwise an adjustment of 0.5 becomes
      // one filter with threshold 50000.
      if (!this.rightAngled) {
         this.adjustments = BinaryIo.createCleared();
         ThresholdFilter filter = new ThresholdFilter(0, this.adjustment * 1.0E5);
         BinaryIo.insertItem(this.adjustments, filter, false);
      }

   }

   @Override
   public void onDealloc() {
   }

   @Override
   public void onPathDirty() {
      this.setGeometryBounds(this.rightAngled ? new TextString("rtTriangle") : new TextString("triangle"));
   }

   public double getAdjustment() {
      return this.adjustment;
   }

   @Override
   public ShapeNode3 createInstance() {
      // The copy re-runs onShapeLoaded from the shared name, so its adjustment starts from that
      // name's default rather than from this shape's value.
      return new Triangle(this.parent, this.bounds2);
   }

   @Override
   public void onShapeLoaded() {
      boolean rightAngled;
      if (BinaryIo.matchesText(this.bounds2, "triangle")) {
         this.applyAdjustment(0.5);
         rightAngled = false;
      } else {
         if (!BinaryIo.matchesText(this.bounds2, "rtTriangle")) {
            return;
         }

         this.applyAdjustment(0.0);
         rightAngled = true;
      }

      this.applyRightAngled(rightAngled);
   }

   @Override
   public void copyFrom(Shape source, int flags) {
      super.copyFrom(source, flags);
      // Bit 4194304 (1 << 22) copies the adjustment and the right-angle flag together.
      if (source instanceof Triangle && (4194304 & flags) != 0) {
         Triangle other = (Triangle)source;
         this.setAdjustment(other.getAdjustment());
         this.setRightAngled(other.isRightAngled());
      }

   }

   @Override
   public void onAdjustmentsChanged() {
      super.onAdjustmentsChanged();
      if (!this.rightAngled) {
         // 0.5 is used when no filter exists; a threshold of 25000 gives 0.25. Right-angled shapes
         // carry no filter and are skipped.
         double ratio = 0.5;
         if (this.adjustments != null) {
            ThresholdFilter filter = (ThresholdFilter)BinaryIo.itemAt((ObjectList)this.adjustments, 0);
            if (filter != null) {
               ratio = filter.threshold / 1.0E5;
            }
         }

         this.applyAdjustment(ratio);
      }

   }

   @Override
   public void copyTo(ShapeNode3 target) {
      Triangle copy = (Triangle)target;
      super.copyTo(copy);
      // The adjustment is copied only when this shape's name is "triangle"; the right-angle flag
      // is copied in every case.
      if (BinaryIo.matchesText(this.bounds2, "triangle")) {
         copy.setAdjustment(this.adjustment);
      }

      copy.setRightAngled(this.rightAngled);
   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      Triangle copy = (Triangle)target;
      super.copyPropertiesMirrored(copy);
      // Uses the apply* methods, which skip the text format and do not invalidate the parents.
      copy.applyAdjustment(this.adjustment);
      copy.applyRightAngled(this.rightAngled);
   }

   @Override
   public void onEnabledChanged(boolean enabled) {
      this.pathList = this.render(this.rightAngled ? new TextString("rtTriangle") : new TextString("triangle"), enabled);
   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      boolean ok = super.read(reader, state);
      this.adjustment = BinaryIo.cursorDouble(reader);
      this.rightAngled = BinaryIo.hasCursorData(reader);
      return ok;
   }

   @Override
   public void adjustTopEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustTopEdge(delta, left, top, right, bottom, crossed);
   }

   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      boolean ok = super.validate(writer, state) && BinaryIo.writeDouble(writer, this.adjustment);
      ok = ok && BinaryIo.writeBoolean(writer, this.rightAngled);
      return ok;
   }

   @Override
   public int getSerializedSize() {
      return super.getSerializedSize() + 8 + 1;
   }

   public void applyAdjustment(double adjustment) {
      // Exact comparison: an unchanged value skips rebuilding the adjustment list.
      if (this.adjustment != adjustment) {
         this.adjustment = adjustment;
         this.resetAdjustments();
      }

   }

   public void applyRightAngled(boolean rightAngled) {
      if (this.rightAngled != rightAngled) {
         this.rightAngled = rightAngled;
         this.resetAdjustments();
      }

   }

   @Override
   public void adjustBottomEdge(double delta, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder crossed) {
      super.adjustBottomEdge(delta, left, top, right, bottom, crossed);
   }

   public void setAdjustment(double adjustment) {
      ShapeWriter2 format = this.getTextFormat();
      if (format != null) {
         format.applyTenthDouble(this, adjustment);
      }

      this.applyAdjustment(adjustment);
      this.invalidateParents();
   }

   /**
    * Converts a length into a ratio of the width from getX, so a length of 30 on a width of 120
    * gives 0.25. A zero or negative width gives 0 and avoids the division.
    */
   public void setAdjustmentRatio(double length) {
      double width = this.getX();
      this.setAdjustment(width > 0.0 ? length * 1.0 / width : 0.0);
   }

   /**
    * Unlike setAdjustment, this neither updates the text format nor invalidates the parents.
    */
   public void setRightAngled(boolean rightAngled) {
      this.applyRightAngled(rightAngled);
   }

   public boolean isRightAngled() {
      return this.rightAngled;
   }
}

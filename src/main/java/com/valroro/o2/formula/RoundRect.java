/*
 * A freeform shape that renders as "rect", or as "roundRect" when rounded, with a roundness ratio
 * clamped to 0..0.5 and a shadowed flag. The roundness is mirrored into the adjustment list as a
 * single ThresholdFilter scaled by 1e5. onAdjustmentsChanged reads that filter back, so the ratio
 * and the list stay in step. applyRounding and setRounded keep rounding and shadowing mutually
 * exclusive. Both push changes into the text format object when one exists, then update local
 * state and invalidate the parents.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;

public class RoundRect extends FreeformShape {
   public boolean rounded = false;
   public double roundness = 0.0;
   public boolean shadowed = false;

   public RoundRect(RefCounted parent, TextString name) {
      super(parent, name);
      this.rounded = false;
      this.roundness = 0.0;
      this.shadowed = false;
      // Runs from the constructor, so a shape created with the name "roundRect" starts rounded at
      // 0.1.
      this.onShapeLoaded();
   }

   @Override
   public void resetAdjustments() {
      super.resetAdjustments();
      if (this.rounded) {
         // The list is rebuilt from scratch: a roundness of 0.1 becomes one filter with threshold
         // 10000 at index 0.
         this.adjustments = BinaryIo.createCleared();
         ThresholdFilter filter = new ThresholdFilter(0, this.roundness * 1.0E5);
         BinaryIo.insertItem(this.adjustments, filter, false);
      }

   }

   @Override
   public void onDealloc() {
   }

   @Override
   public void onPathDirty() {
      // setRounding calls this after each real change, so the geometry name follows the rounded
      // flag.
      this.setGeometryBounds(this.rounded ? new TextString("roundRect") : new TextString("rect"));
   }

   public boolean isRounded() {
      return this.rounded;
   }

   @Override
   public ShapeNode3 createInstance() {
      return new RoundRect(this.parent, this.bounds2);
   }

   @Override
   public void onShapeLoaded() {
      if (BinaryIo.matchesText(this.bounds2, "roundRect")) {
         // Only the "roundRect" name turns rounding on; other names keep the constructor defaults.
         this.setRounding(true, 0.1);
      }

   }

   @Override
   public void copyFrom(Shape source, int flags) {
      super.copyFrom(source, flags);
      if (source instanceof RoundRect) {
         // Bit 8388608 (1 << 23) copies the rounding flag and roundness. Bit 16777216 (1 << 24)
         // passes the source's shadowed flag to setRounded, which can switch rounding off.
         if ((8388608 & flags) != 0) {
            RoundRect other = (RoundRect)source;
            this.applyRounding(other.isRounded(), other.getRoundness());
         }

         if ((16777216 & flags) != 0) {
            this.setRounded(((RoundRect)source).isShadowed());
         }
      }

   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      RoundRect copy = (RoundRect)target;
      super.copyPropertiesMirrored(copy);
      copy.setRounding(this.rounded, this.roundness);
      copy.setShadowed(this.shadowed);
   }

   @Override
   public void copyTo(ShapeNode3 target) {
      RoundRect copy = (RoundRect)target;
      super.copyTo(copy);
      // This path goes through applyRounding and setRounded, which update the text format and
      // invalidate parents. copyPropertiesMirrored instead sets the state directly.
      copy.applyRounding(this.rounded, this.roundness);
      copy.setRounded(this.shadowed);
   }

   @Override
   public void onEnabledChanged(boolean enabled) {
      BinaryIo.clearAll(this.pathList);
      if (this.pathList != null) {
         this.pathList.release();
         this.pathList = null;
      }

      if (this.bounds2 == null) {
         // Falls back to the "rect" preset name when the shape has none, so render receives a
         // name.
         this.bounds2 = BinaryIo.stringOrDefault("rect", false, FormatConstants.TriState._invalid_bool);
      }

      this.pathList = this.render(this.bounds2, enabled);
   }

   @Override
   public void onAdjustmentsChanged() {
      super.onAdjustmentsChanged();
      if (this.rounded) {
         // 0.1 is used when no adjustment filter is present. Otherwise the ratio is threshold /
         // 1e5, so a threshold of 25000 gives 0.25.
         double ratio = 0.1;
         if (this.adjustments != null) {
            ThresholdFilter filter = (ThresholdFilter)BinaryIo.itemAt((ObjectList)this.adjustments, 0);
            if (filter != null) {
               ratio = filter.threshold / 1.0E5;
            }
         }

         // setRounding clamps the ratio (0.8 becomes 0.5) and does nothing when the flag and the
         // clamped value already match.
         this.setRounding(this.rounded, ratio);
      }

   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      boolean ok = super.read(reader, state);
      this.rounded = BinaryIo.hasCursorData(reader);
      this.roundness = BinaryIo.cursorDouble(reader);
      this.shadowed = BinaryIo.hasCursorData(reader);
      return ok;
   }

   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      boolean ok = super.validate(writer, state) && BinaryIo.writeBoolean(writer, this.rounded);
      ok = ok && BinaryIo.writeDouble(writer, this.roundness);
      ok = ok && BinaryIo.writeBoolean(writer, this.shadowed);
      return ok;
   }

   public void applyRounding(boolean rounded, double roundness) {
      ShapeWriter2 format = this.getTextFormat();
      if (format != null) {
         if (rounded) {
            format.applyFifthBoolean(this, false);
         }

         // When rounding is being turned off while the shape is shadowed, the format and the
         // rounding state are left unchanged, so the shadow stays in effect.
         if (rounded || !this.shadowed) {
            format.applyFourthBoolean(this, rounded);
            if (rounded) {
               format.applyEleventhDouble(this, roundness);
            }
         }
      }

      if (rounded) {
         this.setShadowed(false);
      }

      if (rounded || !this.shadowed) {
         this.setRounding(rounded, roundness);
      }

      this.invalidateParents();
   }

   @Override
   public int getSerializedSize() {
      return super.getSerializedSize() + 1 + 8 + 1;
   }

   /**
    * Returns 0 while the shape is not rounded, even if a roundness value is stored.
    */
   public double getRoundness() {
      return this.rounded ? this.roundness : 0.0;
   }

   /**
    * The parameter drives the shadowed flag. Turning shadow on first switches rounding off but
    * keeps the stored roundness, and turning it off only takes effect when the shape is not
    * rounded.
    */
   public void setRounded(boolean shadowed) {
      ShapeWriter2 format = this.getTextFormat();
      if (format != null) {
         if (shadowed) {
            format.applyFourthBoolean(this, false);
         }

         if (shadowed || !this.rounded) {
            format.applyFifthBoolean(this, shadowed);
         }
      }

      if (shadowed) {
         this.setRounding(false, this.roundness);
      }

      if (shadowed || !this.rounded) {
         this.setShadowed(shadowed);
      }

      this.invalidateParents();
   }

   public void setRounding(boolean rounded, double roundness) {
      // Clamps to [0, 0.5], so -0.2 becomes 0 and 0.7 becomes 0.5. The adjustment list and
      // geometry are rebuilt only when the flag or the clamped value actually changes.
      double clamped = MathUtil.max(0.0, MathUtil.min(0.5, roundness));
      if (this.rounded != rounded || this.roundness != clamped) {
         this.rounded = rounded;
         this.roundness = clamped;
         this.resetAdjustments();
         this.onPathDirty();
      }

   }

   public boolean isShadowed() {
      return this.shadowed;
   }

   public void setShadowed(boolean shadowed) {
      this.shadowed = shadowed;
   }
}

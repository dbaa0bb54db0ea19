/*
 * Holds a cell style's fill: a pattern code, foreground and background colors, an optional
 * gradient, and a bit set recording which of these were given. When the fill is built from a style
 * sheet element, the getters and setters call ensureEvaluated first, and evaluate is the override
 * that reads the gradientFill and patternFill children into the fields. The setters also write
 * back into that element's patternFill child when a style sheet is present. matches compares two
 * fills step by step, and onDealloc releases the color and gradient objects the fill holds.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectVector;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.QualifiedName;
import com.valroro.o2.xml.XmlElement;

/** The information for the fill for a cell. */
class CellFill extends LazyFieldState {
   /** The pattern type, or 99 when not specified. */
   public int patternType = (char) 99;
   /**
    * This is null until evaluate finds an fgColor child, ensureFgColor creates one, or the
    * PatternStyle constructor sets one; onDealloc releases it.
    */
   public ColorSpec fgColor = null;
   public ColorSpec bgColor = null;
   /** Bit flags: 1 pattern set, 2 bgColor set, 4 fgColor set, 8 gradient set. */
   public int flags = 0;
   /**
    * This is set together with flag 8 when a gradientFill child is read, and matches compares it
    * only when both fills carry that flag.
    */
   public GradientFill2 gradient = null;

   /**
    * Keeps the style sheet element that evaluate parses and the setters write into; reset starts
    * every field in the unspecified state.
    */
   public CellFill(StyleSheet format) {
      super(format);
      reset();
   }

   /**
    * Builds a solid fill whose colors are ColorSpec objects with no XML element. The foreground
    * takes the pattern's background color and the background is an indexed color. The flags end as
    * 1 | 4 | 2 = 7.
    */
   public CellFill(PatternStyle pattern, boolean useGradient) {
      reset();
      patternType = 1;
      flags |= 1;
      fgColor = new ColorSpec(null);
      fgColor.setRgb(pattern.getBackgroundColor());
      flags |= 4;
      bgColor = new ColorSpec(null);
      bgColor.setIndexed(64);
      flags |= 2;
   }

   /** Resets the object. */
   public void reset() {
      patternType = (char) 99;
      fgColor = null;
      bgColor = null;
      gradient = null;
      flags = 0;
   }

   /** Sets the patternType. */
   public void setPatternType(int patternType) {
      // Evaluating first brings in the fields from the XML before this call overwrites
      // patternType.
      ensureEvaluated();
      this.patternType = patternType;
      // Unlike evaluate, this sets flag 1 for every code, 0 included.
      setFlag(1, true);
      if (format != null) {
         // Only a fill with a style sheet mirrors the code into the patternFill attribute; for
         // example, code 17 is written as gray125, and evaluate reads it back as 17.
         XmlElement fillEl = format.getOrAddChild("patternFill", false);
         TextString word;
         switch (patternType) {
         // Codes outside 1..18 are written as "none", including 0, which evaluate() reads from
         // "none".
         default:
            word = new TextString("none");
            break;
         case 1:
            word = new TextString("solid");
            break;
         case 2:
            word = new TextString("mediumGray");
            break;
         case 3:
            word = new TextString("darkGray");
            break;
         case 4:
            word = new TextString("lightGray");
            break;
         case 5:
            word = new TextString("darkHorizontal");
            break;
         case 6:
            word = new TextString("darkVertical");
            break;
         case 7:
            word = new TextString("darkDown");
            break;
         case 8:
            word = new TextString("darkUp");
            break;
         case 9:
            word = new TextString("darkGrid");
            break;
         case 10:
            word = new TextString("darkTrellis");
            break;
         case 11:
            word = new TextString("lightHorizontal");
            break;
         case 12:
            word = new TextString("lightVertical");
            break;
         case 13:
            word = new TextString("lightDown");
            break;
         case 14:
            word = new TextString("lightUp");
            break;
         case 15:
            word = new TextString("lightGrid");
            break;
         case 16:
            word = new TextString("lightTrellis");
            break;
         case 17:
            word = new TextString("gray125");
            break;
         case 18:
            word = new TextString("gray0625");
            break;
         }
         fillEl.setAttribute("patternType", word);
      }
   }

   /**
    * Sets or clears a flag.
    * 
    * @param flag
    *           is the flag to set or clear.
    * @param setIt
    *           true to set the flag, or false to clear the flag.
    */
   public void setFlag(int flag, boolean setIt) {
      if (setIt) {
         flags |= flag;
      } else {
         // Clearing masks with the 16-bit complement of flag, so clearing 2 from flags 7 gives 7 &
         // 0xFFFD = 5; because the mask is cut to 16 bits, any bits above bit 15 are cleared as
         // well.
         flags &= (char) (flag ^ 0xFFFF);
      }
   }

   /**
    * Determines whether the fill in this object matches another object.
    * 
    * @param otherObj
    *           is the other object.
    * @return true if the values are the same, or false if not.
    */
   public boolean matches(CellFill otherObj) {
      ensureEvaluated();
      boolean result = false;
      // A null otherObj is compared as an unspecified fill, with code 99, no colors and no
      // gradient, so a freshly reset fill matches null.
      int obPatternType = 99;
      ColorSpec obBgColor = null;
      ColorSpec obFgColor = null;
      boolean obUseGradient = false;
      if (otherObj != null) {
         obPatternType = otherObj.getPatternType();
         obBgColor = otherObj.getBgColor();
         obFgColor = otherObj.getFgColor();
         // This is read after the getters above have called ensureEvaluated on otherObj, so its
         // flags come from its XML.
         obUseGradient = otherObj.hasFlag(8);
      }
      // If neither fill has flag 8, this step passes. If both have it, the step passes only when
      // this gradient exists and matches the other's. A mismatch fails here, and the later steps
      // can only keep or clear the result.
      if (!hasFlag(8) && !obUseGradient) {
         result = true;
      } else if (hasFlag(8) && obUseGradient) {
         if (gradient != null) {
            result = gradient.matches(otherObj.getGradient());
         }
      }
      if (result) {
         if (patternType != obPatternType) {
            result = false;
         }
      }
      if (result) {
         // Each color is compared from whichever side is non-null, and two null colors count as
         // equal.
         if (fgColor != null) {
            if (!fgColor.equalsColor(obFgColor)) {
               result = false;
            }
         } else if (obFgColor != null) {
            if (!obFgColor.equalsColor(fgColor)) {
               result = false;
            }
         }
      }
      if (result) {
         if (bgColor != null) {
            if (!bgColor.equalsColor(obBgColor)) {
               result = false;
            }
         } else if (obBgColor != null) {
            if (!obBgColor.equalsColor(bgColor)) {
               result = false;
            }
         }
      }
      return result;
   }

   /** Returns the patternType value. */
   public int getPatternType() {
      ensureEvaluated();
      return patternType;
   }

   /** Returns whether a flag is set. */
   public boolean hasFlag(int flag) {
      // Reads flags directly without calling ensureEvaluated, unlike the getters.
      return ((flags & flag) != 0);
   }

   /** Returns the bgColor value. */
   public ColorSpec getBgColor() {
      ensureEvaluated();
      return bgColor;
   }

   /** Returns the fgColor value. */
   public ColorSpec getFgColor() {
      ensureEvaluated();
      return fgColor;
   }

   /** Ensures that the bgColor element exists, and returns it. */
   public ColorSpec ensureBgColor() {
      ensureEvaluated();
      // The color is created only once. With a style sheet, it gets a new bgColor child under the
      // patternFill element; without one, the ColorSpec has no element.
      if (bgColor == null) {
         XmlElement colorEl = null;
         if (format != null) {
            XmlElement patEl = format.getOrAddChild("patternFill", false);
            colorEl = patEl.addChild("bgColor", false);
         }
         bgColor = new ColorSpec(colorEl);
      }
      return bgColor;
   }

   /** Ensures that the fgColor element exists, and returns it. */
   public ColorSpec ensureFgColor() {
      ensureEvaluated();
      // This works the same way as ensureBgColor, but adds an fgColor child.
      if (fgColor == null) {
         XmlElement colorEl = null;
         if (format != null) {
            XmlElement patEl = format.getOrAddChild("patternFill", false);
            colorEl = patEl.addChild("fgColor", false);
         }
         fgColor = new ColorSpec(colorEl);
      }
      return fgColor;
   }

   /** Returns the gradient value. */
   public GradientFill2 getGradient() {
      ensureEvaluated();
      return gradient;
   }

   /** Evaluates the XML source, to determine the style. */
   @Override
   public void evaluate() {
      // format is read without a null check, so a fill built by the PatternStyle constructor must
      // not reach here; children other than gradientFill and patternFill are ignored.
      ObjectVector children = format.getChildren();
      int numChildren = BinaryIo.countOf(children);
      for (int i = 0; i < numChildren; i++) {
         XmlElement child = (XmlElement) BinaryIo.itemAt2(children, i);
         if (((QualifiedName) child).equalsName("gradientFill")) {
            setFlag(8, true);
            // A later gradientFill child replaces the gradient read from an earlier one.
            gradient = new GradientFill2(child);
         } else if (((QualifiedName) child).equalsName("patternFill")) {
            TextString patternTypeNode = child.getAttributeValue("patternType");
            // A missing or blank attribute means unspecified, which is code 99.
            if (BinaryIo.isBlank(patternTypeNode)) {
               patternType = (char) 99;
               setFlag(1, false);
            } else if (BinaryIo.matchesText(patternTypeNode, "none")) {
               patternType = 0;
            } else if (BinaryIo.matchesText(patternTypeNode, "solid")) {
               patternType = 1;
            } else if (BinaryIo.matchesText(patternTypeNode, "mediumGray")) {
               patternType = 2;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkGray")) {
               patternType = 3;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightGray")) {
               patternType = 4;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkHorizontal")) {
               patternType = 5;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkVertical")) {
               patternType = 6;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkDown")) {
               patternType = 7;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkUp")) {
               patternType = 8;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkGrid")) {
               patternType = 9;
            } else if (BinaryIo.matchesText(patternTypeNode, "darkTrellis")) {
               patternType = 10;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightHorizontal")) {
               patternType = 11;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightVertical")) {
               patternType = 12;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightDown")) {
               patternType = 13;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightUp")) {
               patternType = 14;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightGrid")) {
               patternType = 15;
            } else if (BinaryIo.matchesText(patternTypeNode, "lightTrellis")) {
               patternType = 16;
            } else if (BinaryIo.matchesText(patternTypeNode, "gray125")) {
               patternType = 17;
            } else if (BinaryIo.matchesText(patternTypeNode, "gray0625")) {
               patternType = 18;
            }
            // A name that matches no branch leaves patternType as it was, such as 99 after reset;
            // the attribute text is released here once it has been matched.
            if (patternTypeNode != null) {
               patternTypeNode.release();
               patternTypeNode = null;
            }
            // Flag 1 is set for every code except 0 ("none") and 99 (not specified), so a blank
            // attribute leaves it cleared.
            setFlag(1, (patternType != 0 && patternType != 99));
            // Color children are read only from inside patternFill, each one setting its own flag;
            // a repeated name replaces the earlier color.
            ObjectVector pChildren = child.getChildren();
            int numPChildren = BinaryIo.countOf(pChildren);
            for (int j = 0; j < numPChildren; j++) {
               XmlElement pChild = (XmlElement) BinaryIo.itemAt2(pChildren, j);
               if (((QualifiedName) pChild).equalsName("fgColor")) {
                  setFlag(4, true);
                  fgColor = new ColorSpec(pChild);
               } else if (((QualifiedName) pChild).equalsName("bgColor")) {
                  setFlag(2, true);
                  bgColor = new ColorSpec(pChild);
               }
            }
         }
      }
   }

   /** Releases the colors and the gradient. */
   @Override
   public void onDealloc() {
      // Nulling each field after release makes a second call do nothing.
      if (fgColor != null) {
         fgColor.release();
         fgColor = null;
      }
      if (bgColor != null) {
         bgColor.release();
         bgColor = null;
      }
      if (gradient != null) {
         gradient.release();
         gradient = null;
      }
   }
}

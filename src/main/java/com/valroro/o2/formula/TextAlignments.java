/*
 * Maps alignment keywords to format enum values: one method for horizontal anchors (left, center,
 * right) and one for vertical anchors (both, bottom, center, top). Null or unrecognized text gives
 * the matching unset value.
 */
package com.valroro.o2.formula;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.xml.BinaryIo;

public class TextAlignments extends RefCounted {
   public static DocFormatTypes.TextAnchorType parseHorizontalAlignment(TextString value) {
      // Keeps the unset value unless one of the keywords matches through BinaryIo.matchesText.
      DocFormatTypes.TextAnchorType alignment = DocFormatTypes.TextAnchorType._dtat_unset;

      if (value != null) {
         if (BinaryIo.matchesText(value, "left")) {
            alignment = DocFormatTypes.TextAnchorType._dtat_left;
         } else if (BinaryIo.matchesText(value, "center")) {
            alignment = DocFormatTypes.TextAnchorType._dtat_center;
         } else if (BinaryIo.matchesText(value, "right")) {
            alignment = DocFormatTypes.TextAnchorType._dtat_right;
         }
      }

      return alignment;
   }

   public static DocFormatTypes.VerticalAnchorType parseVerticalAlignment(TextString value) {
      // Keeps the unset value for null input or any word other than the four keywords.
      DocFormatTypes.VerticalAnchorType alignment = DocFormatTypes.VerticalAnchorType._dvat_unset;

      if (value != null) {
         if (BinaryIo.matchesText(value, "both")) {
            alignment = DocFormatTypes.VerticalAnchorType._dvat_both;
         } else if (BinaryIo.matchesText(value, "bottom")) {
            alignment = DocFormatTypes.VerticalAnchorType._dvat_bottom;
         } else if (BinaryIo.matchesText(value, "center")) {
            alignment = DocFormatTypes.VerticalAnchorType._dvat_center;
         } else if (BinaryIo.matchesText(value, "top")) {
            alignment = DocFormatTypes.VerticalAnchorType._dvat_top;
         }
      }

      return alignment;
   }
}

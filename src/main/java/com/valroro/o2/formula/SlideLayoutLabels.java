/*
 * Turns a SlideLayoutType into a display name. Four types (Title, TitleAndObject, Blank and
 * TwoObjects) return at once the result of ByteArrays.resolveText on a key string such as
 * Layout_Blank. Every other type picks a fixed English label, which BinaryIo.stringOrDefault turns
 * into a TextString at the end.
 */
package com.valroro.o2.formula;

import com.valroro.o2.xml.ByteArrays;

import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.SlideConstants.SlideLayoutType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ByteArrays;
import com.valroro.o2.xml.FormatConstants;

/**
 * Has no fields; its only member is the static layoutName.
 */
public class SlideLayoutLabels extends RefCounted {
	/**
	 * Tests with == in a chain, so a null layoutType matches no branch and falls to the final
	 * else, yielding Custom Layout rather than throwing as a switch on null would.
	 */
	public static TextString layoutName(SlideLayoutType layoutType) {
		// Stays null only on the four early-return paths; every path that reaches stringOrDefault
		// has assigned a literal.
		String name = null;

		// Key-based branches bypass stringOrDefault. Labels do not always follow constant names:
		// SL_LayoutText gives Text and Content, SL_LayoutTwoTextAndTwoObjects gives Comparison,
		// SL_LayoutFourObjects gives Dual column_2x2 and SL_LayoutVerticalText gives Title and
		// Vertical Text, so search by label when changing one.
		if (layoutType == SlideLayoutType.SL_LayoutTitle)
			return ByteArrays.resolveText(new TextString("Layout_TitleSlide"), null);
		else if (layoutType == SlideLayoutType.SL_LayoutText)
			name = "Text and Content";
		else if (layoutType == SlideLayoutType.SL_LayoutTitleOnly)
			name = "Title Only";
		else if (layoutType == SlideLayoutType.SL_LayoutTitleAndObject)
			return ByteArrays.resolveText(new TextString("Layout_TitleAndContent"), null);
		else if (layoutType == SlideLayoutType.SL_LayoutTextAndChart)
			name = "Text and Chart";
		else if (layoutType == SlideLayoutType.SL_LayoutTextAndTwoObjects)
			name = "Text and Two Objects";
		else if (layoutType == SlideLayoutType.SL_LayoutTextAndMedia)
			name = "Text and Media";
		else if (layoutType == SlideLayoutType.SL_LayoutTextOverObject)
			name = "Text, subtitle and content";
		else if (layoutType == SlideLayoutType.SL_LayoutVerticalText)
			name = "Title and Vertical Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTextAndObject)
			name = "Text and Object";
		else if (layoutType == SlideLayoutType.SL_LayoutBlank)
			return ByteArrays.resolveText(new TextString("Layout_Blank"), null);
		else if (layoutType == SlideLayoutType.SL_LayoutObject)
			name = "Object";
		else if (layoutType == SlideLayoutType.SL_LayoutChart)
			name = "Chart";
		else if (layoutType == SlideLayoutType.SL_LayoutSectionHeader)
			name = "Section Header";
		else if (layoutType == SlideLayoutType.SL_LayoutVerticalTitleAndText)
			name = "Vertical Title and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTextAndClipArt)
			name = "Text and Clipart";
		else if (layoutType == SlideLayoutType.SL_LayoutClipArtAndVerticalText)
			name = "Clipart and Vertical Text";
		else if (layoutType == SlideLayoutType.SL_LayoutChartAndText)
			name = "Chart and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoTextAndTwoObjects)
			name = "Comparison";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoObjects)
			return ByteArrays.resolveText(new TextString("Layout_TwoContent"), null);
		else if (layoutType == SlideLayoutType.SL_LayoutPictureAndCaption)
			name = "Picture with Caption";
		else if (layoutType == SlideLayoutType.SL_LayoutTitleObjectAndCaption)
			name = "Content with Caption";
		else if (layoutType == SlideLayoutType.SL_LayoutClipArtAndText)
			name = "Clipart and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutVerticalTitleAndTextOverChart)
			name = "Vertical Title and Text over Chart";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoObjectsAndText)
			name = "Two objects and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoObjectsOverText)
			name = "Two Objects over Text";
		else if (layoutType == SlideLayoutType.SL_LayoutFourObjects)
			name = "Dual column_2x2";
		else if (layoutType == SlideLayoutType.SL_LayoutObjectOverText)
			name = "Object over Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoObjectsAndObject)
			name = "Two Objects and Object";
		else if (layoutType == SlideLayoutType.SL_LayoutObjectAndTwoObject)
			name = "Object and Two Objects";
		else if (layoutType == SlideLayoutType.SL_LayoutObjectAndText)
			name = "Object and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTable)
			name = "Table";
		else if (layoutType == SlideLayoutType.SL_LayoutDiagram)
			name = "Diagram";
		else if (layoutType == SlideLayoutType.SL_LayoutMediaAndText)
			name = "Media and Text";
		else if (layoutType == SlideLayoutType.SL_LayoutTwoColumnText)
			name = "Two Column Text";
		else if (layoutType == SlideLayoutType.SL_LayoutCustom)
			name = "Custom Layout";
		else
			name = "Custom Layout";

		// SL_LayoutCustom, SL_LayoutNone and any type without a branch all arrive here with Custom
		// Layout, since the explicit SL_LayoutCustom branch and the final else set the same
		// literal.
		TextString layoutName = BinaryIo.stringOrDefault(name, false,
				FormatConstants.TriState._invalid_bool);

		return (layoutName);
	}
}

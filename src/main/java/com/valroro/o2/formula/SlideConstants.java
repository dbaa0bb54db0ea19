/*
 * Declares two enums whose constants each carry an integer code equal to their position:
 * PlaceholderFieldType with codes 0 to 15 and SlideLayoutType with codes 0 to 36.
 */
package com.valroro.o2.formula;

public class SlideConstants {
	public enum PlaceholderFieldType {
		_pft_empty(0), _pft_slidenum(1), _pft_datetime(2), _pft_datetime1(3), _pft_datetime2(
				4), _pft_datetime3(5), _pft_datetime4(6), _pft_datetime5(7), _pft_datetime6(
				8), _pft_datetime7(9), _pft_datetime8(10), _pft_datetime9(11), _pft_datetime10(
				12), _pft_datetime11(13), _pft_datetime12(14), _pft_datetime13(
				15);

		/**
		 * Kept apart from ordinal, so inserting a constant mid-list would shift ordinals but not
		 * the codes written in the list.
		 */
		private final int code;

		PlaceholderFieldType(int v) {
			this.code = v;
		}
	}
	
	public enum SlideLayoutType {

		/**
		 * SL_LayoutNone (9) has no label branch in SlideLayoutLabels.layoutName, so like any
		 * unmatched type it gets Custom Layout.
		 */
		SL_LayoutBlank(0), SL_LayoutChart(1), SL_LayoutChartAndText(2), SL_LayoutClipArtAndText(
				3), SL_LayoutClipArtAndVerticalText(4), SL_LayoutCustom(5), SL_LayoutDiagram(
				6), SL_LayoutFourObjects(7), SL_LayoutMediaAndText(8), SL_LayoutNone(
				9), SL_LayoutTitleAndObject(10), SL_LayoutObjectAndTwoObject(
				11), SL_LayoutObjectAndText(12), SL_LayoutObject(13), SL_LayoutObjectOverText(
				14), SL_LayoutTitleObjectAndCaption(15), SL_LayoutPictureAndCaption(
				16), SL_LayoutSectionHeader(17), SL_LayoutTable(18), SL_LayoutTitle(
				19), SL_LayoutTitleOnly(20), SL_LayoutTwoColumnText(21), SL_LayoutTwoObjects(
				22), SL_LayoutTwoObjectsAndObject(23), SL_LayoutTwoObjectsAndText(
				24), SL_LayoutTwoObjectsOverText(25), SL_LayoutTwoTextAndTwoObjects(
				26), SL_LayoutText(27), SL_LayoutTextAndChart(28), SL_LayoutTextAndClipArt(
				29), SL_LayoutTextAndMedia(30), SL_LayoutTextAndObject(31), SL_LayoutTextAndTwoObjects(
				32), SL_LayoutTextOverObject(33), SL_LayoutVerticalTitleAndText(
				34), SL_LayoutVerticalTitleAndTextOverChart(35), SL_LayoutVerticalText(
				36);

		/**
		 * Like code above, assigned once from the constructor argument and fixed afterwards by
		 * final.
		 */
		private final int value;

		SlideLayoutType(int v) {
			this.value = v;
		}
	}
	
}

/*
 * Declares the enumerations for bullet and numbering types and for where a colour is taken from;
 * they carry no behaviour.
 */
package com.valroro.o2.formula;

public class TextBulletConstants {
	public TextBulletConstants() {
	}

	public static enum ColorSourceType {
		_ncs_none, _ncs_color_type, _ncs_highlight_color;

	}

	/**
	 * Ordinals follow declaration order, with _plt_undefined at 0, so inserting or reordering
	 * constants changes any value derived from ordinal().
	 */
	public static enum BulletType {
		_plt_undefined, _plt_none, _plt_bullet, _plt_alphaLcParenBoth, _plt_alphaUcParenBoth, _plt_alphaLcParenR, _plt_alphaUcParenR, _plt_alphaLcPeriod, _plt_alphaUcPeriod, _plt_arabicParenBoth, _plt_arabicParenR, _plt_arabicPeriod, _plt_arabicPlain, _plt_romanLcParenBoth, _plt_romanUcParenBoth, _plt_romanLcParenR, _plt_romanUcParenR, _plt_romanLcPeriod, _plt_romanUcPeriod, _plt_circleNumDbPlain, _plt_circleNumWdBlackPlain, _plt_circleNumWdWhitePlain, _plt_arabicDbPeriod, _plt_arabicDbPlain, _plt_ea1ChsPeriod, _plt_ea1ChsPlain, _plt_ea1ChtPeriod, _plt_ea1ChtPlain, _plt_ea1JpnChsDbPeriod, _plt_ea1JpnKorPlain, _plt_ea1JpnKorPeriod, _plt_arabic1Minus, _plt_arabic2Minus, _plt_hebrew2Minus, _plt_thaiAlphaPeriod, _plt_thaiAlphaParenR, _plt_thaiAlphaParenBoth, _plt_thaiNumPeriod, _plt_thaiNumParenR, _plt_thaiNumParenBoth, _plt_hindiAlphaPeriod, _plt_hindiNumPeriod, _plt_hindiNumParenR, _plt_hindiAlpha1Period;

	}
}

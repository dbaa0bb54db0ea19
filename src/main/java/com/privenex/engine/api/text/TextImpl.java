/*
 * Implements TextAPI by forwarding each call unchanged to one of three delegates: font calls go to
 * FontDelegate, paragraph calls to ParagraphDelegate and style calls to StyleDelegate. The
 * constructor creates the delegates once and they live as long as the singleton, so any state they
 * hold is shared by every caller of TextAPI.getInstance. getWordShadingFillColor is the one method
 * that queries the engine directly.
 */
package com.privenex.engine.api.text;

import com.privenex.office.evengine.EvInterface;

class TextImpl extends TextAPI {
	private FontDelegate	mFontDelegate;
	private ParagraphDelegate mParaDelegate;
	private StyleDelegate mStyleDelegate;
	
	/**
	 * Selector passed to IGetWordShadingInfo to pick the text shading entry.
	 */
	private final int WORD_FONT_SHADOW_TEXT = 1;
	
	/**
	 * Package-private and called only from TextAPI.getInstance. DocFontInfo and ParaInfo are inner
	 * classes, so the objects created here are bound to this instance as their enclosing object.
	 */
	TextImpl() {
		mFontDelegate = new FontDelegate(new DocFontInfo());
		mParaDelegate = new ParagraphDelegate(new ParaInfo());
		mStyleDelegate = new StyleDelegate();
	}
	
	@Override
	public void setFontSize(float fontSize) {
		mFontDelegate.setFontSize( fontSize);
	}

	@Override
	public void setFontColor(int color) {
		mFontDelegate.setFontColor( color);
	}

	@Override
	public void setFontFace(String szFaceName) {
		mFontDelegate.setFontFace( szFaceName);
	}

	@Override
	public void setFontBGColor(int color) {
		mFontDelegate.setFontBGColor( color);
	}

	@Override
	public void setFontBold() {
		mFontDelegate.setFontBold();
	}

	@Override
	public void setFontItalic() {
		mFontDelegate.setFontItalic();
	}

	@Override
	public void setFontStrike() {
		mFontDelegate.setFontStrike();
	}

	@Override
	public void setFontBold(boolean bBold) {
		mFontDelegate.setFontBold( bBold);
	}

	@Override
	public void setFontItalic(boolean bItalic) {
		mFontDelegate.setFontItalic( bItalic);
	}

	@Override
	public void setFontStrike(boolean bStrike) {
		mFontDelegate.setFontStrike( bStrike);
	}

	@Override
	public void setFontDStrike() {
		mFontDelegate.setFontDStrike();
	}

	@Override
	public void setFontOutline() {
		mFontDelegate.setFontOutline();
	}

	@Override
	public void setFontScript(int type) {
		mFontDelegate.setFontScript( type);
	}

	@Override
	public void setFontCase(boolean bUpper) {
		mFontDelegate.setFontCase( bUpper);
	}

	@Override
	public void setFontUnderLine(FontUnderlineType nType, boolean bTrue) {
		mFontDelegate.setFontUnderLine( nType, bTrue);
	}

	@Override
	public void setFontUnderLineColor(int color) {
		mFontDelegate.setFontUnderLineColor( color);
	}
	
	@Override
	public void setFontEffectEmboss( final int nType, final int nColor) {
		mFontDelegate.setFontEffectEmboss( nType, nColor);
	}

	@Override
	public DocFontInfo getFontInfo() {
		return mFontDelegate.getFontInfo();
	}

	@Override
	public void setParaAlign(PARA_ALIGN type, boolean bAlign) {
		mParaDelegate.setParaAlign( type, bAlign);
	}

	@Override
	public void setBulletNumbering(int parId, int bulletId, boolean bTrue) {
		mParaDelegate.setBulletNumbering( parId, bulletId, bTrue);
	}

	@Override
	public void setBulletStartNumber(int parId, int bulletId, boolean bTrue,int listStartVal) {
		mParaDelegate.setBulletStartNumber( parId, bulletId, bTrue,listStartVal);		
	}
	
	@Override
	public void setParaIndentation(int indentation) {
		mParaDelegate.setParaIndentation( indentation);
	}

	@Override
	public void setLeftMargin(int iNum) {
		mParaDelegate.setLeftMargin( iNum);
	}

	@Override
	public void setRightMargin(int iNum) {
		mParaDelegate.setRightMargin( iNum);
	}

	@Override
	public void setFirstLineMargin(int iNum) {
		mParaDelegate.setFirstLineMargin( iNum);
	}

	@Override
	public void setLineSpacing(LINE_SPACING_TYPE type, double dblValue,	boolean bSetting) {
		mParaDelegate.setLineSpacing( type, dblValue, bSetting);
	}

	@Override
	public void setParaBefore(int iNum) {
		mParaDelegate.setParaBefore( iNum);
	}

	@Override
	public void setParaAfter(int iNum) {
		mParaDelegate.setParaAfter( iNum);
	}

	@Override
	public void setTextDirection(PARA_TEXTFLOW type) {
		mParaDelegate.setTextDirection( type);
	}

	@Override
	public ParaInfo getParaInfo() {
		return mParaDelegate.getParaInfo();
	}

	@Override
	public void setCellWrap() {
		mParaDelegate.setCellWrap();
	}

	/**
	 * style must be the 1-based position from 1 to 16; any other value makes StyleDelegate throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void setFontStyle(int style) {
		mStyleDelegate.setFontStyle(style);
	}

	/**
	 * Returns the 0-based position of the engine's current style, or 0 when the engine's style
	 * code is not in StyleDelegate's table.
	 */
	@Override
	public int getFontStyle() {
		return mStyleDelegate.getFontStyle();
	}

	@Override
	public int getWordShadingFillColor() {
		// Queries the engine on every call and keeps nothing cached; the cast narrows the fill
		// color field to int.
		return (int)EvInterface.getInterface().IGetWordShadingInfo(WORD_FONT_SHADOW_TEXT).lShadingFillColor;
	}

	@Override
	public String[] getUseFontNames() {
		return mFontDelegate.getUseFontNames();
	}

	@Override
	public void setFontAtt(DocFontInfo paFontInfo) {
		// The caller's object is passed on as is, with no copy made here.
		mFontDelegate.setFontAtt(paFontInfo);
	}

	@Override
	public void setWordFontShadow(int nStart, int nEnd) {
		mFontDelegate.setWordFontShadow(nStart, nEnd);
	}
	
	@Override
	public int getUseFontCount() {
		return mFontDelegate.getUseFontCount();
	}
}

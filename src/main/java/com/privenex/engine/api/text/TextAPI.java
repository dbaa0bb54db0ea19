/*
 * Declares the text-editing facade: a lazily created singleton that always yields a TextImpl, plus
 * abstract font, paragraph and style operations and the value types they exchange. Callers get it
 * through getInstance, then set attributes or read them back as DocFontInfo and ParaInfo objects.
 * DocFontInfo and ParaInfo are inner, non-static classes, so each instance needs an enclosing
 * TextAPI object. Each enum has a NONE member, which ParaInfo uses as its unset default.
 */
package com.privenex.engine.api.text;

public abstract class TextAPI {
//===============================================================================================
// General
//===============================================================================================
	public static TextAPI getInstance() {
		// Fast path that takes no lock once the instance exists; because the field is volatile, a
		// thread that sees it non-null also sees the fully constructed object.
		if ( mInstance != null)
			return mInstance;

		// Double-checked locking: the second null test inside the lock keeps two threads that both
		// passed the first test from creating two TextImpl objects.
		synchronized( TextAPI.class) {
			if ( mInstance == null) {
				mInstance = new TextImpl();
			}
		}

		return mInstance;
	}

	private static volatile TextAPI mInstance = null;

	/**
	 * Package-private, so only classes in this package, such as TextImpl, can subclass or
	 * construct it, and outside code has to go through getInstance.
	 */
	TextAPI() {
	}

//===============================================================================================
// Font
//===============================================================================================
	public abstract void	setFontSize(final float fontSize);
	public abstract void	setFontColor(final int color);
	public abstract void	setFontFace(final String szFaceName);
	public abstract void	setFontBGColor(final int color);
	public abstract void	setFontBold();
	public abstract void	setFontItalic();
	public abstract void	setFontStrike();
	public abstract void	setFontBold(final boolean bBold);
	public abstract void	setFontItalic(final boolean bItalic);
	public abstract void	setFontStrike(final boolean bStrike);
	public abstract void	setFontDStrike();
	public abstract void	setFontOutline();
	public abstract void	setFontScript(final int type);
	public abstract void	setFontCase(final boolean bUpper);
	public abstract void	setFontUnderLine(final FontUnderlineType nType, final boolean bTrue);
	public abstract void	setFontUnderLineColor(final int color);
	public abstract void	setFontEffectEmboss( final int nType, final int nColor);
	public abstract DocFontInfo	getFontInfo();

	/**
	 * @brief 폰트 속성 구조체
	 */
	public class DocFontInfo{
		public String szEngFontName;	// 영문 폰트.
		public String szHanFontName;	// 한글 폰트.
		public float fFSize;		// 폰트 크기
		public int nFScale;			// 폰트 스케일
		public long nFColor;		// 폰트 색상
		public long nBColor;		// 폰트 배경색
		public long nUColor;		// 밑줄 색상
		public int nFontAtt;
		public int nMaskFontAtt;
		public int bUndo;			// undo 상태
		public int nUNum;			// 밑줄 번호
		public float fSpacing;		// 자간
		public int nEmphasisType;	// 강조점 타입
		public int nMaskFontAttEx; // masked Ex attribute
		public int nHeight;
		public int nWidth;
		public float fTextVerticalPos;
	};


//===============================================================================================
// Paragraph
//===============================================================================================
	public abstract void	setParaAlign(final PARA_ALIGN type, final boolean bAlign);
	public abstract void	setBulletNumbering(final int parId, final int bulletId, final boolean bTrue);
	public abstract void	setBulletStartNumber(int parId, int bulletId, boolean bTrue,int listStartVal) ;
	public abstract void	setParaIndentation(final int indentation);
	public abstract void	setLeftMargin(final int iNum);
	public abstract void	setRightMargin(final int iNum);
	public abstract void	setFirstLineMargin(final int iNum);
	public abstract void	setLineSpacing(final LINE_SPACING_TYPE type, final double dblValue, final boolean bSetting);
	public abstract void	setParaBefore(final int iNum);
	public abstract void	setParaAfter(final int iNum);
	public abstract void	setTextDirection(final PARA_TEXTFLOW type);
	public abstract ParaInfo	getParaInfo();
	public abstract void	setCellWrap();

	public class ParaInfo {
		public PARA_ALIGN oHAlignInfo;
		public PARA_ALIGN oVAlignInfo;
		public LINE_SPACING_TYPE oLineSpacingInfo;
		public PARA_TEXTFLOW oTextflowInfo;
		public PARA_TEXTFLOW oBIDIInfo;

		/**
		 * Every field starts at NONE, so a field the filler leaves unset reads as NONE rather than
		 * null.
		 */
		public ParaInfo() {
			oHAlignInfo 		= PARA_ALIGN.NONE;
			oVAlignInfo	 		= PARA_ALIGN.NONE;
			oLineSpacingInfo 	= LINE_SPACING_TYPE.NONE;
			oTextflowInfo 		= PARA_TEXTFLOW.NONE;
			oBIDIInfo 		= PARA_TEXTFLOW.NONE;
		}
	}

//===============================================================================================
// Style
//===============================================================================================
	public abstract	void	setFontStyle(final int style);
	/**
	 * In TextImpl this returns the 0-based style position, while setFontStyle takes the 1-based
	 * position, so a value read here must be increased by one before it is passed back.
	 */
	public abstract	int		getFontStyle();

//===============================================================================================
// Miscellaneous
//===============================================================================================
	public enum PARA_ALIGN {
		/**
		 * ParaInfo gives NONE to both alignment fields before any value is filled in.
		 */
		NONE,

		LEFT,
		CENTER,
		RIGHT,
		JUSTIFY,
		DISTRIBUTE,

		TOP,
		MIDDLE,
		BOTTOM,
	}

	public enum PARA_TEXTFLOW{
		/**
		 * ParaInfo gives NONE to both oTextflowInfo and oBIDIInfo, which share this enum.
		 */
		NONE,

		GARO,
		GARO_ROTATE,
		SERO,
		SERO_90,
		SERO_270,

		SERO_RTL,
		SERO_LTR,
		BIDI_LTR,
		BIDI_RTL,
	}

	public enum LINE_SPACING_TYPE{
		/**
		 * ParaInfo gives NONE to oLineSpacingInfo before any value is filled in.
		 */
		NONE,

		PERCENTAGE,
		ATLEAST,
		FIX,
		MULTIPLE,
	}

	/**
	 * TextImpl reads this value directly from the engine's word shading info rather than through a
	 * delegate.
	 */
	public abstract int		getWordShadingFillColor();
	public abstract String[] getUseFontNames();
	/**
	 * Takes the same DocFontInfo type that getFontInfo returns, so attributes read from there can
	 * be edited and passed back here.
	 */
	public abstract void	setFontAtt(final DocFontInfo paFontInfo);
	public abstract void    setWordFontShadow(final int nStart, final int nEnd);
	public abstract int		getUseFontCount();

	/**
	 * @brief 폰트 밑줄 타입
	 */
	public static enum FontUnderlineType{
		NONE,
		SINGLE,
		DOUBLE,
		THICK,
		DOTTED,
		DASH,
		DOTDASH,
		WAVY,
		WAVYHEAVY,
		WAVYDOUBLE
	};

}

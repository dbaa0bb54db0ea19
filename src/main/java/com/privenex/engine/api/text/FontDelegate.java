package com.privenex.engine.api.text;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;

/**
 * 문서 폰트를 핸들링하는 클래스
 * 외부 API는 TextAPI 참조
 */
class FontDelegate extends BaseEngineAPI {

	/**
	 * Shared with the caller; getFontInfo overwrites its fields in place and returns this same
	 * object, never a new one.
	 */
	protected TextAPI.DocFontInfo mDocFontInfo;
	
	/************************************************************************
	* Constructors
	* 
	************************************************************************/
	public FontDelegate(TextAPI.DocFontInfo oFontInfo)
	{
		mDocFontInfo = oFontInfo;
	}
	/************************************************************************
	* Private Interface Funtion
	* 
	************************************************************************/

	/**
	 * 폰트 사이즈를 설정한다.
	 * @param fFSize 폰트 사이즈
	 */
	void setFontSize(float fFSize){
		// Reading first keeps the untouched fields at their current values, because the whole
		// struct is written back.
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.fFSize = fFSize;
		// Plain assignment, so this call applies size only, even though the struct read above may
		// carry other mask bits.
		oFontInfo.nMaskFontAtt =  4;			// size
		oFontInfo.bUndo = 1;

		// Clears 0x40 in the extended mask so it is not sent along with the size.
		oFontInfo.nMaskFontAttEx &= ~0x40;
		mEvInterface.ISetFontAttribute(oFontInfo);
	}

	/**
	 * 텍스트 색상을 설정한다.
	 * @param color 색상
	 */
	void setFontColor(int color){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.nFColor = color;
		// Set the font-color bit and clear the auto-color bit together; leaving auto color set
		// could let it win over the explicit color.
		oFontInfo.nMaskFontAtt |= 0x4000;		// font color
		oFontInfo.nMaskFontAtt &= ~0x4000000;	// auto color
		oFontInfo.nMaskFontAttEx &= ~0x40;
		oFontInfo.bUndo = 1;	

		mEvInterface.ISetFontAttribute(oFontInfo);
    }

	/**
	 * 폰트 이름을 설정한다.
	 * @param szEngFontName  폰트 이름
	 */
	void setFontFace(String szEngFontName){
		// Both the English and Hangul names get the same font, so mixed-script text renders in one
		// face.
		EV.FONT_INFO oFontInfo;
		oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.szEngFontName = szEngFontName;
		oFontInfo.szHanFontName = szEngFontName;

		// Value 3 covers both name bits (1 | 2); setting only one would leave the other script's
		// font unchanged.
		oFontInfo.nMaskFontAtt = 3;				// english + hangul font name
		oFontInfo.bUndo = 1;		

		mEvInterface.ISetFontAttribute(oFontInfo);		
	}

	/**
	 * 폰트 배경 색상을 설정한다.
	 * @param bgColor 배경색상
	 */
	void setFontBGColor(int bgColor){
		EV.FONT_INFO oFontInfo;
		oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		
		oFontInfo.nBColor = bgColor;
		// 32768 is 0x8000; plain assignment limits this call to the background color.
		oFontInfo.nMaskFontAtt = 32768;			// background color
		oFontInfo.bUndo = 1;		
		
		mEvInterface.ISetFontAttribute(oFontInfo);

	}

	/**
	 * 폰트 이펙트 - 엠보스를 설정한다.
	 * @param emboss  엠보스 타입 (0: 없음, 1: 엠보스, 2: 음각)
	 * @param value   효과 단계
	 */
	void setFontEffectEmboss(int emboss, int value){
		// The shadow (0x10000) and outline (0x20000) mask bits are set in every case, so each
		// branch states both effects explicitly. An emboss value outside 0 to 2 matches no case
		// and writes the struct back unchanged apart from bUndo.
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		switch(emboss){
		case 0:
			// Turning effects off also switches the color to auto (0x4000000 set, 0x4000 cleared),
			// the reverse of what setFontColor does.
			oFontInfo.nMaskFontAtt |= 0x10000;		// shadow
			oFontInfo.nMaskFontAtt |= 0x20000;		// outline

			oFontInfo.nFontAtt &= ~4;				// outline
			oFontInfo.nFontAtt &= ~8;				// shadow

			oFontInfo.nMaskFontAtt &= ~0x4000;		// font color
			oFontInfo.nMaskFontAtt |= 0x4000000;		// auto color
			break;
			
		case 1:
			// Clears attribute 0x20 under the 0x200 mask, the same bit setFontOutline toggles, so
			// emboss and that effect never stay on together.
			oFontInfo.nMaskFontAtt |= 0x200;			// emboss
			oFontInfo.nFontAtt &= ~0x20;				// emboss
	
			oFontInfo.nMaskFontAtt |= 0x10000;		// shadow
			oFontInfo.nMaskFontAtt |= 0x20000;		// outline
			oFontInfo.nFontAtt &= ~4;				// outline
			
			// For type 1, value 1 turns on attribute bit 8 and any other value clears it.
			if(1 == value){
				oFontInfo.nFontAtt |= 8;				// shadow
			}else{
				oFontInfo.nFontAtt &= ~8;			// shadow
			}
			break;
			
		case 2:
			oFontInfo.nMaskFontAtt |= 0x200;			// emboss
			oFontInfo.nFontAtt &= ~0x20;			// emboss
	
			oFontInfo.nMaskFontAtt |= 0x10000;		// shadow
			oFontInfo.nMaskFontAtt |= 0x20000;		// outline

			oFontInfo.nFontAtt &= ~8;				// shadow

			// For type 2, value 1 turns on attribute bit 4; attribute bit 8 is always cleared
			// first.
			if(1 == value)
				oFontInfo.nFontAtt |= 4;			// outline
			else
				oFontInfo.nFontAtt &= ~4;			// outline
			break;
		}
		oFontInfo.bUndo = 1;
		mEvInterface.ISetFontAttribute(oFontInfo);
	}

	/**
	 * 폰트 에 밑줄을 설정한다.
	 * @param type  언더라인 타입
	 * @param bUnderLine  언더라인 On/Off
	 */
	void setFontUnderLine(TextAPI.FontUnderlineType type, boolean bUnderLine){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		// Maps each type to the engine underline number, for example DOUBLE to 3 and THICK to 11.
		// The numbers are not in enum order.
		switch(type){
		case SINGLE:		oFontInfo.nUNum = 1;			break;
		case DOUBLE:		oFontInfo.nUNum = 3;			break;
		case THICK:		    oFontInfo.nUNum = 11;			break;
		case DOTTED:		oFontInfo.nUNum = 4;			break;
		case DASH:			oFontInfo.nUNum = 5;			break;
		case DOTDASH:		oFontInfo.nUNum = 7;			break;
		case WAVY:			oFontInfo.nUNum = 9;			break;
		case WAVYHEAVY:		oFontInfo.nUNum = 17;			break;
		case WAVYDOUBLE:	oFontInfo.nUNum = 10;			break;
		}

		oFontInfo.nMaskFontAtt = 128;				// underline
		// For doc type 2, the underline bit always stays set and "off" is expressed as underline
		// number 0. Other doc types toggle bit 0x100 instead.
		if( getDocType() == 2 )
		{
			oFontInfo.nFontAtt |= 0x100;		// underline
			if( !bUnderLine )
				oFontInfo.nUNum = 0;
		}
		else
		{
			if(bUnderLine){
				oFontInfo.nFontAtt |= 0x100;		// underline
			}else{
				oFontInfo.nFontAtt &= ~0x100;		// underline
			}
		}
		oFontInfo.bUndo = 1;
		
		mEvInterface.ISetFontAttribute(oFontInfo);		
	}

	/**
	 * 밑줄 색상을 설정한다.
	 * @param color  밑줄 색상
	 */
	void setFontUnderLineColor(int color){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.nMaskFontAtt = 4194304;				// underline color
		// Sets the underline bit with the color, so applying a color also turns underline on.
		oFontInfo.nFontAtt |= 0x100;						// underline
		oFontInfo.nUColor = color;
		oFontInfo.bUndo = 1;
		
		mEvInterface.ISetFontAttribute(oFontInfo);
	}
	
	/**
	 * 폰트 볼드 처리를 설정한다.
	 */
	void setFontBold(){
		// Toggle: it reads the current state and flips it.
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		int nFontAtt = oFontInfo.nFontAtt;
		if( getDocType() == 2 )
		{
			// For doc type 2 the current bold state comes from IGetFormatInfo rather than the font
			// attributes. It is rebuilt as 0x400 so the test below works for both sources.
			nFontAtt = mEvInterface.IGetFormatInfo().bBold == 1 ? 0x400 : 0 ;
		}
		oFontInfo.nMaskFontAtt = 32 ;
		if( (nFontAtt & 0x400) == 0 ){
			oFontInfo.nFontAtt |= 0x400 ;		
		}else{
			oFontInfo.nFontAtt&= ~0x400 ;		
		}
		oFontInfo.bUndo = 1;
		
   		mEvInterface.ISetFontAttribute( oFontInfo );
	}
	
	/**
	 * 폰트 이텔릭 처리를 설정한다.
	 */
	void setFontItalic(){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		int nFontAtt = oFontInfo.nFontAtt;
		if( getDocType() == 2 )
		{
			// Same toggle as setFontBold; italic is bit 0x200 under mask 64.
			nFontAtt = mEvInterface.IGetFormatInfo().bItalic == 1 ? 0x200 : 0 ;
		}
		oFontInfo.nMaskFontAtt = 64;     
		if((nFontAtt & 0x200) == 0){
			oFontInfo.nFontAtt |= 0x200;		
		}else{
			oFontInfo.nFontAtt &= ~0x200;		
		}
		oFontInfo.bUndo = 1;
		
   		mEvInterface.ISetFontAttribute( oFontInfo );
	}
	
	/**
	 * 폰트 취소선 처리를 설정한다.
	 */
	void setFontStrike(){

		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		int nFontAtt = oFontInfo.nFontAtt;
		if( getDocType() == 2 )
		{
			// For doc type 2, bit 0x4000 is never set in nFontAtt here, so the double-strike
			// clearing below only happens for other types.
			nFontAtt = mEvInterface.IGetFormatInfo().bStrikeout == 1 ? 0x80 : 0 ;
		}

		oFontInfo.nMaskFontAtt = 256;
		
		// Single and double strike exclude each other. If double strike (0x4000) is on, add its
		// mask bit 0x200000 and clear it before toggling single strike.
		if( (nFontAtt & 0x4000) != 0){
			oFontInfo.nMaskFontAtt |= 0x200000 ;		
			oFontInfo.nFontAtt &= ~0x4000 ;			
		}
		
		if((nFontAtt & 0x80) == 0){
			oFontInfo.nFontAtt |= 0x80 ;		
		}else{
			oFontInfo.nFontAtt &= ~0x80 ;		
		}
		oFontInfo.bUndo = 1;
	
   		mEvInterface.ISetFontAttribute( oFontInfo );
	}
	/**
	 * 볼드 처리 참/거짓
	 */
	void setFontBold(boolean bold){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.nMaskFontAtt = 32 ;

		if(bold){
			oFontInfo.nFontAtt |= 0x400 ;
		}else{
			oFontInfo.nFontAtt &= ~0x400 ;		
		}
		oFontInfo.bUndo = 1;
		
   		mEvInterface.ISetFontAttribute( oFontInfo );
    }
	
	/**
	 * 이탤릭 처리 참/거짓
	 */
	void setFontItalic(boolean italic){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.nMaskFontAtt = 64;

		if(italic){
			oFontInfo.nFontAtt |= 0x200;		
		}else{
			oFontInfo.nFontAtt &= ~0x200;		
		}
		oFontInfo.bUndo = 1;
		
   		mEvInterface.ISetFontAttribute( oFontInfo );
    }
	
	/**
	 * 취소선 처리 참/거짓
	 */
	void setFontStrike(boolean strike){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		oFontInfo.nMaskFontAtt = 256;

		if(strike){
			oFontInfo.nFontAtt |= 0x80 ;		
		}else{
			oFontInfo.nFontAtt &= ~0x80 ;		
		}
		oFontInfo.bUndo = 1;
	
   		mEvInterface.ISetFontAttribute( oFontInfo );
    }

	/**
	 * 폰트 Double 취소선을 설정한다.
	 */
	void setFontDStrike(){		
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		// 2097152 is 0x200000, the double-strike mask. Single strike (0x80) is cleared first under
		// its own mask 0x100, the mirror of setFontStrike.
		oFontInfo.nMaskFontAtt = 2097152;
		
		if((oFontInfo.nFontAtt & 0x80) != 0){
			oFontInfo.nMaskFontAtt |= 0x100;			
			oFontInfo.nFontAtt &= ~0x80 ;	
		}
		
		if((oFontInfo.nFontAtt & 0x4000) == 0){
			oFontInfo.nFontAtt |= 0x4000 ;		
		}else{
			oFontInfo.nFontAtt &= ~0x4000 ;		
		}
		oFontInfo.bUndo = 1;

		mEvInterface.ISetFontAttribute( oFontInfo );
	}

	/**
	 * 윤곽선 처리
	 */
	void setFontOutline(){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();

		// These checks test 0x20000 and 0x10000 in nFontAtt, the same values used elsewhere as
		// mask bits, and then clear attribute bits 4 and 8.
		if((oFontInfo.nFontAtt & 0x20000) != 0){
			oFontInfo.nMaskFontAtt |= 0x20000;			
			oFontInfo.nFontAtt &= ~4 ;			
		}
		if((oFontInfo.nFontAtt & 0x10000) != 0){
			oFontInfo.nMaskFontAtt |= 0x10000;			
			oFontInfo.nFontAtt &= ~8 ;		
		}
		oFontInfo.nMaskFontAtt |= 0x200;
		
		// Toggles attribute bit 0x20 under mask 0x200.
		if((oFontInfo.nFontAtt & 0x20) == 0){
			oFontInfo.nFontAtt |= 0x20 ;		
		}else{
			oFontInfo.nFontAtt &= ~0x20 ;		
		}
		oFontInfo.bUndo = 1;
		mEvInterface.ISetFontAttribute( oFontInfo );
	}

	/**
	 * 위 아래 첨자 처리를 설정한다.
	 * @param script 첨자 타입
	 */
	void setFontScript(int script){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();

		// Both script bits (1 and 2) are cleared up front, so at most one is ever set. Type 1
		// means neither.
		oFontInfo.nFontAtt &= ~1;				// 0x0001
		oFontInfo.nFontAtt &= ~2;				// 0x0002
		
		if( script == 1 )
		{
			// The 0x4000 and 0x8000 mask bits are always cleared here, so stale color mask bits
			// from the read are not reapplied.
			oFontInfo.nMaskFontAtt |= 0x2000;		// 8192
			oFontInfo.nMaskFontAtt |= 0x1000;		// 4096

			oFontInfo.nMaskFontAtt &= ~0x4000;		// 16384
			oFontInfo.nMaskFontAtt &= ~0x8000;		// 32768
			
			oFontInfo.nFontAtt &= ~1;				// 0x0001
			oFontInfo.nFontAtt &= ~2;				// 0x0002
		}
		else if( script == 2 )					// 위첨자
		{
			oFontInfo.nMaskFontAtt |= 0x2000;		// 8192
			oFontInfo.nMaskFontAtt &= ~0x4000;		// 16384
			oFontInfo.nMaskFontAtt &= ~0x8000;		// 32768

			oFontInfo.nFontAtt |= 1;					// 0x0001
			oFontInfo.nFontAtt &= ~2;				// 0x0002
		}
		else if( script == 3 ){				// 아래첨자
			oFontInfo.nMaskFontAtt &= ~0x2000;    // 8192
			oFontInfo.nMaskFontAtt |= 0x1000;     // 4096

			oFontInfo.nMaskFontAtt &= ~0x4000;		// 16384
			oFontInfo.nMaskFontAtt &= ~0x8000;		// 32768

			oFontInfo.nFontAtt &= ~1;				// 0x0001
			oFontInfo.nFontAtt |= 2;					// 0x0002
		}
   		oFontInfo.bUndo = 1;

   		mEvInterface.ISetFontAttribute( oFontInfo );
	}	
	
	/**
	 * 폰트의 대소문자 처리를 설정한다.
	 * @param bUpper 대문자 여부
	 */
	void setFontCase(boolean bUpper){
		// Engine case codes: 2 for upper, 3 for lower.
		if(bUpper)
			mEvInterface.IChangeCase(2);
		else
			mEvInterface.IChangeCase(3);	
	}
	/// Class Functions
	/**
	 * 현재 폰트 정보를 반환한다.
	 * @return 폰트 정보
	 */
	TextAPI.DocFontInfo getFontInfo(){
		EV.FONT_INFO oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		
		// Copies only these fields. szHanFontName, nWidth, nHeight and bUndo keep whatever the
		// caller last left in the shared object.
		mDocFontInfo.szEngFontName = oFontInfo.szEngFontName;
		mDocFontInfo.fFSize = oFontInfo.fFSize;
		mDocFontInfo.nUNum = oFontInfo.nUNum;
		mDocFontInfo.nFColor = oFontInfo.nFColor;
		mDocFontInfo.nBColor = oFontInfo.nBColor;
		mDocFontInfo.nUColor = oFontInfo.nUColor;
		mDocFontInfo.nFontAtt = oFontInfo.nFontAtt;
		mDocFontInfo.nMaskFontAtt = oFontInfo.nMaskFontAtt;
		
		return mDocFontInfo;
	}

	/**
	 * 사용 된 폰트 이름 Return.
	 * @return String Array 객체
	 */
	String[] getUseFontNames(){
		return mEvInterface.IGetUseFontNames();
	}
	
	/**
	 * 폰트 객체 속성을 설정한다.
	 * @param fontSrc 폰트 객체 속성
	 */
	void setFontAtt(TextAPI.DocFontInfo fontSrc){
		EV.FONT_INFO oFontInfo;
		oFontInfo = mEvInterface.IGetFontAttInfo_Editor();
		
		// Every field is overwritten from fontSrc, including the mask and bUndo, so the caller
		// controls exactly which attributes apply and whether undo is recorded.
		oFontInfo.szEngFontName = fontSrc.szEngFontName;
		oFontInfo.szHanFontName = fontSrc.szHanFontName;
		oFontInfo.fFSize 		= fontSrc.fFSize;
		oFontInfo.nUNum 		= fontSrc.nUNum;
		oFontInfo.nMaskFontAtt 	= fontSrc.nMaskFontAtt;
		oFontInfo.nFontAtt 		= fontSrc.nFontAtt;
		
		oFontInfo.nFColor 		= fontSrc.nFColor;
		oFontInfo.nBColor 		= fontSrc.nBColor;
		oFontInfo.nUColor 		= fontSrc.nUColor;
		
		oFontInfo.nWidth        = fontSrc.nWidth;
		oFontInfo.nHeight        = fontSrc.nHeight;
		
		oFontInfo.bUndo = fontSrc.bUndo;
		mEvInterface.ISetFontAttribute(oFontInfo);
	}

	/**
	 * 선택된 문단에 음영을 적용한다.
	 * @param iApplyTo  적용 타입
	 * @param lFillColor  배경색
	 */
	void setWordFontShadow(int iApplyTo,int lFillColor) {
		// Reads shading info with argument 0, then overrides only the apply-to target and fill
		// color.
		EV.WORD_SHADING_INFO oWordShadingInfo = mEvInterface.IGetWordShadingInfo(0);
		
		oWordShadingInfo.nApplyTo            = iApplyTo;
		oWordShadingInfo.lShadingFillColor   = lFillColor;
		
		mEvInterface.ISetWordShadingInfo(oWordShadingInfo);
	}
	
	/**
	 * 사용 된 폰트 개수 Return.
	 * @return 사용된 폰트의 개수
	 */
	int getUseFontCount(){
		return mEvInterface.IGetUseFontCount();
	}	

}

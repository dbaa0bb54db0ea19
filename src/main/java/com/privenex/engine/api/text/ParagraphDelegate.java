package com.privenex.engine.api.text;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;

/**
 * 문단속성을 핸들링하는 클래스
 * 외부 API는 TextAPI 참조
 */
class ParagraphDelegate extends BaseEngineAPI implements E{
	
	protected TextAPI.ParaInfo mParaInfo;
	
	/************************************************************************
	* Constructors
	* 
	************************************************************************/
	public ParagraphDelegate(TextAPI.ParaInfo oParaInfo)
	{
		mParaInfo = oParaInfo;
	}
	/************************************************************************
	* Private Interface Funtion
	* 
	************************************************************************/
	
	/**
	 * 셀내부 텍스트 정렬 설정.
	 * @param eAlign TextAPI.PARA_ALIGN
	 * @see TextAPI.PARA_ALIGN
	 */	
	public void setParaAlign(TextAPI.PARA_ALIGN eAlign, boolean bUndo)
	{
		boolean bHFlag = true;
		int iSet = -1;
		int iReSet = -1;
		// Sheet cells get a separate alignment call that takes both horizontal and vertical
		// values. Codes are horizontal 1 to 3 and vertical 0 to 2, and JUSTIFY and DISTRIBUTE map
		// to nothing (-1).
		if( getDocType() == 2 && getObjectType() != 6 )
		{
			switch( eAlign )
			{
				case LEFT:		iSet = 1;		break;
				case CENTER:	iSet = 2;		break;
				case RIGHT:		iSet = 3;		break;
				case TOP:		iSet = 0; bHFlag = false;		break;
				case MIDDLE:	iSet = 1; bHFlag = false;		break;
				case BOTTOM:	iSet = 2; bHFlag = false;		break;
			}
			
			if( bHFlag )
			{
				// 현재 셀의 세로 정렬 유지
				switch(mEvInterface.IGetFormatInfo().wVerticalAlignment)
				{
				case 269:		iReSet = 0;		break;
				case 270:		iReSet = 1;		break;
				case 271:		iReSet = 2;		break;
				}
				mEvInterface.ISheetSetAlignment(iSet, iReSet, 0,  true);
			}
			else
			{
				// 현재 셀의 가로 정렬 유지
				switch(mEvInterface.IGetFormatInfo().wHorizontalAlignment)
				{
				case 265:		iReSet = 1;		break;
				case 266:		iReSet = 2;		break;
				case 267:		iReSet = 3;		break;
				}
				mEvInterface.ISheetSetAlignment(iReSet, iSet, 0,  true);
			}
		}
		else
		{
			// Non-sheet codes: horizontal 0 to 4 and vertical 5 to 7, matching how updateParaInfo
			// decodes them.
			int iAlign= -1;
			switch( eAlign )
			{
				case LEFT:		iAlign = 0;		break;
				case CENTER:	iAlign = 1;		break;
				case RIGHT:		iAlign = 2;		break;

				case JUSTIFY:		iAlign = 3;		break;
				case DISTRIBUTE:	iAlign = 4;		break;
				
				case TOP:		iAlign = 5;		bHFlag = false;		break;
				case MIDDLE:	iAlign = 6;		bHFlag = false;		break;
				case BOTTOM:	iAlign = 7;		bHFlag = false;		break;
			}
			
			if( getDocType() == 2 )
			{
				mEvInterface.IParagraphAlign( iAlign );
			}
			else
			{
				// Mask 1 selects horizontal alignment and mask 256 selects vertical; the code goes
				// in the matching argument.
				if(bHFlag)
					SetParaMask( 1, 0, iAlign, 0, 0, 0, 0, 0, 0, 0, 0,0,0, bUndo);
				else
					SetParaMask( 256, iAlign, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0, bUndo);
			}
		}
	}
	
	/**
	 * 문단의 속성을 설정한다.
	 * @param a_MaskAtt 			문단속성 설정 값
	 * @param a_VAlign  			세로정렬
	 * @param a_HAlign  			가로정렬
	 * @param a_LeftMargineValue 	좌측 여백
	 * @param a_RightMarginValue 	우측 여백
	 * @param a_FirstLineType   	첫줄 들여쓰기 타입
	 * @param a_FirstLineValue   	첫줄 들여쓰기 값
	 * @param a_LineSpace   		행간 타입
	 * @param a_LineSpaceValue  	행간 값
	 * @param a_ParaTopValue  		단락 위쪽 간격
	 * @param a_ParaBottomValue   	단락 아래쪽 간격
	 * @param a_Bidi				BiDi (BIDI_LTR,BIDI_RTL)
	 * @param a_Flow  				텍스트 방향
	 * @param a_Undo 			    Undo/Redo 지원 유무
	 */
	private void SetParaMask(int a_MaskAtt,//MASK_PARAATT
							 int a_VAlign, //PARA_VALIGN_TYPE
							 int a_HAlign, //PARA_HALIGN_TYPE
							 int a_LeftMargineValue,
							 int a_RightMarginValue,
							 int a_FirstLineType,
							 int a_FirstLineValue,
							 int a_LineSpace, //PARA_LSPACING_TYPE
							 double a_LineSpaceValue,
							 int a_ParaTopValue,
							 int a_ParaBottomValue,
							 int a_Bidi,
							 int a_Flow,
							 boolean a_Undo){
		// Writes every field, including those outside the mask. The mask decides which of them the
		// engine applies, so callers pass 0 for the unused ones.
		EV.PARAATT_INFO oParaAttInfo = mEvInterface.IGetParaAttInfo_Editor();
		oParaAttInfo.a_MaskAtt 				    = a_MaskAtt;
		oParaAttInfo.a_VAlign 				    = a_VAlign;
		oParaAttInfo.a_HAlign 				    = a_HAlign;
		oParaAttInfo.a_LeftMargineValue 		= a_LeftMargineValue;
		oParaAttInfo.a_RightMarginValue 		= a_RightMarginValue;
		oParaAttInfo.a_FirstLineType 			= a_FirstLineType;
		oParaAttInfo.a_FirstLineValue 		    = a_FirstLineValue;
		oParaAttInfo.a_LineSpace 			    = a_LineSpace;
		oParaAttInfo.a_LineSpaceValue 		    = a_LineSpaceValue;
		oParaAttInfo.a_ParaTopValue 			= a_ParaTopValue;
		oParaAttInfo.a_ParaBottomValue 		    = a_ParaBottomValue; 
		oParaAttInfo.a_Bidi 					= a_Bidi;
		oParaAttInfo.a_Flow 					= a_Flow;
		if(a_Undo)
			oParaAttInfo.a_Undo = 1;
		else
			oParaAttInfo.a_Undo = 0;
		
		mEvInterface.ISetParaAttribute( oParaAttInfo );
 	}
	
	/**
	 * 문단번호 설정
	 * @param numbering 문단번호 타입
	 * @param start_num 시작 번호
	 * @param bUndo Undo/Redo 지원 유무
	 */
	public void setBulletNumbering(int numbering, int start_num, boolean bUndo){
		// start_num goes in the second argument and bUndo is not used. The trailing arguments are
		// fixed.
		mEvInterface.IBulletNumbering(numbering, start_num, 1, 0, 2, -16777216L, 10000);
    }

	/**
	 * 문단번호 시작번호 설정
	 */
	public void setBulletStartNumber(int iLevel,int iNumberingType,boolean bUndo,int iNumber){
		// Doc type 1 sets the start value through the numbering call; other types reuse
		// IBulletNumbering with level and type.
		if(getDocType()==1){
			mEvInterface.INumberingSetValue(true, false, true, iNumber);
		}else{
			mEvInterface.IBulletNumbering(iLevel,iNumberingType,0,iNumber,2, -16777216L, 10000);
    	}
	}
	
	/**
	 * 문단 들여쓰기 설정
	 * @param value
	 */
	public void setParaIndentation(int value){
		mEvInterface.IIndentation(value);
    }
	
	/**
	 * 문단 왼쪽여백 설정
	 * @param value
	 */
	public void setLeftMargin(int value){
		SetParaMask(64, 0, 0, value, 0, 0, 0, 0, 0, 0, 0, 0, 0, true);
    }
	
	/**
	 * 문단 오른쪽여백 설정
	 * @param value
	 */
	public void setRightMargin(int value){
		SetParaMask(128, 0, 0, 0, value, 0, 0, 0, 0, 0, 0, 0, 0, true);
    }
	
	/**
	 * 첫줄 들여쓰기 설정
	 * @param value
	 */
	public void setFirstLineMargin(int value){
		SetParaMask(32, 0, 0, 0, 0, 0, value, 0, 0, 0, 0, 0, 0, true);
    }
	
	/**
	 * 행간 설정
	 * @param Type  행간 타입
	 * @param Value 행간 값
	 * @param bUndo Undo/Redo 지원 유무
	 */
	public void setLineSpacing(TextAPI.LINE_SPACING_TYPE Type, double Value, boolean bUndo){
		int typeID = -1;

		switch( Type )
		{
			// The type IDs differ from the enum order: FIX is 2 and ATLEAST is 3.
			case PERCENTAGE:	typeID = 1;	break;
			case ATLEAST:		typeID = 3; 	break;
			case FIX:			typeID = 2; 		break;
			case MULTIPLE:		typeID = 4; 	break;
		}
		
		// Mask 24 is 8 | 16, covering both the spacing type and its value.
		SetParaMask(24, 0, 0, 0, 0, 0, 0, typeID, Value, 0, 0, 0, 0, bUndo);
	}	

	/**
	 * 문단 위쪽 간격 설정
	 * @param value
	 */
	public void setParaBefore(int value){
		SetParaMask(2048, 0, 0, 0, 0, 0, 0, 0, 0, value, 0, 0, 0, true);
    }
	
	/**
	 * 문단 아래쪽 간격 설정
	 * @param value
	 */
	public void setParaAfter(int value){
		SetParaMask(4096, 0, 0, 0, 0, 0, 0, 0, 0, 0, value, 0, 0, true);
    }

	/**
	 * 문단 텍스트 방향 설정
	 * @param textflow
	 * @see TextAPI.PARA_TEXTFLOW
	 */
	public void setTextDirection(TextAPI.PARA_TEXTFLOW textflow){
		int iTextFlow = -1;
		boolean bBidi = false;

		// BIDI_LTR and BIDI_RTL reuse 0 and 1 as the BiDi value through mask 8192; the other types
		// set text flow. SERO_90 is 3 and SERO_270 is 4.
		switch( textflow )
		{
			case GARO:		iTextFlow = 0; break;
			case GARO_ROTATE:		iTextFlow = 1;break;
			case SERO:		iTextFlow = 2;break;
			case SERO_270:		iTextFlow = 4;break;
			case SERO_90:		iTextFlow = 3;break;
			case SERO_RTL:		iTextFlow = 5;break;
			case SERO_LTR:		iTextFlow = 6;break;
			case BIDI_LTR:		iTextFlow = 0; bBidi = true;	break;
			case BIDI_RTL:		iTextFlow = 1; bBidi = true;	break;
		}
		
		if( bBidi )
			SetParaMask(8192, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, iTextFlow, 0, true);
		else
			mEvInterface.ISetTextFlow(1,iTextFlow,3);
	}

	
	/**
	 * 현재 문단 정보를 반환한다.
	 * @return ParaInfo
	 * @see TextAPI.ParaInfo
	 */
	public TextAPI.ParaInfo getParaInfo(){
		updateParaInfo();
		return mParaInfo;
	}	
	
	/**
	 * 현재 문단의 속성을  최신정보로 업데이트 한다.
	 */
	private void updateParaInfo()
	{
		EV.PARAATT_INFO oParaAttInfo = mEvInterface.IGetParaAttInfo_Editor();
		// Doc type 2 decodes alignment with sheet codes (vertical 0 to 2). Values not listed leave
		// the previous enum in mParaInfo.
		if( getDocType() == 2 )
		{
			switch(oParaAttInfo.a_VAlign)
			{
			case 0: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.TOP;			break;
			case 1: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.MIDDLE;		break;
			case 2: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.BOTTOM;		break;
			}

			switch(oParaAttInfo.a_HAlign)
			{
			case 0: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.LEFT;		break;
			case 1: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.CENTER;		break;
			case 2: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.RIGHT;		break;

			}
		}
		else
		{
			switch(oParaAttInfo.a_HAlign)
			{
			case 0: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.LEFT;		break;
			case 1: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.CENTER;		break;
			case 2: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.RIGHT;		break;
			
			case 3: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.JUSTIFY; break;
			case 4: mParaInfo.oHAlignInfo = TextAPI.PARA_ALIGN.DISTRIBUTE; break;
			
			}
			switch(oParaAttInfo.a_VAlign)
			{
			case 5: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.TOP;		break;
			case 6: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.MIDDLE;	break;
			case 7: mParaInfo.oVAlignInfo = TextAPI.PARA_ALIGN.BOTTOM;	break;
			}
		}
		
		switch(oParaAttInfo.a_Bidi)
		{
		case 0: mParaInfo.oBIDIInfo = TextAPI.PARA_TEXTFLOW.BIDI_LTR;	break;
		case 1: mParaInfo.oBIDIInfo = TextAPI.PARA_TEXTFLOW.BIDI_RTL;	break;
		}

		switch(oParaAttInfo.a_Flow)
		{
		case 0: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.GARO;	        break;
		case 1: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.GARO_ROTATE;	break;
		case 2: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.SERO;			break;
		case 3: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.SERO_90;		break;
		case 4: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.SERO_270;		break;
		case 5: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.SERO_RTL;		break;
		case 6: mParaInfo.oTextflowInfo = TextAPI.PARA_TEXTFLOW.SERO_LTR;		break;
		}
	}
	/**
	 * 문단 WORD WRAP 적용 유무 설정.
	 */
	public void setCellWrap(){		
		mEvInterface.ISheetWrap(true);
	}
}

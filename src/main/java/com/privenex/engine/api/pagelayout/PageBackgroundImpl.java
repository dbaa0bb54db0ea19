/*
 * Moves page background, watermark and border settings between the API holder classes and the
 * engine structures reached through mEvInterface. Each setter first reads the engine's current
 * structure, changes the fields it maps, and hands the same structure back, so fields it does not
 * touch keep the engine's values. Each getter reads the engine structure and copies it into a
 * cached holder that is reused on later calls, so a returned object is overwritten by the next
 * call of the same getter. The integer selectors for watermark kind, border kind and fill kind are
 * translated to and from the API enums here.
 */
package com.privenex.engine.api.pagelayout;

import com.privenex.office.evengine.EV;

class PageBackgroundImpl extends PageBackgroundAPI {
	
	private WaterMarkInfo	mWaterMarkInfo ;
	private OutLineInfo mOutlineInfo;
	private OutLineInfo mPageOutlineInfo;
	private PageGradientInfo	mGradientInfo;	
	
	/**
	 * Engine watermark selector codes. IMAGE is 1 and TEXT is 2, the reverse of their order in
	 * WATERMARK_TYPE, so enum ordinals cannot stand in for these codes.
	 */
	private final int WATERMARK_NONE = 0;
	private final int WATERMARK_IMAGE  = 1;
	private final int WATERMARK_TEXT   = 2;
	
	@Override
	public WaterMarkInfo getWaterMarkInfo()
	{
		EV.WATERMARK stEVWatermark = mEvInterface.IGetWatermark();
		
		// One holder is kept for the life of this object; every call refills and returns the same
		// instance.
		if( mWaterMarkInfo == null ) mWaterMarkInfo = new WaterMarkInfo();
		
		// A selector other than 0, 1 or 2 matches no case, so oType keeps its previous value, or
		// null on the first call.
		switch (stEVWatermark.nSelector) {
		case WATERMARK_NONE:
			mWaterMarkInfo.oType = WATERMARK_TYPE.NONE;
			break;
		case WATERMARK_IMAGE:
			mWaterMarkInfo.oType = WATERMARK_TYPE.IMAGE;
			break;
		case WATERMARK_TEXT:
			mWaterMarkInfo.oType = WATERMARK_TYPE.TEXT;
			break;
		}
		mWaterMarkInfo.szImgPath 	= stEVWatermark.strImagePath;
		mWaterMarkInfo.oImgBitmap	 	= stEVWatermark.bitmap;
		mWaterMarkInfo.nScale 		= stEVWatermark.nScale;
		mWaterMarkInfo.nTextSize  	= stEVWatermark.nTextSize;
		mWaterMarkInfo.nColor 		= (int)stEVWatermark.nColor.nColor;
		mWaterMarkInfo.szFont 		= stEVWatermark.strFont;
		mWaterMarkInfo.szText	= stEVWatermark.strText;
		mWaterMarkInfo.bWashout 		= stEVWatermark.bWashout;
		mWaterMarkInfo.bSemitransparent = stEVWatermark.bSemitransparent;
		mWaterMarkInfo.bLayoutDiagonal  = stEVWatermark.bLayoutDiagonal;
		
		return mWaterMarkInfo;
	}

	@Override
	public void setWaterMark(WaterMarkInfo ParaWaterMarkInfo) 
	{
		// Starts from the engine's current watermark so fields this method leaves alone, such as
		// the image path for a text watermark, are written back unchanged.
		EV.WATERMARK stEVWatermark = mEvInterface.IGetWatermark() ;
		
		// oType must be non-null; a switch on a null enum throws NullPointerException before
		// anything is sent to the engine.
		switch (ParaWaterMarkInfo.oType) {
		case IMAGE :
			stEVWatermark.nSelector = WATERMARK_IMAGE;
			break;
		case TEXT :
			stEVWatermark.nSelector = WATERMARK_TEXT;
			break;
		case NONE :
			stEVWatermark.nSelector = WATERMARK_NONE;
			break;
		}
		

		// The image path is replaced only for an IMAGE watermark with a non-null path; otherwise
		// the engine's stored path is kept.
		if (ParaWaterMarkInfo.szImgPath != null && ParaWaterMarkInfo.oType == WATERMARK_TYPE.IMAGE) {
			stEVWatermark.strImagePath = ParaWaterMarkInfo.szImgPath ;
		}
		
		stEVWatermark.bitmap = ParaWaterMarkInfo.oImgBitmap;
		stEVWatermark.nScale =  ParaWaterMarkInfo.nScale ;
		stEVWatermark.nTextSize =  ParaWaterMarkInfo.nTextSize ;
		stEVWatermark.nColor.nColor =  ParaWaterMarkInfo.nColor ;
		stEVWatermark.strFont = ParaWaterMarkInfo.szFont ;
		stEVWatermark.strText = ParaWaterMarkInfo.szText ;
		stEVWatermark.bWashout =  ParaWaterMarkInfo.bWashout ;
		stEVWatermark.bSemitransparent = ParaWaterMarkInfo.bSemitransparent ;
		stEVWatermark.bLayoutDiagonal = ParaWaterMarkInfo.bLayoutDiagonal ;
		mEvInterface.ISetWatermark(stEVWatermark);
	}

	@Override
	public OutLineInfo getOutlinInfo(OUTLINE_TYPE outlineType) {

		int nSelector = 0;

		OutLineInfo tmpOutlineInfo;
		
		// PAGE borders have their own cached holder, while TEXT and PARAGRAPH share one, so a
		// PARAGRAPH call overwrites the object an earlier TEXT call returned.
		if (outlineType == OUTLINE_TYPE.PAGE) {
			if( mPageOutlineInfo == null) mPageOutlineInfo = new OutLineInfo();
			tmpOutlineInfo = mPageOutlineInfo;
		}
		else
		{
			if( mOutlineInfo == null ) mOutlineInfo = new OutLineInfo();
			tmpOutlineInfo = mOutlineInfo;
		}

		
		// Selector codes 0, 1 and 2 for TEXT, PARAGRAPH and PAGE; setOutline uses the same
		// mapping, and the two must stay in step.
		switch(outlineType)
		{
		case TEXT:
			nSelector = 0;
			break;
		case PARAGRAPH:
			nSelector = 1;
			break;
		case PAGE:
			nSelector = 2;
			break;
		}

		EV.WORDBORDER wblst = mEvInterface.IGetWordBorder(nSelector);
		
		tmpOutlineInfo.oType = outlineType;
		tmpOutlineInfo.nBorderType = wblst.nBorderType;
		
		// Style, width and colour come from the top border alone, on the view that the four sides
		// match, which setOutline enforces. A style of -1 is reported as 0.
		tmpOutlineInfo.nLineStyle = wblst.stTopBorder.nLineStyle;
		if(tmpOutlineInfo.nLineStyle == -1)
		{
			tmpOutlineInfo.nLineStyle = 0;
		}
		
		tmpOutlineInfo.nWidthPrefix = wblst.stTopBorder.nWidthPrefix;
		tmpOutlineInfo.nColor = wblst.stTopBorder.nColor;
		
                      
		// Spacing, unlike style, is kept per side.
		tmpOutlineInfo.nTopSpace = wblst.stTopBorder.nSpace;  
		tmpOutlineInfo.nLeftSpace = wblst.stLeftBorder.nSpace; 
		tmpOutlineInfo.nRightpace = wblst.stRightBorder.nSpace;  
		tmpOutlineInfo.nBottomSpace = wblst.stBottomBorder.nSpace;
		
		tmpOutlineInfo.nOffSetPosition = wblst.nOffsetFrom;
		
		return tmpOutlineInfo;	
	}


	@Override
	public void setOutline(OutLineInfo ParaOutLineInfo) 
	{
		int nSelector = 0;
		
		switch(ParaOutLineInfo.oType) {		
			case TEXT:
				nSelector = 0;
				break;
			case PARAGRAPH:
				nSelector = 1;
				break;
			case PAGE:
				nSelector = 2;
				break;
		}

		// Reads the existing border record for this selector so fields not assigned below keep the
		// engine's values.
		EV.WORDBORDER wblst = mEvInterface.IGetWordBorder(nSelector);
		
		wblst.nSelector		= nSelector;
		wblst.nBorderType 	= ParaOutLineInfo.nBorderType;
		wblst.stTopBorder.nLineStyle = ParaOutLineInfo.nLineStyle;
		wblst.stTopBorder.nWidthPrefix	= ParaOutLineInfo.nWidthPrefix;
		wblst.stTopBorder.nColor 		= ParaOutLineInfo.nColor;
		
		// The single style, width and colour from the holder are copied to all four sides.
		wblst.stLeftBorder.nLineStyle 	= ParaOutLineInfo.nLineStyle;
		wblst.stLeftBorder.nWidthPrefix 	= ParaOutLineInfo.nWidthPrefix;
		wblst.stLeftBorder.nColor 		= ParaOutLineInfo.nColor;
		
		wblst.stRightBorder.nLineStyle	= ParaOutLineInfo.nLineStyle;
		wblst.stRightBorder.nWidthPrefix 	= ParaOutLineInfo.nWidthPrefix;
		wblst.stRightBorder.nColor 	= ParaOutLineInfo.nColor;
		
		wblst.stBottomBorder.nLineStyle	= ParaOutLineInfo.nLineStyle;
		wblst.stBottomBorder.nWidthPrefix	= ParaOutLineInfo.nWidthPrefix;     
		wblst.stBottomBorder.nColor 	= ParaOutLineInfo.nColor;  
		
		wblst.stTopBorder.nSpace 	= ParaOutLineInfo.nTopSpace;
		wblst.stLeftBorder.nSpace = ParaOutLineInfo.nLeftSpace;
		wblst.stRightBorder.nSpace = ParaOutLineInfo.nRightpace;
		wblst.stBottomBorder.nSpace 	= ParaOutLineInfo.nBottomSpace;
		
		// Every side is marked present, so a border is written on all four sides whatever was
		// there before.
		wblst.stTopBorder.bExist = true ;
		wblst.stLeftBorder.bExist = true ;
		wblst.stRightBorder.bExist = true ;
		wblst.stBottomBorder.bExist = true ;
		wblst.nOffsetFrom = ParaOutLineInfo.nOffSetPosition;
		
		mEvInterface.ISetWordBorder(wblst);
	}

	@Override
	public void setPageBGColor(int color) {
		
		EV.SHAPE_FILL stShapeFill = mEvInterface.IGetPageColor();
		
		// fill selector 1 = solid color, 0 = no fill
		if (stShapeFill.nFillSelector == 1 && stShapeFill.nSolidColor.nColor == color) return ;
		// Example: the engine holds solid red and color is red, so the early return sends nothing.
		// If color is 0 or 0xFFFFFFFF and the fill is already none, nothing is sent; otherwise the
		// fill switches to none. Any other colour switches to solid.
		if (color == 0 || color == 0xFFFFFFFF)
		{
			if( stShapeFill.nFillSelector == 0) return ;
			stShapeFill.nFillSelector = 0;
		}
		else
			stShapeFill.nFillSelector = 1;
		
		// The colour is stored even when the fill is cleared to none.
		stShapeFill.nSolidColor.nColor = color;
		stShapeFill.nSolidColor.nThemePaletteIndex = 0;
		mEvInterface.ISetWordBackgroundColor(stShapeFill);
	}

	@Override
	public void setPageBGGradient(PageGradientInfo pageGradientInfo) {
		EV.SHAPE_FILL stShapeFill = mEvInterface.IGetPageColor();
		
		// fill selector 2 = gradient fill
		stShapeFill.nFillSelector = 2;
		
		// Blur values are fixed, whatever the caller passed.
		stShapeFill.stGradientFill.nGBlur = 255;
		stShapeFill.stGradientFill.nGBlurCenter = 50;
		stShapeFill.stGradientFill.nGradientStopNumbers = pageGradientInfo.nCount ;
				
		// Reads nColor and nGradientStopLocation at indices below nCount, so nCount over 10 throws
		// ArrayIndexOutOfBoundsException. With nCount 0 the loop body never runs, so direction,
		// type and angle are not written.
		for ( int nIndex = 0; nIndex < pageGradientInfo.nCount ; nIndex ++)
		{
			stShapeFill.stGradientFill.stGradientStop[nIndex].nGradientStopColor.nColor =  pageGradientInfo.nColor[nIndex];
			stShapeFill.stGradientFill.stGradientStop[nIndex].nGradientStopLocation =  pageGradientInfo.nGradientStopLocation[nIndex] ;
			stShapeFill.stGradientFill.nGradientDirection = pageGradientInfo.nGradientDirection;
			stShapeFill.stGradientFill.nGradientType = pageGradientInfo.nGradientType;
			// The integer angle widens to the engine's float field.
			stShapeFill.stGradientFill.fGradientAngle = pageGradientInfo.nGradientAngle ;	
		}
		mEvInterface.ISetWordBackgroundColor(stShapeFill);
	}

	@Override
	public void setPageBGImage(String szPictureFilePath) {
		EV.SHAPE_FILL stShapeFill = mEvInterface.IGetPageColor();
		
		// fill selector 3 = picture fill, texture selector 1 = picture file
		stShapeFill.nFillSelector = 3;
		// Only the fill selector, texture selector and file path are changed; other picture-fill
		// fields keep the engine's values.
		stShapeFill.stPictureFill.stPictureTextureDetail.nPictureTextureSelector = 1 ;
		stShapeFill.stPictureFill.stPictureTextureDetail.szPictureFilePath = szPictureFilePath ;
		mEvInterface.ISetWordBackgroundColor(stShapeFill);
	
	}

	@Override
	public PageGradientInfo getPageBGGradient() {
		
		// Cached like the other holders, so repeated calls return and refill the same object.
		if( mGradientInfo == null ) mGradientInfo	= new PageGradientInfo ();
		
		EV.SHAPE_FILL	stShapeFill = mEvInterface.IGetPageColor();
		
		mGradientInfo.nCount = stShapeFill.stGradientFill.nGradientStopNumbers;
		// The loop bound comes from the engine, and more than 10 stops overflows the holder
		// arrays. Entries past nCount keep values from earlier calls.
		for ( int nIndex = 0; nIndex < stShapeFill.stGradientFill.nGradientStopNumbers ; nIndex ++)
		{
			mGradientInfo.nColor[nIndex] = stShapeFill.stGradientFill.stGradientStop[nIndex].nGradientStopColor.nColor ;
			mGradientInfo.nGradientStopLocation[nIndex] = stShapeFill.stGradientFill.stGradientStop[nIndex].nGradientStopLocation ;
			// Direction, type and angle stay stale when there are no stops.
			mGradientInfo.nGradientDirection = stShapeFill.stGradientFill.nGradientDirection;
			mGradientInfo.nGradientType = stShapeFill.stGradientFill.nGradientType;
			// The float angle is truncated toward zero, so 45.7 becomes 45.
			mGradientInfo.nGradientAngle = (int)stShapeFill.stGradientFill.fGradientAngle;
		}
		
		return mGradientInfo;
		
	}

	@Override
	public long getPageBGColor() {
		EV.SHAPE_FILL	stShapeFill = mEvInterface.IGetPageColor();

		// Returns the stored solid colour whatever the current fill kind, so check getPageBGType
		// first.
		return stShapeFill.nSolidColor.nColor;
	}

	@Override
	public PAGE_BG_TYPE getPageBGType() {
		
		PAGE_BG_TYPE ePageType = PAGE_BG_TYPE.NONE;
		EV.SHAPE_FILL	stShapeFill = mEvInterface.IGetPageColor();
		
		// Selector 0 and any unlisted value fall through to NONE.
		switch (stShapeFill.nFillSelector) 
		{
		case 1:
			ePageType = PAGE_BG_TYPE.SOLID;
			break;
		case 2:
			ePageType = PAGE_BG_TYPE.GRADIENT;
			break;
		case 3:
			ePageType = PAGE_BG_TYPE.PICTURE;
			break;
		}
		return	ePageType;
	}

}

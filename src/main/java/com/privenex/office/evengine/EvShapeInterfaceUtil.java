/*
 * Moves shape formatting between callers and the editing engine reached through
 * EvInterface.getInterface(). Callers describe formats as a Hashtable keyed by format-selector
 * bits. setShapeInfo gathers the present entries into one bitmask and one shape property object,
 * then makes a single ISetShapeProperty call. getShapeInfo reads back one entry per requested bit
 * into a table with the same keys; TraceLog can dump such a table when LOG_TRACE is on. The three
 * remaining helpers fill a shadow, 3D-format or 3D-rotation object in place from a preset number
 * and return that same object.
 */
package com.privenex.office.evengine;

import com.privenex.base.CMLog;

import java.util.Hashtable;

/**
 * The SFS_ selector constants used unqualified throughout come in through the implemented
 * interfaces, so they form the key set both table methods agree on.
 */
public class EvShapeInterfaceUtil implements E.EV_SHAPE_FORMAT_SELECTOR, E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_SHADOW_PRESET, E.EV_SHAPE_3DROTATION_PRESET
{
	/**
	 * Tag for the TraceLog output; getDefault3DRotation logs under its own literal tag instead.
	 */
	private static final String LOG_TAG = "SHAPE";
	/**
	 * Compile-time switch: while false, every TraceLog call in getShapeInfo is skipped, so reading
	 * shape info builds no log strings.
	 */
	private static final boolean LOG_TRACE = false;
	
	//========================================================================================
	//
	//		Shape 설정용 Util
	//
	//========================================================================================	
	/**
	 * 
	 * @category Method
	 * @brief	shape의 모든 속성을 설정한다.
	 * @param htShapeInfo - 각 포멧과 속성(nFormatSelector)를 키로 각각의 속성 값을 Value로 가진 테이블
	 * @param bUpdate - ISetShapeProperty로 그대로 전달되는 값
	 */
	public static void setShapeInfo(Hashtable<Integer, Object> htShapeInfo, boolean bUpdate)
	{
		// A null or empty table returns before the engine is touched: no property object is
		// fetched and nothing is sent.
		if(htShapeInfo == null || htShapeInfo.isEmpty())
			return;
		
		// Collects one bit per format found in the table; for example, a table holding only fill
		// and size ends with SFS_SHAPE_FILL | SFS_SHAPE_SIZE.
		int nFormatSelector = 0;
		
		// Every local starts as null, so a format absent from the table reaches the property
		// object as null rather than as a leftover value.
		EV.SHAPE_QUICK_STYLE quickStyle = null;
		EV.SHAPE_FILL fill = null;
		EV.SHAPE_LINE_COLOR lineColor = null;
		EV.SHAPE_LINE_STYLE lineStyle = null;
		EV.SHAPE_SHADOW shadow = null;
		EV.SHAPE_REFLECTION reflection = null;
		EV.SHAPE_GLOW glow = null;
		EV.SHAPE_SOFTEDGE softEdge = null;
		EV.SHAPE_3D_FORMAT form3D = null;
		EV.SHAPE_3D_ROTATION rotation3D = null;
		EV.SHAPE_PICTURE_CORRECTION picCorrection = null;
		EV.SHAPE_PICTURE_COLOR picColor = null;
		EV.SHAPE_ARTISTIC_EFFECT artEffect = null;
		EV.SHAPE_CROPPING cropping = null;
		EV.SHAPE_SIZE size = null;
		EV.SHAPE_LOCATION location = null;
		EV.SHAPE_TEXTBOX textbox = null;
		EV.SHAPE_EDIT edit = null;		
		
		//	퀵 스타일
		if(htShapeInfo.get(SFS_SHAPE_QUICKSTYLE) != null)
		{
			nFormatSelector |= SFS_SHAPE_QUICKSTYLE;			
			quickStyle = (EV.SHAPE_QUICK_STYLE)htShapeInfo.get(SFS_SHAPE_QUICKSTYLE);
		}		
		 		
		//	채움
		if(htShapeInfo.get(SFS_SHAPE_FILL) != null)
		{
			nFormatSelector |= SFS_SHAPE_FILL;			
			fill = (EV.SHAPE_FILL)htShapeInfo.get(SFS_SHAPE_FILL);
		}
		
		//	선 색상
		if(htShapeInfo.get(SFS_SHAPE_LINECOLOR) != null)
		{
			nFormatSelector |= SFS_SHAPE_LINECOLOR;			
			lineColor = (EV.SHAPE_LINE_COLOR)htShapeInfo.get(SFS_SHAPE_LINECOLOR);
		}
		
		//	선 스타일
		if(htShapeInfo.get(SFS_SHAPE_LINESTYLE) != null)
		{
			nFormatSelector |= SFS_SHAPE_LINESTYLE;
			lineStyle = (EV.SHAPE_LINE_STYLE)htShapeInfo.get(SFS_SHAPE_LINESTYLE);
		}
		
		//	그림자
		if(htShapeInfo.get(SFS_SHAPE_SHADOW) != null)
		{
			nFormatSelector |= SFS_SHAPE_SHADOW;
			shadow = (EV.SHAPE_SHADOW)htShapeInfo.get(SFS_SHAPE_SHADOW);
		}
		
		//	반사
		if(htShapeInfo.get(SFS_SHAPE_REFLECTION) != null)
		{
			nFormatSelector |= SFS_SHAPE_REFLECTION;
			reflection = (EV.SHAPE_REFLECTION)htShapeInfo.get(SFS_SHAPE_REFLECTION);
		}
		
		//	네온
		if(htShapeInfo.get(SFS_SHAPE_GLOW) != null)
		{
			nFormatSelector |= SFS_SHAPE_GLOW;
			glow = (EV.SHAPE_GLOW)htShapeInfo.get(SFS_SHAPE_GLOW);
		}
		
		//	부드러운 가장자리
		if(htShapeInfo.get(SFS_SHAPE_SOFTEDGE) != null)
		{
			nFormatSelector |= SFS_SHAPE_SOFTEDGE;
			softEdge = (EV.SHAPE_SOFTEDGE)htShapeInfo.get(SFS_SHAPE_SOFTEDGE);
		}
		
		//	3차원 포맷
		if(htShapeInfo.get(SFS_SHAPE_3DFORMATS) != null)
		{
			nFormatSelector |= SFS_SHAPE_3DFORMATS;
			form3D = (EV.SHAPE_3D_FORMAT)htShapeInfo.get(SFS_SHAPE_3DFORMATS);
		}
		
		//	3차원 회전
		if(htShapeInfo.get(SFS_SHAPE_3DROTATION) != null)
		{
			nFormatSelector |= SFS_SHAPE_3DROTATION;
			rotation3D = (EV.SHAPE_3D_ROTATION)htShapeInfo.get(SFS_SHAPE_3DROTATION);
		}
		
		//	그림 수정
		if(htShapeInfo.get(SFS_SHAPE_PICTURECORRECTION) != null)
		{
			nFormatSelector |= SFS_SHAPE_PICTURECORRECTION;
			picCorrection = (EV.SHAPE_PICTURE_CORRECTION)htShapeInfo.get(SFS_SHAPE_PICTURECORRECTION);
		}
		
		//	그림 색상
		if(htShapeInfo.get(SFS_SHAPE_PICTURECOLOR) != null)
		{
			nFormatSelector |= SFS_SHAPE_PICTURECOLOR;
			picColor = (EV.SHAPE_PICTURE_COLOR)htShapeInfo.get(SFS_SHAPE_PICTURECOLOR);
		}
		
		//	미술 효과
		if(htShapeInfo.get(SFS_SHAPE_ARTISTICEFFECT) != null)
		{
			nFormatSelector |= SFS_SHAPE_ARTISTICEFFECT;
			artEffect = (EV.SHAPE_ARTISTIC_EFFECT)htShapeInfo.get(SFS_SHAPE_ARTISTICEFFECT);
		}
		
		//	자르기
		if(htShapeInfo.get(SFS_SHAPE_CROPPING) != null)
		{
			nFormatSelector |= SFS_SHAPE_CROPPING;
			cropping = (EV.SHAPE_CROPPING)htShapeInfo.get(SFS_SHAPE_CROPPING);
		}
		
		//	크기
		if(htShapeInfo.get(SFS_SHAPE_SIZE) != null)
		{
			nFormatSelector |= SFS_SHAPE_SIZE;
			size = (EV.SHAPE_SIZE)htShapeInfo.get(SFS_SHAPE_SIZE);
		}
		
		//	위치
		if(htShapeInfo.get(SFS_SHAPE_LOCATION) != null)
		{
			nFormatSelector |= SFS_SHAPE_LOCATION;
			location = (EV.SHAPE_LOCATION)htShapeInfo.get(SFS_SHAPE_LOCATION);
		}
		
		//	텍스트 틀
		if(htShapeInfo.get(SFS_SHAPE_TEXTBOX) != null)
		{
			nFormatSelector |= SFS_SHAPE_TEXTBOX;
			textbox = (EV.SHAPE_TEXTBOX)htShapeInfo.get(SFS_SHAPE_TEXTBOX);
		}
		
		//	오브젝트 투명도 & 정렬순서
		if(htShapeInfo.get(SFS_SHAPE_EDIT) != null)
		{
			nFormatSelector |= SFS_SHAPE_EDIT;
			edit = (EV.SHAPE_EDIT)htShapeInfo.get(SFS_SHAPE_EDIT);
		}
		
		// A non-empty table whose keys match none of the eighteen selectors leaves the mask at
		// zero. Returning here avoids sending an update that selects nothing.
		if(nFormatSelector == 0)
			return;
				
		// All eighteen info fields of this object are assigned below, absent formats included as
		// null. No value from an earlier use of the object survives in these fields.
		EV.SHAPE_PROPERTY shapeProperty = EvInterface.getInterface().Ev.getShapeProperty();
		// The same mask is stored in the object and is also passed as the first argument of
		// ISetShapeProperty at the end.
		shapeProperty.nFormatSelector = nFormatSelector;
		
		shapeProperty.shapeQuickStyleInfo = quickStyle;
		shapeProperty.shapeFillInfo = fill;
		shapeProperty.shapeLineColorInfo = lineColor;
		shapeProperty.shapeLineStyleInfo = lineStyle;
		shapeProperty.shapeShadowInfo = shadow;
		shapeProperty.shapeReflectionInfo = reflection;
		shapeProperty.shapeGlowInfo = glow;
		shapeProperty.shapeSoftEdgeInfo = softEdge;
		shapeProperty.shape3DFormatInfo = form3D;
		shapeProperty.shape3DRotationInfo = rotation3D;
		shapeProperty.shapePictureCorrectionInfo = picCorrection;
		shapeProperty.shapePictureColorInfo = picColor;
		shapeProperty.shapeArtisticEffectInfo = artEffect;
		shapeProperty.shapeCroppingInfo = cropping;
		shapeProperty.shapeSizeInfo = size;
		shapeProperty.shapeLocationInfo = location;
		shapeProperty.shapeTextboxInfo = textbox;
		shapeProperty.shapeEditInfo = edit;
		
		// This is the only engine write in the method, made after every field is assigned; bUpdate
		// is passed through unchanged.
		EvInterface.getInterface().ISetShapeProperty(nFormatSelector, bUpdate, shapeProperty);
	}
	
	/**
	 * 
	 * @brief	shape의 모든 속성을 가져온다.
	 * @param nFormatSelector - 가져오고자 하는 포맷들을 "|"(or)로 묶어서 넣어준다.
	 * @return	요청한 속성 값들이 담긴 테이블 그래서 이것이 null일 경우는 세팅없는 포맷을 요청할 경우 발생
	 */
	public static Hashtable<Integer, Object> getShapeInfo(int nFormatSelector)
	{
		// A zero mask requests nothing and is the only path that returns null. Any other mask
		// yields a table, possibly an empty one.
		if(nFormatSelector == 0 )
			return null;
		
		// A fresh table is built on each call, keyed by the same selector constants that
		// setShapeInfo reads.
		Hashtable<Integer, Object> htShapeInfo = new Hashtable<Integer, Object>();
				
		//	퀵 스타일
		if( (nFormatSelector & SFS_SHAPE_QUICKSTYLE) > 0)
		{			
			// Hashtable.put throws NullPointerException for a null value, so each engine getter
			// used here must return an object.
			EV.SHAPE_QUICK_STYLE quickStyle = EvInterface.getInterface().IGetShapeQuickStyleInfo();			
			htShapeInfo.put(SFS_SHAPE_QUICKSTYLE, quickStyle);
			// TraceLog prints the whole table. With tracing on, each block reprints every entry
			// gathered so far, so later formats appear once per earlier request.
			if(LOG_TRACE)
				TraceLog(htShapeInfo);	
		}
		
		//	채움
		if( (nFormatSelector & SFS_SHAPE_FILL) > 0)
		{
			EV.SHAPE_FILL fill = EvInterface.getInterface().IGetShapeFillInfo();
			htShapeInfo.put(SFS_SHAPE_FILL, fill);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	선 색상
		if( (nFormatSelector & SFS_SHAPE_LINECOLOR) > 0)
		{
			EV.SHAPE_LINE_COLOR linecolor = EvInterface.getInterface().IGetShapeLineColorInfo();
			htShapeInfo.put(SFS_SHAPE_LINECOLOR, linecolor);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	선 스타일
		if( (nFormatSelector & SFS_SHAPE_LINESTYLE) > 0)
		{
			EV.SHAPE_LINE_STYLE lineStyle = EvInterface.getInterface().IGetShapeLineStyleInfo();
			htShapeInfo.put(SFS_SHAPE_LINESTYLE, lineStyle);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	그림자
		if( (nFormatSelector & SFS_SHAPE_SHADOW) > 0)
		{
			EV.SHAPE_SHADOW shadow = EvInterface.getInterface().IGetShapeShadowInfo();
			htShapeInfo.put(SFS_SHAPE_SHADOW, shadow);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	반사
		if( (nFormatSelector & SFS_SHAPE_REFLECTION) > 0)
		{
			EV.SHAPE_REFLECTION reflection = EvInterface.getInterface().IGetShapeReflectionInfo();
			htShapeInfo.put(SFS_SHAPE_REFLECTION, reflection);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
				
		//	네온
		if( (nFormatSelector & SFS_SHAPE_GLOW) > 0)
		{
			EV.SHAPE_GLOW glow = EvInterface.getInterface().IGetShapeGlowInfo();
			htShapeInfo.put(SFS_SHAPE_GLOW, glow);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	부드러운 가장 자리
		if( (nFormatSelector & SFS_SHAPE_SOFTEDGE) > 0)
		{
			EV.SHAPE_SOFTEDGE softEdge = EvInterface.getInterface().IGetShapeSoftEdgeInfo();
			htShapeInfo.put(SFS_SHAPE_SOFTEDGE, softEdge);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	3차원 포맷
		if( (nFormatSelector & SFS_SHAPE_3DFORMATS) > 0)
		{
			EV.SHAPE_3D_FORMAT form3D = EvInterface.getInterface().IGetShape3DFormatInfo();
			htShapeInfo.put(SFS_SHAPE_3DFORMATS, form3D);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
				
		//	3차원 회전
		if( (nFormatSelector & SFS_SHAPE_3DROTATION) > 0)
		{
			EV.SHAPE_3D_ROTATION rotation3D = EvInterface.getInterface().IGetShape3DRotationInfo();
			htShapeInfo.put(SFS_SHAPE_3DROTATION, rotation3D);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}		
		
		//	그림 수정
		if( (nFormatSelector & SFS_SHAPE_PICTURECORRECTION) > 0)
		{
			EV.SHAPE_PICTURE_CORRECTION picCorrection = EvInterface.getInterface().IGetShapePictureCorrectionInfo();
			htShapeInfo.put(SFS_SHAPE_PICTURECORRECTION, picCorrection);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	그림 색상
		if( (nFormatSelector & SFS_SHAPE_PICTURECOLOR) > 0)
		{
			EV.SHAPE_PICTURE_COLOR picColor = EvInterface.getInterface().IGetShapePictureColorInfo();
			htShapeInfo.put(SFS_SHAPE_PICTURECOLOR, picColor);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	미술 효과 (가져오지 않음)
		if( (nFormatSelector & SFS_SHAPE_ARTISTICEFFECT) > 0)
		{
			// Nothing is read or stored for this format; the block only keeps the trace call.
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	자르기 (가져오지 않음)
		if( (nFormatSelector & SFS_SHAPE_CROPPING) > 0)
		{
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	크기
		if( (nFormatSelector & SFS_SHAPE_SIZE) > 0)
		{
			EV.SHAPE_SIZE size = EvInterface.getInterface().IGetShapeSizeInfo();
			htShapeInfo.put(SFS_SHAPE_SIZE, size);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	위치 (가져오지 않음)
		if( (nFormatSelector & SFS_SHAPE_LOCATION) > 0)
		{
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	텍스트 틀 (가져오지 않음)
		if( (nFormatSelector & SFS_SHAPE_TEXTBOX) > 0)
		{
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		//	오브젝트 투명도
		if( (nFormatSelector & SFS_SHAPE_EDIT) > 0)
		{
			// Edit info is read through Ev.getShapeEdit() rather than through an IGet method like
			// the other formats.
			EV.SHAPE_EDIT shapeEdit = EvInterface.getInterface().Ev.getShapeEdit();
			htShapeInfo.put(SFS_SHAPE_EDIT, shapeEdit);
			if(LOG_TRACE)
				TraceLog(htShapeInfo);
		}
		
		return htShapeInfo;
	}
	
	/**
	 * Prints each recognised entry between START and END markers: markers at info level, entries
	 * at debug level. The type and field access for each entry mirror setShapeInfo's casts.
	 */
	private static void TraceLog(Hashtable<Integer, Object> htShapeInfo)
	{
		// A null table prints nothing at all, not even the markers.
		if(htShapeInfo == null)
			return;
		
		
		CMLog.i(LOG_TAG, "---------- " + "[ShapeInfo]" + " START ----------");
		
		//	퀵 스타일
		if(htShapeInfo.get(SFS_SHAPE_QUICKSTYLE) != null)
		{
			// Fields are read straight off the cast object, so a wrong type under the key throws
			// ClassCastException here as well.
			EV.SHAPE_QUICK_STYLE quickStyle = (EV.SHAPE_QUICK_STYLE)htShapeInfo.get(SFS_SHAPE_QUICKSTYLE);
			CMLog.d(LOG_TAG, "QuickStyleInfo [nQuickStyleFrameType : " + quickStyle.nQuickStyleFrameType + 
							" , nShapePreset : " + quickStyle.nShapePreset+
							" , nLinePreset : " + quickStyle.nLinePreset +
							" , nPicturePreset : " + quickStyle.nPicturePreset + "]");
		}
		
		//	채움
		if(htShapeInfo.get(SFS_SHAPE_FILL) != null)
		{
			EV.SHAPE_FILL fill = (EV.SHAPE_FILL)htShapeInfo.get(SFS_SHAPE_FILL);			
		}
		
		//	선 색상
		if(htShapeInfo.get(SFS_SHAPE_LINECOLOR) != null)
		{
			EV.SHAPE_LINE_COLOR lineColor = (EV.SHAPE_LINE_COLOR)htShapeInfo.get(SFS_SHAPE_LINECOLOR);			
		}
		
		//	선 스타일
		if(htShapeInfo.get(SFS_SHAPE_LINESTYLE) != null)
		{
			EV.SHAPE_LINE_STYLE lineStyle = (EV.SHAPE_LINE_STYLE)htShapeInfo.get(SFS_SHAPE_LINESTYLE);			
			CMLog.d(LOG_TAG, "LineStyleInfo [nWidth : " + lineStyle.nWidth +
							" , nCompoundType : " + lineStyle.nCompoundType +
							" , nDashType : " + lineStyle.nDashType +
							" , nCapType : " + lineStyle.nCapType + 
							" , nJoinType : " + lineStyle.nJoinType + "]");
			
			// Reads the nested stArrow object, so a line style without one throws
			// NullPointerException while logging.
			CMLog.d(LOG_TAG, "LineStyleInfo ArrowInfo [nBeginType : " + lineStyle.stArrow.nBeginType+
													" , nEndType : " + lineStyle.stArrow.nEndType +
													" , nBeginSize : " + lineStyle.stArrow.nBeginSize +
													" , nEndSize : " + lineStyle.stArrow.nEndSize + "]");							
		}
		
		//	그림자
		if(htShapeInfo.get(SFS_SHAPE_SHADOW) != null)
		{
			EV.SHAPE_SHADOW shadow = (EV.SHAPE_SHADOW)htShapeInfo.get(SFS_SHAPE_SHADOW);
			// Colors are printed as hex of nColor.nColor via Long.toHexString; a value of 255
			// prints as "ff", with no leading zeros.
			CMLog.d(LOG_TAG, "ShadowInfo [nPreset : " + shadow.nPreset + 
						" , nColor : " + Long.toHexString(shadow.nColor.nColor) + 
						" , nTransparency : " + shadow.nTransparency + 
						" , nSize : " + shadow.nSize +
						" , nBlur : " + shadow.nBlur + 
						" , nAngle : " + shadow.nAngle + 
						" , nDistance : " + shadow.nDistance + "]");
		}
		
		//	반사		
		if(htShapeInfo.get(SFS_SHAPE_REFLECTION) != null)
		{
			EV.SHAPE_REFLECTION reflection = (EV.SHAPE_REFLECTION)htShapeInfo.get(SFS_SHAPE_REFLECTION);
			CMLog.d(LOG_TAG, "ReflectionInfo [nPreset : " + reflection.nPreset +
							" , nTransparency : " + reflection.nTransparency + 
							" , nSize : " + reflection.nSize + 
							" , nDistance : " + reflection.nDistance + 
							" , nBlur : " + reflection.nBlur + "]");			
		}
				
		//	네온
		if(htShapeInfo.get(SFS_SHAPE_GLOW) != null)
		{
			EV.SHAPE_GLOW glow = (EV.SHAPE_GLOW)htShapeInfo.get(SFS_SHAPE_GLOW);
			CMLog.d(LOG_TAG, "GlowInfo [nPreset : " + glow.nPreset +
									" , nColor : " + Long.toHexString(glow.nColor.nColor) + 
									" , nSize : " + glow.nSize + 
									" , nTransparency : " + glow.nTransparency + "]");			
		}
		
		//	부드러운 가장 자리
		if(htShapeInfo.get(SFS_SHAPE_SOFTEDGE) != null)
		{
			EV.SHAPE_SOFTEDGE softEdge = (EV.SHAPE_SOFTEDGE)htShapeInfo.get(SFS_SHAPE_SOFTEDGE);
			CMLog.d(LOG_TAG, "SoftEdgeInfo [nPreset : " + softEdge.nPreset + 
											" , nSize : " + softEdge.nSize + "]");
		}
		
		//	3차원 포맷
		if(htShapeInfo.get(SFS_SHAPE_3DFORMATS) != null)
		{
			EV.SHAPE_3D_FORMAT formatInfo = (EV.SHAPE_3D_FORMAT)htShapeInfo.get(SFS_SHAPE_3DFORMATS);
			CMLog.d(LOG_TAG, "3DFormatInfo [nBevelTopType : " + formatInfo.nBevelTopType + 
											" , nBevelTopWidth : " + formatInfo.nBevelTopWidth + 
											" , nBevelTopHeight : " + formatInfo.nBevelTopHeight + 
											" , nBevelBottomType : " + formatInfo.nBevelBottomType + 
											" , nBevelBottomWidth : " + formatInfo.nBevelBottomWidth + 
											" , nBevelBottomHeight : " + formatInfo.nBevelBottomHeight + 
											" , nDepthColor : " + Long.toHexString(formatInfo.nDepthColor.nColor) + 
											" , nBackDepth : " + formatInfo.nBackDepth + 
											" , nContourColor : " + Long.toHexString(formatInfo.nContourColor.nColor) + 
											" , nContourSize : " + formatInfo.nContourSize + 
											" , nSurfaceMaterial : " + formatInfo.nSurfaceMaterial + 
											" , nSurfaceLight : " + formatInfo.nSurfaceLight + 
											" , nSurfaceAngle : " + formatInfo.nSurfaceAngle + "]");
		}
				
		//	3차원 회전
		if(htShapeInfo.get(SFS_SHAPE_3DROTATION) != null)
		{
			EV.SHAPE_3D_ROTATION rotation3D = (EV.SHAPE_3D_ROTATION)htShapeInfo.get(SFS_SHAPE_3DROTATION);
			CMLog.d(LOG_TAG, "3DRotationInfo [nPreset : " + rotation3D.nPreset + 
											" , n3DCameraType : " + rotation3D.n3DCameraType + 
											" , nXRotation : " + rotation3D.nXRotation + 
											" , nYRotation : " + rotation3D.nYRotation +
											" , nZRotation : " + rotation3D.nZRotation +
											" , nPerspectiveAngle : " + rotation3D.nPerspectiveAngle +
											" , nObjectPos : " + rotation3D.nObjectPos + "]");			
		}
		
		//	그림 교정
		if(htShapeInfo.get(SFS_SHAPE_PICTURECORRECTION) != null)
		{
			EV.SHAPE_PICTURE_CORRECTION pictureCorrection = (EV.SHAPE_PICTURE_CORRECTION)htShapeInfo.get(SFS_SHAPE_PICTURECORRECTION);
			CMLog.d(LOG_TAG, "PictureCorrectionInfo [nSoftenSharpen : " + pictureCorrection.nSoftenSharpen + 
															" , nBrightness : " + pictureCorrection.nBrightness + 
															" , nContrast : " + pictureCorrection.nContrast + "]");
		}
		
		//	그림 색상
		if(htShapeInfo.get(SFS_SHAPE_PICTURECOLOR) != null)
		{
			EV.SHAPE_PICTURE_COLOR pictureColor = (EV.SHAPE_PICTURE_COLOR)htShapeInfo.get(SFS_SHAPE_PICTURECOLOR);
			CMLog.d(LOG_TAG, "PictureColorInfo [nSaturationPreset : " + pictureColor.nSaturationPreset + 
															" , nColorScalePreset : " + pictureColor.nColorScalePreset + 
															" , nRecolorPreset : " + pictureColor.nRecolorPreset + 
															" , nSaturation : " + pictureColor.nSaturation +
															" , nColorScale : " + pictureColor.nColorScale +
															" , nRecolorInfo : " + Long.toHexString(pictureColor.nRecolorInfo.nColor) + "]");
		}
		
		//	미술 효과
		if(htShapeInfo.get(SFS_SHAPE_ARTISTICEFFECT) != null)
		{
			// Artistic effect, cropping, location and textbox print only their label, matching
			// getShapeInfo, which stores no values for them.
			CMLog.d(LOG_TAG, "ArtisticEffectInfo ");
		}
		
		//	자르기
		if(htShapeInfo.get(SFS_SHAPE_CROPPING) != null)
		{
			CMLog.d(LOG_TAG, "CroppingInfo ");
		}
				
		//	크기
		if(htShapeInfo.get(SFS_SHAPE_SIZE) != null)
		{
			EV.SHAPE_SIZE size = (EV.SHAPE_SIZE)htShapeInfo.get(SFS_SHAPE_SIZE);
			CMLog.d(LOG_TAG, "SizeInfo [nWidth : " + size.nWidth + 
											" , nHeight : " + size.nHeight + 
											" , bFlip : " + size.bFlip + 
											" , bMirror : " + size.bMirror +
											" , nRotation : " + size.nRotation + "]");			
		}
		
		//	위치
		if(htShapeInfo.get(SFS_SHAPE_LOCATION) != null)
		{
			CMLog.d(LOG_TAG, "LocationInfo ");
		}
				
		//	텍스트 틀
		if(htShapeInfo.get(SFS_SHAPE_TEXTBOX) != null)
		{
			CMLog.d(LOG_TAG, "TextboxInfo ");
		}
		
		// The edit entry is not printed even when present, so the END marker follows the textbox
		// check directly.
		CMLog.i(LOG_TAG, "---------- " + "[ShapeInfo]" + " END ----------");
	}	
	
	/**
	 * Overwrites the caller's shadow object from a preset number and returns the same reference.
	 * Both shadow and shadow.nColor must be non-null, or the writes after the switch throw
	 * NullPointerException.
	 */
	public static EV.SHAPE_SHADOW getShadowInfo(EV.SHAPE_SHADOW shadow, int nPreset)
	{	
		// These six locals are copied onto the object after the switch, so every listed field is
		// replaced whatever preset is given.
		long 	color = 0;
		int	 	transparency = 0; 
		float 	size = 0.0f; 
		float 	blur = 0.0f; 
		float 	angle = 0.0f; 
		float 	distance = 0.0f;
		
		//	알 수 없는 프리셋은 모두 0 (색상 포함)
		switch (nPreset) {
		// Presets 0 and 26 produce identical values: black, with zero transparency, size, blur,
		// angle and distance.
		case 0:
			color = 0xFF000000;
			transparency = 0;
			size = 0.0f;
			blur = 0.0f;
			angle = 0.0f;
			distance = 0.0f;
			break;

		// Presets 3 to 10 differ only in angle from one another, and presets 12 to 19 likewise.
		// For example, preset 7 gives transparency 60, size 100, blur 4, angle 45 and distance 3.
		case 1:
			color = 0xFF000000;
			transparency = 57;
			size = 100.0f;
			blur = 4.0f;
			angle = 90.0f;
			distance = 4.0f;
			break;

		case 2:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 9.0f;
			angle = 0.0f;
			distance = 9.0f;
			break;

		case 3:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 180.0f;
			distance = 3.0f;
			break;

		case 4:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 0.0f;
			distance = 3.0f;
			break;

		case 5:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 270.0f;
			distance = 3.0f;
			break;

		case 6:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 90.0f;
			distance = 3.0f;
			break;

		case 7:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 45.0f;
			distance = 3.0f;
			break;

		case 8:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 135.0f;
			distance = 3.0f;
			break;

		case 9:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 315.0f;
			distance = 3.0f;
			break;

		case 10:
			color = 0xFF000000;
			transparency = 60;
			size = 100.0f;
			blur = 4.0f;
			angle = 225.0f;
			distance = 3.0f;
			break;

		case 11:
			color = 0xFF000000;
			transparency = 60;
			size = 102.0f;
			blur = 5.0f;
			angle = 0.0f;
			distance = 0.0f;
			break;

		case 12:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 180.0f;
			distance = 4.0f;
			break;

		case 13:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 0.0f;
			distance = 4.0f;
			break;

		case 14:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 270.0f;
			distance = 4.0f;
			break;

		case 15:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 90.0f;
			distance = 4.0f;
			break;

		case 16:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 45.0f;
			distance = 4.0f;
			break;

		case 17:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 135.0f;
			distance = 4.0f;
			break;

		case 18:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 315.0f;
			distance = 4.0f;
			break;

		case 19:
			color = 0xFF000000;
			transparency = 50;
			size = 0.0f;
			blur = 5.0f;
			angle = 225.0f;
			distance = 4.0f;
			break;

		case 20:
			color = 0xFF000000;
			transparency = 0;
			size = 0.0f;
			blur = 9.0f;
			angle = 0.0f;
			distance = 0.0f;
			break;

		case 21:
			color = 0xFF000000;
			transparency = 80;
			size = 100.0f;
			blur = 6.0f;
			angle = 225.0f;
			distance = 0.0f;
			break;

		case 22:
			color = 0xFF000000;
			transparency = 80;
			size = 100.0f;
			blur = 6.0f;
			angle = 315.0f;
			distance = 0.0f;
			break;

		case 23:
			color = 0xFF000000;
			transparency = 85;
			size = 90.0f;
			blur = 12.0f;
			angle = 90.0f;
			distance = 25.0f;
			break;

		case 24:
			color = 0xFF000000;
			transparency = 80;
			size = 100.0f;
			blur = 6.0f;
			angle = 135.0f;
			distance = 1.0f;
			break;

		case 25:
			color = 0xFF000000;
			transparency = 80;
			size = 100.0f;
			blur = 6.0f;
			angle = 45.0f;
			distance = 1.0f;
			break;

		case 26:
			color = 0xFF000000;
			transparency = 0;
			size = 0.0f;
			blur = 0.0f;
			angle = 0.0f;
			distance = 0.0f;
			break;
		}
				
		// nPreset stores the requested number even when no case matched. Preset 30 leaves nPreset
		// 30 beside all-zero values.
		shadow.nPreset = nPreset;
		shadow.nColor.nColor = color;
		shadow.nTransparency = transparency;
		shadow.nSize = size;
		shadow.nBlur = blur;
		shadow.nAngle = angle;
		shadow.nDistance = distance;	
		
		return shadow;
	}
	
	/**
	 * Changes only the top bevel type, width and height of the caller's object; bottom bevel,
	 * depth, contour and surface fields stay as they were.
	 */
	public static EV.SHAPE_3D_FORMAT getDefault3DFormat(EV.SHAPE_3D_FORMAT info3D , int nBevelTopType)
	{
		// Every case, default included, stores the argument itself, so the switch always sets
		// nBevelTopType to nBevelTopType; the named cases only label the numbers.
		switch(nBevelTopType)
		{
		// Type 0 sets nBevelTopType and the top width and height to zero, so passing 0 clears an
		// existing bevel.
		case 0:	//No Bevel
			info3D.nBevelTopType = 0;
			info3D.nBevelTopWidth = 0;
			info3D.nBevelTopHeight = 0;
			break;
		case 1:	//Circle
			info3D.nBevelTopType = 1;
			break;
		case 2:	//RelaxedInset
			info3D.nBevelTopType = 2;
			break;
		case 3:	//Cross
			info3D.nBevelTopType = 3;
			break;
		case 4:	//Cool Slant
			info3D.nBevelTopType = 4;
			break;
		case 5:	//Angle
			info3D.nBevelTopType = 5;
			break;
		case 6:	//SoftRound
			info3D.nBevelTopType = 6;
			break;
		case 7:	//Convex
			info3D.nBevelTopType = 7;
			break;
		case 8:	//Slope
			info3D.nBevelTopType = 8;
			break;
		case 9:	//Cross-section
			info3D.nBevelTopType = 9;
			break;
		case 10:	//RibLike
			info3D.nBevelTopType = 10;
			break;
		case 11:	//Riblet
			info3D.nBevelTopType = 11;
			break;
		case 12:	//HardEdge
			info3D.nBevelTopType = 12;
			break;
		// Values outside 0 to 12, negatives included, are accepted and stored unchanged.
		default:
			info3D.nBevelTopType = nBevelTopType;
			break;
		}
		
		// Any nonzero type, named or not, gets width and height 10: argument 5 gives type 5, width
		// 10, height 10. Only type 0 keeps the zeros set in its case.
		if(nBevelTopType != 0){
			info3D.nBevelTopWidth = 10;
			info3D.nBevelTopHeight = 10;
		}
		
		return info3D;
	}
	
	/**
	 * Turns a selection index into a stored preset code plus X, Y and Z angles on the caller's
	 * object. Camera type, perspective angle and object position are never touched.
	 */
	public static EV.SHAPE_3D_ROTATION getDefault3DRotation(EV.SHAPE_3D_ROTATION info3D , int nPreset)
	{
		// Logs on every call regardless of LOG_TRACE, under a literal tag rather than LOG_TAG.
		CMLog.d("EvShapeInterfaceUtil", "3DRoatation nPreset " + nPreset);
		// The index and the stored code differ. Index 1 stores nPreset 9 with X 26, Y 18, Z 0;
		// index 3 stores nPreset 2 with X 45, Y 35, Z 0.
		switch(nPreset)
		{
		// Off stores preset 0 and resets all three angles to 0.
		case 0:	//Off
			info3D.nPreset = 0;
			info3D.nXRotation = (float)0;
			info3D.nYRotation = (float)0;
			info3D.nZRotation = (float)0;
			break;
		case 1:
			info3D.nPreset = 9;
			info3D.nXRotation = (float)26;
			info3D.nYRotation = (float)18;
			info3D.nZRotation = (float)0;
			break;
		case 2:
			info3D.nPreset = 7;
			info3D.nXRotation = (float)334;
			info3D.nYRotation = (float)18;
			info3D.nZRotation = (float)0;
			break;
		case 3:
			info3D.nPreset = 2;
			info3D.nXRotation = (float)45;
			info3D.nYRotation = (float)35;
			info3D.nZRotation = (float)0;
			break;
		case 4:
			info3D.nPreset = 3;
			info3D.nXRotation = (float)315;
			info3D.nYRotation = (float)35;
			info3D.nZRotation = (float)0;
			break;
		case 5:
			info3D.nPreset = 6;
			info3D.nXRotation = (float)64;
			info3D.nYRotation = (float)18;
			info3D.nZRotation = (float)0;
			break;
		case 6:
			info3D.nPreset = 10;
			info3D.nXRotation = (float)296;
			info3D.nYRotation = (float)18;
			info3D.nZRotation = (float)0;
			break;
		// Indexes 7 to 10 are the only ones that also set a nonzero Z angle.
		case 7:
			info3D.nPreset = 4;
			info3D.nXRotation = (float)314;
			info3D.nYRotation = (float)324;
			info3D.nZRotation = (float)60;
			break;
		case 8:
			info3D.nPreset = 5;
			info3D.nXRotation = (float)314;
			info3D.nYRotation = (float)35;
			info3D.nZRotation = (float)299;
			break;
		case 9:
			info3D.nPreset = 11;
			info3D.nXRotation = (float)53;
			info3D.nYRotation = (float)301;
			info3D.nZRotation = (float)302;
			break;
		case 10:
			info3D.nPreset = 8;
			info3D.nXRotation = (float)306;
			info3D.nYRotation = (float)301;
			info3D.nZRotation = (float)57;
			break;
		}
		
		// An index with no case, such as 11 or -1, leaves the object completely unchanged, but it
		// is still returned.
		return info3D;
	}
}

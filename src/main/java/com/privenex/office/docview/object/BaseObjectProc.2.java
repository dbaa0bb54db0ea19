/*
 * Turns a selection report from the document engine into the on-screen selection state: object
 * type, range, handle positions, cell marks, text marks, line endpoints and multi-selection
 * entries. setObjectInfo first masks the raw type to 12 bits and maps it to a base type. It then
 * overrides both for multi-selections and handles a release (base type 0) separately. Otherwise it
 * copies the common range, editing and clip fields into mObjectInfo and graphic flags into
 * mGrapAttInfo, then switches on base type to fill mCellInfo, mRectInfo, mTextInfo, mLineInfo or
 * mMultiInfo. For text and cell marks, the per-rectangle data is fetched from EvInterface in a
 * follow-up call.
 */
package com.privenex.office.docview.object;
import android.graphics.PointF;

import com.privenex.base.CMLog;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.docview.theme.TextSelectionSet;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener,
												E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE
{
	
	
	/**
	 * Document kind. Value 5 changes two text-selection rules: the range is rebuilt from the
	 * marked text rectangles, and the draw-bar test reads the range type instead of the first
	 * point's type.
	 */
	protected int	mDocType = 4;	
	/**
	 * Read when an object is released to decide whether caret info is rebuilt from the engine
	 * instead of cleared; reset to false whenever a real object is selected.
	 */
	private boolean	mIsCaretDisplay = false;	
	/**
	 * Point count kept only when a release report carries object type 112.
	 */
	private int mObjectPointCnt;
	/**
	 * Receives the cell selection corners each time a cell-type selection is reported.
	 */
	private ObjectStatusMonitor mStatusMonitor = new ObjectStatusMonitor();	

	/** 회전 컨트롤박스 높이 */
	private int mRotationControlBoxHeight;

	
	//objectInfo
	
	@Override
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY pointArray)
	{
		// For a text selection in doc type 5, take the range from the marked text rectangles.
		if(pointArray != null && mTextInfo!=null&&mDocType == 5&&mObjectInfo.mBaseType == 3&& mTextInfo.nTextRectCount > 0)
		{
			// Each marked rectangle takes four ints, so the start is the first rectangle's first
			// pair and the end is the last rectangle's last pair; with 3 rectangles the end reads
			// indices 10 and 11. The check uses the previous base type, because the new one is not
			// computed yet.
			pointArray.ptObjRange.startPoint.x = mTextInfo.mTextRectInfos[0];
			pointArray.ptObjRange.startPoint.y = mTextInfo.mTextRectInfos[1];
			pointArray.ptObjRange.endPoint.x = mTextInfo.mTextRectInfos[mTextInfo.nTextRectCount*4-2];
			pointArray.ptObjRange.endPoint.y = mTextInfo.mTextRectInfos[mTextInfo.nTextRectCount*4-1];
			// Direction 6 means no handle image and is kept; any other direction is reset to 0,
			// which later falls to the default START_TOP and END_BOTTOM handle placement.
			if(pointArray.ptObjRange.startMarkDirection != 6)
			{
				pointArray.ptObjRange.startMarkDirection = 0;
				pointArray.ptObjRange.endMarkDirection = 0;
			}
		}

		// A null report clears the selection; the block above already guards against null on its
		// own.
		if(pointArray == null)
		{
			unsetObjetInfo();
			return;
		}
		
		// Only the low 12 bits give the type; bit 0x1000 of the raw value is tested separately for
		// cell selections. For example, 0x1002 becomes type 2 here.
		int nObjectType = pointArray.ptObjRange.nObjectType & 0xFFF;
		int nBaseType = GetObjectBaseType(nObjectType);
		// Stored before the release branch, and stored again inside it after the reset calls, so
		// the release path still ends with the reported edit info.
		mObjectInfo.mObjectEditInfo = pointArray.ptObjRange.nObjectEditInfo;
		
		// Several selected objects, unless the type is 1, become type 113. Pen-like base 6 becomes
		// 7 and everything else becomes 5, so both reach the multi-selection case. Example: three
		// shapes of base 2 give type 113, base 5.
		if(pointArray.nMultiObj > 1 && nObjectType != 1)
		{
			nObjectType = 113;
			if(nBaseType == 6)
				nBaseType = 7;
			else
				nBaseType = 5;
		}
		
		
		// Base type 0 carries no object to select, so only caret state and a few type-specific
		// fields are updated before returning.
		if(nBaseType == 0 )// release object
		{
			int nPrevBaseType = mObjectInfo.mBaseType;
			if(mIsCaretDisplay && mObjectInfo.mSelectedImage == 1)
				setCaretInfo(EvInterface.getInterface().IGetCaretInfo_Editor());// 미리 caret 이 display 된 상태면 이걸 호출해야 한다
			else
			{
				unsetObjetInfo();
				setCaretInfo(null);
			}
			
			mObjectInfo.mObjectEditInfo = pointArray.ptObjRange.nObjectEditInfo;
			// Switches on the unmasked raw type. Only 194 and 112 write the object type back; any
			// other value leaves whatever the reset produced.
			switch(pointArray.ptObjRange.nObjectType)
			{
				case 194:
					mObjectInfo.mObjectType = pointArray.ptObjRange.nObjectType;
					break;
				case 112:
					mObjectInfo.mObjectType = pointArray.ptObjRange.nObjectType;
					mObjectPointCnt = pointArray.nObjPointCnt;
					break;
			}

			return;
		}
		// A real object is selected, so any earlier caret display no longer applies to the next
		// release.
		mIsCaretDisplay = false;
		// State is only reset when the kind of selection changes; reselecting within the same base
		// type keeps sub-info that the branches below do not overwrite.
		if(mObjectInfo.mBaseType != nBaseType)
			unsetObjetInfo();
		
		// Passes the effective type, which is 113 for a multi-selection and not the engine's
		// original value.
		BaseEngineAPI.setObjectType(nObjectType);
		mObjectInfo.mObjectType = nObjectType;
		mObjectInfo.mBaseType = nBaseType;
		
		/* Set mObjectInfo */
		mObjectInfo.startRangePoint.set(pointArray.ptObjRange.startPoint.x,pointArray.ptObjRange.startPoint.y);
		mObjectInfo.endRangePoint.set(pointArray.ptObjRange.endPoint.x,pointArray.ptObjRange.endPoint.y);
		mObjectInfo.sObjectSize.set(pointArray.ptObjRange.sObjectSize.x, pointArray.ptObjRange.sObjectSize.y);
		
		// eEditing decides whether the rectangle cases use the committed range or the editing
		// range.
		mObjectInfo.eEditing = pointArray.ptObjRange.eEditing;
		mObjectInfo.editStartPoint.set(pointArray.ptObjRange.editingStartPoint.x,pointArray.ptObjRange.editingStartPoint.y);
		mObjectInfo.editEndPoint.set(pointArray.ptObjRange.editingEndPoint.x,pointArray.ptObjRange.editingEndPoint.y);

		mObjectInfo.clipStartPoint.set(pointArray.clipStart.x, pointArray.clipStart.y);
		mObjectInfo.clipEndPoint.set(pointArray.clipEnd.x, pointArray.clipEnd.y);
		
		// The engine flag is an int; any non-zero value enables clipping.
		mObjectInfo.bClipEnable = (pointArray.bClipEnable != 0)? true:false;

		mObjectInfo.bGroupEnabled = pointArray.ptObjRange.bGroupEnabled;
		
		// Graphic attribute flags are copied for every non-release selection, whatever its base
		// type.
		mGrapAttInfo.setDML(pointArray.ptObjRange.bDML);
		mGrapAttInfo.setSupport3D(pointArray.ptObjRange.bSupport3D);
		mGrapAttInfo.set2007DocxVML(pointArray.ptObjRange.b2007DocxVML);
		mGrapAttInfo.setSupport3DBevel(pointArray.ptObjRange.bSupport3DBevel);
		mGrapAttInfo.set3D(pointArray.ptObjRange.b3D);
		mGrapAttInfo.set3DBevel(pointArray.ptObjRange.b3DBevel);
		mGrapAttInfo.setSupportBgFillStyle(pointArray.ptObjRange.bSupportBgFillStyle);
		mGrapAttInfo.setSupportArtisticEffects(pointArray.ptObjRange.bSupportArtisticEffects);
		mGrapAttInfo.setSupportPerspectiveShadowForPPT(pointArray.ptObjRange.bSupportPerspectiveShadowForPPT);
		mGrapAttInfo.setSupportTxt3DRotate(pointArray.ptObjRange.bSupportTxt3DRotate);
		mGrapAttInfo.setODTFrame(pointArray.ptObjRange.bODTFrame);
		switch(mObjectInfo.mBaseType) 
		{
		case 1 :
		{
			// Every cell selection first takes the whole range as its selected area and reports it
			// to the status monitor.
			mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
			mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
			mStatusMonitor.setCellSelectionArea(mCellInfo.startSelectPoint, mCellInfo.endSelectPoint);
			
			switch(mObjectInfo.mObjectType)
			{
				// Right and bottom handles come from the first two object points. With no points
				// they are parked at (-100,-100).
				case 2:
					mCellInfo.RBRegionPoint.set(mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y);
					if(pointArray.nObjPointCnt != 0)
						mCellInfo.RightPoint.set(pointArray.ptObjPoint[0].point.x, pointArray.ptObjPoint[0].point.y);
					else
						mCellInfo.RightPoint.set(-100, -100);
					
					if(pointArray.nObjPointCnt != 0)
						mCellInfo.BottomPoint.set(pointArray.ptObjPoint[1].point.x, pointArray.ptObjPoint[1].point.y);
					else
						mCellInfo.BottomPoint.set(-100, -100);
					
					// Bit 0x1000 of the raw type marks the selected image as 3; nothing in this
					// method resets it for later cell reports.
					if((pointArray.ptObjRange.nObjectType&0x1000) != 0)
					{
						mObjectInfo.mSelectedImage = 3;	
					}
					
					// The engine is asked for at most 600 rectangles of 4 ints; 750 reported
					// rectangles request 2400 ints. The count it returns becomes nCellRectCount.
					if(pointArray.ptObjRange.nMarkingRectCount >0)
					{
						int nCount = pointArray.ptObjRange.nMarkingRectCount;
						if(nCount > 600)
							nCount = 600;
						mCellInfo.nCellRectCount = EvInterface.getInterface().IGetCellMarkRectInfo(mCellInfo.mCellRectInfos, nCount*4);
					}
					else
						mCellInfo.nCellRectCount = 0;
					break;
				case 1:
					mCellInfo.RBRegionPoint.set(pointArray.ptObjRange.endPoint.x, pointArray.ptObjRange.endPoint.y);
					mCellInfo.LTRegionPoint.set(pointArray.ptObjRange.startPoint.x, pointArray.ptObjRange.startPoint.y);
					// Point type 9 on the first point and type 6 on the second enable
					// change-selection on the RB and LT corners. Type 4 on either point turns on
					// autofill for both corners together.
					mCellInfo.bRBChangeSelection = (pointArray.ptObjPoint[0].nObjectType == 9);
					mCellInfo.bLTChangeSelection = (pointArray.ptObjPoint[1].nObjectType == 6);
					if(pointArray.ptObjPoint[0].nObjectType == 4|| pointArray.ptObjPoint[1].nObjectType == 4)
					{
						mCellInfo.bLTAutoFill = true;
						mCellInfo.bRBAutoFill = true;
					}
					else
					{
						mCellInfo.bLTAutoFill = false;
						mCellInfo.bRBAutoFill = false;
					}
					break;
				case 12: /* right point */
					mCellInfo.RightPoint.set(pointArray.ptObjPoint[0].point.x, pointArray.ptObjPoint[0].point.y);
					break;
				case 11:/* bottom point */
					mCellInfo.BottomPoint.set(pointArray.ptObjPoint[0].point.x, pointArray.ptObjPoint[0].point.y);
					break;
				case 32:
				case 80:
					mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
					mStatusMonitor.setCellSelectionArea(mCellInfo.startSelectPoint, mCellInfo.endSelectPoint);
					break;
				case 48:
				case 64:
					// A zero-width or zero-height range is shifted by 2 on that axis. It is not
					// widened: start.x = end.x = 50 gives 48 for both. The shift also changes
					// mObjectInfo itself.
					if(mObjectInfo.startRangePoint.x == mObjectInfo.endRangePoint.x)
					{
						mObjectInfo.startRangePoint.x  -=2;
						mObjectInfo.endRangePoint.x  -=2;
					}
					if(mObjectInfo.startRangePoint.y == mObjectInfo.endRangePoint.y)
					{
						mObjectInfo.startRangePoint.y  -=2;
						mObjectInfo.endRangePoint.y  -=2;
					}
					mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
					mStatusMonitor.setCellSelectionArea(mCellInfo.startSelectPoint, mCellInfo.endSelectPoint);
					break;
				default:
					break;
			}
		}
		break;
		case 2: 
		{
			
			// Rectangle-like object: its frame, rotation and handle points are derived here.
			mRectInfo.bRotationEnabled = pointArray.ptObjRange.bRotationEnabled;
			mRectInfo.bPureImage = pointArray.ptObjRange.bPureImage;
			// Modes 0 and 3 use the committed range, 1 and 2 the editing range. Mode 3 takes
			// nEditingAngle instead of nRotateAngle, and any other mode keeps the previous rect
			// range and angle.
			if(mObjectInfo.eEditing == 0)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}
			else if(mObjectInfo.eEditing == 1)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}
			else if(mObjectInfo.eEditing == 2)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}
			else if(mObjectInfo.eEditing == 3)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nEditingAngle;
				
			}
			
			// The rotation handle sits above the top edge's center by mRotationControlBoxHeight.
			// LT (100,200), RT (300,200) and a height of 40 give (200,160).
			PointF LT = new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
			PointF RT = new PointF(mRectInfo.endRangePoint.x, mRectInfo.startRangePoint.y);
			PointF RB = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
			PointF LB = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
			PointF cLT = new PointF((LT.x+RT.x)/2, LT.y - mRotationControlBoxHeight);
			
			// All corners and the rotation handle turn around the frame's center. The step is
			// skipped when the angle is 0.
			if(mRectInfo.rotateAngle != 0)
			{
				PointF cCenter = new PointF((LT.x+RT.x)/2, (RT.y+RB.y)/2);
				LT = getRotatePoint(LT, cCenter, mRectInfo.rotateAngle);
				RT = getRotatePoint(RT, cCenter, mRectInfo.rotateAngle);
				RB = getRotatePoint(RB, cCenter, mRectInfo.rotateAngle);
				LB = getRotatePoint(LB, cCenter, mRectInfo.rotateAngle);
				cLT = getRotatePoint(cLT, cCenter, mRectInfo.rotateAngle);
			}

			// Edge midpoints are taken after rotation, so they stay on the rotated edges.
			PointF cT = new PointF((LT.x+RT.x)/2, (LT.y+RT.y)/2);
			PointF cR = new PointF((RT.x+RB.x)/2, (RT.y+RB.y)/2);
			PointF cB = new PointF((RB.x+LB.x)/2, (RB.y+LB.y)/2);
			PointF cL = new PointF((LB.x+LT.x)/2, (LB.y+LT.y)/2);		

			// Adding 0.5 before the int cast rounds non-negative values to nearest, but truncates
			// toward zero for negatives: -2.7 becomes -2. Slots 1–4 are corners, 5–8 edge
			// midpoints and 9 the rotation handle; slot 0 is not written here.
			mRectInfo.ptControls[1].set((int)(LT.x+0.5f), (int)(LT.y+0.5f));
			mRectInfo.ptControls[2].set((int)(RT.x+0.5f), (int)(RT.y+0.5f));
			mRectInfo.ptControls[3].set((int)(RB.x+0.5f), (int)(RB.y+0.5f));
			mRectInfo.ptControls[4].set((int)(LB.x+0.5f), (int)(LB.y+0.5f));
			mRectInfo.ptControls[5].set((int)(cT.x+0.5f), (int)(cT.y+0.5f));
			mRectInfo.ptControls[6].set((int)(cR.x+0.5f), (int)(cR.y+0.5f));
			mRectInfo.ptControls[7].set((int)(cB.x+0.5f), (int)(cB.y+0.5f));
			mRectInfo.ptControls[8].set((int)(cL.x+0.5f), (int)(cL.y+0.5f));
			mRectInfo.ptControls[9].set((int)(cLT.x+0.5f), (int)(cLT.y+0.5f));
			
			// smart guides
			mRectInfo.nSmartGuidesCnt = pointArray.nSmartGuidesCnt;
			int i;
			// All 20 guide slots are copied whatever nSmartGuidesCnt says, so both arrays need at
			// least 20 entries.
			for(i=0;i<20;i++)
			{
				mRectInfo.ptSmartGuidesType[i] = pointArray.ptSmartGuidesType[i];
				mRectInfo.ptSmartGuidesStart[i].x = pointArray.ptSmartGuidesStart[i].x;
				mRectInfo.ptSmartGuidesStart[i].y = pointArray.ptSmartGuidesStart[i].y;
				mRectInfo.ptSmartGuidesEnd[i].x = pointArray.ptSmartGuidesEnd[i].x;
				mRectInfo.ptSmartGuidesEnd[i].y = pointArray.ptSmartGuidesEnd[i].y;
			}
				
			mRectInfo.nAdjustHandleCnt = pointArray.nAdjustHandleCnt;
			// Ten adjust-handle slots are always copied, independent of nAdjustHandleCnt.
			for(i=0;i<10;i++)
			{
				mRectInfo.ptAdjustControls[i].x = pointArray.ptAdjustHandlePoint[i].point.x;
				mRectInfo.ptAdjustControls[i].y = pointArray.ptAdjustHandlePoint[i].point.y;
			}
			
			mRectInfo.nAnimationOrderCnt = pointArray.nAnimationOrderCnt;
			// Copies exactly 10 animation-order entries; a shorter source or target array makes
			// arraycopy throw.
			System.arraycopy(pointArray.ptAnimationOrder, 0, mRectInfo.ptAnimationOrder, 0, 10);
			mRectInfo.nAnimationCount = pointArray.nAnimationCount;
			mRectInfo.nFrameID = pointArray.ptObjRange.nFrameID;	

			// 객체를 Edit 가능한 객체 선택시 Adjust Handle, AnimationOrder 수와 Pos Count는 -1로 설정
			if(mObjectInfo.eEditing != 0)
			{
				mRectInfo.nAdjustHandleCnt = -1;
				mRectInfo.nAnimationOrderCnt = -1;
				mRectInfo.nAnimationCount = -1;
			}
			
		}
		break;
		case 3: {
			// Text selection: each end gets a handle image rectangle from its point, iconSize and
			// barWidth. Sideways directions swap the icon's x and y extents.
			int x = pointArray.ptObjRange.startPoint.x;
			int y = pointArray.ptObjRange.startPoint.y;
			int nDirection = pointArray.ptObjRange.startMarkDirection;
			
			if(nDirection == 2)
			{
				mTextInfo.startImageRect.set(x - mTextInfo.iconSize.y, y - mTextInfo.barWidth, x, y-mTextInfo.barWidth + mTextInfo.iconSize.x );
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_BOTTOM_NORMAL;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_BOTTOM_PRESSED;
			}
			else if(nDirection == 3)
			{
				mTextInfo.startImageRect.set(x, y - mTextInfo.iconSize.x + mTextInfo.barWidth, x + mTextInfo.iconSize.y, y + mTextInfo.barWidth);
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_TOP_NORMAL;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_TOP_PRESSED;
			}
			else if(nDirection == 4)
			{
				mTextInfo.startImageRect.set(x - mTextInfo.iconSize.y, y - mTextInfo.iconSize.x + mTextInfo.barWidth, x, y + mTextInfo.barWidth);
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_TOP_NORMAL;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_TOP_PRESSED;
			}
			else if(nDirection == 6)
			{
				// Direction 6 only clears the image ids; startImageRect keeps its previous bounds.
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
			}
			else
			{
				// Default start handle sits above and left of the point. At x=100, y=200 with icon
				// (40,60) and bar 4, the rectangle is (64,140,104,200).
				mTextInfo.startImageRect.set(x - mTextInfo.iconSize.x + mTextInfo.barWidth, y - mTextInfo.iconSize.y, x + mTextInfo.barWidth, y);
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_PRESSED;
			}



			// The end handle uses the same scheme, but its fourth direction is 5 (right-bottom),
			// where the start uses 4 (left-top).
			x = pointArray.ptObjRange.endPoint.x;
			y = pointArray.ptObjRange.endPoint.y;
			nDirection = pointArray.ptObjRange.endMarkDirection;
			
			if(nDirection == 2)
			{
				mTextInfo.endImageRect.set(x - mTextInfo.iconSize.y, y - mTextInfo.barWidth, x, y -mTextInfo.barWidth + mTextInfo.iconSize.x );
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_BOTTOM_NORMAL;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.LEFT_BOTTOM_PRESSED;
			}
			else if(nDirection == 3)
			{
				mTextInfo.endImageRect.set(x, y - mTextInfo.iconSize.x + mTextInfo.barWidth, x + mTextInfo.iconSize.y, y + mTextInfo.barWidth);
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_TOP_NORMAL;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_TOP_PRESSED;
			}
			else if(nDirection == 5)
			{
				mTextInfo.endImageRect.set(x, y - mTextInfo.barWidth, x + mTextInfo.iconSize.y, y-mTextInfo.barWidth + mTextInfo.iconSize.x);
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_BOTTOM_NORMAL;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.RIGHT_BOTTOM_PRESSED;
			}
			else if(nDirection == 6)
			{
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
			}
			else
			{
				// Default end handle hangs below the point. At x=300, y=220 with the same sizes,
				// the rectangle is (296,220,336,280).
				mTextInfo.endImageRect.set(x - mTextInfo.barWidth, y, x - mTextInfo.barWidth + mTextInfo.iconSize.x, y + mTextInfo.iconSize.y);
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_NORMAL;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_PRESSED;
			}
			
			// object type 0: no selection bar is drawn
			if(mDocType == 5)
			{
				// The draw-bar flag is only ever cleared here, never set back to true.
				if(pointArray.ptObjRange.nObjectType == 0)
					mTextInfo.mIsDrawBar = false;
			}
			else
			{
				if(pointArray.ptObjPoint[0].nObjectType == 0)
					mTextInfo.mIsDrawBar = false;
			}

			// Capped at 300 rectangles of 4 ints. The stored count is what the doc-type-5 block at
			// the top reads on the next report.
			if(pointArray.ptObjRange.nMarkingRectCount >0)
			{
				int nCount = pointArray.ptObjRange.nMarkingRectCount;
				if(nCount > 300)
					nCount = 300;
				mTextInfo.nTextRectCount = EvInterface.getInterface().IGetTextMarkRectInfo(mTextInfo.mTextRectInfos, nCount*4);
			}
			else
				mTextInfo.nTextRectCount = 0;
		}
		break;
		case 4: {
			// Line object: mLineInfo keeps the endpoints in the engine's order, while mObjectInfo
			// gets the normalized bounding box. Start (300,100) and end (100,250) give the range
			// (100,100)–(300,250).
			mLineInfo.rotateAngle= pointArray.ptObjRange.nRotateAngle;
			
			float x1 = Math.min(pointArray.ptObjRange.startPoint.x, pointArray.ptObjRange.endPoint.x);
			float x2 = Math.max(pointArray.ptObjRange.startPoint.x, pointArray.ptObjRange.endPoint.x);
			float y1 = Math.min(pointArray.ptObjRange.startPoint.y, pointArray.ptObjRange.endPoint.y);
			float y2 = Math.max(pointArray.ptObjRange.startPoint.y, pointArray.ptObjRange.endPoint.y);
			
			PointF LT = new PointF(pointArray.ptObjRange.startPoint.x, pointArray.ptObjRange.startPoint.y);
			PointF RB = new PointF(pointArray.ptObjRange.endPoint.x, pointArray.ptObjRange.endPoint.y);
			PointF cRT = new PointF((x1+x2)/2, (y1+y2)/2);
			
			mLineInfo.startPoint.set((int)LT.x, (int)LT.y);
			mLineInfo.endPoint.set((int)RB.x, (int)RB.y);
			
			mObjectInfo.startRangePoint.set((int)x1,(int) y1);
			mObjectInfo.endRangePoint.set((int)x2, (int)y2);
			
			// The editing endpoints are handled the same way: the order is kept for mLineInfo.
			float x1_edit = Math.min(pointArray.ptObjRange.editingStartPoint.x, pointArray.ptObjRange.editingEndPoint.x);
			float x2_edit = Math.max(pointArray.ptObjRange.editingStartPoint.x, pointArray.ptObjRange.editingEndPoint.x);
			float y1_edit = Math.min(pointArray.ptObjRange.editingStartPoint.y, pointArray.ptObjRange.editingEndPoint.y);
			float y2_edit = Math.max(pointArray.ptObjRange.editingStartPoint.y, pointArray.ptObjRange.editingEndPoint.y);
			
			PointF LT_edit = new PointF(pointArray.ptObjRange.editingStartPoint.x, pointArray.ptObjRange.editingStartPoint.y);
			PointF RB_edit = new PointF(pointArray.ptObjRange.editingEndPoint.x, pointArray.ptObjRange.editingEndPoint.y);
			PointF cRT_edit = new PointF((x1_edit+x2_edit)/2, (y1_edit+y2_edit)/2);
			
			mLineInfo.startEditingPoint.set((int)LT_edit.x, (int)LT_edit.y);
			mLineInfo.endEditingPoint.set((int)RB_edit.x,(int) RB_edit.y);
			
			// smart guides
			mRectInfo.nSmartGuidesCnt = pointArray.nSmartGuidesCnt;
			int i;
			for(i=0;i<20;i++)
			{
				mRectInfo.ptSmartGuidesType[i] = pointArray.ptSmartGuidesType[i];
				mRectInfo.ptSmartGuidesStart[i].x = pointArray.ptSmartGuidesStart[i].x;
				mRectInfo.ptSmartGuidesStart[i].y = pointArray.ptSmartGuidesStart[i].y;
				mRectInfo.ptSmartGuidesEnd[i].x = pointArray.ptSmartGuidesEnd[i].x;
				mRectInfo.ptSmartGuidesEnd[i].y = pointArray.ptSmartGuidesEnd[i].y;
			}
				
			mLineInfo.nAdjustHandleCnt = pointArray.nAdjustHandleCnt;
			for(i=0;i<10;i++)
			{
				mLineInfo.ptAdjustControls[i].x = pointArray.ptAdjustHandlePoint[i].point.x;
				mLineInfo.ptAdjustControls[i].y = pointArray.ptAdjustHandlePoint[i].point.y;
			}
			
			mRectInfo.nAnimationOrderCnt = pointArray.nAnimationOrderCnt;
			System.arraycopy(pointArray.ptAnimationOrder, 0, mRectInfo.ptAnimationOrder, 0, 10);
			mRectInfo.nAnimationCount = pointArray.nAnimationCount;
			mRectInfo.nFrameID = pointArray.ptObjRange.nFrameID;
			

			// Ten connection-point slots are always copied, independent of nConnectionPointCnt.
			mLineInfo.nConnectionPointCnt = pointArray.nConnectionPointCnt;
			for(i=0; i<10; i++)
			{
				mLineInfo.ptConnectionPoint[i].x = pointArray.ptConnectionPoint[i].point.x;
				mLineInfo.ptConnectionPoint[i].y = pointArray.ptConnectionPoint[i].point.y;
			}
			mLineInfo.nIsLineEndPointLock = pointArray.ptObjRange.nIsLineEndPointLock;
			mLineInfo.nIsLineStartPointLock = pointArray.ptObjRange.nIsLineStartPointLock;
		}
		break;
		case 5:
		case 7 : 
		{
			// At most 30 objects are fetched: 45 selected objects give 30 engine queries. The
			// 13-int buffer is reused for each one, so setData must take what it needs before the
			// next query.
			mMultiInfo.nObjectCount = pointArray.nMultiObj;
			mMultiInfo.eEditing = pointArray.ptObjRange.eEditing;
			
			if( mMultiInfo.nObjectCount > 30)
				mMultiInfo.nObjectCount = 30;
			int[] buffer = new int[13];
			for(int i = 0; i < mMultiInfo.nObjectCount; i++ )
			{
				EvInterface.getInterface().IGetMultiSelectPointInfo(i, buffer);
				mMultiInfo.setData(i, buffer);
			}
		}
		break;
		case 6:
		{
			// The logged coordinates are the previous rectangle start, because they are read
			// before this branch updates it.
			CMLog.d("DEVLOG", "eEV_OBJECT_INFRA_PEN ");
			CMLog.d("DEVLOG", "X = " + mRectInfo.startRangePoint.x + "   Y = " + mRectInfo.startRangePoint.y );
			mRectInfo.bRotationEnabled = 0;
			// Only modes 0, 1 and 2 are handled; any other mode keeps the previous range and
			// angle.
			if(mObjectInfo.eEditing == 0)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}
			else if(mObjectInfo.eEditing == 1)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}
			else if(mObjectInfo.eEditing == 2)
			{
				mRectInfo.startRangePoint.set(mObjectInfo.editStartPoint.x, mObjectInfo.editStartPoint.y);
				mRectInfo.endRangePoint.set(mObjectInfo.editEndPoint.x, mObjectInfo.editEndPoint.y);
				mRectInfo.rotateAngle = pointArray.ptObjRange.nRotateAngle;
			}

			
			// Handles are built from the unrotated range even when rotateAngle is non-zero. The
			// positions match case 2's unrotated layout under other names, and slot 9 is not set.
			PointF RTPoint= new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
			PointF LTPoint = new PointF(mRectInfo.endRangePoint.x, mRectInfo.startRangePoint.y);
			PointF LBPoint = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
			PointF RBPoint = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
			
			PointF CTPoint = new PointF((RTPoint.x+LTPoint.x)/2, (RTPoint.y+LTPoint.y)/2);
			PointF CRPoint = new PointF((LTPoint.x+LBPoint.x)/2, (LTPoint.y+LBPoint.y)/2);
			PointF CBPoint = new PointF((LBPoint.x+RBPoint.x)/2, (LBPoint.y+RBPoint.y)/2);
			PointF CLPoint = new PointF((RBPoint.x+RTPoint.x)/2, (RBPoint.y+RTPoint.y)/2);
			
			mRectInfo.ptControls[1].set((int)(RTPoint.x+0.5f), (int)(RTPoint.y+0.5f));
			mRectInfo.ptControls[2].set((int)(LTPoint.x+0.5f), (int)(LTPoint.y+0.5f));
			mRectInfo.ptControls[3].set((int)(LBPoint.x+0.5f), (int)(LBPoint.y+0.5f));
			mRectInfo.ptControls[4].set((int)(RBPoint.x+0.5f), (int)(RBPoint.y+0.5f));
			mRectInfo.ptControls[5].set((int)(CTPoint.x+0.5f), (int)(CTPoint.y+0.5f));
			mRectInfo.ptControls[6].set((int)(CRPoint.x+0.5f), (int)(CRPoint.y+0.5f));
			mRectInfo.ptControls[7].set((int)(CBPoint.x+0.5f), (int)(CBPoint.y+0.5f));
			mRectInfo.ptControls[8].set((int)(CLPoint.x+0.5f), (int)(CLPoint.y+0.5f));
			
			// smart guides
			mRectInfo.nSmartGuidesCnt = pointArray.nSmartGuidesCnt;
			int i;
			for(i=0;i<20;i++)
			{
				mRectInfo.ptSmartGuidesType[i] = pointArray.ptSmartGuidesType[i];
				mRectInfo.ptSmartGuidesStart[i].x = pointArray.ptSmartGuidesStart[i].x;
				mRectInfo.ptSmartGuidesStart[i].y = pointArray.ptSmartGuidesStart[i].y;
				mRectInfo.ptSmartGuidesEnd[i].x = pointArray.ptSmartGuidesEnd[i].x;
				mRectInfo.ptSmartGuidesEnd[i].y = pointArray.ptSmartGuidesEnd[i].y;
			}
			
			// Unlike case 2, the adjust and animation counts are not forced to -1 while editing.
			mRectInfo.nAdjustHandleCnt = pointArray.nAdjustHandleCnt;
			for(i=0;i<10;i++)
			{
				mRectInfo.ptAdjustControls[i].x = pointArray.ptAdjustHandlePoint[i].point.x;
				mRectInfo.ptAdjustControls[i].y = pointArray.ptAdjustHandlePoint[i].point.y;
			}
			
			mRectInfo.nAnimationOrderCnt = pointArray.nAnimationOrderCnt;
			System.arraycopy(pointArray.ptAnimationOrder, 0, mRectInfo.ptAnimationOrder, 0, 10);
			mRectInfo.nAnimationCount = pointArray.nAnimationCount;
			mRectInfo.nFrameID = pointArray.ptObjRange.nFrameID;	
		}
		break;
		default:
			break;
		}
		
	}

}

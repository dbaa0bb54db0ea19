/*
 * Viewer inline menu. It reads the engine's caret mode, status flags and extended status flags,
 * then fills the command array with Copy and Select All where those flags allow. It also places
 * the selection rectangle according to the same caret mode, or the object type, and sets the popup
 * type.
 */
package com.privenex.office.docview.inlineMenu;

import android.graphics.PointF;
import android.graphics.Rect;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocViewInfo;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class CommonViewerMainInlineMenuItem extends BaseMainInlineMenuItem implements BaseMainInlineMenuItem.POPUP_CMDID{
	public CommonViewerMainInlineMenuItem(PhSurfaceView surface, EditAPI editAPI,
			BaseObjectProc ObjProc, PhDocViewInfo info) {
		super(surface, editAPI, ObjProc, info);
	}
	@Override
	public int[] getMainInlineMenuItem() {
		// Clears any list left from an earlier call.
		init();

		int nMode = mEditAPI.getBwpOpInfo().nCaretMode;
		int nCommonStatus = mEditAPI.getBwpOpInfo().nStatusOP;
		int nMediaStatus =  mEditAPI.getBwpOpInfo().nStatusOPEx;
		
		// The branches are tested in order, so the object-type-2 case is reached only when the
		// caret mode is not 1, 2 or 4. In each case Copy needs bit 0x400000 of the status, except
		// in mode 2 during FIND.
		if(nMode == 1){
			if((nCommonStatus & 0x400000) != 0){
				AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			}
		}else if(nMode == 2){
			if(mOfficeView.getActionMode() == PhBaseDefine.PhActionMode.FIND)
				AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			else if((nCommonStatus & 0x400000) != 0){
				AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			}
		}else if(nMode == 4){
			if((nCommonStatus & 0x400000) != 0){
				AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			}
		}else if(mObjectProc.getObjectType() == 2){
			if((nCommonStatus & 0x400000) != 0){
				AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			}
		}else if(nMode == 6){
			int objectType = mObjectProc.getObjectType();
			
			// Object types 128 and 144 return null instead of an array, so callers must handle
			// null.
			if( objectType  == 128 ||
			    objectType  == 144 )
				return null;
						
			boolean isShow = true;
			if( objectType  == 113 ){
				// Select All needs bit 0x400 of the status with bit 0 of the extended status
				// clear.
				if( (nCommonStatus & 0x400) != 0 && (nMediaStatus & 0x0001) != 1 )
					AddItem(POPUP_CMDID.POPUP_CMDID_SELECT_ALL);
				
				int nCount = mObjectProc.getMultiInfo().nObjectCount;
				// Any grouped item of type 14 or 19 hides Copy; for item types 1, 19, 2 the loop
				// stops at the second item.
				for(int LoopCount = 0; LoopCount < nCount; LoopCount++){
					int itemType = mObjectProc.getMultiInfo().mMultiItems[LoopCount].mObjectType;
					if (itemType == 14 ||
						itemType == 19) {
						isShow = false;
						break;
					}
				}
			}
			
			

			// Single objects of type 14 or 19 never offer Copy.
			if ( (objectType != 14) &&
				 (objectType != 19) &&
				 (isShow == true) ) {
				if( (nCommonStatus & 0x400000) != 0 )
					AddItem(POPUP_CMDID.POPUP_CMDID_COPY);
			}
		}
		
		// Returns the shared array; only the first getItemSize entries are meaningful.
		return getCmdArray();
	}
	
	
	@Override
	protected boolean updateSelectRect() {
		int nMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;
		
		boolean isRect = false;
		// Only a caret or a rotatable shape below sets another type; every other selection is general.
		mPopupType = POPUPMENU_TYPE_GENERAL;
		
		// The popup becomes caret type only when the caret rectangle overlaps the visible area,
		// and caret info is passed on only when its height is positive.
		if(nMode == 1){
			EV.CARET_INFO rect = EvInterface.getInterface().IGetCaretInfo_Editor();

			isRect = setRect(rect.nX, rect.nY, rect.nX+rect.nWidth, rect.nY+rect.nHeight);
			
			if(isRect){
				mPopupType = POPUPMENU_TYPE_CARET;
			}
							
			if(rect.nHeight > 0)
				mObjectProc.setCaretInfo(rect);	
			
			// Repaints around the caret: for a caret at x 200, y 100, height 20, it repaints
			// 170,99 to 230,170.
			Rect rectLast = new Rect(rect.nX-30, rect.nY-1, rect.nX+30, rect.nY+rect.nHeight + 50);
			mOfficeView.invalidate(rectLast);
		}else if(nMode == 2){
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			isRect = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, 
					objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
			
		}else if(nMode == 4){
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			isRect = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, 
					objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
			
		}else if(mObjectProc.getObjectType() == 2){
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			isRect = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, 
					objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
			
		}else if(nMode == 6){
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			
			Rect rect = new Rect();
			switch(objectInfo.mBaseType){
			case 2:
				{
					PhObjectDefine.OBJECT_RECT_INFO rectInfo = mObjectProc.getRectInfo();
					// The four corners and the rotate handle are each turned around the
					// rectangle's center. For 0,0 to 100,60 the center is 50,30 and the handle
					// starts at 50,-55. The bounding box of the turned corners is then widened to
					// include the handle only when rotation is enabled.
					if(rectInfo.rotateAngle != 0){ 
						PointF ptCenterPoint = new PointF(
								(rectInfo.startRangePoint.x + rectInfo.endRangePoint.x) / 2.0f,
								(rectInfo.startRangePoint.y + rectInfo.endRangePoint.y) / 2.0f );
						
						PointF ptLeftTop = new PointF(rectInfo.startRangePoint);
						PointF ptRightTop = new PointF(rectInfo.endRangePoint.x, rectInfo.startRangePoint.y);
								
						PointF ptRightBot = new PointF(rectInfo.endRangePoint);
						PointF ptLeftBot = new PointF(rectInfo.startRangePoint.x, rectInfo.endRangePoint.y);
						
    					//rotation point					
						float fX = ((ptRightTop.x + ptLeftTop.x) / 2.f);
						float fY = ptRightTop.y - 55.f;
						PointF ptRotateHandle = new PointF( fX, fY );

						PointF rotatePoint = mObjectProc.getRotatePoint( ptLeftTop, ptCenterPoint, rectInfo.rotateAngle );
						PointF rightTop = mObjectProc.getRotatePoint( ptRightTop, ptCenterPoint, rectInfo.rotateAngle );
						PointF rightButton = mObjectProc.getRotatePoint( ptRightBot, ptCenterPoint, rectInfo.rotateAngle );
						PointF leftButton = mObjectProc.getRotatePoint( ptLeftBot, ptCenterPoint, rectInfo.rotateAngle );
						PointF rolateButton = mObjectProc.getRotatePoint( ptRotateHandle, ptCenterPoint, rectInfo.rotateAngle );
						
						int maxX = (int)Math.max( Math.max( rotatePoint.x, rightTop.x ), Math.max( rightButton.x, leftButton.x ));
						int minX = (int)Math.min( Math.min( rotatePoint.x, rightTop.x ), Math.min( rightButton.x, leftButton.x ));
						int maxY = (int)Math.max( Math.max( rotatePoint.y, rightTop.y ), Math.max( rightButton.y, leftButton.y ));
						int minY = (int)Math.min( Math.min( rotatePoint.y, rightTop.y ), Math.min( rightButton.y, leftButton.y ));

						if( rectInfo.bRotationEnabled != 0 ) {
							if( rolateButton.x > maxX )
								maxX = (int)rolateButton.x;
							if( rolateButton.y > maxY )
								maxY = (int)rolateButton.y;
							if( rolateButton.x < minX )
								minX = (int)rolateButton.x;
							if( rolateButton.y < minY )
								minY = (int)rolateButton.y;
			    		}				
						rect.set(minX, minY, maxX, maxY);
						
					} else if( rectInfo.bRotationEnabled != 0 ) {
							rect.set(rectInfo.startRangePoint.x, rectInfo.startRangePoint.y - 55, 
								rectInfo.endRangePoint.x, rectInfo.endRangePoint.y);
					} else {
						rect.set(rectInfo.startRangePoint.x, rectInfo.startRangePoint.y, 
								rectInfo.endRangePoint.x, rectInfo.endRangePoint.y);
					}
					// Rotate popup type follows the enabled flag, whatever the angle.
					if(rectInfo.bRotationEnabled != 0){
						mPopupType = POPUPMENU_TYPE_ROTATE;
					}
				}
				break;
			case 5:
				{
					Rect multiRect = mObjectProc.getMultiSelectRect();
					rect.set(multiRect);
				}
				break;
			default:
				// With object type 0 the rect has zero size at the view center; a 1080 by 1920
				// view gives 540,960,540,960.
				if(mObjectProc.getObjectType() == 0){
					int nScreenWidth = mOfficeView.getWidth();
					int nScreenHeight = mOfficeView.getHeight();
					int nPopupRct = 0;
					rect.set((nScreenWidth / 2) - nPopupRct, (nScreenHeight / 2) , (nScreenWidth / 2) + nPopupRct, (nScreenHeight / 2));
				}else{
					rect.set(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, 
							objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
				}
				
			}
		
			// All three base-type cases feed setRect, which adds the global offset and decides
			// visibility.
			isRect = setRect(rect.left, rect.top, rect.right, rect.bottom);
		}
		
		return isRect;
	}
	
}

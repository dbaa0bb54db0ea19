/*
 * Builds the viewer's inline popup menu from the engine's editing state. setMainInlineMenuItem
 * reads the caret mode and status bit flags and adds numbered buttons. updateSelectRect computes
 * the screen rectangle the popup anchors to, from the caret, a selection range or object bounds.
 * doRunHyperlink opens the current hyperlink. Both setMainInlineMenuItem and updateSelectRect test
 * caret modes 1, 2 and 4 first, then object type 2, then mode 6. So the object-type branch is only
 * reached when the caret mode is none of the first three.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;

import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.object.PhObjectDefine;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;

public class CommonViewerMainInlineMenu extends MainInlineMenu{
	public CommonViewerMainInlineMenu(EvBaseViewerFragment fragment, View v, BaseObjectProc objectproc) {
		super(fragment, v, objectproc);
	}

	public CommonViewerMainInlineMenu(EvBaseViewerFragment fragment, View v) {
		super(fragment, v);
		// Only this constructor creates the more-menu popup; the one taking an object processor
		// leaves mPopupMore to the superclass.
		mPopupMore = new CommonViewerMoreInlineMenu(fragment, this);
	}
	
	@Override
	protected void setMainInlineMenuItem() {
		// The three engine values are read once per call, so every branch below tests the same
		// snapshot.
		int nCaretMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;
		int statusOP = EditAPI.getInstance().getBwpOpInfo().nStatusOP;
		int statusOPEx = EditAPI.getInstance().getBwpOpInfo().nStatusOPEx;

        if ( nCaretMode == 1 ) {
			if( (statusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
		} else if ( nCaretMode == 2 ) {
			// In FIND action mode button 1 is added even when status bit 0x400000 is clear.
			if( mFragment.getActionMode() == PhBaseDefine.PhActionMode.FIND ){
				AddButton(1);
			}
			else if( (statusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
		} else if ( nCaretMode == 4 ) {
			if( (statusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
		} else if (mObjectProc.getObjectType() == 2) {
			if( (statusOP & 0x400000) != 0 ) {
				AddButton(1);
			}
		} else if (nCaretMode == 6 ) {
			int objType = mObjectProc.getObjectType();
			// Types 128 and 144 get no buttons, and mIsShowMoreWindow keeps whatever value it
			// already had.
			if( objType == 128 || objType == 144 ) {
				return;
			}
			// cleared when a multi selection contains an object of type 14 or 6
			boolean isHyperlinkAllowed = true;
			if( objType == 113 ) {
				// Button 16 needs bit 0x400 set in statusOP and bit 0 clear in statusOPEx.
				if( (statusOP & 0x400) != 0 && (statusOPEx & 1) != 1 ) {
					AddButton(16);
				}
				int cnt =  mObjectProc.getMultiInfo().nObjectCount;	
				// The scan covers the first nObjectCount items and stops at the first type 14 or
				// 6, since one such item is enough to deny button 1.
				for (int i = 0; i < cnt; i++) {
					int objtype = mObjectProc.getMultiInfo().mMultiItems[i].mObjectType;
					if( objtype == 14 || objtype == 6) {
						isHyperlinkAllowed = false;
						break;
					}
				}
			}
			// Single objects of type 14 or 6 are denied button 1 the same way as multi selections
			// that contain them.
			if( objType != 14 && objType != 6 && isHyperlinkAllowed ) {
				if( (statusOP & 0x400000) != 0 ) {
					AddButton(1);
				}	
			}
			// Types 0, 8 and 17 return before the password check, so mIsShowMoreWindow is not
			// cleared for them. Type 10 returns only when text wrap type is 1 and rotation is
			// disabled; otherwise it falls out of the switch.
			switch(objType){
			case 0:
			case 8:
			case 17:
				return;
			case 10:
				if(EvInterface.getInterface().IGetTextWrapType() == 1 ){
					PhObjectDefine.OBJECT_RECT_INFO rectInfo = mObjectProc.getRectInfo();
					if(rectInfo.bRotationEnabled == 0)
						return;
				}
			}
			// Password-protected documents suppress the more window for all remaining object
			// types.
			if(mFragment.getDocInfo().isPassword() ) {
				mIsShowMoreWindow = false;
			}
        }
	}
	
	@Override
	protected void doRunHyperlink() {
		HyperLinkAPI.HyperLinkInfo hyperLinkInfo = HyperLinkAPI.getInstance().getHyperLinkInfo();
		if( hyperLinkInfo != null && hyperLinkInfo.bHLinkUsed == true ) { // an upper-case scheme is turned into "http"
			String url = hyperLinkInfo.szHyperLink;
			String newurl = null;
			if( url.startsWith("HTTP") || url.startsWith("Http") ) {
				newurl = url.replaceFirst("H(TTP|ttp)", "http");
			} else {
				newurl = url;
			}

			HyperLinkAPI.getInstance().runHyperlink(mActivity, newurl);
		}
	};
	
	@Override
	protected boolean updateSelectRect()
	{	
		// Stays false when the caret mode matches no branch or setRect rejects the rectangle.
		boolean bRet = false;
		int nCaretMode = EditAPI.getInstance().getBwpOpInfo().nCaretMode;
		
		if( nCaretMode == 1 )
		{
			EV.CARET_INFO caretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			// mPopupType becomes 1 only when setRect accepts the caret rectangle.
			if(setRect(caretInfo.nX, caretInfo.nY, caretInfo.nX+caretInfo.nWidth, caretInfo.nY+caretInfo.nHeight)) {
				mPopupType = 1;
				bRet = true;
			}
			// A zero-height caret is not stored in the object processor, so the last valid caret
			// is kept.
			if( caretInfo.nHeight > 0 ) {
				mObjectProc.setCaretInfo(caretInfo);
			}
			
			// The redraw area pads the caret by 30 on each side, 1 above and 50 below. For
			// example, a caret at (100,200) with height 20 gives (70,199,130,270).
			Rect rect = new Rect(caretInfo.nX - 30, caretInfo.nY - 1, caretInfo.nX + 30, caretInfo.nY + caretInfo.nHeight + 50);
			mParentView.invalidate(rect);
		}
		else if( nCaretMode == 2 )
		{
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			bRet = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
		}
		else if( nCaretMode == 4 )
		{
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			bRet = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
		}
		else if (mObjectProc.getObjectType() == 2)
		{
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			bRet = setRect(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);	
		}
		else if( nCaretMode == 6 )
		{
			PhObjectDefine.OBJECT_INFO objectInfo = mObjectProc.getObjectInfo();
			
			Rect rect =new Rect();
			// Base type 2 uses the rect info, which carries rotation, instead of the plain range
			// points.
			if( objectInfo.mBaseType == 2 ) {
				PhObjectDefine.OBJECT_RECT_INFO rectInfo = mObjectProc.getRectInfo();
				if( rectInfo.rotateAngle != 0 ) {
					// Rotate된 개체의 경우
					PointF center = new PointF((rectInfo.startRangePoint.x + rectInfo.endRangePoint.x)/2.0f ,
							(rectInfo.startRangePoint.y + rectInfo.endRangePoint.y)/2.0f);

					// The four corners and a point 55 above the top edge's midpoint are each
					// rotated about the box centre by rotateAngle.
					PointF lt = new PointF(rectInfo.startRangePoint);
					PointF rt = new PointF(rectInfo.endRangePoint.x, rectInfo.startRangePoint.y);
					PointF rb = new PointF(rectInfo.endRangePoint);
					PointF lb = new PointF(rectInfo.startRangePoint.x , rectInfo.endRangePoint.y);
					PointF tc = new PointF((rt.x + lt.x)/2 , rt.y - 55);
					lt = BaseObjectProc.getRotatePoint(lt, center, rectInfo.rotateAngle);
					rt = BaseObjectProc.getRotatePoint(rt, center, rectInfo.rotateAngle);
					rb = BaseObjectProc.getRotatePoint(rb, center, rectInfo.rotateAngle);
					lb = BaseObjectProc.getRotatePoint(lb, center, rectInfo.rotateAngle);
					tc = BaseObjectProc.getRotatePoint(tc, center, rectInfo.rotateAngle);

					// The axis-aligned bounding box of the rotated corners, truncated to int,
					// becomes the anchor rectangle.
					int maxX = (int) Math.max(Math.max(lt.x, rt.x), Math.max(rb.x, lb.x));
					int minX = (int) Math.min(Math.min(lt.x, rt.x), Math.min(rb.x, lb.x));
					int maxY = (int) Math.max(Math.max(lt.y, rt.y), Math.max(rb.y, lb.y));
					int minY = (int) Math.min(Math.min(lt.y, rt.y), Math.min(rb.y, lb.y));

					// With rotation enabled the box is widened to also contain the rotated point
					// above the top edge.
					if(rectInfo.bRotationEnabled != 0) {
						if (tc.x > maxX)
							maxX = (int) tc.x;
						if (tc.y > maxY)
							maxY = (int) tc.y;
						if (tc.x < minX)
							minX = (int) tc.x;
						if (tc.y < minY)
							minY = (int) tc.y;
					}

					rect.set(minX, minY, maxX, maxY);
				} else {
					// 일반적인 경우
					if (rectInfo.bRotationEnabled != 0) {
						// Unrotated with rotation enabled, the top is raised by 55. For example,
						// range (10,100)-(60,150) gives (10,45,60,150).
						rect.set(rectInfo.startRangePoint.x, rectInfo.startRangePoint.y - 55, rectInfo.endRangePoint.x, rectInfo.endRangePoint.y);
					} else {
						rect.set(rectInfo.startRangePoint.x, rectInfo.startRangePoint.y, rectInfo.endRangePoint.x, rectInfo.endRangePoint.y);
					}
				}
				// mPopupType is set to 2 only when rotation is enabled; otherwise it keeps its
				// previous value.
				if( rectInfo.bRotationEnabled != 0 ) {
					mPopupType = 2;
				}

			}
			else if( objectInfo.mBaseType == 5 ){
				rect.set(mObjectProc.getMultiSelectRect());
			}
			else if(mObjectProc.getObjectType() == 0){
				// Type 0 anchors to a zero-size rectangle at the parent view's centre. For
				// example, a 1080x1920 view gives (540,960,540,960).
				final int width = mParentView.getWidth();
				final int height = mParentView.getHeight();
				final int x = width / 2;
				final int y = height / 2;
				
				rect.set(x, y, x, y);
				
			}else {
				rect.set(objectInfo.startRangePoint.x, objectInfo.startRangePoint.y, objectInfo.endRangePoint.x, objectInfo.endRangePoint.y);
			}
			// Every mode 6 path funnels into this single setRect call.
			bRet = setRect(rect.left, rect.top, rect.right, rect.bottom);
		}
		
		return bRet;
	}
	
	@Override
	protected void disableMultiSelectionMode() {	}
	
	@Override
	public boolean isShowEnabled() {
		// The viewer always allows the menu to show, whatever the mode.
		return true;
	}
}

/*
 * Hit-tests touch points against the handles of the selected document object and answers gesture
 * questions (long press, fling, popup) from the per-selection geometry records inherited from the
 * parent class. checkObjectPoint records the touch-down point and writes the chosen handle code
 * into mObjectInfo.mSelectedImage, which FlingObjCtrl and checkPopupShow later read, so their
 * answers depend on the last down or up passed to it. mBaseType picks the geometry consulted:
 * rectangle handles, line end points, cell bars, caret indicator or polygon vertices, or text
 * range marks. Small accessors expose those records, with object type 512 reported as 6.
 */
package com.privenex.office.docview.object;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import com.privenex.common.toast.ToastManager;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener, E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE {
	
	/**
	 * Polygon vertex count; the vertex buffer is read as two shorts (x, y) per vertex, so
	 * mObjectPointCnt * 2 values.
	 */
	private int				mObjectPointCnt;
	/**
	 * Last touch-down point, reset to (-1, -1) on release; FlingObjCtrl and checkPopupShow test
	 * positions against it.
	 */
	private Point			mTouchDown = new Point(-1, -1);
	/**
	 * Document kind set through setDocType; values 1, 2 and 3 change the long-press and popup
	 * answers below.
	 */
	protected int			mDocType = 4;
	public Rect				rcVideoPlayBtn = null;
	
	/**
	 * Gates both the caret-indicator hit test and the 1 returned by checkObjectPoint.
	 */
	private boolean 		mIsCaretDisplay = false;
	
	/**
	 * Handle codes written to mSelectedImage are 0 for none, 1..9 for main handles or marks, and
	 * 10 + i for adjust handle i. nRet only decides whether a redraw is requested; the return
	 * value is 1 solely for a grabbed caret indicator.
	 */
	public int checkObjectPoint(int x, int y, Boolean bDown) {
		int nRet = 1;
		
		if (bDown) {
			mTouchDown.set(x, y);
		} else {
			mTouchDown.set(-1, -1);
		}
		
		switch (mObjectInfo.mBaseType) {
		case 0:
			mObjectInfo.mSelectedImage = 0;
			break;
		default:
			break;
		}
		
		Rect tempRc = new Rect(0, 0, 0, 0);
		
		switch (mObjectInfo.mBaseType) {
		case 2:
		case 6:
			// Handles get a square hit area of half the icon plus 5 px each way, e.g. iconSize.x
			// 30 gives touchoffset 20 and a 40 px square.
			int touchoffset = mRectInfo.iconSize.x/2 + 5;
			
			if (bDown) {
				mObjectInfo.mSelectedImage = 0;
				
				// All ten adjust handles are scanned without breaking, so where areas overlap the
				// highest index wins.
				for (int i=0; i<10; i++) {
					tempRc.set(mRectInfo.ptAdjustControls[i].x - touchoffset, mRectInfo.ptAdjustControls[i].y - touchoffset, mRectInfo.ptAdjustControls[i].x + touchoffset, mRectInfo.ptAdjustControls[i].y + touchoffset);
					
					if(tempRc.contains(x, y)) {
						mObjectInfo.mSelectedImage = i + 10;
					}
				}
				
				// Main handles are tried only when no adjust handle was hit; index 0 is skipped.
				if(mObjectInfo.mSelectedImage == 0) {
					for (int i=1; i<10; i++) {
						tempRc.set(mRectInfo.ptControls[i].x - touchoffset, mRectInfo.ptControls[i].y - touchoffset, mRectInfo.ptControls[i].x + touchoffset, mRectInfo.ptControls[i].y + touchoffset);
						
						if(tempRc.contains(x, y)) {
							mObjectInfo.mSelectedImage = i;							
						}
					}
				}
				
				// Index 9 acts as the rotation handle and is dropped when rotation is disabled,
				// falling through to the body test.
				if(mRectInfo.bRotationEnabled == 0 && mObjectInfo.mSelectedImage == 9)
					mObjectInfo.mSelectedImage = 0;
				
				// With no handle hit, a touch inside the object range starts a move; outside it
				// nRet becomes 0 and nothing is redrawn.
				if(mObjectInfo.mSelectedImage == 0) {
					tempRc.set(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y, mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
					
					if (tempRc.contains(x, y)) {
						mRectInfo.mIsMove = true;
					} else {
						nRet = 0;
					}
				}
								
			} else {
				mRectInfo.mIsMove = false;
				mObjectInfo.mSelectedImage = 0;
			}
			
			break;
		case 4:
			// End points are tested after the adjust handles, so a hit on start (code 1) or end
			// (code 2) replaces an adjust-handle code.
			touchoffset = mLineInfo.pointImageSize/2 + 5;
			
			if (bDown) {
				for (int i=0; i<mLineInfo.nAdjustHandleCnt; i++) {
					tempRc.set(mLineInfo.ptAdjustControls[i].x - touchoffset, mLineInfo.ptAdjustControls[i].y - touchoffset, mLineInfo.ptAdjustControls[i].x + touchoffset, mLineInfo.ptAdjustControls[i].y + touchoffset);
					
					if(tempRc.contains(x, y)) {
						mObjectInfo.mSelectedImage = i + 10;
					}
				}
				
				tempRc.set(mLineInfo.startPoint.x - touchoffset, mLineInfo.startPoint.y - touchoffset, mLineInfo.startPoint.x + touchoffset, mLineInfo.startPoint.y + touchoffset);
				
				if(tempRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 1;
					tempRc.set(mLineInfo.startPoint.x - touchoffset, mLineInfo.startPoint.y - touchoffset, mLineInfo.startPoint.x + touchoffset, mLineInfo.startPoint.y + touchoffset);
				} else {
					tempRc.set(mLineInfo.endPoint.x - touchoffset, mLineInfo.endPoint.y - touchoffset, mLineInfo.endPoint.x + touchoffset, mLineInfo.endPoint.y + touchoffset);
					
					if(tempRc.contains(x, y)) {
						mObjectInfo.mSelectedImage = 2;
						tempRc.set(mLineInfo.endPoint.x - touchoffset, mLineInfo.endPoint.y - touchoffset, mLineInfo.endPoint.x + touchoffset, mLineInfo.endPoint.y + touchoffset);
					} else {
						nRet = 0;
					}
				}
				
			} else {
				// On release a redraw is requested only if a handle had been held.
				if (mObjectInfo.mSelectedImage >= 1) {
					mObjectInfo.mSelectedImage = 0;
				} else {
					nRet = 0;
				}
			}
			
			break;
		case 1:
			// Cell bars get a 40 px hit square, or 50 px for object type 2; the else-if chain
			// tests right, bottom, top-left, then bottom-right, so the first match wins.
			int barSize = 20;
			
			if (mObjectInfo.mObjectType == 2) {
				barSize = 25;
			}
			if (bDown) {
				Rect objRightRc = new Rect(mCellInfo.RightPoint.x - barSize, mCellInfo.RightPoint.y - barSize, mCellInfo.RightPoint.x + barSize, mCellInfo.RightPoint.y + barSize);
				Rect objBottomRc = new Rect(mCellInfo.BottomPoint.x - barSize, mCellInfo.BottomPoint.y - barSize, mCellInfo.BottomPoint.x + barSize, mCellInfo.BottomPoint.y + barSize);
				
				Rect objRBRegionRc = new Rect(mCellInfo.RBRegionPoint.x - barSize, mCellInfo.RBRegionPoint.y - barSize, mCellInfo.RBRegionPoint.x + barSize, mCellInfo.RBRegionPoint.y + barSize);
				Rect objLTRegionRc = new Rect(mCellInfo.LTRegionPoint.x - barSize, mCellInfo.LTRegionPoint.y - barSize, mCellInfo.LTRegionPoint.x + barSize, mCellInfo.LTRegionPoint.y + barSize);
				
				if (objRightRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 1;
					tempRc.set(objRightRc.left, objRightRc.top, objRightRc.right, objRightRc.bottom);
				} else if (objBottomRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 2;
					tempRc.set(objBottomRc.left, objBottomRc.top, objBottomRc.right, objBottomRc.bottom);
				} else if (objLTRegionRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 3;
					tempRc.set(objLTRegionRc.left, objLTRegionRc.top, objLTRegionRc.right, objLTRegionRc.bottom);
				} else if (objRBRegionRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 4;
					tempRc.set(objRBRegionRc.left, objRBRegionRc.top, objRBRegionRc.right, objRBRegionRc.bottom);
				} else {
					nRet = 0;
				}
				
			} else {
				if (mObjectInfo.mSelectedImage >= 1) {
					mObjectInfo.mSelectedImage = 0;
				} else {
					nRet = 0;
				}
			}
			
			break;
		case 0:
			mObjectInfo.mSelectedImage = 0;
			
			if (bDown) {
				if (mObjectInfo.mObjectType == 112) {
					// polygon annotation: hit-test each vertex handle
					touchoffset = mLineInfo.pointImageSize/2 + 5;
					// The text-rect buffer is reused as output for the polygon query and then read
					// as x, y pairs; vertex i maps to code i + 1.
					short[] points = mTextInfo.mTextRectInfos;
					EvInterface.getInterface().IGetPolygonAnnotInfo(points, mObjectPointCnt * 2);
					
					for (int i=0; i<mObjectPointCnt; i++) {
						int xIdx = i * 2;
						int yIdx = xIdx + 1;
						tempRc.set(points[xIdx] - touchoffset, points[yIdx] - touchoffset, points[xIdx] + touchoffset, points[yIdx] + touchoffset);
						
						if(tempRc.contains(x, y)) {
							mObjectInfo.mSelectedImage = i + 1;
						}
					}
				} else {
					if (mIsCaretDisplay) {
						// The caret indicator's bounds are widened by 5 px on each side to ease
						// grabbing.
						tempRc.set(mCaretInfo.indicatorRect.left - 5, mCaretInfo.indicatorRect.top - 5, mCaretInfo.indicatorRect.right + 5, mCaretInfo.indicatorRect.bottom + 5);
						
						if (tempRc.contains(x, y)) {
							mObjectInfo.mSelectedImage = 1;
						}
					}
					if (mObjectInfo.mSelectedImage == 0) {
						nRet = 0;
					}
				}
			} else {
				if (mObjectInfo.mSelectedImage >= 1) {
					mObjectInfo.mSelectedImage = 0;
				} else {
					nRet = 0;
				}
			}
			
			break;
		case 3:
			if (bDown) {
				// The start mark area is 40 px wide ending 5 px right of the bar and 55 px tall
				// ending at the image bottom; e.g. right 100, bottom 200, barWidth 4 gives
				// (61,145)-(101,200). The end mark mirrors it downward from the end image's top.
				Rect objStartMarkRc = new Rect(mTextInfo.startImageRect.right - mTextInfo.barWidth - 35, mTextInfo.startImageRect.bottom - 55, mTextInfo.startImageRect.right - mTextInfo.barWidth + 5, mTextInfo.startImageRect.bottom);
				Rect objEndMarkRc = new Rect(mTextInfo.endImageRect.left + mTextInfo.barWidth - 5, mTextInfo.endImageRect.top, mTextInfo.endImageRect.left + mTextInfo.barWidth + 35, mTextInfo.endImageRect.top + 55);
				
				if (objStartMarkRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 1;
					tempRc.set(objStartMarkRc.left, objStartMarkRc.top, objStartMarkRc.right, objStartMarkRc.bottom);
				} else if (objEndMarkRc.contains(x, y)) {
					mObjectInfo.mSelectedImage = 2;
					tempRc.set(objEndMarkRc.left, objEndMarkRc.top, objEndMarkRc.right, objEndMarkRc.bottom);
				} else {
					nRet = 0;
				}
				
			} else {
				if (mObjectInfo.mSelectedImage >= 1) {
					mObjectInfo.mSelectedImage = 0;
				} else {
					nRet = 0;
				}
			}
			
			break;
		default:
			break;
		}
		
		// Redraw is requested for any accepted hit or release of a held handle.
		if (nRet == 1) {
			mBaseFragment.onActivityEvent(PhBaseDefine.ActivityMsg.eOnNeedToRedraw, 0,0,0,0);
		}
		
		if (this.mIsCaretDisplay && this.mObjectInfo.mSelectedImage == 1) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * Unlike Rect.contains, which excludes the right and bottom edges, this test includes all four
	 * edges.
	 */
	public boolean IsInFilterRect(Rect rect, int x, int y) {
		if (rect.left <= x && x <= rect.right
				&& rect.top <= y && y <= rect.bottom) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Chooses the range to test by object type: the rect-info range for shape-like types, the
	 * object-info range for type 9, the multi-select rect for 113; other types yield false.
	 */
	public Boolean LongPressObjCtrl(int x, int y) {
	  
	  	Rect multiRc = null;
	  
		switch(mObjectInfo.mObjectType) {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 10:
        case 13:
        case 14:
        case 15:
        case 16:
        case 17:
        case 18:
        case 19:
        case 96:
            multiRc = new Rect(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y, mRectInfo.endRangePoint.x,mRectInfo.endRangePoint.y);
            break;
        case 9:
            multiRc = new Rect(0, 0, 0, 0);
            multiRc.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y, mObjectInfo.endRangePoint.x,mObjectInfo.endRangePoint.y);
            break;
        case 113:
            multiRc = getMultiSelectRect();
         break;
         default:
        	 break;
		}

		if(multiRc != null) {
            // In document type 1, object type 4 never takes a long press.
            if(mDocType == 1 &&
                    mObjectInfo.mObjectType == 4)
                    return false;

            // When the engine reports text wrap type 1, only types 113 and 4 still accept a long
            // press.
            if( mObjectInfo.mObjectType != 113
                    && mObjectInfo.mObjectType != 4
                    && 1 == EvInterface.getInterface().IGetTextWrapType() ) {
                return false;
            }
			return  multiRc.contains(x, y);
		}

		return false;
	}
	
	/**
	 * For object type 0 only a held handle counts; otherwise a fling applies when the last
	 * touch-down lies in the object range, editing state is 1, 2 or 3, or a handle is held. After
	 * a release the touch-down is (-1, -1), so the range test normally fails then.
	 */
	public Boolean FlingObjCtrl() {
	  
	  if (mObjectInfo.mObjectType == 0) {
          return mObjectInfo.mSelectedImage > 0;
	  }
	  return
              new Rect(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y, mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y).contains(mTouchDown.x, mTouchDown.y) ||
                      mObjectInfo.eEditing == 2 ||
                      mObjectInfo.eEditing == 1 ||
                      mObjectInfo.eEditing == 3 ||
                      mObjectInfo.mSelectedImage > 0;

	}

	/**
	 * Only cell-selection types 1, 2, 11 and 12 have a mark area, the rectangle between the
	 * selection's start and end points.
	 */
	public boolean isCellObjMarkArea(int x, int y) {
		switch (mObjectInfo.mObjectType) {
		case 1:
		case 2:
		case 11:
		case 12:
			Rect rect = new Rect(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y);
			
			if(rect.contains(x, y)) {
				return true;
			}
			break;
		default:
			break;
		}
		
		return false;
	}
	
	public Rect getVideoPlayBtnRc()
	{
		if( rcVideoPlayBtn == null)
		{
			return null;
		}
		
		return rcVideoPlayBtn;
	}
	
	public PhObjectDefine.OBJECT_GRAPATT_INFO getGrapAttInfo() {
		return mGrapAttInfo;
	}
	
	/**
	 * Reports 0 when no object info is set.
	 */
	@Override
	public int getObjectType() {
		if(mObjectInfo == null)
			return 0;
		else if(mObjectInfo.mObjectType == 512 )
		{
			return 6;
		}
		else 
		{
			return mObjectInfo.mObjectType;
		}
	}
	
	public int getObjectBaseType() {
		return mObjectInfo.mBaseType;
	}
	
	public int getObjectEditInfo() {
		return mObjectInfo.mObjectEditInfo;
	}
	
	@Override
	public Point getObjectSize() {
		return mObjectInfo.sObjectSize;
	}
	
	/**
	 * Midpoint of the cell selection, with integer division: (10,20)-(31,41) gives (20,30).
	 */
	public Point getObecjtCenter()
	{
		Point pt = new Point();
		pt.set( ( mCellInfo.startSelectPoint.x + mCellInfo.endSelectPoint.x ) / 2, ( mCellInfo.startSelectPoint.y + mCellInfo.endSelectPoint.y ) / 2 );
		
		return pt;
	}
																			
	/**
	 * Rotates pt1 about ptC by angle degrees; with screen y pointing down, positive angles turn
	 * clockwise. E.g. (10,0) about (0,0) by 90 gives about (0,10), since cos of the converted
	 * angle is not exactly zero.
	 */
	public static PointF getRotatePoint( PointF pt1, PointF ptC, int angle )
	{
		float dX = pt1.x - ptC.x;
		float dY = pt1.y - ptC.y;
		
		double dRotAngle = angle * Math.PI / 180.0; 
		
		PointF ptNew = new PointF();
		
		ptNew.x = (float)( ptC.x + ( dX * Math.cos( dRotAngle ) - dY * Math.sin( dRotAngle ) ) );
		ptNew.y = (float)( ptC.y + ( dX * Math.sin( dRotAngle ) + dY * Math.cos( dRotAngle ) ) );
		
		return ptNew;
	}
	
	@Override
	public PhObjectDefine.OBJECT_INFO getObjectInfo() {
		return mObjectInfo;
	}
	
	public void setDocType(int type) {
		mDocType = type;
	}
	
	/**
	 * Checks run in priority order and the first match decides: multi-select rect, cell types 11
	 * and 12 in document type 2, any held handle, the type 17 centre area, then margin tests per
	 * base type.
	 */
	public boolean checkPopupShow(int x,int y) {
		PhSurfaceView surfaceView = mSurfaceView;
		
		if (mObjectInfo.mObjectType == 113)
		{
			Rect multiRc = getMultiSelectRect();
			return (multiRc != null && multiRc.contains(x, y));
		}
		
		if (mObjectInfo.mSelectedImage == 0 && mDocType == 2
				&& mObjectInfo.mObjectType != 1) {
		  	if (mObjectInfo.mObjectType == 11 ||
				mObjectInfo.mObjectType == 12) {
		  		return true;
		  	}
		}
		
		// A held handle opens the popup except on base type 2 objects.
		if( mObjectInfo.mSelectedImage != 0 ) {
			return (mObjectInfo.mBaseType != 2);
		}
		
		// For type 17 the popup opens only outside an 80 px square at the object's centre.
		if (mObjectInfo.mObjectType == 17){
				Point center = new Point((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2,
						(mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2);
				
				Rect rect = new Rect(center.x-40, center.y-40, center.x+40, center.y+40);
				if (!rect.contains(x, y))
					return true;
				else
					return false;
		}
		
		if( mObjectInfo.mBaseType == 2 || 
			 mObjectInfo.mObjectType == 2 ||
			 mObjectInfo.mBaseType == 4)
	  	{
			// The object range is widened by 20 px on each side for the hit test.
			Rect rect = new Rect(mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y-20,
											mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y+20);
		
			if (rect.contains(x, y))
			{
				if(mObjectInfo.mBaseType == 2)
				{
					// Base type 2 also requires the point to be within 10 px of the touch-down, so
					// a moved finger or a reset (-1, -1) touch-down returns false.
					rect.set(mTouchDown.x - 10, mTouchDown.y - 10, mTouchDown.x + 10, mTouchDown.y + 10 );
					if (!rect.contains(x, y))
						return false;
				}
				
				if(	mObjectInfo.mBaseType != 4	&& 
					mObjectInfo.mObjectType != 8	&& 
					mObjectInfo.mObjectType != 5	&& 
					mObjectInfo.mObjectType != 17	&& 
					mObjectInfo.mObjectType != 18	&& 
					mObjectInfo.mObjectType != 13	&& 
					mObjectInfo.mObjectType != 10	&& 
					mObjectInfo.mObjectType != 7	&& 
					mDocType != 2	)
                {
                    if (mObjectInfo.mBaseType == 2)
                    {
                        // Shapes whose engine shape type is 112 or 0 return before the hint toast.
                        EV.BWP_GRAP_ATTR_INFO bwpGdrapInfo = EvInterface.getInterface().IGetBWPGrapAttrInfo_Editor();

                        if(bwpGdrapInfo.nShapeType == 112)
                        {
                            return true;
                        }
                        else if (bwpGdrapInfo.nShapeType == 0)
                        {
                            return true;
                        }
                    }

                    // The add-text hint is shown only outside multi-select, in edit mode, for
                    // documents without a password, and not for types 96, 15 and 144.
                    if(getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT)
                    {
                        boolean bEnableAddHyperLink = !isViewMode();

                        if(mBaseFragment.getDocInfo().isPassword())
                            bEnableAddHyperLink = false;

                        if( mObjectInfo.mObjectType != 96 &&
                                mObjectInfo.mObjectType != 15 &&
                                mObjectInfo.mObjectType != 144 &&
                                bEnableAddHyperLink )
                            ToastManager.INSTANCE.onMessage(mContext, R.string.po_new_ppt_add_text);
                    }
                }
				return true;
            }
		}
		else if( mObjectInfo.mBaseType == 6 )
		{
	        // Base type 6 uses the same 20 px margin but shows no hint.
	        Rect rect = new Rect(mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y - 20,
	                					  mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y + 20);
            
            if (rect.contains(x, y))
                return true;
		}
		else if( mObjectInfo.mBaseType == 9 )
		{
			return true;
		}
		
		// In document type 3 a plain base-type-0 selection always opens the popup.
		if (mDocType == 3 &&
				mObjectInfo.mBaseType == 0)
			return true;
		
		return false;
	}
	
	public PhObjectDefine.OBJECT_RECT_INFO getRectInfo() {
		return mRectInfo;
	};
	
	@Override
	public PhObjectDefine.OBJECT_MULTI_INFO getMultiInfo(){
		return mMultiInfo;
	};
	
}

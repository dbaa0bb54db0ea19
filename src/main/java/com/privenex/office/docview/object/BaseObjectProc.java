/*
 * Keeps the state of the currently selected document object and draws its selection outline and
 * touch handles on a canvas. setObjectInfo takes the point array the engine reports and maps its
 * object type to a base type with GetObjectBaseType. It then copies ranges, handle points and
 * marked rectangles into the inherited info holders (object, cell, rect, text, line, multi, caret
 * and graphic attributes). drawObjectProc dispatches on that base type to one draw routine per
 * kind, while checkObjectPoint, LongPressObjCtrl, checkPopupShow and the isPointIn helpers test
 * touches against the same stored points and record the pressed handle in mSelectedImage. Drawing
 * and hit tests read only what setObjectInfo last stored, so it must run first; a null point array
 * clears the holders.
 */
package com.privenex.office.docview.object;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.theme.TextSelectionSet;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.util.Utils;
import android.graphics.PointF;
import com.privenex.base.CMLog;
import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.office.docview.theme.RectangleControlSet;
import android.graphics.DashPathEffect;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.docview.theme.SheetSet;
import com.privenex.common.toast.ToastManager;
import android.graphics.Matrix;
import com.privenex.office.docview.theme.TouchScaleSet;

/**
 * One instance serves one surface view. Cursor mode reaches it through setCursor from
 * OnCursorListener, and the numeric type codes compared below come from the engine's point arrays.
 */
public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener, E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE {

    /**
     * Created on first use by getSheetCellResoruce. It holds only theme ids, so every getter asks
     * the theme for the bitmap again.
     */
    private SheetBaseCellBitmap mSheetCellBitmap;

	/** 임시 데이터 */
	private static final int ACTION_DOWN_TEXT_ONLY			= 1000;
	/**
	 * Pixel gaps between the top edge midpoint and the rotate handle; the constructor picks one by
	 * screen density.
	 */
	private static final int ROTATION_CONTROL_BOX_NORMAL 	= 55; 
	private static final int ROTATION_CONTROL_BOX_DPI480 	= 90; 
	private static final int ROTATION_CONTROL_BOX_DPI160 	= 25; 
	/**
	 * Set once in the constructor. setObjectInfo and drawBaseMulti place the rotate handle this
	 * far above the top edge midpoint before rotating it, e.g. a top edge at y=300 on a 480 dpi
	 * screen puts the handle at y=210.
	 */
	private int mRotationControlBoxHeight;

	/**
	 * Vertex count of the last released type 112 object, stored by setObjectInfo.
	 * drawPdfPolyObject and checkObjectPoint ask the engine for twice this many shorts, one x,y
	 * pair per vertex.
	 */
	private int mObjectPointCnt = 0;
	
    /**
     * Builds every info holder and sizes it from theme bitmaps, so the icon sizes used for layout
     * and hit tests match the images drawn later. Each bitmap is dereferenced at once, so every
     * theme lookup here must return a bitmap.
     */
    public BaseObjectProc(Context context, PolarisOfficeOpenInfoInterface.OpenInfoInterface OpenInfo, PhSurfaceView SurfaceView)
    {
        super(context, OpenInfo, SurfaceView);
    	// Resources come through the context wrapper's static getter rather than from the context
    	// itself, and the draw routines fetch them the same way.
    	Resources resourceContext = citrix.android.content.Context.getResources(context);    	
        mObjectInfo = new PhObjectDefine.OBJECT_INFO();
        mTextInfo = new PhObjectDefine.OBJECT_TEXT_INFO();
        
        // Text Drag Drap Image 
        Bitmap bmpDragBar = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.SELECTION_BAR);
        // Width of the selection bar image. setObjectInfo and setCaretInfo shift handle rectangles
        // by this amount so that the handle image meets the bar.
        mTextInfo.barWidth = bmpDragBar.getWidth();
        Bitmap bmpStart = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL); 
        // The start handle size is reused for every text handle rect. setObjectInfo swaps width
        // and height for the sideways directions 2, 3, 4 and 5.
        mTextInfo.iconSize.x = bmpStart.getWidth(); 
        mTextInfo.iconSize.y = bmpStart.getHeight(); 
        
        mRectInfo = new PhObjectDefine.OBJECT_RECT_INFO();
        // The sheet scale handle image also sets the rect handle size, which rect, multi and infra
        // pen handles use for centering and checkObjectPoint uses for its hit squares.
        Bitmap bmpRect = getSheetCellResoruce().getTouchScaleNormalBitmap(resourceContext); 
        mRectInfo.iconSize.x = bmpRect.getWidth(); 
        mRectInfo.iconSize.y = bmpRect.getHeight(); 
        
        mLineInfo = new PhObjectDefine.OBJECT_LINE_INFO();
        // Line end handles are treated as squares with the rect handle's width as their side;
        // drawPdfPolyObject uses the same size for polygon vertices.
        mLineInfo.pointImageSize = mRectInfo.iconSize.x; 
        
        mCellInfo = new PhObjectDefine.OBJECT_CELL_INFO();
        Bitmap bmpCell = getSheetCellResoruce().getTouchSelectionNormalBitmap(resourceContext); 
        // Half the selection handle width. Cell handles are centered on their points with it, and
        // isPointInObject pads the cell selection by it.
        mCellInfo.halfIconSize = bmpCell.getWidth()/2;
        
        Bitmap bmpCellWidth = getSheetCellResoruce().getSheetWidthNormalBitmap(resourceContext); 
        // Half the column-width handle width, used to center both the width and height resize
        // images in drawBaseCell.
        mCellInfo.halfSheetIconSize = bmpCellWidth.getWidth()/2;
        
        mGrapAttInfo = new PhObjectDefine.OBJECT_GRAPATT_INFO();
        mMultiInfo = new PhObjectDefine.OBJECT_MULTI_INFO();        
        
        mCaretInfo = new PhObjectDefine.OBJECT_CARET_INFO();
        // The caret indicator size comes from the center-bottom image. setCaretInfo swaps x and y
        // for the sideways carets.
        Bitmap bmpCenter = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL); 
        mCaretInfo.iconSize.x = bmpCenter.getWidth(); 
        mCaretInfo.iconSize.y = bmpCenter.getHeight(); 
        
		// Density is matched exactly, so 320 or 240 dpi falls through to the 55 pixel default.
		if(Utils.getDensityDpi(mContext) == 480)
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_DPI480;
		else if(Utils.getDensityDpi(mContext) == 160)
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_DPI160;
		else
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_NORMAL;
    }

    /**
     * Lazy getter. The constructor reaches it before any other caller, and every later call
     * returns the same instance.
     */
    protected SheetBaseCellBitmap getSheetCellResoruce()
    {
    	if(mSheetCellBitmap == null)
    		mSheetCellBitmap = new SheetBaseCellBitmap();
    	
    	return mSheetCellBitmap;
    }
	
	/**
	 * Last touch-down point stored by checkObjectPoint, reset to (-1,-1) on release. FlingObjCtrl
	 * and checkPopupShow test against it.
	 */
	private Point		mTouchDown					= new Point(-1, -1);
	/**
	 * While true, drawObjectProc skips the decorations for base types 1 through 5; base types 6
	 * and 7 still draw.
	 */
	protected boolean	mIsCursor;
	/**
	 * Starts at 4 until setDocType changes it. The values 1, 2, 3 and 5 switch branches in
	 * drawing, hit testing and the popup decision.
	 */
	protected int		mDocType					= 4;
	/**
	 * Returned by getVideoPlayBtnRc; null means no button rect is known.
	 */
	public Rect 		rcVideoPlayBtn 				= null;


    /**
     * The flag is read fresh on every drawObjectProc call.
     */
    @Override
	public void setCursor(boolean bCursor)
    {
    	mIsCursor = bCursor;
    }

    // Resets the info of the current object's base type, then the shared infos
    public void unsetObjetInfo()
    {
        // The switch must run before mObjectInfo.SetInit, while mBaseType still names the old
        // kind. Base types 6 and 7 reset no holder of their own. A line selection also writes
        // smart guide and animation data into the rect holder, and this reset leaves that data in
        // place.
        switch(mObjectInfo.mBaseType)
        {
            case 1: mCellInfo.SetInit(); break;
            case 2: 	mRectInfo.SetInit(); break;
            case 3: mTextInfo.SetInit(); break;
            case 4: mLineInfo.SetInit(); break;
            case 5: mMultiInfo.SetInit(); break;
        }

        // The caret, object and graphic attribute holders are reset whatever the base type was.
        mCaretInfo.SetInit();
        mObjectInfo.SetInit();
        mGrapAttInfo.SetInit();
    }

	/** Sheet Obeject mode에서 View 일때 Filter 표시 Rect */
	private boolean mIsCaretDisplay 				= false;
	/**
	 * Supplied from outside through setSheetRangeRect and setSheetCursorRangeRect. When both
	 * arrays are set and m_nSheetRangeCount is positive, drawObjectProc skips the base type 1
	 * decorations.
	 */
	protected int[] 	mSheetRangeInfo 			= null;
	protected int[] 	mSheetCursorRangeInfo 		= null;
	protected int 		m_nSheetRangeCount 			= 0;
	/**
	 * Four ints: left, top, right, bottom. The caller supplies left and top;
	 * drawSheetFormulaErrInfo writes right and bottom from the icon size into the same array, so
	 * isPointInErrInfo sees the full rect only after a draw.
	 */
	protected int[] 	mSheetFormulaErrInfoRect	= null;
	/**
	 * drawObjectProc draws the error icon only while this is above 0.
	 */
	protected int		m_nSheetFormulaErrInfoType	= 0;
	boolean 			bPressedFilterBtn 			= false;
	/**
	 * Set through setPressedFormulaErrInfo; it makes drawSheetFormulaErrInfo pick the pressed
	 * icon.
	 */
	boolean 			bPressedFormulraErrInfoBtn 	= false;
	// Media Status Monitoring
    private ObjectStatusMonitor mStatusMonitor = new ObjectStatusMonitor();
    
	/**
	 * Cached by drawBaseLine, which reloads it from the theme when it is null or has been
	 * recycled.
	 */
	private Bitmap mImgMagneticBitmap;

	
	//objectInfo
	
	@Override
	public void setObjectInfo(EV.EDITOR_OBJECT_POINTARRAY pointArray)
	{
		// For a text selection in doc type 5, take the range from the marked text rectangles.
		if(pointArray != null && mTextInfo!=null&&mDocType == 5&&mObjectInfo.mBaseType == 3&& mTextInfo.nTextRectCount > 0)
		{
			// The range start becomes the left and top of the first stored rect, and the end
			// becomes the right and bottom of the last one, e.g. with 2 rects the end reads
			// indices 6 and 7. These rects come from the previous call, because fresh ones are
			// fetched later in the base type 3 case. The values are written back into the caller's
			// array.
			pointArray.ptObjRange.startPoint.x = mTextInfo.mTextRectInfos[0];
			pointArray.ptObjRange.startPoint.y = mTextInfo.mTextRectInfos[1];
			pointArray.ptObjRange.endPoint.x = mTextInfo.mTextRectInfos[mTextInfo.nTextRectCount*4-2];
			pointArray.ptObjRange.endPoint.y = mTextInfo.mTextRectInfos[mTextInfo.nTextRectCount*4-1];
			// Direction 6 is left untouched. Any other start direction resets both mark directions
			// to 0, which sends both handles to the default placement in the base type 3 case.
			if(pointArray.ptObjRange.startMarkDirection != 6)
			{
				pointArray.ptObjRange.startMarkDirection = 0;
				pointArray.ptObjRange.endMarkDirection = 0;
			}
		}

		// Holders are cleared and the method returns. mIsCaretDisplay keeps its value because
		// unsetObjetInfo does not touch it.
		if(pointArray == null)
		{
			unsetObjetInfo();
			return;
		}
		
		// The low 12 bits carry the type and higher bits are flags; the cell range case tests
		// 0x1000. Example: 0x1002 gives type 2 with the flag set.
		int nObjectType = pointArray.ptObjRange.nObjectType & 0xFFF;
		int nBaseType = GetObjectBaseType(nObjectType);
		// Edit info is copied before the release check, so both the release path and the object
		// path start from this array's value.
		mObjectInfo.mObjectEditInfo = pointArray.ptObjRange.nObjectEditInfo;
		
		// More than one selected object, unless the type is 1, turns the type into 113 and the
		// base type into 5, or 7 when the single-object base type was 6. Example: nMultiObj 3 with
		// type 5 (base 2) becomes type 113, base 5.
		if(pointArray.nMultiObj > 1 && nObjectType != 1)
		{
			nObjectType = 113;
			if(nBaseType == 6)
				nBaseType = 7;
			else
				nBaseType = 5;
		}
		
		
		// An unlisted type yields base type 0, which releases the selection.
		if(nBaseType == 0 )// release object
		{
			int nPrevBaseType = mObjectInfo.mBaseType;
			// When the caret is showing and its indicator is pressed (mSelectedImage 1), the caret
			// is refreshed from the engine and the holders are kept. Otherwise the holders are
			// cleared and setCaretInfo(null) hides the caret and clears the pressed handle.
			if(mIsCaretDisplay && mObjectInfo.mSelectedImage == 1)
				setCaretInfo(EvInterface.getInterface().IGetCaretInfo_Editor());// 미리 caret 이 display 된 상태면 이걸 호출해야 한다
			else
			{
				unsetObjetInfo();
				setCaretInfo(null);
			}
			
			// Written after the reset above, so the value from this array is what remains.
			mObjectInfo.mObjectEditInfo = pointArray.ptObjRange.nObjectEditInfo;
			// The unmasked type is compared. Only 194 and 112 keep their type through a release.
			// For 112 the vertex count is also stored, and drawObjectProc reaches
			// drawPdfPolyObject through its default branch because the base type stays 0.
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
		// A real object hides the caret. A change of base type clears the old kind's holder first,
		// so handles from the previous kind cannot show through.
		mIsCaretDisplay = false;
		if(mObjectInfo.mBaseType != nBaseType)
			unsetObjetInfo();
		
		// The engine API receives the possibly rewritten type, so a multi-selection is reported as
		// 113.
		BaseEngineAPI.setObjectType(nObjectType);
		mObjectInfo.mObjectType = nObjectType;
		mObjectInfo.mBaseType = nBaseType;
		
		/* Set mObjectInfo */
		mObjectInfo.startRangePoint.set(pointArray.ptObjRange.startPoint.x,pointArray.ptObjRange.startPoint.y);
		// mObjectInfo keeps the raw ranges. The rect and line cases below derive their own points
		// from these ranges or from the editing points.
		mObjectInfo.endRangePoint.set(pointArray.ptObjRange.endPoint.x,pointArray.ptObjRange.endPoint.y);
		mObjectInfo.sObjectSize.set(pointArray.ptObjRange.sObjectSize.x, pointArray.ptObjRange.sObjectSize.y);
		
		// eEditing selects which point pair the rect cases use. Values 0 and 3 take the range, 1
		// and 2 take the editing points, and 3 also takes nEditingAngle instead of nRotateAngle.
		mObjectInfo.eEditing = pointArray.ptObjRange.eEditing;
		mObjectInfo.editStartPoint.set(pointArray.ptObjRange.editingStartPoint.x,pointArray.ptObjRange.editingStartPoint.y);
		mObjectInfo.editEndPoint.set(pointArray.ptObjRange.editingEndPoint.x,pointArray.ptObjRange.editingEndPoint.y);

		// drawObjectProc clips to this rect only when bClipEnable is set.
		mObjectInfo.clipStartPoint.set(pointArray.clipStart.x, pointArray.clipStart.y);
		mObjectInfo.clipEndPoint.set(pointArray.clipEnd.x, pointArray.clipEnd.y);
		
		mObjectInfo.bClipEnable = (pointArray.bClipEnable != 0)? true:false;

		mObjectInfo.bGroupEnabled = pointArray.ptObjRange.bGroupEnabled;
		
		// These graphic attribute flags are copied for getGrapAttInfo callers; nothing in this
		// class reads them back.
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
			// For every type of this base, the selection corners follow the object range and are
			// pushed to the status monitor used by monitorCellSelectionArea.
			mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
			mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
			mStatusMonitor.setCellSelectionArea(mCellInfo.startSelectPoint, mCellInfo.endSelectPoint);
			
			switch(mObjectInfo.mObjectType)
			{
				// RightPoint and BottomPoint come from the first two point entries. With no points
				// they are parked at (-100,-100), which puts their icons and their 25-pixel hit
				// squares (-125 to -75) off screen.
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
					
					// The 0x1000 flag above the type bits sets mSelectedImage to 3, which makes
					// drawBaseCell draw the end selection handle with its pressed image.
					if((pointArray.ptObjRange.nObjectType&0x1000) != 0)
					{
						mObjectInfo.mSelectedImage = 3;	
					}
					
					// The engine fills the marked rects, 4 shorts each, capped at 600 rects (2400
					// shorts). Its return value is stored as the count that drawBaseCell loops
					// over; with no marking rects the count is 0.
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
					// The region points are the range corners. The first point entry's type sets
					// the RB change flag and the second the LT change flag. A type of 4 on either
					// entry turns auto-fill on for both corners, which switches drawBaseCell to
					// the auto-fill images.
					mCellInfo.RBRegionPoint.set(pointArray.ptObjRange.endPoint.x, pointArray.ptObjRange.endPoint.y);
					mCellInfo.LTRegionPoint.set(pointArray.ptObjRange.startPoint.x, pointArray.ptObjRange.startPoint.y);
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
					// Only the right point is updated; BottomPoint keeps its earlier value, and
					// the same holds the other way round in the next case.
					mCellInfo.RightPoint.set(pointArray.ptObjPoint[0].point.x, pointArray.ptObjPoint[0].point.y);
					break;
				case 11:/* bottom point */
					mCellInfo.BottomPoint.set(pointArray.ptObjPoint[0].point.x, pointArray.ptObjPoint[0].point.y);
					break;
				case 32:
				case 80:
					// Sets the same corners as the start of this case and pushes them to the
					// monitor again.
					mCellInfo.startSelectPoint.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y);
					mCellInfo.endSelectPoint.set(mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
					mStatusMonitor.setCellSelectionArea(mCellInfo.startSelectPoint, mCellInfo.endSelectPoint);
					break;
				case 48:
				case 64:
					// A zero-width or zero-height range is moved 2 pixels left or up at both ends,
					// e.g. x 100..100 becomes 98..98. The shifted range is also stored in
					// mObjectInfo, so later hit tests use it too.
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
			
			// Rotation and pure-image flags feed drawBaseRectAngle, checkObjectPoint and
			// isRotatable.
			mRectInfo.bRotationEnabled = pointArray.ptObjRange.bRotationEnabled;
			mRectInfo.bPureImage = pointArray.ptObjRange.bPureImage;
			// Branches 1 and 2 are identical. A value outside 0..3 leaves the previous rect range
			// and angle in place.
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
			
			// The four corners are built unrotated from the range, and the rotate handle is placed
			// mRotationControlBoxHeight above the top midpoint; all five points are then rotated
			// about the rect center.
			PointF LT = new PointF(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y);
			PointF RT = new PointF(mRectInfo.endRangePoint.x, mRectInfo.startRangePoint.y);
			PointF RB = new PointF(mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
			PointF LB = new PointF(mRectInfo.startRangePoint.x, mRectInfo.endRangePoint.y);
			PointF cLT = new PointF((LT.x+RT.x)/2, LT.y - mRotationControlBoxHeight);
			
			if(mRectInfo.rotateAngle != 0)
			{
				PointF cCenter = new PointF((LT.x+RT.x)/2, (RT.y+RB.y)/2);
				// Example: range (0,0)-(100,50) at 90 degrees has center (50,25), and LT (0,0)
				// maps to (75,-25).
				LT = getRotatePoint(LT, cCenter, mRectInfo.rotateAngle);
				RT = getRotatePoint(RT, cCenter, mRectInfo.rotateAngle);
				RB = getRotatePoint(RB, cCenter, mRectInfo.rotateAngle);
				LB = getRotatePoint(LB, cCenter, mRectInfo.rotateAngle);
				cLT = getRotatePoint(cLT, cCenter, mRectInfo.rotateAngle);
			}

			// Edge midpoints are taken from the rotated corners, so they stay on the rotated
			// edges.
			PointF cT = new PointF((LT.x+RT.x)/2, (LT.y+RT.y)/2);
			PointF cR = new PointF((RT.x+RB.x)/2, (RT.y+RB.y)/2);
			PointF cB = new PointF((RB.x+LB.x)/2, (RB.y+LB.y)/2);
			PointF cL = new PointF((LB.x+LT.x)/2, (LB.y+LT.y)/2);		

			// Slots 1-4 are corners clockwise from top-left, 5-8 are the top, right, bottom and
			// left midpoints, and 9 is the rotate handle; slot 0 is never written.
			// checkObjectPoint reports a hit on slot i as mSelectedImage i. Adding 0.5 before the
			// cast rounds non-negative values to the nearest pixel.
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
			// All 20 slots are copied whatever the count; drawSmartGuides draws only the first
			// nSmartGuidesCnt.
			for(i=0;i<20;i++)
			{
				mRectInfo.ptSmartGuidesType[i] = pointArray.ptSmartGuidesType[i];
				mRectInfo.ptSmartGuidesStart[i].x = pointArray.ptSmartGuidesStart[i].x;
				mRectInfo.ptSmartGuidesStart[i].y = pointArray.ptSmartGuidesStart[i].y;
				mRectInfo.ptSmartGuidesEnd[i].x = pointArray.ptSmartGuidesEnd[i].x;
				mRectInfo.ptSmartGuidesEnd[i].y = pointArray.ptSmartGuidesEnd[i].y;
			}
				
			// All 10 adjust slots are copied. checkObjectPoint tests every slot and reports a hit
			// on slot i as mSelectedImage i+10.
			mRectInfo.nAdjustHandleCnt = pointArray.nAdjustHandleCnt;
			for(i=0;i<10;i++)
			{
				mRectInfo.ptAdjustControls[i].x = pointArray.ptAdjustHandlePoint[i].point.x;
				mRectInfo.ptAdjustControls[i].y = pointArray.ptAdjustHandlePoint[i].point.y;
			}
			
			mRectInfo.nAnimationOrderCnt = pointArray.nAnimationOrderCnt;
			// The first 10 order entries are copied. drawAppliedAnimationCount uses these values
			// as indexes into a 10-slot counter.
			System.arraycopy(pointArray.ptAnimationOrder, 0, mRectInfo.ptAnimationOrder, 0, 10);
			mRectInfo.nAnimationCount = pointArray.nAnimationCount;
			mRectInfo.nFrameID = pointArray.ptObjRange.nFrameID;	

			// 객체를 Edit 가능한 객체 선택시 Adjust Handle, AnimationOrder 수와 Pos Count는 -1로 설정
			if(mObjectInfo.eEditing != 0)
			{
				// -1 keeps the "> 0" tests false, so no adjust handles, animation markers or
				// isAnimationApplied result show while the object is being edited.
				mRectInfo.nAdjustHandleCnt = -1;
				mRectInfo.nAnimationOrderCnt = -1;
				mRectInfo.nAnimationCount = -1;
			}
			
		}
		break;
		case 3: {
			// The start handle rect is placed around the start point by mark direction. Width and
			// height come from iconSize, swapped for directions 2, 3 and 4, and shifted by
			// barWidth so the image joins the bar. Direction 6 keeps the old rect and selects NONE
			// images. Default example: point (100,200), icon 40x60, bar 4 gives (64,140,104,200).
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
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.NONE;
			}
			else
			{
				mTextInfo.startImageRect.set(x - mTextInfo.iconSize.x + mTextInfo.barWidth, y - mTextInfo.iconSize.y, x + mTextInfo.barWidth, y);
				mTextInfo.startNormalId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL;
                mTextInfo.startPressedId = TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_PRESSED;
			}



			// The end handle mirrors the start with directions 2, 3 and 5, and its default hangs
			// below the point. Example: (300,220) with the same sizes gives (296,220,336,280).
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
				mTextInfo.endImageRect.set(x - mTextInfo.barWidth, y, x - mTextInfo.barWidth + mTextInfo.iconSize.x, y + mTextInfo.iconSize.y);
				mTextInfo.endNormalId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_NORMAL;
                mTextInfo.endPressedId = TextSelectionSet.TEXT_SELECTION_THEME.END_BOTTOM_PRESSED;
			}
			
			// object type 0: no selection bar is drawn
			if(mDocType == 5)
			{
				// Doc type 5 tests the range's raw type, other doc types test the first point
				// entry. This method only ever clears mIsDrawBar and never sets it back to true.
				if(pointArray.ptObjRange.nObjectType == 0)
					mTextInfo.mIsDrawBar = false;
			}
			else
			{
				if(pointArray.ptObjPoint[0].nObjectType == 0)
					mTextInfo.mIsDrawBar = false;
			}

			// Up to 300 rects (1200 shorts) are fetched. drawPdfPolyObject and checkObjectPoint
			// later reuse the same buffer for polygon vertices.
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
			// The line angle is stored for getRotateAngle; the line points below are not rotated
			// with it.
			mLineInfo.rotateAngle= pointArray.ptObjRange.nRotateAngle;
			
			// The range is normalised so that x1<=x2 and y1<=y2 for the hit tests, while the start
			// and end points keep their order for the end handles. Example: start (200,50) and end
			// (100,150) give range (100,50)-(200,150), with the start handle still at (200,50).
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
			
			// The editing points are normalised the same way. Only the unnormalised pair is
			// stored, and drawBaseLine draws from it while eEditing is non-zero.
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
			// Smart guides, animation order and frame id go into the rect holder, which
			// drawSmartGuides and drawAppliedAnimationCount read for lines as well.
			int i;
			for(i=0;i<20;i++)
			{
				mRectInfo.ptSmartGuidesType[i] = pointArray.ptSmartGuidesType[i];
				mRectInfo.ptSmartGuidesStart[i].x = pointArray.ptSmartGuidesStart[i].x;
				mRectInfo.ptSmartGuidesStart[i].y = pointArray.ptSmartGuidesStart[i].y;
				mRectInfo.ptSmartGuidesEnd[i].x = pointArray.ptSmartGuidesEnd[i].x;
				mRectInfo.ptSmartGuidesEnd[i].y = pointArray.ptSmartGuidesEnd[i].y;
			}
				
			// Adjust handles of a line go into the line holder, which drawBaseLine and
			// checkObjectPoint read.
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
			

			// All 10 connection slots are copied; drawBaseLine draws the first
			// nConnectionPointCnt.
			mLineInfo.nConnectionPointCnt = pointArray.nConnectionPointCnt;
			for(i=0; i<10; i++)
			{
				mLineInfo.ptConnectionPoint[i].x = pointArray.ptConnectionPoint[i].point.x;
				mLineInfo.ptConnectionPoint[i].y = pointArray.ptConnectionPoint[i].point.y;
			}
			// A positive lock makes drawBaseLine show the magnetic image at that end instead of
			// the normal or pressed handle.
			mLineInfo.nIsLineEndPointLock = pointArray.ptObjRange.nIsLineEndPointLock;
			mLineInfo.nIsLineStartPointLock = pointArray.ptObjRange.nIsLineStartPointLock;
		}
		break;
		case 5:
		case 7 : 
		{
			// The editing state is copied so that drawBaseMulti and drawInfraPenMulti can choose
			// between editing and range points for every item.
			mMultiInfo.nObjectCount = pointArray.nMultiObj;
			mMultiInfo.eEditing = pointArray.ptObjRange.eEditing;
			
			// At most 30 items are read.
			if( mMultiInfo.nObjectCount > 30)
				mMultiInfo.nObjectCount = 30;
			// One engine call per item fills this 13-int buffer, and setData unpacks it into item
			// i; the same array is passed for every item.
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
			// The logged coordinates are those from the previous call, because the log runs before
			// the update below.
			CMLog.d("DEVLOG", "eEV_OBJECT_INFRA_PEN ");
			CMLog.d("DEVLOG", "X = " + mRectInfo.startRangePoint.x + "   Y = " + mRectInfo.startRangePoint.y );
			// Rotation is forced off here, so drawBaseInfraPen's connector and rotate handle stay
			// hidden unless the flag is changed later.
			mRectInfo.bRotationEnabled = 0;
			// eEditing 3 has no branch here and keeps the previous range and angle.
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

			
			// The corners use the same positions as base type 2 but are never rotated. Slot 9 is
			// not refreshed. The stored angle is still passed to drawBitmapRotate for the handle
			// images.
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

    public boolean drawObjectProc(Canvas canvas, PhSurfaceView surfaceView)
	{
    	// initVideoInfo does nothing in this class.
    	if(mDocType == 3)
    	{
    		initVideoInfo(0);
    	}
    	
		// orgRect also serves as the flag for the restore further down, so save and restore stay
		// paired only when clipping was enabled.
		Rect orgRect = null;
		
		//Clip Area Enable
		if( mObjectInfo.bClipEnable )
		{
			orgRect = canvas.getClipBounds();
			canvas.save();
			canvas.clipRect(mObjectInfo.clipStartPoint.x, mObjectInfo.clipStartPoint.y, mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y);
		}
		
		// One Resources lookup per frame is passed to every draw routine called from here.
		Resources res = citrix.android.content.Context.getResources(mContext);
		
		// Dispatches on the base type that setObjectInfo stored; decorations for base types 1 to 5
		// are skipped in cursor mode.
		switch(mObjectInfo.mBaseType)
		{
		// Cell TextBox..
		case 1:
			// reader에서 cursor mode 탈 경우 => find 기능에서도 cursor mode 사용 (rendering X)
			// draw cursor mode에서 drawSurfaceView의 SheetRangeInfo 셋팅 중에 drawSelection을 호출하여 셋팅 안되어 있는 mSheetCurosrRangeInfo 값이 참조되는 경우 존재
			// -> mSheetRangeCount == 0 추가
			if(mIsCursor || (mSheetCursorRangeInfo != null && mSheetRangeInfo != null && getSheetRangeCount() > 0))
				break;
			// calc RectAngle인데 boolean을 return하던 구조인데 retrun값때문에 사용을 안하는 구조여서 cell 로직에는 무조건 어차피 return false을 탈 수 밖에 없으니 false로 default 
			drawBaseCell(canvas, res, surfaceView);
			
			break;
		// RectAngle - picture..
		case 2:
			// Rect, text, line and multi decorations are all skipped while mIsCursor is set.
			if( !mIsCursor )
			{
				drawBaseRectAngle(canvas, res);
			}
			break;
		case 3:
			if( !mIsCursor )
			{
				drawBaseTextMark(canvas, res, surfaceView);
			}
			break;
		case 4:
			if( !mIsCursor )
			{
				drawBaseLine(canvas, res);
			}
			break;			
		case 5:
			if( !mIsCursor )
			{
				drawBaseMulti(canvas, res);
			}
			break;
		// Base types 6 and 7 draw even in cursor mode.
		case 6:
			drawBaseInfraPen(canvas, res);
			break;
		case 7:
			drawInfraPenMulti(canvas, res);
			break;
		default :
			// Base type 0 with type 112 is the released state that setObjectInfo keeps for the
			// polygon.
			if( mObjectInfo.mObjectType == 112 )
			{
				drawPdfPolyObject(canvas, res);
			}
			break;
		}

		// The caret is drawn before the restore, so an active clip applies to it as well.
		if(mIsCaretDisplay && mSurfaceView.hasFocus())
			drawCaret(canvas, res);
		
		// restore
		if( orgRect != null )
			canvas.restore();
		
		/* Formula Error Icon draw */
		if (mSheetFormulaErrInfoRect != null && !isViewMode() && getSheetFormulaErrInfoType() > 0) {
			// Drawn after the restore, so the icon is never clipped to the object; it needs edit
			// mode and an error type above 0.
			drawSheetFormulaErrInfo(canvas, res);
		}
		
		return false;
	}
    
	/**
	 * Draws every item of a base type 7 selection as an unrotated box with four corner handles.
	 * The handle images are rotated by the single-object rect angle rather than by the item's own
	 * angle.
	 */
	private void drawInfraPenMulti(Canvas canvas, Resources res){
		Point spos, epos;
		// Only the first nObjectCount items are drawn; setObjectInfo caps that count at 30.
		for( int i=0; i<mMultiInfo.nObjectCount; i++)
		{
			int nType = mMultiInfo.mMultiItems[i].mObjectType;
			
			// get object size
			if( mMultiInfo.eEditing == 1 || mMultiInfo.eEditing == 2)
			{
				// Editing states 1 and 2 draw from the editing points, and any other state draws
				// from the range.
				spos = mMultiInfo.mMultiItems[i].editStartPoint;
				epos = mMultiInfo.mMultiItems[i].editEndPoint;
			}
			else
			{
				spos = mMultiInfo.mMultiItems[i].startRangePoint;
				epos = mMultiInfo.mMultiItems[i].endRangePoint;
			}
			
			// set point
			PointF rectPoint[] = new PointF[ 4 ];
			// Corners run clockwise from the start point: top-left, top-right, bottom-right,
			// bottom-left.
			rectPoint[ 0 ] = new PointF(spos.x, spos.y);
			rectPoint[ 1 ] = new PointF(epos.x, spos.y);
			rectPoint[ 2 ] = new PointF(epos.x, epos.y);
			rectPoint[ 3 ] = new PointF(spos.x, epos.y);
			
			// draw bg
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
			{
				Paint paint = new Paint();
				paint.setStyle( Paint.Style.FILL );
				
				if( 5 == nType )
					paint.setARGB(64, 119, 181, 240);
				else
					paint.setARGB(48, 119, 181, 240);
				
				Path polyPath = new Path();
				polyPath.setFillType( Path.FillType.WINDING );
				polyPath.moveTo(rectPoint[ 0 ].x, rectPoint[ 0 ].y);
				polyPath.lineTo(rectPoint[ 1 ].x, rectPoint[ 1 ].y);
				polyPath.lineTo(rectPoint[ 2 ].x, rectPoint[ 2 ].y);
				polyPath.lineTo(rectPoint[ 3 ].x, rectPoint[ 3 ].y);
				polyPath.lineTo(rectPoint[ 0 ].x, rectPoint[ 0 ].y);
				polyPath.close();
				
				// render bg
				canvas.drawPath(polyPath, paint);
			}
			
			// draw rect
			Paint paint = new Paint();
			
			// In normal mode the outline is a 1-pixel line in the reverse-mark color.
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
			{
				paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.draw_rect_angle_textmark_reverse_color));
				paint.setStrokeWidth(1.0f);
				canvas.drawLine(rectPoint[ 0 ].x, rectPoint[ 0 ].y, rectPoint[ 1 ].x, rectPoint[ 1 ].y, paint);
				canvas.drawLine(rectPoint[ 2 ].x, rectPoint[ 2 ].y, rectPoint[ 3 ].x, rectPoint[ 3 ].y, paint);
				canvas.drawLine(rectPoint[ 1 ].x, rectPoint[ 1 ].y, rectPoint[ 2 ].x, rectPoint[ 2 ].y, paint);
				canvas.drawLine(rectPoint[ 3 ].x, rectPoint[ 3 ].y, rectPoint[ 0 ].x, rectPoint[ 0 ].y, paint);
			}
			else
			{
				// The reverse mode outline takes two passes: a 3dp white stroke with corner dots,
				// then a 2dp stroke in the rect color on top, which leaves a white rim on either
				// side.
				float linewidth = Utils.dipToPx(mContext, 1f);
				paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.color_white));
				paint.setStrokeWidth(3 * linewidth);
				float radius = 1.5f * linewidth;
				canvas.drawCircle(rectPoint[ 0 ].x, rectPoint[ 0 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 1 ].x, rectPoint[ 1 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 2 ].x, rectPoint[ 2 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 3 ].x, rectPoint[ 3 ].y, radius, paint);
				canvas.drawLine(rectPoint[ 0 ].x, rectPoint[ 0 ].y, rectPoint[ 1 ].x, rectPoint[ 1 ].y, paint);
				canvas.drawLine(rectPoint[ 2 ].x, rectPoint[ 2 ].y, rectPoint[ 3 ].x, rectPoint[ 3 ].y, paint);
				canvas.drawLine(rectPoint[ 1 ].x, rectPoint[ 1 ].y, rectPoint[ 2 ].x, rectPoint[ 2 ].y, paint);
				canvas.drawLine(rectPoint[ 3 ].x, rectPoint[ 3 ].y, rectPoint[ 0 ].x, rectPoint[ 0 ].y, paint);
				
				paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.draw_rect_angle_color));
				paint.setStrokeWidth(2 * linewidth);
				canvas.drawCircle(rectPoint[ 0 ].x, rectPoint[ 0 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 1 ].x, rectPoint[ 1 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 2 ].x, rectPoint[ 2 ].y, radius, paint);
				canvas.drawCircle(rectPoint[ 3 ].x, rectPoint[ 3 ].y, radius, paint);
				canvas.drawLine(rectPoint[ 0 ].x, rectPoint[ 0 ].y, rectPoint[ 1 ].x, rectPoint[ 1 ].y, paint);
				canvas.drawLine(rectPoint[ 2 ].x, rectPoint[ 2 ].y, rectPoint[ 3 ].x, rectPoint[ 3 ].y, paint);
				canvas.drawLine(rectPoint[ 1 ].x, rectPoint[ 1 ].y, rectPoint[ 2 ].x, rectPoint[ 2 ].y, paint);
				canvas.drawLine(rectPoint[ 3 ].x, rectPoint[ 3 ].y, rectPoint[ 0 ].x, rectPoint[ 0 ].y, paint);
			}
			
			// draw handle
			int nOffsetW = mRectInfo.iconSize.x / 2;
			// Handles are centered on the corners by half the rect icon size.
			int nOffsetH = mRectInfo.iconSize.y /2;
			Bitmap dragImage1 = mRectInfo.getEdgeImageNormalBitmap01(res);
			Bitmap dragImage2 = mRectInfo.getEdgeImageNormalBitmap02(res);
			drawBitmapRotate(canvas, dragImage2, rectPoint[0].x - nOffsetW, rectPoint[0].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[0].x, rectPoint[0].y);
			drawBitmapRotate(canvas, dragImage1, rectPoint[1].x - nOffsetW, rectPoint[1].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[1].x, rectPoint[1].y);
			drawBitmapRotate(canvas, dragImage2, rectPoint[2].x - nOffsetW, rectPoint[2].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[2].x, rectPoint[2].y);
			drawBitmapRotate(canvas, dragImage1, rectPoint[3].x - nOffsetW, rectPoint[3].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[3].x, rectPoint[3].y);
		}
	}

		private void drawBaseMulti( Canvas canvas, Resources r )
	{
		// Type 9 items are drawn through drawBaseLine by loading their points into the line
		// holder, which overwrites the line holder's start, end and editing points. Other items
		// get a box built like the base type 2 layout in setObjectInfo.
		for( int i = 0; i < mMultiInfo.nObjectCount; i++ )
		{
			// line items are drawn with the line handles
			if( mMultiInfo.mMultiItems[i].mObjectType == 9 )
			{
				mLineInfo.startPoint.set( mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y );
				mLineInfo.endPoint.set( mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y );
				mLineInfo.startEditingPoint.set( mMultiInfo.mMultiItems[i].editStartPoint.x, mMultiInfo.mMultiItems[i].editStartPoint.y );
				mLineInfo.endEditingPoint.set( mMultiInfo.mMultiItems[i].editEndPoint.x, mMultiInfo.mMultiItems[i].editEndPoint.y );
				drawBaseLine(canvas, r);
			}
			else
			{
				// The corner points are references into the item, not copies, and they are only
				// read here.
				Point startPt, endPt;

				if( mMultiInfo.eEditing == 1 || mMultiInfo.eEditing == 2 )
				{
					startPt = mMultiInfo.mMultiItems[i].editStartPoint;
					endPt = mMultiInfo.mMultiItems[i].editEndPoint;
				}
				else
				{
					startPt = mMultiInfo.mMultiItems[i].startRangePoint;
					endPt = mMultiInfo.mMultiItems[i].endRangePoint;
				}

				// During eEditing 3 the item's editing angle is used; otherwise its stored angle.
				int rotate = 0;
				if( mMultiInfo.eEditing == 3 )
					rotate = mMultiInfo.mMultiItems[i].editRotateAngle;
				else 
					rotate = mMultiInfo.mMultiItems[i].rotateAngle;

				PointF ptLeft = new PointF( startPt.x, startPt.y );
				PointF ptRight = new PointF( endPt.x, startPt.y );
				PointF ptRightDown = new PointF( endPt.x, endPt.y );
				PointF ptLeftDown = new PointF( startPt.x, endPt.y );
				// The rotate handle sits mRotationControlBoxHeight above the top midpoint and is
				// rotated with the corners about the item center.
				PointF ptCircle = new PointF( (ptLeft.x + ptRight.x) / 2, ptLeft.y - mRotationControlBoxHeight );
				if( rotate != 0 )
				{
					PointF ptCenter = new PointF( (ptLeft.x + ptRight.x) / 2, (ptRight.y + ptRightDown.y) / 2 );
					ptLeft = getRotatePoint( ptLeft, ptCenter, rotate );
					ptRight = getRotatePoint( ptRight, ptCenter, rotate );
					ptRightDown = getRotatePoint( ptRightDown, ptCenter, rotate );
					ptLeftDown = getRotatePoint( ptLeftDown, ptCenter, rotate );
					ptCircle = getRotatePoint( ptCircle, ptCenter, rotate );
				}

				// Midpoints come from the rotated corners, so they stay on the rotated edges.
				PointF ptTop = new PointF( (ptLeft.x + ptRight.x) / 2, (ptLeft.y + ptRight.y) / 2 );
				PointF ptRightMid = new PointF( (ptRight.x + ptRightDown.x) / 2, (ptRight.y + ptRightDown.y) / 2 );
				PointF ptBottom = new PointF( (ptRightDown.x + ptLeftDown.x) / 2, (ptRightDown.y + ptLeftDown.y) / 2 );
				PointF ptLeftMid = new PointF( (ptLeftDown.x + ptLeft.x) / 2, (ptLeftDown.y + ptLeft.y) / 2 );
				
				// In normal mode the fill uses alpha 64 for type 5 items and 48 for others.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
				{
					Paint bgPaint = new Paint();
					bgPaint.setStyle( Paint.Style.FILL );
					
					if( mMultiInfo.mMultiItems[i].mObjectType == 5 )
						bgPaint.setARGB( 64, 119, 181, 240 );
					else
						bgPaint.setARGB( 48, 119, 181, 240 );  
			
					Path path = new Path();
					path.setFillType( Path.FillType.WINDING );
					path.moveTo( ptLeft.x, ptLeft.y );
					path.lineTo( ptRight.x, ptRight.y );
					path.lineTo( ptRightDown.x, ptRightDown.y );
					path.lineTo( ptLeftDown.x, ptLeftDown.y );
					path.lineTo( ptLeft.x, ptLeft.y );
					path.close();
					canvas.drawPath( path, bgPaint );
				}

				Paint rectPaint = new Paint();

				// Same outline scheme as drawInfraPenMulti, but the normal mode line is gray.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
				{
					rectPaint.setColor( citrix.android.content.Context.getResources(mContext).getColor( R.color.color_gray ) );
					rectPaint.setStrokeWidth( 1 );
					canvas.drawLine( ptLeft.x, ptLeft.y, ptRight.x, ptRight.y, rectPaint );
					canvas.drawLine( ptRight.x, ptRight.y, ptRightDown.x, ptRightDown.y, rectPaint );
					canvas.drawLine( ptRightDown.x, ptRightDown.y, ptLeftDown.x, ptLeftDown.y, rectPaint );
					canvas.drawLine( ptLeftDown.x, ptLeftDown.y, ptLeft.x, ptLeft.y, rectPaint );
				}
				else
				{
					float ptSize = Utils.dipToPx( mContext, 1 );

					rectPaint.setColor( citrix.android.content.Context.getResources(mContext).getColor(R.color.color_white) );
					rectPaint.setStrokeWidth( ptSize * 3 );
		            canvas.drawCircle( ptLeft.x, ptLeft.y, ptSize * 1.5f, rectPaint  );
					canvas.drawCircle( ptRight.x, ptRight.y, ptSize * 1.5f, rectPaint  );
					canvas.drawCircle( ptRightDown.x, ptRightDown.y, ptSize * 1.5f, rectPaint  );
					canvas.drawCircle( ptLeftDown.x, ptLeftDown.y, ptSize * 1.5f, rectPaint  );
					canvas.drawLine( ptLeft.x, ptLeft.y, ptRight.x, ptRight.y, rectPaint );
					canvas.drawLine( ptRightDown.x, ptRightDown.y, ptLeftDown.x, ptLeftDown.y, rectPaint );
					canvas.drawLine( ptRight.x, ptRight.y, ptRightDown.x, ptRightDown.y, rectPaint );
					canvas.drawLine( ptLeftDown.x, ptLeftDown.y, ptLeft.x, ptLeft.y, rectPaint );

					rectPaint.setColor( citrix.android.content.Context.getResources(mContext).getColor(R.color.draw_rect_angle_color) );
					rectPaint.setStrokeWidth( ptSize * 2 );
					canvas.drawCircle( ptLeft.x, ptLeft.y, ptSize, rectPaint  );
					canvas.drawCircle( ptRight.x, ptRight.y, ptSize, rectPaint  );
					canvas.drawCircle( ptRightDown.x, ptRightDown.y, ptSize, rectPaint  );
					canvas.drawCircle( ptLeftDown.x, ptLeftDown.y, ptSize, rectPaint  );
					canvas.drawLine( ptLeft.x, ptLeft.y, ptRight.x, ptRight.y, rectPaint );
					canvas.drawLine( ptRightDown.x, ptRightDown.y, ptLeftDown.x, ptLeftDown.y, rectPaint );
					canvas.drawLine( ptRight.x, ptRight.y, ptRightDown.x, ptRightDown.y, rectPaint );
					canvas.drawLine( ptLeftDown.x, ptLeftDown.y, ptLeft.x, ptLeft.y, rectPaint );
				}
				
				// View Mode
				if( isViewMode() )
					continue;

				// The connector to the rotate handle is drawn only for rotatable items whose type
				// is neither 8 nor 4; the same test gates the handle itself below.
				if( mMultiInfo.mMultiItems[i].bRotationEnabled != 0 
						&& mMultiInfo.mMultiItems[i].mObjectType != 8
						&& mMultiInfo.mMultiItems[i].mObjectType != 4 )
				{
					rectPaint.setColor( citrix.android.content.Context.getResources(mContext).getColor(R.color.color_gray) );
					rectPaint.setStrokeWidth( 1 );
					canvas.drawLine( ptTop.x, ptTop.y, ptCircle.x, ptCircle.y, rectPaint );
				}

				// Corner handles are centered by the rect icon half size and rotated by the
				// single-object rect angle.
				int halfIconWidth = mRectInfo.iconSize.x / 2;
				int halfIconHeight = mRectInfo.iconSize.y / 2;

				Bitmap bitmap1 = mRectInfo.getEdgeImageNormalBitmap01( r );
				Bitmap bitmap2 = mRectInfo.getEdgeImageNormalBitmap02( r );
				Bitmap bitmap3 = mRectInfo.getEdgeImagePressBitmap01( r );
				Bitmap bitmap4 = mRectInfo.getEdgeImagePressBitmap02( r );

				// eEditing 1 shows the corner handles of every item pressed at once.
				if( mMultiInfo.eEditing == 1 )
				{
					drawBitmapRotate( canvas, bitmap4, ptLeft.x - halfIconWidth, ptLeft.y - halfIconHeight, null, mRectInfo.rotateAngle, ptLeft.x, ptLeft.y );
					drawBitmapRotate( canvas, bitmap3, ptRight.x - halfIconWidth, ptRight.y - halfIconHeight, null, mRectInfo.rotateAngle, ptRight.x, ptRight.y );
					drawBitmapRotate( canvas, bitmap4, ptRightDown.x - halfIconWidth, ptRightDown.y - halfIconHeight, null, mRectInfo.rotateAngle, ptRightDown.x, ptRightDown.y );
					drawBitmapRotate( canvas, bitmap3, ptLeftDown.x - halfIconWidth, ptLeftDown.y - halfIconHeight, null, mRectInfo.rotateAngle, ptLeftDown.x, ptLeftDown.y );
				}
				else
				{
					drawBitmapRotate( canvas, bitmap2, ptLeft.x - halfIconWidth, ptLeft.y - halfIconHeight, null, mRectInfo.rotateAngle, ptLeft.x, ptLeft.y );
					drawBitmapRotate( canvas, bitmap1, ptRight.x - halfIconWidth, ptRight.y - halfIconHeight, null, mRectInfo.rotateAngle, ptRight.x, ptRight.y );
					drawBitmapRotate( canvas, bitmap2, ptRightDown.x - halfIconWidth, ptRightDown.y - halfIconHeight, null, mRectInfo.rotateAngle, ptRightDown.x, ptRightDown.y );
					drawBitmapRotate( canvas, bitmap1, ptLeftDown.x - halfIconWidth, ptLeftDown.y - halfIconHeight, null, mRectInfo.rotateAngle, ptLeftDown.x, ptLeftDown.y );
				}

				bitmap1 = mRectInfo.getMidImageNormalBitmap01( r );
				bitmap2 = mRectInfo.getMidImageNormalBitmap02( r );
				bitmap3 = mRectInfo.getMidImagePressBitmap01( r );
				bitmap4 = mRectInfo.getMidImagePressBitmap02( r );

				// Mid handles are centered by the half size of their own image.
				int halfMidWidth = bitmap1.getWidth() / 2;
				int halfMidHeight = bitmap1.getHeight() / 2;

				// Mid handles also appear pressed for every item while eEditing is 1.
				if( mMultiInfo.eEditing == 1 )
				{
					drawBitmapRotate( canvas, bitmap3, ptTop.x - halfMidWidth, ptTop.y - halfMidHeight, null, mRectInfo.rotateAngle, ptTop.x, ptTop.y );
					drawBitmapRotate( canvas, bitmap4, ptRightMid.x - halfMidWidth, ptRightMid.y - halfMidHeight, null, mRectInfo.rotateAngle, ptRightMid.x, ptRightMid.y );
					drawBitmapRotate( canvas, bitmap3, ptBottom.x - halfMidWidth, ptBottom.y - halfMidHeight, null, mRectInfo.rotateAngle, ptBottom.x, ptBottom.y );
					drawBitmapRotate( canvas, bitmap4, ptLeftMid.x - halfMidWidth, ptLeftMid.y - halfMidHeight, null, mRectInfo.rotateAngle, ptLeftMid.x, ptLeftMid.y );
				}
				else
				{
					drawBitmapRotate( canvas, bitmap1, ptTop.x - halfMidWidth, ptTop.y - halfMidHeight, null, mRectInfo.rotateAngle, ptTop.x, ptTop.y );
					drawBitmapRotate( canvas, bitmap2, ptRightMid.x - halfMidWidth, ptRightMid.y - halfMidHeight, null, mRectInfo.rotateAngle, ptRightMid.x, ptRightMid.y );
					drawBitmapRotate( canvas, bitmap1, ptBottom.x - halfMidWidth, ptBottom.y - halfMidHeight, null, mRectInfo.rotateAngle, ptBottom.x, ptBottom.y );
					drawBitmapRotate( canvas, bitmap2, ptLeftMid.x - halfMidWidth, ptLeftMid.y - halfMidHeight, null, mRectInfo.rotateAngle, ptLeftMid.x, ptLeftMid.y );
				}

				if( mMultiInfo.mMultiItems[i].bRotationEnabled != 0 
						&& mMultiInfo.mMultiItems[i].mObjectType != 8
						&& mMultiInfo.mMultiItems[i].mObjectType != 4 )
				{
					Bitmap bitmap;
					// The rotate handle appears pressed during eEditing 3 and is drawn without
					// rotation, offset by the rect icon half size.
					if( mMultiInfo.eEditing == 3 )
						bitmap = mRectInfo.getRotateImagePressBitmap( r );
					else 
						bitmap = mRectInfo.getRotateImageNormalBitmap( r );
					
					canvas.drawBitmap( bitmap, ptCircle.x - halfIconWidth, ptCircle.y - halfIconHeight, null );
				}
			}
		}
	}

	/**
	 * Draws the two end handles of a line, then its adjust handles, then its connection points.
	 * While eEditing is non-zero the ends come from the editing points.
	 */
	private void drawBaseLine( Canvas canvas, Resources r )
	{
		Bitmap bitmap1 = getSheetCellResoruce().getTouchScaleNormalBitmap( r );
		Bitmap bitmap2 = getSheetCellResoruce().getTouchScalePressBitmap( r );

		// The magnetic image is cached across draws and reloaded when it is missing or recycled.
		if( mImgMagneticBitmap == null || mImgMagneticBitmap.isRecycled() == true )
			mImgMagneticBitmap = DocViewTheme.getInstance().getImage( r, RectangleControlSet.RECTANGLE_CONTROL_THEME.IMG_MAGNETIC_NORMAL );

		Point ptStart = new Point();
		Point ptEnd = new Point();

		if( mObjectInfo.eEditing == 0 )
		{
			ptStart.set( mLineInfo.startPoint.x, mLineInfo.startPoint.y );
			ptEnd.set( mLineInfo.endPoint.x, mLineInfo.endPoint.y );
		}
		else
		{
			ptStart.set( mLineInfo.startEditingPoint.x, mLineInfo.startEditingPoint.y );
			ptEnd.set( mLineInfo.endEditingPoint.x, mLineInfo.endEditingPoint.y );
		}


		// A locked end always shows the magnetic image. Otherwise mSelectedImage 1 presses the
		// start and 2 presses the end, the same values checkObjectPoint sets.
		if( mLineInfo.nIsLineStartPointLock > 0 )
		{
			canvas.drawBitmap( mImgMagneticBitmap, ptStart.x - mLineInfo.pointImageSize / 2, ptStart.y - mLineInfo.pointImageSize / 2, null );
		}
		else if( mObjectInfo.mSelectedImage == 1 )
			canvas.drawBitmap( bitmap2, ptStart.x - mLineInfo.pointImageSize / 2, ptStart.y - mLineInfo.pointImageSize / 2, null );
		else
			canvas.drawBitmap( bitmap1, ptStart.x - mLineInfo.pointImageSize / 2, ptStart.y - mLineInfo.pointImageSize / 2, null );

		if( mLineInfo.nIsLineEndPointLock > 0 )
		{
			canvas.drawBitmap( mImgMagneticBitmap, ptEnd.x - mLineInfo.pointImageSize / 2, ptEnd.y - mLineInfo.pointImageSize / 2, null );
		}
		else if( mObjectInfo.mSelectedImage == 2 )
			canvas.drawBitmap( bitmap2, ptEnd.x - mLineInfo.pointImageSize / 2, ptEnd.y - mLineInfo.pointImageSize / 2, null );
		else
			canvas.drawBitmap( bitmap1, ptEnd.x - mLineInfo.pointImageSize / 2, ptEnd.y - mLineInfo.pointImageSize / 2, null );


		// Handles are drawn only for a positive count, so the -1 used during editing hides them.
		if( mLineInfo.nAdjustHandleCnt > 0 )
		{
			bitmap1 = mRectInfo.getAdjustImageNormalBitmap( r );
			bitmap2 = mRectInfo.getAdjustImagePressBitmap( r );

			int paddingWidth = bitmap1.getWidth() / 2;
			int paddingHeight = bitmap1.getHeight() / 2;

			for( int i = 0; i < mLineInfo.nAdjustHandleCnt; i++ )
			{
				// Any selected value from 10 to 20 shows every adjust handle pressed.
				if( mObjectInfo.mSelectedImage >= 10 && mObjectInfo.mSelectedImage <= 20 )
					canvas.drawBitmap( bitmap2, mLineInfo.ptAdjustControls[i].x - paddingWidth, mLineInfo.ptAdjustControls[i].y - paddingHeight, null );
				else
					canvas.drawBitmap( bitmap1, mLineInfo.ptAdjustControls[i].x - paddingWidth, mLineInfo.ptAdjustControls[i].y - paddingHeight, null );
			}
		}

		// nOldLockCount holds the lock count from the last draw that had no connection points.
		// When the current lock count exceeds it, every connection point is drawn pressed.
		// Example: no locks before and the start end now locked gives 0 < 1, so pressed images.
		if( mLineInfo.nConnectionPointCnt > 0 )
		{
			int nConnectionCheckCnt = 0;
			if( mLineInfo.nIsLineStartPointLock > 0 )
				nConnectionCheckCnt = 1;
			if( mLineInfo.nIsLineEndPointLock > 0 )
				nConnectionCheckCnt++;

			bitmap1 = mRectInfo.getConnectionImageGuideBitmap( r );
			bitmap2 = mRectInfo.getConnectionPressedImageGuideBitmap( r );

			int paddingWidth = bitmap1.getWidth() / 2;
			int paddingHeight = bitmap1.getHeight() / 2;

			for( int i = 0; i < mLineInfo.nConnectionPointCnt; i++ )
			{
				if( mLineInfo.nOldLockCount < nConnectionCheckCnt )
					canvas.drawBitmap( bitmap2, mLineInfo.ptConnectionPoint[i].x - paddingWidth, mLineInfo.ptConnectionPoint[i].y - paddingHeight, null );
				else
					canvas.drawBitmap( bitmap1, mLineInfo.ptConnectionPoint[i].x - paddingWidth, mLineInfo.ptConnectionPoint[i].y - paddingHeight, null );
			}
		}
		else
		{
			// Recorded only while no connection points show, so it is the baseline that the branch
			// above compares against.
			mLineInfo.nOldLockCount = 0;

			if( mLineInfo.nIsLineStartPointLock > 0 )
				++mLineInfo.nOldLockCount;		
			if( mLineInfo.nIsLineEndPointLock > 0 )
				++mLineInfo.nOldLockCount;
		}
	}
	
	/**
	 * Draws the base type 2 selection from the ptControls slots filled by setObjectInfo. Outside
	 * crop mode it draws fill, outline, connector, smart guides and whichever handle sets the
	 * hyperlink, view mode and doc type 5 checks allow. In crop mode it draws a gray outline with
	 * crop images at corners and edges.
	 */
	private void drawBaseRectAngle(final Canvas canvas, final Resources pRes) {
		Point[] point = mRectInfo.ptControls;
		
		if(getActionMode() != PhBaseDefine.PhActionMode.CROP) {
			
			// The caret state is queried from the engine on each draw; the translucent fill is
			// drawn only while bCaret is 0.
			EV.CARET_INFO caretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
				
				if(caretInfo.bCaret == 0) {
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					if(getActionMode() == PhBaseDefine.PhActionMode.CROP) {
						paint.setARGB(0, 0, 0, 0);
					}
					else {
						if(mObjectInfo.mObjectType == 5)
						{
							paint.setARGB(64, 119, 181, 240);
						}
						else
						{
							// other objects get a lighter fill
							paint.setARGB(48, 119, 181, 240);
						}
					}
					Path path = new Path();
					path.setFillType(Path.FillType.WINDING);
					path.moveTo(point[1].x, point[1].y);
					path.lineTo(point[2].x, point[2].y);
					path.lineTo(point[3].x, point[3].y);
					path.lineTo(point[4].x, point[4].y);
					path.lineTo(point[1].x, point[1].y); // back to the first corner, closing the poly
					path.close();
			        canvas.drawPath(path, paint);
				}
			}
			Paint paint = new Paint();
			// Stroke widths depend on the angle through getOnePixelStrokeWidth. Within 15 degrees
			// of 0 or 180 (exclusive) the top and bottom edges get 2 pixels and the sides 1; near
			// 90 or 270 it is the other way round; otherwise both get 1.
			int horizontalStroke = getOnePixelStrokeWidth(mRectInfo.rotateAngle , false);
			int verticalStroke = getOnePixelStrokeWidth(mRectInfo.rotateAngle , true);
			
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
				paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.draw_rect_angle_textmark_reverse_color));
				paint.setStrokeWidth(horizontalStroke);
				canvas.drawLine(point[1].x, point[1].y, point[2].x, point[2].y, paint);
				canvas.drawLine(point[3].x, point[3].y, point[4].x, point[4].y, paint);
				
				paint.setStrokeWidth(verticalStroke);
				canvas.drawLine(point[2].x, point[2].y, point[3].x, point[3].y, paint);
				canvas.drawLine(point[4].x, point[4].y, point[1].x, point[1].y, paint);
			} else {
				// Reverse mode ignores those widths and draws a 2dp outline in the rect color with
				// a dot at each corner.
				float da = Utils.dipToPx(mContext, 1);
				paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.draw_rect_angle_color));
				paint.setStrokeWidth(da*2);
				canvas.drawCircle((float)point[1].x, (float)point[1].y, da, paint);
				canvas.drawCircle((float)point[2].x, (float)point[2].y, da, paint);
				canvas.drawCircle((float)point[3].x, (float)point[3].y, da, paint);
				canvas.drawCircle((float)point[4].x, (float)point[4].y, da, paint);
				
				canvas.drawLine(point[1].x, point[1].y, point[2].x, point[2].y, paint);
				canvas.drawLine(point[3].x, point[3].y, point[4].x, point[4].y, paint);
				
				canvas.drawLine(point[2].x, point[2].y, point[3].x, point[3].y, paint);
				canvas.drawLine(point[4].x, point[4].y, point[1].x, point[1].y, paint);
			}
			
			// Handles show when the hyperlink feature is on, except in view mode outside doc type
			// 5 when the engine reports the object's hyperlink as unused; a null hyperlink info
			// still allows them. With the feature off, only the fill and outline are drawn.
			boolean drawObjectBaseRectAngleIcon = true;
			
			// hyperlink 기능이 없거나, view mode에서 hyperlink가 사용되지 않은 경우 object 관련 icon 내지 않음.
			if(CMModelDefine.B.USE_HYPERLINK())
			{
				if(isViewMode() == true && mDocType != 5) {
					// 현재 object hyperlink 정보 
					if( HyperLinkAPI.getInstance().getHyperLinkInfo() != null && HyperLinkAPI.getInstance().getHyperLinkInfo().bHLinkUsed == false) {
						drawObjectBaseRectAngleIcon = false;
					}
				}
			}
			else
			{
				drawObjectBaseRectAngleIcon = false;
			}
			
			if(drawObjectBaseRectAngleIcon) {
				// PDF에서 addnote able상태가 아닌 경우 icon 내지 않음.
				if(mDocType == 5 &&  EvInterface.getInterface().IIsPDFAddnoteAble() == false) {
					drawObjectBaseRectAngleIcon = false;
				}
			}	

			if(drawObjectBaseRectAngleIcon) {
				
				// With the hyperlink feature on, the connector needs rotation enabled; with it off
				// the connector flag stays true, but the whole icon block is already skipped.
				boolean drawConnectingLine = true;
				
				// 회전 가능 상태 확인
				if(CMModelDefine.B.USE_HYPERLINK())
				{
					if(mRectInfo.bRotationEnabled == 0)
					{
						drawConnectingLine = false;
					}
				}
				
				if(drawConnectingLine)
				{
					// The connector is hidden while the surface reports update action type 1 or 2.
					if(mSurfaceView.getUpdateActionType() != 2 && mSurfaceView.getUpdateActionType() != 1)
					{
						paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.color_gray));
						paint.setStrokeWidth(verticalStroke);
						canvas.drawLine(point[5].x, point[5].y, point[9].x, point[9].y, paint);
					}
				}
				
				// While the rotate handle is pressed at an angle divisible by 10 or by 45, a
				// dashed guide runs from the top midpoint to a point 120 pixels below the bottom
				// center, rotated about the rect center. Example: 30 or 45 degrees draws it, 35
				// does not.
				if(isDrawSmartGuides() == true)
				{
					if(mRectInfo.bRotationEnabled != 0)
					{
						if(mObjectInfo.mSelectedImage == 9 && (mRectInfo.rotateAngle%10 ==0 || mRectInfo.rotateAngle%45==0))
						{
							Paint smartGuidePaint = new Paint();
							DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
							smartGuidePaint.setPathEffect(dashPath);
							smartGuidePaint.setARGB(255, 208, 138, 120);
							smartGuidePaint.setStyle(Paint.Style.FILL);
							smartGuidePaint.setStrokeWidth(3);
							smartGuidePaint.setAntiAlias(true);
							PointF centerPoint_obj = new PointF((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2 ,mRectInfo.endRangePoint.y +120);
							if(mRectInfo.rotateAngle !=0){
								centerPoint_obj = getRotatePoint(centerPoint_obj, new PointF(centerPoint_obj.x, (mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2), mRectInfo.rotateAngle);
							}
							canvas.drawLine(point[5].x, point[5].y, (int)(centerPoint_obj.x + 0.5), (int)(centerPoint_obj.y +0.5), smartGuidePaint);
							// The guide reaches past the object's rect, and a full-screen update
							// is requested along with it.
							mSurfaceView.setFullScreenUpdate();
						}
						
					}
				
				}
				int half_width = mRectInfo.iconSize.x / 2;
				int half_height = mRectInfo.iconSize.y / 2;	

				// A pressed corner (1 to 4) draws only that corner, pressed. With no corner
				// pressed, all four normal corners are drawn unless the update action type is 1, 2
				// or 3 or a mid handle (5 to 8) is pressed.
				Bitmap edgeImageNormalBitmap01 = mRectInfo.getEdgeImageNormalBitmap01(pRes);
				Bitmap edgeImageNormalBitmap02 = mRectInfo.getEdgeImageNormalBitmap02(pRes);
				Bitmap edgeImagePressBitmap01 = mRectInfo.getEdgeImagePressBitmap01(pRes);
				Bitmap edgeImagePressBitmap02 = mRectInfo.getEdgeImagePressBitmap02(pRes);
				
				// edge control points
				if (mObjectInfo.mSelectedImage == 1) {
					drawBitmapRotate(canvas, edgeImagePressBitmap02, point[1].x - half_width, point[1].y - half_height, null, mRectInfo.rotateAngle, point[1].x, point[1].y);					
				} else if (mObjectInfo.mSelectedImage == 2) {
					drawBitmapRotate(canvas, edgeImagePressBitmap01, point[2].x - half_width, point[2].y - half_height, null, mRectInfo.rotateAngle, point[2].x, point[2].y);
				} else if (mObjectInfo.mSelectedImage == 3) {
					drawBitmapRotate(canvas, edgeImagePressBitmap02, point[3].x - half_width, point[3].y - half_height, null, mRectInfo.rotateAngle, point[3].x, point[3].y);					
				} else if (mObjectInfo.mSelectedImage == 4) {
					drawBitmapRotate(canvas, edgeImagePressBitmap01, point[4].x - half_width, point[4].y - half_height, null, mRectInfo.rotateAngle, point[4].x, point[4].y);					
				} else {
					if (    mSurfaceView.getUpdateActionType() != 2
					     && mSurfaceView.getUpdateActionType() != 3
					     && mSurfaceView.getUpdateActionType() != 1
					     && mObjectInfo.mSelectedImage != 5
					     && mObjectInfo.mSelectedImage != 6
					     && mObjectInfo.mSelectedImage != 7
					     && mObjectInfo.mSelectedImage != 8
					   ) {

						drawBitmapRotate(canvas, edgeImageNormalBitmap02, point[1].x - half_width, point[1].y - half_height, null, mRectInfo.rotateAngle, point[1].x, point[1].y);					
						drawBitmapRotate(canvas, edgeImageNormalBitmap01, point[2].x - half_width, point[2].y - half_height, null, mRectInfo.rotateAngle, point[2].x, point[2].y);
						drawBitmapRotate(canvas, edgeImageNormalBitmap02, point[3].x - half_width, point[3].y - half_height, null, mRectInfo.rotateAngle, point[3].x, point[3].y);					
						drawBitmapRotate(canvas, edgeImageNormalBitmap01, point[4].x - half_width, point[4].y - half_height, null, mRectInfo.rotateAngle, point[4].x, point[4].y);
					}
				}
				
				// A pressed mid handle (5 to 8) is drawn only if its side is at least baseWidth
				// long; the normal ones need the absolute side length to be strictly greater.
				// Example: with baseWidth 51, a 50-pixel-wide rect shows no top or bottom mid
				// handles. They are hidden during update action types 1 to 3 and while a corner is
				// pressed.
				Bitmap midImageNormalBitmap01 = mRectInfo.getMidImageNormalBitmap01(pRes);
				Bitmap midImageNormalBitmap02 = mRectInfo.getMidImageNormalBitmap02(pRes);
				Bitmap midImagePressBitmap01 = mRectInfo.getMidImagePressBitmap01(pRes);
				Bitmap midImagePressBitmap02 = mRectInfo.getMidImagePressBitmap02(pRes);

				int midHalfWidth = midImageNormalBitmap01.getWidth()/2;
				int midHalfHeight = midImageNormalBitmap01.getHeight()/2;				
				// baseWidth is 25.5dp converted to pixels by Utils.
				int baseWidth = Utils.dipToPixel(mContext, 25.5f);
				
				// middle control points
				if (mObjectInfo.mSelectedImage == 5) {
					if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) >= baseWidth) {
						drawBitmapRotate(canvas, midImagePressBitmap01, point[5].x - midHalfWidth, point[5].y - midHalfHeight, null, mRectInfo.rotateAngle, point[5].x, point[5].y);
					}
				} else if (mObjectInfo.mSelectedImage == 6) {
					if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) >= baseWidth) {
						drawBitmapRotate(canvas, midImagePressBitmap02, point[6].x - midHalfWidth, point[6].y - midHalfHeight, null, mRectInfo.rotateAngle, point[6].x, point[6].y);
					}
				} else if (mObjectInfo.mSelectedImage == 7) {
					if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) >= baseWidth) {
						drawBitmapRotate(canvas, midImagePressBitmap01, point[7].x - midHalfWidth, point[7].y - midHalfHeight, null, mRectInfo.rotateAngle, point[7].x, point[7].y);
					}
				} else if (mObjectInfo.mSelectedImage == 8) {
					if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) >= baseWidth) {
						drawBitmapRotate(canvas, midImagePressBitmap02, point[8].x - midHalfWidth, point[8].y - midHalfHeight, null, mRectInfo.rotateAngle, point[8].x, point[8].y);
					}
				} else {
					if (    mSurfaceView.getUpdateActionType() != 2
					     && mSurfaceView.getUpdateActionType() != 3
					     && mSurfaceView.getUpdateActionType() != 1
					     && mObjectInfo .mSelectedImage != 1
					     && mObjectInfo.mSelectedImage != 2
					     && mObjectInfo.mSelectedImage != 3
					     && mObjectInfo.mSelectedImage != 4
					   ) {

						if(Math.abs(mRectInfo.endRangePoint.x- mRectInfo.startRangePoint.x) > baseWidth) {
							drawBitmapRotate(canvas, midImageNormalBitmap01, point[5].x - midHalfWidth, point[5].y - midHalfHeight, null, mRectInfo.rotateAngle, point[5].x, point[5].y);					
							drawBitmapRotate(canvas, midImageNormalBitmap01, point[7].x - midHalfWidth, point[7].y - midHalfHeight, null, mRectInfo.rotateAngle, point[7].x, point[7].y);					
						}
						if(Math.abs(mRectInfo.endRangePoint.y- mRectInfo.startRangePoint.y) > baseWidth) {
							drawBitmapRotate(canvas, midImageNormalBitmap02, point[6].x - midHalfWidth, point[6].y - midHalfHeight, null, mRectInfo.rotateAngle, point[6].x, point[6].y);					
							drawBitmapRotate(canvas, midImageNormalBitmap02, point[8].x - midHalfWidth, point[8].y - midHalfHeight, null, mRectInfo.rotateAngle, point[8].x, point[8].y);					
						}
					}
				}
					
				// rotate handle
				if(CMModelDefine.B.USE_HYPERLINK())
				{
					// The rotate handle needs rotation enabled. It shows pressed when
					// mSelectedImage is 9, and is hidden during update action types 1 to 3
					// otherwise; it is never rotated and is centered with the rect icon half size.
					if(mRectInfo.bRotationEnabled != 0)
					{
						if(mObjectInfo.mSelectedImage == 9) {
							Bitmap image = mRectInfo.getRotateImagePressBitmap(pRes); 
							canvas.drawBitmap(image ,  point[9].x - half_width, point[9].y - half_height, null);
						}
						else if(mSurfaceView.getUpdateActionType() != 2 && mSurfaceView.getUpdateActionType() != 3 &&
							mSurfaceView.getUpdateActionType() != 1)
						{
							Bitmap image = mRectInfo.getRotateImageNormalBitmap(pRes); 
							canvas.drawBitmap(image ,  point[9].x - half_width, point[9].y - half_height, null);
						}
					}
				}
				// drawSmartGuides checks isDrawSmartGuides itself and draws nothing without guide
				// data.
				drawSmartGuides(canvas);
			
				// Partial Adjust
				
				if(mRectInfo.nAdjustHandleCnt > 0)
				{
					// Every adjust handle appears pressed whenever any value from 10 to 20 is
					// selected; the half sizes switch to the adjust image's own size.
					Bitmap adjustImageNormalBitmap = mRectInfo.getAdjustImageNormalBitmap(pRes);
					Bitmap adjustImagePressBitmap = mRectInfo.getAdjustImagePressBitmap(pRes);
					
					half_width = adjustImageNormalBitmap.getWidth()/2;
					half_height = adjustImageNormalBitmap.getHeight()/2;
					
					for(int i=0;i<mRectInfo.nAdjustHandleCnt;i++)
					{
						if((mObjectInfo.mSelectedImage < 10) || (mObjectInfo.mSelectedImage > 20))
						{
							canvas.drawBitmap(adjustImageNormalBitmap ,  mRectInfo.ptAdjustControls[i].x - half_width, mRectInfo.ptAdjustControls[i].y - half_height, null);
						}
						else
						{
							canvas.drawBitmap(adjustImagePressBitmap ,  mRectInfo.ptAdjustControls[i].x - half_width, mRectInfo.ptAdjustControls[i].y - half_height, null);
						}
					}
				}
			}
	
		}
		else {
			// Crop mode: gray outline with widths from getOnePixelStrokeWidth, as above.
			Paint paint = new Paint();

			int horizontal_stroke = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);
			int vertical_stroke = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);
			
			paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.color_gray));
			paint.setStrokeWidth(horizontal_stroke);
			canvas.drawLine(point[1].x, point[1].y, point[2].x, point[2].y, paint);
			canvas.drawLine(point[3].x, point[3].y, point[4].x, point[4].y, paint);
			
			paint.setStrokeWidth(vertical_stroke);
			canvas.drawLine(point[2].x, point[2].y, point[3].x, point[3].y, paint);
			canvas.drawLine(point[4].x, point[4].y, point[1].x, point[1].y, paint);

			Bitmap image;
			int half_width = 0;
			int half_height = 0;
			
			// Edge crop images need a side longer than 32.5dp, compared by signed difference, so a
			// range whose end lies left of or above its start shows none.
			int baseWidth = Utils.dipToPixel(mContext, 32.5f);
			
			// Corner crop images are pressed while any corner is selected or the body is being
			// moved; the half size comes from the first image of each set.
			if ((mObjectInfo.mSelectedImage >= 1 && mObjectInfo.mSelectedImage <= 4) || mRectInfo.mIsMove) {
				image = mRectInfo.getCrop1_pBitmap(pRes);
				half_width = image.getWidth() / 2;
				half_height = image.getHeight() / 2;
				drawBitmapRotate(canvas, image, point[1].x - half_width, point[1].y - half_height, null, mRectInfo.rotateAngle, point[1].x, point[1].y);
	
				image = mRectInfo.getCrop3_pBitmap(pRes);
				drawBitmapRotate(canvas, image, point[3].x - half_width, point[3].y - half_height, null, mRectInfo.rotateAngle, point[3].x, point[3].y);
	
				image = mRectInfo.getCrop2_pBitmap(pRes);
				drawBitmapRotate(canvas, image, point[2].x - half_width, point[2].y - half_height, null, mRectInfo.rotateAngle, point[2].x, point[2].y);
	
				image = mRectInfo.getCrop4_pBitmap(pRes);
				drawBitmapRotate(canvas, image, point[4].x - half_width, point[4].y - half_height, null, mRectInfo.rotateAngle, point[4].x, point[4].y);
			} else {
				image = mRectInfo.getCrop1_nBitmap(pRes);
				half_width = image.getWidth() / 2;
				half_height = image.getHeight() / 2;
				drawBitmapRotate(canvas, image, point[1].x - half_width, point[1].y - half_height, null, mRectInfo.rotateAngle, point[1].x, point[1].y);
	
				image = mRectInfo.getCrop2_nBitmap(pRes);
				drawBitmapRotate(canvas, image, point[2].x - half_width, point[2].y - half_height, null, mRectInfo.rotateAngle, point[2].x, point[2].y);
	
				image = mRectInfo.getCrop3_nBitmap(pRes);
				drawBitmapRotate(canvas, image, point[3].x - half_width, point[3].y - half_height, null, mRectInfo.rotateAngle, point[3].x, point[3].y);
	
				image = mRectInfo.getCrop4_nBitmap(pRes);
				drawBitmapRotate(canvas, image, point[4].x - half_width, point[4].y - half_height, null, mRectInfo.rotateAngle, point[4].x, point[4].y);
			}
	
			// Edge crop images are pressed while any edge is selected or the body is being moved.
			if ((mObjectInfo.mSelectedImage >= 5 && mObjectInfo.mSelectedImage <= 8) || mRectInfo.mIsMove) {
				image = mRectInfo.getCrop5_pBitmap(pRes);
				half_width = image.getWidth() / 2;
				half_height = image.getHeight() / 2;
				if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) > baseWidth) {
					drawBitmapRotate(canvas, image, point[5].x - half_width, point[5].y - half_height, null, mRectInfo.rotateAngle, point[5].x, point[5].y);
	
					image = mRectInfo.getCrop7_pBitmap(pRes);
					drawBitmapRotate(canvas, image, point[7].x - half_width, point[7].y - half_height, null, mRectInfo.rotateAngle, point[7].x, point[7].y);
				}
				if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) > baseWidth) {
					image = mRectInfo.getCrop6_pBitmap(pRes);
					drawBitmapRotate(canvas, image, point[6].x - half_width, point[6].y - half_height, null, mRectInfo.rotateAngle, point[6].x, point[6].y);
	
					image = mRectInfo.getCrop8_pBitmap(pRes);
					drawBitmapRotate(canvas, image, point[8].x - half_width, point[8].y - half_height, null, mRectInfo.rotateAngle, point[8].x, point[8].y);
				}
			} else {
				image = mRectInfo.getCrop5_nBitmap(pRes);
				half_width = image.getWidth() / 2;
				half_height = image.getHeight() / 2;
				if((mRectInfo.endRangePoint.x-mRectInfo.startRangePoint.x) > baseWidth) {
					drawBitmapRotate(canvas, image,	point[5].x - half_width, point[5].y - half_height, null, mRectInfo.rotateAngle, point[5].x, point[5].y);
	
					image = mRectInfo.getCrop7_nBitmap(pRes);
					drawBitmapRotate(canvas, image, point[7].x - half_width, point[7].y - half_height, null, mRectInfo.rotateAngle, point[7].x, point[7].y);
				}
				if((mRectInfo.endRangePoint.y-mRectInfo.startRangePoint.y) > baseWidth) {
					image = mRectInfo.getCrop6_nBitmap(pRes);
					drawBitmapRotate(canvas, image, point[6].x - half_width, point[6].y - half_height, null, mRectInfo.rotateAngle, point[6].x, point[6].y);
	
					image = mRectInfo.getCrop8_nBitmap(pRes);
					drawBitmapRotate(canvas, image, point[8].x - half_width, point[8].y - half_height, null, mRectInfo.rotateAngle, point[8].x, point[8].y);
				}
			}
		}
	}
	
	/**
	 * Draws a handle on each vertex of the released type 112 object. The vertices are read from
	 * the engine into the text rect buffer as x,y short pairs, which overwrites any marked text
	 * rects stored there. The vertex at index mSelectedImage-1 gets the pressed image drawn over
	 * its normal one.
	 */
	private void drawPdfPolyObject(Canvas canvas, Resources resources)
	{
		Paint paint = new Paint();
		float lineScale = Utils.dipToPx(mContext, 1.0f);
		int color = citrix.android.content.Context.getResources(mContext).getColor( R.color.draw_rect_angle_color );
		paint.setColor(color);
		paint.setStrokeWidth( (3 * lineScale) );

		short[] pointList = mTextInfo.mTextRectInfos;
		// Two shorts per vertex, e.g. 5 vertices request 10 values.
		int infoCount = mObjectPointCnt * 2;
		EvInterface.getInterface().IGetPolygonAnnotInfo(pointList, infoCount);
		
		Bitmap objBitmap = getSheetCellResoruce().getTouchScaleNormalBitmap(resources);
		Bitmap PressedBitmap = getSheetCellResoruce().getTouchScalePressBitmap(resources);
		
		int left = 0;
		int top = 0;
		for (int index = 0; index < mObjectPointCnt; index++)
		{
			left = pointList[index*2] - (mLineInfo.pointImageSize / 2);
			top = pointList[(index*2) + 1] - (mLineInfo.pointImageSize / 2);
			
			canvas.drawBitmap( objBitmap, left, top, null );
			
			if( mObjectInfo.mSelectedImage - 1 == index )
			{
				left = pointList[index*2] - (mLineInfo.pointImageSize / 2);
				top = pointList[(index*2)+1] - (mLineInfo.pointImageSize / 2);
				canvas.drawBitmap( PressedBitmap, left, top, null );
			}
		}
	}
	
	// Draw Base Infra Pen 
	private void drawBaseInfraPen( Canvas canvas, Resources resources ) 
	{
		// Draws base type 6 from ptControls like drawBaseRectAngle, but without the hyperlink,
		// caret and crop checks. The connector uses the rotation-disable color.
		Point[] ptControls = mRectInfo.ptControls;
		Paint paint = null;

		if( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
		{
			paint = new Paint();
			paint.setStyle( Paint.Style.FILL );
			if( mObjectInfo.mObjectType == 5 )
				paint.setARGB( 64, 119, 181, 240 );
			else
				paint.setARGB( 48, 119, 181, 240 );
			
			Path path = new Path();
			path.setFillType( Path.FillType.WINDING );
			path.moveTo( ptControls[1].x, ptControls[1].y );
			path.lineTo( ptControls[2].x, ptControls[2].y );
			path.lineTo( ptControls[3].x, ptControls[3].y );
			path.lineTo( ptControls[4].x, ptControls[4].y );
			path.lineTo( ptControls[1].x, ptControls[1].y );
			path.close();
			canvas.drawPath( path, paint );
		}
		
		paint = new Paint();

		if( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
		{
			int color = citrix.android.content.Context.getResources(mContext).getColor( R.color.draw_rect_angle_textmark_reverse_color );
			paint.setColor(color);

			paint.setStrokeWidth( 1 );

			canvas.drawLine(ptControls[1].x, ptControls[1].y, ptControls[2].x, ptControls[2].y, paint);
			canvas.drawLine(ptControls[3].x, ptControls[3].y, ptControls[4].x, ptControls[4].y, paint);
			paint.setStrokeWidth( 1 );
			canvas.drawLine(ptControls[2].x, ptControls[2].y, ptControls[3].x, ptControls[3].y, paint);
			canvas.drawLine(ptControls[4].x, ptControls[4].y, ptControls[1].x, ptControls[1].y, paint);
		}
		else
		{
			float lineScale = Utils.dipToPx(mContext, 1.0f);

			paint.setColor( citrix.android.content.Context.getResources(mContext).getColor( R.color.color_white) );
			paint.setStrokeWidth( (3 * lineScale) );
			float dotScale = lineScale * 1.5f;
			
			canvas.drawCircle(ptControls[1].x, ptControls[1].y, dotScale, paint); 
			canvas.drawCircle(ptControls[2].x, ptControls[2].y, dotScale, paint);
			canvas.drawCircle(ptControls[3].x, ptControls[3].y, dotScale, paint);
			canvas.drawCircle(ptControls[4].x, ptControls[4].y, dotScale, paint); 

			canvas.drawLine(ptControls[1].x, ptControls[1].y, ptControls[2].x, ptControls[2].y, paint);
			canvas.drawLine(ptControls[3].x, ptControls[3].y, ptControls[4].x, ptControls[4].y, paint);
			canvas.drawLine(ptControls[2].x, ptControls[2].y, ptControls[3].x, ptControls[3].y, paint);
			canvas.drawLine(ptControls[4].x, ptControls[4].y, ptControls[1].x, ptControls[1].y, paint);
			int color = citrix.android.content.Context.getResources(mContext).getColor( R.color.draw_rect_angle_color );
			paint.setColor(color);

			paint.setStrokeWidth( (2* lineScale) );

			canvas.drawCircle(ptControls[1].x, ptControls[1].y, lineScale, paint); 
			canvas.drawCircle(ptControls[2].x, ptControls[2].y, lineScale, paint);
			canvas.drawCircle(ptControls[3].x, ptControls[3].y, lineScale, paint);
			canvas.drawCircle(ptControls[4].x, ptControls[4].y, lineScale, paint);
			canvas.drawLine(ptControls[1].x, ptControls[1].y, ptControls[2].x, ptControls[2].y, paint);
			canvas.drawLine(ptControls[3].x, ptControls[3].y, ptControls[4].x, ptControls[4].y, paint);
			canvas.drawLine(ptControls[2].x, ptControls[2].y, ptControls[3].x, ptControls[3].y, paint);
			canvas.drawLine(ptControls[4].x, ptControls[4].y, ptControls[1].x, ptControls[1].y, paint);
		}

		// setObjectInfo sets bRotationEnabled to 0 for this base type, so the connector and rotate
		// handle appear only if the flag is changed afterwards.
		if( mRectInfo.bRotationEnabled != 0 ) 
		{
			int color = citrix.android.content.Context.getResources(mContext).getColor( R.color.rect_rotation_disable_color );
			paint.setColor(color);
			
			paint.setStrokeWidth( 1 );
			
			canvas.drawLine(ptControls[5].x, ptControls[5].y, ptControls[9].x, ptControls[9].y, paint);
		}				
		
		// Handles are not drawn in view mode unless pen drawing (PDF always draws them)
		if( mDocType != 5 && isViewMode() == true && isPenDrawMode() == false ) 
			return;

		// Corner handles are pressed while any corner is selected or the body is being moved.
		int halfImageWidth = mRectInfo.iconSize.x / 2;
		int halfImageHeight = mRectInfo.iconSize.y / 2;
		Bitmap btImgNormal01 = mRectInfo.getEdgeImageNormalBitmap01(resources);
		Bitmap btImgNormal02 = mRectInfo.getEdgeImageNormalBitmap02(resources);
		Bitmap btImgPress01 = mRectInfo.getEdgeImagePressBitmap01(resources);
		Bitmap btImgPress02 = mRectInfo.getEdgeImagePressBitmap02(resources);
		if( ( ( mObjectInfo.mSelectedImage >= 1) && (mObjectInfo.mSelectedImage <= 4) ) || (mRectInfo.mIsMove == true) )
		{
			drawBitmapRotate( canvas, btImgPress02, ( ptControls[1].x - halfImageWidth), ( ptControls[1].y - halfImageHeight), null, mRectInfo.rotateAngle, ptControls[1].x, ptControls[1].y );
			drawBitmapRotate( canvas, btImgPress01, ( ptControls[2].x - halfImageWidth), ( ptControls[2].y- halfImageHeight), null, mRectInfo.rotateAngle, ptControls[2].x, ptControls[2].y );
			drawBitmapRotate( canvas, btImgPress02, ( ptControls[3].x - halfImageWidth), ( ptControls[3].y - halfImageHeight), null, mRectInfo.rotateAngle, ptControls[3].x, ptControls[3].y );
			drawBitmapRotate( canvas, btImgPress01, ( ptControls[4].x - halfImageWidth), ( ptControls[4].y- halfImageHeight), null, mRectInfo.rotateAngle, ptControls[4].x, ptControls[4].y );
		}
		else
		{
			drawBitmapRotate( canvas, btImgNormal02, ( ptControls[1].x - halfImageWidth), ( ptControls[1].y - halfImageHeight), null, mRectInfo.rotateAngle, ptControls[1].x, ptControls[1].y );
			drawBitmapRotate( canvas, btImgNormal01, ( ptControls[2].x - halfImageWidth), ( ptControls[2].y- halfImageHeight), null, mRectInfo.rotateAngle, ptControls[2].x, ptControls[2].y );
			drawBitmapRotate( canvas, btImgNormal02, ( ptControls[3].x - halfImageWidth), ( ptControls[3].y - halfImageHeight), null, mRectInfo.rotateAngle, ptControls[3].x, ptControls[3].y );
			drawBitmapRotate( canvas, btImgNormal01, ( ptControls[4].x - halfImageWidth), ( ptControls[4].y- halfImageHeight), null, mRectInfo.rotateAngle, ptControls[4].x, ptControls[4].y );
		}
	
		//	경계점 1/2 이미지 그리기 
		btImgNormal01 = mRectInfo.getMidImageNormalBitmap01(resources);
		btImgNormal02 = mRectInfo.getMidImageNormalBitmap02(resources);
		btImgPress01 = mRectInfo.getMidImagePressBitmap01(resources);
		btImgPress02 = mRectInfo.getMidImagePressBitmap02(resources);
		int midHalfWidth = btImgNormal01.getWidth()/2;
		int midHalfHeight = btImgNormal01.getHeight()/2;
		
		// Mid handles need a side longer than 25.5dp and are skipped for doc type 5.
		int nGap = Utils.dipToPixel(mContext, 25.5f);
		
		if( mDocType == 5 ) 
		{
			// Do Nothing
		}
		else
		{
			if( ( ( mObjectInfo.mSelectedImage >= 5) && (mObjectInfo.mSelectedImage <= 8) ) || (mRectInfo.mIsMove == true) )
			{
				if((mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x) > nGap)				
				{
					drawBitmapRotate( canvas, btImgPress01, ( ptControls[5].x - midHalfWidth), ( ptControls[5].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[5].x, ptControls[5].y );
					drawBitmapRotate( canvas, btImgPress01, ( ptControls[7].x - midHalfWidth), ( ptControls[7].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[7].x, ptControls[7].y );
				}
	
				if((mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y) > nGap)				
				{
					drawBitmapRotate( canvas, btImgPress02, ( ptControls[6].x - midHalfWidth), ( ptControls[6].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[6].x, ptControls[6].y );
					drawBitmapRotate( canvas, btImgPress02, ( ptControls[8].x - midHalfWidth), ( ptControls[8].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[8].x, ptControls[8].y );
				}
			}
			else
			{
				if((mRectInfo.endRangePoint.x - mRectInfo.startRangePoint.x) > nGap)				
				{
					drawBitmapRotate( canvas, btImgNormal01, ( ptControls[5].x - midHalfWidth), ( ptControls[5].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[5].x, ptControls[5].y );
					drawBitmapRotate( canvas, btImgNormal01, ( ptControls[7].x - midHalfWidth), ( ptControls[7].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[7].x, ptControls[7].y );
				}
			
				if((mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y) > nGap)				
				{
					drawBitmapRotate( canvas, btImgNormal02, ( ptControls[6].x - midHalfWidth), ( ptControls[6].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[6].x, ptControls[6].y );
					drawBitmapRotate( canvas, btImgNormal02, ( ptControls[8].x - midHalfWidth), ( ptControls[8].y - midHalfHeight), null, mRectInfo.rotateAngle, ptControls[8].x, ptControls[8].y );
				}
			}
		}
		
		if( mRectInfo.bRotationEnabled != 0 ) 
		{
			if( mObjectInfo.mSelectedImage == 9 )
				canvas.drawBitmap( mRectInfo.getRotateImagePressBitmap(resources), ( ptControls[9].x - halfImageWidth ), ( ptControls[9].y - halfImageHeight ), null );	//Rotate
			else
				canvas.drawBitmap( mRectInfo.getRotateImageNormalBitmap(resources), ( ptControls[9].x - halfImageWidth ), ( ptControls[9].y - halfImageHeight ), null );	//Rotate
		}
		
		drawSmartGuides( canvas );
		
		// Draw adjust edit point..
		if( mRectInfo.nAdjustHandleCnt > 0 ) 
		{
			Bitmap adjBmpNormal = mRectInfo.getAdjustImageNormalBitmap(resources);
			Bitmap adjBmpPress = mRectInfo.getAdjustImagePressBitmap(resources);
			int adjHalfWidth = adjBmpNormal.getWidth()/2;
			int adjHalfHeight = adjBmpNormal.getHeight()/2;
			
			// Only the first nAdjustHandleCnt adjust slots are drawn. Any selected value from 10
			// to 20 shows every adjust handle as pressed.
			for( int i = 0; i < mRectInfo.nAdjustHandleCnt; ++i )
			{
				if( ( mObjectInfo.mSelectedImage >= 10) && (mObjectInfo.mSelectedImage <= 20) ) {
					canvas.drawBitmap( adjBmpPress, ( mRectInfo.ptAdjustControls[i].x - adjHalfWidth ), ( mRectInfo.ptAdjustControls[i].y - adjHalfHeight ), null );
				} else {
					canvas.drawBitmap( adjBmpNormal, ( mRectInfo.ptAdjustControls[i].x - adjHalfWidth ), ( mRectInfo.ptAdjustControls[i].y - adjHalfHeight ), null );	// 조정 핸들 포인트 그리기.
				}
			}
		}
	}

	/**
	 * Highlights each marked text rect and, while mIsDrawBar is set, draws both selection handles
	 * at the rects that setObjectInfo placed.
	 */
	private void drawBaseTextMark(	Canvas canvas, Resources resources, PhSurfaceView surface )
	{
		Paint	paint = null;
		
		if( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
		{
			paint = new Paint();
			// Search marking uses a yellow fill at alpha 77. Otherwise the fill is blue, at alpha
			// 77 with the bar and 127 without it.
			if( FindReplaceAPI.getInstance().getSearchMarking() == true )
			{
				paint.setARGB(77, 255, 220, 127);
			}
			else 
			{
				if( mTextInfo.mIsDrawBar == true )
				{
					paint.setARGB(77, 0, 143, 225);     // aarrggbb
				}
				else
				{
					paint.setARGB(127, 0, 143, 225);
				}
			}
	
			paint.setStyle(Paint.Style.FILL);
		}
		else
		{
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The color matrix maps each channel c to 255-c and keeps alpha; the page's own bitmap
			// is redrawn through it over each rect, inverting what lies under the mark. Example:
			// white (255,255,255) becomes black.
			float[] mat = {
				-1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
				0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
				0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f
			};

			ColorMatrix cm = new ColorMatrix(mat);
			ColorMatrixColorFilter cMatrix = new ColorMatrixColorFilter(cm);
			paint.setColorFilter( cMatrix );
		}
		
		// Each rect is 4 shorts: left, top, right, bottom.
		for( int i = 0; i < mTextInfo.nTextRectCount; i++)
		{
			short left = mTextInfo.mTextRectInfos[i*4+0];
			short top = mTextInfo.mTextRectInfos[i*4+1];
			short right = mTextInfo.mTextRectInfos[i*4+2];
			short bottom = mTextInfo.mTextRectInfos[i*4+3];
		
			if( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
			{
				canvas.drawRect( left, top, right, bottom, paint );
			}
			else
			{
				// Rects are clamped to the canvas, e.g. (-5,10,30,40) becomes (0,10,30,40). A rect
				// lying fully outside ends with zero or negative width or height and is skipped.
				if( left < 0 )	left = 0;
				if( top < 0 )	top = 0;
				if( right > canvas.getWidth() ) right = (short)canvas.getWidth();
				if( bottom > canvas.getHeight() ) bottom = (short)canvas.getHeight();

				if( (right - left) <= 0 || (bottom - top) <= 0 )
					continue;
				
				Rect rect = new Rect( left, top, right, bottom );

				// The same rect serves as source and destination, so the page bitmap is assumed to
				// line up with the canvas.
				canvas.drawBitmap( surface.getPrivateBitmap(), rect, rect, paint);
			}
		}
		
		if( mTextInfo.mIsDrawBar == true )
		{
			// Pressing either handle (1 or 2) shows both with their pressed images.
			if( (mObjectInfo.mSelectedImage == 1) || (mObjectInfo.mSelectedImage == 2) )
			{
				Bitmap startImage = DocViewTheme.getInstance().getImage(resources, mTextInfo.startPressedId);

				Bitmap endImage = DocViewTheme.getInstance().getImage(resources, mTextInfo.endPressedId);
				
				canvas.drawBitmap( startImage, mTextInfo.startImageRect.left, mTextInfo.startImageRect.top, null );
				canvas.drawBitmap( endImage, mTextInfo.endImageRect.left, mTextInfo.endImageRect.top, null );
			}
			else
			{
				Bitmap startImage = DocViewTheme.getInstance().getImage(resources, mTextInfo.startNormalId);
				
				Bitmap endImage = DocViewTheme.getInstance().getImage(resources, mTextInfo.endNormalId);
				
				canvas.drawBitmap( startImage, mTextInfo.startImageRect.left, mTextInfo.startImageRect.top, null );
				canvas.drawBitmap( endImage, mTextInfo.endImageRect.left, mTextInfo.endImageRect.top, null );
			}

		}
	}

	/**
	 * Draws the base type 1 decorations for the current object type; the result is always false.
	 */
	protected boolean drawBaseCell(Canvas canvas, Resources res, PhSurfaceView surfaceView) {

		// SHEET
		int[] hdrSize = getSheetRowColHdrSize();

		switch( mObjectInfo.mObjectType )
		{
		// Sheet cell scale / auto fill handle
		case 1:
			// The doc type is read from the surface view's doc info here, while the resize cases
			// below test the mDocType field.
			if( mSurfaceView.getDocInfo().getDocType() != 2 )
			{
		        Bitmap ScaleNomalBitmap = null;

		        // Handles 3 and 4 show pressed; either auto-fill flag switches to the auto-fill
		        // images.
		        if( mObjectInfo.mSelectedImage == 3 || mObjectInfo.mSelectedImage == 4 )
		        {
			        if ( !mCellInfo.bLTAutoFill && !mCellInfo.bRBAutoFill )	// 일반 핸들러.
			        	ScaleNomalBitmap = getSheetCellResoruce().getTouchScalePressBitmap(res);
			    	else
			    		ScaleNomalBitmap = getSheetCellResoruce().getTouchAutoFillPressBitmap(res);
		        }
		        else {
			        if ( !mCellInfo.bLTAutoFill && !mCellInfo.bRBAutoFill )	// 일반 핸들러.
			        	ScaleNomalBitmap = getSheetCellResoruce().getTouchScaleNormalBitmap(res);
			    	else
			    		ScaleNomalBitmap = getSheetCellResoruce().getTouchAutoFillNormalBitmap(res);
		        }

				// mRBRegionPoint 는 마지막 셀의 끝점 표시이므로 화면 밖으로 나갔을 수 있음.
		        if( ScaleNomalBitmap != null && ( mCellInfo.RBRegionPoint.x > hdrSize[0] && mCellInfo.RBRegionPoint.y > hdrSize[1]))
					canvas.drawBitmap( ScaleNomalBitmap, mCellInfo.RBRegionPoint.x - mCellInfo.halfIconSize, mCellInfo.RBRegionPoint.y - mCellInfo.halfIconSize, null );
			}
			break;

		// Sheet cell range selection
		case 2:
			{
				Paint pPaint = null;
				// Normal mode fills each marked rect with translucent blue.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint = new Paint();
					pPaint.setARGB(0x4d, 0x00, 0x8f, 0xe1);
					pPaint.setStyle(Paint.Style.FILL);
				}
				else {
					// inverts the colors of the drawn page
					pPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					ColorMatrix matrix = new ColorMatrix(new float[]{
							-1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
							0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
							0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
							0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
					pPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
				}

				// Up to the count stored by setObjectInfo, 4 shorts per rect.
				for( int i = 0; i < mCellInfo.nCellRectCount; i++ )
				{
					int nIndex = i * 4;
					short left = mCellInfo.mCellRectInfos[nIndex];
					short top = mCellInfo.mCellRectInfos[nIndex + 1];
					short right = mCellInfo.mCellRectInfos[nIndex + 2];
					short bottom = mCellInfo.mCellRectInfos[nIndex + 3];

					if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
						canvas.drawRect(left, top, right, bottom, pPaint);
					else
					{
						// The page bitmap is read while holding the surface view's sync object, so
						// it cannot change while it is being copied.
						synchronized( surfaceView.mSyncObject )
						{
							Bitmap pageBitmap = surfaceView.getPrivateBitmap();
							if( pageBitmap != null )
							{
								// Intersecting with the bitmap bounds minus one pixel keeps
								// createBitmap inside the source; an empty intersection skips the
								// rect, and an OutOfMemoryError skips it silently.
								Rect rect = new Rect(0, 0, pageBitmap.getWidth() - 1, pageBitmap.getHeight() - 1);
								if( rect.intersect(left, top, right, bottom) && rect.width() > 0 && rect.height() > 0 )
								{
									try {
										Bitmap partBitmap = Bitmap.createBitmap(pageBitmap, rect.left, rect.top,
												rect.width(), rect.height());
										boolean isSameBitmap = partBitmap == pageBitmap;
										if( partBitmap != null )
										{
											canvas.drawBitmap(partBitmap, rect.left, rect.top, pPaint);
											// createBitmap may hand back the page bitmap itself
											if( !isSameBitmap )
												partBitmap.recycle();
										}
									} catch (OutOfMemoryError e) {
									}
								}
							}
						}
					}
				}

				Bitmap rightHandle;
				Bitmap bottomHandle;
				Bitmap endHandle;
				Bitmap startHandle;
				// mSelectedImage 1 presses the right handle, 2 the bottom, 3 the end selection
				// handle and 4 the start. When a slot is null, the other image of its pair is
				// drawn in its place, e.g. the end image at the start point.
				if( mObjectInfo.mSelectedImage == 1 )
				{
					rightHandle = getSheetCellResoruce().getTouchScaleOnewayPressBitmap(res);
					bottomHandle = getSheetCellResoruce().getTouchScaleOnewayNormalBitmap(res);
					endHandle = getSheetCellResoruce().getTouchSelectionNormalBitmap(res);
					startHandle = null;
				}
				else if( mObjectInfo.mSelectedImage == 2 )
				{
					rightHandle = getSheetCellResoruce().getTouchScaleOnewayNormalBitmap(res);
					bottomHandle = getSheetCellResoruce().getTouchScaleOnewayPressBitmap(res);
					endHandle = getSheetCellResoruce().getTouchSelectionNormalBitmap(res);
					startHandle = null;
				}
				else if( mObjectInfo.mSelectedImage == 3 )
				{
					rightHandle = getSheetCellResoruce().getTouchScaleOnewayNormalBitmap(res);
					endHandle = getSheetCellResoruce().getTouchSelectionPressBitmap(res);
					startHandle = getSheetCellResoruce().getTouchSelectionNormalBitmap(res);
					bottomHandle = null;
				}
				else if( mObjectInfo.mSelectedImage == 4 )
				{
					rightHandle = getSheetCellResoruce().getTouchScaleOnewayNormalBitmap(res);
					endHandle = getSheetCellResoruce().getTouchSelectionNormalBitmap(res);
					startHandle = getSheetCellResoruce().getTouchSelectionPressBitmap(res);
					bottomHandle = null;
				}
				else
				{
					rightHandle = getSheetCellResoruce().getTouchScaleOnewayNormalBitmap(res);
					endHandle = getSheetCellResoruce().getTouchSelectionNormalBitmap(res);
					startHandle = null;
					bottomHandle = null;
				}

				// Right and bottom handles are hidden in view mode; the selection handles always
				// show.
				if( !isViewMode() )
				{
					canvas.drawBitmap( rightHandle, mCellInfo.RightPoint.x - mCellInfo.halfIconSize, mCellInfo.RightPoint.y - mCellInfo.halfIconSize, null );
					if( bottomHandle != null )
						canvas.drawBitmap( bottomHandle, mCellInfo.BottomPoint.x - mCellInfo.halfIconSize, mCellInfo.BottomPoint.y - mCellInfo.halfIconSize, null );
					else
						canvas.drawBitmap( rightHandle, mCellInfo.BottomPoint.x - mCellInfo.halfIconSize, mCellInfo.BottomPoint.y - mCellInfo.halfIconSize, null );
				}

				canvas.drawBitmap( endHandle, mCellInfo.endSelectPoint.x - mCellInfo.halfIconSize, mCellInfo.endSelectPoint.y - mCellInfo.halfIconSize, null );
				if( startHandle != null )
					canvas.drawBitmap( startHandle, mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize, mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize, null );
				else
					canvas.drawBitmap( endHandle, mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize, mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize, null );
			}
			break;

		// Sheet height resize
		case 11:
			// Resize handles are skipped for doc type 2.
			if(mDocType == 2)
				break;

			Bitmap pBitmap = null;

			// The height handle shows only below the column header and is pressed for
			// mSelectedImage 2; the width handle further down needs to lie right of the row header
			// and is pressed for 1.
			if( mCellInfo.BottomPoint.y > hdrSize[1] )
			{
				if(mObjectInfo.mSelectedImage == 2)
					pBitmap = getSheetCellResoruce().getSheetHeightPressBitmap(res);
				else
					pBitmap = getSheetCellResoruce().getSheetHeightNormalBitmap(res);
			}

			if( pBitmap != null )
				canvas.drawBitmap( pBitmap, mCellInfo.BottomPoint.x - mCellInfo.halfSheetIconSize, mCellInfo.BottomPoint.y - mCellInfo.halfSheetIconSize, null );
			break;
		// Sheet Width resize
		case 12:
			if(mDocType == 2)
				break;

			pBitmap = null;
			if( mCellInfo.RightPoint.x > hdrSize[0] )
			{
				if(mObjectInfo.mSelectedImage == 1)
					pBitmap = getSheetCellResoruce().getSheetWidthPressBitmap(res);
				else
					pBitmap = getSheetCellResoruce().getSheetWidthNormalBitmap(res);
			}

			if( pBitmap != null )
				canvas.drawBitmap( pBitmap, mCellInfo.RightPoint.x - mCellInfo.halfSheetIconSize, mCellInfo.RightPoint.y - mCellInfo.halfSheetIconSize, null );
			break;

		// Sheet selection
		case 32:	// 0x00000020
			{
				Paint pPaint = null;
				pPaint = new Paint();

				// The translucent color at 0x4d alpha becomes opaque in reverse mode; the same
				// rule applies to the next three types.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint.setARGB(0x4d, 0x28, 0x82, 0xce);
				}
				else {
					pPaint.setARGB(0xff, 0x28, 0x82, 0xce);
				}
				pPaint.setStyle(Paint.Style.FILL);
				pPaint.setStrokeWidth(5.0f);
				pPaint.setAntiAlias(true);

				canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y,
						mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y, pPaint );
			}
			break;

		// Sheet text duplicate
		case 48:
			{
				Paint pPaint = null;
				pPaint = new Paint();

				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint.setARGB(0x4d, 0xce, 0x28, 0x2e);
				}
				else {
					pPaint.setARGB(0xff, 0xce, 0x28, 0x2e);
				}
				pPaint.setStyle(Paint.Style.FILL);
				pPaint.setStrokeWidth(10.0f);
				pPaint.setAntiAlias(true);

				canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y,
						mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y, pPaint );
			}
			break;

		// Sheet text find
		case 64:
			{
				Paint pPaint = null;
				pPaint = new Paint();

				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint.setARGB(0x4d, 0xc0, 0xc0, 0xc0);
				}
				else {
					pPaint.setARGB(0xff, 0xc0, 0xc0, 0xc0);
				}
				pPaint.setStyle(Paint.Style.FILL);
				pPaint.setStrokeWidth(5.0f);
				pPaint.setAntiAlias(true);

				canvas.drawLine(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y,
						mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y, pPaint );
			}
			break;

		// Sheet SpecialCell select
		case 80:
			{
				Paint pPaint = null;
				pPaint = new Paint();

				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint.setARGB(0x4d, 0x28, 0x82, 0xce);
				}
				else {
					pPaint.setARGB(0xff, 0x28, 0x82, 0xce);
				}
				// Unlike the line types above, this one draws a stroked rect over the selection.
				pPaint.setStrokeWidth(7.0f);
				pPaint.setAntiAlias(true);
				pPaint.setStyle(Paint.Style.STROKE);

				canvas.drawRect(mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y,
						mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y, pPaint );
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Draws the caret bar and indicator from the rects setCaretInfo computed, and nothing in view
	 * mode. mSelectedImage 1 or 2 shows the pressed indicator.
	 */
	public void drawCaret(Canvas canvas, Resources res) {
		if(isViewMode())
			return;

		Paint caretPaint = new Paint();
		caretPaint.setARGB(0xFF, 0x59, 0x98, 0xCF);
		caretPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mCaretInfo.barRect, caretPaint);

		if (mObjectInfo.mSelectedImage == 1
				|| mObjectInfo.mSelectedImage == 2)
			canvas.drawBitmap(DocViewTheme.getInstance().getImage(res, mCaretInfo.pressedId), mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
		else
			canvas.drawBitmap(DocViewTheme.getInstance().getImage(res, mCaretInfo.normalId), mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
	}

	/** 수식에 따른 오류정보 팝업창 */
	void drawSheetFormulaErrInfo(Canvas canvas, Resources res){

		// Right and bottom are written back into the shared array from the bitmap size, e.g. left
		// 100, top 40 and a 24x24 icon give (100,40,124,64), which isPointInErrInfo then uses. The
		// icon itself is drawn 2 pixels above top.
		Bitmap bitmap;

		if(bPressedFormulraErrInfoBtn)
			bitmap = DocViewTheme.getInstance().getImage(res, SheetSet.SHEET_THEME.FUNCTION_ERROR_MORE_PRESSED);
		else
			bitmap = DocViewTheme.getInstance().getImage(res, SheetSet.SHEET_THEME.FUNCTION_ERROR_MORE_NORMAL);

		int x = mSheetFormulaErrInfoRect[0];
		int y = mSheetFormulaErrInfoRect[1];

		mSheetFormulaErrInfoRect[2] = mSheetFormulaErrInfoRect[0] + bitmap.getWidth() ;
		mSheetFormulaErrInfoRect[3] = mSheetFormulaErrInfoRect[1] + bitmap.getHeight();

		canvas.drawBitmap(bitmap, x, y-2, null);
	}
	
	/**
	 * Tests a touch against the handles of the current base type, stores the hit in mSelectedImage
	 * and clears it on release. nRet stays 1 when something was hit or a pressed handle was
	 * released, which requests a redraw. The return value is separate: 1 only while the caret
	 * shows with its indicator pressed, else 0.
	 */
	public int checkObjectPoint(int x, int y, Boolean bDown) {
		int nRet = 1;
		
		// The down point is kept for FlingObjCtrl and checkPopupShow; a release stores (-1,-1).
		if (bDown) {
			mTouchDown.set(x, y);
		} else {
			mTouchDown.set(-1, -1);
		}
		
		// With nothing selected, any earlier press is forgotten before testing.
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
			// Each hit square extends half the icon width plus 5 pixels from the point, e.g.
			// 40-pixel icons give a 50x50 square.
			int touchoffset = mRectInfo.iconSize.x/2 + 5;
			
			if (bDown) {
				mObjectInfo.mSelectedImage = 0;
				
				// Adjust slots are tested first and report 10 to 19. All 10 slots are tested
				// whatever nAdjustHandleCnt is, and a later match overwrites an earlier one.
				for (int i=0; i<10; i++) {
					tempRc.set(mRectInfo.ptAdjustControls[i].x - touchoffset, mRectInfo.ptAdjustControls[i].y - touchoffset, mRectInfo.ptAdjustControls[i].x + touchoffset, mRectInfo.ptAdjustControls[i].y + touchoffset);
					
					if(tempRc.contains(x, y)) {
						mObjectInfo.mSelectedImage = i + 10;
					}
				}
				
				// Controls 1 to 9 are tested only if no adjust slot matched; the highest matching
				// index wins.
				if(mObjectInfo.mSelectedImage == 0) {
					for (int i=1; i<10; i++) {
						tempRc.set(mRectInfo.ptControls[i].x - touchoffset, mRectInfo.ptControls[i].y - touchoffset, mRectInfo.ptControls[i].x + touchoffset, mRectInfo.ptControls[i].y + touchoffset);
						
						if(tempRc.contains(x, y)) {
							mObjectInfo.mSelectedImage = i;							
						}
					}
				}
				
				// A rotate handle hit is dropped when rotation is disabled.
				if(mRectInfo.bRotationEnabled == 0 && mObjectInfo.mSelectedImage == 9)
					mObjectInfo.mSelectedImage = 0;
				
				// A touch inside the range but on no handle starts a move; outside the range
				// nothing is hit and nRet becomes 0.
				if(mObjectInfo.mSelectedImage == 0) {
					tempRc.set(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y, mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
					
					if (tempRc.contains(x, y)) {
						mRectInfo.mIsMove = true;
					} else {
						nRet = 0;
					}
				}
								
			} else {
				// On release both the pressed handle and the move flag are cleared.
				mRectInfo.mIsMove = false;
				mObjectInfo.mSelectedImage = 0;
			}
			
			break;
		case 4:
			// Only the first nAdjustHandleCnt adjust handles are tested, then the start end and
			// then the other end. An end hit overrides an adjust hit, and a missed end sets nRet
			// to 0 even when an adjust handle matched, leaving its value in mSelectedImage.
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
				// The release clears only a pressed handle; with nothing pressed nRet becomes 0.
				if (mObjectInfo.mSelectedImage >= 1) {
					mObjectInfo.mSelectedImage = 0;
				} else {
					nRet = 0;
				}
			}
			
			break;
		case 1:
			// Hit squares are 2*barSize on a side, 40 pixels or 50 for type 2. They are tested in
			// the order right, bottom, LT region, RB region, and the first match wins.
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
				// A hit on polygon vertex i stores i+1, which drawPdfPolyObject maps back to index
				// mSelectedImage-1. This branch never clears nRet, so a redraw is requested even
				// when no vertex is hit.
				if (mObjectInfo.mObjectType == 112) {
					// polygon annotation: hit-test each vertex handle
					touchoffset = mLineInfo.pointImageSize/2 + 5;
					// The vertices overwrite the text rect buffer, as in drawPdfPolyObject.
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
					// The caret indicator counts as hit within 5 pixels of its rect.
					if (mIsCaretDisplay) {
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
				// The hit rects have fixed pixel sizes anchored where the images meet the bar. The
				// start rect is 40 wide and 55 tall, ending 5 pixels past the bar, and the end
				// rect mirrors it below; the start rect is tested first.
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
		
		// Any hit or release of a pressed handle asks the fragment to redraw.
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
	 * Inclusive on all four edges, unlike Rect.contains, which excludes right and bottom; the
	 * point (right, bottom) itself returns true.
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
	 * Decides whether a long press lands on the selected object. Rect-like types use the rect
	 * holder's range, type 9 uses the object range, and 113 uses the multi union.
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
            // Doc type 1 with type 4 never accepts a long press.
            if(mDocType == 1 &&
                    mObjectInfo.mObjectType == 4)
                    return false;

            // A single object other than type 4 is rejected when the engine's text wrap type is 1.
            if( mObjectInfo.mObjectType != 113
                    && mObjectInfo.mObjectType != 4
                    && 1 == EvInterface.getInterface().IGetTextWrapType() ) {
                return false;
            }
			// Rect.contains excludes the right and bottom edges and returns false for an empty
			// rect, so a 113 union from getMultiSelectRect with base type 7 never matches.
			return  multiRc.contains(x, y);
		}

		return false;
	}
	
	/**
	 * With type 0, only a pressed handle counts. Otherwise the result is true if the last
	 * touch-down lay inside the object range, the object is in editing state 1 to 3, or a handle
	 * is pressed. After a release mTouchDown is (-1,-1), which lies outside any range with
	 * non-negative corners.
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
	 * Only types 1, 2, 11 and 12 have a mark area; the test uses the cell selection corners with
	 * right and bottom excluded.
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
	 * Type 512 is reported as 6 to callers, and a missing object info gives 0.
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
	 * Integer midpoint of the cell selection, e.g. (10,10)-(21,31) gives (15,20).
	 */
	public Point getObecjtCenter()
	{
		Point pt = new Point();
		pt.set( ( mCellInfo.startSelectPoint.x + mCellInfo.endSelectPoint.x ) / 2, ( mCellInfo.startSelectPoint.y + mCellInfo.endSelectPoint.y ) / 2 );
		
		return pt;
	}
																			
	/**
	 * Standard 2D rotation of pt1 about ptC by angle degrees. With y growing downward on screen,
	 * positive angles turn clockwise. Example: (10,0) about (0,0) by 90 gives about (0,10).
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
	 * Decides whether a touch at (x,y) counts as a tap on the selection, testing in order: the
	 * multi union, resize types for doc type 2, any pressed handle, type 17's center square, the
	 * rect or line area with a 20-pixel margin, and base types 6 and 9. For doc type 3 with
	 * nothing selected it also returns true.
	 */
	public boolean checkPopupShow(int x,int y) {
		PhSurfaceView surfaceView = mSurfaceView;
		
		if (mObjectInfo.mObjectType == 113)
		{
			Rect multiRc = getMultiSelectRect();
			return (multiRc != null && multiRc.contains(x, y));
		}
		
		// In doc type 2 with no handle pressed, types 11 and 12 always count.
		if (mObjectInfo.mSelectedImage == 0 && mDocType == 2
				&& mObjectInfo.mObjectType != 1) {
		  	if (mObjectInfo.mObjectType == 11 ||
				mObjectInfo.mObjectType == 12) {
		  		return true;
		  	}
		}
		
		// A pressed handle counts, except on base type 2 objects.
		if( mObjectInfo.mSelectedImage != 0 ) {
			return (mObjectInfo.mBaseType != 2);
		}
		
		if (mObjectInfo.mObjectType == 17){
				Point center = new Point((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2,
						(mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2);
				
				// For type 17 a tap inside the 80x80 square around the center returns false and
				// anywhere else true.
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
			// The 20-pixel margin widens the range, e.g. (100,100)-(200,150) accepts (85,95).
			Rect rect = new Rect(mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y-20,
											mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y+20);
		
			if (rect.contains(x, y))
			{
				if(mObjectInfo.mBaseType == 2)
				{
					// On base type 2 the touch must also lie within 10 pixels of the touch-down
					// point; otherwise the result is false.
					rect.set(mTouchDown.x - 10, mTouchDown.y - 10, mTouchDown.x + 10, mTouchDown.y + 10 );
					if (!rect.contains(x, y))
						return false;
				}
				
				// For the types not excluded here and outside doc type 2, a base type 2 object
				// whose engine shape type is 112 or 0 returns at once.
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

                    // A toast is shown only outside multi-select mode, in edit mode, for documents
                    // without a password and for types other than 96, 15 and 144; the result is
                    // true either way.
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
	        // The infra pen base type uses the same 20-pixel margin but no further checks.
	        Rect rect = new Rect(mObjectInfo.startRangePoint.x - 20, mObjectInfo.startRangePoint.y - 20,
	                					  mObjectInfo.endRangePoint.x + 20, mObjectInfo.endRangePoint.y + 20);
            
            if (rect.contains(x, y))
                return true;
		}
		else if( mObjectInfo.mBaseType == 9 )
		{
			return true;
		}
		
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

    /**
     * Union of the item ranges for base type 5, started from item 0. Any other base type, or no
     * items, gives (0,0,0,0). Example: (10,10)-(50,40) and (30,5)-(80,20) give (10,5)-(80,40).
     */
    public Rect getMultiSelectRect() {

        Rect rect = new Rect(0, 0, 0, 0);

        if(mObjectInfo.mBaseType == 5) {

            for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

                if(i == 0) {
                    rect.set(mMultiInfo.mMultiItems[i].startRangePoint.x,
                            mMultiInfo.mMultiItems[i].startRangePoint.y,
                            mMultiInfo.mMultiItems[i].endRangePoint.x,
                            mMultiInfo.mMultiItems[i].endRangePoint.y);
                }

                else {

                    if(mMultiInfo.mMultiItems[i].startRangePoint.x < rect.left)
                        rect.left = mMultiInfo.mMultiItems[i].startRangePoint.x;

                    if(mMultiInfo.mMultiItems[i].startRangePoint.y < rect.top)
                        rect.top = mMultiInfo.mMultiItems[i].startRangePoint.y;

                    if(mMultiInfo.mMultiItems[i].endRangePoint.x > rect.right)
                        rect.right = mMultiInfo.mMultiItems[i].endRangePoint.x;

                    if(mMultiInfo.mMultiItems[i].endRangePoint.y > rect.bottom)
                        rect.bottom = mMultiInfo.mMultiItems[i].endRangePoint.y;
                }
            }
        }
        return rect;
    }

    @Override
    public int getRotateAngle() {

        // Base types 2 and 4 return their holder's angle, base type 5 the angle shared by all
        // items, and everything else 0.
        if(mObjectInfo.mBaseType == 2)
            return mRectInfo.rotateAngle;

        else if(mObjectInfo.mBaseType == 4)
            return mLineInfo.rotateAngle;

        else if(mObjectInfo.mBaseType == 5) {
            // -1 when the selected items do not share one angle
            final int nRefAngle = mMultiInfo.mMultiItems[0].rotateAngle;
            // Each item is compared with item 0, and the first mismatch returns -1.
            for(int i = 1 ; i < mMultiInfo.nObjectCount ; i ++) {
                if(nRefAngle != mMultiInfo.mMultiItems[i].rotateAngle)
                    return -1;
            }

            return nRefAngle;
        }

        return 0;
    }

    /**
     * Rect.contains excludes right and bottom. Before the first drawSheetFormulaErrInfo, the right
     * and bottom entries hold whatever the caller supplied.
     */
    public boolean isPointInErrInfo(int x, int y)
    {
        if(mSheetFormulaErrInfoRect!=null)
        {
            Rect rect = new Rect();

            rect.set(mSheetFormulaErrInfoRect[0], mSheetFormulaErrInfoRect[1],
                    mSheetFormulaErrInfoRect[2], mSheetFormulaErrInfoRect[3]);

            if(rect.contains(x, y))
                return true;
        }
        return false;

    }

    public boolean isPointInObject(Point point) {
        return isPointInObject(point.x, point.y);
    }

    /**
     * Cell types 1, 2, 11 and 12 pad the selection by the half handle size and all test alike.
     * Rect, text and line kinds test their range, and multi matches any item; base types 0, 6 and
     * 7 always give false.
     */
    public boolean isPointInObject(int x, int y) {

        Rect rect = new Rect();

        switch(mObjectInfo.mBaseType) {

            case 1:
                switch(mObjectInfo.mObjectType) {

                    case 1:
                        rect.set(mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize,
                                mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.x + mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.y + mCellInfo.halfIconSize);

                        if(rect.contains(x, y))
                            return true;
                        break;

                    case 2:
                        rect.set(mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize,
                                mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.x + mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.y + mCellInfo.halfIconSize);

                        if(rect.contains(x, y))
                            return true;
                        break;

                    case 11:
                        rect.set(mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize,
                                mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.x + mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.y + mCellInfo.halfIconSize);

                        if(rect.contains(x, y))
                            return true;
                        break;

                    case 12:
                        rect.set(mCellInfo.startSelectPoint.x - mCellInfo.halfIconSize,
                                mCellInfo.startSelectPoint.y - mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.x + mCellInfo.halfIconSize,
                                mCellInfo.endSelectPoint.y + mCellInfo.halfIconSize);

                        if(rect.contains(x, y))
                            return true;
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                rect.set(mRectInfo.startRangePoint.x, mRectInfo.startRangePoint.y,
                        mRectInfo.endRangePoint.x, mRectInfo.endRangePoint.y);
                if(rect.contains(x, y))
                    return true;
                break;

            case 3:
                // The text kind tests the raw object range, not the marked rects; isMarkedArea
                // tests those.
                int nTop = mObjectInfo.startRangePoint.y;
                int nBottom = mObjectInfo.endRangePoint.y;

                rect.set(mObjectInfo.startRangePoint.x, nTop, mObjectInfo.endRangePoint.x, nBottom);
                if(rect.contains(x, y))
                    return true;
                break;

            case 4:
                rect.set(mObjectInfo.startRangePoint.x, mObjectInfo.startRangePoint.y,
                        mObjectInfo.endRangePoint.x, mObjectInfo.endRangePoint.y);
                if(rect.contains(x, y))
                    return true;
                break;

            case 5:
                for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

                    rect.set(mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y,
                            mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y);
                    if(rect.contains(x, y)) {
                        return true;
                    }
                }
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Clears the pressed handle and the move flag, so the next draw shows normal handles.
     */
    public void setFastMoveAction() {

        mObjectInfo.mSelectedImage = 0;
        mRectInfo.mIsMove = false;
    }

    /**
     * True when every item is type 6 or 7, and true for zero items, as the three helpers below
     * are.
     */
    public boolean isMultiShape() {

        for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

            if(mMultiInfo.mMultiItems[i].mObjectType == 6) {
            } else if(mMultiInfo.mMultiItems[i].mObjectType == 7) {
            } else
                return false;
        }
        return true;
    }

    public boolean isMultiImage() {

        for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {
            if(mMultiInfo.mMultiItems[i].mObjectType == 5) {
            } else
                return false;
        }
        return true;
    }

    public boolean isMultiVideo(){
    	
    	 for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {
             if(mMultiInfo.mMultiItems[i].mObjectType == 16) {
             } else
                 return false;
         }
         return true;
    }
    
    public boolean isMultiLine() {

        for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {
            if(mMultiInfo.mMultiItems[i].mObjectType == 9) {
            } else
                return false;
        }
        return true;
    }

    public boolean isGroupInMulti() {

        // Only a type 113 selection is searched for a group item; isImageInMulti does the same for
        // images.
        if(mObjectInfo.mObjectType == 113) {

            for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {
                if(mMultiInfo.mMultiItems[i].mObjectType == 10) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isGroup() {
        return mObjectInfo.mObjectType == 10 ? true : false;
    }

    public boolean isGroupEnable() {

        return mMultiInfo.isGroupEnable();
    }

    public boolean isImageInMulti() {

        if(mObjectInfo.mObjectType == 113) {

            for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

                if(mMultiInfo.mMultiItems[i].mObjectType == 5) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A group whose rect rotation flag is 0 is not rotatable. Otherwise every item in the multi
     * holder must allow rotation, and the items are checked whatever the current base type is.
     */
    public boolean isRotatable() {

        if(isGroup() && mRectInfo.bRotationEnabled == 0) {
            return false;
        }

        for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

            if(mMultiInfo.mMultiItems[i].bRotationEnabled == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lays out the caret bar and indicator from the engine's caret info. Direction 0 gives a
     * vertical bar with the indicator below it, and 1 and 2 give a horizontal bar with the
     * indicator left or right. Null hides the caret and clears the pressed handle.
     */
    public void setCaretInfo(EV.CARET_INFO caretInfo) {

        if(caretInfo != null) {

            mIsCaretDisplay = true;

            if(caretInfo.nDirection == 0) {
                // The bar is 2 pixels wider than the caret. Example: nX 100, nY 50, width 2,
                // height 20 give (98,50,102,70); with a 30x40 icon and bar width 4 the indicator
                // is (85,66,115,106).
                int nBarWidth = caretInfo.nWidth + 2;
                mCaretInfo.barRect.set(caretInfo.nX - nBarWidth / 2, caretInfo.nY, caretInfo.nX - nBarWidth / 2 + nBarWidth, caretInfo.nY + caretInfo.nHeight);
                mCaretInfo.indicatorRect.set(caretInfo.nX - mCaretInfo.iconSize.x / 2,
                        caretInfo.nY + caretInfo.nHeight - mTextInfo.barWidth,
                        caretInfo.nX - mCaretInfo.iconSize.x / 2 + mCaretInfo.iconSize.x,
                        caretInfo.nY + caretInfo.nHeight - mTextInfo.barWidth + mCaretInfo.iconSize.y);

                mCaretInfo.normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL;
                mCaretInfo.pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_PRESSED;
            } else {
                // Sideways carets use the icon with width and height swapped.
                int nBarHeight = caretInfo.nHeight + 2;
                mCaretInfo.barRect.set(caretInfo.nX, caretInfo.nY - nBarHeight / 2, caretInfo.nX + caretInfo.nWidth, caretInfo.nY - nBarHeight / 2 + nBarHeight);
                // A direction other than 0, 1 or 2 sets the bar but keeps the previous indicator
                // rect and images.
                if(caretInfo.nDirection == 1) {
                    mCaretInfo.indicatorRect.set(caretInfo.nX - mCaretInfo.iconSize.y + mTextInfo.barWidth,
                            caretInfo.nY - mCaretInfo.iconSize.x / 2,
                            caretInfo.nX + mTextInfo.barWidth,
                            caretInfo.nY - mCaretInfo.iconSize.x / 2 + mCaretInfo.iconSize.x);

                    mCaretInfo.normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_LEFT_NORMAL;
                    mCaretInfo.pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_LEFT_PRESSED;
                } else if(caretInfo.nDirection == 2) {
                    mCaretInfo.indicatorRect.set(caretInfo.nX + caretInfo.nWidth - mTextInfo.barWidth,
                            caretInfo.nY - mCaretInfo.iconSize.x / 2,
                            caretInfo.nX + caretInfo.nWidth - mTextInfo.barWidth + mCaretInfo.iconSize.y,
                            caretInfo.nY - mCaretInfo.iconSize.x / 2 + mCaretInfo.iconSize.x);

                    mCaretInfo.normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_RIGHT_NORMAL;
                    mCaretInfo.pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_RIGHT_PRESSED;
                }
            }

        } else {
            mIsCaretDisplay = false;
            mObjectInfo.mSelectedImage = 0;
        }
    }

    public boolean isCaretDisplay() {
        return mIsCaretDisplay;
    }


    // Presses and releases at a point 60 pixels above the given one
    public void moveCaret(EvInterface evInterface, int nX, int nY) {

        // Both engine calls use the shifted point, e.g. (200,500) is sent as (200,440).
        nY -= 60;

        evInterface.IHIDAction(0, nX, nY, 1000, 0, 0);
        evInterface.IHIDAction(2, (int) nX, (int) nY, 0, 0, 0);
    }

    public void setSheetRangeRect(int[] rect)
    {
        // The caller's array is stored, not copied; the same holds for the other array setters
        // below, and drawSheetFormulaErrInfo writes into that array.
        mSheetRangeInfo = rect;
    }

    public void setSheetCursorRangeRect(int[] rect)
    {
        mSheetCursorRangeInfo = rect;
    }

    public void setSheetRangeCount(int nCount)
    {
        m_nSheetRangeCount = nCount;
    }

    public int getSheetRangeCount()
    {
        return m_nSheetRangeCount;
    }

    public void setSheetFormulaErrInfoRect( int[] rect)
    {
        mSheetFormulaErrInfoRect = rect;
    }

    public int[] getSheetFormulaErrInfoRect()
    {
        return mSheetFormulaErrInfoRect;
    }

    public void setSheetFormulaErrInfoType(int nType)
    {
        m_nSheetFormulaErrInfoType = nType;
    }

    public int getSheetFormulaErrInfoType()
    {
        return m_nSheetFormulaErrInfoType;
    }

    public void setPressedFormulaErrInfo(boolean bOnPressed)
    {
        bPressedFormulraErrInfoBtn = bOnPressed;
    }

    public boolean isPressedFormulaErrInfo()
    {
        return bPressedFormulraErrInfoBtn;
    }

    /**
     * Returns a copy rotated about its center, or the source itself when the angle is 0, the
     * source is null or memory runs out. The copy's size is the rotated bounding box, e.g. 40x20
     * at 90 degrees gives 20x40.
     */
    public static Bitmap rotate(Bitmap imgSrc, int nDegree) {

        Bitmap rotateBitmap = null;
        if(nDegree != 0 && imgSrc != null) {

            Matrix mtx = new Matrix();

            mtx.setRotate(nDegree, (float)imgSrc.getWidth() / 2, (float)imgSrc.getHeight() / 2);
            try {
                // The last argument turns on filtering, which smooths the rotated edges.
                rotateBitmap = Bitmap.createBitmap(imgSrc, 0, 0, imgSrc.getWidth(), imgSrc.getHeight(), mtx, true);

            } catch(OutOfMemoryError ex) {
                rotateBitmap = null;
            }
        }

        // Falls back to the source bitmap when no rotated copy could be made
        if(rotateBitmap != null && !rotateBitmap.isRecycled()) {
            return rotateBitmap;
        } else
            return imgSrc;
    }

    /**
     * At angle 0 the bitmap is drawn at (nSrcX,nSrcY). Otherwise a rotated copy is made on every
     * call, centered on (nDstX,nDstY) to absorb its size change, and recycled afterwards unless
     * rotate returned the source itself.
     */
    protected void drawBitmapRotate(Canvas canvas, Bitmap imgSrc, float nSrcX, float nSrcY, Paint paint, int nDegree,
            float nDstX, float nDstY) {

        if(nDegree ==0)
            canvas.drawBitmap(imgSrc, nSrcX, nSrcY, paint);

        else {
            Bitmap rotateBitmap = rotate(imgSrc, nDegree);

            canvas.drawBitmap(rotateBitmap, (int)(nDstX - rotateBitmap.getWidth() / 2), (int)(nDstY - rotateBitmap.getHeight() / 2), paint);

            if(!rotateBitmap.equals(imgSrc))
                rotateBitmap.recycle();
        }
    }
    
    // Returns which placeholder icon around the object's center holds the point, 0 if none
    public int getPlaceHolderIcon(int nX, int nY) {

    	// scale is pixels per dp divided by the density, both from Utils; every zone size below is
    	// multiplied by it.
    	final double scale = Utils.dipToPx(mContext, 1.0f) / Utils.getDensity(mContext);    
    	// All zones are laid out around the center of the rect range.
    	Point center = new Point((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2, 
    			(mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2);

    	// Tablets use smaller zones than phones. Rect.contains excludes right and bottom, so a
    	// point on a shared edge belongs to the zone to its right or below.
    	if(Utils.isTablet(mContext)) {
    	       
	        if(mObjectInfo.mObjectType == 17) {
	
	            final int rectHalfSize = (int) (40 * scale);            
	            Rect rect = new Rect(center.x - rectHalfSize, center.y - rectHalfSize, center.x + rectHalfSize, center.y + rectHalfSize);
	            if(rect.contains(nX, nY))
	                return 1;
	        } else if(mObjectInfo.mObjectType == 18) {
	        	       	
	        	// Doc ext type 6 gives a 3x2 grid returning 5, 6, 1 on the top row and 2, 3, 4 on
	        	// the bottom; its columns at -120, -40, 40 and 120 scaled units touch one another.
	        	if(mSurfaceView.getDocInfo().getDocExtType() == 6) {
	        		
	        		final int rectWidth			= (int) (120 * scale);
	        		final int rectHeight 		= (int) (80 * scale);
	        		final int rectHalfWidth		= (int) (40 * scale); 

	        		Rect rect = new Rect(center.x - rectWidth, center.y - rectHeight, center.x - rectHalfWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 5;
		            
		            rect.set(center.x - rectHalfWidth, center.y - rectHeight, center.x + rectHalfWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 6;
		            
		            rect.set(center.x + rectHalfWidth, center.y - rectHeight, center.x + rectWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 1;

		            rect.set(center.x - rectWidth, center.y, center.x - rectHalfWidth, center.y + rectHeight);
		            if(rect.contains(nX, nY))
		                return 2;

		            rect.set(center.x - rectHalfWidth, center.y, center.x + rectHalfWidth, center.y + rectHeight);
		            if(rect.contains(nX, nY))
		                return 3;
		            
		            rect.set(center.x + rectHalfWidth, center.y, center.x + rectWidth, center.y + rectHeight);
		            if(rect.contains(nX, nY))
		                return 4;	            
	        		
	        	}
	        	else {
	        		
		            // Otherwise a 2x2 grid of 80-unit squares returns 5 and 6 above the center and
		            // 1 and 2 below.
		            final int rectHalfSize = (int) (80 * scale);
		            Rect rect = new Rect(center.x - rectHalfSize, center.y - rectHalfSize, center.x, center.y);
		            if(rect.contains(nX, nY))
		                return 5;
		
		            rect = new Rect(center.x, center.y - rectHalfSize, center.x + rectHalfSize, center.y);
		            if(rect.contains(nX, nY))
		                return 6;
		
		            rect = new Rect(center.x - rectHalfSize, center.y, center.x, center.y + rectHalfSize);
		            if(rect.contains(nX, nY))
		                return 1;
		
		            rect = new Rect(center.x, center.y, center.x + rectHalfSize, center.y + rectHalfSize);
		            if(rect.contains(nX, nY))
		                return 2;
	        		
	        	}
	        	
	        }
    	}
    	else {
    	       
	        // On phones type 17 uses a 200x160 zone around the center.
	        if(mObjectInfo.mObjectType == 17) {
	
	            final int rectHalfWidth = (int) (100 * scale);
	            final int rectHalfHeight = (int) (80 * scale);
	            
	            Rect rect = new Rect(center.x - rectHalfWidth, center.y - rectHalfHeight, center.x + rectHalfWidth, center.y + rectHalfHeight);
	            if(rect.contains(nX, nY))
	                return 1;
	        } else if(mObjectInfo.mObjectType == 18) {
	        	
	        	// On phones the side columns span 80 to 240 units and the middle one -40 to 40, so
	        	// the strips between 40 and 80 units on either side return 0.
	        	if(mSurfaceView.getDocInfo().getDocExtType() == 6) {
	        		
	        		final int rectHalfWidth = (int) (240 * scale);
	        		final int rectHalfHeight = (int) (120 * scale);
	        		final int rectWidth = (int) (80 * scale);
	        		final int rectHalfWidthCenter = (int) (40 * scale);
	        		
	        		Rect rect = new Rect(center.x - rectHalfWidth, center.y - rectHalfHeight, center.x - rectWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 5;
		            rect.set(center.x - rectHalfWidthCenter, center.y - rectHalfHeight, center.x + rectHalfWidthCenter, center.y);
		            if(rect.contains(nX, nY))
		                return 6;

		            rect.set(center.x + rectWidth, center.y - rectHalfHeight, center.x + rectHalfWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 1;

		            rect.set(center.x - rectHalfWidth, center.y, center.x - rectWidth, center.y + (int) (160 * scale));
		            if(rect.contains(nX, nY))
		                return 2;
		            rect.set(center.x - rectHalfWidthCenter, center.y, center.x + rectHalfWidthCenter, center.y + (int) (160 * scale));
		            if(rect.contains(nX, nY))
		                return 3;
		            rect.set(center.x + rectWidth, center.y, center.x + rectHalfWidth, center.y + (int) (160 * scale));
		            if(rect.contains(nX, nY))
		                return 4;	            
	        		
	        	} else {
		            // The other phone layout is a 2x2 grid.
		            final int rectHalfWidth = (int) (160 * scale);
		            final int rectHalfHeight = (int) (120 * scale);
		            
		            Rect rect = new Rect(center.x - rectHalfWidth, center.y - rectHalfHeight, center.x, center.y);
		            if(rect.contains(nX, nY))
		                return 5;
		
		            rect.set(center.x, center.y - rectHalfHeight, center.x + rectHalfWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 6;
		
		            // The bottom zones reach rectHalfWidth (160 units) below the center, deeper
		            // than the 120 of the top zones.
		            rect.set(center.x - rectHalfWidth, center.y, center.x, center.y + rectHalfWidth);
		            if(rect.contains(nX, nY))
		                return 1;
		
		            rect.set(center.x, center.y, center.x + rectHalfWidth, center.y + rectHalfWidth);
		            if(rect.contains(nX, nY))
		                return 2;
	        	}
	        }
    	}
        return 0;
    }

	/**
	 * Returns the holder itself, so callers see later updates; the caret getter below does the
	 * same.
	 */
	public PhObjectDefine.OBJECT_TEXT_INFO getTextMarkInfo_for_popup() {
		return mTextInfo;
	}
	public PhObjectDefine.OBJECT_CARET_INFO getCaretInfo_for_popup() {
		return mCaretInfo;
	}
	/**
	 * Fills the quad of ptControls slots 1 to 4; crop mode makes the fill fully transparent.
	 */
	public void drawTransBlueFillRect(Canvas canvas, Point[] point ) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		if(getActionMode() == PhBaseDefine.PhActionMode.CROP )
			paint.setARGB(0, 0, 0, 0);
		else if (mObjectInfo.mObjectType == 5) {
		    paint.setARGB(64, 0x77, 0xB5, 0xF0);
		}else
			paint.setARGB(48, 0x77, 0xB5, 0xF0);

		Path path = new Path();
		path.setFillType(Path.FillType.WINDING);
		path.moveTo(point[1].x, point[1].y);
		path.lineTo(point[2].x, point[2].y);
		path.lineTo(point[3].x, point[3].y);
		path.lineTo(point[4].x, point[4].y);
		path.lineTo(point[1].x, point[1].y);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * Draws the first nSmartGuidesCnt dashed guides, 5 pixels on and 2 off, when the base type is
	 * 2 or 4 or the type is 16. It returns early without the rect holder or when isDrawSmartGuides
	 * is false.
	 */
	public void drawSmartGuides(Canvas canvas) {

	    if (null == mRectInfo) {
	        return;
	    }

	    if(!isDrawSmartGuides()) {
	        return;
	    }

		int object_type = mObjectInfo.mBaseType;

		if( object_type == 2 || object_type == 4 || mObjectInfo.mObjectType == 16 )
		{
			if( mRectInfo.nSmartGuidesCnt > 0 )
			{
				Paint paint = new Paint();
				paint.setPathEffect(new  DashPathEffect(new float[]{  5, 2  }, 1));
				paint.setARGB(255, 0xD0, 0x8A, 0x78);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				for(int i = 0; i < mRectInfo.nSmartGuidesCnt; i++ )
					canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x, mRectInfo.ptSmartGuidesStart[i].y, mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y, paint);
				// The guides can lie outside the object, and a full-screen update is requested
				// with them.
				mSurfaceView.setFullScreenUpdate();
			}
		}
	}

	public void drawAnimationOrderView(Canvas canvas) {
	}

	/**
	 * Only base type 2 is drawn here, through the same routine as drawObjectProc.
	 */
	public void drawViewerVideo(Canvas canvas){
		if(mObjectInfo.mBaseType == 2)
			this.drawBaseRectAngle(canvas, citrix.android.content.Context.getResources(mContext));
	}

	public void drawVideo(Canvas canvas){
	}

	/**
	 * Does nothing in this class; drawObjectProc calls it with 0 for doc type 3.
	 */
	public void initVideoInfo(int aNumber) {
	}

	/**
	 * Draws a numbered marker for each animation order entry, in a column left of the rect, one
	 * slot per bitmap height plus an 11dp margin. Orders used by more than one entry get the add
	 * bitmap. Order values index a 10-slot counter, so they must stay within 0 to 9.
	 */
	public void drawAppliedAnimationCount(Canvas canvas, Resources aRes) {
		int i=0;
		if( mRectInfo.nAnimationOrderCnt > 0 ) {
			Bitmap nBitmap = mRectInfo.getAnimtionOrderNomalBitmap(aRes);
			Bitmap aBitmap = mRectInfo.getAnimtionOrderAddBitmap(aRes);
			Paint paint = new Paint();
			int[] nAnimationOrderCount = new int[10];
			Rect bounds = new Rect();

			int nMargin = (int)Utils.dipToPx(mSurfaceView.getContext(), 11);
			// The marker column ends 12.5dp left of the rect's left edge.
			int nOrderImageLeft = mRectInfo.startRangePoint.x - (int)Utils.dipToPx(mContext, 12.5f) - nBitmap.getWidth();
			int nOrderImageHeight = nBitmap.getHeight() + nMargin;
			int nOrderTextSize = (int)Utils.dipToPx(mContext, 12);

			paint.setTextSize(nOrderTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.rect_animation_text_color));

			// Only the first character's bounds are measured; half its height centers the digits
			// vertically in the marker.
			paint.getTextBounds("1234567890", 0, 1, bounds);
			int nTextHeightOffset = (bounds.bottom - bounds.top)/2;

			// The first pass counts how often each order value occurs.
			for( i=0; i<mRectInfo.nAnimationOrderCnt; ++i )
				nAnimationOrderCount[mRectInfo.ptAnimationOrder[i]]++;

			for(i=0; i<mRectInfo.nAnimationOrderCnt; ++i)
			{
				// no room left below: draw one last marker over the previous slot and stop
				if( nOrderImageHeight*(i+1) - nMargin > mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y )
				{
					// When the next slot would pass the rect height, this entry is drawn with the
					// add bitmap over the previous slot and drawing stops. Example: slot 40 (29
					// plus 11) and rect height 100 stop at i=2, since 3*40-11=109 > 100.
					canvas.drawBitmap(aBitmap, nOrderImageLeft, mRectInfo.startRangePoint.y + (i - 1)*nOrderImageHeight, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nOrderImageLeft + nBitmap.getWidth()/2, 
							mRectInfo.startRangePoint.y + (i-1)*nOrderImageHeight + nBitmap.getHeight()/2 + nTextHeightOffset, paint);
					return;
				}

				// The count is always at least 1 here, because the first pass counted this entry.
				if( nAnimationOrderCount[mRectInfo.ptAnimationOrder[i]] > 1 )
				{
					canvas.drawBitmap(aBitmap, nOrderImageLeft, mRectInfo.startRangePoint.y + i*nOrderImageHeight, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nOrderImageLeft + nBitmap.getWidth()/2, 
							mRectInfo.startRangePoint.y + i*nOrderImageHeight + nBitmap.getHeight()/2 + nTextHeightOffset, paint);
				}
				else if( nAnimationOrderCount[mRectInfo.ptAnimationOrder[i]] == 1 )
				{
					canvas.drawBitmap(nBitmap, nOrderImageLeft, mRectInfo.startRangePoint.y + i*nOrderImageHeight, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nOrderImageLeft + nBitmap.getWidth()/2, 
							mRectInfo.startRangePoint.y + i*nOrderImageHeight + nBitmap.getHeight()/2 + nTextHeightOffset, paint);
				}
			}
		}
	}

	/**
	 * Rects are half-open, so x2 and y2 are excluded, and rects with x1>=x2 or y1>=y2 never match.
	 */
	public boolean isMarkedArea(int touchX, int touchY) {
		if( mTextInfo != null && mTextInfo.nTextRectCount >= 1) {
			for(int i=0; i < mTextInfo.nTextRectCount; i++ ) {
				short x1 = mTextInfo.mTextRectInfos[i*4 + 0];
				short y1 = mTextInfo.mTextRectInfos[i*4 + 1];
				short x2 = mTextInfo.mTextRectInfos[i*4 + 2];
				short y2 = mTextInfo.mTextRectInfos[i*4 + 3];

				if( x1 < x2 && y1 < y2 && touchX >= x1 && touchX < x2 && touchY >= y1 && touchY < y2 )
					return true;
			}
		}
		return false;
	}

	/**
	 * Same half-open test against the rect holder's range; a range whose end lies left of or above
	 * its start never matches.
	 */
	public boolean isSelectedRect(int touchX, int touchY) {
		if( mRectInfo!= null && mRectInfo.startRangePoint != null && mRectInfo.endRangePoint != null ) {
			int x1 = mRectInfo.startRangePoint.x;
			int y1 = mRectInfo.startRangePoint.y;
			int x2 = mRectInfo.endRangePoint.x;
			int y2 = mRectInfo.endRangePoint.y;

			if( x1 < x2 && y1 < y2 && touchX >= x1 && touchX < x2 && touchY >= y1 && touchY < y2 )
				return true;
		}
		return false;
	}

	/**
	 * The count is -1 while the object is being edited, which gives false.
	 */
	public boolean isAnimationApplied() {
		if( mRectInfo != null && mRectInfo.nAnimationCount > 0 )
			return true;

		return false;
	}

	/**
	 * Fills the engine's shared scroll info object, then returns the row header size plus one in
	 * [0] and the column header size plus one in [1]. drawBaseCell needs a handle coordinate
	 * strictly greater, e.g. a row header of 40 gives 41, so x must be at least 42.
	 */
	protected int[] getSheetRowColHdrSize() {
		int[] rowColhdrsize = new int[2];

		EV.SHEET_SCROLLINFO_EDITOR scrollInfo = EvInterface.getInterface().EV().getSheetScrollInfo();
		EvInterface.getInterface().IGetSheetScrollInfo_Editor(scrollInfo);

		rowColhdrsize[0] = scrollInfo.nRowHdrSize + 1;
		rowColhdrsize[1] = scrollInfo.nColHdrSize + 1;

		return rowColhdrsize;
	}

	public int getObjectEditingInfo() {
		if( mObjectInfo != null )
			return mObjectInfo.eEditing;
		else
			return 0;
	}

	/**
	 * Editor modes of 0 or below count as view mode.
	 */
	protected boolean isViewMode() {
		return EvInterface.getInterface().IGetEditorMode() <= 0;
	}

	protected PhBaseDefine.PhActionMode getActionMode() {
		return mSurfaceView.getActionMode();
	}

	protected boolean isPenDrawMode() {
		return EvInterface.getInterface().IGetPenType() > 0;
	}
	/**
	 * Returns 2 for the stroke along the axis an edge is close to, but not exactly on. With
	 * is32Bit true, angles within 15 degrees of 0 or 180 give 1 and those near 90 or 270 give 2;
	 * false gives the reverse. Exact multiples of 90, other angles and negative values give 1.
	 * Example: 10 degrees gives 1 for true and 2 for false.
	 */
	public static int getOnePixelStrokeWidth(int dDegree, boolean is32Bit) {
		if( (dDegree > 345 && dDegree < 360) || (dDegree > 0 && dDegree < 15) ||  // 345~15
			(dDegree > 165 && dDegree < 180) || (dDegree > 180 && dDegree < 195) ) {	// 165~195

			return is32Bit == true ? 1 : 2;

		} else if( (dDegree > 75 && dDegree < 90) || (dDegree > 90 && dDegree < 105) ||   // 75~105
				(dDegree > 255 && dDegree < 270) || (dDegree > 270 && dDegree < 285) ) { // 255~285

			return is32Bit == true ? 2 : 1;
		}

		return 1;
	}

	/**
	 * The current cell selection corners become the monitored rect; timing is passed through to
	 * the monitor.
	 */
	public void monitorCellSelectionArea( ObjectStatusMonitor.OnRectChangedListener listener, long milisForPeriod, long firstDelayMilis ) {
		Rect selectArea = new Rect( mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y );
		mStatusMonitor.doCellSelectionArea( listener, selectArea, milisForPeriod, firstDelayMilis );
	}

	/**
	 * Maps the low 12 bits of a type to a base type. 1 is drawn by drawBaseCell, 2 by
	 * drawBaseRectAngle, 3 by drawBaseTextMark, 4 by drawBaseLine and 6 by drawBaseInfraPen; 9 has
	 * no draw routine here. An unlisted type gives 0, which setObjectInfo treats as a release.
	 */
	private int GetObjectBaseType( int nType ){
		switch( nType & 0xfff ){
			case 1:
			case 2:
			case 11:
			case 12:
			case 32:
			case 48:
			case 64:
			case 80:
				return 1;

			case 3:
			case 20:
				return 3;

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
			case 25:
			case 26:
			case 27:
			case 96:
			case 144:
			case 196:
			case 512:
				return 2;

			case 9:
			case 128:
				return 4;

			case 19:
				return 6;

			case 768:
			case 769:
			case 770:
				return 9;
		}
		return 0;
	}

	/**
	 * Always true here. drawSmartGuides and drawBaseRectAngle consult it, so a subclass can
	 * override it to turn guides off.
	 */
	protected boolean isDrawSmartGuides() {
		return true;
	}



	/**
	 * Maps each sheet handle image to a theme id and asks the theme singleton for the bitmap on
	 * every call; it keeps no bitmaps itself. As an inner class, each instance belongs to one
	 * BaseObjectProc.
	 */
	public class SheetBaseCellBitmap {
		private final TouchScaleSet.TABLE_THEME touch_scale_n = TouchScaleSet.TABLE_THEME.SCALE_NORMAL;
		private final TouchScaleSet.TABLE_THEME touch_scale_p = TouchScaleSet.TABLE_THEME.SCALE_PRESS;
		private final TouchScaleSet.TABLE_THEME touch_scale_oneway_n = TouchScaleSet.TABLE_THEME.SCALE_VERTICAL_NORMAL;
		private final TouchScaleSet.TABLE_THEME touch_scale_oneway_p = TouchScaleSet.TABLE_THEME.SCALE_VERTICAL_PRESSED;
		private final TouchScaleSet.TABLE_THEME touch_selection_n = TouchScaleSet.TABLE_THEME.SELECTION_NORMAL;
		private final TouchScaleSet.TABLE_THEME touch_selection_p = TouchScaleSet.TABLE_THEME.SELECTION_PRESSED;
		private final TouchScaleSet.TABLE_THEME touch_autofill_n = TouchScaleSet.TABLE_THEME.AUTOFILL_NORMAL;
		private final TouchScaleSet.TABLE_THEME touch_autofill_p = TouchScaleSet.TABLE_THEME.AUTOFILL_PRESSED;
		private final TouchScaleSet.TABLE_THEME sheet_width_n = TouchScaleSet.TABLE_THEME.SHEET_WIDTH_NORMAL;
		private final TouchScaleSet.TABLE_THEME sheet_width_p = TouchScaleSet.TABLE_THEME.SHEET_WIDTH_PRESSED;
		private final TouchScaleSet.TABLE_THEME sheet_height_n = TouchScaleSet.TABLE_THEME.SHEET_HEIGHT_NORMAL;
		private final TouchScaleSet.TABLE_THEME sheet_height_p = TouchScaleSet.TABLE_THEME.SHEET_HEIGHT_PRESSED;

		protected SheetBaseCellBitmap() {

		}

		public Bitmap getTouchScaleNormalBitmap(Resources res) {
			return getImage(res, touch_scale_n);
		}

		public Bitmap getTouchScalePressBitmap(Resources res) {
			return getImage(res, touch_scale_p);
		}

		public Bitmap getTouchScaleOnewayNormalBitmap(Resources res) {
			return getImage(res, touch_scale_oneway_n);
		}

		public Bitmap getTouchScaleOnewayPressBitmap(Resources res) {
			return getImage(res, touch_scale_oneway_p);
		}

		public Bitmap getTouchSelectionNormalBitmap(Resources res) {
			return getImage(res, touch_selection_n);
		}

		public Bitmap getTouchSelectionPressBitmap(Resources res) {
			return getImage(res, touch_selection_p);
		}

		public Bitmap getTouchAutoFillNormalBitmap(Resources res) {
			return getImage(res, touch_autofill_n);
		}

		public Bitmap getTouchAutoFillPressBitmap(Resources res) {
			return getImage(res, touch_autofill_p);
		}

		public Bitmap getSheetWidthNormalBitmap(Resources res) {
			return getImage(res, sheet_width_n);
		}

		public Bitmap getSheetWidthPressBitmap(Resources res) {
			return getImage(res, sheet_width_p);
		}

		public Bitmap getSheetHeightNormalBitmap(Resources res) {
			return getImage(res, sheet_height_n);
		}

		public Bitmap getSheetHeightPressBitmap(Resources res) {
			return getImage(res, sheet_height_p);
		}
		/**
		 * Every getter above goes through this lookup, so its result depends only on the resources
		 * and the id.
		 */
		private Bitmap getImage(Resources res, TouchScaleSet.TABLE_THEME id) {
            return DocViewTheme.getInstance().getImage(res, id);
        }
	}
}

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

public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener,
        E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE,
        E.EV_TEXTMARK_DIRECTION_TYPE {

    private SheetBaseCellBitmap mSheetCellBitmap;

	/** 임시 데이터 */
	private static final int ACTION_DOWN_TEXT_ONLY			= 1000;
	private static final int ROTATION_CONTROL_BOX_NORMAL 	= 55; 
	private static final int ROTATION_CONTROL_BOX_DPI480 	= 90; 
	private static final int ROTATION_CONTROL_BOX_DPI160 	= 25; 
	private int mRotationControlBoxHeight;
	private int mObjectPointCnt;
	
    public BaseObjectProc(Context context, PolarisOfficeOpenInfoInterface.OpenInfoInterface OpenInfo, PhSurfaceView SurfaceView)
    {
        super(context, OpenInfo, SurfaceView);
    	// Drawables are read through the citrix Context wrapper rather than
    	// context.getResources(), so every icon size below comes from that Resources object.
    	Resources resourceContext = citrix.android.content.Context.getResources(context);    	
        mObjectInfo = new PhObjectDefine.OBJECT_INFO();
        mTextInfo = new PhObjectDefine.OBJECT_TEXT_INFO();
        
        // Text Drag Drap Image 
        Bitmap bmpDragBar = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.SELECTION_BAR);
        mTextInfo.barWidth = bmpDragBar.getWidth();
        Bitmap bmpStart = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.START_TOP_NORMAL); 
        mTextInfo.iconSize.x = bmpStart.getWidth(); 
        mTextInfo.iconSize.y = bmpStart.getHeight(); 
        
        mRectInfo = new PhObjectDefine.OBJECT_RECT_INFO();
        // Rect handle size is taken from the sheet cell touch-scale bitmap, and the line point
        // size then reuses its width, so line handles match rect handles.
        Bitmap bmpRect = getSheetCellResoruce().getTouchScaleNormalBitmap(resourceContext); 
        mRectInfo.iconSize.x = bmpRect.getWidth(); 
        mRectInfo.iconSize.y = bmpRect.getHeight(); 
        
        mLineInfo = new PhObjectDefine.OBJECT_LINE_INFO();
        mLineInfo.pointImageSize = mRectInfo.iconSize.x; 
        
        mCellInfo = new PhObjectDefine.OBJECT_CELL_INFO();
        Bitmap bmpCell = getSheetCellResoruce().getTouchSelectionNormalBitmap(resourceContext); 
        // Only half the bitmap width is stored; a 40 px selection icon gives halfIconSize 20, used
        // as the offset from the handle centre.
        mCellInfo.halfIconSize = bmpCell.getWidth()/2;
        
        Bitmap bmpCellWidth = getSheetCellResoruce().getSheetWidthNormalBitmap(resourceContext); 
        mCellInfo.halfSheetIconSize = bmpCellWidth.getWidth()/2;
        
        mGrapAttInfo = new PhObjectDefine.OBJECT_GRAPATT_INFO();
        mMultiInfo = new PhObjectDefine.OBJECT_MULTI_INFO();        
        
        mCaretInfo = new PhObjectDefine.OBJECT_CARET_INFO();
        Bitmap bmpCenter = DocViewTheme.getInstance().getImage(resourceContext, TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL); 
        mCaretInfo.iconSize.x = bmpCenter.getWidth(); 
        mCaretInfo.iconSize.y = bmpCenter.getHeight(); 
        
		// Exactly 480 and 160 dpi get their own heights (90 and 25); every other density,
		// including 320 and 240, falls back to 55.
		if(Utils.getDensityDpi(mContext) == 480)
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_DPI480;
		else if(Utils.getDensityDpi(mContext) == 160)
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_DPI160;
		else
			mRotationControlBoxHeight = ROTATION_CONTROL_BOX_NORMAL;
    }

    protected SheetBaseCellBitmap getSheetCellResoruce()
    {
    	// Built on first use, so the constructor's calls share one instance.
    	if(mSheetCellBitmap == null)
    		mSheetCellBitmap = new SheetBaseCellBitmap();
    	
    	return mSheetCellBitmap;
    }
	
	/**
	 * (-1, -1) marks that no touch-down point has been recorded.
	 */
	private Point		mTouchDown					= new Point(-1, -1);
	protected boolean	mIsCursor;
	protected int		mDocType					= 4;
	public Rect 		rcVideoPlayBtn 				= null;


    @Override
	public void setCursor(boolean bCursor)
    {
    	mIsCursor = bCursor;
    }

    // Resets the info of the current object's base type, then the shared infos
    public void unsetObjetInfo()
    {
        // Only the info matching the current base type is reset; any other value, including 0,
        // skips the switch, and the caret, object and attribute infos are still cleared.
        switch(mObjectInfo.mBaseType)
        {
            case 1: mCellInfo.SetInit(); break;
            case 2: 	mRectInfo.SetInit(); break;
            case 3: mTextInfo.SetInit(); break;
            case 4: mLineInfo.SetInit(); break;
            case 5: mMultiInfo.SetInit(); break;
        }

        mCaretInfo.SetInit();
        // mObjectInfo is reset after the switch because the switch reads its mBaseType.
        mObjectInfo.SetInit();
        mGrapAttInfo.SetInit();
    }

	/** Sheet Obeject mode에서 View 일때 Filter 표시 Rect */
	private boolean mIsCaretDisplay 				= false;
	protected int[] 	mSheetRangeInfo 			= null;
	protected int[] 	mSheetCursorRangeInfo 		= null;
	protected int 		m_nSheetRangeCount 			= 0;
	protected int[] 	mSheetFormulaErrInfoRect	= null;
	protected int		m_nSheetFormulaErrInfoType	= 0;
	boolean 			bPressedFilterBtn 			= false;
	boolean 			bPressedFormulraErrInfoBtn 	= false;
	// Media Status Monitoring
    private ObjectStatusMonitor mStatusMonitor = new ObjectStatusMonitor();
    
	private Bitmap mImgMagneticBitmap;	
}

/*
 * Answers geometry and hit-test questions about the current selection, choosing which inherited
 * info object to read from mObjectInfo.mBaseType: the bounding rectangle and shared rotation of a
 * multi-selection, whether a point falls on the object, and what kinds of items a multi-selection
 * holds. It turns engine caret data into a caret bar and a handle rectangle with the matching
 * theme icon ids. It also keeps sheet range and formula-error data passed in by callers. It
 * rotates bitmaps for drawing and maps a touch near the object's center to a numbered placeholder
 * icon. Each query reads whatever the inherited info objects hold at call time, so they must
 * already describe the current selection.
 */
package com.privenex.office.docview.object;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import com.privenex.engine.api.APIDef;
import com.privenex.office.docview.theme.TextSelectionSet;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.util.Utils;

public class BaseObjectProc extends PhObjectProc implements
        APIDef.VIDEO_STATUS, OnCursorListener,
        E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE,
        E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE,
        E.EV_TEXTMARK_DIRECTION_TYPE{

    /**
     * Set by setCaretInfo: true after a non-null caret, false after null.
     */
    private boolean mIsCaretDisplay = false;

    /**
     * These are stored by reference exactly as passed to the setters below; no method in this
     * class reads the two arrays back.
     */
    protected int[] mSheetRangeInfo = null;
    protected int[] mSheetCursorRangeInfo = null;
    protected int m_nSheetRangeCount = 0;

    /**
     * Read by isPointInErrInfo as left, top, right, bottom in indexes 0 to 3; null means there is
     * no error-info area.
     */
    protected int[] mSheetFormulaErrInfoRect = null;
    protected int m_nSheetFormulaErrInfoType = 0;

    boolean bPressedFormulraErrInfoBtn = false;

    /**
     * Returns the union of all item rectangles when the selection is a multi-selection (base type
     * 5), and an empty (0,0,0,0) rectangle for any other type or when there are no items. Each
     * item is taken with startRangePoint as its top-left and endRangePoint as its bottom-right.
     * Example: items (10,10,20,20) and (5,15,30,18) give (5,10,30,20).
     */
    public Rect getMultiSelectRect() {

        Rect rect = new Rect(0, 0, 0, 0);

        if(mObjectInfo.mBaseType == 5) {

            for(int i = 0 ; i < mMultiInfo.nObjectCount ; i ++) {

                // The first item seeds the rectangle, so the initial zero rectangle never widens
                // the union toward the origin.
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

    /**
     * Reads the angle from the info object that matches the base type: rectangle (2), line (4) or
     * multi-selection (5).
     */
    @Override
    public int getRotateAngle() {

        if(mObjectInfo.mBaseType == 2)
            return mRectInfo.rotateAngle;

        else if(mObjectInfo.mBaseType == 4)
            return mLineInfo.rotateAngle;

        else if(mObjectInfo.mBaseType == 5) {
            // -1 when the selected items do not share one angle
            final int nRefAngle = mMultiInfo.mMultiItems[0].rotateAngle;
            // Item 0 is read before this loop whatever nObjectCount is, so the items array must
            // hold at least one entry; with a single item the loop is skipped and that item's
            // angle is returned.
            for(int i = 1 ; i < mMultiInfo.nObjectCount ; i ++) {
                if(nRefAngle != mMultiInfo.mMultiItems[i].rotateAngle)
                    return -1;
            }

            return nRefAngle;
        }

        // Every other base type reports no rotation.
        return 0;
    }

    /**
     * Rect.contains treats left and top as inside and right and bottom as outside, and it is false
     * for an empty or inverted rectangle.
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
     * Tests the point against the rectangle of the current base type; multi-selections (5) hit
     * when any item contains it. Unlisted base types and cell object types never hit.
     */
    public boolean isPointInObject(int x, int y) {

        Rect rect = new Rect();

        switch(mObjectInfo.mBaseType) {

            case 1:
                switch(mObjectInfo.mObjectType) {

                    // Cell object types 1, 2, 11 and 12 share one test: the selection is grown by
                    // halfIconSize on every side so the corner handles count as hits. Example:
                    // start (100,50), end (200,80), half size 10 gives (90,40,210,90).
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

            // Base types 3 and 4 both use the generic range in mObjectInfo, not the rectangle or
            // line info.
            case 3:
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
     * Clears the selected-image marker and the rectangle move flag.
     */
    public void setFastMoveAction() {

        mObjectInfo.mSelectedImage = 0;
        mRectInfo.mIsMove = false;
    }

    /**
     * True when every item has type 6 or 7; with zero items the loop does not run and the result
     * is true. The image, video and line checks below follow the same all-items rule with one type
     * each.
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

    /**
     * Only a selection of object type 113 is searched; it is true as soon as one item has type 10.
     */
    public boolean isGroupInMulti() {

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
     * A group with rotation disabled refuses at once. The item loop runs for every selection type,
     * so it checks whatever mMultiInfo currently holds, and one disabled item is enough to return
     * false.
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
     * A null caret hides the caret and clears the selected image. Otherwise it builds barRect
     * around the engine caret and places the handle icon below it (direction 0), to its left (1)
     * or to its right (2). Any other nonzero direction updates only barRect and keeps the previous
     * handle rectangle and icon ids.
     */
    public void setCaretInfo(EV.CARET_INFO caretInfo) {

        if(caretInfo != null) {

            mIsCaretDisplay = true;

            if(caretInfo.nDirection == 0) {
                // The bar is two pixels wider than the caret and centered on nX. Adding nBarWidth
                // after the halved offset keeps the exact width when it is odd: width 5 gives nX-2
                // to nX+3. The handle sits under the caret, overlapping it by barWidth.
                int nBarWidth = caretInfo.nWidth + 2;
                mCaretInfo.barRect.set(caretInfo.nX - nBarWidth / 2, caretInfo.nY, caretInfo.nX - nBarWidth / 2 + nBarWidth, caretInfo.nY + caretInfo.nHeight);
                mCaretInfo.indicatorRect.set(caretInfo.nX - mCaretInfo.iconSize.x / 2,
                        caretInfo.nY + caretInfo.nHeight - mTextInfo.barWidth,
                        caretInfo.nX - mCaretInfo.iconSize.x / 2 + mCaretInfo.iconSize.x,
                        caretInfo.nY + caretInfo.nHeight - mTextInfo.barWidth + mCaretInfo.iconSize.y);

                mCaretInfo.normalId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_NORMAL;
                mCaretInfo.pressedId = TextSelectionSet.TEXT_SELECTION_THEME.CENTER_BOTTOM_PRESSED;
            } else {
                int nBarHeight = caretInfo.nHeight + 2;
                mCaretInfo.barRect.set(caretInfo.nX, caretInfo.nY - nBarHeight / 2, caretInfo.nX + caretInfo.nWidth, caretInfo.nY - nBarHeight / 2 + nBarHeight);
                // For a sideways caret the icon is laid on its side, so iconSize.y is used as its
                // horizontal extent and iconSize.x as its vertical one. It is centered on nY and
                // overlaps the bar by barWidth.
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
            // Direction and icon state stay as they were; only the display flag and the selected
            // image are reset.
            mIsCaretDisplay = false;
            mObjectInfo.mSelectedImage = 0;
        }
    }

    public boolean isCaretDisplay() {
        return mIsCaretDisplay;
    }


    // Presses and releases at a point 60 pixels above the given one
    public void moveCaret(EvInterface evInterface, int nX, int nY) {

        nY -= 60;

        // Both actions use the same shifted coordinates, so the engine receives the two events at
        // one spot.
        evInterface.IHIDAction(0, nX, nY, 1000, 0, 0);
        evInterface.IHIDAction(2, (int) nX, (int) nY, 0, 0, 0);
    }

    /**
     * The setters below keep the caller's array reference and do not copy it, so later changes
     * made by the caller are seen here.
     */
    public void setSheetRangeRect(int[] rect)
    {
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

    /**
     * Returns the stored array itself; writing into it changes what isPointInErrInfo tests.
     */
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
     * Returns a new bitmap turned by nDegree about its center, or imgSrc itself when the angle is
     * 0, the source is null, memory runs out, or the copy is already recycled. Callers tell the
     * two results apart by comparing the returned bitmap with the source.
     */
    public static Bitmap rotate(Bitmap imgSrc, int nDegree) {

        Bitmap rotateBitmap = null;
        if(nDegree != 0 && imgSrc != null) {

            Matrix mtx = new Matrix();

            // The pivot is the bitmap's center, and createBitmap sizes the result to the rotated
            // bounds with filtering turned on.
            mtx.setRotate(nDegree, (float)imgSrc.getWidth() / 2, (float)imgSrc.getHeight() / 2);
            try {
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
     * At 0 degrees it draws the source unchanged at (nSrcX, nSrcY). Otherwise it centers the
     * rotated copy on (nDstX, nDstY) and the source coordinates are ignored.
     */
    protected void drawBitmapRotate(Canvas canvas, Bitmap imgSrc, float nSrcX, float nSrcY, Paint paint, int nDegree,
            float nDstX, float nDstY) {

        if(nDegree ==0)
            canvas.drawBitmap(imgSrc, nSrcX, nSrcY, paint);

        else {
            Bitmap rotateBitmap = rotate(imgSrc, nDegree);

            // Centering uses the rotated size: a 100x40 bitmap turned 90 degrees becomes 40x100
            // and is drawn at (nDstX-20, nDstY-50). The cast drops any fraction of the position.
            canvas.drawBitmap(rotateBitmap, (int)(nDstX - rotateBitmap.getWidth() / 2), (int)(nDstY - rotateBitmap.getHeight() / 2), paint);

            // Only a freshly made copy is recycled; when rotate fell back to the source, the
            // caller's bitmap is kept alive.
            if(!rotateBitmap.equals(imgSrc))
                rotateBitmap.recycle();
        }
    }
    
    // Returns which placeholder icon around the object's center holds the point, 0 if none
    public int getPlaceHolderIcon(int nX, int nY) {

    	// Every zone size below is a base pixel count times this scale, measured around the
    	// midpoint of the rectangle range. Zones are tried in order, so the first one that
    	// contains the point decides the result.
    	final double scale = Utils.dipToPx(mContext, 1.0f) / Utils.getDensity(mContext);    
    	Point center = new Point((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2, 
    			(mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2);

    	// Tablets and other devices use different zone sizes, and object types 17 and 18 use
    	// different layouts; any other type always yields 0.
    	if(Utils.isTablet(mContext)) {
    	       
	        if(mObjectInfo.mObjectType == 17) {
	
	            // Type 17 has one square zone. Example with scale 1 and center (300,200): the zone
	            // is (260,160,340,240), so (339,239) returns 1 but (340,200) returns 0 because
	            // right edges are excluded.
	            final int rectHalfSize = (int) (40 * scale);            
	            Rect rect = new Rect(center.x - rectHalfSize, center.y - rectHalfSize, center.x + rectHalfSize, center.y + rectHalfSize);
	            if(rect.contains(nX, nY))
	                return 1;
	        } else if(mObjectInfo.mObjectType == 18) {
	        	       	
	        	// When the document extension type is 6, the zones form a 3-by-2 grid of cells 80
	        	// units wide and 80 high that touch each other, numbered 5, 6, 1 across the top
	        	// row and 2, 3, 4 across the bottom row.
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
	        		
		            // Otherwise the zones are four 80-unit quadrants meeting at the center,
		            // numbered 5 and 6 on top and 1 and 2 below.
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
    	       
	        if(mObjectInfo.mObjectType == 17) {
	
	            final int rectHalfWidth = (int) (100 * scale);
	            final int rectHalfHeight = (int) (80 * scale);
	            
	            Rect rect = new Rect(center.x - rectHalfWidth, center.y - rectHalfHeight, center.x + rectHalfWidth, center.y + rectHalfHeight);
	            if(rect.contains(nX, nY))
	                return 1;
	        } else if(mObjectInfo.mObjectType == 18) {
	        	
	        	if(mSurfaceView.getDocInfo().getDocExtType() == 6) {
	        		
	        		// The side cells span 80 to 240 units from the center and the middle cell
	        		// spans 40 units each side, so points in the gaps from 40 to 80 units return
	        		// 0. The top row reaches 120 units up and the bottom row 160 down.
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
		            // The top quadrants are 120 units tall, but the bottom two reuse rectHalfWidth
		            // and reach 160 units below the center.
		            final int rectHalfWidth = (int) (160 * scale);
		            final int rectHalfHeight = (int) (120 * scale);
		            
		            Rect rect = new Rect(center.x - rectHalfWidth, center.y - rectHalfHeight, center.x, center.y);
		            if(rect.contains(nX, nY))
		                return 5;
		
		            rect.set(center.x, center.y - rectHalfHeight, center.x + rectHalfWidth, center.y);
		            if(rect.contains(nX, nY))
		                return 6;
		
		            rect.set(center.x - rectHalfWidth, center.y, center.x, center.y + rectHalfWidth);
		            if(rect.contains(nX, nY))
		                return 1;
		
		            rect.set(center.x, center.y, center.x + rectHalfWidth, center.y + rectHalfWidth);
		            if(rect.contains(nX, nY))
		                return 2;
	        	}
	        }
    	}
        // No zone contained the point.
        return 0;
    }    
}

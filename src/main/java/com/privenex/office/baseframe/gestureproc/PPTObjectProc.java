/*
 * Draws the on-canvas overlays for a selected slide object: numbered animation-order badges to the
 * left of the object, and, for objects whose base type is 2, a frame with corner and middle
 * handles and a centred play button. All geometry comes from mRectInfo.ptControls. Points 1 to 4
 * are the corners joined into the frame, points 5 to 8 carry the middle handles, and point 9 is
 * used with point 5 in a slope test. drawVideo leads to drawBaseRectAngleVideo, which fills the
 * frame, draws its edges (and may stop there in view mode), then draws the handles and finally
 * drawVideoBtn. drawVideoBtn records the play-button area in rcVideoPlayBtn, and initVideoInfo
 * clears it again.
 */
package com.privenex.office.baseframe.gestureproc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import citrix.android.content.Context;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.slide.ExSlideInterface;
import com.privenex.document.slide.PPTMainFunction;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Later code casts the fragment given here to PPTMainFunction and to EvBaseEditorFragment, so
 * those methods work only when the fragment is of both types.
 */
public class PPTObjectProc extends BaseObjectProc {

	public PPTObjectProc( DocumentFragment baseFragment )
    {
    	super(baseFragment.getActivity(), baseFragment, baseFragment.getSurfaceView() );
    }
	
    @Override
    public void initVideoInfo(int nAction) {
        // Only action 0 with a recorded play-button rectangle stops playback through the fragment
        // and forgets the rectangle; any other call does nothing.
        if (nAction == 0 && rcVideoPlayBtn != null) {
            ((PPTMainFunction) mBaseFragment).onStopVideo();
            rcVideoPlayBtn.setEmpty();
            rcVideoPlayBtn = null;
        }
    }

    @Override
    public void drawAnimationOrderView(Canvas canvas)
    {
    	//Animation 효과
    	if(mRectInfo == null)
    		return;
    	
    	// nAnimationCount is the number of frame-animation entries scanned below; with fewer than
    	// one nothing is drawn.
    	int nCount = mRectInfo.nAnimationCount;
    	
    	if(nCount < 1)
    		return;
    	
    	EV.ANIMATION_OBJECT aniObject = EvInterface.getInterface().EV().getAnimationObject();
    	int nAnimaionOrderCount = 0;
    	// The shared aniObject is refilled for each entry, and the loop stops at the first entry
    	// whose frame id matches the selected object, so aniObject then holds that entry for
    	// loadAnimationInfo further down. If no entry matches, the count stays 0 and the method
    	// returns.
    	for ( int i = 0; i < nCount; i++ ) {
    		EvInterface.getInterface().IGetFrameAnimationInfo(i, aniObject);
    		if( aniObject.nFrameId == mRectInfo.nFrameID ) {
    			nAnimaionOrderCount = aniObject.nAnimationOrderCnt;
    			break;
    		}
    	}
    	if(nAnimaionOrderCount == 0)
    		return;
    	
    	Resources res = Context.getResources(mContext);
    	Point[] pointAry = mRectInfo.ptControls;
    	
    	// Both badge bitmaps are decoded again on every draw and recycled at the end of the
    	// method.
    	Bitmap bitmapLabel = BitmapFactory.decodeResource(res, R.drawable.box_number_n);
        Bitmap bitmapLabelLast = BitmapFactory.decodeResource(res, R.drawable.box_number_last);

        Rect rc = new Rect();
    	int nRight = 0;
    	int nBottom = 0;
    	int nLeft = 0;
    	int nTop = 0;
    	// The box spans points 1 and 3 whichever is larger; e.g. point 1 (200,50) and point 3
    	// (80,170) give left 80, top 50, right 200, bottom 170.
    	if( pointAry[1].x > pointAry[3].x ) {
    		nRight = pointAry[1].x;
    		nLeft = pointAry[3].x;
    	}
    	else {
    		nRight = pointAry[3].x;
    		nLeft = pointAry[1].x;
    	}
    	
    	if( pointAry[1].y > pointAry[3].y ) {
    		nBottom = pointAry[1].y;
    		nTop = pointAry[3].y;
    	}
    	else {
    		nBottom = pointAry[3].y;
    		nTop = pointAry[1].y;
    	}

    	rc.set(nLeft, nTop, nRight, nBottom);
    	int bitmapWidth = bitmapLabel.getWidth();
    	int bitmapHeight = bitmapLabel.getHeight();
    	int bitmapLabelLastWidth = bitmapLabel.getWidth();
    	int bitmapLabelLastHeight = bitmapLabel.getHeight();

    	// The order list of the matched entry is loaded once and then queried by row index in the
    	// loop.
    	ExSlideInterface tmpSi = new ExSlideInterface();
    	tmpSi.loadAnimationInfo( aniObject.ptAnimationOrder );
    	
    	int nTmpOrder = 0;
    	int nMaxBoxCount = 0;
    	boolean bVisibleLastCount = false;
    	// Badges are stacked 25dp apart, so this is how many rows fit in the box height,
    	// truncated; e.g. a 120px height with 25dp equal to 50px gives 2 rows.
    	int nVisibleCount = (int) ((nBottom - nTop) / Utils.dipToPixel(mContext, 25));
    	// More than 100 fitting rows are capped at 100 boxes.
    	if( nVisibleCount > 100) {
    		nMaxBoxCount = 100;
    	}
    	else if (nAnimaionOrderCount > nVisibleCount && (nAnimaionOrderCount - nVisibleCount) > 0) {
    		if( nVisibleCount == 0 ) {
    			// at least one box is drawn even when none fits
    			if( nAnimaionOrderCount == 1 ) {
				nMaxBoxCount = 1;
    			}
    			else {
    				nMaxBoxCount = 1;
    				bVisibleLastCount = true;
    			}
    		}
    		else {
    			nMaxBoxCount = nVisibleCount;
    			bVisibleLastCount = true;
    		}
    	}
    	else {
    		nMaxBoxCount =  nVisibleCount;
    	}
    	
    	for(int i = 0; i < nMaxBoxCount; i ++) {
    		 if (bitmapLabel != null && bitmapLabelLast != null) {
    			// The badge column sits to the left of the box, 6dp plus the bitmap width away,
    			// and row i starts 25dp times i below the top.
    			int ox = nLeft - Utils.dipToPixel(mContext, 6) - bitmapWidth;
    			int oy = nTop + Utils.dipToPixel(mContext, 25)*i;
    			
				nTmpOrder = tmpSi.getAnimationOrder(i);
				// An order of -1 ends the list, so later rows are left empty.
				if( nTmpOrder == -1)
					break;
				boolean bMulti = tmpSi.isAnimationMultibox(i);
				int nMultiCount = tmpSi.getAnimationMultibox(i);
				// The last-box bitmap is used for the final row when orders overflow, and for any
				// entry that reports multiple boxes.
				if ( (nMaxBoxCount == i+1 && bVisibleLastCount) || bMulti ) {
					if (!bitmapLabelLast.isRecycled()) {
						Paint p = new Paint();
						p.setTextSize(Utils.dipToPx(mContext, 12));
						// The number is centred horizontally by its measured width, and half that
						// width is also added to the bitmap's middle to place its baseline.
						int nLen = (int) p.measureText(Integer.toString(nTmpOrder));
						canvas.drawBitmap(bitmapLabelLast, ox, oy, null);
						canvas.drawText(Integer.toString(nTmpOrder),
								ox + bitmapWidth / 2 - nLen / 2, oy
										+ bitmapHeight / 2 + nLen / 2, p);
					}
				}
				else {
					if (!bitmapLabel.isRecycled()) {
						Paint p = new Paint();
						p.setTextSize(Utils.dipToPx(mContext, 12));
						int nLen = (int) p.measureText(Integer.toString(nTmpOrder));
						canvas.drawBitmap(bitmapLabel, ox, oy, null);
						canvas.drawText(Integer.toString(nTmpOrder), ox
								+ bitmapWidth / 2 - nLen / 2, oy
								+ bitmapHeight / 2 + nLen / 2, p);
					}
				}
				// Stops once the row index plus the entry's multibox count reaches the order
				// count; e.g. 3 orders, i = 1 with a multibox count of 2 gives 3 <= 3 and stops.
				if(nAnimaionOrderCount <= i + nMultiCount)
					break;
			}
    	}
    	
    	bitmapLabel.recycle();
    	bitmapLabelLast.recycle();
    }
    
	@Override
	public void drawVideo(Canvas canvas)
    {
		// Only base type 2 gets the video frame; other types draw nothing here.
		if( mObjectInfo.mBaseType == 2 )
	    	drawBaseRectAngleVideo(canvas);
    }
	
	protected void drawBaseRectAngleVideo(Canvas canvas)
	{
		Resources res = Context.getResources(mContext);
    	
    	Point[] pointAry = mRectInfo.ptControls;
    	// The fill is drawn first so the edges and handles are painted over it.
    	drawTransBlueFillRect(canvas, pointAry);
    	
		// In view mode, unless the document type is 5, drawing ends after the edges, and the play
		// button is drawn there only for object type 16.
		if( drawTransBlueEdgeLine(canvas, res, pointAry) )
			return;
    	
        if (isViewMode() == false)
        {
        	// Editing info 1 shows smart guides in place of the resize handles.
        	if(  getObjectEditingInfo() == 1 )
        	{
        	    drawSmartGuides(canvas);
        	}
        	else
        	{
	        	drawVideoCircleIndicator(canvas, res, pointAry);
	            
	            Bitmap bitmapMidNormalN = mRectInfo.getMidImageNormalBitmap01(res);
	            Bitmap bitmapMidNormalS = mRectInfo.getMidImageNormalBitmap02(res);
	            Bitmap bitmapMidPressN = mRectInfo.getMidImagePressBitmap01(res);
	            Bitmap bitmapMidPressS = mRectInfo.getMidImagePressBitmap02(res);

	            // Selected image 5 to 8, or a move in progress, switches the middle handles to
	            // their pressed bitmaps, in the same way as 1 to 4 does for the corners.
	            if ((mObjectInfo.mSelectedImage >= 5 && mObjectInfo.mSelectedImage <= 8)
	                 || mRectInfo.mIsMove == true) {
	                drawResizeVideoMidRcIndicator(canvas, bitmapMidPressN, bitmapMidPressS, res, pointAry);

	            } else {
	            	drawResizeVideoMidRcIndicator(canvas, bitmapMidNormalN, bitmapMidNormalS, res, pointAry);
	            }
        	}
        }
        
        // The play button is left out while several objects are selected.
        if(getActionMode() != PhBaseDefine.PhActionMode.MULTI_SELECT)
        	drawVideoBtn(canvas, res, pointAry);
	}
	
	private boolean drawTransBlueEdgeLine(Canvas canvas, Resources res, Point[] pointAry)
	{
		Paint paint = new Paint();
		paint.setColor( Context.getResources(mContext).getColor(R.color.officeview_ppt_object_blue_edge_color) );
		
		// Two widths are derived from the rotation angle: edges 1-2 and 3-4 use the false variant,
		// and edges 2-3 and 4-1 use the true variant.
		int nNspx = getOnePixelStrokeWidth(mRectInfo.rotateAngle, false);
		int nBspx = getOnePixelStrokeWidth(mRectInfo.rotateAngle, true);
		
		paint.setStrokeWidth(nNspx);
		canvas.drawLine(pointAry[1].x, pointAry[1].y, pointAry[2].x, pointAry[2].y, paint);
		canvas.drawLine(pointAry[3].x, pointAry[3].y, pointAry[4].x, pointAry[4].y, paint);
		paint.setStrokeWidth(nBspx);
		canvas.drawLine(pointAry[2].x, pointAry[2].y, pointAry[3].x, pointAry[3].y, paint);
		canvas.drawLine(pointAry[4].x, pointAry[4].y, pointAry[1].x, pointAry[1].y, paint);
		
		if(  isViewMode() && mDocType !=  5 )
		{
			if( mObjectInfo.mObjectType == 16 )
				this.drawVideoBtn(canvas, res, pointAry);
			return true;
		}
		return false;
	}
	
	private void drawVideoCircleIndicator(Canvas canvas, Resources res, Point[] pointAry)
	{
		Bitmap bitmapCircleNormalN = mRectInfo.getEdgeImageNormalBitmap01(res);
    	Bitmap bitmapCircleNormalS = mRectInfo.getEdgeImageNormalBitmap02(res);
    	Bitmap bitmapCirclePressN = mRectInfo.getEdgeImagePressBitmap01(res);
    	Bitmap bitmapCirclePressS = mRectInfo.getEdgeImagePressBitmap02(res);
		
		// Each corner handle is centred on its point by subtracting half the icon size and rotated
		// about that point by the object angle; corners 1 and 3 use the S bitmap, 2 and 4 the N
		// bitmap.
		int xOffset = mRectInfo.iconSize.x / 2;
    	int yOffset = mRectInfo.iconSize.y / 2;
    	
		if ((mObjectInfo.mSelectedImage >= 1 && mObjectInfo.mSelectedImage <= 4)
		        || mRectInfo.mIsMove == true) {
		    drawBitmapRotate(canvas, bitmapCirclePressS, pointAry[1].x - xOffset, pointAry[1].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[1].x, pointAry[1].y);
		    drawBitmapRotate(canvas, bitmapCirclePressN, pointAry[2].x - xOffset, pointAry[2].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[2].x, pointAry[2].y);
		    drawBitmapRotate(canvas, bitmapCirclePressS, pointAry[3].x - xOffset, pointAry[3].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[3].x, pointAry[3].y);
		    drawBitmapRotate(canvas, bitmapCirclePressN, pointAry[4].x - xOffset, pointAry[4].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[4].x, pointAry[4].y);
		} else {
		    drawBitmapRotate(canvas, bitmapCircleNormalS, pointAry[1].x - xOffset, pointAry[1].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[1].x, pointAry[1].y);
		    drawBitmapRotate(canvas, bitmapCircleNormalN, pointAry[2].x - xOffset, pointAry[2].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[2].x, pointAry[2].y);
		    drawBitmapRotate(canvas, bitmapCircleNormalS, pointAry[3].x - xOffset, pointAry[3].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[3].x, pointAry[3].y);
		    drawBitmapRotate(canvas, bitmapCircleNormalN, pointAry[4].x - xOffset, pointAry[4].y
		            - yOffset, null, mRectInfo.rotateAngle, pointAry[4].x, pointAry[4].y);
		}
	}
	
	private void drawVideoBtn(Canvas canvas, Resources res, Point[] pointAry)
	{
		// Status 0 decodes the play bitmap scaled to 27dp square, and status 3 returns at once.
		// Any other status leaves the bitmap null, so the method returns at the null check with
		// rcVideoPlayBtn unchanged.
		int nVideoStatus = getVideoStatus();
    	Bitmap bitmapPlayBtn = null;
    	switch(nVideoStatus)
    	{
    	case 0:
    		bitmapPlayBtn = BitmapFactory.decodeResource(res, R.drawable.btn_play_n);
    		bitmapPlayBtn = Bitmap.createScaledBitmap(bitmapPlayBtn, Utils.dipToPixel(mContext, 27), Utils.dipToPixel(mContext, 27), true);
			break;
		case 3:
			return;
    	}
    	
    	if( bitmapPlayBtn == null ) return;
    	
    	int nRight = 0;
    	int nBottom = 0;
    	int nLeft = 0;
    	int nTop = 0;
    	if( pointAry[1].x > pointAry[3].x )
    	{
    		nRight = pointAry[1].x;
    		nLeft = pointAry[3].x;
    	}
    	else
    	{
    		nRight = pointAry[3].x;
    		nLeft = pointAry[1].x;
    	}
    	
    	if( pointAry[1].y > pointAry[3].y )
    	{
    		nBottom = pointAry[1].y;
    		nTop = pointAry[3].y;
    	}
    	else
    	{
    		nBottom = pointAry[3].y;
    		nTop = pointAry[1].y;
    	}
    	
    	Rect playBtnRc = new Rect();
    	playBtnRc.set(nLeft, nTop, nRight, nBottom);
    	int bitmapWidth = bitmapPlayBtn.getWidth();
    	int bitmapHeight = bitmapPlayBtn.getHeight();
    	
    	double fWL = 0.0;
    	double fWR = 0.0;
    	double fWidth = 0.0;
    	double fHeight = 0.0;
		try
		{
			// The integer ratio of |dy| to |dx| between points 9 and 5 decides which mid-point
			// distance becomes fWL and which fWR; e.g. dy 30 and dx 10 give 3, which is above 1. A
			// zero dx throws ArithmeticException, which the catch handles.
			if( Math.abs(pointAry[9].y - pointAry[5].y)/Math.abs(pointAry[9].x - pointAry[5].x) > 1 )
			{
				fWL = Math.sqrt(Math.pow(Math.abs(pointAry[5].x - pointAry[7].x), 2)+Math.pow(Math.abs(pointAry[5].y - pointAry[7].y), 2));
				fWR = Math.sqrt(Math.pow(Math.abs(pointAry[8].x - pointAry[6].x), 2)+Math.pow(Math.abs(pointAry[8].y - pointAry[6].y), 2));
			}
			else
			{
				fWR = Math.sqrt(Math.pow(Math.abs(pointAry[5].x - pointAry[7].x), 2)+Math.pow(Math.abs(pointAry[5].y - pointAry[7].y), 2));
				fWL = Math.sqrt(Math.pow(Math.abs(pointAry[8].x - pointAry[6].x), 2)+Math.pow(Math.abs(pointAry[8].y - pointAry[6].y), 2));
			}
			
			// On this path the required size is the button's diagonal, about 38.2dp for a 27dp
			// square, used for both directions; the catch path uses plain width and height
			// instead.
			fWidth = Math.sqrt(Math.pow(bitmapPlayBtn.getWidth(), 2)+Math.pow(bitmapPlayBtn.getHeight(), 2));
			fHeight = fWidth;
		}
		catch(ArithmeticException  e)
		{
			// vertical edge between the control points: integer division by zero
			fWL = Math.sqrt(Math.pow(Math.abs(pointAry[5].x - pointAry[7].x), 2)+Math.pow(Math.abs(pointAry[5].y - pointAry[7].y), 2));
			fWR = Math.sqrt(Math.pow(Math.abs(pointAry[8].x - pointAry[6].x), 2)+Math.pow(Math.abs(pointAry[8].y - pointAry[6].y), 2));
			fWidth = bitmapPlayBtn.getWidth();
			fHeight = bitmapPlayBtn.getHeight();
		}
    	
    	// If either distance is shorter than the required size, no button is drawn and the stored
    	// rectangle is cleared, so initVideoInfo then has nothing to stop.
    	if( fWL < fWidth)
    	{
    		rcVideoPlayBtn = null;
    		return;
    	}
    	else if( fWR < fHeight)
    	{
    		rcVideoPlayBtn = null;
    		return;
    	}
    	
    	if (bitmapPlayBtn != null) {
    	    // The button is centred in the box; e.g. left 80, right 200 and a 54px bitmap give
    	    // xOffset 60 and ox 80 + 60 - 27 = 113.
    	    int xOffset = (nRight - nLeft) / 2;
    	    int yOffset = (nBottom - nTop) / 2;
    		int ox = nLeft + xOffset - bitmapWidth/2;
    		int oy = nTop + yOffset - bitmapHeight/2;
	    	canvas.drawBitmap(bitmapPlayBtn, ox, oy, null);
	    	if(rcVideoPlayBtn == null)
	    		rcVideoPlayBtn = new Rect();
	    	// The drawn area is kept for later use, such as initVideoInfo, and the scaled bitmap
	    	// is recycled because a new one is made on each call.
	    	rcVideoPlayBtn.set(ox, oy, ox+bitmapPlayBtn.getWidth(), oy+bitmapPlayBtn.getHeight());
	    	bitmapPlayBtn.recycle();
     	}
	}
	
	public int getVideoStatus()
	{
	    // Without a video manager the status is 0, the same value that makes drawVideoBtn show the
	    // play button.
	    if (((EvBaseEditorFragment) mBaseFragment).getVideoManager() != null)
	        return ((EvBaseEditorFragment) mBaseFragment).getVideoManager().getVideoStatus();
	    return 0;
	}
	
	private void drawResizeVideoMidRcIndicator(Canvas canvas, Bitmap bitmapN, Bitmap bitmapS, Resources res, Point[] pointAry)
	{
		int nMinWidth = 0;
		int nMinHeight = 0;
		Rect rc = new Rect();
		// sort() orders the corners so that the width and height are never negative, however
		// points 1 and 3 lie.
		rc.set(pointAry[1].x, pointAry[1].y, pointAry[3].x, pointAry[3].y);
		rc.sort();
		int nWidth = rc.width();
		int nHeight = rc.height();

	    int bitmapNWidth = 0;
	    int bitmapNHeight = 0;
		Bitmap bitmapCircleNormalN = mRectInfo.getEdgeImageNormalBitmap01(res);
		Bitmap bitmapMidNormalN = mRectInfo.getMidImageNormalBitmap01(res);

		bitmapNWidth = bitmapCircleNormalN.getWidth();
		bitmapNHeight = bitmapCircleNormalN.getHeight();

		// The threshold in each dimension is one corner handle plus one middle handle.
		nMinWidth = bitmapNWidth + bitmapMidNormalN.getWidth();
		nMinHeight = bitmapNHeight + bitmapMidNormalN.getHeight();
		
		int xOffset = bitmapN.getWidth() / 2;
	    int yOffset = bitmapN.getHeight() / 2;
	    
	    // If neither dimension exceeds its threshold, no middle handles are drawn. A large height
	    // alone draws points 6 and 8 with the S bitmap, a large width alone draws 5 and 7 with the
	    // N bitmap, and both draw all four. Both bitmaps are offset by the N bitmap's size.
	    if (nWidth > nMinWidth || nHeight > nMinHeight) {
	        if (nWidth <= nMinWidth) {
	            drawBitmapRotate(canvas, bitmapS, pointAry[6].x - xOffset, pointAry[6].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[6].x, pointAry[6].y);
	            drawBitmapRotate(canvas, bitmapS, pointAry[8].x - xOffset, pointAry[8].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[8].x, pointAry[8].y);
	        } else if (nHeight <= nMinHeight) {
	            drawBitmapRotate(canvas, bitmapN, pointAry[5].x - xOffset, pointAry[5].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[5].x, pointAry[5].y);
	            drawBitmapRotate(canvas, bitmapN, pointAry[7].x - xOffset, pointAry[7].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[7].x, pointAry[7].y);
	        } else {
	            drawBitmapRotate(canvas, bitmapN, pointAry[5].x - xOffset, pointAry[5].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[5].x, pointAry[5].y);
	            drawBitmapRotate(canvas, bitmapS, pointAry[6].x - xOffset, pointAry[6].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[6].x, pointAry[6].y);
	            drawBitmapRotate(canvas, bitmapN, pointAry[7].x - xOffset, pointAry[7].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[7].x, pointAry[7].y);
	            drawBitmapRotate(canvas, bitmapS, pointAry[8].x - xOffset, pointAry[8].y - yOffset,
	                    null, mRectInfo.rotateAngle, pointAry[8].x, pointAry[8].y);
	        }
	    }
	}

	@Override
	protected boolean isDrawSmartGuides()
	{
		// Whether smart guides are drawn is left to the fragment's own setting.
		return ((PPTMainFunction)mBaseFragment).isDrawSmartGuides();
	}
}

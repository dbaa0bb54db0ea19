/*
 * Draws the on-canvas selection decorations for selected objects: framed, rotatable boxes with
 * resize and rotation handles for multi-selected items, and endpoint, adjustment and connection
 * markers for lines. drawBaseMulti walks every multi-selection item. For a line item (type 9) it
 * copies that item's points into the shared mLineInfo and then calls drawBaseLine, which draws
 * from whatever mLineInfo holds. Editing state codes decide whether stored or in-edit geometry is
 * used and whether normal or pressed bitmaps are drawn. drawBaseLine also writes
 * mLineInfo.nOldLockCount, which a later call compares against the current lock count.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.APIDef;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.theme.RectangleControlSet;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener,
						E.EV_CARET_DIRECTION_TYPE,
						E.EV_EDIT_OBJECT_BASE_TYPE,
						E.EV_EDIT_OBJECT_POINT_TYPE,
						E.EV_EDIT_OBJECT_TYPE,
						E.EV_TEXTMARK_DIRECTION_TYPE
{
	/**
	 * Vertical distance above the top edge's midpoint, measured before rotation, at which the
	 * rotation handle is placed.
	 */
	private int mRotationControlBoxHeight;
	
	/**
	 * Cached magnetic endpoint icon, loaded lazily by drawBaseLine and reloaded whenever it is
	 * null or has been recycled.
	 */
	private Bitmap mImgMagneticBitmap;

		/**
		 * Draws each item in mMultiInfo up to nObjectCount. Line items get endpoint handles; every
		 * other item gets a translucent fill and an outline. Outside view mode, it also gets
		 * corner and mid-edge handles and, when enabled, a rotation handle.
		 */
		private void drawBaseMulti( Canvas canvas, Resources r )
	{
		for( int i = 0; i < mMultiInfo.nObjectCount; i++ )
		{
			// line items are drawn with the line handles
			if( mMultiInfo.mMultiItems[i].mObjectType == 9 )
			{
				// This overwrites the shared mLineInfo with this item's points, because
				// drawBaseLine reads its geometry only from there; any line data held before this
				// call is replaced.
				mLineInfo.startPoint.set( mMultiInfo.mMultiItems[i].startRangePoint.x, mMultiInfo.mMultiItems[i].startRangePoint.y );
				mLineInfo.endPoint.set( mMultiInfo.mMultiItems[i].endRangePoint.x, mMultiInfo.mMultiItems[i].endRangePoint.y );
				mLineInfo.startEditingPoint.set( mMultiInfo.mMultiItems[i].editStartPoint.x, mMultiInfo.mMultiItems[i].editStartPoint.y );
				mLineInfo.endEditingPoint.set( mMultiInfo.mMultiItems[i].editEndPoint.x, mMultiInfo.mMultiItems[i].editEndPoint.y );
				drawBaseLine(canvas, r);
			}
			else
			{
				Point startPt, endPt;

				// Editing states 1 and 2 draw the in-progress edit rectangle; every other state
				// uses the item's committed range.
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

				int rotate = 0;
				// During state 3 the live edit angle is used, so the frame follows the rotation
				// gesture.
				if( mMultiInfo.eEditing == 3 )
					rotate = mMultiInfo.mMultiItems[i].editRotateAngle;
				else 
					rotate = mMultiInfo.mMultiItems[i].rotateAngle;

				// Corners run clockwise from (start.x,start.y). ptCircle sits above the top edge's
				// midpoint; for start (100,50), end (300,150) and a box height of 40, ptCircle is
				// (200,10).
				PointF ptLeft = new PointF( startPt.x, startPt.y );
				PointF ptRight = new PointF( endPt.x, startPt.y );
				PointF ptRightDown = new PointF( endPt.x, endPt.y );
				PointF ptLeftDown = new PointF( startPt.x, endPt.y );
				PointF ptCircle = new PointF( (ptLeft.x + ptRight.x) / 2, ptLeft.y - mRotationControlBoxHeight );
				if( rotate != 0 )
				{
					// All five points are rotated about the box centre, so the rotation handle
					// keeps its place relative to the frame. In the example above the centre is
					// (200,100).
					PointF ptCenter = new PointF( (ptLeft.x + ptRight.x) / 2, (ptRight.y + ptRightDown.y) / 2 );
					ptLeft = getRotatePoint( ptLeft, ptCenter, rotate );
					ptRight = getRotatePoint( ptRight, ptCenter, rotate );
					ptRightDown = getRotatePoint( ptRightDown, ptCenter, rotate );
					ptLeftDown = getRotatePoint( ptLeftDown, ptCenter, rotate );
					ptCircle = getRotatePoint( ptCircle, ptCenter, rotate );
				}

				// Mid-edge points are averaged from the already rotated corners, so they lie on
				// the rotated edges without another rotation.
				PointF ptTop = new PointF( (ptLeft.x + ptRight.x) / 2, (ptLeft.y + ptRight.y) / 2 );
				PointF ptRightMid = new PointF( (ptRight.x + ptRightDown.x) / 2, (ptRight.y + ptRightDown.y) / 2 );
				PointF ptBottom = new PointF( (ptRightDown.x + ptLeftDown.x) / 2, (ptRightDown.y + ptLeftDown.y) / 2 );
				PointF ptLeftMid = new PointF( (ptLeftDown.x + ptLeft.x) / 2, (ptLeftDown.y + ptLeft.y) / 2 );
				
				// The translucent blue fill is drawn only when reverse text marking is off; type 5
				// items get alpha 64 and all others 48.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() )
				{
					Paint bgPaint = new Paint();
					bgPaint.setStyle( Paint.Style.FILL );
					
					if( mMultiInfo.mMultiItems[i].mObjectType == 5 )
						bgPaint.setARGB( 64, 119, 181, 240 );
					else
						bgPaint.setARGB( 48, 119, 181, 240 );  
			
					// Traces the four possibly rotated corners in order, so the fill covers the
					// rotated quadrilateral rather than an axis-aligned rectangle.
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

				// With the flag off this is a plain 1-pixel gray outline. Otherwise a white pass
				// is drawn first and a narrower coloured pass on top, so the white shows as a
				// border around coloured edges and corner dots.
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
					// One dip in pixels. The white pass uses width 3 dips and radius 1.5 dips, the
					// coloured pass width 2 dips and radius 1 dip.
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

				// The connector to the rotation handle is shown only when rotation is enabled and
				// the type is neither 8 nor 4. The same test at the end decides whether the handle
				// icon itself is drawn.
				if( mMultiInfo.mMultiItems[i].bRotationEnabled != 0 
						&& mMultiInfo.mMultiItems[i].mObjectType != 8
						&& mMultiInfo.mMultiItems[i].mObjectType != 4 )
				{
					rectPaint.setColor( citrix.android.content.Context.getResources(mContext).getColor(R.color.color_gray) );
					rectPaint.setStrokeWidth( 1 );
					canvas.drawLine( ptTop.x, ptTop.y, ptCircle.x, ptCircle.y, rectPaint );
				}

				// Corner icons are centred using mRectInfo.iconSize, while mid-edge icons below
				// are centred using their own bitmap size.
				int halfIconWidth = mRectInfo.iconSize.x / 2;
				int halfIconHeight = mRectInfo.iconSize.y / 2;

				Bitmap bitmap1 = mRectInfo.getEdgeImageNormalBitmap01( r );
				Bitmap bitmap2 = mRectInfo.getEdgeImageNormalBitmap02( r );
				Bitmap bitmap3 = mRectInfo.getEdgeImagePressBitmap01( r );
				Bitmap bitmap4 = mRectInfo.getEdgeImagePressBitmap02( r );

				// State 1 shows pressed corner icons. In both branches diagonally opposite corners
				// share a bitmap (02 on top-left and bottom-right, 01 on the other two).
				if( mMultiInfo.eEditing == 1 )
				{
					// Each icon is rotated about its own anchor by mRectInfo.rotateAngle, not by
					// the item's rotate value used for the frame.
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

				// Offsets come from the normal bitmap and are reused for the pressed ones, which
				// assumes they are the same size.
				int halfMidWidth = bitmap1.getWidth() / 2;
				int halfMidHeight = bitmap1.getHeight() / 2;

				// State 1 also presses the mid-edge handles; top and bottom share one bitmap, left
				// and right the other.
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
					// The pressed rotation icon is shown only while a rotation edit (state 3) is
					// in progress.
					if( mMultiInfo.eEditing == 3 )
						bitmap = mRectInfo.getRotateImagePressBitmap( r );
					else 
						bitmap = mRectInfo.getRotateImageNormalBitmap( r );
					
					// Drawn unrotated with plain drawBitmap, centred on ptCircle using the corner
					// icon half-size.
					canvas.drawBitmap( bitmap, ptCircle.x - halfIconWidth, ptCircle.y - halfIconHeight, null );
				}
			}
		}
	}

	/**
	 * Draws the handles for the line currently stored in mLineInfo, using mObjectInfo for editing
	 * state and selection. When called from drawBaseMulti, the choice of points therefore depends
	 * on mObjectInfo rather than mMultiInfo.
	 */
	private void drawBaseLine( Canvas canvas, Resources r )
	{
		Bitmap bitmap1 = getSheetCellResoruce().getTouchScaleNormalBitmap( r );
		Bitmap bitmap2 = getSheetCellResoruce().getTouchScalePressBitmap( r );

		if( mImgMagneticBitmap == null || mImgMagneticBitmap.isRecycled() == true )
			mImgMagneticBitmap = DocViewTheme.getInstance().getImage( r, RectangleControlSet.RECTANGLE_CONTROL_THEME.IMG_MAGNETIC_NORMAL );

		Point ptStart = new Point();
		Point ptEnd = new Point();

		// Editing state 0 draws the stored endpoints; any other state draws the in-edit endpoints.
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


		// A locked (magnetically attached) endpoint always shows the magnetic icon, taking
		// precedence over selection. Otherwise mSelectedImage 1 presses the start handle and 2 the
		// end handle. Icons are centred by half of pointImageSize.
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


		// Any mSelectedImage from 10 to 20 draws every adjustment handle pressed, not only the
		// selected one.
		if( mLineInfo.nAdjustHandleCnt > 0 )
		{
			bitmap1 = mRectInfo.getAdjustImageNormalBitmap( r );
			bitmap2 = mRectInfo.getAdjustImagePressBitmap( r );

			int paddingWidth = bitmap1.getWidth() / 2;
			int paddingHeight = bitmap1.getHeight() / 2;

			for( int i = 0; i < mLineInfo.nAdjustHandleCnt; i++ )
			{
				if( mObjectInfo.mSelectedImage >= 10 && mObjectInfo.mSelectedImage <= 20 )
					canvas.drawBitmap( bitmap2, mLineInfo.ptAdjustControls[i].x - paddingWidth, mLineInfo.ptAdjustControls[i].y - paddingHeight, null );
				else
					canvas.drawBitmap( bitmap1, mLineInfo.ptAdjustControls[i].x - paddingWidth, mLineInfo.ptAdjustControls[i].y - paddingHeight, null );
			}
		}

		// Counts the endpoints locked now (0 to 2). If that count exceeds the count saved at the
		// last draw with no connection points, every guide is drawn pressed. For example, a saved
		// 0 and a newly locked start gives 1 > 0, so the guides are pressed.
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
			// With no connection points shown, the saved count is reset to the current number of
			// locked endpoints, giving the baseline that later draws compare against.
			mLineInfo.nOldLockCount = 0;

			if( mLineInfo.nIsLineStartPointLock > 0 )
				++mLineInfo.nOldLockCount;		
			if( mLineInfo.nIsLineEndPointLock > 0 )
				++mLineInfo.nOldLockCount;
		}
	}

}

/*
 * Draws selection feedback for a document view on a canvas: polygon annotation vertex handles, the
 * frame and handles of a selected object, and highlighting for selected or searched text. Each
 * private draw method reads the shared selection state in mTextInfo, mRectInfo, mObjectInfo and
 * mLineInfo, which is filled elsewhere before drawing, and turns it into paths, lines and bitmaps.
 * mObjectInfo.mSelectedImage picks which handle, or which group of handles, is drawn in its
 * pressed form. CMModelDefine.B.USE_TEXTMARK_REVERSE() chooses between a translucent-fill style
 * and an inverted-colour style for the object frame and the text marks.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.findreplace.FindReplaceAPI;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS, OnCursorListener, E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE {

	/** Document Type */
	protected int mDocType = 4;

	/**
	 * Number of polygon vertices that drawPdfPolyObject reads from the engine; the coordinate
	 * buffer it fills holds twice this many shorts.
	 */
	private int mObjectPointCnt = 0;
	
	private void drawPdfPolyObject(Canvas canvas, Resources resources)
	{
		Paint paint = new Paint();
		float lineScale = Utils.dipToPx(mContext, 1.0f);
		int color = citrix.android.content.Context.getResources(mContext).getColor( R.color.draw_rect_angle_color );
		paint.setColor(color);
		paint.setStrokeWidth( (3 * lineScale) );

		// The text-rect buffer is reused as scratch space for vertex coordinates, so after this
		// call it holds x,y pairs rather than rectangles, and it must hold at least 2 *
		// mObjectPointCnt entries.
		short[] pointList = mTextInfo.mTextRectInfos;
		int infoCount = mObjectPointCnt * 2;
		// The engine writes the vertices as interleaved pairs; with 3 points, infoCount is 6 and
		// vertex 1 sits at pointList[2], pointList[3].
		EvInterface.getInterface().IGetPolygonAnnotInfo(pointList, infoCount);
		
		Bitmap objBitmap = getSheetCellResoruce().getTouchScaleNormalBitmap(resources);
		Bitmap PressedBitmap = getSheetCellResoruce().getTouchScalePressBitmap(resources);
		
		int left = 0;
		int top = 0;
		for (int index = 0; index < mObjectPointCnt; index++)
		{
			// Each vertex bitmap is centred on its point by subtracting half of pointImageSize
			// from both coordinates.
			left = pointList[index*2] - (mLineInfo.pointImageSize / 2);
			top = pointList[(index*2) + 1] - (mLineInfo.pointImageSize / 2);
			
			canvas.drawBitmap( objBitmap, left, top, null );
			
			// mSelectedImage is 1-based for vertices, so a value of 2 marks vertex index 1; its
			// pressed bitmap is drawn over the normal one just drawn there.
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
		// Slots 1 to 4 are read as the frame corners in drawing order, 5 to 8 as the side
		// midpoints, and 9 as the rotation handle; slot 0 is not read here.
		Point[] ptControls = mRectInfo.ptControls;
		Paint paint = null;

		// In the fill style the four corners are joined into a closed path and filled with a
		// translucent blue, slightly more opaque when mObjectType is 5.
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

		// The fill style outlines the frame with 1-pixel lines; the inverted style draws each
		// corner dot and edge twice, first wide in white, then narrower in the frame colour, which
		// leaves a white border around the coloured outline.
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

		// When rotation is enabled, a connector line is drawn from midpoint 5 to rotation handle
		// 9.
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

		// Corner bitmaps are centred on their points using iconSize, then turned by rotateAngle
		// about that same point so they follow the frame's rotation.
		int halfImageWidth = mRectInfo.iconSize.x / 2;
		int halfImageHeight = mRectInfo.iconSize.y / 2;
		Bitmap btImgNormal01 = mRectInfo.getEdgeImageNormalBitmap01(resources);
		Bitmap btImgNormal02 = mRectInfo.getEdgeImageNormalBitmap02(resources);
		Bitmap btImgPress01 = mRectInfo.getEdgeImagePressBitmap01(resources);
		Bitmap btImgPress02 = mRectInfo.getEdgeImagePressBitmap02(resources);
		// Selecting any corner (values 1 to 4), or moving the object, shows all four corners as
		// pressed. Corners 1 and 3 use image 02, corners 2 and 4 use image 01.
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
		// Only the size of normal image 01 is used to centre all four midpoint bitmaps, so the
		// four midpoint images are assumed to share that size.
		int midHalfWidth = btImgNormal01.getWidth()/2;
		int midHalfHeight = btImgNormal01.getHeight()/2;
		
		// Midpoint handles on a side are drawn only when the range along that axis exceeds about
		// 25.5 dp. At a density of 2 that is about 51 px, so a 40 px wide range drops handles 5
		// and 7 but may keep 6 and 8.
		int nGap = Utils.dipToPixel(mContext, 25.5f);
		
		// When mDocType is 5, no midpoint handles are drawn at all.
		if( mDocType == 5 ) 
		{
			// Do Nothing
		}
		else
		{
			// Any midpoint selection (values 5 to 8), or a move, shows every visible midpoint as
			// pressed. Handles 5 and 7 follow the width, and handles 6 and 8 follow the height.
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
		
		// The rotation handle is not turned with the frame. It is centred with the corner icon
		// size, not the size of its own bitmap.
		if( mRectInfo.bRotationEnabled != 0 ) 
		{
			if( mObjectInfo.mSelectedImage == 9 )
				canvas.drawBitmap( mRectInfo.getRotateImagePressBitmap(resources), ( ptControls[9].x - halfImageWidth ), ( ptControls[9].y - halfImageHeight ), null );	//Rotate
			else
				canvas.drawBitmap( mRectInfo.getRotateImageNormalBitmap(resources), ( ptControls[9].x - halfImageWidth ), ( ptControls[9].y - halfImageHeight ), null );	//Rotate
		}
		
		// Smart guides are drawn before the adjust handles, so the adjust handles stay on top of
		// any guide lines.
		drawSmartGuides( canvas );
		
		// Draw adjust edit point..
		if( mRectInfo.nAdjustHandleCnt > 0 ) 
		{
			Bitmap adjBmpNormal = mRectInfo.getAdjustImageNormalBitmap(resources);
			Bitmap adjBmpPress = mRectInfo.getAdjustImagePressBitmap(resources);
			int adjHalfWidth = adjBmpNormal.getWidth()/2;
			int adjHalfHeight = adjBmpNormal.getHeight()/2;
			
			// Only the first nAdjustHandleCnt of the 10 adjust slots are drawn. Any selected value
			// from 10 to 20 shows every adjust handle as pressed.
			for( int i = 0; i < mRectInfo.nAdjustHandleCnt && i < 10; ++i )
			{
				// mSelectedImage is compared as one range, not per handle, so the loop cannot mark
				// a single adjust handle as pressed.
				if( ( mObjectInfo.mSelectedImage >= 10) && (mObjectInfo.mSelectedImage <= 20) ) {
					canvas.drawBitmap( adjBmpPress, ( mRectInfo.ptAdjustControls[i].x - adjHalfWidth ), ( mRectInfo.ptAdjustControls[i].y - adjHalfHeight ), null );
				} else {
					canvas.drawBitmap( adjBmpNormal, ( mRectInfo.ptAdjustControls[i].x - adjHalfWidth ), ( mRectInfo.ptAdjustControls[i].y - adjHalfHeight ), null );	// 조정 핸들 포인트 그리기.
				}
			}
		}
	}

	private void drawBaseTextMark(	Canvas canvas, Resources resources, PhSurfaceView surface )
	{
		Paint	paint = null;
		
		// The fill style uses a translucent yellow while search marking is active. Otherwise it
		// uses blue, lighter when handle bars are shown (alpha 77) than when they are not (alpha
		// 127).
		if( CMModelDefine.B.USE_TEXTMARK_REVERSE() == false )
		{
			paint = new Paint();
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
			// The matrix maps each RGB channel c to 255 - c and leaves alpha unchanged, so the
			// pixels under a mark are drawn in inverted colours.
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
		
		// mTextInfo.mTextRectInfos stores four shorts per rectangle, in the order left, top,
		// right, bottom; rectangle i starts at index i*4.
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
				// Before the surface bitmap is copied, each rectangle is clamped to the canvas.
				// For example, left -5 and right 3 become 0 and 3, and a rectangle that ends up
				// empty is skipped.
				if( left < 0 )	left = 0;
				if( top < 0 )	top = 0;
				if( right > canvas.getWidth() ) right = (short)canvas.getWidth();
				if( bottom > canvas.getHeight() ) bottom = (short)canvas.getHeight();

				if( (right - left) <= 0 || (bottom - top) <= 0 )
					continue;
				
				Rect rect = new Rect( left, top, right, bottom );

				// The same rect is used for source and destination, so the surface's private
				// bitmap is redrawn in place through the inverting filter.
				canvas.drawBitmap( surface.getPrivateBitmap(), rect, rect, paint);
			}
		}
		
		if( mTextInfo.mIsDrawBar == true )
		{
			// If either end bar is selected (value 1 or 2), both the start and end bars switch to
			// their pressed images. Each bar is drawn at the top-left of its own image rectangle.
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
}

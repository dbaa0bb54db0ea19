/*
 * Draws the selection frame and handles for a selected object, reading corner, middle and rotate
 * positions from mRectInfo.ptControls indices 1 to 9. Outside crop mode it may draw a translucent
 * fill, then an outline or dotted corners, then, if the gating checks pass, a connecting line, a
 * rotation guide, corner, middle, rotate and adjust handle bitmaps. In crop mode it draws a gray
 * outline and crop handle bitmaps instead. mObjectInfo.mSelectedImage picks which handles are
 * drawn pressed. mSurfaceView.getUpdateActionType values 1, 2 and 3 suppress the normal handles.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.APIDef;
import com.privenex.engine.api.hyperlink.HyperLinkAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

/**
 * Relies on fields and helpers inherited from PhObjectProc, including mRectInfo, mObjectInfo,
 * mSurfaceView, mContext, getActionMode and drawBitmapRotate.
 */
public class BaseObjectProc extends PhObjectProc implements APIDef.VIDEO_STATUS ,OnCursorListener
	, E.EV_CARET_DIRECTION_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE
{
	/**
	 * Defaults to 4; only the value 5 changes behaviour here, by skipping the hyperlink check and
	 * requiring IIsPDFAddnoteAble instead.
	 */
	protected int mDocType = 4;
	
	/**
	 * Precondition: ptControls must hold at least ten points, since indices 1 through 9 are read
	 * and index 0 is not used here; mRectInfo and mObjectInfo must be non-null.
	 */
	private void drawBaseRectAngle(final Canvas canvas, final Resources pRes) {
		Point[] point = mRectInfo.ptControls;
		
		if(getActionMode() != PhBaseDefine.PhActionMode.CROP) {
			
			// The caret info is fetched once; only its bCaret field is consulted, to decide
			// whether the fill is painted.
			EV.CARET_INFO caretInfo = EvInterface.getInterface().IGetCaretInfo_Editor();
			
			if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
				
				// The translucent fill is painted only when bCaret is 0 and the reverse-textmark
				// option is off.
				if(caretInfo.bCaret == 0) {
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					if(getActionMode() == PhBaseDefine.PhActionMode.CROP) {
						paint.setARGB(0, 0, 0, 0);
					}
					else {
						// An mObjectType of 5 gets alpha 64 instead of 48, so its fill is slightly
						// more opaque in the same blue.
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
					// The corners must be visited in order 1, 2, 3, 4 around the frame; a
					// different order would give a self-crossing polygon that fills the wrong
					// area.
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
			// The two widths come from the rotation angle: the horizontal width is used for edges
			// 1-2 and 3-4, the vertical width for edges 2-3 and 4-1.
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
				// da is one dip in pixels. Each corner gets a circle of radius da, filled because
				// the default paint style is FILL, and edges drawn with width 2*da; at density 2
				// that is radius 2 and width 4.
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
			
			// Starts true; the checks below can only clear it. Once cleared, only the fill and
			// outline above are drawn.
			boolean drawObjectBaseRectAngleIcon = true;
			
			// hyperlink 기능이 없거나, view mode에서 hyperlink가 사용되지 않은 경우 object 관련 icon 내지 않음.
			if(CMModelDefine.B.USE_HYPERLINK())
			{
				// In view mode, and when mDocType is not 5, icons are hidden only if hyperlink
				// info exists and bHLinkUsed is false; a null info keeps them.
				if(isViewMode() == true && mDocType != 5) {
					// 현재 object hyperlink 정보 
					if( HyperLinkAPI.getInstance().getHyperLinkInfo() != null && HyperLinkAPI.getInstance().getHyperLinkInfo().bHLinkUsed == false) {
						drawObjectBaseRectAngleIcon = false;
					}
				}
			}
			else
			{
				// Without the hyperlink feature, no handles, guides or icons are drawn at all.
				drawObjectBaseRectAngleIcon = false;
			}
			
			if(drawObjectBaseRectAngleIcon) {
				// PDF에서 addnote able상태가 아닌 경우 icon 내지 않음.
				if(mDocType == 5 &&  EvInterface.getInterface().IIsPDFAddnoteAble() == false) {
					// For mDocType 5 the icons also require IIsPDFAddnoteAble to return true.
					drawObjectBaseRectAngleIcon = false;
				}
			}	

			if(drawObjectBaseRectAngleIcon) {
				
				boolean drawConnectingLine = true;
				
				// 회전 가능 상태 확인
				if(CMModelDefine.B.USE_HYPERLINK())
				{
					if(mRectInfo.bRotationEnabled == 0)
					{
						// The point[5] to point[9] connecting line is drawn only for objects whose
						// bRotationEnabled is nonzero.
						drawConnectingLine = false;
					}
				}
				
				if(drawConnectingLine)
				{
					// Unlike the handles below, this line is suppressed only for action types 1
					// and 2, so it still shows during type 3.
					if(mSurfaceView.getUpdateActionType() != 2 && mSurfaceView.getUpdateActionType() != 1)
					{
						paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.color_gray));
						paint.setStrokeWidth(verticalStroke);
						canvas.drawLine(point[5].x, point[5].y, point[9].x, point[9].y, paint);
					}
				}
				
				if(isDrawSmartGuides() == true)
				{
					if(mRectInfo.bRotationEnabled != 0)
					{
						// The guide appears while the rotate handle (9) is selected and the angle
						// is a multiple of 10 or 45. For example 90 and 135 qualify, 15 does not.
						// A negative multiple still gives a remainder of 0.
						if(mObjectInfo.mSelectedImage == 9 && (mRectInfo.rotateAngle%10 ==0 || mRectInfo.rotateAngle%45==0))
						{
							Paint smartGuidePaint = new Paint();
							// Dashes are 5 pixels on and 2 off, starting 1 pixel into the pattern,
							// drawn 3 pixels wide.
							DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 2 }, 1);
							smartGuidePaint.setPathEffect(dashPath);
							smartGuidePaint.setARGB(255, 208, 138, 120);
							smartGuidePaint.setStyle(Paint.Style.FILL);
							smartGuidePaint.setStrokeWidth(3);
							smartGuidePaint.setAntiAlias(true);
							// The guide ends 120 pixels below the bottom of the range, centred
							// horizontally; start (100,200) and end (300,400) give (200,520). When
							// rotated, it turns about the range centre (200,300).
							PointF centerPoint_obj = new PointF((mRectInfo.startRangePoint.x + mRectInfo.endRangePoint.x) / 2 ,mRectInfo.endRangePoint.y +120);
							if(mRectInfo.rotateAngle !=0){
								centerPoint_obj = getRotatePoint(centerPoint_obj, new PointF(centerPoint_obj.x, (mRectInfo.startRangePoint.y + mRectInfo.endRangePoint.y) / 2), mRectInfo.rotateAngle);
							}
							// Adding 0.5 before the int cast rounds non-negative coordinates to
							// the nearest pixel.
							canvas.drawLine(point[5].x, point[5].y, (int)(centerPoint_obj.x + 0.5), (int)(centerPoint_obj.y +0.5), smartGuidePaint);
							mSurfaceView.setFullScreenUpdate();
						}
						
					}
				
				}
				// These half sizes centre the corner bitmaps and later the rotate bitmap on their
				// points; they are reassigned for adjust handles.
				int half_width = mRectInfo.iconSize.x / 2;
				int half_height = mRectInfo.iconSize.y / 2;	

				Bitmap edgeImageNormalBitmap01 = mRectInfo.getEdgeImageNormalBitmap01(pRes);
				Bitmap edgeImageNormalBitmap02 = mRectInfo.getEdgeImageNormalBitmap02(pRes);
				Bitmap edgeImagePressBitmap01 = mRectInfo.getEdgeImagePressBitmap01(pRes);
				Bitmap edgeImagePressBitmap02 = mRectInfo.getEdgeImagePressBitmap02(pRes);
				
				// edge control points
				if (mObjectInfo.mSelectedImage == 1) {
					// With one corner selected, only that corner is drawn, pressed. Corners 1 and
					// 3 use bitmap 02 and corners 2 and 4 use bitmap 01, matching the normal set
					// below.
					drawBitmapRotate(canvas, edgeImagePressBitmap02, point[1].x - half_width, point[1].y - half_height, null, mRectInfo.rotateAngle, point[1].x, point[1].y);					
				} else if (mObjectInfo.mSelectedImage == 2) {
					drawBitmapRotate(canvas, edgeImagePressBitmap01, point[2].x - half_width, point[2].y - half_height, null, mRectInfo.rotateAngle, point[2].x, point[2].y);
				} else if (mObjectInfo.mSelectedImage == 3) {
					drawBitmapRotate(canvas, edgeImagePressBitmap02, point[3].x - half_width, point[3].y - half_height, null, mRectInfo.rotateAngle, point[3].x, point[3].y);					
				} else if (mObjectInfo.mSelectedImage == 4) {
					drawBitmapRotate(canvas, edgeImagePressBitmap01, point[4].x - half_width, point[4].y - half_height, null, mRectInfo.rotateAngle, point[4].x, point[4].y);					
				} else {
					// Normal corners are drawn only when no middle handle (5 to 8) is selected and
					// the action type is not 1, 2 or 3; dragging a middle handle hides all
					// corners.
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
				
				Bitmap midImageNormalBitmap01 = mRectInfo.getMidImageNormalBitmap01(pRes);
				Bitmap midImageNormalBitmap02 = mRectInfo.getMidImageNormalBitmap02(pRes);
				Bitmap midImagePressBitmap01 = mRectInfo.getMidImagePressBitmap01(pRes);
				Bitmap midImagePressBitmap02 = mRectInfo.getMidImagePressBitmap02(pRes);

				// All four middle bitmaps are centred using the size of normal bitmap 01, so their
				// sizes are assumed to match.
				int midHalfWidth = midImageNormalBitmap01.getWidth()/2;
				int midHalfHeight = midImageNormalBitmap01.getHeight()/2;				
				// Middle handles are hidden on frames narrower or shorter than 25.5 dip, converted
				// by Utils.dipToPixel.
				int baseWidth = Utils.dipToPixel(mContext, 25.5f);
				
				// middle control points
				if (mObjectInfo.mSelectedImage == 5) {
					// The pressed test uses the signed difference with >=, while the normal test
					// below uses Math.abs with a strict >. A width exactly equal to baseWidth
					// shows the pressed handle but not the normal one.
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

						// Handles 5 and 7 depend on the frame's width, handles 6 and 8 on its
						// height, so they appear or vanish in pairs.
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
					if(mRectInfo.bRotationEnabled != 0)
					{
						// The rotate bitmap is drawn unrotated at point[9] and centred with the
						// icon-size halves, not with the bitmap's own dimensions.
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
				// Called after the handles, so whatever it paints lies above them.
				drawSmartGuides(canvas);
			
				// Partial Adjust
				
				if(mRectInfo.nAdjustHandleCnt > 0)
				{
					Bitmap adjustImageNormalBitmap = mRectInfo.getAdjustImageNormalBitmap(pRes);
					Bitmap adjustImagePressBitmap = mRectInfo.getAdjustImagePressBitmap(pRes);
					
					// The halves are replaced by the adjust bitmap's own size; the corner and
					// rotate drawing above has already used the old values.
					half_width = adjustImageNormalBitmap.getWidth()/2;
					half_height = adjustImageNormalBitmap.getHeight()/2;
					
					for(int i=0;i<mRectInfo.nAdjustHandleCnt;i++)
					{
						// A selected value from 10 to 20 inclusive draws every adjust handle
						// pressed, not just one; 12 with three handles draws all three pressed.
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
			// In crop mode there is no fill, the outline is gray, and the hyperlink and rotation
			// checks do not apply.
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
			
			// Crop middle handles need more room than in normal mode: the signed width or height
			// must exceed 32.5 dip.
			int baseWidth = Utils.dipToPixel(mContext, 32.5f);
			
			// All four crop corners switch to pressed bitmaps together when any corner (1 to 4) is
			// selected or the frame is moving.
			if ((mObjectInfo.mSelectedImage >= 1 && mObjectInfo.mSelectedImage <= 4) || mRectInfo.mIsMove) {
				image = mRectInfo.getCrop1_pBitmap(pRes);
				// The first corner bitmap's halves centre all four corners, so the crop corner
				// bitmaps are assumed to be the same size.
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
	
			// Middle crop handles likewise switch to pressed bitmaps together for a selected value
			// from 5 to 8, or while moving.
			if ((mObjectInfo.mSelectedImage >= 5 && mObjectInfo.mSelectedImage <= 8) || mRectInfo.mIsMove) {
				image = mRectInfo.getCrop5_pBitmap(pRes);
				half_width = image.getWidth() / 2;
				half_height = image.getHeight() / 2;
				// Handles 5 and 7 follow the width check and 6 and 8 the height check; one
				// bitmap's halves centre all four.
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
				// The normal middle set uses the same strict, signed width and height tests as the
				// pressed set above.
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
}

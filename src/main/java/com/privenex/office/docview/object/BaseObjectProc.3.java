/*
 * Draws the selection and editing decorations for the current document object onto a canvas.
 * drawObjectProc optionally clips to the object's clip rectangle, then picks one draw routine by
 * mObjectInfo.mBaseType. It then draws the caret, lifts the clip and draws the formula error icon
 * last. State comes from inherited fields such as mObjectInfo, mMultiInfo and mRectInfo. While
 * mIsCursor is set, base types 1 to 5 draw nothing. drawInfraPenMulti outlines each item of a
 * multi-selection and puts a handle on each corner.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.APIDef;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class BaseObjectProc extends PhObjectProc implements
	E.EV_EDIT_OBJECT_TYPE,
	E.EV_EDIT_OBJECT_BASE_TYPE,
	E.EV_EDIT_OBJECT_POINT_TYPE,
	APIDef.VIDEO_STATUS,
	E.EV_CARET_DIRECTION_TYPE,
	OnCursorListener,
	E.EV_TEXTMARK_DIRECTION_TYPE
{
	/**
	 * The cell case in drawObjectProc skips drawing when this array and mSheetCursorRangeInfo are
	 * both non-null and getSheetRangeCount() is positive.
	 */
	protected int[] mSheetRangeInfo = null;
	protected int[] mSheetCursorRangeInfo = null;
	/**
	 * The formula error icon is drawn only while this array is non-null.
	 */
	protected int[] mSheetFormulaErrInfoRect = null;
	
    /**
     * When this is 3, each drawObjectProc call starts with initVideoInfo(0); the default of 4
     * skips that call.
     */
    protected int mDocType = 4;

    @Override
    public boolean drawObjectProc(Canvas canvas, PhSurfaceView surfaceView)
	{
    	if(mDocType == 3)
    	{
    		initVideoInfo(0);
    	}
    	
		Rect orgRect = null;
		
		//Clip Area Enable
		if( mObjectInfo.bClipEnable )
		{
			// orgRect doubles as a flag that save() was called, so the restore() further down runs
			// only in that case and stays paired with the save.
			orgRect = canvas.getClipBounds();
			canvas.save();
			canvas.clipRect(mObjectInfo.clipStartPoint.x, mObjectInfo.clipStartPoint.y, mObjectInfo.clipEndPoint.x, mObjectInfo.clipEndPoint.y);
		}
		
		Resources res = citrix.android.content.Context.getResources(mContext);
		
		// Each base type runs at most one routine; the default case draws only when mObjectType is
		// 112.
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
		case 6:
			// Base types 6 and 7 ignore mIsCursor and draw in both modes.
			drawBaseInfraPen(canvas, res);
			break;
		case 7:
			drawInfraPenMulti(canvas, res);
			break;
		default :
			if( mObjectInfo.mObjectType == 112 )
			{
				drawPdfPolyObject(canvas, res);
			}
			break;
		}

		// The caret is drawn before restore(), so it is still limited to the clip rectangle; it
		// also needs the surface view to have focus.
		if(mIsCaretDisplay && mSurfaceView.hasFocus())
			drawCaret(canvas, res);
		
		// restore
		if( orgRect != null )
			canvas.restore();
		
		/* Formula Error Icon draw */
		if (mSheetFormulaErrInfoRect != null && !isViewMode() && getSheetFormulaErrInfoType() > 0) {
			// The icon is drawn after restore(), so it is not clipped; it also needs a non-view
			// mode and a positive error type.
			drawSheetFormulaErrInfo(canvas, res);
		}
		
		// The result is false on every path.
		return false;
	}
    
	private void drawInfraPenMulti(Canvas canvas, Resources res){
		Point spos, epos;
		// The loop walks the first nObjectCount entries of mMultiItems; each entry is drawn the
		// same way, with its own bounds.
		for( int i=0; i<mMultiInfo.nObjectCount; i++)
		{
			int nType = mMultiInfo.mMultiItems[i].mObjectType;
			
			// get object size
			if( mMultiInfo.eEditing == 1 || mMultiInfo.eEditing == 2)
			{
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
			// The corners go clockwise from spos; for example spos (10,20) and epos (50,80) give
			// (10,20), (50,20), (50,80), (10,80).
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
				// The sizes are in dp: 1 dp becomes 3 px on a 3x density screen. The white pass
				// uses a stroke three times that and the colored pass two times, so a white rim
				// shows around each colored edge line.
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
			int nOffsetH = mRectInfo.iconSize.y /2;
			Bitmap dragImage1 = mRectInfo.getEdgeImageNormalBitmap01(res);
			Bitmap dragImage2 = mRectInfo.getEdgeImageNormalBitmap02(res);
			drawBitmapRotate(canvas, dragImage2, rectPoint[0].x - nOffsetW, rectPoint[0].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[0].x, rectPoint[0].y);
			drawBitmapRotate(canvas, dragImage1, rectPoint[1].x - nOffsetW, rectPoint[1].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[1].x, rectPoint[1].y);
			drawBitmapRotate(canvas, dragImage2, rectPoint[2].x - nOffsetW, rectPoint[2].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[2].x, rectPoint[2].y);
			drawBitmapRotate(canvas, dragImage1, rectPoint[3].x - nOffsetW, rectPoint[3].y - nOffsetH, null, mRectInfo.rotateAngle, rectPoint[3].x, rectPoint[3].y);
		}
	}

	/**
	 * This starts as false, so drawObjectProc skips the caret until it becomes true.
	 */
	private boolean mIsCaretDisplay = false;
	protected boolean mIsCursor;
}

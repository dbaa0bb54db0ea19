/*
 * Draws the touch overlays for a sheet object onto an Android Canvas: cell resize and auto-fill
 * handles, the range selection with its handles, row-height and column-width handles, highlight
 * lines for selection, duplicate and find results, a special-cell outline, the text caret and the
 * formula error button. drawBaseCell dispatches on mObjectInfo.mObjectType and takes its geometry
 * from mCellInfo, drawCaret reads mCaretInfo, and both must have those inherited objects filled
 * before drawing. CMModelDefine.B.USE_TEXTMARK_REVERSE switches each highlight between a
 * translucent tint and an opaque or color-inverted look. Handle and button images come from
 * getSheetCellResoruce() or DocViewTheme.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import com.privenex.define.CMModelDefine;
import com.privenex.engine.api.APIDef;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.theme.SheetSet;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;

/**
 * Sheet drawing layer over PhObjectProc; the implemented interfaces bring the video status, caret,
 * edit object and text mark constants into scope.
 */
public class BaseObjectProc extends PhObjectProc
implements APIDef.VIDEO_STATUS, OnCursorListener, E.EV_CARET_DIRECTION_TYPE,
		   E.EV_EDIT_OBJECT_BASE_TYPE, E.EV_EDIT_OBJECT_POINT_TYPE,
		   E.EV_EDIT_OBJECT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE{

	/**
	 * Read only by the height and width resize cases, which draw nothing when it equals 2; the
	 * auto-fill case checks the surface view's document type instead.
	 */
	protected int mDocType = 4;

    // SHEET
	protected int[] mSheetFormulaErrInfoRect = null;
	/**
	 * Picks the pressed or normal button image in drawSheetFormulaErrInfo;
	 * mSheetFormulaErrInfoRect above starts as null and must hold at least four ints before that
	 * method runs.
	 */
	boolean bPressedFormulraErrInfoBtn = false;

	/**
	 * Returns false on every path that completes. hdrSize[0] is compared with x coordinates and
	 * hdrSize[1] with y, so scale and resize icons whose anchor lies on or beyond the header area
	 * are not drawn.
	 */
	protected boolean drawBaseCell(Canvas canvas, Resources res, PhSurfaceView surfaceView) {

		// SHEET
		int[] hdrSize = getSheetRowColHdrSize();

		switch( mObjectInfo.mObjectType )
		{
		// Sheet cell scale / auto fill handle
		case 1:
			// Selected images 3 and 4 choose the pressed art; either auto-fill flag swaps scale
			// art for auto-fill art. Icons are centred on their point, so a point at (300, 200)
			// with halfIconSize 20 is drawn at (280, 180).
			if( mSurfaceView.getDocInfo().getDocType() != 2 )
			{
		        Bitmap ScaleNomalBitmap = null;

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
				// Normal mode fills each selected rectangle with a translucent blue; reverse mode
				// instead redraws the page pixels under it through an inverting filter.
				if( !CMModelDefine.B.USE_TEXTMARK_REVERSE() ) {
					pPaint = new Paint();
					pPaint.setARGB(0x4d, 0x00, 0x8f, 0xe1);
					pPaint.setStyle(Paint.Style.FILL);
				}
				else {
					// inverts the colors of the drawn page
					pPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					// The matrix maps each RGB channel c to 255 - c and keeps alpha, so copied
					// page pixels appear inverted.
					ColorMatrix matrix = new ColorMatrix(new float[]{
							-1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
							0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
							0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
							0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
					pPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
				}

				// mCellRectInfos is a flat array of four shorts per rectangle (left, top, right,
				// bottom); rectangle 2, for example, is read from indices 8 to 11.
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
						// The page bitmap is read and copied only while holding
						// surfaceView.mSyncObject, and it may be null, in which case nothing is
						// inverted.
						synchronized( surfaceView.mSyncObject )
						{
							Bitmap pageBitmap = surfaceView.getPrivateBitmap();
							if( pageBitmap != null )
							{
								// The rectangle is clipped to the page bitmap; on an 800 by 600
								// page, a cell at (750, 10, 900, 40) becomes (750, 10, 799, 40),
								// 49 pixels wide. Empty or non-overlapping results are skipped.
								Rect rect = new Rect(0, 0, pageBitmap.getWidth() - 1, pageBitmap.getHeight() - 1);
								if( rect.intersect(left, top, right, bottom) && rect.width() > 0 && rect.height() > 0 )
								{
									// An OutOfMemoryError while copying just leaves that rectangle
									// uninverted; the handles below are still drawn.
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
				// mSelectedImage marks which handle is pressed: 1 right, 2 bottom, 3 end, 4 start;
				// any other value draws all handles in their normal state.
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

				// Right and bottom resize handles appear only outside view mode, while the start
				// and end selection handles are always drawn; a null bottom or start image falls
				// back to the right or end image.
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
			if(mDocType == 2)
				break;

			Bitmap pBitmap = null;

			// The height handle is drawn only when its point lies below hdrSize[1]; selected image
			// 2 gives the pressed art. halfSheetIconSize, not halfIconSize, centres these icons.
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

			// pBitmap is the variable declared in the height case, reachable here because switch
			// cases share one scope; it is reset before use.
			pBitmap = null;
			if( mCellInfo.RightPoint.x > hdrSize[0] )
			{
				// The width handle shows pressed when mSelectedImage is 1 and is drawn only right
				// of hdrSize[0].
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

				// Cases 32, 48, 64 and 80 share one pattern: alpha 0x4d in normal mode and fully
				// opaque in reverse mode, where the page is not inverted for these marks. They
				// differ in color, stroke width and shape.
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
				// The duplicate mark uses a 10 pixel stroke, twice the selection and find lines.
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
				pPaint.setStrokeWidth(7.0f);
				pPaint.setAntiAlias(true);
				// Unlike the line cases, the special-cell mark outlines the rectangle between the
				// start and end points.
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

	public void drawCaret(Canvas canvas, Resources res) {
		// Nothing is drawn in view mode; otherwise the caret bar is filled from mCaretInfo.barRect
		// and the indicator image is placed at indicatorRect's top-left corner.
		if(isViewMode())
			return;

		Paint caretPaint = new Paint();
		caretPaint.setARGB(0xFF, 0x59, 0x98, 0xCF);
		caretPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mCaretInfo.barRect, caretPaint);

		// Selected images 1 and 2 both show the pressed indicator; any other value shows the
		// normal one.
		if (mObjectInfo.mSelectedImage == 1
				|| mObjectInfo.mSelectedImage == 2)
			canvas.drawBitmap(DocViewTheme.getInstance().getImage(res, mCaretInfo.pressedId), mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
		else
			canvas.drawBitmap(DocViewTheme.getInstance().getImage(res, mCaretInfo.normalId), mCaretInfo.indicatorRect.left, mCaretInfo.indicatorRect.top, null);
	}

	/** 수식에 따른 오류정보 팝업창 */
	void drawSheetFormulaErrInfo(Canvas canvas, Resources res){

		// Draws the formula error button at the stored origin, raised 2 pixels, and fills in the
		// rest of the rectangle.
		Bitmap bitmap;

		if(bPressedFormulraErrInfoBtn)
			bitmap = DocViewTheme.getInstance().getImage(res, SheetSet.SHEET_THEME.FUNCTION_ERROR_MORE_PRESSED);
		else
			bitmap = DocViewTheme.getInstance().getImage(res, SheetSet.SHEET_THEME.FUNCTION_ERROR_MORE_NORMAL);

		int x = mSheetFormulaErrInfoRect[0];
		int y = mSheetFormulaErrInfoRect[1];

		// Indices 2 and 3 are overwritten with the right and bottom edges derived from the bitmap
		// size, so an origin of (100, 50) with a 40 by 30 image stores (140, 80).
		mSheetFormulaErrInfoRect[2] = mSheetFormulaErrInfoRect[0] + bitmap.getWidth() ;
		mSheetFormulaErrInfoRect[3] = mSheetFormulaErrInfoRect[1] + bitmap.getHeight();

		canvas.drawBitmap(bitmap, x, y-2, null);
	}
}

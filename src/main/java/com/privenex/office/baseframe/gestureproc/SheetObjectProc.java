/*
 * Draws the spreadsheet-specific touch handles on top of the document surface by extending the
 * drawing hooks of BaseObjectProc. drawObjectProc lets the base class draw first. Then, for a base
 * type of 1 that is not a cursor, it paints a marker at the center of each rectangle pair in
 * mSheetRangeInfo and mSheetCursorRangeInfo. If the editor is not in a range mode, it clears that
 * range state instead. drawBaseCell adds row-height, column-width and cell scale or autofill
 * handles after the base cell drawing. The owning fragment is read as a SheetEditorFunction and
 * also as an EvBaseViewerFragment.
 */
package com.privenex.office.baseframe.gestureproc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.sheet.SheetEditorFunction;
import com.privenex.polarisoffice6.R;

public class SheetObjectProc extends BaseObjectProc {

	/**
	 * Only the fragment constructor sets this; the Context constructor leaves it null. The
	 * cell-handle branch of drawBaseCell reads it, so that branch needs an instance built from a
	 * fragment.
	 */
	private DocumentFragment mDocumentFragment;
	
	public SheetObjectProc(Context context) {
		super(context, null, null);
	}
	
	public SheetObjectProc(DocumentFragment documentFragment)
	{
		super(documentFragment.getActivity(), documentFragment, documentFragment.getSurfaceView());
		mDocumentFragment = documentFragment;
	}
	
	@Override
	public boolean drawObjectProc(Canvas canvas, PhSurfaceView surface) {
		
		// A true result from the base class means it handled the draw, so the sheet markers are
		// skipped and true is passed on.
		if(super.drawObjectProc(canvas, surface))
			return true;
		
		Resources r = citrix.android.content.Context.getResources(mContext);
		
		if(mObjectInfo.mBaseType != 1) {
			;
		} else if (mIsCursor == true) {
			;
		} else {
			// Markers need both rectangle arrays and a positive range count. When the editor has
			// left range mode, the stored rectangles and the count are reset, so later draws show
			// nothing until new range data arrives.
			if(mSheetCursorRangeInfo != null && mSheetRangeInfo != null && getSheetRangeCount() > 0 ) {
				if(isSheetRangeMode())
					drawSheetCursorRange(canvas, r);
				else {
					setSheetCursorRangeRect(null);
					setSheetRangeRect(null);
					setSheetRangeCount(0);
				}
			}
		}
		
		// The result is false whenever the base class did not handle the draw, including after
		// markers were drawn.
		return false;
	}
	
	/**
	 * Unlike the override, this draws the markers whenever range data is present, with no
	 * base-type, cursor or mode checks and no clearing.
	 */
	public void drawObjectProc(Canvas canvas) 
	{
		Resources r = citrix.android.content.Context.getResources(mContext);
		
		if(mSheetCursorRangeInfo != null && mSheetRangeInfo != null && getSheetRangeCount() > 0 ) {
			drawSheetCursorRange(canvas, r);
		}
	}

	/**
	 * Range mode holds while resizing a table, or when the owning fragment reports
	 * selection-function or text-edit mode. Without a fragment it is false.
	 */
	private boolean isSheetRangeMode()
	{
		if( getActionMode() == PhBaseDefine.PhActionMode.SHEET_RESIZE_TABLE)
		{
			return true;
		}		
		
		if(mBaseFragment != null)
		{
			final SheetEditorFunction sheetEditor = (SheetEditorFunction)mBaseFragment;
			return (sheetEditor.IsSelectionFunctionMode() || sheetEditor.IsEditTextMode()) ? true : false;
		}
		
		return false;
	}
	
	private void drawSheetCursorRange(Canvas canvas, Resources r) 
	{
		Bitmap sheetCursorBitmap = null;
		Bitmap sheetCursorBitmap_p = null;
		
		// There is one marker pair per four ints in mSheetCursorRangeInfo. mSheetRangeInfo is read
		// at the same offsets, so it must hold at least as many ints.
		for ( int i = 0, j = 0; i < mSheetCursorRangeInfo.length / 4; i++ ) 
		{
			// j grows by 4 on each pass, so j / 4 equals i and the images cycle through seven
			// sets. For i = 8, j = 32 and caseValue = 32 / 4 % 7 = 1, which picks touch_fx_02.
			int caseValue = j / 4 % 7; 
			switch ( caseValue )
			{
				case 0:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_01_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_01_p);
					break;
					
				case 1:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_02_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_02_p);
					break;
					
				case 2:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_03_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_03_p);
					break;
					
				case 3:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_04_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_04_p);
					break;
					
				case 4:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_05_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_05_p);
					break;
					
				case 5:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_06_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_06_p);
					break;
					
				case 6:
					sheetCursorBitmap = BitmapFactory.decodeResource ( r, R.drawable.touch_fx_07_n );
					sheetCursorBitmap_p = BitmapFactory.decodeResource(r, R.drawable.touch_fx_07_p);
					break;
					
				default: return; 				
			}
			
			int cX, cY;

			int left = 	mSheetRangeInfo[j];
			int top  = 	mSheetRangeInfo[j + 1];
			int right = mSheetRangeInfo[j + 2];
			int bottom  = mSheetRangeInfo[j + 3];
			j += 4;
			
			// Each marker is centered on its rectangle's midpoint. For left 100, right 140, top
			// 50, bottom 70 and a 20 by 20 bitmap, cX is 120, cY is 60, and the bitmap is drawn at
			// (110, 50).
			cX = ( left + right )/2;
			cY = ( top + bottom )/2;
			
			int w = sheetCursorBitmap.getWidth();
			int h = sheetCursorBitmap.getHeight();
			
			int halfW = w / 2;
			int halfH = h / 2;
			canvas.drawBitmap( sheetCursorBitmap, cX - halfW, cY - halfH, null );
		
			left = 	mSheetCursorRangeInfo[i * 4];
			top  = 	mSheetCursorRangeInfo[i * 4 + 1];
			right = mSheetCursorRangeInfo[i * 4 + 2];
			bottom  = mSheetCursorRangeInfo[i * 4 + 3];
			
			cX = ( left + right )/2;
			cY = ( top + bottom )/2;
			
			// The second marker reuses the first bitmap and its half sizes, so both markers of a
			// pair share one image.
			canvas.drawBitmap( sheetCursorBitmap, cX - halfW, cY - halfH, null );
		
			// Bitmaps are decoded anew for every pair and recycled at the end of each pass.
			sheetCursorBitmap.recycle();
			sheetCursorBitmap_p.recycle();
		}
	}	
	
	@Override 
	protected boolean drawBaseCell(Canvas canvas, Resources r, PhSurfaceView surface) 
	{
		if( super.drawBaseCell(canvas, r, surface) == true )
			return true;

		Bitmap cellBitmap = null;
		// Index 0 is compared with x positions and index 1 with y positions below, so a handle is
		// drawn only past the header area.
		int[] sheetHdrSize = getSheetRowColHdrSize();

		switch(mObjectInfo.mObjectType)
		{
			case 11:
			{
				EvBaseView evView = (EvBaseView) mSurfaceView;
				
				// Height handles are not drawn on a protected sheet.
				if( ((SheetEditorFunction) mBaseFragment).getCurrentSheetInfo().bProtectSheet > 0 )
					break;
				
				if( mCellInfo.BottomPoint.y > sheetHdrSize[1] )
				{
					// An mSelectedImage of 2 selects the pressed height bitmap; any other value
					// selects the normal one.
					if( mObjectInfo.mSelectedImage == 2 )
						cellBitmap = getSheetCellResoruce().getSheetHeightPressBitmap( r );
					else
						cellBitmap = getSheetCellResoruce().getSheetHeightNormalBitmap( r );
				}
				
				if( cellBitmap != null ) 
				{
					canvas.drawBitmap( cellBitmap, mCellInfo.BottomPoint.x - mCellInfo.halfSheetIconSize, mCellInfo.BottomPoint.y - mCellInfo.halfSheetIconSize, null );
				}
				break;
			}
				
			case 12:
			{
				EvBaseView evView = (EvBaseView) mSurfaceView;
				
				// Width handles are not drawn on a protected sheet either.
				if( ((SheetEditorFunction) mBaseFragment).getCurrentSheetInfo().bProtectSheet > 0 )
					break;
				
				if( mCellInfo.RightPoint.x > sheetHdrSize[0] )
				{
					// An mSelectedImage of 1 selects the pressed width bitmap; any other value
					// selects the normal one.
					if( mObjectInfo.mSelectedImage == 1 )
						cellBitmap = getSheetCellResoruce().getSheetWidthPressBitmap( r );
					else
						cellBitmap = getSheetCellResoruce().getSheetWidthNormalBitmap( r );
				}
				
				if( cellBitmap != null ) 
				{
					canvas.drawBitmap( cellBitmap, mCellInfo.RightPoint.x - mCellInfo.halfSheetIconSize, mCellInfo.RightPoint.y - mCellInfo.halfSheetIconSize, null );
				}
				break;
			}
				
			case 1:
				
				// An mSelectedImage of 3 or 4 selects pressed images. The autofill variant
				// replaces the scale one when either corner has autofill set.
				if (mObjectInfo.mSelectedImage == 3 || mObjectInfo.mSelectedImage == 4) 
				{
					if (!mCellInfo.bLTAutoFill && !mCellInfo.bRBAutoFill)
						cellBitmap = getSheetCellResoruce().getTouchScalePressBitmap(r);
					else
						cellBitmap = getSheetCellResoruce().getTouchAutoFillPressBitmap(r);
				} 
				else 
				{
					if (!mCellInfo.bLTAutoFill && !mCellInfo.bRBAutoFill)
						cellBitmap = getSheetCellResoruce().getTouchScaleNormalBitmap(r);
					else
						cellBitmap = getSheetCellResoruce().getTouchAutoFillNormalBitmap(r);
				}
				
				if (cellBitmap != null) 
				{
					// The top-left handle also needs the fragment to report a painted cell
					// rectangle and no formula selection. The bottom-right handle checks only the
					// 47 and 44 bounds. Both are centered using halfIconSize.
					if( (mCellInfo.LTRegionPoint.x > 47) && (mCellInfo.LTRegionPoint.y > 44)
						&& (((EvBaseViewerFragment) mDocumentFragment).IsPaintedCellRect() && mDocumentFragment.isFormulaSelection() == false)) 
					{
						canvas.drawBitmap(cellBitmap, mCellInfo.LTRegionPoint.x - mCellInfo.halfIconSize, mCellInfo.LTRegionPoint.y - mCellInfo.halfIconSize, null);
					}
					
					if( (mCellInfo.RBRegionPoint.x > 47) && (mCellInfo.RBRegionPoint.y > 44) )
					{
						canvas.drawBitmap(cellBitmap, mCellInfo.RBRegionPoint.x - mCellInfo.halfIconSize, mCellInfo.RBRegionPoint.y - mCellInfo.halfIconSize, null);
					}
				}
				break;
		}
		
		return false;
	}
}

/*
 * Draws and hit-tests a selected document object on a Canvas: a translucent selection fill, dashed
 * smart-guide lines and a column of animation-order badges, plus touch tests against text-mark
 * rectangles and the selection rectangle. The draw and test methods read inherited object, rect,
 * text and cell info fields, which must be filled before they run. Mode queries go to the engine
 * through EvInterface or to the surface view. The inner class hands out sheet handle bitmaps from
 * the DocViewTheme singleton.
 */
package com.privenex.office.docview.object;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import com.privenex.engine.api.APIDef;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.docview.theme.DocViewTheme;
import com.privenex.office.docview.theme.TouchScaleSet;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

//base object
public class BaseObjectProc extends PhObjectProc implements E.EV_CARET_DIRECTION_TYPE, OnCursorListener, E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_OBJECT_BASE_TYPE,
		E.EV_EDIT_OBJECT_POINT_TYPE, E.EV_TEXTMARK_DIRECTION_TYPE, APIDef.VIDEO_STATUS {

	/**
	 * Created once per instance and reused by every monitorCellSelectionArea call.
	 */
	private ObjectStatusMonitor mStatusMonitor = new ObjectStatusMonitor();

	/**
	 * Returns the inherited field itself, so changes made through the result are seen by this
	 * instance.
	 */
	public PhObjectDefine.OBJECT_TEXT_INFO getTextMarkInfo_for_popup() {
		return mTextInfo;
	}
	public PhObjectDefine.OBJECT_CARET_INFO getCaretInfo_for_popup() {
		return mCaretInfo;
	}
	/**
	 * The quad is taken from point[1] to point[4], so the array needs at least five entries and
	 * point[0] is not read. In crop mode alpha is 0 and nothing shows; object type 5 gets alpha
	 * 64, all others 48.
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

		// The path returns to point[1] before close, so the outline is a closed four-sided shape.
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

	public void drawSmartGuides(Canvas canvas) {

	    // Without rect info there are no guide coordinates to draw.
	    if (null == mRectInfo) {
	        return;
	    }

	    // Hook that subclasses can override to turn guides off.
	    if(!isDrawSmartGuides()) {
	        return;
	    }

		int object_type = mObjectInfo.mBaseType;

		// Guides are drawn only for base types 2 and 4 or object type 16.
		if( object_type == 2 || object_type == 4 || mObjectInfo.mObjectType == 16 )
		{
			if( mRectInfo.nSmartGuidesCnt > 0 )
			{
				Paint paint = new Paint();
				// Dash of 5 on and 2 off, starting 1 unit into the pattern.
				paint.setPathEffect(new  DashPathEffect(new float[]{  5, 2  }, 1));
				paint.setARGB(255, 0xD0, 0x8A, 0x78);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(3);
				paint.setAntiAlias(true);
				// ptSmartGuidesStart and ptSmartGuidesEnd must each hold at least nSmartGuidesCnt
				// points.
				for(int i = 0; i < mRectInfo.nSmartGuidesCnt; i++ )
					canvas.drawLine(mRectInfo.ptSmartGuidesStart[i].x, mRectInfo.ptSmartGuidesStart[i].y, mRectInfo.ptSmartGuidesEnd[i].x, mRectInfo.ptSmartGuidesEnd[i].y, paint);
				mSurfaceView.setFullScreenUpdate();
			}
		}
	}

	public void drawAnimationOrderView(Canvas canvas) {
	}

	public void drawViewerVideo(Canvas canvas){
		// Only base type 2 gets its base rectangle drawn in the viewer.
		if(mObjectInfo.mBaseType == 2)
			this.drawBaseRectAngle(canvas, citrix.android.content.Context.getResources(mContext));
	}

	public void drawVideo(Canvas canvas){
	}

	public void initVideoInfo(int aNumber) {
	}

	/**
	 * Stacks badges in one column left of the selection, one slot per entry of ptAnimationOrder.
	 * An order number that occurs more than once uses the "add" bitmap, a single one uses the
	 * normal bitmap. Each ptAnimationOrder value indexes a ten-slot count array, so values must
	 * lie in 0..9.
	 */
	public void drawAppliedAnimationCount(Canvas canvas, Resources aRes) {
		int i=0;
		if( mRectInfo.nAnimationOrderCnt > 0 ) {
			Bitmap nBitmap = mRectInfo.getAnimtionOrderNomalBitmap(aRes);
			Bitmap aBitmap = mRectInfo.getAnimtionOrderAddBitmap(aRes);
			Paint paint = new Paint();
			int[] nAnimationOrderCount = new int[10];
			Rect bounds = new Rect();

			// Each slot is the bitmap height plus an 11dp gap; the column's left edge sits 12.5dp
			// plus one bitmap width left of startRangePoint.x.
			int nMargin = (int)Utils.dipToPx(mSurfaceView.getContext(), 11);
			int nOrderImageLeft = mRectInfo.startRangePoint.x - (int)Utils.dipToPx(mContext, 12.5f) - nBitmap.getWidth();
			int nOrderImageHeight = nBitmap.getHeight() + nMargin;
			int nOrderTextSize = (int)Utils.dipToPx(mContext, 12);

			paint.setTextSize(nOrderTextSize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(citrix.android.content.Context.getResources(mContext).getColor(R.color.rect_animation_text_color));

			// Only the first character is measured; half its height shifts the baseline so the
			// digit sits centred on the bitmap.
			paint.getTextBounds("1234567890", 0, 1, bounds);
			int nTextHeightOffset = (bounds.bottom - bounds.top)/2;

			// First pass counts how many times each order number occurs, so the second pass can
			// pick the bitmap.
			for( i=0; i<mRectInfo.nAnimationOrderCnt; ++i )
				nAnimationOrderCount[mRectInfo.ptAnimationOrder[i]]++;

			for(i=0; i<mRectInfo.nAnimationOrderCnt; ++i)
			{
				// no room left below: draw one last marker over the previous slot and stop
				if( nOrderImageHeight*(i+1) - nMargin > mRectInfo.endRangePoint.y - mRectInfo.startRangePoint.y )
				{
					// Example: bitmap 30px, gap 11px, slot 41px, selection 100px tall. At i=2 the
					// slot bottom is 123-11=112 > 100, so entry 2 is drawn with the add bitmap at
					// slot 1 (start+41) and drawing stops. If i=0 already overflows, the badge
					// lands one slot above the selection.
					canvas.drawBitmap(aBitmap, nOrderImageLeft, mRectInfo.startRangePoint.y + (i - 1)*nOrderImageHeight, null);
					canvas.drawText(Integer.toString(mRectInfo.ptAnimationOrder[i]), nOrderImageLeft + nBitmap.getWidth()/2, 
							mRectInfo.startRangePoint.y + (i-1)*nOrderImageHeight + nBitmap.getHeight()/2 + nTextHeightOffset, paint);
					return;
				}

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
	 * mTextRectInfos packs four shorts per rectangle: x1, y1, x2, y2. Tests are half-open and
	 * empty or inverted rectangles never match; for (10,20,50,40), touch (50,30) is false because
	 * x must be below x2.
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
	 * Same half-open test against the selection from startRangePoint to endRangePoint; false when
	 * any of them is null.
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

	public boolean isAnimationApplied() {
		if( mRectInfo != null && mRectInfo.nAnimationCount > 0 )
			return true;

		return false;
	}

	/**
	 * The scroll info object is fetched first and then filled by the engine, so its header sizes
	 * are read only after IGetSheetScrollInfo_Editor. Each size gets 1 added; index 0 is the row
	 * header, index 1 the column header.
	 */
	protected int[] getSheetRowColHdrSize() {
		int[] rowColhdrsize = new int[2];

		EV.SHEET_SCROLLINFO_EDITOR scrollInfo = EvInterface.getInterface().EV().getSheetScrollInfo();
		EvInterface.getInterface().IGetSheetScrollInfo_Editor(scrollInfo);

		rowColhdrsize[0] = scrollInfo.nRowHdrSize + 1;
		rowColhdrsize[1] = scrollInfo.nColHdrSize + 1;

		return rowColhdrsize;
	}

	/**
	 * Returns 0 when there is no object info.
	 */
	public int getObjectEditingInfo() {
		if( mObjectInfo != null )
			return mObjectInfo.eEditing;
		else
			return 0;
	}

	protected boolean isViewMode() {
		// Any editor mode of zero or below counts as view mode.
		return EvInterface.getInterface().IGetEditorMode() <= 0;
	}

	protected PhBaseDefine.PhActionMode getActionMode() {
		return mSurfaceView.getActionMode();
	}

	/**
	 * Any pen type above zero counts as pen drawing.
	 */
	protected boolean isPenDrawMode() {
		return EvInterface.getInterface().IGetPenType() > 0;
	}
	/**
	 * Near-horizontal angles (strictly within 15 degrees of 0 or 180, not equal to them) return 1
	 * for 32-bit and 2 otherwise. Near-vertical angles (within 15 of 90 or 270) are the reverse.
	 * Everything else, including exact 0, 90, 180, 270 and values outside 0..359, returns 1.
	 * Example: 10 with is32Bit false gives 2; 100 with is32Bit true gives 2.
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
	 * mCellInfo and both of its select points must be non-null, since the Rect is built from them
	 * directly.
	 */
	public void monitorCellSelectionArea( ObjectStatusMonitor.OnRectChangedListener listener, long milisForPeriod, long firstDelayMilis ) {
		Rect selectArea = new Rect( mCellInfo.startSelectPoint.x, mCellInfo.startSelectPoint.y, mCellInfo.endSelectPoint.x, mCellInfo.endSelectPoint.y );
		mStatusMonitor.doCellSelectionArea( listener, selectArea, milisForPeriod, firstDelayMilis );
	}

	/**
	 * Only the low 12 bits of nType count, so 0x1005 maps like 5, to base type 2. The cases group
	 * into base types 1, 2, 3, 4, 6 and 9; any unlisted code returns 0.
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
	 * Base behaviour lets drawSmartGuides proceed.
	 */
	protected boolean isDrawSmartGuides() {
		return true;
	}



	/**
	 * Inner (non-static) class, so an enclosing BaseObjectProc is needed to create it. Each getter
	 * pairs a normal or pressed handle with a fixed TABLE_THEME key.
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
		 * Every getter resolves its image through the DocViewTheme singleton with the given
		 * Resources.
		 */
		private Bitmap getImage(Resources res, TouchScaleSet.TABLE_THEME id) {
            return DocViewTheme.getInstance().getImage(res, id);
        }
	}


}

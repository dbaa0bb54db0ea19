/*
 * Draws a table-size preview: a grid background image chosen by setRowCol and a nine-patch
 * highlight stretched from the top-left corner over the chosen rows and columns. The three grid
 * scales have 4x6, 10x15 and 20x30 cells, each with pixel edge tables whose last entry, 425, is
 * the full grid extent. setRowCol stores the counts, picks the scale and requests a redraw; draw
 * turns the counts into a fraction of the view size.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.privenex.polarisoffice6.R;

public class InsertTableDrawView extends View {
	public static final int DRAWING_COL_4 = 0;
	public static final int DRAWING_COL_10 = 1;
	public static final int DRAWING_COL_20 = 2;

	/**
	 * Default highlight drawable, replaceable through setBGPresedColor.
	 */
	private int BG_PRESS = R.drawable.bg01_p;

	/**
	 * Cumulative right or bottom edge of each cell on a 426-pixel reference grid; index n-1 gives
	 * the edge after n cells.
	 */
	final int[] PixelInfo46_width = { 108, 213, 318, 425 };
	final int[] PixelInfo46_height = { 73, 143, 213, 283, 353, 425 };

	final int[] PixelInfo1015_width = { 45, 87, 129, 171, 213, 255, 297, 339,
			381, 425 };
	final int[] PixelInfo1015_height = { 31, 59, 87, 115, 143, 171, 199, 227,
			255, 283, 311, 339, 367, 395, 425 };

	final int[] PixelInfo2030_width = { 24, 45, 66, 87, 108, 129, 150, 171,
			192, 213, 234, 255, 276, 297, 318, 339, 360, 381, 402, 425 };
	final int[] PixelInfo2030_height = { 17, 31, 45, 59, 73, 87, 101, 115, 129,
			143, 157, 171, 185, 199, 213, 227, 241, 255, 269, 283, 297, 311,
			325, 339, 353, 367, 381, 395, 409, 425 };

	NinePatch nine_bg = null;

	int mDrawingCol = 0; // 0,1,2

	private int m_nRow = 2;
	private int m_nCol = 2;

	public InsertTableDrawView(Context context) {
		super(context, null);
		Bitmap bit = BitmapFactory.decodeResource(getResources(), BG_PRESS);
		nine_bg = new NinePatch(bit, bit.getNinePatchChunk(), "");

	}

	public InsertTableDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Bitmap bit = BitmapFactory.decodeResource(getResources(), BG_PRESS);
		nine_bg = new NinePatch(bit, bit.getNinePatchChunk(), "");
	}

	@Override
	public void draw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		Rect dst = new Rect();
		if (mDrawingCol == DRAWING_COL_4) {
			if (m_nCol <= 3) {
				// Example: 2 columns on the 4-column scale in a 300 px wide view gives round(300 *
				// 214 / 426) = 151 px. A count at the scale's maximum keeps the full view size.
				width = Math.round((float) width * (PixelInfo46_width[m_nCol - 1] + 1)
						/ (PixelInfo46_width[3] + 1));

			}

			if (m_nRow <= 5) {
				height = Math.round((float) height
						* (PixelInfo46_height[m_nRow - 1] + 1)
						/ (PixelInfo46_height[5] + 1));
			}
		} else if (mDrawingCol == DRAWING_COL_10) {
			if (m_nCol <= 9) {
				width = Math.round((float) width * (PixelInfo1015_width[m_nCol - 1] + 1)
						/ (PixelInfo1015_width[9] + 1));

			}

			if (m_nRow <= 14) {
				height = Math.round((float) height
						* (PixelInfo1015_height[m_nRow - 1] + 1)
						/ (PixelInfo1015_height[14] + 1));
			}
		} else {

			if (m_nCol <= 19) {
				width = Math.round((float) width * (PixelInfo2030_width[m_nCol - 1] + 1)
						/ (PixelInfo2030_width[19] + 1));

			}

			if (m_nRow <= 29) {
				height = Math.round((float) height
						* (PixelInfo2030_height[m_nRow - 1] + 1)
						/ (PixelInfo2030_height[29] + 1));
			}
		}
		// super.draw runs after the highlight, so the background drawable is painted after it.
		dst.set(0, 0, width, height);
		nine_bg.draw(canvas, dst);
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Moves to the next larger scale when a count reaches the current scale's last row or column,
	 * so 4 columns by 3 rows switches from the 4x6 image to the 10x15 one; past 10x15 it stays on
	 * 20x30. With bChange false only the counts change.
	 */
	public void setRowCol(int nRow, int nCol, boolean bChange) {
		m_nRow = nRow;
		m_nCol = nCol;
		if (bChange == true) {
			if (m_nCol <= 4 && m_nRow <= 6) { // 4x6
				if (m_nCol == 4 || m_nRow == 6) {
					this.setBackgroundResource(R.drawable.insert_table_preview_02);
					mDrawingCol = DRAWING_COL_10;
				} else {
					this.setBackgroundResource(R.drawable.insert_table_preview_01);
					mDrawingCol = DRAWING_COL_4;
				}
			} else if (m_nCol <= 10 && m_nRow <= 15) { // 10x15
				if (m_nCol == 10 || m_nRow == 15) {
					this.setBackgroundResource(R.drawable.insert_table_preview_03);
					mDrawingCol = DRAWING_COL_20;
				} else {
					this.setBackgroundResource(R.drawable.insert_table_preview_02);
					mDrawingCol = DRAWING_COL_10;
				}
			} else { // 20x30
				if (mDrawingCol != DRAWING_COL_20) {
					this.setBackgroundResource(R.drawable.insert_table_preview_03);
					mDrawingCol = DRAWING_COL_20;
				}
			}
		}
		this.invalidate();

	}

	public float dipToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	public int getDrawingCol() {
		return mDrawingCol;
	}

	/**
	 * Replaces the highlight with another drawable resource id, decoded the same way as in the
	 * constructors.
	 */
	public void setBGPresedColor(int x) {
		Bitmap bit = BitmapFactory.decodeResource(getResources(), x);
		nine_bg = new NinePatch(bit, bit.getNinePatchChunk(), "");
	}

}

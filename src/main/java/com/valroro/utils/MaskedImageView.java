package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * Image view whose image shows only where its mask bitmap is opaque. The mask is drawn at
 * (maskX, maskY), width by height; with offsetX (offsetY) set it is drawn that far left of
 * (above) the position instead, so it enters from the far edge. A viewport, when given, limits
 * what the view draws.
 */
public class MaskedImageView extends ImageView {
	private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Bitmap mask;
	private int maskX;
	private int maskY;
	private int maskWidth;
	private int maskHeight;
	private boolean offsetX;
	private boolean offsetY;
	private Rect viewport;

	public MaskedImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setMask(Bitmap mask, int x, int y, int width, int height, boolean offsetX, boolean offsetY,
			Rect viewport) {
		this.mask = mask;
		this.maskX = x;
		this.maskY = y;
		this.maskWidth = width;
		this.maskHeight = height;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.viewport = viewport;
		invalidate();
	}

	public void setMaskBitmap(Bitmap mask) {
		this.mask = mask;
		if (mask != null && maskWidth == 0 && maskHeight == 0) {
			maskWidth = mask.getWidth();
			maskHeight = mask.getHeight();
		}
		invalidate();
	}

	public void setMaskPosition(int x, int y) {
		maskX = x;
		maskY = y;
		invalidate();
	}

	public void setMaskX(int x) {
		setMaskPosition(x, maskY);
	}

	public void setMaskY(int y) {
		setMaskPosition(maskX, y);
	}

	public void clearMask() {
		mask = null;
		viewport = null;
		invalidate();
	}

	/** Lets go of the image and the mask. */
	public void release() {
		clearMask();
		setImageBitmap(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		if (viewport != null) {
			canvas.clipRect(viewport);
		}
		if (mask == null || mask.isRecycled()) {
			super.onDraw(canvas);
			canvas.restoreToCount(save);
			return;
		}
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		int left = offsetX ? maskX - maskWidth : maskX;
		int top = offsetY ? maskY - maskHeight : maskY;
		canvas.drawBitmap(mask, null, new Rect(left, top, left + maskWidth, top + maskHeight), maskPaint);
		canvas.restoreToCount(layer);
		canvas.restoreToCount(save);
	}
}

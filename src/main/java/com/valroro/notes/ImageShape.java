/*
 * Shows a picture model's image, decoded to the view's size, clipped to the shape outline,
 * mirrored for flips and drawn with the fill alpha. loadBitmap decodes and replaces the bitmap
 * under bitmapLock, and drawImage draws under the same lock, so a decode and a draw never
 * interleave. When there is no bitmap and the fill is not an image fill, a gray box with
 * placeholder text is drawn instead. updateFrame records the first frame it receives.
 */
package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.ObjectList;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.xml.FormatConstants;

/**
 * Shape view that shows a picture, clipped to the shape's outline.
 */
public class ImageShape extends BaseSelectionView {
	/**
	 * Stays true until the first updateFrame call stores originalBounds.
	 */
	boolean boundsCaptured = true;
	
	// scaling for image
	private Bitmap bitmap = null;
	/**
	 * Null until the first updateFrame; the first frame is copied here.
	 */
	FloatRectHelper originalBounds = null;

	/**
	 * Guards the bitmap field between decoding in loadBitmap and drawing in drawImage.
	 */
	private final Object bitmapLock = new Object();
	private String placeholderText;
	
	public ImageShape(Context context) {
		super(context);
		placeholderText = getResources().getString(R.string.o2__cannot_display_image);
		
		frameType = FrameType._ft_dotted; 
		boundsCaptured = true;
				
		setWillNotDraw(false);
	}
	
	@Override
	public boolean isLocked() {
		return true;
	}

	@Override
	public boolean isMovable() {
		return false;
	}

	public Bitmap loadBitmap(ByteArrayData data, FormatConstants.ImageType type) {
		// Null data leaves the current bitmap in place and returns it without decoding.
		if(data == null) {
			return bitmap;
		}
				
		synchronized(bitmapLock) {
			PictureShape shape = (PictureShape)getModel();
			
			if(shape != null && shape.hasCrop()) {
				DoubleHolder iLeft = new DoubleHolder(0);
				DoubleHolder iTop = new DoubleHolder(0);
				DoubleHolder iRight = new DoubleHolder(0);
				DoubleHolder iBottom = new DoubleHolder(0);
								
				shape.getCropBounds(iLeft, iTop, iRight, iBottom);

				// decode at the uncropped size, so that the cropped part
				// fills the frame; rounded to the nearest pixel
				double fullWidth = getWidth() / (1.0 - (iLeft.getValue() + iRight.getValue()));
				double fullHeight = getHeight() / (1.0 - (iTop.getValue() + iBottom.getValue()));
				
				// Math.max keeps each decode dimension at least one pixel, even when the view has
				// no size yet.
				final Bitmap drawingBitmap = 
						ActivationPolicyHandler.decodeImage(data, type, Math.max(1, (int)(fullWidth + 0.5)), Math.max(1, (int)(fullHeight + 0.5)));

				// The old bitmap is recycled before it is replaced; if the decode returns null,
				// the field stays null and drawForeground shows the placeholder.
				if(this.bitmap != null) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
				
				if(drawingBitmap != null) {
					this.bitmap = ActivationPolicyHandler.cropToBounds(drawingBitmap, (ShapeNode3)shape);
				}
				
			} else {			
				if(this.bitmap != null) {
					this.bitmap.recycle();
				}
				
				// Without a crop, the image is decoded straight at the view's current width and
				// height.
				this.bitmap = ActivationPolicyHandler.decodeImage(data, type, getWidth(), getHeight());
			}

			// The fill and alpha step returns a bitmap that replaces the field.
			if(shape != null && this.bitmap != null) {
				this.bitmap = ActivationPolicyHandler.applyFillAndAlpha(this.bitmap, shape);
			}
		}
		
		return this.bitmap;
	}
	
	void drawImage(Canvas canvas) {
		synchronized(bitmapLock) {
			ExtRectF rect = getInsetBounds();			
			ShapeNode3 model = getModel();
			Shape shape = (Shape)model;
			float shapeInset = getPaddingFor(model);
			rect.inset(shapeInset, shapeInset);
			
			// The fill alpha becomes a 0 to 255 paint alpha; for example, 0.5 gives
			// Math.round(127.5) = 128.
			int alpha = Math.round(255 * getFillAlpha());
			
			Paint paint = ActivationPolicyHandler.obtainFillPaint();
			// The paint alpha is only changed when the image is not fully opaque.
			if(alpha != 255) {
				paint.setAlpha(alpha);
			}
			
			// A flipped axis gets a scale factor of -1, which the canvas scale below uses to
			// mirror the image.
			float sx = model.isFlippedHorizontal()  ? -1 : 1;
			float sy = model.isFlippedVertical()    ? -1 : 1;
			
			Path shapePath = null;
			
			// create shape path based on its style-adjusted frame,
			// and clip to it, scale if necessary to flip.
			ObjectList graphic = shape.getGraphic();
			if(graphic != null) {
			    shapePath = buildShapePath(graphic, rect, null, null);
			}
			
			
			// save and restore keep the clip and the flip scale from leaking into whatever the
			// canvas draws next.
			canvas.save();
			
			// With no graphic to build a path from, the image is clipped to the inset rectangle
			// instead.
			if(shapePath == null) {
				canvas.clipRect(rect);
			} else {
				canvas.clipPath(shapePath);
			}
			
			if(sx != 1 || sy != 1) {
                // Scaling about the rectangle's center mirrors the image in place rather than
                // moving it off the frame.
                canvas.scale(sx, sy, rect.centerX(), rect.centerY());
			}			
			
			// draw cropped bitmap within shape region
			if(bitmap != null) {
				// A null source rectangle stretches the whole bitmap into rect.
				canvas.drawBitmap(bitmap, null, rect, paint);
			}
			
			canvas.restore();
		}
	}
	

	@Override
	void updateFrame(FloatRectHelper frame) {
		super.updateFrame(frame);
		
		// remember the first frame applied
		if(boundsCaptured) {
			boundsCaptured = false;
			originalBounds = frame.duplicate();
		}
		
		if(originalBounds.width() != 0) {
			float ratio = frame.width() / originalBounds.width();
		}
		
		if(originalBounds.height() != 0) {
			float ratio = frame.height() / originalBounds.height();
		}		
		
		PictureShape model = (PictureShape)getModel();
	}

	@Override
	void drawForeground(ExtRectF mappedFrame, Canvas rs) {
		// A decoded bitmap takes priority; the placeholder is drawn only when none is loaded.
		if(bitmap != null) {
			drawImage(rs);			
		} else {
			// draw placeholder in frame
			ShapeNode3 model = getModel();
			Shape shape = (Shape)model;

			Fill fill = shape.getFill();									
			
			// When the fill is an image fill and no bitmap is loaded, nothing is drawn here.
			if(fill == null || fill.getFillType() != com.valroro.o2.formula.PresentationTypes.FillType._ft_image) {		
				// no image fill, draw gray w/text
				Paint fillPaint = ActivationPolicyHandler.obtainFillPaint();

				fillPaint.setColor(Color.GRAY);
				fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
				fillPaint.setStrokeWidth(0);
				
				rs.drawRect(mappedFrame, fillPaint);

				fillPaint.setTextSize(toTextPixels(14.0));
				// tw holds the text line height, descent minus ascent, not its width.
				float tw = fillPaint.descent() - fillPaint.ascent();

				// Vertical position is the frame's height minus the text height, halved, relative
				// to the top of the frame.
				float top = mappedFrame.top + (mappedFrame.height() - tw) / 2;
				// The text starts at the frame's left edge and is not centered horizontally.
				rs.drawText(placeholderText, mappedFrame.left, top, fillPaint);
				
			}
			
		}
	}	
		
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	

	
}

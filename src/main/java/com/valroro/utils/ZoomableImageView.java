/*
 * Displays a bitmap through one Matrix that the user can drag, pinch-zoom, fling and double-tap to
 * zoom, with animated corrections. onTouchEvent first offers each event to a GestureDetector for
 * double tap, fling and confirmed single tap, and otherwise handles drag and pinch by rebuilding
 * the matrix from a snapshot taken at touch-down. The translateX, translateY and scale fields
 * cache the matrix values and are refreshed after gestures and animation frames. Animations are
 * Runnables that repost themselves on a Handler every 15 ms and set the animating flag, which
 * blocks new gestures. fitToView sets the fitted placement and minScale, and snapToBounds pulls
 * the image back into the view.
 */
package com.valroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Keeps its own Bitmap and draws it with matrix in onDraw instead of using ImageView's drawable
 * drawing.
 */
public class ZoomableImageView extends ImageView {

	
        
    /**
     * Called for a tap that the GestureDetector confirms is not part of a double tap, and not
     * while an animation runs.
     */
    public interface ClickListener {
    	public void onSingleTap();
    }
                
	private Bitmap bitmap = null;

	// Zoom variables
	Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken at touch-down and at pinch start; drag and pinch moves rebuild matrix
	 * from it, and a double-tap zoom-out restores it.
	 */
	Matrix savedMatrix = new Matrix();
	PointF lastTouch = new PointF();
	/**
	 * Cached X scale of matrix; every scale call here uses equal X and Y factors, so this value
	 * stands for both axes.
	 */
	float scale;
	/**
	 * Scale at which the whole bitmap fits the view, set by fitToView; pinch clamps to it,
	 * snapToBounds scales back up to it, and a double-tap zoom-out returns to it.
	 */
	float minScale;
	/**
	 * Upper limit for pinch and the double-tap zoom-in target.
	 */
	float maxScale = 2.0f;
	float density;

	/**
	 * Counts ACTION_UP events for the manual double-tap check in onTouchEvent.
	 */
	int tapCount = 0;
	long lastTapTime;
	long lastTapStamp;
	enum TouchMode {
		eNone,
		eDrag,
		eZoom
	};
	/**
	 * Set to drag on touch-down or zoom on pinch start, and cleared when a finger lifts.
	 */
	TouchMode touchMode = TouchMode.eNone;
	/**
	 * True while a bounce, fling or zoom animation runs; touch moves, flings, double taps and
	 * single taps are all ignored while it is set.
	 */
	boolean animating = false;
	/**
	 * Finger distance at pinch start; the pinch factor is the current distance divided by this.
	 */
	float pinchStartDistance = 1.0f;

	PointF pinchMidpoint = new PointF();
	
	//X,Y translation
	float translateX;
	float translateY;
	
	private int viewWidth;
	private int viewHeight;
	
	private Handler handler = new Handler();	
	
	private ClickListener clickListener = null;
	
	// Code dealing with positioning
	
	private float spacing(MotionEvent event) {
		   // Straight-line distance between the first two pointers.
		   float x = event.getX(0) - event.getX(1);
		   float y = event.getY(0) - event.getY(1);
		   return (float)Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Runs after a gesture. If the scale is below minScale, it first scales up around the view
	 * center, then picks a target translation per axis. When the scaled image is wider than the
	 * view, the edges are clamped: a view 1000 wide and an image 1200 wide allow -200..0, so
	 * translateX 50 targets 0 and -300 targets -200. When the image is narrower it is centered: an
	 * image 600 wide in a view 1000 wide targets 200. bounceRunnable animates any correction after
	 * 150 ms.
	 */
	private void snapToBounds() {		
		if (bitmap == null)
			return;
		float matrixValues[] = new float[9];
		matrix.getValues(matrixValues);
		scale = matrixValues[Matrix.MSCALE_X];
		if (scale < minScale) {
			float snapScale = minScale/scale;
			int centerX = viewWidth/2;
			int centerY = viewHeight/2;
			matrix.postScale(snapScale, snapScale, centerX, centerY);
			invalidate();
		}
		matrix.getValues(matrixValues);
		scale = matrixValues[Matrix.MSCALE_X];
		translateX = matrixValues[Matrix.MTRANS_X];
		translateY = matrixValues[Matrix.MTRANS_Y];

		boolean needToMoveX = false;
		boolean needToMoveY = false;
		
		int dispWidth = (int)(bitmap.getWidth() * scale);
		int dispHeight = (int)(bitmap.getHeight() * scale);

		
		int restrictWidth = viewWidth - dispWidth;
		int restrictHeight = viewHeight - dispHeight;
		if (restrictWidth < 0) {
			if (translateX > 0) {
				targetTranslateX = 0;
				needToMoveX = true;
			} else if (translateX < restrictWidth) {
				targetTranslateX = restrictWidth;
				needToMoveX = true;
			}
		} else {
			targetTranslateX = restrictWidth/2;
			needToMoveX = true;
		}
		// A target equal to the current value means this axis is already in place.
		if (translateX == targetTranslateX) {
			needToMoveX = false;
		}
		if (restrictHeight < 0) {
			if (translateY > 0) {
				targetTranslateY = 0;
				needToMoveY = true;
			} else if (translateY < restrictHeight) {
				targetTranslateY = restrictHeight;
				needToMoveY = true;
			}
		} else {
			targetTranslateY = restrictHeight/2;
			needToMoveY = true;
		}
		if (translateY == targetTranslateY) {
			needToMoveY = false;
		}
		if (needToMoveX || needToMoveY) {
			
			// Keep the current position on an axis
			// that needs no correction
			
			if (!needToMoveY) {
				targetTranslateY = translateY;
			}
			if (!needToMoveX) {
				targetTranslateX = translateX;
			}


			// Setting animating here blocks touch handling until bounceRunnable finishes.
			animating = true;
			// Remove what we're doing now

			// Start the next one
			handler.removeCallbacks(bounceRunnable);
			handler.postDelayed(bounceRunnable, 150);
		}
		
					
		
	}
	
	/**
	 * Resets the matrix and places the bitmap. If it fits, it is drawn at scale 1 and centered;
	 * otherwise the smaller of the view/image ratios is used and the other axis is centered. For
	 * example, a view 1000x800 and an image 2000x1000 give xscale 0.5 and yscale 0.8, so the scale
	 * is 0.5 and translateY is (800 - 500) / 2 = 150. The resulting scale becomes minScale.
	 */
	private void fitToView(int w, int h) {
		
		viewWidth = w;
		viewHeight = h;
		
		// With no bitmap the matrix is only cleared, and the cached fields keep their values.
		matrix.reset();
		if (bitmap != null) {
			int imgHeight = bitmap.getHeight();
			int imgWidth = bitmap.getWidth();
			float newScale;
			// These locals shadow the fields and are copied into them once the matrix is built.
			int translateX;
			int translateY;
			if (imgHeight <= viewHeight && imgWidth <= viewWidth) {
				newScale = 1;
				translateX = (viewWidth - imgWidth)/2;
				translateY = (viewHeight - imgHeight)/2;
				matrix.setScale(1,1);
				matrix.postTranslate(translateX, translateY);
			} else {
				float xscale = ((float)viewWidth)/((float)imgWidth);
				float yscale = ((float)viewHeight)/((float)imgHeight);
				if (xscale < yscale) {
					newScale = xscale;
					translateX = 0;
					translateY = (viewHeight - (int)((float)imgHeight * newScale))/2;
					matrix.setScale(newScale, newScale);
					matrix.postTranslate(translateX, translateY);
				} else if (imgHeight > viewHeight) {
					newScale = yscale;
					translateX = (viewWidth - (int)((float)imgWidth * newScale))/2;
					translateY = 0;
					matrix.setScale(newScale, newScale);
					matrix.postTranslate(translateX, translateY);
				} else {
					newScale = 0.0f;
					translateX = 0;
					translateY = 0;
				}
			}
			this.translateX = translateX;
			this.translateY = translateY;
			scale = newScale;
			minScale = newScale;
			invalidate();
		}
	}
		
	/**
	 * Stores the point halfway between the first two pointers, used as the pinch pivot.
	 */
	private void midpoint(PointF point, MotionEvent event) {
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);		
	}
	
	/**
	 * Eases toward targetTranslateX/Y by moving 30% of the remaining distance each 15 ms frame, so
	 * 100 px left becomes 70, then 49. Once both axes are within 5 px, it applies the exact
	 * remainder and stops.
	 */
	private Runnable bounceRunnable = new Runnable() {
		public void run() {

			// These remainders use the cached fields from the previous frame; the matrix is
			// re-read below.
			float remainingX = targetTranslateX - translateX;
			float remainingY = targetTranslateY - translateY;
			float step = 0.30f;
			if (Math.abs(remainingX) < 5.0f && Math.abs(remainingY) < 5.0f) {
				animating = false;
				handler.removeCallbacks(bounceRunnable);
				float matrixValues[] = new float[9];
				ZoomableImageView.this.matrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				translateX = matrixValues[Matrix.MTRANS_X];
				translateY = matrixValues[Matrix.MTRANS_Y];
				
				float percentX = targetTranslateX - translateX;
				float percentY = targetTranslateY - translateY;
				ZoomableImageView.this.matrix.postTranslate(percentX, percentY);			
			} else {
		    	animating = true;
				float matrixValues[] = new float[9];
				ZoomableImageView.this.matrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				translateX = matrixValues[Matrix.MTRANS_X];
				translateY = matrixValues[Matrix.MTRANS_Y];
	            float percentX = ((targetTranslateX - translateX) * step);
	            float percentY = ((targetTranslateY - translateY) * step);
				ZoomableImageView.this.matrix.postTranslate(percentX, percentY);			
	            handler.postDelayed(this, 15); 
			}
			invalidate();
		}
	};
	
	/**
	 * Uses the same easing as bounceRunnable, but each frame also calls snapToBounds. That call
	 * can replace the target with an in-bounds one and schedule a bounce when the fling carries
	 * the image past an edge.
	 */
	private Runnable flingRunnable = new Runnable() {
		public void run() {

			float remainingX = targetTranslateX - translateX;
			float remainingY = targetTranslateY - translateY;
			float step = 0.30f;
			if (Math.abs(remainingX) < 5.0f && Math.abs(remainingY) < 5.0f) {
				animating = false;
				handler.removeCallbacks(bounceRunnable);
				float matrixValues[] = new float[9];
				ZoomableImageView.this.matrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				translateX = matrixValues[Matrix.MTRANS_X];
				translateY = matrixValues[Matrix.MTRANS_Y];
				
				float percentX = targetTranslateX - translateX;
				float percentY = targetTranslateY - translateY;
				ZoomableImageView.this.matrix.postTranslate(percentX, percentY);			
			} else {
		    	animating = true;
				float matrixValues[] = new float[9];
				ZoomableImageView.this.matrix.getValues(matrixValues);
				scale = matrixValues[Matrix.MSCALE_X];
				translateX = matrixValues[Matrix.MTRANS_X];
				translateY = matrixValues[Matrix.MTRANS_Y];
				float remX = (targetTranslateX - translateX);
				float remY = (targetTranslateY - translateY);
	            float percentX = remX * step;
	            float percentY = remY * step;
	            
				ZoomableImageView.this.matrix.postTranslate(percentX, percentY);			
	            handler.postDelayed(this, 15); 
				snapToBounds();
			}
			invalidate();
		}
	}; 
	
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

	    @Override
	    public boolean onDoubleTap(MotionEvent e) {
	    	return startDoubleTapZoom(e);
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
	    	
	    	// If we're currently animating then don't do anything
	    	if (animating)
	    		return true;
	    	
	    	// Estimate how far the fling will take us
	    	float flingScale = 15;
	    	// The target moves by velocity / 15, scaled by the current zoom: velocityX 1500 at
	    	// scale 0.5 moves the image 50 px.
	    	targetTranslateX = (translateX + (velocityX/flingScale) * scale);
	    	targetTranslateY = (translateY + (velocityY/flingScale) * scale);


			// Remove what we're doing now

			// Start the next one
			handler.removeCallbacks(bounceRunnable);
	    	handler.post(flingRunnable);

	        return true;
	    }
	    
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
		    if (clickListener != null && !animating)
		    	clickListener.onSingleTap();
			return true;
		}
	}
	
	/**
	 * Translation that bounceRunnable and flingRunnable ease toward, set by snapToBounds and
	 * onFling.
	 */
	float targetTranslateX;
	float targetTranslateY;
	
	/**
	 * Scale that zoomRunnable animates to; zoomStep is the factor applied in the current frame.
	 */
	float targetScale;
	float zoomStep;
	/**
	 * Each frame scales around pivotX/pivotY. Zooming in uses a step of 1 + 20% of (ratio - 1):
	 * from 0.5 to 2.0 the ratio is 4, so the step is 1.6 and the scale becomes 0.8. Zooming out
	 * uses 1 - half of (1 - ratio): from 2.0 to 0.5 the step is 0.625, giving 1.25. Within 5% of
	 * the target, or when a step would overshoot, the exact remaining ratio is applied and the
	 * animation stops.
	 */
	private  Runnable zoomRunnable = new Runnable() {
		public void run() {

	        float nextStep = targetScale/(float)scale;
	        float remainingDelta = nextStep - 1.0f;
	        
	        if (Math.abs(remainingDelta) > 0.05) {
		    	animating = true;
		        if (targetScale > scale) {
            		zoomStep = 1.0f + remainingDelta * 0.2f;
            		scale = scale * zoomStep;
            		// An overshooting step is undone on the cached scale only, and zoomStep = 1
            		// routes to the exact final step below.
            		if (ZoomableImageView.this.scale > targetScale) {
            			ZoomableImageView.this.scale = ZoomableImageView.this.scale/zoomStep;
            			zoomStep = 1;
            		}
        		} else {
            		zoomStep = 1.0f - (1.0f - nextStep) * 0.5f;
            		scale = scale * zoomStep;
            		if (ZoomableImageView.this.scale < targetScale) {
            			ZoomableImageView.this.scale = ZoomableImageView.this.scale/zoomStep;
            			zoomStep = 1;
            		}
		        }
		        if (zoomStep != 1) {
					// Only this branch reposts, so returning here skips the minScale check until
					// the final frame.
					matrix.postScale(zoomStep, zoomStep, pivotX, pivotY);
				    handler.postDelayed(zoomRunnable, 15); 
		        	invalidate();
			        return;
		        } else {
		        	animating = false;
		    		zoomStep = 1;
		    		matrix.postScale(targetScale/(float)scale, targetScale/(float)scale, pivotX, pivotY);
		            scale = targetScale;
		            handler.removeCallbacks(zoomRunnable);
		            invalidate();
		        }
	        } else {
		    	animating = false;
	    		zoomStep = 1;
		    	matrix.postScale(targetScale/(float)scale, targetScale/(float)scale, pivotX, pivotY);
	            scale = targetScale;
	            handler.removeCallbacks(zoomRunnable);
	            invalidate();
	        }
	        // Back at the minimum scale: re-fit the image to the view
	        if (ZoomableImageView.this.scale == minScale) {
	        	// The equality test can match because the final frame assigns targetScale exactly,
	        	// and minScale is the zoom-out target.
	        	ZoomableImageView.this.fitToView(viewWidth,  viewHeight);
			}
		}
	};
	
	float pivotX;
	float pivotY;
	float scaleRatio;
	
	
	/**
	 * Returns true in every case, so the detector treats the double tap as handled. It zooms only
	 * when the tap lands on the image. When the image fits the view, both axes are checked;
	 * otherwise only the axis the image fills less of is checked.
	 */
	private boolean startDoubleTapZoom(MotionEvent e) {
	    
		if (animating)
			return true;
		if (bitmap == null)
			return true;

		boolean doZoom = false;
	    int displayWidth = (int)(scale * bitmap.getWidth());
	    int displayHeight = (int)(scale * bitmap.getHeight());
	    
	    if (displayHeight <= viewHeight && displayWidth <= viewWidth) {
	    	if (e.getX() >= translateX && e.getX() <= translateX + displayWidth && 
	    		e.getY() >= translateY && e.getY() <= translateY + displayHeight) {
	    		doZoom = true;
	    	}
	    } else {
		    float xallowance = ((float)viewWidth) / (float)displayWidth;
		    float yallowance = ((float)viewHeight) / (float)displayHeight;
		    if (xallowance < yallowance) {
		    	float totalHeight = displayHeight;
		    	if (e.getY() >= translateY && e.getY() <= translateY + totalHeight) {
		    		doZoom = true;
		    	}
		    } else if (displayHeight > viewHeight)  {
		    	float totalWidth = displayWidth;
		    	if (e.getX() >= translateX && e.getX() <= translateX + totalWidth) {
		    		doZoom = true;
		    	}		    	
		    } else {
		    	doZoom = true;
		    }
	    }
	    
	    if (!doZoom)
	    	return true;

	    zoomStep = 1;
    	animating = true;

    	pivotX = e.getX();
    	pivotY = e.getY();		
    	
    	
    	float nextScale;
    	// Acts as a toggle: a scale more than 0.1 from maxScale zooms in to maxScale at the tap.
    	// At maxScale, the matrix returns to the touch-down snapshot and zooms out to minScale.
    	if (Math.abs(scale - maxScale) > 0.1) {
    		nextScale = maxScale;
    	} else {
    		matrix.set(savedMatrix);
    		nextScale = minScale;
    	}
    	targetScale = nextScale;
    	scaleRatio = targetScale/(float)scale;
        
		// Removing the pending run first keeps a single zoomRunnable chain running.
		handler.removeCallbacks(zoomRunnable);
		handler.post(zoomRunnable);		

        return true;
	}
	
	
	/**
	 * Field initializers run after the ImageView constructor, so getContext() is already set here.
	 */
	private GestureDetector gestureDetector = 
			new GestureDetector(getContext(), new GestureListener());

	// Constructor
	public ZoomableImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		density = citrix.android.content.Context.getResources(context).getDisplayMetrics().density;
		// If the ImageView constructor set a drawable, the override ran before this class's fields
		// were initialized, with matrix still null, so the bitmap is picked up here.
		setImageDrawable(getDrawable());
	}
		
	// Public methods
	
	public void setBitmap(Bitmap b, int w, int h) {
		// A null bitmap is ignored, and the current one stays.
		if (b != null) {
			bitmap = b;
			fitToView(w, h);
		}
	}

	// Methods overridden from the ImageView 
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Draws only the bitmap through matrix; ImageView's own onDraw is not called.
		if (bitmap != null && canvas != null) {
			canvas.drawBitmap(bitmap, matrix, null);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Any resize refits the image, which drops the current zoom and pan.
		fitToView(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
				
		// If the detector consumes the event, handling ends here.
		if (gestureDetector.onTouchEvent(event))
			return true;
		
		// Swallow all move events while animating
		if (animating)
			return true;
		
		float matrixValues[] = new float[9];
	    switch (event.getAction() & MotionEvent.ACTION_MASK) 
	    {   
	    case MotionEvent.ACTION_UP:
	    	// A second ACTION_UP within 500 ms of the first starts a double-tap zoom; a slower one
	    	// restarts the count as a new first tap.
	    	tapCount++;
		    if (tapCount == 1) {
		        lastTapTime = System.currentTimeMillis();
		    } else if (tapCount == 2) {
		    	long thisTime = System.currentTimeMillis();
		    	if (thisTime - lastTapTime <= 500) {
    				startDoubleTapZoom(event);
    				tapCount = 0;
    				lastTapStamp = 0;
    				break;
		    	} else {
	    	    	tapCount = 1;
	        	    lastTapTime = System.currentTimeMillis();
		    	}
		    }
		    // fall through to end the gesture
	    case MotionEvent.ACTION_POINTER_UP:
	    	// When a finger lifts, the cached values are refreshed from the matrix and the image
	    	// is pulled back in bounds.
	    	touchMode = TouchMode.eNone;
			ZoomableImageView.this.matrix.getValues(matrixValues);
			translateX = matrixValues[Matrix.MTRANS_X];
			translateY = matrixValues[Matrix.MTRANS_Y];
			scale = matrixValues[Matrix.MSCALE_X]; 
			
			if (!animating)
				snapToBounds();
			break;
	    case MotionEvent.ACTION_DOWN:
	        if (!animating) {
	        	// The snapshot and touch point are the base for every following drag move.
	        	savedMatrix.set(matrix);
	        	lastTouch.set(event.getX(), event.getY());
	        	touchMode = TouchMode.eDrag;
	        }
	        break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	        // A pinch starts only when the fingers are more than 10 px apart, which keeps the
	        // later division away from tiny distances.
	        pinchStartDistance = spacing(event);
	        if (pinchStartDistance > 10f) {
	           savedMatrix.set(matrix);
               midpoint(pinchMidpoint, event);
	           touchMode = TouchMode.eZoom;
	        }
	        break;
	    case MotionEvent.ACTION_MOVE:
	        if (touchMode == TouchMode.eDrag && !animating) {
	            // Rebuilds the matrix from the snapshot plus the total offset since touch-down, so
	            // errors do not build up across moves.
	            matrix.set(savedMatrix);
	            float deltaX = event.getX() - lastTouch.x;
	            float deltaY = event.getY() - lastTouch.y;
	            matrix.postTranslate(deltaX, deltaY);
				matrix.getValues(matrixValues);
				translateX = matrixValues[Matrix.MTRANS_X];
				translateY = matrixValues[Matrix.MTRANS_Y];
				scale = matrixValues[Matrix.MSCALE_X]; 
	        } else if (touchMode == TouchMode.eZoom  && !animating) {
	            float newDistance = spacing(event);
	            if (newDistance > 10f) {
	                matrix.set(savedMatrix);
	                // This local shadows the field, and this.scale holds the zoom in savedMatrix.
	                // The factor is clamped so the product stays within minScale..maxScale: at
	                // this.scale 0.5 with maxScale 2, a factor of 5 becomes 2 / 0.5 = 4.
	                float scale = newDistance / pinchStartDistance;
					matrix.getValues(matrixValues);
					this.scale = matrixValues[Matrix.MSCALE_X]; 
					if (this.scale * scale <= minScale) {
						scale = minScale/this.scale;
						matrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
		    		} else if (this.scale * scale >= maxScale) {
		    			scale = maxScale/this.scale;
						matrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
					} else {
						matrix.postScale(scale, scale, pinchMidpoint.x, pinchMidpoint.y);
					}
					matrix.getValues(matrixValues);
					translateX = matrixValues[Matrix.MTRANS_X];
					translateY = matrixValues[Matrix.MTRANS_Y];
					this.scale = matrixValues[Matrix.MSCALE_X]; 
	            }
	        }
	        break;
	    }

	    invalidate();
	    return true; 
	}
	
	/**
	 * Only the most recent listener is kept; passing null stops single-tap callbacks.
	 */
	public void setClickCallBack(ClickListener listener) {
		clickListener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Only a BitmapDrawable replaces the drawn bitmap, and the matrix check skips calls made
		// before this class's fields exist. Before layout, getWidth and getHeight are 0, and
		// onSizeChanged refits the image later.
		if (drawable instanceof BitmapDrawable && matrix != null) {
			 int viewWidth = getWidth();
			 int viewHeight = getHeight();
			 setBitmap(((BitmapDrawable)drawable).getBitmap(), viewWidth, viewHeight);
		}
	}
}

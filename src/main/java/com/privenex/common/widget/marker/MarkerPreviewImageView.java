/*
 * Draws a preview stroke for the current marker settings: a fixed wavy line sampled from eight
 * control points with a uniform cubic B-spline, stroked with a translucent, round-capped paint.
 * The path is built once in init() and rebuilt by setPenStyle(), while setThickness, setColor and
 * setTransparency only change the shared mPaint and redraw. onDraw strokes mPath directly, except
 * for pen style 2, where it rebuilds the path while drawing it repeatedly with a shrinking width.
 * getPenData and InkPenDraw both append to mPath, so a moveTo on that path must come first.
 */
package com.privenex.common.widget.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class MarkerPreviewImageView extends ImageView{
    private Paint mPaint = null;
    private Path mPath = null;
    
    private int	mPenStyle = 0;;
    private Context mContext = null;
    
    int	mBorderThick = 0;
    
    /**
     * Control points in pixels, filled in init(); each group of four consecutive points (indices i
     * to i+3, for i = 0 to 4) forms one of the five spline segments.
     */
    private float x[] = new float[8];
    private float y[] = new float[8];
    
    /**
     * Reused window holding the four control points of the segment being sampled.
     */
    private PointF mPt[] = new PointF[4];
    
    // B-spline weights for the four control points, 10 steps per segment
    //                     P0      P1      P2      P3
    private float[] s_BSMatrix10by4 = {		
		0.1215F,		0.65716666F,	0.22116667F,	0.000166667F,
		0.08533333F,	0.6306667F,		0.28266665F,	0.001333333F,
		0.057166666F,	0.5901667F,		0.34816667F,	0.0045F,
		0.036F,			0.53866667F,	0.41466665F,	0.010666667F,
		0.020833332F,	0.47916666F,	0.47916666F,	0.020833332F,
		0.010666666F,	0.41466665F,	0.53866667F,	0.036F,
		0.0045F,		0.34816667F,	0.5901667F,		0.057166666F,
		0.001333333F,	0.28266665F,	0.6306667F,		0.08533333F, 
		0.000166667F,	0.22116667F,	0.65716666F,	0.1215F,
		0.0F,			0.16666667F,	0.6666667F,		0.16666667F};
		
	private float[] s_BSMatrix4by4 = {
		0.0703125F,		0.6119792F,		0.31510416F,	0.002604167F,
		0.020833332F,	0.47916666F,	0.47916666F,	0.020833332F,
		0.002604166F,	0.31510416F,	0.6119792F,		0.0703125F,
		0.0F,			0.16666667F,	0.6666667F,		0.16666667F };	
    		
	public MarkerPreviewImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public MarkerPreviewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public MarkerPreviewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init() needs mContext to check the activity class name.
		mContext = context;
		init();
	}

    private void init(){
    	
    	float side = 0;
    	mBorderThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
    	// The paint starts 10 px wide with alpha 40 of 255, so the preview stays faint until
    	// setTransparency changes it.
    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
    	mPaint.setStyle(Paint.Style.STROKE);
    	mPaint.setStrokeCap(Paint.Cap.ROUND);
    	mPaint.setStrokeWidth((float) 10.0f);
    	mPaint.setColor(citrix.android.content.Context.getResources(this.getContext()).getColor(R.color.officeview_marker_preview_image_color));
    	// Set after setColor, because setting a color also replaces the paint's alpha.
    	mPaint.setAlpha(40);
    	
    	// in the slide show the preview line is moved up
    	if( mContext.getClass().getName().equals("com.privenex.document.slide.SlideShowActivity")) { 
    		// A negative shift moves every spline point 4 dip upward, since canvas y grows
    		// downward.
    		side = -4;
    	}
    	
		// convert dip to pixel for startpoint and controlpoint
		x[0] = Utils.dipToPixel(this.getContext(), -36);	y[0] = Utils.dipToPixel(this.getContext(), 43);
		
		x[1] = Utils.dipToPixel(this.getContext(), 22);		y[1] = Utils.dipToPixel(this.getContext(), 27);
		
		x[2] = Utils.dipToPixel(this.getContext(), 55);		y[2] = Utils.dipToPixel(this.getContext(), 18);
		
		x[3] = Utils.dipToPixel(this.getContext(), 88);		y[3] = Utils.dipToPixel(this.getContext(), 18);
		
		x[4] = Utils.dipToPixel(this.getContext(), 155);	y[4] = Utils.dipToPixel(this.getContext(), 35);
		
		x[5] = Utils.dipToPixel(this.getContext(), 188);	y[5] = Utils.dipToPixel(this.getContext(), 35);
		
		x[6] = Utils.dipToPixel(this.getContext(), 222);	y[6] = Utils.dipToPixel(this.getContext(), 22.5f);
		
		x[7] = Utils.dipToPixel(this.getContext(), 255);	y[7] = Utils.dipToPixel(this.getContext(), 10);
		
    	mPath = new Path();
    	mPt[0] = new PointF();
    	mPt[1] = new PointF();
    	mPt[2] = new PointF();
    	mPt[3] = new PointF();
    	
    	
		// The path starts at control point P1 rather than on the curve itself; the first lineTo
		// then jumps to the first sample.
		mPath.moveTo(this.x[1],y[1] + Utils.dipToPixel(getContext(),side));
		// Five overlapping windows over the eight points give 5 × 10 = 50 line segments. Each
		// window's last sample (weights 0, 1/6, 2/3, 1/6) equals the next window's starting point,
		// so the pieces join without gaps.
		for(int i = 0; i < 5; i++)
		{
			for (int k = 0; k < 4; k++){
				mPt[k].x = this.x[i+k];
				mPt[k].y = y[i+k] + Utils.dipToPixel(getContext(),side);				
			}
			getPenData(mPt);
		}
		
		mPenStyle = 0;
    	
    }

	public void setThickness(int thickness){
		// The width is used in pixels as given, with no dip conversion.
		mPaint.setStrokeWidth(thickness);
		invalidate();
	}
	
	public void setPenStyle(int penStyle){
		// The path is rebuilt here and the view is redrawn with the new stroke.
		mPath.reset();
		
		// Style 3 draws a near-horizontal straight line instead of the spline, from (22, 26) to
		// (222, 25) dip.
		if(penStyle == 3)
		{
			mPath.moveTo(Utils.dipToPixel(getContext(), 22), Utils.dipToPixel(getContext(), 26));
			mPath.lineTo(Utils.dipToPixel(getContext(), 222), Utils.dipToPixel(getContext(), 25));
		}
		else
		{
			float side = mContext.getClass().getName().equals("com.privenex.document.slide.SlideShowActivity") ? -4 : 0;
			mPath.moveTo(this.x[1],y[1] + Utils.dipToPixel(getContext(),side));
			for(int i = 0; i < 5; i++)
			{
				for (int k = 0; k < 4; k++){
					mPt[k].x = this.x[i+k];
					mPt[k].y = y[i+k] + Utils.dipToPixel(getContext(),side);	
				}
				getPenData(mPt);
			}
		}
		// For style 2 the path built here is thrown away, because onDraw rebuilds it on every
		// draw.
		mPenStyle = penStyle;
		invalidate();
	}

	public void setColor(int color){
		// Paint.setColor also takes the alpha from the color, so the current transparency is saved
		// first and restored afterwards.
		int alpha = mPaint.getAlpha();
		mPaint.setColor(color);
		mPaint.setAlpha(alpha);
		invalidate();
	}

	public void setTransparency(int value){
		mPaint.setAlpha(value);
		invalidate();
	}
	
    /**
     * Appends ten points of one cubic B-spline segment to mPath. Row i of s_BSMatrix10by4 holds
     * the basis weights at t = (i + 1) / 10; for example, at t = 0.1 the first weight is (1 −
     * 0.1)³ / 6 = 0.1215. Each row sums to 1, so every sample is a weighted average of the four
     * points.
     */
    private void getPenData(PointF[] inpoint) {
		PointF pt = new PointF();
		for(int i=0; i< 10; 	i++)
		{
			pt.x = s_BSMatrix10by4[4*i]*inpoint[0].x + s_BSMatrix10by4[4*i+1]*inpoint[1].x +
					s_BSMatrix10by4[4*i+2]*inpoint[2].x + s_BSMatrix10by4[4*i+3]*inpoint[3].x;

			pt.y = s_BSMatrix10by4[4*i]*inpoint[0].y + s_BSMatrix10by4[4*i+1]*inpoint[1].y +
					s_BSMatrix10by4[4*i+2]*inpoint[2].y + s_BSMatrix10by4[4*i+3]*inpoint[3].y;

			mPath.lineTo(pt.x, pt.y);
		}
	}
    
    /**
     * Samples the segment the same way as getPenData. When end is true it also strokes the whole
     * path so far after each sample with i % 3 != 0 (six of the ten), shrinking the paint width by
     * 2% each time. Because lineWidth is read back from the paint on each call, the shrinking
     * carries across segments: five segments give 30 draws, so a 10 px width ends near 10 × 0.98³⁰
     * ≈ 5.5 px. Repeated strokes with a translucent paint overlap, so earlier parts of the path
     * come out darker.
     */
    private void InkPenDraw(Canvas canvas, Paint paint, PointF[] inPoint, boolean end)
    {
		PointF	pt = new PointF();
		float lineWidth = paint.getStrokeWidth();

		
		for(int i=0; i< 10; 	i++)
		{
			pt.x = s_BSMatrix10by4[4*i]*inPoint[0].x + s_BSMatrix10by4[4*i+1]*inPoint[1].x +
					s_BSMatrix10by4[4*i+2]*inPoint[2].x + s_BSMatrix10by4[4*i+3]*inPoint[3].x;

			pt.y = s_BSMatrix10by4[4*i]*inPoint[0].y + s_BSMatrix10by4[4*i+1]*inPoint[1].y +
					s_BSMatrix10by4[4*i+2]*inPoint[2].y + s_BSMatrix10by4[4*i+3]*inPoint[3].y;

			mPath.lineTo(pt.x, pt.y);
			
			if(end && i%3 != 0){
				lineWidth *= 0.98;
				paint.setStrokeWidth((float)lineWidth);
				canvas.drawPath(mPath, paint);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Style 2 draws a tapering stroke by rebuilding the path and drawing it piece by piece
		// through InkPenDraw on every call.
		if(mPenStyle == 2){
			mPath.reset();
			
			// Saved so the width that InkPenDraw shrinks can be restored once drawing ends.
			float lineWidth = mPaint.getStrokeWidth();
			mPath.moveTo(this.x[1],y[1]);
			for(int i = 0; i < 5; i++)
			{
				for (int k = 0; k < 4; k++){
					mPt[k].x = this.x[i+k];
					mPt[k].y = y[i+k];	
				}
				InkPenDraw(canvas, mPaint, mPt, true);
			}
			
			mPaint.setStrokeWidth(lineWidth);
		}
		else
			canvas.drawPath(mPath, mPaint);
	}
}

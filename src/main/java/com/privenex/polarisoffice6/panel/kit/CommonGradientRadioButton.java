/*
 * Draws a radio button as a gradient swatch between two colors, with a nine-patch frame on top.
 * setGradientType picks the shader type (linear, radial or square) and a direction code. setColor
 * sets the two colors and repaints. On each draw, the shader type and direction are turned into
 * one or more gradient fills; a combination that no switch handles leaves the swatch unfilled. The
 * frame bitmaps are then decoded from resources on each draw. Every constructor starts with a
 * linear gradient in direction 4.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.privenex.polarisoffice6.R;

public class CommonGradientRadioButton extends RadioButton {


	/**
	 * These are the only shader types draw handles; any other value skips the fill and draws only
	 * the frame.
	 */
	public static final int SHADERTYPE_LINEAR = 0;
	public static final int SHADERTYPE_RADIAL = 1;
	public static final int SHADERTYPE_SQUARE = 2;
	
	// 시작 색상
	private int mStartColor = 0;
	
	// 끝 색상
	private int mEndColor = 0;
	
	// Shader 타입
	private int mShaderType = SHADERTYPE_LINEAR;	
	
	// 색의 방향
	private int mDirectionType = 0;
	
	public CommonGradientRadioButton(Context context) {
		super(context);
	
		// In draw, direction 4 with a linear shader runs from the left edge to the right edge.
		setGradientType(SHADERTYPE_LINEAR, 4); //default는 좌->우 방향
	}


	public CommonGradientRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setGradientType(SHADERTYPE_LINEAR, 4); //default는 좌->우 방향		
	}


	public CommonGradientRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setGradientType(SHADERTYPE_LINEAR, 4); //default는 좌->우 방향
	}
	
	
	/**
	 * Shader type 설정
	 * @param type : shader type
	 * @param direction : 방향 type
	 */
	public void setGradientType(int type, int direction) {
		mShaderType = type;
		mDirectionType = direction;
	}

	/**
	 *  색상 설정
	 * @param startColor 시작 color
	 * @param endColor   끝 color
	 */
	void setColor(int startColor, int endColor) {
		mStartColor = startColor;
		mEndColor = endColor;
		
		invalidate();
	}


	@Override
	public void draw(Canvas canvas) {		
		int right = this.getWidth();
		int bottom = this.getHeight();
		
		// The radius is the length of the view's diagonal, e.g. 30x40 gives 50, so a radial
		// gradient centered on a corner just reaches the opposite corner.
		float radius = (float)Math.pow(Math.pow(right, 2) + Math.pow(bottom, 2), 0.5); //반지름
		
		RectF rect = new RectF(); //사각형 Rect		
		rect.set(0, 0, right, bottom);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		int color1 = mStartColor;
		int color2 = mEndColor;
		paint.setAntiAlias(true);
		
		//shaderType에 따른 gradient 방법 구분
		if(mShaderType == SHADERTYPE_LINEAR) {
			
			switch(mDirectionType) {
				// Direction 9 has no linear form and paints nothing.
				case 9: 						
					break;
				case 1: // vertical (.vertical)
					// Each linear gradient spans the rect between two of its edges or corners, so
					// color1 sits at the first point and color2 at the second.
					paint.setShader(new LinearGradient	(0, 0, 0, bottom, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);
					break;
				case 2: // up (.up)
					paint.setShader(new LinearGradient	(0, bottom, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);

					break;
				case 3: // right to left (.right to left)
					paint.setShader(new LinearGradient	(right, 0, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);

					break;
				case 4: // left to right (.left to right) 
					paint.setShader(new LinearGradient	(0, 0, right, 0, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);
					
					break;
					
				case 5: // wd_wd=(1,1)
					paint.setShader(new LinearGradient	(0, 0, right, bottom, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);

					break;
					
				case 6: // wd_wd=(-1,1))
					paint.setShader(new LinearGradient	(right, 0, 0, bottom, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);

					break;
					
				case 7:  // wd_wd=(1,-1)
					paint.setShader(new LinearGradient	(0, bottom, right, 0, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);
					
					break;
					
				case 8: // wd_wd=(-1,-1))
					paint.setShader(new LinearGradient	(right, bottom, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);
					
					break;
			}
		}
		
		//shaderType에 따른 gradient 방법 구분
		else if(mShaderType == SHADERTYPE_RADIAL) {
			
			switch(mDirectionType) {
				case 5: // wd_wd=(1,1)
					paint.setShader(new RadialGradient	(0, 0, radius, color1, color2, Shader.TileMode.MIRROR));
					canvas.drawRect(rect, paint);
				break;
			
			case 6: // wd_wd=(1,-1)
				paint.setShader(new RadialGradient	(right, 0, radius, color1, color2, Shader.TileMode.MIRROR));
				canvas.drawRect(rect, paint);
				break;
				
			case 7: // wd_wd=(-1,1))
				paint.setShader(new RadialGradient	(0, bottom, radius, color1, color2, Shader.TileMode.MIRROR));
				canvas.drawRect(rect, paint);
				
				break;
			case 8: // wd_wd=(-1,-1))
				paint.setShader(new RadialGradient	(right, bottom, radius, color1, color2, Shader.TileMode.MIRROR));
				canvas.drawRect(rect, paint);
				
				break;
			case 9:
				// Centered radial: for 30x40 the center is (15,20) and the radius is 25, half the
				// diagonal, so color2 reaches the four corners.
				paint.setShader(new RadialGradient	(right/2, bottom/2, radius/2, color1, color2, Shader.TileMode.MIRROR));
				canvas.drawRect(rect, paint);
				
				break;
			}
		}
		
		//shaderType에 따른 gradient 방법 구분
		else if(mShaderType == SHADERTYPE_SQUARE){
			// Square mode splits the rect into triangles that meet at the center or on a diagonal.
			// Each triangle gets its own linear gradient, running from the shared point outward,
			// so the color bands run parallel to the edges.
			Path path = new Path();
			switch(mDirectionType) {
				// Direction 9 fills four triangles (top, bottom, left, right) running from the
				// center out to each edge. right and bottom are ints, so right/2 truncates: a
				// width of 31 puts the center at x 15. The +1 vertices make the triangles overlap
				// by one pixel along the edges they share.
				case 9:
					paint.setShader(new LinearGradient	(0, bottom/2, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					
					path.moveTo(right/2, (bottom/2)+1);
					path.lineTo(0, 1);
					path.lineTo(0, 0);
					path.lineTo(right, 0);
					path.lineTo(right, 1);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(0, bottom/2, 0, bottom, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(right/2, bottom/2);
					path.lineTo(right, bottom);
					path.lineTo(0, bottom);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(right/2, 0, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(right/2, bottom/2);
					path.lineTo(right/2, (bottom/2)+1);
					path.lineTo(0, bottom+1);
					path.lineTo(0, 0);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(right/2, 0, right, 0, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(right/2, bottom/2);
					path.lineTo(right, 0);
					path.lineTo(right, bottom+1);
					path.lineTo(right/2, (bottom/2)+1);
					path.close();
					
					canvas.drawPath(path, paint);
					break;
				// Direction 5 splits the rect along the diagonal from top-left to bottom-right.
				// Both gradients start at (0,0): the upper-right half blends along that diagonal,
				// and the lower-left half blends downward.
				case 5:
					paint.setShader(new LinearGradient	(0, 0, right, bottom, color1, color2, Shader.TileMode.MIRROR));
					
					path.moveTo(0, 0);
					path.lineTo(right, 0);
					path.lineTo(right, 1+bottom);
					path.lineTo(0, 1);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(0, 0, 0, bottom, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(0, 0);
					path.lineTo(right, bottom);
					path.lineTo(0, bottom);
					path.close();
					
					canvas.drawPath(path, paint);
					break;
					
				// Direction 7 splits the rect along the diagonal from bottom-left to top-right.
				// Both gradients start at (0,bottom): the upper-left half blends upward, and the
				// lower-right half blends to the right.
				case 7:
					paint.setShader(new LinearGradient	(0, bottom, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					
					path.moveTo(0, bottom);
					path.lineTo(0, 0);
					path.lineTo(right, 0);
					path.lineTo(right, 1);
					path.lineTo(0, bottom+1);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(0, bottom, right, bottom, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(0, bottom);
					path.lineTo(right, 0);
					path.lineTo(right, bottom);
					path.close();
					
					canvas.drawPath(path, paint);
					break;
				
				// Direction 6 splits the rect along the diagonal from top-right to bottom-left.
				// Both gradients start at (right,0): the upper-left half blends to the left, and
				// the lower-right half blends downward.
				case 6:
					paint.setShader(new LinearGradient	(right, 0, 0, 0, color1, color2, Shader.TileMode.MIRROR));
					
					path.moveTo(right, 0);
					path.lineTo(right, 1);
					path.lineTo(0, bottom+1);
					path.lineTo(0, 0);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(right, 0, right, bottom, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(right, 0);
					path.lineTo(right, bottom);
					path.lineTo(0, bottom);
					path.close();
					
					canvas.drawPath(path, paint);
					break;
					
				// Direction 8 splits the rect along the diagonal from top-left to bottom-right.
				// Both gradients start at (right,bottom): the upper-right half blends upward, and
				// the lower-left half blends to the left.
				case 8:
					paint.setShader(new LinearGradient	(right, bottom, right, 0, color1, color2, Shader.TileMode.MIRROR));
					
					path.moveTo(right, bottom);
					path.lineTo(right, bottom+1);
					path.lineTo(0, 1);
					path.lineTo(0, 0);
					path.lineTo(right, 0);
					path.close();
					
					canvas.drawPath(path, paint);
					path.reset();
					
					paint.setShader(new LinearGradient	(right, bottom, 0, bottom, color1, color2, Shader.TileMode.MIRROR));
					path.moveTo(right, bottom);
					path.lineTo(0, bottom);
					path.lineTo(0, 0);
					path.close();
					
					canvas.drawPath(path, paint);
					break;
			}
		}

		// Frames are decoded from resources on every draw; on a software canvas they are recycled
		// at the end, so none is kept between draws.
		Bitmap mBitmap = null;
		Bitmap mBitmapFocus = null;
		NinePatch ppTmp;
		
		// Checked, pressed or selected shows the color_p frame; otherwise the color_outline frame
		// is shown.
		boolean bSelected = isChecked() || isPressed() || isSelected();
		if(bSelected) {
			mBitmap = BitmapFactory.decodeResource				( getResources(),  R.drawable.color_p);
			ppTmp = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), "");
			ppTmp.draw(canvas, rect);
		}
		else {
			mBitmap = BitmapFactory.decodeResource			( getResources(), R.drawable.color_outline);
			ppTmp = new NinePatch(mBitmap, mBitmap.getNinePatchChunk(), "");
			ppTmp.draw(canvas, rect);
		}
		
		if(isFocused()) {
			// The focus frame is drawn over the state frame, so a focused button shows both.
			mBitmapFocus = BitmapFactory.decodeResource			( getResources(), R.drawable.common_common_f);
			NinePatch ppTmpFocus = new NinePatch(mBitmapFocus, mBitmapFocus.getNinePatchChunk(), "");
			ppTmpFocus.draw(canvas, rect);
		}
		
		// The RadioButton's text and button drawable are drawn last, above the gradient and the
		// frames.
		super.draw(canvas);	
		
		// Recycling is safe only on a software canvas; a hardware display list keeps referencing
		// these bitmaps after this call.
		if(!canvas.isHardwareAccelerated()) {
			if(mBitmap != null)		mBitmap.recycle();
			if(mBitmapFocus != null) mBitmapFocus.recycle();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The rect, the radius and every gradient endpoint are computed from the current size
		// inside draw, so a repaint is all a resize needs.
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The frame depends on the checked, pressed and selected states, so a state change has to
		// trigger a repaint.
		invalidate();
	}

}

/*
 * Draws onto an Android Canvas supplied through setCanvas by turning the Canvas2 calls into Canvas
 * and Paint operations. One StyledPaint carries the current fill color, stroke color and optional
 * fill shader. Fills attach that shader only for the length of the draw, while strokes use the
 * stroke color alone. flush saves the canvas and pushes the current paint and path, continuing
 * with copies, and reset pops all three, so style and transform changes made between them are
 * undone. Factory methods build ArgbColor, Gradient, TextFont, BitmapImage, MatrixTransform and
 * PathShape objects, which the drawing methods later cast back to reach the Android objects
 * inside.
 */
package com.valroro.notes;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.text.Layout;
import android.text.StaticLayout;

import citrix.android.util.Log;

import com.valroro.collect.ObjectList;
import com.valroro.collect.TextString;
import com.valroro.layout.Renderer;
import com.valroro.o2.formula.CanvasConstants;
import com.valroro.o2.formula.GraphicsTypes.Canvas2;
import com.valroro.o2.formula.GraphicsTypes.Color2;
import com.valroro.o2.formula.GraphicsTypes.Dimensions;
import com.valroro.o2.formula.GraphicsTypes.Image;
import com.valroro.o2.formula.GraphicsTypes.Path2;
import com.valroro.o2.formula.GraphicsTypes.Pattern2;
import com.valroro.o2.formula.GraphicsTypes.Point2;
import com.valroro.o2.formula.GraphicsTypes.Rect2;
import com.valroro.o2.formula.GraphicsTypes.Size;
import com.valroro.o2.formula.GraphicsTypes.Transform;

import java.util.Stack;

/**
 * An implementation of the O2Canvas APIs using the graphics capabilities provided on the Android platform.
 *
 */
public class AndroidCanvas extends Canvas2 {

	/**
	 * Null until setCanvas is called, so every drawing, clipping and transform method needs
	 * setCanvas first.
	 */
	private Canvas canvas;
	/**
	 * Current style shared by all drawing methods; replaced by a copy on flush and by the saved
	 * one on reset.
	 */
	private StyledPaint paint;
	
	/**
	 * Saved and restored by flush and reset together with the paint.
	 */
	private Path path;
	/**
	 * Both stacks grow in flush and shrink in reset, so they always have the same depth as each
	 * other.
	 */
	private Stack<StyledPaint> paintStack;
	private Stack<Path> pathStack;

	/**
	 * Starts with antialiasing on, both colors at StyledPaint's default and no shader.
	 */
	public AndroidCanvas() {
		paint = new StyledPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		path = new Path();
		
		paintStack = new Stack<StyledPaint>();
		pathStack = new Stack<Path>();
	}

	@Override
	public Color2 createColor(final byte red, final byte green, final byte blue, final byte alpha) {
		// Masking undoes Java's signed bytes, e.g. (byte)0xC8 is -56 and becomes 200.
		return new ArgbColor(red & 0xFF, green & 0xFF, blue & 0xFF, alpha & 0xFF);
	}

	@Override
	public Color2 createColor(final int argb) {
		// Moves the lowest byte to the top, reading the input as RRGGBBAA: 0x11223344 becomes
		// 0x44112233.
		return new ArgbColor(argb >>> 8 | argb << 24);
	}

	@Override
	public Color2 createColor(float red, float green, float blue, float alpha) {
		// Components are expected in 0..1; out-of-range results are clamped by ArgbColor, e.g. 1.2
		// gives 306 and then 255.
		return new ArgbColor((int) (red * 255f), (int) (green * 255f), (int) (blue * 255f), (int) (alpha * 255f));
	}

	@Override
	public Dimensions createFontMetrics(final TextString text, final float size, int style) {
		return new TextFont(text, size, style);
	}

	@Override
	public Pattern2 createPattern(final ObjectList colors, final float[] locations) {
		return new Gradient(colors, locations);
	}

	// convert pixel buffer from byte array into an android.graphics.Bitmap
	private Bitmap decodeArgb32(final byte[] buffer, final int width, final int height, int ofs, final int rowbytes,
			final int bitmapInfo) {
		// Pixels stay 0 (transparent black) when the format switch below falls to its default.
		int[] pixels = new int[width * height];
		int i = 0;
		
		// bits 12-14 of bitmapInfo give the byte order of the pixels
		switch(bitmapInfo & 0x7000) {
			// Bytes come in blue, green, red, alpha order.
			case 0x2000:
				for (int y = 0; y < height; y++) {
					// Each row restarts at ofs and advances by rowbytes, so padding is skipped:
					// width 3 uses 12 bytes of a 16-byte row.
					int ofsr = ofs;
					for (int x = 0; x < width; x++) {
						final int b = buffer[ofsr++] & 0xFF;
						final int g = buffer[ofsr++] & 0xFF;
						final int r = buffer[ofsr++] & 0xFF;
						final int a = buffer[ofsr++] & 0xFF;
						
						pixels[i++] = Color.argb(a, r, g, b);
					}
					ofs += rowbytes;
				}
				break;
			// Format 0 and 0x4000 both read red, green, blue, alpha order.
			case 0:
			case 0x4000:
				for (int y = 0; y < height; y++) {
					int ofsr = ofs;
					for (int x = 0; x < width; x++) {
						final int r = buffer[ofsr++] & 0xFF;
						final int g = buffer[ofsr++] & 0xFF;
						final int b = buffer[ofsr++] & 0xFF;
						final int a = buffer[ofsr++] & 0xFF;
						
						pixels[i++] = Color.argb(a, r, g, b);
					}
					ofs += rowbytes;
				}
				break;
			// A bitmap is still returned, filled with transparent pixels.
			default:
				Log.e("O2AndroidCanvas", "Unsupported 32-bit image format, bitmapInfo=" + bitmapInfo);
		}
				
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Three bytes per pixel in red, green, blue order, always fully opaque; rowbytes must be at
	 * least width * 3.
	 */
	private Bitmap decodeRgb24(final byte[] buffer, final int width, final int height, int ofs, final int rowbytes) {
		int[] pixels = new int[width * height];
		int i = 0;
		
		for (int y = 0; y < height; y++) {
			int ofsr = ofs;
			for (int x = 0; x < width; x++) {
				final int r = buffer[ofsr++] & 0xFF;
				final int g = buffer[ofsr++] & 0xFF;
				final int b = buffer[ofsr++] & 0xFF;
				
				pixels[i++] = Color.rgb(r, g, b);
			}
			ofs += rowbytes;
		}
		
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
	
	private Bitmap decodeRgb16(final byte[] buffer, final int width, final int height, int ofs, final int rowbytes) {
		int[] pixels = new int[width * height];
		int i = 0;
		
		for (int y = 0; y < height; y++) {
			int ofsr = ofs;
			for (int x = 0; x < width; x++) {
				// Two bytes combined little-endian; red, green and blue take 5 bits each at bits
				// 10, 5 and 0, and bit 15 is ignored.
				final int rgb = (buffer[ofsr++] & 0xFF) | ((buffer[ofsr++] & 0xFF) << 8);
				// Scales 0..31 to 0..255: 31 gives 255 and 16 gives 16 * 255 / 31 = 131.
				final int r = ((rgb >> 10) & 0x1F) * 255 / 31;
				final int g = ((rgb >> 5) & 0x1F) * 255 / 31;
				final int b = ((rgb) & 0x1F) * 255 / 31;
				
				pixels[i++] = Color.rgb(r, g, b);
			}
			ofs += rowbytes;
		}
		
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	private Bitmap decodeIndexed4(final byte[] buffer, final int width, final int height, int ofs, final int rowbytes) {
		// the 16-entry RGB palette sits at the start of the buffer
		int[] colors = new int[16];
		int i;
		final int numColors = 16;
		for (i = 0; i < numColors; i++) {
			final int r = buffer[i * 3 + 0] & 0xFF;
			final int g = buffer[i * 3 + 1] & 0xFF;
			final int b = buffer[i * 3 + 2] & 0xFF;
			colors[i] = (0xFF << 24) | (r << 16) | (g << 8) | (b);
		}
		
		i = 0;
		int ofsr;
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			ofsr = ofs;
			for (int x = 0; x < width; x++) {
				// Two pixels per byte, even x in the low nibble and odd x in the high one: byte
				// 0xA3 gives index 3 then 10.
				int index = buffer[ofsr + x / 2];
				if ((x & 0x1) == 1) {
					index >>= 4;
				}
				// The mask also removes sign bits left by shifting a negative byte.
				pixels[i++] = colors[index & 0xF];
			}
			ofs += rowbytes;
		}
		
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public Image createImage(final int width, final int height, final int bitsPerComponent, final int bitsPerPixel,
			final int rowbytes, final int bitmapInfo, final byte[] pixelBuffer, final int pixelOfs, final int bufferSize) {
		// Metadata is filled before any check, so failures still return an image whose bitmap is
		// null.
		BitmapImage image = new BitmapImage();
		image.width = width;
		image.height = height;
		image.dataFormat = bitsPerComponent;
		image.bitsPerPixel = bitsPerPixel;
		image.flags = bitmapInfo;
		
		// A null bitmap later makes setClipImage draw nothing and setImage clear the shader.
		if (pixelBuffer == null) {
			Log.e("O2AndroidCanvas", "Image buffer was null");
			return image;
		}
		
		// Only 32, 24, 16 and 4 bits per pixel produce a bitmap.
		if (bitsPerPixel == 32) {
			image.bitmap = decodeArgb32(pixelBuffer, width, height, pixelOfs, rowbytes, bitmapInfo);
		} else if (bitsPerPixel == 24) {
			image.bitmap = decodeRgb24(pixelBuffer, width, height, pixelOfs, rowbytes);
		} else if (bitsPerPixel == 16) {
			image.bitmap = decodeRgb16(pixelBuffer, width, height, pixelOfs, rowbytes);
		} else if (bitsPerPixel == 4) {
			image.bitmap = decodeIndexed4(pixelBuffer, width, height, pixelOfs, rowbytes);
		} else {
			Log.e("O2AndroidCanvas", "Unsupported image format: " + bitsPerPixel + " bits per pixel");
			return image;
		}

		return image;
	}

	@Override
	public Point2 measureText(final TextString text, final Dimensions dimensions) {
		// A null text measures as zero width and zero height.
		if (text == null) {
			return new Point2(0, 0);
		}
		
		// dimensions must come from createFontMetrics, or the cast throws ClassCastException.
		TextFont textFont = (TextFont) dimensions;
		Renderer measurer = textFont.getMeasurer();
		float width = measurer.measureText(text.toString());

		// Height is the font's leading, not a measurement of this text.
		final float height = dimensions.getHeight();
		
		
		return new Point2(width, height);
	}

	@Override
	public Point2 measureText(final TextString text, final Dimensions dimensions, final Point2 point, final int textWrapping) {
		// Computes the same width and leading-based height as the two-argument overload.
		TextFont textFont = (TextFont) dimensions;
		Renderer measurer = textFont.getMeasurer();
		float width = measurer.measureText(text.toString());
	
		final float height = dimensions.getHeight();
		
		return new Point2(width, height);
	}

	@Override
	public Transform createTransform(float a, float b, float c, float d, float tx, float ty) {
		Matrix matrix = new Matrix();
		// Values go row by row, so x' = a*x + c*y + tx and y' = b*x + d*y + ty.
		matrix.setValues(new float[] {a, c, tx, b, d, ty, 0.0f, 0.0f, 1.0f});
		
		return new MatrixTransform(matrix);
	}

	@Override
	public void drawArea(final TextString text, final Rect2 rect, final Dimensions dimensions) {
		// Passes verticalAlignment 2 and textAlignment 1; textAlignment 1 gives normal alignment.
		drawAreaTiled(text, rect, dimensions, 2, 1);
	}

	@Override
	public void drawAreaTiled(final TextString text, final Rect2 rect, final Dimensions dimensions, int verticalAlignment, int textAlignment) {
		final TextFont textFont = (TextFont) dimensions;
		final Renderer measurer = textFont.getMeasurer();
		// Text uses the current fill color, not the stroke color.
		measurer.setColor(paint.fillColor);
		
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		
		// 2 centers and 3 aligns to the opposite side; any other value keeps normal alignment.
		switch(textAlignment) {
			case 2: 
				alignment = Layout.Alignment.ALIGN_CENTER;
				break;
			case 3: 
				alignment = Layout.Alignment.ALIGN_OPPOSITE;
				break;
		}
		
		// rect.getRight() serves as the wrap width, rounded to the nearest pixel: 99.6 gives 100.
		final StaticLayout layout = new StaticLayout(text.toString(), measurer.getTextPaint(), (int) (rect.getRight() + 0.5f), 
				alignment, 1.0f, 1.0f, false);

		// save and restore keep the translation to the rect's top-left corner from leaking into
		// later drawing.
		canvas.save();
		canvas.translate(rect.getLeft(), rect.getTop());
	
		layout.draw(canvas);
		
		canvas.restore();
	}

	@Override
	public void drawImage(final TextString text, final Size point, final Dimensions dimensions) {
		// A null text draws nothing.
		if (text == null) {
			return;
		}
		
		final TextFont textFont = (TextFont) dimensions;
		final Renderer measurer = textFont.getMeasurer();
		
		measurer.setColor(paint.fillColor);
		final String str = text.toString();
		// The point's width and height serve as x and y, and y is shifted by minus the ascent:
		// with ascent -12 and y 10 the baseline lands at 22.
		measurer.drawText(str, 0, str.length(), point.getWidth(), point.getHeight() - measurer.getAscent(), canvas);
	}
	
	private void fillPath(final Path shape) {
		// Filling uses the fill color unless a shader is set.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paint.fillColor);
		// With a shader, the color is set to opaque black so the paint's alpha does not fade the
		// shader.
		if (paint.shader != null) {
			paint.setShader(paint.shader);
			paint.setColor(0xFF000000);
		}
		
		canvas.drawPath(shape, paint);
		
		// The shader is detached so later strokes are not shaded, while paint.shader keeps it for
		// the next fill.
		if (paint.shader != null) {
			paint.setShader(null);
		}
	}
	
	private void strokePath(final Path shape) {
		// Strokes never attach the shader, relying on fills to detach it afterwards.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(paint.strokeColor);
		canvas.drawPath(shape, paint);
	}

	@Override
	public void fillPath(final Path2 shape) {
		// Outlines the shape with the stroke color.
		strokePath(((PathShape) shape).getPath());
	}

	@Override
	public void setPathWith(final Path2 shape, final CanvasConstants.PathDrawMode mode) {
		Path shapePath = ((PathShape) shape).getPath();
		// The fill type is saved because the Path belongs to the caller's PathShape.
		Path.FillType fillType = shapePath.getFillType();
		
		// Even-odd modes switch the fill type first; combined modes fill before stroking so the
		// outline stays on top.
		switch(mode) {
			case _o2canvas_pdm_eo_fill:
				shapePath.setFillType(Path.FillType.EVEN_ODD);
				// fall through
			case _o2canvas_pdm_fill:
				fillPath(shapePath);
				break;
			case _o2canvas_pdm_eo_fill_stroke:
				shapePath.setFillType(Path.FillType.EVEN_ODD);
				// fall through
			case _o2canvas_pdm_fill_stroke:
				fillPath(shapePath);
				// fall through
			case _o2canvas_pdm_stroke:
				strokePath(shapePath);
				break;
			default:
				break;
		}
		
		// Restoring leaves the shape with its original fill type for later calls.
		shapePath.setFillType(fillType);
	}

	/**
	 * Drawing goes to this canvas until it is replaced; the save stack used by flush and reset is
	 * this canvas's own.
	 */
	public void setCanvas(final Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void setClip(final Rect2 rect) {
		// Rect2's right and bottom are used as width and height here.
		float x = rect.getLeft();
		float y = rect.getTop();
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(paint.fillColor);
		if (paint.shader != null) {
			paint.setShader(paint.shader);
			paint.setColor(0xFF000000);
		}
		
		// Fills the rectangle like fillPath: left 10 with getRight() 30 spans x from 10 to 40.
		canvas.drawRect(x, y, x + rect.getRight(), y + rect.getBottom(), paint);
		
		if (paint.shader != null) {
			paint.setShader(null);
		}
	}

	@Override
	public void setClipImage(final Rect2 rect, final Image i) {
		// A null bitmap from a failed decode skips drawing.
		Bitmap image = ((BitmapImage) i).bitmap;
		
		if (image != null) {
			RectF targetRect = new RectF(rect.getLeft(), rect.getTop(), rect.getLeft() + rect.getRight(), rect.getTop()
					+ rect.getBottom());
			
			canvas.save();
			// Mirrors vertically around the target's center, so the bitmap's first row appears at
			// the bottom.
			canvas.scale(1, -1, targetRect.centerX(), targetRect.centerY());
			canvas.drawBitmap(image, null, targetRect, null);
			canvas.restore();
		}
	}

	@Override
	public void setClipWith(final Rect2 rect, final CanvasConstants.PathDrawMode mode) {
		// stroke outlines the rect, both fill modes fill it, and the fill-stroke modes fill it and
		// then outline it.
		switch(mode) {
			case _o2canvas_pdm_stroke: 
				fillRect(rect);
				break;
			case _o2canvas_pdm_fill:
			case _o2canvas_pdm_eo_fill: 
				setClip(rect);
				break;
			case _o2canvas_pdm_fill_stroke: 
			case _o2canvas_pdm_eo_fill_stroke:
				setClip(rect);
				fillRect(rect);
				break;
			default:
				break;
		}
	}

	@Override
	public void setTransform(final Transform transform) {
		final Matrix matrix = ((MatrixTransform) transform).getMatrix();
		// Multiplies onto the current canvas matrix rather than replacing it; a later reset undoes
		// it.
		canvas.concat(matrix);
	}

	@Override
	public void setStyle(final CanvasConstants.LineCap lineCapStyle) {
		// Every cap value yields a butt cap.
		paint.setStrokeCap(Paint.Cap.BUTT);
	}

	@Override
	public void setJoin(final CanvasConstants.LineJoin lineJoinStyle) {
		// Every join value yields a round join.
		paint.setStrokeJoin(Paint.Join.ROUND);
	}

	@Override
	public void flush() {
		// Each flush must be paired with a later reset, which restores this canvas save and pops
		// both stacks.
		canvas.save();
		pathStack.push(path);
		paintStack.push(paint);
		
		// Changes after this point affect only the copy, leaving the pushed paint intact for
		// reset.
		paint = new StyledPaint(paint);
		Path oldPath = path;
		
		// The new path starts as a copy of the old one, or empty if that was empty.
		path = new Path();		
		if(!oldPath.isEmpty()) {
			path.set(oldPath);
		}
	}

	@Override
	public void setColor(byte red, byte green, byte blue, byte alpha) {
		// Sets the stroke color; fill color and shader stay as they are.
		int strokeColor = Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
		paint.setStrokeColor(strokeColor);
	}

	@Override
	public void scaleBy(float width) {
		// Sets the stroke width in canvas units.
		paint.setStrokeWidth(width);
	}

	/**
	 * Scale the current canvas by the given x and y values
	 */
	@Override
	public void scaleXY(float sx, float sy) {
		canvas.scale(sx, sy);
	}
	
	/**
	 * Set the fill color to use 
	 * @param argb packed color, converted with {@link ArgbColor#argbToRgba(int)}
	 */
	@Override
	public void setFill(final int argb) {
		// Example: 0x11223344 becomes 0x44112233; setFillColor also drops any image or gradient
		// shader.
		int fillColor = com.valroro.notes.ArgbColor.argbToRgba(argb);
		paint.setFillColor(fillColor);
	}

	@Override
	public void setPen(Color2 color) {
		// A null color gives opaque black; any other color must be an ArgbColor.
		if (color == null) {
			paint.setStrokeColor(0xFF000000);
		} else {
			paint.setStrokeColor(((ArgbColor) color).getArgb());
		}
	}

	@Override
	public void setFill(Color2 color) {
		// Null gives opaque black; setFillColor also clears the shader in both branches.
		if (color == null) {
			paint.setFillColor(0xFF000000);
		} else {
			paint.setFillColor(((ArgbColor) color).getArgb());
		}
	}

	@Override
	public void fillRect(Rect2 rect) {
		float x = rect.getLeft();
		float y = rect.getTop();
		
		// Draws only the outline, using the stroke color and the same left/top plus width/height
		// bounds as setClip.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(paint.strokeColor);
		canvas.drawRect(x, y, x + rect.getRight(), y + rect.getBottom(), paint);
	}

	@Override
	public void translate(Size point1, Size point2) {
		// Draws a line from point1 to point2, each Size's width and height serving as x and y.
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(paint.strokeColor);
		
		canvas.drawLine(point1.getWidth(), point1.getHeight(), point2.getWidth(), point2.getHeight(), paint);
	}

	@Override
	public Transform createScale(float sx, float sy) {
		Matrix m = new Matrix();
		// Builds a matrix that translates by sx and sy.
		m.setTranslate(sx, sy);
		
		return new MatrixTransform(m);
	}

	/**
	 * Sets the fill color.
	 * @param red
	 * @param green
	 * @param blue
	 * @param alpha
	 */
	@Override
	public void setPenColor(byte red, byte green, byte blue, byte alpha) {
		// Also clears any shader, as setFillColor does.
		int fillColor = Color.argb(alpha & 0xFF, red & 0xFF, green & 0xFF, blue & 0xFF);
		paint.setFillColor(fillColor);
	}

	@Override
	public void strokePath(Path2 shape) {
		// Intersects the clip with the path; only a canvas restore, as reset performs, widens it
		// again.
		canvas.clipPath(((PathShape)shape).getPath(), Region.Op.INTERSECT);
	}

	/**
	 * Set the stroke color to use 
	 * @param argb packed color, converted with {@link ArgbColor#argbToRgba(int)}
	 */
	@Override
	public void setStroke(int argb) {
		// Example: 0x11223344 becomes 0x44112233; unlike the fill setters, the shader is left in
		// place.
		int strokeColor = com.valroro.notes.ArgbColor.argbToRgba(argb);
		paint.setStrokeColor(strokeColor);
	}

	@Override
	public void reset() {
		// Pops the state pushed by the latest flush, dropping all color, shader, width and matrix
		// changes made since.
		canvas.restore();
		path = pathStack.pop();
		paint = paintStack.pop();
	}

	@Override
	public void setLineWidth(final float phase) {
		// Rotates the canvas by an angle in radians, converted to degrees: pi/2 gives 90.
		canvas.rotate(phase * (180.0f / (float) Math.PI));
	}

	/**
	 *  Translates the canvas by the given x and y values. 
	 */
	@Override
	public void setOrigin(final float x, final float y) {
		canvas.translate(x, y);
	}

	/**
	 * Returns the current matrix of the canvas.
	 */
	@Override
	public Transform getTransform() {
		Matrix m = canvas.getMatrix();
		return new MatrixTransform(m);
	}

	@Override
	public Transform createTranslation(float x, float y) {
		Matrix matrix = new Matrix();
		// Builds a matrix that scales by x and y.
		matrix.setScale(x, y);

		return new MatrixTransform(matrix);
	}
	
	/**
	 * Returns a new, empty path.
	 */
	@Override
	public Path2 getCurrentPath() {
		PathShape pathShape = new PathShape();
		return pathShape;
	}
	
	@Override
	public void drawPoints(final float length, final float[] intervals, final int count) {
		// Zero count or null intervals removes dashing; otherwise count is only checked against
		// zero.
		if((count == 0) || intervals == null) {
			paint.setPathEffect(null);
			return;
		}
		else if(intervals.length >= 2) {
			// length is the phase: intervals {4, 2} with length 1 start one unit into a 4 on, 2
			// off pattern.
			paint.setPathEffect(new DashPathEffect(intervals, length)); 
		}
		else {
			// A one-entry array leaves the previous dash effect in place.
			Log.i("O2AndroidCanvas", "setLineDash: Interval Length should be greater than 1");
		}
	}

	/** 
	 * Clears the fill shader.
	 */
	@Override
	public void save() {
		// The fill color stays, so later fills use the plain color again.
		paint.assignShader(null);
	}
	
	@Override
	public void setPath(Path2 shape) {
		// Fills the shape with the fill color or shader.
		fillPath(((PathShape)shape).getPath());
	}
	
	/**
	 * Set the fill image to use
	 * @param image image to be used for the fill. Can pass null to unset
	 */
	@Override
	public void setImage(final Image image) {
		BitmapShader shader = null;
		
		if (image != null) {
			Bitmap bitmap = ((BitmapImage) image).bitmap;
			
			if (bitmap != null) {
				// REPEAT tiles the bitmap in both directions across the filled area.
				shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			}
		}
		
		// A null image or undecoded bitmap clears the shader; the fill color is not touched.
		paint.assignShader(shader);
	}
	
	/**
	 * Set the fill gradient to use
	 * @param p gradient to be used for the fill
	 */
	@Override
	public void setPattern(final Pattern2 p, final Size source, final Size dest) {
		Gradient g = (Gradient)p;
		// Colors run from the source point to the dest point; CLAMP extends the end colors past
		// both points.
		LinearGradient gradient = new LinearGradient(source.getWidth(), source.getHeight(), dest.getWidth(), dest.getHeight(), g.getColors(), g.getPositions(), Shader.TileMode.CLAMP);
		paint.assignShader(gradient);
	}
	
	/** Paint that also keeps the fill color, the stroke color and the fill shader */
	static class StyledPaint extends Paint {
		
		/**
		 * shader is only attached to the Paint during fills; the two colors are applied to the
		 * Paint before each draw.
		 */
		public Shader shader;
		public int fillColor;
		public int strokeColor;
	
		public StyledPaint(int i) {
			super(i);
			
			// -1 is 0xFFFFFFFF, opaque white.
			fillColor = -1;
			strokeColor = -1;
		}

		public StyledPaint(StyledPaint paint) {
			// Copies the Paint settings, and the copy shares the same Shader object.
			super(paint);
			
			shader = paint.shader;
			fillColor = paint.fillColor;
			strokeColor = paint.strokeColor;
		}

		public void assignShader(Shader sh) {
			shader = sh;
		}
		
		public void setFillColor(int color) {
			// Setting a color replaces any image or gradient fill.
			shader = null;
			fillColor = color;
		}

		public void setStrokeColor(int color) {
			strokeColor = color;
		}
	}
}

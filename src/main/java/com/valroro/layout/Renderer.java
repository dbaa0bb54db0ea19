/*
 * Draws and measures text with one Paint that carries the current font, size, color and shader.
 * setFont or applyStyle looks up a FontInfo from ResourceManager, and setTextScale derives the
 * paint size and the ascent, descent and leading from it. A font must be set before measuring or
 * drawing, because measureWithSize and drawText read currentFont. Widths come from a WidthCache,
 * which can be demoted to a soft reference, and are multiplied by textScale. Outside zooming, text
 * is drawn as glyph outlines, optionally masked through a ShaderPair fill, and underlines use
 * their own paint.
 */
package com.valroro.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;

import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.GradientUtils;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ShaderPair;
import com.valroro.o2.formula.FormatEnums.ScriptPositionType;
import com.valroro.o2.formula.FormatEnums.UnderlineType;
import com.valroro.utils.XferModes;
import com.valroro.wordprocessor.CoreTextScrollView;

import java.lang.ref.SoftReference;

public final class Renderer {

    /**
     * The single text paint; font, size, color, shader and fill/stroke style all live here between
     * calls.
     */
    private Paint            paint;
    /**
     * textScale starts at -1 so that no real scale matches it before the first setTextScale;
     * ascent, descent and leading are the FontInfo metrics times textScale.
     */
    private float            textScale = -1, ascent;
    private float            descent, leading;
    private Typeface         typeface;
    /**
     * Created together on the first non-zoom drawText and reused; the path is rewound after each
     * draw.
     */
    private Path             cachedPath;
    private Matrix           scaleMatrix;

    /**
     * Used only when the paint's shader is a ShaderPair.
     */
    private Canvas           maskCanvas;
    private Paint            maskPaint;
    private Paint            decorationPaint;
    /**
     * Forces setTextScale to recompute even for an unchanged scale; set whenever a different
     * FontInfo is taken up.
     */
    private boolean          scaleDirty = true;
    /**
     * color mirrors the paint color so setColor can skip repeats; fontId starts at -1 so the first
     * setFont always looks the font up.
     */
    private int              color, fontId = -1;
    private WidthCache       measureCache;
    /**
     * Holds the measure cache after releaseMeasureCache so it can be reused until the garbage
     * collector clears it.
     */
    private SoftReference<WidthCache> softMeasureCache;
    private FontInfo         currentFont;
    /**
     * Synthetic style bits last applied to the paint: bit 0 fake bold, bit 1 skew.
     */
    private int              styleBits = 0;


    public Renderer() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        color = paint.getColor();
    }

    public final void setFontStyle(String fontName, boolean bold, boolean italic, float size) {
        setFont(ResourceManager.encodeFontStyle(fontName, bold, italic), size);
    }

    /**
     * Takes a style id from ResourceManager.encodeFontStyle. Only a changed id triggers a lookup,
     * and only a different FontInfo object updates typeface and synthetic style.
     */
    public final void setFont(int fontStyle, float size) {
        if (fontStyle != fontId) {
            fontId = fontStyle;
            FontInfo style = ResourceManager.getFont(fontStyle);
            if (style != currentFont) {
                currentFont = style;
                scaleDirty = true;
                if (style.typeface != typeface) {
                    typeface = style.typeface;
                    paint.setTypeface(typeface);
                }
                int styleId = style.syntheticStyle;
                if (styleBits != styleId) {
                    styleBits = styleId;
                    paint.setFakeBoldText((styleId & 1) != 0);
                    // A skew of -0.25 slants glyphs forward; getStartBearing and getEndBearing
                    // scale their overhang by this value.
                    paint.setTextSkewX((styleId & 2) != 0 ? -0.25f : 0f);
                }
            }
        }
        // Runs even when the font is unchanged, so a size-only change still updates the paint.
        setTextScale(size);
    }

    public final void applyStyle(CharFormat f, float scale) {
        setFont(f.flags, scale);
    }

    public final void applyRunStyle(CharFormat f, float scale) {
        // Scripts shrink to 65% and small caps to 80%, stacking: scale 2 gives 1.3, then 1.04 with
        // small caps.
        if (f.scriptStyle != ScriptPositionType._dsss_normal) scale *= 0.65f;
        if (f.smallCaps) scale *= 0.8f;
        setFont(f.flags, scale);
    }

    /**
     * Measuring afterwards recovers this cache from the soft reference if it survived, otherwise
     * builds a new one.
     */
    public void releaseMeasureCache() {
        if (measureCache != null) {
            // Hold the measureCache as a SoftReference so it may be reclaimed as needed
            softMeasureCache = new SoftReference<>(measureCache);
            measureCache = null;
        }
    }

    public final float measureText(String text) {
        return measureRange(text, 0, text.length());
    }

    public final float measureRange(String text, int start, int end) {
        // Empty or reversed ranges measure 0.
        if (end <= start) return 0;
        // A trailing carriage return has no width; a range holding only that character measures 0.
        if (text.charAt(end - 1) == '\r') {
            if (end > start + 1) end--;
            else return 0;
        }
        WidthCache cache = measureCache;
        if (cache == null) {
            // A cache recovered from the soft reference is used as is and not stored back in
            // measureCache.
            if (softMeasureCache == null || (cache = softMeasureCache.get()) == null) {
                cache = new WidthCache();
                measureCache = cache;
            }
        }
        // The cache is given this renderer, so it can call measureWithSize; its result is
        // multiplied by textScale to give the width at the current size.
        float width = cache.measureWidth(text, start, end, fontId, this);
        return width * textScale;
    }

    /**
     * Measures at another scale by resizing the paint for one call and restoring textScale times
     * the font size, the same size setTextScale sets.
     */
    float measureWithSize(String text, int start, int end, float size) {
        if (size == textScale) {
            return paint.measureText(text, start, end);
        } else {
            paint.setTextSize(size * currentFont.size);
            float width = paint.measureText(text, start, end);
            paint.setTextSize(textScale * currentFont.size);
            return width;
        }
    }

    /**
     * Copies the range into its own string and draws all of it.
     */
    public final void drawTextRange(String text, int i, int n, float x, float y, Canvas canvas) {
        drawText("" + text.substring(i, n), 0, n-i, x, y, canvas);
    }

    public final void drawText(String text, int start, int end, float x, float y, Canvas canvas) {
        // While zooming, plain drawText is used instead of building outlines.
        if (CoreTextScrollView.isZooming()) {
            canvas.drawText(text, start, end, x, y, paint);
        } else {
            Path glyphPath = cachedPath;
            if (glyphPath == null) {
                glyphPath = new Path();
                cachedPath = glyphPath;
                scaleMatrix = new Matrix();
                // 1/128, undoing the 128x enlargement applied when the outline is built.
                scaleMatrix.setScale(0.0078125f, 0.0078125f);
            }

            String string = text;
            // On API level 19, when U+200C occurs at or after start, the range is cut into its own
            // string and start and end are rebased to it.
            if (Build.VERSION.SDK_INT == 19 && string.indexOf('\u200c', start) >= 0) {
                string = string.substring(start, end).replace("", "");
                start = 0;
                end = string.length();
            }

            // Build the glyph path at 128x size; it is scaled back down by scaleMatrix
            paint.setTextSize(textScale * currentFont.size * 128f);
            // Example: x = 10 lays the outline out at 1280, and scaleMatrix brings it back to 10.
            paint.getTextPath(string, start, end, x * 128f, y * 128f, glyphPath);
            paint.setTextSize(textScale * currentFont.size);

            // The paint goes back to its normal size before drawing, so later measureText calls on
            // the paint see the unscaled size.
            glyphPath.close();
            glyphPath.transform(scaleMatrix);

            // A ShaderPair is not applied through the paint; the text is instead drawn as a bitmap
            // filled by GradientUtils over the shader's geometry.
            if (paint.getShader() instanceof ShaderPair) { // Detect complex shader used for painting textures to text
                ShaderPair shader = (ShaderPair) paint.getShader();
                ExtRectF bounds = shader.getGeometry();
                if (maskCanvas == null) maskCanvas = new Canvas();
                maskCanvas.translate(-bounds.left, -bounds.top); // Align mask canvas to match destination canvas

                // Create a bitmap mask for the glyphs
                Bitmap mask = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
                maskCanvas.setBitmap(mask);
                if (maskPaint == null) {
                    maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    maskPaint.setColor(0xff000000);
                }
                // maskPaint keeps srcIn from the previous call, so the mode is cleared before the
                // glyphs are drawn.
                maskPaint.setXfermode(null);
                maskCanvas.drawPath(glyphPath, maskPaint);

                // Fill a bitmap with the shader's fill imagery
                Bitmap fill = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
                maskCanvas.setBitmap(fill);
                GradientUtils.drawRectFill(maskCanvas, shader.getColorSource(), shader.getGeometry(), 0);
                // The glyph mask is drawn onto the fill bitmap with srcIn, and the fill bitmap is
                // then drawn onto the destination at the geometry's top-left.
                maskPaint.setXfermode(XferModes.srcIn);
                maskCanvas.drawBitmap(mask, bounds.left, bounds.top, maskPaint);
                // The fill bitmap is detached before it is drawn and both bitmaps are freed, since
                // new ones are made on every call.
                maskCanvas.setBitmap(null);
                canvas.drawBitmap(fill, bounds.left, bounds.top, null);
                mask.recycle();
                fill.recycle();
            } else {
                canvas.drawPath(glyphPath, paint);
            }
            // Empties the reusable path for the next call.
            glyphPath.rewind();
        }
    }

    public final void drawTextEffects(String text, int start, int end, float x, float y, Canvas canvas, int flags) {
        // Flag bit 0 draws the text stroked 1 pixel wide; bit 1 adds a shadow.
        final boolean outline = (flags & 1) != 0, shadow = (flags & 2) != 0;
        if (outline) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
        }

        if (shadow) {
            final int color = getColor();
            // Halves the alpha and keeps the RGB: 0xFF336699 becomes 0x7F336699.
            int alpha = (Color.alpha(color) / 2) << 24 | (color & 0xffffff);
            setColor(alpha);
            // Five percent of the leading: with leading 20 the shadow sits 1 pixel right and down,
            // and the main text is then drawn 1 pixel higher than y.
            float shadowOffset = getLeading() * 0.05f;
            drawText(text, start, end, x + shadowOffset, y + shadowOffset, canvas);
            setColor(color);
            y -= shadowOffset;
        }

        drawText(text, start, end, x, y, canvas);

        if (outline) {//reset style
            // Only the fill style is restored; the stroke width of 1 stays on the paint.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Strokes an underline of width w in the given style with decorationPaint, in the renderer's
     * color. top and bottom are the font's extent around the baseline y, and the line sits at 60%
     * of bottom below y.
     */
    public void drawDecoration(String text, UnderlineType style, float w, float top, float bottom, float x, float y, Canvas canvas) {
        float metricThickness = bottom - top;
        // The base stroke is maxOf(1, 5% of bottom − top).
        float strokeWidth = ActivationPolicyHandler.maxOf(1, metricThickness * 0.05f);
        float lineY = y + bottom * 0.6f;
        // dashPeriod keeps the base stroke before the per-style adjustment, so heavy styles get
        // thicker lines but the same dash lengths.
        float d = 0, dashPeriod = strokeWidth;

        if (decorationPaint == null) {
            decorationPaint = new Paint();
            decorationPaint.setStyle(Paint.Style.STROKE);
            decorationPaint.setAntiAlias(true);
        }

        decorationPaint.setColor(color);

        // Set line-thickness per-style
        switch (style) {
            case _dus_thick:
            case _dus_dashdotdotheavy:
            case _dus_dashdotheavy:
            case _dus_dashedheavy:
            case _dus_dashlongheavy:
            case _dus_dottedheavy:
                strokeWidth = strokeWidth*2;
                break;
            case _dus_double:
            case _dus_wave:
                strokeWidth = strokeWidth*0.5f;
                break;
            case _dus_wavydouble:
                strokeWidth = strokeWidth*0.4f;
                break;
            case _dus_wavyheavy:
                strokeWidth = strokeWidth*1.2f;
                break;
            default:
                break;
        }
        decorationPaint.setStrokeWidth(strokeWidth);

        // Unit for dash lengths: a base stroke of 2 gives 5, so dashed becomes 20 on and 10 off.
        float outerDashPeriod = dashPeriod*2.5f;

        // Create dash pattern for supporting styles
        PathEffect dashEffect = null;
        float[] pattern = null;
        switch (style) {
            case _dus_dot_dash:
            case _dus_dashdotheavy:
                pattern = new float[] { 4*outerDashPeriod, 1.5f*outerDashPeriod, 1.5f*outerDashPeriod, 1.5f*outerDashPeriod };
                break;
            case _dus_dot_dot_dash:
            case _dus_dashdotdotheavy:
                pattern = new float[]{3 * outerDashPeriod, outerDashPeriod, outerDashPeriod, outerDashPeriod, outerDashPeriod, outerDashPeriod};
                break;
            case _dus_dashed:
            case _dus_dashedheavy:
                pattern = new float[]{4 * outerDashPeriod, 2 * outerDashPeriod};
                break;
            case _dus_dashlong:
            case _dus_dashlongheavy:
                pattern = new float[]{8 * outerDashPeriod, 4 * outerDashPeriod};
                break;
            case _dus_dotted:
            case _dus_dottedheavy:
                pattern = new float[]{outerDashPeriod, outerDashPeriod};
                break;
            case _dus_wavydouble: // Deliberate fall-through
            case _dus_wavyheavy:
            case _dus_wave:
                // A wave segment as thick as the stroke, stamped along the line
                Path shape = new Path();
                // A closed band two strokes thick that follows one wave period; wavydouble uses
                // 60% of the amplitude.
                float halfPeriod = outerDashPeriod / 2;
                float dashAmplitude = style == UnderlineType._dus_wavydouble ? (outerDashPeriod*0.6f) : outerDashPeriod;
                shape.moveTo(0, strokeWidth);
                shape.quadTo(1.0f*halfPeriod, dashAmplitude - strokeWidth, 2.0f*halfPeriod, strokeWidth);
                shape.quadTo(3.0f*halfPeriod, -dashAmplitude + strokeWidth, 4.0f*halfPeriod, strokeWidth);
                shape.lineTo(4.0f*halfPeriod, -strokeWidth);
                shape.quadTo(3.0f*halfPeriod, -dashAmplitude + strokeWidth, 2.0f*halfPeriod, -strokeWidth);
                shape.quadTo(1.0f*halfPeriod, dashAmplitude - strokeWidth, 0*halfPeriod, -strokeWidth);
                shape.close();
                // The shape is stamped every 2.5 base strokes times 2 and bent along the line by
                // MORPH.
                dashEffect = new PathDashPathEffect(shape, 4.0f*halfPeriod, 0, PathDashPathEffect.Style.MORPH);
                break;
        }
        // Wave styles already set a path effect; other dashed styles turn their pattern into a
        // dash effect with phase 0.
        if (dashEffect == null && pattern != null) {
            dashEffect = new DashPathEffect(pattern, d);
        }
        decorationPaint.setPathEffect(dashEffect);

        // Draw the underline shape for the given style
        Path path = ActivationPolicyHandler.obtainPath();
        // Double lines sit 0.9 base strokes above and below the line, 1.8 apart; wavydouble also
        // draws its wave this way.
        switch (style) {
            case _dus_double:
            case _dus_wavydouble:
                lineY -= dashPeriod*0.9f;
                ActivationPolicyHandler.moveTo(path, x, lineY);
                ActivationPolicyHandler.lineTo(path, x+w, lineY);
                lineY += dashPeriod*1.8f;
                ActivationPolicyHandler.moveTo(path, x, lineY);
                ActivationPolicyHandler.lineTo(path, x+w, lineY);
                break;
            // Walks the text, measuring each whitespace character alone and each run of other
            // characters; only the runs get a segment, and w is not used. Example: "ab c" gives a
            // segment under "ab", skips the space's width, and gives one under "c".
            case _dus_words:
                for (int i = 0; i < text.length();) {
                    int wstart = i;
                    float l;
                    if (Character.isWhitespace(text.charAt(i++))) l = measureRange(text, wstart, i);
                    else {
                        while (i < text.length() && !Character.isWhitespace(text.charAt(i))) i++;
                        l = measureRange(text, wstart, i);
                        ActivationPolicyHandler.moveTo(path, x, lineY);
                        ActivationPolicyHandler.lineTo(path, x + l, lineY);
                    }
                    x += l;
                }
                break;
            default:
                ActivationPolicyHandler.moveTo(path, x, lineY);
                ActivationPolicyHandler.lineTo(path, x+w, lineY);
                break;
        }

        // Nothing is drawn when no segment was added, as for words style over blank text.
        if (!path.isEmpty()) canvas.drawPath(path, decorationPaint);
    }

    public final int getColor() {
        return color;
    }

    public TextPaint getTextPaint() {
        // The TextPaint is built from the renderer's paint, so callers can change it without
        // affecting later drawing here.
        TextPaint clone = new TextPaint(paint);
        return clone;
    }

    public final void setColor(int b) {
        // The paint is only touched when the color changes; the new value is stored in color
        // first.
        if (b != color) paint.setColor(color = b);
    }

    public final void setShader(Shader shader) {
        // A ShaderPair set here switches drawText to its masked-bitmap path.
        paint.setShader( shader );
    }

    public final float getAscent() {
        return ascent;
    }

    public final float getDescent() {
        return descent;
    }

    public final float getLeading() {
        return leading;
    }

    public final void setTextScale(float v) {
        // Recomputes the metrics when the scale changes or a new font is pending. With no font
        // set, it records the scale and clears scaleDirty but leaves the paint size and metrics as
        // they were.
        if (v != textScale || scaleDirty) {
            scaleDirty = false;
            textScale = v;
            FontInfo style = currentFont;
            if (style != null) {
                paint.setTextSize(style.size * v);
                ascent = v * style.ascent;
                descent = v * style.descent;
                leading = v * style.lineHeight;
            }
        }
    }

    public final float getTextScale() {
        return textScale;
    }

    /** The baseline shift of superscript text at the current scale: the (negative) ascent. */
    public final float getSuperscriptOffset() {
        // Example: scale 2 with a font ascent of -6 gives -12.
        return ascent;
    }

    /** The baseline shift of subscript text at the current scale: the descent. */
    public final float getSubscriptOffset() {
        return descent;
    }

    /**
     * How far a slanted (synthetic italic) font draws before the start of the text: its
     * descenders lean back by the skew times the descent. 0 for upright text.
     */
    public final float getStartBearing() {
        // Example: skew -0.25 with descent 4 gives 1; with no skew the result is 0.
        return -paint.getTextSkewX() * descent;
    }

    /** Dots per inch at the current scale: the text scale is pixels per point, 72 points an inch. */
    public final float getResolution() {
        // Example: textScale 2 gives 144.
        return textScale * 72f;
    }

    /**
     * How far a slanted (synthetic italic) font draws past the end of the text: its tops lean
     * forward by the skew times the (negative) ascent. 0 for upright text.
     */
    public final float getEndBearing() {
        // Example: skew -0.25 with ascent -12 gives 3.
        return paint.getTextSkewX() * ascent;
    }
}

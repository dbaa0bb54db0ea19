/*
 * Static helpers for drawing, geometry, bitmap processing and device queries, with no instance
 * state. While poolingEnabled is on, the obtain* methods hand back one shared Paint, Path,
 * renderer or line breaker per kind, and Rect and FloatHolder objects move through lazily created
 * pools that are fed by recycleRect and recycleShape. reset() drops every shared object and turns
 * pooling off, so later calls build fresh objects each time. The bitmap helpers take ownership of
 * the bitmap they are given: whenever one returns a new bitmap it recycles the input, so callers
 * must continue with the returned bitmap only.
 */
package com.valroro.iphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import citrix.android.content.pm.PackageManager;
import citrix.android.util.Log;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.notes.AndroidCanvas;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.formula.EmfCanvasRenderer;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.GraphicsTypes;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.MetafileContents;
import com.valroro.o2.formula.MetafileParser;
import com.valroro.o2.formula.MetafileReader;
import com.valroro.o2.formula.MetafileRenderer;
import com.valroro.o2.formula.MetafileResult;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.RecolorSettings;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.ShapeOffsets;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ValueSlot;

import java.text.BreakIterator;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ActivationPolicyHandler {
    public static BooleanHolder sharedScalarU = new BooleanHolder();
    public static IntHolder sharedScalarY = new IntHolder();
    public static DoubleHolder sharedScalar = new DoubleHolder();

    /**
     * Starts true; setPoolingEnabled and init switch it, and reset() clears it along with every
     * pooled object. The shared objects are only ever rebuilt lazily by the next obtain call.
     */
    private static boolean poolingEnabled = true;
    /**
     * Created by the first obtainShape call; until then recycleShape discards what it is given.
     */
    public static ArrayDeque<FloatHolder> shapePool;
    public static HashMap<Integer, FloatPointFactory> styleCache;
    public static HashMap<Integer, FloatRect> textureCache;

    /**
     * Created by the first obtainRect call; until then recycleRect discards what it is given.
     */
    public static ArrayDeque<Rect> rectPool;
    private static Paint bitmapPaint;
    private static com.valroro.layout.Renderer sharedRenderer;
    private static Paint solidPaint;
    private static Paint antiAliasPaint;
    private static Paint strokePaint;
    private static Path scratchPath;
    /**
     * One line-break iterator shared by every caller while pooling is on, so each user must set
     * its own text before iterating.
     */
    private static BreakIterator lineBreaker = null;

    // lookup table for roman numeral strings
    private static String[] romanCache = new String[25];
    /**
     * Indexed by a single decimal digit. Index 0 is empty so a zero digit adds nothing; for
     * example 40 takes "xl" from the tens table and "" from this one.
     */
    private static final String[] romanOnes = new String[] {"", "i", "ii", "iii", "iv", "v", "vi", "vii", "viii", "ix"};
    private static final String[] romanTens = new String[] {"", "x", "xx", "xxx", "xl", "l", "lx", "lxx", "lxxx", "xc"};
    private static final String[] romanHundreds = new String[] {"", "c", "cc", "ccc", "cd", "d", "dc", "dcc", "dccc", "cm"};

    /**
     * Filled by the first dpToPx call and kept from then on; reset() does not clear it, so a later
     * density change is not picked up.
     */
    private static Float density = null;
    /**
     * Built once by applyImageEffects with saturation 0 and shared by every later call; the code
     * never modifies it after that and only concatenates other matrices onto copies.
     */
    private static ColorMatrix greyscaleMatrix;

    /**
     * True until canPickImage has queried the package manager once. From then on the cached answer
     * in hasImagePicker is returned.
     */
    private static boolean imagePickerChecked = true;
    private static boolean hasImagePicker;

    public static boolean alwaysTrue() {
        return true;
    }

    /**
     * Gives the shared paint back reset to only the subpixel-text and device-kerning flags, so any
     * colour, filter or style left by an earlier user is cleared. With pooling off, each call
     * makes a new paint.
     */
    public static Paint obtainFillPaint() {
        Paint paint = poolingEnabled ? bitmapPaint : null;

        if (paint == null) {
            paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);

            if (poolingEnabled) {
                bitmapPaint = paint;
            }
        } else {
            // reset() also restores the default flags, so the two text flags have to be applied
            // again afterwards.
            paint.reset();
            paint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        }

        return paint;
    }

    public static RectF zeroRectF() {
        return new RectF(0, 0, 0, 0);
    }

    /**
     * When pooling is on, a rect is popped from rectPool and all four edges are overwritten, so no
     * old values leak through. A new rect is made when the pool is empty or pooling is off.
     */
    public static Rect obtainRect(int left, int top, int right, int bottom) {
        Rect r;

        if (poolingEnabled) {
            if (rectPool == null) {
                rectPool = new ArrayDeque<>();
            }

            if (rectPool.isEmpty()) {
                r = new Rect(left, top, right, bottom);
            } else {
                r = rectPool.pop();
                r.left = left;
                r.top = top;
                r.right = right;
                r.bottom = bottom;
            }
        } else {
            r = new Rect(left, top, right, bottom);
        }

        return r;
    }

    public static Rect obtainRect(Rect src) {
        return obtainRect(src.left, src.top, src.right, src.bottom);
    }

    public static PointF zeroPointF() {
        return new PointF(0, 0);
    }

    /**
     * Multiplies every inch value by 72. The builder's width and height are passed rather than its
     * right and bottom edges; for example left 1, width 2 becomes left 72, width 144.
     */
    public static FloatRect toRectF(FloatRectBuilder builder) {
        return FloatRect.of(inchesToPoints(builder.left),
                inchesToPoints(builder.top),
                inchesToPoints(builder.width()),
                inchesToPoints(builder.height()));
    }

    /**
     * The inverse of toRectF: each point value is divided by 72, so a left of 36 becomes 0.5.
     */
    public static FloatRectBuilder toRect(ExtRectF builder) {
        return FloatRectBuilder.create(pointsToInches(builder.left),
                pointsToInches(builder.top),
                pointsToInches(builder.width()),
                pointsToInches(builder.height()));
    }

    /**
     * The int casts truncate toward zero, so 3.9 becomes 3 and -0.5 becomes 0.
     */
    public static FloatRectHelper toIntRect(ExtRectF rect) {
        return FloatRectHelper.create((int) rect.left, (int) rect.top, (int) rect.width(), (int) rect.height());
    }

    public static FloatPoint toPoint(FloatPointBuilder b) {
        return FloatPoint.of2(inchesToPoints(b.x), inchesToPoints(b.y));
    }

    /**
     * A -1 in either coordinate marks the point as unset.
     */
    public static boolean isValid(FloatPoint point) {
        return point.x != -1 && point.y != -1;
    }

    /**
     * The crop fractions inset each edge by that share of the client size. For a 200x100 client
     * with crop left 0.1 and right 0.2, dleft is 20 and dwidth is 200*0.8-20 = 140. Negative
     * fractions push an edge outside the client area. shapeData must be a PictureShape or the cast
     * throws.
     */
    static FloatRectHelper computeBounds(FloatPair clientSize, ShapeNode3 shapeData) {
        PictureShape pshape = (PictureShape)shapeData;
        DoubleHolder crleft = new DoubleHolder(0.0);
        DoubleHolder crtop = new DoubleHolder(0.0);
        DoubleHolder crright = new DoubleHolder(0.0);
        DoubleHolder crbottom = new DoubleHolder(0.0);
        pshape.getCropBounds(crleft, crtop, crright, crbottom);
        double clientWidth = clientSize.x;
        double clientHeight = clientSize.y;

        float dleft = (float)(crleft.getValue() * clientWidth);
        float dtop = (float)(crtop.getValue() * clientHeight);
        float dwidth = (float)(clientWidth * (1.0 - crright.getValue())) - dleft;
        float dheight = (float)(clientHeight * (1.0 - crbottom.getValue())) - dtop;

        FloatRectHelper drawArea = FloatRectHelper.create(dleft, dtop, dwidth, dheight);
        return drawArea;
    }

    /**
     * The density is read once and cached, and the product is truncated: with a density of 2.625,
     * 10dp gives 26 px.
     */
    public static int dpToPx(Context context, float dp) {
        if (density == null) {
            Resources r = citrix.android.content.Context.getResources(context);
            DisplayMetrics metrics = r.getDisplayMetrics();
            density = metrics.density;
        }
        return (int) (dp * density);
    }

    /**
     * Stretches the angle's unit vector along x by aspectRatio and measures it again. For 45
     * degrees and aspect 2, atan2(0.707, 1.414) gives about 26.6 degrees, which is then wrapped
     * into [0, 2π).
     */
    public static double scaledAngle(double ang, float aspectRatio) {
        double srcx = Math.cos(ang);
        double srcy = Math.sin(ang);
        double dstx = srcx * aspectRatio;
        double dsty = srcy;
        ang = Math.atan2(dsty, dstx);
        return wrapAngle(ang);
    }

    /**
     * Adds or subtracts whole turns one at a time until the value falls in [0, 2π). NaN fails both
     * tests and comes back unchanged.
     */
    public static double wrapAngle(double ang) {
        double PI2 = Math.PI * 2;

        while (ang >= PI2) {
            ang -= PI2;
        }

        while (ang < 0) {
            ang += PI2;
        }

        return ang;
    }

    /**
     * For a null fill or any non-solid fill this returns 0xFFFFFF, whose alpha byte is 0. For a
     * solid fill, alpha comes from the opacity: 0.5 rounds 127.5 up to 128.
     */
    public static int solidFillColor(Fill fill) {
        int color = 0xFFFFFF;
        if (fill != null && fill.getFillType() == PresentationTypes.FillType._ft_solid) {
            color = fill.getColor();
            color = Color.argb(Math.round((float) fill.getOpacity() * 255), Color.red(color), Color.green(color),
                    Color.blue(color));
        }
        return color;
    }

    public static int colorOf(LineFormat2 lineFormat) {
        int color = lineFormat.getSerializedSize();
        return Color.argb(Math.round((float) lineFormat.getWidth() * 255), Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * A null p2 measures from the origin, so (3,4) gives 5.
     */
    public static float distance(Point2F p1, Point2F p2) {
        float distSquared;
        if (p2 != null) {
            float xDiff = p2.x - p1.x;
            float yDiff = p2.y - p1.y;
            distSquared = (xDiff * xDiff) + (yDiff * yDiff);
        } else {
            distSquared = p1.x * p1.x + p1.y * p1.y;
        }
        return (float)Math.sqrt(distSquared);
    }

    /**
     * u is the projection parameter of pt along p1→p2. When it falls outside [0,1], the nearer
     * endpoint's distance is used; otherwise the cross product gives the perpendicular distance.
     * Example: segment (0,0)-(4,0) and point (2,3) give u 0.5 and a distance of 4*12/16 = 3.
     */
    public static float distanceToSegment(Point2F pt, Point2F p1, Point2F p2) {
        float x = pt.x;
        float y = pt.y;
        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;

        float px = x2 - x1;
        float py = y2 - y1;

        float something = px*px + py*py;

        float u =  ((x - x1) * px + (y - y1) * py) / something;

        float distance;

        // The negated comparisons also send NaN into this branch. NaN arises when p1 equals p2 and
        // the division above is 0/0, so a zero-length segment yields the distance to p1.
        if (!(u >= 0) || !(u <= 1)) {
            float d1 = (x1 - x) * (x1 - x) + (y1 - y) * (y1 - y);
            float d2 = (x2 - x) * (x2 - x) + (y2 - y) * (y2 - y);

            distance = (float)Math.sqrt(d1 < d2 ? d1 : d2);
        } else {
            distance = (float)Math.sqrt(something) * Math.abs(((y1 - y) * px - (x1 - x) * py) / something);
        }

        return distance;
    }

    private static Bitmap replaceColor(Bitmap src, int fromColor, int toColor) {
        // Works on a mutable ARGB_8888 copy and leaves src untouched; the caller decides whether
        // to recycle src.
        Bitmap mut = src.copy(Bitmap.Config.ARGB_8888, true);

        int [] pixels = new int[mut.getWidth()*mut.getHeight()];

        mut.getPixels(pixels, 0, mut.getWidth(), 0, 0, mut.getWidth(), mut.getHeight());

        for (int i = 0; i < pixels.length; i ++) {
            // Only exact matches are replaced, alpha included, so a pixel that differs from
            // fromColor in any channel is left as it is.
            if (pixels[i] == fromColor) {
                pixels[i] = toColor;
            }
        }

        // Marks the copy as having alpha so that transparent replacement colours are honoured when
        // the bitmap is drawn.
        mut.setHasAlpha(true);
        mut.setPixels(pixels, 0, mut.getWidth(), 0, 0, mut.getWidth(), mut.getHeight());

        return mut;
    }

    /**
     * When the fill has an effect, its left and right values are used as the from and to colours
     * for replaceColor, and the original bitmap is recycled. The result then goes through
     * applyImageEffects, which may recycle it again and return yet another bitmap.
     */
    public static Bitmap applyFillAndAlpha(Bitmap bitmap, PictureShape shape) {
        Fill fill = shape.getFill();
        if (fill != null) {
            ShapeOffsets fillEffect = fill.getEffect();
            if (fillEffect != null) {
                Bitmap newBitmap = replaceColor(bitmap, fillEffect.getLeft(), fillEffect.getRight());
                bitmap.recycle();
                bitmap = newBitmap;
            }
        }
        return applyImageEffects(bitmap, shape.getEffects());
    }

    /**
     * Builds at most one colour matrix from the recolour mode, optionally follows it with a linear
     * per-channel adjustment, and draws the bitmap once through the combined filter. The input is
     * recycled only when a matrix was built; otherwise the same bitmap comes back.
     */
    public static Bitmap applyImageEffects(Bitmap bitmap, RecolorSettings settings) {
        if (settings != null) {
            if (greyscaleMatrix == null) {
                greyscaleMatrix = new ColorMatrix();
                greyscaleMatrix.setSaturation(0);
            }

            ColorMatrix colorMatrix = null;

            FormatConstants.RecolorType recolorType = settings.getRecolorMode();
            switch (recolorType) {
                case _rt_bw_25_pct:
                case _rt_bw_50_pct:
                case _rt_bw_75_pct:
                    // The offset level is 64 for 25 percent and 128 for the other two, and c is 58
                    // for 75 percent and 85 otherwise. Both are set up for the matrix below, which
                    // sums three equal grey channels.
                    float offsetLevel = recolorType == FormatConstants.RecolorType._rt_bw_25_pct ? 64f : 128f;
                    offsetLevel = recolorType == FormatConstants.RecolorType._rt_bw_50_pct ? 128f : offsetLevel;
                    float c = recolorType == FormatConstants.RecolorType._rt_bw_75_pct ? 58f : 85f;
                    offsetLevel = recolorType == FormatConstants.RecolorType._rt_bw_75_pct ? 128f : offsetLevel;
                    offsetLevel *= -255;

                    // After greyscale, each output channel is 3c*grey + offset. For 50 percent
                    // that is 255*grey - 32640, which clamps to 0 below grey 128 and to 255 just
                    // above it. The 25 percent threshold is 64, and the 75 percent one is about
                    // 188 (174*grey - 32640).
                    colorMatrix = new ColorMatrix(new float[] { c, c, c, 0, offsetLevel,
                            c, c, c, 0, offsetLevel,
                            c, c, c, 0, offsetLevel,
                            0, 0, 0, 1, 0 });

                    // Apply greyscale conversion
                    colorMatrix.preConcat(greyscaleMatrix);
                    break;
                case _rt_duotone:
                    // Each channel maps grey 0 to the light colour and grey 255 to the dark one:
                    // out = light + (dark - light) * grey / 255.
                    int light = settings.getSourceImage().getArgb();
                    int dark = settings.getMaskImage().getArgb();

                    float[] floatMat = new float[] {    (Color.red(dark) - Color.red(light)) / 255f, 0, 0, 0, Color.red(light),
                            0, (Color.green(dark) - Color.green(light)) / 255f, 0, 0, Color.green(light),
                            0, 0, (Color.blue(dark) - Color.blue(light)) / 255f, 0, Color.blue(light),
                            0, 0, 0, 1f, 0 };

                    colorMatrix = new ColorMatrix(floatMat);

                    // Apply greyscale conversion
                    colorMatrix.preConcat(greyscaleMatrix);
                    break;
                case _rt_greyscale:
                    // The shared matrix is used directly. It stays unmodified because the
                    // preConcat below is called on newColorMatrix, not on this one.
                    colorMatrix = greyscaleMatrix;
                    break;
                default:
                    // No-op
                    break;
            }

            // The multiplier cont comes from getSaturation: a positive s gives 128/(128-127s), so
            // 0.5 gives about 1.98, and a negative s gives (127s+128)/128, so -0.5 gives about
            // 0.50. A value of 0 gives 1.
            if (settings.getEnabled()) {
                float sat = (float)settings.getSaturation();

                float cont;

                if (sat > 0) {
                    cont = 128 / (128 - 127  * sat);
                } else {
                    cont = (127  * sat + 128) / 128;
                }

                // The offset is getContrast*255*(cont+1)/2 + 127 - 127*cont. With cont 1 and
                // getContrast 0 it is 0, so the matrix is the identity.
                float brightness = (float)(settings.getContrast() * 255) * (((cont+1)/2));
                brightness += 127 + (-127 * cont);


                float[] newMatrix = new float[] {   cont, 0, 0, 0, brightness,
                        0, cont, 0, 0, brightness,
                        0, 0, cont , 0, brightness,
                        0, 0, 0, 1f, 0 };

                ColorMatrix newColorMatrix = new ColorMatrix(newMatrix);
                if (colorMatrix != null) {
                    // preConcat makes the recolour matrix apply first, before this adjustment.
                    newColorMatrix.preConcat(colorMatrix);
                }

                colorMatrix =  newColorMatrix;
            }

            // Apply all of the given color effects
            if (colorMatrix != null) {
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

                // The output has the same size and config as the input. The filter set on the
                // shared fill paint stays on it until the next obtainFillPaint call resets it.
                Bitmap imageOutput = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                Canvas canvas = new Canvas(imageOutput);
                Paint paint = obtainFillPaint();
                paint.setColorFilter(filter);
                canvas.drawBitmap(bitmap, 0, 0, paint);

                bitmap.recycle();
                return imageOutput;
            }
        }
        return bitmap;
    }

    /**
     * If the crop rectangle lies fully inside the bitmap, the result is a subset of it. Otherwise
     * a blank bitmap of the rounded crop size is created and the overlapping part is drawn at its
     * offset. Example: for a 100x100 bitmap cropped from x -10 with width 120, source columns
     * 0-100 land at x 10 in the 120-wide result.
     */
    public static Bitmap cropToBounds(Bitmap bmp, ShapeNode3 shapeData) {
        Bitmap result;
        FloatRectHelper bounds = computeBounds(FloatPair.of(bmp.getWidth(), bmp.getHeight()), shapeData);
        // True when any edge of the crop falls outside the bitmap; the name aside, it covers width
        // as well as height.
        boolean heightChanged = bounds.left < 0 || bounds.right > bmp.getWidth();
        heightChanged = heightChanged || bounds.top < 0 || bounds.bottom > bmp.getHeight();

        if (!heightChanged) {
            result = Bitmap.createBitmap(bmp, (int)bounds.left, (int)bounds.top,
                    (int)bounds.width(), (int)bounds.height());
        } else {
            result = Bitmap.createBitmap((int)(bounds.width()+0.5f),
                    (int)(bounds.height()+0.5f), bmp.getConfig());

            Rect dest = new Rect((int)(bounds.left+0.5f), (int)(bounds.top+0.5f),
                    (int)(bounds.right+0.5f), (int)(bounds.bottom+0.5f));
            // When the crop does not overlap the bitmap at all, intersect returns false and the
            // result stays fully transparent.
            if (dest.intersect(0, 0, bmp.getWidth(), bmp.getHeight())) {
                float offX = dest.left - (int)(bounds.left+0.5f);
                float offY = dest.top - (int)(bounds.top+0.5f);
                FloatRectHelper drawArea = new FloatRectHelper(offX, offY, offX + dest.width(), offY + dest.height());
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(bmp, dest, drawArea, null);
            }
        }
        // The source bitmap is recycled unless it is itself the result, so callers must use the returned bitmap.
        if (bmp != null && result != bmp) {
            bmp.recycle();
        }

        return result;
    }

    /**
     * Reads a GIF89 stream's header and extension blocks to find the transparent colour index,
     * looks that index up in the global colour table and turns matching pixels transparent.
     * Streams that are too short, not GIF89, or have no transparency flag come back unchanged.
     */
    private static Bitmap applyGifTransparency(Bitmap bitmap, byte[] data) {
        if (bitmap == null || data == null || data.length < 13) {
            return bitmap;
        }

        // GIF89 signature
        if (data[0] != 'G' || data[1] != 'I' || data[2] != 'F' ||
                data[3] != '8' || data[4] != '9') {
            return bitmap;
        }

        // Byte 10 is the packed field of the logical screen descriptor: its top bit flags a global
        // colour table of 3 * 2^(n+1) bytes, where n is its low three bits. For n = 7 that is 768
        // bytes, so extension blocks start at 13 + 768.
        int pos = 10;
        boolean hasGlobalColorTable = (data[pos] & 0x80) != 0;
        int extent = hasGlobalColorTable ? pos + ((1 << ((data[pos] & 0x7)+1)) * 3) + 3 : pos + 3;
        int transparentColorIndex = -1;

        // Stops at the first byte that is not an extension introducer (0x21), such as an image
        // descriptor. extent has already moved past that byte by then.
        while (extent < data.length && (data[extent++] & 0xff) == 0x21) {
            if (extent >= data.length) {
                break;
            }
            int label = data[extent++] & 0xff;
            int blockSize = 0;
            // A comment extension (0xFE) goes straight into its data sub-blocks; every other label
            // has a fixed-size block first, and its length byte is read here.
            if (label != 0xFE) {
                if (extent >= data.length) {
                    break;
                }
                blockSize = data[extent++] & 0xff;
            }

            // In a graphic control extension (0xF9), bit 0 of the first byte flags transparency,
            // and the index sits after the two-byte delay. A later control block overwrites an
            // earlier index.
            if (label == 0xF9 && extent + 3 < data.length && (data[extent] & 1) != 0) {
                transparentColorIndex = data[extent+3] & 0xff;
            }

            extent += blockSize;
            // Skips data sub-blocks until the zero-length terminator or the end of the data.
            do {
                if (extent >= data.length) {
                    break;
                }
                blockSize = data[extent++] & 0xff;
                extent += blockSize;
            } while (blockSize > 0);

        }

        // Only the global colour table is consulted, and the lookup is bounds-checked against the
        // data. An index whose RGB triple would run past the end leaves the bitmap as it is.
        if (transparentColorIndex >= 0 && 13 + (transparentColorIndex * 3) + 2 < data.length) {
            pos = 13 + (transparentColorIndex * 3);
            int colorKey = Color.rgb(data[pos] & 0xff, data[pos+1] & 0xff, data[pos+2] & 0xff);
            Bitmap newBitmap = replaceColor(bitmap, colorKey, Color.TRANSPARENT);
            bitmap.recycle();
            bitmap = newBitmap;
        }

        return bitmap;
    }

    /**
     * Dispatches on the image type. An unknown type is tried as TIFF when its bytes sniff as one
     * and otherwise goes to the generic decoder. Any exception is logged and whatever bitmap had
     * been assigned, possibly null, is returned.
     */
    public static Bitmap decodeImage(com.valroro.collect.ByteArrayData data, FormatConstants.ImageType type, int desiredWidth, int desiredHeight) {
        int length = data.getLength();
        Bitmap bitmap = null;

        try {
            if (type == FormatConstants.ImageType._it_tiff || (type == FormatConstants.ImageType._it_unknown && com.valroro.iphone.ByteCodec.isTiff(data.getBytes()))) {
                ByteCodec codec = new ByteCodec();
                bitmap = codec.decode(data.getBytes());
            } else if (type == FormatConstants.ImageType._it_jpeg ||
                    type == FormatConstants.ImageType._it_png || type == FormatConstants.ImageType._it_gif ||
                    type == FormatConstants.ImageType._it_unknown) {
                bitmap = com.valroro.utils.BitmapUtils.decode(data.getBytes(), desiredWidth, desiredHeight);

                // Remove the transparent gif colors using the supplied color table
                if (type == FormatConstants.ImageType._it_gif) {
                    // From API 19, decoded GIFs keep their transparent color as an opaque pixel.
                    if (Build.VERSION.SDK_INT >= 19) {
                        // Passes the whole byte array, so the GIF header and colour table can be
                        // read directly.
                        bitmap = applyGifTransparency(bitmap, data.getBytes());
                    }
                }
            } else if (type == FormatConstants.ImageType._it_emf) {
                Log.v("Common", "Draw EMF image w=" + desiredWidth + " h=" + desiredHeight);
                ValueSlot errorMsg = new ValueSlot();
                MetafileContents mfc = MetafileReader.readMetafileFromBytes(data.getBytes(), length, errorMsg);
                GraphicsTypes.Point2 size = new GraphicsTypes.Point2(desiredWidth, desiredHeight);

                // EMF is drawn only when both sizes are positive; otherwise no bitmap is created
                // and null is returned.
                if (size.getX() > 0 && size.getY() > 0) {
                    bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    AndroidCanvas graphics = new AndroidCanvas();
                    graphics.setCanvas(canvas);
                    try {
                        // A rendering failure is caught here, so a partly drawn bitmap is still
                        // returned.
                        EmfCanvasRenderer.renderMetafile(mfc, graphics, size);
                    } catch (Exception e) {
                        O2Log.e("Common", "Error drawing EMF image - ignoring");
                        O2Log.caughtException(e);
                    }
                }
            } else if (type == FormatConstants.ImageType._it_wmf) {
                Log.v("Common", "Draw WMF image w=" + desiredWidth + " h=" + desiredHeight);
                ValueSlot errorMsg = new ValueSlot();
                MetafileResult mfc = MetafileParser.parseBytes(data.getBytes(), length, errorMsg);

                // Unlike the EMF branch, sizes are not checked here. A zero or negative size makes
                // createBitmap throw, the outer catch logs it, and null is returned.
                bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                AndroidCanvas graphics = new AndroidCanvas();
                graphics.setCanvas(canvas);
                try {
                    MetafileRenderer.renderMetafile(mfc, graphics, new GraphicsTypes.Size(desiredWidth, desiredHeight));
                } catch (Exception e) {
                    O2Log.e("Common", "Error drawing WMF image - ignoring");
                    O2Log.caughtException(e);
                }
            } else {
                O2Log.e("Common", "Error unsupported image type: " + type);
            }
        } catch (Exception e) {
            O2Log.e("Common", "Exception processing image data " + type.name(), e);
            O2Log.caughtException(e);
        }

        return bitmap;
    }

    /**
     * The one text renderer shared while pooling is on; with pooling off every call makes a new one.
     */
    public static com.valroro.layout.Renderer getSharedRenderer() {
        com.valroro.layout.Renderer renderer = poolingEnabled ? sharedRenderer : null;
        if (renderer == null) {
            renderer = new com.valroro.layout.Renderer();
            if (poolingEnabled) {
                sharedRenderer = renderer;
            }
        }
        return renderer;
    }

    /**
     * Style and anti-aliasing are set only when the paint is created. A reused paint keeps any
     * other state an earlier caller changed, and only its colour and width are replaced.
     */
    public static Paint obtainStrokePaint(int color, float width) {
        Paint paint;

        paint = poolingEnabled ? strokePaint : null;
        if (paint == null) {
            paint = new Paint();

            if (poolingEnabled) {
                strokePaint = paint;
            }

            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
        }

        paint.setColor(color);
        paint.setStrokeWidth(width);

        return paint;
    }

    /**
     * Only the colour is set on reuse; any other state left by an earlier caller stays.
     */
    public static Paint obtainAntiAliasPaint(int color) {
        Paint p = poolingEnabled ? antiAliasPaint : null;

        if (p == null) {
            p = new Paint(Paint.ANTI_ALIAS_FLAG);

            if (poolingEnabled) {
                antiAliasPaint = p;
            }
        }

        p.setColor(color);

        return p;
    }

    /**
     * Only the colour is set on reuse; style, width and other settings from an earlier caller are
     * kept.
     */
    public static Paint obtainSolidPaint(int color) {
        Paint p = poolingEnabled ? solidPaint : null;

        if (p == null) {
            p = new Paint();

            if (poolingEnabled) {
                solidPaint = p;
            }
        }

        p.setColor(color);

        return p;
    }

    public static Path obtainPath() {
        Path toReturn = poolingEnabled ? scratchPath : null;
        if (toReturn == null) {
            toReturn = new Path();

            if (poolingEnabled) {
                scratchPath = toReturn;
            }
        } else {
            // rewind() clears the contours but keeps the path's internal storage for reuse.
            toReturn.rewind();
        }

        return toReturn;
    }

    // Projects the event point onto the segment and clamps it to the segment's ends
    public static Point closestPointOnSegment(int startX, int startY, int endX, int endY, int eventX, int eventY) {
        // Products are taken in double so that large int deltas cannot overflow. Example: segment
        // (0,0)-(10,0) and event (4,5) give u 0.4 and the point (4,0); a zero-length segment
        // returns its start.
        double len2 = (endX - startX) * (double)(endX - startX) + (endY - startY) * (double) (endY - startY);

        Point point;
        if (len2 == 0) {
            point = new Point(startX, startY);
        } else {
            double u = (((eventX - startX) * (double)(endX - startX)) + ((eventY - startY) * (double)(endY - startY))) / len2;

            if (u < 0) {
                point = new Point(startX, startY);
            } else if (u > 1) {
                point = new Point(endX, endY);
            } else {
                point = new Point((int)Math.round(startX + u * (double)(endX - startX)),
                        (int)Math.round(startY + u * (double)(endY - startY)));
            }
        }

        return point;
    }

    public static Point closestPointOnSegment(Point edgeStart, Point edge, Point filterPoint) {
        return closestPointOnSegment(edgeStart.x, edgeStart.y, edge.x, edge.y, filterPoint.x, filterPoint.y);
    }

    /**
     * Adds the view's left and top offsets within its parent, turning a point in the view's own
     * coordinates into the parent's.
     */
    public static PointF toViewPoint(PointF pointInHost, View view) {
        return new PointF(pointInHost.x+view.getLeft(), pointInHost.y+view.getTop());
    }

    /**
     * Shifts the point by the difference between the two views' screen positions. With viewFrom at
     * (100,200), viewTo at (40,50) and a point at (5,5), the result is (65,155).
     */
    public static Point2F convertPoint(View viewFrom, View viewTo, PointF prevLoc) {
        int[] coordinates = new int[2];
        int[] screenLoc = new int[2];
        viewFrom.getLocationOnScreen(coordinates);
        viewTo.getLocationOnScreen(screenLoc);


        float newX = prevLoc.x;
        newX = newX + coordinates[0] - screenLoc[0];

        float newY = prevLoc.y;
        newY = newY + coordinates[1] - screenLoc[1];

        return Point2F.of(newX, newY);
    }

    public static FloatRectHelper screenBounds(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics and returns its width and height in pixels, with the
        // origin at 0,0.
        Display screen = activity.getWindowManager().getDefaultDisplay();
        screen.getMetrics(metrics);

        return FloatRectHelper.create(0, 0, (float)metrics.widthPixels, (float)metrics.heightPixels);
    }

    public static float minOf(float a, float b) { return a < b ? a : b; }

    public static float maxOf(float a, float b) { return a > b ? a : b; }

    public static int minInt(int a, int b) { return a < b ? a : b; }

    /**
     * 1440 minutes make a day, so 720 gives 0.5.
     */
    public static double minutesToDays(double minutes) {
        return minutes/(24 * 60);
    }


    /**
     * 72 points per inch.
     */
    public static double pointsToInches(double points) {
        return points/72;
    }

    public static double inchesToPoints(double value) {
        return value*72;
    }

    public static float pointsToInches(float points) {
        return points / 72f;
    }

    public static float inchesToPoints(float value) {
        return value * 72f;
    }

    public static double daysToMinutes(double days) {
        return days*(24 * 60);
    }

    /**
     * Each entry of toRemove removes only the first equal element of list, so a value listed twice
     * in toRemove removes two occurrences. Because the list is raw, this is always remove(Object),
     * even for Integer elements.
     */
    public static void removeAllFrom(ArrayList list, ArrayList toRemove) {
        int size = toRemove.size();
        for (int i = 0; i < size; i++) {
            list.remove(toRemove.get(i));
        }
    }

    public static Activity getActivity(Context context) {
        return com.valroro.utils.ContextFinder.find(context, Activity.class);
    }

    public static int maxInt(int val, int limit) { return val > limit ? val : limit; }

    public static void useSoftwareLayer(View v) {
        v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Reuses a pooled holder with its value overwritten by startAngle, or makes a new one when the
     * pool is empty or pooling is off.
     */
    public static FloatHolder obtainShape(float startAngle) {
        FloatHolder shape;
        if (poolingEnabled) {
            if (shapePool == null) {
                shapePool = new ArrayDeque<>();
            }

            if (shapePool.isEmpty()) {
                shape = new FloatHolder(startAngle);
            } else {
                shape = shapePool.pop();
                shape.setValue(startAngle);
            }
        } else {
            shape = new FloatHolder(startAngle);
        }

        return shape;
    }

    public static void moveTo(Path path, float v, float v1) {
        path.moveTo(v, v1);
    }

    public static void lineTo(Path path, float v, float v1) {
        path.lineTo(v, v1);
    }

    /**
     * Walks up the parent chain adding each view's left and top and subtracting each ancestor's
     * scroll offset. The starting view's own scroll is not subtracted, since it only moves that
     * view's children. The walk stops at the first parent that is not a View.
     */
    public static void getLocationInRoot(View view, int[] location) {
        location[0] = 0;
        location[1] = 0;

        location[0] += view.getLeft();
        location[1] += view.getTop();
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            view = (View) viewParent;
            location[0] -= view.getScrollX();
            location[1] -= view.getScrollY();
            location[0] += view.getLeft();
            location[1] += view.getTop();
            viewParent = view.getParent();
        }


    }

    /**
     * The shared iterator is created only once per pooling period, so state left by the last
     * setText call carries over to the next user.
     */
    public static BreakIterator obtainLineBreaker() {
        BreakIterator breaker = poolingEnabled ? lineBreaker : null;
        if (breaker == null) {
            breaker = BreakIterator.getLineInstance();

            if (poolingEnabled) {
                lineBreaker = breaker;
            }
        }

        return breaker;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Releases the renderer's measure cache before dropping it. With pooling off afterwards, every
     * obtain call builds a new object. density, greyscaleMatrix, romanCache and the image-picker
     * answer survive a reset.
     */
    public static void reset() {
        if (sharedRenderer != null) {
            sharedRenderer.releaseMeasureCache();
            sharedRenderer = null;
        }

        poolingEnabled = false;
        shapePool = null;
        styleCache = null;
        textureCache = null;
        rectPool = null;
        bitmapPaint = null;
        sharedRenderer = null;
        solidPaint = null;
        antiAliasPaint = null;
        strokePaint = null;
        scratchPath = null;

        lineBreaker = null;
    }

    /**
     * Values of 0 or less return "0". Results for 1 to 24 are cached in romanCache. Every numeral
     * is wrapped in parentheses: 1994 becomes "(" + "m" + "cm" + "xc" + "iv" + ")", that is
     * "(mcmxciv)".
     */
    public static String toRoman(int number) {
        // static lists of roman numeral segments
        // arrays in order of place value(idx) and in increasing order within that place value
        // 0 numerals are the empty string

        String retval = "0";
        if (number > 0) {
            if (number < romanCache.length && romanCache[number] != null)
                retval = romanCache[number];
            else {
                // decimal -> roman
                // wrapped in parentheses, one 'm' per thousand
                StringBuilder sb = new StringBuilder();
                sb.append('(');
                int remaining = number;
                // Thousands are written as repeated 'm' with no upper limit, so 5000 gives five of
                // them.
                while (remaining >= 1000) {
                    sb.append('m');
                    remaining -= 1000;
                }

                // remaining is below 1000 here, so the hundreds digit is 0 to 9 and indexes
                // romanHundreds directly.
                int hundreds = (remaining / 100) % 10;
                int tens = (remaining / 10) % 10;
                int ones = (remaining) % 10;

                // assemble the roman numeral sections
                sb.append(romanHundreds[hundreds])
                        .append(romanTens[tens])
                        .append (romanOnes[ones])
                        .append(')');

                retval = sb.toString();

                if (number < romanCache.length) {
                    romanCache[number] = retval;
                }
            }
        }

        return retval;
    }

    /**
     * An empty list gives null instead of throwing.
     */
    public static Object removeLast(ArrayList list) {
        int pos = list.size()-1;
        return pos >= 0 ? list.remove(pos) : null;
    }

    public static boolean isEmpty(ArrayList list) {
        return list.size() == 0;
    }

    /**
     * An empty list gives null instead of throwing.
     */
    public static <T> T last(ArrayList<T> list) {
        int pos = list.size()-1;
        return pos >= 0 ? list.get(pos) : null;
    }

    /**
     * The holder is dropped when pooling is off or the pool has not been created yet. Recycling
     * the same holder twice puts it in the pool twice, and two later obtainShape calls would then
     * share it.
     */
    public static void recycleShape(FloatHolder shape) {
        if (poolingEnabled) {
            if (shapePool == null) return;

            if (shape != null) {
                shapePool.push(shape);
            }
        }
    }

    /**
     * The rect is dropped when pooling is off or the pool has not been created yet. Recycling the
     * same rect twice lets two later obtainRect calls share one object.
     */
    public static void recycleRect(Rect r) {
        if (poolingEnabled) {
            if (rectPool == null) return;

            if ( r != null) {
                rectPool.push(r);
            }
        }
    }

    public static int toPositive(int num) {
        if (num < 0) {
            num += Integer.MAX_VALUE;
        }

        return num;
    }

    /**
     * Swaps elements in place from both ends toward the middle; in an odd-sized list the middle
     * element stays where it is.
     */
    public static <T> void reverse(ArrayList<T> list) {
        int count = list.size();

        int half = count/2;

        for (int i = 0; i < half; i++) {
            T tmp = list.get(i);
            int swap = count-1-i;
            list.set(i, list.get(swap));
            list.set(swap, tmp);
        }
    }

    /**
     * Only flips the flag. The pools and shared objects are not rebuilt here but on demand by the
     * next obtain call.
     */
    public static void setPoolingEnabled(boolean enabled) {
        poolingEnabled = enabled;
    }

    /**
     * Before API 17, layout direction is not queried and the method returns false.
     */
    public static boolean isRtl(Context context) {
        boolean rtl = false;
        if (Build.VERSION.SDK_INT >= 17) {
            Resources resources = citrix.android.content.Context.getResources(context);
            Configuration config = resources.getConfiguration();
            rtl = config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        return rtl;
    }

    /** True when a hardware keyboard is attached (the configuration reports keys). */
    public static boolean isKeyboardAttached(Context context) {
        Configuration config = citrix.android.content.Context.getResources(context).getConfiguration();
        return config.keyboard != Configuration.KEYBOARD_NOKEYS;
    }

    /**
     * Falls back to the last used input subtype when no current one is set. Returns false when
     * neither exists, when the input method service is missing, or before API 17.
     */
    public static boolean isRtlInputLocale(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            InputMethodManager imm = (InputMethodManager) citrix.android.content.Context.getSystemService(context, Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                InputMethodSubtype is = imm.getCurrentInputMethodSubtype();
                if (is == null) {
                    is = imm.getLastInputMethodSubtype();
                }
                if (is != null) {
                    Locale lo = new Locale(is.getLocale());
                    if (lo != null && TextUtils.getLayoutDirectionFromLocale(lo) == View.LAYOUT_DIRECTION_RTL) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Queries the package manager for a pick-image activity only on the first call and returns the
     * cached answer after that. hasImagePicker is only ever set to true, so once a picker has been
     * found the answer stays true.
     */
    public static boolean canPickImage(Context context) {
        if (imagePickerChecked) {
            Intent ii = citrix.android.content.Intent.createObject(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            citrix.android.content.Intent.setType(ii, "image/*");
            List<ResolveInfo> filtered = PackageManager.queryIntentActivities(citrix.android.content.Context.getPackageManager(context), ii, android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
            if (filtered != null && filtered.size() > 0) {
                hasImagePicker = true;
            }
            imagePickerChecked = false;
        }
        return hasImagePicker;
    }

    /** Turns the shared paints, paths and pools on or off for the helpers that reuse them. */
    public static void init(boolean pooling) {
        poolingEnabled = pooling;
    }

    /**
     * A rect is set when it exists and its origin is not the unset -1 marker of isValid(FloatPoint).
     */
    public static boolean isValid(android.graphics.RectF rect) {
        return rect != null && rect.left != -1 && rect.top != -1;
    }

    /**
     * Points in the unit picture records keep their sizes in: twentieths of a point (twips).
     */
    public static float toImageUnits(float points) {
        return points * 20.0f;
    }

    /**
     * Whether the device reports itself as low on memory; false until the screens have set the
     * platform up.
     */
    public static boolean isLowEndDevice() {
        Context context = com.valroro.core.Platform.getContext();
        if (context == null) {
            return false;
        }
        android.app.ActivityManager manager = (android.app.ActivityManager) citrix.android.content.Context
                .getSystemService(context, Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}

package com.valroro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.GradientUtils;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.Path2;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.PictureFormat;
import com.valroro.o2.formula.RecolorSettings;
import com.valroro.o2.model.RenderShape;
import com.valroro.o2.xml.ScaledItem;

/**
 * Paints a shape's style along a path: its fill (solid, gradient or picture) and then its line
 * (colour, width in points, dash style). Lengths in points become pixels through the scale given at
 * construction (pixels per point).
 */
public class ShapeStyleRenderer {

    /** Shape bounds in pixels; gradients and pictures are laid out over them. */
    public ExtRectF bounds;
    public Fill fill;
    public LineFormat2 line;
    public RecolorSettings imageFilter;
    public boolean textMode = true;
    /** When set, the frame renders after each sub path instead of once for the whole outline. */
    public boolean perPath = false;
    public boolean drawingSelection = false;
    /** Bounds used by drawFill when no bounds are given to render. */
    public ExtRectF rectSizeInBaseSpace;
    public Fill currentFill;
    public boolean ignoreRotation = true;

    private final float pixelsPerPoint;

    public ShapeStyleRenderer(Context context, float pixelsPerPoint) {
        this.pixelsPerPoint = pixelsPerPoint;
    }

    /**
     * A renderer for one line format alone, as table borders use; it has no fill.
     */
    public ShapeStyleRenderer(Context context, LineFormat2 line, boolean lineOnly, ExtRectF bounds, float pixelsPerPoint) {
        this(context, pixelsPerPoint);
        this.line = line;
        this.bounds = bounds;
        this.rectSizeInBaseSpace = bounds;
    }

    /**
     * Applies a transparency (0 keeps the colour as it is, 1 makes it fully clear) to a colour's alpha.
     */
    public static int shadeColor(int color, float transparency) {
        float keep = 1.0f - Math.max(0.0f, Math.min(1.0f, transparency));
        return Color.argb(Math.round(Color.alpha(color) * keep), Color.red(color), Color.green(color), Color.blue(color));
    }

    public void drawShapeStyle(RenderShape shape, Path path, Canvas canvas) {
        if (shape != null && shape.isVisible()) {
            render(null, path, canvas);
        }
    }

    /**
     * Fills then strokes path. subPath is the model path it came from, when rendering per path; its
     * fill mode none leaves it unfilled, and a sub path that is not stroked gets no line.
     */
    public void render(Path2 subPath, Path path, Canvas canvas) {
        if (canvas == null || path == null) {
            return;
        }
        if (fill != null && (subPath == null || subPath.getFormat() != PictureFormat._pfmt_none)) {
            ExtRectF area = bounds != null ? bounds : rectSizeInBaseSpace;
            drawFill(canvas, path, fill, area, 0.0f);
        }
        if (line != null && line.isVisible() && (subPath == null || subPath.isVisible())) {
            drawLine(canvas, path, line);
        }
    }

    public void drawFill(Canvas canvas, Path path, Fill fill, ExtRectF area, float transparency) {
        if (fill == null) {
            return;
        }
        currentFill = fill;
        if (area == null) {
            RectF measured = new RectF();
            path.computeBounds(measured, true);
            area = new ExtRectF(measured);
        }
        FillType type = fill.getFillType();
        if (type == FillType._ft_gradient) {
            GradientUtils.drawShapeFill(canvas, fill, path, area, transparency);
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        if (type == FillType._ft_image) {
            Bitmap bitmap = pictureOf(fill, area);
            if (bitmap == null) {
                return;
            }
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), area, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            paint.setAlpha(Math.round(255 * (float) fill.getOpacity() * (1.0f - transparency)));
        } else if (type == FillType._ft_solid) {
            paint.setColor(shadeColor(ActivationPolicyHandler.solidFillColor(fill), transparency));
        } else if (type == FillType._ft_pattern) {
            // The pattern's foreground colour stands for the whole pattern.
            paint.setColor(shadeColor(0xFF000000 | fill.getColor(), transparency));
        } else {
            return;
        }
        canvas.drawPath(path, paint);
    }

    private Bitmap pictureOf(Fill fill, ExtRectF area) {
        ScaledItem image = fill.getImage();
        if (image == null || image.getData() == null) {
            return null;
        }
        int width = Math.max(1, Math.round(area.width()));
        int height = Math.max(1, Math.round(area.height()));
        Bitmap bitmap = ActivationPolicyHandler.decodeImage(image.getData(), image.itemType, width, height);
        if (bitmap != null && imageFilter != null) {
            bitmap = ActivationPolicyHandler.applyImageEffects(bitmap, imageFilter);
        }
        return bitmap;
    }

    private void drawLine(Canvas canvas, Path path, LineFormat2 line) {
        // A line format keeps its width (points) in the transparency slot; colorOf gives the colour with its opacity.
        float width = Math.max(1.0f, (float) line.getTransparency() * pixelsPerPoint);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(ActivationPolicyHandler.colorOf(line));
        switch (line.getLineStyle()) {
            case _ls_dotted:
                paint.setPathEffect(new DashPathEffect(new float[]{width, width}, 0));
                break;
            case _ls_dashed:
                paint.setPathEffect(new DashPathEffect(new float[]{3 * width, width}, 0));
                break;
            case _ls_dashed_long:
                paint.setPathEffect(new DashPathEffect(new float[]{8 * width, 3 * width}, 0));
                break;
            case _ls_dotted_round:
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setPathEffect(new DashPathEffect(new float[]{0.01f, 2 * width}, 0));
                break;
            default:
                break;
        }
        canvas.drawPath(path, paint);
    }
}

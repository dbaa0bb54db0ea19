/*
 * Draws selection affordances over the selected frames of the FrameView given at construction.
 * onDraw walks that view's activeFrames and skips frames that are unselected or already drawing
 * their own overlay. For each remaining frame it rotates the canvas about the frame's centre,
 * draws a dashed blue outline, and for touchable frames draws a rotation handle on a pin above the
 * frame plus one handle per adjustor child of the frame's Shape model. While the frame is
 * rotating, it then draws an upright angle label. Handle and pin sizes come from dimension
 * resources read once in the constructor and are divided by the frame's zoom scale at draw time.
 */
package com.valroro.notes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import com.valroro.collect.ObjectList;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointBuilder;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.AdjustorHandle;
import com.valroro.o2.formula.Shape;
import com.valroro.utils.DisplayUtils;

/**
 * Selection overlay renders handles and other interactability affordances around
 * selected objects such as shapes and frames.
 *
 */
public class SelectionOverlayView extends View {
  // Provides access to frame views and involved models.
  final FrameView frame;

  /**
   * Pixel sizes from getDimension. The handle and pin values are divided by the frame's zoom scale
   * when drawn, so a radius of 12 at zoom 2 is drawn as 6.
   */
  final float handleRadius;
  final float rotationPinLength;
  final float handleStrokeThickness;
  final float frameGroupBorderThickness;
  final float frameBorderThickness;
  final float rotationAngleTextSize;
  final float rotationAngleTextPadding;

  SelectionOverlayView(Context context, FrameView _frame) {
    super(context);
    setWillNotDraw(false);

    frame = _frame;
    Resources res = getResources();

    handleRadius = res.getDimension(R.dimen.o2__selection_handle_radius);
    rotationPinLength = res.getDimension(R.dimen.o2__rotation_handle_pin_length);
    handleStrokeThickness = res.getDimension(R.dimen.o2__selection_handle_stroke_thickness);
    frameGroupBorderThickness = res.getDimension(R.dimen.o2__default_frame_group_border_thickness);
    frameBorderThickness = res.getDimension(R.dimen.o2__default_frame_border_thickness);

    // getDimensionPixelSize rounds to whole pixels, and these two are used without any zoom
    // division, so the angle label keeps one size at every zoom.
    rotationAngleTextSize = res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_size);
    rotationAngleTextPadding = res.getDimensionPixelSize(R.dimen.o2__rotation_angle_text_padding);
  }

  /**
   * Converts the adjustor's logical point to pixels on both axes, then shifts it by the
   * container's offset for this item. getTopLevelView must return a ShapeContainer, or the cast
   * throws.
   */
  private FloatPointFactory itemBounds(final FrameView item, final AdjustorHandle adjustor) {
    FloatPointBuilder pt = FrameView.getPointFromFeature(adjustor);
    FloatPointFactory p1 = FloatPointFactory.create(item.logicalToPixels(pt.x), item.logicalToPixels(pt.y));
    Point2F offset = ((ShapeContainer) item.getTopLevelView()).getOffsetFor(item);
    p1.offset(offset.x, offset.y);
    return p1;
  }

  private void drawHandle(
    Context context,
    Canvas c,
    Point2F position,
    AdjustorHandle adjustor
  ) {
    Resources res = citrix.android.content.Context.getResources(context);
    int strokeColor = res.getColor(R.color.o2__shape_selector_stroke_color);
    int gradientColor1;
    int gradientColor2;
    // Adjusters get the adjuster gradient. Every other handle, corner or not, gets the frame
    // gradient.
    boolean isAdjuster = frame.isAdjustor(adjustor);
    if (isAdjuster) {
      gradientColor1 = res.getColor(R.color.o2__shape_selector_adjuster_shade_start_color);
      gradientColor2 = res.getColor(R.color.o2__shape_selector_adjuster_shade_end_color);
    } else {
      gradientColor1 = res.getColor(R.color.o2__shape_selector_frame_shade_start_color);
      gradientColor2 = res.getColor(R.color.o2__shape_selector_frame_shade_end_color);
    }

    // Only handles that are neither adjusters nor corner handles are drawn as squares; the others
    // are drawn as circles.
    boolean useRectHandle = !isAdjuster && !frame.isCornerHandle(adjustor);

    drawHandleShape(c, ActivationPolicyHandler.obtainFillPaint(), strokeColor, position, gradientColor1,
        gradientColor2, useRectHandle);
  }

  private void drawHandleShape(
    Canvas c, Paint fillPaint,
    int strokeColor,
    Point2F position,
    int gradientColor1,
    int gradientColor2,
    boolean useRectHandle) {
    // Example: with radius 12, stroke 2 and zoom 2, the square bounds have side 12 centred on
    // position, and the outline is 1 wide.
    float drawScale = frame.getViewZoomScale();
    final float r = handleRadius / drawScale;
    float handleNominalThickness = handleStrokeThickness / drawScale;

    ExtRectF handleBounds = ExtRectF.fromLtwh(
      position.x - r,
      position.y - r,
      r * 2,
      r * 2);

    // The paint passed in is reconfigured here (colour, width, style, shader), so whatever the
    // caller set on it before is overwritten.
    Paint paint = fillPaint;
    paint.setAntiAlias(true);
    paint.setColor(strokeColor);
    paint.setStrokeWidth(handleNominalThickness);
    // Radial gradient from the handle centre out to radius r; CLAMP holds the end colour beyond r.
    RadialGradient shader = new RadialGradient(
      position.x, position.y, r,
      gradientColor1, gradientColor2, Shader.TileMode.CLAMP);

    if (useRectHandle) {
      paint.setStyle(Paint.Style.FILL);
      paint.setShader(shader);
      c.drawRect(handleBounds, fillPaint);

      // Outline
      paint.setStyle(Paint.Style.STROKE);
      // Clearing the shader makes the outline take the solid strokeColor instead of the gradient.
      paint.setShader(null);
      c.drawRect(handleBounds, fillPaint);
    } else {
      paint.setStyle(Paint.Style.FILL);
      paint.setShader(shader);
      c.drawOval(handleBounds, fillPaint);

      // Outline
      paint.setStyle(Paint.Style.STROKE);
      paint.setShader(null);
      c.drawOval(handleBounds, fillPaint);
    }
  }

  private void drawSelection(
    Canvas c,
    FrameView track
  ) {
    // Every child of the Shape model is cast to AdjustorHandle, so the model must hold only
    // adjustors.
    ObjectList features = ((Shape) track.model).getChildrenList();

    // Drawn before the adjustor handles, so those paint over it wherever they overlap.
    if (track.hasRotationHandle()) {
      drawRotationHandle(c, track, rotationHandlePosition(track));
    }

    for (int i = 0, n = features.size(); i < n; i++) {
      AdjustorHandle adjustor = (AdjustorHandle) features.get(i);

      FloatPointFactory p1 = itemBounds(track, adjustor);
      drawHandle(getContext(), c, p1, adjustor);
    }
  }

  private void drawRotationAngle(
    Canvas c,
    FrameView p,
    Point2F center) {

    final float degreesInFullTurn = 360.0f;

    float rotation = p.getRotation();
    // Only one full turn is added, so -30 shows as 330, while -390 would still be negative.
    // Math.round then turns 359.6 into 360.
    if (rotation < 0.0f) {
      rotation += degreesInFullTurn;
    }

    int roundedRotationDegrees = Math.round(rotation);

    String rotationAngleText = Integer.toString(roundedRotationDegrees) + "\u00B0";

    int angleTextColor = Color.WHITE;
    int angleBackColor = Color.BLACK;

    Paint paint = ActivationPolicyHandler.obtainFillPaint();
    paint.setTextSize(rotationAngleTextSize);
    paint.setColor(angleBackColor);
    // The black background is half transparent. The later setColor(WHITE) also resets alpha, so
    // the text is opaque.
    paint.setAlpha(128);
    paint.setStyle(Paint.Style.FILL);

    float measuredWidth = paint.measureText(rotationAngleText);
    float measuredHeight = paint.descent() - paint.ascent();
    // Text bounds grown by the padding on every side. The same padding is reused as the corner
    // radius.
    ExtRectF rotationAngleTextBounds = ExtRectF.fromLtwh(
      center.x - (measuredWidth / 2.0f) - rotationAngleTextPadding,
      center.y - (measuredHeight / 2.0f) - rotationAngleTextPadding,
      measuredWidth + (rotationAngleTextPadding * 2.0f),
      measuredHeight + (rotationAngleTextPadding * 2.0f));

    c.drawRoundRect(rotationAngleTextBounds, rotationAngleTextPadding, rotationAngleTextPadding,
      paint);

    paint.setColor(angleTextColor);
    // The baseline sits at half the text height below the centre, minus the descent, which centres
    // the ascent-to-descent box vertically.
    c.drawText(rotationAngleText,
      center.x - (measuredWidth / 2.0f),
      center.y + (measuredHeight / 2.0f) - paint.descent(), paint);
  }

  private float scaledPinLength(FrameView selectionFrame) {
    return rotationPinLength / selectionFrame.getViewZoomScale();
  }

  private void drawFrameOutline(
    Canvas c,
    final FrameView p,
    final Point2F scroll_pt) {
    // Find the bounds of the frame
    float drawScale = p.getViewZoomScale();
    // Flagged frames use the group border thickness. Either value is divided by zoom.
    float themeLineWidth = p.isFlagged() ? frameGroupBorderThickness : frameBorderThickness;
    float viewLineWidth = themeLineWidth / drawScale;

    // Dash and gap both equal the line width, which gives evenly spaced dashes.
    float[] dashes = new float[2];
    dashes[0] = viewLineWidth;
    dashes[1] = viewLineWidth;

    Paint p1 = ActivationPolicyHandler.obtainFillPaint();
    p1.setColor(Color.BLUE);
    p1.setStyle(Paint.Style.STROKE);
    p1.setStrokeWidth(viewLineWidth);
    p1.setPathEffect(new DashPathEffect(dashes, 0.0f));
    p1.setAntiAlias(false);

    // Bounds of frame
    FloatRectHelper frameBounds = p.getLocalFrame();

    frameBounds.offset(scroll_pt.x, scroll_pt.y);

    // A stroke is centred on the rectangle edge. Growing the rect by half the width puts the
    // stroke wholly outside the frame; with width 2, each side moves out by 1.
    c.drawRect(ExtRectF.inset(frameBounds, -(viewLineWidth / 2), -(viewLineWidth / 2)), p1);
  }

  private void drawRotationHandle(Canvas c, FrameView p, Point2F shape_pt) {
    Paint paint = ActivationPolicyHandler.obtainFillPaint();
    paint.setAntiAlias(true);

    Resources res = getResources();

    float drawScale = p.getViewZoomScale();
    final float r = handleRadius / drawScale;
    float handleNominalThickness = handleStrokeThickness / drawScale;
    int strokeColor = res.getColor(R.color.o2__shape_selector_stroke_color);

    // Far end of the pin line below the handle
    Point2F lineOffset = Point2F.of(
      shape_pt.x,
      shape_pt.y + scaledPinLength(p) + r + handleNominalThickness / 2.0f);

    int gradientColor1 = res.getColor(R.color.o2__shape_selector_frame_shade_start_color);
    int gradientColor2 = res.getColor(R.color.o2__shape_selector_frame_shade_end_color);

    // A wide line in the outer colour at three times the stroke width is drawn first. The same
    // line is then drawn in the stroke colour at normal width on top, giving the pin a border.
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(handleNominalThickness * 3.0f);
    paint.setColor(res.getColor(R.color.o2__shape_selector_stroke_outer));

    c.drawLine(
      lineOffset.x, lineOffset.y,
      shape_pt.x, shape_pt.y + r,
      paint);

    paint.setStrokeWidth(handleNominalThickness);
    paint.setColor(strokeColor);

    c.drawLine(
      lineOffset.x, lineOffset.y,
      shape_pt.x, shape_pt.y + r,
      paint);

    // Reuses this paint for the handle. It is always drawn as a circle with the frame gradient.
    drawHandleShape(c, paint, strokeColor, shape_pt, gradientColor1, gradientColor2, false);
  }

  /**
   * Returns null when the frame has no rotation handle; drawSelection only calls it after checking
   * hasRotationHandle. The handle centre is horizontally centred and raised above bounds.top by
   * the handle radius, half the stroke and the pin, all scaled by zoom. Example: top 100, radius
   * 10, stroke 2, pin 20, zoom 1 gives y = 69. drawRotationHandle's line then runs from 100 back
   * to 79, the bottom of the circle.
   */
  protected Point2F rotationHandlePosition(final FrameView item) {
    if (item.hasRotationHandle()) {
      FloatRectHelper bounds = item.parentFrame.getItemBounds(item);

      return (Point2F.of(
        bounds.width() / 2.0f + bounds.left,
        -((handleRadius + handleStrokeThickness / 2.0f)
          / item.getViewZoomScale())
          - scaledPinLength(item)
          + bounds.top));
    } else {
      return (null);
    }
  }

  @Override
  protected void onDraw(Canvas c) {
    super.onDraw(c);

    // Skips frames that are not selected or that have drawingOverlay set.
    for (FrameView p : frame.activeFrames) {
      if (!p.isSelected() || p.drawingOverlay) {
        continue;
      }

      Point2F scroll_pt = DisplayUtils.getLocationInView(p, this);
      // getWidth and getHeight are ints, so halving truncates: a width of 101 puts the centre 50
      // pixels in.
      Point2F center = Point2F.of(scroll_pt.x + p.getWidth() / 2, scroll_pt.y + p.getHeight() / 2);

      // The rotation is undone by restore, so each frame's outline and handles follow only its own
      // rotation.
      c.save();
      c.rotate(p.getRotation(), center.x, center.y);

      if (p.hasShape() && !p.isPendingDrag) {
        drawFrameOutline(c, p, scroll_pt);
      }

      if (p.isTouchable()) {
        drawSelection(c, p);
      }

      c.restore();

      // Drawn after restore, on the unrotated canvas, so the angle label stays upright.
      if (p.isRotating) {
        drawRotationAngle(c, p, center);
      }
    }
  }
}

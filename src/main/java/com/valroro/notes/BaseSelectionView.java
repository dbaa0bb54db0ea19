package com.valroro.notes;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valroro.collect.DoubleHolder;
import com.valroro.iphone.DelayTimer;
import com.valroro.iphone.EngineUtil;
import com.valroro.iphone.ExtRectF;
import com.valroro.iphone.FloatPointFactory;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FormatEnums;
import com.valroro.o2.formula.HyperlinkedShape;
import com.valroro.o2.formula.Line;
import com.valroro.o2.formula.LineFormat2;
import com.valroro.o2.formula.ParagraphBulletFormat;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.Rect2;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.RotationSettings;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.StudioSetup;
import com.valroro.o2.formula.StyledElement;
import com.valroro.o2.formula.PaddedNode;
import com.valroro.o2.formula.Paragraph2;
import com.valroro.o2.formula.TextBoxProperties;
import com.valroro.o2.formula.TextDocument;
import com.valroro.o2.formula.ViewNode;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.utils.BitmapUtils;
import com.valroro.utils.DisplayUtils;
import com.valroro.utils.XferModes;
import com.valroro.wordprocessor.CoreTextPageView;
import com.valroro.wordprocessor.InputHost;
import com.valroro.wordprocessor.PageSection;

public class BaseSelectionView extends FilteredCacheView implements ShapeTextViewDelegate, InputHost {

	private ImageView reflectionView;
	private Bitmap shapeBitmap;
	private Bitmap offscreenBitmap;

	private Bitmap blurBitmap;
	private Bitmap shadowBitmap;
	private Bitmap embossBitmap;
	private Bitmap innerShadowBitmap;
	private Bitmap gradientBitmap;
	private Bitmap alphaBitmap;
	private Bitmap innerMaskBitmap;
	private Bitmap innerBlurBitmap;

	private boolean drawingEffect = false;
	private boolean drawingGlow = false;
	private boolean drawingShadow = false;

	private boolean hyperlinkPressed;

	ShapeTextView editor;

	// Vertical alignment within the bounding box
	FormatConstants.VerticalAnchor alignment = FormatConstants.VerticalAnchor._etat_middle;

	/**
	 * Touch distance used by hitTestPolyline, read once from resources when the view is built.
	 */
	protected final float lineHitDistance = getResources().getDimension(R.dimen.o2__line_hit_distance);

	/**
	 * Text fits when the shape's text box asks for it or when the shape sits inside a table.
	 */
	public boolean isFitEnabled() {
		TextBoxProperties animation = ((Shape) getModel()).getAnimation();
		// Is the model fit to the current shape?
		boolean fitToShape = animation != null && animation.isFitToShape();
		// Text inside a table always fits.
		boolean fitToFrame = parentFrame instanceof TableView;
		return fitToShape || fitToFrame;
	}

	float zoom = 1;

	boolean editing = false;

	public boolean fitToParentDocument = false;

	/** Creates a new instance of BaseSelectionView. */
	public BaseSelectionView(Context context) {
		super(context);
	}

	/**
	 * Checks for a filled reflection setting; drawEmboss uses it to draw the reflection.
	 */
	private boolean hasReflection() {
		Shape model = (Shape) getModel();
		// TODO: Should also check for opacity (alpha) here.
		Rect2 reflectSettings = model.getReflection();
		return reflectSettings != null && reflectSettings.isFilled();
	}

	private boolean hasGlow() {
		Shape model = (Shape) getModel();
		StyledElement shadow = model.getShadow();
		return shadow != null && shadow.getOffsetY() != 0;
	}

	private boolean hasBlur() {
		Shape model = (Shape) getModel();
		ViewNode blur = model.getGlow();
		return blur != null && blur.getScale() != 0;
	}

	private boolean hasBevel() {
		Shape model = (Shape) getModel();
		StudioSetup bevel = model.getSoftEdges();
		return bevel != null &&
		       (bevel.getShape() != FormatConstants.BevelType._bs_none || bevel.getSecondaryShape() != FormatConstants.BevelType._bs_none);
	}

	/**
	 * setAlpha exists only from API 11, so older platforms skip it.
	 */
	@TargetApi(11)
	private void setReflectionAlpha(float alpha) {
		if (Build.VERSION.SDK_INT >= 11) {
			setAlpha(alpha);
		}
	}

	private void drawReflection(ExtRectF dirty, Canvas canvas) {
		ShapeNode3 model = getModel();
		ExtRectF bounds = getInnerFrame();
		float shiftY = dirty.height() - bounds.height();

		// Setup info from new reflection settings
		Shape shape = (Shape) model;
		Rect2 reflectSettings = shape.getReflection();
		double refHeight = reflectSettings.getOriginY();
		double refCoSize = reflectSettings.getExtentX();

		// A zero reflection height would collapse the gradient to nothing, so 1 is used, spreading
		// the fade over the full bitmap height.
		refHeight = refHeight == 0 ? 1 : refHeight;

		// When the reflection is enabled, rotation is 0; otherwise the shape's absolute rotation
		// in degrees is used.
		float rotation = !reflectSettings.isEnabled() ? (float) Math.toDegrees(shape.getAbsoluteRotation()) : 0;

		// Create inverted bitmap of the shape
		Matrix m = new Matrix(); // Prepare matrix for the flip on top of the rotation
		m.postRotate(rotation);
		// The scale of -1 on y flips the already rotated shape vertically to form the mirror
		// image.
		m.postScale(1, -1);

		Bitmap invShapeBitmap = Bitmap.createBitmap(shapeBitmap, 0, 0, shapeBitmap.getWidth(), shapeBitmap.getHeight(), m, true);
		int width = invShapeBitmap.getWidth();
		int height = invShapeBitmap.getHeight();
		// Prepare Paint object
		Paint p = new Paint();

		// Create a linear gradient in a bitmap matching bitmap
		gradientBitmap = BitmapUtils.obtainBitmap(gradientBitmap, width, height);
		Canvas gradientCanvas = new Canvas(gradientBitmap);
		int[] gradColors = new int[] { Color.WHITE, Color.TRANSPARENT };
		// The gradient runs from opaque white at the top to transparent at height * refHeight; for
		// example, with height 200 and refHeight 0.5 it is fully clear from y = 100 down.
		Shader shader = new LinearGradient(0, 0, 0, (float) (height * refHeight), gradColors, null, Shader.TileMode.CLAMP);
		p.setShader(shader);
		gradientCanvas.drawRect(0, 0, width, height, p);
		p.setShader(null);
		p.setAntiAlias(true);

		// Create an alpha mask from the gradient
		alphaBitmap = BitmapUtils.obtainBitmap(alphaBitmap, width, height);
		Canvas alphaCanvas = new Canvas(alphaBitmap);
		alphaCanvas.drawColor(Color.TRANSPARENT);
		alphaCanvas.drawBitmap(gradientBitmap, 0, 0, p);

		// Draw the inverted shape into the reflection bitmap
		blurBitmap = BitmapUtils.obtainBitmap(blurBitmap, width, height);
		Canvas blurCanvas = new Canvas(blurBitmap);
		blurCanvas.drawBitmap(invShapeBitmap, 0, 0, p);

		// Apply the alpha mask
		p.setXfermode(XferModes.srcIn);
		blurCanvas.drawBitmap(alphaBitmap, 0, 0, p);

		int imageLayoutX = (int) toTextPixels(refCoSize);
		// The reflection is centred vertically in the dirty rect, pushed down by the reflection
		// distance in pixels, and corrected by the dirty/frame height difference.
		int imageLayoutY = (int) ((dirty.height() - invShapeBitmap.getHeight()) / 2 + imageLayoutX - shiftY);
		int imageLayoutXCenteredX = (int) ((dirty.width() - invShapeBitmap.getWidth()) / 2);

		// The reflection view is laid out again only when it is created or its size differs from
		// the new bitmap.
		if (reflectionView == null || reflectionView.getHeight() != invShapeBitmap.getHeight() || reflectionView.getWidth() != invShapeBitmap.getWidth()) {
			layoutReflection(imageLayoutXCenteredX, imageLayoutY, width, height, blurBitmap, (float) reflectSettings.getOriginX(), rotation);
		}
	}

	private HyperlinkedShape getHyperlink() {
		ShapeNode3 model = getModel();
		if (model instanceof Shape) {
			Shape shape = (Shape) model;
			return shape.getConnectionSite();
		} else {
			return null;
		}
	}

	// Retruns the angle required to ensure that the text is drawn correctly
	// acording to the specified text properties.
	private float getTextRotationAngle() {
		Shape model = (Shape) getModel();
		TextBoxProperties textProperties = model.getAnimation();
		float angle = 0;
		// Work out if we should inherit the rotation of the model for the text
		if (textProperties.isWrapText()) {
			angle = -(float) Angles.radiansToDegrees(model.getAbsoluteRotation());
		} else {
			angle = (float) Angles.radiansToDegrees(model.getRotation2());
			if (model.isFlippedVertical()) {
				angle += 180;
			}
		}

		// Rotate by specified amount 90, -90 or 0
		switch (textProperties.getTextDirection()) {
		case _tdt_90_clockwise:
		case _tdt_east_asian_vertical:
		case _tdt_mongolian_vertical:
			angle += 90;
			break;
		case _tdt_90_counterclockwise:
			angle -= 90;
			break;
		}
		return angle;
	}

	boolean isEditing2() {
		return editing;
	}

	@Override
	public boolean deselect() {
		// Commit edits to text to the model
		if (isMovable() && editor != null) {
			editor.onTextChanged();
			// Leave editing mode.
			attach(editor);
		}
		return super.deselect();
	}

	@Override
	public boolean isShapeSelected() {
		return isMovable();
	}

	@Override
	public void onDeselected() {}

	void deleteSelection() {
		onSyncChildren();
		listener.onItemDeleted(this);
	}

	@Override
	public boolean isEnabled2() {
		boolean handled = false;
		cancelAllTimers();
		Context context = getContext();
		if (isSupported(R.id.o2__menu_delete)) {
			showStatus(R.id.o2__menu_delete, citrix.android.content.Context.getString(context, R.string.o2__menu_delete));
			handled = true; // We do produce items in the menu
		}
		if (isSupported(R.id.o2__menu_copy)) {
			showStatus(R.id.o2__menu_copy, citrix.android.content.Context.getString(context, R.string.o2__menu_copy));
			handled = true;
		}

		if (isSupported(R.id.o2__menu_go_to)) {
			showStatus(R.id.o2__menu_go_to, citrix.android.content.Context.getString(context, R.string.o2__menu_go_to));
			handled = true;
		}
		return handled;
	}

	float scale;

	public void setScale(float s) {
		Shape model = (Shape) getModel();

		if (isOwnerVisible()) {
			// Set transparency on the model
			Fill inFill = model.ensureFill();
			inFill.updateOpacity(s);
		}
		// Set strokeWidth
		model.getFillFormat().setWidth(s);

		scale = s;

		setReflectionAlpha(scale);
	}

	void placeCursorAt(float x, float y) {
		if (listener != null) {
			listener.onItemResized(this);
		}
		setEditing(true);
		editor.activate();
		Point2F engineOffset = DisplayUtils.getViewOffset(this, editor);
		editor.setInsertionPointFromPoint(FloatPointFactory.create(x + engineOffset.x, y + engineOffset.y));
	}

	void layoutReflection(int layoutX, int layoutY, int width, int height, Bitmap bitmap, float originalAlpha, float rotation) {
		int framYpH = layoutY + height;

		if (reflectionView == null) {
			reflectionView = new ImageView(getContext());
			reflectionView.setEnabled(false);
			addView(reflectionView);
		}
		// Laid out at the origin; its final position comes from setX and setY below.
		reflectionView.layout(0, 0, width, height);

		reflectionView.setAlpha(originalAlpha);
		reflectionView.setImageBitmap(bitmap);

		// Setup rotation
		reflectionView.setPivotX(getPivotX());
		reflectionView.setPivotY(getPivotY());
		reflectionView.setRotation(-rotation);

		// Now reverse the location from what it would be if the view
		// was rotateded. This is to create the illusion that it is
		// underneath.
		Matrix toParent = new Matrix();
		toParent.setRotate(rotation);
		toParent.invert(toParent);
		float reflectionPoint[] = new float[] { layoutX, framYpH };
		toParent.mapPoints(reflectionPoint);

		// Additional covnversion required because we are not laying out the image view
		// as if it were rotated, instead we are performing our on pivot calculations.
		int transX = (int) (reflectionPoint[0]);
		int transY = (int) (reflectionPoint[1]);

		reflectionView.setX(transX);
		reflectionView.setY(transY);
	}

	@Override
	protected void applyFrame(ExtRectF engineFrame) {
		super.applyFrame(engineFrame);
		if (editor != null) {
			editor.syncBounds();
		}
	}

	protected void drawOverlay(ExtRectF dirty, Canvas canvas) {}

	/**
	 * Sizes the editor to the text height inside the inset frame and positions it by the vertical
	 * anchor; with any other anchor the rect stays empty.
	 */
	void layoutEditor(ShapeTextView editor) {
		ExtRectF outFrame = finishDrag();
		float height = outFrame.height();
		float bodyHeight = (float) editor.getTextHeight();
		ExtRectF localInsetRect = ExtRectF.empty();

		// Remember, the out frame can be in any in any orientation
		FormatConstants.VerticalAnchor textAnchor = alignment;
		// Shrink text if we used fit to 'drawing canvas'
		if (fitToParentDocument && bodyHeight > height) {
			bodyHeight = height;
			textAnchor = FormatConstants.VerticalAnchor._etat_top_centered;
		}

		switch (textAnchor) {
		case _etat_top_centered:
		case _etat_top:
			localInsetRect = ExtRectF.fromLtwh(outFrame.left, outFrame.top, outFrame.width(), bodyHeight);
			break;
		case _etat_bottom_centered:
		case _etat_bottom:
			localInsetRect = ExtRectF.fromLtwh(outFrame.left, outFrame.top + outFrame.height() - bodyHeight, outFrame.width(), bodyHeight);
			break;
		case _etat_middle_centered:
		case _etat_middle:
			localInsetRect = ExtRectF.fromLtwh(outFrame.left, outFrame.top + (height - bodyHeight) / 2, outFrame.width(), bodyHeight);
			break;
		default:
			break;
		}

		// For non fit text we set the text frame to a fixed width
		if (!isFitEnabled()) {
			double textSize = 60;
			float textWidth = logicalToPixels(textSize);
			localInsetRect.right = localInsetRect.left + textWidth;
			float xOffset = 0;
			if (editor.isCenterAligned()) {
				xOffset = (outFrame.width() - textWidth) / 2;
				localInsetRect.offset(xOffset, 0);
			} else if (editor.isRightAligned()) {
				xOffset = (outFrame.width() - textWidth);
				localInsetRect.offset(xOffset, 0);
			}
		}
		// The editor's text frame center is the center of the selection rect
		float centerX = (outFrame.left + outFrame.right) / 2;
		float centerY = (outFrame.top + outFrame.bottom) / 2;

		// The pivot is stored relative to the editor's top-left so rotation turns about the
		// selection centre.
		float xAdjust = centerX - localInsetRect.left;
		float yAdjust = centerY - localInsetRect.top;
		editor.setTextFrameCenterX(xAdjust);
		editor.setTextFrameCenterY(yAdjust);

		editor.setPivotX(editor.getTextFrameCenterX());
		editor.setPivotY(editor.getTextFrameCenterY());
		editor.layout((int) localInsetRect.left, (int) localInsetRect.top, (int) localInsetRect.right, (int) localInsetRect.bottom);
		// applyLayout runs only when the editor reports a pending layout.
		if (editor.needsLayout()) {
			editor.applyLayout();
		}
	}

	public void setAlignment(FormatConstants.VerticalAnchor alignment) {
		this.alignment = alignment;
		refreshEditor();

		// Persist the anchor in the text body
		Shape model = (Shape) getModel();
		PaddedNode text = model.getTextBody(true);
		text.setState(alignment);
	}

	protected void applyTextScale(TextDocument document, double height) {
		document.findBlockAt(0).getOrCreateLeadFrame().setFirst(height);
	}

	/**
	 * The editor is created only once per model while isMovable holds and the frame is in a shape
	 * container (a shape picker preview is not); resetEditor clears it so setModel can build it again.
	 */
	@Override
	public void setModel(ShapeNode3 model) {
		super.setModel(model);
		Shape shape = (Shape) model;
		if (isMovable() && editor == null && getTopLevelView() != null) {
			// Set up the editor.  Create it on demand.
			ShapeContainer container = (ShapeContainer) getTopLevelView();
			FormatEnums.ParentDocumentType parentDocType = container.getDocumentParentType();
			// Prepare the text body
			PaddedNode body = shape.getTextBody(false);
			TextDocument doc = body != null ? body.getNode() : null;
			// Create the text document if it doesn't exist
			if (doc == null) {
				body = shape.getOrCreateTextBody(true, parentDocType);
				doc = body.ensureNode();
				if (shape instanceof RoundRect && ((RoundRect) shape).isShadowed()) {
					// Shadowed round rects anchor text at the top
					body.applyState(FormatConstants.VerticalAnchor._etat_top);
				} else {
					// Center text by default
					body.applyState(FormatConstants.VerticalAnchor._etat_middle);
					Paragraph2 bf = doc.newAttributes();
					bf.setAlignment(PresentationTypes.TextAlignment._ta_center);
					doc.setParagraphFormat(doc.createRange(0, 0), bf);
				}
			}
			// Set the text size, dependent on the fit options
			double fitHeight = isFitEnabled() ? fromLogical(finishDrag().width()) : 60;
			applyTextScale(doc, fitHeight);
			PageSection pageModel = null;
			if (container instanceof CoreTextPageView) {
				CoreTextPageView pageView = (CoreTextPageView) container;
				pageModel = pageView.pageModel;
			}
			editor = new ShapeTextView(getContext(), (ParagraphBulletFormat) doc, pageModel, parentHolder);
			editor.delegate = this;
			editor.setScrollContainer(this);
			editor.setUserInteractionEnabled(false);
			editor.setClipToPadding(false);
			editor.setClipChildren(false);
			editor.setPixelsPerLogicalUnit_(getPixelsPerLogicalUnit_());

			// Fit the text to the size of the document and this object has text not a watermark 
			if (parentDocType == FormatEnums.ParentDocumentType._ed_parent_document) {
				// Text watermarks in a parent document keep their own size and do not get
				// fitToParentDocument.
				if (!(shape.getWatermark() == PresentationTypes.WatermarkType._watermark_text)) {
					fitToParentDocument = true;
				}
			}
			// Set the alignment from the persisted state
			alignment = body.getState();
			if (ActivationPolicyHandler.isRtl(getContext())) {
				editor.setRightToLeft();
				editor.refreshLayoutDirection();
			}
			// Editor is uneditable while the item is not selected.  
			editor.getDocument().setLocked(true);
			addView(editor);
		}

		// Cache the fill opacity
		scale = getFillAlpha();
	}

	void setEditing(boolean f) {
		editing = f;
	}

	@Override
	protected boolean isSupported(int optionID) {
		// Delete is offered only when not editing; go-to depends only on whether the holder can
		// open this hyperlink.
		boolean can = optionID == R.id.o2__menu_delete && !isEditing2();

		if (optionID == R.id.o2__menu_go_to) {
			can = parentHolder.isEditable(getHyperlink());
		}

		return can;
	}

	/**
	 * Hit only on ACTION_DOWN, when the touch is within lineHitDistance of any segment between
	 * consecutive touchPoints; fewer than two points never hit.
	 */
	final boolean hitTestPolyline(int action, MotionEvent event) {
		boolean hit = false;

		if (action == MotionEvent.ACTION_DOWN) {
			Point2F touchPoint = Point2F.of(event.getX(), event.getY());
			for (int i = 0; i < touchPoints.size() - 1; i++) {
				Point2F start = touchPoints.get(i);
				Point2F end = touchPoints.get(i + 1);
				Point tp = ActivationPolicyHandler.closestPointOnSegment(start.toPoint(), end.toPoint(), touchPoint.toPoint());
				if (ActivationPolicyHandler.distance(touchPoint, Point2F.of(tp.x, tp.y)) < lineHitDistance) {
					hit = true;
					break;
				}
			}
		}
		return hit;
	}

	/**
	 * Form the union of both the movable views (our
	 * shape and the edit field)
	 */
	@Override
	protected boolean hitTest(MotionEvent event) {
		return super.hitTest(event) ||
		       isPointInEditor(Point2F.of(event.getX(), event.getY())) ||
		       (canHandleTouch() && DisplayUtils.hitsView(event, editor));
	}

	public boolean isPointInEditor(Point2F p) {
		boolean result = false;
		ShapeTextView edit = getEditor();
		if (edit != null) {
			Point2F editPoint = ActivationPolicyHandler.convertPoint(this, getEditor(), p);
			result = edit.containsPoint(FloatPointFactory.create(editPoint.x, editPoint.y));
		}
		return result;
	}

	@Override
	public void onDeselect() {
		// Must update the text to fully sync the model.
		if (editor != null) {
			// The font scale must be set before refreshText, or the refreshed text keeps the old
			// size.
			double size = 60;
			if (!isFitEnabled()) {
				applyTextScale(editor.getDocument(), size);
			} else {
				size = fromLogical(finishDrag().width());
				applyTextScale(editor.getDocument(), size);
			}
			// This must occur AFTER we size the font scale.
			editor.refreshText();
		}
	}

	@Override
	public void onItemSelected(int item) {
		if (item == R.id.o2__menu_delete) {
			deleteSelection();
		} else if (item == R.id.o2__menu_go_to) {
			parentHolder.applyCharacterFormat(getHyperlink());
		}
	}
	
	void drawBlur(ExtRectF dirty, Canvas canvas) {
		Shape model = (Shape) getModel();

		ViewNode glow = model.getGlow();
		// TODO: Should also check for opacity (alpha) here.
		if (!drawingGlow && glow != null && glow.getScale() != 0) {
			drawingGlow = true;

			// Glow radius and colour
			int blur = (int) toTextPixels(glow.getScale());
			int glowColour = glow.getView().getArgb();

			// Use the shape bitmap and its alpha mask
			Bitmap invShapeBitmap = shapeBitmap;
			Bitmap invAlphaShapeBitmap = invShapeBitmap.extractAlpha();

			// Prepare Paint object
			Paint p = ActivationPolicyHandler.obtainFillPaint();
			p.setColor(glowColour);

			Canvas shadowCanvas = new Canvas(invShapeBitmap);

			p.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.OUTER));
			shadowCanvas.drawBitmap(invAlphaShapeBitmap, 0, 0, p);

			// Draw the mask to the main canvas
			canvas.drawBitmap(invShapeBitmap, 0, 0, null);
			drawingGlow = false;
		}
	}

	@Override
	public void attach(ShapeTextView editor) {
		invalidate();
		this.setEditing(false);

		cancelRotation();
	}

	void drawShadow(ExtRectF dirty, Canvas canvas) {
		Shape model = (Shape) getModel();
		StyledElement shadow = model.getShadow();
		Rect2 reflectSettings = model.getReflection();

		// TODO: Should also check for opacity (alpha) here.
		if (!drawingShadow && shadow != null && shadow.getOffsetY() != 0) {
			drawingShadow = true;
			// Alpha is one minus the shadow's rotation value; the -1.0 check can only match when
			// that value is 2.0, and then alpha is 0xff.
			double inAlpha = 1.0 - shadow.getRotation();
			final int SHIFT = 24;
			int alpha = (inAlpha == -1.0) ? 0xff : (int) (inAlpha * 255.0);
			alpha <<= SHIFT;
			// Keeps the RGB of the shadow paint and replaces its alpha with the computed byte
			// shifted into the top 8 bits.
			int shadowColor = (shadow.getPaint().getArgb() & 0xffffff) | alpha;
			float angle = (float) shadow.getOpacity();
			// For outer shadows we need to rotate the shadow by the actual 
			// rotation of the model if the reflection is active
			if (shadow.getLineStyle() == FormatConstants.ShadowStyle._ss_outer) {
				float rotation = 0;
				if (reflectSettings != null && reflectSettings.isEnabled()) {
					rotation = (float) Math.toDegrees(model.getRotation());
				}
				angle += rotation;
			}

			float distance = logicalToPixels(ActivationPolicyHandler.pointsToInches(shadow.getOffsetY()));
			float radius = logicalToPixels(ActivationPolicyHandler.pointsToInches(shadow.getOffsetX()));
			float offsetY = (float) Math.sin(Math.toRadians(angle));
			float offsetX = (float) Math.cos(Math.toRadians(angle));

			Bitmap invAlphaShapeBitmap;
			int margin = getPaddingFor(model);

			shadowBitmap = BitmapUtils.obtainBitmap(shadowBitmap, shapeBitmap.getWidth(), shapeBitmap.getHeight());
			Canvas shapeBitmapCanvas = new Canvas(shadowBitmap);
			// Outer shadow
			if (shadow.getLineStyle() == FormatConstants.ShadowStyle._ss_outer) {

				// Offset along angle
				float xOffset = offsetX * distance;
				// Screen y grows downward, so the sine term is negated to move the outer shadow
				// along the angle as drawn.
				float yOffset = -distance * offsetY;

				// Get the alpha mask of the shape
				invAlphaShapeBitmap = shapeBitmap.extractAlpha();

				// Create a bitmap to form the early rectangualr shadow
				embossBitmap = BitmapUtils.obtainBitmap(embossBitmap, invAlphaShapeBitmap.getWidth(), invAlphaShapeBitmap.getHeight());
				Canvas embossBitmapCanvas = new Canvas(embossBitmap);
				Paint shadowPaint = ActivationPolicyHandler.obtainFillPaint();
				shadowPaint.setColor(shadowColor);
				BitmapShader bitmapShader = new BitmapShader(invAlphaShapeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				shadowPaint.setShader(bitmapShader);
				if (radius > 0) {
					shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
				}
				// The shader is the shape's alpha mask, so filling this inset rectangle paints the
				// shadow colour only where the shape is opaque.
				embossBitmapCanvas.drawRect(margin, margin, invAlphaShapeBitmap.getWidth() - margin, invAlphaShapeBitmap.getHeight() - margin, shadowPaint);

				// Draw emboss to the shape bitmap
				shapeBitmapCanvas.drawBitmap(embossBitmap, xOffset, yOffset, null);
				// Draw shape bitmap over embpssed bitmap to get rid of excess emboss
				shapeBitmapCanvas.drawBitmap(shapeBitmap, 0, 0, null);
				// Draw shape bitmap as it was presented without first filter step to the master canvas here
				canvas.drawBitmap(shadowBitmap, 0, 0, null);
			}

			// Inner shadow
			// Shape case
			// Draw a shape with the base -opacity (alpha value) flood filled 
			// Draw the shape without the emboss applied - using that as the 
			// mask (this needs to be shifted)
			// Draw the masked flood filled shape to the main bitmap.
			else if (shadow.getLineStyle() == FormatConstants.ShadowStyle._ss_inner) {
				Paint p = ActivationPolicyHandler.obtainFillPaint();
				p.setAntiAlias(true);
				p.setDither(true);
				// Inner shadow requires an inversion of the offs
				float xOffset = -distance * offsetX;
				float yOffset = distance * offsetY;

				// Get the alpha-only mask of the shape
				invAlphaShapeBitmap = shapeBitmap.extractAlpha();

				// Draw a flood filled version to the shape we're going to apply as the 
				// shadow 
				innerShadowBitmap = BitmapUtils.obtainBitmap(innerShadowBitmap, invAlphaShapeBitmap.getWidth(), invAlphaShapeBitmap.getHeight());
				Canvas shadowBitmapCanvas = new Canvas(innerShadowBitmap);
				Paint shadowPaint = ActivationPolicyHandler.obtainFillPaint();
				shadowPaint.setColor(shadowColor);
				BitmapShader bitmapShader = new BitmapShader(invAlphaShapeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				shadowPaint.setShader(bitmapShader);
				shadowBitmapCanvas.drawRect(0, 0, invAlphaShapeBitmap.getWidth(), invAlphaShapeBitmap.getHeight(), shadowPaint);

				// Create a flat color shape to use as a mask for a blurred shape
				// which we then cut the shadow out of
				innerMaskBitmap = BitmapUtils.obtainBitmap(innerMaskBitmap, invAlphaShapeBitmap.getWidth(), invAlphaShapeBitmap.getHeight());
				Canvas shadowMaskCanvas = new Canvas(innerMaskBitmap);
				// White background so that, once the shape is drawn over it, the blurred copy
				// keeps solid coverage outside the shape.
				innerMaskBitmap.eraseColor(Color.WHITE);

				// Get the shape to mask the shaodw. 
				shadowMaskCanvas.drawBitmap(shapeBitmap, 0, 0, null);
				// Blur the mask to prepare for cutting out 
				innerBlurBitmap = BitmapUtils.obtainBitmap(innerBlurBitmap, invAlphaShapeBitmap.getWidth(), invAlphaShapeBitmap.getHeight());
				Canvas innerBlurBitmapCanvas = new Canvas(innerBlurBitmap);
				Paint maskPaint = ActivationPolicyHandler.obtainFillPaint();
				if (radius > 0) {
					maskPaint.setFilterBitmap(true);
					maskPaint.setAntiAlias(true);
					maskPaint.setColor(Color.WHITE);
					maskPaint.setMaskFilter(new BlurMaskFilter(radius + margin, BlurMaskFilter.Blur.NORMAL));
				}
				innerBlurBitmapCanvas.drawBitmap(innerMaskBitmap, xOffset, yOffset, maskPaint);

				// Cut the shape from the filled rectangle
				shadowPaint.setColor(Color.WHITE);
				shadowPaint.setShader(null);
				// DST_OUT removes the blurred mask from the flood-filled shape, leaving only the
				// edge band as the inner shadow.
				shadowPaint.setXfermode(XferModes.dstOut);

				shadowBitmapCanvas.drawBitmap(innerBlurBitmap, 0, 0, shadowPaint);

				// Draw the shape bitmap covered by the filled rectangle
				shapeBitmapCanvas.drawBitmap(shapeBitmap, 0, 0, null);
				shapeBitmapCanvas.drawBitmap(innerShadowBitmap, 0, 0, null);

				// Draw the result over the passed in canvas
				canvas.drawBitmap(shadowBitmap, 0, 0, null);
			}

			// Later passes and the final draw in onDraw use this as the shape image.
			this.shapeBitmap = shadowBitmap; // Update the image that we're going to dran
			drawingShadow = false;
		}
	}

	@Override
	public void updateRotation() {
		super.updateRotation();
		if (editor != null) {
			float textRotation = getTextRotationAngle();
			if (textRotation != 0) {
				editor.setPivotX(editor.getTextFrameCenterX());
				editor.setPivotY(editor.getTextFrameCenterY());
				editor.setRotation(textRotation);
			}
		}
	}

	void drawBevel(ExtRectF dirty, Canvas canvas) {
		Shape model = (Shape) getModel();
		StudioSetup bevel = model.getSoftEdges();
		// TODO: Should also check for opacity (alpha) here.
		if (bevel != null &&
		    (bevel.getShape() != FormatConstants.BevelType._bs_none ||
		     bevel.getSecondaryShape() != FormatConstants.BevelType._bs_none)) {

			double diameter = Math.max(
			    bevel.getSecondaryShape() != FormatConstants.BevelType._bs_none ? Math.max(bevel.getRimLevel(), bevel.getBackLevel()) : 0,
			    bevel.getShape() != FormatConstants.BevelType._bs_none ? Math.max(bevel.getKeyLevel(), bevel.getFillLevel()) : 0);
			float sizePX = logicalToPixels(ActivationPolicyHandler.pointsToInches(diameter));
			// TODO: Map width and height correctly to get correct blur radius.
			float radius = sizePX / 2.0f;
			// TODO: Compute lighting angle from the light sources.
			double lightAngle = 80 + bevel.getExposure();
			float ambient = 0.54f;
			float diffuse = 1f;
			float specular = 3f;
			float lightYDegrees = (float) Math.sin(Math.toRadians(lightAngle));
			float lightXDegrees = (float) Math.cos(Math.toRadians(lightAngle));
			float lightY = lightYDegrees * diffuse;
			float lightX = lightXDegrees * diffuse;
			float lightZ = 0.5f;
			float[] direction = { lightX, lightY, lightZ };

			Bitmap invShapeBitmap = shapeBitmap;

			Paint p = ActivationPolicyHandler.obtainFillPaint();

			Canvas shadowCanvas = new Canvas(invShapeBitmap);
			p.setAntiAlias(true);
			p.setMaskFilter(new EmbossMaskFilter(direction, ambient, specular, radius));
			shadowCanvas.drawBitmap(invShapeBitmap, 0, 0, p);

			// Draw shape bitmap over embossed bitmap
			canvas.drawBitmap(invShapeBitmap, 0, 0, null);
		}
	}

	/**
	 * While editing or touching the editor, the event is copied and moved into editor coordinates;
	 * the copy is recycled after use.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (isEditing() || (editor != null && editor.isTouchActive())) {
			MotionEvent editorEvent = MotionEvent.obtain(event);
			Point2F offset = DisplayUtils.getViewOffset(this, editor);
			editorEvent.offsetLocation(offset.x, offset.y);
			handled = editor.dispatchTouchEvent(editorEvent);
			editorEvent.recycle();
		}
		if (handled || super.dispatchTouchEvent(event)) {
			handled = true;
		}
		return handled;
	}

	void drawEmboss(ExtRectF dirty, Canvas canvas) {
		if (hasReflection() && !drawingEffect) {
			drawingEffect = true;
			drawReflection(dirty, canvas);
			drawingEffect = false;
		}
	}

	public void resetEditor() {
		removeView(editor);
		editor = null;
		setModel(getModel());
	}

	void drawForeground(ExtRectF dirty, Canvas canvas) {}

	public FormatConstants.VerticalAnchor invalidateTopLevel() {
		return alignment;
	}

	// Return the colour of the border
	public int getBorderColour() {
		int colour = Color.BLACK;
		Shape model = (Shape) getModel();
		if (model != null) {
			LineFormat2 format = model.getFillFormat();
			if (format != null) {
				colour = ActivationPolicyHandler.colorOf(format);
			}
		}
		return colour;
	}

	public FormatConstants.LineStyle getBorderLineStyle() {
		Shape model = (Shape) getModel();
		FormatConstants.LineStyle style = null;
		if (model != null) {
			style = model.getFillFormat().lineStyle;
		}
		return style;
	}

	protected Matrix getCamera3DMatrix() {
		final Shape model = (Shape) getModel();
		Matrix matrix = null;
		if (model != null) {
			// Extract the model rotation settings
			RotationSettings rotFmt = model.getThreeD();

			if (rotFmt != null && (isNonZeroAngle(rotFmt.getYaw()) || isNonZeroAngle(rotFmt.getPitch()))) {
				// map the fiew field (ranging from 0 to 120) to a camera distance:
				float cameraDistance = (float) (8 + (1 - (rotFmt.getFieldOfView() / 120)) * 42);

				float xRotation = (float) rotFmt.getPitch();
				float yRotation = (float) rotFmt.getYaw();
				float zRotation = (float) rotFmt.getRoll();

				DoubleHolder x = new DoubleHolder();
				DoubleHolder y = new DoubleHolder();
				rotFmt.measureCenter(x, y);
				// Rotation center relative to the inner frame
				FloatRectHelper bounds = getInnerFrame();
				// The centre is measured in logical units and made relative to the inner frame's
				// top-left in pixels.
				float rotatedCenterX = logicalToPixels(x.getValue()) - bounds.left;
				float rotatedCenterY = logicalToPixels(y.getValue()) - bounds.top;

				Camera camera = new Camera();
				matrix = new Matrix();
				camera.rotate(xRotation, yRotation, zRotation);
				camera.setLocation(0, 0, cameraDistance);
				camera.getMatrix(matrix);
				// Translating to the rotation centre before and back after makes the camera rotate
				// about that point instead of the view origin.
				matrix.preTranslate(-rotatedCenterX, -rotatedCenterY);
				matrix.postTranslate(rotatedCenterX, rotatedCenterY);
			}
		}
		return matrix;
	}

	public Fill getFillStyle() {
		Shape model = (Shape) getModel();
		Fill format = null;
		if (model != null) {
			format = model.getFill();
		}
		return format;
	}

	@Override
	public InputMethodManager getInputMethodManager() {
		return (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public float getShapeRotation() {
		return getRotation();
	}

	public boolean isMovable() {
		return true;
	}

	public float getFillAlpha() {
		float alpha = 1f;
		Shape model = (Shape) getModel();
		Fill format = model.getFill();
		if (format != null) {
			alpha = (float) format.getOpacity();
		}
		return alpha;
	}

	public void refreshEditor() {
		if (editor != null) {
			layoutEditor(editor);
		}
	}

	ExtRectF finishDrag() {
		ExtRectF bounds;
		Shape model = (Shape) getModel();

		if (model == null) {
			bounds = getLocalFrame().copy();
		} else {
			TextBoxProperties textOptions = model.getAnimation();
			float leftAdj = logicalToPixels(textOptions.getLeftInset());
			float topAdj = logicalToPixels(textOptions.getTopInset());
			float rightAdj = logicalToPixels(textOptions.getRightInset());
			float bottomAdj = logicalToPixels(textOptions.getBottomInset());

			// The engine base rectangle is computed once and cached for later calls.
			if (cachedFrame == null) {
				cachedFrame = EngineUtil.getEngineBaseRect(model);
			}
			Line tempLine = new Line();
			tempLine.setStart(cachedFrame.left, cachedFrame.top);
			// The end point is given the width and height, not the right/bottom corner, so
			// computeBounds reads the end as a size.
			tempLine.setEnd(cachedFrame.width(), cachedFrame.height());

			Line outputFrame = model.computeBounds(tempLine);
			// Recive inset from shape
			float left = logicalToPixels(outputFrame.getStartX() - cachedFrame.left);
			float top = logicalToPixels(outputFrame.getStartY() - cachedFrame.top);
			float width = logicalToPixels(outputFrame.getEndX());
			float height = logicalToPixels(outputFrame.getEndY());
			ExtRectF textRect = getLocalFrame();
			ExtRectF frame = ExtRectF.fromLtwh(textRect.left + left, textRect.top + top, width, height);

			// Ensure width and height aren't negative
			width = Math.max(0, frame.width() - leftAdj - rightAdj);
			height = Math.max(0, frame.height() - topAdj - bottomAdj);
			// Adjust left top, width heigh by insets
			bounds = ExtRectF.fromLtwh(frame.left + leftAdj, frame.top + topAdj, width, height);

			float textRotation = getTextRotationAngle();
			if (textRotation != 0) {
				// Work out the matrix required to produce the required transform.
				Matrix m = new Matrix();
				// Rotating about the centre and mapping the rect gives the axis-aligned bounds of
				// the rotated text frame.
				m.setRotate(textRotation, bounds.left + bounds.width() / 2, bounds.top + bounds.height() / 2);
				m.mapRect(bounds);
			}
		}
		return bounds;
	}

	@Override
	void onDragEnd() {}

	@Override
	public boolean isEditing() {
		return editing;
	}

	public void resetTouchState() {
		invalidate();
	}

	@Override
	public boolean hasShape() {
		return this.isSelected2() && !isEditing();
	}

	// Given the selection, is this content movable.
	@Override
	public boolean isTouchable() {
		return !isFlagged() && listener != null && listener.isItemMovable(this) && !isEditing() && !isPendingDrag;
	}

	@Override
	void onPrepare() {}

	public void cancelRotation() {}

	/**
	 * Draw the shape, its text and any offscreen effects.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final ExtRectF bounds = ExtRectF.fromLtwh(0, 0, getWidth(), getHeight());
		final Shape model = (Shape) getModel();

		// Border width of 1/72 logical unit; in inch units this is one point, converted to pixels
		// for the renderer.
		float borderSize = (float) (1.0f / 72);

		ShapeStyleRenderer renderer = new ShapeStyleRenderer(getContext(), logicalToPixels(borderSize));
		renderer.bounds = getLocalFrame();
		renderer.fill = isOwnerVisible() ? model.getFill() : null;
		renderer.line = model.getFillFormat().isVisible() ? model.getFillFormat() : null;
		renderer.imageFilter = model.getEffects();

		// The existence of any kind of shadow forces us to use our offscreen bitmap.
		boolean offscreen = hasBlur() || hasReflection() || hasGlow() || hasBevel();

		// Create skia transform matrix
		cameraMatrix = getCamera3DMatrix();
		if (cameraMatrix != null) {

			float rotation = (float) Angles.radiansToDegrees(model.getAbsoluteRotation());
			Matrix pivot2 = null;
			if (rotation != 0.0f) {
				// Rotate rotation to the camera matrix
				// This translates the point about which the 
				// 3Dtransform applies then concatenates the 
				// pivot
				pivot2 = new Matrix();
				pivot2.setRotate(rotation, getPivotX(), getPivotY());
				// preConcat applies the shape rotation about the view pivot before the 3D camera
				// transform.
				cameraMatrix.preConcat(pivot2);
			}
			canvas.save();
			canvas.concat(cameraMatrix);
		}

		// Pass instance variables affecting the appearance of the text
		if (editor != null) {
			editor.setOffscreenMode(offscreen);
			editor.setCameraMatrix(cameraMatrix);
		}

		Canvas osc = canvas;

		if (offscreen) {
			offscreenBitmap = BitmapUtils.obtainBitmap(offscreenBitmap, getWidth(), getHeight());
			shapeBitmap = offscreenBitmap;
			osc = new Canvas(shapeBitmap);
		}

		// Draw the shape
		if (renderer.fill != null || renderer.line != null) {
			renderer.drawingSelection = true;
			drawStyle(osc, renderer);
		}

		// Let subclasses draw secondary information
		drawForeground(bounds, osc);
		drawOverlay(bounds, osc);

		if (offscreen) {

			// Draw the text into the offscreen bitmap
			if (editor != null && editor.getOffscreenBitmap() != null) {
				// Text rotation defines the rotation in which to render the text
				// independent of the angle at which it is displayed in the camera.
				float textRotation = editor.getRotation();
				// The editor's text bitmap is drawn with the editor's own rotation about its
				// pivot, then moved to its left/top, so rotated text lands where the editor view
				// sits.
				if (textRotation != 0.0f) {
					float pivotX = editor.getPivotX();
					float pivotY = editor.getPivotY();
					Matrix postPivot = new Matrix();
					postPivot.setRotate(textRotation, pivotX, pivotY);
					postPivot.postTranslate(editor.getLeft(), editor.getTop());
					osc.drawBitmap(editor.getOffscreenBitmap(), postPivot, null);
				} else {
					osc.drawBitmap(editor.getOffscreenBitmap(), editor.getLeft(), editor.getTop(), null);
				}

			}

			// Apply the effects to the offscreen bitmap
			drawBlur(bounds, osc);
			drawShadow(bounds, osc);
			drawEmboss(bounds, osc);
			drawBevel(bounds, osc);

			// Draw bitmap in offscreen bitmap to screen canvas
			canvas.drawBitmap(shapeBitmap, 0, 0, null);
		}
		// We did a save and concat above if rotate.
		if (cameraMatrix != null) {
			canvas.restore();
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		if (changed && editor != null) {
			refreshEditor();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);

		// Disable timer if pointer amount changes.
		if (event.getPointerCount() != 1) {
			cancelLongPress();
			hyperlinkPressed = false;
			return handled;
		} else {

			if (isEnabled() && isSelected() && isMovable() && !isEditing()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownPoint = Point2F.of(event.getRawX(), event.getRawY());
					if (longPressTimer == null) {
						pendingLongPress = false;
						startLongPress();
					} else {
						pendingLongPress = true;
					}
					handled = true;

				}
				// Disable long press when finger has moved.
				else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (touchDownPoint != null) {
						int deltaX = (int) (event.getRawX() - touchDownPoint.x);
						int deltaY = (int) (event.getRawY() - touchDownPoint.y);
						// Squared distances are compared, avoiding a square root; the slop is
						// squared to match.
						int distance = deltaX * deltaX + deltaY * deltaY;
						if (distance > touchSlop * touchSlop) {
							cancelLongPress();
						}
					} else {
						cancelLongPress();
					}
				}

				// If the longpress has completed then cancel and enter text edit
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					// Text editing starts on ACTION_UP only if a timer is still pending and
					// pendingLongPress was set by a second down while the timer was active.
					if (longPressTimer != null && pendingLongPress) {
						cancelLongPress();
						placeCursorAt(event.getX(), event.getY());
					}
				}
			}
		}

		// support link tap
		if (!handled) {
			HyperlinkedShape hyperlink = getHyperlink();

			// Hyperlink taps fire on ACTION_UP only if no second pointer went down and the finger
			// stayed within touch slop.
			if (canHandleTouch() && hyperlink != null) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownPoint = Point2F.of(event.getRawX(), event.getRawY());
					hyperlinkPressed = true;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					hyperlinkPressed = false;
					break;
				case MotionEvent.ACTION_MOVE:
					if (touchDownPoint != null) {
						int deltaX = (int) (event.getRawX() - touchDownPoint.x);
						int deltaY = (int) (event.getRawY() - touchDownPoint.y);
						int distance = deltaX * deltaX + deltaY * deltaY;
						if (distance > touchSlop * touchSlop) {
							hyperlinkPressed = false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (hyperlinkPressed)
						parentHolder.applyCharacterFormat(hyperlink);
					break;
				case MotionEvent.ACTION_CANCEL:
					// reset the state of the button
					hyperlinkPressed = false;
					break;
				}
				handled = true;
			}

		}

		return handled;
	}

	@Override
	public void onDetached() {
		refreshEditor();
	}

	// Called when text editor changes 
	@Override
	public void onTextChanged() {
		// Flag that the content has changed and a save is necessary
		parentFrame.onUpdate();
	}

	public ShapeTextView getEditor() {
		return editor;
	}

	DelayTimer longPressTimer;

	boolean pendingLongPress;

	/**
	 * Removes the reflection view and recycles every effect bitmap; the ensureBitmap calls build
	 * them again on the next draw.
	 */
	@Override
	public void onSyncChildren() {
		if (reflectionView != null) {
			removeView(reflectionView);
			reflectionView = null;
		}
		
		BitmapUtils.recycle(offscreenBitmap);
		BitmapUtils.recycle(shadowBitmap);
		BitmapUtils.recycle(blurBitmap);
		BitmapUtils.recycle(innerShadowBitmap);
		BitmapUtils.recycle(innerMaskBitmap);
		BitmapUtils.recycle(innerBlurBitmap);
		
		BitmapUtils.recycle(embossBitmap);
		BitmapUtils.recycle(gradientBitmap);
		BitmapUtils.recycle(alphaBitmap);

		if (editor != null) {
			editor.releaseResources();
		}
		super.onSyncChildren();
	}

	public void setBorderColour(int colour) {
		Shape model = (Shape) getModel();
		if (model != null) {
			model.setFillColorIndex(colour);
			// The colour's alpha byte is scaled to 0..1; for example 0x80 gives about 0.5.
			model.setStrokeDash(Color.alpha(colour) / (float) 0xff);
		}
	}

	public void setBorderLineStyle(FormatConstants.LineStyle style) {
		Shape model = (Shape) getModel();
		if (model != null) {
			model.setFillMode(style);
		}
	}

	public void setBorderStyle(FormatConstants.LineStyle style) {
		Shape model = (Shape) getModel();
		if (model != null) {
			model.setFillMode(style);
		}
	}

	public void setBorderWidth(float width) {

		Shape model = (Shape) getModel();

		// Set the width
		if (model != null) {
			model.setOpacity(width);
			model.setFilled(width > 0 ? true : false);
		}

		// Reset the frame to make sure we're drawn at the correct size
		setFrame(FloatRectHelper.copyOf(parentFrame.getItemBounds(this)));
	}

	public void setFillColour(int colour) {
		Shape model = (Shape) getModel();
		if (model != null) {
			// Don't set the colour of the picture.
			// Leave it as is.
			if (!(model instanceof PictureShape)) {
				model.setSolidFill(colour);
			}
			model.setGradientAngle(Color.alpha(colour) / (float) 0xff);
		}
	}

	@Override
	public void setPixelsPerLogicalUnit_(float ppl) {
		super.setPixelsPerLogicalUnit_(ppl);
		if (editor != null) {
			editor.setPixelsPerLogicalUnit_(ppl);
		}
	}

	public float getBorderWidth() {
		LineFormat2 format = ((Shape) getModel()).getFillFormat();
		float width = 0;
		if (format != null) {
			width = (float) format.getTransparency();
		}
		return width;
	}

	@Override
	void notifyFrame() {
		super.notifyFrame();
	}

	boolean isOwnerVisible() {
		return true;
	}

	/**
	 * Cancel the long tap timer
	 */
	public void cancelLongPress() {
		// If we have long press listener then cancel it.
		if (longPressTimer != null) {
			longPressTimer.cancel();
			longPressTimer = null;
		}
	}

	/**
	 * Start the long press timer.
	 */
	public void startLongPress() {
		cancelLongPress();
		// The timer's finish only clears itself, so a long press counts only while the timer is
		// still running.
		longPressTimer = new DelayTimer(400, 400) {
			@Override
			public void onFinish() {
				cancelLongPress();
			}
		};
		longPressTimer.start();
	}

	// Fills and strokes the shape's outline with the renderer's style, over the bounds it was given.
	void drawStyle(Canvas canvas, ShapeStyleRenderer renderer) {
		buildPath(canvas, renderer.bounds, renderer);
	}

	/** Hides the soft keyboard that editing this shape's text opened. */
	@Override
	public void dismissKeyboard() {
		android.app.Activity activity = ActivationPolicyHandler.getActivity(getContext());
		if (activity != null)
			com.valroro.utils.DisplayUtils.hideKeyboard(activity, getWindowToken());
	}

	/** The text's vertical alignment in the shape, as setAlignment set it. */
	public FormatConstants.VerticalAnchor getVerticalAnchor() {
		return alignment;
	}
}

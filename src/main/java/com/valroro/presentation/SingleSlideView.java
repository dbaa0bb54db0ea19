/*
 * Displays and edits one slide page. showPage and addPageShapes turn the page's child views into
 * FrameViews, and onDraw paints two background layers: first the page owner's fill, then the
 * page's own fill. Image backgrounds are decoded into two bitmap slots, primary for the owner and
 * secondary for the page, and copies scaled to the view size are cached; the slots are changed
 * under bitmapLock. Shape inserts, deletes, groups and pastes are applied to currentPage and
 * reported to viewDelegate, which most of these paths use without a null check, so it must be set
 * before editing starts. Play mode, set through setPlayMode, turns off frame editing and turns on
 * touch handling.
 */
package com.valroro.presentation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.valroro.collect.ByteArrayData;
import com.valroro.collect.ByteBuilder;
import com.valroro.collect.TextString;
import com.valroro.iphone.FloatRectHelper;
import com.valroro.iphone.Point2F;
import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.notes.BaseSelectionView;
import com.valroro.notes.FrameView;
import com.valroro.notes.PlaceholderFrameView;
import com.valroro.notes.ShapeContainer;
import com.valroro.notes.ShapeStyleRenderer;
import com.valroro.o2.api.R;
import com.valroro.o2.formula.EllipseShape;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.FreeformShape;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.Group;
import com.valroro.o2.formula.LayoutNode4;
import com.valroro.o2.formula.LineShape;
import com.valroro.o2.formula.ModelNode;
import com.valroro.o2.formula.ParagraphBulletFormat;
import com.valroro.o2.formula.PictureShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.RegularPolygon;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.Shape3;
import com.valroro.o2.formula.ShapeGroup;
import com.valroro.o2.formula.ShapeGroup4;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.TextBodyView;
import com.valroro.o2.formula.Triangle;
import com.valroro.o2.xml.FormatConstants;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.presentation.animation.AnimationSequence;
import com.valroro.presentation.animation.ViewEffect;
import com.valroro.utils.BitmapUtils;

import java.util.ArrayList;

public class SingleSlideView extends ShapeContainer {
    public float offsetX;
    public float offsetY;
    /**
     * Page whose shapes and background are shown; replaced only through setPageAndUpdate, and used
     * without null checks by the paths that add or remove shapes.
     */
    private ShapeGroup4 currentPage;
    private SlideViewDelegate viewDelegate;
    /**
     * Set by the paste, group and ungroup callbacks; cleared only in onDetached.
     */
    boolean modified;
    /**
     * Full-size decoded background of the page owner (finishDrag loads it with primary=true);
     * replaced through setBitmap, which recycles the previous instance.
     */
    private Bitmap primaryBitmap;
    /**
     * Same as primaryBitmap, but for the page's own background (primary=false).
     */
    private Bitmap secondaryBitmap;
    /**
     * Copies of the two slot bitmaps scaled to the view size, rebuilt lazily in getScaledBitmap.
     */
    private Bitmap scaledPrimaryBitmap;
    private Bitmap scaledSecondaryBitmap;
    /**
     * Set when a slot receives a newly decoded bitmap, so its scaled copy must be rebuilt; cleared
     * once getScaledBitmap rebuilds that copy.
     */
    private boolean primaryStale;
    private boolean secondaryStale;
    /**
     * Set by setFrame when the frame changes; forces both scaled copies to be rebuilt on the next
     * getScaledBitmap call that finds a slot bitmap.
     */
    private boolean needsRescale;
    private boolean needsLayout;
    private boolean playMode;
    /**
     * When true, placeholder prompts are not inserted, and renderToBitmap draws with play mode
     * off.
     */
    private final boolean readOnly;
    private ImageView imageOverlay;
    private ViewEffect viewTransition;
    private AnimationSequence animationScheduler;
    private TextureView transitionTextureView;
    /**
     * Fill each slot's bitmap was decoded from. It is retained while held here and released when
     * replaced, so loadBackgroundBitmap can reuse the bitmap when the same image data comes back.
     */
    private Fill primarySource;
    private Fill secondarySource;
    /**
     * True only while renderToBitmap draws, so that drawChild can leave overlayView out of the
     * snapshot.
     */
    private boolean isRendering;

    /**
     * readOnly is fixed for the life of the view; the remaining setup is shared with the XML
     * constructor through onDetached.
     */
    public SingleSlideView(Context context, boolean readOnly) {
        super(context);
        currentPage = null;
        viewDelegate = null;
        offsetX = offsetY = 0.0f;
        needsLayout = false;
        lastFrame = FloatRectHelper.zero();
        this.readOnly = readOnly;
        onDetached();
    }

    /**
     * Inflation path; views built this way always have readOnly false.
     */
    public SingleSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        currentPage = null;
        viewDelegate = null;
        offsetX = offsetY = 0.0f;
        needsLayout = false;
        lastFrame = FloatRectHelper.zero();
        readOnly = false;
        onDetached();
    }

    /**
     * Returns the background bitmap for one slot, with the flag inverted: primary=true reads the
     * secondary (page) slot and false reads the primary (owner) slot, matching the !primary call
     * in drawBackground. The cached scaled copy is returned when the slot is not stale,
     * needsRescale is off and the copy's size equals width×height; a null copy counts as matching.
     * Otherwise the raw slot bitmap is returned for this call and, if it exists, stale copies are
     * rebuilt at getWidth()×getHeight(), so the next call gets a scaled copy.
     */
    private Bitmap getScaledBitmap(boolean primary, int width, int height) {
        synchronized (bitmapLock) {
            Bitmap bitmap;
            if(primary) {
                bitmap = scaledSecondaryBitmap;
            } else {
                bitmap = scaledPrimaryBitmap;
            }
            boolean sizeMatch = true;
            if (bitmap != null && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                sizeMatch = false;
            }
            boolean match;
            match = primary ? !secondaryStale && !needsRescale : !primaryStale && !needsRescale;
            if (!match || !sizeMatch) {
                bitmap = primary ? secondaryBitmap : primaryBitmap;
                if (bitmap != null) {
                    // Both slots are refreshed here, not only the one asked for, because
                    // needsRescale is shared between them and is cleared below.
                    if ((needsRescale || primaryStale) && primaryBitmap != null) {
                        scaledPrimaryBitmap = Bitmap.createScaledBitmap(primaryBitmap, getWidth(), getHeight(), true);
                        primaryStale = false;
                    }
                    if ((needsRescale || secondaryStale) && secondaryBitmap != null) {
                        scaledSecondaryBitmap = Bitmap.createScaledBitmap(secondaryBitmap, getWidth(), getHeight(), true);
                        secondaryStale = false;
                    }
                    needsRescale = false;
                }
            }
            return bitmap;
        }
    }

    /**
     * Guards the slot bitmaps, their scaled copies and the stale flags. drawBackground holds it
     * while calling getScaledBitmap, which works because Java monitors are reentrant.
     */
    private final Object bitmapLock = new Object();

    /**
     * Picks the prompt for an empty placeholder from its type: subtitle types ask for a subtitle,
     * the five title types ask for a title, and all other types ask for text. The text view's
     * child must be a RoundRect, or the cast fails.
     */
    private TextString createPlaceholder(TextBodyView textBodyView) {
        RoundRect shapeBase= (RoundRect) textBodyView.getChild();
        PresentationTypes.PlaceholderType type = shapeBase.getStyleType();
        String text;
        switch (type) {
            case _st_master_sub_title:
            case _st_sub_title:
                text = getResources().getString(R.string.o2__double_tap_to_add_subtitle);
                break;
            case _st_title:
            case _st_center_title:
            case _st_master_title:
            case _st_master_center_title:
            case _st_vertical_title:
                text = getResources().getString(R.string.o2__double_tap_to_add_title);
                break;
            default:
                text = getResources().getString(R.string.o2__double_tap_to_add_text);
                break;
        }

        return new TextString(text);
    }

    /**
     * Returns the bitmap for a shape's inherited image fill in the given slot. If the slot's
     * recorded source is an image fill whose image data is the very same object (reference
     * equality) as this fill's, the slot's current bitmap is returned without decoding. Otherwise
     * the slot is marked stale, the image is decoded at the view size, shadow effects are applied,
     * and this fill becomes the recorded source. Callers pass only shapes with an image fill, as
     * loadBackground checks.
     */
    private Bitmap loadBackgroundBitmap(Shape3 object, boolean primary) {
        Fill fill = object.getInheritedFill();
        Bitmap bitmap = null;
        synchronized (bitmapLock) {
            ScaledItem image;
            if (primary && primarySource != null && primarySource.getFillType() == PresentationTypes.FillType._ft_image && fill.getImage().getData() == primarySource.getImage().getData()) {
                bitmap = primaryBitmap;
            } else if (!primary && secondarySource != null && secondarySource.getFillType() == PresentationTypes.FillType._ft_image && fill.getImage().getData() == secondarySource.getImage().getData()) {
                bitmap = secondaryBitmap;
            }
            // Reached when the source differs or the slot bitmap is null; marking the slot stale
            // makes getScaledBitmap rebuild its scaled copy.
            if (bitmap == null) {
                if (primary) {
                    primaryStale = true;
                } else {
                    secondaryStale = true;
                }
                image = fill.getImage();
                if (image != null) {
                    ByteArrayData data = image.getData();
                    // EMF and WMF images go through ActivationPolicyHandler at the view size. Every other type
                    // is decoded from raw bytes.
                    if (image.itemType != FormatConstants.ImageType._it_emf && image.itemType != FormatConstants.ImageType._it_wmf) {
                        bitmap = BitmapUtils.decode(data.getBytes(), getWidth(), getHeight());
                    } else {
                        bitmap = ActivationPolicyHandler.decodeImage(data, image.itemType, getWidth(), getHeight());
                    }

                    if (bitmap != null) {
                        bitmap = ActivationPolicyHandler.applyImageEffects(bitmap, object.getShadow());
                    }
                }
                // The new fill is retained before the old source is released, so passing the same
                // Fill again never lets its count reach zero during the swap. This runs even when
                // decoding produced no bitmap.
                if (primary) {
                    fill.retain();
                    if (primarySource != null) {
                        primarySource.release();
                    }
                    primarySource= fill;
                } else {
                    fill.retain();
                    if (secondarySource != null) {
                        secondarySource.release();
                    }
                    secondarySource = fill;
                }
            }
        }
        return bitmap;
    }

    /**
     * Shared constructor setup: white background, the top-level and active flags, and no child
     * clipping, so children may draw outside their bounds.
     */
    private void onDetached() {
        setBackgroundColor(Color.WHITE);
        isTopLevel = true;
        modified = false;
        isActive = true;
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Applies the current play mode to the frames. Entering play mode clears the active frame.
     * Each frame whose model sits directly on the page (parent neither a ShapeGroup nor a
     * LayoutNode4) is enabled only outside play mode; frames of grouped models keep their state.
     */
    private void onTextChanged() {
        int i;
        FrameView frameView;

        if (playMode) {
            setActiveFrame(null);
        }

        int size = childFrames.size();
        for (i = 0; i < size; ++i) {
            frameView = childFrames.get(i);
            if (!(frameView.getModel().parent instanceof ShapeGroup) && !(frameView.getModel().parent instanceof LayoutNode4)) {
                frameView.setEnabled(!playMode);
            }
        }
    }

    /**
     * Deselects this container first, then returns the active frame's own deselect result, or true
     * when no frame is active.
     */
    @Override
    public boolean deselect() {
        super.deselect();

        FrameView activeFrame = getActiveFrame();
        if (activeFrame != null) {
            return activeFrame.deselect();
        }

        return true;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    /**
     * Cancels pending timers and, when editable, offers the set-background entries; the from-image
     * entry appears only if an image can be picked. Always returns true.
     */
    @Override
    public boolean isEnabled2() {
        cancelAllTimers();
        if (isEditable()) {
            showStatus(R.id.o2__menu_set_background, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_set_background));
            if (ActivationPolicyHandler.canPickImage(getContext())) {
                showStatus(R.id.o2__menu_set_background_from_image, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_set_background_from_image));
            }
        }
        return true;
    }

    /**
     * Draws the whole view into the given bitmap and returns that same bitmap. While drawing,
     * isRendering hides overlayView and play mode is forced to !readOnly; both are then restored,
     * so the snapshot leaves the live state as it was.
     */
    Bitmap renderToBitmap(Bitmap in) {
        Bitmap out = in;
        Canvas bitmapCanvas = new Canvas(out);
        isRendering = true;
        boolean lastPlayMode = playMode;
        playMode = !readOnly;
        draw(bitmapCanvas);
        playMode = lastPlayMode;
        isRendering = false;
        return out;
    }

    /**
     * Uses super.createShapeFor directly because this class's createShapeFor override calls back
     * into this method; calling the override would recurse without end.
     */
    public FrameView addShapeSetEnabled(ShapeNode3 shapeBase, boolean isEnabled) {
        FrameView frameView = super.createShapeFor(shapeBase);
        if (frameView != null) {
            frameView.setEnabled(isEnabled);
        }
        return frameView;
    }

    /**
     * Stores a bitmap in a slot, recycling the previous one unless it is the same instance
     * (loadBackgroundBitmap may hand back the cached one). A null argument empties the slot. The
     * scaled copies are not touched.
     */
    public void setBitmap(Bitmap bitmap, boolean primary) {
        synchronized (bitmapLock) {
            if (primary) {
                if (primaryBitmap != null && bitmap != primaryBitmap) {
                    primaryBitmap.recycle();
                }
                primaryBitmap = bitmap;
            } else {
                if (secondaryBitmap != null && bitmap != secondaryBitmap) {
                    secondaryBitmap.recycle();
                }
                secondaryBitmap = bitmap;
            }
        }
    }


    /**
     * Paints one background layer into floatRect according to the fill type: a solid fill draws a
     * rectangle, an image stretches the slot's bitmap over the rect, and a gradient runs
     * ShapeStyleRenderer on a rectangular path. A null fill counts as empty, and empty or any
     * other type draws nothing.
     */
    void drawBackground(Canvas canvas, Fill object, FloatRectHelper floatRect, boolean primary) {
        synchronized (bitmapLock) {
            PresentationTypes.FillType fillType = PresentationTypes.FillType._ft_empty;
            if (object != null) {
                fillType = object.getFillType();
            }

            switch (fillType) {
                case _ft_solid: {
                    int color = ActivationPolicyHandler.solidFillColor(object);
                    Paint paint = ActivationPolicyHandler.obtainFillPaint();
                    paint.setColor(color);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(floatRect, paint);
                    break;
                }
                case _ft_image: {
                    // Inverted again so that getScaledBitmap reads the slot that primary names.
                    Bitmap bitmap = getScaledBitmap(!primary, (int) floatRect.width(), (int) floatRect.height());
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, null, floatRect, ActivationPolicyHandler.obtainFillPaint());
                    }
                    break;
                }
                case _ft_gradient: {

                    ShapeStyleRenderer styleRenderer = new ShapeStyleRenderer(getContext(), logicalToPixels(0.013888888992369175));
                    styleRenderer.bounds = floatRect;
                    if (ActivationPolicyHandler.isNotNull(object)) {
                        styleRenderer.fill = object;
                        styleRenderer.textMode = false;
                        Path path = new Path();
                        path.addRect(floatRect, Path.Direction.CCW);
                        styleRenderer.render(null, path, canvas);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Inserts image bytes as a picture centred in the view. Only the bounds are decoded at first,
     * to get the size and MIME type; data that cannot be decoded leaves both sizes at or below
     * zero, and nothing is added.
     */
    @Override
    public void onNotify(ByteBuilder data) {
        final Point2F p1 = isEditing();
        BitmapFactory.Options pictureOptions = new BitmapFactory.Options();
        pictureOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data.getBuffer(), 0, data.getLength(), pictureOptions);
        if (pictureOptions.outHeight > 0 && pictureOptions.outWidth > 0) {
            float imageWidth = pictureOptions.outWidth;
            float imageHeight = pictureOptions.outHeight;
            float aspect = imageHeight / imageWidth;
            int screenWidth = getWidth() / 2;
            // if image is too big for the screen, resize it
            if (imageWidth > screenWidth) {
                // Example: a 1600×1200 image in a 1000-pixel-wide view is capped at 500 wide, and
                // aspect 0.75 gives 375 high.
                imageWidth = screenWidth;
                imageHeight = imageWidth * aspect;
            }
            // Subtracting half the size centres the picture on the point from isEditing(), which
            // is the view centre.
            final float xx = fromLogical(p1.x - imageWidth / 2);
            final float yy = fromLogical(p1.y - imageHeight / 2);
            FormatConstants.ImageType imageType = BitmapUtils.imageTypeOf(pictureOptions.outMimeType);
            // The new shape becomes the active frame, and onItemCopied reports the change to
            // viewDelegate.
            PictureShape pictureShape = currentPage.addPicture(xx, yy, fromLogical(imageWidth), fromLogical(imageHeight), data, imageType);
            if (pictureShape != null) {
                setActiveFrame(createShapeFor(pictureShape));
                onItemCopied(null);
            }
        }
    }

    /**
     * Puts the prompt text into a placeholder's document when it has no text, inserting it at the
     * cursor for position length−1. The document then goes to the placeholder frame, and children
     * are laid out again. A placeholder that already has text keeps it.
     */
    public void applyPlaceholder(PlaceholderFrameView placeholderFrameView, TextBodyView textBodyView) {
        TextString textString = createPlaceholder(textBodyView);
        ParagraphBulletFormat document = textBodyView.resolvePtr().getNode();
        if (!textBodyView.hasText()) {
            document.insertText(document.getCursorAt(document.getLength() - 1), textString);
        }
        placeholderFrameView.setPlaceholderDocument(document);
        layoutChildren();
    }

    /**
     * Rebuilds the frames for a page; a null page leaves the view empty.
     */
    void showPage(ShapeGroup4 page) {
        clearChildren();
        if (page != null) {
            addPageShapes(page);
        }
    }

    /**
     * Fills one background slot. Only image fills are decoded; any other fill, or none, empties
     * the slot through setBitmap(null), which recycles what the slot held.
     */
    public void loadBackground(Shape3 shape, boolean primary) {
        Fill fill = shape.getInheritedFill();

        setBitmap(fill != null && fill.getFillType() == PresentationTypes.FillType._ft_image ? loadBackgroundBitmap(shape, primary) : null, primary);
    }

    /**
     * If the active frame is a selection view in text editing, the click goes to its editor;
     * otherwise onItemResized(null) is called. Nothing happens without an active frame, and the
     * click is never consumed.
     */
    @Override
    protected boolean onClicked(View view) {
        FrameView frameView = getActiveFrame();
        if (frameView != null) {
            boolean flag = false;
            if (frameView instanceof BaseSelectionView) {
                BaseSelectionView editor = (BaseSelectionView) frameView;
                if (editor.isEditing()) {
                    flag = true;
                    editor.getEditor().onTextChanged();
                }
            }
            if (!flag) {
                onItemResized(null);
            }
        }

        return false;
    }

    @Override
    protected void onUpdate() {
    }

    @Override
    protected void onDragStart() {
        needsLayout = true;
    }

    /**
     * Expands each active frame to its whole group. A model whose parent is a Group, or a
     * ModelNode that carries a group, contributes every frame findChildrenForGroup returns, unless
     * the group is inherited; any other frame is added on its own.
     */
    @Override
    public ArrayList<FrameView> getChildFrames() {
        ArrayList<FrameView> items = new ArrayList<FrameView>();
        Iterable<FrameView> frameViews = activeFrames;
        for (FrameView activeFrame : frameViews) {
            Group group = null;
            ShapeNode3 shapeBase = activeFrame.getModel();
            if (shapeBase.parent instanceof Group) {
                group = (Group) shapeBase.parent;
            } else if (shapeBase.parent instanceof ModelNode) {
                group = ((ModelNode) shapeBase.parent).group;
            }
            boolean flag = false;
            if (group != null && !group.isInherited()) {
                flag = true;
                ArrayList<FrameView> list = findChildrenForGroup(group);
                items.addAll(list);
            }

            if (!flag) {
                items.add(activeFrame);
            }
        }
        return items;
    }


    /**
     * Sets the bytes, tagged as PNG, as the page's fill image and reloads the page slot. Releasing
     * and clearing secondarySource first means loadBackgroundBitmap cannot reuse the old bitmap
     * and will not release that source a second time. Needs currentPage and viewDelegate to be
     * set.
     */
    public void setBackgroundImage(ByteBuilder bytes) {
        ScaledItem image = new ScaledItem();
        image.setData(bytes);
        image.itemType = FormatConstants.ImageType._it_png;
        currentPage.getFill().setImage(image);

        if (secondarySource != null) {
            secondarySource.release();
            secondarySource = null;
        }
        loadBackground(currentPage, false);
        viewDelegate.notifyContentChanged();
    }

    /**
     * Walks the page's child views by index; invisible views get no frame. Each visible child gets
     * a frame that is enabled according to isCompact(), and placeholder shapes in editable views
     * get prompt text. Every non-null view from getViewAt is released after use, whether it was
     * visible or not.
     */
    void addPageShapes(ShapeGroup4 group) {
        if (group != null) {
            int size = group.countChildren();
            int i;
            TextBodyView textBodyView;
            for (i = 0; i < size; ++i) {
                textBodyView = group.getViewAt(i);
                if (textBodyView != null) {
                    boolean isVisible = textBodyView.isVisible();
                    boolean isActive = textBodyView.isCompact();
                    FrameView frameView;
                    if (isVisible) {

                        ShapeNode3 shape = textBodyView.getChild();
                        frameView = addShapeSetEnabled(shape, isActive);
                        if (shape instanceof Shape && ((Shape) shape).getStyleType() != PresentationTypes.PlaceholderType._st_other && !readOnly && frameView instanceof PlaceholderFrameView) {
                            applyPlaceholder((PlaceholderFrameView) frameView, textBodyView);
                        }
                    }
                    textBodyView.release();
                }
            }
        }
    }

    /**
     * Leaves overlayView out while renderToBitmap is drawing.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View view, long l) {
        if (view == overlayView && isRendering) {
            return false;
        }
        return super.drawChild(canvas, view, l);
    }

    /**
     * Touch is handled only in play mode; isMovable gives the same answer.
     */
    @Override
    public boolean canHandleTouch() {
        return playMode;
    }

    /**
     * Adds a copy of the shape centred in the view, lays out the children again and reports the
     * change to the delegate.
     */
    @Override
    protected FrameView createUnknownShape(ShapeNode3 shapeBase) {
        FrameView frameView = addShapeAtCenter(shapeBase);
        layoutChildren();
        onItemCopied(null);
        return frameView;
    }

    /**
     * Requires viewDelegate to be set.
     */
    @Override
    public void arrangeChild(FrameView frameView) {
        super.arrangeChild(frameView);
        viewDelegate.onItemReleased(frameView);
    }

    @Override
    public void onItemDragged(FrameView frameView) {
        if (viewDelegate != null) {
            viewDelegate.onItemDragged(frameView);
        }
    }

    public AnimationSequence getAnimationScheduler() {
        return animationScheduler;
    }

    public ImageView getImageOverlay() {
        return imageOverlay;
    }

    public TextureView getTransitionTextureView() {
        return transitionTextureView;
    }

    public ViewEffect getViewTransition() {
        return viewTransition;
    }

    @Override
    public FrameView createShapeFor(ShapeNode3 shapeBase) {
        return addShapeSetEnabled(shapeBase, true);
    }

    @Override
    public void onItemReleased(FrameView frameView) {
        if (viewDelegate != null) {
            viewDelegate.onItemReleased(frameView);
        }
    }

    public boolean isMovable() {
        return playMode;
    }

    /**
     * Adds an empty shape of the same kind to currentPage with zero bounds, then copies the
     * source's properties into it with copyTo. A regular polygon keeps its side count and a
     * freeform its getBounds2 value; a rounded rectangle takes its rounding from the source's
     * isShadowed(). A type that matches no branch returns null, and nothing is copied.
     */
    ShapeNode3 createShapeModel(ShapeNode3 shapeBase) {
        FreeformShape shape = null;
        if (shapeBase instanceof LineShape) {
            shape = currentPage.addLine(0.0, 0.0, 0.0, 0.0);
        } else if (shapeBase instanceof PictureShape) {
            shape = currentPage.addPictureBox(0.0, 0.0, 0.0, 0.0);
        } else if (shapeBase instanceof RoundRect) {
            shape = currentPage.addRect(0.0, 0.0, 0.0, 0.0);
            ((RoundRect) shape).setRounded(((RoundRect) shapeBase).isShadowed());
        } else if (shapeBase instanceof Triangle) {
            shape = currentPage.addIsoTriangle(0.0, 0.0, 0.0, 0.0);
        } else if (shapeBase instanceof RegularPolygon) {
            RegularPolygon polygon = (RegularPolygon) shapeBase;
            shape = currentPage.addRegularPolygon(0.0, 0.0, 0.0, 0.0, polygon.getSides());
        } else if (shapeBase instanceof EllipseShape) {
            shape = currentPage.addEllipse(0.0, 0.0, 0.0, 0.0);
        } else if (shapeBase instanceof FreeformShape) {
            FreeformShape freeformShape = (FreeformShape) shapeBase;
            shape = currentPage.addFreeform(0.0, 0.0, 0.0, 0.0, freeformShape.getBounds2());
        }

        if (ActivationPolicyHandler.isNotNull(shape)) {
            shapeBase.copyTo(shape);
        }

        return shape;
    }

    ShapeGroup4 showOverlay() {
        return currentPage;
    }

    @Override
    public void onItemFocused(FrameView frameView) {
        viewDelegate.onItemFocused(frameView);
    }

    /**
     * Sizes a new shape to a quarter of the view width, keeping the proportions of the source's
     * getCachedX and getCachedY. The shape is centred in the view, those bounds are set on the
     * source, and a copy of the source is added as the active frame.
     */
    FrameView addShapeAtCenter(ShapeNode3 shapeBase) {
        Point2F p1 = isEditing();
        final float fHeight = (float) shapeBase.getCachedY();
        final float fWidth = (float) shapeBase.getCachedX();
        float fWidth2 = fromLogical(getWidth() / 4);
        float fHeight2 = fWidth2;

        // correct the width and height so it isn't stretched
        if (fWidth != fHeight) {
            float aspect = fHeight / fWidth;
            // Example: 100 wide by 200 high gives aspect 2, so the height stays at the quarter
            // width and the width halves; 200 by 100 gives aspect 0.5, which halves the height
            // instead.
            if (aspect > 1.0f) {
                fHeight2 = fWidth2;
                fWidth2 /= aspect;
            } else {
                fHeight2 = aspect * fWidth2;
            }
        }
        // Pictures replace the size above with half the view width and take their height from the
        // image's own aspect.
        if (shapeBase instanceof PictureShape) {
            PictureShape pictureShape = (PictureShape) shapeBase;
            float imageWidth = pictureShape.image.width;
            float imageHeight = pictureShape.image.height;
            float aspect = imageHeight / imageWidth;
            fWidth2 = fromLogical(getWidth() / 2);
            fHeight2 = fWidth2 * aspect;
        }
        float xx = fromLogical(p1.x) - fWidth2 / 2;
        float yy = fromLogical(p1.y) - fHeight2 / 2;
        shapeBase.setBounds(xx, yy, xx + fWidth2, yy + fHeight2);
        FrameView frameView = addShapeSetEnabled(createShapeModel(shapeBase), true);
        setActiveFrame(frameView);

        return frameView;
    }

    /**
     * Rebuilds the frames for currentPage, lays them out, then reloads both background slots: the
     * page's fill into the secondary slot and its owner's fill into the primary slot.
     */
    void finishDrag() {
        showPage(currentPage);
        layoutChildren();
        if (currentPage != null) {
            loadBackground(currentPage, false);
			
			Shape3 master = currentPage.getOwner();
			if (master != null) loadBackground(master, true);
        }
    }


    /**
     * Returns the view centre, using integer halves of the width and height.
     */
    Point2F isEditing() {
        return Point2F.of(getWidth() / 2, getHeight() / 2);
    }

    /**
     * Editing needs play mode off and, when a parentHolder exists, a selection in it.
     */
    public boolean isEditable() {
        return !playMode && (parentHolder == null || parentHolder.hasSelection());
    }

    /**
     * Shows the current background in imageOverlay, preferring the page slot and falling back to
     * the owner slot when the page slot gives null.
     */
    public void resetTouchState() {
		if (imageOverlay != null) {
			Bitmap bmp = getScaledBitmap(true, getWidth(), getHeight());
			if (bmp == null) {
				bmp = getScaledBitmap(false, getWidth(), getHeight());
			}
			imageOverlay.setImageBitmap(bmp);
		}
	}
	
	/**
	 * Removes the model from currentPage before the base class drops the frame, then reports the
	 * change through onItemCopied.
	 */
	@Override
	public void onItemDeleted(FrameView pFrameView) {
		ShapeNode3 removedBounds = pFrameView.getModel();
		currentPage.removeShape(removedBounds);
		super.onItemDeleted(pFrameView);
		onItemCopied(pFrameView);
	}
	
	/**
	 * Runs the onUpdate hook, which is empty here, and tells viewDelegate the content changed; the
	 * insert and delete paths also rely on it.
	 */
	@Override
	public void onItemCopied(FrameView pFrameView) {
		onUpdate();
        viewDelegate.notifyContentChanged();
	}

    /**
     * Recycles all four bitmaps under bitmapLock. The Fill sources are kept, so a later load
     * with the same data finds a null cached bitmap.
     */
    public void cancelRotation() {
        synchronized (bitmapLock) {
            if (primaryBitmap != null) {
                primaryBitmap.recycle();
                primaryBitmap = null;
            }
            if (secondaryBitmap != null) {
                secondaryBitmap.recycle();
                secondaryBitmap = null;
            }
            if (scaledPrimaryBitmap != null) {
                scaledPrimaryBitmap.recycle();
                scaledPrimaryBitmap = null;
            }
            if (scaledSecondaryBitmap != null) {
                scaledSecondaryBitmap.recycle();
                scaledSecondaryBitmap = null;
            }
        }
    }

    /**
     * Forwards to the delegate's onItemTapped and marks the slide modified.
     */
    @Override
    public void onItemPasted(FrameView pFrameView) {
        viewDelegate.onItemTapped(pFrameView);

        modified = true;
    }

    /**
     * Paints the owner's background first and the page's on top of it, so where both draw, the
     * page fill covers the owner's.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (currentPage != null) {
            FloatRectHelper bounds = FloatRectHelper.create(0.0f, 0.0f, getWidth(), getHeight());
            if (currentPage.getOwner() != null) {
                drawBackground(canvas, currentPage.getOwner().getInheritedFill(), bounds, true);
            }
            drawBackground(canvas, currentPage.getInheritedFill(), bounds, false);
        }
    }

    /**
     * Reported to the delegate as a resize, and marks the slide modified.
     */
    @Override
    public void onItemGrouped(FrameView pFrameView) {
        viewDelegate.onItemResized(pFrameView);
        modified = true;
    }

    @Override
    public void onItemUngrouped(FrameView pFrameView) {
        super.onItemUngrouped(pFrameView);
        viewDelegate.onItemDeselected(pFrameView);
        modified = true;
    }

    @Override
    public void onItemRotated(FrameView pFrameView) {
        super.onItemRotated(pFrameView);
        viewDelegate.onItemRotated(pFrameView);
    }

    @Override
    public void onItemSelected(FrameView pFrameView) {
        super.onItemSelected(pFrameView);
        viewDelegate.onItemSelected(pFrameView);
    }

    public void setAnimationScheduler(AnimationSequence animationScheduler) {
        this.animationScheduler = animationScheduler;
    }

    /**
     * When an overlay is attached and the frame differs from the last one, this stores a duplicate
     * of the frame and sets needsRescale so the scaled background copies are rebuilt. It also
     * shifts the overlay by the frame's origin through its padding.
     */
    @Override
    public void setFrame(FloatRectHelper frame) {
        super.setFrame(frame);

        if (imageOverlay != null && (frame.left != lastFrame.left || frame.top != lastFrame.top || frame.right != lastFrame.right || frame.bottom != lastFrame.bottom)) {
            lastFrame = frame.duplicate();
            needsRescale = true;
            imageOverlay.setPadding((int) frame.left, (int) frame.top, 0, 0);
            imageOverlay.invalidate();
        }
    }
	
	public void setImageOverlay(ImageView pImageOverlay) {
		imageOverlay = pImageOverlay;
	}
	
	/**
	 * Moving to a different page clears the active frame and rebuilds the frames and backgrounds;
	 * the same page skips the rebuild. Play mode is reapplied in both cases.
	 */
	public void setPageAndUpdate(ShapeGroup4 group) {
        if (currentPage != group) {
            clearActiveFrame();
            currentPage = group;
            finishDrag();
        }

        onTextChanged();
    }

    /**
     * Stores the mode and applies it to the frames at once.
     */
    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
        onTextChanged();
    }

    /**
     * Last frame seen by setFrame; starts as the zero rect.
     */
    private FloatRectHelper lastFrame;

    public void setTransitionTextureView(TextureView transitionTextureView) {
        this.transitionTextureView = transitionTextureView;
    }

    public void setViewDelegate(SlideViewDelegate pViewDelegate) {
        viewDelegate = pViewDelegate;
    }

    public void setViewTransition(ViewEffect viewTransition) {
        this.viewTransition = viewTransition;
    }
}

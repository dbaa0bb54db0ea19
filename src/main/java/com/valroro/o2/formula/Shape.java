/*
 * Models a drawable shape whose optional formatting parts (offset point, fill, line format and the
 * other part objects) are created lazily by their getters, copied between shapes, and written to
 * or read from a binary stream. validate, read and getSerializedSize walk the same fourteen
 * optional parts in the same order: a presence byte, the part's data if present, then a two-byte
 * style type at the end. Most setters are wrapped by saving the value returned by
 * resolveFlag(true) and restoring it afterwards, and many also forward the change to the text
 * format writer and call invalidateParents. Handle objects for interactive resizing sit in
 * childNodes: markDirty followed by flushDirty clears them, and getChildrenList rebuilds them on
 * demand. Parts, anchors, text body, parent group and connection site are reference counted: each
 * setter retains its new value and releases the old one, and onDealloc releases all of them.
 */
package com.valroro.o2.formula;

import com.valroro.collect.BooleanHolder;
import com.valroro.collect.DoubleHolder;
import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectList;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.formula.PresentationTypes.PlaceholderType;
import com.valroro.o2.formula.PresentationTypes.TextAlignment;
import com.valroro.o2.formula.FormatEnums.ParentDocumentType;
import com.valroro.o2.xml.Angles;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.FormatConstants.LineStyle;
import com.valroro.o2.xml.XmlElement;

/**
 * Holds the optional parts as reference-counted children created with this shape as owner, so
 * onDealloc must release each one; a null part means "absent" and is written as a false presence
 * flag.
 */
public class Shape extends StyledShape {
   // Every optional part is preceded by a presence flag; writing stops at the first failure.
   @Override
   public boolean validate(PaddingWriter writer, DocumentState state) {
      // The superclass data comes first, then fourteen presence-flagged parts, then the style
      // type; read must consume them in exactly this order or every later field is misaligned.
      // Because each step is joined with &&, a failed write skips all later writes, so the method
      // returns false with a partly written record.
      boolean result = super.validate(writer, state);
      result = result && BinaryIo.writeBoolean(writer, this.offset != null);
      if(this.offset != null) {
         result = result && this.offset.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.fill != null);
      if(this.fill != null) {
         result = result && this.fill.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.fillFormat != null);
      if(this.fillFormat != null) {
         result = result && this.fillFormat.write(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.shadow != null);
      if(this.shadow != null) {
         result = result && this.shadow.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.glow != null);
      if(this.glow != null) {
         result = result && this.glow.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.reflection != null);
      if(this.reflection != null) {
         result = result && this.reflection.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.softEdges != null);
      if(this.softEdges != null) {
         result = result && this.softEdges.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.threeD != null);
      if(this.threeD != null) {
         result = result && this.threeD.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.effects != null);
      if(this.effects != null) {
         result = result && this.effects.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.hyperlink != null);
      if(this.hyperlink != null) {
         result = result && this.hyperlink.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.blur != null);
      if(this.blur != null) {
         result = result && this.blur.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.animation != null);
      if(this.animation != null) {
         result = result && this.animation.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.outline != null);
      if(this.outline != null) {
         result = result && this.outline.writeTo(writer, state);
      }

      result = result && BinaryIo.writeBoolean(writer, this.textBody != null);
      if(this.textBody != null) {
         // textBody is written with its own validate rather than writeTo, matching the read side,
         // which uses textBody.read.
         result = result && this.textBody.validate(writer, state);
      }

      // The style type goes out as a short of its enum value; read turns it back with
      // PlaceholderType.fromValue.
      return result && BinaryIo.writeShort(writer, (short)this.styleType.getValue());
   }

   /**
    * Lines and any type whose name contains "Connector" get only two ResizeHandler objects, one
    * for each end: (true,true) and (false,false). Every other type, including a null type, gets
    * eight handles: a ResizeHandler for each of the four true/false combinations, each followed by
    * a ResizeHandle with the same pair of flags. locked3 is passed to each ResizeHandler and not
    * to the ResizeHandle objects.
    */
   public void buildHandles(final TextString shapeType) {
      if(shapeType != null && (BinaryIo.matchesText(shapeType, "line") || 
         BinaryIo.indexOfTextFrom(shapeType, "Connector") != -1)) {
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, true, true, 
            this.locked3), false);
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, false, false, 
            this.locked3), false);
      } else {
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, true, true, 
            this.locked3), false);
         BinaryIo.insertItem(childNodes, new ResizeHandle(this, true, true), 
            false);
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, true, false, 
            this.locked3), false);
         BinaryIo.insertItem(childNodes, new ResizeHandle(this, true, false), 
            false);
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, false, true, 
            this.locked3), false);
         BinaryIo.insertItem(childNodes, new ResizeHandle(this, false, true), 
            false);
         BinaryIo.insertItem(childNodes, new ResizeHandler(this, false, false, 
            this.locked3), false);
         BinaryIo.insertItem(childNodes, new ResizeHandle(this, false, false), 
            false);
      }
   }

   /**
    * Line format used by the fill and stroke setters below; getFillFormat creates it on first use,
    * so callers never see null through that getter.
    */
   public LineFormat2 fillFormat;
   public StyledElement shadow;
   public ViewNode glow;
   public Rect2 reflection;
   public StudioSetup softEdges;
   public RotationSettings threeD;
   public RecolorSettings effects;
   public AfterEffectSettings hyperlink;
   public ShapeBounds blur;
   public TextBoxProperties animation;
   public ReferencePair2 outline;
   public PaddedNode textBody;
   /**
    * Set by markDirty; flushDirty clears childNodes and resets it, so the next getChildrenList
    * regenerates the handles.
    */
   public boolean pendingUpdate;
   /**
    * Lazily built handle list (resize handles and axis adjusters); rebuild fills it only while it
    * is empty.
    */
   public ObjectVector childNodes;
   /**
    * Passed to each ResizeHandler that buildHandles creates.
    */
   public boolean locked3;
   public boolean autoFit;
   /**
    * Optional list of Path2 points; null until addPathPoint first runs, and set back to null by
    * clearPathPoints.
    */
   public ObjectVector pathList;
   public XmlElement fillPaint;
   public PlaceholderType styleType;
   public boolean fixedSize;
   /**
    * Far corner of the shape; measure reports its difference from getBounds() as the width and
    * height, and resizeTo overwrites it.
    */
   public Point2 offset;
   public ShapeContainer2 extraData;
   public XmlElement fillOverride;
   /**
    * When set, anchorStart replaces the origin fractions in computeBounds; anchorEnd replaces the
    * extent fractions.
    */
   protected Point2 anchorStart;
   protected Point2 anchorEnd;
   /**
    * Read by computeBounds when it has no source line; this class only ever nulls it, so it must
    * be set before that path runs.
    */
   protected Line boundsCache;
   /**
    * Separate from the inherited rotation; setRotation2 stores it normalized, and computeBounds
    * uses it to rotate the result.
    */
   protected double rotation2;
   protected boolean mirrored;
   /**
    * Retained reference, managed only through setParentGroup and released in onDealloc.
    */
   protected Shape parentGroup;
   protected HyperlinkedShape connectionSite;

   /**
    * Starts with every optional part absent, so a fresh shape validates as fourteen false flags
    * plus the style type _st_other. childNodes starts as an empty list, not null.
    */
   public Shape(RefCounted owner) {
      super(owner);
      this.fill = null;
      this.fillFormat = null;
      this.shadow = null;
      this.glow = null;
      this.reflection = null;
      this.softEdges = null;
      this.threeD = null;
      this.effects = null;
      this.hyperlink = null;
      this.blur = null;
      this.animation = null;
      this.outline = null;
      this.textBody = null;
      this.anchorStart = null;
      this.anchorEnd = null;
      this.boundsCache = null;
      this.rotation2 = 0.0D;
      this.mirrored = false;
      this.parentGroup = null;
      this.connectionSite = null;
      this.pendingUpdate = false;
      this.childNodes = BinaryIo.createCleared();
      this.locked3 = false;
      this.autoFit = false;
      this.pathList = null;
      this.fillPaint = null;
      this.styleType = PlaceholderType._st_other;
      this.fixedSize = false;
      this.offset = null;
      this.extraData = null;
      this.fillOverride = null;
   }

   /**
    * Empties the list before releasing it so the contained points are cleared too; afterwards
    * pathList is null and addPathPoint will create a new list.
    */
   public void clearPathPoints() {
      BinaryIo.clearAll(this.pathList);
      if(this.pathList != null) {
         this.pathList.release();
         this.pathList = null;
      }

   }

   /**
    * Base shapes have no sub-shapes; rebuild then adds no AxisAdjuster entries. A subclass
    * returning a list hands ownership to rebuild, which clears and releases it.
    */
   public ObjectVector getSubShapes() {
      return null;
   }

   public ObjectList getGraphic() {
      return this.getPathPoints();
   }

   public void releasePathPoints() {
      BinaryIo.clearAll(this.pathList);
      if(this.pathList != null) {
         this.pathList.release();
         this.pathList = null;
      }
   }

   /**
    * True only when the parent is a Shape whose isGroup returns true; a plain Shape parent, whose
    * isGroup is false, gives false.
    */
   public boolean isNestedInShape() {
      boolean result = false;
      if(this.parent != null && this.parent instanceof Shape) {
         Shape parentShape = (Shape)this.parent;
         if(parentShape.isGroup()) {
            result = true;
         }
      }

      return result;
   }

   /**
    * Creates the list on first use, so the first call turns pathList from null into a one-element
    * list; returns the new point so the caller can fill it in.
    */
   public Path2 addPathPoint() {
      Path2 newPoint = new Path2();
      if(this.pathList == null) {
         this.pathList = BinaryIo.createCleared();
      }

      BinaryIo.insertItem(this.pathList, newPoint, false);
      return newPoint;
   }

   /**
    * Returns a new list of copies made with Path2.copy, not shared points, so the target of copyTo
    * can change its path freely; returns null when this shape has no path list.
    */
   public ObjectVector copyPathPoints() {
      ObjectVector result = null;
      if(this.pathList != null) {
         result = BinaryIo.createCleared();
         int itemCount = BinaryIo.countOf((ObjectList)this.pathList);

         for(int i = 0; i < itemCount; ++i) {
            Path2 point = (Path2)BinaryIo.itemAt2(this.pathList, i);
            Path2 pointCopy = point.copy();
            BinaryIo.insertItem(result, pointCopy, false);
         }
      }

      return result;
   }

   public double getRotation2() {
      return this.rotation2;
   }

   public void markDirty() {
      this.pendingUpdate = true;
   }

   /**
    * Clears the handles only when a change has been flagged, so repeated getChildrenList calls do
    * not rebuild needlessly.
    */
   public void flushDirty() {
      if(this.pendingUpdate) {
         BinaryIo.clearAll(this.childNodes);
         this.pendingUpdate = false;
      }
   }

   /**
    * Evaluates the formula at a scale of 1.0 by 1.0 with a context built from the same formula;
    * the context is released here and the resulting list belongs to the caller. The boolean
    * argument is not read.
    */
   public ObjectVector render(TextString formula, boolean unused) {
      DoubleList context = FormulaFunctions.createContext(formula);
      ObjectVector result = FormulaFunctions.evaluate(formula, 1.0D, 1.0D, null, context);
      if(context != null) {
         context.release();
      }

      return result;
   }

   /**
    * Linear scan that keeps the closest handle within maxDistance, comparing squared distances to
    * avoid a square root. Example: with maxDistance 5 the limit is 25, and a handle 3 across and 4
    * down gives 9+16=25, so it qualifies. Because the test is <=, a later handle at the same
    * distance replaces an earlier one. Returns null when none is in range.
    */
   public AdjustorHandle findNearestChild(double x, double y, double maxDistance) {
      double minDistanceSquared = maxDistance * maxDistance;
      AdjustorHandle result = null;
      ObjectList childHandles = this.getChildrenList();
      int itemCount = BinaryIo.countOf(childHandles);

      for(int i = 0; i < itemCount; ++i) {
         AdjustorHandle child = (AdjustorHandle)BinaryIo.itemAt(childHandles, i);
         DoubleHolder xHolder = new DoubleHolder(0.0D);
         DoubleHolder yHolder = new DoubleHolder(0.0D);
         // dragEndpoints fills the holders with the handle's position, which is then compared with
         // the query point.
         child.dragEndpoints(xHolder, yHolder);
         double diffX = MathUtil.abs(xHolder.getValue() - x);
         double diffY = MathUtil.abs(yHolder.getValue() - y);
         double distanceSquared = diffX * diffX + diffY * diffY;
         if(distanceSquared <= minDistanceSquared) {
            result = child;
            minDistanceSquared = distanceSquared;
         }
      }

      return result;
   }

   /**
    * Creates a text body only when none exists and create is true, then returns the body retained,
    * or null, so each non-null result must be released by the caller.
    */
   public PaddedNode getOrCreateTextBody(boolean create, ParentDocumentType parentType) {
      if(this.textBody == null && create) {
         this.textBody = new PaddedNode(this);
         ParagraphBulletFormat node = this.textBody.ensureNode();
         node.setParentType(parentType);
         // The node's previous locked value is kept and restored at the end, so the defaults below
         // are applied as one locked change.
         boolean previousFlag = node.setLocked(true);
         // Builds the first paragraph path: an item at Integer.MAX_VALUE, then item 0 under it,
         // then its properties.
         Paragraph2 text = node.store.addParagraphItem(Integer.MAX_VALUE).addParagraphItem(0).getPropsEnsured();
         // Only numeric-record paragraphs whose shape's root is a ShapeGroup4 take a list format
         // from that group's render tree; the returned holder is released once the node has it.
         if(text instanceof NumericRecord) {
            RefCounted root = this.getRoot();
            if(root instanceof ShapeGroup4) {
               ShapeGroup4 group = (ShapeGroup4)root;
               TextRunHolder defaultStyle = group.getRenderTree(this, node);
               node.setListFormat(defaultStyle);
               if(defaultStyle != null) {
                  defaultStyle.release();
               }
            }
         }

         // New text bodies default to centered paragraphs and a character scale of 22.0 with a
         // second factor of 1.0.
         text.setAlignment(TextAlignment._ta_center);
         CharacterProperties2 charProps = new CharacterProperties2();
         charProps.setCharScale(22.0D, 1.0D);
         node.setDefaultCharacterFormat(charProps);
         charProps.release();
         node.setLocked(previousFlag);
      }

      PaddedNode result = this.textBody == null?null:(PaddedNode)this.textBody.retain();
      return result;
   }

   /**
    * Builds a box from fractional origin and extent values scaled into a reference rectangle, then
    * rotates it by rotation2. With no source, the rectangle comes from getBoundingRect and the
    * fractions from boundsCache. With a source, the source's start is the rectangle's corner, its
    * end is the width and height, and the fractions come from adjustPoint, which does nothing in
    * this class.
    */
   public Line computeBounds(Line source) {
      Line bounds = new Line();
      DoubleHolder xHolder = new DoubleHolder(0.0D);
      DoubleHolder yHolder = new DoubleHolder(0.0D);
      DoubleHolder xPlusWidthHolder = new DoubleHolder(0.0D);
      DoubleHolder yPlusHeightHolder = new DoubleHolder(0.0D);
      double originX = 0.0D;
      double originY = 0.0D;
      double extentX = 0.0D;
      double extentY = 0.0D;
      if(source == null) {
         this.getBoundingRect(xHolder, yHolder, xPlusWidthHolder, yPlusHeightHolder);
         // onLayoutChanged runs before boundsCache is read, so a subclass can refresh the cache in
         // that hook.
         this.onLayoutChanged();
         originX = this.boundsCache.getStartX();
         originY = this.boundsCache.getStartY();
         extentX = this.boundsCache.getEndX();
         extentY = this.boundsCache.getEndY();
      } else {
         xHolder.setValue(source.getStartX());
         yHolder.setValue(source.getStartY());
         xPlusWidthHolder.setValue(source.getStartX() + source.getEndX());
         yPlusHeightHolder.setValue(source.getStartY() + source.getEndY());
         this.adjustPoint(source.getEndX(), source.getEndY(), bounds);
         originX = bounds.getStartX();
         originY = bounds.getStartY();
         extentX = bounds.getEndX();
         extentY = bounds.getEndY();
      }

      // Anchors override whichever fractions were chosen above, independently for start and end.
      if(this.anchorStart != null) {
         originX = this.anchorStart.getX();
         originY = this.anchorStart.getY();
      }

      if(this.anchorEnd != null) {
         extentX = this.anchorEnd.getX();
         extentY = this.anchorEnd.getY();
      }

      double boundsWidth = xPlusWidthHolder.getValue() - xHolder.getValue();
      double boundsHeight = yPlusHeightHolder.getValue() - yHolder.getValue();
      // The start is offset by the rectangle's corner but the end is not, so the end holds a size.
      // Example: rectangle at (10,20) sized 100 by 50, origin fractions (0.1,0.2) and extent
      // (0.5,0.5) give a start of (20,30) and an end of (50,25).
      bounds.setStart(originX * boundsWidth + xHolder.getValue(), originY * boundsHeight + yHolder.getValue());
      bounds.setEnd(extentX * boundsWidth, boundsHeight * extentY);
      // Rotation is applied only for a nonzero rotation2, about the rectangle given by the
      // holders.
      if(this.rotation2 != 0.0D) {
         ShapeLayout.rotateBoundingBox(bounds, this.rotation2, xHolder.getValue(), yHolder.getValue(), boundsWidth, boundsHeight);
      }

      return (Line)bounds.asSelf();
   }

   @Override
   public void setBounds(double left, double top, double right, double bottom) {
      super.setBounds(left, top, right, bottom);
      this.onGeometryChanged();
   }

   public void adjustPoint(double width, double height, Line target) {
   }

   // Shifts the holders horizontally and vertically to compensate for the shape's rotation.
   public void adjustRotatedBounds(double center, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom) {
      if(this.rotation != 0.0D) {
         double offsetFromCenter = (left.getValue() + right.getValue()) / 2.0D - center;
         double shiftedAngle;
         double shiftX;
         double shiftY;
         // Angles below -π/2 and above π/2 are folded by π and also shifted back by twice the
         // offset; the else-if covers everything from -π/2 up to π/2.
         if(this.rotation < -1.570796326794895D) {
            shiftedAngle = this.rotation + 3.14159265358979D;
            shiftX = (1.0D - MathUtil.cos(shiftedAngle)) * offsetFromCenter * 1.0D - 2.0D * offsetFromCenter;
            shiftY = offsetFromCenter * MathUtil.sin(shiftedAngle) * -1.0D;
         } else if(this.rotation < 0.0D || this.rotation <= 1.570796326794895D) {
            shiftX = (1.0D - MathUtil.cos(this.rotation)) * offsetFromCenter * -1.0D;
            shiftY = offsetFromCenter * MathUtil.sin(this.rotation) * 1.0D;
         } else {
            shiftedAngle = this.rotation - 3.14159265358979D;
            shiftX = (1.0D - MathUtil.cos(shiftedAngle)) * offsetFromCenter * 1.0D - 2.0D * offsetFromCenter;
            shiftY = offsetFromCenter * MathUtil.sin(shiftedAngle) * -1.0D;
         }

         // The same shift is added to both horizontal edges and to both vertical edges, so the
         // size is kept and only the box moves.
         if(left != null) {
            left.setValue(left.getValue() + shiftX);
         }

         if(top != null) {
            top.setValue(top.getValue() + shiftY);
         }

         if(right != null) {
            right.setValue(right.getValue() + shiftX);
         }

         if(bottom != null) {
            bottom.setValue(bottom.getValue() + shiftY);
         }
      }

   }

   /**
    * Moves the left edge; dragging it past the right edge swaps the edges and reports a flip.
    * Example: left 10, right 50, newLeft 70 gives left 50, right 70 and flipped true; the midpoint
    * moves from 30 to 60, and that 30 feeds the rotation correction. left and right must be
    * non-null because they are read first.
    */
   public void adjustLeftEdge(double newLeft, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder flipped) {
      // Taken before any holder changes, so the rotation correction sees the original midpoint.
      double center = (left.getValue() + right.getValue()) / 2.0D;
      if(newLeft <= right.getValue()) {
         if(left != null) {
            left.setValue(newLeft);
         }

         if(flipped != null) {
            flipped.setValue(false);
         }
      } else {
         if(left != null) {
            left.setValue(right.getValue());
         }

         if(right != null) {
            right.setValue(newLeft);
         }

         if(flipped != null) {
            flipped.setValue(true);
         }
      }

      this.adjustRotatedBounds(center, left, top, right, bottom);
   }

   /**
    * Sets color, transparency and line style through the format's set* methods, as one change
    * wrapped by resolveFlag; setStrokeStyle is the store* counterpart.
    */
   public void setFillStyle(int color, double transparency, LineStyle lineStyle) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setColor(color);
      format.setTransparency(transparency);
      format.setLineStyle(lineStyle);
      this.resolveFlag(previousFlag);
   }

   /**
    * Applies the change to the whole text tree with an IntSettingAction, which carries changeType
    * and is enabled or disabled by flagValue. Does nothing when there is no text body or node. The
    * body returned by getTextBody is retained, so it is released at the end.
    */
   public void addFlagChange(int changeType, boolean flagValue) {
      PaddedNode textBody = this.getTextBody(false);
      if (textBody != null) {
         ParagraphBulletFormat node = textBody.getNode();

         if (node != null) {
            IntSettingAction bodyChange = new IntSettingAction(changeType);

            bodyChange.setEnabled(flagValue);
            node.store.visitTree(0, 0, 1, bodyChange);
            bodyChange.release();
         }

         if (textBody != null) {
            textBody.release();
         }
      }
   }

   @Override
   public void measure(DoubleHolder width, DoubleHolder height) {
      // Width and height come from the offset point minus the bounds point; getOffset creates a
      // zero offset if none exists.
      Point2 bounds = this.getBounds();
      Point2 offsetPoint = this.getOffset();
      double deltaX = offsetPoint.getX() - bounds.getX();
      if(width != null) {
         width.setValue(deltaX);
      }

      double deltaY = offsetPoint.getY() - bounds.getY();
      if(height != null) {
         height.setValue(deltaY);
      }

   }

   @Override
   public void measureWithFlag(DoubleHolder width, DoubleHolder height, boolean parentOnly) {
      boolean rotatedVertical = ShapeLayout.isRotatedVertical(this);
      double boundsX = this.bounds != null?this.bounds.x:0.0D;
      double boundsY = this.bounds != null?this.bounds.y:0.0D;
      double offsetX = this.offset != null?this.offset.x:0.0D;
      double offsetY = this.offset != null?this.offset.y:0.0D;
      double deltaX = offsetX - boundsX;
      double deltaY = offsetY - boundsY;
      RefCounted ancestor = this.getParent();

      // Scale by each enclosing group's child-to-parent size ratio.
      while(ancestor != null && ancestor instanceof Group) {
         Group group = (Group)ancestor;
         Point2 origin = group.getOrigin();
         Point2 extent = group.getExtent();
         Point2 groupBounds = group.getBounds();
         Point2 groupOffset = group.getOffset();
         double groupWidth = groupOffset.getX() - groupBounds.getX();
         double groupHeight = groupOffset.getY() - groupBounds.getY();
         double childWidth = extent.getX() - origin.getX();
         double childHeight = extent.getY() - origin.getY();
         // For a vertically rotated shape the axes swap, so the x size is scaled by the height
         // ratio and the y size by the width ratio.
         if(rotatedVertical) {
            // Zero or negative child extents are skipped to avoid dividing by zero; the size is
            // left unscaled on that axis. Example: deltaX 100, group width 200, child width 400
            // gives 100·200/400 = 50.
            if(0.0D < childHeight) {
               deltaX *= groupHeight / childHeight;
            }

            if(0.0D < childWidth) {
               deltaY *= groupWidth / childWidth;
            }
         } else {
            if(0.0D < childWidth) {
               deltaX *= groupWidth / childWidth;
            }

            if(0.0D < childHeight) {
               deltaY *= groupHeight / childHeight;
            }
         }

         if(parentOnly) {
            break;
         }

         ancestor = group.getParent();
      }

      if(width != null) {
         width.setValue(deltaX);
      }

      if(height != null) {
         height.setValue(deltaY);
      }

   }

   /**
    * The text format writer, if any, is told about the new type before the field changes; parents
    * are then invalidated so they re-read it.
    */
   public void setStyleType(PlaceholderType type) {
      boolean previousFlag = this.resolveFlag(true);
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyPlaceholderType(this, type);
      }

      this.setStyleTypeOnly(type);
      this.invalidateParents();
      this.resolveFlag(previousFlag);
   }

   public void onEnabledChanged(boolean enabled) {
   }

   public void onHandleChanged(AdjustorHandle handle) {
   }

   /**
    * Sets the gradient and marks the fill type as gradient without invalidating parents;
    * setSolidFill is the variant that invalidates.
    */
   public void setGradientFill(GradientFill gradient) {
      Fill fill = this.ensureFill();
      fill.setGradientFill(gradient);
      fill.setFillTypeRaw(FillType._ft_gradient);
   }

   /**
    * Does nothing for the same object, so a shape is never released and then retained again.
    * Otherwise it releases the old group and keeps a retained reference to the new one, or null.
    */
   public void setParentGroup(Shape group) {
      if(group != this.parentGroup) {
         if(this.parentGroup != null) {
            this.parentGroup.release();
            this.parentGroup = null;
         }

         this.parentGroup = group == null?null:(Shape)group.retain();
      }

   }

   // The mask selects which properties of the source are copied.
   public void copyFrom(Shape source, int mask) {
      boolean previousFlag = this.resolveFlag(true);
      boolean copyPosition = (mask & 1) != 0;
      boolean copyExtent = (mask & 2) != 0;
      int filledBit = mask & 4;
      boolean copyLineStyle = (mask & 32) != 0;
      boolean copyColorIndex = (mask & 16) != 0;
      boolean copyTransparency = (mask & 8) != 0;
      boolean copyWidth = (mask & 64) != 0;
      boolean copySolidFill = (mask & 128) != 0;
      boolean copyFillOpacity = (mask & 256) != 0;
      if(copyPosition || copyExtent) {
         DoubleHolder left = new DoubleHolder(0.0D);
         DoubleHolder top = new DoubleHolder(0.0D);
         DoubleHolder right = new DoubleHolder(0.0D);
         DoubleHolder bottom = new DoubleHolder(0.0D);
         // One bounds read serves both position and extent: left and top feed setPosition, while
         // right and bottom go to setPositionRelative as the far corner.
         source.getBoundsWithOffset(left, top, right, bottom);
         if(copyPosition) {
            this.setPosition(left.getValue(), top.getValue());
         }

         if(copyExtent) {
            this.setPositionRelative(right.getValue(), bottom.getValue());
         }
      }

      if(filledBit != 0 || copyLineStyle || copyColorIndex || copyTransparency || copyWidth) {
         // The source's line format is fetched only when a line-format bit is set, because
         // getFillFormat creates a format on the source if it has none.
         LineFormat2 format = source.getFillFormat();
         if(filledBit != 0) {
            this.setFilled(format.isVisible());
         }

         if(copyLineStyle) {
            this.setFillMode(format.getLineStyle());
         }

         if(copyColorIndex) {
            this.setFillColorIndex(format.getSerializedSize());
         }

         if(copyTransparency) {
            this.setOpacity(format.getTransparency());
         }

         if(copyWidth) {
            this.setStrokeDash(format.getWidth());
         }
      }

      if(copySolidFill || copyFillOpacity) {
         // ensureFill likewise creates a fill on the source when only fill bits are set.
         Fill fill = source.ensureFill();
         if(copySolidFill) {
            this.setSolidFill(fill.getColor());
         }

         if(copyFillOpacity) {
            this.setGradientAngle(fill.getOpacity());
         }
      }

      if((mask & 512) != 0) {
         this.setStyleType(source.getStyleType());
      }

      if((mask & 1024) != 0) {
         this.setRotation(source.getRotation());
      }

      if((mask & 2048) != 0) {
         this.flipHorizontal(source.isFlipHorizontal());
      }

      if((mask & 4096) != 0) {
         this.flipVertical(source.isFlipVertical());
      }

      // The target shares the source's text node by retaining it, not by copying it, so later
      // edits to the node show in both shapes; the state is copied as a value.
      if((mask & 2097152) != 0) {
         PaddedNode sourceText = source.getTextBody(false);
         if(sourceText != null) {
            PaddedNode targetText = this.getTextBody(true);
            ParagraphBulletFormat node = sourceText.getNode();
            targetText.setNode(node == null?null:(ParagraphBulletFormat)node.retain());
            targetText.setState(sourceText.getState());
            if(sourceText != null) {
               sourceText.release();
            }

            if(targetText != null) {
               targetText.release();
            }
         }
      }

      this.resolveFlag(previousFlag);
   }

   /**
    * Same retain/release pattern as setParentGroup; passing the current site again leaves its
    * reference count unchanged.
    */
   public void setConnectionSite(HyperlinkedShape site) {
      if(site != this.connectionSite) {
         if(this.connectionSite != null) {
            this.connectionSite.release();
            this.connectionSite = null;
         }

         this.connectionSite = site == null?null:(HyperlinkedShape)site.retain();
      }

   }

   @Override
   public void copyTo(ShapeNode3 target) {
      boolean previousFlag = this.resolveFlag(true);
      Shape targetShape = (Shape)target;
      super.copyTo(target);
      Point2 offsetPoint = this.getOffset();
      targetShape.setPositionRelative(offsetPoint.x, offsetPoint.y);
      LineFormat2 format = this.getFillFormat();
      targetShape.setFilled(format.isVisible());
      targetShape.setFillStyle(format.getSerializedSize(), format.getTransparency(), format.getLineStyle());
      targetShape.setStrokeDash(format.getWidth());
      targetShape.setStyleType(this.styleType);
      PaddedNode text = this.getTextBody(false);
      if(text != null) {
         // The clone is parented to the target; the source body reference from getTextBody is
         // released right after.
         targetShape.textBody = (PaddedNode)text.cloneWithParent((RefCounted)targetShape);
         if(text != null) {
            text.release();
         }
      }

      targetShape.setRotation2(this.rotation2);
      // Written directly instead of through setConnectionSite, with the same rule: release the old
      // site, retain the new one, and do nothing when they are the same.
      if(this.connectionSite != targetShape.connectionSite) {
         if(targetShape.connectionSite != null) {
            targetShape.connectionSite.release();
            targetShape.connectionSite = null;
         }

         targetShape.connectionSite = this.connectionSite == null?null:(HyperlinkedShape)this.connectionSite.retain();
      }

      targetShape.autoFit = this.autoFit;
      // A deep copy, so the two shapes never share Path2 objects.
      targetShape.pathList = this.copyPathPoints();
      // These three parts are copied only when present on the source; the target getters create
      // the receiving part on demand.
      if(this.hyperlink != null) {
         this.hyperlink.duplicateInto(targetShape.getHyperlink());
      }

      if(this.effects != null) {
         this.effects.duplicateInto(targetShape.getEffects());
      }

      if(this.animation != null) {
         this.animation.copyTo(targetShape.getAnimation());
      }

      this.resolveFlag(previousFlag);
   }

   /**
    * Pattern counterpart of setGradientFill: it stores the brush and sets the raw fill type to
    * pattern.
    */
   public void setPatternFill(BrushStyle pattern) {
      Fill fill = this.ensureFill();
      fill.setPatternFill(pattern);
      fill.setFillTypeRaw(FillType._ft_pattern);
   }

   public void setFillType(FillType type) {
      this.ensureFill().setFillTypeRaw(type);
   }

   public void setFillMode(LineStyle lineStyle) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setLineStyle(lineStyle);
      this.resolveFlag(previousFlag);
   }

   @Override
   public boolean read(LittleEndianReader reader, DocumentState state) {
      boolean result = super.read(reader, state);
      if(BinaryIo.hasCursorData(reader)) {
         this.offset = new Point2();
         if(result && this.offset.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.fill = new Fill(this);
         if(result && this.fill.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.fillFormat = new LineFormat2(this);
         if(result && this.fillFormat.read(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.shadow = new StyledElement(this);
         if(result && this.shadow.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.glow = new ViewNode(this);
         if(result && this.glow.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.reflection = new Rect2(this);
         if(result && this.reflection.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.softEdges = new StudioSetup(this);
         if(result && this.softEdges.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.threeD = new RotationSettings(this);
         if(result && this.threeD.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.effects = new RecolorSettings(this);
         if(result && this.effects.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.hyperlink = new AfterEffectSettings(this);
         if(result && this.hyperlink.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.blur = new ShapeBounds(this);
         if(result && this.blur.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.animation = new TextBoxProperties(this);
         if(result && this.animation.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.outline = new ReferencePair2(this);
         if(result && this.outline.readFrom(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      if(BinaryIo.hasCursorData(reader)) {
         this.textBody = new PaddedNode(this);
         if(result && this.textBody.read(reader, state)) {
            result = true;
         } else {
            result = false;
         }
      }

      // An unrecognized short is handed to PlaceholderType.fromValue as is.
      this.styleType = PlaceholderType.fromValue(BinaryIo.readShort(reader));
      return result;
   }

   /**
    * Lazy getters from here down create their part with this shape as owner on first call and
    * return the stored reference without retaining it, so callers must not release it.
    */
   public LineFormat2 getFillFormat() {
      if(this.fillFormat == null) {
         this.fillFormat = new LineFormat2(this);
      }

      return this.fillFormat;
   }

   public StyledElement getShadow() {
      if(this.shadow == null) {
         this.shadow = new StyledElement(this);
      }

      return this.shadow;
   }

   public ViewNode getGlow() {
      if(this.glow == null) {
         this.glow = new ViewNode(this);
      }

      return this.glow;
   }

   public Rect2 getReflection() {
      if(this.reflection == null) {
         this.reflection = new Rect2(this);
      }

      return this.reflection;
   }

   public StudioSetup getSoftEdges() {
      if(this.softEdges == null) {
         this.softEdges = new StudioSetup(this);
      }

      return this.softEdges;
   }

   public RotationSettings getThreeD() {
      if(this.threeD == null) {
         this.threeD = new RotationSettings(this);
      }

      return this.threeD;
   }

   public RecolorSettings getEffects() {
      if(this.effects == null) {
         this.effects = new RecolorSettings(this);
      }

      return this.effects;
   }

   public AfterEffectSettings getHyperlink() {
      if(this.hyperlink == null) {
         this.hyperlink = new AfterEffectSettings(this);
      }

      return this.hyperlink;
   }

   public ShapeBounds getBlur() {
      if(this.blur == null) {
         this.blur = new ShapeBounds(this);
      }

      return this.blur;
   }

   public TextBoxProperties getAnimation() {
      if(this.animation == null) {
         this.animation = new TextBoxProperties(this);
      }

      return this.animation;
   }

   public ReferencePair2 getOutline() {
      if(this.outline == null) {
         this.outline = new ReferencePair2(this);
      }

      return this.outline;
   }

   @Override
   public boolean isConnected() {
      boolean result = true;
      PlaceholderType currentType = this.getStyleType();
      if(PlaceholderType._st_other == currentType) {
         result = super.isConnected();
      }

      return result;
   }

   public boolean isMirrored() {
      return this.mirrored;
   }

   public Shape getParentGroup() {
      return this.parentGroup;
   }

   /**
    * Always discards the current text body and installs an empty one, not the default-formatted
    * body from getOrCreateTextBody; the returned reference is retained and must be released by the
    * caller.
    */
   public PaddedNode resetTextBody() {
      if(this.textBody != null) {
         this.textBody.release();
         this.textBody = null;
      }

      this.textBody = new PaddedNode(this);
      return this.textBody != null?(PaddedNode)this.textBody.retain():null;
   }

   public HyperlinkedShape getConnectionSite() {
      return this.connectionSite;
   }

   public PlaceholderType getStyleType() {
      return this.styleType;
   }

   public boolean isFixedSize() {
      return this.fixedSize;
   }

   public Point2 getOffset() {
      if(this.offset == null) {
         this.offset = new Point2();
      }

      return this.offset;
   }

   // One presence byte per optional part plus a two-byte style type.
   @Override
   public int getSerializedSize() {
      int total = 0 + super.getSerializedSize();
      int size = total + 1;
      if(this.offset != null) {
         size += this.offset.getRecordSize();
      }

      ++size;
      if(this.fill != null) {
         size += this.fill.getTypeId();
      }

      ++size;
      if(this.fillFormat != null) {
         size += this.fillFormat.getTypeId();
      }

      ++size;
      if(this.shadow != null) {
         size += this.shadow.getTypeId();
      }

      ++size;
      if(this.glow != null) {
         size += this.glow.getTypeId();
      }

      ++size;
      if(this.reflection != null) {
         size += this.reflection.getTypeId();
      }

      ++size;
      if(this.softEdges != null) {
         size += this.softEdges.getTypeId();
      }

      ++size;
      if(this.threeD != null) {
         size += this.threeD.getTypeId();
      }

      ++size;
      if(this.effects != null) {
         size += this.effects.getTypeId();
      }

      ++size;
      if(this.hyperlink != null) {
         size += this.hyperlink.getTypeId();
      }

      ++size;
      if(this.blur != null) {
         size += this.blur.getTypeId();
      }

      ++size;
      if(this.animation != null) {
         size += this.animation.getTypeId();
      }

      ++size;
      if(this.outline != null) {
         size += this.outline.getTypeId();
      }

      ++size;
      if(this.textBody != null) {
         size += this.textBody.getSerializedSize();
      }

      total = size + 2;
      return total;
   }

   @Override
   public void resizeTo(double x, double y) {
      // Replaces the far corner directly, with no geometry hook or parent invalidation.
      this.getOffset().setXY(x, y);
   }

   @Override
   public void setBoundsAbsolute(double left, double top, double right, double bottom) {
      super.setBoundsAbsolute(left, top, right, bottom);
      this.onGeometryChanged();
   }

   // Vertical counterpart of adjustRotatedBounds.
   public void adjustRotatedBoundsOpposite(double center, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom) {
      if(this.rotation != 0.0D) {
         double offsetFromCenter = (top.getValue() + bottom.getValue()) / 2.0D - center;
         double shiftedAngle;
         double unshiftedX;
         double shiftX;
         double shiftY;
         // Below -π/2 and above π/2 the angle is folded by π and shiftX loses twice the offset.
         // Between -π/2 and 0 both shifts keep a positive sign, while from 0 to π/2 shiftX is
         // negated and shiftY uses the negated sine. Example: offset 10 at rotation π/2 gives
         // shiftX = -10 and shiftY = -10.
         if(this.rotation < -1.570796326794895D) {
            shiftedAngle = this.rotation + 3.14159265358979D;
            unshiftedX = (1.0D - MathUtil.cos(shiftedAngle)) * offsetFromCenter * -1.0D;
            shiftX = unshiftedX - 2.0D * offsetFromCenter;
            shiftY = offsetFromCenter * MathUtil.sin(shiftedAngle) * -1.0D;
         } else if(this.rotation < 0.0D) {
            shiftX = (1.0D - MathUtil.cos(this.rotation)) * offsetFromCenter * 1.0D;
            shiftY = offsetFromCenter * MathUtil.sin(this.rotation) * 1.0D;
         } else {
            if(this.rotation <= 1.570796326794895D) {
               shiftX = (1.0D - MathUtil.cos(this.rotation)) * offsetFromCenter * -1.0D;
               shiftedAngle = this.rotation;
            } else {
               shiftedAngle = this.rotation - 3.14159265358979D;
               unshiftedX = (1.0D - MathUtil.cos(shiftedAngle)) * offsetFromCenter * -1.0D;
               shiftX = unshiftedX - 2.0D * offsetFromCenter;
            }

            shiftY = offsetFromCenter * MathUtil.sin(shiftedAngle) * -1.0D;
         }

         if(left != null) {
            left.setValue(left.getValue() + shiftX);
         }

         if(top != null) {
            top.setValue(top.getValue() + shiftY);
         }

         if(right != null) {
            right.setValue(right.getValue() + shiftX);
         }

         if(bottom != null) {
            bottom.setValue(bottom.getValue() + shiftY);
         }
      }

   }

   /**
    * Mirror of adjustLeftEdge: dropping the right edge below the left swaps them and sets flipped.
    * Example: left 20, right 60, newRight 5 gives left 5, right 20 and flipped true; the
    * correction uses the horizontal rotation adjustment.
    */
   public void adjustRightEdge(double newRight, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder flipped) {
      double center = (left.getValue() + right.getValue()) / 2.0D;
      if(newRight >= left.getValue()) {
         if(right != null) {
            right.setValue(newRight);
         }

         if(flipped != null) {
            flipped.setValue(false);
         }
      } else {
         if(right != null) {
            right.setValue(left.getValue());
         }

         if(left != null) {
            left.setValue(newRight);
         }

         if(flipped != null) {
            flipped.setValue(true);
         }
      }

      this.adjustRotatedBounds(center, left, top, right, bottom);
   }

   /**
    * Writes the values with the store* methods and no resolveFlag bracket, no text writer and no
    * parent invalidation, unlike setFillStyle.
    */
   public void setStrokeStyle(int color, double transparency, LineStyle lineStyle) {
      LineFormat2 format = this.getFillFormat();
      format.storeColor(color);
      format.storeTransparency(transparency);
      format.storeLineStyle(lineStyle);
   }

   public void setStrokeMode(LineStyle lineStyle) {
      this.getFillFormat().storeLineStyle(lineStyle);
   }

   /**
    * Only assigns the field; setStyleType is the version that also informs the text writer and
    * invalidates parents.
    */
   public void setStyleTypeOnly(PlaceholderType type) {
      this.styleType = type;
   }

   @Override
   public void copyPropertiesMirrored(ShapeNode3 target) {
      Shape targetShape = (Shape)target;
      super.copyPropertiesMirrored(target);
      Point2 offsetPoint = this.getOffset();
      targetShape.setSize(offsetPoint.x, offsetPoint.y);
      LineFormat2 format = this.getFillFormat();
      targetShape.setStrokeEnabled(format.isVisible());
      targetShape.setStrokeStyle(format.getColor(), format.getTransparency(), format.getLineStyle());
      targetShape.setShadowOffset(format.getWidth());
      targetShape.setStyleTypeOnly(this.styleType);
      PaddedNode text = this.getTextBody(false);
      if(text != null) {
         targetShape.textBody = (PaddedNode)text.cloneMirrored((RefCounted)targetShape);
         if(text != null) {
            text.release();
         }
      }

      targetShape.setRotation2(this.rotation2);
      if(this.connectionSite != targetShape.connectionSite) {
         if(targetShape.connectionSite != null) {
            targetShape.connectionSite.release();
            targetShape.connectionSite = null;
         }

         targetShape.connectionSite = this.connectionSite == null?null:(HyperlinkedShape)this.connectionSite.retain();
      }

      targetShape.autoFit = this.autoFit;
      targetShape.pathList = this.copyPathPoints();
      if(this.hyperlink != null) {
         this.hyperlink.writeSettingsTo(targetShape.getHyperlink());
      }

      if(this.effects != null) {
         this.effects.writeSettingsTo(targetShape.getEffects());
      }

      if(this.animation != null) {
         this.animation.copyTo(targetShape.getAnimation());
      }

   }

   @Override
   public void setPosition(double x, double y) {
      boolean previousFlag = this.resolveFlag(true);
      DoubleHolder left = new DoubleHolder(0.0D);
      DoubleHolder top = new DoubleHolder(0.0D);
      DoubleHolder right = new DoubleHolder(0.0D);
      DoubleHolder bottom = new DoubleHolder(0.0D);
      this.getBoundsWithOffset(left, top, right, bottom);
      DoubleHolder width = new DoubleHolder(right.getValue() - left.getValue());
      DoubleHolder height = new DoubleHolder(bottom.getValue() - top.getValue());
      left.setValue(x);
      top.setValue(y);
      super.setPosition(x, y);
      this.setSize(x + width.getValue(), y + height.getValue());
      // The rotation correction adjusts the left/top holders, which then become the point passed
      // to the text writer; the stored bounds are already set by then.
      ShapeLayout.adjustRotatedBounds(this.rotation, left, top, width, height);
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyDoublePair(this, left.getValue(), top.getValue());
      }

      this.resolveFlag(previousFlag);
   }

   /**
    * Top-edge version of adjustLeftEdge: a newTop below the bottom swaps top and bottom and sets
    * flipped. The correction uses the vertical variant.
    */
   public void adjustTopEdge(double newTop, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder flipped) {
      double center = (top.getValue() + bottom.getValue()) / 2.0D;
      if(newTop <= bottom.getValue()) {
         if(top != null) {
            top.setValue(newTop);
         }

         if(flipped != null) {
            flipped.setValue(false);
         }
      } else {
         if(top != null) {
            top.setValue(bottom.getValue());
         }

         if(bottom != null) {
            bottom.setValue(newTop);
         }

         if(flipped != null) {
            flipped.setValue(true);
         }
      }

      this.adjustRotatedBoundsOpposite(center, left, top, right, bottom);
   }

   @Override
   public void setPositionRelative(double x, double y) {
      boolean previousFlag = this.resolveFlag(true);
      this.setSize(x, y);
      Point2 bounds = this.getBounds();
      double deltaX = x - bounds.x;
      double deltaY = y - bounds.y;
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyAltDoublePair(this, deltaX, deltaY);
      }

      this.invalidateParents();
      this.resolveFlag(previousFlag);
      this.onGeometryChanged();
   }

   /**
    * Bottom-edge counterpart of adjustTopEdge; a newBottom above the top swaps the two and reports
    * a flip.
    */
   public void adjustBottomEdge(double newBottom, DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom, BooleanHolder flipped) {
      double center = (top.getValue() + bottom.getValue()) / 2.0D;
      if(newBottom >= top.getValue()) {
         if(bottom != null) {
            bottom.setValue(newBottom);
         }

         if(flipped != null) {
            flipped.setValue(false);
         }
      } else {
         if(bottom != null) {
            bottom.setValue(top.getValue());
         }

         if(top != null) {
            top.setValue(newBottom);
         }

         if(flipped != null) {
            flipped.setValue(true);
         }
      }

      this.adjustRotatedBoundsOpposite(center, left, top, right, bottom);
   }

   /**
    * Base shapes are not groups; isNestedInShape depends on a parent overriding this to return
    * true.
    */
   public boolean isGroup() {
      return false;
   }

   @Override
   public void setSize(double x, double y) {
      super.setSize(x, y);
      this.onGeometryChanged();
   }

   /**
    * Sets only the line format color and invalidates parents; copyFrom passes the source format's
    * getSerializedSize here.
    */
   public void setFillColorIndex(int color) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setColor(color);
      this.invalidateParents();
      this.resolveFlag(previousFlag);
   }

   public ObjectList getPathPoints() {
      // reset clears and releases any existing path list before the field is returned.
      this.reset(this.pathList == null);
      return this.pathList;
   }

   public void setAnchorStart(double x, double y) {
      if(this.anchorStart == null) {
         this.anchorStart = new Point2();
      }

      this.anchorStart.x = x;
      this.anchorStart.y = y;
   }

   public void setStrokeWidth(int color) {
      this.getFillFormat().storeColor(color);
   }

   /**
    * Works only while childNodes is empty, so existing handles are never duplicated. The sub-shape
    * adjusters are added only when a shape type is given, which getChildrenList never does because
    * it passes null.
    */
   public void rebuild(TextString shapeType) {
      if(BinaryIo.sizeOf((ObjectList)this.childNodes) == 0) {
         this.buildHandles(shapeType);
         AxisAdjuster adjuster;
         if(shapeType != null) {
            ObjectVector subShapes = this.getSubShapes();
            if(subShapes != null) {
               int count = BinaryIo.countOf((ObjectList)subShapes);

               for(int i = 0; i < count; ++i) {
                  ImageTileHolder tile = (ImageTileHolder)BinaryIo.itemAt2(subShapes, i);
                  adjuster = new AxisAdjuster(this, tile);
                  BinaryIo.insertItem(this.childNodes, adjuster, false);
               }

               // The sub-shape list came from getSubShapes and is owned here, so it is cleared and
               // released once the adjusters hold its tiles.
               BinaryIo.clearAll(subShapes);
               if(subShapes != null) {
                  subShapes.release();
               }
            }
         }
      }

   }

   /**
    * Drops the path points and passes the flag to the onEnabledChanged hook, which does nothing in
    * this class.
    */
   public void reset(boolean enabled) {
      this.clearPathPoints();
      this.onEnabledChanged(enabled);
   }

   /**
    * Creates the anchor point on first use and then overwrites its coordinates, so the same Point2
    * is reused by later calls.
    */
   public void setAnchorEnd(double x, double y) {
      if(this.anchorEnd == null) {
         this.anchorEnd = new Point2();
      }

      this.anchorEnd.x = x;
      this.anchorEnd.y = y;
   }

   // The low byte of the color is stored as the width in the range 0..1.
   public void setAlpha(int color) {
      LineFormat2 format = this.getFillFormat();
      format.storeColor(color);
      // Example: a low byte of 128 stores a width of 128/255, about 0.502; a low byte of 255
      // stores 1.0.
      format.storeWidth((double)((char)(color & 255)) * 1.0D / 255.0D);
   }

   @Override
   public void flipHorizontal(boolean flip) {
      boolean previousFlag = this.resolveFlag(true);
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyAltBoolean(this, flip);
      }

      super.flipHorizontal(flip);
      this.resolveFlag(previousFlag);
   }

   /**
    * Sets the color and the solid fill type through the checked setter and invalidates parents;
    * setFillColor is the raw variant with neither step.
    */
   public void setSolidFill(int color) {
      Fill fill = this.ensureFill();
      fill.setColor(color);
      fill.setFillType(FillType._ft_solid);
      this.invalidateParents();
   }

   @Override
   public void setFlipHorizontal(boolean flip) {
      super.setFlipHorizontal(flip);
   }

   public void setFillColor(int color) {
      Fill fill = this.ensureFill();
      fill.setArgb(color);
      fill.setFillTypeRaw(FillType._ft_solid);
   }

   @Override
   public void flipVertical(boolean flip) {
      boolean previousFlag = this.resolveFlag(true);
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyThirdBoolean(this, flip);
      }

      super.flipVertical(flip);
      this.resolveFlag(previousFlag);
   }

   @Override
   public void setFlipVertical(boolean flip) {
      super.setFlipVertical(flip);
   }

   /**
    * Sets the line format's visibility flag, with the usual resolveFlag bracket.
    */
   public void setFilled(boolean filled) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setVisible(filled);
      this.resolveFlag(previousFlag);
   }

   @Override
   public void setRotation(double angle) {
      boolean previousFlag = this.resolveFlag(true);
      ShapeWriter2 writer = this.getTextFormat();
      if(writer != null) {
         writer.applyEighthDouble(this, angle);
      }

      super.setRotation(angle);
      this.resolveFlag(previousFlag);
   }

   public void setStrokeEnabled(boolean enabled) {
      this.getFillFormat().storeVisible(enabled);
   }

   /**
    * Stored after normalization, so computeBounds and copies always see the normalized angle.
    */
   public void setRotation2(double angle) {
      this.rotation2 = Angles.normalizeRadians(angle, false);
   }

   public void setMirrored(boolean mirrored) {
      this.mirrored = mirrored;
   }

   /**
    * Uses the parent-document type for any body created here; the result is retained when
    * non-null.
    */
   public PaddedNode getTextBody(boolean create) {
      return this.getOrCreateTextBody(create, ParentDocumentType._ed_parent_document);
   }

   /**
    * Changes only the line format transparency and invalidates parents; setOpacityValue stores it
    * without either.
    */
   public void setOpacity(double transparency) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setTransparency(transparency);
      this.invalidateParents();
      this.resolveFlag(previousFlag);
   }

   @Override
   public void onDealloc() {
      if(this.fill != null) {
         this.fill.release();
         this.fill = null;
      }

      if(this.fillFormat != null) {
         this.fillFormat.release();
         this.fillFormat = null;
      }

      if(this.shadow != null) {
         this.shadow.release();
         this.shadow = null;
      }

      if(this.glow != null) {
         this.glow.release();
         this.glow = null;
      }

      if(this.reflection != null) {
         this.reflection.release();
         this.reflection = null;
      }

      if(this.softEdges != null) {
         this.softEdges.release();
         this.softEdges = null;
      }

      if(this.threeD != null) {
         this.threeD.release();
         this.threeD = null;
      }

      if(this.effects != null) {
         this.effects.release();
         this.effects = null;
      }

      if(this.hyperlink != null) {
         this.hyperlink.release();
         this.hyperlink = null;
      }

      if(this.blur != null) {
         this.blur.release();
         this.blur = null;
      }

      if(this.animation != null) {
         this.animation.release();
         this.animation = null;
      }

      if(this.outline != null) {
         this.outline.release();
         this.outline = null;
      }

      if(this.textBody != null) {
         this.textBody.release();
         this.textBody = null;
      }

      if(this.anchorStart != null) {
         this.anchorStart.release();
         this.anchorStart = null;
      }

      if(this.anchorEnd != null) {
         this.anchorEnd.release();
         this.anchorEnd = null;
      }

      if(this.boundsCache != null) {
         this.boundsCache.release();
         this.boundsCache = null;
      }

      if(this.parentGroup != null) {
         this.parentGroup.release();
         this.parentGroup = null;
      }

      if(this.connectionSite != null) {
         this.connectionSite.release();
         this.connectionSite = null;
      }

      if(this.offset != null) {
         this.offset.release();
         this.offset = null;
      }

      BinaryIo.clearAll(this.childNodes);
      if(this.childNodes != null) {
         this.childNodes.release();
         this.childNodes = null;
      }

      BinaryIo.clearAll(this.pathList);
      if(this.pathList != null) {
         this.pathList.release();
         this.pathList = null;
      }

   }

   public void setOpacityValue(double transparency) {
      LineFormat2 format = this.getFillFormat();
      format.storeTransparency(transparency);
   }

   /**
    * Pushes the auto-fit flag to every node of the text tree through a BoolSettingAction; it does
    * nothing without a text body, and the autoFit field is not changed here.
    */
   public void setAutoFitText(boolean autoFit) {
      PaddedNode text = this.getTextBody(false);
      if(text != null) {
         ParagraphBulletFormat node = text.getNode();
         if(node != null) {
            BoolSettingAction action = new BoolSettingAction(autoFit);
            node.store.visitTree(0, 0, 1, action);
            action.release();
         }

         if(text != null) {
            text.release();
         }
      }

   }

   /**
    * Same traversal as setAutoFitText, but with a BoolFlagAction carrying the wrap flag.
    */
   public void setWrapText(boolean wrap) {
      PaddedNode text = this.getTextBody(false);
      if(text != null) {
         ParagraphBulletFormat node = text.getNode();
         if(node != null) {
            BoolFlagAction action = new BoolFlagAction(wrap);
            node.store.visitTree(0, 0, 1, action);
            action.release();
         }

         if(text != null) {
            text.release();
         }
      }

   }

   /**
    * Passes the value to Fill.updateOpacity on the fill, creating one if needed, and invalidates
    * parents; copyFrom uses it for the fill-opacity bit.
    */
   public void setGradientAngle(double opacity) {
      boolean previousFlag = this.resolveFlag(true);
      Fill fill = this.ensureFill();
      fill.updateOpacity(opacity);
      this.invalidateParents();
      this.resolveFlag(previousFlag);
   }

   public void setFixedSize(boolean fixedSize) {
      this.fixedSize = fixedSize;
   }

   /**
    * Sets the line format width and invalidates parents; setShadowOffset is the store-only variant
    * used by copyPropertiesMirrored.
    */
   public void setStrokeDash(double width) {
      boolean previousFlag = this.resolveFlag(true);
      LineFormat2 format = this.getFillFormat();
      format.setWidth(width);
      this.invalidateParents();
      this.resolveFlag(previousFlag);
   }

   /**
    * Empty hooks: onGeometryChanged runs after every bounds or size change, and onLayoutChanged
    * runs before computeBounds reads boundsCache.
    */
   public void onGeometryChanged() {
   }

   public void onLayoutChanged() {
   }

   public void setShadowOffset(double width) {
      LineFormat2 format = this.getFillFormat();
      format.storeWidth(width);
   }

   // A single flip mirrors the angle unless an override is set.
   @Override
   public double transformValue(double angle) {
      if(this.isFlipHorizontal() != this.isFlipVertical() && this.fillOverride == null) {
         angle = 6.28318530717958D - angle;
      }

      return angle;
   }

   /**
    * Brings the handle list up to date before returning it: pending clears are applied first, then
    * rebuild recreates the handles if the list is empty. The list is returned without retaining
    * it.
    */
   public ObjectList getChildrenList() {
      this.flushDirty();
      this.rebuild(null);
      return this.childNodes;
   }

   /** Whether the shape holds text: turned off, its text body is dropped; turned on, it gets one. */
   public void setTextEnabled(boolean enabled) {
      // getTextBody(true) hands back a retained body; the field keeps its own reference, so the
      // extra one is released at once.
      if(enabled) {
         PaddedNode body = this.getTextBody(true);
         if(body != null) {
            body.release();
         }
      } else if(this.textBody != null) {
         this.textBody.release();
         this.textBody = null;
      }
   }
}

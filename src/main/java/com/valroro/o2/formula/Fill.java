/*
 * Holds one shape's fill: a type plus the color, image, gradient or pattern that goes with it, an
 * opacity, an effect, four matrix values and four insets. The updating setters (setFillType,
 * setColor, updateImage, updateOpacity) first push the change to the owning target and then store
 * it. That target is either a Shape, reached through its text-format writer, or a Shape3, reached
 * through its picture, properties or background data. The Raw and plain setters only change
 * fields. Image, gradient, pattern and effect are reference counted: setters retain what they
 * keep, replacements release what they drop, and onDealloc releases all four. readFrom and writeTo
 * share one binary layout, and getTypeId computes a length from the same fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.DoubleHolder;
import com.valroro.collect.IntHolder;
import com.valroro.collect.RefCounted;
import com.valroro.o2.formula.PresentationTypes.FillType;
import com.valroro.o2.xml.BinaryIo;
import com.valroro.o2.xml.ColorUtils;
import com.valroro.o2.xml.LittleEndianReader;
import com.valroro.o2.xml.PaddingWriter;
import com.valroro.o2.xml.RecordRef;
import com.valroro.o2.xml.ScaledItem;
import com.valroro.o2.xml.XmlElement;

public class Fill extends DrawObject {
  /**
   * Selects which of image, gradient or pattern is meaningful; setFillTypeRaw releases the others
   * when the type changes.
   */
  public FillType fillType = FillType._ft_empty;

  /**
   * Packed color read through getArgb; every store through setArgb leaves its lowest byte at 0xff.
   */
  public int color = 0;
  public double opacity = 0.0;
  public ScaledItem image = null;
  public GradientFill gradient = null;
  public BrushStyle pattern = null;
  /**
   * Kept across fill type changes; only onDealloc releases it.
   */
  public ShapeOffsets effect = null;

  /**
   * Stored by setMatrix and copied as is by copyTo and copyInto; nothing else in this class reads
   * them.
   */
  public double matrixA = 0.0;
  public double matrixB = 0.0;
  public double matrixC = 0.0;
  public double matrixD = 0.0;

  /**
   * Read back through applyInsets and hasInsets; all four at zero means no insets.
   */
  public double insetLeft = 0.0;
  public double insetTop = 0.0;
  public double insetRight = 0.0;
  public double insetBottom = 0.0;

  /**
   * Starts as an empty fill at full opacity; the default color has its lowest byte zero, unlike
   * any value stored through setArgb.
   */
  public Fill(RefCounted owner) {
    super(owner);
    fillType = FillType._ft_empty;

    color = -256;
    opacity = 1.0;
    image = null;
    gradient = null;
    pattern = null;
    effect = null;

    matrixA = 0.0;
    matrixB = 0.0;
    matrixC = 0.0;
    matrixD = 0.0;

    insetLeft = 0.0;
    insetTop = 0.0;
    insetRight = 0.0;
    insetBottom = 0.0;
  }


  /**
   * Copies with copyInto, so only fields change and no owning shape is updated; the new fill
   * belongs to the given owner.
   */
  public Fill copy(RefCounted owner) {
    Fill result = new Fill(owner);
    this.copyInto(result);
    return result;
  }


  /**
   * Keeps the same target and copies through copyTo, whose setters push each value to that target.
   */
  @Override
  public DrawObject copy() {
    Fill result = new Fill(target);
    this.copyTo(result);
    return result;
  }

  /**
   * Each resource is read into a local, released and its field cleared, so a second call finds
   * null and releases nothing.
   */
  @Override
  public void onDealloc() {
    ScaledItem img = image;
    if (img != null) {
      img.release();
      image = null;
    }

    GradientFill grad = gradient;
    if (grad != null) {
      grad.release();
      gradient = null;
    }

    BrushStyle patternKeep = pattern;
    if (patternKeep != null) {
      patternKeep.release();
      pattern = null;
    }

    ShapeOffsets effectKeep = effect;
    if (effectKeep != null) {
      effectKeep.release();
      effect = null;
    }
  }

  public FillType getFillType() {
    return fillType;
  }

  /**
   * For a Shape target the value goes to its text-format writer, when it has one, and the shape's
   * parents are invalidated; any other target only gets the stored field.
   */
  public void updateOpacity(double opacity) {
    if (this.target instanceof Shape) {
      Shape shape = (Shape) this.target;
      ShapeWriter2 writer = shape.getTextFormat();
      if (writer != null) {
        writer.applyDouble(shape, opacity);
      }
      shape.invalidateParents();
    }

    setOpacity(opacity);
  }

  public void setMatrix(double matrixA, double matrixB, double matrixC, double matrixD) {
    this.matrixA = matrixA;
    this.matrixB = matrixB;
    this.matrixC = matrixC;
    this.matrixD = matrixD;
  }

  /**
   * Output parameters; a null holder is skipped, so callers can ask for only some sides.
   */
  public void applyInsets(DoubleHolder left, DoubleHolder top, DoubleHolder right, DoubleHolder bottom) {
    if (left != null) {
      left.setValue(insetLeft);
    }
    if (top != null) {
      top.setValue(insetTop);
    }
    if (right != null) {
      right.setValue(insetRight);
    }
    if (bottom != null) {
      bottom.setValue(insetBottom);
    }
  }

  /**
   * The input passes through ColorUtils.ifRenderArgbRotate before applyColor; the value returned
   * by setLocked(true) is handed back to setLocked at the end.
   */
  public void setColor(int color) {
    boolean wasSuspended = setLocked(true);
    applyColor(ColorUtils.ifRenderArgbRotate(color));
    setLocked(wasSuspended);
  }

  /**
   * setImage retains the new image and sets the type before the target is told. A Shape3 gets the
   * image inserted into its picture, or else its properties, each time wrapping the current
   * animation record in a RecordRef and storing back the record left after the insert; with
   * neither, its background data gets the image.
   */
  public void updateImage(ScaledItem image) {
    setImage(image);
    if (this.target instanceof Shape) {
      Shape tshape = (Shape) this.target;
      if (tshape.fillOverride == null) {
        XmlElement fmt = tshape.fillPaint;
      }
      tshape.invalidateParents();
    } else if (this.target instanceof Shape3) {
      Shape3 shape = (Shape3) this.target;
      if (shape.picture != null) {
        RecordRef picture0 = new RecordRef(shape.animation);
        ShapeHelper2.insertPicture(shape.picture, picture0, image, shape.context.theme);
        shape.animation = (BlipRecord) picture0.takeRecord();
      } else if (shape.properties != null) {
        RecordRef picture = new RecordRef(shape.animation);
        ShapeHelper2.insertPicture(shape.properties, picture, image, shape.context.theme);
        shape.animation = (BlipRecord) picture.takeRecord();
      } else if (shape.shapeData != null) {
        PresentationPartFactory.writeBackgroundImage(shape.shapeData, image);
      }
      shape.refresh();
    }
  }

  /**
   * Setting the type first makes dest release any image, gradient or pattern that does not match
   * it. Solid and image go through setColor and updateImage, so the owning shape of dest is
   * updated too; gradient and pattern get fresh copies. Opacity, matrix, insets and a present
   * effect are copied whatever the type.
   */
  public void copyTo(Fill dest) {
    dest.setFillType(fillType);
    switch (fillType) {
      case _ft_solid:
        dest.setColor(getColor());
        break;
      case _ft_image:
        dest.updateImage(image);
        break;
      case _ft_gradient:
        if (this.gradient != null) {
          dest.gradient = (GradientFill) this.gradient.copy();
        }
        break;
      case _ft_pattern:
        if (this.pattern != null) {
          dest.pattern = (BrushStyle) this.pattern.copy();
        }
        break;
      default:
        break;
    }
    dest.updateOpacity(opacity);
    if (effect != null) {
      dest.effect = (ShapeOffsets) effect.copy();
    }

    dest.matrixA = matrixA;
    dest.matrixB = matrixB;
    dest.matrixC = matrixC;
    dest.matrixD = matrixD;

    dest.insetLeft = insetLeft;
    dest.insetTop = insetTop;
    dest.insetRight = insetRight;
    dest.insetBottom = insetBottom;
  }


  /**
   * Skipping the same reference avoids releasing the object before retaining it again. fillType is
   * not changed here.
   */
  public void setGradientFill(GradientFill gradient) {
    if (gradient != this.gradient) {
      if (this.gradient != null) {
        this.gradient.release();
        this.gradient = null;
      }
      this.gradient = (gradient != null) ? (GradientFill) gradient.retain() : null;
    }
  }

  public GradientFill getGradient() {
    return gradient;
  }

  public BrushStyle getPattern() {
    return pattern;
  }

  public void setPatternFill(BrushStyle pattern) {
    if (pattern != this.pattern) {
      if (this.pattern != null) {
        this.pattern.release();
        this.pattern = null;
      }
      this.pattern = (pattern != null) ? (BrushStyle) pattern.retain() : null;
    }
  }

  /**
   * Creates a gradient owned by this fill on first use and sets the type directly, not through
   * setFillTypeRaw, so an image or pattern already held is not released.
   */
  public GradientFill ensureGradient() {
    if (gradient == null) {
      gradient = new GradientFill(this);
    }
    fillType = FillType._ft_gradient;
    return gradient;
  }

  /**
   * Works like ensureGradient but for the pattern.
   */
  public BrushStyle ensurePattern() {
    if (pattern == null) {
      pattern = new BrushStyle(this);
    }
    fillType = FillType._ft_pattern;
    return pattern;
  }

  /**
   * Unlike ensureGradient and ensurePattern, leaves fillType unchanged.
   */
  public ShapeOffsets ensureEffect() {
    if (effect == null) {
      effect = new ShapeOffsets(this);
    }

    return effect;
  }

  /**
   * A Shape3 with picture data gets the type on its picture. With background data instead, empty
   * clears the background, solid writes the current getArgb color, and other types write the image
   * only when one is held. Fields change last, through setFillTypeRaw.
   */
  public void setFillType(FillType type) {
    boolean wasSuspended = setLocked(true);

    if (this.target instanceof Shape) {
      Shape parentShape = (Shape) this.target;
      ShapeWriter2 writer = parentShape.getTextFormat();
      if (writer != null) {
        writer.applyFlipType(parentShape, type);
      }
    } else if (this.target instanceof Shape3) {
      Shape3 parentShape = (Shape3) this.target;
      if (parentShape.picture != null) {
        ShapeHelper2.applyPictureFillType(parentShape.picture, type, parentShape.context.theme);
      } else if (parentShape.shapeData != null) {
        if (type == FillType._ft_empty) {
          PresentationPartFactory.clearBackground(parentShape.shapeData);
        } else if (type == FillType._ft_solid) {
          int bgColor = getArgb();
          PresentationPartFactory.setBackgroundColor(parentShape.shapeData, bgColor);
        } else if (this.image != null) {
          PresentationPartFactory.writeBackgroundImage(parentShape.shapeData, this.image);
        }
      }
    }
    setFillTypeRaw(type);
    setLocked(wasSuspended);
  }

  /**
   * Example: switching from image to solid releases and clears the image, and a held gradient or
   * pattern is cleared too; the effect is never touched.
   */
  public void setFillTypeRaw(FillType type) {
    this.fillType = type;
    if (this.fillType != FillType._ft_image) {
      if (this.image != null) {
        this.image.release();
        this.image = null;
      }
    }
    if (this.fillType != FillType._ft_gradient) {
      if (this.gradient != null) {
        this.gradient.release();
        this.gradient = null;
      }
    }
    if (this.fillType != FillType._ft_pattern) {
      if (this.pattern != null) {
        this.pattern.release();
        this.pattern = null;
      }
    }
  }

  /**
   * Reads the stored value through getArgb, so the lowest byte comes back as 0xff, then converts
   * it with ColorUtils.ifRenderArgb.
   */
  public int getColor() {
    return ColorUtils.ifRenderArgb(getArgb());
  }

  public void setOpacity(double opacity) {
    this.opacity = opacity;
  }

  public void setInsets(double left, double top, double right, double bottom) {
    insetLeft = left;
    insetTop = top;
    insetRight = right;
    insetBottom = bottom;
  }

  public ScaledItem getImage() {
    return image;
  }

  public ShapeOffsets getEffect() {
    return effect;
  }

  /**
   * True as soon as any one side is nonzero, negative values included.
   */
  public boolean hasInsets() {
    return insetLeft != 0.0 || insetTop != 0.0 || insetRight != 0.0 || insetBottom != 0.0;
  }

  /**
   * Layout: a short fill type, an int color, a double opacity and, for image fills only, an int
   * length followed by that many bytes that ScaledItem parses from offset zero. A negative length
   * returns false at once; a short byte read marks failure but the bytes are still parsed.
   * Gradient and pattern data are not part of this record.
   */
  @Override
  public boolean readFrom(LittleEndianReader input, DocumentState state) {
    fillType = FillType.fromValue(BinaryIo.readShort(input));
    color = BinaryIo.cursorLength(input);
    opacity = BinaryIo.cursorDouble(input);
    boolean result = true;
    if (fillType == FillType._ft_image) {
      image = new ScaledItem();
      int imageSize = BinaryIo.cursorPosition(input);
      if (imageSize < 0) {
        return false;
      }
      byte[] imageData = new byte[imageSize];
      if (!BinaryIo.readBytes(input, imageData, 0, imageSize, true)) {
        result = false;
      }
      IntHolder index = new IntHolder(0);
      image.readFrom(imageData, index, null);
    } else if (fillType != FillType._ft_gradient) {
      FillType current = fillType;
      FillType patternType = FillType._ft_pattern;
    }
    return result;
  }

  /**
   * Follows the readFrom order. An image fill needs a non-null image, whose recordSize sets both
   * the length field and the buffer the image serializes into.
   */
  @Override
  public boolean writeTo(PaddingWriter output, DocumentState state) {
    char tshortData = (char) fillType.getValue();
    boolean success = BinaryIo.writeShort(output, (short) tshortData);
    success = success && BinaryIo.writeInt(output, color) && BinaryIo.writeDouble(output, opacity);
    if (fillType == FillType._ft_image) {
      int imageSize = image.recordSize((RefCounted) null);
      boolean writeOk = success && BinaryIo.writeInt(output, imageSize);
      byte[] imageData = new byte[imageSize];
      IntHolder index = new IntHolder(0);
      image.writeTo(imageData, index, null);
      writeOk = writeOk && BinaryIo.writeBytes(output, imageData, 0, imageSize);
      success = writeOk;
    } else if (fillType != FillType._ft_gradient) {
      FillType current = fillType;
      FillType patternType = FillType._ft_pattern;
    }

    return success;
  }

  /**
   * A Shape target gets the color through its text-format writer and has its parents invalidated.
   * A Shape3 with picture data first has its picture record reinserted with no image, then gets
   * the fill color; every Shape3 is refreshed. The field is stored through setArgb, so its lowest
   * byte ends as 0xff whatever was passed.
   */
  public void applyColor(int color) {
    if (this.target instanceof Shape) {
      Shape parentShape = (Shape) this.target;
      ShapeWriter2 writer = parentShape.getTextFormat();
      if (writer != null) {
        writer.applyInt(parentShape, color);
      }
      parentShape.invalidateParents();
    } else if (this.target instanceof Shape3) {
      Shape3 parentShape = (Shape3) this.target;
      if (parentShape.picture != null) {
        RecordRef picture = new RecordRef(parentShape.animation);
        ShapeHelper2.insertPicture(parentShape.picture, picture, null, parentShape.context.theme);
        parentShape.animation = (BlipRecord) picture.takeRecord();
        ShapeHelper2.applyPictureFillColor(parentShape.picture, color, parentShape.context.theme);
      }
      parentShape.refresh();
    }
    setArgb(color);
  }

  /**
   * A null image sets the type to empty, any other to image; passing the held reference is a no-op
   * and leaves the type as it was.
   */
  public void setImage(ScaledItem img) {
    if (img != this.image) {
      if (this.image != null) {
        this.image.release();
        this.image = null;
      }
      this.image = (img != null) ? (ScaledItem) img.retain() : null;
      this.fillType = (this.image == null) ? FillType._ft_empty : FillType._ft_image;
    }
  }

  /**
   * Field-only counterpart of copyTo: the raw setters change dest without touching its owning
   * shape. The solid color is copied through setArgb, so its lowest byte becomes 0xff in dest.
   */
  public void copyInto(Fill dest) {
    dest.setFillTypeRaw(this.fillType);
    switch (fillType) {
      case _ft_solid:
        dest.setArgb(this.color);
        break;
      case _ft_image:
        dest.setImage(this.image);
        break;
      case _ft_gradient:
        if (this.gradient != null) {
          dest.gradient = (GradientFill) this.gradient.copy();
        }
        break;
      case _ft_pattern:
        if (this.pattern != null) {
          dest.pattern = (BrushStyle) this.pattern.copy();
        }
        break;
      default:
        break;
    }
    dest.setOpacity(this.opacity);
    if (effect != null) {
      dest.effect = (ShapeOffsets) effect.copy();
    }
    dest.matrixA = matrixA;
    dest.matrixB = matrixB;
    dest.matrixC = matrixC;
    dest.matrixD = matrixD;
    dest.insetLeft = insetLeft;
    dest.insetTop = insetTop;
    dest.insetRight = insetRight;
    dest.insetBottom = insetBottom;
  }

  // Keeps the upper three bytes and forces the lowest byte to 0xff.
  public void setArgb(int argb) {
    // Example: 0x12345678 becomes 0x123456FF; the shifts use >>>, so a negative input keeps its
    // top byte intact.
    char alpha = 255;
    char blue = (char) ((argb >>> 8) & 0xff);
    char green = (char) ((argb >>> 16) & 0xff);
    char red = (char) ((argb >>> 24) & 0xff);

    int rgba = ((red & 0xff) << 24);
    rgba |= ((green & 0xff) << 16);
    rgba |= ((blue & 0xff) << 8);
    rgba |= (alpha & 0xff);
    color = rgba;
  }


  /**
   * Rebuilds the stored value the same way, so the upper three bytes come back and the lowest is
   * 0xff; the constructor default 0xFFFFFF00 reads as 0xFFFFFFFF.
   */
  public int getArgb() {
    int rgba = color;
    char blue = (char) ((rgba >>> 8) & 0xff);
    char green = (char) ((rgba >>> 16) & 0xff);
    char red = (char) ((rgba >>> 24) & 0xff);

    int alpha = (255 & 0xff);
    alpha |= ((blue & 0xff) << 8);
    alpha |= ((green & 0xff) << 16);
    alpha |= ((red & 0xff) << 24);

    return alpha;
  }

  /**
   * Gradient and pattern fills always report 1.0 whatever opacity is stored; every other type
   * returns the field.
   */
  public double getOpacity() {
    double opacityWork = opacity;
    if (fillType == FillType._ft_gradient) {
      opacityWork = 1.0;
    } else if (fillType == FillType._ft_pattern) {
      opacityWork = 1.0;
    }

    return opacityWork;
  }

  /**
   * Example: a solid fill gives 14. An image fill gives 18 plus the image's record size, the extra
   * 4 matching the length int that writeTo emits before the image bytes; the image must then be
   * non-null.
   */
  @Override
  public int getTypeId() {
    int typeId;
    if (fillType == FillType._ft_image) {
      typeId = 18 + image.recordSize((RefCounted) null);
    } else {
      if (fillType != FillType._ft_gradient) {
        FillType current = fillType;
        FillType patternType = FillType._ft_pattern;
      }
      typeId = 14;
    }

    return typeId;
  }
}

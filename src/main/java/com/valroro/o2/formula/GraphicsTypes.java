/*
 * Reference-counted value types for colours, rectangles, points, sizes, paths and transforms, plus
 * a Canvas2 base class. Canvas2's factories return null and its drawing methods do nothing, so a
 * subclass supplies the real backend. A few Canvas2 helpers are built only from its overridable
 * primitives, so they work with any subclass. drawLine uses getCurrentPath and strokePath, rotate
 * uses createTransform and setTransform, and the Point2 overloads forward to the Size ones.
 */
package com.valroro.o2.formula;

import com.valroro.collect.ObjectList;
import com.valroro.collect.RefCounted;
import com.valroro.collect.TextString;
import com.valroro.o2.formula.CanvasConstants.LineCap;
import com.valroro.o2.formula.CanvasConstants.LineJoin;
import com.valroro.o2.formula.CanvasConstants.PathDrawMode;

public class GraphicsTypes
{
  /**
   * The no-argument constructor leaves every component, alpha included, at zero.
   */
  public static class Color2 extends RefCounted
  {
    public Color2()
    {
    }
    /** Components of a colour the engine computes with, each 0..1. */
    public float red = 0.0f;
    public float green = 0.0f;
    public float blue = 0.0f;
    public float alpha = 0.0f;
    /**
     * Values are stored as given, with no clamping; call normalize to bring them into 0..1.
     */
    public Color2( float red, float green, float blue, float alpha )
    {
      this.red = red;
      this.green = green;
      this.blue = blue;
      this.alpha = alpha;
    }
    /** Clamps each component into 0..1 and returns this colour. */
    public Color2 normalize()
    {
      // Example: 1.3 becomes 1.0 and -0.2 becomes 0.0; NaN passes through Math.min and Math.max
      // unchanged and stays NaN.
      red = Math.max(0.0f, Math.min(1.0f, red));
      green = Math.max(0.0f, Math.min(1.0f, green));
      blue = Math.max(0.0f, Math.min(1.0f, blue));
      alpha = Math.max(0.0f, Math.min(1.0f, alpha));
      return this;
    }
  }

  /**
   * A rectangle stored as its four edges, with no check that left is at most right or top at most
   * bottom.
   */
  public static class Rect2 extends RefCounted
  {
    protected float left = 0.0f;
    protected float top = 0.0f;
    protected float right = 0.0f;
    protected float bottom = 0.0f;

    public Rect2()
    {
    }

    public Rect2( float left, float top, float right, float bottom )
    {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
    }

    public float getLeft(){ return left; }

    public float getTop(){ return top; }

    public float getRight(){ return right; }

    public float getBottom(){ return bottom; }
  }

  /** A rectangle given by its top-left corner and its size. */
  public static class Bounds extends RefCounted
  {
    protected float x = 0.0f;
    protected float y = 0.0f;
    protected float width = 0.0f;
    protected float height = 0.0f;

    public Bounds( float x, float y, float width, float height )
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
    }

    public float getX(){ return x; }

    public float getY(){ return y; }

    public float getWidth(){ return width; }

    public float getHeight(){ return height; }

    public float getLeft(){ return x; }

    public float getTop(){ return y; }

    /**
     * Derived edges: x 10 with width 5 gives a right of 15, and a negative width puts right to the
     * left of x.
     */
    public float getRight(){ return x + width; }

    public float getBottom(){ return y + height; }
  }

  // Default implementations draw nothing and return null or zero values.
  public static class Canvas2 extends RefCounted
  {
    public Canvas2()
    {
    }

    /**
     * Base factories return null, so callers using a plain Canvas2 must expect null colours,
     * transforms, paths and images.
     */
    public Color2 createColor(int argb)
    {
      return null;
    }

    public void setFill( Color2 color )
    {
    }

    public Color2 createColor( byte r, byte g, byte b, byte a )
    {
      return null;
    }

    public Color2 createColor( float r, float g, float b, float a )
    {
      return null;
    }

    public Transform createTranslation( float dx, float dy )
    {
      return null;
    }

    public Transform createScale( float sx, float sy )
    {
      return null;
    }

    public Transform createTransform( float m00, float m01, float m10, float m11, float tx, float ty )
    {
      return null;
    }

    public Path2 getCurrentPath()
    {
      return null;
    }

    public Dimensions createFontMetrics( TextString family, float fontSize, int fontStyle )
    {
      return null;
    }

    public Image createImage( int width, int height, int pitch, int format, int unused2, int unused3, byte[] data, int dataLen, int unused4 )
    {
      return null;
    }

    public Pattern2 createPattern( ObjectList colors, float[] positions )
    {
      return null;
    }

    /**
     * Unlike the factories, this returns a new zero point rather than null, so callers can read x
     * and y directly.
     */
    public Point2 measureText(TextString text, Dimensions metrics)
    {
      return new Point2(0.0f, 0.0f);
    }

    /**
     * The base version ignores fallback and index and also returns a zero point.
     */
    public Point2 measureText(TextString text, Dimensions metrics, Point2 fallback, int index)
    {
      return new Point2(0.0f, 0.0f);
    }

    public void save()
    {
    }

    public void reset()
    {
    }

    public void setLineWidth( float width )
    {
    }

    public void setOrigin( float x, float y )
    {
    }

    public void setStroke( int color )
    {
    }

    public void setPenColor( byte r, byte g, byte b, byte a )
    {
    }

    public void setPen( Color2 color )
    {
    }

    public void drawImage( TextString name, Size offset, Dimensions size )
    {
    }

    public void drawArea( TextString name, Rect2 rect, Dimensions size )
    {
    }

    public void drawAreaTiled( TextString name, Rect2 rect, Dimensions size, int offsetX, int offsetY )
    {
    }

    public void translate( Size current, Size delta )
    {
    }

    public void drawPoints( float scale, float[] points, int count )
    {
    }

    public void setImage( Image image )
    {
    }

    public void setTransform( Transform xform )
    {
    }

    public Transform getTransform()
    {
      return null;
    }

    public void setJoin( LineJoin join )
    {
    }

    public void setStyle( LineCap cap )
    {
    }

    public void setPath( Path2 path )
    {
    }

    public void setPathWith( Path2 path, PathDrawMode mode )
    {
    }

    public void setPattern( Pattern2 pattern, Size offset, Size size )
    {
    }
    /** Sets the gradient between two points, as setPattern does between two offsets. */
    public void setPattern( Pattern2 pattern, Point2 start, Point2 end )
    {
      // x becomes width and y becomes height, so a subclass that overrides only the Size form
      // handles both forms.
      setPattern(pattern, new Size(start.getX(), start.getY()), new Size(end.getX(), end.getY()));
    }

    public void setColor( byte r, byte g, byte b, byte a )
    {
    }

    public void setColor( int color )
    {
    }

    public void setClip( Rect2 rect )
    {
    }

    public void setClipWith( Rect2 rect, PathDrawMode mode )
    {
    }

    public void setClipImage( Rect2 rect, Image image )
    {
    }

    public void scaleXY( float sx, float sy )
    {
    }

    public void scaleBy( float factor )
    {
    }

    public void flush()
    {
    }

    public void strokePath( Path2 path )
    {
    }

    public void fillPath( Path2 path )
    {
    }

    public void fillRect( Rect2 rect )
    {
    }
    public void setFill( int argb )
    {
    }
    public void clipToPath( Path2 path )
    {
    }
    /** Strokes one straight line through the current path. */
    public void drawLine( Point2 from, Point2 to )
    {
      // The base getCurrentPath returns null, so nothing is drawn unless a subclass supplies a
      // path.
      Path2 path = getCurrentPath();
      if (path != null) {
        path.moveTo(from.getX(), from.getY());
        path.lineTo(to.getX(), to.getY());
        strokePath(path);
      }
    }
    /** Turns the coordinate space by the given angle in radians. */
    public void rotate( float angle )
    {
      // The matrix is (cos, sin, -sin, cos) with no translation. Example: an angle of pi/2 gives
      // roughly (0, 1, -1, 0). In the base class createTransform returns null, so setTransform
      // receives null.
      float cos = (float) Math.cos(angle);
      float sin = (float) Math.sin(angle);
      setTransform(createTransform(cos, sin, -sin, cos, 0.0f, 0.0f));
    }
    /** Draws text at a point, as drawImage does at an offset. */
    public void drawImage( TextString name, Point2 point, Dimensions size )
    {
      // The point's x and y are passed as the width and height of a new Size.
      drawImage(name, new Size(point.getX(), point.getY()), size);
    }
  }

  /**
   * Text measurements; the base class reports zero width and height.
   */
  public static class Dimensions extends RefCounted
  {
    public Dimensions()
    {
    }

    public float getWidth()
    {
      return 0.0f;
    }

    public float getHeight()
    {
      return 0.0f;
    }
  }

  public static class Image extends RefCounted
  {
    public Image()
    {
    }
  }

  /**
   * A drawing path whose base methods record nothing, while isEmpty still reports false.
   */
  public static class Path2 extends RefCounted
  {
    public Path2()
    {
    }

    public boolean isEmpty()
    {
      return false;
    }

    public void moveTo( float x, float y )
    {
    }

    public void lineTo( float x, float y )
    {
    }

    public void curveTo( float cx1, float cy1, float cx2, float cy2 )
    {
    }

    public void arcTo( float cx, float cy, float rx, float ry, float angle )
    {
    }

    public void bezierTo( float cx1, float cy1, float cx2, float cy2, float x4, float y4 )
    {
    }

    public void addRect( Rect2 rect, boolean fill )
    {
    }

    public void addRectOutline( Rect2 rect, boolean fill )
    {
    }

    public void close()
    {
    }
  }

  public static class Pattern2 extends RefCounted
  {
    public Pattern2()
    {
    }
  }

  /**
   * A mutable point; setX and setY change it in place for every holder of the reference.
   */
  public static class Point2 extends RefCounted
  {
    protected float x = 0.0f;
    protected float y = 0.0f;

    public Point2()
    {
    }

    public Point2( float x, float y )
    {
      this.x = x;
      this.y = y;
    }

    public float getX(){ return x; }

    public void setX( float val ){ x = val; }

    public float getY(){ return y; }

    public void setY( float val ){ y = val; }
  }

  /**
   * A mutable pair that Canvas2 uses both as an offset and as an extent, for example in setPattern
   * and translate.
   */
  public static class Size extends RefCounted
  {
    protected float width = 0.0f;
    protected float height = 0.0f;

    public Size()
    {
    }

    public Size( float width, float height )
    {
      this.width = width;
      this.height = height;
    }

    public float getWidth(){ return width; }

    public void setWidth( float val ){ width = val; }

    public float getHeight(){ return height; }

    public void setHeight( float val ){ height = val; }
  }

  /**
   * The base class says no transform is the identity and returns null from invert, so callers must
   * handle a null inverse.
   */
  public static class Transform extends RefCounted
  {
    public Transform()
    {
    }

    public boolean isIdentity()
    {
      return false;
    }

    public Transform invert()
    {
      return null;
    }
    /** Whether the transform mirrors the y axis; false in the base class. */
    public boolean isFlipped()
    {
      return false;
    }
  }

}

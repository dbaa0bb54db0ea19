/*
 * A PointF that can be built with of() and turned into an integer Point.
 */
package com.valroro.iphone;

import android.graphics.Point;
import android.graphics.PointF;

/**
 * Subclass of PointF.
 */
public class Point2F
    extends PointF
{
    public Point2F( final float x, final float y )
    {
        super(x, y);
    }

    public static Point2F of( float x, float y )
    {
        return new Point2F(x, y);
    }

    /**
     * The casts truncate toward zero, so (2.7, -2.7) becomes (2, -2).
     */
    public Point toPoint()
    {
        return new Point((int)x, (int)y);
    }
}

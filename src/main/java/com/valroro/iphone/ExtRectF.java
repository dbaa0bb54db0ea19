package com.valroro.iphone;

import android.graphics.RectF;

/**
 * Extended RectF class.
 */
public class ExtRectF
    extends RectF
{

    // Initialize with origin and size
    public ExtRectF( float x, float y, float width, float height )
    {
        // Takes width and height, not right and bottom: (10, 20, 5, 5) gives right 15, bottom 25.
        super(x, y, x + width, y + height);
    }

    public ExtRectF()
    {
        super();
    }

    public ExtRectF( RectF r )
    {
        super(r.left, r.top, r.right, r.bottom);
    }

    // Takes a nullable and returns 0, if its null
    public static float rightOf( RectF r )
    {
        return r != null ? r.right : 0;
    }

    // Takes a nullable and returns 0, if its null
    public static float leftOf( RectF r )
    {
        return r != null ? r.left : 0;
    }

    public static ExtRectF fromLtwh( float x, float y, float width, float height )
    {
        return new ExtRectF(x, y, width, height);
    }

    public static ExtRectF inset( ExtRectF r, float x, float y )
    {
        // Shrinks each side by the inset; rectangle (0,0,10,10) inset by 2 becomes (2,2,8,8).
        // Large insets give negative size.
        return fromLtwh(r.left + x, r.top + y, r.width() - x * 2, r.height() - y * 2);
    }

    public static ExtRectF empty()
    {
        return fromLtwh(0, 0, 0, 0);
    }

    public static boolean containsPoint( ExtRectF r, Point2F p )
    {
        // Left and top edges are inside, right and bottom edges are outside.
        return p.x >= r.left && p.x < r.right && p.y >= r.top && p.y < r.bottom;
    }

    // Takes a nullable and returns 0, if its null
    public static float topOf( RectF r )
    {
        return r != null ? r.top : 0;
    }

    // Takes a nullable and returns 0, if its null
    public static float bottomOf( RectF r )
    {
        return r != null ? r.bottom : 0;
    }

    public ExtRectF copy()
    {
        return new ExtRectF(left, top, width(), height());
    }
}

/*
 * Holds one replaceable Point2F so a method can pass a point back through an object its caller
 * owns.
 */
package com.valroro.iphone;

public class PointHolder
{

    private Point2F point;


    public PointHolder( Point2F initialValue )
    {
        point = initialValue;
    }


    public final Point2F getPoint()
    {
        return point;
    }

    public final void setPoint( Point2F point )
    {
        this.point = point;
    }
}

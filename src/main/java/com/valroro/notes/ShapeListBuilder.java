package com.valroro.notes;

import com.valroro.collect.TextString;
import com.valroro.o2.formula.AnimationBase;
import com.valroro.o2.formula.Fill;
import com.valroro.o2.formula.LineShape;
import com.valroro.o2.formula.PresentationTypes;
import com.valroro.o2.formula.PresentationTypes.ConnectorType;
import com.valroro.o2.formula.RoundRect;
import com.valroro.o2.formula.Shape;
import com.valroro.o2.formula.ShapeNode3;
import com.valroro.o2.formula.Triangle;
import com.valroro.o2.xml.FormatConstants.ArrowheadType;
import com.valroro.o2.xml.FormatConstants.LineStyle;

import java.util.ArrayList;

/**
 * One page of the shape picker: its title and the preview shapes, in the order they are added.
 * Every shape is a one-inch square with a solid fill and a one-point outline.
 */
public class ShapeListBuilder
{
    public final String name;
    public final ArrayList<Shape> shapes = new ArrayList<Shape>();

    public ShapeListBuilder(String name)
    {
        this.name = name;
    }

    /** A text box: a rectangle with neither fill nor outline. */
    public void addTransparentRect()
    {
        RoundRect box = new RoundRect(null, new TextString("rect"));
        box.ensureFill().setFillType(PresentationTypes.FillType._ft_empty);
        box.getFillFormat().setVisible(false);
        add(box);
    }

    /**
     * A one-point line (or a connector of the given kind; null for a straight line) with its
     * arrowheads; returned so the page can widen its dashes.
     */
    public LineShape addConnector(int lineColor, LineStyle style, ConnectorType type,
                                  ArrowheadType start, ArrowheadType end)
    {
        LineShape line = type == null ? new LineShape(null) : new LineShape(null, type);
        line.setFillStyle(lineColor, 1.0, style);
        line.setArrowTypeC(start);
        line.setArrowTypeS(end);
        add(line);
        return line;
    }

    /** A rectangle; a rounded one is marked as the picker's rounded kind (shadowed, see RoundRect). */
    public void addRect(boolean rounded, int fillColor, int lineColor)
    {
        RoundRect rect = new RoundRect(null, new TextString("rect"));
        rect.setRounded(rounded);
        addFilled(rect, fillColor, lineColor);
    }

    /** The shape a preset geometry name (as in DrawingML) stands for. */
    public void addPresetShape(String preset, int fillColor, int lineColor)
    {
        TextString name = new TextString(preset);
        ShapeNode3 shape = ShapeNode3.createShape(AnimationBase.shapeTypeOf(name), name, null);
        if (shape instanceof Shape) {
            addFilled((Shape) shape, fillColor, lineColor);
        }
    }

    /** An isosceles or a right-angled triangle, upside down when flipped. */
    public void addTriangle(boolean isosceles, boolean flipped, int fillColor, int lineColor)
    {
        Triangle triangle = new Triangle(null, new TextString(isosceles ? "triangle" : "rtTriangle"));
        triangle.setFlipVertical(flipped);
        addFilled(triangle, fillColor, lineColor);
    }

    private void addFilled(Shape shape, int fillColor, int lineColor)
    {
        Fill fill = shape.ensureFill();
        fill.setFillType(PresentationTypes.FillType._ft_solid);
        fill.setColor(fillColor);
        shape.setFillStyle(lineColor, 1.0, LineStyle._ls_solid);
        add(shape);
    }

    private void add(Shape shape)
    {
        shape.setBounds(0.0, 0.0, 1.0, 1.0);
        shapes.add(shape);
    }
}

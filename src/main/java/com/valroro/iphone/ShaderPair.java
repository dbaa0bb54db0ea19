package com.valroro.iphone;

import android.graphics.Shader;

import com.valroro.o2.formula.GradientFill;

/**
 * A shader that stands for a fill no plain Shader can draw (a rectangular gradient): it carries
 * the fill and the rectangle it covers, and the renderer paints it through a glyph mask.
 */
public class ShaderPair extends Shader {
    private final GradientFill colorSource;
    private final ExtRectF geometry;

    public ShaderPair(GradientFill colorSource, ExtRectF geometry) {
        this.colorSource = colorSource;
        this.geometry = geometry;
    }

    public GradientFill getColorSource() {
        return colorSource;
    }

    public ExtRectF getGeometry() {
        return geometry;
    }
}

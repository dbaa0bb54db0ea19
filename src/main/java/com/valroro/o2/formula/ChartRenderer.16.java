/*
 * Turns a start point and an end point into 3D geometry by emitting quads through createPatch: a
 * box of front, back, side and end faces, a 30-slice round prism, or a cone, a four-sided pyramid
 * or a tapered frustum, with start/end markers on some faces. renderArc only reads the instance
 * fields (value bounds, direction, stacking flags and tilt). It takes two edge ranges from
 * computeGlyphOffset and computeTextureCoords and picks the shape from the series, or failing that
 * from the 3D chart. hasTarget and canInteract are independent tests, and computeCorners derives
 * view vectors from startAngle and elapsed. Each renderArc call builds and releases its own
 * flat-face block, so calls share nothing but the fields.
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;
import com.valroro.collect.ObjectVector;
import com.valroro.collect.RefCounted;

public class ChartRenderer extends RefCounted {

    public ObjectVector         values      = null;
    public GraphicsTypes.Rect2  bounds      = null;
    public float                angleOffset = 0.0F;
    public float                gap         = 0.0F;
    /**
     * With reversed set, renderArc normalizes the start point against maxValue as base and
     * padding2 as span, instead of minValue and valueRange.
     */
    public float                maxValue    = 0.0F;
    public float                padding2    = 0.0F;
    public float                minValue    = 0.0F;
    /**
     * For example, minValue 0 and valueRange 10 map a start coordinate of 2.5 to 0.25, which
     * renderArc then subtracts from the box edge vA.
     */
    public float                valueRange  = 0.0F;
    public float                depth       = 0.0F;
    /**
     * stacked with a false invert argument sends renderArc down the full-face and frustum paths;
     * normalized does not change that outcome, because both of its values feed showGap.
     */
    public boolean              stacked     = false;
    public boolean              normalized  = false;
    /**
     * reversed swaps the roles of the two edge ranges and the axis that the round shapes are built
     * along.
     */
    public boolean              reversed    = false;

    /**
     * startAngle and elapsed are read only by computeCorners, as the yaw of the forward vector and
     * the lift of the light vector, in radians.
     */
    public float startAngle = 0.0F;
    public float elapsed    = 0.0F;
    /**
     * tilt sets the depth of the box faces: the front plane sits at -tilt/4 and the back plane
     * half a tilt further toward positive depth.
     */
    public float tilt       = 0.0F;

    /**
     * bar must be non-null whenever plot is a BarChart3D, because its shape is read without a
     * check. u runs along the first edge range and v along the second. The round shapes put v in
     * the first vertex coordinate instead of the second when reversed is set.
     */
    public void renderArc(BarChartBase plot, PointF2 start,
                          PointF2 end, ColorScheme col,
                          ChartSeriesBlock mesh, boolean invert, BarSeries bar) {
        // copy of the mesh settings, used for the flat side and cap faces
        ChartSeriesBlock flatMesh = new ChartSeriesBlock();
        // The flat block copies only the fill colour and uses it as the line colour too; every
        // other setting keeps the defaults of a new ChartSeriesBlock.
        flatMesh.style = 1;
        flatMesh.fillColor = mesh.fillColor;
        flatMesh.lineColor = mesh.fillColor;
        boolean useBar      = stacked && !normalized && !invert;
        boolean useStacking = stacked && normalized && !invert;
        // Both flags require stacked and a false invert and differ only in normalized, so showGap
        // equals stacked && !invert.
        boolean showGap     = useBar || useStacking;

        boolean is3D     = plot instanceof BarChart3D;
        // Full-size faces are used when the gap path applies or the plot is not a BarChart3D; only
        // unstacked 3D bars clip the box faces to the normalized start point.
        boolean skipEdge = showGap || !is3D;
        Shape4 shape = null;
        if (is3D) {
            BarChart3D chart3D = (BarChart3D) plot;
            // A shape set on the series wins over the chart's shape; with neither, shapeType stays
            // 0 and the box path runs.
            Shape4 seriesShape = bar.shape;
            if (seriesShape == null) {
                if (chart3D != null) {
                    shape = chart3D.shape;
                }
            } else {
                shape = seriesShape;
            }
        }
        // Type 0 selects the box, 3 the round prism, 1 the 30-sided cone and 4 the pyramid; any
        // other value draws nothing and only releases the flat block.
        int shapeType = shape != null ? shape.type : 0;

        float rBase  = !reversed ? minValue  : maxValue;
        float rRange = !reversed ? valueRange : padding2;

        // Only the whole parts of col are used: x shifts depth, y and z select the glyph offset,
        // and y also selects the texture coordinates.
        int cellX = (int) col.x, cellY = (int) col.y, cellZ = (int) col.z;

        // Example: tilt 4 and cellX 2 give posZ = -1 - 0.002 = -1.002 and posY = 0.998; each unit
        // of col.x moves both planes 0.001 toward negative depth.
        float posZ = (float) (tilt * -0.25 - cellX * 0.001);
        float posY = (float) (posZ + tilt * 0.5);

        float x0 = start.x, y0 = start.y, x1e = end.x, y1e = end.y;

        GraphicsTypes.Size glyphSize = computeGlyphOffset(plot, cellY, cellZ);
        GraphicsTypes.Size texSize = computeTextureCoords(plot, x0, y0, x1e, y1e, cellY);

        // The first range runs from the glyph width to width plus height; the second is the
        // texture size's width and height.
        float eX0 = glyphSize.getWidth(),  eX1 = glyphSize.getHeight() + eX0;
        float eY0 = texSize.getWidth(),    eY1 = texSize.getHeight();

        // isDegenerate holds when the glyph height is zero or negative, or when the texture height
        // is at least its width. In the cone path it decides which end holds the apex and which
        // ratios give the frustum radii.
        boolean isDegenerate = eX0 >= eX1 || eY1 >= eY0;

        float uA, uB, vA, vB;
        // Non-box shapes always take the unswapped ranges; the round builders swap vertex
        // coordinates themselves when reversed is set.
        if (shapeType != 0) {
            vB = eY1; vA = eY0;
            uA = eX1; uB = eX0;
        } else {
            if (!reversed) { uB = eX0; uA = eX1; vB = eY1; vA = eY0; }
            else           { vB = eX1; vA = eX0; uB = eY0; uA = eY1; }
            // Markers run from vMaxE to vMinE, which is vB to vA normally and vA to vB when
            // reversed.
            float vMinE = !reversed ? vA : vB, vMaxE = !reversed ? vB : vA;

            // With skipEdge the faces span the full ranges; otherwise they are built only when y0
            // is a non-zero number.
            if (skipEdge || y0 != 0.0F && y0 <= y0) {
                // With skipEdge the four offsets give left uB, right uA, bottom vA and top vB, the
                // full rectangle. Without it and not reversed, bottom and top become vA minus the
                // normalized x0 and y0; for example vA 5, x0 2.5 and y0 7.5 over base 0 and span
                // 10 give 4.75 and 4.25.
                float x0c = !skipEdge &&  reversed ? (x0 - rBase) / rRange : 0.0F;
                float y0c = !skipEdge &&  reversed ? (y0 - rBase) / rRange : uB - uA;
                float x1c = !skipEdge && !reversed ? (x0 - rBase) / rRange : 0.0F;
                float y1c = !skipEdge && !reversed ? (y0 - rBase) / rRange : vA - vB;

                float left   = uB - x0c;
                float bottom = vA - x1c;
                ColorScheme T0 = makeVec3(left, bottom, posZ);
                float top    = vA - y1c;
                ColorScheme T1 = makeVec3(left, top, posZ);
                float right  = uB - y0c;

                // This is the front face on the posZ plane. The back face below repeats the
                // corners in the opposite order, so the two are wound opposite ways. Both get
                // markers at mx, which equals (left + right) / 2.
                ShapeProperties5 q = createPatch(T0, T1, makeVec3(right, top, posZ), makeVec3(right, bottom, posZ), mesh);
                float mx = (float) ((uB * 2.0F - y0c - x0c) * 0.5);
                q.setStartEndMarkers(makeVec3(mx, vMaxE, posZ), makeVec3(mx, vMinE, posZ));

                createPatch(makeVec3(left, top, posY), makeVec3(left, bottom, posY),
                        makeVec3(right, bottom, posY), makeVec3(right, top, posY), mesh)
                        .setStartEndMarkers(makeVec3(mx, vMaxE, posY), makeVec3(mx, vMinE, posY));

                // When not reversed, the left and right sides join the two depth planes, each with
                // a marker at mid-depth yh; when reversed, the bottom and top are closed instead,
                // with the flat block and no markers.
                if (!reversed) {
                    q = createPatch(makeVec3(left, bottom, posY), makeVec3(left, top, posY),
                            makeVec3(left, top, posZ), makeVec3(left, bottom, posZ), mesh);
                    float yh = (float) ((posZ + posY) * 0.5);
                    q.setStartEndMarkers(makeVec3(left, vMaxE, yh), makeVec3(left, vMinE, yh));

                    createPatch(makeVec3(right, bottom, posZ), makeVec3(right, top, posZ),
                            makeVec3(right, top, posY), makeVec3(right, bottom, posY), mesh)
                            .setStartEndMarkers(makeVec3(right, vMaxE, yh), makeVec3(right, vMinE, yh));
                } else {
                    createPatch(makeVec3(right, bottom, posZ), makeVec3(right, bottom, posY),
                            makeVec3(left, bottom, posY), makeVec3(left, bottom, posZ), flatMesh);
                    createPatch(makeVec3(right, top, posY), makeVec3(right, top, posZ),
                            makeVec3(left, top, posZ), makeVec3(left, top, posY), flatMesh);
                }
            }

            ColorScheme v0, v1, v2, v3;
            // Both end caps use the flat block. When not reversed they lie at v = vA and v = vB
            // across the full u range; when reversed they lie at u = uA and u = uB across the full
            // v range.
            if (!reversed) {
                createPatch(makeVec3(uB, vA, posY), makeVec3(uB, vA, posZ),
                        makeVec3(uA, vA, posZ), makeVec3(uA, vA, posY), flatMesh);
                v0 = makeVec3(uB, vB, posZ); v1 = makeVec3(uB, vB, posY);
                v2 = makeVec3(uA, vB, posY); v3 = makeVec3(uA, vB, posZ);
            } else {
                createPatch(makeVec3(uA, vA, posY), makeVec3(uA, vA, posZ),
                        makeVec3(uA, vB, posZ), makeVec3(uA, vB, posY), flatMesh);
                v0 = makeVec3(uB, vA, posZ); v1 = makeVec3(uB, vA, posY);
                v2 = makeVec3(uB, vB, posY); v3 = makeVec3(uB, vB, posZ);
            }
            createPatch(v0, v1, v2, v3, flatMesh);
        }

        // round prism built from 30 segments
        if (shapeType == 3) {
            // There are 30 slices of about 0.209 rad each. base + (cos θ + 1) × radius equals
            // centre + radius × cos θ, so the rim is a circle around uB + murLen; for example uB 2
            // and uA 6 give radius 2 and centre 4, and θ = 0 lands at 6 with depth 0.
            float step   = (float) (6.28318530717958 / 30);
            float murLen = (uA - uB) * 0.5F;
            float angleB = step;
            float angleA = 0.0F;
            for (int i = 0; i < 30; i++) {
                if (!reversed) {
                    double base = uB;
                    double radius = murLen;
                    double next = angleB;
                    ColorScheme T0 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                            (float) (radius * MathUtil.sin(next)));
                    double cur = angleA;
                    ColorScheme T1 = makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                            (float) (MathUtil.sin(cur) * radius));
                    float centre = uB + murLen;
                    // Caps are triangles given as quads whose last two corners are both the
                    // centre. When not reversed, the vB cap uses the flat block while the side and
                    // the vA cap use mesh.
                    createPatch(T0, T1, makeVec3(centre, vB, 0.0F), makeVec3(centre, vB, 0.0F), flatMesh);
                    ColorScheme T2 = makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(cur) * radius));
                    float curX = (float) ((MathUtil.cos(cur) + 1.0) * radius + base);
                    // lowV is vA - (vA - vB), which equals vB up to float rounding.
                    float lowV = vA - (vA - vB);
                    createPatch(T2, makeVec3(curX, lowV, (float) (MathUtil.sin(cur) * radius)),
                            makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), lowV,
                            (float) (MathUtil.sin(next) * radius)),
                            makeVec3((float) ((MathUtil.cos(next) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(next) * radius)), mesh);
                    createPatch(makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                            (float) (MathUtil.sin(cur) * radius)),
                            makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                            (float) (radius * MathUtil.sin(next))), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F), mesh);
                } else {
                    double base = uB;
                    double radius = murLen;
                    double next = angleB;
                    ColorScheme T0 = makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius));
                    double cur = angleA;
                    ColorScheme T1 = makeVec3(vB, (float) (base + (MathUtil.sin(cur) + 1.0) * radius),
                            (float) (MathUtil.cos(cur) * radius));
                    float centre = uB + murLen;
                    // When reversed, the vB cap uses mesh, the side gets markers halfway between
                    // vA and vB at depth -murLen, and the vA cap uses the flat block.
                    createPatch(T0, T1, makeVec3(vB, centre, 0.0F), makeVec3(vB, centre, 0.0F), mesh);
                    ShapeProperties5 q0 = createPatch(makeVec3(vA, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius)),
                            makeVec3(vA, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                            (float) (MathUtil.cos(next) * radius)), mesh);
                    float midV = (float) ((vA + vB) * 0.5);
                    float offset = -murLen;
                    q0.setStartEndMarkers(makeVec3(midV, uB - murLen, offset), makeVec3(midV, centre, offset));
                    createPatch(makeVec3(vA, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                            (float) (MathUtil.cos(cur) * radius)),
                            makeVec3(vA, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                            (float) (radius * MathUtil.cos(next))), makeVec3(vA, centre, 0.0F), makeVec3(vA, centre, 0.0F), flatMesh);
                }
                // Both angles advance together, so each slice spans angleA to angleB, and the last
                // slice ends at 2π.
                angleB += step;
                angleA += step;
            }
        }

        // cone (30 segments) or pyramid (4 sides)
        if (shapeType == 1 || shapeType == 4) {
            // For types 1 and 4 the first edge starts at π/4, so the pyramid's corners sit at 45°,
            // 135°, 225° and 315°; a radius r then gives a square of side r√2 aligned with the
            // axes.
            int   sides  = shapeType == 4 ? 4 : 30;
            float angleA = (float) (shapeType == 2 ? 0.0 : 0.7853981633974475);
            float angleB = (float) (shapeType == 2 ? 6.28318530717958 / sides : 0.7853981633974475 + 6.28318530717958 / sides);
            float murLen = (uA - uB) * 0.5F;

            // Without the gap, each slice is a side running from the rim to an apex plus a rim
            // cap; with it, each slice is part of a frustum whose ring radii come from the end
            // points.
            if (!showGap) {
                int i = 0;
                while (i < sides) {
                    if (!reversed) {
                        // When not reversed and degenerate, the rim lies at vB and the apex at
                        // (centre, vA, 0). T1 and T2 are the same point, so the side is a
                        // triangle. Otherwise the rim moves to vA and the apex to vB.
                        if (isDegenerate) {
                            double base = uB;
                            double radius = murLen;
                            double cur = angleA;
                            ColorScheme T0 = makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                                    (float) (radius * MathUtil.sin(cur)));
                            double next = angleB;
                            ColorScheme T1 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(next) * radius));
                            ColorScheme T2 = makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(next) * radius));
                            float centre = uB + murLen;
                            createPatch(T0, T1, T2, makeVec3(centre, vA, 0.0F), mesh);
                            createPatch(makeVec3((float) (base + radius * (MathUtil.cos(next) + 1.0)), vB,
                                    (float) (radius * MathUtil.sin(next))),
                                    makeVec3((float) (base + (MathUtil.cos(cur) + 1.0) * radius), vB,
                                    (float) (MathUtil.sin(cur) * radius)), makeVec3(centre, vB, 0.0F), makeVec3(centre, vB, 0.0F),
                                    mesh);
                        } else {
                            double base = uB;
                            double radius = murLen;
                            double cur = angleA;
                            ColorScheme T0 = makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                                    (float) (MathUtil.sin(cur) * radius));
                            float centre = uB + murLen;
                            ColorScheme T1 = makeVec3(centre, vB, 0.0F);
                            double next = angleB;
                            createPatch(T0, T1,
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (MathUtil.sin(next) * radius)),
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (MathUtil.sin(next) * radius)), mesh);
                            createPatch(makeVec3((float) ((MathUtil.cos(cur) + 1.0) * radius + base), vA,
                                    (float) (MathUtil.sin(cur) * radius)),
                                    makeVec3((float) (base + (MathUtil.cos(next) + 1.0) * radius), vA,
                                    (float) (radius * MathUtil.sin(next))), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F),
                                    mesh);
                        }
                    } else if (isDegenerate) {
                        double base = uB;
                        double radius = murLen;
                        double cur = angleA;
                        ColorScheme T0 = makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                                (float) (MathUtil.cos(cur) * radius));
                        double next = angleB;
                        ColorScheme T1 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (MathUtil.cos(next) * radius));
                        ColorScheme T2 = makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                                (float) (MathUtil.cos(next) * radius));
                        float centre = uB + murLen;
                        // When reversed and degenerate, both the side and the cap use the flat
                        // block.
                        createPatch(T0, T1, T2, makeVec3(vA, centre, 0.0F), flatMesh);
                        createPatch(makeVec3(vB, (float) ((MathUtil.sin(next) + 1.0) * radius + base),
                                (float) (MathUtil.cos(next) * radius)),
                                makeVec3(vB, (float) (base + (MathUtil.sin(cur) + 1.0) * radius),
                                (float) (radius * MathUtil.cos(cur))), makeVec3(vB, centre, 0.0F), makeVec3(vB, centre, 0.0F), flatMesh);
                    } else {
                        double base = uB;
                        double radius = murLen;
                        double cur = angleA;
                        ColorScheme T0 = makeVec3(vB, (float) ((MathUtil.sin(cur) + 1.0) * radius + base),
                                (float) (MathUtil.cos(cur) * radius));
                        double next = angleB;
                        ColorScheme T1 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (radius * MathUtil.cos(next)));
                        ColorScheme T2 = makeVec3(vB, (float) (base + (MathUtil.sin(next) + 1.0) * radius),
                                (float) (MathUtil.cos(next) * radius));
                        float centre = uB + murLen;
                        ShapeProperties5 q0 = createPatch(T0, T1, T2, makeVec3(vA, centre, 0.0F), mesh);
                        // The side gets markers halfway between vA and vB at depth -murLen,
                        // running from uB - murLen to the centre.
                        float midV = (float) ((vA + vB) * 0.5);
                        float offset = -murLen;
                        q0.setStartEndMarkers(makeVec3(midV, uB - murLen, offset), makeVec3(midV, centre, offset));
                        double vBase = vA;
                        ColorScheme T3 = makeVec3(uB, (float) ((MathUtil.cos(cur) + 1.0) * radius + vBase),
                                (float) (MathUtil.sin(cur) * radius));
                        ColorScheme T4 = makeVec3(uB, (float) (vBase + (MathUtil.cos(next) + 1.0) * radius),
                                (float) (radius * MathUtil.sin(next)));
                        float topV = vA + murLen;
                        createPatch(T3, T4, makeVec3(uB, topV, 0.0F), makeVec3(uB, topV, 0.0F), mesh);
                    }
                    // The step is 2π/sides, about 1.571 rad for the pyramid and 0.209 rad for the
                    // cone.
                    float step = (float) (6.28318530717958 / sides);
                    angleB += step;
                    i++;
                    angleA += step;
                }
            } else {
                // Radii shrink by the ratio of the start to end coordinates. For example, when not
                // degenerate, x0 2, y0 6 and y1e 8 give scaleA 0.75 and scaleB 0.25; with murLen 4
                // and not reversed, the vA ring then has radius 3 and the vB ring radius 1.
                float scaleA;
                if (isDegenerate) {
                    scaleA = 1.0F - y0 / x1e;
                } else {
                    scaleA = 1.0F - x0 / y1e;
                }

                float scaleB;
                if (isDegenerate) {
                    scaleB = 1.0F - x0 / x1e;
                } else {
                    scaleB = 1.0F - y0 / y1e;
                }

                // reversed swaps which scale goes to which ring.
                float murA = murLen * (!reversed ? scaleA : scaleB);
                float murB = murLen * (reversed ? scaleA : scaleB);

                // Each slice is a side quad between the two rings plus a cap on the vA ring only;
                // no quad closes the vB end. When reversed, the side uses the flat block and the
                // cap uses mesh.
                for (int i = 0; i < sides; i++) {
                    if (!reversed) {
                        float centre = uB + murLen;
                        double c = centre;
                        double rA = murA;
                        double cur = angleA;
                        ColorScheme T0 = makeVec3((float) (c + MathUtil.cos(cur) * rA), vA,
                                (float) (rA * MathUtil.sin(cur)));
                        double rB = murB;
                        ColorScheme T1 = makeVec3((float) (c + MathUtil.cos(cur) * rB), vB,
                                (float) (rB * MathUtil.sin(cur)));
                        double next = angleB;
                        createPatch(T0, T1,
                                makeVec3((float) (c + MathUtil.cos(next) * rB), vB,
                                (float) (rB * MathUtil.sin(next))),
                                makeVec3((float) (MathUtil.cos(next) * rA + c), vA,
                                (float) (MathUtil.sin(next) * rA)), mesh);
                        createPatch(makeVec3((float) (c + MathUtil.cos(cur) * rA), vA,
                                (float) (MathUtil.sin(cur) * rA)),
                                makeVec3((float) (c + MathUtil.cos(next) * rA), vA,
                                (float) (MathUtil.sin(next) * rA)), makeVec3(centre, vA, 0.0F), makeVec3(centre, vA, 0.0F), mesh);
                    } else {
                        float centre = uB + murLen;
                        double c = centre;
                        double rA = murA;
                        double cur = angleA;
                        ColorScheme P0 = makeVec3(vA, (float) (MathUtil.sin(cur) * rA + c),
                                (float) (MathUtil.cos(cur) * rA));
                        double rB = murB;
                        ColorScheme P1 = makeVec3(vB, (float) (c + MathUtil.sin(cur) * rB),
                                (float) (rB * MathUtil.cos(cur)));
                        double next = angleB;
                        createPatch(P0, P1,
                                makeVec3(vB, (float) (c + MathUtil.sin(next) * rB),
                                (float) (rB * MathUtil.cos(next))),
                                makeVec3(vA, (float) (MathUtil.sin(next) * rA + c),
                                (float) (MathUtil.cos(next) * rA)), flatMesh);
                        createPatch(makeVec3(vA, (float) (MathUtil.sin(cur) * rA + c),
                                (float) (MathUtil.cos(cur) * rA)),
                                makeVec3(vA, (float) (c + MathUtil.sin(next) * rA),
                                (float) (rA * MathUtil.cos(next))), makeVec3(vA, centre, 0.0F), makeVec3(vA, centre, 0.0F), mesh);
                    }
                    float step = (float) (6.28318530717958 / sides);
                    angleB += step;
                    angleA += step;
                }
            }
        }

        // The local block is released once, after its last use, and every shape type reaches this
        // line unless an exception escapes earlier.
        flatMesh.release();
    }

    public boolean hasTarget(Sample cell) {
        // Returns false for a null cell as well as for a cell whose track is null.
        return (cell != null ? cell.track : null) != null;
    }

    public boolean canInteract(ChartContainer surface, ChartElement element) {
        boolean overflow = false;
        // Category axes are tested before the general Axis case, so they get the overflow test.
        // isOverflowing runs for every category axis, even when isMaxMin alone would decide the
        // result.
        if (element instanceof CategoryAxis || element instanceof CategoryAxis2) {
            overflow = isOverflowing(surface);

            // A null scaling or orientation counts as isMaxMin being false rather than throwing.
            Scaling sc = element instanceof CategoryAxis ? ((CategoryAxis) element).scaling
                       : element instanceof CategoryAxis2 ? ((CategoryAxis2) element).scaling : null;
            boolean maxLabel = sc != null && sc.orientation != null && sc.orientation.isMaxMin;
            return overflow || maxLabel;

        } else if (element instanceof Axis) {
            // Any other Axis passes only when its orientation has isMaxMin set, and every
            // remaining element returns false.
            Axis ax = (Axis) element;
            return ax != null && ax.scaling != null && ax.scaling.orientation != null && ax.scaling.orientation.isMaxMin;
        }
        return false;
    }

    /**
     * Returns six vectors in fixed order: corner0, the reversed light direction a, corner1, the
     * reversed forward vector, the blended axis, and corner0 plus a scaled by gs. The depth
     * parameter shadows the field of the same name.
     */
    public ColorScheme[] computeCorners(ColorScheme target, float depth, boolean planar) {
        float startAngle = this.startAngle;
        float elapsed = this.elapsed;
        double yaw = startAngle;
        // forward lies in the horizontal plane, pointing opposite (cos yaw, sin yaw); for example,
        // yaw 0 gives (-1, 0, 0).
        ColorScheme forward = makeVec3((float) -MathUtil.cos(yaw), 0.0F, (float) -MathUtil.sin(yaw));

        // light is a unit vector. Its horizontal part points a quarter turn from forward and is
        // scaled by cos(lift), while sin(lift) raises it. Its dot product with forward is
        // -cos(lift)·cos(π/2), so the two are perpendicular; yaw 0 and lift 0 give about (0, 0,
        // 1).
        double pitch = yaw + 1.570796326794895;
        double pitchCos = MathUtil.cos(pitch);
        double lift = elapsed;
        ColorScheme light = makeVec3(
            (float) (pitchCos * MathUtil.cos(lift)),
            (float) MathUtil.sin(lift),
            (float) (MathUtil.sin(pitch) * MathUtil.cos(lift)));
        ColorScheme normal = cross(forward, light);

        // In planar mode, ang = atan(-forward.x / normal.x) makes axis.x = forward.x·cos ang +
        // normal.x·sin ang zero. Otherwise ang is π/2 and axis is normal, up to the float rounding
        // of cos(π/2).
        double ang = planar ? (float) MathUtil.atan(-forward.x / normal.x) : 1.5707964F;
        float s = (float) MathUtil.cos(ang), t = (float) MathUtil.sin(ang);
        ColorScheme axis = makeVec3(forward.x * s + normal.x * t, forward.y * s + normal.y * t, forward.z * s + normal.z * t);

        ColorScheme a = normalize(makeVec3(-light.x, -light.y, -light.z));
        ColorScheme b = makeVec3(-normal.x, -normal.y, -normal.z);
        // corner0 is target moved by a, and corner1 moves further by half of forward plus the
        // reversed normal.
        ColorScheme corner0 = makeVec3(target.x + a.x, target.y + a.y, target.z + a.z);
        ColorScheme corner1 = makeVec3((float) (corner0.x + (forward.x + b.x) * 0.5), (float) (corner0.y + (forward.y + b.y) * 0.5),
                (float) (corner0.z + (forward.z + b.z) * 0.5));

        ColorScheme axis2 = makeVec3(-forward.x, -forward.y, -forward.z);
        // gs is 100 in planar mode or at zero depth; otherwise it is 1/(depth + 0.1) - 0.9, so
        // depth 1 gives about 0.0091 and depth 0.1 gives 4.1.
        float gs = (float) (!planar && depth != 0.0F ? 1.0 / (depth + 0.1) + -0.9 : 100.0);
        return new ColorScheme[]{corner0, a, corner1, axis2, axis,
                makeVec3(corner0.x + a.x * gs, corner0.y + a.y * gs, corner0.z + a.z * gs)};
    }
}

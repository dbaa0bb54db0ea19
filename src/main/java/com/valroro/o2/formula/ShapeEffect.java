/*
 * Turns an animation effect's shape and direction into a Path2 motion path. getPath builds the
 * path on first use through buildPath, which switches on shape to one of the build methods. Each
 * builder fills a new Path2 from fixed coordinates; most start at the origin, and several pick a
 * variant by direction. buildPath then shifts the segments through applyOffset when the layout's
 * left or top is nonzero. The result is cached in the path field, and setPath and onDealloc call
 * release() on the held path before dropping it. Outline builders such as stars and polygons
 * finish with close(), while trajectories such as waves, arcs and turns finish with end().
 */
package com.valroro.o2.formula;

import com.valroro.collect.MathUtil;

/**
 * 形效果
 */
public class ShapeEffect extends ManualLayout2 {
    /**
     * Selects the builder buildPath runs. AE_Custom stops getPath from building anything, so a
     * custom effect's path comes only from setPath.
     */
    public EffectTypes.AnimationEffect shape;
    /**
     * Picks the variant inside the direction-dependent builders: arc, line, turn, stairs, spiral,
     * curvy, S-curve, figure-8, triangle and bounce. Shape-only builders ignore it. It must be
     * non-null whenever one of those builders runs, because a switch on a null enum throws
     * NullPointerException.
     */
    public EffectTypes.EffectDirection direction;
    /**
     * Cache filled by getPath or setPath. setPath and onDealloc call release() on it before
     * dropping it, so code that got it from getPath shares this object's instance rather than
     * holding its own.
     */
    public Path2 path;
    public double offsetX2;
    public double offsetY2;
    public double angle;
    /**
     * Written by setVisible; a newly constructed effect has it set to true.
     */
    public boolean visible;

    /**
     * Takes shape and direction from the arguments. No path is built here; that happens on the
     * first getPath call.
     */
    public ShapeEffect(AnimationEffect animationEffect, EffectTypes.AnimationEffect shape, EffectTypes.EffectDirection direction) {
        super(animationEffect);

        this.shape = EffectTypes.AnimationEffect.AE_Appear;
        this.direction = EffectTypes.EffectDirection.AED_None;
        this.path = null;
        this.offsetX2 = 0;
        this.offsetY2 = 0;
        this.angle = 0;
        this.visible = false;

        // These assignments replace the defaults just above. A new effect therefore ends up with
        // the given shape and direction, no cached path, zero offsets and angle, and visible set
        // to true.
        this.shape = shape;
        this.direction = direction;
        this.path = null;
        this.offsetX2 = 0;
        this.offsetY2 = 0;
        this.angle = 0;
        this.visible = true;
    }

    /**
     * Open trace along x from the origin to (0.25, 0). It makes a few small bumps, then straight
     * lines out to the spike tip (0.1, -0.21608) and across to (0.11, 0.03334), then small curves
     * back to y = 0. Each cubicTo passes two control points and then the end point, which is where
     * the next segment starts.
     */
    public Path2 buildHeartBeat() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.017, 0);
        path2.cubicTo(0.025, 0, 0.034, -0.01867, 0.042, -0.02134);
        path2.cubicTo(0.048, -0.02134, 0.059, -0.004, 0.064, -0.004);
        path2.cubicTo(0.071, -0.004, 0.078, -0.00934, 0.091, -0.00934);
        // The spike is the largest excursion in the path and is drawn with straight lines rather
        // than curves, so its corners stay sharp.
        path2.lineTo(0.1, -0.21608);
        path2.lineTo(0.11, 0.03334);
        path2.lineTo(0.122, 0);
        path2.lineTo(0.132, -0.00934);
        path2.lineTo(0.156, -0.00133);
        path2.cubicTo(0.167, -0.00534, 0.176, -0.02267, 0.187, -0.02934);
        path2.cubicTo(0.191, -0.03068, 0.2, -0.03201, 0.206, -0.02934);
        path2.cubicTo(0.212, -0.02668, 0.217, -0.008, 0.219, -0.00667);
        path2.cubicTo(0.222, -0.00133, 0.229, -0.00667, 0.233, -0.004);
        path2.lineTo(0.239, 0);
        path2.lineTo(0.25, 0);
        // end() rather than close(), so this stays an open trajectory that finishes at (0.25, 0).
        path2.end();
        return path2;
    }

    /**
     * Open coil whose end points swing x between -0.115 and 0.115 while y rises, tracing a row of
     * loops. The farthest end point is (0, 0.33345), and the path stops at (0, 0.30144), slightly
     * back inside the last loop.
     */
    public Path2 buildSpring() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        // Each pair of cubics traces one turn, out to x = -0.115 and back across to 0.115. y gains
        // about 0.037 per turn: the turn's far point is at y = 0.04402 here and 0.08136 at the
        // same place one turn later, a step of 0.03734.
        path2.cubicTo(-0.066, 0.008, -0.115, 0.02801, -0.115, 0.04402);
        path2.cubicTo(-0.115, 0.05869, -0.067, 0.06936, -0.003, 0.06936);
        path2.cubicTo(0.061, 0.06936, 0.115, 0.05869, 0.115, 0.04402);
        path2.cubicTo(0.115, 0.02801, 0.059, 0.02401, -0.005, 0.03468);
        path2.cubicTo(-0.068, 0.04668, -0.115, 0.06669, -0.115, 0.08136);
        path2.cubicTo(-0.115, 0.09603, -0.066, 0.10804, -0.003, 0.10804);
        path2.cubicTo(0.061, 0.10804, 0.115, 0.09603, 0.115, 0.08136);
        path2.cubicTo(0.115, 0.06669, 0.059, 0.06269, -0.004, 0.07336);
        path2.cubicTo(-0.068, 0.08403, -0.115, 0.10404, -0.115, 0.11871);
        path2.cubicTo(-0.115, 0.13471, -0.066, 0.14672, -0.002, 0.14672);
        path2.cubicTo(0.061, 0.14672, 0.115, 0.13471, 0.115, 0.11871);
        path2.cubicTo(0.115, 0.10537, 0.059, 0.10137, -0.004, 0.11071);
        path2.cubicTo(-0.067, 0.12138, -0.115, 0.14272, -0.115, 0.15739);
        path2.cubicTo(-0.115, 0.17206, -0.065, 0.18406, -0.002, 0.18406);
        path2.cubicTo(0.063, 0.18406, 0.115, 0.17206, 0.115, 0.15739);
        path2.cubicTo(0.115, 0.14272, 0.06, 0.13871, -0.003, 0.14939);
        path2.cubicTo(-0.066, 0.16006, -0.115, 0.18006, -0.115, 0.19473);
        path2.cubicTo(-0.115, 0.21074, -0.065, 0.22141, -0.001, 0.22141);
        path2.cubicTo(0.063, 0.22141, 0.115, 0.20941, 0.115, 0.19473);
        path2.cubicTo(0.115, 0.18006, 0.06, 0.17606, -0.003, 0.18673);
        path2.cubicTo(-0.066, 0.1974, -0.115, 0.21874, -0.115, 0.23208);
        path2.cubicTo(-0.115, 0.24675, -0.064, 0.25876, -0.001, 0.25876);
        path2.cubicTo(0.063, 0.25876, 0.115, 0.24675, 0.115, 0.23208);
        path2.cubicTo(0.115, 0.21874, 0.061, 0.21474, -0.003, 0.22408);
        path2.cubicTo(-0.066, 0.23475, -0.115, 0.25609, -0.115, 0.27076);
        path2.cubicTo(-0.115, 0.2841, -0.064, 0.29744, 0, 0.29744);
        path2.cubicTo(0.064, 0.29744, 0.115, 0.28543, 0.115, 0.27076);
        path2.cubicTo(0.115, 0.25609, 0.061, 0.25209, -0.002, 0.26276);
        path2.cubicTo(-0.065, 0.27343, -0.116, 0.29344, -0.115, 0.30811);
        path2.cubicTo(-0.114, 0.32278, -0.064, 0.33345, 0, 0.33345);
        path2.cubicTo(0.064, 0.33345, 0.115, 0.32144, 0.115, 0.30677);
        path2.cubicTo(0.115, 0.29344, 0.063, 0.28943, 0, 0.30144);
        path2.end();
        return path2;
    }

    /**
     * Only AED_Bottom adds segments. Any other direction adds nothing before end(), so no moveTo
     * is ever issued for it.
     */
    public Path2 buildStairs() {
        Path2 path2 = new Path2();
        switch (direction) {
            case AED_Bottom:
                path2.moveTo(0, 0);
                // The segments alternate between the same two points, (0.036, 0) and (0, 0.04802),
                // seven times each. The trace therefore goes back and forth along one diagonal
                // rather than stepping onward.
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                path2.lineTo(0.036, 0);
                path2.lineTo(0, 0.04802);
                break;

            default:
                break;
        }

        // Runs for every direction, including the default branch that added nothing.
        path2.end();
        return path2;
    }

    /**
     * Closed blob starting and ending at the origin. Its end points climb to (0.192, -0.0987),
     * reach the far side near (0.244, -0.01067), then swing through (0.121, 0.1027) back to the
     * start.
     */
    public Path2 buildBean() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.002, -0.004, 0.012, -0.04535, 0.037, -0.04268);
        path2.cubicTo(0.075, -0.03868, 0.09, -0.00934, 0.125, -0.03868);
        path2.cubicTo(0.147, -0.05602, 0.173, -0.10003, 0.192, -0.0987);
        path2.cubicTo(0.235, -0.09737, 0.244, -0.05202, 0.244, -0.01067);
        path2.cubicTo(0.245, 0.04802, 0.189, 0.09737, 0.121, 0.1027);
        path2.cubicTo(0.052, 0.1067, -0.005, 0.04402, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed crescent lying entirely at x <= 0. The outer arc reaches (-0.169, 0.15605) and ends
     * at (0, 0.31077), then the inner arc returns through (-0.08, 0.15605) to the origin. The band
     * between the arcs is 0.089 wide at that height (-0.08 minus -0.169).
     */
    public Path2 buildCrescentMoon() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(-0.014, -0.00667, -0.029, -0.012, -0.044, -0.012);
        path2.cubicTo(-0.114, -0.012, -0.169, 0.06402, -0.169, 0.15605);
        path2.cubicTo(-0.169, 0.24675, -0.114, 0.32144, -0.044, 0.32144);
        path2.cubicTo(-0.029, 0.32144, -0.014, 0.31744, 0, 0.31077);
        path2.cubicTo(-0.047, 0.28677, -0.08, 0.22675, -0.08, 0.15605);
        path2.cubicTo(-0.08, 0.08403, -0.047, 0.02401, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed outline symmetric about the vertical line x = 0.015. For example, end point (0.124,
     * -0.04535) pairs with (-0.094, -0.04535), since 2 × 0.015 − 0.124 = −0.094. The four lobes
     * meet near (0.015, 0.02267), (0.073, 0.10003), (0.015, 0.17739) and (-0.043, 0.10003).
     */
    public Path2 buildCurvedX() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.006, 0.008, 0.011, 0.01467, 0.015, 0.02267);
        path2.cubicTo(0.02, 0.01467, 0.024, 0.008, 0.03, 0);
        path2.cubicTo(0.065, -0.04668, 0.107, -0.06669, 0.124, -0.04535);
        path2.cubicTo(0.14, -0.02267, 0.125, 0.03334, 0.09, 0.08003);
        path2.cubicTo(0.084, 0.0867, 0.079, 0.09337, 0.073, 0.10003);
        path2.cubicTo(0.079, 0.10537, 0.084, 0.11204, 0.09, 0.12004);
        path2.cubicTo(0.125, 0.16672, 0.14, 0.22274, 0.124, 0.24408);
        path2.cubicTo(0.107, 0.26676, 0.065, 0.24675, 0.03, 0.20007);
        path2.cubicTo(0.024, 0.19207, 0.02, 0.1854, 0.015, 0.17739);
        path2.cubicTo(0.011, 0.1854, 0.006, 0.19207, 0, 0.20007);
        path2.cubicTo(-0.035, 0.24675, -0.077, 0.26676, -0.094, 0.24408);
        path2.cubicTo(-0.11, 0.22274, -0.095, 0.16672, -0.06, 0.12004);
        path2.cubicTo(-0.054, 0.11204, -0.049, 0.10537, -0.043, 0.10003);
        path2.cubicTo(-0.049, 0.09337, -0.054, 0.0867, -0.06, 0.08003);
        path2.cubicTo(-0.095, 0.03334, -0.11, -0.02267, -0.094, -0.04535);
        path2.cubicTo(-0.077, -0.06669, -0.035, -0.04668, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed star of five curves ending at (0.077, 0.31744), (-0.125, 0.12138), (0.125, 0.12138),
     * (-0.077, 0.31744) and the origin. Because each curve jumps to a non-adjacent tip, the curves
     * cross one another rather than tracing a simple rim.
     */
    public Path2 buildCurvyStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.072, 0.07736, 0.1, 0.20274, 0.077, 0.31744);
        path2.cubicTo(-0.015, 0.31077, -0.093, 0.23075, -0.125, 0.12138);
        path2.cubicTo(-0.047, 0.05335, 0.051, 0.05735, 0.125, 0.12138);
        path2.cubicTo(0.092, 0.23742, 0.011, 0.31077, -0.077, 0.31744);
        path2.cubicTo(-0.101, 0.1974, -0.068, 0.07469, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed lens of four cubics from the origin to (0.25, 0) and back. It is widest at x = 0.125,
     * where y reaches -0.0827 on one side and 0.0827 on the other, the two halves mirroring each
     * other in y.
     */
    public Path2 buildFootball() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.03, -0.05068, 0.075, -0.0827, 0.125, -0.0827);
        path2.cubicTo(0.175, -0.0827, 0.22, -0.05068, 0.25, 0);
        path2.cubicTo(0.22, 0.05068, 0.175, 0.0827, 0.125, 0.0827);
        path2.cubicTo(0.075, 0.0827, 0.03, 0.05068, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed heart with its notch at the origin and its point at (0, 0.24408). The lobes reach x =
     * ±0.125 at y = 0.02267, and the two halves are drawn as near mirror images across x = 0.
     */
    public Path2 buildHeart() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.012, -0.02401, 0.033, -0.05869, 0.058, -0.05869);
        path2.cubicTo(0.095, -0.05869, 0.125, -0.02267, 0.125, 0.02267);
        path2.cubicTo(0.125, 0.03735, 0.122, 0.05068, 0.116, 0.06269);
        path2.cubicTo(0.117, 0.06269, 0, 0.24275, 0, 0.24408);
        path2.cubicTo(0, 0.24275, -0.117, 0.06269, -0.116, 0.06269);
        path2.cubicTo(-0.122, 0.05068, -0.125, 0.03735, -0.125, 0.02267);
        path2.cubicTo(-0.125, -0.02267, -0.095, -0.05869, -0.057, -0.05869);
        path2.cubicTo(-0.033, -0.05869, -0.012, -0.02401, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed figure of interlaced loops built from 28 cubics that start and end at the origin. The
     * end points reach from y = -0.16006 to 0.15605 and from x = -0.144 to 0.098, and the petals
     * overlap around the centre.
     */
    public Path2 buildNeutron() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.007, -0.01334, 0.014, -0.02801, 0.021, -0.04668);
        path2.cubicTo(0.04, -0.10003, 0.045, -0.15205, 0.031, -0.16006);
        path2.cubicTo(0.017, -0.16939, -0.01, -0.13205, -0.029, -0.07869);
        path2.cubicTo(-0.039, -0.05068, -0.045, -0.02401, -0.047, -0.004);
        path2.cubicTo(-0.05, 0.012, -0.051, 0.02801, -0.051, 0.04668);
        path2.cubicTo(-0.051, 0.1067, -0.038, 0.15605, -0.023, 0.15605);
        path2.cubicTo(-0.008, 0.15605, 0.005, 0.1067, 0.005, 0.04668);
        path2.cubicTo(0.005, 0.01867, 0.002, -0.008, -0.003, -0.02668);
        path2.cubicTo(-0.005, -0.04268, -0.01, -0.06002, -0.016, -0.07736);
        path2.cubicTo(-0.036, -0.13205, -0.063, -0.16939, -0.077, -0.16006);
        path2.cubicTo(-0.091, -0.15072, -0.086, -0.10003, -0.066, -0.04535);
        path2.cubicTo(-0.058, -0.02001, -0.047, 0.00133, -0.036, 0.01601);
        path2.cubicTo(-0.028, 0.02934, -0.019, 0.04135, -0.007, 0.05335);
        path2.cubicTo(0.029, 0.09203, 0.065, 0.10937, 0.075, 0.09337);
        path2.cubicTo(0.084, 0.07736, 0.064, 0.03334, 0.028, -0.004);
        path2.cubicTo(0.013, -0.02001, -0.003, -0.03201, -0.016, -0.04001);
        path2.cubicTo(-0.028, -0.04802, -0.043, -0.05469, -0.059, -0.05869);
        path2.cubicTo(-0.103, -0.07203, -0.141, -0.06802, -0.144, -0.04668);
        path2.cubicTo(-0.148, -0.02668, -0.115, 0, -0.071, 0.01334);
        path2.cubicTo(-0.051, 0.01867, -0.032, 0.02134, -0.017, 0.02001);
        path2.cubicTo(-0.004, 0.02001, 0.01, 0.01734, 0.025, 0.01334);
        path2.cubicTo(0.069, 0, 0.102, -0.02801, 0.098, -0.04802);
        path2.cubicTo(0.095, -0.06802, 0.057, -0.07336, 0.013, -0.06002);
        path2.cubicTo(-0.008, -0.05335, -0.027, -0.04402, -0.04, -0.03334);
        path2.cubicTo(-0.051, -0.02534, -0.062, -0.01601, -0.074, -0.004);
        path2.cubicTo(-0.109, 0.03468, -0.13, 0.07736, -0.12, 0.09337);
        path2.cubicTo(-0.111, 0.10937, -0.074, 0.09203, -0.039, 0.05469);
        path2.cubicTo(-0.022, 0.03601, -0.008, 0.01734, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed outline symmetric about x = 0 to within 0.001. It bulges to x = ±0.069 near y =
     * 0.092, pinches to about ±0.025 at y = 0.2014, bulges again to ±0.047, and tops out at (0,
     * 0.33345).
     */
    public Path2 buildPeanut() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.038, 0, 0.069, 0.04135, 0.069, 0.09203);
        path2.cubicTo(0.069, 0.12538, 0.056, 0.15472, 0.037, 0.17206);
        // Every point of this cubic lies within 0.001 of (0.036, 0.17206), so it adds a segment
        // with almost no length at the waist.
        path2.cubicTo(0.037, 0.17206, 0.036, 0.17206, 0.036, 0.17206);
        path2.cubicTo(0.029, 0.17873, 0.025, 0.1894, 0.025, 0.2014);
        path2.cubicTo(0.025, 0.21207, 0.029, 0.22141, 0.034, 0.22808);
        path2.cubicTo(0.042, 0.23875, 0.047, 0.25476, 0.047, 0.27076);
        path2.cubicTo(0.047, 0.30544, 0.026, 0.33345, 0, 0.33345);
        path2.cubicTo(-0.026, 0.33345, -0.047, 0.30544, -0.047, 0.27076);
        path2.cubicTo(-0.047, 0.25476, -0.042, 0.23875, -0.034, 0.22808);
        path2.cubicTo(-0.029, 0.22141, -0.026, 0.21207, -0.026, 0.2014);
        path2.cubicTo(-0.026, 0.1894, -0.03, 0.17873, -0.036, 0.17206);
        path2.cubicTo(-0.036, 0.17206, -0.037, 0.17206, -0.037, 0.17206);
        path2.cubicTo(-0.057, 0.15472, -0.07, 0.12538, -0.07, 0.09203);
        path2.cubicTo(-0.07, 0.04135, -0.039, 0, 0, 0);
        // A cubic with every point at the origin. It adds a zero-length segment, which anything
        // walking the segments, such as applyOffset, still visits.
        path2.cubicTo(0, 0, 0, 0, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed shape whose four end points form a tiny rectangle: (0.011, 0), (0.011, 0.01467), (0,
     * 0.01467) and back to the origin. The control points sit far out, near y = -0.15739 or
     * 0.17606 and x = -0.118 or 0.132, so each cubic bulges into a wide loop and the four loops
     * make the arms.
     */
    public Path2 buildPlus() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(-0.118, -0.15739, 0.132, -0.15739, 0.011, 0);
        path2.cubicTo(0.132, -0.15739, 0.132, 0.17606, 0.011, 0.01467);
        path2.cubicTo(0.132, 0.17606, -0.118, 0.17606, 0, 0.01467);
        path2.cubicTo(-0.118, 0.17606, -0.118, -0.15739, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed four-pointed star whose curves run to tips at (0.124, -0.16672), (0.248, -0.00133)
     * and (0.125, 0.16672), then back to the origin. The control points sit near the centre, so
     * every side bows inward.
     */
    public Path2 buildPointyStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.069, 0, 0.124, -0.07469, 0.124, -0.16672);
        path2.cubicTo(0.124, -0.07469, 0.179, -0.00133, 0.248, -0.00133);
        path2.cubicTo(0.179, -0.00133, 0.125, 0.07469, 0.125, 0.16672);
        path2.cubicTo(0.125, 0.07469, 0.069, 0, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed band whose upper edge climbs from the origin through (0.1, -0.1854) to the tip (0.25,
     * -0.23875). The lower edge comes back through (0.15, -0.05335) to the origin. Several cubics
     * reuse their start or end point as a control point, for example (0.017, -0.0867), which keeps
     * those pieces straight.
     */
    public Path2 buildSwoosh() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0, 0, 0.017, -0.0867, 0.017, -0.0867);
        path2.cubicTo(0.034, -0.15739, 0.061, -0.1854, 0.1, -0.1854);
        path2.cubicTo(0.12, -0.1854, 0.138, -0.17473, 0.152, -0.15739);
        path2.cubicTo(0.162, -0.14538, 0.174, -0.13871, 0.187, -0.13871);
        path2.cubicTo(0.212, -0.13871, 0.233, -0.16272, 0.241, -0.1974);
        path2.cubicTo(0.241, -0.1974, 0.25, -0.23875, 0.25, -0.23875);
        path2.cubicTo(0.25, -0.23875, 0.232, -0.15072, 0.232, -0.15072);
        path2.cubicTo(0.215, -0.08136, 0.188, -0.05335, 0.15, -0.05335);
        path2.cubicTo(0.13, -0.05335, 0.111, -0.06402, 0.096, -0.0827);
        path2.cubicTo(0.087, -0.09337, 0.075, -0.10003, 0.063, -0.10003);
        path2.cubicTo(0.038, -0.10003, 0.017, -0.07603, 0.009, -0.04135);
        path2.cubicTo(0.009, -0.04135, 0, 0, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed drop with its tip at the origin and its round end at (0, 0.33345). It is symmetric
     * about x = 0 and widest at x = ±0.079, where y is 0.22675.
     */
    public Path2 buildTeardrop() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.001, 0.04535, 0.011, 0.0867, 0.028, 0.11337);
        path2.cubicTo(0.028, 0.11471, 0.055, 0.15072, 0.055, 0.14939);
        path2.cubicTo(0.07, 0.16939, 0.079, 0.1974, 0.079, 0.22675);
        path2.cubicTo(0.079, 0.28543, 0.044, 0.33212, 0, 0.33345);
        path2.cubicTo(-0.044, 0.33212, -0.079, 0.28543, -0.079, 0.22675);
        path2.cubicTo(-0.079, 0.1974, -0.07, 0.16939, -0.055, 0.14939);
        path2.cubicTo(-0.055, 0.15072, -0.028, 0.11471, -0.028, 0.11337);
        path2.cubicTo(-0.011, 0.0867, -0.001, 0.04535, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * AED_Left and AED_Right are mirror images across x = 0, with y unchanged. Successive loops
     * narrow, from x reaching ±0.241 on the first turn to ±0.145 near the end, and both variants
     * stop at (±0.13, -0.00133). Any other direction adds no points before end().
     */
    public Path2 buildSpiral() {
        Path2 path2 = new Path2();
        switch (this.direction) {
            case AED_Left:
                path2.moveTo(0, 0);
                path2.cubicTo(0.004, -0.08936, -0.046, -0.16672, -0.113, -0.17206);
                path2.cubicTo(-0.177, -0.17873, -0.237, -0.11871, -0.241, -0.03201);
                path2.cubicTo(-0.246, 0.04802, -0.204, 0.12271, -0.144, 0.12804);
                path2.cubicTo(-0.089, 0.13205, -0.037, 0.0827, -0.033, 0.008);
                path2.cubicTo(-0.029, -0.06002, -0.064, -0.12404, -0.115, -0.12938);
                path2.cubicTo(-0.162, -0.13338, -0.206, -0.09203, -0.209, -0.02934);
                path2.cubicTo(-0.212, 0.02668, -0.184, 0.08136, -0.142, 0.08403);
                path2.cubicTo(-0.104, 0.08803, -0.068, 0.05602, -0.065, 0.00534);
                path2.cubicTo(-0.063, -0.04001, -0.084, -0.08403, -0.117, -0.0867);
                path2.cubicTo(-0.146, -0.08936, -0.175, -0.06536, -0.177, -0.02668);
                path2.cubicTo(-0.179, 0.00667, -0.164, 0.03868, -0.14, 0.04135);
                path2.cubicTo(-0.12, 0.04402, -0.099, 0.02934, -0.098, 0.00267);
                path2.cubicTo(-0.096, -0.01867, -0.104, -0.04135, -0.119, -0.04402);
                path2.cubicTo(-0.131, -0.04402, -0.143, -0.03868, -0.145, -0.02401);
                path2.cubicTo(-0.146, -0.01467, -0.144, -0.00534, -0.138, -0.00133);
                path2.cubicTo(-0.135, 0, -0.133, 0, -0.13, -0.00133);
                break;
            case AED_Right:
                path2.moveTo(0, 0);
                path2.cubicTo(-0.004, -0.08936, 0.046, -0.16672, 0.113, -0.17206);
                path2.cubicTo(0.177, -0.17873, 0.237, -0.11871, 0.241, -0.03201);
                path2.cubicTo(0.246, 0.04802, 0.204, 0.12271, 0.144, 0.12804);
                path2.cubicTo(0.089, 0.13205, 0.037, 0.0827, 0.033, 0.008);
                path2.cubicTo(0.029, -0.06002, 0.064, -0.12404, 0.115, -0.12938);
                path2.cubicTo(0.162, -0.13338, 0.206, -0.09203, 0.209, -0.02934);
                path2.cubicTo(0.212, 0.02668, 0.184, 0.08136, 0.142, 0.08403);
                path2.cubicTo(0.104, 0.08803, 0.068, 0.05602, 0.065, 0.00534);
                path2.cubicTo(0.063, -0.04001, 0.084, -0.08403, 0.117, -0.0867);
                path2.cubicTo(0.146, -0.08936, 0.175, -0.06536, 0.177, -0.02668);
                path2.cubicTo(0.179, 0.00667, 0.164, 0.03868, 0.14, 0.04135);
                path2.cubicTo(0.12, 0.04402, 0.099, 0.02934, 0.098, 0.00267);
                path2.cubicTo(0.096, -0.01867, 0.104, -0.04135, 0.119, -0.04402);
                path2.cubicTo(0.131, -0.04402, 0.143, -0.03868, 0.145, -0.02401);
                path2.cubicTo(0.146, -0.01467, 0.144, -0.00534, 0.138, -0.00133);
                path2.cubicTo(0.135, 0, 0.133, 0, 0.13, -0.00133);
                break;
            default:
                break;
        }

        path2.end();
        return path2;
    }

    /**
     * Closed four-pointed star of eight straight lines. Its tips are the origin, (0.125,
     * -0.16672), (0.249, 0) and (0.125, 0.16672), and its inner corners sit at x = 0.091 or 0.158
     * with y = ±0.04535.
     */
    public Path2 build4PointStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.091, -0.04535);
        path2.lineTo(0.125, -0.16672);
        path2.lineTo(0.158, -0.04535);
        path2.lineTo(0.249, 0);
        path2.lineTo(0.158, 0.04535);
        path2.lineTo(0.125, 0.16672);
        path2.lineTo(0.091, 0.04535);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed five-pointed star of ten lines, symmetric about x = 0. One tip is the origin, the
     * side tips are at (±0.125, 0.12138), the far tips at (±0.077, 0.31744), and the notch between
     * the far tips at (0, 0.24275).
     */
    public Path2 build5PointStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.029, 0.12138);
        path2.lineTo(0.125, 0.12138);
        path2.lineTo(0.048, 0.19607);
        path2.lineTo(0.077, 0.31744);
        path2.lineTo(0, 0.24275);
        path2.lineTo(-0.077, 0.31744);
        path2.lineTo(-0.048, 0.19607);
        path2.lineTo(-0.125, 0.12138);
        path2.lineTo(-0.029, 0.12138);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed six-pointed star of twelve lines, symmetric about x = 0. Its tips are the origin,
     * (±0.108, 0.0827), (±0.108, 0.24942) and (0, 0.33345), and its inner corners sit at x =
     * ±0.036 and ±0.072.
     */
    public Path2 build6PointStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.036, 0.0827);
        path2.lineTo(0.108, 0.0827);
        path2.lineTo(0.072, 0.16672);
        path2.lineTo(0.108, 0.24942);
        path2.lineTo(0.036, 0.24942);
        path2.lineTo(0, 0.33345);
        path2.lineTo(-0.036, 0.24942);
        path2.lineTo(-0.108, 0.24942);
        path2.lineTo(-0.072, 0.16672);
        path2.lineTo(-0.108, 0.0827);
        path2.lineTo(-0.036, 0.0827);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed eight-pointed star of sixteen lines, symmetric about x ≈ 0.088, so tip (0.213,
     * 0.11871) mirrors (-0.037, 0.11871). The origin is not a tip but a corner of the 0.177 by
     * 0.23608 rectangle the tips stand on.
     */
    public Path2 build8PointStar() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.052, 0);
        path2.lineTo(0.089, -0.04935);
        path2.lineTo(0.125, 0);
        path2.lineTo(0.177, 0);
        path2.lineTo(0.177, 0.06936);
        path2.lineTo(0.213, 0.11871);
        path2.lineTo(0.177, 0.16672);
        path2.lineTo(0.177, 0.23608);
        path2.lineTo(0.125, 0.23608);
        path2.lineTo(0.089, 0.2841);
        path2.lineTo(0.052, 0.23608);
        path2.lineTo(0, 0.23608);
        path2.lineTo(0, 0.16672);
        path2.lineTo(-0.037, 0.11871);
        path2.lineTo(0, 0.06936);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Open curl in two variants, AED_Left and AED_Right, each the other's mirror across x = 0. In
     * the Left variant it first bulges out to x = 0.029, swings across to -0.141, curls back
     * through (-0.065, 0.09743), and finishes at (-0.219, 0.01068). Any other direction adds no
     * points.
     */
    public Path2 buildCurvy() {
        Path2 path2 = new Path2();
        switch (this.direction) {
            case AED_Left:
                path2.moveTo(0, 0);
                path2.cubicTo(0.008, 0.01068, 0.017, 0.02135, 0.021, 0.0347);
                path2.cubicTo(0.025, 0.04938, 0.027, 0.06673, 0.029, 0.08408);
                path2.cubicTo(0.031, 0.10143, 0.029, 0.11611, 0.027, 0.13213);
                path2.cubicTo(0.025, 0.14681, 0.022, 0.16283, 0.015, 0.17617);
                path2.cubicTo(0.009, 0.18952, -0.001, 0.2002, -0.012, 0.2082);
                path2.cubicTo(-0.022, 0.21621, -0.034, 0.22155, -0.046, 0.22422);
                path2.cubicTo(-0.058, 0.22689, -0.07, 0.22689, -0.081, 0.22422);
                path2.cubicTo(-0.093, 0.22155, -0.104, 0.21488, -0.113, 0.2042);
                path2.cubicTo(-0.122, 0.19486, -0.13, 0.18285, -0.134, 0.16817);
                path2.cubicTo(-0.139, 0.15482, -0.141, 0.13613, -0.141, 0.12145);
                path2.cubicTo(-0.142, 0.10677, -0.141, 0.08942, -0.136, 0.07474);
                path2.cubicTo(-0.131, 0.06139, -0.122, 0.05072, -0.11, 0.04538);
                path2.cubicTo(-0.098, 0.04137, -0.086, 0.04671, -0.078, 0.05606);
                path2.cubicTo(-0.071, 0.0654, -0.066, 0.08008, -0.065, 0.09743);
                path2.cubicTo(-0.065, 0.11478, -0.066, 0.1308, -0.071, 0.14414);
                path2.cubicTo(-0.076, 0.15749, -0.075, 0.16016, -0.095, 0.17751);
                path2.cubicTo(-0.113, 0.19619, -0.131, 0.19085, -0.142, 0.19219);
                path2.cubicTo(-0.153, 0.19219, -0.162, 0.18685, -0.173, 0.18151);
                path2.cubicTo(-0.185, 0.17484, -0.195, 0.16283, -0.202, 0.15215);
                path2.cubicTo(-0.209, 0.14147, -0.212, 0.12813, -0.216, 0.10677);
                path2.cubicTo(-0.219, 0.08542, -0.219, 0.07474, -0.219, 0.05872);
                // All four x values here are -0.219, so this last piece is a straight run along
                // that vertical line.
                path2.cubicTo(-0.219, 0.04271, -0.219, 0.02669, -0.219, 0.01068);
                break;

            case AED_Right:
                path2.moveTo(0, 0);
                path2.cubicTo(-0.008, 0.01068, -0.017, 0.02135, -0.021, 0.0347);
                path2.cubicTo(-0.025, 0.04938, -0.027, 0.06673, -0.029, 0.08408);
                path2.cubicTo(-0.031, 0.10143, -0.029, 0.11611, -0.027, 0.13213);
                path2.cubicTo(-0.025, 0.14681, -0.022, 0.16283, -0.015, 0.17617);
                path2.cubicTo(-0.009, 0.18952, 0.001, 0.2002, 0.012, 0.2082);
                path2.cubicTo(0.022, 0.21621, 0.034, 0.22155, 0.046, 0.22422);
                path2.cubicTo(0.058, 0.22689, 0.07, 0.22689, 0.081, 0.22422);
                path2.cubicTo(0.093, 0.22155, 0.104, 0.21488, 0.113, 0.2042);
                path2.cubicTo(0.122, 0.19486, 0.13, 0.18285, 0.134, 0.16817);
                path2.cubicTo(0.139, 0.15482, 0.141, 0.13613, 0.141, 0.12145);
                path2.cubicTo(0.142, 0.10677, 0.141, 0.08942, 0.136, 0.07474);
                path2.cubicTo(0.131, 0.06139, 0.122, 0.05072, 0.11, 0.04538);
                path2.cubicTo(0.098, 0.04137, 0.086, 0.04671, 0.078, 0.05606);
                path2.cubicTo(0.071, 0.0654, 0.066, 0.08008, 0.065, 0.09743);
                path2.cubicTo(0.065, 0.11478, 0.066, 0.1308, 0.071, 0.14414);
                path2.cubicTo(0.076, 0.15749, 0.075, 0.16016, 0.095, 0.17751);
                path2.cubicTo(0.113, 0.19619, 0.131, 0.19085, 0.142, 0.19219);
                path2.cubicTo(0.153, 0.19219, 0.162, 0.18685, 0.173, 0.18151);
                path2.cubicTo(0.185, 0.17484, 0.195, 0.16283, 0.202, 0.15215);
                path2.cubicTo(0.209, 0.14147, 0.212, 0.12813, 0.216, 0.10677);
                path2.cubicTo(0.219, 0.08542, 0.219, 0.07474, 0.219, 0.05872);
                path2.cubicTo(0.219, 0.04271, 0.219, 0.02669, 0.219, 0.01068);
                break;

            default:
                break;
        }
        path2.end();
        return path2;
    }

    /**
     * Open wave from the origin to (0.249, 0) whose turning points shrink. The end points' y
     * values run 0.16817, -0.16416, 0.12412, -0.08542, 0.05606, -0.05205, then back to 0.
     */
    public Path2 buildDecayingWave() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.002, 0.07074, 0.007, 0.1695, 0.025, 0.16817);
        path2.cubicTo(0.051, 0.16817, 0.053, -0.16283, 0.084, -0.16416);
        path2.cubicTo(0.112, -0.16416, 0.097, 0.12546, 0.124, 0.12412);
        path2.cubicTo(0.152, 0.12412, 0.137, -0.08542, 0.167, -0.08542);
        path2.cubicTo(0.194, -0.08542, 0.179, 0.05606, 0.203, 0.05606);
        path2.cubicTo(0.226, 0.05606, 0.214, -0.05205, 0.235, -0.05205);
        path2.cubicTo(0.247, -0.05205, 0.248, -0.02269, 0.249, 0);
        path2.end();
        return path2;
    }

    /**
     * Open S from the origin through (0.125, 0) to (0.25, 0). AED_One dips to y = -0.08275 at x =
     * 0.062, then rises to 0.08275 at x = 0.188. AED_Two is the same with y negated, and any other
     * direction adds no points.
     */
    public Path2 buildSCurve() {
        Path2 path2 = new Path2();
        switch (this.direction) {

            case AED_One:
                path2.moveTo(0, 0);
                path2.cubicTo(0, -0.04671, 0.028, -0.08275, 0.062, -0.08275);
                path2.cubicTo(0.097, -0.08275, 0.125, -0.04671, 0.125, 0);
                path2.cubicTo(0.125, 0.04671, 0.153, 0.08275, 0.188, 0.08275);
                path2.cubicTo(0.222, 0.08275, 0.25, 0.04671, 0.25, 0);
                break;

            case AED_Two:
                path2.moveTo(0, 0);
                path2.cubicTo(0, 0.04671, 0.028, 0.08275, 0.062, 0.08275);
                path2.cubicTo(0.097, 0.08275, 0.125, 0.04671, 0.125, 0);
                path2.cubicTo(0.125, -0.04671, 0.153, -0.08275, 0.188, -0.08275);
                path2.cubicTo(0.222, -0.08275, 0.25, -0.04671, 0.25, 0);
                break;

            default:
                break;
        }
        path2.end();
        return path2;
    }

    /**
     * Open wave of sixteen cubics from the origin to (0.25, 0). It crosses y = 0 about every 0.03
     * (at 0.03, 0.063, 0.093, 0.125 and so on), with troughs at y = -0.04938 and crests at
     * 0.05606.
     */
    public Path2 buildSineWave() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.003, -0.02536, 0.007, -0.04938, 0.015, -0.04938);
        path2.cubicTo(0.024, -0.04938, 0.027, -0.02536, 0.03, 0);
        path2.cubicTo(0.034, 0.02803, 0.037, 0.05606, 0.047, 0.05606);
        path2.cubicTo(0.056, 0.05606, 0.059, 0.02803, 0.063, 0);
        path2.cubicTo(0.065, -0.02536, 0.069, -0.04938, 0.078, -0.04938);
        path2.cubicTo(0.086, -0.04938, 0.09, -0.02536, 0.093, 0);
        path2.cubicTo(0.096, 0.02803, 0.1, 0.05606, 0.109, 0.05606);
        path2.cubicTo(0.118, 0.05606, 0.125, 0, 0.125, 0);
        path2.cubicTo(0.128, -0.02536, 0.131, -0.04938, 0.14, -0.04938);
        path2.cubicTo(0.149, -0.04938, 0.152, -0.02536, 0.155, 0);
        path2.cubicTo(0.159, 0.02803, 0.162, 0.05606, 0.172, 0.05606);
        path2.cubicTo(0.181, 0.05606, 0.184, 0.02803, 0.187, 0);
        path2.cubicTo(0.191, -0.02536, 0.194, -0.04938, 0.203, -0.04938);
        path2.cubicTo(0.211, -0.04938, 0.215, -0.02536, 0.218, 0);
        path2.cubicTo(0.221, 0.02803, 0.225, 0.05606, 0.234, 0.05606);
        path2.cubicTo(0.243, 0.05606, 0.246, 0.02803, 0.25, 0);
        path2.end();
        return path2;
    }

    /**
     * Open row of eight equal arches from the origin to (0.25, 0). Each pair of cubics leaves y =
     * 0, peaks at 0.14414 and returns about 0.031 further along, landing at 0.031, 0.062, 0.094
     * and so on.
     */
    public Path2 buildWave() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.002, 0.08408, 0.009, 0.14414, 0.016, 0.14414);
        path2.cubicTo(0.023, 0.14414, 0.029, 0.08408, 0.031, 0);
        path2.cubicTo(0.034, 0.08408, 0.04, 0.14414, 0.047, 0.14414);
        path2.cubicTo(0.054, 0.14414, 0.06, 0.08408, 0.062, 0);
        path2.cubicTo(0.065, 0.08408, 0.071, 0.14414, 0.078, 0.14414);
        path2.cubicTo(0.085, 0.14414, 0.092, 0.08408, 0.094, 0);
        path2.cubicTo(0.096, 0.08408, 0.102, 0.14414, 0.11, 0.14414);
        path2.cubicTo(0.116, 0.14414, 0.123, 0.08408, 0.125, 0);
        path2.cubicTo(0.127, 0.08408, 0.134, 0.14414, 0.141, 0.14414);
        path2.cubicTo(0.148, 0.14414, 0.154, 0.08408, 0.156, 0);
        path2.cubicTo(0.159, 0.08408, 0.165, 0.14414, 0.172, 0.14414);
        path2.cubicTo(0.179, 0.14414, 0.185, 0.08408, 0.188, 0);
        path2.cubicTo(0.19, 0.08408, 0.196, 0.14414, 0.203, 0.14414);
        path2.cubicTo(0.21, 0.14414, 0.217, 0.08408, 0.219, 0);
        path2.cubicTo(0.221, 0.08408, 0.227, 0.14414, 0.235, 0.14414);
        path2.cubicTo(0.242, 0.14414, 0.248, 0.08408, 0.25, 0);
        path2.end();
        return path2;
    }

    /**
     * Uses the same sixteen cubics as buildWave, point for point. The one difference is close() in
     * place of end(), which finishes the row of arches as an outline rather than a trajectory.
     */
    public Path2 buildZigzag() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.002, 0.08408, 0.009, 0.14414, 0.016, 0.14414);
        path2.cubicTo(0.023, 0.14414, 0.029, 0.08408, 0.031, 0);
        path2.cubicTo(0.034, 0.08408, 0.04, 0.14414, 0.047, 0.14414);
        path2.cubicTo(0.054, 0.14414, 0.06, 0.08408, 0.062, 0);
        path2.cubicTo(0.065, 0.08408, 0.071, 0.14414, 0.078, 0.14414);
        path2.cubicTo(0.085, 0.14414, 0.092, 0.08408, 0.094, 0);
        path2.cubicTo(0.096, 0.08408, 0.102, 0.14414, 0.11, 0.14414);
        path2.cubicTo(0.116, 0.14414, 0.123, 0.08408, 0.125, 0);
        path2.cubicTo(0.127, 0.08408, 0.134, 0.14414, 0.141, 0.14414);
        path2.cubicTo(0.148, 0.14414, 0.154, 0.08408, 0.156, 0);
        path2.cubicTo(0.159, 0.08408, 0.165, 0.14414, 0.172, 0.14414);
        path2.cubicTo(0.179, 0.14414, 0.185, 0.08408, 0.188, 0);
        path2.cubicTo(0.19, 0.08408, 0.196, 0.14414, 0.203, 0.14414);
        path2.cubicTo(0.21, 0.14414, 0.217, 0.08408, 0.219, 0);
        path2.cubicTo(0.221, 0.08408, 0.227, 0.14414, 0.235, 0.14414);
        path2.cubicTo(0.242, 0.14414, 0.248, 0.08408, 0.25, 0);
        path2.close();
        return path2;
    }

    /**
     * Builds on the first call and returns the cached object afterwards, so repeated calls share
     * one Path2. Any offset applyOffset applied is frozen at build time and is not reapplied until
     * setPath(null) clears the cache. For AE_Custom this only returns what setPath stored. If
     * buildPath yields null, the cache stays empty and the next call tries again.
     */
    public Path2 getPath() {
        if (null == this.path && EffectTypes.AnimationEffect.AE_Custom != this.shape) {
            this.path = buildPath();
        }

        return this.path;
    }

    /**
     * Edits the segments in place. When left and top are both 0 it only measures the path;
     * otherwise it translates every move, line, quadratic and cubic segment by (left, top). With
     * left 0.1 and top 0.2, a cubic ending at (0.125, 0.16672) ends at (0.225, 0.36672). Both
     * values must be 0 to skip translating, so left 0 with top 0.5 still shifts y by 0.5.
     */
    public void applyOffset(Path2 path2) {
        int idx;
        PathSegment pathSegment;

        double left = this.getLeft();
        double top = this.getTop();
        int count = path2.size();

        if (0 == left && 0 == top) {
            double width = this.getWidth();
            double height = this.getHeight();
            double offsetX = this.getOffsetX();
            double offsetY = this.getOffsetY();

            // Measuring is skipped when width, height and both offsets are all 0.
            if (0 != width || 0 != height || 0 != offsetX || 0 != offsetY) {
                double maxX = 0;
                double maxY = 0;

                // maxX and maxY start at 0, so they never fall below 0; for the crescent moon,
                // which lies at x <= 0, maxX stays 0. Control-point fields are read for every
                // segment type, including moves and lines.
                for (idx = 0; idx < count; ++idx) {
                    pathSegment = path2.getSegment(idx);
                    maxX = MathUtil.max(MathUtil.max(MathUtil.max(maxX, pathSegment.control2X), pathSegment.control1X), pathSegment.x);
                    maxY = MathUtil.max(MathUtil.max(MathUtil.max(maxY, pathSegment.y), pathSegment.control1Y), pathSegment.control2Y);
                }

                // Each of these is the sign of the offset minus the maximum: -1 below, 0 equal, 1
                // above. With offsetX 0.3 and maxX 0.25, nxm is 1.
                int nxm = offsetX < maxX ? -1 : (offsetX == maxX ? 0 : 1);
                int nym = offsetY < maxY ? -1 : (offsetY == maxY ? 0 : 1);
            }
        } else {
            for (idx = 0; idx < count; ++idx) {
                pathSegment = path2.getSegment(idx);
                // Any segment type not listed below keeps its fields unchanged.
                switch (pathSegment.type) {
                    // A quadratic segment has one control point, which moves here; control then
                    // falls through to shift its end point along with the line and move cases.
                    case _ppt_quad_bez_to:
                        pathSegment.control1X += left;
                        pathSegment.control1Y += top;
                        //not break here
                    case _ppt_line_to:
                        //not break here
                    case _ppt_move_to:
                        pathSegment.x += left;
                        pathSegment.y += top;
                        break;

                    // A cubic segment carries two control points and an end point. All three shift
                    // by the same (left, top), so the curve keeps its shape.
                    case _ppt_cubic_bez_to:
                        pathSegment.control2X += left;
                        pathSegment.control2Y += top;
                        pathSegment.control1X += left;
                        pathSegment.control1Y += top;
                        pathSegment.x += left;
                        pathSegment.y += top;
                        break;

                    default:
                        break;
                }
            }
        }
    }

    public void setVisible(boolean v) {
        this.visible = v;
    }

    /**
     * Dispatches on shape to a builder and then offsets the result. Shapes with no case here,
     * including AE_Appear and AE_Custom, leave path2 null, which is returned without offsetting; a
     * null shape throws NullPointerException at the switch. AE_Diagonal and AE_Path_Line both go
     * to buildLine, so direction decides which line is drawn. Each call makes a new Path2 and
     * leaves the path field alone.
     */
    public Path2 buildPath() {
        Path2 path2 = null;
        switch (shape) {
            case AE_Arc:
                path2 = buildArc();

                break;

            case AE_Circle:
                path2 = buildCircle();
                break;

            case AE_Curved_Square:
                path2 = buildCurvedSquare();
                break;

            case AE_Diagonal:
                //not break here
            case AE_Path_Line:
                path2 = buildLine();
                break;

            case AE_Diamond:
                path2 = buildDiamond();
                break;

            case AE_Equal_Triangle:
                path2 = buildEqualTriangle();
                break;

            case AE_Figure_8:
                path2 = buildFigure8();
                break;

            case AE_Hexagon:
                path2 = buildHexagon();
                break;

            case AE_Loop_The_Loop:
                path2 = buildLoopTheLoop();
                break;

            case AE_Octagon:
                path2 = buildOctagon();

                break;
            case AE_Parallelogram:
                path2 = buildParallelogram();
                break;

            case AE_Pentagon:
                path2 = buildPentagon();
                break;

            case AE_Square:
                path2 = buildSquare();
                break;

            case AE_Trapezoid:
                path2 = buildTrapezoid();
                break;

            case AE_Triangle:
                path2 = buildTriangle();
                break;

            case AE_Turn:
                path2 = buildTurn();
                break;


            case AE_Bounce:
                path2 = buildBounce();
                break;

            case AE_Funnel:
                path2 = buildFunnel();
                break;

            case AE_Heart_Beat:
                path2 = buildHeartBeat();
                break;

            case AE_Spring:
                path2 = buildSpring();
                break;

            case AE_Stairs:
                path2 = buildStairs();
                break;


            case AE_Bean:
                path2 = buildBean();
                break;

            case AE_Crescent_Moon:
                path2 = buildCrescentMoon();
                break;

            case AE_Curved_X:
                path2 = buildCurvedX();
                break;

            case AE_Curvy_Star:
                path2 = buildCurvyStar();
                break;

            case AE_Football:
                path2 = buildFootball();
                break;

            case AE_Heart:
                path2 = buildHeart();
                break;

            case AE_Neutron:
                path2 = buildNeutron();
                break;

            case AE_Peanut:
                path2 = buildPeanut();
                break;

            case AE_Plus:
                path2 = buildPlus();
                break;

            case AE_Pointy_Star:
                path2 = buildPointyStar();
                break;

            case AE_Swoosh:
                path2 = buildSwoosh();
                break;

            case AE_Teardrop:
                path2 = buildTeardrop();
                break;

            case AE_Spiral:
                path2 = buildSpiral();
                break;

            case AE_4_Point_Star:
                path2 = build4PointStar();
                break;

            case AE_5_Point_Star:
                path2 = build5PointStar();
                break;

            case AE_6_Point_Star:
                path2 = build6PointStar();
                break;

            case AE_8_Point_Star:
                path2 = build8PointStar();
                break;


            case AE_Curvy:
                path2 = buildCurvy();
                break;

            case AE_Decaying_Wave:
                path2 = buildDecayingWave();
                break;

            case AE_S_Curve:
                path2 = buildSCurve();
                break;

            case AE_Sine_Wave:
                path2 = buildSineWave();

                break;

            case AE_Wave:
                path2 = buildWave();
                break;

            case AE_Zigzag:
                path2 = buildZigzag();
                break;
        }

        // Null only for shapes with no case above. Every builder called here returns a Path2, even
        // when the direction matched none of its cases.
        if (null != path2) {
            applyOffset(path2);
        }

        return path2;
    }

    /**
     * Calls release() on any held path and drops it before storing the argument. Passing null
     * therefore just empties the cache, and the next getPath rebuilds from shape and direction
     * unless the shape is AE_Custom.
     */
    public void setPath(Path2 path2) {
        if (null != this.path) {
            if (null != this.path) {
                this.path.release();
                this.path = null;
            }
        }

        this.path = path2;
    }

    /**
     * Open arc in four variants. Bottom and Top run from the origin to (0.25, 0), bulging to y =
     * 0.07203 and -0.07203. Left and Right run from the origin to (0, 0.33345), bulging to x =
     * -0.054 and 0.054. Each variant sets two cubics between straight pieces, for example the
     * origin to (0.067, 0.05335). Other directions add no points.
     */
    public Path2 buildArc() {
        Path2 path2 = new Path2();

        switch (direction) {
            case AED_Bottom:
                path2.moveTo(0, 0);
                path2.lineTo(0.067, 0.05335);
                path2.cubicTo(0.081, 0.06536, 0.102, 0.07203, 0.124, 0.07203);
                path2.cubicTo(0.149, 0.07203, 0.169, 0.06536, 0.183, 0.05335);
                path2.lineTo(0.25, 0);
                break;

            case AED_Left:
                path2.moveTo(0, 0);
                path2.lineTo(-0.04, 0.08936);
                path2.cubicTo(-0.049, 0.10804, -0.054, 0.13605, -0.054, 0.16539);
                path2.cubicTo(-0.054, 0.19874, -0.049, 0.22541, -0.04, 0.24408);
                path2.lineTo(0, 0.33345);
                break;

            case AED_Right:
                path2.moveTo(0, 0);
                path2.lineTo(0.04, 0.08936);
                path2.cubicTo(0.049, 0.10804, 0.054, 0.13605, 0.054, 0.16539);
                path2.cubicTo(0.054, 0.19874, 0.049, 0.22541, 0.04, 0.24408);
                path2.lineTo(0, 0.33345);
                break;

            case AED_Top:
                path2.moveTo(0, 0);
                path2.lineTo(0.067, -0.05335);
                path2.cubicTo(0.081, -0.06536, 0.102, -0.07203, 0.124, -0.07203);
                path2.cubicTo(0.149, -0.07203, 0.169, -0.06536, 0.183, -0.05335);
                path2.lineTo(0.25, 0);
                break;

            default:
                break;
        }

        path2.end();
        return path2;
    }

    /**
     * Two-point line from the origin. The six cases give vertical lines of ±0.33345, horizontal
     * lines of ±0.25, and two diagonals to (0.25, ±0.33345). Any other direction adds no points.
     */
    public Path2 buildLine() {
        Path2 path2 = new Path2();

        switch (this.direction) {
            case AED_Bottom:
                path2.moveTo(0, 0);
                path2.lineTo(0, 0.33345);
                break;

            case AED_BottomRight:
                path2.moveTo(0, 0);
                path2.lineTo(0.25, 0.33345);
                break;

            case AED_Left:
                path2.moveTo(0, 0);
                path2.lineTo(-0.25, 0);
                break;

            case AED_Right:
                path2.moveTo(0, 0);
                path2.lineTo(0.25, 0);
                break;

            case AED_Top:
                path2.moveTo(0, 0);
                path2.lineTo(0, -0.33345);
                break;

            case AED_TopRight:
                path2.moveTo(0, 0);
                path2.lineTo(0.25, -0.33345);
                break;

            default:
                break;
        }

        path2.end();
        return path2;
    }

    /**
     * Closed figure-eight in three variants. Horizontal loops out through (0.25, 0) and back,
     * crossing near x = 0.122. Vertical stacks its loops along y to (0, 0.33345), crossing near y
     * = 0.16272. Four weaves sixteen cubics across x = 0 to y = 0.33345 and back. An unmatched
     * direction returns the empty path at once, so close() runs only for these three variants.
     */
    public Path2 buildFigure8() {
        Path2 path2 = new Path2();

        switch (this.direction) {
            case AED_Horizontal:
                path2.moveTo(0, 0);
                path2.cubicTo(0, 0.04402, 0.027, 0.08003, 0.06, 0.08003);
                path2.cubicTo(0.099, 0.08003, 0.113, 0.04001, 0.119, 0.01601);
                path2.lineTo(0.125, -0.01601);
                path2.cubicTo(0.131, -0.04001, 0.146, -0.08003, 0.19, -0.08003);
                path2.cubicTo(0.218, -0.08003, 0.25, -0.04402, 0.25, 0);
                path2.cubicTo(0.25, 0.04402, 0.218, 0.08003, 0.19, 0.08003);
                path2.cubicTo(0.146, 0.08003, 0.131, 0.04001, 0.125, 0.01601);
                path2.lineTo(0.119, -0.01601);
                path2.cubicTo(0.113, -0.04001, 0.099, -0.08003, 0.06, -0.08003);
                path2.cubicTo(0.027, -0.08003, 0, -0.04402, 0, 0);
                break;

            case AED_Vertical:
                path2.moveTo(0, 0);
                path2.cubicTo(0.033, 0, 0.06, 0.03601, 0.06, 0.08003);
                path2.cubicTo(0.06, 0.13205, 0.03, 0.15072, 0.012, 0.15872);
                path2.lineTo(-0.012, 0.16672);
                path2.cubicTo(-0.03, 0.17473, -0.06, 0.19473, -0.06, 0.25342);
                path2.cubicTo(-0.06, 0.29077, -0.033, 0.33345, 0, 0.33345);
                path2.cubicTo(0.033, 0.33345, 0.06, 0.29077, 0.06, 0.25342);
                path2.cubicTo(0.06, 0.19473, 0.03, 0.17473, 0.012, 0.16672);
                path2.lineTo(-0.012, 0.15872);
                path2.cubicTo(-0.03, 0.15072, -0.06, 0.13205, -0.06, 0.08003);
                path2.cubicTo(-0.06, 0.03601, -0.033, 0, 0, 0);
                break;

            case AED_Four:
                path2.moveTo(0, 0);
                path2.cubicTo(0.017, 0, 0.031, 0.01867, 0.031, 0.04135);
                path2.cubicTo(0.031, 0.06536, 0.017, 0.08403, 0, 0.08403);
                path2.cubicTo(-0.017, 0.08403, -0.031, 0.1027, -0.031, 0.12538);
                path2.cubicTo(-0.031, 0.14805, -0.017, 0.16672, 0, 0.16672);
                path2.cubicTo(0.017, 0.16672, 0.031, 0.1854, 0.031, 0.20807);
                path2.cubicTo(0.031, 0.23075, 0.017, 0.24942, 0, 0.24942);
                path2.cubicTo(-0.017, 0.24942, -0.031, 0.26809, -0.031, 0.2921);
                path2.cubicTo(-0.031, 0.31478, -0.017, 0.33345, 0, 0.33345);
                path2.cubicTo(0.017, 0.33345, 0.031, 0.31478, 0.031, 0.2921);
                path2.cubicTo(0.031, 0.26809, 0.017, 0.24942, 0, 0.24942);
                path2.cubicTo(-0.017, 0.24942, -0.031, 0.23075, -0.031, 0.20807);
                path2.cubicTo(-0.031, 0.1854, -0.017, 0.16672, 0, 0.16672);
                path2.cubicTo(0.017, 0.16672, 0.031, 0.14805, 0.031, 0.12538);
                path2.cubicTo(0.031, 0.1027, 0.017, 0.08403, 0, 0.08403);
                path2.cubicTo(-0.017, 0.08403, -0.031, 0.06536, -0.031, 0.04135);
                path2.cubicTo(-0.031, 0.01867, -0.017, 0, 0, 0);
                break;

            default:
                return path2;
        }

        path2.close();
        return path2;
    }

    /**
     * Closed shape symmetric about x = 0. From the origin it curves out to (0.052, 0.02801), then
     * runs straight into a small loop around (0.098, 0.05068) that reaches x = 0.125. It crosses
     * back to (0, 0.1027), makes the mirror loop on the negative side, and returns to the origin.
     */
    public Path2 buildLoopTheLoop() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.023, 0.00133, 0.042, 0.012, 0.052, 0.02801);
        path2.lineTo(0.075, 0.06536);
        path2.cubicTo(0.08, 0.07336, 0.088, 0.07736, 0.098, 0.07736);
        path2.cubicTo(0.112, 0.07736, 0.124, 0.06669, 0.125, 0.05068);
        path2.cubicTo(0.124, 0.03735, 0.112, 0.02534, 0.098, 0.02534);
        path2.cubicTo(0.088, 0.02534, 0.08, 0.03068, 0.075, 0.03735);
        path2.lineTo(0.052, 0.07469);
        path2.cubicTo(0.042, 0.0907, 0.023, 0.10137, 0, 0.1027);
        path2.cubicTo(-0.023, 0.10137, -0.042, 0.0907, -0.052, 0.07469);
        path2.lineTo(-0.075, 0.03735);
        path2.cubicTo(-0.08, 0.03068, -0.088, 0.02534, -0.098, 0.02534);
        path2.cubicTo(-0.112, 0.02534, -0.124, 0.03735, -0.125, 0.05068);
        path2.cubicTo(-0.124, 0.06669, -0.112, 0.07736, -0.098, 0.07736);
        path2.cubicTo(-0.088, 0.07736, -0.08, 0.07336, -0.075, 0.06536);
        path2.lineTo(-0.052, 0.02801);
        path2.cubicTo(-0.042, 0.012, -0.023, 0.00133, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed ellipse of four cubics centred at (0, 0.16672), with half-width 0.125 and half-height
     * 0.16672. The origin is the point of the ellipse at y = 0, where it starts and closes.
     */
    public Path2 buildCircle() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0.069, 0, 0.125, 0.07469, 0.125, 0.16672);
        path2.cubicTo(0.125, 0.25876, 0.069, 0.33345, 0, 0.33345);
        path2.cubicTo(-0.069, 0.33345, -0.125, 0.25876, -0.125, 0.16672);
        path2.cubicTo(-0.125, 0.07469, -0.069, 0, 0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed rectangle with rounded corners, 0.25 wide and running from y = -0.07736 to 0.25476.
     * It starts at the origin, partway along the x = 0 side, and stops at (0, 0.17606). The
     * remaining stretch of that side is left to close().
     */
    public Path2 buildCurvedSquare() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(0, -0.04268, 0.026, -0.07736, 0.058, -0.07736);
        path2.lineTo(0.192, -0.07736);
        path2.cubicTo(0.224, -0.07736, 0.25, -0.04268, 0.25, 0);
        path2.lineTo(0.25, 0.17606);
        path2.cubicTo(0.25, 0.21874, 0.224, 0.25476, 0.192, 0.25476);
        path2.lineTo(0.058, 0.25476);
        path2.cubicTo(0.026, 0.25476, 0, 0.21874, 0, 0.17606);
        path2.close();
        return path2;
    }

    /**
     * Closed rhombus 0.25 wide along y = 0, with its other two corners at (0.125, ±0.11204). An
     * explicit lineTo returns to the origin before close().
     */
    public Path2 buildDiamond() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.125, -0.11204);
        path2.lineTo(0.25, 0);
        path2.lineTo(0.125, 0.11204);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed triangle with its apex at the origin and a 0.25-wide base at y = 0.2881, running from
     * x = -0.125 to 0.125.
     */
    public Path2 buildEqualTriangle() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.125, 0.2881);
        path2.lineTo(-0.125, 0.2881);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Calls release() on the cached path and sets it to null. A later getPath on a non-custom
     * shape would therefore build a fresh one.
     */
    @Override
    public void onDealloc() {
        if (null != this.path) {
            if (null != this.path) {
                this.path.release();
                this.path = null;
            }
        }
    }

    /**
     * Closed hexagon of six straight sides. Two sides run from x = 0 to 0.125 at y = 0 and at y =
     * 0.28943, and the side corners at x = 0.188 and -0.063 sit midway at y = 0.14538.
     */
    public Path2 buildHexagon() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.125, 0);
        path2.lineTo(0.188, 0.14538);
        path2.lineTo(0.125, 0.28943);
        path2.lineTo(0, 0.28943);
        path2.lineTo(-0.063, 0.14538);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed octagon 0.25 wide, spanning y = -0.09737 to 0.23608. The origin is one end of the
     * side along x = 0, which runs from y = 0 to 0.13871.
     */
    public Path2 buildOctagon() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.073, -0.09737);
        path2.lineTo(0.177, -0.09737);
        path2.lineTo(0.25, 0);
        path2.lineTo(0.25, 0.13871);
        path2.lineTo(0.177, 0.23608);
        path2.lineTo(0.073, 0.23608);
        path2.lineTo(0, 0.13871);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed parallelogram with 0.178-long edges at y = 0 and y = 0.16139, the second edge shifted
     * 0.072 along x.
     */
    public Path2 buildParallelogram() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.178, 0);
        path2.lineTo(0.25, 0.16139);
        path2.lineTo(0.072, 0.16139);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Closed pentagon symmetric about x = 0. One corner is at the origin, the side corners at
     * (±0.125, 0.12138), and the base runs from x = -0.077 to 0.077 at y = 0.31744.
     */
    public Path2 buildPentagon() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.125, 0.12138);
        path2.lineTo(0.077, 0.31744);
        path2.lineTo(-0.077, 0.31744);
        path2.lineTo(-0.125, 0.12138);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }


    /**
     * Only AED_Right adds points: a right triangle with its right angle at the origin, one leg
     * 0.19607 along negative y and the other 0.25 along x. Outside that case this builder calls
     * neither end() nor close(), so for other directions the Path2 is returned just as
     * constructed.
     */
    public Path2 buildTriangle() {
        Path2 path2 = new Path2();
        switch (this.direction) {
            case AED_Right:
                path2.moveTo(0, 0);
                path2.lineTo(0, -0.19607);
                path2.lineTo(0.25, 0);
                path2.lineTo(0, 0);
                path2.close();
                break;

            default:
                break;
        }

        return path2;
    }

    /**
     * Closed rectangle 0.25 wide and 0.33345 tall, with one corner at the origin.
     */
    public Path2 buildSquare() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.25, 0);
        path2.lineTo(0.25, 0.33345);
        path2.lineTo(0, 0.33345);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }


    /**
     * Closed trapezoid with a 0.167 edge at y = 0 and a 0.25 edge at y = 0.22274, the latter
     * running from x = -0.04 to 0.21.
     */
    public Path2 buildTrapezoid() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.lineTo(0.167, 0);
        path2.lineTo(0.21, 0.22274);
        path2.lineTo(-0.04, 0.22274);
        path2.lineTo(0, 0);
        path2.close();
        return path2;
    }

    /**
     * Open right-angle turn with a rounded corner, in four variants. BottomLeft and TopLeft go
     * along y to ±0.16672 first, then curve over to end at (0.25, ±0.33345). BottomRight and
     * TopRight go along x to 0.125 first, then curve to the same end points. Other directions add
     * no points.
     */
    public Path2 buildTurn() {
        Path2 path2 = new Path2();
        switch (this.direction) {
            case AED_BottomLeft:
                path2.moveTo(0, 0);
                path2.lineTo(0, 0.16672);
                path2.cubicTo(0, 0.24142, 0.069, 0.33345, 0.125, 0.33345);
                path2.lineTo(0.25, 0.33345);
                break;

            case AED_BottomRight:
                path2.moveTo(0, 0);
                path2.lineTo(0.125, 0);
                path2.cubicTo(0.181, 0, 0.25, 0.09203, 0.25, 0.16672);
                path2.lineTo(0.25, 0.33345);
                break;

            case AED_TopLeft:
                path2.moveTo(0, 0);
                path2.lineTo(0, -0.16672);
                path2.cubicTo(0, -0.24142, 0.069, -0.33345, 0.125, -0.33345);
                path2.lineTo(0.25, -0.33345);
                break;

            case AED_TopRight:
                path2.moveTo(0, 0);
                path2.lineTo(0.125, 0);
                path2.cubicTo(0.181, 0, 0.25, -0.09203, 0.25, -0.16672);
                path2.lineTo(0.25, -0.33345);
                break;

            default:
                break;
        }

        path2.end();
        return path2;
    }

    /**
     * Open run of hops, the Left variant at x <= 0 and Right mirroring it nearly point for point.
     * Every second end point has y of 0.33345, 0.16672, 0.08403, 0.04135, 0.02134, 0.01067,
     * 0.00534 and 0.00267, each about half the one before. The last pieces lie within 0.001 of the
     * axis. Other directions add no points.
     */
    public Path2 buildBounce() {
        Path2 path2 = new Path2();
        switch (this.direction) {
            case AED_Left:
                path2.moveTo(0, 0);
                path2.cubicTo(-0.004, -0.01067, -0.018, -0.02134, -0.023, -0.02134);
                path2.cubicTo(-0.031, 0, -0.063, 0.16672, -0.063, 0.33345);
                // End points alternate in the sign of y, here -0.16672 and next 0.16672. Their
                // magnitude halves every two curves.
                path2.cubicTo(0, -0.08403, -0.016, -0.16672, -0.031, -0.16672);
                path2.cubicTo(-0.016, 0, -0.031, 0.08403, -0.031, 0.16672);
                path2.cubicTo(0, -0.04135, -0.008, -0.08403, -0.016, -0.08403);
                path2.cubicTo(-0.008, 0, -0.016, 0.04135, -0.016, 0.08403);
                path2.cubicTo(0, -0.02134, -0.004, -0.04135, -0.008, -0.04135);
                path2.cubicTo(-0.004, 0, -0.008, 0.02134, -0.008, 0.04135);
                path2.cubicTo(0, -0.01067, -0.002, -0.02134, -0.004, -0.02134);
                path2.cubicTo(-0.001, 0, -0.004, 0.01067, -0.004, 0.02134);
                path2.cubicTo(0, -0.00534, -0.001, -0.01067, -0.002, -0.01067);
                path2.cubicTo(0, -0.00133, -0.002, 0.00534, -0.002, 0.01067);
                path2.cubicTo(0, -0.00267, 0, -0.00534, -0.001, -0.00534);
                path2.cubicTo(0, 0.00133, -0.001, 0.00267, -0.001, 0.00534);
                path2.cubicTo(0, -0.00133, 0, -0.00267, 0, -0.004);
                path2.cubicTo(-0.001, 0, -0.001, 0.00133, -0.001, 0.00267);
                path2.cubicTo(-0.001, 0, -0.001, -0.00133, -0.001, -0.00267);
                path2.cubicTo(-0.001, 0, -0.001, 0.00133, -0.001, 0.00267);
                break;

            // Like the Left case, this branch starts with a moveTo to the origin.
            case AED_Right:
                path2.moveTo(0, 0);
                path2.cubicTo(0.004, -0.01067, 0.018, -0.02134, 0.023, -0.02134);
                path2.cubicTo(0.031, 0, 0.063, 0.16672, 0.063, 0.33345);
                path2.cubicTo(0, -0.08403, 0.016, -0.16672, 0.031, -0.16672);
                path2.cubicTo(0.016, 0, 0.031, 0.08403, 0.031, 0.16672);
                path2.cubicTo(0, -0.04135, 0.008, -0.08403, 0.016, -0.08403);
                path2.cubicTo(0.008, 0, 0.016, 0.04135, 0.016, 0.08403);
                path2.cubicTo(0, -0.02134, 0.004, -0.04135, 0.008, -0.04135);
                path2.cubicTo(0.004, 0, 0.008, 0.02134, 0.008, 0.04135);
                path2.cubicTo(0, -0.01067, 0.002, -0.02134, 0.004, -0.02134);
                path2.cubicTo(0.001, 0, 0.004, 0.01067, 0.004, 0.02134);
                path2.cubicTo(0, -0.00534, 0.001, -0.01067, 0.002, -0.01067);
                path2.cubicTo(0, 0.00133, 0.002, 0.00534, 0.002, 0.01067);
                path2.cubicTo(0, -0.00267, 0, -0.00534, 0.001, -0.00534);
                path2.cubicTo(0, 0.00133, 0.001, 0.00267, 0.001, 0.00534);
                path2.cubicTo(0, -0.00133, 0, -0.00267, 0, -0.004);
                path2.cubicTo(0.001, 0, 0.001, 0.00133, 0.001, 0.00267);
                path2.cubicTo(0.001, 0, 0.001, -0.00133, 0.001, -0.00267);
                path2.cubicTo(0.001, 0, 0.001, 0.00133, 0.001, 0.00267);
                break;

            default:
                break;
        }

        path2.end();
        return path2;
    }

    /**
     * Open coil of 65 cubics from the origin to (0.092, 0.29077). Each turn sweeps across x and
     * back while y grows, and the turns narrow from both sides. The far reach falls from 0.249 on
     * the first turn to 0.169 on the last, while the near reach rises from 0.013 to 0.087.
     */
    public Path2 buildFunnel() {
        Path2 path2 = new Path2();
        path2.moveTo(0, 0);
        path2.cubicTo(-0.001, 0.03334, 0.06, 0.06269, 0.137, 0.06402);
        path2.cubicTo(0.198, 0.06669, 0.248, 0.05068, 0.249, 0.03068);
        path2.cubicTo(0.249, 0.01067, 0.2, -0.008, 0.138, -0.00934);
        path2.cubicTo(0.107, -0.00934, 0.079, -0.00667, 0.059, 0);
        path2.cubicTo(0.03, 0.00934, 0.013, 0.02401, 0.013, 0.04135);
        path2.cubicTo(0.013, 0.05068, 0.018, 0.06002, 0.027, 0.06802);
        path2.cubicTo(0.048, 0.08536, 0.089, 0.09737, 0.136, 0.0987);
        path2.cubicTo(0.191, 0.10137, 0.236, 0.0867, 0.236, 0.06936);
        path2.cubicTo(0.237, 0.05068, 0.192, 0.03468, 0.137, 0.03201);
        path2.cubicTo(0.109, 0.03201, 0.084, 0.03468, 0.065, 0.04001);
        path2.cubicTo(0.04, 0.04935, 0.024, 0.06402, 0.024, 0.07869);
        path2.cubicTo(0.024, 0.0867, 0.029, 0.0947, 0.037, 0.1027);
        path2.cubicTo(0.056, 0.11737, 0.092, 0.12938, 0.135, 0.13071);
        path2.cubicTo(0.185, 0.13205, 0.225, 0.11871, 0.225, 0.1027);
        path2.cubicTo(0.226, 0.0867, 0.186, 0.07203, 0.136, 0.07069);
        path2.cubicTo(0.111, 0.06936, 0.088, 0.07203, 0.071, 0.07736);
        path2.cubicTo(0.048, 0.08536, 0.035, 0.09737, 0.035, 0.11204);
        path2.cubicTo(0.035, 0.11871, 0.039, 0.12671, 0.046, 0.13338);
        path2.cubicTo(0.063, 0.14672, 0.096, 0.15739, 0.134, 0.15872);
        path2.cubicTo(0.179, 0.15872, 0.215, 0.14805, 0.215, 0.13338);
        path2.cubicTo(0.215, 0.11871, 0.18, 0.10537, 0.135, 0.10404);
        path2.cubicTo(0.113, 0.10404, 0.092, 0.1067, 0.077, 0.11071);
        path2.cubicTo(0.056, 0.11737, 0.044, 0.12938, 0.043, 0.14138);
        path2.cubicTo(0.043, 0.14805, 0.048, 0.15472, 0.054, 0.16006);
        path2.cubicTo(0.069, 0.17339, 0.099, 0.18273, 0.133, 0.18273);
        path2.cubicTo(0.173, 0.18406, 0.206, 0.17473, 0.206, 0.16139);
        path2.cubicTo(0.207, 0.14805, 0.174, 0.13605, 0.134, 0.13471);
        path2.cubicTo(0.114, 0.13471, 0.095, 0.13605, 0.082, 0.14138);
        path2.cubicTo(0.063, 0.14672, 0.052, 0.15739, 0.052, 0.16806);
        path2.cubicTo(0.052, 0.17473, 0.055, 0.18006, 0.061, 0.1854);
        path2.cubicTo(0.075, 0.1974, 0.101, 0.2054, 0.132, 0.20674);
        path2.cubicTo(0.169, 0.20674, 0.198, 0.19874, 0.198, 0.18673);
        path2.cubicTo(0.115, 0.16272, 0.099, 0.16406, 0.087, 0.16806);
        path2.cubicTo(0.07, 0.17339, 0.06, 0.18273, 0.06, 0.1934);
        path2.cubicTo(0.06, 0.19874, 0.063, 0.20274, 0.068, 0.20807);
        path2.cubicTo(0.08, 0.21874, 0.104, 0.22541, 0.132, 0.22675);
        path2.cubicTo(0.165, 0.22808, 0.191, 0.22008, 0.191, 0.20807);
        path2.cubicTo(0.191, 0.19874, 0.166, 0.18807, 0.133, 0.18807);
        path2.cubicTo(0.116, 0.18673, 0.101, 0.1894, 0.09, 0.19207);
        path2.cubicTo(0.075, 0.1974, 0.066, 0.2054, 0.066, 0.21474);
        path2.cubicTo(0.066, 0.22008, 0.069, 0.22408, 0.074, 0.22808);
        path2.cubicTo(0.085, 0.23742, 0.107, 0.24408, 0.131, 0.24542);
        path2.cubicTo(0.161, 0.24675, 0.185, 0.23875, 0.185, 0.22941);
        path2.cubicTo(0.185, 0.21874, 0.161, 0.21074, 0.132, 0.20941);
        path2.cubicTo(0.118, 0.20941, 0.104, 0.21074, 0.094, 0.21474);
        path2.cubicTo(0.08, 0.21874, 0.072, 0.22541, 0.072, 0.23475);
        path2.cubicTo(0.072, 0.23875, 0.075, 0.24275, 0.079, 0.24675);
        path2.cubicTo(0.089, 0.25476, 0.108, 0.26142, 0.131, 0.26142);
        path2.cubicTo(0.157, 0.26276, 0.179, 0.25609, 0.179, 0.24675);
        path2.cubicTo(0.179, 0.23875, 0.158, 0.23075, 0.131, 0.23075);
        path2.cubicTo(0.119, 0.22941, 0.106, 0.23075, 0.097, 0.23341);
        path2.cubicTo(0.085, 0.23875, 0.078, 0.24542, 0.078, 0.25209);
        path2.cubicTo(0.078, 0.25609, 0.08, 0.26009, 0.084, 0.26276);
        path2.cubicTo(0.093, 0.27076, 0.11, 0.2761, 0.131, 0.27743);
        path2.cubicTo(0.155, 0.27743, 0.174, 0.27076, 0.174, 0.26409);
        path2.cubicTo(0.174, 0.25609, 0.155, 0.24809, 0.131, 0.24809);
        path2.cubicTo(0.119, 0.24809, 0.108, 0.24942, 0.101, 0.25209);
        path2.cubicTo(0.089, 0.25476, 0.083, 0.26142, 0.083, 0.26809);
        path2.cubicTo(0.083, 0.27076, 0.085, 0.27476, 0.088, 0.27743);
        path2.cubicTo(0.096, 0.28543, 0.112, 0.28943, 0.13, 0.29077);
        path2.cubicTo(0.152, 0.29077, 0.169, 0.28543, 0.169, 0.27876);
        path2.cubicTo(0.169, 0.27076, 0.152, 0.26543, 0.131, 0.26409);
        path2.cubicTo(0.12, 0.26409, 0.11, 0.26543, 0.103, 0.26809);
        path2.cubicTo(0.093, 0.27076, 0.087, 0.2761, 0.087, 0.28276);
        path2.cubicTo(0.087, 0.28543, 0.089, 0.2881, 0.092, 0.29077);
        path2.end();
        return path2;
    }
}

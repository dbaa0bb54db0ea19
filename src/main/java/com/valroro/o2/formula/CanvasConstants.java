/*
 * Three enums, each tagging its constants with a fixed int code that starts at zero.
 */
package com.valroro.o2.formula;

/**
 * Canvas drawing constants: path draw modes, line caps and line joins.
 */

public class CanvasConstants {

  public enum PathDrawMode {
    _o2canvas_pdm_fill(0),
    _o2canvas_pdm_eo_fill(1),
    _o2canvas_pdm_stroke(2),
    _o2canvas_pdm_fill_stroke(3),
    _o2canvas_pdm_eo_fill_stroke(4);

    /**
     * For every constant in these three enums, the stored code equals the constant's ordinal, so
     * both numberings agree.
     */
    private final int value;

    PathDrawMode(int value) { this.value = value; }
  }

  public enum LineCap {
    _o2canvas_lc_butt(0),
    _o2canvas_lc_round(1),
    _o2canvas_lc_square(2);

    private final int value;

    LineCap(int value) { this.value = value; }
  }

  public enum LineJoin {
    _o2canvas_lj_miter(0),
    _o2canvas_lj_round(1),
    _o2canvas_lj_bevel(2);

    private final int value;

    LineJoin(int value) { this.value = value; }
  }
}

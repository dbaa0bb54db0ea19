/*
 * Holds integer identifiers in nested interfaces: panel command codes, two button counts, border
 * positions and border line styles. Command codes fall in bands by tens, apart from CMD_INIT at -1
 * and the font toggles at 201–210. Within CMD every value is distinct, so any two codes can be
 * told apart or used as separate switch cases.
 */
package com.privenex.polarisoffice6.panel;

public interface EP {
    interface CMD {

        // cmd Define
        static public final int CMD_INIT = -1;

        // font cmd
        static public final int FONT_SIZE = 0;
        static public final int FONT_COLOR = 1;
        static public final int FONT_FACE = 2;
        static public final int FONT_BG = 3;
        static public final int FONT_STYLE = 4; // Italic, Bold UnderLine..
        static public final int FONT_EFFECT = 5;

        // Font Position
        static public final int FONT_POSITION = 6;

        // Font Effect Style
        static public final int FONT_EFFECT_STYLE = 7;

        // Font Underline Style
        static public final int FONT_UNDER_LINE = 8;

        /**
         * Ten toggle codes kept far above the other bands, so none of them can equal a category
         * code such as FONT_STYLE (4).
         */
        static public final int FONT_CMD_BOLD = 201;
        static public final int FONT_CMD_ITALIC = 202;
        static public final int FONT_CMD_UNDER = 203;
        static public final int FONT_CMD_STRIKE = 204;
        static public final int FONT_CMD_DSTRIKE = 205;
        static public final int FONT_CMD_OUTLINE = 206;
        static public final int FONT_CMD_EMBOSS = 207;
        static public final int FONT_CMD_ENGRAVE = 208;
        static public final int FONT_CMD_SUP = 209;
        static public final int FONT_CMD_SUB = 210;

        // para
        static public final int PARA_ALIGN = 10;
        /**
         * PARA_EFFECT_1 and PARA_EFFECT_2 are two distinct codes, 11 and 12, not one code with a
         * parameter.
         */
        static public final int PARA_EFFECT_1 = 11;
        static public final int PARA_EFFECT_2 = 12;
        static public final int PARA_SP = 13;
        static public final int PARA_BF = 14;
        static public final int PARA_AF = 15;
        /**
         * The indent and layout codes start again at 20, leaving 16–19 unused.
         */
        static public final int PARA_INDENT_FL = 20;
        static public final int PARA_INDENT_RIGHT = 21;
        static public final int PARA_INDENT_LEFT = 22;
        static public final int PARA_INDENT = 23;
        static public final int PARA_BIDI = 24;
        static public final int PARA_TEXT_FLOW = 25; // TextFlow CMD

        // image
        static public final int IMAGE_BRIGHT = 30;
        /**
         * Reset shares the image band with the adjustable values and has its own code, 32.
         */
        static public final int IMAGE_CONTRAST = 31;
        static public final int IMAGE_RESET = 32;
        static public final int IMAGE_OPACITY = 33;
        static public final int SHADOW_STYLE = 34;

        // line
        static public final int LINE_WIDTH = 40;
        /**
         * The line band ends at 45, and SHAPE_FILL takes the next value, 46, so shape codes follow
         * on directly.
         */
        static public final int LINE_DASH = 41;
        static public final int LINE_COLOR = 42;
        static public final int LINE_ARROW_START = 43;
        static public final int LINE_ARROW_END = 44;
        static public final int LINE_OPACITY = 45;

        // shape
        static public final int SHAPE_FILL = 46;
        static public final int SHAPE_OPACITY = 47;
        static public final int SHAPE_STYLE = 48;

        // cell and table
        static public final int CELL_PROPERTY = 50;
        static public final int CELL_FILL = 51;
        static public final int TABLE_STYLE = 52;
        static public final int TABLE_CELL_STYLE = 53;
        static public final int TABLE_STYLE_OPTION = 54;

        static public final int GROUP_ARRANGE = 60;

        /**
         * LINE_STYLE sits at 61, beside the arrange codes, not in the 40s with the other line
         * codes.
         */
        static public final int LINE_STYLE = 61;
        static public final int MULTI_ARRANGE = 62;

        // chart
        static public final int CHART_CHART = 80;
        /**
         * Chart codes form one run, 80–86, with nothing between them.
         */
        static public final int CHART_FORMAT = 81;
        static public final int CHART_FONT = 82;
        static public final int CHART_TITLE = 83;
        static public final int CHART_DATA_LABEL = 84;
        static public final int CHART_LAYOUT = 85;
        static public final int CHART_STYLE = 86;

        static public final int TEXT_WRAP = 90; // 글자 흐름

        /**
         * The three multi-object align codes, 92–94, differ only in their V, H and D prefixes.
         */
        static public final int OBJECT_POS = 91; // 개체위치
        static public final int MOBJECT_VALIGN = 92; // 여러 오브젝트 정렬
        static public final int MOBJECT_HALIGN = 93; // 여러 오브젝트 정렬
        static public final int MOBJECT_DALIGN = 94; // 여러 오브젝트 정렬

        static public final int SHAPE_SHADOW = 100;

        /**
         * Reflection codes run 101–110: none, transparency, size and default, then six numbered
         * styles.
         */
        static public final int SHAPE_REFLECT_NONE = 101;
        static public final int SHAPE_REFLECT_TRANS = 102;
        static public final int SHAPE_REFLECT_SIZE = 103;
        static public final int SHAPE_REFLECT_DEFAULT = 104;
        static public final int SHAPE_REFLECT_STYLE1 = 105;
        static public final int SHAPE_REFLECT_STYLE2 = 106;
        static public final int SHAPE_REFLECT_STYLE3 = 107;
        static public final int SHAPE_REFLECT_STYLE4 = 108;
        static public final int SHAPE_REFLECT_STYLE5 = 109;
        static public final int SHAPE_REFLECT_STYLE6 = 110;

        /**
         * Neon codes 111–114 follow straight on from reflection, with no gap.
         */
        static public final int SHAPE_NEON_NONE = 111;
        static public final int SHAPE_NEON_COLOR = 112;
        static public final int SHAPE_NEON_SIZE = 113;
        static public final int SHAPE_NEON_DEFAULT = 114;

        /**
         * The 3D codes, 115–118, come just before cropping and edit, which close the band at 120.
         */
        static public final int SHAPE_3DFORMAT_ONOFF = 115;
        static public final int SHAPE_3DFORMAT = 116;
        static public final int SHAPE_3DROTATION = 117;
        static public final int SHAPE_3DFORMAT_DEPTH = 118;

        static public final int SHAPE_CROPPING = 119;
        static public final int SHAPE_EDIT = 120;
    }

    /**
     * Two plain counts, 6 and 4, named for the common and sheet cases; nothing shown ties them to
     * BORDER_TYPE.
     */
    interface BORDER_TYPE_BUTTON_COUNT{
        static public final int COMMON = 6;
        static public final int SHEET = 4;
    }

    /**
     * Values run 0–11 with no gaps, so a border type can index a 12-entry array directly.
     */
    interface BORDER_TYPE {
        static public final int BORDER_ALL = 0;
        static public final int BORDER_OUTSIDE = 1;
        static public final int BORDER_INSIDE = 2;
        static public final int BORDER_NONE = 3;
        static public final int BORDER_TOP = 4;
        static public final int BORDER_BOTTOM = 5;
        static public final int BORDER_LEFT = 6;
        static public final int BORDER_RIGHT = 7;
        static public final int BORDER_HORIZONTAL_INSIDE = 8;
        static public final int BORDER_VERTICAL_INSIDE = 9;
        static public final int BORDER_DOWN_DIAGONAL = 10;
        static public final int BORDER_UP_DIAGONAL = 11;
    }

    interface BORDER_STYLE {
        /**
         * At -1 it lies outside the 0–12 sheet range, so it cannot be taken for a real style.
         */
        static public final int BORDER_STYLE_NONE = -1;
        /**
         * Sheet styles run 0–12 without gaps, 13 values in all.
         */
        static public final int SHEET_BORDER_STYLE_THIN = 0;
        static public final int SHEET_BORDER_STYLE_HAIR = 1;
        static public final int SHEET_BORDER_STYLE_DOTTED = 2;
        static public final int SHEET_BORDER_STYLE_DASHED = 3;
        static public final int SHEET_BORDER_STYLE_DASHDOT = 4;
        static public final int SHEET_BORDER_STYLE_DASHDOTDOT = 5;
        static public final int SHEET_BORDER_STYLE_MEDIUMDASHDOTDOT = 6;
        static public final int SHEET_BORDER_STYLE_MEDIUMDASHDOT = 7;
        static public final int SHEET_BORDER_STYLE_MEDIUMDASH = 8;
        static public final int SHEET_BORDER_STYLE_MEDIUM = 9;
        static public final int SHEET_BORDER_STYLE_THICK = 10;
        static public final int SHEET_BORDER_STYLE_DOUBLE = 11;
        static public final int SHEET_BORDER_STYLE_SLANTEDDASHDOT = 12;
    }
}

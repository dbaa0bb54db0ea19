/*
 * Pairs a StyleSpan2 with a character position. From that position on, the property named by the
 * span's style key takes the span's value when RichText.formatAt passes the run to
 * CharFormat.applyRun. RichText keeps its runs sorted by position and moves position when the text
 * is edited. The span is held by reference, and RichText builds each run from a fresh or copied
 * span.
 */
package com.valroro.layout;

import com.valroro.o2.formula.FormatEnums;

public class ToggleRun {
    StyleSpan2 style;
    int position;

    public ToggleRun(StyleSpan2 style, int position) {
        this.style = style;
        this.position = position;
    }

    @Override
    public String toString() {
        // Builds debug text such as Toggle[Pos:5, type=bold, value=true]; enum properties print
        // the name decoded through fromCode.
        StringBuilder result = new StringBuilder();
        result.append("Toggle[Pos:").append( position ).append(", type=");
        switch( style.style ) {
            case _bold:
                result.append("bold, value=").append( style.flag );
                break;
            case _italic:
                result.append("italic, value=").append( style.flag );
                break;
            case _underline:
                result.append("underline, value=").append( FormatEnums.UnderlineType.fromCode( style.intValue ));
                break;
            case _underline_color:
                result.append("underline_color, value=").append( style.intValue);
                break;
            case _script_style:
                result.append("script_style, value=").append( FormatEnums.ScriptPositionType.fromCode( style.intValue ) );
                break;
            case _strikethrough:
                result.append("strikethrough, value=").append( style.intValue );
                break;
            case _small_caps:
                result.append("small caps, value=").append( style.flag );
                break;
            case _font_name_index:
                result.append("font_name_index, value=").append( style.intValue);
                break;
            case _font_size:
                result.append("font_size, value=").append( style.floatValue );
                break;
            case _text_color:
                result.append("text_color, value=").append( style.intValue );
                break;
            case _text_highlight:
                result.append("text_highlight, value=").append( style.intValue );
                break;
            // Object-valued properties print only their name, not the object.
            case _gradient:
                result.append("gradient");
                break;
            case _shadow:
                result.append("shadow");
                break;
            // Keys with no case, _run_delegate among them, print as unknown= followed by the key.
            default:
                result.append("unknown=").append( style.style );
                break;
        }
        result.append("]");
        return result.toString();
    }
}

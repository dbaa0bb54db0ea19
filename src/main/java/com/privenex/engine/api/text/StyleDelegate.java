/*
 * Translates between the 1-based style positions used by callers and the engine's style type
 * codes, with TEXT_STYLE_INDEX as the only mapping in both directions. setFontStyle reads the
 * table forward and sends the code to the engine through the shared EvInterface. getFontStyle asks
 * the same interface for the current code and searches the table in reverse to find its position.
 */
package com.privenex.engine.api.text;

import com.privenex.engine.api.BaseEngineAPI;
import com.privenex.office.evengine.EvInterface;

public class StyleDelegate extends BaseEngineAPI {
    private final int TEXT_STYLE_COUNT = 16;
    private final int TEXT_STYLE_NORMAL = 1;
    private final int TEXT_STYLE_NO_SPACING = 5;
    private final int TEXT_STYLE_HEADING = 6;
    private final int TEXT_STYLE_HEADING_1 = 7;
    private final int TEXT_STYLE_HEADING_2 = 8;
    private final int TEXT_STYLE_SUB_TITLE = 16;
    private final int TEXT_STYLE_SUBTLE_EMPHASIS = 17;
    private final int TEXT_STYLE_EMPHASIS = 18;
    private final int TEXT_STYLE_INTENSE_EMPHASIS = 19;
    private final int TEXT_STYLE_STRONG = 20;
    private final int TEXT_STYLE_QUOTE = 21;
    private final int TEXT_STYLE_INTENSE_QUOTE = 22;
    private final int TEXT_STYLE_SUBTLE_REFERECNE = 23;
    private final int TEXT_STYLE_INTENSE_REFERECNE = 24;
    private final int TEXT_STYLE_BOOK_TITLE = 25;
    private final int TEXT_STYLE_LIST_PARAGRAPH = 26;
    // UI style position (0-based) -> engine style type
    private final int[] TEXT_STYLE_INDEX = {
            TEXT_STYLE_NORMAL,
            TEXT_STYLE_NO_SPACING,
            TEXT_STYLE_HEADING_1,
            TEXT_STYLE_HEADING_2,
            TEXT_STYLE_HEADING,
            TEXT_STYLE_SUB_TITLE,
            TEXT_STYLE_SUBTLE_EMPHASIS,
            TEXT_STYLE_EMPHASIS,
            TEXT_STYLE_INTENSE_EMPHASIS,
            TEXT_STYLE_STRONG,
            TEXT_STYLE_QUOTE,
            TEXT_STYLE_INTENSE_QUOTE,
            TEXT_STYLE_SUBTLE_REFERECNE,
            TEXT_STYLE_INTENSE_REFERECNE,
            TEXT_STYLE_BOOK_TITLE,
            TEXT_STYLE_LIST_PARAGRAPH
    };

    /**
     * nStyleIndex must be 1 to 16, because 0 or anything above 16 throws
     * ArrayIndexOutOfBoundsException. Example: 3 reads TEXT_STYLE_INDEX[2], which is HEADING_1
     * (7).
     */
    void setFontStyle(int nStyleIndex) {
        EvInterface.getInterface().ISetFontStyle(TEXT_STYLE_INDEX[nStyleIndex - 1]);
    }

    /**
     * Returns the 0-based table position, one less than the value setFontStyle takes: engine type
     * 8 is found at position 3. A code that is not in the table gives -1 from the search, which
     * becomes 0, the same value Normal returns.
     */
    int getFontStyle() {
        int nStyleTypeIndex = EvInterface.getInterface().IGetStyleTypeIndex();
        int nStyleIndex = getStyleIndexUI( nStyleTypeIndex);
        if( nStyleIndex < 0 || nStyleIndex > TEXT_STYLE_COUNT)
            nStyleIndex = 0;
        return nStyleIndex;
    }

    /**
     * Linear search over the 16 entries; the first match wins, and -1 means no entry matched.
     */
    private int getStyleIndexUI( int nStyleIndexJNI) {
        int result = -1;
        for ( int i = 0; i < TEXT_STYLE_INDEX.length; i++ ) {
            if ( TEXT_STYLE_INDEX[ i ] == nStyleIndexJNI ) {
                result = i;
                break;
            }
        }
        return result;
    }
}

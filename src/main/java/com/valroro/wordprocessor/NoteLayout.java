package com.valroro.wordprocessor;

import android.graphics.Path;
import android.graphics.RectF;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.iphone.FloatRect;
import com.valroro.layout.LayoutFactory;
import com.valroro.layout.Line;
import com.valroro.layout.RichText;

/**
 * Lays out the footnotes and endnotes of a page in the page's note area: the text width of the
 * page, below its top margin, as tall as the page content. Sizes are in points.
 */
final class NoteLayout {

    private NoteLayout() {
    }

    static float getNoteAreaWidth(PageSection page) {
        return page.getTextWidth();
    }

    static FloatRect getNoteArea(PageSection page) {
        return FloatRect.of(page.getLeftMargin(), page.getTopMargin(), getNoteAreaWidth(page),
                ActivationPolicyHandler.inchesToPoints(page.getContentHeight()));
    }

    /**
     * Height of the note's laid-out lines, from the top of the area to the bottom of the last
     * line; 0 when the note lays out no line.
     */
    static double measureHeight(PageInfo info, TextLayout document, FloatRect area, PageSection page) {
        com.valroro.layout.TextLayout layout = layoutNote(info, document, area, page);
        Line last = ActivationPolicyHandler.last(com.valroro.layout.TextLayout.getLines(layout));
        return last != null ? last.bounds.bottom - area.top : 0.0;
    }

    /**
     * The note's text (its mark text first) laid out into lines inside the area.
     */
    static com.valroro.layout.TextLayout layoutNote(PageInfo info, TextLayout document, FloatRect area, PageSection page) {
        RichText text = document.layoutBlock(info.page, page, area);
        Path path = new Path();
        path.addRect(new RectF(area.left, area.top, area.left + area.width(), area.top + area.height()),
                Path.Direction.CW);
        com.valroro.layout.TextLayout layout = LayoutFactory.create(text).createLayout(0, text.getText().length(), path);
        layout.layoutLines();
        return layout;
    }
}

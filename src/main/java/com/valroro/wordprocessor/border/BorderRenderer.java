/*
 * Paints cell borders through one shared renderer. paintCell fills the specs and flags from the
 * paragraph and page flags, runs layout and draw only when something is visible, and always
 * resets. The overrides make the top and bottom sides give way to the corner specs whenever the
 * metrics report a bottom or top border. All per-call state lives in fields of the single
 * instance, so paintCell calls must not overlap.
 */
package com.valroro.wordprocessor.border;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.valroro.iphone.FloatRect;
import com.valroro.o2.formula.BorderPair;
import com.valroro.o2.formula.Paragraph;
import com.valroro.wordprocessor.PageFlags;

public final class BorderRenderer extends AbstractBorderRenderer {

    /**
     * Created by setup and set to null by reset; every override reads it, so they work only
     * between those two calls.
     */
    private CellBorderMetrics config;

    private static BorderRenderer instance;

    public static void paintCell(Canvas canvas, Paint paint, Paragraph paragraph, PageFlags flags, FloatRect cellBounds,
            float scale) {
        BorderRenderer renderer = getInstance();
        renderer.setup(paragraph, flags);
        if (renderer.needsDrawing()) {
            renderer.layout(cellBounds, scale);
            renderer.draw(canvas, paint);
        }
        // Runs even when nothing was drawn, so no specs or config carry over to the next cell.
        renderer.reset();
    }

    private void setup(Paragraph paragraph, PageFlags flags) {

        // config is always replaced, but the specs and flags are assigned only when there are
        // borders. Otherwise isActive is false and they are never read.
        config = new CellBorderMetrics(paragraph, flags);
        if (config.hasBorders()) {

            BorderSpec defaultSpec = BorderSpec.getDefault();

            leftLines = BorderSpec.fromSettingsOrDefault(config.cornerTopStart(), false, defaultSpec);
            topLines = BorderSpec.fromSettingsOrDefault(config.cornerBottomStart(), false, defaultSpec);
            rightLines = BorderSpec.fromSettingsOrDefault(config.cornerTopEnd(), true, defaultSpec);
            bottomLines = BorderSpec.fromSettingsOrDefault(config.cornerBottomEnd(), true, defaultSpec);
            bottomLeftLines = BorderSpec.fromSettingsOrDefault(config.innerStart(), true, defaultSpec);
            cornerLines = BorderSpec.fromSettingsOrDefault(config.innerEnd(), true, defaultSpec);

            leftEnabled = hasLines(leftLines);
            topEnabled = hasLines(topLines);
            rightEnabled = hasLines(rightLines);
            bottomEnabled = hasLines(bottomLines);
            topLeftEnabled = hasLines(cornerLines);
            bottomLeftEnabled = hasLines(bottomLeftLines);

            // Each join flag pairs two specs with linesMatch; the base drawing code uses these
            // flags to decide where line ends stop.
            topInnerEnabled = linesMatch(leftLines, topLines);
            rightInnerEnabled = linesMatch(topLines, rightLines);
            bottomRightEnabled = linesMatch(rightLines, bottomLines);
            leftInnerEnabled = linesMatch(bottomLines, leftLines);
            bottomInnerEnabled = linesMatch(bottomLeftLines, leftLines);
            topCornerEnabled = linesMatch(bottomLeftLines, rightLines);
            leftCornerEnabled = linesMatch(cornerLines, leftLines);
            rightCornerEnabled = linesMatch(cornerLines, rightLines);

            // These four insets feed the padding and offsets that layout and drawRightCorner
            // apply.
            topPadding = config.leftInset();
            bottomPadding = config.topInset();
            leftOffset = config.rightInset();
            rightOffset = config.bottomInset();
        }
    }

    /**
     * Created lazily on first use and then reused for every cell.
     */
    private static BorderRenderer getInstance() {
        if (instance == null) {
            instance = new BorderRenderer();
        }
        return instance;
    }

    @Override
    protected void reset() {
        super.reset();
        config = null;
    }

    @Override
    protected float getSpacing() {
        return config.startInset();
    }

    @Override
    protected boolean isActive() {
        return config.hasBorders();
    }

    /**
     * hasBottomBorder turns on top padding and, together with the top overrides below, swaps the
     * top lines for the corner spec.
     */
    @Override
    protected boolean hasTopPadding() {
        return config.hasBottomBorder();
    }

    @Override
    protected boolean hasBottomPadding() {
        return config.hasTopBorder();
    }

    /**
     * With a top border reported, only the bottom-left spec can draw along the bottom, because
     * isBottomEnabled then returns false.
     */
    @Override
    protected boolean isBottomLeftEnabled() {
        return super.isBottomLeftEnabled() && config.hasTopBorder();
    }

    @Override
    protected boolean isTopLeftEnabled() {
        return super.isTopLeftEnabled() && config.hasBottomBorder();
    }

    @Override
    protected boolean isBottomEnabled() {
        return super.isBottomEnabled() && !config.hasTopBorder();
    }

    @Override
    protected boolean isTopEnabled() {
        return super.isTopEnabled() && !config.hasBottomBorder();
    }

    @Override
    protected BorderPair getBorderStyle() {
        return config.getRunStyle();
    }

}

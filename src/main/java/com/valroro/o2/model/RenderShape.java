package com.valroro.o2.model;

/**
 * A stroke or fill handed to ShapeStyleRenderer.drawShapeStyle; only a visible one is drawn.
 */
public class RenderShape {
    private boolean visible = false;

    public void setIsVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}

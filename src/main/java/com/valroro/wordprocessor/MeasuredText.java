/*
 * Measures a text run once, in the constructor, using the shared renderer. The style is applied,
 * the start and end bearings are read, and the width is measured; the getters then return those
 * stored values unchanged, and the object always reports itself as floating.
 */
package com.valroro.wordprocessor;

import com.valroro.iphone.ActivationPolicyHandler;
import com.valroro.layout.CharFormat;
import com.valroro.layout.InlineObject;
import com.valroro.layout.Renderer;

/**
 * Inline object representing a piece of text that has been measured out.
 */
public final class MeasuredText extends InlineObject {

    private float width;
    private float startX, endX;
    private String text;

    public MeasuredText(CharFormat fmt, String txt)
    {
    	text = txt;
        
        Renderer renderer = ActivationPolicyHandler.getSharedRenderer();
        
        renderer.applyStyle(fmt, fmt.fontSize);
        startX = renderer.getStartBearing();
        endX = renderer.getEndBearing();
        
        // The run style goes on only after the bearings are read, so subscript, superscript and
        // small-caps runs take their width from the adjusted style but their bearings from the
        // base one.
        if (fmt.isSubscript() || fmt.isSuperscript() || fmt.smallCaps)
            renderer.applyRunStyle(fmt, fmt.fontSize);
        
        width = renderer.measureText(txt);
    }
    
    @Override
    public float getLeft() {
        return startX;
    }

    @Override
    public float getRight() {
        return endX;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public boolean isFloating() {
        return true;
    }

    @Override
    public String getText() {
        return text;
    }
}

/*
 * Records the width and height from each onSizeChanged call and passes the new and old sizes to an
 * optional listener, so callers can either read the last size through the getters or react when it
 * changes.
 */
package com.pelvaro.email.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that remembers its last size and reports size changes to the
 * callback set via {@link #setCallback(SizeChangeListener)}.
 */
public class VariableSizeRelativeLayout extends RelativeLayout {

    public interface SizeChangeListener {
        
        void onLayoutSizeChanged(VariableSizeRelativeLayout layout, int w, int h, int oldw, int oldh);
    }
    
    public VariableSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VariableSizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VariableSizeRelativeLayout(Context context) {
        super(context);
    }
    
    /**
     * Both stay 0 until the first onSizeChanged call.
     */
    private int layoutWidth;
    private int layoutHeight;
    private SizeChangeListener callback;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        
        // Stored before the callback fires, so the listener can already read the new size through
        // the getters.
        layoutWidth = w;
        layoutHeight = h;
        
        // With no listener set, the size is only recorded; passing null to setCallback stops
        // notifications.
        if (callback != null) {
            callback.onLayoutSizeChanged(this, w, h, oldw, oldh);
        }
    }
    
    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }
    
    public void setCallback(SizeChangeListener callback) {
        this.callback = callback;
    }
}

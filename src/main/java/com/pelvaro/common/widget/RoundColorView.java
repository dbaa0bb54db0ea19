/*
 * Draws a round swatch. The background is a round drawable tinted with the swatch color, and a
 * second drawable tinted white is layered on top as the image. When selectable, a click is
 * forwarded to the ColorClickListener with this view; otherwise no click listener is installed.
 */
package com.pelvaro.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pelvaro.email.activity.ViewUtils;
import com.pelvaro.mail.MailResources;
import com.pelvaro.mail.droid.cigna.R;

public class RoundColorView extends AppCompatImageView implements View.OnClickListener {
    private boolean selectable = false;
    /**
     * The one-argument constructor keeps this default and shows no color fill until setColor is
     * called.
     */
    private int color = Color.WHITE;
    private ColorClickListener callback;

    public RoundColorView(Context context) {
        super(context);
        applyBackground(context);
    }

    public RoundColorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Runs before applyBackground so that a selectable value from XML decides which click
        // listener is installed.
        readAttributes(context, attrs);
        applyBackground(context);
    }

    public RoundColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        applyBackground(context);
    }

    private void applyBackground(Context context){
        Drawable drawable = ViewUtils.getDrawableCompat(context, R.drawable.round_color_selector);
        if(drawable != null){
            // SRC_ATOP tints only the drawable's own pixels white and leaves transparent areas
            // clear, so the colored background shows through them.
            drawable.setColorFilter(ViewUtils.getColorCompat(context, android.R.color.white), PorterDuff.Mode.SRC_ATOP);
            setImageDrawable(drawable);
        }

        if (selectable) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }

    public void setColor(int color){
        this.color = color;
        Drawable drawable = ViewUtils.getDrawableCompat(getContext(), R.drawable.round_color);
        if(drawable != null) {
            // SRC_IN keeps the drawable's shape and replaces its pixels with the given color.
            drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            setBackground(drawable);
        }
    }

    public int getColor() {
        return color;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (this.selectable) {
            setOnClickListener(this);
        } else {
            setOnClickListener(null);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            final Resources.Theme theme = citrix.android.content.Context.getTheme(context);
            TypedArray a = theme.obtainStyledAttributes(attrs, MailResources.StyleableResources.roundColorView, 0, 0);
            try {
                // Index 0 is the color, which defaults to black when the attribute is absent;
                // index 1 is the selectable flag, which defaults to false.
                int color = a.getColor(0, ViewUtils.getColorCompat(context, android.R.color.black));
                selectable = a.getBoolean(1, false);
                setColor(color);
            } finally {
                // Recycled in finally so the TypedArray is released even if reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The view argument is ignored and this swatch is passed on; without a callback, a click
        // has no effect.
        if(callback != null) {
            callback.onColorClicked(this);
        }
    }

    public void setCallback(ColorClickListener callback) {
        this.callback = callback;
    }

    public interface ColorClickListener {
        void onColorClicked(RoundColorView view);
    }
}

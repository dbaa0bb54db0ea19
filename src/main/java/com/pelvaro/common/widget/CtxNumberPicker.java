package com.pelvaro.common.widget;

import com.pelvaro.mail.droid.cigna.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;

import com.pelvaro.LogHelper;
import com.pelvaro.common.util.DrawableUtils;

import java.lang.reflect.Field;

/**
 * A view for selecting a number from a given range using a vertically laid out selector wheel.
 */
public class CtxNumberPicker extends NumberPicker {

    private static final String logTag = CtxNumberPicker.class.getSimpleName();

    private InputMethodManager inputMethodManager;
    private boolean dividerHeightLoaded = false;
    private int dividerHeight;

    public CtxNumberPicker(Context context) {
        super(context);
        initView();
    }

    public CtxNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CtxNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CtxNumberPicker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Disabling wrap keeps the wheel from cycling from max back to min.
        setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the inner edit field from taking focus and opening the
        // keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        Resources resources = getResources();
        inputMethodManager = (InputMethodManager) citrix.android.content.Context.getSystemService(getContext(), Context.INPUT_METHOD_SERVICE);
        // The flag is always false here because initView runs once per instance from a
        // constructor. The dimension is therefore loaded on every construction.
        if(!dividerHeightLoaded){
            dividerHeight = (int)resources.getDimension(R.dimen.ctx_selection_divider_height);
            dividerHeightLoaded = true;
        }
        setSelectionDivider(DrawableUtils.getDrawable(getContext(), R.drawable.horizontal_divider), dividerHeight);
    }

    /**
     * It sets the drawable and the height of the divider which separates the option. From API 29 on only the height
     * is applied.
     *
     * @param divider
     *         the drawable divider.
     * @param height
     *         the height of the divider.
     * @return true if the divider is applied successfully. otherwise not, and the default will be shown.
     */
    public boolean setSelectionDivider(Drawable divider, int height) {
        // From API 29 the platform offers a setter for the divider height. The drawable argument
        // is not applied on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setSelectionDividerHeight(height);
        } else {
            try {
                //Setting divider drawable
                Field selectedDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                selectedDivider.setAccessible(true);
                selectedDivider.set(this, divider);

                //Setting divider height
                Field selectedDividerHeight = NumberPicker.class.getDeclaredField("mSelectionDividerHeight");
                selectedDividerHeight.setAccessible(true);
                selectedDividerHeight.set(this, height);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                LogHelper.warn(logTag, "Couldn't customize CtxNumberPicker. Reason:  exception occurred " + e.getMessage());
                return false;
            }
        }

        invalidate();
        return true;
    }
}

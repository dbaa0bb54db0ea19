/*
 * Exposes the colour and icon-theme settings held in the SDK interface's customizing object, and
 * builds pressed/selected button backgrounds from them. The singleton takes that object from
 * InterfaceManager once, in its constructor. If the SdkInterface field is later replaced, an
 * existing instance still reads the old object.
 */
package com.privenex.sdk;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class CustomizingAPI {

    private static CustomizingAPI _instance = null;
    IUserCustomizingAPI  _customizingAPI = null;

    public static synchronized CustomizingAPI getInstance() {
        if(_instance == null)
            _instance = new CustomizingAPI();

        return _instance;
    }

    public CustomizingAPI() {
        // SdkInterface.mIUserCustomizingAPI starts as null. Every getter below dereferences it, so
        // the host must set it before the first getInstance call.
        _customizingAPI = InterfaceManager.getInstance().getSdkInterface().mIUserCustomizingAPI;
    }

    public String getActionbarBackgroundColor() {
        return _customizingAPI.mActionbarBackgroundColor;
    }

    public String getActionbarFontColor() {
        return _customizingAPI.mActionbarTitleFontColor;
    }

    public String getPressedButtonBackgroundColor() {
        return _customizingAPI.mPressedButtonBackgroundColor;
    }


    public IUserCustomizingAPI.ICON_THEME getIconTheme() {
        return _customizingAPI.mIconTheme;
    }


    public StateListDrawable getCustomButtonBackgroundColorSelector(boolean _isDisabled) {
        // Color.parseColor accepts forms such as the default "#FF5998CF" (alpha, then red, green,
        // blue) and throws IllegalArgumentException on an unrecognised string.
        Drawable pressedDrawable = new ColorDrawable(Color.parseColor(_customizingAPI.mPressedButtonBackgroundColor));

        // When disabled, the selected state gets the fixed grey "#E6E8EC". Otherwise both states
        // use the pressed colour.
        if (_isDisabled) {
            ColorDrawable drawableDisable = new ColorDrawable(Color.parseColor("#E6E8EC"));
            return makeBackgroundColorSelector(pressedDrawable, drawableDisable);
        } else {
            ColorDrawable nonPressedDrawable = new ColorDrawable(Color.parseColor(_customizingAPI.mPressedButtonBackgroundColor));
            return makeBackgroundColorSelector(pressedDrawable, nonPressedDrawable);
        }
    }



    /**
     * StateListDrawable uses the first entry whose states match. Because pressed is added first,
     * it wins when a view is both pressed and selected. A view in neither state matches no entry.
     */
    public StateListDrawable makeBackgroundColorSelector(Drawable pSelected, Drawable pUnSelected) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_pressed}, pSelected);

        bg.addState(new int[] {android.R.attr.state_selected}, pUnSelected);

        return bg;
    }

}

/*
 * Keeps one visibility flag each for the inline popup and the touch table menu, set by onShow,
 * cleared by onHide and read back by isShow.
 */
package com.privenex.document.uistate;

public class UiStateObserver implements onUiStateListener
{
    boolean mbInlinePopup = false;
    boolean mbTouchTableMenu = false;

    @Override
    public void onShow(UiType type)
    {
        switch( type )
        {
            case inline:
                mbInlinePopup = true;
                break;
            case tocuhTableMenu:
                mbTouchTableMenu = true;
                break;
        }
    }

    @Override
    public void onHide(UiType type)
    {
        switch( type )
        {
            case inline:
                mbInlinePopup = false;
                break;
            case tocuhTableMenu:
                mbTouchTableMenu = false;
                break;
        }
    }

    @Override
    public boolean isShow(UiType type)
    {
        switch( type )
        {
            case inline:
                return mbInlinePopup;
            case tocuhTableMenu:
                return mbTouchTableMenu;
        }
        // Reached only for a type with no case; the switch covers both enum values, so in practice
        // each type returns its own flag.
        return false;
    }
}

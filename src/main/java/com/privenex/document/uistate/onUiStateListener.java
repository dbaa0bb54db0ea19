/*
 * Callback contract for reporting and querying whether each UiType is currently shown.
 */
package com.privenex.document.uistate;

public interface onUiStateListener
{
    public enum UiType
    {
        inline,
        tocuhTableMenu,
    }
    
    public void onShow(UiType type);

    public void onHide(UiType type);
    
    public boolean isShow(UiType type);
}

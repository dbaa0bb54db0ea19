/*
 * Viewer main inline menu for word documents. It pairs itself with a viewer more-menu when built
 * without an object processor, and always allows showing. It leaves multi-select by clearing the
 * engine's multi-selection and returning the fragment to normal action mode.
 */
package com.privenex.polarisoffice6.common.InlineMenu;

import android.view.View;

import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.object.BaseObjectProc;

public class WordViewerMainInlineMenu extends CommonViewerMainInlineMenu{

    public WordViewerMainInlineMenu(EvBaseViewerFragment fragment, View parent, BaseObjectProc objProc)
    {
        super(fragment, parent, objProc);
    }

    public WordViewerMainInlineMenu(EvBaseViewerFragment fragment, View parent)
    {
        super(fragment, parent);
        mPopupMore = new WordViewerMoreInlineMenu(fragment, this);
    }

    @Override
    protected void disableMultiSelectionMode()
    {
        if(mFragment.getActionMode() == PhBaseDefine.PhActionMode.MULTI_SELECT)
        {
            ShapeAPI.getInstance().setMultiSelection(false);
            mFragment.setActionMode(PhBaseDefine.PhActionMode.NORMAL);
        }
    }

    @Override
    public boolean isShowEnabled() {
        return true;
    }
}

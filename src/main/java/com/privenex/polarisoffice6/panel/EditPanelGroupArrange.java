/*
 * Sets up the arrange panel for a grouped object. onDoInflate finds the arrange kit inside the
 * inflated layout and configures it, and onPostInflate finishes its setup. cmdUI and
 * onLocaleChanged then pass straight through to the kit.
 */
package com.privenex.polarisoffice6.panel;

import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelKitArrange;

/**
 * Panel for arranging a grouped object: the arrange kit set up for the group panel (type 8).
 */
public class EditPanelGroupArrange extends EditPanelContentBase
{
    private PanelKitArrange mArrange = null;

    public EditPanelGroupArrange(DocumentFragment fragment, EditPanelCommand baseCmd)
    {
        super(fragment, baseCmd, R.layout.panel_edit_group_arrange);
    }

    @Override
    protected void onDoInflate()
    {
        super.onDoInflate();
        // mArrange stays null until this runs, so onLocaleChanged checks for null and cmdUI waits
        // for post-inflation before touching the kit.
        mArrange = (PanelKitArrange) citrix.android.view.View.findViewById(inflatedLayout, R.id.formatArrange);
        mArrange.setStyleType(mStyleType);
        mArrange.initLayer(mFragment, mCmd, 8);
    }

    @Override
    protected void onPostInflate()
    {
        super.onPostInflate();
        mArrange.postInflate();
    }

    @Override
    public void cmdUI()
    {
        // Until onPostInflate has run, the kit has not finished its setup, so a refresh request is
        // ignored.
        if (alreadyPostInflated == false)
            return;
        mArrange.cmdUI();
    }

    @Override
    public void onLocaleChanged()
    {
        super.onLocaleChanged();
        if (mArrange != null)
            mArrange.onLocaleChanged();
    }
}

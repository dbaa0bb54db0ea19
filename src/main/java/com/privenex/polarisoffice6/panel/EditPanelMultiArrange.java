/*
 * Aligns several selected objects from two button groups: six icons for left, centre, right, top,
 * middle and bottom, and two for horizontal and vertical distribution. onDoInflate builds both
 * groups with nothing selected. onPostInflate attaches a Handler to each group, so a press arrives
 * as a message whose arg1 goes to setHorizontalAlign or setDistributeAlign and then to the image
 * engine. cmdUI shows the distribution group only while the fragment reports three or more
 * selected objects.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;

import citrix.android.view.View;

import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ObjectAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;

public class EditPanelMultiArrange extends EditPanelContentBase implements LocaleChangeListener
{
    /**
     * Created in onPostInflate; each Handler serves one button group.
     */
    Handler mObjectHandler_01;
    Handler mObjectHandler_03;
    private PanelButtonImage mObjectAlign_01;
    private PanelButtonImage mObjectAlign_03;
    
    public EditPanelMultiArrange(DocumentFragment fragment, EditPanelCommand baseCmd)
    {
        super(fragment, baseCmd, R.layout.panel_edit_multi_arrange);
    }
    
    @Override
    protected void onDoInflate()
    {
        super.onDoInflate();

        // The count 6 matches the six cases in setHorizontalAlign.
        mObjectAlign_01 = (PanelButtonImage) View.findViewById(inflatedLayout, R.id.object_Align_01);
        mObjectAlign_01.setStyleType(mStyleType);
        mObjectAlign_01.initImageTitle(6, true, R.array.object_Align_04_icons, R.string.dm_align);
        mObjectAlign_01.clearSelection();
        
        mObjectAlign_03 = (PanelButtonImage) View.findViewById(inflatedLayout, R.id.object_Align_03);
        mObjectAlign_03.setStyleType(mStyleType);
        // Two icons, matching the two cases in setDistributeAlign.
        mObjectAlign_03.initImage(2, true, R.array.object_Align_03_icons, true);
        mObjectAlign_03.clearSelection();
    }
    
    @Override
    protected void onPostInflate()
    {
        super.onPostInflate();
        
        // Both Handlers run on the looper of the thread that calls onPostInflate. They use the
        // groups assigned in onDoInflate, so that method must run first.
        mObjectHandler_01 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The selection is cleared before acting, so the icons work as one-shot commands
                // rather than a lasting state.
                mObjectAlign_01.clearSelection();
                setHorizontalAlign(msg.arg1);
            }
        };
        
        mObjectHandler_03 = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                mObjectAlign_03.clearSelection();
                setDistributeAlign(msg.arg1);
            }
        };

        mObjectAlign_01.addHandler(mObjectHandler_01, 0);
        mObjectAlign_03.addHandler(mObjectHandler_03, 0);
    }

    /**
     * Maps arg1 values 1 to 6 to an alignment; any other value is ignored.
     */
    private void setHorizontalAlign(int nResID)
    {
        switch(nResID)
        {
            case 1: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.LEFT); break;
            case 2: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.CENTER); break;
            case 3: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.RIGHT); break;
            case 4: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.TOP); break;
            case 5: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.MIDDLE); break;
            case 6: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.BOTTOM); break;
        }
    }
    
    /**
     * Only 1 and 2 are handled; other values do nothing.
     */
    private void setDistributeAlign(int nResID)
    {
        switch(nResID)
        {
            case 1: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.DISTRIBUTE_HORIZONTALLY); break;
            case 2: ImageAPI.getInstance().setAlign(ObjectAPI.ObjectAlign.DISTRIBUTE_VERTICALLY); break;
        }
    }

    /**
     * Ids 1 and 3 name the align and distribute groups; other ids are ignored. The groups must
     * already be assigned by onDoInflate.
     */
    public void setEnabled(int nID, boolean bEnable)
    {
        switch(nID)
        {
            case 1:
                mObjectAlign_01.setAllEnable(bEnable);
                break;        
            case 3:
                mObjectAlign_03.setAllEnable(bEnable);
                break;
        }
    }
    
    @Override
    public void cmdUI()
    {
        if(alreadyPostInflated == false)
            return;
        
        // Distribution is only offered for three or more selected objects
        int nMultiCount = ((EvBaseViewerFragment)mFragment).getMulticount();
        if(nMultiCount >= 3)
        {
            mObjectAlign_03.setVisibility(android.view.View.VISIBLE);
        }
        else
            mObjectAlign_03.setVisibility(android.view.View.GONE);
    }
}

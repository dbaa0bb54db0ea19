/*
 * A panel page that shows a grid of shape or line style thumbnails and reads and writes the
 * selected frame style through ShapeAPI, for the frame style type given to the constructor. The
 * grid and its adapter are set up after inflation; cmdUI then marks the engine's current style,
 * and taps write the chosen style back. The engine numbers styles from 1 while grid positions
 * start at 0, so reads subtract 1 and writes add 1.
 */
package com.privenex.polarisoffice6.panel;

import android.view.View;
import android.widget.AdapterView;

import com.privenex.common.control.custom.ExpandableGridView;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.polarisoffice6.R;

public class EditPanelFrameStyle extends EditPanelContentBase implements AdapterView.OnItemClickListener {

    private ExpandableGridView mStyleGridView;
    
    private static final int FRAME_STYLE_TYPE_NONE = -1;
    private static final int STYLE_NONE = -1;
    
    private int mStyleNumber;
    private int mFrameStyleType;
    
    public EditPanelFrameStyle(DocumentFragment fragment, EditPanelCommand cmd, int frameStyleType) {
        super(fragment, cmd, R.layout.panel_edit_frame_style);
        
        mStyleNumber = STYLE_NONE;
        mFrameStyleType = FRAME_STYLE_TYPE_NONE;
        mFrameStyleType = frameStyleType;
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();

        mStyleGridView = (ExpandableGridView) citrix.android.view.View.findViewById(inflatedLayout, R.id.panel_edit_frame_style);
    }
    
    @Override
    protected void onPostInflate() {
        super.onPostInflate();
        
        initGridView();
    }

    private void initGridView() {
        mStyleGridView.setExpanded(true);

        // frame style type 4 shows shape thumbnails (1), type 5 line thumbnails (2)
        if (mFrameStyleType == 4) {
            EditPanelFrameStyleAdapter adapter = new EditPanelFrameStyleAdapter(getContext(), 1, mStyleType);
            mStyleGridView.setAdapter(adapter);
        } else if (mFrameStyleType == 5) 
        {
            EditPanelFrameStyleAdapter adapter = new EditPanelFrameStyleAdapter(getContext(), 2, mStyleType);
            mStyleGridView.setAdapter(adapter);
        }
        // The click listener is set for every type, even when neither branch above set an adapter
        // and the grid stays empty.
        mStyleGridView.setOnItemClickListener(this);
    }

    @Override
    public void cmdUI() {
        if (!super.alreadyPostInflated)
            return;

        // E.g. engine style 3 becomes position 2; an engine value of 0 gives -1, which equals
        // STYLE_NONE and leaves the checked item untouched.
        mStyleNumber = ShapeAPI.getInstance().getFrameStyle(mFrameStyleType) - 1;

        // Skips setItemChecked when that position is already checked.
        if (mStyleGridView != null && STYLE_NONE != mStyleNumber && mStyleGridView.getCheckedItemPosition() != mStyleNumber) {
            mStyleGridView.setItemChecked(mStyleNumber, true);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Position 0 is sent as style 1.
        mStyleNumber = position + 1;

        ShapeAPI.getInstance().setFrameStyle(mFrameStyleType, mStyleNumber);
    }
}

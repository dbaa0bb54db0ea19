/*
 * Reads the document style from the "style_type" intent extra, falling back to the common style,
 * converts it to a StyleType and hands it to the split-cell fragment declared in the layout.
 */
package com.privenex.polarisoffice6.common;

import android.os.Bundle;

import com.privenex.base.CommonActivity;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.GUIStyleInfo.StyleType;
import com.privenex.polarisoffice6.R;

public class SplitCellActivity extends CommonActivity {
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.split_cell);

        int nStyle = citrix.android.content.Intent.getIntExtra(getIntent(), "style_type", StyleType.eCOMMON.getInt());
        StyleType eStyle = GUIStyleInfo.convertDocTypeToStyleType(nStyle);

        // The fragment comes from R.layout.split_cell, so setContentView must run before this
        // lookup.
        SplitCellFragment fragment = (SplitCellFragment)getFragmentManager().findFragmentById(R.id.split_cell_fragment);
        fragment.setStyleType(eStyle);
    }
}

/*
 * Popup dialog for choosing a spreadsheet function, showing a pager of function group lists. It
 * registers itself as the pager adapter's listener, so a tapped function name passes through
 * onSelected to its own listener and then closes the dialog. When attached to a StickySpinner,
 * that spinner becomes the listener.
 */
package com.valroro.o2.toolbar.functions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valroro.o2.api.R;
import com.valroro.o2.toolbar.SelectionListener;
import com.valroro.o2.toolbar.SelectionSource;
import androidx.viewpager.widget.ViewPager;

public class FunctionsPickerDialog extends com.valroro.o2.toolbar.TitledDialogFragment
        implements SelectionSource
{
    private ViewPager pager = null;
    private SelectionListener selectionListener = null;

    /**
     * Asks for a window without a title bar, then inflates the popup layout and installs a
     * FunctionGroupPagerAdapter that reports selections back here.
     */
    @Override
    protected View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Show a dialog without a title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialog = inflater.inflate(R.layout.o2__spreadsheet_toolbar_functions_popup, container, false);

        pager = (ViewPager)citrix.android.view.View.findViewById(dialog, R.id.o2__viewPager);
        FunctionGroupPagerAdapter adapter = new FunctionGroupPagerAdapter(inflater);
        adapter.setSelectionListener(this);
        pager.setAdapter(adapter);

        return dialog;
    }

    @Override
    public void onSelected(String modStyle) {
        if(selectionListener != null) {
            selectionListener.onSelected(modStyle);
        }
        // Dismisses even when no listener is set, so any pick closes the popup.
        dismiss();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Set the width of the dialog from the dimension resource
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The dimension is converted to pixels and the cast truncates, e.g. 320.7 becomes 320.
        params.width = (int)getResources().getDimension(R.dimen.o2__functions_picker_width);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
}

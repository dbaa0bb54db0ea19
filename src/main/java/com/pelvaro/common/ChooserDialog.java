package com.pelvaro.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelvaro.mail.droid.cigna.R;

/**
 * ChooserDialog display a dialog that contains ChooserView.
 */
public class ChooserDialog extends Dialog implements ChooserView.ChooserCallback {

    /**
     * SelectionListener listens item is selected.
     */
    public interface SelectionListener {
        /**
         * Called when user selects an item.
         *
         * @param itemIndex The index of the item that is selected.
         */
        void onSelectionChange(int itemIndex);
    }

    private Context context;
    private SelectionListener listener;
    private ChooserView chooser;

    /**
     * Create ChooserDialog with given context, entries, subEntries, selected position, title and listener.
     *
     * @param context     Android context {@link Context}.
     * @param entries     The main entries to be displayed.
     * @param subEntries  The sub entries to be associated with the main entries.
     * @param selected    The item you want to highlight.
     * @param title       The title of this dialog box.
     * @param listener    Listener listens item is selected. When user click an item in the list, it will
     *                    call {@link SelectionListener#onSelectionChange(int)}.
     */
    public ChooserDialog(Context context, CharSequence[] entries, CharSequence[] subEntries, int selected, String title, SelectionListener listener) {
        // The selection must be set after entries, because setEntry clears it. An index outside
        // the entries array throws from the constructor.
        this(context, entries, subEntries, title, listener);
        chooser.setSelectedPosition(selected);
    }

    /**
     * Create ChooserDialog with given context, entries, subEntries, title and listener. No item in the list will be
     * selected.
     *
     * @param context    Android context {@link Context}.
     * @param entries    the main entries to be displayed
     * @param subEntries The sub entries to be associated with the main entries.
     * @param title      The title of this dialog box.
     * @param listener   Listener listens item is selected. When user click an item in the list, it will
     *                   call {@link SelectionListener#onSelectionChange(int)}.
     */
    public ChooserDialog(Context context, CharSequence[] entries, CharSequence[] subEntries, String title, SelectionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        chooser = new ChooserView(this.context);
        // The view is built before onCreate so selection and image can be set right after
        // construction.
        chooser.setEntry(entries);
        chooser.setHeaderText(title);
        chooser.setCallback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        // This must come before setContentView; the window does not accept feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(chooser);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only the fields changed below
        // differ.
        params.copyFrom(window.getAttributes());

        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // With width and height at MATCH_PARENT, the dialog fills the screen like a full page.
        params.gravity = Gravity.START | Gravity.END | Gravity.FILL;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
        window.setBackgroundDrawableResource(R.color.solid_background_color);
    }

    // ChooserCallback implementation
    @Override
    public void onBack() {
        // Back only closes the dialog; it sends no selection.
        this.dismiss();
    }

    @Override
    public void onItemSelected(int itemIndex) {
        // Called only when the tapped index differs from the current selection; the dialog stays
        // open after a pick.
        if (listener != null) {
            listener.onSelectionChange(itemIndex);
        }
    }

    /**
     * Set resource id for image view for ChooserDialog
     *
     * @param resid the resource id such as R.drawable.ic_launcher.
     */
    public void setRowImageResource(int resid) {
        chooser.setRowImageResource(resid);
    }
}

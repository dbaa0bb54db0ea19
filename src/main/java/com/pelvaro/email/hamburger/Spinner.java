/*
 * A clickable title row that shows its options in a modal popup list anchored to itself. Options
 * given to setItems become the popup's adapter. A tap on the row opens the popup only once an
 * adapter exists, and picking an entry dismisses it and reports the position to the registered
 * listener. The title text changes only through setSelection, so a listener that wants the title
 * to follow the choice must call it.
 */
package com.pelvaro.email.hamburger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pelvaro.analytics3.UserActionTracker;
import com.pelvaro.mail.droid.cigna.R;

import java.util.ArrayList;

public class Spinner extends LinearLayout {
    private OnItemSelectedListener itemSelectedListener;
    private ListPopupWindow popupWindow;
    private TextView titleView;
    private ArrayAdapter<String> adapter;
    private ArrayList<String> items;

    public Spinner (Context ctx, AttributeSet attrs, int defStyleAttr){
        super(ctx,attrs, defStyleAttr);
        initPopupWindow();
    }

    public Spinner(Context ctx, AttributeSet attrs){
        super(ctx,attrs);
        initPopupWindow();
    }

    public Spinner(Context ctx) {
        super(ctx);
        initPopupWindow();
    }

    /**
     * Each constructor calls this, so the popup exists before onFinishInflate or setItems use it.
     */
    private void initPopupWindow() {
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(this);
        popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((parent, view, position, id) -> {
            UserActionTracker.trackItemClick(parent, view, position, id);
                popupWindow.dismiss();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the view is inflated from XML, so titleView is set only for inflated
        // spinners whose layout has a spinner_title child.
        titleView = (TextView) findViewById(R.id.spinner_title);
        setOnClickListener(v -> {
            UserActionTracker.trackViewClick(v);
            if (adapter != null) {
                popupWindow.show();
            }
        });
    }

    public void setItems(ArrayList<String> options){
        items = options;
        // A null or empty list keeps whatever adapter was set before; with none ever set, the
        // click handler never shows the popup.
        if(items!=null && items.size()>0){
            adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_dropdown_item, items);
            popupWindow.setAdapter(adapter);
        }
    }
    public void setOnItemSelectedListener(OnItemSelectedListener lis){
        itemSelectedListener = lis;
    }

    public void setSelection(int index){
        // Indexes at or past the list size are ignored; this only updates the title and does not
        // call the listener.
        if(items!=null && index < items.size()){
            titleView.setText(items.get(index));
        }
    }
    public interface OnItemSelectedListener{
        void onItemSelected(int position);
    }
}

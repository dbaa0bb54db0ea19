/*
 * Lists the four wrap styles as simple text rows, using each row position as the style's numeric
 * value.
 */
package com.valroro.o2.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valroro.o2.api.R;

public class WrapStyleAdapter extends BaseAdapter
{
    public enum WrapStyle {
        NONE(0, R.string.o2__wrapstyle_none),
        AROUND(1, R.string.o2__wrapstyle_around),
        ABOVE_BELOW(2, R.string.o2__wrapstyle_abovebelow),
        INLINE(3, R.string.o2__wrapstyle_inline);
        
        private final int value;
    	private final int labelResId;
        
    	WrapStyle(int value, int labelResId) {
    		this.value = value;
    		this.labelResId = labelResId;
    	}
    	
    	/**
    	 * Returns null for any value outside 0 to 3, e.g. fromValue(4) yields null.
    	 */
    	public static WrapStyle fromValue(int value) {
    		WrapStyle result = null;
    		switch (value) {
	    		case 0:
	    			result = NONE;
	    			break;
	    		case 1:
	    			result = AROUND;
	    			break;
	    		case 2:
	    			result = ABOVE_BELOW;
	    			break;
	    		case 3:
	    			result = INLINE;
	    			break;
    		}
    		return result;
    	}
    	
    	public int getValue() {
    		return value;
    	}
    	
    	public int getLabelResId() {
    		return labelResId;
    	}
    }

    /**
     * Assigned in getView from the parent's context before the first row is inflated.
     */
    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // Always 4, the number of enum constants.
        return WrapStyle.values().length;
    }

    @Override
    public Object getItem(int position) {
        // Works only because positions 0 to 3 equal the style values; reordering the constants or
        // changing a value would change which style a row shows.
        return WrapStyle.fromValue(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows reuse convertView when given; the inflater is created once from the parent's
        // context and kept for later rows. The row text is the style's label string resource.
        WrapStyle button = (WrapStyle)getItem(position);
       
        View view = convertView;
        if (view == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            view = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        final TextView text = (TextView)citrix.android.view.View.findViewById(view, android.R.id.text1);
        text.setText(button.getLabelResId());

        return view;
    }
}

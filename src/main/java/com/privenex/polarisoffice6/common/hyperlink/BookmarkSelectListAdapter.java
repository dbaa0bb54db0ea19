/*
 * Array adapter that draws each string as a single radio button row and marks the row at
 * mSelectedPosition as selected. Set the style type before rows are inflated so the radio image
 * matches. To move the mark, call setSelectedPosition and then notify a data change.
 */
package com.privenex.polarisoffice6.common.hyperlink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.polarisoffice6.R;

import java.util.List;

public class BookmarkSelectListAdapter extends ArrayAdapter<String> {
    private Context mContext;
    private int mTextViewId;
    private List<String> mList;
    /**
     * Defaults to 0, so the first row shows as selected until setSelectedPosition is called.
     */
    private int mSelectedPosition;

    /**
     * Read only when a new row is inflated, so changing it later does not restyle rows already
     * created.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    public BookmarkSelectListAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.mContext = context;
        this.mTextViewId = textViewResourceId;
        this.mList = objects;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // The radio image is set only on fresh rows; recycled rows keep the image they were given.
        if(convertView == null) {
            LayoutInflater vi = (LayoutInflater)citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.listitem_single_radio_button, parent, false);
            int redioRes = GUIStyleInfo.getRadioRes(mStyleType);
            ImageView radioButton = (ImageView)citrix.android.view.View.findViewById(convertView, R.id.radio_btn);
            radioButton.setImageResource(redioRes);
        }

        String item = mList.get(position);
        // mTextViewId is looked up inside the row view, so it must be a view id in
        // listitem_single_radio_button.
        TextView textView = (TextView)citrix.android.view.View.findViewById(convertView,  mTextViewId);

        // A null item or a missing text view leaves a recycled row showing its previous text.
        if(item != null && textView != null)
        {
            textView.setText(item);
        }

        LinearLayout itemLayout = (LinearLayout)citrix.android.view.View.findViewById(convertView, R.id.item);
        // The selected state is set in both branches because a recycled row may still carry the
        // mark from another position.
        if( position == mSelectedPosition) {
            itemLayout.setSelected(true);
        } else {
            itemLayout.setSelected(false);
        }

        return convertView;
    }
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public void setStyleType(GUIStyleInfo.StyleType type){
        mStyleType = type;
    }
}

/*
 * Adds hover feedback to the action-bar rows by attaching a listener to the label whenever the
 * base adapter calls setOnHover. On hover enter the label turns the hovered color, and an
 * ImageView kept as the view's tag is marked hovered. On exit the color is restored and the icon
 * is unmarked. The listener ignores disabled views and never consumes the event.
 */
package com.privenex.filemanager.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.base.file.FileActionBarItem;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class SecFileActionBarAdapter extends FileActionBarAdapter
{
    public SecFileActionBarAdapter(Context context, ArrayList<FileActionBarItem> actionBarList)
    {
        super(context, actionBarList);
    }

    @Override
    protected void setOnHover() {
            // mTvText is the label bound by the latest getView, so the listener goes onto that
            // row's label.
            mTvText.setOnHoverListener(m_SubtitleHoverListener);
    }

    private View.OnHoverListener m_SubtitleHoverListener = new View.OnHoverListener()
    {
        @Override
        public boolean onHover(View view, MotionEvent event) {

            // Disabled rows get no hover styling.
            if(!view.isEnabled()) {
                return false;
            }

            TextView text = null;
            ImageView icon = null;

            if(view instanceof TextView) {
                text = (TextView)view;
            }
            // The icon is found only through the view's tag, and only when that tag is an
            // ImageView.
            if(view.getTag() instanceof android.widget.ImageView) {
                icon = (android.widget.ImageView)view.getTag();
            }

            // Update the text color and icon hover state
            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if(text != null) {
                        text.setTextColor(view.getResources().getColor(R.color.cm_menu_item_name_hovered));
                    }
                    if(icon !=  null) {
                        icon.setHovered(true);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    if(text != null) {
                        // The ListItemText1 view goes back to a single normal color. Other labels
                        // get the color-state list, so they keep reacting to their other states.
                        if(view.getId() == R.id.ListItemText1) {
                            text.setTextColor(view.getResources().getColor(R.color.actionbar_menu_text_color_normal));
                        }else {
                            text.setTextColor(
                                    view.getResources().getColorStateList(R.color.actionbar_menu_text_color));
                        }
                    }
                    if (icon != null) {
                        icon.setHovered(false);
                    }
                    break;
                case MotionEvent.ACTION_HOVER_MOVE:
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's default hover handling
            // still runs.
            return false;
        }
    };
}

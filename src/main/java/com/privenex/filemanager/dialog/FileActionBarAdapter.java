/*
 * Supplies the rows of a list of action-bar items, reusing a recycled row when one is given and
 * filling it from the item at that position. Each row shows either a text-only label or a label
 * with a leading icon, and the label not used is hidden. getView first restores the padding the
 * row had when it was inflated, because a later step may change the padding for one position only.
 * mTvText keeps the label of the row bound last, and the overridable setOnHover hook reads it.
 */
package com.privenex.filemanager.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.file.FileActionBarItem;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class FileActionBarAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater m_oInflater;
    private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();

    /**
     * Label view of the row most recently bound by getView; it is overwritten on every call and is
     * the view setOnHover works on.
     */
    TextView mTvText;

    public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> actionBarList)
    {
        this.context = context;
        m_oInflater = LayoutInflater.from(context);
        m_oActionBarList = actionBarList;
    }

    @Override
    public int getCount()
    {
        // A null or empty list counts as zero rows rather than failing.
        if(m_oActionBarList==null || m_oActionBarList.isEmpty())
            return 0;
        else
            return m_oActionBarList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Positions at or past the end return null instead of throwing.
        if(m_oActionBarList==null || m_oActionBarList.isEmpty() || m_oActionBarList.size() <= position)
            return null;
        else
            return m_oActionBarList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is, so every later step must reset anything a previous item
        // may have changed.
        if(convertView == null)
        {
            convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);
        }

        final FileActionBarItem oActionBarItem = m_oActionBarList.get(position);

        LinearLayout contentLayout = (LinearLayout) citrix.android.view.View.findViewById(convertView, R.id.popup_layout);

        // The padding from inflation is stored on the layout under its own id the first time, so
        // later binds can go back to it.
        int[] oInflatedPadding = (int[]) contentLayout.getTag(R.id.popup_layout);
        if(oInflatedPadding == null)
        {
            oInflatedPadding = new int[]{contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(), contentLayout.getPaddingRight(), contentLayout.getPaddingBottom()};
            contentLayout.setTag(R.id.popup_layout, oInflatedPadding);
        }
        // Always restore the original padding, because the position-0 case below sets (5, 0, 0, 0)
        // and a recycled row would otherwise keep it.
        contentLayout.setPadding(oInflatedPadding[0], oInflatedPadding[1], oInflatedPadding[2], oInflatedPadding[3]);

        // An item with no icon id and service type -1 uses the plain name view; any other item
        // uses the icon-name view, even if it has no icon.
        if(oActionBarItem.m_nIconId==0&&oActionBarItem.m_nServiceType==-1)
        {
            mTvText = (TextView) contentLayout.findViewById(R.id.popup_menu_name);
            contentLayout.findViewById(R.id.popup_menu_icon_name).setVisibility(View.GONE);
        }
        else
        {
            mTvText = (TextView) contentLayout.findViewById(R.id.popup_menu_icon_name);
            contentLayout.findViewById(R.id.popup_menu_name).setVisibility(View.GONE);
            if(oActionBarItem.m_nIconId != 0)
            {
                mTvText.setCompoundDrawablesWithIntrinsicBounds(citrix.android.content.Context.getResources(context).getDrawable(oActionBarItem.m_nIconId), null, null, null);
            }
            else
            {
                // Clear any drawable left on a recycled row by an earlier item that had an icon.
                mTvText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if(position==0)
                {
                    contentLayout.setPadding(5, 0, 0, 0);
                }
            }
        }

        mTvText.setText(oActionBarItem.m_strText);

        if(isHoveringOn()) {
            setOnHover();
        }

        mTvText.setVisibility(View.VISIBLE);

        // Disabling the row follows the item's enable flag on every bind, so a recycled row never
        // stays disabled by mistake.
        convertView.setEnabled(oActionBarItem.m_bEnable);

        return convertView;
    }


    private boolean isHoveringOn() {
        return false;
    }

    protected void setOnHover() {
    }

}

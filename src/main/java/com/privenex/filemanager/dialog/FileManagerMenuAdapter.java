/*
 * Builds and draws a small menu whose entries depend on the menu id given at construction:
 * document types with icons (0), sort fields (6), two mode choices (11), ten auto-recovery cycle
 * values (12), character sets (50) and two length units (101). initializeList fills the item list
 * from the menu id and list type at construction and again on each notifyDataSetChanged. getView
 * then marks the current choice, with an arrow or a checked radio button, using state set through
 * the setters. Setters should run before the list is drawn, or be followed by
 * notifyDataSetChanged, so that the rows show the current values.
 */
package com.privenex.filemanager.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.define.CMModelDefine;
import com.privenex.polarisoffice6.R;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class FileManagerMenuAdapter extends BaseAdapter
{
    private Context             m_oContext      = null;
    private LayoutInflater      m_oInflater     = null;

    private ArrayList<FileManagerMenuItem> m_oItemList = new ArrayList<FileManagerMenuItem>();

    private int                 m_nMenuId       = 0;
    private int                 m_nListType = 1;
    private int                 m_nSortField= 1;
    private int m_nAutoRecoveryCycle = 2;
    private boolean             m_bListPopup    = false;
    private boolean             m_bAscending    = true;
    private boolean             m_bViewMode     = true;
    private boolean             m_bInchUnit     = false;
    private String              m_strCharset;

    private RuntimeConfig       m_oConfig       = null;
    /**
     * Text color list used only for the icon-style layout. It stays null when no context is given.
     */
    private ColorStateList colorText = null;

    public FileManagerMenuAdapter(final Context context, int nMenuId, int nListType, int nSortField)
    {
        m_oInflater = LayoutInflater.from( context );

        m_oItemList = new ArrayList<FileManagerMenuItem>();

        if(context!=null)
            colorText = citrix.android.content.Context.getResources(context).getColorStateList(R.color.cm_list_item_name);

        m_oConfig = RuntimeConfig.getInstance();

        m_oContext  = context;
        m_nMenuId   = nMenuId;
        m_nListType = nListType;

        // initializeList reads m_oContext, m_nMenuId and m_nListType, so it must run after they
        // are assigned.
        initializeList();
    }

    public void setSortField(int nSortField)
    {
        m_nSortField = nSortField;
    }

    public void setAscending(boolean bAscending)
    {
        m_bAscending = bAscending;
    }

    public void setCharset(String strCharset)
    {
        m_strCharset = strCharset;
    }

    /**
     * In menu 12 this value is formatted with the same string resource as the items and compared
     * by text. For example, 3 checks the entry built with index 3, which sits at position 2.
     */
    public void setAutoRecoveryCycle(int nAutoRecoveryCycle)
    {
        m_nAutoRecoveryCycle = nAutoRecoveryCycle;
    }

    /**
     * Chooses the row layout for later getView calls: true uses cm_menu_item, false uses the icon
     * layout and applies colorText.
     */
    public void isListPopup(boolean bListPopup)
    {
        m_bListPopup = bListPopup;
    }

    /**
     * In menu 11, true checks row 0 and false checks row 1.
     */
    public void setViewMode(boolean bViewMode)
    {
        m_bViewMode = bViewMode;
    }

    /**
     * In menu 101 this works the other way round: false checks row 0 and true checks row 1.
     */
    public void setInchUnit(boolean bInchUnit)
    {
        m_bInchUnit = bInchUnit;
    }

    @Override
    public int getCount()
    {
        if(m_oItemList==null || m_oItemList.isEmpty())
            return 0;
        else
            return m_oItemList.size();
    }

    @Override
    public Object getItem(int position)
    {
        if(m_oItemList==null || m_oItemList.isEmpty() || m_oItemList.size() <= position)
            return null;
        else
            return m_oItemList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        View    oItemView       = null;

        // A fresh row is inflated on every call and convertView is ignored, so no state from an
        // earlier row can carry over.
        if(m_bListPopup)
            oItemView = m_oInflater.inflate(R.layout.cm_menu_item, null);
        else
            oItemView = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);

        holder = new ViewHolder();

        holder.m_ivIcon = (ImageView) citrix.android.view.View.findViewById(oItemView, R.id.cm_menu_icon);
        holder.m_tvItem = (TextView)  citrix.android.view.View.findViewById(oItemView, R.id.cm_menu_name);
        holder.m_ivStat = (ImageView) citrix.android.view.View.findViewById(oItemView, R.id.cm_menu_stat);
        holder.m_rbStat = (RadioButton)citrix.android.view.View.findViewById(oItemView, R.id.cm_menu_radio);

        // Transparent background on every row, whichever layout was inflated.
        oItemView.setBackgroundColor(citrix.android.content.Context.getResources(m_oContext).getColor(R.color.officeview_transparent));

        if(!m_bListPopup)
            holder.m_tvItem.setTextColor(colorText);

        // All four views start hidden, and each menu case below shows only the ones it needs.
        holder.m_ivIcon.setVisibility(View.GONE);
        holder.m_tvItem.setVisibility(View.GONE);
        holder.m_ivStat.setVisibility(View.GONE);
        holder.m_rbStat.setVisibility(View.GONE);

        final FileManagerMenuItem oItem = m_oItemList.get(position);

        // A menu id not handled here gives a row with every view hidden.
        switch(m_nMenuId)
        {
        case 0:
            holder.m_tvItem.setText(oItem.m_strName);
            holder.m_ivIcon.setBackgroundResource(oItem.m_nIconId);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_ivIcon.setVisibility(View.VISIBLE);
            break;
            // Sort
        case 6:
            holder.m_rbStat.setVisibility(View.GONE);
            holder.m_tvItem.setText(oItem.m_strName);
            holder.m_tvItem.setVisibility(View.VISIBLE);

            // Every row gets the direction icon, but the switch below makes it visible only on the
            // row that matches the current sort field.
            if(m_bAscending)
                holder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_ascending);
            else
                holder.m_ivStat.setImageResource(R.drawable.fm_ico_sort_descending);


            // Sort fields 1 to 6 map to item ids 30 to 35. For example, field 2 shows the arrow on
            // the date entry, id 31.
            switch(m_nSortField)
            {
            case 1:
                if (oItem.m_nMenuId == 30) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (oItem.m_nMenuId == 31) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (oItem.m_nMenuId == 32) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (oItem.m_nMenuId == 33) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (oItem.m_nMenuId == 34) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            case 6:
                if (oItem.m_nMenuId == 35) holder.m_ivStat.setVisibility(View.VISIBLE);
                break;
            }

            holder.m_ivIcon.setVisibility(View.GONE);
            break;
        case 11:
            holder.m_tvItem.setText(oItem.m_strName);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_rbStat.setVisibility(View.VISIBLE);

            // The choice is made by position, so this depends on initializeList adding the two
            // mode entries in this order.
            if(position == 0 && m_bViewMode)
                holder.m_rbStat.setChecked(true);
            else if(position == 1 && !m_bViewMode)
                holder.m_rbStat.setChecked(true);

            if(CMModelDefine.B.USE_CUSTOM_DIALOG())
            {
                holder.m_tvItem.setTextColor(citrix.android.content.Context.getResources(m_oContext).getColor(R.color.custom_dialog_text_color_default));
            }
            break;
        case 12:
            String autoRecovItem = citrix.android.content.Context.getString(m_oContext,R.string.cm_setting_auto_recovery_cycle_item);
            String autoRecovCycle = String.format(autoRecovItem, m_nAutoRecoveryCycle);

            holder.m_tvItem.setText(oItem.m_strName);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_rbStat.setVisibility(View.VISIBLE);
            // The default cycle of 2 formats to the same text as the entry built with index 2, so
            // the row at position 1 is checked.
            if(oItem.m_strName.equals(autoRecovCycle)){
                holder.m_rbStat.setChecked(true);
            }

            if(CMModelDefine.B.USE_CUSTOM_DIALOG())
            {
                holder.m_tvItem.setTextColor(citrix.android.content.Context.getResources(m_oContext).getColor(R.color.custom_dialog_text_color_default));
            }
            break;

        case 50:
            holder.m_tvItem.setText(oItem.m_strName);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_rbStat.setVisibility(View.VISIBLE);

            // An exact string match is required. A null charset, which is the default before
            // setCharset, checks no row.
            if(oItem.m_strName.equals(m_strCharset))
                holder.m_rbStat.setChecked(true);
            break;

        case 101:
            holder.m_tvItem.setText(oItem.m_strName);

            holder.m_tvItem.setVisibility(View.VISIBLE);
            holder.m_rbStat.setVisibility(View.VISIBLE);

            if(position == 0 && !m_bInchUnit)
                holder.m_rbStat.setChecked(true);
            else if(position == 1 && m_bInchUnit)
                holder.m_rbStat.setChecked(true);

            if(CMModelDefine.B.USE_CUSTOM_DIALOG())
            {
                holder.m_tvItem.setTextColor(citrix.android.content.Context.getResources(m_oContext).getColor(R.color.custom_dialog_text_color_default));
            }
            break;
        }

        return oItemView;
    }


    private void initializeList()
    {
        // Clear first, because notifyDataSetChanged calls this again and would otherwise add
        // duplicate entries.
        m_oItemList.clear();

        switch(m_nMenuId)
        {
        case 0:
            m_oItemList.add(new FileManagerMenuItem(20   , R.drawable.ico_file_doc       , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_doc) + " (97-2003)"));
            m_oItemList.add(new FileManagerMenuItem(21   , R.drawable.ico_file_docx      , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_doc) + " (2007)"));
            m_oItemList.add(new FileManagerMenuItem(22   , R.drawable.ico_file_xls       , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_xls) + " (97-2003)"));
            m_oItemList.add(new FileManagerMenuItem(23   , R.drawable.ico_file_xlsx      , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_xls) + " (2007)"));
            m_oItemList.add(new FileManagerMenuItem(24   , R.drawable.ico_file_ppt       , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_ppt) + " (97-2003)"));
            m_oItemList.add(new FileManagerMenuItem(25   , R.drawable.ico_file_pptx      , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_ppt) + " (2007)"));
            m_oItemList.add(new FileManagerMenuItem(26   , R.drawable.ico_file_txt       , citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_new_txt)));
            break;
            // Sort
        case 6:
            // List type 5 puts id 35 first. The order for type 5 is then 35, 30, 31, 32, 34.
            if(m_nListType == 5)
            {
                m_oItemList.add(new FileManagerMenuItem(35, -1, citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_sort_recent)));
            }

            m_oItemList.add(new FileManagerMenuItem(30   , -1, citrix.android.content.Context.getString( m_oContext, R.string.cm_hint_filename)));
            m_oItemList.add(new FileManagerMenuItem(31    , -1, citrix.android.content.Context.getString( m_oContext, R.string.po_menu_item_sort_date)));

            // The size entry is added only for list types 1, 3, 4 and 5. Any other type gets 30,
            // 31 and 34 only.
            switch(m_nListType)
            {
            case 3:
            case 4:
            case 5:
                m_oItemList.add(new FileManagerMenuItem(32    , -1, citrix.android.content.Context.getString( m_oContext, R.string.dm_size)));
                break;
            case 1:
                m_oItemList.add(new FileManagerMenuItem(32    , -1, citrix.android.content.Context.getString( m_oContext, R.string.dm_size)));
                break;
            }

            m_oItemList.add(new FileManagerMenuItem(34    , -1, citrix.android.content.Context.getString( m_oContext, R.string.fm_property_item_type)));
            break;
        case 11:
            m_oItemList.add(new FileManagerMenuItem(-1, -1, citrix.android.content.Context.getString( m_oContext, R.string.dm_view_mode)));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, citrix.android.content.Context.getString( m_oContext, R.string.dm_edit_mode)));

            break;
        case 12:
            // Ten entries for cycle values 1 to 10, each formatted from the same resource that
            // getView uses to find the checked entry.
            for(int nIdx=1; nIdx<11; nIdx++)
            {
                String autoRecovItem = citrix.android.content.Context.getString(m_oContext,R.string.cm_setting_auto_recovery_cycle_item);
                String autoRecovCycle = String.format(autoRecovItem, nIdx);

                FileManagerMenuItem item = new FileManagerMenuItem(-1, -1, autoRecovCycle);
                m_oItemList.add(item);
            }
            break;
        case 50:
            // The first entry is the display name of the platform default charset, followed by the
            // fixed names.
            m_oItemList.add(new FileManagerMenuItem(-1, -1, Charset.defaultCharset().displayName()));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-932"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-936"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-949"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-950"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1251"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1252"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1253"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1254"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1255"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1256"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1257"));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, "windows-1258"));
            break;
        case 101:
            m_oItemList.add(new FileManagerMenuItem(-1, -1, citrix.android.content.Context.getString( m_oContext, R.string.str_unit_cm)));
            m_oItemList.add(new FileManagerMenuItem(-1, -1, citrix.android.content.Context.getString( m_oContext, R.string.str_unit_inch)));
            break;
        }
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Rebuild the items before the base notification, so observers see the new list and the
        // new count.
        initializeList();

        super.notifyDataSetChanged();
    }

    /**
     * Groups the four views of a row. A new one is created on each getView and is not kept as a
     * tag.
     */
    private class ViewHolder
    {
        ImageView   m_ivIcon;
        TextView    m_tvItem;
        ImageView   m_ivStat;
        RadioButton m_rbStat;
    }
}

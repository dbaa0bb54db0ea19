/*
 * Backs a settings ListView with SettingItem rows: setList supplies the items, getCount and
 * getItem read them, and getView binds each row. A row is either a section header showing only its
 * header text, or an entry with title, summary and an optional check box. For entries, getView
 * fills some summaries and check states from RuntimeConfig preferences and version info, chosen by
 * item id. Check box clicks post the item id as an empty message to the Handler given to the
 * constructor. Rows are recycled through a ViewHolder kept in the view tag, so every visibility
 * and text is set again on each bind.
 */
package com.privenex.filemanager.setting;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter
{
    private LayoutInflater m_oInflater;
    private Context m_oContext;
    private Handler m_oHandler;

    /**
     * Replaced wholesale by setList, which stores the caller's list reference, so later changes by
     * the caller show up on the next bind.
     */
    private ArrayList<SettingItem> m_oItemList = new ArrayList<SettingItem>();

    /**
     * Resolved once in the constructor and applied to entry rows; both stay null when the adapter
     * is built with a null context.
     */
    private ColorStateList colorTitle		= null;
    private ColorStateList colorSummary		= null;
    
    /**
     * The handler may be null, in which case clicks only update the check box. The context is kept
     * for preference reads, resources and the recent-file check in getView.
     */
    public SettingAdapter(Context context, Handler handler)
    {
        m_oInflater = LayoutInflater.from(context);
        m_oItemList = new ArrayList<SettingItem>();
        if( context != null )
        {
            colorTitle     = citrix.android.content.Context.getResources( context ).getColorStateList(R.color.cm_list_item_name);
            colorSummary   = citrix.android.content.Context.getResources( context ).getColorStateList(R.color.cm_list_item_info);
        }
        
        this.m_oContext = context;
        this.m_oHandler = handler;
    }

    /**
     * Linear search by m_nId that returns the first match, so with duplicate ids all but the
     * earliest are unreachable; returns null for an empty list or an unknown id.
     */
    public SettingItem getItemById(int nId)
    {
        if( m_oItemList != null && !m_oItemList.isEmpty() )
        {
            for (int i = 0; i < m_oItemList.size(); i++)
            {
                SettingItem item = (SettingItem) m_oItemList.get(i);
                if (item.m_nId == nId)
                {
                    return item;
                }
            }
        }
        else
        {
            return null;
        }

        return null;
    }

    /**
     * A null argument becomes an empty list, so the other methods never see a null list after this
     * call. It does not call notifyDataSetChanged, so the caller has to.
     */
    public void setList(ArrayList<SettingItem> list)
    {
        m_oItemList = list;
        
        if( m_oItemList == null )
            m_oItemList = new ArrayList<SettingItem> ();
    }

    @Override
    public int getCount()
    {
        if( m_oItemList != null && !m_oItemList.isEmpty() )
            return m_oItemList.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Only the upper bound is checked: position 5 in a list of 5 gives null, while a negative
        // position reaches ArrayList.get and throws.
        if( m_oItemList != null && !m_oItemList.isEmpty() && m_oItemList.size() > position )
            return m_oItemList.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across setList calls.
        return position;
    }
    
    /**
     * Caches a row's four child views so recycled rows skip the lookups; stored as the row's tag.
     */
    private class ViewHolder
    {
        TextView    m_title;
        TextView    m_itemTitle;
        TextView    m_itemSummary;
        CheckBox    m_checkBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        // A row is inflated only when the list offers no recycled view; otherwise the holder saved
        // in its tag is reused.
        if( convertView == null )
        {
            convertView = m_oInflater.inflate(R.layout.cm_settings_item, null);
            holder = new ViewHolder();
            holder.m_title = (TextView)        citrix.android.view.View.findViewById(convertView, R.id.cm_btn_sign_up);

            holder.m_itemTitle      = (TextView)        citrix.android.view.View.findViewById(convertView, R.id.settings_item_title);
            holder.m_itemSummary    = (TextView)        citrix.android.view.View.findViewById(convertView, R.id.settings_item_sub_title);
            holder.m_checkBox       = (CheckBox)        citrix.android.view.View.findViewById(convertView, R.id.settings_item_selected);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, without the bounds check that getItem applies.
        final SettingItem setting = (SettingItem) m_oItemList.get(position);
        
        // Header rows show only the header text and are made non-clickable.
        if( setting.m_IsTitle == true )
        {
            holder.m_title.setVisibility(View.VISIBLE); 
            holder.m_title.setText( setting.m_nTitleId );
            
            holder.m_itemTitle.setVisibility(View.GONE); 
            holder.m_itemSummary.setVisibility(View.GONE); 
            holder.m_checkBox.setVisibility(View.GONE); 
            
            convertView.setClickable(false);
        }
        else
        {
            // Entry rows make visible every view the header branch hides, since a recycled view
            // may come from a header row.
            holder.m_title.setVisibility(View.GONE); 
            holder.m_itemTitle.setVisibility(View.VISIBLE); 
            holder.m_itemSummary.setVisibility(View.VISIBLE); 
            holder.m_checkBox.setVisibility(View.VISIBLE); 
            
            holder.m_itemTitle.setTextColor(colorTitle);
            holder.m_itemSummary.setTextColor(colorSummary);
            
            final RuntimeConfig config = RuntimeConfig.getInstance();
            holder.m_itemTitle.setText( setting.m_nTitleId );
            // Summary is only set when an id is given; otherwise it is cleared so a recycled row
            // does not keep the summary text of its previous item.
            if(setting.m_nSummary > 0 )
                holder.m_itemSummary.setText(setting.m_nSummary);
            else
                holder.m_itemSummary.setText("");
                
            // Per-id summary overrides: 21 shows "Version " plus the version name, and 0 reads int
            // preference 11 with default 1, where 0 selects the 2003 string and any other value
            // selects the 2007 string.
            switch (setting.m_nId)
            {
            case 4:                         // history
                if( setting.m_bIsEnable && !RecentFileManager.getInstance().isEmpty(m_oContext) )
                    setting.m_bIsEnable = true;
                break;
    
            case 21:                        // app version
                StringBuilder sTemp = new StringBuilder();
                sTemp.append( "Version " );
                String verName = Utils.getVersionName( m_oContext );
                sTemp.append( verName );
                
                if( B2BConfig.isBlackBerryApp() )
                    sTemp.append(" (rev.51655_3.4.1.78)");
                
                holder.m_itemSummary.setText( sTemp.toString());
                break;
            case 0:                         // default save format
                if( config.getIntPreference(m_oContext, 11, 1) == 0 )
                {
                    holder.m_itemSummary.setText( R.string.cm_setting_default_format_2003 );
                }
                else
                {
                    holder.m_itemSummary.setText( R.string.cm_setting_default_format_2007 );
                }
                break;
            default:
                break;
            }
            
            // Applied after the switch so any change made there takes effect, on the row itself as
            // well as its children.
            holder.m_itemTitle.setEnabled(setting.m_bIsEnable);
            holder.m_itemSummary.setEnabled(setting.m_bIsEnable);
            holder.m_checkBox.setEnabled(setting.m_bIsEnable);
            convertView.setEnabled(setting.m_bIsEnable);
        
            // m_nCheckShow goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE
            // or GONE; only VISIBLE rows get the drawable, listener and checked state.
            holder.m_checkBox.setVisibility(setting.m_nCheckShow);
            if( setting.m_nCheckShow == View.VISIBLE )
            {
                Drawable drawable = citrix.android.content.Context.getResources(m_oContext).getDrawable(R.drawable.btn_check);
                holder.m_checkBox.setButtonDrawable( drawable );
                // A new listener replaces the old one on every bind, so a recycled check box
                // always reports the id of the item it now shows.
                holder.m_checkBox.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if( m_oHandler != null )
                            m_oHandler.sendEmptyMessage(setting.m_nId);

                        if( setting.m_nId == 11 )       // compatibility format
                        {
                            boolean isCheck = config.getBooleanPreference(m_oContext, 18, false);
                            if(isCheck)
                                holder.m_checkBox.setChecked(!isCheck);
                            else
                                holder.m_checkBox.setChecked(isCheck);
                        }
                    }
                });
                
                // Checked state comes from a boolean preference chosen by item id: 1 reads key 12,
                // 11 reads 18, 2 reads 13 with default true, and 8 reads 16 defaulting to
                // B2BConfig.useAutoRecovery(); any other id stays unchecked.
                boolean bCheck = false;
                switch(setting.m_nId)
                {
                case 1:                         // quick launch
                    bCheck = config.getBooleanPreference(m_oContext, 12, false);
                    break;
                    
                case 11:                        // compatibility format
                    bCheck = config.getBooleanPreference(m_oContext, 18, false);
                    break;

                case 2:                         // keep time
                    bCheck = config.getBooleanPreference(m_oContext, 13, true);
                    break;
                    
                case 8:					//  Start AutoRecovery
                    bCheck = config.getBooleanPreference(m_oContext, 16, B2BConfig.useAutoRecovery() );
                    break;
                    
                default :
                    break;
                }
                
                holder.m_checkBox.setChecked(bCheck);
            }
        }
        // Measured with unspecified specs before returning, so the row's measured size is already
        // computed when the list receives it.
        convertView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return convertView;
    }
    
}

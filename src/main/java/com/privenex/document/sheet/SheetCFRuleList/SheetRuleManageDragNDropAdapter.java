/*
 * Supplies rows for an Android adapter view listing conditional-format rules. Each row shows its
 * 1-based order number, a preview of the highlight, a title built from a string resource and the
 * rule's values, and the rule's range. The adapter owns one list of items, which the add, insert,
 * remove, drop and delete calls edit in place and getView reads by position. A mode flag switches
 * each row between a move handle and a checkbox, and the select calls flip each item's checked
 * state, which getView copies into the checkbox. initResources must run before the first getView,
 * because it supplies the row layout.
 */
package com.privenex.document.sheet.SheetCFRuleList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SheetRuleManageDragNDropAdapter extends BaseAdapter {
    
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the lookups.
     */
    static class ViewHolder
    {
        LinearLayout m_llContent;
        TextView m_tvItemOrderNumber;
        LinearLayout m_llTypeIcon;
        View m_vTypeGradient;
        View m_vTypeSolid;
        TextView m_tvTypeText;
        TextView m_tvName;
        TextView m_tvRange;
        View m_vMove;
        LinearLayout m_llCheckFrame;
        CheckBox    m_cbCheck;
    } 

    private LayoutInflater mInflater = null;
    private int mLayout;
    /**
     * Ordered rule items; a list index is the displayed order number minus one and is also the id
     * returned by getItemId.
     */
    private List<SheetRuleManageDragNDropListItem> mRuleDragNDropList = new ArrayList<SheetRuleManageDragNDropListItem>();
    /**
     * Index that onDelete removes; it starts at 0 and is not range-checked when set.
     */
    private int mSelectedPosition = 0;
    private Context mContext = null;
    private Handler mMoveHandler = null;
    /**
     * Holds RULE_MOVE_MODE or RULE_DELETE_MODE; any value other than RULE_DELETE_MODE renders rows
     * as in move mode.
     */
    private int mMode = RULE_MANAGER_MODE.RULE_MOVE_MODE;

    public interface RULE_MANAGER_MODE {
        int RULE_MOVE_MODE = 1;
        int RULE_DELETE_MODE = 2;
    }

    public SheetRuleManageDragNDropAdapter(Context context) {

        mContext = context;
        initContext(context);
    }

    private void initContext(Context context) {
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Must be called before rows are built, since mLayout is the resource inflated for each new
     * row.
     */
    public void initResources(int layout, Handler handler) {

        mLayout = layout;
        mMoveHandler = handler;
    }

    /**
     * This and the next two edits change the list without notifying observers; the view refreshes
     * only after notifyDataSetChanged is called.
     */
    public void addItem(SheetRuleManageDragNDropListItem _item) {

        mRuleDragNDropList.add(_item);
    }

    public void insertItem(int _position, SheetRuleManageDragNDropListItem _item) {

        mRuleDragNDropList.add(_position, _item);
    }

    public void removeItem(int _position) {

        mRuleDragNDropList.remove(_position);
    }

    /**
     * Adopts the caller's list object itself, so later edits made through either reference change
     * the same list.
     */
    public void setListItems(List<SheetRuleManageDragNDropListItem> list) {

        mRuleDragNDropList = list;
    }

    @Override
    public int getCount() {
        return mRuleDragNDropList.size();
    }

    /**
     * Returns null, rather than throwing, for an index outside 0 to size-1.
     */
    @Override
    public SheetRuleManageDragNDropListItem getItem(int position) {

        if ((position >= 0) && (position < mRuleDragNDropList.size()))
            return mRuleDragNDropList.get(position);
        else
            return null;
    }

    /**
     * The position serves as the id, so ids shift when items move.
     */
    @Override
    public long getItemId(int position) {
        return position;

    }

    /**
     * Replaces the item in place; like List.set, it throws IndexOutOfBoundsException for a
     * position outside the list.
     */
    public void changeListItems(int position, SheetRuleManageDragNDropListItem item) {
        mRuleDragNDropList.set(position, item);
    }

    public void clearListItems() {
        mRuleDragNDropList.clear();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * Builds or rebinds one row. A null convertView is inflated and its children are looked up
     * once, while a recycled view gets its holder back from the tag. Every visible part is then
     * reset from the item, because a recycled row still shows the previous item.
     */
    @Override 
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View v = convertView;

        if ( v == null ) 
        {
            // Inflated with no parent, so layout params from the root element of the XML are not
            // applied.
            v = mInflater.inflate(mLayout, null);
            holder = new ViewHolder();
            holder.m_llContent = (LinearLayout)citrix.android.view.View.findViewById(v, R.id.ll_rule_item );
            holder.m_tvItemOrderNumber = (TextView)citrix.android.view.View.findViewById(v, R.id.tv_order_num );
            holder.m_llTypeIcon = (LinearLayout)citrix.android.view.View.findViewById(v, R.id.ll_rule_type_icon );
            holder.m_vTypeGradient = citrix.android.view.View.findViewById(v, R.id.v_rule_type_gragient );
            holder.m_vTypeSolid = citrix.android.view.View.findViewById(v, R.id.v_rule_type_solid );
            holder.m_tvTypeText = (TextView)citrix.android.view.View.findViewById(v, R.id.v_rule_type_text );
            holder.m_tvName = (TextView)citrix.android.view.View.findViewById(v, R.id.tv_rule_name ); 
            holder.m_tvRange = (TextView)citrix.android.view.View.findViewById(v, R.id.tv_rule_desc ); 
            holder.m_vMove = citrix.android.view.View.findViewById(v, R.id.v_rule_item_move ); 
            holder.m_llCheckFrame = (LinearLayout)citrix.android.view.View.findViewById(v, R.id.v_rule_item_check_frame);
            holder.m_cbCheck = (CheckBox)citrix.android.view.View.findViewById(v, R.id.v_rule_item_check);
            v.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)v.getTag();
        }
        // The checkbox carries its row index, so a click handler can map it back to a position for
        // onCheck.
        holder.m_cbCheck.setTag(position);

        SheetRuleManageDragNDropListItem var = this.mRuleDragNDropList.get(position);

        // The displayed number is 1-based: position 0 shows "1".
        holder.m_tvItemOrderNumber.setText( "" + (position+1) );

        setRuleHightlightType( var, holder );

        setRuleTitle( var, holder );

        holder.m_tvRange.setText(var.strRange );

        // Delete mode hides the move handle and shows the checkbox with the item's stored check
        // state; move mode does the reverse and leaves the check state untouched.
        if( mMode == RULE_MANAGER_MODE.RULE_DELETE_MODE) {
            holder.m_vMove.setVisibility(View.GONE);
            holder.m_llCheckFrame.setVisibility(View.VISIBLE);
            holder.m_llCheckFrame.setFocusable(false);
            holder.m_cbCheck.setVisibility(View.VISIBLE);
            holder.m_cbCheck.setChecked(var.m_bChecked);
        }
        else {

            holder.m_vMove.setVisibility(View.VISIBLE);
            holder.m_llCheckFrame.setVisibility(View.GONE);
            holder.m_cbCheck.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Shows one of four preview views according to the rule type and hides the other three. The
     * annotation silences lint's API-level check on View.setBackground.
     */
    @SuppressLint("NewApi")
    void setRuleHightlightType( SheetRuleManageDragNDropListItem item, ViewHolder holder )
    {
        // Type 12 fills five icon views from nIconSetRedIds, and an entry of -1 clears that slot's
        // background, so the array must hold at least five entries.
        if( item.nRuleType == 12 ) {
            holder.m_llTypeIcon.setVisibility(View.VISIBLE);
            holder.m_vTypeGradient.setVisibility(View.GONE);
            holder.m_vTypeSolid.setVisibility(View.GONE);
            holder.m_tvTypeText.setVisibility(View.GONE);
            View[] viewIcon = new View[5];
            viewIcon[0] = holder.m_llTypeIcon.findViewById(R.id.v_rule_type_icon1);
            viewIcon[1] = holder.m_llTypeIcon.findViewById(R.id.v_rule_type_icon2);
            viewIcon[2] = holder.m_llTypeIcon.findViewById(R.id.v_rule_type_icon3);
            viewIcon[3] = holder.m_llTypeIcon.findViewById(R.id.v_rule_type_icon4);
            viewIcon[4] = holder.m_llTypeIcon.findViewById(R.id.v_rule_type_icon5);

            for(int index = 0; index < 5; index++)
            {
                if( item.nIconSetRedIds[index] != -1 ) {
                    viewIcon[index].setBackgroundResource(item.nIconSetRedIds[index]);
                }
                else
                    viewIcon[index].setBackground(null);

            }
        }
        else if( item.nRuleType == 4 ) {
            holder.m_llTypeIcon.setVisibility(View.GONE);
            holder.m_vTypeGradient.setVisibility(View.VISIBLE);
            holder.m_vTypeSolid.setVisibility(View.GONE);
            holder.m_tvTypeText.setVisibility(View.GONE);
            GradientDrawable.Orientation orientation;
            // A direction of 0 runs the colors left to right; any other value runs them top to
            // bottom.
            if(item.nGradientDirection == 0 )   // Horizontal
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            else {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
            }
            GradientDrawable gd;
            // A middle color of exactly 0 gives two stops, start to end; any other value,
            // including opaque black 0xFF000000, is added as a third stop.
            if(item.nGradientMiddleColor != 0)
             gd = new GradientDrawable(orientation, new int[]{
                    item.nGradientStartColor, item.nGradientMiddleColor, item.nGradientEndColor});
            else
                gd = new GradientDrawable(orientation, new int[]{
                        item.nGradientStartColor, item.nGradientEndColor});
            gd.setShape(GradientDrawable.RECTANGLE);
            // The 2-pixel outline reuses the start color.
            gd.setStroke(2, item.nGradientStartColor);
            holder.m_vTypeGradient.setBackground(gd);
        }
        else if( item.nRuleType == 8 ) {
            holder.m_llTypeIcon.setVisibility(View.GONE);
            holder.m_vTypeGradient.setVisibility(View.GONE);
            holder.m_vTypeSolid.setVisibility(View.VISIBLE);
            holder.m_tvTypeText.setVisibility(View.GONE);

            GradientDrawable gd;
            GradientDrawable.Orientation orientation;
            // A gradient data bar fades from the fill color to opaque white; a solid one uses the
            // fill color for both stops, which draws a flat color. Both get a 2-pixel outline in
            // the border color.
            if( item.isGradientDatabar ) {
            	orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                gd = new GradientDrawable(orientation,
                        new int[] { item.nFillColor, 0xFFFFFFFF });
            	gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(2, item.nBorderColor);
                holder.m_vTypeSolid.setBackground(gd);
            }
            else {
            	orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                gd = new GradientDrawable(orientation,
                        new int[] { item.nFillColor, item.nFillColor });
            	gd.setShape(GradientDrawable.RECTANGLE);
                gd.setStroke(2, item.nBorderColor);
                holder.m_vTypeSolid.setBackground(gd);                
            }
        }
        else {
            // Any other rule type shows sample text in the rule's text color, over its fill color,
            // with a border outline.
            holder.m_llTypeIcon.setVisibility(View.GONE);
            holder.m_vTypeGradient.setVisibility(View.GONE);
            holder.m_vTypeSolid.setVisibility(View.GONE);
            holder.m_tvTypeText.setVisibility(View.VISIBLE);

            GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
            GradientDrawable gd = new GradientDrawable(orientation,
                    new int[] { item.nFillColor, item.nFillColor });
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setStroke(2, item.nBorderColor);
            holder.m_tvTypeText.setBackground(gd);
            holder.m_tvTypeText.setTextColor(item.nTextColor);

            // The literal sample is used only when the B2BConfig check returns true and the device
            // language is English; otherwise the localized string resource is shown.
            if( B2BConfig.isBlackBerryApp() && citrix.android.content.Context.getResources(mContext).getConfiguration().locale.getLanguage().equals(Locale.ENGLISH.getLanguage()))
            {
                holder.m_tvTypeText.setText( "AaBbCc" );
            }
            else
            {
                holder.m_tvTypeText.setText( R.string.sheet_conditional_rule_text_example );
            }
        }
    }

    /**
     * Sets the row title from nRuleTitleResId, and for the formatted cases also stores the result
     * in item.strTitle. The format arguments are the formulas, the standard-deviation count or
     * nothing, matched to the resource's placeholders. A type not listed leaves the TextView as it
     * was.
     */
    void setRuleTitle( SheetRuleManageDragNDropListItem item, ViewHolder holder )
    {
        switch( item.nRuleType ) // RULE_TYPE
        {
            case 2:
            case 7:
            case 10:
            case 15:

                item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.strFomula1);
                holder.m_tvName.setText(item.strTitle);
                break;
            case 3:
            {
                // some operators take two formulas, the others only one
                boolean isBetween = true;
                // Sub-types 258 and 266 fill two placeholders with both formulas, and 261 to 265
                // and 268 fill one. Any other sub-type returns early, so neither strTitle nor the
                // TextView is updated.
                switch( item.nRuleSubType ) {
                    case 258:
                    case 266:
                        break;
                    case 261:
                    case 262:
                    case 263:
                    case 264:
                    case 265:
                    case 268:
                        isBetween = false;
                        break;
                    default:
                        return;
                }
                if( isBetween )
                    item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.strFomula1, item.strFomula2);
                else
                    item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.strFomula1);
                holder.m_tvName.setText(item.strTitle);
            }
                break;
            case 5:
            case 6:
            case 13:
            case 14:
            case 16:
                holder.m_tvName.setText(item.nRuleTitleResId);
                break;
            case 17:
                item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.strFomula1);
                holder.m_tvName.setText(item.strTitle);
                break;
            case 1:
                // An nStdDev of 0 shows the resource text as is; otherwise the count, such as 2,
                // is formatted into it.
                if( item.nStdDev == 0 ) {
                    holder.m_tvName.setText(item.nRuleTitleResId);
                }
                else {
                    item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.nStdDev);
                    holder.m_tvName.setText(item.strTitle);
                }
                break;
            case 4:
            case 8:
            case 9:
            case 18:
            case 12:
                holder.m_tvName.setText(item.nRuleTitleResId);
                break;
            case 11:
                item.strTitle = String.format(citrix.android.content.Context.getString(mContext, item.nRuleTitleResId), item.strFomula1);
                holder.m_tvName.setText(item.strTitle);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the item at mSelectedPosition and returns that index. It returns -1 and changes
     * nothing when the position is outside the list. Observers are not notified here.
     */
    public int onDelete()
    {
        if( mSelectedPosition < 0 || mSelectedPosition >= mRuleDragNDropList.size() ) {
            return -1;
        }
        else {
            removeItem(mSelectedPosition);
            return mSelectedPosition;
        }
    }

    /**
     * Moves one item, which is removed first, so newPosition counts in the shortened list. With
     * [A, B, C], onDrop(0, 2) removes A to get [B, C], then inserts at 2, giving [B, C, A].
     */
    public void onDrop(int originalPosition, int newPosition)
    {
    	SheetRuleManageDragNDropListItem temp = getItem(originalPosition);
        removeItem(originalPosition);
        insertItem(newPosition, temp);
    }

    /**
     * Rebinds every row so the switch between move handle and checkbox shows at once.
     */
    public void setListManagerMode( int mode )
    {
        mMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Unchecks everything when every item is checked, and otherwise checks everything. An empty
     * list counts as all checked, and unSelectAll then has nothing to do.
     */
    public void selecteOrUnselecteAll() {
    	boolean bAllSelected = true;
        if (mRuleDragNDropList != null) {
        	for(SheetRuleManageDragNDropListItem item : mRuleDragNDropList ) {
				if (!item.getCheck()) { 
					bAllSelected = false;
					break;
				}
			}
            if( bAllSelected )
            	unSelectAll();
            else
            	selectAll();            
        }
    }

    /**
     * Calls changeCheck only on checked items, leaving unchecked ones alone.
     */
    public void unSelectAll() {
        if (mRuleDragNDropList != null) {
        	for(SheetRuleManageDragNDropListItem item : mRuleDragNDropList ) {
				if (item.getCheck()) {
					item.changeCheck();
				}
			}
        }
    }

    public void selectAll() {
        if (mRuleDragNDropList != null) {
        	for(SheetRuleManageDragNDropListItem item : mRuleDragNDropList ) {
				if (!item.getCheck()) {
					item.changeCheck();
				}
			}
        }
    }

    /**
     * Flips one item's check state; a position past the last index is ignored.
     */
    public void onCheck(int position )
    {
        if( mRuleDragNDropList == null || mRuleDragNDropList.size()-1 < position )
            return;

        SheetRuleManageDragNDropListItem item = getItem( position );
        item.changeCheck();
    }

    /**
     * Stops at the first checked item; returns false for an empty list.
     */
    public boolean isCheckedAtleaseOneItem() {
        if( mRuleDragNDropList != null ) {
        	for(SheetRuleManageDragNDropListItem item : mRuleDragNDropList ) {
				if (item.getCheck()) 
					{
					return true;
				}
			}
        }
        return false;
    }

    /**
     * Counts every checked item, giving 0 for an empty list.
     */
    public int getSelectedListCount() {
        int nSelectedCount = 0;
        if (mRuleDragNDropList != null ) {
            for(int index=0; index<mRuleDragNDropList.size(); index++) {
                if (mRuleDragNDropList.get(index).getCheck()) {
                    nSelectedCount++;
                }
            }
        }
        return nSelectedCount;

    }

}

/*
 * Shows a panel for choosing a table style from a grid of engine-drawn thumbnails, and for
 * toggling four row and column options with check boxes. On inflate it finds the check boxes and
 * picks 24 engine style IDs and a column count by document type. After inflate it attaches the
 * adapter, which asks the engine for one thumbnail per ID and keeps the bitmaps the engine
 * requests back through a callback. cmdUI reads the current table's style, maps its ID to a grid
 * position and syncs the boxes. A grid click sends that style's ID, and any box change sends a
 * rebuilt option mask.
 */
package com.privenex.polarisoffice6.panel;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import citrix.android.content.Context;
import citrix.android.view.View;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.custom.ExpandableGridView;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPanelTableStyle extends EditPanelContentBase implements
        AdapterView.OnItemClickListener, LocaleChangeListener, com.privenex.office.evengine.E.EV_TABLE_STYLE_TYPE {

    private ExpandableGridView mStyleGridView;
    private CheckBox checkHR = null;
    private CheckBox checkSR = null;
    private CheckBox checkBR = null;
    private CheckBox checkFC = null;

    /**
     * Marks a table whose style ID is not in mStyleEngineValueList; cmdUI then leaves the grid
     * selection as it is.
     */
    private static final int STYLE_NONE = -1;

    private int mStyleNumber = STYLE_NONE;
    /**
     * Grid position i maps to entry i. Stays null for document types other than 1 and 3.
     */
    private int[] mStyleEngineValueList;
    private int mStyleOption = 0;
    /**
     * Holds the 0x400 and 0x100 bits read from the current table, which setStyle ORs back in.
     */
    private int mNotUseStyleOptionSave = 0;

    /**
     * Grid column counts per document kind: 24 styles make 6 rows of 4, or 4 rows of 6.
     */
    enum STYLE_NUM_COLUMNS {
        WORD(4), SLIDE(6);

        STYLE_NUM_COLUMNS(int _num) {
            value = _num;
        }

        final int GET() {
            return value;
        }

        private final int value;
    }

    public EditPanelTableStyle(DocumentFragment fragment, EditPanelCommand cmd) {
        super(fragment, cmd, R.layout.panel_edit_table_style);
    }

    protected void onDoInflate() {
        super.onDoInflate();
        checkHR = (CheckBox) View.findViewById(inflatedLayout, R.id.checkTableHeadRow);
        checkSR = (CheckBox) View.findViewById(inflatedLayout, R.id.checkTableSummaryRow);
        checkBR = (CheckBox) View.findViewById(inflatedLayout, R.id.checkTableBandRow);
        checkFC = (CheckBox) View.findViewById(inflatedLayout, R.id.checkTableFirstCol);

        mStyleGridView = (ExpandableGridView) View.findViewById(inflatedLayout, R.id.panel_edit_table_style);

        // The list must be filled here because initGridView, run later in onPostInflate, builds
        // thumbnails from it.
        initEnginValueList();
        applyStyleType();
    }

    protected void onPostInflate(){
        super.onPostInflate();
        initGridView();
    }

    private void initEnginValueList() {
        if (mFragment.getDocInfo().getDocType() == 1) {
            mStyleEngineValueList = new int[] { 100, 102, 103, 104, 140, 147, 175, 182, 136, 143, 171, 178, 141, 148,
                    176, 183, 137, 144, 172, 179, 139, 146, 174, 181 };
            mStyleGridView.setNumColumns(STYLE_NUM_COLUMNS.WORD.GET());
        } else if (mFragment.getDocInfo().getDocType() == 3) {
            mStyleEngineValueList = new int[] { 3022, 3029, 3036, 3043, 3057, 3064, 3027, 3034, 3041, 3048, 3062,
                    3069, 3023, 3030, 3037, 3044, 3058, 3065, 3025, 3032, 3039, 3046, 3060, 3067 };
            mStyleGridView.setNumColumns(STYLE_NUM_COLUMNS.SLIDE.GET());
        }
    }

    private void initGridView() {
        mStyleGridView.setExpanded(true);
        mStyleGridView.setAdapter(new StyleAdapter());
        mStyleGridView.setOnItemClickListener(this);
    }

    @Override
    public void cmdUI() {
        if( !alreadyPostInflated ) return;
        // getStyle also refreshes the check boxes and the saved 0x400/0x100 bits as a side effect.
        mStyleNumber = getStyle();
        if (STYLE_NONE != mStyleNumber && null != mStyleGridView) {
            // Skips the call when that position is already checked.
            if (mStyleGridView.getCheckedItemPosition() != mStyleNumber) {
                mStyleGridView.setItemChecked(mStyleNumber, true);
            }
        }
    }

    /**************************************************************************
     * CheckBox 상태 설정.
     **************************************************************************/
    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton btn, boolean bChecked) {
            // Any single toggle rebuilds the whole mask from all four boxes and sends it to the
            // engine.
            setStyle();
        }
    };

    private void updateCheckBox(int option) {

        // Listeners are detached so the setChecked calls below do not fire setStyle and write the
        // engine's own values back to it.
        checkHR.setOnCheckedChangeListener(null);
        checkSR.setOnCheckedChangeListener(null);
        checkBR.setOnCheckedChangeListener(null);
        checkFC.setOnCheckedChangeListener(null);

        // All boxes are cleared and then set from the bits, so option 0x220 checks only HeadRow
        // and BandRow.
        checkHR.setChecked(false);
        checkSR.setChecked(false);
        checkBR.setChecked(false);
        checkFC.setChecked(false);

        // HeadRow
        if ((option & 0x20) != 0) {
            checkHR.setChecked(true);
        }

        // SummaryRow
        if ((option & 0x40) != 0) {
            checkSR.setChecked(true);
        }

        // BandRow
        if ((option & 0x200) != 0) {
            checkBR.setChecked(true);
        }

        // FirstCol
        if ((option & 0x80) != 0) {
            checkFC.setChecked(true);
        }

        // Listeners are reattached only after every box reflects the option value.
        checkHR.setOnCheckedChangeListener(mCheckListner);
        checkSR.setOnCheckedChangeListener(mCheckListner);
        checkBR.setOnCheckedChangeListener(mCheckListner);
        checkFC.setOnCheckedChangeListener(mCheckListner);
    }

    private int getStyle() {
        int nID = 0;
        // Stays -1, equal to STYLE_NONE, when the engine's ID matches no entry.
        int nPosition = -1;

        EV.TABLE_STYLE_INFO info = EvInterface.getInterface().IGetTableStyleInfo();
        nID = info.nID;

        // Linear search; the first matching entry gives the position.
        for (int i = 0; i < mStyleEngineValueList.length; i++) {
            if (nID == mStyleEngineValueList[i]) {
                nPosition = i;
                break;
            }
        }

        mStyleOption = info.nOption;

        // Flags 0x400 and 0x100 have no check box; remember them so setStyle keeps them
        mNotUseStyleOptionSave = 0;
        // For example, option 0x5A0 saves 0x500 here, while its 0x80 and 0x20 bits become FirstCol
        // and HeadRow.
        if ((mStyleOption & 0x400) != 0)
            mNotUseStyleOptionSave |= 0x400;

        if ((mStyleOption & 0x100) != 0)
            mNotUseStyleOptionSave |= 0x100;

        updateCheckBox(mStyleOption);

        return nPosition;
    }

    private void setStyle() {
        // Starts from zero, so the result depends only on the boxes and saved bits. With HeadRow
        // and FirstCol checked and 0x400 saved: 0x20 | 0x80 | 0x400 = 0x4A0.
        mStyleOption = 0;

        // HeadRow
        if (checkHR.isChecked()) {
            mStyleOption |= 0x20;
        }

        // SummaryRow
        if (checkSR.isChecked()) {
            mStyleOption |= 0x40;
        }
        // BandRow
        if (checkBR.isChecked()) {
            mStyleOption |= 0x200;
        }
        // FirstCol
        if (checkFC.isChecked()) {
            mStyleOption |= 0x80;
        }
        // mNotUseStyleOptionSave is refreshed in getStyle, so it holds the flags of the
        // current table.
        mStyleOption |= mNotUseStyleOptionSave;
        CMLog.d("EditPanelTableStyleOption", ", mask:2, nStyleOption:" + mStyleOption);
        // Sends mode 2 with the first list ID and the mask; a grid click instead sends mode 1 with
        // an option of 0.
        TableAPI.getInstance().setTableStyle(2, mStyleEngineValueList[0], mStyleOption);
    }

    @Override
    public void onLocaleChanged() {
        // The check boxes are not bound until inflation has run, so relabeling waits for it.
        if( !alreadyPostInflated ) return;
        checkHR.setText(R.string.dm_head_row);
        checkSR.setText(R.string.dm_summary_row);
        checkBR.setText(R.string.dm_banded_row);
        checkFC.setText(R.string.dm_first_col);
    }

    /**************************************************************************
     * 아이템 클릭시 스타일 적용
     **************************************************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
        // The position indexes the ID list directly; the grid shows one cell per received bitmap,
        // so positions stay within the 24 entries.
        mStyleNumber = position;
        TableAPI.getInstance().setTableStyle(1, mStyleEngineValueList[mStyleNumber], 0);
    }

    // //////////////////////////////////////////////
    // Style(Grid Item) Adapter (GridView - ListView Adapter)
    // //////////////////////////////////////////////

    private class StyleAdapter extends BaseAdapter implements EvListener.ShapeStyleThumbnailListener {

        public StyleAdapter() {
            // Registers before requesting previews so each engine callback adds its bitmap to
            // mBitmapList.
            EvInterface.getInterface().ISetShapeStyleThumbnailListener(this);
            EV.THUMBNAIL_DATA thumbnailData = EvInterface.getInterface().EV().getThumbnailData();
            EV.TABLE_STYLE_INFO info = EvInterface.getInterface().IGetTableStyleInfo();

            // One shared engine thumbnail object is reused; its per-style fields are overwritten
            // on each pass. The count of 24 matches the length of each ID list.
            thumbnailData.eThumbnailType = 4;
            thumbnailData.nThemeFormatSchemeType = 2;
            thumbnailData.nThumbnailCnt = 24;
            thumbnailData.nThumbnailDpi = Context.getResources(getContext()).getDisplayMetrics().densityDpi;

            for (int i = 0 ; i < thumbnailData.nThumbnailCnt; ++i) {
                thumbnailData.nThumbnailIdx = mStyleEngineValueList[i];
                // Every preview uses the current table's options, so thumbnails show the options
                // now in effect.
                thumbnailData.nTableOption = info.nOption;
                thumbnailData.eStartTableStyle = mStyleEngineValueList[i];
                thumbnailData.nWidth = 120;
                thumbnailData.nHeight = 120;

                EvInterface.getInterface().ILoadThumbnailPreview(thumbnailData);
            }
        }

        /**
         * getCount follows this list's size, so the grid shows only bitmaps the engine has
         * requested so far. Bitmaps are appended in callback order, which the grid relies on to
         * match ID order.
         */
        private List<Bitmap> mBitmapList = Collections.synchronizedList(new ArrayList<Bitmap>());

        @Override
        public int getCount() {
            return mBitmapList.size();
        }

        @Override
        public Integer getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            android.view.View view = convertView;

            // The background is set only on newly inflated views; reused views keep theirs and
            // only get a new image.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.panel_edit_table_style_item, null);
                view.setBackgroundResource(GUIStyleInfo.getPanelItemBGRes(mStyleType));
            }
            ((ImageView) View.findViewById(view, R.id.style)).setImageBitmap(mBitmapList.get(position));
            return view;
        }

        @Override
        public Bitmap OnGetThumbnailPreviewBitmap(int nThumbnailType, int nIdx, int nWidth, int nHeight) {
            // Returns a blank RGB_565 bitmap of the requested size for the engine to draw into,
            // and keeps that same instance for the grid.
            Bitmap image = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.RGB_565);
            mBitmapList.add(image);
            return image;
        }
    }

    /**
     * Puts the check-box drawable for the current style type on the left of all four boxes,
     * clearing the other sides.
     */
    protected void applyStyleType() {
        int res = GUIStyleInfo.getCheckBoxRes(mStyleType);
        checkHR.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        checkSR.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        checkBR.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        checkFC.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
    }

}

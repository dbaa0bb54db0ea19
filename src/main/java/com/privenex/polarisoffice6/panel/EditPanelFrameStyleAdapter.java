/*
 * Builds style thumbnails through the document engine and serves them to a grid. The constructor
 * registers this adapter as the engine's shape style thumbnail listener and then asks for one
 * preview per index. For each request, OnGetThumbnailPreviewBitmap creates a bitmap, appends it to
 * mBitmapList and returns it. The grid therefore shows as many cells as callbacks arrived, in
 * callback order, and getView reads the bitmaps by position from that list.
 */
package com.privenex.polarisoffice6.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.control.custom.ExpandableGridView;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditPanelFrameStyleAdapter extends BaseAdapter implements EvListener.ShapeStyleThumbnailListener {
    private Context mContext;
    private GUIStyleInfo.StyleType mStyleType;
    /**
     * A synchronized wrapper, so appends from the callback and reads from getView each hold the
     * list's lock.
     */
    private List<Bitmap> mBitmapList = Collections.synchronizedList(new ArrayList<Bitmap>());
    /**
     * 1 for shapes and 2 for lines; getView resizes cells only for 2. The table constructor leaves
     * it at 0.
     */
    private int mThumnailType;

    public EditPanelFrameStyleAdapter(Context context, int type, GUIStyleInfo.StyleType styleType) {

        // 출력하고자 하는 테마의 종류, 각자의 테마에 맞는 이미지 수신
        EvInterface.getInterface().ISetShapeStyleThumbnailListener(this);

        // One shared THUMBNAIL_DATA object from the engine is filled in and reused for every
        // request; only nThumbnailIdx changes in the loop.
        EV.THUMBNAIL_DATA data = EvInterface.getInterface().EV().getThumbnailData();

        mContext = context;
        mStyleType = styleType;
        mThumnailType = type;
        data.eThumbnailType = type;
        data.nThemeFormatSchemeType = EvInterface.getInterface().IGetThemeFormat();

        // Any type other than 1 requests the line count, e.g. type 2 asks for 21 previews and type
        // 1 for 42.
        if (type == 1) {
            data.nThumbnailCnt = STYLE.SHAPE.COUNT();
        } else 
            data.nThumbnailCnt = STYLE.LINE.COUNT();
        // Previews are requested at the screen's density.
        data.nThumbnailDpi = citrix.android.content.Context.getResources(mContext).getDisplayMetrics().densityDpi;

        int count = data.nThumbnailCnt;
        for (int i = 0; i < count; i++) {
            data.nThumbnailIdx = i;
            EvInterface.getInterface().ILoadThumbnailPreview(data);
        }
    }
    
    /**
     * Table variant: tableStyles supplies the engine style number for each request, and the loop
     * reads its first 24 entries, so the array must hold at least that many.
     */
    public EditPanelFrameStyleAdapter(Context context, int type, GUIStyleInfo.StyleType styleType, int[] tableStyles) {

        // 출력하고자 하는 테마의 종류, 각자의 테마에 맞는 이미지 수신
        EvInterface.getInterface().ISetShapeStyleThumbnailListener(this);

        EV.THUMBNAIL_DATA data = EvInterface.getInterface().EV().getThumbnailData();

        mContext = context;
        mStyleType = styleType;
        data.eThumbnailType = type;
        data.nThemeFormatSchemeType = EvInterface.getInterface().IGetThemeFormat();

        data.nThumbnailCnt = STYLE.TABLE_COMMON.COUNT();
        data.nThumbnailDpi = citrix.android.content.Context.getResources(mContext).getDisplayMetrics().densityDpi;
        // The engine's current table option is copied into each request.
        EV.TABLE_STYLE_INFO tableStyleInfo = EvInterface.getInterface().IGetTableStyleInfo();

        int count = data.nThumbnailCnt;
        for (int i = 0; i < count; i++) {
            data.nThumbnailIdx = tableStyles[i];
            data.nTableOption = tableStyleInfo.nOption;
            data.eStartTableStyle = tableStyles[i];
            // Table previews are requested at a fixed size of 120 by 120.
            data.nWidth     = 120;
            data.nHeight    = 120;
            EvInterface.getInterface().ILoadThumbnailPreview(data);
        }
    }

    @Override
    public int getCount() {
        return mBitmapList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.panel_edit_style_item, null);
            convertView.setBackgroundResource(GUIStyleInfo.getPanelItemBGRes(mStyleType));
        }
        final ImageView oStyleView = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.style);

        // Each getView call adds a one-shot layout listener, which removes itself after the first
        // layout pass.
        oStyleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // line thumbnails (type 2) are sized to the grid column
                if (parent instanceof ExpandableGridView && mThumnailType == 2) {
                    ViewGroup.LayoutParams p = oStyleView.getLayoutParams();
                    // Line cells get a height of the column width plus twice the vertical spacing,
                    // e.g. 100 px columns with 8 px spacing give 116 px.
                    p.height = ((ExpandableGridView)parent).getColumnWidth() + ((ExpandableGridView)parent).getVerticalSpacing()*2;
                    oStyleView.setLayoutParams(p);
                }
                oStyleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        oStyleView.setImageBitmap(mBitmapList.get(position));

        return convertView;
    }

    @Override
    public Bitmap OnGetThumbnailPreviewBitmap(int type, int number, int width, int height) {
        // The type and number arguments are not used. A blank RGB_565 bitmap of the requested size
        // is both kept and returned, so whatever the caller draws into that same object appears in
        // the grid.
        Bitmap preview = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        mBitmapList.add(preview);
        return preview;
    }

    /**
     * Number of previews requested per thumbnail kind; the constructors use the shape, line and
     * common table counts.
     */
    enum STYLE {
        SHAPE(42),
        LINE(21),
        TABLE_WORD(105),
        TABLE_SLIDE(74),
        TABLE_COMMON(24);
        
        private final int cnt;

        private STYLE(int cnt) {
            this.cnt = cnt;
        }

        public int COUNT() {
            return this.cnt;
        }
    }
}

/*
 * Shows the same 42-button shape style grid, but draws each button's image from previews that the
 * document engine renders. cmdUI registers the panel as the thumbnail listener and asks the engine
 * for one preview per index. The engine then calls OnGetThumbnailPreviewBitmap, which creates a
 * bitmap of the requested size and places it on the button at that cell index. The current style
 * is read from the engine's shape quick style info, while a click writes the new style through
 * ShapeAPI. The button list is created only during inflation, so cmdUI and the thumbnail callback
 * need inflation to have run first.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelShapeStyle2007 extends EditPanelContentBase implements LocaleChangeListener, EvListener.ShapeStyleThumbnailListener {
    
    private static final int STYLE_NONE = 0;
    private int mStyleNumber = STYLE_NONE;
    boolean hasDMLImageRes = true;
    private final int[] mButtonId = {
            R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5, R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
            R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15, R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
            R.id.style21, R.id.style22, R.id.style23, R.id.style24, R.id.style25, R.id.style26, R.id.style27, R.id.style28, R.id.style29, R.id.style30,
            R.id.style31, R.id.style32, R.id.style33, R.id.style34, R.id.style35, R.id.style36, R.id.style37, R.id.style38, R.id.style39, R.id.style40,
            R.id.style41, R.id.style42
    };
    
    private ArrayList<ImageButton> mButtonList;
    
    /**
     * Activity whose resources provide the screen density for the previews.
     */
    Activity mEbva;
    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            if (mStyleNumber != STYLE_NONE) {
                for (final ImageButton button : mButtonList) {
                    button.setSelected(false);
                }
            }
            
            // Tags are 1-based, so tag n selects list index n - 1.
            mStyleNumber = (Integer)v.getTag();
            mButtonList.get(mStyleNumber - 1).setSelected(true);
            
            setStyle(mStyleNumber);
        }
    };
    
    public EditPanelShapeStyle2007(DocumentFragment fragment, EditPanelCommand panelControl) {
        super(fragment, panelControl, R.layout.panel_edit_shape_style);
        
        mEbva = fragment.getActivity();
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();
        // Creating the list here, rather than in the constructor, gives each inflation a fresh
        // list of the newly found buttons.
        mButtonList = new ArrayList<ImageButton>(mButtonId.length);
        
        for(int i=0; i<mButtonId.length; i++){
            final ImageButton button = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
            button.setTag(Integer.valueOf(i+1));
            button.setOnClickListener(mClickListener);
            
            mButtonList.add(i, button);
        }
        
        // No-op until alreadyPostInflated is set, like the sibling shape style panel.
        cmdUI();
    }

    @Override
    public void onPostInflate() {
        super.onPostInflate();
    }
    
    @Override
    public void cmdUI() {
        if (!alreadyPostInflated)
            return;
        
        for (int i = 0; i < mButtonId.length; i++) {
            mButtonList.get(i).setSelected(false);
        }
        
        // The listener must be registered before the requests below, because the engine answers
        // them through OnGetThumbnailPreviewBitmap.
        EvInterface.getInterface().ISetShapeStyleThumbnailListener(this);
        EV.THUMBNAIL_DATA thumbnailData = EvInterface.getInterface().EV().new THUMBNAIL_DATA();
        thumbnailData.eThumbnailType = 1;
        thumbnailData.nThemeFormatSchemeType = 1;
        // Matches the 42 buttons, so each request index 0 to 41 lines up with a callback cell
        // index.
        thumbnailData.nThumbnailCnt = 42;
        // Passing the screen's densityDpi lets the engine size the previews for this display.
        thumbnailData.nThumbnailDpi = citrix.android.app.Activity.getResources(mEbva).getDisplayMetrics().densityDpi;
        for(int i=0; i<thumbnailData.nThumbnailCnt; i++){
            // The same data object is reused and only the index changes between calls.
            thumbnailData.nThumbnailIdx = i;
            EvInterface.getInterface().ILoadThumbnailPreview(thumbnailData);
        }
        mStyleNumber = getStyle();
        
        if (mStyleNumber == STYLE_NONE)
            return;
        // A style of 42 passes with a size of 42 and selects index 41; anything larger selects
        // nothing.
        if (mButtonList.size() >= mStyleNumber) 
            mButtonList.get(mStyleNumber-1).setSelected(true);
    }
    
    public int getStyle() {
        
        // The frame type is set on the engine's shared quick style info before shape info is
        // fetched.
        EvInterface.getInterface().EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 4;
        int frameType = 1;
        
        java.util.Hashtable<Integer, Object> objList = EvShapeInterfaceUtil.getShapeInfo(frameType);
        
        // The returned table is keyed by frame type, and the entry under key 1 is cast to the
        // quick style record.
        EV.SHAPE_QUICK_STYLE list = (EV.SHAPE_QUICK_STYLE)objList.get(frameType);
        
        int style = list.nShapeThemePreset;
        
        CMLog.d("#####", "getStyle " + style);
        
        return style;
    }
    
    public void setStyle(int style) {

        CMLog.d("#####", "setStyle " + style);
        
        ShapeAPI.getInstance().setStyle(style);
    }
    @Override
    public Bitmap OnGetThumbnailPreviewBitmap(int eType, int nCellIndex, int nThumbnailWidth,int nThumbnailHeight) {
        Bitmap bitmap = null;
        try {
            // RGB_565 uses 2 bytes per pixel, so a 100 by 100 preview takes 20,000 bytes.
            bitmap =  Bitmap.createBitmap(nThumbnailWidth, nThumbnailHeight, Bitmap.Config.RGB_565);
        } 
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // The cell index is used directly as a list index, so it must be within 0 to 41.
        mButtonList.get(nCellIndex).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        mButtonList.get(nCellIndex).setImageBitmap(bitmap);
        
        // The same bitmap shown on the button is handed back to the engine.
        return bitmap;
    }
}

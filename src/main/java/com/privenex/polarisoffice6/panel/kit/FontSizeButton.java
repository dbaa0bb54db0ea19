/*
 * Lets the user pick a font size from a row of six preset buttons or from a numeric wheel, and
 * sends the chosen size to the text engine. The constructor inflates the layout and finds both
 * child views. postInflate then builds one handler per control and registers it, and addListener
 * stores the document type and sets up the wheel. Document type 3 selects a different preset table
 * from all other types. Each change ends in updateLayer, which stores the size in mFontSize,
 * highlights the matching preset and sets the wheel to the same value.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelTextFont;

public class FontSizeButton extends LinearLayout implements E.EV_DOCTYPE {

    
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    
    private Context mContext;
    private WheelButton mFontSpin;
    private PanelButtonText mFontSizeButton;

    
    /**
     * Last size applied to the controls; starts at DEFAULT_SIZE and is compared against the wheel
     * value to skip repeated updates.
     */
    private Integer mFontSize;
    /**
     * Set only by addListener; the value 3 switches both the index-to-size table and the
     * size-to-index table.
     */
    private int mDocType;
    
    public static final int DEFAULT_SIZE = 12;    
    
    private EditPanelTextFont mListener;
    
    
    public FontSizeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mFontSize = DEFAULT_SIZE;
        initLayout(context);
    }
    
    public void initLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(context, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_font_size, this, true);
        mFontSpin = (WheelButton) findViewById(R.id.fontSizeSpin);
        mFontSizeButton = (PanelButtonText) findViewById(R.id.fontSizeButton1);
    }    

    /**
     * Must run after construction so both child views exist, and before the user touches either
     * control.
     */
    public void postInflate(){
        mFontSizeHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Preset presses are ignored until addListener has supplied a listener.
                if( mListener == null )
                    return;
                
                int index   = msg.arg1;                
                int size    = mFontSize;                
                // Indexes run from 1 to 6 here, so document type 3 with index 4 gives 24, and any
                // other type with index 4 gives 14. Another message code or an index outside 1 to
                // 6 keeps the current mFontSize.
                if( msg.what == 1 ){
                    // document type 3 uses a larger set of preset sizes
                    if( mDocType == 3 ){
                        if( index == 1 )        size =  12;
                        else if( index == 2 )   size =  14;
                        else if( index == 3 )   size =  20;
                        else if( index == 4 )   size =  24;
                        else if( index == 5 )   size =  32;
                        else if( index == 6 )   size =  44;
                    }
                    else{
                        if( index == 1 )        size =  9;
                        else if( index == 2 )   size =  10;
                        else if( index == 3 )   size =  12;
                        else if( index == 4 )   size =  14;
                        else if( index == 5 )   size =  16;
                        else if( index == 6 )   size =  20;
                    }
                }
                updateLayer( size );
                TextAPI.getInstance().setFontSize(size);
            }
        };
        
        
        mSipnHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                final int size = mFontSpin.getIntData();                
                // Skips the engine call when the wheel reports the size already applied.
                if( mFontSize == size )
                    return;
                
                mFontSize = size;                
                updateLayer();
                TextAPI.getInstance().setFontSize(mFontSize);
            }
        };
        
        mFontSpin.postInflate();
        mFontSizeButton.addHandler(mFontSizeHandler, 1);
        mFontSpin.addHandler(mSipnHandler, 0);
        
    }

    private void updateLayer(){
        updateLayer( mFontSize );
    }
    
    /**
     * Work is posted to the wheel's message queue, so mFontSize changes only when the runnable
     * runs, not when this method returns.
     */
    private void updateLayer(final int newFontSize){
        
        if( mFontSpin == null )
            return;
        
        mFontSpin.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mFontSize) {
                    
                    mFontSize = newFontSize;

                    int idx = -1;
                    // Cleared first so a size with no preset, such as 11, leaves no button
                    // highlighted while the wheel still shows 11.
                    mFontSizeButton.clearSelection();          
                    
                    // This table uses indexes 0 to 5, one lower than the handler's 1 to 6, so size
                    // 24 in document type 3 selects index 3.
                    if( mDocType == 3 ){
                        switch( mFontSize ){
                        case 12 :   idx = 0;    break;
                        case 14 :   idx = 1;    break;
                        case 20 :   idx = 2;    break;
                        case 24 :   idx = 3;    break;
                        case 32 :   idx = 4;    break;
                        case 44 :   idx = 5;    break;
                        }
                    }
                    else{
                        switch( mFontSize ){
                        case  9 :   idx = 0;    break;
                        case 10 :   idx = 1;    break;
                        case 12 :   idx = 2;    break;
                        case 14 :   idx = 3;    break;
                        case 16 :   idx = 4;    break;
                        case 20 :   idx = 5;    break;
                        }
                    }
                    if( idx != -1 )
                        mFontSizeButton.setSelection(idx);
                    mFontSpin.setData(mFontSize.intValue(), true);
                }
            }
        });
    }
    
    Handler mFontSizeHandler;
    Handler mSipnHandler;
        
    public void addListener(EditPanelTextFont listener, int docType) {
        mListener = listener;
        mDocType = docType;
        
        // The boolean picks which preset labels the button row shows, matching the table used for
        // mDocType.
        if( docType == 3 )
            mFontSizeButton.initLayerTextSizeButton(true);
        else
            mFontSizeButton.initLayerTextSizeButton(false);
        
        mFontSpin.initLayout(mContext, 4, 7);
        mFontSpin.addIntData(1, 127, 127, 1, mFontSize, R.string.dm_font_size, true);
        mFontSpin.setTitleVisibility(View.GONE);
    }
    
    
    /**
     * Changes only the controls, with no engine call, so a size reported from elsewhere can be
     * shown without being sent back.
     */
    public void cmdUI( int pointSize ) {
        updateLayer(pointSize);            
    }       
    
    /**
     * Unlike cmdUI, this also sends the size to the engine.
     */
    public void updateByWheelButton( int pointSize ){
        updateLayer(pointSize);
        // mFontSize is only assigned inside the posted runnable, so the new size is passed
        // directly.
        TextAPI.getInstance().setFontSize(pointSize);
    }

    /**
     * Passes the same style to both child views, which the constructor has already created.
     */
    public void setStyleType(GUIStyleInfo.StyleType _styleType) {
        mStyleType = _styleType;
        mFontSpin.setStyleType(_styleType);
        mFontSizeButton.setStyleType(mStyleType);
    }

}

/*
 * Shows a grid of 42 image buttons for picking a shape style and keeps the highlighted button in
 * step with the style that ShapeAPI reports. Each button carries its style number, from 1 to 42,
 * as its tag, and 0 means no style. Inflation collects the buttons and attaches the shared click
 * and key listeners, then cmdUI highlights the current style and applyStyleType sets the
 * backgrounds. A click moves the highlight and sends the new number to ShapeAPI, while Home and
 * End move keyboard focus to the first or last button.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelShapeStyle extends EditPanelContentBase implements LocaleChangeListener {
    
    /**
     * Style number meaning nothing is applied; no button has tag 0, so this value never selects a
     * button.
     */
    private static final int STYLE_NONE = 0;
    private int mStyleNumber = STYLE_NONE;
    
    /**
     * Array order sets the style numbers: the button at index i gets tag i + 1, so this array and
     * mButtonList must stay the same length.
     */
    private final int[] mButtonId = {
            R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5, R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
            R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15, R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
            R.id.style21, R.id.style22, R.id.style23, R.id.style24, R.id.style25, R.id.style26, R.id.style27, R.id.style28, R.id.style29, R.id.style30,
            R.id.style31, R.id.style32, R.id.style33, R.id.style34, R.id.style35, R.id.style36, R.id.style37, R.id.style38, R.id.style39, R.id.style40,
            R.id.style41, R.id.style42
    };
    
    private ArrayList<ImageButton> mButtonList;
    
    DocumentFragment mFragment;
    Activity mActivity;
    
    View.OnKeyListener mOnKeyListener = new View.OnKeyListener(){

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event){
            // Acting only on key-down keeps the matching key-up from moving focus a second time.
            if(event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode){
                    case KeyEvent.KEYCODE_MOVE_HOME:
                        mButtonList.get(0).requestFocus();
                        break;
                    case KeyEvent.KEYCODE_MOVE_END:
                        mButtonList.get(mButtonId.length-1).requestFocus();
                        break;
                    default:
                        break;
                }
            }
            // Returning false even after moving focus lets other keys, such as arrows, keep their
            // default handling.
            return false;
        }
    };

    
    View.OnClickListener mClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            
            // With STYLE_NONE no button was highlighted, so the clearing loop is skipped.
            if (mStyleNumber != STYLE_NONE) {
                for (final ImageButton button : mButtonList) {
                    button.setSelected(false);
                }
            }
            
            // Tags are 1-based, so a tag of 5 selects list index 4.
            mStyleNumber = (Integer)v.getTag();
            mButtonList.get(mStyleNumber - 1).setSelected(true);
            
            setStyle(mStyleNumber);
        }
    };
    
    /**
     * The list is only sized here; it is filled in onDoInflate, so the listeners and cmdUI must
     * not run before inflation.
     */
    public EditPanelShapeStyle(DocumentFragment fragment, EditPanelCommand panelControl) {
        super(fragment, panelControl, R.layout.panel_edit_shape_style);
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        
        mButtonList = new ArrayList<ImageButton>(mButtonId.length);
    }

    @Override
    protected void onDoInflate() {
        super.onDoInflate();
        
        for(int i=0; i<mButtonId.length; i++){
            final ImageButton button = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
            // Boxing the number lets onClick read it back with an Integer cast.
            button.setTag(Integer.valueOf(i+1));
            button.setOnClickListener(mClickListener);
            button.setOnKeyListener(mOnKeyListener);
            mButtonList.add(i, button);
        }

        // cmdUI returns at once until alreadyPostInflated is set, so this call only takes effect
        // after the base class has post-inflated.
        cmdUI();
        applyStyleType();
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
        
        // The highlight follows the engine's value rather than the last click, so a style changed
        // elsewhere also shows here.
        mStyleNumber = ShapeAPI.getInstance().getStyle();

        if (mStyleNumber == STYLE_NONE)
            return;
        
        // This skips styles beyond the grid: a style of 42 gives 42 > 41 and selects index 41,
        // while 43 selects nothing.
        if (mButtonId.length > mStyleNumber-1) 
            mButtonList.get(mStyleNumber-1).setSelected(true);
    }
    
    public void setStyle(int style) {
        CMLog.d("#####", "setStyle " + style);
        ShapeAPI.getInstance().setStyle(style);
    }

    /*************************************************************************
     * Common
     *************************************************************************/
    
    private boolean isVMLCheck(){
        // Returns true for extension type 3, and for type 2 only when the engine is available and
        // reports a compatibility mode version below 14.
        switch(mFragment.getDocInfo().getDocExtType()){
            case 2:
                EvInterface evInterface = EvInterface.getInterface();
                if(evInterface!=null && evInterface.IGetCompatibilityModeVersion()<14){
                    return true;
                }
                break;
            case 3:
                return true;
        }
        return false;
    }
    protected void applyStyleType(){
        // One background resource, chosen from the inherited mStyleType, goes to every button;
        // with no buttons collected yet, nothing changes.
        int bgRes = GUIStyleInfo.getPanelItemBGRes(mStyleType);
        for(ImageButton button : mButtonList){
            button.setBackgroundResource(bgRes);
        }
    }
}

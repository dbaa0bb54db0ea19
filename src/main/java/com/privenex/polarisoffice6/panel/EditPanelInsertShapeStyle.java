/*
 * Shows 42 shape-style buttons, highlights the one matching the quick-style preset read through
 * EvShapeInterfaceUtil, and applies a clicked style through ShapeAPI. Each button's tag holds its
 * 1-based position, so style N sits at mButtonList index N-1 in both cmdUI and the click listener.
 * Both paths pass the number to the optional OnStyleChangeListener before highlighting. Only the
 * click path calls setStyle, which skips the engine while GetObjCtrlType() returns 0. Home and End
 * keys move focus to the first and last button.
 */
package com.privenex.polarisoffice6.panel;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.ShapeAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice6.R;

import java.util.ArrayList;

public class EditPanelInsertShapeStyle extends EditPanelContentBase implements LocaleChangeListener {

	private static final int STYLE_NONE = 0;
	
	private ArrayList<ImageButton> mButtonList = null;
	private int mStyleNumber = 0;
	private final int[] mButtonId = new int[] { R.id.style1, R.id.style2, R.id.style3, R.id.style4, R.id.style5,
                                					            R.id.style6, R.id.style7, R.id.style8, R.id.style9, R.id.style10,
                                					            R.id.style11, R.id.style12, R.id.style13, R.id.style14, R.id.style15,
                                					            R.id.style16, R.id.style17, R.id.style18, R.id.style19, R.id.style20,
                                					            R.id.style21, R.id.style22, R.id.style23, R.id.style24, R.id.style25,
                                					            R.id.style26, R.id.style27, R.id.style28, R.id.style29, R.id.style30,
                                					            R.id.style31, R.id.style32, R.id.style33, R.id.style34, R.id.style35,
                                					            R.id.style36, R.id.style37, R.id.style38, R.id.style39, R.id.style40,
                                					            R.id.style41, R.id.style42
			                                                  };
	
	/**
	 * Optional; when null, cmdUI and clicks still update the highlight but report the number to no
	 * one.
	 */
	EditPanelInsertShape.OnStyleChangeListener mOnStyleChangeListener = null;
	public EditPanelInsertShapeStyle(DocumentFragment fragment, EditPanelCommand command) {
		super(fragment, command, R.layout.panel_edit_shape_style);
	}
	
	public EditPanelInsertShapeStyle(DocumentFragment fragment, EditPanelCommand command, EditPanelInsertShape.OnStyleChangeListener listener){
        this(fragment, command);
        mOnStyleChangeListener = listener;
    }
	
	@Override
	protected void onDoInflate() {
		super.onDoInflate();

		mButtonList = new ArrayList<ImageButton>(mButtonId.length);
		for (int i = 0; i < mButtonId.length; i++) {
			ImageButton Btn = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, mButtonId[i]);
			// The tag is the 1-based position, so the click listener turns a button back into
			// style number i+1 and list index i.
			Btn.setTag(i+1);
			Btn.setOnClickListener(mClickListener);
			Btn.setOnKeyListener(mOnkeyListener);
			mButtonList.add(i, Btn );
		}

		// cmdUI returns at once here unless alreadyPostInflated is already true.
		cmdUI();
	};

	View.OnKeyListener mOnkeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN)
			{
				switch (keyCode)
				{
					case KeyEvent.KEYCODE_MOVE_HOME:
						mButtonList.get(0).requestFocus();
						break;
					case KeyEvent.KEYCODE_MOVE_END:
						mButtonList.get(mButtonId.length-1).requestFocus();
						break;
				}
			}
			// Returns false even after moving focus, so the key event is not consumed and stays
			// available to other handlers.
			return false;
		}
	};
	@Override
	protected void onPostInflate() {
		super.onPostInflate();
	};

	@Override
	public void cmdUI() {
		if (alreadyPostInflated == false)
			return;

		int i;
		// Clears all 42 highlights first, so a STYLE_NONE result leaves nothing selected.
		for (i = 0; i < mButtonId.length; i++) {
			mButtonList.get(i).setSelected(false);
		}

		// 현재 스타일값을 가져온다.
		mStyleNumber = getStyle();
		if (mStyleNumber == STYLE_NONE){
			return;
		}
		if(mOnStyleChangeListener != null) {
			mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
		}
		// Style N selects index N-1, so preset 7 selects R.id.style7; the preset must lie within
		// 1..42 to land on a button.
		mButtonList.get(mStyleNumber - 1).setSelected(true);
	}

	public int getStyle() {
        int style;
        // Resets nQuickStyleFrameType on the engine's quick-style info before the preset is read
        // from getShapeInfo.
        EvInterface.getInterface().EV().getShapeQuickStyleInfo().nQuickStyleFrameType = 0x0000;
        style =  ((EV.SHAPE_QUICK_STYLE) EvShapeInterfaceUtil.getShapeInfo(1).get(1)).nShapeThemePreset;
        CMLog.d("#####", "getStyle " + style );
        return style;
	}

	/**
	 * Returns before logging or calling ShapeAPI when GetObjCtrlType() is 0; by then the click
	 * listener has already highlighted the button and notified its listener.
	 */
	public void setStyle(int theme) {
		// 0: 선택된 개체 없음
		if( ((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlType() == 0 )
        {
            return;
        }
		
        CMLog.d("#####", "setStyle " + theme );
		ShapeAPI.getInstance().setStyle(theme);
	}
	
	private boolean isVMLCheck()
    {
    	switch( mFragment.getDocInfo().getDocExtType() )
    	{    		
    		case 2:
    		{
    			EvInterface oInterface = EvInterface.getInterface();
    			if( oInterface != null )
    			{
    				if(oInterface.IGetCompatibilityModeVersion() < 14)
    					return true;
    				else
    					return false;
    			}
    			break;
    		}
    		case 3:
    			return true;
    	}

    	return false;
    }	

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clearing pass is skipped while mStyleNumber is STYLE_NONE; cmdUI deselects every
			// button before leaving the number at that value.
			if (mStyleNumber != STYLE_NONE){
				for (ImageButton oView : mButtonList) {
					oView.setSelected(false);
				}
			}			
			// Reads the tag set in onDoInflate, so R.id.style12 gives 12 and highlights
			// mButtonList index 11.
			mStyleNumber = (Integer)v.getTag();
			if(mOnStyleChangeListener != null) {
				mOnStyleChangeListener.onShapeStyleChange(mStyleNumber);
			}
			mButtonList.get(mStyleNumber - 1).setSelected(true);

			// 스타일을 설정한다.
			setStyle(mStyleNumber);
		}
	};
}

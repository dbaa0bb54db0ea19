/*
 * Provides a paragraph indentation panel with two buttons that step indentation down or up and
 * three wheel buttons for the left, right and first-line values. initLayer inflates the layout,
 * reads the editor's current paragraph attributes and seeds the wheels from them. postInflate then
 * creates the refresh handlers, and onLayout registers a message handler with each wheel. A wheel
 * change reaches the editor through either SetParaMask or TextAPI, and a 20 ms delayed task then
 * re-reads the attributes and writes them back into the wheels. Call setStyleType, then initLayer,
 * then postInflate, before the first layout pass.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.widget.WheelButton;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelCommand;

public class PanelKitIndent extends LinearLayout implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener,
													E.EV_EDIT_OBJECT_TYPE, E.EV_INDENTATION, E.EV_PARAGRAPH_MASK{
	
    // call back message
    private final int MSG_LEFT = 0x1;
    private final int MSG_RIGHT = 0x2;
    private final int MSG_FIRSTLINE = 0x3;
	
	private EditPanelCommand 		mCmd = null;
	private EV.PARAATT_INFO 		mParaAtt_info;
	private int 					mDocType;
	private int  					mObjectType;
	protected GUIStyleInfo.StyleType 			mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	private WheelButton 			mLeft;
	private WheelButton 			mRight;	
	private WheelButton 			mFirstLine;
	
	/**
	 * These handlers are null until postInflate creates them, so cmdFromControl must not run
	 * before postInflate.
	 */
	Handler mCmdUIHandlerFirst;
	Handler mCmdUIHandlerLeft;
	Handler mCmdUIHandlerRight;
	Handler mCmdUIHandler;
	Handler mHandler;
	
    /**
     * addIntData receives each MAX plus one as its third argument: 137 for left and right, and 317
     * for first line.
     */
    private static final int MIN_LEFTINDENT = 0;
    private static final int MAX_LEFTINDENT = 136;
    private static final int MIN_RIGHTINDENT = 0;
    private static final int MAX_RIGHTINDENT = 136;
    private static final int MIN_FIRSTINDENT = 0;
    private static final int MAX_FIRSTINDENT = 316;
	
	public PanelKitIndent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PanelKitIndent(Context context) {
		super(context);
	}

	/**
	 * The fragment is cast to EvBaseViewerFragment, so it must be one. mParaAtt_info is read
	 * before addEvent because addEvent seeds the wheels from it.
	 */
	public void initLayer(DocumentFragment fragment, EditPanelCommand Cmd)
	{		
		mCmd = Cmd;
		mDocType = fragment.getDocInfo().getDocType();
		mObjectType = ((EvBaseViewerFragment)fragment).getScreenView().GetObjCtrlType();
		
		// The layout is inflated into this view, which lets the findViewById calls in addEvent
		// find its children.
		LayoutInflater layoutInflater = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.edit_panel_kit_indent, this, true);
		mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
		addEvent();
	}
	
	/**
	 * Must follow initLayer, because the three wheels are assigned in addEvent.
	 */
	public void postInflate()
	{
		mCmdUIHandlerFirst = new Handler();
		mCmdUIHandler = new Handler();
		mCmdUIHandlerLeft = new Handler();
		mCmdUIHandlerRight = new Handler();
		
		mLeft.postInflate();
		mRight.postInflate();
		mFirstLine.postInflate();
	}
	
	private void addEvent()
	{		
		// The indent buttons are hidden for these selected object types
    	if( 1 == mObjectType || 2 == mObjectType || 7 == mObjectType ) 
    	{
    		findViewById(R.id.indent_layout).setVisibility(View.GONE);
    	}
    	else
    	{
			ImageButton decreaseIndent = (ImageButton) findViewById(R.id.decreaseIndent);
			ImageButton increaseIndent = (ImageButton) findViewById(R.id.increaseIndent);
			
			int buttonBGRes = GUIStyleInfo.getButtonBGRes(mStyleType);
			decreaseIndent.setBackgroundResource(buttonBGRes);
			increaseIndent.setBackgroundResource(buttonBGRes);
			
			decreaseIndent.setOnClickListener(mDeInIndentClickListener);
			increaseIndent.setOnClickListener(mDeInIndentClickListener);
    	}

		// The wheels are set up for every object type, so they exist even when the indent buttons
		// are hidden. The last initLayout argument, 11 here, matches the type cases in
		// updateByWheelButton: 11 for left, 12 for right and 13 for first line.
		mLeft = (WheelButton)findViewById(R.id.fontParaIndent02);
		mLeft.setStyleType(mStyleType);
        mLeft.initLayout(getContext(), 4, 11);
        mLeft.setTitle(R.string.dm_para_left_pt,0);
        mLeft.addIntData(MIN_LEFTINDENT, MAX_LEFTINDENT, MAX_LEFTINDENT+1, 1, mParaAtt_info.a_LeftMargineValue, 5, R.string.dm_para_left_pt, false);

		mRight = (WheelButton)findViewById(R.id.fontParaIndent03);
		// For doc type 3 the right wheel is hidden but still assigned, so the later mRight != null
		// checks still pass for it.
		if(mDocType == 3){
			mRight.setVisibility(View.GONE);
		}else{
			mRight.setStyleType(mStyleType);
			mRight.initLayout(getContext(), 4, 12);
			mRight.setTitle(R.string.dm_para_right_pt,0);
			mRight.addIntData(MIN_RIGHTINDENT, MAX_RIGHTINDENT, MAX_RIGHTINDENT+1, 1, mParaAtt_info.a_RightMarginValue, 5, R.string.dm_para_right_pt, false);
		}

		mFirstLine = (WheelButton)findViewById(R.id.fontParaIndent04);
		mFirstLine.setStyleType(mStyleType);
		mFirstLine.initLayout(getContext(), 4, 13);
		mFirstLine.setTitle(R.string.dm_para_fristline_pt,0);
		mFirstLine.addIntData(MIN_FIRSTINDENT, MAX_FIRSTINDENT, MAX_FIRSTINDENT+1, 1, mParaAtt_info.a_FirstLineValue, 5, R.string.dm_para_fristline_pt, false);
	}

	/**
	 * A null or empty marking text shows the wheels. A selection such as "ab\ncd" contains a
	 * newline and hides all three, and the attributes are not re-read in that case.
	 */
	public void cmdUI()
	{
		String markingText = EditAPI.getInstance().getMarkingText();
		if( !TextUtils.isEmpty( markingText ) && markingText.contains( "\n" ) )
		{
			//if the selection spans multiple paragraphs, indentation wheels are hidden.
			mLeft.setVisibility(View.GONE);
			mFirstLine.setVisibility(View.GONE);
			mRight.setVisibility(View.GONE);
		}
		else
		{
	    	mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
			mLeft.setVisibility(View.VISIBLE);
			mLeft.setData(mParaAtt_info.a_LeftMargineValue, false);
			mFirstLine.setVisibility(View.VISIBLE);
			mFirstLine.setData(mParaAtt_info.a_FirstLineValue, false);
	    	// The doc type check keeps the right wheel hidden for doc type 3 when the others are
	    	// shown again.
	    	if(mRight != null && mDocType != 3){
	    		mRight.setVisibility(View.VISIBLE);
	    		mRight.setData(mParaAtt_info.a_RightMarginValue, false);
	    	}
		}
	}
    
    
	/**
	 * Delayed refresh of the wheel values from the current paragraph attributes
	 */
	Runnable mCmdUITaskFirst = new Runnable(){
		@Override
		public void run() {
			mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
			mFirstLine.setData(mParaAtt_info.a_FirstLineValue, false);
		}
	};	

	/**
	 * This task only updates values and never changes visibility. It also updates the right wheel
	 * when that wheel is hidden for doc type 3.
	 */
	Runnable mCmdUITask = new Runnable(){
		@Override
		public void run() {	
			mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
			mLeft.setData(mParaAtt_info.a_LeftMargineValue, false);
			mFirstLine.setData(mParaAtt_info.a_FirstLineValue, false);
	    	if(mRight != null){
	    		mRight.setData(mParaAtt_info.a_RightMarginValue, false);
	    	}
		}
	};
	
	Runnable mCmdUITaskLeft = new Runnable(){
		@Override
		public void run() {
			mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
			mLeft.setData(mParaAtt_info.a_LeftMargineValue, false);
		}
	};	

	Runnable mCmdUITaskRight = new Runnable(){
		@Override
		public void run() {
			mParaAtt_info = EvInterface.getInterface().IGetParaAttInfo_Editor();
	    	if(mRight != null){
					mRight.setData(mParaAtt_info.a_RightMarginValue, false);
	    	}
		}
	};
	
	/**
	 * Removing the pending task before posting it again debounces the refresh: rapid repeated
	 * messages collapse into one re-read 20 ms after the last. Each wheel has its own handler, so
	 * a left refresh does not cancel a pending right one. Unknown codes do nothing.
	 */
	public void cmdFromControl(int msg)
	{
		switch (msg) {
		case MSG_LEFT:
			mCmdUIHandlerLeft.removeCallbacks(mCmdUITaskLeft);
			mCmdUIHandlerLeft.postDelayed(mCmdUITaskLeft, 20L);
			break;

		case MSG_RIGHT:
			mCmdUIHandlerRight.removeCallbacks(mCmdUITaskRight);
			mCmdUIHandlerRight.postDelayed(mCmdUITaskRight, 20L);
			break;

		case MSG_FIRSTLINE:
			mCmdUIHandlerFirst.removeCallbacks(mCmdUITaskFirst);
			mCmdUIHandlerFirst.postDelayed(mCmdUITaskFirst, 20L);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Schedules a delayed refresh of all wheels
	 */
	public void cmdFromControl()
	{
		mCmdUIHandler.removeCallbacks(mCmdUITask);
		mCmdUIHandler.postDelayed(mCmdUITask, 20L);
	}
	
	/**
	 * The value goes into a different argument slot of SetParaMask for each wheel: the fifth for
	 * left, the sixth for right and the eighth for first line. Type 12 is skipped when mRight is
	 * null, and other types are ignored.
	 */
	public void updateByWheelButton(int type, int iValude)
	{
		switch(type){
		case 11:
			mLeft.setData(iValude, false);
			mCmd.SetParaMask(22, 64, 0, 0, iValude, 0, 0, 0, 0, 0.0, 0, 0, 0, 0);
			cmdFromControl( MSG_LEFT );
			break;
		case 12:
			if(mRight != null){
				mRight.setData(iValude, false);
				mCmd.SetParaMask(21, 128, 0, 0, 0, iValude, 0, 0, 0, 0.0, 0, 0, 0, 0);
				cmdFromControl( MSG_RIGHT );
			}
			break;
		case 13:
			mFirstLine.setData(iValude, false);
			mCmd.SetParaMask(20, 32, 0, 0, 0, 0, 0, iValude, 0, 0.0, 0, 0, 0, 0);
			cmdFromControl( MSG_FIRSTLINE );
			break;
		}
	}

	/**
	 * The null checks let this run safely before initLayer has assigned the wheels.
	 */
	@Override
	public void onLocaleChanged() {
		if(mLeft != null)					
			mLeft.onLocaleChanged();
		if(mFirstLine != null)
			mFirstLine.onLocaleChanged();
		if(mRight != null)
			mRight.onLocaleChanged();
	}
	
	/**
	 * Only has an effect on the wheels and buttons if called before initLayer, because addEvent
	 * reads mStyleType.
	 */
	public void setStyleType(GUIStyleInfo.StyleType StyleType){
		mStyleType = StyleType;
	}
	
	/**
	 * A new Handler is built on every layout pass and registered again with each wheel, so the
	 * wheels must already exist before the first layout. The right wheel is registered even when
	 * it is hidden.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_LEFT:		
				{
					int iValue = mLeft.getIntData();
					EV.PARAATT_INFO info = EvInterface.getInterface().IGetParaAttInfo_Editor();
					// TextAPI is called only when the value differs. For example, if the wheel
					// shows 10 and the editor already holds 10, nothing is sent, but the refresh
					// below is still scheduled.
					if( info.a_LeftMargineValue != iValue )
						TextAPI.getInstance().setLeftMargin( iValue );
				}	break;
				case MSG_RIGHT:
				{
					int iValue = mRight.getIntData();
					EV.PARAATT_INFO info = EvInterface.getInterface().IGetParaAttInfo_Editor();
					if( info.a_RightMarginValue != iValue )
						TextAPI.getInstance().setRightMargin( iValue );
				}	break;
				case MSG_FIRSTLINE:		
				{
					int iValue = mFirstLine.getIntData();
					EV.PARAATT_INFO info = EvInterface.getInterface().IGetParaAttInfo_Editor();
					if( info.a_FirstLineValue != iValue )
						TextAPI.getInstance().setFirstLineMargin( iValue );
				}	break;
				}
				// This runs for every message code, and codes that cmdFromControl does not handle
				// are ignored there.
				cmdFromControl( msg.what );
			}
		};
		
		mLeft.addHandler(mHandler, MSG_LEFT);
		mRight.addHandler(mHandler, MSG_RIGHT);
		mFirstLine.addHandler(mHandler, MSG_FIRSTLINE);
	}
	
	/**
	 * This listener is attached only when the object type is not 1, 2 or 7. Decrease passes 1 and
	 * increase passes 0. Each click then calls cmdUI at once rather than through the delayed task.
	 */
	private View.OnClickListener mDeInIndentClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int nId = v.getId();
			
			switch(nId)
			{
			case R.id.decreaseIndent:
				mCmd.SetParaIndentation(23, 1);
				cmdUI();
				break;
			case R.id.increaseIndent:
				mCmd.SetParaIndentation(23, 0);
				cmdUI();
				break;
			}			
		}
	};
}

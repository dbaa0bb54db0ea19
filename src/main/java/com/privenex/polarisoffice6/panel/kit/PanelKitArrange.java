/*
 * Builds the arrange panel for a selected object. initLayer inflates the layout and sets up the
 * order, text-wrap, align and distribute buttons for the document type and shape type. postInflate
 * routes button picks through one Handler to the engine setters, and cmdUI refreshes visibility
 * and enabled state from the engine's current state. Each pick arrives as a Message whose what
 * code names the button and whose arg1 holds the chosen entry; the set methods map that entry to
 * ImageAPI or TableAPI calls. postInflate and cmdUI read the button fields that addEvent assigns,
 * so initLayer must run first.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.edit.EditAPI;
import com.privenex.engine.api.property.ImageAPI;
import com.privenex.engine.api.property.ObjectAPI.ObjectAlign;
import com.privenex.engine.api.property.ObjectAPI.ObjectOrder;
import com.privenex.engine.api.property.ObjectAPI.ObjectTextWrap;
import com.privenex.engine.api.property.TableAPI;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.EditPanelCommand;

public class PanelKitArrange extends LinearLayout implements LocaleChangeListener, E.EV_DOCTYPE, E.EV_IMAGE_MASK {
	
	/**
	 * Codes sent to TableAPI.setTableAlign. CENTER is 2 and RIGHT is 1, so declaration order
	 * differs from value order, and NONE (-1) is sent for any unmapped pick.
	 */
	private enum TABLE_ALIGN {
		NONE(-1),
		LEFT(0),
		RIGHT(1),
		CENTER(2);
		
		final int	value;
		TABLE_ALIGN(int n) { value = n; }
		int GET() { return value; }
	}
	
	/**
	 * Null until postInflate creates it.
	 */
	Handler mHandler;
	private PanelButtonImage mObjOrder;
	private PanelButtonImage mObjAlign;
	private PanelButtonImage mObjHAlign;
	private PanelButtonImage mTextWarpping;
	/**
	 * Set once in initLayer. Value 7 switches the align button to the table list and routes its
	 * picks to HANDLER_TABLE_ALIGN.
	 */
	private int mShapeType;
	/**
	 * Each button is registered with one of these codes through addHandler and reports it as
	 * msg.what.
	 */
	private final int HANDLER_OBJ_ORDER = 1;
	private final int HANDLER_OBJ_ALIGN = 2;
	private final int HANDLER_OBJ_HALIGN = 3;
	private final int HANDLER_TEXTWARPPING = 5;
	private final int HANDLER_TABLE_ALIGN = 6;
	private DocumentFragment mFragment = null;
	/**
	 * Applied to the buttons only inside addEvent, so setStyleType must be called before initLayer
	 * to take effect.
	 */
	protected GUIStyleInfo.StyleType   mStyleType = GUIStyleInfo.StyleType.eCOMMON;
	
	public PanelKitArrange(Context context) {
		super(context);
	}

	public PanelKitArrange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initLayer(DocumentFragment df, EditPanelCommand cmdUI , int shapeType){
		mFragment = df;
		mShapeType = shapeType;
        
        // Gets the inflater through the citrix static wrapper, passing this view's context.
        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, which is why addEvent can find the buttons with findViewById.
        LayoutInflater inflater = (LayoutInflater)citrix.android.content.Context.getSystemService(getContext(),Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_arrange, this, true);
		
		addEvent();
	}
	
	private void addEvent(){
		// mFragment must already be set; initLayer assigns it just before calling this method.
		int nDocType = mFragment.getDocInfo().getDocType();
		
		mObjOrder =	 (PanelButtonImage)findViewById(R.id.object_order);
		mTextWarpping =	(PanelButtonImage)findViewById(R.id.arrange_textwrapping);
		mObjAlign = (PanelButtonImage)findViewById(R.id.object_align);
		mObjHAlign = (PanelButtonImage)findViewById(R.id.object_Align_03);
		
		mObjOrder.setStyleType(mStyleType);
		mTextWarpping.setStyleType(mStyleType);
		mObjAlign.setStyleType(mStyleType);
		mObjHAlign.setStyleType(mStyleType);
 
		if( 1 == nDocType ) {
			mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
			mObjOrder.clearSelection();
			
			mTextWarpping.initImageTitle(5, true, R.array.imageformat_text_wrap, R.string.dm_arrange_wrap);
			mTextWarpping.clearSelection();
			if( mShapeType ==  7) {
				mObjAlign.initImageTitle(3, true, R.array.tablepara_align, R.string.dm_align);
			} else {
				mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_align);
			}
			mObjAlign.clearSelection();
			mObjHAlign.initImage(2, true, R.array.object_Align_03_icons, true);
			mObjHAlign.clearSelection();
		} else if( 6 == nDocType ) {
			mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
			mObjOrder.clearSelection();
			
			// Doc type 6 uses its own wrap array with a count of 4 instead of 5; the rest of its
			// setup matches doc type 1.
			mTextWarpping.initImageTitle(4, true, R.array.imageformat_text_wrap_hwp, R.string.dm_arrange_wrap);
			mTextWarpping.clearSelection();
			if( mShapeType ==  7) {
				mObjAlign.initImageTitle(3, true, R.array.tablepara_align, R.string.dm_align);
			} else {
				mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_align);
			}
			mObjAlign.clearSelection();
			mObjHAlign.initImage(2, true, R.array.object_Align_03_icons, true);
			mObjHAlign.clearSelection();
		} else {
			if( 2 == nDocType ){
				mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order, true);
			} else {				
				mObjOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
			}
			mObjOrder.clearSelection();
			
			mTextWarpping.setVisibility(View.GONE);
			
			mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_align, true);
			mObjAlign.clearSelection();
			mObjHAlign.initImage(2, true, R.array.object_Align_03_icons, true);
			mObjHAlign.clearSelection();
		}
	}
	
	/**
	 * Reads the wrap state first because nItem drives both the wrap selection and whether order
	 * and align are enabled.
	 */
	public void cmdUI() {
		int nDocType = mFragment.getDocInfo().getDocType();
		int nItem = getTextWrap();

		if( 1 == nDocType || 6 == nDocType ){
			// Shape 7 keeps only the align button; doc ext type 29 hides that one too.
			if(mShapeType == 7){
				this.findViewById(R.id.object_order).setVisibility(View.GONE);
				this.findViewById(R.id.arrange_textwrapping).setVisibility(View.GONE);
				this.findViewById(R.id.object_Align_03).setVisibility(View.GONE);
				if(mFragment.getDocInfo().getDocExtType() == 29)
					this.mObjAlign.setVisibility(View.GONE);
			} else {
				switch( mShapeType ) {
				case 13:
				case 14:
				case 15:
					this.findViewById(R.id.object_order).setVisibility(View.GONE);
					this.findViewById(R.id.arrange_textwrapping).setVisibility(View.GONE);
					break;
				}				
			}

			// text wrapping is only enabled when one of the status bits is set
			long lSelectType = EditAPI.getInstance().getEditStauts();
        	boolean bSelectState = false;
        	// bSelectState is true only when bit 28 is clear and no bit from 31 upward is set. For
        	// example, a status of 0x10000000 leaves it false, so wrapping is enabled and shows
        	// nItem; a status of 0 makes it true, so wrapping is disabled and cleared.
        	if( 0 == ( lSelectType & 0x10000000L ) && 0 == ( lSelectType & ~0x7fffffffL ) ){
        		bSelectState = true;
        	}
        	
        	if( mTextWarpping != null ){
        		if( !bSelectState ){
        			mTextWarpping.setAllEnable(true);
        			mTextWarpping.setSelection(nItem);
		        } else {
		    		mTextWarpping.setAllEnable(false);
		    		mTextWarpping.clearSelection();
		    	}
        	}
        	       	
		} else if( 3 == nDocType ) {
			if( mShapeType == 13 || mShapeType == 14 || mShapeType == 15 )
				this.findViewById(R.id.object_order).setVisibility(View.GONE);
		} else if( 2 == nDocType ) {
			// For doc type 2, shapes 13, 14, 15 and 19 show align and distribute and hide order;
			// every other shape gets the reverse.
			if( mShapeType != 13 && mShapeType != 19 && mShapeType != 14 && mShapeType != 15 ){
				this.mObjAlign.setVisibility(View.GONE);
				mObjHAlign.setVisibility(View.GONE);
				this.findViewById(R.id.object_order).setVisibility(View.VISIBLE);
			} else {
				this.findViewById(R.id.object_order).setVisibility(View.GONE);
				this.mObjAlign.setVisibility(View.VISIBLE);
				mObjHAlign.setVisibility(View.VISIBLE);
			}
		}
		
		// The cast assumes the fragment is an EvBaseViewerFragment; any other fragment throws
		// ClassCastException here.
		EvBaseViewerFragment evFragemnt = (EvBaseViewerFragment)mFragment;

		// Distribute stays enabled only while getMulticount returns at least 3.
		if( evFragemnt.getMulticount() >= 3){
			mObjHAlign.setAllEnable(true);
		} else {
			mObjHAlign.setAllEnable(false);
		}
		
		if( mObjOrder != null )
			mObjOrder.clearSelection();
		
		if( mShapeType != 7){
			
			// nItem 0 comes from engine wrap type 1 and disables order and align. The -1 returned
			// for an unknown type falls into the enabling branch.
			if( nItem == 0 ) {
				if( mObjOrder != null && mObjOrder.getVisibility() == View.VISIBLE ) mObjOrder.setAllEnable(false);
				if( mObjAlign != null ) mObjAlign.setAllEnable(false);
			} else {
				if( mObjOrder != null && mObjOrder.getVisibility() == View.VISIBLE ) mObjOrder.setAllEnable(true);
				if( mObjAlign != null ){
					if( 6 == nDocType ) {
						EvBaseViewerFragment fragment  = (EvBaseViewerFragment)mFragment;
						if( fragment.getMulticount() > 1 )  mObjAlign.setAllEnable(true);
						else  mObjAlign.setAllEnable(false);
					} else
						mObjAlign.setAllEnable(true);
				}
			}
		}
	}

	public void postInflate(){
		// A Handler built without a Looper binds to the calling thread's looper, so this must run
		// on a thread that has one, such as the UI thread.
		mHandler = new Handler(){
			@Override
		    public void handleMessage(Message msg) {
		    	switch(msg.what){
		    	case HANDLER_OBJ_ORDER:
		    		mObjOrder.clearSelection();
		    		setObjectOrder(msg.arg1);		    		
		    		break;
		    	case HANDLER_TEXTWARPPING:
		    		// the HWP list has fewer entries, shift its indexes to the common ones
		    		if(mFragment.getDocInfo().getDocType() == 6 )
	    			{
		    			// The 4 check runs before the 3 check, so a pick of 3 becomes 4 and stops
		    			// there. With the checks swapped, 3 would become 4 and then 5, selecting
		    			// BOTTOM instead of INLINE_WITH_TEXT.
		    			if(msg.arg1 == 4) {
		    				msg.arg1 = 5;
		    			}
		    			if(msg.arg1 == 3) {
		    				msg.arg1 = 4;
		    			}
	    			}
		    		setTextWrap(msg.arg1);
		    		break;
		    	case HANDLER_OBJ_ALIGN:
		    		mObjAlign.clearSelection();		    		
		    		setObjectAlign(msg.arg1);
		    		break;
		    	case HANDLER_OBJ_HALIGN:
		    		mObjHAlign.clearSelection();
		    		setDistributeAlign(msg.arg1);
		    		break;
		    	case HANDLER_TABLE_ALIGN:
		    		mObjAlign.clearSelection();
		    		// Doc type 3 sends table picks through the object align numbering, so a pick
		    		// of 3 becomes ObjectAlign.RIGHT rather than a TableAPI call.
		    		if(mFragment.getDocInfo().getDocType() == 3) {
		    			setObjectAlign(msg.arg1);
		    		} else {
		    			setTableAlign(msg.arg1);
		    		}
		    		break;
		    	}
		    }
		};
		mObjOrder.addHandler(mHandler, HANDLER_OBJ_ORDER);
		mTextWarpping.addHandler(mHandler, HANDLER_TEXTWARPPING);
		// Only one align code is registered, chosen from mShapeType at this moment, so initLayer
		// must have set the shape type already.
		if( mShapeType == 7 )
		{
			mObjAlign.addHandler(mHandler, HANDLER_TABLE_ALIGN);
		} else {			
			mObjAlign.addHandler(mHandler, HANDLER_OBJ_ALIGN);
		}
		mObjHAlign.addHandler(mHandler, HANDLER_OBJ_HALIGN);
	}
	
	/**
	 * Only 1 and 2 have an effect; any other value does nothing.
	 */
	private void setDistributeAlign(int nValue) {
		switch(nValue) 
		{
			case 1:
				ImageAPI.getInstance().setAlign(ObjectAlign.DISTRIBUTE_HORIZONTALLY);
				break;
			case 2:
				ImageAPI.getInstance().setAlign(ObjectAlign.DISTRIBUTE_VERTICALLY);
				break;
		}
	}
	
	/**
	 * Applies bEnable to the distribute button only; nPos is not read.
	 */
	public void setEnabled(int nPos, boolean bEnable) {
		mObjHAlign.setAllEnable(bEnable);
	}
	
	/**
	 * Converts the engine's wrap type into the wrap button's selection index. Doc type 6 has a
	 * shorter list, so engine types 0 and 6 map one lower: engine 6 gives 4 normally and 3 for doc
	 * type 6. Any unlisted type gives -1.
	 */
	public int getTextWrap() {		
		int nItem = 0;
		switch(EvInterface.getInterface().IGetTextWrapType()) 
		{
			case 0:
				if(6 == mFragment.getDocInfo().getDocType()){
					nItem = 2;
				}else {
					nItem = 3;
				}
				break;
			case 1:
				nItem = 0;
				break;
			case 2:
				nItem = 2;
				break;
			case 3:	
				nItem = 1;
				break;
			case 6:	
				if(6 == mFragment.getDocInfo().getDocType()){
					nItem = 3;
				}else {
					nItem = 4;
				}
				break;
			default:
				nItem = -1;
				break;
		}
		return nItem;
	}
	
	/**
	 * Values outside 1 to 4 leave the order unchanged. The handler clears the button's selection
	 * before calling, so each pick acts as a one-shot command.
	 */
	public void setObjectOrder(int nValue) {		
		switch(nValue) {
			case 1:
				ImageAPI.getInstance().setOrder(ObjectOrder.FIRST);
				break;
			case 2:
				ImageAPI.getInstance().setOrder(ObjectOrder.FRONT);
				break;
			case 3:
				ImageAPI.getInstance().setOrder(ObjectOrder.BACK);
				break;
			case 4:
				ImageAPI.getInstance().setOrder(ObjectOrder.LAST);
				break;
		}
	}
	
	/**
	 * Updates enablement before the engine call, using the same rules as cmdUI but keyed on nValue
	 * 1 instead of nItem 0. The distribute check runs again because a wrap change can follow a
	 * change in selection count.
	 */
	public void setTextWrap(int nValue) {
		EvBaseViewerFragment evFragemnt = (EvBaseViewerFragment)mFragment;
		
		if( evFragemnt.getMulticount() >= 3){
			mObjHAlign.setAllEnable(true);
		} else {
			mObjHAlign.setAllEnable(false);
		}
		
		
		if( nValue == 1 ) {			
			if( mObjOrder != null && mObjOrder.getVisibility() == View.VISIBLE ) mObjOrder.setAllEnable(false);
			if( mObjAlign != null ) mObjAlign.setAllEnable(false);
		} else {
			if( mObjOrder != null && mObjOrder.getVisibility() == View.VISIBLE ) mObjOrder.setAllEnable(true);
			if( mObjAlign != null ) 
			{
				if( 6 == mFragment.getDocInfo().getDocType() ) {
					EvBaseViewerFragment fragment  = (EvBaseViewerFragment)mFragment;
					if( fragment.getMulticount() > 1 )  mObjAlign.setAllEnable(true);
					else  mObjAlign.setAllEnable(false);
				} else
					mObjAlign.setAllEnable(true);
			}
		}
		
		switch(nValue) {
		case 1:
			ImageAPI.getInstance().setTextWrap(ObjectTextWrap.INLINE_WITH_LINE);
			break;
		case 2:
			ImageAPI.getInstance().setTextWrap(ObjectTextWrap.RECT);
			break;
		case 3:
			ImageAPI.getInstance().setTextWrap(ObjectTextWrap.INLINE_TOP_AND_BOTTOM);
			break;
		case 4:
			ImageAPI.getInstance().setTextWrap(ObjectTextWrap.INLINE_WITH_TEXT);
			break;
		case 5:
			ImageAPI.getInstance().setTextWrap(ObjectTextWrap.BOTTOM);
			break;
		}
	}
	
	/**
	 * Values 1 to 3 align horizontally and 4 to 6 vertically; any other value is ignored.
	 */
	public void setObjectAlign(int nValue) {
		switch(nValue) {
			case 1:
				ImageAPI.getInstance().setAlign(ObjectAlign.LEFT);
				break;
			case 2:
				ImageAPI.getInstance().setAlign(ObjectAlign.CENTER);
				break;
			case 3:
				ImageAPI.getInstance().setAlign(ObjectAlign.RIGHT);
				break;
			case 4:
				ImageAPI.getInstance().setAlign(ObjectAlign.TOP);
				break;
			case 5:
				ImageAPI.getInstance().setAlign(ObjectAlign.MIDDLE);
				break;
			case 6:
				ImageAPI.getInstance().setAlign(ObjectAlign.BOTTOM);
				break;			
		}
	}
	
	/**
	 * Converts a pick into the engine code. For example, a pick of 2 sends CENTER (2), a pick of 3
	 * sends RIGHT (1), and anything else sends NONE (-1), which is still passed to TableAPI.
	 */
	public void setTableAlign(int nValue){
		int nAlign = TABLE_ALIGN.NONE.GET();		
		
		switch(nValue) {
			case 1:
				nAlign = TABLE_ALIGN.LEFT.GET();
				break;
			case 2:
				nAlign = TABLE_ALIGN.CENTER.GET();
				break;
			case 3:
				nAlign = TABLE_ALIGN.RIGHT.GET();				
				break;
		}
		
		TableAPI.getInstance().setTableAlign(nAlign);
	}

	/**
	 * The null checks let this run safely before initLayer has assigned the buttons.
	 */
	@Override
	public void onLocaleChanged() {
		if( mObjOrder != null )
			mObjOrder.onLocaleChanged();
		if( mTextWarpping != null )
			mTextWarpping.onLocaleChanged();
		if( mObjAlign != null )
			mObjAlign.onLocaleChanged();
	}
	public void setStyleType(GUIStyleInfo.StyleType type) 	{ mStyleType = type; }	
}

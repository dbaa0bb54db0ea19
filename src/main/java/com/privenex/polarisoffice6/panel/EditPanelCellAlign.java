/*
 * Sheet panel page for horizontal and vertical cell text alignment and the wrap-text setting.
 * Inflation looks up two image button groups and a checkbox in inflatedLayout. After
 * post-inflation, button choices reach two Handlers that forward the alignment to TextAPI, and the
 * checkbox asks TextAPI to set cell wrap. cmdUI reads the current cell's format info from
 * SheetCellAPI and moves the selections and checkbox to match; it does nothing until
 * post-inflation.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;

public class EditPanelCellAlign extends EditPanelContentBase implements LocaleChangeListener
{
 	/**
 	 * Receive the horizontal and vertical choices; created in onPostInflate on the calling
 	 * thread's Looper.
 	 */
 	Handler mHandler01;
 	Handler mHandler02;
	
	//align
	private static final int CELL_ALIGN_LEFT = 1;
	/**
	 * Horizontal codes as in wHorizontalAlignment, also compared against message arg1 in
	 * mHandler01.
	 */
	private static final int CELL_ALIGN_RIGHT = 3;
	private static final int CELL_ALIGN_CENTER = 2;
	//valign
	private static final int CELL_ALIGN_TOP = 0;
	/**
	 * Vertical codes are a separate scale, so 2 means bottom here but center above.
	 */
	private static final int CELL_ALIGN_BOTTOM = 2;
	private static final int CELL_ALIGN_MIDDLE = 1;

	private PanelButtonImage 	mTextHorizontalAlign;
	private PanelButtonImage 	mTextVerticalAlign;
	private CheckBox			mWrapTextBtn;
	private int 	m_nHAlign = 268;
	private int 	m_nVAlign = 271;
	
    public EditPanelCellAlign(DocumentFragment fragment)
	{
		super(fragment, R.layout.panel_edit_cell_align);
	}

    @Override
   	protected void onDoInflate() {
   		super.onDoInflate();
   		
   		super.setAncherText(R.id.anchor_sheet_text_alignment, R.id.anchor_sheet_text_control, 0, 0, 0);
   		super.setAncherTextRes(R.string.dm_align, R.string.dm_arrange_wrap, 0, 0, 0);
   		// initUI runs here, but its cmdUI call returns early until post-inflation.
   		initUI();
   	}
    
	@Override
	protected void onPostInflate() {
		super.onPostInflate();
		
		mHandler01 = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg) {
	        	// arg1 of 1, 2 or 3 selects left, center or right; any other value sets NONE.
	        	int clickedIndex = msg.arg1;
	        	if(CELL_ALIGN_LEFT ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.LEFT, true);
	        	}
	        	else if(CELL_ALIGN_CENTER ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.CENTER, true);
	        	}
	        	else if(CELL_ALIGN_RIGHT ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.RIGHT, true);
	        	}
	        	else
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.NONE, true);
	        	}
	        }
	    };
	    
	    mHandler02 = new Handler()
		{
	        @Override
	        public void handleMessage(Message msg) {
	        	// vertical items are offset by 4: 5 = top, 6 = middle, 7 = bottom
	        	int clickedIndex = msg.arg1+4;
	        	// Any arg1 outside 1 to 3 falls through to NONE.
	        	if(5 ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.TOP, true);
	        	}
	        	else if(6 ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.MIDDLE, true);
	        	}
	        	else if(7 ==clickedIndex)
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.BOTTOM, true);
	        	}
	        	else
	        	{
	        		TextAPI.getInstance().setParaAlign(TextAPI.PARA_ALIGN.NONE, true);
	        	}
	        }
	    };
	    
	    // Both button groups must already be found by initUI.
	    mTextHorizontalAlign.addHandler(mHandler01, 0);
	    mTextVerticalAlign.addHandler(mHandler02, 1);
	}

	public void initUI()
	{
		initTextAlignment();
		initTextControl();
		
		cmdUI();
	}
	

	private void initTextAlignment()
	{
		mTextHorizontalAlign = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.btn_horizontal_align);
		mTextHorizontalAlign.setStyleType ( mStyleType );
		mTextHorizontalAlign.initImage ( 3, true, R.array.sheet_align_01 );

		mTextVerticalAlign = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.btn_vertical_align);
		mTextVerticalAlign.setStyleType ( mStyleType );
		mTextVerticalAlign.initImage ( 3, true, R.array.fontpara_align_02 );
	}

	private void initTextControl()
	{
		mWrapTextBtn = (CheckBox) citrix.android.view.View.findViewById(inflatedLayout, R.id.slide_btn_wrap_text);
		// A click only triggers the engine call; the checked state is set back from the engine by
		// getWrapText in cmdUI.
		mWrapTextBtn.setOnClickListener ( mCheckClickListener );
		
		GUIStyleInfo.applyCheckBox(mWrapTextBtn, mStyleType);
	}
	
	private void ChangeSelectionState()
	{
		// Left, center and right become positions 0, 1 and 2; any other code keeps 0, selecting
		// the first button.
		int nHIndex = 0;
		switch(m_nHAlign)
		{
		case CELL_ALIGN_LEFT:
			nHIndex = 0;
			break;
		case CELL_ALIGN_CENTER:
			nHIndex = 1;
			break;
		case CELL_ALIGN_RIGHT:
			nHIndex = 2;
			break;
		}
		if(nHIndex == -1) 
			mTextHorizontalAlign.clearSelection();
		else
			mTextHorizontalAlign.setSelection(nHIndex);
		
		nHIndex = 0;
		// Top, middle and bottom become 0, 1 and 2; other codes also fall back to 0.
		switch(m_nVAlign)
		{
		case CELL_ALIGN_TOP:
			nHIndex = 0;
			break;
		case CELL_ALIGN_BOTTOM:
			nHIndex = 2;
			break;
		case CELL_ALIGN_MIDDLE:
			nHIndex = 1;
			break;
		}

		mTextVerticalAlign.setSelection(nHIndex);
	}
	
	@Override
	public void cmdUI()
	{
		// Skipped before post-inflation, when the buttons have no handlers yet.
		if( alreadyPostInflated == false )
			return;
		
		// GetAlignInfo must come first, since ChangeSelectionState reads the fields it sets.
		GetAlignInfo();
		ChangeSelectionState();
		getWrapText();
	}
	
	public void GetAlignInfo()
	{
		SheetCellAPI.SheetFormatInfo info= SheetCellAPI.getInstance().getSheetFormatInfo();
		m_nHAlign = info.wHorizontalAlignment;
		m_nVAlign = info.wVerticalAlignment;
	}
	
	public void setWrapText()
	{
		// The checkbox's checked value is not passed; the engine call takes no argument.
		TextAPI.getInstance().setCellWrap();
	}
	
	public void getWrapText() 
	{
		SheetCellAPI.SheetFormatInfo info = SheetCellAPI.getInstance().getSheetFormatInfo();
		// Any nonzero bWrap counts as wrap on.
		mWrapTextBtn.setChecked( info.bWrap !=0 );
	}
	
	// Listener
	View.OnClickListener mCheckClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			setWrapText();
		}
	};

	@Override
    public void onLocaleChanged()
    {
        // Skipped before post-inflation; afterwards refreshes the base labels, both button groups
        // and the wrap-text title.
        if( alreadyPostInflated == false )
            return;
        
        super.onLocaleChanged();
        
        if ( mTextHorizontalAlign != null )
        	mTextHorizontalAlign.onLocaleChanged();
        
        if ( mTextVerticalAlign != null )
        	mTextVerticalAlign.onLocaleChanged();
        
        TextView title = (TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.form_title_wrap_text);
        if( title != null )
            title.setText(R.string.dm_arrange_wrap);
    }

}

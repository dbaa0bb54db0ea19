/*
 * Builds and drives the paragraph panel: horizontal and vertical alignment, text direction, a
 * left-to-right/right-to-left button pair, and embedded spacing, list and indent kits. onDoInflate
 * derives visibility flags from the document type, extension type and object control type. initUI
 * then binds every view and calls initLayer only on kits that stay visible. onPostInflate attaches
 * one Handler that turns button messages into TextAPI calls, and it post-inflates the same kits.
 * cmdUI reads TextAPI paragraph info back into the selections: the setters take 1-based positions,
 * while the selections written back are 0-based. cmdUI and onLocaleChanged do nothing until
 * alreadyPostInflated is true.
 */
package com.privenex.polarisoffice6.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.engine.api.text.TextAPI;
import com.privenex.engine.api.text.TextAPI.PARA_ALIGN;
import com.privenex.engine.api.text.TextAPI.PARA_TEXTFLOW;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice6.panel.kit.PanelKitIndent;
import com.privenex.polarisoffice6.panel.kit.PanelKitList;
import com.privenex.polarisoffice6.panel.kit.PanelKitSpacing;

public class EditPanelTextPara extends EditPanelContentBase implements EvBaseE.EV_WHEEL_BUTTON_TYPE,
																					   LocaleChangeListener,
																					   E.EV_PARAGRAPH_ALIGN,
																					   E.EV_PARAGRAPH_MASK
{
	/**
	 * Message codes (msg.what) passed to addHandler and routed by handleMessage: the two alignment
	 * codes go to setAlign, the two direction codes to setTextFlowWord or setTextFlowPpt.
	 */
	private final int TYPE_ALIGN_HO = 1;
	private final int TYPE_ALIGN_VER = 2;
	private final int TYPE_PARA_DIR_WORD = 4;
	private final int TYPE_PARA_DIR_PPT = 5;
	
	/**
	 * Zero-based selection indices written by cmdUI and setDir. Index 0 pairs with setAlign
	 * position 1 (LEFT), index 4 with position 5 (DISTRIBUTE).
	 */
	private final int TEXT_ALIGN_HO_LEFT = 0;
	private final int TEXT_ALIGN_HO_CENTER = 1;
	private final int TEXT_ALIGN_HO_RIGHT = 2;
	private final int TEXT_ALIGN_HO_JUSTIFY = 3;
	private final int TEXT_ALIGN_HO_DISTRIBUTE = 4;
	private final int TEXT_ALIGN_VER_TOP = 5;
	private final int TEXT_ALIGN_VER_MIDDEL = 6;
	private final int TEXT_ALIGN_VER_BOTTOM = 7;
	
	private final int MSG_LEFT_TO_RIGHT = 0;
	private final int MSG_RIGHT_TO_LEFT = 1;

	/** 간격 */
	private PanelKitSpacing mSpacing;
	/** 목록 */
	private PanelKitList mList;
	/** 들여쓰기 */
	private PanelKitIndent mIndent;
	/** Align 1 */
	private PanelButtonImage mTextParaAlian01;
	/** Align 2 */
	private PanelButtonImage mTextParaAlian02;
	/** 텍스트 방향 */
	private PanelButtonImage mDirectionText = null;
	/** 패널 종류 */
	private int mPanelType = 0;
	
	/**
	 * These are read once in the constructor and never refreshed, so onDoInflate and initUI use
	 * the values from construction time.
	 */
	private int			mDocType;
	private int			mDocExtType;
	private int			ObjectType;
	
	/** true 시 list, indent, spacing 항목이 보이지 않는다. */
	private boolean mIsDisableListIndent = false;
	/**
	 * Each disable flag is checked again in onPostInflate. mIsDisableListIndent reaches initUI
	 * only as isList and hides just the list section; spacing and indent have their own flags.
	 */
	private boolean mIsDisableSpacing = false;
	private boolean mIsDisableIndent = false;
	
	Handler mHandler;
		
	/**
	 * The fragment must also be an EvBaseViewerFragment, because the object control type is read
	 * through that cast. panelType 4, 14 or 15 hides the list, and panelType 1 enables the
	 * edit-info check in cmdUI.
	 */
	public EditPanelTextPara(DocumentFragment fragment, EditPanelCommand cmd, int panelType)
	{
		super(fragment, cmd, R.layout.panel_edit_para);
		
		mPanelType = panelType;
		
		mDocType 		= ((DocumentFragment)fragment).getDocInfo().getDocType();
		mDocExtType 	= ((DocumentFragment)fragment).getDocInfo().getDocExtType();
		
		ObjectType = ((EvBaseViewerFragment)fragment).getScreenView().GetObjCtrlType();
	}
				
	@Override
	protected void onDoInflate()
	{
		super.onDoInflate();
		
		// 문서 종류와 개체 종류에 따라 각 항목의 표시 여부를 정한다.
		boolean bCheckType = false;
		boolean bTrackType = false;
		// Starts true for every object type except 6, 7 and 18. For example, ObjectType 0 in
		// mDocType 2 stays true, while ObjectType 6 in mDocType 1 starts false and stays false.
		boolean bIsRTL = ( ObjectType != 6 && ObjectType != 7 && ObjectType != 18 ) || ObjectType == 2;
		
		// These overrides can be undone by the mDocType 2 and extension-type 29 blocks below, so
		// the block order decides the result. For example, ObjectType 7 in mDocType 2 starts false
		// and ends true.
		if ( ObjectType == 0 && ( 3 == mDocType || 1 == mDocType ) )
		{
			bIsRTL = false;
		}
		else if ( ObjectType == 7 && 3 == mDocType )
		{
			bIsRTL = false;
		}
		
		// 드로잉 처리
		if ( ObjectType == 1 || 
			 ObjectType == 2 || 
			 ObjectType == 7 ||
			 ObjectType == 18 )
		{
			mIsDisableListIndent = true;
		}
		
		// Becomes initUI's bCheckParaAlign, which hides the vertical alignment row; mDocType 6
		// also sets it below.
		bTrackType = ( 1 == mDocType );
		
		// Disable List Feature 
		if ( mDocType == 2 )
		{
			// For these object types in mDocType 2, spacing, indent and list are hidden together
			// and both direction flags are forced on. bCheckType becomes initUI's bEditEnable,
			// which hides the bidi button pair.
			if ( ObjectType == 6 || 
				ObjectType == 7 || 
				ObjectType == 18 || 
				ObjectType == 113 )
			{
				mIsDisableSpacing = true;
				mIsDisableIndent = true;
				mIsDisableListIndent = true;
				bIsRTL = true;
				bCheckType = true;
			}
		}
		
		// Extension type 29 also hides the two bidi buttons at the end of initUI.
		if( mDocExtType == 29 )
		{
			bIsRTL = true;
			bCheckType = true;
		}
		
		if ( mDocType == 6 )
		{
			mIsDisableSpacing = true;
			bTrackType = true;
		}
		
		// Arguments are passed by position: bIsRTL goes to bCheckIsRTL, bTrackType to
		// bCheckParaAlign, and bCheckType to bEditEnable.
		initUI(bIsRTL, mIsDisableSpacing, mIsDisableListIndent, mIsDisableIndent, bTrackType, bCheckType);
		
		// Must run after initUI, which assigns the two bidi buttons that applyStyleType
		// dereferences.
		applyStyleType();
	}
	
	@Override
	protected void onPostInflate()
	{
		super.onPostInflate();
		
		// msg.arg1 is read by each setter as a 1-based position; codes without a case are ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg)
			{
				int position;
				position = msg.arg1;
				
				switch (msg.what)
				{
				// 1. 텍스트 정렬(가로)
				case TYPE_ALIGN_HO:
					setAlign(TYPE_ALIGN_HO, position);
					break;
				// 2. 텍스트 정렬(세로)
				case TYPE_ALIGN_VER:
					setAlign(TYPE_ALIGN_VER, position);
					break;
				// 3. 텍스트 방향
				case TYPE_PARA_DIR_WORD:
					setTextFlowWord(position);
					break;
				// 4. 텍스트 흐름(PPT)
				case TYPE_PARA_DIR_PPT:
					setTextFlowPpt(position);
					break;
				default:
					break;
				}
			}
		};
		
		// Both alignment rows report through the same Handler, each with its own code.
		mTextParaAlian01.addHandler(mHandler, TYPE_ALIGN_HO);
		mTextParaAlian02.addHandler(mHandler, TYPE_ALIGN_VER);
		
		// Direction messages are wired only for mDocType 1 and 6 (setTextFlowWord) and 3
		// (setTextFlowPpt); for other types the direction button has no handler.
		if ( mDocType == 1 || 
		     mDocType == 6 )
			mDirectionText.addHandler(mHandler, TYPE_PARA_DIR_WORD);
		else if ( mDocType == 3 )
			mDirectionText.addHandler(mHandler, TYPE_PARA_DIR_PPT);
				
		// Sub-kits hidden in initUI never had initLayer called, so postInflate must be skipped for
		// them with the same conditions.
		if ( !mIsDisableSpacing )
			mSpacing.postInflate();
		
		// Repeats initUI's panel-type test, because list kits hidden for types 4, 14 and 15 were
		// never given initLayer.
		if ( !mIsDisableListIndent && mPanelType != 4 && mPanelType != 14 && mPanelType != 15 )
			mList.postInflate();
		
		if ( !mIsDisableIndent )
			mIndent.postInflate();
	}
	
	/**
	 * Every kit is looked up and styled even when its section is hidden, so the fields stay
	 * non-null for cmdUI, updateByWheelButton and onLocaleChanged. Only visible kits get
	 * initLayer.
	 */
	public void initUI(boolean bCheckIsRTL, boolean isSpacing, boolean isList, boolean isIndent, boolean bCheckParaAlign, boolean bEditEnable)
	{
		mTextParaAlian01 = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.fontParaAlign01);
		mTextParaAlian01.setStyleType(mStyleType);
		
		// mDocType 2 gets three horizontal choices from sheet_align_01; other types get five,
		// matching setAlign's positions 1–5.
		if ( mDocType != 2 )
		{
			mTextParaAlian01.initImage(5, true, R.array.fontpara_align_01);
		}						
		else
		{
			mTextParaAlian01.initImage(3, true, R.array.sheet_align_01);
		}
		
		mTextParaAlian02 = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.fontParaAlign02);
		mTextParaAlian02.setStyleType(mStyleType);
		
		// If the vertical row stays, the horizontal row gets a 5-unit bottom margin. If it is
		// hidden, initImage is never called for mTextParaAlian02.
		if ( bCheckParaAlign )
			citrix.android.view.View.findViewById(inflatedLayout, R.id.fontParaAlign02).setVisibility(View.GONE);
		else
		{
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)mTextParaAlian01.getLayoutParams();
			param.bottomMargin = 5;
			mTextParaAlian01.setLayoutParams(param);
			mTextParaAlian02.initImage(3, true, R.array.fontpara_align_02);
		}
				
		mSpacing = (PanelKitSpacing) citrix.android.view.View.findViewById(inflatedLayout, R.id.panelSpacing);
		mSpacing.setStyleType(mStyleType);
		
		if ( isSpacing )
		{			
			citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_spacing).setVisibility(View.GONE);
			citrix.android.view.View.findViewById(inflatedLayout, R.id.panelSpacing).setVisibility(View.GONE);
		}
		else
			mSpacing.initLayer(mFragment, mCmd);
		
		mList = (PanelKitList) citrix.android.view.View.findViewById(inflatedLayout, R.id.panelList);
		mList.setStyleType(mStyleType);
		mList.setPanelType(mPanelType);
		
		if ( isList )
		{
			citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_list).setVisibility(View.GONE);
			citrix.android.view.View.findViewById(inflatedLayout, R.id.panelList).setVisibility(View.GONE);
		}
		else
		{			
			// Panel types 4, 14 and 15 hide the list without calling initLayer, even when isList
			// is false.
			if ( mPanelType == 4 || 
				 mPanelType == 14 || 
				 mPanelType == 15 )
			{
				citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_list).setVisibility(View.GONE);
				citrix.android.view.View.findViewById(inflatedLayout, R.id.panelList).setVisibility(View.GONE);
				
			}
			else			
				mList.initLayer(mFragment, mDocType);
		}
		
		mIndent = (PanelKitIndent) citrix.android.view.View.findViewById(inflatedLayout, R.id.panelindent);
		mIndent.setStyleType(mStyleType);
		
		if ( isIndent )
		{
			citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_indent).setVisibility(View.GONE);
			citrix.android.view.View.findViewById(inflatedLayout, R.id.panelindent).setVisibility(View.GONE);
		}
		else
			mIndent.initLayer(mFragment, mCmd);
		
		// The indent kit is handed to the list unconditionally, whether or not either kit was
		// initialised.
		mList.setPanelKitIndent(mIndent);
		
		mDirectionText = (PanelButtonImage) citrix.android.view.View.findViewById(inflatedLayout, R.id.textdirection01);
		mDirectionText.setStyleType(mStyleType);
		
		// The first initImage argument gives 5 choices for extension types 1 and 2, 2 for types 5
		// and 16, and 6 for type 6. These match the 1–5 range of setTextFlowWord and the 1–6 range
		// of setTextFlowPpt.
		switch (mDocExtType)
		{
			case 1:
			case 2:
				mDirectionText.initImage(5, true, R.array.word_text_direction);
				mDirectionText.setVisibility(View.VISIBLE);
				break;
			case 5:
				mDirectionText.initImage(2, true, R.array.ppt_text_direction);
				break;
			case 6:
				mDirectionText.initImage(6, true, R.array.pptx_text_direction);
				break;
			case 16:
				mDirectionText.initImage(2, true, R.array.ppt_text_direction);
				break;
			// Other extension types keep the layout's visibility unless bCheckIsRTL hides the
			// button. For mDocType 1 (except extension 29), cmdUI sets visibility again on every
			// refresh.
			default:
				if ( bCheckIsRTL )
					mDirectionText.setVisibility(View.GONE);
				
				break;
		}	
		
		mDirectionBidiLayout = (LinearLayout)citrix.android.view.View.findViewById(inflatedLayout, R.id.textdirection02);
		mDirectionLeftToRight = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.text_left_to_right);
		mDirectionRightToLeft = (ImageButton)citrix.android.view.View.findViewById(inflatedLayout, R.id.text_right_to_left);
		
		// When the pair stays visible, both buttons share mTextDirectionClickListener.
		if ( bEditEnable )
			mDirectionBidiLayout.setVisibility(View.GONE);
		else
		{
			mDirectionLeftToRight.setOnClickListener(mTextDirectionClickListener);
			mDirectionRightToLeft.setOnClickListener(mTextDirectionClickListener);
		}
		
		// The direction section title is hidden only when both flags are true, so the pair and the
		// direction button can be gone while the title remains.
		if( ( bCheckIsRTL && bEditEnable ) )
		{
			citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_text_direction).setVisibility(View.GONE);
		}
			
		// All five titles are registered, including those of hidden sections.
		mEditScrollView.addSubTitle((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_alignment));
		mEditScrollView.addSubTitle((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_list));
		mEditScrollView.addSubTitle((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_indent));
		mEditScrollView.addSubTitle((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_spacing));
		mEditScrollView.addSubTitle((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_text_direction));
		
		// Hides the two bidi buttons individually, even when their layout stays visible.
		if ( mDocType == 6 || mDocExtType == 29 )
		{
			mDirectionLeftToRight.setVisibility(View.GONE);
			mDirectionRightToLeft.setVisibility(View.GONE);
		}
	}
	
	/** WheelButton에 대한 UI변경 */
	public void updateByWheelButton(int nBtnId, int variation)
	{
		// Wheel ids 8–10 go to the spacing kit and 11–13 to the indent kit; any other id is
		// ignored.
		switch (nBtnId)
		{
		case 8:
		case 9:
		case 10:
			mSpacing.updateByWheelButton(nBtnId, variation);
			break;
		case 11:
		case 12:
		case 13:
			mIndent.updateByWheelButton(nBtnId, variation);
			break;		
		default:
			break;
		}
	}
	
	@Override
	public void cmdUI()
	{
		// postInflate 전에는 처리하지 않음
		if(alreadyPostInflated == false) return;

		TextAPI.ParaInfo paraInfo = null; 
		
		int align = 0;
		// getOnEdit returns a bit set. The direction button shows only when neither 0x4000000 nor
		// 0x8000000 is set; for example, 0x4000001 hides it.
		int panelType = ((EvBaseViewerFragment)mFragment).getMainActionBar().getOnEdit();
		
		if ( mDocType == 1 &&
			 mDocExtType != 29 )
		{
			if ( ( (panelType & 0x4000000) != 0x4000000) &&
				( (panelType & 0x8000000) != 0x8000000))
			{
				mDirectionText.setVisibility(View.VISIBLE);
				
				// Direction choices 2 and 3 are disabled only for mPanelType 1 with bit 1 of the
				// object edit info set. Every other case re-enables them, so an earlier disable
				// does not linger.
				if( mPanelType == 1 &&
					(((EvBaseViewerFragment)mFragment).getScreenView().GetObjCtrlEditInfo() & 1) != 0 )
				{				
					mDirectionText.setButtonEnable(2, false);
					mDirectionText.setButtonEnable(3, false);
				}
				else
				{
					mDirectionText.setButtonEnable(2, true);
					mDirectionText.setButtonEnable(3, true);
				}					
			}
			else
			{
				mDirectionText.setVisibility(View.GONE);
			}
		}
		
		// This single read of paragraph info feeds every section refreshed below.
		paraInfo = TextAPI.getInstance().getParaInfo();			

		// Values without a case, such as NONE, leave the previous horizontal selection in place.
		switch(paraInfo.oHAlignInfo)
		{
		case LEFT:       mTextParaAlian01.setSelection(TEXT_ALIGN_HO_LEFT);       break;
		case CENTER:     mTextParaAlian01.setSelection(TEXT_ALIGN_HO_CENTER);     break;
		case RIGHT:      mTextParaAlian01.setSelection(TEXT_ALIGN_HO_RIGHT);      break;
		case JUSTIFY:    mTextParaAlian01.setSelection(TEXT_ALIGN_HO_JUSTIFY);    break;
		case DISTRIBUTE: mTextParaAlian01.setSelection(TEXT_ALIGN_HO_DISTRIBUTE); break;
		default:
			break;
		}
		
		if ( mTextParaAlian02 != null )
		{
			switch(paraInfo.oVAlignInfo)
			{
				case TOP:              mTextParaAlian02.setSelection(0);    break;
				case MIDDLE:           mTextParaAlian02.setSelection(1);    break;
				case BOTTOM:           mTextParaAlian02.setSelection(2);    break;
				default:
					break;
			}
		}	
		
		// A kit is refreshed only while visible, so kits hidden in initUI without initLayer are
		// skipped.
		if ( mSpacing != null && mSpacing.getVisibility() == View.VISIBLE )
			mSpacing.cmdUI();
		
		if ( mList != null && mList.getVisibility() == View.VISIBLE )
			mList.cmdUI();
		
		if ( mIndent != null && mIndent.getVisibility() == View.VISIBLE )
			mIndent.cmdUI();
		
		if ( mDirectionBidiLayout != null && mDirectionBidiLayout.getVisibility() == View.VISIBLE )
			setDirectionSelect(paraInfo.oBIDIInfo);

		if ( mDirectionText != null && mDirectionText.getVisibility() == View.VISIBLE )
		{
			// Some flows share an index: NONE and GARO select 0, and GARO_ROTATE and SERO_RTL
			// select 4. This matches position 5 in setTextFlowWord and setTextFlowPpt, minus one.
			// Unlisted flows fall back to 0.
			switch(paraInfo.oTextflowInfo)
			{
				case NONE:          	align = 0;  break;
				case GARO_ROTATE:		align = 4;  break;
				case SERO_LTR:			align = 5;  break;
				case SERO_RTL:			align = 4;  break;
				case SERO:             	align = 1;	break;
				case SERO_90:           align = 2;  break;
				case SERO_270:         	align = 3;  break;
				case GARO:				align = 0;	break;
				default:	break;
			}
			mDirectionText.setSelection(align);
		}
	}
	
	/**
	*	정렬 업데이트
	*/
	public void setAlign(int kind, int position)
	{
		// Stays NONE for positions outside 1–5 (horizontal) or 1–3 (vertical), and setParaAlign is
		// still called with it. Any kind other than TYPE_ALIGN_HO is treated as vertical.
		PARA_ALIGN align = PARA_ALIGN.NONE;
		
		if(kind == TYPE_ALIGN_HO)
		 {
			 switch(position)
			 {
				  case 1: align = PARA_ALIGN.LEFT;			  break;
				  case 2: align = PARA_ALIGN.CENTER;           break;
				  case 3: align = PARA_ALIGN.RIGHT;            break;
				  case 4: align = PARA_ALIGN.JUSTIFY;          break;
				  case 5: align = PARA_ALIGN.DISTRIBUTE;       break;
				  default:
					  break;
			 }
		 }
		 else
		 {
			 switch(position)
			 {
				  case 1: align = PARA_ALIGN.TOP;              break;
				  case 2: align = PARA_ALIGN.MIDDLE;           break;
				  case 3: align = PARA_ALIGN.BOTTOM;           break;
				  default:
					  break;
			 }
		 }
        
		 TextAPI.getInstance().setParaAlign(align, true);
	}

	/**
	*	텍스트 방향(Word)
	*/
	public void setTextFlowWord(int position)
	{
		// Positions outside 1–5 send NONE. cmdUI reverses the mapping by one; for example,
		// position 3 (SERO_90) reads back as index 2.
		PARA_TEXTFLOW direction = PARA_TEXTFLOW.NONE;

		switch(position)
		{
			case 1: direction = PARA_TEXTFLOW.GARO;            break;
			case 2: direction = PARA_TEXTFLOW.SERO;            break;
			case 3: direction = PARA_TEXTFLOW.SERO_90;         break;
			case 4: direction = PARA_TEXTFLOW.SERO_270;        break;
			case 5: direction = PARA_TEXTFLOW.GARO_ROTATE;         break;
			default:
				break;
		}
		TextAPI.getInstance().setTextDirection(direction);
	}

	/**
	*	텍스트 방향(PPT)
	*/
	public void setTextFlowPpt(int position)
	{
		// Shares positions 1–4 with setTextFlowWord. Positions 5 and 6 (SERO_RTL, SERO_LTR) read
		// back in cmdUI as indices 4 and 5, and anything else sends NONE.
		PARA_TEXTFLOW direction = PARA_TEXTFLOW.NONE;

		switch(position)
		{
			case 1: direction = PARA_TEXTFLOW.GARO;            break;
			case 2: direction = PARA_TEXTFLOW.SERO;            break;
			case 3: direction = PARA_TEXTFLOW.SERO_90;         break;
			case 4: direction = PARA_TEXTFLOW.SERO_270;        break;
			case 5: direction = PARA_TEXTFLOW.SERO_RTL;         break;
			case 6: direction = PARA_TEXTFLOW.SERO_LTR;        break;
			default:
				break;
		}				
		TextAPI.getInstance().setTextDirection(direction);
	}
		
	/**
	 *	텍스트 방향(bidi Right to Left, Left to Right)
	 */
	public void setDir(PARA_TEXTFLOW dir)
	{
		// 방향 변경 후 가로 정렬 선택 상태를 다시 맞춘다.
        TextAPI.getInstance().setTextDirection(dir);
        
        // Only the horizontal row is refreshed from the new info; the vertical row and the kits
        // wait for the next cmdUI.
        TextAPI.ParaInfo paraInfo = TextAPI.getInstance().getParaInfo();
        
		switch(paraInfo.oHAlignInfo)
		{
			case LEFT:    mTextParaAlian01.setSelection(TEXT_ALIGN_HO_LEFT);       break;
			case CENTER:     mTextParaAlian01.setSelection(TEXT_ALIGN_HO_CENTER);     break;
			case RIGHT:       mTextParaAlian01.setSelection(TEXT_ALIGN_HO_RIGHT);      break;
			case JUSTIFY:    mTextParaAlian01.setSelection(TEXT_ALIGN_HO_JUSTIFY);    break;
			case DISTRIBUTE: mTextParaAlian01.setSelection(TEXT_ALIGN_HO_DISTRIBUTE); break;
			default:
				break;
		}
	}
		
	/**
	 * Clicking the already-selected button returns before setDir, so the engine is not called
	 * again. Otherwise the selection moves to the clicked button only after setDir has run.
	 */
	private View.OnClickListener mTextDirectionClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if( v == mDirectionLeftToRight )
			{
				if( v.isSelected() == true )
					return ;
				
				setDir(PARA_TEXTFLOW.BIDI_LTR);
				mDirectionLeftToRight.setSelected(true);
				mDirectionRightToLeft.setSelected(false);
			}
			else if( v == mDirectionRightToLeft )
			{
				if( v.isSelected() == true )
					return ;
				
				setDir(PARA_TEXTFLOW.BIDI_RTL);
				mDirectionLeftToRight.setSelected(false);
				mDirectionRightToLeft.setSelected(true);
			}
		}
	};
		
	/**
	 * Clearing first means any flow other than BIDI_LTR or BIDI_RTL leaves both buttons
	 * unselected.
	 */
	private void setDirectionSelect(PARA_TEXTFLOW mode)
	{
		clearDirection();

		switch(mode)
		{
			case BIDI_LTR:				// Left To Right
				mDirectionLeftToRight.setSelected(true);
				break;
			case BIDI_RTL:				// Right To Left
				mDirectionRightToLeft.setSelected(true);
				break;
			default:
				break;
		}
	}
		
	/**
	 * The null checks cover calls made before initUI assigns the buttons.
	 */
	private void clearDirection()
	{
		if( mDirectionLeftToRight != null && 
		    mDirectionLeftToRight.isSelected() == true )
		{
			mDirectionLeftToRight.setSelected(false);
		}

		if( mDirectionRightToLeft != null && 
		    mDirectionRightToLeft.isSelected() == true )
		{
			mDirectionRightToLeft.setSelected(false);
		}
	}

	@Override
	public void onLocaleChanged()
	{		
		// Before post-inflation nothing is relocalised. After it, each child updates itself and
		// all five titles are reset, hidden ones included.
		if(alreadyPostInflated == false)
		{
			return;
		}
		
		super.onLocaleChanged();
		
		if ( mTextParaAlian01 != null )
			mTextParaAlian01.onLocaleChanged();
		
		if ( mTextParaAlian02 != null )
			mTextParaAlian02.onLocaleChanged();
		
		if ( mIndent != null )
			mIndent.onLocaleChanged();
		
		if ( mSpacing != null )
			mSpacing.onLocaleChanged();
		
		if ( mList != null )
			mList.onLocaleChanged();
		
		if ( mDirectionText != null )
			mDirectionText.onLocaleChanged();
		
		((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_alignment)).setText(R.string.dm_align);
		((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_list)).setText(R.string.dm_list);
		((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_indent)).setText(R.string.dm_indent);
        ((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_word_text_spacing)).setText(R.string.dm_spacing);
        ((TextView)citrix.android.view.View.findViewById(inflatedLayout, R.id.anchor_text_direction)).setText(R.string.dm_text_direction);
    }
	
	/**
	 * Declared here, but assigned in initUI and used by the click listener, cmdUI,
	 * setDirectionSelect and applyStyleType.
	 */
	private LinearLayout mDirectionBidiLayout;
	private ImageButton mDirectionLeftToRight;
	private ImageButton mDirectionRightToLeft;
	
	protected void applyStyleType()
	{
		// The left and right multi-button backgrounds come from mStyleType, the same style given
		// to every kit in initUI.
		int leftbackground = GUIStyleInfo.getMultiLeftButtonBackground(mStyleType);
		int rightbackground = GUIStyleInfo.getMultiRightButtonBackground(mStyleType);
		mDirectionLeftToRight.setBackgroundResource(leftbackground);
		mDirectionRightToLeft.setBackgroundResource(rightbackground);	
	}
}

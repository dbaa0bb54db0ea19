/*
 * Shows a vertical list of choice rows, either text styles, sheet cell formats or font faces,
 * keeps track of which row is selected, and reports each tap to a registered Handler. One of the
 * initialize methods must run first: it inflates or builds the rows, sets mLayerType and
 * m_nButtonCount, and fills mLayerBtnList with row containers and, for text-based modes,
 * mTextBtnList with label buttons. mLayerType then decides which of the two lists the selection,
 * clear and enable methods read and write. A tap clears the old selection, toggles the tapped view
 * and calls onSendMessage with a 1-based row id, while onLocaleChanged re-attaches listeners and
 * reloads labels for the current mode.
 */
package com.privenex.polarisoffice6.panel.kit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.base.CMLog;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.engine.api.property.SheetCellAPI;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for rows found by id, so onClick must map every row id it serves
 * back to a row number.
 */
public class PanelList extends LinearLayout implements View.OnClickListener, LocaleChangeListener {

    /**
     * Read while rows are built, to pick backgrounds and the check icon, so setStyleType has to
     * run before initializeFontFace for the style to show on those rows.
     */
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;

    /**
     * Row ids in row order: index i is the id given to, or looked up for, row i in sheet mode.
     * With 24 entries, sheet panels take at most 24 rows, and a larger m_nButtonCount runs past
     * the array.
     */
    private final int mSheetLayoutId[] = new int[] { R.id.button_01, R.id.button_02, R.id.button_03, R.id.button_04,
            R.id.button_05, R.id.button_06, R.id.button_07, R.id.button_08, R.id.button_09, R.id.button_10,
            R.id.button_11, R.id.button_12, R.id.button_13, R.id.button_14, R.id.button_15, R.id.button_16,
            R.id.button_17, R.id.button_18, R.id.button_19, R.id.button_20, R.id.button_21,
            R.id.button_22, R.id.button_23, R.id.button_24
    };

    /**
     * String-array resource of font names. In system-font mode its length only seeds
     * m_nButtonCount until the filtered font count replaces it.
     */
    private int m_nImageArray;
    /**
     * String-array resource id for row labels. In sheet mode onLocaleChanged treats -1 as the date
     * list and -2 as the time list, and any positive value as an array id to reload.
     */
    private int m_nTextArray;
    /**
     * Row count that every loop in the class walks, so both lists it indexes must hold at least
     * this many entries.
     */
    private int m_nButtonCount;

    /**
     * onLocaleChanged sets the title text only when this is not -1.
     */
    private int mTitleResId;

    /**
     * One of the LAYER_TYPE constants. LAYER_LEFT, LAYER_LEFT_RIGHT, LAYER_FONT_FACE and
     * TEXT_STYLE route selection to mLayerBtnList, and every other value routes it to
     * mTextBtnList.
     */
    private int mLayerType;
    /**
     * Label buttons, in the same order as mLayerBtnList, so index i in both lists is the same row.
     */
    private ArrayList<Button> mTextBtnList;
    /**
     * Row containers that receive taps. Index i is row i+1 in the ids sent by onSendMessage.
     */
    private ArrayList<LinearLayout> mLayerBtnList;

    private Context mContext;
    private Handler mHandler;
    /**
     * Copied into Message.what so the receiver can tell which panel sent the message.
     */
    private int mHandlerId;

    /**
     * Exists only after system-font initializeFontFace. In any other mode it stays null and
     * updateCurrentFontFace does nothing.
     */
    private Button mCurrentFontButton;
    /**
     * Font names in the same order as the system-font rows, with STIXGeneral already left out. It
     * is non-null only after system-font initializeFontFace, and onLocaleChanged reads non-null as
     * "rows keep their own listeners".
     */
    private String[] mSystemFontNames;

    public PanelList(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * When nothing is stored yet, it asks the engine on every call and keeps nothing. That engine
     * list has not been filtered, so it can still contain STIXGeneral, while the stored one does
     * not.
     */
    public String[] getSystemFontNames() {
        // System Font List가 null일 경우 다시 Load
        if (mSystemFontNames == null) {
            return EvInterface.getInterface().IGetSystemFontNames();
        }

        return mSystemFontNames;
    }

    /**
     * m_nButtonCount is set before addEventTextStyle because that method sizes and walks the lists
     * with it. Only a count of 16 collects any rows there, so buttonCount is expected to be 16.
     */
    public void initializeTextStyleArray(int buttonCount, int textId) {
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_list_font_style, this, true);

        // TEXT_STYLE puts selection on the row containers, while labels come from mTextBtnList.
        this.mLayerType = LAYER_TYPE.TEXT_STYLE;
        this.m_nButtonCount = buttonCount;
        this.m_nTextArray = textId;

        addEventTextStyle();
        initializeTextRes(this.m_nTextArray);
    }

    /**
     * The layout at resId must already hold rows with the first buttonCount ids of mSheetLayoutId,
     * each with a button_text child. The text array must have at least buttonCount entries.
     */
    public void initializeSheetCellFormatArray(int resId, int buttonCount, int textId) {
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService( mContext, Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(resId, this, true);

        this.mLayerType = LAYER_TYPE.SHEET_TEXT;
        this.m_nButtonCount = buttonCount;
        this.m_nTextArray = textId;

        addEventTextSheet();
        initializeSheetCellFormatTextRes(this.m_nTextArray);
    }

    /**
     * Builds the rows in code instead of expecting them in the layout, then labels them from
     * menuText, which must hold at least buttonCount entries. With attachToRoot true, inflate
     * returns the root, so viewGroup is this panel itself.
     */
    public void initializeSheetCellFormatArray(int resId, int buttonCount, int textId, String[] menuText) {
        LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService( mContext, Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout viewGroup = (LinearLayout)inflater.inflate(resId, this, true);

        this.mLayerType = LAYER_TYPE.SHEET_TEXT;
        this.m_nButtonCount = buttonCount;
        this.m_nTextArray = textId;

        LinearLayout scene = null;
        for (int i = 0; i < m_nButtonCount; i++) {
            // Row 0 takes the top shape, row n-1 the bottom shape and the rest the middle shape.
            // For buttonCount 3 that is top, middle, bottom. For buttonCount 1 only the top branch
            // runs, because i == 0 is checked first.
            if (i == 0) {
                scene = (LinearLayout) inflater.inflate( R.layout.edit_panel_common_list_sheet_common_top, null);
            } else if (i == m_nButtonCount - 1) {
                scene = (LinearLayout) inflater.inflate( R.layout.edit_panel_common_list_sheet_common_bottom, null);
            } else {
                scene = (LinearLayout) inflater.inflate( R.layout.edit_panel_common_list_sheet_common_middle, null);
            }

            // The id comes from mSheetLayoutId so that addEventTextSheet can find this row again
            // with findViewById.
            scene.setId(mSheetLayoutId[i]);
            scene.setOrientation(LinearLayout.VERTICAL);
            // Inserting at index i places the rows in order ahead of the children inflated from
            // resId.
            viewGroup.addView(scene, i, new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        viewGroup.setOrientation(LinearLayout.VERTICAL);

        addEventTextSheet();

        CMLog.d("#####", "m_nButtonCount:" + m_nButtonCount + "," + menuText.length);
        for (int i = 0; i < m_nButtonCount; i++) {
            mTextBtnList.get(i).setText(menuText[i]);
        }
    }

    /**
     * An empty or null name blanks the current-font button. A name equal to "simsun" in any letter
     * case is shown with the R.string.font_name_simsun text instead, while any other name, such as
     * "Arial", is shown as given.
     */
    public void updateCurrentFontFace(String fontFaceName) {

        if (null == mCurrentFontButton)
            return;
        
        if (TextUtils.isEmpty(fontFaceName)) {
            mCurrentFontButton.setText("");
            return;
        } else {            
            if (fontFaceName.toLowerCase().equals("simsun")) {
                fontFaceName = citrix.android.content.Context.getText(mContext, R.string.font_name_simsun).toString();
            }
            mCurrentFontButton.setText(fontFaceName);
        }
    }

    /**
     * System-font mode builds every row in code: a current-font row, a fixed label row, then one
     * radio row per engine font. The other mode inflates a fixed eight-row layout. In both cases
     * mLayerType becomes LAYER_FONT_FACE, so selection uses the row containers.
     */
    public void initializeFontFace() {

        if (B2BConfig.USE_SystemFontList()) {
            m_nImageArray = R.array.fontfacelist_system;
            // Provisional count only. It is overwritten with the number of fonts kept once the
            // loop below finishes.
            m_nButtonCount = getResources().getStringArray(m_nImageArray).length;
            mLayerType = LAYER_TYPE.LAYER_FONT_FACE;
            mTitleResId = -1;

            int checkImageResId = GUIStyleInfo.getRadioRes(mStyleType);
            // Five dp in pixels, used as row padding. The current-font button gets twice this on
            // its left.
            int planeText = Utils.dipToPixel(mContext, 5);

            List<String> fontNames = new ArrayList<String>();
            mLayerBtnList = new ArrayList<LinearLayout>();

            this.setOrientation(LinearLayout.VERTICAL);

            // 현재 적용된 Font 명
            LinearLayout fontListItemLayout = new LinearLayout(mContext, null, R.style.SelectionCustomListItem_LinearLayout);
            fontListItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            fontListItemLayout.setGravity(Gravity.CENTER_VERTICAL);
            fontListItemLayout.setBackgroundResource(GUIStyleInfo.getTextfieldBGRes(mStyleType));
            
            mCurrentFontButton = new Button(mContext, null, R.style.SelectionCustomListItem_View_Button);
            mCurrentFontButton.setPadding(planeText * 2, planeText, planeText, planeText);
            mCurrentFontButton.setText("");
            mCurrentFontButton.setTextColor(Color.BLACK);
            // Checks the name shown on the current-font button against the stored system fonts,
            // ignoring case, and shows a toast when the name is absent. mSystemFontNames is
            // assigned at the end of initializeFontFace, before this listener can be tapped.
            mCurrentFontButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                
                    // 1. 현재 Font Name을 가져오고
                    String fonName = (String)((TextView)v).getText();
                    
                    // 2. System Font Name List 가져와서
                    boolean isExist = false;
                    // The one non-Latin label handled here is turned back into "SimSun" before the
                    // lookup, the reverse of the swap done in updateCurrentFontFace.
                    if (fonName.equals("宋体")) {
                        fonName = "SimSun";
                    }
                    
                    for (String systemFont : mSystemFontNames) {
                        if (systemFont.toLowerCase().equals(fonName.toLowerCase())) {
                            isExist = true;
                            break;
                        }
                    }
                    
                    if (!isExist) {
                        Toast.makeText(mContext, 
                                citrix.android.content.Context.getText(mContext, R.string.font_not_exist_system_font_folder),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
                        
            fontListItemLayout.addView(mCurrentFontButton);
            // The two header rows are added as children but never placed in mLayerBtnList. Index 0
            // of that list is therefore the first font row, not the first child.
            addView(fontListItemLayout);
                        
            // System Font 명
            LinearLayout systemFontItemLayout = new LinearLayout(mContext, null, R.style.SelectionCustomListItem_LinearLayout);
            systemFontItemLayout.setOrientation(LinearLayout.HORIZONTAL);
            systemFontItemLayout.setGravity(Gravity.CENTER_VERTICAL);

            Button systemFontBt = new Button(mContext, null, R.style.SelectionCustomListItem_View_Button);
            systemFontBt.setPadding(planeText, planeText, planeText, planeText);
            systemFontBt.setText(citrix.android.content.Context.getText(mContext, R.string.system_font_label));
            systemFontBt.setTextColor(Color.BLACK);
            // The label row only captions the font list and takes no taps.
            systemFontBt.setClickable(false);
            systemFontItemLayout.addView(systemFontBt);

            addView(systemFontItemLayout);
            
            // System Font List 불러오기
            String[] systemFontNames = EvInterface.getInterface().IGetSystemFontNames();
           
            // Counts only fonts that are kept, so row tags stay 1-based and gapless. For names [A,
            // STIXGeneral, B], A gets tag "1" and B gets tag "2", which matches each row's index
            // in mLayerBtnList plus one, the form onSendMessage expects.
            int selectionIndex = 1;
            for (int i=0; i<systemFontNames.length; i++) {
                if ("STIXGeneral".equals(systemFontNames[i]))
                    continue;
                    
                int itemStyleResId = R.style.SelectionCustomListItem_LinearLayout_Middle;

                // The top shape goes to the first kept row. The bottom shape is chosen by the raw
                // index i, so it needs the engine's last name.
                if(selectionIndex == 1) {
                    itemStyleResId = R.style.SelectionCustomListItem_LinearLayout_Top;
                } else if(i == systemFontNames.length - 1){
                    itemStyleResId = R.style.SelectionCustomListItem_LinearLayout_Bottom;
                }

                LinearLayout buutonLayout = new LinearLayout(mContext, null, itemStyleResId);
                buutonLayout.setOrientation(LinearLayout.HORIZONTAL);
                buutonLayout.setGravity(Gravity.CENTER_VERTICAL);
             
                // Image 객체 생성
                ImageView checkIV = new ImageView(mContext, null, R.style.SelectionCustomListItem_View_ImageView);
                checkIV.setImageResource(checkImageResId);
                buutonLayout.addView(checkIV);

                // Button 객체 생성
                Button bt = new Button(mContext, null, R.style.SelectionCustomListItem_View_Button);
                bt.setPadding(planeText, planeText, planeText, planeText);
                bt.setText(systemFontNames[i]);
                bt.setTextColor(Color.BLACK);
                buutonLayout.addView(bt);
                
                // Post-increment: the tag holds the value before the increment. That is why the
                // first kept row is matched below by selectionIndex == 2.
                buutonLayout.setTag(String.valueOf(selectionIndex++));

                // These rows have no ids that onClick knows, so they get their own listener that
                // reads the row number from the tag. clearSelection unselects this row too,
                // because it is in mLayerBtnList, so a tap always leaves it selected.
                buutonLayout.setOnClickListener(new OnClickListener() {                    
                    @Override
                    public void onClick(View v) {
                        // 다른 버튼 아웃 및 Clear(기존 선택 버튼 클리어)
                        PanelList.this.clearSelection();
                                                
                        if(v.isSelected()) {
                            v.setSelected(false);                            
                        }else {
                            v.setSelected(true);
                        }
                        
                        // The tag is the 1-based row number, so for the second kept font id is 2,
                        // and onSendMessage then checks index 1.
                        int id = Integer.parseInt((String)v.getTag());
                        onSendMessage(id);                  
                    }
                });

                // After the post-increment above, the value 2 means this is the first kept font.
                if(selectionIndex == 2) {
                    GUIStyleInfo.applyMultiTopButtonBackground(buutonLayout, mStyleType);                    
                } else if(i == systemFontNames.length - 1){
                    GUIStyleInfo.applyMultiBottomButtonBackground(buutonLayout, mStyleType);
                } else {
                    GUIStyleInfo.applyMultiMiddleButtonBackground(buutonLayout, mStyleType);
                }
                addView(buutonLayout);
                
                mLayerBtnList.add(buutonLayout);
                fontNames.add(systemFontNames[i]);
            }

            // The names array and the count are both taken from the kept fonts, so m_nButtonCount
            // equals mLayerBtnList.size() and every loop over the count stays inside the list.
            mSystemFontNames = fontNames.toArray(new String[0]);
            m_nButtonCount = mSystemFontNames.length;

        } else {
            m_nImageArray = R.array.fontfacelist;

            // A locale type of 1 swaps in the fontfacelist_ko array. Any other type keeps
            // fontfacelist.
            int nLangType = Utils.getCurrentLocaleType(citrix.android.content.Context.getResources(mContext));
            if (nLangType == 1) {
                m_nImageArray = R.array.fontfacelist_ko;
            }

            LayoutInflater inflater = (LayoutInflater) citrix.android.content.Context.getSystemService(mContext, Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.panel_list_font, this, true);

            mLayerType = LAYER_TYPE.LAYER_FONT_FACE;
            // Fixed at 8 to match panel_list_font. addEvenLayer uses case 8 to collect button_01
            // to button_08, and applyStyleType sets the eight check icons.
            m_nButtonCount = 8;
            mTitleResId = -1;
            // The rows have to be collected before applyStyleType walks that list to set
            // backgrounds.
            addEvenLayer();
            applyStyleType(mLayerBtnList);
        }
    }

    /**
     * Walks the length of the label array, not m_nButtonCount, so the array may hold no more
     * entries than mTextBtnList (16). A label whose button typeface is italic gets an italic span,
     * so the label itself shows the style.
     */
    private void initializeTextRes(int id) {

        String[] menuText = citrix.android.content.Context.getResources(mContext).getStringArray(id);

        CMLog.d("#####", "m_nButtonCount:" + m_nButtonCount + "," + menuText.length);

        for (int i = 0; i < menuText.length; i++) {
            if(mTextBtnList.get(i).getTypeface() != null && mTextBtnList.get(i).getTypeface().isItalic()) {
                mTextBtnList.get(i).setText(setTextStyleItalic(menuText[i]));
            } else {
                mTextBtnList.get(i).setText(menuText[i]);
            }
        }
    }

    /**
     * Covers the whole input, from 0 to its length, with one italic StyleSpan and flags 0. Empty
     * input gives an empty span and plain text.
     */
    public static CharSequence setTextStyleItalic(CharSequence input) {
        StyleSpan boldSpan = new StyleSpan(Typeface.ITALIC);

        SpannableString source = new SpannableString(input);
        source.setSpan(boldSpan, 0, input.length(), 0);

        return source;
    }

    private void initializeSheetCellFormatTextRes(int textIds) {
        String[] menuText = citrix.android.content.Context.getResources(mContext).getStringArray(textIds);

        CMLog.d("#####", "m_nButtonCount:" + m_nButtonCount + "," + menuText.length);

        for (int i = 0; i < m_nButtonCount; i++) {
            mTextBtnList.get(i).setText(menuText[i]);
        }
    }

    private void addEventTextStyle() {
        // Rows are collected only for a count of 16. With any other count the list stays empty,
        // and the listener loop below would index past it.
        mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);

        if (m_nButtonCount == 16) {
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_05));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_06));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_07));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_08));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_09));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_10));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_11));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_12));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_13));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_14));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_15));
            mLayerBtnList.add((LinearLayout) findViewById(R.id.button_16));
        }

        for (int i = 0; i < m_nButtonCount; i++) {
            mLayerBtnList.get(i).setOnClickListener(this);
        }

        // order : mLayerBtnList 와 같은 순서로 지정할것.
        mTextBtnList = new ArrayList<Button>(m_nButtonCount);
        mTextBtnList.add((Button) findViewById(R.id.button01center));
        mTextBtnList.add((Button) findViewById(R.id.button02center));
        mTextBtnList.add((Button) findViewById(R.id.button03center));
        mTextBtnList.add((Button) findViewById(R.id.button04center));
        mTextBtnList.add((Button) findViewById(R.id.button05center));
        mTextBtnList.add((Button) findViewById(R.id.button06center));
        mTextBtnList.add((Button) findViewById(R.id.button07center));
        mTextBtnList.add((Button) findViewById(R.id.button08center));
        mTextBtnList.add((Button) findViewById(R.id.button09center));
        mTextBtnList.add((Button) findViewById(R.id.button10center));
        mTextBtnList.add((Button) findViewById(R.id.button11center));
        mTextBtnList.add((Button) findViewById(R.id.button12center));
        mTextBtnList.add((Button) findViewById(R.id.button13center));
        mTextBtnList.add((Button) findViewById(R.id.button14center));
        mTextBtnList.add((Button) findViewById(R.id.button15center));
        mTextBtnList.add((Button) findViewById(R.id.button16center));
    }

    /**
     * Collects button_01 up to button_N for N from 2 to 8. With any other count the list stays
     * empty, so callers must keep m_nButtonCount in that range.
     */
    private void addEvenLayer() {
        mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);

        switch (m_nButtonCount) {
            case 2:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                break;

            case 3:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                break;

            case 4:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
                break;
            case 5:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_05));
                break;
            case 6:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_06));
                break;
            case 7:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_06));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_07));
                break;
            case 8:
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_01));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_02));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_03));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_04));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_05));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_06));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_07));
                mLayerBtnList.add((LinearLayout) findViewById(R.id.button_08));
                break;
        }

        for (int i = 0; i < m_nButtonCount; i++) {
            mLayerBtnList.get(i).setOnClickListener(this);
        }
    }

    /**
     * Shows and collects the first m_nButtonCount rows from mSheetLayoutId, along with each row's
     * button_text child, so a layout can declare up to 24 hidden rows and show only the ones in
     * use. Each row must exist, or scene is null.
     */
    private void addEventTextSheet() {
        mLayerBtnList = new ArrayList<LinearLayout>(m_nButtonCount);
        mTextBtnList = new ArrayList<Button>(m_nButtonCount);

        LinearLayout scene = null;
        for (int i = 0; i < m_nButtonCount; i++) {
            scene = (LinearLayout) findViewById(mSheetLayoutId[i]);
            scene.setVisibility(View.VISIBLE);
            mLayerBtnList.add(scene);
            mTextBtnList.add((Button) scene.findViewById(R.id.button_text));

            scene.setOnClickListener(this);
        }

    }

    /**
     * Turns the view id into a 1-based row number, clears the old selection in whichever list
     * mLayerType uses, toggles the tapped view and reports it.
     */
    @Override
    public void onClick(View v) {
        // 기존 선택 초기화
       clearSelection();

        int id = 0;
        int viewId = v.getId();
        // Ids 1 to 16 match either a row or its center label, ids 17 to 22 match rows only, and
        // any other view, including button_23 and button_24, leaves id at 0.
        if (viewId == R.id.button_01 || viewId == R.id.button01center) {
            id = 1;
        } else if (viewId == R.id.button_02 || viewId == R.id.button02center) {
            id = 2;
        } else if (viewId == R.id.button_03 || viewId == R.id.button03center) {
            id = 3;
        } else if (viewId == R.id.button_04 || viewId == R.id.button04center) {
            id = 4;
        } else if (viewId == R.id.button_05 || viewId == R.id.button05center) {
            id = 5;
        } else if (viewId == R.id.button_06 || viewId == R.id.button06center) {
            id = 6;
        } else if (viewId == R.id.button_07 || viewId == R.id.button07center) {
            id = 7;
        } else if (viewId == R.id.button_08 || viewId == R.id.button08center) {
            id = 8;
        } else if (viewId == R.id.button_09 || viewId == R.id.button09center) {
            id = 9;
        } else if (viewId == R.id.button_10 || viewId == R.id.button10center) {
            id = 10;
        } else if (viewId == R.id.button_11 || viewId == R.id.button11center) {
            id = 11;
        } else if (viewId == R.id.button_12 || viewId == R.id.button12center) {
            id = 12;
        } else if (viewId == R.id.button_13 || viewId == R.id.button13center) {
            id = 13;
        } else if (viewId == R.id.button_14 || viewId == R.id.button14center) {
            id = 14;
        } else if (viewId == R.id.button_15 || viewId == R.id.button15center) {
            id = 15;
        } else if (viewId == R.id.button_16 || viewId == R.id.button16center) {
            id = 16;
        } else if (viewId == R.id.button_17) {
            id = 17;
        } else if (viewId == R.id.button_18) {
            id = 18;
        } else if (viewId == R.id.button_19) {
            id = 19;
        } else if (viewId == R.id.button_20) {
            id = 20;
        } else if (viewId == R.id.button_21) {
            id = 21;
        } else if (viewId == R.id.button_22) {
            id = 22;
        }

        // The toggle happens after clearSelection, so onSendMessage sees the new state of this
        // view.
        if(v.isSelected()) {
            v.setSelected(false);
        }else {
            v.setSelected(true);
        }

        onSendMessage(id);
    }

    /**
     * Takes a 0-based index. It always clears first, so an index out of range leaves nothing
     * selected, and m_nButtonCount bounds the check.
     */
    public void setSelection(int index) {
        // 기존 선택해제
        clearSelection();

        if (index < 0 || index >= m_nButtonCount) {
            return;
        }
        if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                mLayerType == LAYER_TYPE.LAYER_FONT_FACE || 
                mLayerType == LAYER_TYPE.TEXT_STYLE) {
            mLayerBtnList.get(index).setSelected(true);
        } else {
            mTextBtnList.get(index).setSelected(true);
        }
    }

    /**
     * Negative or too-large indexes return false instead of throwing. That is why onSendMessage
     * can pass id 0 - 1 = -1 here.
     */
    public boolean isSelected(int index) {
        if (index < 0) {
            return false;
        }

        if (index < m_nButtonCount) {
            if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                    mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                    mLayerType == LAYER_TYPE.LAYER_FONT_FACE ||
                    mLayerType == LAYER_TYPE.TEXT_STYLE) {
                return mLayerBtnList.get(index).isSelected();
            } else {
                return mTextBtnList.get(index).isSelected();
            }
        }
        return false;
    }

    /**
     * Returns the 0-based index of the first selected entry in the list mLayerType uses, or -1
     * when the list is empty or nothing is selected.
     */
    public int getSelection() {
        if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                mLayerType == LAYER_TYPE.LAYER_FONT_FACE ||
                mLayerType == LAYER_TYPE.TEXT_STYLE) {
            if(mLayerBtnList.size() == 0){
                return -1;
            }
            for (int i = 0; i < m_nButtonCount; i++) {
                if (mLayerBtnList.get(i).isSelected()) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < m_nButtonCount; i++) {
                // The empty check runs on the first pass of the loop. A zero count skips the loop
                // and falls through to -1 anyway.
                if(mTextBtnList.size() == 0){
                    return -1;
                }
                if (mTextBtnList.get(i).isSelected()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Unselects the first m_nButtonCount entries of the list mLayerType uses. The other list is
     * left as it is.
     */
    public void clearSelection() {
        if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                mLayerType == LAYER_TYPE.LAYER_FONT_FACE ||
                mLayerType == LAYER_TYPE.TEXT_STYLE) {
            for (int i = 0; i < m_nButtonCount; i++) {
                mLayerBtnList.get(i).setSelected(false);
            }
        } else {
            for (int i = 0; i < m_nButtonCount; i++) {
                mTextBtnList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Only negative indexes are caught here, so an index at or past the list size throws
     * IndexOutOfBoundsException.
     */
    public void clearSelection(int index) {
        if (index < 0) {
            return;
        }
        if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                mLayerType == LAYER_TYPE.LAYER_FONT_FACE ||
                mLayerType == LAYER_TYPE.TEXT_STYLE) {
            mLayerBtnList.get(index).setSelected(false);
        } else {
            mTextBtnList.get(index).setSelected(false);
        }
    }

    /**
     * TEXT_STYLE is not in the first group here, unlike in the selection methods, so in that mode
     * the label buttons are enabled or disabled instead of the rows.
     */
    public void setAllEnable(boolean enable) {
        if (mLayerType == LAYER_TYPE.LAYER_LEFT || 
                mLayerType == LAYER_TYPE.LAYER_LEFT_RIGHT || 
                mLayerType == LAYER_TYPE.LAYER_FONT_FACE) {
            for (int i = 0; i < m_nButtonCount; i++) {
                mLayerBtnList.get(i).setEnabled(enable);
            }
        } else {
            for (int i = 0; i < m_nButtonCount; i++) {
                mTextBtnList.get(i).setEnabled(enable);
            }
        }
    }

    /**
     * Until this is called, onSendMessage sends nothing.
     */
    public void addHandler(Handler handler, int handlerId) {
        this.mHandler = handler;
        this.mHandlerId = handlerId;
    }

    /**
     * Sends what = mHandlerId, arg1 = the 1-based row id, and arg2 = 1 if row id-1 is selected
     * now, else 0. For example, tapping the third row in text-style mode gives id 3 and
     * isSelected(2) true, so arg1 is 3 and arg2 is 1.
     */
    public void onSendMessage(int id) {
        if (mHandler != null) {
            // Takes a Message from the platform pool, and sendMessage hands it to the Handler's
            // queue.
            Message msg = Message.obtain();
            msg.what = mHandlerId;
            msg.arg1 = id;

            if(isSelected(id-1)) {
                msg.arg2 = 1;
            }else {
                msg.arg2 = 0;
            }
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Re-attaches listeners, then reloads labels for the current mLayerType. The title is set
     * last, and only when a title resource id was stored.
     */
    @Override
    public void onLocaleChanged() {

        // Both lists must hold at least m_nButtonCount items. The system font rows keep the
        // listener initializeFontFace gave them, since they have no id for onClick to map.
        for (int i = 0; i < m_nButtonCount; i++) {
            // Listener를 다시 달아준다.
            if(mTextBtnList != null){
                mTextBtnList.get(i).setOnClickListener(this);
            }
            if (mLayerBtnList != null && mSystemFontNames == null) {
                mLayerBtnList.get(i).setOnClickListener(this);
            }
        }

        // 문자를 Locale에 맞게 변경
        switch (mLayerType) {
        case LAYER_TYPE.TEXT:
            if (m_nTextArray > 0) {
                initializeTextRes(m_nTextArray);
            }
            break;

        case LAYER_TYPE.LAYER_FONT_FACE:
            // Only the array id is reset to the general list. The row text is not touched here.
            m_nImageArray = R.array.fontfacelist;
            break;

        case LAYER_TYPE.TEXT_STYLE:
            if (m_nTextArray > 0) {
                initializeTextRes(m_nTextArray);
            }
            break;

        case LAYER_TYPE.SHEET_TEXT:
            // The locale type picks which format code lists the engine returns.
            int nLangType = Utils.getCurrentLocaleType(getResources());

            // A stored marker of -1 or -2 rebuilds the panel from engine format codes, and the row
            // count comes from the engine, so it can change with the locale.
            if(this.m_nTextArray == -1) { // Date
                m_nButtonCount = SheetCellAPI.getInstance().getSheetDateFormatCodeCount(nLangType, 0);
                String[] menuText = SheetCellAPI.getInstance().getSheetDateFormatCodeList(nLangType, 0);
                initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_date, m_nButtonCount, this.m_nTextArray, menuText);
            } else if(this.m_nTextArray == -2) { // Time
                m_nButtonCount = SheetCellAPI.getInstance().getSheetTimeFormatCodeCount(nLangType);
                String[] menuText = SheetCellAPI.getInstance().getSheetTimeFormatCodeList(nLangType);
                initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_time, m_nButtonCount, this.m_nTextArray, menuText);
            }
            // Positive values are string-array ids, so only the labels are reloaded from
            // resources.
            if (this.m_nTextArray > 0) {
                initializeSheetCellFormatTextRes(this.m_nTextArray);
            }
            break;
        default:
           break;
        }

        // title.setText takes a resource id here, and a layout without a title view is skipped.
        if (-1 != mTitleResId) {
            TextView title = (TextView) findViewById(R.id.title);
            if (title != null) {
                title.setText(mTitleResId);
            }
        }
    }

    /**
     * Returns the field itself, so callers share the live list.
     */
    public ArrayList<LinearLayout> getLinearBtnList() {
        return mLayerBtnList;
    }

    /**
     * Does not restyle rows that already exist. Call it before an initialize method.
     */
    public void setStyleType(GUIStyleInfo.StyleType styleType) {
        mStyleType = styleType;
    }

    /**
     * The first row gets the top background, the row at m_nButtonCount - 1 the bottom one, and
     * every other row the middle one. With 8 rows: 0 is top, 1 to 6 are middle, 7 is bottom.
     * Position 0 is checked first, so a single row gets top.
     */
    protected void applyStyleType(ArrayList<? extends View> ltNormalBtn) {
        int nPos = 0;
        for (View layout : ltNormalBtn) {
            if (nPos == 0) {
                GUIStyleInfo.applyMultiTopButtonBackground(layout, mStyleType);
            } else if ((m_nButtonCount - 1) == nPos) {
                GUIStyleInfo.applyMultiBottomButtonBackground(layout, mStyleType);
            }else{
                GUIStyleInfo.applyMultiMiddleButtonBackground(layout, mStyleType);
            }
            nPos++;
        }

        // Only the inflated font layout has these eight check views, so this runs only for
        // LAYER_FONT_FACE, and that layout must contain all of them.
        if (mLayerType == LAYER_TYPE.LAYER_FONT_FACE) {
            int checkImageResId = GUIStyleInfo.getRadioRes(mStyleType);
            ((ImageView)findViewById(R.id.button_01_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_02_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_03_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_04_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_05_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_06_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_07_check)).setImageResource(checkImageResId);
            ((ImageView)findViewById(R.id.button_08_check)).setImageResource(checkImageResId);
        }
    }

          //-----------------------------------------------------------------------------------
          // LAYER TYPE
          //-----------------------------------------------------------------------------------
        private interface LAYER_TYPE
        {
            /**
             * Interface fields are implicitly static final, so these ints can serve as case labels
             * in onLocaleChanged.
             */
            int TEXT = 0;
            int IMAGE = 1;
            int LAYER_FONT_FACE = 2;
            int TEXT_STYLE = 3;
            int LAYER_LEFT = 4;
            int LAYER_LEFT_RIGHT = 5;
            int SHEET_TEXT = 6;
        }
}
